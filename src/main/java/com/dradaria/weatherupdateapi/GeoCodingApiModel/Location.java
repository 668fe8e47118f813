/*
 * Latitude and longitude of a geocoding result, both kept as strings.
 */
package com.dradaria.weatherupdateapi.GeoCodingApiModel;

public class Location {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
