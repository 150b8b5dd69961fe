package com.milerel.kclientlibv36;

/**
 * The client's session data.
 */
public class AppSession
{
  /**
   * Starts as an empty string rather than null.
   */
  public String sessionKey = "";
}
