/*
 * Leanback browse screen that shows the daily forecast of the saved city as a single row of cards.
 * onActivityCreated calls loadRows, which starts the forecast fetch and attaches a Firebase value
 * listener. Each snapshot the listener receives is turned into ModelDailyForecast cards drawn by
 * CardPresenter, and these replace the row. dayNode and dayListener keep the attached listener so
 * that onDestroy can detach it.
 */
package com.dradaria.weatherappication.view;

import android.os.Bundle;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import android.util.Log;

import com.dradaria.weatherappication.controller.CardPresenter;
import com.dradaria.weatherappication.model.ModelDailyForecast;
import com.dradaria.weatherappication.utils.Constantts;
import com.dradaria.weatherappication.utils.Utility;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.DailyData;
import com.dradaria.weatherupdateapi.DarkSkyApimodel.DarkSkyApiModel;
import com.dradaria.weatherupdateapi.MainClass;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class DayForecastFragment extends BrowseFragment {
    private static final String TAG = "MainFragment";

    private static final int GRID_ITEM_HEIGHT = 200;
    private static final int GRID_ITEM_WIDTH = 200;
    /**
     * Holds at most one ListRow, because each snapshot clears the adapter before adding its row.
     */
    ArrayObjectAdapter mRowsAdapter;
    /**
     * Stays null if loadRows never ran, which is why onDestroy checks it before removing the
     * listener.
     */
    DatabaseReference dayNode;
    ValueEventListener dayListener;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onActivityCreated(savedInstanceState);
        // loadRows needs getActivity() for the preference lookup and for MainClass, and the
        // activity is attached by the time onActivityCreated runs.
        loadRows();
    }

    /**
     * Loads the day forecast of the saved current city into one row of cards: the forecast is
     * fetched through MainClass and read from WeatherData/<city key>, whose every change redraws
     * the row until the fragment is destroyed.
     */
    private void loadRows() {
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setAdapter(mRowsAdapter);

        String city = Utility.getPreferences(getActivity(), Constantts.keyCurrentLocation);
        if (city.length() == 0) {
            city = "Noida"; // first start: nothing saved yet, the default city of the sibling screens
        }
        // The fetch is fired and not awaited. The cards come only from the Firebase listener
        // below, which Firebase calls with the node's current value right after attaching and
        // again after each change.
        MainClass.getInstance(getActivity()).callDarkSkyApi(getActivity(), city);
        // The node path uses the same MainClass.cityKey as TvMainActivity, so both screens read
        // one node for a given city.
        dayNode = FirebaseDatabase.getInstance().getReference().child("WeatherData").child(MainClass.cityKey(city));
        dayListener = dayNode.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DarkSkyApiModel model = dataSnapshot.getValue(DarkSkyApiModel.class);
                        // An empty node gives a null model, and a snapshot without a daily block
                        // has a null daily. In either case the row already shown is kept
                        // unchanged.
                        if (model == null || model.getDaily() == null)
                            return;
                        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
                        for (DailyData data : model.getDaily().getData()) {
                            // Each DailyData entry becomes one card, in the order of the daily
                            // data. The temperature label joins the minimum and maximum as
                            // "min°/max°". The icon is passed twice, exactly as setDailyData in
                            // TvMainActivity does.
                            listRowAdapter.add(new ModelDailyForecast(Utility.getDateTime(data.getTime(), Utility.dateFormat_EEEE), data.getIcon(),
                                    Utility.convertStringDecimalToInt(data.getTemperatureMin()) + "°/" + Utility.convertStringDecimalToInt(data.getTemperatureMax()) + "°",
                                    data.getIcon(), data.getPrecipProbability(), Utility.convertStringToDouble(data.getCloudCover()),
                                    Utility.convertStringDecimalToInt2(data.getWindSpeed()), data.getPrecipType(), Utility.convertStringToDouble(data.getPrecipIntensity())));
                        }
                        // Clearing and then adding keeps exactly one row, however many snapshots
                        // arrive.
                        mRowsAdapter.clear();
                        // The header text is fixed, while the number of cards follows the length
                        // of the daily data.
                        mRowsAdapter.add(new ListRow(new HeaderItem(0, "7 Days Forecast"), listRowAdapter));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a destroy that happens before loadRows has attached anything.
        if (dayNode != null)
            dayNode.removeEventListener(dayListener);
    }
}
