// Stand-in for the obfuscated Intermec AIDC SDK exception com.b.a.h (vendor jar, not served
// anywhere): the checked reader exception ScannerController2 catches; a() is its detail text. The
// stand-in never throws it.
package com.b.a;

public class h extends Exception {
    public String a() {
        return getMessage();
    }
}
