package hu.miraria.guideathand;

import hu.miraria.guideathand.application.GuideAtHandApplication;

/**
 * Runs the application's pre-initialization, then
 * creates another runnable {@link SplashInitRunnable} which
 * is run in a new thread.
 *
 */
final class SplashPreInitRunnable implements Runnable {
	final SplashActivity splashActivity;
	private final GuideAtHandApplication application;

	SplashPreInitRunnable(SplashActivity splashActivity,
			GuideAtHandApplication application) {
		this.splashActivity = splashActivity;
		this.application = application;
	}


	/**
	 * Create another runnable {@link SplashInitRunnable},
	 * put it in a thread and start it.
	 */
	@Override
	public final void run() {
		this.application.preInit();
		(new Thread(new SplashInitRunnable(this, this.application)))
				.start();
	}

}
