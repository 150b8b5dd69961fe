// Stand-in for the Zebra EMDK class com.symbol.emdk.EMDKManager (vendor jar, not served anywhere;
// the device supplies it at run time); only the members BarcodeScanner uses. Like the real
// manager it reports itself through EMDKListener.onOpened on another thread after
// getEMDKManager has returned.
package com.symbol.emdk;

import android.content.Context;

import com.symbol.emdk.barcode.BarcodeManager;

public class EMDKManager {
    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    public enum FEATURE_TYPE {
        BARCODE
    }

    private final BarcodeManager barcodeManager = new BarcodeManager();

    public static EMDKResults getEMDKManager(Context context, final EMDKListener listener) {
        final EMDKManager manager = new EMDKManager();
        new Thread() {
            @Override
            public void run() {
                listener.onOpened(manager);
            }
        }.start();
        return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS);
    }

    public Object getInstance(FEATURE_TYPE feature) {
        return barcodeManager;
    }

    /**
     * Empty here, whereas the EMDK's release frees the manager and its features.
     */
    public void release() {
    }
}
