package com.galrirel.symbology;

import java.util.EventListener;

/**
 * Receives the connect and disconnect events of the Data Collection service that
 * AidcManager.connectService binds.
 */
public interface AidcListener extends EventListener
{
	/**
	 * Called when the service is connected.
	 */
	public void onConnect();

	/**
	 * Called when the service is disconnected.
	 */
	public void onDisconnect();
}
