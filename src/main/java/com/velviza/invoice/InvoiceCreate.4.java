package com.velviza.invoice;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * InvoiceCreate is born to render invoice app related 
 * components in create and edit invoice.
 */
public class InvoiceCreate extends FinancialAppCreate implements OnAlertResponse {

	private InvoiceHelper renderHelper;
	InvoiceConstants invoiceConstants;
	AppCommonUtil commonUtil;
	private String objectName;
	private String refId;
	private ViewGroup vgCurrencyCode;
	private boolean isInvoiceEditable = true;
    /**
     * The lists without a prefix are the ones bound to the spinners. The customer and contact
     * lists hold the entries gathered from each source.
     */
    private List<String> billingAddressesList = new LinkedList<String>();
    private List<String> customerBillingAddressesList = new LinkedList<String>();
    private List<String> contactBillingAddressesList = new LinkedList<String>();
    private List<String> shippingAddressesList = new LinkedList<String>();
    private List<String> customerShippingAddressesList = new LinkedList<String>();
    private List<String> contactShippingAddressesList = new LinkedList<String>();
    private List<String> phoneNumberList = new LinkedList<String>();
    private List<String> customerPhoneNumberList = new LinkedList<String>();
    private List<String> contactPhoneNumberList = new LinkedList<String>();
    private List<String> emaillist = new LinkedList<String>();
    private List<String> customerEmailList = new LinkedList<String>();
    private List<String> contactEmailList = new LinkedList<String>();

	/**
	 * Each map goes from the text shown in a spinner to the DropDown holding that entry's id.
	 */
	private Map<String,DropDown> customerBillingAddressMap = new HashMap<String,DropDown>();
	private Map<String,DropDown> customerShippingAddressMap = new HashMap<String,DropDown>();
	private Map<String,DropDown> customerPhoneNumbersMap = new HashMap<String,DropDown>();
	private Map<String,DropDown> customerEmailAddressMap = new HashMap<String,DropDown>();
	private Map<String,DropDown> contactBillingAddressMap = new HashMap<String,DropDown>();
	private Map<String,DropDown> contactShippingAddressMap = new HashMap<String,DropDown>();
	private Map<String,DropDown> contactPhoneNumbersMap = new HashMap<String,DropDown>();
	private Map<String,DropDown> contactEmailAddressMap = new HashMap<String,DropDown>();

	/**
	 *  Method to fill the spinners for addresses, phone numbers and email addresses.
	 * @param contactRecord
	 */

