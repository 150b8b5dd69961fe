package com.StarMicronics.jasura;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the barcode reader's port on a thread of its own and hands out what arrived. BarcodeReader
 * starts one on each claim and, on release, asks it to stop, interrupts it, waits for it to end and
 * closes it. Mode and session are only kept: nothing in the tree shows what the reader is sent for
 * them.
 */
class InternalBarcodeController extends Thread {
    private String port;
    /**
     * Volatile so that run sees requestStop from another thread without taking the lock.
     */
    private volatile boolean stopRequested = false;
    /**
     * Published under the lock so that close, on another thread, finds the open stream.
     */
    private InputStream input = null;
    // the error that ended the reading, if any
    private IOException failure = null;
    // bytes read and not yet handed out; the lock for the fields above too
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private BarcodeMode mode;
    private int timeout = 0;
    private DeviceSession session;

    void setPort(String port) {
        this.port = port;
    }

    void requestStop() {
        stopRequested = true;
    }

    // Polls the port so that requestStop and interrupt end the thread; a blocked read would not
    // return.
    @Override
    public void run() {
        try {
            InputStream in = new FileInputStream(port);
            synchronized (received) {
                input = in;
            }
            byte[] buffer = new byte[256];
            while (!stopRequested) {
                if (in.available() > 0) {
                    // A read is only made once available reports bytes, so it does not block; at
                    // most 256 bytes come at a time.
                    int count = in.read(buffer);
                    // End of stream ends the thread without setting failure, so readBarcode then
                    // just times out to null.
                    if (count < 0)
                        break;
                    synchronized (received) {
                        received.write(buffer, 0, count);
                        // Wakes a readBarcode call that is waiting on the same monitor.
                        received.notifyAll();
                    }
                } else {
                    Thread.sleep(50);
                }
            }
        } catch (IOException e) {
            synchronized (received) {
                // Kept so that readBarcode throws, but only once the bytes already received have
                // been handed out.
                failure = e;
                received.notifyAll();
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    void close() {
        synchronized (received) {
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
                // closing only
            }
            input = null;
        }
    }

    /**
     * Returns the bytes that arrived since the last call, waiting up to the timeout for some, or
     * null when none came. Throws when reading the port failed and nothing is left to hand out.
     */
    byte[] readBarcode() throws JasuraException {
        synchronized (received) {
            // With a timeout of 0, end is now, so the call returns null at once unless bytes or a
            // failure are already there.
            long end = System.currentTimeMillis() + timeout;
            while (received.size() == 0) {
                if (failure != null)
                    throw new JasuraException("Failed to read barcode: " + failure.getMessage());
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    return null;
                try {
                    // The wait can end early, so each pass of the loop works out the time left
                    // again.
                    received.wait(left);
                } catch (InterruptedException e) {
                    // An interrupted wait is treated like a timeout.
                    return null;
                }
            }
            byte[] data = received.toByteArray();
            // Emptied so that each byte is handed out only once.
            received.reset();
            return data;
        }
    }

    void setMode(BarcodeMode mode) {
        this.mode = mode;
    }

    BarcodeMode getMode() {
        return mode;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    void setSession(DeviceSession session) {
        this.session = session;
    }
}
