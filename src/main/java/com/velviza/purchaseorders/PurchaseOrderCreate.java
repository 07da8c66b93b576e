/*
 * Builds and fills the purchase order form for create, edit, duplicate, custom conversion and
 * advanced search, then turns the form into create, update or search requests. setDefaultData and
 * setDuplicateOrConvertData both end in setCreateEditCommonAttribute, which loads select lists,
 * defaults and dependency rules. Before that, the duplicate path copies the source record's
 * header, supplier, currency, tax and item rows into the views. Choosing a supplier or contact in
 * onObjectSelect fills addresses, payment term, phones and emails and asks the server for supplier
 * item prices, and onHttpResponse routes each reply by its callback name. The fields
 * supplierAddresses, addresses, objectDetail and rowIdItemMap carry data between those callbacks,
 * and every field view is found by a string tag such as "supplierItemTotal~container~" plus the
 * row id.
 */
package com.velviza.purchaseorders;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.AppFragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apptivobase.data.States;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.PurchaseOrderConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form controller for purchase orders. Fields it reads but does not declare, such as context,
 * actionType, pageContainer, sections, commonUtil, objectId, indexObject, tagName and apiService,
 * are inherited from ObjectCreate.
 */
public class PurchaseOrderCreate extends ObjectCreate {
	public String TAG = "PurchaseOrderCreate";

	/**
	 * Read only by updateOrderNumberSetting, where it decides whether a manual order number is
	 * cleared and whether the number field is made editable and focusable.
	 */
	boolean isPOEditable = true;

	/**
	 * Singleton fetched in initObjectCreate; objectCreate reads its conversion code when posting a
	 * custom conversion.
	 */
	PurchaseOrdersConstants purchaseOrdersConstants;
	/**
	 * Source of the select lists (status, payment term, templates, currency, taxes) and of
	 * settings such as taxation type and level, auto-numbering and multi-currency. Several methods
	 * build a fresh helper from the context before they use it.
	 */
	PurchaseOrdersHelper renderHelper;
	/**
	 * Requisition reference taken from the opening bundle, 0 when absent; objectCreate sends it as
	 * purchaseRequisitionId only when tagName is "po_queue".
	 */
	private long objectRefId;
	/**
	 * Choices bound to the phone spinner. setDefaultPhone and populateEmailAndPhone rebuild it
	 * with a "Select One" placeholder at position 0, so real numbers start at position 1.
	 */
	private List<DropDown> phoneNumberList = new ArrayList<>();
	/**
	 * Choices bound to the email spinner, built the same way as phoneNumberList with a placeholder
	 * at position 0.
	 */
	private List<DropDown> emaillist = new ArrayList<>();
	/**
	 * Detail JSON of the last supplier or contact picked in onObjectSelect. If that JSON cannot be
	 * parsed, the previous value stays. populateSupplierContactValues reads its addresses and
	 * payment term.
	 */
	private JSONObject objectDetail = null;
	/**
	 * Becomes true on the first touch of the address type spinner and lets onItemSelected refill
	 * the address. Nothing in this class sets it back to false, so after one touch every later
	 * selection refills the address too.
	 */
	boolean isAddressTouch = false;
	/**
	 * Id and name passed to the last onObjectSelect call; populateSupplierContactValues writes
	 * them into the supplier field and passes refId to setItemPriceList.
	 */
	private String refId, objectName;
	/**
	 * Pool of addresses that getAddressObject searches when an address type is chosen. It is
	 * replaced when a supplier is picked or its detail arrives, and extended with contact and
	 * saved-record addresses when the contacts reply comes back.
	 */
	private JSONArray supplierAddresses;
	/**
	 * Maps row tag to item id in row order. setItemPriceList rebuilds it before asking for prices,
	 * and populateSupplierItemPrice walks it to place each reply back on its row.
	 */
	private Map<String, String> rowIdItemMap = new LinkedHashMap<String, String>();
	/**
	 * Addresses of the picked supplier. populateSupplierContactValues appends contact addresses to
	 * it, after which supplierAddresses points at this same array.
	 */
	private JSONArray addresses ;

	/**
	 * Value objectCreate was called with; onHttpResponse checks it for "emailPurchaseOrder" to
	 * send the new order by email after a successful create.
	 */
	private String isFrom;

