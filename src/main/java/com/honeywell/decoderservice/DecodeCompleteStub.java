/*
 * Receiving side of the decode-complete callback, which a subclass completes by implementing
 * onDecodeComplete. onTransact unpacks transaction 1 into that call in the same field order the
 * proxy writes. asInterface returns null for a null binder. For any other binder it returns the
 * object itself when it lives in this process, and otherwise wraps the binder in a new
 * DecodeCompleteProxy.
 */
package com.honeywell.decoderservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.honeywell.decodemanager.barcode.DecodeResult;

public abstract class DecodeCompleteStub extends Binder implements DecodeCompleteListener {
    public DecodeCompleteStub() {
	// Registering under the descriptor lets queryLocalInterface in asInterface find this object
	// for callers in the same process.
	attachInterface(this, "com.honeywell.decoderservice.IDecodeComplete");
    }
	
    public static DecodeCompleteListener asInterface (IBinder b) {
	if(b == null)
	    return null;
	IInterface obj = b.queryLocalInterface("com.honeywell.decoderservice.IDecodeComplete");
	if (obj != null && obj instanceof DecodeCompleteListener) {
	    return (DecodeCompleteListener) obj;
	}
	return new DecodeCompleteProxy(b);
    }

    public IBinder asBinder() {
	return this;
    }

    public boolean onTransact(int code, 
                              Parcel data, 
                              Parcel reply, 
                              int flags) throws RemoteException {
	boolean flag = true;
	switch(code) {
	    default:
		// Unknown codes go to Binder's default handling, and its answer becomes the return value.
		flag = super.onTransact(code, data, reply, flags);
		break;
		
	    case INTERFACE_TRANSACTION:
		reply.writeString("com.honeywell.decoderservice.IDecodeComplete");
		break;

	    case 1:
		// Rejects a request whose interface token does not match before any argument is read.
		data.enforceInterface("com.honeywell.decoderservice.IDecodeComplete");
		int resultCode = data.readInt();
		DecodeResult decodeResult;

		// Reads the 0/1 presence flag the proxy wrote. The DecodeResult is rebuilt only when the
		// flag is nonzero.
		if(data.readInt() != 0)
		    decodeResult = (DecodeResult) DecodeResult.CREATOR.createFromParcel(data);
		else
		    decodeResult = null;
		onDecodeComplete(resultCode, decodeResult);
		reply.writeNoException();
		break;
	}	
	return flag;
    }
}