	public void populateSpinnerFields(JSONObject contactRecord) {
			if (contactRecord != null && contactRecord.length() != 0) {
				Spinner spBillingAddress = (Spinner) pageContainer
						.findViewWithTag("Billing Address");
				Spinner spShippingAddress = (Spinner) pageContainer
						.findViewWithTag("Shipping Address");
				ViewGroup contactNumberContainer = (ViewGroup) pageContainer
						.findViewWithTag("phoneNumber~container");
				ViewGroup contactEmailContainer = (ViewGroup) pageContainer
						.findViewWithTag("emailAddress~container");
				Spinner spPhoneNumbers = null;
				Spinner spEmailAddress = null;
				if (contactNumberContainer != null) {
					spPhoneNumbers = (Spinner) contactNumberContainer
							.findViewById(R.id.sp_value);
				}
				if (contactEmailContainer != null) {
					spEmailAddress = (Spinner) contactEmailContainer
							.findViewById(R.id.sp_value);
				}
				if (spBillingAddress != null) {
					JSONObject billAddressObj = contactRecord.optJSONObject("billingAddress");
					// setAddressFields is also what builds the spinner entries in
					// updateAddressDetails, so an exact string match finds the contact's address.
					// The first matching position is kept.
					StringBuilder billAddress = setAddressFields(billAddressObj);
					for (int pos = 0; pos < spBillingAddress.getCount(); pos++)

						if (billAddress.toString().equals(spBillingAddress.getItemAtPosition(pos))) {
							spBillingAddress.setSelection(pos);
							break;
						}
				}
				if (spShippingAddress != null) {
					JSONObject shippingAddressObj = contactRecord.optJSONObject("shippingAddress");
					StringBuilder shipAddress = setAddressFields(shippingAddressObj);
					for (int pos = 0; pos < spShippingAddress.getCount(); pos++)

						if (shipAddress.toString().equals(spShippingAddress.getItemAtPosition(pos))) {
							spShippingAddress.setSelection(pos);
							break;
						}
				}
				if (spPhoneNumbers != null) {
					JSONArray phoneNumbers = contactRecord
							.optJSONArray("phoneNumbers");
					String contactPhoneNumber;
					if (phoneNumbers != null && phoneNumbers.length() > 0) {

						// Every contact number is tried in turn, and each match replaces the
						// previous selection, so the last matching number in the array ends up
						// selected. The email loop below behaves the same way.
						for (int j = 0; j < phoneNumbers.length(); j++) {
							JSONObject phoneObj = phoneNumbers.optJSONObject(j);
							contactPhoneNumber = phoneObj
									.optString("phoneNumber");
							// Only the digits of the number are compared with the spinner entries
							contactPhoneNumber = contactPhoneNumber
									.replaceAll("\\D", "");
							for (int pos = 0; pos < spPhoneNumbers.getCount(); pos++)

								if (contactPhoneNumber.equals(spPhoneNumbers
										.getItemAtPosition(pos))) {
									spPhoneNumbers.setSelection(pos);
									break;
								}
						}

					}
				}
				String contactEmail;

				if (spEmailAddress != null) {

					JSONArray emailAdresses = contactRecord
							.optJSONArray("emailAddresses");
					if (emailAdresses != null && emailAdresses.length() > 0) {

						for (int k = 0; k < emailAdresses.length(); k++) {
							JSONObject emailObj = emailAdresses
									.optJSONObject(k);
							contactEmail = emailObj
									.optString("emailAddress");
							for (int pos = 0; pos < spEmailAddress
									.getCount(); pos++)

								if (contactEmail.equals(spEmailAddress
										.getItemAtPosition(pos))) {
									spEmailAddress.setSelection(pos);
									break;
								}
						}

					}
				}

			}

		}

