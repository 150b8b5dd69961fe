package com.galrirel.symbology;

/**
 * This class encapsulates a data collection exception carrying an error code and a detail message.
 */
public class DataCollectionException extends Exception
{
	/**
	 * The message is kept only in a field, so getMessage on this exception returns null.
	 */
	public DataCollectionException(int error, String detailMessage)
	{
		this.message = detailMessage;
		this.errorCode = error;
	}

	private String message;
	private int    errorCode;
}
