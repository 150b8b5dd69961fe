// Stand-in for the obfuscated Intermec AIDC SDK exception com.b.a.av (vendor jar, not served
// anywhere): the unchecked settings exception ScannerController2 catches; a() is its detail text.
// The stand-in never throws it.
package com.b.a;

public class av extends RuntimeException {
    public String a() {
        return getMessage();
    }
}
