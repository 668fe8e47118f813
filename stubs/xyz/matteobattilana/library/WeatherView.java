/*
 * Local stand-in for the WeatherView particle animation library: a plain View that only keeps
 * the settings it is given. Nothing is drawn beyond what View draws.
 */
package xyz.matteobattilana.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import xyz.matteobattilana.library.Common.Constants;

/**
 * Setters only store each value and return the view for chaining; startAnimation just flags
 * started and invalidates, so no particles appear, unlike the library, which animates them.
 */
public class WeatherView extends View {

    private Constants.weatherStatus weather;
    private int lifeTime;
    private int fadeOutTime;
    private int particles;
    private int fps;
    private int angle;
    private Constants.orientationStatus orientationMode;
    private boolean started;

    public WeatherView(Context context) {
        super(context);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherView setWeather(Constants.weatherStatus weather) {
        this.weather = weather;
        return this;
    }

    public WeatherView setCurrentLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
        return this;
    }

    public WeatherView setCurrentFadeOutTime(int fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
        return this;
    }

    public WeatherView setCurrentParticles(int particles) {
        this.particles = particles;
        return this;
    }

    public WeatherView setFPS(int fps) {
        this.fps = fps;
        return this;
    }

    public WeatherView setCurrentAngle(int angle) {
        this.angle = angle;
        return this;
    }

    public WeatherView setOrientationMode(Constants.orientationStatus orientationMode) {
        this.orientationMode = orientationMode;
        return this;
    }

    public void startAnimation() {
        started = true;
        invalidate();
    }
}
