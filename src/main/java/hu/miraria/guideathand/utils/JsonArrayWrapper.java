package hu.miraria.guideathand.utils;

import com.google.gson.JsonArray;

/**
 * A gson array read like an org.json one (see {@link JsonWrapper}).
 */
public class JsonArrayWrapper {
    private final JsonArray array;

    public JsonArrayWrapper(JsonArray array) {
        this.array = array;
    }

    public int length() {
        return array.size();
    }

    public int getInt(int index) {
        return array.get(index).getAsInt();
    }

    public String getString(int index) {
        return array.get(index).getAsString();
    }

    public JsonWrapper getObject(int index) {
        return new JsonWrapper(array.get(index).getAsJsonObject());
    }

    /**
     * Appends the text to the array.
     */
    public void put(String value) {
        array.add(value);
    }
}
