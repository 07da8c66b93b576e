/*
 * Handles the menu actions of an activity detail page, such as notes, tasks, events, call logs,
 * emails and follow-ups. Each selected item becomes navigation to another fragment, a server
 * request or a print download. onOptionsItemSelected first copies the item's context from its
 * bundle into fields, and the dialog and HTTP callbacks read those fields later, so it (or
 * setDeleteType) must run before any request whose reply comes back here. Requests go through
 * AppCommonUtil.executeHttpCall with this object as callback and a request-type tag;
 * onHttpResponse branches on that tag and onAlertResponse on the dialog's option tag. A delete
 * runs as a chain: dependency check, confirmation, then the delete call.
 */
package com.velviza.apptivobase;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velviza.activities.callLog.CallLogCreate;
import com.velviza.activities.event.EventCreate;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.activities.task.TaskCreate;
import com.velviza.activities.task.TaskViewFragment;
import com.velviza.activities.task.WorkLogList;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as both the HTTP callback and the dialog callback, so whatever the latest menu
 * selection stored in the fields decides how each later reply or button press is handled.
 */
public class ActivityViewPageMenuActions implements OnHttpResponse,OnAlertResponse {

    /**
     * Maps list names, plural or singular, to the singular label used in dialog and toast text,
     * e.g. "Calendar" and "Events" both give "Event". A key that is not listed yields null.
     */
    private HashMap<String, String> activityMap;
    private Context context;
    private FragmentManager fragmentManager;
    private AppCommonUtil commonUtil;
    private Fragment parentFragment;
    private long activityId;
    /**
     * JSON text of the viewed activity, taken from the bundle without a presence check, so it is
     * null when absent; the recurring check and deleteNotes parse it.
     */
    private String activityObject;
    /**
     * Name of the list the activity came from; replies use it for labels unless isFrom is "home",
     * in which case associationType is used instead.
     */
    private String activityType;
    private String associationType;
    /**
     * Position of the activity in the parent list, handed back to updateIndexObject when a
     * completion reply arrives.
     */
    private int indexPosition;
    private String isFrom;
    /**
     * Recurrence scope for deleteActivity; empty means no scope parameter is sent. Only
     * setDeleteType assigns it.
     */
    private String deleteType = "";
    private String associatedObject;
    /**
     * Together with dependentTaskIds this decides whether completion first asks the server about
     * dependencies and whether delete needs a second confirmation.
     */
    private boolean hasProjectAssociation;
    private List<String> dependentTaskIds;
    /**
     * Null unless the bundle carries it; when null, a successful email delete also removes the
     * email's rows from the local content provider.
     */
    private String activityList;
    private boolean isFromNewsFeedList;

    /**
     * Several later paths cast the context to Activity, FragmentActivity or VelvizaHomePage, so it
     * is expected to be the hosting VelvizaHomePage.
     */
    public ActivityViewPageMenuActions(Context context, FragmentManager fragmentManager) {
        super();
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.commonUtil = new AppCommonUtil(context);
        activityMap = new HashMap<>();
        activityMap.put("Calendar", "Event");
        activityMap.put("Events", "Event");
        activityMap.put("Task", "Task");
        activityMap.put("Tasks", "Task");
        activityMap.put("Notes", "Note");
        activityMap.put("Note", "Note");
        activityMap.put("Call Logs", "Call Log");
        activityMap.put("Call Log", "Call Log");
        activityMap.put("Document", "Document");
        activityMap.put("Documents", "Document");
        activityMap.put("Email", "Email");
        activityMap.put("Emails", "Email");
        activityMap.put("FollowUp", "Follow Up");
        activityMap.put("FollowUps", "Follow Up");
    }

