package com.velviza.estimate;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataRetrieval;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>EstimateCreate</code> class is used to create Estimates upon user input.
 */
public class EstimateCreate extends FinancialAppCreate {

	private EstimateHelper renderHelper;
	private String tagName;
	private List<DropDown> billingAddressesList = new ArrayList<DropDown>();
	private List<DropDown> shippingAddressesList = new ArrayList<DropDown>();
	private List<DropDown> phoneNumberList = new ArrayList<DropDown>();
	private List<DropDown> emailList = new ArrayList<DropDown>();
	AppCommonUtil commonUtil;
	private JSONArray contactPhone;
	private JSONArray contactEmail;



	/**
	 * Builds a comma separated address string from the given address object.
	 *
	 * @param estimateJson - address object.
	 */
	private StringBuilder setAddressFields(JSONObject estimateJson) {
		// Non-empty parts are joined with "," and no space, in a fixed order from addressLine1 to
		// zipCode. For example, "1 Main St,Springfield,IL,62701". A null object yields an empty
		// builder. populateSpinnerFields matches this string exactly against spinner item names,
		// so the format has to agree with those names.
		StringBuilder billingAddress = new StringBuilder();
		if (estimateJson != null) {
			String addressLine1 = estimateJson.optString("addressLine1");
			String addressLine2 = estimateJson.optString("addressLine2");
			String city = estimateJson.optString("city");
			String county = estimateJson.optString("county");
			String state = estimateJson.optString("state");
			String country = estimateJson.optString("countryName");
			String zipCode = estimateJson.optString("zipCode");

			if (!"".equals(addressLine1)) {
				billingAddress.append(addressLine1);
			}
			if (!"".equals(addressLine2)) {
				if (billingAddress.length() != 0) {
					billingAddress.append(",");
				}
				billingAddress.append(addressLine2);
			}
			if (!"".equals(city)) {
				if (billingAddress.length() != 0) {
					billingAddress.append(",");
				}
				billingAddress.append(city);
			}
			if (!"".equals(county)) {
				if (billingAddress.length() != 0) {
					billingAddress.append(",");
				}
				billingAddress.append(county);
			}
			if (!"".equals(state)) {
				if (billingAddress.length() != 0) {
					billingAddress.append(",");
				}
				billingAddress.append(state);
			}
			if (!"".equals(country)) {
				if (billingAddress.length() != 0) {
					billingAddress.append(",");
				}
				billingAddress.append(country);
			}
			if (!"".equals(zipCode)) {
				if (billingAddress.length() != 0) {
					billingAddress.append(",");
				}
				billingAddress.append(zipCode);
			}
		}
		return billingAddress;
	}

