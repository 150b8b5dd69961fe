/*
 * Receives JSON event strings from the data collection service and forwards only barcode events to
 * the owning reader. The reader then builds the read event and notifies its listeners.
 */
package com.galrirel.symbology;

import org.json.JSONException;
import org.json.JSONObject;

import com.galrirel.service.DataCollectionListenerStub;

class BarcodeEventHandler extends DataCollectionListenerStub
{
	final BarcodeReader reader;

	BarcodeEventHandler(BarcodeReader readerArg)
	{
		this.reader = readerArg;
	}

	@Override
	public void onData(String eventString)
	{

		DcsLog.log(BarcodeReader.tag, "Enter handleEvent");

		try
		{
			DcsLog.log(BarcodeReader.tag, "eventString = " + eventString);
			JSONObject eventObj = new JSONObject(eventString);
			DcsLog.log(BarcodeReader.tag, "event Type = " + eventObj.getString("method"));
			// Any other method value is only logged. If "method" or "params" is missing, getString
			// or getJSONObject throws JSONException, and the catch below drops the event before it
			// reaches the reader.
			if (eventObj.getString("method").equals("scanner.barcodeEvent") == true)
			{
				DcsLog.log(BarcodeReader.tag, "get paramsObj");
				JSONObject paramsObj = eventObj.getJSONObject("params");
				DcsLog.log(BarcodeReader.tag, "call sendBarcodeData");
				reader.sendBarcodeData(paramsObj);
			}
			else
			{
				DcsLog.log(BarcodeReader.tag, "eventType != BARCODE_EVENT");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		DcsLog.log(BarcodeReader.tag, "Exit handleEvent");

	}

}
