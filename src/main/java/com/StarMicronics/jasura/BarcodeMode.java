/*
 * Reader modes that BarcodeReader.setMode hands to its controller and that getMode returns.
 */
package com.StarMicronics.jasura;

public enum BarcodeMode {
    JABARCODE_MODE_OFF,
    JABARCODE_MODE_SCAN_ONCE,
    JABARCODE_MODE_AUTO,
    JABARCODE_MODE_CONTINUOUS,
    JABARCODE_MODE_MOBILE_PHONE,
    JABARCODE_MODE_MOBILE_CONTINUOUS
}
