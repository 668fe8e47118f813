/*
 * Root of a geocoding response: a status string and the list of matching results.
 */
package com.dradaria.weatherupdateapi.GeoCodingApiModel;

import java.util.List;

public class GeoCodingApiModel {
    private String status;
    private List<Results> results;

    public String getStatus() {
        return status;
    }

    public List<Results> getResults() {
        return results;
    }
}
