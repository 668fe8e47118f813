/*
 * Declares the Retrofit endpoints the app calls: two forecast requests that put the key and the
 * location in the URL path, and two geocoding requests that pass their inputs as query parameters,
 * each returned as an RxJava Observable of the parsed model.
 */
package com.dradaria.weatherupdateapi.retrofit;

import com.dradaria.weatherupdateapi.DarkSkyApimodel.DarkSkyApiModel;
import com.dradaria.weatherupdateapi.GeoCodingApiModel.GeoCodingApiModel;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AppRequestService {

    @GET("forecast/{key}/{value}")
    Observable<DarkSkyApiModel> callDarkSkyApi(@Path("key") String key, @Path("value") String value);

    /**
     * Same path with an added units query parameter; RetrofitApi.callDarkSkyApi uses only this
     * form.
     */
    @GET("forecast/{key}/{value}")
    Observable<DarkSkyApiModel> callDarkSkyApi(@Path("key") String key, @Path("value") String value,@Query("units") String units);

    @GET("maps/api/geocode/json")
    Observable<GeoCodingApiModel> getLatLng(@Query("address") String address, @Query("sensor") String sensor);

    @GET("maps/api/geocode/json")
    Observable<GeoCodingApiModel> getCity(@Query("latlng") String address,@Query("key") String key);
}
