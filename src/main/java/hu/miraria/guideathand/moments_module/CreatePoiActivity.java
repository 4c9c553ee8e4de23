/*
 * Lets the user create a moment or edit an existing one, with a title, a description, a camera
 * photo and a recorded sound. onSetup attaches the button listeners and, for an edit, loads the
 * stored texts and sound name. poiId is filled lazily by getPoiId, on the first photo or on save,
 * so a moment exists before a picture is attached to it. takePhoto gives the camera a file in the
 * moments folder, onActivityResult records that file as a picture, and showPhoto displays the
 * newest picture. toggleRecording owns the MediaRecorder, and save stops any running recording
 * before storing everything and closing the screen.
 */
package hu.miraria.guideathand.moments_module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.track_module.MomentService;
import hu.miraria.guideathand.utils.ActivityUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Creates a moment at the current position, or edits the one named by the extras
 * {@code modifyPoiData=true}, {@code poi_id}: its title, text, a photo taken with the camera into
 * the moments folder and a recorded sound.
 */
public class CreatePoiActivity extends GAHActivity {
	/**
	 * Request code that onActivityResult checks to pick out the camera's result.
	 */
	static final int TAKE_PHOTO = 1;

	MomentService momentService;
	/** The moment edited; 0 until the first save of a new moment. */
	int poiId;
	/** Photo file the camera writes, null when none is being taken. */
	File photoFile;
	String soundFileName;
	/**
	 * Non-null only while a recording runs; toggleRecording and save test it to decide whether to
	 * stop.
	 */
	MediaRecorder recorder;

	@Override
	protected void onSetup() {
		setContentView(R.layout.create_poi);
		ActivityUtils.initHeader(this);
		GuideAtHandApplication app = GuideAtHandApplication.getInstance();
		momentService = app.getService(MomentService.class);
		LanguageService ls = app.getService(LanguageService.class);
		((TextView) findViewById(R.create_poi.photo_button)).setText(ls.translate("TakePhoto"));
		((TextView) findViewById(R.create_poi.sound_button)).setText(ls.translate("RecordSound"));
		((TextView) findViewById(R.create_poi.save)).setText(ls.translate("Save"));
		((EditText) findViewById(R.create_poi.title)).setHint(ls.translate("Title"));
		((EditText) findViewById(R.create_poi.description)).setHint(ls.translate("Description"));
		findViewById(R.create_poi.photo_button).setOnClickListener(new TakePhotoClickListener(this));
		findViewById(R.create_poi.sound_button).setOnClickListener(new RecordSoundClickListener(this, ls));
		findViewById(R.create_poi.save).setOnClickListener(new SaveMomentClickListener(this));

		Bundle extras = getIntent().getExtras();
		// Without modifyPoiData, poiId stays 0 and the moment is created later by getPoiId.
		if (extras != null && extras.getBoolean("modifyPoiData")) {
			poiId = extras.getInt("poi_id");
			// Index 0 is the title, 1 the description and 2 the sound file name; when null, the
			// fields stay empty but poiId is kept.
			String[] texts = momentService.getMomentTexts(poiId);
			if (texts != null) {
				((EditText) findViewById(R.create_poi.title)).setText(texts[0]);
				((EditText) findViewById(R.create_poi.description)).setText(texts[1]);
				soundFileName = texts[2];
			}
		}
		showPhoto();
	}

	/**
	 * Creates the moment on first need, so a photo can be attached before saving.
	 */
	int getPoiId() {
		// The moment is created with the title as typed so far; save later overwrites it with the
		// final texts.
		if (poiId == 0) {
			poiId = momentService.createMoment(((EditText) findViewById(R.create_poi.title)).getText().toString(), false);
		}
		return poiId;
	}

	void takePhoto() {
		photoFile = new File(GuideAtHandApplication.getInstance().getSettings().momentsDir, UUID.randomUUID().toString() + ".jpg");
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image into photoFile instead of returning it in the result
		// intent.
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the dimensions are read, so no bitmap is allocated; the flag is true for
			// landscape or square, e.g. 1600x1200 gives true.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photoFile.getPath(), options);
			momentService.addPicture(getPoiId(), photoFile.getName(), options.outWidth >= options.outHeight);
			showPhoto();
		}
		// Cleared on every result, cancel included, so a later result cannot pick up a stale file.
		photoFile = null;
	}

	void showPhoto() {
		ImageView photo = (ImageView) findViewById(R.create_poi.photo);
		// A moment that has not been created yet has no pictures to show.
		if (poiId == 0) {
			return;
		}
		List<String> pictures = momentService.getPictures(poiId);
		if (!pictures.isEmpty()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, e.g. 1600x1200 becomes 400x300, to
			// save memory.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(new File(GuideAtHandApplication.getInstance().getSettings().momentsDir,
					pictures.get(pictures.size() - 1)).getPath(), options);
			photo.setImageBitmap(bitmap);
		}
	}

	/**
	 * Starts recording the moment's sound into a new file of the moments folder, or stops it.
	 */
	boolean toggleRecording() {
		// Returns false after a stop and true after a successful start.
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
			return false;
		}
		// Each recording gets a new file name, which replaces any earlier sound name for this
		// moment.
		soundFileName = UUID.randomUUID().toString() + ".3gp";
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(new File(GuideAtHandApplication.getInstance().getSettings().momentsDir, soundFileName).getPath());
		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// On failure the sound name is cleared, so save stores null.
			recorder.release();
			recorder = null;
			soundFileName = null;
			return false;
		}
		return true;
	}

	void save() {
		// Stopping first finishes the sound file before its name is saved.
		if (recorder != null) {
			toggleRecording();
		}
		int id = getPoiId();
		momentService.saveMoment(id, ((EditText) findViewById(R.create_poi.title)).getText().toString(),
				((EditText) findViewById(R.create_poi.description)).getText().toString(), soundFileName);
		finish();
	}
}
