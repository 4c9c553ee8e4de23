/*
 * Holds tiles by name and evicts the one with the oldest access time, as ByteArrayCache does.
 * Unlike ByteArrayCache, it recycles the bitmap of any tile it evicts or clears.
 */
package hu.miraria.guideathand.map_module.mapview.tiles;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches loaded tiles.
 */

public final class TileCache {
    private Map<String, TileCacheEntry> entries;
    private final int maxSize = 32;

    public TileCache() {
        this.entries = new HashMap<String, TileCacheEntry>();
    }

    public final Tile get(String name) {
        TileCacheEntry entry = this.entries.get(name);
        if (entry == null) {
            return null;
        } else {
            entry.lastAccess = System.currentTimeMillis();
            return entry.tile;
        }
    }

    public final void clear() {
        for (TileCacheEntry entry : this.entries.values()) {
            // A caller that still holds one of these tiles will draw the placeholder icon
            // afterwards, because recycle nulls the tile's bitmap.
            entry.tile.recycle();
        }
        this.entries.clear();
    }

    public final void put(String name, Tile tile) {
        // Runs only when more than 32 entries are held. The entry least recently read or stored is
        // recycled and removed before the new one goes in.
        if (this.entries.size() > this.maxSize) {
            long oldest = System.currentTimeMillis();
            String oldName = null;
            for (Map.Entry<String, TileCacheEntry> entry : this.entries.entrySet()) {
                if (entry.getValue().lastAccess < oldest) {
                    oldest = entry.getValue().lastAccess;
                    oldName = entry.getKey();
                }
            }
            this.entries.get(oldName).tile.recycle();
            this.entries.remove(oldName);
        }
        this.entries.put(name, new TileCacheEntry(this, tile));
    }
}
