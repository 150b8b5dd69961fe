// Stand-in for the CipherLab barcode SDK symbology settings class Ean8 (vendor jar, not served
// anywhere); only the fields ScannerManager reads and writes.
package com.cipherlab.barcode.decoderparams;

import com.cipherlab.barcode.decoder.AddonsType;
import com.cipherlab.barcode.decoder.Enable_State;

public class Ean8 {
    public Enable_State enable, transmitCheckDigit;
    public AddonsType addon2, addon5;
}
