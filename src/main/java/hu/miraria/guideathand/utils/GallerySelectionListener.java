package hu.miraria.guideathand.utils;

import android.view.View;
import android.widget.AdapterView;

/**
 * Remembers the picture selected in a POI gallery for {@link PictureGallery}.
 */
final class GallerySelectionListener implements AdapterView.OnItemSelectedListener {
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		PictureGallery.position = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
