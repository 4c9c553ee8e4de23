package hu.miraria.guideathand.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * A gson object read like an org.json one: get* throws for a missing key, opt* returns the
 * fallback for a missing or null value.
 */
public class JsonWrapper {
    private final JsonObject object;

    public JsonWrapper(JsonObject object) {
        this.object = object;
    }

    public String getString(String key) {
        return get(key).getAsString();
    }

    public String optString(String key, String fallback) {
        JsonElement value = opt(key);
        return value == null ? fallback : value.getAsString();
    }

    public int getInt(String key) {
        return get(key).getAsInt();
    }

    public int optInt(String key, int fallback) {
        JsonElement value = opt(key);
        return value == null ? fallback : value.getAsInt();
    }

    public double getDouble(String key) {
        return get(key).getAsDouble();
    }

    /**
     * NaN for a missing value.
     */
    public double optDouble(String key) {
        JsonElement value = opt(key);
        return value == null ? Double.NaN : value.getAsDouble();
    }

    public JsonArrayWrapper getArray(String key) {
        return new JsonArrayWrapper(get(key).getAsJsonArray());
    }

    /**
     * Null when the value is missing or not an array.
     */
    public JsonArrayWrapper optArray(String key) {
        JsonElement value = opt(key);
        return value != null && value.isJsonArray() ? new JsonArrayWrapper(value.getAsJsonArray()) : null;
    }

    private JsonElement get(String key) {
        JsonElement value = opt(key);
        if (value == null) {
            throw new JsonParseException("No value for " + key);
        }
        return value;
    }

    private JsonElement opt(String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
