package com.dradaria.weatherappication.model;

/**
 * One hour of the forecast as shown on a card: the hour label, the temperature text, and the
 * condition values that pick its icon and background.
 */
public class ModelHourlyForecast {
    private String time;
    private String temperature;
    private String icon;
    private double cloudCover;
    private int windSpeed;
    private String precipType;
    private double precipIntensity;

    public ModelHourlyForecast(String time, String temperature, String icon, double cloudCover, int windSpeed, String precipType, double precipIntensity) {
        this.time = time;
        this.temperature = temperature;
        this.icon = icon;
        this.cloudCover = cloudCover;
        this.windSpeed = windSpeed;
        this.precipType = precipType;
        this.precipIntensity = precipIntensity;
    }

    public String getTime() {
        return time;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getIcon() {
        return icon;
    }

    public double getCloudCover() {
        return cloudCover;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public String getPrecipType() {
        return precipType;
    }

    public double getPrecipIntensity() {
        return precipIntensity;
    }
}
