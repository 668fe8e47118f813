/*
 * Picks a title and a body string resource from the "tag" extra and writes them into the layout's
 * two text views.
 */
package com.dradaria.weatherappication.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dradaria.weatherappication.R;

/**
 * Shows the page named by the extra "tag": support, about or terms.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        String tag = getIntent().getStringExtra("tag");
        // About is the default, so a missing extra, or any tag other than "support" or "terms",
        // shows the about page. The constant-first equals also keeps a null tag from throwing.
        int title = R.string.settings_about, text = R.string.settings_about_text;
        if ("support".equals(tag)) {
            title = R.string.settings_support;
            text = R.string.settings_support_text;
        } else if ("terms".equals(tag)) {
            title = R.string.settings_terms;
            text = R.string.settings_terms_text;
        }
        ((TextView) findViewById(R.id.tv_settings_title)).setText(title);
        ((TextView) findViewById(R.id.tv_settings_text)).setText(text);
    }
}
