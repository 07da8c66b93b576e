/*
 * Shows a date picker dialog bound to a TextView. onCreateDialog opens at the date shown in the
 * view or a fallback, and onDateSet writes the chosen date back in the user's date format from
 * DefaultConstants. Flags passed to the constructors can stop the range at today in either
 * direction.
 */
package com.velviza.apputil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velviza.apptivobase.data.DefaultConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    TextView dateText;
    String currentDate;
    /**
     * Both flags default to true, and the three-argument constructor leaves isPreviousDateEnabled
     * at that default.
     */
    boolean isFutureDateEnabled = true;
    boolean isPreviousDateEnabled = true;
    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    MessageLogger logger = MessageLogger.getLoggerInstance();

    public DatePicker(TextView datePicker, boolean dateEnabled, String currentDate) {
        this.dateText = datePicker;
        isFutureDateEnabled = dateEnabled;
        this.currentDate = currentDate;
    }

    public DatePicker(TextView dueDate, boolean isFuture, String dueDate1, boolean previousDateEnabled) {
        this.dateText = dueDate;
        isFutureDateEnabled = isFuture;
        this.currentDate = dueDate1;
        this.isPreviousDateEnabled = previousDateEnabled;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The view's text wins; when it is empty currentDate is used, and only when both are
        // missing does the dialog open on today.
        String selectedDate = dateText.getText().toString();
        final Calendar calendar = Calendar.getInstance();
        int year = 0, month = 0, day = 0;
        if ("".equals(selectedDate) && currentDate == null) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            if ("".equals(selectedDate) && currentDate != null)
                selectedDate = currentDate;
            // The text is parsed with the user's format and reformatted as yyyy-MM-dd so the parts
            // can be split. The month is lowered by one because DatePickerDialog months start at
            // 0, so "03" becomes 2. On a ParseException the error is logged and year, month and
            // day stay 0.
            SimpleDateFormat sdf = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
            try {
                Date date = sdf.parse(selectedDate);
                sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String dateString = sdf.format(date);
                String[] split = dateString.split("-");
                year = Integer.parseInt(split[0]);
                month = Integer.parseInt(split[1]) - 1;
                day = Integer.parseInt(split[2]);
            } catch (ParseException e) {
                logger.log("DatePicker", "onCreateDialog", e.getMessage());
            }
        }
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // Both limits use the current time: setMaxDate blocks later days, and setMinDate uses the
        // calendar from getInstance above, unchanged since then, to block earlier days.
        if (!isFutureDateEnabled) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        if (!isPreviousDateEnabled) {
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }
        return datePickerDialog;
    }

    @Override
    public void onDateSet(android.widget.DatePicker datePicker, int year, int month, int day) {
        String dateFormat = defaultConstants.getUserData().getDateFormat();
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            // The month arrives 0-based and is raised by one. The string is not zero-padded, so
            // month 0 and day 7 end in "-1-7", which the yyyy-MM-dd parser still reads.
            date = sdf.parse(year + "-" + (month + 1) + "-" + day);
        } catch (ParseException e) {
            logger.log("DatePicker", "onDateSet", e.getMessage());
        }
        sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        String formattedDate = sdf.format(date);
        dateText.setText(formattedDate);
    }
}
