package hu.miraria.guideathand.display.list.item;

import hu.miraria.guideathand.poi_module.model.POI;

/**
 * The POI a visit or a tap on the map selected: the one the info panel shows, whose audio plays
 * when its licence allows.
 */
public final class SelectionState {
	private final POI item;

	public SelectionState(POI item) {
		this.item = item;
	}

	public POI getItem() {
		return item;
	}
}
