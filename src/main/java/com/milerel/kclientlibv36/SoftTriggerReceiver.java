/*
 * Receives the scanner service's broadcasts and routes decoded barcode data by whether a scan is
 * being awaited. When scanner.waitingForScan is set, the data and its symbology go into
 * scannedData and scannedSymbology, scanDone is set and one thread waiting on scanLock is woken.
 * Otherwise pass-data results are written into the current form under scanner.lastStatus and
 * scanner.lastResult and the form is refreshed. A service-connected broadcast sets the static
 * ScannerManager.scanStatus to 1.
 */
package com.milerel.kclientlibv36;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SoftTriggerReceiver extends BroadcastReceiver {
    final ScannerManager scanner;

    SoftTriggerReceiver(ScannerManager scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP")) {
            if (scanner.waitingForScan) {
                //get Barcode data
                scanner.scannedData = intent.getStringExtra("Decoder_Data");
                scanner.scannedSymbology = "";
                // Text before the first colon is taken as the symbology and the rest as data, so
                // "QR:ABC" gives symbology "QR" and data "ABC"; with no colon the symbology stays
                // empty.
                int pos = scanner.scannedData.indexOf(':');
                if (pos >= 0) {
                    scanner.scannedSymbology = StringUtils.left(scanner.scannedData, pos);
                    scanner.scannedData = StringUtils.substringFrom(scanner.scannedData, pos + 1);
                }
                // Set before notify, so a waiter that rechecks scanDone still sees the scan even
                // if it starts waiting after the notify.
                scanner.scanDone.set(true);
                synchronized (scanner.scanLock) {
                    scanner.scanLock.notify();
                }
            } else {
                // No one is waiting, so the same colon split is done on locals and the result goes
                // to the form instead.
                String s1 = intent.getStringExtra("Decoder_Data");
                String s2 = "";
                int pos = s1.indexOf(':');
                if (pos >= 0) {
                    s2 = StringUtils.left(s1, pos);
                    s1 = StringUtils.substringFrom(s1, pos + 1);
                }
                // Data goes under scanner.lastStatus and the numeric symbology code under
                // scanner.lastResult, with one refresh after both writes.
                CDadosCarregados.currentForm.setValue(scanner.lastStatus, s1, true, true, null);
                // An empty s2, from data without a colon, is still passed on for lookup.
                int symbology = scanner.getSymbologyCode(s2);
                CDadosCarregados.currentForm.setValue(scanner.lastResult, StringUtils.intToString(symbology), true, false, null);
                CDadosCarregados.currentForm.refresh();
            }
        } else if (intent.getAction().equals("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA")) {
            // Soft-trigger data is used only while a scan is awaited; otherwise the broadcast is
            // dropped.
            if (scanner.waitingForScan) {
                scanner.scannedData = intent.getStringExtra("Decoder_Data");
                scanner.scannedSymbology = "";
                int pos = scanner.scannedData.indexOf(':');
                if (pos >= 0) {
                    scanner.scannedSymbology = StringUtils.left(scanner.scannedData, pos);
                    scanner.scannedData = StringUtils.substringFrom(scanner.scannedData, pos + 1);
                }
                scanner.scanDone.set(true);
                synchronized (scanner.scanLock) {
                    scanner.scanLock.notify();
                }
            }
        } else if (intent.getAction().equals("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED")) {
            // Static, so every ScannerManager sees the connected state once the service reports
            // it.
            ScannerManager.scanStatus = 1;
        }
    }
}
