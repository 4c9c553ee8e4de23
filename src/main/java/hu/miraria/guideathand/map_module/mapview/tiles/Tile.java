/*
 * One square map image placed by pixel position. The constructor turns tile indices into pixel
 * coordinates at the tile's zoom. draw places the bitmap relative to the view's offset, or draws a
 * shared placeholder icon when there is no bitmap.
 */
package hu.miraria.guideathand.map_module.mapview.tiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.utils.BitmapRecycler;

/**
 * Single map tile.
 */
public final class Tile {
    private Bitmap bitmap;
    private Paint paint;
    private long x;
    private long y;
    private RectF bounds;

    public Tile(long x, long y, int zoom, Bitmap bitmap) {
        // Tile indices times the 256-pixel tile size; for example, column 3 starts at pixel 768.
        this.x = x * 256L;
        this.y = y * 256L;
        this.paint = new Paint();
        this.paint.setColor(Color.BLACK);
        this.bitmap = bitmap;
        this.bounds = new RectF();
        this.bounds.left = MercatorMath.pixelsToZoom(this.x, zoom);
        this.bounds.top = MercatorMath.pixelsToZoom(this.y, zoom);
        this.bounds.right = MercatorMath.pixelsToZoom(this.x + 256L, zoom);
        this.bounds.bottom = MercatorMath.pixelsToZoom(this.y + 256L, zoom);
    }

    public final void recycle() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            BitmapRecycler.recycle(this.bitmap);
        }
        // Nulling the field lets recycle run again harmlessly and makes later draws show the
        // placeholder.
        this.bitmap = null;
    }

    public final void draw(Canvas canvas, long zoomX, long zoomY) {
        // Example: with zoomX 700, column 3 is drawn at x 68.
        long x = this.x - zoomX;
        long y = this.y - zoomY;
        if (this.bitmap == null) {
            MapResourceCache.noTileIcon.draw(canvas, x, y, this.paint);
        } else {
            canvas.drawBitmap(this.bitmap, x, y, this.paint);
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        // Recycles the bitmap of a tile that is collected without an explicit recycle call.
        recycle();
        super.finalize();
    }
}
