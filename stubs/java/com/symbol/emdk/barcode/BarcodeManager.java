// Stand-in for the Zebra EMDK class com.symbol.emdk.barcode.BarcodeManager (vendor jar, not served
// anywhere); only the members BarcodeScanner uses. The device has one scanner, its default one.
package com.symbol.emdk.barcode;

import java.util.Collections;
import java.util.List;

public class BarcodeManager {
    private final ScannerInfo scanner = new ScannerInfo();

    public List<ScannerInfo> getSupportedDevicesInfo() {
        return Collections.singletonList(scanner);
    }

    /**
     * Unlike EMDK, info is ignored here.
     */
    public Scanner getDevice(ScannerInfo info) {
        return new Scanner();
    }
}
