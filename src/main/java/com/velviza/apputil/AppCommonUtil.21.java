package com.velviza.apputil;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.interfaces.OnAppClick;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonUtil implements OnHttpResponse,OnAlertResponse,OnAppClick{
    private JSONObject recurringDataValue;
    private JSONObject recurringDetail;
    /**
     * Number of resetData calls since the popup opened. It is reset to 0 on each open.
     */
    int selectedCount = 0;
    private DefaultConstants defaultConstants;

    /**
     * This method helps to show the task repeat popup
     *
     * @param type      - "existing" when an existing recurrence is edited.
     * @param context       - context used to inflate and show the popup.
     */
    public JSONObject getTaskRepeatPopUp(final String type, Context context, final Switch repeat, final ViewGroup viewGroup,
                                         final FragmentManager supportFragmentManager, JSONObject getRecurringDetail,
                                         final Resources res, JSONObject taskDetailValue) {
        selectedCount = 0;
        recurringDataValue = new JSONObject();
        recurringDetail = new JSONObject();
        // The empty object created above is replaced at once. recurringDetail always starts as
        // taskDetailValue.
        recurringDetail = taskDetailValue;
        if("existing".equals(type)) {
            recurringDataValue = taskDetailValue;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View repeatFieldLayout = inflater.inflate(R.layout.recurring_task, null);
        final FlowLayout mFlow = (FlowLayout) repeatFieldLayout.findViewById(R.id.fl_switch_container);
        final Spinner spRepeat = (Spinner) repeatFieldLayout.findViewById(R.id.sp_repeat);
        final TextView repeatEveryType = (TextView) repeatFieldLayout.findViewById(R.id.txt_repeat_every_type);
        final TextView cancel = (TextView) repeatFieldLayout.findViewById(R.id.txt_cancel);
        Button save = (Button) repeatFieldLayout.findViewById(R.id.btn_save);
        final LinearLayout repeatOn = (LinearLayout) repeatFieldLayout.findViewById(R.id.ll_repeat_on);
        final LinearLayout monthRepeat = (LinearLayout) repeatFieldLayout.findViewById(R.id.ll_month_repeat_on);
        final TextView tvOnDate = (TextView) repeatFieldLayout.findViewById(R.id.txt_on_date);
        final RadioButton rdOn = (RadioButton) repeatFieldLayout.findViewById(R.id.rd_on);
        final RadioButton rdAfter = (RadioButton) repeatFieldLayout.findViewById(R.id.rd_after);
        final RadioButton rdNever = (RadioButton) repeatFieldLayout.findViewById(R.id.rd_never);
        final RadioButton rdDayOfMonth = (RadioButton) repeatFieldLayout.findViewById(R.id.rd_day_month);
        final RadioButton rdDayOfWeek = (RadioButton) repeatFieldLayout.findViewById(R.id.rd_day_week);
        final EditText etRepeatTimes = (EditText) repeatFieldLayout.findViewById(R.id.et_occurrence_count);
        final EditText etRepeatEvery = (EditText) repeatFieldLayout.findViewById(R.id.et_repeat_every);
        // Limits the interval to three digits, at most 999.
        etRepeatEvery.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        Map<Integer, String> spinnerDefault = new HashMap<Integer, String>();
        spinnerDefault.put(0, "Daily");
        spinnerDefault.put(1, "Weekly");
        spinnerDefault.put(2, "Monthly");
        spinnerDefault.put(3, "Yearly");
        List<DropDown> spinnerData = new ArrayList<DropDown>();
        // Relies on the keys being exactly 0..size-1. The position is the recurringType index: 0
        // Daily, 1 Weekly, 2 Monthly, 3 Yearly. repeatEvery below is parallel to it.
        for (int i = 0; i < spinnerDefault.size(); i++) {
            String value = spinnerDefault.get(i);
            DropDown dropDown = new DropDown();
            dropDown.setName(value);
            spinnerData.add(dropDown);
        }
        final ArrayList<String> repeatEvery = new ArrayList<String>();
        repeatEvery.add("days");
        repeatEvery.add("weeks");
        repeatEvery.add("months");
        repeatEvery.add("years");
        Map<Integer, String> daysData = new HashMap<Integer, String>();
        daysData.put(1, "Sun");
        daysData.put(2, "Mon");
        daysData.put(3, "Tue");
        daysData.put(4, "Wed");
        daysData.put(5, "Thu");
        daysData.put(6, "Fri");
        daysData.put(7, "Sat");
        FillDropDownData spinnerAdapter = new FillDropDownData(context, android.R.layout.simple_spinner_item, spinnerData);
        spRepeat.setAdapter(spinnerAdapter);
        spRepeat.setSelection(1);
        final String currentDay;
        repeatOn.setVisibility(View.VISIBLE);
        final Map<Integer, String> existingDaysValue = new HashMap<>();
        if("existing".equals(type)) {
            // Falls back to getRecurringDetail only when taskDetailValue has no keys.
            if(recurringDetail.length() == 0) {
                if(getRecurringDetail != null) {
                    recurringDetail = getRecurringDetail;
                }
            }
            // optString gives "" for a missing key, so a missing day leaves its switch unchecked.
            existingDaysValue.put(1, recurringDetail.optString( "repeatOnSunday"));
            existingDaysValue.put(2, recurringDetail.optString( "repeatOnMonday"));
            existingDaysValue.put(3, recurringDetail.optString( "repeatOnTuesday"));
            existingDaysValue.put(4, recurringDetail.optString( "repeatOnWednesday"));
            existingDaysValue.put(5, recurringDetail.optString( "repeatOnThursday"));
            existingDaysValue.put(6, recurringDetail.optString( "repeatOnFriday"));
            existingDaysValue.put(7, recurringDetail.optString( "repeatOnSaturday"));
        }
        // The weekday is taken in the user's time zone when one is set, otherwise in the device
        // zone. New recurrences preselect that day.
        if (defaultConstants.getUserData().getTimeZoneCode() != null) {
            Calendar currentDateOfTimeZone = Calendar.getInstance(TimeZone.getTimeZone(defaultConstants.getUserData().getTimeZoneCode()));
            currentDay = daysData.get(currentDateOfTimeZone.get(Calendar.DAY_OF_WEEK));
        } else {
            Calendar currentDateOfTimeZone = Calendar.getInstance(TimeZone.getDefault());
            currentDay = daysData.get(currentDateOfTimeZone.get(Calendar.DAY_OF_WEEK));
        }
        mFlow.removeAllViews();
        // Tags run 1..7 to match Calendar.DAY_OF_WEEK (1 = Sunday, 7 = Saturday), the same keys as
        // daysData and existingDaysValue.
        for (int i = 1; i <= 7; i++) {
            View switchView = inflater.inflate(R.layout.swich, null);
            mFlow.addView(switchView);
            Switch sw = (Switch) switchView.findViewById(R.id.sw_days);
            sw.setText(daysData.get(i));
            sw.setTag(i);
            if ("existing".equals(type)) {
                if((existingDaysValue.get(i)).equals("Y")) {
                    sw.setChecked(true);
                }
            } else {
                if (currentDay.equals(daysData.get(i))) {
                    sw.setChecked(true);
                }
            }
        }
        etRepeatTimes.setText("");
        tvOnDate.setBackground(res.getDrawable(R.drawable.edit_text_white));
        if (defaultConstants.getUserData().getDateFormat() != null) {
            tvOnDate.setText(getUserFirmCurrentDate(defaultConstants.getUserData().getDateFormat()));
        } else {
            tvOnDate.setText(getCurrentDate());
        }
        // These two radios are kept mutually exclusive by hand. Each click clears the other.
        rdDayOfMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rdDayOfMonth.isChecked()) {
                    rdDayOfWeek.setChecked(false);
                }
            }
        });
        rdDayOfWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rdDayOfWeek.isChecked()) {
                    rdDayOfMonth.setChecked(false);
                }
            }
        });
        // The three end options are also kept exclusive by hand. For Never and After, the date
        // field is disabled and shows the user's date-format pattern instead of a date.
        rdNever.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(rdNever.isChecked()) {
                    rdOn.setChecked(false);
                    rdAfter.setChecked(false);
                    etRepeatTimes.setEnabled(false);
                    etRepeatTimes.setText("");
                    tvOnDate.setEnabled(false);
                    tvOnDate.setText(defaultConstants.getUserData().getDateFormat());
                    tvOnDate.setBackground(res.getDrawable(R.drawable.chips_edittext_gb));
                    etRepeatTimes.setBackground(res.getDrawable(R.drawable.chips_edittext_gb));
                }
            }
        });
        rdAfter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(rdAfter.isChecked()) {
                    rdOn.setChecked(false);
                    rdNever.setChecked(false);
                    etRepeatTimes.setEnabled(true);
                    etRepeatTimes.setText("5");
                    // For an existing recurrence the stored count is used, with "5" when the key
                    // is absent. A stored "0" also falls back to "5".
                    if("existing".equals(type)) {
                        etRepeatTimes.setText(recurringDetail.optString( "numOccurrences","5"));
                        if("0".equals(recurringDetail.optString( "numOccurrences"))) {
                            etRepeatTimes.setText("5");
                        }
                    }
                    tvOnDate.setEnabled(false);
                    tvOnDate.setText(defaultConstants.getUserData().getDateFormat());
                    tvOnDate.setBackground(res.getDrawable(R.drawable.chips_edittext_gb));
                    etRepeatTimes.setBackground(res.getDrawable(R.drawable.edit_text_white));
                }
            }
        });
        rdOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(rdOn.isChecked()) {
                    rdNever.setChecked(false);
                    rdAfter.setChecked(false);
                    etRepeatTimes.setEnabled(false);
                    etRepeatTimes.setText("");
                    tvOnDate.setEnabled(true);
                    tvOnDate.setText(getCurrentDate());
                    if("existing".equals(type)) {
                        if(!"".equals(recurringDetail.optString( "endOn"))) {
                            String endDate = recurringDetail.optString( "endOn");
                            // Only values with a space are reformatted. A value with two parts,
                            // such as "yyyy-MM-dd HH:mm", keeps the date part, turns dashes into
                            // slashes, and is parsed as yyyy/MM/dd. It is then shown in the user's
                            // date format. If parsing fails, the slash form is shown as is. A
                            // value without a space is shown unchanged.
                            if(endDate.contains(" ")) {
                                String date;
                                String[] endDateSplit = endDate.split(" ");
                                if(endDateSplit != null && endDateSplit.length <= 2) {
                                    date = endDateSplit[0];
                                } else {
                                    date = endDate;
                                }
                                if(date.contains("-")) {
                                    date = date.replace("-", "/");
                                }
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                                Date showDate;
                                try {
                                    showDate = inputFormat.parse(date);
                                    SimpleDateFormat outputFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
                                    date = outputFormat.format(showDate);
                                } catch (ParseException e) {
                                    Log.e("ParseException", e.getMessage());
                                }
                                endDate = date;
                            }
                            tvOnDate.setText(endDate);
                        }
                    }
                    tvOnDate.setBackground(res.getDrawable(R.drawable.edit_text_white));
                    etRepeatTimes.setBackground(res.getDrawable(R.drawable.chips_edittext_gb));
                    resetData(-1, mFlow, inflater, daysData, currentDay, rdDayOfMonth, rdDayOfWeek, rdAfter, rdNever, rdOn, tvOnDate);
                }
            }
        });
        spRepeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                repeatEveryType.setText(repeatEvery.get(i));
                // Only Weekly (1) shows the day switches. Only Monthly (2) shows the day-of-month
                // / day-of-week choice.
                if (i == 0 || i == 2 || i == 3) {
                    repeatOn.setVisibility(View.GONE);
                }
                else {
                    repeatOn.setVisibility(View.VISIBLE);
                }
                if (i == 0 || i == 1 || i == 3) {
                    monthRepeat.setVisibility(View.GONE);
                }
                else {
                    monthRepeat.setVisibility(View.VISIBLE);
                }
                resetData(i, mFlow, inflater, daysData, currentDay, rdDayOfMonth, rdDayOfWeek, rdAfter, rdNever, rdOn, tvOnDate);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        tvOnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is disabled for 100 ms after a tap so that a quick second tap cannot
                // open another picker.
                final TextView dateView = tvOnDate;
                dateView.setEnabled(false);
                new DatePicker(dateView, true, null).show(supportFragmentManager, "datePicker");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dateView.setEnabled(true);
                    }
                }, 100);
            }
        });
        if(type.equals("existing") && recurringDetail != null && recurringDetail.length() != 0) {
            int pos = 1;
            // Keeps Weekly (1) when the stored recurringType matches none of the names.
            for (Map.Entry<Integer, String> entry : spinnerDefault.entrySet()) {
                if (entry.getValue().equals(recurringDetail.optString( "recurringType"))) {
                    pos = entry.getKey();
                }
            }
            spRepeat.setSelection(pos);
            repeatEveryType.setText(repeatEvery.get(spRepeat.getSelectedItemPosition()));
            String repeatNumber = recurringDetail.optString( "repeatEvery","1");
            etRepeatEvery.setText(repeatNumber);
            if ("DAY_OF_WEEK_OF_MONTH".equals(recurringDetail.optString( "repeatOnMonthType"))) {
                rdDayOfWeek.setChecked(true);
                rdDayOfMonth.setChecked(false);
            }
            if(recurringDetail.optString( "endOnType").equals("ON")){
                // Unchecking first forces a checked-state change, so rdOn's listener runs and
                // loads the stored endOn.
                rdOn.setChecked(false);
                rdOn.setChecked(true);
                rdNever.setChecked(false);
                rdAfter.setChecked(false);
            }
            else if(recurringDetail.optString( "endOnType").equals("NEVER")){
                rdNever.setChecked(true);
                rdAfter.setChecked(false);
                rdOn.setChecked(false);
            }
            else if(recurringDetail.optString( "endOnType").equals("AFTER")){
                rdAfter.setChecked(true);
                rdNever.setChecked(false);
                rdOn.setChecked(false);
            }
        }
        final AlertDialog.Builder currencyDilog = new AlertDialog.Builder(context);
        currencyDilog.setView(repeatFieldLayout);
        currencyDilog.setCancelable(false);
        final AlertDialog alertdialog = currencyDilog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                // Cancel restores the caller's switch: off for a new recurrence, on for an
                // existing one, since that one was already recurring.
                if(!"existing".equals(type)){
                    repeat.setChecked(false);
                } else {
                    repeat.setChecked(true);
                }
            }
        });
        final RadioButton finalRdNever = rdNever;
        final RadioButton finalRdAfter = rdAfter;
        final RadioButton finalRdOn = rdOn;
        final RadioButton finalRdDayOfWeek = rdDayOfWeek;
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertdialog.dismiss();
                // The switch is turned on before the isRecurring block below, which writes only
                // while the switch is checked.
                repeat.setChecked(true);
                String repeatMonthlyType = "DAY_OF_MONTH";
                if(finalRdDayOfWeek.isChecked()) {
                    repeatMonthlyType = "DAY_OF_WEEK_OF_MONTH";
                }
                // viewGroup may be null. The link summary is then not updated.
                if(viewGroup != null) {
                    LinearLayout linkLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_link_container);
                    TextView tvRecurringType = (TextView) linkLayout.findViewById(R.id.recurringType);
                    linkLayout.setVisibility(View.VISIBLE);
                    tvRecurringType.setText(spinnerDefault.get(spRepeat.getSelectedItemPosition()));
                }
                List<Integer> selectedSwitch = new ArrayList<>();
                int childCount = mFlow.getChildCount();
                // Switches were added in Calendar order starting at Sunday, so the child index is
                // the day minus one: index 0 is Sunday, 1 is Monday, and index 6 is Saturday. The
                // cases below depend on that order.
                for (int i = 0; i < childCount; i++) {
                    LinearLayout childRow = (LinearLayout) mFlow.getChildAt(i);
                    Switch swCnventionValue = (Switch) childRow.findViewById(R.id.sw_days);
                    if (swCnventionValue.isChecked()) {
                        selectedSwitch.add(i);
                    }
                }
                String monday = "N";
                String tuesday = "N";
                String wednesday = "N";
                String thursday = "N";
                String friday = "N";
                String saturday = "N";
                String sunday = "N";
                for (int i = 0; i < selectedSwitch.size(); i++) {
                    switch (selectedSwitch.get(i)) {
                        case 1:
                            monday = "Y";
                            break;
                        case 2:
                            tuesday = "Y";
                            break;
                        case 3:
                            wednesday = "Y";
                            break;
                        case 4:
                            thursday = "Y";
                            break;
                        case 5:
                            friday = "Y";
                            break;
                        case 6:
                            saturday = "Y";
                            break;
                        case 0:
                            sunday = "Y";
                            break;
                    }
                }
                Double rdNumberOfTimes;
                // A blank occurrence count is stored as 5. The value is truncated by longValue, so
                // "7.9" becomes 7.
                if("".equals(etRepeatTimes.getText().toString())){
                    rdNumberOfTimes = 5.0;
                }else {
                    rdNumberOfTimes = AppUtil.parseDouble(etRepeatTimes.getText().toString());
                }
                try {
                    if(repeat.isChecked()) {
                        recurringDataValue.put("isRecurring", "Y");
                        recurringDataValue.put("recurringType", spinnerDefault.get(spRepeat.getSelectedItemPosition()));
                        String repeatText = etRepeatEvery.getText().toString().trim();
                        if ("".equals(repeatText)) {
                            repeatText = "1";
                        }
                        recurringDataValue.put("repeatEvery", repeatText);
                        recurringDataValue.put("repeatOnMonday", monday);
                        recurringDataValue.put("repeatOnTuesday", tuesday);
                        recurringDataValue.put("repeatOnWednesday", wednesday);
                        recurringDataValue.put("repeatOnThursday", thursday);
                        recurringDataValue.put("repeatOnFriday", friday);
                        recurringDataValue.put("repeatOnSaturday", saturday);
                        recurringDataValue.put("repeatOnSunday", sunday);
                        recurringDataValue.put("numOccurrences", rdNumberOfTimes.longValue());
                        // ON is the default when no end radio is checked. endOn is written only
                        // for ON, as the text shown, in the user's date format.
                        String endOnType = "ON";
                        if (finalRdOn.isChecked()) {
                            recurringDataValue.put("endOn", tvOnDate.getText().toString());
                        } else if (finalRdAfter.isChecked()) {
                            endOnType = "AFTER";
                        } else if (finalRdNever.isChecked()) {
                            endOnType = "NEVER";
                        }
                        recurringDataValue.put("endOnType", endOnType);
                        // The month type is always sent, including for non-monthly types.
                        // DAY_OF_MONTH is used unless day-of-week is checked.
                        recurringDataValue.put("repeatOnMonthType", repeatMonthlyType);
                        recurringDataValue.put("repeatSummary", spinnerDefault.get(spRepeat.getSelectedItemPosition()));
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.getMessage());
                }
            }
        });
        // The object is returned before the dialog is answered; Save later writes into this same
        // instance, so the caller sees the values only after Save. For "existing" it is the
        // caller's taskDetailValue itself, so Save edits that object in place.
        return recurringDataValue;
    }
    /**
     * Resets the recurrence view when the selected recurrence type changes or the end-on date option is chosen.
     * @param position - position of the recurrence type, or -1 for the end-on date option.
     * @param mFlow - flow layout holding the day switches.
     * @param inflater - layout inflater instance.
     * @param daysData - map of integer and day names.
     * @param currentDay - current day name.
     * @param rdDayOfMonth - repeat day of month radio button.
     * @param rdDayOfWeek - repeat day of week radio button.
     * @param rdAfter - recurring number of times radio button.
     * @param rdNever - never occurring radio button.
     * @param rdOn - on specific date radio button.
     * @param tvOnDate - text view field for showing selected date.
     */
    private void resetData(int position, FlowLayout mFlow, LayoutInflater inflater, Map<Integer, String> daysData,
                           String currentDay, RadioButton rdDayOfMonth, RadioButton rdDayOfWeek, RadioButton rdAfter,
                           RadioButton rdNever, RadioButton rdOn, TextView tvOnDate) {
        // Does nothing on the first call because selectedCount starts at 0. The first spinner
        // selection or rdOn check therefore keeps the days, month type and end date that were
        // loaded. Later calls reset them: Daily, Monthly and Yearly (0, 2, 3) rebuild the switches
        // with only the current day on.
        if ((position == 2 || position == 3 || position == 0) && selectedCount >= 1) {
            mFlow.removeAllViews();
            for (int i = 1; i <= 7; i++) {
                View switchView = inflater.inflate(R.layout.swich, null);
                mFlow.addView(switchView);
                Switch sw = (Switch) switchView.findViewById(R.id.sw_days);
                sw.setText(daysData.get(i));
                sw.setTag(i);
                if (currentDay.equals(daysData.get(i))) {
                    sw.setChecked(true);
                }
            }
        } else if ((position == 1 || position == 3 || position == 0) && selectedCount >= 1) {
            rdDayOfMonth.setChecked(true);
            rdDayOfWeek.setChecked(false);
        } else if (position == -1 && selectedCount >= 1) {
            tvOnDate.setText(getCurrentDate());
        }
        // Counts every call, including the -1 calls from rdOn, so only the very first call of
        // either kind is skipped.
        selectedCount++;
    }

    /**
     * Spinner adapter that shows DropDown names. Both views use the framework spinner layouts,
     * whatever resourceId is.
     */
    public static class FillDropDownData extends ArrayAdapter<DropDown> {
        Context context;
        int resourceId;
        List<DropDown> data = null;
        public FillDropDownData(Context context, int resourceId, List<DropDown> data) {
            super(context, resourceId, data);
            this.context = context;
            this.resourceId = resourceId;
            this.data = data;
        }
        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            // The cast holds because the root of simple_spinner_item is a TextView.
            TextView row = ((TextView) convertView);
            row.setText(data.get(position).getName());
            return convertView;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            // The cast holds because the root of simple_spinner_dropdown_item is a
            // CheckedTextView.
            CheckedTextView row = ((CheckedTextView) convertView);
            row.setText(data.get(position).getName());
            return convertView;
        }
    }
}
