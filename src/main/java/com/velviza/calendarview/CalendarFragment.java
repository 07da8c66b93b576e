package com.velviza.calendarview;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.adapters.MonthAdapter;
import com.velviza.apptivobase.adapters.WeekAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Home page calendar's Parent layout is viewpager this class holds the week/month view and
 * maintain the view based on the calendar.
 */
public class CalendarFragment extends Fragment {

  /**
   * Pattern for the header label: full month name, then four-digit year. It is always formatted
   * with Locale.ENGLISH below, so the month name does not follow the device language.
   */
  private static final String dateFormat = "MMMM yyyy";

  private int firstDayOfWeek;

  /**
   * Receives every day and mode change. Each use is null-checked, so without initCalendarFragment
   * the fragment still works but reports nothing.
   */
  private OnCalendarDayViewEvents calendarFragment;

  private String[] calendarFormat;

  private Calendar calendar;

  private WeekAdapter weekAdapter;

  private MonthAdapter monthAdapter;

  private GridView gvCalendarMonthView;

  private GridView gvCalendarWeekView;

  private TextView tvCurrentMonth;

  /**
   * Init the calendar fragment and get the call back to update the day view.
   * @param calendarFragment - Call back for the day view and calendar view updates
   */

  public void initCalendarFragment(OnCalendarDayViewEvents calendarFragment){
    this.calendarFragment = calendarFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Getting the root layout of the fragment
    View homeCalendarMonthView = LayoutInflater.from(getActivity()).inflate(R.layout
            .calendar_month_week_view,container ,false);

    //Get the arguments from bundles
    Bundle bundle = getArguments();
    // Zero means "not supplied" for both values. A time of exactly 0 keeps the current time, and a
    // first day of 0 keeps the locale default. Calendar day constants run from 1 (SUNDAY) to 7, so
    // 0 is never a real day.
    long timeInMilliseconds = 0;
    calendar = Calendar.getInstance(Locale.getDefault());
    int firstDayOfWeekInIntegar  = 0;
    if(bundle!=null ){
      if(bundle.containsKey("timeInMilliseconds")){
        timeInMilliseconds =  bundle.getLong("timeInMilliseconds");
      }
      if(bundle.containsKey("calendarIndexList")){
        calendarFormat =  bundle.getStringArray("calendarIndexList");
      } else {
        // Null here means the weekday index row gets no adapter in onViewCreated.
        calendarFormat = null;
      }
      firstDayOfWeekInIntegar = bundle.getInt("firstDayOfWeek", 0);
      firstDayOfWeek = firstDayOfWeekInIntegar;
      if(firstDayOfWeek != 0) {
        calendar.setFirstDayOfWeek(firstDayOfWeek);
      }
      if(timeInMilliseconds!= 0){
        calendar.setTimeInMillis(timeInMilliseconds);
      }
    }

    return homeCalendarMonthView;
  }
  /**
   * Handle the fragment operation if user swipe the view on the top based on that the day view will be changed and
   * also update the activity list for that particular day.
   */
  GestureDetector.SimpleOnGestureListener simpleOnGestureListener
          = new GestureDetector.SimpleOnGestureListener() {
    // Minimum vertical travel in pixels. Shorter flings and purely horizontal ones change nothing,
    // which leaves sideways swipes to the pager.
    private static final float sensitvity = 50;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // A finger moving up collapses to week view, and moving down expands to month view. The
      // listener is told first so the helper's mode flag is set before the visible grid changes.
      if( e1.getY() - e2.getY() > sensitvity){
        //Up Swipe Content before pager
        if(null != calendarFragment) {
          calendarFragment.updateCalendarView(true, calendar);
        }
        updateCalendarVisibility(true);
      }else if(e2.getY() - e1.getY() > sensitvity){
        //Down Swipe Content after pager Content
        if(null != calendarFragment) {
          calendarFragment.updateCalendarView(false, calendar);
        }
        updateCalendarVisibility(false);
      }
      return super.onFling(e1, e2, velocityX, velocityY);
    }
  };

  /**
   * Initialize the Calendar view
   */
  @Override
  public void onViewCreated(View homeCalendarMonthView, Bundle savedInstanceState) {
    super.onViewCreated(homeCalendarMonthView, savedInstanceState);
    //Get Reference of views
    tvCurrentMonth = (TextView) homeCalendarMonthView.findViewById(R.id
            .tv_current_month);
    gvCalendarWeekView = (GridView) homeCalendarMonthView.findViewById(R.id
            .gv_calendar_week_view);
    gvCalendarMonthView = (GridView) homeCalendarMonthView.findViewById(R.id
            .gv_calendar_month_view);
    final GridView gvCalendarIndex = (GridView) homeCalendarMonthView.findViewById(R.id
            .gv_calendar_index);
    TextView tvToday = (TextView) homeCalendarMonthView.findViewById(R.id
            .tv_today);

    //Calendar Index setup
    if(null != calendarFormat) {
      // getView is overridden because calendar_items holds its text in the inner gird_item view
      // rather than being a TextView itself. Rows are reused through convertView.
      ArrayAdapter<String> cAdapter = new ArrayAdapter<String>(getActivity(), R.layout
              .calendar_items, calendarFormat) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
          View view = convertView;
          if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout
                            .calendar_items, parent, false);
          }
          ((TextView) view.findViewById(R.id.gird_item)).setText(calendarFormat[position]);
          return view;
        }
      };
      gvCalendarIndex.setAdapter(cAdapter);
    }

    tvToday.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(null != calendarFragment) {
          calendarFragment.setTodayDate();
        }
      }
    });

    //TextView to change between Month and week view
    tvCurrentMonth.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The header toggles: from month view it goes to week, and from anything else to month.
        if(gvCalendarMonthView.getVisibility() == View.VISIBLE){
          if(null != calendarFragment) {
            calendarFragment.updateCalendarView(true, calendar);
          }
          updateCalendarVisibility(true);
        }else{
          if(null != calendarFragment) {
            calendarFragment.updateCalendarView(false, calendar);
          }
          updateCalendarVisibility(false);
        }
      }
    });
    //For Week List
    gvCalendarWeekView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        weekAdapter.updateSelectedPostion(position);
        TextView textView = (TextView)view.findViewById(R.id.gird_item);

        // The cell tag holds "day-month-year". The parts go straight into Calendar.set, so the
        // middle part is read as a zero-based month (0 = January). Fewer than three parts, or a
        // part that is not a number, throws here. The time of day stays at the current time.
        String date = (String)textView.getTag();

        Calendar cal = Calendar.getInstance();
        String[] ddMMyy = date.split("-");
        cal.set(Integer.parseInt(ddMMyy[2]), Integer.parseInt(ddMMyy[1]), Integer.parseInt(ddMMyy[0]));
        if(null != calendarFragment) {
          calendarFragment.updateDayView(cal);
          // Passing true keeps week mode, so the three pages are redrawn as weeks around the
          // tapped day.
          calendarFragment.updateCalendarView(true, cal);
        }
      }
    });
    //For Month List
    gvCalendarMonthView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        TextView textView = (TextView)view.findViewById(R.id.gird_item);
        String date = (String)textView.getTag();
        Calendar cal = Calendar.getInstance();
        String[] ddMMyy = date.split("-");
        cal.set(Integer.parseInt(ddMMyy[2]), Integer.parseInt(ddMMyy[1]), Integer.parseInt(ddMMyy[0]));
        if(null != calendarFragment) {
          calendarFragment.updateDayView(cal);
          // Same as the week grid, but false keeps month mode.
          calendarFragment.updateCalendarView(false, cal);
        }
      }
    });

    //Calendar swipe
    final GestureDetector gestureDetector = new GestureDetector(getActivity(),
            simpleOnGestureListener);

    // All three grids feed one detector, so a vertical fling anywhere on the calendar switches
    // mode.
    gvCalendarWeekView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    });
    gvCalendarIndex.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    });
    gvCalendarMonthView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    });

    tvCurrentMonth.setText(new SimpleDateFormat(dateFormat,
            Locale.ENGLISH).format(calendar.getTime()));
    // The adapters are built only here. updateCalendarWeekView and updateCalendarMonthView rely on
    // the getView() null check to avoid using them before this runs.
    weekAdapter = new WeekAdapter(getActivity(), calendar, firstDayOfWeek);
    gvCalendarWeekView.setAdapter(weekAdapter);
    monthAdapter = new MonthAdapter(getActivity(), calendar, firstDayOfWeek);
    monthAdapter.notifyDataSetChanged();
    gvCalendarMonthView.setAdapter(monthAdapter);
  }

  /**
   * update the view based on the user click after the user selected particular day the calendar
   * corresponding content will be updated to highlight the day selected.
   * @param calendarInstance - Calendar Instance contains the Calendar date of selected label
   * @param timeInMilliSeconds - User Had selected day time in milliseconds
   */
  public void updateCalendarWeekView(Calendar calendarInstance, long timeInMilliSeconds) {

    if(getView() == null){
      return;
    }
    // The caller's Calendar is kept by reference, not copied, and setFirstDayOfWeek changes that
    // same object.
    calendar = calendarInstance;
    // Side pages arrive as fresh instances with the locale default, so the configured first day is
    // applied again to keep the week rows aligned.
    if(firstDayOfWeek != 0) {
      calendar.setFirstDayOfWeek(firstDayOfWeek);
    }

    updateCalendarVisibility(true);

    tvCurrentMonth.setText(new SimpleDateFormat(dateFormat,
            Locale.ENGLISH).format(calendar.getTime()));
    weekAdapter.getWeekListBasedOnCalendarInstance(calendarInstance, timeInMilliSeconds);
    weekAdapter.notifyDataSetChanged();
  }
  /**
   * update the view based on the user click after the user selected particular day the calendar
   * corresponding content will be updated to highlight the day selected
   * @param calendarInstance - Calendar Instance contains the Calendar date of selected label
   */
  public void updateCalendarMonthView(Calendar calendarInstance) {

    if(getView() == null){
      return;
    }
    calendar = calendarInstance;
    if(firstDayOfWeek != 0) {
      calendar.setFirstDayOfWeek(firstDayOfWeek);
    }
    updateCalendarVisibility(false);
    tvCurrentMonth.setText(new SimpleDateFormat(dateFormat,
            Locale.ENGLISH).format(calendar.getTime()));
    monthAdapter.getMonthListBasedOnCalendarInstance(calendarInstance);
    monthAdapter.notifyDataSetChanged();

  }

  /**
   * Update the calendar visibility based on the user selected. if is week view true then the
   * calendar will show week view only else the calendar will be changed to month view based on the
   * user selection.
   * @param isWeekView - If view change condition, true then it has to be updated as week visible
   *                   or false, month view will be changed
   */
  public void updateCalendarVisibility(boolean isWeekView) {
    // A grid is switched only when the target grid is GONE. Asking for the view already shown
    // changes nothing.
    if(isWeekView && gvCalendarWeekView.getVisibility() == View.GONE){
      gvCalendarWeekView.setVisibility(View.VISIBLE);
      gvCalendarMonthView.setVisibility(View.GONE);
    }else{
      if(!isWeekView && gvCalendarMonthView.getVisibility() == View.GONE){
        gvCalendarMonthView.setVisibility(View.VISIBLE);
        gvCalendarWeekView.setVisibility(View.GONE);
      }
    }
  }
}
