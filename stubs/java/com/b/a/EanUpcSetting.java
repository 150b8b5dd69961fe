// Stand-in for the EAN/UPC settings in the obfuscated Intermec AIDC SDK (vendor jar, not served
// anywhere; the class name is the stand-in's own). ScannerController2 reads eight switches a()..h()
// and writes six with a(boolean)..f(boolean). Which setter writes which switch follows the
// de-obfuscated copy of the SDK in the tree (com.galrirel.symbology.EanUpcSettings, same member
// order): getters add-on 2, add-on 5, EAN-13, EAN-8, UPC-A, UPC-E, UPC-E1, GTIN compliant; setters
// add-on 2, EAN-13, EAN-8, UPC-A, UPC-E, UPC-E1.
package com.b.a;

public class EanUpcSetting {
    private final boolean[] on = new boolean[8];

    public boolean a() {
        return on[0];
    }

    public boolean b() {
        return on[1];
    }

    public boolean c() {
        return on[2];
    }

    public boolean d() {
        return on[3];
    }

    public boolean e() {
        return on[4];
    }

    public boolean f() {
        return on[5];
    }

    public boolean g() {
        return on[6];
    }

    public boolean h() {
        return on[7];
    }

    public void a(boolean value) {
        on[0] = value;
    }

    public void b(boolean value) {
        on[2] = value;
    }

    public void c(boolean value) {
        on[3] = value;
    }

    public void d(boolean value) {
        on[4] = value;
    }

    public void e(boolean value) {
        on[5] = value;
    }

    public void f(boolean value) {
        on[6] = value;
    }
}
