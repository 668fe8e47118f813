/*
 * One day of a forecast, held as strings named like the JSON keys. Only the minimum and maximum
 * temperature have setters, so unit conversion can rewrite them in place.
 */
package com.dradaria.weatherupdateapi.DarkSkyApimodel;

public class DailyData {
    private String time;
    private String icon;
    private String precipIntensity;
    private String precipProbability;
    private String precipType;
    /**
     * Read as text such as "0". Converting to Fahrenheit stores "32.0".
     */
    private String temperatureMin;
    /**
     * After conversion to Fahrenheit and back, "37" reads "37.0".
     */
    private String temperatureMax;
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

    public String getPrecipProbability() {
        return precipProbability;
    }

    public String getPrecipType() {
        return precipType;
    }

    public String getTemperatureMin() {
        return temperatureMin;
    }

    public void setTemperatureMin(String temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public String getTemperatureMax() {
        return temperatureMax;
    }

    public void setTemperatureMax(String temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public String getCloudCover() {
        return cloudCover;
    }

    public String getWindSpeed() {
        return windSpeed;
    }
}
