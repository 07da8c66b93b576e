package com.velviza.apptivobase;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.activities.callLog.CallLogConstants;
import com.velviza.activities.callLog.CallLogCreate;
import com.velviza.activities.email.ComposeMail;
import com.velviza.activities.email.EmailList;
import com.velviza.activities.event.EventConstants;
import com.velviza.activities.event.EventCreate;
import com.velviza.activities.followups.FollowupConstants;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteConstants;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.activities.task.TaskConstants;
import com.velviza.activities.task.TaskCreate;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.ObjectList;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.myworkqueue.MyWorkQueue;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class VelvizaHomePage extends AppCompatActivity
        implements OnAlertResponse, OnHttpResponse, OnDialogClosed, ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.OnConnectionFailedListener, BottomSheetFilter.BottomSheetListener, S3UploadInterface {

    private boolean isTablet = false;
    private AppCommonUtil commonUtil;

    private String objectRefId;

    private Context context;
    public String currentFragmentTag;
    public int rightPaneId;

    /**
     * This method used to get the menu lookup id.
     *
     * @param dropDownList - passed dropdown object.
     * @param data         - passed data.
     * @return - menu lookup id.
     */
    private String getMenuId(List<DropDown> dropDownList, String data) {
        String menuId = null;
        if (dropDownList != null && dropDownList.size() > 0) {
            for (int i = 0; i < dropDownList.size(); i++) {
                DropDown dropDown = dropDownList.get(i);
                // data must be non-null, since data.equals is called on it. The first entry whose
                // name or type code matches wins. The result is null for a null or empty list or
                // when nothing matches.
                if ((data.equals(dropDown.getName())) || (data.equals(dropDown.getTypeCode()))) {
                    menuId = dropDown.getId();
                    break;
                }
            }
        }
        return menuId;
    }

    /**
     * Returns the id or the name of the first entry of the purchase order team list.
     */
    private String getPurchaseOrderTeamId(List<DropDown> dropDownList, String type) {
        if (dropDownList != null) {
            // A non-null list must hold at least one entry, or get(0) throws
            // IndexOutOfBoundsException. A null list returns null.
            DropDown dropdown = dropDownList.get(0);
            // Any type other than "id" (any case), including null, returns the name.
            if ("id".equalsIgnoreCase(type)) {
                return dropdown.getId();
            } else {
                return dropdown.getName();
            }
        } else {
            return null;
        }
    }

    /**
     * This method used to switch the object list fragments.
     *
     * @param fragment     - fragment manager.
     * @param selectedItem - Selected option.
     * @param bundle       - bundle object.
     */
    private void switchObjectList(FragmentManager fragment, String selectedItem, Bundle bundle) {
        // This replaces whatever the right container holds and is not added to the back stack. The
        // tag is selectedItem plus "List", so "Leads" gives "LeadsList".
        Fragment objectListFragment = new ObjectList();
        objectListFragment.setArguments(bundle);
        FragmentTransaction transaction = fragment.beginTransaction();
        removeTabRightContainerViews(transaction, fragment);
        transaction.add(R.id.fl_home_right_container, objectListFragment, selectedItem + "List");
        // currentFragmentTag keeps the tag just added so later calls can find this fragment.
        currentFragmentTag = selectedItem + "List";
        transaction.commit();
    }

    private DropDown getSubOrdinateObject() {
        String employeeName = null;
        String employeeID = null;
        SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
        Cursor subOrdinates = subOrdinatesHelper.getParentSubOrdinates();
        // The values come from the row the cursor currently points at. With no rows, the DropDown
        // is returned with a null id and name.
        if (subOrdinates != null && subOrdinates.getCount() > 0) {
            employeeID = subOrdinates.getString(subOrdinates.getColumnIndex("employee_id"));
            // The name is first and last name joined by one space, so "Ann" and "Lee" give "Ann
            // Lee".
            employeeName = subOrdinates.getString(subOrdinates.getColumnIndex("first_name")) + " " + subOrdinates.getString(subOrdinates.getColumnIndex("last_name"));

        }

        DropDown objectList = new DropDown();
        objectList.setId(employeeID);
        objectList.setName(employeeName);
        return objectList;
    }

    /**
     * This method used to get menu lookup name.
     *
     * @param dropDownList - passed dropdown object.
     * @param data         - passed data.
     * @return - menu lookup name.
     */
    private String getMenuName(List<DropDown> dropDownList, String data) {
        String menuname = null;
        if (dropDownList != null && dropDownList.size() > 0) {
            for (int i = 0; i < dropDownList.size(); i++) {
                DropDown dropDown = dropDownList.get(i);
                // A match on id, type code or name returns the entry's name. The first match in
                // list order wins.
                if ((data.equals(dropDown.getId())) || (data.equals(dropDown.getTypeCode())) || (data.equals(dropDown.getName()))) {
                    menuname = dropDown.getName();
                    break;
                }
            }
        }
        return menuname;
    }

    /**
     * This method used to get the hierarchy menu name.
     *
     * @param hierarchyItems - object list of hierarchy item.
     * @param data           - passed data.
     * @return - menu name.
     */
    private String getHierarchyItemMenuName(List<HierarchyItem> hierarchyItems, String data) {
        String menuname = null;
        if (hierarchyItems != null && hierarchyItems.size() > 0) {
            for (int i = 0; i < hierarchyItems.size(); i++) {
                HierarchyItem hierarchyItem = hierarchyItems.get(i);
                // Only the id is compared. data must be non-null, and no match returns null.
                if (data.equals(hierarchyItem.getId())) {
                    menuname = hierarchyItem.getName();
                    break;
                }
            }
        }

        return menuname;
    }

    /**
     * This method used to get the menu lookup code from the menu lookup list.
     *
     * @param dropDownList - dropdown object.
     * @param data         - passed data.
     * @return - menu lookup code.
     */
    private String getMenuLookupCode(List<DropDown> dropDownList, String data) {
        String menuId = null;
        if (dropDownList != null && dropDownList.size() > 0) {
            for (int i = 0; i < dropDownList.size(); i++) {
                DropDown dropDown = dropDownList.get(i);
                // A match on id or type code returns the type code, not the id.
                if ((data.equals(dropDown.getId())) || (data.equals(dropDown.getTypeCode()))) {
                    menuId = dropDown.getTypeCode();
                    break;
                }
            }
        }
        return menuId;
    }


    /**
     * This method used to set the fragment as a child in a right container.
     *
     * @param fragment    - Fragment object.
     * @param fragmentTag - fragmentTag Object.
     */
    public void switchFragment(Fragment fragment, String fragmentTag) {
        // This overload always adds to the back stack.
        switchFragment(fragment, fragmentTag, true);
    }

    /**
     * This method used to switch the fragment
     *
     * @param fragment        - Fragment object.
     * @param fragmentTag     - unique tag for each fragment.
     * @param isAddToBackStck - add to backstack.
     */
    public void switchFragment(Fragment fragment, String fragmentTag, boolean isAddToBackStck) {
        try {
            Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (null == existingFragment) {
                updateIsActionBarTitleEnabled(true);
                hideLastFragment(transaction);

                // Only a tablet call with isAddToBackStck false skips the back stack. Every phone
                // call pushes an entry named after the tag.
                if (isTablet && !isAddToBackStck) {
                    transaction.add(rightPaneId, fragment, fragmentTag);
                } else {
                    transaction.add(rightPaneId, fragment, fragmentTag).addToBackStack(fragmentTag);
                }
            }
            commonUtil.setOrientation(this);

            // commitAllowingStateLoss does not throw when the activity's state is already saved.
            // Any other exception is only logged, so the caller never sees a failure.
            transaction.commitAllowingStateLoss();
        } catch (Exception exp) {
            Log.d("switchFragment", exp.getMessage());
        }
    }

    /**
     * This method used to fragment the selected fragment when click on main menu.
     *
     * @param selectedItem   - selected options.
     * @param bundle         - bundle object
     * @param fragment       - target fragment for update screens.
     * @param clearBackStack - clear backstack.
     */
    public void switchActivitiesFragment(String selectedItem, Bundle bundle, Fragment fragment, boolean clearBackStack) {
        if (clearBackStack) {
            // Pops every back stack entry from the top down. popBackStackImmediate applies each
            // pop at once, so the entry count drops on every pass and the loop ends at zero.
            while (getSupportFragmentManager().getBackStackEntryCount() >= 1) {

                String backstack = getSupportFragmentManager().
                        getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(backstack);
                // Before its entry is popped, the top fragment names the fragment under it through
                // its "fragmentName" argument. That fragment gets onBackNavigation true and
                // isRefresh false, so it is flagged as a back navigation without a refresh when it
                // shows again.
                if (currentFragment != null && currentFragment.getArguments() != null) {
                    String fragmentName = null;
                    if (currentFragment.getArguments().containsKey("fragmentName")) {
                        fragmentName = currentFragment.getArguments().getString("fragmentName");
                    }

                    if (fragmentName != null && !"".equals(fragmentName)) {
                        Fragment previousFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);

                        if (previousFragment != null && previousFragment.getArguments() != null) {
                            previousFragment.getArguments().putBoolean("onBackNavigation", true);
                            previousFragment.getArguments().putBoolean("isRefresh", false);
                        }
                    }
                }
                getSupportFragmentManager().popBackStackImmediate();
            }
        }
        // The duplicate check uses selectedItem as the tag. Only "News Feed" and "DropBox" add
        // under that same tag. The other branches use fixed tags such as "MY_AGENDA", "EmailList"
        // or "ObjectHome_…", which this lookup does not match.
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(selectedItem);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        commonUtil.setOrientation(this);
        long emailObjectID = 0;
        if (bundle != null) {
            emailObjectID = bundle.getLong("objectId", 0);
        }

        // For an opportunity bundle, "Send Email" opens the email dialog and never reaches the
        // existing-fragment check or the transaction.
        if (emailObjectID == AppConstants.OBJECT_OPPORTUNITIES && "Send Email".equals(selectedItem)) {
            showEmailDialogForOpportunities(bundle);
        } else if (null == existingFragment) {
            int count = getSupportFragmentManager().getBackStackEntryCount() - 1;
            // The fragment on top of the back stack is hidden only when a bundle was passed in.
            // Branches that call switchFragment also hide the last fragment through
            // hideLastFragment, in their own transaction.
            if (count >= 0 && bundle != null) {
                String out = getSupportFragmentManager().getBackStackEntryAt(count).getName();
                Fragment previousFragment = getSupportFragmentManager().findFragmentByTag(out);
                if (previousFragment != null) {
                    transaction.hide(previousFragment);
                }
            }

            if ("News Feed".equals(selectedItem)) {
                NewsFeedList newsFeedList = new NewsFeedList();
                if (bundle == null) {
                    bundle = new Bundle();
                    bundle.putLong("objectId", 0);
                    bundle.putLong("objectRefId", 0);
                    bundle.putString("objectRefName", selectedItem);
                    bundle.putString("isFrom", "home");
                }
                newsFeedList.setArguments(bundle);
                transaction.add(rightPaneId, newsFeedList, selectedItem).addToBackStack(selectedItem);
            } else if ("My Agenda".equals(selectedItem)) {
                MyAgenda myAgenda = new MyAgenda();
                if (bundle == null) {
                    bundle = new Bundle();
                    bundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                    // Long.parseLong needs objectRefId to hold a decimal number. A null or
                    // non-numeric value throws NumberFormatException in this and every later
                    // branch that parses it.
                    bundle.putLong("objectRefId", Long.parseLong(objectRefId));
                    bundle.putString("objectRefName", selectedItem);
                    bundle.putString("isFrom", "home");
                }
                myAgenda.setArguments(bundle);
                transaction.add(rightPaneId, myAgenda, "MY_AGENDA").addToBackStack("MY_AGENDA");
            } else if ("Calendar".equals(selectedItem)) {
                Fragment activityHome;
                if (isTablet) {
                    activityHome = new ActivityHomeTab();
                } else {
                    activityHome = new ActivityHome();
                }
                EventConstants eventConstants = EventConstants.getEventConstantsInstance();
                List<String> viewOptions = eventConstants.getHomePageViews();
                List<DropDown> viewLists = eventConstants.getCustomViewList();
                // viewOptions is the list the constants instance hands out, and the code adds to
                // it in place. The contains check keeps repeat visits from adding the same custom
                // view twice.
                if (viewLists != null && viewLists.size() > 0) {
                    for (DropDown dd : viewLists) {
                        String optionName = dd.getName();
                        if (viewOptions != null && !viewOptions.contains(optionName)) {
                            viewOptions.add(dd.getName());
                        }
                    }
                }
                if (bundle == null) {
                    bundle = new Bundle();
                    bundle.putLong("objectId", AppConstants.ACTIVITY_EVENT);
                    bundle.putLong("objectRefId", Long.parseLong(objectRefId));
                    // The cast needs getHomePageViews to return an ArrayList. Any other List type
                    // throws ClassCastException here.
                    bundle.putStringArrayList("optionsList", (ArrayList<String>) viewOptions);
                    bundle.putString("appName", selectedItem);
                    bundle.putString("fragmentName", "ObjectHome_" + AppConstants.OBJECT_EMPLOYEE);
                    bundle.putString("isFrom", "home");
                    bundle.putString("associationType", "Employee");
                }
                activityHome.setArguments(bundle);
                // switchFragment commits its own transaction. The outer transaction, holding only
                // the optional hide, is still committed below.
                switchFragment(activityHome, "ObjectHome_" + AppConstants.ACTIVITY_EVENT, true);
            } else if ("Tasks".equals(selectedItem)) {
                Fragment activityHome;
                if (isTablet) {
                    activityHome = new ActivityHomeTab();
                } else {
                    activityHome = new ActivityHome();
                }
                TaskConstants taskConstants = TaskConstants.getTaskConstantsInstance();
                List<String> viewOptions = taskConstants.getHomePageViews();
                List<DropDown> viewLists = taskConstants.getCustomViewList();
                if (viewLists != null && viewLists.size() > 0) {
                    for (DropDown dd : viewLists) {
                        String optionName = dd.getName();
                        if (viewOptions != null && !viewOptions.contains(optionName)) {
                            viewOptions.add(dd.getName());
                        }
                    }
                }
                // Each app in byAppsList with at least one pending approval becomes an extra view
                // option, unless an option with that name is already listed.
                LinkedHashMap<String, List<JSONObject>> approvalLists = AppCommonUtil.byAppsList;
                if (approvalLists != null && approvalLists.size() > 0) {
                    for (Map.Entry<String, List<JSONObject>> entry : approvalLists.entrySet()) {
                        String approvalAppName = entry.getKey();
                        List<JSONObject> myApprovals = entry.getValue();
                        if (myApprovals != null && myApprovals.size() > 0) {
                            if (viewOptions != null && !viewOptions.contains(approvalAppName)) {
                                viewOptions.add(approvalAppName);
                            }
                        }
                    }
                }

                // Tasks, Call Logs and Follow Ups always build a fresh bundle, so any bundle
                // passed in is discarded. The other list branches only fill in a bundle when none
                // was given.
                bundle = new Bundle();
                bundle.putLong("objectId", AppConstants.ACTIVITY_TASK);
                bundle.putLong("objectRefId", Long.parseLong(objectRefId));
                bundle.putStringArrayList("optionsList", (ArrayList<String>) viewOptions);
                bundle.putString("appName", selectedItem);
                bundle.putString("fragmentName", "ObjectHome_" + AppConstants.OBJECT_EMPLOYEE);
                bundle.putString("objectName", "Task");
                activityHome.setArguments(bundle);
                switchFragment(activityHome, "ObjectHome_" + AppConstants.ACTIVITY_TASK, true);
            } else if ("Call Logs".equals(selectedItem)) {
                Fragment activityHome;
                if (isTablet) {
                    activityHome = new ActivityHomeTab();
                } else {
                    activityHome = new ActivityHome();
                }
                CallLogConstants callLogConstants = CallLogConstants.getCallLogConstantsInstance();
                List<String> viewOptions = callLogConstants.getHomePageViews();
                bundle = new Bundle();
                bundle.putLong("objectId", AppConstants.ACTIVITY_CALLLOG);
                bundle.putLong("objectRefId", Long.parseLong(objectRefId));
                bundle.putStringArrayList("optionsList", (ArrayList<String>) viewOptions);
                bundle.putString("appName", selectedItem);
                bundle.putString("fragmentName", "ObjectHome_" + AppConstants.OBJECT_EMPLOYEE);
                bundle.putString("objectName", "Call Logs");
                activityHome.setArguments(bundle);
                switchFragment(activityHome, "ObjectHome_" + AppConstants.ACTIVITY_CALLLOG, true);

            } else if ("My Follow Ups".equals(selectedItem) || "Follow Ups".equals(selectedItem)) {
                Fragment activityHome;
                if (isTablet) {
                    activityHome = new ActivityHomeTab();
                } else {
                    activityHome = new ActivityHome();
                }
                FollowupConstants followupConstants = FollowupConstants.getFollowUpConstantsInstance();
                List<String> viewOptions = followupConstants.getHomePageViews();
                bundle = new Bundle();
                bundle.putLong("objectId", AppConstants.ACTIVITY_FOLLOWUP);
                bundle.putLong("objectRefId", Long.parseLong(objectRefId));
                bundle.putStringArrayList("optionsList", (ArrayList<String>) viewOptions);
                bundle.putString("appName", "Follow Ups");
                bundle.putString("fragmentName", "ObjectHome_" + AppConstants.OBJECT_EMPLOYEE);
                bundle.putString("objectName", "My Follow Ups");
                activityHome.setArguments(bundle);
                // Both follow-up entries add under the tag "ObjectHome_" + OBJECT_EMPLOYEE, the
                // same value this branch stores as fragmentName. A second follow-up list is
                // therefore skipped while that tag exists.
                switchFragment(activityHome, "ObjectHome_" + AppConstants.OBJECT_EMPLOYEE, true);

            } else if ("Emails".equals(selectedItem)) {
                EmailList emailList = new EmailList();
                if (bundle == null) {
                    bundle = new Bundle();
                    bundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                    bundle.putLong("objectRefId", Long.parseLong(objectRefId));
                    bundle.putString("objectRefName", selectedItem);
                    bundle.putString("isFrom", "home");
                    bundle.putString("associationType", "Employee");
                }
                emailList.setArguments(bundle);
                transaction.add(rightPaneId, emailList, "EmailList").addToBackStack("EmailList");
            } else if ("Notes".equals(selectedItem)) {
                Fragment activityHome;
                if (isTablet) {
                    activityHome = new ActivityHomeTab();
                } else {
                    activityHome = new ActivityHome();
                }
                VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
                String activityAppCode = VelvizaGlobalConfigData.noteConfigData.getNoteConfigData(context);
                List<String> viewOptions = new ArrayList<>();
                // Without a note app code from the config, the list opens with no view options.
                if (activityAppCode != null) {
                    NoteConstants noteConstants = NoteConstants.getNoteConstantsInstance();
                    viewOptions = noteConstants.getHomePageViews();
                }
                if (bundle == null) {
                    bundle = new Bundle();
                    bundle.putLong("objectId", AppConstants.ACTIVITY_NOTE);
                    bundle.putLong("objectRefId", Long.parseLong(objectRefId));
                    bundle.putStringArrayList("optionsList", (ArrayList<String>) viewOptions);
                    bundle.putString("appName", selectedItem);
                    bundle.putString("isFrom", "home");
                    bundle.putString("associationType", "Employee");
                }
                activityHome.setArguments(bundle);
                switchFragment(activityHome, "ObjectHome_" + AppConstants.ACTIVITY_NOTE, true);
            } else if ("Documents".equals(selectedItem)) {
                Fragment activityHome;
                if (isTablet) {
                    activityHome = new ActivityHomeTab();
                } else {
                    activityHome = new ActivityHome();
                }
                // Documents always gets the same three fixed view options.
                List<String> viewOptions = new ArrayList<>();
                viewOptions.add("My Documents");
                viewOptions.add("Shared Folders");
                viewOptions.add("App Folders");
                if (bundle == null) {
                    bundle = new Bundle();
                    bundle.putLong("objectId", AppConstants.ACTIVITY_DOCUMENTS);
                    bundle.putLong("objectRefId", Long.parseLong(objectRefId));
                    bundle.putStringArrayList("optionsList", (ArrayList<String>) viewOptions);
                    bundle.putString("appName", selectedItem);
                    bundle.putString("isFrom", "home");
                    bundle.putString("associationType", "Employee");
                }
                activityHome.setArguments(bundle);
                switchFragment(activityHome, "ObjectHome_" + AppConstants.ACTIVITY_DOCUMENTS, true);
            } else if ("My Work Queue".equals(selectedItem)) {
                MyWorkQueue myWorkQueue = new MyWorkQueue();
                bundle = new Bundle();
                bundle.putString("objectRefName", selectedItem);
                myWorkQueue.setArguments(bundle);
                transaction.add(rightPaneId, myWorkQueue, "MyWorkQueue").addToBackStack("MyWorkQueue");

            } else if ("ComposeMail".equals(selectedItem) || "Email_Add".equals(selectedItem) || "Send Email".equals(selectedItem)) {
                ComposeMail composeMail = new ComposeMail();
                // The bundle passed in is attached as is, and it may be null.
                composeMail.setArguments(bundle);
                transaction.add(rightPaneId, composeMail, "ComposeMail").addToBackStack("ComposeMail");
            } else if ("Follow Up_Add".equals(selectedItem) || "Schedule Follow Up".equals(selectedItem) || "updateFollowUp".equals(selectedItem)) {
                FollowupCreate followupCreate = new FollowupCreate();
                followupCreate.setArguments(bundle);
                // Only the update variants set a target fragment, with request code 1, so the
                // result goes back to the calling fragment. Create entries always use the fixed
                // tag "Follow Up_Add", whichever of the three names was passed.
                if (fragment != null && "updateFollowUp".equals(selectedItem)) {
                    followupCreate.setTargetFragment(fragment, 1);
                }
                transaction.add(rightPaneId, followupCreate, "Follow Up_Add").addToBackStack("Follow Up_Add");
            } else if ("Calendar_Add".equals(selectedItem) || "updateEvent".equals(selectedItem) || "Add Event".equals(selectedItem)) {
                EventCreate eventCreate = new EventCreate();
                eventCreate.setArguments(bundle);
                if (fragment != null && "updateEvent".equals(selectedItem)) {
                    eventCreate.setTargetFragment(fragment, 1);
                }
                transaction.add(rightPaneId, eventCreate, "Calendar_Add").addToBackStack("Calendar_Add");
            } else if ("Task_Add".equals(selectedItem) || "updateTask".equals(selectedItem) || "Add Task".equals(selectedItem)) {
                TaskCreate taskCreate = new TaskCreate();
                taskCreate.setArguments(bundle);
                if (fragment != null && "updateTask".equals(selectedItem)) {
                    taskCreate.setTargetFragment(fragment, 1);
                }
                transaction.add(rightPaneId, taskCreate, "Task_Add").addToBackStack("Task_Add");
            } else if ("Call Log_Add".equals(selectedItem) || "updateCallLog".equals(selectedItem) || "Log Call".equals(selectedItem)) {
                CallLogCreate callLogCreate = new CallLogCreate();
                callLogCreate.setArguments(bundle);
                if (fragment != null && "updateCallLog".equals(selectedItem)) {
                    callLogCreate.setTargetFragment(fragment, 1);
                }
                transaction.add(rightPaneId, callLogCreate, "Call Log_Add").addToBackStack("Call Log_Add");
            } else if ("Note_Add".equals(selectedItem) || "updateNote".equals(selectedItem) || "Add Note".equals(selectedItem)) {
                NoteCreate noteCreate = new NoteCreate();
                noteCreate.setArguments(bundle);
                if (fragment != null && "updateNote".equals(selectedItem)) {
                    noteCreate.setTargetFragment(fragment, 1);
                }
                transaction.add(rightPaneId, noteCreate, "Note_Add").addToBackStack("Note_Add");
            } else if ("Document_Add".equals(selectedItem) || "Add Document".equals(selectedItem)) {
                DocumentsViewAndUpload documentsViewAndUpload;
                documentsViewAndUpload = new DocumentsViewAndUpload();
                documentsViewAndUpload.setArguments(bundle);
                transaction.add(rightPaneId, documentsViewAndUpload, "Document_Add").addToBackStack("Document_Add");
            } else if ("DropBox".equals(selectedItem)) {
                DropboxList dropboxList = new DropboxList();
                dropboxList.setArguments(bundle);
                transaction.add(rightPaneId, dropboxList, "DropBox").addToBackStack("DropBox");
            }

            // Unlike switchFragment, a plain commit throws IllegalStateException after the
            // activity's state is saved. An unmatched selectedItem commits an empty transaction.
            transaction.commit();
        }

    }

}
