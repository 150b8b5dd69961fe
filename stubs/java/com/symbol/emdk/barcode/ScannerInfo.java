// Stand-in for the Zebra EMDK class com.symbol.emdk.barcode.ScannerInfo (vendor jar, not served
// anywhere); only the members BarcodeScanner uses. It describes the stand-in's one scanner.
package com.symbol.emdk.barcode;

public class ScannerInfo {
    /**
     * Fixed true here.
     */
    public boolean isDefaultScanner() {
        return true;
    }

    public String getFriendlyName() {
        return "Stand-in scanner";
    }
}
