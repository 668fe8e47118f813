/*
 * Wraps the list of per-day entries found under the JSON key "data".
 */
package com.dradaria.weatherupdateapi.DarkSkyApimodel;

import java.util.List;

public class Daily {
    private List<DailyData> data;

    public List<DailyData> getData() {
        return data;
    }
}
