// Stand-in for the CipherLab barcode SDK class UserPreference (vendor jar, not served anywhere);
// only the fields ScannerManager sets.
package com.cipherlab.barcode.decoderparams;

import com.cipherlab.barcode.decoder.InterCharacterGapSize;
import com.cipherlab.barcode.decoder.RedundancyLevel;
import com.cipherlab.barcode.decoder.ScanAngleType;
import com.cipherlab.barcode.decoder.SecurityLevel;
import com.cipherlab.barcode.decoder.TriggerType;

public class UserPreference {
    public int laserOnTime, timeoutBetweenSameSymbol;
    public ScanAngleType scanAngle;
    public RedundancyLevel redundancyLevel;
    public TriggerType triggerMode;
    public SecurityLevel securityLevel;
    public InterCharacterGapSize interCharGapSize;
}
