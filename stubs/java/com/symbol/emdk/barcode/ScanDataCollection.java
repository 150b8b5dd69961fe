// Stand-in for the Zebra EMDK class com.symbol.emdk.barcode.ScanDataCollection (vendor jar, not
// served anywhere); only the members BarcodeScanner uses, with the label types its switch names.
package com.symbol.emdk.barcode;

import java.util.ArrayList;

public class ScanDataCollection {
    public enum LabelType {
        AUSPOSTAL, AZTEC, BOOKLAND, CANPOSTAL, CHINESE_2OF5, CODABAR, CODE11, CODE128, CODE32, CODE39,
        CODE93, COUPON, COMPOSITE_AB, COMPOSITE_C, D2OF5, DATABAR_COUPON, DATAMATRIX, DUTCHPOSTAL,
        EAN128, EAN13, EAN8, I2OF5, IATA2OF5, JAPPOSTAL, KOREAN_3OF5, MATRIX_2OF5, MAXICODE, MICROPDF,
        MICROQR, MSI, OCR, GS1_DATABAR, GS1_DATABAR_EXP, GS1_DATABAR_LIM, ISBT128, PDF417, QRCODE,
        SIGNATURE, TLC39, TRIOPTIC39, UKPOSTAL, UPCA, UPCE0, UPCE1, US4STATE, US4STATE_FICS, USPLANET,
        USPOSTNET, WEBCODE
    }

    public static class ScanData {
        private final String data;
        private final LabelType labelType;

        public ScanData(String data, LabelType labelType) {
            this.data = data;
            this.labelType = labelType;
        }

        public String getData() {
            return data;
        }

        public LabelType getLabelType() {
            return labelType;
        }
    }

    private final ArrayList<ScanData> scanData = new ArrayList<ScanData>();

    ScanDataCollection(ScanData data) {
        scanData.add(data);
    }

    /**
     * This stub always answers SUCCESS, whereas the EMDK collection reports the read's own
     * ScannerResults code, which may be a failure.
     */
    public ScannerResults getResult() {
        return ScannerResults.SUCCESS;
    }

    public ArrayList<ScanData> getScanData() {
        return scanData;
    }
}