	/**
	 *  Method used to update the addresses, phone numbers and email addresses details once
	 *  the customer , sales rep & price list details are update.
	 * @param addressDetailsResponse
	 */
	public  void updateAddressDetails(JSONObject addressDetailsResponse, boolean isNoValueOption ,
								  boolean isMultipleAddresses,
								  boolean isCustomerDetails, boolean isContactDetails,
								  String actionType, boolean isCleanCustomerContacts, boolean isCleanContacts){
		if(addressDetailsResponse != null) {
			// The combined lists shown in the spinners are always rebuilt. The per-source lists
			// and maps are reset only when their flag asks for it, so the other source's entries
			// from an earlier call survive.
			phoneNumberList.clear();
			emaillist.clear();
			billingAddressesList.clear();
			shippingAddressesList.clear();
			if(isCleanCustomerContacts){
				customerPhoneNumberList.clear();
				contactPhoneNumberList.clear();
				customerEmailList.clear();
				contactEmailList.clear();
				customerBillingAddressesList.clear();
				contactBillingAddressesList.clear();
				customerShippingAddressesList.clear();
				contactShippingAddressesList.clear();

				customerBillingAddressMap.clear();
				customerShippingAddressMap.clear();
				customerPhoneNumbersMap.clear();
				customerEmailAddressMap.clear();
			}
			if(isCleanContacts){
				contactPhoneNumberList.clear();
				contactEmailList.clear();
				contactBillingAddressesList.clear();
				contactShippingAddressesList.clear();

				contactBillingAddressMap.clear();
				contactShippingAddressMap.clear();
				contactPhoneNumbersMap.clear();
				contactEmailAddressMap.clear();
			}

			final JSONArray addresses;
			// In Edit mode the shipping and billing arrays are merged into one, shipping first.
			// Each entry's type is still taken from its own typeCode or addressType below, not
			// from the array it came from.
			if("Edit".equals(actionType)){
				addresses = new JSONArray();
				JSONArray tempShippingAddress = addressDetailsResponse.optJSONArray("shippingAddresses");

				if(tempShippingAddress != null && tempShippingAddress.length() > 0) {
					for (int k = 0; k < tempShippingAddress.length(); k++) {

						JSONObject address = tempShippingAddress.optJSONObject(k);
						if(address!=null){
							addresses.put(address);
						}
					}
				}
				JSONArray tempBillingAddress = addressDetailsResponse.optJSONArray("billingAddresses");

				if(tempBillingAddress != null && tempBillingAddress.length() > 0) {
					for (int k = 0; k < tempBillingAddress.length(); k++) {
						JSONObject address = tempBillingAddress.optJSONObject(k);
						if(address!=null){
							addresses.put(address);
						}
					}
				}
			}else{
				addresses = addressDetailsResponse.optJSONArray("addresses");
			}

			for(int i = 0 ; i < addresses.length(); i++){

				JSONObject address = addresses.optJSONObject(i);
				String addressId = address.optString("addressId");
				String addressType = address.optString("addressType");
				String typeCode = address.optString("addressTypeCode");
				// Type code "1" or type name "Billing Address" counts as billing, and "2" or
				// "Shipping Address" counts as shipping. Entries of any other type are ignored.
				if("1".equals(typeCode) || "Billing Address".equals(addressType)){

					StringBuilder billAddress = setAddressFields(address);

					DropDown addressDropDown = new DropDown();
					addressDropDown.setId(addressId);
					addressDropDown.setName(billAddress.toString());

					if(isCleanCustomerContacts) {
						// Addresses whose text is empty or only whitespace are never listed. The
						// same address goes into both the customer and the contact collections
						// when both flags are set.
						if (billAddress != null && !"".equals(billAddress.toString().trim())) {
							customerBillingAddressesList.add(billAddress.toString());
							// The map is keyed by display text. Two addresses that render to the
							// same text give two list entries but one map entry, and the later
							// addressId overwrites the earlier one.
							customerBillingAddressMap.put(billAddress.toString(), addressDropDown);
						}
					}
					if(isCleanContacts){
						if (billAddress != null && !"".equals(billAddress.toString().trim())) {
							contactBillingAddressesList.add(billAddress.toString());
							contactBillingAddressMap.put(billAddress.toString(), addressDropDown);
						}
					}

				}else if("2".equals(typeCode)|| "Shipping Address".equals(addressType)){

					StringBuilder shippingAddress = setAddressFields(address);

					DropDown addressDropDown = new DropDown();
					addressDropDown.setId(addressId);
					addressDropDown.setName(shippingAddress.toString());

					if(isCleanCustomerContacts) {
						if (shippingAddress != null && !"".equals(shippingAddress.toString().trim())) {
							customerShippingAddressesList.add(shippingAddress.toString());
							customerShippingAddressMap.put(shippingAddress.toString(), addressDropDown);
						}
					}
					if(isCleanContacts){
						if(shippingAddress != null && !"".equals(shippingAddress.toString().trim())){
							contactShippingAddressesList.add(shippingAddress.toString());
							contactShippingAddressMap.put(shippingAddress.toString(), addressDropDown);
						}
					}

				}
			}


			final JSONArray phoneNumbersArray;
			if("Edit".equals(actionType)){
				phoneNumbersArray =	addressDetailsResponse.optJSONArray("customerPhoneNumbers");
			}else{
				phoneNumbersArray =	addressDetailsResponse.optJSONArray("phoneNumbers");
			}
			if(phoneNumbersArray != null && phoneNumbersArray.length() > 0){
				for(int pho = 0 ; pho < phoneNumbersArray.length() ; pho++) {
					JSONObject phoneNumberObject = phoneNumbersArray.optJSONObject(pho);
					String number = phoneNumberObject.optString("phoneNumber");
					String communicationId = phoneNumberObject.optString("communicationId");

					DropDown phoneNumberDropDown = new DropDown();
					phoneNumberDropDown.setId(communicationId);
					phoneNumberDropDown.setName(number);

					if(isCleanCustomerContacts) {
						if (number != null && !"".equals(number.trim())) {
							customerPhoneNumberList.add(number);
							customerPhoneNumbersMap.put(number, phoneNumberDropDown);
						}
					}
					if(isCleanContacts){
						if(number != null && !"".equals(number.trim())){
							contactPhoneNumberList.add(number);
							contactPhoneNumbersMap.put(number, phoneNumberDropDown);
						}
					}

				}
			}

			final JSONArray emailAddressArray;
			if("Edit".equals(actionType)){
				emailAddressArray = addressDetailsResponse.optJSONArray("customerEmailAddresses");
			}else{
				emailAddressArray = addressDetailsResponse.optJSONArray("emailAddresses");
			}

			if(emailAddressArray != null && emailAddressArray.length() > 0){
				for(int j = 0 ; j < emailAddressArray.length() ; j++) {
					JSONObject emailAddressObject = emailAddressArray.optJSONObject(j);
					String email = emailAddressObject.optString("emailAddress");
					String communicationId = emailAddressObject.optString("communicationId");

					DropDown emailDropDown = new DropDown();
					emailDropDown.setId(communicationId);
					emailDropDown.setName(email);

					if(isCleanCustomerContacts) {
						if (email != null && !"".equals(email.trim())) {
							customerEmailList.add(email);
							customerEmailAddressMap.put(email, emailDropDown);
						}
					}
					if(isCleanContacts){
						if(email != null && !"".equals(email.trim())){
							contactEmailList.add(email);
							contactEmailAddressMap.put(email, emailDropDown);
						}
					}
				}
			}

			if(isCleanCustomerContacts) {
				phoneNumberList.addAll(customerPhoneNumberList);
				emaillist.addAll(customerEmailList);
				billingAddressesList.addAll(customerBillingAddressesList);
				shippingAddressesList.addAll(customerShippingAddressesList);
			}
			if(isCleanContacts) {
				// With only isCleanContacts set, each combined list becomes the customer entries
				// kept from an earlier call followed by the fresh contact entries. Example:
				// customer list [A] from before, new contact list [B], combined list [A, B].
				phoneNumberList.addAll(customerPhoneNumberList);
				phoneNumberList.addAll(contactPhoneNumberList);
				emaillist.addAll(customerEmailList);
				emaillist.addAll(contactEmailList);
				billingAddressesList.addAll(customerBillingAddressesList);
				billingAddressesList.addAll(contactBillingAddressesList);
				shippingAddressesList.addAll(customerShippingAddressesList);
				shippingAddressesList.addAll(contactShippingAddressesList);
			}
			ViewGroup contactNumberContainer = (ViewGroup) pageContainer
					.findViewWithTag("phoneNumber~container");
			Spinner spPhoneNumbers = null;
			if (contactNumberContainer != null) {
				spPhoneNumbers = (Spinner) contactNumberContainer
						.findViewById(R.id.sp_value);
			}

			if (spPhoneNumbers != null) {

				// ArrayAdapter keeps this list object itself rather than a copy. Clearing
				// phoneNumberList at the start of a later call therefore empties what the spinner
				// shows until setAdapter runs again.
				final ArrayAdapter<String> numberAdapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, phoneNumberList);
				numberAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spPhoneNumbers.setAdapter(numberAdapter);
			}
			ViewGroup contactEmailContainer = (ViewGroup) pageContainer
					.findViewWithTag("emailAddress~container");
			Spinner spEmailAddress = null;
			if (contactEmailContainer != null) {
				spEmailAddress = (Spinner) contactEmailContainer
						.findViewById(R.id.sp_value);
			}

			if (spEmailAddress != null) {

				final ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, emaillist);
				emailAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spEmailAddress.setAdapter(emailAdapter);
			}

