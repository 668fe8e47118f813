package com.dradaria.weatherappication.view;

import android.os.Bundle;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import android.util.Log;

/**
 * Rows are loaded only after the superclass finishes its own setup in onActivityCreated.
 */
public class DayForecastFragment extends BrowseFragment {
    private static final String TAG = "MainFragment";

    private static final int GRID_ITEM_HEIGHT = 200;
    private static final int GRID_ITEM_WIDTH = 200;
    ArrayObjectAdapter mRowsAdapter;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onActivityCreated(savedInstanceState);
        loadRows();
    }

    private void loadRows() {
    }
}
