/*
 * Shows service work orders on a day-view calendar, either for employees or for teams depending on
 * the view name passed in the arguments, covering one month before to one month after the current
 * time. onViewCreated builds the calendar helper once and requests that window.
 * getAllMyActivitiesByStartDateEndDate turns it into GMT strings and hands them to
 * getEmployeeTeam, which sends the HTTP request. onHttpResponse loads the returned JSON array into
 * the events resource and redraws the day view. Tapping an empty slot leads to work order
 * creation; in the team view an assignee is picked first and comes back through onObjectSelect.
 * Tapping an event opens either an attribute dialog or the overview page.
 */
package com.velviza.workorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.calendarview.CalendarEventsResource;
import com.velviza.calendarview.CalendarViewHelper;
import com.velviza.calendarview.OnCalendarDayViewEvents;
import com.velviza.common.ConfigHelper;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.google.code.yadview.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the calendar day view, HTTP replies, app clicks and
 * selection screens, so every result comes back into this class.
 */
public class DispatchCalender extends Fragment implements OnCalendarDayViewEvents, OnHttpResponse, OnAppClick,
        OnObjectSelect {

    /**
     * Created together with eventsResources, and only when still null, so the helper and its
     * loader thread are set up once per fragment instance.
     */
    private CalendarViewHelper calendarViewHelper;
    private CalendarEventsResource eventsResources;
    /**
     * "By Employee" asks for the EMPLOYEE tab and "By Team" adds an assignee step to creation. Any
     * other value, including null when there are no arguments, falls back to the TEAM tab.
     */
    String viewName;
    String fragmentName;
    /**
     * Passed to the privilege check, the overview page, the create screen and some fragment tags.
     */
    long objectId;
    AppCommonUtil commonUtil;
    Context context;
    VelvizaHomePage velvizaHomePage;
    /**
     * Root view, kept for calendar setup and as the anchor for the offline confirmation.
     */
    View calendarView;
    /**
     * The slot picked in onCreateEvent is held here while the assignee selection screen is open,
     * then read back in onObjectSelect.
     */
    long startTime;
    long endTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.dispatch_calendar, container, false);
        // Without arguments the three fields keep their defaults: null names and a zero object id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewName = bundle.getString("viewName");
            fragmentName = bundle.getString("fragmentName");
            objectId = bundle.getLong("objectId");
        }
        context = getActivity();
        commonUtil = new AppCommonUtil(context);

        String screenName = "DispatchCalender";
        // For example this gives "Work orders: DispatchCalender: By Team".
        String path = "Work orders: " + screenName
                + ": " + viewName;
        AppAnalyticsUtil.setAnalytics(path);

        velvizaHomePage = ((VelvizaHomePage) getActivity());
        // Sets the action bar title on first display and handles any pending refresh flag.
        onHiddenChanged(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            calendarView = view;
        }

        // The null check keeps a second view creation from starting another loader thread or
        // replacing the events resource.
        if (calendarViewHelper == null) {
            // Creating the calendar helper and the event resources.
            calendarViewHelper = new CalendarViewHelper();
            eventsResources = new CalendarEventsResource("Calendar");
            calendarViewHelper.setCalendarView(view, context, getChildFragmentManager(),
                    eventsResources, this);
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
            eventsResources.updateContext(getActivity());
        }
        // The window runs from one month back to one month ahead at the current time of day, and
        // the same bounds go both to the helper and to the request.
        calendarViewHelper.setStartAndEndTimeInMilliseconds(getTimeInMilliseconds(-1), getTimeInMilliseconds(1));
        getAllMyActivitiesByStartDateEndDate(commonUtil, getTimeInMilliseconds(-1), getTimeInMilliseconds(1), 0);

    }

    /**
     * Calendar.add clamps to the end of the month, so interval -1 from 31 March gives 28 or 29
     * February at the same clock time.
     */
    private long getTimeInMilliseconds(int interval) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.add(Calendar.MONTH, interval);
        return calendar.getTimeInMillis();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Builds the helper the same way as onViewCreated if it does not exist yet. In both branches
     * the event list is replaced with jsonArray and the day view is redrawn.
     */
    private void setCalenderViewVisibility(View view, JSONArray jsonArray) {
        if (calendarViewHelper == null) {
            // Creating the calendar helper and the event resources.
            calendarViewHelper = new CalendarViewHelper();
            eventsResources = new CalendarEventsResource("Calendar");
            calendarViewHelper.setCalendarView(view, context, getChildFragmentManager(),
                    eventsResources, this);
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
            eventsResources.updateContext(getActivity());
            eventsResources.updateCalendarViewList(jsonArray);
            calendarViewHelper.refreshDayView();
        } else {
            eventsResources.updateCalendarViewList(jsonArray);
            calendarViewHelper.refreshDayView();
        }

    }

    @Override
    public void updateCalendarView(boolean isNextView, Calendar currentCalendar) {
    }

    @Override
    public void updateDayView(Calendar currentCalendar) {
    }

    @Override
    public void onDayChange(long timeinMillis) {
    }

    @Override
    public void recordNotFound() {
    }

    @Override
    public void setTodayDate() {
    }

    /**
     * Runs on every show or hide and resets the title each time. The refresh request only acts
     * while the fragment is visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails(viewName, "");
        }
        if (!hidden) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A missing key counts as false.
                boolean isRefresh = bundle.containsKey("isRefresh") ? bundle.getBoolean("isRefresh") : false;
                if (isRefresh) {
                    calendarViewHelper.setStartAndEndTimeInMilliseconds(getTimeInMilliseconds(-1), getTimeInMilliseconds(1));
                    getAllMyActivitiesByStartDateEndDate(commonUtil, getTimeInMilliseconds(-1), getTimeInMilliseconds(1), 0);
                    // Writes into the fragment's own arguments bundle, so each refresh request is
                    // used once and later reshows do not reload.
                    bundle.putBoolean("isRefresh", false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every path falls through to the superclass result, so this method never consumes the
        // item by itself.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_create:
                CommonSearchSelect commonSearchSelect;
                commonUtil = new AppCommonUtil(context);
                // When offline the search screen is not opened; a confirmation anchored to the
                // calendar view is shown instead.
                if (commonUtil.isConnectingToInternet()) {
                    commonSearchSelect = new CommonSearchSelect();
                    // onObjectSelect matches this same label in extraValue1 to send the chosen
                    // work order to switchAddToDispatch.
                    commonSearchSelect.initCommonSearchSelect(this, "Select Work Order", false);
                    Bundle bundle = new Bundle();
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    bundle.putString("analytics_screenName", "DispatchCalender");
                    commonSearchSelect.setArguments(bundle);
                    velvizaHomePage.switchFragment(commonSearchSelect, AppConstants.OBJECT_WORKODERS + "_CommonSearchSelect");
                } else {
                    commonUtil.showConfirmation(calendarView);
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Of the shared home menu, only the create action stays visible here.
        inflater.inflate(R.menu.home_page_menu, menu);
        MenuItem item = menu.findItem(R.id.action_create);
        item.setVisible(true);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        MenuItem advSearchItem = menu.findItem(R.id.action_advanced_search);
        MenuItem filterItem = menu.findItem(R.id.action_filter);
        advSearchItem.setVisible(false);
        filterItem.setVisible(false);
    }

    @Override
    public void onCreateEvent(long startTime, long endTime) {
        if ("By Team".equals(viewName)) {
            SalesRep salesRep = new SalesRep(this, "Assigned To");
            Bundle bundle = new Bundle();
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            AppCommonUtil.hideSoftKeyboard(context, calendarView);
            bundle.putString("settingsMessage", context.getResources().getString(R.string.settings_message_teams));
            salesRep.setArguments(bundle);
            velvizaHomePage.switchFragment(salesRep, objectId + "_SalesRep");
            this.startTime = startTime;
            this.endTime = endTime;
        } else {
            switchToCreateWorkOrder(startTime, endTime, null);
        }
    }

    @Override
    public void onViewEvent(Event event) {
        Log.d("OnViewEvent", "onViewEvent: " + event.getId());
        try {
            // The event's organizer text is parsed as a JSON object. If parsing fails, the key is
            // absent or the array is empty, the overview page is shown instead of the dialog.
            JSONArray customizedArray = new JSONObject(event.getOrganizer()).optJSONArray("swoDetails");
            if (customizedArray != null && customizedArray.length() > 0) {
                showCustomizedAttributes(event, customizedArray);
            } else {
                commonUtil.showOverviewPage(String.valueOf(event.getId()), objectId, this);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            commonUtil.showOverviewPage(String.valueOf(event.getId()), objectId, this);
        }
    }

    /**
     * Reuses the map marker layout: the normal body is hidden and the attribute scroll area is
     * shown. The view with id getDirections becomes "Show Detail" and the view with id showDetails
     * becomes "Cancel". Each element of customizedArray is a [label, value] pair. The value is
     * HTML rendered to plain text, so ["Status", "<b>Open</b>"] gives the row Status / Open.
     */
    public void showCustomizedAttributes(Event event, JSONArray customizedArray) throws Exception {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.custom_map_marker, null);
        builder.setView(dialogView);
        LinearLayout bodyContainer = dialogView.findViewById(R.id.bodyContainer);
        bodyContainer.setVisibility(View.GONE);
        ScrollView customizedAttrContainer = dialogView.findViewById(R.id.sv_customized_attributes);
        customizedAttrContainer.setVisibility(View.VISIBLE);
        TextView showDetails = dialogView.findViewById(R.id.getDirections);
        showDetails.setText("Show Detail");
        TextView titleName = dialogView.findViewById(R.id.markerTitle);
        titleName.setText(event.getTitle());
        TextView cancel = dialogView.findViewById(R.id.showDetails);
        cancel.setText("Cancel");
        LinearLayout customizedAttributes = dialogView.findViewById(R.id.customizedAttributes);
        for (int i = 0; i < customizedArray.length(); i++) {
            View attributeLayout = LayoutInflater.from(context).inflate(R.layout.customized_attribute_row, null);
            TextView labelTitle = attributeLayout.findViewById(R.id.tv_label);
            labelTitle.setText(customizedArray.optJSONArray(i).optString(0));
            TextView value = attributeLayout.findViewById(R.id.tv_value);
            value.setText(Html.fromHtml(customizedArray.optJSONArray(i).optString(1)).toString());
            customizedAttributes.addView(attributeLayout);
        }
        Dialog dialog = builder.create();
        // A tap outside the dialog also closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        showDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the overview page opens so it does not stay on top
                // of it.
                dialog.cancel();
                commonUtil.showOverviewPage(String.valueOf(event.getId()), objectId, DispatchCalender.this);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void getAllMyActivitiesByStartDateEndDate(AppCommonUtil commonUtil, long startInMillis, long endInMillis, int updateTimePeriod) {
        CharSequence startDateParam = null;
        CharSequence endDateParam = null;
        Calendar startCal;
        Calendar endCal;
        startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startInMillis);
        // Formatted in GMT with English names and hours 0-23.
        SimpleDateFormat gmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        startDateParam = gmtFormat.format(startCal.getTime());
        endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endInMillis);
        endDateParam = gmtFormat.format(endCal.getTime());
        // The pattern has no zone letter, so " GMT" is appended to each bound to mark what the
        // fields mean.
        getEmployeeTeam(startDateParam.toString() + " " + "GMT", endDateParam.toString() + " " + "GMT");
    }

    @Override
    public void onHttpResponse(final String jsonResponse, String exceptionString)
            throws JSONException, ParseException {
        JSONArray jsonArray;
        // On a null response the progress overlay is removed, the error is shown and the calendar
        // keeps its old events.
        if (jsonResponse != null) {
            ProgressOverlay.removeProgress();
            jsonArray = new JSONArray(jsonResponse);
            setCalenderViewVisibility(calendarView, jsonArray);
        } else {
            ProgressOverlay.removeProgress();
            if (exceptionString != null && context != null) {
                new AlertDialogUtil().alertDialogBuilder(context, "Error", exceptionString, 1, null, null, 0, null);
            }
        }
    }

    /**
     * Sends the session key, both bounds and the selected tab as name-value pairs to one endpoint.
     * Passing this as the listener routes the reply to onHttpResponse. Only the tab value and the
     * request tag ("getEmployee" or "getTeam") differ between the two branches.
     */
    public void getEmployeeTeam(String startDate, String endDate) {
        ConnectionList headerList = new ConnectionList();
        headerList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        headerList.add(new VelvizaNameValuePair("endDate", endDate));
        headerList.add(new VelvizaNameValuePair("startDate", startDate));
        if ("By Employee".equals(viewName)) {
            headerList.add(new VelvizaNameValuePair("selectedTab", "EMPLOYEE"));
            commonUtil.executeHttpCall(context, "dao/serviceworkorders?a=getWorkOrderDataByselectedTab", headerList, this, "get", "getEmployee", false, true);
        } else {
            headerList.add(new VelvizaNameValuePair("selectedTab", "TEAM"));
            commonUtil.executeHttpCall(context, "dao/serviceworkorders?a=getWorkOrderDataByselectedTab", headerList, this, "get", "getTeam", false, true);
        }
    }

    private String getDate(int i) {
        java.text.DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, i);
        return dateFormat.format(cal.getTime());
    }

    @Override
    public void onAppClick(List<String> appData, long objectId) throws JSONException {
        commonUtil.loadObjectViewPage(objectId, appData, true, "dispatchCalender");
    }

    @Override
    public void onObjectSelect(final String id, final String displayValue, String extraValue1,
                               String extraValue2, boolean isNewObjectCreate, String jsonData, ViewGroup container) {
        if ("Assigned To".equals(extraValue1)) {
            JSONObject teamObjects = new JSONObject();
            try {
                teamObjects.put("id", id);
                // displayValue is split at "~~" into name and id, so "Field Team~~42" gives
                // refName "Field Team" and objectId "42".
                teamObjects.put("refName", displayValue.split("~~")[0]);
                teamObjects.put("objectId", displayValue.split("~~")[1]);
            } catch (JSONException e) {
                Log.d("DispatchCalendar", "onObjectSelect: ");
            }
            // Uses a Handler on the calling thread's looper, so the switch runs about 10 ms later
            // as a separate message instead of inside the selection callback.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    // Reads the slot stored by onCreateEvent, which must have run before this
                    // selection.
                    switchToCreateWorkOrder(startTime, endTime, teamObjects);
                }
            };
            handler.postDelayed(runnable, 10);
        } else if ("Select Work Order".equals(extraValue1)) {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    switchAddToDispatch(id, displayValue, jsonData);
                }
            };
            handler.postDelayed(runnable, 10);
        } else {
            calendarViewHelper.setStartAndEndTimeInMilliseconds(getTimeInMilliseconds(-1), getTimeInMilliseconds(1));
            getAllMyActivitiesByStartDateEndDate(commonUtil, getTimeInMilliseconds(-1), getTimeInMilliseconds(1), 0);
        }
    }

    private void switchToCreateWorkOrder(long startTime, long endTime, JSONObject teamObjects) {
        // Without the manage privilege an error dialog is shown and any progress overlay is
        // removed, so no create screen opens.
        if (ConfigHelper.hasManagePrivilege(objectId)) {
            ObjectCreate objectCreate = new WorkOrderCreate();
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putString("actionType", "Create");
            // The create screen gets this fragment's tag as fragmentName, along with the slot in
            // milliseconds.
            bundle.putString("fragmentName", getTag());
            bundle.putLong("startTimeInMilliseconds", startTime);
            bundle.putLong("endTimeInMilliseconds", endTime);
            if (teamObjects != null) {
                bundle.putString("assigneeObject", teamObjects.toString());
            }
            objectCreate.setArguments(bundle);
            // The screen only switches when the context is the home page activity.
            if (context instanceof VelvizaHomePage) {
                ((VelvizaHomePage) context).switchFragment(objectCreate, String.valueOf(objectId) + "Object_Create");
            }
        } else {
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
            ProgressOverlay.removeProgress();
        }
    }

    private void switchAddToDispatch(String id, String displayValue, String jsonData) {
        // Hiding this fragment happens in its own transaction, committed only after the
        // add-to-dispatch screen has been switched in and the action bar title enabled.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.hide(this);
        AddToDispatch addToDispatch = new AddToDispatch();
        // Registers this fragment with the add-to-dispatch screen before it is shown.
        addToDispatch.initAddToDispatch(this);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("name", displayValue);
        bundle.putString("objectData", jsonData);
        bundle.putString("fragmentName", getTag());
        addToDispatch.setArguments(bundle);
        velvizaHomePage.switchFragment(addToDispatch, AppConstants.OBJECT_WORKODERS + "AddToDispatch");
        velvizaHomePage.updateIsActionBarTitleEnabled(true);
        fragmentTransaction.commit();
    }

}
