/*
 * Shows a reminder message in a dialog each time the activity starts. Before the dialog appears,
 * it cancels the reminder for the POI id taken from the intent through the PoiManager service.
 */
package hu.miraria.guideathand.notify;

import android.app.Activity;
import android.app.AlertDialog;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.poi_module.PoiManager;

public class NotifyActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        String message = (String) getIntent().getExtras().get("message");
        // A missing poiId extra gives 0, and that 0 is still passed to cancelReminder.
        int poiId = getIntent().getIntExtra("poiId", 0);
        GuideAtHandApplication.getInstance().getService(PoiManager.class).cancelReminder(poiId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setNeutralButton("OK", null).show();
    }

}
