package hu.miraria.guideathand.map_module.offline;

import java.util.List;

/**
 * An offline map: its id, its name, the tile database it comes in (null for tiles downloaded into
 * the maps folder) and its tile ranges.
 */
public final class OfflineMap {
	private final String id;
	private final String name;
	final String path;
	private final List<TileRange> tileRanges;

	OfflineMap(String id, String name, String path, List<TileRange> tileRanges) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.tileRanges = tileRanges;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Iterable<TileRange> getTileRanges() {
		return tileRanges;
	}
}
