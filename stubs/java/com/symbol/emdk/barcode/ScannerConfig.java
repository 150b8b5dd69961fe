// Stand-in for the Zebra EMDK class com.symbol.emdk.barcode.ScannerConfig (vendor jar, not served
// anywhere); only the decoder parameters BarcodeScanner reads and writes. The nested type names are
// the stand-in's own (the app never names them).
package com.symbol.emdk.barcode;

public class ScannerConfig {
    public static class Decoder {
        public boolean enabled;
    }

    public static class I2of5 extends Decoder {
        public int length1, length2;
    }

    public static class UpcE extends Decoder {
        public boolean reportCheckDigit;
    }

    public static class Code39 extends Decoder {
        public boolean fullAscii;
    }

    public static class Code128 extends Decoder {
        public boolean enableEan128, enableIsbt128;
    }

    public static class UpcEanParams {
        public boolean supplemental2, supplemental5, booklandCode, couponCode;
    }

    public static class DecoderParams {
        public final Decoder ean13 = new Decoder(), ean8 = new Decoder(), upca = new Decoder(),
            d2of5 = new Decoder(), matrix2of5 = new Decoder(), codaBar = new Decoder(), msi = new Decoder(),
            code93 = new Decoder(), code11 = new Decoder(), pdf417 = new Decoder(), microPDF = new Decoder(),
            gs1Databar = new Decoder(), gs1DatabarLim = new Decoder(), gs1DatabarExp = new Decoder(),
            dataMatrix = new Decoder(), qrCode = new Decoder(), maxiCode = new Decoder(),
            usPostNet = new Decoder(), usPlanet = new Decoder(), canadianPostal = new Decoder(),
            australianPostal = new Decoder(), japanesePostal = new Decoder(), dutchPostal = new Decoder(),
            chinese2of5 = new Decoder(), korean3of5 = new Decoder(), tlc39 = new Decoder(),
            triOptic39 = new Decoder(), aztec = new Decoder(), microQR = new Decoder();
        public final I2of5 i2of5 = new I2of5();
        public final UpcE upce0 = new UpcE(), upce1 = new UpcE();
        public final Code39 code39 = new Code39();
        public final Code128 code128 = new Code128();
        public final UpcEanParams upcEanParams = new UpcEanParams();
    }

    /**
     * Every decoder here starts disabled, with lengths of 0 and flags false, whereas a real
     * scanner's config holds the device's current settings.
     */
    public final DecoderParams decoderParams = new DecoderParams();
}
