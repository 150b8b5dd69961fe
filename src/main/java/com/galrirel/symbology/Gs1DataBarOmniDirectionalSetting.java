package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * The Gs1DataBarOmniDirectionalSetting class is intended to configure the GS1 DataBar-14
 * symbology of a specific targeted device.
 * 
 */
public class Gs1DataBarOmniDirectionalSetting
{
	final SymbologySettings device;
	private String targetId = null;

	Gs1DataBarOmniDirectionalSetting(SymbologySettings device, String target) {
		this.device = device;
		this.targetId = target;
	}

	/**
	 * Determines whether the GS1 DataBar-14 symbology is enabled for the
	 * targeted device.
	 * 
	 * @return Returns <code>true</code> if the symbology is enabled or
	 *         <code>false</code> if it is disabled.
	 */
	public boolean isEnabled()
	{
		try
		{
			return DcsProxy.getBooleanValue(targetId, (byte)0x4F, (byte)0x40);
		} 
		catch (RemoteException e) 
		{
			throw new ScannerRuntimeException(-10,
					"Failed on Gs1DataBarOmniDirectional.isEnabled:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on Gs1DataBarOmniDirectional.isEnabled: " + e.getMessage());
		}
	}

	/**
	 * Enables or disables a GS1 DataBar-14 symbol for the targeted device.
	 * 
	 * @param toEnable
	 *            Boolean demanded to enable or disable GS1 DataBar-14 symbol.
	 */
	public void setEnabled(boolean toEnable)
	{
			
		try
		{
			DcsProxy.setBooleanValue(targetId, (byte)0x4F, (byte)0x40, toEnable);
		} 
		catch (RemoteException e) 
		{ 
			throw new ScannerRuntimeException(-10,
					"Failed on Gs1DataBarOmniDirectional.setEnable:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on Gs1DataBarOmniDirectional.setEnable: " + e.getMessage());
		}
	}
}
