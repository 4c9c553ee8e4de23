/*
 * Loads the whole map once in the constructor and writes it back after each put or remove. Every
 * public accessor is synchronized on the instance, so threads share one consistent map.
 */
package hu.miraria.guideathand.application;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Persistent key-value store of serializable values. The whole map is written to one file under
 * {@link MapResourceCache#persistentStoreDir} on every change, so a new instance, even one made
 * without the application object, reads the same values.
 */
public class PreferenceService implements AppModule {
    /**
     * The path is fixed when the class loads, from persistentStoreDir as it is at that moment.
     */
    private static final File storeFile = new File(MapResourceCache.persistentStoreDir, "preferences");

    private HashMap<String, Object> values = new HashMap<String, Object>();

    @SuppressWarnings("unchecked")
    public PreferenceService() {
        if (storeFile.exists()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(storeFile));
                // A missing or unreadable file leaves the empty map, so every key reads as absent.
                values = (HashMap<String, Object>) in.readObject();
                in.close();
            } catch (Exception e) {
                Log.e("PreferenceService", "Cannot read preferences!", e);
            }
        }
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized Object getOrDefault(String key, Object defaultValue) {
        // This tests containsKey rather than null, so a key stored with a null value returns null,
        // not the default.
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }

    /**
     * False when the key is absent.
     */
    public synchronized boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
        // Each put rewrites the whole file, so a series of puts costs one full write each. A
        // failed write is only logged, and the value stays in memory.
        save();
    }

    public synchronized void remove(String key) {
        values.remove(key);
        save();
    }

    private void save() {
        try {
            storeFile.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(storeFile));
            out.writeObject(values);
            out.close();
        } catch (Exception e) {
            Log.e("PreferenceService", "Cannot save preferences!", e);
        }
    }

    @Override
    public void dispose() {
    }
}
