/*
 * Holds fields only: a position, a width, visible and enabled flags, and an untyped tag.
 */
package com.milerel.kclientlibv36;

public class DrawState
{
  int x;
  int y;
  int width;
  boolean visible;
  boolean enabled;
  Object tag;
}
