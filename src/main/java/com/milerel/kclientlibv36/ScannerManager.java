/*
 * Wraps a barcode ReaderManager: initialize creates it, registers a broadcast receiver and
 * rewrites the scan output settings, and release writes the saved output settings back and frees
 * it. Between those two calls, setScannerEnabled, waitForScan, resetReader,
 * configureUserPreferences and configureSymbology act on the reader. Most methods return 0 or one
 * of the negative codes listed in the class and leave a description in errorMessage. waitForScan
 * blocks on a per-call lock until another thread marks scanDone, then turns the stored symbology
 * name into a number with getSymbologyCode. configureSymbology reads the current symbology
 * settings, overwrites the ones named by tokens, and writes them back. While the reader is null,
 * calls other than release, resetReader and getReaderTypeCode return an error, so initialize must
 * succeed first.
 */
package com.milerel.kclientlibv36;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.cipherlab.barcode.ReaderManager;
import com.cipherlab.barcode.decoder.AddonsType;
import com.cipherlab.barcode.decoder.BcReaderType;
import com.cipherlab.barcode.decoder.ClResult;
import com.cipherlab.barcode.decoder.Enable_State;
import com.cipherlab.barcode.decoder.InterCharacterGapSize;
import com.cipherlab.barcode.decoder.KeyboardEmulationType;
import com.cipherlab.barcode.decoder.Preamble;
import com.cipherlab.barcode.decoder.RedundancyLevel;
import com.cipherlab.barcode.decoder.ScanAngleType;
import com.cipherlab.barcode.decoder.SecurityLevel;
import com.cipherlab.barcode.decoder.TriggerType;
import com.cipherlab.barcode.decoder.UpcMode;
import com.cipherlab.barcode.decoderparams.AustralianPostal;
import com.cipherlab.barcode.decoderparams.Aztec;
import com.cipherlab.barcode.decoderparams.Chinese2Of5;
import com.cipherlab.barcode.decoderparams.Codabar;
import com.cipherlab.barcode.decoderparams.Code11;
import com.cipherlab.barcode.decoderparams.Code128;
import com.cipherlab.barcode.decoderparams.Code39;
import com.cipherlab.barcode.decoderparams.Code93;
import com.cipherlab.barcode.decoderparams.Composite;
import com.cipherlab.barcode.decoderparams.DataMatrix;
import com.cipherlab.barcode.decoderparams.DutchPostal;
import com.cipherlab.barcode.decoderparams.Ean13;
import com.cipherlab.barcode.decoderparams.Ean8;
import com.cipherlab.barcode.decoderparams.GS1128;
import com.cipherlab.barcode.decoderparams.GS1DataBar14;
import com.cipherlab.barcode.decoderparams.GS1DataBarExpanded;
import com.cipherlab.barcode.decoderparams.GS1DataBarLimited;
import com.cipherlab.barcode.decoderparams.ISBT128;
import com.cipherlab.barcode.decoderparams.Industrial2Of5;
import com.cipherlab.barcode.decoderparams.Interleaved2Of5;
import com.cipherlab.barcode.decoderparams.JapanPostal;
import com.cipherlab.barcode.decoderparams.Matrix2Of5;
import com.cipherlab.barcode.decoderparams.MaxiCode;
import com.cipherlab.barcode.decoderparams.MicroPDF417;
import com.cipherlab.barcode.decoderparams.MicroQR;
import com.cipherlab.barcode.decoderparams.Msi;
import com.cipherlab.barcode.decoderparams.PDF417;
import com.cipherlab.barcode.decoderparams.QRCode;
import com.cipherlab.barcode.decoderparams.ReaderOutputConfiguration;
import com.cipherlab.barcode.decoderparams.UKPostal;
import com.cipherlab.barcode.decoderparams.USPostal;
import com.cipherlab.barcode.decoderparams.UpcA;
import com.cipherlab.barcode.decoderparams.UpcE;
import com.cipherlab.barcode.decoderparams.UpcE1;
import com.cipherlab.barcode.decoderparams.UserPreference;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance holds at most one ReaderManager at a time. Every field except scanStatus belongs to
 * the instance; scanStatus is static, so all instances share it.
 */
public class ScannerManager {

	// Common Properties
	private ReaderManager readerManager = null;
	/**
	 * It is set before each negative return and never cleared on success, so read it only after a
	 * call has returned an error.
	 */
	public String errorMessage = "";

	// Common values
	private ReaderOutputConfiguration originalOutputConfig = new ReaderOutputConfiguration();
	public String lastStatus = "";
	public String lastResult = "";
	private Context context = null;

	// State of a blocking wait for a scan
	boolean waitingForScan = false;
	/**
	 * waitForScan replaces this with a new object on each call. To end the wait before the
	 * timeout, scanDone must be set and notify called on this same object while holding its
	 * monitor, as Object.wait requires.
	 */
	Object scanLock = null;
	/**
	 * This flag is checked both before and after the wait, so a result that arrives between the
	 * trigger and the wait is not lost. The field is package-private, so other classes in this
	 * package can reach it.
	 */
	AtomicBoolean scanDone = null;

	/**
	 * waitForScan copies the data out and passes the symbology name to getSymbologyCode. The name
	 * must equal one of the strings listed there, ignoring case, to give a nonzero code.
	 */
	String scannedData = "";
	String scannedSymbology = "";

