package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * The MicroPdf417Setting class is intended to configure the MicroPdf417
 * symbology of a specific targeted device.
 * 
 */
public class MicroPdf417Setting
{
	final SymbologySettings device;
	private String targetId = null;

	MicroPdf417Setting(SymbologySettings device, String target) {
		this.device = device;
		this.targetId = target;
	}

	/**
	 * Determines whether the MicroPdf417 symbology is enabled for the targeted
	 * device.
	 * 
	 * @return Returns <code>true</code> if the symbology is enabled or
	 *         <code>false</code> if it is disabled.
	 */
	public boolean isEnabled()
	{
		try
		{
			return DcsProxy.getBooleanValue(targetId, (byte)0x4C, (byte)0x42);
		} 
		catch (RemoteException e) 
		{
			throw new ScannerRuntimeException(-10,
					"Failed on MicroPdf417.isEnabled:" + e.getMessage());
		} 
		
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on MicroPdf417.isEnabled: " + e.getMessage());
		}
	}
	
	
	/**
	 * Enables or disables a MicroPdf417 symbol for the targeted device.
	 * 
	 * @param toEnable
	 *            Boolean demanded to enable or disable MicroPdf417 symbol.
	 */
	public void setEnabled(boolean toEnable)
	{		
		try
		{
			DcsProxy.setBooleanValue(targetId, (byte)0x4C, (byte)0x42, toEnable);
		} 
		catch (RemoteException e) 
		{ 
			throw new ScannerRuntimeException(-10,
					"Failed on MicroPdf417.setEnable:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on MicroPdf417.setEnable: " + e.getMessage());
		}
	}
}
