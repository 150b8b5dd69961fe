// Stand-in for the Honeywell decodemanager SDK class com.honeywell.decodemanager.barcode.ImagerProperties
// (vendor jar, not served anywhere); only the parcel members the in-tree
// com.honeywell.decoderservice uses. Nothing reads its contents, so it carries none.
package com.honeywell.decodemanager.barcode;

import android.os.Parcel;

public class ImagerProperties {
    public void writeToParcel(Parcel out, int flags) {
    }

    public void readFromParcel(Parcel in) {
    }
}
