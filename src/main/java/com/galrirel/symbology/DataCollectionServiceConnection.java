package com.galrirel.symbology;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galrirel.service.DataCollectionServiceStub;

/**
 * Publishes the bound service into AidcManager's static fields, which every reader and setting
 * class reads through.
 */
final class DataCollectionServiceConnection
implements ServiceConnection 
{
	// interface for the implementation of the Service's onServiceConnected() method
	public void onServiceConnected(ComponentName className, IBinder boundService)
	{
		boolean bFireOnConnect = false;
		
		DcsLog.log(AidcManager.tag, "enter onServiceConnected");
		AidcManager.service = DataCollectionServiceStub.asInterface((IBinder)boundService);
		// The listener is told only when both the service and the listener exist; a missing
		// listener is skipped, not an error.
		bFireOnConnect = ((AidcManager.service != null) & (AidcManager.listener != null));
		if (bFireOnConnect == true)
		{
			DcsLog.log(AidcManager.tag, "fire sListener.onConnect()");
			AidcManager.listener.onConnect();
		}
		else
		{
			DcsLog.log(AidcManager.tag, "did NOT fire sListener.onConnect()");
		}
		DcsLog.log(AidcManager.tag, "exit onServiceConnected");
	}

	// interface for the implementation of the Service's onServiceDisconnected() method
	public void onServiceDisconnected(ComponentName className) 
	{
		DcsLog.log(AidcManager.tag, "enter onServiceDisconnected"); // log on DCS Client
		// The reader count is reset together with the service, so a new BarcodeReader can be made
		// after a reconnect.
		AidcManager.service = null;
		BarcodeReader.instanceCount = 0;
		// As in onServiceConnected, a missing listener is skipped.
		if (AidcManager.listener != null)
		{
			AidcManager.listener.onDisconnect();
		}
		DcsLog.log(AidcManager.tag, "exit onServiceDisconnected");   // log on DCS Client
	}

}