			Spinner spBillingAddress = (Spinner) pageContainer
					.findViewWithTag("Billing Address");
			Spinner spShippingAddress = (Spinner) pageContainer
					.findViewWithTag("Shipping Address");

			if (spBillingAddress != null) {

				final ArrayAdapter<String> billAddressAdapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, billingAddressesList);
				billAddressAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spBillingAddress.setAdapter(billAddressAdapter);
			}

			if (spShippingAddress != null) {

				final ArrayAdapter<String> shipAddressAdapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, shippingAddressesList);
				shipAddressAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spShippingAddress.setAdapter(shipAddressAdapter);
			}

			// Contact entries are put after customer entries, so when both hold the same display
			// text, the contact DropDown and its id win. The maps are keyed by the shown text, so
			// a spinner's selected string can be looked up for its id.
			final Map<String, DropDown> finalInvoiceBillingAddrMap = new HashMap<String, DropDown>();
			finalInvoiceBillingAddrMap.putAll(customerBillingAddressMap);
			finalInvoiceBillingAddrMap.putAll(contactBillingAddressMap);
			invoiceConstants.setBillingList(finalInvoiceBillingAddrMap);

			final Map<String,DropDown> finalInvoiceShippingAddressMap = new HashMap<String,DropDown>();
			finalInvoiceShippingAddressMap.putAll(customerShippingAddressMap);
			finalInvoiceShippingAddressMap.putAll(contactShippingAddressMap);
			invoiceConstants.setShippingList(finalInvoiceShippingAddressMap);

			final Map<String,DropDown> finalPhoneNumbersMap = new HashMap<String,DropDown>();
			finalPhoneNumbersMap.putAll(customerPhoneNumbersMap);
			finalPhoneNumbersMap.putAll(contactPhoneNumbersMap);
			invoiceConstants.setPhoneList(finalPhoneNumbersMap);

			final Map<String,DropDown> finalEmailMap = new HashMap<String,DropDown>();
			finalEmailMap.putAll(customerEmailAddressMap);
			finalEmailMap.putAll(contactEmailAddressMap);
			invoiceConstants.setEmailList(finalEmailMap);

	}

	}

	/**
	 * Helper method to render customer detail values to create page.
	 */
	public void populateCustomerValues() {
		// These lists are cleared here as well, so they are empty even when objectDetail is null
		// and updateAddressDetails does nothing.
		shippingAddressesList.clear();
		billingAddressesList.clear();
		phoneNumberList.clear();
		emaillist.clear();

		// actionType "" is not "Edit", so the "addresses", "phoneNumbers" and "emailAddresses"
		// arrays are read. isCleanCustomerContacts is true and isCleanContacts is false, so the
		// spinners end up with customer entries only.
		updateAddressDetails(objectDetail, true, true, true, true, "",true, false);
		ViewGroup customerNameContainer = (ViewGroup) pageContainer
				.findViewWithTag("customerName~container");
		ViewGroup salesRepContainer = (ViewGroup) pageContainer
				.findViewWithTag("salesRepName~container");
		final ViewGroup priceBookContainer = (ViewGroup) pageContainer
				.findViewWithTag("priceListName~container");
		EditText etSalesRep = null;
		if (salesRepContainer != null) {
			etSalesRep = (EditText) salesRepContainer
					.findViewById(R.id.et_value);
		}
		if (objectDetail != null ) {
			String paymentTermId;
            String salesRep;
            String salesRepId;
            String orgId;
            String orgRef;
            String paymentTeam;
            String msValue = null;
            if (etSalesRep != null) {
                salesRep = objectDetail
                        .optString("assigneeObjectRefName");
                salesRepId = objectDetail.optString("assigneeObjectRefId");
                String salesRepObjId = objectDetail.optString("assigneeObjectId");
                etSalesRep.setText(salesRep);
                if(salesRepId != null && salesRepObjId != null &&!"".equals(salesRepId) && !"".equals(salesRepObjId)){
                    // The tag is written as "refId||objectId" only when both ids are non-empty.
                    // Otherwise any earlier tag stays on the field.
                    etSalesRep.setTag(salesRepId + "||" + salesRepObjId);
                }
            }

            paymentTermId = objectDetail
                    .optString("paymentTermId");
            paymentTeam = objectDetail
                    .optString("paymentTerm");
            // msValue is read before the customer calls below and stays null when the currency
            // view is absent. It is passed as is to getInvoiceTotalByCustomer.
            if (vgCurrencyCode != null) {
                TextView tvCurrencyCode = (TextView) vgCurrencyCode
                        .findViewById(R.id.tv_value);
                if (tvCurrencyCode != null)
                    msValue = tvCurrencyCode.getText().toString();
            }
            updatePaymentTerm(paymentTermId, paymentTeam);

            orgRef = objectDetail.optString("priceListName");
            orgId = objectDetail.optString("priceListId");

            // A hidden price list field is left untouched. When the customer has no price list id
            // or name, the field is cleared and the customer is fetched by id, with the reply
            // tagged "customerByCustomerId" for this object's handler.
            if(priceBookContainer != null && priceBookContainer.getVisibility() == View.VISIBLE) {

                if (orgId != null && !"".equals(orgId) && orgRef != null && !"".equals(orgRef)) {
                    DataPopulation.updateSearchSelectValue(priceBookContainer, orgRef, orgId, null);
                } else {
                    final TextView priceListNameTextValueView = (TextView) priceBookContainer
                            .findViewById(R.id.tv_value);
                    final ImageView priceListNameImageView = (ImageView) priceBookContainer
                            .findViewById(R.id.iv_remove);
                    priceListNameTextValueView.setText("");
                    priceListNameTextValueView.setTag(null);
                    priceListNameImageView.setImageResource(R.drawable.ic_action_next_item);
                    ConnectionList connection = new ConnectionList();
                    connection.add(new VelvizaNameValuePair("customerId", refId));
                    connection.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    commonUtil.executeHttpCall(context, "dao/v6/customers?a=getCustomerByCustomerId", connection, this, "get", "customerByCustomerId", false);
                }
            }
			getDueAmountByCustomer(refId);
			getCreditsByCustomer(refId);
			getInvoiceTotalByCustomer(refId,msValue);
            setItemPriceList(refId,null,this.sections,this,this.context,this.pageContainer);

            if (customerNameContainer != null) {
                DataPopulation.updateSearchSelectValue(customerNameContainer,objectName,refId,orgId);
            }
            String divisionFieldName = null;
            if(customerNameContainer != null) {
                // The container was found by the tag "customerName~container", so the part before
                // "~" gives "customerName".
                divisionFieldName = ((String) customerNameContainer.getTag()).split("~")[0];
            }
            // The reference field values are not copied for CustomConversion.
            if(!"CustomConversion".equals(actionType)) {
                commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, objectDetail.toString(), divisionFieldName, pageContainer, refId, null,false, actionType, layoutGeneration,objectId);
            }

        }
	}

	private void updateInvoiceNumberSetting(TextView etValue, TextView tvName, View requiredView){
		// The required marker is shown only when the invoice number is mandatory and the screen is
		// not AdvancedSearch. Otherwise the label is drawn in black.
		if (tvName != null && this.jsonToView.isInvoiceNumberMandatory() && (! "AdvancedSearch".equals(actionType))) {
			requiredView.setVisibility(View.VISIBLE);
		} else if (tvName != null) {
			tvName.setTextColor(Color.BLACK);
		}

		if (etValue != null) {
				if ("Y".equals(renderHelper.getIsAutoGenerate())) {
					etValue.setHint("Auto generated number");
					// The number is blanked only for a new, editable invoice, so Edit keeps the
					// existing number.
					if(isInvoiceEditable && (!"Edit".equals(actionType))) {
						etValue.setText("");
					}
					// An auto generated number cannot be typed, except in AdvancedSearch, where it
					// can still be entered as a search value.
					if(! "AdvancedSearch".equals(actionType)) {
						etValue.setEnabled(false);
						etValue.setFocusable(false);
					}

				} else if (tvName != null) {
					if(isInvoiceEditable && (! "Edit".equals(actionType))) {
						etValue.setText("");
					}
					etValue.setHint(tvName.getText().toString());
					// In the manual branch the field is enabled only when the invoice is editable.
					// With no label view, neither branch changes the field.
					if(isInvoiceEditable) {
						etValue.clearFocus();
						etValue.setEnabled(true);
						etValue.setFocusable(true);
						etValue.setFocusableInTouchMode(true);
					}
				}
		}
	}

	public void setCreditValue() {
		ViewGroup creditsContainer = (ViewGroup) pageContainer
				.findViewWithTag("creditsApplied~container");
		ViewGroup totalContainer = (ViewGroup) pageContainer
				.findViewWithTag("total~container");
		ViewGroup ivCredtLimitContainer = (ViewGroup) pageContainer
				.findViewWithTag("creditLimit~container");
		EditText creditsView = null;
		Button btnApplyCredits = null;

		if (creditsContainer != null) {
			creditsView = (EditText) creditsContainer
					.findViewById(R.id.et_value);
			btnApplyCredits = (Button) creditsContainer
					.findViewById(R.id.apply_action);
		}
		String creditAmount = "0";
		if (creditsView != null) {
			creditAmount = creditsView.getText().toString();
			// An empty field or a lone "." would not parse as a number, so it is read as zero.
			if ("".equals(creditAmount) || ".".equals(creditAmount)) {
				creditAmount = "0";
			}
		}
		if (ivCredtLimitContainer != null) {
			EditText creditLimitAmount = (EditText) ivCredtLimitContainer
					.findViewById(R.id.et_value);
			if(creditLimitAmount != null){
				String creditLimit = creditLimitAmount.getText().toString();
				if ("".equals(creditLimit)) {
					creditLimit = "0";
				}
				// A credit limit of zero or less disables both the credits field and the Apply
				// button.
				if (AppUtil.parseDouble(creditLimit) > 0) {
					if (creditsView != null && btnApplyCredits != null) {
						// The credits field is unlocked only while the button reads "Apply". In
						// its other state the field keeps whatever enabled state it already had.
						if ("Apply".equals(btnApplyCredits.getText())) {
							creditsView.setEnabled(true);
						}
						btnApplyCredits.setEnabled(true);
						String taxableValue = "0";
						if (totalContainer != null) {
							EditText totalAmount = (EditText) totalContainer
									.findViewById(R.id.et_value);
							if (totalAmount != null) {
								taxableValue = totalAmount.getText().toString();
								if ("".equals(taxableValue)) {
									taxableValue = "0";
								}
								// A total of zero or less resets the button to "Apply" and unlocks
								// the field.
								if (AppUtil.parseDouble(taxableValue) <= 0) {
									creditsView.setEnabled(true);
									btnApplyCredits.setText("Apply");
								}
								// Credits are capped first at the total and then, when the total
								// exceeds the limit, at the limit. Both checks use the value typed
								// before either cap. Example: credit 300, total 250, limit 200
								// gives 250 and then 200.
								if (AppUtil.parseDouble(creditAmount) > AppUtil
										.parseDouble(taxableValue)) {
									creditsView.setText(taxableValue);
								}
								if (AppUtil.parseDouble(creditLimit) > 0) {
									if (AppUtil.parseDouble(taxableValue) > AppUtil
											.parseDouble(creditLimit)) {

										if (AppUtil.parseDouble(creditAmount) > AppUtil
												.parseDouble(creditLimit)) {

											creditsView.setText(creditLimit);
										}
									}
								}
							}

						}

					}
				}else {
					if (creditsView != null && btnApplyCredits != null) {
						creditsView.setEnabled(false);
						btnApplyCredits.setEnabled(false);
					}
				}
			}
		}
	}
}
