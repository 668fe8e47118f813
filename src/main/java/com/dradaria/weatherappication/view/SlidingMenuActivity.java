/*
 * Plain activity that only inflates the sliding_menu layout and has no logic of its own.
 */
package com.dradaria.weatherappication.view;

import android.app.Activity;
import android.os.Bundle;

import com.dradaria.weatherappication.R;

public class SlidingMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_menu);
    }
}
