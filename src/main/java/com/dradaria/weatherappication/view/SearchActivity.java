package com.dradaria.weatherappication.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dradaria.weatherappication.R;
import com.dradaria.weatherappication.utils.Utility;

/**
 * Asks for a city. A typed city becomes the current location and the screen finishes with
 * RESULT_OK; an empty field does nothing.
 */
public class SearchActivity extends Activity implements View.OnClickListener {
    EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String city = etSearch.getText().toString().trim();
        if (city.length() > 0) {
            Utility.saveCurrentLocation(this, city);
            setResult(RESULT_OK);
            finish();
        }
    }
}
