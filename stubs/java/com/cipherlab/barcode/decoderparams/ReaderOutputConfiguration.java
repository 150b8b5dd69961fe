// Stand-in for the CipherLab barcode SDK class ReaderOutputConfiguration (vendor jar, not served
// anywhere); only the fields ScannerManager sets.
package com.cipherlab.barcode.decoderparams;

import com.cipherlab.barcode.decoder.Enable_State;
import com.cipherlab.barcode.decoder.KeyboardEmulationType;

public class ReaderOutputConfiguration {
    public KeyboardEmulationType enableKeyboardEmulation;
    public Enable_State showCodeType, showCodeLen;
    public String szPrefixCode, szSuffixCode;
    public char useDelim;
}
