package com.milerel.kclientlibv36;

/**
 * One project entry: its code, name, description and type.
 */
public class ProjectEntry
{
  public int code;
  /**
   * The text fields start empty rather than null, and the ints start at 0.
   */
  public String name = "";
  public String description = "";
  public int type;
}
