/*
 * Wraps the list of per-hour entries found under the JSON key "data".
 */
package com.dradaria.weatherupdateapi.DarkSkyApimodel;

import java.util.List;

public class Hourly {
    private List<HourlyData> data;

    public List<HourlyData> getData() {
        return data;
    }
}
