/*
 * Binds ForetasteItem objects to list rows, filling each row's title, description and picture. A
 * row is inflated through LayoutScaler only when the list offers no view to reuse. The picture is
 * located through MapResourceCache by appending ".gh" to the item's picture name, loaded as a file
 * URL by the supplied ImageLoader and decoded with BitmapDecoder.
 */
package hu.miraria.guideathand.foretaste_module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.utils.BitmapDecoder;
import hu.miraria.guideathand.utils.ImageLoader;
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.utils.Logger;

import java.util.List;

public final class ForetasteAdapter extends BaseAdapter {

	private Logger logger = new Logger(getClass().getName());
	private ImageLoader imageLoader;
	private Activity activity;
	private List<ForetasteItem> items;
	
	public ForetasteAdapter(Activity activity, List<ForetasteItem> items, ImageLoader imageLoader) {
		this.activity = activity;
		this.items = items;
		this.imageLoader = imageLoader;
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The row id is the item's own id, which ForetasteItemClickListener uses to look up the
		// POI.
		return items.get(position).getId();
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// A recycled view already holds the inflated layout, so only its contents are reset below.
		if (view == null) {
			view = LayoutScaler.inflateScaled(activity, R.layout.foretaste_list_item);
		}
		
		ForetasteItem item = (ForetasteItem)getItem(position);
		((TextView)view.findViewById(R.foretaste_list_item.title)).setText(item.getTitle());
		((TextView)view.findViewById(R.foretaste_list_item.description)).setText(item.getDescription());
		
		try {
			((ImageView)view.findViewById(R.foretaste_list_item.image)).setImageBitmap(
					BitmapDecoder.decode(imageLoader.load("file://" + MapResourceCache.findContentFile(item.getPicture() + ".gh")), false));
		} catch (Exception e) {
			logger.error("Cannot open bitmap: " + MapResourceCache.findContentFile(item.getPicture() + ".gh"), e);
		}
		
		return view;
	}

}
