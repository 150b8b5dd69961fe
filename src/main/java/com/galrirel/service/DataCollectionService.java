/*
 * Remote contract for sending a string query and for registering or removing listeners that
 * receive pushed data.
 */
package com.galrirel.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface DataCollectionService extends IInterface
{

    public abstract String query(String s)
        throws RemoteException;

    public abstract void register(DataCollectionListener datacollectionlistener)
        throws RemoteException;

    public abstract void unregister(DataCollectionListener datacollectionlistener)
        throws RemoteException;
}
