/*
 * Client side of the listener callback. Each onData call packs the descriptor token and the string
 * into a parcel, then sends it over the wrapped binder with method code 1. Because the transact
 * flag is 0, the call waits for the peer's reply.
 */
package com.galrirel.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class DataCollectionListenerProxy
    implements DataCollectionListener
{

    private IBinder remote;

    DataCollectionListenerProxy(IBinder ibinder)
    {
        remote = ibinder;
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

    @Override
    public void onData(String s)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try
        {
            // The token must equal the descriptor that DataCollectionListenerStub enforces, or the
            // receiver rejects the call.
            parcel.writeInterfaceToken("com.intermec.datacollectionservice.IDataCollectionListener");
            parcel.writeString(s);
            remote.transact(1, parcel, parcel1, 0);
            // Rethrows here any exception the receiving side wrote into the reply.
            parcel1.readException();
        }
        finally
        {
            parcel1.recycle();
            parcel.recycle();
        }
    }
}
