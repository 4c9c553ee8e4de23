/*
 * Closes the activity's progress dialog. The renderer posts this task to the activity's handler
 * once texture loading ends, and any exception thrown by dismiss is only printed.
 */
package hu.miraria.guideathand.panorama3d_module;

/**
 * Feladat, elrejtjuk a loading dialog boxot.
 */
final class DismissDialogTask implements Runnable {
    final PanoramaRenderer renderer;

    DismissDialogTask(PanoramaRenderer renderer) {
        this.renderer = renderer;
    }

    public final void run() {
        try {
            renderer.activity.progressDialog.dismiss();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
