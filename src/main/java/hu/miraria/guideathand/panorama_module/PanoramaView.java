/*
 * Draws a horizontally wrapping panorama made of picture slices and scrolls it either by device
 * heading or by touch. setPictures and onLayout both call loadPictures, which starts a loader
 * thread only when the height is known and no slices exist yet. That thread fills slices and
 * totalWidth, and its completion task redraws and registers sensors. Drawing repeats the strip at
 * offsets 0 and totalWidth to cover the seam, and taps are hit-tested against the same two copies.
 * Scaled bitmaps live in a cache keyed by file path, which the loader fills too.
 */
package hu.miraria.guideathand.panorama_module;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import hu.miraria.guideathand.poi_module.model.POIPicture;
import hu.miraria.guideathand.utils.BitmapCache;
import hu.miraria.guideathand.utils.BitmapRecycler;

import java.util.List;

public class PanoramaView extends View implements SensorEventListener {

  private Paint paint = new Paint();
  private float lastTouchX;
  private float lastTouchY;
  /**
   * Pinch zoom factor, kept at 1 or more; setMode resets it to 1.
   */
  private float scale = 1;
  private float[] accelValues;
  private float[] magnetValues;
  int viewHeight = 0;
  private int viewWidth = 0;
  /**
   * Left edge of the visible part in unzoomed strip pixels; after touch scrolling it lies in 0 to
   * totalWidth.
   */
  private float scrollOffset = 0;
  /**
   * Vertical pan in screen pixels, clamped in onTouchEvent to between viewHeight minus scale times
   * viewHeight and 0.
   */
  private float yOffset = 0;
  /**
   * Sum of all slice widths, set by PictureLoader. It stays 0 until loading ends, which
   * PanoramaActivity uses as the loaded flag.
   */
  int totalWidth;
  /**
   * Finger spacing at the previous pinch event, used to turn a change in spacing into zoom.
   */
  private float pinchSpacing = 0;
  private int mode = 1;
  /**
   * Heading in degrees, 0 up to 360, from the last sensor fix; -1 until the first one.
   */
  private double azimuth = -1;
  Handler handler = new Handler();
  BitmapCache bitmapCache = new BitmapCache();
  private float downX;
  private float downY;
  private PoiSelectListener poiSelectListener;
  private long lastInvalidateTime = 0;
  /**
   * The loader thread assigns a new list here and holds its lock while filling it, so drawSlices
   * waits on the same lock.
   */
  List<PanoramaImage> slices;
  List<POIPicture> pictures;

  public PanoramaView(Context context, AttributeSet attrs) {
    super(context, attrs);

    paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    paint.setTextSize(14);
    paint.setColor(Color.WHITE);

  }

