package com.velviza.apputil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.github.mrengineer13.snackbar.SnackBar;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers for date ranges, timesheet submission and the follow-up popup. context is static
 * and shared by all instances; the popup click handlers cast it to VelvizaHomePage.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick{

    private static Context context;
    private Dialog dialog = null;
    private DefaultConstants defaultConstants;

    /**
     * Shows a popup under a long-pressed follow-up row offering Add Note and, unless statusCode is
     * "4", Reschedule. The static context must be an VelvizaHomePage for either action to open its
     * screen.
     */
    public void followUpLongClickListener(final View view, String followUpData, final SnackBar.OnMessageClickListener callBack, final String isFrom, String fragmentName,String associationType ) {
          // The row stays highlighted until the popup is dismissed.
          view.setBackgroundColor(context.getResources().getColor(R.color.counter_text_color));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popupView = layoutInflater.inflate(R.layout.longclcik_popup, null, false);

        // Popup width matches the row; the -10 offset pulls it up over the row's bottom edge.
        final PopupWindow popupWindow = new PopupWindow(popupView, view.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.picture_frame));

        popupWindow.showAsDropDown(view, 0, -10);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        try {
            final  TextView printText = (TextView) popupView.findViewById(R.id.tv_print);
            final TextView sendText = (TextView) popupView.findViewById(R.id.tv_send);
            TextView archiveText = (TextView) popupView.findViewById(R.id.tv_archive);
            TextView voidText = popupView.findViewById(R.id.tv_void);
            TextView recordText = popupView.findViewById(R.id.tv_record);

            // The shared popup layout holds several actions; only the send and print views are
            // used, relabeled as Add Note and Reschedule.
            printText.setVisibility(View.GONE);
            archiveText.setVisibility(View.GONE);
            voidText.setVisibility(View.GONE);
            recordText.setVisibility(View.GONE);


            sendText.setText(context.getString(R.string.add_note));
            printText.setText(context.getString(R.string.reschedule));

            Drawable addNote = AppCommonUtil.getDrawable(context, R.drawable.ic_ripple_action_add_note);
            sendText.setCompoundDrawablesWithIntrinsicBounds(null, addNote, null, null);
            Drawable reschedule = AppCommonUtil.getDrawable(context, R.drawable.ic_ripple_action_reschedule);
            printText.setCompoundDrawablesWithIntrinsicBounds(null, reschedule, null, null);

            // Parsing happens after the popup is shown, so malformed data leaves it open with no
            // click handlers.
            JSONObject followUpJsonObj = new JSONObject(followUpData);
            final long activityId = followUpJsonObj.optLong("activityId");
            JSONArray associatedObjectsArray = followUpJsonObj.optJSONArray("associatedObjects");
            final String associatedObjectName;
            final long associatedObjectId;
            final String associatedObjectRefName;
            final long associatedObjectRefId;
            // Only the first associated object is used; with none, the ids are 0 and the names
            // null in the arguments.
            if (associatedObjectsArray.length() > 0) {
                JSONObject associatedObject = associatedObjectsArray.optJSONObject(0);
                associatedObjectId = associatedObject.optLong("objectId");
                associatedObjectRefId = associatedObject.optLong("objectRefId");
                associatedObjectName=associatedObject.optString("objectName");
                associatedObjectRefName = associatedObject.optString("objectRefName");
            } else {
                associatedObjectId = 0;
                associatedObjectRefId = 0;
                associatedObjectName = null;
                associatedObjectRefName = null;
            }
            if(!"4".equalsIgnoreCase(followUpJsonObj.optString("statusCode"))){
                printText.setVisibility(View.VISIBLE);
            }

            sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) AppCommonUtil.context, 0, callBack, "", false);

                    VelvizaHomePage context = (VelvizaHomePage) AppCommonUtil.context;
                    if (context != null) {
                        NoteCreate noteCreate = new NoteCreate();
                        Bundle args = new Bundle();
                        args.putString("actionType", "Add");
                        args.putString("objectRefName", associatedObjectRefName);
                        args.putLong("objectId", associatedObjectId);
                        args.putLong("objectRefId", associatedObjectRefId);
                        // Add Note takes its association type from the follow-up data, while
                        // Reschedule passes the caller's associationType.
                        args.putString("associationType", associatedObjectName);
                        args.putString("isFromFollowups", isFrom);
                        args.putString("isFrom","Followups");
                        args.putString("fragmentName", fragmentName);
                        noteCreate.setArguments(args);
                        context.switchFragment(noteCreate,"Complete_List");
                    }
                }
            });
            printText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    VelvizaHomePage context = (VelvizaHomePage) AppCommonUtil.context;
                    if (context != null) {
                        FollowupCreate followupCreate = new FollowupCreate();
                        Bundle args = new Bundle();
                        args.putLong("objectId", associatedObjectId);
                        args.putLong("objectRefId", associatedObjectRefId);
                        args.putString("objectRefName", associatedObjectRefName);
                        args.putLong("followUpActivityId", activityId);
                        args.putString("associationType", associationType);
                        args.putString("indexData", followUpJsonObj.toString());
                        args.putString("activityObject", followUpJsonObj.toString());
                        args.putString("fragmentName", fragmentName);
                        args.putString("isFrom", isFrom);
                        args.putString("actionType", "Reschedule");
                        followupCreate.setArguments(args);
                        context.switchFragment(followupCreate,"FollowupsReschedule");
                    }
                }
            });

        } catch (JSONException e) {
            Log.d("FollowUpList", "onItemLongClick: " + e.getMessage());
        }
    }



	/* Date Related Methods */

    /**
     * Returns the number of whole days between two dates given in the same format.
     */
    private int getCountOfDays(String fromDate, String toDate, String dateFormat) {
        // Stays 0 when either date fails to parse, so callers then treat the range as a single
        // day.
        float dayCount = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        try {
            Date dateFrom = sdf.parse(fromDate);
            Date dateTo = sdf.parse(toDate);
            Calendar calendarFrom = Calendar.getInstance();
            calendarFrom.setTime(dateFrom);
            int startYear = calendarFrom.get(Calendar.YEAR);
            int startMonth = calendarFrom.get(Calendar.MONTH);
            int startDate = calendarFrom.get(Calendar.DATE);

            Calendar calendarTo = Calendar.getInstance();
            calendarTo.setTime(dateTo);
            int endYear = calendarTo.get(Calendar.YEAR);
            int endMonth = calendarTo.get(Calendar.MONTH);
            int endDate = calendarTo.get(Calendar.DATE);

            // Rebuilding both calendars from year, month and day alone drops the time of day, so
            // 23:00 on one day to 01:00 on the next counts as 1 day, and two times on the same day
            // count as 0. A toDate before fromDate gives a negative count.
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            long diff = 0;
            startCalendar.clear();
            startCalendar.set(startYear, startMonth, startDate);
            endCalendar.clear();
            endCalendar.set(endYear, endMonth, endDate);
            diff = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            dayCount = diff / (24 * 60 * 60 * 1000.0f);
        } catch (ParseException e) {
            Log.d("AppCommonUtil::", "getCountOfDays: " + e.getMessage());
        }
        // Rounded so that a daylight saving shift in the range does not drop a day
        return Math.round(dayCount);
    }

    public static String getAddDateString(int days, Date date, String dateFormat) {
        String endDate = "";
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into month and year, and a negative count moves backwards; the
        // passed date is not changed.
        calendar.add(Calendar.DATE, days);
        endDate = dateFormat1.format(calendar.getTime());
        return endDate;
    }

    public static String getAddHourString(int hours, Date date, String dateFormat) {
        String startTime = "";
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Whole hours are added, carrying past midnight into the next day.
        calendar.add(Calendar.HOUR, hours);
        startTime = dateFormat1.format(calendar.getTime());
        return startTime;
    }

    public static long convertToSeconds(String requestTime) {
        int hour = 0;
        int min = 0;
        int sec = 0;
        long seconds = 0;
        Date date = null;
        // The pattern covers only hours and minutes, and parsing stops after them, so a trailing
        // AM/PM is handled below and seconds are always 0.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        try {
            date = sdf.parse(requestTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
            sec = calendar.get(Calendar.SECOND);

            // The 12-hour suffix must be the second space-separated token. Example: "02:30 PM"
            // reads hour 2, becomes 14, giving 14*3600 + 30*60 = 52200; "12:15 AM" becomes hour 0,
            // giving 900.
            if(requestTime.contains("PM")){
                String timeArr[] = requestTime.split(" ");
                if (timeArr[1].equalsIgnoreCase("PM") && hour < 12) {
                    hour = hour + 12;
                }
            }else if(requestTime.contains("AM")){
                String timeArr[] = requestTime.split(" ");
                if (timeArr[1].equalsIgnoreCase("AM") && hour >= 12) {
                    hour = hour - 12;
                }
            }
            seconds += (hour * 3600);
            seconds += (min * 60);
            seconds += sec;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds ;
    }

    /**
     * Each comma-separated value is parsed and summed as a float, then formatted to two decimals
     * with English digits; "10.5,2.25" gives "12.75".
     */
    public String calculateSubTotal(String price){
        float subTotal = 0;
        String[] values =  price.split(",");
        for( String value : values){
            subTotal +=  AppUtil.parseFloat(value);
        }
        return  String.format(Locale.ENGLISH,"%.2f", subTotal, Locale.ENGLISH);
    }

    public int getMaximumDayOfMonth(String date, String dateFormat){
        int maxDay = 0;
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(dateFormat,Locale.ENGLISH);
        try {
            Date tempDate = dateFormat1.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tempDate);

            calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),1);
            maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            Log.d("AppCommonUtill::", "getMaximumDayOfMonth: "+e.getMessage());
        }
        // One less than the month's length: a 30-day month gives 29 and a 31-day month 30; a parse
        // failure gives -1.
        return maxDay-1;
    }

    /**
     * Appends to the caller's list and returns that same list; a fromDate that fails to parse
     * leaves it unchanged.
     */
    public List<String> getDateList(List<String> dateList, String fromDate, String toDate, String apiDateFieldFormat, String uiDateFieldFormat) {

        String dateFormat = apiDateFieldFormat;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        try {
            Date dateFrom = sdf.parse(fromDate);
            int noOfDays = getCountOfDays(fromDate, toDate, dateFormat);
            // Both ends are included: a count of 2 adds three entries. A negative count adds
            // nothing, and an unparseable toDate gives count 0 and adds only fromDate.
            for (int index = 0; index < noOfDays+1; index++) {
                String newDate = getAddDateString(index, dateFrom, uiDateFieldFormat);
                dateList.add(newDate);
            }

        } catch (ParseException e) {
            Log.d("AppCommonUtil", "getDateList: " + e.getMessage());
        }
        return dateList;
    }

    /**
     * Does nothing unless context, a non-zero timesheetId and the response object are all present.
     * A null callBack falls back to this instance's handler.
     */
    public void submitTimeSheet(Context context, long timesheetId,JSONObject resultObject, OnHttpResponse callBack){
            if( context != null && timesheetId != 0 && resultObject != null ){
                 if(callBack == null){
                     callBack = AppCommonUtil.this;
                 }
              String showContactCreatePopup = resultObject.optString("showContactCreatePopup");
              String showEmailPopup = resultObject.optString("showEmailPopup");
              String showPopup = resultObject.optString("showPopup");
              String approverType = resultObject.optString("approverType");
              String emailId = resultObject.optString("emailId");
              String approverObjectId = resultObject.optString("approverObjectId");
              String approverObjectRefId = resultObject.optString("approverObjectRefId");
              String approverName = resultObject.optString("approverName");

                // Submits directly, except for an employee-manager approver with an
                // employeeManagerId and approverObjectId "3", where the approver dialog is shown
                // first.
                if ("EMPLOYEE_MANAGER".equals(approverType) || "PROJECT_MANAGER".equals(approverType)) {

                    if ("EMPLOYEE_MANAGER".equals(approverType) && !"".equals(resultObject.optString("employeeManagerId")) && "3".equals(approverObjectId))
                    {
                        alertTimeSheetApprove(context, timesheetId, resultObject,callBack);
                    }else {

                        ConnectionList params = new ConnectionList();
                        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        params.add(new VelvizaNameValuePair("approverType", approverType));
                        params.add(new VelvizaNameValuePair("approverObjectId", approverObjectId));
                        params.add(new VelvizaNameValuePair("approverObjectRefId", approverObjectRefId));
                        // approverName is sent only when non-empty; the other fields are always
                        // sent, even as empty strings.
                        if(!"".equals(approverName)) {
                            params.add(new VelvizaNameValuePair("approverName", approverName));
                        }
                        params.add(new VelvizaNameValuePair("emailId", emailId));
                        params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(timesheetId)));
                        executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, callBack, "GET", "submitTimesheet", false);
                    }
                } else if ("CUSTOMER_MANAGER".equals(approverType)) {

                    // These flags are checked in this order and only the first match acts; with
                    // none matching, nothing is submitted.
                    if ("N".equals(showPopup)) {
                        ConnectionList params = new ConnectionList();
                        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        params.add(new VelvizaNameValuePair("approverType", approverType));
                        params.add(new VelvizaNameValuePair("approverObjectId", approverObjectId));
                        params.add(new VelvizaNameValuePair("approverObjectRefId", approverObjectRefId));
                        if(!"".equals(approverName)){
                            params.add(new VelvizaNameValuePair("approverName", approverName));
                        }
                        params.add(new VelvizaNameValuePair("emailId", emailId));
                        params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(timesheetId)));
                        executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, callBack, "GET", "submitTimesheet", false);
                    } else if ("Y".equals(showEmailPopup)) {
                        String contactId = resultObject.optString("contactId");
                        showContactAlert(timesheetId, contactId);
                    }else if ("Y".equals(showContactCreatePopup)) {
                        String projectId = resultObject.optString("projectId");
                        // The tag joins timesheetId and projectId with underscores so the alert
                        // response can read both back.
                        new AlertDialogUtil().alertDialogBuilder(context, "Info", "Customer does not have contact. Please create a contact now to submit Timesheet.", 1, AppCommonUtil.this, "projectContact_"+timesheetId+"_"+projectId, 0, null);
                    } else if ("Y".equals(showPopup)) {
                        alertTimeSheetApprove(context, timesheetId, resultObject, callBack);
                    }
                } else if ("AUTO_APPROVE".equals(approverType)) {
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(timesheetId)));
                    executeHttpCall(context, "dao/v6/timesheets?a=autoApprove", params, callBack, "GET", "autoApproveTimesheet", false);
                } else if ("Y".equals(showPopup)) {
                    alertTimeSheetApprove(context, timesheetId, resultObject, callBack);
                }
            }
    }


    private void alertTimeSheetApprove( Context context,  long timeSheetId, JSONObject resultObject, OnHttpResponse responseListener) {
         String employeeManagerEmailId = resultObject.optString("employeeManagerEmailId");
         String employeeManagerName = resultObject.optString("employeeManagerName");
         String employeeManagerId = resultObject.optString("employeeManagerId");
         String timesheetCustomerEmailId = resultObject.optString("timesheetCustomerEmailId");
         String timesheetCustomerId = resultObject.optString("timesheetCustomerId");

         String approverName = resultObject.optString("approverName");
         String approverType = resultObject.optString("approverType");

         // Without a customer id, the approver's ref id is used as the customer to submit to.
         if("".equals(timesheetCustomerId)) {
             timesheetCustomerId = resultObject.optString("approverObjectRefId");
         }

          String userEmailId = defaultConstants.getUserData().getEmployeeEmailid();

          // With approverObjectId "3", the response's emailId replaces the customer email offered
          // in the list.
          if( "3".equals(resultObject.optString("approverObjectId"))){
            timesheetCustomerEmailId = resultObject.optString("emailId");
          }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View timeSheetAlert = inflater.inflate(R.layout.alert_timesheet_submit, null);
        alertDialogBuilder.setView(timeSheetAlert);
        // Kept in the instance field so the submit handler can close it; a later call replaces the
        // reference.
        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        TextView alertTitle = (TextView) timeSheetAlert.findViewById(R.id.alert_title);
        TextView approverHint = (TextView) timeSheetAlert.findViewById(R.id.approver_hint);
        TextView tvSubmit = timeSheetAlert.findViewById(R.id.tv_submit);
        final EditText etEmail = (EditText) timeSheetAlert.findViewById(R.id.et_email);
        final Spinner emailSpinner = (Spinner) timeSheetAlert.findViewById(R.id.sp_emailAddress);
        final RadioGroup radioGroup = timeSheetAlert.findViewById(R.id.rg_submit_to);
        RadioButton customerManager = null;

        alertTitle.setTypeface(null, Typeface.BOLD);

        // Fixed order: the placeholder at 0, the customer email only when non-blank, free entry
        // last.
        List<String> emailList = new ArrayList<>();
        emailList.add("Select one");

        if (timesheetCustomerEmailId != null && !"".equals(timesheetCustomerEmailId.trim())) {
            emailList.add(timesheetCustomerEmailId);
        }
        emailList.add("Enter Email Address");

        if(radioGroup != null )
        {
             customerManager = new AppCompatRadioButton(context);
             customerManager.setTag("Customer Project Manager");
             customerManager.setText("Customer Project Manager");
            radioGroup.addView(customerManager);

            // The employee manager option is offered only with a manager id and when the manager's
            // email differs from the signed-in user's.
            if (employeeManagerId != null && !"".equals(employeeManagerId) && !userEmailId.equals(employeeManagerEmailId)) {
                RadioButton employeeManager = new AppCompatRadioButton(context);
                employeeManager.setTag("Employee Manager");
                employeeManager.setText("Employee Manager");
                radioGroup.addView(employeeManager);
            }
        }

        // The customer option is preselected, matching the spinner shown and the hint hidden just
        // below.
        if( customerManager != null){
            customerManager.setChecked(true);
        }

        emailSpinner.setVisibility(View.VISIBLE);
        approverHint.setVisibility(View.GONE);
        if( customerManager != null ) {
            customerManager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        emailSpinner.setVisibility(View.VISIBLE);
                        approverHint.setVisibility(View.GONE);
                    } else {
                        emailSpinner.setVisibility(View.GONE);
                        // Resetting to the placeholder means switching back to the customer starts
                        // with no address chosen.
                        emailSpinner.setSelection(0);
                        etEmail.setVisibility(View.GONE);
                        approverHint.setVisibility(View.GONE);
                    }
                }
            });
        }

        emailSpinner.setAdapter(new FillCustomDropDown(context, android.R.layout.simple_spinner_item, emailList));
        emailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Items are matched by their display text, so these labels must stay identical to
                // the strings added to emailList.
                if ("Enter Email Address".equals((String) emailSpinner.getSelectedItem())) {
                    etEmail.setVisibility(View.VISIBLE);
                    approverHint.setText(R.string.approver_hint);
                    approverHint.setVisibility(View.VISIBLE);
                } else {
                    etEmail.setVisibility(View.GONE);
                    approverHint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        dialog.show();
        final OnHttpResponse responseListener2 = responseListener;
        final String timesheetCustomerEmailid=timesheetCustomerEmailId;
        final String timesheetCustomerRefId = timesheetCustomerId;
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValidDetails = true;
                String submitToObjectId = null;
                String submitToObjectRefId;
                String submitToEmailId = null;
                String submitToName = approverName;

                // The customer option is always the first child added to the group, so index 0
                // alone decides between the customer path and the employee manager path;
                // reordering the buttons changes who receives the timesheet.
                if (radioGroup != null && ((RadioButton) radioGroup.getChildAt(0)).isChecked()) {
                    submitToObjectId = String.valueOf(AppConstants.OBJECT_CUSTOMERS);
                    submitToObjectRefId = timesheetCustomerRefId;
                    // A typed address is used only while the free-entry field is shown; otherwise
                    // the customer email from the response is sent.
                    if (etEmail.getVisibility() == View.VISIBLE) {
                        if (!"".equals(etEmail.getText().toString())) {
                            submitToEmailId = etEmail.getText().toString();
                        } else {
                            isValidDetails = false;
                        }
                    } else {
                        submitToEmailId = timesheetCustomerEmailid;
                    }
                    // "Select one" sits at index 0 and means no address was chosen, which fails
                    // the submit even when the other checks pass.
                    if ("Select one".equals((String) emailSpinner.getSelectedItem())) {
                        isValidDetails = false;
                    }
                } else {
                    // Address and name come from the manager fields, replacing approverName.
                    submitToObjectId = String.valueOf(AppConstants.OBJECT_EMPLOYEE);
                    submitToObjectRefId = employeeManagerId;
                    submitToEmailId = employeeManagerEmailId;
                    submitToName = employeeManagerName;
                }

                // The format check runs only after the earlier checks pass, so a blank entry or
                // the placeholder shows the same error message.
                if (isValidDetails) {
                    Validation objValidation = new Validation(context);
                    isValidDetails = objValidation.isValidEmail(submitToEmailId, null, "");
                }

                if (isValidDetails) {

                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("approverObjectId", submitToObjectId));
                    params.add(new VelvizaNameValuePair("approverObjectRefId", submitToObjectRefId));
                    params.add(new VelvizaNameValuePair("approverType",approverType));
                    // customerId repeats the approver ref id on both paths.
                    params.add(new VelvizaNameValuePair("customerId", submitToObjectRefId));
                    params.add(new VelvizaNameValuePair("emailId", submitToEmailId));
                    params.add(new VelvizaNameValuePair("isAssociateEmailToCustomer", "true"));
                    params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(timeSheetId)));
                    if (!"".equals(submitToName)) {
                        params.add(new VelvizaNameValuePair("approverName", submitToName));
                    }
                    executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, responseListener2, "GET", "submitTimesheet", false, true);
                    // The dialog closes only once a request is sent; on invalid input it stays
                    // open behind the error so the entry can be corrected.
                    dialog.cancel();
                } else {
                    new AlertDialogUtil().alertDialogBuilder(context, "Error", "Please enter a valid email address.", 1, AppCommonUtil.this, "Error", 0, null);
                }
            }
        });
    }

    /**
     * Builds an object whose "periods" array holds one named entry per day from fromDate to toDate.
     *
     * @param fromDate start date.
     * @param toDate   end date.
     * @param apiDateFieldFormat format of both dates.
     * @return object holding the periods array.
     */
    public JSONObject formPeriodsArray(String fromDate, String toDate, String apiDateFieldFormat) {
        JSONArray periodsArray = new JSONArray();
        JSONObject resultObject = new JSONObject();
        String dateFormat = apiDateFieldFormat;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        try {
            Date dateFrom = sdf.parse(fromDate);
            int noOfDays = getCountOfDays(fromDate, toDate, dateFormat);
            // Same inclusive day count as getDateList, so equal dates give one entry, named with
            // English day and month abbreviations.
            for (int index = 0; index < noOfDays + 1; index++) {
                String newDate = getAddDateString(index, dateFrom, "EEE dd MMM");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", newDate);
                periodsArray.put(jsonObject);
            }
            resultObject.put("periods", periodsArray);
        } catch (ParseException | JSONException e) {
            Log.d("TimeSheetTaskRender", "getDateList: " + e.getMessage());
        }
        return resultObject;
    }
    /**
     * Returns "singleProject" when the object itself has a projectId, even if tasks also have one;
     * otherwise "multiProject" when any task has one; otherwise "noProject", including for null
     * input.
     */
    public String isFromProject(JSONObject resultObject){
         String isFromProject = "noProject";
         if(resultObject != null) {
            boolean isProjectGroup = !(("".equals(resultObject.optString("projectId"))));
            JSONArray taskList = resultObject.optJSONArray("taskList");
            if(isProjectGroup){
                 isFromProject = "singleProject";
                 return isFromProject;
            }
             if( taskList != null && taskList.length() > 0){
                 for(int index = 0; index < taskList.length(); index++){
                     JSONObject taskObj = taskList.optJSONObject(index);
                     if (!"".equals(taskObj.optString("projectId"))) {
                         isFromProject = "multiProject";
                         return isFromProject;
                     }
                 }
             }
         }
          return isFromProject;
    }
}
