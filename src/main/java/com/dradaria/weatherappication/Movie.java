package com.dradaria.weatherappication;

/**
 * A browse item that opens details when clicked. The weather rows hold none yet.
 */
public class Movie {
}
