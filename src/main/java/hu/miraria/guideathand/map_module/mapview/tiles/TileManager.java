/*
 * Supplies tiles by column, row and zoom. getTile looks in a TileCache first; on a miss it asks
 * each disk provider in list order and wraps the first bitmap found in a Tile. The max methods
 * report the largest value any provider gives. clearCache empties both the tile cache and each
 * provider's own cache.
 */
package hu.miraria.guideathand.map_module.mapview.tiles;

import android.graphics.Bitmap;

import hu.miraria.guideathand.map_module.mapview.overlay.OverlayGroup;
import hu.miraria.guideathand.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the tile sets.
 */
public final class TileManager {
    /**
     * The caller's list, used as given; its order sets the lookup priority.
     */
    private List<DiskTileProvider> providers;
    private List<OverlayGroup> overlays;
    private Logger logger;
    private TileCache tileCache;

    public TileManager(List<DiskTileProvider> providerList) {
        logger = new Logger(getClass().getName());
        overlays = new ArrayList<OverlayGroup>();
        tileCache = new TileCache();
        this.providers = providerList;
    }

    private Tile generateTile(long tileX, long tileY, int zoomLevel) {

        long time = System.currentTimeMillis();

        Bitmap b = null;

        // The first provider that returns a bitmap wins, and later providers are not asked.
        for (DiskTileProvider provider : this.providers) {
            b = provider.getTile(tileX, tileY, zoomLevel);
            if (b != null) {
                break;
            }
        }
        if (b == null) {
            return null;
        } else {
            Tile tile = new Tile(tileX, tileY, zoomLevel, b);
            logger.log("Tile (col: " + tileX + ", row: " + tileY + ") generation time: "
                + (System.currentTimeMillis() - time) + " ms");
            return tile;
        }
    }

    public final int getMaxWidth(int tileZoomLevel) {
        // With no providers the result is 0. Example: providers reporting 4 and 8 columns give 8.
        int maxWidth = 0;
        for (DiskTileProvider t : this.providers) {
            if (t.getTileCountX(tileZoomLevel) > maxWidth) {
                maxWidth = t.getTileCountX(tileZoomLevel);
            }
        }
        return maxWidth;
    }

    public final Tile getTile(long tileX, long tileY, int zoom) {
        String key = tileX + "_" + tileY + "_" + zoom;
        Tile tile = tileCache.get(key);
        if (tile == null) {
            tile = generateTile(tileX, tileY, zoom);
            if (tile == null) {
                // A tile that no provider has is cached as a placeholder without a bitmap. It is
                // not looked up again until it is evicted or the cache is cleared.
                tile = new Tile(tileX, tileY, zoom, null);
            }
            tileCache.put(key, tile);
        }
        return tile;
    }

    public final void clearCache() {
        this.tileCache.clear();
        for (DiskTileProvider provider : this.providers) {
            provider.clearCache();
        }
    }

    public final int getMaxZoom() {
        int maxZoom = 0;
        for (DiskTileProvider t : this.providers) {
            if (t.getMaxZoom() > maxZoom) {
                maxZoom = t.getMaxZoom();
            }
        }
        return maxZoom;
    }

    public final int getMaxHeight(int zoom) {
        int maxHeight = 0;
        for (DiskTileProvider t : this.providers) {
            if (t.getTileCountY(zoom) > maxHeight) {
                maxHeight = t.getTileCountY(zoom);
            }
        }
        return maxHeight;
    }

}
