/*
 * Supplies full-screen gallery pages for a POI's pictures in landscape layout. Each page shows the
 * decoded picture file, its description and a video button that is visible only when the picture
 * has a video. Page size is read from the display metrics on every call. A recycled view keeps the
 * layout params it got when first inflated. Count and items come straight from the picture list,
 * and item ids are the picture ids rather than positions.
 */
package hu.miraria.guideathand.poi_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.poi_module.model.POIPicture;
import hu.miraria.guideathand.utils.BitmapDecoder;
import hu.miraria.guideathand.utils.ImageLoader;
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.utils.Logger;

import java.util.List;

public final class LandscapePictureAdapter extends BaseAdapter {

	private List<POIPicture> pictures;
	private Activity activity;
	private ImageLoader mediaLoader;
	/**
	 * The logger is named after this class and records failures to open a picture file.
	 */
	private Logger log = new Logger(getClass().getName());

	public LandscapePictureAdapter(
			final POIViewActivity activity, 
			final List<POIPicture> pictures, 
			final ImageLoader mediaLoader) {

		this.pictures = pictures;
		this.mediaLoader = mediaLoader;
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return this.pictures.size();
	}

	@Override
	public final Object getItem(final int index) {
		return this.pictures.get(index);
	}

	@Override
	public final long getItemId(final int index) {
		return this.pictures.get(index).getId();
	}

	@Override
	public final View getView(final int index, final View convertView, final ViewGroup parent) {

		// Obtain the workspace for a picture
		final int width = this.activity.getResources().getDisplayMetrics().widthPixels;
		// The height is the screen height less 10 px; for example, a 1080 px tall screen gives
		// 1070. The width is the full screen width.
		final int height = this.activity.getResources().getDisplayMetrics().heightPixels - 10;

		View view = convertView;
		if (view == null) {

			view = LayoutScaler.inflateScaled(activity, R.layout.slider_item_landscape);
			// The gallery size is set only on a freshly inflated page, so a recycled page keeps
			// the size it had at inflation.
			view.setLayoutParams(new Gallery.LayoutParams(width, height));
		}

		final POIPicture picture = this.pictures.get(index);
		this.activity.getApplication();

		try {

			// On failure, the image is cleared, the title and video button are set, and the widths
			// keep their earlier values.
			// Example of the 90% width: 1920 px gives 1728.
			final Bitmap bitmap = BitmapDecoder.decode(this.mediaLoader.load("file://" + 
					MapResourceCache.findContentFile(picture.getId() + ".gh")), false);

			((ImageView)view.findViewById(R.slider_item.image)).setImageBitmap(bitmap);
			// The cast truncates, so a screen width of 1001 px gives (int)900.9 = 900 for both the
			// image and the title.
			view.findViewById(R.slider_item.image).getLayoutParams().width = (int)(width * 0.9f);
			((TextView)view.findViewById(R.slider_item.title)).setText(picture.getDescription());
			view.findViewById(R.slider_item.title).getLayoutParams().width = (int)(width * 0.9f);
			
			// Set the video button
			if (picture.getVideo() != null) {
				view.findViewById(R.slider_item.video_button).setVisibility(View.VISIBLE);
			}
			else {
				view.findViewById(R.slider_item.video_button).setVisibility(View.GONE);
			}
		}
		catch (Exception e) {
			// The content file name is looked up again from the picture id, only for the log
			// message.
			this.log.error("Cannot open bitmap: " + 
					MapResourceCache.findContentFile(picture.getId() + ".gh"), e);
			((ImageView)view.findViewById(R.slider_item.image)).setImageBitmap(null);
			((TextView)view.findViewById(R.slider_item.title)).setText(picture.getDescription());
			// The page is still returned after a failure, with an empty image, so the gallery
			// keeps one page per picture.
			view.findViewById(R.slider_item.video_button).setVisibility(picture.getVideo() != null ? View.VISIBLE : View.GONE);
		}

		return view;
	}
}
