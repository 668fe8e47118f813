package com.dradaria.weatherupdateapi;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.DarkSkyApiModel;
import com.dradaria.weatherupdateapi.retrofit.RetrofitApi;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainClass implements RetrofitApi.ResponseListener, RetrofitApi.GeocodingListener {
    private String latlng;
    private String city;
    private DarkSkyApiModel darkSkyApiModel;
    private static MainClass mainClass  = null;
    private RetrofitApi.ResponseListener mlistenerResponse;
    private RetrofitApi.GeocodingListener mlistenerGeocoding;
    private String currDarkSkyApiKey = "YOUR_DARK_SKY_API_KEY";
    Activity activity;

    public MainClass(){}

    public MainClass(Activity activity){
        this.activity = activity;
    }

    // get instance
    public static MainClass getInstance(Activity activity){
        // Only the first call's activity is kept, and later arguments are ignored.
        // getNextDarkSkyApiKey reads its string resources from that stored activity.
        return mainClass != null ? mainClass : (mainClass = new MainClass(activity));
    }

    //call dark sky api with lat lng received by smart location library
    public void callDarkSkyApi(Activity activity){
        mlistenerResponse = this;
        mlistenerGeocoding = this;
        // oneFix delivers a single location. Reverse geocoding must then supply the city before
        // hitDarkSkyApi runs, because the city is the Firebase key.
        SmartLocation.with(activity).location().oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                //Get Latitude & Longitude of Current Location from Location object
                latlng = String.valueOf(location.getLatitude())+","+String.valueOf(location.getLongitude());
                RetrofitApi.getInstance().getCity(mlistenerGeocoding,""+location.getLatitude(),""+location.getLongitude());
            }
        });

    }

    //call dark sky api with city
    public void callDarkSkyApi(Activity activity, String city){
        mlistenerResponse = this;
        mlistenerGeocoding = this;
        this.city = city;
        RetrofitApi.getInstance().getLatLng(mlistenerGeocoding,city);
    }

    //call dark sky api with lat lng
    public void callDarkSkyApi(Activity activity, String city, double latitude,double longitude){
        // The caller supplies the city here, so geocoding is skipped. City must be non-null
        // because hitDarkSkyApi lowercases it.
        latlng = String.valueOf(latitude)+","+String.valueOf(longitude);
        mlistenerResponse = this;
        this.city = city;
        hitDarkSkyApi();
    }

    public void callDarkSkyApi(Activity activity, double latitude, double longitude){
        mlistenerResponse = this;
        mlistenerGeocoding = this;
        this.latlng = String.valueOf(latitude)+","+String.valueOf(longitude);
        RetrofitApi.getInstance().getCity(mlistenerGeocoding,""+latitude ,""+longitude);
    }


    //checks in firebase whether weather data of the city needs a refresh and hits dark sky api if so
    private void hitDarkSkyApi() {

        //make firebase instance
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference myRef = database.getReference();

        //fill current timestamp of server into firebase
        Map<String, Object> timestamp = new HashMap<>();
        // The server timestamp is written before the single read, so the snapshot carries
        // current_timestamp. The staleness check then compares two server-clock values rather than
        // device time.
        timestamp.put("current_timestamp",ServerValue.TIMESTAMP);
        myRef.child("WeatherData").updateChildren(timestamp);

        //take name of city as firebase key
        final String  _city = cityKey(this.city);

        myRef.child("WeatherData").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                //get current and update timestamp of server
                final long current_time = dataSnapshot.child("current_timestamp").getValue(Long.class);
                //use the dark sky api key stored in firebase, if any
                if(dataSnapshot.hasChild("dark_sky_api_key")) {
                    // A key stored in Firebase overrides the built-in default. It is used for this
                    // fetch and as the starting point for rotation in getNextDarkSkyApiKey.
                    currDarkSkyApiKey = (String) dataSnapshot.child("dark_sky_api_key").getValue();
                }

                //if update time of weather data exists for city
                if(dataSnapshot.hasChild(_city)){
                    final long update_time = dataSnapshot.child(_city).child("timestamp").getValue(Long.class);
                    long time_diff = current_time - update_time;

                    //if time difference is higher then certain limit then hit darkskyapi again
                    if(time_diff > ((Constants.apiUpdateTimeDifference*60*1000))) {
                        RetrofitApi.getInstance().callDarkSkyApi(mlistenerResponse, latlng,currDarkSkyApiKey);
                        Log.d("status", "updated");
                    }
                    else{
                        Log.d("status", "no update required");
                    }
                }
                //if data for city do not exists, it means this is the first time request for weather data of city
                else {
                    // A missing city node means no fetch has been stored yet, so the fetch runs
                    // without any time check.
                    RetrofitApi.getInstance().callDarkSkyApi(mlistenerResponse, latlng,currDarkSkyApiKey);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("status", "update check failed");
            }
        });
    }

    /**
     * list response callbacks
     * if success, then store data to firebase
     * @param obj
     */
    @Override
    public void _onNext(Object obj) {
        if (obj instanceof DarkSkyApiModel) {
            darkSkyApiModel = (DarkSkyApiModel) obj;
            Log.d("DarkSkyApiModel", darkSkyApiModel.toString());

            final FirebaseDatabase database = FirebaseDatabase.getInstance();
            final DatabaseReference myRef = database.getReference();

            // The key rotates after every successful fetch, so the next request made by any client
            // reads the following key from Firebase.
            String nextDarkSkyApiKey = getNextDarkSkyApiKey();
            String _city = cityKey(this.city);
            myRef.child("WeatherData").child("dark_sky_api_key").setValue(nextDarkSkyApiKey);
            // setValue replaces the whole city node. The timestamp must be added after it, or this
            // write would wipe the timestamp out.
            myRef.child("WeatherData").child(_city).setValue(darkSkyApiModel);

            Map<String, Object> timestamp = new HashMap<>();
            timestamp.put("timestamp",ServerValue.TIMESTAMP);
            myRef.child("WeatherData").child(_city).updateChildren(timestamp);
        }
    }

    /**
     * The city's node under WeatherData: the lower-cased name, with the characters that a database
     * key may not hold ('.', '#', '$', '[' and ']') written as '_', so "St. Louis" is "st_ louis".
     */
    public static String cityKey(String city) {
        return city.toLowerCase().replaceAll("[.#$\\[\\]]", "_");
    }

    private String getNextDarkSkyApiKey() {
        String[] arr = this.activity.getResources().getStringArray(R.array.dark_sky_api_key);
        List<String> strings = new ArrayList<String>(Arrays.asList(arr));
        // indexOf gives -1 when the current key is not in the array. Since -1 < length-1, the next
        // index becomes 0, the first key. With three keys, index 2 wraps to 0.
        int currApiKeyIndex = strings.indexOf(this.currDarkSkyApiKey);
        int nextIndex = currApiKeyIndex;
        if(currApiKeyIndex < (arr.length-1))
            nextIndex++;
        else
            nextIndex = 0;
        return strings.get(nextIndex);
    }

    /**
     * list error callbacks
     * @param e
     */
    @Override
    public void _onError(Throwable e) {

    }

    /**
     * list google geocoding api callbacks
     * @param city
     */
    @Override
    public void _getCity(String city) {
        // The city comes from reverse geocoding and becomes the Firebase key inside hitDarkSkyApi.
        this.city = city;
        hitDarkSkyApi();
    }

    @Override
    public void _getLatLng(double latitude, double longitude) {
        // Reached after callDarkSkyApi(activity, city), which already set this.city. Only the
        // coordinates are filled in here.
        latlng = String.valueOf(latitude)+","+String.valueOf(longitude);
        mlistenerResponse = this;
        hitDarkSkyApi();
    }
}
