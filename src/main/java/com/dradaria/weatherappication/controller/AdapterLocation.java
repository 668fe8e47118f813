package com.dradaria.weatherappication.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The saved places in the menu. Picking one, by touch or OK key, hands its name to the LocationInterface.
 */
public class AdapterLocation extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {
    private LocationInterface locationInterface;

    public interface LocationInterface {
        void locationChanged(String location);
    }

    public AdapterLocation(Context context, LocationInterface locationInterface, ArrayList<String> locations) {
        super(context, android.R.layout.simple_list_item_1, locations);
        this.locationInterface = locationInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list turns a touch and the remote's OK key alike into an item click.
        ((AdapterView<?>) parent).setOnItemClickListener(this);
        return super.getView(position, convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
        locationInterface.locationChanged(getItem(position));
    }
}
