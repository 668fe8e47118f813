/*
 * Root of a forecast response: current conditions, an hourly list and a daily list. Each is null
 * if its JSON key is absent.
 */
package com.dradaria.weatherupdateapi.DarkSkyApimodel;

public class DarkSkyApiModel {
    private Currently currently;
    private Hourly hourly;
    private Daily daily;

    public Currently getCurrently() {
        return currently;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public Daily getDaily() {
        return daily;
    }
}
