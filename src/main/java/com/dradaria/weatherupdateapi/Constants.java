package com.dradaria.weatherupdateapi;

/**
 * apiUpdateTimeDifference is in minutes; the caller multiplies by 60*1000, so 30 becomes 1,800,000
 * ms.
 */
public class Constants {
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

//    config constants
    public static long apiUpdateTimeDifference = 30; // in minutes

    //    google geocoding api constants
    public static final String ADDRESS_TYPE_ADMINISTRATIVE_2 = "administrative_area_level_2";
    public static final String ADDRESS_TYPE_LOCALITY = "locality";

}
