// Stand-in for the CipherLab barcode SDK enum BcReaderType (vendor jar, not served anywhere); only
// the reader models ScannerManager names, numbered in this order by value().
package com.cipherlab.barcode.decoder;

public enum BcReaderType {
    CL_1D_SM1, Moto_1D_SE955, Moto_1D_SE965, Moto_2D_4500;

    public int value() {
        return ordinal();
    }
}
