/*
 * Drives the TV browse screens under Robolectric against the local web services. Each test builds
 * an activity, runs the main looper until network and database data arrive, then reads leanback
 * header names, row adapters and card items. Helpers select a header and fetch the rows fragment
 * it shows, and compare the hourly cards with the forecast stored under WeatherData/<city>.
 * Another helper writes a -40° forecast to check that shown rows do not change. setUp gives every
 * test an empty database and granted location permission.
 */
package com.dradaria.weatherappication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Row;

import com.dradaria.weatherappication.AppHost;
import com.dradaria.weatherappication.R;
import com.dradaria.weatherappication.model.ModelHourlyForecast;
import com.dradaria.weatherappication.utils.Constantts;
import com.dradaria.weatherappication.utils.Utility;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.DarkSkyApiModel;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.Hourly;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.HourlyData;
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
import java.util.List;
import java.util.function.IntConsumer;

@RunWith(RobolectricTestRunner.class)
public class LeanbackScreensTest {

    @Before
    public void setUp() {
        AppHost.startServices();
    }

    /**
     * Header names of each row in order. Every entry must be a Row, or the cast fails.
     */
    private static List<String> names(ObjectAdapter rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++)
            names.add(((Row) rows.get(i)).getHeaderItem().getName());
        return names;
    }

    /**
     * String forms of the cards in the given row, which must be a ListRow.
     */
    private static List<String> items(ObjectAdapter rows, int row) {
        List<String> items = new ArrayList<>();
        ObjectAdapter cards = ((ListRow) rows.get(row)).getAdapter();
        for (int i = 0; i < cards.size(); i++)
            items.add(String.valueOf(cards.get(i)));
        return items;
    }

    /** The rows fragment that the browse fragment shows for its selected header. */
    private static RowsFragment shownRows(BrowseFragment browse, int header) throws Exception {
        browse.setSelectedPosition(header);
        // Selecting a header swaps the fragment in the scale frame. The 300 ms idle lets that
        // fragment transaction and its adapter setup run before the lookup.
        AppHost.runUntil(() -> false, 300);
        return (RowsFragment) browse.getChildFragmentManager().findFragmentById(androidx.leanback.R.id.scale_frame);
    }

    private static boolean shows(Activity activity, String text) throws Exception {
        // Polls the whole window for a visible view showing the text, for up to five seconds.
        return AppHost.runUntil(() -> AppHost.findText(activity.getWindow().getDecorView(), text) != null, 5000);
    }

    @Test
    public void weatherDetailsShowsTheConditionsOfTheFixAndItsThreeHeaders() throws Exception {
        WeatherDetailsActivity activity = Robolectric.buildActivity(WeatherDetailsActivity.class).setup().get();
        // The fix at 35.7, 139.7 comes after setup, as on a device. The test expects it to resolve
        // to Tokyo and that city to be saved as the current location.
        AppHost.giveFix(35.7, 139.7);
        TextView tvCity = activity.findViewById(R.id.tv_city);
        assertTrue(AppHost.runUntil(() -> "Tokyo".equals(tvCity.getText().toString()), 5000));
        assertEquals("Tokyo", Utility.getPreferences(activity, Constantts.keyCurrentLocation));
        // A dry write to tokyo's node must reach the status view, so the screen keeps listening to
        // that city's database node.
        AppHost.dry("tokyo");
        assertTrue(AppHost.runUntil(() -> "Dry".equals(((TextView) activity.findViewById(R.id.tv_status)).getText().toString()), 2000));

        // The browse fragment is found by its tag, and its adapter holds one header per section.
        BrowseFragment browse = (BrowseFragment) activity.getFragmentManager().findFragmentByTag("BrowseFragment");
        assertEquals(java.util.Arrays.asList("Weather", "Location", "Settings"), names(browse.getAdapter()));
        ObjectAdapter weather = shownRows(browse, 0).getAdapter();
        assertEquals(java.util.Arrays.asList("24 Hour Forecast", "7 Days Forecast"), names(weather));
        // The hourly row holds 24 cards and the daily row holds 7.
        assertEquals(24, items(weather, 0).size());
        assertEquals(7, items(weather, 1).size());
        List<String> places = items(shownRows(browse, 1).getAdapter(), 0);
        // The add-location entry comes first, ahead of saved cities.
        assertEquals(Constantts.textAddLocation, places.get(0));
        assertTrue(places.contains("Tokyo"));
        assertEquals(java.util.Arrays.asList(Constantts.textAbout, Constantts.textTC, Constantts.textSupport),
                items(shownRows(browse, 2).getAdapter(), 0));
    }

    @Test
    public void weatherDetailsAddsASearchedCityAndShowsAPickedPlace() throws Exception {
        ActivityController<WeatherDetailsActivity> controller = Robolectric.buildActivity(WeatherDetailsActivity.class).setup();
        WeatherDetailsActivity activity = controller.get();
        BrowseFragment browse = (BrowseFragment) activity.getFragmentManager().findFragmentByTag("BrowseFragment");
        TextView tvCity = activity.findViewById(R.id.tv_city);
        // With no fix and no saved city, this screen is expected to show Chennai.
        assertTrue(AppHost.runUntil(() -> "Chennai".equals(tvCity.getText().toString()), 5000));

        shownRows(browse, 1);
        // Clicking the add-location card starts the search screen for a result, with request code
        // 101.
        AppHost.findText(activity.getWindow().getDecorView(), Constantts.textAddLocation).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, search.requestCode);
        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search.intent).setup().get();
        ((EditText) searchActivity.findViewById(R.id.et_search)).setText("Paris");
        searchActivity.findViewById(R.id.btn_search).performClick();
        // Hands the search screen's result code back to the details screen with null data. The
        // details screen is then expected to show Paris.
        shadowOf(activity).receiveResult(search.intent, shadowOf(searchActivity).getResultCode(), null);
        assertTrue(AppHost.runUntil(() -> "Paris".equals(tvCity.getText().toString()), 5000));
        // After the switch to Paris, writes to chennai's node must no longer change the status
        // text.
        assertNotEquals("Changed", AppHost.statusAfterWriting(activity, "chennai", "Changed")); // the city shown before no longer redraws
        // A fresh instance also shows Paris, so the switch outlives the activity.
        TextView tvCityNextStart = Robolectric.buildActivity(WeatherDetailsActivity.class).setup().get().findViewById(R.id.tv_city);
        assertTrue(AppHost.runUntil(() -> "Paris".equals(tvCityNextStart.getText().toString()), 5000));

        shownRows(browse, 1);
        // Picking Chennai among the saved places switches back to it.
        AppHost.findText(activity.getWindow().getDecorView(), "Chennai").performClick();
        assertTrue(AppHost.runUntil(() -> "Chennai".equals(tvCity.getText().toString()), 5000));
        // The extra second lets the forecast reload before the weather rows are read.
        AppHost.runUntil(() -> false, 1000);
        ObjectAdapter weather = shownRows(browse, 0).getAdapter();
        assertEquals(java.util.Arrays.asList("24 Hour Forecast", "7 Days Forecast"), names(weather));

        shownRows(browse, 2);
        AppHost.findText(activity.getWindow().getDecorView(), Constantts.textTC).performClick();
        // The terms card starts an activity whose "tag" extra is "terms".
        assertEquals("terms", shadowOf(activity).getNextStartedActivity().getStringExtra("tag"));
        // After destroy and one full refresh interval, a write to chennai must not reach the
        // destroyed screen's status view.
        controller.pause().stop().destroy();
        AppHost.refresh();
        assertNotEquals("Gone", AppHost.statusAfterWriting(activity, "chennai", "Gone"));
    }

    /**
     * Resource id that a Robolectric drawable was loaded from, so drawables can be compared by
     * source.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Selects the second hourly card and checks that the background follows its conditions. */
    private static void focusMovesTheBackground(Activity activity, ObjectAdapter rows, IntConsumer select) throws Exception {
        // Card 1 of the hourly row. Its icon, cloud cover, wind speed and intensity pick the
        // expected background.
        ModelHourlyForecast hour = (ModelHourlyForecast) ((ListRow) rows.get(0)).getAdapter().get(1);
        int expected = resId(Utility.getIconDrawable(activity, hour.getIcon(), Constantts.iconPrefixBg,
                hour.getCloudCover(), hour.getWindSpeed(), hour.getPrecipIntensity()));
        BackgroundManager manager = BackgroundManager.getInstance(activity);
        AppHost.runUntil(() -> false, 500);
        // Sets the header image first, so a later match can only come from the selection.
        manager.setDrawable(activity.getResources().getDrawable(R.drawable.ic_header));
        // select(1) moves focus to the second card. Within two seconds the background manager must
        // hold the drawable for that card's conditions.
        select.accept(1);
        assertTrue(AppHost.runUntil(() -> resId(manager.getDrawable()) == expected, 2000));
    }

    /** The temperatures that the hourly row's cards show. */
    private static List<String> temperatures(ObjectAdapter rows) {
        // Casts each card to ModelHourlyForecast, so row 0 must be the hourly row.
        List<String> temperatures = new ArrayList<>();
        ObjectAdapter cards = ((ListRow) rows.get(0)).getAdapter();
        for (int i = 0; i < cards.size(); i++)
            temperatures.add(((ModelHourlyForecast) cards.get(i)).getTemperature());
        return temperatures;
    }

    /** Checks that the hourly row shows the city's stored forecast, also after another forecast is written to Noida's node. */
    private static void showsTheForecastOf(String city, ObjectAdapter rows) throws Exception {
        DarkSkyApiModel stored = AppHost.read("WeatherData/" + city).getValue(DarkSkyApiModel.class);
        List<String> expected = new ArrayList<>();
        for (HourlyData hour : stored.getHourly().getData())
            expected.add(Utility.convertStringDecimalToInt(hour.getTemperature()) + "°");
        assertEquals(expected, temperatures(rows));
        // For any city other than noida, also checks that a write to noida's node leaves these
        // rows alone. For noida itself that write would target the shown city, so the check is
        // skipped.
        if (!city.equals("noida"))
            keepsItsRowsWhenWritten(city, "noida", rows);
    }

    /** Writes the city's hourly forecast at -40° to the node and checks that the hourly row keeps what it shows. */
    private static void keepsItsRowsWhenWritten(String city, String node, ObjectAdapter rows) throws Exception {
        // Snapshot of the shown texts, taken before the write.
        List<String> shown = temperatures(rows);
        // Reads the city's stored hourly forecast, sets every hour to -40 and writes it to the
        // node. That node may be the shown city's own.
        Hourly cold = AppHost.read("WeatherData/" + city + "/hourly").getValue(Hourly.class);
        for (HourlyData hour : cold.getData())
            hour.setTemperature("-40");
        FirebaseDatabase.getInstance().getReference().child("WeatherData/" + node + "/hourly").setValue(cold);
        AppHost.runUntil(() -> false, 500);
        // After half a second the row must still show the same temperatures.
        assertEquals(shown, temperatures(rows));
    }

    @Test
    public void weatherDetails2ShowsTheWeatherRowsAndFocusMovesTheBackground() throws Exception {
        WeatherDetails2Activity first = Robolectric.buildActivity(WeatherDetails2Activity.class).setup().get();
        // With no saved city, the first screen loads noida; the test waits until both rows are
        // present.
        RowsFragment noida = shownRows((BrowseFragment) first.getFragmentManager().findFragmentById(R.id.browse_fragment), 0);
        assertTrue(AppHost.runUntil(() -> noida.getAdapter().size() == 2, 5000));
        showsTheForecastOf("noida", noida.getAdapter());

        // With Sydney saved, a second screen loads sydney's forecast instead.
        Utility.addPreferences(RuntimeEnvironment.getApplication(), Constantts.keyCurrentLocation, "Sydney");
        ActivityController<WeatherDetails2Activity> controller = Robolectric.buildActivity(WeatherDetails2Activity.class).setup();
        WeatherDetails2Activity activity = controller.get();
        BrowseFragment browse = (BrowseFragment) activity.getFragmentManager().findFragmentById(R.id.browse_fragment);
        RowsFragment rows = shownRows(browse, 0);
        assertTrue(AppHost.runUntil(() -> rows.getAdapter().size() == 2, 5000));
        assertEquals(java.util.Arrays.asList("24 Hour Forecast", "7 Days Forecast"), names(rows.getAdapter()));
        showsTheForecastOf("sydney", rows.getAdapter());
        AppHost.dry("sydney");
        // After a dry write the screen must still hold its two rows.
        assertTrue(AppHost.runUntil(() -> rows.getAdapter().size() == 2, 2000));
        focusMovesTheBackground(activity, rows.getAdapter(),
                k -> rows.setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(k)));
        // After destroy and a refresh interval, writing -40 to sydney's own node must not change
        // the rows the destroyed screen kept.
        controller.pause().stop().destroy();
        AppHost.refresh();
        keepsItsRowsWhenWritten("sydney", "sydney", rows.getAdapter());
    }

    @Test
    public void videoDetailsShowsItsFourRowsAndHourlyFocusMovesTheBackground() throws Exception {
        // Moscow is both the only saved location and the current one, so the Saved Locations row
        // holds just Moscow.
        Utility.addPreferencesLocations(RuntimeEnvironment.getApplication(), new ArrayList<>(java.util.Arrays.asList("Moscow")));
        Utility.addPreferences(RuntimeEnvironment.getApplication(), Constantts.keyCurrentLocation, "Moscow");
        ActivityController<VideoDetailsActivity> controller = Robolectric.buildActivity(VideoDetailsActivity.class).setup();
        VideoDetailsActivity activity = controller.get();
        BrowseFragment browse = (BrowseFragment) activity.getFragmentManager().findFragmentById(R.id.browse_fragment);
        // This screen puts its four rows straight into the browse adapter, with no per-header rows
        // fragment.
        assertTrue(AppHost.runUntil(() -> browse.getAdapter().size() == 4, 5000));
        assertEquals(java.util.Arrays.asList("24 Hour Forecast", "7 Day Forecast", "Saved Locations", "Settings"),
                names(browse.getAdapter()));
        assertEquals(java.util.Arrays.asList("Moscow"), items(browse.getAdapter(), 2));
        assertEquals(java.util.Arrays.asList("Support", "About", "Terms & Conditions"), items(browse.getAdapter(), 3));
        // Row 0 of the browse adapter is the hourly row, as the helpers require.
        showsTheForecastOf("moscow", browse.getAdapter());
        focusMovesTheBackground(activity, browse.getAdapter(),
                k -> browse.setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(k)));
        controller.pause().stop().destroy();
        AppHost.refresh();
        keepsItsRowsWhenWritten("moscow", "moscow", browse.getAdapter());
    }

    @Test
    public void dayForecastLoadsTheDayRowOfTheSavedCityElseNoida() throws Exception {
        // Runs once with an empty saved city and once with Paris.
        for (String saved : new String[]{"", "Paris"}) {
            Utility.addPreferences(RuntimeEnvironment.getApplication(), Constantts.keyCurrentLocation, saved);
            DayForecastActivity activity = Robolectric.buildActivity(DayForecastActivity.class).setup().get();
            BrowseFragment browse = (BrowseFragment) activity.getFragmentManager().findFragmentById(R.id.browse_fragment);
            assertTrue(AppHost.runUntil(() -> browse.getAdapter().size() == 1, 5000));
            assertEquals(7, items(browse.getAdapter(), 0).size());
            assertTrue(shows(activity, "7 Days Forecast"));
            // The forecast is stored under the lower-cased city key: noida when nothing is saved,
            // paris otherwise.
            assertNotNull(AppHost.read("WeatherData/" + (saved.isEmpty() ? "noida" : "paris")).getValue());
        }
    }
}
