/*
 * Opens the QR capture screen from the map, requesting a garbage collection first.
 * FLAG_ACTIVITY_CLEAR_TOP reuses a capture activity already in the task and closes any activities
 * stacked above it.
 */
package hu.miraria.guideathand.map_module.interior_map;

import android.content.Intent;
import android.view.View;

import com.jwetherell.quick_response_code.CaptureActivity;

final class QrScanClickListener implements View.OnClickListener {
	final InteriorMapActivity activity;

	QrScanClickListener(InteriorMapActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(View v) {
		System.gc();
		Intent qrIntent = new Intent(activity, CaptureActivity.class);
		qrIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(qrIntent);
	}
}
