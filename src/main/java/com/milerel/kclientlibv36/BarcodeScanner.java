package com.milerel.kclientlibv36;

import android.content.Context;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// =============================================================================
// Barcode scanning through the EMDK scanner API
//
// Init with method OnOpened once a connection has been established
// =============================================================================

public class BarcodeScanner implements EMDKManager.EMDKListener, Scanner.DataListener, Scanner.StatusListener {
    /**
     * Static, so it is shared by every instance, including the temporary one listScanners may
     * create. connect and initEmdkManager set it to 0 before asking for a manager and then poll
     * it; onOpened sets it to 1.
     */
    public static volatile int ready = 0;

    /**
     * Set only by onOpened; release and onClosed release it and set it back to null.
     */
    private EMDKManager emdkManager = null;

    /**
     * Obtained from emdkManager once it is open, and needed by openScanner and buildScannerList to
     * reach devices.
     */
    private BarcodeManager barcodeManager = null;
    /**
     * Null means no scanner is open: openScanner uses that to decide whether to open one, and most
     * public methods return -912 when it is null.
     */
    private Scanner scanner = null;
    /**
     * The device chosen by connect; openScanner opens this one.
     */
    private ScannerInfo scannerInfo = null;

    // Used to implement method to wait for scan
    private boolean waitingForScan = false;

    /**
     * A new lock object is made by each softScan call just before it waits, and onData notifies on
     * it when a targeted scan arrives. It stays null until the first softScan.
     */
    private Object scanLock = null;
    /**
     * Set to true by onData before it notifies, and checked by softScan after the wait ends to
     * tell a delivered scan from a timeout.
     */
    private AtomicBoolean scanReceived = null ;
    /**
     * Written by onData on the targeted path and copied out by softScan once scanReceived is true.
     */
    private String scannedData = "";
    /**
     * The code from labelTypeToCode for the last targeted scan, copied out together with
     * scannedData.
     */
    private int scannedLabelType = 0;

    /**
     * Each failing method overwrites this; no method clears it on success, so it may still hold
     * text from an earlier failure.
     */
    public String errorMessage = "";

    /**
     * An empty name makes connect take the first device marked as default; any other name is
     * matched against friendly names ignoring case.
     */
    String targetScannerName = "";
    /**
     * While true, configureDecoder and enableSymbologies restart a hard-trigger read after
     * setConfig, and onStatus restarts the read each time the scanner goes idle.
     */
    boolean softTrigger = false;

    // These are used to store data captured from barcode scanner
    public String barcodeTarget = "";
    /**
     * onData passes barcodeTarget and labelTypeTarget as the names of the form values it sets for
     * scans that arrive while no softScan is waiting.
     */
    public String labelTypeTarget = "";

    // ---------------------------------------------------------------------------
    // Listener event methods, used to initiate manager
    //    first time connect is called
    // ---------------------------------------------------------------------------
    @Override
    public void onClosed() {
        // Only the manager is released here; the scanner field and listeners are untouched, and
        // ready keeps its value.
        if (emdkManager != null) {
            emdkManager.release();
        }
        emdkManager = null;
    }

    /**
     * Called back by EMDK after getEMDKManager succeeds; the thread that called connect or
     * initEmdkManager is polling ready meanwhile.
     */
    @Override
    public void onOpened(EMDKManager emdkManager) {
        this.emdkManager = emdkManager;
        // Set after the field is stored, because the polling loops read emdkManager as soon as
        // they see ready non-zero.
        ready = 1;
    }

    // ---------------------------------------------------------------------------
    // Get all objects ready to get scans and get 1st one scanner in list
    //   If scannerName is blank looks for default scanner,
    //   If none then uses the first scanner found
    // ---------------------------------------------------------------------------
    public int connect(Context appContext, String scannerName) {
        // Returns 0 on success, -908 when no manager or no device list can be had, otherwise the
        // result of openScanner (such as -910, -905 or -912).
        int result = 0;

        // Closes any scanner and manager from an earlier connect so that a second call starts from
        // nothing; ready is then cleared so the loop below waits for this request's callback and
        // not a stale one.
        release();
        ready = 0;

        // Kept in a field so the selection loop below compares against the name from this call.
        targetScannerName = scannerName;

        // The EMDKManager object will be created and returned via callback in
        //   onOpened
        EMDKResults results = EMDKManager.getEMDKManager(appContext, this);

        // Check the return status of EMDKManager object creation event
        if (results.statusCode == EMDKResults.STATUS_CODE.SUCCESS) {

            // Wait until manager opened
            while (true) {
                // There is no time limit here: the loop only ends once ready becomes non-zero,
                // calling sleepQuietly(250) between checks.
                if (ready != 0) {
                    break;
                }
                StringUtils.sleepQuietly(250);
            }

            // Covers the case where ready was set but no manager is stored.
            if (emdkManager == null) {
                result = -908;
                errorMessage = "Error initializing EMDKManager!";
                return result;
            }

            // Get the feature object such as BarcodeManager object for accessing the
            //   scanner device
            barcodeManager = (BarcodeManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);

            // Find the specified scanner
            scannerInfo = null;

            // The list of supported devices drives the choice of scanner; an empty list ends
            // connect with -908.
            List<ScannerInfo> deviceList = barcodeManager.getSupportedDevicesInfo();

            if (deviceList.size() != 0) {
                for (ScannerInfo info : deviceList) {
                    // A blank name takes the first default device in list order. The friendly-name
                    // check below still runs for a blank name, so a device whose friendly name is
                    // empty also matches. Example: name "" with devices [A (not default), B
                    // (default)] picks B; name "rear" with a device called "REAR" picks that
                    // device.
                    if (info.isDefaultScanner() && targetScannerName.equals("")) {
                        scannerInfo = info;
                        break;
                    }

                    if (info.getFriendlyName().equalsIgnoreCase(targetScannerName)) {
                        scannerInfo = info;
                        break;
                    }
                }
            }
            else {
                // The manager obtained above is released before returning, so a failed connect
                // leaves nothing open.
                release();
                errorMessage = "Failed to get the list of supported scanner devices! Please close and restart the application!";
                result = -908;
                return result;
            }

            // If not blank scannerName and no match, just use 1st scanner
            if (scannerInfo == null) {
                // When no device matched, the first in the list is used; the list is known to be
                // non-empty here.
                scannerInfo = deviceList.get(0);
            }

            // Now open the scanner
            softTrigger = false;
            // softTrigger is cleared just before this, so configureDecoder inside openScanner
            // applies settings without starting a read.
            result = openScanner();
        }
        else {
            // getEMDKManager itself failed, so no callback will come and the loop is never
            // entered.
            errorMessage = "Error initializing EMDKManager!";
            result = -908;
        }
        // result holds openScanner's value here, since the early failures have already returned.
        return result;
    }


