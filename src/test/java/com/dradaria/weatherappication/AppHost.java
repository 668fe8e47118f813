package com.dradaria.weatherappication;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dradaria.weatherappication.utils.Constantts;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import local.webservices.WebServices;

/**
 * What stands around the app in runs and tests: the local web services, the location permission
 * and fix a device would give, and the main thread run until the network answers arrive.
 */
public class AppHost {
    private static WebServices services;

    /** Starts the web services and grants location; the database starts empty. */
    public static void startServices() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        if (services == null)
            services = WebServices.start();
        System.setProperty("weather.api.url", services.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void giveFix(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the main thread until the condition holds or the time runs out; returns the condition. */
    public static boolean runUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return true;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return condition.call();
    }

    /** The database's value at the path, once the main thread has delivered it. */
    public static DataSnapshot read(String path) throws Exception {
        final DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        runUntil(() -> read[0] != null, 1000);
        return read[0];
    }

    /** A finger drawn across the view from one x to another, halfway down. */
    public static void swipe(View view, int fromX, int toX) {
        int y = view.getHeight() / 2;
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Writes the city's current conditions as a dry forecast may give them: summary "Dry", no
     * precipitation type, cloud cover, wind speed or intensity.
     */
    public static void dry(String city) {
        Map<String, Object> dry = new HashMap<>();
        for (String field : new String[]{"precipType", "cloudCover", "windSpeed", "precipIntensity"})
            dry.put(field, null);
        dry.put("summary", "Dry");
        FirebaseDatabase.getInstance().getReference().child("WeatherData/" + city + "/currently").updateChildren(dry);
    }

    /** Writes a summary to the city's node and returns the summary that the screen then shows. */
    public static String statusAfterWriting(Activity activity, String city, String summary) throws Exception {
        FirebaseDatabase.getInstance().getReference().child("WeatherData/" + city + "/currently/summary").setValue(summary);
        runUntil(() -> false, 300);
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    /** Lets the screens' periodic refresh come due. */
    public static void refresh() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(Constantts.weatherRefreshTime));
    }

    /** Lets a menu slide run to its end. */
    public static void slide() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The first visible view under the root that shows the text, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The texts of the visible text views under the view, in drawing order. */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
