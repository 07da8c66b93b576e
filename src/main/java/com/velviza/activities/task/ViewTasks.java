/*
 * Shows a single task as a read-only page built from a JSON object passed in the fragment
 * arguments, and lets the user delete it or change its task dependencies. onCreateView binds the
 * views and hands the parsed object to renderTaskViewPage, which fills every section and resets
 * the dependency state. Tag callbacks from the dependency chips record added or removed tasks and
 * ask the server for the latest end date among the affected tasks. getUpdateTaskData then turns
 * that date into an updateTask request, and its reply is rendered again. Deletion goes through one
 * or two confirmation dialogs before deleteActivity posts; server replies reach onHttpResponse,
 * routed by the request name passed with each call.
 */
package com.velviza.activities.task;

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
import com.velviza.apptivobase.data.DefaultConstants;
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
import com.velviza.apputil.OnTagRemoved;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewTasks is a Fragment class that holds and displays the view page of a
 * task. Holds the task fields, its dependencies, associations and assignees,
 * and the Edit and Complete options.
 */
public class ViewTasks extends Fragment implements OnHttpResponse,
		OnActivityCreate, OnAlertResponse, OnTagSelect, OnTagRemoved {
	private Context context;
	private LinearLayout llAssociateContainer;
	/**
	 * Id of the shown task, sent with delete and update requests and replaced whenever a new task
	 * object is rendered.
	 */
	private long activityId;
	private ScrollView sv_ScrollViewContainer;
	private View view;
	private TextView tv_taskName;
	private TextView tv_createdBy, tv_modifiedBy, tv_createdOn, tv_modifiedOn;
	private TextView tv_startDate, tv_endDate, tv_status, tv_priority,
			tv_category, tv_billable;
	private TextView tv_description;
	private TextView tv_estimatedDuration;
	private TextView tv_actualDuration;
	private LinearLayout llDependencyContainer;
	private LinearLayout llRemindMeContainer;
	private LinearLayout llAttendeesContainer;
	/**
	 * Dependency chips of this task: filled from dependees on each render and extended by
	 * onTagSelect. When a dependency is added, the whole list is sent as dependees, including the
	 * entries loaded at render.
	 */
	private List<DropDown> addedDependentTasks = null;
	/**
	 * Ids of the current dependencies, kept in step with chip adds and removals so
	 * getMaximumEndDateByTaskIds(null) queries the whole current set; onAlertResponse checks its
	 * size before deleting.
	 */
	private List<String> dependentTaskIds = null;
	/**
	 * Dependencies removed since the last render, keyed by task id, so removing the same task
	 * twice keeps a single entry.
	 */
	private Map<String, DropDown> removedDependentTasks = null;

	private AppCommonUtil commonUtil;
	private VelvizaHomePage velvizaHomePage;
	private DefaultConstants defaultConstants;
	private String packageName = "";
	private Resources activityResources = null;
	/**
	 * Request code whose OK results onActivityResult accepts.
	 */
	private static final int VIEW_TASK_LOG = 1;
	private JSONObject taskDataObject;
	/**
	 * Ref id from the arguments. Associations and assignees with this same ref id are rendered
	 * without an id.
	 */
	private long objectRefId;
	private View dependencyTasks, dependencySeparator;
	/**
	 * The two dependency flags are set by the tag callbacks and cleared on every render, so an
	 * update describes only the changes made since the shown data was loaded.
	 * hasProjectAssociation is set when an association with object id "88" is rendered;
	 * isTaskCompleted is set when the status code is "4".
	 */
	private boolean isDependencyAdded = false,
			isDependencyRemoved = false, isTaskCompleted = false,hasProjectAssociation= false;
	/**
	 * Attributes an update changes. getUpdateTaskData sets it to just startDate and updateTask
	 * reads it, so that order must hold.
	 */
	private JSONArray attributeName = null;
	private MessageLogger logger;
	/**
	 * Origin passed in the arguments; the value "home" stops onCreateOptionsMenu from inflating
	 * its menu.
	 */
	private String isFrom;

	/**
	 * Inflates the layout, binds every view and reads the arguments. When an activityObject string
	 * is present, it parses and renders it; a JSON error is only logged, and the view is still
	 * returned without task data.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_task, container, false);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		context = this.getActivity();
		commonUtil = new AppCommonUtil(context);
		velvizaHomePage = (VelvizaHomePage) this.getActivity();
		tv_taskName =((TextView) view.findViewById(androidx.media.R.id.title));
		tv_description = (TextView) view.findViewById(R.id.description);
		tv_startDate = (TextView) view.findViewById(R.id.start_date);
		tv_endDate = (TextView) view.findViewById(R.id.end_date);
		tv_estimatedDuration = (TextView) view
				.findViewById(R.id.estimated_duration);
		tv_actualDuration = (TextView) view.findViewById(R.id.actual_duration);
		tv_billable = (TextView) view.findViewById(R.id.billable);
		tv_status = (TextView) view.findViewById(R.id.status);
		tv_priority = (TextView) view.findViewById(R.id.priority);
		dependencyTasks = view.findViewById(R.id.view_dependency);
		dependencySeparator =view.findViewById(R.id.dependency_seperator);
		
		((TextView) view.findViewById(R.id.section_label)).setText(context
				.getResources().getString(R.string.task_details));

		llDependencyContainer = (LinearLayout) view
				.findViewById(R.id.dependency_task_container);

		tv_createdBy = (TextView) view.findViewById(R.id.created_by);
		tv_modifiedBy = (TextView) view.findViewById(R.id.modified_by);
		tv_createdOn = (TextView) view.findViewById(R.id.created_on);
		tv_modifiedOn = (TextView) view.findViewById(R.id.modified_on);

		llRemindMeContainer = (LinearLayout) view
				.findViewById(R.id.remind_me_container);
		tv_category = (TextView) view.findViewById(R.id.category);
		llAttendeesContainer = (LinearLayout) view
				.findViewById(R.id.ll_attendess_layout);
		llAssociateContainer = (LinearLayout) view
				.findViewById(R.id.ll_associated_with_layout);

		sv_ScrollViewContainer = (ScrollView) view
				.findViewById(R.id.view_container_scroller);

		// Every argument is optional: a missing activityObject skips rendering, missing objectId
		// or objectRefId fall back to 0, and a missing isFrom becomes null.
		String activityObject = null;
		long objectId = 0;
		if (getArguments().containsKey("activityObject"))
			activityObject = getArguments().getString("activityObject");
		if (getArguments().containsKey("objectId"))
			objectId = getArguments().getLong("objectId");
		objectRefId = getArguments().containsKey("objectRefId") ? getArguments()
				.getLong("objectRefId") : 0L;
		isFrom = getArguments().containsKey("isFrom") ? getArguments()
				.getString("isFrom") : null;
		// used for getting the specific icons for objects
		if (context != null) {
			activityResources = context.getResources();
			packageName = context.getPackageName();
		}
		String home = getResources().getString(R.string.homepage);
		// The analytics label starts with the app name mapped from objectId, or with the homepage
		// string when that lookup yields an empty string.
		AppAnalyticsUtil.setAnalytics((!""
				.equals(commonUtil.getObjectToApp(String.valueOf(objectId))) ? commonUtil
				.getObjectToApp(String.valueOf(objectId)) : home)
				+ ": "
				+ getResources().getString(R.string.task_string)
				+ ": View Task");
		if (activityObject != null) {
			try {
				taskDataObject = new JSONObject(activityObject);
				activityId = taskDataObject.optLong("activityId");
				renderTaskViewPage(taskDataObject);
			} catch (JSONException e) {
				MessageLogger.getLoggerInstance().log("ViewTasks", "onCreateView", e.getMessage());
			}
		}
		return view;
	}

	/**
	 * Turns on this fragment's options menu so onCreateOptionsMenu contributes the edit and
	 * complete items.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Posts the delete request for this task; the reply returns to onHttpResponse as
	 * "deleteActivity". It is reached only through onAlertResponse after a positive answer.
	 */
	private void deleteActivity() {
		ConnectionList connection = new ConnectionList();

		connection.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connection.add(new VelvizaNameValuePair("activityId", String
				.valueOf(this.activityId)));
		connection.add(new VelvizaNameValuePair("objectId", ""
				+ AppConstants.OBJECT_ACTIVITIES));

		commonUtil.executeHttpCall(context,
				"dao/activities?a=deleteActivity&ac=common", connection, this,
				"post", "deleteActivity", false);

	}

	/**
	 * To create View Page for Task.
	 * 
	 * @param activityObject
	 * @throws org.json.JSONException
	 */
	private void renderTaskViewPage(JSONObject activityObject)
			throws JSONException {
		String statusCode;
		// A null object leaves the page and all state untouched, including any progress overlay.
		if (activityObject != null) {
			taskDataObject = activityObject;
			// Fresh lists and cleared flags on each render make the dependency state describe only
			// the task now shown, so a later update carries no changes left over from earlier
			// data.
			addedDependentTasks = new ArrayList<DropDown>();
			removedDependentTasks = new HashMap<String, DropDown>();
			dependentTaskIds = new ArrayList<String>();
			isDependencyRemoved = false;
			isDependencyAdded = false;
			hasProjectAssociation = false;
			activityId = activityObject.has("activityId") ? activityObject
					.getLong("activityId") : 0L;
			String subject = activityObject.has("subject") ? activityObject
					.getString("subject") : "";

			tv_taskName.setText(subject);

			tv_description
					.setText(activityObject.has("description") ? activityObject
							.getString("description") : "");
			String startDate = activityObject.has("startDate") ? activityObject
					.getString("startDate") : "";
			String endDate = activityObject.has("endDate") ? activityObject
					.getString("endDate") : "";
			tv_startDate.setText(startDate);
			tv_endDate.setText(endDate);
			String isBillableValue = activityObject.has("isBillable") ? activityObject
					.getString("isBillable") : "";
			// Values longer than one character are compared with "Yes", shorter ones with "Y",
			// ignoring case. So "yes" and "y" both give On, while "N", "No" and a missing value
			// give Off.
			boolean isBillable = isBillableValue.length() > 1 ? "Yes".equalsIgnoreCase(isBillableValue) : "Y"
					.equalsIgnoreCase(isBillableValue) ;
			String billableText = isBillable ? "On" : "Off";
			tv_billable.setText(billableText);
			String statusName = activityObject.has("statusName") ? activityObject
					.getString("statusName") : "";
					statusCode = activityObject.has("statusCode") ? activityObject
							.getString("statusCode") : "";
					tv_status.setText(statusName);
		// Only status code "4" counts as completed. That flag disables the Complete menu item and
		// is passed up to an ActivitiesFragment grandparent below.
		isTaskCompleted = "4".equalsIgnoreCase(statusCode);
			tv_priority
					.setText(activityObject.has("priorityName") ? activityObject
							.getString("priorityName") : "");
			tv_category
					.setText(activityObject.has("categoryName") ? activityObject
							.getString("categoryName") : "");
			String estimatedDuration = activityObject.has("duration") ? activityObject
					.getString("duration") : "";
			// A blank duration becomes 0 so parseDouble has a number to read. The value is split
			// as minutes: 135 gives 2 hour(s) 15 minute(s), and 59.5 gives 0 hour(s) 59 minute(s).
			if ("".equals(estimatedDuration.trim()))
				estimatedDuration = "0";
			int eHours = (int) (Double.parseDouble(estimatedDuration) / 60);
			int eMins = (int) (Double.parseDouble(estimatedDuration) % 60);
			tv_estimatedDuration.setText(eHours + " hour(s) " + eMins
					+ " minute(s)");

			JSONArray workLogs = activityObject.has("workLogs") ? activityObject
					.getJSONArray("workLogs") : null;
			// Actual duration is the sum of every work log's numberOfHours, and a log without that
			// key adds 0. The total is split by 60 like the estimate, so logs of 45 and 45 give 1
			// hour(s) 30 minute(s).
			double durationInMins = 0;
			if (workLogs != null && workLogs.length() != 0) {
				for (int i = 0; i < workLogs.length(); i++) {
					JSONObject worklog = workLogs.getJSONObject(i);
					durationInMins += worklog.has("numberOfHours") ? worklog
							.getDouble("numberOfHours") : 0;
				}
			}
			int aHours = (int) (durationInMins / 60);
			int aMins = (int) (durationInMins % 60);
			tv_actualDuration.setText(aHours + " hour(s) " + aMins + " minute(s)");

			tv_createdBy
					.setText(activityObject.has("createdByName") ? activityObject
							.getString("createdByName") : "");
			tv_modifiedBy
					.setText(activityObject.has("lastUpdatedByName") ? activityObject
							.getString("lastUpdatedByName") : "");
			tv_createdOn
					.setText(activityObject.has("creationDate") ? activityObject
							.getString("creationDate") : "");
			tv_modifiedOn
					.setText(activityObject.has("lastUpdateDate") ? activityObject
							.getString("lastUpdateDate") : "");

			JSONArray reminders = activityObject.has("reminders") ? activityObject
					.getJSONArray("reminders") : null;
			// Cleared first so rendering again after an update does not append a second copy of
			// the reminders.
			llRemindMeContainer.removeAllViews();
			if (reminders != null && reminders.length() != 0) {
				for (int i = 0; i < reminders.length(); i++) {
					JSONObject remindme = reminders.getJSONObject(i);
					String durationValue = remindme.has("duration") ? remindme
							.getString("duration") : "0";
					String durationType = remindme.has("durationType") ? remindme
							.getString("durationType") : "";
					// Only types longer than one character are recased, so MINUTES becomes
					// Minutes; a one-letter type is shown as given.
					if (durationType.length() > 1) {
						durationType = durationType
								.substring(0, 1)
								.toUpperCase(Locale.getDefault())
								+ durationType.substring(1,
										durationType.length()).toLowerCase(
										Locale.getDefault());
					}
					View viewRemindMe = LayoutInflater.from(context).inflate(
							R.layout.activities_view_remindeme,
							llRemindMeContainer, false);

					TextView tv_RemindMeValue = (TextView) viewRemindMe
							.findViewById(R.id.tv_remindme_value);
					// Whole numbers lose their fraction, so "15.0" shows as 15 while "1.5" stays
					// as it is; a blank value shows 0.
					if ("".equals(durationValue.trim()))
						durationValue = "0";
					else if (Double.compare(Double.parseDouble(durationValue),
							Math.floor(Double.parseDouble(durationValue))) == 0)
						durationValue = ""
								+ (int) Double.parseDouble(durationValue);
					tv_RemindMeValue.setText(durationValue + " " + durationType);
					llRemindMeContainer.addView(viewRemindMe);
				}
			} else {
				TextView textview = new TextView(context);
				textview.setText(R.string.no_reminders_found);
				AppCommonUtil.setTextAppearance(context, textview, android.R.style.TextAppearance_Medium);

				llRemindMeContainer.addView(textview);
			}
			JSONArray labels = activityObject.has("labels") ? activityObject
					.getJSONArray("labels") : null;
			// Labels go into the flow layout, which is made visible; with no labels, the
			// empty-state text is made visible instead.
			if (labels != null && labels.length() > 0) {
				FlowLayout flayLabelsContainer = (FlowLayout) view
						.findViewById(R.id.flay_labels_container);
				flayLabelsContainer.setVisibility(View.VISIBLE);
				AppUtil.setFloatingObjectData(context, flayLabelsContainer,
						labels, "labelName");
			} else {
				TextView emptyView = (TextView) view
						.findViewById(R.id.tv_emptyview);
				emptyView.setVisibility(View.VISIBLE);

			}

			JSONArray dependees = activityObject.has("dependees") ? activityObject
					.getJSONArray("dependees") : null;

			int isDependOnAttribute = 0;
			// Any dependees array, even an empty one, reveals the dependency section. Entries with
			// a level above 1 are skipped. Entries with level 0 or 1, or with no level, become
			// checked chips, join both dependency lists, and are rendered with this fragment as
			// listener and the type "Tasks" that onTagSelect checks for.
			if (dependees != null) {
				llDependencyContainer.removeAllViews();
				dependencyTasks.setVisibility(View.VISIBLE);
				dependencySeparator.setVisibility(View.VISIBLE);
				for (int i = 0; i < dependees.length(); i++) {
					JSONObject dependee = dependees.getJSONObject(i);
					if(dependee.has("level")) {
						isDependOnAttribute = dependee.getInt("level");
						if(isDependOnAttribute<=1){
							String taskDependeeId = dependee.has("taskId") ? dependee
									.getString("taskId"):"";
							dependentTaskIds.add(taskDependeeId);
							DropDown dependee1 = new DropDown();
							dependee1.setName(dependee.has("taskName") ? dependee
									.getString("taskName").trim() : "");
							dependee1.setId(taskDependeeId);
							dependee1.setChecked(true);
							addedDependentTasks.add(dependee1);
							commonUtil.updateAttendeesAndAssociations(context,
									dependee1, llDependencyContainer, 0, false, this, "Tasks",
									null,false,true);
						}
					} else {
						String taskDependeeId = dependee.has("taskId") ? dependee
								.getString("taskId"):"";
						dependentTaskIds.add(taskDependeeId);
						DropDown dependee1 = new DropDown();
						dependee1.setName(dependee.has("taskName") ? dependee
								.getString("taskName").trim() : "");
						dependee1.setId(taskDependeeId);
						dependee1.setChecked(true);
						addedDependentTasks.add(dependee1);
						commonUtil.updateAttendeesAndAssociations(context,
								dependee1, llDependencyContainer, 0, false, this, "Tasks",
								null,false,true);
					}
					
				}
			}

			JSONArray associations = activityObject.has("associatedObjects") ? activityObject
					.getJSONArray("associatedObjects") : null;
			if (associations != null) {
				llAssociateContainer.removeAllViews();
				for (int i = 0; i < associations.length(); i++) {
					JSONObject association = associations.getJSONObject(i);
					DropDown association1 = new DropDown();
					String associationName = association
							.optString("objectRefName").trim();
					association1.setName(associationName);
					
					String associateObjectId = association
							.optString("objectId");
					String associationObjectRefId = association
							.optString("objectRefId");
					// An association whose objectRefId equals the one from the arguments is
					// rendered with only its name; any other also gets its object id as dependent
					// id and its ref id as id.
					if (associationObjectRefId != null
							&& !associationObjectRefId.equals(String
									.valueOf(objectRefId))) {
						association1.setDependentId(associateObjectId);
						association1.setId(associationObjectRefId);
					}
					
					String objectName = association.has("objectName") ? association
							.getString("objectName") : "";
					// Object id "6" picks the icon by objectName (Task, Appointment or Call Log,
					// otherwise none). Id "177" with objectName "email" gives emails. Any other id
					// uses its lowercased app name from objectIdToAppNameMap, passed through
					// replaceOneCharacter with " " and "_", or an empty name when the id is
					// unmapped.
					String drawableName = "";
					if ("6".equals(associateObjectId)) {
							if ("Task".equals(objectName)) {
								drawableName = "task";
							} else if ("Appointment".equals(objectName)) {
								drawableName = "calendar";
							} else if ("Call Log".equals(objectName)) {
								drawableName = "call_logs";
							}
					} else if("177".equals(associateObjectId) && "email".equals(objectName)){
						drawableName = "emails";
					} else {
						// A project association makes the dependency section visible
						if("88".equals(associateObjectId) ){
							hasProjectAssociation = true;
							dependencyTasks.setVisibility(View.VISIBLE);
							dependencySeparator.setVisibility(View.VISIBLE);
						}
						String objectAppName = commonUtil.objectIdToAppNameMap
								.get(associateObjectId.trim()) != null ? commonUtil.objectIdToAppNameMap
								.get(associateObjectId.trim()) : "";
						drawableName = commonUtil.replaceOneCharacter(objectAppName
								.toLowerCase(Locale.getDefault()), " ", "_");
					}
					// The name "case" is looked up as "cases". getIdentifier returns 0 when no
					// drawable matches, and 0 is also used when resources were unavailable in
					// onCreateView.
					int objectIcon = 0;
					if ("case".equals(drawableName) && activityResources != null) {
						drawableName = drawableName.concat("s");
						objectIcon = activityResources.getIdentifier(
								drawableName, "drawable", packageName);
					} else {
						objectIcon = activityResources != null ? activityResources
								.getIdentifier(drawableName, "drawable",
										packageName) : 0;
					}
					commonUtil.updateAttendeesAndAssociations(context,
							association1, llAssociateContainer, objectIcon,
							false, null, "",null,false,true);
				}
			}
			JSONArray attendees = activityObject.has("assigneeDetails") ? activityObject
					.getJSONArray("assigneeDetails") : null;
			if (attendees != null) {
				llAttendeesContainer.removeAllViews();
				for (int i = 0; i < attendees.length(); i++) {
					JSONObject assignObjectDetails = attendees.getJSONObject(i);
					DropDown attendee = new DropDown();
					String assigneeName = assignObjectDetails.optString(
							"objectRefName").trim();
					String assigneeObjectId = assignObjectDetails
							.optString("objectId");
					attendee.setName(assigneeName);
					String assigneeIndexId = assignObjectDetails
							.optString("objectId");
					String assigneeId = assignObjectDetails
							.optString("objectRefId");
					// Same id rule as associations: an assignee with the arguments' ref id gets no
					// id. Its icon always comes from the app name mapped from its objectId,
					// without the special cases used for associations.
					if (!assigneeId.equals(String.valueOf(objectRefId))) {
						attendee.setDependentId(assigneeIndexId);
						attendee.setId(assigneeId);
					}
					String objectAppName = commonUtil.objectIdToAppNameMap
							.get(assigneeObjectId) != null ? commonUtil.objectIdToAppNameMap
							.get(assigneeObjectId) : "";
					String drawableName = commonUtil.replaceOneCharacter(objectAppName
							.toLowerCase(Locale.getDefault()), " ", "_");
					int objectIcon = activityResources != null ? activityResources
							.getIdentifier(drawableName, "drawable",
									packageName) : 0;
					commonUtil.updateAttendeesAndAssociations(context, attendee,
							llAttendeesContainer, objectIcon, false, null, "",null,false,true);
				}
			}
			// Under a ViewActivityObject parent, the fragment marked isFirstFragment reports its
			// project association state. When the grandparent is an ActivitiesFragment, it
			// receives the completed flag and rebuilds its action bar.
			Fragment parentFragment  = this.getParentFragment();	
			if (parentFragment != null) {
				if (getArguments().getBoolean("isFirstFragment", false)
						&& (parentFragment instanceof ViewActivityObject)) {
					((ViewActivityObject) parentFragment)
					.updateProjectAssociationStatus(this);
				} 
				Fragment secondParentFragment = parentFragment.getParentFragment();
				if (secondParentFragment != null) {
					if (secondParentFragment instanceof ActivitiesFragment) {
						ActivitiesFragment activitiesFragment = (ActivitiesFragment) secondParentFragment;
						activitiesFragment.setCompleteStatus(true,
								isTaskCompleted);
						activitiesFragment.updateActionBarMenu();
					}
				}
			} else {
				// Without a parent, the host menu is rebuilt so onCreateOptionsMenu sees the new
				// isTaskCompleted value.
				velvizaHomePage.invalidateOptionsMenu();
			}
			ProgressOverlay.removeProgress();
		}
	}

	/**
	 * Handles the two delete confirmations by tag. Only a positive answer continues, and any other
	 * tag is ignored.
	 */
	@Override
	public void onAlertResponse(int which, String tag, View view) {
		if ("deleteTask".equals(tag)) {
			if(which == Dialog.BUTTON_POSITIVE){
				// With a project association and at least one dependency, a second dialog tagged
				// "deleteDependentTasks" warns about the dependencies before deleting; otherwise
				// the first positive answer deletes at once.
				if(hasProjectAssociation && dependentTaskIds.size()>0){
					AlertDialogUtil.getInstance(context).alertDialogBuilder(context, "Alert", "This task has related dependencies. Do you want to remove them (will impact project schedule)?",
						2, this, "deleteDependentTasks", 1, null);		
				} else {
					deleteActivity();
				}
			}
		} else if("deleteDependentTasks".equals(tag)){
			if(which == Dialog.BUTTON_POSITIVE){
				deleteActivity();
			}
		}

	}

	/**
	 * When isFrom is "home", nothing is inflated here and the items are looked up in the menu as
	 * it already stands. Edit and Complete are shown, Unread is hidden, and Complete is disabled
	 * while the task is completed.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (!"home".equals(isFrom)) {
			inflater.inflate(R.menu.activities_view_menu, menu);
		}
		menu.findItem(R.id.action_edit).setVisible(true);
		menu.findItem(R.id.action_unread).setVisible(false);
		MenuItem completeItem = menu.findItem(R.id.action_complete);
		completeItem.setVisible(true);
		if (isTaskCompleted) {
			completeItem.setEnabled(false);
		} else {
			completeItem.setEnabled(true);
		}
		
	}

	/**
	 * Picks a branch by responseFrom for each reply requested with this fragment as listener. A
	 * null result, or a fragment that is no longer visible, only clears the progress overlay.
	 */
	@Override
	public void onHttpResponse(String result, String responseFrom)
			throws JSONException {
		if (result != null && isVisible()) {
			JSONObject resultObject;
			// The dependency check decides which dialog opens. canAccess "Y" asks for confirmation
			// with the tag "deleteTask" handled in onAlertResponse; anything else only reports
			// that the activity is in use.
			if ("checkActivityDependency".equalsIgnoreCase(responseFrom)) {
				resultObject = new JSONObject(result);
				String canAccess = resultObject.has("canAccess") ? resultObject
						.getString("canAccess") : "";
				if ("Y".equalsIgnoreCase(canAccess)) {
					new AlertDialogUtil().alertDialogBuilder(context, "Alert",
							"Are you sure you want to delete this task?",
							2, this,
							"deleteTask", 1, null);
				} else {
					new AlertDialogUtil().alertDialogBuilder(context, "Alert",
							"Activity in use. Cannot be deleted.",
							1, null, null,
							0, null);
				}
				ProgressOverlay.removeProgress();
			} else if ("deleteActivity".equals(responseFrom)) {
				// On a "success" result, a ViewActivityObject parent is told the object was
				// deleted and a moved-to-trash toast is shown; any other result changes nothing.
				resultObject = new JSONObject(result);
				String resultValue = resultObject.has("results") ? resultObject
						.getString("results") : "";
				if ("success".equals(resultValue)) {
					Fragment parentFragment = this.getParentFragment();
					if (parentFragment != null
							&& parentFragment instanceof ViewActivityObject) {
						((ViewActivityObject) parentFragment)
								.updateDeletedObject();
					}
					velvizaHomePage.showToast(context.getResources().getString(R.string.task)+" "+context.getResources().getString(R.string.moved_to_trash));
				}
			} else if("getMaximumEndDateByTaskIds".equals(responseFrom)){
				// The latest end date among the affected tasks becomes the new start date, and a
				// reply without maximumEndDate ends the flow. This branch leaves the progress
				// overlay in place; the updateTask branch clears it.
				resultObject = new JSONObject(result);
				String maximumEndDate = resultObject.has("maximumEndDate") ? resultObject.getString("maximumEndDate"): null;
				if(maximumEndDate != null){
					try {
						getUpdateTaskData(maximumEndDate);					
					} catch (ParseException e) {
						logger.log("ViewTask", "onHttpResponse :: getMaximumEndDateByTaskIds", e.getMessage());
					}
				}
			} else if("updateTask".equals(responseFrom)){
				// The updated task arrives under idxActivity and is rendered again, which also
				// resets the dependency lists and flags.
				resultObject = new JSONObject(result);
				resultObject = resultObject.has("idxActivity") ? resultObject.getJSONObject("idxActivity") : null; 
				if(resultObject!=null){
					activityId = resultObject.getLong("activityId");
					renderTaskViewPage(resultObject);
				}	
				ProgressOverlay.removeProgress();
			}
		} else {
			ProgressOverlay.removeProgress();
		}

	}

	/**
	 * Builds the update payload from the end date returned by the server and sends it through
	 * updateTask.
	 */
	private void getUpdateTaskData(String updateStartDate) throws ParseException, JSONException{
		String startDate = null;
		attributeName= new JSONArray();
		attributeName.put("startDate");
		String dateFormat = defaultConstants.getUserData().getDateFormat();
		// The reply date is parsed with the user's date format plus " hh:mm a", reformatted as a
		// date only, and its time is sent as separate fields. For example, 02:30 PM gives
		// startTimeHour 2, startTimeMinute 30 and startTimeMeridian 1 (Calendar.PM; AM is 0).
		// Calendar.HOUR runs 0 to 11, so 12:30 PM gives hour 0.
		SimpleDateFormat dateFormatSpecial = new SimpleDateFormat(dateFormat+" hh:mm a", Locale.ENGLISH);
		SimpleDateFormat inputDtaeFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
		Date date = dateFormatSpecial.parse(updateStartDate);
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);
		startDate = inputDtaeFormat.format(dateCalendar.getTime());
		
		int startHours = dateCalendar.get(Calendar.HOUR);
		int startMinutes = dateCalendar.get(Calendar.MINUTE);
		int startMeridian = dateCalendar.get(Calendar.AM_PM);
		
		// Added dependencies take precedence. When any were added, the full current list is sent
		// with ids and names; only otherwise are the removed tasks sent, by id alone. With
		// neither, dependees is an empty array.
		JSONArray dependees = new JSONArray();
		if(isDependencyAdded && addedDependentTasks.size()>0){
			DropDown dropDown = null;
			for(int i=0;i<addedDependentTasks.size();i++){
				dropDown = addedDependentTasks.get(i);
				JSONObject dependee = new JSONObject();
				dependee.put("taskId", dropDown.getId());
				dependee.put("taskName", dropDown.getName());
				dependees.put(dependee);				
			}						
		} else if(isDependencyRemoved && removedDependentTasks.size()>0){
			for (Map.Entry<String, DropDown> entry : removedDependentTasks
					.entrySet()) {
				DropDown dropDown = entry.getValue();
				JSONObject dependee = new JSONObject();
				dependee.put("taskId", dropDown.getId());				
				dependees.put(dependee);
			}
		} 
		JSONObject activity = new JSONObject();
		activity.put("activityId", activityId);
		activity.put("startDate", startDate);
		activity.put("startTimeHour", startHours);
		activity.put("startTimeMinute", startMinutes);
		activity.put("startTimeMeridian", startMeridian);		
		activity.put("dependees", dependees);
		updateTask(activity.toString());
	}
	/**
	 * Asks the server for the latest end date among tasks: the given id alone, or every id in
	 * dependentTaskIds when taskId is null. The ids are posted in taskIds as an object whose "id"
	 * key holds the array, and the reply returns under the same name.
	 */
	private void getMaximumEndDateByTaskIds(String taskId){
		try {
			ConnectionList connection = new ConnectionList();
			JSONObject idObject = new JSONObject();
			List<String> parsedIds = new ArrayList<String>();
			if(taskId != null){
				parsedIds.add(taskId);
			} else {
				parsedIds = dependentTaskIds;
			}
			idObject.put("id", new JSONArray(parsedIds));
			connection.add(new VelvizaNameValuePair(
					"taskIds",idObject.toString()));
			connection.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));

			commonUtil.executeHttpCall(context,
					"dao/v5/projects?a=getMaximumEndDateByTaskIds", connection, this,
					"post", "getMaximumEndDateByTaskIds", false,true);
		} catch (JSONException e) {
			logger.log("ViewTask", "getMaximumEndDateByTaskIds", e.getMessage());
		}


	}

	/**
	 * Posts the payload together with the dependency flags as "true" or "false" strings. objectId
	 * "88" is added only when a dependency was added. attributeName must already be set, which
	 * getUpdateTaskData does first.
	 */
	private void updateTask(String taskData) {
		ConnectionList connection = new ConnectionList();
		connection.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connection.add(new VelvizaNameValuePair("taskData", taskData));
		connection.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
		connection.add(new VelvizaNameValuePair("attributeName",attributeName.toString()));
		connection.add(new VelvizaNameValuePair("hasProjectAssociation", hasProjectAssociation+""));
		connection.add(new VelvizaNameValuePair("isDependencyRemoved", isDependencyRemoved+""));
		connection.add(new VelvizaNameValuePair("isDependencyAdded", isDependencyAdded+""));
		if(isDependencyAdded) {
			connection.add(new VelvizaNameValuePair("objectId", "88"));
		}
		commonUtil.executeHttpCall(context, "dao/activities?a=updateTask", connection, this,
				"POST", "updateTask", false,false);
	}

	/**
	 * Only the "Tasks" type is handled. It marks a dependency as added, appends each selected task
	 * to both lists without checking for duplicates, then requests the maximum end date over all
	 * current dependencies.
	 */
	@Override
	public void onTagSelect(List<DropDown> selectedDropDowns,
			Map<String, DropDown> removedDropDowns, String type,boolean isCheck) {
		if ("Tasks".equals(type)) {
			isDependencyAdded = true;
			if (selectedDropDowns != null && selectedDropDowns.size()>0) {
				for(int i=0;i<selectedDropDowns.size();i++){
					DropDown dependee = selectedDropDowns.get(i);
					dependentTaskIds.add(dependee.getId());
					addedDependentTasks.add(dependee);
				}			
			}
			getMaximumEndDateByTaskIds(null);
		} 
	}

	/**
	 * Handles any type. For a DropDown, it removes the first matching id from dependentTaskIds,
	 * records the task as removed and asks for the end date of that one task. isDependencyRemoved
	 * is set even when obj is not a DropDown.
	 */
	@Override
	public void onRemoveTag(String type,Object obj) {			
			isDependencyRemoved = true;
			if (obj instanceof DropDown) {
				DropDown dropDown = (DropDown)obj;
				dependentTaskIds.remove(dropDown.getId());
				removedDependentTasks.put(dropDown.getId(), dropDown);
				getMaximumEndDateByTaskIds(dropDown.getId());
			}
	}

	@Override
	public void objectDataModified(boolean fromEditPage, boolean isShowMode) {
		
	}

	/**
	 * Accepts only OK results for VIEW_TASK_LOG. A returned activityObject replaces the shown
	 * task: the view scrolls to the top, a ViewActivityObject parent gets the new object at
	 * indexPosition (default 0), and the page is rendered again. Without one, refresh_page makes
	 * that parent reload by setting isRefresh and refresh_page in its arguments and calling its
	 * onHiddenChanged(false).
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == VIEW_TASK_LOG && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String activityObjectString = bundle.getString(
						"activityObject", null);
				boolean isRefreshRequired= bundle.getBoolean("refresh_page", false);
				if (activityObjectString != null) {
					//Scroll back to top as soon as the object is switched to perform editing operation 
					sv_ScrollViewContainer.scrollTo(0, 0);
					try {
						Fragment parentFragment = this
								.getParentFragment();
						if (parentFragment != null
								&& parentFragment instanceof ViewActivityObject) {
							int indexPosition = bundle.getInt("indexPosition", 0);
							((ViewActivityObject) parentFragment)
									.updateIndexObject(activityObjectString, indexPosition,true);
						}
						taskDataObject = new JSONObject(activityObjectString);
						renderTaskViewPage(taskDataObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(isRefreshRequired){
					Fragment parentFragment = this
							.getParentFragment();
					if (parentFragment != null
							&& parentFragment instanceof ViewActivityObject) {
						parentFragment.getArguments().putBoolean("isRefresh", true);
						parentFragment.getArguments().putBoolean("refresh_page", true);
						parentFragment.onHiddenChanged(false);	
					}
				}
			}
		}
	}

}
