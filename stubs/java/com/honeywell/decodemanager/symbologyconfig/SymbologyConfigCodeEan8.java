// Stand-in for the Honeywell decodemanager SDK class
// com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeEan8 (vendor jar, not served
// anywhere); ScannerController uses only the switches of SymbologyConfigCode.
package com.honeywell.decodemanager.symbologyconfig;

public class SymbologyConfigCodeEan8 extends SymbologyConfigCode {
}
