/*
 * Opens the app's market page with an ACTION_VIEW intent, then ends the process.
 */
package hu.miraria.guideathand;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog listener of {@link MainActivity} which opens the app's market page and exits.
 *
 */
final class MarketDialogListener implements DialogInterface.OnClickListener {
	final MainActivity mainActivity;

	MarketDialogListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The splash is marked done before leaving.
		SplashActivity.splashDone = true;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=hu.miraria.guideathand"));
		this.mainActivity.startActivity(intent);
		// The process exits right after startActivity returns, so no further code of this app
		// runs.
		System.exit(0);
	}
}
