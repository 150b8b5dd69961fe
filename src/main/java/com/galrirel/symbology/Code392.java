package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * This class 'Code392' holds Code 39 barcode type.
 * <br> To read the status of or to change the settings of Code 39 barcode scanner use<br> 
 * {@link Code392#isEnabled()} <br>
 * {@link Code392#setEnable(boolean)}<br>
 */
public class Code392 {

	final SymbologySettings owner;
	private String deviceName = null;

	/**
	 * returns true if code39setting is enabled
	 */
	public boolean isEnabled() {

		byte command1 = 0x42; // 66
		byte command2 = 0x40; // 64
		
		try {
		 return DcsProxy.getBooleanValue(deviceName, command1, command2);
		} catch (RemoteException e) {
		 throw new ScannerRuntimeException(
		   -10,
		   "Failed on Code39.isEnabled: " + e.getMessage());
		} catch (JSONException e) {
		 throw new ScannerRuntimeException(
		   -11,
		   "Failed on Code39.isEnabled: " + e.getMessage());
		}
		}

	
	/**
	 * enable or disable code39 settings, <br>Enable this parameter to scan
	 * Code39 barcodes.
	 */
	public void setEnable(boolean enable) {

		  byte command1 = 0x42; // 66
		  byte command2 = 0x40; // 64
		  
		  try {
		   DcsProxy.setBooleanValue(deviceName, command1, command2, enable);
		  } catch (RemoteException e) {
		   throw new ScannerRuntimeException(
		     -10,
		     "Failed on Code39.setEnable: " + e.getMessage());
		  } catch (JSONException e) {
		   throw new ScannerRuntimeException(
		     -11,
		     "Failed on Code39.setEnable: " + e.getMessage());
		 }
		 }
	
	Code392(SymbologySettings owner, String device) {
		this.owner = owner;
		deviceName = device;
	}
	
}
