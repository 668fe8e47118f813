/*
 * Runs in one of two modes chosen in onCreate. In speak mode no layout is set, the recognizer is
 * launched, and onActivityResult always finishes the screen. In typed mode the search layout is
 * shown, and each button press offers the field's text to returnLocation. returnLocation is the
 * only place that sets RESULT_OK.
 */
package com.dradaria.weatherappication.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import com.dradaria.weatherappication.R;

import java.util.ArrayList;

/**
 * Asks for a place, spoken (extra "tag" = "speak": the speech recognizer's first match) or typed
 * ("type": a text field), and returns it as extra "location" with RESULT_OK. Empty input returns
 * nothing.
 */
public class SpeechPromptActivity extends Activity implements View.OnClickListener {
    /**
     * This code ties the recognizer's reply to this request, and onActivityResult ignores any
     * other code.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 100;
    EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any tag other than "speak", including none, falls through to typed input.
        if ("speak".equals(getIntent().getStringExtra("tag"))) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } else {
            setContentView(R.layout.activity_search);
            etSearch = (EditText) findViewById(R.id.et_search);
            findViewById(R.id.btn_search).setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty recognition sets no result, so the caller gets the default
        // RESULT_CANCELED.
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result != null && result.size() > 0)
                returnLocation(result.get(0));
        }
        // Finishes in every case, because speak mode has no layout to leave on screen.
        finish();
    }

    @Override
    public void onClick(View view) {
        returnLocation(etSearch.getText().toString());
    }

    /**
     * The location is trimmed before both the check and the extra. For example, "  Paris " returns
     * "Paris". Blank input returns nothing and leaves a typed prompt open.
     */
    private void returnLocation(String location) {
        if (location.trim().length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("location", location.trim()));
            finish();
        }
    }
}