	/**
	 * Calculates the total amount for the entire estimate.
     */
	public void totalAmountCalculation() {

		// Total = subtotal - discount + tax + shipping and handling. Any container or field
		// missing from the page contributes 0.
		String defaultValue = "0.0";
		double amount = 0.0;
		ViewGroup subTotalContainer = (ViewGroup) pageContainer
				.findViewWithTag("subTotal~container");
		ViewGroup discountContainer = (ViewGroup) pageContainer
				.findViewWithTag("discountAmount~container");
		ViewGroup taxContainer = (ViewGroup) pageContainer
				.findViewWithTag("taxAmount~container");
		ViewGroup shippingAndHandlingContainer = (ViewGroup) pageContainer
				.findViewWithTag("shippingAndHandling~container");

		double subTotalValue = 0.0;
		double discountValue = 0.0;
		double taxAmount = 0.0;
		double shippingAndHandling = 0.0;


		String val = "";
		String scaleTag = "";
		if (subTotalContainer != null) {
			EditText subTotalEditText = (EditText) subTotalContainer
					.findViewById(R.id.et_value);
			if (subTotalEditText != null) {
				val = subTotalEditText.getText().toString().trim();
				// An empty field or a lone "." is read as 0.0, because parsing either string as a
				// double would throw.
				if ("".equals(val) || ".".equals(val)) {
					val = defaultValue;
				}
				subTotalValue = Double.parseDouble(val);
				amount += subTotalValue;
			}
		}
		if (discountContainer != null) {
			EditText discountEditText = (EditText) discountContainer
					.findViewById(R.id.et_value);
			if (discountEditText != null) {

				val = discountEditText.getText().toString().trim();
				if ("".equals(val) || ".".equals(val)) {
					val = defaultValue;
				}
				discountValue = AppUtil.parseDouble(val);

				// A discount larger than the subtotal is ignored entirely, not capped. With
				// subtotal 50 and discount 80, the total keeps the full 50.
				if (subTotalValue >= discountValue) {
					amount = amount - discountValue;
				}
			}
		}
		if (taxContainer != null) {
			EditText taxEditText = (EditText) taxContainer
					.findViewById(R.id.et_value);
			if (taxEditText != null) {

				val = taxEditText.getText().toString().trim();
				if ("".equals(val) || ".".equals(val)) {
					val = defaultValue;
				}
				taxAmount = AppUtil.parseDouble(val);
				amount += taxAmount;
			}
		}
		if (shippingAndHandlingContainer != null) {
			EditText shippingAndHandlingEditText = (EditText) shippingAndHandlingContainer
					.findViewById(R.id.et_value);
			if (shippingAndHandlingEditText != null) {

				val = shippingAndHandlingEditText.getText().toString().trim();
				if ("".equals(val) || ".".equals(val)) {
					val = defaultValue;
				}

				shippingAndHandling = Double.parseDouble(val);
				amount += shippingAndHandling;
			}
		}

		ViewGroup totalContainer = (ViewGroup) pageContainer
				.findViewWithTag("total~container");
		if (totalContainer != null) {
			EditText totalEditText = (EditText) totalContainer
					.findViewById(R.id.et_value);
			TextView totalTextView = (TextView) totalContainer
					.findViewById(R.id.tv_label);
			// The scale tag on the label gives the number of decimal places. Locale.ENGLISH keeps
			// "." as the separator whatever the device locale is, so scale "2" and amount 7.1 give
			// "7.10".
			scaleTag = (String) totalTextView.getTag(R.string.scale_tag);

			if (totalEditText != null) {
				totalEditText.setText(String.format(
						(Locale.ENGLISH),
						"%." + scaleTag + "f", amount));
			}
		}

	}

