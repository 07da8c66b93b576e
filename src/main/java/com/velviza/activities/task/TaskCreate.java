package com.velviza.activities.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.common.ActivitiesCreate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page for creating or editing a task, built on ActivitiesCreate and told about association
 * updates through OnUpdateAssociate.
 */
public class TaskCreate extends ActivitiesCreate implements OnUpdateAssociate {

    /**
     * The application context object.
     */
    private Context context;

    /**
     * The page container View.
     */
    ViewGroup pageContainer;

    ViewGroup dependency;

    /**
     * The JSON object holding all the task details.
     */
    private JSONObject taskDetailData;

    /**
     * The default constants.
     */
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
     * The  variable which check whether time has set or not.
     */
    private boolean isOnSetDateTime = false;


    /**
     * The user date display format.
     */
    private SimpleDateFormat displayDateFormat;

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

    /**
     * The  variable which check,whether project is associated or not.
     */
    private boolean isProjectAssociated = false;

    /**
     * The  variable which check,the end date duration is changed or not.
     */
    private boolean onDurationChanged = false;

    /**
     * The  variable which check,the start date is changed or not.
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

    private long activityId;

    private List<DropDown> removedAssignee = null;

    private List<DropDown> removedAssociates = null;

    private List<DropDown> addedList = null;

    private List<DropDown> addedDependentTasks = null;

    private List<String> dependentTaskIds = null;

    private Map<String, DropDown> removedDependentTasks = null;


    private boolean isDependencyAdded = false;
    private boolean isDependencyRemoved = false;

    private int indexPosition = 0;

    private TextView tvStartDate = null;
    private TextView tvStartTime = null;
    private TextView tvEndDate = null;
    private TextView tvEndTime = null;
    private EditText etEstimatedDuration = null;
    private List<Calendar> holidaysList = null;
    private JSONObject taskJson = null;
    private Date taskEndDate = null;
    private TimeZone userTimeZone = null;

    /** The Application analytics screen Name. */
    private String analyticsScreenName;

    /**
     * The TAG variable.
     */
    private final String TAG = getClass().getSimpleName();

    private boolean isEditRecurring;

    private JSONArray indexTaskData;

    private ViewGroup repeatTask;

    private JSONObject recurringTaskData;

    private String mileStoneData;

    private String projectId;

    /*
    The page the call came from; used when setting the analytics screen name.
     */
    private String isFrom;

    private String taskData;
    private boolean isFromAppQuickAction;
    TaskConstants taskConstants;

    /**
     * Sets up the collections, reads the page arguments, sets the analytics screen name and builds
     * the date and time formats before the base class is initialised.
     */
    @Override
    public void initActivityCreate(Context context, FragmentManager fragmentManager, Bundle args) {
        this.context = context;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        commonUtil = new AppCommonUtil(context);
        // The task helper is created here and registered as the render helper below.
        renderHelper = new TaskHelper(context);
        taskConstants = TaskConstants.getTaskConstantsInstance();
        indexTaskData = new JSONArray();
        addedList = new ArrayList<>();
        addedDependentTasks = new ArrayList<>();
        removedList = new HashMap<>();
        removedDependentTasks = new HashMap<>();

        dependentTaskIds = new ArrayList<>();
        setRenderHelper(renderHelper);
        recurringTaskData = new JSONObject();
        tasksJsonObject = new JSONObject();
        // Resources and package name keep their defaults when no context is given.
        if (context != null) {
            activityResources = context.getResources() != null ? context.getResources() : null;
            packageName = context.getPackageName();
        }

        /**
         * Read the arguments passed to the page.
         */
        if (args != null) {
            // Missing ids default to 0 and missing strings to null.
            objectId = args.getLong("objectId", 0L);
            objectRefId = args.getLong("objectRefId", 0L);
            objectRefName = args.getString("objectRefName", null);
            associationType = args.getString("associationType", null);
            activityAction = args.getString("actionType", null);
            isFrom = args.getString("isFrom", null);
            taskData = args.getString("activityObject", null);
            // This key must match the sender's key exactly as it is spelled here.
            isFromAppQuickAction = args.getBoolean("isFromQucikAction", false);
            mileStoneData = args.getString("mileStone", null);
            // The caller's objectId has already been copied into the field above, so the args can
            // now be switched to the task object id before they are handed to
            // super.initActivityCreate; reading it after this line would give the task id instead.
            args.putLong("objectId", AppConstants.ACTIVITY_TASK);
        }

        String analyticsEditOrCreate;
        if ("Edit".equals(activityAction)) {
            // The index comes from getArguments(), not from args, and defaults to 0 when the key
            // is absent.
            indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
            analyticsEditOrCreate = "Edit Task";
        } else {
            analyticsEditOrCreate = "Create Task";
        }


        // The home page takes precedence. Otherwise the app mapped from objectId is used, and
        // analyticsScreenName stays null when that lookup returns an empty string.
        if ("home".equals(isFrom)) {
            analyticsScreenName = getResources().getString(R.string.homepage);
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
        }

        // For Add, the screen name is rebuilt from the source app, replacing any name set above.
        // When the object id maps to no app, the association type picks a label, and unknown types
        // are used as they stand.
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
        // The screen name is only reported when one was resolved and the action is not
        // AdvancedSearch. For example, an AddTask call without quick action gives "Timesheets: " +
        // the task label + ": Create Task".
        if (analyticsScreenName != null && !"AdvancedSearch".equals(activityAction)) {
            // The Add branch already ends in ": Menu", so quick action appends it only for other
            // actions.
            if (isFromAppQuickAction && !"Add".equals(activityAction)) {
                analyticsScreenName = analyticsScreenName + ": Menu";
            }
            analyticsScreenName = analyticsScreenName + ": " + getResources().getString(R.string.task_string) + ": " + analyticsEditOrCreate;
            AppAnalyticsUtil.setAnalytics(analyticsScreenName);
            if (args != null) {
                // The final screen name goes back into args so that it travels with them into
                // super.initActivityCreate.
                args.putString("analytics_screenName", analyticsScreenName);
            }
        }

        UserData userData = defaultConstants.getUserData();
        if(userData != null){
            // The time pattern is appended directly to the user's date pattern.
            dateFormat = userData.getDateFormat() + "h:m a";
            userDateFormat = userData.getDateFormat();
        }
        String timeZoneCode = defaultConstants.getUserData().getTimeZoneCode();
        // Locale.ENGLISH keeps month names and AM/PM markers the same whatever the device locale
        // is.
        displayedFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        displayDateFormat = new SimpleDateFormat(userDateFormat, Locale.ENGLISH);
        // Times always use a 12-hour clock with two-digit hours and minutes, for example "03:05
        // PM".
        displayTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        // TimeZone.getTimeZone falls back to GMT when the code is not a known zone id.
        userTimeZone = TimeZone.getTimeZone(timeZoneCode);
        // The base class is initialised last, once the helper, the formats and the adjusted args
        // are in place.
        super.initActivityCreate(context, fragmentManager, args);
    }

}
