/*
 * Local stand-in for the Google Maps LatLng class: a plain pair of coordinates.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public double latitude;
    public double longitude;
}
