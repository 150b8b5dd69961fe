/*
 * Receiving side of the listener callback: a subclass implements onData, and onTransact unpacks
 * incoming transactions and dispatches them to it. asInterface turns a binder into a listener. It
 * returns the in-process object when the binder has one under the descriptor, and otherwise wraps
 * the binder in a DataCollectionListenerProxy.
 */
package com.galrirel.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DataCollectionListenerStub extends Binder
    implements DataCollectionListener
{

    public DataCollectionListenerStub()
    {
        // Attaching under the descriptor lets queryLocalInterface in asInterface find this object
        // when caller and listener share a process, so no parcel round trip is needed.
        attachInterface(this, "com.intermec.datacollectionservice.IDataCollectionListener");
    }

    public static DataCollectionListener asInterface(IBinder ibinder)
    {
        if (ibinder == null)
        {
            return null;
        }
        else
        {
            IInterface iinterface = ibinder.queryLocalInterface("com.intermec.datacollectionservice.IDataCollectionListener");
            if (iinterface != null && (iinterface instanceof DataCollectionListener))
            {
                return (DataCollectionListener) iinterface;
            } else {
                return new DataCollectionListenerProxy(ibinder);
            }
        }
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
        throws RemoteException
    {
label0:
        {
            switch (i)
            {
            default:
                return super.onTransact(i, parcel, parcel1, j);

            // Platform interface-transaction code: the reply carries the descriptor so a caller
            // can check which interface the binder serves.
            case 1598968902:
                parcel1.writeString("com.intermec.datacollectionservice.IDataCollectionListener");
                return true;

            // Code 1 is onData; the labelled break leaves the switch so the request is unpacked
            // below.
            case 1:
                break label0;
            }
        }
        parcel.enforceInterface("com.intermec.datacollectionservice.IDataCollectionListener");
        onData(parcel.readString());
        parcel1.writeNoException();
        return true;
    }
}
