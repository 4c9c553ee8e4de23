/*
 * Picks the POI list files of the current language from a directory listing: a regular file whose
 * name starts with tourpoi_ and ends with _<language>.gh.
 */
package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the POI list files of the current language: tourpoi_&lt;tour id&gt;_&lt;language&gt;.gh.
 */
final class PoiFileFilter implements FileFilter {

	public final boolean accept(File file) {
		// The language is looked up on every call, so a listing made after a language change finds
		// the new files.
		String language = GuideAtHandApplication.getInstance().getService(LanguageService.class).getLanguage();
		return file.isFile() && file.getName().startsWith("tourpoi_") && file.getName().endsWith("_" + language + ".gh");
	}
}
