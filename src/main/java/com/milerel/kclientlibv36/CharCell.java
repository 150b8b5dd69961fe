package com.milerel.kclientlibv36;

/**
 * Mutable char box that lets a reader hand a character back through a parameter.
 */
public class CharCell
{
  public CharCell(char c)
  {
    value = c;
  }

  /**
   * Public and not final, so the callee writes its result straight into it.
   */
  public char value;
}
