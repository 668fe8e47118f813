/*
 * Makes Leanback ImageCardViews and fills them by item type. onCreateViewHolder builds a focusable
 * card of fixed size with its info area always shown. onBindViewHolder sets title, content text
 * and main image from an hourly forecast or a daily forecast. For any other item it shows only the
 * item's text. onUnbindViewHolder drops the image when the card is recycled.
 */
package com.dradaria.weatherappication.controller;

import android.app.Activity;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;

import com.dradaria.weatherappication.model.ModelDailyForecast;
import com.dradaria.weatherappication.model.ModelHourlyForecast;
import com.dradaria.weatherappication.utils.Utility;

/**
 * Leanback card for an hourly or a daily forecast (label, temperature and icon) or for a plain
 * text item such as a saved place.
 */
public class CardPresenter extends Presenter {
    /**
     * These dimensions go to setMainImageDimensions, so every card's image area has the same size
     * whatever the item.
     */
    private static final int CARD_WIDTH = 160;
    private static final int CARD_HEIGHT = 120;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        // The card must be focusable so D-pad navigation can land on it and selection listeners
        // receive the item.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        cardView.setInfoVisibility(BaseCardView.CARD_REGION_VISIBLE_ALWAYS);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // The cast needs the card to have been created from an Activity context, because the icon
        // helpers take an Activity.
        Activity activity = (Activity) cardView.getContext();
        if (item instanceof ModelHourlyForecast) {
            ModelHourlyForecast data = (ModelHourlyForecast) item;
            cardView.setTitleText(data.getTime());
            cardView.setContentText(data.getTemperature());
            cardView.setMainImage(Utility.getHourlyIconDrawable(activity, data.getIcon()));
        } else if (item instanceof ModelDailyForecast) {
            ModelDailyForecast data = (ModelDailyForecast) item;
            cardView.setTitleText(data.getDay());
            cardView.setContentText(data.getTemperature());
            cardView.setMainImage(Utility.getWeeklyIconDrawable(activity, data.getIcon()));
        } else {
            cardView.setTitleText(String.valueOf(item));
            cardView.setContentText(null);
            cardView.setMainImage(null);
        }
    }

    /**
     * Releasing the image here lets the drawable be freed and stops a recycled card from flashing
     * it.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((ImageCardView) viewHolder.view).setMainImage(null);
    }
}
