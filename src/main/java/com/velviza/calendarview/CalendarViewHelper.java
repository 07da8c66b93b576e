/*
 * Runs a calendar made of a three-page ViewPager of CalendarFragment pages and a ViewSwitcher day
 * view, and keeps the two in step. setCalendarView builds the previous, current and next week
 * pages, centres the pager on page 1, and asks the callback for activities from one month before
 * today to one month after. The helper is the OnCalendarDayViewEvents listener for its own
 * fragments and day view. It passes view and create events on to the outer callback, and on day,
 * mode or swipe changes it rebuilds all three pages around the shared calendar field through
 * CalendarAdapter.setCalendar. isWeekView decides whether paging steps by week or by month, and
 * updateList widens the loaded time range as dates move past it. Most methods read fields that
 * setCalendarView sets, so it must run first.
 */
package com.velviza.calendarview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.google.code.yadview.DayView;
import com.google.code.yadview.Event;
import com.google.code.yadview.EventResource;

import java.util.Calendar;

/**
 * This helper is for only calendar view, here the calendar view including calendar week/month,
 * calendar index and day view
 */
public class CalendarViewHelper implements OnCalendarDayViewEvents{

  /**
   * Created in setCalendarView and passed to every activity query.
   */
  private AppCommonUtil commonUtil;

  private CalendarDayView mDayViewFactory;

  private CalendarAdapter calendarAdapter;

  private Calendar calendar;

  private OnCalendarDayViewEvents callBack;

  private ViewSwitcher vsCalendarDay;

  /**
   * Together with endTimeInMilliseconds, the bounds in milliseconds of the activities already
   * requested; updateList compares dates against them.
   */
  private long startTimeInMilliseconds;

  private long endTimeInMilliseconds;

  /**
   * True pages by week and false by month; set by updateCalendarView and read by setCalendar and
   * the swipe listener.
   */
  private boolean isWeekView = true;

