package com.velviza.apputil;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * <p>
 * AppCommonUtil provides common functionality throughout the application.
 * </p>
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse,
        OnAppClick {

    /**
     * Shared by every instance. It must be set before setFocusToField or any HTTP helper here
     * runs, because those methods read it without a null check.
     */
    private static Context context;

    /**
     * Read by checkAccessForObject and the date helpers without a null check, so it must be set
     * before they are called.
     */
    private DefaultConstants defaultConstants;

    private String selectedObjectId;

    private String selectedObjectRefId;

    private boolean isFromOtherApp = false;

    /**
     * Must be set before updateAttendeesAndAssociations is called with a row that gets a link. It
     * is queried with contains() without a null check.
     */
    public List<Long> implementedObjects;

    /**
     * Check whether he dropDownObj is exists. If it is exists, it will
     * update Associations and Attendees.
     *
     * @param activity    In which the attendees and associations will be updated.
     * @param dropDownObj Attendees and Associations.
     * @param container   Where the attendees and association view will be added
     * @param isFrom      The from uniqueName.
     * @param updated     This is used to showing user about the value has been
     *                    updated.
     * @param isFromOtherApp    While creating parent it should not navigate the newly created parent.
     * @param linearLayoutAddAttendees    Used to increment Employees count.
     * @param rowId     The rowId to case, the No Of Employees.
     */
    public void updateAttendeesAndAssociations(final android.content.Context activity,
                                               final DropDown dropDownObj, final ViewGroup container,
                                               int iconId, boolean isShowDelete, final Object obj,
                                               final String isFrom, OnSettingUpdated updated, boolean isUpdatedMsg,
                                               final boolean isFromOtherApp, final String rowId, final LinearLayout linearLayoutAddAttendees) {

        // Stored on the instance and used later by the listener callbacks. It is reset again at
        // click time because another call may have overwritten it in between.
        this.isFromOtherApp = isFromOtherApp;
        ExpenseAttendees expenseAttendees = new ExpenseAttendees();
        if (dropDownObj != null) {
            Resources res = activity.getResources();
            String dependentId = dropDownObj.getDependentId();
            if (dependentId != null && !"".equals(dependentId)) {
                // The dependent id must be a decimal number, or Long.parseLong throws
                // NumberFormatException.
                long implementedVal = Long.parseLong(dependentId);
                if (AppConstants.extendedAppMap.containsKey(implementedVal) || AppConstants.customAppMap.containsKey(implementedVal)) {
                    String objectName = null;
                    // The extended map is checked first, so an id found in both maps gets the
                    // "cases" icon.
                    if (AppConstants.extendedAppMap.containsKey(implementedVal))
                        objectName = "cases";
                    else if (AppConstants.customAppMap.containsKey(implementedVal))
                        objectName = "custom";
                    // getIdentifier returns 0 when no drawable has that name, and the icon is then
                    // hidden below.
                    iconId = res.getIdentifier(objectName, "drawable",
                            activity.getPackageName());
                }
            }
            final View attendeesAndAssociate = LayoutInflater.from(activity)
                    .inflate(R.layout.attendees_and_association, null, false);
            final ImageView icon = (ImageView) attendeesAndAssociate
                    .findViewById(R.id.app_icon);
            // The label is looked up by the id from androidx.media's R class, so the layout's text
            // view must carry that id.
            final TextView associationName = (TextView) attendeesAndAssociate
                    .findViewById(androidx.media.R.id.text);
            final ImageView remove = (ImageView) attendeesAndAssociate
                    .findViewById(R.id.remove);
            associationName.setTextColor(Color.BLACK);
            if (iconId != 0) {
                icon.setImageResource(iconId);
            } else {
                icon.setVisibility(View.GONE);
            }
            if (!isShowDelete) {
                remove.setVisibility(View.GONE);
            }

            // Only read-only rows and email associations can become links. An email association
            // also needs an enabled DropDown.
            if (!isShowDelete || "email_Association".equals(isFrom)) {
                String dependentId1 = null;
                if ("email_Association".equals(isFrom) && dropDownObj.isEnabled()) {
                    dependentId1 = dropDownObj.getDependentId();
                } else if (!"email_Association".equals(isFrom)) {
                    dependentId1 = dropDownObj.getDependentId();
                }
                // A link needs a numeric dependent id that is either implemented or a custom app,
                // and a non-empty item id.
                if (dependentId1 != null && !"".equals(dependentId1) && (implementedObjects.contains(Long.parseLong(dependentId1)) || AppConstants.customAppMap.containsKey(Long.parseLong(dependentId1))) && dropDownObj.getId() != null && !"".equals(dropDownObj.getId())) {
                    associationName.setTextColor(Color.BLUE);
                    associationName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View associationName) {
                            boolean isInternetPresent = isConnectingToInternet();
                            if (isInternetPresent) {
                                // Every row's label is disabled for 200 ms, so a quick second tap
                                // cannot start another navigation.
                                for (int index = 0; index < container.getChildCount(); index++) {
                                    final View current = container.getChildAt(index);
                                    if (current instanceof LinearLayout) {
                                        ViewGroup contain = (ViewGroup) current;
                                        // Each LinearLayout child of the container must hold its
                                        // label TextView at index 1, or this cast fails.
                                        final TextView textView = (TextView) contain.getChildAt(1);
                                        textView.setEnabled(false);
                                        int timeOut = 200;
                                        textView.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                textView.setEnabled(true);
                                            }
                                        }, timeOut);
                                    }
                                }
                                // These fields are shared by every row this instance builds. The
                                // clicked row's values are written back just before the overview
                                // is opened.
                                AppCommonUtil.this.isFromOtherApp = isFromOtherApp;
                                selectedObjectId = dropDownObj.getDependentId();
                                selectedObjectRefId = dropDownObj.getId();
                                String appObjVal = checkAccessForObject(Long.parseLong(selectedObjectId));
                                // Access is granted only for exactly "Y". A missing map entry
                                // (null) or any other value shows the warning instead.
                                if (appObjVal == null || !(appObjVal.equals("Y"))) {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(activity, "Error", activity.getResources().getString(
                                            R.string.no_app_access_warning),
                                            1, null, null, 0, null);
                                    ProgressOverlay.removeProgress();
                                } else {
                                    // The overview receives the negation of the user's check-roles
                                    // flag.
                                    boolean isCheckRoles = !defaultConstants.getUserData().isCheckRoles();
                                    showAppOverviewPage(selectedObjectRefId,
                                            Long.parseLong(selectedObjectId),
                                            null,
                                            activity.getResources().getString(
                                                    R.string.no_app_access_warning), AppCommonUtil.this, isCheckRoles);
                                }
                            } else {
                                // While offline, the label is made non-clickable before the
                                // confirmation is shown.
                                associationName.setClickable(false);
                                showConfirmation(associationName);
                            }
                        }
                    });
                }
            }

            attendeesAndAssociate.setTag(dropDownObj.getId());
            associationName.setTag(dropDownObj);
            associationName.setText(dropDownObj.getName());
            remove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (!"email_Association".equals(isFrom)) {
                        AppCommonUtil.hideSoftKeyboard(
                                activity, container);
                        AppCommonUtil.setFocusToField(container);
                    }
                    // The row removed is the direct parent of the remove icon. The icon must
                    // therefore sit directly inside the row's LinearLayout.
                    LinearLayout linearlayout = (LinearLayout) remove.getParent();
                    if (obj != null) {
                        if (obj instanceof OnUpdateAssociate) {
                            // Association, TaskAssociation, email_Association and email_Tags
                            // return here. In those cases this method neither removes the row nor
                            // recounts attendees. Assignee, Assigned and Attendees fall through to
                            // the removal below.
                            if ("Assignee".equalsIgnoreCase(isFrom) || "Assigned".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) obj).deleteAssignee(dropDownObj);
                            } else if ("TaskAssociation".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) obj).deleteAssociate(dropDownObj);
                                return;
                            } else if ("Association".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) obj).deleteAssociate(dropDownObj);
                                return;
                            } else if ("Attendees".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) obj).deleteAssignee(dropDownObj);
                            } else if ("email_Association".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) obj).deleteAssociate(dropDownObj);
                                return;
                            } else if ("email_Tags".equalsIgnoreCase(isFrom)) {
                                if (obj instanceof OnTagRemoved) {
                                    ((OnTagRemoved) obj).onRemoveTag(isFrom, dropDownObj);
                                }
                                return;
                            }
                        } else if (obj instanceof OnTagRemoved) {
                            ((OnTagRemoved) obj).onRemoveTag(isFrom, dropDownObj);
                        }
                    }
                    // With the trailing add control counted, more than two children means another
                    // assignee remains after this one is removed.
                    if ("Assigned To".equals(isFrom)) {
                        if (container.getChildCount() > 2) {
                            container.removeView(linearlayout);
                        } else {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(activity, "Error", "Assignee can't be removed, at least one assignee must be present.",
                                    1, null, "", 0, null);
                        }
                    } else {
                        container.removeView(linearlayout);
                    }

                    // The attendee count is recalculated after removal, so it reflects the
                    // remaining rows.
                    if (rowId != null && linearLayoutAddAttendees != null) {
                        expenseAttendees.noOfAttendeesCalculation(container, linearLayoutAddAttendees, rowId);
                    }
                }
            });
            if (isShowDelete) {
                // New rows go before the last child so that child stays at the end. On an empty
                // container the index is -1, which ViewGroup treats as an append.
                container.addView(attendeesAndAssociate, container.getChildCount() - 1);
            } else {
                container.addView(attendeesAndAssociate, container.getChildCount());
            }

            if (rowId != null && linearLayoutAddAttendees != null) {
                expenseAttendees.noOfAttendeesCalculation(container, linearLayoutAddAttendees, rowId);
            }
        }
        // This message is sent even when dropDownObj is null and no row was added.
        if (updated != null && isUpdatedMsg) {
            updated.onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }

    /**
     * Same as the full overload, without attendee counting.
     */
    public void updateAttendeesAndAssociations(final android.content.Context activity,
                                               final DropDown dropDownObj, final ViewGroup container,
                                               int iconId, boolean isShowDelete, final Object obj,
                                               final String isFrom, OnSettingUpdated updated, boolean isUpdatedMsg, final boolean isFromOtherApp) {
        updateAttendeesAndAssociations(activity, dropDownObj, container,
                iconId, isShowDelete, obj, isFrom, updated, isUpdatedMsg, isFromOtherApp, null, null);
    }

    /**
     * check Access For the object.
     * @param objectId Id of the object.
     * @return The access value for the object.
     */
    public String checkAccessForObject(long objectId) {
        // Returns "N" when no access map is loaded, and null when the map has no entry for the id.
        // Custom and extended apps always return "Y", whatever the map holds.
        Map<Long, String> appAccessMap = defaultConstants
                .getCheckAccessForObject();
        String isAppObjVal;
        if (appAccessMap != null) {
            isAppObjVal = appAccessMap.get(objectId);
        } else {
            isAppObjVal = "N";
        }
        if (AppConstants.customAppMap.containsKey(objectId) || AppConstants.extendedAppMap.containsKey(objectId)) {
            isAppObjVal = "Y";
        }
        return isAppObjVal;
    }

    /**
     * This is used to update the activity as done.
     *
     * @param activityId For the activity The done should be updated.
     * @param listener   On Http Response.
     */
    public void updateActivityWithMarkAsComplete(String activityId,
                                                 OnHttpResponse listener) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("activityId", activityId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        // Uses the static context, so it must already be set.
        executeHttpCall(context, "dao/activities?a=updateActivityWithMarkAsComplete&ac=common",
                connectionList, listener, "post", "updateActivityWithMarkAsComplete", false);
    }

    /**
     * Used to hide the top fragment from the home.
     *
     * @param fragmentManager   To find the top fragment.
     * @param fragmentTransaction To hide the top fragment.
     */
    public void hideFragment(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction) {
        // The back stack must not be empty, or index -1 throws. The top entry's name is used as
        // the fragment tag, so fragments must be added with a tag equal to their back-stack name.
        String tag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        fragmentTransaction.hide(fragment);
    }

    public static void setFocusToField(View view) {
        if (view != null) {
            view.clearFocus();
            // The view is made focusable in touch mode so requestFocusFromTouch can take focus
            // even when the view was not focusable before.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocusFromTouch();
            if (view instanceof EditText && view.isEnabled()) {
                EditText editText = (EditText) view;
                // Moves the cursor to the end of the existing text.
                editText.setSelection(editText.getText().length());
                // The keyboard is shown 50 ms later, after the focus change has been processed.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null)
                            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 50);
            } else {
                // Views that are not enabled EditTexts hide an implicitly shown keyboard instead.
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                    inputMethodManager.hideSoftInputFromInputMethod(view.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }


    /**
     * Walks TableLayouts and TableRows recursively and gives every TextView a click listener.
     * Button subclasses TextView, so it is included too. Other ViewGroup types are not descended
     * into.
     */
    private void directoryClick(ViewGroup element, final OnLetterSelected letterSelected) {
        for (int i = 0; i < element.getChildCount(); i++) {
            View child = element.getChildAt(i);
            if (child instanceof TableLayout) {
                directoryClick((ViewGroup) child, letterSelected);
            } else if (child instanceof TableRow) {
                directoryClick((ViewGroup) child, letterSelected);
            } else if (child instanceof TextView) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isInternetPresent = isConnectingToInternet();
                        if (isInternetPresent) {
                            TextView textView = ((TextView) v);
                            String textStr = textView.getText().toString();
                            // The tapped view's full text is passed on, for example "A".
                            letterSelected.listData(textStr);
                        } else {
                            showConfirmation(v);
                        }
                    }
                });
            }
        }
    }

    public View getDirectoryList(Context activity, OnLetterSelected letterSelected) {
        View directoryListingView = LayoutInflater.from(activity).inflate(R.layout.directory_item, null, false);
        ViewGroup container = (ViewGroup) directoryListingView.findViewById(R.id.container);
        directoryClick(container, letterSelected);
        return directoryListingView;
    }

    public void clearUserCache(Context activity) {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences preferences = activity.getSharedPreferences(
                "USER_PREFERENCE", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("VelvizaSession", "");
        editor.putString("allowSync","false");
        editor.putBoolean("isCustomAppConFig", false);
        editor.apply();
        // apply() queues an asynchronous write, and commit() then writes synchronously and blocks
        // until it is done.
        editor.commit();
    }

    public String getRandomNumber() {
        long timestamp = System.currentTimeMillis();
        // Yields 0 to 9998. An example result is "_1712345678901_42". Two calls in the same
        // millisecond can collide about once in 9999 tries.
        double randomVal = Math.floor(Math.random() * 9999);
        return "_" + timestamp + "_" + (int) randomVal;
    }

    /**
     * Get all employee ids by role.
     *
     * @param http OnHttpResponse.
     */
    public void getAllEmployeeIdsByRole(OnHttpResponse http) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/activitiesservlet?a=getAllEmployeeIdsByRole",
                connectionList, http, "post", "getAllEmployeeIdsByRole", false);
    }

    /**
     * Get all available global search in objects.
     *
     * @param http OnHttpResponse.
     */
    public void getAvailableSearchInObjects(OnHttpResponse http, boolean isCallLog) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        if (isCallLog)
            connectionList.add(new VelvizaNameValuePair("isFrom", "Call Log"));
        executeHttpCall(context, "dao/activitiesservlet?a=getAvailableSearchInObjects",
                connectionList, http, "get", "getAvailableSearchInObjects", false);
    }

    /**
     * currentTime must be epoch milliseconds as a decimal string. Formatting uses the device time
     * zone, with English month and day names.
     */
    public String getDate(String currentTime, String dateFormat) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        long dateVal = Long.parseLong(currentTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateVal);
        return dateFormatter.format(calendar.getTime());

    }

    public String getCurrentDate(String dateFormat) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        return dateFormatter.format(calendar.getTime());
    }

    public String decimalFormat(String value, String format) {
        // Locale.ENGLISH keeps "." as the decimal separator whatever the device locale. For
        // example, "1234.5" with "#,##0.00" gives "1,234.50".
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        decimalFormat.applyPattern(format);
        return decimalFormat.format(Double.parseDouble(value));
    }

    /**
     * Does nothing when the user has no date format. Times are shown in the device time zone, for
     * example "02:05 PM". An end date is written only when an end time view is also given.
     */
    public void setStartAndEndTime(long startTime, long endTime, TextView startDate, TextView startDateTime, TextView endDate, TextView endDateTime) {
        if (defaultConstants.getUserData().getDateFormat() != null) {
            String dateFormat = defaultConstants.getUserData().getDateFormat();
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            SimpleDateFormat formatter1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(startTime);
            Calendar eventEndCal = Calendar.getInstance(Locale.getDefault());
            eventEndCal.setTimeInMillis(endTime);
            if (startDate != null && startDateTime != null) {
                String formattedDate = formatter.format(calendar.getTime());
                String formattedTime = formatter1.format(calendar.getTime());
                startDate.setText(formattedDate);
                startDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            } else if (startDate != null) {
                String formattedDate = formatter.format(calendar.getTime());
                startDate.setText(formattedDate);
            } else if (startDateTime != null) {
                String formattedTime = formatter1.format(calendar.getTime());
                startDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            }
            if (endDate != null && endDateTime != null) {
                String formattedDate = formatter.format(eventEndCal.getTime());
                String formattedTime = formatter1.format(eventEndCal.getTime());
                endDate.setText(formattedDate);
                endDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            } else if (endDateTime != null) {
                String formattedTime = formatter1.format(eventEndCal.getTime());
                endDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * using to get the current date from user firm timezone
     */
    public static String getUserFirmCurrentDate(String dateFormat) {
        // Falls back to the device time zone when the user has no time zone code.
        // TimeZone.getTimeZone maps an unknown code to GMT.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        String timeZone = DefaultConstants.getDefaultConstantsInstance()
                .getUserData().getTimeZoneCode();
        TimeZone tz;
        if (timeZone != null) {
            tz = TimeZone.getTimeZone(timeZone);
        } else {
            tz = TimeZone.getDefault();
        }
        sdf.setTimeZone(tz);
        Calendar calendar = Calendar.getInstance(tz);
        return sdf.format(calendar.getTime());
    }

    /**
     * Used to set the start and end date time to the given text view in the argument.
     *
     * @param startDate     TextView
     * @param startDateTime TextView
     * @param endDate       TextView
     * @param endDateTime   TextView
     */
    public void setDefaultDateTime(TextView startDate, TextView startDateTime,
                                   TextView endDate, TextView endDateTime) {
        setDefaultDateTime(startDate, startDateTime, endDate, endDateTime, true);
    }

    public void setDefaultDateTime(TextView startDate, TextView startDateTime,
                                   TextView endDate, TextView endDateTime, boolean is30Minutes) {
        if (defaultConstants.getUserData().getDateFormat() != null) {
            String dateFormat = defaultConstants.getUserData().getDateFormat();
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            SimpleDateFormat formatter1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            // Uses the user's time zone, and an unknown code falls back to GMT.
            TimeZone tz = TimeZone.getTimeZone(defaultConstants.getUserData().getTimeZoneCode());
            formatter.setTimeZone(tz);
            formatter1.setTimeZone(tz);
            Calendar calendar = Calendar.getInstance(tz);
            String formattedDate, formattedTime;
            if (is30Minutes) {
                // Rounds up to the next half hour: 10:00 to 10:30 become 10:30, and 10:31 becomes
                // 11:00. Seconds are left unchanged. Adding an hour at 11:45 PM carries into the
                // next day.
                if (calendar.get(Calendar.MINUTE) <= 30) {
                    calendar.set(Calendar.MINUTE, 30);
                } else {
                    calendar.add(Calendar.HOUR, 1);
                    calendar.set(Calendar.MINUTE, 0);
                }
            }
            if (startDate != null && startDateTime != null) {
                formattedDate = formatter.format(calendar.getTime());
                formattedTime = formatter1.format(calendar.getTime());
                startDate.setText(formattedDate);
                startDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            } else if (startDate != null) {
                formattedDate = formatter.format(calendar.getTime());
                startDate.setText(formattedDate);
            } else if (startDateTime != null) {
                formattedTime = formatter1.format(calendar.getTime());
                startDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            }
            if (endDate != null && endDateTime != null) {
                // The end is always 30 minutes after the start, so a 10:30 start ends at 11:00.
                calendar.add(Calendar.MINUTE, 30);
                formattedDate = formatter.format(calendar.getTime());
                formattedTime = formatter1.format(calendar.getTime());
                endDate.setText(formattedDate);
                endDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            } else if (endDateTime != null) {
                calendar.add(Calendar.MINUTE, 30);
                formattedTime = formatter1.format(calendar.getTime());
                endDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * The arguments only select which single value is returned. The first non-null one wins, in
     * the order startDate, startDateTime, endDate, endDateTime. The method returns null when the
     * user has no date format or all arguments are null.
     */
    public String setDefaultDateTime(String startDate, String startDateTime,
                                     String endDate, String endDateTime, boolean is30Minutes) {
        if (defaultConstants.getUserData().getDateFormat() != null) {
            String dateFormat = defaultConstants.getUserData().getDateFormat();
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            SimpleDateFormat formatter1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            TimeZone tz = TimeZone.getTimeZone(defaultConstants.getUserData().getTimeZoneCode());
            formatter.setTimeZone(tz);
            formatter1.setTimeZone(tz);
            Calendar calendar = Calendar.getInstance(tz);
            String formattedDate, formattedTime;
            if (is30Minutes) {
                if (calendar.get(Calendar.MINUTE) <= 30) {
                    calendar.set(Calendar.MINUTE, 30);
                } else {
                    calendar.add(Calendar.HOUR, 1);
                    calendar.set(Calendar.MINUTE, 0);
                }
            }
            if (startDate != null) {
                formattedDate = formatter.format(calendar.getTime());
                return formattedDate;
            } else if (startDate == null && startDateTime != null) {
                formattedTime = formatter1.format(calendar.getTime());
                return formattedTime.toUpperCase(Locale.getDefault());
            } else if (endDate != null) {
                calendar.add(Calendar.MINUTE, 30);
                formattedDate = formatter.format(calendar.getTime());
                return formattedDate;
            } else if (endDate == null && endDateTime != null) {
                calendar.add(Calendar.MINUTE, 30);
                formattedTime = formatter1.format(calendar.getTime());
                return formattedTime.toUpperCase(Locale.getDefault());
            }
        }
        return null;
    }

    /**
     * Clear the entered edit text data in the container.
     *
     * @param container ViewGroup For iterating the clear data.
     */
    public void clearEditTextData(ViewGroup container) {
        // Recurses into nested ViewGroups, so EditTexts at any depth are cleared.
        for (int lineInc = 0; lineInc < container.getChildCount(); lineInc++) {
            View child = container.getChildAt(lineInc);
            if (child instanceof EditText) {
                ((EditText) child).setText("");
            } else if (child instanceof ViewGroup) {
                clearEditTextData((ViewGroup) child);
            }
        }
    }
}
