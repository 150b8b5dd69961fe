/*
 * Groups EAN/UPC reader settings, each a boolean stored through DcsProxy under first code 75 and a
 * second code that differs per method. Those second codes are 64 for UpcA, 65 for UpcE, 66 for
 * Ean8, 67 for Ean13, 69 for AddOn2Digits, 70 for AddOn5Digits, 76 for UpcE1 and 96 for
 * GtinCompliant. A getter and a setter for the same option share their second code. Every call
 * passes the constructor's handle, and converts RemoteException to ScannerRuntimeException code
 * -10 and JSONException to -11.
 */
package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

public class EanUpcSettings {
    final SymbologySettings session;
    /**
     * Key sent with every DcsProxy call; only the package-private constructor assigns it.
     */
    private String handle = null;

    EanUpcSettings(SymbologySettings symbologysettings, String s)
    {
        session = symbologysettings;
        handle = s;
    }

    /**
     * Reads pair (75, 69), the one setAddOn2DigitsActive writes; nothing is cached here, so each
     * call goes through DcsProxy again.
     */
    public boolean isAddOn2DigitsActive()
    {
        boolean flag;
        try {
            flag = DcsProxy.getBooleanValue(handle, (byte) 75, (byte) 69);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.isAddOn2DigitsActive:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.isAddOn2DigitsActive: ").append(jsonexception.getMessage()).toString());
        }
        return flag;
    }

    /**
     * Reads pair (75, 70). A RemoteException with message x becomes "Failed on
     * EanUpc.isAddOn5DigitsActive:x", while a JSONException gets a space after the colon.
     */
    public boolean isAddOn5DigitsActive()
    {
        boolean flag;
        try {
            flag = DcsProxy.getBooleanValue(handle, (byte) 75, (byte) 70);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.isAddOn5DigitsActive:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.isAddOn5DigitsActive: ").append(jsonexception.getMessage()).toString());
        }
        return flag;
    }

    /**
     * Reads pair (75, 67), which setEnableEan13 writes; the returned value exists only when
     * DcsProxy completes without throwing.
     */
    public boolean isEnableEan13()
    {
        boolean flag;
        try {
            flag = DcsProxy.getBooleanValue(handle, (byte) 75, (byte) 67);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.isEnableEan13:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.isEnableEan13: ").append(jsonexception.getMessage()).toString());
        }
        return flag;
    }

    /**
     * Reads pair (75, 66), shared with setEnableEan8; either checked failure leaves through a
     * throw, so no default value is ever returned.
     */
    public boolean isEnableEan8()
    {
        boolean flag;
        try {
            flag = DcsProxy.getBooleanValue(handle, (byte) 75, (byte) 66);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.isEnableEan8:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.isEnableEan8: ").append(jsonexception.getMessage()).toString());
        }
        return flag;
    }

    /**
     * Reads pair (75, 64). The exception text spells the method as isEnableUPCA, so search logs
     * for that spelling rather than the Java name.
     */
    public boolean isEnableUpcA()
    {
        boolean flag;
        try {
            flag = DcsProxy.getBooleanValue(handle, (byte) 75, (byte) 64);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.isEnableUPCA:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.isEnableUPCA: ").append(jsonexception.getMessage()).toString());
        }
        return flag;
    }

    /**
     * Reads pair (75, 65), shared with setEnableUpcE; error text uses the spelling isEnableUPCE.
     */
    public boolean isEnableUpcE()
    {
        boolean flag;
        try {
            flag = DcsProxy.getBooleanValue(handle, (byte) 75, (byte) 65);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.isEnableUPCE:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.isEnableUPCE: ").append(jsonexception.getMessage()).toString());
        }
        return flag;
    }

    /**
     * Reads pair (75, 76), whose second code lies outside the 64–67 run used by the other UPC and
     * EAN flags, so check it when adding options.
     */
    public boolean isEnableUpcE1()
    {
        boolean flag;
        try {
            flag = DcsProxy.getBooleanValue(handle, (byte) 75, (byte) 76);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.isEnableUPCE1:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.isEnableUPCE1: ").append(jsonexception.getMessage()).toString());
        }
        return flag;
    }

    /**
     * Reads pair (75, 96); failures are reported as -10 for remote errors and -11 for JSON errors,
     * both unchecked.
     */
    public boolean isGtinCompliant()
    {
        boolean flag;
        try {
            flag = DcsProxy.getBooleanValue(handle, (byte) 75, (byte) 96);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.isGtinCompliant:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.isGtinCompliant: ").append(jsonexception.getMessage()).toString());
        }
        return flag;
    }

    /**
     * Writes pair (75, 69), the value isAddOn2DigitsActive reads back; a failure throws, so a
     * normal return means DcsProxy accepted the call.
     */
    public void setAddOn2DigitsActive(boolean flag)
    {
        try {
            DcsProxy.setBooleanValue(handle, (byte) 75, (byte) 69, flag);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.setAddOn2DigitsActive:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.setAddOn2DigitsActive: ").append(jsonexception.getMessage()).toString());
        }
        return;
    }

    /**
     * Writes pair (75, 67), read back by isEnableEan13; on failure the caller gets
     * ScannerRuntimeException rather than a checked exception.
     */
    public void setEnableEan13(boolean flag)
    {
        try {
            DcsProxy.setBooleanValue(handle, (byte) 75, (byte) 67, flag);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.setEnableEan13:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.setEnableEan13: ").append(jsonexception.getMessage()).toString());
        }
        return;
    }

    /**
     * Writes pair (75, 66), read back by isEnableEan8; for example, a JSON failure yields code -11
     * with "Failed on EanUpc.setEnableEan8: " followed by the cause text.
     */
    public void setEnableEan8(boolean flag)
    {
        try {
            DcsProxy.setBooleanValue(handle, (byte) 75, (byte) 66, flag);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.setEnableEan8:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.setEnableEan8: ").append(jsonexception.getMessage()).toString());
        }
        return;
    }

    /**
     * Writes pair (75, 64), read back by isEnableUpcA; error text uses the spelling setEnableUPCA.
     */
    public void setEnableUpcA(boolean flag)
    {
        try {
            DcsProxy.setBooleanValue(handle, (byte) 75, (byte) 64, flag);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.setEnableUPCA:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.setEnableUPCA: ").append(jsonexception.getMessage()).toString());
        }
        return;
    }

    /**
     * Writes pair (75, 65), read back by isEnableUpcE; error text uses the spelling setEnableUPCE.
     */
    public void setEnableUpcE(boolean flag)
    {
        try {
            DcsProxy.setBooleanValue(handle, (byte) 75, (byte) 65, flag);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.setEnableUPCE:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.setEnableUPCE: ").append(jsonexception.getMessage()).toString());
        }
        return;
    }

    /**
     * Writes pair (75, 76), read back by isEnableUpcE1; error text uses the spelling
     * setEnableUPCE1.
     */
    public void setEnableUpcE1(boolean flag)
    {
        try {
            DcsProxy.setBooleanValue(handle, (byte) 75, (byte) 76, flag);
        } catch (RemoteException remoteexception) {
            throw new ScannerRuntimeException(-10, (new StringBuilder()).append("Failed on EanUpc.setEnableUPCE1:").append(remoteexception.getMessage()).toString());
        } catch (JSONException jsonexception) {
            throw new ScannerRuntimeException(-11, (new StringBuilder()).append("Failed on EanUpc.setEnableUPCE1: ").append(jsonexception.getMessage()).toString());
        }
        return;
    }

}
