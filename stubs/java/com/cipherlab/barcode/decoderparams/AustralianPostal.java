// Stand-in for the CipherLab barcode SDK symbology settings class AustralianPostal (vendor jar, not served
// anywhere); only the fields ScannerManager reads and writes.
package com.cipherlab.barcode.decoderparams;

import com.cipherlab.barcode.decoder.Enable_State;

public class AustralianPostal {
    public Enable_State enable;
}
