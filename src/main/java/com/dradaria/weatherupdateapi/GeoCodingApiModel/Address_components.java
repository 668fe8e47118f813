/*
 * One named part of a geocoded address, with its long name and the type tags that classify it.
 */
package com.dradaria.weatherupdateapi.GeoCodingApiModel;

public class Address_components {
    private String long_name;
    private String[] types;

    public String getLong_name() {
        return long_name;
    }

    public String[] getTypes() {
        return types;
    }
}
