/*
 * Holds fields only. A new instance has every String and the DrawState null and every boolean
 * false.
 */
package com.milerel.kclientlibv36;

public class ProjectSettings
{
  String name;
  String host;
  String port;
  String user;
  String password;
  String database;
  String path;
  boolean useSsl;
  String url; 
  String token;
  String key;
  String label;
  String description;
  String title;
  boolean enabled;
  boolean flagO;
  String note;
  String memo;
  String prefix;
  String suffix;
  String extra;
  DrawState state;
  boolean flagS;
  boolean flagT;
  boolean flagU;
  boolean flagV;
  String text;
  boolean flagX;
}
