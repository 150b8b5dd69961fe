package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * This class 'Code93' holds Code 93 barcode type.
 * <br> To read the status of or to change the settings of code93 barcode scanner use<br> 
 * {@link Code932#isEnabled()} <br>
 * {@link Code932#setEnable(boolean)}<br>
 */
public class Code932 {

	final SymbologySettings owner;
	private String deviceName = null;

	/**
	 * isEnabled returns true if code93 type is enabled.
	 */
	public boolean isEnabled() {
		byte command1 = 0x41; // 65
		byte command2 = 0x40; // 64
		
		try {
		 return DcsProxy.getBooleanValue(deviceName, command1, command2);
		} catch (RemoteException e) {
		 throw new ScannerRuntimeException(
		   -10,
		   "Failed on Code93.isEnabled:" + e.getMessage());
		} catch (JSONException e) {
		 throw new ScannerRuntimeException(
		   -11,
		   "Failed on Code93.isEnabled: " + e.getMessage());
		}
}
	

	/**
	 * enable or disable code 93 settings,<br>Enable settings to scan
  	 * code 93 barcodes.
	 */
	public void setEnable(boolean enable) {

		  byte command1 = 0x41; // 65
		  byte command2 = 0x40; // 64
		  
		  try {
		   DcsProxy.setBooleanValue(deviceName, command1, command2, enable);
		  } catch (RemoteException e) {
		   throw new ScannerRuntimeException(
		     -10,
		     "Failed on Code93.setEnable:" + e.getMessage());
		  } catch (JSONException e) {
		   throw new ScannerRuntimeException(
		     -11,
		     "Failed on Code93.setEnable: " + e.getMessage());
		 }
		 }
	
	Code932(SymbologySettings owner, String device) {
		this.owner = owner;
		deviceName = device;
	}
}
