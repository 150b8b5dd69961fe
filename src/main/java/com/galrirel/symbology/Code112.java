package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * This is class'Code11' holds Code11 barcode type. <br> To change the settings for a barcode enable/disable 
 * To read the status of or to change the settings of Code 11 barcode scanner settings use <br>
 * {@link Code112#isEnabled()} <br>
 * {@link Code112#setEnable(boolean)}<br>
 */
public class Code112 {

	final SymbologySettings owner;
	
	private String deviceName;

	/**
	 * isEnabled returns true if code 11 type is enabled.
	 */
			  public boolean isEnabled() {

			  byte command1 = 0x4A; // 74
			  byte command2 = 0x40; // 64
			  
			  try {
			   return DcsProxy.getBooleanValue(deviceName, command1, command2);
			  } catch (RemoteException e) {
			   throw new ScannerRuntimeException(
			     -10,
			     "Failed on Code11.isEnabled: " + e.getMessage());
			  } catch (JSONException e) {
			   throw new ScannerRuntimeException(
			     -11,
			     "Failed on Code11.isEnabled: " + e.getMessage());
			  }
			 }

	/**
	 * enable or disable code 11 settings, <br>Enable settings to scan
	 * code 11 barcodes.
	 */
	public void setEnable(boolean enable) {

		  byte command1 = 0x4A; // 74
		  byte command2 = 0x40; // 64
		  
		  try {
		   DcsProxy.setBooleanValue(deviceName, command1, command2, enable);
		  } catch (RemoteException e) {
		   throw new ScannerRuntimeException(
		     -10,
		     "Failed on Code11.setEnable: " + e.getMessage());
		  } catch (JSONException e) {
		   throw new ScannerRuntimeException(
		     -11,
		     "Failed on Code11.setEnable: " + e.getMessage());
		 }
		 }
	
	Code112(SymbologySettings owner, String device)
	{
		this.owner = owner;
		deviceName = device;
	}
}
