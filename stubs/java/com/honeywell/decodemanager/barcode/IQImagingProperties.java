// Stand-in for the Honeywell decodemanager SDK class com.honeywell.decodemanager.barcode.IQImagingProperties
// (vendor jar, not served anywhere); only the parcel members the in-tree
// com.honeywell.decoderservice uses. Nothing reads its contents, so it carries none.
package com.honeywell.decodemanager.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class IQImagingProperties {
    public static final Parcelable.Creator<IQImagingProperties> CREATOR = new Parcelable.Creator<IQImagingProperties>() {
        @Override
        public IQImagingProperties createFromParcel(Parcel in) {
            return new IQImagingProperties();
        }

        @Override
        public IQImagingProperties[] newArray(int size) {
            return new IQImagingProperties[size];
        }
    };

    public void writeToParcel(Parcel out, int flags) {
    }

    public void readFromParcel(Parcel in) {
    }
}
