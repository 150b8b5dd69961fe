package com.milerel.kclientlibv36;

/**
 * Mutable int box that lets a method hand an int back through a parameter.
 */
public class IntHolder
{
  public IntHolder(int i)
  {
    value = i;
  }

  /**
   * The callee writes its result here; the caller reads it after the call returns.
   */
  public int value;
}
