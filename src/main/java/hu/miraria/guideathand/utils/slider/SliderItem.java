/*
 * Holds the raw encoded image bytes for one slide.
 */
package hu.miraria.guideathand.utils.slider;

public final class SliderItem {

    public byte[] imageData;

    public SliderItem(byte[] imageData) {
        this.imageData = imageData;
    }
}
