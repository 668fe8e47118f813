/*
 * Calls RetrofitApi's geocoding lookups with the test itself as GeocodingListener. Each callback's
 * answer is queued in arrival order for answer() to wait for and take. A null error is recorded as
 * the string "error null", so it can be told apart from a real Throwable.
 */
package com.dradaria.weatherupdateapi.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradaria.weatherappication.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RetrofitApiTest implements RetrofitApi.GeocodingListener {
    final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        AppHost.startServices();
    }

    @Override
    public void _getCity(String city) {
        answers.add(city);
    }

    @Override
    public void _getLatLng(double latitude, double longitude) {
        answers.add(new double[]{latitude, longitude});
    }

    @Override
    public void _onError(Throwable e) {
        answers.add(e == null ? "error null" : e);
    }

    private Object answer() throws Exception {
        // Fails the test if no callback arrives within runUntil's 5000 limit, then takes the
        // oldest answer.
        assertTrue(AppHost.runUntil(() -> !answers.isEmpty(), 5000));
        return answers.remove(0);
    }

    @Test
    public void getCityReportsANullErrorWhenNothingIsFound() throws Exception {
        // Coordinates 0,0 and an unknown name both end in _onError with a null error.
        RetrofitApi.getInstance().getCity(this, "0.0", "0.0");
        assertEquals("error null", answer());
        RetrofitApi.getInstance().getLatLng(this, "Atlantis");
        assertEquals("error null", answer());
    }

    @Test
    public void getLatLngParsesTheCoordinates() throws Exception {
        RetrofitApi.getInstance().getLatLng(this, "Tokyo");
        double[] latLng = (double[]) answer();
        // Tokyo's coordinates, checked to within 0.01 degrees.
        assertEquals(35.68, latLng[0], 0.01);
        assertEquals(139.65, latLng[1], 0.01);
    }
}
