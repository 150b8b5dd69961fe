/*
 * Client-side implementation of the service over a binder. Each method writes the descriptor token
 * and its argument into a request parcel, then calls transact with a method code that
 * DataCollectionServiceStub decodes: 1 for query, 2 for register, 3 for unregister. Any exception
 * recorded in the reply is rethrown. Both parcels are recycled in finally, so they go back to the
 * pool even when transact or readException throws.
 */
package com.galrirel.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class DataCollectionServiceProxy
  implements DataCollectionService
{
  
  private IBinder remote;
  
  DataCollectionServiceProxy(IBinder ibinder)
  {
    remote = ibinder;
  }
  
  @Override
  public IBinder asBinder()
  {
    return remote;
  }
  
  @Override
  public String query(String intent)
    throws RemoteException
  {
    Parcel parcel = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try
    {
      parcel.writeInterfaceToken("com.intermec.datacollectionservice.IDataCollectionService");
      parcel.writeString(intent);
      remote.transact(1, parcel, parcel1, 0);
      parcel1.readException();
      // The reply holds the exception header first and the result string after it, so
      // readException must run before readString.
      return parcel1.readString();
    }
    finally
    {
      parcel1.recycle();
      parcel.recycle();
    }
  }
  
  @Override
  public void register(DataCollectionListener datacollectionlistener)
    throws RemoteException
  {
    Parcel parcel = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try
    {
      parcel.writeInterfaceToken("com.intermec.datacollectionservice.IDataCollectionService");
      IBinder ibinder;
      // A null listener is sent as a null binder, which the stub's asInterface turns back into
      // null.
      if(datacollectionlistener != null)
        ibinder = datacollectionlistener.asBinder();
      else
        ibinder = null;
      parcel.writeStrongBinder(ibinder);
      remote.transact(2, parcel, parcel1, 0);
      parcel1.readException();
    }
    finally
    {
      parcel1.recycle();
      parcel.recycle();
    }
  }
  
  @Override
  public void unregister(DataCollectionListener datacollectionlistener)
    throws RemoteException
  {
    Parcel parcel = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try
    {
      parcel.writeInterfaceToken("com.intermec.datacollectionservice.IDataCollectionService");
      IBinder ibinder;
      if(datacollectionlistener != null)
        ibinder = datacollectionlistener.asBinder();
      else
        ibinder = null;
      parcel.writeStrongBinder(ibinder);
      remote.transact(3, parcel, parcel1, 0);
      parcel1.readException();
    }
    finally
    {
      parcel1.recycle();
      parcel.recycle();
    }
  }
}
