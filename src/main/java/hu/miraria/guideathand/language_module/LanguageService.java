package hu.miraria.guideathand.language_module;

import android.util.Log;

import hu.miraria.guideathand.application.AppModule;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The current language and the UI texts of the content: the languages are listed in
 * languages.gh, the texts of each language are in texts_&lt;code&gt;.gh.
 */
public class LanguageService implements AppModule {
    private String language;
    private Map<String, String> texts = new HashMap<String, String>();

    public String getLanguage() {
        return language;
    }

    /**
     * Switches the language and loads its texts from the content folder.
     */
    public synchronized void setLanguage(String code) {
        language = code;
        texts = new HashMap<String, String>();
        File file = new File(MapResourceCache.findContentFile("texts_" + code + ".gh"));
        if (file.exists()) {
            try {
                JSONObject json = new JSONObject(StreamUtils.readToString(new FileInputStream(file)));
                for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                    String key = keys.next();
                    texts.put(key, json.getString(key));
                }
            } catch (Exception e) {
                Log.e("LanguageService", "Cannot read texts of " + code, e);
            }
        }
    }

    /**
     * The languages that the downloaded content offers; empty before the list is downloaded.
     */
    public List<LanguageOption> getLanguages() {
        List<LanguageOption> languages = new ArrayList<LanguageOption>();
        File file = new File(MapResourceCache.findContentFile("languages.gh"));
        if (file.exists()) {
            try {
                JSONArray json = new JSONArray(StreamUtils.readToString(new FileInputStream(file)));
                for (int i = 0; i < json.length(); i++) {
                    JSONObject item = json.getJSONObject(i);
                    languages.add(new LanguageOption(item.getString("code"), item.getString("name")));
                }
            } catch (Exception e) {
                Log.e("LanguageService", "Cannot read the languages!", e);
            }
        }
        return languages;
    }

    /**
     * The text of the key in the current language; the key itself when the content has none.
     */
    public synchronized String translate(String key) {
        String text = texts.get(key);
        return text != null ? text : key;
    }

    /**
     * The content file of the current language, e.g. extra_pois_en.gh for "extra_pois".
     */
    public String getFilePath(String base) {
        return MapResourceCache.findContentFile(base + "_" + language + ".gh");
    }

    /**
     * The default content file of the current language, e.g. tour_5_default_en.gh for "tour_5".
     */
    public String getContentPath(String base) {
        return MapResourceCache.findContentFile(base + "_default_" + language + ".gh");
    }

    @Override
    public void dispose() {
    }
}