    // ---------------------------------------------------------------------------
    // Release the scanner and the EMDK manager
    // ---------------------------------------------------------------------------
    public int release() {
        // The scanner is closed first, while its manager is still alive. If closeScanner fails it
        // returns -911 and leaves the scanner field set, but release still goes on to drop the
        // managers.
        closeScanner();

        barcodeManager = null;

        // Release all the resources
        try {
            // Any exception from releasing the manager is swallowed, so release always returns 0.
            if (emdkManager != null) {
                emdkManager.release();
            }
        }
        catch (Exception e) {
        }

        emdkManager = null;
        return 0;
    }


    // ----------------------------------------------------------------------------
    // Open the target scanner and set decode parameters
    // ----------------------------------------------------------------------------
    private int openScanner() {
        // -910 is returned when no device is chosen, the device cannot be obtained, or enable
        // throws; once the scanner is open the result of configureDecoder is returned instead.
        int result = -910;

        // Nothing to do if already open
        if (scanner == null) {
            // A scanner already open skips straight to configureDecoder, so calling openScanner
            // again only re-applies decoder settings.
            if (scannerInfo == null) {
                errorMessage = "Failed to get the scanner device! No scanner selected!";
                return result;
            }

            // We have scannerInfo so use it
            scanner = barcodeManager.getDevice(scannerInfo);

            // An instance of scanner device will be created
            if (scanner == null) {
                // getDevice gave no device for the chosen scannerInfo.
                errorMessage = "Failed to get the scanner device! No scanner selected!";
                return result;
            }

            // Add listeners and enable
            scanner.addDataListener(this);
            // Both listeners are attached before enable, so data and status events raised as the
            // scanner starts already reach onData and onStatus.
            scanner.addStatusListener(this);

            try {
                // If enable throws, the scanner field stays set with its listeners attached, and a
                // later openScanner call will skip reopening it.
                scanner.enable();
            } catch (Exception e) {
                errorMessage = "Error enabling scanner!\r\n" + StringUtils.exceptionText(e);
                return result;
            }
        }

        // Configure the scanner settings
        result = configureDecoder();

        return result;
    }


    // ----------------------------------------------------------------------------
    // Config the decoder for some symbologies we need
    // ----------------------------------------------------------------------------
    private int configureDecoder() {
        // Returns 0, -912 when no scanner is open, or -905 when reading or writing the config
        // throws.
        int result = 0;

        // Reached from openScanner after a successful open, so this branch is taken only if the
        // field was cleared in between.
        if (scanner == null) {
            result = -912;
            errorMessage = "Not connected to scanner!";
        }
        else {
            // Any read is cancelled first so the new config is applied with no read in progress,
            // and the read is started again afterwards only when softTrigger is set.
            try {
                // Block preemtpively in case we are reading
                scanner.cancelRead();

                // Grab a copy of current config
                ScannerConfig config = scanner.getConfig();

                // Set decode params
                config.decoderParams.i2of5.length1 = 0;
                config.decoderParams.i2of5.length2 = 0;
                // Both UPC-E variants are set to report their check digit in the decoded data.
                config.decoderParams.upce0.reportCheckDigit = true;
                config.decoderParams.upce1.reportCheckDigit = true;

                // Set latest config
                scanner.setConfig(config);

                // Restart scan again if needed
                if (softTrigger) {
                    // The trigger type is set to HARD before read, matching how setTrigger and
                    // softScan restart a continuous read.
                    scanner.triggerType = Scanner.TriggerType.HARD;
                    scanner.read();
                }

            }
            catch (Exception e) {
                // Any EMDK exception from cancelRead, getConfig, setConfig or read ends up here,
                // and its text is appended after a line break.
                errorMessage = "Error enabling symbologies!\r\n" + StringUtils.exceptionText(e);
                result = -905;
            }
        }

        return result;
    }


    // ----------------------------------------------------------------------------
    // Close the target scanner then deallocte it
    // ----------------------------------------------------------------------------
    private int closeScanner() {
        // Nothing to do when no scanner is open; the method then returns 0.
        if (scanner != null) {

            // The steps run in order: stop any read, detach both listeners so no more events reach
            // this object, then disable the device.
            try {
                scanner.cancelRead();
                scanner.removeDataListener(this);
                scanner.removeStatusListener(this);
                scanner.disable();
            }
            catch (Exception e) {
                errorMessage = StringUtils.exceptionText(e);
                // On failure the scanner field is not cleared, so a later closeScanner or release
                // tries the whole sequence again.
                return -911;
            }

            // Cleared only after every step above succeeded.
            scanner = null;
        }

        return 0;
    }

