/*
 * One cached byte array together with the time it was created or last read, which ByteArrayCache
 * compares to choose evictions.
 */
package hu.miraria.guideathand.map_module.mapview.tiles;

final class ByteArrayCacheEntry {
    public byte[] data;
    public long lastAccess;
    final ByteArrayCache owner;

    public ByteArrayCacheEntry(ByteArrayCache owner, byte[] data) {
        this.owner = owner;
        this.data = data;
        this.lastAccess = System.currentTimeMillis();
    }
}
