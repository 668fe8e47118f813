package com.dradaria.weatherappication.controller;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

/**
 * Text part of a details overview row: the item's text as its title.
 */
public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {

    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {
        viewHolder.getTitle().setText(String.valueOf(item));
    }
}
