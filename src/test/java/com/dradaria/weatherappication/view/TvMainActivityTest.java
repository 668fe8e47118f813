/*
 * Drives TvMainActivity under Robolectric through what the screen shows. It covers a saved city
 * and then a location fix, the sliding menu, °C/°F switching, spoken and typed places, picking a
 * saved place with remote keys, and the support, about and terms pages. Every test calls start()
 * after setUp has run AppHost.startServices, so preferences written before start() are what the
 * activity reads when it is created. Checks on asynchronous work go through AppHost.runUntil, and
 * clicks that move the menu are followed by AppHost.slide. Expected weather values are read back
 * from the database, not hard-coded.
 */
package com.dradaria.weatherappication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaria.weatherappication.AppHost;
import com.dradaria.weatherappication.R;
import com.dradaria.weatherappication.main_layout.MainLayout;
import com.dradaria.weatherappication.utils.Constantts;
import com.dradaria.weatherappication.utils.Utility;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.DarkSkyApiModel;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class TvMainActivityTest {
    /**
     * Set by start() and kept so tests can drive lifecycle steps such as pause, stop and destroy
     * on the same activity.
     */
    ActivityController<TvMainActivity> controller;
    TvMainActivity activity;
    TextView tvCity;

    @Before
    public void setUp() {
        AppHost.startServices();
    }

    /**
     * setup() takes the activity through create, start and resume. The city label is cached here
     * because shows() polls it.
     */
    private void start() {
        controller = Robolectric.buildActivity(TvMainActivity.class).setup();
        activity = controller.get();
        tvCity = activity.findViewById(R.id.tv_city);
    }

    /**
     * Returns AppHost.runUntil's verdict on whether the city label reads exactly city within its
     * 5000 limit. The comparison is case-sensitive, so "London" and "london" differ.
     */
    private boolean shows(String city) throws Exception {
        return AppHost.runUntil(() -> city.equals(tvCity.getText().toString()), 5000);
    }

    @Test
    public void showsTheSavedCityThenTheCityOfTheLocationFix() throws Exception {
        // The saved location must be in preferences before start(), because the activity reads it
        // on creation.
        Utility.addPreferences(RuntimeEnvironment.getApplication(), Constantts.keyCurrentLocation, "London");
        start();
        assertTrue(shows("London"));

        // A fix at these coordinates is expected to resolve to Chennai and replace the saved city
        // on screen.
        AppHost.giveFix(13.05, 80.25);
        assertTrue(shows("Chennai"));
        // Expected values come from the forecast stored under the lower-cased city key, so the
        // test does not depend on particular weather numbers.
        DarkSkyApiModel stored = AppHost.read("WeatherData/chennai").getValue(DarkSkyApiModel.class);
        // Celsius is the default unit: the integer form of the stored temperature string plus
        // "°C".
        assertEquals(Utility.convertStringDecimalToInt(stored.getCurrently().getTemperature()) + "°C",
                ((TextView) activity.findViewById(R.id.tv_temp)).getText().toString());
        assertEquals(stored.getCurrently().getSummary(), ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        // The hourly list is expected to hold 24 entries and the daily list 7.
        assertEquals(24, ((RecyclerView) activity.findViewById(R.id.rv_forecast_hourly)).getAdapter().getItemCount());
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.rv_forecast_daily)).getAdapter().getItemCount());
        // statusAfterWriting writes a summary under a city and returns the status label
        // afterwards. Getting back Chennai's summary means the write under london never reached
        // the screen.
        assertEquals(stored.getCurrently().getSummary(), AppHost.statusAfterWriting(activity, "london", "Changed")); // the saved city no longer redraws

        controller.pause().stop(); // a hidden screen is no longer redrawn
        // While stopped, even a write under the shown city leaves the status at the old summary.
        assertEquals(stored.getCurrently().getSummary(), AppHost.statusAfterWriting(activity, "chennai", "Changed"));
        AppHost.refresh(); // a refresh while hidden listens again, until the screen is destroyed
        controller.destroy();
        // After destroy, the "Gone" write must not reach the label, so the listener taken up by
        // the refresh has been dropped.
        assertNotEquals("Gone", AppHost.statusAfterWriting(activity, "chennai", "Gone"));
    }

    /**
     * Each click is followed by AppHost.slide, which the menu assertions rely on to see the layout
     * after the slide.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        AppHost.slide();
    }

    @Test
    public void menuSlidesInAndOutAndBackOrReturningClosesIt() {
        start();
        MainLayout mainLayout = activity.findViewById(R.id.main_layout);
        // MainLayout's first child is the menu and its second the content; positions are read off
        // these two.
        View menu = mainLayout.getChildAt(0), content = mainLayout.getChildAt(1);
        click(R.id.activity_main_content_button_menu);
        assertTrue(mainLayout.isMenuShown());
        assertEquals(View.VISIBLE, menu.getVisibility());
        // When the menu is shown, the content is pushed right by exactly the menu's width.
        assertEquals(menu.getWidth(), content.getLeft());
        click(R.id.activity_main_content_button_menu);
        assertFalse(mainLayout.isMenuShown());
        assertEquals(0, content.getLeft());

        click(R.id.activity_main_content_button_menu);
        // Back with the menu open closes the menu instead of finishing the activity.
        activity.onBackPressed();
        AppHost.slide();
        assertFalse(mainLayout.isMenuShown());
        assertFalse(activity.isFinishing());
        click(R.id.activity_main_content_button_menu);
        // Pausing and resuming with the menu open also leaves it closed.
        controller.pause().resume();
        AppHost.slide();
        assertFalse(mainLayout.isMenuShown());
    }

    @Test
    public void unitButtonsConvertTheShownTemperatures() throws Exception {
        Utility.addPreferences(RuntimeEnvironment.getApplication(), Constantts.keyCurrentLocation, "London");
        start();
        assertTrue(shows("London"));
        DarkSkyApiModel stored = AppHost.read("WeatherData/london").getValue(DarkSkyApiModel.class);
        String celsius = Utility.convertStringDecimalToInt(stored.getCurrently().getTemperature());
        // Fahrenheit is derived the way the screen should do it: parse the stored Celsius string,
        // convert to a float, then integer-format that float's string form.
        String fahrenheit = Utility.convertStringDecimalToInt(Utility.convertCelciusToFahrenheit(
                Float.parseFloat(stored.getCurrently().getTemperature())) + "");
        TextView tvTemp = activity.findViewById(R.id.tv_temp);
        TextView tvFarhen = activity.findViewById(R.id.tv_farhen);

        // Choosing °F rewrites the temperature and turns the °F button colorBlack.
        tvFarhen.performClick();
        assertEquals(fahrenheit + "°F", tvTemp.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorBlack), tvFarhen.getCurrentTextColor());
        // A second click on the unit already chosen leaves the text as it was, so the conversion
        // is not applied twice.
        tvFarhen.performClick();
        assertEquals(fahrenheit + "°F", tvTemp.getText().toString());
        AppHost.dry("london"); // new data, here of a dry day, keeps the chosen unit
        // The status reading "Dry" is the sign that the new data has been drawn before the unit is
        // checked.
        assertTrue(AppHost.runUntil(() -> "Dry".equals(((TextView) activity.findViewById(R.id.tv_status)).getText().toString()), 2000));
        assertEquals(fahrenheit + "°F", tvTemp.getText().toString());
        // Going back to °C restores the Celsius text and turns the °F button white again.
        activity.findViewById(R.id.tv_celcius).performClick();
        assertEquals(celsius + "°C", tvTemp.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorWhite), tvFarhen.getCurrentTextColor());
    }

    /** Opens SpeechPromptActivity as the button does and hands its answer back; returns the prompt. */
    private SpeechPromptActivity answerPrompt(int button, String typed) {
        activity.findViewById(button).performClick();
        // The click must have started an activity for result. Its intent is reused to build the
        // prompt so the prompt sees the same extras.
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        SpeechPromptActivity speech = Robolectric.buildActivity(SpeechPromptActivity.class, prompt.intent).setup().get();
        // The mic button makes the prompt start speech recognition at once. It is answered with
        // typed as the first of two results, so the prompt must take the first.
        if (button == R.id.iv_mic) {
            Intent recognizer = shadowOf(speech).getNextStartedActivity();
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
            shadowOf(speech).receiveResult(recognizer, Activity.RESULT_OK, new Intent()
                    .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(typed, "other"))));
        } else {
            ((EditText) speech.findViewById(R.id.et_search)).setText(typed);
            speech.findViewById(R.id.btn_search).performClick();
        }
        // Only a finished prompt has its result forwarded to the main activity. A prompt left
        // open, as with blank input, hands nothing back.
        if (speech.isFinishing())
            shadowOf(activity).receiveResult(prompt.intent, shadowOf(speech).getResultCode(), shadowOf(speech).getResultIntent());
        return speech;
    }

    @Test
    public void aSpokenOrTypedPlaceIsShownAndHeadsTheSavedPlaces() throws Exception {
        start();
        answerPrompt(R.id.iv_mic, "Tokyo");
        assertTrue(shows("Tokyo"));
        assertEquals("Tokyo", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        answerPrompt(R.id.iv_type, "Paris");
        assertTrue(shows("Paris"));
        assertNotEquals("Changed", AppHost.statusAfterWriting(activity, "tokyo", "Changed")); // the city shown before no longer redraws
        ListView saved = activity.findViewById(R.id.lv_location);
        // The newest place heads the saved list.
        assertEquals("Paris", saved.getAdapter().getItem(0));

        // A single space counts as blank input.
        SpeechPromptActivity blank = answerPrompt(R.id.iv_type, " ");
        assertFalse(blank.isFinishing()); // a blank place keeps the prompt open and returns nothing
        assertNull(shadowOf(blank).getResultIntent());
        // Six places have now been accepted. The saved preferences must keep the five newest
        // without Tokyo, and the list must be capped at locationArrayMaxSize entries.
        for (String place : new String[]{"London", "Moscow", "Sydney", "Mumbai"})
            answerPrompt(R.id.iv_type, place);
        assertEquals(Constantts.locationArrayMaxSize, saved.getAdapter().getCount());
        assertEquals(new HashSet<>(Arrays.asList("Mumbai", "Sydney", "Moscow", "London", "Paris")),
                new HashSet<>(Utility.getPreferencesLocations(activity)));
        answerPrompt(R.id.iv_type, "St. Louis"); // '.' can't stand in a database key
        assertTrue(shows("St. Louis"));
    }

    @Test
    public void pickingASavedPlaceClosesTheMenuAndShowsIt() throws Exception {
        // Saved places go into preferences before start(), so the menu list is filled from them on
        // creation.
        Utility.addPreferencesLocations(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("Moscow", "Sydney", "Tokyo")));
        start();
        click(R.id.activity_main_content_button_menu);
        ListView saved = activity.findViewById(R.id.lv_location);
        // the remote: focus on the menu's top entry, down twice to the second place, OK
        controller.windowFocusChanged(true);
        activity.findViewById(R.id.tv_current_location).requestFocus();
        // Each key goes through the view root as a down then up pair, so focus moves and the
        // centre key acts as a click.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
                activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, key));
        }
        AppHost.slide();
        assertFalse(((MainLayout) activity.findViewById(R.id.main_layout)).isMenuShown());
        // Two downs from the current-location entry land on the list's second item, at index 1.
        assertTrue(shows((String) saved.getAdapter().getItem(1)));
    }

    @Test
    public void currentLocationTakesANewFix() throws Exception {
        start();
        click(R.id.activity_main_content_button_menu);
        // Choosing current location closes the menu before any fix arrives; the later fix decides
        // the city.
        click(R.id.tv_current_location);
        assertFalse(((MainLayout) activity.findViewById(R.id.main_layout)).isMenuShown());
        AppHost.giveFix(35.7, 139.7);
        assertTrue(shows("Tokyo"));
    }

    @Test
    public void supportAboutAndTermsOpenTheirPages() {
        start();
        // Each row pairs a menu entry with the string resource its page must show as title.
        int[][] pages = {{R.id.tv_support, R.string.settings_support}, {R.id.tv_about, R.string.settings_about},
                {R.id.tv_terms, R.string.settings_terms}};
        for (int[] page : pages) {
            click(R.id.activity_main_content_button_menu);
            click(page[0]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The started intent is replayed into a real SettingsActivity so its title can be
            // read.
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            assertEquals(activity.getString(page[1]),
                    ((TextView) settings.findViewById(R.id.tv_settings_title)).getText().toString());
        }
    }
}
