package hu.miraria.guideathand.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import hu.miraria.guideathand.graphics.BitmapImageLoader;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The screens' image loader: decodes the content pictures that lists and pages show.
 */
public class CurrencyFormatter {

	/**
	 * Decodes the image of a file:// URI; throws when the file is missing or holds no image.
	 */
	public Bitmap load(String uri) throws IOException {
		return BitmapImageLoader.load(new FileInputStream(Uri.parse(uri).getPath())).getBitmap();
	}
}
