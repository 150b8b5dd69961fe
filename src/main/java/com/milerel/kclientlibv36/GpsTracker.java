package com.milerel.kclientlibv36;

/**
 * The client's GPS position tracker.
 */
public class GpsTracker
{
}
