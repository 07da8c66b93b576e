/*
 * Drives the project form used to create, edit, duplicate, convert and advanced-search projects.
 * It fills select lists and defaults from ProjectHelper, and wires search-and-select fields to
 * open a CommonSearchSelect picker whose title string comes back as filterBy in onObjectSelect,
 * which routes the pick into the form. Form values collected by the base class are enriched with
 * template or source-project links, copy flags, conversion source, the timesheet approver and
 * merged custom attributes, then sent through apiService. onHttpResponse handles the created
 * project, the follow-up project fetches and the customer lookup. The fields tagName, actionType,
 * pageContainer, commonUtil, renderHelper and the approver and copy fields carry state between
 * these steps, so initObjectCreate has to run first.
 */
package com.velviza.project;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ProjectCreate is the create, edit and advanced search screen for
 * projects. This class have the methods to create an object value.
 */
public class ProjectCreate extends ObjectCreate implements OnHttpResponse {

	/**
	 * Flag sent as copyProjectPeople on create, except for conversions; it starts as "true" and is
	 * replaced by the picked source project's value in onObjectSelect, which falls back to "false"
	 * when the key is missing.
	 */
	private String copyProjectPeople = "true";
	/**
	 * Milestone copy flag; it is set and sent together with copyProjectPeople, under the same
	 * rules.
	 */
	private String copyProjectMilestones = "true";
	/**
	 * Task copy flag; it is set and sent together with copyProjectPeople, under the same rules.
	 */
	private String copyProjectTasks = "true";
	/**
	 * Document copy flag; it is set and sent together with copyProjectPeople, under the same
	 * rules.
	 */
	private String copyProjectDocuments = "true";
	/**
	 * Source of the status, priority, billing, contract and approver lists and of the singular app
	 * name; setDefaultData and setDuplicateOrConvertData each create a new instance.
	 */
	private ProjectHelper renderHelper;
	/**
	 * Set by a touch on the timesheet approver value, so the text watcher reacts only after user
	 * interaction and not when the field is filled from code; it is cleared once the Customer
	 * Manager case has been handled.
	 */
	boolean isApprovarTouch = false;
	/**
	 * beforeApprovarText is the approver text just before a user change; afterApproverText holds
	 * the newly picked text while the customer picker is open, and onObjectSelect writes it back
	 * when a customer is returned.
	 */
	String beforeApprovarText, afterApproverText;
	/**
	 * DropDown tags paired with the texts above: the item matching the old text, and the tag of
	 * the new choice held back until a customer is picked.
	 */
	Object beforeApprovarObj, afterApprovarObj;
	/**
	 * Latest project returned for a "getProjectById" response; objectEdit merges edits onto it in
	 * preference to the indexData string.
	 */
	JSONObject updatedObject;
	/**
	 * Initialise the variables
	 */
	@Override
	public void initObjectCreate(Context iContext, FragmentManager iFragmentManger, Bundle iArguments) {
		// Registers the helper with the base class and keeps the same instance locally for the
		// list lookups below.
		setRenderHelper(renderHelper = new ProjectHelper(iContext));
		// Writes the projects object id into the arguments before the base initialisation runs, so
		// the base sees it whatever the caller passed.
		iArguments.putLong("objectId", AppConstants.OBJECT_PROJECTS);
		// "from_another_project" switches the screen to copy-from-project mode, which affects the
		// template label, picker title, action bar title and the create payload.
		tagName = iArguments.getString("tagName", null);
		commonUtil = new AppCommonUtil(iContext);
		super.initObjectCreate(iContext, iFragmentManger, iArguments);
	}