	/**
	 * Get the Discount based on the type and value of the Discount.
	 *
	 * @param totalAmount - Total amount of the selected services/items.
	 * @param targetContainer - View container in which discount type and value were set.
     * @return the discount amount.
	 */
	public String getDiscountAmount(String totalAmount, ViewGroup targetContainer) {
		String discountValue = "0.0";
		// With no container given, the whole page is searched for the discount type and value
		// fields.
		if (targetContainer == null){
			targetContainer = pageContainer;
		}
		if (targetContainer != null) {
			Spinner discountTypeSpinner = (Spinner) targetContainer.findViewWithTag("discountType");
			EditText discountEditText = (EditText) targetContainer.findViewWithTag("discountValue");

			if("".equals(totalAmount) || ".".equals(totalAmount)){
				totalAmount = "0.0";
			}

			// String.valueOf of a double switches to exponent form from 10^7 upward (e.g. 1.0E7).
			// Both the total and the discount are therefore passed through
			// convertExponentialToBigDecimalString.
			totalAmount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(totalAmount));

			if (discountTypeSpinner != null && discountEditText != null) {
				String selectedDiscountType = discountTypeSpinner.getSelectedItem().toString();
				String discountVal = discountEditText.getText().toString();
				if ("".equals(discountVal) || ".".equals(discountVal)){
					discountVal = "0.0";
				}

				// "%" applies the value to the total: total 200 with 15 gives 30. "Fixed" returns
				// the typed value. Any other type leaves the result at "0.0".
				if ("%".equals(selectedDiscountType)) {
					discountValue = String.valueOf(Double.parseDouble(totalAmount) * (Double.parseDouble(discountVal) / 100.0));
				} else if ("Fixed".equals(selectedDiscountType)) {
					discountValue = discountVal;
				}

				discountValue = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(discountValue));

			}
		}
		return discountValue;
	}

	/**
	 * sets the value for the Subtotal,discount and tax.
	 * 
	 * @param sections - page sections.
	 * @param taxFieldName - tax field name.
     */
	public void resetAmountFields(Context context, List<Section> sections, String taxFieldName) {
		subTotalCalculation(sections);
		discountCalculation(sections, tagName, renderHelper.getIndexObject(), layoutGeneration);
		taxAmountCalculation(context, sections, renderHelper.getIndexObject(), taxFieldName, layoutGeneration, tagName);
	}

	/**
	 * Get the no of services/items added.
	 * @return the number of service/item rows that have an amount field.
	 */
	public int getNoOfRows(List<Section> dataSections) {
		int serviceRowCount = 0;
		List<Section> estimateSections = getLineSection(dataSections);
		if (estimateSections != null && estimateSections.size() > 0) {
			ViewGroup sectionContainer;
			ViewGroup amountContainer = null;
			EditText amountEditText;
			int childCount;
			for (int i = 0; i < estimateSections.size(); i++) {
				Section section = estimateSections.get(i);
				if (section != null) {
					sectionContainer = (ViewGroup) section.getSectionContainer();
					if (sectionContainer != null) {
						childCount = sectionContainer.getChildCount();
						for (int row = 0; row < childCount; row++) {
							View child = sectionContainer.getChildAt(row);

							if (child != null && child instanceof LinearLayout) {
								// Only LinearLayout rows whose tag is a String row index are
								// counted. A row also needs an amount container with an et_value
								// field for its line type.
								String index = (String) child.getTag();

								if (index != null) {
									if ("services".equals(section.getLineType())) {
										amountContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + index);
									} else if ("items".equals(section.getLineType())) {
										amountContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + index);
									}
									if (amountContainer != null) {
										amountEditText = (EditText) amountContainer.findViewById(R.id.et_value);
										if (amountEditText != null) {
											serviceRowCount++;
										}
									}
								}

							}
						}
					}
				}
			}
		}
		return serviceRowCount;
	}

	/**
	 * Within this class, commonUtil is assigned only here. The request methods below call it, so
	 * one of them run before this method has no instance to use.
	 */
	public void clearContactField(Context context){
		this.context = context;
		commonUtil = new AppCommonUtil(context);
		ViewGroup container = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
		TextView customerName = null;
		String customerId = "";
		if(container != null && ((customerName = (TextView) container.findViewById(R.id.tv_value)) != null)){
			// A customer is reloaded only when a DropDown is attached to the name view. Typed text
			// alone triggers no request.
			if(customerName.getTag() != null && customerName.getTag() instanceof DropDown){
				DropDown customer = (DropDown)customerName.getTag();
				customerId = customer.getId();
			}
		}
		if(customerId != null && !"".equals(customerId)) {
			getCustomerById(customerId, "getCustomerById");
		}
	}

	public List<Section> getLineSection(List<Section> dataSections){
		List<Section> lineSections = new ArrayList<Section>();
		int size;
		if (dataSections != null) {
			size = dataSections.size();
			for (int i = 0; i < size; i++) {
				Section section = dataSections.get(i);
				if (section != null) {
					// A section counts as a line section only as a "table" with a matching pair:
					// services with "service_line_section", or items with "item_line_section".
					if ("table".equals(section.getSectionType())) {
						String lineType = section.getLineType();
						String tag = section.getId();
						if (lineType != null && tag != null) {

							if ("services".equals(lineType)
									&& "service_line_section".equals(tag)) {
								lineSections.add(section);
							} else if ("items".equals(lineType)
									&& "item_line_section".equals(tag) ) {
								lineSections.add(section);
							}

						}
					}
				}
			}
		}
		return lineSections;
	}

	public void getEstimatesById(String estimateId){
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("estimateId",estimateId));
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, "dao/v6/estimates?a=getById",connectionList, this,"get", "getEstimatesById", false);
	}

	public void getContactById(String contactId){
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
		connectionList.add(new VelvizaNameValuePair("contactId",contactId));
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, "dao/v6/contacts?a=getById",connectionList, this,"get", "getContactById", false);
	}

	public void getCustomerById(String customerId, String transId){
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("customerId",customerId));
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, "dao/v6/customers?a=getById&ac=customers",connectionList, this,"get", transId,false);
	}

	public void populateSpinnerFields(JSONObject customerJSON){
		if(customerJSON != null && customerJSON.length() != 0){
			Spinner billingAddressSpinner = (Spinner)pageContainer.findViewWithTag("Billing Address");
			Spinner shippingAddressSpinner = (Spinner)pageContainer.findViewWithTag("Shipping Address");
			Spinner phoneNoSpinner = (Spinner) pageContainer.findViewWithTag("phoneNumbers");
			Spinner monitorChangeSpinner = (Spinner) pageContainer.findViewWithTag("emailAddresses");
			JSONObject billingObject = null;
			JSONObject shippingObject = null;
			JSONObject phoneNumbersdeObject = null;
			JSONObject monitorChangeObject = null;

			if(billingAddressSpinner != null) {
				billingObject = customerJSON.optJSONObject("billingAddress");
				StringBuilder billingAddressfields = setAddressFields(billingObject);
				// The selection is reset to position 0 first, which setDefaultAddress fills with
				// "Select One". When no item matches, the placeholder stays selected rather than
				// the earlier choice.
				billingAddressSpinner.setSelection(0);
				for(int i=0; i < billingAddressSpinner.getAdapter().getCount();i++){
					DropDown billingAddressItem = (DropDown) billingAddressSpinner.getItemAtPosition(i);
					if(billingAddressfields.toString().equals(billingAddressItem.getName())){
						billingAddressSpinner.setSelection(i);
						break;
					}
				}
			}
			if(shippingAddressSpinner != null){
				shippingObject = customerJSON.optJSONObject("shippingAddress");
				shippingAddressSpinner.setSelection(0);
				StringBuilder shippingAddressfields = setAddressFields(shippingObject);
				for(int i=0; i < shippingAddressSpinner.getAdapter().getCount();i++){
					DropDown shippingAddressItem = (DropDown) shippingAddressSpinner.getItemAtPosition(i);
					if(shippingAddressfields.toString().equals(shippingAddressItem.getName())){
						shippingAddressSpinner.setSelection(i);
						break;
					}
				}
			}
			if(phoneNoSpinner != null){
				JSONArray phoneNumbersdeArray = customerJSON.optJSONArray("phoneNumbers");
				phoneNoSpinner.setSelection(0);
				if(phoneNumbersdeArray != null) {
					if (phoneNumbersdeArray.length() > 0) {
						for (int phone = 0; phone < phoneNumbersdeArray.length(); phone++) {
							phoneNumbersdeObject = phoneNumbersdeArray.optJSONObject(phone);
							String phoneObject = phoneNumbersdeObject.optString("phoneNumber");
							// Only digits are compared, so "(555) 010-2000" and "555-010-2000"
							// match. Only entries whose attributeId is "phone_number_attr_id" are
							// tried. The outer loop does not stop at a match, so the last matching
							// entry decides the selection.
							phoneObject = phoneObject.replaceAll("\\D", "");
							String phoneAttrId = phoneNumbersdeObject.optString("attributeId","");
							if ("phone_number_attr_id".equals(phoneAttrId)) {
								for (int primaryPhone = 0; primaryPhone < phoneNoSpinner.getAdapter().getCount(); primaryPhone++) {
									DropDown phoneNumberItem = (DropDown) phoneNoSpinner.getItemAtPosition(primaryPhone);
									if (phoneNumberItem != null && (phoneNumberItem.getName() != null)) {
										String name = phoneNumberItem.getName();
										name = name.replaceAll("\\D", "");
										if (phoneObject.equals(name)) {
											phoneNoSpinner.setSelection(primaryPhone);
											break;
										}
									}
								}
							}
						}
					}
				}
			}
			if(monitorChangeSpinner != null){
				JSONArray emailAddressArray = customerJSON.optJSONArray("emailAddresses");
				monitorChangeSpinner.setSelection(0);
				if(emailAddressArray != null){
					if(emailAddressArray.length() > 0){
						for(int email = 0; email < emailAddressArray.length(); email++){
							monitorChangeObject = emailAddressArray.optJSONObject(email);
							String emailAddress = monitorChangeObject.optString("emailAddress");
							String emailAttrId = monitorChangeObject.optString("attributeId","");
							if("email_attr_id".equals(emailAttrId)){
								for(int primaryEmail = 0; primaryEmail < monitorChangeSpinner.getAdapter().getCount(); primaryEmail++){
									DropDown emailItem = (DropDown) monitorChangeSpinner.getItemAtPosition(primaryEmail);
									// Email addresses must match the spinner item name exactly,
									// with no case or whitespace normalisation.
									if(emailAddress.equals(emailItem.getName())){
										monitorChangeSpinner.setSelection(primaryEmail);
										break;
									}
								}
							}
						}
					}
				}
			}

		}
	}
	public boolean isServiceItemPresent(JSONObject dataObject, JSONObject tempObject){
		boolean isAdditionAllowed = false;
		// The service/item check is skipped for "Fixed_Estimate". It is also skipped for
		// "From_Another_Estimate" when the source estimate's estimateType is "FIXED". In either
		// case the result is true.
		if(dataObject != null &&  !("Fixed_Estimate".equals(tagName)) &&!("From_Another_Estimate".equals(tagName) && tempObject != null && "FIXED".equals(tempObject.optString("estimateType")))){
			JSONArray itemArray = dataObject.optJSONArray("items");
			JSONArray serviceArray = dataObject.optJSONArray("services");

			// When both lists are empty, an alert is shown under transId "MandatoryCheck" and
			// false is returned.
			if(itemArray.length() == 0 && serviceArray.length() == 0){
				String alertBody = "Please add atleast one service/item.";
				new AlertDialogUtil().alertDialogBuilder(context,"Alert",alertBody,1,this,"MandatoryCheck",0,null);

			}else{
				isAdditionAllowed = true;
			}
		}else{
			isAdditionAllowed = true;
		}
		return isAdditionAllowed;
	}

	/**
	 * This method used to set the default address as 'Select One' in address fields.
     */
	public void setDefaultAddress(){
		// One DropDown instance is shared by all four lists, so a change to it shows in each of
		// them. Every call appends another placeholder.
		DropDown addressItem = new DropDown();
		addressItem.setName("Select One");
		billingAddressesList.add(addressItem);
		shippingAddressesList.add(addressItem);
		phoneNumberList.add(addressItem);
		emailList.add(addressItem);
	}

	@Override
	public void onAlertResponse(int alertButtonClicked, String transId, View selectedView) {
		// Only a positive answer to "customerValidation" has an effect. The contact phone and
		// email arrays are emptied before updateCustomerDetails runs.
		if (AlertDialog.BUTTON_POSITIVE == alertButtonClicked) {
			if("customerValidation".equals(transId)){
				contactEmail = new JSONArray();
				contactPhone = new JSONArray();
				updateCustomerDetails();
			}
		}

	}

	public void setItemPriceList(Context context, String customerValue, String selectedPriceList, List<Section> sRenderableSections, long objId, String actionType){

		DataRetrieval dataRetrieval = new DataRetrieval();
		sections = sRenderableSections;
		objectId = objId;
		this.actionType = actionType;

		try {
			JSONObject estimateJson = dataRetrieval.getJsonData(pageContainer, sRenderableSections, context, objectId,actionType,false,null,"copyRow");
			if(estimateJson != null) {
				JSONArray serviceArray = estimateJson.optJSONArray("items");
				ViewGroup currencyCodeContainer = (ViewGroup)pageContainer.findViewWithTag("currencyCode~container");
				String selectedId = null;
				if(currencyCodeContainer != null){
					TextView selectedTextView = (TextView) currencyCodeContainer.findViewById(R.id.tv_value);
					selectedId = selectedTextView.getText().toString();
				}

				// The price list request is sent only when the page data holds at least one entry
				// under "items". An empty priceListId is left out of the request. The response
				// comes back under transId "customerPriceList".
				if (serviceArray != null && serviceArray.length() > 0) {
					ConnectionList connectionList = new ConnectionList();
					connectionList.add(new VelvizaNameValuePair("customerId", customerValue));
					if(selectedPriceList != null && !"".equals(selectedPriceList)) {
						connectionList.add(new VelvizaNameValuePair("priceListId", selectedPriceList));
					}
					connectionList.add(new VelvizaNameValuePair("estimateData", estimateJson.toString()));
					connectionList.add(new VelvizaNameValuePair("updatedCurrencyCode", selectedId));
					connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
					commonUtil.executeHttpCall(context, "dao/v6/estimates?a=getCustomerCategoryPriceListByCustomerId",connectionList, this, "post", "customerPriceList",false, true);
				}
			}
		} catch (JSONException e){
			Log.d("EstimateCreate", "renderCreateTableAttribute" + e.getLocalizedMessage());
		}
	}

	/** Converts the amount from the given currency into the currency selected on the page.
	 *
	 * @param amount - Amount value.
	 * @param targetId - currency code of the amount.
     * @return the converted amount.
     */
	public double currencyConversion(double amount, String targetId){
		String baseObjectId = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
		double conversionValue = 0.0;
		String commonContentData = DefaultConstants.getDefaultConstantsInstance().getAppCommonContent();
		JSONObject selectedToBaseCurrency = null;
		JSONObject baseToSelectedCurrency = null;
		String selectedId = "";

		if (commonContentData != null && !("".equals(commonContentData))) {
			try {
				JSONObject jsonObject = new JSONObject(commonContentData);
				selectedToBaseCurrency = jsonObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
				baseToSelectedCurrency = jsonObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");
			} catch (JSONException e) {
				Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
			}
		}

		ViewGroup currencyCodeContainer = (ViewGroup)pageContainer.findViewWithTag("currencyCode~container");
		if(currencyCodeContainer != null){
			TextView selectedTextView = (TextView) currencyCodeContainer.findViewById(R.id.tv_value);
			selectedId = selectedTextView.getText().toString();
		}

		if(selectedToBaseCurrency != null && baseToSelectedCurrency != null){
			// Conversion goes from targetId to the base currency, then from base to the selected
			// currency. With a selectedToBase rate of 0.5 and a baseToSelected rate of 2, an
			// amount of 10 becomes 10 * 0.5 * 2 = 10. When both codes equal the base, no branch
			// matches and the amount is returned unchanged. The same holds when either map is
			// absent.
			if( targetId.equals(baseObjectId) && !selectedId.equals(baseObjectId)){
				// optDouble returns NaN for a code missing from the map, and that NaN carries into
				// the returned amount.
				conversionValue = baseToSelectedCurrency.optDouble(selectedId);
				amount = amount * conversionValue;
			} else if(!(targetId.equals(baseObjectId)) && selectedId.equals(baseObjectId)){
				conversionValue = selectedToBaseCurrency.optDouble(targetId);
				amount = amount * conversionValue;
			} else if(!(targetId.equals(baseObjectId)) && !(selectedId.equals(baseObjectId))){
				conversionValue = selectedToBaseCurrency.optDouble(targetId);
				amount = amount * conversionValue;
				conversionValue = baseToSelectedCurrency.optDouble(selectedId);
				amount = amount * conversionValue;
			}
		}
		return amount;
	}

	/**
	 * Price details of the items are set based on the line number (Row Id).
	 *
	 * @param context - current screen context.
	 * @param selectedItem - Row id of the item line.
	 * @param customerId - Customer Id.
	 * @param priceId - Price Id.
	 * @param targetId - Updated currency code.
	 * @param responseHandler - Response Callback class which was assigned.
     */
	public void setItemPriceByRow(Context context, String selectedItem, String customerId, String priceId, String targetId, OnHttpResponse responseHandler){
		ConnectionList connectionList = null;
		ViewGroup itemNameContainer = (ViewGroup)pageContainer.findViewWithTag("itemName~container~" + selectedItem);
		if(itemNameContainer != null) {
			TextView itemTextView = (TextView) itemNameContainer.findViewById(R.id.tv_value);
			// No request is made for a row with a blank item name or whose name view does not
			// carry a DropDown tag.
			if(itemTextView != null && !("".equals(itemTextView.getText().toString().trim()))) {
				Object itemObject = itemTextView.getTag();
				if (itemObject instanceof DropDown) {

					DropDown dropDown = (DropDown) itemObject;
					String itemId = dropDown.getId();

					connectionList = new ConnectionList();
					connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));


					// accountId and priceListId are sent only when non-empty. productId and
					// updatedCurrencyCode are always added.
					if (customerId != null && !"".equals(customerId)) {
						connectionList.add(new VelvizaNameValuePair("accountId", customerId));
					}

					if (priceId != null && !"".equals(priceId)) {
						connectionList.add(new VelvizaNameValuePair("priceListId", priceId));
					}

					connectionList.add(new VelvizaNameValuePair("productId", itemId));
					connectionList.add(new VelvizaNameValuePair("updatedCurrencyCode", targetId));
					connectionList.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(AppConstants.OBJECT_INVOICE)));
					DataRetrieval dataRetrieval= new DataRetrieval();
					try {
						JSONObject jsonData = dataRetrieval.getJsonData(pageContainer, sections, context, objectId ,actionType, false, tagName,"copyRow");
						if(jsonData != null){
							// "itemLines" is read only when the data has no "items" key. Only the
							// first line is sent.
							JSONArray array = !jsonData.has("items") ? jsonData.optJSONArray("itemLines"): jsonData.optJSONArray("items");
							if(array != null && array.length() > 0){
								JSONObject jsonObject = array.optJSONObject(0);
								connectionList.add(new VelvizaNameValuePair("items", String.valueOf(jsonObject)));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The row id is appended to the transId so the response handler can tell which
					// row the price belongs to.
					commonUtil.executeHttpCall(context, "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId", connectionList, responseHandler, "post", "customerPriceListForBom~~" + selectedItem,false, true);
				}
			}
		}
	}

	public void subTotalCalculation(List<Section> sections) {
	}

}
