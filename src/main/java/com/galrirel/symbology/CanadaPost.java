package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * This is class 'CanadaPost' for supported barcode scanner class.
 */
public class CanadaPost {

	final SymbologySettings owner;
	private String deviceName = null;
	
	/**
	 * is canadaPost post barcode setting enabled.
	 */
	public boolean isEnabled(){
		byte command1 = 0x33;
		byte command2 = 0x40;
		
		try {
		 return DcsProxy.getBooleanValue(deviceName, command1, command2);
		} catch (RemoteException e) {
		 throw new ScannerRuntimeException(
		   -10,
		   "Failed on CanadaPost.isEnabled:" + e.getMessage());
		} catch (JSONException e) {
		 throw new ScannerRuntimeException(
		   -11,
		   "Failed on CanadaPost.isEnabled: " + e.getMessage());
		}
		}
		
	
	
	/**
	 * enable or disable CanadaPost barcode setting,  <br>Enable settings to scan
	 * CanadaPost barcodes.
	 */
	public void setEnable(boolean enable){
		byte command1 = 0x33;
		byte command2 = 0x40;
		
		try {
		 DcsProxy.setBooleanValue(deviceName, command1, command2, enable);
		} catch (RemoteException e) {
		 throw new ScannerRuntimeException(
		   -10,
		   "Failed on CanadaPost.setEnable:" + e.getMessage());
		} catch (JSONException e) {
		 throw new ScannerRuntimeException(
		   -11,
		   "Failed on CanadaPost.setEnable: " + e.getMessage());
		}
		}
	
	CanadaPost(SymbologySettings symbologyOwner, String deviceName) {
		owner = symbologyOwner;
		this.deviceName = deviceName;
	}
	
	
}
