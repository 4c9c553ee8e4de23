package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand.poi_module.model.POIPicture;

import java.util.List;

/**
 * Listener for picture list clicking.
 */
final class PictureClickListener implements AdapterView.OnItemClickListener {

	/** The activity that owns the operation. */
	final POIViewActivity activity;

	/** The list of all pictures. */
	private final List pictures;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that owns the operation
	 * @param picturesList the list of all pictures
	 */
	PictureClickListener(final POIViewActivity parent, final List picturesList) {
		super();
		this.activity = parent;
		this.pictures = picturesList;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// position indexes the given list directly, so the list must be in the same order as the
		// adapter's items. Pictures without a video ignore the click.
		final POIPicture picture = (POIPicture) pictures.get(position);
		if (picture.getVideo() != null) {
			POIViewActivity.playVideo(activity, picture.getVideo());
		}
	}
}
