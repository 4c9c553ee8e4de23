package hu.miraria.guideathand.download_module;

/**
 * Tells {@link DownloadActivity} on the UI thread how its download ended.
 */
final class DownloadDoneRunnable implements Runnable {
    private final DownloadActivity activity;
    private final boolean succeeded;

    DownloadDoneRunnable(DownloadActivity activity, boolean succeeded) {
        this.activity = activity;
        this.succeeded = succeeded;
    }

    @Override
    public void run() {
        if (succeeded) {
            activity.onDownloadDone();
        } else {
            activity.onDownloadFailed();
        }
    }
}
