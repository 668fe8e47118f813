/*
 * Local stand-in for the Smart Location library: the callback that receives the location fix.
 */
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {

    void onLocationUpdated(Location location);
}
