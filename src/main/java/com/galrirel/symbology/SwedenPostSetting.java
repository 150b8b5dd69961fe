package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Wraps the on/off state of the SwedenPost symbology for one device; every call goes to the
 * service, with no local copy.
 */
public class SwedenPostSetting
{
	SwedenPostSetting(final SymbologySettings settings, String deviceNameArg)
	{
		this.settings = settings;
		this.deviceId = null;
		// The device name selects the scanner in every DcsProxy call; it is stored as given, even
		// if null.
		this.deviceId = deviceNameArg;
	}

	/**
	 * This method will return whether or not SwedenPost symbology is enabled/disabled.
	 * @return true or false
	 * @throws ScannerRuntimeException
	 */
	public boolean isEnabled()
	{
		try
		{
			// symbology id, attribute id
			return (DcsProxy.getBooleanValue(this.deviceId, (byte)0x37, (byte)0x40));
		}
		catch (RemoteException e)
		{
			// Code -10 marks a remote call failure and -11 a JSON failure, matching the other
			// setting classes.
			throw (new ScannerRuntimeException(-10, "Failed on SwedenPost.isEnabled:" + e.getMessage()));
		}
		catch (JSONException e)
		{
			throw (new ScannerRuntimeException(-11, "Failed on SwedenPost.isEnabled: " + e.getMessage()));
		}
	}

	/**
	 * This method sets whether or not the SwedenPost symbology is enabled.
	 * @param isEnabled Whether or not the symbology is enabled. true indicates that this symbology is enabled, false indicates that it is to be disabled.
	 * @throws ScannerRuntimeException
	 */
	public void setEnable(boolean isEnabled)
	{
		// Uses the same symbology and attribute ids as isEnabled, so the two stay paired; changing
		// one id alone would split them.
		try
		{
			// symbology id, attribute id
			DcsProxy.setBooleanValue(this.deviceId, (byte)0x37, (byte)0x40, isEnabled);
		}
		catch (RemoteException e)
		{
			throw (new ScannerRuntimeException(-10, "Failed on SwedenPost.setEnable:" + e.getMessage()));
		}
		catch (JSONException e)
		{
			throw (new ScannerRuntimeException(-11, "Failed on SwedenPost.setEnable: " + e.getMessage()));
		}
	}

   //owning symbology settings
   final SymbologySettings settings;
   private String deviceId = null;;

} //End public class SwedenPostSetting
