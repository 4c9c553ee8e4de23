/*
 * Downloads map tiles into a zoom/x/y.png folder tree, one tile request at a time. It reports
 * progress and the final result through runnables posted to a handler. The queue is filled either
 * by prepareTiles, which derives tile bounds around a centre point for each zoom level and saves
 * them in the bounds table, or by startDownload itself, which reads those saved rows back when
 * enableStoredBounds was called. startDownload then fetches each missing tile, retrying across
 * three servers, until the queue is empty, a fetch fails or stopDownload is called.
 */
package hu.miraria.guideathand.map_module.offline;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TileDownloader implements DownloadTask {
	/**
	 * Mirrors of the same tile service; downloadTile picks one of them for each attempt.
	 */
	private final String[] tileServers = new String[] {
			"http://a.tile.openstreetmap.org",
			"http://b.tile.openstreetmap.org",
			"http://c.tile.openstreetmap.org"
	};

	/**
	 * Pending tiles in fetch order; filled before startDownload's loop and drained from the front.
	 */
	List<TileRequest> queue = new ArrayList<>();
	DownloadListener listener;
	/**
	 * Tiles done, written by DownloadProgressUpdater on the handler's thread and returned by
	 * getProgress.
	 */
	int progress;
	/**
	 * Set by stopDownload and read before each tile; volatile makes a write from another thread
	 * visible to the download loop.
	 */
	volatile boolean stopped;

	private SQLiteDatabase database;
	private String mapId;
	private Map<String, View> views;
	private Handler handler;
	private String storageDir;
	private GAHGeoPoint center;
	private double radius;
	private final int minZoom = 1;
	private final int maxZoom = MapResourceCache.maxZoomLevel;
	private boolean useStoredBounds;

	public TileDownloader(OfflineMap map, Map<String, View> views, SQLiteDatabase database, DownloadListener listener) {
		mapId = map.getId();
		this.listener = listener;
		this.storageDir = MapResourceCache.mapsDir;
		this.views = views;
		this.database = database;
		// Handler() binds to the looper of the constructing thread, so the progress and result
		// runnables run on that thread.
		handler = new Handler();
	}

	/**
	 * Used with prepareTiles, which needs the centre and radius; the other constructor leaves both
	 * unset and relies on stored bounds.
	 */
	public TileDownloader(String mapId, GAHGeoPoint center, int radius, Map<String, View> views, SQLiteDatabase database, DownloadListener listener) {
		this.mapId = mapId;
		this.center = center;
		// The radius is multiplied by a fixed factor here and is used in that form by
		// prepareTiles.
		this.radius = radius * 2.21625816167022;
		this.storageDir = MapResourceCache.mapsDir;
		this.views = views;
		this.database = database;
		this.listener = listener;
		handler = new Handler();
	}

	/**
	 * Up to 4 attempts are made; each one writes tileFile from the start, and a success ends the
	 * loop early.
	 */
	private void downloadTile(int zoom, long x, long y, File tileFile) throws Exception {
        boolean ok = false;
        for (int tries = 0; tries < 4; tries++) {
            // pick one of the tile servers at random
            int serverIdx = (int) (Math.random() * 9) % tileServers.length;
			String tileURL = tileServers[serverIdx] + "/" + zoom + "/" + x
					+ "/" + y + ".png";
			Log.i("tile_download", tileURL + " -> " + tileFile);
			try (InputStream tileStream = new URL(tileURL).openStream();
					FileOutputStream fos = new FileOutputStream(tileFile)) {
				byte[] buffer = new byte[1024];
                int size;
                // read returns -1 at end of stream, which ends the copy.
                while ((size = tileStream.read(buffer)) > 0) {
					fos.write(buffer, 0, size);
				}
				ok = true;
				break;
			} catch (Exception ex) {
				Log.e(getClass().getName(), "Cannot download tile!", ex);
				// A partial tile would count as downloaded on the next run.
				tileFile.delete();
			}
		}
		// Thrown only after all 4 attempts failed; startDownload treats this as a failure of the
		// whole run.
		if (!ok) {
			throw new Exception("Cannot download tile (4 trys) to "
					+ tileFile.getAbsolutePath() + "!");
		}
	}

	@Override
    public final void startDownload() {
        // Stored bounds add their tiles to whatever the queue already holds.
        if (useStoredBounds) {
            // Reads the bounds rows of this map. Columns 1 to 5 must be zoom, minx, maxx, miny
            // and maxy, in that order.
            Cursor cur = database.query("bounds", null, "id=?", new String[] {mapId}, null, null, null);
            while (cur.moveToNext()) {
                int zoom = cur.getInt(1);
                long minX = cur.getLong(2);
                long maxX = cur.getLong(3);
                long minY = cur.getLong(4);
                long maxY = cur.getLong(5);
                // Each row adds (maxX - minX + 1) * (maxY - minY + 1) tiles; for example, x 2..5
                // and y 0..1 give 8.
                for (long x = minX; x <= maxX; x++) {
                    for (long y = minY; y <= maxY; y++) {
						queue.add(new TileRequest(this, zoom, x, y));
                    }
                }
            }
            cur.close();
        }
        // Cleared at the start, so only a stopDownload call made during the loop ends this run.
        stopped = false;
        // The total is fixed here, after the queue is filled, and also counts tiles already on
        // disk; progress is the total minus what remains queued.
        int total = queue.size();
        try {
            while (!queue.isEmpty()) {
                if (stopped) {
                    // A stop is reported as a failure, through the same path as a download error.
                    throw new Exception("Manual stop!");
                }
                TileRequest tileRequest = queue.get(0);
                // The request is removed before fetching, so after a failure the queue holds only
                // the tiles that come after it.
                queue.remove(0);
                File tileFile = new File(storageDir + "/" + tileRequest.zoom
						+ "/" + tileRequest.x + "/" + tileRequest.y + ".png");
                // Existing files count as done and are skipped without a progress update. The
                // zoom/x folder is created before the tile is written.
                if (!tileFile.exists()) {
                    (new File(storageDir + "/" + tileRequest.zoom + "/" + tileRequest.x)).mkdirs();
                    downloadTile(tileRequest.zoom, tileRequest.x, tileRequest.y, tileFile);
                    // The view is looked up for each tile, so progress goes to whatever view is
                    // registered for this map at that moment, or nowhere.
                    View view = views.get(mapId);
					if (view != null) {
						handler.post(new DownloadProgressUpdater(this, view,
                                total));
					}
				}
			}
		} catch (Exception ex) {
			// Any failure, including the manual stop, ends the run and posts the failure runnable
			// instead of the done runnable.
			ex.printStackTrace();
			handler.post(new DownloadFailedRunnable(this));
			return;
		}
		handler.post(new DownloadDoneRunnable(this));
	}

	@Override
    public final void stopDownload() {
		stopped = true;
	}

	@Override
    public final int getProgress() {
		return progress;
	}

	public final void enableStoredBounds() {
		useStoredBounds = true;
	}

	/**
	 * Computes tile bounds for each zoom from minZoom to maxZoom around the centre, saves each as
	 * a bounds row and queues every tile in them. It needs the constructor with centre and radius
	 * and must run before startDownload.
	 */
	public final void prepareTiles() {
		useStoredBounds = false;
		// store the tile bounds of every zoom level and queue their tiles
        for (int zoom = minZoom; zoom <= maxZoom; zoom++) {
            long xc = MercatorMath.lonToPixelX(center.getLongitude(), zoom);
            long yc = MercatorMath.latToPixelY(center.getLatitude(), zoom);
            long rsz = MercatorMath.pixelsFromZoom((long) radius, zoom);
            // Pixel bounds become tile indices by dividing by 256; for example, a centre of 1000
            // with a radius of 300 gives columns 700 / 256 = 2 to 1300 / 256 = 5.
            long minX = (xc - rsz) / 256;
            long maxX = (xc + rsz) / 256;
            long minY = (yc - rsz) / 256;
            long maxY = (yc + rsz) / 256;
			ContentValues values = new ContentValues();
			values.put("id", mapId);
			values.put("zoom", zoom);
			values.put("minx", minX);
			values.put("maxx", maxX);
			values.put("miny", minY);
			values.put("maxy", maxY);
			// These rows are what startDownload reads back for this map id when stored bounds are
			// enabled.
			database.insert("bounds", "", values);
            for (long x = minX; x <= maxX; x++) {
                for (long y = minY; y <= maxY; y++) {
					queue.add(new TileRequest(this, zoom, x, y));
				}
			}
		}
	}

}