    // ---------------------------------------------------------------------------
    // Place scanner into softtrigger mode
    // ---------------------------------------------------------------------------
    public int setTrigger(boolean trigger) {
        // Returns 0, -912 with no scanner, or -910 when read or cancelRead throws.
        int result = 0;

        if (scanner == null) {
            result = -912;
            errorMessage = "Not connected to scanner!";
            return result;
        }

        try {
            // The flag is stored before the scanner call, so it keeps the requested value even
            // when that call throws; with true, onStatus keeps restarting reads from then on.
            softTrigger = trigger;

            if (trigger) {
                // With true a continuous hard-trigger read is started; onStatus restarts it each
                // time the scanner goes idle.
                scanner.triggerType = Scanner.TriggerType.HARD;
                scanner.read();
            }
            else {
                // Clearing the flag first stops onStatus from restarting the read this cancel
                // ends.
                scanner.cancelRead();
            }
        }
        catch (Exception e) {
            result = -910;
            errorMessage = "Error enabling scanner!\r\n" + StringUtils.exceptionText(e);
        }

        return result;
    }


    // ---------------------------------------------------------------------------
    // While softtrigger is on, restart the read whenever the scanner goes idle.
    //
    // NOTE: Only need to restart when idle
    // ---------------------------------------------------------------------------
    @Override
    public void onStatus(StatusData statusData) {
        // Only IDLE is acted on; every other state falls through the switch and is ignored.
        StatusData.ScannerStates state = statusData.getState();

        switch (state) {
            // If we go idle, try and recover softtrigger
            case IDLE:
                // Example: with softTrigger on, a finished scan makes the scanner go IDLE, this
                // handler waits 100 ms on the listener thread and then calls read again, so
                // scanning continues without a new setTrigger call.
                if (softTrigger) {
                    // Wait a little before restarting the read
                    try {
                        Thread.sleep(100);
                    }
                    catch (Exception ignore) {}

                    // Restart
                    try {
                        // Checked a second time because setTrigger(false) or softScan may have
                        // cleared the flag during the pause; a read started after that would undo
                        // their cancel.
                        if (softTrigger) {
                            // Exceptions from read are swallowed, so a failed restart leaves the
                            // scanner idle until something calls read again.
                            scanner.read();
                        }
                    }
                    catch (Exception ignore) {
                    }
                }
                break;
        }
    }


    // ---------------------------------------------------------------------------
    // Get barcode and labeltype from the scanned data
    // ---------------------------------------------------------------------------
    @Override
    public void onData(ScanDataCollection scanDataCollection) {
        // Null collections and results other than SUCCESS are dropped without touching any state.
        if ((scanDataCollection == null) || (scanDataCollection.getResult() != ScannerResults.SUCCESS)) { return; }

        ArrayList<ScanDataCollection.ScanData> scanDataList = scanDataCollection.getScanData();

        // A collection can carry several items. On the targeted path only the first is delivered
        // and the rest are dropped by the return; on the other path each item is written in turn,
        // so the form ends up holding the last one.
        for (ScanDataCollection.ScanData scanData : scanDataList) {
            String dataString = scanData.getData();
            ScanDataCollection.LabelType labelType = scanData.getLabelType();

            // If targeted scan, set immediatley
            if (waitingForScan) {
                // waitingForScan is set by softScan before it waits and cleared by it afterwards.
                scannedData = dataString;
                scannedLabelType = labelTypeToCode(labelType);

                // Wake up blocked thread
                scanReceived.set(true);
                // scanReceived is set before notify so that softScan, whether woken by this notify
                // or by its timeout, sees the scan when it checks the flag. The monitor can only
                // be entered while softScan is inside wait, because softScan holds it until then.
                synchronized (scanLock) {
                    scanLock.notify();
                    return;
                }
            }
            else {
                // Non targeted scan goes into default source for further processing
                CDadosCarregados.currentForm.setValue(barcodeTarget,dataString, true, true, null);
                // The label type is written as text, for example "23" for a CODE128 scan, in the
                // field named by labelTypeTarget.
                CDadosCarregados.currentForm.setValue(labelTypeTarget,StringUtils.intToString(labelTypeToCode(labelType)), true, false, null);

                // Update values NOW since we are not blocked
                CDadosCarregados.currentForm.refresh();
            }
        }
    }

