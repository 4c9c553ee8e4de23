package hu.miraria.guideathand.application;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import hu.miraria.guideathand.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The application: holds the services ({@link #getService(Class)}) and the shared resources and
 * settings ({@link #getSettings()}).
 */
public class GuideAtHandApplication extends Application {
    private static GuideAtHandApplication instance;

    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    private MapResourceCache settings;

    public static GuideAtHandApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns the service of the given class, creating it on first use with its
     * (GuideAtHandApplication), (Context) or no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> type) {
        T service = (T) services.get(type);
        if (service == null) {
            service = createService(type);
            services.put(type, service);
        }
        return service;
    }

    /**
     * Returns the service only if it has been created, else null.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getServiceWOCheck(Class<T> type) {
        return (T) services.get(type);
    }

    private <T> T createService(Class<T> type) {
        try {
            for (Constructor<?> constructor : type.getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                if (params.length == 1 && params[0].isAssignableFrom(GuideAtHandApplication.class)) {
                    return type.cast(constructor.newInstance(this));
                }
            }
            return type.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create service " + type.getName(), e);
        }
    }

    public synchronized MapResourceCache getSettings() {
        if (settings == null) {
            settings = new MapResourceCache(getResources(), this);
        }
        return settings;
    }

    /**
     * Runs on the UI thread: builds the resource cache and returns to the region chosen last.
     */
    public void preInit() {
        getSettings();
        String lastRegion = (String) getService(PreferenceService.class).get("last_region");
        if (lastRegion != null) {
            MapResourceCache.regionId = lastRegion.substring(0, lastRegion.indexOf('_'));
            MapResourceCache.setContentDir(MapResourceCache.appDataDir + "/content/os" + MapResourceCache.regionId + "/");
        }
    }

    /**
     * Runs on a worker thread: creates the working folders and reads the remote settings.
     */
    public void init() {
        new File(getSettings().tempDir).mkdirs();
        new File(getSettings().momentsDir).mkdirs();
        loadRemoteSettings();
    }

    /**
     * Reads the settings file of the content (update type 12) into the settings map.
     */
    public void loadRemoteSettings() {
        File file = new File(MapResourceCache.findContentFile("settings.gh"));
        if (file.exists()) {
            try {
                JSONObject json = new JSONObject(StreamUtils.readToString(new FileInputStream(file)));
                for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                    String key = keys.next();
                    getSettings().settings.put(key, json.getString(key));
                }
            } catch (Exception e) {
                Log.e("GuideAtHandApplication", "Cannot read settings!", e);
            }
        }
    }

    /**
     * Drops every service, so each is created again on next use.
     */
    public synchronized void resetServices() {
        for (Object service : new ArrayList<Object>(services.values())) {
            if (service instanceof AppModule) {
                ((AppModule) service).dispose();
            }
        }
        services.clear();
    }

    /**
     * Frees the services and ends the process.
     */
    public void free() {
        resetServices();
        Process.killProcess(Process.myPid());
    }

    /**
     * Copies the map databases that the current content folder brings (its maps folder) into the
     * offline maps folder, where they are not there yet.
     */
    public void copyMapsDB() {
        File[] maps = new File(MapResourceCache.getContentDir(), "maps").listFiles();
        if (maps != null) {
            for (File map : maps) {
                File copy = new File(MapResourceCache.mapsDir, map.getName());
                if (!copy.exists() || copy.length() != map.length()) {
                    try {
                        StreamUtils.copy(new FileInputStream(map), copy);
                    } catch (Exception e) {
                        Log.e("GuideAtHandApplication", "Cannot copy map " + map, e);
                    }
                }
            }
        }
    }

    public boolean isScreenReaderActive() {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
