// Stand-in for the CipherLab barcode SDK class ReaderManager (vendor jar, not served anywhere);
// only the members ScannerManager calls. There is no reader: settings written with Set_* are kept
// and read back with Get_*, and a soft trigger broadcasts a scan only when one was queued in scans
// (as "<code type>:<data>", the output format ScannerManager sets), in the PASS_DATA_2_APP
// broadcast that SoftTriggerReceiver reads.
package com.cipherlab.barcode;

import android.content.Context;
import android.content.Intent;

import com.cipherlab.barcode.decoder.BcReaderType;
import com.cipherlab.barcode.decoder.ClResult;
import com.cipherlab.barcode.decoderparams.ReaderOutputConfiguration;
import com.cipherlab.barcode.decoderparams.UserPreference;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ReaderManager {
    public static final Queue<String> scans = new ConcurrentLinkedQueue<String>();

    private final Context context;
    private boolean active = false;
    // the settings last written, one copy per settings class
    private final Map<Class<?>, Object> settings = new HashMap<Class<?>, Object>();

    private ReaderManager(Context context) {
        this.context = context;
    }

    public static ReaderManager InitInstance(Context context) {
        return new ReaderManager(context);
    }

    public boolean GetActive() {
        return active;
    }

    public ClResult SetActive(boolean active) {
        this.active = active;
        return ClResult.S_OK;
    }

    public ClResult Get_ReaderOutputConfiguration(ReaderOutputConfiguration config) {
        return load(config);
    }

    public ClResult Set_ReaderOutputConfiguration(ReaderOutputConfiguration config) {
        return store(config);
    }

    public ClResult Get_UserPreferences(UserPreference preference) {
        return load(preference);
    }

    public ClResult Set_UserPreferences(UserPreference preference) {
        return store(preference);
    }

    public ClResult Get_Symbology(Object symbology) {
        return load(symbology);
    }

    public ClResult Set_Symbology(Object symbology) {
        return store(symbology);
    }

    // Fills the object with the settings last written for its class; untouched before the first
    // write.
    private synchronized ClResult load(Object target) {
        Object saved = settings.get(target.getClass());
        if (saved != null)
            copyFields(saved, target);
        return ClResult.S_OK;
    }

    private synchronized ClResult store(Object source) {
        try {
            Object saved = source.getClass().getDeclaredConstructor().newInstance();
            copyFields(source, saved);
            settings.put(source.getClass(), saved);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return ClResult.S_OK;
    }

    public ClResult SoftScanTrigger() {
        String scan = scans.poll();
        if (scan != null)
            context.sendBroadcast(new Intent("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP").putExtra("Decoder_Data", scan));
        return ClResult.S_OK;
    }

    public BcReaderType GetReaderType() {
        // a CipherLab device with its own 1D reader
        return BcReaderType.CL_1D_SM1;
    }

    public synchronized ClResult ResetReaderToDefault() {
        settings.clear();
        return ClResult.S_OK;
    }

    public void Release() {
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field f : from.getClass().getFields())
                f.set(to, f.get(from));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
