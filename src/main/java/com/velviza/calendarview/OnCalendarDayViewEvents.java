package com.velviza.calendarview;

import com.google.code.yadview.Event;
import com.velviza.apputil.AppCommonUtil;

import java.util.Calendar;

/**
 * Callbacks between the calendar views (CalendarFragment, CalendarDayView, CalendarViewHelper)
 * and the screens that show activities in them.
 */
public interface OnCalendarDayViewEvents {

    /** Loads the activities between startDate and endDate (milliseconds). */
    void getAllMyActivitiesByStartDateEndDate(AppCommonUtil appCommonUtil, long startDate, long endDate, int queryType);

    /** An event of the day view was tapped. */
    void onViewEvent(Event event);

    /** An empty slot of the day view was tapped to create an activity there. */
    void onCreateEvent(long startTime, long endTime);

    /** The day view moved to the day starting at startTime. */
    void onDayChange(long startTime);

    /** Goes back to today. */
    void setTodayDate();

    /** Shows the given day in the day view. */
    void updateDayView(Calendar calendar);

    /** Shows the week (isWeek) or month of the given date in the calendar. */
    void updateCalendarView(boolean isWeek, Calendar calendar);
}
