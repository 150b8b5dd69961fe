// Stand-in for the CipherLab barcode SDK enum TriggerType (vendor jar, not served anywhere); only the
// constants ScannerManager uses.
package com.cipherlab.barcode.decoder;

public enum TriggerType {
    LevelMode, ContinuousMode
}
