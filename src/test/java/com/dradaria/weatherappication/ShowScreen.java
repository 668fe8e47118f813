package com.dradaria.weatherappication;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dradaria.weatherappication.utils.Constantts;
import com.dradaria.weatherappication.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The README's start command, not a test: starts the activity named by -Dactivity under
 * Robolectric with the local web services, gives it the fix -Dlat/-Dlng (and, with -Dcity, that
 * city saved as the current one beforehand), waits -Dwait ms for the data before and after the
 * fix, then prints the
 * screen's texts and writes it to -Dpng.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreen {

    @Test
    public void show() throws Exception {
        AppHost.startServices();
        String city = System.getProperty("city");
        if (city != null) {
            Context app = RuntimeEnvironment.getApplication();
            Utility.addPreferences(app, Constantts.keyCurrentLocation, city);
            Utility.addPreferencesLocations(app, new ArrayList<>(Collections.singletonList(city)));
        }
        Class<?> screen = Class.forName("com.dradaria.weatherappication.view."
                + System.getProperty("activity", "TvMainActivity"));
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
        // the fix comes a moment after the start, as on a device
        long wait = Long.parseLong(System.getProperty("wait", "2000"));
        AppHost.runUntil(() -> false, wait);
        if (System.getProperty("lat") != null) {
            AppHost.giveFix(Double.parseDouble(System.getProperty("lat")),
                    Double.parseDouble(System.getProperty("lng")));
            AppHost.runUntil(() -> false, wait);
        }

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(root, texts);
        System.out.println("== " + screen.getSimpleName() + " shows:");
        for (String text : texts)
            System.out.println(text);

        String png = System.getProperty("png", "target/screen.png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }
}
