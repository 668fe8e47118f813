package com.dradaria.weatherappication.utils;

/**
 * App-wide constants: card texts, preference keys, timings and the drawable name prefixes that
 * Utility.getIconDrawable puts before a condition name.
 */
public class Constantts {

    public static final String textAddLocation = "Add Location";
    public static final String textAbout = "About";
    public static final String textTC = "Terms & Conditions";
    public static final String textSupport = "Support";
    public static final String textUnit = "Unit";

    // preference key of the city shown on start
    public static final String keyCurrentLocation = "current";

    public static final int weatherRefreshTime = 15; // in minutes
    public static final int locationArrayMaxSize = 5;

    public static final String iconPrefixBg = "bg_";
    public static final String iconPrefixWaves = "waves_";
    public static final String iconPrefixMain = "main_";
}
