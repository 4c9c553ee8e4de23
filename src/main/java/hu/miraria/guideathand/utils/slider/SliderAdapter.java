/*
 * Supplies image slides to a Gallery, decoding each SliderItem's bytes into a bitmap and sizing
 * every slide to a 16:9 box based on screen width.
 */
package hu.miraria.guideathand.utils.slider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.utils.BitmapDecoder;

import java.util.List;

public final class SliderAdapter extends BaseAdapter {


	private List<SliderItem> items;

	private Activity activity;

	public SliderAdapter(Activity activity, List<SliderItem> items) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		float density = activity.getResources().getDisplayMetrics().density;
		// Width is screen pixels minus twice 19 density-scaled pixels; at density 2 and 720 px
		// this is 720 − 76 = 644, giving a height of 644 / 16 × 9 ≈ 362.
		int realwidth = activity.getResources().getDisplayMetrics().widthPixels - (int) (density * 19) * 2;

		// Recycled views keep their size and only get a new bitmap.
		if (convertView == null) {

			convertView = activity.getLayoutInflater().inflate(R.layout.slider_item_portrait, null);
			convertView.setLayoutParams(new Gallery.LayoutParams(realwidth, (int) (realwidth / 16. * 9)));
		}

		SliderItem item = items.get(position);

		// Decoding or scaling failures are printed and leave the previous image in a recycled
		// view.
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(item.imageData, 0, item.imageData.length);
			bitmap = BitmapDecoder.scaleBitmap(bitmap, false);
			ImageView imageView = (ImageView) convertView.findViewById(R.slider_item.image);
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