    // ---------------------------------------------------------------------------
    // See if we have a scan within time limit while soft triggering the gun
    //
    // softScan true  - scan with soft trigger
    // softScan false - scan with hard trigger
    //
    // Returns failure or the data, and the code translated from a EMDK LabelType
    // to the code passed back to the application.
    // Restores softtrigger to its previous state afterwards.
    // ---------------------------------------------------------------------------
    int softScan(int timeoutMilliseconds, boolean softScan,
                 StringHolder readData, IntHolder labelTypeCode) {
        // -903 is returned both when starting the read fails and when no scan arrives within the
        // timeout.
        int result = -903;

        // Saved so every exit path can put the flag back and, if it was on, restart the continuous
        // hard-trigger read.
        boolean previousSoftTrigger = softTrigger;

        if (scanner == null) {
            result = -912;
            errorMessage = "Not connected to scanner!";
            return result;
        }

        // Stop previous scan, dont care
        try {
            // Ends any continuous read started by setTrigger or onStatus, so the trigger type set
            // below takes effect on a fresh read.
            scanner.cancelRead();
        }
        catch (Exception ignore) {
        }

        // Start scan
        try {
            if (softScan) {
                // SOFT_ONCE fires the scanner once from software, with no trigger press needed.
                scanner.triggerType = Scanner.TriggerType.SOFT_ONCE;
            }
            else {
                // With the hard trigger the user must press it; softTrigger is forced on so
                // onStatus restarts the read if the scanner goes idle during the wait.
                scanner.triggerType = Scanner.TriggerType.HARD;

                // Enable softScan to catch the Status event in case the user screen taps the hard trigger
                softTrigger = true;
            }

            scanner.read();
        } catch (Exception e) {
            errorMessage = "Error starting softscan!\r\n" + StringUtils.exceptionText(e);

            // read failed, so the caller's continuous mode is restored before returning -903.
            try {
                // Restore softScan
                softTrigger = previousSoftTrigger;
                if (previousSoftTrigger) {
                    // Restore back to hard trigger and restart scan
                    scanner.triggerType = Scanner.TriggerType.HARD;
                    scanner.read();
                }
            }
            catch (Exception ignore) {
            }

            return result;
        }

        // Allocate waitlock then block until scan comes in, or timeout
        waitingForScan = true;
        // A fresh lock and flag per call, so a flag left true by an earlier call cannot look like
        // a new scan.
        this.scanLock = new Object();
        this.scanReceived = new AtomicBoolean(false);

        // The lock is held from here until wait releases it, which keeps onData from notifying
        // before this thread is waiting. Per Object.wait, a timeout of 0 waits until notified, and
        // a negative timeout throws IllegalArgumentException, which is swallowed, so the flag
        // check follows at once.
        synchronized(scanLock) {
            try {
                // Has a chance to wake up thread before we enter wait state possibly
                scanLock.wait(timeoutMilliseconds);
            }
            catch (Exception ignore) {
            }

            // If we still dont have data, then scan failed
            if (!scanReceived.get()) {
                // Restore softScan
                softTrigger = previousSoftTrigger;

                // A SOFT_ONCE read or a hard-trigger read still in progress is cancelled before
                // the caller's mode is restored.
                try {
                    scanner.cancelRead();
                }
                catch (Exception ignore) {
                }

                // Only callers that had a continuous read running get it restarted; otherwise the
                // scanner stays stopped.
                if (previousSoftTrigger) {
                    // Restore back to hard trigger and restart scan
                    try {
                        scanner.triggerType = Scanner.TriggerType.HARD;
                        scanner.read();
                    }
                    catch (Exception ignore) {
                    }
                }

                // Cleared so later scans go to the form again.
                waitingForScan = false;
                errorMessage = "Timeout waiting for scan!";
                return result;
            }
        }

        // Ok, we have data
        readData.value = scannedData;
        // readData and labelTypeCode receive the values onData stored before it set the flag; both
        // are left unchanged on every failure path.
        labelTypeCode.value = scannedLabelType;

        // Restore softScan
        softTrigger = previousSoftTrigger;

        // Cancelled so a hard-trigger read begun for this call does not go on delivering scans.
        try {
            scanner.cancelRead();
        }
        catch (Exception ignore) {
        }

        // Same restore as on the timeout path, so a caller using setTrigger(true) keeps scanning
        // after a targeted scan.
        if (previousSoftTrigger) {
            // Restore back to hard trigger and restart scan
            try {
                scanner.triggerType = Scanner.TriggerType.HARD;
                scanner.read();
            }
            catch (Exception ignore) {
            }
        }

        // Until this point onData still treats incoming scans as targeted, including any from the
        // read just restarted.
        waitingForScan = false;

        result = 0;
        return result;
    }


    // ----------------------------------------------------------------------------
    // Map from EMDK label type to the code we expect to pass back to application
    // ----------------------------------------------------------------------------
    private int labelTypeToCode(ScanDataCollection.LabelType labelType) {
        // Most results equal the ids that enableSymbologies accepts, e.g. CODE39 gives 13 and
        // UPCE1 gives 108. OCR, SIGNATURE, US4STATE, US4STATE_FICS and WEBCODE give -1 to -5, any
        // type not listed gives 0, COUPON and DATABAR_COUPON both give 102, and COMPOSITE_C and
        // ISBT128 both give 59.
        int labelTypeId;

        switch (labelType) {
            case AUSPOSTAL :
                labelTypeId = 65;
                break;

            case AZTEC :
                labelTypeId = 74;
                break;

            case BOOKLAND :
                labelTypeId = 60;
                break;

            case CANPOSTAL :
                labelTypeId = 64;
                break;

            case CHINESE_2OF5 :
                labelTypeId = 68;
                break;

            case CODABAR :
                labelTypeId = 19;
                break;

            case CODE11 :
                labelTypeId = 26;
                break;

            case CODE128 :
                labelTypeId = 23;
                break;

            case CODE32 :
                labelTypeId = 103;
                break;

            case CODE39 :
                labelTypeId = 13;
                break;

            case CODE93 :
                labelTypeId = 25;
                break;

            case COUPON :
                labelTypeId = 102;
                break;

            case COMPOSITE_AB :
                labelTypeId = 46;
                break;

            case COMPOSITE_C :
                labelTypeId = 59;
                break;

            case D2OF5 :
                labelTypeId = 16;
                break;

            case DATABAR_COUPON :
                labelTypeId = 102;
                break;

            case DATAMATRIX :
                labelTypeId = 40;
                break;

            case DUTCHPOSTAL :
                labelTypeId = 67;
                break;

            case EAN128 :
                labelTypeId = 34;
                break;

            case EAN13 :
                labelTypeId = 1;
                break;

            case EAN8 :
                labelTypeId = 2;
                break;

            case I2OF5 :
                labelTypeId = 15;
                break;

            case IATA2OF5 :
                labelTypeId = 101;
                break;

            case JAPPOSTAL :
                labelTypeId = 66;
                break;

            case KOREAN_3OF5 :
                labelTypeId = 69;
                break;

            case MATRIX_2OF5 :
                labelTypeId = 17;
                break;

            case MAXICODE :
                labelTypeId = 42;
                break;

            case MICROPDF :
                labelTypeId = 36;
                break;

            case MICROQR :
                labelTypeId = 107;
                break;

            case MSI :
                    labelTypeId = 21;
                break;

            case OCR :
                labelTypeId = -1;
                break;

            case GS1_DATABAR :
                labelTypeId = 37;
                break;

            case GS1_DATABAR_EXP :
                labelTypeId = 39;
                break;

            case GS1_DATABAR_LIM :
                labelTypeId = 38;
                break;

            case ISBT128 :
                labelTypeId = 59;
                break;

            case PDF417 :
                labelTypeId = 33;
                break;

            case QRCODE :
                labelTypeId = 41;
                break;

            case SIGNATURE :
                labelTypeId = -2;
                break;

            case TLC39 :
                labelTypeId = 70;
                break;

            case TRIOPTIC39 :
                labelTypeId = 71;
                break;

            case UKPOSTAL :
                labelTypeId = 106;
                break;

            case UPCA :
                labelTypeId = 3;
                break;

            case UPCE0 :
                labelTypeId = 4;
                break;

            case UPCE1 :
                labelTypeId = 108;
                break;

            case US4STATE :
                labelTypeId = - 3;
                break;

            case US4STATE_FICS :
                labelTypeId = -4;
                break;

            case USPLANET :
                labelTypeId = 62;
                break;

            case USPOSTNET :
                labelTypeId = 61;
                break;

            case WEBCODE :
                labelTypeId = -5;
                break;

            default :
                // Label types with no case of their own fall here and are reported as 0.
                labelTypeId = 0;
                break;
        }

        return labelTypeId;
    }


