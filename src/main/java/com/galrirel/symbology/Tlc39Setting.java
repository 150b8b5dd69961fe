package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Wraps the on/off state of the Tlc39 symbology for one device; nothing is cached between calls.
 */
public class Tlc39Setting
{
	Tlc39Setting(final SymbologySettings settings, String deviceNameArg)
	{
		this.settings = settings;
		this.deviceId = null;
		// Device key for every DcsProxy call, stored as given without a null check.
		this.deviceId = deviceNameArg;
	}

	/**
	 * This method will return whether or not Tlc39 symbology is enabled/disabled.
	 * @return true or false
	 * @throws ScannerRuntimeException
	 */
	public boolean isEnabled()
	{
		try
		{
			// symbology id, attribute id
			return (DcsProxy.getBooleanValue(this.deviceId, (byte)0x4E, (byte)0x40));
		}
		catch (RemoteException e)
		{
			// -10 is a remote failure and -11 a JSON failure, consistent with the other setting
			// classes.
			throw (new ScannerRuntimeException(-10, "Failed on Tlc39.isEnabled:" + e.getMessage()));
		}
		catch (JSONException e)
		{
			throw (new ScannerRuntimeException(-11, "Failed on Tlc39.isEnabled: " + e.getMessage()));
		}
	}

	/**
	 * This method sets whether or not the Tlc39 symbology is enabled.
	 * 
	 * @param isEnabled Whether or not the symbology is enabled. true indicates that this symbology is enabled, false indicates that it is to be disabled.
	 * @throws ScannerRuntimeException
	 */
	public void setEnable(boolean isEnabled)
	{
		// Same symbology and attribute ids as isEnabled, keeping read and write on one attribute.
		try
		{
			// symbology id, attribute id
			DcsProxy.setBooleanValue(this.deviceId, (byte)0x4E, (byte)0x40, isEnabled);
		}
		catch (RemoteException e)
		{
			throw (new ScannerRuntimeException(-10, "Failed on Tlc39.setEnable:" + e.getMessage()));
		}
		catch (JSONException e)
		{
			throw (new ScannerRuntimeException(-11, "Failed on Tlc39.setEnable: " + e.getMessage()));
		}
	}
	
   //owning symbology settings
   final SymbologySettings settings;
   private String deviceId = null;;

} //End public class Tlc39Setting
