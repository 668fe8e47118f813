/*
 * Local stand-in for the WeatherView particle animation library: the weather and orientation
 * settings.
 */
package xyz.matteobattilana.library.Common;

public class Constants {

    public enum weatherStatus {
        SUN, RAIN, SNOW
    }

    public enum orientationStatus {
        ENABLE
    }
}
