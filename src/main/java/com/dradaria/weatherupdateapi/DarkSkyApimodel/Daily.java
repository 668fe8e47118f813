package com.dradaria.weatherupdateapi.DarkSkyApimodel;

import java.util.List;

public class Daily {
    private String summary;
    private String icon;
    private List<DailyData> data;

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public List<DailyData> getData() {
        return data;
    }
}
