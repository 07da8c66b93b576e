/*
 * Drives the opportunity form built by ObjectCreate: it prefills fields from the record's index
 * JSON for edit, duplicate and conversion flows, or from configured defaults for create. It also
 * ties fields together: choosing a customer clears the contact, the sales stage sets the
 * probability, and a "Closed Lost" stage opens a loss-reason dialog. On submit, objectCreate or
 * objectEdit fills gaps in the payload, builds the request list in the params field and hands it
 * to opportunityDuplication, which may first post a duplicate-rule check. onHttpResponse then
 * either shows the duplicates found or sends the stored params as a create or update call, and
 * navigates back after a successful create. The OpportunityConstants singleton carries the
 * probability note, its value and its stage id from the note popup to the submitted request, so
 * resetProbabilityAmount must run before a new form uses it.
 */
package com.velviza.opportunities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.common.DuplicationList;
import com.velviza.common.ObjectCreate;
import com.velviza.common.RenderHelper;
import com.velviza.common.ViewPagerForDuplicationLists;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.leads.LeadConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment subclass of ObjectCreate that adds opportunity fields to the base form logic. Most
 * methods find their fields by view tags of the form "<attribute>~container" inside the container
 * the base returns, and skip a field whose container is absent from the layout.
 */
public class OpportunityCreate extends ObjectCreate {
	/**
	 * Opportunity helper created in initObjectCreate and registered with the base. It supplies the
	 * sales stage, type, lead source, currency and loss reason lists, plus settings such as sales
	 * cycle type, amount calculation type and the probability-note flag.
	 */
	private OpportunitiesHelper renderHelper;
	/**
	 * Request parameters built by objectCreate or objectEdit. They are kept on the instance so the
	 * same list can be sent after a duplicate-rule response in onHttpResponse, or by
	 * opportunityDuplication. They are also handed to DuplicationList.
	 */
	private ConnectionList params;
	/**
	 * Value container that holds the territory tag chips when multiple territories are allowed. It
	 * is set by setDuplicateOrConvertData and setMultipleTerritory, and refreshed by onTagSelect.
	 */
	private ViewGroup territoryContainer;
	/**
	 * Territories picked as tags, shared by reference with the Tags selector and the chip views.
	 * renderCreateLayout replaces it with an empty list, so it is non-null before
	 * setDuplicateOrConvertData appends to it.
	 */
	private List<DropDown> addedTerritoryList;
	/**
	 * Last newCustomer value passed to onObjectSelect. The customer watcher in setDefaultData
	 * clears the contact only while it equals "N". It is null until a selection arrives, so text
	 * set in code before then never clears the contact.
	 */
	private String newCustomer;
	/**
	 * Loss details saved by the loss-reason dialog's save button. When it is non-null, objectEdit
	 * copies its fields into the edit payload.
	 */
	JSONObject lossReasonObject;
	/**
	 * The loss-reason dialog. It is hidden while the competitor selector is open and shown again
	 * by onHiddenChanged when this fragment returns. It is set to null after close or save, so it
	 * is not shown again.
	 */
	Dialog dialog;
	/**
	 * Competitor value container inside the loss-reason dialog. onObjectSelect writes the "Select
	 * Competitor" result into it.
	 */
	ViewGroup vgCompetitor;
	/**
	 * Customer and territory values read from the outgoing payload. When all four are non-empty,
	 * the request gains isCustomerTerritoryUpdate=true.
	 */
	String opportunityCustomerId, opportunityCustomer, territoryId ,territoryName;
	/**
	 * Set by a touch on the customer value in setDuplicateOrConvertData. The customer watcher
	 * clears the contact's reference fields only when it is set, so the prefill done in code does
	 * not do so.
	 */
	boolean isCustomerTouch;
	/**
	 * Set when the user touches the sales stage value in edit mode. beforeTextChanged reads it and
	 * afterTextChanged clears it, so each touch has only one stage change examined.
	 */
	boolean isSalesStageTouch;
	/**
	 * Name of the stage the user just picked, kept so the loss-reason save button can apply it.
	 */
	String currentSalesStageName;
	/**
	 * Name of the stage shown before the user's change, used to revert the display when a "Closed
	 * Lost" stage is chosen.
	 */
	String previousSalesStageName;
	/**
	 * Stage object read from the sales stage text view's tag after the change. The loss-reason
	 * save reapplies it through setSalesStageAndProbability.
	 */
	DropDown currentSalesStageObject;
	/**
	 * Stage object matched by name to previousSalesStageName. It is restored on the field while
	 * the loss-reason dialog is open.
	 */
	DropDown previousSalesStageObject;

