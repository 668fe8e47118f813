package com.dradaria.weatherappication.view;

import com.dradaria.weatherappication.controller.CardPresenter2;

/**
 * The settings grid cards: the same text card as the location and settings rows.
 */
public class GridItemPresenter extends CardPresenter2 {
}
