package com.velviza.apptivobase;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.activities.documents.DocumentHomeList;
import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.event.EventConstants;
import com.velviza.activities.event.Events;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.activities.task.TaskConstants;
import com.velviza.activities.task.Tasks;
import com.velviza.apptivobase.data.ActivityPopupItems;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.ActivityHierarchyList;
import com.velviza.common.ActivityPopupAdapter;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * This is the home screen activity. It opens the list, popup or dialog for each home menu entry
 * and receives the HTTP, dialog, permission, connection, filter and upload callbacks those entries
 * trigger.
 */
public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse, OnHttpResponse, OnDialogClosed, ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.OnConnectionFailedListener, BottomSheetFilter.BottomSheetListener, S3UploadInterface {

    private DefaultConstants defaultConstants;
    private FragmentManager fragmentManager;
    private OnDialogClosed onDialogClosed;
    private long objectId;
    private String objectRefId,selectedObject,actualObject;
    private Bundle dataBundle = null;
    private long homePageActivityObjectId;
    /**
     * This is the container id used on phones, where lists are pushed onto the back stack.
     */
    public int rightPaneId;
    private Context context;
    private AppCommonUtil commonUtil;
    /**
     * This is the tag of the fragment now shown in the tablet right container. It is set only on
     * the tablet path.
     */
    public String currentFragmentTag;
    private String appView,appActivityName;
    /**
     * appFragmentManager, appFragment, appView, appActivityName and appOnDialogClosed carry one
     * pending switch across an async reply or popup click. A new deferred call overwrites them.
     */
    private FragmentManager appFragmentManager;
    private FragmentTransaction appFragment;
    private OnDialogClosed appOnDialogClosed;
    /**
     * This chooses between the tablet right-container layout and the phone back-stack layout in
     * every branch.
     */
    private boolean isTablet = false;


    /**
     * Opens the list, dialog or view that belongs to the chosen home menu entry.
     */
    public void switchActivity(FragmentManager supportFragmentManager, long homeMenuActivityObjectId, String appViewString,
                               OnDialogClosed dialogListener) {
        // These fields keep the caller's manager and listener, so later callbacks can act on the
        // same screen.
        this.fragmentManager = supportFragmentManager;
        onDialogClosed = dialogListener;
        objectId = homeMenuActivityObjectId;
        // Fragments opened by this method are looked up by the view string itself. Only the
        // branches below that reach a fragment with that exact tag let a later call reuse it.
        Fragment currentFragment = supportFragmentManager.findFragmentByTag(appViewString);
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        String activityName = null;
        // Without commonUtil, activityName stays null. Tags built from it then read "nullList",
        // and the custom-view lookup below is skipped.
        if(commonUtil != null)
            activityName = commonUtil.objectIdToAppNameMap.get(String.valueOf(homeMenuActivityObjectId));
        String viewCode = null;
        String viewName = null;
        List<DropDown> views;
        if("task".equals(activityName) || "events".equals(activityName)) {
            if ("task".equals(activityName)) {
                views = TaskConstants.getTaskConstantsInstance().getCustomViewList();
            } else {
                views = EventConstants.getEventConstantsInstance().getCustomViewList();
            }
            if (views != null && views.size() > 0) {
                for (int i = 0; i < views.size(); i++) {
                    // This is a substring match, and the last view whose name contains
                    // appViewString is kept. Its list is opened further down only if that name
                    // also equals appViewString exactly.
                    if (views.get(i).getName().contains(appViewString)) {
                        viewName = views.get(i).getName();
                        viewCode = views.get(i).getId();
                    }
                }
            }
        }

        //Adding fragment to the page
        if (currentFragment == null) {
            // Any key in byAppsList is matched before the fixed names below. A key equal to one of
            // those names would open the app popup instead of its list.
            if (AppCommonUtil.byAppsList.containsKey(appViewString)) {
                appFragmentManager = supportFragmentManager;
                appView = appViewString;
                appOnDialogClosed = dialogListener;
                appActivityName = activityName;
                // The transaction is kept for the handler of the "taskAssociatedObjects" reply.
                // Keys of byAppsList are excluded from the final commit, so ft is still open when
                // that reply arrives.
                appFragment = ft;
                final List<JSONObject> byAppsList = AppCommonUtil.byAppsList.get(appViewString);
                final List<String> appTypeId = new ArrayList<>();
                if(byAppsList != null && byAppsList.size()>0){
                    // The array is sized to the list, so row positions in the popup match list
                    // indexes.
                    final ActivityPopupItems items[] = new ActivityPopupItems[byAppsList.size()];
                    for (int i = 0 ; i < byAppsList.size() ; i++)
                    {
                        JSONObject byAppObject= byAppsList.get(i);
                        String appName = byAppObject.optString("appName");
                        String modifiedAppName = byAppObject.optString("modifiedAppName");
                        String objectId = byAppObject.optString("objectId");
                        appTypeId.add(objectId);
                        int iconId = byAppObject.optInt("iconId");
                        items[i] = new ActivityPopupItems(appName,modifiedAppName,iconId,objectId);
                    }
                    final ActivityPopupAdapter adapter = new ActivityPopupAdapter(context, items);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // -1 leaves no row pre-selected, so the listener fires only on a real pick.
                    builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // i is the clicked row. items was filled in byAppsList order, so row i
                            // is byAppsList entry i.
                            String targetObjectId = items[i].getObjectId();
                            selectedObject = items[i].getName();
                            actualObject = items[i].getModifiedName();
                            ConnectionList connectionList = new ConnectionList();
                            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            if(appTypeId.contains(targetObjectId)) {
                                connectionList.add(new VelvizaNameValuePair("objectId", targetObjectId));
                            }
                            // The reply comes back through this activity as an OnHttpResponse with
                            // the tag "taskAssociatedObjects". This call sends the objectId only
                            // when appTypeId contains the picked item's id.
                            commonUtil.executeHttpCall(context,
                                    "dao/activities?a=getAssociatedObjectFromTask&activityType=Task", connectionList, VelvizaHomePage.this, "GET",
                                    "taskAssociatedObjects", false);
                            dialogInterface.dismiss();
                        }
                    });

                    builder.show();
                }
            }else if ("All Tasks".equals(appViewString)) {
                CalendarViewTaskList calendarViewTaskList = new CalendarViewTaskList();
                Bundle data = new Bundle();
                data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                // objectRefId must hold a numeric id. Long.parseLong throws NumberFormatException
                // on null or non-digit text, and every branch that opens a list parses it this
                // way.
                data.putLong("objectRefId", Long.parseLong(objectRefId));
                data.putString("objectRefName", appViewString);
                data.putString("actionBarTitle", appViewString);
                data.putString("isFrom", "home");
                data.putString("calendarIsFrom", "calendar");
                data.putBoolean("isFromEmployee", false);
                // "All Tasks" and "My Tasks" send the same arguments except for activityScope and
                // isFromEmployee.
                data.putString("activityScope","0");
                data.putString("associationType", "Employee");
                calendarViewTaskList.setArguments(data);
                // On tablets, the open dialog is closed, and the right container is cleared and
                // refilled without a back stack entry. currentFragmentTag records what now fills
                // it. On phones, the last fragment is hidden and the new one is pushed onto the
                // back stack under the same tag.
                if(isTablet) {
                    if(dialogListener!=null)
                        dialogListener.onDialogClosed();
                    removeTabRightContainerViews(ft, supportFragmentManager);
                    // The tag is activityName plus "List", for example "taskList" when
                    // activityName is "task".
                    ft.add(R.id.fl_home_right_container, calendarViewTaskList, activityName + "List");
                    currentFragmentTag = activityName + "List";
                }else{
                    hideLastFragment(ft);
                    ft.add(rightPaneId, calendarViewTaskList, activityName + "List").addToBackStack(activityName + "List");
                }
            } else if("My Tasks".equals(appViewString)) {
                CalendarViewTaskList calendarViewTaskList = new CalendarViewTaskList();
                Bundle data = new Bundle();
                data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                data.putLong("objectRefId", Long.parseLong(objectRefId));
                data.putString("objectRefName", appViewString);
                data.putString("actionBarTitle", appViewString);
                data.putString("isFrom", "home");
                data.putString("activityScope","1");
                data.putString("calendarIsFrom", "calendar");
                data.putString("associationType", "Employee");
                calendarViewTaskList.setArguments(data);
                if(isTablet) {
                    if(dialogListener!=null)
                        dialogListener.onDialogClosed();
                    removeTabRightContainerViews(ft, supportFragmentManager);
                    ft.add(R.id.fl_home_right_container, calendarViewTaskList, activityName + "List");
                    currentFragmentTag = activityName + "List";
                }else{
                    hideLastFragment(ft);
                    ft.add(rightPaneId, calendarViewTaskList, activityName + "List").addToBackStack(activityName + "List");
                }
            } else if("My Events".equals(appViewString)) {
                CalendarViewEventList calendarViewEventList = new CalendarViewEventList();
                Bundle data = new Bundle();
                data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                data.putLong("objectRefId", Long.parseLong(objectRefId));
                data.putString("objectRefName", appViewString);
                data.putString("actionBarTitle", appViewString);
                // A Bundle keeps the last value put for a key, so objectRefName ends as
                // "Calendar", not appViewString.
                data.putString("objectRefName","Calendar");
                data.putString("isFrom", "home");
                data.putString("calendarIsFrom", "myCalendar");
                data.putString("activityScope","1");
                data.putString("associationType", "Employee");
                calendarViewEventList.setArguments(data);
                if(isTablet) {
                    if(dialogListener!=null)
                        dialogListener.onDialogClosed();
                    removeTabRightContainerViews(ft, supportFragmentManager);
                    ft.add(R.id.fl_home_right_container, calendarViewEventList, activityName + "List");
                    currentFragmentTag = activityName + "List";
                }else{
                    hideLastFragment(ft);
                    ft.add(rightPaneId, calendarViewEventList, activityName + "List").addToBackStack(activityName + "List");
                }
            } else if("My Notes".equals(appViewString) || "Shared Notes".equals(appViewString)) {
                NotesList notesList = new NotesList();
                Bundle data = new Bundle();
                data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                data.putLong("objectRefId", Long.parseLong(objectRefId));
                data.putString("actionBarTitle", appViewString);
                data.putString("objectRefName","Notes");
                data.putString("isFrom", "home");
                data.putString("associationType", "Employee");
                notesList.setArguments(data);
                if(isTablet) {
                    if(dialogListener!=null)
                        dialogListener.onDialogClosed();
                    removeTabRightContainerViews(ft, supportFragmentManager);
                    ft.add(R.id.fl_home_right_container, notesList, activityName + "List");
                    currentFragmentTag = activityName + "List";
                }else{
                    hideLastFragment(ft);
                    ft.add(rightPaneId, notesList, activityName + "List").addToBackStack(activityName + "List");
                }
            } else if(appViewString.equals("My Documents") || appViewString.equals("Shared Folders") || appViewString.equals("App Folders")) {
                DocumentHomeList documentHomeList = new DocumentHomeList();
                Bundle data = new Bundle();
                data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                data.putLong("objectRefId", Long.parseLong(objectRefId));
                data.putString("actionBarTitle", appViewString);
                data.putString("actionBarSubTitle","");
                data.putString("objectRefName","Documents");
                // "My Documents" keeps the user's own folder id. The two branches below replace
                // it.
                String folderId = defaultConstants.getUserFolderId();
                boolean isUpload = true;
                if (appViewString.equals("Shared Folders")) {
                    // Shared folders use folder id "-1" and turn uploads off. Other document views
                    // keep uploads on.
                    folderId = "-1";
                    isUpload = false;
                }else if(appViewString.equals("App Folders")) {
                    folderId = defaultConstants.getAppFolderId();
                }
                data.putBoolean("isUpload", isUpload);
                data.putString("folderId", folderId);
                data.putString("isFrom", "home");
                data.putString("associationType", "Employee");
                documentHomeList.setArguments(data);
                if(isTablet) {
                    if(dialogListener!=null)
                        dialogListener.onDialogClosed();
                    removeTabRightContainerViews(ft, supportFragmentManager);
                    ft.add(R.id.fl_home_right_container, documentHomeList, activityName + "List");
                    currentFragmentTag = activityName + "List";
                }else{
                    hideLastFragment(ft);
                    ft.add(rightPaneId, documentHomeList, activityName + "List").addToBackStack(activityName + "List");
                }
            } else if("My Employees Notes".equals(appViewString)) {
                // This entry needs an employee chosen first. The manager, transaction, listener
                // and names are saved in fields so the code that handles getEmployee's result can
                // finish the switch with this same transaction.
                appFragmentManager = supportFragmentManager;
                appView = appViewString;
                appOnDialogClosed = dialogListener;
                appActivityName = "Notes";
                homePageActivityObjectId = AppConstants.ACTIVITY_NOTE;
                appFragment = ft;
                selectedObject = appViewString;
                getEmployee();
            } else if("My Employee's Events".equals(appViewString)) {
                appFragmentManager = supportFragmentManager;
                appView = appViewString;
                appOnDialogClosed = dialogListener;
                appActivityName = "events";
                homePageActivityObjectId = AppConstants.ACTIVITY_EVENT;
                appFragment = ft;
                selectedObject = appViewString;
                getEmployee();
            } else if("By Team".equals(appViewString)) {
                // "By Team" serves both events and tasks. Any object other than events is treated
                // as tasks.
                if(objectId == AppConstants.ACTIVITY_EVENT){
                    appActivityName = "events";
                    homePageActivityObjectId = AppConstants.ACTIVITY_EVENT;
                }else{
                    appActivityName = activityName;
                    homePageActivityObjectId = AppConstants.ACTIVITY_TASK;
                }
                appFragmentManager = supportFragmentManager;
                appView = appViewString;
                appOnDialogClosed = dialogListener;
                appFragment = ft;
                selectedObject = appViewString;
                getTeam();
            } else if("My Employee's Tasks".equals(appViewString)) {
                appFragmentManager = supportFragmentManager;
                appView = appViewString;
                appOnDialogClosed = dialogListener;
                appActivityName = activityName;
                homePageActivityObjectId = AppConstants.ACTIVITY_TASK;
                appFragment = ft;
                selectedObject = appViewString;
                getEmployee();
            }else if("My Employee Follow Ups".equals(appViewString)) {
                appFragmentManager = supportFragmentManager;
                appView = appViewString;
                appOnDialogClosed = dialogListener;
                appActivityName = activityName;
                homePageActivityObjectId = AppConstants.ACTIVITY_FOLLOWUP;
                appFragment = ft;
                selectedObject = appViewString;
                getEmployee();
            }  else if("By Completed Tasks".equals(appViewString)) {
                //bycompleted tasks
                ActivityHierarchyList activityHierarchyList = new ActivityHierarchyList();
                Bundle data = new Bundle();
                data.putString("title", appViewString);
                data.putLong("objectId", objectId);
                data.putLong("objectRefId", Long.parseLong(objectRefId));
                // This reads the appActivityName field, which holds whatever an earlier deferred
                // branch stored, not this call's activityName.
                data.putString("appActivityName", appActivityName);
                activityHierarchyList.setArguments(data);
                if(isTablet) {
                    activityHierarchyList.initData(supportFragmentManager,dialogListener);
                    // On tablets the list is shown through the transaction and the method returns,
                    // so the final commit is never reached for this branch.
                    activityHierarchyList.show(ft, appViewString + "_" +activityName);
                    return;
                }else{
                    hideLastFragment(ft);
                    // On phones the method does not return, so ft, with the hide from
                    // hideLastFragment, is still committed at the end.
                    switchFragment(activityHierarchyList, appViewString + "_" + activityName);
                }
            } else if("By Tag".equals(appViewString) && objectId == AppConstants.ACTIVITY_NOTE) {
                // The tag list is loaded asynchronously, and its reply arrives under
                // "getTagForNotes". No fragment is added in this call.
                commonUtil.getActivitiesTagsList(this,"getTagForNotes");
            } else if("By Status".equals(appViewString) || "By Priority".equals(appViewString) || "By Tags".equals(appViewString)){
                // Status and priority views are built right away and committed below. "By Tags"
                // first needs the tag list from the server, so it is deferred.
                if(!"By Tags".equals(appViewString)) {
                    byTagsOrStatusOrPriorityView(appViewString);
                }else {
                    commonUtil.getActivitiesTagsList(this,"getTagsForOtherActivities");
                }
            } else if("Direct Tasks".equals(appViewString)) {
                CalendarViewTaskList calendarViewTaskList = new CalendarViewTaskList();
                Bundle data = new Bundle();
                data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                data.putLong("objectRefId", Long.parseLong(objectRefId));
                data.putString("objectRefName", appViewString);
                data.putString("actionBarTitle", appViewString);
                data.putString("isFrom", "home");
                data.putString("activityScope","5");
                data.putString("calendarIsFrom", "calendar");
                data.putString("associationType", "Employee");
                calendarViewTaskList.setArguments(data);
                if(isTablet) {
                    if(dialogListener!=null)
                        dialogListener.onDialogClosed();
                    removeTabRightContainerViews(ft, supportFragmentManager);
                    ft.add(R.id.fl_home_right_container, calendarViewTaskList, activityName + "List");
                    currentFragmentTag = activityName + "List";
                }else{
                    hideLastFragment(ft);
                    ft.add(rightPaneId, calendarViewTaskList, activityName + "List").addToBackStack(activityName + "List");
                }
            } else if("By Apps".equals(appViewString)) {
                appFragmentManager = supportFragmentManager;
                appView = appViewString;
                appOnDialogClosed = dialogListener;
                appActivityName = activityName;
                appFragment = ft;
                //by apps
                final List<JSONObject> byAppsList = AppCommonUtil.byAppsList.get("CRM");
                if(byAppsList != null && byAppsList.size()>0){
                    final List<String> appTypeId = new ArrayList<>();
                    final ActivityPopupItems items[] = new ActivityPopupItems[byAppsList.size()];
                    for (int i = 0 ; i < byAppsList.size() ; i++)
                    {
                        JSONObject byAppObject= byAppsList.get(i);
                        String appsName = byAppObject.optString("appName");
                        String modifiedAppName = byAppObject.optString("modifiedAppName");
                        String objectId = byAppObject.optString("objectId");
                        appTypeId.add(objectId);
                        int iconId = byAppObject.optInt("iconId");
                        items[i] = new ActivityPopupItems(appsName,modifiedAppName,iconId,objectId);
                    }
                    final ActivityPopupAdapter adapter = new ActivityPopupAdapter(context, items);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // This local objectId shadows the field. It must parse as a long, or
                            // Long.parseLong throws inside the click handler.
                            String objectId = items[i].getObjectId();
                            selectedObject = items[i].getName();
                            CalendarViewFollowupsList calendarViewFollowupsList = new CalendarViewFollowupsList();
                            dataBundle = new Bundle();
                            dataBundle.putString("title", appView);
                            dataBundle.putLong("objectId", Long.parseLong(objectId));
                            dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
                            dataBundle.putString("objectRefName", selectedObject);
                            dataBundle.putString("actionBarTitle", appViewString);
                            dataBundle.putString("actionBarSubTitle", selectedObject);
                            dataBundle.putString("isFrom", "home");
                            dataBundle.putString("isFromApps","byApps");
                            dataBundle.putString("associationType", "Employee");
                            calendarViewFollowupsList.setArguments(dataBundle);
                            if(isTablet){
                                if(appOnDialogClosed!=null)
                                    appOnDialogClosed.onDialogClosed();
                                // This adds to the transaction begun in this call, which is
                                // committed inside the click handler. "By Apps" is excluded from
                                // the final commit so it is not committed twice. If the popup is
                                // dismissed without a choice, the transaction is never committed.
                                removeTabRightContainerViews(ft,appFragmentManager);
                                ft.add(R.id.fl_home_right_container,calendarViewFollowupsList, appActivityName + "List");
                                currentFragmentTag = appActivityName + "List";
                            }else{
                                hideLastFragment(ft);
                                ft.add(rightPaneId, calendarViewFollowupsList, appActivityName + "List").addToBackStack(appActivityName + "List");
                            }
                            // The commit happens here, after the user's pick, because the final
                            // commit skips "By Apps".
                            ft.commit();
                            dialogInterface.dismiss();
                        }
                    });

                    builder.show();
                }
            } else if("My Follow Ups".equals(appViewString)) {
                CalendarViewFollowupsList calendarViewFollowupsList = new CalendarViewFollowupsList();
                dataBundle = new Bundle();
                dataBundle.putString("title", appViewString);
                dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                dataBundle.putLong("objectRefId",Long.parseLong(objectRefId));
                dataBundle.putString("objectRefName",appViewString);
                dataBundle.putString("actionBarTitle", appViewString);
                dataBundle.putString("isFrom", "home");
                dataBundle.putString("associationType", "Employee");
                calendarViewFollowupsList.setArguments(dataBundle);
                if(isTablet){
                    if(dialogListener!=null)
                        dialogListener.onDialogClosed();
                    removeTabRightContainerViews(ft,supportFragmentManager);
                    ft.add(R.id.fl_home_right_container,calendarViewFollowupsList, activityName + "List");
                    currentFragmentTag = activityName + "List";
                }else{
                    hideLastFragment(ft);
                    ft.add(rightPaneId, calendarViewFollowupsList, activityName + "List").addToBackStack(activityName + "List");
                }
            } else if("Recently Completed Followups".equals(appViewString)) {
                CalendarViewFollowupsList calendarViewFollowupsList = new CalendarViewFollowupsList();
                dataBundle = new Bundle();
                dataBundle.putString("title", appViewString);
                dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                dataBundle.putLong("objectRefId",Long.parseLong(objectRefId));
                dataBundle.putString("objectRefName",appViewString);
                dataBundle.putString("actionBarTitle", appViewString);
                dataBundle.putString("isFrom", "home");
                dataBundle.putString("associationType", "Employee");
                calendarViewFollowupsList.setArguments(dataBundle);
                if(isTablet){
                    if(dialogListener!=null)
                        dialogListener.onDialogClosed();
                    removeTabRightContainerViews(ft,supportFragmentManager);
                    ft.add(R.id.fl_home_right_container,calendarViewFollowupsList, activityName + "List");
                    currentFragmentTag = activityName + "List";
                }else{
                    hideLastFragment(ft);
                    ft.add(rightPaneId, calendarViewFollowupsList, activityName + "List").addToBackStack(activityName + "List");
                }
            } else if("Show All".equals(appViewString)) {
                CallLogsList callLogsList = new CallLogsList();
                dataBundle = new Bundle();
                dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
                dataBundle.putString("actionBarTitle", appViewString);
                dataBundle.putString("objectRefName","Call Logs");
                dataBundle.putString("isFrom", "home");
                dataBundle.putString("associationType", "Employee");
                callLogsList.setArguments(dataBundle);
                if(isTablet){
                    if(dialogListener!=null)
                        dialogListener.onDialogClosed();
                    removeTabRightContainerViews(ft,supportFragmentManager);
                    // This tag also uses the appActivityName field left by an earlier call. With
                    // no earlier call it is null, and the tag becomes "nullList".
                    ft.add(R.id.fl_home_right_container,callLogsList, appActivityName + "List");
                    currentFragmentTag = appActivityName + "List";
                }else{
                    hideLastFragment(ft);
                    ft.add(rightPaneId, callLogsList, appActivityName + "List").addToBackStack(appActivityName + "List");
                }
            } else if("By Type".equals(appViewString)) {
                // bytype
                ActivityHierarchyList activityHierarchyList = new ActivityHierarchyList();
                Bundle data = new Bundle();
                data.putString("title", appViewString);
                data.putString("actionBarTitle", appViewString);
                data.putLong("objectId",objectId);
                data.putLong("objectRefId", Long.parseLong(objectRefId));
                data.putString("isFrom","callLog");
                data.putString("appActivityName", "Call Logs");
                activityHierarchyList.setArguments(data);
                if(isTablet) {
                    activityHierarchyList.initData(supportFragmentManager,dialogListener);
                    // As with "By Completed Tasks", the tablet path hands ft to show and returns
                    // early, skipping the final commit.
                    activityHierarchyList.show(ft, appViewString + "_" +activityName);
                    return;
                }else{
                    hideLastFragment(ft);
                    switchFragment(activityHierarchyList, appViewString + "_" + activityName);
                }
            }else if (viewName != null && viewCode !=null) {
                // viewName can hold a longer name that merely contains appViewString. In that case
                // nothing is added, but the empty transaction is still committed below.
                if(appViewString.equals(viewName)) {
                    Fragment fragment = null;
                    // Only tasks and events have custom views here. For any other activityName,
                    // fragment stays null and nothing is added.
                    if ("task".equals(activityName)) {
                        fragment = new Tasks();
                    } else if ("events".equals(activityName)) {
                        fragment = new Events();
                    }
                    if (fragment != null) {
                        Bundle data = new Bundle();
                        data.putBoolean("isCustomView",true);
                        data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                        data.putLong("objectRefId", Long.parseLong(objectRefId));
                        data.putString("objectRefName", appViewString);
                        data.putString("viewCode", viewCode);
                        data.putString("isFrom", "home");
                        data.putString("url", "dao/v6/activities?a=getAllByCustomView");
                        data.putString("actionBarTitle", appViewString);
                        data.putString("associationType", "Employee");
                        // For example, a view named "Overdue" gives "No Overdue found.".
                        data.putString("noDataMessage","No "+viewName+" found.");
                        fragment.setArguments(data);
                        if(isTablet){
                            if(dialogListener!=null)
                                dialogListener.onDialogClosed();
                            removeTabRightContainerViews(ft,supportFragmentManager);
                            ft.add(R.id.fl_home_right_container,fragment, activityName + "List");
                            currentFragmentTag = activityName + "List";
                        }else{
                            hideLastFragment(ft);
                            ft.add(rightPaneId, fragment, activityName + "List").addToBackStack(activityName + "List");
                        }
                    }
                }
            }
        } else {
            // A fragment already tagged with appViewString is reused. The last fragment is hidden
            // and this one shown again instead of creating a new one.
            hideLastFragment(ft);
            ft.show(currentFragment);
        }

        // Only branches that finish their work within this call are committed here. The excluded
        // names either wait for a server reply or for a choice in a popup, and they commit their
        // saved transaction later. A FragmentTransaction may be committed only once, so any new
        // deferred branch must be added to this list.
        if (!AppCommonUtil.byAppsList.containsKey(appViewString) && !"My Employee's Tasks".equals(appViewString)
                && !"My Employee's Events".equals(appViewString) && !"By Tag".equals(appViewString)
                && !"My Employees Notes".equals(appViewString) && !"By Team".equals(appViewString)
                && !"By Apps".equals(appViewString) && !"My Employee Follow Ups".equals(appViewString)
                &&!"By Tags".equals(appViewString)) {
            ft.commit();
        }

    }
}
