package com.milerel.kclientlibv36;

import android.location.Location;
import android.location.LocationListener;

/**
 * The client's GPS position tracker (GpsStartTask registers it): it keeps the last fix, in the
 * project's GPS units (GPS_UNIT, CDadosCarregados.gpsScale).
 */
public class GpsLocationListener implements LocationListener
{
  /**
   * Both stay 0.0 until the first fix arrives.
   */
  double latitude, longitude;

  @Override
  public void onLocationChanged(Location location)
  {
    // Degrees times gpsScale: with a gpsScale of 1000, a latitude of 12.5 is stored as 12500.
    latitude = location.getLatitude() * CDadosCarregados.gpsScale;
    longitude = location.getLongitude() * CDadosCarregados.gpsScale;
  }
}
