package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * The InfomailSetting class is intended to configure the Infomail symbology of
 * a specific targeted device.
 * 
 */
public class InfomailSetting
{
	final SymbologySettings device;
	private String targetId = null;

	InfomailSetting(SymbologySettings device, String target) {
		this.device = device;
		this.targetId = target;
	}


	/**
	 * Determines whether the Infomail symbology is enabled for the targeted
	 * device.
	 * 
	 * @return Returns <code>true</code> if the symbology is enabled or
	 *         <code>false</code> if it is disabled.
	 */
	public boolean isEnabled()
	{
		try
		{
			return DcsProxy.getBooleanValue(targetId, (byte)0x39, (byte)0x40);
		} 
		catch (RemoteException e) 
		{
			throw new ScannerRuntimeException(-10,
					"Failed on Infomail.isEnabled:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on Infomail.isEnabled: " + e.getMessage());
		}
	}

	/**
	 * Enables or disables an Infomail symbol for the targeted device.
	 * 
	 * @param toEnable
	 *            Boolean demanded to enable or disable Infomail symbol.
	 */
	public void setEnabled(boolean toEnable)
	{
			
		try
		{
			DcsProxy.setBooleanValue(targetId, (byte)0x39, (byte)0x40, toEnable);
		} 
		catch (RemoteException e) 
		{ 
			throw new ScannerRuntimeException(-10,
					"Failed on Infomail.setEnable:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on Infomail.setEnable: " + e.getMessage());
		}
	}
}
