// Stand-in for the symbology settings of the obfuscated Intermec AIDC SDK reader com.b.a.f (vendor
// jar, not served anywhere); the app reaches it only through the field f.a, so the class names here
// are the stand-in's own. The fields are the ones ScannerController2 reads and writes; each keeps
// its switches as plain booleans.
package com.b.a;

public class Settings {
    public final Setting a = new Setting(), b = new Setting(), c = new Setting(), d = new Setting(),
        e = new Setting(), f = new Setting(), g = new Setting(), h = new Setting(), i = new Setting(),
        j = new Setting(), k = new Setting(), l = new Setting(), m = new Setting(), n = new Setting(),
        o = new Setting(), p = new Setting(), q = new Setting(), r = new Setting(), s = new Setting(),
        t = new Setting(), u = new Setting(), v = new Setting(), x = new Setting(), y = new Setting(),
        z = new Setting(), A = new Setting(), B = new Setting(), C = new Setting(), D = new Setting(),
        E = new Setting(), F = new Setting(), G = new Setting(), H = new Setting(), I = new Setting(),
        J = new Setting();
    public final EanUpcSetting w = new EanUpcSetting();
}