    // ---------------------------------------------------------------------------
    // Enable/Disable given scanner symbologies
    // id is the symbology code, passed in as array
    // ---------------------------------------------------------------------------
    int enableSymbologies(int[] ids, int listSize) {
        // Returns 0, -912 with no scanner, or -905 when any step throws; on -905 from the loop,
        // setConfig has not run, so the device keeps its old settings.
        int result = 0;

        if (scanner == null) {
            result = -912;
            errorMessage = "Not connected to scanner!";
        }
        else {
            // The config is rebuilt from a full reset: every flag listed below is switched off,
            // then only the requested ids switch theirs on, so listSize 0 leaves all of them
            // disabled. code39.fullAscii is not among the reset flags, so once set by id 13 it
            // stays set.
            try {
                // Block preemtpively in case we are reading
                scanner.cancelRead();

                // Grab a copy of current config
                ScannerConfig config = scanner.getConfig();

                // Turn off some by default
                config.decoderParams.ean13.enabled = false;
                config.decoderParams.ean8.enabled = false;
                config.decoderParams.upca.enabled = false;
                config.decoderParams.upce0.enabled = false;
                // The supplemental flags live in shared UPC/EAN parameters, so whichever id turns
                // one on applies it to every enabled UPC/EAN type.
                config.decoderParams.upcEanParams.supplemental2 = false;
                config.decoderParams.upcEanParams.supplemental5 = false;
                config.decoderParams.code39.enabled = false;
                config.decoderParams.i2of5.enabled = false;
                config.decoderParams.d2of5.enabled = false;
                config.decoderParams.matrix2of5.enabled = false;
                config.decoderParams.codaBar.enabled = false;
                config.decoderParams.msi.enabled = false;
                config.decoderParams.code128.enabled = false;
                config.decoderParams.code93.enabled = false;
                config.decoderParams.code11.enabled = false;
                config.decoderParams.pdf417.enabled = false;
                config.decoderParams.code128.enableEan128 = false;
                config.decoderParams.code128.enableIsbt128 = false;
                config.decoderParams.microPDF.enabled = false;
                config.decoderParams.gs1Databar.enabled = false;
                config.decoderParams.gs1DatabarLim.enabled = false;
                config.decoderParams.gs1DatabarExp.enabled = false;
                config.decoderParams.dataMatrix.enabled = false;
                config.decoderParams.qrCode.enabled = false;
                config.decoderParams.maxiCode.enabled = false;
                config.decoderParams.upcEanParams.booklandCode = false;
                config.decoderParams.usPostNet.enabled = false;
                config.decoderParams.usPlanet.enabled = false;
                config.decoderParams.canadianPostal.enabled = false;
                config.decoderParams.australianPostal.enabled = false;
                config.decoderParams.japanesePostal.enabled = false;
                config.decoderParams.dutchPostal.enabled = false;
                config.decoderParams.chinese2of5.enabled = false;
                config.decoderParams.korean3of5.enabled = false;
                config.decoderParams.tlc39.enabled = false;
                config.decoderParams.triOptic39.enabled = false;
                config.decoderParams.aztec.enabled = false;
                config.decoderParams.upcEanParams.couponCode = false;
                config.decoderParams.microQR.enabled = false;
                config.decoderParams.upce1.enabled = false;

                // Now enable what we need
                for (int ix = 0; ix < listSize; ix++) {
                    // Only the first listSize entries are read; a listSize above ids.length throws
                    // out of bounds, which the catch turns into -905. Unknown ids, and 59, match
                    // no case and are ignored. Example: ids {5, 2} enables EAN-13, EAN-8 and
                    // supplemental2, and readEnabledSymbologies then reports 1, 5, 2, 6.
                    switch (ids[ix]) {
                        case 1:
                            config.decoderParams.ean13.enabled = true;
                            break;

                        case 2:
                            config.decoderParams.ean8.enabled = true;
                            break;

                        case 3:
                            config.decoderParams.upca.enabled = true;
                            break;

                        case 4:
                            config.decoderParams.upce0.enabled = true;
                            break;

                        case 5:
                            config.decoderParams.ean13.enabled = true;
                            config.decoderParams.upcEanParams.supplemental2 = true;
                            break;

                        case 6:
                            config.decoderParams.ean8.enabled = true;
                            config.decoderParams.upcEanParams.supplemental2 = true;
                            break;

                        case 7:
                            config.decoderParams.upca.enabled = true;
                            config.decoderParams.upcEanParams.supplemental2 = true;
                            break;

                        case 8:
                            config.decoderParams.upce0.enabled = true;
                            config.decoderParams.upcEanParams.supplemental2 = true;
                            break;

                        case 9:
                            config.decoderParams.ean13.enabled = true;
                            config.decoderParams.upcEanParams.supplemental5 = true;
                            break;

                        case 10:
                            config.decoderParams.ean8.enabled = true;
                            config.decoderParams.upcEanParams.supplemental5 = true;
                            break;

                        case 11:
                            config.decoderParams.upca.enabled = true;
                            config.decoderParams.upcEanParams.supplemental5 = true;
                            break;

                        case 12:
                            config.decoderParams.upce0.enabled = true;
                            config.decoderParams.upcEanParams.supplemental5 = true;
                            break;

                        // 13 turns on full ASCII along with Code 39; 29 turns on Code 39 alone.
                        case 13:
                            config.decoderParams.code39.enabled = true;
                            config.decoderParams.code39.fullAscii = true;
                            break;

                        case 15:
                            config.decoderParams.i2of5.enabled = true;
                            break;

                        case 16:
                            config.decoderParams.d2of5.enabled = true;
                            break;

                        case 17:
                            config.decoderParams.matrix2of5.enabled = true;
                            break;

                        case 19:
                            config.decoderParams.codaBar.enabled = true;
                            break;

                        case 21:
                            config.decoderParams.msi.enabled = true;
                            break;

                        case 23:
                            config.decoderParams.code128.enabled = true;
                            break;

                        case 25:
                            config.decoderParams.code93.enabled = true;
                            break;

                        case 26:
                            config.decoderParams.code11.enabled = true;
                            break;

                        case 29:
                            config.decoderParams.code39.enabled = true;
                            break;

                        case 33:
                            config.decoderParams.pdf417.enabled = true;
                            break;

                        case 34:
                            config.decoderParams.code128.enableEan128 = true;
                            break;

                        case 35:
                            config.decoderParams.code128.enableIsbt128 = true;
                            break;

                        case 36:
                            config.decoderParams.microPDF.enabled = true;
                            break;

                        case 37:
                            config.decoderParams.gs1Databar.enabled = true;
                            break;

                        case 38:
                            config.decoderParams.gs1DatabarLim.enabled = true;
                            break;

                        case 39:
                            config.decoderParams.gs1DatabarExp.enabled = true;
                            break;

                        case 40:
                            config.decoderParams.dataMatrix.enabled = true;
                            break;

                        case 41:
                            config.decoderParams.qrCode.enabled = true;
                            break;

                        case 42:
                            config.decoderParams.maxiCode.enabled = true;
                            break;

                        case 60:
                            // 60 turns on EAN-13 as well, since the Bookland flag is a UPC/EAN
                            // parameter.
                            config.decoderParams.ean13.enabled = true;
                            config.decoderParams.upcEanParams.booklandCode = true;
                            break;

                        case 61:
                            config.decoderParams.usPostNet.enabled = true;
                            break;

                        case 62:
                            config.decoderParams.usPlanet.enabled = true;
                            break;

                        case 64:
                            config.decoderParams.canadianPostal.enabled = true;
                            break;

                        case 65:
                            config.decoderParams.australianPostal.enabled = true;
                            break;

                        case 66:
                            config.decoderParams.japanesePostal.enabled = true;
                            break;

                        case 67:
                            config.decoderParams.dutchPostal.enabled = true;
                            break;

                        case 68:
                            config.decoderParams.chinese2of5.enabled = true;
                            break;

                        case 69:
                            config.decoderParams.korean3of5.enabled = true;
                            break;

                        case 70:
                            config.decoderParams.tlc39.enabled = true;
                            break;

                        case 71:
                            config.decoderParams.triOptic39.enabled = true;
                            break;

                        case 74:
                            config.decoderParams.aztec.enabled = true;
                            break;

                        // 102 only sets the coupon flag; it enables no base symbology.
                        case 102:
                            config.decoderParams.upcEanParams.couponCode = true;
                            break;

                        case 107:
                            config.decoderParams.microQR.enabled = true;
                            break;

                        case 108:
                            config.decoderParams.upce1.enabled = true;
                            break;

                        case 109:
                            config.decoderParams.upce1.enabled = true;
                            config.decoderParams.upcEanParams.supplemental2 = true;
                            break;

                        case 110:
                            config.decoderParams.upce1.enabled = true;
                            config.decoderParams.upcEanParams.supplemental5 = true;
                            break;

                    }
                }

                // Set latest config
                scanner.setConfig(config);

                // Restart scan again if needed
                if (softTrigger) {
                    // The continuous read is restarted here exactly as in configureDecoder.
                    scanner.triggerType = Scanner.TriggerType.HARD;
                    scanner.read();
                }

            }
            catch (Exception e) {
                errorMessage = "Error enabling symbologies!\r\n" + StringUtils.exceptionText(e);
                result = -905;
            }
        }

        return result;
    }


