/*
 * Posted to the downloader's handler after each fetched tile. It sets the progress bar to tiles
 * done out of the total and stores the same count for getProgress.
 */
package hu.miraria.guideathand.map_module.offline;

import android.view.View;
import android.widget.ProgressBar;

import hu.miraria.guideathand.R;

final class DownloadProgressUpdater implements Runnable {
	final TileDownloader tileDownloader;

	private final View view;
	private final int total;

	DownloadProgressUpdater(TileDownloader tileDownloader, View view, int total) {
		this.tileDownloader = tileDownloader;
		this.view = view;
		this.total = total;
	}

	@Override
    public final void run() {
        ProgressBar bar = (ProgressBar) view.findViewById(R.maps_panel_list_item.progressbar);
        bar.setMax(total);
        // Tiles done is the total minus the queue length; for example, a total of 10 with 3 still
        // queued gives 7.
        bar.setProgress(total - tileDownloader.queue.size());
        tileDownloader.progress = total - tileDownloader.queue.size();
	}
}
