// Stand-in for the obfuscated Star Micronics SDK interface com.StarMicronics.jasura.a (vendor jar,
// shrunk together with the app, not served anywhere; "_2" because the class sat beside a package
// com.StarMicronics.jasura.a). PollingTask implements its two calls a() and b().
package com.StarMicronics.jasura;

public interface a_2 {
    void a();

    void b();
}
