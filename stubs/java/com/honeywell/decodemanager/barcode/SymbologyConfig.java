// Stand-in for the Honeywell decodemanager SDK class
// com.honeywell.decodemanager.barcode.SymbologyConfig (vendor jar, not served anywhere); only the
// members ScannerController (obfuscated fields: a symbology id, b mask, c flags) and the in-tree
// com.honeywell.decoderservice (parcel form) use.
package com.honeywell.decodemanager.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class SymbologyConfig {
    public static final Parcelable.Creator<SymbologyConfig> CREATOR = new Parcelable.Creator<SymbologyConfig>() {
        @Override
        public SymbologyConfig createFromParcel(Parcel in) {
            SymbologyConfig config = new SymbologyConfig();
            config.readFromParcel(in);
            return config;
        }

        @Override
        public SymbologyConfig[] newArray(int size) {
            return new SymbologyConfig[size];
        }
    };

    public int a, b, c;

    public SymbologyConfig() {
    }

    public SymbologyConfig(int symbologyId) {
        a = symbologyId;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(a);
        out.writeInt(b);
        out.writeInt(c);
    }

    public void readFromParcel(Parcel in) {
        a = in.readInt();
        b = in.readInt();
        c = in.readInt();
    }
}
