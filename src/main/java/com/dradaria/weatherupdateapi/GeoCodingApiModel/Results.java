/*
 * One geocoding match: the address parts it is made of, and its geometry, whose location holds the
 * coordinates.
 */
package com.dradaria.weatherupdateapi.GeoCodingApiModel;

import java.util.List;

public class Results {
    private List<Address_components> address_components;
    private Geometry geometry;

    public List<Address_components> getAddress_components() {
        return address_components;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
