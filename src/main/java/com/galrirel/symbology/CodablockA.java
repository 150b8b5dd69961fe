package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * This is class'CodablockA' holds CodablockA barcode type. <br> To change the settings for a barcode enable/disable, <br> To read the status 
 * of or to change the settings of CodablockA barcode scanner settings use <br>
 * {@link CodablockA#isEnabled()} <br>
 * {@link CodablockA#setEnable(boolean)} <br>
 */
public class CodablockA {

	final SymbologySettings owner;
	
	private String deviceName;

	/**
	 * isEnabled returns true if CodablockA type is enabled.
	 */
	public boolean isEnabled() {
		
		 byte command1 = 0x4D; // 77
		  byte command2 = 0x40; // 64
		  
		  try {
		   return DcsProxy.getBooleanValue(deviceName, command1, command2);
		  } catch (RemoteException e) {
		   throw new ScannerRuntimeException(
		     -10,
		     "Failed on CodablockA.isEnabled: " + e.getMessage());
		  } catch (JSONException e) {
		   throw new ScannerRuntimeException(
		     -11,
		     "Failed on CodablockA.isEnabled: " + e.getMessage());
		  }
		 }

	/**
	 * enable or disable CodablockA settings,  <br>Enable settings to scan
  	 * CodablockA barcodes.
	 */
	public void setEnable(boolean enable) {
		    byte command1 = 0x4D; // 77
		    byte command2 = 0x40; // 64
		  
		    try {
		   DcsProxy.setBooleanValue(deviceName, command1, command2, enable);
		  } catch (RemoteException e) {
		   throw new ScannerRuntimeException(
		     -10,
		     "Failed on CodablockA.setEnable: " + e.getMessage());
		  } catch (JSONException e) {
		   throw new ScannerRuntimeException(
		     -11,
		     "Failed on CodablockA.setEnable: " + e.getMessage());
		 }
		 }
	
	CodablockA(SymbologySettings owner, String device) 
	{
		this.owner = owner;
		deviceName = device;
	}
}
