package com.milerel.kclientlibv36;

/**
 * The 100 variable slots of a form: each value and its "is text" flag.
 */
public class FormValues
{
  /**
   * flags[i] tells whether values[i] is text; slots run 0 to 99.
   */
  public boolean[] flags = new boolean[100];
  public String[] values = new String[100];
}
