/*
 * Reads and writes one boolean setting through DcsProxy, keyed by the handle given at construction
 * and the code pair (84, 64) that both methods share. A checked remote failure is rethrown as an
 * unchecked ScannerRuntimeException with code -10, and a JSON failure with code -11.
 */
package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

public class DataMatrixSettings {
    final SymbologySettings session;
    /**
     * Key passed on every DcsProxy call; only the package-private constructor sets it.
     */
    private String handle = null;

    DataMatrixSettings(SymbologySettings symbologysettings, String s)
    {
        session = symbologysettings;
        handle = s;
    }

    public boolean isEnabled()
    {
        boolean flag;
        try {
            flag = DcsProxy.getBooleanValue(handle, (byte) 84, (byte) 64);
        } catch (RemoteException remoteexception) {
            // For example, a RemoteException with message m surfaces as code -10 and text "Failed
            // on Datamatrix.isEnabled:m"; the JSON branch adds a space after the colon.
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on Datamatrix.isEnabled:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on Datamatrix.isEnabled: ").append(jsonexception.getMessage()).toString());
        }
        return flag;
    }

    public void setEnabled(boolean flag)
    {
        try {
            DcsProxy.setBooleanValue(handle, (byte) 84, (byte) 64, flag);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on Datamatrix.setEnable:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on Datamatrix.setEnable: ").append(jsonexception.getMessage()).toString());
        }
        return;
    }
}
