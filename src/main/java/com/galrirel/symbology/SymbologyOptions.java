package com.galrirel.symbology;

/**
 * Holds only the device name for now; it is built by BarcodeReader with the same name as the
 * settings.
 */
public class SymbologyOptions
{
	SymbologyOptions(String nameArg)
	{
		deviceName = nameArg;
	}

   //name of the device these options belong to
	private String deviceName = null;

   static protected String tag = "SymbologyOptions";

} //End public class SymbologyOptions
