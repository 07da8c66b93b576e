/*
 * Stand-in for yadview's DayViewScrollingController (com.google.code.yadview is not served): what
 * drags and flings on the day view do.
 */
package com.google.code.yadview;

import android.text.format.Time;

import com.google.code.yadview.events.ShowDateInDayViewEvent;
import com.google.common.eventbus.EventBus;

public class DayViewScrollingController {

	private final EventBus eventBus;

	/**
	 * @param eventBus the day view's bus, where day changes are posted
	 */
	public DayViewScrollingController(EventBus eventBus) {
		this.eventBus = eventBus;
	}

	/**
	 * An upward or downward drag moves the hours with the finger.
	 */
	public void onScroll(DayView dayView, float distanceX, float distanceY) {
		dayView.scrollHoursBy(Math.round(distanceY));
	}

	/**
	 * A sideways fling asks for the next days (to the left) or the days before (to the right).
	 */
	public void onFling(DayView dayView, float velocityX, float velocityY) {
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			Time time = new Time(dayView.getSelectedTime());
			time.monthDay += velocityX < 0 ? dayView.getNumDays() : -dayView.getNumDays();
			time.normalize(true);
			eventBus.post(new ShowDateInDayViewEvent(time));
		}
	}
}
