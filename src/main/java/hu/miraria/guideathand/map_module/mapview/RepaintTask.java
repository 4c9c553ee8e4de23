/*
 * Timer task that asks the owner's handler to redraw the map.
 */
package hu.miraria.guideathand.map_module.mapview;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
  final RepaintTimer owner;

  RepaintTask(RepaintTimer owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // Sending a message moves the invalidate from the Timer thread onto the handler's thread.
    owner.handler.sendEmptyMessage(1);
  }
}
