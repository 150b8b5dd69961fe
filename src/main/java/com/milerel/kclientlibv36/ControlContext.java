/*
 * Holds fields only. The lines and selected arrays are fixed at 100 entries, and info, head and
 * tail start null.
 */
package com.milerel.kclientlibv36;

public class ControlContext
{
  ErrorContext info;

  IntHolder head;
  IntHolder tail;

  String[] lines;
  boolean[] selected;

  public ControlContext()
  {
    lines = new String[100];
    selected = new boolean[100];
  }
}
