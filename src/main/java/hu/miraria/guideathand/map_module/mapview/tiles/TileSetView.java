/*
 * Shows a TileSet and turns touches into scrolling, pinch zoom and taps. One finger scrolls the
 * set by the distance moved since the previous event. Two fingers build a pinch factor, shown live
 * through setZoomFactor; on release it becomes one zoomIn or zoomOut step if it is large enough. A
 * release that moved only a little counts as a tap. Between onPause and onResume, invalidate does
 * nothing.
 */
package hu.miraria.guideathand.map_module.mapview.tiles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TileSetView extends View {
    /**
     * Pointer position at the previous scroll step, so each move scrolls only by the newly covered
     * distance.
     */
    private int lastX;
    private int lastY;
    /**
     * Position at ACTION_DOWN, used to decide whether a release counts as a tap.
     */
    private int downX;
    private int downY;

    protected TileSet tileSet;
    /**
     * Distance between two fingers at the previous move, or 0 when fewer than two pointers were
     * down.
     */
    private float pinchDistance;
    /**
     * Pinch factor accumulated over the current gesture. It is reset to 1 on each down and kept
     * between 0.5 and 2.
     */
    private float zoomScale;
    private boolean invalidateEnabled = true;
    private float scaleFactor;
    private boolean dragEnabled = true;
    private Handler uiHandler = new Handler();
    protected Handler redrawHandler = new InvalidateHandler(this);

    private static float pointerDistance(MotionEvent event) {
        // Straight-line distance between the first two pointers; for example, (0,0) and (3,4) give
        // 5. With one pointer it is 0.
        float dist = 0;
        try {
            if (event.getPointerCount() >= 2) {
                float x1 = event.getX(0) - event.getX(1);
                float y1 = event.getY(0) - event.getY(1);
                dist = (float) Math.sqrt((x1 * x1) + (y1 * y1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dist;
    }

    public final void setScaleFactor(float proc) {
        // Also sizes the tap window, which is 50 pixels times this value. At the default of 0 no
        // release counts as a tap.
        this.scaleFactor = proc;
        tileSet.setDisplayScale(proc);
    }

    public final void setViewSize(int width, int height) {
        tileSet.setViewSize(width, height);
        invalidate();
    }

    public TileSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Most methods dereference tileSet directly and need one to be set. Only invalidate, onDraw
     * and setMaxZoom tolerate null.
     */
    public final void setTileSet(TileSet set) {
        this.tileSet = set;
        invalidate();
    }

    public final void setFollowCenter(boolean followCenter) {
        // Shares the flag that a pinch turns off, so passing false disables scrolling and taps
        // until a zoom step or a later true.
        this.dragEnabled = followCenter;
    }

    public final void setZoomLevel(int tileZoomLevel) {
        this.tileSet.setZoomLevel(tileZoomLevel);
        invalidate();
    }

    public final int getZoomLevel() {
        return this.tileSet.getZoomLevel();
    }

    public final void setMaxZoom(int maxZoom) {
        if (this.tileSet != null) {
            this.tileSet.setMaxZoom(maxZoom);
        }
    }

    public final void zoomIn() {
        // Resets any live pinch factor to 1 before the discrete zoom step.
        tileSet.setZoomFactor(1.0f);
        tileSet.zoomIn();
        invalidate();
    }

    public final void zoomOut() {
        tileSet.setZoomFactor(1.0f);
        tileSet.zoomOut();
        invalidate();
    }

    public final void clearLayers() {
        this.tileSet = null;
        System.gc();
    }

    public final void refresh() {
        tileSet.clearTiles();
        invalidate();
    }

    public final void onResume() {
        this.invalidateEnabled = true;
        tileSet.releaseTiles();
    }

    public final void onPause() {
        this.invalidateEnabled = false;
    }

    /**
     * Marks the tile set dirty before each redraw request. Between onPause and onResume, no
     * invalidation happens at all.
     */
    @Override
    public void invalidate() {
        if (this.invalidateEnabled) {
            if (this.tileSet != null) {
                this.tileSet.markDirty();
            }
            super.invalidate();
        }
    }

    public final void onDestroy() {
        this.invalidateEnabled = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
        if (this.tileSet != null) {
            this.tileSet.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        /*
         * Két érintési pont esetén nagyítás, egy érintési pont esetén mozgatás történik.
         */
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = (int) event.getX();
                downY = (int) event.getY();
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                // With only one finger down this is 0, so the first two-finger move only records a
                // distance.
                pinchDistance = pointerDistance(event);
                zoomScale = 1.0f;
                Log.i("DISTANCE", "pointerDistance: "
                    + pinchDistance);

                invalidate();
                break;
            case MotionEvent.ACTION_UP:

                int sx = (int) event.getX() - downX;
                int sy = (int) event.getY() - downY;
                // sx and sy measure the whole gesture for the tap test, while sx2 and sy2 cover
                // only the last stretch that has not been scrolled yet.
                int sx2 = (int) event.getX() - lastX;
                int sy2 = (int) event.getY() - lastY;
                tileSet.setZoomFactor(1.0f);
                // The thresholds are 1.5 upward and 0.75 downward. A pinch ending at 1.6 zooms in,
                // while one ending at 0.8 does neither and falls through to the scroll and tap
                // branch.
                if (zoomScale > 1.5f || zoomScale < 0.75f) {
                    if (zoomScale > 1.5f) {
                        zoomIn();
                    } else {
                        zoomOut();
                    }
                    dragEnabled = true;
                } else {
                    if (dragEnabled) {
                        tileSet.scrollBy(sx2, sy2);

                    }
                    // A tap needs the whole gesture to stay inside the window on both axes, for
                    // example under 75 pixels when scaleFactor is 1.5. Dragging must also be
                    // enabled.
                    if (Math.abs(sx) < 50f * this.scaleFactor && Math.abs(sy) < 50f * this.scaleFactor
                        && dragEnabled) {
                        tileSet.onTap((long) event.getX(), (long) event.getY());
                    }
                }

                invalidate();
                // The release reports whatever the superclass returns. Down and move return true,
                // so the view keeps receiving the rest of the gesture.
                handled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:

                int mdownX = (int) event.getX() - downX;
                int mdownY = (int) event.getY() - downY;
                int msx2 = (int) event.getX() - lastX;
                int msy2 = (int) event.getY() - lastY;
                float distance = pointerDistance(event);
                // A distance above 5 pixels means two fingers are down, and building a factor also
                // needs a previous distance. Example: fingers moving from 100 to 120 pixels apart
                // multiply zoomScale by 1.2.
                if (distance > 5f) {
                    if (this.pinchDistance > 5f) {
                        zoomScale = zoomScale * (distance / this.pinchDistance);
                        if (zoomScale > 2.0f) {
                            zoomScale = 2.0f;
                        }
                        if (zoomScale < 0.5f) {
                            zoomScale = 0.5f;
                        }
                        // Scrolling and taps stay off until a release completes a zoom step or
                        // setFollowCenter turns them back on.
                        dragEnabled = false;
                        tileSet.setZoomFactor(zoomScale);
                    }
                    pinchDistance = distance;
                    Log.i("DISTANCE",
                        "pointerDistance: " + pinchDistance);
                } else {
                    if (dragEnabled) {
                        tileSet.scrollBy(msx2, msy2);
                    }
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                }
                invalidate();
                break;
            default:
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }
}
