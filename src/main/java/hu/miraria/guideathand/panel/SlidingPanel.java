package hu.miraria.guideathand.panel;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.model.POI;

/**
 * The panel at the bottom of a screen (layout {@code @layout/sliding_panel}, included in the
 * screen): it is shown or collapsed; a drag down on it (when draggable) or its close button
 * closes it and tells the close listener. With a details panel it opens with a POI's summary.
 */
public final class SlidingPanel implements View.OnTouchListener, View.OnClickListener {
    private final View panel;
    private final View header;
    private final View closeButton;
    private final View backButton;
    private final View footer;
    private final PoiDetailsPanel details;
    private boolean draggable;
    private float downY;
    private PanelCloseListener closeListener;

    public SlidingPanel(Activity activity, PoiDetailsPanel details) {
        this.details = details;
        panel = activity.findViewById(R.sliding_panel.panel);
        header = activity.findViewById(R.sliding_panel.header);
        footer = activity.findViewById(R.sliding_panel.footer);
        LanguageService languageService = GuideAtHandApplication.getInstance().getService(LanguageService.class);
        TextView close = (TextView) activity.findViewById(R.sliding_panel.close);
        close.setText(languageService.translate("Close"));
        close.setOnClickListener(this);
        closeButton = close;
        TextView back = (TextView) activity.findViewById(R.sliding_panel.back);
        back.setText(languageService.translate("Back"));
        back.setOnClickListener(this);
        backButton = back;
        panel.setOnTouchListener(this);
    }

    private static void setShown(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setShowHeader(boolean shown) {
        setShown(header, shown);
    }

    public void setShowCloseButton(boolean shown) {
        setShown(closeButton, shown);
    }

    public void setShowBackButton(boolean shown) {
        setShown(backButton, shown);
    }

    public void setShowFooter(boolean shown) {
        setShown(footer, shown);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setCloseListener(PanelCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void show() {
        panel.setVisibility(View.VISIBLE);
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    public void collapse() {
        hide();
    }

    /** Puts the panel back as it starts: collapsed. */
    public void reset() {
        collapse();
    }

    /** Shows the panel with the POI's summary. */
    public void open(POI poi) {
        details.showPoi(poi, true);
        show();
    }

    public boolean isOpen() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public void clearContent() {
        details.clear();
    }

    /** Closes the panel: the close listener's work, or else a plain hide. */
    public void close() {
        if (closeListener != null) {
            closeListener.onClose();
        } else {
            hide();
        }
    }

    @Override
    public void onClick(View v) {
        close();
    }

    /** A drag down by more than a third of the panel's height closes it. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!draggable) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && event.getRawY() - downY > panel.getHeight() / 3f) {
            close();
        }
        return true;
    }
}
