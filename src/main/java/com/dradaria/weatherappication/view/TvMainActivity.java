/*
 * Main weather screen for one city. It shows current conditions plus hourly and daily lists, read
 * from Firebase under WeatherData/<city key>, and a sliding menu offers saved locations, a unit
 * toggle and settings pages. The city comes from the saved preference, from a single location fix
 * reverse-geocoded through RetrofitApi, from speech or typed input in SpeechPromptActivity, or
 * from the location list. Every one of these paths sets apiCity and then calls updateData, which
 * fires the API fetch, moves this activity's Firebase listener to the new city's node and
 * reschedules refreshTask. onDataChange keeps the raw snapshot in model, and setData draws it in
 * the chosen unit.
 */
package com.dradaria.weatherappication.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dradaria.weatherappication.R;
import com.dradaria.weatherappication.controller.AdapterDailyForecast;
import com.dradaria.weatherappication.controller.AdapterHourlyForecast;
import com.dradaria.weatherappication.controller.AdapterLocation;
import com.dradaria.weatherappication.main_layout.MainLayout;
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

import java.util.ArrayList;

import xyz.matteobattilana.library.Common.Constants;
import xyz.matteobattilana.library.WeatherView;

/**
 * The activity is itself the Firebase listener, the click handler, the location-list callback and
 * the geocoding callback, so adding or removing "this" on a node always refers to the same
 * listener object.
 */
public class TvMainActivity extends Activity implements ValueEventListener, View.OnClickListener, AdapterLocation.LocationInterface, RetrofitApi.GeocodingListener {
    TextView tvCity, tvTemp, tvStatus, tvTime, tvDate, tvWindSpeed, tvPressure, tvHumidity, tvPrecip, tvDewPoint, tvWindGust, tvWindForm, tvCloudCover, tvWind, tvVisibility;
    Animation rotation;
    ImageView ivType, ivIcon, ivWindFan;
    ImageView iv_menu_icon, ivMic, ivBG, ivWaves;
    WeatherView mWeatherView;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Root reference of the database; the screen's listener always hangs on
     * myRef/WeatherData/<cityKey(city)>.
     */
    DatabaseReference myRef = database.getReference();
    /**
     * Last snapshot exactly as stored, before any unit conversion; convertData starts from it.
     */
    DarkSkyApiModel model;
    /**
     * Created on the main looper in initUi, so refreshTask runs on the UI thread.
     */
    Handler handler;
    Runnable refreshTask;
    /**
     * city is the name whose node currently carries the listener and which tvCity shows; it starts
     * empty. currentLoc is the saved preference city, read in getCurrentLocation and compared in
     * _getCity.
     */
    String city = "", currentLoc;
    MainLayout mainLayout, ivMainLayout;
    TextView tvCurrentLocation, tvLocation, tvFarhen, tvCelsius;
    TextView tvSupport, tvAbout, tvTerms;
    /**
     * Unit currently on screen; true at start, matching the stored data.
     */
    Boolean isCelsius = true;
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    /**
     * Used for both the spoken and the typed prompt, so onActivityResult handles the two the same
     * way.
     */
    final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Most-recent-first list of chosen cities. It is shared with mAdapterLocation and written back
     * to preferences after each change.
     */
    ArrayList<String> locations = new ArrayList<>();
    AdapterLocation mAdapterLocation;
    ListView lvLocation;
    /**
     * City that the next updateData switches to; every caller sets it first.
     */
    String apiCity;

    RecyclerView recyclerViewHourly, recyclerViewDaily;
    /**
     * These list objects are handed to the adapters once in initUi. setHourlyData and setDailyData
     * refill them in place so the adapters keep seeing the same lists.
     */
    ArrayList<ModelHourlyForecast> hourlyForecasts = new ArrayList<>();
    ArrayList<ModelDailyForecast> dailyForecasts = new ArrayList<>();
    AdapterHourlyForecast mAdapterHourly;
    AdapterDailyForecast mAdapterDaily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inflate activity_main from XML and set the sliding menu
        mainLayout = (MainLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
        // mainLayout owns the menu's open or closed state, which onBackPressed, onResume and
        // toggleMenu query or flip.
        setContentView(mainLayout);

        // Views must be found before initUi attaches adapters to them. getCurrentLocation must
        // come last, because updateData needs the handler and refreshTask that initUi creates, and
        // isUpdate is false because no listener is attached yet.
        findViewById();
        initUi();

        getCurrentLocation(false);
    }

