// Stand-in base of the Honeywell decodemanager SDK's EAN/UPC settings classes
// (com.honeywell.decodemanager.symbologyconfig, vendor jar, not served anywhere); the class name is
// the stand-in's own. ScannerController calls four switches under obfuscated names; from its use,
// a is the symbology itself, b the check digit, c the 2-digit and d the 5-digit add-on. The
// stand-in keeps each as one bit of the flags, a in bit 0 (the bit ScannerController reads as on).
package com.honeywell.decodemanager.symbologyconfig;

import com.honeywell.decodemanager.barcode.SymbologyConfig;

public abstract class SymbologyConfigCode extends SymbologyConfig {
    private void set(int bit, boolean on) {
        if (on)
            c |= bit;
        else
            c &= ~bit;
    }

    public void a(boolean on) {
        set(1, on);
    }

    public void b(boolean on) {
        set(2, on);
    }

    public void c(boolean on) {
        set(4, on);
    }

    public void d(boolean on) {
        set(8, on);
    }
}
