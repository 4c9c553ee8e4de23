/*
 * Callback that PanoramaView calls with the id of a tapped slice.
 */
package hu.miraria.guideathand.panorama_module;

public interface PoiSelectListener {

  void onPoiIdSelected(String id);

}
