package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * The QrCodeSetting class is intended to configure the QR Code symbology of a
 * specific targeted device.
 * 
 */
public class QrCodeSetting
{
	final SymbologySettings device;
	private String targetId = null;

	QrCodeSetting(SymbologySettings device, String target) {
		this.device = device;
		this.targetId = target;
	}

	/**
	 * Determines whether the QR Code symbology is enabled for the targeted
	 * device.
	 * 
	 * @return Returns <code>true</code> if the symbology is enabled or
	 *         <code>false</code> if it is disabled.
	 */
	public boolean isEnabled()
	{
		try
		{
			return DcsProxy.getBooleanValue(targetId, (byte)0x55, (byte)0x40);
		} 
		catch (RemoteException e) 
		{
			throw new ScannerRuntimeException(-10,
					"Failed on QrCode.isEnabled:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on QrCode.isEnabled: " + e.getMessage());
		}
	}

	/**
	 * Enables or disables an QR Code symbol for the targeted device.
	 * 
	 * @param toEnable
	 *            Boolean demanded to enable or disable QR Code symbol.
	 */
	public void setEnabled(boolean toEnable)
	{
			
		try
		{
			DcsProxy.setBooleanValue(targetId, (byte)0x55, (byte)0x40, toEnable);
		} 
		catch (RemoteException e) 
		{ 
			throw new ScannerRuntimeException(-10,
					"Failed on QrCode.setEnable:" + e.getMessage());
		} 
		catch(JSONException e)
		{
			throw new ScannerRuntimeException(-11,
					"Failed on QrCode.setEnable: " + e.getMessage());
		}
	}
}
