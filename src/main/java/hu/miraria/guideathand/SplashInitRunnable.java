package hu.miraria.guideathand;

import hu.miraria.guideathand.application.GuideAtHandApplication;

/**
 * Initializes the application, then posts a {@link SplashFinishRunnable}
 * to {@link SplashActivity}'s handler.
 *
 */
final class SplashInitRunnable implements Runnable {
	final SplashPreInitRunnable splashRunner;
	private final GuideAtHandApplication application;

	SplashInitRunnable(SplashPreInitRunnable splashRunner,
			GuideAtHandApplication application) {
		this.splashRunner = splashRunner;
		this.application = application;
	}


	/**
	 * Initialize the application and post a {@link SplashFinishRunnable}
	 * to {@link SplashActivity}'s handler.
	 */
	@Override
	public final void run() {
		this.application.init();
		this.splashRunner.splashActivity.handler.post(new SplashFinishRunnable(this));
	}

}
