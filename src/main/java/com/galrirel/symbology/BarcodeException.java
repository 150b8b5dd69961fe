package com.galrirel.symbology;

/**
 * This class encapsulates a barcode reader exception carrying an error code and a detail message.
 */
public class BarcodeException extends Exception
{
  /**
   * The message is kept in a field rather than passed up, so getMessage returns null; use
   * getDetailMessage.
   */
  public BarcodeException(int error, String detailMessage)
  {
    this.errorCode = error;
    this.message = detailMessage;
  }

  public String getDetailMessage()
  {
    return(this.message);
  }

  //error code and message of the reader error
  private int     errorCode;
  private String  message;

}
