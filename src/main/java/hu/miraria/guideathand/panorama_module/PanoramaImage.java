/*
 * One picture's place in the strip: file, scale, scaled width, start offset and the id reported on
 * tap.
 */
package hu.miraria.guideathand.panorama_module;

final class PanoramaImage {

  public String poiId;
  public float scale;
  public float width;
  public String path;
  public float offsetX;
  final PanoramaView panoramaView;

  PanoramaImage(final PanoramaView panoramaView) {
    this.panoramaView = panoramaView;
  }

}
