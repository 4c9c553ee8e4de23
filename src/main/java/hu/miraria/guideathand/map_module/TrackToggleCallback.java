package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.track_module.MomentService;

/**
 * Starts recording the track, or pauses it while it is recorded.
 */
final class TrackToggleCallback implements MapAction {
	private final GAHMapActivity activity;

	TrackToggleCallback(GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		MomentService momentService = activity.momentService;
		if (momentService.isRecording() && !momentService.isPaused()) {
			momentService.pauseTrack();
		} else {
			momentService.startTrack();
		}
	}
}
