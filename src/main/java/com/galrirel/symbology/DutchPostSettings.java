/*
 * Reads and writes one boolean setting through DcsProxy under the code pair (54, 64) and the
 * handle given at construction; the getter and setter share that pair.
 */
package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

public class DutchPostSettings {
    final SymbologySettings session;
    /**
     * Key passed on every DcsProxy call; it stays null unless the package-private constructor sets
     * it.
     */
    private String handle = null;

    DutchPostSettings(SymbologySettings symbologysettings, String s)
    {
        session = symbologysettings;
        handle = s;
    }

    public boolean isEnabled()
    {
        boolean flag;
        try {
            // flag is assigned only here, so the return below runs only after a successful read,
            // because each catch throws instead.
            flag = DcsProxy.getBooleanValue(handle, (byte) 54, (byte) 64);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on DutchPost.setUserDefinedSymbologyId:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on DutchPost.setUserDefinedSymbologyId: ").append(jsonexception.getMessage()).toString());
        }
        return flag;
    }

    public void setEnabled(boolean flag)
    {
        try {
            DcsProxy.setBooleanValue(handle, (byte) 54, (byte) 64, flag);
        } catch (RemoteException remoteexception) {
            // Remote failures map to code -10 and JSON failures to -11; both exceptions are
            // unchecked, so callers need no throws clause.
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on DutchPost.setEnable:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on DutchPost.setEnable: ").append(jsonexception.getMessage()).toString());
        }
        return;
    }
}
