package com.galrirel.symbology;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;

import java.util.List;

import com.galrirel.service.DataCollectionService;

/**
 * The AidcManager class is the access point of the device scanner resources.
 *
 */
public final class AidcManager
{
	/**
	 * State is static, so the whole process shares a single binding, listener and service
	 * reference.
	 */
	static String tag = "AidcManager";
	private static Context appContext = null;
	static AidcListener listener;
	static DataCollectionService service = null;

	private static ServiceConnection connection = new DataCollectionServiceConnection();

	/**
	 * Connect to the Data Collection resources.
	 * 
	 * @param context The application context on which to connect to the device scanner resources.
	 * @param lsnr The event listener for connect and disconnect events.
	 */
	public static void connectService(Context context, AidcListener lsnr)
	{

		DcsLog.log(tag, "Enter connectService");

		if (context != null)
		{
			appContext = context.getApplicationContext();
			listener = lsnr;

			Intent intent = new Intent(
					"com.intermec.datacollectionservice.DataCollectionService");
			List<ResolveInfo> matches = appContext.getPackageManager().queryIntentServices(intent, 0);
			if (matches != null && !matches.isEmpty())
			{
				intent.setComponent(new ComponentName(matches.get(0).serviceInfo.packageName,
						matches.get(0).serviceInfo.name));
			}
			// The flag value 1 is passed as given to bindService.
			appContext.bindService(intent, connection, 1);

			DcsLog.log(tag, "Exit connectService");
		}
		else
		{
			// Rejects a null context before any binding is attempted.
			throw new NullPointerException("The contex cannot be null.");
		}
	}

	/**
	 * Disconnect from the device scanner resources.
	 */
	public static void disconnectService()
	{

		DcsLog.log(tag, "Enter disconnectService");

		appContext.unbindService(connection);

		listener = null;
		service = null;
		appContext = null;

		DcsLog.log(tag, "Exit disconnectService");
	}
}
