/*
 * Drives a follow-up form fragment in create, add, schedule, edit, reschedule and advanced-search
 * modes, built on the ActivitiesCreate base class. initActivityCreate copies the launch bundle
 * into fields (the parent record ids, the source screen in isFrom and the action type) and then
 * hands over to the base class. setDefaultData fills a new form and setDuplicateOrConvertData
 * fills one from an existing record; both find fields by view tags such as "appName~container" and
 * "assignedToList~container", and handleSearchSelectClickEvent wires the app, assignee and
 * reminder pickers. On save, activityCreate gathers the form through createFollowUpsJson, which
 * also stores the date and description that updateFollowUp later sends, and posts either a create
 * or an update call. onHttpResponse routes each reply by its action id, refreshes the calling
 * fragment found through the "fragmentName" argument and moves navigation on.
 */
package com.velviza.activities.followups;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives picker results through OnUpdateAssociate. onObjectSelect handles the advanced-search
 * assignee, and the updateAssociate overload taking a drawable id shows the chosen association.
 * deleteAssignee, deleteAssociate and the String overload of updateAssociate do nothing here.
 */
public class FollowupCreate extends ActivitiesCreate implements OnUpdateAssociate {

	/**
	 * Used both in the analytics name and as the action bar label when the action type is
	 * "Reschedule".
	 */
	private static final String RESCHEDULE_FOLLOW_UP = "Reschedule Follow Up";
	/**
	 * Resources of the host activity, kept for getIdentifier lookups that turn an app name such as
	 * "work_orders" into a drawable id. It stays null when no activity is attached, and most
	 * lookups then fall back to an icon id of 0.
	 */
	private Resources activityResources = null;
	private DefaultConstants defaultConstants;
	private LinearLayout llAttendeesContainer;
	// The App field's box, where a tap on the field lands, which opens the app picker.
	private ViewGroup appNameContainer;

	/**
	 * objectId and objectRefId identify the parent record the follow-up belongs to, read from the
	 * saved bundle with 0 when absent. activityId is taken from the record being edited and is
	 * passed to the dashboard's action bar after an update.
	 */
	private long objectId, objectRefId, activityId;

	/**
	 * Filled by createFollowUpsJson and read by updateFollowUp, so the JSON must be built before
	 * an update is posted, which activityCreate does. It stays null while the date field is empty.
	 */
	String editedFollowUpDate;

	/**
	 * Holds the description exactly as typed, without the trimming applied to the JSON payload.
	 */
	String editedFollowUpDescription;


	/**
	 * Ids pre-checked in the association picker. setDefaultData seeds it with objectRefId, and the
	 * picker click casts it to ArrayList, which holds because it is created as one.
	 */
	private List<String> associateIds;
	private Context context;
	private String analyticsScreenName;
	private String userDateFormat;
	/**
	 * isFrom names the launching screen; the values tested are "home", "app", "App", "dialler",
	 * "incoming", "From_CallLog" and "From_SMS". It steers which fields are prefilled and where
	 * navigation goes after a save. description carries text passed in for the "From_SMS" case.
	 */
	private String objectRefName, associationType, isFrom, description;
	boolean isFromAppQuickAction;
	private AppCommonUtil commonUtil;
	/**
	 * Bound only in advanced-search mode by handleSearchSelectClickEvent. The text view holds the
	 * chosen assignee's name, and its view id holds the assignee id, with -1 meaning none.
	 */
	private TextView tvAssignedTo;
	private ImageView ivRemoveAssignedTo;


	/**
	 * Collects the "IdxFollowUp" objects returned by create calls. switchFollowUpsView passes the
	 * whole array as "activityList" to the view screen.
	 */
	private JSONArray indexFollowUpData;
	/**
	 * Row of the edited follow-up in the caller's list. It is read from the arguments only in Edit
	 * mode and handed back to the caller's updateIndexObject after an update.
	 */
	private int indexPosition = 0;

	/**
	 * Sets up helpers and fields from the saved bundle, picks the action bar label and reports the
	 * analytics screen name. The base class call comes last, after every field below is set.
	 */
	@Override
	public void initActivityCreate(Context context,FragmentManager fragmentManager,Bundle savedInstance) {
		this.context = context;
		this.defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		this.commonUtil = new AppCommonUtil(context);
		// The follow-up render helper is created here and registered through setRenderHelper
		// before the base class is initialised.
		this.renderHelper = new FollowupHelper(context);
		this.indexFollowUpData = new JSONArray();
		setRenderHelper(renderHelper);
		String headerTitle = null;
		String name = null;
		String actionBarName = null;
		Activity activity = getActivity();
		if (activity != null) {
            Resources resources = activity.getResources();
            // Stays null when getActivity returns null, and the getIdentifier callers check for
            // that.
            activityResources = (resources != null) ? resources : null;
        }

		UserData userData = defaultConstants.getUserData();
		if (userData != null) {
			userDateFormat = userData.getDateFormat();
		}
		// Every key is optional: missing ids become 0 and missing strings become null, so a form
		// launched without a parent has objectId 0.
		if (savedInstance != null) {
			analyticsScreenName = savedInstance.getString("analytics_screenName",
					null);
			objectId = (savedInstance.containsKey("objectId")) ? savedInstance
					.getLong("objectId") : 0L;
					objectRefId = (savedInstance.containsKey("objectRefId")) ? savedInstance
							.getLong("objectRefId") : 0L;
							objectRefName = (savedInstance.containsKey("objectRefName")) ? savedInstance
									.getString("objectRefName") : null;
									isFrom = (savedInstance.containsKey("isFrom")) ? savedInstance
											.getString("isFrom") : null;
											actionType = (savedInstance.containsKey("actionType")) ? savedInstance
													.getString("actionType") : null;
													associationType = (savedInstance.containsKey("associationType")) ? savedInstance
															.getString("associationType") : null;
															description = (savedInstance.containsKey("followupDescription")) ? savedInstance
																	.getString("followupDescription") : null;
																	// The key is spelled "isFromQucikAction" and must
																	// match what the launcher puts in the bundle; a
																	// missing key means false.
																	isFromAppQuickAction = savedInstance.getBoolean("isFromQucikAction",false);
																	// The bundle's "objectId" is overwritten only after
																	// the parent's value has been copied into the field.
																	// The field keeps the parent id, while later readers
																	// of the bundle see the follow-up activity constant.
																	savedInstance.putLong("objectId",AppConstants.ACTIVITY_FOLLOWUP);

		}

		// Picks the screen label: "Reschedule Follow Up", "Edit Follow Up", or "Create Follow Up"
		// for every other action type, including "New", "Add" and "AdvancedSearch".
		if ("Reschedule".equals(actionType)) {
			actionBarName = RESCHEDULE_FOLLOW_UP;
		} else if ("Edit".equals(actionType)) {
			// Edit mode reads indexPosition from the fragment arguments, so an Edit launch needs
			// arguments set; without the key the position is 0.
			indexPosition = (getArguments().containsKey("indexPosition")) ? getArguments()
					.getInt("indexPosition") : 0;
					actionBarName = "Edit Follow Up";
		} else {
			actionBarName = "Create Follow Up";
		}

		// Header used in the analytics name: the home page label when launched from home,
		// otherwise the app name mapped from objectId, otherwise empty. getObjectToApp returns ""
		// when objectId has no mapping.
		if ("home".equals(isFrom)) {
			headerTitle = context.getResources().getString(R.string.homepage);
		} else if (!("".equals(commonUtil.getObjectToApp(String.valueOf(objectId))))) {
			headerTitle = commonUtil.getObjectToApp(String.valueOf(objectId));
		} else {
			headerTitle = "";
		}

		// Add mode always replaces the header with "<name>: Menu". The name comes from objectId
		// or, when that is unmapped, from a localised label chosen by associationType. For
		// example, an unmapped objectId with associationType "notes" (case ignored) takes the note
		// label, and an unknown type such as "Invoices" is used as written.
		if ("Add".equals(actionType)) {
			name = commonUtil.getObjectToApp(String.valueOf(objectId));
			if ("".equals(name)) {
				if ("Emails".equalsIgnoreCase(associationType)) {
					name = getResources().getString(R.string.email_label_string);
				} else if ("Follow Ups".equalsIgnoreCase(associationType)) {
					name = getResources().getString(R.string.followUp);
				} else if ("Tasks".equalsIgnoreCase(associationType)) {
					name = getResources().getString(R.string.task);
				} else if ("Call logs".equalsIgnoreCase(associationType)) {
					name = getResources().getString(R.string.calllog);
				} else if ("Notes".equalsIgnoreCase(associationType)) {
					name = getResources().getString(R.string.note);
				} else if ("Documents".equalsIgnoreCase(associationType)) {
					name = getResources().getString(R.string.document);
				}else{
					name = associationType;
				}
			}
			headerTitle = name + ": Menu";
		}
		// No analytics name is set for advanced search. For a quick action that is not Add, ":
		// Menu" follows the header, so a header "Leads" in Edit mode gives "Leads: Menu:
		// <follow-ups label>: Edit Follow Up"; otherwise it gives "Leads: <follow-ups label>: Edit
		// Follow Up".
		if (!"AdvancedSearch".equals(actionType)) {
			if (isFromAppQuickAction && !("Add".equals(actionType))) {
				analyticsScreenName = headerTitle + ": Menu" + ": "
						+ this.getResources().getString(R.string.followups_string) + ": "
						+ actionBarName;
			} else {
				analyticsScreenName = headerTitle + ": "
						+ this.getResources().getString(R.string.followups_string) + ": "
						+ actionBarName;
			}
			AppAnalyticsUtil.setAnalytics(analyticsScreenName);
			// Stored under the key read at the start of this method. Outside advanced search the
			// value is rebuilt on every call anyway.
			if (savedInstance != null) {
				savedInstance.putString("analytics_screenName", analyticsScreenName);
			}
		}
		super.initActivityCreate(context,fragmentManager,savedInstance);
	}

