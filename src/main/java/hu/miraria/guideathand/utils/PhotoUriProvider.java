package hu.miraria.guideathand.utils;

import android.net.Uri;

/**
 * Gives the file URI where the camera stores a photo taken from a page.
 */
public interface PhotoUriProvider {

    Uri createUri();
}
