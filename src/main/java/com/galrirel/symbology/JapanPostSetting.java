package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * The JapanPostSetting class is intended to configure the Japan Post symbology
 * of a specific targeted device.
 * 
 */
public class JapanPostSetting
{
	final SymbologySettings device;
	private String targetId = null;

	JapanPostSetting(SymbologySettings device, String target) {
		this.device = device;
		this.targetId = target;
	}


	/**
	 * Determines whether the Japan Post symbology is enabled for the targeted
	 * device.
	 * 
	 * @return Returns <code>true</code> if the symbology is enabled or
	 *         <code>false</code> if it is disabled.
	 */
	public boolean isEnabled()
	{
		try
		{
			return DcsProxy.getBooleanValue(targetId, (byte)0x35, (byte)0x40);
		} 
		catch (RemoteException e) 
		{
			throw new ScannerRuntimeException(-10,
					"Failed on JapanPost.isEnabled:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on JapanPost.isEnabled: " + e.getMessage());
		}
	}

	/**
	 * Enables or disables an Japan Post symbol for the targeted device.
	 * 
	 * @param toEnable
	 *            Boolean demanded to enable or disable Japan Post symbol.
	 */
	public void setEnabled(boolean toEnable)
	{
			
		try
		{
			DcsProxy.setBooleanValue(targetId, (byte)0x35, (byte)0x40, toEnable);
		} 
		catch (RemoteException e) 
		{ 
			throw new ScannerRuntimeException(-10,
					"Failed on JapanPost.setEnable:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on JapanPost.setEnable: " + e.getMessage());
		}
	}
}
