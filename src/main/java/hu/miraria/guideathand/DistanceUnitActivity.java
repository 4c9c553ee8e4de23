/*
 * Shows two check boxes for the distance unit and keeps them in step with the "distance_unit"
 * preference. The stored value picks which box starts checked. Each box gets a checked-change
 * listener and a click listener, and each listener receives the screen and the PreferenceService
 * to act on the user's choice.
 */
package hu.miraria.guideathand;

import android.widget.CheckBox;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.ActivityUtils;

/**
 * Choice of the unit that distances are shown in: kilometres or miles ("distance_unit").
 */
public class DistanceUnitActivity extends GAHActivity {

    @Override
    protected void onSetup() {
        setContentView(R.layout.distance_unit);
        ActivityUtils.initHeader(this);
        GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
        PreferenceService prefs = app.getService(PreferenceService.class);
        LanguageService languageService = app.getService(LanguageService.class);
        CheckBox km = (CheckBox) findViewById(R.distance_unit.km);
        CheckBox mile = (CheckBox) findViewById(R.distance_unit.mile);
        km.setText(languageService.translate("Kilometres"));
        mile.setText(languageService.translate("Miles"));
        // Only the exact value "mile" selects miles, so an absent value, such as null on a first
        // run, shows kilometres checked.
        boolean miles = "mile".equals(prefs.get("distance_unit"));
        km.setChecked(!miles);
        mile.setChecked(miles);
        km.setOnCheckedChangeListener(new KmCheckedListener(this, prefs));
        km.setOnClickListener(new KmClickListener(this, prefs));
        mile.setOnCheckedChangeListener(new MileCheckedListener(this, prefs));
        mile.setOnClickListener(new MileClickListener(this, prefs));
    }
}
