package com.galrirel.symbology;

import android.os.RemoteException;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import com.galrirel.service.DataCollectionListener;

/**
 * Only one reader may exist at a time; instanceCount enforces this until close or a service
 * disconnect resets it.
 */
public class BarcodeReader
{
	public final SymbologySettings settings;
	public final SymbologyOptions symbologyOptions;

	private DataCollectionListener listener = null;
	private String deviceName = null;

	static String tag = "BarcodeReader";
	static int instanceCount = 0;

	/**
	 * initDCS2 runs first, so a second instance or a missing service throws before any settings
	 * objects are built.
	 */
	public BarcodeReader() throws BarcodeException
	{
		this.deviceName = "Internal";
		initDCS2();
		this.settings = new SymbologySettings(this.deviceName);
		this.symbologyOptions = new SymbologyOptions(this.deviceName);
	}

	/**
	 * This method initializes the communication with the DCS the service.
	 * 
	 * @throws BarcodeException
	 */
	private void initDCS2() throws BarcodeException
	{

		DcsLog.log(tag, "Enter initDCS()");

		// A second reader fails with -4 while one is open.
		if (instanceCount > 0)
		{
			DcsLog.log(tag, "numberOfBarcodeInstance > 0, throw exception");
			throw (new BarcodeException(-4, DcsProxy.getErrorMessage(-4)));
		}

		if (AidcManager.service == null)
		{
			DcsLog.log(tag, "dataCollectionService == null");
			throw new BarcodeException(-10, "The dataCollectionService is not connected.");
		}
		else
		{
			// This handler is registered with the service and passes barcode events back into
			// sendBarcodeData.
			listener = new BarcodeEventHandler(this);
			if (listener == null)
			{
				DcsLog.log(tag, "idcListener == null");
			}
			else
			{
				DcsLog.log(tag, "idcListener != null");
			}

			try
			{
				DcsLog.log(tag, "set addDataCollectionListener");
				AidcManager.service.register(this.listener);
			}
			catch (RemoteException e)
			{
				throw (new BarcodeException(-10, "Failed on addDataCollectionListener:" + e.getMessage()));
			}
		}

		// The count rises only after registration succeeds, so a failed register leaves it
		// unchanged.
		instanceCount++;
		DcsLog.log(tag, "numberOfBarcodeInstance = " + instanceCount);
		DcsLog.log(tag, "Exit initDCS()");
	}

	/**
	 * Takes the params object of a barcode event and delivers one event to every listener, but
	 * only when the data field is not empty.
	 */
	void sendBarcodeData(JSONObject dataObj)
	{
		String strDeviceId = null;
		String strBarcode = null;
		String strSymbId = null;
		String strSymbName = null;
		String strUdsi = null;
		String strAim = null;
		String strCodeMark = null;
		String strTimestamp = null;

		DcsLog.log(tag, "Enter sendBarcodeData");

		// Holding the listeners lock during dispatch keeps add and remove calls from changing the
		// list mid-loop; a listener that calls add or remove on this reader from another thread
		// will wait until dispatch ends.
		synchronized (this.listeners)
		{
			int iSize = this.listeners.size();
			if (iSize > 0)
			{
				DcsLog.log(tag, "size > 0");
				JSONObject barcodeObj = null;
				// Defaults are empty strings so a missing key gives "" in the event instead of
				// null.
				strDeviceId = "";
				strBarcode = "";
				strSymbId = "";
				strSymbName = "";
				strUdsi = "";
				strAim = "";
				strCodeMark = "";
				strTimestamp = "";

				try
				{
					if (dataObj.has("device"))
					{
						strDeviceId = dataObj.getString("device");
					}

					if (dataObj.has("barcode"))
					{
						barcodeObj = dataObj.getJSONObject("barcode");
					}

					// If the data has no "barcode" key, barcodeObj stays null and this line throws
					// a NullPointerException, which the JSONException handler below does not
					// catch.
					if (barcodeObj.has("data"))
					{
						strBarcode = barcodeObj.getString("data");
						DcsLog.log(tag, "barcodeData = " + strBarcode);
					}
					if (barcodeObj.has("symbologyId"))
					{
						strSymbId = barcodeObj.getString("symbologyId");
					}
					if (barcodeObj.has("symbology"))
					{
						strSymbName = barcodeObj.getString("symbology");
					}
					if (barcodeObj.has("udsi"))
					{
						strUdsi = barcodeObj.getString("udsi");
					}
					if (barcodeObj.has("aim"))
					{
						strAim = barcodeObj.getString("aim");
					}
					if (barcodeObj.has("codemark"))
					{
						strCodeMark = barcodeObj.getString("codemark");
					}

					if (barcodeObj.has("timestamp"))
					{
						strTimestamp = barcodeObj.getString("timestamp");
					}
				}
				catch (JSONException e)
				{
					DcsLog.log(tag, "from JSONException");
					e.printStackTrace();
				}

				if (strBarcode.length() > 0)
				{
					DcsLog.log(tag, "barcodeData.length() > 0 ");

					BarcodeReadEvent bcrEvent = new BarcodeReadEvent((BarcodeReader) this, strDeviceId, strBarcode, strSymbId, strSymbName, strUdsi, strAim, strCodeMark, strTimestamp);

					if (bcrEvent != null)
					{
						DcsLog.log(tag, "bcrEvent != null");
						// The loop runs over a copy of the list, so a listener may remove itself
						// during its callback.
						Object[] snapshot = this.listeners.toArray();
						for (int iter = 0; iter < snapshot.length; iter++)
						{
							DcsLog.log(tag, "i = " + iter);
							((BarcodeReadListener) snapshot[iter]).onBarcodeRead(bcrEvent);
						}
					}
				}
			}
		}

		DcsLog.log(tag, "Exit sendBarcodeData");
	}

