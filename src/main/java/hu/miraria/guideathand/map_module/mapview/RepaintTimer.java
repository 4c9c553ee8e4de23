/*
 * Starts or stops a periodic repaint signal sent to a Handler.
 */
package hu.miraria.guideathand.map_module.mapview;

import android.os.Handler;

import java.util.Timer;

public final class RepaintTimer {
  /**
   * Milliseconds between repaint messages.
   */
  private final int period = 200;
  Handler handler;
  private Timer timer = null;
  private boolean running = false;

  public RepaintTimer(Handler handler) {
    this.handler = handler;
  }

  public final void setRunning(boolean bRunning) {
    // Only a change of state does anything. Going from stopped to running starts a Timer that
    // fires at once and then every 200 ms, and going the other way cancels it.
    if (bRunning && !running) {
      timer = new Timer();
      timer.schedule(new RepaintTask(this), 0, period);
    }
    if (!bRunning && running) {
      timer.cancel();
      timer.purge();
      timer = null;
    }

    running = bRunning;
  }
}