    // ---------------------------------------------------------------------------
    // Get id list of enabled scanner symbologies
    // ---------------------------------------------------------------------------
    int readEnabledSymbologies(EnabledSymbologies ids, IntHolder listSize) {
        // Returns 0, -912 with no scanner, or -905 when reading the config throws; ids and
        // listSize are only written on success.
        int result = 0;

        if (scanner == null) {
            result = -912;
            errorMessage = "Not connected to scanner!";
        }
        else {
            try {
                // At most 48 codes can be written (12 for the four EAN/UPC groups, 33 single
                // flags, 3 for UPC-E1), so 128 entries never overflow. Unused slots stay 0, and
                // listSize gives the count.
                int[] list = new int[128];
                int ix = 0;

                // Grab a copy of current config
                ScannerConfig config = scanner.getConfig();

                // Add enabled items to output list
                if (config.decoderParams.ean13.enabled) {
                    // Codes are emitted in a fixed order, each base followed by its supplemental
                    // codes. Example: EAN-13 and UPC-A on with supplemental5 gives [1, 9, 3, 11]
                    // and listSize 4.
                    list[ix] = 1;
                    ix++;
                    // Because the supplemental flags are shared, the supplemental code is reported
                    // under every enabled UPC/EAN base, not only the one whose id enabled it.
                    if (config.decoderParams.upcEanParams.supplemental2) {
                        list[ix] = 5;
                        ix++;
                    }
                    if (config.decoderParams.upcEanParams.supplemental5) {
                        list[ix] = 9;
                        ix++;
                    }
                }

                if (config.decoderParams.ean8.enabled) {
                    list[ix] = 2;
                    ix++;
                    if (config.decoderParams.upcEanParams.supplemental2) {
                        list[ix] = 6;
                        ix++;
                    }
                    if (config.decoderParams.upcEanParams.supplemental5) {
                        list[ix] = 10;
                        ix++;
                    }
                }

                if (config.decoderParams.upca.enabled) {
                    list[ix] = 3;
                    ix++;
                    if (config.decoderParams.upcEanParams.supplemental2) {
                        list[ix] = 7;
                        ix++;
                    }
                    if (config.decoderParams.upcEanParams.supplemental5) {
                        list[ix] = 11;
                        ix++;
                    }
                }

                if (config.decoderParams.upce0.enabled) {
                    list[ix] = 4;
                    ix++;
                    if (config.decoderParams.upcEanParams.supplemental2) {
                        list[ix] = 8;
                        ix++;
                    }
                    if (config.decoderParams.upcEanParams.supplemental5) {
                        list[ix] = 12;
                        ix++;
                    }
                }

                // Code 39 is always reported as 13, whatever fullAscii is, so an earlier
                // enableSymbologies call with id 29 reads back as 13.
                if (config.decoderParams.code39.enabled) {
                    list[ix] = 13;
                    ix++;
                }

                if (config.decoderParams.i2of5.enabled) {
                    list[ix] = 15;
                    ix++;
                }

                if (config.decoderParams.d2of5.enabled) {
                    list[ix] = 16;
                    ix++;
                }

                if (config.decoderParams.matrix2of5.enabled) {
                    list[ix] = 17;
                    ix++;
                }

                if (config.decoderParams.codaBar.enabled) {
                    list[ix] = 19;
                    ix++;
                }

                if (config.decoderParams.msi.enabled) {
                    list[ix] = 21;
                    ix++;
                }

                if (config.decoderParams.code128.enabled) {
                    list[ix] = 23;
                    ix++;
                }

                if (config.decoderParams.code93.enabled) {
                    list[ix] = 25;
                    ix++;
                }

                if (config.decoderParams.code11.enabled) {
                    list[ix] = 26;
                    ix++;
                }

                if (config.decoderParams.pdf417.enabled) {
                    list[ix] = 33;
                    ix++;
                }

                if (config.decoderParams.code128.enableEan128) {
                    list[ix] = 34;
                    ix++;
                }

                if (config.decoderParams.code128.enableIsbt128) {
                    list[ix] = 35;
                    ix++;
                }

                if (config.decoderParams.microPDF.enabled) {
                    list[ix] = 36;
                    ix++;
                }

                if (config.decoderParams.gs1Databar.enabled) {
                    list[ix] = 37;
                    ix++;
                }

                if (config.decoderParams.gs1DatabarLim.enabled) {
                    list[ix] = 38;
                    ix++;
                }

                if (config.decoderParams.gs1DatabarExp.enabled) {
                    list[ix] = 39;
                    ix++;
                }

                if (config.decoderParams.dataMatrix.enabled) {
                    list[ix] = 40;
                    ix++;
                }

                if (config.decoderParams.qrCode.enabled) {
                    list[ix] = 41;
                    ix++;
                }

                if (config.decoderParams.maxiCode.enabled) {
                    list[ix] = 42;
                    ix++;
                }

                // Bookland is reported as 60 from its own flag, separately from the EAN-13 entry
                // that enabling it also produced.
                if (config.decoderParams.upcEanParams.booklandCode) {
                    list[ix] = 60;
                    ix++;
                }

                if (config.decoderParams.usPostNet.enabled) {
                    list[ix] = 61;
                    ix++;
                }

                if (config.decoderParams.usPlanet.enabled) {
                    list[ix] = 62;
                    ix++;
                }

                if (config.decoderParams.canadianPostal.enabled) {
                    list[ix] = 64;
                    ix++;
                }

                if (config.decoderParams.australianPostal.enabled) {
                    list[ix] = 65;
                    ix++;
                }

                if (config.decoderParams.japanesePostal.enabled) {
                    list[ix] = 66;
                    ix++;
                }

                if (config.decoderParams.dutchPostal.enabled) {
                    list[ix] = 67;
                    ix++;
                }

                if (config.decoderParams.chinese2of5.enabled) {
                    list[ix] = 68;
                    ix++;
                }

                if (config.decoderParams.korean3of5.enabled) {
                    list[ix] = 69;
                    ix++;
                }

                if (config.decoderParams.tlc39.enabled) {
                    list[ix] = 70;
                    ix++;
                }

                if (config.decoderParams.triOptic39.enabled) {
                    list[ix] = 71;
                    ix++;
                }

                if (config.decoderParams.aztec.enabled) {
                    list[ix] = 74;
                    ix++;
                }

                if (config.decoderParams.upcEanParams.couponCode) {
                    list[ix] = 102;
                    ix++;
                }

                if (config.decoderParams.microQR.enabled) {
                    list[ix] = 107;
                    ix++;
                }

                if (config.decoderParams.upce1.enabled) {
                    list[ix] = 108;
                    ix++;
                    if (config.decoderParams.upcEanParams.supplemental2) {
                        list[ix] = 109;
                        ix++;
                    }
                    if (config.decoderParams.upcEanParams.supplemental5) {
                        list[ix] = 110;
                        ix++;
                    }
                }

                // Return list info
                ids.value = list;
                // listSize tells the caller how many leading entries of the returned array are
                // meaningful.
                listSize.value = ix;
            }
            catch (Exception e) {
                errorMessage = "Error enabling symbologies!\r\n" + StringUtils.exceptionText(e);
                result = -905;
            }
        }

        return result;
    }