    /**
     * Overloads Activity.findViewById(int) with no arguments; the calls inside resolve to the
     * framework lookup. Every clickable view here routes to onClick, which dispatches by id.
     */
    private void findViewById() {
        iv_menu_icon = (ImageView) findViewById(R.id.activity_main_content_button_menu);
        iv_menu_icon.setOnClickListener(this);
        ivMic = (ImageView) findViewById(R.id.iv_mic);
        ivMic.setOnClickListener(this);
        ivType = (ImageView) findViewById(R.id.iv_type);
        ivType.setOnClickListener(this);

        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvCurrentLocation = (TextView) findViewById(R.id.tv_current_location);
        tvCurrentLocation.setOnClickListener(this);
        lvLocation = (ListView) findViewById(R.id.lv_location);

        tvSupport = (TextView) findViewById(R.id.tv_support);
        tvSupport.setOnClickListener(this);
        tvAbout = (TextView) findViewById(R.id.tv_about);
        tvAbout.setOnClickListener(this);
        tvTerms = (TextView) findViewById(R.id.tv_terms);
        tvTerms.setOnClickListener(this);

        tvCelsius = (TextView) findViewById(R.id.tv_celcius);
        tvCelsius.setOnClickListener(this);
        tvFarhen = (TextView) findViewById(R.id.tv_farhen);
        tvFarhen.setOnClickListener(this);

        ivMainLayout = (MainLayout) findViewById(R.id.main_layout);
        ivBG = (ImageView) findViewById(R.id.iv_bg);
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

        mWeatherView = (WeatherView) findViewById(R.id.weather);
        ivWaves = (ImageView) findViewById(R.id.iv_waves);

        recyclerViewHourly = (RecyclerView) findViewById(R.id.rv_forecast_hourly);
        recyclerViewDaily = (RecyclerView) findViewById(R.id.rv_forecast_daily);
    }

    private void initUi() {
        // refreshTask calls updateData(true) on each run, so a refresh re-fetches apiCity and
        // re-attaches the listener.
        handler = new Handler(Looper.getMainLooper());
        refreshTask = new Runnable() {
            @Override
            public void run() {
              updateData(true);
            }
        };

        // Must be set before getCurrentLocation starts the location fix, because the fix callback
        // passes this field to RetrofitApi.
        mlistenerGeocoding = this;

        mAdapterHourly = new AdapterHourlyForecast(this, hourlyForecasts);
        recyclerViewHourly.setAdapter(mAdapterHourly);
        mAdapterDaily = new AdapterDailyForecast(this, dailyForecasts);
        recyclerViewDaily.setAdapter(mAdapterDaily);

        locations.clear();
        // Restores the saved city list so the menu shows previous choices on start.
        locations.addAll(Utility.getPreferencesLocations(this));
        mAdapterLocation = new AdapterLocation(this, this, locations);
        lvLocation.setAdapter(mAdapterLocation);
    }

