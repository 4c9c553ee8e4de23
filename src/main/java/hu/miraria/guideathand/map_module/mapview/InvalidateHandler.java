/*
 * Runs view.invalidate when a message with what == 1 arrives, the code RepaintTask sends, on the
 * thread whose Looper this Handler is bound to.
 */
package hu.miraria.guideathand.map_module.mapview;

import android.os.Handler;
import android.os.Message;

import com.google.android.maps.MapView;

final class InvalidateHandler extends Handler {
  private final MapView view;
  final GoogleMapAdapter adapter;

  InvalidateHandler(GoogleMapAdapter adapter, MapView map) {
    this.adapter = adapter;
    this.view = map;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 1) {
      view.invalidate();
    }
  }
}
