// Stand-in for the obfuscated Intermec AIDC SDK class com.b.a.ax (vendor jar, not served
// anywhere): the keyboard wedge switch ScannerServiceListener and ScannerController2 use, a() is
// it on, a(boolean) turns it on or off.
package com.b.a;

public class ax {
    private boolean enabled;

    public boolean a() {
        return enabled;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
