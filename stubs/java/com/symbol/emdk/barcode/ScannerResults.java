// Stand-in for the Zebra EMDK enum com.symbol.emdk.barcode.ScannerResults (vendor jar, not served
// anywhere); only the constant BarcodeScanner checks.
package com.symbol.emdk.barcode;

public enum ScannerResults {
    /**
     * Only SUCCESS here; EMDK has failure codes too.
     */
    SUCCESS
}
