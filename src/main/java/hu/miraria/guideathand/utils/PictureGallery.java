package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.widget.BaseAdapter;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.views.GAHGallery;

/**
 * Shows a POI's pictures in the screen's gallery ({@code R.slider.gallery}) and keeps the picture
 * the user was at while the screen is built again (e.g. on rotation); {@link #reset()} starts the
 * next POI at its first picture.
 */
public class PictureGallery {
	static int position = 0;

	public void show(Activity activity, BaseAdapter adapter) {
		GAHGallery gallery = (GAHGallery) activity.findViewById(R.slider.gallery);
		gallery.setAdapter(adapter);
		if (position < adapter.getCount()) {
			gallery.setSelection(position);
		}
		gallery.setOnItemSelectedListener(new GallerySelectionListener());
	}

	public static void reset() {
		position = 0;
	}
}
