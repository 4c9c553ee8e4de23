/*
 * Runs off the UI thread to build a per-track SQLite file, zip it with the files it names, and
 * POST the zip. Only a 200 answer marks the track as uploaded, both in the database through
 * MomentService.setUploaded and on the in-memory Track. Whatever happens, it ends by posting
 * PackDoneRunnable to the handler, which warns on failure and closes the pack screen.
 */
package hu.miraria.guideathand.track_module;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.track_module.model.Track;
import hu.miraria.guideathand.utils.StreamUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the track into its own database, zips it with the moments' pictures and sounds, uploads the
 * zip to the moments host and keeps the answered URL on the track; then tells the pack screen.
 */
final class PackRunnable implements Runnable {
	/**
	 * The track id is appended as a query parameter when the request is built.
	 */
	static final String UPLOAD_URL = "http://moments.travelapp.example/upload.php";

	private final TrackPackActivity activity;
	private final Track track;
	private final GuideAtHandApplication app;
	private final MomentService momentService;
	private final int trackId;
	/**
	 * Handler whose thread runs PackDoneRunnable, so finishing the activity happens there and not
	 * on the packing thread.
	 */
	private final Handler handler;

	PackRunnable(TrackPackActivity activity, Track track, GuideAtHandApplication app, MomentService momentService,
			int trackId, Handler handler) {
		this.activity = activity;
		this.track = track;
		this.app = app;
		this.momentService = momentService;
		this.trackId = trackId;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Stays false unless every step through the 200 check succeeds; any exception below skips
		// straight to the final post.
		boolean uploaded = false;
		try {
			File dir = new File(app.getSettings().momentsDir);
			File dbFile = new File(dir, "track_" + trackId + ".db");
			// Removes a pack file left from an earlier run before the new one is created at the
			// same path; e.g. track 7 uses track_7.db.
			dbFile.delete();
			SQLiteDatabase pack = TrackPackActivity.createPackDatabase(dbFile.getPath(), momentService, trackId);
			List<String> files = new ArrayList<String>();
			// UNION removes duplicates, so a file named by both a picture and a sound is zipped
			// only once; moments without sound add nothing.
			Cursor c = pack.rawQuery("SELECT filename FROM PoiPictures UNION SELECT sound FROM PoiContext WHERE sound IS NOT NULL", null);
			while (c.moveToNext()) {
				files.add(c.getString(0));
			}
			c.close();
			pack.close();

			String zipFileName = "track_" + trackId + ".zip";
			File zipFile = new File(dir, zipFileName);
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
			try {
				add(zip, dbFile, "track.db");
				for (String name : files) {
					File file = new File(dir, name);
					// Names whose file is missing from momentsDir are skipped rather than failing
					// the whole pack.
					if (file.isFile()) {
						add(zip, file, name);
					}
				}
			} finally {
				zip.close();
			}
			// The pack database exists only inside the zip as track.db. The zip itself stays in
			// momentsDir under the name stored with the track.
			dbFile.delete();

			// E.g. track 7 posts track_7.zip with track_id=7 in the query.
			HttpPost post = new HttpPost(UPLOAD_URL + "?track_id=" + trackId);
			post.setHeader("Content-Type", "application/zip");
			post.setEntity(new FileEntity(zipFile, "application/zip"));
			HttpResponse response = app.getService(DownloadService.class).execute(post);
			// Any other status leaves uploaded false, and nothing is stored on the track.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The response body, trimmed of surrounding whitespace, is taken as the track's
				// public URL.
				String url = EntityUtils.toString(response.getEntity()).trim();
				momentService.setUploaded(trackId, url, zipFileName);
				track.setUrl(url);
				track.setZipFileName(zipFileName);
				uploaded = true;
			}
		} catch (Exception e) {
			// not packed or not uploaded: the screen says so
		}
		// Reached after success, a non-200 answer or a caught exception alike, so the pack screen
		// is always closed.
		handler.post(new PackDoneRunnable(activity, uploaded));
	}

	/**
	 * Writes one zip entry named name with the file's bytes. The input stream is closed even if
	 * copying fails, and the entry is closed only after a successful copy.
	 */
	private static void add(ZipOutputStream zip, File file, String name) throws java.io.IOException {
		zip.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(file);
		try {
			StreamUtils.copy(in, zip);
		} finally {
			in.close();
		}
		zip.closeEntry();
	}
}
