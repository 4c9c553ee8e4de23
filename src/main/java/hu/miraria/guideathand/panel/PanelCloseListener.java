package hu.miraria.guideathand.panel;

/**
 * Told when the user closes a {@link SlidingPanel}.
 */
public interface PanelCloseListener {
    void onClose();
}
