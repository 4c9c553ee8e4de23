/*
 * Renders a pannable, zoomable tile map. The pan (the map-pixel point at the view centre) and the
 * zoom setters mark the state dirty, and updateVisibleRect derives the buffer origin, the first
 * tile index and the visible rectangle from them. When dirty, draw re-renders the intersecting
 * tiles into a square off-screen buffer. It then always paints that buffer centred on the target,
 * scaled by zoomFactor, baseScale and displayScale. If the getPendingDelay hook returns less than
 * Long.MAX_VALUE, the repaint timer runs and the buffer stays dirty.
 */
package hu.miraria.guideathand.map_module.mapview.tiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;

import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.map_module.mapview.RepaintTimer;

public class TileSet
{
	private int minZoom = 1;
	private int maxZoom = MapResourceCache.maxZoomLevel;
	private float zoomFactor = 1.0f;

	/**
	 * Unbounded at first; enableBounds sets minX/minY, and setZoomLevel derives maxX/maxY from
	 * them.
	 */
	private int minX = Integer.MIN_VALUE;
	private int minY = Integer.MIN_VALUE;
	private int maxX = Integer.MAX_VALUE;
	private int maxY = Integer.MAX_VALUE;
	protected int viewWidth;
	protected int viewHeight;

	private boolean boundsLimited = false;

	private int tilesAcross;
	private int tilesDown;

	/**
	 * Map-pixel position of the buffer's top-left corner: the pan minus half the buffer size.
	 */
	protected long offsetX;
	protected long offsetY;
	protected TileManager tileProvider;

	private long firstTileX;
	private long firstTileY;

	private Bitmap buffer;
	private Canvas bufferCanvas;

	protected int bufferSize;
	private boolean dirty = false;
	private Paint clearPaint = new Paint();
	protected int zoomLevel;
	protected float panX;
	protected float panY;
	private RepaintTimer redrawNotifier;
	protected float displayScale = 1.0f;
	protected float baseScale = 1.0f;
	private Paint bitmapPaint;
	private RectF visibleRect;

	public TileSet(TileManager source, Handler handler)
	{
		this.tileProvider = source;
		setViewSize(320, 480);
		setZoomLevel(14);

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
		redrawNotifier = new RepaintTimer(handler);
		clearPaint.setStyle(Paint.Style.FILL);
		clearPaint.setColor(Color.WHITE);
	}

	private void updateVisibleRect()
	{
		// Example: panX=1000 with bufferSize 576 gives offsetX=712 and firstTileX=2.
		offsetX = (long) panX - bufferSize / 2;
		offsetY = (long) panY - bufferSize / 2;
		firstTileX = offsetX / 256L;
		firstTileY = offsetY / 256L;

		final int dx = viewWidth / 2;
		final int dy = viewHeight / 2;
		// A view-sized rectangle centred on the pan, in map pixels; draw skips tiles that lie
		// wholly outside it.
		visibleRect = new RectF(-dx, -dy, dx, dy);
		visibleRect.left += panX;
		visibleRect.top += panY;
		visibleRect.right += panX;
		visibleRect.bottom += panY;

	}

	/**
	 * A subclass returns a finite delay to request another render pass.
	 */
	protected long getPendingDelay(Canvas target)
	{
		return Long.MAX_VALUE;
	}

	public final void setDisplayScale(float scale)
	{
		displayScale = scale;
	}

	public final void setPan(float x, float y)
	{
		dirty = true;
		panX = x;
		panY = y;
		// Clamping only applies after enableBounds.
		if (boundsLimited)
		{
			if (panX < minX)
			{
				panX = minX;
			}
			if (panX > maxX)
			{
				panX = maxX;
			}
			if (panY < minY)
			{
				panY = minY;
			}
			if (panY > maxY)
			{
				panY = maxY;
			}
		}
		updateVisibleRect();
	}

	public void setZoomLevel(int zoomLevel)
	{
		dirty = true;
		// A new level replaces any interim scale set through setZoomFactor.
		zoomFactor = 1;
		if (zoomLevel < minZoom)
		{
			zoomLevel = minZoom;
		}
		if (zoomLevel > maxZoom)
		{
			zoomLevel = maxZoom;
		}
		final float oldX = panX;
		final float oldY = panY;
		float newX;
		float newY;
		// Each level step doubles or halves the pan, so the same map point stays centred; for
		// example, pan 1000 at level 14 becomes 2000 at 15.
		if (this.zoomLevel > zoomLevel)
		{
			newX = (float) (panX / Math.pow(2, this.zoomLevel - zoomLevel));
			newY = (float) (panY / Math.pow(2, this.zoomLevel - zoomLevel));
		} else
		{
			newX = (float) (panX * Math.pow(2, zoomLevel - this.zoomLevel));
			newY = (float) (panY * Math.pow(2, zoomLevel - this.zoomLevel));
		}

		this.zoomLevel = zoomLevel;
		// Recomputed before setPan, so that clamping uses the bounds of the new level.
		maxX = minX + tileProvider.getMaxWidth(zoomLevel) * 256;
		maxY = minY + tileProvider.getMaxHeight(zoomLevel) * 256;
		setPan(newX, newY);
	}

