/*
 * Runs a form fragment that creates a new calendar event or edits an existing one, posts it to the
 * server, and then moves to a view of the result. onCreateView reads the launch arguments and
 * fills the form. In New or Add mode it uses defaults; in Edit mode it renders a JSON activity. It
 * then wires listeners that keep the start before the end, open the pickers, and open the tag,
 * attendee and association screens. Submitting from the menu runs createUpdateEvents:
 * createEventsJson validates and builds the payload, getEditJson adds removal data for edits, and
 * createEvent or updateEvents sends it. Replies handled here arrive in onHttpResponse, keyed by
 * request type. A settings change reported there, or by the tags screen, re-enters through
 * onSettingsUpdated, which uses isUpdateClicked to tell a pending submit from an idle form.
 */
package com.velviza.activities.event;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateEvents extends Fragment implements OnHttpResponse, OnUpdateAssociate, OnTagSelect,
        OnAlertResponse, OnSettingUpdated {

    /**
     * Holds the tag chips. retrieveTagData reads it on create, and retrieveAddedTags reads it on
     * update.
     */
    private LinearLayout llLabelContainer;
    /**
     * Each child is one reminder row appended by renderReminderView; retrieveReminderData reads
     * the whole container at submit time.
     */
    private LinearLayout llRemindMeContainer;
    /**
     * Association entries. The mandatory check treats a child count of 1 as empty, and
     * createObjectsArray reads every child except the last.
     */
    private LinearLayout llAssociateContainer;
    private EditText etTitle;
    private EditText etLocation;
    private EditText etInternalNotes;
    private MessageLogger logger;
    private  DefaultConstants defaultConstants;
    private TextView tvEndTime;
    private TextView tvEndDate;
    private TextView tvStartTime;
    private TextView tvStartDate;
    private Switch allDayEvent;
    private Switch billable;
    /**
     * Attendee entries, handled like the association container: a count of 1 means none, and
     * createEmployeesArray skips the last child.
     */
    private LinearLayout llAttendeesContainer;
    private Spinner spStatus;
    private Context context;
    private AppCommonUtil commonUtil;
    /**
     * Object id from the arguments, 0 when absent. getAssociateObject compares it with
     * OBJECT_EMAIL and OBJECT_ACTIVITIES to decide how names are sent, and switchEventView puts it
     * in the fragment tag.
     */
    private long objectId;
    /**
     * Id of the record the form was opened from, 0 when absent. In New/Add mode it becomes the id
     * of the first association.
     */
    private long objectRefId;
    private String objectRefName;
    /**
     * Launch source. It is sent as actType with both create and update. The values "home",
     * "incoming" and "dialler" change the titles and the screen shown after a save.
     */
    private String isFrom;
    private VelvizaHomePage velvizaHomePage;
    /**
     * Declared as List but created as an ArrayList in onCreateView; the cast in
     * openAssociationPage relies on that.
     */
    private List<String> associateIds;
    private View view;
    /**
     * "New", "Add" or "Edit" chooses the prefill, the payload shape and the request sent. For any
     * other value createUpdateEvents builds the payload but sends nothing.
     */
    private String activityAction;
    /**
     * Association name from the arguments. getAssociateObject may overwrite it with "email",
     * "Appointment" or "Call Log", so it can differ after the first submit.
     */
    private String associationType;
    private String packageName = "";
    /**
     * The user's date pattern followed directly by "h:m a" with no separator. This matches how the
     * watchers join the date text and time text before parsing. It stays null when there is no
     * user data.
     */
    private String dateFormat;
    private String userDateFormat;
    /**
     * The status selection keys read by updateEventStatus. statusId and statusCode pick the entry
     * to select; onSettingsUpdated sets one and clears the other.
     */
    private String statusId = "";
    /**
     * The event's stored status code. updateEventStatus keeps this status in the spinner even when
     * it is disabled.
     */
    private String defaultStatusCode = "";
    private String statusCode = "";
    /**
     * Collects the event record returned by a create or update. It is passed on as activityList to
     * the view fragments.
     */
    private JSONArray indexEventData;
    /**
     * Id of the edited event, or of the new event after a successful create. It is sent with
     * updateEvent and passed to ActivitiesFragment.updateActionBar.
     */
    private long activityId;
    private Resources activityResources = null;
    /**
     * Created lazily by deleteAssociate. Entries whose id is still on the form are dropped while
     * the payload is built; getEditJson sends the rest as removals.
     */
    private List<DropDown> removedAssociates = null;
    /**
     * Created lazily by deleteAssignee and reconciled the same way through getAssigneeObject
     * before getEditJson sends what remains.
     */
    private List<DropDown> removedAssignee = null;
    /**
     * Shared with the tags screen and with populateTagsData. getEditJson turns removedList into
     * removeLabels when an edit is saved.
     */
    private List<DropDown> addedList;
    private Map<String, DropDown> removedList;
    /**
     * A date or time watcher sets this just before it rewrites the opposite field. The watcher
     * fired by that rewrite then makes no further change. It is cleared once a watcher sees the
     * start strictly before the end.
     */
    private boolean isOnSetDateTime = false;
    /**
     * Sent as "true" or "false" with updateEvent. getEditJson sets it when added tags exist; the
     * two flags below are set when removed tags or assignees exist.
     */
    private boolean isAddTag = false;
    private boolean isRemoveTag = false;
    private boolean isRemoveAssignee = false;
    /**
     * Names of the fields the update touches. createEventsJson creates it in Edit mode and
     * getEditJson extends it, so both must run before updateEvents reads it.
     */
    private JSONArray attributeName;
    /**
     * The last payload built by createEventsJson. onSettingsUpdated reads its statusId to restore
     * the status that was being submitted.
     */
    private JSONObject eventJson;
    /**
     * Set by getEditJson when at least one removed association is sent with the update.
     */
    private boolean isRemoveAssociatedObject = false;
    private String analyticsScreenName;
    /**
     * True from the moment Create/Update is tapped until a response comes back or validation fails. onSettingsUpdated
     * uses it to tell a settings change during a submit from one that happens while the form is
     * open.
     */
    private boolean isUpdateClicked = false;
    /**
     * Position of the edited event in the caller's list. It is read from the arguments in Edit
     * mode and used when pushing the updated record back.
     */
    private int indexPosition = 0;
    /**
     * Set after a create that switches to the view screen. When this fragment is shown again,
     * onHiddenChanged pops it instead of retitling the action bar.
     */
    private boolean isCreated = false;

    /**
     * Builds the form in a fixed order: find the views, read the arguments and user settings, set
     * the titles and the analytics name, prefill (New/Add) or load the event (Edit), and only then
     * attach listeners. Because the listeners come last, the setText calls made during prefill run
     * before any text watcher or all-day listener exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activities_create_event,
                container, false);
        logger = MessageLogger.getLoggerInstance();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        llLabelContainer = (LinearLayout) view
                .findViewById(R.id.ll_labelsContainer);
        llRemindMeContainer = (LinearLayout) view
                .findViewById(R.id.llay_remindmecontainer);
        ImageView iv_tags = (ImageView) view.findViewById(R.id.iv_tags);
        tvStartDate = (TextView) view.findViewById(R.id.start_date);
        tvStartTime = (TextView) view.findViewById(R.id.start_time);
        tvEndDate = (TextView) view.findViewById(R.id.end_date);
        tvEndTime = (TextView) view.findViewById(R.id.end_time);
        etTitle = (EditText) view.findViewById(R.id.title_appointment);
        etLocation = (EditText) view.findViewById(R.id.location);
        etInternalNotes = (EditText) view.findViewById(R.id.description);
        allDayEvent = (Switch) view.findViewById(R.id.all_day_event);
        billable = (Switch) view.findViewById(R.id.billable);
        llAttendeesContainer = (LinearLayout) view
                .findViewById(R.id.ll_attendess_Container);
        llAssociateContainer = (LinearLayout) view
                .findViewById(R.id.ll_associatedwith_container);
        // A quick-action launch appends ": Menu" to the analytics name below, except in Add mode,
        // whose own branch already adds it.
        boolean isFromQuickAction = getArguments().getBoolean("isFromQucikAction", false);

        spStatus = (Spinner) view.findViewById(R.id.status_spinner);
        ImageView ivAttendees = (ImageView) view.findViewById(R.id.attendees);
        ImageView ivAssociatedWith = (ImageView) view.findViewById(R.id.associated_with);
        TextView tvAddRemindmeLabel = (TextView) view
                .findViewById(R.id.tv_addremindme_label);
        View appointmentStatusRow = view.findViewById(R.id.appointment_status_row);
        View tags_container = view.findViewById(R.id.view_tag_container);
        View reminder_container = view.findViewById(R.id.view_remindme_row);
        View associated_container = view.findViewById(R.id.view_associated_container);
        View description_row = view.findViewById(R.id.description_row);
        addedList = new ArrayList<>();
        removedList = new HashMap<>();
        indexEventData = new JSONArray();
        UserData userData = defaultConstants.getUserData();
        if(userData !=null) {
            // For a user pattern P this gives "Ph:m a", which parses strings such as P-formatted
            // text immediately followed by "9:30 AM".
            dateFormat = userData.getDateFormat()+"h:m a";
            userDateFormat = userData.getDateFormat();
        }
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
            velvizaHomePage = (VelvizaHomePage) getActivity();
        }
        if (context != null) {
            activityResources = context.getResources() != null ? context.getResources() : null;
            packageName = context.getPackageName();
        }
        associateIds = new ArrayList<>();
        // Each argument falls back to 0 or null when its key is absent, because getLong and
        // getString are called only after containsKey.
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
        objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;
        associationType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : null;
        activityAction = getArguments().containsKey("actionType") ? getArguments().getString("actionType") : null;
        String activityObject = null;
        if (getArguments().containsKey("activityObject")) {
            activityObject = getArguments().getString("activityObject");
        }

        // Hidden for every mode here; only the Edit branch below shows the status row again.
        appointmentStatusRow.setVisibility(View.GONE);
        // Called directly so the action bar title and subtitle are set when the form opens, not
        // only when the fragment is later unhidden.
        onHiddenChanged(false);
        // Add mode shows a reduced form without tags, reminders, associations or notes.
        if ("Add".equals(activityAction)) {
            tags_container.setVisibility(View.GONE);
            reminder_container.setVisibility(View.GONE);
            associated_container.setVisibility(View.GONE);
            description_row.setVisibility(View.GONE);
        }
        String actionName = "Create Event";
        if ("Edit".equals(activityAction)) {
            indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
            actionName = "Edit Event";
        }
        // The screen name starts as the home page label, or as the app name mapped from objectId.
        // If neither applies it is left unchanged.
        if ("home".equals(isFrom)) {
            analyticsScreenName = getResources().getString(R.string.homepage);
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
        }
        if ("Add".equals(activityAction)) {
            String analyticsTitle = commonUtil.getObjectToApp(String.valueOf(objectId));
            if ("".equals(analyticsTitle)) {
                if ("Emails".equalsIgnoreCase(associationType)) {
                    analyticsTitle = getResources().getString(R.string.email_label_string);
                } else if ("Follow Ups".equalsIgnoreCase(associationType)) {
                    analyticsTitle = getResources().getString(R.string.followUp);
                } else if ("Tasks".equalsIgnoreCase(associationType)) {
                    analyticsTitle = getResources().getString(R.string.task);
                } else if ("Call logs".equalsIgnoreCase(associationType)) {
                    analyticsTitle = getResources().getString(R.string.calllog);
                } else if ("Notes".equalsIgnoreCase(associationType)) {
                    analyticsTitle = getResources().getString(R.string.note);
                } else if ("Documents".equalsIgnoreCase(associationType)) {
                    analyticsTitle = getResources().getString(R.string.document);
                } else{
                    analyticsTitle = associationType;
                }
            }
            analyticsScreenName = analyticsTitle + ": Menu";
        }
        if(isFromQuickAction && !"Add".equals(activityAction)){
            analyticsScreenName = analyticsScreenName+": Menu";
        }
        analyticsScreenName = analyticsScreenName+": "+getResources().getString(R.string.calendar_string)+": " + actionName;
        AppAnalyticsUtil.setAnalytics(analyticsScreenName);
        // New/Add prefill. Billable is on and the title is focused. Start and end come from the
        // two millisecond arguments when both are present, otherwise from setDefaultDateTime.
        if ("New".equals(activityAction) || "Add".equals(activityAction)) {
            billable.setChecked(true);
            AppCommonUtil.setFocusToField(etTitle);
            Bundle bundleData = this.getArguments();
            if (bundleData != null && bundleData.containsKey("startTimeInMilliseconds") && bundleData.containsKey("endTimeInMilliseconds")) {
                commonUtil.setStartAndEndTime(bundleData.getLong("startTimeInMilliseconds"),bundleData.getLong("endTimeInMilliseconds"),tvStartDate,tvStartTime,tvEndDate,tvEndTime);
            } else {
                commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, tvEndDate, tvEndTime);
            }
            // The signed-in user becomes the first attendee, with dependent id "8", the same id
            // getAssociateObject names "Employee". Empty strings are used when there is no user
            // data.
            DropDown dropDown = new DropDown();
            String employeeId = "";
            String employeeName = "";
            if(userData != null){
                employeeId = userData.getEmployeeId();
                employeeName = userData.getEmployeeName();
            }
            dropDown.setId(employeeId);
            dropDown.setDependentId("8");
            dropDown.setName(employeeName);
            commonUtil.updateAttendeesAndAssociations(context, dropDown, llAttendeesContainer, R.drawable.employee, true, null, "", null, false, false);
            // The launching record becomes the first association. Its id is objectRefId, which is
            // also added to associateIds; the association picker receives that list as
            // TagsChecked.
            dropDown = new DropDown();
            dropDown.setDependentId(String.valueOf(objectId));
            // Opened from Calendar or My Agenda, the association carries the user's name and the
            // employee icon instead of objectRefName.
            if("Calendar".equals(objectRefName) || "My Agenda".equals(objectRefName)){
                dropDown.setName(employeeName);
            }else{
                dropDown.setName(objectRefName);
            }
            int imgId = 0;
            if ("Calendar".equals(objectRefName) || "My Agenda".equals(objectRefName)) {
                imgId = R.drawable.employee;
            } else {
                // The drawable name comes from associationType, or from the app name of objectId
                // when no type is given. It is lowercased and passed through replaceOneCharacter
                // with " " and "_". getIdentifier returns 0 when no drawable has that name.
                String actType = "";
                if(associationType == null || "".equalsIgnoreCase(associationType)) {
                    // When the map is non-empty, objectId must have an entry in it, because the
                    // looked-up name is lowercased directly.
                    if(commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() !=0) {
                        actType = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
                    }
                }else{
                    actType = commonUtil.replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ", "_");
                }
                if (activityResources != null) {
                    imgId = activityResources.getIdentifier(actType, "drawable", context.getPackageName());
                }
            }
            dropDown.setType(associationType);
            dropDown.setId(String.valueOf(objectRefId));
            associateIds.add(String.valueOf(objectRefId));
            commonUtil.updateAttendeesAndAssociations(context, dropDown, llAssociateContainer, imgId, true, null, "", null, false, false);
        } else {
            // Edit mode shows the status row and fills it first with the cached enabled statuses.
            // renderEventsEditData then rebuilds the spinner so the stored status can be selected.
            appointmentStatusRow.setVisibility(View.VISIBLE);
            List<DropDown> statusList = defaultConstants.getStatusEnabled();
            if (statusList != null) {
                AppCommonUtil.FillDropDownData dataAdapter1 = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, statusList);
                spStatus.setAdapter(dataAdapter1);
            }

            if (activityObject != null) {
                // activityId is read before rendering because updateEvents and the update reply
                // both use it. A malformed activity string is only logged and leaves the form
                // unfilled.
                try {
                    JSONObject activities = new JSONObject(activityObject);
                    activityId = activities.optLong("activityId");
                    renderEventsEditData(activities);
                } catch (JSONException e) {
                    logger.log("CreateEvents", "onCreateView", e.getMessage());
                }
            }
        }
        // Each tap appends one more reminder row with its default values and moves focus to that
        // row's number field.
        tvAddRemindmeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    renderReminderView(null, true);
                } catch (JSONException e) {
                    logger.log("CreateEvents", "onCreateView :: tvAddRemindMeLabel : onClick", e.getMessage());
                }
            }
        });

        // This listener is attached after the Edit prefill. An all-day event loaded there
        // therefore does not run updateTime; its time views are only disabled, and their text is
        // kept.
        allDayEvent
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        updateTime(isChecked);
                    }

                    // When checked, the time views show the start/end labels in gray and are
                    // disabled. When unchecked, setDefaultDateTime receives null for both date
                    // views plus the two time views, and those time views are re-enabled in black.
                    private void updateTime(boolean isChecked) {
                        if (isChecked) {
                            tvStartTime.setText(context.getResources().getString(R.string.start_time));
                            tvEndTime.setText(context.getResources().getString(R.string.end_time));
                            tvStartTime.setTextColor(Color.GRAY);
                            tvEndTime.setTextColor(Color.GRAY);
                            tvStartTime.setEnabled(false);
                            tvEndTime.setEnabled(false);
                        } else {
                            commonUtil.setDefaultDateTime(null, tvStartTime, null, tvEndTime);
                            tvStartTime.setEnabled(true);
                            tvEndTime.setEnabled(true);
                            tvStartTime.setTextColor(Color.BLACK);
                            tvEndTime.setTextColor(Color.BLACK);
                        }
                    }
                });
        // One Handler serves all four pickers. Each click disables its view and re-enables it 100
        // ms later, so a second quick tap does not open a second dialog.
        final Handler clickHandler = new Handler();
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tvStartDate.setEnabled(false);
                // Hides the keyboard first so it does not stay over the picker dialog.
                AppCommonUtil.hideSoftKeyboard(context, v);
                DatePicker newFragments = new DatePicker(tvStartDate, true, null);
                newFragments.show(getFragmentManager(),
                        "datePicker");
                clickHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartDate.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tvStartTime.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, v);
                TimePicker newFragment = new TimePicker(tvStartTime);
                newFragment.show(getFragmentManager(), "timePicker");
                clickHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartTime.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tvEndDate.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, v);
                DatePicker newFragments = new DatePicker(tvEndDate, true, null);
                newFragments.show(getFragmentManager(),
                        "datePicker");
                clickHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndDate.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tvEndTime.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, v);
                TimePicker newFragment = new TimePicker(tvEndTime);
                newFragment.show(getFragmentManager(), "timePicker");
                clickHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndTime.setEnabled(true);
                    }
                }, 100);
            }
        });
        // Keeps the start before the end when the start date changes. Each side is parsed only
        // when both its date and time texts are non-empty. A ParseException, for example from a
        // label shown while all-day is on, is only logged.
        tvStartDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(CreateEvents.this.dateFormat, Locale.ENGLISH);
                    Date dateStart = null;
                    Date dateEnd = null;
                    if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
                        dateStart = dateFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
                    }
                    if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
                        dateEnd = dateFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
                    }
                    // When the start is at or after the end, the end date first takes the start
                    // date. The flag is set before any setText so the watchers those writes
                    // trigger leave the fields alone.
                    if (dateStart != null && dateEnd != null && (dateStart.after(dateEnd) || dateStart.equals(dateEnd)) && !isOnSetDateTime) {
                        isOnSetDateTime = true;
                        tvEndDate.setText(tvStartDate.getText());
                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:m a", Locale.ENGLISH);

                        // Only the times of day are compared here. Both are parsed with "h:m a"
                        // onto the same base day, so the dates no longer matter.
                        Date strtTime = timeFormat.parse(tvStartTime.getText().toString());
                        Date endTime = timeFormat.parse(tvEndTime.getText().toString());
                        // If the end time of day is still earlier, the end becomes the start plus
                        // 30 minutes. Example: a start at 4:00 PM with an end at 3:00 PM gives an
                        // end of 4:30 PM on the start's date.
                        if (endTime.before(strtTime)) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateStart);
                            calendar.add(Calendar.MINUTE, 30);
                            SimpleDateFormat sdf = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
                            tvEndDate.setText(sdf.format(calendar.getTime()));
                            // "h:m a" drops leading zeros, so both parts are padded. For example,
                            // "9:5 AM" becomes "09:05 AM" and "10:0 PM" becomes "10:00 PM". The
                            // result is uppercased to match the picker text.
                            String endTimeString = timeFormat.format((calendar.getTime()));
                            String[] endTimeArr = endTimeString.split(" ");
                            String[] timeArr = endTimeArr[0].split(":");
                            if (Integer.parseInt(timeArr[1]) < 10) {
                                timeArr[1] = "0" + timeArr[1];
                            }
                            if (Integer.parseInt(timeArr[0]) < 10) {
                                timeArr[0] = "0" + timeArr[0];
                            }
                            endTimeString = timeArr[0] + ":" + timeArr[1] + " "
                                    + (endTimeArr[1]);
                            endTimeString = endTimeString.toUpperCase(Locale.getDefault());
                            tvEndTime.setText(endTimeString);
                        }
                    } else if (dateStart != null && dateEnd != null && dateStart.before(dateEnd) && isOnSetDateTime) {
                        isOnSetDateTime = false;
                    }

                } catch (ParseException e) {
                    logger.log("CreateEvents", "onCreateView :: tv_startDate : afterTextChanged", e.getMessage());
                }
            }


        });
        // Mirror of the start-date watcher. When the end date moves to or before the start, the
        // start date takes the end date. If the start time of day is then later than the end time,
        // the start becomes the end minus 30 minutes.
        tvEndDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(CreateEvents.this.dateFormat, Locale.ENGLISH);
                    Date dateStart = null;
                    Date dateEnd = null;
                    if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
                        dateStart = dateFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
                    }
                    if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
                        dateEnd = dateFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
                    }
                    if (dateStart != null && dateEnd != null && (dateEnd.before(dateStart) || dateEnd.equals(dateStart)) && !isOnSetDateTime) {
                        isOnSetDateTime = true;
                        tvStartDate.setText(tvEndDate.getText());
                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:m a", Locale.ENGLISH);

                        Date strtTime = timeFormat.parse(tvStartTime.getText().toString());
                        Date endTime = timeFormat.parse(tvEndTime.getText().toString());
                        // Example: an end of 10:15 AM with a start of 11:00 AM gives a start of
                        // 9:45 AM, shown as "09:45 AM" after padding.
                        if (strtTime.after(endTime)) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateEnd);
                            calendar.add(Calendar.MINUTE, -30);
                            SimpleDateFormat sdf = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
                            tvStartDate.setText(sdf.format(calendar.getTime()));
                            String endTimeString = timeFormat.format((calendar.getTime()));
                            String[] endTimeArr = endTimeString.split(" ");
                            String[] timeArr = endTimeArr[0].split(":");
                            if (Integer.parseInt(timeArr[1]) < 10) {
                                timeArr[1] = "0" + timeArr[1];
                            }
                            if (Integer.parseInt(timeArr[0]) < 10) {
                                timeArr[0] = "0" + timeArr[0];
                            }
                            endTimeString = timeArr[0] + ":" + timeArr[1] + " "
                                    + (endTimeArr[1]);
                            endTimeString = endTimeString.toUpperCase(Locale.getDefault());
                            tvStartTime.setText(endTimeString);
                        }
                    } else if (dateStart != null && dateEnd != null && dateEnd.after(dateStart) && isOnSetDateTime) {
                        isOnSetDateTime = false;
                    }

                } catch (ParseException e) {
                    logger.log("CreateEvents", "onCreateView :: tv_endDate : afterTextChanged", e.getMessage());
                }
            }


        });
        // When the start time reaches or passes the end, the end moves to the start plus 30
        // minutes. The end date is taken from the full start date-time, and the end time from the
        // start time of day.
        tvStartTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(CreateEvents.this.dateFormat, Locale.ENGLISH);
                    Date dateStart = null;
                    Date dateEnd = null;
                    if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
                        dateStart = dateFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
                    }
                    if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
                        dateEnd = dateFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
                    }
                    if (dateStart != null && dateEnd != null && (dateStart.after(dateEnd) || dateStart.equals(dateEnd)) && !isOnSetDateTime) {
                        isOnSetDateTime = true;
                        // Example: a start at 11:45 PM rolls the end date to the next day. The end
                        // time becomes "12:15 AM"; hour 12 and minute 15 need no padding.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dateStart);
                        calendar.add(Calendar.MINUTE, 30);
                        SimpleDateFormat sdf = new SimpleDateFormat(userDateFormat, Locale.ENGLISH);
                        tvEndDate.setText(sdf.format(calendar.getTimeInMillis()));
                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:m a", Locale.ENGLISH);

                        Date strtTime = timeFormat.parse(tvStartTime.getText().toString());

                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.setTime(strtTime);
                        endCalendar.add(Calendar.MINUTE, 30);
                        String endTimeString = timeFormat.format((endCalendar.getTime()));
                        String[] endTimeArr = endTimeString.split(" ");
                        String[] timeArr = endTimeArr[0].split(":");
                        if (Integer.parseInt(timeArr[1]) < 10) {
                            timeArr[1] = "0" + timeArr[1];
                        }
                        if (Integer.parseInt(timeArr[0]) < 10) {
                            timeArr[0] = "0" + timeArr[0];
                        }
                        endTimeString = timeArr[0] + ":" + timeArr[1] + " "
                                + (endTimeArr[1]);
                        endTimeString = endTimeString.toUpperCase(Locale.getDefault());
                        tvEndTime.setText(endTimeString);


                    } else if (dateStart != null && dateEnd != null && dateStart.before(dateEnd) && isOnSetDateTime) {
                        isOnSetDateTime = false;
                    }

                } catch (NumberFormatException | ParseException e) {
                    logger.log("CreateEvents", "onCreateView :: tv_startTime : afterTextChanged", e.getMessage());
                }
            }


        });
        // When the end time reaches or falls before the start, the start becomes the end minus 30
        // minutes. The date comes from the full end date-time and the time from the end time of
        // day.
        tvEndTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(CreateEvents.this.dateFormat, Locale.ENGLISH);
                    Date dateStart = null;
                    Date dateEnd = null;
                    if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
                        dateEnd = dateFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
                    }
                    if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
                        dateStart = dateFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
                    }
                    if (dateStart != null && dateEnd != null && (dateEnd.before(dateStart) || dateEnd.equals(dateStart)) && !isOnSetDateTime) {
                        isOnSetDateTime = true;
                        // Example: an end of 12:10 AM moves the start date back one day and the
                        // start time to "11:40 PM".
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dateEnd);
                        calendar.add(Calendar.MINUTE, -30);
                        SimpleDateFormat sdf = new SimpleDateFormat(userDateFormat, Locale.ENGLISH);
                        tvStartDate.setText(sdf.format(calendar.getTimeInMillis()));
                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:m a", Locale.ENGLISH);

                        Date endTime = timeFormat.parse(tvEndTime.getText().toString());

                        Calendar strtCalendar = Calendar.getInstance();
                        strtCalendar.setTime(endTime);
                        strtCalendar.add(Calendar.MINUTE, -30);
                        String endTimeString = timeFormat.format((strtCalendar.getTime()));
                        String[] endTimeArr = endTimeString.split(" ");
                        String[] timeArr = endTimeArr[0].split(":");
                        if (Integer.parseInt(timeArr[1]) < 10) {
                            timeArr[1] = "0" + timeArr[1];
                        }
                        if (Integer.parseInt(timeArr[0]) < 10) {
                            timeArr[0] = "0" + timeArr[0];
                        }
                        endTimeString = timeArr[0] + ":" + timeArr[1] + " "
                                + (endTimeArr[1]);
                        endTimeString = endTimeString.toUpperCase(Locale.getDefault());
                        tvStartTime.setText(endTimeString);


                    } else if (dateStart != null && dateEnd != null && dateEnd.after(dateStart) && isOnSetDateTime) {
                        isOnSetDateTime = false;
                    }

                } catch (NumberFormatException | ParseException e) {
                    logger.log("CreateEvents", "onCreateView :: tv_endTime : afterTextChanged", e.getMessage());
                }
            }


        });
        // The attendee picker is added over this form in fl_right_container and put on the back
        // stack, so Back returns here. Offline, the icon is made unclickable and passed to
        // showConfirmation.
        ivAttendees.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    AttendeesAndAssociation attendeesAssociations = new AttendeesAndAssociation();
                    attendeesAssociations.initAttendeesAndAssociation(llAttendeesContainer, "Attendees", CreateEvents.this, null, objectId);
                    Bundle bundle = new Bundle();
                    bundle.putString("Tags", "Attendees");
                    bundle.putString("analytics_screenName", analyticsScreenName);
                    attendeesAssociations.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getFragmentManager()
                            .beginTransaction();
                    commonUtil.hideFragment(getFragmentManager(),
                            fragmentTransaction);
                    fragmentTransaction.add(R.id.fl_right_container,
                            attendeesAssociations, "AttendeesAssociation");
                    fragmentTransaction.addToBackStack("AttendeesAssociation");
                    fragmentTransaction.commit();
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        // Tags come from the cache in DefaultConstants. When the cache is null they are fetched
        // under request type "getTags", and onHttpResponse opens the page once they arrive.
        iv_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    if (defaultConstants.getActivitiesTagsList() == null) {
                        commonUtil.getActivitiesTagsList(CreateEvents.this,
                                "getTags");
                    } else {
                        openTagsPage();
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });
        // Same pattern for associations: a null app list is fetched through getActivityViews, and
        // the reply handler opens the page.
        ivAssociatedWith.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(context, view);
                if (commonUtil.isConnectingToInternet()) {
                    if (defaultConstants.getAppList() == null) {
                        commonUtil.getActivityViews(CreateEvents.this);
                    } else {
                        openAssociationPage();
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });
        // firstTime skips the first selection callback, the one that follows setting the adapter.
        // Later picks hide the keyboard and briefly focus the spinner, which pulls focus off the
        // text fields.
        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstTime = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (firstTime) {
                    AppCommonUtil.hideSoftKeyboard(context, view);
                    spStatus.setFocusableInTouchMode(true);
                    spStatus.requestFocus();
                    spStatus.setFocusableInTouchMode(false);
                    spStatus.clearFocus();
                }
                firstTime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
        return view;
    }

    /**
     * Turns on onCreateOptionsMenu for this fragment, which provides the Create/Update action.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

    }

    /**
     * To Create reminder view and assign the values if has values.
     *
     */
    private void renderReminderView(JSONObject reminderData, boolean isSetFocus) throws JSONException {
        // Inflates one reminder row and appends it to the container before filling it. Each row
        // has its own type spinner, period spinner and number field, and the number starts from
        // the ten string.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout llRemindMe = (LinearLayout) inflater.inflate(
                R.layout.activities_create_remindme, llRemindMeContainer, false);
        llRemindMeContainer.addView(llRemindMe);
        Spinner spReminderType = (Spinner) llRemindMe.findViewById(R.id.sp_reminder_type);
        Spinner spTimePeriod = (Spinner) llRemindMe.findViewById(R.id.sp_timePeriod);
        final EditText etTime = (EditText) llRemindMe.findViewById(R.id.et_time);
        ImageView ivAddOrDelete = (ImageView) llRemindMe.findViewById(R.id.iv_addorDelete);
        etTime.setText(R.string.ten);
        etTime.setSelection(etTime.getText().length());
        if (isSetFocus) {
            AppCommonUtil.setFocusToField(etTime);
        }
        // The type spinner always starts at its first item; saved reminder data restores only the
        // number and the period.
        List<String> type = new ArrayList<>();
        type.add("Pop-up");
        type.add("Email");
        AppCommonUtil.FillCustomDropDown fillObjectDropDown = new AppCommonUtil.FillCustomDropDown(
                context, android.R.layout.simple_spinner_item,
                type);
        spReminderType.setAdapter(fillObjectDropDown);

        List<String> timePeriod = new ArrayList<>();
        timePeriod.add("Minutes");
        timePeriod.add("Hours");
        timePeriod.add("Days");
        timePeriod.add("Weeks");

        AppCommonUtil.FillCustomDropDown fillObjectDropDown1 = new AppCommonUtil.FillCustomDropDown(
                context, android.R.layout.simple_spinner_item,
                timePeriod);
        spTimePeriod.setAdapter(fillObjectDropDown1);

        // The row's icon removes this row from the container, clears its number and drops focus
        // from the title, so retrieveReminderData no longer sees it.
        ivAddOrDelete.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                for (int i = 0; i < llRemindMe.getChildCount(); i++) {
                    llRemindMeContainer.removeView(llRemindMe);
                    etTime.setText("");
                    AppCommonUtil.hideSoftKeyboard(context, view);
                    etTitle.clearFocus();
                }
            }
        });
        // The duration defaults to "10" when absent. A blank value shows "0". A whole number such
        // as "15.0" is shown as "15", while "2.5" stays as it is.
        if (reminderData != null) {
            String strTime = reminderData.has("duration") ? reminderData.getString("duration") : "10";
            String strDuration = reminderData.has("durationType") ? reminderData.getString("durationType") : "";
            if("".equals(strTime.trim())) {
                strTime = "0";
            }else if (Double.compare(Double.parseDouble(strTime), Math.floor(Double.parseDouble(strTime))) == 0) {
                strTime = String.valueOf((int) Double.parseDouble(strTime));
            }
            etTime.setText(strTime);
            etTime.setSelection(etTime.getText().length());
            // The period is matched case-insensitively against Minutes, Hours, Days and Weeks. An
            // unknown or missing type leaves the first item, Minutes, selected.
            for (int i = 0; i < spTimePeriod.getCount(); i++) {
                if (strDuration.equalsIgnoreCase((String) spTimePeriod.getItemAtPosition(i))) {
                    spTimePeriod.setSelection(i);
                    break;
                }
            }

        }

    }

    /**
     * Checks validations and builds the event JSON, then creates or updates the event.
     *
     * @throws JSONException
     */
    private void createUpdateEvents() throws JSONException {
        // A null payload means a mandatory check failed and its dialog is already showing.
        // isUpdateClicked is cleared so a later settings change is handled as an idle form.
        JSONObject createEventJson = createEventsJson();
        if (createEventJson != null) {
            if ("New".equals(activityAction) || "Add".equals(activityAction)) {
                createEvent(createEventJson.toString());
            } else if ("Edit".equals(activityAction)) {
                // getEditJson must run after createEventsJson, which creates attributeName, and
                // before updateEvents, which sends it.
                JSONObject eventData = getEditJson(createEventJson);
                updateEvents(eventData.toString());
            }
        } else {
            isUpdateClicked = false;
        }
    }

    /**
     * Sends the update as POST with the payload, activityId, the changed attribute names and the
     * four flags set during building; the reply is handled under "updateEvent".
     */
    private void updateEvents(String eventJson) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("eventData", eventJson));
        connectionList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        connectionList.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
        connectionList.add(new VelvizaNameValuePair("isAddTag", isAddTag+""));
        connectionList.add(new VelvizaNameValuePair("isRemoveTag", isRemoveTag+""));
        connectionList.add(new VelvizaNameValuePair("actType", isFrom));
        connectionList.add(new VelvizaNameValuePair("isRemoveAssignee", isRemoveAssignee+""));
        connectionList.add(new VelvizaNameValuePair("isRemoveAssociatedObject", isRemoveAssociatedObject+""));
        commonUtil.executeHttpCall(context, "dao/activities?a=updateEvent&ac=common", connectionList,
                CreateEvents.this, "POST", "updateEvent",
                false, true);
    }

    /**
     * Hands the tags screen this fragment, the label container, the shared addedList and
     * removedList, and the cached activity tags. The result comes back through onTagSelect.
     */
    private void openTagsPage() {
        Tags tags = new Tags();
        tags.initTags(this, AppConstants.OBJECT_ACTIVITIES,
                "Tags",
                llLabelContainer, addedList, removedList, defaultConstants.getActivitiesTagsList());
        Bundle bundle = new Bundle();
        bundle.putString("Tags", "Tags");
        bundle.putString("analytics_screenName", analyticsScreenName);
        bundle.putBoolean("isFromActivity", true);
        bundle.putBoolean("isCreate",true);
        tags.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        // The current right-pane fragment is hidden rather than replaced, so popping the tags
        // screen shows this form again with its state.
        commonUtil.hideFragment(getFragmentManager(), fragmentTransaction);
        fragmentTransaction.add(R.id.fl_right_container, tags, "Tags");
        fragmentTransaction.addToBackStack("Tags");
        fragmentTransaction.commit();
    }

    /**
     * @param createEventsJson Creating connection list to make http call to create event
     */
    private void createEvent(String createEventsJson) {
        // A create sends only the session key, the payload and actType. The reply is handled under
        // "createEvent".
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("eventData",
                createEventsJson));
        connectionList.add(new VelvizaNameValuePair("actType", isFrom));
        commonUtil.executeHttpCall(context, "dao/activities?a=createEvent&ac=common", connectionList, CreateEvents.this, "post", "createEvent", false);
    }

    /**
     * @return the EventJson Object, or null when a mandatory field is missing
     * @throws JSONException
     */
    private JSONObject createEventsJson() throws JSONException {
        // Validation stops at the first failure, in the order title, attendee, association. The
        // "MandatoryCheck" reply from the dialog makes onAlertResponse focus the view that was
        // passed in.
        String title = etTitle.getText().toString().trim();
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        if ("".equals(title)) {
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter title.", 1, this,
                    "MandatoryCheck", 0, etTitle);
            return null;
        }
        // A count of 1 is treated as no attendee; the array builders likewise skip the last child.
        if (llAttendeesContainer.getChildCount() == 1) {
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please add at least one attendee.", 1, this,
                    "MandatoryCheck", 0, llAttendeesContainer);
            return null;
        }
        if (llAssociateContainer.getChildCount() == 1) {
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select at least one associated with.", 1, this,
                    "MandatoryCheck", 0, llAssociateContainer);
            return null;
        }
        // The payload is kept in a field as well as returned, because onSettingsUpdated later
        // reads its statusId.
        eventJson = new JSONObject();
        eventJson.put("subject", title);
        eventJson.put("location", etLocation.getText().toString().trim());
        eventJson.put("startDate", tvStartDate.getText().toString().trim());
        eventJson.put("endDate", tvEndDate.getText().toString().trim());
        eventJson.put("allDayEvent", allDayEvent.isChecked() ? "Y" : "N");
        eventJson.put("isBillable", billable.isChecked() ? "Y" : "N");
        eventJson.put("description", etInternalNotes.getText().toString().trim());
        // Edit sends the full list of updatable field names plus the selected status. New/Add
        // instead marks the record as an Appointment under the activities object and attaches tags
        // through retrieveTagData.
        if("Edit".equalsIgnoreCase(activityAction)) {
            attributeName = new JSONArray();
            attributeName.put("subject");
            attributeName.put("location");
            attributeName.put("startDate");
            attributeName.put("endDate");
            attributeName.put("allDayEvent");
            attributeName.put("isBillable");
            attributeName.put("statusCode");
            attributeName.put("isRemindMeEnabled");
            attributeName.put("reminders");
            attributeName.put("description");
            attributeName.put("assigneeDetails");
            attributeName.put("associatedObjects");
            DropDown status = (DropDown) spStatus.getSelectedItem();
            eventJson.put("statusId", status.getId());
            eventJson.put("statusName", status.getName());
        }else {
            eventJson.put("activityTypeName", "Appointment");
            eventJson.put("sourceObjectId", AppConstants.OBJECT_ACTIVITIES.toString());
            eventJson.put("objectId", AppConstants.OBJECT_ACTIVITIES.toString());
            eventJson = commonUtil.retrieveTagData(eventJson, llLabelContainer, false);
        }
        // Time text is split on the space into clock and meridian, then the clock on ":". For
        // example, "09:30 PM" sends hour "09", minute "30" and meridian "1"; AM gives "0".
        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();
        String[] startTimeAmPM = startTime.split(" ");
        String[] endTimeAmPM = endTime.split(" ");

        String strStartTime = startTimeAmPM[0];
        eventJson.put("startTimeMeridian", (startTimeAmPM[1].equalsIgnoreCase("AM") ? "0"
                : "1"));
        String[] startHM = strStartTime.split(":");
        // With all-day on, a start hour of 12 is sent as "00". The end hour is sent unchanged.
        if (allDayEvent.isChecked() && "12".equals(startHM[0])) {
            eventJson.put("startTimeHour", "00");
        } else {
            eventJson.put("startTimeHour", startHM[0]);
        }
        eventJson.put("startTimeMinute", startHM[1]);
        String strEndTime = endTimeAmPM[0];
        eventJson.put("endTimeMeridian", (endTimeAmPM[1].equalsIgnoreCase("AM") ? "0"
                : "1"));
        String[] endHM = strEndTime.split(":");
        eventJson.put("endTimeHour", endHM[0]);
        eventJson.put("endTimeMinute", endHM[1]);
        eventJson.put("associatedObjects", createObjectsArray());

        eventJson.put("assigneeDetails", createEmployeesArray());
        // isRemindMeEnabled follows whether any reminder rows produced data: "N" for an empty
        // array, "Y" otherwise.
        JSONArray remindMeJsonArray = commonUtil.retrieveReminderData(llRemindMeContainer, null);
        eventJson.put("reminders", remindMeJsonArray);
        if (remindMeJsonArray.length() == 0) {
            eventJson.put("isRemindMeEnabled", "N");
        } else {
            eventJson.put("isRemindMeEnabled", "Y");
        }
        return eventJson;
    }

    /**
     * Each entry's second child is a TextView whose tag holds the DropDown. The loop stops before
     * the container's last child.
     */
    private Object createEmployeesArray() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < llAttendeesContainer.getChildCount() - 1; index++) {
            LinearLayout linearLayout = (LinearLayout) llAttendeesContainer.getChildAt(index);
            TextView textView = (TextView) linearLayout.getChildAt(1);
            DropDown dropDown = (DropDown) textView.getTag();
            jsonArray.put(getAssigneeObject(dropDown));
        }
        return jsonArray;
    }

    /**
     * Besides building the JSON, this drops any pending removal whose id matches this assignee, so
     * a person removed and then re-added is not sent as removed. It walks backwards so removals do
     * not shift unvisited indexes.
     */
    private JSONObject getAssigneeObject(DropDown dropDown) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("objectId", dropDown.getDependentId());
        jsonObject.put("objectRefId", dropDown.getId());
        jsonObject.put("objectRefName", dropDown.getName());
        if(removedAssignee != null){
            for(int delAssigneeIndex = removedAssignee.size() - 1; delAssigneeIndex >= 0; delAssigneeIndex--){
                DropDown delAssignee =  removedAssignee.get(delAssigneeIndex);
                if(delAssignee.getId().equals(dropDown.getId())){
                    removedAssignee.remove(delAssignee);
                }
            }
        }
        return jsonObject;
    }

    private Object createObjectsArray() throws JSONException {
        // Same child layout as the attendee container. Each DropDown goes through
        // getAssociateObject, which also cancels pending removals for ids still listed.
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < llAssociateContainer.getChildCount() - 1; index++) {
            LinearLayout linearLayout = (LinearLayout) llAssociateContainer.getChildAt(index);
            TextView textView = (TextView) linearLayout.getChildAt(1);
            DropDown dropDown = (DropDown) textView.getTag();
            jsonArray.put(getAssociateObject(dropDown));
        }
        return jsonArray;
    }

    private JSONObject getAssociateObject(DropDown dropDown) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // For an email record with association "Emails", objectId is sent as "177" and the
        // associationType field is rewritten to "email". Later calls therefore skip this branch.
        if(objectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType)){
            associationType = "email";
            jsonObject.put("objectId", "177");
        }else{
            jsonObject.put("objectId", dropDown.getDependentId());
        }
        jsonObject.put("objectRefId", dropDown.getId());
        jsonObject.put("objectRefName", dropDown.getName());
        // Read as "(objectId is neither activities nor email) or Edit", because && binds tighter
        // than ||. In those cases the name comes from the dependent id. Otherwise the association
        // type is sent, normalised to "Appointment" or "Call Log" where it matches.
        if(objectId != AppConstants.OBJECT_ACTIVITIES && objectId != AppConstants.OBJECT_EMAIL|| "Edit".equals(activityAction) ) {
            // For dependent id "6", or "177" when editing, the entry's own type is the name. Id
            // "8" gives "Employee". Any other id is looked up in objectIdToAppNameMap, and
            // objectName is omitted when that map is empty.
            if ("6".equals(dropDown.getDependentId()) || ("177".equals(dropDown.getDependentId()) && "Edit".equals(activityAction))) {
                jsonObject.put("objectName", dropDown.getType());
            } else if ("8".equals(dropDown.getDependentId())) {
                jsonObject.put("objectName", "Employee");
            } else {
                if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
                    jsonObject.put("objectName", commonUtil.objectIdToAppNameMap.get(dropDown.getDependentId()));
                }
            }
        }else{
            if("Calendar".equals(associationType)){
                associationType = "Appointment";
            }else if("Call Logs".equals(associationType)){
                associationType = "Call Log";
            }
            jsonObject.put("objectName", associationType);
        }
        // Walks backwards and removes by index, so a pending removal for an association still on
        // the form is cancelled without skipping entries.
        if(removedAssociates != null){
            for(int delAssociateIndex = removedAssociates.size() - 1; delAssociateIndex >= 0; delAssociateIndex--){
                DropDown delAssociate =  removedAssociates.get(delAssociateIndex);
                if(delAssociate.getId().equals(dropDown.getId())){
                    removedAssociates.remove(delAssociateIndex);
                }
            }
        }
        return jsonObject;
    }

    /**
     * To parse the JSON to update the event and append the Removed Tags
     * associations and assignee
     * @param jsonObject the JSON object to update
     * @return the updated JSON object
     * @throws JSONException the JSONException
     */
    private JSONObject getEditJson(JSONObject jsonObject) throws JSONException {
        // Tag changes come from removedList and the current chips. "labels" is added to
        // attributeName only when new tags exist, while removals only add removeLabels and set
        // isRemoveTag.
        JSONArray delLabels = commonUtil.retrieveRemovedTags(removedList);
        JSONArray addLabels = commonUtil.retrieveAddedTags(llLabelContainer);
        if(addLabels.length() != 0) {
            isAddTag = true;
            jsonObject.put("labels", addLabels);
            attributeName.put("labels");
        }
        if(delLabels.length() != 0) {
            isRemoveTag = true;
            jsonObject.put("removeLabels", delLabels);
        }
        JSONArray delAssociates = new JSONArray();
        if(removedAssociates != null) {
            // The loop runs over a copy because getAssociateObject deletes matching entries from
            // removedAssociates. Reassigning the copy afterwards restores the full list for any
            // later submit.
            List<DropDown> associatesToRemove = new ArrayList<>(removedAssociates);
            for (DropDown delAssociate : associatesToRemove) {
                JSONObject jsonObjectAssociate = getAssociateObject(delAssociate);
                delAssociates.put(jsonObjectAssociate);
            }
            removedAssociates = associatesToRemove;
        }
        if(delAssociates.length() != 0){
            isRemoveAssociatedObject = true;
            jsonObject.put("removeAssociatedObjects", delAssociates);
            attributeName.put("removeAssociatedObjects");
        }
        JSONArray delAssignee = new JSONArray();
        if(removedAssignee != null) {
            // Same copy-and-restore pattern for assignees, since getAssigneeObject also removes
            // matching entries from removedAssignee.
            List<DropDown> assigneesToRemove = new ArrayList<>(removedAssignee);
            for (DropDown delAssign : assigneesToRemove) {
                JSONObject jsonObjectAssignee = getAssigneeObject(delAssign);
                delAssignee.put(jsonObjectAssignee);
            }
            removedAssignee = assigneesToRemove;
        }
        if(delAssignee.length() != 0){
            isRemoveAssignee = true;
            jsonObject.put("removeAssigneeDetails", delAssignee);
            attributeName.put("removeAssigneeDetails");
        }
        return jsonObject;
    }

    /**
     * To Render Events Edit Data
     *
     * @param eventDetails Event Details to render on Edit page.
     * @throws JSONException
     */
    private void renderEventsEditData(JSONObject eventDetails) throws JSONException {
        // Fills the form from a stored event. Missing keys fall back to empty strings, so absent
        // text fields render blank.
        JSONArray attendees, associates = null, reminders, tags;
        String subject = eventDetails.has("subject") ? eventDetails.getString("subject") : "";
        etTitle.setText(subject.trim());
        etTitle.setSelection(etTitle.getText().length());
        String location = eventDetails.has("location") ? eventDetails.getString("location") : "";
        etLocation.setText(location);
        etLocation.setSelection(etLocation.getText().length());
        String startTime = eventDetails.has("startDate") ? eventDetails.getString("startDate") : "";
        String endTime = eventDetails.has("endDate") ? eventDetails.getString("endDate") : "";
        // Stored dates are read as three space-separated parts: date, clock and meridian. For
        // example, "9:30 am" becomes "9:30 AM" in the time view. These writes happen before the
        // watchers are attached, so no adjustment runs.
        if (startTime != null && endTime != null) {
            String[] start = startTime.split(" ");
            String[] end = endTime.split(" ");
            tvStartDate.setText(start[0]);
            tvEndDate.setText(end[0]);
            tvStartTime.setText((start[1] + " " + start[2]).toUpperCase(Locale.getDefault()));
            tvEndTime.setText((end[1] + " " + end[2]).toUpperCase(Locale.getDefault()));
        }
        String mAllDayEvent = eventDetails.has("allDayEvent") ? eventDetails.getString("allDayEvent") : "";
        if ("Y".equalsIgnoreCase(mAllDayEvent)) {
            allDayEvent.setChecked(true);
            tvStartTime.setEnabled(false);
            tvEndTime.setEnabled(false);
        }
        String bill = eventDetails.has("isBillable") ? eventDetails.getString("isBillable") : "";
        billable.setChecked("Y".equalsIgnoreCase(bill));
        String description = eventDetails.has("description") ? eventDetails.getString("description") : "";
        etInternalNotes.setText(description);
        etInternalNotes.setSelection(etInternalNotes.getText().length());
        // The stored status code is both the default kept in the list and the initial selection
        // key.
        defaultStatusCode = eventDetails.has("statusCode") ? eventDetails.getString("statusCode") : "";
        statusCode = defaultStatusCode;
        // When the cached configuration revision differs from the activity config revision, the
        // activity configuration is reloaded before the status list is used.
        if (defaultConstants.getConfigDataRevision() != VelvizaGlobalConfigData.activityConfigData.getActivityConfigRev()) {
            VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
            VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);
        }
        // A cached status list is used directly; otherwise the list is requested and the
        // "getAllStatus" reply calls updateEventStatus.
        if (defaultConstants.getStatusList() != null) {
            updateEventStatus();
        } else {
            getAllStatus();
        }

        // Saved reminders are rendered without moving focus, so the title keeps focus after
        // loading.
        reminders = eventDetails.has("reminders") ? eventDetails.getJSONArray("reminders") : null;
        if (reminders != null) {
            for (int index = 0; index < reminders.length(); index++) {
                JSONObject reminderObject = reminders.getJSONObject(index);
                renderReminderView(reminderObject, false);
            }
        }

        tags = eventDetails.has("labels") ? eventDetails.getJSONArray("labels") : null;
        if (tags != null) {
            commonUtil.populateTagsData(tags, llLabelContainer, addedList, removedList);
        }
        // Each stored association becomes an entry with its id, trimmed name, object id and object
        // name. The icon name is derived from the object id and name before the entry is added.
        associates = eventDetails.has("associatedObjects") ? eventDetails.getJSONArray("associatedObjects") : null;
        if (associates != null) {
            for (int i = 0; i < associates.length(); i++) {
                int imgId = 0;
                JSONObject associatesJSONObject = associates.getJSONObject(i);
                DropDown associateDropdown = new DropDown();
                associateDropdown.setId(associatesJSONObject.optString("objectRefId"));
                associateDropdown.setName(associatesJSONObject.optString("objectRefName").trim());
                associateDropdown.setChecked(true);
                String objectId = associatesJSONObject.optString("objectId");
                String objectName = associatesJSONObject.optString("objectName");
                associateDropdown.setType(objectName);
                associateDropdown.setDependentId(objectId);
                // For object id "6" the name maps to a fixed icon: Task gives "task", Appointment
                // gives "calendar" and Call Log gives "call_logs". Any other name gets no icon.
                if ("6".equals(objectId)) {
                    if ("Task".equals(objectName)) {
                        objectName = "task";
                    } else if ("Appointment".equals(objectName)) {
                        objectName = "calendar";
                    } else if ("Call Log".equals(objectName)) {
                        objectName = "call_logs";
                    } else {
                        objectName = "";
                    }
                } else {
                    // An "177" entry named "email" uses the "emails" icon. Other ids use their app
                    // name, lowercased and passed through replaceOneCharacter with " " and "_", or
                    // an empty name when unmapped.
                    if("177".equals(objectId) && "email".equals(objectName)) {
                        objectName = "emails";
                    }else {
                        objectName = commonUtil.objectIdToAppNameMap.get(objectId) != null ? commonUtil.objectIdToAppNameMap.get(objectId) : "";
                        objectName = commonUtil.replaceOneCharacter(objectName.toLowerCase(Locale.getDefault()), " ", "_");
                    }
                }

                // The name "case" is looked up with an added "s", as "cases". An empty name keeps
                // imgId at 0.
                if (!"".equals(objectName) && "case".equals(objectName) && activityResources != null) {
                    imgId = activityResources.getIdentifier(objectName + "s",
                            "drawable", packageName);
                } else if (!"".equals(objectName) && activityResources != null) {
                    imgId = activityResources.getIdentifier(objectName,
                            "drawable", packageName);
                }
                commonUtil.updateAttendeesAndAssociations(context, associateDropdown, llAssociateContainer, imgId, true, this, "Association", null, false, false);
            }
        }

        // Attendees take their icon from the app name for their object id, derived the same way,
        // and 0 when unmapped.
        attendees = eventDetails.has("assigneeDetails") ? eventDetails.getJSONArray("assigneeDetails") : null;
        if (attendees != null) {
            for (int i = 0; i < attendees.length(); i++) {
                JSONObject attendeesJSONObject = attendees.getJSONObject(i);
                DropDown attendeeDropDown = new DropDown();
                attendeeDropDown.setName(attendeesJSONObject.optString("objectRefName").trim());
                attendeeDropDown.setId(attendeesJSONObject.optString("objectRefId"));
                String objectId = attendeesJSONObject.optString("objectId");
                int imgId = 0;
                attendeeDropDown.setDependentId(objectId);
                attendeeDropDown.setChecked(true);
                String objectName = "";
                if (commonUtil.objectIdToAppNameMap.get(objectId) != null) {
                    objectName = commonUtil.objectIdToAppNameMap.get(objectId);
                }
                objectName = commonUtil.replaceOneCharacter(objectName.toLowerCase(Locale.getDefault()), " ", "_");
                if (!"".equals(objectName) && activityResources != null) {
                    imgId = activityResources.getIdentifier(objectName,
                            "drawable", packageName);
                }
                commonUtil.updateAttendeesAndAssociations(context, attendeeDropDown, llAttendeesContainer, imgId, true, this, "Assignee", null, false, false);
            }
        }
        // Clears any progress overlay once the form is filled and returns focus to the title.
        ProgressOverlay.removeProgress();
        AppCommonUtil.setFocusToField(etTitle);
    }

    /**
     * Fills the status spinner with the enabled statuses and the event's current status.
     */
    private void updateEventStatus() {
        // Keeps the enabled statuses plus the event's stored status even if it is disabled, and
        // selects the entry matching statusCode or statusId. Example: [A enabled, B disabled and
        // stored, C enabled] gives [A, B, C] with B at position 1. With no match, position 0 is
        // selected.
        List<DropDown> projectStatusList = defaultConstants.getStatusList();
        int selectedPosition = 0;
        List<DropDown> enabledStatusList = new ArrayList<>();
        for (int index = 0; index < projectStatusList.size(); index++) {
            DropDown dropDown = projectStatusList.get(index);
            String typeCode = dropDown.getTypeCode();
            if (dropDown.isEnabled() || defaultStatusCode.equalsIgnoreCase(typeCode)) {
                enabledStatusList.add(dropDown);
                if (statusCode.equalsIgnoreCase(typeCode) || statusId.equals(dropDown.getId())) {
                    selectedPosition = enabledStatusList.indexOf(dropDown);
                }
            }
        }
        AppCommonUtil.FillDropDownData dataAdapter = new AppCommonUtil.FillDropDownData(context,
                android.R.layout.simple_spinner_item, enabledStatusList);
        spStatus.setAdapter(dataAdapter);
        spStatus.setSelection(selectedPosition);
    }

    /**
     * To get list of status.
     */
    private void getAllStatus() {
        // Fetches every status. The reply, under "getAllStatus", fills both caches in
        // DefaultConstants and then calls updateEventStatus.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/activitiesservlet?a=getAllStatus", connectionList,
                this, "POST", "getAllStatus", false);
    }

    /**
     * Shows a single text-only action titled Update in Edit mode and Create otherwise; search,
     * advanced search and filter are hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        MenuItem search = menu.findItem(R.id.action_search);
        MenuItem item = menu.findItem(R.id.action_create);
        MenuItem advancedSearch = menu.findItem(R.id.action_advanced_search);
        MenuItem filter = menu.findItem(R.id.action_filter);
        advancedSearch.setVisible(false);
        filter.setVisible(false);
        search.setVisible(false);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        item.setIcon(0);
        item.setVisible(true);
        if ("Edit".equals(activityAction)) {
            item.setTitle(getResources().getString(R.string.update_string));
        } else {
            item.setTitle(getResources().getString(R.string.create_string));
        }
    }

    /**
     * Create/Update is disabled for 200 ms after a tap so a double tap does not submit twice.
     * Offline, only showConfirmation runs.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_create:
                final Handler handler = new Handler();
                item.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.setEnabled(true);
                    }
                }, 200);
                if (commonUtil.isConnectingToInternet()) {
                    // isUpdateClicked is set before building the payload, so a settings change
                    // reported during this submit takes the submit path in onSettingsUpdated.
                    isUpdateClicked = true;
                    try {
                        createUpdateEvents();
                    } catch (JSONException e) {
                        logger.log("CreateEvents", "onCreateView :: bt_create : onClick", e.getMessage());
                    }
                } else {
                    commonUtil.showConfirmation(view);
                }
                break;
            // Home delegates to the activity's back handling and then falls through to the
            // superclass result.
            case android.R.id.home:
                getActivity().onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches replies by request type, and only while the fragment is visible. A "Settings
     * Updated" reply is routed to onSettingsUpdated instead of the normal handling.
     */
    @Override
    public void onHttpResponse(String response, String requestType)
            throws JSONException, ParseException {
        if (isVisible()) {
            if ("Settings Updated".equals(response)) {
                onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
            } else {
                if (response != null) {
                    // Any non-null reply ends the pending submit, so a later settings change is
                    // handled as an idle form.
                    isUpdateClicked = false;
                    if ("createEvent".equals(requestType)) {
                        JSONObject responseString = new JSONObject(response);
                        String isCreated = responseString.has("isCreated") ? responseString.getString("isCreated") : "";
                        if ("yes".equals(isCreated)) {
                            // On success the returned calendar record is appended to
                            // indexEventData, and its activityId replaces the current one.
                            JSONObject idxCalendar = responseString.has("IdxCalendar") ? responseString.getJSONObject("IdxCalendar") : null;
                                indexEventData.put(idxCalendar);
                            if(idxCalendar != null) {
                                activityId = idxCalendar.has("activityId") ? idxCalendar.getLong("activityId") : 0;
                                // From an incoming call or the dialler, this form is popped and
                                // ViewEvent is opened with the new record at index 0.
                                if ("incoming".equals(isFrom) || "dialler".equals(isFrom)) {
                                    getFragmentManager().popBackStack();
                                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                    ViewEvent viewEvent = new ViewEvent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activityList", indexEventData.toString());
                                    bundle.putString("objectRefName", objectRefName);
                                    bundle.putLong("objectRefId", objectRefId);
                                    bundle.putLong("objectId", objectId);
                                    bundle.putInt("indexPosition", 0);
                                    bundle.putString("isFrom", isFrom);
                                    bundle.putString("activityObject", idxCalendar.toString());
                                    bundle.putString("associationType",
                                            associationType);
                                    viewEvent.setArguments(bundle);
                                    fragmentTransaction.add(R.id.fl_right_container,
                                            viewEvent, "ViewEvent").addToBackStack("ViewEvent");
                                    fragmentTransaction.commit();
                                }
                            }
                            // The fragment named in fragmentName, when found, gets isRefresh set
                            // in its arguments, so it can reload when shown again.
                            String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
                            if (fragmentName != null && !"".equals(fragmentName)) {
                                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                                if (fragment != null) {
                                    fragment.getArguments().putBoolean("isRefresh", true);
                                }
                            }
                            if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                                velvizaHomePage.showToast(context.getResources().getString(R.string.event) + " "
                                        + getString(R.string.created) + " " + getString(R.string.successfully) + ".");
                            }
                            // Outside Add mode, isCreated is set before switching views, so if
                            // this fragment is shown again it pops itself. In Add mode the form
                            // simply closes.
                            if(!"Add".equals(activityAction)) {
                                this.isCreated = true;
                                switchEventView();
                            }else{
                                ProgressOverlay.removeProgress();
                                getFragmentManager().popBackStackImmediate();
                            }
                        }
                    } else if("updateEvent".equalsIgnoreCase(requestType)){
                        JSONObject responseString = new JSONObject(response);
                        // The updated record is pushed back to the caller. ViewActivityObject gets
                        // it at indexPosition. ActivitiesFragment also gets a new action bar
                        // subject and menu, where the status code compared with "4" sets the
                        // isCanceledStatus flag.
                        JSONObject existEventDetails = responseString.has("indexActivity") ? responseString.getJSONObject("indexActivity") : null;
                        indexEventData.put(existEventDetails);
                        String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
                        if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                            velvizaHomePage.showToast(context.getResources().getString(R.string.event) + " "
                                    + getString(R.string.information) + " " + getString(R.string.updated) + " " + getString(R.string.successfully) + ".");
                        }
                        ProgressOverlay.removeProgress();
                        if (existEventDetails != null) {
                            if(fragmentName != null && !"".equals(fragmentName)) {
                                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                                if (fragment != null) {
                                    if(fragment instanceof ViewActivityObject) {
                                        ViewActivityObject viewActivityObject = (ViewActivityObject) fragment;
                                        viewActivityObject.updateIndexObject(existEventDetails.toString(), indexPosition, true);
                                    }else if(fragment instanceof ActivitiesFragment){
                                        ActivitiesFragment activitiesFragment = (ActivitiesFragment) fragment;
                                        activitiesFragment.updateIndexObject(existEventDetails.toString(), indexPosition);
                                        String subjectEvent = existEventDetails.optString("subject");
                                        boolean isCanceledStatus = "4".equals(existEventDetails.optString("statusCode"));
                                        activitiesFragment.updateActionBar(subjectEvent, activityId, indexPosition);
                                        activitiesFragment.updateActionBarMenuOnUpdate(isCanceledStatus, true);
                                    }
                                }
                            }
                            // The form is closed only when the reply carried an indexActivity
                            // record.
                            getFragmentManager().popBackStackImmediate();
                        }
                    }else if ("getAllStatus".equalsIgnoreCase(requestType)) {
                        // Each status is built from lookupId, lookupCode, meaning and disabled; a
                        // missing key gives "". "disabled" equal to "Y" in any case marks the
                        // status as disabled.
                        JSONArray responseString = new JSONArray(response);
                        List<DropDown> projectStatusList = new ArrayList<>();
                        List<DropDown> enabledStatusList = new ArrayList<>();
                        for (int index = 0; index < responseString.length(); index++) {
                            JSONObject jsonObject = responseString.getJSONObject(index);
                            DropDown dropDown = new DropDown();
                            dropDown.setId(jsonObject.has("lookupId") ? jsonObject.getString("lookupId") : "");
                            dropDown.setTypeCode(jsonObject.has("lookupCode") ? jsonObject.getString("lookupCode") : "");
                            dropDown.setName(jsonObject.has("meaning") ? jsonObject.getString("meaning") : "");
                            String disableStatus = jsonObject.has("disabled") ? jsonObject.getString("disabled") : "";
                            dropDown.setEnabled(!("Y".equalsIgnoreCase(disableStatus)));
                            projectStatusList.add(dropDown);
                            if (!("Y".equalsIgnoreCase(disableStatus))) {
                                enabledStatusList.add(dropDown);
                            }

                        }
                        defaultConstants.setStatusList(projectStatusList);
                        defaultConstants.setStatusEnabled(enabledStatusList);
                        updateEventStatus();
                        ProgressOverlay.removeProgress();
                        AppCommonUtil.setFocusToField(etTitle);
                    } else if ("getTags".equals(requestType)) {
                        ProgressOverlay.removeProgress();
                        // The markers "NetworkError", "500", "404" and "503" arrive as the
                        // response text. On those, the overlay is removed and no page opens.
                        if (!"NetworkError".equals(response) && !"500".equals(response) && !"404".equals(response) && !"503".equals(response)) {
                            commonUtil.setActivitiesTags(response);
                            openTagsPage();
                        }
                    } else if ("getActivityViews".equals(requestType)) {
                        ProgressOverlay.removeProgress();
                        if (!"NetworkError".equals(response) && !"500".equals(response) && !"404".equals(response) && !"503".equals(response)) {
                            commonUtil.setActivityViews(response);
                            openAssociationPage();
                        }
                    }
                }
            }
        }
    }

    private void openAssociationPage() {
        // Opens the association picker with the current container and associateIds, hiding this
        // form underneath so Back returns to it.
        AppCommonUtil.hideSoftKeyboard(context, view);
        final AttendeesAndAssociation associateObjects = new AttendeesAndAssociation();
        associateObjects.initAttendeesAndAssociation(llAssociateContainer, "Association");
        Bundle bundle = new Bundle();
        bundle.putString("Tags", "Association");
        bundle.putStringArrayList("TagsChecked",
                (ArrayList<String>) associateIds);
        bundle.putString("analytics_screenName", analyticsScreenName);
        associateObjects.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        commonUtil.hideFragment(getFragmentManager(), fragmentTransaction);
        fragmentTransaction.add(R.id.fl_right_container, associateObjects, "AttendeesAndAssociation");
        fragmentTransaction.addToBackStack("AttendeesAndAssociation");
        fragmentTransaction.commit();
    }

    /**
     * Opens the view screen for the created event. From home it is an ActivitiesFragment with a
     * fixed right menu and association "Calendar". Otherwise it is a ViewActivityObject. In both
     * cases it gets this fragment's tag as fragmentName.
     */
    private void switchEventView() {
        Bundle arguments = new Bundle();
        arguments.putString("objectRefName", objectRefName);
        arguments.putLong("objectRefId", objectRefId);
        arguments.putLong("objectId", objectId);
        arguments.putString("activityList", indexEventData.toString());
        arguments.putInt("indexPosition", 0);
        arguments.putString("isFrom", isFrom);
        arguments.putString("activityType",
                "Events");
        arguments.putString("fragmentName",getTag());
        String mAssociationType = associationType;
        Fragment activityFragment = new ViewActivityObject();
        if ("home".equals(isFrom)) {
            activityFragment = new ActivitiesFragment();
            ArrayList<String> rightMenuAssociationList = new ArrayList<>();
            rightMenuAssociationList.add("News Feed");
            rightMenuAssociationList.add("Emails");
            rightMenuAssociationList.add("Notes");
            rightMenuAssociationList.add("Documents");
            arguments.putStringArrayList("rightMenuList",rightMenuAssociationList);
            mAssociationType = "Calendar";
        }
        arguments.putString("associationType",mAssociationType);
        activityFragment.setArguments(arguments);
        VelvizaHomePage velvizaHomePage = null;
        if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
            velvizaHomePage = (VelvizaHomePage) getActivity();
        }
        if (velvizaHomePage != null) {
            // The tag joins a prefix, objectId and objectRefId. For example, objectId 3 and
            // objectRefId 42 from an app screen give "AppViewEvents_3_42".
            String TAGActivity = "home".equals(isFrom)? "ViewEvents": (objectId == AppConstants.OBJECT_EMAIL) ? "ActivityViewViewEvents" : "AppViewEvents";
            velvizaHomePage.switchFragment(activityFragment, TAGActivity+"_"+objectId+"_"+objectRefId);

        }
    }

    /**
     * Redraws the tag chips when the tags screen reports back. If that screen saw a settings
     * change, the same handling as a server "Settings Updated" reply follows.
     */
    @Override
    public void onTagSelect(List<DropDown> addedList,
                            Map<String, DropDown> removedList,
                            String openAt, boolean isSettingsUpdated) {
        if ("Tags".equals(openAt)) {
            commonUtil.updateTagsView(llLabelContainer, addedList, removedList);
        }
        if(isSettingsUpdated) {
            onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }

    @Override
    public void updateAssociate(DropDown associate, String associateFrom) {

    }

    /**
     * Records an association removed from the form. getAssociateObject cancels the record if the
     * same id is still listed at submit.
     */
    @Override
    public void deleteAssociate(DropDown associate){
        if(removedAssociates == null){
            removedAssociates = new ArrayList<>();
        }
        removedAssociates.add(associate);
    }

    @Override
    public void deleteAssignee(DropDown assignee) {
        if(removedAssignee == null){
            removedAssignee = new ArrayList<>();
        }
        removedAssignee.add(assignee);
    }

    @Override
    public void onAlertResponse(int response, String requestType, View selectedView) {
        if("MandatoryCheck".equals(requestType)) {
            AppCommonUtil.setFocusToField(selectedView);
        }else if ("settingUpdated".equals(requestType)) {
            updateEventStatus();
        }else if ("refresh".equals(requestType) ) {
            // "refresh" marks the caller for reload and closes this form. The overlay is removed
            // explicitly only when the caller is not found or has no arguments.
            String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
            Fragment fragment = null;
            if(fragmentName != null && !"".equals(fragmentName)) {
                fragment = getFragmentManager().findFragmentByTag(fragmentName);
            }
            if(fragment != null && fragment.getArguments() != null) {
                fragment.getArguments().putBoolean("isRefresh", true);
                fragment.getArguments().putBoolean("refresh_page", true);
                getFragmentManager().popBackStackImmediate();
            }else{
                if(fragmentName != null && !"".equals(fragmentName)) {
                    Fragment newFragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (newFragment != null) {
                        newFragment.getArguments().putBoolean("isRefresh", true);
                    }
                }
                ProgressOverlay.removeProgress();
                getFragmentManager().popBackStackImmediate();

            }
        }
    }

    /**
     * Acts only in Edit mode. It reloads the activity config and records the new revision. It then
     * either keeps the current spinner choice (no submit pending) or restores the submitted
     * statusId and shows an info dialog whose reply rebuilds the spinner.
     */
    @Override
    public void onSettingsUpdated(String message) {
        if("Edit".equals(activityAction)) {
            VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
            VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);
            VelvizaGlobalConfigData.activityConfigData.setActivityConfigRev(defaultConstants.getConfigDataRevision());
            try {
                if (!isUpdateClicked) {
                    statusId = "";
                    // With no submit pending, the selection is kept by its type code, and statusId
                    // is cleared so the old id cannot win in updateEventStatus.
                    statusCode = ((DropDown) spStatus.getSelectedItem()).getTypeCode();
                    updateEventStatus();
                } else {
                    isUpdateClicked = false;
                    statusCode = "";
                    statusId = eventJson.has("statusId") ? eventJson.getString("statusId") : "";
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Info", message, 1, this, "settingUpdated", 0, null);
                }
            }catch(JSONException e){
                logger.log("CreateEvents", "onSettingsUpdated", e.getMessage());
            }
        }
    }

    /**
     * Sets the action bar when the form becomes visible. From home outside Add mode, the title is
     * "Edit Event" or "New Event" with no subtitle. Otherwise objectRefName is the title, with
     * "Edit Event" or "New Event" below it.
     */
    @Override
    public void onHiddenChanged(boolean isHidden){
        super.onHiddenChanged(isHidden);
        if(!isHidden){
            if (!isCreated) {
                String subTitle = "Edit Event", title = objectRefName;
                if ("home".equals(isFrom) && !"Add".equals(activityAction)) {
                    title = "Edit".equals(activityAction) ? "Edit Event" : "New Event";
                    subTitle = null;
                }else {
                    if (!"Edit".equals(activityAction)) {
                        subTitle = "New Event";
                    }
                }
                VelvizaHomePage velvizaHome = null;
                CommonActivities commonActivities = null;
                if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                    velvizaHome = (VelvizaHomePage) getActivity();
                } else if (getActivity() != null && getActivity() instanceof CommonActivities) {
                    commonActivities = (CommonActivities) getActivity();
                }
                if (velvizaHome != null) {
                    velvizaHome.updateActionBarDetails(title, subTitle);
                }
                if (commonActivities != null) {
                    commonActivities.updateActionBarDetails(title, subTitle);
                }
            }else{
                // After a create, this form is popped as soon as it is shown again, and any
                // onBackNavigation flag in the arguments is passed on to the caller.
                if(getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation")){
                    String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if(fragment != null){
                        fragment.getArguments().putBoolean("onBackNavigation",true);
                    }
                }
                getFragmentManager().popBackStackImmediate();
            }
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        AppCommonUtil.hideSoftKeyboard(context, view);
    }
}