	/**
	 * The helper, the purchase order object id and the common util are set before
	 * super.initObjectCreate runs, so they are already in place for the superclass call;
	 * objectRefId and the constants are read afterwards. The bundle must not be null, since
	 * putLong is called on it.
	 */
	@Override
	public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
		renderHelper = new PurchaseOrdersHelper(context);
		setRenderHelper(renderHelper);
		bundle.putLong("objectId", AppConstants.OBJECT_PURCHASE_ORDERS);
		tagName = bundle.getString("tagName", null);
		commonUtil=new AppCommonUtil(context);
		super.initObjectCreate(context, fragmentManager, bundle);
		objectRefId = bundle.getLong("objectRefId", 0);
		purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
	}

	/**
	 * Shared setup run last by both setDefaultData and setDuplicateOrConvertData. For Create and
	 * AdvancedSearch it fills select lists and puts today's date in the order and need-by dates
	 * (not for search). When defaults are wanted it also preselects status, payment term,
	 * assignee, template, currency and tax code. For Edit, Duplicate and CustomConversion with a
	 * record, it restores assignee, payment term, template and status from jsonObject. Both paths
	 * then apply parent-record data, dependency rules and the order number field settings.
	 */
	public void setCreateEditCommonAttribute(ViewGroup pageContainer, boolean isDefaultData, JSONObject jsonObject) {
		renderHelper = new PurchaseOrdersHelper(context);
		// findViewWithTag returns null when no view carries the tag, which is why the containers
		// are checked for null before use below.
		ViewGroup statusContainer = (ViewGroup) pageContainer.findViewWithTag("purchaseOrderStatus~container");
		ViewGroup templatesContainer = (ViewGroup) pageContainer.findViewWithTag("pdfTemplateName~container");
		ViewGroup paymentTermContainer = (ViewGroup) pageContainer.findViewWithTag("paymentTerm~container");
		ViewGroup paymentMethodContainer = (ViewGroup) pageContainer.findViewWithTag("paymentMethod~container");
		ViewGroup currencyContainer = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");

		ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");

		ViewGroup poNumberContainer = (ViewGroup) pageContainer.findViewWithTag("purchaseOrderNumber~container");
		View poNumberLabelcontainer = pageContainer.findViewWithTag("purchaseOrderNumber~view");
		TextView poNumberValueContainer=(TextView)pageContainer.findViewWithTag("purchaseOrderNumber");
		ViewGroup poDateContainer = (ViewGroup) pageContainer.findViewWithTag("purchaseOrderDate~container");
		ViewGroup assigneeContainer = (ViewGroup) pageContainer.findViewWithTag("assigneeObjectRefName~container");
		ViewGroup needByDateContainer = (ViewGroup) pageContainer.findViewWithTag("needByDate~container");

		// Both address arrays are emptied on every setup, so addresses from an earlier supplier
		// cannot be offered by the address type picker on this form.
		supplierAddresses = new JSONArray();
		addresses = new JSONArray();

		if ("Create".equals(actionType) || "AdvancedSearch".equals(actionType)) {
			if (templatesContainer != null) {
				AppCommonUtil.updateSelectListValues(templatesContainer, renderHelper.getPdfTemplatesList());
			}
			if (currencyContainer != null) {
				AppCommonUtil.updateSelectListValues(currencyContainer, renderHelper.getCurrencyList());
			}

			if (statusContainer != null) {
				AppCommonUtil.updateSelectListValues(statusContainer, renderHelper.getStatusList());
			}

			if (paymentTermContainer != null) {
				AppCommonUtil.updateSelectListValues(paymentTermContainer, renderHelper.getPaymentTermList());
			}

			if (paymentMethodContainer != null) {
				AppCommonUtil.updateSelectListValues(paymentMethodContainer, renderHelper.getPaymentMethodsList());
			}

			// Advanced search leaves the date fields blank, so the search form starts with no
			// dates filled in.
			if (poDateContainer != null && !"AdvancedSearch".equals(actionType)) {
				TextView view = (TextView) poDateContainer.findViewById(R.id.tv_value);
				view.setText(commonUtil.getCurrentDate());
			}

			if (needByDateContainer != null && !"AdvancedSearch".equals(actionType)) {
				TextView view = (TextView) needByDateContainer.findViewById(R.id.tv_value);
				view.setText(commonUtil.getCurrentDate());
			}

			// Defaults apply when the caller asks for them, or when the form was opened from the
			// requisition queue ("po_queue") even with isDefaultData false.
			if (isDefaultData || (tagName!=null && tagName.equals("po_queue"))) {
				if (statusContainer != null) {
					commonUtil.setDefaultValueToSelectField(statusContainer, renderHelper.getStatusList());
				}
				if (paymentTermContainer != null) {
					commonUtil.setDefaultValueToSelectField(paymentTermContainer, renderHelper.getPaymentTermList());
				}
				if (assigneeContainer != null) {
					// In the queue case jsonObject carries the requisition's requestor, who
					// becomes the assignee when a name is present; otherwise the assignee falls
					// back to commonUtil.setAssociateValue.
					if (jsonObject != null) {
						String name = jsonObject.optString("requestorName");
						String refId = jsonObject.optString("requestorObjectRefId");
						String objectId = jsonObject.optString("requestorObjectId");
						if (name != null && !"".equals(name.trim())) {
							updateSearchSelectValue(assigneeContainer, name, refId, objectId);
						} else {
							commonUtil.setAssociateValue(assigneeContainer, false, this.objectId);
						}
					} else {
						commonUtil.setAssociateValue(assigneeContainer, false, this.objectId);
						// With no record, once the default associate is set the remove icon
						// becomes a next-arrow and stops being clickable.
						ImageView view = (ImageView) assigneeContainer.findViewById(R.id.iv_remove);
						view.setImageResource(R.drawable.ic_action_next_item);
						view.setClickable(false);
					}
				}

				if (templatesContainer != null) {
					commonUtil.setDefaultValueToSelectField(templatesContainer, renderHelper.getPdfTemplatesList());
				}
				if (currencyContainer != null) {
					TextView view = (TextView) currencyContainer.findViewById(R.id.tv_value);
					ImageView imageView = (ImageView) currencyContainer.findViewById(R.id.iv_remove);
					// With multi-currency on, the entry whose name equals the user's currency code
					// is selected and its remove icon locked; if no entry matches, the field is
					// left as is. Without multi-currency, the list's own default is used.
					if ("Y".equals(renderHelper.getIsMultiCurrency())) {
						List<DropDown> currencyList = renderHelper.getCurrencyList();
						for(int k=0;k<currencyList.size();k++){
							DropDown dropDown = currencyList.get(k);
							if(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode().equals(dropDown.getName())){
								view.setTag(dropDown);
								view.setText(dropDown.getName());
								imageView.setClickable(false);
								imageView.setEnabled(false);
							}
						}
					} else {
						List<DropDown> currencyList = renderHelper.getCurrencyList();
						commonUtil.setDefaultValueToSelectField(currencyContainer, currencyList);
					}
				}
				// Tax code default is applied in the same defaults pass, after the other select
				// fields.
				commonUtil.setDefaultValueInTaxCode(taxCodeContainer);
			}
		} else if(jsonObject!=null && ("Edit".equals(actionType)||"Duplicate".equals(actionType)||"CustomConversion".equals(actionType))){
			// Edit, Duplicate and CustomConversion need a record; with jsonObject null, none of
			// the restores below run.
			if (assigneeContainer != null) {
				String name = jsonObject.optString("assigneeObjectRefName");
				String refId = jsonObject.optString("assigneeObjectRefId");
				String objectId = jsonObject.optString("assigneeObjectId");
				if (name != null && !"".equals(name.trim())) {
					updateSearchSelectValue(assigneeContainer, name, refId, objectId);
				} else {
					commonUtil.setAssociateValue(assigneeContainer, false, this.objectId);
				}
			}
			if (paymentTermContainer != null) {
				String paymentTermValue=jsonObject.optString("paymentTermId");
				String paymentTermText=jsonObject.optString("paymentTerm");
				// getUpdatedSetting maps the saved id and text against the current list. A
				// non-null result is selected. Otherwise the saved id is used directly, except in
				// CustomConversion, where the field keeps whatever it had.
				String updatedId=commonUtil.getUpdatedSetting(paymentTermValue,paymentTermText,renderHelper.getPaymentTermList());
				if(updatedId !=null) {
					DataPopulation.populateSelectField(paymentTermContainer, renderHelper.getPaymentTermList(), updatedId, true);
				}else {
					if(!"CustomConversion".equals(actionType)) {
						DataPopulation.populateSelectField(paymentTermContainer, renderHelper.getPaymentTermList(), paymentTermValue, false);
					}
				}
			}
			if(templatesContainer !=null) {
				AppCommonUtil.updateSelectListValues(templatesContainer, renderHelper.getPdfTemplatesList());
				String pdfTemplateId = jsonObject.optString("pdfTemplateId");
				String pdfTemplateName = jsonObject.optString("pdfTemplateName");
				// A saved template id is restored, through getUpdatedSetting when it maps; a
				// record with no template id gets the list default.
				if (pdfTemplateId != null && !"".equals(pdfTemplateId)) {
					String updatedId = commonUtil.getUpdatedSetting(pdfTemplateId, pdfTemplateName, renderHelper.getPdfTemplatesList());
					if (updatedId != null) {
						DataPopulation.populateSelectField(templatesContainer, renderHelper.getPdfTemplatesList(), updatedId, false);
					} else {
						DataPopulation.populateSelectField(templatesContainer, renderHelper.getPdfTemplatesList(), pdfTemplateId, false);
					}
				}else {
					commonUtil.setDefaultValueToSelectField(templatesContainer, renderHelper.getPdfTemplatesList());
				}
			}
			if(statusContainer !=null) {
				AppCommonUtil.updateSelectListValues(statusContainer,renderHelper.getStatusList());
				String statusIdValue=jsonObject.optString("purchaseOrderStatusId");
				String statusText =jsonObject.optString("purchaseOrderStatus");
				String updatedId=commonUtil.getUpdatedSetting(statusIdValue,statusText,renderHelper.getStatusList());
				if(updatedId !=null){
					DataPopulation.populateSelectField(statusContainer, renderHelper.getStatusList(), updatedId, false);
				}else{
					// An empty saved status id falls back to the list default; a non-empty one is
					// selected even when getUpdatedSetting found no match.
					if(!"".equals(statusIdValue)) {
						DataPopulation.populateSelectField(statusContainer, renderHelper.getStatusList(), statusIdValue, false);
					}else {
						commonUtil.setDefaultValueToSelectField(statusContainer,renderHelper.getStatusList());
					}
				}
			}
		}

		Bundle bundle = getArguments();
		ViewGroup customerContainer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
		// The reference data and customer name are filled only when the screen was opened from a
		// parent record, shown by both dependentObjectRefId and dependentObjectRefName being in
		// the arguments.
		if (bundle != null && bundle.containsKey("dependentObjectRefId")
				&& bundle.containsKey("dependentObjectRefName")) {
			setReferenceObjectData();
			commonUtil.setCustomerName(bundle, customerContainer);
		}

		LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
		if (layoutGeneration != null) {
			// Dependency rules are driven by the layout's attribute maps. An objectId of 0 skips
			// setObjectDetail. Then visibility, mandatory and value criteria per attribute, and
			// visibility per section, are applied in that order.
			DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,
					layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute,
					layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false,
					actionType);
			if (objectId != 0) {
				dependencyUtil.setObjectDetail(objectId, jsonObject, actionType);
			}
			dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
			dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
			dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
			dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
		}

		// Order number hint, enabling and clearing depend on auto-numbering and the action; see
		// updateOrderNumberSetting.
		if (poNumberContainer != null) {
			updateOrderNumberSetting(poNumberValueContainer, (TextView) poNumberContainer.findViewById(R.id.tv_label), poNumberLabelcontainer);
		}
		setDependency(true);
	}

	/**
	 * Fresh form path: lets the superclass build the page, then runs the shared setup with no
	 * source record, passing isGetAttributesRun on as the request for defaults.
	 */
	@Override
	public ViewGroup setDefaultData(boolean isGetAttributesRun) {
		ViewGroup pageContainer=super.setDefaultData(isGetAttributesRun);
		setCreateEditCommonAttribute(pageContainer,isGetAttributesRun,null);
		return pageContainer;
	}

	/**
	 * Copies the source record from getIndexObject into the page for duplicate or conversion. It
	 * fills the order number setting, payment term, dates, supplier and contact, currency and
	 * header tax, then each item row's item, tax, note, unit, total and price. Returns null when
	 * there is no record. It ends with setCreateEditCommonAttribute(false, record) and, for custom
	 * conversions, reruns setReferenceObjectData.
	 */
	@Override
	public ViewGroup setDuplicateOrConvertData() {

		ViewGroup pageContainer=super.setDuplicateOrConvertData();
		renderHelper = new PurchaseOrdersHelper(context);
		JSONObject jsonObject = getIndexObject();
		TextView poNumberValueContainer = (TextView) pageContainer.findViewWithTag("purchaseOrderNumber");
		ViewGroup poNumberContainer = (ViewGroup) pageContainer.findViewWithTag("purchaseOrderNumber~container");
		View poNumberLabelContainer = pageContainer.findViewWithTag("purchaseOrderNumber~view");

		ViewGroup buyerContainer = (ViewGroup) pageContainer.findViewWithTag("supplierName~container");
		ViewGroup supplierContactNameContainer = (ViewGroup) pageContainer.findViewWithTag("supplierContactName~container");
		ViewGroup needByDateContainer = (ViewGroup) pageContainer.findViewWithTag("needByDate~container");
		ViewGroup poDateContainer = (ViewGroup) pageContainer.findViewWithTag("purchaseOrderDate~container");
		ViewGroup paymentTermContainer = (ViewGroup) pageContainer.findViewWithTag("paymentTerm~container");
		ViewGroup currencyContainer = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
		ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");

		// Tax level of the saved record. "NoTax" is replaced by the configured level, renamed from
		// HEADER_LEVEL to HeaderLevel or from LINE_LEVEL to LineLevel so the checks below compare
		// one spelling; any other configured value is kept as returned.
		String level = commonUtil.taxCodeLevel(jsonObject, objectId);
		if ("NoTax".equals(level)) {
			level = renderHelper.getTaxationLevel();
			if("HEADER_LEVEL".equals(level)){
				level="HeaderLevel";
			}else if("LINE_LEVEL".equals(level)){
				level="LineLevel";
			}
		}

		// Without a source record nothing is filled, and the caller gets null instead of the page.
		if (jsonObject == null) {
			return null;
		}
		if (poNumberContainer != null) {
			updateOrderNumberSetting(poNumberValueContainer, (TextView) poNumberContainer.findViewById(R.id.tv_label), poNumberLabelContainer);
		}

		if (paymentTermContainer != null) {
			AppCommonUtil.updateSelectListValues(paymentTermContainer, renderHelper.getPaymentTermList());
			String paymentTermValue=jsonObject.optString("paymentTermId");
			String paymentTermText=jsonObject.optString("paymentTerm");
			// A saved payment term id is selected, mapped through getUpdatedSetting when possible.
			// Without one the default is used, except in CustomConversion, where the field is left
			// as is.
			if(paymentTermValue !=null && !"".equals(paymentTermValue)){
				String updatedId=commonUtil.getUpdatedSetting(paymentTermValue,paymentTermText,renderHelper.getPaymentTermList());
				if(updatedId !=null){
					DataPopulation.populateSelectField(paymentTermContainer, renderHelper.getPaymentTermList(), updatedId, false);
				}else{
					DataPopulation.populateSelectField(paymentTermContainer, renderHelper.getPaymentTermList(), paymentTermValue, false);
				}
			}else {
				if(!"CustomConversion".equals(actionType)){
					commonUtil.setDefaultValueToSelectField(paymentTermContainer, renderHelper.getPaymentTermList());
				}
			}
		}
		// Today's date is shown first and replaced by the saved need-by date when the record has
		// one.
		if (needByDateContainer != null) {
			String needByDate=jsonObject.optString("needByDate");
			TextView view = (TextView) needByDateContainer.findViewById(R.id.tv_value);
			view.setText(commonUtil.getCurrentDate());
			if (needByDate != null && needByDate !="" ) {
				view.setText(needByDate);
			}
		}
		// Order date follows the same rule: today first, then the saved date.
		if (poDateContainer != null) {
			String orderDate=jsonObject.optString("purchaseOrderDate");
			TextView view = (TextView) poDateContainer.findViewById(R.id.tv_value);
			view.setText(commonUtil.getCurrentDate());
			if (orderDate != null && orderDate !="" ) {
				view.setText(orderDate);
			}
		}

		// With a saved supplier id, the supplier field, the address section and the payment term
		// are filled from the record, and getSupplierById asks for the supplier detail. Its reply
		// comes back to onHttpResponse under "getSupplierById", which loads supplier addresses and
		// then contacts.
		if (buyerContainer != null) {
			String supplierId = jsonObject.optString("supplierId");
			String supplierName = jsonObject.optString("supplierName");
			String paymentTermId = jsonObject.optString("paymentTermId");
			String paymentTerm = jsonObject.optString("paymentTerm");

			if (supplierId != null && !"".equals(supplierId.trim())) {
				// updateSearchSelectValue takes the display name first and the id second.
				updateSearchSelectValue(buyerContainer, supplierName, supplierId, null);
				updateAddressDetails(jsonObject, "address_section_attr_id");
				updatePaymentTerm(paymentTermId, paymentTerm);
				getSupplierById(supplierId,"getSupplierById");
			}
		}
		if(supplierContactNameContainer !=null){
			String supplierContactId = jsonObject.optString("supplierContactId");
			String supplierContactName = jsonObject.optString("supplierContactName");
			if(supplierContactId !=null && !"".equals(supplierContactId.trim())){
				updateSearchSelectValue(supplierContactNameContainer, supplierContactName, supplierContactId, null);
			}
			// Runs before the currency block below, which locks the icon again when the saved
			// currency is found in the list.
			if(actionType.equals("CustomConversion")){
				ImageView imageView = (ImageView) currencyContainer.findViewById(R.id.iv_remove);
				imageView.setEnabled(true);
			}
		}

		// The currency list is copied so that a saved code missing from the configured list can be
		// appended for display. Example: list USD, EUR with saved GBP gives USD, EUR, GBP, with
		// GBP selected. In CustomConversion, GBP is not appended, so no entry matches and the
		// field is left unset.
		if (currencyContainer != null) {
			String currencyCode = jsonObject.optString("currencyCode");
			List<DropDown> currencyList = new ArrayList<>();
			List<String> currencyNameList = new ArrayList<>();
			currencyList.addAll(renderHelper.getCurrencyList());
			for (DropDown dropDown : renderHelper.getCurrencyList()) {
				currencyNameList.add(dropDown.getName());
			}

			if (!"".equals(currencyCode.trim())) {
				if (!currencyNameList.contains(currencyCode)) {
					if (!"CustomConversion".equals(actionType)) {
						DropDown dropdown = new DropDown();
						dropdown.setId(currencyCode);
						dropdown.setName(currencyCode);
						currencyList.add(dropdown);
					}
				}
			}
			AppCommonUtil.updateSelectListValues(currencyContainer, currencyList);

			TextView view = (TextView) currencyContainer.findViewById(R.id.tv_value);
			ImageView imageView = (ImageView) currencyContainer.findViewById(R.id.iv_remove);

			// A saved code selects the entry with that name and locks its remove icon. With no
			// saved code, multi-currency selects the user's currency; otherwise the list default
			// is used.
			if (currencyCode != null && !"".equals(currencyCode.trim())) {
				for (int k = 0; k < currencyList.size(); k++) {
					DropDown dropDown = currencyList.get(k);
					if (currencyCode.equals(dropDown.getName())) {
						view.setTag(dropDown);
						view.setText(dropDown.getName());
						imageView.setClickable(false);
						imageView.setEnabled(false);
					}
				}
			} else if("Y".equals(renderHelper.getIsMultiCurrency())){
				List<DropDown> list = renderHelper.getCurrencyList();
				for(int k=0;k<list.size();k++){
					DropDown dropDown = list.get(k);
					if(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode().equals(dropDown.getName())){
						view.setTag(dropDown);
						view.setText(dropDown.getName());
						imageView.setClickable(false);
						imageView.setEnabled(false);
					}
				}
			}else{
				commonUtil.setDefaultValueToSelectField(currencyContainer, currencyList);
			}
		}

		// Header-level records show their saved tax code. isMultiTax comes from the configured tax
		// map and defaults to "N" for an unknown tax id. A blank code hides the field only when
		// taxation is NO_TAX.
		if ("HeaderLevel".equals(level)) {
			if (taxCodeContainer != null) {
				String taxId = jsonObject.optString("taxId");
				String taxCode = jsonObject.optString("taxCode");
				JSONObject taxRateObject = PurchaseOrderConfigData.taxesIdToTaxesRateObject.get(taxId);
				String isMultiTax = "N";
				if (taxRateObject != null) {
					isMultiTax = taxRateObject.optString("isMultiTax");
				}

				if (taxCode != null && !"".equals(taxCode.trim())) {
					DataPopulation.updateSearchSelectTaxValue(taxCodeContainer, taxCode, taxId, taxRateObject, isMultiTax);
				} else {
					if ("NO_TAX".equals(renderHelper.getTaxationType())) {
						taxCodeContainer.setVisibility(View.GONE);
					}
				}
			}
		}else if ("NoTax".equals(level)) {
			// For a record without tax, visibility follows the current configuration. A LINE_LEVEL
			// configuration also switches level to LineLevel, so the rows below show their tax
			// fields.
			if (taxCodeContainer != null) {
				if ("NO_TAX".equals(renderHelper.getTaxationType())) {
					taxCodeContainer.setVisibility(View.GONE);
				}else if("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())){
					taxCodeContainer.setVisibility(View.VISIBLE);
				}else if("LINE_LEVEL".equals(renderHelper.getTaxationLevel())){
					taxCodeContainer.setVisibility(View.GONE);
					level="LineLevel";
				}
			}
		}else if("LineLevel".equals(level)){
			// At line level the header tax field is hidden, since each row carries its own.
			if (taxCodeContainer != null) {
				taxCodeContainer.setVisibility(View.GONE);
			}
		}

		// Keyed by item id and holding the row JSON with rowId added; a second row with the same
		// item replaces the first.
		HashMap<String,JSONObject> itemPriceMap = new HashMap<>();
		if (sections != null) {
			int sectionCount = sections.size();
			double totalMultiTaxAmount = 0.0;
			for (int i = 0; i < sectionCount; i++) {
				Section section = sections.get(i);
				if (section == null) {
					continue;
				}

				ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
				String sectionType = section.getSectionType();

				// Only table sections whose line type is itemLines are copied here; other sections
				// are not touched by this loop.
				if ("table".equals(sectionType)) {
					String lineType = section.getLineType();
					if (lineType != null && "itemLines".equals(lineType)) {
						if (sectionContainer != null) {
							int childCount = sectionContainer.getChildCount();
							JSONArray lineItemArray = jsonObject.optJSONArray(lineType);
							// a failing row stops the remaining rows of this section
							try {
								// Row views and saved lines are paired by position: child j gets
								// itemLines[j]. getJSONObject throws when there are fewer saved
								// lines than rows, which ends the loop through the catch below.
								for (int j = 0; j < childCount; j++) {
									ViewGroup view = (ViewGroup) sectionContainer.getChildAt(j);
									JSONObject item = lineItemArray.getJSONObject(j);
									if (view != null && view instanceof LinearLayout) {
										// Each row's tag is its row id, used as the suffix of
										// every field tag in that row.
										Object rowItemId = view.getTag();
										if (rowItemId instanceof String) {
											String rowStr = (String) rowItemId;

											// Item Name
											ViewGroup itemNameContainer = (ViewGroup) pageContainer
													.findViewWithTag("itemName~container~" + rowStr);
											if (itemNameContainer != null) {
												String itemValue = item.optString("itemId");
												String itemText = item.optString("itemName");
												String itemCode = item.optString("itemCode");
												if (itemValue != null && !"".equals(itemValue) && itemText != null
														&& !"".equals(itemText)) {
													// rowId is written into the saved line before the
													// line goes into the map and into the item field's
													// tag.
													item.put("rowId", rowItemId);
													itemPriceMap.put(itemValue,item);
													DataPopulation.updateSearchSelectValues(itemNameContainer,
															itemText, itemValue, itemCode, item);
												}
												// The remove icon is swapped for a next-arrow and
												// disabled even when the line had no item.
												ImageView imageView = (ImageView) itemNameContainer
														.findViewById(R.id.iv_remove);
												imageView.setImageResource(R.drawable.ic_action_next_item);
												imageView.setClickable(false);
											}

											// Tax Code
											ViewGroup view_taxCode = (ViewGroup) pageContainer
													.findViewWithTag("taxCode~container~" + rowStr);
											// Fills the row's tax code choices for the configured
											// taxation type before the saved code is set.
											String taxCodeType = renderHelper.getTaxationType();
											setTaxCode(view_taxCode, taxCodeType);

											String taxCodeValue = item.optString("taxId");

											if (view_taxCode != null) {
												if ("LineLevel".equals(level)) {
													view_taxCode.setVisibility(View.VISIBLE);
													String taxCode = item.optString("taxCode");
													JSONObject taxRateObject = PurchaseOrderConfigData.taxesIdToTaxesRateObject
															.get(taxCodeValue);
													String isMultiTax = "N";
													if (taxRateObject != null) {
														isMultiTax = taxRateObject.optString("isMultiTax");
													}

													if (taxCode != null && !"".equals(taxCode.trim())) {
														DataPopulation.updateSearchSelectTaxValue(view_taxCode, taxCode,
																taxCodeValue, taxRateObject, isMultiTax);
													} else {
														if ("NO_TAX".equals(renderHelper.getTaxationType())) {
															view_taxCode.setVisibility(View.GONE);
														}
													}

													// At line level each saved lineTax is added to the
													// running sum; for example, "12.50" adds 12.5, and a
													// blank adds nothing. A value that does not parse
													// throws and, through the catch, stops the remaining
													// rows.
													String lineTax = item.optString("lineTax");
													if (!"".equals(lineTax)) {
														double taxAmount = Double.parseDouble(lineTax.trim());
														totalMultiTaxAmount = totalMultiTaxAmount + taxAmount;
													} else {
														totalMultiTaxAmount = 0.0 + totalMultiTaxAmount;
													}

												} else {
													view_taxCode.setVisibility(View.GONE);
												}
											}

											// Note
											ViewGroup noteSectionContainer = (ViewGroup) pageContainer
													.findViewWithTag("rowNote~container~" + rowItemId);
											if (noteSectionContainer != null) {
												// Description is preferred; rowNote is used instead
												// in custom conversion or when the description is
												// blank.
												String note = item.optString("description");
												if (actionType.equals("CustomConversion") || "".equals(note.trim())) {
													note = item.optString("rowNote");
												}
												// The note field is either an EditText or a
												// RichEditor, and both get the same text.
												if (noteSectionContainer.findViewById(R.id.et_value) instanceof EditText) {
													EditText editText_value = (EditText) noteSectionContainer
															.findViewById(R.id.et_value);
													if (note != null && !"".equals(note) && editText_value != null) {
														editText_value.setText(note);
													}
												} else {
													RichEditor richEditor = (RichEditor) noteSectionContainer
															.findViewById(R.id.et_value);
													if (note != null && !"".equals(note) && richEditor != null) {
														richEditor.setText(note);
													}
												}
												// Notes are shown only when there is text, so empty
												// notes stay collapsed.
												if (!"".equals(note)) {
													noteSectionContainer.setVisibility(View.VISIBLE);
												} else {
													noteSectionContainer.setVisibility(View.GONE);
												}
											}

											// Supplier Item UOM Name
											ViewGroup supplierItemUOMContainer = (ViewGroup) pageContainer
													.findViewWithTag("supplierItemUOMName~container~" + rowItemId);
											if (supplierItemUOMContainer != null) {
												// Unit of measure is set only when the line has a
												// unit id; the id goes in the tag and the name in
												// the text.
												String id = item.optString("uomId");
												String name = item.optString("uom");
												EditText view2 = (EditText) supplierItemUOMContainer.findViewById(R.id.et_value);
												if (view2 != null && !"".equals(id)) {
													view2.setTag(id);
													view2.setText(name);
												}
											}
										}

										// Supplier Item Price
										ViewGroup supplierItemPriceContainer = (ViewGroup) pageContainer
												.findViewWithTag("supplierItemPrice~container~" + rowItemId);
										// Supplier Item Item Total
										ViewGroup supplierItemTotalContainer = (ViewGroup) pageContainer
												.findViewWithTag("supplierItemTotal~container~" + rowItemId);

										// Row total comes from amount, then from
										// supplierItemTotal; blank or "." becomes 0.0. It is
										// formatted to the scale stored on the label, so scale "2"
										// and 12.5 give "12.50". The max length is set to that
										// string's length before setText so the text fits.
										if (supplierItemTotalContainer != null) {
											EditText editText_view = (EditText) supplierItemTotalContainer
													.findViewById(R.id.et_value);

											TextView txt_label = (TextView) supplierItemTotalContainer
													.findViewById(R.id.tv_label);
											String amount = item.optString("amount");
											if (amount.isEmpty()) {
												amount = item.optString("supplierItemTotal");
											}
											if ("".equals(amount) || ".".equals(amount)) {
												amount = "0.0";
											}
											amount = AppCommonUtil
													.convertExponentialToBigDecimalString(AppUtil.parseDouble(amount));
											String scale = (String) txt_label.getTag(R.string.scale_tag);
											String itemTotalValue = String.format(Locale.ENGLISH, "%." + scale + "f",
													Double.valueOf(AppUtil.parseDouble(amount)));
											commonUtil.setMaxLength(String.valueOf(itemTotalValue.length()), editText_view);
											editText_view.setText(itemTotalValue);
										}

										// Reformats whatever price the row already shows to the
										// label's scale; blank or "." is shown as zero.
										if (supplierItemPriceContainer != null) {
											EditText editText_value = (EditText) supplierItemPriceContainer
													.findViewById(R.id.et_value);
											String scale = (String) ((TextView) supplierItemPriceContainer
													.findViewById(R.id.tv_label)).getTag(R.string.scale_tag);
											if (editText_value != null) {
												String price = editText_value.getText().toString();
												if ("".equals(price) || ".".equals(price)) {
													price = "0.0";
												}
												commonUtil.setMaxLength(String.valueOf(price.length()), editText_value);
												editText_value.setText(String.format(Locale.ENGLISH, "%." + scale + "f",
														Double.valueOf(AppUtil.parseDouble(price))));
											}
										}

										// Quantity and rate
										if(tagName !=null && tagName.equals("po_queue")){
											// In the requisition queue each row takes quantity and
											// rate from the requisition line, overriding the
											// formatted price, and the need-by date from the
											// record is reapplied on every row.
											ViewGroup quantityContainer = (ViewGroup) pageContainer.findViewWithTag("supplierItemQuantity~container~" + rowItemId);
											if (quantityContainer != null) {
												String quantity=item.optString("requisitionQuantity");
												EditText editText_value = (EditText) quantityContainer.findViewById(R.id.et_value);
												if (editText_value != null) {
													commonUtil.setMaxLength(String.valueOf(quantity.length()), editText_value);
													editText_value.setText(quantity);
												}
											}
											if(supplierItemPriceContainer !=null){
												String rate=item.optString("requisitionRate");
												EditText editText_value = (EditText) supplierItemPriceContainer.findViewById(R.id.et_value);
												if (editText_value != null) {
													commonUtil.setMaxLength(String.valueOf(rate.length()), editText_value);
													editText_value.setText(rate);
												}
											}
											if(needByDateContainer !=null){
												String needByDate=jsonObject.optString("needByDate");
												TextView dateView = (TextView) needByDateContainer.findViewById(R.id.tv_value);
												dateView.setText(commonUtil.getCurrentDate());
												if (needByDate != null && !needByDate.equals("") ) {
													dateView.setText(needByDate);
												}
											}
										}
									}
									// Currency fields are reset after each row, inside the row
									// loop.
									resetCurrencyFieldVal(context, objectId, sections, false);
								}
								// Asks for supplier prices with no supplier id; setItemPriceList
								// sends nothing when actionType is Edit or Duplicate or when no
								// row has an item.
								setItemPriceList("");
							}catch (Exception e) {
								// Any failure while copying rows is only logged; rows before the
								// failure keep their values.
								Log.d("PurchaseOrderCreate", "setDuplicateOrConvertData: "+e.getMessage());
							}
						}
					}
				}
			}
		}
		// Shared setup runs last so it works on the restored fields. The record is passed so the
		// Edit, Duplicate and CustomConversion branch can restore assignee, payment term, template
		// and status.
		setCreateEditCommonAttribute(pageContainer, false, jsonObject);
		if(isCustomConversion){
			setReferenceObjectData();
		}
		return pageContainer;
	}

	/**
	 * Sets a search-select field. itemValueData is shown and becomes the DropDown name,
	 * itemTextData becomes its id, and objectId its dependent id. A blank display value leaves the
	 * tag null and the remove icon as it was; a non-blank one makes the icon unclickable.
	 * itemValueData must not be null.
	 */
	private void updateSearchSelectValue(ViewGroup viewGroup, String itemValueData, String itemTextData, String objectId) {
		TextView itemValueView = (TextView) viewGroup.findViewById(R.id.tv_value);

		ImageView imageView = (ImageView) viewGroup.findViewById(R.id.iv_remove);
		itemValueView.setText(itemValueData);

		DropDown dropdown = null;
		if (!"".equals(itemValueData.trim())) {
			imageView.setClickable(false);
			dropdown = new DropDown();
			dropdown.setId(itemTextData);
			dropdown.setDependentId(objectId);
			dropdown.setName(itemValueData);
		}
		itemValueView.setTag(dropdown);
	}

	/**
	 * Loads a row's tax code choices. SINGLE_TAX uses the single-rate list. MULTI_TAX uses the
	 * single-rate list followed by the multi-rate list, or an empty list if either is null. Other
	 * types and a null container leave the field unchanged.
	 */
	public void setTaxCode(ViewGroup taxCodeContainer, String type) {
		List<DropDown> taxCodeList = null;
		if ("SINGLE_TAX".equals(type)) {
			if (taxCodeContainer != null) {
				AppCommonUtil.updateSelectListValues(taxCodeContainer, renderHelper.getSingleRateTaxesList());
			}
		} else if ("MULTI_TAX".equals(type)) {
			if (taxCodeContainer != null) {
				taxCodeList = new ArrayList<>();
				List<DropDown> singleRateTaxlist = renderHelper.getSingleRateTaxesList();
				List<DropDown> multiRatetaxList = renderHelper.getMultiRateTaxesList();
				if (singleRateTaxlist != null && multiRatetaxList != null) {
					taxCodeList.addAll(singleRateTaxlist);
					taxCodeList.addAll(multiRatetaxList);
				}
				AppCommonUtil.updateSelectListValues(taxCodeContainer, taxCodeList);
			}
		}
	}

	/**
	 * Reads an address section back into JSON. Text fields are trimmed. Spinners give the chosen
	 * name plus its type code under name+"Code", states give name and code, and countries are
	 * stored as countryName, countryCode and countryId. A JSONException is logged, and the fields
	 * read so far are returned.
	 */
	private JSONObject retrieveAddressData(String addressSectionId) {
		JSONObject jsonObject = new JSONObject();

		try {
			String[] attrNames = { "addressType", "addressLine1", "addressLine2", "city", "state", "zipCode", "country",
					"deliveryInstructions", "county" };
			ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(addressSectionId);
			if (sectionContainer != null) {
				for (int i = 0; i < attrNames.length; i++) {
					String attrName = attrNames[i];
					View view = sectionContainer.findViewWithTag(attrName + "~" + addressSectionId + "~container");
					if (view != null && view instanceof ViewGroup) {
						View et_value = view.findViewById(R.id.et_value);
						View sp_value = view.findViewById(R.id.sp_value);
						if (et_value != null) {
							jsonObject.put(attrName, (((TextView) et_value).getText().toString()).trim());
						} else {
							if (sp_value != null) {
								// The address type spinner's tag is parsed as a JSON string
								// holding addressId and accountAddressId, which are copied only
								// when non-empty.
								if ("addressType".equals(attrName)) {
									if (sp_value.getTag() != null) {
										String stringTag = (String) sp_value.getTag();
										JSONObject typeObject = new JSONObject(stringTag);
										String addressId = typeObject.optString("addressId");
										if (!"".equals(addressId)) {
											jsonObject.put("addressId", addressId);
										}
										
										String accountAddressId = typeObject.optString("accountAddressId");
										if (!"".equals(accountAddressId)) {
											jsonObject.put("accountAddressId", accountAddressId);
										}
										
									}
								}

								Object selectedItem = ((Spinner) sp_value).getSelectedItem();
								if (selectedItem instanceof DropDown) {
									// "Select One" is the placeholder entry, so nothing is stored
									// for it; a state left at the placeholder is stored as an
									// empty string instead.
									if (!"Select One".equals(((DropDown) selectedItem).getName())) {
										jsonObject.put(attrName, ((DropDown) selectedItem).getName());
									
										jsonObject.put(attrName+"Code", ((DropDown) selectedItem).getTypeCode());
									}
								} else if (selectedItem instanceof States) {
									String name = ((States) selectedItem).getStateName();
									if (!"Select One".equals(name)) {
										
										jsonObject.put(attrName+"Code", ((States) selectedItem).getStateCode());
										jsonObject.put(attrName, name);
									} else {
										jsonObject.put(attrName, "");
									}

								} else if (selectedItem instanceof AppComCountry) {
									if (!"Select One".equals(((AppComCountry) selectedItem).getCountryName())) {
										jsonObject.put("countryName", ((AppComCountry) selectedItem).getCountryName());
										jsonObject.put("countryCode", ((AppComCountry) selectedItem).getCountryCode());
										jsonObject.put("countryId", ((AppComCountry) selectedItem).getCountryId());
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			Log.d("OrderCreate", "retrieveAddressData" + e.getLocalizedMessage());
		}
		return jsonObject;
	}

	/**
	 * Fills an address section from one address JSON. In Edit, Duplicate and conversion, a record
	 * holding an "addresses" array is used instead, and each element writes the same fields in
	 * turn, so the last address wins. Text fields are set directly. County and state are stored as
	 * view tags (a States object or the plain name), and the country spinner is selected by id
	 * before states are loaded.
	 */
	public void updateAddressDetails(JSONObject jsonObject, String addressSectionId) {
		if (jsonObject == null) {
			return;
		}
		JSONArray addressArray = new JSONArray();

		addressArray.put(jsonObject);

		// actionType must not be null here.
		if ( actionType.equals("Edit") || actionType.equals("Duplicate") || isCustomConversion ) {
			if(jsonObject.has("addresses")){
				addressArray = jsonObject.optJSONArray("addresses");
			}
		}

			int size = addressArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject data = addressArray.optJSONObject(i);
				ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(addressSectionId);
				if (sectionContainer != null) {
					View view = sectionContainer.findViewWithTag("addressLine1~" + addressSectionId + "~container");
					if (view != null) {
						EditText et_value = (EditText) view.findViewById(R.id.et_value);
						String val = data.optString("addressLine1");
						if (et_value != null && val != null) {
							et_value.setText(val);
						}
					}

					view = sectionContainer.findViewWithTag("addressLine2~" + addressSectionId + "~container");
					if (view != null) {
						EditText et_value = (EditText) view.findViewById(R.id.et_value);
						String val = data.optString("addressLine2");
						if (et_value != null && val != null) {
							et_value.setText(val);
						}
					}

					view = sectionContainer.findViewWithTag("city~" + addressSectionId + "~container");
					if (view != null) {
						EditText et_value = (EditText) view.findViewById(R.id.et_value);
						String val = data.optString("city");
						if (et_value != null && val != null) {
							et_value.setText(val);
						}
					}

					view = sectionContainer.findViewWithTag("county~" + addressSectionId + "~container");
					if (view != null) {
						View countyTextView = view.findViewById(R.id.et_value);
						String countyName = data.optString("county");
						String countyCode = data.optString("countyCode");
						if (countyTextView == null) {
							countyTextView = view.findViewById(R.id.sp_value);
						}
						
						if (countyTextView instanceof Spinner) {
							States mStates = new States();
							// An empty county code falls back to the county name; for example,
							// name "Kent" with code "" stores code "Kent".
							countyCode = "".equals(countyCode) ? countyName : countyCode;
							mStates.setStateCode(countyCode);
							mStates.setStateName(countyName);
							countyTextView.setTag(mStates);
						} else {
							countyTextView.setTag(countyName);
						}

					}

					view = sectionContainer.findViewWithTag("state~" + addressSectionId + "~container");
					if (view != null) {
						View stateTextView = view.findViewById(R.id.et_value);
						String stateName = data.optString("state");
						String stateCode = data.optString("stateCode");

						if (stateTextView == null) {
							stateTextView = view.findViewById(R.id.sp_value);
						}

						// A state with a code is tagged as a States object; without a code only
						// the name is tagged.
						if (stateCode != null && !"".equals(stateCode) && stateName != null){
							States mStates = new States();
							mStates.setStateCode(stateCode);
							mStates.setStateName(stateName);
							stateTextView.setTag(mStates);
							
						}else{
							stateTextView.setTag(stateName);
						}

					}

					view = sectionContainer.findViewWithTag("zipCode~" + addressSectionId + "~container");
					if (view != null) {
						EditText et_value = (EditText) view.findViewById(R.id.et_value);
						String val = data.optString("zipCode");
						if (et_value != null && val != null) {
							et_value.setText(val);
						}
					}

					view = sectionContainer.findViewWithTag("deliveryInstructions~" + addressSectionId + "~container");
					if (view != null) {
						EditText et_value = (EditText) view.findViewById(R.id.et_value);
						String val = data.optString("deliveryInstructions");
						if (et_value != null && val != null) {
							et_value.setText(val);
						}
					}

					view = sectionContainer.findViewWithTag("country~" + addressSectionId + "~container");
					if (view != null) {
						Spinner spinner_value = (Spinner) view.findViewById(R.id.sp_value);
						String countryId = data.optString("countryId");
						if (spinner_value != null && countryId != null) {
							// The spinner is reset to position 0 first, so an unknown country id
							// leaves the first entry selected.
							spinner_value.setSelection(0);
							for(int j=0;j<spinner_value.getCount();j++){
								AppComCountry country = (AppComCountry) spinner_value.getItemAtPosition(j);
								if(country !=null && countryId.equals(country.getCountryId())){
									spinner_value.setSelection(j);
									break;
								}
							}

							if(commonUtil != null){
								LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
								if(layoutGeneration !=null && pageContainer !=null) {
									// States are loaded for the fixed address_section_attr_id
									// section, and only when the country id is non-empty.
									if(!"".equals(countryId))
										layoutGeneration.getStates(context, countryId, "address_section_attr_id", pageContainer, null);
								}
							}
						}
					}
				}
			}


	}

	/**
	 * Returns, in order, every table section whose line type is itemLines and whose id is
	 * items_section; null input gives an empty list.
	 */
	public List<Section> getLineSection(List<Section> sections) {
		List<Section> list = new ArrayList<>();
		if (sections != null) {
			int sectionCount = sections.size();
			for (int i = 0; i < sectionCount; i++) {
				Section section = sections.get(i);
				if (section == null) {
					continue;
				}

				String sectionType = section.getSectionType();

				if ("table".equals(sectionType)) {
					String lineType = section.getLineType();
					if (lineType != null && section != null && section.getId() !=null) {
						if ("itemLines".equals(lineType) && "items_section".equals(section.getId())) {
							list.add(section);
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Same match as getLineSection, but returns only the first such section, or null when there is
	 * none.
	 */
	public Section getItemSection(List<Section> sections){
		if (sections != null) {
			int sectionCount = sections.size();
			for (int i = 0; i < sectionCount; i++) {
				Section section = sections.get(i);
				if (section == null) {
					continue;
				}

				String sectionType = section.getSectionType();

				if ("table".equals(sectionType)) {
					String lineType = section.getLineType();
					if (lineType != null && section != null && section.getId() !=null) {
						if ("itemLines".equals(lineType) && "items_section".equals(section.getId())) {
							return section;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Recomputes every item row's tax and the header tax amount. It first settles the taxation
	 * level and type. Then, for the matching level and type, it walks the rows of the
	 * items_section table and derives each row's tax from the row total and a tax code. It writes
	 * that to the row's itemTax field, sums it into taxAmount, writes the sum to
	 * taxAmount~container and finally calls totalAmountCalculation.
	 */
	public void taxAmountCalculation(Context context, List<Section> section, JSONObject indexObject, String actionType,
			LayoutGeneration layoutGeneration) {

		if (commonUtil == null) {
			commonUtil = new AppCommonUtil(context);
		}

		String level = null;
		String taxType="";
		Double taxAmount = 0.0;
		renderHelper = new PurchaseOrdersHelper(context);
		// Create and Duplicate use the configured level and type. Edit and CustomConversion derive
		// them from the saved record; a SINGLE_TAX result is raised to the configured type unless
		// that is NO_TAX, so a single-rate record under a MULTI_TAX setup runs the multi-tax
		// branch. In any other case level stays null, no row branch runs, and the header tax is
		// written as zero.
		if("Create".equals(actionType) || "Duplicate".equals(actionType)){
			level=renderHelper.getTaxationLevel();
			taxType=renderHelper.getTaxationType();
		}else if (("Edit".equals(actionType) ||	"CustomConversion".equals(actionType)) && indexObject != null) {
			commonUtil = new AppCommonUtil(context);
			level = commonUtil.taxCodeLevel(indexObject, AppConstants.OBJECT_PURCHASE_ORDERS);
				if (level != null) {
					if ("HeaderLevel".equals(level)) {
						level = "HEADER_LEVEL";
						String taxId = indexObject.optString("taxId");
						taxType = commonUtil.setTaxationType(taxId, AppConstants.OBJECT_PURCHASE_ORDERS);
						if("SINGLE_TAX".equals(taxType)){
							if(!"NO_TAX".equals(renderHelper.getTaxationType())){
								taxType=renderHelper.getTaxationType();
							}
						}
					} else if ("LineLevel".equals(level)) {
						level = "LINE_LEVEL";
						taxType = commonUtil.getLineTaxType(indexObject, AppConstants.OBJECT_PURCHASE_ORDERS);
						if("SINGLE_TAX".equals(taxType)){
							if(!"NO_TAX".equals(renderHelper.getTaxationType())){
								taxType=renderHelper.getTaxationType();
							}
						}
					}else if("NoTax".equals(level)){
						level=renderHelper.getTaxationLevel();
						taxType=renderHelper.getTaxationType();
					}
				}
		}

		ViewGroup subTotalContainer = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
		if (subTotalContainer != null) {
			EditText editText_value = (EditText) subTotalContainer.findViewById(R.id.et_value);
			if (editText_value != null) {
				String subTotal = editText_value.getText().toString();
				if ("".equals(subTotal) || ".".equals(subTotal)) {
					subTotal = "0";
				}
				Double.parseDouble(subTotal);
			}
		}
		
		
		// Header level, single rate: every row is taxed with the one header tax code.
		if ("HEADER_LEVEL".equals(level) && "SINGLE_TAX".equals(taxType)) {
			List<Section> lineSectionList = getLineSection(section);
			if (lineSectionList != null && lineSectionList.size() > 0) {
				int sectionSize = lineSectionList.size();
				ViewGroup supplierItemTotalContainer = null;
				ViewGroup taxCodeContainer = null;
				for (int j = 0; j < sectionSize; j++) {
					Section linesSection = lineSectionList.get(j);
					if (linesSection != null) {
						ViewGroup lineSectionContainer = (ViewGroup) linesSection.getSectionContainer();
						if (lineSectionContainer != null) {
							int linecount_Section = lineSectionContainer.getChildCount();
							for (int k = 0; k < linecount_Section; k++) {
								View lineSectionTag = lineSectionContainer.getChildAt(k);

								if (lineSectionTag != null && lineSectionTag instanceof LinearLayout) {
									Object tag = lineSectionTag.getTag();
									if (tag != null) {
										String str_tag = (String) tag;
										if ("itemLines".equals(linesSection.getLineType())) {
											supplierItemTotalContainer = (ViewGroup) pageContainer
													.findViewWithTag("supplierItemTotal~container~" + str_tag);
											taxCodeContainer = (ViewGroup) pageContainer
													.findViewWithTag("itemTax~container~" + str_tag);
										}

										if (supplierItemTotalContainer != null && taxCodeContainer != null) {
											EditText supplierItemTotalEditTxt = (EditText) supplierItemTotalContainer
													.findViewById(R.id.et_value);

											EditText supplierItemTotalTaxEditTxt = (EditText) taxCodeContainer
													.findViewById(R.id.et_value);
											double lineTaxAmount = 0.0;
											if (supplierItemTotalEditTxt != null) {
												String supplierItemTotalStr = supplierItemTotalEditTxt.getText().toString()
														.trim();
												// An empty row total counts as 0.00.
												if ("".equals(supplierItemTotalStr)) {
													supplierItemTotalStr = "0.00";
												}
												supplierItemTotalStr = AppCommonUtil
														.convertExponentialToBigDecimalString(
																Double.parseDouble(supplierItemTotalStr));

												// At header level the rate comes from the header tax
												// code field's tag, not from the row.
												ViewGroup txtCodeViewGroup = (ViewGroup) pageContainer
														.findViewWithTag("taxCode~container");
												TextView txtCodeTextView = null;
												if (txtCodeViewGroup != null) {
													txtCodeTextView = (TextView) txtCodeViewGroup.findViewById(R.id.tv_value);
												}
												if (txtCodeTextView != null) {
													Object taxObj = txtCodeTextView.getTag();
													if (taxObj != null && taxObj instanceof DropDown) {
														DropDown taxDropDown = (DropDown) taxObj;
														// In a tax DropDown, typeCode holds the rate type
														// and type holds the rate value; an empty value
														// counts as zero.
														String rateType = taxDropDown.getTypeCode();
														String taxValue = taxDropDown.getType();
														if ("".equals(taxValue)) {
															taxValue = "0.0";
														}
														// Percentage: row total times rate divided by 100,
														// so 200 at 5 gives 10.0. Fixed: the configured
														// amount, converted by currencyConversion, and only
														// for rows with a positive total.
														if ("PERCENTAGE".equals(rateType)) {

															taxValue = Double.parseDouble(supplierItemTotalStr)
																	* (Double.parseDouble(taxValue) / 100) + "";
															taxAmount = taxAmount + Double.parseDouble(taxValue);
															lineTaxAmount = Double.parseDouble(taxValue);

														} else if ("FIXED".equals(rateType)) {
															double curReqStr = Double.parseDouble(supplierItemTotalStr);
															if (curReqStr > 0.0) {
																taxValue = currencyConversion(Double.parseDouble(taxValue),
																		DefaultConstants.getDefaultConstantsInstance()
																				.getUserData().getCurrencyCode())
																		+ "";
																taxAmount = Double.parseDouble(taxValue) + 0.0;
																lineTaxAmount = Double.parseDouble(taxValue);
															}
														}
													}
												}
											}

											// The row tax is written at the label's scale, and
											// dependencies are rerun for the header with a null
											// row id.
											if (supplierItemTotalTaxEditTxt != null) {
												TextView txt_label = (TextView) taxCodeContainer.findViewById(R.id.tv_label);
												String scale = (String) txt_label.getTag(R.string.scale_tag);
												supplierItemTotalTaxEditTxt
														.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + scale + "f",
																Double.valueOf(lineTaxAmount))));
												commonUtil.callIndividualDependency(txt_label, this.actionType,
														pageContainer, null, layoutGeneration);
											}
										}
									}
								}
							}
						}
					}
				}
			}

		} else if ("LINE_LEVEL".equals(level) && "SINGLE_TAX".equals(taxType)) {
			// Line level, single rate: same as the header case, but each row's rate comes from its
			// own taxCode~container~row field, and dependencies are rerun with the row id.
			List<Section> lineSectionList = getLineSection(section);
			if (lineSectionList != null && lineSectionList.size() > 0) {
				int sectionSize = lineSectionList.size();
				ViewGroup supplierItemTotalContainer = null;
				ViewGroup taxCodeContainer = null;
				for (int j = 0; j < sectionSize; j++) {
					Section linesSection = lineSectionList.get(j);
					if (linesSection != null) {
						ViewGroup lineSectionContainer = (ViewGroup) linesSection.getSectionContainer();
						if (lineSectionContainer != null) {
							int linecount_Section = lineSectionContainer.getChildCount();
							for (int k = 0; k < linecount_Section; k++) {
								View lineSectionTag = lineSectionContainer.getChildAt(k);

								if (lineSectionTag != null && lineSectionTag instanceof LinearLayout) {
									Object tag = lineSectionTag.getTag();
									if (tag != null) {
										String str_tag = (String) tag;
										if ("itemLines".equals(linesSection.getLineType())) {
											supplierItemTotalContainer = (ViewGroup) pageContainer
													.findViewWithTag("supplierItemTotal~container~" + str_tag);
											taxCodeContainer = (ViewGroup) pageContainer
													.findViewWithTag("itemTax~container~" + str_tag);
										}

										if (supplierItemTotalContainer != null && taxCodeContainer != null) {
											EditText supplierItemTotalEditTxt = (EditText) supplierItemTotalContainer
													.findViewById(R.id.et_value);

											EditText supplierItemTotalTaxEditTxt = (EditText) taxCodeContainer
													.findViewById(R.id.et_value);
											double lineTaxAmount = 0.0;
											if (supplierItemTotalEditTxt != null) {
												String supplierItemTotalStr = supplierItemTotalEditTxt.getText().toString()
														.trim();
												if ("".equals(supplierItemTotalStr)) {
													supplierItemTotalStr = "0.00";
												}
												supplierItemTotalStr = AppCommonUtil
														.convertExponentialToBigDecimalString(
																Double.parseDouble(supplierItemTotalStr));

												ViewGroup txtCodeViewGroup = (ViewGroup) pageContainer
														.findViewWithTag("taxCode~container~" + str_tag);
												TextView txtCodeTextView = null;
												if (txtCodeViewGroup != null) {
													txtCodeTextView = (TextView) txtCodeViewGroup.findViewById(R.id.tv_value);
												}
												if (txtCodeTextView != null) {
													Object taxObj = txtCodeTextView.getTag();
													if (taxObj != null && taxObj instanceof DropDown) {
														DropDown taxDropDown = (DropDown) taxObj;
														String rateType = taxDropDown.getTypeCode();
														String taxValue = taxDropDown.getType();
														if ("".equals(taxValue)) {
															taxValue = "0.0";
														}
														if ("PERCENTAGE".equals(rateType)) {
															taxValue = Double.parseDouble(supplierItemTotalStr)
																	* (Double.parseDouble(taxValue) / 100) + "";
															taxAmount = taxAmount + Double.parseDouble(taxValue);
															lineTaxAmount = Double.parseDouble(taxValue);
														} else if ("FIXED".equals(rateType)) {
															double curReqStr = Double.parseDouble(supplierItemTotalStr);
															if (curReqStr > 0.0) {
																taxValue = currencyConversion(Double.parseDouble(taxValue),
																		DefaultConstants.getDefaultConstantsInstance()
																				.getUserData().getCurrencyCode())
																		+ "";
																taxAmount = taxAmount + Double.parseDouble(taxValue);
																lineTaxAmount = Double.parseDouble(taxValue);
															}
														}
													}
												}
											}
											if (supplierItemTotalTaxEditTxt != null) {
												TextView txt_label = (TextView) taxCodeContainer.findViewById(R.id.tv_label);
												String scale = (String) txt_label.getTag(R.string.scale_tag);
												supplierItemTotalTaxEditTxt
														.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + scale + "f",
																Double.valueOf(lineTaxAmount))));
												commonUtil.callIndividualDependency(txt_label, this.actionType,
														pageContainer, str_tag, layoutGeneration);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} else if ("HEADER_LEVEL".equals(level) && "MULTI_TAX".equals(taxType)) {			
			
			// Header level, multi-tax. The header tax code can be a single rate (subject "N"); a
			// FLAT group whose component rates each apply to the row total; or a STACKED group
			// whose components apply in turn to the total plus the tax added so far. Component ids
			// come from the DropDown's object array, and their rates from
			// PurchaseOrderConfigData.taxesIdToTaxesRateObject.
			List<Section> lineSectionList = getLineSection(section);
			if (lineSectionList != null && lineSectionList.size() > 0) {
				int sectionSize = lineSectionList.size();
				ViewGroup supplierItemTotalContainer = null;
				ViewGroup taxCodeContainer = null;
				for (int j = 0; j < sectionSize; j++) {
					Section linesSection = lineSectionList.get(j);
					if (linesSection != null) {
						ViewGroup lineSectionContainer = (ViewGroup) linesSection.getSectionContainer();
						if (lineSectionContainer != null) {
							int linecount_Section = lineSectionContainer.getChildCount();
							for (int k = 0; k < linecount_Section; k++) {
								View lineSectionTag = lineSectionContainer.getChildAt(k);

								if (lineSectionTag != null && lineSectionTag instanceof LinearLayout) {
									Object tag = lineSectionTag.getTag();
									if (tag != null) {
										String str_tag = (String) tag;
										if ("itemLines".equals(linesSection.getLineType())) {
											supplierItemTotalContainer = (ViewGroup) pageContainer
													.findViewWithTag("supplierItemTotal~container~" + str_tag);
											taxCodeContainer = (ViewGroup) pageContainer
													.findViewWithTag("itemTax~container~" + str_tag);
										}

										if (supplierItemTotalContainer != null && taxCodeContainer != null) {
											EditText supplierItemTotalEditTxt = (EditText) supplierItemTotalContainer
													.findViewById(R.id.et_value);

											EditText supplierItemTotalTaxEditTxt = (EditText) taxCodeContainer
													.findViewById(R.id.et_value);
											double lineTaxAmount = 0.0;
											if (supplierItemTotalEditTxt != null) {
												String supplierItemTotalStr = supplierItemTotalEditTxt.getText().toString()
														.trim();
												if ("".equals(supplierItemTotalStr)) {
													supplierItemTotalStr = "0.00";
												}
												supplierItemTotalStr = AppCommonUtil
														.convertExponentialToBigDecimalString(
																Double.parseDouble(supplierItemTotalStr));

												ViewGroup txtCodeViewGroup = (ViewGroup) pageContainer
														.findViewWithTag("taxCode~container");
												TextView txtCodeTextView = null;
												if (txtCodeViewGroup != null) {
													txtCodeTextView = (TextView) txtCodeViewGroup.findViewById(R.id.tv_value);
												}

												if (txtCodeTextView != null) {
												
													Object taxObj = txtCodeTextView.getTag();
													if (taxObj != null && taxObj instanceof DropDown) {
														DropDown taxDropDown = (DropDown) taxObj;
														String rateType = taxDropDown.getTypeCode();
														String taxValue = taxDropDown.getType();
														JSONArray taxRatesArray = taxDropDown.getObjectArray();
														if ("N".equalsIgnoreCase(taxDropDown.getSubject())) { // single rate within a multi tax code
															rateType = taxDropDown.getTypeCode();
															taxValue = taxDropDown.getType();
															if ("PERCENTAGE".equals(rateType)) {

																taxValue = Double.parseDouble(supplierItemTotalStr)
																		* (Double.parseDouble(taxValue) / 100) + "";
																taxAmount = taxAmount + Double.parseDouble(taxValue);
																lineTaxAmount = Double.parseDouble(taxValue);
															} else if ("FIXED".equals(rateType)) {
																double curReqStr = Double
																		.parseDouble(supplierItemTotalStr);
																if (curReqStr > 0.0) {
																	taxValue = currencyConversion(
																			Double.parseDouble(taxValue),
																			DefaultConstants.getDefaultConstantsInstance()
																					.getUserData().getCurrencyCode())
																			+ "";
																	taxAmount = Double.parseDouble(taxValue) + 0.0;
																	lineTaxAmount = Double.parseDouble(taxValue);
																}
															}
														} else if ((taxRatesArray != null && taxRatesArray.length() > 0)
																&& "FLAT".equals(rateType)) {
															// Flat group: each component applies to the same
															// base, so a total of 100 with 10% and 5% gives 10 +
															// 5 = 15. A fixed component is split across the rows
															// counted by getNoOfRows before conversion; for
															// example, 30 over 3 rows adds 10 per row. Component
															// ids missing from the map have no rate type and add
															// nothing.
															double flatRate = 0.0;
															for (int l = 0; l < taxRatesArray.length(); l++) {
																String taxId = taxRatesArray.optString(l);
																if (PurchaseOrderConfigData.taxesIdToTaxesRateObject != null
																		&& PurchaseOrderConfigData.taxesIdToTaxesRateObject
																				.size() > 0) {
																	JSONObject taxJsonObj = PurchaseOrderConfigData.taxesIdToTaxesRateObject
																			.get(taxId);
																	String taxRateType = taxJsonObj != null ? taxJsonObj.optString("taxRateType") : "";
																	String taxRateValue = taxJsonObj != null ? taxJsonObj
																			.optString("taxRateValue") : "";

																	if ("PERCENTAGE".equals(taxRateType)) {
																		taxRateValue = (Double
																				.parseDouble(supplierItemTotalStr)
																				* (Double.parseDouble(taxRateValue) / 100))
																				+ "";
																		double percentageRate = Double
																				.parseDouble(taxRateValue);
																		taxAmount = taxAmount + percentageRate;
																		flatRate = flatRate + percentageRate;
																	} else if ("FIXED".equals(taxRateType)) {
																		int rowsCount = getNoOfRows(section);
																		if (rowsCount >= 1) {
																			taxRateValue = (Double
																					.parseDouble(taxRateValue) / rowsCount)
																					+ "";
																		}

																		double curReqStr = Double
																				.parseDouble(supplierItemTotalStr);
																		if (curReqStr > 0.0) {
																			taxRateValue = currencyConversion(
																					Double.parseDouble(taxRateValue),
																					DefaultConstants
																							.getDefaultConstantsInstance()
																							.getUserData().getCurrencyCode())
																					+ "";
																			taxAmount = taxAmount
																					+ Double.parseDouble(taxRateValue);
																			flatRate = flatRate
																					+ Double.parseDouble(taxRateValue);
																		}
																	}
																}
															}
															lineTaxAmount = flatRate;
														} else if ((taxRatesArray != null && taxRatesArray.length() > 0)
																&& "STACKED".equals(rateType)) {
															// Stacked group: each percentage applies to the
															// total plus the tax so far. With 100, 10% then 5%
															// gives 10, then 5% of 110 = 5.5, for 15.5, so
															// component order changes the result. Fixed
															// components are split by row count and raise the
															// base as well.
															double stakedRate = AppUtil.parseDouble(supplierItemTotalStr);
															double flatRate = 0.0;
															for (int l = 0; l < taxRatesArray.length(); l++) {
																String taxId = taxRatesArray.optString(l);
																if (PurchaseOrderConfigData.taxesIdToTaxesRateObject != null
																		&& PurchaseOrderConfigData.taxesIdToTaxesRateObject
																				.size() > 0) {
																	JSONObject taxJsonObj = PurchaseOrderConfigData.taxesIdToTaxesRateObject
																			.get(taxId);
																	String taxRateType = taxJsonObj.optString("taxRateType");
																	String taxRateValue = taxJsonObj
																			.optString("taxRateValue");

																	if ("PERCENTAGE".equals(taxRateType)) {
																		double tmpRate = (AppUtil.parseDouble(taxRateValue)
																				/ 100) * stakedRate;
																		stakedRate = stakedRate + tmpRate;
																		taxAmount = taxAmount + tmpRate;
																		flatRate = flatRate + tmpRate;
																	} else if ("FIXED".equals(taxRateType)) {
																		int rowsCount = getNoOfRows(section);
																		if (rowsCount >= 1) {
																			taxRateValue = AppUtil.parseDouble(taxRateValue)
																					/ rowsCount + "";
																		}
																		double curReqStr = AppUtil
																				.parseDouble(supplierItemTotalStr);
																		if (curReqStr > 0.0) {
																			taxRateValue = currencyConversion(
																					AppUtil.parseDouble(taxRateValue),
																					DefaultConstants
																							.getDefaultConstantsInstance()
																							.getUserData().getCurrencyCode())
																					+ "";
																			stakedRate = stakedRate
																					+ AppUtil.parseDouble(taxRateValue);
																			taxAmount = taxAmount
																					+ AppUtil.parseDouble(taxRateValue);
																			flatRate = flatRate
																					+ AppUtil.parseDouble(taxRateValue);
																		}
																	}
																}
															}
															lineTaxAmount = flatRate;

														}
													}
												}
											}

											if (supplierItemTotalTaxEditTxt != null) {
												TextView txt_label = (TextView) taxCodeContainer.findViewById(R.id.tv_label);
												String scale = (String) txt_label.getTag(R.string.scale_tag);
												supplierItemTotalTaxEditTxt
														.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + scale + "f",
																Double.valueOf(lineTaxAmount))));
												commonUtil.callIndividualDependency(txt_label, this.actionType,
														pageContainer, null, layoutGeneration);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} else if ("LINE_LEVEL".equals(level) && "MULTI_TAX".equals(taxType)) {
			// Line level, multi-tax: the same three kinds as the header case, but taken from each
			// row's own tax code. Fixed components are applied in full to each row instead of
			// being split by row count.
			List<Section> lineSectionList = getLineSection(section);
			if (lineSectionList != null && lineSectionList.size() > 0) {
				int sectionSize = lineSectionList.size();
				ViewGroup supplierItemTotalContainer = null;
				ViewGroup taxCodeContainer = null;
				for (int j = 0; j < sectionSize; j++) {
					Section linesSection = lineSectionList.get(j);
					if (linesSection != null) {
						ViewGroup lineSectionContainer = (ViewGroup) linesSection.getSectionContainer();
						if (lineSectionContainer != null) {
							int linecount_Section = lineSectionContainer.getChildCount();
							for (int k = 0; k < linecount_Section; k++) {
								View lineSectionTag = lineSectionContainer.getChildAt(k);

								if (lineSectionTag != null && lineSectionTag instanceof LinearLayout) {
									Object tag = lineSectionTag.getTag();
									if (tag != null) {
										String str_tag = (String) tag;
										if ("itemLines".equals(linesSection.getLineType())) {
											supplierItemTotalContainer = (ViewGroup) pageContainer
													.findViewWithTag("supplierItemTotal~container~" + str_tag);
											taxCodeContainer = (ViewGroup) pageContainer
													.findViewWithTag("itemTax~container~" + str_tag);
										}

										if (supplierItemTotalContainer != null && taxCodeContainer != null) {
											EditText supplierItemTotalEditTxt = (EditText) supplierItemTotalContainer
													.findViewById(R.id.et_value);

											EditText supplierItemTotalTaxEditTxt = (EditText) taxCodeContainer
													.findViewById(R.id.et_value);
											double lineTaxAmount = 0.0;
											if (supplierItemTotalEditTxt != null) {
												String supplierItemTotalStr = supplierItemTotalEditTxt.getText().toString()
														.trim();
												if ("".equals(supplierItemTotalStr)) {
													supplierItemTotalStr = "0.00";
												}
												supplierItemTotalStr = AppCommonUtil
														.convertExponentialToBigDecimalString(
																AppUtil.parseDouble(supplierItemTotalStr));

												ViewGroup txtCodeViewGroup = (ViewGroup) pageContainer
														.findViewWithTag("taxCode~container~" + str_tag);
												TextView txtCodeTextView = null;
												if (txtCodeViewGroup != null) {
													txtCodeTextView = (TextView) txtCodeViewGroup.findViewById(R.id.tv_value);
												}

												if (txtCodeTextView != null) {
													Object taxObj = txtCodeTextView.getTag();
													if (taxObj != null && taxObj instanceof DropDown) {
														DropDown taxDropDown = (DropDown) taxObj;
														String rateType = taxDropDown.getTypeCode();
														String taxValue = taxDropDown.getType();
														JSONArray taxRatesArray = taxDropDown.getObjectArray();
														if ("N".equalsIgnoreCase(taxDropDown.getSubject())) { // single rate within a multi tax code
															rateType = taxDropDown.getTypeCode();
															taxValue = taxDropDown.getType();
															if ("PERCENTAGE".equals(rateType)) {

																taxValue = AppUtil.parseDouble(supplierItemTotalStr)
																		* (AppUtil.parseDouble(taxValue) / 100) + "";
																taxAmount = taxAmount + AppUtil.parseDouble(taxValue);
																lineTaxAmount = AppUtil.parseDouble(taxValue);
															} else if ("FIXED".equals(rateType)) {
																double curReqStr = AppUtil
																		.parseDouble(supplierItemTotalStr);
																if (curReqStr > 0.0) {
																	taxValue = currencyConversion(
																			AppUtil.parseDouble(taxValue),
																			DefaultConstants.getDefaultConstantsInstance()
																					.getUserData().getCurrencyCode())
																			+ "";
																	taxAmount = taxAmount + AppUtil.parseDouble(taxValue);
																	lineTaxAmount = AppUtil.parseDouble(taxValue);
																}
															}
														} else if ((taxRatesArray != null && taxRatesArray.length() > 0)
																&& "FLAT".equals(rateType)) {
															double flatRate = 0.0;
															for (int l = 0; l < taxRatesArray.length(); l++) {
																String taxId = taxRatesArray.optString(l);
																if (PurchaseOrderConfigData.taxesIdToTaxesRateObject != null
																		&& PurchaseOrderConfigData.taxesIdToTaxesRateObject
																				.size() > 0) {
																	JSONObject taxJsonObj = PurchaseOrderConfigData.taxesIdToTaxesRateObject
																			.get(taxId);
																	String taxRateType = taxJsonObj != null ? taxJsonObj.optString("taxRateType") : "";
																	String taxRateValue = taxJsonObj != null ? taxJsonObj
																			.optString("taxRateValue") : "";

																	if ("PERCENTAGE".equals(taxRateType)) {
																		taxRateValue = AppUtil
																				.parseDouble(supplierItemTotalStr)
																				* (AppUtil.parseDouble(taxRateValue) / 100)
																				+ "";
																		double percentageRate = AppUtil
																				.parseDouble(taxRateValue);
																		taxAmount = taxAmount + percentageRate;
																		flatRate = flatRate + percentageRate;
																	} else if ("FIXED".equals(taxRateType)) {
																		double curReqStr = AppUtil
																				.parseDouble(supplierItemTotalStr);
																		if (curReqStr > 0.0) {
																			taxRateValue = currencyConversion(
																					AppUtil.parseDouble(taxRateValue),
																					DefaultConstants
																							.getDefaultConstantsInstance()
																							.getUserData().getCurrencyCode())
																					+ "";
																			taxAmount = taxAmount
																					+ AppUtil.parseDouble(taxRateValue);
																			flatRate = flatRate
																					+ AppUtil.parseDouble(taxRateValue);
																		}
																	}
																}
															}
															lineTaxAmount = flatRate;
														} else if ((taxRatesArray != null && taxRatesArray.length() > 0)
																&& "STACKED".equals(rateType)) {
															// The stacked base starts at the row total and grows
															// with each component.
															double stakedRate = Double.parseDouble(supplierItemTotalStr);
															double flatRate = 0.0;
															for (int l = 0; l < taxRatesArray.length(); l++) {
																String taxId = taxRatesArray.optString(l);
																if (PurchaseOrderConfigData.taxesIdToTaxesRateObject != null
																		&& PurchaseOrderConfigData.taxesIdToTaxesRateObject
																				.size() > 0) {
																	JSONObject taxJsonObj = PurchaseOrderConfigData.taxesIdToTaxesRateObject
																			.get(taxId);
																	String taxRateType = taxJsonObj.optString("taxRateType");
																	String taxRateValue = taxJsonObj
																			.optString("taxRateValue");

																	if ("PERCENTAGE".equals(taxRateType)) {
																		double tmpRate = (Double
																				.parseDouble(taxRateValue) / 100)
																				* stakedRate;
																		stakedRate = stakedRate + tmpRate;
																		taxAmount = taxAmount + tmpRate;
																		flatRate = flatRate + tmpRate;
																	} else if ("FIXED".equals(taxRateType)) {
																		double curReqStr = Double
																				.parseDouble(supplierItemTotalStr);
																		if (curReqStr > 0.0) {
																			taxRateValue = currencyConversion(
																					Double.parseDouble(taxRateValue),
																					DefaultConstants
																							.getDefaultConstantsInstance()
																							.getUserData().getCurrencyCode())
																					+ "";
																			stakedRate = stakedRate
																					+ Double.parseDouble(taxRateValue);
																			taxAmount = taxAmount
																					+ Double.parseDouble(taxRateValue);
																			flatRate = flatRate
																					+ Double.parseDouble(taxRateValue);
																		}
																	}
																}
															}
															lineTaxAmount = flatRate;

														}
													}
												}
											}
											if (supplierItemTotalTaxEditTxt != null) {
												TextView txt_label = (TextView) taxCodeContainer.findViewById(R.id.tv_label);
												String scale = (String) txt_label.getTag(R.string.scale_tag);
												supplierItemTotalTaxEditTxt
														.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + scale + "f",
																Double.valueOf(lineTaxAmount))));
												commonUtil.callIndividualDependency(txt_label, this.actionType,
														pageContainer, str_tag, layoutGeneration);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// The header tax field gets the sum of all row taxes at its scale; dependencies are rerun
		// and the total is recalculated after it.
		ViewGroup taxAmountContainer = (ViewGroup) pageContainer.findViewWithTag("taxAmount~container");
		if (taxAmountContainer != null) {
			EditText taxAmountEditTxt = (EditText) taxAmountContainer.findViewById(R.id.et_value);
			TextView txt_label = (TextView) taxAmountContainer.findViewById(R.id.tv_label);
			String scale = (String) txt_label.getTag(R.string.scale_tag);
			if (taxAmountEditTxt != null) {
				taxAmountEditTxt.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + scale + "f", taxAmount)));
				commonUtil.callIndividualDependency(txt_label, this.actionType, pageContainer, null, layoutGeneration);
			}
		}
		totalAmountCalculation();
	}

	/**
	 * Counts item rows in items_section whose itemAmount~container~row holds an et_value field;
	 * header-level multi-tax uses this count to split fixed amounts across rows. Returns 0 when
	 * there are none.
	 */
	public int getNoOfRows(List<Section> sections) {

		ViewGroup supplierItemTotalContainer = null;
		int rowCount = 0;
		List<Section> lineSectionList = getLineSection(sections);
		if (lineSectionList != null && lineSectionList.size() > 0) {
			int sectionSize = lineSectionList.size();
			for (int k = 0; k < sectionSize; k++) {
				Section linesSection = lineSectionList.get(k);
				if (linesSection != null) {
					ViewGroup lineSectionContainer = (ViewGroup) linesSection.getSectionContainer();
					if (lineSectionContainer != null) {
						int linecount_Section = lineSectionContainer.getChildCount();
						for (int m = 0; m < linecount_Section; m++) {
							View lineSectionTag = lineSectionContainer.getChildAt(m);

							if (lineSectionTag != null && lineSectionTag instanceof LinearLayout) {
								Object tag = lineSectionTag.getTag();
								if (tag != null) {
									String itemTotalelementTag = (String) tag;
									if ("itemLines".equals(linesSection.getLineType())) {
										supplierItemTotalContainer = (ViewGroup) pageContainer
												.findViewWithTag("itemAmount~container~" + itemTotalelementTag);
									}

									if (supplierItemTotalContainer != null) {

										EditText itemTotalElementedtTxtView = (EditText) supplierItemTotalContainer
												.findViewById(R.id.et_value);
										if (itemTotalElementedtTxtView != null) {
											rowCount = rowCount + 1;
										}
									}
								}
							}

						}
					}
				}
			}
		}
		return rowCount;
	}

	/**
	 * Converts an amount between currencies using two maps in the app common content:
	 * selectedCurrencyToBaseCurrencyMap and baseCurrencyToSelectedCurrencyMap. If the amount is in
	 * the user's currency and the form's currency differs, it is multiplied by the
	 * base-to-selected rate; other cases convert through the base. Every caller here passes the
	 * user's currency, so only the first case can change the value; 10 at rate 0.9 gives 9.
	 * Missing maps leave the amount unchanged, and a code absent from a map makes optDouble return
	 * NaN.
	 */
	public double currencyConversion(double taxValue, String TaxcurrencyCode) {
		String currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
		String commonText = DefaultConstants.getDefaultConstantsInstance().getAppCommonContent();
		JSONObject baseToTransactionCurrencyJson = null;
		JSONObject transactionToBaseCurrencyJson = null;
		if (commonText != null && !"".equals(commonText)) {
			try {
				JSONObject commonContentJson = new JSONObject(commonText);
				transactionToBaseCurrencyJson = commonContentJson.optJSONObject("selectedCurrencyToBaseCurrencyMap");
				baseToTransactionCurrencyJson = commonContentJson.optJSONObject("baseCurrencyToSelectedCurrencyMap");
			} catch (JSONException e) {
				Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
			}
		}
		ViewGroup txtCodeViewGroup = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
		String selectedCurrencyCode = "";
		if (txtCodeViewGroup != null) {
			TextView currencyCodeTextView = (TextView) txtCodeViewGroup.findViewById(R.id.tv_value);
			selectedCurrencyCode = currencyCodeTextView.getText().toString();
		}
		if (transactionToBaseCurrencyJson != null && baseToTransactionCurrencyJson != null) {
			if (TaxcurrencyCode.equals(currencyCode) && !selectedCurrencyCode.equals(currencyCode)) {
				taxValue = taxValue * baseToTransactionCurrencyJson.optDouble(selectedCurrencyCode);
			} else if (!TaxcurrencyCode.equals(currencyCode) && selectedCurrencyCode.equals(currencyCode)) {
				taxValue = taxValue * transactionToBaseCurrencyJson.optDouble(TaxcurrencyCode);
			} else if (!TaxcurrencyCode.equals(currencyCode) && !selectedCurrencyCode.equals(currencyCode)) {
				taxValue = taxValue * transactionToBaseCurrencyJson.optDouble(TaxcurrencyCode)
						* baseToTransactionCurrencyJson.optDouble(selectedCurrencyCode);
			}

		}

		return taxValue;
	}
	
	/**
	 * Sets up the order number field. poNumberLabelContainer is the label text and
	 * poNumberLabelcontainer is the "~view" container; the names differ only by case. A mandatory
	 * number shows the container outside advanced search. With auto-numbering the field gets a
	 * hint, is cleared except in Edit, and is disabled outside search. Otherwise it is cleared
	 * except in Edit or Duplicate, takes the label as its hint, and is made editable.
	 */
	private void updateOrderNumberSetting(TextView poNumberValueContainer,TextView poNumberLabelContainer,View poNumberLabelcontainer){
		if(poNumberLabelContainer !=null){
			if(jsonToView.isPONumberMandatory() && !"AdvancedSearch".equals(actionType)){
				poNumberLabelcontainer.setVisibility(View.VISIBLE);
			}
		}

		if(poNumberValueContainer !=null){
			if("Y".equals(renderHelper.getIsAutoGenerate())){
				poNumberValueContainer.setHint("Auto generated number");
				if(isPOEditable && !"Edit".equals(actionType)){
					poNumberValueContainer.setText("");
				}
				if(!"AdvancedSearch".equals(actionType)) {
					poNumberValueContainer.setEnabled(false);
					poNumberValueContainer.setFocusable(false);
				}
			}else{
				if(poNumberLabelContainer !=null){
					if(isPOEditable && !("Edit".equals(actionType) || "Duplicate".equals(actionType))){
						poNumberValueContainer.setText("");
					}
					poNumberValueContainer.setHint(poNumberLabelContainer.getText().toString());
					if(isPOEditable){
						poNumberValueContainer.clearFocus();
						poNumberValueContainer.setEnabled(true);
						poNumberValueContainer.setFocusable(true);
						poNumberValueContainer.setFocusableInTouchMode(true);
					}
				}
			}
		}
	}


	/**
	 * Validates the form and posts a new order. "emailPurchaseOrder" reads the form as Create and
	 * is remembered in isFrom, so the new order is emailed after success. Nothing is sent when
	 * there are no order lines, the number setting check fails, or the order date is after the
	 * need-by date. Always returns null; the outcome arrives through the listener.
	 */
	@Override
	public JSONObject objectCreate(String isFrom,boolean isSaveAndNew) {
		try {
			this.isFrom=isFrom;
			String actionType=isFrom;
			if(isFrom.equals("emailPurchaseOrder")){
				actionType = "Create";
			}
			JSONObject jsonObject = super.retrieveData(actionType);
			if (jsonObject == null) {
				return null;
			}
			if (!isServiceItemPresent(jsonObject)) {
				return null;
			}

			if (checkNumberConfiguration("purchaseOrderNumber")) {
				String purchaseOrderDate = jsonObject.optString("purchaseOrderDate");
				String needByDate = jsonObject.optString("needByDate");
				Date orderDate = null;
				Date needDate = null;
				try {
					// Both dates use dd/MM/yyyy. A date that fails to parse stays null and skips
					// the comparison rather than blocking the save.
					orderDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(purchaseOrderDate);
					needDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(needByDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// An order date even one day after the need-by date shows an error dialog instead
				// of sending.
				if (orderDate != null && needDate != null && orderDate.after(needDate)) {
					new AlertDialogUtil().alertDialogBuilder(context, "Error",
							"Need by date should be greater than or equal to ordered date.",
							1, this, "createFail", 0,null);
				} else {
					// With auto-numbering the placeholder text is sent as the number.
					if ("Y".equals(renderHelper.getIsAutoGenerate())) {
						jsonObject.put("purchaseOrderNumber", "Auto generated number");
					}

					// A form without a currency code is sent with the user's currency.
					if (!jsonObject.has("currencyCode")) {
						jsonObject.put("currencyCode",
								DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
					}
					// Status is always sent as Active with id 10000, and the subtotal, tax and
					// total currency codes are set to the user's currency.
					jsonObject.put("statusName", "Active");
					jsonObject.put("statusId", "10000");
					
					jsonObject.put("subTotalCurrencyCode",
							DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
					jsonObject.put("taxAmountCurrencyCode",
							DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
					jsonObject.put("totalCurrencyCode",
							DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());

					ConnectionList connectionList = new ConnectionList();
					// A custom conversion sends the conversion code and the source object id and
					// reference, each defaulting to "0". It also stores the source reference under
					// the source helper's own reference key.
					if(actionType.equals("CustomConversion")){
						connectionList.add(new VelvizaNameValuePair("conversionCode", purchaseOrdersConstants.getConversionCode()));
						Bundle argument=getArguments();
						if(argument !=null){
							String conversionFromObjectId=argument.getString("fromObjectId","0");
							connectionList.add(new VelvizaNameValuePair("conversionFromObjectId", conversionFromObjectId));
							
							String fromObjectRefId=argument.getString("fromObjectRefId","0");
							RenderHelper fromRenderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(conversionFromObjectId),context,null);
							if(fromRenderHelper !=null) {
								jsonObject.put(fromRenderHelper.getObjectRefIdKey(), fromObjectRefId);
							}
							jsonObject.put("objectRefId", fromObjectRefId);
							
							jsonObject.put("fromObjectId", conversionFromObjectId);
							jsonObject.put("fromObjectRefId", fromObjectRefId);
							

							connectionList.add(new VelvizaNameValuePair("conversionFromObjectRefId", fromObjectRefId));
						}
					}

					String pdfTemplateId = jsonObject.optString("pdfTemplateId");
					String pdfTemplateName = jsonObject.optString("pdfTemplateName");
					// With no template chosen, the configured default template is used when its id
					// is in the list; otherwise the first entry is used. For example, templates A
					// and B with default B picks B. An empty list leaves both keys empty.
					if("".equals(pdfTemplateId) && "".equals(pdfTemplateName)) {
						int j=0;
						List<DropDown> pdfTemplatesList = renderHelper.getPdfTemplatesList();
						DropDown dropdownObj = null;
						String defaultPdfTemplate = renderHelper.getDefaultPdfTemplate();
						if (pdfTemplatesList != null && pdfTemplatesList.size() > 0) {
							dropdownObj = pdfTemplatesList.get(0);
							if(defaultPdfTemplate !=null && !"".equals(defaultPdfTemplate)){
								j=0;
								while(j<pdfTemplatesList.size()) {
									DropDown pdfTemplate = pdfTemplatesList.get(j);
									if (pdfTemplate.getId().equals(defaultPdfTemplate)) {
										dropdownObj = pdfTemplate;
										break;
									}
									j++;
								}
							}
							jsonObject.put("pdfTemplateName", dropdownObj.getName());
							jsonObject.put("pdfTemplateId", dropdownObj.getId());
						}
					}


					connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
					connectionList.add(new VelvizaNameValuePair("idxPurchaseOrder", String.valueOf(jsonObject)));
					// Orders from the requisition queue carry the requisition id.
					if(tagName !=null && tagName.equalsIgnoreCase("po_queue")){

						connectionList.add(new VelvizaNameValuePair("purchaseRequisitionId", String.valueOf(objectRefId)));
					}
					apiService.createObject(context, connectionList, this,tagName);
				}
			}

		} catch (JSONException e) {
			Log.d(TAG, "objectCreate: "+e.getMessage());
		}
		return null;
	}

	/**
	 * Validates and posts an update, using the same order line and date checks as objectCreate. It
	 * copies creation and update metadata, id, firm, status and type from the stored indexData
	 * into the form data, and fills a missing template as create does. Nothing is sent unless the
	 * number setting check passes and indexData is non-empty; it always returns null.
	 */
	@Override
	public JSONObject objectEdit(String actionType,boolean isSaveAndNew) {
		boolean isNumberConfigured = checkNumberConfiguration("purchaseOrderNumber");
		ConnectionList connectionList = new ConnectionList();
		if (isNumberConfigured) {
			try {
				JSONObject jsonObject = super.retrieveData(actionType);
				if (indexData != null && !"".equals(indexData)) {
					if (jsonObject != null) {
						if (!isServiceItemPresent(jsonObject)) {
							return null;
						}
						// Names are taken before the metadata keys are added, so "attributes"
						// lists only the keys read from the form.
						JSONArray attrdata = jsonObject.names();
						JSONObject indexJson = new JSONObject(indexData);

						String purchaseOrderDate = jsonObject.optString("purchaseOrderDate");
						String needByDate = jsonObject.optString("needByDate");
						Date orderDate = null;
						Date needDate = null;
						try {
							orderDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(purchaseOrderDate);
							needDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(needByDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						if (orderDate != null && needDate != null && orderDate.after(needDate)) {
							new AlertDialogUtil().alertDialogBuilder(context, "Error",
									"Need by date should be greater than or equal to ordered date.",
									1, this, "createFail", 0,null);
						} else {
							jsonObject.put("objectId", objectId + "");
							if (indexJson.has("creationDate")) {
								jsonObject.put("creationDate", indexJson.optString("creationDate"));
							}
							if (indexJson.has("lastUpdateDate")) {
								jsonObject.put("lastUpdateDate", indexJson.optString("lastUpdateDate"));
							}
							if (indexJson.has("createdByName")) {
								jsonObject.put("createdByName", indexJson.optString("createdByName"));
							}
							if (indexJson.has("lastUpdatedByName")) {
								jsonObject.put("lastUpdatedByName", indexJson.optString("lastUpdatedByName"));
							}
							if (indexJson.has("id")) {
								jsonObject.put("id", indexJson.optString("id"));
							}
							jsonObject.put("firmId", indexJson.optString("firmId"));
							jsonObject.put("objectStatus", indexJson.optString("objectStatus"));
							jsonObject.put("type", indexJson.optString("type"));

							// The flag is true only when customAttributes is a non-empty array.
							boolean isCustomAttributesUpdate = false;
							if (jsonObject.has("customAttributes")) {
								if (jsonObject.optJSONArray("customAttributes").length() > 0) {
									isCustomAttributesUpdate = true;
								}
							}

							String pdfTemplateId = jsonObject.optString("pdfTemplateId");
							String pdfTemplateName = jsonObject.optString("pdfTemplateName");
							if("".equals(pdfTemplateId) && "".equals(pdfTemplateName)) {
								int j=0;
								List<DropDown> pdfTemplatesList = renderHelper.getPdfTemplatesList();
								DropDown dropdownObj = null;
								String defaultPdfTemplate = renderHelper.getDefaultPdfTemplate();
								if (pdfTemplatesList != null && pdfTemplatesList.size() > 0) {
									dropdownObj = pdfTemplatesList.get(0);
									if(defaultPdfTemplate !=null && !"".equals(defaultPdfTemplate)){
										j=0;
										while(j<pdfTemplatesList.size()) {
											DropDown pdfTemplate = pdfTemplatesList.get(j);
											if (pdfTemplate.getId().equals(defaultPdfTemplate)) {
												dropdownObj = pdfTemplate;
												break;
											}
											j++;
										}
									}
									jsonObject.put("pdfTemplateName", dropdownObj.getName());
									jsonObject.put("pdfTemplateId", dropdownObj.getId());
								}
							}

							connectionList.add(new VelvizaNameValuePair("sessionKey",
									VelvizaGlobalConfigData.getSessionKey()));
							connectionList.add(new VelvizaNameValuePair("purchaseOrderData", jsonObject.toString()));
							connectionList.add(new VelvizaNameValuePair("purchaseOrderId", jsonObject.optString("id")));
							connectionList.add(new VelvizaNameValuePair("attributes", attrdata.toString()));
							connectionList.add(new VelvizaNameValuePair("isCustomAttributesUpdate", String.valueOf(isCustomAttributesUpdate)));
							connectionList
									.add(new VelvizaNameValuePair("modifiedAttributeIds", ""));

							apiService.updateObject(context, connectionList, this, tagName);

						}
					}

				}
			} catch (JSONException e) {
				Log.d(TAG, "objectCreate: "+e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Builds advanced search parameters: the need-by and order dates move to needByDateFrom and
	 * purchaseOrderDateFrom, and status ids are renamed to statuses. Returns null when the form
	 * gives no data or a JSON error occurs.
	 */
	@Override
	public ConnectionList getAdvancedSearchParams() {
		JSONObject jsonObject = retrieveData("AdvancedSearch");
		ConnectionList connectionList = null;
		if (jsonObject != null) {
			try {
					JSONObject searchData = jsonObject.optJSONObject("data");
					String needByDate = searchData.optString("needByDate");
					String purchaseOrderDate = searchData.optString("purchaseOrderDate");
					searchData.put("needByDateFrom", needByDate);
					searchData.put("purchaseOrderDateFrom", purchaseOrderDate);
					searchData.remove("purchaseOrderDate");
					searchData.remove("needByDate");
					JSONObject multiSelectData = jsonObject.optJSONObject("multiSelectData");
					// Only the first key returned by keys() is checked, so purchaseOrderStatusIds
					// is renamed only when it comes first.
					if (multiSelectData != null && multiSelectData.keys().hasNext()) {
						String key = multiSelectData.keys().next().toString();
						if (key.equals("purchaseOrderStatusIds")) {
							multiSelectData.put("statuses", multiSelectData.get("purchaseOrderStatusIds"));
							multiSelectData.remove("purchaseOrderStatusIds");
						}
					}
					connectionList = new ConnectionList();
					connectionList.add(new VelvizaNameValuePair("searchData", searchData.toString()));
					connectionList.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
			} catch (JSONException e) {
				Log.d("OrderCreate", "getAdvancedSearchParams: "+e.getMessage());
			}
		}
		return connectionList;
	}

	/**
	 * Fills one item row after an item is chosen. billingObject is either a wrapper with an "item"
	 * object (unit under uom, tax under appFinTax) or a flat item with uomName, uomId and
	 * taxCodeId. It sets name, tax code, item code, unit, supplier item number, price, quantity
	 * and note, then resets currency fields and the subtotal. A JSON error is logged and leaves
	 * the row partly filled.
	 */
	public void populateItemValue(Context context, String itemId, String billingObject, String updatedRow,
			ViewGroup pageContainer, List<Section> sections, String actionType, boolean isNoTax, boolean isCallFromDuplicate, boolean isConvertOrDuplicate) {

		ViewGroup itemNameviewGroup = (ViewGroup) pageContainer
				.findViewWithTag("itemName~container~" + updatedRow);
		ViewGroup itemCodeViewGroup = (ViewGroup) pageContainer
				.findViewWithTag("itemCode~container~" + updatedRow);
		ViewGroup supplierItemQuantityViewGroup = (ViewGroup) pageContainer
				.findViewWithTag("supplierItemQuantity~container~" + updatedRow);
		ViewGroup supplierItemPriceViewGroup = (ViewGroup) pageContainer
				.findViewWithTag("supplierItemPrice~container~" + updatedRow);
		ViewGroup supplierItemTotalviewGroup = (ViewGroup) pageContainer
				.findViewWithTag("supplierItemTotal~container~" + updatedRow);
		ViewGroup noteViewGroup = (ViewGroup) pageContainer
				.findViewWithTag("rowNote~container~" + updatedRow);
		ViewGroup supplierItemNumberViewGroup = (ViewGroup) pageContainer
				.findViewWithTag("supplierItemNumber~container~" + updatedRow);
		ViewGroup itemTaxViewGroup = (ViewGroup) pageContainer
				.findViewWithTag("taxCode~container~" + updatedRow);
		ViewGroup supplierItemUOMViewGroup = (ViewGroup) pageContainer
				.findViewWithTag("supplierItemUOMName~container~" + updatedRow);

		try {

			JSONObject item = new JSONObject(billingObject);

			String itemName_Text = "";
			String itemCode_Text = "";
			String noteText = "";
			String supplierUOMId = "";
			String supplierItemUOM = "";
			String supplierItemNumber = "";
			JSONObject itemJson = null;
			String taxCodeId= "";


			// The wrapper shape is detected by the presence of an "item" object. In that case item
			// is replaced by it, so the tag and price lookups below use the inner item.
			itemJson=item.optJSONObject("item");
			if(itemJson !=null){
				itemName_Text = itemJson.optString("itemName");
				itemCode_Text = itemJson.optString("itemCode");

				noteText = itemJson.optString("description");
				supplierItemNumber = itemJson.optString("supplierItemNumber");
				JSONObject uomObj=itemJson.optJSONObject("uom");
				if(uomObj !=null){
					supplierItemUOM = uomObj.optString("uom");
				}
				JSONObject taxObj=itemJson.optJSONObject("appFinTax");
				if(taxObj !=null){
					taxCodeId = taxObj.optString("taxCodeId");
				}
				item = itemJson;
			}else{
				itemName_Text = item.optString("itemName");
				itemCode_Text = item.optString("itemCode");

				 noteText = item.optString("description");
				 supplierItemNumber = item.optString("supplierItemNumber");
				 supplierItemUOM = item.optString("uomName");
				 supplierUOMId = item.optString("uomId");
				 taxCodeId = item.optString("taxCodeId");
			}
			if(itemNameviewGroup !=null){

				DataPopulation.updateSearchSelectValues(itemNameviewGroup, itemName_Text, itemId, itemCode_Text, item);
				TextView view = (TextView) itemNameviewGroup.findViewById(R.id.tv_value);
				// The selected DropDown gets the whole item JSON, so later code can read the
				// item's fields from the tag.
				Object tag = view.getTag();
				if (tag != null && tag instanceof DropDown) {
					DropDown dropdown = (DropDown)tag;
					dropdown.setJsonObject(item);
					view.setTag(dropdown);
				}
				ImageView imageView = (ImageView) itemNameviewGroup.findViewById(R.id.iv_remove);
				imageView.setImageResource(R.drawable.ic_action_next_item);
				imageView.setClickable(false);
			}
			// The tax field is cleared first, then set from the item's tax code when it is a
			// single rate under SINGLE_TAX or any code under MULTI_TAX. A multi-rate code under
			// SINGLE_TAX leaves it empty, and an item without a known tax code gets the default.
			if(itemTaxViewGroup !=null){
				TextView view = (TextView)itemTaxViewGroup.findViewById(R.id.tv_value);
				ImageView imageView = (ImageView)itemTaxViewGroup.findViewById(R.id.iv_remove);
				imageView.setImageResource(R.drawable.ic_action_next_item);
				view.setText("");
				view.setTag(null);

				JSONObject taxRateObject = PurchaseOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);

				String taxName="";
				String isMultiTax = "N";

				if(taxRateObject != null){
					isMultiTax=taxRateObject.optString("isMultiTax");
					taxName=taxRateObject.optString("taxCode");
				}

				if(taxName !=null && !"".equals(taxName.trim())){
					if(("N".equals(isMultiTax) && "SINGLE_TAX".equals(renderHelper.getTaxationType()))
							|| "MULTI_TAX".equals(renderHelper.getTaxationType())){
						DataPopulation.updateSearchSelectTaxValue(itemTaxViewGroup,taxName,taxCodeId,taxRateObject,isMultiTax);
					}
				}else{
					commonUtil.setDefaultValueInTaxCode(itemTaxViewGroup);
				}
			}


			if(itemCodeViewGroup !=null){
				((EditText)itemCodeViewGroup.findViewById(R.id.et_value)).setText(itemCode_Text);
			}
			if(supplierItemUOMViewGroup !=null){
				EditText editText= (EditText)supplierItemUOMViewGroup.findViewById(R.id.et_value);
				if(editText !=null) {
					editText.setText(supplierItemUOM);
					editText.setTag(supplierUOMId);
				}
			}
			if(supplierItemNumberViewGroup !=null){
				((EditText)supplierItemNumberViewGroup.findViewById(R.id.et_value)).setText(supplierItemNumber);
			}

			// When the wrapper shape was given, item already equals itemJson, so both calls pass
			// the same object.
			if(itemJson !=null) {
				setItemAmountPrice(supplierItemQuantityViewGroup, supplierItemPriceViewGroup, supplierItemTotalviewGroup, itemJson, isNoTax, actionType,isCallFromDuplicate);
			}else{
				setItemAmountPrice(supplierItemQuantityViewGroup, supplierItemPriceViewGroup, supplierItemTotalviewGroup, item, isNoTax, actionType,isCallFromDuplicate);
			}

			if(noteViewGroup !=null){
				if(noteViewGroup.findViewById(R.id.et_value) instanceof EditText) {
					EditText editText_value = (EditText) noteViewGroup.findViewById(R.id.et_value);
					if (noteText != null && !"".equals(noteText) && editText_value != null) {
						editText_value.setText(noteText);
					}
				}
				else{
					RichEditor richEditor = (RichEditor) noteViewGroup
							.findViewById(R.id.et_value);
					if (noteText != null && !"".equals(noteText) && richEditor != null) {
						richEditor.setText(noteText);
					}
				}
				if(!"".equals(noteText)){
					noteViewGroup.setVisibility(View.VISIBLE);
				}else{
					noteViewGroup.setVisibility(View.GONE);
				}
			}
			// Currency fields are reset before the subtotal is recalculated.
			resetCurrencyFieldVal(context, objectId, sections, isConvertOrDuplicate);
			subTotalCalculation(sections);

		} catch (JSONException e) {
			Log.d("PurchaseOrders ::", "populateItemValue ::"+e.getMessage());
		}
	}

	/**
	 * Sets quantity and unit price on a row; all three containers must exist or nothing happens.
	 * The price is read from the item under the key named by the price attribute's associate
	 * object (referenceTagName), or is 0 when there is no attribute. Quantity is always "1". Row
	 * taxes and the subtotal are then recalculated.
	 */
	public void setItemAmountPrice(ViewGroup supplierItemAmountViewGroup, ViewGroup supplierItemPriceViewGroup,
			ViewGroup supplierItemTotalviewGroup, JSONObject item, boolean isNoTax, String actionType, boolean isDuplicateData) {
		if( supplierItemAmountViewGroup !=null && supplierItemPriceViewGroup !=null && supplierItemTotalviewGroup !=null){
			String price="";

			if(supplierItemPriceViewGroup !=null){
				TextView textView = (TextView)supplierItemPriceViewGroup.findViewById(R.id.tv_label);
				if(textView != null ){
					Attribute attribute=(Attribute)textView.getTag(R.string.attribute_tag);
					if(attribute !=null){
						JSONObject associateObject = new JSONObject();
						associateObject = attribute.getAssociateObject();
						String associateResultKey;
						if(associateObject !=null){
							// A missing referenceTagName makes optString return "", which the
							// formatting below treats as 0.0.
							associateResultKey=associateObject.optString("referenceTagName");
							if(associateResultKey !=null){
								price=item.optString(associateResultKey);
							}
						}else{
							price="0";
						}
					}else{
						price="0";
					}
				}else{
					price="0";
				}
			}else{
				price="0";
			}

			String quantity="1";
			EditText view = (EditText) supplierItemAmountViewGroup.findViewById(R.id.et_value);
			// Quantity is formatted through setValueWithScale using the total container, and the
			// raw "1" is kept as the tag.
			commonUtil.setValueWithScale(supplierItemTotalviewGroup,view,quantity);
			view.setTag(quantity);

			view = (EditText) supplierItemPriceViewGroup.findViewById(R.id.et_value);
			TextView textView_Label = (TextView)supplierItemPriceViewGroup.findViewById(R.id.tv_label);
			TextView currencyTextView = (TextView)supplierItemPriceViewGroup.findViewById(R.id.tv_currency);
			String scalePrice = (String) textView_Label.getTag(R.string.scale_tag);
			// Blank, "." or non-numeric prices show as zero; "12.5" with scale "2" shows "12.50".
			if ("".equals(price)|| ".".equals(price)) {
				price = "0.0";
			}
			commonUtil.setMaxLength(String.valueOf(price.length()), view);
			double quantity_double = 0.0;
			try {
				quantity_double = Double.parseDouble(price);
			} catch (NumberFormatException exception) {
				Log.d(TAG, "Input type is not Number rather char[]");
			}
			quantity = String.format(Locale.ENGLISH, "%." + scalePrice + "f", Double.valueOf(quantity_double));
			view.setText(quantity);

			ViewGroup currencyViewGroup;
			String currencyTypeCode="";

			// For isNoTax, the row's currency label copies the header currency text.
			if(isNoTax){
				currencyViewGroup = (ViewGroup) pageContainer
						.findViewWithTag("currencyCode~container");
				if(currencyViewGroup != null){
					TextView textView = (TextView) currencyViewGroup
							.findViewById(R.id.tv_value);
					currencyTypeCode = textView.getText().toString();
					if (currencyTextView != null) {
						currencyTextView.setText(currencyTypeCode);
					}
				}
			}

			String scaleTotal = (String) ((TextView) supplierItemTotalviewGroup
					.findViewById(R.id.tv_label)).getTag(R.string.scale_tag);
			EditText supplierItemTotalEditTxt = (EditText) supplierItemTotalviewGroup
					.findViewById(R.id.et_value);

			String purchaseOrderQuantity = ((EditText)supplierItemAmountViewGroup
					.findViewById(R.id.et_value)).getText().toString().trim();
			String purchaseOrderUnit = ((EditText)supplierItemPriceViewGroup
					.findViewById(R.id.et_value)).getText().toString().trim();

			// Row taxes are recalculated before the subtotal.
			taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType, layoutGeneration);
			subTotalCalculation(sections);
		}
	}

	/**
	 * The subtotal is recalculated before the taxes, and taxAmountCalculation ends by
	 * recalculating the total.
	 */
	public void resetAmountFields(Context context, List<Section> sections, String actionType) {

		subTotalCalculation(sections);
		
		// calculating the TAX Amount
		taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType, layoutGeneration);
	}

	/**
	 * Resets both lists to a single "Select One" entry; both lists share the same DropDown
	 * instance.
	 */
	public void setDefaultPhone(){
		DropDown defaultDropDown =  new DropDown();
		defaultDropDown.setName("Select One");
		phoneNumberList = new ArrayList<DropDown>();
		phoneNumberList.add(defaultDropDown);

		emaillist = new ArrayList<>();
		emaillist.add(defaultDropDown);
	}

	/**
	 * Returns quantity times price through convertExponentialToBigDecimalString. Blank or "."
	 * counts as 0, and a null argument returns "0.00". Example: "3" and "12.5" give 37.5.
	 */
	public String lineCalculation(String quantity, String amount){

		String supplierQuantityStr ="";
		String purchaseQuantityStr ="";
		String result = "0.00";
		if(quantity !=null && amount !=null){
			supplierQuantityStr = quantity;
			purchaseQuantityStr=amount;

			if ("".equals(supplierQuantityStr) || ".".equals(supplierQuantityStr)) {
				supplierQuantityStr = "0.00";
			}

			if (".".equals(purchaseQuantityStr) || "".equals(purchaseQuantityStr)) {
				purchaseQuantityStr = "0.00";
			}

			result = AppCommonUtil.convertExponentialToBigDecimalString(Double.valueOf(
					AppUtil.parseDouble(supplierQuantityStr) * AppUtil.parseDouble(purchaseQuantityStr)));
		}
		return result;
	}


	/**
	 * Reapplies price and quantity to a row from a JSON string, with isNoTax false and the
	 * duplicate flag set; invalid JSON is only logged.
	 */
	public void populateItemPriceQuantity(String object,String beforeRowId,ViewGroup pageContainer,String actionType){
		ViewGroup supplierItemQuantityViewGroup = (ViewGroup) pageContainer
				.findViewWithTag("supplierItemQuantity~container~" + beforeRowId);
		ViewGroup supplierItemPriceViewGroup = (ViewGroup) pageContainer
				.findViewWithTag("supplierItemPrice~container~" + beforeRowId);
		ViewGroup supplierItemTotalviewGroup = (ViewGroup) pageContainer
				.findViewWithTag("supplierItemTotal~container~" + beforeRowId);

		try {
			JSONObject jsonObject=new JSONObject(object);
			setItemAmountPrice(supplierItemQuantityViewGroup,supplierItemPriceViewGroup,supplierItemTotalviewGroup,jsonObject,false,actionType,true);
		} catch (JSONException e) {
			Log.d("PurchaseOrderCreate::", "populateItemPriceQuantity: "+e.getMessage());
		}
	}


	/**
	 * When the form is shown again before the order has been created, the action bar title is
	 * restored: "Create …" for create, duplicate and conversion, or the order name with "Edit …"
	 * for edit.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && !isCreated) {
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) this.getActivity();
			if (velvizaHomePage != null) {
				if ("Create".equals(actionType) || "Duplicate".equals(actionType) || "CustomConversion".equals(actionType)) {
					velvizaHomePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName(), null);
				} else if ("Edit".equals(actionType)) {
					velvizaHomePage.updateActionBarDetails(objectRefName, "Edit " + renderHelper.getSingularAppName());
				}
			}
		}
	}

	/**
	 * Handles server replies by callback name after the superclass sees them. Empty replies and
	 * "Settings Updated" are ignored, and nothing is handled while the fragment is not visible.
	 * The progress overlay is removed at the end in every case.
	 */
	@Override
	public void onHttpResponse(String responseStr, String callbackName)
			throws JSONException, ParseException, IllegalStateException {
		super.onHttpResponse(responseStr, callbackName);
		if (responseStr == null || "".equals(responseStr.trim()) || "Settings Updated".equals(responseStr)) {

		} else if (isVisible()) {
			if ("ObjectCreate".equals(callbackName)) {
				JSONObject resultJson = new JSONObject(responseStr);
				JSONObject dataJson = resultJson.optJSONObject("data");
				String success = resultJson.optString("status");

				// Both "FAILURE" and "Number already exists" are reported as a duplicate order
				// number.
				if ("FAILURE".equals(success) || "Number already exists".equals(success)) {
					new AlertDialogUtil().alertDialogBuilder(context, "Error",
							"Order number already exists. Please choose another one." , 1, this, "createFail", 0,null);
				} else {
					// On success the last fetch date is updated, a toast is shown and isCreated is
					// set, and the calling fragment is found by the fragmentName argument. An
					// emailed order is sent with its new id and number. A duplicate marks the
					// caller for refresh with the new data and pops back; otherwise the caller,
					// when found, is marked refreshed and created, and the new order opens through
					// onAppClick.
					Fragment currentFragment = null;
					Bundle bundle = getArguments();
					// getArguments() must be non-null here.
					String currentFragmentTag = bundle.getString("fragmentName", null);
					AppUtil.updateLastFechedDate(context,AppConstants.OBJECT_PURCHASE_ORDERS);
					Toast.makeText(context, renderHelper.getSingularAppName() + " " + getString(R.string.created) + ".",
							Toast.LENGTH_LONG).show();
					isCreated = true;
					if (currentFragmentTag != null && !"".equals(currentFragmentTag)) {
						currentFragment = getFragmentManager().findFragmentByTag(currentFragmentTag);
					}
					List<String> data = new ArrayList<>();
					data.add(dataJson.toString());
					if("emailPurchaseOrder".equals(isFrom)){
						PurchaseOrdersHelper renderHelper = new PurchaseOrdersHelper(context);
						String purchaseOrderId = dataJson.optString("id");
						String purchaseOrderNumber = dataJson.optString("purchaseOrderNumber");
						objectRefName = purchaseOrderNumber;
						AppFragment appFragment = new AppFragment();
						appFragment.sendEmailFromApp(context, objectId, Long.parseLong(purchaseOrderId), purchaseOrderNumber, dataJson.toString(), "",true);

					}
					if ("Duplicate".equals(actionType)) {
						if (currentFragment != null && currentFragment.getArguments() != null) {
							currentFragment.getArguments().putBoolean("isRefresh", true);
							currentFragment.getArguments().putBoolean("isDuplicated", true);
							currentFragment.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) data);
						}
						getFragmentManager().popBackStackImmediate();
					} else {
						if (currentFragment != null && currentFragment.getArguments() != null) {
							currentFragment.getArguments().putBoolean("isRefresh", true);
							currentFragment.getArguments().putBoolean("isCreate", true);
						}
						onAppClick(data, AppConstants.OBJECT_PURCHASE_ORDERS);
					}
					
					// Conversions also set refresh_page on the calling fragment.
					if ("CustomConversion".equals(actionType)) {
						if (currentFragmentTag != null && !"".equals(currentFragmentTag)) {
						 Fragment fragment = getFragmentManager().findFragmentByTag(currentFragmentTag);
						 if (fragment != null) {
						 fragment.getArguments().putBoolean("isRefresh", true);
						 fragment.getArguments().putBoolean("refresh_page", true);
						 }
						 }
					}
					
					ProgressOverlay.removeProgress();
				}

			} else if ("supplierPriceList".equals(callbackName)) {
					// Supplier prices are placed on the rows recorded in rowIdItemMap.
					populateSupplierItemPrice(new JSONObject(responseStr));
			}else if("getSupplierById".equals(callbackName)){
				JSONObject supplierDetail  = new JSONObject(responseStr);
				supplierAddresses = supplierDetail.optJSONArray("addresses");
				if (supplierAddresses == null) {
					supplierAddresses = new JSONArray();
				}

				if(actionType !=null && ("CustomConversion".equals(actionType) || isCustomConversion)){
					if(indexObject == null || "".equals(indexObject.optString("paymentTermId").trim())){
						updatePaymentTerm(supplierDetail.optString("paymentTermId"),supplierDetail.optString("paymentTerm"));
					}
				}
				if(!"".equals(supplierDetail.optString("supplierId"))){
					getContactBySupplierId(supplierDetail.optString("supplierId"));
				}
			}else if("Supplier Contacts".equals(callbackName)){
				// Uses the saved record's contact id. That contact's addresses join the pool, its
				// emails and phones fill the spinners with the saved choices selected, and the
				// record's own addresses are appended last. indexObject must be non-null here.
				JSONObject contactObj = new JSONObject(responseStr);
				String supplierContactId=indexObject.optString("supplierContactId");
				JSONArray dataArray=contactObj.optJSONArray("data");
				if(dataArray !=null && dataArray.length()>0){
					for(int i=0;i<dataArray.length();i++){
						JSONObject jsonObj=dataArray.optJSONObject(i);
						if(supplierContactId.equals(jsonObj.optString("contactId"))){
							JSONArray addArray=jsonObj.optJSONArray("addresses");
							if(addArray !=null && addArray.length()>0){
								for(int j=0;j<addArray.length();j++){
									JSONObject object=addArray.optJSONObject(j);
									supplierAddresses.put(object);
								}
							}
						}
					}

					JSONObject data =getSupplierContactObj(supplierContactId,dataArray);
					if(data != null) {
						populateEmailAndPhone(data, true, true, true);
					}
				}

				JSONArray addressArray = indexObject.optJSONArray("addresses");
				if(addressArray != null && addressArray.length() > 0){
					for(int j=0;j<addressArray.length();j++){
						JSONObject object=addressArray.optJSONObject(j);
						supplierAddresses.put(object);
					}
				}
			}
		}
		ProgressOverlay.removeProgress();
	}

	/**
	 * Returns the first contact whose contactId matches, or null.
	 */
	private JSONObject getSupplierContactObj(String supplierContactId, JSONArray dataArray){
		if(dataArray != null && dataArray.length() > 0 && supplierContactId !=null){
			for(int i=0; i<dataArray.length(); i++){
				JSONObject allSupplierContacts = dataArray.optJSONObject(i);
				if(supplierContactId.equals(allSupplierContacts.optString("contactId"))){
					return allSupplierContacts;
				}
			}
		}
		return null;
	}

	/**
	 * GET request whose reply arrives as "Supplier Contacts".
	 */
	private void getContactBySupplierId(String id){

		ConnectionList connectionListObj = new ConnectionList();
		connectionListObj.add(new VelvizaNameValuePair("supplierId",id));
		connectionListObj.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, "dao/v6/suppliers?a=getSupplierContacts", connectionListObj, this, "get", "Supplier Contacts", false,true);

	}

	/**
	 * For each row in rowIdItemMap, reads the reply's entry for that row's item id: a JSON string
	 * whose "data" holds the supplier item number, price, unit and item code. An entry that does
	 * not parse is skipped.
	 */
	public void populateSupplierItemPrice(JSONObject supplierPriceList) {

		if (rowIdItemMap != null) {
			for (Map.Entry<String, String> entry : rowIdItemMap.entrySet()) {
				String rowId = entry.getKey();
				ViewGroup supplierItemNumberViewGroup = (ViewGroup) pageContainer
						.findViewWithTag("supplierItemNumber~container~" + rowId);
				ViewGroup supplierItemPriceViewGroup = (ViewGroup) pageContainer
						.findViewWithTag("supplierItemPrice~container~" + rowId);
				ViewGroup supplierItemUOMViewGroup = (ViewGroup) pageContainer
						.findViewWithTag("supplierItemUOMName~container~" + rowId);
				ViewGroup itemCodeViewGroup = (ViewGroup) pageContainer
						.findViewWithTag("itemCode~container~" + rowId);
				String itemId = rowIdItemMap.get(rowId);
				if (supplierPriceList != null) {
					String supplierPriceListItem = supplierPriceList.optString(itemId);
					if (supplierPriceListItem != null && !"".equals(supplierPriceListItem)) {
						JSONObject supplierItemJsonObj = null;
						try {
							supplierItemJsonObj = new JSONObject(supplierPriceListItem);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						JSONObject dataJson = supplierItemJsonObj != null ? supplierItemJsonObj.optJSONObject("data") : null;
						if (dataJson != null) {

							String supplierItemNumber = dataJson.optString("supplierItemNumber");
							String itemPrice = dataJson.optString("itemPrice");

							if (supplierItemNumberViewGroup != null) {
								EditText supplierNumberView = (EditText) supplierItemNumberViewGroup
										.findViewById(R.id.et_value);
								supplierNumberView.setText(supplierItemNumber);
							}

							if ("".equals(itemPrice) || ".".equals(itemPrice)) {
								itemPrice = "0";
							}

							// The price is written only into an empty price field, so a price
							// already on the row is kept.
							if (supplierItemPriceViewGroup != null) {
								EditText unitPriceEditTxt = (EditText) supplierItemPriceViewGroup.findViewById(R.id.et_value);
								if (unitPriceEditTxt.getText().toString().equals("")) {
									commonUtil.setMaxLength(String.valueOf(itemPrice.length()), unitPriceEditTxt);
									unitPriceEditTxt.setText(itemPrice);
								}
							}

							if (supplierItemUOMViewGroup != null) {
								String supplierItemUOMName="";
								String supplierItemUOMId="";
								JSONObject object=dataJson.optJSONObject("uom");
								if(object != null){
									supplierItemUOMName=object.optString("uom");
									supplierItemUOMId=object.optString("uomId");
								}
								
								EditText editText=(EditText)supplierItemUOMViewGroup.findViewById(R.id.et_value);
								// The unit is set only when the reply has a unit name.
								if(editText !=null && !"".equals(supplierItemUOMName)){
									editText.setTag(supplierItemUOMId);
									editText.setText(supplierItemUOMName);
								}
							}
							
							if (itemCodeViewGroup != null) {

								String itemCodeTxt = dataJson.optString("itemCode");
								EditText itemCodeEdittxt = (EditText) itemCodeViewGroup.findViewById(R.id.et_value);
								itemCodeEdittxt.setText(itemCodeTxt);
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Recomputes one row's total as quantity times unit price, formatted to the label's scale,
	 * then recalculates the subtotal. Example: 2 times 7.25 with scale "2" gives "14.50".
	 */
	public void orderLineLevelCalculation(ViewGroup pageContainer, String updatedrowId, List<Section> sections, String actionType){

		ViewGroup quantityViewGroup= (ViewGroup) pageContainer
				.findViewWithTag("supplierItemQuantity~container~" + updatedrowId);
		ViewGroup itemPriceViewGroup= (ViewGroup) pageContainer
				.findViewWithTag("supplierItemPrice~container~" + updatedrowId);
		ViewGroup itemTotalViewGroup= (ViewGroup) pageContainer
				.findViewWithTag("supplierItemTotal~container~" + updatedrowId);
		EditText itemTotalEditText = null;
		if(itemTotalViewGroup !=null) {
			itemTotalEditText = (EditText) itemTotalViewGroup.findViewById(R.id.et_value);
		}

		if(quantityViewGroup !=null && itemPriceViewGroup !=null && itemTotalEditText !=null){
			EditText quantityEditText=(EditText) quantityViewGroup.findViewById(R.id.et_value);
			EditText itemPriceEditText=(EditText) itemPriceViewGroup.findViewById(R.id.et_value);

			String quantity=quantityEditText.getText().toString().trim();
			String unitPrice=itemPriceEditText.getText().toString().trim();
			TextView txt_label = (TextView)itemTotalViewGroup.findViewById(R.id.tv_label);
			String scale = (String) txt_label.getTag(R.string.scale_tag);

			String result = lineCalculation(quantity,unitPrice);

			commonUtil.setMaxLength(String.valueOf(result.length()), itemTotalEditText);
			itemTotalEditText.setText(String.format(Locale.ENGLISH, "%." + scale + "f",
					Double.parseDouble(result)));

			subTotalCalculation(sections);
		}
	}


	/**
	 * Handles a pick from a search-select screen; labels containing "Contacts" are treated as
	 * "Contacts". Picking a supplier clears phones, emails, addresses and the contact field, then
	 * fills the supplier values. Picking a contact sets the contact field, fills emails and phones
	 * with the first real entry selected, and adds the contact's addresses.
	 */
	@Override
	public void onObjectSelect(String id, String name, String selectedlabel, String callingTextView, boolean isObjectChange, String objectDetail,ViewGroup pageContainer) {

		super.onObjectSelect(id,name,selectedlabel,callingTextView,isObjectChange,objectDetail,pageContainer);
		if(pageContainer !=null){
			// A non-null container replaces the stored page, so later lookups use the page the
			// pick came from.
			this.pageContainer=pageContainer;
		}

		if(selectedlabel.contains("Contacts")){
			selectedlabel = "Contacts";
		}
		refId = id;
		objectName = name;

		try {
			this.objectDetail = new JSONObject(objectDetail);
		} catch (JSONException e) {
			Log.d("PurchaseOrderCreate", "onObjectSelect: "+e.getMessage());
		}
		if("Select Supplier".equals(selectedlabel)) {
			setDefaultPhone();

			supplierAddresses = new JSONArray();
			addresses = new JSONArray();
			ViewGroup supplierContainer = (ViewGroup) this.pageContainer.findViewWithTag("supplierName~container");
			ViewGroup supplierContactContainer = (ViewGroup) this.pageContainer.findViewWithTag("supplierContactName~container");
			commonUtil.clearAddressData(this.pageContainer, context, objectId);
			if(supplierContactContainer !=null) {
				TextView contactTextView = (TextView) supplierContactContainer.findViewById(R.id.tv_value);
				contactTextView.setText("");
				contactTextView.setTag(null);
				((ImageView)supplierContactContainer.findViewById(R.id.iv_remove)).setImageResource(R.drawable.ic_action_next_item);
			}
			if(supplierContainer != null) {
				TextView supplierText = (TextView) supplierContainer.findViewById(R.id.tv_value);
				if (supplierText != null && supplierText.getTag() != null && supplierText.getTag() instanceof DropDown) {
					DropDown supplierItem = (DropDown) supplierText.getTag();
					if (supplierItem != null) {
						supplierItem.getId();
					}
				}
				populateSupplierContactValues("Supplier");
			}
		}else if("Contacts".equals(selectedlabel)){

			setDefaultPhone();

			supplierAddresses = new JSONArray();

			ViewGroup supplierContactContainer = (ViewGroup) this.pageContainer.findViewWithTag("supplierContactName~container");
			if(supplierContactContainer !=null) {
				DataPopulation.updateSearchSelectValue(supplierContactContainer,objectName,refId,null);
			}

			populateEmailAndPhone(this.objectDetail, true, true, false);
			populateSupplierContactValues("Contact");
		}
	}

	/**
	 * Rebuilds the email and phone lists from data, each with a placeholder at position 0, and
	 * binds them to their spinners. When called for the saved record, the saved email and phone
	 * ids are selected, or position 0 when absent. Otherwise the first real entry is selected when
	 * one exists, so placeholder, a, b selects a.
	 */
	private void populateEmailAndPhone(JSONObject data, boolean isFirstloopEMail, boolean isFirstloopPhone, boolean isCallFromIndex){
		setDefaultPhone();
		if(data !=null) {
			JSONArray phoneNumberArray = data.optJSONArray("phoneNumbers");
			if (phoneNumberArray != null) {
				for (int j = 0; j < phoneNumberArray.length(); j++) {
					JSONObject phoneNumberObject = phoneNumberArray.optJSONObject(j);
					if (phoneNumberObject != null) {
						String phoneNumber = phoneNumberObject.optString("phoneNumber");
						String phoneNumberId = phoneNumberObject.optString("communicationId");
						String phoneType = phoneNumberObject.optString("phoneType");
						String phoneTypeCode = phoneNumberObject.optString("phoneTypeCode");

						// On the first entry the list is recreated with a fresh placeholder, so
						// entries from an earlier call are dropped.
						if(isFirstloopPhone){
							isFirstloopPhone = false;
							phoneNumberList = new ArrayList<DropDown>();
							DropDown defaultDropDown =  new DropDown();
							defaultDropDown.setName("Select One");
							phoneNumberList.add(defaultDropDown);
						}

						DropDown phoneDropDown = new DropDown();
						phoneDropDown.setId(phoneNumberId);
						phoneDropDown.setName(phoneNumber);
						phoneDropDown.setType(phoneType);
						phoneDropDown.setTypeCode(phoneTypeCode);

						phoneNumberList.add(phoneDropDown);
					}

				}
			}


			// setting email and phone
			JSONArray emailArray = data.optJSONArray("emailAddresses");
			if (emailArray != null) {
				for (int j = 0; j < emailArray.length(); j++) {
					JSONObject emailObject = emailArray.optJSONObject(j);
					if (emailObject != null) {
						String emailText = emailObject.optString("emailAddress");
						String emailid = emailObject.optString("communicationId");
						String emailType = emailObject.optString("emailType");
						String emailTypeCode = emailObject.optString("emailTypeCode");

						if(isFirstloopEMail){
							isFirstloopEMail = false;
							emaillist = new ArrayList<>();
							DropDown defaultDropDown =  new DropDown();
							defaultDropDown.setName("select One");
							emaillist.add(defaultDropDown);
						}

						DropDown emailDropDown = new DropDown();

						emailDropDown.setId(emailid);
						emailDropDown.setName(emailText);
						emailDropDown.setType(emailType);
						emailDropDown.setTypeCode(emailTypeCode);

						emaillist.add(emailDropDown);
					}
				}
			}

			Spinner emailSpinner = null;
			ViewGroup emailContainer = (ViewGroup) pageContainer.findViewWithTag("emailAddress~container");
			if(emailContainer !=null){
				emailSpinner = (Spinner)emailContainer.findViewById(R.id.sp_value);
			}
			if(emailSpinner != null){
				AppCommonUtil.FillDropDownData filldropdown = new AppCommonUtil.FillDropDownData(context,
						android.R.layout.simple_spinner_item, emaillist);
				emailSpinner.setAdapter(filldropdown);
				if(isCallFromIndex) {
					if(indexObject != null) {
						int selectedPosition = getSelectionPositionFromPhoneOrEmailList(indexObject.optString("emailAddressId"), emaillist);
						emailSpinner.setSelection(selectedPosition);
					}
				}else {
					if(emaillist != null && emaillist.size() > 1) {
						emailSpinner.setSelection(1);
					}else if(emaillist != null){
						emailSpinner.setSelection(0);
					}
				}
			}

			Spinner phoneSpinner = null;
			ViewGroup phoneContainer = (ViewGroup) pageContainer.findViewWithTag("phoneNumber~container");
			if(phoneContainer !=null){
				phoneSpinner = (Spinner) phoneContainer.findViewById(R.id.sp_value);
			}
			if(phoneSpinner != null){
				AppCommonUtil.FillDropDownData filldropdown = new AppCommonUtil.FillDropDownData(context,
						android.R.layout.simple_spinner_item, phoneNumberList);
				phoneSpinner.setAdapter(filldropdown);
				if(isCallFromIndex) {
					if(indexObject != null) {
						int selectedPosition = getSelectionPositionFromPhoneOrEmailList(indexObject.optString("phoneNumberId"), phoneNumberList);
						phoneSpinner.setSelection(selectedPosition);
					}
				}else {
					if(phoneNumberList != null && phoneNumberList.size() > 1) {
						phoneSpinner.setSelection(1);
					}else if(phoneNumberList != null) {
						phoneSpinner.setSelection(0);
					}
				}
			}
		}

	}

	/**
	 * Index of the entry with that id, or 0 (the placeholder) when none matches; entries with a
	 * null id are skipped.
	 */
	private int getSelectionPositionFromPhoneOrEmailList(String id, List<DropDown> list){
		if(list != null && list.size() > 0){
			for(int i=0; i<list.size(); i++){
				DropDown dropDown = list.get(i);
				if(dropDown.getId() != null && dropDown.getId().equals(id)){
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Uses this order's payment term list.
	 */
	public void updatePaymentTerm(String paymenMEthodId,String paymentMethod){
		super.updatePaymentTerm(paymenMEthodId,paymentMethod,renderHelper.getPaymentTermList());
	}

	/**
	 * Clears an address section: text fields are emptied and spinners set to position 0, then the
	 * country spinner is set to the user's country. The search starts at index 1 and assumes
	 * spinner positions follow the DefaultConstants country list.
	 */
	public void resetAddressSection(ViewGroup sectionContainer,String sectionId){

		String[] attrNames={"addressLine1","addressLine2","city","state","zipCode","country" ,"deliveryInstructions"};
		for(int i=0;i<attrNames.length;i++){
			String attrName=attrNames[i];
			View view=sectionContainer.findViewWithTag(attrName+"~"+sectionId+"~container");

			if(view !=null && view instanceof ViewGroup){
				View et_value=view.findViewById(R.id.et_value);
				View sp_value=view.findViewById(R.id.sp_value);
				if(et_value !=null){
					((TextView) et_value).setText("");
				} else{
					if(sp_value != null) {
						((Spinner) sp_value).setSelection(0);
					}
				}
				
				if("country".equals(attrName) && sp_value != null) {
					List<AppComCountry> mAppComCountryList = new ArrayList<AppComCountry>();
					if (DefaultConstants.getDefaultConstantsInstance().getCountryList() != null) {
						mAppComCountryList.addAll(DefaultConstants.getDefaultConstantsInstance().getCountryList());
					}
					String countryCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCountryCode();
					for (int j = 1; j < mAppComCountryList.size(); j++) {
						AppComCountry mAppComCountry = mAppComCountryList.get(j);
						if(mAppComCountry.getCountryCode().equals(countryCode)) {
							((Spinner) sp_value).setSelection(j);
							break;
						}
					}
				}
			}
		}
	}

	public JSONObject getAddressObject(JSONArray addressArray, DropDown dropDownObj){
		JSONObject addressObject = null;
		if(addressArray !=null && addressArray.length()>0){
			for(int i=0;i<addressArray.length();i++){
				JSONObject object=addressArray.optJSONObject(i);
				if(object == null){
					continue;
				}
				String addressTpe=object.optString("addressType");
				String addressTypeCode = object.optString("addressTypeCode");

				// matched by address type name or address type code
				addressObject = null;

				if((addressTpe.equals(dropDownObj.getName()))||(dropDownObj.getTypeCode() != null && addressTypeCode.equals(dropDownObj.getTypeCode()))) {

					String addressLine1 = object.optString("addressLine1");
					String addressLine2 = object.optString("addressLine2");
					String city = object.optString("city");
					if (!"".equals(addressLine1) || !"".equals(addressLine2) || !"".equals(city)) {
						addressObject = object;
						break;
					}else{
						addressObject = null;
					}
				}
			}
		}
		return addressObject;
	}

	/**
	 * Clears the section, then fills it from the matching address in supplierAddresses; with
	 * objectDetail null it only clears.
	 */
	public void populateAddressObject(ViewGroup sectionContainer, DropDown dropDownObj, String addressSectionId, JSONObject objectDetail){
		resetAddressSection(sectionContainer, addressSectionId);
		JSONObject addressObject = null;
		if(objectDetail != null) {
			addressObject = getAddressObject(supplierAddresses, dropDownObj);
		}
		
		if(addressObject !=null) {
			updateAddressDetails(addressObject, addressSectionId);
		}
	}

	/**
	 * POST request for the supplier detail; the callback name decides how onHttpResponse handles
	 * the reply.
	 */
	public void getSupplierById(String id,String callBackName){

		ConnectionList connectionListObj = new ConnectionList();
		connectionListObj.add(new VelvizaNameValuePair("supplierId",id));
		connectionListObj.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, "dao/v6/suppliers?a=getById", connectionListObj, this, "post", callBackName, false);

	}

	/**
	 * "Supplier" sets the supplier field and payment term and takes the supplier's addresses;
	 * "Contact" appends the contact's addresses, so the pool holds both. Outside advanced search
	 * it then wires the address type spinner, fills the address for the first type at once, and
	 * asks for supplier prices for the current items.
	 */
	private void populateSupplierContactValues(String type){
		if(type.equals("Supplier")) {
			phoneNumberList.clear();
			emaillist.clear();

			ViewGroup supplierContainer = (ViewGroup) pageContainer.findViewWithTag("supplierName~container");
			String paymentTermId = objectDetail.optString("paymentTermId");
			String paymentTerm = objectDetail.optString("paymentTerm");

			if(supplierContainer != null){
				updateSearchSelectValue(supplierContainer, objectName, refId, null);
				((ImageView)supplierContainer.findViewById(R.id.iv_remove)).setImageResource(R.drawable.ic_action_next_item);
				if(!"AdvancedSearch".equals(actionType)) {
					// Both fields receive the same JSONArray, so appending contact addresses later
					// also changes supplierAddresses.
					supplierAddresses = objectDetail.optJSONArray("addresses");
					addresses = objectDetail.optJSONArray("addresses");
					if (addresses == null) {
						addresses = new JSONArray();
					}
					updatePaymentTerm(paymentTermId, paymentTerm);
				}
			}
		}

		if (!"AdvancedSearch".equals(actionType)) {
			if (type.equals("Contact")) {
				JSONArray array = objectDetail.optJSONArray("addresses");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject addressObj = array.optJSONObject(i);
						if (addressObj != null) {
							addresses.put(addressObj);
						}
					}
				}
				supplierAddresses = addresses;
			}
			ViewGroup addressContainer = (ViewGroup) this.pageContainer.findViewWithTag("address_section_attr_id");
			View addressTypeViewGroup = null;
			if (addressContainer != null) {
				addressTypeViewGroup = addressContainer.findViewWithTag("addressType~address_section_attr_id~container");
			}
			if (addressTypeViewGroup != null) {
				final Spinner spAddressType = (Spinner) addressTypeViewGroup.findViewById(R.id.sp_value);
				if (spAddressType != null) {
					spAddressType.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Returning false lets the spinner handle the touch normally.
							isAddressTouch = true;
							return false;
						}
					});

					spAddressType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

							if (isAddressTouch) {
								Object obj = spAddressType.getSelectedItem();
								if (obj instanceof DropDown) {
									populateAddressObject(addressContainer, (DropDown) obj, "address_section_attr_id", objectDetail);
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					// Position 0 is selected and its address filled right away, without waiting
					// for a touch.
					spAddressType.setSelection(0);
					Object obj = spAddressType.getSelectedItem();
					if (obj instanceof DropDown) {
						populateAddressObject(addressContainer, (DropDown) obj, "address_section_attr_id", objectDetail);
					}
				}
			}
			setItemPriceList(this.refId);
		}
	}

	/**
	 * Adds a click handler to the supplier contact field. With a supplier chosen and isUpdate set,
	 * it opens a contact search limited to that supplier, using the tag "Select Supplier
	 * Contacts_<id>_<name>" and the supplier as dependent object. In advanced search it opens a
	 * general contact search. Offline, the field is disabled and a confirmation is shown. It also
	 * wires the address type spinner to fill addresses from the saved record.
	 */
	@Override
	public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String screenName,final boolean isUpdate) {
		super.handleSearchSelectClickEvent(pageContainer, screenName,isUpdate);
		ViewGroup supplierViewGroup = (ViewGroup) pageContainer.findViewWithTag("supplierName~container");
		final ViewGroup supplierContactViewGroup = (ViewGroup) pageContainer.findViewWithTag("supplierContactName~container");
		if(supplierContactViewGroup != null) {
			final JSONObject indexObject = getIndexObject();
			ViewGroup supplierContactNameSearchParent = (ViewGroup) supplierContactViewGroup.findViewById(R.id.rl_value_container);
			TextView tvSupplierValue = null;
			if(supplierViewGroup != null) {
				tvSupplierValue = (TextView)supplierViewGroup.findViewById(R.id.tv_value);
			}

			if (indexObject != null) {
				String buyerCode = indexObject.optString("supplierName");
				String buyerId = indexObject.optString("supplierId");
				if (buyerId != null && !"".equals(buyerId)) {
					DropDown dropdown = new DropDown();
					dropdown.setId(buyerCode);
					dropdown.setName(buyerCode);
				}
			}
			final TextView finalTvSupplierValue = tvSupplierValue;
			supplierContactNameSearchParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isResetView;
					if ("AdvancedSearch".equals(actionType)) {
						isResetView = false;
					} else {
						isResetView = true;
					}
					commonUtil = new AppCommonUtil(context);
					if (commonUtil.isConnectingToInternet()) {
						Bundle buyerBundle = new Bundle();
						VelvizaHomePage activity = (VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context,v);
						// The supplier field's tag must be a DropDown once the field shows text.
						if(finalTvSupplierValue != null && !"".equals(finalTvSupplierValue.getText().toString().trim()) && isUpdate){
							DropDown dropDown = (DropDown) finalTvSupplierValue.getTag();
							String contactsObjectTags = "Select Supplier Contacts"+"_"+dropDown.getId()+"_"+dropDown.getName();
							buyerBundle.putString("dependentObjectRefId",dropDown.getId());
							buyerBundle.putString("dependentObjectRefName",dropDown.getName());
							CommonSearchSelect members = new CommonSearchSelect();
							if (isResetView) {
								members.initCommonSearchSelect(PurchaseOrderCreate.this, contactsObjectTags, true,pageContainer);
							} else {
								members.initCommonSearchSelect(PurchaseOrderCreate.this, contactsObjectTags, false,pageContainer);
							}
							buyerBundle.putString("analytics_screenName", screenName);
							members.setArguments(buyerBundle);
							activity.switchFragment(members, "CommonSearchSelect");
						}else if ("AdvancedSearch".equals(actionType)) {
							CommonSearchSelect members = new CommonSearchSelect();
							if (isResetView) {
								members.initCommonSearchSelect(PurchaseOrderCreate.this, "Contacts", true,pageContainer);
							} else {
								members.initCommonSearchSelect(PurchaseOrderCreate.this, "Contacts", false,pageContainer);
							}
							buyerBundle.putString("analytics_screenName", screenName);
							members.setArguments(buyerBundle);
							activity.switchFragment(members, "CommonSearchSelect");
						}

					} else {
						// Offline the click is disabled, so repeated taps do nothing while the
						// confirmation shows.
						v.setClickable(false);
						commonUtil.showConfirmation(v);
					}
				}
			});

			ViewGroup addressContainer = (ViewGroup) pageContainer.findViewWithTag("address_section_attr_id");
			View addressTypeViewGroup = null;
			if(addressContainer !=null){
				addressTypeViewGroup=addressContainer.findViewWithTag("addressType~address_section_attr_id~container");
			}
			if(!"AdvancedSearch".equals(actionType)) {
				if (addressTypeViewGroup != null) {
					final Spinner spAddressType = (Spinner) addressTypeViewGroup.findViewById(R.id.sp_value);
					if (spAddressType != null) {
						spAddressType.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								isAddressTouch = true;
								return false;
							}
						});

						spAddressType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								if (isAddressTouch) {
									Object obj = spAddressType.getSelectedItem();
									if (obj instanceof DropDown) {
										populateAddressObject(addressContainer, (DropDown) obj, "address_section_attr_id", indexObject);
									}
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Rebuilds rowIdItemMap from the rows of items_section that have a chosen item, then posts
	 * their ids with the header currency and, only when non-empty, the supplier id. No request
	 * goes out when no row has an item or actionType is Edit or Duplicate. The reply comes back as
	 * "supplierPriceList".
	 */
	private void setItemPriceList(String supplierId) {
		try {
			rowIdItemMap = new LinkedHashMap<String, String>();
			ViewGroup itemNameViewGroup=null;
			TextView valueView=null;
			JSONArray itemIdArray = new JSONArray();
			Section itemSection = getItemSection(sections);
			if(itemSection !=null){
				ViewGroup viewGroup= (ViewGroup) itemSection.getSectionContainer();
				if(viewGroup !=null){
					int childCount = viewGroup.getChildCount();
					for(int i=0;i<childCount;i++) {
						ViewGroup childLayout = (ViewGroup) viewGroup.getChildAt(i);
						if (childLayout instanceof LinearLayout) {
							Object rowId = childLayout.getTag();
							if (rowId instanceof String) {
								itemNameViewGroup = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + rowId);
								if (itemNameViewGroup != null) {
									valueView = (TextView) itemNameViewGroup.findViewById(R.id.tv_value);
									if (valueView.getTag() instanceof DropDown) {
										DropDown dropDown = (DropDown) valueView.getTag();
										if (dropDown != null) {
											String itemId = dropDown.getId();
											if (!"".equals(itemId)) {
												itemIdArray.put(itemId);
												rowIdItemMap.put(rowId.toString(), itemId);
											}
										}
									}
								}
							}
						}
					}
				}
			}

			JSONObject itemIdObj = new JSONObject();
			itemIdObj.put("id", itemIdArray);


			if (itemIdArray.length() > 0 && !actionType.equals("Edit") && !actionType.equals("Duplicate")) {
				ViewGroup currencyViewGroup = (ViewGroup) pageContainer
						.findViewWithTag("currencyCode~container");

				String currencyCode = null;
				if(currencyViewGroup != null){
					TextView textView = (TextView) currencyViewGroup
							.findViewById(R.id.tv_value);
					currencyCode = textView.getText().toString();

				}

				ConnectionList connectionList= new ConnectionList();
				connectionList.add(new VelvizaNameValuePair("itemIds",itemIdObj.toString()));
				if(!"".equals(supplierId)) {
					connectionList.add(new VelvizaNameValuePair("supplierId", supplierId));
				}
				connectionList.add(new VelvizaNameValuePair("updatedCurrencyCode",currencyCode));
				connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
				commonUtil.executeHttpCall(context, "dao/v6/suppliers?a=getAllItemDetailsBySupplierIdAndItemId", connectionList, this, "post", "supplierPriceList", false,true);
			}
		}catch (JSONException je){
			Log.d("OrderCreate", "setItemPriceList"+je.getLocalizedMessage());
		}
	}


	/**
	 * Returns false and shows an alert when the order has no lines; a null object counts as
	 * present.
	 */
	public boolean isServiceItemPresent(JSONObject purchaseOrderJsonObject){
		if(purchaseOrderJsonObject!=null) {
			int n = purchaseOrderJsonObject.optJSONArray("itemLines").length();
			if(n==0){
				new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please add atleast one order line.",
						1, this, "MandatoryCheck", 0, null);
				return false;
			}
		}
		return true;
	}

	public void subTotalCalculation(List<Section> sections){

	}

	public void totalAmountCalculation(){

	}

}
