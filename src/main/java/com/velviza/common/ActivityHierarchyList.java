/*
 * Shows a one-level picker of grouping values for an activity object, either as a dialog or as an
 * embedded pane, and opens the matching filtered list when a value is picked. The values can be
 * statuses, priorities, tags, teams, employees, call types, completed-task scopes or apps.
 * onViewCreated copies the arguments bundle into fields and fills lvMenu, either from rows handed
 * over through onHierarchySubList or from getHierarchyListBasedOnUserOption. It then installs the
 * row-click and create-button listeners. A row click turns the picked DropDown into an argument
 * bundle chosen by actionBarTitle and objectId, and adds the new list fragment to the host page's
 * right-hand container in a back-stack transaction. The host activity is cast to VelvizaHomePage
 * throughout, and each click locks the list until onHiddenChanged enables it again.
 */
package com.velviza.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.CallLogsList;
import com.velviza.apptivobase.NotesList;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.adapters.HierarchyAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.OnHierarchySelect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHierarchyList extends DialogFragment implements OnHierarchySelect {
    /**
     * JSON text from the "employeeDetails" argument, or an empty string when that key is absent.
     * The employee views parse it as a JSON array of objects holding employeeId and fullName. "By
     * Team" parses it as a JSON object whose "data" array holds teamId and teamName.
     */
    private String employeeList;
    /**
     * objectId selects the app, and -1 means the argument was absent, which makes onViewCreated
     * stop early. byAppsId comes from the "typeId" key and becomes the objectId of the by-app task
     * list. objectRefId is forwarded to every opened list and to the create action. dependentId
     * only decides which title a sublist builds its rows from.
     */
    private long objectId, byAppsId, objectRefId, dependentId;
    /**
     * Host activity obtained by casting getActivity(); every navigation step goes through its
     * container ids and helper methods.
     */
    private VelvizaHomePage velvizaHomePage;
    /**
     * Create-screen provider for objectId; the create menu item reads its privilege flag and
     * target fragment from it.
     */
    private HomeViewsObject homeViewsObject;
    private Context context;
    /**
     * actionBarTitle is also the key of the switch in the row-click handler and of
     * getHierarchyListBasedOnUserOption. It must therefore equal one of the literal view names,
     * such as "By Status", for rows to appear or a click to navigate. actionBarSubTitle is set to
     * null when it equals appName. When objectSpecific is "task", the by-app mode is used.
     */
    private String actionBarTitle, actionBarSubTitle, appName, objectSpecific, appActivityName;
    private AppCommonUtil commonUtil;
    /**
     * In the by-app mode this must be "task", "customExtendedApp" or a member of
     * AppConstants.implementedApps; any other value falls back to the title-based lists.
     */
    private String selectedObject;
    /**
     * Set by initData, but the click handler replaces it with getFragmentManager() before building
     * each transaction. onHierarchySubList passes the current value on to the child picker.
     */
    private FragmentManager fragmentManager;
    private DefaultConstants defaultConstants;
    /**
     * Receives onDialogClosed when a tablet click replaces the right container, and
     * onDialogCancelled when the dialog is cancelled. Either call is skipped while this is null.
     */
    private OnDialogClosed onDialogClosed;
    /**
     * Read from the arguments only so that onHierarchySubList can copy it into a child picker's
     * bundle.
     */
    private String chartType;
    /**
     * Rows handed over by a parent picker through initHierarchyList. They are held only in this
     * field, not in the arguments bundle. onViewCreated uses them only when isSubList is true and
     * the list is non-null.
     */
    private List<HierarchyItem> subList;
    /**
     * Copied unchanged as "mobile_view" into a child picker's arguments.
     */
    private String mobileView;
    /**
     * Kept as a field so onHiddenChanged can enable it again after a row click has disabled it.
     */
    private ListView lvMenu;

    /**
     * Stores the manager and close callback for this picker. onHierarchySubList calls it on each
     * child picker with this picker's values, so the same callback is notified at every level of
     * the hierarchy.
     */
    public void initData(FragmentManager fragmentManager, OnDialogClosed onDialogClosed) {
        this.fragmentManager = fragmentManager;
        this.onDialogClosed = onDialogClosed;
    }

    /**
     * Captures the hosting activity as context before inflating, because onViewCreated and both
     * listeners read it. It also turns on the options menu, so onOptionsItemSelected receives the
     * home and create items.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.objects_menu_list_page, container, false);
    }

    /**
     * Private hand-over used only by onHierarchySubList on a newly built picker before it is
     * shown, so that the picker's onViewCreated finds the rows.
     */
    private void initHierarchyList(List<HierarchyItem> subList) {
        this.subList = subList;
    }

    /**
     * Reads the arguments, sets the titles, fills the list and installs the listeners.
     * getArguments() must be non-null, because every key lookup dereferences it. Absent string
     * keys default to an empty string, and absent id keys default to -1.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commonUtil = new AppCommonUtil(context);
        velvizaHomePage = (VelvizaHomePage) getActivity();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        final MessageLogger messageLogger = MessageLogger.getLoggerInstance();
        // Read once and captured by both listeners. On each click it picks the tablet container or
        // the phone right pane, and it decides whether the create button is made visible.
        final boolean isTab = context.getResources().getBoolean(R.bool.is_tablet);
        lvMenu = (ListView) view.findViewById(R.id.lv_menu);
        ExpandableListView evMenu = (ExpandableListView) view.findViewById(R.id.ev_menu);
        TextView tvNoView = (TextView) view.findViewById(R.id.tv_no_view_found);

        actionBarTitle = (getArguments().containsKey("title")) ? getArguments().getString("title") : "";
        selectedObject = (getArguments().containsKey("selectedObject")) ? getArguments().getString("selectedObject") : "";
        // The containsKey guards supply defaults for a partial bundle. For example, the bundle
        // built by onHierarchySubList has no "typeId", "objectRefId", "objectSpecific" or
        // "employeeDetails". A child picker therefore gets -1 for byAppsId and objectRefId and
        // empty strings for the others.
        objectId = (getArguments().containsKey("objectId")) ? getArguments().getLong("objectId") : -1;
        objectRefId = (getArguments().containsKey("objectRefId")) ? getArguments().getLong("objectRefId") : -1;
        byAppsId = (getArguments().containsKey("typeId")) ? getArguments().getLong("typeId") : -1;
        mobileView = (getArguments().containsKey("mobile_view")) ? getArguments().getString("mobile_view") : "";
        dependentId = (getArguments().containsKey("dependentId")) ? getArguments().getLong("dependentId") : -1;
        objectSpecific = (getArguments().containsKey("objectSpecific")) ? getArguments().getString("objectSpecific") : "";
        employeeList = (getArguments().containsKey("employeeDetails")) ? getArguments().getString("employeeDetails") : "";
        appActivityName = (getArguments().containsKey("appActivityName")) ? getArguments().getString("appActivityName") : "";
        chartType = (getArguments().containsKey("chartType")) ? getArguments().getString("chartType") : "";
        // With no object id there is nothing to look up an app name or create provider for.
        // Titles, list, click listener and create button are all left unset.
        if (objectId == -1) {
            return;
        }
        // The app name is looked up by the decimal string of objectId; for example, objectId 5 is
        // looked up under the key "5". It starts out as the subtitle.
        appName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
        actionBarSubTitle = appName;
        // The dialog title applies only when shown as a dialog; an embedded picker sets its titles
        // through onHiddenChanged instead. The task by-app mode shows the title followed by "
        // Lists", and every other mode shows "Select".
        if (getShowsDialog()) {
            if ("task".equals(objectSpecific))
                getDialog().setTitle(actionBarTitle + " Lists");
            else
                getDialog().setTitle("Select");
        }
        // Fetched before the list is filled; onOptionsItemSelected uses it for the create item.
        homeViewsObject = new AppUtil(context).getHomeViewsInstance(objectId);
        // A picker built by onHierarchySubList has isSubList true and its rows already in subList.
        // It shows those rows and takes its subtitle from "subTitle". It passes this fragment to
        // the adapter as the OnHierarchySelect callback, the interface whose onHierarchySubList
        // opens the next level.
        boolean isSubList = getArguments().getBoolean("isSubList", false);
        if (isSubList && subList != null) {
            actionBarSubTitle = (getArguments().containsKey("subTitle")) ? getArguments().getString("subTitle") : null;
            lvMenu.setVisibility(View.VISIBLE);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, subList);
            lvMenu.setAdapter(hierarchyAdapter);
        } else {
            try {
                String actionBarMainTitle = actionBarTitle;
                // A sublist without handed-over rows but with a positive dependentId builds its
                // rows from the "subTitle" argument instead of the title, and also shows that
                // value as the subtitle. Example: title "Open", subTitle "By Status" and
                // dependentId 3 run the "By Status" branch.
                if (isSubList && dependentId > 0) {
                    actionBarMainTitle = (getArguments().containsKey("subTitle")) ? getArguments().getString("subTitle") : null;
                    actionBarSubTitle = actionBarMainTitle;
                }
                getHierarchyListBasedOnUserOption(actionBarMainTitle, lvMenu, evMenu, tvNoView);
            } catch (JSONException e) {
                messageLogger.log("HierarchyList", "OnViewCreated : HierarchyList ", e.getMessage());
            }
        }
        // A subtitle equal to the app name becomes null, so onHiddenChanged does not repeat the
        // app name. Example: appName "Tasks" with no sublist gives subtitle "Tasks", which then
        // becomes null.
        if (appName.equals(actionBarSubTitle)) {
            actionBarSubTitle = null;
        }
        // Called directly so the list starts enabled and an embedded picker pushes its titles to
        // the action bar, as though it had just been shown.
        onHiddenChanged(false);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Handles one pick. It closes the dialog if there is one, locks the list, and then
            // runs the by-app block and the switch on actionBarTitle. The two are independent, so
            // a by-app picker runs its block first and then any switch case its title matches.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (getShowsDialog()) {
                    dismiss();
                }
                // Disabled so further taps cannot start more transactions. onHiddenChanged enables
                // it again when this fragment is shown.
                adapterView.setEnabled(false);
                FragmentTransaction ft = null;
                Fragment createSummaryFragment = null;
                String objectName = null;
                // objectName prefixes every tag and back-stack name used below. For example, app
                // name "Tasks" and title "By Status" give "TasksBy Status".
                if (commonUtil != null) {
                    objectName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
                }
                // The row view's tag carries the picked DropDown. When the tag is of another type,
                // nothing opens.
                Object selectedValue = view.getTag();
                if (selectedValue instanceof DropDown) {
                    // By-app mode. The picked DropDown's id is parsed with Long.parseLong into
                    // objectRefId, so a non-numeric id throws NumberFormatException. The list
                    // opens with objectId set to byAppsId from the "typeId" argument, and its
                    // subtitle is the picked name.
                    if ("task".equals(objectSpecific) && (AppConstants.implementedApps.contains(selectedObject) || "task".equals(selectedObject) || "customExtendedApp".equals(selectedObject))) {
                        fragmentManager = ActivityHierarchyList.this.getFragmentManager();
                        if (fragmentManager != null) {
                            createSummaryFragment = fragmentManager.findFragmentByTag(actionBarTitle);
                            ft = fragmentManager.beginTransaction();
                            // The newest back-stack entry's name is used as a fragment tag to find
                            // the fragment to hide. This works because every add in this handler
                            // uses the same string as both the fragment tag and the back-stack
                            // name. With an empty back stack, the position is -1 and nothing is
                            // hidden.
                            int backStackPos = fragmentManager.getBackStackEntryCount() - 1;
                            if (backStackPos >= 0) {
                                String lastStackName = fragmentManager.getBackStackEntryAt(backStackPos).getName();
                                ft.hide(fragmentManager.findFragmentByTag(lastStackName));
                            }
                        }
                        // A new list is built only when no existing fragment was found. ft is null
                        // only when no manager was available, and then nothing is added or
                        // committed.
                        if (createSummaryFragment == null) {
                            CalendarViewTaskList taskListByApp = new CalendarViewTaskList();
                            Bundle argsByApp = new Bundle();
                            argsByApp.putLong("objectId", byAppsId);
                            DropDown byAppsDropDown = (DropDown) selectedValue;
                            argsByApp.putLong("objectRefId", Long.parseLong(byAppsDropDown.getId()));
                            argsByApp.putString("objectRefName", actionBarTitle);
                            argsByApp.putString("actionBarTitle", actionBarTitle);
                            argsByApp.putString("actionBarSubTitle", byAppsDropDown.getName());
                            argsByApp.putString("isFrom", "home");
                            argsByApp.putString("specificListIdentifier", "By Apps");
                            argsByApp.putString("calendarIsFrom", "calendar");
                            taskListByApp.setArguments(argsByApp);
                            if (ft != null) {
                                // On tablets the close callback fires, the host clears its
                                // right-hand container views and the new list is added to
                                // fl_home_right_container. currentFragmentTag is then updated to
                                // the new tag. On phones the host hides its last fragment and the
                                // list goes into rightPaneId without touching currentFragmentTag.
                                if (isTab) {
                                    if (onDialogClosed != null) {
                                        onDialogClosed.onDialogClosed();
                                    }
                                    velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                    ft.add(R.id.fl_home_right_container, taskListByApp, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                    velvizaHomePage.currentFragmentTag = objectName + actionBarTitle;
                                } else {
                                    velvizaHomePage.hideLastFragment(ft);
                                    ft.add(velvizaHomePage.rightPaneId, taskListByApp, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                }
                            }
                        } else {
                            // An existing fragment is shown again instead. createSummaryFragment
                            // can only be non-null after a manager was found, so ft is already set
                            // here.
                            velvizaHomePage.hideLastFragment(ft);
                            ft.show(createSummaryFragment);
                        }
                        // One commit covers the hide of the previous top fragment and the add or
                        // show made above, so they take effect together.
                        if (ft != null) {
                            ft.commit();
                        }
                    }
                    // Each case repeats the same sequence: manager lookup, hide, build or show,
                    // then commit. Only the target fragment and its arguments differ, and each
                    // case acts only for the object ids it tests. A title with no case does
                    // nothing beyond the by-app block.
                    switch (actionBarTitle) {
                        case "By Status":
                            // Status filter for tasks and events. The DropDown's typeCode is sent
                            // as "statusCode", objectId is AppConstants.OBJECT_EMPLOYEE and
                            // associationType is "Employee", as in the other filtered lists.
                            if (AppConstants.ACTIVITY_TASK == objectId || AppConstants.ACTIVITY_EVENT == objectId) {
                                fragmentManager = ActivityHierarchyList.this.getFragmentManager();
                                if (fragmentManager != null) {
                                    createSummaryFragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                    ft = fragmentManager.beginTransaction();
                                    int backStackPos = fragmentManager.getBackStackEntryCount() - 1;
                                    if (backStackPos >= 0) {
                                        String lastStackName = fragmentManager.getBackStackEntryAt(backStackPos).getName();
                                        ft.hide(fragmentManager.findFragmentByTag(lastStackName));
                                    }
                                }
                                if (createSummaryFragment == null) {
                                    Fragment appFragment = null;
                                    Bundle createListArgs = new Bundle();
                                    createListArgs.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                    createListArgs.putLong("objectRefId", objectRefId);
                                    createListArgs.putString("objectRefName", actionBarTitle);
                                    createListArgs.putString("actionBarTitle", actionBarTitle);
                                    DropDown dropDown = (DropDown) selectedValue;
                                    createListArgs.putString("actionBarSubTitle", dropDown.getName());
                                    createListArgs.putString("isFrom", "home");
                                    createListArgs.putBoolean("isFromEmployee", false);
                                    createListArgs.putString("activityScope", "");
                                    createListArgs.putString("calendarIsFrom", "calendar");
                                    createListArgs.putString("associationType", "Employee");
                                    createListArgs.putString("statusCode", dropDown.getTypeCode());
                                    // The case guard admits only task and event ids, so
                                    // appFragment is always assigned before it is added.
                                    if (objectId == AppConstants.ACTIVITY_TASK) {
                                        appFragment = new CalendarViewTaskList();
                                        appFragment.setArguments(createListArgs);
                                    } else if (objectId == AppConstants.ACTIVITY_EVENT) {
                                        appFragment = new CalendarViewEventList();
                                        appFragment.setArguments(createListArgs);
                                    }
                                    if (ft != null) {
                                        if (isTab) {
                                            if (onDialogClosed != null) {
                                                onDialogClosed.onDialogClosed();
                                            }
                                            velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                            ft.add(R.id.fl_home_right_container, appFragment, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                            velvizaHomePage.currentFragmentTag = objectName + actionBarTitle;
                                        } else {
                                            velvizaHomePage.hideLastFragment(ft);
                                            ft.add(velvizaHomePage.rightPaneId, appFragment, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                        }
                                    }
                                } else {
                                    velvizaHomePage.hideLastFragment(ft);
                                    ft.show(createSummaryFragment);
                                }
                                if (ft != null) {
                                    ft.commit();
                                }
                            }
                            break;
                        case "My Employee's Tasks":
                        case "My Employees Notes":
                        case "My Employee's Events":
                        case "My Employee Follow Ups":
                            // All four employee titles share this case. The object id chooses a
                            // task, event, note or follow-up list, and the picked name decides the
                            // scope strings. isFromEmployee is true, and the DropDown id is sent
                            // as selectedEmployeeId.
                            if (objectId == AppConstants.ACTIVITY_TASK || objectId == AppConstants.ACTIVITY_EVENT || objectId == AppConstants.ACTIVITY_NOTE || objectId == AppConstants.ACTIVITY_FOLLOWUP) {
                                fragmentManager = ActivityHierarchyList.this.getFragmentManager();
                                if (fragmentManager != null) {
                                    createSummaryFragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                    ft = fragmentManager.beginTransaction();
                                    int backStackPos = fragmentManager.getBackStackEntryCount() - 1;
                                    if (backStackPos >= 0) {
                                        String lastStackName = fragmentManager.getBackStackEntryAt(backStackPos).getName();
                                        ft.hide(fragmentManager.findFragmentByTag(lastStackName));
                                    }
                                }
                                if (createSummaryFragment == null) {
                                    Bundle createListArgs = new Bundle();
                                    createListArgs.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                    createListArgs.putLong("objectRefId", objectRefId);
                                    createListArgs.putString("objectRefName", actionBarTitle);
                                    createListArgs.putString("actionBarTitle", actionBarTitle);
                                    DropDown dropDown = (DropDown) selectedValue;
                                    createListArgs.putString("actionBarSubTitle", dropDown.getName());
                                    createListArgs.putString("isFrom", "home");
                                    createListArgs.putBoolean("isFromEmployee", true);
                                    createListArgs.putString("selectedEmployeeId", dropDown.getId());
                                    createListArgs.putString("associationType", "Employee");
                                    Fragment appFragment = null;
                                    if (objectId == AppConstants.ACTIVITY_TASK) {
                                        appFragment = new CalendarViewTaskList();
                                        String selectedEmployee = dropDown.getName();
                                        // Task scopes: "All" sends the row id as activityScope,
                                        // which is "0" for the built-in All row, with
                                        // calendarIsFrom "allCalendar". The signed-in user's name
                                        // sends "1" with "myCalendar", and any other name sends
                                        // "4" with "myEmployeesCalendar". Names are compared, not
                                        // ids.
                                        if ("All".equals(selectedEmployee)) {
                                            createListArgs.putString("activityScope", dropDown.getId());
                                            createListArgs.putString("calendarIsFrom", "allCalendar");
                                        } else if (defaultConstants.getUserData().getEmployeeName().equals(selectedEmployee)) {
                                            createListArgs.putString("activityScope", "1");
                                            createListArgs.putString("calendarIsFrom", "myCalendar");
                                        } else {
                                            createListArgs.putString("activityScope", "4");
                                            createListArgs.putString("calendarIsFrom", "myEmployeesCalendar");
                                        }
                                        appFragment.setArguments(createListArgs);
                                    } else if (objectId == AppConstants.ACTIVITY_EVENT) {
                                        // Event scopes are fixed: "4" for "All", and "0" for both
                                        // the user and other employees. Only calendarIsFrom tells
                                        // the last two apart.
                                        appFragment = new CalendarViewEventList();
                                        String selectedEmployee = dropDown.getName();
                                        if ("All".equals(selectedEmployee)) {
                                            createListArgs.putString("calendarIsFrom", "allCalendar");
                                            createListArgs.putString("activityScope", "4");
                                        } else if (defaultConstants.getUserData().getEmployeeName().equals(selectedEmployee)) {
                                            createListArgs.putString("calendarIsFrom", "myCalendar");
                                            createListArgs.putString("activityScope", "0");
                                        } else {
                                            createListArgs.putString("calendarIsFrom", "myEmployeesCalendar");
                                            createListArgs.putString("activityScope", "0");
                                        }
                                        createListArgs.putBoolean("isFromEmployee", true);
                                        createListArgs.putString("selectedEmployeeId", dropDown.getId());
                                        appFragment.setArguments(createListArgs);
                                    } else if (objectId == AppConstants.ACTIVITY_NOTE) {
                                        // Notes also send the DropDown id as "employeeId" and set
                                        // objectRefName to "Notes". Their scope values follow the
                                        // event pattern.
                                        appFragment = new NotesList();
                                        createListArgs.putString("employeeId", dropDown.getId());
                                        String selectedEmployee = dropDown.getName();
                                        createListArgs.putString("objectRefName", "Notes");
                                        if ("All".equals(selectedEmployee)) {
                                            createListArgs.putString("calendarIsFrom", "allCalendar");
                                            createListArgs.putString("activityScope", "4");
                                        } else if (defaultConstants.getUserData().getEmployeeName().equals(selectedEmployee)) {
                                            createListArgs.putString("calendarIsFrom", "myCalendar");
                                            createListArgs.putString("activityScope", "0");
                                        } else {
                                            createListArgs.putString("calendarIsFrom", "myEmployeesCalendar");
                                            createListArgs.putString("activityScope", "0");
                                        }
                                        appFragment.setArguments(createListArgs);
                                    } else if (objectId == AppConstants.ACTIVITY_FOLLOWUP) {
                                        // Follow-ups add isFromApps "myEmployeeFollowups" and
                                        // always send employeeId. Their scopes follow the task
                                        // pattern. For a single employee, objectRefName becomes
                                        // that employee's name; for "All" it keeps the title set
                                        // earlier.
                                        appFragment = new CalendarViewFollowupsList();
                                        createListArgs.putString("isFromApps", "myEmployeeFollowups");
                                        String selectedEmployee = dropDown.getName();
                                        if ("All".equals(selectedEmployee)) {
                                            createListArgs.putString("employeeId", dropDown.getId());
                                            createListArgs.putString("activityScope", dropDown.getId());
                                            createListArgs.putString("calendarIsFrom", "allCalendar");
                                        } else if (defaultConstants.getUserData().getEmployeeName().equals(selectedEmployee)) {
                                            createListArgs.putString("employeeId", dropDown.getId());
                                            createListArgs.putString("activityScope", "1");
                                            createListArgs.putString("calendarIsFrom", "myCalendar");
                                            createListArgs.putString("objectRefName", selectedEmployee);
                                        } else {
                                            createListArgs.putString("employeeId", dropDown.getId());
                                            createListArgs.putString("activityScope", "4");
                                            createListArgs.putString("calendarIsFrom", "myEmployeesCalendar");
                                            createListArgs.putString("objectRefName", selectedEmployee);
                                        }
                                        appFragment.setArguments(createListArgs);
                                    }
                                    if (ft != null) {
                                        if (isTab) {
                                            if (onDialogClosed != null) {
                                                onDialogClosed.onDialogClosed();
                                            }
                                            velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                            ft.add(R.id.fl_home_right_container, appFragment, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                            velvizaHomePage.currentFragmentTag = objectName + actionBarTitle;
                                        } else {
                                            velvizaHomePage.hideLastFragment(ft);
                                            ft.add(velvizaHomePage.rightPaneId, appFragment, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                        }
                                    }
                                } else {
                                    velvizaHomePage.hideLastFragment(ft);
                                    ft.show(createSummaryFragment);
                                }
                                if (ft != null) {
                                    ft.commit();
                                }
                            }
                            break;
                        // Priority filter for tasks only; the DropDown's typeCode is sent as
                        // "priorityCode".
                        case "By Priority":
                            if (objectId == AppConstants.ACTIVITY_TASK) {
                                fragmentManager = ActivityHierarchyList.this.getFragmentManager();
                                if (fragmentManager != null) {
                                    createSummaryFragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                    ft = fragmentManager.beginTransaction();
                                    int backStackPos = fragmentManager.getBackStackEntryCount() - 1;
                                    if (backStackPos >= 0) {
                                        String lastStackName = fragmentManager.getBackStackEntryAt(backStackPos).getName();
                                        ft.hide(fragmentManager.findFragmentByTag(lastStackName));
                                    }
                                }
                                if (createSummaryFragment == null) {
                                    CalendarViewTaskList taskList = new CalendarViewTaskList();
                                    Bundle taskListArgs = new Bundle();
                                    taskListArgs.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                    taskListArgs.putLong("objectRefId", objectRefId);
                                    taskListArgs.putString("objectRefName", actionBarTitle);
                                    taskListArgs.putString("actionBarTitle", actionBarTitle);
                                    DropDown selectedDropDown = (DropDown) selectedValue;
                                    taskListArgs.putString("actionBarSubTitle", selectedDropDown.getName());
                                    taskListArgs.putString("isFrom", "home");
                                    taskListArgs.putBoolean("isFromEmployee", false);
                                    taskListArgs.putString("activityScope", "");
                                    taskListArgs.putString("calendarIsFrom", "calendar");
                                    taskListArgs.putString("priorityCode", selectedDropDown.getTypeCode());
                                    taskListArgs.putString("associationType", "Employee");
                                    taskList.setArguments(taskListArgs);
                                    if (ft != null) {
                                        if (isTab) {
                                            if (onDialogClosed != null) {
                                                onDialogClosed.onDialogClosed();
                                            }
                                            velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                            ft.add(R.id.fl_home_right_container, taskList, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                            velvizaHomePage.currentFragmentTag = objectName + actionBarTitle;
                                        } else {
                                            velvizaHomePage.hideLastFragment(ft);
                                            ft.add(velvizaHomePage.rightPaneId, taskList, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                        }
                                    }
                                } else {
                                    velvizaHomePage.hideLastFragment(ft);
                                    ft.show(createSummaryFragment);
                                }
                                if (ft != null) {
                                    ft.commit();
                                }
                            }
                            break;
                        case "By Tags":
                        case "By Tag":
                            // Both spellings of the tag view share one case. The tag DropDown's id
                            // is sent as "selectedTags", and each object id adds its own extras to
                            // the shared bundle.
                            if (AppConstants.ACTIVITY_TASK == objectId || AppConstants.ACTIVITY_NOTE == objectId || AppConstants.ACTIVITY_CALLLOG == objectId || AppConstants.ACTIVITY_EVENT == objectId) {
                                fragmentManager = ActivityHierarchyList.this.getFragmentManager();
                                if (fragmentManager != null) {
                                    createSummaryFragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                    ft = fragmentManager.beginTransaction();
                                    int backStackPos = fragmentManager.getBackStackEntryCount() - 1;
                                    if (backStackPos >= 0) {
                                        String lastStackName = fragmentManager.getBackStackEntryAt(backStackPos).getName();
                                        ft.hide(fragmentManager.findFragmentByTag(lastStackName));
                                    }
                                }
                                if (createSummaryFragment == null) {
                                    Fragment subFragment = null;
                                    Bundle subBundle = new Bundle();
                                    subBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                    subBundle.putLong("objectRefId", objectRefId);
                                    subBundle.putString("objectRefName", actionBarTitle);
                                    subBundle.putString("actionBarTitle", actionBarTitle);
                                    DropDown selectedDropDown = (DropDown) selectedValue;
                                    subBundle.putString("actionBarSubTitle", selectedDropDown.getName());
                                    subBundle.putString("isFrom", "home");
                                    subBundle.putString("selectedTags", selectedDropDown.getId());
                                    subBundle.putString("associationType", "Employee");
                                    if (objectId == AppConstants.ACTIVITY_TASK) {
                                        subFragment = new CalendarViewTaskList();
                                        subBundle.putBoolean("isFromEmployee", false);
                                        subBundle.putString("activityScope", "");
                                        subBundle.putString("calendarIsFrom", "calendar");
                                        subFragment.setArguments(subBundle);
                                    } else if (objectId == AppConstants.ACTIVITY_NOTE) {
                                        subFragment = new NotesList();
                                        subBundle.putString("objectRefName", "Notes");
                                        subFragment.setArguments(subBundle);
                                    } else if (objectId == AppConstants.ACTIVITY_CALLLOG) {
                                        subFragment = new CallLogsList();
                                        subBundle.putString("identifier", "listIdentifier");
                                        subFragment.setArguments(subBundle);
                                    } else if (objectId == AppConstants.ACTIVITY_EVENT) {
                                        subFragment = new CalendarViewEventList();
                                        subBundle.putBoolean("isFromEmployee", false);
                                        subBundle.putString("activityScope", "");
                                        subBundle.putString("calendarIsFrom", "calendar");
                                        subFragment.setArguments(subBundle);
                                    }
                                    if (ft != null) {
                                        if (isTab) {
                                            if (onDialogClosed != null) {
                                                onDialogClosed.onDialogClosed();
                                            }
                                            velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                            ft.add(R.id.fl_home_right_container, subFragment, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                            velvizaHomePage.currentFragmentTag = objectName + actionBarTitle;
                                        } else {
                                            velvizaHomePage.hideLastFragment(ft);
                                            ft.add(velvizaHomePage.rightPaneId, subFragment, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                        }
                                    }
                                } else {
                                    velvizaHomePage.hideLastFragment(ft);
                                    ft.show(createSummaryFragment);
                                }
                                if (ft != null) {
                                    ft.commit();
                                }
                            }
                            break;
                        // Completed-task scopes: the row id goes straight into activityScope. "My
                        // Completed Tasks" sends "2" and "All Completed Tasks" sends "3", the ids
                        // given to those rows in getHierarchyListBasedOnUserOption.
                        case "By Completed Tasks":
                            if (AppConstants.ACTIVITY_TASK == objectId) {
                                fragmentManager = ActivityHierarchyList.this.getFragmentManager();
                                if (fragmentManager != null) {
                                    createSummaryFragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                    ft = fragmentManager.beginTransaction();
                                    int backStackPos = fragmentManager.getBackStackEntryCount() - 1;
                                    if (backStackPos >= 0) {
                                        String lastStackName = fragmentManager.getBackStackEntryAt(backStackPos).getName();
                                        ft.hide(fragmentManager.findFragmentByTag(lastStackName));
                                    }
                                }
                                if (createSummaryFragment == null) {
                                    CalendarViewTaskList taskListByCompletedTask = new CalendarViewTaskList();
                                    Bundle argsByCompletedTask = new Bundle();
                                    argsByCompletedTask.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                    argsByCompletedTask.putLong("objectRefId", objectRefId);
                                    argsByCompletedTask.putString("objectRefName", actionBarTitle);
                                    argsByCompletedTask.putString("actionBarTitle", actionBarTitle);
                                    DropDown completedDropDown = (DropDown) selectedValue;
                                    argsByCompletedTask.putString("actionBarSubTitle", completedDropDown.getName());
                                    argsByCompletedTask.putString("isFrom", "home");
                                    argsByCompletedTask.putBoolean("isFromEmployee", false);
                                    argsByCompletedTask.putString("activityScope", completedDropDown.getId());
                                    argsByCompletedTask.putString("calendarIsFrom", "calendar");
                                    argsByCompletedTask.putString("associationType", "Employee");
                                    taskListByCompletedTask.setArguments(argsByCompletedTask);
                                    if (ft != null) {
                                        if (isTab) {
                                            if (onDialogClosed != null) {
                                                onDialogClosed.onDialogClosed();
                                            }
                                            velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                            ft.add(R.id.fl_home_right_container, taskListByCompletedTask, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                            velvizaHomePage.currentFragmentTag = objectName + actionBarTitle;
                                        } else {
                                            velvizaHomePage.hideLastFragment(ft);
                                            ft.add(velvizaHomePage.rightPaneId, taskListByCompletedTask, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                        }
                                    }
                                } else {
                                    velvizaHomePage.hideLastFragment(ft);
                                    ft.show(createSummaryFragment);
                                }
                                if (ft != null) {
                                    ft.commit();
                                }
                                // This break sits inside the task check, so every other object id
                                // continues into the "By Type" case.
                                break;
                            }
                            // Other objects continue with the call log handling below
                        case "By Type":
                            // Call-log type filter. "Incoming" maps to callTypeCode "0", and any
                            // other name, such as the built-in "Outgoing" row, maps to "1". The
                            // type name also becomes objectRefName, and identifier is "callLog".
                            if (AppConstants.ACTIVITY_CALLLOG == objectId) {
                                fragmentManager = ActivityHierarchyList.this.getFragmentManager();
                                if (fragmentManager != null) {
                                    createSummaryFragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                    ft = fragmentManager.beginTransaction();
                                    int backStackPos = fragmentManager.getBackStackEntryCount() - 1;
                                    if (backStackPos >= 0) {
                                        String lastStackName = fragmentManager.getBackStackEntryAt(backStackPos).getName();
                                        ft.hide(fragmentManager.findFragmentByTag(lastStackName));
                                    }
                                }
                                if (createSummaryFragment == null) {
                                    CallLogsList callLogByType = new CallLogsList();
                                    Bundle callLogArgs = new Bundle();
                                    callLogArgs.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                    callLogArgs.putLong("objectRefId", objectRefId);
                                    callLogArgs.putString("actionBarTitle", actionBarTitle);
                                    DropDown dropDown = (DropDown) selectedValue;
                                    callLogArgs.putString("actionBarSubTitle", dropDown.getName());
                                    callLogArgs.putString("isFrom", "home");
                                    callLogArgs.putString("associationType", "Employee");
                                    callLogArgs.putString("identifier", "callLog");
                                    String selectedType = dropDown.getName();
                                    callLogArgs.putString("objectRefName", selectedType);
                                    if ("Incoming".equals(selectedType)) {
                                        callLogArgs.putString("callTypeCode", "0");
                                    } else {
                                        callLogArgs.putString("callTypeCode", "1");
                                    }
                                    callLogByType.setArguments(callLogArgs);
                                    if (ft != null) {
                                        if (isTab) {
                                            if (onDialogClosed != null) {
                                                onDialogClosed.onDialogClosed();
                                            }
                                            velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                            ft.add(R.id.fl_home_right_container, callLogByType, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                            velvizaHomePage.currentFragmentTag = objectName + actionBarTitle;
                                        } else {
                                            velvizaHomePage.hideLastFragment(ft);
                                            ft.add(velvizaHomePage.rightPaneId, callLogByType, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                        }
                                    }
                                } else {
                                    velvizaHomePage.hideLastFragment(ft);
                                    if (ft != null) {
                                        ft.show(createSummaryFragment);
                                    }
                                }
                            }
                            if (ft != null) {
                                ft.commit();
                            }
                            break;
                        // Team filter with two separate checks; only one can match, because
                        // objectId holds a single value. Events send calendarIsFrom "myCalendar"
                        // and tasks send "calendar". Both send the team DropDown's id as "teamId".
                        case "By Team":
                            if (objectId == AppConstants.ACTIVITY_EVENT) {
                                fragmentManager = ActivityHierarchyList.this.getFragmentManager();
                                if (fragmentManager != null) {
                                    createSummaryFragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                    ft = fragmentManager.beginTransaction();
                                    int backStackPos = fragmentManager.getBackStackEntryCount() - 1;
                                    if (backStackPos >= 0) {
                                        String lastStackName = fragmentManager.getBackStackEntryAt(backStackPos).getName();
                                        ft.hide(fragmentManager.findFragmentByTag(lastStackName));
                                    }
                                }
                                if (createSummaryFragment == null) {
                                    Fragment appFragment = null;
                                    Bundle createListArgs = new Bundle();
                                    if (objectId == AppConstants.ACTIVITY_EVENT) {
                                        appFragment = new CalendarViewEventList();
                                        createListArgs.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                        createListArgs.putLong("objectRefId", objectRefId);
                                        createListArgs.putString("objectRefName", actionBarTitle);
                                        createListArgs.putString("actionBarTitle", actionBarTitle);
                                        DropDown dropDown = (DropDown) selectedValue;
                                        createListArgs.putString("actionBarSubTitle", dropDown.getName());
                                        createListArgs.putString("isFrom", "home");
                                        createListArgs.putString("calendarIsFrom", "myCalendar");
                                        createListArgs.putBoolean("isFromEmployee", false);
                                        createListArgs.putString("teamId", dropDown.getId());
                                        createListArgs.putString("associationType", "Employee");
                                        appFragment.setArguments(createListArgs);
                                    }
                                    if (ft != null) {
                                        if (isTab) {
                                            if (onDialogClosed != null) {
                                                onDialogClosed.onDialogClosed();
                                            }
                                            velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                            ft.add(R.id.fl_home_right_container, appFragment, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                            velvizaHomePage.currentFragmentTag = objectName + actionBarTitle;
                                        } else {
                                            velvizaHomePage.hideLastFragment(ft);
                                            ft.add(velvizaHomePage.rightPaneId, appFragment, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                        }
                                    }
                                } else {
                                    velvizaHomePage.hideLastFragment(ft);
                                    ft.show(createSummaryFragment);
                                }
                                if (ft != null) {
                                    ft.commit();
                                }
                            }
                            if (objectId == AppConstants.ACTIVITY_TASK) {
                                fragmentManager = ActivityHierarchyList.this.getFragmentManager();
                                if (fragmentManager != null) {
                                    createSummaryFragment = fragmentManager.findFragmentByTag(actionBarTitle);
                                    ft = fragmentManager.beginTransaction();
                                    int backStackPos = fragmentManager.getBackStackEntryCount() - 1;
                                    if (backStackPos >= 0) {
                                        String lastStackName = fragmentManager.getBackStackEntryAt(backStackPos).getName();
                                        ft.hide(fragmentManager.findFragmentByTag(lastStackName));
                                    }
                                }
                                if (createSummaryFragment == null) {
                                    Fragment appFragment = null;
                                    if (objectId == AppConstants.ACTIVITY_TASK) {
                                        appFragment = new CalendarViewTaskList();
                                        Bundle createListArgs = new Bundle();
                                        createListArgs.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                                        createListArgs.putLong("objectRefId", objectRefId);
                                        createListArgs.putString("objectRefName", actionBarTitle);
                                        createListArgs.putString("actionBarTitle", actionBarTitle);
                                        DropDown dropDown = (DropDown) selectedValue;
                                        createListArgs.putString("actionBarSubTitle", dropDown.getName());
                                        createListArgs.putString("isFrom", "home");
                                        createListArgs.putString("calendarIsFrom", "calendar");
                                        createListArgs.putBoolean("isFromEmployee", false);
                                        createListArgs.putString("teamId", dropDown.getId());
                                        createListArgs.putString("associationType", "Employee");
                                        appFragment.setArguments(createListArgs);
                                    }
                                    if (ft != null) {
                                        if (isTab) {
                                            if (onDialogClosed != null) {
                                                onDialogClosed.onDialogClosed();
                                            }
                                            velvizaHomePage.removeTabRightContainerViews(ft, fragmentManager);
                                            ft.add(R.id.fl_home_right_container, appFragment, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                            velvizaHomePage.currentFragmentTag = objectName + actionBarTitle;
                                        } else {
                                            velvizaHomePage.hideLastFragment(ft);
                                            ft.add(velvizaHomePage.rightPaneId, appFragment, objectName + actionBarTitle).addToBackStack(objectName + actionBarTitle);
                                        }
                                    }
                                } else {
                                    velvizaHomePage.hideLastFragment(ft);
                                    ft.show(createSummaryFragment);
                                }
                                if (ft != null) {
                                    ft.commit();
                                }
                            }
                            break;
                    }
                }
            }
        });


        // The floating create button is coloured with the primary colour. Only phones make it
        // visible here; on tablets it keeps whatever visibility the layout gives it.
        FloatingActionButton fabCreate = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        fabCreate.setColor(AppCommonUtil.getColor(context,R.color.primary));
        if(!isTab) {
            fabCreate.setVisibility(View.VISIBLE);
        }
        // Starts the create flow for objectRefId through AppUtil.switchActivityCreate, passing the
        // host page, the parent fragment and appActivityName.
        fabCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must be VelvizaHomePage. The same cast is made in
                // onViewCreated.
                VelvizaHomePage home = (VelvizaHomePage)context;
                AppUtil util = new AppUtil(context);
                util.switchActivityCreate(objectRefId,home,
                        getParentFragment(), appActivityName);
            }
        });
    }

    /**
     * The home item goes back through the activity. The create item opens the provider's create
     * fragment only when the user has manage privilege, passing this fragment's tag as
     * "fragmentName". Without that privilege, an error alert with the privilege warning is shown
     * and any progress overlay is removed. The superclass result is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (itemId == R.id.action_create) {
            if (homeViewsObject.isHasManagePrivilege()) {
                Fragment createFragment = homeViewsObject.getCreateFragment();
                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putString("fragmentName", getTag());
                createFragment.setArguments(fragmentArgs);
                VelvizaHomePage home = (VelvizaHomePage) context;
                home.switchFragment(createFragment, homeViewsObject.getCreateFragmentTagName());
            } else {

                AlertDialogUtil util = new AlertDialogUtil();
                util.alertDialogBuilder(context, "Error",
                        context.getResources()
                                .getString(
                                        R.string.privilege_warning),
                        1, null,
                        null, 0, null);

                ProgressOverlay.removeProgress();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills lvMenu for the view named by the actionBarTitle parameter. The parameter shadows the
     * field and, on a sublist, may hold the subtitle; objectSpecific and selectedObject still come
     * from fields. Branches are tried in order, so the by-app test takes precedence over any
     * title. A title that matches no branch, or an object id outside a branch's guard, sets
     * neither an adapter nor a message. JSON errors propagate to onViewCreated.
     */
    private void getHierarchyListBasedOnUserOption(String actionBarTitle, ListView lvMenu, ExpandableListView evMenu, TextView tvNoView) throws JSONException {
        if ("task".equals(objectSpecific) && (AppConstants.implementedApps.contains(selectedObject) || "task".equals(selectedObject) || "customExtendedApp".equals(selectedObject))) {
            List<DropDown> mCRMList = defaultConstants.getCRMList();
            // When the CRM list is null or empty, the no-records message is shown instead of the
            // list.
            if (mCRMList != null && mCRMList.size() > 0) {
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, mCRMList);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            } else {
                tvNoView.setVisibility(View.VISIBLE);
                tvNoView.setText(getResources().getString(R.string.no_records_found));
            }
        } else if ("My Employee's Tasks".equals(actionBarTitle) || "My Employee's Events".equals(actionBarTitle) || "My Employees Notes".equals(actionBarTitle)||"My Employee Follow Ups".equals(actionBarTitle)) {
            if (objectId == AppConstants.ACTIVITY_TASK || objectId == AppConstants.ACTIVITY_EVENT || objectId == AppConstants.ACTIVITY_NOTE ||objectId == AppConstants.ACTIVITY_FOLLOWUP) {
                evMenu.setVisibility(View.VISIBLE);
                List<DropDown> employeeDropDownList = new ArrayList<>();
                // For the employee views, employeeDetails must be a JSON array. A JSON object or
                // an empty string throws JSONException, which onViewCreated catches.
                JSONArray employeeArray = new JSONArray(employeeList);
                // A built-in "All" row with id "0" always comes first. The click handler
                // recognises it by the name "All".
                DropDown AllDropDown = new DropDown();
                AllDropDown.setName("All");
                AllDropDown.setId("0");
                employeeDropDownList.add(AllDropDown);
                if (employeeArray.length() != 0) {
                    for (int i = 0; i < employeeArray.length(); i++) {
                        JSONObject employee = (JSONObject) employeeArray.get(i);
                        // The signed-in user is left out by comparing employeeId strings; an
                        // absent id reads as an empty string through optString. Example: employees
                        // 12 and 15, with the user being 15, give the rows All and 12.
                        if (!defaultConstants.getUserData().getEmployeeId().equals(employee.optString("employeeId"))) {
                            DropDown dropDown = new DropDown();
                            // Names are trimmed because the click handler compares them with the
                            // user's employee name.
                            dropDown.setName(employee.optString("fullName").trim());
                            dropDown.setId(employee.optString("employeeId"));
                            employeeDropDownList.add(dropDown);
                        }
                    }
                }
                if (employeeDropDownList.size() > 0) {
                    HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, employeeDropDownList);
                    lvMenu.setVisibility(View.VISIBLE);
                    lvMenu.setAdapter(hierarchyAdapter);
                }
            }
        } else if ("By Team".equals(actionBarTitle)) {
            if (objectId == AppConstants.ACTIVITY_EVENT || objectId == AppConstants.ACTIVITY_TASK) {
                evMenu.setVisibility(View.VISIBLE);
                List<DropDown> employeeDropDownList = new ArrayList<>();
                JSONArray employeeArray = null;
                // For teams, employeeDetails must instead be a JSON object. A "data" value that is
                // absent or not an array gives null, and the no-teams message is shown.
                employeeArray = new JSONObject(employeeList).optJSONArray("data");
                if (employeeArray != null && employeeArray.length() != 0) {
                    for (int i = 0; i < employeeArray.length(); i++) {
                        JSONObject employee = (JSONObject) employeeArray.get(i);
                        DropDown dropDown = new DropDown();
                        dropDown.setName(employee.optString("teamName").trim());
                        dropDown.setId(employee.optString("teamId"));
                        employeeDropDownList.add(dropDown);
                    }
                }
                if (employeeDropDownList.size() > 0) {
                    HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, employeeDropDownList);
                    lvMenu.setVisibility(View.VISIBLE);
                    lvMenu.setAdapter(hierarchyAdapter);
                } else {
                    tvNoView.setVisibility(View.VISIBLE);
                    tvNoView.setText(getResources().getString(R.string.no_teams));
                }
            }
        } else if ("By Completed Tasks".equals(actionBarTitle)) {
            if (objectId == AppConstants.ACTIVITY_TASK) {
                List<DropDown> completedTaskDropDownList = new ArrayList<>();
                // Two fixed rows whose ids, "2" and "3", become activityScope when clicked.
                DropDown myTasksDropDown = new DropDown();
                myTasksDropDown.setName("My Completed Tasks");
                myTasksDropDown.setId("2");
                completedTaskDropDownList.add(myTasksDropDown);
                DropDown allTasksDropDown = new DropDown();
                allTasksDropDown.setName("All Completed Tasks");
                allTasksDropDown.setId("3");
                completedTaskDropDownList.add(allTasksDropDown);
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, completedTaskDropDownList);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }
        } else if ("By Status".equals(actionBarTitle)) {
            if (objectId == AppConstants.ACTIVITY_TASK || objectId == AppConstants.ACTIVITY_EVENT) {
                // Status and priority rows come straight from DefaultConstants, with no empty
                // check and no message.
                List<DropDown> statusDropDownList = defaultConstants.getStatusEnabled();
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, statusDropDownList);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }
        } else if ("By Priority".equals(actionBarTitle)) {
            if (objectId == AppConstants.ACTIVITY_TASK) {
                List<DropDown> priorityDropDownList = defaultConstants.getPrioritiesEnabled();
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, priorityDropDownList);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }
        } else if ("By Tag".equals(actionBarTitle) || "By Tags".equals(actionBarTitle)) {
            if (objectId == AppConstants.ACTIVITY_TASK || objectId == AppConstants.ACTIVITY_NOTE||objectId == AppConstants.ACTIVITY_CALLLOG || objectId == AppConstants.ACTIVITY_EVENT) {
                List<DropDown> tagDropDownList = defaultConstants.getActivitiesTagsList();
                if (tagDropDownList != null && tagDropDownList.size() > 0) {
                    // Tags are sorted in ascending order through commonUtil.sortValues before they
                    // are shown.
                    List<DropDown> sortedTags = commonUtil.sortValues(tagDropDownList, "asc");
                    HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, sortedTags);
                    lvMenu.setVisibility(View.VISIBLE);
                    lvMenu.setAdapter(hierarchyAdapter);
                } else {
                    tvNoView.setText(getResources().getString(R.string.no_tags_found));
                    tvNoView.setVisibility(View.VISIBLE);
                }
            }
        } else if ("By Type".equals(actionBarTitle)) {
            // The call-type rows are built without an object-id guard; the click handler acts on
            // them only for call logs. This branch passes this fragment as the adapter callback,
            // as the sublist path does, while the other branches pass null.
            List<DropDown> typeDropDownList = new ArrayList<>();
            DropDown incomingDropDown = new DropDown();
            incomingDropDown.setName("Incoming");
            incomingDropDown.setId("0");
            typeDropDownList.add(incomingDropDown);
            DropDown outgoingDropDown = new DropDown();
            outgoingDropDown.setName("Outgoing");
            outgoingDropDown.setId("1");
            typeDropDownList.add(outgoingDropDown);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, typeDropDownList);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        }
    }

    /**
     * Runs when the framework shows or hides this fragment, and once directly from onViewCreated.
     * The list is enabled first, even when hiding, which undoes the lock set by a row click. Only
     * an embedded picker that is becoming visible updates the action bar. In the by-app mode it
     * appends " Lists" to the title, matching the dialog title.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (lvMenu != null) {
            lvMenu.setEnabled(true);
        }
        super.onHiddenChanged(hidden);
        if (!hidden && !getShowsDialog()) {
            String title = "task".equals(objectSpecific) ? actionBarTitle + " Lists" : actionBarTitle;
            velvizaHomePage.updateActionBarDetails(title, actionBarSubTitle);
        }
    }

    /**
     * Cancelling the dialog reports onDialogCancelled. This is separate from onDialogClosed, which
     * only the tablet branch of a row click reports.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onDialogClosed != null) {
            onDialogClosed.onDialogCancelled();
        }
    }

    /**
     * Opens the next level of a hierarchy as a new picker of this class. The rows travel through
     * initHierarchyList, not the bundle. The bundle carries subListName as title, the caller's
     * title as subtitle, isSubList, dependentId, and the forwarded mobile_view and chartType.
     * objectSpecific, typeId, objectRefId and employeeDetails are not copied, so the child sees
     * their defaults.
     */
    @Override
    public void onHierarchySubList(List<HierarchyItem> hierarchyItemList, String subListName, String actionBarTitle, long dependentId) {
        ActivityHierarchyList activityHierarchyList = new ActivityHierarchyList();
        activityHierarchyList.initHierarchyList(hierarchyItemList);
        activityHierarchyList.initData(fragmentManager, onDialogClosed);
        Bundle bundle = new Bundle();
        bundle.putString("title", subListName);
        bundle.putLong("objectId", objectId);
        bundle.putString("subTitle", actionBarTitle);
        bundle.putBoolean("isSubList", true);
        bundle.putLong("dependentId", dependentId);
        bundle.putString("mobile_view", mobileView);
        bundle.putString("chartType", chartType);
        activityHierarchyList.setArguments(bundle);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // On tablets this dialog is dismissed and the child is shown as a dialog tagged with
        // subListName; show commits ft. On phones this picker is hidden in ft while the host
        // switches to the child, and ft is committed afterwards.
        if (velvizaHomePage.isTablet()) {
            dismiss();
            activityHierarchyList.show(ft, subListName);
        } else {
            ft.hide(this);
            velvizaHomePage.switchFragment(activityHierarchyList, subListName);
            ft.commit();
        }

    }
}
