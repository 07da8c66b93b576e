package com.velviza.workorder;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is to create WorkOrder.
 */
public class WorkOrderCreate extends FinancialAppCreate {

	WorkOrderConstants workOrderConstants;
	private WorkOrderHelper renderHelper;
	private String employeeId = "";
	private String employeeName = "";
	private StandardCalculation standardCalculation;
	/**
	 * Stays null unless it is assigned elsewhere. multipleAssignee then reuses the previous
	 * employee id and name.
	 */
	UserData userData = null;
	private ViewGroup assignedToContainer;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ConnectionList getAdvancedSearchParams() {
		// Rewrites the stored advanced-search form into the request shape: each non-empty date
		// start moves to a "...From" key, empty range ends are dropped, and the multi-select
		// arrays are renamed. For example, {"serviceDate":"d1","serviceDateTo":""} leaves as
		// {"serviceDateFrom":"d1"}.
		JSONObject advancedSearchObject = retrieveData("AdvancedSearch");
		ConnectionList connectionList = null;
		if (advancedSearchObject != null) {
			JSONObject advancedSearchParams = advancedSearchObject
					.optJSONObject("data");
			String responseDate = advancedSearchParams
					.optString("responseDate");
			String responseDateTo = advancedSearchParams
					.optString("responseDateTo");
			String reportedDate = advancedSearchParams
					.optString("reportedDate");
			String reportedDateTo = advancedSearchParams
					.optString("reportedDateTo");
			String serviceDate = advancedSearchParams
					.optString("serviceDate");
			String serviceDateTo = advancedSearchParams
					.optString("serviceDateTo");
			String shippingAndHandling = advancedSearchParams
					.optString("shippingAndHandlingFrom");
			JSONObject multiSelectObject = advancedSearchObject
					.optJSONObject("multiSelectData");
			JSONArray discountTypeIdsArray = multiSelectObject
					.optJSONArray("discountIds");
			JSONArray pdfTemplateIdsArray = multiSelectObject
					.optJSONArray("templateIds");
			JSONArray currencyCodeIdArray = multiSelectObject
					.optJSONArray("currencyCodes");
			try {

				if (!"".equals(responseDate)) {
					advancedSearchParams.put("responseDateFrom", responseDate);

				}
				if (!"".equals(serviceDate)) {
					advancedSearchParams.put("serviceDateFrom", serviceDate);

				}
				if (!"".equals(reportedDate)) {
					advancedSearchParams.put("reportedDateFrom", reportedDate);

				}
				// Under org.json, putting a null array (the source key was missing) removes the
				// target key, so an absent selection is simply not sent.
				advancedSearchParams.put("discountTypeIds",
						discountTypeIdsArray);
				advancedSearchParams.put("pdfTemplateIds", pdfTemplateIdsArray);
				advancedSearchParams
						.put("currencyCodeIds", currencyCodeIdArray);

				if ("".equals(shippingAndHandling)) {
					advancedSearchParams.remove("shippingAndHandlingFrom");
				}
				if ("".equals(serviceDateTo)) {
					advancedSearchParams.remove("serviceDateTo");
				}
				if ("".equals(reportedDateTo)) {
					advancedSearchParams.remove("reportedDateTo");
				}
				if ("".equals(responseDateTo)) {
					advancedSearchParams.remove("responseDateTo");
				}

				// The old keys are removed after their values have been copied. Removing them
				// first would lose the date and array values.
				advancedSearchParams.remove("responseDate");
				advancedSearchParams.remove("serviceDate");
				advancedSearchParams.remove("reportedDate");
				advancedSearchParams.remove("discountIds");
				advancedSearchParams.remove("templateIds");
				advancedSearchParams.remove("currencyCodes");
				advancedSearchParams.remove("statusId");
				advancedSearchParams.remove("priceListName");

			} catch (JSONException e) {
				Log.d("WorkOrderCreate", "getAdvancedSearchParams: " + e.getMessage());

			}
			// A list is only built when saved search data exists. Otherwise this returns null.
			connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair("searchData",
					advancedSearchParams.toString()));
		}
		return connectionList;
	}

	@Override
	public ViewGroup setDefaultData(boolean defaultData) {
		renderHelper = new WorkOrderHelper(context);
		ViewGroup pageContainer = super.setDefaultData(defaultData);
		TextView workOrderNumberValue = pageContainer
				.findViewWithTag("workOrderNumber");
		ViewGroup workOrderNumberAttrLayout = pageContainer
				.findViewWithTag("workOrderNumber~container");
		View lineViewForWorkOrder = pageContainer
				.findViewWithTag("workOrderNumber~view");
		ViewGroup statusAttrLayout = pageContainer
				.findViewWithTag("statusName~container");
		ViewGroup currencyAttrLayout = pageContainer
				.findViewWithTag("currencyCode~container");
		ViewGroup pdfTemplateAttrLayout = pageContainer
				.findViewWithTag("templateName~container");
		ViewGroup approverAttrLayout = pageContainer
				.findViewWithTag("approverObjectRefName~container");

		ViewGroup discountAttrLayout = pageContainer
				.findViewWithTag("discountType~container");

		ViewGroup severityAttrLayout = pageContainer
				.findViewWithTag("severityName~container");
		ViewGroup problemCodeAttrLayout = pageContainer
				.findViewWithTag("problemCodeName~container");
		ViewGroup urgencyAttrLayout = pageContainer
				.findViewWithTag("urgencyName~container");
		ViewGroup resolutionCodeAttrLayout = pageContainer
				.findViewWithTag("resolutionCode~container");
		ViewGroup serviceDateAttrLayout = pageContainer
				.findViewWithTag("serviceDate~container");
		ViewGroup startTimeAttrLayout = pageContainer
				.findViewWithTag("serviceStartTime~container");
		ViewGroup endTimeAttrLayout = pageContainer
				.findViewWithTag("serviceEndTime~container");
		ViewGroup customerAttrLayout = pageContainer
				.findViewWithTag("customerName~container");
		ViewGroup taxCodeAttrLayout = pageContainer
				.findViewWithTag("taxCode~container");
		ViewGroup assigneeLayout = pageContainer
				.findViewWithTag("assigneeObjectRefName~container");

		ImageView assigneeImageView = null;
		// Multiple assignees use a picker icon, looked up under three possible tags in order, and
		// never apply in advanced search. All other cases use the single-assignee layout.
		if ("MULTIPLE".equals(workOrderConstants.getAssigneeType())
				&& !"AdvancedSearch".equals(actionType)) {
			assigneeImageView = pageContainer.findViewWithTag("assignedTo");
			if (assigneeImageView == null) {
				assigneeImageView = pageContainer
						.findViewWithTag("assigneeObjectRefName");
				if (assigneeImageView == null) {
					assigneeImageView = pageContainer.findViewWithTag("assignees");

				}
			}
		} else {
			assigneeLayout = pageContainer
					.findViewWithTag("assigneeObjectRefName~container");
			if (assigneeLayout == null) {
				assigneeLayout = pageContainer.findViewWithTag("assignees~container");
			}
		}
		if (assigneeImageView != null) {
			multipleAssignee(null, assigneeImageView, actionType);
		}
		TextView serviceDateTextView = null;
		TextView startTimeValueTextView = null;
		TextView endTimeValueTextView = null;
		if (serviceDateAttrLayout != null) {
			serviceDateTextView = serviceDateAttrLayout
					.findViewById(R.id.tv_value);

		}
		if (startTimeAttrLayout != null) {
			startTimeValueTextView = startTimeAttrLayout
					.findViewById(R.id.tv_value);

		}
		if (endTimeAttrLayout != null) {
			endTimeValueTextView = endTimeAttrLayout
					.findViewById(R.id.tv_value);
		}
		Bundle selectedDateArguments = getArguments();
		// The service date and times are prefilled only when both millisecond bounds were passed
		// in.
		if (selectedDateArguments != null
				&& selectedDateArguments
						.containsKey("startTimeInMilliseconds")
				&& selectedDateArguments.containsKey("endTimeInMilliseconds")) {
			commonUtil.setStartAndEndTime(selectedDateArguments
					.getLong("startTimeInMilliseconds"), selectedDateArguments
					.getLong("endTimeInMilliseconds"), serviceDateTextView,
					startTimeValueTextView, null, endTimeValueTextView);
		}

		// When approval is enabled with the EMPLOYEE_MANAGER type, the approver is resolved from
		// the signed-in user's employee id. With other approver types the field stays visible and
		// untouched. When approval is disabled, or in advanced search, the field is hidden.
		if ("Y".equals(renderHelper.getApproverEnabled())
				&& !"AdvancedSearch".equals(actionType)) {
			if ("EMPLOYEE_MANAGER".equals(renderHelper.getApproverType())) {
				getApprovarById(DefaultConstants.getDefaultConstantsInstance()
						.getUserData().getEmployeeId());
			}
		} else if (approverAttrLayout != null) {
			approverAttrLayout.setVisibility(View.GONE);
		}

		if (currencyAttrLayout != null) {
			AppCommonUtil.updateSelectListValues(currencyAttrLayout,
					renderHelper.getCurrencyList());
		}
		// Address fields are cleared only outside advanced search.
		if (!"AdvancedSearch".equals(actionType)) {
			commonUtil.clearAddressData(pageContainer, context, objectId);
		}
		if (statusAttrLayout != null) {

			AppCommonUtil.updateSelectListValues(statusAttrLayout, WorkOrderConstants.getWorkOrderConstantsInstance().getStatuses());
		}
		if (severityAttrLayout != null) {
			AppCommonUtil.updateSelectListValues(severityAttrLayout, renderHelper.getSeveritiesList());
		}
		if (problemCodeAttrLayout != null) {
			AppCommonUtil.updateSelectListValues(problemCodeAttrLayout,
					renderHelper.getProblemCodesList());
		}
		if (urgencyAttrLayout != null) {
			AppCommonUtil.updateSelectListValues(urgencyAttrLayout,
					renderHelper.getUrgenciesList());
		}

		if (pdfTemplateAttrLayout != null) {
			AppCommonUtil.updateSelectListValues(pdfTemplateAttrLayout,
					renderHelper.getPdfTemplatesList());
		}
		// Resolution codes get options only in advanced search.
		if (resolutionCodeAttrLayout != null
				&& "AdvancedSearch".equals(actionType)) {
			AppCommonUtil.updateSelectListValues(resolutionCodeAttrLayout,
					renderHelper.getResolutionCodesList());
		}
		if (discountAttrLayout != null) {
			EditText discountValue = discountAttrLayout
					.findViewById(R.id.et_value);

			Spinner discountTypeSpinner = discountAttrLayout
					.findViewWithTag("discountType");
			if (discountTypeSpinner != null && discountValue != null) {
				standardCalculation.setDiscountAction(discountTypeSpinner,
						discountValue, actionType, context, sections, null,
						tagName, null);
			}
		}
		if (defaultData) {
			if (statusAttrLayout != null) {
				WorkOrderConstants workOrderConstants = WorkOrderConstants
						.getWorkOrderConstantsInstance();
				commonUtil.setDefaultValueToSelectField(statusAttrLayout,
						workOrderConstants.getStatuses());
			}
			if (pdfTemplateAttrLayout != null) {
				DataPopulation
						.populateSelectField(pdfTemplateAttrLayout,
								renderHelper.getPdfTemplatesList(),
								renderHelper.getDefaultPdfTemplate(), false);

			}
			// A single assignee is prefilled only when multiple assignees are off. An
			// "assigneeObject" argument, a JSON string with id, objectId and refName, takes
			// precedence over the associate default.
			if (assigneeLayout != null && !"MULTIPLE".equals(workOrderConstants.getAssigneeType())) {
				if (selectedDateArguments != null
						&& selectedDateArguments.containsKey("assigneeObject")) {
					try {
						String selectedAssigneeObjectString = selectedDateArguments
								.getString("assigneeObject");

						JSONObject assigneeJsonObject = new JSONObject(
								selectedAssigneeObjectString);
						TextView assigneeValue = assigneeLayout
								.findViewById(R.id.tv_value);

						ImageView removeAssignee = assigneeLayout
								.findViewById(R.id.iv_remove);
						DropDown selectedAssignee = new DropDown();
						selectedAssignee.setId(assigneeJsonObject
								.optString("id"));
						selectedAssignee.setDependentId(assigneeJsonObject
								.optString("objectId"));
						selectedAssignee.setName(assigneeJsonObject
								.optString("refName"));
						assigneeValue.setText(assigneeJsonObject
								.optString("refName"));
						assigneeValue.setTag(selectedAssignee);
						removeAssignee.setClickable(true);
						removeAssignee
								.setImageResource(R.drawable.ic_action_remove);
					} catch (JSONException e) {
						Log.d("WorkOrderCreate::", "setDefaultData: "
								+ e.getMessage());
					}
				} else {
					commonUtil.setAssociateValue(assigneeLayout, false,
							objectId);
					ImageView removeAssignee = assigneeLayout
							.findViewById(R.id.iv_remove);
					// The default assignee shows a next arrow rather than a remove icon, and it is
					// not clickable, so it cannot be cleared.
					removeAssignee
							.setImageResource(R.drawable.ic_action_next_item);
					removeAssignee.setClickable(false);
				}
			}
			if (currencyAttrLayout != null) {

				TextView currencyValueSpinner = currencyAttrLayout
						.findViewById(R.id.tv_value);

				ImageView currencyRemoveImage = currencyAttrLayout
						.findViewById(R.id.iv_remove);

				// With multi-currency on, the user's own currency is selected and its remove
				// control is disabled. If no entry matches, the field is left empty. If several
				// entries match, the last one wins.
				if ("Y".equals(renderHelper.getIsMultiCurrency())) {
					List<DropDown> currencyList = renderHelper
							.getCurrencyList();

					for (int index = 0; index < currencyList.size(); index++) {
						DropDown dropDownValue = currencyList.get(index);
						if (DefaultConstants.getDefaultConstantsInstance()
								.getUserData().getCurrencyCode()
								.equals(dropDownValue.getName())) {
							currencyValueSpinner.setTag(dropDownValue);
							currencyValueSpinner.setText(dropDownValue
									.getName());
							currencyRemoveImage.setClickable(false);
							currencyRemoveImage.setEnabled(false);
						}
					}
				} else {
					List<DropDown> currencyList = renderHelper
							.getCurrencyList();
					commonUtil.setDefaultValueToSelectField(currencyAttrLayout,
							currencyList);
				}
			}
			if (workOrderNumberAttrLayout != null) {

				TextView workOrderHint = workOrderNumberAttrLayout
						.findViewById(R.id.tv_label);

				updateWorkOrderNumberSetting(workOrderNumberValue,
						workOrderHint, lineViewForWorkOrder);
			}
			if (layoutGeneration != null) {
				DependencyUtil dependencyUtil = new DependencyUtil(context,
						pageContainer,
						layoutGeneration.attributeIdToTagName,
						layoutGeneration.attrIdToAttribute,
						layoutGeneration.drivingAttrIdToAttrId,
						layoutGeneration.drivingAttrIdToValueAttrId,
						false, actionType);

				// Record details are only loaded for a nonzero objectId.
				if (objectId != 0) {
					dependencyUtil.setObjectDetail(objectId, indexObject,
							actionType);
				}
				dependencyUtil.setInitialDependency(true);
				dependencyUtil
						.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
				dependencyUtil
						.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
				dependencyUtil.getValueCriteriaByAttId(layoutGeneration
						.attrIdToValueCriteriaArray);
				dependencyUtil
						.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);

			}
		}
		Bundle preFilledBundle = getArguments();
		// A prefilled customer needs both the reference id and name arguments. The name is shown
		// only when it is not blank, but the customer lookup runs either way.
		if (preFilledBundle != null
				&& preFilledBundle.containsKey("dependentObjectRefId")
				&& preFilledBundle.containsKey("dependentObjectRefName")) {
			String dependentObjectRefName = preFilledBundle.getString(
					"dependentObjectRefName");
			String dependentObjectRefId = preFilledBundle.getString(
					"dependentObjectRefId");
			if (dependentObjectRefName != null
					&& !"".equals(dependentObjectRefName.trim())) {
				DataPopulation.updateSearchSelectValue(customerAttrLayout,
						dependentObjectRefName, dependentObjectRefId, null);
			}
			getCustomerById(dependentObjectRefId, "getCustomerById");
			if ("Y".equals(renderHelper.getApproverEnabled())
					&& approverAttrLayout != null) {
				// The approver is derived from the customer only when a non-empty customer id is
				// present.
				if (dependentObjectRefId != null
						&& !"".equals(dependentObjectRefId)) {
					JSONObject customerObject = new JSONObject();
					try {
						customerObject.put("customerName",
								dependentObjectRefName);
						customerObject.put("customerId", dependentObjectRefId);
						customerObject.put("objectId",
								AppConstants.OBJECT_CUSTOMERS.toString());
						setApproverName(approverAttrLayout, customerObject,
								"customer");
					} catch (JSONException e) {
						Log.d("WorkOrderCreate", "setDefaultData: " + e.getMessage());
					}
				}
			}
			setReferenceObjectData();

		}
		// This runs for every action type, including advanced search, and after all the other
		// defaults have been set.
		commonUtil.setDefaultValueInTaxCode(taxCodeAttrLayout);
		return pageContainer;
	}

	/**
	 * Set the multiple assignees for the Work order.
	 * 
	 * @param workOrderJsonObject
	 *            - JSON Object of the Work Order
	 * @param assigneeImageView
	 *            - ImageView that opens the assignee picker
	 * @param actionType
	 *            - Type of operation
	 */
	private void multipleAssignee(JSONObject workOrderJsonObject,
			ImageView assigneeImageView, String actionType) {
		if (assigneeImageView != null) {
			assignedToContainer = pageContainer
					.findViewWithTag("assigneeTo~valueContainer");
			if(assignedToContainer == null) {
				assignedToContainer = pageContainer.findViewWithTag("assigneeObjectRefName~valueContainer");
				if (assignedToContainer == null) {
					assignedToContainer = pageContainer.findViewWithTag("assignees~valueContainer");

				}
				// Create seeds the container with the configured default assignees. If there are
				// none, the current employee becomes the only assignee.
				if ("Create".equals(actionType)) {
					DropDown dropDownValue = new DropDown();

					if (userData != null) {
						employeeId = userData.getEmployeeId();
						employeeName = userData.getEmployeeName();
					}
					JSONArray assigneesArray = workOrderConstants.getAssignees();
					if (assigneesArray != null && assigneesArray.length() > 0) {
						try {
							for (int i = 0; i < assigneesArray.length(); i++) {
								DropDown assignee = new DropDown();
								JSONObject assigneeJsonObject = assigneesArray.getJSONObject(i);
								assignee.setId(assigneeJsonObject.optString("objectRefId"));
								assignee.setName(assigneeJsonObject.optString("objectRefName"));
								String dependentId = assigneeJsonObject.optString("objectId");
								assignee.setDependentId(dependentId);
								// An object id of "91" gets the teams icon. Every other id gets
								// the employee icon.
								int defaultRes = "91".equals(dependentId) ? R.drawable.teams : R.drawable.employee;
								commonUtil.updateAttendeesAndAssociations(context, assignee, assignedToContainer, defaultRes, true, null, "Assigned To", null, false, false);
							}
						} catch (JSONException e) {
							Log.d("WorkOrderCreate:", "multipleAssignee: " + e.getMessage());
						}
					}else {
						// If userData is null, employeeId and employeeName keep their earlier
						// values, which start as "".
						dropDownValue.setId(employeeId);
						dropDownValue.setDependentId("8");
						dropDownValue.setName(employeeName);
						commonUtil.updateAttendeesAndAssociations(context, dropDownValue, assignedToContainer, R.drawable.employee, true,
								null, "Assigned To", null, false, false);
					}

				} if ("Edit".equals(actionType) || "Duplicate".equals(actionType) || "CustomConversion".equals(actionType) || "custom_conversion".equals(actionType)
						|| "WorkOrderConvert".equals(actionType) || "CaseConvert".equals(actionType) ) {
					try {

						JSONArray assignees = null;
						if(workOrderJsonObject !=null && workOrderJsonObject.has("assignees")) {
							assignees = workOrderJsonObject.getJSONArray("assignees");
						}
						// Rows of the record's "assignees" array use the objectId, objectRefId and
						// objectRefName keys.
						if(assignees != null && assignees.length() > 0) {
							for (int index = 0; index < assignees.length(); index ++) {
								JSONObject assigneeObject = assignees.getJSONObject(index);
								populateMultipleAssigneeValues(assigneeObject, "objectId", "objectRefId", "objectRefName");
							}
						}else {
							// Conversions whose source record has no assignees fall back to the
							// same defaults as Create.
							if ("WorkOrderConvert".equals(actionType) || "CaseConvert".equals(actionType)) {
								DropDown dropDownValue = new DropDown();

								if (userData != null) {
									employeeId = userData.getEmployeeId();
									employeeName = userData.getEmployeeName();
								}
								JSONArray assigneesArray = workOrderConstants.getAssignees();
								if (assigneesArray != null && assigneesArray.length() > 0) {
									try {
										for (int i = 0; i < assigneesArray.length(); i++) {
											DropDown assignee = new DropDown();
											JSONObject assigneeJsonObject = assigneesArray.getJSONObject(i);
											assignee.setId(assigneeJsonObject.optString("objectRefId"));
											assignee.setName(assigneeJsonObject.optString("objectRefName"));
											String dependentId = assigneeJsonObject.optString("objectId");
											assignee.setDependentId(dependentId);
											int defaultRes = "91".equals(dependentId) ? R.drawable.teams : R.drawable.employee;
											commonUtil.updateAttendeesAndAssociations(context, assignee, assignedToContainer, defaultRes, true, null, "Assigned To", null, false, false);
										}
									} catch (JSONException e) {
										Log.d("WorkOrderCreate:", "multipleAssignee: " + e.getMessage());
									}
								} else {
									dropDownValue.setId(employeeId);
									dropDownValue.setDependentId("8");
									dropDownValue.setName(employeeName);
									commonUtil.updateAttendeesAndAssociations(context, dropDownValue, assignedToContainer,
											R.drawable.employee, true,
											null, "Assigned To", null, false, false);
								}
							}
							// Edit, Duplicate and custom conversions fall back to the record's
							// single-assignee fields, which use the assignee-prefixed key names.
							if (("Edit".equals(actionType) || "Duplicate".equals(actionType) || "CustomConversion".equals(actionType) || "custom_conversion".equals(actionType))
									&& workOrderJsonObject != null) {
								populateMultipleAssigneeValues(workOrderJsonObject, "assigneeObjectId", 
													"assigneeObjectRefId", "assigneeObjectRefName");
							}
						}
						// The progress overlay is only removed when parsing succeeds. A
						// JSONException skips this call.
						ProgressOverlay.removeProgress();
					} catch (JSONException jsonException) {
						Log.d("WorkOrderCreate", "setDuplicateOrConvertData: " + jsonException.getMessage());
					}
				}
			}
			assigneeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
					// The picker only opens while online. Offline, a confirmation is shown
					// instead.
					if (commonUtil.isConnectingToInternet()) {
						AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
						attendeesAndAssociation.initAttendeesAndAssociation(assignedToContainer, "Assigned To",
								WorkOrderCreate.this, null, objectId);
						Bundle args = new Bundle();
						args.putString("Tags", "Assigned To");
						attendeesAndAssociation.setArguments(args);
						FragmentTransaction trans = getFragmentManager().beginTransaction();
						commonUtil.hideFragment(getFragmentManager(), trans);
						// The picker is added to the right-hand container on the back stack, so
						// Back returns to this form.
						trans.add(R.id.fl_right_container, attendeesAndAssociation, "AttendeesAssociation");
						trans.addToBackStack("AttendeesAssociation");
						trans.commit();
					} else {
						commonUtil.showConfirmation(view);
					}
                }
            });

		}
	}

	/**
	 * Adds one checked assignee to the "Assigned To" container. The key names vary because record
	 * rows and the single-assignee fields use different key names.
	 */
	private void populateMultipleAssigneeValues(JSONObject assigneeObject, String dependentIdKey, 
												String objectRefIdKey, String objectRefNameKey) {
		Resources resources = context.getResources();
		DropDown assigneesObject = new DropDown();
		// Only the name is trimmed. The id and dependent id are kept as received.
		assigneesObject.setName(assigneeObject.optString(objectRefNameKey).trim());
		assigneesObject.setId(assigneeObject.optString(objectRefIdKey));
		String objectDependentId = assigneeObject.optString(dependentIdKey);
		assigneesObject.setDependentId(objectDependentId);

		assigneesObject.setChecked(true);
		String iconName;
		// The icon name comes from the app name mapped to the object id, lowercased with spaces
		// replaced by "_", so "Sales Team" becomes "sales_team". Unmapped ids use "employee".
		if(commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectDependentId))) {
			iconName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectDependentId)) != null ? commonUtil.objectIdToAppNameMap.get(String.valueOf(objectDependentId)) : "";
			iconName = iconName.toLowerCase(Locale.getDefault());
			iconName = commonUtil.replaceOneCharacter(iconName, " ", "_");

		} else {
			iconName = "employee";
		}
		// getIdentifier returns 0 when no drawable has that name.
		int defaultRes = resources.getIdentifier(iconName, "drawable", context.getPackageName());

		commonUtil.updateAttendeesAndAssociations(context, assigneesObject, assignedToContainer, defaultRes, true, this, "Assigned To", null, false, false);

	}

}
