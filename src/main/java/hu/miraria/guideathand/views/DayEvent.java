package hu.miraria.guideathand.views;

import android.view.View.OnClickListener;

import hu.miraria.guideathand.graphics.BitmapImage;

/**
 * One event box of a {@link DayView}: its title, start and end time of day, icon and the
 * listener called when the box is tapped.
 */
public class DayEvent {
	private final String title;
	private final int startHour, startMinute, endHour, endMinute;
	private final BitmapImage icon;
	private final OnClickListener onClickListener;

	public DayEvent(String title, int startHour, int startMinute, int endHour, int endMinute,
			BitmapImage icon, OnClickListener onClickListener) {
		this.title = title;
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
		this.icon = icon;
		this.onClickListener = onClickListener;
	}

	public final String getTitle() {
		return title;
	}

	public final int getStartHour() {
		return startHour;
	}

	public final int getStartMinute() {
		return startMinute;
	}

	public final int getEndHour() {
		return endHour;
	}

	public final int getEndMinute() {
		return endMinute;
	}

	public final BitmapImage getIcon() {
		return icon;
	}

	public final OnClickListener getOnClickListener() {
		return onClickListener;
	}

	/**
	 * True when the two time spans overlap; spans that only touch do not.
	 */
	public final boolean intersects(DayEvent other) {
		int start = startHour * 60 + startMinute;
		int end = endHour * 60 + endMinute;
		int otherStart = other.startHour * 60 + other.startMinute;
		int otherEnd = other.endHour * 60 + other.endMinute;
		return start < otherEnd && otherStart < end;
	}
}
