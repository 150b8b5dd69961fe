// Stand-in for the Honeywell decodemanager SDK class com.honeywell.decodemanager.DecodeManager
// (vendor jar, not served anywhere); only the members ScannerController calls, under the
// obfuscated names the app was built against. There is no imager: the manager tells the handler
// it is ready (message 4098) as soon as it is made, keeps which symbologies are on, and a decode
// posts a result (message 4096) only when one was queued in scans.
package com.honeywell.decodemanager;

import android.content.Context;
import android.os.Handler;

import com.honeywell.decodemanager.barcode.DecodeResult;
import com.honeywell.decodemanager.barcode.SymbologyConfig;

import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DecodeManager {
    public static final Queue<DecodeResult> scans = new ConcurrentLinkedQueue<DecodeResult>();

    private final Handler handler;
    private final Set<Integer> enabled = new HashSet<Integer>();

    public DecodeManager(Context context, Handler handler) {
        this.handler = handler;
        handler.obtainMessage(4098).sendToTarget();
    }

    // release
    public void a() {
    }

    // cancel the decode in progress
    public void b() {
    }

    // decode, waiting up to timeout ms for a barcode
    public void c(int timeout) {
        DecodeResult result = scans.poll();
        if (result != null)
            handler.obtainMessage(4096, result).sendToTarget();
    }

    // disable symbologies; the app passes only 100, all of them
    public synchronized int b(int symbologyId) {
        enabled.clear();
        return 0;
    }

    // enable one symbology
    public synchronized int a(int symbologyId) {
        enabled.add(symbologyId);
        return 0;
    }

    // apply symbology settings
    public int a(SymbologyConfigs configs) {
        return 0;
    }

    // read a symbology's settings into config: bit 0 of its flags tells whether it is on
    public synchronized int a(SymbologyConfig config, boolean update) {
        if (enabled.contains(config.a))
            config.c |= 1;
        else
            config.c &= ~1;
        return 0;
    }
}
