package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * The IntelligentMailSetting class is intended to configure the Intelligent
 * Mail symbology of a specific targeted device.
 * 
 */
public class IntelligentMailSetting
{
	final SymbologySettings device;
	private String targetId = null;

	IntelligentMailSetting(SymbologySettings device, String target) {
		this.device = device;
		this.targetId = target;
	}


	/**
	 * Determines whether the Intelligent Mail symbology is enabled for the
	 * targeted device.
	 * 
	 * @return Returns <code>true</code> if the symbology is enabled or
	 *         <code>false</code> if it is disabled.
	 */
	public boolean isEnabled()
	{
		try
		{
			return DcsProxy.getBooleanValue(targetId, (byte)0x3A, (byte)0x40);
		} 
		catch (RemoteException e) 
		{
			throw new ScannerRuntimeException(-10,
					"Failed on IntelligentMail.isEnabled:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on IntelligentMail.isEnabled: " + e.getMessage());
		}
	}

	/**
	 * Enables or disables an Intelligent Mail symbol for the targeted device.
	 * 
	 * @param toEnable
	 *            Boolean demanded to enable or disable Intelligent Mail symbol.
	 */
	public void setEnabled(boolean toEnable)
	{
			
		try
		{
			DcsProxy.setBooleanValue(targetId, (byte)0x3A, (byte)0x40, toEnable);
		} 
		catch (RemoteException e) 
		{ 
			throw new ScannerRuntimeException(-10,
					"Failed on IntelligentMail.setEnable:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on IntelligentMail.setEnable: " + e.getMessage());
		}
	}
}
