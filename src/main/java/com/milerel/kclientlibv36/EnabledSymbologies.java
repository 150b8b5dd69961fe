package com.milerel.kclientlibv36;

/**
 * Mutable int[] box through which a scanner driver hands back its enabled symbology codes.
 */
public class EnabledSymbologies
{
  /**
   * Stays null until something assigns it, since no constructor sets it.
   */
  public int[] value;
}
