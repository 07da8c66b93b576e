/*
 * Stand-in for yadview's DayView (com.google.code.yadview, a day-view calendar that is not
 * served): shows the hours of one or more days with their events laid out by their times, events
 * that overlap side by side, all-day events in a row at the top. Taps, drags and flings are turned
 * into events on its own event bus.
 */
package com.google.code.yadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewSwitcher;

import com.google.code.yadview.events.ShowDateInCurrentViewEvent;
import com.google.code.yadview.events.ViewEventEvent;
import com.google.code.yadview.impl.DefaultDayViewFactory;
import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Posts {@link ViewEventEvent} when an event is tapped, {@link ShowDateInCurrentViewEvent} when
 * an empty hour is tapped (that hour) or from {@link #updateTitle()} (the day shown), and, through
 * its {@link DayViewScrollingController}, ShowDateInDayViewEvent on a sideways fling.
 */
public class DayView extends View {

	/** Events shorter than this are drawn and laid out as if they lasted this long. */
	private static final int MIN_EVENT_MINUTES = 30;

	private final int numDays;
	private final EventLoader eventLoader;
	private final DayViewResources resources;
	private final EventBus eventBus = new EventBus();
	private final DayViewScrollingController scrollingController;
	private final EventRenderer eventRenderer;
	private final DayViewRenderer dayViewRenderer;
	private final GestureDetector gestureDetector;
	private final List<Event> events = new ArrayList<>();
	private final List<Event> allDayEvents = new ArrayList<>();
	private final Time selectedTime = new Time();
	private final Rect rect = new Rect();
	/** Every access level is shown. */
	private final Predicate accessLevelPredicate = new Predicate() {
		@Override
		public boolean apply(int accessLevel) {
			return true;
		}
	};
	private final Runnable updateCurrentTime = new Runnable() {
		@Override
		public void run() {
			invalidate();
			postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
		}
	};
	private int firstJulianDay;
	/** How far the hours are scrolled up, in pixels. */
	private int viewStartY;

	/**
	 * @param viewSwitcher the switcher that holds this view; its owner switches between the views
	 * @param numDays the number of days shown side by side
	 * @param factory builds the view's scrolling controller and renderers
	 */
	public DayView(Context context, ViewSwitcher viewSwitcher, int numDays, EventLoader eventLoader,
			DayViewResources resources, DefaultDayViewFactory factory) {
		super(context);
		this.numDays = numDays;
		this.eventLoader = eventLoader;
		this.resources = resources;
		scrollingController = factory.buildScrollingController(eventBus);
		eventRenderer = factory.buildEventRenderer();
		dayViewRenderer = factory.buildDayViewRenderer();
		selectedTime.setToNow();
		firstJulianDay = julianDay(selectedTime);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollingController.onScroll(DayView.this, distanceX, distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scrollingController.onFling(DayView.this, velocityX, velocityY);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	/**
	 * Shows the days from the given one; unless ignoreTime, its hour is scrolled to the top.
	 *
	 * @param animateToday yadview animates the move to today; here the view moves at once
	 */
	public void setSelected(Time time, boolean ignoreTime, boolean animateToday) {
		selectedTime.set(time);
		firstJulianDay = julianDay(time);
		if (!ignoreTime) {
			viewStartY = 0;
			scrollHoursBy(time.hour * resources.getHourHeight());
		}
		invalidate();
	}

	/**
	 * @return below zero if the time is before the days shown, above zero if after, else zero
	 */
	public int compareToVisibleTimeRange(Time time) {
		int day = julianDay(time);
		if (day < firstJulianDay) {
			return -1;
		}
		return day >= firstJulianDay + numDays ? 1 : 0;
	}

	/**
	 * Drops the events shown until the next {@link #reloadEvents()}.
	 */
	public void clearCachedEvents() {
		events.clear();
		allDayEvents.clear();
		invalidate();
	}

	/**
	 * Loads the events of the days shown through the event loader and shows them.
	 */
	public void reloadEvents() {
		final int day = firstJulianDay;
		final List<Event> loaded = new ArrayList<>();
		eventLoader.loadEventsInBackground(numDays, day, accessLevelPredicate, loaded, new Runnable() {
			@Override
			public void run() {
				// A load for days no longer shown is dropped.
				if (day == firstJulianDay) {
					setEvents(loaded);
				}
			}
		});
	}

	/**
	 * Posts the first day shown, as the title of the view.
	 */
	public void updateTitle() {
		Time day = new Time();
		day.setJulianDay(firstJulianDay);
		eventBus.post(new ShowDateInCurrentViewEvent(day, day));
	}

	/**
	 * Redraws the current-time line now and at the start of every minute.
	 */
	public void restartCurrentTimeUpdates() {
		removeCallbacks(updateCurrentTime);
		post(updateCurrentTime);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(updateCurrentTime);
		super.onDetachedFromWindow();
	}

	/**
	 * A scroll set before the view had its height is brought back within the hours.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scrollHoursBy(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	Time getSelectedTime() {
		return selectedTime;
	}

	int getNumDays() {
		return numDays;
	}

	void scrollHoursBy(int dy) {
		int maxY = Math.max(0, 24 * resources.getHourHeight() - (getHeight() - allDayHeight()));
		viewStartY = Math.max(0, Math.min(viewStartY + dy, maxY));
		invalidate();
	}

	private void setEvents(List<Event> loaded) {
		events.clear();
		allDayEvents.clear();
		for (Event event : loaded) {
			(event.isAllDay() ? allDayEvents : events).add(event);
		}
		for (int day = firstJulianDay; day < firstJulianDay + numDays; day++) {
			layoutDay(day);
		}
		invalidate();
	}

	/**
	 * Puts the day's events in columns: each goes in the first column free at its start, and
	 * events that overlap, directly or through others, share the width between their columns.
	 */
	private void layoutDay(final int day) {
		List<Event> dayEvents = eventsOn(day);
		Collections.sort(dayEvents, new Comparator<Event>() {
			@Override
			public int compare(Event a, Event b) {
				int byStart = Integer.compare(startMinute(a, day), startMinute(b, day));
				return byStart != 0 ? byStart : Integer.compare(endMinute(b, day), endMinute(a, day));
			}
		});
		List<Event> group = new ArrayList<>();
		List<Integer> columnEnds = new ArrayList<>();
		int groupEnd = -1;
		for (Event event : dayEvents) {
			int start = startMinute(event, day);
			if (start >= groupEnd) {
				closeGroup(group, columnEnds.size());
				columnEnds.clear();
			}
			int column = 0;
			while (column < columnEnds.size() && columnEnds.get(column) > start) {
				column++;
			}
			int end = endMinute(event, day);
			if (column == columnEnds.size()) {
				columnEnds.add(end);
			} else {
				columnEnds.set(column, end);
			}
			event.column = column;
			group.add(event);
			groupEnd = Math.max(groupEnd, end);
		}
		closeGroup(group, columnEnds.size());
	}

	private static void closeGroup(List<Event> group, int columns) {
		for (Event event : group) {
			event.columns = columns;
		}
		group.clear();
	}

	private List<Event> eventsOn(int day) {
		List<Event> dayEvents = new ArrayList<>();
		for (Event event : events) {
			if (event.getStartDay() <= day && day <= event.getEndDay()) {
				dayEvents.add(event);
			}
		}
		return dayEvents;
	}

	private static int startMinute(Event event, int day) {
		return day == event.getStartDay() ? event.getStartTime() : 0;
	}

	private static int endMinute(Event event, int day) {
		int end = day == event.getEndDay() ? event.getEndTime() : 24 * 60;
		return Math.max(end, startMinute(event, day) + MIN_EVENT_MINUTES);
	}

	private int allDayHeight() {
		return allDayEvents.size() * resources.getAllDayEventHeight();
	}

	private int dayWidth() {
		return (getWidth() - resources.getHoursWidth()) / numDays;
	}

	/**
	 * The box of a timed event on the day, with y measured from midnight.
	 */
	private void timedEventRect(Event event, int day, Rect out) {
		int hourHeight = resources.getHourHeight();
		int columnWidth = dayWidth() / event.columns;
		out.left = resources.getHoursWidth() + (day - firstJulianDay) * dayWidth() + event.column * columnWidth;
		out.right = out.left + columnWidth;
		out.top = startMinute(event, day) * hourHeight / 60;
		out.bottom = endMinute(event, day) * hourHeight / 60;
		out.inset(resources.getEventMargin(), resources.getEventMargin());
	}

	private void allDayEventRect(int index, Rect out) {
		int height = resources.getAllDayEventHeight();
		out.set(resources.getHoursWidth(), index * height, getWidth(), (index + 1) * height);
		out.inset(resources.getEventMargin(), resources.getEventMargin());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int allDayHeight = allDayHeight();
		canvas.save();
		canvas.clipRect(0, allDayHeight, width, getHeight());
		canvas.translate(0, allDayHeight - viewStartY);
		dayViewRenderer.drawHourGrid(canvas, width);
		for (int day = firstJulianDay; day < firstJulianDay + numDays; day++) {
			for (Event event : eventsOn(day)) {
				timedEventRect(event, day, rect);
				eventRenderer.drawEvent(canvas, event, rect);
			}
		}
		Time now = new Time();
		now.setToNow();
		int today = julianDay(now);
		if (today >= firstJulianDay && today < firstJulianDay + numDays) {
			int left = resources.getHoursWidth() + (today - firstJulianDay) * dayWidth();
			int y = (now.hour * 60 + now.minute) * resources.getHourHeight() / 60;
			dayViewRenderer.drawCurrentTimeLine(canvas, left, left + dayWidth(), y);
		}
		canvas.restore();
		if (allDayHeight > 0) {
			dayViewRenderer.drawAllDayArea(canvas, width, allDayHeight);
			for (int i = 0; i < allDayEvents.size(); i++) {
				allDayEventRect(i, rect);
				eventRenderer.drawEvent(canvas, allDayEvents.get(i), rect);
			}
		}
	}

	/**
	 * A tap on an event views it; a tap on an empty hour asks for that hour.
	 */
	private void onTap(float x, float y) {
		int allDayHeight = allDayHeight();
		if (y < allDayHeight) {
			int index = (int) (y / resources.getAllDayEventHeight());
			eventBus.post(new ViewEventEvent(allDayEvents.get(index)));
			return;
		}
		if (x < resources.getHoursWidth()) {
			return;
		}
		int day = firstJulianDay + Math.min(numDays - 1, (int) ((x - resources.getHoursWidth()) / dayWidth()));
		int hoursY = (int) (y - allDayHeight + viewStartY);
		for (Event event : eventsOn(day)) {
			timedEventRect(event, day, rect);
			if (rect.contains((int) x, hoursY)) {
				eventBus.post(new ViewEventEvent(event));
				return;
			}
		}
		Time start = new Time();
		start.setJulianDay(day);
		start.hour = hoursY / resources.getHourHeight();
		start.normalize(true);
		Time end = new Time(start);
		end.hour++;
		end.normalize(true);
		eventBus.post(new ShowDateInCurrentViewEvent(start, end));
	}

	private static int julianDay(Time time) {
		return Time.getJulianDay(time.toMillis(true), time.gmtoff);
	}
}
