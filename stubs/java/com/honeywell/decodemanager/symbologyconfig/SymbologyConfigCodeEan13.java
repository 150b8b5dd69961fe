// Stand-in for the Honeywell decodemanager SDK class
// com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeEan13 (vendor jar, not served
// anywhere); ScannerController uses only the switches of SymbologyConfigCode.
package com.honeywell.decodemanager.symbologyconfig;

public class SymbologyConfigCodeEan13 extends SymbologyConfigCode {
}
