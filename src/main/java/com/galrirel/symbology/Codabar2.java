package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * This is class'Codabar' holds codabar barcode type. <br> To change the settings for a barcode enable/disable, <br> To read the status 
 * of or to change the settings of codabar barcode scanner settings use <br>
 * {@link Codabar2#isEnabled()} <br>
 * {@link Codabar2#setEnable(boolean)} <br>
 */
public class Codabar2 {

	final SymbologySettings owner;
	
	private String deviceName;

	/**
	 * isEnabled returns true if codabar type is enabled.
	 */
	public boolean isEnabled() {
		 byte command1 = 0x40; // 64
		  byte command2 = 0x40;
		  
		  try {
		   return DcsProxy.getBooleanValue(deviceName, command1, command2);
		  } catch (RemoteException e) {
		   throw new ScannerRuntimeException(
		     -10,
		     "Failed on Codabar.isEnabled: " + e.getMessage());
		  } catch (JSONException e) {
		   throw new ScannerRuntimeException(
		     -11,
		     "Failed on Codabar.isEnabled: " + e.getMessage());
		  }
		 }

	/**
	 * enable or disable codabar settings,  <br>Enable settings to scan
  	 * Codabar barcodes.
	 */
	public void setEnable(boolean enable) {
		    byte command1 = 0x40; // 64
		    byte command2 = 0x40;
		  
		    try {
		   DcsProxy.setBooleanValue(deviceName, command1, command2, enable);
		  } catch (RemoteException e) {
		   throw new ScannerRuntimeException(
		     -10, "Failed on setEnable: "
		       + e.getMessage());
		  } catch (JSONException e) {
		   throw new ScannerRuntimeException(
		     -11, "Failed on setEnable: "
		       + e.getMessage());
		 }
		 }
	
	Codabar2(SymbologySettings owner, String device) 
	{
		this.owner = owner;
		deviceName = device;
	}
}
