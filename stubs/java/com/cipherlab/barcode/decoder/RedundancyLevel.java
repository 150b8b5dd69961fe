// Stand-in for the CipherLab barcode SDK enum RedundancyLevel (vendor jar, not served anywhere); only the
// constants ScannerManager uses.
package com.cipherlab.barcode.decoder;

public enum RedundancyLevel {
    One, Two, Three, Four
}
