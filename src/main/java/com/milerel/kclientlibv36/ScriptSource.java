/*
 * Holds fields only: a names array, a selected flag array and a count.
 */
package com.milerel.kclientlibv36;

public class ScriptSource
{
  String[] names;
  boolean[] selected;
  int count;
}
