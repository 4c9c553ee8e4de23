/*
 * Turns moments into ListView rows. The constructor filters the store's moments once, keeping
 * either those of one track or all of them. getView then fills a reused or newly inflated row with
 * the title, the date and a downscaled first picture. Picture names come from the MomentService by
 * moment id, and the files are read from the moments folder.
 */
package hu.miraria.guideathand.moments_module;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.moments_module.model.Moment;
import hu.miraria.guideathand.track_module.MomentService;
import hu.miraria.guideathand.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The moments of one track (or of all tracks) as list rows: title, date and the first photo.
 */
public class MomentsAdapter extends BaseAdapter {
	/**
	 * This is a snapshot taken at construction, so moments saved later appear only in a new
	 * adapter.
	 */
	private final List<Moment> moments = new ArrayList<Moment>();
	private final ImageLoader imageLoader;
	private final Activity activity;

	public MomentsAdapter(MomentStore store, int trackId, boolean allTracks, ImageLoader imageLoader, Activity activity) {
		this.imageLoader = imageLoader;
		this.activity = activity;
		for (Moment moment : store.getMoments()) {
			// When allTracks is true, trackId is ignored.
			if (allTracks || moment.getTrackId() == trackId) {
				moments.add(moment);
			}
		}
	}

	@Override
	public int getCount() {
		return moments.size();
	}

	@Override
	public Object getItem(int position) {
		return moments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return moments.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused, so every field it shows has to be set again below.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.moment_item, null);
		Moment moment = moments.get(position);
		((TextView) row.findViewById(R.moment_item.title)).setText(moment.getTitle());
		((TextView) row.findViewById(R.moment_item.date)).setText(moment.getCreateDate());
		ImageView photo = (ImageView) row.findViewById(R.moment_item.photo);
		// The bitmap is cleared first, because a recycled row may still hold the previous moment's
		// photo, and a moment without pictures must show none.
		photo.setImageBitmap(null);
		// The picture count comes from MomentStore's subquery. When it is zero, the service lookup
		// and the file read are skipped.
		if (moment.getPictureNum() > 0) {
			List<String> pictures = GuideAtHandApplication.getInstance().getService(MomentService.class).getPictures(moment.getId());
			try {
				byte[] data = imageLoader.load("file://" + new File(GuideAtHandApplication.getInstance().getSettings().momentsDir, pictures.get(0)).getPath());
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 4 decodes each side at a quarter of its size. A 2048x1536 photo
				// becomes 512x384, one sixteenth of the pixels.
				options.inSampleSize = 4;
				photo.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, options));
			} catch (Exception e) {
				// picture file gone: the row stays without a photo
			}
		}
		return row;
	}
}
