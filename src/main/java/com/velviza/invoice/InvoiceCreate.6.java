package com.velviza.invoice;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.AppFragment;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.estimate.EstimateConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceCreate extends FinancialAppCreate implements OnAlertResponse{
private boolean isInvoiceNumberChanged = false;
private InvoiceHelper renderHelper;
	 AppCommonUtil commonUtil;
	 private ViewGroup vgCurrencyCode;
	 private String tagName;
	 private List<String> billingAddressesList = new LinkedList<String>();
	 private List<String> shippingAddressesList = new LinkedList<String>();
	 private List<String> phoneNumberList = new LinkedList<String>();
	 private List<String> emaillist = new LinkedList<String>();
	 
	 private int startIndex =0;
	 private int numRecords=0;
	 private String fromObject;
	 InvoiceConstants invoiceConstants;
	 
	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
		super.onHttpResponse(responseString,fromObject);
		JSONObject customerJsonObject = null;
		JSONObject contactJsonObject = null;
		JSONObject saveInvoice = null;
		JSONObject responseObject = null;
		if(responseString != null){
			String trimmedResponse = responseString.trim();
			// Responses are processed only when non-blank, not the plain "Settings Updated" text,
			// and the fragment is visible. Customer search paging is the exception and is handled
			// even when the fragment is hidden.
			if(!"".equals(trimmedResponse) && !"Settings Updated".equals(responseString) && ("getAllCustomerBySearchText".equals(fromObject) || isVisible())) {

				if ("NewInvoice".equals(fromObject) || "emailInvoice".equals(fromObject)) {
					// Kept in the field so the later saveInvoiceById response can tell whether
					// this save was "emailInvoice" and should open the email flow.
					this.fromObject = fromObject;
					responseObject = new JSONObject(responseString);
					String status = responseObject.optString("status");
					// Both statuses raise the same "number already exist" alert. The "createFail"
					// tag routes the dismissal back to this class as the OnAlertResponse.
					if("FAILURE".equals(status) || "Number already exists".equals(status))
					{
						new AlertDialogUtil().alertDialogBuilder(context, "Error", renderHelper.getSingularAppName()+" number already exist.",
								1,this,"createFail",0,null);
					}else{
						// The saved record may come wrapped in "data" or at the top level. Both
						// shapes are accepted.
						if(responseObject.has("data")){
							responseObject = responseObject.optJSONObject("data");
						}
						if(responseObject != null){
							Bundle bundle = getArguments();
							String fragmentName = bundle.getString("fragmentName", null);
							AppUtil.updateLastFechedDate(context,AppConstants.OBJECT_INVOICE);
							isCreated = true;
							if("NewInvoice".equals(fromObject) || "emailInvoice".equals(fromObject)){
								if("InvoiceConvert".equals(actionType))
								{

									OpportunityConstants opportunitiesConstants = OpportunityConstants.getOpportunityConstantsInstance();
									Toast.makeText(context, opportunitiesConstants.getAppName() + " " + getString(R.string.converted_string) + " to " + renderHelper.getSingularAppName() + ".",
											Toast.LENGTH_LONG).show();
								}else if("InvoiceConvertEstimate".equals(actionType))
								{

									EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
									Toast.makeText(context, estimateConstants.getSingularAppName() + " " + getString(R.string.converted_string) + " to " + renderHelper.getSingularAppName() + ".",
											Toast.LENGTH_LONG).show();
								}else if("InvoiceConvertWorkOrder".equals(actionType))
								{
									Toast.makeText(context, context.getResources().getString(R.string.work_order) + " "
											+ getString(R.string.converted_string) + " to "
											+ getString(R.string.invoice_small)+ ".",
											Toast.LENGTH_LONG).show();
								}else if("FromOrder".equals(tagName) && isOtherApp)
								{

									OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
									Toast.makeText(context, orderConstants.getAppName() + " " + getString(R.string.converted_string) + " to " + renderHelper.getSingularAppName() + ".",
											Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(context, renderHelper.getSingularAppName() + " " + getString(R.string.saved) + ".",
											Toast.LENGTH_LONG).show();
								}
								if (fragmentName != null && !"".equals(fragmentName)) {
									// From a 360 view (unless emailing), the screen just pops
									// back. Otherwise the saved record is fetched by id as
									// "saveInvoiceById", which opens it and refreshes the caller.
									// Neither happens when fragmentName is empty.
									if(isFromThreeSixty && !"emailInvoice".equals(fromObject)){
										getFragmentManager().popBackStackImmediate();
								        ProgressOverlay.removeProgress();
									}
									else{
										String rowID = responseObject.optString("id");
										if(!"".equals(rowID)){
											getInvoiceById(rowID, "saveInvoiceById");
										}
									}
								}
							}
							// After a custom conversion, the source screen is flagged so it
							// reloads when shown again.
							if("CustomConversion".equals(actionType)){
								if(fragmentName != null && !"".equals(fragmentName)){
									Fragment frg = getFragmentManager().findFragmentByTag(fragmentName);
									if(frg != null){
										frg.getArguments().putBoolean("isRefresh", true);
										frg.getArguments().putBoolean("refresh_page", true);
									}
								}
							}
							
						}
					}
					
				} else if ("getCustomerById".equals(fromObject)) {
					customerJsonObject = new JSONObject(responseString);
					ProgressOverlay.removeProgress();
					// Reset the per-customer lists before the newly selected customer's details
					// are applied.
					shippingAddressesList.clear();
					billingAddressesList.clear();
					phoneNumberList.clear();
					emaillist.clear();
					String customerId = null;
					String customerName = null;
					String customerPriceListId = null;
					String paymentTermId = null;
					String paymentTerm = null;
					String customerRecordId = null;
					customerRecordId = customerJsonObject.optString("id");

					boolean isPriceList = true;
					updateAddressDetails(customerJsonObject, true, true, true, true, "", isPriceList, false);

					customerName = 	customerJsonObject.optString("customerName");
					customerId = 	customerJsonObject.optString("customerId");
					customerPriceListId = 	customerJsonObject.optString("priceListId");

					ViewGroup customerId_vg = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
					DataPopulation.updateSearchSelectValue(customerId_vg, customerName, customerId, customerPriceListId);


					ViewGroup salesRep_vg = (ViewGroup) pageContainer.findViewWithTag("salesRepName~container");
					EditText salesRepTxt = null;
					if(salesRep_vg != null){
					salesRepTxt  = (EditText)salesRep_vg.findViewById(R.id.et_value);
					}
					if(salesRepTxt != null){
						salesRepTxt.setText(customerJsonObject.optString("assigneeObjectRefName"));
						String salesRepId = customerJsonObject.optString("assigneeObjectRefId");
						String assigneeObjectId = customerJsonObject.optString("assigneeObjectId");
						if(salesRepId != null && assigneeObjectId != null && !"".equals(salesRepId) && !"".equals(assigneeObjectId)){
							salesRepTxt.setTag(salesRepId+"||"+assigneeObjectId);
						}
					}

					paymentTermId = customerJsonObject.optString("paymentTermId");
					paymentTerm = customerJsonObject.optString("paymentTerm");
					String currencyCode = null;
					if(vgCurrencyCode != null){
						TextView currencyTxt = (TextView)vgCurrencyCode.findViewById(R.id.tv_value);
						if(currencyTxt != null){
							currencyCode = currencyTxt.getText().toString();
						}
					}
					// During a custom conversion, the customer's payment term is applied only when
					// the converted record has none of its own. Outside a conversion it always
					// overrides.
					if(actionType != null && ("CustomConversion".equals(actionType) || isCustomConversion)){
						if(indexObject == null || ("".equals(indexObject.optString("paymentTermId").trim()))){
							updatePaymentTerm(paymentTermId,paymentTerm);
						}
					}else{

						updatePaymentTerm(paymentTermId,paymentTerm);
					}
					// These three requests answer under "getCustomerDue", "getTotalCredits" and
					// "getInvoiceTotalByCustomer", handled above. Their responses may arrive in
					// any order.
					getDueAmountByCustomer(customerRecordId);
					getCreditsByCustomer(customerRecordId);
					getInvoiceTotalByCustomer(customerRecordId,currencyCode);

					// The customer's price list is copied only in a conversion without its own
					// price list, and only at HEADER_LEVEL pricing. A blank name leaves the field
					// untouched.
					if(actionType != null && ("CustomConversion".equals(actionType) || isCustomConversion)){
						if(indexObject == null || ("".equals(indexObject.optString("priceListId").trim()))){
							String priceLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
							ViewGroup priceListId = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
							if(priceListId != null && "HEADER_LEVEL".equals(priceLevel)){
								String priceListName = customerJsonObject.optString("priceListName");
								customerPriceListId = customerJsonObject.optString("priceListId");

								if(priceListName != null && !"".equals(priceListName.trim())){
								DataPopulation.updateSearchSelectValue(priceListId, priceListName, customerPriceListId, null);
								}
							}

						}
					}
				} else if ("getContactById".equals(fromObject)) {
					contactJsonObject = new JSONObject(responseString);
					ProgressOverlay.removeProgress();
					updateAddressDetails(contactJsonObject, true, true, true, true, "", false, true);
					JSONObject object = getIndexObject();
					populateSpinnerFields(object);
				} else if ("getEditCustomerById".equals(fromObject)) {
					customerJsonObject = new JSONObject(responseString);
					ProgressOverlay.removeProgress();
					String customerId = null;
					String customerName = null;
					String customerPriceListId = null;
					customerName =customerJsonObject.optString("customerName");
					customerId = 	customerJsonObject.optString("customerId");
					customerPriceListId = 	customerJsonObject.optString("priceListId");

					ViewGroup customerId_vg = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
					DataPopulation.updateSearchSelectValue(customerId_vg, customerName, customerId, customerPriceListId);

				} else if ("getTotalCredits".equals(fromObject)) {
					customerCredits(responseString);
					ProgressOverlay.removeProgress();
				} else if ("getInvoiceTotalByCustomer".equals(fromObject)) {
					invoiceCustomerBalance(responseString);
					ProgressOverlay.removeProgress();
				} else if ("getCustomerDue".equals(fromObject)) {

					JSONObject getCustomerDue = new JSONObject(responseString);
					String status = getCustomerDue.optString("status");
					if("SUCCESS".equals(status)){

						customerBalance(getCustomerDue);
					}
					ProgressOverlay.removeProgress();
				} else if("getPromoCode".equals(fromObject)){
					
					JSONObject getPromoCode = new JSONObject(responseString);
					String responseMsg = getPromoCode.optString("responseMessage");
					String responseStatus = getPromoCode.optString("responseStatus");
					String promoValue = getPromoCode.optString("responseObject");
					// FAILURE shows the server message in an alert. SUCCESS shows it as a toast
					// and applies responseObject to the discount. Other statuses only clear the
					// progress overlay.
					if("FAILURE".equals(responseStatus)){
						 AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
						 alertDialogUtil.alertDialogBuilder(context, responseMsg,
									1, null, null, 0, null);
					}else if("SUCCESS".equals(responseStatus)){
						Toast.makeText(context,responseMsg ,
								Toast.LENGTH_LONG).show();
						addPromoValueToDiscount(promoValue);
					}
					ProgressOverlay.removeProgress();

				}else if ("getAllCustomerBySearchText".equals(fromObject)) {
					String customerID = "";
					invoiceConstants =  InvoiceConstants.getInvoiceConstantsInstance();
					JSONObject jsonResonse= new JSONObject(responseString);
					JSONArray customerDropDownValues = jsonResonse.optJSONArray("data");
					// countOfRecords must be a numeric string, or parseInt throws
					// NumberFormatException.
					int	totalCount = Integer.parseInt(jsonResonse.optString("countOfRecords"));
					ViewGroup customerIdViewGroup = (ViewGroup)pageContainer.findViewWithTag("customerName~container");

					if(customerIdViewGroup != null){
						TextView valueTxt = (TextView)customerIdViewGroup.findViewById(R.id.tv_value);
						if(valueTxt != null){
							Object dropDownObject = valueTxt.getTag();
							if(dropDownObject != null){
							if(dropDownObject instanceof DropDown){
								DropDown dd = (DropDown) dropDownObject;
								customerID = dd.getId();
							}
							}
						}
					}

					// Paging runs only while the reported total exceeds the records already paged.
					// With countOfRecords 60, the pages at numRecords 0, 25 and 50 are processed,
					// and at 75 nothing more is done. Paging advances even when the selected
					// customer is not found in the page.
					if(totalCount > numRecords){
						for(int i=0;i<customerDropDownValues.length();i++){
							JSONObject customer = customerDropDownValues.optJSONObject(i);
							if(customer != null){
								String cID = customer.optString("customerId");
								if(cID != null){
									// Only the customer whose customerId matches the current
									// selection has its address details applied. customerID stays
									// "" when nothing is selected.
									if(customerID.equals(cID)){
										updateAddressDetails(customer, true, true, true, true, "", true,false);
										break;
									}
								}
							}
						}
						// Advance paging by one page of 25 records.
						startIndex = startIndex+25;
						numRecords = numRecords + 25;
						clearContactField(context);
					}
					ProgressOverlay.removeProgress();
				}else if ("getInvoiceById".equals(fromObject)) {
					JSONObject invoiceObject = new JSONObject(responseString);
					String contactId = null;
					String customerId = null;
					JSONObject indexobj = invoiceObject.optJSONObject("data");
					boolean isPriceList = true;
					// "Edit" mode fills the address fields from the loaded invoice. The customer
					// and contact are then fetched and answered in the getEditCustomerById and
					// getContactById branches.
					updateAddressDetails(invoiceObject, true, true, true, true, "Edit", isPriceList, false);

					populateSpinnerFields(indexobj);

					if(indexobj != null){
						if(indexobj.has("customerId")){
							customerId = indexobj.optString("customerId");
							getCustomerById(customerId, "getEditCustomerById");
						}
						if(indexobj != null && indexobj.has("contactId")){
							contactId = indexobj.optString("contactId");
							getContactById(contactId);
						}
					}
					ProgressOverlay.removeProgress();

				}else if("customerByCustomerId".equals(fromObject)){
					ViewGroup priceListVg = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
					JSONObject customerObject = new JSONObject(responseString);
					String priceListId = customerObject.optString("priceListId");
					DataPopulation.updateSearchSelectValue(priceListVg, customerObject.optString("priceListName"), priceListId, null);
				}else if("saveInvoiceById".equals(fromObject)){

					responseObject = new JSONObject(responseString);

					saveInvoice = responseObject.optJSONObject("data");
					Bundle bundle = getArguments();
					String fragmentName = bundle.getString("fragmentName", null);
					if(fragmentName != null && !"".equals(fragmentName)){
						Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
						List<String> masterList = new ArrayList<String>();
						if(fragment != null){
							if(fragment.getArguments() != null){
								fragment.getArguments().putBoolean("isRefresh", true);
								// refresh_page is set only for conversions and project-sourced
								// invoices, while isRefresh and isCreate are always set.
								if("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType) || "InvoiceConvertWorkOrder".equals(actionType) || "InvoiceFromProject".equals(actionType)){
									fragment.getArguments().putBoolean("refresh_page", true);
								}
								fragment.getArguments().putBoolean("isCreate", true);
							}
						}
						// saveInvoice comes from "data", and onAppClick opens the saved record.
						// This and the email step below expect "data" to be present.
						masterList.add(saveInvoice.toString());
						onAppClick(masterList, AppConstants.OBJECT_INVOICE);
					}
					if("emailInvoice".equals(this.fromObject)){
						String rowID = saveInvoice.optString("id");
						String subject = saveInvoice.optString("invoiceNumber");
						// The saved id must parse as a long, and the invoice number is used as the
						// email subject.
						new AppFragment().sendEmailFromApp(context, objectId, Long.parseLong(rowID), subject, saveInvoice.toString(), "", true);
					}

					// Set up lazily, because this branch can run before anything else has assigned
					// these fields.
					if(invoiceConstants == null){
						invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
					}
					// Gateway data is requested only while no Square configuration is held. The
					// reply is stored by the getSquarePaymentGatewayData block below.
					if(!invoiceConstants.isHasSquarePaymentGatewayConfiguration()) {
						if (commonUtil == null) {
							commonUtil = new AppCommonUtil(context);
						}
						commonUtil.getPaymentGatewayData(this, context);
					}
				   ProgressOverlay.removeProgress();
				}else if ("invoiceNumberExists".equals(fromObject)) {
					// The server answers with bare "Y" or "N" text. "N" marks the number as
					// changed and continues the edit save. Any other reply does nothing.
					if("Y".equalsIgnoreCase(responseString)){
						new AlertDialogUtil().alertDialogBuilder(context, "Error", renderHelper.getSingularAppName()+" number already exist.",
								1,this,"updateFail",0,null);
					}
					else if("N".equalsIgnoreCase(responseString)){
						isInvoiceNumberChanged = true;
						objectEdit("Edit",false);
					}
				} else if(fromObject.startsWith("customerPriceList") || fromObject.startsWith("customerPriceListForBom")){
					// The request tag must carry the row index after "~~", as in
					// "customerPriceList~~3". Without it, index 1 is out of bounds. The startsWith
					// check for "customerPriceList" already matches the "ForBom" tags.
					String rowIndex = fromObject.split("~~")[1];
					JSONObject priceListObject = new JSONObject(responseString);

					if(fromObject.startsWith("customerPriceListForBom")){
						JSONObject data = priceListObject.optJSONObject("data");
						if(data != null){
							JSONArray itemLines = data.optJSONArray("itemLines");
							if(itemLines != null && itemLines.length() > 0){
								// Each BOM response consumes the item line at the current index.
								// The index then advances, so successive responses for the same
								// record fill successive lines.
								JSONObject price = itemLines.optJSONObject(getItemLineIndex());
								if(price != null){
									// responseString is replaced by that single item line, so
									// populateItemValue receives one line rather than the whole
									// record.
									responseString = price.toString();
									if(pageContainer != null){
										TextView bomTxt = (TextView) pageContainer.findViewWithTag("tv_bom~"+rowIndex);
										if(bomTxt != null){
											Object dropdown = bomTxt.getTag(R.string.configurable_item_dropdown);
											if(dropdown != null) {
												DropDown ddvSet = (DropDown) dropdown;
												if(ddvSet != null){
													ddvSet.setObjectArray(price.optJSONArray("selectedItems"));
													bomTxt.setTag(R.string.configurable_item_dropdown, ddvSet);
												}
												}
										}
									}
									populateItemValue(price.optString("itemId"),responseString, rowIndex, pageContainer,sections,actionType,false,false,false);
									setItemLineIndex((getItemLineIndex()+1));
								}
							}
						}
					}else {
						populateItemValue(priceListObject.optString("itemId"),responseString, rowIndex, pageContainer,sections,actionType,false,false,false);
					}
					ProgressOverlay.removeProgress();
				}
			}
		}
		// This runs outside the visibility and blank-text guard, so the Square configuration is
		// stored whenever a non-null response arrives, even after the screen is hidden. Its
		// request is sent from the saveInvoiceById branch.
		if(responseString != null && "getSquarePaymentGatewayData".equals(fromObject)){
			   responseObject = new JSONObject(responseString);
			   InvoiceConfigData.setSquarePaymentConfiguration(responseString);
		}
	}
	/**
	 * The current form is serialised, reshaped by promoCodeJsonCreation and sent with the code.
	 * The reply comes back as "getPromoCode". A JSON error is only logged, and no request is sent.
	 */
	public void getPromoCode(String promoCode){
		JSONObject promoCodeObject = null;
		DataRetrieval retrieval = new DataRetrieval();
		try {
			JSONObject promoObject = retrieval.getJsonData(pageContainer, sections, context, objectId, actionType, false,tagName,"copyRow");
			promoCodeObject = commonUtil.promoCodeJsonCreation(promoObject);
			ConnectionList connectionList = new ConnectionList();
			VelvizaNameValuePair appName = new VelvizaNameValuePair("promoCode",promoCode);
			VelvizaNameValuePair appInvoice = new VelvizaNameValuePair("invoice",promoCodeObject.toString());
			VelvizaNameValuePair appSession = new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey());
			connectionList.add(appName);
			connectionList.add(appInvoice);
			connectionList.add(appSession);
			commonUtil.executeHttpCall(context, "dao/invoiceweb?a=applyPromoCode", connectionList, this,
					"get", "getPromoCode", false,true);
		} catch (JSONException e) {
			Log.d("InvoiceCreate "," getPromoCode "+e.getMessage());
		}
	}
	/**
	 * The currency is read from the form's currency field and stays null when that field is
	 * absent.
	 */
	public void getDueAmountByCustomer(String customerID){
		ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
		String selectedCurrencyID = null;
		if(vgCurrencyCode != null){
			TextView tv = (TextView)vgCurrencyCode.findViewById(R.id.tv_value);
			selectedCurrencyID = tv.getText().toString();
		}
		ConnectionList connectionList = new ConnectionList();
		VelvizaNameValuePair appCustomerID = new VelvizaNameValuePair("customerId",customerID);
		VelvizaNameValuePair appCurrencyId = new VelvizaNameValuePair("updatedCurrencyCode",selectedCurrencyID);
		VelvizaNameValuePair appSession = new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey());
		connectionList.add(appCustomerID);
		connectionList.add(appCurrencyId);
		connectionList.add(appSession);

		commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getDueAmountsByCustomer", connectionList, this,
				"get", "getCustomerDue", false, true);
	}
	/**
	 * The currency parameter is sent only when a currency is known.
	 */
	public void getInvoiceTotalByCustomer(String customerID, String currencyID){
		ConnectionList connectionList = new ConnectionList();
		VelvizaNameValuePair appCustomerID = new VelvizaNameValuePair("customerId",customerID);
		VelvizaNameValuePair appSession = new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey());
		connectionList.add(appCustomerID);
		connectionList.add(appSession);

		if(currencyID != null){
			VelvizaNameValuePair appCurrencyId = new VelvizaNameValuePair("updatedCurrencyCode",currencyID);
			connectionList.add(appCurrencyId);
		}

		commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getInvoiceTotalsByCustomerId", connectionList, this,
				"get", "getInvoiceTotalByCustomer", false, true);
	}
	public void getCreditsByCustomer(String customerID){
		ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
		String selectedCurrencyID = null;
		if(vgCurrencyCode != null){
			TextView tv = (TextView)vgCurrencyCode.findViewById(R.id.tv_value);
			selectedCurrencyID = tv.getText().toString();
		}
		ConnectionList connectionList = new ConnectionList();
		VelvizaNameValuePair appCustomerID = new VelvizaNameValuePair("customerId",customerID);
		// This endpoint takes the currency as "currencyCode", unlike the "updatedCurrencyCode"
		// used by the due and total requests.
		VelvizaNameValuePair appCurrencyId = new VelvizaNameValuePair("currencyCode",selectedCurrencyID);
		VelvizaNameValuePair appSession = new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey());
		connectionList.add(appCustomerID);
		connectionList.add(appCurrencyId);
		connectionList.add(appSession);

		commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getTotalCreditAmountForCustomer", connectionList, this,
				"get", "getTotalCredits", false, true);
	}
	/**
	 * After the base class sets the term, the due date is recomputed from the term's days and the
	 * invoice date. This happens only when both are non-empty. paymentTermDays must be an integer
	 * string.
	 */
	public void updatePaymentTerm(String paymentTermId, String paymentTermValue) {
		super.updatePaymentTerm(paymentTermId,paymentTermValue, renderHelper.getPaymentTearmList());
		String paymentTermDays = commonUtil.getPaymentTermDays(pageContainer,InvoiceConfigData.paymentTermIdToValue);
		String invoiceDate = getInvoiceDate();
		if(paymentTermDays != null && !"".equals(paymentTermDays) && invoiceDate != null && !"".equals(invoiceDate))
		{
			String dueDate =  commonUtil.getDueDate(Integer.parseInt(paymentTermDays),invoiceDate);
			setDueDate(dueDate);
		}

	}
	/**
	 * This is the per-row variant for payment schedules, where tag identifies the row. An empty
	 * value selects the list default instead of paymentTermId.
	 */
	public void updatePaymentSchedulePaymentTerm(String paymentTermId, String paymentTermValue, String tag) {
		ViewGroup vgPaymentScheduleTerm = (ViewGroup) pageContainer.findViewWithTag("paymentSchedulePaymentTermName~container~"+tag);
		if(vgPaymentScheduleTerm != null){
			AppCommonUtil.updateSelectListValues(vgPaymentScheduleTerm, renderHelper.getPaymentTearmList());
			if(paymentTermValue == null || "".equals(paymentTermValue.trim())){

				commonUtil.setDefaultValueToSelectField(vgPaymentScheduleTerm,renderHelper.getPaymentTearmList());
			}else{
				DataPopulation.populateSelectField(vgPaymentScheduleTerm, renderHelper.getPaymentTearmList(), paymentTermId,true);

			}
			String paymentTermDays = "";
			TextView textView = (TextView)vgPaymentScheduleTerm.findViewById(R.id.tv_value);
			Object paymentTermObject = textView.getTag();
			if(paymentTermObject != null){
			if(paymentTermObject instanceof DropDown){
				DropDown  dropdown = (DropDown) paymentTermObject;
			    String paymentTermId_ = dropdown.getId();
				if(InvoiceConfigData.paymentTermIdToValue != null){
					 // The selected term id must exist in paymentTermIdToValue. Its days are
					 // stored as the dropdown subject and drive this row's due date.
					 JSONObject paymentTermValues = InvoiceConfigData.paymentTermIdToValue.get(paymentTermId_);
					 paymentTermDays =  paymentTermValues.optString("paymentTermDays");
					 dropdown.setSubject(paymentTermDays);
				}
			}
			}
			String invoiceDate = getInvoiceDate();
			if(paymentTermDays != null && !"".equals(paymentTermDays) && invoiceDate != null && !"".equals(invoiceDate))
			{
				String dueDate =  commonUtil.getDueDate(Integer.parseInt(paymentTermDays),invoiceDate);
				setPaymentScheduleDueDate(pageContainer,dueDate,tag);
			}
		}
	}
}
