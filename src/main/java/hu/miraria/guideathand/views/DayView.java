/*
 * Draws a day timeline that scrolls on both axes: a header of quarter-hour ticks pinned to the
 * top, a column of row labels on the left, and, for each registered row id, one or more stacked
 * lanes of event boxes placed by start and end minute. addRow fixes the row order and the row
 * click listeners. addEvent files each event into the first lane it does not overlap and widens
 * the scroll bounds. onDraw turns these structures into boxes using the shared offsetX/offsetY
 * scroll position, and onTouchEvent moves that position on drags and maps taps back to rows or
 * events by repeating the same lane walk.
 */
package hu.miraria.guideathand.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.graphics.BitmapImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayView extends View {
	/**
	 * Sizes below are in dp converted to pixels with this density, so at density 1.5 a lane is 75
	 * px tall and the label column 112 px wide.
	 */
	private final float density = getResources().getDisplayMetrics().density;
	private final int headerHeight = (int) (30 * density);
	private final int rowHeight = (int) (50 * density);
	private final int labelWidth = (int) (75 * density);

	private final int minutesPerDay = 24 * 60;

	private boolean dragging;
	private float lastX, lastY;
	/**
	 * Scroll position added to every content x, so minute m is drawn at m * pixelsPerMinute +
	 * offsetX; drags keep it between minScrollX and maxScrollX.
	 */
	private float offsetX;
	/**
	 * Vertical scroll of rows and labels, kept within minScrollY and 0 so content only moves up;
	 * the header ignores it.
	 */
	private float offsetY;
	/**
	 * Rightmost allowed offsetX; once events exist it puts the earliest start at the right edge of
	 * the label column.
	 */
	private float maxScrollX;
	private float minScrollX;
	private float minScrollY;
	/**
	 * Negative x of the point 15 minutes after the latest end; onDraw adds the view width to get
	 * minScrollX, so that point can reach the right edge.
	 */
	private float minContentX;
	private float downX;
	private float downY;
	/**
	 * Per row id, a list of lanes; each lane holds events addEvent found non-intersecting and
	 * takes one rowHeight on screen.
	 */
	private Map<Integer, List<List<DayEvent>>> rowsById;
	private Map<Integer, String[]> labelsById;
	private Map<Integer, OnClickListener> listenersById;
	/**
	 * Draw and hit-test order of rows; events under an id never passed to addRow are stored but
	 * neither drawn nor tappable.
	 */
	private List<Integer> ids;
	private int earliestMinute;
	private int latestMinute;
	private boolean showNow;

	/**
	 * 200 dp per hour; at density 1.5 that is 5 px per minute.
	 */
	private float pixelsPerMinute = 200 * density / 60;
	/**
	 * Negative total height: starts at minus the header and drops by rowHeight per new lane, so a
	 * 30 px header plus ten 50 px lanes gives -530.
	 */
	private float contentHeight;
	private int currentMinute;
	private String currentTimeLabel;

	private Paint backgroundPaint;
	private Paint hourLabelPaint;
	private Paint nowLabelPaint;
	private Paint minuteLabelPaint;
	private Paint eventFillPaint;
	private Paint strokePaint;
	private Paint titlePaint;
	private Paint secondaryTitlePaint;
	private Paint textPaint;
	private Paint secondaryTextPaint;
	private Paint columnLabelPaint;
	private Paint centerLinePaint;
	private Paint nowLinePaint;

	{
		// Sentinel telling onDraw that no initial position has been chosen yet.
		offsetX = Integer.MAX_VALUE;
		maxScrollX = -minutesPerDay * pixelsPerMinute;
		rowsById = new HashMap<Integer, List<List<DayEvent>>>();
		labelsById = new HashMap<Integer, String[]>();
		listenersById = new HashMap<Integer, OnClickListener>();
		ids = new ArrayList<Integer>();
		earliestMinute = minutesPerDay;
		latestMinute = 0;
		showNow = false;
		contentHeight = -headerHeight;
	}

	public DayView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Calculate times
		Calendar cal = Calendar.getInstance();
		// Read once at construction, so the now line and its label do not advance while the view
		// lives.
		currentMinute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		currentTimeLabel = twoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(cal.get(Calendar.MINUTE));

		// Background fill
		backgroundPaint = new Paint();
		backgroundPaint.setColor(getResources().getColor(R.color.listViewBG));
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setFilterBitmap(true);
		backgroundPaint.setDither(true);

		// Text for the header
		hourLabelPaint = new Paint();
		hourLabelPaint.setTextSize(20 * density);
		hourLabelPaint.setColor(Color.WHITE);
		hourLabelPaint.setAntiAlias(true);
		hourLabelPaint.setFilterBitmap(true);
		hourLabelPaint.setDither(true);
		nowLabelPaint = new Paint();
		nowLabelPaint.setTextSize(20 * density);
		nowLabelPaint.setColor(Color.BLACK);
		nowLabelPaint.setAntiAlias(true);
		nowLabelPaint.setFilterBitmap(true);
		nowLabelPaint.setDither(true);

		minuteLabelPaint = new Paint();
		minuteLabelPaint.setTextSize(10 * density);
		minuteLabelPaint.setColor(Color.GRAY);
		minuteLabelPaint.setAntiAlias(true);
		minuteLabelPaint.setFilterBitmap(true);
		minuteLabelPaint.setDither(true);

		// Event fill paint
		eventFillPaint = new Paint();
		eventFillPaint.setColor(Color.WHITE);
		eventFillPaint.setAntiAlias(true);
		eventFillPaint.setFilterBitmap(true);
		eventFillPaint.setDither(true);

		// Stroke paint
		strokePaint = new Paint();
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setFilterBitmap(true);
		strokePaint.setDither(true);

		// Text for the events
		titlePaint = new Paint();
		titlePaint.setTextSize(14 * density);
		titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		titlePaint.setColor(Color.BLACK);
		titlePaint.setAntiAlias(true);
		titlePaint.setFilterBitmap(true);
		titlePaint.setDither(true);

		secondaryTitlePaint = new Paint();
		secondaryTitlePaint.setTextSize(14 * density);
		secondaryTitlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		secondaryTitlePaint.setColor(Color.GRAY);
		secondaryTitlePaint.setAntiAlias(true);
		secondaryTitlePaint.setFilterBitmap(true);
		secondaryTitlePaint.setDither(true);


		textPaint = new Paint();
		textPaint.setTextSize(14 * density);
		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setDither(true);

		secondaryTextPaint = new Paint();
		secondaryTextPaint.setTextSize(14 * density);
		secondaryTextPaint.setColor(Color.GRAY);
		secondaryTextPaint.setAntiAlias(true);
		secondaryTextPaint.setFilterBitmap(true);
		secondaryTextPaint.setDither(true);

		columnLabelPaint = new Paint();
		columnLabelPaint.setTextSize(10 * density);
		columnLabelPaint.setColor(Color.WHITE);
		columnLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		columnLabelPaint.setAntiAlias(true);
		columnLabelPaint.setFilterBitmap(true);
		columnLabelPaint.setDither(true);

		centerLinePaint = new Paint();
		centerLinePaint.setColor(Color.RED);
		centerLinePaint.setStrokeWidth(2f);

		nowLinePaint = new Paint();
		nowLinePaint.setColor(Color.YELLOW);
		nowLinePaint.setStrokeWidth(2f);
	}

	/**
	 * Pads only when the decimal form has one character, e.g. 7 gives 07 and 12 stays 12.
	 */
	private static String twoDigits(int n) {
		String result = String.valueOf(n);
		if (result.length() == 1) result = "0" + result;
		return result;
	}

	private void drawTimeScale(Canvas canvas) {
		// The band spans the whole day and moves with offsetX but not offsetY, so it stays at the
		// top.
		canvas.drawRect(offsetX, 0, offsetX + minutesPerDay * pixelsPerMinute, headerHeight, backgroundPaint);
		// 96 ticks, one per quarter hour: x 8 sits at 120 minutes and gets 02:00, x 9 at 135
		// minutes gets the small label 15 since 9 % 4 is 1.
		for(int x = 0; x < 24 * 4; ++x) {
			float xx = x * 15 * pixelsPerMinute;
			float yy = headerHeight;
			if(x % 4 == 0) {
				drawCenteredText(canvas, twoDigits(x / 4) + ":00", xx + offsetX, yy, hourLabelPaint);
			} else {
				drawCenteredText(canvas, "" + (x % 4 * 15), xx + offsetX, yy, minuteLabelPaint);
			}
		}
		canvas.drawLine(offsetX, headerHeight, offsetX + minutesPerDay * pixelsPerMinute, headerHeight, strokePaint);
	}

	private static void drawCenteredText(Canvas canvas, String text, float x, float y, Paint paint) {
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		// Centres horizontally on x and puts the baseline half the text height above y, so labels
		// given the header bottom sit just above the divider.
		canvas.drawText(text, x - r.width() / 2, y - r.height() / 2, paint);
	}

	/**
	 * Walks rows in the same lane order as onDraw so each block covers exactly its id's lanes;
	 * blocks stay at x 0 whatever offsetX is.
	 */
	private void drawRowLabels(Canvas canvas) {
		int yy1 = headerHeight;
		int yy2 = yy1;
		for(int id: ids) {
			List<List<DayEvent>> row = rowsById.get(id);
			if(row == null) continue;
			String[] labels = labelsById.get(id);
			// Only counts lanes: a row with three lanes gets a block three rowHeights tall.
			for(@SuppressWarnings("unused") List<DayEvent> localRow : row) {
				yy2 += rowHeight;
			}
			canvas.drawRect(0, yy1 + offsetY, labelWidth, yy2 + offsetY, backgroundPaint);
			// Starts at x -1 so the left border falls outside the view.
			canvas.drawRect(-1, yy1 + offsetY, labelWidth, yy2 + offsetY, strokePaint);
			canvas.save();
			String label = labels[0];
			StaticLayout staticLayout = new StaticLayout(label, new TextPaint(columnLabelPaint), labelWidth, Alignment.ALIGN_CENTER, 1f, 1f, false);
			// While the laid-out text is taller than the block, the last space-separated word is
			// dropped; a label without a space leaves the loop at once.
			while(staticLayout.getHeight() > yy2 - yy1) {
				staticLayout = new StaticLayout(label, new TextPaint(columnLabelPaint), labelWidth, Alignment.ALIGN_CENTER, 1f, 1f, false);
				int index = label.lastIndexOf(" ");
				if(index < 0) break;
				label = label.substring(0, index);
			}
			// Centres the layout vertically within the block.
			canvas.translate(0, offsetY + (yy1 + yy2 - staticLayout.getHeight()) / 2);
			staticLayout.draw(canvas);
			canvas.restore();
			yy1 = yy2;
		}
	}

	/**
	 * Neither the now line nor its time tag is drawn until this is called.
	 */
	public final void showCurrentTime() {
		showNow = true;
		invalidate();
	}

	/**
	 * The factor scales the default 200 dp per hour; maxScrollX is reset to the full-day bound, no
	 * redraw is requested, and the bounds addEvent derived from earliestMinute and latestMinute
	 * keep the scale they were computed with.
	 */
	public final void setZoom(float factor) {
		pixelsPerMinute = 200 * density / 60 * factor;
		maxScrollX = -minutesPerDay * pixelsPerMinute;
	}

	public final void addEvent(int id, DayEvent event){
		if(!rowsById.containsKey(id)) {
			rowsById.put(id, new ArrayList<List<DayEvent>>());
		}
		List<List<DayEvent>> row = rowsById.get(id);

		// Place the event into the first sub-row where it intersects nothing
		List<DayEvent> rowImpl = null;
		// First fit: lanes are tried in creation order, so an event lands in the lowest lane where
		// intersects is false for every event already there.
		for(List<DayEvent> rowTest: row) {
			boolean intersect = false;
			for(DayEvent evTest: rowTest) {
				if(evTest.intersects(event)) intersect = true;
			}
			if(!intersect) {
				rowImpl = rowTest;
				break;
			}
		}

		// No lane fits, so a new one is opened and the scrollable height grows by one lane.
		if(rowImpl == null) {
			rowImpl = new ArrayList<DayEvent>();
			row.add(rowImpl);
			contentHeight -= rowHeight;
		}

		rowImpl.add(event);

		// E.g. an earliest start of 08:00 is minute 480; at 5 px per minute and a 112 px label
		// column maxScrollX becomes -2400 + 112 = -2288, lining 08:00 up with the column edge.
		int startTime = event.getStartHour() * 60 + event.getStartMinute();
		if(startTime < earliestMinute) {
			earliestMinute = startTime;
			maxScrollX = -earliestMinute * pixelsPerMinute + labelWidth;
		}

		int endTime = event.getEndHour() * 60 + event.getEndMinute();
		if(endTime > latestMinute) {
			latestMinute = endTime;
			// An 18:00 end at 5 px per minute gives -(1080 + 15) * 5 = -5475.
			minContentX = -(latestMinute + 15) * pixelsPerMinute;
		}
	}

	/**
	 * Calling this twice with one id lists it twice, so its lanes are drawn twice; the maps keep
	 * the later names and listener.
	 */
	public final void addRow(int id, String name1, String name2, OnClickListener listener) {
		ids.add(id);
		labelsById.put(id, new String[] {name1, name2});
		listenersById.put(id, listener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bounds depend on the view size, so they are recomputed every frame; content shorter
		// than the view caps minScrollY at 0, which stops vertical scrolling.
		minScrollX = minContentX + getWidth();
		minScrollY = contentHeight + getHeight();
		if(minScrollY > 0) minScrollY = 0;

		// On the first frame the current minute goes to half the view width, e.g. 12:00 at 5 px
		// per minute in a 1080 px view gives -3600 + 540 = -3060, then clamping; minScrollX is
		// applied last and wins if the bounds cross.
		if(offsetX == Integer.MAX_VALUE) {
			offsetX = -currentMinute * pixelsPerMinute + getWidth() / 2;
			if(offsetX > maxScrollX) offsetX = maxScrollX;
			if(offsetX < minScrollX) offsetX = minScrollX;
		}

		int yy = headerHeight;
		for(int id: ids) {
			List<List<DayEvent>> row = rowsById.get(id);
			if(row == null) continue;

			// yy advances one rowHeight per lane across all ids, the same walk drawRowLabels and
			// onTouchEvent use.
			for(List<DayEvent> localRow: row) {
				for(DayEvent event: localRow) {
					int x1 = event.getStartHour() * 60 + event.getStartMinute();
					int x2 = event.getEndHour() * 60 + event.getEndMinute();
					canvas.drawRect(x1 * pixelsPerMinute + offsetX, yy + offsetY, x2 * pixelsPerMinute + offsetX, yy + rowHeight + offsetY, eventFillPaint);
					canvas.drawRect(x1 * pixelsPerMinute + offsetX, yy + offsetY, x2 * pixelsPerMinute + offsetX, yy + rowHeight + offsetY, strokePaint);
					canvas.save();
					// Clip inset by 4 px so text and icon never spill past the box sides.
					canvas.clipRect(x1 * pixelsPerMinute + offsetX + 4, yy + offsetY, x2 * pixelsPerMinute + offsetX - 4, yy + offsetY + rowHeight);
					Rect rTitle = new Rect();
					titlePaint.getTextBounds(event.getTitle(), 0, event.getTitle().length(), rTitle);

					float x = x1 * pixelsPerMinute + offsetX + 20;
					float ypos = yy + offsetY;
					// Only events longer than an hour get their icon, vertically centred and
					// scaled by density.
					if(x2 - x1 > 60) {
						BitmapImage pic = event.getIcon();
						pic.draw(canvas, x, ypos + (rowHeight - pic.getHeight() * density) / 2, density, eventFillPaint);
						x += pic.getWidth() * density + 10;
					}

					String time = twoDigits(event.getStartHour()) + ":" + twoDigits(event.getStartMinute()) + " - " + twoDigits(event.getEndHour()) + ":" + twoDigits(event.getEndMinute());
					Rect rText = new Rect();
					textPaint.getTextBounds(time, 0, time.length(), rText);
					// One text block is as wide as the wider of the title and the time line.
					float width = rTitle.width() > rText.width() ? rTitle.width() : rText.width();
					float maxX = x2 * pixelsPerMinute + offsetX;
					float nextX = x + width + 20;
					Paint localTitlePaint = titlePaint;
					Paint localTextPaint = textPaint;
					boolean match = false;
					// Repeats title and time every width + 20 px while the block plus its gap ends
					// before the box end, with copies after the first in grey; a box from 0 to 500
					// px with 100 px blocks starting at 20 draws at 20, 140 and 260, since the
					// next would end at 500.
					while(nextX < maxX) {
						canvas.drawText(event.getTitle(), x, yy + offsetY + 5 + rTitle.height(), localTitlePaint);
						canvas.drawText(time, x, yy + offsetY + 10 + rTitle.height() * 2, localTextPaint);
						localTitlePaint = secondaryTitlePaint;
						localTextPaint = secondaryTextPaint;
						x = nextX;
						nextX = nextX + width + 20;
						match = true;
					}

					// Not even one block fits: a title prefix grows one character at a time,
					// measured with " ..." appended, until it would pass 10 px before the box end;
					// the time line is drawn in full and relies on the clip.
					if(!match) {
						String t = event.getTitle();
						float mx = x;
						int i = 0;
						while(mx < maxX - 10 && i < t.length()) {
							String tt = t.substring(0, i + 1) + " ...";
							titlePaint.getTextBounds(tt, 0, tt.length(), rTitle);
							mx = x + rTitle.width();
							if(mx < maxX - 10) ++i;
						}
						canvas.drawText(t.substring(0, i) + " ...", x, yy + offsetY + 5 + rTitle.height(), titlePaint);

						canvas.drawText(time, x, yy + offsetY + 10 + rTitle.height() * 2, textPaint);
					}
					canvas.restore();

				}
				yy += rowHeight;
			}
		}

		// The now line is drawn before the labels and header so they cover it, while its time tag
		// comes after the header so it sits on top.
		float xCurrent = currentMinute * pixelsPerMinute + offsetX;
		if(showNow) {
			canvas.drawLine(xCurrent, 2, xCurrent, getHeight(), nowLinePaint);
		}

		drawRowLabels(canvas);
		drawTimeScale(canvas);

		if(showNow) {
			canvas.drawRoundRect(new RectF(xCurrent - 30 * density, 2, xCurrent + 30 * density, headerHeight - 2), 2, 2, nowLinePaint);
			drawCenteredText(canvas, currentTimeLabel, xCurrent, headerHeight - 2, nowLabelPaint);
		}

		// Draw the center line
		canvas.drawLine(labelWidth + (getWidth() - labelWidth) / 2, 0, labelWidth + (getWidth() - labelWidth) / 2, getHeight(), centerLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Returning true for down, up and move keeps this view receiving the rest of the gesture;
		// other actions go to View.
		switch(me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			// downX/downY stay fixed for tap detection, while lastX/lastY follow the drag.
			downX = lastX = me.getX();
			downY = lastY = me.getY();
			break;

		case MotionEvent.ACTION_UP:
			dragging = false;
			float dx = me.getX() - downX;
			float dy = me.getY() - downY;
			// A tap is a release within 10 px of the press on both axes; anything larger counts as
			// a drag. A press on the hour header, over rows scrolled beneath it, hits nothing.
			if(Math.abs(dx) < 10 && Math.abs(dy) < 10 && downY >= headerHeight) {
				// A tap on the label column fires the listener of the row owning the lane under
				// downY, so any lane of a block selects its row; lane edges are exclusive, so a
				// press exactly on a boundary hits nothing.
				if(me.getX() < labelWidth) {
					int yy = headerHeight;
					outer:
					for(int id: ids) {
						List<List<DayEvent>> row = rowsById.get(id);
						if(row == null) continue;

						for(@SuppressWarnings("unused") List<DayEvent> localRow: row) {
							if(downY <= offsetY + yy || downY >= offsetY + yy + rowHeight) {
								yy += rowHeight;
								continue;
							}
							OnClickListener listener = listenersById.get(id);
							if(listener != null) listener.onClick(this);
							break outer;
						}
					}
				} else {
					int yy = headerHeight;
					for(int id: ids) {
						List<List<DayEvent>> row = rowsById.get(id);
						if(row == null) continue;

						for(List<DayEvent> localRow: row) {
							if(downY <= offsetY + yy || downY >= offsetY + yy + rowHeight) {
								yy += rowHeight;
								continue;
							}
							// Every event in the hit lane whose span strictly contains downX gets
							// its listener called.
							for(DayEvent event: localRow) {
								int x1 = event.getStartHour() * 60 + event.getStartMinute();
								int x2 = event.getEndHour() * 60 + event.getEndMinute();
								if(downX > offsetX + x1 * pixelsPerMinute && downX < offsetX + x2 * pixelsPerMinute) {
									if(event.getOnClickListener() != null) event.getOnClickListener().onClick(this);
								}
							}
							yy += rowHeight;
						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if(dragging) {
				dx = me.getX() - lastX;
				dy = me.getY() - lastY;

				// Moves of 5 px or less leave lastX/lastY unchanged, so slow movement builds up
				// until it passes the threshold and then scrolls in one step.
				if(Math.abs(dx) > 5 || Math.abs(dy) > 5) {
					offsetX += dx;
					offsetY += dy;
					// The bounds come from the last onDraw; minScrollX is checked last and wins
					// when content is narrower than the view.
					if(offsetX > maxScrollX) offsetX = maxScrollX;
					if(offsetX < minScrollX) offsetX = minScrollX;
					if(offsetY > 0) offsetY = 0;
					if(offsetY < minScrollY) offsetY = minScrollY;
					invalidate();
					lastX = me.getX();
					lastY = me.getY();
				}
			}
			break;

		default:
			return super.onTouchEvent(me);
		}
		return true;
	}
}
