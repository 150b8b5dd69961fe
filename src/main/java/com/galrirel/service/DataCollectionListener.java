/*
 * Callback contract through which a Binder peer pushes one string per onData call.
 */
package com.galrirel.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface DataCollectionListener extends IInterface
{
    public abstract void onData(String s)
        throws RemoteException;
}
