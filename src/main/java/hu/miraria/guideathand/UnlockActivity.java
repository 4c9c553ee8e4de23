/*
 * Activation-code screen. showCode puts a code into the field and checks it with PoiManager. A
 * known code is recorded in the "unlock_codes" preference map, POIs are reset, and a dialog hands
 * the unlocked POI id to UnlockPoiDialogListener. An unknown code shows a progress dialog and
 * passes the work to UnlockDownloadRunnable on a new thread. onSetup labels the buttons, wires the
 * cancel and submit listeners, and applies any code passed in the intent.
 */
package hu.miraria.guideathand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.utils.LicenseChecker;
import hu.miraria.guideathand.utils.Logger;

import java.util.HashMap;

/**
 * Tartalom felszabaditas nezet.
 */
public class UnlockActivity extends GAHActivity {


    Logger logger = new Logger(UnlockActivity.class.getName());
    /**
     * Created with the activity, on the thread that constructs it.
     */
    Handler handler = new Handler();

    final void showCode(String code) {
        ((EditText)this.findViewById(R.unlock.code)).setText(code);
        GuideAtHandApplication app = (GuideAtHandApplication)this.getApplication();
        PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
        final LanguageService languageService = GuideAtHandApplication.getInstance().getService(LanguageService.class);
        DownloadService downloadService = GuideAtHandApplication.getInstance().getService(DownloadService.class);
        LicenseChecker licenseChecker = GuideAtHandApplication.getInstance().getService(LicenseChecker.class);
        if( poiManager.hasUnlockCode(code) ) {
            PreferenceService prefs = GuideAtHandApplication.getInstance().getService(PreferenceService.class);
            // Starts from an empty map when nothing is stored. Each code maps to true, so applying
            // the same code again only rewrites its entry; the whole map is saved back.
            HashMap removedCodes = (HashMap)prefs.getOrDefault("unlock_codes", new HashMap());
            removedCodes.put(code, true);
            prefs.put("unlock_codes", removedCodes);
            poiManager.reset();
            // The POI id is looked up after the reset.
            final int poiid = poiManager.getUnlockPoiId(code);
            // Logs the code and its POI id, e.g. "ABC - 42".
            Log.i("unlock", code + " - " + poiid);
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(languageService.translate("ValidKeyTitle"))
                    .setPositiveButton(languageService.translate("OK"), new UnlockPoiDialogListener(this, poiid))
                    .show();
        } else {
            // This method only shows the dialog; it is passed to the runnable, and nothing here
            // dismisses it.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(languageService.translate("Unlock"));
            pd.show();
            // The check runs on a new thread, not on the UI thread.
            new Thread(new UnlockDownloadRunnable(this, licenseChecker, code, downloadService, app, pd, languageService)).start();
        }
    }

    @Override
    protected final void onSetup() {
        this.setContentView(R.layout.unlock);
        GuideAtHandApplication app = (GuideAtHandApplication)this.getApplication();
        final LanguageService languageService = app.getService(LanguageService.class);
        PreferenceService pService = app.getService(PreferenceService.class);

        ((Button)this.findViewById(R.unlock.ok)).setText(languageService.translate("Unlock"));
        ((Button)this.findViewById(R.unlock.cancel)).setText(languageService.translate("Cancel"));
        ((TextView)this.findViewById(R.unlock.title)).setText(languageService.translate("ActivationCode"));

        // Cancel goes to UnlockCodeListener with the preference service and the application; OK
        // goes to UnlockSubmitListener.
        this.findViewById(R.unlock.cancel).setOnClickListener(new UnlockCodeListener(this, pService, app));
        this.findViewById(R.unlock.ok).setOnClickListener(new UnlockSubmitListener(this));


        Intent it = this.getIntent();
        // A code passed in the intent is applied immediately. Otherwise the hint dialog appears
        // only when regionId is "150".
        if( it.hasExtra("code") ) {
            // A code from the intent goes through the same path as a typed one.
            final String code = it.getStringExtra("code");
            this.showCode(code);
        } else if( "150".equals(MapResourceCache.regionId) ) {
            AlertDialog d = new AlertDialog.Builder(this)
                    .setMessage(languageService.translate("ActivationCodeAlertMessage"))
                    .setPositiveButton(languageService.translate("OK"), null)
                    .create();
            d.show();
        }

    }
}
