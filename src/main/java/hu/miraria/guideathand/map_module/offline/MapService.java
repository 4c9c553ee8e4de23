package hu.miraria.guideathand.map_module.offline;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.map_module.mapview.GAHMapView;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The offline maps: keeps them in {@code mapsDir/offline_maps.sqlite} (table {@code maps} with id,
 * name and tile database path, table {@code bounds} with their tile ranges), takes in the tile
 * databases (table {@code tiles}) found in the maps folder, downloads saved maps tile by tile and
 * shows the list of maps with their buttons and download progress.
 */
public final class MapService implements DownloadListener {
	/** The map view the list acts on; null when the list is shown without a map. */
	public GAHMapView mapView;

	private final Map<String, View> views = new HashMap<String, View>();
	private SQLiteDatabase database;
	private MapListener listener;
	private Activity activity;
	private LinearLayout container;
	private Handler handler;
	private OfflineMap selected;

	private SQLiteDatabase getDatabase() {
		if (database == null) {
			new File(MapResourceCache.mapsDir).mkdirs();
			database = SQLiteDatabase.openOrCreateDatabase(MapResourceCache.mapsDir + "/offline_maps.sqlite", null);
			database.execSQL("CREATE TABLE IF NOT EXISTS maps (id TEXT, name TEXT, path TEXT)");
			database.execSQL("CREATE TABLE IF NOT EXISTS bounds (id TEXT, zoom INTEGER, minx INTEGER, maxx INTEGER, miny INTEGER, maxy INTEGER)");
			addNewDatabases();
		}
		return database;
	}

