package com.dradaria.weatherupdateapi.DarkSkyApimodel;

import java.util.List;

public class Hourly {
    private String summary;
    private String icon;
    private List<HourlyData> data;

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public List<HourlyData> getData() {
        return data;
    }
}
