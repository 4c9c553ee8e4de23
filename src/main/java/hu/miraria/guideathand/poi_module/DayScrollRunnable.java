package hu.miraria.guideathand.poi_module;

import android.widget.HorizontalScrollView;

import hu.miraria.guideathand.R;

/**
 * Helper runnable to scroll to the appropriate position in the calendar.
 */
final class DayScrollRunnable implements Runnable {

	/** The activity that uses this listener. */
	final EventCalendarActivity activity;

	/** The position to scroll to. */
	private final int position;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that uses the operation
	 * @param positionParam the position to scroll to
	 */
	DayScrollRunnable(final EventCalendarActivity parent, final int positionParam) {
		super();
		this.activity = parent;
		this.position = positionParam;
	}


	/**
	 * position is a pixel x offset handed to scrollTo, not an item index. The vertical offset is
	 * always 0.
	 */
	@Override
	public void run() {
		((HorizontalScrollView) activity.findViewById(R.id.day_scroller)).scrollTo(position, 0);
	}
}
