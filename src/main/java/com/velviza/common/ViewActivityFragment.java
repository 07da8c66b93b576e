/*
 * Shows the detail page of one activity record: a task, event, follow-up, call log or note.
 * onCreateView reads the fragment arguments and parses the record JSON in "indexData" into flags:
 * completion, dependent task ids, project association and note edit. It then asks the parent
 * fragments or the host activity to rebuild their menus. onViewCreated joins the fields listed
 * under "objectRefNameKey" into a reference name, stores it in the same Bundle and starts
 * ActivityViewPage on a thread pool. onCreateOptionsMenu reads the flags and each type's privilege
 * settings to show, hide or disable the edit, complete, delete and other items.
 */
package com.velviza.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.velviza.activities.callLog.CallLogConstants;
import com.velviza.activities.event.EventConstants;
import com.velviza.activities.followups.FollowupConstants;
import com.velviza.activities.notes.NoteConstants;
import com.velviza.activities.task.TaskConstants;
import com.velviza.activities.task.TaskViewFragment;
import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppUtil;
import com.velviza.contacts.ContactConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View Activity class responsible for list the all activity view pages with header.
 *
 */

public class ViewActivityFragment extends Fragment {

    /**
     * Holds the View Object.
     */
    private ViewActivityObject viewObject;

    /**
     * Holds the status of the activity.
     **/
    private boolean isTaskEventCompleted = false;

    /**
     * Holds whether project association exist for tasks.
     **/
    private boolean hasProjectAssociation = false;

    /**
     * Holds whether note edit exist.
     **/
    private boolean hasNoteEdit = false;

    /**
     * Holds its Activity.
     */
    private VelvizaHomePage velvizaHomePage;

    /**
     * Holds incoming value.
     */
    private String isFrom;
    /**
     * Holds its  activityName.
     */
    private String activityType;
    /**
     * Holds task Info.
     */
    private List<String> dependentTaskIds = null;
    /**
     * Holds its fragments arguments.
     */
    private Bundle bundle;

    /**
     * Set from the "IS_SHARED_NOTES" argument in onCreateView and false when that key is absent.
     */
    private boolean isSharedNotes;

    /**
     * Keeps the object passed to ActivityViewPage in onViewCreated, so call this before the view
     * is created; otherwise that task receives null.
     */
    public void initViewActivityFragment(ViewActivityObject viewObject) {
        this.viewObject = viewObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setHasOptionsMenu(true) makes the framework call onCreateOptionsMenu, which reads the
        // flags onCreateView set from the record data.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no arguments every field keeps its default, bundle stays null and onViewCreated
        // skips all record parsing.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // velvizaHomePage stays null when the host is not an VelvizaHomePage.
            if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                // Stored so setTaskEventDependency and setNoteDependencyData can invalidate the
                // host menu when this fragment has no parent fragment.
                velvizaHomePage = (VelvizaHomePage) getActivity();
            }

