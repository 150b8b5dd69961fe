/*
 * Reads and writes one on/off scanner setting, keyed by the byte pair 0x34, 0x40, for the device
 * name given at construction. Both methods pass that pair to DcsProxy. A RemoteException is
 * rethrown as a ScannerRuntimeException with code -10 and a JSONException as one with code -11, so
 * callers only see unchecked exceptions.
 */
package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * This is class 'AustralianPost' for supported barcode scanner class.
 */
public class AustralianPost {

	final SymbologySettings owner;
	private String deviceName = null;

	/**
	 * is australian post enabled.
	 */
	public boolean isEnabled(){
		
		  // The same two bytes appear in setEnable; change both together or the getter reads a
		  // different setting than the setter writes.
		  byte command1 = 0x34;
		  byte command2 = 0x40;
		  
		  try {
		   return DcsProxy.getBooleanValue(deviceName, command1, command2);
		  } catch (RemoteException e) {
		   throw new ScannerRuntimeException(
		     -10,
		     "Failed on AustralianPost.isEnabled:" + e.getMessage());
		  } catch (JSONException e) {
		   throw new ScannerRuntimeException(
		     -11,
		     "Failed on AustralianPost.isEnabled: " + e.getMessage());
		  }
		 }
		
		
	/**
	 * enable or disable australian post settings, <br>Enable settings to scan
	 * australian post barcodes.
	 */
	public void setEnable(boolean enable){
		
								  byte command1 = 0x34;
								  byte command2 = 0x40;
								  
								  try {
								   // DcsProxy sends this as 0x41, 0x34, 0x40 followed by 0x01 for
								   // true or 0x00 for false.
								   DcsProxy.setBooleanValue(deviceName, command1, command2, enable);
								  } catch (RemoteException e) {
								   throw new ScannerRuntimeException(
								     -10,
								     "Failed on AustralianPost.setEnable:" + e.getMessage());
								  } catch (JSONException e) {
								   throw new ScannerRuntimeException(
								     -11,
								     "Failed on AustralianPost.setEnable: " + e.getMessage());
								  }
								 	
	}
	
	AustralianPost(SymbologySettings symbologyOwner, String deviceName) {
		owner = symbologyOwner;
		this.deviceName = deviceName;
	}

}
