/*
 * Adapts daily forecasts for a RecyclerView without a ViewHolder of its own. It borrows the hourly
 * adapter's ViewHolder and inflates the same item_forecast layout. Each bind writes the weekday,
 * the weekly icon and the "min°/max°" text into the cached views.
 */
package com.dradaria.weatherappication.controller;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dradaria.weatherappication.R;
import com.dradaria.weatherappication.model.ModelDailyForecast;
import com.dradaria.weatherappication.utils.Utility;

import java.util.ArrayList;

/**
 * Horizontal list of daily cards: weekday, icon and "min°/max°", on the hourly cards' layout.
 */
public class AdapterDailyForecast extends RecyclerView.Adapter<AdapterHourlyForecast.ViewHolder> {
    private Activity activity;
    private ArrayList<ModelDailyForecast> list;

    public AdapterDailyForecast(Activity activity, ArrayList<ModelDailyForecast> list) {
        this.activity = activity;
        // Only the reference is stored, so changes the caller makes to this list show up here once
        // the RecyclerView is notified.
        this.list = list;
    }

    @Override
    public AdapterHourlyForecast.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself; parent is
        // passed only so the layout params resolve.
        return new AdapterHourlyForecast.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_forecast, parent, false));
    }

    @Override
    public void onBindViewHolder(AdapterHourlyForecast.ViewHolder holder, int position) {
        ModelDailyForecast data = list.get(position);
        holder.tvLabel.setText(data.getDay());
        holder.ivIcon.setImageDrawable(Utility.getWeeklyIconDrawable(activity, data.getIcon()));
        holder.tvTemp.setText(data.getTemperature());
    }

    @Override
    public int getItemCount() {
        // The card count follows the list's current size, so an empty list shows no cards.
        return list.size();
    }
}
