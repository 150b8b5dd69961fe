/*
 * Holds fields only, with defaults of 0, two empty strings and a selectedIndex of -1.
 */
package com.milerel.kclientlibv36;

public class ErrorContext
{
  int index = 0;
  String name = "";
  String path = "";
  int selectedIndex = -1;
}
