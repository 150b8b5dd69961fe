// Stand-in for the CipherLab barcode SDK enum ClResult (vendor jar, not served anywhere); only the
// constants ScannerManager uses.
package com.cipherlab.barcode.decoder;

public enum ClResult {
    S_OK
}
