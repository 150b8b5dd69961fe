// Stand-in for the CipherLab barcode SDK enum UpcMode (vendor jar, not served anywhere); only the
// constants ScannerManager uses.
package com.cipherlab.barcode.decoder;

public enum UpcMode {
    NeverLinksUPC, Auto, AlwaysLinksUPC
}
