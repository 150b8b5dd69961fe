package com.milerel.kclientlibv36;

import android.location.OnNmeaMessageListener;

/**
 * The client's GPS status listener (GpsStartTask registers it): it keeps the last NMEA sentence.
 */
public class NmeaReceiver implements OnNmeaMessageListener
{
  /**
   * Starts empty, so a read before any sentence still gets a string.
   */
  String sentence = "";

  @Override
  public void onNmeaMessage(String message, long timestamp)
  {
    // Only the latest sentence is kept, and its timestamp is dropped.
    sentence = message;
  }
}
