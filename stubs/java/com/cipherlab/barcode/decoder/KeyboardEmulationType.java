// Stand-in for the CipherLab barcode SDK enum KeyboardEmulationType (vendor jar, not served anywhere); only the
// constants ScannerManager uses.
package com.cipherlab.barcode.decoder;

public enum KeyboardEmulationType {
    None
}
