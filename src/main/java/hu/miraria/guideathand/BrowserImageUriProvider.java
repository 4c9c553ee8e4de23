/*
 * Creates the target URI for a new photo in BrowserActivity: a randomly named JPEG file under the
 * configured moments directory.
 */
package hu.miraria.guideathand;

import android.net.Uri;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.utils.PhotoUriProvider;

import java.io.File;
import java.util.UUID;

/**
 * Provide a URI for a new image file of {@link BrowserActivity}.
 *
 */
final class BrowserImageUriProvider
implements PhotoUriProvider {
	final BrowserActivity activity;


	BrowserImageUriProvider (BrowserActivity activity) {
		this.activity = activity;
	}


	@Override
	public final Uri createUri () {
		// A random UUID name gives each call a distinct file, for example momentsDir/<uuid>.jpg.
		File f = new File (GuideAtHandApplication.getInstance().getSettings().momentsDir + "/" + UUID.randomUUID().toString() + ".jpg");
		// The URI is also stored in the activity's imageUri field, so each call replaces the one
		// stored before.
		this.activity.imageUri = Uri.fromFile(f);
		return this.activity.imageUri;
	}
}
