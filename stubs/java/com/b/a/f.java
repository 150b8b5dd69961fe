// Stand-in for the obfuscated Intermec AIDC SDK class com.b.a.f (vendor jar, not served anywhere):
// the barcode reader ScannerController2 and ScannerServiceListener use. There is no reader: the
// settings in field a keep what is written, and b(true) (the soft trigger) hands a scan to the
// listeners, on another thread, only when one was queued in scans.
package com.b.a;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class f {
    public static final Queue<d> scans = new ConcurrentLinkedQueue<d>();

    public final Settings a = new Settings();

    private final CopyOnWriteArrayList<e> listeners = new CopyOnWriteArrayList<e>();
    private boolean enabled;

    public f() throws h {
    }

    // add a barcode listener
    public void a(e listener) {
        listeners.add(listener);
    }

    // remove a barcode listener
    public void b(e listener) {
        listeners.remove(listener);
    }

    // is the reader enabled
    public boolean a() throws h {
        return enabled;
    }

    // enable or disable the reader
    public void a(boolean enabled) throws h {
        this.enabled = enabled;
    }

    // soft trigger on or off
    public void b(boolean on) {
        if (!on)
            return;
        final d scan = scans.poll();
        if (scan == null)
            return;
        new Thread() {
            @Override
            public void run() {
                for (e listener : listeners)
                    listener.a(scan);
            }
        }.start();
    }

    // close
    public void b() {
    }
}
