package hu.miraria.guideathand;

import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.StreamUtils;

import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The regions whose content the app can show, from the content file regions.gh (a JSON array of
 * regions: "id", "languages", localized "name" and "description", "image_map"); a tap opens the
 * region's page.
 */
public class GlobalActivity extends GAHActivity {

    /**
     * The region's text of the key in the current language, e.g. "name": {"en": .., "hu": ..},
     * or in the region's first language when it has none in the current one.
     */
    public static String getLocalizedString(JSONObject item, String key) {
        JSONObject texts = item.optJSONObject(key);
        String lang = GuideAtHandApplication.getInstance().getService(LanguageService.class).getLanguage();
        if (texts.has(lang)) {
            return texts.optString(lang);
        }
        return texts.optString(item.optJSONArray("languages").optString(0));
    }

    @Override
    protected void onSetup() {
        setContentView(R.layout.global);
        ActivityUtils.initHeader(this);
        LinearLayout list = (LinearLayout) findViewById(R.global.regions);
        try {
            JSONArray regions = new JSONArray(StreamUtils.readToString(
                    new FileInputStream(MapResourceCache.findContentFile("regions.gh"))));
            for (int i = 0; i < regions.length(); i++) {
                JSONObject region = regions.getJSONObject(i);
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.region_item, list, false);
                row.setText(getLocalizedString(region, "name"));
                row.setOnClickListener(new RegionClickListener(this, region));
                list.addView(row);
            }
        } catch (Exception e) {
            Log.e("GlobalActivity", "Cannot read the regions!", e);
        }
    }
}
