package com.milerel.kclientlibv36;

/**
 * The client's GPS status listener.
 */
public class GpsListener
{
}