    /**
     * 	Menu option select action between fragments
     *
     * @param item
     * @param activityId
     * @param parentFragment
     * @param bundle
     */
    public void onOptionsItemSelected(MenuItem item, final long activityId, Fragment parentFragment, Bundle bundle, int indexPosition,
                                      boolean hasProjectAssociation, List<String> dependentTaskIds, Fragment rhsFragment,boolean isFromNewsFeedList) {
        // Stored in fields because the dialog and HTTP callbacks run after this method returns and
        // read these values then.
        this.activityId = activityId;
        this.parentFragment = parentFragment;
        this.indexPosition = indexPosition;
        this.hasProjectAssociation = hasProjectAssociation;
        this.dependentTaskIds = dependentTaskIds;
        this.isFromNewsFeedList = isFromNewsFeedList;
        // -1 marks an id missing from the bundle; the print action needs both objectId and
        // objectRefId to be present.
        long objectId = -1;
        if (bundle.containsKey("objectId")) {
            objectId = bundle.getLong("objectId");
        }
        long objectRefId = -1;
        if (bundle.containsKey("objectRefId")) {
            objectRefId = bundle.getLong("objectRefId");
        }
        String objectRefName = "";
        if (bundle.containsKey("objectRefName")) {
            objectRefName = bundle.getString("objectRefName");
        }
        // These fields are reset on every call so values from an earlier selection do not leak
        // into this one when the bundle lacks a key.
        activityList = null;
        if (bundle.containsKey("activityList")) {
            activityList = bundle.getString("activityList");
        }
        associationType = "";
        if (bundle.containsKey("associationType")) {
            associationType = bundle.getString("associationType");
        }
        activityType = "";
        if (bundle.containsKey("activityType")) {
            activityType = bundle.getString("activityType");
        }
        isFrom = "";
        if (bundle.containsKey("isFrom")) {
            isFrom = bundle.getString("isFrom");
        }
        associatedObject = "";
        if (bundle.containsKey("associatedObject")) {
            associatedObject = bundle.getString("associatedObject");
        }
        activityObject = bundle.getString("activityObject");
        String viewObjectFragmentName = "";

        if (bundle.containsKey("viewObjectFragmentName")) {
            viewObjectFragmentName = bundle.getString("viewObjectFragmentName");
        }

        // An expanded action view, such as a search field, is collapsed before the action runs.
        if (item.isActionViewExpanded()) {
            item.collapseActionView();
        }

        // Null when the context is some other activity; most branches below then skip their
        // navigation, but the default branch does not check it.
        VelvizaHomePage velvizaHomePage = null;
        if (context instanceof VelvizaHomePage) {
            velvizaHomePage = (VelvizaHomePage) context;
        }
        int id = item.getItemId();
        switch (id) {

            // From the news feed, Home reopens the matching list: "Call Log" becomes "Call Logs",
            // "Events" becomes "Calendar", "Tasks" and "Emails" pass unchanged, and any other type
            // does nothing. Otherwise it behaves as a back press.
            case android.R.id.home: {
                if (isFromNewsFeedList) {
                    if (velvizaHomePage != null) {
                        String fragmentName = null;
                        if ("Call Log".equals(activityType)) {
                            fragmentName = "Call Logs";
                        } else if ("Events".equals(activityType)) {
                            fragmentName = "Calendar";
                        } else if ("Tasks".equals(activityType) || "Emails".equals(activityType)) {
                            fragmentName = activityType;
                        }
                        if (fragmentName != null) {
                            velvizaHomePage.switchActivitiesFragment(fragmentName,null, null, true);
                        }
                    }
                } else {
                    ((Activity) context).onBackPressed();
                }
            }
            break;

            case R.id.action_show_as_grid: {

            }
            break;

            // Follow-ups complete through commonUtil.markAsComplete using the first associated
            // object's ids, which stay 0 when there are no associatedObjects; the inner break
            // keeps them off the generic path below.
            case R.id.action_complete:
                if ("FollowUps".equals(activityType)){
                    String objectJson = bundle.getString("activityObject");
                    long followUpObjectId =0;
                    long followUpObjectRefId =0;
                    String followUpObjectRefName = "";
                    try {
                        JSONObject jsonObject = new JSONObject(objectJson);
                        JSONArray associatedObjects = jsonObject.optJSONArray("associatedObjects");
                        if (associatedObjects != null && associatedObjects.length() > 0) {
                            JSONObject object = associatedObjects.optJSONObject(0);
                            followUpObjectId = object.optLong("objectId");
                            followUpObjectRefId = object.optLong("objectRefId");
                            followUpObjectRefName = object.optString("objectRefName");
                        }

                        commonUtil.markAsComplete(String.valueOf(activityId),String.valueOf(followUpObjectId),String.valueOf(followUpObjectRefId),this);
                    } catch (JSONException e) {
                        Log.d("ActivityViewPageMenu", "onOptionsItemSelected: "+e.getMessage());
                    }
                    break;
                }
                // A task tied to a project asks the server first whether its dependent tasks are
                // complete; that reply then calls updateActivityWithMarkAsComplete or shows an
                // alert.
                if (!hasProjectAssociation) {
                    updateActivityWithMarkAsComplete(activityId);
                } else {
                    isDependencyTasksCompleted(activityId);
                }
                break;

            case R.id.action_follow_up_notes: {
                // Only offered from the home screen or an app page hosted by VelvizaHomePage. The
                // new note is prefilled with the follow-up's first associated object, whose
                // objectName becomes the association type.
                if (("home".equals(isFrom) || "App".equals(isFrom)) && velvizaHomePage != null) {
                    velvizaHomePage.updateIsActionBarTitleEnabled(true);
                    NoteCreate noteCreate = new NoteCreate();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("actionType","Add");
                    String json = bundle.getString("activityObject");
                    if (json != null) {
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONArray associatedObjects = null;
                            associatedObjects = object.optJSONArray("associatedObjects");
                            if (associatedObjects != null && associatedObjects.length() > 0) {
                                JSONObject object1 = associatedObjects.optJSONObject(0);
                                long objectId1 = object1.optLong("objectId");
                                long objectRefId1 = object1.optLong("objectRefId");
                                String objectRefName1 = object1.optString("objectRefName");
                                String objectName = object1.optString("objectName");

                                bundle1.putString("objectRefName", objectRefName1);
                                bundle1.putLong("objectId", objectId1);
                                bundle1.putLong("objectRefId", objectRefId1);
                                bundle1.putString("associationType",objectName);
                            }
                        } catch (JSONException e) {
                            Log.d("ActivityViewPageMenu", "onOptionsItemSelected: "+e.getMessage());
                        }
                    }
                    // The caller's isFrom is kept under isFromFollowups, while the note screen
                    // itself receives "Followups" as its isFrom.
                    bundle1.putString("isFromFollowups",isFrom);
                    bundle1.putString("isFrom","Followups");
                    bundle1.putString("fragmentName",parentFragment.getTag());
                    noteCreate.setArguments(bundle1);
                    velvizaHomePage.switchFragment(noteCreate,"Complete_List");
                }
            }
            break;

            // From the home screen the work log belongs to the associated record whose ids came in
            // the bundle; elsewhere it is keyed to the activity itself under the activities object
            // id. fromAppObjectId always carries the bundle's objectId, which may be -1.
            case R.id.action_worklog: {
                WorkLogList workLogList = new WorkLogList();
                Bundle workLogListBundle = new Bundle();
                // intWorkLogList receives the fragment manager before the arguments are set and
                // the fragment is shown.
                workLogList.intWorkLogList(fragmentManager);
                workLogListBundle.putString("isAppFrom", this.isFrom);
                workLogListBundle.putBoolean("isFromRight", true);
                if ("home".equals(this.isFrom)) {
                    workLogListBundle.putLong("objectRefId", objectRefId);
                    workLogListBundle.putLong("objectId", objectId);
                } else {
                    workLogListBundle.putLong("objectRefId", activityId);
                    workLogListBundle.putLong("objectId", AppConstants.OBJECT_ACTIVITIES);
                }
                workLogListBundle.putString("fragmentName", parentFragment.getTag());
                workLogListBundle.putInt("indexPosition",indexPosition);
                workLogListBundle.putString("viewObjectFragmentName",viewObjectFragmentName);
                workLogListBundle.putLong("fromAppObjectId", objectId);

                workLogList.setArguments(workLogListBundle);
                // Without a VelvizaHomePage host the fragment is built but never shown.
                if (velvizaHomePage != null) {
                    velvizaHomePage.switchFragment(workLogList, "workLogList");
                }
            }
            break;

            // The editor is opened by name "update" plus the tag with spaces removed, and only if
            // no fragment tagged tag + "_Edit" exists yet, so a second editor is not stacked on an
            // open one. Example: "Call Log" becomes "CallLog", which opens "updateCallLog" and is
            // checked under "CallLog_Edit".
            case R.id.action_edit: {
                if ("Notes".equals(activityType)) {
                    String tag = "Note";
                    tag = tag.replace(" ", "");

                    if (fragmentManager.findFragmentByTag(tag + "_Edit") == null) {

                        if (velvizaHomePage != null) {
                            velvizaHomePage.updateIsActionBarTitleEnabled(true);
                            Bundle transtionargs = new Bundle();
                            transtionargs.putLong("objectId", objectId);
                            transtionargs.putLong("objectRefId", objectRefId);
                            transtionargs.putString("objectRefName", objectRefName);
                            transtionargs.putString("activityObject", bundle.getString("activityObject"));
                            transtionargs.putString("isFrom", isFrom);
                            transtionargs.putString("actionType", "Edit");
                            transtionargs.putInt("indexPosition", indexPosition);
                            transtionargs.putString("fragmentName", parentFragment.getTag());
                            transtionargs.putString("associationType", associationType);
                            velvizaHomePage.switchActivitiesFragment("update" + tag, transtionargs, null, false);
                        }
                    }
                } else {
                    // From home, events and call logs are recognised by associationType but tasks
                    // and follow-ups by activityType; any other case falls back to the raw
                    // associationType as the tag.
                    String tag = null;

                    //From home screen
                    if ("home".equals(isFrom)) {
                        if ("Calendar".equals(associationType)) {
                            EventCreate eventCreate;
                            eventCreate = new EventCreate();
                            tag = "Event";

                        } else if ("Call Logs".equals(associationType)) {
                            CallLogCreate callLogCreate;
                            callLogCreate = new CallLogCreate();
                            tag = "Call Log";

                        } else if ("Tasks".equals(activityType)) {
                            TaskCreate taskCreate;
                            taskCreate = new TaskCreate();
                            tag = "Task";
                        } else if("FollowUps".equals(activityType)){
                            FollowupCreate followupUpdate = new FollowupCreate();
                            tag = "FollowUp";
                        } else {

                            tag = associationType;
                        }
                        //From activities and follow ups screen.
                    } else {
                        if ("Calendar".equals(activityType) || "Events".equals(activityType)) {
                            EventCreate eventCreate;
                            eventCreate = new EventCreate();
                            tag = "Event";

                        } else if ("Tasks".equals(activityType)) {
                            TaskCreate taskCreate;
                            taskCreate = new TaskCreate();
                            tag = "Task";

                        } else if ("Call Logs".equals(activityType)) {
                            CallLogCreate callLogCreate;
                            callLogCreate = new CallLogCreate();
                            tag = "Call Log";

                        }else if("FollowUps".equals(activityType)){
                            FollowupCreate followupUpdate = new FollowupCreate();
                            tag = "FollowUp";
                        }
                        else {
                            tag = activityType;
                        }

                    }

                    tag = tag.replace(" ", "");
                    if (fragmentManager.findFragmentByTag(tag + "_Edit") == null) {

                        if (velvizaHomePage != null) {
                            velvizaHomePage.updateIsActionBarTitleEnabled(true);
                            Bundle transtionargs = new Bundle();
                            transtionargs.putLong("objectId", objectId);
                            transtionargs.putLong("objectRefId", objectRefId);
                            transtionargs.putString("objectRefName", objectRefName);
                            transtionargs.putString("activityObject", bundle.getString("activityObject"));
                            transtionargs.putString("isFrom", isFrom);
                            transtionargs.putString("actionType", "Edit");
                            transtionargs.putInt("indexPosition", indexPosition);
                            transtionargs.putString("fragmentName", parentFragment.getTag());
                            transtionargs.putString("associationType", associationType);
                            velvizaHomePage.switchActivitiesFragment("update" + tag, transtionargs, null, false);

                        }
                    }
                }
            }
            break;

            // Printing needs both ids from the bundle. The item is disabled for 2000 ms so quick
            // repeated taps do not enqueue several downloads of the same PDF.
            case R.id.action_print:

                if (objectId != -1 && objectRefId != -1) {
                    final MenuItem menuItem = item;
                    menuItem.setEnabled(false);
                    long objectId1 = objectId;
                    long objectRefId1 = objectRefId;
                    String associationType1 = associationType;
                    String objectRefName1 = objectRefName;
                    // From home, the note's first entry in "associations" replaces the ids and
                    // record name used for printing; associationType stays as passed in the
                    // bundle.
                    if ("home".equals(isFrom) && !"".equals(bundle.getString("activityObject"))) {
                        try {
                            JSONObject object = new JSONObject(bundle.getString("activityObject"));
                            JSONArray associations = object.optJSONArray("associations");
                            if (associations != null && associations.length() > 0) {
                                JSONObject association = associations.optJSONObject(0);
                                objectId1 = association.optLong("objectId");
                                objectRefId1 = association.optLong("objectRefId");
                                objectRefName1 = association.optString("objectRefName");
                            }
                        } catch (JSONException e) {
                            Log.d("ActivityMenuActions", e.getMessage());
                        }
                    }
                    printNote(objectId1, objectRefId1, associationType1, objectRefName1, String.valueOf(activityId));
                    // new Handler() binds to the current thread's looper; menu callbacks run on
                    // the main thread, so re-enabling the item happens there too.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuItem.setEnabled(true);
                        }
                    }, 2000);
                }
                break;

            // Notes go straight to a confirmation with option "deleteNote"; emails are deleted by
            // bulk update without a dialog; recurring tasks and events get the recurrence prompt;
            // everything else starts the server dependency check.
            case R.id.action_delete: {
                if ("Notes".equals(activityType)) {
                    activityObject = bundle.getString("activityObject");
                    String associationTypeName = "";
                    if ("home".equals(isFrom)) {
                        // The label lowercased in the dialog comes from activityMap, e.g. "Notes"
                        // gives "Note", shown as "note".
                        associationTypeName = activityMap.get(associationType);
                    } else {
                        associationTypeName = activityMap.get(activityType);
                    }
                    AlertDialogUtil.getInstance(context).alertDialogBuilder(context, "Warning", "Are you sure you want to delete this " + associationTypeName.toLowerCase(Locale.getDefault()) + "?", 2, this, "deleteNote", 1, null);
                } else if (!"Emails".equals(activityType)) {
                    if (activityType != null && (this.activityType.equals("Tasks") || this.activityType.equals("Task") || this.activityType.equals("Calendar") || this.activityType.equals("Events"))) {
                        try {
                            JSONObject jsonObject = null;
                            if (activityObject != null) {
                                jsonObject = new JSONObject(activityObject);
                            }
                            // Only an isRecurring value of exactly "Y" counts as recurring; a null
                            // activityObject skips straight to the dependency check.
                            if (jsonObject != null && "Y".equals(jsonObject.optString("isRecurring"))) {
                                long appId = 0;
                                if (this.activityType.equals("Task") || this.activityType.equals("Tasks")) {
                                    appId = AppConstants.ACTIVITY_TASK;
                                } else if (this.activityType.equals("Calendar") || this.activityType.equals("Events")) {
                                    appId = AppConstants.ACTIVITY_EVENT;
                                }
                                // The appId tells the recurrence prompt whether a task or an event
                                // is being deleted; setDeleteType is the entry point that stores
                                // the chosen scope and restarts the dependency check.
                                commonUtil.getRecurringAlertPopUp(null, "Delete", activityId, this.isFrom, activityType, parentFragment, appId);
                            } else {
                                checkActivityDependency(activityId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        checkActivityDependency(activityId);
                    }

                } else {
                    emailBulkUpdate(activityId);
                }
            }
            break;

            // Any other item that is not in this exclusion list opens the activities fragment
            // named by the item's title and passes it the same bundle. This branch calls
            // velvizaHomePage without a null check.
            default:
                if ((R.id.action_unread != item.getItemId()) && (R.id.action_menu != item.getItemId()) && (R.id.action_create != item.getItemId()) &&
                        (R.id.action_delete != item.getItemId()) && (R.id.action_search != item.getItemId()) && (R.id.action_print != item.getItemId()) &&
                        (R.id.action_edit != item.getItemId()) && (R.id.action_advanced_search != item.getItemId()) && (R.id.action_filter != item.getItemId() && (R.id.action_refresh != item.getItemId()))) {

                    velvizaHomePage.updateIsActionBarTitleEnabled(true);
                    velvizaHomePage.switchActivitiesFragment(item.getTitle().toString(), bundle, null, false);
                }

        }
    }

    /**
     * Deletes a note using the objectId of the first entry in the note's "associations", or 0 when
     * there is none or the JSON cannot be parsed. The request tag "deleteActivity" sends the reply
     * to the same branch as activity deletes, which reads "status" for notes.
     */
    private void deleteNotes() {
        ConnectionList deleteNoteConnectionList = new ConnectionList();
        long objectId = 0;
        try {
            JSONObject object = new JSONObject(activityObject);
            JSONArray associations = object.optJSONArray("associations");
            if (associations != null && associations.length() > 0) {
                JSONObject associationObject = associations.optJSONObject(0);
                objectId = associationObject.optLong("objectId");
            }
        } catch (JSONException e) {
            Log.d("ActivityMenuActions", e.getMessage());
        }

        deleteNoteConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        deleteNoteConnectionList.add(new VelvizaNameValuePair("noteId", String.valueOf(activityId)));
        deleteNoteConnectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));

        commonUtil.executeHttpCall(context, "dao/note?a=deleteNotesById", deleteNoteConnectionList, this, "POST", "deleteActivity", false);
    }

    /**
     * Delete the particular Activity
     *
     * @param activityId
     */
    public void deleteActivity(long activityId) {
        // The request always carries the activity id and the activities object id; the type and
        // recurrence parameters below are added only when they apply.
        ConnectionList deleteActivityConnectionList = new ConnectionList();
        deleteActivityConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        deleteActivityConnectionList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        deleteActivityConnectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES.toString()));

        String associationTypeName = "";
        if ("home".equals(isFrom)) {
            associationTypeName = activityMap.get(associationType);
        } else {
            associationTypeName = activityMap.get(activityType);
        }
        // The label is resolved the same way the dialogs resolve it. activtyTypeObject is sent
        // only for Task, Event or Call Log labels, e.g. "Events" gives "Event" and then
        // ACTIVITY_EVENT; Call Log keeps the ACTIVITY_CALLLOG default.
        long activityTypeObject = AppConstants.ACTIVITY_CALLLOG;
        if ("Task".equals(associationTypeName) || "Event".equals(associationTypeName) || "Call Log".equals(associationTypeName)) {
            if (associationTypeName.equals("Task")) {
                activityTypeObject = AppConstants.ACTIVITY_TASK;
            } else if (associationTypeName.equals("Event")) {
                activityTypeObject = AppConstants.ACTIVITY_EVENT;
            }
            deleteActivityConnectionList.add(new VelvizaNameValuePair("activtyTypeObject", "" + activityTypeObject));
        }

        // Scope mapping: "onlyThis" gives ONLYTHISEVENT, "following" gives FOLLOWINGEVENTS, and
        // any other non-empty value gives ALLEVENTS.
        if (!"".equals(deleteType)) {
            if ("onlyThis".equals(deleteType)) {
                deleteActivityConnectionList.add(new VelvizaNameValuePair("recurringDeleteEventType", "ONLYTHISEVENT"));
            } else if ("following".equals(deleteType)) {
                deleteActivityConnectionList.add(new VelvizaNameValuePair("recurringDeleteEventType", "FOLLOWINGEVENTS"));
            } else {
                deleteActivityConnectionList.add(new VelvizaNameValuePair("recurringDeleteEventType", "ALLEVENTS"));
            }
        }


        commonUtil.executeHttpCall(context, "dao/activities?a=deleteActivity&ac=common", deleteActivityConnectionList, this, "POST", "deleteActivity", false);
    }

    /**
     * Check the activity dependency for delete activity.
     *
     * @param activityId
     */
    public void checkActivityDependency(long activityId) {
        // The reply, tagged "checkActivityDependency", either shows that the activity is in use or
        // asks for delete confirmation with option "deleteActivity".
        ConnectionList activityDependancyConnectionList = new ConnectionList();
        activityDependancyConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        activityDependancyConnectionList.add(new VelvizaNameValuePair("activity_id", String.valueOf(activityId)));

        commonUtil.executeHttpCall(context, "dao/activitiesservlet?a=checkActivityDependency&ac=common", activityDependancyConnectionList, this, "post", "checkActivityDependency", false);
    }

    /**
     * updating activity with complete
     *
     * @param activityId
     */
    public void updateActivityWithMarkAsComplete(long activityId) {
        // The reply, tagged "updateActivityWithMarkAsComplete", carries the updated activity JSON
        // that the parent view puts back at indexPosition.
        ConnectionList markAsCompleteConnectionList = new ConnectionList();
        markAsCompleteConnectionList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        markAsCompleteConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/activities?a=updateActivityWithMarkAsComplete&ac=common", markAsCompleteConnectionList, this, "POST", "updateActivityWithMarkAsComplete", false);
    }

    /**
     * Used only for project-linked tasks; the reply decides whether completion goes ahead.
     */
    public void isDependencyTasksCompleted(long activityId) {
        ConnectionList dependencyTasksCompleted = new ConnectionList();
        dependencyTasksCompleted.add(new VelvizaNameValuePair("taskId", String.valueOf(activityId)));
        dependencyTasksCompleted.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v5/projects?a=isDependencyTasksCompleted", dependencyTasksCompleted, this, "get", "isDependencyTasksCompleted", false);
    }

    /**
     * Deletes the given email through a bulk update call.
     *
     * @param activityId
     */
    public void emailBulkUpdate(long activityId) {
        // The email is deleted by a bulk "delete" update with a one-id selection; for activityId
        // 42 the emailIds value is {"id":["42"]}.
        ConnectionList emailEditConnectionList = new ConnectionList();
        emailEditConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        emailEditConnectionList.add(new VelvizaNameValuePair("updateType", "delete"));

        JSONObject emailIdsObj = new JSONObject();
        JSONArray emailIdsArray = new JSONArray();
        emailIdsArray.put(String.valueOf(activityId));
        try {
            emailIdsObj.put("id", emailIdsArray);
        } catch (JSONException e) {
            Log.d("ActivityMenuActions", e.getMessage());
        }

        emailEditConnectionList.add(new VelvizaNameValuePair("emailIds", emailIdsObj.toString()));
        emailEditConnectionList.add(new VelvizaNameValuePair("allEmails", "SELECTED"));

        commonUtil.executeHttpCall(context, "dao/emails?a=emailBulkUpdate&ac=common", emailEditConnectionList, this, "POST", "emailBulkUpdate", false);
    }

    /**
     * Downloads the printable notes through the download manager
     */
    public void printNote(long objectId, long objectRefId, String associationType, String objectRefName, String id) {
        // building dynamic url to print the notes
        String appName = "";
        // commonUtil is replaced with a fresh instance here. The app name first comes from its
        // objectIdToAppNameMap, camel-cased, and is then overridden by the fixed names below for
        // known object ids.
        if (context != null) {
            commonUtil = new AppCommonUtil(context);
            if (commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)) != null) {
                appName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
            }

            appName = AppCommonUtil.convertStringToCamelCase(appName);
        }
        // An activities id yields "Activity" unless the association type is "Emails", in which
        // case the email check below wins.
        if (objectId == AppConstants.OBJECT_ACTIVITIES && !"Emails".equals(associationType)) {
            appName = "Activity";
        } else if ("Emails".equals(associationType) || objectId == AppConstants.OBJECT_EMAIL) {
            appName = "Email";
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            appName = "Customer";
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            appName = "Contact";
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            appName = "Lead";
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            appName = "Opportunity";
        } else if (objectId == AppConstants.OBJECT_CASES) {
            appName = "Case";
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            appName = "TimeSheet";
        }

        // Email notes omit the record name. Example: an opportunity with objectRefName "Q3 Plan"
        // gives "Opportunity-Q3 Plan-notes.pdf".
        String fileName;
        if ("Emails".equals(associationType) || objectId == AppConstants.OBJECT_EMAIL) {
            fileName = appName + "-notes.pdf";
        } else {
            fileName = appName + "-" + objectRefName + "-notes.pdf";
        }

        // The session key travels in the query string of the URL that the download manager fetches
        // on its own.
        String urlPath = "dao/note?a=print&objectId=" + objectId +
                "&objRefId=" + objectRefId +
                "&noteId=" + id +
                "&sessionKey=" + VelvizaGlobalConfigData.getSessionKey();

        // Below API 33 (TIRAMISU) the write-storage permission must already be held; from 33 on no
        // check is made and isGranted stays true.
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            String[] requestPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            isGranted = AppCommonUtil.hasPermissions(context, requestPermissions);
        }

        if (isGranted) {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The PDF is fetched over Wi-Fi or mobile data but not while roaming, saved under the
            // public Downloads folder with fileName, and a notification is shown when it
            // completes.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(URLConstants.BASE_URL + urlPath))
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(fileName).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            // If the system download provider is disabled, nothing is enqueued and the user is
            // asked to enable it.
            int downloadManagerState = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // printNote requires the context to be an VelvizaHomePage, for both the toast and the
            // download-complete receiver.
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

            if (downloadManagerState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                velvizaHomePage.showToast(context.getResources().getString(R.string.starting_download));
                // The toast is shown before the request is enqueued. The completion receiver is
                // the home page's broadcast field and is registered on every print.
                dm.enqueue(request);
                //register receiver for when the download is complete
                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                // Below API 34 the receiver is registered on the context. From 34 on it is
                // registered on the context as exported, and only when both network permissions
                // are granted.
                if (Build.VERSION.SDK_INT < 34) {
                    context.registerReceiver(velvizaHomePage.broadcast, filter);
                } else if (ContextCompat.checkSelfPermission(velvizaHomePage, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(velvizaHomePage, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        context.registerReceiver(velvizaHomePage.broadcast, filter, Context.RECEIVER_EXPORTED);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                } else {
                    velvizaHomePage.showToast("Required permissions not granted.");
                }
            } else {
                velvizaHomePage.showToast("Please enable download manager option from your mobile settings.");
            }

        } else {
            // Shown when the storage permission is missing; the "permissions" option has no branch
            // in onAlertResponse, so the dialog only informs.
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            alertDialogUtil.alertDialogBuilder(context, "Info", "Sorry, you don't have access to perform this action.", 1,
                    this, "permissions", 0, null);
        }
    }

    @Override
    public void onAlertResponse(int whichButton, String option, View dialogView) {
        // Only the positive button acts. Options: "deleteActivity" deletes at once unless this is
        // a project task with dependents, which asks again with "deleteDependentTasks" before
        // deleting; "deleteNote" deletes the note.
        if (whichButton == DialogInterface.BUTTON_POSITIVE){
            if ("deleteActivity".equals(option)) {
                if (!hasProjectAssociation || dependentTaskIds.size() <= 0) {
                    deleteActivity(activityId);
                } else {
                    AlertDialogUtil.getInstance(context).alertDialogBuilder(context, "Alert", "This task has related dependencies. Do you want to remove them (will impact project schedule)?", 2, this, "deleteDependentTasks", 1, null);

                }
            } else if ("deleteDependentTasks".equals(option)) {
                deleteActivity(activityId);
            } else if ("deleteNote".equals(option)){
                deleteNotes();
            }
        }

    }

    /**
     * Getting responses from API and preparing the response
     *
     * @param responseString
     * @param requestType
     */
    @Override
    public void onHttpResponse(String responseString, String requestType) throws JSONException, ParseException {
        // A null body or the literal text "null" is ignored entirely.
        if (responseString != null && !"null".equals(responseString)) {
            try {
                // The label is resolved once per reply, with the same home/non-home rule as the
                // dialogs.
                String associationTypeName = "";
                if ("home".equals(isFrom)) {
                    associationTypeName = activityMap.get(associationType);
                } else {
                    associationTypeName = activityMap.get(activityType);
                }
                if ("checkActivityDependency".equals(requestType)) {
                    JSONObject responseObj = new JSONObject(responseString);
                    String isExist = "";
                    if (responseObj.has("isexist")) {
                        isExist = responseObj.getString("isexist");
                    }
                    // Only an "isexist" value of "Y" blocks the delete; a missing key is treated
                    // as not in use and leads to the confirmation dialog.
                    if ("Y".equals(isExist)) {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context, "Warning", "Activity in use. Cannot be deleted.",
                                1, null, null, 0, null);
                    } else {

                        AlertDialogUtil.getInstance(context).alertDialogBuilder(context, "Warning", "Are you sure you want to delete " + (associationTypeName.toLowerCase(Locale.getDefault())) + "?", 2, this, "deleteActivity", 1, null);
                    }
                    ProgressOverlay.removeProgress();
                } else if ("deleteActivity".equals(requestType)) {
                    String results = "";
                    JSONObject responseObj = new JSONObject(responseString);
                    if (responseObj.has("results")) {
                        results = responseObj.getString("results");
                    }
                    if("Notes".equals(activityType)){
                        results = responseObj.has("status") ? responseObj.getString("status") : "";
                    }
                    if ("success".equalsIgnoreCase(results)) {
                        if ("Notes".equals(activityType)) {
                            ((VelvizaHomePage) context).showToast(("Call Log".equals(associationTypeName) ? "Call log" : associationTypeName) + " " + context.getResources().getString(R.string.deleted));
                        } else {
                            ((VelvizaHomePage) context).showToast(("Call Log".equals(associationTypeName) ? "Call log" : associationTypeName) + " " + (context.getResources().getString(R.string.moved_to_trash)));
                        }
                        ProgressOverlay.removeProgress();
                    }

                    // Whatever the result, the list fragment named by the parent's "fragmentName"
                    // argument is flagged isRefresh and the page goes back. This relies on the
                    // parent having arguments.
                    String taskFragmentName = parentFragment.getArguments().getString("fragmentName", "DefaultFragment");
                    Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(taskFragmentName);
                    if (fragment != null) {
                        Bundle bundle = fragment.getArguments();
                        bundle.putBoolean("isRefresh",true);
                    }

                    ((Activity) context).onBackPressed();
                } else if ("updateActivityWithMarkAsComplete".equals(requestType)) {
                    JSONObject responseObj = new JSONObject(responseString);

                    // The updated activity JSON is written back at indexPosition into whichever of
                    // the three known parent views is showing; ViewActivityObject takes an extra
                    // true flag.
                    if (parentFragment != null && parentFragment instanceof ViewActivityObject) {
                        ViewActivityObject viewActivityObject = (ViewActivityObject) parentFragment;
                        viewActivityObject.updateIndexObject(responseObj.toString(), indexPosition, true);
                    } else if (parentFragment != null && parentFragment instanceof ActivitiesFragment) {
                        ActivitiesFragment activityFragment = (ActivitiesFragment) parentFragment;
                        activityFragment.updateIndexObject(responseObj.toString(), indexPosition);
                    } else if (parentFragment != null && parentFragment instanceof TaskViewFragment) {
                        TaskViewFragment taskViewFragment = (TaskViewFragment) parentFragment;
                        taskViewFragment.updateIndexObject(responseObj.toString(), indexPosition);
                    }
                    ProgressOverlay.removeProgress();

                    // Casts without a check, so this reply needs the context to be a
                    // VelvizaHomePage.
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (parentFragment != null && parentFragment instanceof ActivitiesFragment) {
                        ((ActivitiesFragment) parentFragment).setCompleteStatus(true, true);
                        ((ActivitiesFragment) this.parentFragment).updateActionBarMenu();
                    }
                    // The task view is refreshed by calling onHiddenChanged(false) directly, then
                    // its action-bar menu is rebuilt.
                    if (parentFragment != null && parentFragment instanceof TaskViewFragment) {
                        parentFragment.onHiddenChanged(false);
                        ((TaskViewFragment) this.parentFragment).updateActionBarMenu();
                    }
                    velvizaHomePage.showToast(associationTypeName + " " +
                            context.getResources().getString(R.string.completed) + " " + context.getResources().getString(R.string.successfully) + ".");
                } else if ("isDependencyTasksCompleted".equals(requestType)) {
                    JSONObject responseObj = new JSONObject(responseString);
                    // Defaults to "Y", so only an explicit "N" from the server blocks completion;
                    // any other value goes on to mark the task complete.
                    String hasCompletedDependency = "Y";
                    if (responseObj.has("hasCompletedDependency")) {
                        hasCompletedDependency = responseObj.getString("hasCompletedDependency");
                    }
                    if ("N".equals(hasCompletedDependency)) {
                        ProgressOverlay.removeProgress();
                        AlertDialogUtil.getInstance(context).alertDialogBuilder(context, "Alert", "Dependent tasks are not yet completed.", 1, this, "isDependencyTasksCompleted", 0, null);
                    } else {
                        updateActivityWithMarkAsComplete(activityId);
                    }
                } else if ("emailBulkUpdate".equals(requestType)) {
                    // Local email rows, both list and detail, are removed only when no
                    // activityList came with the bundle.
                    if (activityList == null) {
                        context.getContentResolver().delete(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), "_id=?",
                                new String[]{String.valueOf(activityId)});
                        context.getContentResolver().delete(ListHelper.getContentDetailUri(AppConstants.OBJECT_EMAIL), "_id=?",
                                new String[]{String.valueOf(activityId)});
                    }

                    Toast.makeText(context, context.getResources().getString(R.string.email_deletetrash) + ".", Toast.LENGTH_LONG).show();
                    ProgressOverlay.removeProgress();
                    // As with activity deletes, the originating list is flagged isRefresh before
                    // going back.
                    String taskFragmentName = parentFragment.getArguments().getString("fragmentName", "DefaultFragment");
                    Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(taskFragmentName);
                    if (fragment != null) {
                        Bundle bundle = fragment.getArguments();
                        bundle.putBoolean("isRefresh",true);
                    }

                    ((Activity) context).onBackPressed();
                } else if ("markAsComplete".equals(requestType)) {
                    ((VelvizaHomePage) context).showToast(associationTypeName + " " + context.getResources().getString(R.string.completed) + " " + context.getResources().getString(R.string.successfully) + ".");

                    String taskFragmentName = parentFragment.getArguments().getString("fragmentName", "DefaultFragment");
                    Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(taskFragmentName);
                    if (fragment != null) {
                        Bundle bundle = fragment.getArguments();
                        bundle.putBoolean("isRefresh",true);
                    }

                    ((Activity) context).onBackPressed();
                    ProgressOverlay.removeProgress();
                } else {
                    ProgressOverlay.removeProgress();
                }
            } catch (IllegalStateException e) {
                Log.d("ActivityViewPageAction", "onHttpResponse: "+e.getMessage());
                ProgressOverlay.removeProgress();
            }
        }
    }

    /**
     * Entry point for deleting a recurring item once a scope is picked. It overwrites the context
     * fields, sets associationType equal to activityType so both label rules resolve alike, then
     * restarts the dependency check, which leads through confirmation to deleteActivity carrying
     * the scope.
     */
    public void setDeleteType(String deleteType, long activityId, String isFrom, String activityType, Fragment fragment) {
        this.deleteType = deleteType;
        this.parentFragment = fragment;
        this.activityId = activityId;
        this.isFrom = isFrom;
        this.activityType = activityType;
        this.associationType = activityType;
        checkActivityDependency(activityId);
    }
}
