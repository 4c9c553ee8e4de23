package hu.miraria.guideathand.panorama_module;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.poi_module.model.POI;

/**
 * A slice's POI id is a string that must parse as an integer. A parse or lookup failure is only
 * logged, so the tap does nothing.
 */
final class PoiOpenListener implements PoiSelectListener {

  final PanoramaActivity activity;

  PoiOpenListener(final PanoramaActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPoiIdSelected(final String poiId) {
    try {
      POI poi = GuideAtHandApplication.getInstance()
          .getService(PoiManager.class)
          .getPoiById(Integer.parseInt(poiId));
      // DETACHED until POIViewActivity, which it opens, is in the build (issue 5):
      // POIViewActivity.openPoi(poi, activity);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
