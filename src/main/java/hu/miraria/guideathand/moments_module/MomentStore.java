/*
 * Reads every recorded moment from the moments database file in the settings' moments folder and
 * returns the moments ordered by creation date. The file path is fixed when the store is built.
 * Each getMoments call opens the database read-only, turns each result row into a Moment and then
 * closes the database.
 */
package hu.miraria.guideathand.moments_module;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.moments_module.model.Moment;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's moments from the moments database (moments.db in the moments folder): each Poi
 * row with its text (PoiContext), its track point and the number of its pictures.
 */
public class MomentStore {
    private final File databaseFile;

    public MomentStore(GuideAtHandApplication application) {
        databaseFile = new File(application.getSettings().momentsDir, "moments.db");
    }

    /**
     * Empty while no moment has been recorded (no database yet).
     */
    public List<Moment> getMoments() {
        List<Moment> moments = new ArrayList<Moment>();
        // With no file yet, the list is returned before any open. An open attempt here would fail,
        // because read-only mode cannot create the database.
        if (!databaseFile.exists()) {
            return moments;
        }
        SQLiteDatabase database = SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // Both joins are LEFT joins, so a moment with no PoiContext or TrackPoint row is still
            // listed. GROUP BY p.id keeps one row per moment even when several context rows join
            // it. The subquery fills column 10 with that moment's picture count, for example 3
            // when it has three PoiPictures rows.
            Cursor c = database.rawQuery("SELECT p.id, p.latitude, p.longitude, p.radius, p.trackPoint_id, p.createDate, "
                    + "c.title, c.description, c.sound, t.track_id, (SELECT COUNT(*) FROM PoiPictures WHERE poi_id = p.id) "
                    + "FROM Poi p LEFT JOIN PoiContext c ON c.poi_id = p.id LEFT JOIN TrackPoint t ON t.id = p.trackPoint_id "
                    + "GROUP BY p.id ORDER BY p.createDate", null);
            while (c.moveToNext()) {
                Moment moment = new Moment();
                // The column indexes 0 to 10 follow the order of the SELECT list, so a change to
                // the query must shift these calls with it.
                moment.setId(c.getInt(0));
                moment.setCoordinate(new GAHGeoPoint(c.getDouble(1), c.getDouble(2)));
                moment.setRadius(c.getInt(3));
                moment.setTrackPointId(c.getInt(4));
                moment.setCreateDate(c.getString(5));
                moment.setTitle(c.getString(6));
                moment.setDescription(c.getString(7));
                moment.setSoundFileName(c.getString(8));
                moment.setTrackId(c.getInt(9));
                moment.setPictureNum(c.getInt(10));
                moments.add(moment);
            }
            c.close();
        } finally {
            // The finally block closes the database even when the query or a getter throws.
            database.close();
        }
        return moments;
    }
}
