package hu.miraria.guideathand.track_module.model;

/**
 * One recorded journey: a Track row of the moments database with its title (TrackContext), and
 * once uploaded its URL and zip file name.
 */
public class Track {
	private int id;
	private String title;
	private String url;
	private String zipFileName;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Null while the track has not been uploaded.
	 */
	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getZipFileName() {
		return zipFileName;
	}

	public final void setZipFileName(String zipFileName) {
		this.zipFileName = zipFileName;
	}
}
