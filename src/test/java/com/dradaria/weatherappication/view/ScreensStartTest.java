package com.dradaria.weatherappication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.dradaria.weatherappication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    @Test
    public void tvMainActivityStartsWithItsViews() {
        TvMainActivity activity = Robolectric.buildActivity(TvMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_forecast_hourly).getVisibility());
        assertNotNull(activity.findViewById(R.id.tv_temp));
    }

    @Test
    public void weatherDetailsActivityStartsWithItsBrowseFragment() {
        WeatherDetailsActivity activity = Robolectric.buildActivity(WeatherDetailsActivity.class).setup().get();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("BrowseFragment").getView());
        assertNotNull(activity.findViewById(R.id.tv_temp));
    }
}
