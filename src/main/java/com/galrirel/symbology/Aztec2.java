package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * This is class 'Aztec2' holds aztec barcode type. <br> To change the settings for a barcode enable or disable, get/set.
 */
public class Aztec2 {

	final SymbologySettings owner;
	private String deviceName = null;
	
	/**
	 * isEnabled returns true if aztec barcode type is enabled.
	 */
	public boolean isEnabled(){
		byte command1 = 0x53;
		byte command2 = 0x40;
		
		try {
		 return DcsProxy.getBooleanValue(deviceName, command1, command2);
		} catch (RemoteException e) {
		 throw new ScannerRuntimeException(
		   -10,
		   "Failed on Aztec.isEnabled:" + e.getMessage());
		} catch (JSONException e) {
		 throw new ScannerRuntimeException(
		   -11,
		   "Failed on Aztec.isEnabled: " + e.getMessage());
		}
		}
	
	
	/**
	 * enable or disable aztec settings,  <br>Enable settings to scan
  	 * aztec barcodes.
	 */
	public void setEnable(boolean enable){
		
																			byte command1 = 0x53;
																			byte command2 = 0x40;
																			
																			try {
																			 DcsProxy.setBooleanValue(deviceName, command1, command2, enable);
																			} catch (RemoteException e) {
																			 throw new ScannerRuntimeException(
																			   -10,
																			   "Failed on Aztec.setEnable:" + e.getMessage());
																			} catch (JSONException e) {
																			 throw new ScannerRuntimeException(
																			   -11,
																			   "Failed on Aztec.setEnable: " + e.getMessage());
																			}
																			}
	
	Aztec2(SymbologySettings symbologyOwner, String deviceName) {
		owner = symbologyOwner;
		this.deviceName = deviceName;
	}
	
	
}
