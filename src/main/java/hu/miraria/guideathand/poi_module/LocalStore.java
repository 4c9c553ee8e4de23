/*
 * Keeps a string key/value map for page JavaScript, persisted through PreferenceService under
 * "localStore". The constructor loads the saved map once, reads come from memory, and every set or
 * remove writes the whole map back.
 */
package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;

import java.util.HashMap;

@SuppressWarnings("unchecked")
// All accessed methods will get String parameters
public class LocalStore {
    private PreferenceService storageService;
    private HashMap<String, String> items = new HashMap<String, String>();

    public LocalStore(GuideAtHandApplication application) {
        storageService = application.getService(PreferenceService.class);
        if (storageService.contains("localStore")) {
            // Unchecked cast: the stored value must be a HashMap of strings. With nothing saved,
            // the store starts as an empty map.
            items = (HashMap<String, String>) storageService.get("localStore");
        }
    }

    public String getItem(String param) {
        // Returns null for a key that was never set or has been removed.
        return items.get(param);
    }

    public void removeItem(String param) {
        items.remove(param);
        storageService.put("localStore", items);
    }

    public void setItem(String param, String value) {
        items.put(param, value);
        storageService.put("localStore", items);
    }
}
