package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Wraps the on/off state of the Telepen symbology for one device; every call is a live round trip
 * to the service.
 */
public class TelepenSetting
{
	TelepenSetting(final SymbologySettings settingsArg, String deviceNameArg)
	{
		this.settings = settingsArg;
		this.deviceId = null;
		// The stored name is the device key for DcsProxy; no check is made for null.
		this.deviceId = deviceNameArg;
	}

	/**
	 * This method will return whether or not Telepen symbology is enabled/disabled.
	 * @return true or false
	 * @throws ScannerRuntimeException
	 */
	public boolean isEnabled()
	{
		try
		{
			// symbology id, attribute id
			return(DcsProxy.getBooleanValue(this.deviceId, (byte)0x49, (byte)0x40));
		}
		catch (RemoteException e)
		{
			// -10 is a remote failure and -11 a JSON failure, the same mapping the other setting
			// classes use.
			throw (new ScannerRuntimeException(-10, "Failed on Telepen.isEnabled:" + e.getMessage()));
		}
		catch (JSONException e)
		{
			throw (new ScannerRuntimeException(-11, "Failed on Telepen.isEnabled: " + e.getMessage()));
		}
	}

	/**
	 * This method sets whether or not the Telepen symbology is enabled.
	 * 
	 * @param isEnabled Whether or not the symbology is enabled. true indicates that this symbology is enabled, false indicates that it is to be disabled.
	 * @throws ScannerRuntimeException
	 */
	public void setEnable(boolean isEnabled)
	{
		// Must use the same ids as isEnabled so a write is visible to the next read.
		try
		{
			// symbology id, attribute id
			DcsProxy.setBooleanValue(this.deviceId, (byte)0x49, (byte)0x40, isEnabled);
		}
		catch (RemoteException e)
		{
			throw (new ScannerRuntimeException(-10, "Failed on Telepen.setEnable:" + e.getMessage()));
		}
		catch (JSONException e)
		{
			throw (new ScannerRuntimeException(-11, "Failed on Telepen.setEnable: " + e.getMessage()));
		}
	}
	
   //owning symbology settings
   final SymbologySettings settings;
   private String deviceId = null;;

} //End public class TelepenSetting
