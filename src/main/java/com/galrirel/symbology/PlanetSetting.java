package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * The PlanetSetting class is intended to configure the Planet symbology of a
 * specific targeted device.
 * 
 */
public class PlanetSetting
{
	final SymbologySettings device;
	private String targetId = null;

	PlanetSetting(SymbologySettings device, String target) {
		this.device = device;
		this.targetId = target;
	}

	/**
	 * Determines whether the Planet symbology is enabled for the targeted
	 * device.
	 * 
	 * @return Returns <code>true</code> if the symbology is enabled or
	 *         <code>false</code> if it is disabled.
	 */
	public boolean isEnabled()
	{
		try
		{
			return DcsProxy.getBooleanValue(targetId, (byte)0x31, (byte)0x40);
		} 
		catch (RemoteException e) 
		{
			throw new ScannerRuntimeException(-10,
					"Failed on Planet.isEnabled:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on Planet.isEnabled: " + e.getMessage());
		}
	}

	/**
	 * Enables or disables an Planet symbol for the targeted device.
	 * 
	 * @param toEnable
	 *            Boolean demanded to enable or disable Planet symbol.
	 */
	public void setEnabled(boolean toEnable)
	{
			
		try
		{
			DcsProxy.setBooleanValue(targetId, (byte)0x31, (byte)0x40, toEnable);
		} 
		catch (RemoteException e) 
		{ 
			throw new ScannerRuntimeException(-10,
					"Failed on Planet.setEnable:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on Planet.setEnable: " + e.getMessage());
		}
	}
}
