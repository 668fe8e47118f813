/*
 * Local stand-in for the Smart Location library: takes one location fix from the GPS provider
 * through Android's LocationManager.
 */
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

public class SmartLocation {

    private static final String TAG = "SmartLocation";

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl(context);
    }

    public static class LocationControl {

        private final Context context;

        LocationControl(Context context) {
            this.context = context;
        }

        /** Only one fix is ever taken, so this changes nothing. */
        public LocationControl oneFix() {
            return this;
        }

        /** Asks for a single GPS fix; the listener is called on the main thread. */
        @SuppressWarnings("deprecation")
        public void start(final OnLocationUpdatedListener listener) {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
                        new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                listener.onLocationUpdated(location);
                            }
                        }, Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.e(TAG, "location permission missing", e);
            }
        }
    }
}
