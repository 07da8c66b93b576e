/*
 * Shows the seven days of one calendar week in a grid, starting on a configurable first day of the
 * week. Each cell shows the day of month and carries a tag of day-month-year built from Calendar
 * fields, with the month zero-based. The constructor stores today's tag once, and getView colors
 * the matching cell red. The selected position is set by a matching day in
 * getWeekListBasedOnCalendarInstance or by updateSelectedPostion; if it is still -1, getView
 * selects today's cell the first time it renders it.
 */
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
import java.util.List;
import java.util.Locale;

/**
 * This class will load the week days in grid view.
 */
public class WeekAdapter extends BaseAdapter {
    private static final int LIST_SIZE = 7;
    private final Context context;
    private List<String> viewList;
    private List<String> tagList;
    private String currentDate;
    private int selectedPostion = -1;
    /**
     * Zero means the locale default is kept; any other value is passed to
     * Calendar.setFirstDayOfWeek.
     */
    private int firstDayOfWeek;

    public WeekAdapter(Context context, Calendar calendar, int FirstDayOfWeek) {
        this.context = context;
        firstDayOfWeek = FirstDayOfWeek;
        Calendar currentdate = Calendar.getInstance(Locale.getDefault());

        if (FirstDayOfWeek != 0) {
            currentdate.setFirstDayOfWeek(firstDayOfWeek);
        }

        int day = currentdate.get(Calendar.DAY_OF_MONTH);
        int month = currentdate.get(Calendar.MONTH);
        int year = currentdate.get(Calendar.YEAR);

        // Same format as the cell tags, so a plain string compare finds today: day 5 of the first
        // month gives a tag starting "5-0-".
        currentDate = String.valueOf(day) + "-" + String.valueOf(month) + "-" + String.valueOf(year);

        viewList = new ArrayList<String>();
        tagList = new ArrayList<String>();

        getWeekListBasedOnCalendarInstance(calendar, -1);
    }

    /**
     * Builds the day list of the week containing the given calendar date.
     *
     * @param instance Calendar instance
     * @param milis    millisecond value of the selected day, or -1 for none
     */
    public void getWeekListBasedOnCalendarInstance(Calendar instance, long milis) {
        viewList.clear();
        tagList.clear();

        if (firstDayOfWeek != 0) {
            // Changes the caller's Calendar too, because the first day of the week is read back
            // from it below.
            instance.setFirstDayOfWeek(firstDayOfWeek);
        }

        int selectedDay = -1;
        if (milis != -1) {
            //A value other than -1 marks the selected day.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(milis);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        if (firstDayOfWeek != 0) {
            calendar.setFirstDayOfWeek(firstDayOfWeek);
        }

        calendar.setTime(instance.getTime());

        // Moves back or forward within the same week to its first day, so the seven cells may span
        // two months; a Tuesday the 2nd with Sunday first starts at the 31st when the prior month
        // has 31 days.
        calendar.set(Calendar.DAY_OF_WEEK, instance.getFirstDayOfWeek());

        for (int i = 0; i < LIST_SIZE; i++) {
            viewList.add(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Compares the day of month only, so the selected day is found by its number even if
            // its month differs from the week shown. When milis is -1, no cell matches and the
            // previous selection is kept.
            if (selectedDay == day) {
                selectedPostion = i;
            }
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            tagList.add(String.valueOf(day) + "-" + String.valueOf(month) + "-" + String.valueOf(year));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void updateSelectedPostion(int position) {
        selectedPostion = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always seven, so viewList and tagList must hold seven entries before the grid asks for
        // views.
        return LIST_SIZE;
    }

    @Override
    public Object getItem(int position) {
        return viewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.calendar_items, parent, false);
        }
        TextView dynamicTextView = (TextView) convertView.findViewById(R.id.gird_item);
        dynamicTextView.setText(viewList.get(position));
        String textViewTag = tagList.get(position);
        dynamicTextView.setTag(textViewTag);

        if (currentDate.equals(textViewTag)) {
            dynamicTextView.setTextColor(Color.RED);
        } else {
            dynamicTextView.setTextColor(Color.BLACK);
        }

        // Rendering itself sets the selection here, so today stays highlighted on later binds
        // until updateSelectedPostion changes it.
        if (selectedPostion == -1 && currentDate.equals(textViewTag)) {
            selectedPostion = position;
            dynamicTextView.setBackgroundResource(R.drawable.calendar_selector);
        } else if (position == selectedPostion) {
            dynamicTextView.setBackgroundResource(R.drawable.calendar_selector);
        } else {
            // A resource id of 0 clears the background, which a recycled view might still carry
            // from a selected cell.
            dynamicTextView.setBackgroundResource(0);
        }

        return convertView;
    }

}
