// Stand-in for the Honeywell decodemanager SDK class com.honeywell.decodemanager.barcode.IQBitmapParcel
// (vendor jar, not served anywhere); only the parcel members the in-tree
// com.honeywell.decoderservice uses. Nothing reads its contents, so it carries none.
package com.honeywell.decodemanager.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class IQBitmapParcel {
    public static final Parcelable.Creator<IQBitmapParcel> CREATOR = new Parcelable.Creator<IQBitmapParcel>() {
        @Override
        public IQBitmapParcel createFromParcel(Parcel in) {
            return new IQBitmapParcel();
        }

        @Override
        public IQBitmapParcel[] newArray(int size) {
            return new IQBitmapParcel[size];
        }
    };

    public void writeToParcel(Parcel out, int flags) {
    }

    public void readFromParcel(Parcel in) {
    }
}
