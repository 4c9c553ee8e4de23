/*
 * Reads map tiles from one SQLite file, opened read-only in the constructor. getTile first checks
 * the inherited byte cache under a key such as "3_5_12" for column 3, row 5, zoom 12. On a miss it
 * queries the tiles table by column, row and zoom and caches the raw blob. The decoded image is
 * copied onto a new 256×256 RGB_565 bitmap, which is returned; onRelease closes the database.
 */
package hu.miraria.guideathand.map_module.mapview.tiles;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import hu.miraria.guideathand.utils.BitmapRecycler;

public final class SingleDatabaseTileProvider extends DiskTileProvider {
    private SQLiteDatabase database;

    public SingleDatabaseTileProvider(String path) {
        super(null);
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public final Bitmap getTile(long tileX, long tileY, int zoomLevel) {
        Bitmap bitmap = null;
        try {
            // Returned only when decoding succeeds. A missing row or data that cannot be decoded
            // makes the method return null.
            Bitmap tileBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(tileBitmap);
            Bitmap act = null;
            String key = tileX + "_" + tileY + "_" + zoomLevel;
            byte[] image = this.cache.get(key);
            if (image != null) {
                act = BitmapFactory.decodeByteArray(image, 0, image.length);
            } else {
                String query = "SELECT data FROM tiles WHERE col=? AND row=? AND zoom=?";

                String[] queryParams = {Long.toString(tileX), Long.toString(tileY),
                    Long.toString(zoomLevel)};
                Cursor c = this.database.rawQuery(query, queryParams);

                if (c.moveToFirst()) {
                    byte[] data = c.getBlob(0);
                    // The compressed bytes are cached, not the bitmap, so each cache hit decodes
                    // the image again.
                    this.cache.put(key, data);
                    act = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
            if (act != null) {
                canvas.drawBitmap(act, 0, 0, this.paint);
                // Once drawn onto tileBitmap, the decoded image is no longer needed and is
                // recycled.
                BitmapRecycler.recycle(act);
                bitmap = tileBitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure, such as a query error, is printed, and the method returns null.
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
