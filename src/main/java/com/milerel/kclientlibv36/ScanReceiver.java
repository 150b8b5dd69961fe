/*
 * Connects the app to a barcode scanner that is driven only through broadcast intents and a
 * settings content provider. register() turns off background scanning, subscribes to scan-data and
 * engine-state broadcasts, reads the scan keycode and resets the laser on-time. startScan,
 * stopScan and the foreground-mode methods send control broadcasts, guarded by static flags. Each
 * result reaches onReceive, which either wakes a thread blocked in scanWithTimeout through
 * scanLock or writes the value and its symbology code straight into the current form.
 * applySymbologies and getEnabledSymbologies convert between numeric symbology codes and the
 * provider's settings, using the same numbers that symbologyCode produces.
 */
package com.milerel.kclientlibv36;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class ScanReceiver extends BroadcastReceiver {

	/**
	 * Only scanWithTimeout sets this, and only to its timeout message.
	 */
	public String lastError = "";

	/**
	 * Non-null only while scanWithTimeout is waiting. onReceive checks it to decide whether to
	 * wake that waiter or deliver the scan to the form.
	 */
	private Object scanLock = null;
	
	/**
	 * Written by onReceive and read by the waiting thread after wait returns. scanWithTimeout
	 * nulls it first, so a null afterwards means no result arrived.
	 */
	private String scanValue = "";
	private String scanSymbology = "";

	/**
	 * Static, so every instance shares it. It mirrors the last foreground enable or disable
	 * broadcast sent, and scanWithTimeout and applySymbologies save it and restore it.
	 */
	public static boolean foregroundMode = false;
	/**
	 * startScan sets both flags. stopScan clears scanStarted and sends "stop" only while
	 * scanRequested is still true. The form path in onReceive clears scanRequested, and so does
	 * scanWithTimeout when stopScanAfter is set.
	 */
	static private boolean scanRequested = false;
	static private boolean scanStarted = false;

	/**
	 * Filled on each register call by parsing the provider's keycode setting string with
	 * parseIntSafe.
	 */
	public static int scanKeycode;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Only the scan-data action is acted on. Engine-state broadcasts, which register also
		// subscribes to, pass through with no effect.
		if ("com.adlink.OBTAIN_SCAN_DATA".equals(intent.getAction())) {

			// A blocking scan is waiting for the result
			if (scanLock != null) {
				// Both fields are assigned before notify, so the woken thread reads them once it
				// regains the lock. scanRequested is left alone here because scanWithTimeout
				// handles it itself.
				scanValue = intent.getStringExtra("_ScanValue_");
				scanSymbology = intent.getStringExtra("_ScanSymbology_");
				synchronized (scanLock) {
					scanLock.notify();
				}
			} else {
				// No waiter, so the result goes to the form. A broadcast without a value is only
				// logged.
				String value = intent.getStringExtra("_ScanValue_");
				if (value == null)
					Log.d("KALIPSO", "NoSCAN");
				else {
					String stSymbology = intent.getStringExtra("_ScanSymbology_");
					// The value is written first, then the symbology as the decimal text of its
					// code, then the form is refreshed. For example, "Code 128" gives 23, which is
					// written as "23".
					CDadosCarregados.currentForm.setValue(CDadosCarregados.scanValueVariable, value, true, true, null);
					CDadosCarregados.currentForm.setValue(CDadosCarregados.scanSymbologyVariable, StringUtils.intToString(symbologyCode(stSymbology)), true, false, null);
					CDadosCarregados.currentForm.refresh();
				}
				// scanStarted stays true here, so a later startScan still does nothing until
				// stopScan clears it.
				scanRequested = false;
			}
		}
	}

	public void register(Context context) {

		//
		// Disabling background scan mode
		//
		Intent intent = new Intent();
		// The request names this package as the requester, so the scanner service knows which app
		// is switching the mode.
		intent.setAction("com.adlink.ACTION_BGSCAN_MODE");
		intent.putExtra("_Command_", "_cmd_disable_");
		intent.putExtra("_Scan_Requester_Package_", context.getPackageName());
		context.sendBroadcast(intent);

		//
		// Listening for scan results
		//
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.adlink.OBTAIN_SCAN_DATA");
		filter.addAction("com.adlink.ENGINE_STATE_CHANGED");
		context.registerReceiver(this, filter);
		// getSetting returns null when the provider has no row, and that null is what parseIntSafe
		// then receives.
		scanKeycode = StringUtils.parseIntSafe(getSetting("_SYSTEM_Misc_HW_ScanKeycode_",context));
		// Resets the on-time to the 9.9 s upper limit that scanWithTimeout clamps to. This undoes
		// any shorter on-time left by an earlier timed scan.
		setDoubleSetting("_BARCODE1D_Common_LaserOnTime_", 9.9, context);
		// The flags are reset because applySymbologies calls register again after unregistering,
		// and the scanner state is unknown at that point.
		scanRequested = false;
		scanStarted = false;
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	public void enableForegroundScan(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.adlink.ACTION_FGSCAN_MODE");
		intent.putExtra("_Command_", "_cmd_enable_");
		// Foreground mode is enabled with scan mode 0, the same mode that startScan requests.
		intent.putExtra("_ScanMode_", 0);
		intent.putExtra("_Scan_Requester_Package_", context.getPackageName());
		context.sendBroadcast(intent);
		foregroundMode = true;
	}

	public void disableForegroundScan(Context context) {
		// A stop is sent first only when a scan is still outstanding.
		if (scanRequested)
			stopScan(context);
		Intent intent = new Intent();
		intent.setAction("com.adlink.ACTION_FGSCAN_MODE");
		intent.putExtra("_Command_", "_cmd_disable_");
		intent.putExtra("_Scan_Requester_Package_", context.getPackageName());
		context.sendBroadcast(intent);
		foregroundMode = false;
	}

	public void startScan(Context context) {

		// Start is sent only when neither flag is set. For example, after a form delivery clears
		// scanRequested, scanStarted is still true, so this call is skipped until stopScan runs.
		if ((!scanRequested && (!scanStarted))) {
			Intent intent = new Intent();
			Bundle params = new Bundle();

			params.putString("_Command_", "start");
			params.putInt("_ScanMode_", 0);
			intent.setAction("com.adlink.ACTION_SCAN");
			intent.putExtras(params);
			context.sendBroadcast(intent);

			scanRequested = true;
			scanStarted = true;
		}
	}

	public void stopScan(Context context) {

		if (scanStarted) {

			// Cleared even when no stop broadcast follows, which happens when a result already
			// cleared scanRequested. This lets the next startScan go through.
			scanStarted = false;

			if (scanRequested) {

				Intent intent = new Intent();
				Bundle params = new Bundle();

				params.putString("_Command_", "stop");
				intent.setAction("com.adlink.ACTION_SCAN");
				intent.putExtras(params);
				context.sendBroadcast(intent);
			}

		}
	}

	/**
	 * Returns 0 and fills value and symbology on a result, or returns -903 with lastError set on
	 * timeout. The timeout is in milliseconds for wait and is also converted to seconds for the
	 * laser. A timeout of 0 makes Object.wait wait with no limit. A negative timeout makes wait
	 * throw, the empty catch absorbs it, and the call ends as a timeout.
	 */
	public int scanWithTimeout(int timeout, boolean stopScanAfter, StringHolder value,
			IntHolder symbology, Context context) {

		boolean origForegroundMode = foregroundMode;
		// Stops any running scan first, so that scanStarted does not block the startScan below.
		stopScan(context);

		// Laser on time in seconds, limited to 0.5 .. 9.9
		double laserOnTime = (timeout / 1000.0);
		// Worked values: 3000 ms gives 3.0 s, 200 ms is raised to 0.5 s, and 15000 ms is capped at
		// 9.9 s.
		if (laserOnTime < 0.5)
			laserOnTime = 0.5;
		else if (laserOnTime > 9.9)
			laserOnTime = 9.9;

		// The lock is created before the scanner is enabled or started, so an early result takes
		// the waiter path in onReceive instead of going to the form.
		scanLock = new Object();

		setDoubleSetting("_BARCODE1D_Common_LaserOnTime_", laserOnTime, context);

		// Foreground mode is switched on only when it was off. Each exit path switches it off
		// again in that same case.
		if (!origForegroundMode)
			enableForegroundScan(context);

		// When stopScanAfter is false, no scan is started here. The method only waits for a result
		// from a scan started by other means.
		if (stopScanAfter)
			startScan(context);

		scanValue = null;
		synchronized (scanLock) {
			try {
				scanLock.wait(timeout);
			} catch (Exception e) {
			}
			// Cleared while the lock is held, so any later broadcast goes to the form path.
			scanLock = null;
			if (stopScanAfter) {
				stopScan(context);
				scanRequested = false;
			}
			// On timeout, foreground mode is restored before returning. The laser on-time stays at
			// the clamped value until register runs again.
			if (scanValue == null) {
				if (!origForegroundMode) {
					disableForegroundScan(context);
				}
				lastError = "Timeout waiting for scan!";
				return -903;
			}
		}

		value.value = scanValue;
		// The name reported by the scanner is converted with the same table that the form path
		// uses.
		symbology.value = symbologyCode(scanSymbology);

		if (!origForegroundMode) {
			disableForegroundScan(context);
		}

		return 0;
	}

	/**
	 * Matches the scanner's symbology name case-insensitively and exactly. Unmatched names and
	 * "Italian Pharmacode" give 0. Several names share a code: "Code 39" and "Code 39 Full ASCII"
	 * both give 13, and "ISBT 128" and "ISBT 128 Concat." both give 35.
	 */
	int symbologyCode(String symbol) {
		int code = 0;
		if (symbol.equalsIgnoreCase("Code 39"))
			code = 13;
		else if (symbol.equalsIgnoreCase("Codabar"))
			code = 19;
		else if (symbol.equalsIgnoreCase("Code 128"))
			code = 23;
		else if (symbol.equalsIgnoreCase("Discrete 2/5( 2/5 Industrial)"))
			code = 16;
		else if (symbol.equalsIgnoreCase("IATA (2/5 Standard)"))
			code = 101;
		else if (symbol.equalsIgnoreCase("ITF"))
			code = 15;
		else if (symbol.equalsIgnoreCase("Code 93"))
			code = 25;
		else if (symbol.equalsIgnoreCase("UPC-A"))
			code = 3;
		else if (symbol.equalsIgnoreCase("UPC-E"))
			code = 4;
		else if (symbol.equalsIgnoreCase("EAN-8"))
			code = 2;
		else if (symbol.equalsIgnoreCase("EAN-13"))
			code = 1;
		else if (symbol.equalsIgnoreCase("Code 11"))
			code = 26;
		else if (symbol.equalsIgnoreCase("MSI"))
			code = 21;
		else if (symbol.equalsIgnoreCase("UCC/EAN-128"))
			code = 34;
		else if (symbol.equalsIgnoreCase("UPC-E1"))
			code = 108;
		else if (symbol.equalsIgnoreCase("Code 39 Full ASCII"))
			code = 13;
		else if (symbol.equalsIgnoreCase("Trioptic Code 39"))
			code = 71;
		else if (symbol.equalsIgnoreCase("Bookland EAN (ISBN)"))
			code = 60;
		else if (symbol.equalsIgnoreCase("Coupon Code"))
			code = 102;
		else if (symbol.equalsIgnoreCase("ISBT 128"))
			code = 35;
		else if (symbol.equalsIgnoreCase("Italian Pharmacode"))
			code = 0;
		else if (symbol.equalsIgnoreCase("ISBT 128 Concat."))
			code = 35;
		else if (symbol.equalsIgnoreCase("RSS 14"))
			code = 37;
		else if (symbol.equalsIgnoreCase("RSS Limited"))
			code = 38;
		else if (symbol.equalsIgnoreCase("RSS Expanded"))
			code = 39;
		else if (symbol.equalsIgnoreCase("UPCA +2"))
			code = 7;
		else if (symbol.equalsIgnoreCase("UPCE +2"))
			code = 8;
		else if (symbol.equalsIgnoreCase("EAN-8 +2"))
			code = 6;
		else if (symbol.equalsIgnoreCase("EAN-13 +2"))
			code = 5;
		else if (symbol.equalsIgnoreCase("UPCE1 +2"))
			code = 109;
		else if (symbol.equalsIgnoreCase("Chinese 2/5"))
			code = 68;
		else if (symbol.equalsIgnoreCase("UPCA +5"))
			code = 11;
		else if (symbol.equalsIgnoreCase("UPCE +5"))
			code = 12;
		else if (symbol.equalsIgnoreCase("EAN-8 +5"))
			code = 10;
		else if (symbol.equalsIgnoreCase("EAN-13 +5"))
			code = 9;
		else if (symbol.equalsIgnoreCase("UPC-E1 +5"))
			code = 110;
		return code;
	}

	/**
	 * Searches only the first size entries. A size of 0 returns false, and a size larger than the
	 * array's length throws an index exception.
	 */
	boolean containsCode(int[] array, int size, int code) {

		boolean result = false;

		for (int i = 0; i < size; i++) {
			if (array[i] == code) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Foreground mode is off and the receiver is unregistered while the settings are written; both
	 * are restored at the end. The return value is always 0.
	 */
	int applySymbologies(int[] symbologies, int size, Context context) {

		boolean origForegroundMode = foregroundMode;

		if (origForegroundMode)
			disableForegroundScan(context);
		unregister(context);

		int[] _symbologies = new int[size];

		// Each UPC/EAN type is enabled when its plain code or either supplemental variant is
		// requested. EAN-13, for example, is enabled by 1, 5 or 9, and getEnabledSymbologies
		// reports the same groups back.
		if (containsCode(symbologies, size, 1) || containsCode(symbologies, size, 5) || containsCode(symbologies, size, 9))
			setBooleanSetting("_BARCODE1D_UPC_EAN_EAN-13_", true, context);
		else
			setBooleanSetting("_BARCODE1D_UPC_EAN_EAN-13_", false, context);

		if (containsCode(symbologies, size, 2) || containsCode(symbologies, size, 6) || containsCode(symbologies, size, 10))
			setBooleanSetting("_BARCODE1D_UPC_EAN_EAN-8_", true, context);
		else
			setBooleanSetting("_BARCODE1D_UPC_EAN_EAN-8_", false, context);

		if (containsCode(symbologies, size, 3) || containsCode(symbologies, size, 7) || containsCode(symbologies, size, 11))
			setBooleanSetting("_BARCODE1D_UPC_EAN_UPC-A_", true, context);
		else
			setBooleanSetting("_BARCODE1D_UPC_EAN_UPC-A_", false, context);

		if (containsCode(symbologies, size, 4) || containsCode(symbologies, size, 8) || containsCode(symbologies, size, 12))
			setBooleanSetting("_BARCODE1D_UPC_EAN_UPC-E_", true, context);
		else
			setBooleanSetting("_BARCODE1D_UPC_EAN_UPC-E_", false, context);

		// Supplementals: 0 = without, 1 = only with supplementals, 2 = both
		if (containsCode(symbologies, size, 5) || containsCode(symbologies, size, 6) || containsCode(symbologies, size, 7) || containsCode(symbologies, size, 8)
				|| containsCode(symbologies, size, 9) || containsCode(symbologies, size, 10) || containsCode(symbologies, size, 11)
				|| containsCode(symbologies, size, 12) || containsCode(symbologies, size, 109) || containsCode(symbologies, size, 110)) {
			// Worked cases: {1,5} needs plain and supplemental decoding, so the setting is 2. {5}
			// alone gives 1, and {1} alone gives 0.
			if (containsCode(symbologies, size, 1) || containsCode(symbologies, size, 2) || containsCode(symbologies, size, 3)
					|| containsCode(symbologies, size, 4) || containsCode(symbologies, size, 108))
				setIntSetting("_BARCODE1D_UPC_EAN_Decode_Supplementals_", 2, context);
			else
				setIntSetting("_BARCODE1D_UPC_EAN_Decode_Supplementals_", 1, context);
		} else {
			// With no UPC/EAN code at all, the setting falls to 2, while all four UPC/EAN types
			// were already disabled above.
			if (containsCode(symbologies, size, 1) || containsCode(symbologies, size, 2) || containsCode(symbologies, size, 3)
					|| containsCode(symbologies, size, 4) || containsCode(symbologies, size, 108))
				setIntSetting("_BARCODE1D_UPC_EAN_Decode_Supplementals_", 0, context);
			else
				setIntSetting("_BARCODE1D_UPC_EAN_Decode_Supplementals_", 2, context);
		}

		// Code 39 and full-ASCII conversion move together because getEnabledSymbologies reports 13
		// only when both settings are true.
		if (containsCode(symbologies, size, 13)) {
			setBooleanSetting("_BARCODE1D_CODE39_Enabled_", true, context);
			setBooleanSetting("_BARCODE1D_CODE39_Full_ASCII_Conversion_", true, context);
		}
		else {
			setBooleanSetting("_BARCODE1D_CODE39_Enabled_", false, context);
			setBooleanSetting("_BARCODE1D_CODE39_Full_ASCII_Conversion_", false, context);
		}

		// From here on, each code drives one boolean setting. The codes line up with
		// symbologyCode, for example 15 for "ITF" and 16 for the discrete 2/5 name.
		setBooleanSetting("_BARCODE1D_I2OF5_Enabled_", containsCode(symbologies, size, 15), context);
		setBooleanSetting("_BARCODE1D_D2OF5_Enabled_", containsCode(symbologies, size, 16), context);
		setBooleanSetting("_BARCODE1D_MATRIX_2OF5_Enabled_", containsCode(symbologies, size, 17), context);
		setBooleanSetting("_BARCODE1D_CODABAR_Enabled_", containsCode(symbologies, size, 19), context);
		setBooleanSetting("_BARCODE1D_MSI_Enabled_", containsCode(symbologies, size, 21), context);
		setBooleanSetting("_BARCODE1D_CODE128_Enabled_", containsCode(symbologies, size, 23), context);
		setBooleanSetting("_BARCODE1D_CODE93_Enabled_", containsCode(symbologies, size, 25), context);
		setBooleanSetting("_BARCODE1D_CODE11_Enabled_", containsCode(symbologies, size, 26), context);
		setBooleanSetting("_BARCODE2D_PDF417_Normal_", containsCode(symbologies, size, 33), context);
		setBooleanSetting("_BARCODE1D_CODE128_UCC_EAN_128_", containsCode(symbologies, size, 34), context);
		setBooleanSetting("_BARCODE1D_CODE128_ISBT_128_", containsCode(symbologies, size, 35), context);
		setBooleanSetting("_BARCODE2D_PDF417_Micro_", containsCode(symbologies, size, 36), context);
		setBooleanSetting("_BARCODE1D_RSS_Enabled_", containsCode(symbologies, size, 37), context);
		setBooleanSetting("_BARCODE1D_RSS_Limited_", containsCode(symbologies, size, 38), context);
		setBooleanSetting("_BARCODE1D_RSS_Expanded_", containsCode(symbologies, size, 39), context);
		setBooleanSetting("_BARCODE2D_DATA_MATRIX_Normal_", containsCode(symbologies, size, 40), context);
		setBooleanSetting("_BARCODE2D_QR_CODE_Normal_", containsCode(symbologies, size, 41), context);
		setBooleanSetting("_BARCODE2D_MAXICODE_Enable_", containsCode(symbologies, size, 42), context);
		// One composite setting covers all of codes 43 to 58. When it is on, getEnabledSymbologies
		// reports all sixteen codes.
		if (containsCode(symbologies, size, 43) || containsCode(symbologies, size, 44) || containsCode(symbologies, size, 45)
				|| containsCode(symbologies, size, 46) || containsCode(symbologies, size, 47) || containsCode(symbologies, size, 48)
				|| containsCode(symbologies, size, 49) || containsCode(symbologies, size, 50) || containsCode(symbologies, size, 51)
				|| containsCode(symbologies, size, 52) || containsCode(symbologies, size, 53) || containsCode(symbologies, size, 54)
				|| containsCode(symbologies, size, 55) || containsCode(symbologies, size, 56) || containsCode(symbologies, size, 57)
				|| containsCode(symbologies, size, 58))
			setBooleanSetting("_BARCODE2D_COMPOSITE_CC_A_B_", true, context);
		else
			setBooleanSetting("_BARCODE2D_COMPOSITE_CC_A_B_", false, context);
		setBooleanSetting("_BARCODE2D_COMPOSITE_CC_C_", containsCode(symbologies, size, 59), context);
		setBooleanSetting("_BARCODE1D_UPC_EAN_Bookland_ISBN_", containsCode(symbologies, size, 60), context);
		setBooleanSetting("_BARCODE1D_POSTAL_US_Postnet_", containsCode(symbologies, size, 61), context);
		setBooleanSetting("_BARCODE1D_POSTAL_US_Planet_", containsCode(symbologies, size, 62), context);
		setBooleanSetting("_BARCODE1D_POSTAL_Australia_", containsCode(symbologies, size, 65), context);
		setBooleanSetting("_BARCODE1D_POSTAL_Japan_", containsCode(symbologies, size, 66), context);
		setBooleanSetting("_BARCODE1D_POSTAL_Netherlands_KIX_", containsCode(symbologies, size, 67), context);
		setBooleanSetting("_BARCODE2D_COMPOSITE_TLC_39_", containsCode(symbologies, size, 70), context);
		// Trioptic is only switched on here; its setting is not written when 71 is absent.
		// Full-ASCII conversion is switched off unless 13 is also requested.
		if (containsCode(symbologies, size, 71)) {
			setBooleanSetting("_BARCODE1D_CODE39_Trioptic_Code_39_", true,context);
			if (!containsCode(symbologies, size, 13))
				setBooleanSetting("_BARCODE1D_CODE39_Full_ASCII_Conversion_", false, context);
		}
		setBooleanSetting("_BARCODE1D_UPC_EAN_ISSN_EAN_", containsCode(symbologies, size, 73), context);
		setBooleanSetting("_BARCODE2D_AZTEC_Normal_", containsCode(symbologies, size, 74), context);
		setBooleanSetting("_BARCODE1D_UPC_EAN_EAN_UCC_Coupon_Extended_Code_", containsCode(symbologies, size, 102), context);
		setBooleanSetting("_BARCODE1D_POSTAL_UK_", containsCode(symbologies, size, 106), context);
		setBooleanSetting("_BARCODE2D_QR_CODE_Micro_", containsCode(symbologies, size, 107), context);
		// UPC-E1 is enabled by its plain code 108 or by either supplemental code, 109 or 110.
		if (containsCode(symbologies, size, 108) || containsCode(symbologies, size, 109) || containsCode(symbologies, size, 110))
			setBooleanSetting("_BARCODE1D_UPC_EAN_UPC-E1_", true, context);
		else
			setBooleanSetting("_BARCODE1D_UPC_EAN_UPC-E1_", false, context);

		// Re-registering rereads the keycode, resets the laser on-time to 9.9 s and clears both
		// scan flags.
		register(context);

		if (origForegroundMode)
			enableForegroundScan(context);

		return 0;
	}

	/**
	 * Reverses applySymbologies by reading the provider back into codes. The codes are written in
	 * a fixed order into a 128-slot array, and the return value is always 0.
	 */
	int getEnabledSymbologies(EnabledSymbologies outputArray, IntHolder outputSize, Context context) {
		int[] symbologies = new int[128];

		int size = 0;

		// The value is -1 when the setting is missing. In that case neither supplemental test
		// passes, and no plain or supplemental code is reported for the enabled UPC/EAN types.
		// Example for an enabled EAN-13: 2 gives 1, 5 and 9; 1 gives 5 and 9; 0 gives 1.
		int suplements = getIntSetting("_BARCODE1D_UPC_EAN_Decode_Supplementals_",context);

		if (getBooleanSetting("_BARCODE1D_UPC_EAN_EAN-13_", context)) {
			if ((suplements == 0) || (suplements == 2))
				symbologies[size++] = 1;
			if ((suplements == 1) || (suplements == 2)) {
				symbologies[size++] = 5;
				symbologies[size++] = 9;
			}
		}
		if (getBooleanSetting("_BARCODE1D_UPC_EAN_EAN-8_", context)) {
			if ((suplements == 0) || (suplements == 2))
				symbologies[size++] = 2;
			if ((suplements == 1) || (suplements == 2)) {
				symbologies[size++] = 6;
				symbologies[size++] = 10;
			}
		}
		if (getBooleanSetting("_BARCODE1D_UPC_EAN_UPC-A_", context)) {
			if ((suplements == 0) || (suplements == 2))
				symbologies[size++] = 3;
			if ((suplements == 1) || (suplements == 2)) {
				symbologies[size++] = 7;
				symbologies[size++] = 11;
			}
		}
		if (getBooleanSetting("_BARCODE1D_UPC_EAN_UPC-E_", context)) {
			if ((suplements == 0) || (suplements == 2))
				symbologies[size++] = 4;
			if ((suplements == 1) || (suplements == 2)) {
				symbologies[size++] = 8;
				symbologies[size++] = 12;
			}
		}
		// 13 is reported only when both Code 39 settings are true, matching how applySymbologies
		// writes them.
		if (getBooleanSetting("_BARCODE1D_CODE39_Enabled_", context) && getBooleanSetting("_BARCODE1D_CODE39_Full_ASCII_Conversion_", context))
			symbologies[size++] = 13;
		if (getBooleanSetting("_BARCODE1D_I2OF5_Enabled_", context))
			symbologies[size++] = 15;
		if (getBooleanSetting("_BARCODE1D_D2OF5_Enabled_", context))
			symbologies[size++] = 16;
		if (getBooleanSetting("_BARCODE1D_MATRIX_2OF5_Enabled_", context))
			symbologies[size++] = 17;
		if (getBooleanSetting("_BARCODE1D_CODABAR_Enabled_", context))
			symbologies[size++] = 19;
		if (getBooleanSetting("_BARCODE1D_MSI_Enabled_", context))
			symbologies[size++] = 21;
		if (getBooleanSetting("_BARCODE1D_CODE128_Enabled_", context))
			symbologies[size++] = 23;
		if (getBooleanSetting("_BARCODE1D_CODE93_Enabled_", context))
			symbologies[size++] = 25;
		if (getBooleanSetting("_BARCODE1D_CODE11_Enabled_", context))
			symbologies[size++] = 26;
		if (getBooleanSetting("_BARCODE2D_PDF417_Normal_", context))
			symbologies[size++] = 33;
		if (getBooleanSetting("_BARCODE1D_CODE128_UCC_EAN_128_", context))
			symbologies[size++] = 34;
		if (getBooleanSetting("_BARCODE1D_CODE128_ISBT_128_", context))
			symbologies[size++] = 35;
		if (getBooleanSetting("_BARCODE2D_PDF417_Micro_", context))
			symbologies[size++] = 36;
		if (getBooleanSetting("_BARCODE1D_RSS_Enabled_", context))
			symbologies[size++] = 37;
		if (getBooleanSetting("_BARCODE1D_RSS_Limited_", context))
			symbologies[size++] = 38;
		if (getBooleanSetting("_BARCODE1D_RSS_Expanded_", context))
			symbologies[size++] = 39;
		if (getBooleanSetting("_BARCODE2D_DATA_MATRIX_Normal_", context))
			symbologies[size++] = 40;
		if (getBooleanSetting("_BARCODE2D_QR_CODE_Normal_", context))
			symbologies[size++] = 41;
		if (getBooleanSetting("_BARCODE2D_MAXICODE_Enable_", context))
			symbologies[size++] = 42;
		if (getBooleanSetting("_BARCODE2D_COMPOSITE_CC_A_B_", context)) {
			symbologies[size++] = 43;
			symbologies[size++] = 44;
			symbologies[size++] = 45;
			symbologies[size++] = 46;
			symbologies[size++] = 47;
			symbologies[size++] = 48;
			symbologies[size++] = 49;
			symbologies[size++] = 50;
			symbologies[size++] = 51;
			symbologies[size++] = 52;
			symbologies[size++] = 53;
			symbologies[size++] = 54;
			symbologies[size++] = 55;
			symbologies[size++] = 56;
			symbologies[size++] = 57;
			symbologies[size++] = 58;
		}
		if (getBooleanSetting("_BARCODE2D_COMPOSITE_CC_C_", context))
			symbologies[size++] = 59;
		if (getBooleanSetting("_BARCODE1D_UPC_EAN_Bookland_ISBN_", context))
			symbologies[size++] = 60;
		if (getBooleanSetting("_BARCODE1D_POSTAL_US_Postnet_", context))
			symbologies[size++] = 61;
		if (getBooleanSetting("_BARCODE1D_POSTAL_US_Planet_", context))
			symbologies[size++] = 62;
		if (getBooleanSetting("_BARCODE1D_POSTAL_Australia_", context))
			symbologies[size++] = 65;
		if (getBooleanSetting("_BARCODE1D_POSTAL_Japan_", context))
			symbologies[size++] = 66;
		if (getBooleanSetting("_BARCODE1D_POSTAL_Netherlands_KIX_", context))
			symbologies[size++] = 67;
		if (getBooleanSetting("_BARCODE2D_COMPOSITE_TLC_39_", context))
			symbologies[size++] = 70;
		if (getBooleanSetting("_BARCODE1D_CODE39_Trioptic_Code_39_", context))
			symbologies[size++] = 71;
		if (getBooleanSetting("_BARCODE1D_UPC_EAN_ISSN_EAN_", context))
			symbologies[size++] = 73;
		if (getBooleanSetting("_BARCODE2D_AZTEC_Normal_", context))
			symbologies[size++] = 74;
		if (getBooleanSetting("_BARCODE1D_UPC_EAN_EAN_UCC_Coupon_Extended_Code_", context))
			symbologies[size++] = 102;
		if (getBooleanSetting("_BARCODE1D_POSTAL_UK_", context))
			symbologies[size++] = 106;
		if (getBooleanSetting("_BARCODE2D_QR_CODE_Micro_", context))
			symbologies[size++] = 107;
		if (getBooleanSetting("_BARCODE1D_UPC_EAN_UPC-E1_", context)) {
			if ((suplements == 0) || (suplements == 2))
				symbologies[size++] = 108;
			if ((suplements == 1) || (suplements == 2)) {
				symbologies[size++] = 109;
				symbologies[size++] = 110;
			}
		}

		// The whole 128-slot array is handed out. Only the first size entries are meaningful.
		outputArray.value = symbologies;
		outputSize.value = size;
		return 0;
	}


	static public void setIntSetting(String item, int value, Context context)
	{
		// Each setter inserts a row with "item" and "value" columns at the provider's item URI.
		// The returned Uri is ignored.
		ContentValues val = new ContentValues();
		val.put("item", item);
		val.put("value", value);
		context.getContentResolver().insert(buildSettingsUri("com.adlink.provider.SETTINGS",false), val);
	}

	static public void setDoubleSetting(String item, double value, Context context)
	{
		ContentValues val = new ContentValues();
		val.put("item", item);
		val.put("value", value);
		context.getContentResolver().insert(buildSettingsUri("com.adlink.provider.SETTINGS",false), val);
	}

	static public void setBooleanSetting(String item, boolean value, Context context)
	{
		ContentValues val = new ContentValues();
		val.put("item", item);
		val.put("value", value);
		context.getContentResolver().insert(buildSettingsUri("com.adlink.provider.SETTINGS",false), val);
	}

	static public String getSetting(String item, Context context)
	{
		String result = "";
		String[] projection  =  {"value"};

		String col = "item";
		// Builds the selection item='name' with any single quote doubled. For example, O'X becomes
		// item='O''X', so the quote cannot end the literal.
		String selection = String.format("%s='%s'", col, String.valueOf(item).replace("'", "''"));

		result = querySettingString(buildSettingsUri("com.adlink.provider.SETTINGS",false), projection, selection, context);

		return result;
	}

	static public String querySettingString(Uri cp,
			String[] columns,
			String selection,
			Context context){
		// Returns null when cp is null, when the query fails or returns no cursor, or when there
		// are no rows. Only the first row is read, and the cursor is closed once it has been read.
		String result = null;
		if(cp != null){
			Cursor c = query2(cp,
					columns,
					selection,
					context);
			if(c != null){
				if(c.moveToFirst()){
					result = c.getString(c.getColumnIndex("value"));
				}
				c.close();
			}
		}

		return result;
	}

	static public int getIntSetting(String item, Context context)
	{
		// -1 is the result when the setting is missing or the query fails.
		int result = -1;
		String[] projection  =  {"value"};

		String col = "item";
		String selection = String.format("%s='%s'", col, String.valueOf(item).replace("'", "''"));

		result = querySettingInt(buildSettingsUri("com.adlink.provider.SETTINGS",false), projection, selection, context);

		return result;
	}

	static public int querySettingInt(Uri cp,
			String[] columns,
			String selection,
			Context context){
		int result = -1;
		if(cp != null){
			Cursor c = query2(cp,
					columns,
					selection,
					context);
			if(c != null){
				if(c.moveToFirst()){
					result = c.getInt(c.getColumnIndex("value"));
				}
				c.close();
			}
		}

		return result;
	}

	static public boolean getBooleanSetting(String item, Context context)
	{
		String result = "";
		String[] projection  =  {"value"};

		String col = "item";
		String selection = String.format("%s='%s'", col, String.valueOf(item).replace("'", "''"));

		result = querySettingString(buildSettingsUri("com.adlink.provider.SETTINGS",false), projection, selection, context);

		// A null result or "false" gives false, and "true" gives true. Any other text is parsed as
		// an integer, where 0 gives false and other numbers give true: "1" gives true and "0"
		// gives false. For that parse, the same query is run a second time.
		if ((result == null) || result.equalsIgnoreCase("false"))
			return false;
		else
			if (result.equalsIgnoreCase("true"))
				return true;
			else
				if (StringUtils.parseIntSafe(querySettingString(buildSettingsUri("com.adlink.provider.SETTINGS",false), projection, selection, context)) == 0)
					return false;
				else
					return true;
	}

	static private Cursor query2(Uri uri,
			String[] projection,
			String selection,
			Context context){

		// Any RuntimeException from the resolver is swallowed and turns into a null cursor, which
		// callers treat as a missing setting.
		Cursor result = null;

		try{
			result = context.getContentResolver().query(uri,
					projection,
					selection,
					null,
					null);
		}catch(RuntimeException ex){

		}

		return result;
	}

	static public Uri buildSettingsUri(String authority,boolean requestSingleItem){
		return Uri.parse("content://"+authority+"/"+(requestSingleItem ? "item/#" : "item"));
	}


}
