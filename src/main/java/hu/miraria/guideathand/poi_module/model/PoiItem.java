/*
 * Contract for an entry that exposes its POI, an availability flag and a reset operation.
 */
package hu.miraria.guideathand.poi_module.model;

public interface PoiItem {
	public boolean isAvailable();
	public void setAvailable(boolean available);
	public void reset();
	public POI getPoi();
}
