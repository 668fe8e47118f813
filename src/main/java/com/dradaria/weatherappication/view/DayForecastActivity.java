/*
 * Sets activity_day_forecast as the content view, and the screen's contents come entirely from
 * that layout.
 */
package com.dradaria.weatherappication.view;

import android.app.Activity;
import android.os.Bundle;

import com.dradaria.weatherappication.R;

/**
 * Host of the DayForecastFragment browse fragment.
 */
public class DayForecastActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_forecast);
    }
}
