package com.milerel.kclientlibv36;

/**
 * The scope of one script call, handed on with its actions by the script runtime (ActionHandler).
 * Nothing reads a member of it yet.
 */
public class ListHolder
{
}
