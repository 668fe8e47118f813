package com.dradaria.weatherappication.model;

/**
 * One day of the forecast as shown on a card: the weekday, the "min°/max°" text and the condition
 * values that pick its icon and background. The second icon argument and the chance of
 * precipitation are not kept: nothing shows them, and the card and the background both follow
 * the first icon.
 */
public class ModelDailyForecast {
    private String day;
    private String icon;
    private String temperature;
    private double cloudCover;
    private int windSpeed;
    private String precipType;
    private double precipIntensity;

    public ModelDailyForecast(String day, String icon, String temperature, String bgIcon, String precipProbability, double cloudCover, int windSpeed, String precipType, double precipIntensity) {
        this.day = day;
        this.icon = icon;
        this.temperature = temperature;
        this.cloudCover = cloudCover;
        this.windSpeed = windSpeed;
        this.precipType = precipType;
        this.precipIntensity = precipIntensity;
    }

    public String getDay() {
        return day;
    }

    public String getIcon() {
        return icon;
    }

    public String getTemperature() {
        return temperature;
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
