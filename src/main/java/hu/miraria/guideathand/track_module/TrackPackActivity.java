/*
 * Packs one recorded track into a separate SQLite database. onSetup only shows the translated
 * "processing" and "please wait" texts. onResumeContent reads "track_id", loads the Track and
 * starts a PackRunnable on a new thread, passing it a Handler made on the calling thread.
 * createPackDatabase builds the pack schema and then uses copyRows to copy the track's rows from
 * the MomentService database, table by table, following the chain from track to track points to
 * POIs to POI texts and pictures.
 */
package hu.miraria.guideathand.track_module;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.track_module.model.Track;

public class TrackPackActivity extends GAHActivity {

	/**
	 * Letrehozza a csomag adatbazisat, es atmasolja bele az utazas sorait.
	 */
	static SQLiteDatabase createPackDatabase(String path, MomentService momentService, int trackId) {
		// Opens the SQLite file at path, creating it if it does not exist.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(path, null);
		// CREATE TABLE IF NOT EXISTS can run again without error, but ALTER TABLE ADD COLUMN fails
		// when the column already exists. So this whole sequence completes only when path names a
		// database where these tables are new.
		database.execSQL("CREATE TABLE IF NOT EXISTS Favorites (id INTEGER)");
		database.execSQL("CREATE TABLE IF NOT EXISTS Options (name VARCHAR NOT NULL, value VARCHAR NOT NULL)");
		database.execSQL("CREATE TABLE IF NOT EXISTS Poi (id INTEGER PRIMARY KEY NOT NULL, latitude DOUBLE DEFAULT (0), longitude DOUBLE DEFAULT (0), radius INTEGER DEFAULT (0), category INTEGER DEFAULT (0))");
		// Each ALTER must come after the CREATE of its table. Reordering these statements makes
		// the ALTER fail on a missing table.
		database.execSQL("ALTER TABLE Poi ADD COLUMN navi_id VARCHAR");
		database.execSQL("ALTER TABLE Poi ADD COLUMN trackPoint_id INTEGER DEFAULT (0)");
		database.execSQL("ALTER TABLE Poi ADD COLUMN createDate DATETIME");
		database.execSQL("CREATE TABLE IF NOT EXISTS PoiContext (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, poi_id INTEGER NOT NULL, language VARCHAR NOT NULL, title VARCHAR, description TEXT)");
		database.execSQL("ALTER TABLE PoiContext ADD COLUMN sound VARCHAR");
		database.execSQL("CREATE TABLE IF NOT EXISTS PoiPictures (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, poi_id INTEGER NOT NULL, filename VARCHAR NOT NULL, caption VARCHAR, landscape INTEGER(1) NOT NULL DEFAULT(1))");
		database.execSQL("ALTER TABLE PoiPictures ADD COLUMN width INTEGER");
		database.execSQL("ALTER TABLE PoiPictures ADD COLUMN height INTEGER");
		database.execSQL("CREATE TABLE IF NOT EXISTS Track (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, tour_id INTEGER DEFAULT (0), startDate DATETIME NOT NULL, endDate DATETIME, language VARCHAR NOT NULL)");
		database.execSQL("ALTER TABLE Track ADD COLUMN lastUploadDate DATETIME");
		database.execSQL("ALTER TABLE Track ADD COLUMN zipFileName VARCHAR");
		database.execSQL("ALTER TABLE Track ADD COLUMN url VARCHAR");
		database.execSQL("ALTER TABLE Track ADD COLUMN poiCount INTEGER DEFAULT (0)");
		database.execSQL("ALTER TABLE Track ADD COLUMN firstPoiPicture VARCHAR");
		database.execSQL("ALTER TABLE Track ADD COLUMN ownComment VARCHAR");
		database.execSQL("CREATE TABLE IF NOT EXISTS TrackContext (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, track_id INTEGER NOT NULL, language VARCHAR NOT NULL, title VARCHAR)");
		database.execSQL("CREATE TABLE IF NOT EXISTS TrackPoint (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, track_id INTEGER NOT NULL, latitude DOUBLE DEFAULT (0), longitude DOUBLE DEFAULT (0), createDate DATETIME NOT NULL, pause INTEGER(1) DEFAULT (0))");
		database.execSQL("CREATE TABLE IF NOT EXISTS TrackMultiselect (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, track_id INTEGER NOT NULL, multiselectNavi_id VARCHAR NOT NULL, nextNavi_id VARCHAR NOT NULL, createDate DATETIME NOT NULL)");
		// PoiContext is created above, so this late column addition still works. It must stay
		// after that CREATE.
		database.execSQL("ALTER TABLE PoiContext ADD COLUMN soundLength DOUBLE DEFAULT (0)");
		SQLiteDatabase sourceDb = momentService.getDatabase();
		// Track and TrackPoint are copied with their id columns, so the pack keeps the source ids
		// and the track_id values in the tables below still match.
		copyRows(sourceDb, database, "Track", new String[]{"id", "tour_id", "startDate", "endDate", "language"}, "id=?",
				new String[]{Integer.toString(trackId)});
		// id is not in the column list, so the pack assigns fresh AUTOINCREMENT ids to
		// TrackContext rows while track_id is kept.
		copyRows(sourceDb, database, "TrackContext", new String[]{"track_id", "language", "title"}, "track_id=?",
				new String[]{Integer.toString(trackId)});
		copyRows(sourceDb, database, "TrackPoint",
				new String[]{"id", "track_id", "latitude", "longitude", "createDate", "pause"}, "track_id=?",
				new String[]{Integer.toString(trackId)});
		// The nested subquery runs against the source database. POI ids are kept so that poi_id in
		// PoiContext and PoiPictures still refers to them in the pack.
		copyRows(sourceDb, database, "Poi",
				new String[]{"id", "latitude", "longitude", "radius", "category", "navi_id", "trackPoint_id",
				"createDate"}, "trackPoint_id in (SELECT id FROM TrackPoint WHERE track_id=?)",
				new String[]{Integer.toString(trackId)});
		copyRows(sourceDb, database, "PoiContext",
				new String[]{"poi_id", "title", "language", "description", "sound", "soundLength"},
				"poi_id in (SELECT id FROM Poi WHERE trackPoint_id in (SELECT id FROM TrackPoint WHERE track_id=?))",
				new String[]{Integer.toString(trackId)});
		// width and height, and the Track columns added by ALTER above, are not copied and stay
		// NULL or their defaults in the pack.
		copyRows(sourceDb, database, "PoiPictures", new String[]{"poi_id", "filename", "caption", "landscape"},
				"poi_id in (SELECT id FROM Poi WHERE trackPoint_id in (SELECT id FROM TrackPoint WHERE track_id=?))",
				new String[]{Integer.toString(trackId)});
		// Returns the database still open, so the caller is responsible for closing it.
		return database;
	}

