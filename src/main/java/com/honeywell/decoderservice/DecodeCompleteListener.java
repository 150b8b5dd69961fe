/*
 * Callback contract that carries a decode outcome, an int result plus an optional DecodeResult,
 * across a binder.
 */
package com.honeywell.decoderservice;

import android.os.IInterface;
import android.os.RemoteException;

import com.honeywell.decodemanager.barcode.DecodeResult;

public interface DecodeCompleteListener extends IInterface {
    abstract void onDecodeComplete (int result, DecodeResult decodeResult) throws RemoteException;
}
