/*
 * Reads map tiles from several SQLite files, asking MapService which file holds each tile. getTile
 * checks the inherited byte cache under the same "col_row_zoom" key as the single-file provider.
 * On a miss it gets the file's path, opens the file read-only, queries the tiles table and caches
 * the blob. The decoded image is copied onto a new 256×256 RGB_565 bitmap, and onRelease closes
 * the last database opened.
 */
package hu.miraria.guideathand.map_module.mapview.tiles;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.map_module.offline.MapService;
import hu.miraria.guideathand.utils.BitmapRecycler;

/**
 * Tile provider that looks up the database holding each tile.
 */

public final class ZoomDatabaseTileProvider extends DiskTileProvider {
    private String currentPath = null;
    private MapService locator;
    private SQLiteDatabase database;

    public ZoomDatabaseTileProvider() {
        super(null);
        // The service is looked up once, at construction.
        locator = GuideAtHandApplication.getInstance().getService(MapService.class);
    }

    @Override
    public final Bitmap getTile(long tileX, long tileY, int zoomLevel) {
        Bitmap bitmap = null;
        try {
            Bitmap tileBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(tileBitmap);
            Bitmap act = null;
            String key = tileX + "_" + tileY + "_" + zoomLevel;
            byte[] image = this.cache.get(key);
            // A cache hit skips both the path lookup and the database.
            if (image != null) {
                act = BitmapFactory.decodeByteArray(image, 0, image.length);
            } else {
                String path = this.locator.getDatabasePath(tileX, tileY, zoomLevel);
                if (path == null) {
                    // No file holds this tile. Nothing is cached, so the next request for it asks
                    // MapService again.
                    return null;
                }
                if (!path.equals(this.currentPath)) {
                    if (this.database != null) {
                        // The previously opened database is closed before another is opened.
                        this.database.close();
                    }
                    this.database = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.OPEN_READONLY);
                }
                String query = "SELECT data FROM tiles WHERE col=? AND row=? AND zoom=?";

                String[] queryParams = {Long.toString(tileX), Long.toString(tileY),
                    Long.toString(zoomLevel)};
                Cursor c = this.database.rawQuery(query, queryParams);

                if (c.moveToFirst()) {
                    byte[] data = c.getBlob(0);
                    this.cache.put(key, data);
                    // The compressed bytes are cached, so each hit decodes the image again.
                    act = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
            if (act != null) {
                canvas.drawBitmap(act, 0, 0, this.paint);
                BitmapRecycler.recycle(act);
                bitmap = tileBitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Failures, such as a file that cannot be opened, are printed, and the method returns
            // null.
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public final void onRelease() {
        if (this.database != null) {
            this.database.close();
        }
    }
}
