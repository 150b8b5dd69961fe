// Stand-in for the obfuscated Intermec AIDC SDK interface com.b.a.c (vendor jar, not served
// anywhere): the service listener ScannerServiceListener implements, a() on connect, b() on
// disconnect.
package com.b.a;

public interface c {
    void a();

    void b();
}
