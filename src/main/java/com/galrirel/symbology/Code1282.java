package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**This class 'Code128' for Code128 barcode type. The values specified apply only to Code128 barcodes. <br> 
 * To read the status of and to change the settings of code 128 barcode scanner use<br> 
 * {@link Code1282#isEnabled()} <br>
 * {@link Code1282#setEnable(boolean)}<br>
 * */
public class Code1282 {

	final SymbologySettings owner;
	protected String deviceName = null;

	/**
	 *isGS1_128 returns true if code128 GS1-128 type is enabled. 
	 */
	public boolean isGS1_128(){
		   byte command1 = 0x43; // 67
		   byte command2 = 0x42; // 66
		   
		   try {
		    return DcsProxy.getBooleanValue(deviceName, command1, command2);
		   } catch (RemoteException e) {
		    throw new ScannerRuntimeException(
		      -10,
		      "Failed on Code128.isGS1_128: " + e.getMessage());
		   } catch (JSONException e) {
		    throw new ScannerRuntimeException(
		      -11,
		      "Failed on Code128.isGS1_128: " + e.getMessage());
		   }
		  }
	
	/**
	 * isEnabled returns true if code128 type is enabled.
	 */
	public boolean isEnabled(){
	
	byte command1 = 0x43; // 67
	byte command2 = 0x40;
	
	try {
	 return DcsProxy.getBooleanValue(deviceName, command1, command2);
	} catch (RemoteException e) {
	 throw new ScannerRuntimeException(
	   -10,
	   "Failed on Code128.isEnabled: " + e.getMessage());
	} catch (JSONException e) {
	 throw new ScannerRuntimeException(
	   -11,
	   "Failed on Code128.isEnabled: " + e.getMessage());
	}
}
	
	
	/**
	 * enable or disable the GS1-128 setting of code 128 barcodes.
	 */
	public void setGS1_128(boolean enable){
    
   byte command1 = 0x43; // 67
   byte command2 = 0x42; // 66
   
   try {
    DcsProxy.setBooleanValue(deviceName, command1, command2, enable);
   } catch (RemoteException e) {
    throw new ScannerRuntimeException(
      -10,
      "Failed on Code128.setGS1_128: " + e.getMessage());
   } catch (JSONException e) {
    throw new ScannerRuntimeException(
      -11,
      "Failed on Code128.setGS1_128: " + e.getMessage());
   }}
	
	/**
	 * enable or disable code 128 settings,<br>Enable settings to scan
  	 * code 128 barcodes.
	 */
	public void setEnable(boolean enable){
	    byte command1 = 0x43; // 67
	    byte command2 = 0x40; // 64
	   
	    try {
	    DcsProxy.setBooleanValue(deviceName, command1, command2, enable);
	   } catch (RemoteException e) {
	    throw new ScannerRuntimeException(
	      -10,
	      "Failed on Code128.setEnable: " + e.getMessage());
	   } catch (JSONException e) {
	    throw new ScannerRuntimeException(
	      -11,
	      "Failed on Code128.setEnable: " + e.getMessage());
    }
}

	Code1282(SymbologySettings owner, String device) {
		this.owner = owner;
		deviceName = device;
	}
}
