// Stand-in for the Honeywell decodemanager SDK class com.honeywell.decodemanager.SymbologyConfigs
// (vendor jar, not served anywhere); only the members ScannerController (obfuscated name a) and
// the in-tree com.honeywell.decoderservice (parcel form) use.
package com.honeywell.decodemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.honeywell.decodemanager.barcode.SymbologyConfig;

import java.util.ArrayList;
import java.util.List;

public class SymbologyConfigs {
    public static final Parcelable.Creator<SymbologyConfigs> CREATOR = new Parcelable.Creator<SymbologyConfigs>() {
        @Override
        public SymbologyConfigs createFromParcel(Parcel in) {
            SymbologyConfigs configs = new SymbologyConfigs();
            for (int n = in.readInt(); n > 0; n--)
                configs.a(SymbologyConfig.CREATOR.createFromParcel(in));
            return configs;
        }

        @Override
        public SymbologyConfigs[] newArray(int size) {
            return new SymbologyConfigs[size];
        }
    };

    private final List<SymbologyConfig> configs = new ArrayList<SymbologyConfig>();

    // add a symbology's settings
    public void a(SymbologyConfig config) {
        configs.add(config);
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(configs.size());
        for (SymbologyConfig config : configs)
            config.writeToParcel(out, flags);
    }
}
