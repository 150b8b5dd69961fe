package com.StarMicronics.jasura;

/**
 * A session on a device that BarcodeReader.setSession hands to the barcode controller; ClaimThread
 * runs its claim or release on a thread of its own.
 */
public interface DeviceSession {
    /**
     * Runs on the thread ClaimThread starts, not on the caller's thread.
     */
    void claim();

    void release();
}
