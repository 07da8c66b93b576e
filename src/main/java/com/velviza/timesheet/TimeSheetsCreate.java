/*
 * Builds and runs the timesheet form on top of ObjectCreate for a new timesheet, an edit, a copy
 * or conversion, and advanced search, then sends the collected data to the server. The init hook
 * sets up a TimeSheetsHelper, AppCommonUtil and the shared TimeSheetsConstants before the base
 * init runs. setDefaultData or setDuplicateOrConvertData then fill, lock or hide field containers,
 * which are found by tags of the form "attribute~container", and handleSearchSelectClickEvent
 * attaches the customer, date and pre-defined period listeners. A date change the user makes
 * passes through touch flags and TextWatchers into resetTableView, which clears the task rows and
 * rewrites the period text from the shared startDate and endDate fields. Picker results come back
 * through onObjectSelect; replies for create, submit and the employee lookup arrive in
 * onHttpResponse.
 */
package com.velviza.timesheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.common.ObjectCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSheetsCreate extends ObjectCreate {

	/**
	 * Created in initObjectCreate and created again in setDuplicateOrConvertData. The
	 * multi-project flags, the enabled statuses and the index object read in the employee lookup
	 * reply all come from it.
	 */
	private TimeSheetsHelper renderHelper;
	/**
	 * Shared instance from getTimeSheetConstantsInstance. It supplies the period type and period
	 * code, the default start and end dates, the range text, the default approver and the enabled
	 * status, period and template lists.
	 */
	private TimeSheetsConstants timeSheetsConstants;
	/**
	 * Approver text field. It is cached by whichever of setDefaultData or
	 * setDuplicateOrConvertData ran last, and onObjectSelect later writes a picked value into it.
	 * Its tag uses the form "id||objectId".
	 */
	private EditText etApproverName;
	/**
	 * Id of the timesheet returned by a "createandSubmit" create reply. The
	 * "getTimeseheetSubmitData" branch of onHttpResponse reads it, so it only holds a real id once
	 * the create reply has been handled.
	 */
	private long objectRefId;
	/**
	 * Location container. It is looked up again on every fill, so it always points into the layout
	 * that was built most recently.
	 */
	private ViewGroup vgEmployeeLocation;
	/**
	 * Last start and end date texts, as read by the date TextWatchers or set by
	 * setEndDateBasedOnStartDate. resetTableView builds the period text "start - end" from these
	 * two fields, so they must be updated before it runs.
	 */
	private String startDate="";
	private String endDate="";
	/**
	 * Set to true by the onTouch listeners and cleared by the matching TextWatcher. Because of
	 * this, only a text change that follows a touch on the field triggers validation and a table
	 * reset. Text set from code while the flag is false, such as the defaults, is ignored.
	 */
	private boolean isStartDateTouch=false;
	private boolean isEndDateTouch=false;
	private boolean isPredefinedTouch=false;

	/**
	 * All fields this class reads later are set before the base init. "objectId" is also written
	 * into the same arguments bundle that is passed to the base, so the base always receives the
	 * timesheet object id, even if the caller had put a different value there.
	 */
	@Override
	public void initObjectCreate(Context context, FragmentManager fragmentManger, Bundle arguments) {
		renderHelper = new TimeSheetsHelper(context);
		setRenderHelper(renderHelper);
		arguments.putLong("objectId", AppConstants.OBJECT_TIMESHEETS);
		// The tag selects the create variant ("from_project", "from_another_timesheet",
		// "from_timesheet_template" or "New_Timesheet"). It is null when the caller passes no tag.
		tagName = arguments.getString("tagName", null);
		commonUtil=new AppCommonUtil(context);
		timeSheetsConstants=TimeSheetsConstants.getTimeSheetConstantsInstance();
		super.initObjectCreate(context, fragmentManger, arguments);
	}

	/**
	 * This method will set the data to create new view with existing record details.
	 * @return the populated view group, or null if there is no index object
	 */
	@Override
	public ViewGroup setDuplicateOrConvertData() {
		// A new helper replaces the one from init before any of its flags are read below.
		renderHelper = new TimeSheetsHelper(context);
		JSONObject timeSheetIndexObject = getIndexObject();
		// Without an index record there is nothing to copy. Null is returned before the base
		// builds a layout, so setReferenceObjectData is also skipped, even for custom conversion.
		if (timeSheetIndexObject == null) {
			return null;
		}
		ViewGroup duplicateParentLayout = super.setDuplicateOrConvertData();
		if (duplicateParentLayout != null) {
			// Any of these containers can be missing from a layout. Each one is therefore
			// null-checked before use, and a missing container simply skips its step.
			ViewGroup projectNameContainer = (ViewGroup) duplicateParentLayout.findViewWithTag("projectName~container");
			ViewGroup employeeNumberContainer = (ViewGroup) duplicateParentLayout.findViewWithTag("employeeNumber~container");
			ViewGroup startDateContainer = (ViewGroup) duplicateParentLayout.findViewWithTag("startDate~container");
			vgEmployeeLocation = (ViewGroup) duplicateParentLayout.findViewWithTag("location~container");
			ViewGroup employeeNameContainer = (ViewGroup) duplicateParentLayout.findViewWithTag("employeeName~container");
			ViewGroup endDateContainer = (ViewGroup) duplicateParentLayout.findViewWithTag("endDate~container");
			ViewGroup statusContainer = (ViewGroup) duplicateParentLayout.findViewWithTag("statusName~container");
			ViewGroup customerNameContainer = (ViewGroup) duplicateParentLayout.findViewWithTag("customerName~container");
			ViewGroup periodContainer = (ViewGroup) duplicateParentLayout.findViewWithTag("period~container");
			ViewGroup approverContainer = (ViewGroup) duplicateParentLayout.findViewWithTag("approverName~container");
			ViewGroup templateNameContainer = (ViewGroup) duplicateParentLayout.findViewWithTag("templateName~container");
			ViewGroup predefinedPeriod=(ViewGroup) duplicateParentLayout.findViewWithTag("predefinedPeriod~container");

			if (approverContainer != null) {
				etApproverName=(EditText) approverContainer.findViewById(R.id.et_value);
			}
			
			// The pre-defined period picker starts hidden. It is shown again below only in the
			// non-Edit branch, for a PRE-DEFINED period type, when copying from another timesheet
			// or during custom conversion.
			if (predefinedPeriod != null) {
				predefinedPeriod.setVisibility(View.GONE);
			}

			// The project field is shown and filled from the source only when all of these hold:
			// the copy comes from a project or another timesheet, multi-project edit is "N", and
			// isFromProject does not report "noProject". In every other case it stays hidden.
			if (projectNameContainer != null) {
				// hide the projectName container field
				projectNameContainer.setVisibility(View.GONE);
				//if tag is from project and timesheet edit multiple project information is set to N show project
				if(("from_project".equals(tagName) || "from_another_timesheet".equals(tagName)) && "N".equals(renderHelper.getIsEditMultiProject()) && !"noProject".equals(commonUtil.isFromProject(timeSheetIndexObject))) {
					projectNameContainer.setVisibility(View.VISIBLE);
					DataPopulation.updateSearchSelectValue(projectNameContainer, timeSheetIndexObject.optString("projectName"), timeSheetIndexObject.optString("projectId"), null);
				}
			}
			if (templateNameContainer != null){
				templateNameContainer.setVisibility(View.GONE);
			}
			if (employeeNumberContainer != null) {
				// Set the text color of the employeeNumber field
				EditText empolyeeNumber = (EditText) employeeNumberContainer.findViewById(R.id.et_value);
				if(empolyeeNumber != null){
					empolyeeNumber.setTextColor(Color.BLACK);
				}
			}
			if (employeeNameContainer != null) {
				// Set default value to the empolyeeName field
				EditText employeeName = (EditText) employeeNameContainer.findViewById(R.id.et_value);
				// optString returns "" for a missing key. A record without an employee therefore
				// clears the field and leaves a tag of "||" followed by the employee object id.
				String employeeNameStr = timeSheetIndexObject.optString("employeeName");
				String employeeId = timeSheetIndexObject.optString("employeeId");
				if(employeeName != null){
					if(employeeNameStr != null){
						employeeName.setText(employeeNameStr);
					}
					// The tag "employeeId||objectId" is how the form keeps the id of the selected
					// reference next to the text that is shown.
					employeeName.setTag(employeeId + "||" + AppConstants.OBJECT_EMPLOYEE);
					employeeName.setTextColor(Color.BLACK);
				}
			}
           if(vgEmployeeLocation !=null){
				// Set default value to the LOCATION field
			   EditText etLocation =(EditText) vgEmployeeLocation.findViewById(R.id.et_value);
				// The location is copied into both the text and the hint. A record without a
				// location gets an empty text.
				String location = timeSheetIndexObject.optString("location","");
				if(etLocation != null){
					if(location != null){
						etLocation.setText(location);
						etLocation.setHint(location);
					}
					etLocation.setTextColor(Color.BLACK);
				}
			}
			if (periodContainer != null){
				//period filed is non editable set text color to black
				EditText etPeriod = (EditText) periodContainer.findViewById(R.id.et_value);
				if(etPeriod != null){
					etPeriod.setTextColor(Color.BLACK);
				}

			}
			if (approverContainer != null) {
				// Set default value to the approver field
				EditText approverName = (EditText) approverContainer.findViewById(R.id.et_value);
				String approvedByObjectId = timeSheetIndexObject.optString("approvedByObjectId");
				String approvedByObjectRefId = timeSheetIndexObject.optString("approvedByObjectRefId");

				if(approverName != null){
					approverName.setTextColor(Color.BLACK);
					// The approver tag is copied only when both source ids are non-empty;
					// otherwise the field keeps its existing tag. The approver text is not set on
					// this path.
					if(approvedByObjectId != null && !"".equals(approvedByObjectId) && approvedByObjectRefId != null && !"".equals(approvedByObjectRefId)){
						approverName.setTag(approvedByObjectRefId + "||" + approvedByObjectId);
					}
				}
			}
			if (statusContainer != null) {
				statusContainer.setVisibility(View.GONE);
			}
			if (customerNameContainer != null) {
				// Set default value to the customer field
				String customerName = timeSheetIndexObject.optString("customerName");
				String customerId = timeSheetIndexObject.optString("customerId");
				// The customer is filled only when its name contains non-blank text. An empty or
				// whitespace name leaves the picker as the base built it.
				if(customerName != null && !"".equals(customerName.trim())){
					DataPopulation.updateSearchSelectValue(customerNameContainer, customerName, customerId, null);
				}
			}

			// In custom conversion, the start and end dates come from the shared constants rather
			// than from the source record.
			if ("CustomConversion".equals(actionType)) {
				if (startDateContainer != null) {
					TextView tvValue = startDateContainer.findViewById(R.id.tv_value);
					tvValue.setText(timeSheetsConstants.getStartDate());
				}
				if (endDateContainer != null) {
					TextView tvValue = endDateContainer.findViewById(R.id.tv_value);
					tvValue.setText(timeSheetsConstants.getEndDate());
				}
			}
			// Edit locks the dates, the customer and the project, and hides their remove icons.
			// This keeps the record's period and links fixed while the other fields stay editable.
			if("Edit".equals(actionType)){
				//Disable the startDate,EndDate fields
				if (startDateContainer != null) {
					TextView startDate = (TextView) startDateContainer.findViewById(R.id.tv_value);
					startDate.setEnabled(false);
				}
				if (endDateContainer != null) {
					TextView endDate = (TextView) endDateContainer.findViewById(R.id.tv_value);
					endDate.setEnabled(false);
				}
				if (customerNameContainer != null) {
					ViewGroup customerNameValueContainer = (ViewGroup) customerNameContainer.findViewById(R.id.rl_value_container);
					TextView customerNameValue = (TextView) customerNameValueContainer.findViewById(R.id.tv_value);
					ImageView moveOut = (ImageView) customerNameValueContainer.findViewById(R.id.iv_remove);
					moveOut.setVisibility(View.GONE);
					customerNameValueContainer.setEnabled(false);
					customerNameValue.setEnabled(false);
					moveOut.setEnabled(false);
				}
				if (projectNameContainer != null) {
					ViewGroup projectNameValueContainer = (ViewGroup) projectNameContainer.findViewById(R.id.rl_value_container);
					TextView projectNameValue = (TextView) projectNameValueContainer.findViewById(R.id.tv_value);
					ImageView moveOut = (ImageView) projectNameValueContainer.findViewById(R.id.iv_remove);
					moveOut.setVisibility(View.GONE);
					projectNameValueContainer.setClickable(false);
					projectNameValue.setEnabled(false);
					moveOut.setEnabled(false);
				}
				// The status stays hidden during Edit but is still given a selection. When
				// getUpdatedSetting returns a value, that value is selected; otherwise the raw
				// statusId is used. The mandatory marker and the remove icon are hidden.
				if (statusContainer != null) {
					statusContainer.setVisibility(View.GONE);
					String statusId = timeSheetIndexObject.optString("statusId");
					String statusName = timeSheetIndexObject.optString("statusName");
					String customStatusValue = commonUtil.getUpdatedSetting(statusId, statusName, renderHelper.getStatusesEnabled());
					if(customStatusValue != null){
						DataPopulation.populateSelectField(statusContainer, renderHelper.getStatusesEnabled(), customStatusValue, false);
					}else{
						DataPopulation.populateSelectField(statusContainer, renderHelper.getStatusesEnabled(), statusId, false);
					}
					ViewGroup statusValueContainer = (ViewGroup) statusContainer.findViewById(R.id.rl_value_container);
					TextView statusNameValue = (TextView) statusValueContainer.findViewById(R.id.tv_value);
					ImageView moveOut = (ImageView) statusValueContainer.findViewById(R.id.iv_remove);
					View requiredView = statusContainer.findViewById(R.id.view_mandatory);
					requiredView.setVisibility(View.GONE);
					moveOut.setVisibility(View.GONE);
					statusValueContainer.setClickable(false);
					statusNameValue.setEnabled(false);
					moveOut.setEnabled(false);
				}
			} else {
				//Set date information based on converted data tag
				if ("from_another_timesheet".equals(tagName) || "CustomConversion".equals(actionType)) {
					if (endDateContainer != null && !"AdvancedSearch".equals(actionType)) {
						TextView endDateValue = (TextView) endDateContainer.findViewById(R.id.tv_value);
						String endDate = timeSheetIndexObject.optString("endDate");
						if(null != endDate){
							// In custom conversion, an empty source end date falls back to the
							// constants. For example, an endDate of "" shows getEndDate(), while a
							// non-empty endDate is shown as is.
							endDateValue.setText("CustomConversion".equals(actionType) && "".equals(endDate) ? timeSheetsConstants.getEndDate() : endDate);
						}
						// For a STANDARD period type, the end date is hidden unless the period
						// code is "4" or "MANUAL". For codes such as "1", "2" and "3", it is
						// derived from the start date by setEndDateBasedOnStartDate.
						if("STANDARD".equals(timeSheetsConstants.getPeriodType()) && 
								!"4".equals(timeSheetsConstants.getTimeSheetPeriod()) && 
								!"MANUAL".equals(timeSheetsConstants.getTimeSheetPeriod())) {
							endDateContainer.setVisibility(View.GONE);
						}
					}
					// Set default value to the period field
					if (periodContainer != null) {
						EditText etPeriod = (EditText) periodContainer.findViewById(R.id.et_value);
						if (etPeriod != null) {
							String period = timeSheetIndexObject.optString("period");
							if (period != null) {
								etPeriod.setText(period);
								// Custom conversion replaces the copied period with the constants'
								// range text.
								if ("CustomConversion".equals(actionType)) {
									etPeriod.setText(timeSheetsConstants.getTimesheetRange());
								}
							}
							etPeriod.setTextColor(Color.BLACK);
						}
					}
					//Set default value for the pre-defined period
					if ("PRE-DEFINED".equals(timeSheetsConstants.getPeriodType())) {
						if (startDateContainer != null) {
							startDateContainer.setVisibility(View.GONE);
						}
						if (endDateContainer != null) {
							endDateContainer.setVisibility(View.GONE);

						}
						if (predefinedPeriod != null){
							predefinedPeriod.setVisibility(View.VISIBLE);
							List<DropDown> periods = timeSheetsConstants.getTimeSheetPeriodsListEnabled();
							AppCommonUtil.updateSelectListValues(predefinedPeriod, periods);
							commonUtil.setDefaultValueToSelectField(predefinedPeriod, periods);
						}
					}
				}
			}
		}
		// This runs whenever an index object exists, even if the base returned no layout.
		if (isCustomConversion) {
			setReferenceObjectData();
		}
		return duplicateParentLayout;
	}

	/**
	 * This method will be called when advanced search is triggered.
	 *
	 * @return The Advanced search argument will be returned.
	 */
	@Override
	public ConnectionList getAdvancedSearchParams() {
		// Reads the form as an AdvancedSearch payload. Its "data" object is then rewritten in
		// place and sent as advSearchData.
		JSONObject searchObject = retrieveData("AdvancedSearch");
		if (searchObject != null) {
			JSONObject searchData = searchObject.optJSONObject("data");
			// The range values are read before they are removed below, so they can still be sent
			// as separate parameters.
			String startDate = searchData.optString("startDate");
			String startDateTo = searchData.optString("startDateTo");
			String endDate = searchData.optString("endDate");
			String endDateTo = searchData.optString("endDateTo");
			String followUpDate = searchData.optString("followUpDate");
			String followUpDateTo = searchData.optString("followUpDateTo");
			String statusId=searchData.optString("statusId");
			String totalHoursStrFrom=searchData.optString("totalHoursStrFrom");
			String totalHoursStrTo=searchData.optString("totalHoursStrTo");

			// A single selected status is wrapped into the "statusIds" array. For example,
			// statusId "5" gives ["5"]; no selection gives an empty array, and the key is always
			// present.
			JSONArray statusArray=new JSONArray();
			try {
				if(statusId!=null && !"".equals(statusId)) {
					statusArray.put(statusId);
					searchData.put("statusIds",statusArray);
				}else{
					statusArray=new JSONArray();
					searchData.put("statusIds",statusArray);
				}
				// The range, status and follow-up keys are removed, so advSearchData carries only
				// the remaining filters. A JSONException is logged, and the search goes on with
				// whatever data is left.
				searchData.remove("startDate");
				searchData.remove("startDateTo");
				searchData.remove("endDate");
				searchData.remove("endDateTo");
				searchData.remove("statusId");
				searchData.remove("isFollowupCompleted");
				searchData.remove("followUpDate");
				searchData.remove("followUpDateTo");
				searchData.remove("totalHoursStrFrom");
				searchData.remove("totalHoursStrTo");
			} catch (JSONException e) {
				Log.d("TimeSheetsCreate", "getAdvancedSearchParams: " + e.getMessage());
			}
			
			// When the on-screen from/to dates form an invalid range, null is returned and no
			// parameters are built.
			if (compareDataForInvalidSearch()) {
				ConnectionList arguments = new ConnectionList();
				// The form names map to request names as follows: startDate becomes startDateFrom,
				// endDate becomes endDateFrom, totalHoursStrFrom becomes totalHoursFrom, and
				// followUpDate becomes followUpDateFrom. Empty values are still sent.
				arguments.add(new VelvizaNameValuePair("startDateFrom", startDate));
				arguments.add(new VelvizaNameValuePair("startDateTo", startDateTo));
				arguments.add(new VelvizaNameValuePair("endDateFrom", endDate));
				arguments.add(new VelvizaNameValuePair("endDateTo", endDateTo));
				arguments.add(new VelvizaNameValuePair("totalHoursFrom", totalHoursStrFrom));
				arguments.add(new VelvizaNameValuePair("totalHoursTo", totalHoursStrTo));
				arguments.add(new VelvizaNameValuePair("followUpDateFrom", followUpDate));
				arguments.add(new VelvizaNameValuePair("followUpDateTo", followUpDateTo));
				arguments.add(new VelvizaNameValuePair("advSearchData", searchData.toString()));
				return arguments;
			}
			return null;
		} else
			return null;
	}
	/**
	 * Sets the default field values for a new timesheet or for the advanced search view.
	 *
	 * @return ViewGroup
	 */
	@Override
	public ViewGroup setDefaultData(boolean isCreateEvent) {
		// isCreateEvent is true for a fresh create. It controls whether the employee lookup runs
		// and whether the pre-defined period default is applied.
		ViewGroup root = super.setDefaultData(isCreateEvent);
		if (root != null) {
			ViewGroup projectNameContainer = (ViewGroup) root.findViewWithTag("projectName~container");
			ViewGroup employeeNumberContainer = (ViewGroup) root.findViewWithTag("employeeNumber~container");
			vgEmployeeLocation = (ViewGroup) root.findViewWithTag("location~container");
			ViewGroup employeeNameContainer = (ViewGroup) root.findViewWithTag("employeeName~container");
			ViewGroup startDateContainer = (ViewGroup) root.findViewWithTag("startDate~container");
			ViewGroup endDateContainer = (ViewGroup) root.findViewWithTag("endDate~container");
			ViewGroup periodContainer = (ViewGroup) root.findViewWithTag("period~container");
			ViewGroup predefinedPeriod=(ViewGroup) root.findViewWithTag("predefinedPeriod~container");
			ViewGroup followUpDescriptionContainer = (ViewGroup) root.findViewWithTag("followUpDescription~container");
			ViewGroup approverContainer=(ViewGroup) root.findViewWithTag("approverName~container");
			ViewGroup statusContainer = (ViewGroup) root.findViewWithTag("statusName~container");
			ViewGroup totalHoursStrContainer = (ViewGroup) root.findViewWithTag("totalHoursStr~container");
			ViewGroup templateNameContainer=(ViewGroup) root.findViewWithTag("templateName~container");
			if (approverContainer != null) {
				etApproverName=(EditText) approverContainer.findViewById(R.id.et_value);
			}
			if(predefinedPeriod != null){
				predefinedPeriod.setVisibility(View.GONE);
			}

			// Status and total hours are hidden except in advanced search, where they act as
			// filters.
			if(statusContainer != null && !"AdvancedSearch".equals(actionType))
				statusContainer.setVisibility(View.GONE);
			if(totalHoursStrContainer != null && !"AdvancedSearch".equals(actionType))
				totalHoursStrContainer.setVisibility(View.GONE);

			// The project is hidden outside search. It is shown again for "from_project" when
			// multi-project create is "N", so that a single project can be picked or carried over.
			if (projectNameContainer != null && !"AdvancedSearch".equals(actionType))
				projectNameContainer.setVisibility(View.GONE);

			if(projectNameContainer != null && ("from_project".equals(tagName) && "N".equals(renderHelper.getIsCreateMultiProject()))){
				projectNameContainer.setVisibility(View.VISIBLE);
			}
			// Outside search, the employee number, name and approver default to the signed-in
			// user. The employee lookup started further down may overwrite them when its reply
			// arrives.
			if (employeeNumberContainer != null && !"AdvancedSearch".equals(actionType)) {
				EditText employeeNumber = (EditText) employeeNumberContainer.findViewById(R.id.et_value);
				if(employeeNumber != null){
					employeeNumber.setText(timeSheetsConstants.getEmployeeNumber());
					employeeNumber.setTextColor(Color.BLACK);
				}
			}
			if (employeeNameContainer != null && !"AdvancedSearch".equals(actionType)) {
				EditText employeeNameId = (EditText) employeeNameContainer.findViewById(R.id.et_value);
				if(employeeNameId != null){
					employeeNameId.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeName());
					employeeNameId.setTag(DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId() + "||" + AppConstants.OBJECT_EMPLOYEE);
					employeeNameId.setTextColor(Color.BLACK);
				}
			}
			if (etApproverName != null) {
				// The approver tag defaults to the user's own employee id, even in search. The
				// text shown comes from getDefaultApprover below.
				etApproverName.setTag(DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId() + "||" + AppConstants.OBJECT_EMPLOYEE);
			}
			if (startDateContainer != null && !"AdvancedSearch".equals(actionType)) {
				TextView tvValue = startDateContainer.findViewById(R.id.tv_value);
				tvValue.setText(timeSheetsConstants.getStartDate());
			}
			if (endDateContainer != null && !"AdvancedSearch".equals(actionType)){
				TextView tvValue = endDateContainer.findViewById(R.id.tv_value);
				tvValue.setText(timeSheetsConstants.getEndDate());
				// The same hiding rule as on the copy path applies: for STANDARD periods, the end
				// date is shown only for codes "4" and "MANUAL".
				if("STANDARD".equals(timeSheetsConstants.getPeriodType()) && 
						!"4".equals(timeSheetsConstants.getTimeSheetPeriod()) && 
						!"MANUAL".equals(timeSheetsConstants.getTimeSheetPeriod())) {
					endDateContainer.setVisibility(View.GONE);
				}
			}
			// Set default value to the period field
			if (periodContainer != null) {
				EditText etPeriod = (EditText) periodContainer.findViewById(R.id.et_value);
				if(etPeriod != null){
					// The period text starts as the constants' range. After a date change,
					// resetTableView or setPeriod rewrites it.
					etPeriod.setText(timeSheetsConstants.getTimesheetRange());
					etPeriod.setTextColor(Color.BLACK);
				}
			}
			// Set default value to the approver field
			if (etApproverName != null) {
				etApproverName.setText(timeSheetsConstants.getDefaultApprover());
				etApproverName.setTextColor(Color.BLACK);
			}
			
			if (templateNameContainer != null){
				// The template selector gets the template list only for "from_timesheet_template"
				// and is hidden for every other tag.
				if("from_timesheet_template".equals(tagName)){
					AppCommonUtil.updateSelectListValues(templateNameContainer, timeSheetsConstants.getTimeSheetTemplate());
				}else{
					templateNameContainer.setVisibility(View.GONE);
				}
			}

			// In advanced search, approver, location and period are hidden. Status and total hours
			// become visible filters, and employee number and follow-up description are enabled.
			// The project and employee containers open search screens.
			if ("AdvancedSearch".equals(actionType)) {
				approverContainer.setVisibility(View.GONE);
				if(vgEmployeeLocation != null){
					vgEmployeeLocation.setVisibility(View.GONE);
				}
				if (periodContainer != null)
					periodContainer.setVisibility(View.GONE);

				if(statusContainer != null) {
					statusContainer.setVisibility(View.VISIBLE);
					AppCommonUtil.updateSelectListValues(statusContainer, timeSheetsConstants.getStatusesEnabled());
				}
				if(totalHoursStrContainer != null)
					totalHoursStrContainer.setVisibility(View.VISIBLE);

				if (employeeNumberContainer != null) {
					EditText employeeNumberID = (EditText) employeeNumberContainer.findViewById(R.id.et_value);
					if (employeeNumberID != null) {
						employeeNumberID.setEnabled(true);
					}
				}

				if (followUpDescriptionContainer != null){
					EditText followUPDescription = (EditText) followUpDescriptionContainer.findViewById(R.id.et_value);
					if (followUPDescription != null) {
						followUPDescription.setEnabled(true);
					}
				}

				if (projectNameContainer != null) {
					final ViewGroup container=root;
					// Opens CommonSearchSelect titled "Select Project". The title must match the
					// switch in onObjectSelect so that the result lands in the project container.
					// allowCreate is false whenever actionType is AdvancedSearch at click time.
					projectNameContainer.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Offline, no screen opens and showConfirmation is called on the
							// clicked view instead.
							commonUtil=new AppCommonUtil(context);
							if(commonUtil.isConnectingToInternet()){
								boolean allowCreate=true;
								if("AdvancedSearch".equals(actionType)){
									allowCreate=false;
								}
								CommonSearchSelect searchSelect = new CommonSearchSelect();
								searchSelect.initCommonSearchSelect(TimeSheetsCreate.this, "Select Project",allowCreate,container);
								Bundle data = new Bundle();
								VelvizaHomePage velvizaHomePage=(VelvizaHomePage) context;
								AppCommonUtil.hideSoftKeyboard(context,v);
								data.putString("analytics_screenName", "");
								searchSelect.setArguments(data);
								velvizaHomePage.switchFragment(searchSelect, AppConstants.OBJECT_TIMESHEETS+ "_CommonSearchSelect");
							}else{
								commonUtil.showConfirmation(v);
							}
						}

					});
				}

				if(employeeNameContainer != null) {
					// Opens SalesRep titled "Created By", which onObjectSelect maps to the
					// employee container. Offline, the container is made non-clickable before the
					// confirmation is shown.
					employeeNameContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (commonUtil.isConnectingToInternet()) {
								SalesRep salesRep = new SalesRep(TimeSheetsCreate.this, "Created By");
								Bundle data = new Bundle();
								VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
								AppCommonUtil.hideSoftKeyboard(context, view);
								data.putString("analytics_screenName", "");
								salesRep.setArguments(data);
								velvizaHomePage.switchFragment(salesRep, String.valueOf(objectId) + "_SalesRep");
							} else {
								view.setClickable(false);
								commonUtil.showConfirmation(view);
							}
						}
					});
				}
			}
			if(isCreateEvent){
				// Starts the lookup of the user's employee record. The reply, tagged
				// "getEmployeeByEmployeeId", fills the location, employee and approver fields in
				// onHttpResponse.
				getEmployeeByEmployeeId(context, tagName);
				
				// For a PRE-DEFINED period on create, the dates are hidden and the first enabled
				// period is applied. Its getType is used as the start and its getTypeCode as the
				// end, which setStartEndDate converts and writes. An empty list leaves the dates
				// unchanged.
				if ("PRE-DEFINED".equals(timeSheetsConstants.getPeriodType()) && predefinedPeriod != null){
					predefinedPeriod.setVisibility(View.VISIBLE);
					List<DropDown> periods = timeSheetsConstants.getTimeSheetPeriodsListEnabled();
					if(startDateContainer != null){
						startDateContainer.setVisibility(View.GONE);
					}	
					if(endDateContainer != null){
						endDateContainer.setVisibility(View.GONE);
					}
					if (predefinedPeriod != null){
						AppCommonUtil.updateSelectListValues(predefinedPeriod, periods);
						commonUtil.setDefaultValueToSelectField(predefinedPeriod, periods);
						if(periods != null && periods.size() > 0){
							DropDown selectedTimeSheetPeriod = periods.get(0);
							if(selectedTimeSheetPeriod != null){
								setStartEndDate(selectedTimeSheetPeriod.getType(),selectedTimeSheetPeriod.getTypeCode());
							}
						}
						
					}
				}
			}
			if("TimeSheetFromProject".equals(actionType)) {
				// The project details are filled from indexData and the project is shown, even in
				// cases where it was hidden above.
				layoutGeneration.populateProjectDetails(indexData);
				if(projectNameContainer != null)
					projectNameContainer.setVisibility(View.VISIBLE);
			}
		}

		// When the arguments carry both dependentObjectRefId and dependentObjectRefName, the
		// reference data and the customer name are filled from them, whatever the action type.
		Bundle data = getArguments();
		ViewGroup customerNameContainer = (ViewGroup) root.findViewWithTag("customerName~container");
		if(data != null && data.containsKey("dependentObjectRefId")
				&& data.containsKey("dependentObjectRefName")){

			setReferenceObjectData();
			commonUtil.setCustomerName(data, customerNameContainer);
		}
		return root;
	}

	/**
	 * Runs the employee lookup again, which resets employee, location and approver from the reply.
	 * It also replaces tagName, which changes how that reply fills the approver.
	 */
	public void clearApproverField(Context context, String tagName) {
		getEmployeeByEmployeeId(context, tagName);
	}
	/**
	 * Adds the listeners for the customer, start/end date and pre-defined period fields.
	 *
	 * @param container       pages view group
	 * @param analyticsScreen analytics screen name
	 */
	@Override
	public void handleSearchSelectClickEvent(final ViewGroup container, final String analyticsScreen, boolean isMultiSelect) {
		// The base listeners are attached first. Calling setOnClickListener below replaces any
		// click listener already set on the customer value container.
		super.handleSearchSelectClickEvent(container, analyticsScreen, isMultiSelect);
		ViewGroup customerNameContainer = (ViewGroup) container.findViewWithTag("customerName~container");
		ViewGroup startDateContainer = (ViewGroup) container.findViewWithTag("startDate~container");
		ViewGroup endDateContainer = (ViewGroup) container.findViewWithTag("endDate~container");
		ViewGroup predefinedPeriod = (ViewGroup) container.findViewWithTag("predefinedPeriod~container");
		if (customerNameContainer != null) {
			final ViewGroup customerNameValueContainer = (ViewGroup) customerNameContainer.findViewById(R.id.rl_value_container);
			// Whether a new customer may be created is decided once, here. At click time it is
			// still forced to false in search.
			final boolean addCreate=isAllowCreate(customerNameContainer);

			customerNameValueContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					commonUtil=new AppCommonUtil(context);
					if(commonUtil.isConnectingToInternet()){
						boolean allowCreate=addCreate;
						if("AdvancedSearch".equals(actionType)){
							allowCreate=false;
						}
						CommonSearchSelect searchSelect = new CommonSearchSelect();
						// The title "Select CustomerName" is matched in onObjectSelect, which
						// routes the result to the customer container.
						searchSelect.initCommonSearchSelect(TimeSheetsCreate.this, "Select CustomerName",allowCreate,container);
						Bundle data = new Bundle();
						VelvizaHomePage velvizaHomePage=(VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context,v);
						data.putString("analytics_screenName", analyticsScreen);
						searchSelect.setArguments(data);
						velvizaHomePage.switchFragment(searchSelect, AppConstants.OBJECT_TIMESHEETS+ "_CommonSearchSelect");
					}else{
						commonUtil.showConfirmation(v);
					}
				}
			});
		}
		
		// Date listeners are attached only when both date fields exist and the form is not a
		// search.
		if(startDateContainer != null && endDateContainer != null && !"AdvancedSearch".equals(actionType)){
			final TextView tvStartDate=(TextView) startDateContainer.findViewById(R.id.tv_value);
			final TextView tvEndDate=(TextView) endDateContainer.findViewById(R.id.tv_value);
			
			if(tvStartDate != null && tvEndDate != null){
				// Returning false lets the touch continue as usual. The flag only marks that the
				// next text change came from the user.
				tvStartDate.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						isStartDateTouch=true;
						return false;
					}
				});
				
				tvEndDate.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						isEndDateTouch=true;
						return false;
					}
				});
				
				tvStartDate.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

					}

					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

					}

					@Override
					public void afterTextChanged(Editable editable) {
						if (isStartDateTouch) {
							// The flag is cleared first, so the setText below, which fires this
							// watcher again, is ignored.
							isStartDateTouch = false;
							commonUtil = new AppCommonUtil(context);
							startDate = tvStartDate.getText().toString().trim();
							endDate = tvEndDate.getText().toString().trim();
							// For STANDARD codes other than "4" or "MANUAL", the end date is
							// derived from the new start. Otherwise isEndDateValidation checks the
							// pair; if it fails, a warning is shown and the start is set to the
							// end date, so the range shrinks to one day.
							if ("STANDARD".equals(timeSheetsConstants.getPeriodType()) &&
									!"4".equals(timeSheetsConstants.getTimeSheetPeriod()) &&
									!"MANUAL".equals(timeSheetsConstants.getTimeSheetPeriod())
									&& !"AdvancedSearch".equals(actionType)){
								setEndDateBasedOnStartDate(timeSheetsConstants.getTimeSheetPeriod(),startDate,tvEndDate,commonUtil);
							}else if (!commonUtil.isEndDateValidation(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), endDate, startDate, "timeSheet")) {
									AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
									alertDialogUtil.alertDialogBuilder(context, "Warning", "Start date should be less than to end date.", 1, null, null, 0, null);
									tvStartDate.setText(endDate);
									startDate = endDate;
								}
							// Every date change made by the user clears the task rows, the total
							// and the project, and rewrites the period text from startDate and
							// endDate.
							resetTableView();
						}
					}

				});
				
				tvEndDate.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

					}

					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

					}

					@Override
					public void afterTextChanged(Editable editable) {
						if (isEndDateTouch) {
							isEndDateTouch = false;
							commonUtil = new AppCommonUtil(context);
							commonUtil = new AppCommonUtil(context);
							startDate = tvStartDate.getText().toString().trim();
							endDate = tvEndDate.getText().toString().trim();
							// On a failed end date check, a warning is shown and the end is set to
							// the start date. The range then shrinks to one day before the reset.
							if (!commonUtil.isEndDateValidation(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), startDate, endDate, "followUp")) {
								AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
								alertDialogUtil.alertDialogBuilder(context, "Warning", "End date should be greater than or equal to start date.", 1, null, null, 0, null);
								tvEndDate.setText(startDate);
								endDate = startDate;
							}
							resetTableView();
						}
					}
				});
			}
			
			//Add listener for pre-defined select field in standard period
			if (predefinedPeriod != null){
				final TextView preDefinedPeriod = (TextView) predefinedPeriod.findViewById(R.id.tv_value);
				ViewGroup predDefinedPeriodContainer = (ViewGroup) predefinedPeriod.findViewById(R.id.rl_value_container);
				// The flag is set on touching the value container, because the text change comes
				// from the picker's own value field.
				predDefinedPeriodContainer.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						isPredefinedTouch = true;
						return false;
					}
				});
				if (preDefinedPeriod != null){
					preDefinedPeriod.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

						}

						@Override
						public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

						}

						@Override
						public void afterTextChanged(Editable editable) {
							if (isPredefinedTouch) {
								isPredefinedTouch = false;
								resetTableView();
								// The selected DropDown is read from the value's tag.
								// resetTableView runs before the new dates, so its period text
								// uses the older startDate/endDate; setPeriod inside
								// setStartEndDate then overwrites it with the selected range.
								Object tagObj = preDefinedPeriod.getTag();
								if(tagObj instanceof  DropDown){
									DropDown selectedTimeSheetPeriod = (DropDown) tagObj;
									String startDate = selectedTimeSheetPeriod.getType();
									String endDate = selectedTimeSheetPeriod.getTypeCode();
									setStartEndDate(startDate,endDate);
								}
							}
						}

					});
				}

			}
		}
	}

	/**
	 * Reset table view when start/end date changes
	 */
	public void resetTableView(){
		// Works on pageContainer, which onObjectSelect may have replaced with a picker's parent
		// layout.
		ViewGroup taskhourView = (ViewGroup) pageContainer.findViewWithTag("task_hour_view");
		ViewGroup periodContainer = (ViewGroup) pageContainer.findViewWithTag("period~container");

			if(taskhourView != null){
				LinearLayout ltContainer = (LinearLayout) taskhourView.findViewById(R.id.ll_task_container);
				if(ltContainer != null){
					// Task rows are removed and the total is reset to the default_currency_value
					// string, because the hours belonged to the previous date range.
					ltContainer.removeAllViews();
				}
				EditText total = (EditText) taskhourView.findViewById(R.id.et_total);
				if(total != null){
					total.setText(R.string.default_currency_value);
				}
			}

		// Reset the project Name field;
		ViewGroup projectNameContainer = (ViewGroup) pageContainer.findViewWithTag("projectName~container");
		// Clearing the tag as well as the text also drops the selected project id, so no project
		// from the old range stays selected.
		if (projectNameContainer != null) {
			TextView projectNameValue = (TextView) projectNameContainer.findViewById(R.id.tv_value);
			if (projectNameValue != null) {
				projectNameValue.setText("");
				projectNameValue.setTag(null);
			}
		}
		// Set default value to the period field
		if (periodContainer != null) {
			EditText etPeriod = (EditText) periodContainer.findViewById(R.id.et_value);
			// For example, startDate "A" and endDate "B" give "A - B". When a field has not been
			// read yet, an empty part remains, as in " - B".
			String periodStr=startDate + " - " + endDate;
			if(etPeriod != null){
				etPeriod.setText(periodStr);
				etPeriod.setTextColor(Color.BLACK);
			}
		}
		
		
		
	}
	
	/**
	 * This method will set end date based on start date for standard periods.
	 * @param timeSheetPeriod
	 * @param startDate
	 * @param tvEndDate
	 * @param commonUtil
	 */
	private void setEndDateBasedOnStartDate(String timeSheetPeriod,String startDate,TextView tvEndDate,AppCommonUtil commonUtil){
		// endDateStr is computed by AppCommonUtil from the start date text.
		String endDateStr=null;
		// Codes "1" and "2" pass offsets 6 and 13 to getDueDate. Code "3" passes
		// getMaximumDayOfMonth, one less than the length of the start date's month.
		if("1".equals(timeSheetPeriod)){
			endDateStr=commonUtil.getDueDate(6, startDate);
		}else if("2".equals(timeSheetPeriod)){
			endDateStr=commonUtil.getDueDate(13, startDate);
		}else if("3".equals(timeSheetPeriod)){
			int dayOfDates=commonUtil.getMaximumDayOfMonth(startDate,DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
			endDateStr=commonUtil.getDueDate(dayOfDates,startDate);
		}else{
			// Any other code, including "4" and "MANUAL", leaves endDateStr empty, so nothing
			// below changes.
			endDateStr="";
		}
		// Only a non-empty result updates the end field, the endDate field and the period; a null
		// from getDueDate also leaves them unchanged. The setText fires the end date watcher,
		// which does nothing unless an earlier touch left isEndDateTouch set.
		if(endDateStr != null && !"".equals(endDateStr)){
			tvEndDate.setText(endDateStr);
			endDate=endDateStr;
			setPeriod(startDate,endDate);
		}
	}
	/**
	 * Handles picker results. The title selects the container: "Select Project", "Select
	 * CustomerName" or "Created By"; any other title does nothing. A non-null parent replaces
	 * pageContainer, so later lookups use that layout.
	 */
	@Override
	public void onObjectSelect(String objectId, String objectRefName, String title, String tag, boolean isMultiSelect, String selectedValues,ViewGroup parent) {
		if (parent != null) {
			pageContainer = parent;
		}
		ViewGroup container = null;
		switch (title) {
			case "Select Project":
				container = (ViewGroup) pageContainer.findViewWithTag("projectName~container");
				break;
			case "Select CustomerName":
				container = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
				break;
			case "Created By":
				container = (ViewGroup) pageContainer.findViewWithTag("employeeName~container");
				break;
		}
		if (container != null) {
			if("Sales Rep".equals(title) || "Created By".equals(title)){
				// Employee results arrive as "X~~Y", and only "X" is shown. The selected id goes
				// into the container's value.
				String empNameId = objectRefName.split("~~")[0];
				DataPopulation.updateSearchSelectValue(container, empNameId, objectId, null);
			}else{
				DataPopulation.updateSearchSelectValue(container, objectRefName, objectId, null);
				//The selected value becomes the approver unless the timesheet is bound to a single project
				if(etApproverName != null){
					boolean needToUpdateApproverField = true;
					// When copying from another timesheet, the approver is kept whenever
					// isFromProject returns neither "noProject" nor "multiProject". When copying
					// from a project, it is kept when multi-project create is "N". Both project
					// and customer selections reach this step.
					if("from_another_timesheet".equals(tagName)){
						JSONObject indexObject = getIndexObject();
							if(indexObject != null){
								String fromProjectStr = new AppCommonUtil(context).isFromProject(indexObject);
								if(!"noProject".equals(fromProjectStr) && !"multiProject".equals(fromProjectStr)){
									needToUpdateApproverField = false;
								}
							}
					}else if("from_project".equals(tagName)){
						if(("N".equals(renderHelper.getIsCreateMultiProject()))){
							needToUpdateApproverField = false;
						}
					}
					if(needToUpdateApproverField){
						etApproverName.setText(objectRefName);
						// The approver tag gets "objectId||" followed by the customers object id,
						// replacing the employee tag set earlier.
						etApproverName.setTag(objectId + "||"+AppConstants.OBJECT_CUSTOMERS);
						etApproverName.setTextColor(Color.BLACK);
					}
				}

			}
			// The attribute name comes from the container tag. For example,
			// "customerName~container" gives "customerName", which setReferenceAppFieldValue uses
			// to fill the fields that depend on this selection.
			String attributeName = ((String)container.getTag()).split("~")[0];

			commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField,selectedValues, attributeName,
					pageContainer,objectId,null,false,actionType,layoutGeneration, this.objectId);
		}
	}

	/**
	 * Collects the form data and posts it with createObject. The result arrives in onHttpResponse
	 * under the same action name, so this method always returns null. Any exception is logged and
	 * no request is sent.
	 */
	@Override
	public JSONObject objectCreate(String action, boolean fromSearch) {
		try {
			JSONObject timesheet = super.retrieveData(action);
			if (timesheet != null) {
				ConnectionList nameValuePairs = new ConnectionList();
				// Custom conversion adds the conversion code and the source ids. action must not
				// be null here.
				if(action.equals("CustomConversion")){
					nameValuePairs.add(new VelvizaNameValuePair("conversionCode", timeSheetsConstants.getConversionCode()));
					Bundle bundle=getArguments();
					if(bundle != null){
						// Missing source ids default to "0". A non-numeric fromObjectId makes
						// Long.parseLong throw, which is caught below, and no request is sent.
						String fromObjectId=bundle.getString("fromObjectId","0");
						nameValuePairs.add(new VelvizaNameValuePair("conversionFromObjectId",fromObjectId));
						String fromObjectRefId=bundle.getString("fromObjectRefId","0");
						RenderHelper helper= AppUtil.getRenderHelperInstance(Long.parseLong(fromObjectId),context,null);
						if(helper != null){
							// The source ref id is written under the source object's own id key,
							// when that object has a helper, as well as under objectRefId and
							// fromObjectRefId.
							timesheet.put(helper.getObjectRefIdKey(),fromObjectRefId);
						}
						timesheet.put("objectRefId", fromObjectRefId);
						timesheet.put("fromObjectId", fromObjectId);
						timesheet.put("fromObjectRefId", fromObjectRefId);
						nameValuePairs.add(new VelvizaNameValuePair("conversionFromObjectRefId",fromObjectRefId));
					}
				}
				nameValuePairs.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
				// The whole timesheet JSON is sent as one string parameter, next to the session
				// key.
				nameValuePairs.add(new VelvizaNameValuePair("timesheetData", String.valueOf(timesheet)));
				apiService.createObject(context, nameValuePairs, this, action);
			}
		} catch (Exception e) {
			Log.d("TimeSheetCreate", "objectCreate: "+e.getMessage());
		}
		return null;
	}
	
	/**
	 * This method will be called when an edit operation is executed.
	 * The JSONObject contains the complete data to be updated.
	 * 
	 * @param action
	 *            String value representing the action selected
	 * @return JSONObject the data for edit
	 */
	@Override
	public JSONObject objectEdit(String action, boolean tagAction) {
		// The base builds the edited data. This method adds the stored record's keys from
		// indexData, the JSON of the record being edited. Nothing is sent when indexData is empty
		// or the base returned null.
		JSONObject timesheet = super.objectEdit(action, tagAction);
		if ( indexData != null && !"".equals(indexData) && timesheet != null) {
			try {
				JSONObject timeSheetDataObj = new JSONObject(indexData);
				// Identity, audit and version values are copied unchanged from the stored record
				// into the outgoing data.
				timesheet.put("timesheetId", timeSheetDataObj.optString("timesheetId"));
				timesheet.put("objectStatus", timeSheetDataObj.optString("objectStatus"));
				timesheet.put("firmId", timeSheetDataObj.optString("firmId"));
				timesheet.put("createdBy", timeSheetDataObj.optString("createdBy"));
				timesheet.put("createdByName", timeSheetDataObj.optString("createdByName"));
				timesheet.put("lastUpdatedBy", timeSheetDataObj.optString("lastUpdatedBy"));
				timesheet.put("lastUpdatedByName", timeSheetDataObj.optString("lastUpdatedByName"));
				timesheet.put("creationDate", timeSheetDataObj.optString("creationDate"));
				timesheet.put("lastUpdateDate", timeSheetDataObj.optString("lastUpdateDate"));
				timesheet.put("version", timeSheetDataObj.optString("version"));
				boolean phoneFlag = false;
				boolean removePhoneFlag = false;
				// These flags tell the server which collections changed. A delete flag is set
				// whenever its remove key exists. An update flag is set only when its array has at
				// least one entry; for example, an empty phoneNumbers array gives "false".
				if (timesheet.has("removePhoneNumbers")) {
					removePhoneFlag = true;
				}
				if (timesheet.has("phoneNumbers")
						&& timesheet.optJSONArray("phoneNumbers").length() > 0) {
					phoneFlag = true;
				}
				boolean emailFlag = false;
				boolean removeEmailFlag = false;
				if (timesheet.has("removeEmailAddresses")) {
					removeEmailFlag = true;
				}
				if (timesheet.has("emailAddresses")
						&& timesheet.optJSONArray("emailAddresses").length() > 0) {
					emailFlag = true;
				}
				boolean addressFlag = false;
				boolean removeAddressFlag = false;
				if (timesheet.has("addresses")
						&& timesheet.optJSONArray("addresses").length() > 0) {
					addressFlag = true;
				}
				if (timesheet.has("removeAddresses")) {
					removeAddressFlag = true;
				}
				ConnectionList connectionList = new ConnectionList();
				// attributeName lists every key of the payload plus "tags". For example, keys
				// ["a","b"] give ["a","b","tags"].
				JSONArray attrNames = timesheet.names();
				attrNames.put("tags");

					connectionList.add(new VelvizaNameValuePair("timesheetData", String.valueOf(timesheet)));
					connectionList.add(new VelvizaNameValuePair("isPhoneNumberUpdate", String.valueOf(phoneFlag)));
					connectionList.add(new VelvizaNameValuePair("isPhoneNumberDelete", String.valueOf(removePhoneFlag)));
					connectionList.add(new VelvizaNameValuePair("isEmailAddressUpdate", String.valueOf(emailFlag)));
					connectionList.add(new VelvizaNameValuePair("isEmailAddressDelete", String.valueOf(removeEmailFlag)));
					connectionList.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(addressFlag)));
					connectionList.add(new VelvizaNameValuePair("isAddressDelete", String.valueOf(removeAddressFlag)));
					connectionList.add(new VelvizaNameValuePair("timesheetId", timeSheetDataObj.optString("timesheetId")));
					connectionList.add(new VelvizaNameValuePair("attributeName", attrNames.toString()));
					connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
					// The update is posted with a null response type, so none of the named
					// branches in onHttpResponse handles its reply. A JSONException is logged and
					// the update is not sent.
					apiService.updateObject(context, connectionList, this, null);
			} catch (JSONException e) {
				Log.d("TimeSheetCreate", "objectEdit: " + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * <p>
	 * The onHttpResponse method will handle the response from server.
	 * </p>
	 *
	 * @param httpResponse HTTP response from server. ResponseType request type of server connection
	 */
	@Override
	public void onHttpResponse(String httpResponse, String responseType) throws JSONException, ParseException {
		// The base handles the reply first. Empty, blank and "Settings Updated" replies get no
		// further handling here.
		super.onHttpResponse(httpResponse, responseType);
		if (httpResponse != null && !"".equals(httpResponse.trim()) && !"Settings Updated".equals(httpResponse)) {
			Fragment fragment;
			JSONObject timesheetData;
			// The four create-type replies share one path; the reply must be a JSON object.
			if ("Create".equals(responseType) || "createandSubmit".equals(responseType) || "TimeSheetFromProject".equals(responseType) || "CustomConversion".equals(responseType)) {
				JSONObject toasterData = new JSONObject(httpResponse);
				JSONObject dataObj = null;
				if(toasterData.has("data")){
					dataObj = toasterData.optJSONObject("data");
				}
				// isCreated is set before the data check, so onHiddenChanged stops updating the
				// title even when the reply has no "data".
				isCreated = true; //time sheet created.
				Bundle bundle = getArguments();
				String createFragmentName = bundle.getString("fragmentName", null);
				AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_TIMESHEETS);
				// The toast, navigation and follow-up requests run only when the reply contains a
				// "data" object.
				if(dataObj != null){
					Toast.makeText(context, context.getResources().getString(R.string.time_sheet_string) + " " +getString(R.string.created) + ".", Toast.LENGTH_LONG).show();

					if(createFragmentName != null && !"".equals(createFragmentName)){
						// From the 360 view, a plain create just pops back. Otherwise the list
						// fragment is marked isRefresh/isCreate and the new record is opened
						// through onAppClick.
						if (!"createandSubmit".equals(responseType) && isFromThreeSixty) {
							getFragmentManager().popBackStackImmediate();
						} else {
							fragment = getFragmentManager().findFragmentByTag(
									createFragmentName);
							List<String> timeSheetDataList = new ArrayList<String>();
							if (fragment != null) {
								if (fragment.getArguments() != null) {
									fragment.getArguments().putBoolean("isRefresh", true);
									fragment.getArguments().putBoolean("isCreate", true);
								}
							}
							timeSheetDataList.add(dataObj.toString());
							onAppClick(timeSheetDataList, AppConstants.OBJECT_TIMESHEETS);
						}
						ProgressOverlay.removeProgress();
					}
					if("createandSubmit".equals(responseType)){
						// The new timesheetId is stored and sideMenuActionThree is requested. The
						// "getTimeseheetSubmitData" branch later reads objectRefId to submit.
						objectRefId = dataObj.optLong("timesheetId");
						ConnectionList arguments = new ConnectionList();
						arguments.add(new VelvizaNameValuePair("sessionKey",
								VelvizaGlobalConfigData.getSessionKey()));
						arguments.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
						apiService.sideMenuActionThree(context, arguments, this);
					}
					// This step checks actionType, not responseType. It adds refresh_page to the
					// list fragment's arguments after a conversion.
					if("CustomConversion".equals(actionType)) {
						if (createFragmentName != null && !"".equals(createFragmentName)) {
							fragment = getFragmentManager().findFragmentByTag(
									createFragmentName);
							if (fragment != null) {
								fragment.getArguments().putBoolean("isRefresh", true);
								fragment.getArguments().putBoolean("refresh_page", true);
							}
						}
					}
				}
			}else if("getTimeseheetSubmitData".equals(responseType)){
				timesheetData = new JSONObject(httpResponse);
				commonUtil = new AppCommonUtil(context);
				// submitTimeSheet receives the id stored from the create reply along with the
				// returned data.
				commonUtil.submitTimeSheet(context, objectRefId, timesheetData, null);
			}else if("getEmployeeByEmployeeId".equals(responseType)){
				// Employee lookup reply. The fields are found in pageContainer, so the reply fills
				// whichever layout is current.
				JSONObject dataObject = new JSONObject(httpResponse);
				ViewGroup locationContainer = (ViewGroup) pageContainer.findViewWithTag("location~container");
				ViewGroup empNameContainer = (ViewGroup) pageContainer.findViewWithTag("employeeName~container");
				ViewGroup empNumContainer = (ViewGroup) pageContainer.findViewWithTag("employeeNumber~container");
				ViewGroup approverContainer = (ViewGroup) pageContainer.findViewWithTag("approverName~container");
				JSONObject employeeObject = dataObject.optJSONObject("employee");
				if(employeeObject != null){
					String employeeNumber = employeeObject.optString("employeeNumber");
					// The key is read as "emplyeeName", both here and for the manager below.
					String employeeName = employeeObject.optString("emplyeeName");
					String employeeId = employeeObject.optString("employeeId");
					String location = "";
					// The location comes from the nested appHrLocation.locationName when that key
					// is present, and from a top-level locationName otherwise. A missing value
					// gives "".
					if(employeeObject.has("appHrLocation")) {
						JSONObject locationObject = employeeObject.optJSONObject("appHrLocation");
						if (locationObject != null){
							location = locationObject.optString("locationName");
						}
					}else{
						location = employeeObject.optString("locationName");
					}
					//Set default value to the LOCATION field
					if(locationContainer != null){
						EditText etLocation =(EditText) locationContainer.findViewById(R.id.et_value);
						if(etLocation != null){
							if(location != null){
								etLocation.setText(location);
								etLocation.setHint(location);
							}
							etLocation.setTextColor(Color.BLACK);
						}
					}
					JSONObject managerObject = null;
					if(employeeObject.has("manager")){
						managerObject = employeeObject.optJSONObject("manager");
					}
					//The manager is the default approver; without one the employee approves
					String approverName = employeeName;
					String approverId = employeeId;
					if(managerObject != null){
						approverName=managerObject.optString("emplyeeName");
						approverId=managerObject.optString("employeeId");
					}
					// Set default value to the employeeNumber field
					if (empNumContainer != null) {
						EditText empolyeeNumber = (EditText) empNumContainer.findViewById(R.id.et_value);
						if(empolyeeNumber != null){
							// The employee number is written only when non-empty. The name and its
							// tag are written only when both the name and the id are non-empty, so
							// a partial reply leaves the defaults in place.
							if(!"".equals(employeeNumber)){
								empolyeeNumber.setText(employeeNumber);
							}
						}
					}	
					
					// Set default value to the employeeName field
					if (empNameContainer != null) {
						EditText empolyeeName = (EditText) empNameContainer.findViewById(R.id.et_value);
						if(empolyeeName != null){
							if(!"".equals(employeeName) && !"".equals(employeeId)){
								empolyeeName.setText(employeeName);
								empolyeeName.setTag(employeeId + "||" + AppConstants.OBJECT_EMPLOYEE);
							}
							}
					}
					// Set default value to the approver field
					if (approverContainer != null) {
						EditText empolyeeName = (EditText) approverContainer.findViewById(R.id.et_value);
						if(empolyeeName != null){
							// When copying from another timesheet, the source customer becomes the
							// approver if it has a customerId; otherwise the manager or the
							// employee does. Without an index object, the approver is left
							// untouched.
							if("from_another_timesheet".equals(tagName)){
								JSONObject timeSheetIndexObject = renderHelper.getIndexObject();
								if(timeSheetIndexObject != null){
									String customerName = timeSheetIndexObject.optString("customerName");
									String customerId = timeSheetIndexObject.optString("customerId");
									if(customerId != null && !"".equals(customerId)){
										empolyeeName.setText(customerName);
										empolyeeName.setTag(customerId + "||" + AppConstants.OBJECT_CUSTOMERS);
										empolyeeName.setTextColor(Color.BLACK);
									}else{
										empolyeeName.setText(approverName);
										empolyeeName.setTag(approverId + "||" + AppConstants.OBJECT_EMPLOYEE);
										empolyeeName.setTextColor(Color.BLACK);
									}
								}
							}else {
								empolyeeName.setText(approverName);
								empolyeeName.setTag(approverId + "||" + AppConstants.OBJECT_EMPLOYEE);
								empolyeeName.setTextColor(Color.BLACK);
							}
						}
						}
				}
			}

			// The progress overlay is removed for every non-empty reply that reaches this point.
			ProgressOverlay.removeProgress();
		}
	}

	/**
	 * When the form is shown again before a create finishes, the action bar title is restored.
	 * Edit is checked first, then each tagName variant, and custom conversion shares the
	 * new-timesheet title.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && !isCreated) {
			VelvizaHomePage activity = (VelvizaHomePage) getActivity();
			if (activity != null) {
				if ("Edit".equals(actionType)) {
					activity.updateActionBarDetails(objectRefName, "Edit Timesheet");
				} else if ("from_another_timesheet".equals(tagName)) {
					activity.updateActionBarDetails(getResources().getString(R.string.create_from_another_time_sheet), null);
				} else if ("from_timesheet_template".equals(tagName)) {
					activity.updateActionBarDetails(getResources().getString(R.string.create_from_template_time_sheet), null);
				} else if ("from_project".equals(tagName)) {
					activity.updateActionBarDetails(getResources().getString(R.string.create_from_project_time_sheet), null);
				}else if ("New_Timesheet".equals(tagName) || isCustomConversion) {
					activity.updateActionBarDetails(getResources().getString(R.string.create_new_time_sheet), null);
				}
			}
		}
	}
	
	
	private void getEmployeeByEmployeeId(Context context,String tagName){
		// tagName is stored for the reply handler, which uses it to choose how to fill the
		// approver.
		this.tagName=tagName;
		AppCommonUtil commonUtil=new AppCommonUtil(context);
		// make a http call if internet is available.
		if (commonUtil.isConnectingToInternet()) {
			ConnectionList connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData
					.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair("employeeId",
					DefaultConstants.getDefaultConstantsInstance()
					.getUserData().getEmployeeId()));
			connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMPLOYEE)));
			commonUtil.executeHttpCall(context,
					"dao/employee?a=getEmployeeByEmployeeId", connectionList,
					this, "get", "getEmployeeByEmployeeId", false);
		}

	}

	/**
	 *
	 * This compares start date,end date and followUp date validation.
	 * 
	 *
	 * @return boolean true if passed successful validation and false if  validation is failed.
	 */
	private boolean compareDataForInvalidSearch() {
		// Each range is checked only when both its from (tv_value) and to (tv_to_value) texts are
		// non-empty. The first failing range returns false. Without user data, the method returns
		// true unchecked.
		ViewGroup startDateContainer = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
		ViewGroup endDateContainer = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
		ViewGroup followUpdateDateContainer = (ViewGroup) pageContainer.findViewWithTag("followUpDate~container");
		UserData userData = DefaultConstants.getDefaultConstantsInstance().getUserData();
		if(userData != null){
			String dateFormat = userData.getDateFormat();
			if (startDateContainer != null) {
				TextView startDateFrom = (TextView) startDateContainer.findViewById(R.id.tv_value);
				TextView startDateTo = (TextView) startDateContainer.findViewById(R.id.tv_to_value);
				String startDateFromValue = startDateFrom.getText().toString().trim();
				String startDateToValue = startDateTo.getText().toString().trim();
				if (!"".equals(startDateFromValue) && !"".equals(startDateToValue)) {
					// isValidDate receives the user's date format and the field key, so it can
					// tell which range is being checked.
					if (!commonUtil.isValidDate(dateFormat, startDateFromValue, startDateToValue, "startDate")) {
						return false;
					}
				}
			}
			if (endDateContainer != null) {
				TextView endDateFrom = (TextView) endDateContainer.findViewById(R.id.tv_value);
				TextView endDateTo = (TextView) endDateContainer.findViewById(R.id.tv_to_value);
				String endDateFromValue = endDateFrom.getText().toString().trim();
				String endDateToValue = endDateTo.getText().toString().trim();
				if (!"".equals(endDateFromValue) && !"".equals(endDateToValue)) {
					if (!commonUtil.isValidDate(dateFormat, endDateFromValue, endDateToValue, "endDate")) {
						return false;
					}
				}
			}
			if (followUpdateDateContainer != null) {
				TextView startDateFrom = (TextView) followUpdateDateContainer.findViewById(R.id.tv_value);
				TextView startDateTo = (TextView) followUpdateDateContainer.findViewById(R.id.tv_to_value);
				String startDateFromValue = startDateFrom.getText().toString().trim();
				String startDateToValue = startDateTo.getText().toString().trim();
				if (!"".equals(startDateFromValue) && !"".equals(startDateToValue)) {
					if (!commonUtil.isValidDate(dateFormat, startDateFromValue, startDateToValue, "followUpDate")) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Set the start/end date from the selected pre-defined period
	 * @param startDate
	 * @param endDate
	 */
	private void setStartEndDate(String startDate,String endDate){
		ViewGroup startDateContainer = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
		ViewGroup endDateContainer = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
		// Values in "yyyy-MM-dd H:m:s" form are converted to the user's date format; any other
		// text is used as is. The startDate and endDate fields are not changed here.
		if(AppUtil.isValidDate(startDate, "yyyy-MM-dd H:m:s")){
			startDate = AppUtil.getDateFormat(startDate, "yyyy-MM-dd H:m:s", DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
		}
		if(AppUtil.isValidDate(endDate, "yyyy-MM-dd H:m:s")){
			endDate = AppUtil.getDateFormat(endDate, "yyyy-MM-dd H:m:s", DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
		}
		if (startDateContainer != null && !"AdvancedSearch".equals(actionType)) {
			TextView tvValue = startDateContainer.findViewById(R.id.tv_value);
			tvValue.setText(startDate);
		}
		if (endDateContainer != null && !"AdvancedSearch".equals(actionType)){
			TextView tvValue = endDateContainer.findViewById(R.id.tv_value);
			tvValue.setText(endDate);
		}
		// The period is written from the converted values, whatever the action type.
		setPeriod(startDate,endDate);
	}

	/**
	 * Writes "start - end" into the period field. Unlike resetTableView, it uses its arguments
	 * rather than the shared date fields.
	 */
	private void setPeriod(String startDateStr,String endDateStr){
		ViewGroup periodContainer = (ViewGroup) pageContainer.findViewWithTag("period~container");
		// Set default value to the period field
		if (periodContainer != null) {
			EditText etPeriod = (EditText) periodContainer.findViewById(R.id.et_value);
			String periodStr=startDateStr + " - " + endDateStr;
			if(etPeriod != null){
				etPeriod.setText(periodStr);
				etPeriod.setTextColor(Color.BLACK);
			}
		}
	}
	
}
