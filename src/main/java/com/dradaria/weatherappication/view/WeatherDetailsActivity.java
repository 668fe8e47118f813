/*
 * Shows the weather for one city on a TV browse screen with three header sections, Weather,
 * Location and Settings, each backed by a RowsFragment of card rows. The city comes from stored
 * preferences, from a one-shot device location fix that RetrofitApi turns into a city name, or
 * from a saved-location card the user clicks. updateData then starts the Dark Sky call through
 * MainClass and listens on the Firebase path WeatherData/<city key>. Each change there reaches
 * onDataChange, which maps the snapshot to a DarkSkyApiModel and hands it to setData to fill the
 * current-conditions views, background, particle and fan animations and the hourly and daily rows.
 * The field city names the path that holds the listener, and a main-thread Handler re-runs
 * updateData on a fixed delay until onDestroy detaches everything.
 */
package com.dradaria.weatherappication.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sgottard.sofa.BrowseFragment;
import com.sgottard.sofa.RowsFragment;
import com.dradaria.weatherappication.R;
import com.dradaria.weatherappication.controller.CardPresenter;
import com.dradaria.weatherappication.controller.CardPresenter2;
import com.dradaria.weatherappication.model.ModelDailyForecast;
import com.dradaria.weatherappication.model.ModelHourlyForecast;
import com.dradaria.weatherappication.utils.Constantts;
import com.dradaria.weatherappication.utils.Utility;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.Daily;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.DailyData;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.DarkSkyApiModel;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.Hourly;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.HourlyData;
import com.dradaria.weatherupdateapi.MainClass;
import com.dradaria.weatherupdateapi.retrofit.RetrofitApi;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import xyz.matteobattilana.library.Common.Constants;
import xyz.matteobattilana.library.WeatherView;

/**
 * The same instance is registered as Firebase value listener, geocoding listener and click
 * listener, so Firebase removal in updateData and onDestroy works by passing this exact object.
 */
