/*
 * Holds the location point of one geocoding result.
 */
package com.dradaria.weatherupdateapi.GeoCodingApiModel;

public class Geometry {
    private Location location;

    public Location getLocation() {
        return location;
    }
}
