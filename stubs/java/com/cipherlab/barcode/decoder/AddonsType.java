// Stand-in for the CipherLab barcode SDK enum AddonsType (vendor jar, not served anywhere); only the
// constants ScannerManager uses.
package com.cipherlab.barcode.decoder;

public enum AddonsType {
    IgnoresAddons, AutoDiscriminate
}
