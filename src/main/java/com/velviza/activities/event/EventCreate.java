/*
 * Builds and submits the calendar event form on top of ActivitiesCreate, for creating, editing,
 * duplicating or converting an event and for advanced event search. initActivityCreate reads the
 * bundle and builds the analytics name. Then setDefaultData (new event or search) or
 * setDuplicateOrConvertData (existing record) fills the generated layout, whose sections are found
 * by "<key>~container" tags. Both end in handleSearchSelectClickEvent, which wires watchers that
 * keep the end date-time after the start. On submit, activityCreate turns the collected data into
 * event JSON with createEventsJson and posts it through createEvent or updateEvents; a recurring
 * edit may first wait for a popup choice that reaches onObjectSelect before updateEventCall runs.
 * Server replies come back to onHttpResponse, which refreshes or replaces fragments, while removed
 * attendees and associations, recurrence data and the pending update payload live in fields shared
 * across these calls.
 */
package com.velviza.activities.event;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CollaborationAutoAssoication;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sections are looked up by tag in the inherited pageContainer. The fields below carry views and
 * request state from the form fill, through the date watchers and the payload build, to the HTTP
 * reply.
 */
public class EventCreate extends ActivitiesCreate {

    /* Variable for Start and End Date Views*/
    TextView tvStartDate = null , tvStartTime = null , tvEndDate = null , tvEndTime = null;
    /**
     * Switch inside the allDayEvent section. It is looked up again in each fill method, in
     * handleSearchSelectClickEvent and in createEventsJson, so it follows the layout built last.
     */
    Switch swAllDayEvent = null;
    /**
     * Guard shared by the four date and time watchers. It is set when one watcher rewrites the
     * opposite date or time, so the watchers fired by that rewrite skip their own correction. It
     * is cleared by the first watcher that again sees start strictly before end.
     */
    boolean isOnSetDateTime = false;

    /* Variable for Reminders View */
    private LinearLayout llRemindMeContainer;

    /* Variable for associated and Attendees view */
    private LinearLayout llAttendeesContainer, llAssociateContainer;

    /**
     * Context passed into initActivityCreate; used for HTTP calls, resources, toasts and the
     * attendee and association rows.
     */
    private Context context;
    /**
     * Collects the index object of each create or update reply; switchEventView hands it to the
     * view fragment as the "activityList" string.
     */
    private JSONArray indexEventData;
    /**
     * Parent record this form was opened from, read from the saved bundle; 0 when the key is
     * absent. objectId also picks the association icon, the auto-association request and the
     * fragment tag built in switchEventView.
     */
    private long objectId, objectRefId;
    /**
     * isFrom names the opening screen, such as "home", "dialler" or "incoming", and is sent as
     * actType. associationType picks association icons and object names, and getAssociateObject
     * may rewrite it.
     */
    private String objectRefName, isFrom, associationType, analyticsScreenName;
    private boolean isFromAppQuickAction = false;
    private ViewGroup repeatEvent;
    private Switch repeat;
    /**
     * Key/value pairs returned by the repeat popup. createEvent and updateEvents copy every key
     * into the event JSON as strings; an empty object means no new recurrence was chosen.
     */
    private JSONObject recurringEventData;
    /**
     * The existing record in the edit or duplicate form. The repeat popup, the recurrence fallback
     * in updateEvents and the attendee reminders in createEventsJson all read it. Switching repeat
     * off in that form replaces it with an empty object.
     */
    private JSONObject eventDetailData;
    /**
     * Becomes true once a loaded record has isRecurring "Y"; updateEvents then shows the
     * occurrence-scope popup instead of posting directly.
     */
    private boolean isEditRecurring;
    private DefaultConstants defaultConstants;
    /**
     * Last scope chosen in the recurring popup, such as "onlyThis", "following" or "allSeries";
     * set in onObjectSelect.
     */
    private String updateType;
    private AppCommonUtil commonUtil;

    /*
     * Variable for updateEvent
     */
    private String dateFormat , userDateFormat;
    /**
     * Update payload built by updateEvents and kept here. When the recurring popup is shown,
     * updateEventCall runs later from onObjectSelect and reads the payload from this field.
     */
    private JSONObject eventsJsonObject;
    /**
     * Key names of the update payload, sent as the attributeName parameter; updateEvents renames
     * "addresses" and may append "isRecurring".
     */
    JSONArray attributeName;
    /**
     * Id of the activity being updated or just created; taken from activityObject in updateEvents
     * or from the create reply.
     */
    private long activityId;
    /**
     * Attendees removed in this form, filled by deleteAssignee and sent as removeAssigneeDetails
     * on edit; null until the first removal.
     */
    private List<DropDown> removedAssignee = null;
    /**
     * Associations removed in this form, filled by deleteAssociate. getAssociateObject drops an
     * entry again when the same id is still among the associations being sent.
     */
    private List<DropDown> removedAssociates = null;
    private Resources activityResources = null;
    /**
     * Flags sent as "true" or "false" strings with the update; createEventsJson sets them during
     * an edit when the matching array is non-empty.
     */
    private boolean isAddTag = false, isRemoveTag = false;
    private boolean isRemoveAssignee = false, isRemoveAssociatedObject = false;
    /**
     * Position of the edited record in the caller's list. It is read from the arguments on edit
     * and passed back through updateIndexObject so that the caller replaces the right row.
     */
    private int indexPosition = 0;

    /**
     * Reads the launch parameters and builds the analytics screen name, then lets ActivitiesCreate
     * set up the form, and last derives the date patterns the watchers parse with. The fill
     * methods rely on context, commonUtil and renderHelper being set here.
     */
    @Override
    public void initActivityCreate(Context context, FragmentManager fragmentManager,
                                   Bundle savedInstanceState) {
        this.context = context;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        commonUtil = new AppCommonUtil(context);
        // EventHelper is registered with the superclass through setRenderHelper below, so the
        // inherited layout work uses the event-specific helper.
        renderHelper = new EventHelper(context);

        indexEventData = new JSONArray();

        setRenderHelper(renderHelper);

        // Both start empty: an empty recurringEventData means no repeat was set, and
        // eventsJsonObject is replaced whenever an update is built.
        recurringEventData = new JSONObject();
        eventsJsonObject = new JSONObject();

        // Resources are cached only when available; the icon lookups below check activityResources
        // for null and otherwise keep drawable id 0.
        if (context != null && context.getResources() != null)
        {
            activityResources = context.getResources();
        }

        /* Set the parameters to local values */
        if (savedInstanceState != null) {

            // Missing keys fall back to 0 or null. A form opened without a parent record therefore
            // has objectId 0, which skips setObjectDetail in the dependency setup.
            analyticsScreenName = savedInstanceState
                    .getString("analytics_screenName", null);
            objectId = savedInstanceState.containsKey("objectId") ? savedInstanceState
                    .getLong("objectId") : 0;

            objectRefId = savedInstanceState.containsKey("objectRefId") ? savedInstanceState
                    .getLong("objectRefId") : 0;

            objectRefName = savedInstanceState.containsKey("objectRefName") ? savedInstanceState
                    .getString("objectRefName") : null;

            isFrom = savedInstanceState.containsKey("isFrom") ? savedInstanceState
                    .getString("isFrom") : null;

            actionType = savedInstanceState.containsKey("actionType") ? savedInstanceState
                    .getString("actionType") : null;

            associationType = savedInstanceState
                    .containsKey("associationType") ? savedInstanceState
                    .getString("associationType") : null;

            // Read with the key "isFromQucikAction"; callers must use this exact spelling.
            isFromAppQuickAction = savedInstanceState.getBoolean("isFromQucikAction", false);

            // The local objectId keeps the value read above, while the bundle later handed to
            // super.initActivityCreate carries AppConstants.ACTIVITY_EVENT under the same key.
            savedInstanceState.putLong("objectId", AppConstants.ACTIVITY_EVENT);

        }

		/* Construct the analytics string */

        String analyticsString = "Create Event";
        // Only the edit flow reads indexPosition; getArguments must be non-null here, and a
        // missing key gives 0.
        if ("Edit".equals(actionType)) {
            indexPosition = getArguments().containsKey("indexPosition")? getArguments().getInt("indexPosition") : 0;
            analyticsString = "Edit Event";
        }

        // From the home page the screen name is the homepage label. Otherwise getObjectToApp maps
        // objectId to an app name, and an empty result keeps the name restored from the bundle.
        if ("home".equals(isFrom)) {
            analyticsScreenName = getResources().getString(
                    R.string.homepage);
        } else {
            String objURL = commonUtil.getObjectToApp(String
                    .valueOf(objectId));
            if ("".equals(objURL))
                objURL = analyticsScreenName;
            analyticsScreenName = objURL;
        }

        /* For Add Activity: Ex: Account: Menu */
        if ("Add".equals(actionType)) {
            // When objectId maps to no app, the association type decides the label. Example:
            // associationType "Tasks" gives the task string, so the screen name becomes "<task
            // label>: Menu". An unlisted type is used as written.
            String obj = commonUtil.getObjectToApp(String
                    .valueOf(objectId));
            if ("".equals(obj)) {
                if ("Emails".equalsIgnoreCase(associationType))
                    obj = getResources().getString(
                            R.string.email_label_string);
                else if ("Follow Ups".equalsIgnoreCase(associationType))
                    obj = getResources().getString(
                            R.string.followUp);
                else if ("Tasks".equalsIgnoreCase(associationType))
                    obj = getResources().getString(
                            R.string.task);
                else if ("Call logs".equalsIgnoreCase(associationType))
                    obj = getResources().getString(
                            R.string.calllog);
                else if ("Notes".equalsIgnoreCase(associationType))
                    obj = getResources().getString(
                            R.string.note);
                else if ("Documents".equalsIgnoreCase(associationType))
                    obj = getResources().getString(
                            R.string.document);
                else
                    obj = associationType;
            }

            analyticsScreenName = obj + ": Menu";
        }

        // Advanced search records no analytics event here. Example: opened from home to create,
        // the name becomes "<homepage label>: <calendar label>: Create Event". A quick action that
        // is not Add inserts ": Menu" before the calendar part.
        if (!"AdvancedSearch".equals(actionType)) {
            if (isFromAppQuickAction && !"Add".equals(actionType))
                analyticsScreenName = analyticsScreenName + ": Menu";
            analyticsScreenName = analyticsScreenName
                    + ": "
                    + getResources().getString(
                    R.string.calendar_string)
                    + ": " + analyticsString;

            AppAnalyticsUtil.setAnalytics(analyticsScreenName);
            // Storing the finished name lets a recreated form restore it from
            // "analytics_screenName".
            if (savedInstanceState != null) {
                savedInstanceState.putString("analytics_screenName",
                        analyticsScreenName);
            }
        }

		/* Initialize the parent's activity create before the event specific data */

        super.initActivityCreate(context, fragmentManager, savedInstanceState);

        //get UserData
        UserData userData = defaultConstants.getUserData();
        // dateFormat joins the user date pattern and "h:m a" with no separator, because the
        // watchers parse the date text and time text concatenated. Example: user pattern
        // "dd/MM/yyyy" gives "dd/MM/yyyyh:m a", which parses a date string followed directly by
        // "10:30 AM". Without user data both patterns stay null.
        if (userData != null) {
            dateFormat = userData.getDateFormat() + "h:m a";
            userDateFormat = userData.getDateFormat();
        }
    }

    /*
     Method for setting Event data
     */

    @Override
    public ViewGroup setDuplicateOrConvertData() throws JSONException {

        // getIndexObject supplies the record to duplicate, convert or edit; without one no form is
        // built and null is returned.
        JSONObject indexObject = getIndexObject();

        if (indexObject == null) {
            return null;
        }

        // Stored before the layout is built, because the repeat listeners, updateEvents and
        // createEventsJson read it later.
        eventDetailData = indexObject;

        pageContainer = super.setDuplicateOrConvertData();

        if (pageContainer != null) {
            /* ViewGroups for finding the layouts */
            ViewGroup vgStatus, vgAssignedTo, vgAssociatedWith;
            ViewGroup vgShowName, vgOwner, vgAccountName, vgStartDate, vgEndDate, vgReminders, vgAllDayEvent;

            // Each section is a ViewGroup tagged "<attribute>~container". A lookup returns null
            // when the layout has no such field, which is why every use below is null-checked.
            vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
            vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
            vgAssociatedWith = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
            vgShowName = (ViewGroup) pageContainer.findViewWithTag("showName~container");
            vgOwner = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");
            vgAccountName = (ViewGroup) pageContainer.findViewWithTag("objectName~container");
            vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            vgReminders = (ViewGroup) pageContainer.findViewWithTag("reminders~container");
            vgAllDayEvent = (ViewGroup) pageContainer.findViewWithTag("allDayEvent~container");
            ViewGroup vgIsRecurring = (ViewGroup) pageContainer.findViewWithTag("isRecurring~container");
            // Kept in fields because the popup and switch listeners run after this method returns
            // and still need the section and the switch.
            repeatEvent = vgIsRecurring;
            TextView modifyEvent = null;
            if (vgIsRecurring != null) {
                modifyEvent = (TextView) vgIsRecurring.findViewById(R.id.txt_modify);
            }

            //when modify link clicked
            if (vgIsRecurring != null) {
                final TextView recurringType = (TextView) vgIsRecurring.findViewById(R.id.recurringType);

                repeat = (Switch) pageContainer.findViewWithTag("isRecurring");

                //initializing linear layout for show/hide the link
                final LinearLayout linkContainer = (LinearLayout) repeatEvent.findViewById(R.id.ll_link_container);

                // A recurring record shows the modify link and its recurrence type, and sets
                // isEditRecurring so that saving asks which occurrences to change.
                if (indexObject.optString("isRecurring").equals("Y")) {
                    linkContainer.setVisibility(View.VISIBLE);
                    isEditRecurring = true;

                    if (recurringType != null) {
                        recurringType.setText(indexObject.optString("recurringType"));
                    }
                }

                // The modify link reopens the repeat popup in "existing" mode with the loaded
                // record; its result replaces recurringEventData.
                if (modifyEvent != null) {
                    modifyEvent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recurringEventData = commonUtil.getTaskRepeatPopUp("existing", getContext(), repeat, repeatEvent, fragmentManager, eventDetailData, getResources(), recurringEventData);
                        }
                    });
                }

