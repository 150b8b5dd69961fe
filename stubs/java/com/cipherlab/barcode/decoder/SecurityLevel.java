// Stand-in for the CipherLab barcode SDK enum SecurityLevel (vendor jar, not served anywhere); only the
// constants ScannerManager uses.
package com.cipherlab.barcode.decoder;

public enum SecurityLevel {
    Zero, One, Two, Three
}
