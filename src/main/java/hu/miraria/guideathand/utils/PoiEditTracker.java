package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.widget.BaseAdapter;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.views.GAHGallery;

/**
 * Shows loaded pictures in the picture slider of a screen.
 */
public class PoiEditTracker {

    /**
     * Puts the adapter's pictures into the screen's slider gallery.
     */
    public void show(Activity activity, BaseAdapter adapter) {
        ((GAHGallery) activity.findViewById(R.slider.gallery)).setAdapter(adapter);
    }
}
