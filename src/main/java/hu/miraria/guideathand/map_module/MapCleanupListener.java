/*
 * Panel-close handler that resets the map's selection state: it hides and clears the action and
 * info panels, stops audio, and removes the highlight from any selected point or track before
 * forgetting it.
 */
package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.panel.PanelCloseListener;

final class MapCleanupListener implements PanelCloseListener {

    private final AudioPlayer audioPlayer;

    final GAHMapActivity activity;

    MapCleanupListener(GAHMapActivity activity, AudioPlayer audioPlayer) {
        this.activity = activity;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public final void onClose() {
        activity.actionPanel.setVisible(false);
        activity.actionPanel.clear();
        activity.infoPanel.hide();
        activity.infoPanel.clearContent();
        activity.infoPanel.reset();
        audioPlayer.stop();

        // The highlight is cleared before the reference is dropped, so the item does not stay
        // highlighted; a null selection is skipped.
        if (activity.selectedPoi != null) {
            activity.selectedPoi.setHighlighted(false);
            activity.selectedPoi = null;
        }

        if (activity.selectedTrack != null) {
            activity.selectedTrack.setHighlighted(false);
            activity.selectedTrack = null;
        }
    }
}
