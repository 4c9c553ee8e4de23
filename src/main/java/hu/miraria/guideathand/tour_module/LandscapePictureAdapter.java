/*
 * Gallery adapter that shows each tour picture full screen in landscape. The rows are the picture
 * list given to the constructor. For each row, getView inflates a scaled slider item sized from
 * the screen, then loads the picture's .gh content file through ImageLoader, decodes it with
 * BitmapDecoder and sets it on the item's image view.
 */
package hu.miraria.guideathand.tour_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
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
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.utils.Logger;

import java.util.List;

public final class LandscapePictureAdapter extends BaseAdapter {

    private List<TourPicture> pictures;
    private ImageLoader imageLoader;
    private Activity context;
    private Logger logger = new Logger(getClass().getName());

    public LandscapePictureAdapter(Activity ctx, List<TourPicture> _pictures, ImageLoader _imageLoader) {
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
        int width = display.widthPixels;  //pixel
        View view = convertView;
        // The size is set only on newly inflated views, so a recycled convertView keeps the size
        // it got when it was created.
        if (view == null) {
            view = LayoutScaler.inflateScaled(context, R.layout.slider_item_landscape);

            display = context.getResources().getDisplayMetrics();
            // Row height is the screen height less 10 pixels, so a 1920-pixel screen gives 1910.
            int height = display.heightPixels - 10;
            view.setLayoutParams(new Gallery.LayoutParams(width, height));
        }

        TourPicture picture = pictures.get(position);

        try{
            Bitmap bmp = BitmapDecoder.decode(imageLoader.load("file://" + MapResourceCache.findContentFile(picture.getId()+".gh")), false);
            ((ImageView)view.findViewById(R.slider_item.image)).setImageBitmap(bmp);
            // The image takes 90% of the screen width, truncated to int: a 1080-pixel screen gives
            // 972.
            view.findViewById(R.slider_item.image).getLayoutParams().width = (int)(width * 0.90F);
        }catch(Exception e){
            // A failed load is only logged, and the view is returned with whatever image it
            // already showed.
            logger.error("Cannot open bitmap: " + MapResourceCache.findContentFile(picture.getId()+".gh"),e);
        }

        return view;
    }
}
