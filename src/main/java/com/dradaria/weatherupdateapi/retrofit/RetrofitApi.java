/*
 * Runs the app's three remote calls: a forecast request and two geocoding lookups, one from
 * coordinates to a place name and one from a place name to coordinates. Each method builds its
 * request through RetrofitClient for the matching base URL, runs it on a new thread, and gives the
 * outcome, on the Android main thread, to the listener passed in by that call. Geocoding replies
 * are reduced to a plain city name or a latitude and longitude pair before the listener sees them,
 * and transport or status failures go to the listener's _onError. One shared instance comes from
 * getInstance.
 */
package com.dradaria.weatherupdateapi.retrofit;

import android.util.Log;

import com.dradaria.weatherupdateapi.Constants;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.DarkSkyApiModel;
import com.dradaria.weatherupdateapi.GeoCodingApiModel.Address_components;
import com.dradaria.weatherupdateapi.GeoCodingApiModel.GeoCodingApiModel;
import com.dradaria.weatherupdateapi.GeoCodingApiModel.Results;

import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RetrofitApi {

    public static final String DARK_SKY_BASE_URL = "https://api.darksky.net/";
    public static final String GEOCODING_BASE_URL = "https://maps.googleapis.com/";
    public static final String REVERSE_GEOCODING_BASE_URL = "https://maps.google.com/";
    /**
     * Created on the first getInstance call and reused after that; it holds no per-request state,
     * because each call carries its own listener.
     */
    private static RetrofitApi retrofitApi = null;

    public static RetrofitApi getInstance(){
        return retrofitApi!=null?retrofitApi:(retrofitApi = new RetrofitApi());
    }

    public interface ResponseListener{
        void _onNext(Object obj);
        void _onError(Throwable e);
    }

    /**
     * Besides transport errors, _onError can receive null, when the service answers but with a
     * status other than OK or with no results.
     */
    public interface GeocodingListener{
        void _getCity(String city);
        void _getLatLng(double latitude,double longitude);
        void _onError(Throwable e);
    }

    /**
     * value is the location path segment, such as "48.85,2.35" as MainClass builds it, and
     * darkSkyApiKey is the path segment placed before it.
     */
    public void callDarkSkyApi(ResponseListener _mlistener_response,String value,String darkSkyApiKey){
        // Each response goes to the listener that its own call passed, so overlapping requests
        // each reach their caller.
        // The "si" value selects metric units. The request runs on a new thread, and results are
        // delivered on the Android main thread, so listeners may touch UI.
        RetrofitClient.getClient(DARK_SKY_BASE_URL).callDarkSkyApi(darkSkyApiKey,value,"si")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DarkSkyApiModel>() {
                    @Override
                    public void onCompleted() {
                        Log.e("response","");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("response error",""+e.getStackTrace());
                        StackTraceElement[] stackTraceElements = e.getStackTrace();
                        for(StackTraceElement s : stackTraceElements){
                            Log.e("StackTraceElement ",""+s.toString());
                        }
                        _mlistener_response._onError(e);
                    }

                    @Override
                    public void onNext(DarkSkyApiModel obj) {
                        Log.e("response",""+obj);
                        _mlistener_response._onNext(obj);
                    }
                });
    }

    /**
     * Joins the two strings as "lat,lng", for example "48.85" and "2.35" become "48.85,2.35", and
     * sends them with the Google key from Constants.
     */
    public void getCity(GeocodingListener _mlistenerGeocoding ,String latitude, String longitude) {
        String latlng = latitude+","+longitude;
        String apiKey = Constants.GOOGLE_API_KEY;
        RetrofitClient.getClient(GEOCODING_BASE_URL).getCity(latlng,apiKey)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GeoCodingApiModel>() {
                    @Override
                    public void onCompleted() {
                        Log.e("response","");
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("response error",""+e.getStackTrace());
                        StackTraceElement[] stackTraceElements = e.getStackTrace();
                        for(StackTraceElement s : stackTraceElements){
                            Log.e("StackTraceElement ",""+s.toString());
                        }
                        _mlistenerGeocoding._onError(e);
                    }
                    @Override
                    public void onNext(GeoCodingApiModel obj) {
                        Log.e("response",""+obj);
                        // A reply that parsed but is not OK or has an empty result list is
                        // reported as _onError(null), so listeners can't count on a non-null
                        // throwable.
                        if (obj.getStatus().equals("OK") && obj.getResults().size() > 0) {
                            List<Address_components> add = obj.getResults().get(0).getAddress_components();
                            // Only the first result is used: index walks its address components up
                            // to the first one typed administrative_area_level_2, so components
                            // typed [locality], [administrative_area_level_2], [country] give
                            // index 1, and that component's long name is reported as the city.
                            int index = 0;
                            for(Address_components tmp:add){
                                String[] types = tmp.getTypes();
                                if(Arrays.asList(types).contains(Constants.ADDRESS_TYPE_ADMINISTRATIVE_2))
                                    break;
                                index++;
                            }
                            String city = obj.getResults().get(0).getAddress_components().get(index).getLong_name();
                            _mlistenerGeocoding._getCity(city);
                        }
                        else {
                            _mlistenerGeocoding._onError(null);
                        }
                    }
                });
    }

    /**
     * Looks up coordinates for a free-text city name, sending sensor=false and no API key.
     */
    public void getLatLng(GeocodingListener _mlistenerGeocoding, String city) {
        RetrofitClient.getClient(REVERSE_GEOCODING_BASE_URL).getLatLng(city,"false")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GeoCodingApiModel>() {
                    @Override
                    public void onCompleted() {
                        Log.e("response","");
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("response error",""+e.getStackTrace());
                        StackTraceElement[] stackTraceElements = e.getStackTrace();
                        for(StackTraceElement s : stackTraceElements){
                            Log.e("StackTraceElement ",""+s.toString());
                        }
                        _mlistenerGeocoding._onError(e);
                    }
                    @Override
                    public void onNext(GeoCodingApiModel obj) {

                        Log.e("response",""+obj);
                        if (obj.getStatus().equals("OK") && obj.getResults().size() > 0) {
                            // The model holds latitude and longitude as strings, so both are
                            // parsed to doubles here, taken from the first result's geometry only.
                            double lat = Double.parseDouble(obj.getResults().get(0).getGeometry().getLocation().getLat());
                            double lng = Double.parseDouble(obj.getResults().get(0).getGeometry().getLocation().getLng());
                            _mlistenerGeocoding._getLatLng(lat,lng);
                        }
                        else {
                            _mlistenerGeocoding._onError(null);
                        }
                    }
                });
    }
}