	/**
	 * To set the default values into the fields of the create page.
	 */
	@Override
	public ViewGroup setDefaultData(boolean isConvert) {

		// The base class builds the form; every field below is found by its attribute tag plus
		// "~container" and is null when the layout lacks that attribute, so each use is guarded.
		ViewGroup viewGroup = super.setDefaultData(isConvert);
		renderHelper = new ProjectHelper(context);
		ViewGroup vgStatus = (ViewGroup) viewGroup.findViewWithTag("statusMeaning~container");
		ViewGroup vgPriority = (ViewGroup) viewGroup.findViewWithTag("priorityMeaning~container");
		ViewGroup vgBilling = (ViewGroup) viewGroup.findViewWithTag("billingMethodName~container");
		ViewGroup vgProjectManager = (ViewGroup) viewGroup.findViewWithTag("projectManagerDynamicName~container");
		ViewGroup vgTemplate = (ViewGroup) viewGroup.findViewWithTag("templateName~container");
		// The static project manager field is hidden; the manager is picked through the
		// projectManagerDynamicName field, whose tag carries a people array.
		ViewGroup vgProject = (ViewGroup) viewGroup.findViewWithTag("projectManagerName~container");
		if(vgProject != null){
			vgProject.setVisibility(View.GONE);
		}

		// In copy mode the template field picks a source project instead, so only its label
		// changes to the project name string.
		if(vgTemplate != null && "from_another_project".equals(tagName)){
			TextView tvLabel =(TextView) vgTemplate.findViewById(R.id.tv_label);
			tvLabel.setText(R.string.project_name);
		}
		
		// Loads the option lists into the select fields; choosing a value happens only in the
		// isConvert block below.
		if(vgStatus != null){
			AppCommonUtil.updateSelectListValues(vgStatus, renderHelper.getStatusList());
		}
		if(vgPriority != null){
			AppCommonUtil.updateSelectListValues(vgPriority, renderHelper.getPriorities());
		}

		if (vgBilling != null) {
			AppCommonUtil.updateSelectListValues(vgBilling, renderHelper.getBillingMethod());
		}
		// Contract status and type lists are filled here only for advanced search.
		if("AdvancedSearch".equals(actionType)){
			ViewGroup vgContractStatus = (ViewGroup) viewGroup.findViewWithTag("contractStatus~container");
			ViewGroup vgContractType = (ViewGroup) viewGroup.findViewWithTag("contractType~container");
			if(vgContractStatus != null){
				AppCommonUtil.updateSelectListValues(vgContractStatus, renderHelper.getContractStatuesList());
			}
			if(vgContractType != null){
				AppCommonUtil.updateSelectListValues(vgContractType, renderHelper.getContractTypeList());
			}
		}
		// With isConvert each select gets its default value, and the current user becomes project
		// manager.
		if (isConvert) {

			if (vgStatus != null) {
				commonUtil.setDefaultValueToSelectField(vgStatus, renderHelper
						.getStatusList());
			}

			if (vgPriority != null) {
				commonUtil.setDefaultValueToSelectField(vgPriority,
						renderHelper.getPriorities());
			}
			if(vgBilling != null){
				// The default billing method has to be set before its text is read, because
				// setBudgetSectionAttributes decides the budget section from that text.
				commonUtil.setDefaultValueToSelectField(vgBilling, renderHelper.getBillingMethod());
				TextView tvBilling = (TextView)vgBilling.findViewById(R.id.tv_value);
				String billingMethod = tvBilling.getText().toString();
				commonUtil.setBudgetSectionAttributes(sections, billingMethod, actionType, viewGroup);
			}
			if (vgProjectManager != null) {
				// The signed-in user is used as project manager only when they have a non-blank
				// name; "populate" stores a one-entry people array with id, name and email.
				String pmName = DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeName();
				String pmID = DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId();
				String email = DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeEmailid();
				if(pmName != null && ! "".equals(pmName.trim())) {
					updateProjectManager(vgProjectManager, pmID, pmName, email, "populate");
				}
			}
		}

		Bundle data = getArguments();
		ViewGroup vgCustomer = (ViewGroup) viewGroup.findViewWithTag("customerName~container");
		// Both reference keys must be present before reference data and the customer name are
		// copied from the arguments.
		if(data != null && data.containsKey("dependentObjectRefId") && data.containsKey("dependentObjectRefName")){
			setReferenceObjectData();
			commonUtil.setCustomerName(data , vgCustomer);
		}
		LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
		if(layoutGeneration != null){
			// DependencyUtil applies the layout's visibility, mandatory and value criteria by
			// attribute and by section; object detail is given only for a nonzero objectId, that
			// is when an existing record is shown.
			DependencyUtil dependencyUtil = new DependencyUtil(context, viewGroup, layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
			if(objectId != 0){
				dependencyUtil.setObjectDetail(objectId, indexObject, actionType);
			}
			dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
			dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
			dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
			dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
		}
		return viewGroup;
	}

	@Override
	public ViewGroup setDuplicateOrConvertData() {
		// Without an index object there is nothing to copy, so null is returned before the base
		// class builds anything.
		JSONObject jsonTemp = getIndexObject();
		renderHelper = new ProjectHelper(context);

		if (jsonTemp == null) {
			return null;
		}
		ViewGroup vgDuplicate = super.setDuplicateOrConvertData();
		ViewGroup vgCustomer = (ViewGroup) vgDuplicate.findViewWithTag("customerName~container");
		ViewGroup vgContact = (ViewGroup) vgDuplicate.findViewWithTag("contactName~container");
		ViewGroup vgTemplate = (ViewGroup) vgDuplicate.findViewWithTag("templateName~container");
		ViewGroup vgContract = (ViewGroup) vgDuplicate.findViewWithTag("contractName~container");
		ViewGroup vgTimesheetApproval = (ViewGroup)vgDuplicate.findViewWithTag("timesheetApprovalPersonType~container");
		ViewGroup vgProjectManager = (ViewGroup) vgDuplicate.findViewWithTag("projectManagerDynamicName~container");
		ViewGroup vgProject = (ViewGroup) vgDuplicate.findViewWithTag("projectManagerName~container");
		if(vgProject != null){
			vgProject.setVisibility(View.GONE);
		}

		// Any action other than ProjectConvert copies or edits an existing project: its people are
		// fetched by id with this form as the callback, and every populated field is filled from
		// the stored JSON.
		if(! "ProjectConvert".equals(actionType)){
			String projectId = jsonTemp.optString("id");
			commonUtil.getProjectPeople(projectId, this,"");

			if(vgTimesheetApproval != null){
				final List<DropDown> approvarList = renderHelper.getApprovalPersonType();
				// Fills the approver list and selects the stored timesheetApprovalPersonType
				// without user interaction, so the touch flag stays false and the watcher ignores
				// this change.
				AppCommonUtil.updateSelectListValues(vgTimesheetApproval, approvarList);
				DataPopulation.populateSelectField(vgTimesheetApproval, approvarList, jsonTemp.optString("timesheetApprovalPersonType"),false);
				final TextView tvValueField = (TextView)vgTimesheetApproval.findViewById(R.id.tv_value);
				if(tvValueField != null){
					tvValueField.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							isApprovarTouch = true;
							return false;
						}
					});
					tvValueField.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
							// Remembers the text before the change and the list item whose name
							// matches it; when no name matches, beforeApprovarObj keeps whatever
							// it held before.
							if(isApprovarTouch){
								beforeApprovarText = tvValueField.getText().toString().trim();
								if (approvarList != null && approvarList.size() > 0){
								    for(int i = 0; i< approvarList.size(); i++) {
									DropDown obj = approvarList.get(i);
									if (obj != null) {
										if (obj.getName().equals(beforeApprovarText)) {
											beforeApprovarObj = obj;
										}
									}		
								    }
							      }
							}
							
						}
						
						@Override
						public void afterTextChanged(final Editable s) {
							// The check runs 100 ms later on the looper of the thread that created
							// the Handler, reading the Editable as it is at that moment.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// Picking "Customer Manager" while no customer is set (empty
									// text or no tag) puts the new choice aside, reverts the field
									// to its earlier value and opens the customer picker titled
									// "Select Project Customer". If the user leaves the picker
									// without choosing, the earlier approver stays.
									if("Customer Manager".equals(s.toString()) && isApprovarTouch){
										isApprovarTouch = false;
										if(vgCustomer != null){
											TextView tvValue = (TextView) vgCustomer
													.findViewById(R.id.tv_value);
											ViewGroup vgValueContainer = (ViewGroup)vgCustomer.findViewById(R.id.rl_value_container);

											if("".equals(tvValue.getText().toString()) || tvValue.getTag() == null){
												afterApproverText = tvValueField.getText().toString().trim();
												afterApprovarObj = tvValueField.getTag();
												tvValueField.setText(beforeApprovarText);
												tvValueField.setTag(beforeApprovarObj);
												String analyticsScreenName = "Project : Edit";
												boolean isCreate = isAllowCreate(vgCustomer);
												selectCustomer(vgValueContainer, analyticsScreenName, vgContact , "Select Project Customer", isCreate);
											}
										}
									}
								}
							}, 100);
						}
					});
				}
			}

			// A stored template is shown read-only, with its container disabled and its remove
			// icon hidden; a project without a template has the field hidden.
			if(vgTemplate != null){
				String templateId = jsonTemp.optString("templateId");
				String templateName = jsonTemp.optString("templateName");
				if(templateName != null && ! "".equals(templateName.trim())){
					DataPopulation.updateSearchSelectValue(vgTemplate, templateName, templateId, null);
					ViewGroup vgValue = (ViewGroup) vgTemplate
							.findViewById(R.id.rl_value_container);
					vgValue.setEnabled(false);
					vgValue.setClickable(false);
					ImageView ivRemove = (ImageView)vgTemplate.findViewById(R.id.iv_remove);
					ivRemove.setVisibility(View.GONE);
				}else{
					vgTemplate.setVisibility(View.GONE);
				}
			}

			if (vgContact != null) {
				String contactId = jsonTemp.optString("contactId");
				String contactName = jsonTemp.optString("contactName");
				// When the timesheet approval object is a contact, the contact field shows the
				// approval reference rather than contactId and contactName.
				if(AppConstants.OBJECT_CONTACTS.longValue() == jsonTemp.optLong("timesheetApprovalObjectId")){
					contactId = jsonTemp.optString("timesheetApprovalObjectRefId");
					contactName = jsonTemp.optString("timesheetApprovalObjectRefName");
				}
				if (contactName != null && !"".equals(contactName.trim())) {
					DataPopulation.updateSearchSelectValue(vgContact, contactName, contactId, null);
				}
			}

			if (vgContract != null) {
				String contractId = jsonTemp.optString("contractId");
				String contractName = jsonTemp.optString("contractName");
				if (contractName != null && !"".equals(contractName.trim())) {
					DataPopulation.updateSearchSelectValue(vgContract, contractName, contractId, null);
				}
			}
			// actionType is passed as filterBy, and it is never "Select Template" here, so every
			// field with a stored value is overwritten, billing included.
			populateSearchAndSelect(jsonTemp,	actionType);

		}else{
			// ProjectConvert: fields are filled from the source record named by the fromObjectId
			// argument.
			Bundle data = getArguments();
			String customerName="";
			String customerRefId="";
			if(data != null){
				String fromObjectId = data.getString("fromObjectId");
				EditText etProjectName = (EditText)vgDuplicate.findViewWithTag("name");
				EditText etProjectFee = (EditText)vgDuplicate.findViewWithTag("projectFee");
				ViewGroup vgStatusName = (ViewGroup)vgDuplicate.findViewWithTag("statusMeaning~container");
				ViewGroup vgPriorityName = (ViewGroup)vgDuplicate.findViewWithTag("priorityMeaning~container");
				ViewGroup vgBillingName = (ViewGroup)vgDuplicate.findViewWithTag("billingMethodName~container");
				TextView tvStartDate = (TextView) vgDuplicate.findViewWithTag("startDate");
				// Cases and extended apps share one mapping: customer from caseCustomer, project
				// name from caseSummary, plus the description, and the retainer contract section
				// is cleared. Long.parseLong runs only when the value is not the cases id, and it
				// throws on non-numeric text.
				if(fromObjectId != null && (fromObjectId.equals(String.valueOf(AppConstants.OBJECT_CASES)) || AppConstants.extendedAppMap.containsKey(Long.parseLong(fromObjectId)))){
					customerName = jsonTemp.optString("caseCustomer");
					customerRefId = jsonTemp.optString("caseCustomerId");
					String caseSummary = jsonTemp.optString("caseSummary");
					String description = jsonTemp.optString("description");
					// The description field may be a plain EditText or a RichEditor, so its type
					// is checked before the text is set; an empty description leaves it as it is.
					if(vgDuplicate.findViewWithTag("description") instanceof EditText){
						EditText descriptionValue = (EditText)vgDuplicate.findViewWithTag("description");
						if (descriptionValue != null && !"".equals(description)) {
							descriptionValue.setText(description);
						}
					}else{
						RichEditor re = (RichEditor)vgDuplicate.findViewWithTag("description");
						if (re != null && !"".equals(description)) {
							re.setText(description);
						}
					}
					if(etProjectName != null){
						etProjectName.setText(caseSummary);
					}
					resetContractContainer(context);
				}else if(fromObjectId != null && fromObjectId.equals(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES))){
					customerName = jsonTemp.optString("opportunityCustomer");
					customerRefId = jsonTemp.optString("opportunityCustomerId");
					String opportunityName = jsonTemp.optString("opportunityName");
					String description = jsonTemp.optString("description");
					// Project fee is amount weighted by probability percent: amount "2000" and
					// probability "25" give 25 * 2000 / 100 = 500.0, shown as "500.0". Missing
					// keys default to "0".
					String amount = jsonTemp.optString("amount", "0");
					String probability = jsonTemp.optString("probability", "0");
					double fee = 0d;
					if(amount != null && probability != null) {
						fee = ((AppUtil.parseDouble(probability) * AppUtil.parseDouble(amount)) / 100);
					}
					if(etProjectFee != null){
						etProjectFee.setText(String.valueOf(fee));
					}
					if(vgDuplicate.findViewWithTag("description") instanceof EditText){
						EditText descriptionValue = (EditText)vgDuplicate.findViewWithTag("description");
						if (descriptionValue != null && !"".equals(description)) {
							descriptionValue.setText(description);
						}
					}else{
						RichEditor re = (RichEditor)vgDuplicate.findViewWithTag("description");
						if (re != null && !"".equals(description)) {
							re.setText(description);
						}
					}
					if(etProjectName != null){
						etProjectName.setText(opportunityName);
					}
				}else{
					customerName = jsonTemp.optString("customerName");
					customerRefId = jsonTemp.optString("customerId");
				}
				// The customer is set only when both name and id are non-blank, so the field's
				// value and tag come from the same record.
				if (vgCustomer != null && customerName != null
						&& !"".equals(customerName.trim())
						&& customerRefId != null && !"".equals(customerRefId)) {
					DataPopulation.updateSearchSelectValue(vgCustomer, customerName,
							customerRefId, null);
				}
				// Lists are loaded first and defaults applied after, because
				// setDefaultValueToSelectField picks from the loaded list.
				if(vgStatusName != null){
					AppCommonUtil.updateSelectListValues(vgStatusName, renderHelper.getStatusList());
				}
				if(vgPriorityName != null){
					AppCommonUtil.updateSelectListValues(vgPriorityName, renderHelper.getPriorities());
				}
				if(vgBillingName != null){
					AppCommonUtil.updateSelectListValues(vgBillingName, renderHelper.getBillingMethod());
				}
				ViewGroup vgContractStatus = (ViewGroup) vgDuplicate.findViewWithTag("contractStatus~container");
				ViewGroup vgContractType = (ViewGroup) vgDuplicate.findViewWithTag("contractType~container");
				if(vgContractStatus != null){
					AppCommonUtil.updateSelectListValues(vgContractStatus, renderHelper.getContractStatuesList());
				}
				if(vgContractType != null){
					AppCommonUtil.updateSelectListValues(vgContractType, renderHelper.getContractTypeList());
				}

				if(vgStatusName != null){
					commonUtil.setDefaultValueToSelectField(vgStatusName, renderHelper.getStatusList());
				}
				if(vgPriorityName != null){
					commonUtil.setDefaultValueToSelectField(vgPriorityName, renderHelper.getPriorities());
				}
				if(vgBillingName != null){
					commonUtil.setDefaultValueToSelectField(vgBillingName, renderHelper.getBillingMethod());
					// As in setDefaultData, the default billing text is read after it is set and
					// decides the budget section.
					TextView tvBilling = (TextView)vgBillingName.findViewById(R.id.tv_value);
					String billingMethod = tvBilling.getText().toString();
					commonUtil.setBudgetSectionAttributes(sections, billingMethod, actionType, vgDuplicate);
				}

				if (vgProjectManager != null) {
					String pmName = DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeName();
					String pmID = DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId();
					String email = DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeEmailid();
					if(pmName != null && ! "".equals(pmName.trim())) {
						updateProjectManager(vgProjectManager, pmID, pmName, email, "populate");
					}
				}

				// Start date defaults to today; only a custom conversion replaces it with a
				// non-empty startDate from the source.
				if (tvStartDate != null) {
					tvStartDate.setText(commonUtil.getCurrentDate());
					
					if(! "".equals(jsonTemp.optString("startDate"))){
					if(isCustomConversion)
					tvStartDate.setText(jsonTemp.optString("startDate"));
					}
				}
				// A custom conversion fills a still-blank project name from the source's "name"
				// value; a name already set from a summary or opportunity is kept.
				if(isCustomConversion && etProjectName != null  && etProjectName.getText() != null && etProjectName.getText().toString() != null 
						&& etProjectName.getText().toString().trim().isEmpty()){
					String name =jsonTemp.optString("name");
					if(name !=null && !name.trim().isEmpty()){
						etProjectName.setText(name);
					}
				}

			}
			// Runs with "ProjectConvert" as filterBy, so a source without a billing method leaves
			// the billing field on the default chosen above.
			populateSearchAndSelect(jsonTemp, actionType);
		}
		LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
		if(layoutGeneration != null){
			DependencyUtil dependencyUtil = new DependencyUtil(context, vgDuplicate, layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
			if(objectId != 0){
				dependencyUtil.setObjectDetail(objectId, indexObject, actionType);
			}
			// Unlike setDefaultData, the dependencies are marked as initial here before the
			// criteria are applied.
			dependencyUtil.setInitialDependency(true);
			dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
			dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
			dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
			dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
		}
		// Both kinds of conversion record the source as reference data after the form is filled.
		if(isCustomConversion || "ProjectConvert".equals(actionType)){
			setReferenceObjectData();
		}			
		return vgDuplicate;
	}

	/**
	 * To handle the click event of the search and select fields.
	 */
	@Override
	public void handleSearchSelectClickEvent(final ViewGroup viewGroup, final String analyticsScreenName, final boolean isCreate) {
		// The base class wires its handlers first; setOnClickListener keeps only one listener per
		// view, so the listeners below replace any the base set on these containers.
		super.handleSearchSelectClickEvent(viewGroup, analyticsScreenName, isCreate);
		ViewGroup vgCustomer = (ViewGroup) viewGroup.findViewWithTag("customerName~container");
		ViewGroup vgContactName = (ViewGroup) viewGroup.findViewWithTag("contactName~container");
		ViewGroup vgTemplate = (ViewGroup) viewGroup.findViewWithTag("templateName~container");
		ViewGroup vgProjectManager = (ViewGroup) viewGroup.findViewWithTag("projectManagerDynamicName~container");
		ViewGroup vgContract = (ViewGroup) viewGroup.findViewWithTag("contractName~container");
		// The contact field is captured here so that picking a customer clears it; "Select
		// CustomerName" is the title onObjectSelect switches on.
		if(vgCustomer != null){
			ViewGroup vgValueContainer = (ViewGroup)vgCustomer.findViewById(R.id.rl_value_container);
			final ViewGroup vgContactNames = (ViewGroup) viewGroup.findViewWithTag("contactName~container");
			final boolean isCreateCustomer = isAllowCreate(vgCustomer);
			vgValueContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectCustomer(v, analyticsScreenName , vgContactNames ,"Select CustomerName", isCreateCustomer);
				}
			});
		}

		if(vgTemplate != null){
			ViewGroup vgValueContainer =(ViewGroup) vgTemplate.findViewById(R.id.rl_value_container);
			if(vgValueContainer != null){
				vgValueContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View mView) {
						// Each click creates a new AppCommonUtil and stores it in the shared
						// commonUtil field; when offline the confirmation is shown and no picker
						// opens.
						commonUtil = new AppCommonUtil(context);
						if(commonUtil.isConnectingToInternet()){
							// The picker title decides the branch in onObjectSelect: "Select From
							// Project" copies a whole project, "Select Template" applies a
							// template.
							if("from_another_project".equals(tagName)){
								CommonSearchSelect fragment = new CommonSearchSelect();
								fragment.initCommonSearchSelect(ProjectCreate.this,"Select From Project", false, viewGroup);
								Bundle bundle = new Bundle();
								// The context must be the home activity; every picker here is
								// pushed with the projects object id followed by
								// "_CommonSearchSelect" as its tag.
								VelvizaHomePage activity = (VelvizaHomePage) context;
								AppCommonUtil.hideSoftKeyboard(context, mView);
								bundle.putString("analytics_screenName",	analyticsScreenName);
								fragment.setArguments(bundle);
								activity.switchFragment(fragment,AppConstants.OBJECT_PROJECTS+"_CommonSearchSelect");
							}else{
								CommonSearchSelect fragment = new CommonSearchSelect();
								fragment.initCommonSearchSelect(ProjectCreate.this,"Select Template", false, viewGroup);
								Bundle bundle = new Bundle();
								VelvizaHomePage activity = (VelvizaHomePage) context;
								AppCommonUtil.hideSoftKeyboard(context, mView);
								bundle.putString("analytics_screenName",	analyticsScreenName);
								fragment.setArguments(bundle);
								activity.switchFragment(fragment,AppConstants.OBJECT_PROJECTS+"_CommonSearchSelect");
							}
						}else{
							commonUtil.showConfirmation(mView);
						}
					}
				});
			}
		}//End of template click event

		// "Select Employee" returns through onObjectSelect to updateProjectManager, which adds the
		// employee to the people array in the manager tag.
		if(vgProjectManager != null){
			ViewGroup vgValueContainer =(ViewGroup) vgProjectManager.findViewById(R.id.rl_value_container);
			vgValueContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					commonUtil = new AppCommonUtil(context);
					if(commonUtil.isConnectingToInternet()){
						CommonSearchSelect fragment = new CommonSearchSelect();
						fragment.initCommonSearchSelect(ProjectCreate.this,"Select Employee", false, viewGroup);
						Bundle bundle = new Bundle();
						VelvizaHomePage activity = (VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context, view);
						bundle.putString("analytics_screenName",	analyticsScreenName);
						fragment.setArguments(bundle);
						activity.switchFragment(fragment,AppConstants.OBJECT_PROJECTS+"_CommonSearchSelect");
					}else{
						commonUtil.showConfirmation(view);
					}
				}
			});
		}//End of Project Manager click event


		// "Select Contract" makes onObjectSelect fill the contract section and overwrite its
		// number and value.
		if (vgContract != null) {
			ViewGroup vgValueContainer = (ViewGroup) vgContract
					.findViewById(R.id.rl_value_container);
			vgValueContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View mView) {
					commonUtil = new AppCommonUtil(context);
					if(commonUtil.isConnectingToInternet()){
						CommonSearchSelect fragment = new CommonSearchSelect();
						fragment.initCommonSearchSelect(ProjectCreate.this,"Select Contract", false, viewGroup);
						Bundle bundle = new Bundle();
						VelvizaHomePage activity = (VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context, mView);
						bundle.putString("analytics_screenName",analyticsScreenName);
						fragment.setArguments(bundle);
						activity.switchFragment(fragment,AppConstants.OBJECT_PROJECTS+"_CommonSearchSelect");
					}else{
						commonUtil.showConfirmation(mView);
					}

				}
			});
		}//End of contract click event

		if(vgContactName != null){
			ViewGroup vgValueContainer =(ViewGroup) vgContactName.findViewById(R.id.rl_value_container);
			// The customer TextView is looked up once here, but its text and tag are read at click
			// time, so the current customer is used.
			final TextView tvCustomerValue = (vgCustomer != null) ? (TextView) vgCustomer.findViewById(R.id.tv_value) : null;
			vgValueContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Creating a contact from the picker is offered everywhere except advanced
					// search.
					boolean addCreate = ! "AdvancedSearch".equals(actionType);
					commonUtil = new AppCommonUtil(context);
					if(commonUtil.isConnectingToInternet()){
						Bundle bundle = new Bundle();
						VelvizaHomePage activity = (VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context, view);
						// With a customer chosen and isCreate, the picker lists that customer's
						// contacts. For customer id "42" named "Lake" the title is "Project
						// Customer Contacts_42_Lake", which onObjectSelect folds to "Contacts".
						// Without a customer outside advanced search, no picker opens.
						if(tvCustomerValue != null && ! "".equals(tvCustomerValue.getText().toString().trim()) && isCreate){//When create true else Advanced search, Edit false;
							DropDown customerSearchObject = (DropDown)tvCustomerValue.getTag();
							String contactName = "Project Customer Contacts_"+customerSearchObject.getId()+"_"+customerSearchObject.getName();
							bundle.putString("dependentObjectRefId", customerSearchObject.getId());
							bundle.putString("dependentObjectRefName", customerSearchObject.getName());
							CommonSearchSelect fragment = new CommonSearchSelect();
							fragment.initCommonSearchSelect(ProjectCreate.this,contactName, addCreate, viewGroup);
							bundle.putString("analytics_screenName",	analyticsScreenName);
							fragment.setArguments(bundle);
							activity.switchFragment(fragment,"CommonSearchSelect");
						}else if ("AdvancedSearch".equals(actionType)){
							CommonSearchSelect fragment = new CommonSearchSelect();
							fragment.initCommonSearchSelect(ProjectCreate.this,"Contacts", addCreate, viewGroup);
							bundle.putString("analytics_screenName",	analyticsScreenName);
							fragment.setArguments(bundle);
							activity.switchFragment(fragment,"CommonSearchSelect");
						}


					}else{
						// When offline the contact container also stops taking clicks before the
						// confirmation is shown.
						view.setClickable(false);
						commonUtil.showConfirmation(view);
					}
				}
			});
		}//End of Contact Name click event
	}

	/**
	 * Opens the customer picker bound to pageContainer rather than the group passed in. Creation
	 * is disabled for advanced search, and after the picker is pushed the contact field is emptied
	 * (tag null, text cleared, icon reset) so no contact remains from the earlier customer.
	 */
	private void selectCustomer(View mView,  String analyticsScreenName, ViewGroup vgContactNames, String screenTitle, boolean isCreate) {
		commonUtil = new AppCommonUtil(context);
		if(commonUtil.isConnectingToInternet()){
			CommonSearchSelect fragment = new CommonSearchSelect();
			if("AdvancedSearch".equals(actionType)){
				isCreate = false;				
			}
			fragment.initCommonSearchSelect(ProjectCreate.this,screenTitle, isCreate, pageContainer);
			Bundle bundle = new Bundle();
			VelvizaHomePage activity = (VelvizaHomePage) context;
			AppCommonUtil.hideSoftKeyboard(context, mView);
			bundle.putString("analytics_screenName",	analyticsScreenName);
			fragment.setArguments(bundle);
			activity.switchFragment(fragment,AppConstants.OBJECT_PROJECTS+"_CommonSearchSelect");
			if(vgContactNames != null){
				ViewGroup vgValueContainer = (ViewGroup) vgContactNames.findViewById(R.id.rl_value_container);
				TextView tvContaceName = (TextView)vgValueContainer.findViewById(R.id.tv_value);
				ImageView ivRemove = (ImageView)vgValueContainer.findViewById(R.id.iv_remove);
				tvContaceName.setTag(null);
				tvContaceName.setText("");
				ivRemove.setImageResource(R.drawable.ic_action_next_item);
			}
		}else{
			commonUtil.showConfirmation(mView);
		}		
	}

	/**
	 * After user selects value from the search and select screen this method
	 * is called. We need to set those values to the appropriate fields.
	 */
	@Override
	public void onObjectSelect(String objectId, String objectName,
			String filterBy, String assigneeType, boolean isTree,
			String optionsResult, ViewGroup pageContainer) {
		// Stores the container the picker was started with; populateSearchAndSelect,
		// populateContractSection and populateProjectManager all search in it.
		this.pageContainer = pageContainer;
		// Any title containing "Contacts" is folded to "Contacts", covering the customer-specific
		// title built in handleSearchSelectClickEvent.
		filterBy = filterBy.contains("Contacts") ? "Contacts" : filterBy;
		// Puts back the Customer Manager approver that was set aside when the customer picker
		// opened.
		if("Select Project Customer".equals(filterBy)){
			ViewGroup vgApprover = (ViewGroup)pageContainer.findViewWithTag("timesheetApprovalPersonType~container");
			TextView tvApprover = (TextView) vgApprover.findViewById(R.id.tv_value);
			tvApprover.setText(afterApproverText);
			tvApprover.setTag(afterApprovarObj);
		}
		ViewGroup viewGroup = null;
		// Only a selected template supplies the assignee type.
		assigneeType = null;
		switch (filterBy) {
		case "Select Project Customer":
		case "Select CustomerName": {
			viewGroup = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
			// Only on create and outside copy mode (a null tagName passes the tag check): when the
			// selected template's dependentId is "CUSTOMER SALES REP", the picked customer's JSON
			// is handed to populateProjectManager.
			if("Select CustomerName".equals(filterBy) && !"Edit".equals(actionType) && ! "AdvancedSearch".equals(actionType) &&
					(tagName != null && ! "from_another_project".equals(tagName) || tagName == null)){//Create Action
				ViewGroup vgTemplate = (ViewGroup)pageContainer.findViewWithTag("templateName~container");
				if(vgTemplate != null){
					TextView tvTemplate = (TextView) vgTemplate
							.findViewById(R.id.tv_value);
					if (tvTemplate.getTag() != null && tvTemplate.getTag() instanceof DropDown) {
						DropDown template = (DropDown)tvTemplate.getTag();
						if(template != null){
							String assigneeObjectId =template.getDependentId();
							if(assigneeObjectId != null && "CUSTOMER SALES REP".equals(assigneeObjectId)){
								try {
									JSONObject jsonObject = new JSONObject (optionsResult);
									populateProjectManager(jsonObject);
								} catch (JSONException e) {
									Log.d("ProjectCreate::", "onObjectSelect: "+e.getMessage());

								}
							}
						}
					}
				}
			}
		}
		break;
		case "Select Contract": {
			viewGroup = (ViewGroup) pageContainer.findViewWithTag("contractName~container");
			if(! "AdvancedSearch".equals(actionType)){
				// isCreate true means the contract number and value are overwritten with the
				// picked contract's values.
				populateContractSection(optionsResult, true);
			}
		}
		break;
		case "Contacts": {
			viewGroup = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
		}
		break;
		case "Select From Project": { // For copying from another Project.
			viewGroup = (ViewGroup) pageContainer.findViewWithTag("templateName~container");
			if(! "AdvancedSearch".equals(actionType)){
				DataPopulation dataPopulation = new DataPopulation(this, this.objectId, layoutGeneration);
				try {
					JSONObject jsonObject = new JSONObject(optionsResult);
					// Copy flags come from the picked project; a missing key gives "false". The
					// fields are then filled from that project, followed by the generic layout
					// population.
					copyProjectPeople = jsonObject.optString("copyProjectPeople","false");
					copyProjectMilestones = jsonObject.optString("copyProjectMilestones","false");
					copyProjectTasks = jsonObject.optString("copyProjectTasks","false");
					copyProjectDocuments = jsonObject.optString("copyProjectDocuments","false");
					populateSearchAndSelect(jsonObject, filterBy);
					dataPopulation.populateData(layoutGeneration, pageContainer, sections,
							jsonObject, getActivity(),
							getFragmentManager(), null, addedList,
							renderHelper.getPhoneTypes(),
							renderHelper.getEmailTypes(),
							renderHelper.getAddressTypes(),
							removedList, false, actionType, null, tagName);

				} catch (JSONException e) {
					Log.d("ProjectCreate::", "onObjectSelect: "
							+ e.getMessage());
				}	
			}

		}
		break;
		case "Select Template": { // For Project from Template
			viewGroup = (ViewGroup) pageContainer.findViewWithTag("templateName~container");
			if(! "AdvancedSearch".equals(actionType)){
				DataPopulation dataPopulation = new DataPopulation(this, this.objectId, true, layoutGeneration);
				try {
					JSONObject jsonObject = new JSONObject(optionsResult);
					// The template's assigneeType is the only non-null assignee type passed to
					// updateSearchSelectValue below.
					assigneeType = jsonObject.optString("assigneeType");
					populateSearchAndSelect(jsonObject, filterBy);
					// isCreate false means the template fills the contract number only when it is
					// empty, and the contract value only when it is empty or "0".
					populateContractSection(optionsResult, false);
					dataPopulation.populateData(layoutGeneration, pageContainer, sections,
							jsonObject, getActivity(),
							getFragmentManager(), null, addedList,
							renderHelper.getPhoneTypes(),
							renderHelper.getEmailTypes(),
							renderHelper.getAddressTypes(),
							removedList, false, actionType, null, tagName);

				} catch (JSONException e) {
					Log.d("ProjectCreate::", "onObjectSelect: "
							+ e.getMessage());
				}	
			}

		}
		break;
		case "Select Employee": {
			viewGroup = (ViewGroup) pageContainer
					.findViewWithTag("projectManagerDynamicName~container");
		}
		break;
		}//End of switch
		if (viewGroup != null) {
			// The employee pick goes through updateProjectManager with optionsResult as the
			// employee JSON; every other pick sets value and tag directly.
			if("Select Employee".equals(filterBy)){ // For Project Manager.
				updateProjectManager(viewGroup, objectId, objectName, optionsResult, "select");
			}else{
				DataPopulation.updateSearchSelectValue(viewGroup, objectName, objectId, assigneeType);
			}

			// In copy mode the source project cannot be cleared through its icon: the remove icon
			// becomes the next icon and stops taking clicks.
			if("Select From Project".equals(filterBy)){
				ImageView ivRemove = (ImageView)viewGroup.findViewById(R.id.iv_remove);
				ivRemove.setImageResource(R.drawable.ic_action_next_item);
				ivRemove.setClickable(false);
			}

			// The attribute name is the tag before "~", for example "customerName~container" gives
			// "customerName", and it decides which reference-app fields are filled from
			// optionsResult.
			String attributeName = ((String) viewGroup.getTag()).split("~")[0];
			if (attributeName != null) {
				commonUtil.setReferenceAppFieldValue(
						layoutGeneration.referenceAppField, optionsResult,
						attributeName, pageContainer, objectId, null, false,
						actionType, layoutGeneration, this.objectId);
			}
		}

	}

	/**
	 * Fills customer, contact, manager, status, priority and billing from project-shaped JSON.
	 * With filterBy "Select Template" any field already showing text is kept and billing is left
	 * alone; for every other filterBy the stored values overwrite.
	 */
	private void populateSearchAndSelect(JSONObject jsonObject,
			String filterBy) {
		ViewGroup vgCustomer = (ViewGroup)pageContainer.findViewWithTag("customerName~container");
		ViewGroup vgContact = (ViewGroup)pageContainer.findViewWithTag("contactName~container");
		ViewGroup vgProjectManager = (ViewGroup)pageContainer.findViewWithTag("projectManagerDynamicName~container");
		ViewGroup vgStatus = (ViewGroup)pageContainer.findViewWithTag("statusMeaning~container");
		ViewGroup vgPriority = (ViewGroup)pageContainer.findViewWithTag("priorityMeaning~container");
		ViewGroup vgBilling = (ViewGroup)pageContainer.findViewWithTag("billingMethodName~container");

		// The customer field is left as it is when isFromThreeSixty is set.
		if (vgCustomer != null && !isFromThreeSixty) {
			ViewGroup vgValueContainer = (ViewGroup) vgCustomer.findViewById(R.id.rl_value_container);
			TextView tvCustomerValue = (TextView) vgValueContainer
					.findViewById(R.id.tv_value);
			String customerRefId = jsonObject.optString("customerId");
			String customerRefName = jsonObject.optString("customerName");
			boolean isPrepopulate =true;
			if("Select Template".equals(filterBy) && tvCustomerValue != null && ! "".equals(tvCustomerValue.getText().toString())){
				isPrepopulate = false;
			}
			if (customerRefName != null && !"".equals(customerRefName.trim()) && isPrepopulate) {

				String assigneeObjectId = jsonObject.optString("assigneeType");
				// A template that assigns the customer's sales rep triggers a customer fetch; its
				// "getCustomerById" response reaches populateProjectManager through
				// onHttpResponse.
				if("Select Template".equals(filterBy) && "CUSTOMER SALES REP".equals(assigneeObjectId) && jsonObject.has("customerId")){
					customerRefId = jsonObject.optString("customerId");
					getCustomerById(customerRefId);
				}
				DataPopulation.updateSearchSelectValue(vgCustomer, customerRefName, customerRefId,  null);
			}
		}
		if (vgContact != null) {
			ViewGroup vgValueContainer = (ViewGroup) vgContact
					.findViewById(R.id.rl_value_container);
			TextView tvContactValue = (TextView) vgValueContainer
					.findViewById(R.id.tv_value);
			String contactRefId = jsonObject.optString("contactId");
			String contactRefName = jsonObject.optString("contactName");
			boolean isPrepopulate =true;
			if("Select Template".equals(filterBy) && tvContactValue != null && ! "".equals(tvContactValue.getText().toString())){
				isPrepopulate = false;
			}
			if (contactRefName != null && !"".equals(contactRefName.trim()) && isPrepopulate) {
				String assigneeObjectId= "";
				if("Select Template".equals(filterBy)){
					assigneeObjectId = jsonObject.optString("assigneeType");
				}
				assigneeObjectId =null;
				DataPopulation.updateSearchSelectValue(vgContact, contactRefName,contactRefId, assigneeObjectId);
			}
		}

		if (vgProjectManager != null) {
			ViewGroup vgValueContainer = (ViewGroup) vgProjectManager
					.findViewById(R.id.rl_value_container);
			TextView tvContactValue = (TextView) vgValueContainer
					.findViewById(R.id.tv_value);
			String projectManagerId = jsonObject.optString("projectManagerId");
			String projectManagerName = jsonObject
					.optString("projectManagerName");
			boolean isPrepopulate =true;
			if("Select Template".equals(filterBy) && tvContactValue != null && ! "".equals(tvContactValue.getText().toString())){
				isPrepopulate = false;
			}
			if (projectManagerName != null && !"".equals(projectManagerName.trim()) && isPrepopulate) {
				// "populateEdit" treats the string as the projectPeople array. When that key is
				// missing the string is "null", which does not parse as an array, so the tag keeps
				// id and name without a people array.
				updateProjectManager(vgProjectManager, projectManagerId, projectManagerName, String.valueOf(jsonObject.optJSONArray("projectPeople")),"populateEdit");
			}
		}

		if(vgStatus != null){
			ViewGroup vgValueContainer = (ViewGroup) vgStatus
					.findViewById(R.id.rl_value_container);
			TextView tvStatus = (TextView) vgValueContainer
					.findViewById(R.id.tv_value);
			// The status list is reloaded before choosing: first the value getUpdatedSetting
			// returns for the stored id and meaning, then the raw id when both id and meaning are
			// present, otherwise the list default. Priority below follows the same order.
			AppCommonUtil.updateSelectListValues(vgStatus, renderHelper.getStatusList());
			String statusId = jsonObject.optString("statusId");
			String statusMeaning = jsonObject.optString("statusMeaning");
			boolean isPrepopulate =true;
			if("Select Template".equals(filterBy) && tvStatus != null && ! "".equals(tvStatus.getText().toString())){
				isPrepopulate = false;
			}
			if (isPrepopulate) {
				String defaultValue = commonUtil.getUpdatedSetting(statusId,
						statusMeaning, renderHelper.getStatusList());
				if (defaultValue != null) {
					DataPopulation.populateSelectField(vgStatus,
							renderHelper.getStatusList(), defaultValue, false);
				} else if (!"".equals(statusId) && !"".equals(statusMeaning)) {
					DataPopulation.populateSelectField(vgStatus,
							renderHelper.getStatusList(), statusId, false);
				} else {
					commonUtil.setDefaultValueToSelectField(vgStatus,
							renderHelper.getStatusList());
				}
			}
		}//End of status

		if(vgPriority != null){
			ViewGroup vgValueContainer = (ViewGroup) vgPriority
					.findViewById(R.id.rl_value_container);
			TextView tvPriority = (TextView) vgValueContainer
					.findViewById(R.id.tv_value);
			AppCommonUtil.updateSelectListValues(vgPriority, renderHelper.getPriorities());
			String priorityId = jsonObject.optString("priorityId");
			String priorityMeaning = jsonObject.optString("priorityMeaning");
			boolean isPrepopulate =true;
			if("Select Template".equals(filterBy) && tvPriority != null && ! "".equals(tvPriority.getText().toString())){
				isPrepopulate = false;
			}
			if (isPrepopulate) {
				String defaultValue = commonUtil.getUpdatedSetting(priorityId, priorityMeaning, renderHelper.getPriorities());
				if (defaultValue != null) {
					DataPopulation.populateSelectField(vgPriority,renderHelper.getPriorities(), defaultValue, false);
				}else if (!"".equals(priorityId) && !"".equals(priorityMeaning)) {
					DataPopulation.populateSelectField(vgPriority,renderHelper.getPriorities(), priorityId, false);
				} else {
					commonUtil.setDefaultValueToSelectField(vgPriority,renderHelper.getPriorities());
				}
			}
		}//End of priority

		// Templates never set the billing method; the other callers do.
		if(! "Select Template".equals(filterBy)){
			if(vgBilling != null){
				AppCommonUtil.updateSelectListValues(vgBilling, renderHelper.getBillingMethod());
				vgBilling.getTag();
				String billingMethodId = jsonObject.optString("billingMethodId");
				String billingMethodName = jsonObject.optString("billingMethodName");
				// A conversion whose source has no billing method takes the default and sets the
				// budget section from its text.
				if((isCustomConversion || "ProjectConvert".equals(actionType)) && "".equals(billingMethodName) && "".equals(billingMethodId)){
					commonUtil.setDefaultValueToSelectField(vgBilling, renderHelper.getBillingMethod());
					billingMethodName = ((TextView)vgBilling.findViewById(R.id.tv_value)).getText().toString();
					commonUtil.setBudgetSectionAttributes(sections, billingMethodName, actionType, pageContainer);
				}
				// Other actions set the budget section from the stored billing name, which may be
				// empty; ProjectConvert skips this step.
				if(! "ProjectConvert".equals(actionType)){
					commonUtil.setBudgetSectionAttributes(sections, billingMethodName, actionType, pageContainer);
				}
				String defaultValue = commonUtil.getUpdatedSetting(billingMethodId, billingMethodName, renderHelper.getBillingMethod());
				if(defaultValue != null){
					DataPopulation.populateSelectField(vgBilling, renderHelper.getBillingMethod(), defaultValue, false);
				}else{
					DataPopulation.populateSelectField(vgBilling, renderHelper.getBillingMethod(), billingMethodId, false);
				}
			}
		}

	}

	/**
	 * Sets the manager's text and a DropDown tag whose object array is the people list. "select":
	 * emailId is the picked employee JSON, appended unless an entry with the same employeeId
	 * exists, so picking "9" after "7" gives two entries and picking "7" again keeps one.
	 * "populate": one entry from id, name and email. "populateEdit": emailId is the JSON array
	 * text. A blank name leaves the tag null, and a null name throws at trim.
	 */
	private void updateProjectManager(ViewGroup viewGroup, String projectManagerId, String pmName, String emailId, String from){
		TextView tvProjectManagerValue = (TextView) viewGroup
				.findViewById(R.id.tv_value);
		ImageView ivRemove = (ImageView)viewGroup.findViewById(R.id.iv_remove);
		tvProjectManagerValue.setText(pmName);

		DropDown customerPeople = null;
		try {
			if(! "".equals(pmName.trim())){
				// A set manager cannot be removed through the icon; the icon becomes the next-item
				// image.
				ivRemove.setClickable(false);
				ivRemove.setImageResource(R.drawable.ic_action_next_item);
				customerPeople = new DropDown();
				customerPeople.setId(projectManagerId);
				customerPeople.setName(pmName);
				if("select".equals(from)){ //For "Select Employee"; emailId holds the selected employee JSON here.
					JSONObject jsonObject = new JSONObject(emailId);
					if(tvProjectManagerValue.getTag() != null){

						JSONArray jArray = ((DropDown) tvProjectManagerValue.getTag()).getObjectArray();
						if(jArray == null){
							jArray = new JSONArray();
						}
						boolean isExist = false;
						if(jArray != null && jArray.length() > 0){
							// Matching is by employeeId against projectManagerId; a non-object
							// entry in the array would fail at optString.
							for(int i= 0; i<jArray.length(); i++){
								JSONObject projObj = jArray.optJSONObject(i);
								if(projectManagerId.equals(projObj.optString("employeeId"))){
									isExist = true;
									break;//Employee already exist
								}
							}
						}
						if(!isExist){
							addProjectObject(jsonObject, jArray);
						}
						customerPeople.setObjectArray(jArray);
					}else{
						JSONArray jArray = new JSONArray();
						addProjectObject(jsonObject, jArray);
						customerPeople.setObjectArray(jArray);
					}
				}else if("populate".equals(from)){// For loading Create.

					JSONArray jArray = new JSONArray();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("employeeId", projectManagerId);
					jsonObj.put("employeeName", pmName);
					jsonObj.put("emailId", emailId);
					jArray.put(jsonObj);
					customerPeople.setObjectArray(jArray);

				}else if ("populateEdit".equals(from)){
					customerPeople.setObjectArray(new JSONArray(emailId));
				}
			}
		} catch (JSONException je) {
			Log.d("ProjectCreate:", "updateProjectManager: "+je.getMessage());
		}
		// The tag is set even after a JSON error, so the DropDown built so far is kept.
		tvProjectManagerValue.setTag(customerPeople);
	}


	/**
	 * Adding the selected people to the associated teamMember tag in search
	 * and select field.
	 */
	private void addProjectObject(JSONObject jsonObject, JSONArray people) {
		try {
			JSONObject jObject = new JSONObject();
			// optString turns a missing employeeId or emailId into an empty string instead of
			// failing.
			jObject.put("employeeId", jsonObject.optString("employeeId"));
			// "&lt;" is turned back into "<". A missing part becomes empty, so firstName "Ann"
			// without a last name gives "Ann " with a trailing space.
			String firmName = (jsonObject.has("firstName")) ? jsonObject.getString("firstName").replaceAll("&lt;", "<") : "";
			String lastName = (jsonObject.has("lastName")) ? jsonObject.getString("lastName").replaceAll("&lt;", "<") : "";
			jObject.put("employeeName", firmName + " " + lastName);
			jObject.put("emailId", jsonObject.optString("emailId"));
			// The entry is appended to the caller's array, which the caller then stores in the
			// manager tag.
			people.put(jObject);
		} catch (JSONException e) {
			Log.d("ProjectCreate::", "addProjectObject: " + e.getMessage());
		}
	}


	/**
	 * This method will be called when the fragment's visible state is changed.
	 * 
	 * @param hidden
	 *            true if the fragment is hidden, false if the fragment not
	 *            hidden
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The title changes only while the form is shown and no project has been created yet,
		// because isCreated is set by the create response. With the singular name "Project", copy
		// mode shows "Create Project from Another Project".
		if (!hidden && !isCreated) {
			// set fragment title and refresh menu items
			VelvizaHomePage activity = (VelvizaHomePage) getActivity();
			if (activity != null) {
				if ("Edit".equals(actionType)) {
					activity.updateActionBarDetails(objectRefName,
							"Edit " + renderHelper.getSingularAppName());
				} else if("from_another_project".equals(tagName)){
					activity.updateActionBarDetails("Create "
							+ renderHelper.getSingularAppName()+" from Another "+ renderHelper.getSingularAppName(), null);
				}else{
					activity.updateActionBarDetails("Create "
							+ renderHelper.getSingularAppName(), null);
				}
			}
		}
	}

	/**
	 * In this method will get all values from the fields and validate the
	 * values. If field values are valid, then will call the http call to create
	 * a project.
	 */
	@Override
	public JSONObject objectCreate(final String actionType, boolean isDuplicate) {
		// retrieveData returns null when the form is invalid, and then nothing is sent; this
		// method always returns null and the result arrives later in onHttpResponse.
		JSONObject jsonObject = super.retrieveData(actionType);
		if (jsonObject == null) {
			return null;
		}

		if(isAllowCreate(jsonObject)){
			ConnectionList connectionList = new ConnectionList();

			String fromTemplateName= jsonObject.optString("templateName");
			String fromTemplateNameId= jsonObject.optString("templateId");
			try{
				// A chosen template sends its id as createdFromObjectRefId and the project
				// templates object as createdFromObjectId. In copy mode the projects object is
				// sent instead, and the templateName and templateId keys are renamed to
				// projectName and projectId in the payload.
				if(fromTemplateName != null && ! "".equals(fromTemplateName) && fromTemplateNameId != null && ! "".equals(fromTemplateNameId)){
					connectionList.add(new VelvizaNameValuePair("createdFromObjectRefId", fromTemplateNameId));
					String createdFromObjectId = String.valueOf(AppConstants.PROJECT_TEMPLATES);
					if("from_another_project".equals(tagName)){ //From another project
						createdFromObjectId = String.valueOf(AppConstants.OBJECT_PROJECTS);
						jsonObject.put("projectName", fromTemplateName);
						jsonObject.put("projectId", fromTemplateNameId);
						jsonObject.remove("templateName");
						jsonObject.remove("templateId");
					}
					connectionList.add(new VelvizaNameValuePair("createdFromObjectId", createdFromObjectId));
				}

				// A subproject created from a parent sends the parent id as a one-element
				// parentProjectIds array.
				if("AddProject".equals(actionType)){
					Bundle bundle = getArguments();
					if(bundle != null && bundle.containsKey("dependentObjectRefId")){
						String parentId = getArguments().getString("dependentObjectRefId");
						JSONArray jsonArr = new JSONArray();
						jsonArr.put(parentId);
						jsonObject.put("parentProjectIds", jsonArr);
					}
				}
				// Plain creates send the four copy flags. Conversions record their source in the
				// JSON instead, with active set to "Y"; in ProjectConvert an extended-app source
				// is recorded as the cases object.
				if(! "ProjectConvert".equals(actionType) && !isCustomConversion){
					connectionList.add(new VelvizaNameValuePair("copyProjectPeople", copyProjectPeople));
					connectionList.add(new VelvizaNameValuePair("copyProjectMilestones", copyProjectMilestones));
					connectionList.add(new VelvizaNameValuePair("copyProjectTasks", copyProjectTasks));
					connectionList.add(new VelvizaNameValuePair("copyProjectDocuments", copyProjectDocuments));
				}
				else {//For Conversion
					Bundle bundle = getArguments();
					if( bundle != null && bundle.containsKey("fromObjectId") && bundle.containsKey("fromObjectRefId")){
						String fromObjectId = getArguments().getString("fromObjectId","0");

						jsonObject.put("createdFromObjectId", "ProjectConvert".equals(actionType)  && AppConstants.extendedAppMap != null && AppConstants.extendedAppMap.containsKey(Long.parseLong(fromObjectId)) ?
								String.valueOf(AppConstants.OBJECT_CASES):fromObjectId);
						jsonObject.put("createdFromObjectRefId", getArguments().getString("fromObjectRefId"));
						jsonObject.put("isActive", "Y");
					}
				}
				// A custom conversion also sends the conversion code and source ids, and stores
				// fromObjectRefId under the source app's own ref-id key when its render helper
				// exists; fromObjectId defaults to "0".
				if(actionType.equals("CustomConversion")) {
					ProjectConstants convertProjectConstants = ProjectConstants.getProjectConstantsInstance();
					connectionList.add(new VelvizaNameValuePair("conversionCode", convertProjectConstants.getConversionCode()));
					Bundle bundle = getArguments();
					if (bundle != null) {
						String fromObjectId = getArguments().getString("fromObjectId", "0");
						connectionList.add(new VelvizaNameValuePair("conversionFromObjectId", fromObjectId));
						String fromObjectRefId = getArguments().getString("fromObjectRefId", "0");
						RenderHelper extendedAppRenderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(fromObjectId), context, null);
						if(extendedAppRenderHelper != null) {
							jsonObject.put(extendedAppRenderHelper.getObjectRefIdKey(), fromObjectRefId);
						}
						jsonObject.put("objectRefId", fromObjectRefId);
						jsonObject.put("fromObjectId", fromObjectId);
						jsonObject.put("fromObjectRefId", fromObjectRefId);
						connectionList.add(new VelvizaNameValuePair("conversionFromObjectRefId", fromObjectRefId));
					}
				}
			}catch(JSONException je){
				// A JSON error is only logged, and the request is still sent with the parameters
				// added before it.
				Log.d("ProjectCreate", "objectCreate: "+je.getMessage());
			}
			connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
			// The whole project JSON travels as one string parameter next to the session key and
			// object id.
			connectionList.add(new VelvizaNameValuePair("projectInformation",String.valueOf(jsonObject)));
			connectionList.add(new VelvizaNameValuePair("objectId",String.valueOf(objectId)));
			apiService.createObject(context, connectionList, this, tagName);
		}//End of If
		return null;
	}

	/**
	 * Blocks a create whose timesheet approver is CUSTOMER_MANAGER while customerId is empty, and
	 * shows an alert. The message is lower-cased and ends with a full stop, so it reads "please
	 * select customer.".
	 */
	boolean isAllowCreate(JSONObject jsonObject){
		boolean isValid = true;
		if(jsonObject.has("timesheetApprovalPersonType") && ! "".equals(jsonObject.optString("timesheetApprovalPersonType")) && 
				"CUSTOMER_MANAGER".equals(jsonObject.optString("timesheetApprovalPersonType")) && "".equals(jsonObject.optString("customerId"))){
			isValid = false;
		}
		if(!isValid){
			AlertDialogUtil alertDialog = new AlertDialogUtil();
			alertDialog.alertDialogBuilder(context, "Alert", "Please select Customer".toLowerCase(Locale.getDefault()).trim()+"." ,
					1, this, "MandatoryCheck", 0, null);
		}
		return isValid;
	}

	/**
	 * In this method will get all values from the fields and validate the
	 * values. If field values are valid, then will call the http call to edit
	 * a project.
	 */
	@Override
	public JSONObject objectEdit(final String actionType, boolean isAutoSave) {
		// The base class returns the edited values, or null when invalid. They are merged onto
		// updatedObject if a fetch stored one, otherwise onto the parsed indexData; without
		// indexData nothing is sent.
		JSONObject jsonObject = super.objectEdit(actionType, isAutoSave);
		if (indexData != null && !"".equals(indexData)) {
			try {
				JSONObject objTemp = (updatedObject != null) ? updatedObject : new JSONObject(indexData);
				if( jsonObject != null){
					ConnectionList connectionList = new ConnectionList();
					// A Customer Manager approver is resolved in order: the contact if set, else
					// the customer, else the approver becomes PROJECT_MANAGER with the current
					// user as approver.
					if("CUSTOMER_MANAGER".equals(jsonObject.optString("timesheetApprovalPersonType"))){
						String contactId = jsonObject.optString("contactId");
						String contactName = jsonObject.optString("contactName");
						String customerName = jsonObject.optString("customerName");
						String customerId = jsonObject.optString("customerId");
						if(contactId != null && ! "".equals(contactId)){
							jsonObject.put("timesheetApprovalObjectId", AppConstants.OBJECT_CONTACTS);
							jsonObject.put("timesheetApprovalObjectRefId", contactId);
							jsonObject.put("timesheetApprovalObjectRefName", contactName);
						}else if(customerId != null && ! "".equals(customerId)){
							jsonObject.put("timesheetApprovalObjectId", AppConstants.OBJECT_CUSTOMERS);
							jsonObject.put("timesheetApprovalObjectRefId", customerId);
							jsonObject.put("timesheetApprovalObjectRefName", customerName);
						}else{// Fall back to Project Manager
							jsonObject.put("timesheetApprovalPersonType", "PROJECT_MANAGER");
							jsonObject.put("timesheetApprovalObjectId", AppConstants.OBJECT_EMPLOYEE);
							jsonObject.put("timesheetApprovalObjectRefId", DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId());
							jsonObject.put("timesheetApprovalObjectRefName", DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeName());
						}
					}

					if(jsonObject.has("projectPeople")){
						jsonObject.remove("projectPeople");//Project people details won't update here.
					}
					// Names are captured before objectId is added and currentMilestones removed,
					// so the attributeName parameter lists the keys as they came from the form.
					JSONArray jsonAttributes = jsonObject.names();// Getting the Attributes names.
					jsonObject.put("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS));
					jsonObject.remove("currentMilestones");

					// Every top-level edited key except customAttributes overwrites the stored
					// value; custom attributes are merged separately below.
					Iterator<?> itrTemp = jsonObject.keys();
					while (itrTemp.hasNext()) {
						String key = (String) itrTemp.next();
						if ("customAttributes".equals(key)) {
							continue;
						}
						Object value = jsonObject.get(key);
						objTemp.put(key, value);
					}


					// Custom attributes merge by trimmed customAttributeId: stored entries not
					// edited are kept, then every edited entry is appended. Stored A, B, C with B
					// edited gives A, C, B. The order of edited entries follows HashMap iteration.
					Map<String , JSONObject> liveCtmAtt = new HashMap<>();
					String isCustomAttributesUpdate = "";
					JSONArray jsonArray = jsonObject.optJSONArray("customAttributes");
					if(jsonArray != null && jsonArray.length() > 0){
						for(int i = 0 ; i< jsonArray.length(); i++){
							JSONObject jsonCustom = jsonArray.optJSONObject(i);
							liveCtmAtt.put(jsonCustom.optString("customAttributeId").trim(), jsonCustom);
						}
						// The custom-attribute flag is "true" only when the form sent at least one
						// custom attribute.
						isCustomAttributesUpdate = "true";
					}

					JSONArray temCustomArray = objTemp.optJSONArray("customAttributes");
					JSONArray currentUpdatedArray = new JSONArray();
					if(temCustomArray != null && temCustomArray.length() > 0){
						for(int i = 0 ; i< temCustomArray.length(); i++){
							JSONObject jsonCustom = temCustomArray.optJSONObject(i);
							if( ! liveCtmAtt.containsKey(jsonCustom.optString("customAttributeId").trim())){
								currentUpdatedArray.put(jsonCustom);
							}
						}
					}

					Set<String> set = liveCtmAtt.keySet();
					Iterator<String> itrCustomId = set.iterator();
					while(itrCustomId.hasNext()){
						String key = itrCustomId.next();
						currentUpdatedArray.put(liveCtmAtt.get(key));
					}
					objTemp.remove("customAttributes");
					objTemp.put("customAttributes", currentUpdatedArray);

					String isRemoveTag = "";
					// Removed labels are sent inside the project JSON, and isRemoveTag is "true"
					// only when there are any.
					JSONArray removedLabels = commonUtil.retrieveRemovedTags(removedList);
					if(removedLabels.length() > 0){
						isRemoveTag = "true";
						objTemp.put("removeLabels", removedLabels);
					}
					String isAddTag = (jsonObject.has("labels") && jsonObject.optJSONArray("labels").length() > 0) ? "true" : "";
					// These flags are read from the merged object, so contact details already
					// stored count as updates even when not edited.
					boolean isPhoneNumberDelete = objTemp.has("removePhoneNumbers");// For Phone Number Delete
					boolean isPhoneNumberUpdate = (objTemp.has("phoneNumbers") && objTemp.optJSONArray("phoneNumbers").length() > 0);

					boolean isEmailAddressDelete = objTemp.has("removeEmailAddresses");
					boolean isEmailDelete = (objTemp.has("emailAddresses")&& objTemp.optJSONArray("emailAddresses").length() > 0);

					boolean isAddressUpdate = (objTemp.has("addresses") && objTemp.optJSONArray("addresses").length() > 0);
					boolean isAddressDelete = objTemp.has("removeAddresses");

					connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
					connectionList.add(new VelvizaNameValuePair("projectInformation", String.valueOf(objTemp)));
					connectionList.add(new VelvizaNameValuePair("isPhoneNumberUpdate", String.valueOf(isPhoneNumberUpdate)));
					connectionList.add(new VelvizaNameValuePair("isPhoneNumberDelete", String.valueOf(isPhoneNumberDelete)));

					connectionList.add(new VelvizaNameValuePair("isEmailAddressUpdate", String.valueOf(isEmailDelete)));
					connectionList.add(new VelvizaNameValuePair("isEmailAddressDelete", String.valueOf(isEmailAddressDelete)));

					connectionList.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(isAddressUpdate)));
					connectionList.add(new VelvizaNameValuePair("isAddressDelete", String.valueOf(isAddressDelete)));

					connectionList.add(new VelvizaNameValuePair("projectId", objTemp.optString("id")));
					connectionList.add(new VelvizaNameValuePair("isCustomAttributesUpdate", isCustomAttributesUpdate));
					connectionList.add(new VelvizaNameValuePair("objectId",String.valueOf(AppConstants.OBJECT_PROJECTS)));
					connectionList.add(new VelvizaNameValuePair("isAddTag", isAddTag));
					connectionList.add(new VelvizaNameValuePair("isRemoveTag", isRemoveTag));
					connectionList.add(new VelvizaNameValuePair("attributeName",jsonAttributes.toString()));

					// The update outcome comes back through onHttpResponse; this method always
					// returns null.
					apiService.updateObject(context, connectionList, this, tagName);
				}
			} catch (JSONException je) {
				Log.d("ProjectCreate", "objectEdit: " + je.getMessage());
			}
		}
		return null;

	}

	/**
	 * The responses of the network calls are handled in this method.
	 */
	@Override
	public void onHttpResponse(String responseString, String from)
			throws JSONException, ParseException {
		// The base class handles the response first. Empty responses, "Settings Updated" and
		// responses arriving while the form is not visible are ignored here.
		super.onHttpResponse(responseString, from);
		if (responseString != null
				&& !"".equals(responseString.trim())&& !"Settings Updated".equals(responseString) && isVisible()) {
			if ("NewProject".equals(from)) {
				JSONObject projectObj = new JSONObject(responseString);
				JSONObject projectObject = projectObj;
				String fragmentName = getArguments().getString("fragmentName", null);
				AppUtil.updateLastFechedDate(context,AppConstants.OBJECT_PROJECTS);
				// Marking the form created stops onHiddenChanged from changing the title again.
				isCreated = true;
				Toast.makeText(context,renderHelper.getSingularAppName()+" " + getString(R.string.created)+".", Toast.LENGTH_LONG).show();
				if( fragmentName != null && !"".equals(fragmentName)){
					Fragment selectedFragment = getFragmentManager().findFragmentByTag(fragmentName);
					// For a subproject, the new project's JSON is placed in the calling fragment's
					// arguments before going back. From the 360 view the screen simply goes back.
					// Otherwise the project is fetched again, and that reply is tagged
					// "saveProjectId".
					if("AddProject".equals(actionType)){
						if(selectedFragment != null && selectedFragment.getArguments() != null){
							selectedFragment.getArguments().putString("objectType", "Project");
							selectedFragment.getArguments().putString("projectObject", projectObject.toString());
						}
						getFragmentManager().popBackStackImmediate();
						ProgressOverlay.removeProgress();
					}else{
						if(isFromThreeSixty){
							getFragmentManager().popBackStackImmediate();
							ProgressOverlay.removeProgress();
						}else{
							String projectId = projectObject.optString("id");
							if(! "".equals(projectId)){
								getProjectsById(projectId);
							}
						}
					}
				}
				// After a custom conversion the calling fragment is flagged for refresh.
				if("CustomConversion".equals(actionType)){
					if(fragmentName != null && ! "".equals(fragmentName)){
						Fragment selectedFragment = getFragmentManager().findFragmentByTag(fragmentName);
						if(selectedFragment != null){
							selectedFragment.getArguments().putBoolean("isRefresh", true);
							selectedFragment.getArguments().putBoolean("refresh_page", true);
						}
					}
				}
			}else if("getProjectById".equals(from)){
				JSONObject jsonObject = new JSONObject(responseString);
				// Kept so a later objectEdit merges onto the server's copy.
				updatedObject = jsonObject.optJSONObject("responseObject");
				ProgressOverlay.removeProgress();
			}  else if("getCustomerById".equals(from)){
				JSONObject jsonObject = new JSONObject(responseString);
				// The customer JSON supplies the assignee that populateProjectManager writes into
				// the manager field.
				populateProjectManager(jsonObject);
				ProgressOverlay.removeProgress();
			} else if("saveProjectId".equals(from)){

				// The fetched project is handed to onAppClick as a one-item list after the calling
				// fragment is flagged for refresh and create; all of this happens only when a
				// fragmentName argument exists.
				String fragmentName = getArguments().getString("fragmentName", null);
				JSONObject projectObject = new JSONObject(responseString).optJSONObject("responseObject");
				if( fragmentName != null && !"".equals(fragmentName)){
					Fragment selectedFragment = getFragmentManager().findFragmentByTag(fragmentName);
					List<String> objectRefIds = new ArrayList<String>();
					if(selectedFragment != null && selectedFragment.getArguments() != null){
						selectedFragment.getArguments().putBoolean("isRefresh", true);
						selectedFragment.getArguments().putBoolean("isCreate", true);
					}
					objectRefIds.add(projectObject.toString());
					onAppClick(objectRefIds , AppConstants.OBJECT_PROJECTS);
					ProgressOverlay.removeProgress();
				}
			}
		}
	}

	/**
	 * Clears every search field in the retainer contract section when that section exists; it uses
	 * its own AppCommonUtil rather than the shared field.
	 */
	public void resetContractContainer(Context mContext){
		ViewGroup vgRetainerSection = (ViewGroup)	pageContainer.findViewWithTag("retainer_contract_section~section");
		if(vgRetainerSection != null){
			AppCommonUtil commonUtil = new AppCommonUtil(mContext);
			ViewGroup vgRetainer = (ViewGroup)vgRetainerSection.findViewWithTag("retainer_contract_section");
			if(vgRetainer != null){
				commonUtil.clearAllSearchData(vgRetainer);
			}
		}
	}

	/**
	 * To get values from the contract on selecting it and populate to appropiate fields.
	 * @param jsonString
	 */
	private void populateContractSection(String jsonString, boolean isCreate){
		// isCreate true overwrites the contract number and value. false fills the number only when
		// it is empty, and the value only when it is empty or "0": a value of "0" with
		// contractValue "1500" becomes "1500". Name, type and status are set whenever the JSON has
		// them.
		if(jsonString != null){
			try{
				JSONObject jsonObject = new JSONObject(jsonString);
				ViewGroup vgContract = (ViewGroup)pageContainer.findViewWithTag("contractName~container");
				ViewGroup vgContractNumber = (ViewGroup)pageContainer.findViewWithTag("contractNumber~container");
				ViewGroup vgContractType = (ViewGroup)pageContainer.findViewWithTag("contractType~container");
				ViewGroup vgStatus = (ViewGroup)pageContainer.findViewWithTag("contractStatus~container");
				ViewGroup vgContractvalue = (ViewGroup)pageContainer.findViewWithTag("contractValue~container");

				// Contract Number
				if(vgContractNumber != null){
					EditText etContractvalue = (EditText)vgContractNumber.findViewById(R.id.et_value);
					if(etContractvalue != null && ("".equals(etContractvalue.getText().toString()) || isCreate)){
						etContractvalue.setText(jsonObject.optString("contractNumber"));
					}
				}// End of Contractnumber

				if(vgContract != null){
					String contractId = jsonObject.optString("contractId");
					String contractName = jsonObject.optString("contractName");
					if (contractName != null && !"".equals(contractName.trim())) {
						DataPopulation.updateSearchSelectValue(vgContract, contractName, contractId, null);
					}
				}

				if(vgContractType != null){
					String contractTypeId = jsonObject.optString("contractTypeId");
					String contractType = jsonObject.optString("contractType");
					if(contractType != null && !"".equals(contractType.trim())){
						DataPopulation.updateSearchSelectValue(vgContractType, contractType, contractTypeId, null);
					}
				}

				if(vgStatus != null){
					// Status is read from statusId and statusName first, and from contractStatusId
					// and contractStatus when statusName is blank.
					String contractStatusId = jsonObject.optString("statusId");
					String contractStatus = jsonObject.optString("statusName");
					if(contractStatus != null && !"".equals(contractStatus.trim())){
						DataPopulation.updateSearchSelectValue(vgStatus, contractStatus, contractStatusId, null);
					}else{
						contractStatusId = jsonObject.optString("contractStatusId");
						contractStatus = jsonObject.optString("contractStatus");
						if(contractStatus != null && !"".equals(contractStatus.trim())){
							DataPopulation.updateSearchSelectValue(vgStatus, contractStatus, contractStatusId, null);
						}
					}
				}

				//Contract value
				if(vgContractvalue != null){
					EditText etContractvalue = (EditText)vgContractvalue.findViewById(R.id.et_value);
					if(etContractvalue != null){
						String contractValue = etContractvalue.getText().toString();
						if("0".equals(contractValue) || "".equals(contractValue) || isCreate){
							etContractvalue.setText(jsonObject.optString("contractValue"));
						}
					}

				}
			}catch(JSONException je){
				Log.d("ProjectCreate:", "populateContactSection: "+je.getMessage());
			}
		}
	}

	/**
	 * Changes the manager only when its tag is already a DropDown and assigneeObjectId is "8". The
	 * id, name and text are replaced in the same DropDown, so its people array stays as it was.
	 */
	private void populateProjectManager(JSONObject jsonObject){
		ViewGroup vgProjectManager = (ViewGroup)pageContainer.findViewWithTag("projectManagerDynamicName~container");
		if(vgProjectManager != null && jsonObject != null){
			TextView tvProjectManagerValue = (TextView) vgProjectManager.findViewById(R.id.tv_value);
			ImageView ivRemove = (ImageView)vgProjectManager.findViewById(R.id.iv_remove);
			if(tvProjectManagerValue.getTag() != null && tvProjectManagerValue.getTag() instanceof DropDown){
				DropDown customerPeople = (DropDown) tvProjectManagerValue.getTag();
				String assigneeObjectId = jsonObject.optString("assigneeObjectId");
				String assigneeObjectRefName =jsonObject.optString("assigneeObjectRefName");
				String assigneeObjectRefId =jsonObject.optString("assigneeObjectRefId");
				if(customerPeople != null &&  "8".equals(assigneeObjectId)){
					ivRemove.setClickable(false);
					ivRemove.setImageResource(R.drawable.ic_action_next_item);
					customerPeople.setId(assigneeObjectRefId);
					customerPeople.setName(assigneeObjectRefName);
					tvProjectManagerValue.setText(assigneeObjectRefName);
					tvProjectManagerValue.setTag(customerPeople);
				}
			}
		}
	}

	/**
	 * To get customer details by ID.
	 * @param customerId
	 */
	private void getCustomerById(String customerId){
		// A GET request whose reply is routed in onHttpResponse by the "getCustomerById" tag.
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("customerId", customerId));
		connectionList.add(new VelvizaNameValuePair("sessionKey",	VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context,	"dao/v6/customers?a=getById&ac=customers",
				connectionList, this, "get", "getCustomerById", false);
	}

	/**
	 * Builds the advanced search parameters, turning each range field into a
	 * from/to object.
	 * 
	 * @return ConnectionList
	 */
	@Override
	public ConnectionList getAdvancedSearchParams() {
		// Each of the ten range attributes is replaced in the search data by an object with from
		// and to, and the separate "To" key is removed. Empty values become null, and org.json
		// drops null keys, so projectFee "100" with an empty projectFeeTo gives {"from":"100"},
		// and an absent attribute gives {}. Null is returned when the form or its data is missing.
		JSONObject jsonObject = retrieveData("AdvancedSearch");
		ConnectionList connectionList = null;
		if (jsonObject != null) {
			try {
				JSONObject jsonData = jsonObject.optJSONObject("data");
				String[] attributeNames = new String[] {
						"startDate", "endDate", "creationDate", "lastUpdateDate", "projectFee", "hoursEstimated", "hoursLogged",
						"estimatedCost", "estimatedEffort", "contractValue"
				};
				if (jsonData != null && attributeNames.length > 0) {
					for (int index = 0; index < attributeNames.length; index++) {
						String attributeName = attributeNames[index];
						String attributeNameTo = attributeName + "To";
						JSONObject rangeJson = new JSONObject();
						String from = jsonData.optString(attributeName);
						String to = jsonData.optString(attributeNameTo);
						if (jsonData.has(attributeName)) {
							jsonData.remove(attributeName);
						}
						if(jsonData.has(attributeNameTo)) {
							jsonData.remove(attributeNameTo);
						}
						if ("".equals(from)) {
							from = null;
						}
						if ("".equals(to)) {
							to = null;
						}
						rangeJson.put("from", from);
						rangeJson.put("to", to);
						jsonData.put(attributeName, rangeJson);
					}
					connectionList = new ConnectionList();
					connectionList.add(new VelvizaNameValuePair("searchData",
							jsonData.toString()));
				}
			} catch (JSONException je) {
				Log.d("ProjectCreate", "getAdvancedSearchParams: "
						+ je.getMessage());
			}
		}
		return connectionList;
	}

	/**
	 * Fetches one project by id; the reply is tagged "saveProjectId", so onHttpResponse passes it
	 * to onAppClick.
	 */
	public void getProjectsById(String objectId) {
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROJECTS.toString()));
		connectionList.add(new VelvizaNameValuePair("projectId", objectId));
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context,"dao/v6/projects?a=getById", connectionList, this, "get","saveProjectId", false);
	}

}
