/*
 * Builds and saves the task form used to create, edit, duplicate or search tasks inside a fragment
 * host. initActivityCreate must run first: it reads the launch bundle, creates the shared helpers
 * and date formats, and names the analytics screen. Then setDefaultData (new task or advanced
 * search) or setDuplicateOrConvertData (existing task) fills the generated layout, and
 * handleSearchSelectClickEvent attaches the date, time, duration, dependency and association
 * handlers. On save, activityCreate reads the views through createTaskJson and sends createTask or
 * updateTask, and onHttpResponse routes each server reply by its request name. For a task linked
 * to a project with an employee assignee, start, end and estimated duration are kept in step by
 * work-shift and holiday arithmetic, and the flags isOnSetDateTime, onDurationChanged and
 * onSetStartDate stop the text watchers from reacting to values written by code.
 */
package com.velviza.activities.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.apphelper.Employee;
import com.velviza.apphelper.EmployeeWorkShift;
import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.CollaborationAutoAssoication;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.apputil.TimePicker;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.layoutgeneration.DataPopulation;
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

/**
 * Task form built on ActivitiesCreate. It implements OnUpdateAssociate and overrides
 * updateAssociate, deleteAssociate, deleteAssignee, onRemoveTag and onTagSelect, so the
 * association, assignee and dependency pickers it opens can report back to it. The lint
 * suppression covers the many SimpleDateFormat instances, including the one in
 * setStartDateTimeOrDuration that is built without an explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class TaskCreate extends ActivitiesCreate implements OnUpdateAssociate {

    /**
     * The application context object.
     */
    private Context context;

    /* Used to hold the container view. */
    ViewGroup pageContainer;

    /*used for holding the dependency attribute container */
    ViewGroup dependency;

    /**
     * The JSON object holding all the task details.
     */
    private JSONObject taskDetailData;

    /* Holds the default constants of the app. */
    private DefaultConstants defaultConstants;

    /**
     * The Switch for check and uncheck Repeat Every Day/Week/Month/Year to create Tasks.
     */
    private Switch repeat;

    /**
     * The Object id.
     */

    private long objectId;

    /**
     * The action which can be Add/Edit.
     */

    private String activityAction;

    /**
     * The associated object id.
     */

    private long objectRefId;

    /**
     * The associated object name.
     * ex : Opportunity.
     */

    private String objectRefName;


    /**
     * The association type of the object the task is added from.
     */

    private String associationType;

    /**
     * The array which holds the standard attributes of the task.
     */
    JSONArray attributeNames;

    /**
     * The JsonObject which holds the task details.
     * While doing an Edit action it holds the task details related to the task edited and kept as a member variable.
     */
    private JSONObject tasksJsonObject;
    /**
     * The request type whether it is a insert or update.
     */
    private String updateType;

    /**
     * The view which holds the xml layout data.
     */
    private View view;

    /**
     * The String which holds the user date format.
     * ex : "MM/dd/yyyy"
     */
    private String userDateFormat;

    /**
     * The String which holds the date format.
     * ex : "MM/dd/yyyy" + "h:m a"
     */
    private String dateFormat;

    /**
     * The common utility instance.
     * used for drop down click or any common interaction.
     */
    private AppCommonUtil commonUtil;

    /**
     * The resources instance.
     */
    private Resources activityResources = null;

    /**
     * The application package name.
     */
    private String packageName = "";

    /**
     * The date and time display format.
     */
    private SimpleDateFormat displayedFormat;

    /**
     * True while code, not the user, is writing the date, time or duration fields, so the start
     * and end text watchers skip their recalculation. setTaskStartDate,
     * setEndDateByStartDateAndDuration, setEndDateAndTime, setStartDateAndTime and
     * setEstimatedDurationData raise it before writing. Every date or time field click resets it
     * to false before its picker opens, so the next change counts as a user edit.
     */
    private boolean isOnSetDateTime = false;


    /**
     * The user date display format.
     */
    private SimpleDateFormat displayDateFormat;

    /**
     * Fixed twelve-hour pattern used whenever code writes a time field; 14:05 is written as "02:05
     * PM", which the "h:m a" parsers used elsewhere read back without trouble.
     */
    private SimpleDateFormat displayTimeFormat;

    /**
     * The  variable which check,whether assignment has added or not.
     */
    private boolean isAddTag = false;

    /**
     * The  variable which check,whether assignment has removed or not.
     */
    private boolean isRemoveTag = false;

    /**
     * The  variable which check,whether assignee has removed or not.
     */
    private boolean isRemoveAssignee = false;

    /**
     * The  variable which check,whether assignment has removed or not.
     */
    private boolean isRemoveAssociatedObject = false;

    /**
     * The  variable which check,whether t create click.
     */
    private boolean isCreateClicked = false;

    /* Variable used to check whether the task is associated with a project. */
    private boolean isProjectAssociated = false;

    /**
     * Set when the estimated duration was the last thing changed. While true, the start date and
     * time watchers do not recompute the end, and setStartDateTimeOrDuration takes its branch that
     * keeps the duration and calls setStartDateAndTime(false). Each date or time click clears it
     * again.
     */
    private boolean onDurationChanged = false;

    /**
     * Raised only around the end recalculation that follows a start date taken from the
     * dependencies in onHttpResponse, so the end date and time watchers do not in turn move the
     * start while that end is being written.
     */
    private boolean onSetStartDate = false;

    /**
     * The  variable which check,milestone is associated or not.
     */
    private boolean isMileStoneAssociated = false;

    /**
     * The container layout  to hold the controls displayed in task creation.
     */
    private LinearLayout llRemindMeContainer, llAssociateContainer, llAttendeesContainer, llDependencyContainer,llLabelContainer;

    /**
     * Server id of the task. setDuplicateOrConvertData reads it from the loaded task, the
     * createTask reply replaces it with the new id, and it is sent as activityId and id on update,
     * as taskId to the dependency check and to the dependency picker.
     */
    private long activityId;

    /**
     * Assignees removed during this edit; deleteAssignee creates the list on first use.
     * getAssigneeObject prunes entries by id, and createTaskJson turns what is left into
     * removeAssigneeDetails.
     */
    private List<DropDown> removedAssignee = null;

    /**
     * Associations removed during this edit; deleteAssociate creates the list on first use.
     * getAssociateObject drops every entry whose id is still shown on the form, so an association
     * that was removed and then added again is not also sent as removed.
     */
    private List<DropDown> removedAssociates = null;

    private List<DropDown> addedList = null;

    /**
     * Dependency tags currently selected. Filled from the loaded task's dependees, shared with the
     * tag views and the Tags picker, and replaced with a new empty list when the project
     * association is removed.
     */
    private List<DropDown> addedDependentTasks = null;

    /**
     * holds the dependentTaskIds.
     */
    private List<String> dependentTaskIds = null;

    /**
     * Dependency tags the user removed, keyed by task id. createTaskJson sends them as
     * removedDependees for project tasks, and onRemoveTag uses the keys to drop ids from
     * dependentTaskIds.
     */
    private Map<String, DropDown> removedDependentTasks = null;


    /**
     * Set when the dependency picker returns a selection through onTagSelect; sent as
     * isDependencyAdded, and only for project tasks, in the update request.
     */
    private boolean isDependencyAdded = false;
    /**
     * Set when a dependency tag is removed through onRemoveTag; sent beside isDependencyAdded in
     * the update request for project tasks.
     */
    private boolean isDependencyRemoved = false;

    /**
     * Holds the taskposition.
     */
    private int indexPosition = 0;

    /* Variables used to hold start date and time to assign the values. */
    private TextView tvStartDate = null, tvStartTime = null;
    /* Variables used to hold end date and time to assign the values. */
    private TextView tvEndDate = null, tvEndTime = null;
    /* EditText which hold estimated duration. */
    private EditText etEstimatedDuration = null;
    /**
     * Holiday dates from the getAllHolidays reply, each held as a Calendar. It stays null until
     * that reply arrives; isWorkingDay and addHolidays treat null as having no holidays, so the
     * shift arithmetic still runs before the reply.
     */
    private List<Calendar> holidaysList = null;
    /* Object which hold the task data. */
    private JSONObject taskJson = null;
    /**
     * Latest end among the dependencies, as parsed by getTaskStartDate; setStartDateTimeOrDuration
     * quotes it in the alert shown when the user picks an end earlier than the start of a
     * dependent task.
     */
    private Date taskEndDate = null;
    /**
     * Time zone built from the user's time zone code in initActivityCreate;
     * calculateDurationBetweenTwoDatesWithWorkShift passes it to addHolidays, which creates its
     * Calendar in this zone.
     */
    private TimeZone userTimeZone = null;

    /** The Application analytics screen Name. */
    private String analyticsScreenName;

    /**
     * Log tag equal to the runtime class's simple name.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * True when the loaded task already repeats ("isRecurring" is "Y"); updateTask then shows the
     * recurring scope popup instead of sending the update straight away.
     */
    private boolean isEditRecurring;

    /**
     * Holds the indexTaskData.
     */
    private JSONArray indexTaskData;

    /**
     * Container holding the repeat switch, the recurrence summary and the modify link; the switch
     * handlers show or hide its link container.
     */
    private ViewGroup repeatTask;

    /**
     * Recurrence settings returned by the repeat popup. Turning the switch off replaces it with an
     * empty object (new form) or with only isRecurring "N" (existing task). createTask and
     * updateTask copy every key of it into the request as strings; an empty object means the
     * stored recurrence is used, or "N" is sent.
     */
    private JSONObject recurringTaskData;

    /**
     * Milestone passed in as "id_name"; "42_Design" gives record id 42 and the name "Design",
     * which setDefaultData adds as a second association.
     */
    private String mileStoneData;

    /**
     * Record id of the associated project; handed to the dependency picker in its bundle under
     * "projectId".
     */
    private String projectId;

    /*
    The page the call came from; used when setting the analytics screen name.
     */
    private String isFrom;

    private String taskData;
    /**
     * Read from the "isFromQucikAction" argument; for every action except Add it appends ": Menu"
     * to the analytics screen name.
     */
    private boolean isFromAppQuickAction;
    TaskConstants taskConstants;

    /**
     * Entry point that must run before any other method here: creates the helpers and collections
     * the other methods share, reads the launch bundle, names the analytics screen and builds the
     * three date formats, and only then initialises the base class with the same bundle.
     */
    @Override
    public void initActivityCreate(Context context, FragmentManager fragmentManager, Bundle args) {
        this.context = context;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        commonUtil = new AppCommonUtil(context);
        // The task helper is installed as the render helper before super.initActivityCreate runs
        // at the end of this method.
        renderHelper = new TaskHelper(context);
        taskConstants = TaskConstants.getTaskConstantsInstance();
        indexTaskData = new JSONArray();
        addedList = new ArrayList<>();
        addedDependentTasks = new ArrayList<>();
        // removedList is inherited; it gathers removed labels, which createTaskJson turns into
        // removeLabels on edit.
        removedList = new HashMap<>();
        removedDependentTasks = new HashMap<>();

        dependentTaskIds = new ArrayList<>();
        setRenderHelper(renderHelper);
        recurringTaskData = new JSONObject();
        tasksJsonObject = new JSONObject();
        if (context != null) {
            // Resources and the package name feed the getIdentifier lookups that pick association
            // icons; without a context they stay null and "", and the icon lookups then fall back
            // to 0.
            activityResources = context.getResources() != null ? context.getResources() : null;
            packageName = context.getPackageName();
        }

        /**
         * Read the arguments passed to the page.
         */
        if (args != null) {
            objectId = args.getLong("objectId", 0L);
            objectRefId = args.getLong("objectRefId", 0L);
            objectRefName = args.getString("objectRefName", null);
            associationType = args.getString("associationType", null);
            activityAction = args.getString("actionType", null);
            isFrom = args.getString("isFrom", null);
            taskData = args.getString("activityObject", null);
            isFromAppQuickAction = args.getBoolean("isFromQucikAction", false);
            mileStoneData = args.getString("mileStone", null);
            // The caller's objectId has already been read into the field; the bundle's objectId is
            // then overwritten with the task activity id, so the field keeps the caller's object
            // while the bundle passed to the base class below carries the task id.
            args.putLong("objectId", AppConstants.ACTIVITY_TASK);
        }

        String analyticsEditOrCreate;
        if ("Edit".equals(activityAction)) {
            // Edit mode reads indexPosition from getArguments() rather than from args; it is the
            // task's position in the caller's list and is passed back in updateIndexObject after a
            // successful update.
            indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
            analyticsEditOrCreate = "Edit Task";
        } else {
            analyticsEditOrCreate = "Create Task";
        }


        // Screen name from the caller: the home page string for home, else the app mapped to the
        // caller's objectId. An empty mapping leaves it null, and analytics are then skipped
        // unless the Add or AddTask branch below sets a name.
        if ("home".equals(isFrom)) {
            analyticsScreenName = getResources().getString(R.string.homepage);
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
        }

        // For Add, an objectId with no app mapping falls back to a label picked from
        // associationType; "Notes" gives the note string and an unlisted type is used as written.
        // ": Menu" is then appended to whichever name was chosen.
        if ("Add".equals(activityAction)) {
            String template = commonUtil.getObjectToApp(String.valueOf(objectId));
            String objectToAppName = "";
            if ("".equals(template)) {
                if ("Emails".equalsIgnoreCase(associationType)) {
                    objectToAppName = getResources().getString(R.string.email_label_string);
                } else if ("Follow Ups".equalsIgnoreCase(associationType)) {
                    objectToAppName = getResources().getString(R.string.followUp);
                } else if ("Tasks".equalsIgnoreCase(associationType)) {
                    objectToAppName = getResources().getString(R.string.task);
                } else if ("Call logs".equalsIgnoreCase(associationType)) {
                    objectToAppName = getResources().getString(R.string.calllog);
                } else if ("Notes".equalsIgnoreCase(associationType)) {
                    objectToAppName = getResources().getString(R.string.note);
                } else if ("Documents".equalsIgnoreCase(associationType)) {
                    objectToAppName = getResources().getString(R.string.document);
                } else {
                    objectToAppName = associationType;
                }
            } else {
                objectToAppName = template;
            }
            analyticsScreenName = objectToAppName + ": Menu";
        } else if ("AddTask".equals(activityAction)) {
            analyticsScreenName = "Timesheets";
        }
        // The final name joins source, optional ": Menu", the task label and "Create Task" or
        // "Edit Task"; an AddTask caller produces "Timesheets: " followed by the task label and ":
        // Create Task". It is logged and also stored in args under analytics_screenName. Advanced
        // search never reaches this step.
        if (analyticsScreenName != null && !"AdvancedSearch".equals(activityAction)) {
            if (isFromAppQuickAction && !"Add".equals(activityAction)) {
                analyticsScreenName = analyticsScreenName + ": Menu";
            }
            analyticsScreenName = analyticsScreenName + ": " + getResources().getString(R.string.task_string) + ": " + analyticsEditOrCreate;
            AppAnalyticsUtil.setAnalytics(analyticsScreenName);
            if (args != null) {
                args.putString("analytics_screenName", analyticsScreenName);
            }
        }

        UserData userData = defaultConstants.getUserData();
        if(userData != null){
            // dateFormat appends "h:m a" straight onto the user's date pattern with no space,
            // because the date and time texts are joined without a space before parsing; with
            // "MM/dd/yyyy" the pattern reads a date text followed directly by "02:30 PM", the
            // four-digit year stopping where the hour begins.
            dateFormat = userData.getDateFormat() + "h:m a";
            userDateFormat = userData.getDateFormat();
        }
        // Unlike the block above, this reads user data without a null check, so user data must
        // already be loaded when the form starts.
        String timeZoneCode = defaultConstants.getUserData().getTimeZoneCode();
        // displayedFormat parses a date field and time field joined together, displayDateFormat
        // writes dates in the user's pattern, and displayTimeFormat writes times as "hh:mm a".
        displayedFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        displayDateFormat = new SimpleDateFormat(userDateFormat, Locale.ENGLISH);
        displayTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        userTimeZone = TimeZone.getTimeZone(timeZoneCode);
        // The base class is initialised last, after the bundle's objectId has been replaced and
        // the analytics name stored in it.
        super.initActivityCreate(context, fragmentManager, args);
    }

    /**
     * Fills the form from an existing task for edit, duplicate or convert. Returns null without
     * building anything when there is no index object; otherwise the base class builds the page
     * and this seeds recurrence, reminders, selects, dependencies, assignees, dates, durations and
     * associations from the stored JSON, applies view-only rights and dependency rules, and
     * attaches the field handlers.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() throws JSONException {
        JSONObject taskDetailData = getIndexObject();
        if (taskDetailData == null) {
            return null;
        } else {
            // Kept in the field because the repeat popup handlers, createTaskJson and updateTask
            // read it later.
            this.taskDetailData = taskDetailData;
        }
        pageContainer = super.setDuplicateOrConvertData();
        if (pageContainer != null) {
            // Views are found by "<attribute>~container" tags set by the generated layout; any of
            // them may be absent from a given layout, so uses below test for null first.
            ViewGroup objectNameContainer = (ViewGroup) pageContainer.findViewWithTag("showName~container");
            ViewGroup employeeNameContainer = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");
            ViewGroup objectName = (ViewGroup) pageContainer.findViewWithTag("objectName~container");
            ViewGroup assignedToList = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
            ViewGroup associatedWithList = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
            ViewGroup startDateContainer = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            ViewGroup endDateContainer = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            ViewGroup actualDurationContainer = (ViewGroup) pageContainer.findViewWithTag("actualDuration~container");
            ViewGroup durationContainer = (ViewGroup) pageContainer.findViewWithTag("duration~container");
            ViewGroup statusContainer = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
            ViewGroup priorityContainer = (ViewGroup) pageContainer.findViewWithTag("priorityName~container");
            ViewGroup categoryContainer = (ViewGroup) pageContainer.findViewWithTag("categoryName~container");
            ViewGroup remindMeContainer = (ViewGroup) pageContainer.findViewWithTag("reminders~container");
            ViewGroup dueDateContainer = (ViewGroup) pageContainer.findViewWithTag("dueDate~container");
            dependency = (ViewGroup) pageContainer.findViewWithTag("dependency~container");
            activityId = taskDetailData.optLong("activityId");
            repeatTask = (ViewGroup) pageContainer.findViewWithTag("isRecurring~container");
            if (repeatTask != null) {
                TextView txtModify = (TextView) repeatTask.findViewById(R.id.txt_modify);
                TextView recurringType = (TextView) repeatTask.findViewById(R.id.recurringType);
                repeat = (Switch) pageContainer.findViewWithTag("isRecurring");
                LinearLayout linkContainer = (LinearLayout) repeatTask.findViewById(R.id.ll_link_container);
                // A task that already repeats shows its link container and recurrence summary and
                // sets isEditRecurring, which later sends the update through the recurring scope
                // popup.
                if (taskDetailData.optString("isRecurring").equals("Y")) {
                    isEditRecurring = true;
                    linkContainer.setVisibility(View.VISIBLE);
                    recurringType.setText(taskDetailData.optString("recurringType"));
                }
                if (txtModify != null) {
                    txtModify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The modify link reopens the popup in "existing" mode with the loaded
                            // task and the current recurrence data; whatever it returns replaces
                            // recurringTaskData.
                            recurringTaskData = commonUtil.getTaskRepeatPopUp("existing", getContext(), repeat, repeatTask, fragmentManager, TaskCreate.this.taskDetailData, getResources(), recurringTaskData);
                        }
                    });
                }
                if (repeat != null) {
                    repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Switching repeat on opens the popup in "new" mode and its return
                            // value becomes recurringTaskData.
                            if (isChecked) {
                                recurringTaskData = commonUtil.getTaskRepeatPopUp("new", getContext(), repeat, repeatTask, fragmentManager, TaskCreate.this.taskDetailData, getResources(), recurringTaskData);
                            } else {
                                if (repeatTask != null) {
                                    linkContainer.setVisibility(View.GONE);
                                }
                                // Unchecking replaces the recurrence data with a non-recurring
                                // marker, so the save sends isRecurring "N".
                                recurringTaskData = new JSONObject();
                                try {
                                    recurringTaskData.put("isRecurring", "N");
                                } catch (JSONException e) {
                                    Log.d(TAG, "onCheckedChanged: " + e.getMessage());
                                }
                            }
                        }
                    });
                }
                // A task that does not repeat but still carries a recurringType has the switch and
                // modify link disabled, so recurrence cannot be changed from this form.
                if (!(taskDetailData.optString("isRecurring").equals("Y")) && (taskDetailData.has("recurringType"))) {
                    if (repeat != null)
                        repeat.setEnabled(false);
                    if (txtModify != null)
                        txtModify.setEnabled(false);
                }
            }
            // Object name, show name and employee name containers are hidden on this form.
            if (objectName != null) {
                objectName.setVisibility(View.GONE);
            }
            if (objectNameContainer != null) {
                objectNameContainer.setVisibility(View.GONE);
            }
            if (employeeNameContainer != null) {
                employeeNameContainer.setVisibility(View.GONE);
            }
            // The dependency section starts hidden; the association loop further down shows it
            // again when it finds an associated object with id "88".
            if (dependency != null) {
                dependency.setVisibility(View.GONE);
                llDependencyContainer = (LinearLayout) dependency.findViewById(R.id.ll_value_container);
                llDependencyContainer.setVisibility(View.GONE);
            }
            if (assignedToList != null) {
                llAttendeesContainer = (LinearLayout) assignedToList.findViewById(R.id.ll_value_container);
            }
            // Estimated duration is edited in hours, so its unit label is set to the hours string.
            if (durationContainer != null) {
                TextView tvCurrency = (TextView) durationContainer.findViewById(R.id.tv_currency);
                etEstimatedDuration = (EditText) durationContainer.findViewById(R.id.et_value);
                if (tvCurrency != null) {
                    tvCurrency.setText(context.getResources().getString(R.string.hours_string));
                }
            }

            if (associatedWithList != null) {
                llAssociateContainer = (LinearLayout) associatedWithList.findViewById(R.id.ll_value_container);
            }
            if (remindMeContainer != null) {
                JSONArray reminders = null;
                // Each stored reminder is rendered as a row; each tap on the add control
                // afterwards asks renderReminderView for a row with no preset reminder.
                if (taskDetailData.has("reminders")) {
                    reminders = taskDetailData.getJSONArray("reminders");
                }
                llRemindMeContainer = (LinearLayout) remindMeContainer.findViewById(R.id.ll_container);

                if (reminders != null)
                    for (int i = 0; i < reminders.length(); i++) {
                        JSONObject reminder = reminders.getJSONObject(i);
                        commonUtil.renderReminderView(llRemindMeContainer, reminder);
                    }

                LinearLayout addMore = (LinearLayout) remindMeContainer.findViewById(R.id.ll_value_container);
                addMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            commonUtil.renderReminderView(llRemindMeContainer, null);
                        } catch (JSONException jsonExe) {
                            Log.d(TAG, "onClick: " + jsonExe.getMessage());
                        }
                    }
                });
            }
            // Status, priority and category first ask getUpdatedSetting with the stored id, name
            // and list; a non-null result is selected instead of the stored id, and null falls
            // back to the stored id.
            if (statusContainer != null) {
                String taskStatus = taskDetailData.optString("statusId");
                String statusValue = taskDetailData.optString("statusName");
                String editStatus = commonUtil.getUpdatedSetting(taskStatus, statusValue, defaultConstants.getStatusList());
                if (editStatus != null) {
                    DataPopulation.populateSelectField(statusContainer, defaultConstants.getStatusList(), editStatus, false);
                } else {
                    DataPopulation.populateSelectField(statusContainer, defaultConstants.getStatusList(), taskStatus, false);
                }
            }
            if (priorityContainer != null) {
                // priorityId falls back to priorityCode when the stored priorityId is empty.
                String priorityId = taskDetailData.optString("priorityId");
                if (!priorityId.equals("")) {
                    priorityId = taskDetailData.optString("priorityId");
                } else {
                    priorityId = taskDetailData.optString("priorityCode");
                }
                String priorityValue = taskDetailData.optString("priorityName");
                String editPriority = commonUtil.getUpdatedSetting(priorityId, priorityValue, defaultConstants.getPriorityList());
                if (editPriority != null) {
                    DataPopulation.populateSelectField(priorityContainer, defaultConstants.getPriorityList(), editPriority, false);
                } else {
                    DataPopulation.populateSelectField(priorityContainer, defaultConstants.getPriorityList(), priorityId, false);
                }

            }
            if (categoryContainer != null) {
                String categoryId = taskDetailData.optString("categoryId");
                String categoryValue = taskDetailData.optString("categoryName");
                String categoryEdit = commonUtil.getUpdatedSetting(categoryId, categoryValue, defaultConstants.getCategoryList());
                if (categoryEdit != null) {
                    DataPopulation.populateSelectField(categoryContainer, defaultConstants.getCategoryList(), categoryEdit, true);
                } else {
                    DataPopulation.populateSelectField(categoryContainer, defaultConstants.getCategoryList(), categoryId, true);
                }
            }
            if (llDependencyContainer != null) {

                JSONArray dependees = null;
                if (taskDetailData.has("dependees")) {
                    dependees = taskDetailData.getJSONArray("dependees");
                }
                // With dependees present, the section is shown and emptied except for its last
                // child, which stays at the end; each new tag is inserted before it, and loops
                // over such containers stop one short of the last child for the same reason.
                if (dependees != null && dependees.length() > 0) {
                    if (dependency != null) {
                        dependency.setVisibility(View.VISIBLE);
                        llDependencyContainer.setVisibility(View.VISIBLE);
                        llDependencyContainer.removeViews(0, llDependencyContainer.getChildCount() - 1);
                    }
                    dependentTaskIds = new ArrayList<>();

                    for (int i = 0; i < dependees.length(); i++) {
                        JSONObject dependent = dependees.getJSONObject(i);
                        // Only dependees at level 0 or 1 become tags and entries of
                        // dependentTaskIds; a missing level counts as 0, and a missing taskId is
                        // stored as "".
                        int level = 0;
                        String dependentTaskId = "";
                        if (dependent.has("level")) {
                            level = dependent.getInt("level");
                        }
                        if (level <= 1) {
                            if (dependent.has("taskId")) {
                                dependentTaskId = dependent.getString("taskId");
                            }
                            dependentTaskIds.add(dependentTaskId);
                            DropDown dependentTasks = new DropDown();
                            if (dependent.has("taskName")) {
                                dependentTasks.setName(dependent.getString("taskName").trim());
                            } else {
                                dependentTasks.setName("");
                            }
                            dependentTasks.setId(dependentTaskId);
                            dependentTasks.setChecked(true);
                            addedDependentTasks.add(dependentTasks);

                            if (llDependencyContainer != null) {
                                // getTagsView receives the shared added and removed collections,
                                // this form as callback and the "DependencyTasks" type that
                                // onRemoveTag checks when a tag is removed.
                                View tagView = commonUtil.getTagsView(llDependencyContainer, dependentTasks, removedDependentTasks, addedDependentTasks, this, "DependencyTasks");
                                llDependencyContainer.addView(tagView, llDependencyContainer.getChildCount() - 1);
                            }
                        }
                    }
                }

            }
            if (llAttendeesContainer != null) {
                JSONArray assigneeDetails = null;
                if (taskDetailData.has("assigneeDetails")) {
                    assigneeDetails = taskDetailData.getJSONArray("assigneeDetails");
                }
                if (assigneeDetails != null) {
                    // Each stored assignee becomes a DropDown with the record id as id and the
                    // object id as dependent id. Its icon is the drawable named after the app
                    // mapped to that object id, lowercased and passed through replaceOneCharacter
                    // to turn " " into "_"; with no mapped app or no resources the icon id is 0.
                    for (int i = 0; i < assigneeDetails.length(); i++) {
                        JSONObject assigneeDetail = assigneeDetails.getJSONObject(i);
                        DropDown assignees = new DropDown();
                        assignees.setName(assigneeDetail.optString("objectRefName").trim());
                        assignees.setId(assigneeDetail.optString("objectRefId"));
                        String assigneeObjectId = assigneeDetail.optString("objectId");
                        assignees.setDependentId(assigneeObjectId);
                        assignees.setChecked(true);
                        assignees.setFrom("Attendees");
                        String assigneeAppName = "";
                        int attendeesObjectId;
                        if (commonUtil.objectIdToAppNameMap.get(assigneeObjectId) != null) {
                            assigneeAppName = commonUtil.objectIdToAppNameMap.get(assigneeObjectId);
                        }
                        String selectedAttendeesIconName = commonUtil.replaceOneCharacter(assigneeAppName.toLowerCase(Locale.getDefault()), " ", "_");
                        if (!"".equals(selectedAttendeesIconName) && activityResources != null) {
                            attendeesObjectId = activityResources.getIdentifier(selectedAttendeesIconName, "drawable", getActivity().getPackageName());
                        } else {
                            attendeesObjectId = 0;
                        }
                        commonUtil.updateAttendeesAndAssociations(context, assignees, llAttendeesContainer, attendeesObjectId, true, this, "Assignee", null, false, false);
                    }
                }
            }
            // When the label's Attribute gives view-only rights and at least one assignee tag
            // exists besides the trailing child, the assignee tags are made view-only. The label
            // must carry an Attribute tag.
            if (assignedToList != null) {
                TextView label = (TextView) assignedToList.findViewById(R.id.tv_label);
                Attribute attArray = (Attribute) label.getTag(R.string.attribute_tag);
                String editPermission = commonUtil.editFieldPrivilege(attArray.getSelectedEditPrivilege(), attArray.getSelectedViewPrivilege());
                if ((llAttendeesContainer.getChildCount() - 1) > 0) {
                    if ("viewOnly".equals(editPermission)) {
                        commonUtil.setViewOnlyTags(llAttendeesContainer);
                    }
                }
            }
            // Same rule for reminders: with view-only rights the add control is disabled, and each
            // row's time field and period spinner are disabled and its delete icon hidden.
            if (remindMeContainer != null) {
                llRemindMeContainer = (LinearLayout) remindMeContainer.findViewById(R.id.ll_container);
                LinearLayout addOrDelete = (LinearLayout) remindMeContainer.findViewById(R.id.ll_value_container);
                TextView label = (TextView) remindMeContainer.findViewById(R.id.tv_label);
                Attribute attArray = (Attribute) label.getTag(R.string.attribute_tag);
                String editPermission = commonUtil.editFieldPrivilege(attArray.getSelectedEditPrivilege(), attArray.getSelectedViewPrivilege());
                if ((llRemindMeContainer.getChildCount() - 1) > 0) {
                    if ("viewOnly".equals(editPermission)) {
                        addOrDelete.setEnabled(false);
                        for (int remindMe = 0; remindMe < llRemindMeContainer.getChildCount(); remindMe++) {
                            View view = llRemindMeContainer.getChildAt(remindMe);
                            if (view != null) {
                                EditText etTime = (EditText) view.findViewById(R.id.et_time);
                                Spinner spTimePeriod = (Spinner) view.findViewById(R.id.sp_timePeriod);
                                ImageView ivAddorDelete = (ImageView) view.findViewById(R.id.iv_addorDelete);
                                if (etTime != null) {
                                    etTime.setEnabled(false);
                                }
                                if (spTimePeriod != null) {
                                    spTimePeriod.setEnabled(false);
                                }
                                if (ivAddorDelete != null) {
                                    ivAddorDelete.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
            /**
             * This Code is to get the date and time for duplicate or convert
             * page .
             */

            String startDate = null, endDate = null;
            if (taskDetailData.has("startDate")) {
                startDate = taskDetailData.optString("startDate");
            }
            if (taskDetailData.has("endDate")) {
                endDate = taskDetailData.optString("endDate");
            }
            if (startDateContainer != null) {
                tvStartDate = startDateContainer.findViewById(R.id.tv_date);
                tvStartTime = startDateContainer.findViewById(R.id.tv_time);
                // A stored date is split on spaces into date, time and meridian, so "2:30 pm"
                // after the date shows as "2:30 PM"; the value needs exactly those three parts.
                // Without a stored value the default start date and time are filled in.
                if (startDate != null && !"".equals(startDate)) {
                    String dateTimeList[] = startDate.split(" ");

                    tvStartDate.setText(dateTimeList[0]);
                    tvStartTime.setText((dateTimeList[1] + " " + dateTimeList[2]).toUpperCase(Locale.getDefault()));
                } else {
                    commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, null, null);
                }
            }

            // The view-only check finds the same start fields again and disables both when the
            // label's rights are view-only.
            if (startDateContainer != null) {
                TextView label = (TextView) startDateContainer.findViewById(R.id.tv_label);
                tvStartDate = startDateContainer.findViewById(R.id.tv_date);
                tvStartTime = startDateContainer.findViewById(R.id.tv_time);
                Attribute attArray = (Attribute) label.getTag(R.string.attribute_tag);
                String editPermission = commonUtil.editFieldPrivilege(attArray.getSelectedEditPrivilege(), attArray.getSelectedViewPrivilege());
                if ("viewOnly".equals(editPermission)) {
                    tvStartDate.setEnabled(false);
                    tvStartTime.setEnabled(false);
                }
            }

            if (endDateContainer != null) {
                tvEndDate = endDateContainer.findViewById(R.id.tv_date);
                tvEndTime = endDateContainer.findViewById(R.id.tv_time);

                // The end date is split the same way as the start; without a stored end only the
                // end fields get defaults.
                if (endDate != null && !"".equals(endDate)) {
                    String dateTimeList[] = endDate.split(" ");
                    tvEndDate.setText(dateTimeList[0]);
                    tvEndTime.setText((dateTimeList[1] + " " + dateTimeList[2]).toUpperCase(Locale.getDefault()));
                } else {
                    commonUtil.setDefaultDateTime(null, null, tvEndDate, tvEndTime);
                }
            }

            if (dueDateContainer != null) {
                TextView tvDuedate = dueDateContainer.findViewById(R.id.tv_value);
                // When the task has no dueDate of its own, the due date field copies the end date
                // field's text.
                if (!taskDetailData.has("dueDate") && tvEndDate != null) {
                    tvDuedate.setText(tvEndDate.getText().toString());
                }
            }

            // View-only rights disable the end date and time fields as they do the start.
            if (endDateContainer != null) {
                TextView label = (TextView) endDateContainer.findViewById(R.id.tv_label);
                tvEndDate = endDateContainer.findViewById(R.id.tv_date);
                tvEndTime = endDateContainer.findViewById(R.id.tv_time);
                Attribute attArray = (Attribute) label.getTag(R.string.attribute_tag);
                String editPermission = commonUtil.editFieldPrivilege(attArray.getSelectedEditPrivilege(), attArray.getSelectedViewPrivilege());
                if ("viewOnly".equals(editPermission)) {
                    tvEndDate.setEnabled(false);
                    tvEndTime.setEnabled(false);
                }
            }
            // The stored duration is in minutes and is shown in hours with two decimals: "90"
            // shows "1.50", and an empty value or 0 shows "0".
            if (etEstimatedDuration != null) {
                etEstimatedDuration.setHint("0");
                String estimateDuration = "";
                if (taskDetailData.has("duration")) {
                    estimateDuration = taskDetailData.getString("duration");
                }
                estimateDuration = "".equals(estimateDuration.trim()) ? "0" : estimateDuration;
                double estimatedTime = Double.parseDouble(estimateDuration) / 60;
                if (estimatedTime == 0) {
                    etEstimatedDuration.setText("0");
                } else {
                    etEstimatedDuration.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(BigDecimal.valueOf(estimatedTime).toPlainString())));
                }
                // On any focus change, a duration that rounds to 0 is replaced through
                // setEndDateByStartDateAndDuration, which writes "0.50"; non-numeric text just
                // lands in the catch. On losing focus in a project task with an employee assignee,
                // an empty duration is recomputed from the dates and any other duration moves the
                // end date.
                etEstimatedDuration.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        String duration = etEstimatedDuration.getText().toString().trim();
                        try {
                            // Math.round decides what counts as zero: "0.4" rounds to 0 and is
                            // replaced, while "0.5" rounds to 1 and is kept.
                            if (Math.round(Double.parseDouble(duration)) == 0) {
                                try {
                                    setEndDateByStartDateAndDuration();
                                } catch (ParseException e) {
                                    Log.d(TAG, "setDuplicateOrConvertData :: etEstimatedDuration :: onFocusChange :: " + e.getLocalizedMessage());
                                }
                            }
                        } catch (Exception exe) {
                            Log.d(TAG, "setDuplicateOrConvertData :: etEstimatedDuration :: onFocusChange :: " + exe.getLocalizedMessage());
                        }
                        if (!hasFocus && isProjectAssociated) {
                            if (checkEmployeeAssignee()) {
                                onDurationChanged = true;
                                try {
                                    if ("".equals(duration)) {
                                        setDurationWithStartAndEndDate();
                                    } else {
                                        setEndDateByStartDateAndDuration();
                                    }
                                } catch (ParseException e) {
                                    Log.d(TAG, "etEstimatedDuration setOnFocusChangeListener" + e.getLocalizedMessage());
                                }
                            }
                        }
                    }
                });
            }
            // Actual duration is read-only and adds up numberOfHours over all work logs, then
            // splits the total by 60: entries 90 and 45 total 135 and show "2 hour(s) 15
            // minute(s)". No work logs show "0 hour(s) 0 minute(s)".
            if (actualDurationContainer != null) {
                EditText etActualDuration = (EditText) actualDurationContainer.findViewById(R.id.et_value);
                TextView tvCurrency = (TextView) actualDurationContainer.findViewById(R.id.tv_currency);
                if (tvCurrency != null) {
                    tvCurrency.setText(context.getResources().getString(R.string.hours_string));
                }
                if (etActualDuration != null) {
                    etActualDuration.setEnabled(false);
                    JSONArray actualDurationList = null;
                    if (taskDetailData.has("workLogs")) {
                        actualDurationList = taskDetailData.getJSONArray("workLogs");
                    }
                    double timeDiff = 0;
                    if (actualDurationList != null && actualDurationList.length() != 0) {
                        for (int actualList = 0; actualList < actualDurationList.length(); actualList++) {
                            JSONObject actualDurationObj = actualDurationList.getJSONObject(actualList);
                            double temppTimeDiff = 0;
                            if (actualDurationObj.has("numberOfHours")) {
                                temppTimeDiff = actualDurationObj.getDouble("numberOfHours");
                            }
                            timeDiff = timeDiff + temppTimeDiff;
                        }
                    }
                    int hours = (int) (timeDiff / 60);
                    int minutes = (int) (timeDiff % 60);
                    etActualDuration.setText((hours + " hour(s) " + minutes + " minute(s)"));

                }
            }
            // Each stored association becomes a DropDown carrying its object id, type name and
            // full JSON (the JSON later supplies lineNumber), and is rendered with an icon picked
            // below.
            if (llAssociateContainer != null) {
                JSONArray associatedObjects = null;
                if (taskDetailData.has("associatedObjects")) {
                    associatedObjects = taskDetailData.getJSONArray("associatedObjects");
                }
                if (associatedObjects != null) {
                    for (int i = 0; i < associatedObjects.length(); i++) {
                        JSONObject associatedObject = associatedObjects.getJSONObject(i);
                        DropDown associatedWith = new DropDown();
                        associatedWith.setId(associatedObject.optString("objectRefId"));
                        associatedWith.setName(associatedObject.optString("objectRefName").trim());
                        associatedWith.setChecked(true);
                        String assoicatedObjId = associatedObject.optString("objectId");
                        String associatedWithType = associatedObject.optString("objectName");
                        associatedWith.setType(associatedWithType);
                        associatedWith.setDependentId(assoicatedObjId);
                        associatedWith.setJsonObject(associatedObject);
                        associatedWith.setFrom("Associated With");
                        String selectedAssociationIconName = "";
                        // Icon choice: object id "6" picks task, calendar or call_logs by the
                        // object name, "177" with name email picks emails, "172" picks shipments,
                        // and any other id uses the mapped app name normalised for drawables and
                        // passed through getExtendedAppAssociation.
                        if ("6".equals(assoicatedObjId)) {
                            if ("Task".equals(associatedWithType)) {
                                selectedAssociationIconName = "task";
                            } else if ("Appointment".equals(associatedWithType)) {
                                selectedAssociationIconName = "calendar";
                            } else if ("Call Log".equals(associatedWithType)) {
                                selectedAssociationIconName = "call_logs";
                            }
                        } else if ("177".equals(assoicatedObjId) && "email".equals(associatedWithType)) {
                            selectedAssociationIconName = "emails";
                        } else if ("172".equals(assoicatedObjId)) {
                            selectedAssociationIconName = "shipments";
                        } else {
                            // Object id "88" stores the project id, shows the dependency section,
                            // turns on project mode and requests holidays once; "149" marks a
                            // milestone association, which makes deleteAssociate refuse to remove
                            // the "88" association later.
                            if ("88".equals(assoicatedObjId)) {
                                projectId = associatedWith.getId();
                                if (dependency != null) {
                                    dependency.setVisibility(View.VISIBLE);
                                    llDependencyContainer.setVisibility(View.VISIBLE);
                                }
                                isProjectAssociated = true;
                                if (holidaysList == null) {
                                    getAllHolidays();
                                }
                            } else if ("149".equals(assoicatedObjId)) {
                                isMileStoneAssociated = true;
                            }
                            String appName = "";
                            if (commonUtil.objectIdToAppNameMap.get(assoicatedObjId) != null) {
                                appName = commonUtil.objectIdToAppNameMap.get(assoicatedObjId);
                            }
                            // A few app names are rewritten to their underscored drawable names,
                            // "workorders" becoming "work_orders"; other names are lowercased with
                            // a space replaced by "_".
                            if ("workorders".equals(appName)) {
                                appName = "work_orders";
                            } else if ("inventorymanagement".equals(appName)) {
                                appName = "inventory_management";
                            } else if ("expensereports".equals(appName)) {
                                appName = "expense_reports";
                            } else if ("salesreturns".equals(appName)) {
                                appName = "sales_returns";
                            } else {
                                appName = commonUtil.replaceOneCharacter(appName.toLowerCase(Locale.getDefault()), " ", "_");
                            }
                            selectedAssociationIconName = getExtendedAppAssociation(Long.parseLong(assoicatedObjId), appName);
                        }
                        int associatedObjectId;
                        // A "case" icon is looked up as "cases"; any name with no drawable
                        // resolves to 0, as does a missing Resources object.
                        if ("case".equals(selectedAssociationIconName) && activityResources != null) {
                            associatedObjectId = activityResources.getIdentifier(selectedAssociationIconName.concat("s"), "drawable", packageName);
                        } else {
                            associatedObjectId = activityResources != null ? activityResources.getIdentifier(selectedAssociationIconName, "drawable", packageName) : 0;
                        }
                        commonUtil.updateAttendeesAndAssociations(context, associatedWith, llAssociateContainer, associatedObjectId, true, this, "TaskAssociation", null, false, false);
                    }
                }
            }
            if (associatedWithList != null) {
                TextView label = (TextView) associatedWithList.findViewById(R.id.tv_label);
                Attribute attArray = (Attribute) label.getTag(R.string.attribute_tag);
                String editPermission = commonUtil.editFieldPrivilege(attArray.getSelectedEditPrivilege(), attArray.getSelectedViewPrivilege());
                // View-only rights make the association tags view-only when at least one tag
                // exists besides the trailing child.
                if ((llAssociateContainer.getChildCount() - 1) > 0) {
                    if ("viewOnly".equals(editPermission)) {
                        commonUtil.setViewOnlyTags(llAssociateContainer);
                    }
                }
            }
            String projectStatus = taskDetailData.optString("statusName");
            // A project task whose status name is "Completed" has its start, end and duration
            // fields locked.
            if (isProjectAssociated && projectStatus.equals("Completed")) {
                if (startDateContainer != null) {
                    tvStartDate = startDateContainer.findViewById(R.id.tv_date);
                    tvStartTime = startDateContainer.findViewById(R.id.tv_time);
                    tvStartDate.setEnabled(false);
                    tvStartTime.setEnabled(false);
                }
                if (endDateContainer != null) {
                    tvEndDate = endDateContainer.findViewById(R.id.tv_date);
                    tvEndTime = endDateContainer.findViewById(R.id.tv_time);
                    tvEndDate.setEnabled(false);
                    tvEndTime.setEnabled(false);
                }
                if (etEstimatedDuration != null) {
                    etEstimatedDuration.setEnabled(false);
                }
            }
            callAppObjectId("Associated With");
            callAppObjectId("Attendees");
            // DependencyUtil evaluates the layout's visibility, mandatory, value and section rules
            // against this page; when objectId is set the loaded task data is given to it first.
            if (layoutGeneration != null) {
                final DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer, layoutGeneration.attributeIdToTagName,
                        layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId,
                        false, actionType);
                if (objectId != 0) {
                    dependencyUtil.setObjectDetail(objectId, taskDetailData, actionType);
                }
                dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
                dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
                dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
                dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
            }
            // Attaches the date, time, duration, dependency and association handlers to the filled
            // page.
            handleSearchSelectClickEvent(pageContainer, analyticsScreenName, false);
        }
        return pageContainer;
    }

    /**
     * This method will set the default data to the layout structure.
     */
    @Override
    public ViewGroup setDefaultData() {
        // Prepares the form for a new task, or for advanced search. After the base class builds
        // the page it fills defaults: enabled-only selects with the first status and priority, the
        // signed-in employee as assignee, default or passed-in start and end, and the caller plus
        // any milestone as associations. It also attaches the same field handlers as the edit
        // path.
        pageContainer = super.setDefaultData();
        if (pageContainer != null) {
            String employeeName = "";
            String employeeId = "";
            /* Holds the user data. */
            UserData userData = defaultConstants.getUserData();
            // Without user data the owner tag below gets empty id and name.
            if (userData != null) {
                employeeId = userData.getEmployeeId();
                employeeName = userData.getEmployeeName();
            }

            /* code for initialising containers */
            ViewGroup vgShowNameContainer = pageContainer.findViewWithTag("showName~container");
            ViewGroup vgEmplyeeNameContainer = pageContainer.findViewWithTag("emplyeeName~container");
            ViewGroup vgObjectNameContainer = pageContainer.findViewWithTag("objectName~container");

            ViewGroup vgStatusContainer = pageContainer.findViewWithTag("statusName~container");
            ViewGroup vgPriorityContainer = pageContainer.findViewWithTag("priorityName~container");
            ViewGroup vgCategoryContainer = pageContainer.findViewWithTag("categoryName~container");
            ViewGroup vgAttendeesContainer = pageContainer.findViewWithTag("assignedToList~container");
            ViewGroup vgAssociationsContainer = pageContainer.findViewWithTag("associatedWithList~container");
            ViewGroup vgEstimatedDurationContainer = pageContainer.findViewWithTag("duration~container");
            ViewGroup vgActualDurationContainer = pageContainer.findViewWithTag("actualDuration~container");

            ViewGroup vgStartDateContainer = pageContainer.findViewWithTag("startDate~container");
            ViewGroup vgEndDateContainer = pageContainer.findViewWithTag("endDate~container");
            dependency = pageContainer.findViewWithTag("dependency~container");
            ViewGroup vgRemindMe = pageContainer.findViewWithTag("reminders~container");
            repeatTask =  pageContainer.findViewWithTag("isRecurring~container");
            TextView modify = null;
            if (repeatTask != null)
                modify = (TextView) repeatTask.findViewById(R.id.txt_modify);
            ViewGroup vgDueDate = pageContainer.findViewWithTag("dueDate~container");
            repeat = (Switch)pageContainer.findViewWithTag("isRecurring");
            // The modify link reopens the repeat popup in "existing" mode with the current
            // recurrence data; here taskDetailData is whatever the field holds, which a new form
            // does not set.
            if (modify != null){
                modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recurringTaskData = commonUtil.getTaskRepeatPopUp("existing", getContext(), repeat, repeatTask, fragmentManager, taskDetailData, getResources(), recurringTaskData);
                    }
                });
            }
            if (repeat != null){
                repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Switching repeat on opens the popup in "new" mode. Switching it off
                        // hides the link container and clears recurringTaskData.
                        if (b){
                            recurringTaskData = commonUtil.getTaskRepeatPopUp("new", getContext(), repeat, repeatTask, fragmentManager, taskDetailData, getResources(), recurringTaskData);
                        }else{
                            recurringTaskData = new JSONObject();
                            if (repeatTask != null)
                                ((LinearLayout)repeatTask.findViewById(R.id.ll_link_container)).setVisibility(View.GONE);
                        }
                    }
                });
            }

            /* Code to handle/hide container. */
            if (vgEmplyeeNameContainer != null) {
                // The employee name container is hidden on the create form.
                vgEmplyeeNameContainer.setVisibility(View.GONE);
            }

            /* code for reminders */
            if(vgRemindMe != null)
            {
                // The reminder row container is looked up at tap time, and each tap renders a
                // fresh row with no preset reminder.
                LinearLayout reminderContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_value_container);
                reminderContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        llRemindMeContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_container);

                        try
                        {
                            commonUtil.renderReminderView(llRemindMeContainer,null);
                        }
                        catch (JSONException e)
                        {
                            Log.d(TAG, "onClick: " + e.getMessage());
                        }
                    }
                });
            }

            /* Hide the actual duration container. */
            if (vgActualDurationContainer != null) {
                // Actual duration is only filled from work logs on an existing task, so it is
                // hidden for a new one.
                vgActualDurationContainer.setVisibility(View.GONE);
            }

            // Status, priority and category lists are restricted to their enabled entries.
            if (vgStatusContainer != null){
                AppCommonUtil.updateSelectListValues(vgStatusContainer, defaultConstants.getStatusEnabled());
            }
            if (vgPriorityContainer != null ){
                AppCommonUtil.updateSelectListValues(vgPriorityContainer, defaultConstants.getPrioritiesEnabled());
            }
            if (vgCategoryContainer != null ) {
                AppCommonUtil.updateSelectListValues(vgCategoryContainer, defaultConstants.getCategoriesEnabled());

            }
            if (vgStartDateContainer != null ) {
                 /* code for initialising text views for date and time */
                tvStartDate = (TextView) vgStartDateContainer.findViewById(R.id.tv_date);
                tvStartTime = (TextView) vgStartDateContainer.findViewById(R.id.tv_time);
            }
            if (vgEndDateContainer != null ) {
                 /* code for initialising text views for date and time */
                tvEndDate = (TextView) vgEndDateContainer.findViewById(R.id.tv_date);
                tvEndTime = (TextView) vgEndDateContainer.findViewById(R.id.tv_time);
            }
            if (vgEstimatedDurationContainer != null){
                /* code for initialising container to calculate estimated time. */
                TextView tvCurrency = (TextView) vgEstimatedDurationContainer.findViewById(R.id.tv_currency);
                etEstimatedDuration = (EditText) vgEstimatedDurationContainer.findViewById(R.id.et_value);


                // A new task starts at 0 hours. Unlike the edit form's listener, this one reacts
                // only to focus loss and does not replace a zero duration; it recomputes only for
                // project tasks with an employee assignee.
                if (etEstimatedDuration != null) {
                    etEstimatedDuration.setHint("0");
                    etEstimatedDuration.setText("0");
                    etEstimatedDuration.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        public void onFocusChange(View arg0, boolean arg1) {
                            if (!arg1) {
                                if (isProjectAssociated  && checkEmployeeAssignee()) {
                                    onDurationChanged = true;
                                    try {
                                        if ("".equals(etEstimatedDuration.getText().toString().trim()))
                                            setDurationWithStartAndEndDate();
                                        else
                                            setEndDateByStartDateAndDuration();

                                    } catch (ParseException e) {
                                        Log.d(TAG, "etEstimatedDuration setOnFocusChangeListener" + e.getLocalizedMessage());
                                    }
                                }
                            }
                        }

                    });
                }
                if (tvCurrency != null){
                    tvCurrency.setText(context.getResources().getString(R.string.hours_string));
                }
            }

            if (vgStatusContainer != null && !"AdvancedSearch".equals(actionType)) {
                List<DropDown> statusEnabled = defaultConstants.getStatusEnabled();
                TextView vgStatusValueView = (TextView) vgStatusContainer.findViewById(R.id.tv_value);
                ImageView vgStatusRemove = (ImageView) vgStatusContainer.findViewById(R.id.iv_remove);
                // When the status field is still empty, the first enabled status is preselected
                // and its remove icon disabled, so the status cannot be cleared on a new task.
                if (statusEnabled != null && statusEnabled.size() > 0 && "".equals(vgStatusValueView.getText())) {
                    DropDown status = statusEnabled.get(0);
                    vgStatusValueView.setTag(status);
                    vgStatusValueView.setText(status.getName());
                    vgStatusRemove.setClickable(false);
                    vgStatusRemove.setEnabled(false);
                }
            }
            if (vgPriorityContainer != null && !"AdvancedSearch".equals(actionType)){
                commonUtil.setDefaultValueToSelectField(vgPriorityContainer, defaultConstants.getPrioritiesEnabled());
            }
            // Dependencies start hidden; setProjectAssociated shows them once a project
            // association is added.
            if(dependency != null)
            {
                dependency.setVisibility(View.GONE);
                llDependencyContainer = (LinearLayout)dependency.findViewById(R.id.ll_value_container);
                llDependencyContainer.setVisibility(View.GONE);
            }
            if (vgAttendeesContainer != null && !"AdvancedSearch".equals(actionType)){
                // The signed-in employee becomes the first assignee with dependent id "8" and type
                // Employee, the same dependent id checkEmployeeAssignee looks for, so date and
                // duration handling works without further assignees.
                llAttendeesContainer = (LinearLayout) vgAttendeesContainer.findViewById(R.id.ll_value_container);
                DropDown ownerDropDown = new DropDown();
                ownerDropDown.setId(employeeId);
                ownerDropDown.setDependentId("8");
                ownerDropDown.setType("Employee");
                ownerDropDown.setName(employeeName);
                ownerDropDown.setFrom("Attendees");
                commonUtil.updateAttendeesAndAssociations(context,ownerDropDown, llAttendeesContainer, R.drawable.employee, true, this,"Attendees",null, false, false);
                callAppObjectIdForDefaultData("Attendees", "8", employeeId);
            }

            Bundle arguments = getArguments();
            // A caller may pass both start and end in milliseconds; only when both keys are
            // present are they used, otherwise default date and time are set.
            if(arguments != null && arguments.containsKey("startTimeInMilliseconds") && arguments.containsKey("endTimeInMilliseconds"))
            {
                long startTimeInMills = arguments.getLong("startTimeInMilliseconds");
                long endTimeInMills = arguments.getLong("endTimeInMilliseconds");
                commonUtil.setStartAndEndTime(startTimeInMills, endTimeInMills, tvStartDate, tvStartTime, tvEndDate,
                        tvEndTime);
            }
            else
            {
                /* Method call to set the default date and time field of that object. */
                commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, tvEndDate,
                        tvEndTime);
            }
            if (vgAssociationsContainer != null) {
                 /*  Method call to set the associations. */
                setAssociatedObjects(vgAssociationsContainer, employeeName, objectRefName, objectId, objectRefId, "");
                // The milestone id is the part before "_" and its name the part after; getAppList
                // runs first so appNameToObjectIdMap can supply the milestone object id, which
                // must be present for the parse to succeed.
                if (mileStoneData != null) {
                    commonUtil.getAppList();
                    setAssociatedObjects(vgAssociationsContainer, employeeName, mileStoneData.split("_")[1], Long.parseLong(commonUtil.appNameToObjectIdMap.get("milestone")), Long.parseLong(mileStoneData.split("_")[0]), "");
                }
                // For objects the app handles, getAppObjectId asks the server for related records;
                // its "appByObject" reply is handled in onHttpResponse, which adds
                // auto-associations.
                if (commonUtil.implementedObjects.contains(objectId) || AppConstants.extendedAppMap.containsKey(objectId) || AppConstants.customAppMap.containsKey(objectId)) {
                    getAppObjectId(objectId, objectRefId, this, "appByObject");
                }
            }

            if (!"AdvancedSearch".equals(actionType)) {
                if (vgObjectNameContainer != null) {
                    vgObjectNameContainer.setVisibility(View.GONE);
                }
                if (vgShowNameContainer != null) {
                    vgShowNameContainer.setVisibility(View.GONE);
                }
                // Dependency rules run here with setInitialDependency(true), and the index object
                // is given to DependencyUtil when objectId is set.
                if (layoutGeneration != null) {
                    DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,
                            layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute,
                            layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId,
                            false, actionType);
                    if (objectId != 0) {
                        dependencyUtil.setObjectDetail(objectId, indexObject, actionType);
                    }
                    dependencyUtil.setInitialDependency(true);
                    dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
                    dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
                    dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
                    dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
                }
            }

            /* Code to handle the visibility of container. */
            if ("AdvancedSearch".equals(actionType)) {
                if (vgAttendeesContainer != null) {
                    vgAttendeesContainer.setVisibility(View.GONE);
                }
                if (vgAssociationsContainer != null) {
                    vgAssociationsContainer.setVisibility(View.GONE);
                }
                if (vgShowNameContainer != null) {
                    if (commonUtil != null)
                        DataPopulation.populateSelectField(vgShowNameContainer, commonUtil.getShowList(AppConstants.ACTIVITY_TASK), "My Tasks", false);
                }
            }
            /* Marks the task as project associated when a task is added from a project. */
            if("AddTask".equals(activityAction))
            {
                // objectRefId is the project record id here, so project mode starts with it as
                // projectId.
                setProjectAssociated(String.valueOf(objectRefId));
            }
            handleSearchSelectClickEvent(pageContainer, analyticsScreenName, false);
        }
        return pageContainer;
    }

    /**
     * Save entry point. Reads the base data through retrieveData, builds the request with
     * createTaskJson, checks the due date, then creates for Create, Add, New and AddTask or
     * updates for Edit. It always returns null; results arrive in onHttpResponse.
     */
    @Override
    public JSONObject activityCreate(String actionType) {
        try {
            JSONObject tasksJsonObj = super.retrieveData(actionType);
            // If the duration field still has focus in a project task, its focus-loss
            // recalculation has not run yet, so it runs here before createTaskJson reads the date
            // fields.
            if(etEstimatedDuration != null && (etEstimatedDuration.hasFocus()) && (isProjectAssociated)){
                onDurationChanged = true;
                try {
                    if ("".equals(etEstimatedDuration.getText().toString().trim()))
                        setDurationWithStartAndEndDate();
                    else
                        setEndDateByStartDateAndDuration();
                } catch (ParseException e) {
                    Log.d("CreateTasks", "etEstimatedDuration setOnFocusChangeListener" + e.getMessage());
                }
            }
            taskJson = createTaskJson(tasksJsonObj);
            if(taskJson != null){
                // dueDateValidation returns null after a warning when the due date is before the
                // start, which stops the save here.
                taskJson = dueDateValidation(taskJson);
            }
            if (taskJson != null) {
                if ("Create".equals(actionType) || "Add".equals(actionType) || "New".equals(actionType) || "AddTask".equals(actionType)) {
                    createTask(taskJson);
                } else if ("Edit".equals(actionType)) {
                    // A project task saved with statusCode "4" is first checked through
                    // isDependencyTasksCompleted; the update is then sent only from that reply's
                    // handler.
                    if(taskJson.has("statusCode") && "4".equals(taskJson.getString("statusCode")) && isProjectAssociated){
                        isDependencyTasksCompleted(String.valueOf(activityId));
                    }else{
                        updateTask(taskJson, "update");
                    }
                }
            }
        } catch (JSONException e) {
            Log.d(TAG,"activityCreate"+e.getLocalizedMessage());
        }
        return null;
    }
    /**
     * Leaves the object unchanged unless both due and start dates are present and
     * isEndDateValidation rejects the pair; then a warning dialog is shown and null is returned so
     * the caller sends nothing.
     */
    private JSONObject dueDateValidation(JSONObject tasksJsonObj){
        String dueDate = tasksJsonObj.optString("dueDate");
        if(!"".equals(dueDate)){
          String startDate = tasksJsonObj.optString("startDate");
          if(startDate != null && !"".equals(startDate)){
             boolean isValidDueDate =  commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(),startDate,dueDate,"followUp");
             if(!isValidDueDate){
                 new AlertDialogUtil().alertDialogBuilder(context, "Warning", "Due date should not be less than start date.", 1, null, null, 0, null);
                 tasksJsonObj = null;
             }
          }
        }
        return  tasksJsonObj;

    }
    /*Is dependency tasks completed while save.*/
    private void isDependencyTasksCompleted(String activityId){
        // Asks the server whether the task's dependencies are done; onHttpResponse sends
        // updateTask unless the reply's hasCompletedDependency is "N".
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("taskId", activityId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v5/projects?a=isDependencyTasksCompleted", connectionList, this, "get", "isDependencyTasksCompleted", false);
    }

    /**
     * This method used to create the task json object to get the values from the UI.
     */
    private JSONObject createTaskJson(JSONObject tasksObject) throws JSONException {
        // Builds the request by reading the form's views directly and returns null only when
        // tasksObject is null. Fields absent from the page get computed defaults or are left out;
        // in edit mode added and removed labels, removed associations and assignees, and the task
        // id are added too.
        JSONObject tasksJsonObject = null;

        if (tasksObject != null) {

            tasksJsonObject = new JSONObject();
            // Carry over the custom attributes, addresses, phone numbers and emails from the given object.
            if (tasksObject.has("customAttributes")) {
                // Custom attributes, addresses, phone numbers and emails are carried over
                // unchanged from the base data.
                tasksJsonObject.put("customAttributes", tasksObject.optJSONArray("customAttributes"));
            }
            if (tasksObject.has("addresses")) {
                tasksJsonObject.put("addresses", tasksObject.optJSONArray("addresses"));
            }
            if (tasksObject.has("phoneNumbers")) {
                tasksJsonObject.put("phoneNumbers", tasksObject.optJSONArray("phoneNumbers"));
            }
            if (tasksObject.has("emailAddresses")) {
                tasksJsonObject.put("emailAddresses", tasksObject.optJSONArray("emailAddresses"));
            }
            EditText etSubject = (EditText) pageContainer.findViewWithTag("subject");
            EditText etDescription = (EditText) pageContainer.findViewWithTag("description");
            ViewGroup llStatusContainer = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
            ViewGroup llPriorityContainer = (ViewGroup) pageContainer.findViewWithTag("priorityName~container");
            ViewGroup llCategoryContainer = (ViewGroup) pageContainer.findViewWithTag("categoryName~container");
            Switch swIsBillable = (Switch) pageContainer.findViewWithTag("isBillable");
            ViewGroup llAttributeContainer = (ViewGroup) pageContainer.findViewWithTag("labels~container");
            ViewGroup llAttenteesContainer = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
            ViewGroup llSubContainer = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
            ViewGroup llRemindMeSubContainer = (ViewGroup) pageContainer.findViewWithTag("reminders~container");
            ViewGroup llStartDateContainer = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            ViewGroup llEndDateContainer = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            dependency = (ViewGroup) pageContainer.findViewWithTag("dependency~container");
            ViewGroup llDueDateContainer = (ViewGroup) pageContainer.findViewWithTag("dueDate~container");

            String startDate = "", startTime = "", endDate = "", endTime = "", dueDate = "", subject = "", description =
                    "", isBillable = "";

            if (llStartDateContainer != null) {
                TextView tvStartDate = (TextView) llStartDateContainer.findViewById(R.id.tv_date);
                TextView tvStartTime = (TextView) llStartDateContainer.findViewById(R.id.tv_time);
                // Time is split into hour, minute and a meridian code, "0" for AM and "1"
                // otherwise, and hour 12 is sent as "00"; "12:30 PM" gives hour "00", minute "30",
                // meridian "1". The time text must have the "h:mm AM" shape.
                tasksJsonObject.put("startDate", tvStartDate.getText().toString().trim());
                String start = tvStartTime.getText().toString();
                String[] startTimeSplit = start.split(" ");
                startTime = startTimeSplit[0];
                tasksJsonObject.put("startTimeMeridian", startTimeSplit[1].equalsIgnoreCase("AM") ? "0" : "1");
                String[] startTime1 = startTime.split(":");
                if("12".equals(startTime1[0])) {
                    tasksJsonObject.put("startTimeHour", "00");
                } else {
                    tasksJsonObject.put("startTimeHour", startTime1[0]);
                }

                tasksJsonObject.put("startTimeMinute", startTime1[1]);
            } else {
                // Without a start field the default start date and time come from
                // setDefaultDateTime and are split the same way.
                startDate = commonUtil.setDefaultDateTime("", null, null, null, false);
                startTime = commonUtil.setDefaultDateTime(null, "", null, null, false);
                tasksJsonObject.put("startDate", startDate.trim());
                String[] startTimeSplit = startTime.split(" ");
                startTime = startTimeSplit[0];
                tasksJsonObject.put("startTimeMeridian", startTimeSplit[1].equalsIgnoreCase("AM") ? "0" : "1");
                String[] startTime1 = startTime.split(":");
                if("12".equals(startTime1[0])) {
                    tasksJsonObject.put("startTimeHour", "00");
                } else {
                    tasksJsonObject.put("startTimeHour", startTime1[0]);
                }
                tasksJsonObject.put("startTimeMinute", startTime1[1]);
            }
            // Hours in the field are sent as minutes, so "1.5" becomes 90.0; an empty field or a
            // lone "." sends no duration.
            if (etEstimatedDuration != null) {
                String estimatedDuration = etEstimatedDuration.getText().toString().trim();
                if (!"".equals(estimatedDuration)) {
                    if (!".".equals(estimatedDuration)) {
                        tasksJsonObject.put("duration", (AppUtil.parseDouble(estimatedDuration) * 60.0));
                    }
                }
            }
            // The end date and time are read from the end fields the same way, with hour, minute
            // and meridian sent as written.
            if (llEndDateContainer != null) {
                TextView tvEndDate = (TextView) llEndDateContainer.findViewById(R.id.tv_date);
                TextView tvEndTime = (TextView) llEndDateContainer.findViewById(R.id.tv_time);
                endDate = tvEndDate.getText().toString().trim();
                tasksJsonObject.put("endDate", endDate);
                String end = tvEndTime.getText().toString();
                String[] endTimeSplit = end.split(" ");
                endTime = endTimeSplit[0];
                tasksJsonObject.put("endTimeMeridian", endTimeSplit[1].equalsIgnoreCase("AM") ? "0" : "1");
                String[] endTime1 = endTime.split(":");
                tasksJsonObject.put("endTimeHour", endTime1[0]);
                tasksJsonObject.put("endTimeMinute", endTime1[1]);
            } else {
                // Without an end field the default end date and time come from setDefaultDateTime
                // with its end flag set.
                endDate = commonUtil.setDefaultDateTime(null, null, "", null, true);
                endTime = commonUtil.setDefaultDateTime(null, null, null, "", true);
                tasksJsonObject.put("endDate", endDate.trim());
                String[] endTimeSplit = endTime.split(" ");
                endTime = endTimeSplit[0];
                tasksJsonObject.put("endTimeMeridian", endTimeSplit[1].equalsIgnoreCase("AM") ? "0" : "1");
                String[] endTime1 = endTime.split(":");
                tasksJsonObject.put("endTimeHour", endTime1[0]);
                tasksJsonObject.put("endTimeMinute", endTime1[1]);
            }
            // The due date falls back to the end date unless a due date field is shown.
            dueDate = endDate;
            if (llDueDateContainer != null) {
                TextView tvDueDate = (TextView) llDueDateContainer.findViewById(R.id.tv_value);
                if (tvDueDate != null) {
                    dueDate = tvDueDate.getText().toString().trim();
                }
            }
            // An empty due date is left out of the request.
            if (!"".equals(dueDate)) {
                tasksJsonObject.put("dueDate", dueDate);
            }
            if (etSubject != null) {
                subject = etSubject.getText().toString().trim();
            }

            if (etDescription != null) {
                description = etDescription.getText().toString().trim();
            }
            if (swIsBillable != null) {
                // isBillable is "Y" or "N" from the switch, or "" when the page has no such
                // switch.
                isBillable = swIsBillable.isChecked() ? "Y" : "N";
            }
            tasksJsonObject.put("subject", subject);
            tasksJsonObject.put("description", description);
            tasksJsonObject.put("isBillable", isBillable);
            tasksJsonObject.put("activityType", "Task");
            tasksJsonObject.put("documentIds", new JSONArray());

            if (llRemindMeSubContainer != null) {
                llRemindMeContainer = (LinearLayout) llRemindMeSubContainer.findViewById(R.id.ll_container);
                // Retrieving the reminder values.
                JSONArray reminders = commonUtil.retrieveReminderData(llRemindMeContainer, actionType);
                tasksJsonObject.put("reminders", reminders);
                if (reminders.length() != 0) {
                    tasksJsonObject.put("isRemindMeEnabled", "Y");
                } else {
                    tasksJsonObject.put("isRemindMeEnabled", "N");
                }
            }
            // Select values come from the DropDown stored as the value view's tag; with no tag
            // nothing is sent, except category, which sends an empty name.
            if (llStatusContainer != null) {
                TextView tvStatus = (TextView) llStatusContainer.findViewById(R.id.tv_value);
                DropDown statusDropDown = (DropDown) tvStatus.getTag();
                if (statusDropDown != null) {
                    tasksJsonObject.put("statusName", statusDropDown.getName());
                    tasksJsonObject.put("statusId", statusDropDown.getId());
                    tasksJsonObject.put("statusCode", statusDropDown.getTypeCode());
                }
            }
            if (llPriorityContainer != null) {
                TextView tvPriority = (TextView) llPriorityContainer.findViewById(R.id.tv_value);
                DropDown priorityDropDown = (DropDown) tvPriority.getTag();
                if (priorityDropDown != null) {
                    tasksJsonObject.put("priorityId", priorityDropDown.getId());
                    tasksJsonObject.put("priorityCode", priorityDropDown.getTypeCode());
                    tasksJsonObject.put("priorityName", priorityDropDown.getName());
                }
            }
            if (llCategoryContainer != null) {
                TextView tvCategory = (TextView) llCategoryContainer.findViewById(R.id.tv_value);
                DropDown categoryDropDown = (DropDown) tvCategory.getTag();
                if (categoryDropDown != null) {
                    tasksJsonObject.put("categoryId", categoryDropDown.getId());
                    tasksJsonObject.put("categoryName", categoryDropDown.getName());
                } else {
                    tasksJsonObject.put("categoryName", "");
                }
            }

            // Dependencies and removed dependencies are collected only for project tasks;
            // otherwise both go out as empty arrays, as long as the dependency container exists.
            if (dependency != null) {
                llDependencyContainer = (LinearLayout) dependency.findViewById(R.id.ll_value_container);
                if (llDependencyContainer != null) {
                    JSONArray dependencies = new JSONArray();
                    JSONArray removedDependencies = new JSONArray();
                    if (isProjectAssociated) {
                        dependencies = getDependencies(llDependencyContainer);
                        if (removedDependentTasks != null && removedDependentTasks.size() != 0) {
                            for (Map.Entry<String, DropDown> entry : removedDependentTasks.entrySet()) {
                                JSONObject removeDependencyObj = new JSONObject();
                                DropDown removeDropDownObj = entry.getValue();
                                removeDependencyObj.put("taskId", removeDropDownObj.getId());
                                removeDependencyObj.put("taskName", removeDropDownObj.getName());
                                removedDependencies.put(removeDependencyObj);
                            }
                        }
                    }
                    tasksJsonObject.put("dependees", dependencies);
                    tasksJsonObject.put("removedDependees", removedDependencies);
                }
            }

            if (llAttributeContainer != null) {
                llLabelContainer = (LinearLayout) llAttributeContainer.findViewById(R.id.ll_value_container);
                // retrieveTagData returns the object to continue with, so the variable is
                // reassigned.
                tasksJsonObject = commonUtil.retrieveTagData(tasksJsonObject, llLabelContainer, false);
            }

            if (llAttenteesContainer != null) {
                llAttendeesContainer = (LinearLayout) llAttenteesContainer.findViewById(R.id.ll_value_container);
                JSONArray attendeesArray = new JSONArray();
                // Tags are read from every child but the last, each child's text view carrying its
                // DropDown as tag. Names go out with a leading space, and the loaded task's
                // reminders, when any, are attached to each assignee as attendeeReminders.
                for (int i = 0; i < llAttendeesContainer.getChildCount() - 1; i++) {
                    View view = llAttendeesContainer.getChildAt(i);
                    View tv = view.findViewById(androidx.media.R.id.text);
                    DropDown dropDown = (DropDown) tv.getTag();
                    if (dropDown != null) {
                        JSONObject attendee = new JSONObject();
                        attendee.put("objectId", dropDown.getDependentId());
                        attendee.put("objectName", dropDown.getType());
                        attendee.put("objectRefId", dropDown.getId());
                        attendee.put("objectRefName", " " + dropDown.getName().trim());
                        if (taskDetailData != null && taskDetailData.has("reminders") && taskDetailData.optJSONArray("reminders")
                                .length() > 0) {
                            attendee.put("attendeeReminders", taskDetailData.optJSONArray("reminders"));
                        }
                        attendeesArray.put(attendee);
                    }
                }
                tasksJsonObject.put("assigneeDetails", attendeesArray);
                // Edit also sends the same array under assignedToList.
                if ("Edit".equals(actionType)) {
                    tasksJsonObject.put("assignedToList", attendeesArray);
                }
            }
            if (llSubContainer != null) {
                llAssociateContainer = (LinearLayout) llSubContainer.findViewById(R.id.ll_value_container);
                JSONArray associationsArray = new JSONArray();
                // getAssociateObject also drops matching ids from removedAssociates, so anything
                // still on the form is taken off the removal list before that list is built below.
                for (int i = 0; i < llAssociateContainer.getChildCount() - 1; i++) {
                    View view = llAssociateContainer.getChildAt(i);
                    View tv = view.findViewById(androidx.media.R.id.text);
                    DropDown dropDown = (DropDown) tv.getTag();
                    if (dropDown != null) {
                        JSONObject associate = getAssociateObject(dropDown);
                        associationsArray.put(associate);
                    }
                }
                tasksJsonObject.put("associatedObjects", associationsArray);
                if ("Edit".equals(actionType)) {
                    tasksJsonObject.put("associatedWithList", associationsArray);
                }
            }
            if ("Edit".equals(actionType)) {
                // Added Tags.
                if (llAttributeContainer != null) {
                    llLabelContainer = (LinearLayout) llAttributeContainer.findViewById(R.id.ll_value_container);
                    // Labels added during the edit are sent as labels and flagged with isAddTag
                    // for the update request.
                    JSONArray labelsAddArray = commonUtil.retrieveAddedTags(llLabelContainer);
                    if (labelsAddArray.length() != 0) {
                        isAddTag = true;
                        tasksJsonObject.put("labels", labelsAddArray);
                    }
                }

                // Removed Tags.
                JSONArray labelsRemoveArray = commonUtil.retrieveRemovedTags(removedList);
                if (labelsRemoveArray.length() != 0) {
                    isRemoveTag = true;
                    tasksJsonObject.put("removeLabels", labelsRemoveArray);
                }

                // Removed Associated Object.
                JSONArray removeAssociatesArray = new JSONArray();
                if (removedAssociates != null) {
                    // A copy is walked because getAssociateObject removes entries from
                    // removedAssociates while it runs; walking the live list by index would skip
                    // entries.
                    List<DropDown> removedAssociatesCopy = new ArrayList<>(removedAssociates);
                    for (int i = 0; i < removedAssociatesCopy.size(); i++) {
                        JSONObject object = getAssociateObject(removedAssociatesCopy.get(i));
                        removeAssociatesArray.put(object);
                    }
                }
                if (removeAssociatesArray.length() != 0) {
                    isRemoveAssociatedObject = true;
                    tasksJsonObject.put("removeAssociatedObjects", removeAssociatesArray);
                }

                // Removed Assignee.
                JSONArray removeAssigneeArray = new JSONArray();
                if (removedAssignee != null) {
                    // Same copy for assignees, since getAssigneeObject removes from
                    // removedAssignee during the loop.
                    List<DropDown> removedAssigneeCopy = new ArrayList<>(removedAssignee);
                    for (int i = 0; i < removedAssigneeCopy.size(); i++) {
                        JSONObject object = getAssigneeObject(removedAssigneeCopy.get(i));
                        removeAssigneeArray.put(object);
                    }
                }
                if (removeAssigneeArray.length() != 0) {
                    isRemoveAssignee = true;
                    tasksJsonObject.put("removeAssigneeDetails", removeAssigneeArray);
                }
                // Edit requests carry the task id under both activityId and id.
                tasksJsonObject.put("activityId", activityId);
                tasksJsonObject.put("id", activityId);
            }

        }
        return tasksJsonObject;
    }

    /**
     * Turns each dependency tag except the trailing child into {taskId, taskName}; despite its
     * name the parameter is the dependency tag container.
     */
    private JSONArray getDependencies(ViewGroup pageContainer) throws JSONException {
        JSONArray dependencies = new JSONArray();
        if (pageContainer != null) {
            for (int i = 0; i < pageContainer.getChildCount() - 1; i++) {
                View view = pageContainer.getChildAt(i);
                View tv = view.findViewById(androidx.media.R.id.text);
                DropDown dropDown = (DropDown) tv.getTag();
                if (dropDown != null) {
                    JSONObject dependency = new JSONObject();
                    dependency.put("taskId", dropDown.getId());
                    dependency.put("taskName", dropDown.getName());
                    dependencies.put(dependency);
                }
            }
        }
        return dependencies;
    }

    /**
     * This method used to create the task.
     */
    private void createTask(JSONObject jsonObject) {
        ConnectionList connList = new ConnectionList();
        connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connList.add(new VelvizaNameValuePair("isCollaborationRefAppEnable", "N"));

        try {
            // Every recurrence key from the popup is copied into the task data as a string; with
            // no recurrence data isRecurring "N" is set.
            if (recurringTaskData != null && recurringTaskData.length() != 0) {
                for (Iterator<String> keys = recurringTaskData.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    jsonObject.put(key, recurringTaskData.optString(key));
                }
            } else {
                jsonObject.put("isRecurring", "N");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        connList.add(new VelvizaNameValuePair("taskData", jsonObject.toString()));
        // actType is "App" for Add and the caller's isFrom value otherwise.
        if ("Add".equals(actionType)) {
            connList.add(new VelvizaNameValuePair("actType", "App"));
        } else {
            connList.add(new VelvizaNameValuePair("actType", isFrom));
        }
        commonUtil.executeHttpCall(context, "dao/activities?a=createTask", connList, this,
                "post", "createTask", false, true);
    }

    /**
     * Prepares the edit request: builds the list of changed attribute names, merges recurrence,
     * keeps sourceRecurringId and stores the result in tasksJsonObject. It then either sends the
     * update or, for a repeating task being edited, shows the recurring scope popup first.
     */
    public void updateTask(JSONObject tasksJsonObject, String isTimeBasedAssociation) {
        // attributeNames lists every key of the request and is sent as attributeName; the first
        // "addresses" entry is renamed "address" and the loop stops there.
        attributeNames = tasksJsonObject.names();
        for (int i = 0; i < attributeNames.length(); i++) {
            try {
                if ("addresses".equals(attributeNames.get(i))) {
                    attributeNames.put(i, "address");
                    break;
                }
            } catch (Exception e) {
                Log.d("TaskCreate::", "updateEvents: " + e.getMessage());
            }
        }
        try {

            // New recurrence data from the popup wins and adds "isRecurring" to the attribute
            // names; otherwise a task that already repeats resends its stored recurrence fields,
            // and any other task sends "N".
            if (recurringTaskData != null && recurringTaskData.length() != 0) {

                if (recurringTaskData.length() != 0) {
                    for (Iterator<String> keys = recurringTaskData.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        try {
                            tasksJsonObject.put(key, recurringTaskData.optString(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                attributeNames.put("isRecurring");
            } else if ("Y".equals(taskDetailData.optString("isRecurring"))) {

                tasksJsonObject.put("isRecurring", taskDetailData.optString("isRecurring"));
                tasksJsonObject.put("recurringType", taskDetailData.optString("recurringType"));
                tasksJsonObject.put("repeatEvery", taskDetailData.optString("repeatEvery"));
                tasksJsonObject.put("repeatOnMonday", taskDetailData.optString("repeatOnMonday"));
                tasksJsonObject.put("repeatOnTuesday", taskDetailData.optString("repeatOnTuesday"));
                tasksJsonObject.put("repeatOnWednesday", taskDetailData.optString("repeatOnWednesday"));
                tasksJsonObject.put("repeatOnThursday", taskDetailData.optString("repeatOnThursday"));
                tasksJsonObject.put("repeatOnFriday", taskDetailData.optString("repeatOnFriday"));
                tasksJsonObject.put("repeatOnSaturday", taskDetailData.optString("repeatOnSaturday"));
                tasksJsonObject.put("repeatOnSunday", taskDetailData.optString("repeatOnSunday"));
                tasksJsonObject.put("numOccurrences", taskDetailData.optString("numOccurrences"));
                if (taskDetailData.has("endOn")) {
                    String endOn = taskDetailData.optString("endOn");
                    // endOn is converted from "yyyy-MM-dd H:m:s" to the user's date pattern when
                    // it matches that pattern; otherwise it is sent as stored.
                    tasksJsonObject.put("endOn", AppUtil.isValidDate(endOn, "yyyy-MM-dd H:m:s") ? AppUtil.getDateFormat(endOn,
                            "yyyy-MM-dd H:m:s", DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat()) : endOn);
                }
                tasksJsonObject.put("endOnType", taskDetailData.optString("endOnType"));
                tasksJsonObject.put("repeatOnMonthType", taskDetailData.optString("repeatOnMonthType"));
                tasksJsonObject.put("repeatSummary", taskDetailData.optString("repeatSummary"));
            } else {
                tasksJsonObject.put("isRecurring", "N");
                attributeNames.put("isRecurring");
            }

            // A non-empty sourceRecurringId from the index object is carried over.
            if (getIndexObject() != null) {
                JSONObject indexObject = getIndexObject();
                if (indexObject != null) {
                    if (indexObject.has("sourceRecurringId") && !"".equals(indexObject.optString("sourceRecurringId"))) {
                        tasksJsonObject.put("sourceRecurringId", indexObject.optString("sourceRecurringId"));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.tasksJsonObject = tasksJsonObject;
        // A repeating task edited in recurring mode with a non-empty isTimeBasedAssociation shows
        // the recurring popup and sends nothing here; onObjectSelect is where this class adds
        // updateEventType and calls updateTaskApiCall.
        if ("Y".equals(this.tasksJsonObject.optString("isRecurring")) && !"".equals(isTimeBasedAssociation) && isEditRecurring) {
            commonUtil.getRecurringAlertPopUp(this, actionType, activityId, isFrom, associationType, null, AppConstants.ACTIVITY_TASK);
        } else {
            updateTaskApiCall();
        }
    }

    /**
     * Sends the stored request as both taskData and activityData with the change flags; the
     * project flags are added only for project tasks. Must run after updateTask has stored
     * tasksJsonObject and attributeNames.
     */
    private void updateTaskApiCall() {
        ConnectionList connList = new ConnectionList();
        connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connList.add(new VelvizaNameValuePair("taskData", tasksJsonObject.toString()));
        connList.add(new VelvizaNameValuePair("activityData", tasksJsonObject.toString()));
        connList.add(new VelvizaNameValuePair("sourceObjectId", String.valueOf(AppConstants.OBJECT_ACTIVITIES)));
        connList.add(new VelvizaNameValuePair("actType", associationType));
        connList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        connList.add(new VelvizaNameValuePair("attributeName", attributeNames.toString()));
        connList.add(new VelvizaNameValuePair("isPhoneNumberUpdate", ""));
        connList.add(new VelvizaNameValuePair("isEmailAddressUpdate", ""));
        connList.add(new VelvizaNameValuePair("isEmailAddressDelete", ""));
        connList.add(new VelvizaNameValuePair("isPhoneNumberDelete", ""));
        if (isProjectAssociated) {
            connList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROJECTS.toString()));
            connList.add(new VelvizaNameValuePair("hasProjectAssociation", "" + isProjectAssociated));
            connList.add(new VelvizaNameValuePair("isDependencyAdded", "" + isDependencyAdded));
            connList.add(new VelvizaNameValuePair("isDependencyRemoved", "" + isDependencyRemoved));
        }
        connList.add(new VelvizaNameValuePair("isAddTag", "" + isAddTag));
        connList.add(new VelvizaNameValuePair("isRemoveTag", "" + isRemoveTag));
        connList.add(new VelvizaNameValuePair("isRemoveAssignee", "" + isRemoveAssignee));
        connList.add(new VelvizaNameValuePair("isRemoveAssociatedObject", "" + isRemoveAssociatedObject));

        commonUtil.executeHttpCall(context, "dao/activities?a=updateTask", connList, this,
                "POST", "updateTask", false, true);
    }

    /**
     * Attaches behaviour to the start/end date-time fields, the estimated
     * duration field, and the dependent tasks / attendees-and-association
     * "add" buttons found inside this section's container.
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup viewGroup,
                                             final String analyticsScreenName, final boolean isSearchSelect) {

        // The start handlers are attached only when both start and end containers exist, because
        // their watchers read and write the end fields.
        super.handleSearchSelectClickEvent(viewGroup, analyticsScreenName,
                isSearchSelect);
        // Getting viewgroups of StartDate, EndDate and Duration
        ViewGroup vgStartDate = (ViewGroup) viewGroup
                .findViewWithTag("startDate~container");
        ViewGroup vgEndDate = (ViewGroup) viewGroup
                .findViewWithTag("endDate~container");
        ViewGroup vgDuration = (ViewGroup) viewGroup
                .findViewWithTag("duration~container");
        if (vgStartDate != null && vgEndDate != null) {
            // id's assigning to the textviews.
            this.tvStartDate = (TextView) vgStartDate
                    .findViewById(R.id.tv_date);
            this.tvStartTime = (TextView) vgStartDate
                    .findViewById(R.id.tv_time);

            if (tvStartDate != null) {
                tvStartDate.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A click clears both flags so the next change counts as a user edit,
                        // hides the keyboard, disables the field while the picker opens and
                        // re-enables it after 100 ms.
                        onDurationChanged = false;
                        isOnSetDateTime = false;
                        tvStartDate.setEnabled(false);
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        DatePicker datePicker = new DatePicker(
                                tvStartDate, true, null);
                        datePicker.show(getFragmentManager(), "datePicker");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvStartDate.setEnabled(true);

                            }
                        }, 100);
                    }
                });

                tvStartDate.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // A user change of the start date, with an employee assignee, runs
                            // setEndDateTime; if the end is still not after the start it is set 30
                            // minutes past the start. Start 4:45 PM and end 4:00 PM on one day
                            // give an end of 05:15 PM.
                            if (!onDurationChanged && !isOnSetDateTime
                                    && checkEmployeeAssignee()) {
                                setEndDateTime();
                                SimpleDateFormat dt = new SimpleDateFormat(
                                        dateFormat, Locale.ENGLISH);
                                Date startDate = null, endDate = null;

                                if (tvStartDate != null
                                        && !"".equals(tvStartDate.getText()
                                        .toString())
                                        && tvStartTime != null
                                        && !"".equals(tvStartTime.getText()
                                        .toString())) {
                                    startDate = dt
                                            .parse(tvStartDate.getText()
                                                    .toString()
                                                    + tvStartTime.getText()
                                                    .toString());
                                }
                                if (tvEndDate != null
                                        && !"".equals(tvEndDate.getText()
                                        .toString())
                                        && !"".equals(tvEndTime.getText()
                                        .toString())) {
                                    endDate = dt.parse(tvEndDate.getText()
                                            .toString()
                                            + tvEndTime.getText().toString());
                                }
                                SimpleDateFormat timeFormat = new SimpleDateFormat(
                                        "h:m a", Locale.ENGLISH);
                                if (startDate != null
                                        && endDate != null
                                        && (startDate.equals(endDate) || startDate
                                        .after(endDate))) {
                                    Calendar sDateCalendar = Calendar
                                            .getInstance();
                                    sDateCalendar.setTime(startDate);
                                    sDateCalendar.add(Calendar.MINUTE, 30);
                                    SimpleDateFormat userDateFormate = new SimpleDateFormat(
                                            defaultConstants.getUserData().getDateFormat(),
                                            Locale.ENGLISH);
                                    if (tvEndDate != null) {
                                        tvEndDate.setText(userDateFormate
                                                .format(sDateCalendar.getTime()));
                                    }
                                    String timeFormatStr = timeFormat
                                            .format(sDateCalendar.getTime());
                                    String timeStr[] = timeFormatStr.split(" ");
                                    String time[] = timeStr[0].split(":");
                                    // Hour and minute are zero-padded because "h:m a" writes them
                                    // unpadded; "5:5 PM" becomes "05:05 PM".
                                    if (Integer.parseInt(time[1]) < 10) {
                                        time[1] = "0" + time[1];
                                    }
                                    if (Integer.parseInt(time[0]) < 10) {
                                        time[0] = "0" + time[0];
                                    }
                                    if (tvEndTime != null) {
                                        tvEndTime
                                                .setText((time[0] + ":"
                                                        + time[1] + " " + (timeStr[1]))
                                                        .toUpperCase(Locale
                                                                .getDefault()));
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            Log.d(TAG, "afterTextChanged :: tvStartDate : afterTextChanged"
                                    + e.getMessage());
                        }
                    }
                });
            }

            if (tvStartTime != null) {
                tvStartTime.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDurationChanged = false;
                        isOnSetDateTime = false;
                        tvStartTime.setEnabled(false);
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        TimePicker timePicker = new TimePicker(
                                tvStartTime);
                        timePicker.show(getFragmentManager(), "timePicker");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvStartTime.setEnabled(true);

                            }
                        }, 100);
                    }
                });
                tvStartTime.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // Same as the start date watcher, but the new end time is the start
                            // time text alone plus 30 minutes, while the end date still comes from
                            // the full start date and time.
                            if (!onDurationChanged && !isOnSetDateTime
                                    && checkEmployeeAssignee()) {
                                setEndDateTime();
                                SimpleDateFormat dt = new SimpleDateFormat(
                                        dateFormat, Locale.ENGLISH);
                                Date startDate = null, endDate = null;

                                if (!"".equals(tvStartDate.getText()
                                        .toString())
                                        && !"".equals(tvStartTime.getText()
                                        .toString())) {
                                    startDate = dt
                                            .parse(tvStartDate.getText()
                                                    .toString()
                                                    + tvStartTime.getText()
                                                    .toString());
                                }
                                if (!"".equals(tvEndDate.getText()
                                        .toString())
                                        && !"".equals(tvEndTime.getText()
                                        .toString())) {
                                    endDate = dt.parse(tvEndDate.getText()
                                            .toString()
                                            + tvEndTime.getText().toString());
                                }

                                if (startDate != null
                                        && endDate != null
                                        && (startDate.equals(endDate) || startDate
                                        .after(endDate))) {
                                    // Move the end 30 minutes past the start
                                    Calendar sDateCalendar = Calendar
                                            .getInstance();
                                    sDateCalendar.setTime(startDate);
                                    sDateCalendar.add(Calendar.MINUTE, 30);
                                    SimpleDateFormat userDateFormate = new SimpleDateFormat(
                                            userDateFormat,
                                            Locale.ENGLISH);
                                    tvEndDate.setText(userDateFormate
                                            .format(sDateCalendar
                                                    .getTimeInMillis()));
                                    SimpleDateFormat timeFormat = new SimpleDateFormat(
                                            "h:m a", Locale.ENGLISH);
                                    Date date = timeFormat.parse(tvStartTime
                                            .getText().toString());
                                    Calendar tStartCalendar = Calendar
                                            .getInstance();
                                    tStartCalendar.setTime(date);
                                    tStartCalendar.add(Calendar.MINUTE, 30);
                                    String timeFormatStr = timeFormat
                                            .format(tStartCalendar.getTime());
                                    String timeStr[] = timeFormatStr
                                            .split(" ");
                                    String time[] = timeStr[0].split(":");
                                    if (Integer.parseInt(time[1]) < 10) {
                                        time[1] = "0" + time[1];
                                    }
                                    if (Integer.parseInt(time[0]) < 10) {
                                        time[0] = "0" + time[0];
                                    }
                                    tvEndTime
                                            .setText((time[0] + ":" + time[1]
                                                    + " " + (timeStr[1]))
                                                    .toUpperCase(Locale
                                                            .getDefault()));

                                }
                            }
                        } catch (ParseException e) {
                            Log.d(TAG, "afterTextChanged :: tvStartTime : afterTextChanged"
                                    + e.getMessage());
                        }

                    }
                });
            }

        }
        // The end handlers mirror the start ones and likewise need both containers.
        if (vgEndDate != null && vgStartDate != null) {
            this.tvEndDate = (TextView) vgEndDate
                    .findViewById(R.id.tv_date);
            this.tvEndTime = (TextView) vgEndDate
                    .findViewById(R.id.tv_time);
            if (tvEndDate != null) {
                tvEndDate.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDurationChanged = false;
                        isOnSetDateTime = false;
                        tvEndDate.setEnabled(false);
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        DatePicker datePicker = new DatePicker(
                                tvEndDate, true, null);
                        datePicker.show(getFragmentManager(), "datePicker");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvEndDate.setEnabled(true);

                            }
                        }, 100);
                    }
                });
                tvEndDate.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // End changes check onSetStartDate rather than onDurationChanged.
                            // setStartDateTimeOrDuration may move the start or recompute the
                            // duration; if the end is then still not after the start, the start is
                            // set 30 minutes before the end.
                            if (!onSetStartDate
                                    && !isOnSetDateTime
                                    && checkEmployeeAssignee()) {
                                setStartDateTimeOrDuration();
                                SimpleDateFormat dt = new SimpleDateFormat(
                                        dateFormat, Locale.ENGLISH);
                                Date startDate = null, endDate = null;

                                if (tvStartDate != null
                                        && !"".equals(tvStartDate.getText()
                                        .toString())
                                        && tvStartTime != null
                                        && !"".equals(tvStartTime.getText()
                                        .toString())) {
                                    startDate = dt
                                            .parse(tvStartDate.getText()
                                                    .toString()
                                                    + tvStartTime.getText()
                                                    .toString());
                                }

                                if (!"".equals(tvEndDate.getText()
                                        .toString())
                                        && !"".equals(tvEndTime.getText()
                                        .toString())) {
                                    endDate = dt.parse(tvEndDate.getText()
                                            .toString()
                                            + tvEndTime.getText().toString());
                                }
                                SimpleDateFormat timeFormat = new SimpleDateFormat(
                                        "h:m a", Locale.ENGLISH);
                                /*
                                 * If the end is not later than the start, move
                                 * the start 30 minutes before the end.
                                 */
                                if (endDate != null && startDate != null
                                        && (endDate.before(startDate) || endDate.equals(startDate))) {
                                    Calendar sDateCalendar = Calendar
                                            .getInstance();
                                    sDateCalendar.setTime(endDate);
                                    sDateCalendar.add(Calendar.MINUTE, -30);
                                    SimpleDateFormat userDateFormate = new SimpleDateFormat(
                                            defaultConstants.getUserData().getDateFormat(),
                                            Locale.ENGLISH);
                                    tvStartDate.setText(userDateFormate
                                            .format(sDateCalendar.getTime()));
                                    String timeFormatStr = timeFormat
                                            .format(sDateCalendar.getTime());
                                    String timeStr[] = timeFormatStr.split(" ");
                                    String time[] = timeStr[0].split(":");
                                    if (Integer.parseInt(time[1]) < 10) {
                                        time[1] = "0" + time[1];
                                    }
                                    if (Integer.parseInt(time[0]) < 10) {
                                        time[0] = "0" + time[0];
                                    }
                                    tvStartTime
                                            .setText((time[0] + ":" + time[1]
                                                    + " " + (timeStr[1]))
                                                    .toUpperCase(Locale
                                                            .getDefault()));
                                }

                            }
                        } catch (ParseException e) {
                            Log.d(TAG, "afterTextChanged :: tvEndDate : afterTextChanged"
                                    + e.getMessage());
                        }
                    }
                });
            }
            if (tvEndTime != null) {
                tvEndTime.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onDurationChanged = false;
                        isOnSetDateTime = false;
                        tvEndTime.setEnabled(false);
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        TimePicker timePicker = new TimePicker(
                                tvEndTime);
                        timePicker.show(getFragmentManager(), "timePicker");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvEndTime.setEnabled(true);
                            }
                        }, 100);
                    }
                });
                tvEndTime.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            if (!onSetStartDate && !isOnSetDateTime
                                    && checkEmployeeAssignee()) {
                                // Same as the end date watcher, but the new start time is the end
                                // time text alone minus 30 minutes, while the start date comes
                                // from the full end date and time.
                                setStartDateTimeOrDuration();
                                SimpleDateFormat dt = new SimpleDateFormat(
                                        dateFormat, Locale.ENGLISH);
                                Date startDate = null, endDate = null;

                                if (!"".equals(tvStartDate.getText()
                                        .toString())
                                        && !"".equals(tvStartTime.getText()
                                        .toString())) {
                                    startDate = dt
                                            .parse(tvStartDate.getText()
                                                    .toString()
                                                    + tvStartTime.getText()
                                                    .toString());
                                }

                                if (!"".equals(tvEndDate.getText()
                                        .toString())
                                        && !"".equals(tvEndTime.getText()
                                        .toString())) {
                                    endDate = dt.parse(tvEndDate.getText()
                                            .toString()
                                            + tvEndTime.getText().toString());
                                }
                                /*
                                 * If the end is not later than the start, move
                                 * the start 30 minutes before the end.
                                 */
                                if (endDate != null && startDate != null
                                        && (endDate.before(startDate) || endDate
                                        .equals(startDate))) {
                                    Calendar sDateCalendar = Calendar
                                            .getInstance();
                                    sDateCalendar.setTime(endDate);
                                    sDateCalendar.add(Calendar.MINUTE, -30);
                                    SimpleDateFormat userDateFormate = new SimpleDateFormat(
                                            userDateFormat,
                                            Locale.ENGLISH);
                                    tvStartDate.setText(userDateFormate
                                            .format(sDateCalendar
                                                    .getTimeInMillis()));

                                    SimpleDateFormat timeFormat = new SimpleDateFormat(
                                            "h:m a", Locale.ENGLISH);
                                    Date date = timeFormat.parse(tvEndTime
                                            .getText().toString());
                                    Calendar tEndCalendar = Calendar
                                            .getInstance();
                                    tEndCalendar.setTime(date);
                                    tEndCalendar.add(Calendar.MINUTE, -30);
                                    String timeFormatStr = timeFormat
                                            .format(tEndCalendar.getTime());
                                    String timeStr[] = timeFormatStr
                                            .split(" ");
                                    String time[] = timeStr[0].split(":");
                                    if (Integer.parseInt(time[1]) < 10) {
                                        time[1] = "0" + time[1];
                                    }
                                    if (Integer.parseInt(time[0]) < 10) {
                                        time[0] = "0" + time[0];
                                    }
                                    tvStartTime
                                            .setText((time[0] + ":" + time[1]
                                                    + " " + (timeStr[1]))
                                                    .toUpperCase(Locale
                                                            .getDefault()));

                                }
                            }

                        } catch (ParseException e) {
                            Log.d(TAG, "afterTextChanged :: tvEndTime : afterTextChanged"
                                    + e.getMessage());
                        }

                    }
                });
            }
        }
        // Every change to the duration text, typed or written by code, sets onDurationChanged and
        // recalculates: empty text derives the duration from the dates, anything else moves the
        // end date. Text written by setEstimatedDurationData therefore also reaches this watcher.
        if (vgDuration != null && vgStartDate != null && vgEndDate != null) {
            TextView tvDurationUnit = (TextView) vgDuration
                    .findViewById(R.id.tv_currency);
            this.etEstimatedDuration = (EditText) vgDuration.findViewById(R.id.et_value);
            if (tvDurationUnit != null) {
                tvDurationUnit.setText(context.getResources().getString(
                        R.string.hours_string));
            }

            this.etEstimatedDuration.addTextChangedListener( new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Do nothing.
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Do nothing.
                }
                @Override
                public void afterTextChanged(Editable s) {
                    onDurationChanged = true;
                    try {
                        if("".equals(etEstimatedDuration.getText().toString().trim())){
                            setDurationWithStartAndEndDate();
                        } else {
                            setEndDateByStartDateAndDuration();
                        }
                    } catch (ParseException e) {
                        Log.d(TAG, "etEstimatedDuration setOnFocusChangeListener"
                                +e.getLocalizedMessage());
                    }
                }
            } );
        }

        this.dependency = (ViewGroup) viewGroup
                .findViewWithTag("dependency~container");
        ViewGroup associatedContainer = (ViewGroup) viewGroup
                .findViewWithTag("associatedWithList~container");
        if (dependency != null) {
            this.llDependencyContainer = (LinearLayout) dependency
                    .findViewById(R.id.ll_value_container);
            ImageView ivAddDepndencyItem = (ImageView) dependency
                    .findViewById(R.id.iv_add);

            // Opens the dependency picker for the project's tasks, passing the current
            // dependentTaskIds as {"id": [...]} and this task's id; onTagSelect handles the
            // "Tasks" type it is opened with. Offline, the icon is made unclickable and
            // showConfirmation is called.
            ivAddDepndencyItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (commonUtil.isConnectingToInternet()) {
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        Tags tag = new Tags();
                        tag.initTags(TaskCreate.this, AppConstants.OBJECT_PROJECTS,
                                "Tasks", llDependencyContainer,
                                addedDependentTasks,
                                removedDependentTasks,
                                null);
                        Bundle bundle = new Bundle();
                        bundle.putString("Tags", "Tasks");
                        bundle.putString("projectId", projectId);
                        bundle.putString("activityId",
                                String.valueOf(activityId));
                        JSONObject depJSonObject = new JSONObject();
                        JSONArray jsonDepArray = new JSONArray(
                                dependentTaskIds);
                        try {
                            depJSonObject.put("id", jsonDepArray);
                        } catch (JSONException e) {
                            Log.d(TAG, "handleSearchSelectClickEvent"
                                    + e.getLocalizedMessage());
                        }
                        bundle.putString("dependencyTaskIds",
                                depJSonObject.toString());
                        bundle.putString("analytics_screenName",
                                analyticsScreenName);
                        bundle.putBoolean("isFromActivity", true);
                        bundle.putBoolean("isCreate", false);
                        tag.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager()
                                .beginTransaction();
                        // The current fragment is hidden and the picker added to
                        // fl_right_container and to the back stack under "DependentTasks".
                        commonUtil.hideFragment(getFragmentManager(),
                                fragmentTransaction);
                        fragmentTransaction.add(R.id.fl_right_container, tag,
                                "DependentTasks");
                        fragmentTransaction.addToBackStack("DependentTasks");
                        fragmentTransaction.commit();

                    } else {
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        if (associatedContainer != null) {
            this.llAssociateContainer = (LinearLayout) associatedContainer
                    .findViewById(R.id.ll_value_container);
            ImageView ivAddAttendeesAssociated = (ImageView) associatedContainer
                    .findViewById(R.id.iv_add);
            if (ivAddAttendeesAssociated != null) {
                ivAddAttendeesAssociated
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                AppCommonUtil.hideSoftKeyboard(context, v);
                                if (commonUtil.isConnectingToInternet()) {
                                    // Opens the association picker with this form as its callback,
                                    // associateIds as the checked items and isProjectAssociated in
                                    // its bundle; offline it behaves like the dependency button.
                                    AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
                                    attendeesAndAssociation
                                            .initAttendeesAndAssociation(
                                                    llAssociateContainer,
                                                    "TaskAssociation",
                                                    TaskCreate.this,
                                                    TaskCreate.this,
                                                    objectId);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Tags", "Association");
                                    bundle.putString("analytics_screenName",
                                            analyticsScreenName);
                                    bundle.putStringArrayList(
                                            "TagsChecked", associateIds);
                                    bundle.putBoolean(
                                            "isProjectAssociated",
                                            isProjectAssociated);
                                    attendeesAndAssociation
                                            .setArguments(bundle);
                                    FragmentTransaction fragmentTransaction = fragmentManager
                                            .beginTransaction();
                                    commonUtil.hideFragment(fragmentManager,
                                            fragmentTransaction);
                                    fragmentTransaction.add(
                                            R.id.fl_right_container,
                                            attendeesAndAssociation,
                                            "AttendeesAssociation");
                                    fragmentTransaction
                                            .addToBackStack("AttendeesAssociation");
                                    fragmentTransaction.commit();

                                } else {
                                    v.setClickable(false);
                                    commonUtil.showConfirmation(v);
                                }
                            }
                        });
            }
        }
    }

    /**
     * True when any assignee tag, leaving out the trailing child, has dependent id "8"; the date
     * and duration recalculations run only then. Each tag's DropDown is read from its second
     * child.
     */
    private boolean checkEmployeeAssignee() {
        boolean isEmployeeAssignee = false;
        for (int assigneeCount = 0; assigneeCount < llAttendeesContainer.getChildCount() - 1; assigneeCount++) {
            LinearLayout llContainer = (LinearLayout) llAttendeesContainer.getChildAt(assigneeCount);
            TextView tvAssignee = (TextView) llContainer.getChildAt(1);
            DropDown assigneeDd = (DropDown) tvAssignee.getTag();
            if ("8".equals(assigneeDd.getDependentId())) {
                isEmployeeAssignee = true;
                break;
            }
        }
        return isEmployeeAssignee;
    }

    /**
     * Adding an association with dependent id "88" switches on project mode through
     * setProjectAssociated with the added record id.
     */
    @Override
    public void updateAssociate(DropDown associate, String associationType) {
        super.updateAssociate(associate, associationType);
        if ("88".equals(associate.getDependentId())) {
            setProjectAssociated(associate.getId());
        }
    }

    /**
     * Removing a dependency sets isDependencyRemoved and drops the first id in
     * removedDependentTasks that is still listed. With none left the start fields are unlocked;
     * otherwise the start is recalculated from the remaining dependencies' latest end.
     */
    @Override
    public void onRemoveTag(String removedTagType, Object selectedValue) {
        super.onRemoveTag(removedTagType, selectedValue);
        if ("DependencyTasks".equals(removedTagType)) {
            isDependencyRemoved = true;
            if (dependentTaskIds.size() > 0) {
                if (removedDependentTasks.size() > 0) {
                    for (Map.Entry<String, DropDown> dependencyEntry : removedDependentTasks.entrySet()) {
                        String taskId = dependencyEntry.getKey();
                        if (dependentTaskIds.contains(taskId)) {
                            dependentTaskIds.remove(taskId);
                            break;
                        }
                    }

                    if (dependentTaskIds.size() == 0) {
                        tvStartDate.setEnabled(true);
                        tvStartTime.setEnabled(true);
                    } else {
                        getMaximumEndDateByTaskIds();
                    }
                }
            }
        }
    }

    /**
     * Picker results of type "Tasks" are merged into dependentTaskIds without duplicates and
     * redrawn as tags; the server is then asked for the latest end among them, which becomes this
     * task's locked start.
     */
    @Override
    public void onTagSelect(List<DropDown> selectedDropDowns, Map<String, DropDown> removedDropDownsList, String actionType,
                            boolean isGroupedByType) {
        super.onTagSelect(selectedDropDowns, removedDropDownsList, actionType, isGroupedByType);
        if ("Tasks".equals(actionType)) {
            isDependencyAdded = true;
            if (selectedDropDowns != null) {
                if (selectedDropDowns.size() > 0) {
                    for (int depCount = 0; depCount < selectedDropDowns.size(); depCount++) {
                        String depTaskId = selectedDropDowns.get(depCount).getId();
                        if (!dependentTaskIds.contains(depTaskId)) {
                            dependentTaskIds.add(depTaskId);
                        }
                    }
                }
                commonUtil.updateTagsView(llDependencyContainer, selectedDropDowns, removedDropDownsList, this, "DependencyTasks");
            }
            getMaximumEndDateByTaskIds();
        }
    }

    /**
     * Removing the "88" association is refused while a milestone is associated, and a timesheet
     * association cannot be removed while editing. Any other removal is recorded and its tag taken
     * off the form; removing "88" also leaves project mode.
     */
    @Override
    public void deleteAssociate(DropDown associate) {
        super.deleteAssociate(associate);
        if ("88".equals(associate.getDependentId()) && isMileStoneAssociated) {
            AlertDialogUtil alertUtil = new AlertDialogUtil();
            alertUtil.alertDialogBuilder(context, "Alert", "Association can't be removed , at least one association must be present." , 1, null, null, 0, null);
        } else if ("Edit".equals(activityAction) && String.valueOf(AppConstants.OBJECT_TIMESHEETS).equals(associate.getDependentId())) {
            AlertDialogUtil alertUtil = new AlertDialogUtil();
            alertUtil.alertDialogBuilder(context, "Alert", "Timesheet association cannot be removed.", 1, null, null, 0, null);
        } else {
            if ("88".equals(associate.getDependentId())) {
                // Leaving project mode empties and hides the dependency tags, resets
                // dependentTaskIds and unlocks the start fields.
                isProjectAssociated = false;
                addedDependentTasks = new ArrayList<>();
                if (dependency != null) {
                    dependency.setVisibility(View.GONE);
                    llDependencyContainer.setVisibility(View.GONE);
                    llDependencyContainer.removeViews(0, llDependencyContainer.getChildCount() - 1);
                }
                dependentTaskIds = new ArrayList<>();
                if (tvStartDate != null && tvStartTime != null) {
                    tvStartDate.setEnabled(true);
                    tvStartTime.setEnabled(true);
                }
                try {
                    // isProjectAssociated has just been cleared, so this is
                    // setStartDateAndTime(false): the start only moves when it is not before the
                    // end.
                    setStartDateAndTime(isProjectAssociated);
                } catch (ParseException ex) {
                    Log.d(TAG, "deleteAssociate" + ex.getLocalizedMessage());
                }

            } else if ("149".equals(associate.getDependentId())) {
                isMileStoneAssociated = false;
            }
            if (removedAssociates == null) {
                removedAssociates = new ArrayList<>();
            }
            removedAssociates.add(associate);
            if (llAssociateContainer != null) {
                // The first tag whose DropDown id matches the removed association is taken off the
                // view.
                for (int associateCount = 0; associateCount < llAssociateContainer.getChildCount() - 1; associateCount++) {
                    ViewGroup associateVg = (ViewGroup) llAssociateContainer.getChildAt(associateCount);
                    TextView tvAssociate = (TextView) associateVg.getChildAt(1);
                    DropDown associateDd = (DropDown) tvAssociate.getTag();
                    if (associateDd.getId().equals(associate.getId())) {
                        llAssociateContainer.removeView(associateVg);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Records the removed assignee for removeAssigneeDetails in the edit request.
     */
    @Override
    public void deleteAssignee(DropDown assignee) {
        super.deleteAssignee(assignee);
        if (removedAssignee == null) {
            removedAssignee = new ArrayList<>();
        }
        removedAssignee.add(assignee);
    }

    /**
     * Shown again before a task was created: from a non-home caller or an Add the title is the
     * related record name with "Create Task" or "Edit Task" as subtitle; from home the title
     * itself is "Create Task" or "Edit Task". Once created, the form passes onBackNavigation on
     * and pops itself.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!this.isCreated) {
                String actionBarTitle = objectRefName;
                String actionBarSubTitle = null;
                if (!"home".equals(isFrom) || "Add".equals(activityAction)) {
                    if ("Edit".equals(activityAction)) {
                        actionBarTitle = objectRefName;
                        actionBarSubTitle = "Edit Task";
                    } else {
                        actionBarTitle = objectRefName;
                        actionBarSubTitle = "Create Task";
                    }
                } else {
                    if ("Edit".equals(activityAction)) {
                        actionBarTitle = "Edit Task";
                    } else {
                        actionBarTitle = "Create Task";
                    }
                }
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                if (velvizaHomePage != null) {
                    velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
                }
            } else {
                // onBackNavigation is forwarded to the fragment named by fragmentName when that
                // fragment is found.
                if (getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation")) {
                    String tagName = "";
                    if (getArguments().containsKey("fragmentName")) {
                        tagName = getArguments().getString("fragmentName");
                    }
                    Fragment prev = getFragmentManager().findFragmentByTag(tagName);
                    if (prev != null) {
                        prev.getArguments().putBoolean("onBackNavigation", true);
                    }
                }
                // The pop is queued behind the pending transactions: shown while the drawer clears the back
                // stack, this form is removed by that clearing, and a later pop of the top would remove the
                // page the drawer opens.
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Fetches the holidays; onHttpResponse rebuilds holidaysList from the reply.
     */
    private void getAllHolidays() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/holidays?a=getAllHolidays", connectionList, this, "post", "getAllHolidays",
                false, true);
    }

    /**
     * Sends the dependency ids as {"id": [...]}; the reply's maximumEndDate becomes this task's
     * start.
     */
    private void getMaximumEndDateByTaskIds() {
        try {
            ConnectionList connectionList = new ConnectionList();
            JSONObject json = new JSONObject();
            json.put("id", new JSONArray(dependentTaskIds));
            connectionList.add(new VelvizaNameValuePair("taskIds", json.toString()));
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, "dao/v5/projects?a=getMaximumEndDateByTaskIds", connectionList, this, "post",
                    "getMaximumEndDateByTaskIds", false, true);
        } catch (JSONException ex) {
            Log.d(TAG, "getMaximumEndDateByTaskIds" + ex.getLocalizedMessage());
        }
    }

    /**
     * Parses the dependencies' latest end with the user date plus "hh:mm a", stores it in
     * taskEndDate and moves it onto working time with a zero-minute walk. With dependencies
     * listed, an end inside a shift is kept, and with a 9 to 18 shift an end at 18:00 gives 9:00
     * on the next working day.
     */
    private Date getTaskStartDate(String taskEndDateStr) throws ParseException {
        Date taskStartDate = null;
        SimpleDateFormat tempDateFormat = new SimpleDateFormat(userDateFormat + " hh:mm a", Locale.ENGLISH);
        if (taskEndDateStr != null) {
            Date endDate = tempDateFormat.parse(taskEndDateStr);
            taskEndDate = endDate;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            EmployeeWorkShift employeeWorkShift = getEmployeeWorkShift();
            EmployeeWorkShift shift = employeeWorkShift == null ? defaultConstants.getDefaultWorkshift() : employeeWorkShift;
            taskStartDate = getDateByWorkShitAndDuration(calendar, 0, shift, holidaysList, true);
        }
        return taskStartDate;
    }

    /**
     * Uses only the first assignee tag: the work shift of its Employee object when one is
     * attached, else, for dependent id "8", the work shift of its entry in the employee map.
     * Returns null with no assignee or no shift, and callers then use the default shift.
     */
    private EmployeeWorkShift getEmployeeWorkShift() {

        EmployeeWorkShift employeeWorkShift = null;
        if (llAttendeesContainer.getChildCount() > 1) {
            LinearLayout llChild = (LinearLayout) llAttendeesContainer.getChildAt(0);
            TextView tvAssignee = (TextView) llChild.getChildAt(1);
            if (tvAssignee.getTag() != null) {
                DropDown assignedTo = (DropDown) tvAssignee.getTag();
                if (assignedTo != null) {
                    Object assigneeObject = assignedTo.getObjectData();
                    if (assigneeObject instanceof Employee) {
                        Employee assignedToEmp = (Employee) assigneeObject;
                        employeeWorkShift = assignedToEmp.getAppHrWorkShift();
                    }

                    if (employeeWorkShift == null) {
                        Map<String, Employee> empMap = defaultConstants.getEmployeesMap();
                        if (assignedTo.getId() != null && "8".equals(assignedTo.getDependentId())) {
                            Employee emp = empMap.get(assignedTo.getId());
                            if (emp != null) {
                                employeeWorkShift = emp.getAppHrWorkShift();
                            }
                        }
                    }
                }
            }
        }

        return employeeWorkShift;
    }

    /**
     * Writes a start computed by code, raising isOnSetDateTime first so the start watchers ignore
     * it; isDisable locks the fields, and onRemoveTag unlocks them when no dependencies remain.
     */
    private void setTaskStartDate(Date startDate, boolean isDisable) {
        isOnSetDateTime = true;
        if (tvStartDate != null && tvStartTime != null) {
            tvStartDate.setText(displayDateFormat.format(startDate).toUpperCase(Locale.getDefault()));
            tvStartTime.setText(displayTimeFormat.format(startDate).toUpperCase(Locale.getDefault()));
            if (isDisable) {
                tvStartDate.setEnabled(false);
                tvStartTime.setEnabled(false);
            }
        }
    }

    /**
     * End is the start plus the duration, counted in working minutes of the assignee's shift, or
     * the default shift. With a 9 to 18 shift, start Monday 16:00 and 3 hours give 180 minutes and
     * an end of Tuesday 10:00: two hours on Monday and one on Tuesday.
     */
    private void setEndDateByStartDateAndDuration() throws ParseException {
        Date endDate;
        SimpleDateFormat tempSdf = new SimpleDateFormat(userDateFormat + " h:m a", Locale.ENGLISH);
        String startTime = "";
        String duration = "";
        if (tvStartDate != null && tvStartTime != null) {
            startTime = tvStartDate.getText().toString() + " " + tvStartTime.getText().toString();
        }
        if (etEstimatedDuration != null) {
            duration = etEstimatedDuration.getText().toString();
            try {
                // A duration that rounds to 0 is replaced by "0.50" first; writing it fires the
                // duration watcher, when attached, which runs this method again with the new
                // value.
                if (Math.round(Double.parseDouble(duration)) == 0) {
                    duration = "0.50";
                    etEstimatedDuration.setText("0.50");
                    etEstimatedDuration.setSelection(etEstimatedDuration.getText().length());
                }
            } catch (Exception e) {
                Log.d(TAG, "setEndDateByStartDateAndDuration :: " + e.getLocalizedMessage());
            }
        }
        // Nothing is written when the start text or duration is empty or a lone "."; "1.5" becomes
        // 90 minutes, with minute fractions truncated by the int cast.
        if (!startTime.trim().isEmpty() && !duration.trim().isEmpty() && !".".equals(duration.trim())) {
            Date startDate = tempSdf.parse(startTime);
            double dblDuration = Double.parseDouble(duration);
            dblDuration = dblDuration * 60;
            int calculatedOccurrence = (int) dblDuration;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            EmployeeWorkShift employeeWorkShift = getEmployeeWorkShift();
            EmployeeWorkShift shift = employeeWorkShift;
            if (shift == null) {
                shift = defaultConstants.getDefaultWorkshift();
            }
            if (shift != null) {
                endDate = getDateByWorkShitAndDuration(calendar, calculatedOccurrence, shift, holidaysList, false);
            } else {
                calendar.add(Calendar.MINUTE, calculatedOccurrence);
                endDate = calendar.getTime();
            }
            Date calculatedEndDate = getDateByWorkShitAndDuration(calendar, calculatedOccurrence, shift, holidaysList, false);
            // isOnSetDateTime is raised before the end fields are written so the end watchers skip
            // this change.
            isOnSetDateTime = true;
            if (tvEndDate != null) {
                tvEndDate.setText(displayDateFormat.format(calculatedEndDate));
            }
            if (tvEndTime != null) {
                tvEndTime.setText(displayTimeFormat.format(calculatedEndDate).toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * Walks forward from the start through working shifts until chunkInMinutes are used. With a 9
     * to 18 shift, no dependencies and start Monday 16:00 with 180 minutes, Monday yields 120, the
     * walk moves to Tuesday 9:00 with 60 left, and the result is Tuesday 10:00. isLastShift is the
     * working-day check for the first shift only; later shifts always skip off days.
     */
    private Date getDateByWorkShitAndDuration(Calendar startCalendar, int chunkInMinutes, EmployeeWorkShift workShift, List<Calendar> holidays, boolean isLastShift) {
        Calendar startCalendarClone = (Calendar) startCalendar.clone();
        if (workShift == null) {
            return startCalendarClone.getTime();
        }

        boolean isFirstShiftEndDay = true;
        Calendar prevShiftStart = getShiftStartTime(workShift, startCalendarClone, holidays, isLastShift, false);
        Calendar prevShiftEnd = getShiftEndTime(workShift, prevShiftStart);

        while (true) {
            long minsToShiftEnd;
            // Minutes available in the current shift: measured from the start itself (the first
            // shift without dependencies, or any shift the start falls after when dependencies
            // exist) or else the whole shift. An overnight shift ending the next day is measured
            // the same way; a shift that spans dates without being overnight counts 1440 minutes.
            if (prevShiftEnd.get(Calendar.DAY_OF_MONTH) == prevShiftStart.get(Calendar.DAY_OF_MONTH)) {
                if ((isFirstShiftEndDay && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && startCalendarClone.getTime().after(prevShiftStart.getTime()))) {
                    minsToShiftEnd = ((prevShiftEnd.getTimeInMillis() - startCalendarClone.getTimeInMillis()) / (1000 * 60));
                } else {
                    minsToShiftEnd = ((prevShiftEnd.getTimeInMillis() - prevShiftStart.getTimeInMillis()) / (1000 * 60));
                }
            } else {
                if (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) > 0) {
                    if ((isFirstShiftEndDay && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && startCalendarClone.getTime().after(prevShiftStart.getTime()))) {
                        minsToShiftEnd = ((prevShiftEnd.getTimeInMillis() - startCalendarClone.getTimeInMillis()) / (1000 * 60));
                    } else {
                        minsToShiftEnd = ((prevShiftEnd.getTimeInMillis() - prevShiftStart.getTimeInMillis()) / (1000 * 60));
                    }
                } else {
                    minsToShiftEnd = ((24 * 3600 * 1000) / (1000 * 60));
                }
            }

            // The remaining chunk fits in this shift, so it is added to the start (or the shift
            // start) and returned.
            if (minsToShiftEnd >= chunkInMinutes) {
                Calendar lastEndTime;
                if ((isFirstShiftEndDay && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && startCalendarClone.getTime().after(prevShiftStart.getTime()))) {
                    lastEndTime = (Calendar) startCalendarClone.clone();
                } else {
                    lastEndTime = (Calendar) prevShiftStart.clone();
                }
                lastEndTime.add(Calendar.MINUTE, chunkInMinutes);
                return lastEndTime.getTime();
            }

            // The chunk does not fit: the minutes used here are subtracted and the walk restarts
            // from the next working shift after this one ends.
            startCalendarClone = prevShiftEnd;
            prevShiftStart = getShiftStartTime(workShift, prevShiftEnd, holidays, true, false);
            prevShiftEnd = getShiftEndTime(workShift, prevShiftStart);
            isFirstShiftEndDay = false;
            chunkInMinutes = chunkInMinutes - (int) minsToShiftEnd;
        }
    }

    /**
     * Walks back from the end through working shifts until chunkInMinutes are used. With a 9 to 18
     * shift, end Tuesday 10:00 and 180 minutes, Tuesday yields 60, the walk moves to Monday with
     * 120 left, and the result is Monday 18:00 minus 120, Monday 16:00.
     */
    private Date getStartDateByWorkShitAndDuration(Calendar endCalendar, int chunkInMinutes, EmployeeWorkShift workShift, List<Calendar> holidays, boolean isLastShift) {
        Calendar endCalendarClone = (Calendar) endCalendar.clone();
        if (workShift == null) {
            return endCalendarClone.getTime();
        }
        boolean isLastShiftEndDay = true;
        Calendar prevShiftStart = getShiftStartTime(workShift, endCalendarClone, holidays, isLastShift, false);
        Calendar prevShiftEnd = getShiftEndTime(workShift, prevShiftStart);

        while (true) {
            long minsFromShiftStart;
            if (prevShiftEnd.get(Calendar.DAY_OF_MONTH) == prevShiftStart.get(Calendar.DAY_OF_MONTH) && endCalendarClone.getTime().after(prevShiftStart.getTime())) {
                if ((isLastShiftEndDay && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && endCalendarClone.getTime().after(prevShiftStart.getTime()))) {
                    minsFromShiftStart = ((endCalendarClone.getTimeInMillis() - prevShiftStart.getTimeInMillis()) / (1000 * 60));
                } else {
                    minsFromShiftStart = ((prevShiftEnd.getTimeInMillis() - prevShiftStart.getTimeInMillis()) / (1000 * 60));
                }
            } else {
                if (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) > 0) {
                    if ((isLastShiftEndDay && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && endCalendarClone.getTime().after(prevShiftStart.getTime()))) {
                        minsFromShiftStart = ((endCalendarClone.getTimeInMillis() - prevShiftStart.getTimeInMillis()) / (1000 * 60));
                    } else {
                        minsFromShiftStart = ((prevShiftEnd.getTimeInMillis() - prevShiftStart.getTimeInMillis()) / (1000 * 60));
                    }
                } else {
                    minsFromShiftStart = ((24 * 3600 * 1000) / (1000 * 60));
                }
            }

            if (minsFromShiftStart >= chunkInMinutes) {
                Calendar lastStartTime;
                // In the shift holding the original end the start is counted back from that end;
                // in earlier shifts it is counted back from the shift end.
                if (isLastShiftEndDay) {
                    lastStartTime = (Calendar) endCalendarClone.clone();
                } else {
                    lastStartTime = (Calendar) prevShiftEnd.clone();
                }
                lastStartTime.add(Calendar.MINUTE, -chunkInMinutes);
                return lastStartTime.getTime();
            }

            // Step back one day and move to the previous working shift
            prevShiftStart.add(Calendar.DAY_OF_MONTH, -1);
            // backward true makes getShiftStartTime look at earlier days for a working one.
            Calendar nextShiftStart = getShiftStartTime(workShift, prevShiftStart, holidays, true, true);
            prevShiftEnd = getShiftEndTime(workShift, nextShiftStart);
            endCalendarClone = prevShiftEnd;
            prevShiftStart = nextShiftStart;
            isLastShiftEndDay = false;
            chunkInMinutes = chunkInMinutes - (int) minsFromShiftStart;
        }
    }

    /**
     * Calculates the next working day of the week then to that calculates the shift start time in the working 
     * day of the week.
     * @param shift - employee shift.
     * @param cal - calendar date.
     * @param holidays - list of company holidays.
     * @param checkWorkingDay - true to skip days that are not working days.
     * @param backward - true to move to earlier days, false to move to later days.
     * @return shiftTime - calendar start time.
     */
    private Calendar getShiftStartTime(EmployeeWorkShift shift, Calendar cal, List<Calendar> holidays, boolean checkWorkingDay,
                                       boolean backward) {
        Calendar shiftTime = (Calendar) cal.clone();
        // Times are compared in minutes since midnight: 10:15 is 615, and a 9 to 18 shift runs
        // from 540 to 1080.
        int shiftStartHour = cal.get(Calendar.HOUR_OF_DAY);
        int shiftStartTime = shiftStartHour * 60 + cal.get(Calendar.MINUTE);
        if (shift != null) {
            int shiftStTime = shift.getShiftStartTime().multiply(new BigDecimal(60)).intValue();
            int shiftEndTime = shift.getShiftEndTime().multiply(new BigDecimal(60)).intValue();
            boolean enableFlag = true;
            if (checkWorkingDay) {
                enableFlag = isWorkingDay(shiftTime, shift, holidays);
            }

            boolean timeSet = false;
            int count = 7;
            while (!timeSet && count > 0) {
                if (enableFlag) {
                    if (shift.getShiftStartTime().compareTo(shift.getShiftEndTime()) < 0) {
                        // Day shift: a time inside the shift, or before it, snaps to that day's
                        // shift start; a time at or after the shift end is rejected and the next
                        // day (or previous, when backward) is tried.
                        if (shiftStartTime >= shiftStTime && shiftStartTime < shiftEndTime) {
                            shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                            shiftTime.set(Calendar.MINUTE, 0);
                            shiftTime.set(Calendar.SECOND, 0);
                            shiftTime.set(Calendar.MILLISECOND, 0);
                            shiftTime.set(Calendar.MINUTE, shiftStTime);
                            timeSet = true;
                        } else if (shiftStartTime >= shiftStTime) {
                            timeSet = false;
                        } else {
                            shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                            shiftTime.set(Calendar.MINUTE, 0);
                            shiftTime.set(Calendar.SECOND, 0);
                            shiftTime.set(Calendar.MILLISECOND, 0);
                            shiftTime.set(Calendar.MINUTE, shiftStTime);
                            timeSet = true;
                        }
                    } else if (shiftStartTime >= shiftEndTime) {
                        shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                        shiftTime.set(Calendar.MINUTE, 0);
                        shiftTime.set(Calendar.SECOND, 0);
                        shiftTime.set(Calendar.MILLISECOND, 0);
                        shiftTime.set(Calendar.MINUTE, shiftStTime);
                        timeSet = true;
                    } else {
                        shiftTime.add(Calendar.DATE, -1);
                        shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                        shiftTime.set(Calendar.MINUTE, 0);
                        shiftTime.set(Calendar.SECOND, 0);
                        shiftTime.set(Calendar.MILLISECOND, 0);
                        shiftTime.set(Calendar.MINUTE, shiftStTime);
                        timeSet = true;
                    }

                }
                // A rejected or non-working day moves one day, resets to the shift start and sets
                // shiftStartTime to it so the next pass accepts it; after seven tries the last
                // candidate is returned as is.
                if (!timeSet) {
                    count--;
                    if (!backward) {
                        shiftTime.add(Calendar.DATE, 1);
                    } else {
                        shiftTime.add(Calendar.DATE, -1);
                    }
                    shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                    shiftTime.set(Calendar.MINUTE, shiftStTime);
                    if (checkWorkingDay) {
                        enableFlag = isWorkingDay(shiftTime, shift, holidays);
                    } else {
                        enableFlag = true;
                    }
                    shiftStartTime = shiftStTime;
                }
            }
        }
        return shiftTime;
    }

    /**
     * Calculates the Shift start - Shift End - Start time hour.
     * @param shift - employee shift.
     * @param cal - calendar date.
     * @return shiftTime - calendar start time.
     */
    public Calendar getShiftStartTime(EmployeeWorkShift shift, Calendar cal) {
        // Places the shift start on cal's date by working back from the shift end: midnight plus
        // end minutes minus shift length. 9 to 18 gives 9:00 that day; 22 to 6 gives midnight +
        // 360 - 480, 22:00 the previous day. A shift ending at 0 moves to the next day when cal
        // has a non-zero HOUR and MINUTE sum.
        Calendar shiftTime = (Calendar) cal.clone();
        if (shift != null) {
            if (shift.getShiftEndTime().setScale(2, BigDecimal.ROUND_HALF_UP)
                    .compareTo(shift.getShiftStartTime().setScale(2, BigDecimal.ROUND_HALF_UP)) > 0) {
                int shiftEndTime = shift.getShiftEndTime()
                        .subtract(shift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
                Integer endTime = shift.getShiftEndTime()
                        .multiply(BigDecimal.valueOf(60)).intValue();
                Integer minute = cal.get(Calendar.MINUTE);
                Integer hour = cal.get(Calendar.HOUR) * 60;
                if (endTime == 0 && (minute + hour) > 0) {
                    shiftTime.add(Calendar.DATE, 1);
                }
                shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                shiftTime.set(Calendar.MINUTE, 0);
                shiftTime.set(Calendar.SECOND, 0);
                shiftTime.set(Calendar.MILLISECOND, 0);
                shiftTime.add(Calendar.MINUTE, endTime);
                shiftTime.add(Calendar.MINUTE, -shiftEndTime);
            } else {
                int shiftEndTime = shift.getShiftEndTime()
                        .add(BigDecimal.valueOf(24))
                        .subtract(shift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
                Integer endTime = shift.getShiftEndTime()
                        .multiply(BigDecimal.valueOf(60)).intValue();

                Integer minute = cal.get(Calendar.MINUTE);
                Integer hour = cal.get(Calendar.HOUR) * 60;

                if (endTime == 0 && (minute + hour) > 0) {
                    shiftTime.add(Calendar.DATE, 1);
                }
                shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                shiftTime.set(Calendar.MINUTE, 0);
                shiftTime.set(Calendar.SECOND, 0);
                shiftTime.set(Calendar.MILLISECOND, 0);
                shiftTime.add(Calendar.MINUTE, endTime);
                shiftTime.add(Calendar.MINUTE, -shiftEndTime);

            }
        }
        return shiftTime;
    }

    /**
     * To set the duration data in hour and minutes with start and end date time fields available in Task create
     * screen layout.
     * @throws ParseException parse exception.
     */
    private void setDurationWithStartAndEndDate() throws ParseException {
        // Parses both date and time pairs joined with a space. A start after the end moves the end
        // from start and duration instead; otherwise the duration field is recomputed from the
        // two. If either pair is empty nothing happens.
        SimpleDateFormat sdf = new SimpleDateFormat(userDateFormat + " " + "h" + ":" + "m" + " "
                + "a", Locale.ENGLISH);
        TextView startDate = tvStartDate;
        TextView startTime = tvStartTime;
        TextView endDate = tvEndDate;
        TextView endTime = tvEndTime;
        String srtDateAndTime = "";
        String endDateAndTime = "";
        if (startDate != null && startTime != null) {
            srtDateAndTime = startDate.getText().toString() + " " + startTime.getText().toString();
        }
        if (endDate != null && endTime != null) {
            endDateAndTime = endDate.getText().toString() + " " + endTime.getText().toString();
        }
        if (!srtDateAndTime.trim().isEmpty() && !endDateAndTime.trim().isEmpty()) {
            Date startDateAndTime = sdf.parse(srtDateAndTime);
            Date endDateAndTimes = sdf.parse(endDateAndTime);
            if (startDateAndTime.after(endDateAndTimes)) {
                setEndDateByStartDateAndDuration();
            } else {
                setEstimatedDurationData(startDateAndTime, endDateAndTimes);
            }

        }
    }

    /**
     * Calculates the duration(to set in hour,minute and days fields) between start date and end date.
     * @param srtDate - start date
     * @param endDate - end Date
     * @param timeZone - time zone
     * @param shift - employee work shift
     * @param holidays - holidays lists
     * @return duration between start date and end date
     */

    private long calculateDurationBetweenTwoDatesWithWorkShift(Date srtDate,
                                                               Date endDate,
                                                               TimeZone timeZone,
                                                               EmployeeWorkShift shift,
                                                               List<Calendar> holidays) {
        // Returns working minutes between two dates for the shift. Spans shorter than the time
        // from the start to the next shift start count plain elapsed minutes: 10:00 to 12:30 gives
        // 150. With a 9 to 18 shift, Monday 10:00 to Tuesday 11:00 gives 480 + 120 = 600 minutes,
        // shown as 10.00 hours.
        long miliSecondsDuration = 0;
        long totalduration = endDate.getTime() - srtDate.getTime();
        Calendar s = Calendar.getInstance();
        s.setTime(srtDate);
        Calendar e = Calendar.getInstance();
        e.setTime(endDate);
        // sTime and endTime are the shift starts of the start and end days; they bound the holiday
        // count below.
        Calendar sTime = getShiftStartTime(shift, s, holidays, false, false);
        Calendar endTime = getShiftStartTime(shift, e, holidays, false, false);
        // addHolidays moves the start back to the nearest working day when it falls on an off day;
        // only its time of day is used after this.
        Date edate = addHolidays(srtDate, timeZone, shift, holidays, true);
        s.setTime(edate);
        long sHour = s.get(Calendar.HOUR_OF_DAY);
        long sTime1 = sHour * 60 + s.get(Calendar.MINUTE);
        long eTime1 = e.get(Calendar.HOUR_OF_DAY) * 60 + e.get(Calendar.MINUTE);
        long shiftSartTime = shift.getShiftStartTime().multiply(BigDecimal.valueOf(60))
                .longValue();
        long shiftEndTime = shift.getShiftEndTime().multiply(BigDecimal.valueOf(60))
                .longValue();
        // duration1 is one whole shift in minutes: 9 to 18 gives 540, and the overnight 22 to 6
        // gives 480.
        int duration1 = 0;
        if (shiftEndTime > shiftSartTime) {
            duration1 = shift.getShiftEndTime()
                    .subtract(shift.getShiftStartTime())
                    .multiply(BigDecimal.valueOf(60)).intValue();
        } else {
            duration1 = shift.getShiftEndTime()
                    .add(BigDecimal.valueOf(24))
                    .subtract(shift.getShiftStartTime())
                    .multiply(BigDecimal.valueOf(60)).intValue();
        }
        long nineMinutes = duration1;

        // numberOfDays counts whole days strictly between the start day and the end day, from the
        // start of the day after the start to the end of the day before the end: Monday to
        // Wednesday gives 1, Monday to Tuesday gives 0.
        Calendar startDateHoliday = Calendar.getInstance();
        startDateHoliday.setTime(sTime.getTime());
        startDateHoliday.add(Calendar.DAY_OF_MONTH, +1);
        startDateHoliday.setTime(getStartOfDay(startDateHoliday));
        Calendar endDateHoliday = Calendar.getInstance();
        endDateHoliday.setTime(endDate);
        endDateHoliday.add(Calendar.DAY_OF_MONTH, -1);
        endDateHoliday.setTime(getEndOfDay(endDateHoliday));
        long numberOfDays = (long) (Math.ceil((((double) (endDateHoliday.getTimeInMillis() -
                        startDateHoliday.getTimeInMillis())) / 1000 / 60 / 60 / 24)));
        // Off days in the inclusive range are subtracted from numberOfDays, but not the start and
        // end days themselves when they are off, since numberOfDays never counted them; the result
        // is kept at 0 or more.
        int numberOfHolidays = getNumberOfHolidaysBetweenDates(sTime, endTime, shift, holidays);
        boolean isWorkingday = isWorkingDay(sTime, shift, holidays);
        if (numberOfHolidays > 0 && !isWorkingday) {
            numberOfHolidays--;
        }
        boolean isEnd = isWorkingDay(endTime, shift, holidays);
        if (numberOfHolidays > 0 && !isEnd) {
            numberOfHolidays--;
        }

        numberOfDays = numberOfDays - numberOfHolidays;
        if (numberOfDays < 0) {
            numberOfDays = 0;
        }
        // nineMinutes is the span from the start to the next day's shift start; 10:00 with a 9 to
        // 18 shift gives 1440 - 600 + 540 = 1380. Only a longer total span uses the shift-based
        // sum.
        if (shiftEndTime > shiftSartTime) {
            if (sTime1 > shiftEndTime) {
                nineMinutes = 1440 - sTime1 + 1440;
            } else {
                nineMinutes = 1440 - sTime1 + shiftSartTime;
            }
        } else if (shiftSartTime > shiftEndTime) {
            if (sTime1 < shiftEndTime) {
                nineMinutes = 1440 - sTime1;
            } else {
                nineMinutes = 1440 - sTime1 + shiftSartTime;
            }

        } else {
            nineMinutes = 0;
        }

        if (shiftEndTime > shiftSartTime) {
            if (totalduration > (nineMinutes * 60 * 1000)) {
                // First-day part for a day shift: minutes left in the shift after the start, the
                // whole shift plus the gap for a start before it, or the time to the next shift
                // for a start after it.
                if (sTime1 < shiftSartTime) {
                    miliSecondsDuration = duration1 + (shiftSartTime - sTime1);
                } else if (sTime1 >= shiftSartTime && sTime1 <= shiftEndTime) {
                    miliSecondsDuration = shiftEndTime - sTime1;
                } else if (sTime1 > shiftEndTime) {
                    miliSecondsDuration = 1440 - sTime1 + shiftSartTime;
                }
                // Last-day part: worked minutes up to the end; 11:00 gives 660 - 540 = 120.
                if (eTime1 <= shiftSartTime) {
                    eTime1 = (1440 - shiftEndTime) + eTime1;
                } else if (eTime1 > shiftSartTime && eTime1 <= shiftEndTime) {
                    eTime1 = eTime1 - shiftSartTime;
                } else if (eTime1 > shiftEndTime) {
                    eTime1 = duration1 + (eTime1 - shiftEndTime);
                }
                // Total is the first part plus one whole shift for each day between plus the last
                // part; Monday 10:00 to Wednesday 11:00 gives 480 + 540 + 120 = 1140 minutes,
                // 19.00 hours.
                if (numberOfDays > 0) {
                    miliSecondsDuration =
                            miliSecondsDuration + (numberOfDays * duration1) + eTime1;
                } else {
                    miliSecondsDuration = miliSecondsDuration + eTime1;
                }

            } else {
                miliSecondsDuration = (totalduration / 60) / 1000;
            }

        } else {
            // Overnight shift: x is the part of the shift before midnight, so shiftEndTime + x is
            // one whole shift, 360 + 120 = 480 for 22 to 6, added for each day between.
            if (shiftSartTime > shiftEndTime) {
                if (totalduration > (nineMinutes * 60 * 1000)) {
                    long x = 1440 - shiftSartTime;
                    Calendar cnew = (Calendar) startDateHoliday.clone();
                    long sart = shiftSartTime;
                    cnew.set(Calendar.MINUTE, (int) sart);
                    boolean isShiftStartTimeWorkingDay = isWorkingDay(cnew, shift, holidays);
                    boolean isShiftEndTimeWorkingDay = isWorkingDay(endDateHoliday, shift, holidays);
                    if (sTime1 <= shiftEndTime && isShiftStartTimeWorkingDay) {
                        miliSecondsDuration = shiftEndTime - sTime1 + x;
                    } else if (sTime1 <= shiftEndTime && !isShiftStartTimeWorkingDay) {
                        miliSecondsDuration = shiftEndTime - sTime1;
                    } else if (sTime1 > shiftEndTime && sTime1 < shiftSartTime) {
                        miliSecondsDuration = shiftSartTime - sTime1 + x;
                    } else if (sTime1 >= shiftSartTime) {
                        miliSecondsDuration = 1440 - sTime1;
                    }
                    if (eTime1 > shiftEndTime && eTime1 <= shiftSartTime) {
                        eTime1 = eTime1 - shiftEndTime + shiftEndTime;
                    } else if (eTime1 > shiftSartTime && !isShiftEndTimeWorkingDay) {
                        eTime1 = eTime1 - shiftSartTime;
                    } else if (eTime1 > shiftSartTime) {
                        eTime1 = eTime1 - shiftSartTime + shiftEndTime;
                    }

                    if (numberOfDays > 0) {
                        miliSecondsDuration =
                                miliSecondsDuration + (numberOfDays * (shiftEndTime + x)) + eTime1;
                    } else {
                        miliSecondsDuration = miliSecondsDuration + eTime1;
                    }

                } else {
                    // A short overnight span from before the shift end to after the next shift
                    // start counts both pieces; anything else short is plain elapsed minutes.
                    if (sTime1 < shiftEndTime && eTime1 > shiftSartTime) {
                        miliSecondsDuration = (shiftEndTime - sTime1) + (eTime1 - shiftSartTime);
                    } else {
                        miliSecondsDuration = (totalduration / 60) / 1000;
                    }

                }
            } else {
                // Shift start equal to shift end: every day counts all 1440 minutes, plus the
                // partial first and last days.
                miliSecondsDuration = 1440 - sTime1 + numberOfDays * 1440 + eTime1;
            }

        }
        return miliSecondsDuration;
    }

    /**
     * Returns number of holidays between calendar dates
     * @param startDate - calendar start date
     * @param endDate - calendar end date
     * @param shift - shift start time and end time
     * @param holidayDates holiday data
     * @return number of days
     */
    private int getNumberOfHolidaysBetweenDates(Calendar startDate, Calendar endDate,
                                                EmployeeWorkShift shift,
                                                List<Calendar> holidayDates) {
        {
            // Counts off days from startDate one day at a time while not after endDate; with both
            // calendars at the same time of day, as the shift starts passed in are, both end days
            // are included.
            int count = 0;
            Calendar s = (Calendar) startDate.clone();
            for (; s.getTimeInMillis() <= endDate.getTimeInMillis(); s.add(Calendar.DATE, 1)) {
                boolean isWorkingDay = isWorkingDay(s, shift, holidayDates);
                if (!isWorkingDay) {
                    count++;
                }
            }
            return count;
        }
    }


    /**
     * @param startDate - start date
     * @return start date of day
     */
    private static Date getStartOfDay(Calendar startDate) {
        // Moves the given calendar itself to midnight and returns that instant, so the caller's
        // calendar is changed.
        int minStart = startDate.getActualMinimum(Calendar.HOUR_OF_DAY);
        startDate.set(Calendar.HOUR_OF_DAY, minStart);
        int minMinute = startDate.getActualMinimum(Calendar.MINUTE);
        startDate.set(Calendar.MINUTE, minMinute);
        int minSecond = startDate.getActualMinimum(Calendar.SECOND);
        startDate.set(Calendar.SECOND, minSecond);
        int minMillis = startDate.getActualMinimum(Calendar.MILLISECOND);
        startDate.set(Calendar.MILLISECOND, minMillis);
        return startDate.getTime();
    }

    /**
     * @param endDate - end date
     * @return end date of day
     */
    private static Date getEndOfDay(Calendar endDate) {
        // Moves the given calendar itself to 23:59:59.999 of its day and returns that instant.
        int maxStartHour = endDate.getActualMaximum(Calendar.HOUR_OF_DAY);
        endDate.set(Calendar.HOUR_OF_DAY, maxStartHour);
        int maxMinute = endDate.getActualMaximum(Calendar.MINUTE);
        endDate.set(Calendar.MINUTE, maxMinute);
        int maxSecond = endDate.getActualMaximum(Calendar.SECOND);
        endDate.set(Calendar.SECOND, maxSecond);
        int maxMillis = endDate.getActualMaximum(Calendar.MILLISECOND);
        endDate.set(Calendar.MILLISECOND, maxMillis);
        return endDate.getTime();

    }


    /**
     * Moves the date past days that are off in the work shift or are holidays,
     * to earlier days when b is true and to later days otherwise.
     */
    private Date addHolidays(Date srtDate,
                             TimeZone timezone,
                             EmployeeWorkShift shift,
                             List<Calendar> holidays,
                             boolean b) {

        Calendar startDate = Calendar.getInstance(timezone);
        startDate.setTime(srtDate);
        int dayOfWeek = startDate.get(Calendar.DAY_OF_WEEK);
        boolean enableFlag = false;

        // A null shift falls back to the default shift and then to the standard 9 to 18, Monday to
        // Friday shift.
        if (shift == null) {
            EmployeeWorkShift workShift = defaultConstants.getDefaultWorkshift();
            if (workShift == null) {
                shift = getStandardWorkShift();
            } else {
                shift = workShift;
            }
        }

        // enableFlag here means the day is off: true when the weekday is marked "N", or when an
        // enabled weekday matches a holiday date.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                enableFlag = "N".equals(shift.getSunEnabled());
                break;
            case Calendar.MONDAY:
                enableFlag = "N".equals(shift.getMonEnabled());
                break;
            case Calendar.TUESDAY:
                enableFlag = "N".equals(shift.getTueEnabled());
                break;
            case Calendar.WEDNESDAY:
                enableFlag = "N".equals(shift.getWedEnabled());
                break;
            case Calendar.THURSDAY:
                enableFlag = "N".equals(shift.getThuEnabled());
                break;
            case Calendar.FRIDAY:
                enableFlag = "N".equals(shift.getFriEnabled());
                break;
            case Calendar.SATURDAY:
                enableFlag = "N".equals(shift.getSatEnabled());
                break;
        }

        if (!enableFlag && holidays != null) {
            for (Calendar calendar : holidays) {
                if (startDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                        && startDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                        && startDate.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                    enableFlag = true;
                    break;
                }
            }
        }
        // An off day steps one day, earlier when b is true, and is checked again recursively until
        // a working day is reached.
        if (enableFlag) {
            if (b) {
                startDate.add(Calendar.DATE, -1);
            } else {
                startDate.add(Calendar.DATE, 1);
            }

            startDate.setTime(addHolidays(startDate.getTime(), timezone, shift, holidays, b));
        }
        return startDate.getTime();
    }

    /**
     * Fallback shift of 9 to 18, Monday to Friday, for when neither the assignee nor the defaults
     * supply one.
     */
    private EmployeeWorkShift getStandardWorkShift() {
        EmployeeWorkShift shift = new EmployeeWorkShift();
        shift.setShiftStartTime(BigDecimal.valueOf(9));
        shift.setShiftEndTime(BigDecimal.valueOf(18));
        shift.setMonEnabled("Y");
        shift.setTueEnabled("Y");
        shift.setWedEnabled("Y");
        shift.setThuEnabled("Y");
        shift.setFriEnabled("Y");
        shift.setSatEnabled("N");
        shift.setSunEnabled("N");
        return shift;
    }

    /**
     * Calculates the Shift start - Shift End - Start time hour .
     *
     * @param shift - Employee working shift.
     * @param cal   - Calendar date.
     * @return shiftTime - calendar start time.
     */
    private Calendar getShiftEndTime(EmployeeWorkShift shift, Calendar cal) {
        Calendar shiftTime = (Calendar) cal.clone();
        // Starts at midnight of cal's date and adds shift length plus start, which lands on the
        // end: 9 to 18 gives 18:00 that day, 22 to 6 gives 480 + 1320 = 1800 minutes, 6:00 the
        // next day.
        shiftTime.set(Calendar.HOUR_OF_DAY, 0);
        shiftTime.set(Calendar.MINUTE, 0);
        shiftTime.set(Calendar.SECOND, 0);
        shiftTime.set(Calendar.MILLISECOND, 0);
        if (shift != null) {
            if (shift.getShiftEndTime()
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .compareTo(shift.getShiftStartTime().setScale(2, BigDecimal.ROUND_HALF_UP)) > 0) {
                int shiftEndTime = shift.getShiftEndTime()
                        .subtract(shift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
                Integer startTime = shift
                        .getShiftStartTime()
                        .multiply(BigDecimal.valueOf(60)).intValue();
                shiftTime.add(Calendar.MINUTE, shiftEndTime + startTime);

            } else {
                int shiftEndTime = shift.getShiftEndTime()
                        .add(BigDecimal.valueOf(24))
                        .subtract(shift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
                Integer startTime = shift
                        .getShiftStartTime()
                        .multiply(BigDecimal.valueOf(60)).intValue();
                shiftTime.add(Calendar.MINUTE, shiftEndTime + startTime);
            }
        }

        return shiftTime;
    }

    /**
     * This method return the holiday and work shift is enable day status.
     *
     * @param cal      -Calendar date.
     * @param shift    - Employee working shift.
     * @param holidays - company holidays.
     * @return - true or false for working day.
     */
    private boolean isWorkingDay(Calendar cal, EmployeeWorkShift shift, List<Calendar> holidays) {
        // check based on the work shift.
        boolean enableFlag = true;
        // Without a shift every weekday counts as working; with one, only a weekday marked "N" is
        // off, so an unset flag counts as working. A matching holiday then makes any remaining
        // working day off.
        if (shift != null) {
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    enableFlag = !"N".equals(shift.getSunEnabled());
                    break;
                case Calendar.MONDAY:
                    enableFlag = !"N".equals(shift.getMonEnabled());
                    break;
                case Calendar.TUESDAY:
                    enableFlag = !"N".equals(shift.getTueEnabled());
                    break;
                case Calendar.WEDNESDAY:
                    enableFlag = !"N".equals(shift.getWedEnabled());
                    break;
                case Calendar.THURSDAY:
                    enableFlag = !"N".equals(shift.getThuEnabled());
                    break;
                case Calendar.FRIDAY:
                    enableFlag = !"N".equals(shift.getFriEnabled());
                    break;
                case Calendar.SATURDAY:
                    enableFlag = !"N".equals(shift.getSatEnabled());
                    break;
            }
        }
        // check based on the holidays.
        if (enableFlag && holidays != null) {
            for (Calendar calendar : holidays) {
                if (cal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                        && cal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                        && cal.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                    enableFlag = false;
                    break;
                }
            }
        }
        return enableFlag;
    }

    /**
     * If the task is without project then the entered duration is considered for the start and end
     * date.
     * If the task is under project, the duration is calculated based on the dependency tasks start
     * and end date
     * or project start and end date.
     *
     * @throws ParseException parse exception
     */
    private void setStartDateTimeOrDuration() throws ParseException {
        // The fields are parsed with the joined pattern from initActivityCreate; empty or
        // malformed fields throw ParseException to the calling watcher, which logs it.
        Date startDateAndTime = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
        Date endDateAndTime = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
        // In a new project task with dependencies, an end before the start is refused with an
        // alert quoting the dependencies' latest end; its "DependencyDateError" response
        // recomputes the end from start and duration.
        if (endDateAndTime.before(startDateAndTime) && isProjectAssociated && dependentTaskIds.size() != 0 && !"Edit".equals(activityAction)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(userDateFormat + " " +
                    "hh:mm a");
            String taskEndDateTime = simpleDateFormat.format(taskEndDate);
            new AlertDialogUtil().alertDialogBuilder
                    (context, "Alert", "Please change to a later date. Dependencies will be completed on "
                                    + taskEndDateTime.toUpperCase(Locale.getDefault()), 1,
                            this, "DependencyDateError", 0, null);

        } else {
            // A user change in a project task recomputes the duration when the task is new with
            // dependencies or the end is after the start; otherwise the start is forced back from
            // the end. After a code or duration change, and for other tasks,
            // setStartDateAndTime(false) moves the start only when it is not before the end.
            if (isProjectAssociated && !onDurationChanged && !isOnSetDateTime) {
                if ((dependentTaskIds.size() != 0 && !"Edit".equals(activityAction)) || endDateAndTime.compareTo(startDateAndTime) > 0) {
                    setDurationWithStartAndEndDate();
                } else {
                    setStartDateAndTime(isProjectAssociated);
                }
            } else if (onDurationChanged || isOnSetDateTime) {
                setStartDateAndTime(false);
            } else {
                setStartDateAndTime(isProjectAssociated);
            }
        }
    }

    /**
     * If the task is with out project then the calculated duration is added with start date and end time.
     * If the task is under project, the duration is calculated based on the dependency tasks end
     * date or project end date.
     *
     * @throws ParseException  parse exception.
     */
    private void setEndDateTime() throws ParseException {
        // Editing a project task recomputes the duration from the dates; a new project task moves
        // the end by the duration; other tasks only fix an end that is not after the start.
        if (isProjectAssociated && "Edit".equals(activityAction)) {
            setDurationWithStartAndEndDate();
        } else if (isProjectAssociated) {
            setEndDateByStartDateAndDuration();
        } else {
            setEndDateAndTime(isProjectAssociated);
        }
    }

    /**
     * Set End Date and Time
     *
     * @param setDate forces the end date to be recalculated from the start date
     * @throws ParseException
     */
    private void setEndDateAndTime(boolean setDate) throws ParseException {
        // Sets the end from the start when the end is not after it (and isOnSetDateTime is clear)
        // or when setDate forces it. Project tasks add the duration; others add 30 minutes when
        // the end is before the start, so non-project start 10:00 with end 9:30 gives 10:30. The
        // duration field is then recomputed whenever both dates parsed.
        Date startDate = null, endDate = null;
        if (tvStartDate != null && tvStartTime != null && !"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
            startDate = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
        }
        if (tvEndDate != null && tvEndTime != null && !"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
            endDate = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
        }
        // isOnSetDateTime is raised before the end fields are written so the end watchers skip
        // this change; once the start is before the end again the flag is cleared.
        if (((startDate != null && endDate != null && (startDate.after(endDate) || startDate.equals(endDate)) && !isOnSetDateTime) || setDate)) {
            isOnSetDateTime = true;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            if (etEstimatedDuration != null && !"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated) {
                int duration = (int) (Double.valueOf(Double.parseDouble(etEstimatedDuration.getText().toString())) * 60);
                calendar.add(Calendar.MINUTE, duration);
            } else {
                if (endDate != null && endDate.before(startDate)) {
                    calendar.add(Calendar.MINUTE, 30);
                }
            }
            tvEndDate.setText(displayDateFormat.format(calendar.getTime()));
            tvEndTime.setText(displayTimeFormat.format(calendar.getTime()).toUpperCase(Locale.getDefault()));
        } else if (startDate != null && endDate != null && startDate.before(endDate) && isOnSetDateTime) {
            isOnSetDateTime = false;
        }
        // A local pattern with a space between date and time is needed here because the texts
        // below are joined with a space.
        SimpleDateFormat displayedFormat = new SimpleDateFormat(userDateFormat + " h:m a", Locale.ENGLISH);
        if (startDate != null && endDate != null) {
            setEstimatedDurationData(displayedFormat.parse(tvStartDate.getText().toString() + " " + tvStartTime.getText().toString()), displayedFormat.parse(tvEndDate.getText().toString() + " " + tvEndTime.getText().toString()));
        }
    }

    /**
     * Set Start Date and Time
     *
     * @param setDate forces the start date to be recalculated from the end date
     * @throws ParseException
     */
    private void setStartDateAndTime(boolean setDate) throws ParseException {
        // Mirror of setEndDateAndTime that moves the start. A project task whose start is after
        // the end walks the duration back through the assignee's shift, so end Tuesday 10:00 with
        // 3 hours gives Monday 16:00 for a 9 to 18 shift. Other project cases subtract the
        // duration directly, and other tasks set the start 30 minutes before the end.
        Date startDate = null, endDate = null;
        if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {

            startDate = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
        }
        if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
            endDate = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
        }
        if (((startDate != null && endDate != null && (endDate.before(startDate) || endDate.equals(startDate)) && !isOnSetDateTime) || setDate)) {
            isOnSetDateTime = true;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            if (etEstimatedDuration != null && !"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated
                    && startDate != null && startDate.after(endDate)) {
                int duration = (int) (Double.valueOf(Double.parseDouble(etEstimatedDuration.getText().toString())) * 60);
                EmployeeWorkShift employeeWorkShift = getEmployeeWorkShift();
                if (employeeWorkShift == null) {
                    employeeWorkShift = defaultConstants.getDefaultWorkshift();
                }
                if (employeeWorkShift != null) {
                    Calendar custStartCal = Calendar.getInstance();
                    custStartCal.setTime(endDate);
                    calendar.setTime(getStartDateByWorkShitAndDuration(custStartCal, duration, employeeWorkShift, holidaysList, true));
                } else {
                    calendar.add(Calendar.MINUTE, -duration);
                }

            } else {
                if (etEstimatedDuration != null && !"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated) {
                    int duration = (int) (Double.valueOf(Double.parseDouble(etEstimatedDuration.getText().toString())) * 60);
                    calendar.add(Calendar.MINUTE, -duration);
                } else {
                    if (startDate != null && startDate.after(endDate)) {
                        calendar.add(Calendar.MINUTE, -30);
                    }
                }
            }
            tvStartDate.setText(displayDateFormat.format(calendar.getTime()));
            tvStartTime.setText(displayTimeFormat.format(calendar.getTime()).toUpperCase(Locale.getDefault()));
        } else if (startDate != null && endDate != null && endDate.after(startDate) && isOnSetDateTime) {
            isOnSetDateTime = false;
        }
        SimpleDateFormat displayedFormat = new SimpleDateFormat(userDateFormat + " h:m a", Locale.ENGLISH);
        if (startDate != null && endDate != null) {
            setEstimatedDurationData(displayedFormat.parse(tvStartDate.getText().toString() + " " + tvStartTime.getText().toString()), displayedFormat.parse(tvEndDate.getText().toString() + " " + tvEndTime.getText().toString()));
        }
    }

    /**
     * Recomputes the duration field in hours from working minutes, rounded half up to two
     * decimals: 600 minutes shows "10.00" and 150 shows "2.50". The shift falls back from the
     * assignee to the default to the standard shift.
     */
    private void setEstimatedDurationData(Date startDate, Date endDate) {
        if (startDate != null && endDate != null) {
            EmployeeWorkShift employeeWorkShift = getEmployeeWorkShift();
            if (employeeWorkShift == null) {
                employeeWorkShift = defaultConstants.getDefaultWorkshift();
            }
            if (employeeWorkShift == null) {
                employeeWorkShift = getStandardWorkShift();
            }
            long calculatedDuration = calculateDurationBetweenTwoDatesWithWorkShift(startDate, endDate, userTimeZone, employeeWorkShift, holidaysList);
            BigDecimal bigDecimalTotalDuration = null;
            bigDecimalTotalDuration = new BigDecimal(calculatedDuration);
            BigDecimal calculatedExpHrs = bigDecimalTotalDuration.divide(new BigDecimal(60), 2, RoundingMode.HALF_UP);
            // isOnSetDateTime is raised before the write; the duration watcher still reacts and
            // moves the end from start and duration.
            isOnSetDateTime = true;
            if (etEstimatedDuration != null) {
                etEstimatedDuration.setText(String.valueOf(calculatedExpHrs));
                etEstimatedDuration.setSelection(etEstimatedDuration.getText().length());
            }
        }
    }

    /**
     * Alert Response callback method.
     */
    @Override
    public void onAlertResponse(int whichButton, String tag, View view) {
        // "MandatoryCheck" focuses the field; "refresh" marks the host fragment for refresh and
        // pops this form; "DependencyDateError" resets the end from start and duration after the
        // dependency alert.
        Fragment hostFragment = null;
        String fragmentName = null;
        if (("MandatoryCheck").equals(tag)) {
            AppCommonUtil.setFocusToField(view);
        } else if (("refresh").equals(tag)) {
            if (getArguments().containsKey("fragmentName")) {
                fragmentName = getArguments().getString("fragmentName");
            }

            if (fragmentName != null && !"".equals(fragmentName)) {
                hostFragment = getFragmentManager().findFragmentByTag(fragmentName);
            }
            if (hostFragment != null && hostFragment.getArguments() != null) {
                hostFragment.getArguments().putBoolean("isRefresh", true);
                hostFragment.getArguments().putBoolean("refresh_page", true);
                getFragmentManager().popBackStackImmediate();
            } else {
                if (fragmentName != null && !"".equals(fragmentName)) {
                    hostFragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (hostFragment != null) {
                        hostFragment.getArguments().putBoolean("isRefresh", true);
                    }
                }
                ProgressOverlay.removeProgress();
                getFragmentManager().popBackStackImmediate();
            }
        } else if ("DependencyDateError".equals(tag)) {
            try {
                setEndDateByStartDateAndDuration();
            } catch (ParseException e) {
                Log.d(TAG, "onAlertResponse:: Dependency Date" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Handles the responses of the task requests.
     */
    @Override
    public void onHttpResponse(String response, String requestName)
            throws JSONException, ParseException, IllegalStateException {
        // Handles replies by request name: create, update, latest dependency end, dependency
        // completion, holidays and auto-association. Only IllegalStateException is caught here;
        // JSONException and ParseException go to the caller.
        super.onHttpResponse(response, requestName);
        if (response != null) {
            try {
                if ("createTask".equals(requestName)) {
                    String createdStatus = "";
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("isCreated")) {
                        createdStatus = responseObject.getString("isCreated");
                    }
                    // On isCreated "yes" the created index task is stored and its id kept. An
                    // AddTask host receives taskId, taskName, objectType and the task JSON; other
                    // hosts get refresh flags, and refresh_page when objectId is the projects
                    // object.
                    if (createdStatus.equals("yes")) {
                        JSONObject activityJSONObject = null;
                        if (responseObject.has("idxTask")) {
                            activityJSONObject = responseObject.getJSONObject("idxTask");
                        }
                        // The index task is appended even when the reply has none; switchTasksView
                        // reads its first entry.
                        indexTaskData.put(activityJSONObject);
                        if (activityJSONObject != null) {
                            activityId = activityJSONObject.has("activityId") ? activityJSONObject.getLong("activityId") : 0L;
                            Toast.makeText(context, "Task created successfully.", Toast.LENGTH_SHORT).show();
                            Fragment hostFragment = null;
                            String fragmentName = null;
                            if (getArguments().containsKey("fragmentName")) {
                                fragmentName = getArguments().getString("fragmentName");
                            }
                            if (fragmentName != null && !"".equals(fragmentName)) {
                                hostFragment = getHostFragmentManager().findFragmentByTag(fragmentName);
                                if (hostFragment != null) {
                                    if ("AddTask".equals(activityAction)) {
                                        hostFragment.getArguments().putString("taskId", String.valueOf(activityId));
                                        String taskName = "";
                                        if (activityJSONObject.has("subject")) {
                                            taskName = activityJSONObject.optString("subject");
                                        }
                                        hostFragment.getArguments().putString("taskName", taskName);
                                        hostFragment.getArguments().putString("objectType", "Task");
                                        hostFragment.getArguments().putString("taskObject", activityJSONObject.toString());
                                    } else {
                                        hostFragment.getArguments().putBoolean("isRefresh", true);
                                        hostFragment.getArguments().putBoolean("isCreate", true);
                                        if (objectId == AppConstants.OBJECT_PROJECTS) {
                                            hostFragment.getArguments().putBoolean("refresh_page", true);
                                        }
                                    }
                                }
                            }
                            // Add and AddTask callers get the form closed; others see the created
                            // task, and isCreated makes onHiddenChanged pop this form when it is
                            // shown again.
                            if ("Add".equals(activityAction) || "AddTask".equals(activityAction)) {
                                ProgressOverlay.removeProgress();
                                getFragmentManager().popBackStackImmediate();
                            } else {
                                isCreated = true;
                                switchTasksView();
                            }

                        }

                    }
                    ProgressOverlay.removeProgress();
                } else if ("updateTask".equals(requestName)) {
                    String isCreated = "";
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("isCreated")) {
                        isCreated = responseObject.getString("isCreated");
                    }
                    // On success the host is updated by its type with the returned index object
                    // and indexPosition; an ActivitiesFragment also gets the subject, a status
                    // flag true for statusCode "4", and the dependency state. The form is popped
                    // only when the reply carried idxActivity.
                    if ("yes".equals(isCreated)) {
                        JSONObject activityJSONObject = null;
                        if (responseObject.has("idxActivity")) {
                            activityJSONObject = responseObject.getJSONObject("idxActivity");
                        }
                        Fragment hostFragment = null;
                        String fragmentName = null;
                        if (getArguments().containsKey("fragmentName")) {
                            fragmentName = getArguments().getString("fragmentName");
                        }
                        Toast.makeText(context, context.getResources().getString(R.string.task) + " " + context.getResources().getString(R.string.information) + " " + context.getResources().getString(R.string.updated) + " " + context.getResources().getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
                        ProgressOverlay.removeProgress();
                        if (activityJSONObject != null) {
                            if (fragmentName != null && !"".equals(fragmentName)) {
                                hostFragment = getHostFragmentManager().findFragmentByTag(fragmentName);
                                if (hostFragment != null) {

                                    if (hostFragment instanceof ViewActivityObject) {
                                        ((ViewActivityObject) hostFragment).updateIndexObject(activityJSONObject.toString(), indexPosition, true);
                                    } else if (hostFragment instanceof ActivitiesFragment) {
                                        ((ActivitiesFragment) hostFragment).updateIndexObject(activityJSONObject.toString(), indexPosition);
                                        String taskName = activityJSONObject.optString("subject");
                                        String statusCode = activityJSONObject.optString("statusCode");
                                        boolean status = false;
                                        if ("4".equals(statusCode)) {
                                            status = true;
                                        } else {
                                            status = false;
                                        }
                                        ((ActivitiesFragment) hostFragment).updateActionBar(taskName, activityId, indexPosition);
                                        ((ActivitiesFragment) hostFragment).updateActionBarMenuOnUpdate(status, true);
                                        ((ActivitiesFragment) hostFragment).setTaskDependencyStatus(isProjectAssociated, dependentTaskIds);
                                    } else if (hostFragment instanceof TaskViewFragment) {
                                        ((TaskViewFragment) hostFragment).updateIndexObject(activityJSONObject.toString(), indexPosition);
                                        ((TaskViewFragment) hostFragment).updateActionBar(objectRefName, activityId, indexPosition);
                                        ((TaskViewFragment) hostFragment).setTaskDependencyStatus(isProjectAssociated, dependentTaskIds);
                                    }

                                }

                            }
                            getFragmentManager().popBackStackImmediate();
                        }

                    }
                } else if ("getMaximumEndDateByTaskIds".equals(requestName)) {
                    String maximumEndDate = null;
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("maximumEndDate")) {
                        maximumEndDate = responseObject.getString("maximumEndDate");
                    }
                    // The latest dependency end becomes the locked start; the end is then moved by
                    // the duration with onSetStartDate raised so the end watchers leave the new
                    // start alone.
                    if (maximumEndDate != null) {
                        setTaskStartDate(getTaskStartDate(maximumEndDate), true);
                        onSetStartDate = true;
                        setEndDateByStartDateAndDuration();
                        onSetStartDate = false;
                    }
                    ProgressOverlay.removeProgress();
                } else if ("isDependencyTasksCompleted".equals(requestName)) {
                    // A missing flag counts as "Y", so the update goes ahead; "N" shows an alert
                    // and sends nothing.
                    String hasCompletedDependency = "Y";
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("hasCompletedDependency")) {
                        hasCompletedDependency = responseObject.getString("hasCompletedDependency");
                    }
                    if ("N".equals(hasCompletedDependency)) {
                        ProgressOverlay.removeProgress();
                        new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Dependent tasks are not yet completed.", 1, this,
                                "isDependencyTasksCompleted",
                                0,
                                null);
                    } else {
                        updateTask(taskJson, "update");
                    }
                } else if ("getAllHolidays".equals(requestName)) {
                    // Holidays arrive as a JSON array of date strings in the user's date pattern,
                    // and the list is rebuilt on each reply.
                    Date date = null;
                    holidaysList = new ArrayList<>();
                    JSONArray holidayArray = new JSONArray(response);
                    for (int i = 0; i < holidayArray.length(); i++) {
                        date = displayDateFormat.parse(holidayArray.getString(i));
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        holidaysList.add(calendar);
                    }
                    ProgressOverlay.removeProgress();
                } else if("appByObject".equals(requestName)){
                    // Fails with a JSONException when the response is not a JSON object
                    new JSONObject(response);
                    // Auto-associations found for the caller's record are added with type
                    // "autoassociate", which makes setAssociatedObjects pick icons from the app
                    // map instead of associationType; entries missing objectId or objectRefId are
                    // skipped.
                    CollaborationAutoAssoication collaborationAutoAssoication =  new CollaborationAutoAssoication();
                    collaborationAutoAssoication.init(context, objectId, objectRefId, response, String.valueOf(AppConstants.ACTIVITY_TASK));
                    JSONArray assoicationJsonArray = collaborationAutoAssoication.getAutoAssociateObject();
                    ViewGroup associatedWithListContainer = null;
                    associatedWithListContainer = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
                    if (associatedWithListContainer != null && assoicationJsonArray != null && assoicationJsonArray.length() > 0) {
                            for (int index = 0; index < assoicationJsonArray.length(); index++) {
                                JSONObject assoicationObject = assoicationJsonArray.optJSONObject(index);
                                if (assoicationObject != null) {
                                    String assoicatedObjectId = assoicationObject.optString("objectId");
                                    String assoicatedObjectRefName = assoicationObject.optString("objectRefName");
                                    String assoicatedObjectRefId = assoicationObject.optString("objectRefId");
                                    if( !("").equals(assoicatedObjectId) && !("").equals(assoicatedObjectRefId)) {
                                        setAssociatedObjects(associatedWithListContainer, "", assoicatedObjectRefName,
                                                Long.parseLong(assoicatedObjectId), Long.parseLong(assoicatedObjectRefId), "autoassociate");
                                    }
                                }
                            }
                    }
                    ProgressOverlay.removeProgress();
                }
            } catch (IllegalStateException e) {
                Log.d(TAG, "onHttpResponse: " + e.getMessage());
                ProgressOverlay.removeProgress();
            }
        }
    }

    /**
     * Method to show tasks fragment
     */
    private void switchTasksView() {
        // Opens the new task's view unless a "Tasks_View" fragment exists. Home callers get an
        // ActivitiesFragment with the collaboration menu plus Documents and Work Log; others get a
        // TaskViewFragment. The switch tag joins the caller kind, objectId and objectRefId.
        if (getFragmentManager().findFragmentByTag("Tasks_View") == null) {
            Bundle bundle = new Bundle();
            bundle.putString("objectRefName", objectRefName);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putLong("objectId", objectId);
            bundle.putString("activityList", indexTaskData.toString());
            bundle.putInt("indexPosition", 0);
            bundle.putString("isFrom", isFrom);
            bundle.putString("associationType", associationType);
            bundle.putString("fragmentName", getTag());
            bundle.putString("activityType", "Tasks");
            // activityId is read from the first index task's "id", so indexTaskData must already
            // hold the created task.
            bundle.putLong("activityId", indexTaskData.optJSONObject(0).optLong("id"));
            String associatedOBjectType = associationType;
            Fragment taskViewFragment = new TaskViewFragment();
            if ("home".equals(isFrom)) {
                taskViewFragment = new ActivitiesFragment();
                ArrayList<String> menu = commonUtil.getCollaborationSetting("Tasks");
                menu.add("Documents");
                menu.add("Work Log");
                bundle.putStringArrayList("rightMenuList", menu);
                associatedOBjectType = "Task";
            }
            bundle.putString("associationType", associatedOBjectType);
            taskViewFragment.setArguments(bundle);
            VelvizaHomePage instance = (VelvizaHomePage) getActivity();
            if(instance != null) {
                instance.switchFragment(taskViewFragment, (("home".equals(isFrom)) ? "ViewTasks" :
                            ((objectId == AppConstants.OBJECT_EMAIL) ? "ActivityViewViewTasks" : "AppViewTasks")) + "_" + objectId + "_" + objectRefId);
            }

        }
    }

    /**
     * Builds {objectId, objectRefId, objectRefName, objectName, lineNumber} for one association.
     * For an email caller with associationType "Emails", objectId becomes "177" and the
     * associationType field itself changes to "email" for the rest of the form's life.
     */
    private JSONObject getAssociateObject(DropDown dropDown) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (objectId == AppConstants.OBJECT_EMAIL.longValue() && "Emails".equals(associationType)) {
            associationType = "email";
            jsonObject.put("objectId", "177");
        } else {
            jsonObject.put("objectId", dropDown.getDependentId());
        }
        jsonObject.put("objectRefId", dropDown.getId());
        jsonObject.put("objectRefName", " " + dropDown.getName().trim());

        // Activity and email callers outside edit send associationType as objectName, mapping
        // "Calendar" to "Appointment" and "Call Logs" to "Call Log" in the field as well.
        if ((objectId == AppConstants.OBJECT_ACTIVITIES || objectId == AppConstants.OBJECT_EMAIL.longValue()) && !"Edit".equals(actionType)) {
            if ("Calendar".equals(associationType)) {
                associationType = "Appointment";
            } else if ("Call Logs".equals(associationType)) {
                associationType = "Call Log";
            }
            jsonObject.put("objectName", associationType);
        } else {
            // Otherwise objectName comes from the tag's type for "6" (and for "177" only in edit,
            // since && binds tighter than ||), "Employee" for "8", "work_orders" for "57", else
            // the app map.
            if ("6".equals(dropDown.getDependentId()) || "177".equals(dropDown.getDependentId()) && "Edit".equals(actionType)) {
                jsonObject.put("objectName", dropDown.getType());
            } else if ("8".equals(dropDown.getDependentId())) {
                jsonObject.put("objectName", "Employee");
            } else if ("57".equals(dropDown.getDependentId())) {
                jsonObject.put("objectName", "work_orders");
            } else if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
                jsonObject.put("objectName", commonUtil.objectIdToAppNameMap.get(dropDown.getDependentId()));
            }
        }

        // Any removed entry with the same id is dropped, so an association that is still shown is
        // not also sent as removed.
        if (removedAssociates != null) {
            for (int i = removedAssociates.size() - 1; i >= 0; i--) {
                DropDown temp = removedAssociates.get(i);
                if (temp.getId().equals(dropDown.getId())) {
                    removedAssociates.remove(i);
                }
            }
        }

        JSONObject extData = dropDown.getJsonObject();
        if (extData != null && extData.has("lineNumber")) {
            jsonObject.put("lineNumber", extData.optString("lineNumber"));
        }
        return jsonObject;
    }

    /**
     * Builds {objectId, objectRefId, objectRefName} for one assignee and drops entries with the
     * same id from removedAssignee.
     */
    private JSONObject getAssigneeObject(DropDown dropDown) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("objectId", dropDown.getDependentId());
        jsonObject.put("objectRefId", dropDown.getId());
        jsonObject.put("objectRefName", dropDown.getName());

        if (removedAssignee != null) {
            for (int i = removedAssignee.size() - 1; i >= 0; i--) {
                DropDown temp = removedAssignee.get(i);
                if (temp.getId().equals(dropDown.getId())) {
                    removedAssignee.remove(temp);
                }
            }
        }

        return jsonObject;
    }

    /**
     * Method to fetch the advanced search params
     *
     * @return advancedSearch parameters
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        // Builds the search request from retrieveData("AdvancedSearch"). Selected status, priority
        // and category go into multiSelectData as one-id arrays, showName becomes the scope, and
        // the date ranges go out as From and To pairs. Returns null when nothing was retrieved or
        // a range is invalid.
        JSONObject searchJson;
        ConnectionList connectionList = null;
        JSONObject searchJsonObject = retrieveData("AdvancedSearch");
        if (searchJsonObject != null) {
            try {
                searchJson = searchJsonObject.optJSONObject("data");
                JSONObject multiSelectObject = searchJsonObject.optJSONObject("multiSelectData");
                ViewGroup status = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
                ViewGroup priority = (ViewGroup) pageContainer.findViewWithTag("priorityName~container");
                ViewGroup category = (ViewGroup) pageContainer.findViewWithTag("categoryName~container");

                super.advancedSearchJson(searchJson);
                if (status != null) {
                    TextView tvValue = status.findViewById(R.id.tv_value);
                    Object tag = tvValue.getTag();
                    if (tag instanceof DropDown) {
                        DropDown selectedDropDown = (DropDown) tag;
                        String selectedDropDownId = selectedDropDown.getId();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(selectedDropDownId);
                        multiSelectObject.put("statusIds", jsonArray);
                    }
                }
                if (priority != null) {
                    TextView tvValue = priority.findViewById(R.id.tv_value);
                    Object tag = tvValue.getTag();
                    if (tag instanceof DropDown) {
                        DropDown selectedDropDown = (DropDown) tag;
                        String selectedDropDownId = selectedDropDown.getId();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(selectedDropDownId);
                        multiSelectObject.put("priorityIds", jsonArray);
                    }
                }
                if (category != null) {
                    TextView tvValue = category.findViewById(R.id.tv_value);
                    Object tag = tvValue.getTag();
                    if (tag instanceof DropDown) {
                        DropDown selectedDropDown = (DropDown) tag;
                        String selectedDropDownId = selectedDropDown.getId();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(selectedDropDownId);
                        multiSelectObject.put("categoryIds", jsonArray);
                    }
                }

                String searchIn = "";
                String scopeType;
                String showName = searchJson.optString("showName");
                // Scope codes: "My Tasks" 1, "All Tasks" 0, "My Team Tasks" 2, "An Employee's
                // Tasks" 3, anything else -1.
                if ("My Tasks".equals(showName)) {
                    scopeType = "1";
                } else if ("All Tasks".equals(showName)) {
                    scopeType = "0";
                } else if ("My Team Tasks".equals(showName)) {
                    scopeType = "2";
                } else if ("An Employee's Tasks".equals(showName)) {
                    scopeType = "3";
                } else {
                    scopeType = "-1";
                }
                searchJson.remove("showName");
                // The request list is created only when every date range passes
                // compareDataForInvalidSearch.
                if (compareDataForInvalidSearch()) {

                    connectionList = new ConnectionList();
                    // dueDate is renamed dueDateFrom so it pairs with dueDateTo.
                    if (searchJson.has("dueDate")) {
                        String dueDateFrom = searchJson.optString("dueDate");
                        searchJson.put("dueDateFrom", dueDateFrom);
                        searchJson.remove("dueDate");
                    }

                    searchJson.put("multiSelectInfo", multiSelectObject);

                    // Employee ids are sent as their own parameter and removed from searchData;
                    // without them "" is sent.
                    if (searchJson.has("emplyeeName")) {
                        String employeeNames = searchJson.optString("emplyeeName");
                        connectionList.add(new VelvizaNameValuePair("employeeIds", employeeNames));
                        searchJson.remove("emplyeeName");
                    } else {
                        connectionList.add(new VelvizaNameValuePair("employeeIds", ""));
                    }

                    // searchIn defaults to "-1" and is sent as its integer value.
                    searchIn = searchJson.optString("searchIn", "-1");
                    searchIn = searchIn + "";
                    int searchInType = Integer.parseInt(searchIn);

                    connectionList.add(new VelvizaNameValuePair("searchIn", searchInType + ""));
                    connectionList.add(new VelvizaNameValuePair("scope", scopeType));
                    connectionList.add(new VelvizaNameValuePair("searchData", searchJson.toString()));


                    String startDateFrom = searchJson.optString("startDate");
                    String startDateTo = searchJson.optString("startDateTo");
                    String endDateFrom = searchJson.optString("endDate");
                    String endDateTo = searchJson.optString("endDateTo");

                    String creationDateFrom = searchJson.optString("creationDate");
                    String creationDateTo = searchJson.optString("creationDateTo");
                    String modifiedDateFrom = searchJson.optString("lastUpdateDate");
                    String modifiedDateTo = searchJson.optString("lastUpdateDateTo");
                    String dueDateFrom = searchJson.optString("dueDateFrom");
                    String dueDateTo = searchJson.optString("dueDateTo");

                    connectionList.add(new VelvizaNameValuePair("startDateFrom", startDateFrom));
                    connectionList.add(new VelvizaNameValuePair("startDateTo", startDateTo));
                    connectionList.add(new VelvizaNameValuePair("endDateFrom", endDateFrom));
                    connectionList.add(new VelvizaNameValuePair("endDateTo", endDateTo));

                    connectionList.add(new VelvizaNameValuePair("creationDateFrom", creationDateFrom));
                    connectionList.add(new VelvizaNameValuePair("creationDateTo", creationDateTo));
                    connectionList.add(new VelvizaNameValuePair("modifiedDateFrom", modifiedDateFrom));
                    connectionList.add(new VelvizaNameValuePair("modifiedDateTo", modifiedDateTo));
                    connectionList.add(new VelvizaNameValuePair("dueDateFrom", dueDateFrom));
                    connectionList.add(new VelvizaNameValuePair("dueDateTo", dueDateTo));
                    connectionList.add(new VelvizaNameValuePair("multiSelectData", multiSelectObject.toString()));
                }

            } catch (JSONException e) {
                Log.d(TAG, "getAdvancedSearchParams: " + e.getMessage());
            }
        }
        return connectionList;
    }

    /**
     * Checks each from and to pair (start, end, creation, last update, due) with isValidDate and
     * returns false at the first rejected pair. Pairs with either side empty are not checked, and
     * without user data every pair passes.
     */
    private boolean compareDataForInvalidSearch() {

        ViewGroup startDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
        ViewGroup endDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
        ViewGroup creationDate = (ViewGroup) pageContainer.findViewWithTag("creationDate~container");
        ViewGroup lastUpdateDate = (ViewGroup) pageContainer.findViewWithTag("lastUpdateDate~container");
        ViewGroup dueDate = (ViewGroup) pageContainer.findViewWithTag("dueDate~container");
        if (defaultConstants.getUserData() != null) {
            if (startDate != null) {
                TextView tvValue = startDate.findViewById(R.id.tv_value);
                TextView tvToValue = startDate.findViewById(R.id.tv_to_value);
                String fromDate = tvValue.getText().toString().trim();
                String toDate = tvToValue.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    if (!commonUtil.isValidDate(userDateFormat, fromDate, toDate, "startDate")) {
                        return false;
                    }
                }
            }
            if (endDate != null) {
                TextView tvValue = endDate.findViewById(R.id.tv_value);
                TextView tvToValue = endDate.findViewById(R.id.tv_to_value);
                String fromDate = tvValue.getText().toString().trim();
                String toDate = tvToValue.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    if (!commonUtil.isValidDate(userDateFormat, fromDate, toDate, "endDate")) {
                        return false;
                    }
                }
            }
            if (creationDate != null) {
                TextView tvValue = creationDate.findViewById(R.id.tv_value);
                TextView tvToValue = creationDate.findViewById(R.id.tv_to_value);
                String fromDate = tvValue.getText().toString().trim();
                String toDate = tvToValue.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    if (!commonUtil.isValidDate(userDateFormat, fromDate, toDate, "creationDate")) {
                        return false;
                    }
                }
            }
            if (lastUpdateDate != null) {
                TextView tvValue = lastUpdateDate.findViewById(R.id.tv_value);
                TextView tvToValue = lastUpdateDate.findViewById(R.id.tv_to_value);
                String fromDate = tvValue.getText().toString().trim();
                String toDate = tvToValue.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    if (!commonUtil.isValidDate(userDateFormat, fromDate, toDate, "modifiedDate")) {
                        return false;
                    }
                }
            }
            if (dueDate != null) {
                TextView tvValue = dueDate.findViewById(R.id.tv_value);
                TextView tvToValue = dueDate.findViewById(R.id.tv_to_value);
                String fromDate = tvValue.getText().toString().trim();
                String toDate = tvToValue.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    if (!commonUtil.isValidDate(userDateFormat, fromDate, toDate, "dueDate")) {
                        return false;
                    }
                }
            }
        }
        return true;

    }

    /*
     * Marks the task as associated with a project and shows the
     * dependency field.
     */
    public void setProjectAssociated(String projectId) {
        // objectId "88" associations, AddTask callers and project records added through
        // setAssociatedObjects all enter project mode here.
        isProjectAssociated = true;
        this.projectId = projectId;
        if (dependency != null) {
            dependency.setVisibility(View.VISIBLE);
            llDependencyContainer.setVisibility(View.VISIBLE);
        }
        if (etEstimatedDuration != null) {
            // The duration is reset to "0.50" hours, holidays are requested once, and the end is
            // moved from the start by that duration.
            etEstimatedDuration.setText("0.50");
        }
        if (holidaysList == null) {
            getAllHolidays();
        }
        try {
            setEndDateByStartDateAndDuration();
        } catch (ParseException e) {
            Log.d(TAG,"updateAssociate" + e.getLocalizedMessage());
        }
    }

    /**
     * Adds one association tag. "Tasks" and "My Agenda" callers get the employee name and icon.
     * Others take the icon name from associationType, or from the app map for auto-associations or
     * when associationType is empty, defaulting to "employee", with a few names rewritten to
     * underscored forms. The record id joins associateIds, and a projects object turns on project
     * mode.
     */
    private void setAssociatedObjects(ViewGroup associateContainer,
                                      String assignName, String associateObjectName,
                                      long associateObjectId,
                                      long associateObjectValueId, String assoicateType) {
        llAssociateContainer = associateContainer
                .findViewById(R.id.ll_value_container);
        DropDown dropDown = new DropDown();
        dropDown.setDependentId(String.valueOf(associateObjectId));
        dropDown.setName("Tasks".equals(associateObjectName) || "My Agenda".equals(associateObjectName) ? assignName : associateObjectName);
        int id = 0;
        if ("Tasks".equals(associateObjectName) || "My Agenda".equals(associateObjectName)) {
            id = R.drawable.employee;
        } else {
            String associateType = "";
            if (this.associationType != null && !"".equalsIgnoreCase(this.associationType) && !"autoassociate".equals(assoicateType)) {
                associateType = commonUtil.replaceOneCharacter(this.associationType.toLowerCase(Locale.getDefault()), " ", "_");
            } else {
                if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(associateObjectId))) {
                    associateType = commonUtil.objectIdToAppNameMap.get(String.valueOf(associateObjectId)).toLowerCase(Locale.getDefault());
                    associateType = commonUtil.replaceOneCharacter(associateType, " ", "_");
                } else {
                    associateType = "employee";
                }
            }

            associateType = getExtendedAppAssociation(associateObjectId, associateType);
            if (activityResources != null && context != null) {

                if ("workorders".equals(associateType)) {
                    associateType = "work_orders";
                } else if ("timesheet".equals(associateType)) {
                    associateType = "timesheets";
                } else if ("expense_report".equals(associateType) || "expensereports".equals(associateType)) {
                    associateType = "expense_reports";
                } else if ("salesreturns".equals(associateType)) {
                    associateType = "sales_returns";
                }
                id = activityResources.getIdentifier(associateType, "drawable", context.getPackageName());
            }
        }
        dropDown.setId(String.valueOf(associateObjectValueId));
        dropDown.setFrom("Associated With");
        associateIds.add(String.valueOf(associateObjectValueId));
        commonUtil.updateAttendeesAndAssociations(context, dropDown,
                llAssociateContainer, id, true, this, "Association",
                null, false, false);
        callAppObjectIdForDefaultData("Associated With",
                String.valueOf(associateObjectId), String.valueOf(associateObjectValueId));
        if (associateObjectId == AppConstants.OBJECT_PROJECTS.longValue()) {
            setProjectAssociated(String.valueOf(associateObjectValueId));
        }
    }

    /**
     * Tries getFragmentManager() first, then requireFragmentManager(), which throws
     * IllegalStateException when the fragment has no manager, then the activity's support manager.
     */
    public FragmentManager getHostFragmentManager() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            fragmentManager = requireFragmentManager();
        }
        if (fragmentManager == null && isAdded() && getActivity() != null) {
            FragmentActivity activity = getActivity();
            fragmentManager = activity.getSupportFragmentManager();
        }
        return fragmentManager;
    }

    /**
     * Takes the occurrence scope for a recurring edit through updateType: "onlyThis", "following"
     * and "allSeries" set updateEventType to ONLYTHISEVENT, FOLLOWINGEVENTS or ALLEVENTS on the
     * stored request. The update is then sent, unchanged for any other value.
     */
    @Override
    public void onObjectSelect(String address, String latitude, String updateType, String placeId, boolean isShowMap, String tagValue, ViewGroup rootContainer) {
        super.onObjectSelect(address, latitude, updateType, placeId, isShowMap, tagValue, rootContainer);
        this.updateType = updateType;
        try {
            if (this.updateType != null) {
                if ("onlyThis".equals(this.updateType)) {
                    tasksJsonObject.put("updateEventType", "ONLYTHISEVENT");
                } else if ("following".equals(this.updateType)) {
                    tasksJsonObject.put("updateEventType", "FOLLOWINGEVENTS");
                } else if ("allSeries".equals(this.updateType)) {
                    tasksJsonObject.put("updateEventType", "ALLEVENTS");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateTaskApiCall();
    }

}
