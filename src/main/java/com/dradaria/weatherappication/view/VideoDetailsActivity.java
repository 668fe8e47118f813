/*
 * Sets activity_video_details as the content view, and everything shown comes from that layout.
 */
package com.dradaria.weatherappication.view;

import android.app.Activity;
import android.os.Bundle;

import com.dradaria.weatherappication.R;

/**
 * Host of the VideoDetailsFragment2 browse fragment.
 */
public class VideoDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
    }
}
