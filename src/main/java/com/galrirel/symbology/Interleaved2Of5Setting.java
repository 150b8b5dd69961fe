package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * The Interleaved2Of5Setting class is intended to configure the Interleaved 2
 * of 5 symbology of a specific targeted device.
 * 
 */
public class Interleaved2Of5Setting
{
	final SymbologySettings device;
	private String targetId = null;

	Interleaved2Of5Setting(SymbologySettings device, String target) {
		this.device = device;
		this.targetId = target;
	}


	/**
	 * Determines whether the Interleaved 2 of 5 symbology is enabled for the
	 * targeted device.
	 * 
	 * @return Returns <code>true</code> if the symbology is enabled or
	 *         <code>false</code> if it is disabled.
	 */
	public boolean isEnabled()
	{
		try
		{
			return DcsProxy.getBooleanValue(targetId, (byte)0x44, (byte)0x40);
		} 
		catch (RemoteException e) 
		{
			throw new ScannerRuntimeException(-10,
					"Failed on Interleaved2Of5.isEnabled:" + e.getMessage());
		} catch(JSONException e){
			throw new ScannerRuntimeException(-11,
					"Failed on Interleaved2Of5.isEnabled: " + e.getMessage());
		}
	}

	/**
	 * Enables or disables an Interleaved 2 of 5 symbol for the targeted device.
	 * 
	 * @param toEnable
	 *            Boolean demanded to enable or disable Interleaved 2 of 5
	 *            symbol.
	 */
	public void setEnabled(boolean toEnable)
	{			
		try
		{
			DcsProxy.setBooleanValue(targetId, (byte)0x44, (byte)0x40, toEnable);
		} 
		catch (RemoteException e) 
		{ 
			throw new ScannerRuntimeException(-10,
					"Failed on Interleaved2Of5.setEnable:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on Interleaved2Of5.setEnable: " + e.getMessage());
		}
	}
}
