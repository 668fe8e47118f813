/*
 * Shows weather for one city on a leanback browse screen as rows of cards: a 24-hour forecast, a
 * 7-day forecast, the saved locations and a settings row. onCreate attaches the background
 * manager, sets the title and colors, builds the row adapter and adds the saved-locations row,
 * then picks a city and calls updateData. updateData asks MainClass to fetch that city's weather
 * and subscribes this fragment to the city's node under "WeatherData" in Firebase Realtime
 * Database. Each snapshot delivered to onDataChange rebuilds every row, and a main-looper Handler
 * reposts refreshTask so updateData runs again after each refresh interval. Selecting an hourly
 * card picks a background drawable that a short Timer applies, and onDestroy stops the refresh
 * chain, the database listener and the timer.
 */
package com.dradaria.weatherappication.view;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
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
import com.dradaria.weatherappication.Movie;
import com.dradaria.weatherappication.R;
import com.dradaria.weatherappication.controller.CardPresenter;
import com.dradaria.weatherappication.controller.DetailsDescriptionPresenter;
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

/**
 * The fragment registers itself as the value listener on the database node, so the onDataChange
 * and onCancelled callbacks below receive that node's data.
 */
public class VideoDetailsFragment2 extends BrowseFragment implements ValueEventListener, RetrofitApi.GeocodingListener {
    private static final String TAG = "VideoDetailsFragment";

    private static final int ACTION_WATCH_TRAILER = 1;
    private static final int ACTION_RENT = 2;
    private static final int ACTION_BUY = 3;

    private static final int DETAIL_THUMB_WIDTH = 274;
    private static final int DETAIL_THUMB_HEIGHT = 274;

    private static final int NUM_COLS = 10;

    /**
     * Delay in milliseconds between selecting an hourly card and applying its background.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 300;

    /**
     * Last forecast decoded from a database snapshot; replaced on every change.
     */
    DarkSkyApiModel model;
    //FirebaseAPi
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Root reference; every read in this class goes to the path "WeatherData/<cityKey>" under it.
     */
    DatabaseReference myRef = database.getReference();

    /**
     * Written by the selection listener and read later on the main thread by UpdateBackgroundTask.
     */
    Drawable mBackgroundResource;

    private ArrayObjectAdapter mAdapter;
    private ClassPresenterSelector mPresenterSelector;
    private BackgroundManager mBackgroundManager;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private Timer mBackgroundTimer;
    private URI mBackgroundURI;
    /**
     * City whose node currently has the listener; onDestroy rebuilds the key from it to
     * unregister.
     */
    String city = "";
    Runnable refreshTask;
    Handler handler;
    String currentLoc;
    String apiCity;