    /**
     * Works in two steps. A saved city is shown at once, and then a single location fix is
     * requested, whose geocoded city arrives in _getCity and calls updateData(true) again. With a
     * saved city, updateData therefore runs twice on start. isUpdate is false from onCreate and
     * true from the menu, where a listener already exists.
     */
    private void getCurrentLocation(final Boolean isUpdate) {
        currentLoc = Utility.getPreferences(this, Constantts.keyCurrentLocation);
        // Without a saved city, nothing is shown and apiCity stays unset until geocoding answers.
        if (currentLoc != null && currentLoc.length() > 0){
            apiCity = currentLoc;
        updateData(isUpdate);
        }

        // oneFix asks SmartLocation for one location update instead of continuous tracking.
        SmartLocation.with(this).location()
                .oneFix()
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        Log.d("loc", location.getLatitude()+" "+location.getLongitude());
                        // Latitude and longitude are sent as decimal strings built by string
                        // concatenation.
                        RetrofitApi.getInstance()
                                .getCity(mlistenerGeocoding, location.getLatitude() + "", location.getLongitude() + "");
                    }
                });
    }

    /**
     * Shows weather for apiCity. It asks the API for fresh data, moves the Firebase listener from
     * the city shown so far (when isUpdate) to WeatherData/<city key>, then schedules the next
     * refresh. apiCity must not be null.
     */
    private void updateData(Boolean isUpdate) {
        final String cityName = apiCity;
       callApi(cityName);
        // Computed from the new name, whereas the removal below uses the old city.
        final String cityKey = MainClass.cityKey(cityName);

        // The old node must be derived from city before city is overwritten on the next line.
        // Swapping the two would remove the listener from the new node and leave it attached to
        // the old one.
        if (isUpdate)
            myRef.child("WeatherData").child(MainClass.cityKey(city)).removeEventListener(this);

        city = cityName;
        // Firebase delivers the node's current value soon after attaching and again on every
        // change, so data stored for this key later also redraws the screen.
        myRef.child("WeatherData").child(cityKey).addValueEventListener(this);

        // weatherRefreshTime is in minutes, so 15 gives 15 * 60 * 1000 = 900000 ms. Every call
        // replaces the pending refreshTask, so one refresh repeats until onDestroy removes it.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, Constantts.weatherRefreshTime * 60 * 1000);
    }

    private void callApi(final String cityName) {
        // Only the city name is passed; the LatLng overload further down also sends coordinates.
        MainClass.getInstance(this).callDarkSkyApi(this, cityName);
    }

    /**
     * Flips isCelsius and redraws with the matching unit label. Both unit buttons call it only
     * when the unit actually changes, so repeated taps on the active unit do nothing.
     */
    private void convertData() {
        if (isCelsius) {
            DarkSkyApiModel _model = Utility.convertCelciusToFahrenheit(model);
            isCelsius = false;
            setData(_model, "F");
        } else {
            DarkSkyApiModel _model = Utility.convertFahrenheitToCelcius(model);
            isCelsius = true;
            setData(_model, "C");
        }
    }

    /**
     * Draws a model whose values are already in the requested unit; tempUnit is only the letter
     * appended to tvTemp. Each block is skipped when its part of the model is null, so a partial
     * snapshot updates only what it contains.
     */
    private void setData(DarkSkyApiModel model, String tempUnit) {
        if (model.getCurrently() != null) {
            // The background, the waves image and the main icon all come from the same icon, cloud
            // cover, wind speed and precipitation intensity, differing only in the drawable
            // prefix.
            mainLayout.setBackground(Utility.getIconDrawable(
                    this,
                    model.getCurrently().getIcon(),
                    Constantts.iconPrefixBg,
                    Utility.convertStringToDouble(model.getCurrently().getCloudCover()),
                    Utility.convertStringDecimalToInt2(model.getCurrently().getWindSpeed()),
                    Utility.convertStringToDouble(model.getCurrently().getPrecipIntensity())
            ));
             ivWaves.setImageDrawable(Utility.getIconDrawable(
                    this,
                    model.getCurrently().getIcon(),
                    Constantts.iconPrefixWaves,
                     Utility.convertStringToDouble(model.getCurrently().getCloudCover()),
                     Utility.convertStringDecimalToInt2(model.getCurrently().getWindSpeed()),
                     Utility.convertStringToDouble(model.getCurrently().getPrecipIntensity())
                     ));

            ivIcon.setImageDrawable(Utility.getIconDrawable(
                    this,
                    model.getCurrently().getIcon(),
                    Constantts.iconPrefixMain,
                    Utility.convertStringToDouble(model.getCurrently().getCloudCover()),
                    Utility.convertStringDecimalToInt2(model.getCurrently().getWindSpeed()),
                    Utility.convertStringToDouble(model.getCurrently().getPrecipIntensity())
            ));

            tvTemp.setText(Utility.convertStringDecimalToInt(model.getCurrently().getTemperature()) + "°" + tempUnit);
            // Shows the city field, meaning the name whose node was attached, not a name taken
            // from the model.
            tvCity.setText(city);
            tvStatus.setText(model.getCurrently().getSummary());
            // Time and date come from the device clock at the moment of drawing, so they change
            // only when setData runs again.
            tvTime.setText(Utility.getCurrTime(Utility.timeFormat_hh_mm_a));
            tvDate.setText(Utility.getCurrDate(Utility.dateFormat_dd_MMMM_yyyy));

            // The unit suffixes on these lines are fixed text; tempUnit is applied only to tvTemp.
            tvWindSpeed.setText("  "+Utility.convertStringDecimalToInt(model.getCurrently().getWindSpeed())+" km/h");
            tvPressure.setText(Utility.convertStringDecimalToInt(model.getCurrently().getPressure())+" mb");
            tvHumidity.setText(Utility.convertStringToPercentage(model.getCurrently().getHumidity()));
            tvPrecip.setText(Utility.convertStringToPercentage(model.getCurrently().getPrecipProbability()));
            tvDewPoint.setText(Utility.convertStringDecimalToInt(model.getCurrently().getDewPoint())+"°");
            tvWindGust.setText(Utility.convertStringDecimalToInt(model.getCurrently().getWindGust())+" miles/hr");
            tvCloudCover.setText(Utility.convertStringToPercentage(model.getCurrently().getCloudCover()));
            // Shown as the raw string from the model, without a unit.
            tvVisibility.setText(model.getCurrently().getVisibility());

            setWeatherAnimation(model.getCurrently().getPrecipType(), model.getCurrently().getPrecipIntensity());
            // The wind speed goes in as the integer string from convertStringDecimalToInt, and
            // setWindFanAnimation parses it back.
            setWindFanAnimation(ivWindFan, Utility.convertStringDecimalToInt(model.getCurrently().getWindSpeed()));
        }

        if (model.getHourly() != null)
            setHourlyData(model.getHourly());

        if (model.getDaily() != null)
            setDailyData(model.getDaily());
    }

    /**
     * Rebuilds the list in place and then redraws the whole adapter; each hour is labelled in the
     * "h a" format.
     */
    private void setHourlyData(Hourly hourly) {
        hourlyForecasts.clear();
        for (HourlyData data : hourly.getData()) {
            hourlyForecasts.add(new ModelHourlyForecast(
                    Utility.getDateTime(data.getTime(), Utility.timeFormat_h_a),
                    Utility.convertStringDecimalToInt(data.getTemperature())+"°",
                    data.getIcon(),
                    Utility.convertStringToDouble(data.getCloudCover()),
                    Utility.convertStringDecimalToInt2(data.getWindSpeed()),
                    data.getPrecipType(),
                    Utility.convertStringToDouble(data.getPrecipIntensity())
            ));
        }
        mAdapterHourly.notifyDataSetChanged();
    }

    /**
     * Builds the same card fields that DayForecastFragment uses, one per day, labelled with the
     * weekday name.
     */
    private void setDailyData(Daily daily) {
        dailyForecasts.clear();
        for (DailyData data : daily.getData()) {
            dailyForecasts.add(new ModelDailyForecast(
                    Utility.getDateTime(data.getTime(), Utility.dateFormat_EEEE),
                    data.getIcon(),
                    Utility.convertStringDecimalToInt(data.getTemperatureMin())+"°/"+Utility.convertStringDecimalToInt(data.getTemperatureMax())+"°",
                    data.getIcon(),
                    data.getPrecipProbability(),
                    Utility.convertStringToDouble(data.getCloudCover()),
                    Utility.convertStringDecimalToInt2(data.getWindSpeed()),
                    data.getPrecipType(),
                    Utility.convertStringToDouble(data.getPrecipIntensity())
            ));
        }
        mAdapterDaily.notifyDataSetChanged();
    }

    /**
     * Turns wind speed into rotation time using duration = 10000 / speed in integer milliseconds,
     * with a floor of 800. For example, speed 5 gives 2000 ms, speed 3 gives 3333 ms, and speed 20
     * gives 500, which is raised to 800. An unparsable, zero or negative speed leaves _speed at or
     * below 0 and stops the fan.
     */
    private void setWindFanAnimation(ImageView imageView, String speed) {
        int _speed = 0;
        try {
            _speed = Integer.parseInt(speed);
        } catch (NumberFormatException e) {
            System.out.println("Wrong number");
        }
        if (_speed > 0) {
            int duration = 10000 / _speed;
            if (duration < 800)
                duration = 800;
            // A fresh Animation is loaded on every call, and startAnimation replaces whatever the
            // view was running.
            rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
            rotation.setFillAfter(true);
            rotation.setDuration(duration);
            imageView.startAnimation(rotation);
        } else {
            imageView.clearAnimation();
        }
    }

    private void setWeatherAnimation(String precipType, String precipIntensity) {
        Constants.weatherStatus status = Constants.weatherStatus.SUN;

        // Any precipType other than rain or snow, ignoring case, shows sun; a dry forecast has
        // none (null).
        if ("rain".equalsIgnoreCase(precipType))
            status = Constants.weatherStatus.RAIN;
        else if ("snow".equalsIgnoreCase(precipType))
            status = Constants.weatherStatus.SNOW;

         // Particles are set from the precipitation intensity whichever status was chosen, and the
         // remaining timing and angle settings are fixed.
         int particles =  Utility.getParticles(precipIntensity);
        mWeatherView.setWeather(status)
                .setCurrentLifeTime(2200)
                .setCurrentFadeOutTime(2000)
                .setCurrentParticles(particles)
                .setFPS(30)
                .setCurrentAngle(10)
                .setOrientationMode(Constants.orientationStatus.ENABLE)
                .startAnimation();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The stored forecast is in Celsius; it is shown in the unit that the buttons have chosen.
        model = dataSnapshot.getValue(DarkSkyApiModel.class);
        // An empty node yields a null model, and the screen keeps what it already shows.
        if (model != null)
            setData(isCelsius ? model : Utility.convertCelciusToFahrenheit(model), isCelsius ? "C" : "F");
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches from the node of city, which is the one updateData attached last.
        myRef.child("WeatherData").child(MainClass.cityKey(city)).removeEventListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_main_content_button_menu:
                toggleMenu(view);
                break;
            case R.id.iv_mic:
                // Speech and typing open the same activity and differ only in the "tag" extra.
                startActivityForResult(new Intent(this, SpeechPromptActivity.class).putExtra("tag", "speak"), REQ_CODE_SPEECH_INPUT);
                break;
            case R.id.iv_type:
                startActivityForResult(new Intent(this, SpeechPromptActivity.class).putExtra("tag", "type"), REQ_CODE_SPEECH_INPUT);
                break;

            // convertData runs only when the unit actually changes, but the highlight is restyled
            // on every tap.
            case R.id.tv_celcius:
                if (!isCelsius)
                    convertData();
                tvCelsius.setBackground(getResources().getDrawable(R.drawable._layout_bg_celsius_selected));
                tvCelsius.setTextColor(getResources().getColor(R.color.colorBlack));
                tvFarhen.setBackground(null);
                tvFarhen.setTextColor(getResources().getColor(R.color.colorWhite));
                break;

            case R.id.tv_farhen:
                if (isCelsius)
                    convertData();
                tvFarhen.setBackground(getResources().getDrawable(R.drawable._layout_bg_farhen_selected));
                tvFarhen.setTextColor(getResources().getColor(R.color.colorBlack));
                tvCelsius.setBackground(null);
                tvCelsius.setTextColor(getResources().getColor(R.color.colorWhite));
                break;

            // Each menu link closes the menu first and then opens SettingsActivity with a tag
            // naming the page.
            case R.id.tv_terms:
                toggleMenu(view);
                startActivity(new Intent(this, SettingsActivity.class).putExtra("tag", "terms"));
                break;

            case R.id.tv_support:
                toggleMenu(view);
                startActivity(new Intent(this, SettingsActivity.class).putExtra("tag", "support"));
                break;

            case R.id.tv_about:
                toggleMenu(view);
                startActivity(new Intent(this, SettingsActivity.class).putExtra("tag", "about"));
                break;

            case R.id.tv_current_location:
                toggleMenu(view);
                // Passes true because a listener is already attached and must be moved.
                getCurrentLocation(true);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Acts only on RESULT_OK with data present; the chosen name is read from the
                // "location" extra.
                if (resultCode == RESULT_OK && null != data) {

                    String locationName = data.getStringExtra("location");
                    apiCity = locationName;
                    updateData(true);

                    // New names go to the front, and anything past Constantts.locationArrayMaxSize
                    // is dropped from the end. With a cap of 5 and five entries, the insert makes
                    // six and subList(5, 6) removes the oldest. Duplicates are not removed, so
                    // choosing a name twice lists it twice.
                    locations.add(0,locationName);
                    if (locations.size() > Constantts.locationArrayMaxSize)
                        locations.subList(Constantts.locationArrayMaxSize, locations.size()).clear();
                    Utility.addPreferencesLocations(this,locations);
                    mAdapterLocation.notifyDataSetChanged();
                    tvLocation.setText(locationName);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu and only leaves the activity when the menu is already
        // closed.
        if (mainLayout.isMenuShown()) {
            mainLayout.toggleMenu();
        } else {
            // if you dont call base.Onbackpressed() your activity will
            // not be destroyed
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen always starts with the menu closed.
        if (mainLayout.isMenuShown()) {
            mainLayout.toggleMenu();
        }
    }

    public void toggleMenu(View v)
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the window token of v before sliding the menu, so a
        // keyboard left open by a text field does not stay over it.
        if(imm.isAcceptingText()) { // verify if the soft keyboard is open
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        mainLayout.toggleMenu();
    }

    @Override
    public void locationChanged(String location) {
        // Called by AdapterLocation when a saved city is picked. It closes the menu and switches
        // to that city without reordering the list.
        toggleMenu(mainLayout);
        apiCity = location;
        updateData(true);
    }

    /**
     * Set to this in initUi and handed to RetrofitApi, so geocoding replies arrive in _getCity.
     */
    RetrofitApi.GeocodingListener mlistenerGeocoding;
    @Override
    public void _getCity(String city) {
        // Only the assignment is guarded. A geocoded city equal to the saved one leaves apiCity
        // unchanged, and updateData runs either way, moving the listener from the city shown.
        if (!city.equals(currentLoc))
        apiCity = city;
        updateData(true);
    }

    @Override
    public void _getLatLng(double latitude, double longitude) {

    }

    @Override
    public void _onError(Throwable e) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic refresh so refreshTask does not fire after the activity is destroyed,
        // and the Firebase listener that a refresh after onStop may have added again.
        handler.removeCallbacks(refreshTask);
        myRef.child("WeatherData").child(MainClass.cityKey(city)).removeEventListener(this);
    }

   private void openAutocompleteActivity() {
       try {
           // The autocomplete activity requires Google Play Services to be available. The intent
           // builder checks this and throws an exception if it is not the case.
           Intent intent = new PlaceAutocomplete.IntentBuilder(1).build(this);
           startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);

       } catch (GooglePlayServicesRepairableException e) {
           // Indicates that Google Play Services is either not installed or not up to date. Prompt
           // the user to correct the issue.
           GoogleApiAvailability.getInstance().getErrorDialog(this, e.getConnectionStatusCode(),
                   0 /* requestCode */).show();

       } catch (GooglePlayServicesNotAvailableException e) {
           // Indicates that Google Play Services is not available and the problem is not easily
           // resolvable.
           String message = "Google Play Services is not available: " +
                   GoogleApiAvailability.getInstance().getErrorString(e.errorCode);

           Log.e("TAG", message);
           Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
       }
   }

    private void updateData(Boolean isUpdate, LatLng latLng) {
        final String cityName = apiCity;
        final String cityKey = MainClass.cityKey(city);

        if (isUpdate)
            myRef.child("WeatherData").child(cityKey).removeEventListener(this);

        city = cityName;
        myRef.child("WeatherData").child(cityKey).addValueEventListener(this);
    }


    private void callApi(final String cityName, LatLng latLng) {
        // Sends the city name together with the coordinates; latLng must not be null.
        MainClass.getInstance(this).callDarkSkyApi(this, cityName, latLng.latitude, latLng.longitude);
    }
}
