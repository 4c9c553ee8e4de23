/*
 * Shows the description page of one downloadable region and starts opening it. onSetup parses the
 * region JSON passed in the "item" extra and picks the display language: the current one if the
 * region offers it, otherwise the region's first. It then fills the title, map image, description,
 * the Start/Download label and a row of language flags. The download button goes through
 * GlobalDescriptionClickListener to openRegion. Each flag gets a LanguageClickListener that shares
 * this activity's drawables map, so a flag click can restyle every flag and refresh the texts.
 */
package hu.miraria.guideathand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.language_module.SelectLanguageActivity;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Egy letoltheto anyag informacio oldala
 */
public class GlobalDescriptionActivity extends GAHActivity {

    /**
     * Akkor hivodik meg, ha erre az elemre kattintott letoltesre.
     */
    public static void openRegion(Activity activity, String regionID, String languageCode) {
        // The POI manager is reset and the language set before the static MapResourceCache fields
        // are pointed at the region. For regionID "12", the content directory becomes appDataDir +
        // "/content/os12/" and its "screens/" subdirectory is created.
        PreferenceService prefs = GuideAtHandApplication.getInstance().getService(PreferenceService.class);
        LanguageService languageService = GuideAtHandApplication.getInstance().getService(LanguageService.class);
        PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
        poiManager.reset();
        languageService.setLanguage(languageCode);
        MapResourceCache.regionId = regionID;
        MapResourceCache.setContentDir(MapResourceCache.appDataDir + "/content/os" + regionID + "/");
        MapResourceCache.createDirectory(MapResourceCache.appDataDir + "/content/os" + regionID + "/screens/");
        // Runs only after regionId and the content directory have been set.
        GuideAtHandApplication.getInstance().copyMapsDB();
        // The stored value joins the region and the language read back from the service, e.g.
        // "12_en".
        prefs.put("last_region", regionID + "_" + languageService.getLanguage());
        SelectLanguageActivity.start(activity, languageCode);
    }

    @Override
    protected final void onSetup() {
        this.setContentView(R.layout.global_description);
        ActivityUtils.initHeader(this);

        // Any exception in the block is logged by the outer catch and ends setup early, leaving
        // the views filled so far. Examples are a missing "item" extra or a missing "id" or
        // "languages" key.
        try {
            Intent intent = this.getIntent();
            // The extra must be a JSON object string with an "id", a "languages" array, and the
            // name and description read through getLocalizedString.
            JSONObject item = new JSONObject(intent.getStringExtra("item"));
            final String regionID = item.getString("id");
            final LanguageService languageService = GuideAtHandApplication.getInstance().getService(LanguageService.class);
            final String defLang = languageService.getLanguage();
            JSONArray languages = item.getJSONArray("languages");
            // The listener reads the language when clicked, not now, so a flag chosen later is the
            // one used.
            findViewById(R.global_description.download).setOnClickListener(
                    new GlobalDescriptionClickListener(this, regionID, languageService)
            );

            String lang = null;
            boolean langOk = false;
            // Example: current language "de" with languages ["hu","en"] leaves langOk false, so
            // lang becomes "hu". An empty array makes getString(0) throw, and the outer catch
            // handles it.
            for( int i = 0 ; i < languages.length() ; i++ ) {
                if (languages.getString(i).equals(defLang)) {
                    langOk = true;
                }
            }

            if( !langOk ) {
                lang = languages.getString(0);
            } else {
                lang = defLang;
            }
            final PreferenceService prefs = GuideAtHandApplication.getInstance().getService(PreferenceService.class);
            // The language is set before the title, description and prefid below are built.
            languageService.setLanguage(lang);
            String itemname = GlobalActivity.getLocalizedString(item, "name");
            ((TextView)findViewById(R.global_description.title)).setText(itemname);

            try {
                // optString yields an empty string when "image_map" is absent, so only ".gh" is
                // looked up. Image failures are caught here and do not stop the rest of the setup.
                String imagemap = item.optString("image_map");
                imagemap += ".gh";
                ((ImageView)findViewById(R.global_description.map)).setImageBitmap(BitmapFactory.decodeFile(MapResourceCache.findContentFile(imagemap)));
            } catch(Exception e) {
                Log.e("GlobalDescription", "Cannot set image!", e);
            }

            String descr = GlobalActivity.getLocalizedString(item, "description");
            ((TextView)findViewById(R.global_description.description)).setText(descr);

            // Example key: "was_first_run_12_hu". True labels the button "Start", otherwise
            // "Download". LanguageClickListener builds the same key.
            final String prefid = "was_first_run_" + regionID + "_" + languageService.getLanguage();


            if( prefs.getBoolean(prefid) ) {
                ((TextView)findViewById(R.global_description.download_text)).setText(languageService.translate("Start"));
            } else {
                ((TextView)findViewById(R.global_description.download_text)).setText(languageService.translate("Download"));
            }


            // Maps each language code to its flag drawable. Every LanguageClickListener gets this
            // same map.
            final Map drawables = new HashMap();

            // Converts the 40-unit flag size to pixels; a density of 2.0 gives 80x80.
            float density = this.getResources().getDisplayMetrics().density;



            // With fewer than two languages the panel is hidden, but flags are still added to it
            // below.
            if( languages.length() < 2 ) {
                findViewById(R.global_description.langs_panel).setVisibility(View.GONE);
            }

            for( int i = 0 ; i < languages.length() ; i++ ) {
                final String language = languages.getString(i);
                final ImageView imageV = new ImageView(this);
                BitmapDrawable drawable = new BitmapDrawable(getResources(),
                        BitmapFactory.decodeFile(MapResourceCache.findContentFile("/lang_" + language + ".gh")));
                // The current language's flag is drawn opaque (255), the others at half alpha
                // (128).
                if( language.equals(languageService.getLanguage()) ) {
                    drawable.setAlpha(255);
                } else {
                    drawable.setAlpha(128);
                }

                imageV.setImageDrawable(drawable);
                ((ViewGroup)findViewById(R.global_description.langs)).addView(imageV, new LinearLayout.LayoutParams((int)(40*density), (int)(40*density)));
                drawables.put(language, drawable);
                // The map is still being filled when this listener is created, but it holds every
                // flag by the time the loop finishes.
                imageV.setOnClickListener(new LanguageClickListener(this, drawables, language, regionID, item));
            }
        } catch( Exception e ) {
            Log.e("GlobalDescription", "Cannot setup activity!", e);
        }
    }
}
