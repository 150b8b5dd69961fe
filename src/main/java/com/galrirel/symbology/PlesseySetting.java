package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * The PlesseySetting class is intended to configure the Plessey symbology of a
 * specific targeted device.
 * 
 */
public class PlesseySetting
{
	final SymbologySettings device;
	private String targetId = null;

	PlesseySetting(SymbologySettings device, String target) {
		this.device = device;
		this.targetId = target;
	}

	/**
	 * Determines whether the Plessey symbology is enabled for the targeted
	 * device.
	 */
	public boolean isEnabled()
	{
		try
		{
			return  DcsProxy.getBooleanValue(targetId, (byte)0x47, (byte)0x40);
		} 
		catch (RemoteException e) 
		{
			throw new ScannerRuntimeException(-10,
					"Failed on Plessey.setUserDefinedSymbologyId:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on Plessey.setUserDefinedSymbologyId: " + e.getMessage());
		}
	}

	/**
	 * Enables or disables a Plessey symbol for the targeted device.
	 * 
	 * @param toEnable
	 *            Boolean demanded to enable or disable Plessey symbol.
	 */
	public void setEnabled(boolean toEnable)
	{			
		try
		{
			DcsProxy.setBooleanValue(targetId, (byte)0x47, (byte)0x40, toEnable);
		} 
		catch (RemoteException e) 
		{ 
			throw new ScannerRuntimeException(-10,
					"Failed on Plessey.setEnable:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on Plessey.setEnable: " + e.getMessage());
		}
	}
}
