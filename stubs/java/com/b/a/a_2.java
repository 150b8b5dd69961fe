// Stand-in for the obfuscated Intermec AIDC SDK class com.b.a.a (vendor jar, shrunk together with
// the app, not served anywhere; "_2" because the class sat beside a package com.b.a.a). Only the
// two calls ScannerController2 makes: a(Context, c) connects to the scanner service, which the
// stand-in reports at once to c.a() on another thread, and a() disconnects.
package com.b.a;

import android.content.Context;

public class a_2 {
    public static void a(Context context, final c listener) {
        new Thread() {
            @Override
            public void run() {
                listener.a();
            }
        }.start();
    }

    public static void a() {
    }
}
