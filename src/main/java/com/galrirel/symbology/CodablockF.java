package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * This is class'CodablockF' holds CodablockF barcode type. <br> To change the settings for a barcode enable/disable, <br> To read the status 
 * of or to change the settings of CodablockF barcode scanner settings use <br>
 * {@link CodablockF#isEnabled()} <br>
 * {@link CodablockF#setEnable(boolean)} <br>
 */
public class CodablockF {

	final SymbologySettings owner;
	
	private String deviceName;

	/**
	 * isEnabled returns true if CodablockF type is enabled.
	 */
	public boolean isEnabled() {
		    byte command1 = 0x4D; // 77
		    byte command2 = 0x41; // 65
		  
		  try {
		   return DcsProxy.getBooleanValue(deviceName, command1, command2);
		  } catch (RemoteException e) {
		   throw new ScannerRuntimeException(
		     -10,
		     "Failed on CodablockF.isEnabled: " + e.getMessage());
		  } catch (JSONException e) {
		   throw new ScannerRuntimeException(
		     -11,
		     "Failed on CodablockF.isEnabled: " + e.getMessage());
		  }
		 }

	/**
	 * enable or disable CodablockF settings,  <br>Enable settings to scan
  	 * CodablockF barcodes.
	 */
	public void setEnable(boolean enable) {
		    byte command1 = 0x4D; // 77
		    byte command2 = 0x41; // 65
		  
		    try {
		   DcsProxy.setBooleanValue(deviceName, command1, command2, enable);
		  } catch (RemoteException e) {
		   throw new ScannerRuntimeException(
		     -10,
		     "Failed on CodablockF.setEnable: " + e.getMessage());
		  } catch (JSONException e) {
		   throw new ScannerRuntimeException(
		     -11,
		     "Failed on CodablockF.setEnable: " + e.getMessage());
		 }
		 }
	
	CodablockF(SymbologySettings owner, String device) 
	{
		this.owner = owner;
		deviceName = device;
	}
}
