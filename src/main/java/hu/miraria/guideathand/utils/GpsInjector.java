package hu.miraria.guideathand.utils;

import android.location.Location;
import android.webkit.WebView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.location.LocationProvider;

/**
 * Hands the user's position to a content page, through its setGpsPosition(lat, lon) script
 * function when the page has one.
 */
public final class GpsInjector implements Runnable {
    private final WebView view;

    public GpsInjector(WebView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Location location = GuideAtHandApplication.getInstance().getService(LocationProvider.class).getLocation();
        view.loadUrl("javascript:if(window.setGpsPosition){setGpsPosition(" + location.getLatitude() + ","
                + location.getLongitude() + ");}");
    }
}