	/**
	 * Fills the form from the existing follow-up returned by getIndexObject, and returns null
	 * without building the page when there is none. Otherwise the base class builds the page
	 * first. This method then copies the associations, assignees, date, reminder and description
	 * into it and reapplies the dependency rules. All field work is skipped when the base class
	 * returns null.
	 */
	@Override
	public ViewGroup setDuplicateOrConvertData() throws JSONException {
		JSONObject followUpObject = getIndexObject();
		if (followUpObject == null) {
            return null;
        }

		ViewGroup pageContainer = super.setDuplicateOrConvertData();
		if (pageContainer != null) {
		ViewGroup layoutAppName = (ViewGroup) pageContainer
				.findViewWithTag("appName~container");
		ViewGroup layoutFollowupDate = (ViewGroup) pageContainer
				.findViewWithTag("followupDate~container");
		ViewGroup layoutAssignedTo = (ViewGroup) pageContainer
				.findViewWithTag("assignedToList~container");
		ViewGroup layoutFollowupReminder = (ViewGroup) pageContainer
				.findViewWithTag("followupRemindar~container");
		ImageView addIemlay;
		TextView tvLabel;
		// Kept for the action bar update that follows a successful edit.
		activityId = followUpObject.optLong("activityId");

		// Rescheduling hides the assignee and reminder sections, so those values cannot be changed
		// in that mode.
		if ("Reschedule".equals(actionType)) {
			if (layoutAssignedTo != null) {
				layoutAssignedTo.setVisibility(View.GONE);
			}

			if (layoutFollowupReminder != null) {
				layoutFollowupReminder.setVisibility(View.GONE);
			}
		}
		JSONArray assoicatedObjects = followUpObject
				.optJSONArray("associatedObjects");
		// Once a record exists the association is fixed here: the field's click listener is
		// removed and the remove icon is blanked and hidden.
		if (layoutAppName != null) {
			String appName = null;
			appNameContainer = (ViewGroup) layoutAppName
					.findViewById(R.id.rl_value_container);
			appNameContainer.setOnClickListener(null);
			ImageView ivRemoveIcon = (ImageView) layoutAppName.findViewById(R.id.iv_remove);
			ivRemoveIcon.setImageResource(0);
			ivRemoveIcon.setOnClickListener(null);
			ivRemoveIcon.setVisibility(View.INVISIBLE);
			// Each associated object goes through updateAssociate, which overwrites the field's
			// tag and text. When several are present, the last one is what the form shows and
			// later saves.
			if (assoicatedObjects != null) {
				for (int i = 0; i < assoicatedObjects.length(); i++) {
					JSONObject objectDetails = assoicatedObjects.optJSONObject(i);
					appName = objectDetails.optString("objectRefName");
					String objectId = objectDetails.optString("objectId");
					String objectRefId = objectDetails.optString("objectRefId");
					DropDown selectedObject = new DropDown();
					selectedObject.setId(String.valueOf(objectRefId));
					selectedObject.setDependentId(String.valueOf(objectId));
					selectedObject.setName(appName);
					// The icon name is derived from objectId. For "6" it comes from objectName:
					// "Task" becomes "task", "Appointment" becomes "calendar", "Call Log" becomes
					// "call_logs", and other names are kept. For "177" named email or Email it is
					// "emails". Other non-empty ids use the app-name map.
					if ("6".equals(objectId)) {
						appName = objectDetails.optString("objectName");
						if ("Task".equals(appName)) {
							appName = "task";
						} else if ("Appointment".equals(appName)) {
							appName = "calendar";
						} else if ("Call Log".equals(appName)) {
							appName = "call_logs";
						}
					} else if (("177".equals(objectId)) && ("email".equals(appName) ||"Email".equals(appName))) {
						appName = "emails";
					} else if (!(("").equals(objectId))) {
						appName = "";
						if (commonUtil.objectIdToAppNameMap.get(objectId) != null) {
							appName = commonUtil.objectIdToAppNameMap.get(objectId);
						}
						if ("workorders".equals(appName)) {
							appName = "work_orders";
						} else if ("directcampaigns".equals(appName)) {
							appName = "direct_campaigns";
						} else if ("expensereports".equals(appName)) {
							appName = "expense_reports";
						}
						appName = getExtendedAppAssociation(Long.parseLong(objectId),
								appName);
						appName = commonUtil.replaceOneCharacter(
								appName.toLowerCase(Locale.getDefault()), " ", "_");
					}
					// An empty objectId matches none of the branches, so the record's
					// objectRefName is looked up as a drawable name. getIdentifier returns 0 when
					// no drawable matches, and updateAssociate then leaves the icon as it is.
					updateAssociate(
							selectedObject,
							(activityResources != null) ? activityResources.getIdentifier(
									appName, "drawable", context.getPackageName()) : 0);
				}
			}
		}
		// Existing assignees are rebuilt as chips in the value container under the tag "Assignee",
		// each marked checked and from "Attendees". getJSONArray and getJSONObject throw
		// JSONException on malformed entries, which leaves this method through its throws clause.
		if (layoutAssignedTo != null) {
			llAttendeesContainer = layoutAssignedTo
					.findViewById(R.id.ll_value_container);
			if (llAttendeesContainer != null) {
				JSONArray assignees = null;
				if (followUpObject.has("assigneeDetails")) {
					assignees = followUpObject
							.getJSONArray("assigneeDetails");
				}

				if (assignees != null) {
					for (int i = 0; i < assignees.length(); i++) {
						JSONObject assigneeObject = assignees.getJSONObject(i);
						DropDown selectedObject = new DropDown();
						selectedObject.setName(assigneeObject.optString("objectRefName")
								.trim());
						selectedObject.setId(
								assigneeObject.optString("objectRefId"));
						String appId = assigneeObject.optString("objectId");
						selectedObject.setDependentId(appId);
						selectedObject.setChecked(true);
						selectedObject.setFrom("Attendees");
						String appName = "";
						if (commonUtil.objectIdToAppNameMap.get(appId) != null) {
							appName = commonUtil.objectIdToAppNameMap.get(appId);
						}
						appName = commonUtil.replaceOneCharacter(appName.toLowerCase(Locale.getDefault()), " ", "_");
						int appIcon = 0;
						// The icon stays 0 when the object id has no app name or the resources are
						// missing.
						if (!(("").equals(appName)) && activityResources != null) {
							appIcon = activityResources.getIdentifier(appName,
									"drawable", getActivity().getPackageName());
						}
						commonUtil.updateAttendeesAndAssociations(context,
								selectedObject, llAttendeesContainer,
								appIcon, true, this, "Assignee", null,false, false);
					}
				}
			}
		}

		// After the chips are built, the add icon is hidden and the field privileges are applied
		// from the label's attribute tag. The container's last child is left out of the count, as
		// in createFollowUpsJson, and the chips become view-only only when the remaining count is
		// above zero.
		if (layoutAssignedTo != null) {
			tvLabel = layoutAssignedTo
					.findViewById(R.id.tv_label);
			Attribute attr = (Attribute) tvLabel
					.getTag(R.string.attribute_tag);
			addIemlay = (ImageView) layoutAssignedTo
					.findViewById(R.id.iv_add);
			addIemlay.setVisibility(View.GONE);
			commonUtil.editFieldPrivilege(attr.getSelectedEditPrivilege(), attr.getSelectedViewPrivilege());
			int assignedToSize = llAttendeesContainer.getChildCount() - 1;
			if (assignedToSize > 0) {
				commonUtil.setViewOnlyTags(llAttendeesContainer);
			}
		}

		// The date comes from "startDate", or "0" when that is missing. Text not already in
		// "dd/MM/yyyy hh:mm a" is parsed as "E, MMM dd, yyyy hh:mm a" in English, then rewritten
		// in the user's date format plus "hh:mm a" when that format is set. Only the text before
		// the first space is shown, so the field holds the date without the time. On a
		// ParseException the first word of the raw value is shown.
		String followupDate = followUpObject.optString("startDate", "0");
		if (layoutFollowupDate != null) {
			TextView tvFollowupDate = (TextView) layoutFollowupDate
					.findViewById(R.id.tv_value);
			String datePattern = "dd/MM/yyyy hh:mm a";
			if (!commonUtil.isValidDateFormat(followupDate, datePattern)) {
				datePattern = "E, MMM dd, yyyy hh:mm a";
				SimpleDateFormat convertFormat = new SimpleDateFormat(datePattern, Locale.ENGLISH);
				Date selectedDate = null;
				try {
					selectedDate = convertFormat.parse(followupDate);
					if (userDateFormat != null && !"".equals(userDateFormat.trim())) {
						datePattern = userDateFormat + " " + "hh:mm a";
						convertFormat = new SimpleDateFormat(datePattern, Locale.ENGLISH);
					}
					followupDate = convertFormat.format(selectedDate);
				} catch (ParseException e) {
					Log.e("ParseException ", e.getMessage());
				}
			}
			if (tvFollowupDate != null) {
				tvFollowupDate.setText(followupDate.split(" ")[0]);
			}
		}

		if (layoutFollowupReminder != null) {
			TextView tvFollowupRemDate = (TextView) layoutFollowupReminder
					.findViewById(R.id.tv_date);
			TextView tvFollowupRemTime = (TextView) layoutFollowupReminder
					.findViewById(R.id.tv_time);
			if (tvFollowupRemDate != null && tvFollowupRemTime != null) {
				String dateFormat = null;

				String remTime = null;

				// Only the first reminder is shown. Its "reminderTime" in "yyyy-MM-dd HH:mm:ss" is
				// split into a date in the user's format and a 12-hour time, so a time part of
				// 14:05:00 shows as "02:05 PM". With no reminders, both fields stay as the base
				// class rendered them.
				JSONArray reminders = followUpObject.optJSONArray("reminders");
				if(reminders!=null && reminders.length()!=0) {
					JSONObject reminderObject = reminders.optJSONObject(0);
					String reminderDate = reminderObject
							.optString("reminderTime");
					dateFormat = AppUtil.getDateFormat(reminderDate,
							"yyyy-MM-dd HH:mm:ss", defaultConstants
									.getUserData().getDateFormat());
					remTime = AppUtil.getDateFormat(reminderDate,
							"yyyy-MM-dd HH:mm:ss", "hh:mm a");

					tvFollowupRemDate.setText(dateFormat);
					tvFollowupRemTime.setText(remTime);
				}
			}
		}
		// optString returns "" for a missing key, so a record without a description sets the box
		// to empty text.
		EditText etDescription = (EditText) pageContainer.findViewWithTag("description");
		String description = followUpObject.optString("description");
		if(description != null && etDescription!=null){
			etDescription.setText(description);
		}

		// populate dependant pick list fields based on the objectId
		callAppObjectId("Associated With");
		// Runs the same call for the assignee field under the name "Attendees".
		callAppObjectId("Attendees");

		// Reapplies the form's dependency rules to this record, all from maps built by
		// layoutGeneration: visibility, mandatory and value criteria per attribute, then section
		// visibility. The record is passed as object detail only when a parent objectId is known.
		if(layoutGeneration != null) {
			DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,
					layoutGeneration.attributeIdToTagName,
					layoutGeneration.attrIdToAttribute,
					layoutGeneration.drivingAttrIdToAttrId,
					layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
			if (objectId != 0) {
				dependencyUtil.setObjectDetail(objectId, followUpObject, actionType);
			}
			dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
			dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
			dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
			dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
		}
		}
		return pageContainer;
	}