	/**
	 * This method adds a <code>BarcodeReadListener</code> which will be associated with this BarcodeReader to receive notification of any <code>BarcodeReadEvent</code>s commenced by that object.
	 * <p>
	 * A listener that is already registered is not added again.
	 * 
	 * @param listener The <code>BarcodeReadListener</code>specified to receive BCR events
	 * @exception BarcodeException Thrown if the specified listener is <code>null</code>.
	 */
	public void addBarcodeReadListener(BarcodeReadListener listener) throws BarcodeException
	{
		// Null listeners are rejected with -5 instead of being stored.
		if (listener == null)
		{
			throw (new BarcodeException(-5, DcsProxy.getErrorMessage(-5)));
		}

		synchronized (this.listeners)
		{
			// A listener already in the list is not added again, so it gets each event only once.
			if (!this.listeners.contains(listener))
			{
				this.listeners.addElement(listener);
			}
		}

	} // End public void addBarcodeReadListener(BarcodeReadListener listener)

	/**
	 * This method removes the specified <code>BarcodeReadListener</code> associated with this BarcodeReader from the set of listeners which receive notifications when a <code>BarcodeReadEvent</code> is
	 * commenced.
	 * <p>
	 * If the listener is not contained with the set, no exception is thrown- request is simply ignored.
	 * 
	 * @param listener The <code>BarcodeReadListener</code>to be removed.
	 * @exception BarcodeException Thrown if the specified listener is <code>null</code>.
	 */
	public void removeBarcodeReadListener(BarcodeReadListener listener) throws BarcodeException
	{
		if (listener == null)
		{
			throw (new BarcodeException(-5, DcsProxy.getErrorMessage(-5)));
		}

		synchronized (this.listeners)
		{
			this.listeners.remove(listener);
		}

	} // End public void removeBarcodeReadListener(BarcodeReadListener listener)

	/**
	 * This method enables/disables the scanner.
	 * 
	 * @param isEnable Boolean. True means enable the scanner and false means disable.
	 * @throws BarcodeException
	 */
	public void setDeviceEnable(boolean isEnable) throws BarcodeException
	{
		try
		{
			// interface id, attribute id
			DcsProxy.setBooleanValue(this.deviceName, (byte) 0x70, (byte) 0x41, isEnable);
		}
		catch (RemoteException e)
		{
			throw (new BarcodeException(-10, "Failed on setDeviceEnable:" + e.getMessage()));
		}
		catch (JSONException e)
		{
			throw (new BarcodeException(-11, "Failed on setBooleanValue: " + e.getMessage()));
		}
	}

	/**
	 * This method detects whether the scanner is enabled or not.
	 * 
	 * @return Boolean. True means enabled and false means disabled.
	 * @throws BarcodeException
	 */
	public boolean isDeviceEnabled() throws BarcodeException
	{
		boolean bResult;
		try
		{
			// interface id, attribute id
			bResult = DcsProxy.getBooleanValue(this.deviceName, (byte) 0x70, (byte) 0x41);
		}
		catch (RemoteException e)
		{
			throw (new BarcodeException(-10, "Failed on isDeviceEnabled:" + e.getMessage()));
		}
		catch (JSONException e)
		{
			throw (new BarcodeException(-11, "Failed on isDeviceEnabled: " + e.getMessage()));
		}

		return bResult;

	} // End public boolean isDeviceEnabled()

	/**
	 * This method will start or stop the scanning of a symbol
	 * 
	 * @param isStart Starts or stops the scan state. true means start scanning and false means stop scanning.
	 * @throws BarcodeException
	 */
	public void setScannerOn(boolean isStart) throws BarcodeException
	{

		DcsLog.log(tag, "Ener setScannerOn");
		try
		{
			// Starts or stops a scan on this device, like a trigger press or release.
			DcsProxy.setTrigger(this.deviceName, isStart);
		}
		catch (RemoteException e)
		{
			throw (new BarcodeException(-10, "Failed on setTriggerOn:" + e.getMessage()));
		}
		catch (JSONException e)
		{
			{
				throw (new BarcodeException(-11, "Failed on setTriggerOn: " + e.getMessage()));
			}
		}

		DcsLog.log(tag, "Exit setScannerOn");

	} // End public void setScannerOn(boolean isStart)

	/**
	 * This method will do the temination works. It should be called when quit from application.
	 */
	public void close()
	{
		DcsLog.log(tag, "Enter Close");

		try
		{
			if (this.listener != null && AidcManager.service != null)
			{
				// The service is only called while it is connected.
				AidcManager.service.unregister(this.listener);
			}
		}
		catch (RemoteException e)
		{
			DcsLog.log(tag, "Got RemoteException");
			e.printStackTrace();
		}

		this.listener = null;
		instanceCount = 0;
		this.listeners = null;

		DcsLog.log(tag, "Exit Close");

	} // End public void close()

	private Vector listeners = new Vector();
}
