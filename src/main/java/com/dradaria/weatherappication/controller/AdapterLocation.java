package com.dradaria.weatherappication.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The saved places in the menu. Clicking one hands its name to the LocationInterface.
 */
public class AdapterLocation extends ArrayAdapter<String> {
    private LocationInterface locationInterface;

    public interface LocationInterface {
        void locationChanged(String location);
    }

    public AdapterLocation(Context context, LocationInterface locationInterface, ArrayList<String> locations) {
        super(context, android.R.layout.simple_list_item_1, locations);
        this.locationInterface = locationInterface;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationInterface.locationChanged(getItem(position));
            }
        });
        return view;
    }
}
