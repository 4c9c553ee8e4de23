package hu.miraria.guideathand;

import android.util.Log;

/**
 * Monitor thread of the kiosk service.
 *
 */
final class KioskMonitor implements Runnable {
	final KioskService kioskService;

	KioskMonitor(KioskService kioskService) {
		this.kioskService = kioskService;
	}


	/**
	 * A loop which keeps the app in kiosk mode while the service is running.
	 * The check runs every second, then the service stops itself.
	 */
	@Override
	public final void run() {
		do {
			kioskService.checkKioskMode();
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				Log.i(KioskService.TAG, "Thread interrupted: 'KioskService'");
			}
		} while (kioskService.running);

		kioskService.stopSelf();
	}
}
