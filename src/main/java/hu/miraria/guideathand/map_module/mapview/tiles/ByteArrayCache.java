/*
 * Keeps byte arrays by name and refreshes an entry's time on each get. When the cache grows too
 * large, the entry with the oldest access time is evicted.
 */
package hu.miraria.guideathand.map_module.mapview.tiles;

import java.util.HashMap;
import java.util.Map;

public final class ByteArrayCache {
    private Map<String, ByteArrayCacheEntry> entries;
    private final int maxSize = 32;

    public ByteArrayCache() {
        this.entries = new HashMap<String, ByteArrayCacheEntry>();
    }

    public final void clear() {
        this.entries.clear();
    }

    public final void put(String name, byte[] data) {
        // Eviction runs only when more than 32 entries are already held, so the map reaches 33
        // entries before the first one is dropped. Putting a name that already exists replaces its
        // entry with one carrying a fresh time.
        if (this.entries.size() > this.maxSize) {
            long oldest = System.currentTimeMillis();
            String oldName = null;
            for (Map.Entry<String, ByteArrayCacheEntry> entry : this.entries.entrySet()) {
                if (entry.getValue().lastAccess < oldest) {
                    oldest = entry.getValue().lastAccess;
                    oldName = entry.getKey();
                }
            }
            this.entries.remove(oldName);
        }
        this.entries.put(name, new ByteArrayCacheEntry(this, data));
    }

    public final byte[] get(String name) {
        ByteArrayCacheEntry entry = this.entries.get(name);
        if (entry == null) {
            return null;
        } else {
            entry.lastAccess = System.currentTimeMillis();
            // Returns the stored array itself, not a copy.
            return entry.data;
        }
    }
}
