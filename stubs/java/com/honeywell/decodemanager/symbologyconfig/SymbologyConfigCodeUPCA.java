// Stand-in for the Honeywell decodemanager SDK class
// com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeUPCA (vendor jar, not served
// anywhere); ScannerController uses only the switches of SymbologyConfigCode.
package com.honeywell.decodemanager.symbologyconfig;

public class SymbologyConfigCodeUPCA extends SymbologyConfigCode {
}
