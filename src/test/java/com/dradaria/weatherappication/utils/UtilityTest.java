/*
 * Checks Utility's helpers under Robolectric. It covers unit conversion of every temperature in a
 * parsed model, and formatting of fractions and decimals, including empty, null and non-numeric
 * input. It also checks that saving the same current location twice leaves a single entry in the
 * saved list.
 */
package com.dradaria.weatherappication.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dradaria.weatherappication.view.SettingsActivity;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.DarkSkyApiModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void convertsTheShownTemperaturesOfAModelBetweenUnits() {
        // Gson's fromJson accepts the unquoted keys and single-quoted strings used here. Each
        // value lands in the matching String field of the model classes.
        DarkSkyApiModel model = new Gson().fromJson("{currently:{temperature:'20',dewPoint:'-40'},"
                + "hourly:{data:[{temperature:'100'}]},daily:{data:[{temperatureMin:'0',temperatureMax:'37'}]}}",
                DarkSkyApiModel.class);
        // 20°C gives 20*9/5+32 = 68.0, and 100 gives 212.0. -40 is equal in both scales, so it
        // only gains ".0".
        Utility.convertCelciusToFahrenheit(model);
        assertEquals("68.0", model.getCurrently().getTemperature());
        assertEquals("-40.0", model.getCurrently().getDewPoint());
        assertEquals("212.0", model.getHourly().getData().get(0).getTemperature());
        assertEquals("32.0", model.getDaily().getData().get(0).getTemperatureMin());
        // Converting back restores the Celsius values, now written with one decimal.
        Utility.convertFahrenheitToCelcius(model);
        assertEquals("20.0", model.getCurrently().getTemperature());
        assertEquals("37.0", model.getDaily().getData().get(0).getTemperatureMax());
    }

    @Test
    public void formatsPercentagesAndTruncatesDecimals() {
        // 0.456 × 100 = 45.6, shown truncated as "45 %" rather than rounded to 46.
        assertEquals("45 %", Utility.convertStringToPercentage("0.456"));
        assertEquals("23", Utility.convertStringDecimalToInt("23.7"));
        // Truncation goes toward zero, so -1.5 becomes -1, not -2.
        assertEquals("-1", Utility.convertStringDecimalToInt("-1.5"));
        // Empty text stays empty, while null and non-numeric text fall back to 0.
        assertEquals("", Utility.convertStringDecimalToInt(""));
        assertEquals(0, Utility.convertStringDecimalToInt2(null));
        assertEquals(0, Utility.convertStringToDouble("n/a"), 0);
    }

    @Test
    public void savesTheCurrentLocationOnceInTheSavedList() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Saving twice must not duplicate Paris. The list starts with the add-location entry,
        // ahead of the saved city.
        Utility.saveCurrentLocation(activity, "Paris");
        Utility.saveCurrentLocation(activity, "Paris");
        assertEquals("Paris", Utility.getPreferences(activity, Constantts.keyCurrentLocation));
        assertEquals(Arrays.asList(Constantts.textAddLocation, "Paris"), Utility.getLocations(activity));
        // The literal text "null" stored as the current location reads back as empty.
        Utility.addPreferences(activity, Constantts.keyCurrentLocation, "null");
        assertEquals("", Utility.getPreferences(activity, Constantts.keyCurrentLocation));
    }
}