  /**
   * Load one more month of activities when the given date lies outside the already loaded range.
   */
  private void updateList(Calendar calendarIns) {


    // Only one side is extended per call, and a date exactly on a bound requests nothing. Example:
    // start is Mar 1 and the date is Feb 10, so it requests Jan 10 to Mar 1 with queryType 1 and
    // start becomes Jan 10.
    long timeInMilliSeconds = calendarIns.getTimeInMillis();
    if(startTimeInMilliseconds > timeInMilliSeconds){
      Calendar startTimeCal = Calendar.getInstance();
      startTimeCal.setTimeInMillis(calendarIns.getTimeInMillis());
      startTimeCal.add(Calendar.MONTH, -1);
      callBack.getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeCal.getTimeInMillis(),
              startTimeInMilliseconds, 1);
      startTimeInMilliseconds = startTimeCal.getTimeInMillis();
    }else if(timeInMilliSeconds > endTimeInMilliseconds){
      Calendar endTimeCal = Calendar.getInstance();
      endTimeCal.setTimeInMillis(calendarIns.getTimeInMillis());
      endTimeCal.add(Calendar.MONTH, 1);
      callBack.getAllMyActivitiesByStartDateEndDate(commonUtil, endTimeInMilliseconds,
              endTimeCal.getTimeInMillis(), 1);
      endTimeInMilliseconds = endTimeCal.getTimeInMillis();
    }
  }

  /**
   * Initiate Calendar view, setup week/month view and also setup day view in the calendar view
   * @param calendarView - Calendar view passed to helper and calendar view will be
   *                     iterated from the main view and update the calendar based on the activity
   * @param context - Current activity context
   * @param fragmentManager - Helper fragment manager, get the fragment manager from the current
   *                        activity and post the manger to the Helper
   * @param eventResource - yadview event resource for calendar day view
   * @param callback - Call back for loading the activity list and passing the events to the
   *                 calling activity
   */
  public void setCalendarView(View calendarView, Context context, FragmentManager fragmentManager,
                               EventResource eventResource, OnCalendarDayViewEvents callback) {
    ViewPager viewPager = (ViewPager) calendarView.findViewById(R.id.vp_calender_pager);
    vsCalendarDay = (ViewSwitcher) calendarView.findViewById(R.id.vs_calendar_day_view);
    commonUtil = new AppCommonUtil(context);

    this.callBack = callback;
    calendar = Calendar.getInstance();

    // Calendar.SUNDAY is 1, so subtracting one gives a zero-based index into calendar_list for the
    // locale's first weekday.
    int firstDayOfWeek = calendar.getFirstDayOfWeek();
    String[] calendarIndexList = context.getResources().getStringArray(R.array.calendar_list);
    int index = firstDayOfWeek - 1;

    int startDayOfWeek = index;
    String[] calendarList = new String[7];
    int postion = 0;
    int arrayPosition = 0;
        /* Array list adding */
    do {
      arrayPosition = postion;

      calendarList[arrayPosition] = calendarIndexList[index];
      postion++;
      arrayPosition = postion;

      index++;
      index = index == 7 ? 0 : index;
    } while (arrayPosition < 7 && index != startDayOfWeek);

    Bundle bundle;
    // The side pages start one week before and one week after today and use the same first
    // weekday, so their rows line up with the centre page.
    Calendar previousPageCalendar = Calendar.getInstance();
    previousPageCalendar.setFirstDayOfWeek(firstDayOfWeek);
    previousPageCalendar.setTime(calendar.getTime());
    previousPageCalendar.add(Calendar.WEEK_OF_YEAR, -1);

    Calendar nextPageCalendar = Calendar.getInstance();
    nextPageCalendar.setFirstDayOfWeek(firstDayOfWeek);
    nextPageCalendar.setTime(calendar.getTime());
    nextPageCalendar.add(Calendar.WEEK_OF_YEAR, 1);


    // All three pages share the labels and first weekday and differ only in start time; each
    // reports back to this helper.
    CalendarFragment[] calendarFragments = new CalendarFragment[3];
    calendarFragments[0] = new CalendarFragment();
    calendarFragments[0].initCalendarFragment(this);
    bundle = new Bundle();
    bundle.putStringArray("calendarIndexList", calendarList);
    bundle.putInt("firstDayOfWeek", firstDayOfWeek);
    bundle.putLong("timeInMilliseconds", previousPageCalendar.getTimeInMillis());
    calendarFragments[0].setArguments(bundle);
    calendarFragments[1] = new CalendarFragment();
    calendarFragments[1].initCalendarFragment(this);
    bundle = new Bundle();
    bundle.putStringArray("calendarIndexList", calendarList);
    bundle.putInt("firstDayOfWeek", firstDayOfWeek);
    bundle.putLong("timeInMilliseconds", calendar.getTimeInMillis());
    calendarFragments[1].setArguments(bundle);

    calendarFragments[2] = new CalendarFragment();
    calendarFragments[2].initCalendarFragment(this);
    bundle = new Bundle();
    bundle.putStringArray("calendarIndexList", calendarList);
    bundle.putInt("firstDayOfWeek", firstDayOfWeek);
    bundle.putLong("timeInMilliseconds", nextPageCalendar.getTimeInMillis());
    calendarFragments[2].setArguments(bundle);
    calendarAdapter = new CalendarAdapter(fragmentManager, calendarFragments);
    viewPager.setAdapter(calendarAdapter);
    // ViewPager raises any limit below 1 to 1, so both neighbours of the centre page stay alive.
    viewPager.setOffscreenPageLimit(0);
    // Starts on the centre without animation, so OnCalendarSwipe can tell the swipe direction from
    // the page it settles on.
    viewPager.setCurrentItem(1, false);
    viewPager.addOnPageChangeListener(new OnCalendarSwipe(viewPager, calendarAdapter));

    Handler handler = new Handler();
    // Waits before pushing the date into the pages, because a fragment whose view is not yet
    // created ignores the update.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        calendarAdapter.setCalendar(calendar, calendar.getTimeInMillis());
      }
    }, 250);

    //get the start time in milli seconds
    Calendar calendarStart = Calendar.getInstance();
    // The first load covers one month on each side of now, with queryType 0; later extensions from
    // updateList use 1.
    calendarStart.add(Calendar.MONTH, -1);

    this.startTimeInMilliseconds = calendarStart.getTimeInMillis();

    Calendar calendarEnd = Calendar.getInstance();
    calendarEnd.add(Calendar.MONTH, 1);
    endTimeInMilliseconds = calendarEnd.getTimeInMillis();
    callback.getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds,
            endTimeInMilliseconds, 0);
    // The factory builds the switcher's views, so getCurrentView is a DayView that can then be set
    // to today and reloaded.
    mDayViewFactory = new CalendarDayView(vsCalendarDay, eventResource, (Activity)context, this);
    vsCalendarDay.setFactory(mDayViewFactory);
    DayView dayView = (DayView)vsCalendarDay.getCurrentView();
    Time time = new Time();
    time.set(calendar.getTimeInMillis());
    dayView.setSelected(time, false, false);
    dayView.clearCachedEvents();
    dayView.reloadEvents();
  }

  /**
   * Refresh the day view list
   */
  public void refreshDayView(){
    // Drops the cached events and reloads them for the day view on screen, for example after the
    // callback has delivered new activities.
    DayView dayView = (DayView)vsCalendarDay.getCurrentView();
    dayView.clearCachedEvents();
    dayView.reloadEvents();
  }

  /**
   * Return the corresponding day view instance with view factory
   * @return the day view factory
   */
  public CalendarDayView getDayFactoryInstatnce(){
    return mDayViewFactory;
  }

  /**
   * Left empty here because data requests go to callBack, not to this listener method.
   */
  @Override
  public void getAllMyActivitiesByStartDateEndDate(AppCommonUtil appCommonUtil, long startDate,
                                                   long endDate, int queryType) {
    //For extending the functionality
  }

  @Override
  public void onViewEvent(Event event) {
    callBack.onViewEvent(event);
  }

  @Override
  public void onCreateEvent(long startTime, long endTime) {
    callBack.onCreateEvent(startTime, endTime);
  }

  @Override
  public void onDayChange(long startTime) {
    // Passes a separate Calendar to the adapter because the centre fragment keeps the instance it
    // receives, while the shared field is only updated in place.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(startTime);
    this.calendar.setTimeInMillis(startTime);
    calendarAdapter.setCalendar(calendar, startTime);
    updateList(calendar);
  }

  @Override
  public void setTodayDate() {
    // Replaces the shared instance rather than setting its time; the swipe listener reads the
    // field afresh each time, so it sees the new one.
    calendar = Calendar.getInstance();
    updateDayView(calendar);
    calendarAdapter.setCalendar(calendar, calendar.getTimeInMillis());
  }
  @Override
  public void updateDayView(Calendar calendar){
    DayView dayView = (DayView)vsCalendarDay.getCurrentView();
    Time time = new Time();
    time.set(calendar.getTimeInMillis());
    dayView.setSelected(time, false, false);
    dayView.clearCachedEvents();
    dayView.reloadEvents();
    // Repeats the selection after the delay on whichever DayView is then current, using the same
    // date as the first pass.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        DayView dayView = (DayView)vsCalendarDay.getCurrentView();
        Time time = new Time();
        time.set(calendar.getTimeInMillis());
        dayView.setSelected(time, false, false);
        dayView.clearCachedEvents();
        dayView.reloadEvents();
      }
    }, 250);
  }

  public CalendarAdapter getCalendarAdapter(){
    return calendarAdapter;
  }

  @Override
  public void updateCalendarView(boolean isWeek, Calendar calendar) {
    // Sets the mode before setCalendar so that the pages are rebuilt as weeks or months to match.
    isWeekView = isWeek;
    this.calendar.setTimeInMillis(calendar.getTimeInMillis());
    calendarAdapter.setCalendar(calendar, calendar.getTimeInMillis());
  }

  /**
   * Resets the loaded range, and later calls to updateList compare against these values.
   */
  public void setStartAndEndTimeInMilliseconds(long startTimeInMilliseconds,
                                               long endTimeInMilliseconds) {
    this.startTimeInMilliseconds = startTimeInMilliseconds;
    this.endTimeInMilliseconds = endTimeInMilliseconds;
  }

  /**
   * Calendar adapter for background view update and switching between the week, month view
   */
  private class CalendarAdapter extends FragmentStatePagerAdapter {

    /**
     * Always three pages: 0 is previous, 1 is current, 2 is next.
     */
    CalendarFragment[] calendarList;

    private CalendarAdapter(FragmentManager fragmentManager, CalendarFragment[] list) {
      super(fragmentManager);
      this.calendarList = list;
    }

    @Override
    public Fragment getItem(int position) {
      return calendarList[position];
    }

    @Override
    public int getCount() {
      return calendarList.length;
    }

    /**
     * Only the centre week page gets the selected time; the side pages get -1, and month pages get
     * no time at all. The side calendars use the default first weekday, and each fragment then
     * applies its own.
     */
    private void setCalendar(Calendar passedCal, long timeInMilliSeconds){

      if(isWeekView){
        Calendar previousPageCalendar = Calendar.getInstance();
        previousPageCalendar.setTime(passedCal.getTime());
        previousPageCalendar.add(Calendar.WEEK_OF_YEAR, -1);
        Calendar nextPageCalendar = Calendar.getInstance();
        nextPageCalendar.setTime(passedCal.getTime());
        nextPageCalendar.add(Calendar.WEEK_OF_YEAR, 1);

        calendarList[0]
                .updateCalendarWeekView(previousPageCalendar, -1);

        calendarList[1]
                .updateCalendarWeekView(passedCal, timeInMilliSeconds);

        calendarList[2].
                updateCalendarWeekView(nextPageCalendar, -1);
      }else{
        Calendar previousPageCalendar = Calendar.getInstance();
        previousPageCalendar.setTime(passedCal.getTime());
        previousPageCalendar.add(Calendar.MONTH, -1);
        Calendar nextPageCalendar = Calendar.getInstance();

        nextPageCalendar.setTime(passedCal.getTime());
        nextPageCalendar.add(Calendar.MONTH, 1);
        calendarList[0]
                .updateCalendarMonthView(previousPageCalendar);

        calendarList[1]
                .updateCalendarMonthView(passedCal);

        calendarList[2]
                .updateCalendarMonthView(nextPageCalendar);
      }
    }

  }

  /**
   * Calendar swipe event handling and day view change handle here, after the user swipe the previous
   * week/month view will be updated with week and it will be change the day based on the user selection
   * Over all day views are updated based on the user selection of the day from each week and month view.
   */
  private class OnCalendarSwipe implements ViewPager.OnPageChangeListener {

    /**
     * The pager's middle page, which always shows the current period once a swipe has settled.
     */
    private static final int PAGE_CENTER = 1;

    ViewPager vpCalendar;
    CalendarAdapter calendarAdapter;
    /**
     * The page last reported by onPageSelected, read once scrolling stops.
     */
    int focusPage = PAGE_CENTER;

    OnCalendarSwipe(ViewPager vpCalendar, CalendarAdapter calendarAdapter) {
      this.vpCalendar = vpCalendar;
      this.calendarAdapter = calendarAdapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
      focusPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      // State 0 is SCROLL_STATE_IDLE. Example: in week mode a swipe that settles on page 2 adds
      // one week to the calendar, rebuilds all pages, moves the day view, extends the range and
      // jumps back to page 1. That jump fires onPageSelected(1), so the next idle does not step
      // again.
      if(state == 0){
        if(isWeekView) {
          if (focusPage < PAGE_CENTER) {
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
          } else if (focusPage > PAGE_CENTER) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
          }
        }else{
          if (focusPage < PAGE_CENTER) {
            calendar.add(Calendar.MONTH, -1);
          } else if (focusPage > PAGE_CENTER) {
            calendar.add(Calendar.MONTH, 1);
          }
        }
        calendarAdapter.setCalendar(calendar, -1);
        updateDayView(calendar);
        updateList(calendar);

        vpCalendar.setCurrentItem(PAGE_CENTER, false);
      }
    }
  }
}
