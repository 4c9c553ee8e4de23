/*
 * Flips the panorama between mode 1 and mode 0 on each click. It swaps the icon and keeps the
 * activity's static mode in step with the view.
 */
package hu.miraria.guideathand.panorama_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand.R;

final class ModeToggleListener implements View.OnClickListener {

  private final PanoramaView panoramaView;
  private final ImageView modeIcon;
  final PanoramaActivity activity;

  ModeToggleListener(final PanoramaActivity activity,
      final PanoramaView panoramaView, final ImageView modeIcon) {
    this.activity = activity;
    this.panoramaView = panoramaView;
    this.modeIcon = modeIcon;
  }

  @Override
  public final void onClick(View v) {
    // Writing the mode into the activity's static field makes the next setup of the activity in
    // this process start in the mode last chosen here.
    if (panoramaView.getMode() == 1) {
      modeIcon.setImageResource(R.drawable.compass);
      PanoramaActivity.viewMode = 0;
      panoramaView.setMode(0);
    } else {
      modeIcon.setImageResource(R.drawable.hand);
      PanoramaActivity.viewMode = 1;
      panoramaView.setMode(1);
    }
  }

}