    // ---------------------------------------------------------------------------
    // Open the EMDK manager and get the barcode manager
    //   Returns an error if manager can't be opened
    // ---------------------------------------------------------------------------
    private int initEmdkManager(Context appContext) {
        // Unlike connect, this leaves any earlier manager alone and opens no scanner: it only
        // waits for the manager and fetches barcodeManager, returning 0 or -908.
        int result = -908;
        // Resetting the shared static flag also affects any other instance polling it at the same
        // moment.
        ready = 0;

        // The EMDKManager object will be created and returned via callback in
        //   onOpened
        EMDKResults results = EMDKManager.getEMDKManager(appContext, this);

        // Check the return status of EMDKManager object creation event
        if (results.statusCode == EMDKResults.STATUS_CODE.SUCCESS) {

            // Wait until manager opened
            while (true) {
                // No time limit: the loop returns only once ready becomes non-zero, calling
                // sleepQuietly(250) between checks.
                if (ready != 0) {
                    break;
                }
                StringUtils.sleepQuietly(250);
            }

            // Covers ready being set while no manager is stored.
            if (emdkManager == null) {
                result = -908;
                errorMessage = "Error initializing EMDKManager!";
                return result;
            }

            // Get the feature object such as BarcodeManager object for accessing the
            //   scanner device
            barcodeManager = (BarcodeManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);
            // Success is reported only after barcodeManager has been fetched, since
            // buildScannerList needs it.
            result = 0;
        }
        else {
            // result still holds -908 from its initial value.
            errorMessage = "Error initializing EMDKManager!";
        }

        return result;
    }


