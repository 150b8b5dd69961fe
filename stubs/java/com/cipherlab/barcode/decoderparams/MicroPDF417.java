// Stand-in for the CipherLab barcode SDK symbology settings class MicroPDF417 (vendor jar, not served
// anywhere); only the fields ScannerManager reads and writes.
package com.cipherlab.barcode.decoderparams;

import com.cipherlab.barcode.decoder.Enable_State;

public class MicroPDF417 {
    public Enable_State enable, code128Emulation;
}
