/*
 * Builds the panorama screen for the POI passed in the launching intent. It picks the layout by
 * orientation, chooses the view mode from the motion sensors present, and hands the POI's pictures
 * to the view, which loads them on its own. Mode and missing-sensor state sit in static fields, so
 * they carry over to later instances in the process. Sensor listening stops on pause and destroy,
 * and restarts on resume only once the strip has a width; before that, the loader's completion
 * task starts it.
 */
package hu.miraria.guideathand.panorama_module;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.LayoutScaler;

public class PanoramaActivity extends GAHActivity {

  /**
   * Mode given to the view at setup: 1 follows the device heading, 0 allows only touch scrolling.
   * ModeToggleListener updates it.
   */
  static int viewMode = 1;

  /**
   * Once set, it is never cleared, so every later setup in the process leaves the toggle without a
   * click listener.
   */
  private static boolean sensorsMissing = false;

  @Override
  protected final void onSetup() {
    super.onSetup();

    // Update layout.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setContentView(R.layout.panorama_activity_landscape);
    } else {
      setContentView(LayoutScaler.inflateScaled(this, R.layout.panorama_activity));
      ActivityUtils.initHeader(this);
    }

    final SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    final Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    final Sensor rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

    // Without usable sensors only manual scrolling is possible.
    if (rotationVector == null && (magnetometer == null || accelerometer == null)) {
      sensorsMissing = true;
      viewMode = 0;
    }

    // Set up panorama view.
    final PanoramaView panoramaView = (PanoramaView) findViewById(R.panorama_activity.panoramaView);
    panoramaView.setMode(viewMode);

    // Set content.
    final Bundle extras = getIntent().getExtras();
    panoramaView.setPictures(((POI) extras.get("poi")).getPictures());

    // Mode toggle.
    final ImageView modeToggle = (ImageView) findViewById(R.panorama_activity.mode);
    // Some layouts may lack the toggle, so it is null-checked. Without usable sensors it still
    // shows an icon but gets no click listener.
    if (modeToggle != null) {
      modeToggle.setImageResource(viewMode == 1 ? R.drawable.hand
          : R.drawable.compass);
      if (!sensorsMissing) {
        modeToggle.setOnClickListener(
            new ModeToggleListener(this, panoramaView, modeToggle));
      }
    }

    // Register POI select listener.
    panoramaView.setPoiSelectListener(new PoiOpenListener(this));

  }

  @Override
  protected void onResumeContent() {
    final PanoramaView panoramaView = (PanoramaView) findViewById(R.panorama_activity.panoramaView);
    // Sensors stopped in onPause start again once the strip has loaded.
    if (panoramaView.totalWidth > 0) {
      panoramaView.registerSensors();
    }
  }

  @Override
  protected void onPause() {
    ((PanoramaView) findViewById(R.panorama_activity.panoramaView)).unregisterSensors();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    final PanoramaView panoramaView = (PanoramaView) findViewById(R.panorama_activity.panoramaView);
    panoramaView.unregisterSensors();
    panoramaView.clearBitmapCache();
    super.onDestroy();
  }

}
