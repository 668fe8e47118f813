/*
 * Adapts hourly forecasts for a RecyclerView. onCreateViewHolder inflates item_forecast and caches
 * its label, icon and temperature views in the nested ViewHolder. onBindViewHolder then fills
 * those views from the model at the given position. The static nested ViewHolder, with
 * package-private fields, is shared with the daily adapter.
 */
package com.dradaria.weatherappication.controller;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaria.weatherappication.R;
import com.dradaria.weatherappication.model.ModelHourlyForecast;
import com.dradaria.weatherappication.utils.Utility;

import java.util.ArrayList;

/**
 * Horizontal list of hourly cards: hour, icon and temperature. It reads the list it was given,
 * which the screen refills in place.
 */
public class AdapterHourlyForecast extends RecyclerView.Adapter<AdapterHourlyForecast.ViewHolder> {
    private Activity activity;
    private ArrayList<ModelHourlyForecast> list;

    public AdapterHourlyForecast(Activity activity, ArrayList<ModelHourlyForecast> list) {
        this.activity = activity;
        // Keeps the caller's list by reference, so the card count and contents follow whatever
        // that list holds at bind time.
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for its layout params but left unattached, which
        // RecyclerView requires.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_forecast, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position comes from RecyclerView and stays below getItemCount, which reads the same
        // list.
        ModelHourlyForecast data = list.get(position);
        holder.tvLabel.setText(data.getTime());
        holder.ivIcon.setImageDrawable(Utility.getHourlyIconDrawable(activity, data.getIcon()));
        holder.tvTemp.setText(data.getTemperature());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The three views are looked up once per recycled view, so a bind only sets values and does no
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLabel, tvTemp;
        ImageView ivIcon;

        public ViewHolder(View view) {
            super(view);
            tvLabel = (TextView) view.findViewById(R.id.tv_item_label);
            ivIcon = (ImageView) view.findViewById(R.id.iv_item_icon);
            tvTemp = (TextView) view.findViewById(R.id.tv_item_temp);
        }
    }
}
