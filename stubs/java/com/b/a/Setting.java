// Stand-in for one symbology's settings in the obfuscated Intermec AIDC SDK (vendor jar, not served
// anywhere; the class name is the stand-in's own): a()/a(boolean) is the symbology on or off;
// b()/b(boolean) a second switch that ScannerController2 uses on two of them (Code 128 itself
// beside GS1-128, and composite CC-C).
package com.b.a;

public class Setting {
    private boolean first, second;

    public boolean a() {
        return first;
    }

    public void a(boolean on) {
        first = on;
    }

    public boolean b() {
        return second;
    }

    public void b(boolean on) {
        second = on;
    }
}
