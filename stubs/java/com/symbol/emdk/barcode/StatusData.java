// Stand-in for the Zebra EMDK class com.symbol.emdk.barcode.StatusData (vendor jar, not served
// anywhere); only the state BarcodeScanner reads.
package com.symbol.emdk.barcode;

public class StatusData {
    public enum ScannerStates {
        /**
         * Only IDLE here; EMDK has more states.
         */
        IDLE
    }

    private final ScannerStates state;

    StatusData(ScannerStates state) {
        this.state = state;
    }

    public ScannerStates getState() {
        return state;
    }
}
