/*
 * Server side of the service: a subclass supplies query, register and unregister, and onTransact
 * unpacks each request by its code and writes the reply. Listener binders arriving in register and
 * unregister pass through DataCollectionListenerStub.asInterface. The implementation therefore
 * receives a proxy for a listener in another process, or the listener object itself for a local
 * one.
 */
package com.galrirel.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DataCollectionServiceStub extends Binder
    implements DataCollectionService
{

    /**
     * Gives null for a null binder, the local object when queryLocalInterface finds one under the
     * descriptor, and a DataCollectionServiceProxy otherwise.
     */
    public static DataCollectionService asInterface(IBinder ibinder)
    {
        if (ibinder == null)
        {
            return null;
        }
        else
        {
            IInterface iinterface = ibinder.queryLocalInterface("com.intermec.datacollectionservice.IDataCollectionService");
            if (iinterface != null && (iinterface instanceof DataCollectionService))
            {
                return (DataCollectionService) iinterface;
            } else {
                return new DataCollectionServiceProxy(ibinder);
            }
        }
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
        throws RemoteException
    {
        switch (i)
        {
        default:
            return super.onTransact(i, parcel, parcel1, j);

        case 1598968902:
            parcel1.writeString("com.intermec.datacollectionservice.IDataCollectionService");
            return true;

        case 1:
            parcel.enforceInterface("com.intermec.datacollectionservice.IDataCollectionService");
            String s = query(parcel.readString());
            // The no-exception header must come before the result string, because the proxy reads
            // it first with readException.
            parcel1.writeNoException();
            parcel1.writeString(s);
            return true;

        case 2:
            parcel.enforceInterface("com.intermec.datacollectionservice.IDataCollectionService");
            register(DataCollectionListenerStub.asInterface(parcel.readStrongBinder()));
            parcel1.writeNoException();
            return true;

        case 3:
            parcel.enforceInterface("com.intermec.datacollectionservice.IDataCollectionService");
            unregister(DataCollectionListenerStub.asInterface(parcel.readStrongBinder()));
            parcel1.writeNoException();
            return true;
        }
    }
}
