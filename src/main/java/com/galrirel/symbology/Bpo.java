/*
 * Reads and writes the scanner's on/off setting keyed by bytes 0x32, 0x40 for one device name
 * fixed at construction. Failures from DcsProxy surface as ScannerRuntimeException: code -10 for a
 * RemoteException from the service call, and -11 for a JSONException raised when the reply is
 * malformed or reports an error.
 */
package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * This is class 'Bpo' for supported barcode scanner class.
 */
public class Bpo {

	final SymbologySettings owner;
	private String deviceName = null;

	/**
	 * is bpo post setting enabled.
	 */
	public boolean isEnabled(){
		byte command1 = 0x32;
		byte command2 = 0x40;
		
		try {
		 // Returns true only when the fourth reply byte equals 1; any other value there reads as
		 // disabled.
		 return DcsProxy.getBooleanValue(deviceName, command1, command2);
		} catch (RemoteException e) {
		 throw new ScannerRuntimeException(
		   -10,
		   "Failed on Bpo.isEnabled:" + e.getMessage());
		} catch (JSONException e) {
		 throw new ScannerRuntimeException(
		   -11,
		   "Failed on Bpo.isEnabled: " + e.getMessage());
		}
		}
	/**
	 * enable or disable bpo post setting, <br>Enable this parameter to scan
	 * bpo barcodes.
	 */
	public void setEnable(boolean enable){
		
																					byte command1 = 0x32;
																					byte command2 = 0x40;
																					
																					try {
																					 DcsProxy.setBooleanValue(deviceName, command1, command2, enable);
																					} catch (RemoteException e) {
																					 throw new ScannerRuntimeException(
																					   -10,
																					   "Failed on Bpo.setEnable:" + e.getMessage());
																					} catch (JSONException e) {
																					 throw new ScannerRuntimeException(
																					   -11,
																					   "Failed on Bpo.setEnable: " + e.getMessage());
																					}
																					}
	
	/**
	 * deviceName is passed unchanged to each DcsProxy call, where only "Internal" and "wedge" map
	 * to a service device.
	 */
	Bpo(SymbologySettings symbologyOwner, String deviceName) {
		owner = symbologyOwner;
		this.deviceName = deviceName;
	}
	
	
}
