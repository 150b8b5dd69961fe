// Stand-in for the CipherLab barcode SDK symbology settings class GS1DataBarExpanded (vendor jar, not served
// anywhere); only the fields ScannerManager reads and writes.
package com.cipherlab.barcode.decoderparams;

import com.cipherlab.barcode.decoder.Enable_State;

public class GS1DataBarExpanded {
    public Enable_State enable;
}
