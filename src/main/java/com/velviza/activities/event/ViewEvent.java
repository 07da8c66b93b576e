/*
 * Shows a read-only page for one event activity, built from a JSON string passed in the fragment
 * arguments. onCreateView binds the widgets, reads the arguments and hands the parsed object to
 * renderEventViewPage. That method fills the text fields, rebuilds the reminder, label,
 * association and attendee rows, and then tells the grandparent ActivitiesFragment or the host
 * home page to refresh its menu. The isFrom tag from the arguments decides whether the menu, the
 * row links and the back handling act as a standalone dialler or incoming view. Deleting goes
 * through a confirmation alert and then a POST, and both answers come back through onHttpResponse
 * and onAlertResponse; an edit result in onActivityResult re-renders the page or asks the parent
 * to refresh.
 */
package com.velviza.activities.event;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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

import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FlowLayout;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnActivityCreate;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders the view page details of an event activity and handles its
 * delete and edit results.
 */
public class ViewEvent extends Fragment implements OnHttpResponse, OnActivityCreate, OnAlertResponse {

    /**
     * Request code that onActivityResult checks; only results carrying this code and RESULT_OK are
     * treated as the outcome of editing this event.
     */
    private static final int VIEW_EVENT_LOG = 1;
    private View view;
    private TextView tvTitle, tvLocation, tvStartDate, tvEndDate, tvAllDayEvent, tvBillable, tvStatus, tvNotes,tvModifiedOn,tvModifiedBy,
            tvCreatedOn,tvCreatedBy;
    /**
     * Row containers that renderEventViewPage clears and refills, so rendering again with new data
     * replaces the old rows instead of appending to them.
     */
    private LinearLayout llRemindMeContainer,llAttendeesContainer,llAssociateContainer;
    /**
     * Caller tag from the arguments. "dialler" and "incoming" remove the menu items and row links
     * and turn the home button into back; "home" skips inflating the menu resource; null behaves
     * like the normal case.
     */
    private String isFrom = null;
    private AppCommonUtil commonUtil;
    /**
     * Cached in onCreateView for the drawable getIdentifier lookups; while it is null every icon
     * id falls back to 0.
     */
    private Resources activityResources = null;
    private String packageName = "";
    private VelvizaHomePage velvizaHomePage;
    /**
     * Id of the shown event, read from the JSON in renderEventViewPage and sent as the activityId
     * of the delete call; it stays 0 when the JSON has no activityId.
     */
    private long activityId = 0;
    private Context context;
    /**
     * Last rendered event JSON; it is replaced whenever renderEventViewPage runs on new data.
     */
    private JSONObject eventDataObject;
    /**
     * True only when the status code is "4"; it sets the enabled state of the complete menu item
     * and is passed to the parent ActivitiesFragment.
     */
    private boolean isEventCompleted = false;
    /**
     * Reference id of the record this page was opened from. Association and attendee rows whose
     * objectRefId matches it get no id or dependent id.
     */
    private long objectRefId;
    /**
     * Scrolled back to the top after an edit result, so the re-rendered page starts at the title.
     */
    private ScrollView svScrollViewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        view = inflater.inflate(R.layout.view_events, container, false);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        // velvizaHomePage is set only when the host is a VelvizaHomePage; every later use repeats
        // the same instanceof check first.
        if(getActivity() != null && getActivity() instanceof VelvizaHomePage){
            velvizaHomePage = (VelvizaHomePage) getActivity();
        }
        tvTitle = (TextView) view.findViewById(androidx.media.R.id.title);
        tvLocation = (TextView) view.findViewById(R.id.location);
        tvStartDate = (TextView) view.findViewById(R.id.start_date);
        tvEndDate = (TextView) view.findViewById(R.id.end_date);
        tvAllDayEvent = (TextView) view.findViewById(R.id.all_day_event);
        tvBillable = (TextView) view.findViewById(R.id.billable);
        tvStatus = (TextView) view.findViewById(R.id.status);
        tvNotes = (TextView) view.findViewById(R.id.notes);
        llRemindMeContainer = (LinearLayout) view.findViewById(R.id.remind_me_container);
        llAttendeesContainer = (LinearLayout) view.findViewById(R.id.ll_attendess_layout);
        llAssociateContainer = (LinearLayout) view.findViewById(R.id.ll_associated_with_layout);
        svScrollViewContainer = (ScrollView)view.findViewById(R.id.view_container_scroller);
        tvCreatedBy = (TextView) view.findViewById(R.id.created_by);
        tvModifiedBy = (TextView) view.findViewById(R.id.modified_by);
        tvCreatedOn = (TextView) view.findViewById(R.id.created_on);
        tvModifiedOn = (TextView) view.findViewById(R.id.modified_on);
        TextView tvNotesHint = (TextView) view.findViewById(R.id.notes_hint);
        TextView tvLabel = (TextView) view.findViewById(R.id.section_label);
        tvLabel.setText(context.getResources().getString(R.string.event_details));
        long objectId = 0;
        objectRefId = 0;
        String activityJsonObject = null;
        // The fragment must be created with an arguments bundle. Each key inside it is optional:
        // the ids default to 0, and isFrom and the JSON default to null.
        if(getArguments().containsKey("objectId")){
            objectId = getArguments().getLong("objectId");
        }
        if(getArguments().containsKey("objectRefId")){
            objectRefId = getArguments().getLong("objectRefId");
        }
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;
        if (getArguments().containsKey("activityObject")) {
            activityJsonObject = getArguments().getString("activityObject");
        }
        String homepage = getResources().getString(R.string.homepage);
        // When getObjectToApp gives an empty name for the object id, the homepage string is used
        // instead, so the analytics label becomes "<homepage>: <calendar>: View Event".
        String objectName = !"".equals(commonUtil.getObjectToApp(String.valueOf(objectId))) ? commonUtil.getObjectToApp(String.valueOf(objectId)) : homepage;
        AppAnalyticsUtil.setAnalytics(objectName+": "+getResources().getString(R.string.calendar_string)+": View Event");
        try {
            if (context != null) {
                // Resources and package name are cached here because the icon lookups in
                // renderEventViewPage need both for every association and attendee row.
                activityResources = context.getResources() != null ? context.getResources() : null;
                packageName = context.getPackageName();
            }
            // Without an activityObject argument nothing is rendered, and the widgets keep their
            // layout defaults.
            if (activityJsonObject != null) {
                JSONObject dataObjects = new JSONObject(activityJsonObject);
                eventDataObject = dataObjects;
                renderEventViewPage(dataObjects);
            }
            // This line sits inside the try after the render, so a JSONException while rendering
            // leaves the notes hint unset.
            tvNotesHint.setText(R.string.internal_notes);
        } catch (JSONException e) {
            MessageLogger.getLoggerInstance().log("ViewEvent", "onCreateView", e.getMessage());
        }
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }


    /**
     * Posts the session key, the event id and the activities object id. The reply returns to
     * onHttpResponse under the name "deleteActivity". In this class it runs only after the user
     * confirms the deleteEvent alert.
     */
    private void deleteActivity() {
        ConnectionList connectionList = new ConnectionList();
        VelvizaNameValuePair sessionKey = new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey());
        connectionList.add(sessionKey);
        VelvizaNameValuePair activityIdKey = new VelvizaNameValuePair("activityId", String.valueOf(activityId));
        connectionList.add(activityIdKey);
        VelvizaNameValuePair objectKey = new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES.toString());
        connectionList.add(objectKey);
        commonUtil.executeHttpCall(context, "dao/activities?a=deleteActivity&ac=common", connectionList, this, "POST", "deleteActivity", false);
    }

    /**
     * Every missing key falls back to an empty string or "Off", so a second render overwrites
     * stale text rather than keeping it. It is called from onCreateView and again from
     * onActivityResult with the edited object.
     */
    private void renderEventViewPage(JSONObject eventDataObject) throws JSONException{
        // The overlay is removed at the start as well as the end, so it is already gone if a
        // JSONException aborts the render partway.
        ProgressOverlay.removeProgress();
        String subject = "";
        String location = "";
        String startDate = "";
        String endDate = "";
        String description = "";
        if (eventDataObject != null) {
            this.eventDataObject = eventDataObject;
            activityId = eventDataObject.has("activityId") ?  eventDataObject.getLong("activityId") : 0;
            subject = eventDataObject.has("subject") ? eventDataObject.getString("subject") : "";
            location = eventDataObject.has("location") ? eventDataObject.getString("location") : "";
            startDate = eventDataObject.has("startDate") ? eventDataObject.getString("startDate") : "";
            endDate = eventDataObject.has("endDate") ? eventDataObject.getString("endDate") : "";
            tvTitle.setText(subject);
            tvLocation.setText(location);
            tvStartDate.setText(startDate);
            tvEndDate.setText(endDate);
            description = eventDataObject.has("description") ? eventDataObject.getString("description") : "";
            tvNotes.setText(description);
            String statusName = eventDataObject.has("statusName") ? eventDataObject.getString("statusName") : "";
            String statusCode = eventDataObject.has("statusCode") ? eventDataObject.getString("statusCode") : "";
            tvStatus.setText(statusName);
            // statusCode is compared as text; a missing or other value leaves the event marked as
            // not completed.
            isEventCompleted = "4".equalsIgnoreCase(statusCode)? true : false;
            String allday = eventDataObject.has("allDayEvent") ? eventDataObject.getString("allDayEvent") : "";
            // allDayEvent must be exactly "Y" to show On, while isBillable below is compared
            // ignoring case, so "y" also shows On.
            tvAllDayEvent.setText("Y".equals(allday) ? "On" : "Off");
            String billabe = eventDataObject.has("isBillable") ? eventDataObject.getString("isBillable") : "";
            tvBillable.setText(("Y".equalsIgnoreCase(billabe) ? "On" : "Off"));
            tvCreatedOn.setText(eventDataObject.has("creationDate") ? eventDataObject.getString("creationDate") : "");
            tvCreatedBy.setText(eventDataObject.has("createdByName") ? eventDataObject.getString("createdByName") : "");
            tvModifiedOn.setText(eventDataObject.has("lastUpdateDate") ? eventDataObject.getString("lastUpdateDate") : "");
            tvModifiedBy.setText(eventDataObject.has("lastUpdatedByName") ? eventDataObject.getString("lastUpdatedByName") : "");

            JSONArray reminders = null;
            if (eventDataObject.has("reminders")) {
                reminders = eventDataObject.getJSONArray("reminders");
            }
            // An absent or empty reminders array results in a single "no reminders" text line in
            // place of any rows.
            llRemindMeContainer.removeAllViews();
            if (reminders == null || reminders.length() == 0) {
                TextView tv = new TextView(context);
                AppCommonUtil.setTextAppearance(context, tv, android.R.style.TextAppearance_Medium);
                tv.setText(R.string.no_reminders_found);
                llRemindMeContainer.addView(tv);
            } else {
                for (int i = 0; i < reminders.length(); i++) {
                    JSONObject reminder = reminders.getJSONObject(i);
                    // A missing duration defaults to "0" and a missing durationType to an empty
                    // unit, so such a row shows just "0 ".
                    String duration = reminder.has("duration") ? reminder.getString("duration") : "0";
                    String durationType = reminder.has("durationType") ? reminder.getString("durationType") : "";
                    // The unit is title-cased, so "MINUTES" becomes "Minutes"; a one-character
                    // type is left as it is.
                    if (durationType.length() > 1) {
                        durationType = durationType.substring(0, 1).toUpperCase(Locale.getDefault()) + durationType.substring(1, durationType.length()).toLowerCase(Locale.getDefault());
                    }
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(R.layout.activities_view_remindeme, llRemindMeContainer, false);
                    TextView reminderTitle = (TextView) view.findViewById(R.id.tv_remindme_value);
                    // A blank duration is shown as 0. Any other value must be numeric text,
                    // because it is parsed as a double.
                    if ("".equals(duration.trim())) {
                        duration = "0";
                    } else {
                        // Whole-number durations are shown without a decimal part
                        int checkInt = Double.compare(Double.parseDouble(duration), Math.floor(Double.parseDouble(duration)));
                        // Example: "15.0" equals its floor 15.0, so it becomes "15"; "1.5" differs
                        // from its floor 1.0 and stays "1.5".
                        duration = checkInt == 0 ? String.valueOf((int) Double.parseDouble(duration)) : duration;
                    }
                    // The row text is the number followed by the unit, for example "15 Minutes".
                    reminderTitle.setText(duration + " " + durationType);
                    llRemindMeContainer.addView(view);
                }
            }
            JSONArray labels = null;
            if (eventDataObject.has("labels")) {
                labels = eventDataObject.getJSONArray("labels");
            }
            // Labels are drawn as floating chips from each object's labelName; a missing or empty
            // array reveals the empty-text view instead.
            if (labels != null && labels.length()>0) {
                FlowLayout labelContainer = (FlowLayout) view.findViewById(R.id.flay_labels_container);
                labelContainer.setVisibility(View.VISIBLE);
                AppUtil.setFloatingObjectData(context,labelContainer,labels,"labelName");
            }else{
                TextView emptyText = (TextView)view.findViewById(R.id.tv_emptyview);
                emptyText.setVisibility(View.VISIBLE);
            }
            JSONArray associateJSONArray = null;
            if (eventDataObject.has("associatedObjects")) {
                associateJSONArray = eventDataObject.getJSONArray("associatedObjects");
            }
            // The association rows are rebuilt from scratch whenever the associatedObjects array
            // is present.
            if (associateJSONArray != null) {
                llAssociateContainer.removeAllViews();
                for (int i = 0; i < associateJSONArray.length(); i++) {
                    JSONObject filterData = associateJSONArray.getJSONObject(i);
                    DropDown dropDown = new DropDown();
                    dropDown.setName(filterData.optString("objectRefName").trim());
                    String objectId = filterData.optString("objectId");
                    String objectName = filterData.optString("objectName");
                    String objectRefId = filterData.optString("objectRefId");
                    // A row gets ids only when it refers to a record other than the one this page
                    // was opened from and the page is not shown from the dialler or incoming
                    // screens. The comparison is textual, so "0" matches a field value of 0.
                    if (!objectRefId.equals(String.valueOf(this.objectRefId)) && !"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {
                        dropDown.setDependentId(objectId);
                        dropDown.setId(objectRefId);
                    }
                    // Object id "6" picks its icon by object name, with "employee" as the
                    // fallback. Id "177" with name "email" uses "emails". Every other id uses its
                    // mapped app name, lowercased and passed through replaceOneCharacter with a
                    // space and an underscore.
                    String iconName;
                    if ("6".equals(objectId)) {
                        if ("Task".equals(objectName))
                            iconName = "task";
                        else if ("Appointment".equals(objectName))
                            iconName = "calendar";
                        else if ("Call Log".equals(objectName))
                            iconName = "call_logs";
                        else
                            iconName = "employee";
                    } else if ("177".equals(objectId) && "email".equals(objectName)) {
                        iconName = "emails";
                    } else {
                        // An object id with no entry in objectIdToAppNameMap yields an empty name,
                        // so the lookup below finds no drawable.
                        String appName = commonUtil.objectIdToAppNameMap.get(objectId) != null ? commonUtil.objectIdToAppNameMap.get(objectId) : "";
                        iconName = commonUtil.replaceOneCharacter(appName.toLowerCase(Locale.getDefault()), " ", "_");
                    }
                    int iconId = 0;
                    // The "case" icon is looked up as the drawable "cases", with an s appended.
                    if ("case".equals(iconName) && activityResources != null) {
                        iconId = activityResources.getIdentifier(iconName.concat("s"), "drawable", packageName);
                    } else {
                        // getIdentifier returns 0 when no drawable of that name exists, and the
                        // same 0 is used when resources were not cached.
                        iconId = activityResources != null ? activityResources.getIdentifier(iconName, "drawable", packageName) : 0;
                    }
                    commonUtil.updateAttendeesAndAssociations(context, dropDown, llAssociateContainer, iconId, false, null, "", null, false, true);
                }

            }
            // Attendee rows follow the same id rule as associations, but the icon defaults to
            // "employee" and changes only for object ids present in the app-name map.
            JSONArray assigneeJSONArray = null;
            if (eventDataObject.has("assigneeDetails")) {
                assigneeJSONArray = eventDataObject.getJSONArray("assigneeDetails");
            }
            if (assigneeJSONArray != null) {
                llAttendeesContainer.removeAllViews();
                for (int i = 0; i < assigneeJSONArray.length(); i++) {
                    JSONObject jsonObject = assigneeJSONArray.getJSONObject(i);
                    DropDown dropDown = new DropDown();
                    dropDown.setName(jsonObject.optString("objectRefName").trim());
                    String objectId = jsonObject.optString("objectId");
                    String objectRefId = jsonObject.optString("objectRefId");
                    if (!objectRefId.equals(String.valueOf(this.objectRefId)) && !"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {
                        dropDown.setDependentId(objectId);
                        dropDown.setId(objectRefId);
                    }
                    String iconName = "employee";
                    if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(objectId)) {
                        String appName = commonUtil.objectIdToAppNameMap.get(objectId) != null ? commonUtil.objectIdToAppNameMap.get(objectId) : "";
                        iconName = commonUtil.replaceOneCharacter(appName.toLowerCase(Locale.getDefault()), " ",
                                "_");
                    }
                    // The attendee icon id is 0 when the resources were not cached or no drawable
                    // matches the name.
                    int iconId = activityResources != null ? activityResources.getIdentifier(iconName, "drawable", packageName) : 0;
                    commonUtil.updateAttendeesAndAssociations(context, dropDown, llAttendeesContainer, iconId, false, null, "", null, false, true);
                }
            }
            // The ActivitiesFragment is looked for two levels up, as the parent of the parent. It
            // gets the completed flag before updateActionBarMenu, so the rebuilt action bar
            // reflects the current status.
            Fragment fragment = getParentFragment();
            if (fragment != null) {
                fragment = fragment.getParentFragment();
                if (fragment != null && fragment instanceof ActivitiesFragment) {
                    ActivitiesFragment activitiesFragment = (ActivitiesFragment) fragment;
                    activitiesFragment.setCompleteStatus(true, isEventCompleted);
                    activitiesFragment.updateActionBarMenu();
                }
            }else if(getActivity() != null && getActivity() instanceof VelvizaHomePage){
                // With no parent fragment, the host menu is invalidated, so onCreateOptionsMenu
                // runs again with the current isEventCompleted.
                velvizaHomePage.invalidateOptionsMenu();
            }
            ProgressOverlay.removeProgress();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the dialler and incoming cases map the home button to back; every item still
        // reaches super afterwards.
        if ("dialler".equals(isFrom) || "incoming".equals(isFrom)) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    ((Activity) context).onBackPressed();
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // In the dialler and incoming cases no items are set up. The "home" case skips inflating,
        // but it still looks up the edit, unread and complete items, so they must already be in
        // the menu the host supplies.
        if (!"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {
            if (!"home".equals(isFrom)) {
                menuInflater.inflate(R.menu.activities_view_menu, menu);
            }
            MenuItem menuItem = menu.findItem(R.id.action_edit);
            menuItem.setVisible(true);
            MenuItem unReadItem = menu.findItem(R.id.action_unread);
            unReadItem.setVisible(false);
            MenuItem menuCompleteItem = menu.findItem(R.id.action_complete);
            menuCompleteItem.setVisible(true);
            // The complete action is disabled once the event's status code is "4", and enabled
            // otherwise.
            if (isEventCompleted) {
                menuCompleteItem.setEnabled(false);
            } else {
                menuCompleteItem.setEnabled(true);
            }
        }
    }

    /**
     * Required by OnActivityCreate; this page does not react to the callback.
     */
    @Override
    public void objectDataModified(boolean isDataSaved, boolean isRefresh) {
    }

    @Override
    public void onHttpResponse(String jsonResponse, String responseName) throws JSONException {
        // Responses that arrive while the fragment is not visible are dropped, and only the
        // overlay is cleared. A body that is the literal text "null" is treated as no data.
        if (jsonResponse != null && isVisible()) {
            if ("null".equals(jsonResponse)) {
                ProgressOverlay.removeProgress();
                return;
            }
            // canAccess "Y" opens a yes/no confirmation whose answer comes back to onAlertResponse
            // as "deleteEvent". Any other value shows an in-use warning with no callback.
            if ("checkActivityDependency".equals(responseName)) {
                String message = "Are you sure you want to delete event?";
                JSONObject dependencyObj = new JSONObject(jsonResponse);
                boolean isCanAccess = "Y".equals(dependencyObj.has("canAccess") ? dependencyObj.getString("canAccess") : "");
                if (isCanAccess) {
                    new AlertDialogUtil().alertDialogBuilder(context, "Warning", message, 2, this,"deleteEvent",AlertDialogUtil.ALERT_TYPE_YES_NO,null);
                } else {
                    new AlertDialogUtil().alertDialogBuilder(context, "Warning", "Activity in use. Cannot be deleted.", 1, null,null,0,null);
                }
                ProgressOverlay.removeProgress();

            } else if ("deleteActivity".equals(responseName)) {
                JSONObject responseObject = new JSONObject(jsonResponse);
                String results = responseObject.has("results") ? responseObject.getString("results") : "";
                // Only the results value "success" updates the parent and shows the moved-to-trash
                // toast.
                if ("success".equals(results)) {
                    Fragment fragment = getParentFragment();
                    // The parent ViewActivityObject is told to drop the deleted object from its
                    // own state.
                    if(fragment != null && fragment instanceof  ViewActivityObject){
                        ((ViewActivityObject)fragment).updateDeletedObject();
                    }
                    if(getActivity() != null && getActivity() instanceof VelvizaHomePage){
                        velvizaHomePage.showToast(context.getResources().getString(R.string.event) + " " + context.getResources().getString(R.string.moved_to_trash));
                    }
                    ProgressOverlay.removeProgress();
                }
            }
        }else{
            ProgressOverlay.removeProgress();
        }
    }

    @Override
    public void onAlertResponse(int whichButton, String methodName,View view) {
        // Only the positive button on the deleteEvent alert starts the delete; any other button or
        // alert name does nothing.
        if("deleteEvent".equals(methodName) && Dialog.BUTTON_POSITIVE == whichButton) {
            deleteActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check, so an OK result for this request code must carry an
        // Intent.
        if(requestCode == VIEW_EVENT_LOG && resultCode == Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                // An edited event JSON takes priority over the refresh_page flag, which is used
                // only when no JSON comes back.
                String activityObject = bundle.getString("activityObject",null);
                boolean isRefresh = bundle.getBoolean("refresh_page",false);
                if(activityObject != null){
                    svScrollViewContainer.scrollTo(0,0);
                    try {
                        Fragment fragment = getParentFragment();
                        if(fragment != null && fragment instanceof ViewActivityObject){
                            // The parent is updated with the edited object at the returned index,
                            // which defaults to 0, before this page re-renders.
                            int index = bundle.getInt("indexPosition",0);
                            ((ViewActivityObject)fragment).updateIndexObject(activityObject, index, true);
                        }
                        JSONObject dataObjects = new JSONObject(activityObject);
                        renderEventViewPage(dataObjects);
                        eventDataObject = dataObjects;
                    } catch (JSONException e) {
                        // A parse failure is only printed, and the page keeps its previous
                        // content.
                        e.printStackTrace();
                    }
                }else if(isRefresh){
                    Fragment fragment = getParentFragment();
                    if(fragment != null && fragment instanceof  ViewActivityObject){
                        // Both flags are written into the parent's arguments before
                        // onHiddenChanged(false) is called on it directly, so the parent's own
                        // handling for being shown again runs with them set.
                        fragment.getArguments().putBoolean("isRefresh", true);
                        fragment.getArguments().putBoolean("refresh_page",true);
                        fragment.onHiddenChanged(false);
                    }
                }
            }
        }
    }
}
