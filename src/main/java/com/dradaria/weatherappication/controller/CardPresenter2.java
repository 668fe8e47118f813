/*
 * Creates a centred text view of fixed size for each item and sets its text to
 * String.valueOf(item). Any object gets a card this way, and a null item reads "null".
 */
package com.dradaria.weatherappication.controller;

import androidx.leanback.widget.Presenter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradaria.weatherappication.R;

/**
 * Leanback text card for the location and settings rows.
 */
public class CardPresenter2 extends Presenter {
    /**
     * These values are layout parameters in pixels and apply to every card.
     */
    private static final int CARD_WIDTH = 200;
    private static final int CARD_HEIGHT = 120;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(CARD_WIDTH, CARD_HEIGHT));
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setBackgroundColor(parent.getResources().getColor(R.color.colorBlack25));
        view.setTextColor(parent.getResources().getColor(R.color.colorWhite));
        view.setGravity(Gravity.CENTER);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ((TextView) viewHolder.view).setText(String.valueOf(item));
    }

    /**
     * Nothing needs releasing, because the next bind overwrites the text.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
