/*
 * Adds a file name and a landscape flag to the POI picture data through plain final accessors,
 * with no checks on either value.
 */
package hu.miraria.guideathand.moments_module.model;

import hu.miraria.guideathand.poi_module.model.POIPicture;

/**
 * A POIPicture kiterjesztese fajlnevvel es tajolassal.
 */
public class MomentPicture extends POIPicture {
    private static final long serialVersionUID = -7042758092935398225L;

    private String fileName;

    /**
     * Defaults to false until setLandscape is called.
     */
    private boolean landscape;

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public final void setLandscape(final boolean landscape) {
        this.landscape = landscape;
    }

    public final boolean isLandscape() {
        return landscape;
    }
}