            // Keeps the same Bundle instance; onViewCreated later writes objectRefName and the
            // privilege flags into it before handing it to ActivityViewPage.
            bundle = arguments;
            isFrom = arguments.containsKey("isFrom") ? getArguments().getString("isFrom") : null;
            String data = arguments.containsKey("indexData") ? arguments.getString("indexData") : null;
            activityType = getArguments().containsKey("activityType") ? getArguments().getString("activityType") : null;
            isSharedNotes = getArguments().containsKey("IS_SHARED_NOTES") ? getArguments().getBoolean("IS_SHARED_NOTES") : false;
            // "Tasks" and "Task" match in any letter case, while "Events" and "FollowUps" must
            // match exactly; so "task" is parsed but "events" is not.
            if (("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType) || "Events".equals(activityType) || "FollowUps".equals(activityType)) && data != null) {
                setTaskEventDependency(data);
            }
            // Only an exact "Notes" type with record data gets the note association check that can
            // set hasNoteEdit.
            if ("Notes".equals(activityType) && data != null) {
                setNoteDependencyData(data);
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.appfragment_view_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getView() != null) {
            ListView listView = getView().findViewById(R.id.viewpage_data);
            ProgressBar progress = getView().findViewById(R.id.progress);
            String data = null;
            List<String> objectRefName = null;
            if (bundle != null) {
                // indexData is read again from the stored Bundle, so this step depends on
                // onCreateView having run with non-null arguments.
                data = bundle.containsKey("indexData") ? bundle.getString("indexData") : null;
                objectRefName = bundle.containsKey("objectRefNameKey") ? bundle.getStringArrayList("objectRefNameKey") : null;
            }
            if (data != null) {
                StringBuilder objectRef = null;
                try {
                    JSONObject obj = new JSONObject(data);
                    // Each listed key's value is appended with a trailing space; keys
                    // ["firstName","lastName"] on {"firstName":"Ann","lastName":"Lee"} give "Ann
                    // Lee " and then "Ann Lee" after the trim below.
                    if (objectRefName != null) {
                        int count = objectRefName.size();
                        objectRef = new StringBuilder();
                        for (int i = 0; i < count; i++) {
                            String ref = objectRefName.get(i);
                            // optString gives "" for a missing key, so a missing middle key leaves
                            // two spaces inside the name; trim removes only outer spaces.
                            objectRef.append(obj.optString(ref)).append(" ");
                        }
                    }
                } catch (JSONException e) {
                    Log.d("ViewActivityFragment", e.getMessage());
                }
                // These three entries are written only when indexData exists; email and call
                // privileges are then always passed as true.
                bundle.putString("objectRefName", objectRef != null ? objectRef.toString().trim() : null);
                bundle.putBoolean("hasEmailPrivilege", true);
                bundle.putBoolean("hasCallPrivilege", true);
            }
            // THREAD_POOL_EXECUTOR lets this load run in parallel, instead of waiting behind other
            // AsyncTasks on the default serial executor.
            new ActivityViewPage(getActivity(), bundle, progress, listView, viewObject).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Opened from "dialler" or "incoming", the menu is left exactly as received. From "home"
        // nothing is inflated, so the items must already be in the menu passed in.
        if (!"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {
            if (!"home".equals(isFrom)) {
                inflater.inflate(R.menu.activities_view_menu, menu);
            }
            // Edit starts visible; an ACTIVITY_ACCESS_UPDATE privilege entry or the Notes rule
            // below may hide it again.
            MenuItem editItem = menu.findItem(R.id.action_edit);
            editItem.setVisible(true);
            final MenuItem unreadItem = menu.findItem(R.id.action_unread);
            unreadItem.setVisible(false);
            JSONArray privilegeArray;
            // Privilege entries are applied in array order, so a later entry for the same action
            // code overrides an earlier one.
            if ("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType)) {
                MenuItem worklogItem = menu.findItem(R.id.action_worklog);
                if (worklogItem != null) {
                    worklogItem.setVisible(true);
                }
                privilegeArray = TaskConstants.getTaskConstantsInstance().getPrivilegeSettings();
                if (privilegeArray != null) {
                    try {
                        for (int i = 0; i < privilegeArray.length(); i++) {
                            JSONObject privilege = privilegeArray.getJSONObject(i);
                            setVisibilityMenuItem(privilege, menu);
                        }
                    } catch (JSONException e) {
                        // Unlike the logged parse errors in setTaskEventDependency, an entry that
                        // is not a JSON object is rethrown as an unchecked exception.
                        throw new RuntimeException(e);
                    }
                }
            }
            if ("Events".equalsIgnoreCase(activityType)) {
                privilegeArray = EventConstants.getEventConstantsInstance().getPrivilegeSettings();
                if (privilegeArray != null) {
                    try {
                        for (int i = 0; i < privilegeArray.length(); i++) {
                            JSONObject privilege = privilegeArray.getJSONObject(i);
                            setVisibilityMenuItem(privilege, menu);
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            // The follow-up notes item is always shown for follow-ups, before any privilege
            // entries are applied.
            if ("FollowUps".equals(activityType)) {
                MenuItem followNotes = menu.findItem(R.id.action_follow_up_notes);
                followNotes.setVisible(true);
                privilegeArray = FollowupConstants.getFollowUpConstantsInstance().getPrivilegeSettings();
                if (privilegeArray != null) {
                    try {
                        for (int i = 0; i < privilegeArray.length(); i++) {
                            JSONObject privilege = privilegeArray.getJSONObject(i);
                            setVisibilityMenuItem(privilege, menu);
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            // onCreateView parses no data for call logs, so isTaskEventCompleted stays false and a
            // shown complete item is enabled.
            if ("Call Log".equals(activityType)) {
                privilegeArray = CallLogConstants.getCallLogConstantsInstance().getPrivilegeSettings();
                if (privilegeArray != null) {
                    try {
                        for (int i = 0; i < privilegeArray.length(); i++) {
                            JSONObject privilege = privilegeArray.getJSONObject(i);
                            setVisibilityMenuItem(privilege, menu);
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            // Notes always get the print item, and hasNoteEdit hides edit even when it was made
            // visible above.
            if ("Notes".equals(activityType)) {
                menu.findItem(R.id.action_print).setVisible(true);
                if (hasNoteEdit) {
                    editItem.setVisible(false);
                }

            }
            // For FollowUps isDelete stays "N", so delete is always hidden, even after a privilege
            // entry showed it; for Notes the note settings decide.
            if ("FollowUps".equals(activityType) || "Notes".equals(activityType)) {
                MenuItem deleteItems = menu.findItem(R.id.action_delete);
                String isDelete = "N";
                if ("Notes".equals(activityType)) {
                    isDelete = NoteConstants.getNoteConstantsInstance().getIsDeleteNotes();
                }

                if ("N".equals(isDelete)) {
                    deleteItems.setVisible(false);
                }
                // From home, the overflow item is hidden when neither edit nor delete is left
                // visible, for example a note with hasNoteEdit set and delete setting "N".
                if ("home".equals(isFrom) && !(editItem.isVisible()) && !(deleteItems.isVisible())) {
                    menu.findItem(R.id.action_menu).setVisible(false);
                }
            }
        }
    }

    /**
     * Maps one privilege entry to one menu item by actionCode; unknown codes change nothing. The
     * item is first shown, then hidden if the user lacks privilegeCode or isEnabled is "N". A
     * missing isEnabled counts as "Y".
     */
    private void setVisibilityMenuItem(JSONObject object, Menu menu) {
        if (object.optString("actionCode").equals("ACTIVITY_ACCESS_MARKASCOMPLETE")) {
            MenuItem completeItem = menu.findItem(R.id.action_complete);
            completeItem.setVisible(true);
            // A completed task or event keeps the complete item visible but disabled; the
            // privilege check below can still hide it entirely.
            if (isTaskEventCompleted) {
                completeItem.setEnabled(false);
            } else {
                completeItem.setEnabled(true);
            }
            if (!AppUtil.checkUserPrivilege(object.optString("privilegeCode")) || "N".equals(object.optString("isEnabled", "Y"))) {
                completeItem.setVisible(false);
            }
        } else if (object.optString("actionCode").equals("ACTIVITY_ACCESS_DELETE")) {
            MenuItem deleteItems = menu.findItem(R.id.action_delete);
            deleteItems.setVisible(true);
            if (!AppUtil.checkUserPrivilege(object.optString("privilegeCode")) || "N".equals(object.optString("isEnabled", "Y"))) {
                deleteItems.setVisible(false);
            }
        } else if (object.optString("actionCode").equals("ACTIVITY_ACCESS_UPDATE")) {
            MenuItem editItem = menu.findItem(R.id.action_edit);
            editItem.setVisible(true);
            if (!AppUtil.checkUserPrivilege(object.optString("privilegeCode")) || "N".equals(object.optString("isEnabled", "Y"))) {
                editItem.setVisible(false);
            }
        }

    }

    /**
     * Checks security access levels for specific activities.
     *
     * @param dependee The activity type to check: "Call Log", "Tasks" or "Events".
     * @return true if the current user is one of the assignees, if no exception settings
     * exist for the activity type, or if edit access is enabled and the user is in the
     * edit exception list; false otherwise
     * @throws JSONException if the index data cannot be parsed
     */
    private boolean checkSecurityAccessLevel(String dependee) throws JSONException {
        // Access is granted when the user's employee id appears among the record's assignees.
        // Otherwise the type's exception settings decide, and access is granted outright when no
        // settings exist for the type.
        boolean allowAccess = false;
        String exception = "";
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String rolePrivilegeId = defaultConstants.getUserData().getEmployeeId();


        if (bundle != null) {

            // The "" default means an absent indexData skips the assignee check and goes straight
            // to the exception settings.
            String data = bundle.getString("indexData", "");
            if (!"".equals(data)) {
                JSONObject obj = new JSONObject(data);
                JSONArray assigneesObject = obj.optJSONArray("assigneeDetails");
                if (assigneesObject != null && assigneesObject.length() > 0) {
                    for (int i = 0; i < assigneesObject.length(); i++) {
                        JSONObject assignee = assigneesObject.optJSONObject(i);
                        // The first assignee whose objectRefId equals the employee id returns at
                        // once, without looking at any exception settings.
                        if (assignee.optString("objectRefId").equals(rolePrivilegeId))
                            return true;

                    }
                }
            }
        }
        // The settings key is chosen from dependee; no key is set for other values, so the lookup
        // below uses an empty key.
        Map<String, JSONObject> privilegesDetails = defaultConstants.getActivitySecurityAccessLevel();
        if ("Call Log".equals(dependee)) {
            exception = "callLogExceptions";

        } else if ("Tasks".equals(dependee)) {
            exception = "taskExceptions";

        } else if ("Events".equals(dependee)) {
            exception = "eventExceptions";

        }
        // Outcomes: view "Y" with edit "N" gives false; both "N" gives false; edit "Y" with the
        // employee id in editExceptionList gives true.
        if (privilegesDetails != null && privilegesDetails.containsKey(exception)) {
            JSONObject object = privilegesDetails.get(exception);
            if (object != null) {
                String isViewEnabled = object.optString("isViewAccessEnabled");
                String isEditEnabled = object.optString("isEditAccessEnabled");
                // Only the edit path can grant access, so enabled view access without edit access
                // still returns false.
                if (!("N".equals(isViewEnabled) && "N".equals(isEditEnabled))) {
                    if ("Y".equals(isEditEnabled)) {
                        JSONArray exceptionArray = object.optJSONArray("editExceptionList");
                        if (exceptionArray != null && exceptionArray.length() > 0) {
                            for (int i = 0; i < exceptionArray.length(); i++) {
                                JSONObject assignee = exceptionArray.optJSONObject(i);
                                if (rolePrivilegeId.equals(assignee.optString("objectRefId"))) {
                                    allowAccess = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            allowAccess = true;
        }


        return allowAccess;
    }

    /**
     * Processes task and event dependency data from JSON string.
     * This method:
     * 1. Checks if the task/event status is completed
     * 2. Extracts dependee information and associated objects
     * 3. Updates relevant fragment menus based on task/event status
     * <p>
     * For Tasks activity:
     * - Extracts dependent task IDs with level <= 1
     * - Checks for project associations
     * <p>
     * Updates fragment hierarchy:
     * - Parent fragment (if exists)
     * - Grandparent fragment (if ActivitiesFragment or TaskViewFragment)
     * <p>
     * Side effects:
     * - Updates isTaskEventCompleted flag
     * - May update hasProjectAssociation flag for tasks
     * - Invalidates and updates menu options for relevant fragments
     * <p>
     * Parse errors are logged and otherwise ignored.
     *
     * @param data JSON string containing task/event details including:
     *             - statusCode: Current status of task/event
     *             - dependees: Array of dependent tasks
     *             - associatedObjects: Array of associated objects
     */
    public void setTaskEventDependency(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            // A statusCode of "4" sets the completion flag; any other value or a missing code
            // clears it.
            String completed = obj.has("statusCode") ? obj.getString("statusCode") : "";
            isTaskEventCompleted = "4".equalsIgnoreCase(completed);
            JSONArray dependeesArray = null, assocObjectArray = null;
            if ("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType)) {
                // The list is rebuilt on each call for task types only; for other types it keeps
                // its earlier value, which starts as null.
                dependentTaskIds = new ArrayList<>();
                if (obj.has("dependees")) {
                    dependeesArray = obj.getJSONArray("dependees");
                }

                if (dependeesArray != null) {
                    int orderLength = dependeesArray.length();
                    for (int orderCount = 0; orderCount < orderLength; orderCount++) {
                        JSONObject inner = dependeesArray.getJSONObject(orderCount);
                        // A missing level counts as 0 and is kept; levels [0, 1, 2] keep the first
                        // two task ids. A missing taskId adds "".
                        int level = inner.has("level") ? inner.getInt("level") : 0;
                        if (level <= 1) {

                            dependentTaskIds.add(inner.has("taskId") ? inner.getString("taskId") : "");
                        }
                    }
                }
                if (obj.has("associatedObjects")) {
                    assocObjectArray = obj.getJSONArray("associatedObjects");
                }

                if (assocObjectArray != null) {
                    for (int arrayCount = 0; arrayCount < assocObjectArray.length(); arrayCount++) {
                        JSONObject assocObject = assocObjectArray.getJSONObject(arrayCount);
                        String name = assocObject.optString("objectRefName").trim();
                        DropDown assocObj = new DropDown();
                        assocObj.setName(name);
                        // This only ever sets the flag to true; a later call with no matching
                        // association does not clear it.
                        if ("88".equals(assocObject.optString("objectId"))) {
                            hasProjectAssociation = true;
                        }
                    }
                }
            }
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                // Only the first task fragment under a ViewActivityObject parent reports itself,
                // so the parent can read getProjectAssociation and getDependentTaskIds.
                if (("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType)) && getArguments().getBoolean("isFirstFragment", false) && parentFragment instanceof ViewActivityObject) {
                    final ViewActivityObject topObject = (ViewActivityObject) parentFragment;
                    topObject.updateProjectAssociationStatus(this);
                }
                // The grandparent receives the completion status before it rebuilds its menu; a
                // TaskViewFragment grandparent only rebuilds.
                Fragment pParentFragment = parentFragment.getParentFragment();
                if (pParentFragment != null && pParentFragment instanceof ActivitiesFragment) {
                    ActivitiesFragment activitiesFragment = (ActivitiesFragment) pParentFragment;
                    activitiesFragment.setCompleteStatus(true, isTaskEventCompleted);
                    activitiesFragment.updateActionBarMenu();
                }
                if (pParentFragment != null && pParentFragment instanceof TaskViewFragment) {
                    TaskViewFragment taskFragment = (TaskViewFragment) pParentFragment;
                    taskFragment.updateActionBarMenu();
                }
            } else {
                // With no parent fragment the host menu is invalidated, which makes
                // onCreateOptionsMenu run again with the new flags.
                if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                    velvizaHomePage.invalidateOptionsMenu();
                }
            }
        } catch (JSONException e) {
            // Fields set before the failing step keep their values; an invalid "dependees" array
            // still leaves the completion flag already updated.
            Log.d("ViewActivityFragment", "setTaskEventDependency: " + e.getMessage());
        }
    }

    /**
     * Processes note dependency data from JSON string.
     * This method:
     * 1. Extracts associated objects from the note data
     * 2. Checks for specific object associations (e.g., objectId = 2)
     * 3. Updates relevant fragment menus
     * <p>
     * Updates fragment hierarchy:
     * - Parent fragment (if exists)
     * - Grandparent fragment (if ActivitiesFragment)
     * <p>
     * Side effects:
     * - May update hasNoteEdit flag for specific object types
     * - Invalidates and updates menu options for relevant fragments
     * <p>
     * Parse errors are logged and otherwise ignored.
     *
     * @param data JSON string containing note details including:
     *             - associations: Array of associated objects
     *             Each association contains:
     *             - objectId: Identifier of the associated object type
     *             - objectRefName: Name of the associated object
     */
    public void setNoteDependencyData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray assocObjectArray = null;
            if (obj.has("associations")) {
                assocObjectArray = obj.getJSONArray("associations");
            }

            if (assocObjectArray != null) {
                for (int arrayCount = 0; arrayCount < assocObjectArray.length(); arrayCount++) {
                    JSONObject assocObject = assocObjectArray.getJSONObject(arrayCount);
                    String name = assocObject.optString("objectRefName").trim();
                    DropDown assocObj = new DropDown();
                    assocObj.setName(name);
                    // hasNoteEdit becomes true when an association has objectId "2" and the
                    // contact settings deny note editing; it is never cleared here.
                    if ("2".equals(assocObject.optString("objectId")) && !ContactConstants.getContactConstantsInstance().getIsNoteEdit()) {
                        hasNoteEdit = true;
                    }
                }
            }
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                // Only an ActivitiesFragment grandparent is refreshed, and unlike
                // setTaskEventDependency no completion status is passed.
                Fragment pParentFragment = parentFragment.getParentFragment();
                if (pParentFragment != null && pParentFragment instanceof ActivitiesFragment) {
                    ActivitiesFragment activitiesFragment = (ActivitiesFragment) pParentFragment;
                    activitiesFragment.updateActionBarMenu();
                }
            } else {
                if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                    velvizaHomePage.invalidateOptionsMenu();
                }
            }
        } catch (JSONException e) {
            Log.d("ViewActivityFragment", "setNoteDependencyData: " + e.getMessage());
        }
    }

    /**
     * Returns the current project association status.
     * This status indicates whether the task is associated with a project
     * (specifically, if there is an association with objectId = "88").
     *
     * @return true if the task has a project association, false otherwise
     */
    public boolean getProjectAssociation() {
        // Reflects the last data parsed by setTaskEventDependency and stays true once set.
        return hasProjectAssociation;
    }

    /**
     * Returns the list of dependent task IDs associated with this task.
     * These are tasks at level <= 1 in the dependency hierarchy.
     *
     * @return List of task IDs that this task depends on,
     * or null if no dependencies are initialized
     */
    public List<String> getDependentTaskIds() {
        // Returns null until setTaskEventDependency has run for a task type; afterwards it returns
        // the same list instance, which the next call replaces.
        return dependentTaskIds;
    }
}
