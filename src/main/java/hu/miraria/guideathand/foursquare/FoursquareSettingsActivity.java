/*
 * Edits the Foursquare preferences kept in PreferenceService: photo quality under "fsq_img_qty",
 * maximum photo count under "fsq_max_imgs" and maximum place count under "fsq_max_places". Each
 * control is first set from the stored value or its default and then given its listener. The radio
 * buttons are checked before their listeners are attached, so the initial check does not reach
 * them. PhotoLoader reads the first two keys when it fetches venue photos.
 */
package hu.miraria.guideathand.foursquare;

import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class FoursquareSettingsActivity extends GAHActivity {

	@Override
	protected final void onSetup() {
		setContentView(R.layout.foursquare_settings);
		ActivityUtils.initHeader(this);
		GuideAtHandApplication app = GuideAtHandApplication.getInstance();
		PreferenceService preferenceService = app.getService(PreferenceService.class);
		// Quality values are "low", "med" or "high"; any other stored string, like the default,
		// checks the high button.
		String imgQty = (String)preferenceService.getOrDefault("fsq_img_qty", "high");
		if ("low".equals(imgQty)) {
			((RadioButton)findViewById(R.foursquare_settings.img_low)).setChecked(true);
		} else if ("med".equals(imgQty)) {
			((RadioButton)findViewById(R.foursquare_settings.img_medium)).setChecked(true);
		} else {
			((RadioButton)findViewById(R.foursquare_settings.img_high)).setChecked(true);
		}
		
		((RadioButton)findViewById(R.foursquare_settings.img_low)).setOnCheckedChangeListener(new ImageQualityLowListener(this, preferenceService));
		((RadioButton)findViewById(R.foursquare_settings.img_medium)).setOnCheckedChangeListener(new ImageQualityMedListener(this, preferenceService));
		((RadioButton)findViewById(R.foursquare_settings.img_high)).setOnCheckedChangeListener(new ImageQualityHighListener(this, preferenceService));
		List<String> imgQtyList = new ArrayList<String>();
		// Offers 0 to 20 photos. The spinner position equals the count, so setSelection can take
		// the stored number directly.
		for (int i = 0; i < 21; i++) {
			imgQtyList.add(Integer.toString(i));
		}
		ArrayAdapter<String> imgAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, imgQtyList);
		imgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner)findViewById(R.foursquare_settings.max_imgs)).setAdapter(imgAdapter);
		// Default 3. The stored value must be an Integer from 0 to 20, since it is used as a
		// spinner position.
		int maxImgs = (Integer)preferenceService.getOrDefault("fsq_max_imgs", 3);
		((Spinner)findViewById(R.foursquare_settings.max_imgs)).setSelection(maxImgs);
		((Spinner)findViewById(R.foursquare_settings.max_imgs)).setOnItemSelectedListener(new MaxImagesSelectedListener(this, preferenceService));
		List<String> placeList = new ArrayList<String>();
		// Offers 0 to 50 places, again with each position equal to its value.
		for (int i = 0; i < 51; i++) {
			placeList.add(Integer.toString(i));
		}
		ArrayAdapter<String> placesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, placeList);
		placesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner)findViewById(R.foursquare_settings.max_places)).setAdapter(placesAdapter);
		// Default 10, also used directly as the spinner position, so it must lie from 0 to 50.
		int maxPlaces = (Integer)preferenceService.getOrDefault("fsq_max_places", 10);
		((Spinner)findViewById(R.foursquare_settings.max_places)).setSelection(maxPlaces);
		((Spinner)findViewById(R.foursquare_settings.max_places)).setOnItemSelectedListener(new MaxPlacesSelectedListener(this, preferenceService));
	}
}