	/**
	 * Takes in the tile databases of the maps folder that are not known yet.
	 */
	private void addNewDatabases() {
		File[] files = new File(MapResourceCache.mapsDir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".db")) {
					addMap(file.getName());
				}
			}
		}
	}

	/**
	 * Takes in the tile database {@code mapsDir/name} as a map with the ranges of its tiles, unless
	 * it is known already or holds no tiles.
	 */
	public void addMap(String name) {
		String path = MapResourceCache.mapsDir + "/" + name;
		Cursor known = getDatabase().rawQuery("SELECT id FROM maps WHERE path=?", new String[] {path});
		boolean exists = known.moveToFirst();
		known.close();
		if (exists || !new File(path).exists()) {
			return;
		}
		String id = name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.'));
		try {
			SQLiteDatabase tiles = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
			Cursor c = tiles.rawQuery("SELECT zoom, min(col), max(col), min(row), max(row) FROM tiles GROUP BY zoom", null);
			while (c.moveToNext()) {
				insertRange(id, c.getInt(0), c.getLong(1), c.getLong(2), c.getLong(3), c.getLong(4));
			}
			c.close();
			tiles.close();
		} catch (Exception e) {
			// Not a tile database (the path finder's graph, for one).
			Log.i("MapService", name + " holds no tiles");
			return;
		}
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", id);
		values.put("path", path);
		database.insert("maps", null, values);
	}

	private void insertRange(String id, int zoom, long minX, long maxX, long minY, long maxY) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("zoom", zoom);
		values.put("minx", minX);
		values.put("maxx", maxX);
		values.put("miny", minY);
		values.put("maxy", maxY);
		database.insert("bounds", null, values);
	}

	/**
	 * The offline maps, in the order they were added, after taking in the new tile databases of
	 * the maps folder.
	 */
	public List<OfflineMap> getMaps() {
		getDatabase();
		addNewDatabases();
		List<OfflineMap> maps = new ArrayList<OfflineMap>();
		Cursor c = database.rawQuery("SELECT id, name, path FROM maps", null);
		while (c.moveToNext()) {
			List<TileRange> ranges = new ArrayList<TileRange>();
			Cursor b = database.rawQuery("SELECT zoom, minx, maxx, miny, maxy FROM bounds WHERE id=? ORDER BY zoom",
					new String[] {c.getString(0)});
			while (b.moveToNext()) {
				ranges.add(new TileRange(b.getInt(0), b.getInt(1), b.getInt(2), b.getInt(3), b.getInt(4)));
			}
			b.close();
			maps.add(new OfflineMap(c.getString(0), c.getString(1), c.getString(2), ranges));
		}
		c.close();
		return maps;
	}

	/**
	 * The tile database holding the tile, or null when no map database on disk covers it.
	 */
	public String getDatabasePath(long x, long y, int zoom) {
		Cursor c = getDatabase().rawQuery("SELECT m.path FROM maps m JOIN bounds b ON b.id=m.id WHERE m.path IS NOT NULL"
				+ " AND b.zoom=? AND b.minx<=? AND b.maxx>=? AND b.miny<=? AND b.maxy>=?",
				new String[] {Integer.toString(zoom), Long.toString(x), Long.toString(x), Long.toString(y), Long.toString(y)});
		String path = c.moveToFirst() && new File(c.getString(0)).exists() ? c.getString(0) : null;
		c.close();
		return path;
	}

	public void setListener(MapListener listener) {
		this.listener = listener;
	}

	/**
	 * Fills the container with one row per offline map; with a map view, a tap on a row centres
	 * the view on the map.
	 */
	public void show(Activity activity, LinearLayout container, MapResourceCache settings, GAHMapView mapView) {
		this.activity = activity;
		this.container = container;
		this.mapView = mapView;
		this.handler = new Handler();
		LanguageService strings = GuideAtHandApplication.getInstance().getService(LanguageService.class);
		views.clear();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (OfflineMap map : getMaps()) {
			View row = inflater.inflate(R.layout.maps_panel_list_item, container, false);
			((TextView) row.findViewById(R.maps_panel_list_item.name)).setText(map.getName());
			row.setOnClickListener(new ChainedClickListener(this, map,
					mapView != null ? new CenterOnBestTileListener(this, map) : null));
			row.findViewById(R.maps_panel_list_item.show).setOnClickListener(new MapShowClickListener(this, map));
			row.findViewById(R.maps_panel_list_item.delete_tiles).setOnClickListener(new MapTilesDeleteClickListener(this, map));
			row.findViewById(R.maps_panel_list_item.delete).setOnClickListener(
					new MapDeleteConfirmListener(this, activity, strings, map));
			views.put(map.getId(), row);
			container.addView(row);
		}
		if (listener != null) {
			listener.onMapLoaded();
		}
	}

	void onReset() {
		if (listener != null) {
			listener.onMapReset();
		} else if (container != null) {
			container.removeAllViews();
			show(activity, container, null, mapView);
		}
	}

	public void selectMap(OfflineMap map) {
		selected = map;
		for (Map.Entry<String, View> row : views.entrySet()) {
			row.getValue().setSelected(row.getKey().equals(map.getId()));
		}
	}

	public OfflineMap getSelectedMap() {
		return selected;
	}

	/**
	 * Brings the map's tiles onto the disk again: a downloaded map fetches its missing tiles (its
	 * stored ranges) on a worker thread.
	 */
	public void showMap(OfflineMap map) {
		if (map.path == null) {
			TileDownloader downloader = new TileDownloader(map, views, getDatabase(), this);
			downloader.enableStoredBounds();
			new Thread(new DownloadRunner(downloader)).start();
		}
	}

	/**
	 * Stores a map named title around the center (radius in metres) and downloads its tiles on a
	 * worker thread; its row shows the progress.
	 */
	public void save(String title, GAHGeoPoint center, int radius) {
		String id = "map_" + System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", title);
		getDatabase().insert("maps", null, values);
		TileDownloader downloader = new TileDownloader(id, center, radius, views, database, this);
		downloader.prepareTiles();
		onReset();
		new Thread(new DownloadRunner(downloader)).start();
	}

	/**
	 * Deletes the map's tiles: its tile database, or its tile files in the maps folder.
	 */
	public void deleteTiles(OfflineMap map) {
		if (map.path != null) {
			new File(map.path).delete();
			return;
		}
		for (TileRange range : map.getTileRanges()) {
			for (int x = range.getMinX(); x <= range.getMaxX(); x++) {
				for (int y = range.getMinY(); y <= range.getMaxY(); y++) {
					new File(MapResourceCache.mapsDir + "/" + range.getZoom() + "/" + x + "/" + y + ".png").delete();
				}
			}
		}
	}

	/**
	 * Forgets the map; the list is built again on the UI thread.
	 */
	public void deleteRecord(OfflineMap map) {
		getDatabase().delete("bounds", "id=?", new String[] {map.getId()});
		database.delete("maps", "id=?", new String[] {map.getId()});
		if (handler != null) {
			handler.post(new MapResetRunnable(this));
		}
	}

	@Override
	public void onDownloadDone(TileDownloader downloader) {
		if (mapView != null) {
			mapView.refresh();
		}
		if (listener != null) {
			listener.onMapLoaded();
		}
	}

	@Override
	public void onDownloadFailed(TileDownloader downloader) {
		if (listener != null) {
			listener.onStatusChanged(downloader.getProgress());
		}
	}
}
