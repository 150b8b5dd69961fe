package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * The PostnetSetting class is intended to configure the Postnet symbology of a
 * specific targeted device.
 * 
 */
public class PostnetSetting
{
	final SymbologySettings device;
	private String targetId = null;

	PostnetSetting(SymbologySettings device, String target) {
		this.device = device;
		this.targetId = target;
	}

	/**
	 * Determines whether the Postnet symbology is enabled for the targeted
	 * device.
	 * 
	 * @return Returns <code>true</code> if the symbology is enabled or
	 *         <code>false</code> if it is disabled.
	 */
	public boolean isEnabled()
	{
		try
		{
			return  DcsProxy.getBooleanValue(targetId, (byte)0x30, (byte)0x40);
		} 
		catch (RemoteException e) 
		{
			throw new ScannerRuntimeException(-10,
					"Failed on Postnet.isEnabled:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on Postnet.isEnabled: " + e.getMessage());
		}
	}

	/**
	 * Enables or disables an Postnet symbol for the targeted device.
	 * 
	 * @param toEnable
	 *            Boolean demanded to enable or disable Postnet symbol.
	 */
	public void setEnabled(boolean toEnable)
	{
			
		try
		{
			DcsProxy.setBooleanValue(targetId, (byte)0x30, (byte)0x40, toEnable);
		} 
		catch (RemoteException e) 
		{ 
			throw new ScannerRuntimeException(-10,
					"Failed on Postnet.setEnable:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on Postnet.setEnable: " + e.getMessage());
		}
	}
}