	public final void setViewSize(int width, int height)
	{
		viewWidth = width;
		viewHeight = height;
		// For example, 320x480 gives sqrt(332800) = 576 after truncation, and 576/256+2 = 4 tiles
		// per side.
		bufferSize = (int) Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight);
		tilesAcross = bufferSize / 256 + 2;
		tilesDown = bufferSize / 256 + 2;
		// A new buffer is allocated on every call.
		buffer = Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(buffer);
		updateVisibleRect();
	}

	public void onTap(long tileX, long tileY)
	{
	}

	public final void enableBounds()
	{
		boundsLimited = true;
		// Bounds taken from the current view size; maxX/maxY pick up this minX only on the next
		// setZoomLevel.
		minX = viewWidth / 2;
		minY = viewHeight / 2;
	}

	public final void setZoomFactor(float factor)
	{
		zoomFactor = factor;
	}

	public final void setMaxZoom(int maxZoom)
	{
		this.maxZoom = maxZoom;
		// Clamps the level directly, without rescaling the pan or marking the state dirty.
		if (zoomLevel > this.maxZoom)
		{
			zoomLevel = this.maxZoom;
		}
	}

	public final void scrollBy(int xdiff, int ydiff)
	{
		// Converts a screen delta to map pixels; it is subtracted because dragging the content
		// right moves the centre left.
		xdiff /= displayScale;
		ydiff /= displayScale;
		setPan(panX - xdiff, panY - ydiff);
		updateVisibleRect();
	}

	public final void draw(android.graphics.Canvas target)
	{
		if (dirty)
		{
			dirty = false;

			// clear the buffer
			bufferCanvas.drawRect(0, 0, bufferCanvas.getWidth(), bufferCanvas.getHeight(), clearPaint); // buffer

			// for all visible tiles
			for (int x = 0; x < tilesAcross; ++x)
			{
				for (int y = 0; y < tilesDown; ++y)
				{
					// Tile indices are converted to map-pixel corners and tested against
					// visibleRect.
					final long tx = x + firstTileX;
					final long ty = y + firstTileY;
					final long tpx = tx * 256L;
					final long tpy = ty * 256L;
					if (tpy + 256L < visibleRect.top)
					{
						continue;
					}
					if (tpy > visibleRect.bottom)
					{
						continue;
					}
					if (tpx + 256L < visibleRect.left)
					{
						continue;
					}
					if (tpx > visibleRect.right)
					{
						continue;
					}

					// draw the requested tile
					final Tile tile = tileProvider.getTile(tx, ty, zoomLevel);
					// The tile offsets itself by the buffer origin.
					tile.draw(bufferCanvas, offsetX, offsetY);
				}
			}

			final long pendingDelay = Math.min(Long.MAX_VALUE, getPendingDelay(bufferCanvas));
			// A finite delay keeps dirty set and the timer running, so the next draw renders
			// again.
			if (pendingDelay < Long.MAX_VALUE)
			{
				redrawNotifier.setRunning(true);
				dirty = true;
			} else
			{
				redrawNotifier.setRunning(false);
			}
		}
		target.drawRect(0, 0, target.getWidth(), target.getHeight(), clearPaint); // main canvas
		// now draw the buffer in the center of the main canvas, scaled with the zoom factor
		Matrix matrix = new Matrix();
		// Scale first, then centre: with a 320x480 view, a 576 buffer and all factors 1, the
		// translation is (-128, -48). displayScale is applied last, to the whole result.
		matrix.postScale(zoomFactor * baseScale, zoomFactor * baseScale);
		matrix.postTranslate((viewWidth * baseScale - bufferSize * zoomFactor * baseScale) / 2, (viewHeight * baseScale - bufferSize
																																		* zoomFactor * baseScale) / 2);
		matrix.postScale(displayScale, displayScale);
		target.drawBitmap(buffer, matrix, bitmapPaint);
	}

	public final void zoomIn()
	{
		if (zoomLevel < maxZoom)
		{
			setZoomLevel(zoomLevel + 1);
		}
	}

	public final void zoomOut()
	{
		if (zoomLevel > minZoom)
		{
			setZoomLevel(zoomLevel - 1);
		}
	}

	public final void centerView()
	{
		setPan(viewWidth / 2, viewHeight / 2);
		updateVisibleRect();
	}

	public final int getZoomLevel()
	{
		return zoomLevel;
	}

	public final void clearTiles()
	{
		// Only the provider's cache is cleared; the buffer is not redrawn until the state is
		// marked dirty.
		tileProvider.clearCache();
	}

	public final void releaseTiles()
	{
		tileProvider.clearCache();
	}

	public final void markDirty()
	{
		dirty = true;
	}
}
