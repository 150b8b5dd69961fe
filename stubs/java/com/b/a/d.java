// Stand-in for the obfuscated Intermec AIDC SDK class com.b.a.d (vendor jar, not served anywhere):
// the barcode event ScannerController2 reads, a() the barcode text, b() the symbology id as text.
package com.b.a;

public class d {
    private final String barcode, symbologyId;

    public d(String barcode, String symbologyId) {
        this.barcode = barcode;
        this.symbologyId = symbologyId;
    }

    public String a() {
        return barcode;
    }

    public String b() {
        return symbologyId;
    }
}
