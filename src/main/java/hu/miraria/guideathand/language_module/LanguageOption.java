package hu.miraria.guideathand.language_module;

import hu.miraria.guideathand.application.MapResourceCache;

/**
 * One language of the content: its code, its own name and its flag image.
 */
public class LanguageOption {
    private final String code;
    private final String name;

    public LanguageOption(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getFlagPath() {
        return MapResourceCache.findContentFile("lang_" + code + ".gh");
    }
}
