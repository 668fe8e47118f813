/*
 * Static helpers for the weather screens. They format the current time or a Unix-seconds time,
 * parse numeric strings with empty or zero fallbacks, and convert the temperatures of a
 * DarkSkyApiModel in place. They also pick drawable resources by name from a weather icon code and
 * read and write the private "Preferences_" shared-preferences file. The location helpers build on
 * the preference helpers: saveCurrentLocation writes the current location and merges it into the
 * stored location set, and getLocations reads that set back behind a leading
 * Constantts.textAddLocation entry. No state is kept between calls; everything persistent goes
 * through SharedPreferences.
 */
package com.dradaria.weatherappication.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dradaria.weatherupdateapi.DarkSkyApimodel.DailyData;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.DarkSkyApiModel;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.HourlyData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class Utility {

    /**
     * Patterns for the date and time helpers. In English, "ha" yields text like "7PM" and "hh:mm
     * a" yields "07:05 PM", before getCurrTime lower-cases the marker.
     */
    public static final String dateFormat_dd_MMMM_yyyy = "dd MMMM, yyyy";
    public static final String dateFormat_EEEE = "EEEE";
    public static final String timeFormat_h_a = "ha";
    public static final String timeFormat_hh_mm_a = "hh:mm a";


    /**
     * Formats the present moment in the device time zone. The locale is fixed to English, so the
     * marker is "AM" or "PM" and the replace calls match: "hh:mm a" gives "07:05 pm".
     */
    public static String getCurrTime(String timeFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.ENGLISH);
        String strDt = sdf.format(new Date());
        return strDt.replace("AM", "am").replace("PM", "pm");
    }

    /**
     * Same formatting as getCurrTime but without lower-casing; "EEEE" gives an English weekday
     * such as "Monday".
     */
    public static String getCurrDate(String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        return sdf.format(new Date());
    }

    /**
     * dateTime is a count of seconds since the Unix epoch, multiplied by 1000 for Date's
     * milliseconds; a non-integer string such as "1.5" throws. The default locale is used, so the
     * am/pm replacement takes effect only where that locale writes the marker as "AM" or "PM".
     */
    public static String getDateTime(String dateTime, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        String strDt = dateFormat.format(new Date(Long.parseLong(dateTime) * 1000));
        return strDt.replace("AM", "am").replace("PM", "pm");
    }

    /**
     * Truncates toward zero through a double: "23.7" gives "23" and "-2.5" gives "-2". Null or
     * empty input gives "", and other non-numeric text throws NumberFormatException.
     */
    public static String convertStringDecimalToInt(String decimalStr) {
        String intStr = "";
        if (decimalStr == null)
            return intStr;
        if (decimalStr.length() == 0)
            return intStr;
        double b = Double.parseDouble(decimalStr);
        int s = (int) b;
        intStr = s + "";

        return intStr;
    }

    /**
     * Same truncation returned as an int, with 0 for null or empty input; "98.6" gives 98, and
     * non-numeric text still throws.
     */
    public static int convertStringDecimalToInt2(String decimalStr) {
        int s = 0;
        if (decimalStr == null)
            return s;
        if (decimalStr.length() == 0)
            return s;
        double b = Double.parseDouble(decimalStr);
        s = (int) b;

        return s;
    }

    /**
     * Unlike the two methods above, this one swallows parse failures: "abc" or "null" gives 0, the
     * same as empty input, so a real 0 cannot be told apart from a missing value.
     */
    public static double convertStringToDouble(String dataStr) {
        double data = 0;
        if (dataStr == null)
            return data;
        if (dataStr.length() == 0)
            return data;
        try {
            data = Double.parseDouble(dataStr);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Turns a fraction into a truncated percent string: "0.456" gives "45 %". Null gives an empty
     * string, like convertStringDecimalToInt; other non-numeric input throws.
     */
    public static String convertStringToPercentage(String dataParam) {
        if (dataParam == null)
            return "";
        Float percentage = Float.parseFloat(dataParam);
        return (int) (percentage * 100) + " %";
    }

    /**
     * Float arithmetic: 212 gives 100, and 98.6 gives about 37.
     */
    public static float convertFahrenheitToCelcius(float fahrenheit) {
        return ((fahrenheit - 32) * 5 / 9);
    }

    /**
     * Mutates and returns the same model, converting the current temperature and dew point, every
     * hourly temperature, and each day's min and max. Each value is stored back as the float's
     * string form, such as "21.666666". Nothing here records the unit, so the caller must know
     * which unit the model holds, and a second call converts again. A non-numeric field throws
     * partway, leaving the fields before it already converted.
     */
    public static DarkSkyApiModel convertFahrenheitToCelcius(DarkSkyApiModel model) {
        model.getCurrently().setTemperature(convertFahrenheitToCelcius(Float.parseFloat(model.getCurrently().getTemperature())) + "");
        model.getCurrently().setDewPoint(convertFahrenheitToCelcius(Float.parseFloat(model.getCurrently().getDewPoint())) + "");

        for (HourlyData data : model.getHourly().getData()) {
            data.setTemperature(convertFahrenheitToCelcius(Float.parseFloat(data.getTemperature())) + "");
        }
        for (DailyData data : model.getDaily().getData()) {
            data.setTemperatureMin(convertFahrenheitToCelcius(Float.parseFloat(data.getTemperatureMin())) + "");
            data.setTemperatureMax(convertFahrenheitToCelcius(Float.parseFloat(data.getTemperatureMax())) + "");
        }
        return model;
    }

    /**
     * Inverse of the Fahrenheit-to-Celsius formula: 100 gives 212, and -40 gives -40.
     */
    public static float convertCelciusToFahrenheit(float celcius) {
        return ((celcius * 9) / 5) + 32;
    }

    /**
     * Walks the same fields in the same order as the Celsius version and mutates them in place the
     * other way, with the same string form and the same partial result on a bad field.
     */
    public static DarkSkyApiModel convertCelciusToFahrenheit(DarkSkyApiModel model) {
        model.getCurrently().setTemperature(convertCelciusToFahrenheit(Float.parseFloat(model.getCurrently().getTemperature())) + "");
        model.getCurrently().setDewPoint(convertCelciusToFahrenheit(Float.parseFloat(model.getCurrently().getDewPoint())) + "");
        for (HourlyData data : model.getHourly().getData()) {
            data.setTemperature(convertCelciusToFahrenheit(Float.parseFloat(data.getTemperature())) + "");
        }
        for (DailyData data : model.getDaily().getData()) {
            data.setTemperatureMin(convertCelciusToFahrenheit(Float.parseFloat(data.getTemperatureMin())) + "");
            data.setTemperatureMax(convertCelciusToFahrenheit(Float.parseFloat(data.getTemperatureMax())) + "");
        }
        return model;
    }

    public static Drawable getIconDrawable(Activity context, String iconName, String sessionPostfix, double cloudCover, double windGust, double precipIntensity) {
        int drawableVal;
        String iconsName = "@drawable/" + sessionPostfix;
        // There is no default branch: an unlisted code leaves only the prefix. If no drawable has
        // the resulting name, getIdentifier returns 0 and getDrawable throws
        // Resources.NotFoundException.
        switch (iconName) {
            case "clear-day":
                iconsName += "sunny";

                break;
            case "clear-night":
                iconsName += "moon_clear";
                break;

            case "rain":
                // The thresholds here and below are strict: exactly 3 selects the heavy icon, as
                // do a windGust of exactly 10 and a cloudCover of exactly 0.75.
                if (precipIntensity < 3) {
                    iconsName += "drizzling";
                } else {
                    iconsName += "rain_heavy";
                }
                break;
            case "snow":
                if (precipIntensity < 3) {
                    iconsName += "snow";
                } else {
                    iconsName += "snow_heavy";
                }
                break;
            // Sleet, hail and tornado all share this one suffix.
            case "sleet":
                iconsName += "dustandhaze";
                break;
            case "wind":
                if (windGust < 10) {
                    iconsName += "wind";
                } else {
                    iconsName += "waves_wind_heavy";
                }
                break;
            case "fog":
                iconsName += "fog";
                break;
            case "cloudy":
                if (cloudCover < 0.75) {
                    iconsName += "cloudy";
                } else {
                    iconsName += "cloudy_mostly";
                }
                break;
            case "partly-cloudy-day":
                iconsName += "cloudy_partly";
                break;
            case "partly-cloudy-night":
                iconsName += "moon_cloudy";
                break;
            case "hail":
                iconsName += "dustandhaze";
                break;
            case "thunderstorm":
                iconsName += "thunderstorm";
                break;
            case "tornado":
                iconsName += "dustandhaze";
                break;
        }
        // The name is resolved at run time against the calling activity's package, so a missing
        // drawable surfaces only when this line runs.
        drawableVal = context.getResources().getIdentifier(iconsName, null, context.getPackageName());
        return context.getResources().getDrawable(drawableVal);

    }

    /**
     * Uses the same lookup as the other icon helpers but with fixed names. Any code not listed,
     * including snow, fog and thunderstorm, falls back to waves_cloudy.
     */
    public static Drawable getWavesIconDrawable(Activity context, String iconName) {
        int drawableVal;
        String iconsName = "";
        switch (iconName) {
            case "clear-day":
                iconsName = "@drawable/waves_sunny";
                break;
            case "clear-night":
                iconsName = "@drawable/waves_clear_moon";
                break;
            case "rain":
                iconsName = "@drawable/waves_drizzling";
                break;
            case "partly-cloudy-day":
                iconsName = "@drawable/waves_cloudy";
                break;

            case "partly-cloudy-night":
                iconsName = "@drawable/waves_cloudy_moon";
                break;

            case "cloudy":
                iconsName = "@drawable/waves_mostly_cloudy";
                break;

            case "wind":
                iconsName = "@drawable/waves_wind";
                break;

            default:
                iconsName = "@drawable/waves_cloudy";
                break;
        }

        drawableVal = context.getResources().getIdentifier(iconsName, null, context.getPackageName());
        return context.getResources().getDrawable(drawableVal);

    }

    /**
     * Background variant; unlisted codes fall back to bg_cloudy, the same image used for
     * partly-cloudy-day.
     */
    public static Drawable getBgIconDrawable(Activity context, String iconName) {
        int drawableVal;
        String iconsName = "";
        switch (iconName) {
            case "clear-day":
                iconsName = "@drawable/bg_sunny";
                break;
            case "clear-night":
                iconsName = "@drawable/bg_clear_moon";
                break;
            case "rain":
                iconsName = "@drawable/bg_drizzling";
                break;
            case "partly-cloudy-day":
                iconsName = "@drawable/bg_cloudy";
                break;

            case "partly-cloudy-night":
                iconsName = "@drawable/bg_cloudy_moon";
                break;

            case "cloudy":
                iconsName = "@drawable/bg_mostly_cloudy";
                break;

            case "wind":
                iconsName = "@drawable/bg_wind";
                break;

            default:
                iconsName = "@drawable/bg_cloudy";
                break;
        }

        drawableVal = context.getResources().getIdentifier(iconsName, null, context.getPackageName());
        return context.getResources().getDrawable(drawableVal);

    }


    /**
     * Large-icon variant; unlisted codes fall back to main_cloudy, which partly-cloudy-day also
     * uses.
     */
    public static Drawable getMainIconDrawable(Activity context, String iconName) {
        int drawableVal;
        String iconsName = "";
        switch (iconName) {
            case "clear-day":
                iconsName = "@drawable/main_sunny";
                break;
            case "clear-night":
                iconsName = "@drawable/main_clearmoon";
                break;
            case "rain":
                iconsName = "@drawable/main_drizzlingrain";
                break;
            case "partly-cloudy-day":
                iconsName = "@drawable/main_cloudy";
                break;

            case "partly-cloudy-night":
                iconsName = "@drawable/main_cloudymoon";
                break;

            case "cloudy":
                iconsName = "@drawable/main_mostlycloudy";
                break;

            case "wind":
                iconsName = "@drawable/main_wind";
                break;

            default:
                iconsName = "@drawable/main_cloudy";
                break;
        }

        drawableVal = context.getResources().getIdentifier(iconsName, null, context.getPackageName());
        return context.getResources().getDrawable(drawableVal);

    }

    /**
     * Weekly-list variant; unlisted codes fall back to hourforcast_cloudy, a drawable from the
     * hourly set rather than a weeklyforcast one.
     */
    public static Drawable getWeeklyIconDrawable(Activity context, String iconName) {
        int drawableVal;
        String iconsName = "";
        switch (iconName) {
            case "clear-day":
                iconsName = "@drawable/weeklyforcast_sunny";
                break;
            case "clear-night":
                iconsName = "@drawable/weeklyforcast_halfmoon";
                break;
            case "rain":
                iconsName = "@drawable/weeklyforcast_drizzlingrain";
                break;
            case "partly-cloudy-day":
                iconsName = "@drawable/weeklyforcast_cloudy";
                break;

            case "partly-cloudy-night":
                iconsName = "@drawable/weeklyforcast_cloudymoon";
                break;

            case "cloudy":
                iconsName = "@drawable/weeklyforcast_mostlycloudy";
                break;

            case "wind":
                iconsName = "@drawable/weeklyforcast_wind";
                break;

            default:
                iconsName = "@drawable/hourforcast_cloudy";
                break;
        }

        drawableVal = context.getResources().getIdentifier(iconsName, null, context.getPackageName());
        return context.getResources().getDrawable(drawableVal);

    }

    /**
     * Hourly-list variant; unlisted codes fall back to hourforcast_cloudy, which partly-cloudy-day
     * also uses.
     */
    public static Drawable getHourlyIconDrawable(Activity context, String iconName) {
        int drawableVal;
        String iconsName = "";
        switch (iconName) {
            case "clear-day":
                iconsName = "@drawable/hourforcast_sunny";
                break;
            case "clear-night":
                iconsName = "@drawable/hourforcast_clearmoon";
                break;
            case "rain":
                iconsName = "@drawable/hourforcast_drizzlingrain";
                break;
            case "partly-cloudy-day":
                iconsName = "@drawable/hourforcast_cloudy";
                break;

            case "partly-cloudy-night":
                iconsName = "@drawable/hourforcast_cloudymoon";
                break;

            case "cloudy":
                iconsName = "@drawable/hourforcast_mostlycloudy";
                break;

            case "wind":
                iconsName = "@drawable/hourforcast_wind";
                break;

            default:
                iconsName = "@drawable/hourforcast_cloudy";
                break;
        }

        drawableVal = context.getResources().getIdentifier(iconsName, null, context.getPackageName());
        return context.getResources().getDrawable(drawableVal);

    }

    /**
     * Checks the permission against this app's own package name through the package manager, not
     * against a calling process.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(
                permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Scales an intensity by 100 and truncates: "0.25" gives 25. A missing intensity (null or
     * "null") gives 0.
     */
    public static int getParticles(String intensity) {
        return (int) ((float) convertStringToDouble(intensity) * 100);
    }

    /**
     * The list is stored as a string set, so duplicates collapse and list order is not kept.
     * apply() updates memory at once and writes the file in the background.
     */
    public static void addPreferencesLocations(Context context, ArrayList<String> list) {
        SharedPreferences application_prefs = context.getSharedPreferences("Preferences_", Context.MODE_PRIVATE);
        SharedPreferences.Editor edits = application_prefs.edit();
        Set<String> set = new HashSet<>();
        set.addAll(list);
        edits.putStringSet("locations", set);
        edits.apply();
        Log.d("addPreferencesLocations", "" + set);
    }

    /**
     * Returns a new list on each call, empty when no set was stored. Its order follows the set's
     * iteration, not the order in which locations were added.
     */
    public static ArrayList<String> getPreferencesLocations(Context context) {
        ArrayList<String> list = new ArrayList<>();
        SharedPreferences application_prefs = context.getSharedPreferences("Preferences_", Context.MODE_PRIVATE);
        Set<String> set = application_prefs.getStringSet("locations", null);
        if (set != null) {
            list.addAll(set);
        }
        Log.d("getPreferencesLocations", "" + set);

        return list;
    }

    /**
     * Skips the write when context is null. commit() writes synchronously and returns only after
     * the file is written, unlike the apply() used for the location set.
     */
    public static void addPreferences(Context context, String prefName,
                                      String pref) {
        if (context != null) {
            SharedPreferences application_prefs = context.getSharedPreferences("Preferences_", Context.MODE_PRIVATE);
            SharedPreferences.Editor edits = application_prefs.edit();
            edits.putString(prefName, pref);
            edits.commit();
        }
    }

    /**
     * Unlike the String overload, this one does not check context, and a null Boolean throws when
     * it is unboxed for putBoolean.
     */
    public static void addPreferences(Context context, String prefName,
                                      Boolean pref) {
        SharedPreferences application_prefs = context.getSharedPreferences("Preferences_", Context.MODE_PRIVATE);
        SharedPreferences.Editor edits = application_prefs.edit();
        edits.putBoolean(prefName, pref);
        edits.commit();
    }

    /**
     * A missing key and the stored text "null" both read as "", so callers cannot tell an empty
     * value from an absent one. A key stored under another type, such as a boolean, throws
     * ClassCastException from getString.
     */
    public static String getPreferences(Context context, String prefName) {
        SharedPreferences application_prefs = context.getSharedPreferences("Preferences_", Context.MODE_PRIVATE);
        String preferenceValue = application_prefs.getString(prefName, "");
        if (preferenceValue == null) {
            return "";

        } else {
            if (preferenceValue.equals("null")) {
                return "";
            } else {
                return preferenceValue;
            }

        }

    }

    /**
     * Returns defaultVal only when the key is absent; a key stored as a string throws
     * ClassCastException instead.
     */
    public static Boolean getPreferences(Context context, String prefName, boolean defaultVal) {
        SharedPreferences application_prefs = context.getSharedPreferences("Preferences_", Context.MODE_PRIVATE);
        return application_prefs.getBoolean(prefName, defaultVal);

    }

    /**
     * Removes every key in the "Preferences_" file, including the location set and the current
     * location that saveCurrentLocation writes, and commits synchronously.
     */
    public static void clearPreferenceData(Context context) {
        SharedPreferences application_pref = context.getSharedPreferences("Preferences_", Context.MODE_PRIVATE);
        SharedPreferences.Editor edits = application_pref.edit();
        edits.clear();
        edits.commit();
    }

    /**
     * Position 0 is always the Constantts.textAddLocation entry, followed by the stored locations
     * in set order. The list is rebuilt on each call, so changes to it are not saved.
     */
    public static List<String> getLocations(Activity activity) {
        List<String> listLocations = new ArrayList<>();
        listLocations.addAll(getPreferencesLocations(activity));
        listLocations.add(0, Constantts.textAddLocation);

        return listLocations;
    }

    /**
     * Commits the current location first, then reads the stored set, adds the location if it is
     * new, and writes the set back. Example: with {A, B} stored, location B leaves the set
     * unchanged and location C gives {A, B, C}. The contains check keeps duplicates out of the
     * list, though the set would drop them anyway.
     */
    public static void saveCurrentLocation(Activity activity, String location) {
        //save current location
        addPreferences(activity, Constantts.keyCurrentLocation, location);

        // add location into locations
        ArrayList<String> listLocations = new ArrayList<>();
        listLocations.addAll(getPreferencesLocations(activity));

        if (!listLocations.contains(location))
            listLocations.add(location);

        //save locations
        addPreferencesLocations(activity, listLocations);
    }
}
