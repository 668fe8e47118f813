/*
 * Shows a TV weather screen that picks a city from saved preferences, requests its forecast, and
 * listens to the Firebase node WeatherData/<cityKey> for the stored result. Each Firebase change
 * is mapped to a DarkSkyApiModel, split into hourly and daily card rows, and rebuilt under one
 * "Weather" row whose content is a nested rows fragment. A main-thread handler reruns updateData
 * every Constantts.weatherRefreshTime minutes. New data or a card selection chooses a background
 * drawable, which a short Timer then applies through BackgroundManager. onCreate must call
 * setupAdapter and initUi before getCurrentLocation, because updateData needs updateHandler and
 * the data callbacks write into the adapters.
 */
package com.dradaria.weatherappication.view;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sgottard.sofa.RowsFragment;
import com.dradaria.weatherappication.Movie;
import com.dradaria.weatherappication.R;
import com.dradaria.weatherappication.controller.CardPresenter;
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

/**
 * Implements ValueEventListener so the fragment itself is registered on the Firebase node, and
 * GeocodingListener so it can pass itself to RetrofitApi.getCity.
 */
public class WeatherDetailsFragment extends com.sgottard.sofa.BrowseFragment

        implements ValueEventListener, RetrofitApi.GeocodingListener {
    private static final String TAG = "VideoDetailsFragment";

    /**
     * Milliseconds between choosing a new background and applying it; startBackgroundTimer passes
     * it to Timer.schedule.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 300;

    private final boolean useStandardAdapter = false;
    private final boolean useStockBrowseFragment = false;
    private final boolean useSupportVersion = false;
    private final boolean displayFocusFragment = true;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * UpdateBackgroundTask posts through it so BackgroundManager is not called from the Timer
     * thread.
     */
    private final Handler mHandler = new Handler();
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Root reference; every read and listener registration goes under WeatherData/<cityKey>.
     */
    DatabaseReference myRef = database.getReference();
    /**
     * Both are created in initUi, and updateData posts them, so updateData cannot run before
     * initUi.
     */
    Handler updateHandler;
    Runnable updateRunnable;
    RetrofitApi.GeocodingListener mlistenerGeocoding;
    String apiCity;
    DarkSkyApiModel model;
    String currentLoc;
    /**
     * City whose node was last registered in updateData; onDestroy derives the key from it to
     * remove the listener.
     */
    String city = "";
    ArrayList<String> locations = new ArrayList<>();
    ArrayList<ModelHourlyForecast> hourlyForecasts = new ArrayList<>();
    ArrayList<ModelDailyForecast> dailyForecasts = new ArrayList<>();
    private ArrayObjectAdapter adapter;
    private BrowseFragment browseStockFragment;
    private BrowseSupportFragment browseStockSupportFragment;
    private com.sgottard.sofa.support.BrowseSupportFragment browseSupportFragment;
    private ArrayObjectAdapter weatherRowsAdapter;
    private ArrayObjectAdapter fragmentAdapter;
    private ClassPresenterSelector mPresenterSelector;
    private DisplayMetrics mMetrics;
    private BackgroundManager mBackgroundManager;
    private Drawable mDefaultBackground;
    private Timer mBackgroundTimer;
    private URI mBackgroundURI;
    private View.OnClickListener searchClickListener;
    /**
     * Written by setData and by the selection listener, then read later by UpdateBackgroundTask,
     * so the most recent write before the timer fires is the one shown.
     */
    Drawable mBackgroundResource;

    public WeatherDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate DetailsFragment");
        super.onCreate(savedInstanceState);

        // Must come first, because setData and updateBackground use mBackgroundManager.
        prepareBackgroundManager();

        setupUIElements();
        setupAdapter();
        initUi();

        // False because no listener is registered yet, so there is nothing to remove.
        getCurrentLocation(false);

        setupEventListeners();
    }

    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = getResources().getDrawable(R.drawable.bg_sunny);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    /**
     * Adapter tree: adapter holds a ListRow "Weather" whose item adapter, fragmentAdapter, holds
     * one RowsFragment backed by weatherRowsAdapter. Forecast rows are added to
     * weatherRowsAdapter, and the empty CardPresenter row stays until setData clears it.
     */
    private void setupAdapter() {
        mPresenterSelector = new ClassPresenterSelector();
        adapter = new ArrayObjectAdapter(mPresenterSelector);

        RowsFragment fragment = new RowsFragment();
        fragment.enableRowScaling(true);
        weatherRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
        weatherRowsAdapter.add(new ListRow(listRowAdapter));

        fragmentAdapter = new ArrayObjectAdapter();
        RowsFragment rows = new RowsFragment();
        rows.enableRowScaling(true);
        rows.setAdapter(weatherRowsAdapter);
        fragmentAdapter.add(rows);

        adapter.add(new ListRow(new HeaderItem("Weather"), fragmentAdapter));
        setAdapter(adapter);

        // searchClickListener is still unassigned here; setupEventListeners later installs the
        // toast listener in its place.
        setOnSearchClickedListener(searchClickListener);
        setTitle("Google Videos");
    }

    private void setupUIElements() {
        browseSupportFragment = new com.sgottard.sofa.support.BrowseSupportFragment();
        browseStockFragment = new BrowseFragment();
        browseStockSupportFragment = new BrowseSupportFragment();
    }

    private void setupEventListeners() {
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),
                        "Implement your own in-app search", Toast.LENGTH_LONG)
                        .show();
            }
        });

        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    private void setupLocationListRow(List<String> listLocations) {
    }

    /**
     * Appends a new row instead of replacing one, so the caller must clear weatherRowsAdapter
     * first, as setData does, or rows accumulate on every refresh.
     */
    private void setupHourlyListRow(List<ModelHourlyForecast> listHourly) {

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
        for (int j = 0; j < listHourly.size(); j++) {
            listRowAdapter.add(listHourly.get(j));
        }

        // Both forecast rows use header id 0; rows are told apart only by their text.
        HeaderItem header = new HeaderItem(0L, "24 Hour Forecast");
        weatherRowsAdapter.add(new ListRow(header, listRowAdapter));
    }

    private void setupDailyListRow(List<ModelDailyForecast> listDaily) {
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
        for (int j = 0; j < listDaily.size(); j++) {
            listRowAdapter.add(listDaily.get(j));
        }

        HeaderItem header = new HeaderItem(0L, "7 Days Forecast");

        weatherRowsAdapter.add(new ListRow(header, listRowAdapter));

    }

    private void initUi() {

        updateHandler = new Handler(Looper.getMainLooper());
        updateRunnable = new Runnable() {

            @Override
            public void run() {
                updateData(true);
            }
        };

        mlistenerGeocoding = this;
        locations.clear();
        // The saved locations are reloaded from preferences on every call, replacing the previous
        // list.
        locations.addAll(Utility.getPreferencesLocations(getActivity()));
        setupLocationListRow(locations);
    }

    /**
     * updateData runs once, for the saved "current" location or, while none is saved, for the
     * fallback city. Each call replaces the pending refresh, so only one stays scheduled.
     */
    private void getCurrentLocation(final Boolean isUpdate) {
        // set defaul value of city
        apiCity = "Noida";
        // A non-empty saved value overrides the default city.
        currentLoc = Utility.getPreferences(getActivity(), Constantts.keyCurrentLocation);

        if (currentLoc != null && currentLoc.length() > 0) {
            // update city as current location
            apiCity = currentLoc;
        }
        // The fetch for the chosen city starts before any location fix arrives; the fix only
        // triggers a geocoding request.
        updateData(isUpdate);

        // oneFix asks for a single location update.
        SmartLocation.with(getActivity()).location()
                .oneFix()
                .start(new OnLocationUpdatedListener() {

                    @Override
                    public void onLocationUpdated(Location location) {

                        Log.d("loc", location.getLatitude() + " " + location.getLongitude());

                        // Coordinates are passed as decimal strings built by string concatenation.
                        RetrofitApi.getInstance().getCity(mlistenerGeocoding, location.getLatitude() + "", location.getLongitude() + "");
                    }
                });
    }

    /**
     * Requests fresh data for apiCity, then registers for its Firebase node and re-arms the
     * periodic refresh. The screen changes only when onDataChange fires. For example, if
     * weatherRefreshTime were 30, the delay would be 30 × 60 × 1000 = 1,800,000 ms.
     */
    private void updateData(Boolean isUpdate) {

        String cityName = apiCity;
        callApi(cityName);
        // The same cityKey function is used in onDestroy, so removal there targets the node
        // registered here.
        String cityKey = MainClass.cityKey(cityName);

        if (isUpdate) {
            // On a refresh this removes the registration on the same node first, so adding it
            // again does not stack a second one.
            myRef.child("WeatherData").child(cityKey).removeEventListener(this);
        }
        city = cityName;
        // Firebase delivers the current value right after registration, and again on every change,
        // through onDataChange.
        myRef.child("WeatherData").child(cityKey).addValueEventListener(this);

        // keep a single pending refresh
        updateHandler.removeCallbacks(updateRunnable);
        updateHandler.postDelayed(updateRunnable, Constantts.weatherRefreshTime * 60 * 1000);
    }

    private void callApi(String cityName) {
        // Nothing is returned from this call; results reach the UI only through the Firebase
        // listener.
        MainClass.getInstance(getActivity()).callDarkSkyApi(getActivity(), cityName);
    }

    /**
     * Applies the current-conditions background, then rebuilds both adapters from scratch. unitVal
     * arrives as "C" from onDataChange.
     */
    private void setData(DarkSkyApiModel model, String unitVal) {

        // A missing or non-numeric cloud cover, wind speed or precip intensity counts as 0.
        mBackgroundResource = Utility.getIconDrawable(getActivity(), model.getCurrently().getIcon(), Constantts.iconPrefixBg, Utility.convertStringToDouble(model.getCurrently().getCloudCover()), Utility.convertStringToDouble(model.getCurrently().getWindSpeed()), Utility.convertStringToDouble(model.getCurrently().getPrecipIntensity()));
        startBackgroundTimer();
        setWeatherAnimation(model.getCurrently().getPrecipType(), model.getCurrently().getPrecipIntensity());

        // Clearing both levels keeps each Firebase update from appending duplicate forecast rows.
        // The "Weather" row is re-added below so the outer list shows the refreshed nested rows.
        adapter.clear();
        weatherRowsAdapter.clear();

        // If hourly or daily data is null, that row is left out; with both null, the nested rows
        // fragment ends up empty.
        if (model.getHourly() != null)
            setHourlyData(model.getHourly());

        if (model.getDaily() != null)
            setDailyData(model.getDaily());
        adapter.add(new ListRow(new HeaderItem("Weather"), fragmentAdapter));

        setupLocationListRow(locations);
    }

    private void setDailyData(Daily daily) {
        // The list is reused across updates, so it is cleared before being refilled from the new
        // snapshot.
        dailyForecasts.clear();
        for (DailyData data : daily.getData()) {
            // Each day becomes a card with a weekday label, a "min°/max°" text, and parsed cloud,
            // wind and intensity values. The selection listener reads those values later without
            // parsing again.
            dailyForecasts.add(
                    new ModelDailyForecast(
                            Utility.getDateTime(data.getTime(), Utility.dateFormat_EEEE),
                            data.getIcon(),
                            Utility.convertStringDecimalToInt(data.getTemperatureMin()) + "°/" + Utility.convertStringDecimalToInt(data.getTemperatureMax()) + "°",
                            data.getIcon(),
                            data.getPrecipProbability(),
                            Utility.convertStringToDouble(data.getCloudCover()),
                            Utility.convertStringDecimalToInt2(data.getWindSpeed()),
                            data.getPrecipType(),
                            Utility.convertStringToDouble(data.getPrecipIntensity())));
        }

        setupDailyListRow(dailyForecasts);
    }

    private void setHourlyData(Hourly hourly) {
        hourlyForecasts.clear();
        for (HourlyData data : hourly.getData()) {
            // Each hour becomes a card labelled with timeFormat_h_a and a single "temp°" text.
            hourlyForecasts.add(
                    new ModelHourlyForecast(
                            Utility.getDateTime(data.getTime(), Utility.timeFormat_h_a),
                            Utility.convertStringDecimalToInt(data.getTemperature()) + "°",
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
     * Stops the periodic refresh, the Firebase listener and the background timer, so none of them
     * runs against the destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        updateHandler.removeCallbacks(updateRunnable);
        // Uses city, the last value set by updateData, so the key matches the node that is still
        // registered.
        myRef.child("WeatherData").child(MainClass.cityKey(city)).removeEventListener(this);
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
    }

    /**
     * Called only from the main-thread post in UpdateBackgroundTask.
     */
    protected void updateBackground(Drawable resource) {
        mBackgroundManager.setDrawable(resource);
    }

    @Override
    public void _getCity(String mainCity) {

    }

    @Override
    public void _getLatLng(double latitude, double longitude) {

    }

    @Override
    public void _onError(Throwable e) {

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Maps the snapshot onto DarkSkyApiModel. When the node holds no value the result is null,
        // and the screen is left unchanged.
        model = dataSnapshot.getValue(DarkSkyApiModel.class);
        if (model != null) {
            setData(model, "C");
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    /**
     * Cancelling the pending timer means that, when selections change within 300 ms of each other,
     * only the last chosen background is applied.
     */
    private void startBackgroundTimer() {
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    /**
     * precipType is compared ignoring case; null or any other value falls back to SUN, because
     * equalsIgnoreCase(null) returns false.
     */
    private void setWeatherAnimation(String precipType, String precipIntensity) {
        Constants.weatherStatus wStatus = Constants.weatherStatus.SUN;
        if ("rain".equalsIgnoreCase(precipType))
            wStatus = Constants.weatherStatus.RAIN;
        else if ("snow".equalsIgnoreCase(precipType))
            wStatus = Constants.weatherStatus.SNOW;
        else
            wStatus = Constants.weatherStatus.SUN;

        Utility.getParticles(precipIntensity);
    }

    /**
     * Runs on the Timer's own thread once the delay passes, then hands the work to mHandler.
     */
    private class UpdateBackgroundTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skips the update when no drawable was chosen, so the current background
                    // stays.
                    if (mBackgroundResource != null) {
                        updateBackground(mBackgroundResource);
                    }
                }
            });
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            // Only Movie items are handled, and only by logging; clicks on forecast cards do
            // nothing.
            if (item instanceof Movie) {
                Log.d(TAG, "Item: " + item.toString());
            }
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {

            // Selecting a card drives the background and precipitation effect from that hour or
            // day instead of from current conditions.
            if (item instanceof ModelHourlyForecast) {
                ModelHourlyForecast data = (ModelHourlyForecast) item;
                mBackgroundResource = Utility.getIconDrawable(getActivity(), data.getIcon(), Constantts.iconPrefixBg, data.getCloudCover(), data.getWindSpeed(), data.getPrecipIntensity());
                startBackgroundTimer();
                // The stored intensity is a double, so it is turned back into a string to match
                // setWeatherAnimation's parameter.
                setWeatherAnimation(data.getPrecipType(), data.getPrecipIntensity() + "");
            } else if (item instanceof ModelDailyForecast) {
                ModelDailyForecast data = (ModelDailyForecast) item;
                // Same steps as the hourly branch, using the values stored on the daily card.
                mBackgroundResource = Utility.getIconDrawable(getActivity(), data.getIcon(), Constantts.iconPrefixBg, data.getCloudCover(), data.getWindSpeed(), data.getPrecipIntensity());
                startBackgroundTimer();
                setWeatherAnimation(data.getPrecipType(), data.getPrecipIntensity() + "");

            }
        }
    }
}
