// Stand-in for the Zebra EMDK class com.symbol.emdk.barcode.Scanner (vendor jar, not served
// anywhere); only the members BarcodeScanner uses. There is no reader: read() delivers a scan only
// when one was queued in scans, and then, as the real scanner does, on another thread a moment
// after read() has returned (BarcodeScanner.softScan starts waiting only after read()): the data
// listeners get it, then the status listeners see the scanner go IDLE.
package com.symbol.emdk.barcode;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike EMDK, a stub scan queued while no read is pending waits here for the next read().
 */
public class Scanner {
    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public interface StatusListener {
        void onStatus(StatusData statusData);
    }

    public enum TriggerType {
        HARD, SOFT_ONCE
    }

    public static final Queue<ScanDataCollection.ScanData> scans = new ConcurrentLinkedQueue<ScanDataCollection.ScanData>();

    public TriggerType triggerType = TriggerType.HARD;

    private final CopyOnWriteArrayList<DataListener> dataListeners = new CopyOnWriteArrayList<DataListener>();
    private final CopyOnWriteArrayList<StatusListener> statusListeners = new CopyOnWriteArrayList<StatusListener>();
    private ScannerConfig config = new ScannerConfig();

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    public void enable() {
    }

    public void disable() {
    }

    public void read() {
        // An empty queue returns with no callback, unlike EMDK, where a read waits for the
        // trigger.
        final ScanDataCollection.ScanData scan = scans.poll();
        if (scan == null)
            return;
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                ScanDataCollection collection = new ScanDataCollection(scan);
                for (DataListener listener : dataListeners)
                    listener.onData(collection);
                StatusData idle = new StatusData(StatusData.ScannerStates.IDLE);
                for (StatusListener listener : statusListeners)
                    listener.onStatus(idle);
            }
        }.start();
    }

    public void cancelRead() {
    }

    public ScannerConfig getConfig() {
        return config;
    }

    public void setConfig(ScannerConfig config) {
        this.config = config;
    }
}
