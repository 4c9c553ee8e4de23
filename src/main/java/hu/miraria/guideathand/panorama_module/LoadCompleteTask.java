/*
 * Runs on the view's handler once loading ends: it closes the progress dialog, requests a redraw
 * and starts sensor updates for the strip.
 */
package hu.miraria.guideathand.panorama_module;

import android.app.ProgressDialog;

final class LoadCompleteTask implements Runnable {

  final PictureLoader loader;
  private final ProgressDialog dialog;

  LoadCompleteTask(final PictureLoader loader, final ProgressDialog dialog) {
    this.loader = loader;
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    dialog.dismiss();
    loader.view.invalidate();
    loader.view.registerSensors();
  }

}
