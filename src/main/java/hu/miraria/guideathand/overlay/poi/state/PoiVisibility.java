package hu.miraria.guideathand.overlay.poi.state;

/**
 * Whether the sights category (PoiNode.ROOT_ID) is switched on, for the POI lists and the map.
 */
public final class PoiVisibility {
    public static boolean rootCategoryEnabled = false;
}
