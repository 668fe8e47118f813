package com.dradaria.weatherupdateapi.retrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static final String API_URL_PROPERTY = "weather.api.url";

    /**
     * When the "weather.api.url" system property is set, every service is sent to that base URL
     * instead, e.g. a local stand-in server.
     */
    public static AppRequestService getClient(String baseUrl) {
        String url = System.getProperty(API_URL_PROPERTY);
        if (url == null)
            url = baseUrl;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(AppRequestService.class);
    }
}
