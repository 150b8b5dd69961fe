// Stand-in for the Honeywell decodemanager SDK class com.honeywell.decodemanager.barcode.DecodeResult
// (vendor jar, not served anywhere); only the members ScannerController/ScannerHandler (obfuscated
// fields: a barcode text, b code id) and the in-tree com.honeywell.decoderservice (parcel form) use.
package com.honeywell.decodemanager.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class DecodeResult {
    public static final Parcelable.Creator<DecodeResult> CREATOR = new Parcelable.Creator<DecodeResult>() {
        @Override
        public DecodeResult createFromParcel(Parcel in) {
            DecodeResult result = new DecodeResult();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public DecodeResult[] newArray(int size) {
            return new DecodeResult[size];
        }
    };

    public String a;
    public int b;

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(a);
        out.writeInt(b);
    }

    public void readFromParcel(Parcel in) {
        a = in.readString();
        b = in.readInt();
    }
}
