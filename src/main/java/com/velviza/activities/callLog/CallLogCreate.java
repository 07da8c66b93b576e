/*
 * Builds, fills and submits a call-log form on top of ActivitiesCreate. initActivityCreate copies
 * the launch bundle into fields before handing it to the base class. setDefaultData prepares a
 * blank form or the advanced-search form, and setDuplicateOrConvertData prepares a form filled
 * from the index object; each lets the base class build the container first and then overrides the
 * call-specific fields. activityCreate turns the filled views into JSON through createCallLogJson
 * and posts it through createCallLog or updateCallLog, while getAdvancedSearchParams builds search
 * parameters from the same page. Replies return through onHttpResponse, keyed by the tag sent with
 * each request, which then navigates through switchCallLogView or the back stack.
 */
package com.velviza.activities.callLog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.velviza.apptivobase.data.CallLogHelper;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CollaborationAutoAssoication;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields set in initActivityCreate steer every later step. isFrom values "home", "dialler" and
 * "incoming", and actionType values "Add", "Edit", "Create", "New" and "AdvancedSearch", choose
 * the branches taken when filling, submitting and navigating.
 */
public class CallLogCreate extends ActivitiesCreate {

	/**
	 * Unit names for the duration spinner. The selected position is sent as durationTypeCode and
	 * later read back as an index into this list, so the order Seconds, Minutes, Hours must stay
	 * in step with durationTime and durationTypeIndex.
	 */
	private List<String> durationTypes;

	private CallLogConstants callLogConstants;
	private DefaultConstants defaultConstants;
	private AppCommonUtil commonUtil;
	private Context context;
	private String userDateFormat = "";

	private boolean isAddTag = false, isRemoveTag = false,
			isRemoveAssignee = false, isRemoveAssociatedObject = false;
	/**
	 * Chips the user deleted, with each list created on the first delete. Edit submissions send
	 * these lists as removeAssigneeDetails and removeAssociatedObjects. getAssociateObject and
	 * getAssigneeObject drop any entry whose id is still being sent.
	 */
	private List<DropDown> removedAssignee = null;
	private List<DropDown> removedAssociates = null;

	/**
	 * Each activity object returned by a successful create or update is appended here, and
	 * switchCallLogView passes the whole array on as activityList.
	 */
	JSONArray indexCallData;

	/**
	 * Chip container of the associated-with row. It is reassigned whenever a page is filled or
	 * read, and deleteAssociate searches it for the chip to remove.
	 */
	private LinearLayout llAssociateContainer;

	private LinearLayout llAttendeesContainer;

	/**
	 * Looked up again by both fill methods. vgApp also serves as the search-in selector in
	 * advanced search and is refilled when the getAvailableSearchInObjects reply arrives.
	 */
	private ViewGroup vgEmplyeeName;
	private ViewGroup vgApp;
	private String associationType;
	private String isFrom;
	private String employeeId = "";
	private String employeeName = "";

	private Resources activityResources = null;
	private String analyticsScreenName;
	private String objectRefName;
	/**
	 * These fields identify the record the call log is attached to. objectId keeps the caller's
	 * value even though the bundle's objectId key is overwritten with the call-log activity id.
	 */
	long objectRefId;
	boolean isFromAppQuickAction;
	long objectId;
	long activityId;
	/**
	 * Position of the edited entry in the caller's list. It is read only for Edit and handed back
	 * with the updated activity.
	 */
	private int indexPosition = 0;

	/**
	 * Copies the launch bundle and the signed-in user's details into fields and builds the
	 * analytics screen name before delegating to the base class. A null bundle leaves every launch
	 * field at its default.
	 */
	@Override
	public void initActivityCreate(Context pageContext, FragmentManager parentFragmentManager, Bundle bundle){
		context = pageContext;
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		callLogConstants = CallLogConstants.getCallLogConstantsInstance();
		commonUtil = new AppCommonUtil(context);
		renderHelper = new CallLogHelper(context);
		indexCallData = new JSONArray();
		setRenderHelper(renderHelper);
		if(context != null){
			activityResources = context.getResources() != null ? context.getResources() : null;
		}

		// Without user data, the employee id, employee name and date format stay empty strings,
		// and the default assignee chip shows them that way.
		UserData userData = defaultConstants.getUserData();
		if(userData != null){
			employeeId = userData.getEmployeeId();
			employeeName = userData.getEmployeeName();
			userDateFormat = userData.getDateFormat();
		}

		durationTypes = new ArrayList<String>();
		durationTypes.add("Seconds");
		durationTypes.add("Minutes");
		durationTypes.add("Hours");
		if (bundle != null) {
			analyticsScreenName = bundle.getString("analytics_screenName",null);
			// Keys absent from the bundle fall back to 0, null or "". callType falls back to an
			// empty string rather than null.
			objectId = bundle.containsKey("objectId") ? bundle.getLong("objectId") : 0;
			objectRefId = bundle.containsKey("objectRefId") ? bundle.getLong("objectRefId") : 0;
			objectRefName = bundle.containsKey("objectRefName") ? bundle.getString("objectRefName") : null;
			isFrom = bundle.containsKey("isFrom") ? bundle.getString("isFrom") : null;
			actionType = bundle.containsKey("actionType") ? bundle.getString("actionType") : null;
			callType = bundle.containsKey("callType") ? bundle.getString("callType") : "";
			associationType = bundle.containsKey("associationType") ? bundle.getString("associationType"): null;
			isFromAppQuickAction = bundle.getBoolean("isFromQucikAction", false);
			// Written after objectId has been read: the field keeps the caller's object id, while
			// the base class receives the call-log activity id under this key.
			bundle.putLong("objectId", AppConstants.ACTIVITY_CALLLOG);
		}

		// indexPosition is read from getArguments(), not from the bundle parameter, so the
		// fragment's own arguments must carry it.
		if ("Edit".equals(actionType)) {
			indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
		}

		String appName = "Create Log";
		String objectName = "";
		if ("Edit".equals(actionType)) {
			appName = "Edit Log";
		}
		// objectName names the source for analytics. It is the homepage string when opened from
		// home, otherwise the app that getObjectToApp maps objectId to when that result is
		// non-empty. For Add it is replaced by the association's label plus ": Menu": for example,
		// associationType "tasks" (matched without case) gives the task string, and an unknown
		// type is used as it is.
		if ("home".equals(isFrom)) {
			objectName = getResources().getString(R.string.homepage);
		} else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
			objectName = commonUtil.getObjectToApp(String.valueOf(objectId));
		} 
		if ("Add".equals(actionType)) {
			objectName = ("Emails".equalsIgnoreCase(associationType) ? getResources().getString(R.string.email_label_string) : "Follow Ups".equalsIgnoreCase(associationType) ? 
				getResources().getString(R.string.followUp) : "Tasks".equalsIgnoreCase(associationType)? getResources().getString(R.string.task)
				: "Call logs".equalsIgnoreCase(associationType)? getResources().getString(R.string.calllog) : "Notes".equalsIgnoreCase(associationType)? 
					getResources().getString(R.string.note) : "Documents".equalsIgnoreCase(associationType)? getResources().getString(R.string.document) : associationType) + ": Menu";
		} 

		if (!"AdvancedSearch".equals(actionType)) {
			// Example: opened from home for Edit, not from a quick action, this gives "<homepage>:
			// <calllogs>: Edit Log". A quick action other than Add appends ": Menu" to objectName,
			// while Add already carries ": Menu" from above. Advanced search leaves the analytics
			// name untouched.
			analyticsScreenName = (isFromAppQuickAction && !"Add".equals(actionType)? objectName + ": Menu" : objectName)  + ": " + getResources().getString(R.string.calllogs_string) + ": " + appName ;
			AppAnalyticsUtil.setAnalytics(analyticsScreenName);
			if(bundle != null){
				bundle.putString("analytics_screenName", analyticsScreenName);
			}
		}
		
