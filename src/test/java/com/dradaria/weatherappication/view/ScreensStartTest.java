package com.dradaria.weatherappication.view;

import static org.junit.Assert.assertNotNull;

import com.dradaria.weatherappication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    @Test
    public void weatherDetailsActivityStartsWithItsBrowseFragment() {
        WeatherDetailsActivity activity = Robolectric.buildActivity(WeatherDetailsActivity.class).setup().get();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("BrowseFragment").getView());
        assertNotNull(activity.findViewById(R.id.tv_temp));
    }
}