  /**
   * Returns the distance between the first two pointers, or 0 for a single pointer or when reading
   * them throws. Pointers at (0,0) and (30,40) give 50.
   */
  @SuppressLint("FloatMath")
  private static float spacing(MotionEvent event) {
    try {
      if (event.getPointerCount() >= 2) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
      } else {
        return 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Draws each slice that overlaps the view, shifted by extraXOffset so the call with totalWidth
   * paints the wrapped copy. Visibility is tested in unzoomed strip pixels. A slice missing from
   * the cache is decoded and scaled again here, on the drawing thread.
   */
  private void drawSlices(Canvas canvas, float extraXOffset) {
    synchronized (slices) {
      for (PanoramaImage picture : slices) {
        // With totalWidth 3000 and scrollOffset 2800, a slice at offsetX 0 lands at -2800 and is
        // skipped in the first pass, and at 200 in the second.
        float xOffset = picture.offsetX + extraXOffset - scrollOffset;
        if (xOffset > viewWidth || xOffset + picture.width < 0) {
          continue;
        }

        final String filename = picture.path;
        Bitmap bitmap = bitmapCache.getBitmap(filename);
        if (bitmap == null) {
          Log.i("loadBitmap", filename);
          final Bitmap originalBitmap = BitmapFactory.decodeFile(filename);
          bitmap = Bitmap.createScaledBitmap(originalBitmap,
              (int) (originalBitmap.getWidth() * picture.scale),
              (int) (originalBitmap.getHeight() * picture.scale),
              true);

          bitmapCache.putBitmap(filename, bitmap);
          BitmapRecycler.recycle(originalBitmap);
        }

        // The bitmap is scaled before it is translated, so x is multiplied by the zoom while
        // yOffset, already in screen pixels, is not.
        final Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(xOffset * scale, yOffset);
        canvas.drawBitmap(bitmap, matrix, paint);
      }
    }
  }

  /**
   * Scaling needs the layout height, and existing slices block a second load; setPictures clears
   * slices so a new set loads.
   */
  private void loadPictures() {
    if (viewHeight == 0) {
      return;
    }
    if (slices != null) {
      return;
    }

    final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "",
        "Processing ...");

    new Thread(new PictureLoader(this, progressDialog)).start();
  }

  public final int getMode() {
    return mode;
  }

  public final void setMode(int mode) {
    this.mode = mode;
    scale = 1;
    yOffset = 0;
  }

  public final void setPoiSelectListener(PoiSelectListener poiSelectListener) {
    this.poiSelectListener = poiSelectListener;
  }

  public final void setPictures(List<POIPicture> pictures) {
    this.pictures = pictures;
    this.slices = null;
    loadPictures();
  }

  /**
   * Registers the accelerometer and magnetometer at normal rate; onSensorChanged needs readings
   * from both to compute a heading.
   */
  public final void registerSensors() {
    final SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
    final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    final Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
  }

  public final void unregisterSensors() {
    final SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
    sensorManager.unregisterListener(this);
  }

  public final void clearBitmapCache() {
    bitmapCache.clear();
  }

  /**
   * Drops redraw requests within 40 ms of the last accepted one, capping redraws at about 25 per
   * second. A dropped request is not replayed later.
   */
  @Override
  public void invalidate() {
    if (System.currentTimeMillis() - lastInvalidateTime < 40) {
      return;
    }
    super.invalidate();
    lastInvalidateTime = System.currentTimeMillis();
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (slices == null) {
      // Nothing to draw.
    } else {
      // The second copy sits one strip width to the right, so scrolling past the end shows the
      // start again.
      drawSlices(canvas, 0);
      drawSlices(canvas, totalWidth);
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (isInEditMode()) {
      return;
    }

    viewHeight = bottom - top;
    viewWidth = right - left;

    this.viewHeight = this.getHeight();
    // A layout with a height is what lets a load still pending from setPictures begin.
    loadPictures();
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // In mode 0 sensor events are ignored, so only touch scrolls.
    if (mode != 1) {
      return;
    }

    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      accelValues = new float[3];
      accelValues[0] = event.values[0];
      accelValues[1] = event.values[1];
      accelValues[2] = event.values[2];
    } else {
      if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
        // Ignore small changes of the magnetic field.
        if (magnetValues != null) {
          float dx = Math.abs(magnetValues[0] - event.values[0]);
          float dy = Math.abs(magnetValues[1] - event.values[1]);
          float dz = Math.abs(magnetValues[2] - event.values[2]);
          if (dx <= 2 && dy <= 2 && dz <= 2) {
            return;
          }
        }

        magnetValues = new float[3];
        magnetValues[0] = event.values[0];
        magnetValues[1] = event.values[1];
        magnetValues[2] = event.values[2];

        Log.i("mGeomagnetic", "" + magnetValues[0] + " " + magnetValues[1] + " " + magnetValues[2]);
      }
      if (accelValues != null && magnetValues != null) {
        final float[] R = new float[9];
        final float[] InR = new float[9];
        // getRotationMatrix returns false when no rotation can be derived, and then the offset
        // stays as it was.
        if (SensorManager.getRotationMatrix(R, InR, accelValues, magnetValues)) {
          // Remapping to X and minus Z makes the azimuth follow the direction the back of an
          // upright device faces.
          SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X,
              SensorManager.AXIS_MINUS_Z, R);
          final float[] ori = new float[3];
          SensorManager.getOrientation(R, ori);
          // getOrientation gives azimuth in radians from -pi to pi; adding pi and converting maps
          // it to 0 up to 360, e.g. -pi/2 becomes 90.
          azimuth = ((ori[0] + Math.PI) / Math.PI * 180) % 360;

          Log.i("giro_angle", "" + azimuth);
          // One full turn spans one strip width, so 90 degrees on a 4000 pixel strip scrolls to
          // 1000.
          scrollOffset = (float) (azimuth / 360.0 * totalWidth);

          invalidate();
        }
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    final float touchX = event.getX();
    final float touchY = event.getY();
    final float spacing = spacing(event);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        this.downX = touchX;
        this.downY = touchY;
        break;
      case MotionEvent.ACTION_UP:
        // A release within 10 pixels of the press on both axes counts as a tap, and each slice
        // under it in either strip copy is reported.
        if (Math.abs(touchX - downX) < 10 && Math.abs(touchY - downY) < 10) {
          for (int panoOffset = 0; panoOffset < 2; panoOffset++) {
            int viewOffset = totalWidth * panoOffset;
            for (PanoramaImage slice : slices) {
              float px = slice.offsetX + viewOffset - scrollOffset;
              // The drawing multiplies strip positions by scale, so the tap is divided by it.
              if (touchX / scale > px && touchX / scale < px + slice.width && poiSelectListener != null) {
                poiSelectListener.onPoiIdSelected(slice.poiId);
              }
            }
          }
        }
        break;
      case MotionEvent.ACTION_MOVE: {
        float dx = touchX - lastTouchX;
        float dy = touchY - lastTouchY;
        // More than 50 pixels between two fingers counts as a pinch. Zoom grows by the spacing
        // change over the view height, so spreading 100 pixels on a 500 pixel view adds 0.2.
        if (spacing > 50 && viewHeight > 0) {
          float deltaSpacing = spacing - pinchSpacing;
          scale += deltaSpacing / viewHeight;
          if (scale < 1) {
            scale = 1;
          }
        } else if (lastTouchX > -1 && lastTouchY > -1) {
          // Dividing by scale keeps content under the finger at any zoom.
          scrollOffset -= dx / scale;
          lastTouchX = touchX;
          yOffset += dy;
          lastTouchY = touchY;
          // A negative offset gains one strip width before wrapping: -100 on a 3000 pixel strip
          // becomes 2900.
          if (scrollOffset < 0) {
            scrollOffset = totalWidth + scrollOffset;
          }
          scrollOffset %= totalWidth;
        }
        // With scale 1.5 and height 400, minOffset is -200, so the pan reaches at most the extra
        // height gained by zooming.
        float minOffset = viewHeight - (scale * viewHeight);
        if (yOffset < minOffset) {
          yOffset = minOffset;
        }
        if (yOffset > 0) {
          yOffset = 0;
        }
        invalidate();
      }
      break;
    }

    if (spacing > 50 && viewHeight > 0) {
      pinchSpacing = spacing;
      lastTouchX = -1;
      lastTouchY = -1;
    } else {
      lastTouchX = touchX;
      lastTouchY = touchY;
    }
    return true;
  }

}