    /**
     * Saved location names, loaded from preferences once in initUi and re-added as a row on every
     * rebuild.
     */
    ArrayList<String> locations = new ArrayList<>();
    /**
     * The two forecast lists are reused and cleared before each rebuild, so rows never hold stale
     * entries.
     */
    ArrayList<ModelHourlyForecast> hourlyForecasts = new ArrayList<>();
    ArrayList<ModelDailyForecast> dailyForecasts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate DetailsFragment");
        super.onCreate(savedInstanceState);
        prepareBackgroundManager();
        setupUIElements();
        setupAdapter();
        initUi();
        getCurrentLocation(false);
        setupEventListeners();

    }
    /**
     * Set to this fragment in initUi and passed to the geocoding request made when a location fix
     * arrives.
     */
    RetrofitApi.GeocodingListener mlistenerGeocoding;
    private void setupEventListeners() {

        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Implement your own in-app search", Toast.LENGTH_LONG)
                        .show();
            }
        });

        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * The manager must be attached to the activity window before updateBackground can set
     * drawables on it.
     */
    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = getResources().getDrawable(R.drawable.bg_sunny);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }



    /**
     * Every row this class adds is a ListRow, so the one class mapping to ListRowPresenter covers
     * all of them.
     */
    private void setupAdapter() {
        mPresenterSelector = new ClassPresenterSelector();
        setupListRowPresenter();
        mAdapter = new ArrayObjectAdapter(mPresenterSelector);
        setAdapter(mAdapter);
    }

    private void setupUIElements() {
        setTitle(getString(R.string.browse_title)); // Badge, when set, takes precedent
        // over title
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);

        // set fastLane (or headers) background color
        setBrandColor(getResources().getColor(R.color.colorBlack));
        // set search icon color
        setSearchAffordanceColor(getResources().getColor(R.color.colorBlack));
    }

    private void setupListRowPresenter() {
        mPresenterSelector.addClassPresenter(ListRow.class,
                new ListRowPresenter());
    }

    /**
     * The three entries are plain strings drawn by GridItemPresenter; this header uses id 3 while
     * the other rows use id 0.
     */
    private void setupSettingsListRow() {
        HeaderItem gridHeader = new HeaderItem(3, "Settings");

        GridItemPresenter mGridPresenter = new GridItemPresenter();
        ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(
                mGridPresenter);
        gridRowAdapter.add("Support");
        gridRowAdapter.add("About");
        gridRowAdapter.add("Terms & Conditions");

        mAdapter.add(new ListRow(gridHeader, gridRowAdapter));
    }

    /**
     * Each saved name becomes one card; an empty list still adds the header with no cards.
     */
    private void setupLocationListRow(List<String> listLocations) {

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
        for (int j = 0; j < listLocations.size(); j++) {
            listRowAdapter.add(listLocations.get(j));
        }
        HeaderItem header = new HeaderItem(0 , "Saved Locations");
        mAdapter.add(new ListRow(header, listRowAdapter));

    }

    private void setupHourlyListRow(List<ModelHourlyForecast> listHourly) {

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
        for (int j = 0; j < listHourly.size(); j++) {
            listRowAdapter.add(listHourly.get(j));
        }
        HeaderItem headerHourly = new HeaderItem(0 , "24 Hour Forecast");
        mAdapter.add(new ListRow(headerHourly, listRowAdapter));

    }

    private void setupDailyListRow(List<ModelDailyForecast> listDaily) {

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
        for (int j = 0; j < listDaily.size(); j++) {
            listRowAdapter.add(listDaily.get(j));
        }
        HeaderItem header = new HeaderItem(0 , "7 Day Forecast");
        mAdapter.add(new ListRow(header, listRowAdapter));

    }

    private void initUi() {
        // Bound to the main looper, so each refresh runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        // Each run calls updateData(true), which posts this task again, so one start keeps a
        // repeating refresh chain until onDestroy removes it.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                updateData(true);
            }
        };
        mlistenerGeocoding = this;
        locations.clear();
        locations.addAll(Utility.getPreferencesLocations(getActivity()));
        setupLocationListRow(locations);
    }

    /**
     * isUpdate is passed through to updateData; onCreate passes false because no listener is
     * registered yet.
     */
    private void getCurrentLocation(Boolean isUpdate) {
        // A fixed city is loaded while no city is saved. A non-empty saved "current" city is
        // loaded in its place, so each start loads one city.
        apiCity = "Noida";
        currentLoc = Utility.getPreferences(getActivity(), Constantts.keyCurrentLocation);
        if (currentLoc != null && currentLoc.length() > 0) {
            apiCity = currentLoc;
        }
        updateData(isUpdate);


        // oneFix asks for a single location; its latitude and longitude are sent as strings to the
        // geocoding request with mlistenerGeocoding as the callback.
        SmartLocation.with(getActivity()).location()
                .oneFix()
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        Log.d("loc", location.getLatitude() + " " + location.getLongitude());
                        RetrofitApi.getInstance().getCity(mlistenerGeocoding, "" + location.getLatitude(), "" + location.getLongitude());
                    }
                });
    }

    /**
     * A refresh both starts a new fetch of the city's weather and re-subscribes to its database
     * node, whose value arrives in onDataChange.
     */
    private void updateData(Boolean isUpdate) {

        String cityName = apiCity;
        callApi(cityName);
        String cityKey = MainClass.cityKey(cityName);
        // On a refresh, this fragment's listener is removed from the node for cityName before it
        // is added again below, so each run leaves one registration on that node.
        if (isUpdate)
            myRef.child("WeatherData").child(cityKey).removeEventListener(this);
        city = cityName;

        // addValueEventListener delivers the node's current value first and then every later
        // change.
        myRef.child("WeatherData").child(cityKey).addValueEventListener(this);
        // schedule the next refresh
        handler.postDelayed(refreshTask, Constantts.weatherRefreshTime * 60 * 1000);
    }


    private void callApi(String cityName) {
        MainClass.getInstance(getActivity()).callDarkSkyApi(getActivity(), cityName);
    }
    /**
     * Clears all rows and rebuilds them in a fixed order: hourly, then daily if present, then
     * saved locations and settings.
     */
    private void setData(DarkSkyApiModel model, String tempUnit) {
        mAdapter.clear();
        if (model.getHourly() != null) {
            setHourlyData(model.getHourly());
        }
        if (model.getDaily() != null) {
            setDailyData(model.getDaily());
        }
        setupLocationListRow(locations);
        setupSettingsListRow();
        setupListRowPresenter();

    }

    /**
     * The label puts the minimum temperature, then "/", then the maximum, each followed by "°";
     * the icon name is passed as both the second and the fourth constructor argument.
     */
    private void setDailyData(Daily daily) {
        dailyForecasts.clear();
        for (DailyData data : daily.getData()) {
            dailyForecasts.add(new ModelDailyForecast(Utility.getDateTime(data.getTime(), Utility.dateFormat_EEEE), data.getIcon(), Utility.convertStringDecimalToInt(data.getTemperatureMin()) + "°/" + Utility.convertStringDecimalToInt(data.getTemperatureMax()) + "°", data.getIcon(), data.getPrecipProbability(), Utility.convertStringToDouble(data.getCloudCover()), Utility.convertStringDecimalToInt2(data.getWindSpeed()), data.getPrecipType(), Utility.convertStringToDouble(data.getPrecipIntensity())));
        }
        setupDailyListRow(dailyForecasts);
    }

    /**
     * Each hour's time is formatted with Utility.timeFormat_h_a and its temperature gets a "°"
     * suffix; the cloud, wind and precipitation values are stored so a selection can pick a
     * background.
     */
    private void setHourlyData(Hourly hourly) {

        hourlyForecasts.clear();
        for (HourlyData data : hourly.getData()) {

            hourlyForecasts.add(new ModelHourlyForecast(Utility.getDateTime(data.getTime(), Utility.timeFormat_h_a), Utility.convertStringDecimalToInt(data.getTemperature()) + "°", data.getIcon(), Utility.convertStringToDouble(data.getCloudCover()), Utility.convertStringDecimalToInt2(data.getWindSpeed()), data.getPrecipType(), Utility.convertStringToDouble(data.getPrecipIntensity())));
        }
        setupHourlyListRow(hourlyForecasts);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops the refresh chain, the database listener and the background timer, so none of them
     * keeps running for the destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshTask);
        // The key must be built the same way as in updateData, or the listener stays registered on
        // the node.
        myRef.child("WeatherData").child(MainClass.cityKey(city)).removeEventListener(this);
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
    }

    protected void updateBackground(Drawable resource) {

        mBackgroundManager.setDrawable(resource);
    }
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private final Handler mHandler = new Handler();

    /**
     * Runs on the Timer thread, so it hands the drawable change to mHandler rather than touching
     * the view directly; a null resource leaves the background as it is.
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
     * Cancelling the previous timer means that when the selection moves quickly, only the last
     * selected card's background is applied, 300 ms after that selection.
     */
    private void startBackgroundTimer() {
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }
    private void setupDetailsOverviewRow() {

    }

    private void setupDetailsOverviewRowPresenter() {
        // Set detail background and style.
        DetailsOverviewRowPresenter detailsPresenter = new DetailsOverviewRowPresenter(
                new DetailsDescriptionPresenter());

        detailsPresenter.setStyleLarge(true);

        detailsPresenter.setSharedElementEnterTransition(getActivity(),
                "hero");

        // Set the action click listener
        detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // Any action other than ACTION_WATCH_TRAILER shows its text in a short toast.
                if (action.getId() != ACTION_WATCH_TRAILER) {
                    Toast.makeText(getActivity(), action.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
    }


    @Override
    public void _getCity(String city) {

    }

    @Override
    public void _onError(Throwable e) {

    }

    @Override
    public void _getLatLng(double latitude, double longitude) {

    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            // Only Movie items are logged; clicks on any other item type do nothing.
            if (item instanceof Movie) {
                Log.d(TAG, "Item: " + item.toString());

            }
        }
    }


    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Only hourly cards change the background; other selections leave it as it is.
            if (item instanceof ModelHourlyForecast) {
                ModelHourlyForecast data = (ModelHourlyForecast) item;
                // The drawable is chosen from the hour's icon name with the background prefix,
                // using its cloud cover, wind speed and precipitation intensity.
                mBackgroundResource = Utility.getIconDrawable(getActivity(), data.getIcon(), Constantts.iconPrefixBg,
                        data.getCloudCover(), data.getWindSpeed(), data.getPrecipIntensity());
                startBackgroundTimer();
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Firebase returns null when the node holds no data; the rows then keep their last
        // content.
        model = dataSnapshot.getValue(DarkSkyApiModel.class);
        if (model != null) {
            // The "C" unit string is passed to setData as its temperature unit.
            setData(model, "C");
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