		// Runs after the bundle has been rewritten, so the base class receives the call-log
		// objectId and the new analytics_screenName.
		super.initActivityCreate(pageContext, parentFragmentManager, bundle);
	}

	/**
	 * Create CallLog page to duplicate/convert data. Returns null if the index
	 * object is null, otherwise the populated container.
	 * 
	 * @return ViewGroup This method return the CallLog page.
	 */
	@Override
	public ViewGroup setDuplicateOrConvertData() throws JSONException {
		JSONObject indexObject = getIndexObject();
		ViewGroup vgCallLogContainer = null;
		if (indexObject != null) {
			// The base class builds and fills the page first. Each block below then overrides one
			// call-log field from indexObject, finding its container by the "<field>~container"
			// tag and skipping any field the layout lacks.
			vgCallLogContainer = super.setDuplicateOrConvertData();
			if (vgCallLogContainer != null) {
				ViewGroup vgStartDateContainer = (ViewGroup) vgCallLogContainer.findViewWithTag("startDate~container");
				ViewGroup vgStartTimeHourContainer = (ViewGroup) vgCallLogContainer.findViewWithTag("startTimeHour~container");
				ViewGroup vgCallTypeContainer = (ViewGroup) vgCallLogContainer.findViewWithTag("callTypeName~container");
				ViewGroup vgDurationContainer = (ViewGroup) vgCallLogContainer.findViewWithTag("duration~container");
				ViewGroup vgAssingnedToContainer = (ViewGroup) vgCallLogContainer.findViewWithTag("assignedToList~container");
				ViewGroup vgAssociatedWithContainer = (ViewGroup) vgCallLogContainer.findViewWithTag("associatedWithList~container");
				ViewGroup vgEmployeeNameContainer = (ViewGroup) vgCallLogContainer.findViewWithTag("showName~container");
				vgEmplyeeName = (ViewGroup) vgCallLogContainer.findViewWithTag("emplyeeName~container");
				vgApp = (ViewGroup) vgCallLogContainer.findViewWithTag("objectName~container");
				ViewGroup vgDispositionCodeContainer = (ViewGroup) vgCallLogContainer.findViewWithTag("dispositionCode~container");
				ViewGroup vgTerritoryContainer = (ViewGroup) vgCallLogContainer.findViewWithTag("territoryName~container");
				ViewGroup vgSentimentContainer = (ViewGroup) vgCallLogContainer.findViewWithTag("sentiment~container");
				ViewGroup vgConnectionContainer = (ViewGroup) vgCallLogContainer.findViewWithTag("connectionStatus~container");
				if(vgTerritoryContainer != null){
					// optString returns "" for a missing key, so a blank or absent territoryName
					// leaves the territory select untouched instead of clearing it.
					String territoryName = indexObject.optString("territoryName");
					String territoryId = indexObject.optString("territoryId");
					if(territoryName != null && !"".equals(territoryName.trim())){
						DataPopulation.updateSearchSelectValue(vgTerritoryContainer, territoryName, territoryId, null);
					}
				}
				if(vgSentimentContainer  != null){
					String sentimentName = indexObject.optString("sentiment");
					String sentimentId = indexObject.optString("sentimentId");
					// getUpdatedSetting receives the id, the name and the enabled list. When it
					// returns a value, that value selects the entry; otherwise the raw stored id
					// does. The connection block below follows the same pattern but reads
					// connectionStatus for both id and name.
					String sentimentValue = commonUtil.getUpdatedSetting(sentimentId, sentimentName, callLogConstants.getSentimentListEnable());
					if(sentimentValue != null){
						DataPopulation.populateSelectField(vgSentimentContainer, callLogConstants.getSentimentListEnable(), sentimentValue, true);
					} else {
						DataPopulation.populateSelectField(vgSentimentContainer, callLogConstants.getSentimentListEnable(), sentimentId, true);
					}
				}

				if(vgConnectionContainer != null){
					String connectionName = indexObject.optString("connectionStatus");
					String connectionId = indexObject.optString("connectionStatus");
					String sentimentValue = commonUtil.getUpdatedSetting(connectionId, connectionName, callLogConstants.getConnectionListEnable());
					if(sentimentValue != null){
						DataPopulation.populateSelectField(vgConnectionContainer, callLogConstants.getConnectionListEnable(), sentimentValue, true);
					} else {
						DataPopulation.populateSelectField(vgConnectionContainer, callLogConstants.getConnectionListEnable(), connectionId, true);
					}
				}


				// The employee, show and search-in rows are used by advanced search, so they are
				// hidden on the record form.
				if (vgApp != null) 
					vgApp.setVisibility(View.GONE);
				if (vgEmployeeNameContainer != null)
					vgEmployeeNameContainer.setVisibility(View.GONE);

				if (vgEmplyeeName != null)
					vgEmplyeeName.setVisibility(View.GONE);
				// Only the text before the first space of startDate is shown. If that part is
				// empty or the text view is missing, the default date is set instead.
				String startDate = indexObject.optString("startDate");
				if (vgStartDateContainer != null) {
					TextView tvStartDate = (TextView) vgStartDateContainer .findViewById(R.id.tv_value);
					String date = startDate.split(" ")[0];
					if (tvStartDate != null && date != null && !"".equals(date)) {
						tvStartDate.setText(date);
					} else {
						commonUtil.setDefaultDateTime(tvStartDate, null, null,null);
					}
				}

				// Hour and minute fall back to "" when their key is missing or holds JSON null.
				// The meridian falls back to "" only when its key is missing.
				String startTimeHour = !indexObject.isNull("startTimeHour") ? indexObject
						.getString("startTimeHour") : "";
				String startTimeMinute = !indexObject.isNull("startTimeMinute") ? indexObject
						.getString("startTimeMinute") : "";
				String startTimeMeridian = indexObject.has("startTimeMeridian") ? indexObject
						.getString("startTimeMeridian") : "";
				// An English-locale DecimalFormat with pattern "00" pads to two digits, so an hour
				// of "9" or "9.0" becomes "09". parseDouble accepts integer and decimal text and
				// throws NumberFormatException on anything else.
				DecimalFormat decimalFormat=(DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
				decimalFormat.applyPattern("00");
				startTimeHour = "".equals(startTimeHour) ? startTimeHour
						: decimalFormat.format(Double.parseDouble(startTimeHour));
				startTimeMinute = "".equals(startTimeMinute) ? startTimeMinute
						: decimalFormat.format(Double.parseDouble(startTimeMinute));
				// A stored meridian of "1" maps to PM and "0" maps to AM; any other value is shown
				// unchanged.
				startTimeMeridian = "1".equals(startTimeMeridian) ? "PM" : "0"
						.equals(startTimeMeridian) ? "AM" : startTimeMeridian;
				if (vgStartTimeHourContainer != null) {
					TextView tvStartTimeHour = (TextView) vgStartTimeHourContainer
							.findViewById(R.id.tv_value);
					if (tvStartTimeHour != null) {
						// All three parts are required: "09", "05" and "PM" show as "09:05 PM". If
						// any part is empty, the default time is filled in, but only when the user
						// has a date format.
						if (!"".equals(startTimeHour) && !"".equals(startTimeMinute) && !"".equals(startTimeMeridian)) {
							tvStartTimeHour.setText((startTimeHour + ":" + startTimeMinute
									+ " " + startTimeMeridian).toUpperCase(Locale.getDefault()));
						} else {
							if(defaultConstants.getUserData().getDateFormat() != null){
								commonUtil.setDefaultDateTime(null, tvStartTimeHour,
										null,null);
							}
						}
					}
				}

				if (vgCallTypeContainer != null) {
					String callCode = indexObject.optString("callTypeCode");
					String callType = indexObject.optString("callTypeName");
					// This lookup uses getCallTypeList, whereas setDefaultData uses
					// getCallTypeListEnable. The stored callTypeCode is the fallback selection.
					String callTypeValue = commonUtil.getUpdatedSetting(callCode, callType, callLogConstants.getCallTypeList());
					if(callTypeValue != null){
						DataPopulation.populateSelectField(vgCallTypeContainer, callLogConstants.getCallTypeList(), callTypeValue, false);
					} else {
						DataPopulation.populateSelectField(vgCallTypeContainer, callLogConstants.getCallTypeList(), callCode, false);
					}
				}

				if(vgDispositionCodeContainer != null){
					String dispositionCodeName = indexObject.optString("dispositionCode");
					String dispositionCodeId = indexObject.optString("dispositionCodeId");
					String dispositionValue = commonUtil.getUpdatedSetting(dispositionCodeId, dispositionCodeName, callLogConstants.getDispositionListEnable());
					if(dispositionValue != null){
						DataPopulation.populateSelectField(vgDispositionCodeContainer, callLogConstants.getDispositionListEnable(), dispositionValue, true);
					} else {
						DataPopulation.populateSelectField(vgDispositionCodeContainer, callLogConstants.getDispositionListEnable(), dispositionCodeId, true);
					}
				}

				if (vgDurationContainer != null) {
					Spinner spDurationValue = (Spinner) vgDurationContainer .findViewById(R.id.sp_currency);
					TextView tvDurationType = (TextView) vgDurationContainer .findViewById(R.id.tv_currency);
					EditText etDurationValue = (EditText) vgDurationContainer .findViewById(R.id.et_value);
					// durationTypeCode is the spinner position that createCallLogJson saved. It is
					// applied only when durationTypes at that index still has the stored name, for
					// example code "1" with "Minutes". The code must be a numeric index from 0 to
					// 2, because parseInt and get run before the comparison.
					String durationTypeId = indexObject.optString("durationTypeCode");
					String durationTypeName = indexObject.optString("durationTypeName");
					String durationTypeValue = indexObject.optString("duration");

					if(etDurationValue != null){
						// Numeric input with a "0" hint shows the stored amount. The unit label
						// view is hidden, and the spinner shows the unit instead.
						etDurationValue.setInputType(InputType.TYPE_CLASS_NUMBER);
						etDurationValue.setHint("0");
						etDurationValue.setText(durationTypeValue);
					}
					if(tvDurationType  != null){
						tvDurationType.setVisibility(View.GONE);
					}

					if(spDurationValue != null){
						spDurationValue.setAdapter(new AppCommonUtil.FillCustomDropDown(context,
								android.R.layout.simple_spinner_item, durationTypes));
						spDurationValue.setVisibility(View.VISIBLE);
						if (!"".equals(durationTypeId) && durationTypeName.equals(durationTypes.get(Integer.parseInt(durationTypeId)))) {
							spDurationValue.setSelection(Integer.parseInt(durationTypeId));
						}
					}


				}

				if (vgDurationContainer != null) {
					TextView vgDurationLabel = (TextView) vgDurationContainer.findViewById(R.id.tv_label);
					Spinner spDurationValue = (Spinner) vgDurationContainer.findViewById(R.id.sp_currency);
					TextView tvDurationType = (TextView) vgDurationContainer.findViewById(R.id.tv_currency);
					EditText etDurationValue = (EditText) vgDurationContainer.findViewById(R.id.et_value);

					// When the edit and view privileges resolve to "viewOnly", the amount, the
					// unit spinner and the unit label are all disabled. The label must carry its
					// Attribute tag, because the tag is dereferenced without a check.
					Attribute attribute = (Attribute) vgDurationLabel .getTag(R.string.attribute_tag);
					String fieldName = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(),attribute.getSelectedViewPrivilege());
					if("viewOnly".equals(fieldName)) {
						spDurationValue.setEnabled(false);
						tvDurationType.setEnabled(false);
						etDurationValue.setEnabled(false);
					}

				}
				// Each associatedObjects entry becomes a checked chip with objectRefId as its id,
				// objectName as its type and objectId as its dependent id. An icon resource name
				// is derived for it and looked up among the drawables; getIdentifier returns 0
				// when nothing matches.
				if (vgAssociatedWithContainer != null && (llAssociateContainer = (LinearLayout) vgAssociatedWithContainer
							.findViewById(R.id.ll_value_container)) != null) {

					JSONArray arrAssociatedObject = null;
					if (indexObject.has("associatedObjects")) {
						arrAssociatedObject = indexObject.getJSONArray("associatedObjects");
					}
					if (arrAssociatedObject != null) {
						for (int i = 0; i < arrAssociatedObject.length(); i++) {
							JSONObject tempObj = arrAssociatedObject.getJSONObject(i);
							DropDown imgValues = new DropDown();
							imgValues.setId(tempObj.optString("objectRefId"));
							imgValues.setName(tempObj.optString("objectRefName").trim());
							imgValues.setChecked(true);
							String objectId = tempObj.optString("objectId");
							String objectName = tempObj.optString("objectName");
							imgValues.setType(objectName);
							imgValues.setDependentId(objectId);
							imgValues.setFrom("Associated With");

							String appPlatformName = "";
							// Entries with object id "6" take their icon name from objectName
							// (Task, Appointment or Call Log). The email and shipping ids have
							// fixed names. All other ids use the app name from
							// objectIdToAppNameMap: four multiword apps get underscores
							// explicitly, and any other name is lowercased and passed to
							// replaceOneCharacter with a space and an underscore.
							if ("6".equals(objectId)) {
								appPlatformName = "Task".equals(objectName) ? "task" : ("Appointment"
										.equals(objectName) ? "calendar" : "Call Log"
										.equals(objectName) ? "call_logs" : "");
							} else if (String.valueOf(AppConstants.OBJECT_EMAIL).equals(objectId) && "email".equals(objectName)) {
								appPlatformName = "emails";
							} else if (String.valueOf(AppConstants.OBJECT_SHIPPING).equals(objectId)) {
								appPlatformName = "shipments";
							} else {
								String appName = "";
								if (commonUtil.objectIdToAppNameMap.get(objectId) != null) {
									appName = commonUtil.objectIdToAppNameMap.get(objectId);
								}
								appPlatformName = "workorders".equals(appName) ? "work_orders" : "inventorymanagement".equals(appName) ? "inventory_management" : "expensereports".equals(appName) ? "expense_reports" : "salesreturns".equals(appName) ? "sales_returns" : commonUtil.replaceOneCharacter(appName.toLowerCase(Locale.getDefault()), " ", "_");
							}
							// getExtendedAppAssociation may replace the derived name, and a result
							// of "case" is looked up as "cases". objectId must be numeric here,
							// because Long.parseLong throws otherwise.
							String additionalObject = getExtendedAppAssociation(Long.parseLong(objectId), appPlatformName);
							int objectImgResId = 0;
							if ("case".equals(additionalObject) && activityResources != null) {
								objectImgResId = activityResources.getIdentifier(additionalObject.concat("s"), "drawable", getActivity().getPackageName());
							} else {
								objectImgResId = activityResources != null ? activityResources.getIdentifier(additionalObject, "drawable", getActivity().getPackageName()) : 0;
							}
							commonUtil.updateAttendeesAndAssociations(context, imgValues,
									llAssociateContainer, objectImgResId, true,
									this, "Association", null, false, false);
						}
					}
				}
				if (vgAssociatedWithContainer != null) {
					TextView tvAssociatedWithLabel = (TextView) vgAssociatedWithContainer
							.findViewById(R.id.tv_label);
					Attribute attribute = (Attribute) tvAssociatedWithLabel .getTag(R.string.attribute_tag);
					String fieldName = commonUtil.editFieldPrivilege(
							attribute.getSelectedEditPrivilege(),
							attribute.getSelectedViewPrivilege());
					// The last child of a chip container is not a chip, and every loop over chips
					// stops before it. So a child count minus one above 0 means at least one chip
					// exists before the view-only tags are applied.
					if ((llAssociateContainer.getChildCount() - 1) > 0 && "viewOnly"
							.equals(fieldName)) {
						commonUtil.setViewOnlyTags(llAssociateContainer);
					}
				}

				if (vgAssingnedToContainer != null && (llAttendeesContainer = (LinearLayout) vgAssingnedToContainer
							.findViewById(R.id.ll_value_container)) != null) {

					// Assignee chips are rebuilt the same way, but their icon comes only from the
					// lowercased app name of their objectId, with no special cases.
					JSONArray arrAttendee = null;
					if (indexObject.has("assigneeDetails")) {
						arrAttendee = indexObject.getJSONArray("assigneeDetails");
					}
					if (arrAttendee != null) {
						for (int i = 0; i < arrAttendee.length(); i++) {
							JSONObject tempObj = arrAttendee.getJSONObject(i);
							DropDown attendee = new DropDown();
							attendee.setName(tempObj.optString("objectRefName").trim());
							attendee.setId(tempObj.optString("objectRefId"));
							String objectId = tempObj.optString("objectId");
							attendee.setDependentId(objectId);
							attendee.setChecked(true);
							attendee.setFrom("Attendees");
							String appName = "";
							if (commonUtil.objectIdToAppNameMap.get(objectId) != null) {
								appName = commonUtil.objectIdToAppNameMap.get(objectId);
							}
							appName = commonUtil.replaceOneCharacter(appName
									.toLowerCase(Locale.getDefault()), " ", "_");
							int objectImgResId = activityResources != null ? activityResources
									.getIdentifier(appName, "drawable", getActivity().getPackageName()) : 0;
							commonUtil.updateAttendeesAndAssociations(context, attendee,
									llAttendeesContainer, objectImgResId, true, this,
									"Assignee", null, false, false);
						}
					}
				}

				if (vgAssingnedToContainer != null) {
					TextView tvAttendeesLabel = (TextView) vgAssingnedToContainer
							.findViewById(R.id.tv_label);
					Attribute attribute = (Attribute) tvAttendeesLabel .getTag(R.string.attribute_tag);
					String fieldName = commonUtil.editFieldPrivilege(
							attribute.getSelectedEditPrivilege(),
							attribute.getSelectedViewPrivilege());
					if ((llAttendeesContainer.getChildCount() - 1) > 0 && "viewOnly"
							.equals(fieldName)) {
						commonUtil.setViewOnlyTags(llAttendeesContainer);
					}
				}

				// Called only after both chip containers hold the restored entries, once for each
				// chip kind.
				callAppObjectId("Associated With");
				callAppObjectId("Attendees");

				// Field dependencies are evaluated after every value above is in place, so the
				// visibility, mandatory and value criteria see the restored data. setObjectDetail
				// is skipped when objectId is 0.
				if (layoutGeneration != null) {
					DependencyUtil dependencyUtil = new DependencyUtil(context, vgCallLogContainer, layoutGeneration
							.attributeIdToTagName,
							layoutGeneration.attrIdToAttribute, layoutGeneration
							.drivingAttrIdToAttrId,
							layoutGeneration.drivingAttrIdToValueAttrId,
							false, actionType);
					if (objectId != 0)
						dependencyUtil.setObjectDetail(objectId, indexObject,
								actionType);
					dependencyUtil
							.getVisibilityCriteriaByAttId(layoutGeneration
									.attrIdToVisibleCriteriaArray);
					dependencyUtil
							.getMandatoryCriteriaByAttId(layoutGeneration
									.attrIdToMandatoryCriteriaArray);
					dependencyUtil
							.getValueCriteriaByAttId(layoutGeneration
									.attrIdToValueCriteriaArray);
					dependencyUtil
							.getVisibilityBySectionId(layoutGeneration
									.sectionIdToVisibleCriteriaArray);
				}

				// Called with isCreate false, which the territory click handler passes on to the
				// search-select screen.
				handleSearchSelectClickEvent(vgCallLogContainer, analyticsScreenName, false);
			}
		}
		return vgCallLogContainer;
	}

	/**
	 * Prepares a new record or the advanced-search form once the base class has built the page. A
	 * normal form gets defaults for duration, the select fields, date and time, plus the signed-in
	 * employee as assignee and the launching record as association, and call details when launched
	 * from the dialler or an incoming call. Advanced search instead hides record-only rows and
	 * loads the search-in targets.
	 */
	@Override
	public ViewGroup setDefaultData() {
		ViewGroup vgCallLogContainer = super.setDefaultData();
		if (vgCallLogContainer != null) {
			ViewGroup vgCallTypeContainer = (ViewGroup) vgCallLogContainer .findViewWithTag("callTypeName~container");
			ViewGroup vgStartDateContainer = (ViewGroup) vgCallLogContainer .findViewWithTag("startDate~container");
			ViewGroup vgStartTimeHourContainer = (ViewGroup) vgCallLogContainer  .findViewWithTag("startTimeHour~container");
			ViewGroup vgDurationContainer = (ViewGroup) vgCallLogContainer .findViewWithTag("duration~container");
			ViewGroup vgAssingnedToContainer = (ViewGroup) vgCallLogContainer .findViewWithTag("assignedToList~container");
			ViewGroup vgAssociatedWithContainer = (ViewGroup) vgCallLogContainer .findViewWithTag("associatedWithList~container");
			ViewGroup vgEmployeeNameContainer = (ViewGroup) vgCallLogContainer .findViewWithTag("showName~container");
			vgEmplyeeName = (ViewGroup) vgCallLogContainer .findViewWithTag("emplyeeName~container");
			vgApp = (ViewGroup) vgCallLogContainer .findViewWithTag("objectName~container");
			ViewGroup vgTerritoryContainer = (ViewGroup) vgCallLogContainer .findViewWithTag("territoryName~container");
			ViewGroup vgDisposition = (ViewGroup) vgCallLogContainer .findViewWithTag("dispositionCode~container");
			ViewGroup vgSentimentContainer = (ViewGroup) vgCallLogContainer .findViewWithTag("sentiment~container");
			ViewGroup vgConnectionContainer = (ViewGroup) vgCallLogContainer .findViewWithTag("connectionStatus~container");
			if (vgEmplyeeName != null)
				vgEmplyeeName.setVisibility(View.GONE);
			if (vgCallTypeContainer != null) {
				AppCommonUtil.updateSelectListValues(vgCallTypeContainer,
						callLogConstants.getCallTypeListEnable());
			}

			// For dialler and incoming-call launches outside Edit, AppUtil.hasUserDataSetData is
			// called when the user data has no date format yet. The date and time defaults below
			// are each skipped without a date format.
			if (("dialler".equals(isFrom) || "incoming".equals(isFrom))
					&& !"Edit".equals(actionType) && defaultConstants.getUserData().getDateFormat() == null) {
				AppUtil.hasUserDataSetData(context);
			}

			if (!"AdvancedSearch".equals(actionType)) {

				if(vgDurationContainer != null){
					Spinner spDurationValue = (Spinner) vgDurationContainer.findViewById(R.id.sp_currency);
					TextView tvDurationType = (TextView) vgDurationContainer.findViewById(R.id.tv_currency);
					EditText etDurationValue = (EditText) vgDurationContainer.findViewById(R.id.et_value);

					if(etDurationValue != null){
						etDurationValue.setInputType(InputType.TYPE_CLASS_NUMBER);
						// A new log starts at an amount of 0 with the spinner's first unit,
						// Seconds, selected.
						etDurationValue.setText("0");
						etDurationValue.setHint("0");
					}
					if(tvDurationType  != null){
						tvDurationType.setVisibility(View.GONE);
					}

					if(spDurationValue != null){
						spDurationValue.setAdapter(new AppCommonUtil.FillCustomDropDown(context,
								android.R.layout.simple_spinner_item, durationTypes));
						spDurationValue.setVisibility(View.VISIBLE);
					}
				}

				if(vgDisposition != null){
					AppCommonUtil.updateSelectListValues(vgDisposition,
							callLogConstants.getDispositionListEnable());
				}

				if(vgSentimentContainer != null){
					AppCommonUtil.updateSelectListValues(vgSentimentContainer,
							callLogConstants.getSentimentListEnable());
				}

				if(vgConnectionContainer != null){
					AppCommonUtil.updateSelectListValues(vgConnectionContainer,
							callLogConstants.getConnectionListEnable());
				}

				if (vgCallTypeContainer != null) {
					commonUtil.setDefaultValueToSelectField(vgCallTypeContainer,
							callLogConstants.getCallTypeListEnable());
				}

				if (vgStartDateContainer != null) {
					TextView tvStartDate = (TextView) vgStartDateContainer
							.findViewById(R.id.tv_value);
					if (tvStartDate != null) {
						// The hint shows the user's date format in lower case. The actual default
						// date is set only when the user data has a date format.
						if (userDateFormat != null) {
							tvStartDate.setHint(userDateFormat.toLowerCase(Locale.getDefault()));
						}
						if(defaultConstants.getUserData().getDateFormat() != null){
							commonUtil.setDefaultDateTime(tvStartDate, null, null,
									null);
						}
					}
				}
				if (vgStartTimeHourContainer != null) {
					TextView tvStartTimeHour = (TextView) vgStartTimeHourContainer
							.findViewById(R.id.tv_value);
					if (tvStartTimeHour != null) {
						if(defaultConstants.getUserData().getDateFormat() != null){
							commonUtil.setDefaultDateTime(null, tvStartTimeHour, null,
									null);
						}
					}
				}
				// The signed-in employee becomes the first assignee chip, with dependent id "8"
				// and the employee icon. callAppObjectIdForDefaultData receives the same pair.
				if (vgAssingnedToContainer != null) {
					llAttendeesContainer = (LinearLayout) vgAssingnedToContainer
							.findViewById(R.id.ll_value_container);
					DropDown dpAttendees = new DropDown();
					dpAttendees.setId(employeeId);
					dpAttendees.setDependentId("8");
					dpAttendees.setName(employeeName);
					dpAttendees.setFrom("Attendees");
					commonUtil.updateAttendeesAndAssociations(context, dpAttendees,
							llAttendeesContainer, R.drawable.employee,
							true, this, "Attendees", null, false, false);
					callAppObjectIdForDefaultData("Attendees", "8", employeeId);
				}
				if (vgAssociatedWithContainer != null) {
					llAssociateContainer = (LinearLayout) vgAssociatedWithContainer.findViewById(R.id.ll_value_container);
					DropDown dpAssociated = new DropDown();
					dpAssociated.setDependentId(String.valueOf(objectId));
					// When objectRefName is "Call Logs", the chip shows the employee's name and
					// icon. Otherwise it shows the launching record's name with an icon chosen
					// from associationType, else from the app mapped to objectId, else "employee".
					// That name then passes through getExtendedAppAssociation and a rename of four
					// names, for example "timesheet" to "timesheets".
					if ("Call Logs".equals(objectRefName)) {
						dpAssociated.setName(employeeName);
					} else {
						dpAssociated.setName(objectRefName);
					}
					int arg2 = 0;
					if ("Call Logs".equals(objectRefName)) {
						arg2 = R.drawable.employee;
					}
					else {
						String objectImgName = "employee";
						if (associationType != null && !"".equalsIgnoreCase(associationType)) {
							objectImgName = commonUtil.replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ", "_");
						} else if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectId))) {
							objectImgName = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
						}
						objectImgName = getExtendedAppAssociation(objectId, objectImgName);
						arg2 = activityResources != null && context != null ? activityResources.getIdentifier(("workorders".equals(objectImgName) ? "work_orders" : "inventorymanagement".equals(objectImgName) ? "inventory_management" : "timesheet".equals(objectImgName) ? "timesheets" : "salesreturns".equals(objectImgName) ? "sales_returns" : objectImgName), "drawable", context.getPackageName()) : 0;
					}
					dpAssociated.setId(String.valueOf(objectRefId));
					// The chip's id is always objectRefId, even when the displayed name is the
					// employee's, and the same id is added to associateIds.
					associateIds.add(String.valueOf(objectRefId));
					dpAssociated.setFrom("Associated With");
					callAppObjectIdForDefaultData("Associated With",
							String.valueOf(objectId),
							String.valueOf(objectRefId));
					commonUtil.updateAttendeesAndAssociations(context, dpAssociated,
							llAssociateContainer, arg2, true, this,
							"Association", null, false, false);

					// For objects in implementedObjects, extendedAppMap or customAppMap, related
					// records are requested. The reply arrives in onHttpResponse under
					// "appByObject" and adds auto-associated chips.
					if (commonUtil.implementedObjects.contains(objectId)
							|| AppConstants.extendedAppMap.containsKey(objectId)
							|| AppConstants.customAppMap.containsKey(objectId))
						getAppObjectId(objectId, objectRefId, this, "appByObject");

				}
				if (vgApp != null) 
					vgApp.setVisibility(View.GONE);
				if (vgEmployeeNameContainer != null)
					vgEmployeeNameContainer.setVisibility(View.GONE);

				// Call details are applied only when the time, duration and call-type rows all
				// exist.
				if (vgStartTimeHourContainer != null && vgDurationContainer != null && vgCallTypeContainer != null) {
					TextView tvStartTimeHour = (TextView) vgStartTimeHourContainer .findViewById(R.id.tv_value);
					EditText etDurationValue = (EditText) vgDurationContainer .findViewById(R.id.et_value);

					if ("dialler".equals(isFrom)) {
						// Dialler launches pass callDuration in whole seconds. For example, "4000"
						// becomes 66.67 minutes and then 1.11 hours, shown as "1.11" with pattern
						// ###.##, and durationTypeIndex later selects Hours. callTime must be
						// present because it is upper-cased without a check, and the call type is
						// set to "1".
						double durationTime = durationTime(getArguments()
								.getString("callDuration"));
						DecimalFormat decimalFormat=(DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
						decimalFormat.applyPattern("###.##");
						etDurationValue.setText(decimalFormat.format(durationTime) + "");
						tvStartTimeHour.setText(getArguments()
								.getString("callTime")
								.toUpperCase(Locale.getDefault()));
						DataPopulation.populateSelectField(vgCallTypeContainer,
								callLogConstants.getCallTypeList(), "1", false);
					} else if ("incoming".equals(isFrom)) {
						String durationTime = getArguments().getString(
								"callDuration");
						// contactDetails is a JSON array string, and the loop starts at index 1,
						// so the first element adds no chip. Each later element adds a contact
						// chip named "firstName lastName" (trimmed) with the contacts icon to the
						// association container. A malformed array is only logged; chips added
						// before the error remain, and the call details still follow.
						String customerDetails = getArguments().getString("contactDetails");
						String contactIds = "";

						if(customerDetails != null){
							try {
								JSONArray customerArray = new JSONArray(customerDetails);

								for(int i = 1; i < customerArray.length() ; i++){
									JSONObject customerObject = customerArray.getJSONObject(i);
									contactIds = customerObject.has("contactId") ? customerObject.getString("contactId") : "";
									String firstName = customerObject.has("firstName") ? customerObject.getString("firstName") : "";
									String lastName = customerObject.has("lastName") ? customerObject.getString("lastName") : "";
									String aName = firstName + " " + lastName;
									DropDown contctDropDown = new DropDown();
									contctDropDown.setDependentId(AppConstants.OBJECT_CONTACTS.toString());
									contctDropDown.setName(aName.trim());
									contctDropDown.setId(contactIds);
									commonUtil.updateAttendeesAndAssociations(
											context, contctDropDown, llAssociateContainer,
											R.drawable.ic_action_contacts, true,
											null, "", null, false, false);
								}


							}catch (JSONException e){

								Log.d("CallLogCreate", "setDefaultData: "+e.getMessage());
							}
						}

						DecimalFormat decimalFormat=(DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
						decimalFormat.applyPattern("###.##");
						double callDuration = durationTime(durationTime);
						if (etDurationValue != null) {
							etDurationValue.setText(decimalFormat.format(callDuration) + "");
						}
						String callTime = getArguments().getString("callTime");
						// The date is formatted from callTime with the user's date format and
						// written into the view with id call_date inside the start-date row. The
						// time is formatted as "hh:mm a" even when there is no date format.
						if(defaultConstants.getUserData().getDateFormat() != null){
							String date = commonUtil.getDate(callTime, defaultConstants.getUserData().getDateFormat());
							if (vgStartDateContainer != null) {
								TextView tvStartDate = (TextView) vgStartDateContainer .findViewById(R.id.call_date);
								if (tvStartDate != null) {
									tvStartDate.setText(date);
								}
							}
						}

						String time = commonUtil.getDate(callTime, "hh:mm a");
						if (tvStartTimeHour != null) {
							tvStartTimeHour.setText(time.toUpperCase(Locale.getDefault()));
						}
					}

					if (getArguments() != null
							&& ("incoming".equals(isFrom) || "dialler"
									.equals(isFrom))) {
						// The unit uses the same thresholds as durationTime, so the amount and the
						// unit agree. A callType of "outgoing" in any case, or "2", selects call
						// type "1".
						Spinner spDurationType = (Spinner) vgDurationContainer.findViewById(R.id.sp_currency);
						if (spDurationType != null) {
							spDurationType.setSelection(durationTypeIndex(getArguments().getString("callDuration")));
						}
						String callType = getArguments().getString("callType");
						if (callType != null
								&& ("outgoing".equals(callType
										.toLowerCase(Locale.getDefault())) || "2"
										.equals(callType
												.toLowerCase(Locale.getDefault())))) {
							DataPopulation.populateSelectField(vgCallTypeContainer,
									callLogConstants.getCallTypeList(), "1", false);
						}
					}
				}

				// setInitialDependency(true) is set only on this blank-form path; the path that
				// fills an existing record does not set it.
				if (layoutGeneration != null) {
					DependencyUtil dependencyUtil = new DependencyUtil(context, vgCallLogContainer, layoutGeneration
							.attributeIdToTagName,
							layoutGeneration.attrIdToAttribute, layoutGeneration
							.drivingAttrIdToAttrId,
							layoutGeneration.drivingAttrIdToValueAttrId,
							false, actionType);
					if (objectId != 0)
						dependencyUtil.setObjectDetail(objectId, indexObject,
								actionType);
					dependencyUtil.setInitialDependency(true);
					dependencyUtil
							.getVisibilityCriteriaByAttId(layoutGeneration
									.attrIdToVisibleCriteriaArray);
					dependencyUtil
							.getMandatoryCriteriaByAttId(layoutGeneration
									.attrIdToMandatoryCriteriaArray);
					dependencyUtil
							.getValueCriteriaByAttId(layoutGeneration
									.attrIdToValueCriteriaArray);
					dependencyUtil
							.getVisibilityBySectionId(layoutGeneration
									.sectionIdToVisibleCriteriaArray);
				}
			}
			// Advanced search hides the assignee, association, disposition, sentiment, connection,
			// recording URL, wait time, territory and start-time rows. The duration unit label
			// shows the hours string, the show list defaults to "My Call Logs", and the objectName
			// row is relabelled as the search-in selector.
			if ("AdvancedSearch".equals(actionType)) {
				ViewGroup vgRecordingUrl = (ViewGroup) vgCallLogContainer.findViewWithTag("recordingUrl~container");
				ViewGroup vgCallWaitTime = (ViewGroup) vgCallLogContainer.findViewWithTag("callWaitTime~container");
				if (vgAssingnedToContainer != null) 
					vgAssingnedToContainer.setVisibility(View.GONE);
				if (vgAssociatedWithContainer != null)
					vgAssociatedWithContainer.setVisibility(View.GONE);
				if (vgDisposition != null) 
					vgDisposition.setVisibility(View.GONE);
				if (vgSentimentContainer != null)
					vgSentimentContainer.setVisibility(View.GONE);
				if (vgConnectionContainer != null) 
					vgConnectionContainer.setVisibility(View.GONE);
				if (vgRecordingUrl != null) 
					vgRecordingUrl.setVisibility(View.GONE);
				if (vgCallWaitTime != null) 
					vgCallWaitTime.setVisibility(View.GONE);
				if (vgTerritoryContainer != null)
					vgTerritoryContainer.setVisibility(View.GONE);
				if(vgDurationContainer != null){
					TextView tvDurationType = (TextView) vgDurationContainer.findViewById(R.id.tv_currency);
					tvDurationType.setText(context.getResources().getString(R.string.hours_string));
				}
				if (vgStartTimeHourContainer != null) 
					vgStartTimeHourContainer.setVisibility(View.GONE);

				if (vgEmployeeNameContainer != null) {
					if (commonUtil != null) {
						DataPopulation.populateSelectField(vgEmployeeNameContainer, commonUtil.getShowList(AppConstants.ACTIVITY_CALLLOG), "My Call Logs", false);
					}
				}
				if (vgApp != null) {
					((TextView)vgApp.findViewById(R.id.tv_label)).setText(context.getResources().getString(R.string.search_in_string));
				}

				// Search-in targets are fetched only when a connection is available; they arrive
				// as "getAvailableSearchInObjects" in onHttpResponse, which fills vgApp. Without a
				// connection, showConfirmation runs instead.
				if (commonUtil != null && commonUtil.isConnectingToInternet()) {
					if (commonUtil != null) {
						commonUtil.getAvailableSearchInObjects(this, true);
					}
				} else {
					if (commonUtil != null) {
						commonUtil.showConfirmation(vgCallLogContainer);
					}
				}
			}
			// Registered for both form kinds, with isCreate true.
			handleSearchSelectClickEvent(vgCallLogContainer, analyticsScreenName, true);
		}
		return vgCallLogContainer;
	}

	/**
	 * Converts a count of seconds to the largest unit reached. Above 59 it divides by 60 to get
	 * minutes, and if the result is still above 59 it divides by 60 again to get hours. For
	 * example, "45" gives 45.0, "90" gives 1.5, and "3600" gives 60 and then 1.0. Null or "" gives
	 * 0, and other non-integer text throws NumberFormatException.
	 */
	private double durationTime(String CallDuration) {
		double time = 0;
		if(CallDuration != null && !"".equals(CallDuration)){
			time = Integer.parseInt(CallDuration);
			if (time > 59) {
				time = time / 60;
				if (time > 59) {
					time = time / 60;
				}
			}
		}
		return time;
	}

	/**
	 * Returns the durationTypes position matching the unit chosen by durationTime.
	 */
	private int durationTypeIndex(String callDuration) {
		int index = 0;
		if (callDuration != null && !"".equals(callDuration)) {
			int time = Integer.parseInt(callDuration);
			if (time > 59) {
				// Uses the same thresholds as durationTime: 45 gives 0, 90 gives 1, 3540 gives 1
				// (exactly 59 minutes, not above 59), and 3600 gives 2.
				index = (time / 60.0) > 59 ? 2 : 1;
			}
		}
		return index;
	}

	/**
	 * Adds territory selection on top of the base handling. Tapping the territory value opens a
	 * CommonSearchSelect screen through the home page's switchFragment, tagged
	 * "<objectId>_CommonSearchSelect", and the chosen territory comes back through onObjectSelect.
	 * Without a connection a confirmation is shown instead. The context must be a VelvizaHomePage,
	 * because it is cast without a check.
	 */
	@Override
	public void handleSearchSelectClickEvent(final ViewGroup vgContainer,
			final String analyticsScreenName, final boolean isCreate) {
		super.handleSearchSelectClickEvent(vgContainer, analyticsScreenName, isCreate);
		ViewGroup vgTerritoryContainer = (ViewGroup) vgContainer.findViewWithTag("territoryName~container");
		if(vgTerritoryContainer != null){
			ViewGroup vgValueContainer = (ViewGroup) vgTerritoryContainer.findViewById(R.id.rl_value_container);
			if(vgValueContainer!= null){
				vgValueContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (commonUtil.isConnectingToInternet()) {
							CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
							commonSearchSelect.initCommonSearchSelect(CallLogCreate.this,"Select TerritoryName", isCreate, vgContainer);
							Bundle bundle = new Bundle();
							VelvizaHomePage homePage = (VelvizaHomePage) context;
							AppCommonUtil.hideSoftKeyboard(context, view);
							bundle.putString("analytics_screenName", analyticsScreenName);
							commonSearchSelect.setArguments(bundle);
							homePage.switchFragment(commonSearchSelect, String.valueOf(objectId) + "_CommonSearchSelect");
						} else {
							commonUtil.showConfirmation(view);
						}
					}
				});
			}
		}
	}

	/**
	 * Receives a search-select choice. A non-null container replaces pageContainer first, so later
	 * lookups use the page the choice belongs to. The territory row then shows the choice's type
	 * as its name and stores the id.
	 */
	@Override
	public void onObjectSelect(String id, String type, String refId,
			String objectRefName, boolean isCreate, String callType,
			ViewGroup vgContainer) {
		super.onObjectSelect(id, type, refId, objectRefName, isCreate, callType, vgContainer);
		if(vgContainer != null){
			pageContainer = vgContainer;
		}
		ViewGroup vgTerritoryContainer = (ViewGroup) pageContainer.findViewWithTag("territoryName~container");
		if(vgTerritoryContainer != null){
			DataPopulation.updateSearchSelectValue(vgTerritoryContainer, type, id, null);
		}
	}

	@Override
	public void updateAssociate(DropDown dropDown, String type) {
		super.updateAssociate(dropDown, type);
	}

	/**
	 * In Edit, a timesheet association is kept and an alert is shown, although the base
	 * deleteAssociate has already run. Otherwise the entry is recorded for removeAssociatedObjects
	 * and the first chip with a matching DropDown id is removed; the chip's text view is its
	 * second child, and the container's last child is never examined.
	 */
	@Override
	public void deleteAssociate(DropDown dropDown) {
		super.deleteAssociate(dropDown);
		if ("Edit".equals(actionType) && String.valueOf(AppConstants.OBJECT_TIMESHEETS).equals(dropDown.getDependentId())) {
			new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Timesheet association cannot be removed.", 1, null, null, 0, null);
		} else {
			if (removedAssociates == null) {
				removedAssociates = new ArrayList<DropDown>();
			}
			removedAssociates.add(dropDown);
			ViewGroup vgAddedAssociate;
			if (llAssociateContainer != null) {
				for (int i = 0; i < llAssociateContainer.getChildCount() - 1; i++) {
					vgAddedAssociate = (ViewGroup) llAssociateContainer.getChildAt(i);
					TextView tvAddedAssociate = (TextView) vgAddedAssociate.getChildAt(1);
					DropDown dropDown2 = (DropDown) tvAddedAssociate .getTag();
					if (dropDown2.getId().equals(dropDown.getId())) {
						llAssociateContainer.removeView(vgAddedAssociate);
						break;
					}
				}
			}
		}
	}

	/**
	 * Only records the removal for removeAssigneeDetails on Edit; no chip is removed in this
	 * method.
	 */
	@Override
	public void deleteAssignee(DropDown dropDown) {
		super.deleteAssignee(dropDown);
		if (removedAssignee == null) {
			removedAssignee = new ArrayList<DropDown>();
		}
		removedAssignee.add(dropDown);
	}

	/**
	 * Reads the form through the base retrieveData and createCallLogJson, then posts a create for
	 * Create, Add and New or an update for Edit; any other action type sends nothing. The outcome
	 * arrives later in onHttpResponse, so null is returned, and a JSONException is only logged.
	 * createCallLogJson and createCallLog read the actionType field, not this parameter.
	 */
	@Override
	public JSONObject activityCreate(String actionType) {
		try {
			JSONObject indexCallObject = super.retrieveData(actionType);
			indexCallObject = createCallLogJson(indexCallObject);
			if (indexCallObject != null) {
				if ("Create".equals(actionType) || "Add".equals(actionType) || "New".equals(actionType)) {
					createCallLog(indexCallObject.toString());
				} else if ("Edit".equals(actionType)) {
					updateCallLog(indexCallObject);
				}
			}
		} catch (JSONException e) {
			Log.d("CallLogCreate", "activityCreate" + e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Runs when the form becomes visible again. If isCreated was set by a successful create, it
	 * passes onBackNavigation to the fragment named by fragmentName and pops. Otherwise it sets
	 * the action bar: from home outside Add the title is "Edit Call Log" or "Log Call" with no
	 * subtitle; elsewhere the title is the record name and that text becomes the subtitle.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (isCreated) {

				if (getArguments().containsKey("onBackNavigation")
						&& getArguments().getBoolean("onBackNavigation")) {
					String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
					Fragment parentFragment = getFragmentManager().findFragmentByTag(fragmentName);
					if (parentFragment != null) {
						parentFragment.getArguments().putBoolean(
								"onBackNavigation", true);
					}
				}
				// The pop is queued behind the pending transactions: shown while the drawer clears the back
				// stack, this form is removed by that clearing, and a later pop of the top would remove the
				// page the drawer opens.
				getFragmentManager().popBackStack();
			} else {
				String pageName = "";
				String subTitle = null;
				if ("home".equals(isFrom) && !"Add".equals(actionType)) {
					pageName = "Edit".equals(actionType) ? "Edit Call Log" : "Log Call";
				} else {
					pageName = objectRefName;
					subTitle = "Edit".equals(actionType) ? "Edit Call Log" : "Log Call";
				}

				FragmentActivity activity = getActivity();
				if (activity != null && activity instanceof VelvizaHomePage) {
					((VelvizaHomePage) activity).updateActionBarDetails(
							pageName, subTitle);
				} else if (activity != null && activity instanceof CommonActivities) {
					((CommonActivities) activity).updateActionBarDetails(
							pageName, subTitle);
				}
			}
		}
	}

	/**
	 * Builds the payload mostly from the current pageContainer views. Only customAttributes,
	 * addresses, phoneNumbers and emailAddresses are copied from the input; everything else is
	 * read from each field's view or tag. Returns null for null input. In Edit it also adds label
	 * and removal deltas and sends isBillable as On/Off instead of Y/N.
	 */
	private JSONObject createCallLogJson(JSONObject indexCallObject) throws JSONException {
		if (indexCallObject != null) {
			JSONObject result = new JSONObject();
			result.put("activityType", "Call Log");
			if (indexCallObject.has("customAttributes")) {
				result.put("customAttributes",indexCallObject.optJSONArray("customAttributes"));
			}
			if (indexCallObject.has("addresses")) {
				result.put("addresses",indexCallObject.optJSONArray("addresses"));
			}
			if (indexCallObject.has("phoneNumbers")) {
				result.put("phoneNumbers",indexCallObject.optJSONArray("phoneNumbers"));
			}
			if (indexCallObject.has("emailAddresses")) {
				result.put("emailAddresses",indexCallObject.optJSONArray("emailAddresses"));
			}
			JSONArray arrAttendee;
			JSONArray arrAssociatedObject;
			EditText etSubject = (EditText) pageContainer .findViewWithTag("subject");
			EditText etDescription = (EditText) pageContainer .findViewWithTag("description");
			ViewGroup vgType = (ViewGroup) pageContainer .findViewWithTag("callTypeName~container");
			ViewGroup vgLabels = (ViewGroup) pageContainer .findViewWithTag("labels~container");
			ViewGroup vgAssingnedToContainer = (ViewGroup) pageContainer .findViewWithTag("assignedToList~container");
			ViewGroup vgAssociatedWithContainer = (ViewGroup) pageContainer .findViewWithTag("associatedWithList~container");
			ViewGroup vgStartDateContainer = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
			ViewGroup vgStartTimeHourContainer = (ViewGroup) pageContainer .findViewWithTag("startTimeHour~container");
			Switch SwIsBillable = (Switch) pageContainer.findViewWithTag("isBillable");
			ViewGroup vgDurationContainer = (ViewGroup) pageContainer.findViewWithTag("duration~container");
			ViewGroup vgDisposition = (ViewGroup) pageContainer .findViewWithTag("dispositionCode~container");
			ViewGroup vgTerritoryContainer = (ViewGroup) pageContainer .findViewWithTag("territoryName~container");
			ViewGroup vgSentimentContainer = (ViewGroup) pageContainer .findViewWithTag("sentiment~container");
			ViewGroup vgConnectionContainer = (ViewGroup) pageContainer .findViewWithTag("connectionStatus~container");
			ViewGroup vgRecordingUrl = (ViewGroup) pageContainer.findViewWithTag("recordingUrl~container");
			ViewGroup vgCallWaitTime = (ViewGroup) pageContainer.findViewWithTag("callWaitTime~container");
			if(vgRecordingUrl != null){
				EditText etRecordingUrl = (EditText)vgRecordingUrl.findViewById(R.id.et_value);
				if (etRecordingUrl != null) {
					// The recording URL is sent trimmed, and an empty field is sent as an empty
					// string rather than omitted.
					result.put("recordingUrl", etRecordingUrl.getText().toString().trim());
				}
			}

			if(vgCallWaitTime != null){
				EditText etCallWaitTime = (EditText)vgCallWaitTime.findViewById(R.id.et_value);
				if (etCallWaitTime != null) {
					String callWaitTime = etCallWaitTime.getText().toString().trim();
					// An empty or lone "." wait time is sent as "0", whereas the duration below is
					// left out in those cases.
					if (("".equals(callWaitTime) || ("."
							.equals(callWaitTime)))) {
						callWaitTime = "0";
					}
					result.put("callWaitTime", callWaitTime);
				}
			}

			if(vgTerritoryContainer != null){
				TextView tvTerritoryInput = (TextView)vgTerritoryContainer.findViewById(R.id.tv_value);
				// Select fields keep the chosen DropDown as the value view's tag; when there is no
				// such tag, the keys are not sent.
				if(tvTerritoryInput.getTag() != null && tvTerritoryInput.getTag() instanceof DropDown ){
					DropDown dpTerritoryValue = (DropDown) tvTerritoryInput.getTag();

					if(dpTerritoryValue != null){
						result.put("territoryId", dpTerritoryValue.getId());
						result.put("territoryName", dpTerritoryValue.getName());
					}
				}
			}

			if(vgSentimentContainer != null){
				TextView tvSentimentInput = (TextView)vgSentimentContainer.findViewById(R.id.tv_value);
				if(tvSentimentInput.getTag() != null && tvSentimentInput.getTag() instanceof DropDown ){
					DropDown dpSentimentValue = (DropDown) tvSentimentInput.getTag();

					if(dpSentimentValue != null){
						result.put("sentimentId", dpSentimentValue.getId());
						result.put("sentiment", dpSentimentValue.getName());
					}
				}
			}

			if(vgConnectionContainer != null){
				TextView tvConnectionInput = (TextView)vgConnectionContainer.findViewById(R.id.tv_value);
				if(tvConnectionInput.getTag() != null && tvConnectionInput.getTag() instanceof DropDown ){
					DropDown dpConnectionValue = (DropDown) tvConnectionInput.getTag();

					if(dpConnectionValue != null){
						// Only the connection name is sent; there is no separate id key.
						result.put("connectionStatus", dpConnectionValue.getName());
					}
				}
			}
			if (vgDurationContainer != null) {
				EditText etDurationValue = (EditText) vgDurationContainer.findViewById(R.id.et_value);
				if(etDurationValue != null){
					String duration = etDurationValue.getText().toString().trim();
					if(!"".equals(duration) && !".".equals(duration)){
						result.put("duration", duration);
					}
				}

				// The spinner position is sent as durationTypeCode, for example 1 for Minutes, and
				// the selected item as durationTypeName; setDuplicateOrConvertData reads the pair
				// back.
				Spinner spDurationValue = (Spinner) vgDurationContainer .findViewById(R.id.sp_currency);
				if (spDurationValue != null) {
					result.put("durationTypeCode", spDurationValue.getSelectedItemPosition() + "");
					result.put("durationTypeName", spDurationValue.getSelectedItem());
				}
			}


			if(etSubject != null){
				result.put("subject", etSubject.getText().toString().trim());
			}

			if(etDescription != null){
				result.put("description", etDescription.getText().toString().trim());
			}

			if(vgType != null){
				TextView tvTypeLabel = (TextView) vgType.findViewById(R.id.tv_value);
				if(tvTypeLabel.getTag() != null && tvTypeLabel.getTag() instanceof DropDown ){
					DropDown dpCallType = (DropDown) tvTypeLabel.getTag();
					if (dpCallType != null) {
						// callTypeName is taken from the DropDown's type, not from its name.
						result.put("callTypeCode", dpCallType.getId());
						result.put("callTypeName", dpCallType.getType());
					}
				}
			}

			if (vgDisposition != null) {
				TextView tvDispositionLabel = (TextView) vgDisposition.findViewById(R.id.tv_value);
				if(tvDispositionLabel.getTag() != null && tvDispositionLabel.getTag() instanceof DropDown){
					DropDown dpDisposition = (DropDown) tvDispositionLabel.getTag();
					if (dpDisposition != null) {
						result.put("dispositionCodeId", dpDisposition.getId());
						result.put("dispositionCode", dpDisposition.getName());
					}
				}	
			}

			if (SwIsBillable != null) {					
				if (SwIsBillable.isChecked()) {
					result.put("isBillable", "Y");
				} else {
					result.put("isBillable", "N");
				}
			}

			// The start date comes from the date row when it exists. In Edit without the row, the
			// date part of the stored activity is reused. Otherwise the current date in the user's
			// time zone and date format is used, which needs user data with a date format.
			if (vgStartDateContainer != null) {
				TextView tvDateContainer = (TextView) vgStartDateContainer.findViewById(R.id.tv_value);
				result.put("startDate", tvDateContainer.getText().toString());
			} else if ("Edit".equals(actionType)){
				if (activityObject != null && !"".equals(activityObject)) {
					JSONObject existingActivityObject = new JSONObject(
							activityObject);
					String startDate = existingActivityObject
							.optString("startDate"); 
					if(startDate != null && !"".equals(startDate)){
						result.put("startDate", startDate.split(" ")[0]);
					}
				}
			} else {
				SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
				SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
				TimeZone currentTimeZone = TimeZone.getTimeZone(defaultConstants.getUserData().getTimeZoneCode());
				dateFormat.setTimeZone(currentTimeZone);
				timeFormat.setTimeZone(currentTimeZone);

				result.put("startDate",
						dateFormat.format(Calendar.getInstance(currentTimeZone).getTime()));
			}
			if (vgStartTimeHourContainer != null) {
				TextView tvStartTimeHourContainer = (TextView) vgStartTimeHourContainer
						.findViewById(R.id.tv_value);
				// The time text is split as "hh:mm a": "09:05 PM" gives hour "09", minute "05" and
				// meridian "PM". Empty text sends only an empty hour and no minute or meridian.
				String startTimeHour = tvStartTimeHourContainer.getText().toString();
				String[] timeHourArray = startTimeHour.split(" ");
				String timeHourString[] = timeHourArray[0].split(":");
				result.put("startTimeHour", timeHourString[0]);
				if (timeHourString.length > 1) {
					result.put("startTimeMinute", timeHourString[1]);
				}
				if (timeHourArray.length > 1) {
					result.put("startTimeMeridian", timeHourArray[1]);
				}
			}

			if (vgLabels != null) {
				LinearLayout llLabels = (LinearLayout) vgLabels
						.findViewById(R.id.ll_value_container);
				result = commonUtil.retrieveTagData(result,
						llLabels, false);
			}
			if(vgAssingnedToContainer != null){
				llAttendeesContainer = (LinearLayout) vgAssingnedToContainer.findViewById(R.id.ll_value_container);
				arrAttendee = new JSONArray();
				JSONObject objAttendee;
				DropDown attendeesDropDown;
				// Every child except the last is a chip whose text view (id text) carries its
				// DropDown. Assignees are copied field by field, without the pruning that
				// getAssigneeObject does.
				for (int i = 0; i < llAttendeesContainer.getChildCount() - 1; i++) {
					TextView tvAttendeesValue = (TextView) llAttendeesContainer
							.getChildAt(i).findViewById(androidx.media.R.id.text);
					attendeesDropDown = (DropDown) tvAttendeesValue .getTag();
					if (attendeesDropDown != null) {
						objAttendee = new JSONObject();
						objAttendee .put("objectId", attendeesDropDown.getDependentId());
						objAttendee .put("objectName", attendeesDropDown.getType());
						objAttendee .put("objectRefId", attendeesDropDown.getId());
						objAttendee .put("objectRefName", attendeesDropDown.getName());
						arrAttendee.put(objAttendee);
					}
				}
				result.put("assigneeDetails", arrAttendee);
			}
			if (vgAssociatedWithContainer != null) {
				llAssociateContainer = (LinearLayout) vgAssociatedWithContainer
						.findViewById(R.id.ll_value_container);
				arrAssociatedObject = new JSONArray();
				JSONObject objectAssociated;
				DropDown objAssociatedDropDown;
				for (int i = 0; i < llAssociateContainer.getChildCount() - 1; i++) {
					TextView tvAttendeesValue = (TextView) llAssociateContainer
							.getChildAt(i).findViewById(androidx.media.R.id.text);
					objAssociatedDropDown = (DropDown) tvAttendeesValue .getTag();
					if (objAssociatedDropDown != null) {
						// getAssociateObject also drops any pending removal with the same id, so
						// an association that was removed and then added again is not sent as
						// removed.
						objectAssociated = getAssociateObject(objAssociatedDropDown);
						arrAssociatedObject.put(objectAssociated);
					}
				}
				result.put("associatedObjects", arrAssociatedObject);
			}

			// Edit overwrites isBillable as On/Off and adds only the deltas: added labels, labels
			// in removedList, and the pending removals. Each is* flag is set only when its array
			// is non-empty.
			if ("Edit".equals(actionType)) {
				if (SwIsBillable != null) {					
					if (SwIsBillable.isChecked()) {
						result.put("isBillable", "On");
					} else {
						result.put("isBillable", "Off");
					}
				}
				if (vgLabels != null) {
					LinearLayout llLabelContainer = (LinearLayout) vgLabels.findViewById(R.id.ll_value_container);
					JSONArray addedTags = commonUtil.retrieveAddedTags(llLabelContainer);
					if (addedTags.length() != 0) {
						isAddTag = true;
						result.put("labels", addedTags);
					}
				}
				JSONArray removedTags = commonUtil.retrieveRemovedTags(removedList);
				if (removedTags.length() != 0) {
					isRemoveTag = true;
					result.put("removeLabels", removedTags);
				}
				JSONArray removeassociateddata = new JSONArray();
				JSONObject objectAssociated;
				if (removedAssociates != null) {
					// A copy is iterated because getAssociateObject removes matching ids from
					// removedAssociates. The full copy is then assigned back, so the pending
					// removals stay in the field after this call.
					List<DropDown> associatesToRemove = new ArrayList<DropDown>(removedAssociates);
					for (int i = 0; i < associatesToRemove.size(); i++) {

						objectAssociated = getAssociateObject(associatesToRemove.get(i));
						removeassociateddata.put(objectAssociated);
					}
					removedAssociates = associatesToRemove;
				}

				if (removeassociateddata != null && removeassociateddata.length() != 0) {
					isRemoveAssociatedObject = true;
					result.put("removeAssociatedObjects", removeassociateddata);
				}

				JSONArray removeAssignee = new JSONArray();
				JSONObject objReomveAssignee;
				if (removedAssignee != null) {
					// Copy and reassignment follow the same pattern as the associations above,
					// because getAssigneeObject also prunes removedAssignee.
					List<DropDown> assigneesToRemove = new ArrayList<DropDown>(removedAssignee);
					for (int i = 0; i < assigneesToRemove.size(); i++) {
						objReomveAssignee = getAssigneeObject(assigneesToRemove.get(i));
						removeAssignee.put(objReomveAssignee);
					}
					removedAssignee = assigneesToRemove;
				}
				if (removeAssignee != null && removeAssignee.length() != 0) {

					isRemoveAssignee = true;
					result.put("removeAssigneeDetails", removeAssignee);
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * Maps a chip to the association shape the server receives and drops pending removals with the
	 * same id. objectName comes from associationType for activity or email launches outside Edit,
	 * from the chip's type for dependent id "6" (or "177" in Edit), and from objectIdToAppNameMap
	 * otherwise.
	 */
	private JSONObject getAssociateObject(DropDown dropDownValue)
			throws JSONException {
		JSONObject objAssociated = new JSONObject();
		// The email case is kept in a local flag, so the associationType field stays "Emails".
		// This method still rewrites the field when "Calendar" becomes "Appointment" and
		// "Call Logs" becomes "Call Log" below.
		boolean isEmailAssociation = objectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType);
		if (isEmailAssociation) {
			objAssociated .put("objectId", "177");
		} else {
			objAssociated .put("objectId", dropDownValue.getDependentId());
		}
		objAssociated .put("objectRefId", dropDownValue.getId());
		objAssociated .put("objectRefName", dropDownValue.getName());

		// This branch changes the associationType field itself, so the new value is kept for later
		// calls and for switchCallLogView's page title.
		if (((objectId == AppConstants.OBJECT_ACTIVITIES)
				|| (objectId == AppConstants.OBJECT_EMAIL))
				&& !"Edit".equals(actionType)) {
			if ("Calendar".equals(associationType)) {
				associationType = "Appointment";
			} else if ("Call Logs".equals(associationType)) {
				associationType = "Call Log";
			}
			objAssociated.put("objectName", isEmailAssociation ? "email" : associationType);
		} else if ("6".equals(dropDownValue.getDependentId()) || ("177".equals(dropDownValue.getDependentId()) && "Edit".equals(actionType))) {
			objAssociated.put("objectName", dropDownValue.getType());
		} else {
			if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
				objAssociated.put("objectName", commonUtil.objectIdToAppNameMap.get(dropDownValue.getDependentId()));
			}
		}
		if (removedAssociates != null) {
			// Walks backwards so that remove(j) does not skip the entry that moves into position
			// j; every entry with the same id is dropped.
			for (int j = removedAssociates.size() - 1; j >= 0; j--) {
				DropDown removedDropdown = removedAssociates.get(j);
				if (removedDropdown.getId().equals(dropDownValue.getId())) {
					removedAssociates.remove(j);
				}
			}
		}
		return objAssociated;
	}

	/**
	 * Same shape as an association, except that objectName always comes from objectIdToAppNameMap.
	 * Pending removals with the same id are dropped in a backward walk.
	 */
	private JSONObject getAssigneeObject(DropDown dropDownValue)
			throws JSONException {
		JSONObject objAssignee = new JSONObject();
		objAssignee .put("objectId", dropDownValue.getDependentId());
		objAssignee.put("objectRefId", dropDownValue.getId());
		objAssignee.put("objectRefName", dropDownValue.getName());
		objAssignee.put("objectName", commonUtil.objectIdToAppNameMap.get(dropDownValue.getDependentId()));
		if (removedAssignee != null) {
			for (int j = removedAssignee.size() - 1; j >= 0; j--) {
				DropDown removedDropdown = removedAssignee.get(j);
				if (removedDropdown.getId().equals(dropDownValue.getId())) {
					removedAssignee.remove(removedDropdown);
				}
			}
		}

		return objAssignee;
	}

	/**
	 * Posts the payload as callLogData along with the session key. actType is "App" for Add and
	 * the isFrom value otherwise, which may be null. The reply reaches onHttpResponse under
	 * "CreateCallLogs".
	 */
	private void createCallLog(String importantData) {
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("callLogData", importantData));
		connectionList.add(new VelvizaNameValuePair("isCollaborationRefAppEnable", "N"));
		if ("Add".equals(actionType)) {
			connectionList.add(new VelvizaNameValuePair("actType", "App"));
		} else {
			connectionList.add(new VelvizaNameValuePair("actType", isFrom));
		}
		connectionList.add(new VelvizaNameValuePair("b", "1"));
		commonUtil.executeHttpCall(context, "dao/activities?a=createCallLog",
				connectionList, this, "post", "CreateCallLogs", false);
	}

	/**
	 * For dialler and incoming launches, the up button runs the activity's back handling before
	 * the base class handles the item, so context must be an Activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (("dialler".equals(isFrom) || "incoming".equals(isFrom)) && item.getItemId() == android.R.id.home) {
			((Activity) context).onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Merges the edited fields with the stored activity's id and audit fields and posts both
	 * forms. callLogData is serialised before assignedToList, associatedWithList and the audit
	 * fields are added, so only idxData carries those. attributeName lists the merged object's
	 * keys. The reply reaches onHttpResponse as "updateCallLog".
	 */
	private void updateCallLog(JSONObject importantData) {
		if (importantData != null) {
			try {
				JSONObject indexCallObject = new JSONObject();
				ConnectionList connectionList = new ConnectionList();
				if (activityObject != null && !"".equals(activityObject)) {
					JSONObject existingActivityObject = new JSONObject(activityObject);
					activityId = existingActivityObject.optLong("activityId");
					importantData .put("activityId",	activityId);
					connectionList.add(new VelvizaNameValuePair("callLogData",	importantData.toString()));
					importantData.put("assignedToList", importantData.optJSONArray("assigneeDetails"));
					importantData	.put("associatedWithList",importantData.optJSONArray("associatedObjects"));
					importantData .put("firmId", existingActivityObject.optLong("firmId"));
					importantData .put("createdBy",	existingActivityObject.optLong("createdBy"));
					importantData	.put("lastUpdatedBy",	existingActivityObject.optLong("lastUpdatedBy"));
					importantData	.put("createdByName", existingActivityObject	.optString("createdByName"));
					importantData	.put("creationDate", existingActivityObject	.optString("creationDate"));
					importantData .put("lastUpdateDate", existingActivityObject	.optString("lastUpdateDate"));
					importantData	.put("lastUpdatedByName", existingActivityObject.optString("lastUpdatedByName"));
					importantData	.put("version",existingActivityObject.optString("version"));
					indexCallObject = importantData;
				}
				JSONArray attributeName = indexCallObject.names();
				for (int i = 0; i < attributeName.length(); i++) {
					try {
						// Only the name list is changed: the key "addresses" is listed as
						// "address", while idxData keeps "addresses".
						if ("addresses".equals(attributeName.get(i)))
							attributeName.put(i, "address");
					} catch (Exception e) {
						Log.d("CallLogCreate::",	"updateCallLog: " + e.getMessage());	
					}
				}
				connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
				connectionList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
				connectionList	.add(new VelvizaNameValuePair("idxData", indexCallObject.toString()));
				connectionList	.add(new VelvizaNameValuePair("attributeName",attributeName.toString()));
				connectionList.add(new VelvizaNameValuePair("actType",	isFrom));
				connectionList.add(new VelvizaNameValuePair("b", "1"));
				commonUtil.executeHttpCall(context,"dao/activities?a=updateCallLog", connectionList,
						this, "post", "updateCallLog", false);
			} catch (JSONException e) {
				Log.d("CallLogCreate", "updateCallLog: " + e.getMessage());
			}
		}
	}

	/**
	 * Builds search parameters from the "data" object of the base retrieveData output. Returns
	 * null when there is no data or when a date range fails compareDataForInvalidSearch.
	 */
	@Override
	public ConnectionList getAdvancedSearchParams() {
		JSONObject data = super.retrieveData("AdvancedSearch");
		ConnectionList connectionList = null;
		if (data != null) {
			try {
				JSONObject searchData = data.optJSONObject("data");
				super.advancedSearchJson(searchData);
				if(compareDataForInvalidSearch()){
					connectionList = new ConnectionList();
					JSONObject multiSelectObjects = new JSONObject();
					ViewGroup vgCallType = (ViewGroup) pageContainer .findViewWithTag("callTypeName~container");
					if(vgCallType != null){
						TextView tvCallType = (TextView)vgCallType.findViewById(R.id.tv_value);
						if(tvCallType != null){
							String callTypeValue = tvCallType.getText().toString();
							// The call-type text maps Incoming to "0", Outgoing to "1", and
							// anything else to "".
							if("Incoming".equals(callTypeValue)){
								searchData.put("callTypeCode", "0");
							} else if("Outgoing".equals(callTypeValue)){
								searchData.put("callTypeCode", "1");
							} else {
								searchData.put("callTypeCode", "");
							}
						}
					}
					// The show selection maps to a scope: My Call Logs 1, All Call Logs 0, My Team
					// Call Logs 2, An Employee's Call Logs 3; anything else, including no
					// selection, gives 1.
					String scopeStr = "0";
					String showValue = searchData.optString("showName");
					if ("My Call Logs".equals(showValue)) {
						scopeStr = "1";
					} else if ("All Call Logs".equals(showValue)) {
						scopeStr = "0";
					} else if ("My Team Call Logs".equals(showValue)) {
						scopeStr = "2";
					} else if ("An Employee's Call Logs".equals(showValue)) {
						scopeStr = "3";
					} else {
						scopeStr = "1";
					}
					// showName and emplyeeName are removed before searchData is serialised, so
					// they travel only as scope and employeeIds.
					searchData.remove("showName");
					if (searchData.has("emplyeeName")) {
						connectionList .add(new VelvizaNameValuePair("employeeIds",	searchData.optString("emplyeeName")));
						searchData.remove("emplyeeName");
					} else {
						connectionList .add(new VelvizaNameValuePair("employeeIds", ""));
					}
					if (vgApp != null) {
						TextView tvAppValue = (TextView) vgApp.findViewById(R.id.tv_value);
						DropDown dropDown = (DropDown) tvAppValue.getTag();
						if (dropDown != null) {
							String searchIn = dropDown.getId();
							connectionList .add(new VelvizaNameValuePair("searchIn", searchIn));
						}
					}
					connectionList .add(new VelvizaNameValuePair("scope",scopeStr));
					connectionList .add(new VelvizaNameValuePair("searchData", searchData.toString()));
					// The date and duration ranges are also sent as separate parameters; optString
					// turns a missing key into an empty string.
					connectionList .add(new VelvizaNameValuePair("startDateFrom",	searchData.optString("startDate")));
					connectionList .add(new VelvizaNameValuePair("startDateTo", searchData.optString("startDateTo")));
					connectionList.add(new VelvizaNameValuePair("endDateFrom", searchData.optString("endDate")));
					connectionList.add(new VelvizaNameValuePair("endDateTo", searchData.optString("endDateTo")));
					connectionList.add(new VelvizaNameValuePair("creationDateFrom", searchData.optString("creationDate")));
					connectionList.add(new VelvizaNameValuePair("creationDateTo", searchData.optString("creationDateTo")));
					connectionList.add(new VelvizaNameValuePair("modifiedDateFrom", searchData.optString("lastUpdateDate")));
					connectionList.add(new VelvizaNameValuePair("modifiedDateTo", searchData.optString("lastUpdateDateTo")));
					connectionList.add(new VelvizaNameValuePair("durationFrom", searchData.optString("durationFrom")));
					connectionList.add(new VelvizaNameValuePair("durationTo", searchData.optString("durationTo")));
					connectionList.add(new VelvizaNameValuePair("multiSelectData", multiSelectObjects.toString()));
				}

			} catch (JSONException e) {
				Log.d("CallLogCreate:", "getAdvancedSearchParams: "
						+ e.getMessage());
			}

			return connectionList;
		}
		return null;
	}

	/**
	 * Dispatches on the request tag after the base handler. "CreateCallLogs" and "updateCallLog"
	 * (compared without case) act only when isCreated is "yes"; "getAvailableSearchInObjects"
	 * fills the search-in selector; "appByObject" adds auto-associated chips. A null response does
	 * nothing here. Only IllegalStateException is caught, so JSON errors reach the caller.
	 */
	@Override
	public void onHttpResponse(String response, String url)
			throws JSONException, ParseException, IllegalStateException {
		super.onHttpResponse(response, url);
		if (response != null) {
			try {
				if ("CreateCallLogs".equals(url)) {
					JSONObject responseObject = new JSONObject(response);
					JSONObject indexNoteObject = null;
					String isCreated = responseObject.has("isCreated") ? responseObject.getString("isCreated") : "";
					// On success the returned activity is stored. Dialler and incoming launches
					// pop this form and show the call-log list. Other launches flag the fragment
					// named fragmentName for refresh: Add then pops back to it, while other
					// actions set isCreated, so the form pops itself when shown again, and then
					// show the list.
					if ("yes".equals(isCreated)) {
						Toast.makeText(
								context,
								context.getResources().getString(R.string.calllog)
								+ " "
								+ getString(R.string.created)
								+ " "
								+ getString(R.string.successfully) + ".",
								Toast.LENGTH_SHORT).show();
						indexNoteObject = responseObject.has("activity") ? responseObject.getJSONObject("activity") : null;
						indexCallData.put(indexNoteObject);
						if(indexNoteObject != null){
							activityId = responseObject.has("activityId") ? responseObject.getLong("activityId") : 0;
							if ("CreateCallLogs".equals(url)) {
								if ("dialler".equals(isFrom) || "incoming".equals(isFrom)) {
									getFragmentManager().popBackStack();
									switchCallLogView();
								} else {
									String fragmentName = "";
									if(getArguments().containsKey("fragmentName")){
										fragmentName = getArguments().getString("fragmentName");
									}
									Fragment parentFragment = getFragmentManager().findFragmentByTag(fragmentName);
									
									if(parentFragment != null ) {
											parentFragment.getArguments().putBoolean("isRefresh", true);
											parentFragment.getArguments().putBoolean("refresh_page", true);
									}
									if("Add".equals(actionType)){
										ProgressOverlay.removeProgress();
										getFragmentManager().popBackStackImmediate();
									} else {
										this.isCreated = true;
										switchCallLogView();
									}	
								}
								ProgressOverlay.removeProgress();
							}
						}
					}
				} else if ("updateCallLog".equalsIgnoreCase(url)) {
					ProgressOverlay.removeProgress();
					JSONObject responseObject = new JSONObject(response);
					String isCreated = responseObject.has("isCreated") ? responseObject.getString("isCreated") : "";
					// The fragment named fragmentName receives the updated activity at
					// indexPosition: a ViewActivityObject through updateIndexObject, or an
					// ActivitiesFragment through updateIndexObject and updateActionBar with the
					// new subject. This form then pops immediately.
					if ("yes".equals(isCreated)) {
						String fragmentName = "";
						if(getArguments().containsKey("fragmentName")){
							fragmentName = getArguments().getString("fragmentName");
						}
						Toast.makeText(
								context,
								context.getResources().getString(R.string.calllog)
								+ " "
								+ getString(R.string.information)
								+ " "
								+ getString(R.string.updated)
								+ " "
								+ getString(R.string.successfully) + ".",
								Toast.LENGTH_SHORT).show();
						JSONObject activityObject = responseObject.has("activity") ? responseObject.getJSONObject("activity") : null;
						indexCallData.put(activityObject);
						if(activityObject != null){
							if (fragmentName != null && !"".equals(fragmentName)) {
								Fragment updatePage = getFragmentManager()
										.findFragmentByTag(fragmentName);
								if (updatePage != null
										&& updatePage instanceof ViewActivityObject) {
									((ViewActivityObject) updatePage).updateIndexObject(
											activityObject.toString(),
											indexPosition, true);
								} else if (updatePage != null
										&& updatePage instanceof ActivitiesFragment) {
									String subJect = activityObject.optString("subject");
									((ActivitiesFragment) updatePage).updateIndexObject(
											activityObject.toString(), indexPosition);
									((ActivitiesFragment) updatePage).updateActionBar(
											subJect, activityId, indexPosition);
								}
							}
							getFragmentManager().popBackStackImmediate();
						}
					}
				} else if ("getAvailableSearchInObjects".equals(url)) {
					List<DropDown> searchInDetails = new ArrayList<DropDown>();
					JSONArray availableSearchInArrays = new JSONArray(response);
					for (int i = 0; i < availableSearchInArrays.length(); i++) {
						DropDown dropDown = new DropDown();
						JSONObject jsonObject = availableSearchInArrays .getJSONObject(i);
						String objectId = jsonObject.has("objectId") ? jsonObject.getString("objectId") : "";
						String objectName = jsonObject.has("objectName") ? jsonObject.getString("objectName") : "";
						// Call Subject and Call Summary are left out of the search-in choices, and
						// known object ids take their names from AppConstants.objectIdToAppName.
						// The selector is filled with "-1" as the selected value.
						if(!"Call Subject".equals(objectName) && !"Call Summary".equals(objectName))
						{
							if(AppConstants.objectIdToAppName.containsKey(objectId)){
								objectName = AppConstants.objectIdToAppName.get(objectId);
							}
							dropDown.setName(objectName);
							dropDown.setId(objectId);
							dropDown.setEnabled(true);
							searchInDetails.add(dropDown);
						}
					}
					vgApp = (ViewGroup) pageContainer
							.findViewWithTag("objectName~container");
					if (vgApp != null) {
						DataPopulation.populateSelectField(vgApp, searchInDetails, "-1", false);
					}
					ProgressOverlay.removeProgress();
				} else if ("appByObject".equals(url)) {
					// CollaborationAutoAssoication derives related records from the reply for the
					// launching object. Each one whose objectId and objectRefId are both non-empty
					// is added through setAssociatedObjects; both must be numeric, because
					// Long.parseLong throws otherwise.
					CollaborationAutoAssoication autoAssociation = new CollaborationAutoAssoication();
					autoAssociation.init(context, objectId, objectRefId, response, String.valueOf(AppConstants.ACTIVITY_CALLLOG));
					JSONArray associatedJsonArray = autoAssociation .getAutoAssociateObject();
					ViewGroup vgAssociatedWithContainer = (ViewGroup) pageContainer .findViewWithTag("associatedWithList~container");

					if (vgAssociatedWithContainer != null && associatedJsonArray != null	&& associatedJsonArray.length() > 0) {
						JSONObject jsonObject;
						String associatedObjId, associatedObjName, associatedObjRefId;
						for (int i = 0; i < associatedJsonArray.length(); i++) {
							jsonObject = associatedJsonArray.optJSONObject(i);
							if(jsonObject != null){
								associatedObjId = jsonObject.optString("objectId");
								associatedObjName = jsonObject.optString("objectRefName");
								associatedObjRefId = jsonObject.optString("objectRefId");

								if(!"".equals(associatedObjId) && !"".equals(associatedObjRefId)){
									setAssociatedObjects(vgAssociatedWithContainer, "", associatedObjName,
											Long.parseLong(associatedObjId), 
											Long.parseLong(associatedObjRefId), activityResources);
								}
							}
						}
					}
					ProgressOverlay.removeProgress();
				}
			} catch (IllegalStateException e) {
				Log.d("CallLogCreate", "onHttpResponse: " + e.getMessage());

				ProgressOverlay.removeProgress();
			}
		}
	}

	/**
	 * Opens the call-log list with the activities collected in indexCallData. From home it opens
	 * an ActivitiesFragment titled "Call Logs" with the collaboration menu plus "Documents";
	 * otherwise it opens a ViewActivityObject titled by associationType. The tag joins a prefix
	 * with objectId and objectRefId, for example "ViewCallLogs_5_42" from home; email launches use
	 * "ActivityViewCallLogs" and others "AppViewCallLogs". Hosts other than VelvizaHomePage or
	 * CommonActivities get no fragment switch.
	 */
	private void switchCallLogView() {
		Bundle bundle = new Bundle();
		bundle.putString("activityList", indexCallData.toString());
		bundle.putString("objectRefName", objectRefName);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putLong("objectId", objectId);
		bundle.putInt("indexPosition", 0);
		bundle.putString("isFrom", isFrom);
		bundle.putString("associationType", associationType);
		bundle.putString("activityType", "Call Log");
		bundle.putString("fragmentName", getTag());
		String pageTitle = associationType;
		Fragment fragment = null;
		if ("home".equals(isFrom)) {
			fragment = new ActivitiesFragment();
			ArrayList<String> leftMenuList = commonUtil.getCollaborationSetting("Call Logs");
			leftMenuList.add("Documents");
			bundle.putStringArrayList("rightMenuList", leftMenuList);
			pageTitle = "Call Logs";
		} else {
			fragment = new ViewActivityObject();
		}
		// Overwrites the associationType value put above with the page title.
		bundle.putString("associationType", pageTitle);
		fragment.setArguments(bundle);
		String tagName = "";
		FragmentActivity activity = getActivity();
		if ("home".equals(isFrom)) {
			tagName = "ViewCallLogs";
		} else {
			tagName = objectId == AppConstants.OBJECT_EMAIL ? "ActivityViewCallLogs" : "AppViewCallLogs";
		}
		tagName = tagName + "_" + objectId + "_" + objectRefId;
		if (activity != null	&& activity instanceof VelvizaHomePage) {
			((VelvizaHomePage) activity).switchFragment(fragment, tagName);
		} else if (activity != null && activity instanceof CommonActivities) {
			((CommonActivities) activity).switchFragment(fragment, tagName);
		}
	}

	/**
	 * Checks the start, creation and last-update date ranges, in that order, with isValidDate and
	 * the user's date format. A range is checked only when both ends are filled, and the first
	 * invalid range returns false. Without user data nothing is checked and true is returned.
	 */
	private boolean compareDataForInvalidSearch() {

		ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
		ViewGroup vgCreationDate = (ViewGroup) pageContainer.findViewWithTag("creationDate~container");
		ViewGroup vgLastUpdateDate = (ViewGroup) pageContainer.findViewWithTag("lastUpdateDate~container");

		TextView tvCreationFrom,tvCreationTo,tvStartDateFrom,tvStartDateTo,tvLastFrom,tvLastTo;

		String fromValue = "";
		String toValue = "";
		UserData userData = defaultConstants.getUserData();
		if(userData != null){
			if(vgStartDate != null){
				tvStartDateFrom = (TextView) vgStartDate.findViewById(R.id.tv_value);
				tvStartDateTo = (TextView) vgStartDate.findViewById(R.id.tv_to_value);
				fromValue = tvStartDateFrom.getText().toString().trim();
				toValue = tvStartDateTo.getText().toString().trim();
				if(!"".equals(fromValue) && !"".equals(toValue)){
					boolean isValid = commonUtil.isValidDate(userDateFormat, fromValue, toValue, "startDate");
					if(!isValid){
						return false;
					}
				}
			}

			if(vgCreationDate != null){
				tvCreationFrom = (TextView) vgCreationDate.findViewById(R.id.tv_value);
				tvCreationTo = (TextView) vgCreationDate.findViewById(R.id.tv_to_value);
				fromValue = tvCreationFrom.getText().toString().trim();
				toValue = tvCreationTo.getText().toString().trim();
				if(!"".equals(fromValue) && !"".equals(toValue)){
					boolean isValid = commonUtil.isValidDate(userDateFormat, fromValue, toValue, "creationDate");
					if(!isValid){
						return false;
					}
				}
			}

			if(vgLastUpdateDate != null){
				tvLastFrom = (TextView) vgLastUpdateDate.findViewById(R.id.tv_value);
				tvLastTo = (TextView) vgLastUpdateDate.findViewById(R.id.tv_to_value);
				fromValue = tvLastFrom.getText().toString().trim();
				toValue = tvLastTo.getText().toString().trim();
				if(!"".equals(fromValue) && !"".equals(toValue)){
					boolean isValid = commonUtil.isValidDate(userDateFormat, fromValue, toValue, "modifiedDate");
					if(!isValid){
						return false;
					}
				}
			}
		}
		return true;
	}
}
