package hu.miraria.guideathand.map_module.interior_map;

import java.util.HashMap;
import java.util.Map;

/**
 * An interior map layer.
 *
 */
public final class InteriorLayer {
  /**
   * Holds the provider it was read from. nameId links to translation rows and layerId to tile
   * rows.
   */
  final InteriorMapProvider provider;
  public int nameId;
  public int layerId;
  public Map<String, String> translations;

  /**
   * Constructs an internal map layer with the given attributes.
   * @param provider the provider
   * @param nameId the name id
   * @param layerId the layer id
   */
  public InteriorLayer(InteriorMapProvider provider, int nameId, int layerId) {
    this.provider=provider;
    translations=new HashMap<String, String>();
    this.nameId=nameId;
    this.layerId=layerId;
  }
}
