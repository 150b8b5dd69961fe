// Stand-in for the Honeywell decodemanager SDK class com.honeywell.decodemanager.barcode.CenteringWindow
// (vendor jar, not served anywhere); only the parcel members the in-tree
// com.honeywell.decoderservice uses. Nothing reads its contents, so it carries none.
package com.honeywell.decodemanager.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class CenteringWindow {
    public static final Parcelable.Creator<CenteringWindow> CREATOR = new Parcelable.Creator<CenteringWindow>() {
        @Override
        public CenteringWindow createFromParcel(Parcel in) {
            return new CenteringWindow();
        }

        @Override
        public CenteringWindow[] newArray(int size) {
            return new CenteringWindow[size];
        }
    };

    public void writeToParcel(Parcel out, int flags) {
    }
}
