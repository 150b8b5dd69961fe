package com.galrirel.symbology;

import java.util.EventObject;

/**
 * This class represents a BarcodeRead event, which is delivered when the user triggers on a decode scanner device by
 * a symbol. This event contains the symbol's source, data and symbology.
 */
public class BarcodeReadEvent extends EventObject
{
	/**
	 * Constructor
	 * 
	 * @param source The reader that produced the barcode data.
	 * @param device The device id.
	 * @param data The actual barcode data (which is actually the string on the scanned symbol).
	 * @param type The symbology id.
	 * @param name The symbology name.
	 * @param udsi The UDSI value.
	 * @param aim The AIM value.
	 * @param codemark The code mark.
	 * @param timestamp The timestamp.
	 */
	public BarcodeReadEvent(BarcodeReader source, String device, String data, String type, String name, String udsi, String aim, String codemark, String timestamp)
	{
		// Holds the fields of one decoded symbol; any field missing from the service data arrives
		// as an empty string, never null.
		super(source);
		
		// Each field, including the barcode data, is written to the log.
		DcsLog.log(tag, "Enter BarcodeReadEvent");
		DcsLog.log(tag, "strDeviceId = " + device);
		DcsLog.log(tag, "strBarcode = " + data);
		DcsLog.log(tag, "strSymbId = " + type);
		DcsLog.log(tag, "strSymbName = " + name);
		DcsLog.log(tag, "strUdsi = " + udsi);
		DcsLog.log(tag, "strAim = " + aim);
		DcsLog.log(tag, "strCodeMark = " + codemark);
		DcsLog.log(tag, "strTimestamp = " + timestamp);

		this.deviceId=device;
		this.barcode=data;
		this.symbolId=type;
		this.symbolName=name;
		this.udsi=udsi;
		this.aim=aim;
		this.codeMark=codemark;
		this.timestamp=timestamp;
		
		DcsLog.log(tag, "Exit BarcodeReadEvent");

	}

	/**
	 * This method gets the source barcode data.
	 * 
	 * @return (String)The contained source barcode data.
	 */
	public String getBarcode()
	{
		return(this.barcode);
	}

	/**
	 * This method gets the symbology/symbol Type.
	 * 
	 * @return (String)The contained symbology.
	 */
	public String getSymbolId()
	{
		return(this.symbolId);
	}

	private String deviceId;
	private String barcode;
	private String symbolId;
	private String symbolName;
	private String udsi;
	private String aim;
	private String codeMark;
	private String timestamp;
	private static String tag = "BarcodeReadEvent";

}
