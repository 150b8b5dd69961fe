// Stand-in for the obfuscated Intermec AIDC SDK interface com.b.a.e (vendor jar, not served
// anywhere): the barcode listener ScannerController2 implements.
package com.b.a;

public interface e {
    void a(d event);
}
