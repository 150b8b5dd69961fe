package com.galrirel.symbology;

/**
 * This class encapsulates a runtime scanner exception carrying an error code and a detail message.
 */
public class ScannerRuntimeException extends RuntimeException
{
	/**
	 * The message is kept in a field, not passed to the superclass, so getMessage returns null;
	 * read it through getDetailMessage.
	 */
	public ScannerRuntimeException(int error, String detailMessage)
	{
		this.errorCode = error;
		this.message = detailMessage;
	}

	public String getDetailMessage()
	{
		return (this.message);
	}

	//error code and message of the scanner error
	private int 	 errorCode;
	private String   message;

}
