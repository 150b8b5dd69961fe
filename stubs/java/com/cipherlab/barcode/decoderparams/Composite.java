// Stand-in for the CipherLab barcode SDK symbology settings class Composite (vendor jar, not served
// anywhere); only the fields ScannerManager reads and writes.
package com.cipherlab.barcode.decoderparams;

import com.cipherlab.barcode.decoder.Enable_State;
import com.cipherlab.barcode.decoder.UpcMode;

public class Composite {
    public Enable_State enableCc_C, enableCc_AB, enableTlc39, enableEmulationMode;
    public UpcMode enableUpcMode;
}
