/*
 * Supplies gallery pages for a POI's pictures in portrait layout. Each page shows the decoded
 * picture and a video button that is visible only when the picture has a video; no description is
 * shown. Page size is derived from the display width and density on every call, but it is applied
 * only to views inflated here. Count and items come straight from the picture list, and item ids
 * are the picture ids.
 */
package hu.miraria.guideathand.poi_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.poi_module.model.POIPicture;
import hu.miraria.guideathand.utils.BitmapDecoder;
import hu.miraria.guideathand.utils.ImageLoader;
import hu.miraria.guideathand.utils.Logger;

import java.util.List;

public final class PortraitPictureAdapter extends BaseAdapter {

	private List<POIPicture> pictures;
	private Activity activity;
	private ImageLoader mediaLoader;
	private Logger log = new Logger(getClass().getName());

	public PortraitPictureAdapter(
			final Activity activity, 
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

		// Screen width minus a 19 dip margin on both sides, with a 16:9 height
		final int width = this.activity.getResources().getDisplayMetrics().widthPixels - (int)(19 * this.activity.getResources().getDisplayMetrics().density) * 2;
		// For a 1080 px wide screen at density 3.0, the margin is (int)57.0 = 57 px per side. That
		// gives a width of 966 and a height of (int)(966 / 16.0 * 9.0) = 543.
		final int height = (int)((width / 16.0) * 9.0);

		View view = convertView;
		if (view == null) {
			LayoutInflater vi = this.activity.getLayoutInflater();
			// The layout is inflated with no parent and without LayoutScaler, so the gallery
			// params set next are the root's only layout params.
			view = vi.inflate(R.layout.slider_item_portrait, null);

			// A recycled view is not resized, so it keeps the size it got when it was first
			// inflated.
			view.setLayoutParams(new Gallery.LayoutParams(width, height));
		}

		final POIPicture picture = this.pictures.get(index);
		this.activity.getApplication();

		try {
			// The picture file is found from its id plus ".gh". If loading fails, the error is
			// logged, the image is cleared and the video button is set.
			final Bitmap bitmap = BitmapDecoder.decode(this.mediaLoader.load("file://" + 
					MapResourceCache.findContentFile(picture.getId() + ".gh")), false);

			((ImageView)view.findViewById(R.slider_item.image)).setImageBitmap(bitmap);
			
			// Set the video button
			if (picture.getVideo() != null) {
				view.findViewById(R.slider_item.video_button).setVisibility(View.VISIBLE);
			}
			else {
				view.findViewById(R.slider_item.video_button).setVisibility(View.GONE);
			}
		}
		catch (Exception e) {
			// Even after a failure the page is returned with an empty image, so the gallery still
			// shows one page per picture.
			this.log.error("Cannot open bitmap: " + 
					MapResourceCache.findContentFile(picture.getId() + ".gh"), e);
			((ImageView)view.findViewById(R.slider_item.image)).setImageBitmap(null);
			view.findViewById(R.slider_item.video_button).setVisibility(picture.getVideo() != null ? View.VISIBLE : View.GONE);
		}

		return view;
	}
}
