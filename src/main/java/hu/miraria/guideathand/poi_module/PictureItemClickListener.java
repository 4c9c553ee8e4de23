package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand.poi_module.model.POIPicture;

import java.util.List;

/**
 * Callback for picture list item clicked.
 */
final class PictureItemClickListener implements AdapterView.OnItemClickListener {

	/** The activity that owns the operation. */
	final POIViewActivity activity;

	/** All clickables pictures. */
	private final List pictures;

	/**
	 * Constructor..
	 * 
	 * @param parent the activity that owns the operation
	 * @param pictureList all clickables pictures
	 */
	PictureItemClickListener(final POIViewActivity parent, final List pictureList) {
		super();
		this.activity = parent;
		this.pictures = pictureList;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Behaves like PictureClickListener. The list must follow the adapter's order, and only
		// entries with a video react.
		final POIPicture poiPic = (POIPicture) pictures.get(position);
		if (poiPic.getVideo() != null) {
			POIViewActivity.playVideo(activity, poiPic.getVideo());
		}
	}
}
