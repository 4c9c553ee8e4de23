/*
 * One cached tile with the time it was stored or last read, which TileCache uses to pick
 * evictions.
 */
package hu.miraria.guideathand.map_module.mapview.tiles;

final class TileCacheEntry {
    public Tile tile;
    public long lastAccess;
    final TileCache owner;

    public TileCacheEntry(TileCache owner, Tile tile) {
        this.owner = owner;
        this.tile = tile;
        this.lastAccess = System.currentTimeMillis();
    }
}
