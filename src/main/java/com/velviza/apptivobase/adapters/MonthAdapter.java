package com.velviza.apptivobase.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviza.apptivobase.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for a month grid of 42 cells: trailing days of the previous month, every day of the
 * shown month, then leading days of the next month. Three parallel lists hold each cell's label,
 * its "day-month-year" tag and its text colour, and they must stay the same length.
 */
public class MonthAdapter extends BaseAdapter {

    private static final int DAY_OFFSET = 1;
    /**
     * Six weeks of seven days. The largest fill is 6 leading days plus 31 days, which is 37 cells,
     * so a month always fits.
     */
    private static final int LIST_SIZE = 42;
    private static final int WEEK_COUNT = 7;

    private List<String> list;
    private List<String> tagList;
    private List<Integer> dayColorList;

    private final Context context;

    private String currentDate;

    // User selected day in the month grid view.
    private int selectedPostion = -1;

    // Specify the first day of the week
    private int firstDayOfWeek;

    public MonthAdapter(Context context, Calendar month, int firstDayOfWeek) {
        this.context = context;

        //Set the firstDayOfWeek to the adapter
        this.firstDayOfWeek = firstDayOfWeek;

        //Get the current time
        Calendar curCalendar = Calendar.getInstance(Locale.getDefault());

        // Zero keeps the locale's first day of week, since Calendar's day constants run from 1 to
        // 7.
        if (firstDayOfWeek != 0) {
            //Set the current Calendar instance with given first day of week
            curCalendar.setFirstDayOfWeek(firstDayOfWeek);
        }

        // Calendar.MONTH is zero-based. The tags built below use the same zero-based month, so
        // today's tag compares equal to currentDate.
        int currentDay = curCalendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = curCalendar.get(Calendar.MONTH);
        int currentYear = curCalendar.get(Calendar.YEAR);
        //Get the current date in format day-month-year
        currentDate = currentDay + "-" + (currentMonth) + "-" + currentYear;

        list = new ArrayList<>();
        tagList = new ArrayList<>();
        dayColorList = new ArrayList<>();

        getMonthListBasedOnCalendarInstance(month);
    }

    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return LIST_SIZE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This method calculate all month days :
     * Preveous month last days
     * Selected month days
     * Next month first days
     *
     */
    public void getMonthListBasedOnCalendarInstance(Calendar month) {
        // Clearing first lets this be called again to show another month. It does not call
        // notifyDataSetChanged itself.
        list.clear();
        tagList.clear();
        dayColorList.clear();
        //Set the Calendar instance with first day of week.
        if (firstDayOfWeek != 0) {
            // This also changes the caller's Calendar.
            month.setFirstDayOfWeek(firstDayOfWeek);
        }
        //Get the ActualMaximum day on the month
        int monthLength = month.getActualMaximum(MonthAdapter.DAY_OFFSET + 4);

        //Get previous month calendar instance
        Calendar previousMonth = Calendar.getInstance(Locale.getDefault());
        if (firstDayOfWeek != 0) {
            //Set the first day of week for previous month
            previousMonth.setFirstDayOfWeek(firstDayOfWeek);
        }
        //Get previous month from the selected month calendar
        previousMonth.setTime(month.getTime());
        // DAY_OFFSET - 2 is -1, one month back, and DAY_OFFSET + 4 is 5, the value of
        // Calendar.DAY_OF_MONTH. add() clamps the day, so 31 March becomes the end of February,
        // and January moves to December of the year before.
        previousMonth.add(Calendar.MONTH, MonthAdapter.DAY_OFFSET - 2);
        //Get the ActualMaximum day on the previous month
        int prevMonthDays = previousMonth.getActualMaximum(MonthAdapter.DAY_OFFSET + 4);

        //Get next month calendar instance
        Calendar nextMonth = Calendar.getInstance(Locale.getDefault());
        if (firstDayOfWeek != 0) {
            //Set the first day of week for next month
            nextMonth.setFirstDayOfWeek(firstDayOfWeek);
        }
        //Get next month from the selected month calendar
        nextMonth.setTime(month.getTime());
        // December rolls into January of the next year, so the trailing tags carry that year.
        nextMonth.add(Calendar.MONTH, 1);
        //Get current month first day Calendar instance
        GregorianCalendar mthCalendar = new GregorianCalendar(
                month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        if (firstDayOfWeek != 0) {
            //Set the first day of week for current month
            mthCalendar.setFirstDayOfWeek(firstDayOfWeek);
        }
        //Get the first day of current month from the calendar week
        int mthDayOfWeek = mthCalendar.get(Calendar.DAY_OF_WEEK);
        // soffset is the number of leading cells before day 1. If the week starts Monday (2) and
        // the 1st is a Sunday (1), it is 7 - 2 + 1 = 6. If the week starts Sunday (1) and the 1st
        // is a Wednesday (4), it is 4 - 1 = 3.
        int soffset = 0;
        int firstDay = mthCalendar.getFirstDayOfWeek();
        if (firstDay == mthDayOfWeek)
            soffset = 0;
        else if (firstDay > mthDayOfWeek)
            soffset = WEEK_COUNT - firstDay + mthDayOfWeek;
        else
            soffset = mthDayOfWeek - firstDay;

        // Get the previous month last week and add to the calendar.
        for (int i = 0; i < soffset; i++) {
            // These are the last soffset days of the previous month; 30 days with soffset 3 gives
            // 28, 29, 30.
            list.add(String.valueOf((prevMonthDays - soffset + 1) + i));
            tagList.add(String.valueOf((prevMonthDays - soffset + 1) + i) + "-"
                    + previousMonth.get(Calendar.MONTH) + "-"
                    + previousMonth.get(Calendar.YEAR));
            dayColorList.add(Color.LTGRAY);
        }

        //Add the current month date to the Calendar list.
        int selectDay = month.get(Calendar.DATE);
        for (int i = 1; i <= monthLength; i++) {

            if (selectDay == i) {
                // Grid index of the calendar's own day, counting the leading cells.
                selectedPostion = list.size();
            }
            list.add(String.valueOf(i));
            tagList.add(String.valueOf(i) + "-" + (month.get(Calendar.MONTH)) + "-" + month.get(Calendar.YEAR));
            dayColorList.add(Color.BLACK);
        }

        //Add the next month first week to the calendar
        int daysCount = 0;
        // Pads with 1, 2, ... of the next month until there are 42 cells.
        while (list.size() != LIST_SIZE) {
            daysCount = daysCount + 1;
            list.add(String.valueOf(daysCount));
            tagList.add(String.valueOf(daysCount) + "-"
                    + nextMonth.get(Calendar.MONTH) + "-"
                    + nextMonth.get(Calendar.YEAR));
            dayColorList.add(Color.LTGRAY);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        row = convertView;
        // A recycled row keeps its old colour and background, so both are set on every call below.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.calendar_items, parent, false);
        }

        TextView gridLabel = row.findViewById(R.id.gird_item);
        gridLabel.setText(list.get(position));
        String date = tagList.get(position);
        gridLabel.setTag(date);

        //Set the date marked as current
        if (currentDate.equals(date)) {
            // Today's cell is red even when it falls among the grey days of an adjacent month.
            gridLabel.setTextColor(Color.RED);
        } else {
            gridLabel.setTextColor(dayColorList.get(position));
        }

        //Set the date marked view as selected
        if (selectedPostion == -1 && currentDate.equals(date)) {
            // When nothing is selected yet, today's cell becomes the selection for later calls.
            selectedPostion = position;
            gridLabel.setBackgroundResource(R.drawable.calendar_selector);
        } else if (position == selectedPostion) {
            gridLabel.setBackgroundResource(R.drawable.calendar_selector);
        } else {
            // Clears a selector left from the row's earlier position.
            gridLabel.setBackgroundResource(0);
        }
        return row;
    }

}
