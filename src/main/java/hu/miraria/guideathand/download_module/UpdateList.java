package hu.miraria.guideathand.download_module;

/**
 * The reply of the update server: one line for each file to fetch, "url#target#type", where
 * target is the path under the content folder and type the update type code.
 */
public class UpdateList {
    public String[] lines;

    public UpdateList() {
        this(new String[0]);
    }

    public UpdateList(String[] lines) {
        this.lines = lines;
    }
}
