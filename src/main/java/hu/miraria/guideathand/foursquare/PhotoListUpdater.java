/*
 * Runs on the handler's thread once PhotoLoader has downloaded a venue's photos, and hands them to
 * the activity's gallery wrapped in a SliderAdapter.
 */
package hu.miraria.guideathand.foursquare;

import hu.miraria.guideathand.utils.slider.SliderAdapter;

import java.util.List;

final class PhotoListUpdater implements Runnable {
	final PhotoLoader loader;
	private final List photos;
	
	PhotoListUpdater(PhotoLoader l, List result) {
		loader = l;
		photos = result;
	}
	
	@Override
	public final void run() {
		loader.activity.gallery.show(loader.activity, new SliderAdapter(loader.activity, photos));
    }
}
