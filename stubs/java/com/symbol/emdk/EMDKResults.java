// Stand-in for the Zebra EMDK class com.symbol.emdk.EMDKResults (vendor jar, not served anywhere);
// only the status code BarcodeScanner checks.
package com.symbol.emdk;

public class EMDKResults {
    public enum STATUS_CODE {
        SUCCESS
    }

    public STATUS_CODE statusCode;

    EMDKResults(STATUS_CODE statusCode) {
        this.statusCode = statusCode;
    }
}
