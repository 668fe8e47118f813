package com.dradaria.weatherappication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dradaria.weatherappication.AppHost;
import com.dradaria.weatherappication.R;
import com.dradaria.weatherappication.utils.Constantts;
import com.dradaria.weatherappication.utils.Utility;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.DarkSkyApiModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TvMainActivityTest {
    TvMainActivity activity;
    TextView tvCity;

    @Before
    public void setUp() {
        AppHost.startServices();
    }

    private void start() {
        activity = Robolectric.buildActivity(TvMainActivity.class).setup().get();
        tvCity = activity.findViewById(R.id.tv_city);
    }

    private boolean shows(String city) throws Exception {
        return AppHost.runUntil(() -> city.equals(tvCity.getText().toString()), 5000);
    }

    @Test
    public void showsTheSavedCityThenTheCityOfTheLocationFix() throws Exception {
        Utility.addPreferences(RuntimeEnvironment.getApplication(), Constantts.keyCurrentLocation, "London");
        start();
        assertTrue(shows("London"));

        AppHost.giveFix(13.05, 80.25);
        assertTrue(shows("Chennai"));
        DarkSkyApiModel stored = AppHost.read("WeatherData/chennai").getValue(DarkSkyApiModel.class);
        assertEquals(Utility.convertStringDecimalToInt(stored.getCurrently().getTemperature()) + "°C",
                ((TextView) activity.findViewById(R.id.tv_temp)).getText().toString());
        assertEquals(stored.getCurrently().getSummary(), ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(24, ((RecyclerView) activity.findViewById(R.id.rv_forecast_hourly)).getAdapter().getItemCount());
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.rv_forecast_daily)).getAdapter().getItemCount());
    }
}