public class WeatherDetailsActivity extends FragmentActivity implements
        ValueEventListener, RetrofitApi.GeocodingListener, View.OnClickListener {

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Root of the database; weather is read from its child WeatherData/<city key>.
     */
    DatabaseReference myRef = database.getReference();
    /**
     * City whose Firebase path currently holds this listener; updateData reads it to detach before
     * overwriting it, onDestroy reads it to detach at the end, and it is also the fallback name
     * when no location is stored.
     */
    String city = "Chennai";

    /**
     * Reused on every update: setHourlyData and setDailyData clear them before refilling, so they
     * hold only the latest forecast.
     */
    ArrayList<ModelHourlyForecast> hourlyForecasts = new ArrayList<>();
    ArrayList<ModelDailyForecast> dailyForecasts = new ArrayList<>();
    /**
     * Last model read in onDataChange; stays null until the first snapshot that has data.
     */
    DarkSkyApiModel model;
    ImageView ivIcon, ivWindFan;
    TextView tvTemp, tvCity, tvStatus, tvTime, tvDate;
    TextView tvWindSpeed, tvPressure, tvHumidity, tvPrecip, tvDewPoint, tvWindGust, tvWindForm, tvCloudCover, tvWind, tvVisibility;
    private View view;
    private LinearLayout llBgView = null;
    Animation rotation;

    /**
     * Re-runs updateData on the main-looper handler; it is scheduled again at the end of each
     * updateData call.
     */
    Runnable refreshTask;
    Handler handler;
    private static final String TAG = "VideoDetailsFragment";

    /**
     * Milliseconds between setData and the timer applying mBackgroundResource again.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 300;
    private BackgroundManager mBackgroundManager;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private Timer mBackgroundTimer;
    private URI mBackgroundURI;

    /**
     * Set to this activity in initUi and passed to RetrofitApi.getCity, so the geocoded city comes
     * back through _getCity.
     */
    RetrofitApi.GeocodingListener mlistenerGeocoding;
    /**
     * currentLoc is the stored location as read in getCurrentLocation; _getCity compares the
     * geocoded name with it to decide whether to save a new one.
     */
    String apiCity, currentLoc;
    private View.OnFocusChangeListener focusChangeListener;
    private View.OnClickListener searchClickListener;


    /**
     * Top-level list of header rows for browseFragment; each header row's item adapter holds one
     * RowsFragment, which supplies that section's content.
     */
    private ArrayObjectAdapter adapter;
    /**
     * Rows inside the Weather section; setData clears it and then adds the hourly and daily rows.
     */
    private ArrayObjectAdapter weatherRowsAdapter;
    private ArrayObjectAdapter locationRowsAdapter;
    private ArrayObjectAdapter settingsRowsAdapter;
    private ArrayObjectAdapter fragmentAdapter;
    private ArrayObjectAdapter fragmentLocationAdapter;
    private ArrayObjectAdapter fragmentSettingsAdapter;

    /**
     * Background computed in setData and applied by UpdateBackgroundTask; null until the first
     * model with current conditions.
     */
    Drawable mBackgroundResource;

    WeatherView mWeatherView;
    /**
     * Created on the main thread, where the activity is built, so posts from the Timer thread in
     * UpdateBackgroundTask run where views may be changed.
     */
    private final Handler mHandler = new Handler();

    public WeatherDetailsActivity() {
        useSupportVersion = false;
    }

    /**
     * Order matters here. setupUIElements creates browseFragment, which setupAdapter uses.
     * findViewById and initUi must run before refreshData, because updateData posts through handler
     * and setData writes to the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate DetailsFragment");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_layout);

        // Initial search listener for browseFragment; setupEventListeners later sets a different
        // one in its place.
        searchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(WeatherDetailsActivity.this, "Search clicked!", Toast.LENGTH_SHORT)
                        .show();
            }
        };


        // Holds the weather background; setData and updateBackground set its drawable, so it has
        // to be found before any data arrives.
        llBgView = (LinearLayout) findViewById(R.id.bg_view);
        prepareBackgroundManager();
        setupUIElements();
        setupAdapter();

        findViewById();

        initUi();
        // Registers the Firebase listener and schedules the periodic refresh, then builds the
        // Location and Settings rows, which also replaces the header views that setupAdapter
        // added.
        refreshData();
        // Runs updateData again with the stored location and starts a one-shot location fix that
        // may switch the city through _getCity.
        getCurrentLocation(true);
        // Runs after setupAdapter, so its search listener replaces searchClickListener.
        setupEventListeners();
    }

    /**
     * Called at start, after a saved-location card is clicked and after SearchActivity returns OK;
     * updateData(true) first detaches the listener from the previous city, then both side sections
     * are rebuilt from what is stored now.
     */
    private void refreshData() {
        updateData(true);
        setupLocationListRow();
        setupSettingsListRow();
    }

    private void findViewById() {
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvTemp = (TextView) findViewById(R.id.tv_temp);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvDate = (TextView) findViewById(R.id.tv_date);

        ivWindFan = (ImageView) findViewById(R.id.iv_wind_fan);
        tvWindSpeed = (TextView) findViewById(R.id.tv_wind_speed);
        tvPressure = (TextView) findViewById(R.id.wind_tv_pressure);
        tvHumidity = (TextView) findViewById(R.id.wind_tv_humidity);
        tvPrecip = (TextView) findViewById(R.id.wind_tv_precip);
        tvDewPoint = (TextView) findViewById(R.id.wind_tv_dewPoint);
        tvWindGust = (TextView) findViewById(R.id.wind_tv_windGust);
        tvWindForm = (TextView) findViewById(R.id.wind_tv_windForm);
        tvCloudCover = (TextView) findViewById(R.id.wind_tv_cloudCover);
        tvWind = (TextView) findViewById(R.id.wind_tv_wind);
        tvVisibility = (TextView) findViewById(R.id.wind_tv_visibility);

    }

    /**
     * Attaches the leanback BackgroundManager to this window and loads a default background
     * drawable and the display metrics.
     */
    private void prepareBackgroundManager() {

        mBackgroundManager = BackgroundManager.getInstance(this);
        mBackgroundManager.attach(getWindow());

        mDefaultBackground = getResources().getDrawable(R.drawable.bg_sunny);

        mMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

    }

    /**
     * Builds all three sections the same way: a ListRowPresenter adapter with one empty card row,
     * wrapped in a RowsFragment with row scaling, wrapped in an adapter placed under a header. It
     * needs browseFragment from setupUIElements, and since the setup*ListRow methods later rebuild
     * adapter, what is added to it here only lasts until the first refreshData.
     */
    private void setupAdapter() {

        adapter = new ArrayObjectAdapter();

        weatherRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        ArrayObjectAdapter listWeatherRowAdapter = new ArrayObjectAdapter(new CardPresenter());

        // Placeholder row; the weatherRowsAdapter.clear() in setData removes it once a model
        // arrives.
        weatherRowsAdapter.add(new ListRow(listWeatherRowAdapter));
        fragmentAdapter = new ArrayObjectAdapter();
        RowsFragment rowsFragment = new RowsFragment();
        rowsFragment.enableRowScaling(true);
        rowsFragment.setAdapter(weatherRowsAdapter);
        fragmentAdapter.add(rowsFragment);
        adapter.add(new ListRow(new HeaderItem("Weather"), fragmentAdapter));

        locationRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        ArrayObjectAdapter listLocationRowAdapter = new ArrayObjectAdapter(new CardPresenter2());

        locationRowsAdapter.add(new ListRow(listLocationRowAdapter));
        fragmentLocationAdapter = new ArrayObjectAdapter();
        RowsFragment rowsFragment1 = new RowsFragment();
        rowsFragment1.enableRowScaling(true);
        rowsFragment1.setAdapter(locationRowsAdapter);
        fragmentLocationAdapter.add(rowsFragment1);

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(
                R.layout.icon_header_item, null);
        // Inflated header views are added as plain items; the first adapter.clear() in
        // setupLocationListRow removes them again.
        adapter.add(view);
        adapter.add(new ListRow(new HeaderItem("Location"), fragmentAdapter));

        settingsRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        ArrayObjectAdapter listSettingsRowAdapter = new ArrayObjectAdapter(new CardPresenter2());

        settingsRowsAdapter.add(new ListRow(listSettingsRowAdapter));
        fragmentSettingsAdapter = new ArrayObjectAdapter();
        RowsFragment rowsFragment2 = new RowsFragment();
        rowsFragment2.enableRowScaling(true);
        rowsFragment2.setAdapter(settingsRowsAdapter);
        fragmentSettingsAdapter.add(rowsFragment2);

        LayoutInflater inflater1 = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater1.inflate(
                R.layout.icon_header_item, null);
        adapter.add(view);
        adapter.add(new ListRow(new HeaderItem("Settings"), fragmentSettingsAdapter));

        browseFragment.setAdapter(adapter);
        browseFragment.setOnSearchClickedListener(searchClickListener);

        browseFragment.setTitle("Google Videos");

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Puts browseFragment into the container under the tag BrowseFragment; commit schedules
        // the change rather than running it at once.
        ft.replace(R.id.container, browseFragment, "BrowseFragment");
        ft.commit();
    }

    /**
     * Creates four browse fragment variants with the same brand colour; only browseFragment is
     * given an adapter and listeners and placed in the container.
     */
    private void setupUIElements() {

        // The particle view driven by setWeatherAnimation; it must be found before setData runs.
        mWeatherView = (WeatherView) findViewById(R.id.weather);

        browseFragment = new BrowseFragment();
        browseFragment.setBrandColor(getResources().getColor(R.color.colorBlack25));

        browseSupportFragment = new com.sgottard.sofa.support.BrowseSupportFragment();
        browseSupportFragment.setBrandColor(getResources().getColor(R.color.colorBlack25));

        browseStockFragment = new androidx.leanback.app.BrowseFragment();
        browseStockFragment.setBrandColor(getResources().getColor(R.color.colorBlack25));

        browseStockSupportFragment = new BrowseSupportFragment();
        browseStockSupportFragment.setBrandColor(getResources().getColor(R.color.colorBlack25));

    }


    private void setupEventListeners() {

        browseFragment.setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(WeatherDetailsActivity.this, "Implement your own in-app search", Toast.LENGTH_LONG)
                        .show();
            }
        });

        // Clicks on text cards drive location changes and the settings screens; the selection
        // listener has no action.
        browseFragment.setOnItemViewClickedListener(new ItemViewClickedListener());
        browseFragment.setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Rebuilds the Location section from Utility.getLocations, then resets adapter to exactly
     * three header rows, Weather, Location and Settings, each pointing at its own fragment
     * adapter. It runs from refreshData and after every setData, so a newly saved location shows
     * after the next data change.
     */
    private void setupLocationListRow() {

        List<String> listLocations = Utility.getLocations(WeatherDetailsActivity.this);

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter2());
        for (int j = 0; j < listLocations.size(); j++) {
            listRowAdapter.add(listLocations.get(j));
        }

        // Cleared first so each call leaves a single Saved Locations row instead of adding another
        // one.
        locationRowsAdapter.clear();
        HeaderItem header = new HeaderItem(0, "Saved Locations");
        locationRowsAdapter.add(new ListRow(header, listRowAdapter));


        // Clearing drops every earlier item, including the header views inflated in setupAdapter;
        // the order of the three adds sets the order on screen.
        adapter.clear();
        adapter.add(new ListRow(new HeaderItem("Weather"), fragmentAdapter));
        adapter.add(new ListRow(new HeaderItem("Location"), fragmentLocationAdapter));
        adapter.add(new ListRow(new HeaderItem("Settings"), fragmentSettingsAdapter));
    }

    /**
     * The Settings section holds three fixed text cards; ItemViewClickedListener matches clicks
     * against the same Constantts strings to open SettingsActivity.
     */
    private void setupSettingsListRow() {

        List<String> listSettings = new ArrayList<>();
        listSettings.add(Constantts.textAbout);
        listSettings.add(Constantts.textTC);
        listSettings.add(Constantts.textSupport);

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter2());
        for (int j = 0; j < listSettings.size(); j++) {
            listRowAdapter.add(listSettings.get(j));
        }

        settingsRowsAdapter.clear();
        HeaderItem header = new HeaderItem(0, "Settings");
        settingsRowsAdapter.add(new ListRow(header, listRowAdapter));

        adapter.clear();
        adapter.add(new ListRow(new HeaderItem("Weather"), fragmentAdapter));
        adapter.add(new ListRow(new HeaderItem("Location"), fragmentLocationAdapter));
        adapter.add(new ListRow(new HeaderItem("Settings"), fragmentSettingsAdapter));
    }

    /**
     * Appends without clearing; setData clears weatherRowsAdapter before calling setHourlyData, so
     * each update has one 24 Hour Forecast row, placed before the daily row.
     */
    private void setupHourlyListRow(List<ModelHourlyForecast> listHourly) {

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
        for (int j = 0; j < listHourly.size(); j++) {
            listRowAdapter.add(listHourly.get(j));
        }
        HeaderItem header = new HeaderItem(0, "24 Hour Forecast");
        weatherRowsAdapter.add(new ListRow(header, listRowAdapter));


    }

    /**
     * Appends the 7 Days Forecast row after any hourly row, then resets adapter to the three
     * header rows in the same way setupLocationListRow does.
     */
    private void setupDailyListRow(List<ModelDailyForecast> listDaily) {
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
        for (int j = 0; j < listDaily.size(); j++) {
            listRowAdapter.add(listDaily.get(j));
        }
        HeaderItem header = new HeaderItem(0, "7 Days Forecast");
        weatherRowsAdapter.add(new ListRow(header, listRowAdapter));


        adapter.clear();
        adapter.add(new ListRow(new HeaderItem("Weather"), fragmentAdapter));
        adapter.add(new ListRow(new HeaderItem("Location"), fragmentLocationAdapter));
        adapter.add(new ListRow(new HeaderItem("Settings"), fragmentSettingsAdapter));
    }

    /**
     * Creates the main-looper handler and the refresh task that updateData schedules, and points
     * mlistenerGeocoding at this activity for getCurrentLocation.
     */
    private void initUi() {

        handler = new Handler(Looper.getMainLooper());
        // Periodically re-fetches the weather for the current location
        refreshTask = new Runnable() {
            @Override
            public void run() {
                updateData(true);
            }
        };

        mlistenerGeocoding = this;
    }

    /**
     * First stores the field city as the current location and, if a non-empty location reads back,
     * shows it through updateData. It then asks SmartLocation for one fix; the latitude and
     * longitude go to RetrofitApi.getCity as strings, and the city name comes back in _getCity,
     * which may replace the stored location.
     */
    private void getCurrentLocation(Boolean isUpdate) {

        Utility.saveCurrentLocation(WeatherDetailsActivity.this, city);
        currentLoc = Utility.getPreferences(WeatherDetailsActivity.this, Constantts.keyCurrentLocation);

        if (currentLoc != null && currentLoc.length() > 0) {
            apiCity = currentLoc;
            updateData(isUpdate);
        }

        // oneFix ends the request after the first location, so the listener below runs at most
        // once per call.
        SmartLocation.with(this).location()
                .oneFix()
                .start(new OnLocationUpdatedListener() {

                    @Override
                    public void onLocationUpdated(Location location) {
                        Log.d("loc", "" + location.getLatitude()
                                + " "
                                + location.getLongitude());
                        RetrofitApi.getInstance().getCity(mlistenerGeocoding, "" + location.getLatitude(),
                                "" + location.getLongitude());
                    }
                });


    }

    /**
     * Loads the stored current location, starts the API call for it and listens for its data under
     * WeatherData/<city key>. It expects a stored location that is not null, because
     * toLowerCase is called on it. When isUpdate is true, this listener is first removed from the
     * path of the city shown so far, so no path holds it twice and no other city redraws the screen.
     */
    private void updateData(Boolean isUpdate) {

        // Read on every call, so a location saved by _getCity or by a card click takes effect on
        // the next refresh.
        String cityName = Utility.getPreferences(WeatherDetailsActivity.this, Constantts.keyCurrentLocation);
        if (cityName.length() == 0) {
            cityName = city; // first start: nothing saved yet, the default city
        }
        callApi(cityName);
        // The key comes from the new name, while the removal below uses city, which still holds
        // the previous name.
        String cityKey = MainClass.cityKey(cityName);
        if (isUpdate) {
            // Must run before city is reassigned: if city changed first, the listener on the old
            // path would never be removed and both cities would keep calling onDataChange. For
            // example, switching from Chennai to Mumbai removes it from the Chennai key, then adds
            // it at the Mumbai key.
            myRef.child("WeatherData").child(MainClass.cityKey(city)).removeEventListener(this);
        }

        city = cityName;

        // Firebase calls onDataChange once with the current value at this path and again on each
        // later change.
        myRef.child("WeatherData").child(cityKey).addValueEventListener(WeatherDetailsActivity.this);

        // Every call replaces the pending refresh, and the refresh itself calls this method, so the
        // cycle keeps going until onDestroy removes it. The delay is in minutes converted to
        // milliseconds, so a refresh time of 30 gives 30 * 60 * 1000 = 1,800,000 ms.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, Constantts.weatherRefreshTime * 60 * 1000);
    }

    /**
     * Starts the API call for the city through MainClass; it returns nothing here, and the screen
     * is filled only from onDataChange.
     */
    private void callApi(String cityName) {

        MainClass.getInstance(WeatherDetailsActivity.this).callDarkSkyApi(this, cityName);

    }

    /**
     * Fills the screen from one model; tempUnit goes after the degree sign, so "C" gives the
     * converted temperature followed by °C. Each part of the model is checked for null on its own,
     * so a model without current conditions still gets its forecast rows.
     */
    private void setData(DarkSkyApiModel model, String tempUnit) {

        if (model.getCurrently() != null) {
            llBgView.setBackground(Utility.getIconDrawable(WeatherDetailsActivity.this,
                    model.getCurrently().getIcon(),
                    Constantts.iconPrefixBg,
                    Utility.convertStringToDouble(model.getCurrently().getCloudCover()),
                    Utility.convertStringDecimalToInt2(model.getCurrently().getWindSpeed()),
                    Utility.convertStringToDouble(model.getCurrently().getPrecipIntensity())));

            ivIcon.setImageDrawable(Utility.getIconDrawable(WeatherDetailsActivity.this,
                    model.getCurrently().getIcon(),
                    Constantts.iconPrefixMain,
                    Utility.convertStringToDouble(model.getCurrently().getCloudCover()),
                    Utility.convertStringDecimalToInt2(model.getCurrently().getWindSpeed()),
                    Utility.convertStringToDouble(model.getCurrently().getPrecipIntensity())));
            tvTemp.setText(Utility.convertStringDecimalToInt(model.getCurrently().getTemperature()) + "\u00B0" + tempUnit);
            // Shows the field city, which updateData set before attaching this listener, so the
            // name matches the path the data was read from.
            tvCity.setText(city);
            tvStatus.setText(model.getCurrently().getSummary());
            tvTime.setText(Utility.getCurrTime(Utility.timeFormat_hh_mm_a));
            tvDate.setText(Utility.getCurrDate(Utility.dateFormat_dd_MMMM_yyyy));
            tvWindSpeed.setText("  " + Utility.convertStringDecimalToInt(model.getCurrently().getWindSpeed()) + " km/h");

            tvPressure.setText(Utility.convertStringDecimalToInt(model.getCurrently().getPressure()) + " mb");
            tvHumidity.setText(Utility.convertStringToPercentage(model.getCurrently().getHumidity()));
            tvPrecip.setText(Utility.convertStringToPercentage(model.getCurrently().getPrecipProbability()));
            tvDewPoint.setText(Utility.convertStringDecimalToInt(model.getCurrently().getDewPoint()) + "\u00B0");
            tvWindGust.setText(Utility.convertStringDecimalToInt(model.getCurrently().getWindGust()) + " miles/hr");
            tvCloudCover.setText(Utility.convertStringToPercentage(model.getCurrently().getCloudCover()));
            tvVisibility.setText(model.getCurrently().getVisibility());
            setWeatherAnimation(model.getCurrently().getPrecipType(), model.getCurrently().getPrecipIntensity());

            // The fan gets the integer wind speed as text; setWindFanAnimation parses it again and
            // stops the fan for zero or unparsable values.
            setWindFanAnimation(ivWindFan, Utility.convertStringDecimalToInt(model.getCurrently().getWindSpeed()));

        }

        // The background set above is applied again 300 ms later by the timer. A missing or
        // non-numeric value counts as 0.
        if (model.getCurrently() != null) {
            mBackgroundResource = Utility.getIconDrawable(WeatherDetailsActivity.this,
                    model.getCurrently().getIcon(),
                    Constantts.iconPrefixBg,
                    Utility.convertStringToDouble(model.getCurrently().getCloudCover()),
                    Utility.convertStringToDouble(model.getCurrently().getWindSpeed()),
                    Utility.convertStringToDouble(model.getCurrently().getPrecipIntensity()));
            // Restarts the 300 ms timer, so only the most recent background is applied.
            startBackgroundTimer();

            setWeatherAnimation(model.getCurrently().getPrecipType(), model.getCurrently().getPrecipIntensity());
        }

        // Cleared first because setHourlyData and setDailyData only append; without this, each
        // update would add another pair of rows.
        weatherRowsAdapter.clear();

        if (model.getHourly() != null) {
            setHourlyData(model.getHourly());
        }

        if (model.getDaily() != null) {
            setDailyData(model.getDaily());
        }

        // Refreshes Saved Locations on every data change and restores the three header rows.
        setupLocationListRow();

    }

    /**
     * For example, speed 5 gives 10000 / 5 = 2000 ms per turn, and speed 20 gives 500, which is
     * raised to 800. Zero, a negative value or text that is not an integer clears the animation
     * instead.
     */
    private void setWindFanAnimation(ImageView imageView, String speed) {

        int _speed;
        try {
            _speed = Integer.parseInt(speed);
        } catch (NumberFormatException e) {
            System.out.println("Wrong number");
            _speed = 0;
        }
        if (_speed > 0) {
            // Faster wind spins the fan faster, capped at 800 ms per rotation
            int duration = 10000 / _speed;

            if (duration < 800) {
                duration = 800;
            }

            // A fresh animation is loaded on each call so the new duration takes effect;
            // fill-after keeps its end state once it finishes.
            rotation = AnimationUtils.loadAnimation(WeatherDetailsActivity.this, R.anim.rotate);
            rotation.setFillAfter(true);
            rotation.setDuration(duration);
            imageView.startAnimation(rotation);


        } else {
            imageView.clearAnimation();
        }
    }

    /**
     * Turns each day into a card model: the weekday name from its timestamp, the icon (passed
     * twice), a "min°/max°" temperature string, the precipitation probability, and the cloud
     * cover, wind speed and precipitation values converted to numbers. The list is cleared first
     * so only this model's days remain.
     */
    private void setDailyData(Daily daily) {

        dailyForecasts.clear();

        for (DailyData data : daily.getData()) {
            dailyForecasts.add(new ModelDailyForecast(Utility.getDateTime(data.getTime(), Utility.dateFormat_EEEE),
                    data.getIcon(),
                    Utility.convertStringDecimalToInt(data.getTemperatureMin()) + "\u00B0/" + Utility.convertStringDecimalToInt(data.getTemperatureMax()) + "\u00B0",
                    data.getIcon(),
                    data.getPrecipProbability(),
                    Utility.convertStringToDouble(data.getCloudCover()),
                    Utility.convertStringDecimalToInt2(data.getWindSpeed()),
                    data.getPrecipType(), Utility.convertStringToDouble(data.getPrecipIntensity())));
        }

        setupDailyListRow(dailyForecasts);
    }

    /**
     * Works like setDailyData, hour by hour: a label in the h a format, the temperature with a
     * degree sign, the icon and the converted weather values; the list is cleared so only this
     * model's hours remain.
     */
    private void setHourlyData(Hourly hourly) {

        hourlyForecasts.clear();

        for (HourlyData data : hourly.getData()) {

            hourlyForecasts.add(new ModelHourlyForecast(Utility.getDateTime(data.getTime(), Utility.timeFormat_h_a),
                    Utility.convertStringDecimalToInt(data.getTemperature()) + "\u00B0",
                    data.getIcon(),
                    Utility.convertStringToDouble(data.getCloudCover()),
                    Utility.convertStringDecimalToInt2(data.getWindSpeed()),
                    data.getPrecipType(),
                    Utility.convertStringToDouble(data.getPrecipIntensity())));
        }

        setupHourlyListRow(hourlyForecasts);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs on the Timer's own thread, so it only posts to mHandler and the view change happens on
     * the main thread; while no background has been computed it does nothing.
     */
    private class UpdateBackgroundTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mBackgroundResource != null) {
                        updateBackground(mBackgroundResource);
                    }
                }
            });

        }
    }

    /**
     * Changes a view, so it must be called on the main thread, as UpdateBackgroundTask does.
     */
    protected void updateBackground(Drawable resource) {
        llBgView.setBackground(resource);
    }

    /**
     * Receives the city name geocoded from the location fix. A name that differs from the stored
     * one is saved as the new current location, and updateData(true) runs either way, so it
     * re-reads storage, moves the Firebase listener and restarts the refresh timer.
     */
    @Override
    public void _getCity(String city) {

        if (!city.equals(currentLoc)) {
            Utility.saveCurrentLocation(WeatherDetailsActivity.this, city);
            apiCity = city;
        }

        updateData(true);
    }

    @Override
    public void _getLatLng(double latitude, double longitude) {

    }

    @Override
    public void _onError(Throwable e) {

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // getValue maps the snapshot onto DarkSkyApiModel and yields null when the path holds no
        // data; in that case the screen keeps its last values.
        model = dataSnapshot.getValue(DarkSkyApiModel.class);
        if (model != null) {
            setData(model, "C");
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Dispatches on the clicked card's text; items that are not Strings, such as the forecast
     * cards, are ignored.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof String) {
                if (item.equals(Constantts.textAddLocation)) {
                    Intent intent = new Intent(WeatherDetailsActivity.this, SearchActivity.class);
                    // Request code 101 is matched in onActivityResult, which refreshes only on
                    // RESULT_OK; the unit card opens the same screen with the same code.
                    startActivityForResult(intent, 101);
                } else if (item.equals(Constantts.textUnit)) {
                    Intent intent = new Intent(WeatherDetailsActivity.this, SearchActivity.class);
                    startActivityForResult(intent, 101);
                } else if (item.equals(Constantts.textTC)) {
                    // Each settings card opens SettingsActivity with a different value in the tag
                    // extra.
                    startActivity(new Intent(WeatherDetailsActivity.this, SettingsActivity.class).putExtra("tag", "terms"));
                } else if (item.equals(Constantts.textSupport)) {
                    startActivity(new Intent(WeatherDetailsActivity.this, SettingsActivity.class).putExtra("tag", "support"));
                } else if (item.equals(Constantts.textAbout)) {
                    startActivity(new Intent(WeatherDetailsActivity.this, SettingsActivity.class).putExtra("tag", "about"));
                } else {
                    // Any other entry is a saved location; make it the current one
                    String data = item + "";
                    // Must be saved before refreshData, because updateData reads the stored
                    // location to pick the city.
                    Utility.saveCurrentLocation(WeatherDetailsActivity.this, data);
                    refreshData();
                }
            }
        }
    }

    private final class SettingsItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof String) {

            }
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending periodic refresh, the Firebase listener and the background timer so
        // none of them runs after the activity is gone.
        handler.removeCallbacks(refreshTask);
        myRef.child("WeatherData").child(MainClass.cityKey(city)).removeEventListener(this);
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
        }
    }

    private BrowseFragment browseFragment;
    androidx.leanback.app.BrowseFragment browseStockFragment;
    BrowseSupportFragment browseStockSupportFragment;
    com.sgottard.sofa.support.BrowseSupportFragment browseSupportFragment;
    final boolean useSupportVersion;

    /**
     * Only request 101 from SearchActivity with RESULT_OK triggers refreshData, which reloads the
     * stored location and both side sections; a cancelled search leaves the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }

    /**
     * A cancelled java.util.Timer accepts no new tasks, so a new Timer is made each time;
     * cancelling the old one first drops any background still pending from an earlier update.
     */
    private void startBackgroundTimer() {
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    /**
     * Any type other than rain or snow, ignoring case, shows the sun animation; a dry forecast has
     * no type (null).
     */
    private void setWeatherAnimation(String precipType, String precipIntensity) {
        Constants.weatherStatus status;
        if ("rain".equalsIgnoreCase(precipType)) {
            status = Constants.weatherStatus.RAIN;
        } else if ("snow".equalsIgnoreCase(precipType)) {
            status = Constants.weatherStatus.SNOW;
        } else {
            status = Constants.weatherStatus.SUN;
        }

        int particles = Utility.getParticles(precipIntensity);

        // Every call uses the same lifetime, fade-out, frame rate, angle and orientation settings;
        // only the status and the particle count change between updates.
        mWeatherView.setWeather(status)
                .setCurrentLifeTime(2200)
                .setCurrentFadeOutTime(2000)
                .setCurrentParticles(particles)
                .setFPS(30)
                .setCurrentAngle(10)
                .setOrientationMode(Constants.orientationStatus.ENABLE)
                .startAnimation();
    }

}
