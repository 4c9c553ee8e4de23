package hu.miraria.guideathand.utils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The screens' image loader ({@code GAHActivity.imageLoader}): reads the bytes of a content
 * image given as a {@code file://} URI, for {@link BitmapDecoder#decode(byte[], boolean)}.
 */
public class ImageLoader {
	public byte[] load(String uri) throws IOException {
		String path = uri.startsWith("file://") ? uri.substring(7) : uri;
		return StreamUtils.readAll(new FileInputStream(path));
	}
}