    // ---------------------------------------------------------------------------
    // Creates scanner list of all devices, separated by the delimiter
    // ---------------------------------------------------------------------------
    private int buildScannerList(
            StringHolder deviceNames,
            StringHolder displayNames,
            IntHolder deviceCount,
            String delimString,
            StringHolder errorMessage) {

        // Retrieve the information for all supported devices
        List<ScannerInfo> deviceList = barcodeManager.getSupportedDevicesInfo();
        // All outputs are reset first, so an empty device list yields two empty strings and a
        // count of 0, still with result 0.
        deviceNames.value = "";
        displayNames.value = "";
        deviceCount.value = 0;

        if (deviceList.size() != 0) {
            for (ScannerInfo info : deviceList) {
                // The delimiter goes before every entry except the first. Example: devices A, B
                // and C with ";" give "A;B;C" in both strings and a count of 3.
                if (deviceCount.value > 0) {
                    deviceNames.value += delimString;
                    displayNames.value += delimString;
                }
                deviceNames.value += info.getFriendlyName();
                // displayNames is built from the same friendly names, so both strings come out
                // identical.
                displayNames.value += info.getFriendlyName();
                deviceCount.value++;
            }

            // Both branches return 0, so listScanners never takes its error branch after this
            // call.
            return 0;
        }

        return 0;
    }


    // ---------------------------------------------------------------------------
    // Load list with scanners, get friendly name
    // Uses the existing scanner object if there is one, otherwise a local one
    //    that is released afterwards.
    // ---------------------------------------------------------------------------
    public static int listScanners(Context appContext, StringHolder deviceNames, StringHolder displayNames,
                                   IntHolder deviceCount, String delimString, StringHolder errorMessage) {
        // dont create new one if one already exists, otherwise create a local one
        BarcodeScanner oScanner = CDadosCarregados.barcodeScanner;
        // Returns 0 on success or -908 when a temporary instance cannot get a manager, in which
        // case errorMessage receives its text.
        int result;

        // With no shared instance a temporary one is made; only its manager is opened, no scanner
        // device.
        if (oScanner == null) {
            oScanner = new BarcodeScanner();
            result = oScanner.initEmdkManager(appContext);
            if (result != 0) {
                errorMessage.value = oScanner.errorMessage;
                return result;
            }
        }

        // Runs on the shared instance when one exists, using that instance's barcodeManager.
        result = oScanner.buildScannerList(deviceNames, displayNames, deviceCount, delimString, errorMessage);

        if (result != 0) {
            errorMessage.value = oScanner.errorMessage;
        }

        // Release the manager if it was created locally
        if (CDadosCarregados.barcodeScanner == null) {
            // Reached when the shared instance is null, as when the temporary one was made above,
            // so its manager is released; a shared instance keeps its manager.
            oScanner.release();
        }

        // result is the value from buildScannerList here, since the init failure has already
        // returned.
        return result;
    }

}
