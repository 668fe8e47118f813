/*
 * Checks that MainClass writes forecasts into the database under a lower-cased city key. A repeat
 * call skips the fetch while the stored timestamp is recent, and each new fetch moves to the next
 * entry of the dark_sky_api_key string array. setUp builds a SettingsActivity only to give
 * MainClass an Activity with resources, and loads the key array that the rotation checks index
 * into.
 */
package com.dradaria.weatherupdateapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradaria.weatherappication.AppHost;
import com.dradaria.weatherappication.view.SettingsActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainClassTest {
    Activity activity;
    MainClass mainClass;
    String[] keys;

    @Before
    public void setUp() {
        AppHost.startServices();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        mainClass = new MainClass(activity);
        keys = activity.getResources().getStringArray(R.array.dark_sky_api_key);
    }

    /**
     * A city counts as stored once both its timestamp and its currently node are present within
     * runUntil's 5000 limit.
     */
    private boolean stored(String city) throws Exception {
        return AppHost.runUntil(() -> AppHost.read("WeatherData/" + city + "/timestamp").getValue() != null
                && AppHost.read("WeatherData/" + city + "/currently").getValue() != null, 5000);
    }

    private String key() throws Exception {
        return (String) AppHost.read("WeatherData/dark_sky_api_key").getValue();
    }

    @Test
    public void eachCallStoresTheForecastUnderItsCity() throws Exception {
        mainClass.callDarkSkyApi(activity, "Tokyo");
        assertTrue(stored("tokyo"));
        mainClass.callDarkSkyApi(activity, "Paris", 48.85, 2.35);
        assertTrue(stored("paris"));
        // With coordinates alone, the key is the place name they resolve to, such as greater
        // london.
        mainClass.callDarkSkyApi(activity, 51.5, -0.12);
        assertTrue(stored("greater london"));
        // With no argument, the call waits for the location fix given afterwards.
        mainClass.callDarkSkyApi(activity);
        AppHost.giveFix(40.7, -74.0);
        assertTrue(stored("new york county"));
    }

    @Test
    public void refetchesOnlyAStaleForecastAndRotatesTheKeyEachTime() throws Exception {
        mainClass.callDarkSkyApi(activity, "Sydney", -33.87, 151.21);
        assertTrue(stored("sydney"));
        assertEquals(keys[0], key());
        DataSnapshot first = AppHost.read("WeatherData/sydney/timestamp");

        mainClass.callDarkSkyApi(activity, "Sydney", -33.87, 151.21);
        // A condition that never holds makes runUntil wait out its 1000 limit, giving any second
        // fetch time to land before checking that nothing changed.
        AppHost.runUntil(() -> false, 1000);
        assertEquals(keys[0], key());
        assertEquals(first.getValue(), AppHost.read("WeatherData/sydney/timestamp").getValue());

        // The timestamp is one second older than the limit: for n minutes, n·60000 + 1000 ms in
        // the past.
        long stale = System.currentTimeMillis() - (Constants.apiUpdateTimeDifference * 60 * 1000 + 1000);
        FirebaseDatabase.getInstance().getReference().child("WeatherData/sydney/timestamp").setValue(stale);
        mainClass.callDarkSkyApi(activity, "Sydney", -33.87, 151.21);
        // The stale fetch moves the stored key on to the second entry of the array.
        assertTrue(AppHost.runUntil(() -> keys[1].equals(key()), 5000));
        assertNotEquals(stale, AppHost.read("WeatherData/sydney/timestamp").getValue());

        // Starting from the last key, the next rotation wraps around to keys[0].
        FirebaseDatabase.getInstance().getReference().child("WeatherData/dark_sky_api_key").setValue(keys[keys.length - 1]);
        FirebaseDatabase.getInstance().getReference().child("WeatherData/sydney/timestamp").setValue(stale);
        mainClass.callDarkSkyApi(activity, "Sydney", -33.87, 151.21);
        assertTrue(AppHost.runUntil(() -> keys[0].equals(key()), 5000));
    }
}
