// Stand-in for the CipherLab barcode SDK symbology settings class UpcE1 (vendor jar, not served
// anywhere); only the fields ScannerManager reads and writes.
package com.cipherlab.barcode.decoderparams;

import com.cipherlab.barcode.decoder.AddonsType;
import com.cipherlab.barcode.decoder.Enable_State;
import com.cipherlab.barcode.decoder.Preamble;

public class UpcE1 {
    public Enable_State enable, transmitCheckDigit, convertToUpcA;
    public AddonsType addon2, addon5;
    public Preamble transmitSystemNumber;
}
