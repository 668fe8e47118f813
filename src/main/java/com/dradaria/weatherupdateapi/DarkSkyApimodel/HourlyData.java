/*
 * One hour of a forecast, with its values kept as strings. Only temperature has a setter; it is
 * used to rewrite the value after unit conversion, or in tests to set every hour to "-40".
 */
package com.dradaria.weatherupdateapi.DarkSkyApimodel;

public class HourlyData {
    private String time;
    private String icon;
    private String precipIntensity;
    private String precipType;
    /**
     * Text such as "100". Converting to Fahrenheit writes "212.0".
     */
    private String temperature;
    private String cloudCover;
    private String windSpeed;

    public String getTime() {
        return time;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrecipIntensity() {
        return precipIntensity;
    }

    public String getPrecipType() {
        return precipType;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getCloudCover() {
        return cloudCover;
    }

    public String getWindSpeed() {
        return windSpeed;
    }
}
