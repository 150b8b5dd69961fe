/*
 * Calling side of the decode-complete callback. Each onDecodeComplete call becomes transaction 1
 * on the wrapped IBinder, so a listener in another process receives it.
 * DecodeCompleteStub.asInterface hands out this class when the binder is not local.
 */
package com.honeywell.decoderservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.honeywell.decodemanager.barcode.DecodeResult;

class DecodeCompleteProxy implements DecodeCompleteListener {
    private IBinder remote;

    DecodeCompleteProxy(IBinder b) {
        remote = b;
    }

    public IBinder asBinder() {
        return remote;
    }

    public void onDecodeComplete(int result, 
                                 DecodeResult decodeResult) throws RemoteException {
	// Both parcels come from the pool and are recycled in finally, even when transact or
	// readException throws.
	Parcel p = Parcel.obtain();
	Parcel replyParcel = Parcel.obtain();
	try {
	    p.writeInterfaceToken("com.honeywell.decoderservice.IDecodeComplete");
	    p.writeInt(result);
	    // A leading 1 or 0 tells the stub whether a DecodeResult follows, so a null result travels
	    // as a single 0.
	    if(decodeResult != null) {
		p.writeInt(1);
		decodeResult.writeToParcel(p, 0);
	    } else {
		    p.writeInt(0);
	    }
	    // Code 1 must match the case in DecodeCompleteStub.onTransact that calls onDecodeComplete.
	    // readException rethrows an exception the receiving side reported.
	    remote.transact(1, p, replyParcel, 0);
	    replyParcel.readException();
	} finally {
	    replyParcel.recycle();
	    p.recycle();
	}
    }
}