	/**
	 * Sets up the opportunity render helper and the object id before the base initialization.
	 *
	 * @param context            -The Context of the Fragment.
	 * @param fragmentManager    -The FragmentManager class is responsible for making fragment transactions,
	 *                           such as adding, removing or replacing a fragment.
	 * @param args               -The arguments passed when instantiating the fragment.
	 */
	@Override
	public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle args) {
		// The helper and the opportunity object id are put in place before super.initObjectCreate,
		// so they are already set when the base initialization runs with these arguments.
		renderHelper = new OpportunitiesHelper(context);
		this.setRenderHelper(renderHelper);
		args.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
		super.initObjectCreate(context, fragmentManager, args);
	}
	
	/**
	 * Clears the probability note, value and sales stage id held in the shared singleton. A note
	 * typed on an earlier form would otherwise be sent with this one. It is called for every
	 * action other than Create in setDuplicateOrConvertData, and when defaults are applied in
	 * setDefaultData.
	 */
	public void resetProbabilityAmount(){
		OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
		opportunityConstants.setProbabilityNotes("");
		opportunityConstants.setProbabilityValue("");
		opportunityConstants.setSelectedSalesId("");
	}

	/**
	 * Adds opportunity fields to the base prefill for edit, duplicate and conversion flows, and
	 * returns the filled container. It returns null without calling the base when getIndexObject
	 * gives null. The order is: assignee, customer/contact watcher, sales cycle and stage,
	 * probability, type, lead source, amount, customer and contact values, conversion locks,
	 * dependency rules, then territories. The dependency rules run after the values they inspect
	 * are filled.
	 */
	@Override
	public ViewGroup setDuplicateOrConvertData() {
		OpportunityConstants opportunityConstants;
		JSONObject opportunityData;
		JSONObject tempJsonObject = getIndexObject();
		if(tempJsonObject == null){
			return null;    // Handling Null pointer
		}
		String probability = "";
		final ViewGroup probabilityContainer,
				salesCycleContainer,
				salesStageContainer,
				typeContainer,
				leadSourceContainer,
				amountContainer,
				customerContainer,
				contactContainer;
		ViewGroup personContainer, territoryNameContainer;
		final EditText etProbability;
		TextView currencyText, tvLabel;
		Spinner spCurrency;
		View vDivider;
		// The raw indexData is parsed separately from getIndexObject. It is used only as the
		// territory fallback below, and a parse failure just leaves that fallback off.
		if(indexData != null) {
			try{
				opportunityData = new JSONObject(indexData);
			}catch (JSONException e){
				opportunityData = null;
				Log.d("CustomerCreate","setDuplicateOrConvertData: " + e.getMessage());
			}
		} else {
			opportunityData = null;
		}
		opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
		// Every tag lookup below searches the view tree built by this base call.
		ViewGroup containerView = super.setDuplicateOrConvertData();
		probabilityContainer = (ViewGroup) containerView.findViewWithTag("probability~container");
		salesCycleContainer = (ViewGroup) containerView.findViewWithTag("salesCycleName~container");
		salesStageContainer = (ViewGroup) containerView.findViewWithTag("salesStageName~container");
		typeContainer = (ViewGroup) containerView.findViewWithTag("opportunityTypeName~container");
		leadSourceContainer =(ViewGroup) containerView.findViewWithTag("leadSourceTypeName~container");
		amountContainer = (ViewGroup) containerView.findViewWithTag("amount~container");
		customerContainer = (ViewGroup) containerView.findViewWithTag("opportunityCustomer~container");
		contactContainer = (ViewGroup) containerView.findViewWithTag("opportunityContact~container");
		// Layouts may tag the territory field either "territoryName" or "territories", so the
		// second tag is tried when the first is missing. The assignee lookup below uses the same
		// fallback.
		territoryNameContainer = (ViewGroup) containerView.findViewWithTag("territoryName~container");
		if(territoryNameContainer == null){
			territoryNameContainer = (ViewGroup) containerView.findViewWithTag("territories~container");
		}
		
		probability = tempJsonObject.optString("probability");
		personContainer = (ViewGroup) containerView.findViewWithTag("assignedToObjectRefName~container");
		if(personContainer == null) {
			personContainer = (ViewGroup) containerView.findViewWithTag("assignedObjectRefName~container");
		}
		String groupName, assignedObjectId;
		String groupId;
		if(null != personContainer) {
			groupName = tempJsonObject.optString("assignedToObjectRefName");
			groupId = tempJsonObject.optString("assignedToObjectRefId");
			assignedObjectId = tempJsonObject.optString("assignedToObjectId");
			// With a stored assignee name, the search-select shows that name with its reference id
			// and object id. Otherwise setAssociateValue fills the field with its default
			// association.
			if (null != groupName && !"".equals(groupName.trim())) {
				DataPopulation.updateSearchSelectValue(personContainer, groupName, groupId, assignedObjectId);

			} else {
				commonUtil.setAssociateValue(personContainer, false, objectId);
			}

			// In lead conversion, when the assignee tag is one of the layout's driving reference
			// tags and the selected item's dependent id is "8", the employee record is fetched by
			// id. This lets the fields that depend on the assignee be recalculated.
			if ("LeadConvert".equals(actionType)) {
				TextView tvInput = (TextView)personContainer.findViewById(R.id.tv_value);
				if (!"".equals(tvInput.getText()) && tvInput.getTag() != null && tvInput.getTag() instanceof DropDown) {
					DropDown dropDownItem = (DropDown) tvInput.getTag();
					if(dropDownItem != null) {
						String leadAssignedTo = dropDownItem.getId();
						String dependentId = dropDownItem.getDependentId();
						// The attribute tag is the container tag up to the first "~"; for example
						// "assignedToObjectRefName~container" gives "assignedToObjectRefName".
						final String assignGroupTagName = ((String) personContainer.getTag()).split("~")[0];
						if(layoutGeneration.drivingReferenceTagName.contains(assignGroupTagName) && "8".equals(dependentId)) {
							getObjectById(assignGroupTagName, leadAssignedTo, String.valueOf(AppConstants.OBJECT_EMPLOYEE));
						}
					}
				}
			}

		}


		if (!actionType.equals("Create")){
			resetProbabilityAmount();
		}
		// Picking a new customer clears the contact, because the contact is chosen from that
		// customer's contacts. This watcher is added before the customer and contact values are
		// prefilled further down.
		if (null != customerContainer && null != contactContainer) {
			final TextWatcher customerWatcher;
			final TextView tvCustomerValue = (TextView) customerContainer.findViewById(R.id.tv_value);
			final TextView tvContactValue = (TextView) contactContainer.findViewById(R.id.tv_value);
			final ImageView ivContactRemove =  (ImageView) contactContainer.findViewById(R.id.iv_remove);
			final View valueContainer = contactContainer.findViewById(R.id.rl_value_container);
			// The listener returns false, so the touch still reaches the normal click handling. It
			// only marks that the coming change came from the user.
			tvCustomerValue.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					isCustomerTouch = true;
					return  false;
				}
			});

			tvCustomerValue.addTextChangedListener(customerWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Runs on any non-blank customer text. In LeadConvert it acts only while the
					// contact value container is enabled, and that container is disabled further
					// down when the conversion supplies a contactId. Because the customer is
					// prefilled before the contact, the clearing done here happens before the
					// contact value is written.
					if (!"".equals(tvCustomerValue.getText().toString().trim())) {

						boolean customerIdAvailableFlag = false;
						if ("LeadConvert".equals(actionType)) {
							if (valueContainer != null && valueContainer.isEnabled()) {
								customerIdAvailableFlag = true;
							}
						} else {
							customerIdAvailableFlag = true;
						}
						if (customerIdAvailableFlag) {
							tvContactValue.setText("");
							tvContactValue.setTag(null);
							// The remove icon is reset to the arrow image and made unclickable,
							// which leaves the contact field looking empty.
							ivContactRemove.setImageResource(R.drawable.ic_action_next_item);
							ivContactRemove.setClickable(false);
						}

						if (customerIdAvailableFlag) {
							// The contact's referenced fields are reset with an empty object "{}"
							// and updateNull true, but only for a change the user started by
							// touching the customer field.
							if (isCustomerTouch) {
								commonUtil.setReferenceAppFieldValue(
										layoutGeneration.referenceAppField, "{}",//fieldValue
										"opportunityContact", containerView, null, null, true, //updateNull
										actionType, layoutGeneration, objectId);
							}
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		// The sales cycle name is shown as text, and its id is kept as the EditText tag.
		if(salesCycleContainer != null){
			String salesCycleId = tempJsonObject.optString("salesCycleId");
			String salesCycleName = tempJsonObject.optString("salesCycleName");
			EditText etSalesCycle = (EditText) salesCycleContainer.findViewById(R.id.et_value);
			etSalesCycle.setText(salesCycleName);
			etSalesCycle.setTag(salesCycleId);
		}
		if(salesStageContainer != null) {
			String salesStageId = tempJsonObject.optString("salesStageId");
			String salesStageName = tempJsonObject.optString("salesStageName");
			String selectedValue = null;
			// With both a stored stage id and name, getUpdatedSetting maps them to the current
			// setting value, and the raw id is used when that gives null. Without them, the
			// enabled stages are loaded and a default is chosen: from the default-stage list when
			// the sales cycle type is "Automatic", otherwise from the enabled list.
			if(!"".equals(salesStageId) && !"".equals(salesStageName)){
				selectedValue = commonUtil.getUpdatedSetting(salesStageId, salesStageName, renderHelper.getSalesStageList());
				if(selectedValue != null) {
					DataPopulation.populateSelectField(salesStageContainer, renderHelper.getSalesStageList(), selectedValue, false);
				} else {
					DataPopulation.populateSelectField(salesStageContainer, renderHelper.getSalesStageList(), salesStageId, false);
				}
			} else{
				AppCommonUtil.updateSelectListValues(salesStageContainer, renderHelper.getSalesStageEnabledList());
				if("Automatic".equals(renderHelper.getSalesCycleType())) {
					commonUtil.setDefaultValueToSelectField(salesStageContainer, renderHelper.getDefaultSalesStageEnabledList());
				} else {
					commonUtil.setDefaultValueToSelectField(salesStageContainer, renderHelper.getSalesStageEnabledList());
				}
			}
			// Edit only: watchers record the stage shown before each user change, so that a
			// "Closed Lost" choice can be held back until loss details are entered.
			if("Edit".equals(actionType)) {
				final List<DropDown> salesStageList =renderHelper.getSalesStageList();
				final TextView tvSalesStageValue = (TextView)salesStageContainer.findViewById(R.id.tv_value);
				final ViewGroup vSalesStageValueContainer = (ViewGroup) salesStageContainer.findViewById(R.id.rl_value_container);
				vSalesStageValueContainer.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						isSalesStageTouch = true;

						return false;
					}
				});
				tvSalesStageValue.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						// Captures the displayed stage before the text changes and finds its
						// object by name. The loop does not stop at a match, so if two stages
						// share a name, the last one in the list wins.
						if(isSalesStageTouch){
							previousSalesStageName = tvSalesStageValue.getText().toString().trim();
							if(salesStageList != null && salesStageList.size()> 0){
								for(int i = 0; i<salesStageList.size();i++){
									DropDown dropDownObject = salesStageList.get(i);
									if(dropDownObject != null){
										if(dropDownObject.getName().equals(previousSalesStageName)) {
											previousSalesStageObject = dropDownObject;
										}
									}
								}
							}
						}
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						// The touch flag is cleared first, so the revert's own setText, which
						// fires this watcher again, is ignored. When the new stage's JSON has
						// salesPlanCategory "Closed Lost", the display returns to the previous
						// stage without touching the close date, and the loss-reason dialog opens.
						// Saving that dialog applies the chosen stage again.
						if(isSalesStageTouch) {
							isSalesStageTouch = false;
							currentSalesStageObject = (DropDown) tvSalesStageValue.getTag();
							currentSalesStageName = tvSalesStageValue.getText().toString();
							if(currentSalesStageObject != null){
								JSONObject jsonObject = currentSalesStageObject.getJsonObject();
								if(jsonObject != null){
									String salePlanCategory = jsonObject.optString("salesPlanCategory");
									if("Closed Lost".equals(salePlanCategory)){
										setSalesStageAndProbability(previousSalesStageName,previousSalesStageObject,false);
										lossReasonPopup();
									}

								}
							}
						}
					}
				});
			}
		}
		// Requests the stages this opportunity may move to. The reply narrows the stage list in
		// onHttpResponse under the request name "getSalesStage".
		if("Edit".equals(actionType)){
			getSalesStage(tempJsonObject.optString("opportunityId"));
		}
		// An empty stored probability gets the hundred string resource first. setProbabilityView
		// then sets the final text from the stored value or from the stage default, and adds the
		// note check.
		if(probabilityContainer != null && salesStageContainer != null)	{
			etProbability = (EditText) probabilityContainer.findViewById(R.id.et_value);
			if(null == probability || "".equals(probability)){
				etProbability.setText(R.string.hundred_string);
			}
			setProbabilityView(probabilityContainer, salesStageContainer, probability);
		} else {
			etProbability = null;
		}
		// When the field's privilege resolves to "viewOnly", editing the probability is disabled.
		// The Attribute comes from the label's attribute tag.
		if(null != probabilityContainer && "Edit".equals(actionType)) {
			tvLabel = (TextView) probabilityContainer.findViewById(R.id.tv_label);
			Attribute probabilityAttribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
			String probabilityDetails = commonUtil.editFieldPrivilege(probabilityAttribute.getSelectedEditPrivilege(), probabilityAttribute.getSelectedViewPrivilege());
			if(null != etProbability && "viewOnly".equals(probabilityDetails)){
				etProbability.setEnabled(false);
			}
		}
		// Type and lead source use the same rule as the sales stage: the mapped setting value when
		// getUpdatedSetting finds one, otherwise the raw stored id.
		if(typeContainer != null){
			String optionalId = tempJsonObject.optString("opportunityTypeId");
			String optionalValue = tempJsonObject.optString("opportunityTypeName");
			String selectedValue = commonUtil.getUpdatedSetting(optionalId, optionalValue, renderHelper.getOpportunityTypeList());
			if(selectedValue != null) {
				DataPopulation.populateSelectField(typeContainer, renderHelper.getOpportunityTypeList(), selectedValue, true);
			} else {
				DataPopulation.populateSelectField(typeContainer, renderHelper.getOpportunityTypeList(), optionalId, true);
			}
		}
		if(leadSourceContainer != null){
			String sourceId = tempJsonObject.optString("leadSourceTypeId");
			String sourceValue = tempJsonObject.optString("leadSourceTypeName");
			String selectedValue = commonUtil.getUpdatedSetting(sourceId, sourceValue, renderHelper.getLeadSourceList());
			if(selectedValue != null) {
				DataPopulation.populateSelectField(leadSourceContainer, renderHelper.getLeadSourceList(), selectedValue, false);
			} else {
				DataPopulation.populateSelectField(leadSourceContainer, renderHelper.getLeadSourceList(), sourceId, false);
			}
		}
		if(amountContainer != null){
			EditText etValue = (EditText) amountContainer.findViewById(R.id.et_value);
			currencyText = (TextView) amountContainer.findViewById(R.id.tv_currency);
			spCurrency = (Spinner) amountContainer.findViewById(R.id.sp_currency);
			vDivider = amountContainer.findViewById(R.id.v_divider);

			// Text after the first space is dropped and the rest is rounded to two places with
			// HALF_UP. For example "1500.5 abc" becomes "1500.50" and "2.345" becomes "2.35". A
			// value starting with a space splits to "", which like "." becomes "0.00".
			String amounts = tempJsonObject.optString("amount");
			if(null != amounts && !"".equals(amounts)){
				if(amounts.contains(" ")) {
					amounts = amounts.split(" ")[0];
				}
				
				if("".equals(amounts) || ".".equals(amounts)){
					amounts ="0.00";
				}
				BigDecimal bigAmount = new BigDecimal(amounts);
				etValue.setText(String.valueOf(bigAmount.setScale(2, RoundingMode.HALF_UP)));
			}

			// With amount calculation type "CALCULATED", the amount, the currency label and the
			// currency spinner are disabled, except on advanced search.
			if ("CALCULATED".equals(renderHelper.getAmountCalculationType()) && !"AdvancedSearch".equals(actionType)) {
				if(null != etValue) {
					etValue.setEnabled(false);
					currencyText.setEnabled(false);
					spCurrency.setEnabled(false);
				}
			}
		} else {
			spCurrency = null;
			currencyText = null;
		}
		// In Edit, a "viewOnly" privilege on the amount attribute disables its input, label and
		// spinner. The spinner lookup succeeded above, because this container is non-null.
		if(amountContainer != null && "Edit".equals(actionType)) {
			tvLabel = (TextView) amountContainer.findViewById(R.id.tv_label);
			final EditText etValue = (EditText) amountContainer.findViewById(R.id.et_value);
			Attribute amountAttribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
			String amountDetails = commonUtil.editFieldPrivilege(amountAttribute.getSelectedEditPrivilege(), amountAttribute.getSelectedViewPrivilege());
			if("viewOnly".equals(amountDetails)) {
				spCurrency.setEnabled(false);
				currencyText.setEnabled(false);
				etValue.setEnabled(false);
			}
		}

		if(customerContainer != null){
			String customerName;
			String customerId;
			customerName = tempJsonObject.optString("opportunityCustomer");
			customerId = tempJsonObject.optString("opportunityCustomerId");
			// In lead conversion, the customer comes from the fragment arguments instead of the
			// index data. When the customer tag is a driving reference, the customer record is
			// fetched so dependent fields follow it.
			if("LeadConvert".equals(actionType)) {
				customerId = getArguments().getString("customerId", null);
				customerName = getArguments().getString("customerName", null);
				String nameOfTag = ((String) customerContainer.getTag()).split("~")[0];
				if(layoutGeneration.drivingReferenceTagName.contains(nameOfTag) && (customerId != null && !"".equals(customerId))) {
					getObjectById(nameOfTag, customerId, String.valueOf(AppConstants.OBJECT_CUSTOMERS));
				}
			}
			// Only a non-blank name is written; an empty one leaves the field as the base prefill
			// left it.
			if(customerName != null && !"".equals(customerName.trim())) {
				DataPopulation.updateSearchSelectValue(customerContainer, customerName, customerId, null);
			}
		}
		if(contactContainer != null){
			String contactName = tempJsonObject.optString("opportunityContact");
			String contactId = tempJsonObject.optString("opportunityContactId");
			// The contact follows the same conversion rule as the customer, fetching the contact
			// record when its tag is a driving reference.
			if("LeadConvert".equals(actionType)) {
				contactId = getArguments().getString("contactId", null);
				contactName = getArguments().getString("contactName", null);
				String nameOfTag = ((String) contactContainer.getTag()).split("~")[0];
				if(layoutGeneration.drivingReferenceTagName.contains(nameOfTag) && (contactId != null && !"".equals(contactId))) {
					getObjectById(nameOfTag, contactId, String.valueOf(AppConstants.OBJECT_CONTACTS));
				}
			}
			if(contactName != null && !"".equals(contactName.trim())) {
				DataPopulation.updateSearchSelectValue(contactContainer, contactName, contactId, null);
			}
		}
		// Customer and contact supplied by the lead conversion arguments are locked: their value
		// container, text and remove icon are disabled so the user cannot change them.
		if("LeadConvert".equals(actionType)) {
			String contactId = getArguments().getString("contactId", null);
			String customerId = getArguments().getString("customerId", null);
			TextView tvCustomerValue;
			TextView tvContactValue;
			ImageView ivCustomerRemove;
			ImageView ivContactRemove;
			View vCustomerValueContainer;
			View vContactValueContainer;
			if(customerId != null && !"".equals(customerId.trim())) {
				if(null != customerContainer){
					tvCustomerValue = (TextView)customerContainer.findViewById(R.id.tv_value);
					ivCustomerRemove = (ImageView)customerContainer.findViewById(R.id.iv_remove);
					vCustomerValueContainer = customerContainer.findViewById(R.id.rl_value_container);
					vCustomerValueContainer.setClickable(false);
					vCustomerValueContainer.setEnabled(false);
					tvCustomerValue.setEnabled(false);
					ivCustomerRemove.setClickable(false);
					ivCustomerRemove.setEnabled(false);
				}
			}
			if(contactId != null && !"".equals(contactId.trim())) {
				if(contactContainer != null){
					tvContactValue = (TextView)contactContainer.findViewById(R.id.tv_value);
					ivContactRemove = (ImageView)contactContainer.findViewById(R.id.iv_remove);
					vContactValueContainer = contactContainer.findViewById(R.id.rl_value_container);
					vContactValueContainer.setClickable(false);
					vContactValueContainer.setEnabled(false);
					tvContactValue.setEnabled(false);
					ivContactRemove.setClickable(false);
					ivContactRemove.setEnabled(false);
				}
			}
		}
		// All conversion flows copy the source record's reference data into the form.
		if("LeadCustomConvert".equals(actionType) || isCustomConversion || "LeadConvert".equals(actionType)){
			setReferenceObjectData();
		}

		// This local layoutGeneration hides the field of the same name. The dependency rules for
		// visibility, mandatory fields, values and sections are evaluated against the filled form,
		// and the object details are supplied only for a non-zero objectId.
		LayoutGeneration layoutGeneration =	commonUtil.getLayoutGeneration();
		if(layoutGeneration != null){
			DependencyUtil dependencyUtil = new DependencyUtil(context, containerView,
					layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute,
					layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false,actionType);
			if(objectId != 0){
				dependencyUtil.setObjectDetail(objectId,tempJsonObject, actionType);
			}
			dependencyUtil.setInitialDependency(true);
			dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
			dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
			dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
			dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
		}

		// Edit: the probability note is cleared again here, after all listeners are attached.
		if("Edit".equals(actionType)) {
			if(!"MULTIPLE".equals(opportunityConstants.getTerritoryType())
					&& territoryNameContainer != null && customerContainer != null){
				RelativeLayout rlValueContainer = (RelativeLayout)territoryNameContainer.findViewById(R.id.rl_value_container);
				TextView tvValueTerritory = (TextView)territoryNameContainer.findViewById(R.id.tv_value);
				ImageView ivRemoveForTerritory = (ImageView)territoryNameContainer.findViewById(R.id.iv_remove);
				TextView tvValueForCustomer = (TextView)customerContainer.findViewById(R.id.tv_value);
				// The territory and customer values are only read here; no view state is changed.
				if(!"".equals(tvValueTerritory.getText().toString())){
					"".equals(tvValueForCustomer.getText().toString());
				}
			}
			opportunityConstants.setProbabilityNotes("");
		}
		
		// Single-territory mode. If the index data has no territories and the action is not
		// Create, the raw record's "territories" array is used. Failing that, its flat
		// territoryName/territoryId pair is wrapped as a one-item array. Only the first territory
		// is shown.
		if(!"MULTIPLE".equals(opportunityConstants.getTerritoryType())){
			if(territoryNameContainer != null ){
				JSONArray territories = tempJsonObject.optJSONArray("territories");
				JSONObject territoryObj;
				if((territories == null || territories.length() == 0)
						&& opportunityData != null && !"Create".equals(actionType)){
					territories = opportunityData.optJSONArray("territories");
					if(territories == null || territories.length() == 0){
						territoryObj = new JSONObject();
						String territoryName = opportunityData.optString("territoryName", null);
						String territoryId = opportunityData.optString("territoryId", null);
						if(territoryName != null && territoryId != null){
							try {
								territoryObj.put("territoryName", territoryName);
								territoryObj.put("territoryId", territoryId);
								territories = new JSONArray();
								territories.put(territoryObj);
							} catch (JSONException e) {
								Log.d("CustomerCreate","setDuplicateOrConvertData: " + e.getMessage());
							}
						}
					}
				}
				if(territories != null && territories.length() > 0){
					territoryObj = territories.optJSONObject(0);
					String territoryName = territoryObj.optString("territoryName");
					String territoryId = territoryObj.optString("territoryId");
					if(territoryName != null) {
						DataPopulation.updateSearchSelectValue(territoryNameContainer, territoryName, territoryId, null);
					}
				}
			}
		}else {
			// Multiple-territory mode finds the chip container under either tag and wires the add
			// icon to open the territory tag selector.
			ImageView ivAddTerritory;
			territoryContainer = (ViewGroup) containerView.findViewWithTag("territoryName~valueContainer");
			if(territoryContainer == null) {
				territoryContainer = (ViewGroup) containerView.findViewWithTag("territories~valueContainer");
			}

			if(territoryNameContainer != null) {
				ivAddTerritory =(ImageView) territoryNameContainer.findViewById(R.id.iv_add);
				if(ivAddTerritory != null){
					setMultipleTerritory(ivAddTerritory, actionType);
				}
			}
		}

		// Chips are rendered whenever a chip container is known, using the same three-step
		// fallback for territories as above.
		if(this.territoryContainer != null){
			JSONArray territories = tempJsonObject.optJSONArray("territories");
			JSONObject territoryObj;
			if((territories == null || territories.length() == 0)
					&& opportunityData != null && !"Create".equals(actionType)){
				territories = opportunityData.optJSONArray("territories");
				if(territories == null || territories.length() == 0){
					territoryObj = new JSONObject();
					String territoryName = opportunityData.optString("territoryName", null);
					String territoryId = opportunityData.optString("territoryId", null);
					if(territoryName != null && territoryId != null){
						try {
							territoryObj.put("territoryName", territoryName);
							territoryObj.put("territoryId", territoryId);
							territories = new JSONArray();
							territories.put(territoryObj);
						} catch (JSONException e) {
							Log.d("CustomerCreate","setDuplicateOrConvertData: " + e.getMessage());
						}
					}
				}
			}
			int index = 0;
			if(territories != null){
				int territoriesLength = territories.length();
				View sliderContainerView;
				// Removes every child except the last. For example, with 3 children it removes 2
				// starting at index 0. New chips are then inserted at childCount - 1, which keeps
				// that last child at the end.
				this.territoryContainer.removeViews(index, this.territoryContainer.getChildCount() -1);
				for(int i=0; i<territoriesLength; i++){
					territoryObj = territories.optJSONObject(i);
					String territoryId = territoryObj.optString("territoryId");
					DropDown territoryValueObj = new DropDown();
					territoryValueObj.setName(territoryObj.optString("territoryName"));
					territoryValueObj.setTypeCode("");
					territoryValueObj.setId(territoryId);
					// Each territory becomes a checked DropDown with an empty type code. It is
					// added both to addedTerritoryList and as a chip, so the selector later opens
					// with it already selected.
					territoryValueObj.setChecked(true);
					(addedTerritoryList).add(territoryValueObj);
					sliderContainerView = commonUtil.getTagsView(this.territoryContainer, territoryValueObj, null,
							addedTerritoryList, null, "MultiSelectTerritory");
					this.territoryContainer.addView(sliderContainerView, this.territoryContainer.getChildCount() - 1);
				}
            /* add button disabled, for view only list and summary page */
				if(territoryNameContainer != null){
					ImageView ivAttributeAdd = (ImageView)territoryNameContainer.findViewById(R.id.iv_add);
					if(ivAttributeAdd != null) {
						// A disabled add icon marks a view-only field, so the chips are made
						// view-only too.
						if (!ivAttributeAdd.isEnabled()) {
							commonUtil.setViewOnlyTags((LinearLayout) this.territoryContainer);
						}
					}
				}
			}
		}
		return containerView;
	}

	/**
	 * Create-flow defaults added to the base setDefaultData. Select lists are always limited to
	 * enabled entries. With isValueSet true, defaults are written and listeners added. With it
	 * false, only the amount currency display and the probability divider are adjusted. Dependency
	 * rules, reference data and the territory add icon are then set up in both cases.
	 */
	@Override
	public ViewGroup setDefaultData(boolean isValueSet) {
		final ViewGroup salesStageContainer,typeContainer,leadSourceContainer,amountContainer,
				etProbability;
		ViewGroup assignedContainer;
		EditText etValue;
		TextView currencyText;
		Spinner spCurrency;
		View vDivider;
		final TextWatcher customerWatcher;
		final TextView tvCustomerValue;
		final TextView tvContactValue;
		final ImageView ivContactRemove;
		ViewGroup customerContainer,contactContainer,containerView = super.setDefaultData(isValueSet);
		salesStageContainer = (ViewGroup) containerView.findViewWithTag("salesStageName~container");
		typeContainer = (ViewGroup) containerView.findViewWithTag("opportunityTypeName~container");
		leadSourceContainer =(ViewGroup) containerView.findViewWithTag("leadSourceTypeName~container");
		amountContainer = (ViewGroup) containerView.findViewWithTag("amount~container");
		etProbability = (ViewGroup) containerView.findViewWithTag("probability~container");
		customerContainer = (ViewGroup) containerView.findViewWithTag("opportunityCustomer~container");
		contactContainer = (ViewGroup) containerView.findViewWithTag("opportunityContact~container");
		assignedContainer = (ViewGroup) containerView.findViewWithTag("assignedToObjectRefName~container");
		final ViewGroup territoryContainer = (ViewGroup) containerView.findViewWithTag("territoryName~container");
		if(assignedContainer == null) {
			assignedContainer = (ViewGroup) containerView.findViewWithTag("assignedObjectRefName~container");
		}
		if(salesStageContainer != null) {
			AppCommonUtil.updateSelectListValues(salesStageContainer, renderHelper.getSalesStageEnabledList());
		}
		if(typeContainer != null) {
			AppCommonUtil.updateSelectListValues(typeContainer, renderHelper.getOpportunityTypeEnabledList());
		}
		if(leadSourceContainer != null) {
			AppCommonUtil.updateSelectListValues(leadSourceContainer, renderHelper.getLeadsSourceEnabledList());
		}
		
		if(isValueSet){
			if(null != assignedContainer){
				commonUtil.setAssociateValue(assignedContainer, false, objectId);
			}  

			resetProbabilityAmount();
			// The default probability is the type code of the first enabled stage; for example a
			// type code "10" gives "10". The hundred string resource is used when there is no
			// stage or the code is empty. setProbabilityView below then formats the text.
			if(etProbability != null) {
				EditText etProb  = (EditText) etProbability.findViewById(R.id.et_value);
				String probabilityValue = "";
				List<DropDown> salesStageEnabledList = renderHelper.getSalesStageEnabledList();
				if(salesStageEnabledList != null && salesStageEnabledList.size() > 0){
					DropDown defaultSalesStage = salesStageEnabledList.get(0);
					if(defaultSalesStage != null){
						probabilityValue = defaultSalesStage.getTypeCode();
					}
				} else {
					probabilityValue = getResources().getString(R.string.hundred_string);
				}
				if (probabilityValue != null && !"".equals(probabilityValue)) {
					etProb.setText(probabilityValue);
				}else
					etProb.setText( getResources().getString(R.string.hundred_string));
			}
			if(null != customerContainer && null != contactContainer) {
				tvCustomerValue = (TextView) customerContainer.findViewById(R.id.tv_value);
				tvContactValue = (TextView) contactContainer.findViewById(R.id.tv_value);
				ivContactRemove =  (ImageView) contactContainer.findViewById(R.id.iv_remove);
				// Unlike the edit flow, this watcher clears the contact and resets its reference
				// fields only when the last selection reported newCustomer "N".
				tvCustomerValue.addTextChangedListener(customerWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (!"".equals(tvCustomerValue.getText().toString().trim())) {

							if("N".equals(newCustomer)) {
								tvContactValue.setText("");
								tvContactValue.setTag(null);

								ivContactRemove.setImageResource(R.drawable.ic_action_next_item);
								ivContactRemove.setClickable(false);
							}

							if("N".equals(newCustomer)){
								commonUtil.setReferenceAppFieldValue(
										layoutGeneration.referenceAppField, "{}",//fieldValue
										"opportunityContact", containerView, null, null, true, //updateNull
										actionType, layoutGeneration, objectId);
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
			// The default stage is chosen as in the edit flow: from the default-stage list for an
			// "Automatic" sales cycle, otherwise from the enabled list.
			if(salesStageContainer != null) {
					if("Automatic".equals(renderHelper.getSalesCycleType())) {
						commonUtil.setDefaultValueToSelectField(salesStageContainer, renderHelper.getDefaultSalesStageEnabledList());
					} else {
						commonUtil.setDefaultValueToSelectField(salesStageContainer, renderHelper.getSalesStageEnabledList());
					}
			}
			if(etProbability != null && salesStageContainer != null) {
				setProbabilityView(etProbability, salesStageContainer, "");
			}
			if(leadSourceContainer != null) {
				commonUtil.setDefaultValueToSelectField(leadSourceContainer, renderHelper.getLeadsSourceEnabledList());
			}
			if(amountContainer != null){
				etValue = (EditText) amountContainer.findViewById(R.id.et_value);
				currencyText = (TextView) amountContainer.findViewById(R.id.tv_currency);
				spCurrency = (Spinner) amountContainer.findViewById(R.id.sp_currency);
				vDivider = amountContainer.findViewById(R.id.v_divider);
				// A CALCULATED amount disables its inputs, except on advanced search.
				if ("CALCULATED".equals(renderHelper.getAmountCalculationType()) && !"AdvancedSearch".equals(actionType)) {
					if(null != etValue) {
						etValue.setEnabled(false);
						currencyText.setEnabled(false);
						spCurrency.setEnabled(false);
					}
				}
			}

		}else {
			// The spinner gets "Select" followed by the enabled currencies but is hidden. The
			// label shows the user's default currency code instead.
			if(amountContainer != null){
				currencyText = (TextView) amountContainer.findViewById(R.id.tv_currency);
				spCurrency = (Spinner) amountContainer.findViewById(R.id.sp_currency);
				vDivider = amountContainer.findViewById(R.id.v_divider);
				List<String> currencyList = new ArrayList<>();
				currencyList.add("Select");
				currencyList.addAll(renderHelper.getCurrenciesEnabledList());
				AppCommonUtil.FillCustomDropDown spinAdapter = new AppCommonUtil.FillCustomDropDown(context,
						android.R.layout.simple_spinner_item,currencyList);

				spCurrency.setAdapter(spinAdapter);
				String currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
				currencyText.setText(currencyCode);
				currencyText.setVisibility(View.VISIBLE);
				spCurrency.setVisibility(View.GONE);
				vDivider.setVisibility(View.GONE);
			}
			
			if(etProbability != null) {
				vDivider = etProbability.findViewById(R.id.v_divider);
				vDivider.setVisibility(View.GONE);
			}
		}

		// The dependency rules run here with the base's indexObject rather than the index data
		// read in setDuplicateOrConvertData.
		LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
		if(layoutGeneration != null){
			DependencyUtil dependencyUtil = new DependencyUtil(context, containerView,
					layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute,
					layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false,actionType);
			if(objectId != 0){
				dependencyUtil.setObjectDetail(objectId,indexObject, actionType);
			}
			dependencyUtil.setInitialDependency(true);
			dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
			dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
			dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
			dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
		}
		Bundle bundle = getArguments();
		ViewGroup customerContainerNew = (ViewGroup) containerView.findViewWithTag("opportunityCustomer~container");
		// When the arguments carry a dependent object's ref id and name, the reference data is
		// copied and the customer name filled in from the bundle.
		if(bundle != null && bundle.containsKey("dependentObjectRefId") && bundle.containsKey("dependentObjectRefName")){
			setReferenceObjectData();
			commonUtil.setCustomerName(bundle, customerContainerNew);
		}

		if(isValueSet){
			setReferenceObjectData();
		}
		// The territory add icon is looked up under "territoryName~container" first and under
		// "territories~container" otherwise. Either way it opens the territory tag selector.
		if(null == territoryContainer ) {

			final ViewGroup territoryContainerNew = (ViewGroup) containerView.findViewWithTag("territories~container");
			ImageView ivAddTerritory;
			if(territoryContainerNew != null) {
				ivAddTerritory =(ImageView) territoryContainerNew.findViewById(R.id.iv_add);
				if(ivAddTerritory != null){
					setMultipleTerritory(ivAddTerritory, actionType);
				}
			}

		} else {
			ImageView ivAdd;
			ivAdd = (ImageView) territoryContainer.findViewById(R.id.iv_add);
			if(ivAdd != null){
				setMultipleTerritory(ivAdd, actionType);
			}
		}
		return containerView;
	}
	
	/**
	 * Resets the added territory list before the create layout is rendered.
	 *
	 * @param recordId
	 *            - The value passed on to the base layout rendering.
	 */
	@Override
	public String renderCreateLayout(String recordId) {
		// The territory list is replaced before the base renders the layout, so chips from an
		// earlier render are not carried into this form.
		addedTerritoryList = new ArrayList<>();
		return super.renderCreateLayout(recordId);
	}

	/**
	 * After the base handles the selection, a result from the "MultiSelectTerritory" selector
	 * redraws the territory chips from the added and removed lists.
	 */
	@Override
	public void onTagSelect(List<DropDown> addedList, Map<String, DropDown> removedList, String position,boolean isAdded) {
		super.onTagSelect(addedList,removedList,position,isAdded);
		if ("MultiSelectTerritory".equals(position)) {
			if(territoryContainer!= null) {
				commonUtil.updateTagsView(territoryContainer, addedList,removedList);
			}
		}
	}

	/**
	 * Finds the chip container again in pageContainer and wires the add icon. One
	 * removed-territory map is created per call and shared by every click on that icon.
	 */
	private void setMultipleTerritory(ImageView ivAdd, final String actionType){
		territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territoryName~valueContainer");
		if(territoryContainer == null) {
			territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territories~valueContainer");
		}
		if(ivAdd != null) {
			final Map removedTerritoryList = new HashMap();
			ivAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The enabled territories are read at click time, so the selector offers the
					// current list.
					List<DropDown> territoryList = DefaultConstants.getDefaultConstantsInstance().getTerritoriesEnabled();
					Tags tagSelector = new Tags();
					tagSelector.initTags(OpportunityCreate.this,
							AppConstants.OBJECT_OPPORTUNITIES, "MultiSelectTerritory",
							territoryContainer, addedTerritoryList, removedTerritoryList, territoryList);
					// The current fragment is hidden, and the selector is added to the right
					// container on the back stack under "Tags", so Back returns to this form.
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
					Bundle arguments = new Bundle();
					AppCommonUtil.hideSoftKeyboard(context, view);
					arguments.putString("Tags", "MultiSelectTerritory");
					arguments.putString("analytics_screenName",
							getResources().getString(R.string.customers_string) + ":" + actionType);
					arguments.putBoolean("isCreate", false);
					tagSelector.setArguments(arguments);
					commonUtil.hideFragment(getFragmentManager(), fragmentTransaction);
					fragmentTransaction.add(R.id.fl_right_container, tagSelector, "Tags");
					fragmentTransaction.addToBackStack("Tags");
					fragmentTransaction.commit();
				}
			});
		}

	}
	
	/**
	 * When the form becomes visible again before a successful create, the action bar title is
	 * restored. The title is "<lead name> Conversion", "Edit <name>" with the record name, or
	 * "Create <name>". The loss-reason dialog that was hidden for the competitor selector is shown
	 * again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VelvizaHomePage velvizaHomePage;

		if (!hidden) {
			if (!isCreated) {
				velvizaHomePage = (VelvizaHomePage) getActivity();
				if (velvizaHomePage != null) {
					if("LeadConvert".equals(actionType)) {
						LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
						// Falls back to "Lead" when the lead constants have no singular app name.
						String singularName = "Lead";
						if(leadConstants.getSingularAppName() != null) {
							singularName =leadConstants.getSingularAppName();
						}
						velvizaHomePage.updateActionBarDetails(singularName + " Conversion", null);
					} else if("Edit".equals(actionType)) {
						velvizaHomePage.updateActionBarDetails(objectRefName, "Edit "
								+ renderHelper.getSingularAppName());
					} else {
						velvizaHomePage.updateActionBarDetails("Create "
								+ renderHelper.getSingularAppName(), null);
					}
				}
				if (dialog != null) {
					dialog.show();
				}

			}
		}
	}

	/**
	 * After the base wires the search-select fields, the contact field's click is replaced so that
	 * the contact selector can be limited to the chosen customer's contacts.
	 */
	@Override
	public void handleSearchSelectClickEvent(final ViewGroup container, final String analyticsScreenName, final boolean flag) {
		final ViewGroup customerContainer, contactContainer;
		OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
		super.handleSearchSelectClickEvent(container, analyticsScreenName, flag);
		customerContainer = (ViewGroup) container.findViewWithTag("opportunityCustomer~container");
		contactContainer= (ViewGroup) container.findViewWithTag("opportunityContact~container");
		// commonUtil is created here when it is still null, because it is used in the lines below.
		if (commonUtil == null) {
			commonUtil = new AppCommonUtil(context);
		}
		if(!"MULTIPLE".equals(opportunityConstants.getTerritoryType())){
			ViewGroup territoryContainer = (ViewGroup) container.findViewWithTag("territoryName~container");
			if(territoryContainer != null && customerContainer != null){
				RelativeLayout rlValueContainer = (RelativeLayout)territoryContainer.findViewById(R.id.rl_value_container);
				TextView tvValueTerritory = (TextView)territoryContainer.findViewById(R.id.tv_value);
				ImageView ivRemoveForTerritory = (ImageView)territoryContainer.findViewById(R.id.iv_remove);
				TextView tvValueForCustomer = (TextView)customerContainer.findViewById(R.id.tv_value);
				// The territory and customer values are only read here; no view state is changed.
				if(!"".equals(tvValueTerritory.getText().toString())){
					"".equals(tvValueForCustomer.getText().toString());
				}
			}
		}
		if (contactContainer != null) {
			JSONObject tempJsonObject   = getIndexObject();
			ViewGroup rlValueContainer = (ViewGroup) contactContainer.findViewById(R.id.rl_value_container);
			final boolean addCreate = isAllowCreate(contactContainer);
			TextView tvCustomerValue  = null;
			String customerName, customerId;
			DropDown contactIdValue = null;

			if (customerContainer != null) {
				tvCustomerValue = (TextView) customerContainer.findViewById(R.id.tv_value);
			}
			// The stored customer from the index data is kept as a fallback id and name. It is
			// used only in Edit when the layout has no customer field.
			if (tempJsonObject != null) {
				customerName = tempJsonObject.optString("opportunityCustomer");
				customerId = tempJsonObject.optString("opportunityCustomerId");
				if (customerId != null && !"".equals(customerId)) {
					contactIdValue = new DropDown();
					contactIdValue.setId(customerId);
					contactIdValue.setName(customerName);
				}
			}

			final DropDown finalContactIdValue = contactIdValue;
			final TextView finalTvCustomerValue = tvCustomerValue;
			rlValueContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View rlValueContainer) {
					boolean hasInternetConnection;
					if (allowNotesPopup(actionType,context)) {
						hasInternetConnection = commonUtil.isConnectingToInternet();
						if (hasInternetConnection) {
							CommonSearchSelect selector;
							Bundle arguments;
							String selectorId;
							selectorId = "Contacts";
							DropDown customerIdValue = null;
							VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
							AppCommonUtil.hideSoftKeyboard(context, rlValueContainer);
							// With a customer chosen and flag true, the selector id carries the
							// customer. For example, id "55" with name "Alpha" gives "Customer
							// Contacts_55_Alpha". Otherwise it stays "Contacts", which does not
							// limit the contacts.
							if (finalTvCustomerValue != null && !"".equals(finalTvCustomerValue.getText().toString().trim()) && flag) {
								customerIdValue = (DropDown) finalTvCustomerValue.getTag();
								selectorId = "Customer Contacts_" + customerIdValue.getId() + "_" + customerIdValue.getName();
							} else if (finalTvCustomerValue == null && "Edit".equals(actionType) && finalContactIdValue != null && flag) {
								selectorId = "Customer Contacts_" + finalContactIdValue.getId() + "_" + finalContactIdValue.getName();
							}

							// The variable is reused as the allow-create flag passed to the
							// selector: false on advanced search, otherwise the result of
							// isAllowCreate.
							if ("AdvancedSearch".equals(actionType)) {
								hasInternetConnection = false;
							} else {
								hasInternetConnection = addCreate;
							}
							selector = new CommonSearchSelect();
							selector.initCommonSearchSelect(OpportunityCreate.this, selectorId, hasInternetConnection, container);
							arguments = new Bundle();
							// The customer is passed as dependentObjectRefId and
							// dependentObjectRefName only when it was taken from the customer
							// field.
							if (customerIdValue != null) {
								arguments.putString("dependentObjectRefId", customerIdValue.getId());
								arguments.putString("dependentObjectRefName", customerIdValue.getName());
							}
							arguments.putString("analytics_screenName", analyticsScreenName);
							selector.setArguments(arguments);
							velvizaHomePage.switchFragment(selector, "OpportunitiesCommonSearchSelect");
						}else {
							// Offline, the container is made unclickable and a confirmation is
							// shown instead of opening the selector.
							rlValueContainer.setClickable(false);
							commonUtil.showConfirmation(rlValueContainer);
						}
					}
				}
			});
		}
	}

	/**
	 * Stores newCustomer and adopts the given container as pageContainer. It then routes the
	 * result by selector name: contact selectors, named "Contacts" or containing "Customer
	 * Contacts" as built in handleSearchSelectClickEvent, fill the contact field. "Select
	 * Competitor" fills the loss-reason dialog.
	 */
	@Override
	public void onObjectSelect(String objectId, String objectRefId, String name, String newCustomer, boolean isTeam, String action, ViewGroup containerView) {
		super.onObjectSelect(objectId, objectRefId, name, newCustomer, isTeam, action, containerView);
		this.newCustomer = newCustomer;
		if(containerView != null) {
			pageContainer = containerView;
		}
		ViewGroup contactContainerValue = null;
		if ("Contacts".equals(name) || name.contains("Customer Contacts")) {
			contactContainerValue = (ViewGroup) pageContainer.findViewWithTag("opportunityContact~container");
		}
		if ("Select Competitor".equals(name)) {
			if (vgCompetitor != null) {
				DataPopulation.updateSearchSelectValue(vgCompetitor, objectRefId, objectId, null);
			}
		}
		if (null != contactContainerValue) {
			final String selectTag = ((String) contactContainerValue.getTag()).split("~")[0];
			// The contact's referenced fields are updated with the action value as the field value
			// and updateNull false, before the contact itself is written.
			commonUtil.setReferenceAppFieldValue(
					layoutGeneration.referenceAppField, action,//fieldValue
					selectTag, pageContainer, objectId, null, false, //updateNull
					actionType, layoutGeneration, this.objectId);
			DataPopulation.updateSearchSelectValue(contactContainerValue, objectRefId, objectId, null);
		}
	}

	@Override
	public JSONObject objectCreate(final String actionType, boolean isOverride) {
		// Builds the create payload through the base and returns null in every case. The request
		// is sent from here or from opportunityDuplication, and its outcome comes back through
		// onHttpResponse.
		final JSONObject tempJsonObject = super.objectCreate(actionType, isOverride);
		DropDown salesStageObject = null;
		if(tempJsonObject != null){
			try {
				String isLocked = null;
				// With no stage in the payload, the first enabled stage is used; otherwise the
				// chosen id is looked up in the stage map.
				if(!tempJsonObject.has("salesStageId")){
					List<DropDown> salesStageList = renderHelper.getSalesStageEnabledList();
					if(salesStageList != null && salesStageList.size() > 0) {
						salesStageObject = salesStageList.get(0);
					}
				} else {
					Map<String, DropDown> salesStageMap = renderHelper.getSalesStagesMap();
					if(salesStageMap != null && salesStageMap.size() > 0) {
						salesStageObject = salesStageMap.get(tempJsonObject.optString("salesStageId"));
					}
				}
				if(salesStageObject != null){
					// Only a stage with a non-blank id fills gaps, and only keys the form did not
					// set are added. For example, stage type code "25" with no probability adds
					// "probability":"25". isLocked is copied from the stage JSON when it is
					// non-blank.
					if(salesStageObject.getId() != null && !salesStageObject.getId().trim().isEmpty()) {
						if(!tempJsonObject.has("salesStageId")){
							tempJsonObject.put("salesStageId", salesStageObject.getId());
							tempJsonObject.put("salesStageName", salesStageObject.getName());
						}
						if(!tempJsonObject.has("probability")){
							tempJsonObject.put("probability", salesStageObject.getTypeCode());
						}

						JSONObject salesStageJsonObject = salesStageObject.getJsonObject();
						if(salesStageJsonObject != null && !tempJsonObject.has("isLocked")){
							isLocked = salesStageJsonObject.optString("isLocked");
							if(!isLocked.trim().isEmpty()){
								tempJsonObject.put("isLocked", isLocked);
							}
						}

					}
				}
                params = new ConnectionList();
				final OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
				String fromObjectId, fromObjectRefId;
				String isDuplicate;
				JSONObject customConversionJson ;
				// Custom conversion adds the conversion code. When index data exists, it also
				// records the source object: the source helper's ref id key and fromObjectRefId
				// take the argument value, and fromObjectId is added too, with "0" as the default
				// for missing values. A JSONException from parsing indexData stops the whole
				// submission and is only logged.
				if(actionType.equals("CustomConversion")){
					params.add(new VelvizaNameValuePair("conversionCode",opportunityConstants.getConversionCode()));
					if(indexData == null || "".equals(indexData)) {
						customConversionJson = null;
					} else{
						customConversionJson = new JSONObject(indexData);

						Bundle args = OpportunityCreate.this.getArguments();
						if(args != null) {
							fromObjectId = args.getString("fromObjectId", "0");
							fromObjectRefId = args.getString("fromObjectRefId", "0");
							RenderHelper renderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(fromObjectId), context, null);
							if(renderHelper != null) {
								tempJsonObject.put(renderHelper.getObjectRefIdKey(), fromObjectRefId);
							}
							tempJsonObject.put("fromObjectRefId", fromObjectRefId);
							tempJsonObject.put("fromObjectId", fromObjectId);
						}
						}
				}
				params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
				params.add(new VelvizaNameValuePair("opportunityData", String.valueOf(tempJsonObject)));
				opportunityCustomerId = tempJsonObject.optString("opportunityCustomerId","");
				opportunityCustomer = tempJsonObject.optString("opportunityCustomer","");
				territoryId = tempJsonObject.optString("territoryId","");
				territoryName = tempJsonObject.optString("territoryName","");
				// isCustomerTerritoryUpdate is sent only when the customer id and name and the
				// territory id and name are all non-empty.
				if(!"".equals(opportunityCustomerId)  && !"".equals(opportunityCustomer) && !"".equals(territoryId) && !"".equals(territoryName)){
					params.add(new VelvizaNameValuePair("isCustomerTerritoryUpdate","true"));
				}
				if ("LeadConvert".equals(actionType) || "LeadCustomConvert".equals(actionType) || isCustomConversion) {
					// Conversions send the source object id, defaulting to the opportunity object
					// id, its ref id, defaulting to "", and isLeadConvert "Y".
					fromObjectId = this.getArguments().getString("fromObjectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
					params.add(new VelvizaNameValuePair("fromObjectId",fromObjectId));
					params.add(new VelvizaNameValuePair("fromObjectRefId",
							this.getArguments().getString("fromObjectRefId", "")));
					isDuplicate = "N";
					params.add(new VelvizaNameValuePair("isLeadConvert", "Y"));
					if("4".equals(fromObjectId)){
						params.add(new VelvizaNameValuePair("isLeadConvert", "Y"));
					}
				} else if("Duplicate".equals(actionType)){
					isDuplicate = "Y";
				} else {
					isDuplicate = "N";
					// When opened from a 360 view and the dependentId argument is the leads or
					// invoice object, that id and the invoiceId argument are sent as the source
					// object.
					if(isFromThreeSixty) {
						if (Long.parseLong(getArguments().getString("dependentId")) == AppConstants.OBJECT_LEADS.longValue()) {
							params.add(new VelvizaNameValuePair("fromObjectId", getArguments().getString("dependentId", null)));
							params.add(new VelvizaNameValuePair("fromObjectRefId", getArguments().getString("invoiceId", null)));
						} else if (Long.parseLong(getArguments().getString("dependentId")) == AppConstants.OBJECT_INVOICE.longValue()) {
							params.add(new VelvizaNameValuePair("fromObjectId", getArguments().getString("dependentId", null)));
							params.add(new VelvizaNameValuePair("fromObjectRefId", getArguments().getString("invoiceId", null)));
						}
					}
				}
				params.add(new VelvizaNameValuePair("isDuplicate", isDuplicate));
				// The probability note from the popup is sent only when one was saved.
				String probabilityNote = opportunityConstants.getProbabilityNotes();
				if(!"".equals(probabilityNote) && probabilityNote != null){
					params.add(new VelvizaNameValuePair("probabilityNote", probabilityNote));
				}
				// Create-type actions opened from a 360 view create directly. Others go through
				// opportunityDuplication, which may run the duplicate check first. Any other
				// action creates directly.
				if ("Create".equals(actionType) || "LeadConvert".equals(actionType)
						|| "Duplicate".equals(actionType) || "LeadCustomConvert".equals(actionType)
						|| "CustomConversion".equals(actionType)) {
					if(isFromThreeSixty){
						apiService.createObject(context, params, this,null);
					} else {
						opportunityDuplication(tempJsonObject,actionType,isOverride);
					}
				} else {
					apiService.createObject(context, params, this, null);
				}
			} catch (JSONException exception) {
				Log.d("OpportunityCreate", "objectCreate : " + exception.getLocalizedMessage());
			}
		}
		return null;
	}
	
	@Override
	public JSONObject objectEdit(String actionType, boolean isOverride) {
		// Builds the edit payload through the base, then adds the removed labels, the change
		// flags, the record ids and the loss details. It always ends in opportunityDuplication,
		// which updates when actionType is "Edit", and returns null.
		final JSONObject editData = super.objectEdit(actionType, isOverride);
		if(editData != null){
			params = new ConnectionList();
			String probabilityNote;
			JSONArray labelArray = null;
			boolean isLabelDelete = false;
			JSONArray customAttributeArray;
			boolean isCustomAttributesUpdate = false;
			try {
				// Tags removed in the form become "removeLabels", and isLabelDelete turns true
				// when there is at least one.
				labelArray = commonUtil.retrieveRemovedTags(removedList);
				editData.put("isMultiCurrency", renderHelper.getIsMultiCurrency());
				if (labelArray.length() > 0) {
					editData.put("removeLabels", labelArray);
					isLabelDelete = true;
				}
			} catch (JSONException exception) {
				Log.d("OpportunityCreate", "objectEdit : " + exception.getLocalizedMessage());
			}
			// Update flags are true only for non-empty arrays. The delete flags only check that
			// the key is present.
			boolean isLabelUpdate = editData.has("labels") && editData.optJSONArray("labels").length() > 0;
			boolean isAddressUpdate = editData.has("addresses") && editData.optJSONArray("addresses").length() > 0;
			boolean isPhoneNumberDelete = editData.has("removePhoneNumbers");
			boolean isPhoneNumberUpdate = editData.has("phoneNumbers") &&
					editData.optJSONArray("phoneNumbers").length() > 0;
			boolean isEmailAddressDelete = editData.has("removeEmailAddresses");
			boolean isEmailAddressUpdate = editData.has("emailAddresses") &&
					editData.optJSONArray("emailAddresses").length() > 0;
			if (editData.has("customAttributes") && editData.optJSONArray("customAttributes").length() > 0) {
				customAttributeArray = editData.optJSONArray("customAttributes");
				if (customAttributeArray.length() > 0) {
					isCustomAttributesUpdate = true;
				}
			}
			JSONObject tempJsonObject = null;
			// Values from the original record fill what the form did not send: the opportunity id
			// under both "id" and "opportunityId", the firm id, the sales stage with isLocked, and
			// the sales cycle.
			if(indexData != null && !"".equals(indexData)){
				try {
					tempJsonObject = new JSONObject(indexData);
					opportunityCustomerId = editData.optString("opportunityCustomerId","");
					opportunityCustomer = editData.optString("opportunityCustomer","");
					territoryId = editData.optString("territoryId", "");
					territoryName = editData.optString("territoryName", "");
					editData.put("firmId", DefaultConstants.getDefaultConstantsInstance().getFirmId());
					editData.put("id", tempJsonObject.optString("opportunityId"));
					editData.put("opportunityId", tempJsonObject.optString("opportunityId"));
					if (!editData.has("salesStageId")){
						editData.put("salesStageId", tempJsonObject.optString("salesStageId"));
						editData.put("salesStageName", tempJsonObject.optString("salesStageName"));
						editData.put("isLocked", tempJsonObject.optString("isLocked"));
					}
					if (!editData.has("salesCycleId") && tempJsonObject.has("salesCycleId")){
						editData.put("salesCycleId", tempJsonObject.optString("salesCycleId"));
						editData.put("salesCycleName", tempJsonObject.optString("salesCycleName"));
					}
					params.add(new VelvizaNameValuePair("opportunityId",tempJsonObject.optString("opportunityId")));
				} catch (JSONException exception) {
					Log.d("OpportunityCreate", "objectEdit : " + exception.getLocalizedMessage());
				}
			}
			// The key names are captured before the loss and note fields are added, so
			// attributeName sent below lists only the keys present at this point; lossReasonId,
			// for example, is not listed.
			JSONArray keys = editData.names();
			
			// From the loss-reason dialog, the reason and the competitor are copied only when
			// their ids are non-empty, and the details always. The original record's stage is sent
			// as the previous stage.
			if(lossReasonObject != null){
				String lossReasonId = lossReasonObject.optString("lossReasonId");
				String lossReasonName = lossReasonObject.optString("lossReasonName");
				String competitorName = lossReasonObject.optString("competitorName");
				String competitorId = lossReasonObject.optString("competitorId");
				String lossReasonDetails = lossReasonObject.optString("lossReasonDetails");
				try {
					if(lossReasonId != null && !"".equals(lossReasonId)){
						editData.put("lossReasonId",lossReasonId);
						editData.put("lossReasonName",lossReasonName);
					}
					if(competitorId != null && !"".equals(competitorId)) {
						editData.put("competitorId",competitorId);
						editData.put("competitorName",competitorName);
					}
					editData.put("lossReasonDetails",lossReasonDetails);
					if (tempJsonObject != null){
						String previousSalesStageId = tempJsonObject.optString("salesStageId");
						String previousSalesStageName = tempJsonObject.optString("salesStageName");
						if(previousSalesStageId != null && !"".equals(previousSalesStageId)){
							editData.put("previousSalesStageId",previousSalesStageId);
							editData.put("previousSalesStageName",previousSalesStageName);
						}
					}
				} catch (JSONException exception) {
					Log.d("OpportunityCreate", "objectEdit : " + exception.getLocalizedMessage());
				}
			}
			// For edits the probability note goes inside the payload, whereas objectCreate sends
			// it as a separate parameter.
			OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
			probabilityNote = opportunityConstants.getProbabilityNotes();
			if(!"".equals(probabilityNote) && probabilityNote != null){
				try {
					editData.put("probabilityNote", probabilityNote);
				} catch (JSONException exception) {
					Log.d("OpportunityCreate", "objectEdit : " + exception.getLocalizedMessage());
					exception.printStackTrace();
				}
			}
			params.add(new VelvizaNameValuePair("opportunityData",editData.toString()));
			if(!"".equals(opportunityCustomerId)  && !"".equals(opportunityCustomer) && !"".equals(territoryId) && !"".equals(territoryName)){
				params.add(new VelvizaNameValuePair("isCustomerTerritoryUpdate","true"));

			}
			// attributeName is the JSON array of payload key names written as text.
			params.add(new VelvizaNameValuePair("attributeName", keys.toString()));
			params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_OPPORTUNITIES.toString()));
			params.add(new VelvizaNameValuePair("isPhoneNumberUpdate", String.valueOf(isPhoneNumberUpdate)));
			params.add(new VelvizaNameValuePair("isPhoneNumberDelete", String.valueOf(isPhoneNumberDelete)));
			params.add(new VelvizaNameValuePair("isEmailAddressUpdate", String.valueOf(isEmailAddressUpdate)));
			params.add(new VelvizaNameValuePair("isEmailAddressDelete", String.valueOf(isEmailAddressDelete)));
			params.add(new VelvizaNameValuePair("isLabelUpdate", String.valueOf(isLabelUpdate)));
			params.add(new VelvizaNameValuePair("isLabelDelete", String.valueOf(isLabelDelete)));
			params.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(isAddressUpdate)));
			params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", String.valueOf(isCustomAttributesUpdate)));
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			opportunityDuplication(editData, actionType, isOverride);
		}
		return null;
	}
	
	@Override
	public ConnectionList getAdvancedSearchParams() {
		// Builds advanced search parameters from the saved "data" and "multiSelectData" and
		// returns null when nothing was saved. Range ends are sent as separate parameters. The
		// creationOn dates are sent as createdOn, and the lastUpdate values, read into locals
		// named creation*, are sent as modifiedOn dates and lastUpdate* parameters.
		ConnectionList parameters;
		JSONObject jsonObject = retrieveData("AdvancedSearch");
		if(jsonObject != null){
			JSONObject searchData = jsonObject.optJSONObject("data");
			String amountFrom, amountTo, probabilityFrom, probabilityTo, closedDateFrom, closedDateTo,
			lastContactedDateFrom, lastContactedDateTo,creationDateRangeTypeId,creationDateDurationTypeId, creationDateDuration,
				updateDateFrom,updateDateTo, lastUpdateDateRangeTypeId,lastUpdateDateDurationTypeId,lastUpdateDateDuration;
			amountFrom = searchData.optString("amount");
			amountTo = searchData.optString("amountTo");
			probabilityFrom = searchData.optString("probability");
			probabilityTo = searchData.optString("probabilityTo");
			closedDateFrom = searchData.optString("closeDate");
			closedDateTo= searchData.optString("closeDateTo");
			lastContactedDateFrom= searchData.optString("lastContactedDate");
			lastContactedDateTo= searchData.optString("lastContactedDateTo");
			updateDateFrom = searchData.optString("creationOnStartDate");
			updateDateTo = searchData.optString("creationOnEndDate");
			creationDateRangeTypeId= searchData.optString("creationDateRangeTypeId");
			creationDateDurationTypeId = searchData.optString("creationDateDurationTypeId");
			creationDateDuration =  searchData.optString("creationDateDuration");
			String creationOnStartDate =  searchData.optString("lastUpdateOnStartDate");
			String creationOnEndDate = searchData.optString("lastUpdateOnEndDate");
			String creationDateRangeType = searchData.optString("lastUpdateDateRangeTypeId");
			String creationDateDurationType = searchData.optString("lastUpdateDateDurationTypeId");
			String creationDateDurationNumber =  searchData.optString("lastUpdateDateDuration");


			try{
				// lastContactedDate is renamed to lastContactedDateFrom inside searchData before
				// it is written as text.
				searchData.put("lastContactedDateFrom",lastContactedDateFrom);
				searchData.remove("lastContactedDate");
			}catch (JSONException exception){
				Log.d("OpportunityCreate","getAdvancedSearchParams: " + exception.getMessage());
			}
			JSONObject multiSelectData = jsonObject.optJSONObject("multiSelectData");
			parameters = new ConnectionList();
			parameters.add(new VelvizaNameValuePair("searchData",searchData.toString()));
			parameters.add(new VelvizaNameValuePair("amountFrom",amountFrom));
			parameters.add(new VelvizaNameValuePair("amountTo",amountTo));
			parameters.add(new VelvizaNameValuePair("probabilityFrom",probabilityFrom));
			parameters.add(new VelvizaNameValuePair("lastContactedDateFrom",lastContactedDateFrom));
			parameters.add(new VelvizaNameValuePair("lastContactedDateTo",lastContactedDateTo));
			parameters.add(new VelvizaNameValuePair("probabilityTo",probabilityTo));
			parameters.add(new VelvizaNameValuePair("closeDateFrom",closedDateFrom));
			parameters.add(new VelvizaNameValuePair("closeDateTo",closedDateTo));
			parameters.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
			parameters.add(new VelvizaNameValuePair("createdOnStartDate", updateDateFrom));
			parameters.add(new VelvizaNameValuePair("createdOnEndDate", updateDateTo));
			parameters.add(new VelvizaNameValuePair("creationDateRangeTypeId", creationDateRangeTypeId));
			parameters.add(new VelvizaNameValuePair("creationDateDurationTypeId", creationDateDurationTypeId));
			parameters.add(new VelvizaNameValuePair("creationDateDuration", creationDateDuration));
			parameters.add(new VelvizaNameValuePair("modifiedOnStartDate", creationOnStartDate));
			parameters.add(new VelvizaNameValuePair("modifiedOnEndDate", creationOnEndDate));
			parameters.add(new VelvizaNameValuePair("lastUpdateDateRangeTypeId", creationDateRangeType));
			parameters.add(new VelvizaNameValuePair("lastUpdateDateDurationTypeId", creationDateDurationType));
			parameters.add(new VelvizaNameValuePair("lastUpdateDateDuration", creationDateDurationNumber));
			searchData.remove("amount");
			searchData.remove("amount1To");
			searchData.remove("probability");
			searchData.remove("probabilityTo");
			searchData.remove("closeDate");
			searchData.remove("closeDateTo");
		} else {
			parameters = null;
		}

		
		return parameters;
	}
	/**
	 * Does nothing for a blank id. Otherwise it issues a GET named "getSalesStage", whose reply is
	 * handled in onHttpResponse.
	 */
	public void getSalesStage(final String opportunityId){
		if(opportunityId != null && !"".equals(opportunityId)){
			ConnectionList parameters = new ConnectionList();
			parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			parameters.add(new VelvizaNameValuePair("opportunityId", String.valueOf(opportunityId)));
			commonUtil.executeHttpCall(context,"dao/v6/opportunities?a=getSalesStagesbyOpportunityId", parameters, this,
					"get","getSalesStage", false);
		}
	}
	
	/**
	 * Converts an amount into the base currency using the rate maps from the app common content. A
	 * null or empty currency counts as the base currency. The amount is multiplied only when both
	 * maps exist and the currency differs from the base; for example 100 at rate 0.5 gives 50. A
	 * missing rate yields NaN from optDouble, and the method returns 0 for NaN.
	 */
	public double currencyConversion(Double amount, String currencyCode, String baseCurrencyCode) {
		JSONObject selectedToBaseCurrencyJson=null;
		JSONObject baseToSelectCurrencyJson = null;
		String response = DefaultConstants.getDefaultConstantsInstance()
				.getAppCommonContent();
		if(response != null && !"".equals(response)) {
			try {
				final JSONObject firm = new JSONObject(response);
				selectedToBaseCurrencyJson = firm
						.optJSONObject("selectedCurrencyToBaseCurrencyMap");
				baseToSelectCurrencyJson = firm
						.optJSONObject("baseCurrencyToSelectedCurrencyMap");
			} catch (JSONException jsonException) {
				Log.d("OpportunitiesCreate","currencyConversion : "+jsonException.getLocalizedMessage());
			}
		}
		if("".equals(currencyCode) || currencyCode == null)
			currencyCode = baseCurrencyCode;
		if(selectedToBaseCurrencyJson != null &&  baseToSelectCurrencyJson != null) {
			if(!currencyCode.equals(baseCurrencyCode)) {
				amount = amount * selectedToBaseCurrencyJson.optDouble(currencyCode);
			}
		}
		return (amount.isNaN() ? 0 : amount);
	}
	
	/**
	 * Sets the probability text from the selected stage and adds the optional note check. The
	 * stage DropDown's type code is the default probability, and its checked state enables
	 * editing. With no stage, the default stays " " and the field is disabled.
	 */
	public void setProbabilityView(final ViewGroup containerView, ViewGroup salesStageContainer, String probability){
		String salesStageId;
		String probabilityValue = " ";
		salesStageId="";
		boolean isSalePlanActive = false;
		final EditText etProbability = (EditText) containerView.findViewById(R.id.et_value);
		final TextView tvSelectedValue = (TextView) salesStageContainer.findViewById(R.id.tv_value);
		Object salesStageObj = tvSelectedValue.getTag();
		if(salesStageObj != null){
			if(salesStageObj instanceof DropDown){
				DropDown dropDownValue = (DropDown) salesStageObj;
				probabilityValue = dropDownValue.getTypeCode();
				isSalePlanActive = dropDownValue.isChecked();
				salesStageId = dropDownValue.getId();
			}
		}
		if(!isSalePlanActive){
			etProbability.setEnabled(false);
		} else {
			etProbability.setEnabled(true);
		}
		// Stage defaults are formatted to two decimals in English locale; for example "40" becomes
		// "40.00".
		if(!"".equals(probabilityValue.trim()) && !".".equals(probabilityValue)){
			probabilityValue= String.format(Locale.ENGLISH, "%.2f",Double.parseDouble(probabilityValue));
		}
		// The stored probability is cut at the first space and formatted the same way; for example
		// "30 x" gives "30.00". A leading space gives "", which becomes "0.00".
		if(!"".equals(probability) && !".".equals(probability)){
			if(probability.contains(" ")) {
				probability = probability.split(" ")[0];
			}
			
			if("".equals(probability) || ".".equals(probability) ){
				probability ="0.00";
			}
			probability = String.format(Locale.ENGLISH, "%.2f",Double.parseDouble(probability));
		}
		final String editValue = probability;
		// The stored value wins only for Edit and CustomConversion; every other action shows the
		// stage default.
		if(probability != null && !"".equals(probability.trim())
				&& ("Edit".equals(actionType) || actionType.equals("CustomConversion"))){
			etProbability.setText(probability);
		} else {

			etProbability.setText(probabilityValue);
		}
		// With the probability-note setting "Y", leaving the field checks whether the probability
		// differs from the expected value and asks for a note.
		if(("Y".equalsIgnoreCase(renderHelper.getProbabilityUpdateNote()))){
			final OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
			final String salesId =salesStageId;
			etProbability.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The expected value is the stored probability unless, in Edit, the stage now
					// differs from the one read above, in which case the new stage's type code is
					// expected. Without a saved note, checkValues compares directly. With a saved
					// note, the note's value is compared instead, or the new stage's type code if
					// the stage changed since the note, and the popup opens again on a mismatch.
					if (!hasFocus) {
						AppCommonUtil.hideSoftKeyboard(context, v);
						String probabilityNote = opportunityConstants.getProbabilityNotes();
						String probabilityvalue = editValue;
						if(actionType.equals("Edit")){
							Object salesStageValue = tvSelectedValue.getTag();
							if(salesStageValue instanceof DropDown) {
								DropDown dropdownValue = (DropDown) tvSelectedValue.getTag();
								if (dropdownValue != null) {
									String id = dropdownValue.getId();
									if (!salesId.equals(id)) {
										probabilityvalue = dropdownValue.getTypeCode();
									}
								}
							}
						}
						if ("".equals(probabilityNote)) {
							checkValues(tvSelectedValue, probabilityvalue, etProbability, actionType);
						} else {
							String probabilityActualValue = etProbability.getText().toString();
							String probabilityOpportunityValues = opportunityConstants.getProbabilityValue();
							String salesStageId = opportunityConstants.getSelectedSalesId();
							Object salesStageValue = tvSelectedValue.getTag();
							if(salesStageValue instanceof DropDown){
								DropDown dropdownValue = (DropDown) tvSelectedValue.getTag();
								if(dropdownValue != null) {
									String id = dropdownValue.getId();
									if (!salesStageId.equals(id)) {
										probabilityOpportunityValues = dropdownValue.getTypeCode();
									}
									if (AppUtil.parseDouble(probabilityOpportunityValues) != AppUtil.parseDouble(probabilityActualValue)) {
										checkValues(tvSelectedValue, probabilityOpportunityValues, etProbability,
												actionType);
									}
								}
							}

						}
					}
				}
			});
		}
	}
	
	/**
	 * Returns true and opens the note popup when the field differs numerically from the expected
	 * probability. Outside Edit, an expected value of "", "." or "0" is replaced by the stage's
	 * type code. For example, expected "20.00" against a field of "35" differs, so the popup opens
	 * with "20.00" and the stage id.
	 */
	public boolean checkValues(TextView valueTextView,String probabilityvalue, EditText etProbability, String actionType) {
		boolean isDifferent = false;
		String previousSalesStageId = "";
		Object salesStageObj = valueTextView.getTag();
		String presentSaleStageValue = probabilityvalue;

		if(salesStageObj != null && salesStageObj instanceof DropDown && !"Edit".equals(actionType)){
			if("".equals(probabilityvalue) || ".".equals(probabilityvalue) || "0".equals(probabilityvalue)){
				presentSaleStageValue = ((DropDown)salesStageObj).getTypeCode();
			}
		}
		if(salesStageObj != null && salesStageObj instanceof DropDown){
			previousSalesStageId = ((DropDown)salesStageObj).getId();
		}
		String presentProbabilityValue = etProbability.getText().toString();
		if(AppUtil.parseDouble(presentSaleStageValue) != AppUtil.parseDouble(presentProbabilityValue)){
			probabilityNote(etProbability, presentSaleStageValue, previousSalesStageId);
			isDifferent = true;
		}
		return isDifferent;
	}
	
	/**
	 * Shows a focusable note popup centred over the screen. Save needs a non-empty note and stores
	 * the note, the field's current value and the stage id in the singleton before dismissing.
	 * Cancel only dismisses.
	 */
	public void probabilityNote(final EditText etProbability,final String newValue, final String probabilitySalesId){
		if(context != null){
			LayoutInflater navInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout viewLayout = null;
			if(navInflater != null){
				viewLayout = (LinearLayout) navInflater.inflate(R.layout.probability_check, null);
			}
			final PopupWindow pw = new PopupWindow(viewLayout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			final EditText notes;
			final Button saveBtn,cancel;
			if (viewLayout != null) {
				notes = (EditText) viewLayout.findViewById(R.id.et_notes);
				saveBtn = (Button) viewLayout.findViewById(R.id.bt_save);
				cancel = (Button) viewLayout.findViewById(R.id.bt_cancel);
				final OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
				pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// On every dismissal the field is first reset to the expected value, then
						// set to the saved value if one exists and differs. For example, expected
						// "20" with "35" saved leaves "35". A cancel with nothing saved leaves
						// "20".
						etProbability.setText(newValue);
						if(!"".equals(opportunityConstants.getProbabilityValue())
								&& AppUtil.parseDouble(newValue) != AppUtil.parseDouble(opportunityConstants.getProbabilityValue())){
							etProbability.setText(opportunityConstants.getProbabilityValue());
						}
					}
				});
				
				saveBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						AppCommonUtil.hideSoftKeyboard(context, view);
						String noteValue = notes.getText().toString();
						if(!"".equals(noteValue)){
							opportunityConstants.setProbabilityNotes(noteValue);
							opportunityConstants.setProbabilityValue(etProbability.getText().toString());
							opportunityConstants.setSelectedSalesId(probabilitySalesId);
							pw.dismiss();
						} else {
							// An empty note shows an error dialog and keeps the popup open.
							AlertDialogUtil alertDialog = new AlertDialogUtil();
							alertDialog.alertDialogBuilder(context, "Error",
									"Please enter notes.", 1, OpportunityCreate.this,
									"NotesIssue",0,null) ;
							
						}
					}
				});
				
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						AppCommonUtil.hideSoftKeyboard(context, view);
						pw.dismiss();
					}
				});
				
			}
			
			pw.setTouchable(true);
			pw.setOutsideTouchable(false);
			pw.setFocusable(true);

			Drawable background = AppCommonUtil.getDrawable(context,
					android.R.drawable.picture_frame);

			pw.setBackgroundDrawable(background);
			pw.setContentView(viewLayout);
			
			int[] location = new int[2];
			try{
				etProbability.getLocationOnScreen(location);
			} catch(NullPointerException exception){
				Log.d("LayoutGeneration::", "initiatePopUp: "+exception.getMessage());
			}
			
			pw.showAtLocation(etProbability, Gravity.CENTER, 0, 0);
			
		}
	}
	
	/*
	 * Overriding the onHttpResponse.
	 * 
	 * Response data will be parse and get the data for the further process
	 * 
	 * Based on the request name and response data the further logic will be executed.
	 * */
	@Override
	public void onHttpResponse(String response, String requestName)throws JSONException, ParseException {
		// The base handles the response first. Empty responses, "Settings Updated" and responses
		// that arrive while the fragment is not visible stop here. The rest are routed by request
		// name.
		super.onHttpResponse(response, requestName);	
		if(response != null && !"".equals(response.trim()) && !"Settings Updated".equals(response)){
			if(!isVisible()){
				return;
			}
			if("ObjectCreate".equals(requestName)){
				JSONObject jsonResponse = new JSONObject(response);
				String status = jsonResponse.optString("status");
				String message = jsonResponse.optString("message");
				// A "failure" status shows a fixed message about meeting the sales stage criteria
				// and changes nothing else.
				if("failure".equals(status)){
					AlertDialogUtil alertDialog = new AlertDialogUtil();
					String errorMessage = "You must meet the criteria to create a deal in the Sales stage.";
					alertDialog.alertDialogBuilder(context, "Error",
							errorMessage, 1, OpportunityCreate.this,"createFail",0,null) ;
				} else {
					// The record may be wrapped in an "opportunity" object. After a successful
					// create, isCreated stops onHiddenChanged from restoring the title or the
					// dialog.
					if(jsonResponse.has("opportunity")){
						jsonResponse = jsonResponse.optJSONObject("opportunity");
					}
					if(jsonResponse != null){
						final String fragmentName = this.getArguments().getString("fragmentName", null);
						AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_OPPORTUNITIES);
						Toast.makeText(context, renderHelper.getSingularAppName() + " " + getString(R.string.created)
								+ ".", Toast.LENGTH_LONG).show();
						Fragment refreshFragment;
						isCreated = true;
						if (fragmentName != null && !"".equals(fragmentName)) {
							refreshFragment = getFragmentManager().findFragmentByTag(fragmentName);
						} else {
							refreshFragment = null;
						}

						// Duplicate marks the calling fragment to refresh with the new record as
						// edited data, then pops back.
						if ("Duplicate".equals(actionType)) {
							List<String> dataList = new ArrayList<String>();
							dataList.add(jsonResponse.toString());
							if (refreshFragment != null) {
								Bundle refreshData = refreshFragment.getArguments();
								if (refreshData != null) {
									refreshData.putBoolean("isRefresh", true);
									refreshData.putBoolean("isDuplicated", true);
									refreshData.putStringArrayList("editedIndexData", (ArrayList<String>) dataList);

								}
							}
							this.getFragmentManager().popBackStackImmediate();
							ProgressOverlay.removeProgress();

						} else if ("LeadConvert".equals(actionType)) {
							// LeadConvert marks the caller for a converted-page refresh. It pops
							// back only while a "LeadConversion" fragment exists.
							String opportunityId = jsonResponse.optString("opportunityId");
							String followupDate = this.getArguments().getString("followupDate", "N/A");
							String followupDescription = this.getArguments().getString("followupDescription", null);
							if (refreshFragment != null) {
								Bundle refreshData = refreshFragment.getArguments();
								if (refreshData != null) {
									refreshData.putBoolean("isRefresh", true);
									refreshData.putBoolean("refresh_page", true);
									refreshData.putBoolean("isConvert", true);
								}
							}
							if (getFragmentManager().findFragmentByTag("LeadConversion") != null) {
								this.getFragmentManager().popBackStackImmediate();
								ProgressOverlay.removeProgress();
							}

						} else {
							// From a 360 view the fragment just pops back. Otherwise the caller is
							// marked to refresh and onAppClick opens the new record;
							// LeadCustomConvert also asks for a page refresh.
							if (isFromThreeSixty) {
							
								this.getFragmentManager().popBackStackImmediate();
								ProgressOverlay.removeProgress();
							} else {
								List<String> dataList = new ArrayList<String>();
								dataList.add(jsonResponse.toString());
								if (refreshFragment != null) {
									Bundle refreshData = refreshFragment.getArguments();
									if (refreshData != null) {
										refreshData.putBoolean("isRefresh", true);
										refreshData.putBoolean("isCreate", true);
										if ("LeadCustomConvert".equals(actionType)) {
											refreshData.putBoolean("refresh_page", true);
										}
									}
								}
								onAppClick(dataList, AppConstants.OBJECT_OPPORTUNITIES);
								ProgressOverlay.removeProgress();
							}
						}

						// CustomConversion also marks the source fragment, found by fragmentName,
						// for a page refresh.
						if ("CustomConversion".equals(actionType)) {
							if (fragmentName != null && !"".equals(fragmentName)) {
								Fragment fromFragment = getFragmentManager()
										.findFragmentByTag(fragmentName);
								if (fromFragment != null) {
									Bundle bundle = fromFragment.getArguments();
									bundle.putBoolean("isRefresh", true);
									bundle.putBoolean("refresh_page", true);

								}
							}

						}
					}
				}
			} else if ("FollowUpCreate".equals(requestName)) {
				// A follow-up created during lead conversion pops back while the conversion
				// fragment exists.
				if ("LeadConvert".equals(actionType)) {
					if (getFragmentManager().findFragmentByTag("LeadConversion") != null) {
						this.getFragmentManager().popBackStackImmediate();
						ProgressOverlay.removeProgress();
					}
				}
			} else if ("getSalesStage".equals(requestName)) {
				// canUpdateSalesStage is read into isLocked; true means the stage may be edited.
				// The allowed list keeps the enabled stages whose ids appear in the reply, in
				// reply order, so a repeated stageId adds its stage twice.
				JSONObject jsonResponse = new JSONObject(response);
				JSONArray salesStagesArray = jsonResponse.optJSONArray("salesStages");
				boolean isLocked = jsonResponse.optBoolean("canUpdateSalesStage");
				List<DropDown> salesStageList =renderHelper.getSalesStageEnabledList();
				List<DropDown> allowedSalesStageList = new ArrayList<DropDown>();
				DropDown dropDown;
				JSONObject jsonObject;
				String stageId;
				if(salesStagesArray != null && salesStagesArray.length() > 0) {
					for (int i = 0; i< salesStagesArray.length(); i++){
						jsonObject = salesStagesArray.getJSONObject(i);
						stageId = jsonObject.optString("stageId");
						for(int count = 0; count < salesStageList.size(); count++){
							dropDown = salesStageList.get(count);
							if(dropDown != null && dropDown.getId() != null) {
								if (stageId.equals(dropDown.getId())) {
									allowedSalesStageList.add(dropDown);
								}
							}
						}
					}
				}

				if(pageContainer != null){
					ViewGroup salesStageContainer = (ViewGroup) pageContainer.findViewWithTag("salesStageName~container");
					if(salesStageContainer != null){
						ViewGroup vSalesStageDividerValueContainer;
						TextView tvLabel;
						TextView tvSalesValue;
						ImageView ivRemoveSales;
						tvLabel = (TextView)salesStageContainer.findViewById(R.id.tv_label);
						// A stage field driven by a dependency keeps its current list; otherwise
						// the allowed stages replace it.
						if(!(boolean) tvLabel.getTag(R.string.dependency_tag)) {
							AppCommonUtil.updateSelectListValues(salesStageContainer, allowedSalesStageList);    // First update or load the values
						}
						vSalesStageDividerValueContainer =(ViewGroup)salesStageContainer.findViewById(R.id.rl_value_container);
						tvSalesValue = (TextView)salesStageContainer.findViewById(R.id.tv_value);
						ivRemoveSales  = (ImageView)salesStageContainer.findViewById(R.id.iv_remove);
						Attribute attributeItem = (Attribute)tvLabel.getTag(R.string.attribute_tag);
						boolean nonEdit = true;
						if(attributeItem != null) {
							if ("Edit".equals(actionType)) {
								String details = commonUtil.
										editFieldPrivilege(attributeItem.getSelectedEditPrivilege()
												, attributeItem.getSelectedViewPrivilege());
								if ("viewOnly".equals(details)) {
									nonEdit = false;
								}
							}
						}
						// Unless the field is view-only in Edit, the reply decides whether the
						// stage can be edited. The remove icon is disabled when it cannot.
						if(nonEdit) {
							vSalesStageDividerValueContainer.setEnabled(isLocked);
							tvSalesValue.setEnabled(isLocked);
							if (!isLocked) {
								ivRemoveSales.setEnabled(false);
							}
						}
					}
				}
				ProgressOverlay.removeProgress();
				
			}  else if("DuplicateRule".equals(requestName)){
				final List<Fragment> fragmentList = new LinkedList<Fragment>();
				final List<String> titleList = new LinkedList<String>();
				JSONObject jsonResponseObject = new JSONObject(response);
				JSONObject duplicateObject;
				Iterator<String> iterator = jsonResponseObject.keys();
				int countOfDuplicateRecords;
				JSONArray dataArray;
				int totalDuplicateRecords = 0;
				if (iterator != null && iterator.hasNext()){
					while (iterator.hasNext()) {

						String appId =  iterator.next();
						duplicateObject = jsonResponseObject.optJSONObject(appId);
						countOfDuplicateRecords = duplicateObject.optInt("countOfRecords");
						totalDuplicateRecords += countOfDuplicateRecords;
						dataArray = duplicateObject.optJSONArray("data");
						if(countOfDuplicateRecords > 0) {
							Bundle data = new Bundle();
							data.putString("isDuplication", String.valueOf(dataArray));
							data.putString("appObjectId",String.valueOf(appId));
							data.putString("actualObjectId",String.valueOf(objectId));
							data.putString("actionType",String.valueOf(actionType));
							String titleName = AppConstants.objectIdToAppName.get(String.valueOf(appId)).concat(" (")
									.concat(String.valueOf(countOfDuplicateRecords)).concat(")");
							if(dupplicationFragment != null) {
								draggablePanel.removeAllViews();
							}
							// Clearing isDuplicateCheck lets a later submission run the duplicate
							// check again.
							isDuplicateCheck = false;
							dupplicationFragment  = new DuplicationList();
							String duplicationType = OpportunityConstants.getOpportunityConstantsInstance().getDuplicationRule();
							dupplicationFragment.init(draggablePanel, params, this, duplicationType);
							dupplicationFragment.setArguments(data);
							ViewPagerForDuplicationLists viewPagerForDuplicationList = new ViewPagerForDuplicationLists();
							fragmentList.add(dupplicationFragment);
							titleList.add(titleName);
							viewPagerForDuplicationList.setDuplicateListFragments(fragmentList,titleList,
									String.valueOf(totalDuplicateRecords).concat(" duplicate records found."));
							draggablePanel.setTopFragment(viewPagerForDuplicationList);
							draggablePanel.setVisibility(View.VISIBLE);
							initializeFragments();
							draggablePanel.maximize();
							ProgressOverlay.removeProgress();
						}
					}
					
				}
				// With no duplicates, the stored params are sent: an update for Edit, a create
				// otherwise.
				if (fragmentList.isEmpty()) {
					if(!"Edit".equals(actionType)){
						apiService.createObject(context, params, this,null);
					} else {
						apiService.updateObject(context, params, this,null);
					}
				}
			}
		}
	}

	/**
	 * Shows a non-cancelable loss-reason dialog that does not close on an outside touch. The stage
	 * field already shows the previous stage when this opens. Close dismisses without saving,
	 * which leaves that stage in place. Save records the details and applies the chosen stage.
	 */
	public void lossReasonPopup(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final LayoutInflater inflater = LayoutInflater.from(context);
		View lossReasonView = inflater.inflate(R.layout.loss_reason_items, null);
		builder.setView(lossReasonView);
		builder.setCancelable(false);
		// The dialog is stored on the instance so onHiddenChanged can show it again after the
		// competitor selector closes.
		dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		ImageView ivRemoveCompetitor, ivClose;
		Spinner spLossReason;
		EditText etDetails;
		Button btSave;
		TextView tvCompetitor;
		final LinearLayout llCompetitor, llDetails;
		spLossReason = (Spinner) lossReasonView.findViewById(R.id.sp_loss_reason);
		llCompetitor = (LinearLayout) lossReasonView.findViewById(R.id.ll_competitors);
		llDetails = (LinearLayout) lossReasonView.findViewById(R.id.ll_details);
		ivRemoveCompetitor = (ImageView) lossReasonView.findViewById(R.id.iv_remove);
		btSave = (Button) lossReasonView.findViewById(R.id.save);
		etDetails = (EditText) lossReasonView.findViewById(R.id.et_details);
		vgCompetitor = (ViewGroup) lossReasonView.findViewById(R.id.rl_value_container);
		tvCompetitor = (TextView) lossReasonView.findViewById(R.id.tv_value);
		ivClose = (ImageView) lossReasonView.findViewById(R.id.iv_close);

		final List<DropDown> lossReasonList =renderHelper.getLossReasonList();

		AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context,
				android.R.layout.simple_spinner_item, lossReasonList);
		spLossReason.setAdapter(dropDownAdapter);
		// Each reason's JSON may turn off competitor tracking or comments with "N", which hides
		// that section; missing flags count as "Y".
		spLossReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
				DropDown dropDownValue = lossReasonList.get(position);
				if(dropDownValue != null){
					JSONObject jsonObject = dropDownValue.getJsonObject();
					if(jsonObject != null) {
						String competitorTrackingEnable = jsonObject.optString("competitorTrackingEnabled", "Y");
						String additionalCommentsEnabled = jsonObject.optString("additionalCommentsEnabled", "Y");
						llCompetitor.setVisibility(View.VISIBLE);
						llDetails.setVisibility(View.VISIBLE);
						if("N".equals(competitorTrackingEnable)){
							llCompetitor.setVisibility(View.GONE);
						}
						if ("N".equals(additionalCommentsEnabled)){
							llDetails.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		// The dialog is hidden, not dismissed, while the competitor selector is open;
		// onObjectSelect writes the pick into vgCompetitor.
		vgCompetitor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
				AppCommonUtil.hideSoftKeyboard(context, view);
				dialog.hide();
				CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
				commonSearchSelect.initCommonSearchSelect(OpportunityCreate.this, "Select Competitor",false, pageContainer);
				Bundle args = new Bundle();
				args.putString("analytics_screenName", "Competitor");
				commonSearchSelect.setArguments(args);
				velvizaHomePage.switchFragment(commonSearchSelect, "Competitor");
			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppCommonUtil.hideSoftKeyboard(context, ivClose);
				dialog.dismiss();
				dialog = null;
			}
		});
		ivRemoveCompetitor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tvCompetitor.setText("");
				tvCompetitor.setTag(null);
				ivRemoveCompetitor.setClickable(false);
				ivRemoveCompetitor.setImageResource(R.drawable.ic_action_next_item);
			}
		});
		// The competitor remove icon starts unclickable because no competitor is chosen yet.
		ivRemoveCompetitor.setClickable(false);
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The competitor is saved only when its text is non-blank and its tag is a
				// DropDown. The details are always saved. The chosen stage is applied with
				// isChanged true, which sets the close date to today.
				lossReasonObject = new JSONObject();
				DropDown dropDownValue =  (DropDown) spLossReason.getSelectedItem();
				try {
					lossReasonObject.put("lossReasonName", dropDownValue.getName());
					lossReasonObject.put("lossReasonId", dropDownValue.getId());
					String tvValue = tvCompetitor.getText().toString().trim();
					if(!"".equals(tvValue)) {
						Object tagObject = tvCompetitor.getTag();
						if(tagObject != null && tagObject instanceof DropDown){
							lossReasonObject.put("competitorName", tvValue);
							lossReasonObject.put("competitorId", ((DropDown)tagObject).getId());
						}
					}
					tvValue = etDetails.getText().toString().trim();
					lossReasonObject.put("lossReasonDetails", tvValue);
					AppCommonUtil.hideSoftKeyboard(context, btSave);
					setSalesStageAndProbability(currentSalesStageName,currentSalesStageObject,true);
					dialog.dismiss();
					dialog = null;
				} catch (JSONException exception) {
					Log.d("OpportunityCreate", "onClick: " + exception.getMessage());
				}
			}
		});
	}
	/**
	 * Writes the stage text and tag. The probability becomes the stage's type code only when a
	 * stage object is given. With isChanged true, the close date is set to the current date.
	 */
	public void setSalesStageAndProbability(String stageName,DropDown stageObj, boolean isChanged){
		EditText etProbability;
		TextView tvSalesStage, tvCloseDate;
		ViewGroup closeDateContainer;
		ViewGroup probabilityContainer = (ViewGroup) pageContainer.findViewWithTag("probability~container");
		ViewGroup salesStageContainer = (ViewGroup) pageContainer.findViewWithTag("salesStageName~container");
		if(salesStageContainer != null){
			tvSalesStage = (TextView) salesStageContainer.findViewById(R.id.tv_value);
			tvSalesStage.setText(stageName);
			tvSalesStage.setTag(stageObj);
			if(probabilityContainer != null && stageObj != null){
				etProbability = (EditText) probabilityContainer.findViewById(R.id.et_value);
				etProbability.setText(stageObj.getTypeCode());
			}
		}
		if(isChanged){
			closeDateContainer = (ViewGroup) pageContainer.findViewWithTag("closeDate~container");
			if(closeDateContainer != null){
				tvCloseDate = (TextView) closeDateContainer.findViewById(R.id.tv_value);
				String currentDate = commonUtil.getCurrentDate();
				tvCloseDate.setText(currentDate);
			}
		}
	}

	private void opportunityDuplication(JSONObject opportunityData,String action,boolean duplicationEnabled){
		OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
		// The duplicate check runs only when duplicate rules are "true", no check is pending and
		// isOverride is false. isDuplicateCheck is set before sending, so a second submit waits
		// for the "DuplicateRule" reply handled in onHttpResponse.
		if("true".equals(opportunityConstants.getDuplicationRulesEnabled()) && !isDuplicateCheck && !duplicationEnabled) {
			isDuplicateCheck = true;
			String duplicateRequestName = "DuplicateRule";
			ConnectionList connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair("oppourtunityData",
					String.valueOf(opportunityData)));

			connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair("b", "2"));
			commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=getAllDuplicateOpportunities",connectionList,
					this , "post", duplicateRequestName, false,true);
		} else {
			// Without a check, the params already built by the caller are sent: an update for
			// "Edit", a create for every other action.
			if ("Edit".equals(action)) {
				apiService.updateObject(context, params, this, null);
			} else {
				apiService.createObject(context, params, this, null);
			}
		}
	}
}
