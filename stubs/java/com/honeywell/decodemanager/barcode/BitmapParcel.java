// Stand-in for the Honeywell decodemanager SDK class com.honeywell.decodemanager.barcode.BitmapParcel
// (vendor jar, not served anywhere); only the parcel members the in-tree
// com.honeywell.decoderservice uses. Nothing reads its contents, so it carries none.
package com.honeywell.decodemanager.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class BitmapParcel {
    public static final Parcelable.Creator<BitmapParcel> CREATOR = new Parcelable.Creator<BitmapParcel>() {
        @Override
        public BitmapParcel createFromParcel(Parcel in) {
            return new BitmapParcel();
        }

        @Override
        public BitmapParcel[] newArray(int size) {
            return new BitmapParcel[size];
        }
    };

    public void writeToParcel(Parcel out, int flags) {
    }

    public void readFromParcel(Parcel in) {
    }
}
