/*
 * Sets activity_weather_details2 as the content view, and everything shown comes from that layout.
 */
package com.dradaria.weatherappication.view;

import android.app.Activity;
import android.os.Bundle;

import com.dradaria.weatherappication.R;

/**
 * Host of the WeatherDetailsFragment browse fragment.
 */
public class WeatherDetails2Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_details2);
    }
}
