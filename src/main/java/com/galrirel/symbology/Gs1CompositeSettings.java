/*
 * Reads and writes two boolean settings through DcsProxy, both under first code 86: second code 64
 * backs isEnabled/setEnabled and 65 backs the Composite C pair. Each call passes the handle from
 * construction, and checked failures become ScannerRuntimeException with code -10 (remote) or -11
 * (JSON).
 */
package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

public class Gs1CompositeSettings {
    final SymbologySettings session;
    /**
     * Key sent with every DcsProxy call; only the package-private constructor assigns it.
     */
    private String handle = null;

    Gs1CompositeSettings(SymbologySettings symbologysettings, String s)
    {
        session = symbologysettings;
        handle = s;
    }

    public boolean isEnabled()
    {
        boolean flag;
        try {
            // Reads pair (86, 64), the one setEnabled writes; flag is set only on success, because
            // each catch throws.
            flag = DcsProxy.getBooleanValue(handle, (byte) 86, (byte) 64);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on Gs1Composite.isEnabled:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on Gs1Composite.isEnabled: ").append(jsonexception.getMessage()).toString());
        }
        return flag;
    }

    public boolean isEnableGs1CompositeC()
    {
        boolean flag;
        try {
            // Reads pair (86, 65). Error text spells the method isEnableGS1CompositeC, so a
            // RemoteException with message x reads "Failed on
            // Gs1Composite.isEnableGS1CompositeC:x".
            flag = DcsProxy.getBooleanValue(handle, (byte) 86, (byte) 65);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on Gs1Composite.isEnableGS1CompositeC:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on Gs1Composite.isEnableGS1CompositeC: ").append(jsonexception.getMessage()).toString());
        }
        return flag;
    }

    public void setEnabled(boolean flag)
    {
        try {
            // Writes pair (86, 64); the exception text names setEnable, without the final d, which
            // matters when searching logs.
            DcsProxy.setBooleanValue(handle, (byte) 86, (byte) 64, flag);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on Gs1Composite.setEnable:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on Gs1Composite.setEnable: ").append(jsonexception.getMessage()).toString());
        }
        return;
    }

    public void setEnableGs1CompositeC(boolean flag)
    {
        try {
            // Writes pair (86, 65), read back by isEnableGs1CompositeC; a normal return means
            // DcsProxy completed without throwing.
            DcsProxy.setBooleanValue(handle, (byte) 86, (byte) 65, flag);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on Gs1Composite.setEnableGS1CompositeC:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on Gs1Composite.setEnableGS1CompositeC: ").append(jsonexception.getMessage()).toString());
        }
        return;
    }
}
