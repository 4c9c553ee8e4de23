/*
 * Callback that receives the POI nearest to a tap on the interior map overlay.
 */
package hu.miraria.guideathand.map_module.interior_map;

import hu.miraria.guideathand.poi_module.model.ExtraPOI;

public interface PoiClickListener {
	void onPoiSelected(ExtraPOI poi);
}