                /*
                * To show Repeat Event popup on Switch Button.ON
                */
                if (repeat != null) {
                    // Turning repeat on opens the popup in "new" mode. Turning it off hides the
                    // modify link and empties eventDetailData. The fallback in updateEvents that
                    // copies recurrence from the loaded record then no longer applies, and
                    // createEventsJson stops copying the loaded reminders to attendees.
                    repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                recurringEventData = commonUtil.getTaskRepeatPopUp("new", getContext(), repeat, repeatEvent, fragmentManager, eventDetailData, getResources(), recurringEventData);
                            } else {
                                if (repeatEvent != null) {
                                    linkContainer.setVisibility(View.GONE);
                                }
                                eventDetailData = new JSONObject();
                            }
                        }
                    });
                }

                //Handle Switch enabling and disabling for event convert action
                if (!indexObject.optString("isRecurring").equals("Y") && indexObject.has("recurringType")) {
                    if (repeat != null) {
                        repeat.setEnabled(false);
                    }

                    if (modifyEvent != null) {
                        modifyEvent.setEnabled(false);
                    }
                }
            }

            // Hide the fields not used while editing an event
            if (vgAccountName != null) {
                vgAccountName.setVisibility(View.GONE);
            }

            if (vgShowName != null) {
                vgShowName.setVisibility(View.GONE);
            }

            if (vgOwner != null) {
                vgOwner.setVisibility(View.GONE);
            }

            // render data for reminders
            if (vgReminders != null) {
                JSONArray remindersData = null;

                // Each stored reminder becomes a row through renderReminderView; a record without
                // "reminders" leaves the container as the layout rendered it.
                if (indexObject.has("reminders")) {
                    remindersData = indexObject
                            .getJSONArray("reminders");
                }

                llRemindMeContainer = (LinearLayout) vgReminders
                        .findViewById(R.id.ll_container);

                if (remindersData != null) {
                    for (int i = 0; i < remindersData.length(); i++) {
                        JSONObject remindersList = remindersData
                                .getJSONObject(i);
                        commonUtil.renderReminderView(llRemindMeContainer,
                                remindersList);
                    }
                }

                // Tapping the value area adds an empty reminder row (null data); a JSONException
                // while building it is only logged.
                LinearLayout llValue = (LinearLayout) vgReminders.findViewById(R.id.ll_value_container);
                llValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            commonUtil.renderReminderView(llRemindMeContainer, null);
                        } catch (JSONException e) {
                            Log.d("EventCreate", "onClick: " + e.getMessage());
                        }
                    }
                });

                // The privilege comes from the Attribute tagged on the label. With "viewOnly" and
                // at least two children in the container, the add tap is disabled and every
                // child's time field, period spinner and delete icon are disabled or hidden. The
                // attendee and association loops also stop before the last child.
                TextView tvReminder = (TextView) vgReminders.findViewById(R.id.tv_label);
                Attribute attribute = (Attribute) tvReminder.getTag(R.string.attribute_tag);
                String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());

                if (llRemindMeContainer.getChildCount() - 1 > 0 && "viewOnly".equals(privilege)) {
                    llValue.setEnabled(false);

                    for (int i = 0; i < llRemindMeContainer.getChildCount(); i++) {
                        View view = llRemindMeContainer.getChildAt(i);

                        if (view != null) {
                            EditText etTime = (EditText) view.findViewById(R.id.et_time);
                            Spinner spTimePeriod = (Spinner) view.findViewById(R.id.sp_timePeriod);
                            ImageView addorDelete = (ImageView) view.findViewById(R.id.iv_addorDelete);

                            if (etTime != null) {
                                etTime.setEnabled(false);
                            }

                            if (spTimePeriod != null) {
                                spTimePeriod.setEnabled(false);
                            }

                            if (addorDelete != null) {
                                addorDelete.setVisibility(View.GONE);
                            }
                        }
                    }

                }

            }

            // optString on a present key keeps these non-null; a missing key leaves null, and
            // default date and time are shown instead.
            String startDate = null, endDate = null;
            if (indexObject.has("startDate")) {
                startDate = indexObject.optString("startDate");
            }

            if (indexObject.has("endDate")) {
                endDate = indexObject.optString("endDate");
            }

            if(vgStartDate != null)
            {
                tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
                tvStartTime = (TextView) vgStartDate.findViewById(R.id.tv_time);

                if(startDate != null)
                {
                    // Text not already in "dd/MM/yyyy hh:mm a" is read as "E, MMM dd, yyyy hh:mm
                    // a" (weekday, month name, day, year, time) and rewritten in the user date
                    // pattern plus " hh:mm a". On ParseException the original text is kept and the
                    // error is only logged.
                    if(!commonUtil.isValidDateFormat(startDate, "dd/MM/yyyy hh:mm a"))
                    {
                        // Locale.ENGLISH keeps month names and AM/PM markers in English whatever
                        // the device locale is.
                        SimpleDateFormat sourceSdf = new SimpleDateFormat("E, MMM dd, yyyy hh:mm a",Locale.ENGLISH);
                        try
                        {
                            Date convertedDate = sourceSdf.parse(startDate);
                            SimpleDateFormat targetSdf = sourceSdf;
                            if(userDateFormat != null && !"".equals(userDateFormat.trim()))
                            {
                                targetSdf = new SimpleDateFormat(userDateFormat + " hh:mm a",Locale.ENGLISH);
                            }

                            startDate = targetSdf.format(convertedDate);
                        }
                        catch (ParseException e) {
                            Log.e("ParseException ", e.getMessage());
                        }
                    }

                    // The text is split on spaces: index 0 is the date, 1 the time and 2 the AM/PM
                    // marker. This needs a date part without spaces and at least three tokens.
                    // Example: "<date> 10:30 am" shows the date and "10:30 AM".
                    String[] startDateValue = startDate.split(" ");
                    tvStartDate.setText(startDateValue[0]);
                    tvStartTime.setText((startDateValue[1] + " " + startDateValue[2]).toUpperCase(Locale.getDefault()));
                }
                else
                {
                    // No start date in the record: setDefaultDateTime fills only the two start
                    // views.
                    commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, null, null);
                }
            }

            // A "viewOnly" privilege on the start date's label disables both the date and the time
            // view; this check runs whether or not a start date was loaded.
            if (vgStartDate != null) {
                TextView title = (TextView) vgStartDate.findViewById(R.id.tv_label);
                tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
                tvStartTime = (TextView) vgStartDate.findViewById(R.id.tv_time);

                Attribute attribute = (Attribute) title.getTag(R.string.attribute_tag);
                String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());

                if ("viewOnly".equals(privilege)) {
                    tvStartDate.setEnabled(false);
                    tvStartTime.setEnabled(false);
                }
            }

            // Same conversion and split as the start date, applied to endDate; a missing end date
            // fills only the end views with defaults.
            if(vgEndDate != null)
            {
                tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
                tvEndTime = (TextView) vgEndDate.findViewById(R.id.tv_time);

                if(endDate != null)
                {
                    if(!commonUtil.isValidDateFormat(endDate, "dd/MM/yyyy hh:mm a"))
                    {
                        SimpleDateFormat sourceSdf = new SimpleDateFormat("E, MMM dd, yyyy hh:mm a",Locale.ENGLISH);
                        try
                        {
                            Date convertedDate = sourceSdf.parse(endDate);
                            SimpleDateFormat targetSdf = sourceSdf;
                            if(userDateFormat != null && !"".equals(userDateFormat.trim()))
                            {
                                targetSdf = new SimpleDateFormat(userDateFormat + " hh:mm a",Locale.ENGLISH);
                            }

                            endDate = targetSdf.format(convertedDate);
                        }
                        catch (ParseException e) {
                            Log.e("ParseException ", e.getMessage());
                        }
                    }

                    String[] endDateValue = endDate.split(" ");
                    tvEndDate.setText(endDateValue[0]);
                    tvEndTime.setText((endDateValue[1] + " " + endDateValue[2]).toUpperCase(Locale.getDefault()));
                }
                else
                {
                    commonUtil.setDefaultDateTime(null, null, tvEndDate, tvEndTime);
                }
            }

            // The same privilege rule as the start date, for the end date and time views.
            if (vgEndDate != null) {
                TextView title = (TextView) vgEndDate.findViewById(R.id.tv_label);
                tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
                tvEndTime = (TextView) vgEndDate.findViewById(R.id.tv_time);

                Attribute attribute = (Attribute) title.getTag(R.string.attribute_tag);
                String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());

                if ("viewOnly".equals(privilege)) {
                    tvEndDate.setEnabled(false);
                    tvEndTime.setEnabled(false);
                }
            }

            // Only "Y", in any case, checks the switch and disables both time views; the time text
            // loaded above stays in place.
            String isAllDayEvent = "";

            if (vgAllDayEvent != null) {
                swAllDayEvent = (Switch) vgAllDayEvent.findViewById(R.id.sw_value);

                if (indexObject.has("allDayEvent")) {
                    isAllDayEvent = indexObject.getString("allDayEvent");
                }

                if ("Y".equalsIgnoreCase(isAllDayEvent)) {
                    if (swAllDayEvent != null) {
                        swAllDayEvent.setChecked(true);
                    }

                    if (tvStartTime != null)
                        tvStartTime.setEnabled(false);
                    if (tvEndTime != null)
                        tvEndTime.setEnabled(false);
                }
            }

            /* Rendering the status data for Edit/Create case*/

            if (vgStatus != null) {
                // A status matches on typeCode or on id, and when several match the last one wins.
                // The matched DropDown is stored as the tag of the value view, which
                // createEventsJson reads on edit for statusId and statusName, and the remove icon
                // is disabled.
                String statusCode = indexObject.optString("statusCode");
                String statusId = indexObject.optString("statusId");

                String statusName = "";
                List<DropDown> statusList = defaultConstants.getStatusEnabled();

                // updateSelectListValues loads the enabled statuses into the select field before
                // the current status is matched.
                AppCommonUtil.updateSelectListValues(vgStatus,statusList);

                TextView tvStatus = (TextView) vgStatus
                        .findViewById(R.id.tv_value);
                ImageView ivRemoveStatus = (ImageView) vgStatus
                        .findViewById(R.id.iv_remove);
                if (statusList != null) {
                    for (int i = 0; i < statusList.size(); i++) {

                        DropDown status = statusList.get(i);

                        if (statusCode.equals(status.getTypeCode()) || statusId.equals(status.getId())) {
                            tvStatus.setTag(status);
                            statusName = status.getName();
                            tvStatus.setText(statusName);
                            ivRemoveStatus.setClickable(false);
                            ivRemoveStatus.setEnabled(false);

                        }

                    }
                }

            }

			/* Rendering the Assignee data for Edit/Create case*/
            if (vgAssignedTo != null) {

                // Each assignee becomes a checked DropDown row: id from objectRefId, dependent id
                // from objectId, type from objectName and from-field "Attendees". createEventsJson
                // later reads these DropDowns back from the row tags.
                llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);
                if (llAttendeesContainer != null) {
                    JSONArray assignedList = null;

                    if (indexObject.has("assigneeDetails"))
                        assignedList = indexObject.getJSONArray("assigneeDetails");

                    if (assignedList != null) {
                        for (int i = 0; i < assignedList.length(); i++) {

                            JSONObject assigneeObj = assignedList
                                    .getJSONObject(i);

                            DropDown assignedUser = new DropDown();
                            assignedUser.setName(assigneeObj.optString("objectRefName").trim());
                            assignedUser.setId(assigneeObj.optString("objectRefId"));
                            String assigneeObjectId = assigneeObj.optString("objectId");
                            assignedUser.setDependentId(assigneeObjectId);
                            assignedUser.setChecked(true);
                            assignedUser.setType(assigneeObj.optString("objectName"));
                            assignedUser.setFrom("Attendees");
                            // The icon name is the app name mapped from the assignee's objectId,
                            // lowercased and passed to replaceOneCharacter with " " and "_".
                            // getIdentifier returns 0 when no drawable has that name, and 0 is
                            // also kept when the name is empty.
                            String objectIdDrawable = commonUtil.objectIdToAppNameMap
                                    .get(assigneeObjectId) != null ? commonUtil.objectIdToAppNameMap
                                    .get(assigneeObjectId) : "";

                            String objectDrawable = commonUtil.replaceOneCharacter(
                                    objectIdDrawable.toLowerCase(Locale.getDefault()), " ", "_");

                            int drawable = 0;

                            if (!"".equals(objectDrawable) && activityResources != null) {
                                drawable = activityResources.getIdentifier(
                                        objectDrawable, "drawable", getActivity()
                                                .getPackageName());
                            }

                            commonUtil.updateAttendeesAndAssociations(context,
                                    assignedUser, llAttendeesContainer, drawable, true, this, "Assignee", null, false, false);
                        }
                    }
                }

            }

            // Same view-only rule as for reminders: with at least two children and a "viewOnly"
            // privilege, setViewOnlyTags is applied to the attendee container.
            if (vgAssignedTo != null) {
                TextView title = (TextView) vgAssignedTo.findViewById(R.id.tv_label);
                Attribute attribute = (Attribute) title.getTag(R.string.attribute_tag);
                String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());

                if (llAttendeesContainer.getChildCount() - 1 > 0 && "viewOnly".equals(privilege)) {
                    commonUtil.setViewOnlyTags(llAttendeesContainer);
                }
            }

			/* Rendering the Associated data for Edit/Create case*/
            if (vgAssociatedWith != null) {

                // Associations are rebuilt the same way with from-field "Associated With"; the
                // icon name is chosen per objectId below.
                llAssociateContainer = (LinearLayout) vgAssociatedWith.findViewById(R.id.ll_value_container);

                if (llAssociateContainer != null) {
                    JSONArray assocList = null;
                    if (indexObject.has("associatedObjects"))
                        assocList = indexObject
                                .getJSONArray("associatedObjects");

                    if (assocList != null) {
                        for (int i = 0; i < assocList.length(); i++) {
                            String objectDrawable;
                            JSONObject assigneeObj = assocList.getJSONObject(i);
                            DropDown assignedUser = new DropDown();
                            assignedUser.setId(assigneeObj
                                    .optString("objectRefId"));
                            assignedUser.setName(assigneeObj
                                    .optString("objectRefName").trim());
                            assignedUser.setChecked(true);

                            String objId = assigneeObj.optString("objectId");
                            String name = assigneeObj.optString("objectName");

                            assignedUser.setType(name);
                            assignedUser.setDependentId(objId);
                            assignedUser.setFrom("Associated With");

                            // For objectId "6" the icon depends on objectName: "Task" gives
                            // "task", "Appointment" gives "calendar", "Call Log" gives
                            // "call_logs", and any other name gives none.
                            if ("6".equals(objId)) {
                                objectDrawable = "Task".equals(name) ? "task"
                                        : "Appointment".equals(name) ? "calendar"
                                        : "Call Log".equals(name) ? "call_logs" : "";

                                // handled the other modules emails and shipment
                            } else if (String.valueOf(AppConstants.OBJECT_EMAIL).equals(objId) && "email".equals(name)) {

                                // Email associations also need objectName "email"; other names
                                // under the email object id fall through to the app-name branch.
                                objectDrawable = "emails";
                            } else if (String.valueOf(AppConstants.OBJECT_SHIPPING).equals(objId)) {
                                objectDrawable = "shipments";

                            } else {

                                // App names written as one word are mapped to underscored drawable
                                // names, for example "workorders" to "work_orders". Other names
                                // are lowercased and passed to replaceOneCharacter with " " and
                                // "_".
                                String appName = commonUtil.objectIdToAppNameMap
                                        .get(objId) != null ? commonUtil.objectIdToAppNameMap
                                        .get(objId) : "";

                                if ("workorders".equals(appName)) {
                                    objectDrawable = "work_orders";
                                } else if ("inventorymanagement".equals(appName)) {
                                    objectDrawable = "inventory_management";
                                } else if ("expensereports".equals(appName)) {
                                    objectDrawable = "expense_reports";
                                } else if ("salesreturns".equals(appName)) {
                                    objectDrawable = "sales_returns";
                                } else {
                                    objectDrawable = commonUtil.replaceOneCharacter(
                                            appName.toLowerCase(Locale.getDefault()), " ", "_");
                                }

                            }

                            // getExtendedAppAssociation may replace the name for extended apps;
                            // Long.parseLong needs a numeric objectId here.
                            objectDrawable = getExtendedAppAssociation(Long.parseLong(objId), objectDrawable);

                            int drawableId = 0;

                            // The name "case" is looked up as the drawable "cases"; all other
                            // non-empty names are looked up as they are.
                            if (!"".equals(objectDrawable) && "case".equals(objectDrawable) && activityResources != null) {
                                objectDrawable = objectDrawable.concat("s");
                                drawableId = activityResources.getIdentifier(
                                        objectDrawable, "drawable", getActivity()
                                                .getPackageName());
                            } else if (!"".equals(objectDrawable) && activityResources != null) {
                                drawableId = activityResources.getIdentifier(
                                        objectDrawable, "drawable", getActivity()
                                                .getPackageName());
                            }

                            commonUtil.updateAttendeesAndAssociations(context,
                                    assignedUser, llAssociateContainer,
                                    drawableId, true, this, "Association", null, false, false);
                        }
                    }
                }
            }

            // Same view-only rule, applied to the association container.
            if (vgAssociatedWith != null) {
                TextView title = (TextView) vgAssociatedWith.findViewById(R.id.tv_label);
                Attribute attribute = (Attribute) title.getTag(R.string.attribute_tag);
                String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());

                if (llAssociateContainer.getChildCount() - 1 > 0 && "viewOnly".equals(privilege)) {
                    commonUtil.setViewOnlyTags(llAssociateContainer);

                }
            }

            // callAppObjectId runs for both lists only after all rows have been added.
            callAppObjectId("Associated With");
            callAppObjectId("Attendees");

            // Dependency rules are applied after every field is filled: visibility, mandatory and
            // value criteria per attribute, then section visibility. setObjectDetail is skipped
            // when no parent record was passed.
            if (layoutGeneration != null) {
                DependencyUtil dependencyUtil = new DependencyUtil(context,
                        pageContainer, layoutGeneration.attributeIdToTagName,
                        layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId,
                        layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);

                if (objectId != 0) {
                    dependencyUtil.setObjectDetail(objectId, indexObject, actionType);
                }

                dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
                dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
                dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
                dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);

            }

            // Wires the all-day switch and the date-time watchers now, with isDeafault false for
            // this existing-record form.
            handleSearchSelectClickEvent(this.pageContainer, analyticsScreenName , false);

            return pageContainer;
        }

        return null;
    }

    /*
     Method for setting the default data for create and advanced search
     */
    @Override
    public ViewGroup setDefaultData() {

        // The superclass builds the empty layout; a null result skips all setup and is returned as
        // it is.
        pageContainer = super.setDefaultData();

        if (pageContainer != null) {
            // removedList starts empty for each new form; retrieveRemovedTags reads it during an
            // edit.
            removedList = new HashMap<>();

            // Without user data the default attendee gets an empty id and an empty name.
            UserData userData = defaultConstants.getUserData();
            String employeeId;
            String employeeName;
            if (userData != null) {
                employeeId = userData.getEmployeeId();
                employeeName = userData.getEmployeeName();
            } else {
                employeeName = "";
                employeeId = "";
            }

            ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
            ViewGroup vgShowName = (ViewGroup) pageContainer.findViewWithTag("showName~container");
            ViewGroup vgOwner = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");
            ViewGroup vgAccountName = (ViewGroup) pageContainer.findViewWithTag("objectName~container");
            ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
            ViewGroup vgAssociatedWith = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
            ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            ViewGroup vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            ViewGroup vgAllDayEvent = (ViewGroup) pageContainer.findViewWithTag("allDayEvent~container");
            final ViewGroup vgRemindMe = (ViewGroup) pageContainer.findViewWithTag("reminders~container");
            ViewGroup vgIsRecurring = (ViewGroup) pageContainer.findViewWithTag("isRecurring~container");
            repeatEvent = vgIsRecurring;
            TextView modifyEvent = null;
            if (vgIsRecurring != null) {
                modifyEvent = (TextView) vgIsRecurring.findViewById(R.id.txt_modify);
            }
            ViewGroup vgDueDate = (ViewGroup) pageContainer.findViewWithTag("dueDate~container");

            // The listeners here follow setDuplicateOrConvertData, except that turning repeat off
            // only hides the modify link and leaves eventDetailData unchanged.
            repeat = (Switch) pageContainer.findViewWithTag("isRecurring");

            //when modify link clicked
            if (modifyEvent != null) {
                modifyEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recurringEventData = commonUtil.getTaskRepeatPopUp("existing", getContext(), repeat, repeatEvent, fragmentManager, eventDetailData, getResources(), recurringEventData);
                    }
                });
            }

            /*
             * To show Repeat Event popup on Switch Button.ON
             */
            if (repeat != null) {
                repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            recurringEventData = commonUtil.getTaskRepeatPopUp("new", getContext(), repeat, repeatEvent, fragmentManager, eventDetailData, getResources(), recurringEventData);
                        } else if (repeatEvent != null) {
                            LinearLayout linkContainer = (LinearLayout) repeatEvent.findViewById(R.id.ll_link_container);
                            linkContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }

            if (vgOwner != null) {
                vgOwner.setVisibility(View.GONE);
            }

            // For a new event the status section is hidden. Reminders, default dates, the default
            // attendee and association, and the dependency rules are set only outside advanced
            // search.
            if (!"AdvancedSearch".equals(actionType)) {

                if (vgStatus != null) {
                    vgStatus.setVisibility(View.GONE);
                    TextView tvStatus = (TextView) vgStatus.findViewById(R.id.tv_value);
                    tvStatus.setVisibility(View.GONE);
                }

                // render reminders on click
                if (vgRemindMe != null) {
                    // The reminder container is looked up on tap and stored in
                    // llRemindMeContainer, which createEventsJson passes to retrieveReminderData;
                    // each tap adds one empty row.
                    LinearLayout llValue = (LinearLayout) vgRemindMe.findViewById(R.id.ll_value_container);
                    llValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            llRemindMeContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_container);
                            try {
                                commonUtil.renderReminderView(llRemindMeContainer, null);
                            } catch (JSONException e) {
                                Log.d("EventCreate", "onClick: " + e.getMessage());
                            }
                        }
                    });
                }

                // These views are cached for the default times below and for the watchers attached
                // later.
                if (vgStartDate != null) {
                    tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
                    tvStartTime = (TextView) vgStartDate.findViewById(R.id.tv_time);
                }

                if (vgEndDate != null) {
                    tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
                    tvEndTime = (TextView) vgEndDate.findViewById(R.id.tv_time);
                }

                if (vgAllDayEvent != null) {
                    swAllDayEvent = (Switch) vgAllDayEvent.findViewById(R.id.sw_value);
                }

                /* Use the passed time range when available, otherwise the default date and time */
                Bundle arguments = getArguments();
                // A caller may pass a time range in milliseconds, and both keys are required;
                // otherwise setDefaultDateTime fills start and end.
                if (arguments != null && arguments.containsKey("startTimeInMilliseconds")
                        && arguments.containsKey("endTimeInMilliseconds")) {
                    commonUtil.setStartAndEndTime(arguments.getLong("startTimeInMilliseconds"),
                            arguments.getLong("endTimeInMilliseconds"), tvStartDate, tvStartTime, tvEndDate, tvEndTime);
                } else {
                    commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, tvEndDate, tvEndTime);
                }

                /* Current employee as the default attendee */
                if (vgAssignedTo != null) {
                    llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);

                    // The signed-in employee is pre-added with dependent id "8" and type
                    // "Employee", the same pair for which getAssociateObject writes objectName
                    // "Employee".
                    DropDown attendee = new DropDown();
                    attendee.setId(employeeId);
                    attendee.setDependentId("8");
                    attendee.setName(employeeName);
                    attendee.setType("Employee");
                    attendee.setFrom("Attendees");

                    commonUtil.updateAttendeesAndAssociations(context, attendee, llAttendeesContainer,
                            R.drawable.employee, true, this, "Attendees", null, false, false);
                    // callAppObjectIdForDefaultData receives the list name, the dependent id and
                    // the record id of the default entry.
                    callAppObjectIdForDefaultData("Attendees", "8", employeeId);
                }

                /* Current object as the default association */
                if (vgAssociatedWith != null) {
                    llAssociateContainer = (LinearLayout) vgAssociatedWith.findViewById(R.id.ll_value_container);

                    DropDown associate = new DropDown();
                    associate.setDependentId(String.valueOf(objectId));

                    // Opened from "Calendar" or "My Agenda", the association is named after the
                    // employee and uses the employee icon; otherwise it is named objectRefName.
                    boolean isCalendar = "Calendar".equals(objectRefName) || "My Agenda".equals(objectRefName);
                    associate.setName(!isCalendar ? objectRefName : employeeName);

                    int drawableId;
                    if (!isCalendar) {
                        String objectDrawable;
                        // Icon name order: associationType when set, then the app name mapped from
                        // objectId, and "employee" when neither applies. Both names are lowercased
                        // and passed to replaceOneCharacter with " " and "_".
                        if (associationType != null && !"".equalsIgnoreCase(associationType)) {
                            objectDrawable = commonUtil.replaceOneCharacter(
                                    associationType.toLowerCase(Locale.getDefault()), " ", "_");
                        } else if (commonUtil.objectIdToAppNameMap.size() != 0
                                && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectId))) {
                            objectDrawable = commonUtil.replaceOneCharacter(
                                    commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId))
                                            .toLowerCase(Locale.getDefault()), " ", "_");
                        } else {
                            objectDrawable = "employee";
                        }

                        objectDrawable = getExtendedAppAssociation(objectId, objectDrawable);

                        // App names written as one word map to the drawable names, for example
                        // "timesheet" to "timesheets"; without resources the drawable id stays 0.
                        if (activityResources != null) {
                            if ("workorders".equals(objectDrawable)) {
                                objectDrawable = "work_orders";
                            } else if ("inventorymanagement".equals(objectDrawable)) {
                                objectDrawable = "inventory_management";
                            } else if ("timesheet".equals(objectDrawable)) {
                                objectDrawable = "timesheets";
                            } else if ("salesreturns".equals(objectDrawable)) {
                                objectDrawable = "sales_returns";
                            }
                            drawableId = activityResources.getIdentifier(
                                    objectDrawable, "drawable", getActivity()
                                            .getPackageName());
                        } else {
                            drawableId = 0;
                        }
                    } else {
                        drawableId = R.drawable.employee;
                    }

                    // The association id is objectRefId as a string, and adding it to associateIds
                    // records it next to the row.
                    associate.setId(String.valueOf(objectRefId));
                    associate.setFrom("Associated With");
                    associateIds.add(String.valueOf(objectRefId));

                    commonUtil.updateAttendeesAndAssociations(context, associate, llAssociateContainer,
                            drawableId, true, this, "Association", null, false, false);

                    // For implemented, extended or custom apps, getAppObjectId issues an
                    // "appByObject" request; onHttpResponse adds the parent's auto-associations
                    // when the reply arrives.
                    if (commonUtil.implementedObjects.contains(objectId)
                            || AppConstants.extendedAppMap.containsKey(objectId)
                            || AppConstants.customAppMap.containsKey(objectId)) {
                        getAppObjectId(objectId, objectRefId, this, "appByObject");
                    }

                    callAppObjectIdForDefaultData("Associated With", String.valueOf(objectId),
                            String.valueOf(objectRefId));
                }

                if (vgAccountName != null) {
                    vgAccountName.setVisibility(View.GONE);
                }

                if (vgShowName != null) {
                    vgShowName.setVisibility(View.GONE);
                }

                // setInitialDependency(true) is set only in this new-event path, before the
                // criteria are applied.
                if (layoutGeneration != null) {
                    DependencyUtil dependencyUtil = new DependencyUtil(context,
                            pageContainer, layoutGeneration.attributeIdToTagName,
                            layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId,
                            layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);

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

            // Advanced search hides the attendee and association lists, preselects "My Events" in
            // the show list and loads the status select list.
            if ("AdvancedSearch".equals(actionType)) {

                if (vgAssignedTo != null) {
                    vgAssignedTo.setVisibility(View.GONE);
                }

                if (vgAssociatedWith != null) {
                    vgAssociatedWith.setVisibility(View.GONE);
                }

                if (vgShowName != null && commonUtil != null) {
                    DataPopulation.populateSelectField(vgShowName,
                            commonUtil.getShowList(AppConstants.ACTIVITY_EVENT), "My Events", false);
                }

                if (vgStatus != null) {
                    AppCommonUtil.updateSelectListValues(vgStatus, defaultConstants.getStatusEnabled());
                }
            }

            // isDeafault true marks the default-data form; the watchers below are added in both
            // forms.
            handleSearchSelectClickEvent(pageContainer, analyticsScreenName, true);
        }

        return pageContainer;
    }


    /*
     * Binds the start/end date, time and all day event views and
     * keeps the start and end date and time consistent with each other
     */

    @Override
    public void handleSearchSelectClickEvent(ViewGroup pageContainer,
                                             String analyticsScreenName, boolean isDeafault) {

        // The superclass handling runs first. The date, time and switch views are then looked up
        // again in the given container, so the fields follow the layout just built.
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isDeafault);

        ViewGroup startDateContainer = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
        ViewGroup endDateContainer = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
        ViewGroup allDayContainer = (ViewGroup) pageContainer.findViewWithTag("allDayEvent~container");

        /*
         * Initialize the variables with views
         */

        if (startDateContainer != null) {
            tvStartDate = (TextView) startDateContainer
                    .findViewById(R.id.tv_date);
            tvStartTime = (TextView) startDateContainer
                    .findViewById(R.id.tv_time);
        }

        if (endDateContainer != null) {
            tvEndDate = (TextView) endDateContainer
                    .findViewById(R.id.tv_date);
            tvEndTime = (TextView) endDateContainer
                    .findViewById(R.id.tv_time);
        }

        if (allDayContainer != null) {
            swAllDayEvent = (Switch) allDayContainer
                    .findViewById(R.id.sw_value);
        }

        /*
         * Handle the isChecked for the swAllDayEvent
         */

        if (swAllDayEvent != null) {
            // Checking the switch replaces the time text with the start and end labels in grey and
            // disables both views; unchecking restores default times in black and enables them
            // again.
            swAllDayEvent
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            updateTime(isChecked);
                        }

                        /**
                         * Disables the time fields for an all day event,
                         * otherwise restores the default times
                         *
                         * @param isChecked
                         */

                        private void updateTime(boolean isChecked) {

                            if (isChecked) {
                                if (tvStartTime != null) {
                                    tvStartTime.setText(context
                                            .getResources()
                                            .getString(R.string.start_time));
                                    tvStartTime
                                            .setTextColor(Color.GRAY);
                                    tvStartTime.setEnabled(false);
                                }
                                if (tvEndTime != null) {
                                    tvEndTime.setText(context
                                            .getResources()
                                            .getString(R.string.end_time));

                                    tvEndTime
                                            .setTextColor(Color.GRAY);
                                    tvEndTime.setEnabled(false);
                                }

                            } else {
                                // setDefaultDateTime is given only the two time views, so the
                                // dates stay as they are.
                                commonUtil.setDefaultDateTime(null,
                                        tvStartTime, null, tvEndTime);
                                if (tvStartTime != null) {
                                    tvStartTime.setEnabled(true);

                                    tvStartTime.setTextColor(Color.BLACK);
                                }
                                if (tvEndTime != null) {

                                    tvEndTime.setTextColor(Color.BLACK);
                                    tvEndTime.setEnabled(true);
                                }
                            }

                        }
                    });
        }

        /*
         * TextWatcher for start and end date and Time for Validation
         *
         * Initially check for same day and start time is before end time
         * Check for changes in date and Time strings. Make the change and decide
         * to alter the other date , when cross validation occurs
         */

        if (tvStartDate != null && tvEndDate != null) {
            // Start-date watcher: when start is not before end, the end date takes the start date,
            // and if the end time is still not after the start time, end becomes start plus 30
            // minutes.
            tvStartDate.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    try {

                        // Date and time text are concatenated without a space to match dateFormat;
                        // a ParseException at any step is logged and leaves both fields as they
                        // are.
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.ENGLISH);
                        Date startDate = null, endDate = null;
                        // If any of the four texts is empty, that side stays null and no
                        // correction happens.
                        if (tvStartDate != null
                                && !"".equals(tvStartDate.getText().toString())
                                && tvStartTime != null
                                && !"".equals(tvStartTime.getText()
                                .toString())) {
                            startDate = sdf
                                    .parse(tvStartDate.getText().toString()
                                            + tvStartTime.getText().toString());
                        }
                        if (tvEndDate != null
                                && !"".equals(tvEndDate.getText().toString())
                                && tvEndTime != null
                                && !"".equals(tvEndTime.getText().toString())) {
                            endDate = sdf.parse(tvEndDate.getText().toString()
                                    + tvEndTime.getText().toString());
                        }

                        // isOnSetDateTime blocks re-entry. The setText calls below fire the
                        // end-date and end-time watchers at once, and with the flag set those
                        // watchers skip their own correction.
                        if (startDate != null
                                && endDate != null
                                && (startDate.after(endDate) || startDate
                                .equals(endDate))
                                && !isOnSetDateTime) {
                            isOnSetDateTime = true;

                            tvEndDate.setText(tvStartDate.getText());

                            SimpleDateFormat sdfDateTime = new SimpleDateFormat(
                                    "h:m a", Locale.ENGLISH);

                            // Only the time-of-day parts are compared here, each parsed alone with
                            // "h:m a".
                            Date date1 = sdfDateTime.parse(tvStartTime
                                    .getText().toString());
                            Date date2 = sdfDateTime.parse(tvEndTime.getText()
                                    .toString());

                            if (date2.before(date1)
                                    || date2.equals(date1)) {
                                Calendar calendar = Calendar.getInstance();

                                // Example: start 11:45 PM and end time 11:00 PM give 12:15 AM on
                                // the next day, so the end date and end time are both rewritten
                                // from the calendar.
                                calendar.setTime(startDate);
                                calendar.add(Calendar.MINUTE, 30);

                                SimpleDateFormat sdfDate = new SimpleDateFormat(
                                        defaultConstants.getUserData()
                                                .getDateFormat(),
                                        Locale.ENGLISH);

                                tvEndDate.setText(sdfDate.format(calendar
                                        .getTime()));

                                // "h:m a" formats without padding, for example "9:5 AM". Each part
                                // under 10 gets a leading zero, giving "09:05 AM".
                                String[] time = sdfDateTime.format(
                                        calendar.getTime()).split(" ");
                                String[] startTime = time[0].split(":");

                                startTime[1] = Integer
                                        .parseInt(startTime[1]) < 10 ? "0"
                                        + startTime[1]
                                        : startTime[1];

                                startTime[0] = Integer
                                        .parseInt(startTime[0]) < 10 ? "0"
                                        + startTime[0]
                                        : startTime[0];

                                tvEndTime.setText((startTime[0] + ":"
                                        + startTime[1] + " " + time[1])
                                        .toUpperCase(Locale.getDefault()));

                            }

                        } else if (startDate != null && endDate != null
                                && startDate.before(endDate)
                                && isOnSetDateTime) {
                            // The flag is cleared only by a later call that sees start strictly
                            // before end, such as the watcher fired by the rewrite above once the
                            // new end time is in place.
                            isOnSetDateTime = false;

                        }

                    } catch (ParseException e) {
                        Log.d("CreateEvents",
                                "onCreateView :: tv_startDate : afterTextChanged"
                                        + e.getMessage());
                    }
                }
            });
        }

        // End-date watcher, the mirror case: when end is not after start, the start date takes the
        // end date, and if needed start becomes end minus 30 minutes. Example: end 12:10 AM with
        // start time 11:00 PM gives 11:40 PM on the previous day.
        if (tvEndDate != null && tvStartDate != null) {
            tvEndDate.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    try {

                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.ENGLISH);

                        Date startDate = null, endDate = null;

                        if (!"".equals(tvStartDate.getText().toString())
                                && !"".equals(tvStartTime.getText().toString())) {
                            startDate = sdf
                                    .parse(tvStartDate.getText().toString()
                                            + tvStartTime.getText().toString());
                        }

                        if (!"".equals(tvEndDate.getText().toString())
                                && !"".equals(tvEndTime.getText().toString())) {
                            endDate = sdf.parse(tvEndDate.getText().toString()
                                    + tvEndTime.getText().toString());
                        }

                        // Same guard and flag rule as the start-date watcher, with the roles of
                        // start and end swapped.
                        if (startDate != null
                                && endDate != null
                                && (endDate.before(startDate) || endDate
                                .equals(startDate))
                                && !isOnSetDateTime) {
                            isOnSetDateTime = true;

                            // The start date is overwritten first; the time check below decides
                            // whether both start fields move back a further 30 minutes.
                            tvStartDate.setText(tvEndDate.getText());

                            SimpleDateFormat sdfDateTime = new SimpleDateFormat(
                                    "h:m a", Locale.ENGLISH);

                            Date date1 = sdfDateTime.parse(tvStartTime
                                    .getText().toString());
                            Date date2 = sdfDateTime.parse(tvEndTime.getText()
                                    .toString());

                            if (date1.after(date2)
                                    || date1.equals(date2)) {
                                Calendar calendar = Calendar.getInstance();

                                calendar.setTime(endDate);
                                calendar.add(Calendar.MINUTE, -30);

                                SimpleDateFormat sdfDate = new SimpleDateFormat(
                                        defaultConstants.getUserData()
                                                .getDateFormat(),
                                        Locale.ENGLISH);

                                tvStartDate.setText(sdfDate.format(calendar
                                        .getTime()));

                                String[] time = sdfDateTime.format(
                                        calendar.getTime()).split(" ");
                                String[] endTime = time[0].split(":");

                                endTime[1] = Integer.parseInt(endTime[1]) < 10 ? "0"
                                        + endTime[1]
                                        : endTime[1];

                                endTime[0] = Integer.parseInt(endTime[0]) < 10 ? "0"
                                        + endTime[0]
                                        : endTime[0];
                                tvStartTime.setText((endTime[0] + ":"
                                        + endTime[1] + " " + time[1])
                                        .toUpperCase(Locale.getDefault()));

                            }

                        } else if (endDate != null && startDate != null && endDate.after(startDate) && isOnSetDateTime) {
                            isOnSetDateTime = false;

                        }

                    } catch (ParseException e) {
                        Log.d("CreateEvents",
                                "onCreateView :: tv_endDate : afterTextChanged"
                                        + e.getMessage());
                    }
                }
            });
        }

        // Start-time watcher: when start is not before end, end moves to start plus 30 minutes,
        // date and time, with no separate time-of-day comparison first.
        if (tvStartTime != null && tvEndTime != null) {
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

                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.ENGLISH);

                        Date startDate = null, endDate = null;

                        if (!"".equals(tvStartDate.getText().toString())
                                && !"".equals(tvStartTime.getText().toString())) {
                            startDate = sdf
                                    .parse(tvStartDate.getText().toString()
                                            + tvStartTime.getText().toString());
                        }

                        if (!"".equals(tvEndDate.getText().toString())
                                && !"".equals(tvEndTime.getText().toString())) {
                            endDate = sdf.parse(tvEndDate.getText().toString()
                                    + tvEndTime.getText().toString());
                        }

                        if (startDate != null
                                && endDate != null
                                && (startDate.after(endDate) || startDate
                                .equals(endDate))
                                && !isOnSetDateTime) {
                            isOnSetDateTime = true;
                            Calendar calendar = Calendar.getInstance();

                            // The new end date comes from the full start date-time, while the new
                            // end time is computed from the start time text alone; both add 30
                            // minutes. Example: start 11:45 PM gives end time 12:15 AM with the
                            // next day's date.
                            calendar.setTime(startDate);
                            calendar.add(Calendar.MINUTE, 30);

                            SimpleDateFormat sdfDate = new SimpleDateFormat(
                                    userDateFormat, Locale.ENGLISH);

                            // The end date is formatted with userDateFormat alone, without the
                            // time part.
                            tvEndDate.setText(sdfDate.format(calendar
                                    .getTimeInMillis()));

                            SimpleDateFormat sdfDateTime = new SimpleDateFormat(
                                    "h:m a", Locale.ENGLISH);

                            Date date1 = sdfDateTime.parse(tvStartTime
                                    .getText().toString());

                            calendar.setTime(date1);

                            calendar.add(Calendar.MINUTE, 30);

                            String[] time = sdfDateTime.format(
                                    calendar.getTime()).split(" ");
                            String[] endTime = time[0].split(":");

                            endTime[1] = Integer.parseInt(endTime[1]) < 10 ? "0"
                                    + endTime[1]
                                    : endTime[1];

                            endTime[0] = Integer.parseInt(endTime[0]) < 10 ? "0"
                                    + endTime[0]
                                    : endTime[0];
                            tvEndTime.setText((endTime[0] + ":" + endTime[1]
                                    + " " + time[1])
                                    .toUpperCase(Locale.getDefault()));

                        } else if (startDate != null && endDate != null
                                && startDate.before(endDate)
                                && isOnSetDateTime) {
                            isOnSetDateTime = false;

                        }

                    } catch (NumberFormatException | ParseException e) {
                        // NumberFormatException from the padding step is caught here too and only
                        // logged.
                        Log.d("CreateEvents",
                                "onCreateView :: tv_startTime : afterTextChanged"
                                        + e.getMessage());
                    }
                }
            });
        }

        // End-time watcher: when end is not after start, start moves to end minus 30 minutes, with
        // the date taken from the full end date-time and the time from the end time text.
        if (tvEndTime != null && tvStartTime != null) {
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
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.ENGLISH);

                        Date startDate = null, endDate = null;

                        if (!"".equals(tvEndDate.getText().toString())
                                && !"".equals(tvEndTime.getText().toString())) {
                            endDate = sdf.parse(tvEndDate.getText().toString()+ tvEndTime.getText().toString());
                        }
                        if (!"".equals(tvStartDate.getText().toString())
                                && !"".equals(tvStartTime.getText().toString())) {
                            startDate = sdf.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
                        }

                        if (startDate != null && endDate != null
                                && (endDate.before(startDate) || endDate.equals(startDate))
                                && !isOnSetDateTime) {
                            isOnSetDateTime = true;
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(endDate);
                            calendar.add(Calendar.MINUTE, -30);

                            SimpleDateFormat sdfDate = new SimpleDateFormat(userDateFormat, Locale.ENGLISH);

                            // Example: end 12:10 AM gives a start date on the previous day and
                            // start time 11:40 PM.
                            tvStartDate.setText(sdfDate.format(calendar.getTimeInMillis()));

                            final SimpleDateFormat sdfDateTime = new SimpleDateFormat("h:m a", Locale.ENGLISH);
                            Date date1 = sdfDateTime.parse(tvEndTime.getText().toString());
                            calendar.setTime(date1);
                            calendar.add(Calendar.MINUTE, -30);

                            String[] time = sdfDateTime.format(
                                    calendar.getTime()).split(" ");
                            String[] startTime = time[0].split(":");
                            startTime[1] = Integer.parseInt(startTime[1]) < 10 ? "0" + startTime[1] : startTime[1];
                            startTime[0] = Integer.parseInt(startTime[0]) < 10 ? "0" + startTime[0] : startTime[0];
                            tvStartTime.setText((startTime[0] + ":" + startTime[1] + " " + time[1]).toUpperCase(Locale.getDefault()));
                        } else if (endDate != null && startDate != null && endDate.after(startDate) && isOnSetDateTime) {
                            isOnSetDateTime = false;
                        }
                    } catch (NumberFormatException | ParseException e) {
                        // Parse and number errors are only logged; the fields keep the text the
                        // user entered.
                        Log.d("CreateEvents", "onCreateView :: tv_endTime : afterTextChanged" + e.getMessage());
                    }
                }
            });
        }

    }


    /**
     * Runs when this fragment is shown again after being hidden. Before a successful create it
     * restores the action bar titles; after one it removes itself from the back stack.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {

            if(!isCreated){
                // Example: from home with "Edit" the title is "Edit Event" with no subtitle. From
                // elsewhere the title is objectRefName, with subtitle "Create Event" or "Edit
                // Event", and "Add" from home also takes that second branch.
                String title = null;
                String subTitle = null;

                VelvizaHomePage velvizaHomePage = null;
                CommonActivities commonActivities = null;

				/* Based on isFrom Actionbar subtitles will set */
                if ("home".equals(isFrom) && !"Add".equals(actionType)) {
                    if ("Edit".equals(actionType)) {
                        title = "Edit Event";
                    }else title = "Create Event";
                } else {
                    title = objectRefName;

                    if ("Edit".equals(actionType)) {
                        subTitle = "Edit Event";
                    } else {
                        subTitle = "Create Event";
                    }
                }

                // Only VelvizaHomePage and CommonActivities hosts get their action bars updated;
                // other hosts are left as they are.
                if(getActivity() != null) {
                    if (getActivity() instanceof VelvizaHomePage) {
                        velvizaHomePage = (VelvizaHomePage) getActivity();
                    } else if(getActivity() instanceof CommonActivities){
                        commonActivities = (CommonActivities) getActivity();
                    }
                }

                if (velvizaHomePage != null) {
                    velvizaHomePage.updateActionBarDetails(title, subTitle);
                }

                if(commonActivities != null){
                    commonActivities.updateActionBarDetails(title, subTitle);
                }

            } else {
                String fragmentTag = "";
                // When this form was opened with onBackNavigation, the fragment named by
                // "fragmentName" is marked the same way before the pop; getArguments must be
                // non-null here.
                if(getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation")) {
                    fragmentTag = getArguments().containsKey("fragmentName")? getArguments().getString("fragmentName") : "";
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
                    if(fragment != null) {
                        fragment.getArguments().putBoolean("onBackNavigation", true);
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
     * method for activityCreate
     *
     * @param type
     */
    @Override
    public JSONObject activityCreate(String type) {

		/* call the superclass activityCreate Method */

        JSONObject dataPopulation = super.activityCreate(type);

        // super.activityCreate collects the field data, and null stops here. Types "Create", "Add"
        // and "New" post a new event, "Edit" runs the update path, and other types send nothing.
        // The method returns null in every case; results arrive in onHttpResponse.
        JSONObject eventJonObject = null;

        try {
            if (dataPopulation != null) {
                eventJonObject = createEventsJson(dataPopulation);
            }
            if (eventJonObject != null) {
                if ("Create".equals(type) || "Add".equals(type) || "New".equals(type)) {
                    createEvent(eventJonObject);
                } else if ("Edit".equals(type)) {
                    updateEvents(eventJonObject, "update");
                }
            }
        }catch (JSONException e) {
            Log.d("EventCreate", "activityCreate: "+e.getMessage());
        }

        return null;
    }

    /**
     * Method for Advanced search
     *
     * @return
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        // retrieveData gives "data" (the field values) and "multiSelectData"; when nothing is
        // retrieved the method returns null.
        JSONObject dataObj = retrieveData("AdvancedSearch");

        /* Connection list for the sending the param for call */
        ConnectionList activityList = null;

        if (dataObj != null) {
            try {

				/* call to the advancedSearchJson in superclass */
                JSONObject searchData = dataObj.optJSONObject("data");
                super.advancedSearchJson(searchData);

				/* To check for an invalid date range search */
                boolean isValidSearch = compareDataForInvalidSearch();

                // An invalid date range also returns null, so callers get no ConnectionList to
                // send.
                if (isValidSearch) {
                    JSONObject multiSelect = dataObj.optJSONObject("multiSelectData");

                    /* statusName Status field and its tag name are same */
                    ViewGroup statusContainer = (ViewGroup) this.pageContainer.findViewWithTag("statusName~container");
                    // A selected status is sent in multiSelect as a one-element statusIds array.
                    if (statusContainer != null) {
                        TextView tvStatus = (TextView) statusContainer.findViewById(R.id.tv_value);
                        DropDown statusName = (DropDown) tvStatus.getTag();
                        if (statusName != null) {
                            JSONArray statusArray = new JSONArray();
                            statusArray.put(statusName.getId());
                            multiSelect.put("statusIds", statusArray);
                        }
                    }

                    activityList = new ConnectionList();

                    searchData.put("multiSelectInfo", multiSelect);
                    String showName = searchData.optString("showName");
                    // Example: "My Team Events" gives scope "2", and any unlisted value gives
                    // "-1".
                    String scope;
                    if ("My Events".equals(showName))
                        scope = "1";
                    else if ("All Events".equals(showName))
                        scope = "0";
                    else if ("My Team Events".equals(showName))
                        scope = "2";
                    else if ("An Employee's Events".equals(showName))
                        scope = "3";
                    else
                        scope = "-1";

                    //Employees List from common multiselect
                    searchData.remove("showName");
                    // showName has just been removed so it is not repeated inside searchData.
                    // Employee ids move out of searchData into their own parameter, which is empty
                    // when none were chosen.
                    if (searchData.has("emplyeeName")) {
                        activityList.add(new VelvizaNameValuePair("employeeIds", searchData.optString("emplyeeName")));
                        searchData.remove("emplyeeName");
                    } else {
                        activityList.add(new VelvizaNameValuePair("employeeIds", ""));
                    }

                    String searchIn = searchData.optString("searchIn", "-1");

                    // searchIn goes through int and back: "-1" stays "-1", and "03" becomes "3".
                    int searchInInteger = Integer.parseInt(searchIn);
                    activityList.add(new VelvizaNameValuePair("searchIn", "" + searchInInteger));
                    activityList.add(new VelvizaNameValuePair("scope", scope));

                    /*
                     All Common components will be inside this JSON String
                     */

                    activityList.add(new VelvizaNameValuePair("searchData", searchData.toString()));

					/*
                     * Start and End Date Parameters
					 */

                    activityList.add(new VelvizaNameValuePair("startDateFrom", searchData.optString("startDate")));
                    // Each range sends the field key as the From value and the key plus "To" as
                    // the To value; for example startDate and startDateTo become startDateFrom and
                    // startDateTo.
                    activityList.add(new VelvizaNameValuePair("startDateTo",  searchData.optString("startDateTo")));

                    activityList.add(new VelvizaNameValuePair("endDateFrom", searchData.optString("endDate")));
                    activityList.add(new VelvizaNameValuePair("endDateTo", searchData.optString("endDateTo")));

					/*
					 * Creation Date and Modified Date
					 */

                    activityList.add(new VelvizaNameValuePair("creationDateFrom", searchData.optString("creationDate")));
                    // Modified dates come from the lastUpdateDate keys, sent as modifiedDateFrom
                    // and modifiedDateTo.
                    activityList.add(new VelvizaNameValuePair("creationDateTo", searchData.optString("creationDateTo")));

                    activityList.add(new VelvizaNameValuePair("modifiedDateFrom", searchData.optString("lastUpdateDate")));
                    activityList.add(new VelvizaNameValuePair("modifiedDateTo", searchData.optString("lastUpdateDateTo")));

                    activityList.add(new VelvizaNameValuePair("multiSelectData", multiSelect.toString()));
                }

            } catch (JSONException ex) {

                Log.d("EventCreate", "getAdvancedSearchParams: "+ex.getMessage());

            }
        }

        return activityList;
    }


    /*
     Builds the event JSON object from the fields of the pageContainer
     */
    private JSONObject createEventsJson(JSONObject data) throws JSONException {

        // Returns null when no layout exists. Otherwise each key is read from the current views,
        // with defaults for missing date sections, and the edit-only keys are added at the end.
        JSONObject eventJonObject = null;

        if (pageContainer != null) {
            eventJonObject = new JSONObject();

			/*
			 * Copy the common arrays from the retrieved data
			 */
            if (data.has("customAttributes")) {
                // These arrays are copied unchanged from the superclass data.
                JSONArray customField = data.optJSONArray("customAttributes");
                eventJonObject.put("customAttributes", customField);
            }

            if (data.has("addresses")) {
                JSONArray address = data.optJSONArray("addresses");
                eventJonObject.put("addresses", address);
            }


            if (data.has("phoneNumbers")) {
                JSONArray phoneNumber = data.optJSONArray("phoneNumbers");
                eventJonObject.put("phoneNumbers", phoneNumber);
            }

            if (data.has("emailAddresses")) {
                JSONArray emailAddress = data.optJSONArray("emailAddresses");
                eventJonObject.put("emailAddresses", emailAddress);

            }

            ViewGroup vgAssignedTo = null, vgAssociatedWith = null;

            ViewGroup vgSubject, vgLocation, vgAllDayEvent, vgIsBillable;

            ViewGroup vgDescription, vgLabel, vgStartDate, vgEndDate, vgReminders;

            vgAssignedTo = (ViewGroup) pageContainer
                    .findViewWithTag("assignedToList~container");
            vgAssociatedWith = (ViewGroup) pageContainer
                    .findViewWithTag("associatedWithList~container");

            vgSubject = (ViewGroup) pageContainer.findViewWithTag("subject~container");
            vgLocation = (ViewGroup) pageContainer.findViewWithTag("location~container");
            vgAllDayEvent = (ViewGroup) pageContainer.findViewWithTag("allDayEvent~container");
            vgIsBillable = (ViewGroup) pageContainer.findViewWithTag("isBillable~container");

            vgDescription = (ViewGroup) pageContainer.findViewWithTag("description~container");
            vgLabel = (ViewGroup) pageContainer.findViewWithTag("labels~container");
            vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            vgReminders = (ViewGroup) pageContainer.findViewWithTag("reminders~container");

            // allDayEvent is "N" unless the switch exists and is checked.
            String isAllDay = "N";
            if (vgAllDayEvent != null) {
                swAllDayEvent = (Switch) vgAllDayEvent.findViewById(R.id.sw_value);
                if (swAllDayEvent != null) {
                    isAllDay = swAllDayEvent.isChecked() ? "Y" : "N";
                }
            }

            eventJonObject.put("allDayEvent", isAllDay);

			/* Start date and time, from the views or the defaults */
            if (vgStartDate != null) {
                TextView tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
                TextView tvStartTime = (TextView) vgStartDate.findViewById(R.id.tv_time);

                eventJonObject.put("startDate", tvStartDate.getText().toString().trim());
                String startTime = tvStartTime.getText().toString();

                // Time text such as "12:00 AM" splits into hour, minute and marker; "AM" gives
                // meridian "0" and anything else "1". On an all-day event that text sends hour
                // "00", minute "00" and meridian "0". The text must hold a space and a colon for
                // this indexing.
                String[] timeStrip = startTime.split(" ");
                String isMeridian = timeStrip[0];
                eventJonObject.put("startTimeMeridian", timeStrip[1].equalsIgnoreCase("AM") ? "0" : "1");
                String[] start = isMeridian.split(":");
                if (swAllDayEvent != null && swAllDayEvent.isChecked() && "12".equals(start[0])) {
                    eventJonObject.put("startTimeHour", "00");
                } else {
                    eventJonObject.put("startTimeHour", start[0]);
                }
                eventJonObject.put("startTimeMinute", start[1]);

            } else {

                // Without a start section, the five-argument setDefaultDateTime returns the
                // default text for whichever slot is passed as "", first the date and then the
                // time.
                String startDate = commonUtil.setDefaultDateTime("", null, null, null, true);
                String startTime = commonUtil.setDefaultDateTime(null, "", null, null, true);
                eventJonObject.put("startDate", startDate.trim());

                String[] timeStrip = startTime.split(" ");
                String isMeridian = timeStrip[0];
                eventJonObject.put("startTimeMeridian", timeStrip[1].equalsIgnoreCase("AM") ? "0" : "1");
                String[] start = isMeridian.split(":");
                if (swAllDayEvent != null && swAllDayEvent.isChecked() && "12".equals(start[0])) {
                    eventJonObject.put("startTimeHour", "00");
                } else {
                    eventJonObject.put("startTimeHour", start[0]);
                }

                eventJonObject.put("startTimeMinute", start[1]);

            }


			/* End date and time, from the views or the defaults */
            if (vgEndDate != null) {
                TextView tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
                TextView tvEndTime = (TextView) vgEndDate.findViewById(R.id.tv_time);

                eventJonObject.put("endDate", tvEndDate.getText().toString().trim());
                String endTime = tvEndTime.getText().toString();

                String[] timeStrip = endTime.split(" ");
                String isMeridian = timeStrip[0];
                eventJonObject.put("endTimeMeridian", timeStrip[1].equalsIgnoreCase("AM") ? "0" : "1");
                String[] end = isMeridian.split(":");
                // The end hour is sent as shown; the change from 12 to "00" applies only to the
                // start.
                eventJonObject.put("endTimeHour", end[0]);
                eventJonObject.put("endTimeMinute", end[1]);
            } else {

                String endDate = commonUtil.setDefaultDateTime(null, null, "", null, true);
                String endTime = commonUtil.setDefaultDateTime(null, null, null, "", true);
                eventJonObject.put("endDate", endDate.trim());

                String[] timeStrip = endTime.split(" ");
                String isMeridian = timeStrip[0];
                eventJonObject.put("endTimeMeridian", timeStrip[1].equalsIgnoreCase("AM") ? "0" : "1");
                String[] end = isMeridian.split(":");
                eventJonObject.put("endTimeHour", end[0]);
                eventJonObject.put("endTimeMinute", end[1]);

            }

            // Fixed values mark the record as an "Appointment" activity of the activities object.
            eventJonObject.put("activityTypeName", "Appointment");
            eventJonObject.put("sourceObjectId", (AppConstants.OBJECT_ACTIVITIES).toString());
            eventJonObject.put("objectId", (AppConstants.OBJECT_ACTIVITIES).toString());


			/*
			 * Simple text fields
			 */

            if (vgSubject != null) {
                EditText subject = (EditText) vgSubject.findViewById(R.id.et_value);
                if (subject != null) {
                    eventJonObject.put("subject", subject.getText().toString().trim());
                }
            }


            if (vgReminders != null) {
                // retrieveReminderData reads the rows of llRemindMeContainer for this actionType;
                // an empty array sets isRemindMeEnabled "N".
                JSONArray reminders = commonUtil.retrieveReminderData(llRemindMeContainer, actionType);
                eventJonObject.put("reminders", reminders);

                if (reminders.length() == 0) {
                    eventJonObject.put("isRemindMeEnabled", "N");
                } else {
                    eventJonObject.put("isRemindMeEnabled", "Y");
                }
            }


            if (vgLocation != null) {
                EditText location = (EditText) vgLocation.findViewById(R.id.et_value);
                if (location != null) {
                    eventJonObject.put("location", location.getText().toString().trim());
                }
            }



            if (vgIsBillable != null) {
                Switch billable = (Switch) vgIsBillable.findViewById(R.id.sw_value);
                if (billable != null) {
                    eventJonObject.put("isBillable", billable.isChecked() ? "Y" : "N");
                }
            }

            if (vgDescription != null) {
                EditText description = (EditText) vgDescription.findViewById(R.id.et_value);
                if (description != null) {
                    eventJonObject.put("description", description.getText().toString().trim());
                }
            }

            if (vgLabel != null) {
                LinearLayout llValueContainer = (LinearLayout) vgLabel.findViewById(R.id.ll_value_container);
                // retrieveTagData returns the object with the labels added, and that result
                // replaces eventJonObject.
                eventJonObject = commonUtil.retrieveTagData(eventJonObject, llValueContainer, false);
            }


			/*
			 * Array for the Attendees data
			 */
            if (vgAssignedTo != null) {

                JSONArray assigneeDetails = null;


                llAttendeesContainer = (LinearLayout) vgAssignedTo
                        .findViewById(R.id.ll_value_container);

                assigneeDetails = new JSONArray();

                // The last child is skipped, as in the other row loops. Each remaining row's
                // DropDown is read from the tag of its androidx.media.R.id.text view, and rows
                // without a tag are left out.
                for (int i = 0; i < llAttendeesContainer.getChildCount() - 1; i++) {

                    View childAt = llAttendeesContainer
                            .getChildAt(i);

                    DropDown attendeesData = (DropDown) childAt
                            .findViewById(androidx.media.R.id.text).getTag();

                    JSONObject assignedTo = null;

                    if (attendeesData != null) {

                        assignedTo = new JSONObject();

                        assignedTo.put("objectId", attendeesData.getDependentId());
                        assignedTo.put("objectName", attendeesData.getType());
                        assignedTo.put("objectRefId", attendeesData.getId());
                        assignedTo.put("objectRefName", attendeesData.getName());


						/*
						 * Attach the existing event reminders to each attendee
						 */


                        if (eventDetailData != null && eventDetailData.has("reminders") && eventDetailData.optJSONArray("reminders").length() > 0) {
                            // The loaded record's reminders, when non-empty, are copied to every
                            // attendee as attendeeReminders.
                            assignedTo.put("attendeeReminders", eventDetailData.optJSONArray("reminders"));
                        }
                        assigneeDetails.put(assignedTo);
                    }
                }

                eventJonObject.put("assigneeDetails", assigneeDetails);

            }

			/*
			 * Array for the Associated data
			 */
            if (vgAssociatedWith != null) {

                llAssociateContainer = (LinearLayout) vgAssociatedWith
                        .findViewById(R.id.ll_value_container);

                JSONArray associatedObjects = new JSONArray();

                for (int i = 0; i < llAssociateContainer.getChildCount() - 1; i++) {

                    View childAt = llAssociateContainer
                            .getChildAt(i);

                    DropDown associatedData = (DropDown) childAt
                            .findViewById(androidx.media.R.id.text).getTag();

                    if (associatedData != null) {

                        // getAssociateObject also removes any entry with the same id from
                        // removedAssociates, so an association removed and then added again is not
                        // sent as removed.
                        JSONObject associated = getAssociateObject(associatedData);

                        associatedObjects.put(associated);
                    }
                }

                eventJonObject.put("associatedObjects", associatedObjects);

            }

			/* In case of the Edit call, the status and the added and removed
			 * tags, associations and attendees are also sent
			 */
            if ("Edit".equals(actionType)) {

                // On edit, the status tagged on the value view is sent as statusId and statusName;
                // without a tag neither key is set.
                ViewGroup vgStatus;
                vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");

                if (vgStatus != null) {
                    AppCommonUtil.updateSelectListValues(vgStatus,defaultConstants.getStatusEnabled());
                    TextView tvStatus = (TextView) vgStatus.findViewById(R.id.tv_value);
                    if (tvStatus != null) {

                        if (tvStatus.getTag() != null) {
                            DropDown status = (DropDown) tvStatus.getTag();
                            eventJonObject.put("statusId", status.getId());
                            eventJonObject.put("statusName", status.getName());
                        }
                    }
                }

				/* Get the add and remove label array and push that */
                if (vgLabel != null) {
                    LinearLayout llValueContainer = (LinearLayout) vgLabel.findViewById(R.id.ll_value_container);
                    // Added labels set isAddTag and are sent as "labels"; removed labels come from
                    // removedList and set isRemoveTag.
                    JSONArray labels = commonUtil.retrieveAddedTags(llValueContainer);
                    if (labels.length() != 0) {
                        isAddTag = true;
                        eventJonObject.put("labels", labels);
                    }
                }
                JSONArray removeLabels = commonUtil.retrieveRemovedTags(removedList);
                if (removeLabels.length() != 0) {
                    isRemoveTag = true;
                    eventJonObject.put("removeLabels", removeLabels);
                }

                /*
                 * Associated Objects removed in the edit view
				 */
                JSONArray removeAssociate = new JSONArray();
                if (removedAssociates != null) {
                    // The loop runs over a copy because getAssociateObject deletes matching
                    // entries from removedAssociates; assigning the copy back afterwards restores
                    // the full list for a later rebuild.
                    List<DropDown> removedAssociatesCopy = new ArrayList<>(removedAssociates);
                    for (int i = 0; i < removedAssociatesCopy.size(); i++) {
                        JSONObject removeAssociated = getAssociateObject(removedAssociatesCopy
                                .get(i));

                        removeAssociate.put(removeAssociated);

                    }
                    removedAssociates = removedAssociatesCopy;
                }

                if (removeAssociate.length() != 0) {
                    isRemoveAssociatedObject = true;
                    eventJonObject.put("removeAssociatedObjects", removeAssociate);
                }


				/*
				 * Attendees removed in the edit view
				 */
                JSONArray removeAssigees = new JSONArray();
                if (removedAssignee != null) {
                    // Same copy-and-restore pattern for removed attendees, whose entries
                    // getAssigneeObject deletes during the loop.
                    List<DropDown> removedAssigneeCopy = new ArrayList<>(removedAssignee);
                    for (int i = 0; i < removedAssigneeCopy.size(); i++) {
                        JSONObject removeAssignee = getAssigneeObject(removedAssigneeCopy
                                .get(i));
                        removeAssigees.put(removeAssignee);
                    }
                    removedAssignee = removedAssigneeCopy;
                }

                if (removeAssigees.length() != 0) {
                    isRemoveAssignee = true;
                    eventJonObject.put("removeAssigneeDetails", removeAssigees);
                }

            }
        }
        return eventJonObject;


    }



    /*
     Call to createEvent Event : Create Call
     */
    private void createEvent(JSONObject eventJsonObject) {

        // Posts a new event with the session key and the collaboration flag "N".
        ConnectionList object = new ConnectionList();
        object.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        object.add(new VelvizaNameValuePair("isCollaborationRefAppEnable", "N"));
        try{

            // Recurrence keys from the popup are copied as strings, and without them isRecurring
            // is "N". A JSONException here is printed and the post still goes out.
            if(recurringEventData != null && recurringEventData.length() != 0){

                Iterator<String> iterator = recurringEventData.keys();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    eventJsonObject.put(key, recurringEventData.optString(key));
                }
            }else {
                eventJsonObject.put("isRecurring","N");
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        object.add(new VelvizaNameValuePair("eventData", eventJsonObject.toString()));

        // "Add" sends actType "App"; other actions send isFrom.
        if ("Add".equals(actionType))
            object.add(new VelvizaNameValuePair("actType", "App"));
        else {
            object.add(new VelvizaNameValuePair("actType", isFrom));

        }

        // The reply comes back to onHttpResponse with request type "createEvent".
        commonUtil.executeHttpCall(context, "dao/activities?a=createEvent",
                object, this, "post", "createEvent", false);

    }

    /*
     Update Calls to be initiated
     */
    private void updateEvents(JSONObject eventObject, String updateType) {

        // Completes the update payload, then either posts it or first asks for the occurrence
        // scope.
        if (eventObject != null) {
            try{

                JSONObject indexActivity;


                // activityObject is the stored JSON text of the record; its activityId is written
                // as both "activityId" and "id".
                if (activityObject != null && !"".equals(activityObject)) {
                    indexActivity = new JSONObject(activityObject);
                    activityId = indexActivity.optLong("activityId");
                    eventObject.put("activityId", activityId);
                    eventObject.put("id", activityId);

                }

                // names() lists the payload keys at this point; keys added later are listed only
                // when appended on purpose, as "isRecurring" is below.
                attributeName = eventObject.names();

				/*
				 * Rename "addresses" to "address" in the attribute name array
				 */

                for (int i = 0; i < attributeName.length(); i++) {
                    // Only the first "addresses" entry is renamed, and only in the name list; the
                    // payload key stays "addresses".
                    try {
                        if ("addresses".equals(attributeName.get(i))) {
                            attributeName.put(i, "address");
                            break;
                        }
                    } catch (Exception e) {
                        Log.d("EventCreate::", "updateEvents: "+e.getMessage());
                    }
                }


				 /* Recurring details, from the repeat popup or the existing event */
                try{

                    // Popup recurrence takes precedence over the saved one, and each key is copied
                    // as a string.
                    if (recurringEventData != null && recurringEventData.length() != 0) {


                        Iterator<String> iterator = recurringEventData.keys();
                        while (iterator.hasNext()){
                            String key = iterator.next();

                            try {
                                eventObject.put(key,recurringEventData.optString(key));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        attributeName.put("isRecurring");

                    } else {

                        // With no popup data, a recurring record sends its saved recurrence again.
                        // numOccurrences defaults to "5" when missing. An endOn in "yyyy-MM-dd
                        // H:m:s" is converted to the user date pattern, and any other endOn text
                        // is sent unchanged.
                        if ("Y".equals(eventDetailData.optString("isRecurring"))){
                            eventObject.put("isRecurring", eventDetailData.optString("isRecurring"));
                            eventObject.put("recurringType", eventDetailData.optString("recurringType"));
                            eventObject.put("repeatEvery", eventDetailData.optString("repeatEvery"));
                            eventObject.put("repeatOnMonday", eventDetailData.optString("repeatOnMonday"));
                            eventObject.put("repeatOnTuesday", eventDetailData.optString("repeatOnTuesday"));
                            eventObject.put("repeatOnWednesday", eventDetailData.optString("repeatOnWednesday"));
                            eventObject.put("repeatOnThursday", eventDetailData.optString("repeatOnThursday"));
                            eventObject.put("repeatOnFriday", eventDetailData.optString("repeatOnFriday"));
                            eventObject.put("repeatOnSaturday", eventDetailData.optString("repeatOnSaturday"));
                            eventObject.put("repeatOnSunday", eventDetailData.optString("repeatOnSunday"));
                            eventObject.put("numOccurrences", eventDetailData.optString("numOccurrences", "5"));
                            if (eventDetailData.has("endOn")){
                                String endOnValue = eventDetailData.optString("endOn");
                                eventObject.put("endOn", AppUtil.isValidDate(endOnValue,"yyyy-MM-dd H:m:s") ? AppUtil.getDateFormat(endOnValue, "yyyy-MM-dd H:m:s", DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat()) : endOnValue);
                            }
                            eventObject.put("endOnType", eventDetailData.optString("endOnType"));
                            eventObject.put("repeatOnMonthType", eventDetailData.optString("repeatOnMonthType"));
                            eventObject.put("repeatSummary", eventDetailData.optString("repeatSummary"));

                        }else {
                            eventObject.put("isRecurring", "N");
                            attributeName.put("isRecurring");
                        }
                    }

                    // A non-empty sourceRecurringId from the index object is passed through to the
                    // payload.
                    if (getIndexObject() != null){
                        indexActivity = getIndexObject();


                        if (indexActivity != null && indexActivity.has("sourceRecurringId") && !"".equals(indexActivity.optString("sourceRecurringId"))){
                            eventObject.put("sourceRecurringId", indexActivity.optString("sourceRecurringId"));
                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }


                eventsJsonObject = eventObject;


                // A recurring record being edited, with a non-empty updateType, opens the scope
                // popup; its choice reaches onObjectSelect, which sends the stored payload. Other
                // edits are posted at once, and activityCreate always passes "update".
                if("Y".equals(eventsJsonObject.optString("isRecurring")) && !"".equals(updateType) && isEditRecurring){

                    commonUtil.getRecurringAlertPopUp(this, actionType, activityId, isFrom, associationType, null, AppConstants.ACTIVITY_EVENT);

                }else {

                    updateEventCall();
                }
            }catch (JSONException e){

                Log.d("CallLogCreate", "updateCallLog: "+e.getMessage());
            }

        }

    }

    /*
    Update the call to the server
     */
    private void updateEventCall(){
        // Sends the stored payload. eventData and idxData carry the same JSON, and the four phone
        // and email flags are sent empty.
        ConnectionList eventUpdateList = new ConnectionList();
        eventUpdateList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        eventUpdateList.add(new VelvizaNameValuePair("eventData", eventsJsonObject.toString()));
        eventUpdateList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        eventUpdateList.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
        // Booleans are sent as "true" or "false" strings.
        eventUpdateList.add(new VelvizaNameValuePair("isAddTag", isAddTag + ""));
        eventUpdateList.add(new VelvizaNameValuePair("isRemoveTag", isRemoveTag + ""));
        eventUpdateList.add(new VelvizaNameValuePair("actType", isFrom));
        eventUpdateList.add(new VelvizaNameValuePair("isRemoveAssignee",isRemoveAssignee + ""));
        eventUpdateList.add(new VelvizaNameValuePair("isRemoveAssociatedObject", isRemoveAssociatedObject + ""));
        eventUpdateList.add(new VelvizaNameValuePair("idxData", eventsJsonObject.toString()));
        eventUpdateList.add(new VelvizaNameValuePair("isPhoneNumberUpdate", ""));
        eventUpdateList.add(new VelvizaNameValuePair("isEmailAddressUpdate", ""));
        eventUpdateList.add(new VelvizaNameValuePair("isEmailAddressDelete", ""));
        eventUpdateList.add(new VelvizaNameValuePair("isPhoneNumberDelete", ""));
        eventUpdateList.add(new VelvizaNameValuePair("sourceObjectId",String.valueOf(AppConstants.OBJECT_ACTIVITIES)));


        // The response is handled in onHttpResponse
        commonUtil.executeHttpCall(context, "dao/activities?a=updateEvent",
                eventUpdateList, this, "POST", "updateEvent", false, true);
    }

    /**
     * method for retrieve the taglabels from select fragment to the layout
     *
     * @param taglabels
     * @param fromField
     */
    @Override
    public void updateAssociate(DropDown taglabels, String fromField) {

        // Delegates to the superclass without change.
        super.updateAssociate(taglabels, fromField);

    }

    /**
     * method for remove the associates
     *
     * @param taglabels
     */
    @Override
    public void deleteAssociate(DropDown taglabels) {
        // The superclass runs first; this override then records the removal for the edit payload
        // and removes the matching row.
        super.deleteAssociate(taglabels);

        // On edit, a timesheet association only raises an alert; it is not recorded as removed and
        // its row is not removed here.
        if("Edit".equals(actionType) && String.valueOf(AppConstants.OBJECT_TIMESHEETS).equals(taglabels.getDependentId())){

            new AlertDialogUtil().alertDialogBuilder(context,"Alert", "Timesheet association cannot be removed.", 1,null,null,0,null);

        }else {

            if (removedAssociates == null) {
                removedAssociates = new ArrayList<>();
            }

            removedAssociates.add(taglabels);

            /*
             * find and remove the associate from the ui using the tagged dropdown
             */
            if (null != llAssociateContainer) {
                // Rows are matched by the DropDown id tagged on the second child of each row. Only
                // the first match is removed, and the last child is never checked.
                for (int i = 0; i < llAssociateContainer.getChildCount() - 1; i++) {

                    ViewGroup childAt = (ViewGroup) llAssociateContainer
                            .getChildAt(i);

                    TextView associatedwith = (TextView) childAt.getChildAt(1);
                    DropDown associatedData = (DropDown) associatedwith
                            .getTag();

                    if (associatedData.getId().equals(taglabels.getId())) {
                        llAssociateContainer.removeView(childAt);
                        return;
                    }

                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // From the dialler or an incoming call, the home button also triggers the activity's back
        // press before the superclass handles the item.
        if("dialler".equals(isFrom) || "incoming".equals(isFrom)) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    ((Activity) context).onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * method for remove the attendees
     *
     * @param employee
     */
    @Override
    public void deleteAssignee(DropDown employee) {
        // Records each removed attendee for removeAssigneeDetails; entries are kept as added,
        // duplicates included.
        super.deleteAssignee(employee);

        if (removedAssignee == null) {
            removedAssignee = new ArrayList<>();
        }

        removedAssignee.add(employee);

    }

    /**
     * Opens the view of the event just created with the index objects in indexEventData. Home
     * callers get ActivitiesFragment with the collaboration menu plus "Documents" and association
     * type "Calendar"; others get ViewActivityObject.
     */
    private void switchEventView() {

        Fragment fragment = null;
        String fragmentTag = "";
        /*
         * Passing the created event data to the view fragment
         */
        Bundle eventBundle = new Bundle();

        eventBundle.putString("objectRefName", objectRefName);
        eventBundle.putLong("objectRefId", objectRefId);
        eventBundle.putLong("objectId", objectId);
        eventBundle.putString("activityList", indexEventData.toString());
        eventBundle.putInt("indexPosition", 0);
        eventBundle.putString("isFrom", isFrom);
        eventBundle.putString("activityType", "Events");

        // fragmentName gives the view fragment the tag of this form.
        eventBundle.putString("fragmentName", getTag());

        String associateType = associationType;

        fragment = new ViewActivityObject();

        if("home".equals(isFrom))
        {
            fragment = new ActivitiesFragment();
            ArrayList<String> menuList = commonUtil.getCollaborationSetting("Events");
            menuList.add("Documents");
            eventBundle.putStringArrayList("rightMenuList", menuList);
            associateType = "Calendar";
        }
        eventBundle.putString("associationType", associateType);
        fragment.setArguments(eventBundle);

        // Example: from home with objectId 5 and objectRefId 9 the tag is "ViewEvents_5_9".
        // Elsewhere it starts "AppViewEvents_", or "ActivityViewViewEvents_" for the email object.
        fragmentTag = !"home".equals(isFrom) ? (objectId == AppConstants.OBJECT_EMAIL? "ActivityViewViewEvents" : "AppViewEvents") : "ViewEvents";
        fragmentTag = fragmentTag + "_" + objectId + "_" + objectRefId;

        FragmentActivity parentActivity = getActivity();
        if (parentActivity != null) {
            if (parentActivity instanceof VelvizaHomePage) {
                ((VelvizaHomePage) parentActivity).switchFragment(fragment, fragmentTag);
            } else if (parentActivity instanceof CommonActivities) {
                ((CommonActivities) parentActivity).switchFragment(fragment, fragmentTag);
            }
        }
    }


    /*
     Get the Associated Object and set that value
     */
    private JSONObject getAssociateObject(DropDown associatedData) throws JSONException {

        // Builds the association JSON sent to the server; objectName depends on the parent object,
        // the action and the row's dependent id.
        JSONObject associated = new JSONObject();

        // For the email parent opened from "Emails", the associationType field is rewritten to
        // "email" and objectId "177" is sent; the rewrite stays for later calls.
        if(objectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType))
        {
            associationType = "email";
            associated.put("objectId", "177");
        }
        else{
            associated.put("objectId", associatedData.getDependentId());
        }

        associated.put("objectRefId", associatedData.getId());
        associated.put("objectRefName",associatedData.getName());

        // Outside edit, activity and email parents send associationType as objectName, with
        // "Calendar" renamed "Appointment" and "Call Logs" renamed "Call Log"; these renames also
        // stay in the field.
        if ( ((objectId == AppConstants.OBJECT_ACTIVITIES || objectId == AppConstants.OBJECT_EMAIL)  && !"Edit".equals(actionType)))
        {
            if("Calendar".equals(associationType))
            {
                associationType = "Appointment";
            }else if("Call Logs".equals(associationType))
            {
                associationType = "Call Log";
            }
            associated.put("objectName", associationType);
        }
        else if (!"6".equals(associatedData.getDependentId()) && !("177".equals(associatedData.getDependentId()) && "Edit".equals(actionType)))
        {
            // Otherwise dependent id "8" sends "Employee", and other ids send the mapped app name.
            // An unmapped id gives null, which org.json's put treats as removing the key.
            // Dependent id "6", or "177" while editing, keeps the row's own type.
            if("8".equals(associatedData.getDependentId()))
            {
                associated.put("objectName", "Employee");
            }
            else if(commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0)
            {
                associated.put("objectName", commonUtil.objectIdToAppNameMap.get(associatedData.getDependentId()));
            }
        }
        else
        {
            associated.put("objectName",associatedData.getType());
        }

		/* check with the deleted IDs */
        if (removedAssociates != null) {
            // Walking backwards lets entries be removed by index without skipping the next one.
            for (int index = removedAssociates.size() - 1; index >= 0; index--) {

                if (removedAssociates.get(index).getId().equals(associatedData.getId())) {

                    removedAssociates.remove(index);
                }
            }
        }

        return associated;
    }

	/*
	 * Builds the removed attendee object and drops it from the removed list
     */

    private JSONObject getAssigneeObject(DropDown assigneeDropDown) throws JSONException {
        // Builds the removed-attendee JSON from the DropDown and deletes every entry with the same
        // id from removedAssignee, walking backwards.
        JSONObject removeAssignee = new JSONObject();
        removeAssignee.put("objectId",
                assigneeDropDown.getDependentId());
        removeAssignee.put("objectRefId",
                assigneeDropDown.getId());
        removeAssignee.put("objectRefName",
                assigneeDropDown.getName());

		/* check with the deleted IDs */
        if (removedAssignee != null) {
            for (int index = removedAssignee.size() - 1; index >= 0; index--) {
                DropDown dropDown = removedAssignee.get(index);
                if (dropDown.getId().equals(
                        assigneeDropDown.getId())) {
                    removedAssignee
                            .remove(dropDown);
                }
            }
        }
        return removeAssignee;
    }


    /**
     * The superclass handles the reply first; this override acts only while the fragment is
     * visible.
     */
    @Override
    public void onHttpResponse(String response, String requestType) throws JSONException, ParseException {

        super.onHttpResponse(response, requestType);

        try {


            if(!isVisible())
            {
                return;
            }

            // A reply of exactly "Settings Updated" shows the message through onSettingsUpdated
            // instead of handling the request type.
            if ("Settings Updated".equals(response)) {
                String settingsUpdatedMessage = "The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.";
                onSettingsUpdated(settingsUpdatedMessage);
            } else if (response != null) {
                if ("createEvent".equals(requestType)) {
                    JSONObject jsonFullObj = new JSONObject(response);

                    // Only isCreated "yes" counts as success; any other reply just removes the
                    // progress overlay below.
                    String createdStatus = jsonFullObj.has("isCreated") ? jsonFullObj.getString("isCreated") : "";
                    if ("yes".equals(createdStatus)) {

                        JSONObject jsonObj = jsonFullObj.has("IdxCalendar") ? jsonFullObj
                                .getJSONObject("IdxCalendar") : null;
                        indexEventData.put(jsonObj);

                        if (jsonObj != null) {

                            // The new activity id defaults to 0 when the key is absent.
                            activityId = jsonObj.has("activityId") ? jsonObj
                                    .getLong("activityId") : 0;

                            String fragmentTag = null;
							/*
							 * if "from" is incoming or dialler call
							 * pop the back stack and view the event object
							 */
                            if ("incoming".equals(isFrom) || "dialler".equals(isFrom)) {
                                // From a call screen, the form is popped and the new event's view
                                // is opened in its place.
                                getFragmentManager().popBackStack();
                                switchEventView();
								/*
								 * Otherwise mark the parent fragment for refresh
								 */

                            } else {
                                Fragment fragment = null;
                                // Otherwise the caller named by fragmentName is flagged with
                                // isRefresh and refresh_page; getArguments must be non-null here.
                                if (getArguments().containsKey("fragmentName"))
                                    fragmentTag = getArguments().getString(
                                            "fragmentName");
                                if (fragmentTag != null
                                        && !"".equals(fragmentTag)) {
                                    fragment = getFragmentManager()
                                            .findFragmentByTag(
                                                    fragmentTag);
                                    if (fragment != null) {
                                        fragment.getArguments().putBoolean(
                                                "isRefresh", true);
                                        fragment.getArguments().putBoolean(
                                                "refresh_page", true);
                                    }
                                }

                                if (getActivity() != null) {
                                    if (getActivity() instanceof VelvizaHomePage) {
                                        Toast.makeText(
                                                context,
                                                context.getResources()
                                                        .getString(
                                                                R.string.event)
                                                        + " "
                                                        + getString(R.string.created)
                                                        + " "
                                                        + getString(R.string.successfully)
                                                        + ".",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                }

                                // A create other than Add sets isCreated, which makes
                                // onHiddenChanged pop this form later, and opens the event view;
                                // Add pops straight back to the caller.
                                if (!"Add".equals(actionType)) {
                                    isCreated = true;

                                    switchEventView();

                                } else {
                                    ProgressOverlay.removeProgress();
                                    getFragmentManager().popBackStackImmediate();
                                }

                            }
                        }

                    }

                    // The overlay is removed for every createEvent reply, successful or not.
                    ProgressOverlay.removeProgress();

                } else if ("updateEvent".equalsIgnoreCase(requestType)) {

                    JSONObject jsonObject = new JSONObject(response);

                    JSONObject eventObj = jsonObject.has("indexActivity") ? jsonObject.getJSONObject("indexActivity") : null;

                    // The indexActivity of the reply becomes the caller's updated row; without it
                    // nothing is refreshed and the form stays open.
                    indexEventData.put(eventObj);

                    Fragment fragment;

                    String fragmentTag = null;

                    if (getArguments().containsKey("fragmentName"))
                        fragmentTag = getArguments().getString("fragmentName");

                    if (getActivity() != null) {
                        if (getActivity() instanceof VelvizaHomePage) {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(
                                            R.string.event)
                                            + " "
                                            + context.getResources()
                                            .getString(
                                                    R.string.information)
                                            + " "
                                            + context.getResources()
                                            .getString(
                                                    R.string.updated)
                                            + " "
                                            + getString(R.string.successfully)
                                            + ".", Toast.LENGTH_SHORT).show();
                        }

                    }
                    ProgressOverlay.removeProgress();

                    if (eventObj != null) {
                        if (fragmentTag != null && !"".equals(fragmentTag)) {
                            fragment = getFragmentManager().findFragmentByTag(fragmentTag);
                            if (fragment != null) {
                                // ViewActivityObject receives the new index object at
                                // indexPosition. ActivitiesFragment also gets the subject and
                                // activityId for its action bar, and a completion flag that is
                                // true when statusCode is "4".
                                if (fragment instanceof ViewActivityObject) {
                                    ((ViewActivityObject) fragment).updateIndexObject(eventObj.toString(), indexPosition, true);
                                } else if (fragment instanceof ActivitiesFragment) {
                                    ((ActivitiesFragment) fragment).updateIndexObject(eventObj.toString(), indexPosition);
                                    String subJect = eventObj.optString("subject");
                                    boolean isComplete = "4".equals(eventObj.optString("statusCode")) ? true : false;

                                    ((ActivitiesFragment) fragment).updateActionBar(subJect, activityId, indexPosition);
                                    ((ActivitiesFragment) fragment).updateActionBarMenuOnUpdate(isComplete, true);
                                }
                            }
                        }
                        // The form is popped at once after the caller is updated.
                        getFragmentManager().popBackStackImmediate();
                    }
                } else if ("appByObject".equals(requestType)) {
                    // Parsing validates the response before it is used
                    new JSONObject(response);
                    // CollaborationAutoAssoication derives the associations to add from the
                    // "appByObject" reply; each entry with non-empty objectId and objectRefId is
                    // added to the associations section.
                    CollaborationAutoAssoication collaborationAutoAsso = new CollaborationAutoAssoication();
                    collaborationAutoAsso.init(context, objectId, objectRefId, response, String.valueOf(AppConstants.ACTIVITY_EVENT));
                    JSONArray autoAssociateJsonArray = collaborationAutoAsso.getAutoAssociateObject();

                    ViewGroup pageContent = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
                    if (pageContent != null && autoAssociateJsonArray != null && autoAssociateJsonArray.length() > 0) {
                        for (int i = 0; i < autoAssociateJsonArray.length(); i++) {
                            JSONObject autoAssociatedObj = autoAssociateJsonArray.optJSONObject(i);
                            if (autoAssociatedObj != null) {
                                String autoAssociateObjectId = autoAssociatedObj.optString("objectId");
                                String autoAssociateObjectRefName = autoAssociatedObj.optString("objectRefName");
                                String autoAssociateObjectRefId = autoAssociatedObj.optString("objectRefId");
                                // Both ids must be numeric, since Long.parseLong reads them.
                                if(!"".equals(autoAssociateObjectId) && !"".equals(autoAssociateObjectRefId )) {
                                    setAssociatedObjects(pageContent, "", autoAssociateObjectRefName, Long.parseLong(autoAssociateObjectId), Long.parseLong(autoAssociateObjectRefId), activityResources);
                                }
                            }
                        }
                    }
                    ProgressOverlay.removeProgress();
                }
            }

        }catch (IllegalStateException e){
            // IllegalStateException is logged and the overlay removed; other exceptions propagate
            // to the caller.
            Log.d("EventCreate", "onHttpResponse: "+e.getMessage());
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Receives the scope from the recurring popup and sends the payload prepared by updateEvents.
     * Example: "following" sets updateEventType "FOLLOWINGEVENTS"; an unknown scope leaves the key
     * out, and the payload is still sent.
     */
    @Override
    public void onObjectSelect(String key, String idx, String updateType, String toField, boolean oldValue, String newValue, ViewGroup taskPopupView) {

        this.updateType = updateType;

        try {
            if ("onlyThis".equals(this.updateType)) {
                eventsJsonObject.put("updateEventType", "ONLYTHISEVENT");
            } else if ("following".equals(this.updateType)) {
                eventsJsonObject.put("updateEventType", "FOLLOWINGEVENTS");
            } else if ("allSeries".equals(this.updateType)) {
                eventsJsonObject.put("updateEventType", "ALLEVENTS");
            }

        }catch (JSONException e){
            Log.d("EventCreate", "onObjectSelect: "+e.getMessage());
        }
        updateEventCall();
    }


    /*
     Compare Data is for checking that the search is feasible. Like start date > end date
     */

    private boolean compareDataForInvalidSearch() {

        // Checks the four date range fields of advanced search. It returns false at the first
        // range that has both ends filled and is rejected by isValidDate, and true otherwise,
        // including when user data is missing.
        ViewGroup StartDate, endDate, createDate, modifyDate;

        StartDate = (ViewGroup) this.pageContainer.findViewWithTag("startDate~container");
        endDate = (ViewGroup) this.pageContainer.findViewWithTag("endDate~container");
        createDate = (ViewGroup) this.pageContainer.findViewWithTag("creationDate~container");
        modifyDate = (ViewGroup) this.pageContainer.findViewWithTag("lastUpdateDate~container");

        UserData userData = defaultConstants.getUserData();

        if (userData != null) {

            if (StartDate != null) {
                TextView TvFrom, TvTo;

                TvFrom = (TextView) StartDate.findViewById(R.id.tv_value);
                TvTo = (TextView) StartDate.findViewById(R.id.tv_to_value);

                String fromDate = TvFrom.getText().toString().trim();
                String toDate = TvTo.getText().toString().trim();

                // A range with either end empty is not checked; the last argument names the field
                // for isValidDate.
                if (!"".equals(fromDate) && !"".equals(toDate) && !commonUtil.isValidDate(userDateFormat, fromDate, toDate, "startDate")) {
                    return false;
                }
            }

            if (endDate != null) {
                TextView TvFrom, TvTo;

                TvFrom = (TextView) endDate.findViewById(R.id.tv_value);
                TvTo = (TextView) endDate.findViewById(R.id.tv_to_value);

                String fromDate = TvFrom.getText().toString().trim();
                String toDate = TvTo.getText().toString().trim();

                if (!"".equals(fromDate) && !"".equals(toDate) && !commonUtil.isValidDate(userDateFormat, fromDate, toDate, "endDate")) {
                    return false;
                }
            }

            if (createDate != null) {

                TextView TvFrom, TvTo;

                TvFrom = (TextView) createDate.findViewById(R.id.tv_value);
                TvTo = (TextView) createDate.findViewById(R.id.tv_to_value);

                String fromDate = TvFrom.getText().toString().trim();
                String toDate = TvTo.getText().toString().trim();

                if (!"".equals(fromDate) && !"".equals(toDate) && !commonUtil.isValidDate(userDateFormat, fromDate, toDate, "creationDate")) {
                    return false;
                }
            }

            if (modifyDate != null) {

                TextView TvFrom, TvTo;

                TvFrom = (TextView) modifyDate.findViewById(R.id.tv_value);
                TvTo = (TextView) modifyDate.findViewById(R.id.tv_to_value);

                String fromDate = TvFrom.getText().toString().trim();
                String toDate = TvTo.getText().toString().trim();

                if (!"".equals(fromDate) && !"".equals(toDate) && !commonUtil.isValidDate(userDateFormat, fromDate, toDate, "modifiedDate")) {
                    return false;
                }
            }

        }

        // Reached when no filled range was rejected, so getAdvancedSearchParams goes on to build
        // the request.
        return true;
    }


}