	/**
	 * The volatile modifier lets the polling loop see a write made on another thread without any
	 * locking.
	 */
	public static volatile int scanStatus = 0;  // Polled by initialize() while waiting for the scanner service

	// Broadcast receiver for results from ReaderManager
	private final BroadcastReceiver scanReceiver = new SoftTriggerReceiver(this);

/*
 * Return codes:
 *   0 == success
 *   -903 == timeout waiting for scan
 *   -905 == error reading or writing scanner configuration
 *   -908 == ReaderManager could not be created
 *   -909 == ReaderManager not initialized
 *   -911 == error releasing ReaderManager resources
 *   -912 == not connected to scanner
 * On error, errorMessage holds the description.
 */

	/*
	 * Creates the ReaderManager, registers the result receiver and sets the output
	 * format used when parsing scan results.
	 */
	public int initialize(Context c) {
		// Releasing first means a repeated call unregisters the earlier receiver and restores the
		// earlier output settings before they are captured again. Without this,
		// originalOutputConfig would capture the settings this class had already changed.
		release();  // Just in case
		context = c;
		// The reset means the loop below reacts only to a status reported after this point.
		scanStatus = 0;
		try {
			readerManager = ReaderManager.InitInstance(context);
			// See if it worked
			if(readerManager != null) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA");
				filter.addAction("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP");
				filter.addAction("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED");

				// Registering before the wait loop lets broadcasts for all three actions reach the
				// receiver while this thread sleeps.
				context.registerReceiver(scanReceiver, filter);

				// Wait for service to connect
				for(int ii=0; ii<4; ii++) {  // 1 second
					if(scanStatus != 0)
						break;
					StringUtils.sleepQuietly(250);
				}

				// The reader is left inactive after setup; setScannerEnabled or waitForScan turn
				// it on when needed.
				if(readerManager.GetActive())
					readerManager.SetActive(false);

				// The same settings are read twice. config is edited and written back, while
				// originalOutputConfig keeps the unedited copy that release restores.
				ReaderOutputConfiguration config = new ReaderOutputConfiguration();
				readerManager.Get_ReaderOutputConfiguration(config);
				readerManager.Get_ReaderOutputConfiguration(originalOutputConfig);

				// With keyboard emulation off, scan results are not typed into the focused view,
				// and the prefix, suffix, length and delimiter settings below shape the text that
				// is delivered.
				config.enableKeyboardEmulation = KeyboardEmulationType.None;  // No keyboard wedge output
				config.showCodeType = Enable_State.TRUE;  // Include the code type in the output
				config.showCodeLen = Enable_State.FALSE;
				config.szPrefixCode = "";  // No prefix
				config.szSuffixCode = "";  // No suffix
				config.useDelim = ':';     // Use colon as delimiter

				readerManager.Set_ReaderOutputConfiguration(config);

				return 0;
			}
			else {
				// When InitInstance returns null, no receiver has been registered yet, and
				// readerManager stays null, so later calls report not connected.
				errorMessage = "Error creating ReaderManager object!";
				return -908;
			}
		}
		catch(Exception ex) {
			// An exception from any step, including one thrown after the receiver was registered,
			// is reported as -908 with the exception text appended.
			errorMessage = "Error creating ReaderManager object!" + "\r\n" + StringUtils.exceptionText(ex);
			return -908;
		}
	}

	/*
	 * Release resources associated with the ReaderManager
	 */
	public int release() {
		// When there is no reader, this does nothing and returns 0, which lets initialize call it
		// before anything exists.
		if(readerManager != null) {
			// The restore has its own try, so a failure there still lets the receiver be
			// unregistered and the reader released.
			try {
				readerManager.Set_ReaderOutputConfiguration(originalOutputConfig);
			}
			catch(Exception ignored) {
			}
			try {
				// initialize sets context together with readerManager; this check only guards the
				// unregister call.
				if(context != null)
					context.unregisterReceiver(scanReceiver);
				// Release runs after the receiver is unregistered, so no broadcast is handled
				// against a reader that is being freed.
				readerManager.Release();
				readerManager = null;
				return 0;
			}
			catch(Exception ex) {
				errorMessage = "Error releasing ReaderManager resources!" + "\r\n" + StringUtils.exceptionText(ex);
				// readerManager is cleared on failure too, so later calls report not connected
				// instead of reusing an object that was partly released.
				readerManager = null;
				return -911;
			}
		}
		return 0;
	}

	/**
	 * SetActive is called only when the requested state differs from the current one, so asking
	 * for the current state returns 0 without touching the reader. A result other than S_OK gives
	 * -912 with the result name appended.
	 */
	public int setScannerEnabled(boolean onOff) {
		if(readerManager == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		if(readerManager.GetActive() != onOff) {
			ClResult clr = readerManager.SetActive(onOff);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting enabled state!" + "\r\n" + clr.name();
				return -912;
			}
		}
		return 0;
	}

	/**
	 * Waits for a scan result, triggering a soft scan first if bTrigger is true.
	 *
	 * @param timeoutInMsec
	 *            Amount of time to wait
	 * @param bTrigger
	 *            If true, generate a trigger signal to the scanner
	 * @param dataResult
	 *            Where to save the scanned data
	 * @param scanType
	 *            Updated with the symbology code
	 * @param taskHandler
	 *            Not used
	 */
	int waitForScan(int timeoutInMsec, boolean bTrigger, StringHolder dataResult, IntHolder scanType, Handler taskHandler) {
		// It makes sure the reader is active, creates a new lock and flag, optionally triggers,
		// and then waits up to timeoutInMsec for the flag. On success it copies the data and the
		// symbology code into the holders, and turns the reader off again if it was inactive
		// before.
		if(readerManager == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		// Make sure scanner is enabled
		boolean scannerWasEnabled = readerManager.GetActive();
		// The prior state is kept so the reader is switched back off only when this call turned it
		// on.
		if(!scannerWasEnabled)
			readerManager.SetActive(true);

		// Start operation and wait for completion
		waitingForScan = true;
		// The lock and flag are created before the trigger, so a result that arrives right after
		// the trigger already has a lock and flag to report into.
		scanLock = new Object();
		scanDone = new AtomicBoolean(false);
		// Without a trigger, the call only waits for a scan that was started some other way.
		if(bTrigger)
			readerManager.SoftScanTrigger();
		// Holding the monitor across the check and the wait means a notify, which needs the same
		// monitor, cannot fall between them.
		synchronized(scanLock) {
			// The result may already have arrived before we get to the wait.
			if(!scanDone.get()) {
				try {
					// A timeout of 0 waits until notified, with no time limit. A negative timeout
					// makes wait throw; that is caught here, so the check below reports -903 at
					// once.
					scanLock.wait(timeoutInMsec);
				} catch(Exception ignored) {
				}
			}
			// On the timeout path, dataResult and scanType are left untouched and the reader is
			// set inactive whatever its state was before the call.
			if(!scanDone.get()) {
				readerManager.SetActive(false);
				if(!scannerWasEnabled)
					readerManager.SetActive(false);
				waitingForScan = false;
				errorMessage = "Timeout waiting for scan!";
				return -903;
			}
		}
		// This is reached only after scanDone was seen true. The holders are written only here, so
		// a caller can trust them only when the return value is 0.
		dataResult.value = scannedData;
		// A name missing from the table in getSymbologyCode gives 0 rather than an error.
		scanType.value = getSymbologyCode(scannedSymbology);

		waitingForScan = false;
		// The inactive state is restored only if this call activated the reader; a reader that was
		// already active stays on.
		if(!scannerWasEnabled)
			readerManager.SetActive(false);

		return 0;
	}

	/**
	 * It returns 0 when not connected, and the four listed reader types map to fixed positive
	 * codes. Any other type gives its enum value negated; for example, value() 5 gives -5.
	 */
	public int getReaderTypeCode() {
		if(readerManager == null)
			return 0;
		BcReaderType rt = readerManager.GetReaderType();
		if(rt == BcReaderType.CL_1D_SM1)
			return 8;
		if(rt == BcReaderType.Moto_1D_SE955)
			return 3;
		if(rt == BcReaderType.Moto_1D_SE965)
			return 7;
		if(rt == BcReaderType.Moto_2D_4500)
			return 2;
		return rt.value() * -1;
	}

	/**
	 * The whole name is compared, ignoring case, against a fixed list, and the code of the first
	 * match is returned; for example, "qr code" gives 41. A name not in the list, including the
	 * empty string, gives 0, while some listed names give -1. Code 39 and Code 39 Full ASCII both
	 * give 13, and both ISBT 128 names give 35. A null name throws NullPointerException on the
	 * first comparison.
	 */
	int getSymbologyCode(String scName) {
		int ic = 0;

		if(scName.equalsIgnoreCase("Composite CC A"))
			ic = 43;
		else if(scName.equalsIgnoreCase("Composite CC B"))
			ic = 51;
		else if(scName.equalsIgnoreCase("Korean 3 of 5"))
			ic = 69;
		else if(scName.equalsIgnoreCase("ISSN"))
			ic = 73;
		else if(scName.equalsIgnoreCase("ISBT 128 Concatenation") || scName.equalsIgnoreCase("ISBT 128"))
			ic = 35;
		else if(scName.equalsIgnoreCase("Code 39"))
			ic = 13;
		else if(scName.equalsIgnoreCase("Italian Pharmacode"))
			ic = -1;
		else if(scName.equalsIgnoreCase("French Pharmacode"))
			ic = -1;
		else if(scName.equalsIgnoreCase("Interleaved 2 of 5"))
			ic = 15;
		else if(scName.equalsIgnoreCase("Matrix 2 of 5"))
			ic = 17;
		else if(scName.equalsIgnoreCase("Codabar"))
			ic = 19;
		else if(scName.equalsIgnoreCase("Code 93"))
			ic = 25;
		else if(scName.equalsIgnoreCase("Code 128"))
			ic = 23;
		else if(scName.equalsIgnoreCase("UPC E0"))
			ic = 4;
		else if(scName.equalsIgnoreCase("UPC E0 with Addon 2"))
			ic = 8;
		else if(scName.equalsIgnoreCase("UPC E0 with Addon 5"))
			ic = 12;
		else if(scName.equalsIgnoreCase("EAN8"))
			ic = 2;
		else if(scName.equalsIgnoreCase("EAN8 with Addon 2"))
			ic = 6;
		else if(scName.equalsIgnoreCase("EAN8 with Addon 5"))
			ic = 10;
		else if(scName.equalsIgnoreCase("EAN13"))
			ic = 1;
		else if(scName.equalsIgnoreCase("EAN13 with Addon 2"))
			ic = 5;
		else if(scName.equalsIgnoreCase("EAN13 with Addon 5"))
			ic = 9;
		else if(scName.equalsIgnoreCase("MSI"))
			ic = 21;
		else if(scName.equalsIgnoreCase("Plessey"))
			ic = 22;
		else if(scName.equalsIgnoreCase("EAN 128"))
			ic = 34;
		else if(scName.equalsIgnoreCase("Telepen"))
			ic = 27;
		else if(scName.equalsIgnoreCase("GS1 DataBar14"))
			ic = 37;
		else if(scName.equalsIgnoreCase("GS1 DataBarLimited"))
			ic = 38;
		else if(scName.equalsIgnoreCase("GS1 DataBarExpanded"))
			ic = 39;
		else if(scName.equalsIgnoreCase("UPC A"))
			ic = 3;
		else if(scName.equalsIgnoreCase("UPC A with Addon 2"))
			ic = 7;
		else if(scName.equalsIgnoreCase("UPC A with Addon 5"))
			ic = 11;
		else if(scName.equalsIgnoreCase("UPC E1"))
			ic = 108;
		else if(scName.equalsIgnoreCase("UPC E1 with Addon 2"))
			ic = 109;
		else if(scName.equalsIgnoreCase("UPC E1 with Addon 5"))
			ic = 110;
		else if(scName.equalsIgnoreCase("TLC 39"))
			ic = 70;
		else if(scName.equalsIgnoreCase("Trioptic Code 39"))
			ic = 71;
		else if(scName.equalsIgnoreCase("Bookland"))
			ic = 60;
		else if(scName.equalsIgnoreCase("Code 11"))
			ic = 26;
		else if(scName.equalsIgnoreCase("Code 39 Full ASCII"))
			ic = 13;
		else if(scName.equalsIgnoreCase("IATA25"))
			ic = 101;
		else if(scName.equalsIgnoreCase("Industrial 2 of 5"))
			ic = -1;
		else if(scName.equalsIgnoreCase("PDF417"))
			ic = 33;
		else if(scName.equalsIgnoreCase("Micro PDF"))
			ic = 36;
		else if(scName.equalsIgnoreCase("Data Matrix"))
			ic = 40;
		else if(scName.equalsIgnoreCase("Maxicode"))
			ic = 42;
		else if(scName.equalsIgnoreCase("QR Code"))
			ic = 41;
		else if(scName.equalsIgnoreCase("US Postnet"))
			ic = 61;
		else if(scName.equalsIgnoreCase("US Planet"))
			ic = 62;
		else if(scName.equalsIgnoreCase("UK Postal"))
			ic = 106;
		else if(scName.equalsIgnoreCase("Japan Postal"))
			ic = 66;
		else if(scName.equalsIgnoreCase("Australian Postal"))
			ic = 65;
		else if(scName.equalsIgnoreCase("Dutch Postal"))
			ic = 67;
		else if(scName.equalsIgnoreCase("Composite CC C"))
			ic = 59;
		else if(scName.equalsIgnoreCase("Macro PDF"))
			ic = 104;
		else if(scName.equalsIgnoreCase("Coupon Code"))
			ic = 102;
		else if(scName.equalsIgnoreCase("Chinese 2 of 5"))
			ic = 68;
		else if(scName.equalsIgnoreCase("Aztec"))
			ic = 74;
		else if(scName.equalsIgnoreCase("Micro QR Code"))
			ic = 107;
		else if(scName.equalsIgnoreCase("USPS 4CB One Code Intelligent Mail"))
			ic = -1;
		else if(scName.equalsIgnoreCase("UPU FICS Postal"))
			ic = -1;
		else if(scName.equalsIgnoreCase("Macro Micro PDF417"))
			ic = 105;

		// ic keeps its starting value 0 when no branch matched.
		return ic;
	}

	/**
	 * It does nothing while not connected and returns no status, so the caller cannot tell whether
	 * a reset happened.
	 */
	public void resetReader() {
		if(readerManager != null)
			readerManager.ResetReaderToDefault();
	}

	/**
	 * Update user preferences for behavior of scanner. Negative values leave a setting unchanged.
	 *
	 * @param laserOnTime
	 *            Laser on time
	 * @param scanAngle
	 *            New scan angle
	 * @param timeoutBetweenSameSymbol
	 *            Delay between same symbol scans
	 * @param redundancyLevel
	 *            New redundancy level
	 * @param triggerMode
	 *            New trigger mode
	 * @param securityLevel
	 *            New security level
	 * @param interCharacterGapSize
	 *            New inter-character gap size
	 * @return 0 for success, otherwise error code
	 */
	public int configureUserPreferences(int laserOnTime, int scanAngle, int timeoutBetweenSameSymbol,
										int redundancyLevel, int triggerMode, int securityLevel, int interCharacterGapSize) {
		// It starts from the reader's current preferences, so any argument below 0 keeps that
		// setting. For the enum settings, a non-negative value outside the mapped set either falls
		// into a default branch or leaves the value that was read.
		if(readerManager == null) {
			errorMessage = "Reader Manager not initialized!";
			return -909;
		}
		UserPreference up = new UserPreference();
		readerManager.Get_UserPreferences(up);
		// laserOnTime and timeoutBetweenSameSymbol are copied as given, with no range check here.
		if(laserOnTime >= 0)
			up.laserOnTime = laserOnTime;
		// Only 1 selects Narrow; 0, 2 or any other non-negative value selects Wide.
		if(scanAngle >= 0) {
			if(scanAngle == 1)
				up.scanAngle = ScanAngleType.Narrow;
			else
				up.scanAngle = ScanAngleType.Wide;
		}
		if(timeoutBetweenSameSymbol >= 0)
			up.timeoutBetweenSameSymbol = timeoutBetweenSameSymbol;
		// Only 1 to 4 change the level; 0 or anything above 4 leaves the value read from the
		// reader.
		if(redundancyLevel >= 0) {
			if(redundancyLevel == 1)
				up.redundancyLevel = RedundancyLevel.One;
			else if(redundancyLevel == 2)
				up.redundancyLevel = RedundancyLevel.Two;
			else if(redundancyLevel == 3)
				up.redundancyLevel = RedundancyLevel.Three;
			else if(redundancyLevel == 4)
				up.redundancyLevel = RedundancyLevel.Four;
		}
		// Only 4 selects continuous mode; every other non-negative value, including 0, selects
		// level mode.
		if(triggerMode >= 0) {
			if(triggerMode == 4)
				up.triggerMode = TriggerType.ContinuousMode;
			else
				up.triggerMode = TriggerType.LevelMode;
		}
		// Values above 3 are ignored here, just like negative ones.
		if(securityLevel >= 0) {
			if(securityLevel == 0)
				up.securityLevel = SecurityLevel.Zero;
			else if(securityLevel == 1)
				up.securityLevel = SecurityLevel.One;
			else if(securityLevel == 2)
				up.securityLevel = SecurityLevel.Two;
			else if(securityLevel == 3)
				up.securityLevel = SecurityLevel.Three;
		}
		// 2 selects the large gap, and any other non-negative value selects the normal gap.
		if(interCharacterGapSize >= 0) {
			if(interCharacterGapSize == 2)
				up.interCharGapSize = InterCharacterGapSize.Large;
			else
				up.interCharGapSize = InterCharacterGapSize.Normal;
		}

		// All changes go to the reader in this one write. A result other than S_OK gives -905 with
		// the result name appended.
		ClResult clr = readerManager.Set_UserPreferences(up);
		if(clr != ClResult.S_OK) {
			errorMessage = "Error configuring scanner!" + "\r\n" + clr.name();
			return -905;
		}

		return 0;
	}

	/**
	 * Symbology codes:
	 * <ul>
	 * <li>1 - UPC A, UPC E, UPC E1
	 * <li>2 - EAN13, EAN8
	 * <li>3 - Code39 (Full ASCII always on)
	 * <li>4 - Code93
	 * <li>5 - Interleaved 2 of 5
	 * <li>6 - Industrial 2 of 5
	 * <li>7 - Chinese 2 of 5
	 * <li>8 - CodaBar
	 * <li>9 - MSI
	 * <li>10 - GS1-DataBar (GS1-DataBar14, GS1-DataBarLimited, GS1-DataBarExpanded)
	 * <li>11 - Code128, GS1-128, ISBT 128
	 * <li>12 - Code11
	 * <li>13 - Postal (USPostal, UKPostal, JapanPostal, AustralianPostal, DutchPostal)
	 * <li>14 - Composite
	 * <li>15 - 2D Symbologies (PDF417, MicroPDF417, DataMatrix, MaxiCode, QRCode, MicroQR, Aztec)
	 * <li>16 - Not used
	 * <li>17 - Matrix 2 of 5
	 * </ul>
	 * Settings are read as field names from the tokenizer; empty names leave a setting unchanged.
	 */
	public int configureSymbology(int type, Tokenizer st, ListHolder dialog, CMyFormDlg dlg) {
		// Each branch first reads the current settings of every structure it handles, then takes
		// tokens from st in a fixed order, one per setting. An empty token keeps the value that
		// was read. A non-empty token is a field name that dlg resolves against dialog, and
		// parseIntSafe turns the result into a number. For yes/no settings only 1 gives TRUE; 0, 2
		// or any other number gives FALSE.
		if(readerManager == null) {
			errorMessage = "Reader Manager not initialized!";
			return -909;
		}

		// Get and convert values for this type
		String fieldName;

		// All reads come before any write, so a read failure leaves the reader unchanged. A failed
		// write returns -905 after earlier writes in the same branch have already been sent. UPC
		// takes 15 tokens: three enables, one shared add-on choice, one unused, three check
		// digits, three system numbers, two UPC-A conversions and two unused.
		if(type == 1) {  // UPC
			UpcA ua = new UpcA();
			ClResult clr = readerManager.Get_Symbology(ua);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			UpcE ue = new UpcE();
			clr = readerManager.Get_Symbology(ue);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			UpcE1 ue1 = new UpcE1();
			clr = readerManager.Get_Symbology(ue1);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			// Enable UPCA
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ua.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// Enable UPCE
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ue.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// Enable UPCE1
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ue1.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// Add on
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				// One add-on token drives all six add-on fields. 1 ignores both 2- and 5-digit
				// add-ons on all three types; any other number sets auto-discriminate.
				if(field == 1) {  // Ignore add-ons
					ua.addon2 = AddonsType.IgnoresAddons;
					ue.addon2 = AddonsType.IgnoresAddons;
					ue1.addon2 = AddonsType.IgnoresAddons;
					ua.addon5 = AddonsType.IgnoresAddons;
					ue.addon5 = AddonsType.IgnoresAddons;
					ue1.addon5 = AddonsType.IgnoresAddons;
				}
				else {  // Auto discriminate
					ua.addon2 = AddonsType.AutoDiscriminate;
					ue.addon2 = AddonsType.AutoDiscriminate;
					ue1.addon2 = AddonsType.AutoDiscriminate;
					ua.addon5 = AddonsType.AutoDiscriminate;
					ue.addon5 = AddonsType.AutoDiscriminate;
					ue1.addon5 = AddonsType.AutoDiscriminate;
				}
			}
			// Reading this unused token keeps the check digit tokens in positions 6 to 8.
			st.nextToken();  // Not used
			// UPCA check digit
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ua.transmitCheckDigit = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// UPCE check digit
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ue.transmitCheckDigit = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// UPCE1 check digit
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ue1.transmitCheckDigit = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// UPCA set system number
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				// 0 sends no preamble, 2 sends the system number and country code, and any other
				// number, such as 1, sends the system number only.
				if(field == 0)
					ua.transmitSystemNumber = Preamble.None;
				else if(field == 2)
					ua.transmitSystemNumber = Preamble.SysNumAndCtyCode;
				else
					ua.transmitSystemNumber = Preamble.SysNumOnly;
			}
			// UPCE set system number
			fieldName = st.nextToken();
			// UPC-E uses the same preamble mapping as UPC-A above.
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				if(field == 0)
					ue.transmitSystemNumber = Preamble.None;
				else if(field == 2)
					ue.transmitSystemNumber = Preamble.SysNumAndCtyCode;
				else
					ue.transmitSystemNumber = Preamble.SysNumOnly;
			}
			// UPCE1 set system number
			fieldName = st.nextToken();
			// UPC-E1 uses the same preamble mapping too.
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				if(field == 0)
					ue1.transmitSystemNumber = Preamble.None;
				else if(field == 2)
					ue1.transmitSystemNumber = Preamble.SysNumAndCtyCode;
				else
					ue1.transmitSystemNumber = Preamble.SysNumOnly;
			}
			// UPCE convert to UPCA
			fieldName = st.nextToken();
			// Conversion to UPC-A is set separately for UPC-E and UPC-E1, one token each.
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ue.convertToUpcA = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			fieldName = st.nextToken();  // UPCE1 convert to UPCA
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ue1.convertToUpcA = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// These last two reads make the branch always consume 15 tokens, whether or not they
			// are blank.
			st.nextToken();  // Not used
			st.nextToken();  // Not used

			// Update scanner
			clr = readerManager.Set_Symbology(ua);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(ue);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(ue1);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		// EAN takes 9 tokens: the EAN-8 enable before the EAN-13 enable, one unused, a shared
		// add-on choice, four unused, then one check digit setting for both.
		if(type == 2) {  // EAN13 / EAN8
			Ean13 ea3 = new Ean13();
			ClResult clr = readerManager.Get_Symbology(ea3);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			Ean8 ea8 = new Ean8();
			clr = readerManager.Get_Symbology(ea8);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			fieldName = st.nextToken();  // EAN8 enabled
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ea8.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			fieldName = st.nextToken(); // EAN13 enabled
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ea3.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			st.nextToken();  // Not used
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {  // Add-ons
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				// 1 ignores add-ons on both types; any other number sets auto-discriminate.
				if(field == 1) {
					ea3.addon2 = AddonsType.IgnoresAddons;
					ea8.addon2 = AddonsType.IgnoresAddons;
					ea3.addon5 = AddonsType.IgnoresAddons;
					ea8.addon5 = AddonsType.IgnoresAddons;
				}
				else {
					ea3.addon2 = AddonsType.AutoDiscriminate;
					ea8.addon2 = AddonsType.AutoDiscriminate;
					ea3.addon5 = AddonsType.AutoDiscriminate;
					ea8.addon5 = AddonsType.AutoDiscriminate;
				}
			}
			// These four reads move the position to the ninth token, the check digit.
			st.nextToken();  // Not used
			st.nextToken();  // Not used
			st.nextToken();  // Not used
			st.nextToken();  // Not used
			// This single token sets both types to the same value.
			fieldName = st.nextToken();  // Check digit
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				if(field == 1) {
					ea8.transmitCheckDigit = Enable_State.TRUE;
					ea3.transmitCheckDigit = Enable_State.TRUE;
				}
				else {
					ea8.transmitCheckDigit = Enable_State.FALSE;
					ea3.transmitCheckDigit = Enable_State.FALSE;
				}
			}

			// Write results
			clr = readerManager.Set_Symbology(ea3);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(ea8);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		// Code 39 takes one enable token.
		if(type == 3) {  // Code 39
			Code39 c39 = new Code39();
			ClResult clr = readerManager.Get_Symbology(c39);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			fieldName = st.nextToken();  // Enable Code 39
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				c39.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// Full ASCII is forced on every time this branch runs, whatever the token held, even
			// when it was empty.
			c39.fullASCII = Enable_State.TRUE;

			// Write results
			clr = readerManager.Set_Symbology(c39);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		// Types 4 to 9, 12 and 17 each take a single enable token and follow the same read, change
		// and write pattern.
		if(type == 4) {  // Code 93
			Code93 c93 = new Code93();
			ClResult clr = readerManager.Get_Symbology(c93);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			fieldName = st.nextToken();  // Enable Code 93
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				c93.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}

			// Write results
			clr = readerManager.Set_Symbology(c93);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		if(type == 5) {  // Interleaved 2 of 5
			Interleaved2Of5 i25 = new Interleaved2Of5();
			ClResult clr = readerManager.Get_Symbology(i25);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			fieldName = st.nextToken();  // Enable Interleaved 2 of 5
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				i25.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}

			// Write results
			clr = readerManager.Set_Symbology(i25);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		if(type == 6) {  // Industrial 2 of 5
			Industrial2Of5 i25 = new Industrial2Of5();
			ClResult clr = readerManager.Get_Symbology(i25);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			fieldName = st.nextToken();  // Enable Industrial 2 of 5
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				i25.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}

			// Write results
			clr = readerManager.Set_Symbology(i25);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		if(type == 7) {  // Chinese 2 of 5
			Chinese2Of5 c25 = new Chinese2Of5();
			ClResult clr = readerManager.Get_Symbology(c25);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			fieldName = st.nextToken();  // Enable Chinese 2 of 5
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				c25.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}

			// Write results
			clr = readerManager.Set_Symbology(c25);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		if(type == 8) {  // Codabar
			Codabar cdb = new Codabar();
			ClResult clr = readerManager.Get_Symbology(cdb);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			fieldName = st.nextToken();  // Enable CodaBar
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				cdb.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}

			// Write results
			clr = readerManager.Set_Symbology(cdb);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		if(type == 9) {  // MSI
			Msi ms = new Msi();
			ClResult clr = readerManager.Get_Symbology(ms);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			fieldName = st.nextToken();  // Enable MSI
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ms.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}

			// Write results
			clr = readerManager.Set_Symbology(ms);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		// GS1 DataBar takes three enable tokens, in the order 14, Limited, Expanded, and writes
		// the settings back in that order.
		if(type == 10) {  // GS1-DataBar (14, Limited, Expanded)
			GS1DataBar14 db14 = new GS1DataBar14();
			ClResult clr = readerManager.Get_Symbology(db14);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			GS1DataBarLimited dbl = new GS1DataBarLimited();
			clr = readerManager.Get_Symbology(dbl);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			GS1DataBarExpanded db14e = new GS1DataBarExpanded();
			clr = readerManager.Get_Symbology(db14e);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			// GS1-DataBar-14
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				db14.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// GS1-DataBar Limited
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				dbl.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// GS1-DataBar Expanded
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				db14e.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}

			// Write results
			clr = readerManager.Set_Symbology(db14);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(dbl);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(db14e);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		// Three enable tokens, for Code 128, GS1-128 and ISBT 128, are written back in the same
		// order.
		if(type == 11) {  // Code 128, GS1-128, ISBT 128
			Code128 c128 = new Code128();
			ClResult clr = readerManager.Get_Symbology(c128);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			GS1128 g128 = new GS1128();
			clr = readerManager.Get_Symbology(g128);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			ISBT128 isbt = new ISBT128();
			clr = readerManager.Get_Symbology(isbt);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			fieldName = st.nextToken();  // Enable Code 128
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				c128.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			fieldName = st.nextToken();  // Enable GS1-128
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				g128.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			fieldName = st.nextToken();  // Enable ISBT
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				isbt.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}

			// Write results
			clr = readerManager.Set_Symbology(c128);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(g128);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(isbt);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		if(type == 12) {  // Code 11
			Code11 c11 = new Code11();
			ClResult clr = readerManager.Get_Symbology(c11);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			fieldName = st.nextToken();  // Enable Code 11
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				c11.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}

			// Write results
			clr = readerManager.Set_Symbology(c11);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		// Postal takes 8 tokens. The US settings are split: Postnet and Planet come first, and the
		// US check digit comes last, after the other countries.
		if(type == 13) {  // Postal
			USPostal usp = new USPostal();
			ClResult clr = readerManager.Get_Symbology(usp);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			UKPostal ukp = new UKPostal();
			clr = readerManager.Get_Symbology(ukp);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			JapanPostal jpp = new JapanPostal();
			clr = readerManager.Get_Symbology(jpp);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			AustralianPostal aup = new AustralianPostal();
			clr = readerManager.Get_Symbology(aup);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			DutchPostal dup = new DutchPostal();
			clr = readerManager.Get_Symbology(dup);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			// US Postnet
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				usp.enablePostnet = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// US Planet
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				usp.enablePlanet = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// UK Postal
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ukp.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// Transmit UK Postal (transmit check)
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				ukp.transmitCheckDigit = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// Japan Postal
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				jpp.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// AustralianPostal
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				aup.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// Dutch Postal
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				dup.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// Transmit US
			fieldName = st.nextToken();
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				// This last token sets the check digit on the same US structure whose Postnet and
				// Planet flags came first.
				usp.transmitCheckDigit = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}

			// Update scanner
			clr = readerManager.Set_Symbology(usp);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(ukp);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(jpp);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(aup);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(dup);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

	   // Composite takes 6 tokens: CC-C, CC-A/B, TLC 39, UPC link mode, one unused, then emulation
	   // mode, all written in one call.
	   if (type == 14) { // Composite
		   Composite comp = new Composite();
		   ClResult clr = readerManager.Get_Symbology(comp);
		   if(clr != ClResult.S_OK) {
			   errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

		   fieldName = st.nextToken();  // Composite CC-C
		   if(fieldName.length() > 0) {
			   int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
			   comp.enableCc_C = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
		   }
		   fieldName = st.nextToken();  // Composite CC-A/B
		   if(fieldName.length() > 0) {
			   int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
			   comp.enableCc_AB = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
		   }
		   fieldName = st.nextToken();  // TLC 39
		   if(fieldName.length() > 0) {
			   int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
			   comp.enableTlc39 = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
		   }
		   fieldName = st.nextToken();  // UPC link mode
		   if(fieldName.length() > 0) {
			   int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
			   // 0 never links UPC, 2 selects Auto, and any other number, such as 1, always links.
			   if(field == 0)
				   comp.enableUpcMode = UpcMode.NeverLinksUPC;
			   else if(field == 2)
				   comp.enableUpcMode = UpcMode.Auto;
			   else
				   comp.enableUpcMode = UpcMode.AlwaysLinksUPC;
		   }
		   st.nextToken();  // Not used
		   fieldName = st.nextToken();  // Emulation mode
		   if(fieldName.length() > 0) {
			   int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
			   comp.enableEmulationMode = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
		   }

		    // Write result
		   clr = readerManager.Set_Symbology(comp);
		   if(clr != ClResult.S_OK) {
			   errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
		    return 0;
		}

		// The 2D branch takes 13 tokens: PDF417, Micro PDF417, its Code 128 emulation, Data
		// Matrix, three unused, MaxiCode, QR Code, one unused, Micro QR, Aztec and one final
		// unused.
		if(type == 15) {  // 2D Symbologies
			PDF417 pdf = new PDF417();
			ClResult clr = readerManager.Get_Symbology(pdf);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			MicroPDF417 mpdf = new MicroPDF417();
			clr = readerManager.Get_Symbology(mpdf);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			DataMatrix dm = new DataMatrix();
			clr = readerManager.Get_Symbology(dm);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			MaxiCode mc = new MaxiCode();
			clr = readerManager.Get_Symbology(mc);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			QRCode qr = new QRCode();
			clr = readerManager.Get_Symbology(qr);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			MicroQR mqr = new MicroQR();
			clr = readerManager.Get_Symbology(mqr);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			Aztec az = new Aztec();
			clr = readerManager.Get_Symbology(az);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			fieldName = st.nextToken();  // PDF417
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				pdf.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			fieldName = st.nextToken(); // microPDF417
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				mpdf.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			fieldName = st.nextToken(); // microPDF417 Code 128 Emulation
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				mpdf.code128Emulation = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			fieldName = st.nextToken();  // Data Matrix
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				dm.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// These three reads move the position from Data Matrix to MaxiCode.
			st.nextToken();  // Not used
			st.nextToken();  // Not used
			st.nextToken();  // Not used
			fieldName = st.nextToken();  // Maxicode
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				mc.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			fieldName = st.nextToken();  // QR Code
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				qr.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			st.nextToken();  // Not used
			fieldName = st.nextToken();  // Micro QR Code
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				mqr.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			fieldName = st.nextToken();  // Aztec
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				az.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}
			// This trailing read makes the branch always consume 13 tokens.
			st.nextToken();  // Not used

			// Write results
			clr = readerManager.Set_Symbology(pdf);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(mpdf);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(dm);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(mc);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(qr);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(mqr);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}
			clr = readerManager.Set_Symbology(az);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		// Type 16 succeeds without touching the reader or reading any token.
		if(type == 16) {  // Not used
			return 0;
		}

		// Matrix 2 of 5 uses type 17 and takes one enable token.
		if(type == 17) {  // Matrix 2 of 5
			Matrix2Of5 m25 = new Matrix2Of5();
			ClResult clr = readerManager.Get_Symbology(m25);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error reading scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			fieldName = st.nextToken();  // Enable Matrix 2 of 5
			if(fieldName.length() > 0) {
				int field = StringUtils.parseIntSafe(dlg.resolveFieldLabel(fieldName, dialog));
				m25.enable = (field == 1) ? Enable_State.TRUE : Enable_State.FALSE;
			}

			// Write results
			clr = readerManager.Set_Symbology(m25);
			if(clr != ClResult.S_OK) {
				errorMessage = "Error setting scanner configuration!" + "\r\n" + clr.name();
				return -905;
			}

			return 0;
		}

		// Any type outside 1 to 17 also returns 0 without reading tokens or touching the reader.
		return 0;  // Unknown types are ignored
	}

}
