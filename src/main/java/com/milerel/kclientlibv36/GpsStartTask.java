/*
 * Refreshable that starts GPS tracking: it gets the location service, registers an NMEA listener
 * and a GPS location listener, and if the provider is disabled or a registration throws,
 * unregisters both and reports an error. Only on success are the manager and both listeners stored
 * in CDadosCarregados static fields, where other code can reach them later, and success reported.
 */
package com.milerel.kclientlibv36;

import android.content.Context;
import android.location.LocationManager;

class GpsStartTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    GpsStartTask(ActionHandler owner, ActionArgs args) {
        this.owner = owner;
        source = args;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        // get the location manager
        LocationManager locationManager = null;
        locationManager = (LocationManager)owner.activity.getSystemService(Context.LOCATION_SERVICE);

        // No location service: error 1.553, nothing registered and nothing stored.
        if (locationManager==null)
            CDadosCarregados.reportError(owner.getCallContext(source),-1,"LOCATION_SERVICE service not found!","1.553",source.logCode);
        else {
            // register for location (gps) updates
            GpsLocationListener locationListener = new GpsLocationListener();
            NmeaReceiver nmeaListener = new NmeaReceiver();
            try {
                locationManager.addNmeaListener(nmeaListener);
                // Updates are asked with a minimum time of 100 ms and a minimum distance of 1
                // metre between them.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,100,1,locationListener);
                // Checked after registering, so when GPS is off the listeners are removed again and
                // are not stored below.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.removeUpdates(locationListener);
                    locationManager.removeNmeaListener(nmeaListener);
                    CDadosCarregados.reportError(owner.getCallContext(source),-1,"GPS is disabled!","1.554",source.logCode);
                    return;
                }
            }
            catch (Exception e) {
                // Both listeners are unregistered, then error 1.555 carries the exception text and
                // nothing is stored.
                locationManager.removeUpdates(locationListener);
                locationManager.removeNmeaListener(nmeaListener);
                CDadosCarregados.reportError(owner.getCallContext(source),-1,"Error connecting to GPS procider!\r\n" + e.getMessage(),"1.555",source.logCode);
                return;
            }

            // remember the objects for later
            CDadosCarregados.locationManager = locationManager;
            CDadosCarregados.locationListener = locationListener;
            CDadosCarregados.nmeaListener = nmeaListener;

            // report the success
            CDadosCarregados.reportSuccess(owner.getCallContext(source));
        }
    }

    /***********************************************
     *  Fields
     ***********************************************/

    final ActionHandler owner;

    private final ActionArgs source;

}
