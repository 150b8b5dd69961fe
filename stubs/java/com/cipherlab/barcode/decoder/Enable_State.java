// Stand-in for the CipherLab barcode SDK enum Enable_State (vendor jar, not served anywhere); only the
// constants ScannerManager uses.
package com.cipherlab.barcode.decoder;

public enum Enable_State {
    TRUE, FALSE
}
