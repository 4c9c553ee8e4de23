package hu.miraria.guideathand.download_module;

import android.content.DialogInterface;

/**
 * OK of the failed download's dialog: ends the app when the content was mandatory, else returns
 * to the screen that started the download.
 */
final class DownloadErrorDialogListener implements DialogInterface.OnClickListener {
    private final DownloadActivity activity;
    private final boolean mandatory;

    DownloadErrorDialogListener(DownloadActivity activity, boolean mandatory) {
        this.activity = activity;
        this.mandatory = mandatory;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mandatory) {
            System.exit(0);
        }
        activity.finish();
    }
}
