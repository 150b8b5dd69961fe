package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Wraps the on/off state of the Standard2Of5 symbology for one device; each read or write goes
 * straight to the service through DcsProxy, nothing is cached here.
 */
public class Standard2Of5Setting
{
	Standard2Of5Setting(final SymbologySettings settingsArg, String deviceNameArg)
	{
		this.settings = settingsArg;
		this.deviceId = null;
		// The device name is the key DcsProxy uses to pick the scanner; a null name is passed
		// through unchecked.
		this.deviceId = deviceNameArg;

	}


	/**
	 * This method will return whether or not Standard2Of5 symbology is enabled/disabled.
	 * @return true or false
	 * @throws ScannerRuntimeException
	 */
	public boolean isEnabled()
	{
		try
		{
			// symbology id, attribute id
			return (DcsProxy.getBooleanValue(this.deviceId, (byte)0x48, (byte)0x40));
		}
		catch (RemoteException e)
		{
			// Remote failures map to code -10 and JSON failures to -11, the same pair every
			// setting class uses.
			throw (new ScannerRuntimeException(-10, "Failed on Standard2Of5.isEnabled: " + e.getMessage()));
		}
		catch (JSONException e)
		{
			throw (new ScannerRuntimeException(-11, "Failed on Standard2Of5.isEnabled: " + e.getMessage()));
		}
	}

	/**
	 * This method sets whether or not the Standard2Of5 symbology is enabled.
	 * 
	 * @param isEnabled Whether or not the symbology is enabled. true indicates that this symbology is enabled, false indicates that it is to be disabled.
	 */
	public void setEnable(boolean isEnabled)
	{
		// The write uses the same symbology and attribute pair as isEnabled, so a value set here
		// is what isEnabled reads back.
		try
		{
			// symbology id, attribute id
			DcsProxy.setBooleanValue(this.deviceId, (byte)0x48, (byte)0x40, isEnabled);
		}
		catch (RemoteException e)
		{
			throw (new ScannerRuntimeException(-10, "Failed on Standard2Of5.setEnable:" + e.getMessage()));
		}
		catch (JSONException e)
		{
			throw (new ScannerRuntimeException(-11, "Failed on Standard2Of5.setEnable: " + e.getMessage()));
		}
	}
	
   //owning symbology settings
   final SymbologySettings settings;
   private String deviceId = null;;

} //End public class Standard2Of5Setting
