/*
 * Runs on a background thread. It lays the POI pictures side by side, each scaled to the view
 * height, and fills the shared bitmap cache with the scaled bitmaps. It fills view.slices while
 * holding that list's lock, so drawing waits for the whole layout. It then sets view.totalWidth
 * and posts LoadCompleteTask to the view's handler.
 */
package hu.miraria.guideathand.panorama_module;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.poi_module.model.POIPicture;
import hu.miraria.guideathand.utils.BitmapRecycler;

import java.util.ArrayList;

final class PictureLoader implements Runnable {

  final PanoramaView view;
  private final ProgressDialog dialog;

  PictureLoader(final PanoramaView view, final ProgressDialog dialog) {
    this.view = view;
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    int viewOffset = 0;
    view.slices = new ArrayList<PanoramaImage>();
    synchronized (view.slices) {
      System.gc();
      for (POIPicture pic : view.pictures) {
        try {
          Log.i("setupPics", "" + pic.getId());
          BitmapFactory.Options opts = new BitmapFactory.Options();
          // With inJustDecodeBounds only the size is read, so scale and width are known without
          // loading pixels.
          opts.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(
              MapResourceCache.findContentFile(pic.getId() + ".gh"), opts);
          PanoramaImage item = new PanoramaImage(view);
          // A 2000 by 1000 picture on a 500 pixel tall view gets scale 0.5 and width 1000, and the
          // next slice starts 1000 further right.
          float scale = view.viewHeight * 1.f / opts.outHeight;
          item.path = MapResourceCache.findContentFile(pic.getId() + ".gh");
          item.offsetX = viewOffset;
          item.scale = scale;
          item.width = opts.outWidth * scale;
          item.poiId = pic.getDescription();
          viewOffset += opts.outWidth * scale;
          view.slices.add(item);

          // Resize now, to spare memory and time later.
          if (view.bitmapCache.getBitmap(item.path) == null) {
            Log.i("loadBitmap", item.path);
            final Bitmap originalBitmap = BitmapFactory.decodeFile(item.path);
            final Bitmap bitmap = Bitmap.createScaledBitmap(originalBitmap,
                (int) (originalBitmap.getWidth() * item.scale),
                (int) (originalBitmap.getHeight() * item.scale),
                true);
            view.bitmapCache.putBitmap(item.path, bitmap);
            BitmapRecycler.recycle(originalBitmap);
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
      view.totalWidth = viewOffset;
    }
    view.handler.post(new LoadCompleteTask(this, dialog));
  }

}