	/**
	 * Fills a new form. It resets the added and removed lists and the checked association ids, and
	 * defaults the association to the parent record where the source allows. It then sets the date
	 * and adds the current employee as assignee, wires the pickers and applies the dependency
	 * rules with initial-dependency mode on. Nothing happens when the base class returns no page.
	 */
	@Override
	public ViewGroup setDefaultData() {
		ViewGroup pageContainer = super.setDefaultData();
		if (pageContainer != null) {
		addedList = new ArrayList<>();
		removedList = new HashMap<>();
		associateIds = new ArrayList<>();
		// Only the parent record starts checked in the association picker.
		associateIds.add(String.valueOf(objectRefId));
		String employeeName = "";
		String employeeId = "";
		UserData userData = defaultConstants
				.getUserData();
		// Without user data, the default assignee has an empty id and name.
		if (userData != null) {
			employeeId = userData.getEmployeeId();
			employeeName = userData.getEmployeeName();
		}
		DropDown selectedObject = new DropDown();
		ViewGroup layoutAppName = (ViewGroup) pageContainer
				.findViewWithTag("appName~container");
		ViewGroup layoutAssignedTo = (ViewGroup) pageContainer
				.findViewWithTag("assignedToList~container");
		ViewGroup layoutFollowupDate = (ViewGroup) pageContainer
				.findViewWithTag("followupDate~container");
		ViewGroup layoutFollowupReminder = (ViewGroup) pageContainer
				.findViewWithTag("followupRemindar~container");
		ViewGroup layoutDescription = (ViewGroup)pageContainer.findViewWithTag("description~container");
		TextView tvAppName;
		if (layoutAppName != null) {
			tvAppName = (TextView) layoutAppName
					.findViewById(R.id.tv_value);

			// Hides the app field for advanced search launched with isFrom "app", in any letter
			// case.
			if (("app".equalsIgnoreCase(isFrom) || "Add".equals(actionType)) && "AdvancedSearch".equals(actionType)) {
				layoutAppName.setVisibility(View.GONE);
				tvAppName.setVisibility(View.GONE);
			}
			// Two paths. Non-"app" sources on a non-Add form, and every advanced search, leave the
			// app field for the user to choose, except that call and SMS sources fill it with the
			// parent record and hide it. A null isFrom, an "app" source or an Add form outside
			// advanced search take the else path, which locks the association to the parent
			// record. For example, isFrom "home" with "New" takes the first path and prefills
			// nothing.
			if ((isFrom != null
					&& !("app".equalsIgnoreCase(isFrom)) && !("Add".equals(actionType)))  || "AdvancedSearch".equals(actionType)) {
				if ("incoming".equals(isFrom) || "dialler".equals(isFrom)||"From_CallLog".equals(isFrom)||"From_SMS".equals(isFrom)) {
					layoutAppName.setVisibility(View.GONE);
					tvAppName.setVisibility(View.GONE);
					selectedObject.setDependentId(String.valueOf(objectId));
					selectedObject.setName(objectRefName);
					selectedObject.setId(String.valueOf(objectRefId));
					// The parent's drawable name comes from the app-name map entry for objectId,
					// lower-cased with spaces turned into underscores.
					String associateImageName = commonUtil.replaceOneCharacter(
							commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
					int appImage = activityResources.getIdentifier(associateImageName,
							"drawable", context.getPackageName());
					updateAssociate(selectedObject, appImage);
				}
			} else {
				selectedObject.setDependentId(String.valueOf(objectId));
				layoutAppName.setVisibility(View.GONE);
				tvAppName.setVisibility(View.GONE);
				selectedObject.setName(objectRefName);
				String associateImageName = "employee";
				// Picks the icon for a locked association. associationType is used first, so "Call
				// Logs" becomes "call_logs"; failing that, the mapped app name for objectId;
				// failing that, "employee". getExtendedAppAssociation may then replace the name.
				if (associationType != null
						&& !("".equalsIgnoreCase(associationType))) {
					associateImageName = commonUtil.replaceOneCharacter(
							associationType.toLowerCase(Locale.getDefault()), " ", "_");
				} else if (!commonUtil.objectIdToAppNameMap.isEmpty()&& commonUtil.objectIdToAppNameMap
						.containsKey(String.valueOf(objectId))){
					associateImageName = commonUtil.objectIdToAppNameMap
							.get(String.valueOf(objectId));
					associateImageName = commonUtil.replaceOneCharacter(
							associateImageName.toLowerCase(Locale.getDefault()),
							" ", "_");
				}

				associateImageName = getExtendedAppAssociation(objectId,
						associateImageName);

				int appImage = (activityResources != null )?activityResources.getIdentifier(
						associateImageName, "drawable", getActivity().getPackageName()):0;
						// "Customer" is stored as the plural "Customers"; any other
						// associationType, null included, is stored unchanged.
						if("Customer".equals(associationType)){
							selectedObject.setType("Customers");
						}else {
							selectedObject.setType(associationType);
						}
						selectedObject.setId(String.valueOf(objectRefId));
						updateAssociate(selectedObject, appImage);
			}
		}
		// An SMS launch copies the passed description text into the description box.
		if("From_SMS".equals(isFrom) && description != null && layoutDescription!= null){
			EditText etDescription = (EditText)layoutDescription.findViewById(R.id.et_value);
			etDescription.setText(description);
		}
		// Advanced search shows no reminder section.
		if (layoutFollowupReminder != null) {
			if ("AdvancedSearch".equals(actionType)) {
				layoutFollowupReminder.setVisibility(View.GONE);
			}
		}
		TextView tvFollowupDate;
		if (layoutFollowupDate != null) {
			// Outside advanced search, the date hint shows the user's date format in lower case,
			// so "MM/dd/yyyy" becomes "mm/dd/yyyy"; the assignment also refreshes the
			// userDateFormat field. A "startTimeInMilliseconds" argument sets the date with no end
			// time. Otherwise the current date and time are filled in when a format exists.
			if (!"AdvancedSearch".equals(actionType)) {
				tvFollowupDate = (TextView) layoutFollowupDate
						.findViewById(R.id.tv_value);
				tvFollowupDate.setHint((userDateFormat = defaultConstants
						.getUserData().getDateFormat()).toLowerCase(Locale.getDefault()));
				Bundle bundle = getArguments();
				if (bundle != null
						&& bundle.containsKey("startTimeInMilliseconds")) {
					long startTime, endTime;
					startTime = bundle.getLong("startTimeInMilliseconds");
					endTime = 0;
					commonUtil.setStartAndEndTime(startTime, endTime,
							tvFollowupDate, null, null, null);
				} else if (defaultConstants.getUserData()
						.getDateFormat() != null) {
					commonUtil.setDefaultDateTime(tvFollowupDate, null,
							null, null);
				}

			}
		}
		// For "New", "Add" and "Schedule Follow Up" forms, the signed-in employee is added as the
		// first assignee chip with dependent id "8", the same objectId that advanced search sends
		// for assignees. callAppObjectIdForDefaultData is then told about it under "Attendees".
		if (layoutAssignedTo != null
				&& ("New".equals(actionType) || "Add".equals(actionType)||"Schedule Follow Up".equals(actionType))) {
			llAttendeesContainer = layoutAssignedTo
					.findViewById(R.id.ll_value_container);
			DropDown assignedObject = new DropDown();
			assignedObject.setId(employeeId);
			assignedObject.setDependentId("8");
			assignedObject.setName(employeeName);
			assignedObject.setFrom("Attendees");
			commonUtil.updateAttendeesAndAssociations(context,
							assignedObject, llAttendeesContainer, R.drawable.employee, true, this, "Assigned", null,false, false);
			callAppObjectIdForDefaultData("Attendees", "8", employeeId);
		}

		// The pickers are wired only after the defaults are in place. For the "App" source, this
		// call sets the association a second time.
		handleSearchSelectClickEvent(pageContainer, analyticsScreenName, true);

		// Reports the parent object and record as the default for the "Associated With" field.
		callAppObjectIdForDefaultData("Associated With", String.valueOf(objectId),
				String.valueOf(objectRefId));

		// Dependencies are skipped for advanced search. indexObject here is the base class's
		// field, not the record that setDuplicateOrConvertData uses.
		if (!"AdvancedSearch".equals(actionType)&& layoutGeneration != null) {
			DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,
					layoutGeneration.attributeIdToTagName,
					layoutGeneration.attrIdToAttribute,
					layoutGeneration.drivingAttrIdToAttrId,
					layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
			if (objectId != 0) {
				dependencyUtil.setObjectDetail(objectId, indexObject, actionType);
			}
			// Marks this as the first dependency pass of a fresh form, a step
			// setDuplicateOrConvertData does not take.
			dependencyUtil.setInitialDependency(true);
			dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
			dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
			dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
			dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
		}
		}
		return pageContainer;
	}

	/**
	 * Runs when the form is shown again after being hidden behind a picker or another screen. It
	 * restores the action bar, or, once a create has succeeded and isCreated is set, removes this
	 * form from the back stack.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			CommonActivities commonActivities = null;
			VelvizaHomePage homePageActivity = null;
			String titleName = "Edit Follow Up", actionbarName = "Create Follow Up";
			// From home (except Add), the title is the form name and the action bar name is
			// cleared. Reschedule gives "Reschedule Follow Up", Edit keeps "Edit Follow Up", and
			// any other mode gets "Create Follow Up". Elsewhere, the title is the parent record's
			// name and the action bar name follows the mode.
			if (!isCreated) {
				if ("home".equals(isFrom) && !("Add".equals(actionType))) {
					if ("Reschedule".equals(actionType)) {
						titleName = RESCHEDULE_FOLLOW_UP;
					} else if (!"Edit".equals(actionType)) {
						titleName = actionbarName;
					}
					actionbarName = null;
				} else {
					titleName = objectRefName;
					if ("Reschedule".equals(actionType)) {
						actionbarName = RESCHEDULE_FOLLOW_UP;
					} else if ("Edit".equals(actionType)) {
						actionbarName = "Edit Follow Up";
					}
				}
				// Only the two known host activities get the update; any other host leaves the
				// action bar unchanged.
				if (getActivity() != null
						&& getActivity() instanceof VelvizaHomePage) {
					homePageActivity = (VelvizaHomePage) getActivity();
				} else if (getActivity() != null
						&& getActivity() instanceof CommonActivities) {
					commonActivities = (CommonActivities) getActivity();
				}

				if (homePageActivity != null) {
					homePageActivity.updateActionBarDetails(titleName, actionbarName);

				}
				if (commonActivities != null) {
					commonActivities.updateActionBarDetails(titleName, actionbarName);
				}
			} else {
				// The onBackNavigation flag is passed on to the fragment registered under
				// fragmentName before this one is popped. The pop is queued behind the pending
				// transactions: shown while the drawer clears the back stack, this form is removed
				// by that clearing, and a later pop of the top would remove the page the drawer opens.
				if (getArguments().containsKey("onBackNavigation")
						&& getArguments().getBoolean("onBackNavigation")) {
					// The target is looked up by the "fragmentName" tag; when no fragment has that
					// tag, no flag is set.
					String dashBoardTag = (getArguments().containsKey("fragmentName")) ? getArguments()
							.getString("fragmentName") : "";
							Fragment dashBoard = getFragmentManager().findFragmentByTag(
									dashBoardTag);
							if (dashBoard != null) {
								dashBoard.getArguments().putBoolean("onBackNavigation", true);
							}
				}
				getFragmentManager().popBackStack();
			}
		}
	}

	/**
	 * Only the "Assigned" picker is handled. Any "~~" suffix on the name is dropped. The id is
	 * stored as the text view's view id for getAdvancedSearchParams, so it must parse as an int,
	 * or parseInt throws NumberFormatException. The remove icon then switches to its remove state.
	 */
	@Override
	public void onObjectSelect(String id, String name, String tagName,
			String from, boolean create, String viewName, ViewGroup layoutGeneration) {
		if ("Assigned".equals(tagName)) {
			String[] splitEmployee = name.split("~~");
			name = splitEmployee[0];
			tvAssignedTo.setText(name);
			tvAssignedTo.setId(Integer.parseInt(id));
			ivRemoveAssignedTo.setImageResource(R.drawable.ic_action_remove);
		}
	}

	@Override
	public void deleteAssignee(DropDown assigneeObject) {
	}


	@Override
	public void deleteAssociate(DropDown object) {
	}

	/**
	 * The overload taking a drawable id, below, does the work.
	 */
	@Override
	public void updateAssociate(DropDown object, String from) {
	}

	/**
	 * Adds this form's own click handlers after the base class has wired its fields.
	 */
	@Override
	public void handleSearchSelectClickEvent(final ViewGroup pageContainer,
			final String analyticsScreenName, final boolean fromSearch) {
		super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName,
				fromSearch);
		ViewGroup linearLayoutAppName = null;
		ViewGroup layoutFollowupReminder = null;
		ViewGroup layoutAssignedTo = null;
		linearLayoutAppName = (ViewGroup) pageContainer
				.findViewWithTag("appName~container");
		layoutFollowupReminder = (ViewGroup) pageContainer
				.findViewWithTag("followupRemindar~container");
		layoutAssignedTo = (ViewGroup) pageContainer
				.findViewWithTag("assignedToList~container");
		// Outside advanced search, tapping the app field opens the association picker in the
		// right-hand container. The current fragments are hidden and a back-stack entry is added,
		// so Back returns to this form. The picker is given this form as its OnUpdateAssociate.
		if (linearLayoutAppName != null && !("AdvancedSearch").equals(actionType)) {
			appNameContainer = (ViewGroup) linearLayoutAppName
					.findViewById(R.id.rl_value_container);
			appNameContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
					attendeesAndAssociation.initAttendeesAndAssociation("Association",
							FollowupCreate.this);
					Fragment fragment = attendeesAndAssociation;
					Bundle bundle = new Bundle();
					bundle.putString("Tags", "Association");
					bundle.putString("headerTitle", objectRefName);
					// Already checked ids arrive pre-selected; the cast relies on setDefaultData
					// having created the list.
					bundle.putStringArrayList("TagsChecked",
							(ArrayList<String>) associateIds);
					bundle.putBoolean("isFromFollowUp", true);
					bundle.putString("analytics_screenName", analyticsScreenName);
					fragment.setArguments(bundle);
					FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
					commonUtil.hideFragment(getFragmentManager(),
							fragmentTransaction);
					fragmentTransaction.add(R.id.fl_right_container, fragment,
							"AttendeesAndAssociation");
					fragmentTransaction.addToBackStack("AttendeesAndAssociation");
					fragmentTransaction.commit();
				}
			});
			// Only the exact value "App" prefills the association with the parent record here.
			// Extended apps take their name from getExtendedAppAssociation, and others take the
			// app-name map entry as a drawable name. Three compound names get underscores, so
			// "salesreturns" becomes "sales_returns".
			if (("App").equals(isFrom)) {
				DropDown selectedObject = new DropDown();
				selectedObject.setId(String.valueOf(objectRefId));
				selectedObject.setDependentId(String.valueOf(objectId));
				selectedObject.setName(objectRefName);
				String appName;
				if (AppConstants.extendedAppNameMap.containsKey(objectId)) {
					appName = getExtendedAppAssociation(objectId, "");
				} else {
					appName = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap
							.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
				}
				if ("workorders".equals(appName)) {
					appName = "work_orders";
				} else if ("inventorymanagement".equals(appName)) {
					appName = "inventory_management";
				} else if ("salesreturns".equals(appName)) {
					appName = "sales_returns";
				}
				int imageId = activityResources.getIdentifier(appName,"drawable",context.getPackageName());
				updateAssociate(selectedObject, imageId);
			}
		}
		// Each reminder field fills the other while that one is still empty. Setting a date fills
		// the time with the current "hh:mm a", and setting a time fills the date with today. The
		// fill fires the other field's watcher, but that watcher finds its partner no longer
		// empty, so the chain stops after one step.
		if (layoutFollowupReminder != null) {
			final TextView tvReminderDate = (TextView) layoutFollowupReminder
					.findViewById(R.id.tv_date);
			final TextView tvReminderTime = (TextView) layoutFollowupReminder
					.findViewById(R.id.tv_time);
			if (tvReminderDate != null) {
				tvReminderDate.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if ((tvReminderTime != null)
								&& ("".equals(tvReminderTime.getText().toString()
										.trim()))) {
							String time = commonUtil
									.getCurrentDate("hh:mm a");
							tvReminderTime.setText(time);
						}
					}
				});
			}

			if (tvReminderTime != null) {
				tvReminderTime.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if ((tvReminderDate != null)
								&& "".equals(tvReminderDate.getText().toString()
										.trim())) {
							String date = commonUtil
									.getCurrentDate();
							tvReminderDate.setText(date);
						}
					}
				});
			}
		}
		// The add icon opens the assignee picker, bound to the chip container, but only while
		// online. Offline, the icon is made unclickable and commonUtil shows a confirmation on it.
		// This picker uses the base class's fragmentManager and a different back-stack name from
		// the app picker.
		if (layoutAssignedTo != null && (!("AdvancedSearch").equals(actionType))) {
			llAttendeesContainer = layoutAssignedTo
					.findViewById(R.id.ll_value_container);
			ImageView ivHeader = (ImageView) layoutAssignedTo
					.findViewById(R.id.iv_add);
			if (ivHeader != null) {
				ivHeader.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (commonUtil.isConnectingToInternet()) {
							AppCommonUtil.hideSoftKeyboard(context, v);
							AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
							attendeesAndAssociation.initAttendeesAndAssociation(
									llAttendeesContainer, "Assigned");
							Fragment fragment = attendeesAndAssociation;
							Bundle bundle = new Bundle();
							bundle.putString("Tags", "Assigned");
							bundle.putString("headerTitle", objectRefName);
							bundle.putString("analytics_screenName", analyticsScreenName);
							fragment.setArguments(bundle);
							FragmentTransaction fragmentTransaction = FollowupCreate.this.fragmentManager
									.beginTransaction();
							commonUtil.hideFragment(FollowupCreate.this.fragmentManager,
									fragmentTransaction);
							fragmentTransaction.add(R.id.fl_right_container,
									fragment, "AttendeesAssociation");

							fragmentTransaction.addToBackStack("AttendeesAssociation");
							fragmentTransaction.commit();
						} else {
							v.setClickable(false);
							commonUtil.showConfirmation(v);
						}
					}
				});
			}
		}

		// Advanced search keeps a single assignee in a text view instead of chips. Tapping the row
		// opens the sales rep list, which is given this form and the "Assigned" tag that
		// onObjectSelect handles.
		if (layoutAssignedTo != null && (("AdvancedSearch").equals(actionType))) {
			ViewGroup contatiner = (ViewGroup) layoutAssignedTo.findViewById(R.id.rl_value_container);
			tvAssignedTo = (TextView) contatiner.findViewById(R.id.tv_value);
			ivRemoveAssignedTo = (ImageView) contatiner.findViewById(R.id.iv_remove);
			contatiner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This click handler casts context to VelvizaHomePage, so advanced search
					// assignee picking works only inside that activity.
					VelvizaHomePage home = (VelvizaHomePage) context;
					Fragment salesRep = new SalesRep(FollowupCreate.this,
							"Assigned");
					Bundle bundle = new Bundle();
					bundle.putString("headerTitle", objectRefName);
					bundle.putString("analytics_screenName", analyticsScreenName);
					salesRep.setArguments(bundle);
					if (home != null) {
						home.switchFragment(salesRep, "CreatedBy");
					}
				}
			});

			// The icon toggles. With no assignee it clicks the text view; with one it clears the
			// name, resets the id to -1 and shows the next-item icon again.
			ivRemoveAssignedTo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("".equals(tvAssignedTo.getText().toString().trim())){
						tvAssignedTo.performClick();
					}else{
						tvAssignedTo.setText("");
						tvAssignedTo.setId(-1);
						ivRemoveAssignedTo.setImageResource(R.drawable.ic_action_next_item);
					}
				}
			});

		}
	}

	/**
	 * For dialler and incoming launches, the home arrow also triggers the activity's back
	 * handling, and the base class still receives the item afterwards.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (("dialler".equals(isFrom)||"incoming".equals(isFrom)) && item.getItemId() == android.R.id.home) {
			((Activity) context).onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the advanced search request. It returns null when retrieveData yields nothing or the
	 * date range fails compareDataForInvalidSearch. Otherwise it returns a single "searchData"
	 * pair holding the criteria as JSON text.
	 */
	@Override
	public ConnectionList getAdvancedSearchParams() {
		JSONObject searchObject = retrieveData("AdvancedSearch");
		ConnectionList searchData = null;
		JSONObject searchDataObject = null;
		if (searchObject != null) {
			JSONObject searchJson = searchObject.optJSONObject("data");
			ViewGroup linearLayoutAppName = null;
			linearLayoutAppName = (ViewGroup) pageContainer
							.findViewWithTag("appName~container");
			try {
				// The date range is checked before any criterion is added.
				if (compareDataForInvalidSearch()) {
					searchDataObject = new JSONObject();
					searchDataObject.put("startDate", searchJson.optString("followupDate"));
					searchDataObject.put("endDate", searchJson.optString("followupDateTo"));
					searchDataObject.put("description", searchJson.optString("description"));
					// Outside home, the parent's ids narrow the search.
					if(!"home".equals(isFrom)){
						searchDataObject.put("objectId", String.valueOf(objectId));
						searchDataObject.put("objectRefId", String.valueOf(objectRefId));
					}
					searchDataObject.put("customAttributes", searchJson.optJSONArray("customAttributes"));
					// The assignee array always holds one entry. That entry is an empty object
					// when no assignee was picked, and empName is then "".
					JSONArray assignees = new JSONArray();
					JSONObject assigneeDetails = new JSONObject();
					String assignName = "";
					if(tvAssignedTo != null && !("".equals(tvAssignedTo.getText().toString().trim()))){
						assigneeDetails.put("objectId", "8");
						assigneeDetails.put("objectRefId", tvAssignedTo.getId());
						assignName = tvAssignedTo.getText().toString().trim();
					}
					assignees.put(assigneeDetails);
					searchDataObject.put("assigneeDetails", assignees);
					searchDataObject.put("empName", assignName);
					// A DropDown tagged on the app field replaces the objectId set above with its
					// own id.
					if (linearLayoutAppName != null){
						TextView tvAppName = (TextView) linearLayoutAppName.findViewById(R.id.tv_value);
						DropDown selectedObject = (DropDown) tvAppName.getTag();
						if(selectedObject != null) {
							searchDataObject.put("objectId", selectedObject.getId());
						}
					}

					if(searchJson.has("emailAddresses"))
						searchDataObject.put("emailAddresses", searchJson.optJSONArray("emailAddresses"));
					if(searchJson.has("phoneNumbers"))
						searchDataObject.put("phoneNumbers", searchJson.optJSONArray("phoneNumbers"));
				}
			} catch (JSONException e) {
				// Criteria already put before a JSONException stay in the object and are still
				// sent.
				Log.d("FollowUpsList", "getAdvancedSearchParams: "
						+ e.getMessage());
			}
		}
		if (searchDataObject != null) {
			searchData = new ConnectionList();
			searchData.add(new VelvizaNameValuePair("searchData", searchDataObject
					.toString()));
		}
		return searchData;
	}

	/**
	 * Shows a chosen association. The DropDown is tagged on the field's text view and marked
	 * "Associated With"; createFollowUpsJson and getAdvancedSearchParams later read this tag. Each
	 * call replaces the previous tag and text, an icon id of 0 keeps the current icon, and an
	 * empty name also clears the hint.
	 */
	public void updateAssociate(DropDown selectedObject, int appImageId) {
		TextView tvAppName = null;
		ImageView ivAppImage;
		ViewGroup layoutAppName = (ViewGroup) pageContainer
				.findViewWithTag("appName~container");
		if (layoutAppName != null) {
			appNameContainer = (ViewGroup) layoutAppName
					.findViewById(R.id.rl_value_container);
			tvAppName = (TextView) layoutAppName.findViewById(R.id.tv_value);
			ivAppImage = (ImageView) layoutAppName.findViewById(R.id.app_icon);
			AppCommonUtil.setFocusToField(tvAppName);
			if (appImageId != 0) {
				ivAppImage.setImageResource(appImageId);
				ivAppImage.setVisibility(View.VISIBLE);
			}
			selectedObject.setFrom("Associated With");
			tvAppName.setTag(selectedObject);
			tvAppName.setText(selectedObject.getName().trim());
			if (("").equals(tvAppName.getText().toString())) {
				tvAppName.setHint("");
			}
		}
	}

	/**
	 * Collects the form through retrieveData and createFollowUpsJson and checks that an
	 * association and assignees are present. It then posts by action: "New", "Add" and "Schedule
	 * Follow Up" create, while "Edit" and "Reschedule" update. Results arrive later in
	 * onHttpResponse, so null is always returned, and a JSONException is only logged.
	 */
	@Override
	public JSONObject activityCreate(String action) {
		try {
			JSONObject data = null;
			JSONObject followupObject = super.retrieveData(action);
			if(followupObject != null) {
				data = createFollowUpsJson(followupObject);
			}
			if (data != null) {
				boolean isAppValidate = false;
				boolean isAssignedValidate = false;
				// Each missing key shows its own dialog, so both dialogs can appear together.
				// Nothing is posted unless both keys are present.
				if(data.has("associatedObjects")){
					isAppValidate = true;
				}else{
					AlertDialogUtil dialogUtil = new AlertDialogUtil();
					dialogUtil
							.alertDialogBuilder(
									context, "Please select app.",
									1, null, null, 0, null);
				}
				if(data.has("assigneeDetails")){
					isAssignedValidate = true;
				}else{
					AlertDialogUtil dialogUtil = new AlertDialogUtil();
					dialogUtil
							.alertDialogBuilder(
									context, "Please select atleast one assigned to",
									1, null, null, 0, null);
				}
				if(isAppValidate && isAssignedValidate){
					if ("New".equals(action) || "Add".equals(action)||"Schedule Follow Up".equals(action)) {
						createFollowUp(data.toString());
					} else if ("Edit".equals(action) || "Reschedule".equals(action)) {
						updateFollowUp(data);
					}
				}
			}
		} catch (JSONException e) {
			Log.d("FollowupCreate", "activityCreate"+e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Posts an edit or reschedule of the follow-up held in activityObject, a JSON string from the
	 * base class; nothing is sent when it is null or empty. A parse failure is logged and the call
	 * goes out with activity id 0.
	 */
	private void updateFollowUp(JSONObject followupObject) {
		if (activityObject != null && !("").equals(activityObject)) {
			ConnectionList connectionData = new ConnectionList();
			JSONObject activityObjectJson = null;
			try {
				activityObjectJson = new JSONObject(activityObject);
			} catch (JSONException e) {
				Log.d("FollowupCreate", "updateFollowUp: "+e.getMessage());
			}
			long followUpActivityId = 0;
			if(activityObjectJson != null)
				followUpActivityId = activityObjectJson.optLong("activityId");
			// These flags are sent only for non-empty phone and email arrays.
			if (followupObject.has("phoneNumbers")&&(followupObject
					.optJSONArray("phoneNumbers").length() > 0)) {
				connectionData.add(new VelvizaNameValuePair("isPhoneNumberUpdate", "true"));
			}
			if (followupObject.has("emailAddresses")&&(followupObject
					.optJSONArray("emailAddresses").length() > 0)) {
				connectionData.add(new VelvizaNameValuePair("isEmailAddressUpdate", "true"));
			}
			connectionData.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			connectionData.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));
			connectionData.add(new VelvizaNameValuePair("objectRefId", String
					.valueOf(objectRefId)));
			connectionData.add(new VelvizaNameValuePair("followUpActivityId",
					String.valueOf(followUpActivityId)));
			String urlName = null;
			// Edit sends the whole form as "idxData", with the reminder block moved into its own
			// "followUpReminders" parameter. Any other action type is treated as a reschedule,
			// which sends only the ids, date and description. Both post to the same endpoint;
			// urlName becomes the action id that onHttpResponse routes on.
			if ("Edit".equals(actionType)) {
				urlName = "updateFollowUpActivity";
				if (followupObject.has("followupReminder")) {
					JSONObject reminderObject = followupObject
							.optJSONObject("followupReminder");
					connectionData.add(new VelvizaNameValuePair("followUpReminders",
							reminderObject.toString()));
					// The reminder block is removed after its text is taken, so idxData does not
					// carry it a second time.
					followupObject.remove("followupReminder");
				}
				connectionData.add(new VelvizaNameValuePair("idxData", followupObject
						.toString()));
			} else {
				urlName = "RescheduleFollowUp";
			}
			// Values stored by createFollowUpsJson during activityCreate.
			connectionData.add(new VelvizaNameValuePair("followUpDate", editedFollowUpDate));
			connectionData.add(new VelvizaNameValuePair("followUpDescription",
					editedFollowUpDescription));
			connectionData.add(new VelvizaNameValuePair("b", "1"));
			commonUtil.executeHttpCall(context,
					"dao/activities?a=updateFollowUpActivity", connectionData,
					this, "post", urlName,false);
		}
	}

	/**
	 * Builds one associatedObjects entry from a DropDown: the dependent id as objectId, the id as
	 * objectRefId, the name as objectRefName, plus an objectName. An email parent with
	 * associationType "Emails" is sent with objectId "177", and the field is changed to "email"
	 * for the rest of this form's life. For activity or email parents, objectName is
	 * associationType, with "Calendar" turned to "Appointment" and "Call Logs" to "Call Log";
	 * otherwise it is the mapped app name.
	 */
	private JSONObject getAssociateObject(DropDown object) throws JSONException {
		JSONObject objectData = new JSONObject();
		if((AppConstants.OBJECT_EMAIL.longValue() == objectId) && ("Emails".equals(associationType))){
			associationType = "email";
			objectData.put("objectId", "177");
		}else{
			objectData.put("objectId", object.getDependentId());
		}
		objectData.put("objectRefId", object.getId());
		objectData.put("objectRefName", object.getName());
		if (objectId == AppConstants.OBJECT_ACTIVITIES||(AppConstants.OBJECT_EMAIL.longValue() == objectId)) {
			if("Calendar".equals(associationType))
				associationType = "Appointment";
			else if("Call Logs".equals(associationType))
				associationType = "Call Log";
			objectData.put("objectName", associationType);
		} else if ((commonUtil.objectIdToAppNameMap != null)
				&& (commonUtil.objectIdToAppNameMap.size() != 0)) {
			objectData.put("objectName",
					commonUtil.objectIdToAppNameMap.get(object
							.getDependentId()));
		}
		return objectData;
	}

	/**
	 * Reads the form back into the JSON shape the server takes, and returns null when no page
	 * exists. Custom attributes, addresses, phone numbers and email addresses are copied only when
	 * the base data has them. The association, date and assignee keys are added only when their
	 * layouts exist. As a side effect, it stores the date and raw description that updateFollowUp
	 * sends.
	 */
	public JSONObject createFollowUpsJson(JSONObject followUpData) throws JSONException {
		JSONObject followUpCreationData = null;
		if (pageContainer != null) {
		ViewGroup layoutAppName = (ViewGroup) pageContainer
				.findViewWithTag("appName~container");
		ViewGroup layoutAssignedTo = (ViewGroup) pageContainer
				.findViewWithTag("assignedToList~container");
		ViewGroup layoutFollowupDate = (ViewGroup) pageContainer
				.findViewWithTag("followupDate~container");
		EditText etDescription = (EditText)pageContainer.findViewWithTag("description");
		ViewGroup layoutFollowupReminder = (ViewGroup) pageContainer
				.findViewWithTag("followupRemindar~container");
		String followupDate = "";
		String description = "";
		String followupRemDate = "";
		String followupRemTime = "";
		String isRemindMeEnabled = "N";
		DropDown selectedObject;
		followUpCreationData = new JSONObject();
		if(followUpData.has("customAttributes")) {
			followUpCreationData.put("customAttributes", followUpData.optJSONArray
					("customAttributes"));
		}
		if(followUpData.has("addresses")) {
			followUpCreationData.put("addresses", followUpData.optJSONArray("addresses"));
		}
		if(followUpData.has("phoneNumbers")) {
			followUpCreationData.put("phoneNumbers", followUpData.optJSONArray("phoneNumbers"));
		}
		if(followUpData.has("emailAddresses")) {
			followUpCreationData.put("emailAddresses", followUpData.optJSONArray("emailAddresses"));
		}

		JSONArray remiderArray = new JSONArray();
		if (layoutAppName != null) {
			TextView tvAppName = (TextView) layoutAppName
					.findViewById(R.id.tv_value);
			selectedObject = (DropDown) tvAppName.getTag();
			JSONArray associatedObjects = new JSONArray();
			JSONObject associateObjectData;

			if (selectedObject != null) {
				associateObjectData = getAssociateObject(selectedObject);
				associatedObjects.put(associateObjectData);
			}
			// Written even when nothing is tagged, giving an empty array.
			followUpCreationData.put("associatedObjects", associatedObjects);
		}
		if (layoutFollowupDate != null) {
			TextView tvFollowupDate = (TextView) layoutFollowupDate
					.findViewById(R.id.tv_value);
			if (tvFollowupDate != null) {
				followupDate = tvFollowupDate.getText().toString().trim();
				// An empty date is left out of the JSON and leaves editedFollowUpDate unchanged.
				if(!"".equals(followupDate)){
					followUpCreationData.put("startDate", followupDate);
					editedFollowUpDate = followupDate;
				}
			}
		}
		if (etDescription != null) {
			description = etDescription
					.getText().toString();
			// The update call gets the untrimmed text, and the JSON gets the trimmed one.
			editedFollowUpDescription = description;
			description = etDescription
					.getText().toString().trim();

			followUpCreationData.put("description", description);
		} else {
			followUpCreationData.put("description", description);
		}
		if (layoutFollowupReminder != null) {
			TextView tvFollowupRemDate = (TextView) layoutFollowupReminder
					.findViewById(R.id.tv_date);
			TextView tvFollowupRemTime = (TextView) layoutFollowupReminder
					.findViewById(R.id.tv_time);
			followupRemDate = tvFollowupRemDate.getText().toString().trim();
			followupRemTime = tvFollowupRemTime.getText().toString();
		}
		// A reminder is built only when both the reminder date and the follow-up date are filled.
		// The reminder's date and time are joined, parsed with the user's date format plus " hh:mm
		// aa", and written as "yyyy-MM-dd HH:mm:ss", the format setDuplicateOrConvertData reads
		// back; "02:05 PM" becomes "14:05:00". If parsing fails no reminder entry is added, though
		// isRemindMeEnabled stays "Y".
		if (!(("").equals(followupRemDate)) && !(("").equals(followupDate))) {
			isRemindMeEnabled = "Y";
			String dateTime = followupRemDate + " " + followupRemTime;
			SimpleDateFormat convertFormat = new SimpleDateFormat(
					defaultConstants.getUserData().getDateFormat()
							+ " hh:mm aa", Locale.ENGLISH);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			Date reminderFullDate;
			String displayValue = "";
			try {
				reminderFullDate = convertFormat.parse(dateTime);
				displayValue = simpleDateFormat.format(reminderFullDate);
			} catch (ParseException e) {
				Log.d("FollowUps", "createFollowUpsJson: "+e.getMessage());
			}
			JSONObject remiderObject = new JSONObject();
			if (!("").equals(displayValue)) {
				remiderObject.put("reminderType", "Pop-up");
				remiderObject.put("reminderTime", displayValue);
				remiderArray.put(remiderObject);
			}
		}
		followUpCreationData.put("isRemindMeEnabled", isRemindMeEnabled);
		followUpCreationData.put("reminders", remiderArray);

		// Edit also nests the reminder settings under "followupReminder", which updateFollowUp
		// lifts out into a separate parameter.
		if ("Edit".equals(actionType)) {
			JSONObject reminderJson = new JSONObject();
			reminderJson.put("isRemindMeEnabled", isRemindMeEnabled);
			reminderJson.put("reminders", remiderArray);
			followUpCreationData.put("followupReminder", reminderJson);
		}
		if (layoutAssignedTo != null) {
			llAttendeesContainer = layoutAssignedTo
					.findViewById(R.id.ll_value_container);
			JSONArray assignees = new JSONArray();
			// Stops one short of the last child, matching the count in setDuplicateOrConvertData.
			// Each chip's DropDown sits on its androidx.media text view and becomes one assignee
			// entry; chips without a tag are skipped.
			for (int i = 0; i < llAttendeesContainer.getChildCount() - 1; i++) {
				View childView = llAttendeesContainer.getChildAt(i);
				View employees = childView
						.findViewById(androidx.media.R.id.text);
				selectedObject = (DropDown) employees.getTag();
				if (selectedObject != null) {
					JSONObject objectData = new JSONObject();
					objectData.put("objectId", selectedObject.getDependentId());
					objectData.put("objectName", selectedObject.getType());
					objectData.put("objectRefId", selectedObject.getId());
					objectData.put("objectRefName", selectedObject.getName());
					assignees.put(objectData);
				}
			}
			followUpCreationData.put("assigneeDetails", assignees);
		}
		followUpCreationData.put("activityType", "Follow Up");
		// From home, the follow-up is filed under objectId "6" with no parent record id;
		// elsewhere, the parent's ids go in as numbers.
		if ("home".equals(isFrom)) {
			followUpCreationData.put("objectId", "6");
		} else {
			followUpCreationData.put("objectId", objectId);
			followUpCreationData.put("objectRefId", objectRefId);
		}
		}
		return followUpCreationData;
	}

	/**
	 * Posts the create request. actType carries isFrom, and "createFollowups" is the action id
	 * that onHttpResponse matches.
	 */
	private void createFollowUp(String followUpRequestData) {
		ConnectionList connectionData = new ConnectionList();
		connectionData.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connectionData.add(new VelvizaNameValuePair("followUpData",
				followUpRequestData));
		connectionData.add(new VelvizaNameValuePair("actType", isFrom));
		connectionData.add(new VelvizaNameValuePair("b", "1"));
		commonUtil.executeHttpCall(context,
				"dao/activities?a=createFollowUpActivity", connectionData, this,
				"post", "createFollowups",false);
	}

	/**
	 * The base class sees every reply first. This form then ignores replies while it is not
	 * visible and otherwise dispatches on the action id given when the call was posted.
	 */
	@Override
	public void onHttpResponse(String response, String actionId) throws JSONException, ParseException {
		super.onHttpResponse(response, actionId);
		if(!isVisible()){
			return;
		}
		if (response != null) {
			try {
				if ("createFollowups".equals(actionId)) {
					JSONObject followUpCreationData = null;
					String createdStatus = "";
					followUpCreationData = new JSONObject(response);
					if (followUpCreationData.has("isCreated")) {
						createdStatus = followUpCreationData.getString("isCreated");
					}
					// Only isCreated "yes" counts as success; for any other reply this method does
					// nothing more.
					if ("yes".equals(createdStatus)) {
						JSONObject indexFollowUp = null;
						if (followUpCreationData.has("IdxFollowUp")) {
							indexFollowUp = followUpCreationData.getJSONObject("IdxFollowUp");
						}
						// The new entry is kept for switchFollowUpsView; a reply without
						// "IdxFollowUp" adds a null entry.
						indexFollowUpData.put(indexFollowUp);
						if (getActivity() != null&& getActivity() instanceof VelvizaHomePage) {
							Toast.makeText(
									getActivity(),
									context.getResources().getString(R.string.followUp) + " "
											+ context.getResources().getString(R.string.created)
											+ " "
											+ context.getResources().getString(R.string.successfully)
											+ ".", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									getActivity(),
									context.getResources().getString(R.string.followUp) + " "
											+ context.getResources().getString(R.string.created)
											+ " "
											+ context.getResources().getString(R.string.successfully)
											+ ".", Toast.LENGTH_SHORT).show();
						}
						// Call screens drop the form and open the follow-up list. Other sources
						// flag the caller, found by "fragmentName", to refresh. A non-Add create
						// then sets isCreated and opens the list, so onHiddenChanged removes this
						// form when Back reveals it; Add simply pops back to the caller.
						if ("dialler".equals(isFrom) || "incoming".equals(isFrom)) {
							getFragmentManager().popBackStack();
							switchFollowUpsView();
						} else {
							String fragmentTag = null;
							if (getArguments().containsKey("fragmentName")) {
								fragmentTag = getArguments().getString("fragmentName");
							}
							Fragment fragment = null;
							if (fragmentTag != null && !("").equals(fragmentTag)) {
								fragment = getFragmentManager()
										.findFragmentByTag(fragmentTag);
							}
							if (fragment != null && fragment.getArguments() != null) {
								fragment.getArguments().putBoolean("isRefresh", true);
								fragment.getArguments().putBoolean(
										"refresh_page", true);
								fragment.getArguments().putBoolean("isCreate", true);
							}
							if (!"Add".equals(actionType)) {
								isCreated = true;
								switchFollowUpsView();
							} else {
								ProgressOverlay.removeProgress();
								getFragmentManager().popBackStackImmediate();
							}
						}
						ProgressOverlay.removeProgress();
					}
				} else if ("RescheduleFollowUp".equals(actionId)) {
					JSONObject rescheduleFollowUpData = new JSONObject(response);
					JSONObject indexFollowUp = null;
					if (rescheduleFollowUpData.has("IdxFollowUp")) {
						indexFollowUp = rescheduleFollowUpData
								.getJSONObject("IdxFollowUp");
					}
					// Only a reply that carries the rescheduled follow-up closes the form. Any other
					// reply leaves it open.
					if (indexFollowUp != null) {
						// The success toast appears only inside VelvizaHomePage. The caller is
						// flagged to refresh before this form is popped.
						if (getActivity() != null&& getActivity() instanceof VelvizaHomePage) {
							((VelvizaHomePage) getActivity()).showToast(context.getResources().getString(R.string.followUp) +" "+ getString(R.string.rescheduled)+" "+ getString(R.string.successfully)+".");
						}
						Fragment dashBoard = null;

						String dashBoardTag = getArguments().getString("fragmentName", null);
						if (dashBoardTag != null && !("").equals(dashBoardTag)) {
							dashBoard = getFragmentManager().findFragmentByTag(
									dashBoardTag);
						}
						if (dashBoard != null && dashBoard.getArguments() != null) {
							dashBoard.getArguments().putBoolean("isRefresh", true);
							dashBoard.getArguments().putBoolean(
									"refresh_page", true);
						}
						ProgressOverlay.removeProgress();
						getFragmentManager().popBackStackImmediate();
					} else {
						ProgressOverlay.removeProgress();
						new AlertDialogUtil().alertDialogBuilder(context, "Unable to reschedule follow up.", 1, null, null,
								0, null);
					}
				} else if ("updateFollowUpActivity".equals(actionId)) {
					// The success toast appears for every reply. Only a reply carrying
					// "IdxFollowUp" pushes the updated entry into the caller at indexPosition and
					// closes the form.
					JSONObject updateData = new JSONObject(response);
					JSONObject indexFollowUp = null;
					if (updateData.has("IdxFollowUp")) {
						indexFollowUp = updateData.getJSONObject("IdxFollowUp");
					}
					String fragmentTag = null;
					if (getArguments().containsKey("fragmentName")) {
						fragmentTag = getArguments().getString("fragmentName");
					}
					Toast.makeText(
							context,
							context.getResources().getString(R.string.followUp) + " "
									+ getString(R.string.updated) +" "+
									getString(R.string.successfully)+".",
									Toast.LENGTH_SHORT).show();
					if (indexFollowUp != null) {
						if (fragmentTag != null&& !("").equals(fragmentTag)) {
							Fragment dashboardFragment = getFragmentManager()
									.findFragmentByTag(fragmentTag);
							if (dashboardFragment != null) {
								if (dashboardFragment instanceof ViewActivityObject) {
									((ViewActivityObject) dashboardFragment)
											.updateIndexObject(
													indexFollowUp.toString(),
													indexPosition, true);
								} else if (dashboardFragment instanceof ActivitiesFragment) {
									((ActivitiesFragment) dashboardFragment)
											.updateIndexObject(
													indexFollowUp.toString(),
													indexPosition);
									// A statusCode of "4" is passed as isClosed when the caller's
									// menu is updated.
									boolean isClosed = "4".equals(indexFollowUp.optString("statusCode"));
									((ActivitiesFragment) dashboardFragment)
											.updateActionBar(
													"View Follow Up",
													activityId,
													indexPosition);
									((ActivitiesFragment) dashboardFragment)
											.updateActionBarMenuOnUpdate(
													isClosed,
													true);
								}
							}
						}
						getFragmentManager().popBackStackImmediate();
					}
					ProgressOverlay.removeProgress();
				}
			} catch (IllegalStateException exception) {
				// JSONException is not caught here and leaves through the method's throws clause;
				// only IllegalStateException is logged, and the overlay is cleared.
				Log.d("FollowupCreate", "onHttpResponse: "+exception.getMessage());
				ProgressOverlay.removeProgress();
			}
		}
	}

	/**
	 * Opens the follow-up view for this parent with every follow-up created in this session. Home
	 * launches get ActivitiesFragment with an empty right menu and association "FollowUp"; others
	 * get ViewActivityObject with the form's associationType. The tag is "ViewFollowUps" for home,
	 * "ActivityViewFollowUps" for email parents or "AppViewFollowUps" otherwise, followed by both
	 * ids, so a home launch with both ids 0 uses "ViewFollowUps_0_0". This form's own tag is
	 * passed as "fragmentName".
	 */
	private void switchFollowUpsView() {
		Bundle bundle = new Bundle();
		bundle.putString("objectRefName", objectRefName);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putLong("objectId", objectId);
		bundle.putString("activityList", indexFollowUpData.toString());
		bundle.putInt("indexPosition", 0);
		bundle.putString("isFrom", isFrom);
		bundle.putString("activityType", "FollowUps");
		bundle.putString("fragmentName", getTag());
		String associateObject = associationType;
		Fragment fragment = new ViewActivityObject();
		if ("home".equals(isFrom)) {
			fragment = new ActivitiesFragment();
			associateObject = "FollowUp";
			bundle.putStringArrayList("rightMenuList", new ArrayList<String>());
		}
		bundle.putString("associationType", associateObject);
		fragment.setArguments(bundle);
		String fragmentTag = "AppViewFollowUps";
		if ("home".equals(isFrom)) {
			fragmentTag = "ViewFollowUps";
		} else if(objectId == AppConstants.OBJECT_EMAIL.longValue()){
			fragmentTag = "ActivityViewFollowUps";
		}
		fragmentTag += "_" + objectId + "_" + objectRefId;
		FragmentActivity activity = getActivity();
		// Hosts other than the two known activities get no switch.
		if (activity != null && activity instanceof VelvizaHomePage) {
			((VelvizaHomePage) activity).switchFragment(fragment, fragmentTag);
		} else if (activity != null
				&& activity instanceof CommonActivities) {
			((CommonActivities) activity).switchFragment(fragment, fragmentTag);
		}
	}

	/**
	 * Returns true, meaning the search may run, unless both range fields hold text; then
	 * isValidDate decides using userDateFormat. Missing user data or a missing date layout also
	 * gives true.
	 */
	private boolean compareDataForInvalidSearch() {
		ViewGroup layoutFollowupDate = (ViewGroup) pageContainer
				.findViewWithTag("followupDate~container");
		if (defaultConstants.getUserData() != null) {
			if (layoutFollowupDate != null) {
				TextView tvFollowupStartDate = (TextView) layoutFollowupDate
						.findViewById(R.id.tv_value);
				TextView tvFollowupEndDate = (TextView) layoutFollowupDate
						.findViewById(R.id.tv_to_value);
				String monitorFromDate = tvFollowupStartDate.getText()
						.toString().trim();
				String monitorToDate = tvFollowupEndDate.getText().toString()
						.trim();
				if (!"".equals(monitorFromDate)
						&& !"".equals(monitorToDate))
					return commonUtil.isValidDate(userDateFormat, monitorFromDate,
							monitorToDate, "followupDate");
			}
		}
		return true;
	}
}
