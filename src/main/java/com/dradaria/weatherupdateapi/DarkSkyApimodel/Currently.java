/*
 * Carries the current conditions of a forecast response, every value kept as a String whose field
 * name matches the JSON key Gson fills it from. Only temperature and dew point have setters, so
 * those two can be rewritten in place after parsing while the other values stay as read.
 */
package com.dradaria.weatherupdateapi.DarkSkyApimodel;

public class Currently {
    private String summary;
    private String icon;
    private String precipIntensity;
    private String precipProbability;
    private String precipType;
    /**
     * Text such as "20". Converting units replaces it with a one-decimal form such as "68.0".
     */
    private String temperature;
    /**
     * Converted together with temperature. "-40" comes back as "-40.0" in either scale.
     */
    private String dewPoint;
    private String humidity;
    private String pressure;
    private String windSpeed;
    private String windGust;
    private String cloudCover;
    private String visibility;

    public String getSummary() {
        return summary;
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

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDewPoint() {
        return dewPoint;
    }

    public void setDewPoint(String dewPoint) {
        this.dewPoint = dewPoint;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getWindGust() {
        return windGust;
    }

    public String getCloudCover() {
        return cloudCover;
    }

    public String getVisibility() {
        return visibility;
    }
}
