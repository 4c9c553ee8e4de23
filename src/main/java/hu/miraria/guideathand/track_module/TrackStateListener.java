package hu.miraria.guideathand.track_module;

/**
 * Told by {@link MomentService} whenever the recording state or the current track changes.
 */
public interface TrackStateListener {
	void onUpdate();
}
