// Stand-in for the CipherLab barcode SDK enum Preamble (vendor jar, not served anywhere); only the
// constants ScannerManager uses.
package com.cipherlab.barcode.decoder;

public enum Preamble {
    None, SysNumOnly, SysNumAndCtyCode
}
