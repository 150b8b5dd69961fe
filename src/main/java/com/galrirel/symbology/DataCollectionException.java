package com.galrirel.symbology;

/**
 * This class encapsulates a data collection exception carrying an error code and a detail message.
 */
public class DataCollectionException extends Exception
{
	/**
	 * The message is passed to the superclass and also kept in a field.
	 */
	public DataCollectionException(int error, String detailMessage)
	{
		super(detailMessage);
		this.message = detailMessage;
		this.errorCode = error;
	}

	private String message;
	private int    errorCode;
}
