package hu.miraria.guideathand.track_module;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import hu.miraria.guideathand.application.AppModule;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.track_module.model.Track;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Records tracks and moments into the moments database ({@code <momentsDir>/moments.db}, the one
 * MomentStore reads): while a track is recorded each GPS fix becomes a TrackPoint row; a moment is
 * a Poi row on a track point with its text, sound and pictures.
 */
public class MomentService implements AppModule {
	private final GuideAtHandApplication application;
	private final SQLiteDatabase database;
	private final List<TrackStateListener> listeners = new ArrayList<TrackStateListener>();
	private TrackLocationListener locationListener;
	private int currentTrackId = 0;
	private boolean paused = false;

	public MomentService(GuideAtHandApplication application) {
		this.application = application;
		File dir = new File(application.getSettings().momentsDir);
		dir.mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(new File(dir, "moments.db").getPath(), null);
		database.execSQL("CREATE TABLE IF NOT EXISTS Favorites (id INTEGER)");
		database.execSQL("CREATE TABLE IF NOT EXISTS Options (name VARCHAR NOT NULL, value VARCHAR NOT NULL)");
		database.execSQL("CREATE TABLE IF NOT EXISTS Poi (id INTEGER PRIMARY KEY NOT NULL, latitude DOUBLE DEFAULT (0), longitude DOUBLE DEFAULT (0), radius INTEGER DEFAULT (0), category INTEGER DEFAULT (0), navi_id VARCHAR, trackPoint_id INTEGER DEFAULT (0), createDate DATETIME)");
		database.execSQL("CREATE TABLE IF NOT EXISTS PoiContext (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, poi_id INTEGER NOT NULL, language VARCHAR NOT NULL, title VARCHAR, description TEXT, sound VARCHAR, soundLength DOUBLE DEFAULT (0))");
		database.execSQL("CREATE TABLE IF NOT EXISTS PoiPictures (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, poi_id INTEGER NOT NULL, filename VARCHAR NOT NULL, caption VARCHAR, landscape INTEGER(1) NOT NULL DEFAULT(1), width INTEGER, height INTEGER)");
		database.execSQL("CREATE TABLE IF NOT EXISTS Track (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, tour_id INTEGER DEFAULT (0), startDate DATETIME NOT NULL, endDate DATETIME, language VARCHAR NOT NULL, lastUploadDate DATETIME, zipFileName VARCHAR, url VARCHAR, poiCount INTEGER DEFAULT (0), firstPoiPicture VARCHAR, ownComment VARCHAR)");
		database.execSQL("CREATE TABLE IF NOT EXISTS TrackContext (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, track_id INTEGER NOT NULL, language VARCHAR NOT NULL, title VARCHAR)");
		database.execSQL("CREATE TABLE IF NOT EXISTS TrackPoint (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, track_id INTEGER NOT NULL, latitude DOUBLE DEFAULT (0), longitude DOUBLE DEFAULT (0), createDate DATETIME NOT NULL, pause INTEGER(1) DEFAULT (0))");
		database.execSQL("CREATE TABLE IF NOT EXISTS TrackMultiselect (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, track_id INTEGER NOT NULL, multiselectNavi_id VARCHAR NOT NULL, nextNavi_id VARCHAR NOT NULL, createDate DATETIME NOT NULL)");
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private String language() {
		return application.getService(LanguageService.class).getLanguage();
	}

	public void addListener(TrackStateListener listener) {
		listeners.add(listener);
	}

	public void removeListener(TrackStateListener listener) {
		listeners.remove(listener);
	}

	private void notifyListeners() {
		for (TrackStateListener listener : new ArrayList<TrackStateListener>(listeners)) {
			listener.onUpdate();
		}
	}

	/**
	 * The track with its title in the current language, or null if there is no such track.
	 */
	public Track getTrack(int trackId) {
		Cursor c = database.rawQuery("SELECT t.id, c.title, t.url, t.zipFileName FROM Track t "
				+ "LEFT JOIN TrackContext c ON c.track_id = t.id WHERE t.id = ?", new String[]{String.valueOf(trackId)});
		Track track = null;
		if (c.moveToNext()) {
			track = new Track();
			track.setId(c.getInt(0));
			track.setTitle(c.getString(1));
			track.setUrl(c.getString(2));
			track.setZipFileName(c.getString(3));
		}
		c.close();
		return track;
	}

	/**
	 * Every recorded track, the newest first.
	 */
	public List<Track> getTracks() {
		List<Track> tracks = new ArrayList<Track>();
		Cursor c = database.rawQuery("SELECT id FROM Track ORDER BY id DESC", null);
		while (c.moveToNext()) {
			tracks.add(getTrack(c.getInt(0)));
		}
		c.close();
		return tracks;
	}

	/**
	 * The track's points (pause points and moments' points too) in the order they were recorded.
	 */
	public List<GAHGeoPoint> getTrackPoints(int trackId) {
		List<GAHGeoPoint> points = new ArrayList<GAHGeoPoint>();
		Cursor c = database.rawQuery("SELECT latitude, longitude FROM TrackPoint WHERE track_id = ? ORDER BY id",
				new String[]{String.valueOf(trackId)});
		while (c.moveToNext()) {
			points.add(new GAHGeoPoint(c.getDouble(0), c.getDouble(1)));
		}
		c.close();
		return points;
	}

	public int getCurrentTrackId() {
		return currentTrackId;
	}

	public boolean isRecording() {
		return locationListener != null;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Starts recording: a new track (titled with its start date) unless one was selected, then
	 * every GPS fix becomes a track point.
	 */
	public void startTrack() {
		if (currentTrackId == 0) {
			String date = now();
			ContentValues track = new ContentValues();
			track.put("startDate", date);
			track.put("language", language());
			currentTrackId = (int) database.insert("Track", null, track);
			ContentValues context = new ContentValues();
			context.put("track_id", currentTrackId);
			context.put("language", language());
			context.put("title", date);
			database.insert("TrackContext", null, context);
		}
		paused = false;
		if (locationListener == null) {
			locationListener = new TrackLocationListener(this);
			LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
			try {
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 5.0f, locationListener);
			} catch (RuntimeException e) {
				// no GPS or no location permission: the track gets only the points of its moments
			}
		}
		notifyListeners();
	}

	/**
	 * Fixes are not stored while paused; the pause is marked by a pause point.
	 */
	public void pauseTrack() {
		if (currentTrackId != 0 && !paused) {
			addTrackPoint(application.getService(LocationProvider.class).getLocation(), true);
			paused = true;
			notifyListeners();
		}
	}

	/**
	 * Ends the track: no more points, its end date is set, and the next start opens a new track.
	 */
	public void stopTrack() {
		if (locationListener != null) {
			((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
			locationListener = null;
		}
		if (currentTrackId != 0) {
			ContentValues values = new ContentValues();
			values.put("endDate", now());
			database.update("Track", values, "id = ?", new String[]{String.valueOf(currentTrackId)});
		}
		currentTrackId = 0;
		paused = false;
		notifyListeners();
	}

	/**
	 * Makes the given track the one recorded into (0: a new one at the next start).
	 */
	public void select(int trackId) {
		currentTrackId = trackId;
		notifyListeners();
	}

	void onLocation(Location location) {
		if (currentTrackId != 0 && !paused) {
			addTrackPoint(location, false);
			notifyListeners();
		}
	}

	private int addTrackPoint(Location location, boolean pause) {
		ContentValues values = new ContentValues();
		values.put("track_id", currentTrackId);
		values.put("latitude", location.getLatitude());
		values.put("longitude", location.getLongitude());
		values.put("createDate", now());
		values.put("pause", pause ? 1 : 0);
		return (int) database.insert("TrackPoint", null, values);
	}

	/**
	 * A new moment with the text as its title at the current position, on a point of the current
	 * track (started if none is recorded). Returns the moment's (POI) id.
	 */
	public int createMoment(String text, boolean pause) {
		if (currentTrackId == 0) {
			startTrack();
		}
		Location location = application.getService(LocationProvider.class).getLocation();
		int trackPointId = addTrackPoint(location, pause);
		ContentValues poi = new ContentValues();
		poi.put("latitude", location.getLatitude());
		poi.put("longitude", location.getLongitude());
		poi.put("category", 1);
		poi.put("trackPoint_id", trackPointId);
		poi.put("createDate", now());
		int poiId = (int) database.insert("Poi", null, poi);
		ContentValues context = new ContentValues();
		context.put("poi_id", poiId);
		context.put("language", language());
		context.put("title", text);
		database.insert("PoiContext", null, context);
		database.execSQL("UPDATE Track SET poiCount = poiCount + 1 WHERE id = ?", new Object[]{currentTrackId});
		application.getService(PoiManager.class).reset();
		notifyListeners();
		return poiId;
	}

	/**
	 * Title, text and sound file of a moment; [title, description, sound], or null for no moment.
	 */
	public String[] getMomentTexts(int poiId) {
		Cursor c = database.rawQuery("SELECT title, description, sound FROM PoiContext WHERE poi_id = ?",
				new String[]{String.valueOf(poiId)});
		String[] texts = null;
		if (c.moveToNext()) {
			texts = new String[]{c.getString(0), c.getString(1), c.getString(2)};
		}
		c.close();
		return texts;
	}

	public void saveMoment(int poiId, String title, String description, String sound) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("description", description);
		values.put("sound", sound);
		database.update("PoiContext", values, "poi_id = ?", new String[]{String.valueOf(poiId)});
		application.getService(PoiManager.class).reset();
	}

	/**
	 * The moment's picture file names (in momentsDir), oldest first.
	 */
	public List<String> getPictures(int poiId) {
		List<String> pictures = new ArrayList<String>();
		Cursor c = database.rawQuery("SELECT filename FROM PoiPictures WHERE poi_id = ? ORDER BY id",
				new String[]{String.valueOf(poiId)});
		while (c.moveToNext()) {
			pictures.add(c.getString(0));
		}
		c.close();
		return pictures;
	}

	public void addPicture(int poiId, String fileName, boolean landscape) {
		ContentValues values = new ContentValues();
		values.put("poi_id", poiId);
		values.put("filename", fileName);
		values.put("landscape", landscape ? 1 : 0);
		database.insert("PoiPictures", null, values);
		database.execSQL("UPDATE Track SET firstPoiPicture = ? WHERE firstPoiPicture IS NULL AND id = "
				+ "(SELECT t.track_id FROM Poi p JOIN TrackPoint t ON t.id = p.trackPoint_id WHERE p.id = ?)",
				new Object[]{fileName, poiId});
	}

	public void setTrackTitle(int trackId, String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		database.update("TrackContext", values, "track_id = ?", new String[]{String.valueOf(trackId)});
		notifyListeners();
	}

	/**
	 * Keeps the upload's URL, zip file name and date on the track.
	 */
	public void setUploaded(int trackId, String url, String zipFileName) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("zipFileName", zipFileName);
		values.put("lastUploadDate", now());
		database.update("Track", values, "id = ?", new String[]{String.valueOf(trackId)});
	}

	@Override
	public void dispose() {
		stopTrack();
		database.close();
	}
}
