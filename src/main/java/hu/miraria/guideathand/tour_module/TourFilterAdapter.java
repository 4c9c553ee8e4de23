/*
 * A list adapter that can also narrow its rows by a search text.
 */
package hu.miraria.guideathand.tour_module;

import android.widget.ListAdapter;

public interface TourFilterAdapter extends ListAdapter {
	void filter(String text);
}
