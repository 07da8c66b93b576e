/*
 * Builds the form for creating or editing a task activity, fills it from the launch arguments or
 * from the JSON of the task being edited, and sends it to the server as a create or update
 * request. Text watchers on the start and end fields, the estimated duration focus listener and
 * the server replies keep start, end and duration consistent. When a project is associated, time
 * is counted through the first assignee's work shift, disabled weekdays, holidays and dependency
 * end dates. The flags isOnSetDateTime, onDurationChanged and onSetStartDate stop these
 * recalculations from triggering each other. All server replies arrive in onHttpResponse, keyed by
 * api name.
 */
package com.velviza.activities.task;

import android.content.Context;
import android.content.res.Resources;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apphelper.Employee;
import com.velviza.apphelper.EmployeeWorkShift;
import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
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
import com.velviza.apputil.OnTagRemoved;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTasks extends Fragment implements OnHttpResponse, OnUpdateAssociate, OnTagSelect, OnAlertResponse, OnSettingUpdated, OnTagRemoved {


    /**
     * The root view inflated in onCreateView, the dependency section that is shown only while a
     * project is associated, and the created-by row that is hidden when editing.
     */
    private View view, dependency, trCreatedByRow;
    private EditText etEstimatedDuration, etActualDuration, etDescription, etName;
    private TextView tvEndDate, tvEndTime, tvStartDate, tvStartTime;
    private Spinner spCategory, spStatus, spPriority;
    private MessageLogger logger;
    private DefaultConstants defaultConstants;
    private Resources activityResources = null;
    private LinearLayout llLabelContainer, llRemindMeContainer, llDependencyContainer, llAttendeesContainer, llAssociateContainer;
    private String packageName = "";
    /**
     * Server id of the task: read from the edited task JSON or from the create reply, and sent to
     * updateTask and to the dependency completion check.
     */
    private Long activityId;
    private long objectRefId, objectId;
    /**
     * analyticsScreenName is built once in onCreateView and handed to every picker opened from
     * this form. defaultCategory, defaultPriority and defaultStatus hold the values saved on the
     * edited task, so updateDropDownValues keeps those entries listed even after they are
     * disabled.
     */
    private String associationType, objectRefName, taskData, isFrom, defaultCategory = "", defaultPriority = "", defaultStatus = "", analyticsScreenName;
    private Context context;
    private Switch billable;
    private String activityAction;
    private AppCommonUtil commonUtil;
    private String projectId = null;
    /**
     * isOnSetDateTime is set whenever code writes a date or time field itself and makes the text
     * watchers skip until the user taps one of the four fields. onDurationChanged does the same
     * for the start watchers after the duration is committed. onSetStartDate silences the end
     * watchers while a dependency reply applies the start. isCreateClicked turns on the mandatory
     * checks in createTaskJson, and isCreated makes onHiddenChanged pop this form once the new
     * task's view is left.
     */
    private boolean isOnSetDateTime = false, isAddTag = false, isRemoveTag = false, isRemoveAssignee = false, isRemoveAssociatedObject = false, isCreateClicked = false,
            isProjectAssociated = false, onDurationChanged = false, onSetStartDate = false, isMileStoneAssociated = false, isDependencyAdded = false, isDependencyRemoved = false, isCreated = false;
    private VelvizaHomePage velvizaHomePage;
    /**
     * attributeName lists the attribute names sent with an update; createTaskJson rebuilds it on
     * every edit and getRemovedObjectsList appends to it, so updateTask needs both to have run
     * first. indexTaskData collects the created task returned by the server and is passed to the
     * task view.
     */
    private JSONArray attributeName = null, indexTaskData;
    /**
     * taskJson keeps the last built request so the dependency completion reply can send it later;
     * viewTaskData is the parsed task being edited.
     */
    private JSONObject taskJson = null, viewTaskData;
    /**
     * removedAssignee and removedAssociates are created on the first removal and shrink again when
     * the same id is still present at save time; addedList and addedDependentTasks are handed to
     * the pickers together with the containers they fill.
     */
    private List<DropDown> removedAssignee = null, removedAssociates = null, addedList = null, addedDependentTasks = null;
    /**
     * Ids of the tasks this task depends on, kept without duplicates; a non-empty list changes how
     * dates are recalculated and is sent when fetching the latest dependency end date.
     */
    private List<String> dependentTaskIds = null;
    /**
     * Holiday dates from the server; stays null until the holidays reply arrives, and until then
     * the work-shift calculations only apply the weekday flags.
     */
    private List<Calendar> holidaysList = null;
    /**
     * Tags and dependency tasks removed in the pickers, keyed by id; onRemoveTag compares the
     * dependency keys with dependentTaskIds.
     */
    private Map<String, DropDown> removedList = null, removedDependentTasks = null;
    /**
     * displayedFormat parses a date text joined directly to a time text, which is why its pattern
     * has no space before h:m a; the other two format the date and time halves written back into
     * the fields.
     */
    private SimpleDateFormat displayedFormat, displayDateFormat, displayTimeFormat;
    private String dateFormat, userDateFormat;
    /**
     * Position of the edited task in the calling list, passed back with the updated task so that
     * list replaces the right row.
     */
    private int indexPosition = 0;
    private TimeZone userTimeZone = null;
    /**
     * Latest end date among the dependency tasks, set by getTaskStartDate and quoted in the alert
     * shown when the chosen end falls before the start.
     */
    private Date taskEndDate = null;

    /**
     * Inflates the form, reads the launch arguments, sets analytics and date formats, fills
     * defaults for a new task or the saved values for an edit, and only then registers every
     * listener. Because the listeners come last, writing the initial date texts and setting the
     * spinner adapters does not run the date watchers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activities_create_task, container, false);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        /*To hide some rows for createTask from activity list page.*/
        View etActualDurationRow = view.findViewById(R.id.actual_duration_row);
        View etEstimatedDurationRow = view.findViewById(R.id.estimated_duration_row);
        View billableRow = view.findViewById(R.id.billable_row);
        View remindMeRow = view.findViewById(R.id.view_remindme_row);
        View associatedContainer = view.findViewById(R.id.view_associated_container);
        etName = (EditText) view.findViewById(R.id.et_taskname);
        etDescription = (EditText) view.findViewById(R.id.et_description);
        tvStartDate = (TextView) view.findViewById(R.id.start_date);
        tvStartTime = (TextView) view.findViewById(R.id.start_time);
        tvEndDate = (TextView) view.findViewById(R.id.end_date);
        tvEndTime = (TextView) view.findViewById(R.id.end_time);
        etEstimatedDuration = (EditText) view.findViewById(R.id.estimated_duration);
        etActualDuration = (EditText) view.findViewById(R.id.actual_duration);
        spStatus = (Spinner) view.findViewById(R.id.status_spinner);
        spPriority = (Spinner) view.findViewById(R.id.priority_spinner);
        spCategory = (Spinner) view.findViewById(R.id.category_spinner);
        billable = (Switch) view.findViewById(R.id.billable);
        dependency = view.findViewById(R.id.task_dependency);
        TextView createdBy = (TextView) view.findViewById(R.id.created_by);
        llLabelContainer = (LinearLayout) view.findViewById(R.id.ll_labelsContainer);
        llDependencyContainer = (LinearLayout) view.findViewById(R.id.dependency_task_container);
        final ImageView ivTags = (ImageView) view.findViewById(R.id.iv_tags);
        final ImageView ivAddDependency = (ImageView) view.findViewById(R.id.add_dependency);
        final TextView tvAddReminder = (TextView) view.findViewById(R.id.tv_addremindme_label);
        llRemindMeContainer = (LinearLayout) view.findViewById(R.id.llay_remindmecontainer);
        llAttendeesContainer = (LinearLayout) view.findViewById(R.id.ll_attendess_Container);
        final ImageView attendeesIv = (ImageView) view.findViewById(R.id.attendees);
        llAssociateContainer = (LinearLayout) view.findViewById(R.id.ll_associatedwith_container);
        final ImageView associatedWithIv = (ImageView) view.findViewById(R.id.associated_with);
        trCreatedByRow = view.findViewById(R.id.created_by_row);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        /*The user time zone is taken from the user data*/
        userTimeZone = TimeZone.getTimeZone(defaultConstants.getUserData().getTimeZoneCode());
        velvizaHomePage = (VelvizaHomePage) getActivity();
        indexTaskData = new JSONArray();
        addedList = new ArrayList<>();
        addedDependentTasks = new ArrayList<>();
        removedList = new HashMap<>();
        removedDependentTasks = new HashMap<>();
        dependentTaskIds = new ArrayList<>();

        final ArrayList<String> associateIdList = new ArrayList<>();

        // Missing arguments fall back to 0 or null; objectId and objectRefId identify the record
        // the new task is attached to.
        objectId = getArguments().getLong("objectId", 0);
        objectRefId = getArguments().getLong("objectRefId", 0);
        objectRefName = getArguments().getString("objectRefName", null);
        associationType = getArguments().getString("associationType", null);
        activityAction = getArguments().getString("actionType", null);
        isFrom = getArguments().getString("isFrom", null);
        taskData = getArguments().getString("activityObject", null);

        final boolean isFromQucikAction = getArguments().getBoolean("isFromQucikAction", false);
        final String referenceObjectId = String.valueOf(objectId);
        String createTitle = "Create Task";

        // Called directly so the action bar title and subtitle are set as soon as the view exists,
        // using the isFrom and actionType values read just above.
        onHiddenChanged(false);

        UserData userData = defaultConstants.getUserData();
        if (userData != null) {
            // The parse pattern is the user's date pattern with h:m a appended, matching a date
            // text and a time text joined without a separator.
            dateFormat = userData.getDateFormat() + "h:m a";
            userDateFormat = userData.getDateFormat();
        }
        displayedFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        displayDateFormat = new SimpleDateFormat(userDateFormat, Locale.ENGLISH);
        displayTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

        if (context != null) {
            if (context.getResources() != null) {
                this.activityResources = context.getResources();
            }
            this.packageName = context.getPackageName();
        }


        if ("Edit".equals(activityAction)) {
            // indexPosition stays 0 when the caller did not pass one.
            indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
            createTitle = "Edit Task";
        }

        // The screen name starts with the home page label when opened from home, otherwise with
        // the app name mapped from objectId when that lookup is not empty.
        if ("home".equals(isFrom)) {
            analyticsScreenName = getResources().getString(R.string.homepage);
        } else if (!"".equals(commonUtil.getObjectToApp(referenceObjectId))) {
            analyticsScreenName = commonUtil.getObjectToApp(referenceObjectId);
        }


        //sets the analytics for create Tasks.
        if ("Add".equals(activityAction)) {
            // For Add, the title comes from the app mapped to objectId; when that is empty it
            // falls back to a label chosen by associationType, or to associationType itself.
            // Example: associationType Notes with no mapped app gives the note label, so the
            // screen name becomes that label followed by : Menu.
            String title = commonUtil.getObjectToApp(referenceObjectId);
            if ("".equals(title)) {
                if ("Emails".equalsIgnoreCase(associationType)) {
                    title = getResources().getString(R.string.email_label_string);
                } else if ("Follow Ups".equalsIgnoreCase(associationType)) {
                    title = getResources().getString(R.string.followUp);
                } else if ("Tasks".equalsIgnoreCase(associationType)) {
                    title = getResources().getString(R.string.task);
                } else if ("Call logs".equalsIgnoreCase(associationType)) {
                    title = getResources().getString(R.string.calllog);
                } else if ("Notes".equalsIgnoreCase(associationType)) {
                    title = getResources().getString(R.string.note);
                } else if ("Documents".equalsIgnoreCase(associationType)) {
                    title = getResources().getString(R.string.document);
                } else {
                    title = associationType;
                }
            }


                /*To hide some rows for createTask from activity list page by setting the visibility.*/
            etEstimatedDurationRow.setVisibility(View.GONE);
            billableRow.setVisibility(View.GONE);
            remindMeRow.setVisibility(View.GONE);
            associatedContainer.setVisibility(View.GONE);


            analyticsScreenName = title + ": Menu";
        }

        if (isFromQucikAction && !"Add".equals(activityAction)) {
            analyticsScreenName = analyticsScreenName + ": Menu";
        }

        // Example: opened from home as New, the name becomes the home page label, then the task
        // label, then Create Task, joined by colons; an Edit opened from a quick action gets :
        // Menu inserted after its base name.
        analyticsScreenName = analyticsScreenName + ": " + getResources().getString(R.string.task_string) + ": " + createTitle;

        AppAnalyticsUtil.setAnalytics(analyticsScreenName);

        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // The dropdowns are only filled when activity config data is available; setDefaultData
        // also fills the edit dropdowns from the task JSON.
        String activityConfigData = VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);
        /*Rendered activity config data*/
        if (activityConfigData != null) {
            setDefaultData(activityConfigData);
        }

        AppCommonUtil.setFocusToField(etName);


        // Both stay empty when no user data exists, and the default assignee is then added with an
        // empty id and name.
        String employeeId = "";
        String userName = "";

        if (userData != null) {
            employeeId = userData.getEmployeeId();
            userName = userData.getEmployeeName();
        }

        createdBy.setText(userName);

        final Bundle bundle = getArguments();

        // Start and end milliseconds are used only when both are passed; otherwise commonUtil
        // supplies the default date and time texts.
        if (bundle != null && bundle.containsKey("startTimeInMilliseconds") && bundle.containsKey("endTimeInMilliseconds")) {
            long startTime = bundle.getLong("startTimeInMilliseconds");
            long endTime = bundle.getLong("endTimeInMilliseconds");

            commonUtil.setStartAndEndTime(startTime, endTime, tvStartDate, tvStartTime, tvEndDate, tvEndTime);
        } else {
            commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, tvEndDate, tvEndTime);
        }


        // New and Add forms start billable, with the current employee as the only assignee and the
        // calling record as the only association. The dependent id 8 given to that assignee is the
        // value checkEmployeeAssignee and getEmployeeWorkShift look for.
        if ("New".equals(activityAction) || "Add".equals(activityAction)) {
            billable.setChecked(true);
            /*Add user as default in assignee list.*/
            DropDown assignee = new DropDown();
            assignee.setId(employeeId);
            assignee.setDependentId("8");
            assignee.setName(userName);
            commonUtil.updateAttendeesAndAssociations(context, assignee, llAttendeesContainer, R.drawable.employee, true, null, "", null, false, false);

            /*Set the item to associated with list.*/
            DropDown associate = new DropDown();
            associate.setDependentId(String.valueOf(objectId));
            // When the form is opened from the Tasks or My Agenda list, the association shows the
            // user's name and the employee icon; otherwise it shows objectRefName.
            associate.setName(("Tasks".equals(objectRefName) || "My Agenda".equals(objectRefName)) ? userName : objectRefName);

            int imgResId = 0;
            String objectToKey = "employee";

            // The icon key comes from associationType, or else from the app name mapped to
            // objectId, lowercased and passed through replaceOneCharacter with a space and an
            // underscore; when neither is available the key stays employee.
            if ("Tasks".equals(objectRefName) || "My Agenda".equals(objectRefName)) {

                imgResId = R.drawable.employee;
            } else if (associationType != null && !"".equalsIgnoreCase(associationType)) {
                String objString = associationType.toLowerCase(Locale.getDefault());
                objectToKey = commonUtil.replaceOneCharacter(objString, " ", "_");
            } else if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectId))) {
                String objString = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault());
                objectToKey = commonUtil.replaceOneCharacter(objString, " ", "_");
            }


            if (!("Tasks".equals(objectRefName) || "My Agenda".equals(objectRefName))) {
                if (activityResources != null) {
                    // getIdentifier returns 0 when no drawable has that key.
                    imgResId = activityResources.getIdentifier(objectToKey, "drawable", getActivity().getPackageName());
                }
            }

            associate.setId(String.valueOf(objectRefId));
            // associateIdList is handed to the association picker as the ids already checked; only
            // this initial association is ever put into it.
            associateIdList.add(String.valueOf(objectRefId));

            commonUtil.updateAttendeesAndAssociations(context, associate, llAssociateContainer, imgResId, true, this, "", null, false, false);

        } else if ("Edit".equals(activityAction)) {

            // Editing shows actual duration as read-only text built from the work logs and takes
            // activityId and every field value from the activityObject JSON; a JSON that fails to
            // parse is only logged, leaving the defaults in place.
            etActualDurationRow.setVisibility(View.VISIBLE);
            /*Disable the edit for actualDuration*/
            etActualDuration.setEnabled(false);
            if (taskData != null) {
                try {
                    viewTaskData = new JSONObject(taskData);
                    activityId = viewTaskData.optLong("activityId");
                    renderTaskEditData(viewTaskData);
                } catch (JSONException e) {
                    logger.log("CreateTasks", "onCreateView", e.getMessage());
                }
            }
        }

        /*Add Reminder label click*/
        tvAddReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tap appends one more reminder row with a default of 10 and focuses its
                    // time field.
                    renderReminderView(null, true);
                } catch (JSONException e) {
                    logger.log("CreateTasks", "onCreateView :: tv_addReminder : onClick", e.getMessage());
                }

            }
        });

        /*Set date and time*/
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping any of the four date or time fields clears both recalculation guards, so
                // the next text change made through the picker runs the watchers again.
                onDurationChanged = false;
                isOnSetDateTime = false;

                // The field is disabled while the picker opens and re-enabled 100 ms later, so a
                // quick second tap cannot open a second picker.
                tvStartDate.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, view);

                // The picker is given the TextView it edits; a change to that text is what the
                // watchers registered below react to.
                DatePicker datePicker = new DatePicker(tvStartDate, true,null);
                datePicker.show(getFragmentManager(), "datePicker");

                Handler confirmationHandler = new Handler();
                confirmationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartDate.setEnabled(true);
                    }
                }, 100);

            }
        });
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDurationChanged = false;
                isOnSetDateTime = false;

                tvStartTime.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, view);

                TimePicker timePicker = new TimePicker(tvStartTime);
                timePicker.show(getFragmentManager(), "timePicker");

                Handler confirmationHandler = new Handler();
                confirmationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartTime.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDurationChanged = false;
                isOnSetDateTime = false;

                tvEndDate.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, view);

                DatePicker datePicker = new DatePicker(tvEndDate, true,null);
                datePicker.show(getFragmentManager(), "datePicker");

                Handler confirmationHandler = new Handler();
                confirmationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndDate.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDurationChanged = false;
                isOnSetDateTime = false;

                tvEndTime.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, view);

                TimePicker timePicker = new TimePicker(tvEndTime);
                timePicker.show(getFragmentManager(), "timePicker");

                Handler confirmationHandler = new Handler();
                confirmationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndTime.setEnabled(true);
                    }
                }, 100);
            }
        });

        // A start date or time change recalculates the end, or the duration for a project task
        // being edited, only when no code-driven update is in progress and an employee assignee
        // exists.
        tvStartDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (!onDurationChanged && !isOnSetDateTime && checkEmployeeAssignee())
                        setEndDateTime();
                } catch (ParseException e) {
                    logger.log("CreateTasks", "onCreateView :: tvStartDate : afterTextChanged", e.getMessage());
                }

            }
        });

        tvStartTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (!onDurationChanged && !isOnSetDateTime && checkEmployeeAssignee())
                        setEndDateTime();
                } catch (ParseException e) {
                    logger.log("CreateTasks", "onCreateView :: tvStartTime : afterTextChanged", e.getMessage());
                }

            }
        });

        // An end date or time change recalculates the start or the duration; onSetStartDate keeps
        // these watchers quiet while a dependency reply writes the start and then the end.
        tvEndDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (!onSetStartDate && !isOnSetDateTime && checkEmployeeAssignee())
                        setStartDateTimeOrDuration();
                } catch (ParseException e) {
                    logger.log("CreateTasks", "onCreateView :: tvEndDate : afterTextChanged", e.getMessage());
                }

            }
        });

        tvEndTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (!onSetStartDate && !isOnSetDateTime && checkEmployeeAssignee())
                        setStartDateTimeOrDuration();
                } catch (ParseException e) {
                    logger.log("CreateTasks", "onCreateView :: tvEndTime : afterTextChanged", e.getMessage());
                }

            }
        });

        // Losing focus commits the estimated duration for project tasks: an empty field is
        // refilled from the dates, any other value moves the end date. onDurationChanged stays set
        // afterwards, so the start watchers skip until a date or time field is tapped.
        etEstimatedDuration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && isProjectAssociated && checkEmployeeAssignee()) {
                    onDurationChanged = true;
                    try {
                        if ("".equals(etEstimatedDuration.getText().toString().trim())) {
                            setDurationWithStartAndEndDate();
                        } else {
                            setEndDateByStartDateAndDuration();
                        }
                    } catch (ParseException e) {
                        logger.log("CreateTasks", "etEstimatedDuration setOnFocusChangeListener", e.getMessage());
                    }
                }
            }
        });

        /*Tags click*/
        ivTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the icon is made unclickable and the view is passed to
                // showConfirmation.
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    Tags tags = new Tags();
                    // The picker gets the label container, the shared addedList and removedList
                    // and the activity tag list; its selections come back through onTagSelect,
                    // where the header Tags routes them to the label container.
                    tags.initTags(CreateTasks.this, AppConstants.OBJECT_ACTIVITIES, "Tags", llLabelContainer, addedList, removedList, defaultConstants.getActivitiesTagsList());

                    Bundle args = new Bundle();
                    args.putString("Tags", "Tags");
                    args.putString("analytics_screenName", analyticsScreenName);
                    args.putBoolean("isFromActivity", true);
                    args.putBoolean("isCreate", true);
                    tags.setArguments(args);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    commonUtil.hideFragment(getFragmentManager(), fragmentTransaction);
                    fragmentTransaction.add(R.id.fl_right_container, tags, "Tags");
                    fragmentTransaction.addToBackStack("Tags");
                    fragmentTransaction.commit();
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }


            }
        });


        /*Add dependency check button.*/
        ivAddDependency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    Tags tags = new Tags();
                    /*Creates a Fragment which will displays all the Projects related Tasks present in a list through which newly created task can be associated as a dependency*/
                    tags.initTags(CreateTasks.this, AppConstants.OBJECT_PROJECTS, "Tasks", llDependencyContainer, addedDependentTasks, removedDependentTasks, null);

                    Bundle args = new Bundle();
                    args.putString("Tags", "Tasks");
                    /*Project Id of to which the New Task will be associated*/
                    args.putString("projectId", projectId);
                    /*activityId of the task being edited*/
                    args.putString("activityId", "Edit".equals(activityAction) ? viewTaskData.optString("activityId") : null);

                    // The ids already chosen are sent as a JSON object holding an id array so the
                    // picker can mark them; getMaximumEndDateByTaskIds sends the same shape.
                    JSONObject jsonObject = new JSONObject();
                    JSONArray idJsonArray = new JSONArray(dependentTaskIds);
                    try {
                        jsonObject.put("id", idJsonArray);
                    } catch (JSONException e) {
                        logger.log("CreateTasks", "onCreateView :: iv_add_dependency :: onClick", e.getMessage());
                    }

                    /*Ids of the tasks already added as dependencies*/
                    args.putString("dependencyTaskIds", jsonObject.toString());
                    args.putString("analytics_screenName", analyticsScreenName);
                    args.putBoolean("isFromActivity", true);
                    args.putBoolean("isCreate", false);
                    tags.setArguments(args);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    commonUtil.hideFragment(getFragmentManager(), fragmentTransaction);
                    fragmentTransaction.add(R.id.fl_right_container, tags, "DependentTasks");
                    fragmentTransaction.addToBackStack("DependentTasks");
                    fragmentTransaction.commit();
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);

                }
            }
        });

        /*Attendees check button.*/
        attendeesIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
                    attendeesAndAssociation.initAttendeesAndAssociation(llAttendeesContainer, "Attendees", CreateTasks.this, null, objectId);

                    Bundle args = new Bundle();
                    args.putString("Tags", "Attendees");
                    args.putString("analytics_screenName", analyticsScreenName);
                    attendeesAndAssociation.setArguments(args);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    commonUtil.hideFragment(getFragmentManager(), fragmentTransaction);
                    fragmentTransaction.add(R.id.fl_right_container, attendeesAndAssociation, "AttendeesAssociation");
                    fragmentTransaction.addToBackStack("AttendeesAssociation");
                    fragmentTransaction.commit();
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        /*Associate With check button.*/

        associatedWithIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(context, view);
                if (commonUtil.isConnectingToInternet()) {
                    AttendeesAndAssociation associations = new AttendeesAndAssociation();

                    associations.initAttendeesAndAssociation(llAssociateContainer, "TaskAssociation", CreateTasks.this, CreateTasks.this, objectId);

                    Bundle args = new Bundle();
                    args.putString("Tags", "Association");
                    args.putString("analytics_screenName", analyticsScreenName);
                    args.putStringArrayList("TagsChecked", associateIdList);
                    args.putBoolean("isProjectAssociated", isProjectAssociated);

                    associations.setArguments(args);

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    commonUtil.hideFragment(getFragmentManager(), fragmentTransaction);
                    fragmentTransaction.add(R.id.fl_right_container, associations, "AttendeesAssociation");
                    fragmentTransaction.addToBackStack("AttendeesAssociation");
                    fragmentTransaction.commit();
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        // All three spinners use the same pattern: a firstTime flag per listener, then on later
        // selections the keyboard is hidden and focus is briefly moved to the spinner and cleared,
        // so no text field keeps the focus.
        spStatus.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            boolean firstTime = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {
                /*The first selection callback is skipped; later selections hide the keyboard and drop the focus.*/
                if (firstTime == true) {
                    AppCommonUtil.hideSoftKeyboard(context, view);

                    spStatus.setFocusableInTouchMode(true);
                    spStatus.requestFocus();
                    spStatus.setFocusableInTouchMode(false);
                    spStatus.clearFocus();

                } else
                    firstTime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spPriority.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            boolean firstTime = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {
                /*The first selection callback is skipped; later selections hide the keyboard and drop the focus.*/
                if (firstTime == true) {
                    AppCommonUtil.hideSoftKeyboard(context, view);
                    spPriority.setFocusableInTouchMode(true);
                    spPriority.requestFocus();
                    spPriority.setFocusableInTouchMode(false);
                    spPriority.clearFocus();
                } else
                    firstTime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spCategory.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            boolean firstTime = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {
                /*The first selection callback is skipped; later selections hide the keyboard and drop the focus.*/
                if (firstTime == true) {
                    AppCommonUtil.hideSoftKeyboard(context, view);

                    spCategory.setFocusableInTouchMode(true);
                    spCategory.requestFocus();
                    spCategory.setFocusableInTouchMode(false);
                    spCategory.clearFocus();

                } else
                    firstTime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        return view;
    }

    /**
     * Registers the options menu so onCreateOptionsMenu adds the Create or Update action.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /*setStartDateTimeOrDuration method will basically check the StartDate,StartTime and End Date,EndTime*/
    private void setStartDateTimeOrDuration() throws ParseException {

        // Both texts are joined without a space to match displayedFormat; a text that does not
        // parse throws ParseException, which the watchers only log.
        Date errStartDate = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
        Date errEndDate = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());

        // An end before the start on a new project task with dependencies is refused with an alert
        // naming the latest dependency end; answering it reaches onAlertResponse, which recomputes
        // the end from start and duration. taskEndDate must already be set by a dependency reply
        // when this branch runs.
        if (errEndDate.before(errStartDate) && isProjectAssociated && dependentTaskIds.size() != 0 && !"Edit".equals(activityAction)) {
            SimpleDateFormat dependencyDate = new SimpleDateFormat(userDateFormat + " hh:mm a", Locale.ENGLISH);
            String dateString = dependencyDate.format(taskEndDate);
            final AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please change to a later date. Dependencies will be completed on " + dateString.toUpperCase(Locale.getDefault()), 1, this, "DependencyDateError", 0, null);
        } else {

            // For project tasks, a new task with dependencies or an end after the start keeps the
            // dates and recomputes the duration in work hours, while an end at or before the start
            // moves the start back. Example: end 9:00 AM with start 10:00 AM and no dependencies
            // calls setStartDateAndTime(true). Tasks without a project only move the start back
            // when needed.
            if (isProjectAssociated && !onDurationChanged && !isOnSetDateTime) {
                if ((dependentTaskIds.size() != 0 && !"Edit".equals(activityAction)) || (errEndDate.compareTo(errStartDate) > 0)) {
                    setDurationWithStartAndEndDate();
                } else {
                    setStartDateAndTime(isProjectAssociated);
                }
            } else if (!onDurationChanged && !isOnSetDateTime) {
                setStartDateAndTime(isProjectAssociated);
            }
        }
    }

    /*Updates the End Date/Time or the Duration when the Start Date or Start Time changes*/
    private void setEndDateTime() throws ParseException {
        // Editing a project task keeps the dates and lets the duration follow; a new project task
        // keeps its duration and moves the end; any other task only pushes the end forward when it
        // no longer follows the start.
        if (isProjectAssociated && "Edit".equals(activityAction)) {
            setDurationWithStartAndEndDate();
        } else {
            if (isProjectAssociated)
                setEndDateByStartDateAndDuration();
            else
                setEndDateAndTime(isProjectAssociated);
        }
    }

    /**
     * Moves the end after the start when the end is at or before it, or always when
     * durationChanged is true. The end becomes start plus the estimated duration for project
     * tasks, start plus 30 minutes when the end was earlier, or the start itself when they were
     * equal. Example: start 10:00 AM, end 9:00 AM, no project gives an end of 10:30 AM. The writes
     * run with isOnSetDateTime set so the watchers ignore them; a later call that finds start
     * before end clears the flag.
     */
    private void setEndDateAndTime(boolean durationChanged) throws ParseException {
        Date startDate = null, endDate = null;


        // An empty date or time leaves that side null, which makes the comparisons below false.
        if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
            startDate = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());

        }

        if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
            endDate = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());

        }

        if ((startDate != null && endDate != null && (startDate.after(endDate) || startDate.equals(endDate)) && !isOnSetDateTime) || durationChanged) {
            isOnSetDateTime = true;
            Calendar c = Calendar.getInstance();
            c.setTime(startDate);
            // The estimated duration is in hours and is truncated to whole minutes: 1.5 adds 90
            // minutes and 0.01 adds none.
            if (!"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated)
                c.add(Calendar.MINUTE, (int) (Double.valueOf(Double.parseDouble(etEstimatedDuration.getText().toString())) * 60.0));
            else if (endDate != null && endDate.before(startDate))
                c.add(Calendar.MINUTE, 30);
            tvEndDate.setText(displayDateFormat.format(c.getTime()));
            tvEndTime.setText(displayTimeFormat.format(c.getTime()).toUpperCase(Locale.getDefault()));
        } else if (startDate != null && endDate != null && startDate.before(endDate) && isOnSetDateTime) {
            isOnSetDateTime = false;
        }
    }


    /**
     * Counterpart of setEndDateAndTime that moves the start before the end. For project tasks with
     * a duration the start becomes end minus the duration; when the start was after the end and a
     * work shift is known, the duration is counted backwards through working shifts instead of
     * clock time. Otherwise the start becomes 30 minutes before the end when it was after it, or
     * equal to the end when they matched. Example: start 10:00 AM, end 9:00 AM, no project gives a
     * start of 8:30 AM.
     */
    private void setStartDateAndTime(boolean durationChanged) throws ParseException {
        Date startDate = null, endDate = null;

        if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {

            startDate = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());

        }

        if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
            endDate = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());

        }

        if ((startDate != null && endDate != null && (endDate.before(startDate) || endDate.equals(startDate)) && !isOnSetDateTime) || durationChanged) {
            isOnSetDateTime = true;
            Calendar c = Calendar.getInstance();
            c.setTime(endDate);
            if (!"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated && startDate != null && startDate.after(endDate)) {
                int duration = (int) (Double.valueOf(Double.parseDouble(etEstimatedDuration.getText().toString())) * 60.0);

                // The first assignee's shift is preferred, then the default shift; with neither,
                // the duration is subtracted as plain minutes.
                EmployeeWorkShift workShift = getEmployeeWorkShift();
                if (workShift == null)
                    workShift = defaultConstants.getDefaultWorkshift();

                if (workShift != null) {
                    Calendar calStartDate = Calendar.getInstance();
                    calStartDate.setTime(endDate);
                    // Passing true makes the backward walk skip days disabled in the shift or
                    // listed as holidays; holidaysList may still be null at this point.
                    Date currentStartDate = getStartDateByWorkShitAndDuration(calStartDate, duration, workShift, holidaysList, true);
                    c.setTime(currentStartDate);
                } else
                    c.add(Calendar.MINUTE, -duration);

            } else if (!"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated)
                c.add(Calendar.MINUTE, -(int) (Double.valueOf(Double.parseDouble(etEstimatedDuration.getText().toString())) * 60.0));
            else if (startDate != null && startDate.after(endDate))
                c.add(Calendar.MINUTE, -30);
            tvStartDate.setText(displayDateFormat.format(c.getTime()));
            tvStartTime.setText(displayTimeFormat.format(c.getTime()).toUpperCase(Locale.getDefault()));
        } else if (startDate != null && endDate != null && endDate.after(startDate) && isOnSetDateTime) {
            isOnSetDateTime = false;
        }
    }


    /**
     * Loads the activity config into the global config data before filling the dropdowns. Editing
     * fills them from the task JSON and records its values as defaults; a new task gets the
     * enabled priorities, the enabled statuses and the enabled categories after a Select One
     * placeholder at position 0.
     */
    private void setDefaultData(String configData) {


        VelvizaGlobalConfigData.activityConfigData.setActivityConfigDataValues(configData, true);

        /*If action type is gonna be edit then the edit data will be fetched*/
        if ("Edit".equals(activityAction)) {

            if (taskData != null) {
                try {
                    viewTaskData = new JSONObject(taskData);
                    updateDropDownValues(viewTaskData, false);
                    AppCommonUtil.setFocusToField(etName);
                } catch (JSONException e) {
                    logger.log("CreateTasks", "setDefaultData", e.getMessage());
                }

            }

        } else {
            /*Fill in the default data for the Drop Down.*/
            AppCommonUtil.FillDropDownData priDropDown = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, defaultConstants.getPrioritiesEnabled());
            spPriority.setAdapter(priDropDown);

            // The loop does not stop at the first match, so the last status with type code 1 is
            // selected, and position 0 when none has it.
            List<DropDown> statusList = defaultConstants.getStatusEnabled();
            int statusIndex = 0;

            if (statusList != null) {
                for (int i = 0; i < statusList.size(); i++) {
                    if ("1".equals(statusList.get(i).getTypeCode())) {
                        statusIndex = i;
                    }
                }
            }

            AppCommonUtil.FillDropDownData statDropDown = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, statusList);
            spStatus.setAdapter(statDropDown);
            spStatus.setSelection(statusIndex);

            List<DropDown> tempCategoryList = new ArrayList<>();
            // The placeholder keeps position 0, which createTaskJson reads as no category.
            AppCommonUtil.getEmptyData(tempCategoryList, "Select One");
            tempCategoryList.addAll(defaultConstants.getCategoriesEnabled());

            AppCommonUtil.FillDropDownData catDropDown = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, tempCategoryList);
            spCategory.setAdapter(catDropDown);

        }
        AppCommonUtil.setFocusToField(etName);
    }


    /*Updates the Drop Down Values*/
    private void updateDropDownValues(JSONObject taskData, boolean updateDuration) throws JSONException {

        /*Fill the Status Data*/
        List<DropDown> statusList = defaultConstants.getStatusList();
        // updateDropDownValues uses the full lists, not only the enabled ones: an entry is listed
        // when enabled or when it is the value saved on the task, so a status disabled after the
        // task was saved still shows and stays selected. With updateDuration true, as after a
        // settings refresh, the saved defaults are kept and only the selection follows the passed
        // JSON.
        List<DropDown> tempStatusList = null;
        int selectedStatusPos = 0;
        if (statusList != null) {
            // A status whose code matches wins; until one matches, each listed status with type
            // code 1 takes the selection, and a missing statusCode leaves position 0 when no such
            // status exists.
            String selectedStatusCode = taskData.has("statusCode") ? taskData.getString("statusCode") : "";
            if (!updateDuration)
                defaultStatus = selectedStatusCode;
            tempStatusList = new ArrayList<DropDown>();
            boolean isSelectedStatusFound = false;
            /*Fills the Drop Down Data only with the Enabled List and mark one as selected.*/
            for (int i = 0; i < statusList.size(); i++) {
                DropDown data = statusList.get(i);

                if (data.isEnabled() || defaultStatus.equals(data.getTypeCode())) {
                    tempStatusList.add(data);
                    if (selectedStatusCode.equals(data.getTypeCode())) {
                        selectedStatusPos = tempStatusList.indexOf(data);
                        isSelectedStatusFound = true;
                    } else if ("1".equals(data.getTypeCode()) && !isSelectedStatusFound) {
                        selectedStatusPos = tempStatusList.indexOf(data);
                    }

                }

            }

            AppCommonUtil.FillDropDownData statDropDown = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, tempStatusList);
            spStatus.setAdapter(statDropDown);
            spStatus.setSelection(selectedStatusPos);
        }

        /*Fill Priority Data*/
        List<DropDown> priorityList = defaultConstants.getPriorityList();
        List<DropDown> tempPriorityList = null;
        int selectedPriorityPos = 0;

        if (priorityList != null) {
            // Priority has no fallback: without a matching code position 0 is selected.
            String selectedPriorityCode = taskData.has("priorityCode") ? taskData.getString("priorityCode") : "";
            if (!updateDuration)
                defaultPriority = selectedPriorityCode;
            /*Fills the Drop Down Data only with the Enabled List and mark one as selected.*/
            tempPriorityList = new ArrayList<DropDown>();
            for (int i = 0; i < priorityList.size(); i++) {
                DropDown data = priorityList.get(i);

                if (data.isEnabled() || defaultPriority.equals(data.getTypeCode())) {
                    tempPriorityList.add(data);
                    if (selectedPriorityCode.equals(data.getTypeCode()))
                        selectedPriorityPos = tempPriorityList.indexOf(data);

                }

            }

            AppCommonUtil.FillDropDownData priDropDown = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, tempPriorityList);
            spPriority.setAdapter(priDropDown);
            spPriority.setSelection(selectedPriorityPos);

        }

        /*Update Category Data*/

        List<DropDown> categoriesList = defaultConstants.getCategoryList();
        // Category matches by id rather than type code, and every position is shifted by one
        // because of the Select One placeholder; a missing categoryId leaves Select One selected.
        List<DropDown> tempCategoryList = new ArrayList<DropDown>();
        AppCommonUtil.getEmptyData(tempCategoryList, "Select One");
        int selectedCatPos = 0;

        if (categoriesList != null) {
            String selectedCategoryId = taskData.has("categoryId") ? taskData.getString("categoryId") : "";
            if (!updateDuration)
                defaultCategory = selectedCategoryId;

            for (int i = 0; i < categoriesList.size(); i++) {
                DropDown data = categoriesList.get(i);
                if (data.isEnabled() || defaultCategory.equals(data.getId())) {
                    tempCategoryList.add(data);
                    if (selectedCategoryId.equals(data.getId()))
                        selectedCatPos = tempCategoryList.indexOf(data);
                }

            }
        }

        AppCommonUtil.FillDropDownData catDropDown = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, tempCategoryList);
        spCategory.setAdapter(catDropDown);
        spCategory.setSelection(selectedCatPos);
    }

    /*Renders the Reminder View into LinearLayout.*/
    private void renderReminderView(JSONObject jsonObject, Boolean isFromAddReminder) throws JSONException {
        // Each call inflates a new reminder row and appends it to llRemindMeContainer, from which
        // retrieveReminderData reads the reminders when the task is saved.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout llRemindMe = (LinearLayout) inflater.inflate(R.layout.activities_create_remindme, llRemindMeContainer, false);
        llRemindMeContainer.addView(llRemindMe);

        final Spinner spReminder = (Spinner) llRemindMe.findViewById(R.id.sp_reminder_type);
        final Spinner sptimePeriod = (Spinner) llRemindMe.findViewById(R.id.sp_timePeriod);
        final EditText edTime = (EditText) llRemindMe.findViewById(R.id.et_time);
        edTime.setText("10"); /*Default time will be set to 10 when clicks on add reminder.*/
        edTime.setSelection(edTime.getText().length());

        // Only rows added by tapping take focus; rows rendered from saved reminders do not.
        if (isFromAddReminder)
            AppCommonUtil.setFocusToField(edTime);

        final ImageView ivDeleteReminder = (ImageView) llRemindMe.findViewById(R.id.iv_addorDelete);

        List<String> reminderList = new ArrayList<>();
        reminderList.add("Pop-up");
        reminderList.add("Email");

        /*This class adapter is used for customizing the drop down appearance.*/
        AppCommonUtil.FillCustomDropDown reminderDropDown = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, reminderList);
        spReminder.setAdapter(reminderDropDown);

        List<String> timePeriodList = new ArrayList<>();
        timePeriodList.add("Minutes");
        timePeriodList.add("Hours");
        timePeriodList.add("Days");
        timePeriodList.add("Weeks");

        /*This class adapter is used for customizing the drop down appearance.*/
        AppCommonUtil.FillCustomDropDown timePeriodDropDown = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, timePeriodList);
        sptimePeriod.setAdapter(timePeriodDropDown);

        // Deleting removes this row from the container and clears its time text, so the row is no
        // longer read when the task is saved.
        ivDeleteReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < llRemindMe.getChildCount(); i++) {
                    llRemindMeContainer.removeView(llRemindMe);
                    edTime.setText("");
                    AppCommonUtil.hideSoftKeyboard(context, view);
                    etName.clearFocus();


                }


            }
        });

        // A new row keeps its defaults: 10, the first reminder type and Minutes.
        if (jsonObject == null)
            return;
        String duration = "10";
        if (jsonObject.has("duration"))
            duration = jsonObject.getString("duration");

        String durationType = jsonObject.has("durationType") ? jsonObject.getString("durationType") : "";

        /*To remove the decimal value from the duration field if it is 10.00 then it should display as 10.*/
        if ("".equals(duration.trim())) {
            // An empty duration shows 0; a fractional value such as 2.5 stays as written, while
            // 10.00 becomes 10 because it equals its floor.
            duration = "0";
        } else if (Double.compare(Double.parseDouble(duration), Math.floor(Double.parseDouble(duration))) == 0) {
            duration = "" + (int) Double.parseDouble(duration);
        }

        edTime.setText(duration);

        edTime.setSelection(edTime.getText().length());


        // The saved durationType is matched case-insensitively against the period names; an empty
        // or unknown type leaves Minutes selected.
        if (durationType != null) {

            for (int i = 0; i < sptimePeriod.getCount(); i++) {
                if (durationType.equalsIgnoreCase((String) sptimePeriod.getItemAtPosition(i)))
                    sptimePeriod.setSelection(i);
            }

        }


    }


    /*onCreateTask menu option click
    * */
    /*Tapping create will create the new Task*/
    private void createTask() throws JSONException {
        // When Create is tapped while the duration field still has focus, its focus-loss listener
        // has not run yet, so the duration is committed here before the JSON is built.
        if (etEstimatedDuration.hasFocus() && isProjectAssociated) {
            onDurationChanged = true;
            try {
                if ("".equals(etEstimatedDuration.getText().toString().trim())) {
                    setDurationWithStartAndEndDate();
                } else {
                    setEndDateByStartDateAndDuration();
                }

            } catch (ParseException e) {
                logger.log("CreateTasks", "etEstimatedDuration setOnFocusChangeListener", e.getMessage());
            }
        }

        // A null JSON means a mandatory field is missing and its alert is already showing.
        taskJson = createTaskJson();
        if (taskJson != null) {
            if ("New".equals(activityAction) || "Add".equals(activityAction)) {

                createTask(taskJson.toString());
            } else if ("Edit".equals(activityAction)) {
                // Edits first add the removed tags, assignees and associations. A project task
                // being set to status code 4 is only updated after the server confirms its
                // dependencies are complete, in onHttpResponse, which sends the stored taskJson.
                taskJson = getRemovedObjectsList(taskJson);
                /*Checking if the TASK status is Completed and if it is a PROJECT TASK, then will check Dependencies are Completed or not*/
                if (taskJson.has("statusCode") && "4".equals(taskJson.getString("statusCode")) && isProjectAssociated) {
                    isDependencyTasksCompleted(String.valueOf(activityId));
                } else {
                    updateTask(taskJson.toString());
                }


            }
        }
    }

    /*Checking if the TASK status is Completed and if it is a PROJECT TASK, then will check Dependencies are Completed or not*/
    private void isDependencyTasksCompleted(String activityId) {
        // The reply is handled in onHttpResponse under the api name isDependencyTasksCompleted.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("taskId", activityId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v5/projects?a=isDependencyTasksCompleted", connectionList, this, "get", "isDependencyTasksCompleted", false);

    }

    /*Will update the existing task*/
    private void updateTask(String taskData) {
        // Sends the task JSON with the attribute list built by createTaskJson and
        // getRemovedObjectsList. The dependency flags go only with project tasks, while the tag
        // and removal flags are always sent and, once set, stay true for the life of this form.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("taskData", taskData));
        connectionList.add(new VelvizaNameValuePair("actType", associationType));
        connectionList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        connectionList.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
        if (isProjectAssociated) {
            connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROJECTS.toString()));
            connectionList.add(new VelvizaNameValuePair("hasProjectAssociation", "" + isProjectAssociated));
            connectionList.add(new VelvizaNameValuePair("isDependencyAdded", "" + isDependencyAdded));
            connectionList.add(new VelvizaNameValuePair("isDependencyRemoved", "" + isDependencyRemoved));

        }
        connectionList.add(new VelvizaNameValuePair("isAddTag", "" + isAddTag));
        connectionList.add(new VelvizaNameValuePair("isRemoveTag", "" + isRemoveTag));
        connectionList.add(new VelvizaNameValuePair("isRemoveAssignee", "" + isRemoveAssignee));
        connectionList.add(new VelvizaNameValuePair("isRemoveAssociatedObject", "" + isRemoveAssociatedObject));
        commonUtil.executeHttpCall(context, "dao/activities?a=updateTask&ac=common", connectionList, this, "POST", "updateTask", false, true);
    }

    /*Create the Task Json*/
    private JSONObject createTaskJson() throws JSONException {

        // Checks run only after Create was tapped, in this order: name, at least one assignee, at
        // least one association, and each failure focuses the matching view through
        // onAlertResponse. A container with one child has no entries, because its last child is
        // not an entry. Without isCreateClicked, as during a settings refresh, the JSON is built
        // even from empty fields.
        String taskName = etName.getText().toString().trim();
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        if ("".equals(taskName) && isCreateClicked) {
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter task name.", 1, this, "MandatoryCheck", 0, etName);
            return null;
        } else if (llAttendeesContainer.getChildCount() == 1 && isCreateClicked) {
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please add at least one assigned to.", 1, this, "MandatoryCheck", 0, llAttendeesContainer);
            return null;
        } else if (llAssociateContainer.getChildCount() == 1 && isCreateClicked) {
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select at least one associated with.", 1, this, "MandatoryCheck", 0, llAssociateContainer);
            return null;
        }


        JSONObject taskJson = new JSONObject();
        taskJson.put("subject", taskName);
        taskJson.put("description", etDescription.getText().toString().trim());
        taskJson.put("startDate", tvStartDate.getText().toString().trim());
        taskJson.put("endDate", tvEndDate.getText().toString().trim());

        // Times are expected as hour:minute, a space, then AM or PM. Example: 12:15 AM gives
        // meridian 0, hour 0 and minute 15; 09:30 PM gives meridian 1, hour 09 and minute 30;
        // 12:15 PM keeps hour 12.
        String[] time = tvStartTime.getText().toString().split(" ");
        String[] endTime = tvEndTime.getText().toString().split(" ");
        String startHrMin = time[0];
        String endHrMin = endTime[0];

        /*Time meridian is 0 for AM and 1 for PM; 12 AM is sent as hour 0.*/
        String startTimeMeridian = time[1].equalsIgnoreCase("AM") ? "0" : "1";
        String endTimeMeridian = endTime[1].equalsIgnoreCase("AM") ? "0" : "1";

        taskJson.put("startTimeMeridian", startTimeMeridian);
        String[] s = startHrMin.split(":");
        String hrs = "0".equals(startTimeMeridian) && "12".equals(s[0]) ? "0" : s[0];
        taskJson.put("startTimeHour", hrs);
        taskJson.put("startTimeMinute", s[1]);
        taskJson.put("endTimeMeridian", endTimeMeridian);
        s = endHrMin.split(":");
        hrs = "0".equals(endTimeMeridian) && "12".equals(s[0]) ? "0" : s[0];
        taskJson.put("endTimeHour", hrs);
        taskJson.put("endTimeMinute", s[1]);
        taskJson.put("isBillable", billable.isChecked() ? "Y" : "N");

        // Status and priority are left out when their spinner has no selection.
        DropDown statusDropDown = (DropDown) spStatus.getSelectedItem();
        if (statusDropDown != null) {
            taskJson.put("statusName", statusDropDown.getName());
            taskJson.put("statusId", statusDropDown.getId());
            taskJson.put("statusCode", statusDropDown.getTypeCode());
        }

        DropDown priorityDropDown = (DropDown) spPriority.getSelectedItem();

        if (priorityDropDown != null) {
            taskJson.put("priorityId", priorityDropDown.getId());
            taskJson.put("priorityCode", priorityDropDown.getTypeCode());
            taskJson.put("priorityName", priorityDropDown.getName());
        }


        String categoryId = null, catgoryName = null;
        // Position 0 is the Select One placeholder, so no chosen category sends a null id and
        // name.
        if (spCategory.getSelectedItemPosition() != 0) {
            DropDown categoryDropDown = (DropDown) spCategory.getSelectedItem();
            if (categoryDropDown != null) {
                categoryId = categoryDropDown.getId();
                catgoryName = categoryDropDown.getName();
            }
        }
        taskJson.put("categoryId", categoryId);
        taskJson.put("categoryName", catgoryName);
        taskJson.put("objectId", String.valueOf(objectId));

        String duration = etEstimatedDuration.getText().toString().trim();
        // Edits rebuild attributeName each time to list the fields the update may change, and
        // their tags are added later in getRemovedObjectsList; a new task carries its tags here
        // through retrieveTagData.
        if ("Edit".equals(activityAction)) {
            attributeName = new JSONArray();
            attributeName.put("subject");
            attributeName.put("description");
            attributeName.put("startDate");
            attributeName.put("startTimeHour");
            attributeName.put("endDate");
            attributeName.put("endTimeHour");
            attributeName.put("duration");
            attributeName.put("statusCode");
            attributeName.put("priorityCode");
            attributeName.put("categoryId");
            attributeName.put("isBillable");
            attributeName.put("labels");
            attributeName.put("isRemindMeEnabled");
            attributeName.put("assignedToObjects");
            attributeName.put("associatedObjects");

            // The duration text is in hours and is sent in minutes, so 1.5 becomes 90.0. An empty
            // text or a lone dot is left out, while the raw text still goes out as taskDuration.
            if (!"".equals(duration) && !".".equals(duration))
                taskJson.put("duration", Double.parseDouble(duration) * 60.0);
        } else {
            if (!"".equals(duration) && !".".equals(duration))
                taskJson.put("duration", Double.parseDouble(duration) * 60.0);

            taskJson = commonUtil.retrieveTagData(taskJson, llLabelContainer, false);


        }
        taskJson.put("activityType", "Task");

        // documentIds is always sent as an empty array.
        JSONArray documents = new JSONArray();
        taskJson.put("documentIds", documents);
        taskJson.put("referenceObjectId", String.valueOf(objectRefId));
        taskJson.put("associatedObjects", getAssociationObjectsArray());

        taskJson.put("assigneeDetails", getAssigneeObjectArray());

        JSONArray dependencyTasks = new JSONArray();

        JSONArray removedDependencies = new JSONArray();

        // Dependencies and removed dependencies are only read for project tasks; otherwise both
        // arrays go out empty.
        if (isProjectAssociated) {
            dependencyTasks = getDependencies(llDependencyContainer);

            if (removedDependentTasks != null && removedDependentTasks.size() != 0) {

                Iterator<Map.Entry<String, DropDown>> itremove = removedDependentTasks.entrySet().iterator();

                while (itremove.hasNext()) {
                    Map.Entry<String, DropDown> entry = itremove.next();
                    JSONObject dependency = new JSONObject();
                    DropDown dropDown = entry.getValue();
                    dependency.put("taskId", dropDown.getId());
                    dependency.put("taskName", dropDown.getName());
                    removedDependencies.put(dependency);
                }
            }
        }
        taskJson.put("dependees", dependencyTasks);

        taskJson.put("removedDependees", removedDependencies);

        taskJson.put("taskDuration", duration);

        /*RemindMe data should be placed in the TaskJson.*/
        JSONArray remindMe;
        // isRemindMeEnabled is Y only when at least one reminder row produced data.
        remindMe = commonUtil.retrieveReminderData(llRemindMeContainer, null);
        taskJson.put("reminders", remindMe);
        if (remindMe.length() != 0) {
            taskJson.put("isRemindMeEnabled", "Y");
        } else {
            taskJson.put("isRemindMeEnabled", "N");
        }
        return taskJson;
    }

    /**
     * Returns true when any assignee entry's DropDown has dependent id 8, the id this form gives
     * its employee assignee. Each entry is a LinearLayout whose second child is a TextView tagged
     * with the DropDown, and the container's last child is skipped because it is not an entry. The
     * date watchers and the duration listener do nothing without such an assignee.
     */
    private boolean checkEmployeeAssignee() {
        boolean isEmployeeAssigned = false;
        for (int i = 0; i < llAttendeesContainer.getChildCount() - 1; i++) {

            LinearLayout llAttendesChild = (LinearLayout) llAttendeesContainer.getChildAt(i);

            TextView value = (TextView) llAttendesChild.getChildAt(1);
            DropDown data = (DropDown) value.getTag();

            String dependentId = data.getDependentId();
            if ("8".equals(dependentId)) {
                isEmployeeAssigned = true;
                break;
            }
        }

        return isEmployeeAssigned;
    }

    /*Will retrieve all the the assigned user details.*/
    private Object getAssigneeObjectArray() throws JSONException {
        // Builds one objectId, objectRefId and objectRefName entry per assignee row; building each
        // entry also drops that id from removedAssignee.
        JSONArray assigneeJsonArray = new JSONArray();
        for (int i = 0; i < llAttendeesContainer.getChildCount() - 1; i++) {
            LinearLayout llEmailChild = (LinearLayout) llAttendeesContainer.getChildAt(i);
            TextView value = (TextView) llEmailChild.getChildAt(1);
            DropDown data = (DropDown) value.getTag();
            JSONObject object = getAssigneeObject(data);
            assigneeJsonArray.put(object);
        }
        return assigneeJsonArray;
    }

    /**
     * Besides building the JSON, removes every entry with the same id from removedAssignee, so an
     * assignee removed and then added back is not reported as removed. The loop runs backwards so
     * a removal does not shift entries not yet checked.
     */
    private JSONObject getAssigneeObject(DropDown assigneeDetails) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("objectId", assigneeDetails.getDependentId());
        object.put("objectRefId", assigneeDetails.getId());
        object.put("objectRefName", assigneeDetails.getName());

        if (removedAssignee != null) {
            for (int i = removedAssignee.size() - 1; i >= 0; i--) {
                DropDown assignee = removedAssignee.get(i);
                if (assignee.getId().equals(assigneeDetails.getId())) {
                    removedAssignee.remove(assignee);
                }
            }
        }
        return object;
    }


    /*Will retrieve all the the associated object details.*/
    private Object getAssociationObjectsArray() throws JSONException {
        // Rows are read the same way as assignees, skipping the container's last child.
        JSONArray associatedJsonArray = new JSONArray();
        for (int i = 0; i < llAssociateContainer.getChildCount() - 1; i++) {
            LinearLayout llEmailChild = (LinearLayout) llAssociateContainer.getChildAt(i);
            TextView value = (TextView) llEmailChild.getChildAt(1);
            DropDown data = (DropDown) value.getTag();
            JSONObject object = getAssociateObject(data);
            associatedJsonArray.put(object);


        }
        return associatedJsonArray;
    }

    /**
     * Builds the JSON for one association and, like getAssigneeObject, drops its id from
     * removedAssociates. When the form belongs to the email object with associationType Emails,
     * the associationType field is rewritten to email and objectId 177 is sent; the rewrite
     * persists for later calls.
     */
    private JSONObject getAssociateObject(DropDown associateObject) throws JSONException {
        JSONObject object = new JSONObject();
        if (objectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType)) {
            associationType = "email";
            object.put("objectId", "177");
        } else {
            object.put("objectId", associateObject.getDependentId());
        }
        object.put("objectRefId", associateObject.getId());
        object.put("objectRefName", associateObject.getName());
        // Java reads this as (neither activities nor email) or editing. Then objectName comes from
        // the DropDown type for dependent id 6, or 177 when editing, and from the app name map
        // otherwise; a new task opened from an activity or email uses associationType instead,
        // with Calendar renamed Appointment and Call Logs renamed Call Log, also written back to
        // the field.
        if (objectId != AppConstants.OBJECT_ACTIVITIES && objectId != AppConstants.OBJECT_EMAIL || "Edit".equals(activityAction)) {
            if ("6".equals(associateObject.getDependentId()) || ("177".equals(associateObject.getDependentId()) && "Edit".equals(activityAction))) {
                object.put("objectName", associateObject.getType());
            } else {
                if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
                    object.put("objectName", commonUtil.objectIdToAppNameMap.get(associateObject.getDependentId()));
                }
            }
        } else {
            if ("Calendar".equals(associationType)) {
                associationType = "Appointment";
            } else if ("Call Logs".equalsIgnoreCase(associationType)) {
                associationType = "Call Log";
            }
            object.put("objectName", associationType);
        }


        if (removedAssociates != null) {
            for (int i = removedAssociates.size() - 1; i >= 0; i--) {
                DropDown dropDown = removedAssociates.get(i);
                if (dropDown.getId().equals(associateObject.getId())) {
                    removedAssociates.remove(i);
                }
            }
        }
        return object;
    }

    /*Will retrieve all the dependent task details.*/

    private JSONArray getDependencies(ViewGroup container) throws JSONException {
        // Reads each dependency row except the container's last child, taking the DropDown tagged
        // on the view with id text inside the row; rows without a tag are skipped.
        JSONArray dependenciesArray = new JSONArray();
        if (container != null) {
            for (int i = 0; i < container.getChildCount() - 1; i++) {
                View containerChild = container.getChildAt(i);

                View tagsText = containerChild.findViewById(androidx.media.R.id.text);
                DropDown data = (DropDown) tagsText.getTag();
                if (data != null) {
                    JSONObject object = new JSONObject();
                    object.put("taskId", data.getId());
                    object.put("taskName", data.getName());
                    dependenciesArray.put(object);

                }
            }
        }

        return dependenciesArray;
    }

    /*retrieveRemovedTags method to fill the taskJson object with the Removed Tags and Removed Assignees and Associate Objects before hitting Update Api call.*/
    private JSONObject getRemovedObjectsList(JSONObject taskJson) throws JSONException {
        // Only used for edits, after createTaskJson has rebuilt attributeName.
        JSONArray removeTags = commonUtil.retrieveRemovedTags(removedList);
        JSONArray addTags = commonUtil.retrieveAddedTags(llLabelContainer);

        if (addTags.length() != 0) {
            isAddTag = true;
            taskJson.put("labels", addTags);
            attributeName.put("labels");

        }

        if (removeTags.length() != 0) {
            isRemoveTag = true;
            taskJson.put("removeLabels", removeTags);
        }

        JSONArray associatesToRemove = new JSONArray();

        /*Takes the List of Removed Associated Objects*/
        if (removedAssociates != null) {

            // Iterates a copy because getAssociateObject removes entries from removedAssociates
            // while it runs; each removed item matches its own id, so the list is empty
            // afterwards. Associations still present were already pruned while associatedObjects
            // was built.
            for (DropDown removedAssociate : new ArrayList<>(removedAssociates)) {
                JSONObject object = getAssociateObject(removedAssociate);
                associatesToRemove.put(object);
            }

            if (associatesToRemove.length() != 0) {

                taskJson.put("removeAssociatedObjects", associatesToRemove);
                attributeName.put("removeAssociatedObjects");
            }

        }

        JSONArray assigneesToRemove = new JSONArray();
        /*Takes the List of Removed Assignees*/
        if (removedAssignee != null) {
            // Same copy pattern for assignees; afterwards removedAssignee is empty, so a later
            // save sends no assignee removals.
            for (DropDown removed : new ArrayList<>(removedAssignee)) {
                JSONObject object = getAssigneeObject(removed);
                assigneesToRemove.put(object);
            }
            if (assigneesToRemove.length() != 0) {
                taskJson.put("removeAssigneeDetails", assigneesToRemove);
                attributeName.put("removeAssigneeDetails");
            }
        }

        return taskJson;

    }

    /*renderTaskEditData() render the existing data to Views.*/
    private void renderTaskEditData(JSONObject taskData) throws JSONException {

        // Fills every section of the edit form from the saved task JSON; missing keys fall back to
        // empty values.
        String subject = taskData.has("subject") ? taskData.getString("subject") : "";
        etName.setText(subject.trim());
        etName.setSelection(etName.getText().length());
        etDescription.setText(taskData.has("description") ? taskData.getString("description") : "");
        etDescription.setSelection(etDescription.getText().length());
        String startDate = taskData.has("startDate") ? taskData.getString("startDate") : "";
        String endDate = taskData.has("endDate") ? taskData.getString("endDate") : "";

        // startDate and endDate are expected as a date, a time and a meridian separated by spaces;
        // the time and meridian are joined and uppercased, so 09:30 am shows as 09:30 AM.
        if (startDate != null && endDate != null) {
            String[] startDateTime = startDate.split(" ");
            String[] endDateTime = endDate.split(" ");
            tvStartDate.setText(startDateTime[0]);
            tvEndDate.setText(endDateTime[0]);
            tvStartTime.setText((startDateTime[1] + " " + startDateTime[2]).toUpperCase(Locale.getDefault()));
            tvEndTime.setText((endDateTime[1] + " " + endDateTime[2]).toUpperCase(Locale.getDefault()));
        }
        String isBillable = taskData.has("isBillable") ? taskData.getString("isBillable") : "";

        Boolean isCheck = "Y".equalsIgnoreCase(isBillable);
        billable.setChecked(isCheck);

        // The saved duration is in minutes and shows in hours with two decimals: 90 becomes 1.50,
        // while 0 shows as 0.
        String durationMin = taskData.has("duration") ? taskData.getString("duration") : "";
        durationMin = "".equals(durationMin.trim()) ? "0" : durationMin;
        double duration = Double.parseDouble(durationMin);

        if (duration / 60 == 0.0) {
            etEstimatedDuration.setText("0");
        } else {
            duration = Double.parseDouble(BigDecimal.valueOf(duration / 60).toPlainString());
            etEstimatedDuration.setText(String.format(Locale.ENGLISH, "%.2f", duration));
        }


        etEstimatedDuration.setSelection(etEstimatedDuration.getText().length());
        /*The Created by row is hidden while editing.*/
        trCreatedByRow.setVisibility(View.GONE);
        double time = 0;

        // Each work log's numberOfHours is summed and the total treated as minutes: logs of 90 and
        // 45 show as 2 hour(s) 15 minute(s).
        JSONArray workLogs = taskData.has("workLogs") ? taskData.getJSONArray("workLogs") : null;

        if (workLogs != null && workLogs.length() != 0) {
            for (int i = 0; i < workLogs.length(); i++) {
                JSONObject workLogData = workLogs.getJSONObject(i);
                double hrs = workLogData.has("numberOfHours") ? workLogData.getDouble("numberOfHours") : 0;
                time += hrs;
            }
        }
        int hour = (int) (time / 60);
        int minutes = (int) (time % 60);
        /*Converting duration mins to Hrs & min*/
        etActualDuration.setText(hour + " hour(s) " + minutes + " minute(s)");

        /*For rendering the dependency tasks*/
        JSONArray appDependencies = taskData.has("dependees") ? taskData.getJSONArray("dependees") : null;

        // A dependees array, even an empty one, shows the dependency section and clears every row
        // but the container's last child. Only entries with level 0 or 1, a missing level counting
        // as 0, are shown and recorded in dependentTaskIds and addedDependentTasks.
        if (appDependencies != null) {
            dependency.setVisibility(View.VISIBLE);
            llDependencyContainer.removeViews(0, llDependencyContainer.getChildCount() - 1);
            dependentTaskIds = new ArrayList<String>();
            for (int i = 0; i < appDependencies.length(); i++) {
                JSONObject dependencyDetails = appDependencies.getJSONObject(i);
                int level = dependencyDetails.has("level") ? dependencyDetails.getInt("level") : 0;
                if (level <= 1) {
                    String taskId = dependencyDetails.has("taskId") ? dependencyDetails.getString("taskId") : "";
                    dependentTaskIds.add(taskId);
                    DropDown dropDown = new DropDown();
                    dropDown.setName(dependencyDetails.has("taskName") ? dependencyDetails.getString("taskName").trim() : "");
                    dropDown.setId(taskId);
                    dropDown.setChecked(true);
                    addedDependentTasks.add(dropDown);
                    View tagsView = commonUtil.getTagsView(llDependencyContainer, dropDown, removedDependentTasks, addedDependentTasks, this, "DependencyTasks");
                    llDependencyContainer.addView(tagsView, llDependencyContainer.getChildCount() - 1);
                }
            }
        }

        JSONArray remindMe = taskData.has("reminders") ? taskData.getJSONArray("reminders") : null;

        if (remindMe != null) {

            for (int i = 0; i < remindMe.length(); i++) {
                JSONObject reminderData = remindMe.getJSONObject(i);
                renderReminderView(reminderData, false);
            }
        }

        /*Tags*/
        JSONArray tags = taskData.has("labels") ? taskData.getJSONArray("labels") : null;
        if (tags != null) {
            commonUtil.populateTagsData(tags, llLabelContainer, addedList, removedList);
        }


        // Each association becomes a checked DropDown keeping objectName as its type and objectId
        // as its dependent id. Its icon key is task, calendar or call_logs for id 6, emails for
        // 177 with objectName email, and otherwise the lowercased app name from the map.
        JSONArray associatedObjects = taskData.has("associatedObjects") ? taskData.getJSONArray("associatedObjects") : null;
        JSONObject associationdata = null;
        if (associatedObjects != null) {
            for (int i = 0; i < associatedObjects.length(); i++) {
                associationdata = associatedObjects.getJSONObject(i);

                DropDown data = new DropDown();

                String objRefId = associationdata.optString("objectRefId");
                data.setId(objRefId);
                String objRefName = associationdata.optString("objectRefName");
                data.setName(objRefName.trim());
                data.setChecked(true);

                String objId = associationdata.optString("objectId");
                String objName = associationdata.optString("objectName");
                data.setType(objName);
                data.setDependentId(objId);

                int imgResId = 0;
                String objectToKey = "";
                if ("6".equals(objId)) {
                    if ("Task".equals(objName)) {
                        objectToKey = "task";
                    } else if ("Appointment".equals(objName)) {
                        objectToKey = "calendar";
                    } else if ("Call Log".equals(objName)) {
                        objectToKey = "call_logs";
                    }
                } else if ("177".equals(objId) && "email".equals(objName)) {
                    objectToKey = "emails";
                } else {
                    objectToKey = commonUtil.objectIdToAppNameMap.get(objId) != null ? commonUtil.objectIdToAppNameMap.get(objId) : "";

                    objectToKey = commonUtil.replaceOneCharacter(objectToKey.toLowerCase(Locale.getDefault()), " ", "_");

                }
                // An association with id 88 makes this a project task: it records projectId, shows
                // the dependency section and fetches holidays once. Id 149 sets
                // isMileStoneAssociated, which later blocks removing the project association.
                if ("88".equals(objId)) {
                    projectId = data.getId();
                    dependency.setVisibility(View.VISIBLE);
                    isProjectAssociated = true;
                    if (holidaysList == null)
                        getAllHolidays();
                } else if ("149".equals(objId)) {
                    isMileStoneAssociated = true;
                }

                // A key of case becomes cases before the drawable lookup.
                if ("case".equals(objectToKey) && activityResources != null) {
                    objectToKey += "s";
                    imgResId = activityResources.getIdentifier(objectToKey, "drawable", packageName);
                } else if (activityResources != null) {
                    imgResId = activityResources.getIdentifier(objectToKey, "drawable", packageName);
                }

                commonUtil.updateAttendeesAndAssociations(context, data, llAssociateContainer, imgResId, true, this, "TaskAssociation", null, false, false);

            }
        }

        // Assignees whose objectId maps to an app take that app's icon key; all others use
        // employee.
        JSONArray assigneeByCollection = taskData.has("assigneeDetails") ? taskData.getJSONArray("assigneeDetails") : null;
        JSONObject assigneeData;

        if (assigneeByCollection != null) {
            for (int i = 0; i < assigneeByCollection.length(); i++) {
                assigneeData = assigneeByCollection.getJSONObject(i);

                DropDown data = new DropDown();
                data.setName(assigneeData.optString("objectRefName").trim());
                data.setId(assigneeData.optString("objectRefId"));

                String appKey = assigneeData.optString("objectId");

                data.setDependentId(appKey);
                data.setChecked(true);

                String objectToKey = "";

                if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(appKey)) {
                    objectToKey = commonUtil.objectIdToAppNameMap.get(appKey) != null ? commonUtil.objectIdToAppNameMap.get(appKey) : "";

                    objectToKey = commonUtil.replaceOneCharacter(objectToKey.toLowerCase(Locale.getDefault()), " ", "_");

                } else {
                    objectToKey = "employee";
                }

                int imgResId = 0;
                if (activityResources != null) {
                    imgResId = activityResources.getIdentifier(objectToKey, "drawable", packageName);
                }

                commonUtil.updateAttendeesAndAssociations(context, data, llAttendeesContainer, imgResId, true, this, "Assignee", null, false, false);

            }
        }
        ProgressOverlay.removeProgress();
    }


    /**
     * Posts a new task; actType carries isFrom here, while updateTask sends associationType. The
     * reply reaches onHttpResponse as createTask.
     */
    private void createTask(String taskData) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("taskData", taskData));
        connectionList.add(new VelvizaNameValuePair("actType", isFrom));
        commonUtil.executeHttpCall(context, "dao/activities?a=createTask&ac=common", connectionList, this, "post", "createTask", false, true);
    }

    /*Fetch all the Holidays*/
    private void getAllHolidays() {
        // The reply is a JSON array of date strings in the user's date format, parsed into
        // holidaysList in onHttpResponse.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/holidays?a=getAllHolidays", connectionList, this, "post", "getAllHolidays", false, true);
    }

    /*It will fetch the Maximum EndDate of Task based on the Dependent Tasks*/
    private void getMaximumEndDateByTaskIds() {

        // Asks for the latest end date among dependentTaskIds; the reply sets and locks the start
        // date.
        try {
            ConnectionList connectionList = new ConnectionList();
            JSONObject object = new JSONObject();
            JSONArray idJsonArray = new JSONArray(dependentTaskIds);

            object.put("id", idJsonArray);
            connectionList.add(new VelvizaNameValuePair("taskIds", object.toString()));
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, "dao/v5/projects?a=getMaximumEndDateByTaskIds", connectionList, this, "post", "getMaximumEndDateByTaskIds", false, true);
        } catch (JSONException e) {
            logger.log("CreateTasks", "getMaximumEndDateByTaskIds", e.getMessage());
        }
    }

    /**
     * Parses the dependency end with the user's date pattern plus hh:mm a, keeps it in taskEndDate
     * and returns the first working moment at or after it, found by a zero-minute walk through the
     * assignee's or default shift. Example with a 9 to 18 shift and weekends off: a dependency
     * ending Friday 7:00 PM gives Monday 9:00 AM, one ending Tuesday 11:00 AM gives Tuesday 11:00
     * AM. Returns null when no date is given.
     */
    private Date getTaskStartDate(String maxEndDate) throws ParseException {

        Date taskStartDate = null;

        SimpleDateFormat userTimeFormat = new SimpleDateFormat(userDateFormat + " hh:mm a", Locale.ENGLISH);
        if (maxEndDate != null) {
            taskEndDate = userTimeFormat.parse(maxEndDate);
            Calendar endDateCal = Calendar.getInstance();
            endDateCal.setTime(taskEndDate);

            EmployeeWorkShift workShift = getEmployeeWorkShift();
            if (workShift == null)
                workShift = defaultConstants.getDefaultWorkshift();

            taskStartDate = getDateByWorkShitAndDuration(endDateCal, 0, workShift, holidaysList, true);

        }

        return taskStartDate;

    }

    /**
     * Returns the work shift of the first assignee only: the Employee held as the DropDown's
     * object data, or else, for dependent id 8, the employee found by id in the employees map.
     * Returns null when there are no assignees or no shift is found, and callers then use the
     * default shift.
     */
    private EmployeeWorkShift getEmployeeWorkShift() {
        int attendeeChildCount = llAttendeesContainer.getChildCount();
        EmployeeWorkShift employeeWorkShift = null;

        if (attendeeChildCount > 1) {
            LinearLayout innerLayout = (LinearLayout) llAttendeesContainer.getChildAt(0);
            TextView textView = (TextView) innerLayout.getChildAt(1);
            DropDown dropDown = null;

            if (textView.getTag() != null) {
                dropDown = (DropDown) textView.getTag();
                if (dropDown != null) {
                    Object objectData = dropDown.getObjectData();
                    if (objectData instanceof Employee)
                        employeeWorkShift = ((Employee) objectData).getAppHrWorkShift();
                    if (employeeWorkShift == null) {
                        Map<String, Employee> employeeMap = defaultConstants.getEmployeesMap();
                        if (dropDown.getId() != null && "8".equals(dropDown.getDependentId())) {
                            Employee employee = employeeMap.get(dropDown.getId());
                            if (employee != null) {
                                employeeWorkShift = employee.getAppHrWorkShift();
                            }

                        }
                    }

                }
            }
        }
        return employeeWorkShift;
    }

    /*setTaskStartDate() will set the Calculated Start Date of Task based on the Maximum End Date of Dependent Tasks*/
    private void setTaskStartDate(Date currentStartDate, boolean isDisable) {
        // The flag is set before writing so the start watchers ignore these writes; with isDisable
        // the start fields stay locked until the dependencies or the project association are
        // removed.
        isOnSetDateTime = true;
        tvStartDate.setText(displayDateFormat.format(currentStartDate).toUpperCase(Locale.getDefault()));
        tvStartTime.setText(displayTimeFormat.format(currentStartDate).toUpperCase(Locale.getDefault()));
        if (isDisable) {
            tvStartDate.setEnabled(false);
            tvStartTime.setEnabled(false);
        }
    }

    /**
     * Sets the end from the start plus the estimated duration, counted through working shifts;
     * hours are truncated to whole minutes, so 0.5 is 30. Without any shift the duration is added
     * to the start calendar, which the walk then returns unchanged. Example with a 9 to 18 shift,
     * weekends off and no dependencies: Friday 4:00 PM plus 3 hours gives Monday 10:00 AM, two
     * hours on Friday and one on Monday. An empty duration leaves the end untouched.
     */
    private void setEndDateByStartDateAndDuration() throws ParseException {
        SimpleDateFormat userTimeFormat = new SimpleDateFormat(userDateFormat + " h:m a", Locale.ENGLISH);
        String actualStartDate = tvStartDate.getText().toString() + " " + tvStartTime.getText().toString();
        String actualDuration = etEstimatedDuration.getText().toString();

        if (!actualStartDate.trim().isEmpty() && !actualDuration.trim().isEmpty()) {
            Date currentStartDate = userTimeFormat.parse(actualStartDate);
            /*Duration Selected By User*/
            int duration = (int) (Double.parseDouble(actualDuration) * 60.0);
            Calendar taskStartDateCal = Calendar.getInstance();
            taskStartDateCal.setTime(currentStartDate);
            EmployeeWorkShift workShift = getEmployeeWorkShift();
            if (workShift == null)
                workShift = defaultConstants.getDefaultWorkshift();
            if (workShift != null) {
                getDateByWorkShitAndDuration(taskStartDateCal, duration, workShift, holidaysList, false);
            } else
                taskStartDateCal.add(Calendar.MINUTE, duration);
            Date taskEndDate = getDateByWorkShitAndDuration(taskStartDateCal, duration, workShift, holidaysList, false);

            isOnSetDateTime = true;
            tvEndDate.setText(displayDateFormat.format(taskEndDate));
            tvEndTime.setText(displayTimeFormat.format(taskEndDate).toUpperCase(Locale.getDefault()));
        }
    }

    /*This method is to get the TaskEnd Date by basing on Employees WorkShift Hours and WorkShift Duration Excluding Weekends and Holidays*/
    private Date getDateByWorkShitAndDuration(Calendar taskStartDateCal, int durationMins, EmployeeWorkShift workShift, List<Calendar> holidaysList, boolean isMaximumEndDate) {
        Date maximumEndDate = null;

        Calendar shiftEndDate = (Calendar) taskStartDateCal.clone();

        if (workShift == null) {
            maximumEndDate = shiftEndDate.getTime();
            return maximumEndDate;
        }

        Calendar shiftStartDate = getShiftStartTime(workShift, shiftEndDate, holidaysList, isMaximumEndDate, false);

        shiftEndDate = getShiftEndTime(workShift, shiftStartDate);

        boolean isFirstTime = true;
        boolean isFirstShift = true;
        while (isFirstShift || isFirstTime) {
            long leftOver = 0L;
            // A shift ending on the same day of the month, or an overnight shift whose start hour
            // exceeds its end hour, uses real shift times; any other case counts a whole day of
            // 1440 minutes. Example: a 9 to 18 shift entered at 4:00 PM leaves 120 minutes.
            if (shiftEndDate.get(Calendar.DAY_OF_MONTH) == shiftStartDate.get(Calendar.DAY_OF_MONTH)) {
                if ((isFirstTime && dependentTaskIds.size() == 0) || ((dependentTaskIds.size() > 0) && taskStartDateCal.getTime().after(shiftStartDate.getTime()))) {
                    leftOver = ((shiftEndDate.getTimeInMillis() - taskStartDateCal.getTimeInMillis()) / 1000) / 60;
                } else {
                    leftOver = ((shiftEndDate.getTimeInMillis() - shiftStartDate.getTimeInMillis()) / 1000) / 60;
                }

            } else if (workShift != null && (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) > 0)) {
                if ((isFirstTime && dependentTaskIds.size() == 0) || ((dependentTaskIds.size() > 0) && taskStartDateCal.getTime().after(shiftStartDate.getTime()))) {
                    leftOver = ((shiftEndDate.getTimeInMillis() - taskStartDateCal.getTimeInMillis()) / 1000) / 60;
                } else {
                    leftOver = ((shiftEndDate.getTimeInMillis() - shiftStartDate.getTimeInMillis()) / 1000) / 60;
                }

            } else {
                leftOver = 24 * 60;
            }
            if (leftOver >= durationMins) {
                Calendar shiftDateCal;
                // The end is measured from the task start under the same condition as the
                // remaining minutes above, otherwise from the shift start, so 60 remaining minutes
                // in a later 9:00 AM shift end at 10:00 AM.
                if ((isFirstTime && dependentTaskIds.size() == 0) || ((dependentTaskIds.size() > 0) && taskStartDateCal.getTime().after(shiftStartDate.getTime())))
                    shiftDateCal = (Calendar) taskStartDateCal.clone();
                else
                    shiftDateCal = (Calendar) shiftStartDate.clone();
                shiftDateCal.add(Calendar.MINUTE, durationMins);
                maximumEndDate = shiftDateCal.getTime();
                break;
            }
            /*The next shift continues from the end of the current one*/
            Calendar previousShiftEnd = shiftEndDate;
            shiftStartDate = getShiftStartTime(workShift, shiftEndDate, holidaysList, true, false);
            shiftEndDate = getShiftEndTime(workShift, shiftStartDate);
            isFirstTime = false;
            taskStartDateCal = previousShiftEnd;
            // The minutes used in this shift are taken off before the next loop; the compound
            // assignment narrows the long back to int.
            durationMins -= leftOver;

        }

        return maximumEndDate;
    }

    // This method is to get the TaskStart Date by basing on Employees WorkShift Hours and WorkShift Duration Excluding Weekends and Holidays
    private Date getStartDateByWorkShitAndDuration(Calendar taskStartCal, int durationMins, EmployeeWorkShift workShift, List<Calendar> holidaysList, boolean isMaximumEndDate) {
        Date maximumEndDate = null;

        Calendar shiftEndDate = (Calendar) taskStartCal.clone();

        if (workShift == null) {
            maximumEndDate = shiftEndDate.getTime();
            return maximumEndDate;
        }

        Calendar shiftStartDate = getShiftStartTime(workShift, shiftEndDate, holidaysList, isMaximumEndDate, false);

        shiftEndDate = getShiftEndTime(workShift, shiftStartDate);

        boolean isFirstTime = true;
        boolean isFirstShift = true;
        while (isFirstShift || isFirstTime) {
            long leftOver = 0L;

            // Time between the shift start and the given end counts only when the end falls after
            // the start of a same-day shift; an end before that start falls through to a whole day
            // of 1440 minutes.
            if (shiftEndDate.get(Calendar.DAY_OF_MONTH) == shiftStartDate.get(Calendar.DAY_OF_MONTH)
                    && taskStartCal.getTime().after(shiftStartDate.getTime())) {
                if ((isFirstTime && dependentTaskIds.size() == 0) || ((dependentTaskIds.size() > 0) && taskStartCal.getTime().after(shiftStartDate.getTime()))) {
                    leftOver = ((taskStartCal.getTimeInMillis() - shiftStartDate.getTimeInMillis()) / 1000) / 60;
                } else {
                    leftOver = ((shiftEndDate.getTimeInMillis() - shiftStartDate.getTimeInMillis()) / 1000) / 60;
                }

            } else if (workShift != null && (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) > 0)) {
                if ((isFirstTime && dependentTaskIds.size() == 0) || ((dependentTaskIds.size() > 0) && taskStartCal.getTime().after(shiftStartDate.getTime()))) {
                    leftOver = ((taskStartCal.getTimeInMillis() - shiftStartDate.getTimeInMillis()) / 1000) / 60;
                } else {
                    leftOver = ((shiftEndDate.getTimeInMillis() - shiftStartDate.getTimeInMillis()) / 1000) / 60;
                }

            } else {
                leftOver = 24 * 60;
            }
            if (leftOver >= durationMins) {
                Calendar shiftDateCal;

                // In the first shift the start counts back from the given end; in later shifts it
                // counts back from that shift's end.
                if (isFirstTime)
                    shiftDateCal = (Calendar) taskStartCal.clone();
                else
                    shiftDateCal = (Calendar) shiftEndDate.clone();

                shiftDateCal.add(Calendar.MINUTE, -durationMins);
                maximumEndDate = shiftDateCal.getTime();
                break;
            }
            // With isFromEndDate true the search below steps backwards over days that are disabled
            // or holidays.
            shiftStartDate.add(Calendar.DAY_OF_MONTH, -1);
            /*The previous shift is searched from the day before the current shift*/
            shiftStartDate = getShiftStartTime(workShift, shiftStartDate, holidaysList, true, true);
            shiftEndDate = getShiftEndTime(workShift, shiftStartDate);
            isFirstTime = false;
            taskStartCal = shiftEndDate;
            durationMins -= leftOver;

        }

        return maximumEndDate;
    }

    /**
     * Finds the start of the shift covering or following currentDate. For a same-day shift, a time
     * before the shift end gives that day's shift start and a later time moves to the next day;
     * for an overnight shift, a time at or after the shift end gives that day's start and an
     * earlier time the previous day's. With isMaximumEndDate true, disabled days and holidays are
     * skipped forwards, or backwards with isFromEndDate, for at most 7 tries. Example with 9 to 18
     * and weekends off: Friday 7:00 PM gives Monday 9:00 AM.
     */
    private Calendar getShiftStartTime(EmployeeWorkShift workShift, Calendar currentDate, List<Calendar> holidaysList, boolean isMaximumEndDate, boolean isFromEndDate) {
        Calendar shiftStartDate = (Calendar) currentDate.clone();
        int currentDateInMins = (currentDate.get(Calendar.HOUR_OF_DAY) * 60) + (currentDate.get(Calendar.MINUTE));

        if (workShift != null) {
            // Shift times are decimal hours turned into minutes of the day, so 9.5 becomes 570;
            // intValue drops any fraction of a minute.
            int shiftMins = workShift.getShiftStartTime().multiply(new BigDecimal(60)).intValue();
            int shiftEndMins = workShift.getShiftEndTime().multiply(new BigDecimal(60)).intValue();

            boolean isDateFound = false;
            // dateNotFound is true when the current day may be used: always when isMaximumEndDate
            // is false, otherwise only on a working day.
            boolean dateNotFound = (isMaximumEndDate && !isWorkingDay(shiftStartDate, workShift, holidaysList)) ? false : true;

            // Chose the first available day as a today.
            int daysToIterate = 7;
            // After 7 tries without a usable day, the last day tried is returned at the shift
            // start time.
            while (!isDateFound && daysToIterate > 0) {
                if (dateNotFound) {

                    if (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) < 0) {  //Is Standard Shift Hr. hour 1 - hour 2

                        if (currentDateInMins < shiftEndMins && currentDateInMins >= shiftMins) {
                            shiftStartDate.set(Calendar.HOUR_OF_DAY, 0);
                            shiftStartDate.set(Calendar.MINUTE, 0);
                            shiftStartDate.set(Calendar.SECOND, 0);
                            shiftStartDate.set(Calendar.MILLISECOND, 0);
                            shiftStartDate.set(Calendar.MINUTE, shiftMins);
                            isDateFound = true;
                        } else if (currentDateInMins >= shiftMins) {
                            isDateFound = false;
                        } else {
                            shiftStartDate.set(Calendar.HOUR_OF_DAY, 0);
                            shiftStartDate.set(Calendar.MINUTE, 0);
                            shiftStartDate.set(Calendar.SECOND, 0);
                            shiftStartDate.set(Calendar.MILLISECOND, 0);
                            shiftStartDate.set(Calendar.MINUTE, shiftMins);
                            isDateFound = true;
                        }

                    } else {

                        // Shift crosses midnight.
                        if (currentDateInMins >= shiftEndMins) {
                            shiftStartDate.set(Calendar.HOUR_OF_DAY, 0);
                            shiftStartDate.set(Calendar.MINUTE, 0);
                            shiftStartDate.set(Calendar.SECOND, 0);
                            shiftStartDate.set(Calendar.MILLISECOND, 0);
                            shiftStartDate.set(Calendar.MINUTE, shiftMins);
                        } else {
                            shiftStartDate.add(Calendar.DAY_OF_MONTH, -1);
                            shiftStartDate.set(Calendar.HOUR_OF_DAY, 0);
                            shiftStartDate.set(Calendar.MINUTE, 0);
                            shiftStartDate.set(Calendar.SECOND, 0);
                            shiftStartDate.set(Calendar.MILLISECOND, 0);
                            shiftStartDate.set(Calendar.MINUTE, shiftMins);
                        }
                        isDateFound = true;
                    }

                }
                if (!isDateFound) {
                    daysToIterate--;
                    if (!isFromEndDate)
                        shiftStartDate.add(Calendar.DAY_OF_MONTH, 1);
                    else {
                        shiftStartDate.add(Calendar.DAY_OF_MONTH, -1);
                    }
                    // Setting MINUTE to shiftMins relies on the lenient Calendar rolling extra
                    // minutes into hours, so 540 gives 9:00 AM; currentDateInMins is reset to the
                    // shift start so the next check treats the day as in range.
                    shiftStartDate.set(Calendar.HOUR_OF_DAY, 0);
                    shiftStartDate.set(Calendar.MINUTE, shiftMins);
                    dateNotFound = (isMaximumEndDate && !isWorkingDay(shiftStartDate, workShift, holidaysList)) ? false : true;
                    currentDateInMins = shiftMins;

                }
            }
        }
        return shiftStartDate;

    }

    // This method will find the exact shift start time and date.
    public Calendar getShiftStartTime(EmployeeWorkShift workShift, Calendar currentDateTime) {
        Calendar shiftStartDate = (Calendar) currentDateTime.clone();

        if (workShift != null) {
            Integer durationHour = 0;
            // Both times are rounded to two decimals before comparing; a start and end that
            // compare equal are treated as a 24-hour shift of 1440 minutes.
            int compareStartAndEndHours = workShift.getShiftEndTime().setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(workShift.getShiftStartTime().setScale(2, BigDecimal.ROUND_HALF_UP));

            if (compareStartAndEndHours > 0) {
                durationHour = workShift.getShiftEndTime().subtract(workShift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
            } else {
                durationHour = workShift.getShiftEndTime().add(BigDecimal.valueOf(24)).subtract(workShift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
            }

            // Here shiftMins holds the shift end in minutes.
            Integer shiftMins = workShift.getShiftEndTime().multiply(BigDecimal.valueOf(60)).intValue();
            Integer currentDateInMins = currentDateTime.get(Calendar.MINUTE) + (currentDateTime.get(Calendar.HOUR) * 60);

            //Means if time is get ended at 12:00 AM then Start Date must be on next day.
            if (shiftMins == 0 && currentDateInMins > 0) shiftStartDate.add(Calendar.DAY_OF_MONTH, 1);

            shiftStartDate.set(Calendar.HOUR_OF_DAY, 0);
            shiftStartDate.set(Calendar.MINUTE, 0);
            shiftStartDate.set(Calendar.SECOND, 0);
            shiftStartDate.set(Calendar.MILLISECOND, 0);
            shiftStartDate.add(Calendar.MINUTE, shiftMins);
            shiftStartDate.add(Calendar.MINUTE, -durationHour);

        }
        return shiftStartDate;
    }

    /**
     * Refills the estimated duration from the two dates, counting only working shift time in hours
     * rounded to two decimals; a start after the end instead moves the end using the current
     * duration. Example with a 9 to 18 shift: Monday 10:00 AM to Tuesday 12:00 PM counts 480 plus
     * 180 minutes and shows 11.00, while 100 minutes would show 1.67.
     */
    private void setDurationWithStartAndEndDate() throws ParseException {
        SimpleDateFormat userTimeFormat = new SimpleDateFormat(userDateFormat + " h:m a", Locale.ENGLISH);
        String actualStartDate = tvStartDate.getText().toString() + " " + tvStartTime.getText().toString();
        String actualEndDate = tvEndDate.getText().toString() + " " + tvEndTime.getText().toString();
        if (!actualStartDate.trim().isEmpty() && !actualEndDate.trim().isEmpty()) {
            Date currentStartDate = userTimeFormat.parse(actualStartDate);
            Date currentEndDate = userTimeFormat.parse(actualEndDate);
            if (currentStartDate.after(currentEndDate)) {
                setEndDateByStartDateAndDuration();
            } else {
                EmployeeWorkShift workShift = getEmployeeWorkShift();
                if (workShift == null)
                    workShift = defaultConstants.getDefaultWorkshift();

                long workMinutes = calculateDurationBetweenTwoDatesWithWorkShift(currentStartDate, currentEndDate, userTimeZone, workShift, holidaysList);
                /*Duration in hours, rounded to 2 decimal places*/
                BigDecimal bd = new BigDecimal(workMinutes).divide(new BigDecimal(60), 2, RoundingMode.HALF_UP);
                // The flag also keeps the date watchers quiet until the user taps a date or time
                // field again.
                isOnSetDateTime = true;
                etEstimatedDuration.setText(bd.toString());
            }

        }
    }

    /*This method is to get the Duration Minutes by basing on Employees WorkShift Hours and WorkShift Duration Excluding Weekends and Holidays*/
    private long calculateDurationBetweenTwoDatesWithWorkShift(Date currentStartDate, Date currentEndDate, TimeZone timeZone, EmployeeWorkShift workShift, List<Calendar> holidaysList) {

        // calculateDurationBetweenTwoDatesWithWorkShift returns working minutes between the two
        // dates: the worked part of the first day from the start, full shifts for the whole days
        // in between minus non-working days, and the worked part of the last day up to the end.
        // When the elapsed time does not exceed firstDayMins, plain clock minutes are returned.
        // The work shift must not be null here.
        long diff = currentEndDate.getTime() - currentStartDate.getTime();

        Calendar calToStart = Calendar.getInstance();
        calToStart.setTime(currentStartDate);

        Calendar calToEnd = Calendar.getInstance();
        calToEnd.setTime(currentEndDate);

        // Both ends are snapped to a shift start, and the span between them bounds the count of
        // non-working days below.
        Calendar shiftStartDate = getShiftStartTime(workShift, calToStart, holidaysList, false, false);
        Calendar shiftEndDate = getShiftStartTime(workShift, calToEnd, holidaysList, false, false);

        // A start on a non-working day is moved back to the previous working day; only its time of
        // day is read below.
        calToStart.setTime(addHolidays(currentStartDate, timeZone, workShift, holidaysList, true));

        long startDateMins = (calToStart.get(Calendar.HOUR_OF_DAY) * 60) + (calToStart.get(Calendar.MINUTE));
        long endDateMins = (calToEnd.get(Calendar.HOUR_OF_DAY) * 60) + (calToEnd.get(Calendar.MINUTE));
        long shiftMins = workShift.getShiftStartTime().multiply(BigDecimal.valueOf(60)).longValue();
        long shiftEndMins = workShift.getShiftEndTime().multiply(BigDecimal.valueOf(60)).longValue();
        long shiftDurationMins = shiftEndMins > shiftMins ? workShift.getShiftEndTime().subtract(workShift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue() : workShift.getShiftEndTime().add(BigDecimal.valueOf(24)).subtract(workShift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();

        // startDate is the midnight after the first shift start and endDate the last instant of
        // the day before the end, so hours becomes the count of whole days strictly between them,
        // rounded up. Example: Monday 10:00 AM to Wednesday 12:00 PM gives 1, Monday to Tuesday
        // gives 0.
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(shiftStartDate.getTime());
        startDate.add(Calendar.DAY_OF_MONTH, 1);
        startDate.setTime(getStartOfDay(startDate));


        Calendar endDate = Calendar.getInstance();
        endDate.setTime(currentEndDate);
        endDate.add(Calendar.DAY_OF_MONTH, -1);
        endDate.setTime(getEndOfDay(endDate));


        long hours = (long) Math.ceil(((endDate.getTimeInMillis() - startDate.getTimeInMillis()) / 1000.0 / 60.0 / 60.0 / 24.0));

        long calculatedHours = 0L;

        // Non-working days between the two shift starts, both included, are taken off the whole
        // days, but a non-working first or last day is not subtracted because it was never among
        // them. Example: Friday to Monday with weekends off has 2 whole days and 2 non-working
        // days, leaving 0.
        long skipdays = getNumberOfHolidaysBetweenDates(shiftStartDate, shiftEndDate, workShift, holidaysList);
        skipdays = !isWorkingDay(shiftStartDate, workShift, holidaysList) && skipdays > 0 ? skipdays - 1 : skipdays;

        skipdays = !isWorkingDay(shiftEndDate, workShift, holidaysList) && skipdays > 0 ? skipdays - 1 : skipdays;

        hours = hours - skipdays;
        hours = hours >= 0 ? hours : 0;

        /*Minutes from the start time up to the first full shift day*/
        long firstDayMins;
        // firstDayMins is the span from the start time to the first shift start on the next day,
        // and the elapsed time must exceed it before the per-day split is used. Example with 9 to
        // 18: a 10:00 AM start gives 1440 - 600 + 540 = 1380 minutes.
        if (shiftEndMins > shiftMins) {
            firstDayMins = startDateMins > shiftEndMins ? 1440 - startDateMins + 1440 : 1440 - startDateMins + shiftMins;
        } else if (shiftMins <= shiftEndMins) {
            firstDayMins = 0;
        } else {
            firstDayMins = startDateMins < shiftEndMins ? 1440 - startDateMins : 1440 - startDateMins + shiftMins;
        }

        // Example: Monday 10:00 AM to Tuesday 12:00 PM is 1560 elapsed minutes, above 1380, so the
        // first day gives 1080 - 600 = 480, the last day 720 - 540 = 180 and no whole days lie
        // between, for 660 minutes.
        if (shiftEndMins > shiftMins) {
            if (diff > firstDayMins * 60 * 1000) {

                long diffMins = 0;
                // A start before the shift counts a full shift plus the gap up to its start; a
                // start after the shift counts the rest of the day up to the next shift start.
                if (startDateMins < shiftMins) {
                    diffMins = shiftDurationMins + (shiftMins - startDateMins);
                } else if (startDateMins >= shiftMins && startDateMins <= shiftEndMins) {
                    diffMins = shiftEndMins - startDateMins;
                } else if (startDateMins > shiftEndMins) {
                    diffMins = 1440 - startDateMins + shiftMins;
                } else diffMins = 0;

                // The end's minutes become the worked part of the last day: inside the shift they
                // count from the shift start, before it they count the time since the previous
                // shift end, and after it a full shift plus the overrun.
                if (endDateMins <= shiftMins) {
                    endDateMins = 1440 - shiftEndMins + endDateMins;
                } else if (endDateMins > shiftMins && endDateMins <= shiftEndMins) {
                    endDateMins = endDateMins - shiftMins;
                } else if (endDateMins > shiftEndMins) {
                    endDateMins = shiftDurationMins + (endDateMins - shiftEndMins);
                }

                if (Long.signum(hours) != 0) {
                    diffMins = diffMins + (hours * shiftDurationMins) + endDateMins;
                } else {
                    diffMins += endDateMins;
                }

                calculatedHours = diffMins;
            } else {
                // Below the threshold the elapsed milliseconds become whole minutes, so 10:00 AM
                // to 3:00 PM gives 300.
                diff = (((diff / 60) / 1000));
                calculatedHours = diff;
            }
        } else if (shiftMins > shiftEndMins) {
            // For an overnight shift, numberOfDays holds the minutes from the shift start to
            // midnight, 120 for a 22 to 6 shift, and each whole day adds 360 + 120 = 480 minutes;
            // the first and last day parts also depend on whether those days are working days.
            if (diff > firstDayMins * 60 * 1000) {
                long diffMins = 0;
                long numberOfDays = (1440 - shiftMins);
                Calendar shift = (Calendar) startDate.clone();
                shift.set(Calendar.MINUTE, (int) shiftMins);
                boolean isStartDateWorkingDay = isWorkingDay(shift, workShift, holidaysList);
                boolean isEndDateWorkingDay = isWorkingDay(endDate, workShift, holidaysList);
                if (startDateMins <= shiftEndMins && isStartDateWorkingDay) {
                    diffMins = shiftEndMins - startDateMins + numberOfDays;
                } else if (startDateMins <= shiftEndMins) {
                    diffMins = shiftEndMins - startDateMins;
                } else if (startDateMins > shiftEndMins && startDateMins < shiftMins) {
                    diffMins = shiftMins - startDateMins + numberOfDays;
                } else if (startDateMins >= shiftMins) {
                    diffMins = 1440 - startDateMins;
                }

                if (endDateMins <= shiftEndMins) {
                    endDateMins = endDateMins;
                } else if (endDateMins > shiftEndMins && endDateMins <= shiftMins) {
                    endDateMins = endDateMins - shiftEndMins + shiftEndMins;
                } else if (endDateMins > shiftMins && isEndDateWorkingDay) {
                    endDateMins = endDateMins - shiftMins + shiftEndMins;
                } else if (endDateMins > shiftMins) {
                    endDateMins = endDateMins - shiftMins;
                } else {
                    endDateMins = 0;
                }

                if (Long.signum(hours) != 0) {
                    diffMins = diffMins + (hours * (shiftEndMins + numberOfDays)) + endDateMins;
                } else {
                    diffMins = diffMins + endDateMins;
                }


                calculatedHours = diffMins;
            } else {
                long diffMins = 0;


                /*If the task is shorter than the first shift day and the start time falls before the shift end while the end time falls after the shift start,
                the difference between shift end time & start time + difference between end time & shift start time is used,
                otherwise the actual difference in minutes is used.*/
                if (startDateMins < shiftEndMins && endDateMins > shiftMins) {
                    diffMins = (shiftEndMins - startDateMins) + (endDateMins - shiftMins);
                } else {
                    diff = (((diff / 60) / 1000));
                    diffMins = diff;
                }


                calculatedHours = diffMins;
            }
        } else {

            // With a shift starting and ending at the same time, every minute counts: the rest of
            // the first day, 1440 per whole day and the time into the last day.
            long diffMins = 0;
            diffMins = (1440 - startDateMins) + (hours * 1440) + endDateMins;

            calculatedHours = diffMins;
        }
        return calculatedHours;
    }

    /*Counts the non-working days between the two dates based on shift and holidays*/
    private int getNumberOfHolidaysBetweenDates(Calendar startDate, Calendar endDate, EmployeeWorkShift workShift, List<Calendar> holidaysList) {
        // Steps one day at a time from the start to the end, both included, keeping the start's
        // time of day.
        Calendar temp = (Calendar) startDate.clone();

        int daysCount = 0;
        while (temp.getTimeInMillis() <= endDate.getTimeInMillis()) {
            boolean isWorkingDay = isWorkingDay(temp, workShift, holidaysList);
            if (!isWorkingDay) daysCount++;
            temp.add(Calendar.DAY_OF_MONTH, 1);
        }

        return daysCount;
    }

    /**
     * Changes the passed calendar to the first instant of its day and returns that as a Date.
     */
    private static Date getStartOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
        c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
        return c.getTime();
    }

    /**
     * Changes the passed calendar to the last millisecond of its day and returns that as a Date.
     */
    private static Date getEndOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, c.getActualMaximum(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, c.getActualMaximum(Calendar.MINUTE));
        c.set(Calendar.SECOND, c.getActualMaximum(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, c.getActualMaximum(Calendar.MILLISECOND));
        return c.getTime();
    }

    /**
     * Moves startDate off non-working days one day at a time, backwards when becameHoliday is true
     * and forwards otherwise, recursing until it lands on a working day while keeping the time of
     * day. A null shift falls back to the default shift, then to the standard Monday to Friday 9
     * to 18 shift. Example: a Sunday start with weekends off and becameHoliday true returns the
     * Friday before.
     */
    private Date addHolidays(Date startDate, TimeZone timeZone, EmployeeWorkShift workShift, List<Calendar> holidaysList, boolean becameHoliday) {
        boolean takeNextDay = false;
        Calendar startDateCal = Calendar.getInstance(timeZone);
        startDateCal.setTime(startDate);

        if (workShift == null) {
            workShift = defaultConstants.getDefaultWorkshift();

            if (workShift == null) {
                workShift = getStandardWorkShift();
            }
        }

        switch (startDateCal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                takeNextDay = "N".equals(workShift.getSunEnabled()) ? true : false;
                break;
            case Calendar.MONDAY:
                takeNextDay = "N".equals(workShift.getMonEnabled()) ? true : false;
                break;
            case Calendar.TUESDAY:
                takeNextDay = "N".equals(workShift.getTueEnabled()) ? true : false;
                break;
            case Calendar.WEDNESDAY:
                takeNextDay = "N".equals(workShift.getWedEnabled()) ? true : false;
                break;
            case Calendar.THURSDAY:
                takeNextDay = "N".equals(workShift.getThuEnabled()) ? true : false;
                break;
            case Calendar.FRIDAY:
                takeNextDay = "N".equals(workShift.getFriEnabled()) ? true : false;
                break;
            case Calendar.SATURDAY:
                takeNextDay = "N".equals(workShift.getSatEnabled()) ? true : false;
                break;
        }

        // Holidays are matched on year, month and day only, and are only checked when the weekday
        // itself is enabled.
        if (!takeNextDay && holidaysList != null) {
            for (Calendar holidayDate : holidaysList) {

                if (startDateCal.get(Calendar.YEAR) == holidayDate.get(Calendar.YEAR)) {
                    if (startDateCal.get(Calendar.MONTH) == holidayDate.get(Calendar.MONTH)) {
                        if (startDateCal.get(Calendar.DAY_OF_MONTH) == holidayDate.get(Calendar.DAY_OF_MONTH)) {
                            takeNextDay = true;
                            break;
                        }
                    }
                }
            }
        }

        if (takeNextDay) {
            if (becameHoliday) {
                startDateCal.add(Calendar.DAY_OF_MONTH, -1);

            } else {
                startDateCal.add(Calendar.DAY_OF_MONTH, 1);
            }
            Date nextDate = addHolidays(startDateCal.getTime(), timeZone, workShift, holidaysList, becameHoliday);
            startDateCal.setTime(nextDate);
            return startDateCal.getTime();
        }
        return startDateCal.getTime();
    }

    /**
     * Fallback shift used by addHolidays: 9.0 to 18.0 in decimal hours, Monday to Friday enabled.
     */
    private EmployeeWorkShift getStandardWorkShift() {
        EmployeeWorkShift standardWorkShift = new EmployeeWorkShift();
        standardWorkShift.setShiftStartTime(BigDecimal.valueOf(9));
        standardWorkShift.setShiftEndTime(BigDecimal.valueOf(18));
        standardWorkShift.setMonEnabled("Y");
        standardWorkShift.setTueEnabled("Y");
        standardWorkShift.setWedEnabled("Y");
        standardWorkShift.setThuEnabled("Y");
        standardWorkShift.setFriEnabled("Y");
        standardWorkShift.setSatEnabled("N");
        standardWorkShift.setSunEnabled("N");
        return standardWorkShift;
    }

    /**
     * Returns midnight of currentDate plus the shift start and the shift length in minutes: 9 to
     * 18 gives 6:00 PM the same day, while 22 to 6 gives 1320 + 480 = 1800 minutes, 6:00 AM the
     * next day. A null shift returns midnight.
     */
    private Calendar getShiftEndTime(EmployeeWorkShift workShift, Calendar currentDate) {
        Calendar shiftEndDate = (Calendar) currentDate.clone();
        shiftEndDate.set(Calendar.HOUR_OF_DAY, 0);
        shiftEndDate.set(Calendar.MINUTE, 0);
        shiftEndDate.set(Calendar.SECOND, 0);
        shiftEndDate.set(Calendar.MILLISECOND, 0);

        if (workShift != null) {
            Integer durationHour = 0;
            int compareStartAndEndHours = workShift.getShiftEndTime().setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(workShift.getShiftStartTime().setScale(2, BigDecimal.ROUND_HALF_UP));

            if (compareStartAndEndHours > 0) {
                durationHour = workShift.getShiftEndTime().subtract(workShift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
            } else {
                durationHour = workShift.getShiftEndTime().add(BigDecimal.valueOf(24)).subtract(workShift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
            }

            // Here shiftMins is the shift start; adding the length gives the end, which may pass
            // midnight.
            Integer shiftMins = workShift.getShiftStartTime().multiply(BigDecimal.valueOf(60)).intValue();

            shiftEndDate.add(Calendar.MINUTE, shiftMins + durationHour);
        }


        return shiftEndDate;
    }

    /*Check whether the shift timing is part of non working day. Based on shift days and holidays list*/
    private boolean isWorkingDay(Calendar currentDateTime, EmployeeWorkShift workShift, List<Calendar> holidaysList) {
        // A day is non-working when its weekday flag is N or it matches a holiday; any other flag
        // value, including null, counts as working, and a null shift only applies the holidays.
        boolean isWorkingDay = true;

        if (workShift != null) {
            switch (currentDateTime.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    isWorkingDay = "N".equals(workShift.getSunEnabled()) ? false : true;
                    break;
                case Calendar.MONDAY:
                    isWorkingDay = "N".equals(workShift.getMonEnabled()) ? false : true;
                    break;
                case Calendar.TUESDAY:
                    isWorkingDay = "N".equals(workShift.getTueEnabled()) ? false : true;
                    break;
                case Calendar.WEDNESDAY:
                    isWorkingDay = "N".equals(workShift.getWedEnabled()) ? false : true;
                    break;
                case Calendar.THURSDAY:
                    isWorkingDay = "N".equals(workShift.getThuEnabled()) ? false : true;
                    break;
                case Calendar.FRIDAY:
                    isWorkingDay = "N".equals(workShift.getFriEnabled()) ? false : true;
                    break;
                case Calendar.SATURDAY:
                    isWorkingDay = "N".equals(workShift.getSatEnabled()) ? false : true;
                    break;
                default:
                    isWorkingDay = true;
            }
        }

        if (isWorkingDay && holidaysList != null) {
            for (Calendar holidayDate : holidaysList) {

                if (currentDateTime.get(Calendar.YEAR) == holidayDate.get(Calendar.YEAR)) {
                    if (currentDateTime.get(Calendar.MONTH) == holidayDate.get(Calendar.MONTH)) {
                        if (currentDateTime.get(Calendar.DAY_OF_MONTH) == holidayDate.get(Calendar.DAY_OF_MONTH)) {
                            isWorkingDay = false;
                            break;
                        }
                    }
                }
            }
        }

        return isWorkingDay;
    }

    /*onTagSelect() is a listener for the Tags selected to add to labels linerLayout window.(Invoked through
     * init of Tags action)*/
    @Override
    public void onTagSelect(List<DropDown> tagObjectsList, Map<String, DropDown> removedTagObjects, String screenHeader, boolean isSettingsUpdated) {
        // The header tells which picker answered: Tags updates the label container, while Tasks
        // records new dependency ids without duplicates, redraws the dependency rows and always
        // asks the server for the latest dependency end date, even when the list is null.
        if ("Tags".equals(screenHeader)) {
            commonUtil.updateTagsView(llLabelContainer, tagObjectsList, removedTagObjects);
        } else if ("Tasks".equals(screenHeader)) {
            isDependencyAdded = true;
            if (tagObjectsList != null) {
                if (tagObjectsList.size() > 0) {
                    for (int i = 0; i < tagObjectsList.size(); i++) {
                        DropDown dependencyTask = tagObjectsList.get(i);
                        String dependencyId = dependencyTask.getId();
                        if (!dependentTaskIds.contains(dependencyId)) {
                            dependentTaskIds.add(dependencyId);
                        }
                    }
                }
                commonUtil.updateTagsView(llDependencyContainer, tagObjectsList, removedTagObjects, this, "DependencyTasks");
            }
            getMaximumEndDateByTaskIds();
        }
        if (isSettingsUpdated) {
            onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }

    //delete the associate.
    @Override
    public void deleteAssociate(DropDown associate) {

        // A project association cannot be removed while a milestone is associated, and that alert
        // has no response listener. Removing the project clears every dependency row and id,
        // unlocks the start fields and moves the start before the end when needed, as for a task
        // without a project.
        if ("88".equals(associate.getDependentId()) && isMileStoneAssociated) {
            final AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Association can't be removed , at least one association must be present.", 1, null, null, 0, null);
        } else {
            if ("88".equals(associate.getDependentId())) {
                isProjectAssociated = false;
                llDependencyContainer.removeViews(0, llDependencyContainer.getChildCount() - 1);
                dependency.setVisibility(View.GONE);
                dependentTaskIds = new ArrayList<String>();
                tvStartDate.setEnabled(true);
                tvStartTime.setEnabled(true);
                try {
                    setStartDateAndTime(isProjectAssociated);
                } catch (ParseException e) {
                    logger.log("CreateTasks", "deleteAssociate", e.getMessage());
                }
            } else if ("149".equals(associate.getDependentId())) {
                isMileStoneAssociated = false;
            }

            // The removal is recorded for the update request, then the first row with the same id
            // is removed from the container.
            if (removedAssociates == null)
                removedAssociates = new ArrayList<DropDown>();
            removedAssociates.add(associate);
            for (int i = 0; i < llAssociateContainer.getChildCount() - 1; i++) {
                ViewGroup viewGroup = (ViewGroup) llAssociateContainer.getChildAt(i);
                View view = viewGroup.getChildAt(1);
                TextView tye = (TextView) view;
                DropDown value = (DropDown) tye.getTag();
                if (value.getId().equals(associate.getId())) {
                    llAssociateContainer.removeView(viewGroup);
                    break;
                }
            }
        }
    }

    //Records the removed assignee.
    @Override
    public void deleteAssignee(DropDown assignee) {
        // Only records the removal; getAssigneeObject forgets the record again when the same id is
        // still present at save time.
        if (removedAssignee == null)
            removedAssignee = new ArrayList<DropDown>();
        removedAssignee.add(assignee);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the activities menu with only the create item shown, as text without an icon,
        // titled Update for edits and Create otherwise.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem addItem = menu.findItem(R.id.action_create);
        MenuItem advanceSearchItem = menu.findItem(R.id.action_advanced_search);
        MenuItem filterItem = menu.findItem(R.id.action_filter);

        advanceSearchItem.setVisible(false);
        filterItem.setVisible(false);
        searchItem.setVisible(false);

        addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        addItem.setVisible(true);
        addItem.setIcon(0);
        if ("Edit".equals(activityAction)) {
            addItem.setTitle(getResources().getString(R.string.update_string)); /*Update*/
        } else {
            addItem.setTitle(getResources().getString(R.string.create_string)); /*Create*/
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Home goes back. The create item is disabled for 200 ms against double taps and, when
        // online, sets isCreateClicked so the mandatory checks run, then builds and sends the
        // task.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (itemId == R.id.action_create) {
            /*Create option*/
            Handler loginHandler = new Handler();
            item.setEnabled(false);
            loginHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    item.setEnabled(true);
                }
            }, 200);

            if (commonUtil.isConnectingToInternet()) {
                isCreateClicked = true;
                try {
                    createTask();
                } catch (JSONException e) {
                    logger.log("CreateTasks", "onCreateView :: btn_create : onClick", e.getMessage());
                }
            } else {
                commonUtil.showConfirmation(view);
            }
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onHttpResponse(String responseData, String apiName) throws JSONException, ParseException {
        // Replies that arrive while the form is hidden only remove the progress overlay.
        if (!isVisible()) {
            ProgressOverlay.removeProgress();
            return;
        }

        JSONObject responseDataObject = null;
        if ("Settings Updated".equals(responseData)) {
            onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        } else if (responseData != null) {
            // A created task is added to indexTaskData and the calling fragment is flagged to
            // refresh. New tasks then open the task view and set isCreated, so onHiddenChanged
            // pops this form when it shows again; Add goes straight back. A reply whose isCreated
            // is not yes changes nothing.
            if ("createTask".equals(apiName)) {
                responseDataObject = new JSONObject(responseData);
                String isCreated = responseDataObject.has("isCreated")?responseDataObject.getString("isCreated"):"";
                if(isCreated.equals("yes")) {
                    JSONObject taskDetail = responseDataObject.has("idxTask")?responseDataObject.getJSONObject("idxTask"):null;
                    indexTaskData.put(taskDetail);
                    if (taskDetail!=null){
                        activityId = taskDetail.has("activityId")?taskDetail.getLong("activityId"):0L;
                    }
                    String createAction = context.getResources().getString(R.string.task) +" " + getString(R.string.created) + " " + getString(R.string.successfully) + ".";

                    velvizaHomePage.showToast(createAction);
                    String fragmentName=null;
                    if (getArguments().containsKey("fragmentName")) {
                         fragmentName = getArguments().getString("fragmentName");
                    }


                    if (fragmentName != null && !"".equals(fragmentName)) {
                        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (fragment != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("isCreate", true);
                        }
                    }


                    if(!"Add".equals(activityAction)){
                        this.isCreated = true;
                        switchTasksView();
                    }else {
                        ProgressOverlay.removeProgress();
                        getFragmentManager().popBackStackImmediate();
                    }
                }
            } else if ("updateTask".equalsIgnoreCase(apiName)) {
                // An updated task replaces the row at indexPosition in the calling view; for the
                // activities list the action bar, the completion menu for status code 4 and the
                // dependency state are refreshed too. The form only closes when the reply carries
                // idxActivity.
                responseDataObject = new JSONObject(responseData);
                String isCreated = responseDataObject.has("isCreated")?responseDataObject.getString("isCreated"):"";
                if("yes".equals(isCreated)) {
                    JSONObject taskDetail = responseDataObject.has("idxActivity")?responseDataObject.getJSONObject("idxActivity"):null;

                    String fragmentName = "";
                    if (getArguments().containsKey("fragmentName"))
                        fragmentName = getArguments().getString("fragmentName");
                    String updateAction = context.getResources().getString(R.string.task) + " " + getString(R.string.information)+" "+getString(R.string.updated) + " " + getString(R.string.successfully) + ".";

                    velvizaHomePage.showToast(updateAction);
                    ProgressOverlay.removeProgress();

                    if (taskDetail != null) {
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                            if (fragment != null) {
                                if (fragment instanceof ViewActivityObject)
                                    ((ViewActivityObject) fragment).updateIndexObject(taskDetail.toString(), indexPosition, true);
                                else if (fragment instanceof ActivitiesFragment) {
                                    ((ActivitiesFragment) fragment).updateIndexObject(taskDetail.toString(), indexPosition);
                                    String taskname = taskDetail.optString("subject");
                                    String statusCode = taskDetail.optString("statusCode");
                                    boolean isTaskCompleted = "4".equals(statusCode) ? true : false;
                                    ((ActivitiesFragment) fragment).updateActionBar(taskname, activityId, indexPosition);
                                    ((ActivitiesFragment) fragment).updateActionBarMenuOnUpdate(isTaskCompleted, true);
                                    ((ActivitiesFragment) fragment).setTaskDependencyStatus(isProjectAssociated, dependentTaskIds);
                                }
                            }

                        }
                        getFragmentManager().popBackStackImmediate();
                    }
                }
            }else if("getMaximumEndDateByTaskIds".equals(apiName)){
                // Sets the start from the latest dependency end and locks the start fields, then
                // recomputes the end with onSetStartDate set so the end watchers skip those
                // writes.
                responseDataObject = new JSONObject(responseData);

                String maxEndDate = responseDataObject.has("maximumEndDate")?responseDataObject.getString("maximumEndDate"):null;

                if(maxEndDate!=null){
                    Date startDate = getTaskStartDate(maxEndDate);
                    setTaskStartDate(startDate, true);

                    onSetStartDate = true;
                    setEndDateByStartDateAndDuration();
                    onSetStartDate = false;

                }
                ProgressOverlay.removeProgress();
            }
            /*Checking whether all Dependency Tasks are Completed or not*/
            else if("isDependencyTasksCompleted".equals(apiName)){
                responseDataObject = new JSONObject(responseData);
                // A reply without hasCompletedDependency counts as Y, and the stored taskJson is
                // then sent.
                String hasCompletedDependency = responseDataObject.has("hasCompletedDependency") ? responseDataObject.getString("hasCompletedDependency") : "Y";
                String message = "Dependent tasks are not yet completed.";
                if("N".equals(hasCompletedDependency)) {
                    ProgressOverlay.removeProgress();
                    final AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Alert", message, 1, this, "isDependencyTasksCompleted", 0, null);
                }else{
                    updateTask(taskJson.toString());
                }
            }
            else if("getAllHolidays".equals(apiName)){
                // Each holiday string is parsed with the user's date format; a string that does
                // not parse throws ParseException out of this method after holidaysList has been
                // replaced with the entries read so far.
                holidaysList = new ArrayList<Calendar>();
                JSONArray holidays = new JSONArray(responseData);
                for(int i=0;i<holidays.length();i++){
                    Date holiday = displayDateFormat.parse(holidays.getString(i));
                    Calendar holidayCal = Calendar.getInstance();
                    holidayCal.setTime(holiday);
                    holidaysList.add(holidayCal);
                }
                ProgressOverlay.removeProgress();
            }

        }

    }

    /*switchTasksView will create the new Fragment and Shows the Task View Detail Fragment for New Task*/
    private void switchTasksView() {

        // Opens the view of the newly created task unless a fragment tagged Tasks_View exists.
        // From home it opens the activities view with its right-side menu and type Task, otherwise
        // the activity view with associationType; the later associationType entry replaces the
        // earlier one. The tag joins a name chosen from isFrom and objectId with objectId and
        // objectRefId, such as ViewTasks followed by both ids.
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("Tasks_View");
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putString("objectRefName", objectRefName);
            args.putLong("objectRefId", objectRefId);
            args.putLong("objectId", objectId);
            args.putString("activityList", indexTaskData.toString());
            args.putInt("indexPosition", 0);
            args.putString("isFrom", isFrom);
            args.putString("associationType", associationType);
            args.putString("fragmentName", this.getTag());
            args.putString("activityType", "Tasks");

            String activityType = associationType;
            Fragment viewEvent = new ViewActivityObject();

            if ("home".equals(isFrom)) {
                activityType = "Task";
                viewEvent = new ActivitiesFragment();
                ArrayList<String> rightMenuList = new ArrayList<>();
                rightMenuList.add("Work Log");
                rightMenuList.add("News Feed");
                rightMenuList.add("Emails");
                rightMenuList.add("Notes");
                rightMenuList.add("Documents");
                args.putStringArrayList("rightMenuList", rightMenuList);
            }
            args.putString("associationType", activityType);
            viewEvent.setArguments(args);

            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                String name;
                if (!"home".equals(isFrom))
                    name = objectId == AppConstants.OBJECT_EMAIL ? "ActivityViewViewTasks" : "AppViewTasks";
                else
                    name = "ViewTasks";

                velvizaHomePage.switchFragment(viewEvent, name + "_" + objectId + "_" + objectRefId);
            }
        }

    }

    @Override
    public void onAlertResponse(int whichButton, String methodName, View anchorView) {

        // methodName names the alert that was answered: MandatoryCheck focuses the missing field,
        // settingUpdated rebuilds the dropdowns from the current form values, refresh flags the
        // calling fragment and goes back, and DependencyDateError resets the end from start and
        // duration.
        if ("MandatoryCheck".equals(methodName)) {
            AppCommonUtil.setFocusToField(anchorView);
        } else if ("settingUpdated".equals(methodName)) {
            try {
                // createTaskJson only captures the current selections here; onSettingsUpdated
                // already cleared isCreateClicked, so no mandatory check runs.
                JSONObject taskJson = createTaskJson();
                updateDropDownValues(taskJson, true);
            } catch (JSONException e) {
                logger.log("CreateTasks", "onAlertResponse", e.getMessage());
            }

        } else if ("refresh".equals(methodName)) {
            String fragmentName=null;
            if (getArguments().containsKey("fragmentName")) {
                fragmentName = getArguments().getString("fragmentName");
            }
            Fragment fragment = null;
            if (fragmentName != null && !"".equals(fragmentName))
                fragment = getFragmentManager().findFragmentByTag(fragmentName);

            if (fragment != null&&fragment.getArguments()!=null) {
                fragment.getArguments().putBoolean("isRefresh", true);
                fragment.getArguments().putBoolean("refresh_page", true);
                getFragmentManager().popBackStackImmediate();
            } else {
                if (fragmentName != null && !"".equals(fragmentName)) {
                    Fragment parentFragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (parentFragment != null)
                        parentFragment.getArguments().putBoolean("isRefresh", true);
                }
                ProgressOverlay.removeProgress();
                getFragmentManager().popBackStackImmediate();
            }
        } else if("DependencyDateError".equals(methodName)) {
            try {
                setEndDateByStartDateAndDuration();
            } catch (ParseException e) {
                logger.log("CreateTasks", "onAlertResponse :: Dependency Date", e.getMessage());
            }
        }


    }

    @Override
    public void onSettingsUpdated(String message) {
        // Reloads the activity config, then rebuilds the dropdowns at once when the user has not
        // tapped Create; after a tap it clears isCreateClicked and asks the user to check the
        // form, rebuilding when that dialog is answered.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);

        if (!isCreateClicked) {
            try {
                JSONObject taskJson = createTaskJson();
                updateDropDownValues(taskJson, true);
            } catch (JSONException e) {
                logger.log("CreateTasks", "onSettingsUpdated", e.getMessage());
            }
        } else {
            isCreateClicked = false;
            final AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            alertDialogUtil.alertDialogBuilder(context, "Info", message, 1, this, "settingUpdated", 0, null);
        }
    }

    @Override
    public void updateAssociate(DropDown dropDown, String objectRefName) {
        // Choosing a project association turns the form into a project task with a default
        // duration of 0.50 hours and moves the end accordingly; holidays are fetched only once, so
        // this first end may ignore holidays that are still loading.
        if ("88".equals(dropDown.getDependentId())) {
            isProjectAssociated = true;
            projectId = dropDown.getId();
            dependency.setVisibility(View.VISIBLE);
            etEstimatedDuration.setText("0.50");
            if (holidaysList == null)
                getAllHolidays();
            try {
                setEndDateByStartDateAndDuration();
            } catch (ParseException e) {
                logger.log("CreateTasks", "updateAssociate", e.getMessage());
            }
        }
    }

    @Override
    public void onRemoveTag(String actionType, Object object) {

        // Removing a dependency drops the first id found in both removedDependentTasks and
        // dependentTaskIds; remaining dependencies trigger a new fetch of the latest end date,
        // otherwise the start fields are unlocked. Nothing else happens when either collection is
        // empty.
        if ("DependencyTasks".equals(actionType)) {
            isDependencyRemoved = true;

            if (dependentTaskIds.size() > 0 && removedDependentTasks.size() > 0) {
                Iterator<Map.Entry<String, DropDown>> itremove = removedDependentTasks.entrySet().iterator();

                while (itremove.hasNext()) {
                    Map.Entry<String, DropDown> entry = itremove.next();
                    String removedTaskId = entry.getKey();

                    if (dependentTaskIds.contains(removedTaskId)) {
                        dependentTaskIds.remove(removedTaskId);
                        break;
                    }
                }
                if (dependentTaskIds.size() != 0) {
                    getMaximumEndDateByTaskIds();
                } else {
                    tvStartDate.setEnabled(true);
                    tvStartTime.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // While isCreated is false, showing the form sets the title: New Task or Edit Task from
        // home, otherwise objectRefName with New Task or Edit Task as subtitle. Once a task was
        // created, showing the form again pops it, first passing onBackNavigation on to the
        // calling fragment when set.
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if (!isCreated) {
                String subTitle = null;
                /*setting Title for ActionBar*/
                String screenTitle = "Edit Task";
                if (("home".equals(isFrom)) && !"Add".equals(activityAction)) {
                    if (!"Edit".equals(activityAction))
                        screenTitle = "New Task";
                    subTitle = null;
                } else {
                    screenTitle = objectRefName;
                    if ("Edit".equals(activityAction))
                        subTitle = "Edit Task";
                    else
                        subTitle = "New Task";

                }

                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                if (velvizaHomePage != null)
                    velvizaHomePage.updateActionBarDetails(screenTitle, subTitle);
            } else {
                if (getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation")) {
                    String fragmentName = "";
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }

                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (fragment != null) {
                        fragment.getArguments().putBoolean("onBackNavigation", true);
                    }
                }
                getFragmentManager().popBackStackImmediate();
            }

        }
    }


    /**
     * Hide the keyboard when the fragment pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppCommonUtil.hideSoftKeyboard(context, view);
    }


}
