/*
 * Wraps a String in a mutable box whose public value field callees can overwrite for the caller.
 */
package com.milerel.kclientlibv36;

public class StringHolder
{
  public StringHolder(String string)
  {
    value = string;
  }

  public String value;
}
