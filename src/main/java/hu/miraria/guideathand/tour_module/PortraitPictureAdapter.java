/*
 * Gallery adapter that shows tour pictures in portrait as 16:9 slides. For each row, getView
 * inflates a slider item sized from the screen width, then loads the picture's .gh content file
 * through ImageLoader, decodes it with BitmapDecoder and sets it on the item's image view.
 */
package hu.miraria.guideathand.tour_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.tour_module.model.TourPicture;
import hu.miraria.guideathand.utils.BitmapDecoder;
import hu.miraria.guideathand.utils.ImageLoader;
import hu.miraria.guideathand.utils.Logger;

import java.util.List;

public final class PortraitPictureAdapter extends BaseAdapter {

    private List<TourPicture> pictures;
    private ImageLoader imageLoader;
    private Activity context;
    private Logger logger = new Logger(getClass().getName());

    public PortraitPictureAdapter(Activity ctx, List<TourPicture> _pictures, ImageLoader _imageLoader) {
        pictures = _pictures;
        imageLoader = _imageLoader;
        context = ctx;
    }

    @Override
    public final int getCount() {
        return pictures.size();
    }

    @Override
    public final Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Picture ids must be numeric strings, or parseLong throws NumberFormatException.
        return Long.parseLong(pictures.get(position).getId());
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        // Width is the screen width less a margin of 19 density-scaled pixels on each side, with
        // 19*density truncated before doubling: at 1080 px and density 3.0 this is 1080 - 57*2 =
        // 966.
        int width = display.widthPixels - (int) (19 * display.density) * 2;  //pixel
        View view = convertView;
        // The size is set only when a view is inflated, so recycled views keep their original
        // size.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.slider_item_portrait,null);
            // Height keeps a 16:9 ratio: 966/16*9 = 543.375, truncated to 543.
            view.setLayoutParams(new Gallery.LayoutParams(width, (int) (((double)width/16) * 9)));
        }

        TourPicture picture = pictures.get(position);

        try{
            Bitmap bmp = BitmapDecoder.decode(imageLoader.load("file://" + MapResourceCache.findContentFile(picture.getId()+".gh")), false);
            ((ImageView)view.findViewById(R.slider_item.image)).setImageBitmap(bmp);
        }catch(Exception e){
            // On failure the error is only logged, and the view is returned with the image it
            // showed before.
            logger.error("Cannot open bitmap: " + MapResourceCache.findContentFile(picture.getId()+".gh"),e);
        }

        return view;
    }
}
