/*
 * Enables, disables and queries the device named "wedge" through DcsProxy. Remote failures become
 * DataCollectionException code -10 and JSON failures become code -11. Construction fails with -10
 * unless the service is already bound, and later calls do not repeat that check.
 */
package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONException;

public class VirtualWedge
{
	private static String tag ="VirtualWedge";

	public VirtualWedge() throws DataCollectionException
	{
		// AidcManager.service is set when the service connects and cleared on disconnect, so this
		// check reflects the binding only at construction.
		if (AidcManager.service == null)
		{
			DcsLog.log(tag, "dataCollectionService == null");
			throw new DataCollectionException(-10,"The dataCollectionService is not connected.");
		}
		else
		{
			DcsLog.log(tag, "dataCollectionService != null");
		}
	}
	
	public void setEnable(boolean toEnable) throws DataCollectionException
	{
		DcsLog.log(tag, "Enter setEnable");
		try
		{
			DcsProxy.setDeviceEnable( "wedge", toEnable);
		}
		catch (RemoteException e)
		{
			throw (new DataCollectionException(-10, "Failed on setEnable:" + e.getMessage()));
		}
		catch (JSONException e)
		{
			throw (new DataCollectionException(-11, "Failed on setEnable: " + e.getMessage()));
		}
		
		DcsLog.log(tag, "Exit setEnable");
	}
	
	public boolean isEnabled() throws DataCollectionException
	{
		boolean bResult;
		
		DcsLog.log(tag, "Enter isEnabled");
		
		try
		{
			bResult = DcsProxy.isDeviceEnabled("wedge");
		}
		catch (RemoteException e)
		{
			throw (new DataCollectionException(-10, "Failed on isEnabled:" + e.getMessage()));
		}
		catch (JSONException e)
		{
			throw (new DataCollectionException(-11, "Failed on setEnable: " + e.getMessage()));
		}
		
		DcsLog.log(tag, "Exit isEnabled");
		return(bResult);
	}


}