	@Override
	protected final void onSetup() {
		setContentView(R.layout.track_pack);
	
		final GuideAtHandApplication application = GuideAtHandApplication.getInstance();
		LanguageService languageService = application.getService(LanguageService.class);
		
		((TextView) findViewById(R.track_pack.pack)).setText(languageService.translate("ProcessingMakeZipFile"));
		((TextView) findViewById(R.track_pack.wait)).setText(languageService.translate("PleaseWait"));
	}
	
	@Override
	protected final void onResumeContent() {
		GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		final MomentService momentService = app.getService(MomentService.class);
		
		// A Handler made with no arguments is bound to the thread running onResumeContent, so the
		// background packer can post work back to that thread through it.
		final Handler handler = new Handler();
		
		Bundle extras = getIntent().getExtras();
		int trackId = extras.getInt("track_id");

		Track track = momentService.getTrack(trackId);
		
		// A new packing thread is started on every resume of this activity.
		new Thread(new PackRunnable(this, track, app, momentService, trackId, handler)).start();
	}
	

	static void copyRows(final SQLiteDatabase inDb,
			final SQLiteDatabase outDb, final String tableName, final String[] fieldNames, 
			String filter, String[] args) {
		// Selects only the listed columns, with the filter and its ? arguments bound from args.
		// The columns must exist under the same names in both databases.
		final Cursor cursor = inDb.query(tableName, fieldNames, 
						filter, args, null, null, null);
		while (cursor.moveToNext()) {
			final ContentValues values = new ContentValues();
			for (final String fieldName : fieldNames) {
				// Every value is read as a string. SQL NULL comes back as null and is stored as
				// NULL, while text such as "47.5" placed in a DOUBLE column is converted back to a
				// number by SQLite's column type affinity.
				values.put(fieldName, cursor.getString(cursor.getColumnIndex(fieldName)));
			}
			// On failure, insert returns -1 instead of throwing, and the loop goes on with the
			// next row.
			outDb.insert(tableName, null, values);
		}
		// The cursor is closed only after every row has been copied.
		cursor.close();
	}
}
