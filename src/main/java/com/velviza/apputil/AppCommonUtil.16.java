package com.velviza.apputil;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactsHelper;
import com.velviza.customers.CustomersHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.leads.LeadsHelper;
import com.velviza.listener.ListClickListener;
import com.velviza.opportunities.OpportunitiesHelper;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick{

	private static Context context;
	private Dialog dialog = null;

	/**
	 * This method is used to update the approver as contact and get the contact
	 * email.
	 * 
	 * @param approverObject
	 *            The JSONObject that has the contactId and email address
	 *            details.
	 * @param sourceObjectRefId
	 *            The projectId of the timesheet.
	 * @param timesheetId
	 *            The timesheetId which was submitted.
	 */
	public void updateApproverName(JSONObject approverObject,
			String sourceObjectRefId, String timesheetId) {

		// All three inputs must be non-null. Otherwise nothing is sent and no alert is shown.
		if ((approverObject != null) && (sourceObjectRefId != null)
				&& (timesheetId != null)) {
			ConnectionList connectionList = new ConnectionList();
			String contactId = approverObject
					.optString("contactId");
			connectionList.add(new VelvizaNameValuePair(
					"sessionKey", VelvizaGlobalConfigData
							.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair(
					"contactId", contactId));
			connectionList.add(new VelvizaNameValuePair(
					"projectId", sourceObjectRefId));
			connectionList.add(new VelvizaNameValuePair(
					"timesheetId", timesheetId));
			// The approver update is always sent first. The submit follows only when the approver
			// already has an emailAddresses array with at least one entry; otherwise the user is
			// asked for an email.
			executeHttpCall(context, "dao/v6/timesheets?a=updateApproverName",
					connectionList, this, "GET",
					"updateApproverName", false, true);
			if (approverObject.has("emailAddresses")) {
				JSONArray approverEmailsArray = approverObject
						.optJSONArray("emailAddresses");
				JSONObject eachApproverEmailObject;
				String emailAddress = "";
				if (approverEmailsArray.length() > 0) {
					eachApproverEmailObject = approverEmailsArray
							.optJSONObject(0);
					// If the first entry is not an object, emailAddress stays "" and the submit is
					// still sent with an empty emailId.
					if (eachApproverEmailObject != null) {
						emailAddress = eachApproverEmailObject
								.optString("emailAddress");
					}

					// These parameters mirror those built in showContactAlert; keep the two lists
					// in step.
					ConnectionList submitConnectionList = new ConnectionList();

					submitConnectionList
							.add(new VelvizaNameValuePair(
									"approverObjectId", String
											.valueOf(AppConstants.OBJECT_CONTACTS)));
					submitConnectionList.add(new VelvizaNameValuePair(
							"approverObjectRefId",
							contactId));
					submitConnectionList.add(new VelvizaNameValuePair(
							"approverType", "CUSTOMER_MANAGER"));
					submitConnectionList.add(new VelvizaNameValuePair(
							"contactId", contactId));
					submitConnectionList.add(new VelvizaNameValuePair(
							"emailId", emailAddress));
					submitConnectionList.add(new VelvizaNameValuePair(
							"isAssociateEmailToContact",
							"true"));
					submitConnectionList.add(new VelvizaNameValuePair(
							"isAssociateEmailToCustomer",
							"false"));
					submitConnectionList.add(new VelvizaNameValuePair(
							"timesheetId", timesheetId));
					submitConnectionList.add(new VelvizaNameValuePair(
							"sessionKey",
							VelvizaGlobalConfigData.getSessionKey()));
					executeHttpCall(context,
							"dao/v6/timesheets?a=submitTimesheet",
							submitConnectionList, this, "GET",
							"submitTimesheet", false);

				} else {
					// timesheetId must parse as a long here, or NumberFormatException is thrown
					// after the approver update has already been sent.
					showContactAlert(Long.parseLong(timesheetId), contactId);
				}
			} else {
				showContactAlert(Long.parseLong(timesheetId), contactId);
			}
		}
	}

	/**
	 * This method is used to get the work log array which contains date and
	 * duration.
	 * 
	 * @param allTaskArray
	 *            Contains all tasks of a timesheet.
	 * @param datesList
	 *            Contains all dates to form the array to display in weekly
	 *            view.We have to display all days. So, even though
	 *            work-logobject is not present, we are adding that work-log
	 *            object and set 0 for duration.
	 * @return JSONArray Contains the array of duration and date.
	 */
	public JSONArray formWorkLogArray(JSONArray allTaskArray,
			List<String> datesList) {
		// The first pass seeds one entry per date with "0.0" so every day of the week appears even
		// with no logged work. The result keeps the order of datesList.
		JSONArray workLogArray = new JSONArray();
		JSONObject workLogObject;

		try {
			for (int totalDate = 0; totalDate < datesList.size(); totalDate++) {
				workLogObject = new JSONObject();
				workLogObject.put("durations", "0.0");
				workLogObject.put("date", datesList.get(totalDate));
				workLogArray.put(workLogObject);

			}
			if (allTaskArray.length() > 0) {
				for (int totalTask = 0; totalTask < allTaskArray.length(); totalTask++) {
					JSONObject eachTaskObject = allTaskArray
							.optJSONObject(totalTask);
					// The task date is converted from HTML before comparing, so it must equal a
					// datesList entry exactly after that conversion.
					String workLogDate = convertHtmlToText(eachTaskObject
							.optString("workLogDate"));
					for (int totaleachWorkLog = 0; totaleachWorkLog < workLogArray
							.length(); totaleachWorkLog++) {
						JSONObject eachTempObject = workLogArray
								.optJSONObject(totaleachWorkLog);
						// Each matching task replaces the date's "durations" rather than adding to
						// it, so when several tasks share a date only the last one in allTaskArray
						// is shown. Tasks whose date is not in datesList are dropped.
						if (eachTempObject.optString("date").equals(workLogDate)) {

							double totalDurations = 0;
							String durations = "0";

							String[] durtionsArray;
							String workLodDurtion = eachTaskObject
									.optString("workLogDuration");
							// workLogDuration is a comma-separated list that is summed. Empty
							// pieces and a lone "." count as 0, so "1.5,,2" gives 3.5 and is
							// stored as "3.50". A non-numeric piece throws NumberFormatException,
							// which the JSONException handler below does not catch.
							durtionsArray = workLodDurtion.split(",");
							if (!"".equals(workLodDurtion)) {
								for (String eachDuration : durtionsArray) {
									if ("".equals(eachDuration)
											|| ".".equals(eachDuration)) {
										eachDuration = "0";
									}
									totalDurations += Double
											.parseDouble(eachDuration);
								}
								durations = String.valueOf(totalDurations);
							}
							// Locale.ENGLISH keeps a dot as the decimal separator whatever the
							// device locale. A task with an empty duration gets "0.00".
							eachTempObject.put("durations", String.format(
									Locale.ENGLISH, "%.2f",
									Double.parseDouble(durations)));
						}

					}
				}
			}
		} catch (JSONException e) {
			// On a JSON error the entries built so far are still returned.
			Log.d("AppCommonUtil:", "formWorkLogArray: " + e.getMessage());
		}
		return workLogArray;

	}

	/**
	 * This method is used to show the alert to get the contact email.
	 * 
	 * @param timeSheetId
	 *            The timesheetId
	 * @param contactId
	 *            The contactId
	 */
	private void showContactAlert(final long timeSheetId,
			final String contactId) {
		final EditText etEmail;
		TextView tvSubmit;
		TextView alertTitle;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View timeSheetSubmitAlertView = inflater.inflate(
				R.layout.alert_time_sheet_contact, null);
		builder.setView(timeSheetSubmitAlertView);
		// The dialog is kept in the field so the submit listener can cancel it. A later call
		// replaces the field with the new dialog.
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		alertTitle = (TextView) timeSheetSubmitAlertView
				.findViewById(R.id.alert_title);
		tvSubmit = (TextView) timeSheetSubmitAlertView
				.findViewById(R.id.tv_submit);
		etEmail = (EditText) timeSheetSubmitAlertView
				.findViewById(R.id.et_email);
		alertTitle.setTypeface(null, Typeface.BOLD);
		dialog.show();

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String emailAddress = etEmail.getText().toString();
				Validation validation = new Validation(context);
				// An invalid email shows an error alert and leaves this dialog open for another
				// try. A valid one sends the submit and closes the dialog.
				if (validation.isValidEmail(emailAddress, null, "")) {
					ConnectionList emailConnectionList = new ConnectionList();
					emailConnectionList
							.add(new VelvizaNameValuePair(
									"sessionKey",
									VelvizaGlobalConfigData.getSessionKey()));
					emailConnectionList
							.add(new VelvizaNameValuePair(
									"approverObjectId",
									String.valueOf(AppConstants.OBJECT_CONTACTS)));
					emailConnectionList.add(new VelvizaNameValuePair(
							"approverObjectRefId", contactId));
					emailConnectionList.add(new VelvizaNameValuePair(
							"approverType", "CUSTOMER_MANAGER"));
					emailConnectionList.add(new VelvizaNameValuePair(
							"contactId", contactId));
					emailConnectionList.add(new VelvizaNameValuePair(
							"isAssociateEmailToCustomer",
							"false"));
					emailConnectionList.add(new VelvizaNameValuePair(
							"isAssociateEmailToContact",
							"true"));
					emailConnectionList.add(new VelvizaNameValuePair(
							"emailId", emailAddress));
					emailConnectionList.add(new VelvizaNameValuePair(
							"timesheetId",
							String.valueOf(timeSheetId)));

					executeHttpCall(
							context,
							"dao/v6/timesheets?a=submitTimesheet",
							emailConnectionList,
							AppCommonUtil.this,
							"GET",
							"submitTimesheet",
							false, true);
					dialog.cancel();
				} else {
					AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
					alertDialogUtil.alertDialogBuilder(context, "Error",
							"Please enter a valid email address.",
							1,
							AppCommonUtil.this, "Error", 0, null);
				}
			}
		});

	}

	/**
	 * This method is used to convert a date string from one format to another.
	 * 
	 * @param dateString
	 *            The date string which need to be formatted.
	 * @param inputFormat
	 *            The format of the given date string.
	 * @param outputFormat
	 *            The date format need to be returned.
	 * @return Returns the formatted date in string, or an empty string if it
	 *         cannot be parsed.
	 */
	public static String getDateFormat(String dateString, String inputFormat,
			String outputFormat) {
		// Both formats use Locale.ENGLISH so month and day names parse and print the same on any
		// device. A string that does not match inputFormat yields "".
		SimpleDateFormat correctDateFormat = new SimpleDateFormat(inputFormat,
				Locale.ENGLISH);
		SimpleDateFormat afterFormat = new SimpleDateFormat(outputFormat,
				Locale.ENGLISH);
		String date = "";
		try {
			date = afterFormat.format(correctDateFormat.parse(dateString));
		} catch (ParseException e) {
			Log.d("AppCommonUtil", ":getDateFormat:" + e.getMessage());
		}
		return date;
	}

	/**
	 * This method is used to auto approve the expense report in approval flow list.
	 *
	 * @param autoId The expense report id that need to auto approve.
	 * @param actionType The approval action type.
	 */
	public void expenseAutoApprove(String autoId,String actionType,OnHttpResponse onHttpResponse){
		// The response goes to the listener passed in, not to this object.
		ConnectionList expConnectionList = new ConnectionList();
		expConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		expConnectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT)));
		expConnectionList.add(new VelvizaNameValuePair("objectRefId", autoId));
		expConnectionList.add(new VelvizaNameValuePair("actionType", actionType));
		executeHttpCall(context, "dao/v6/approvalflows?a=autoApprove", expConnectionList, onHttpResponse,
				"GET", "AutoApprove", false, true);
	}

	/**
	 * This method is used get longclick Data
	 * @param context The context used to build the object helper and layout.
	 * @param objectId The objectId of the object.
	 * @param jsonObject The contains values of the object.
	 * @return returns LinkedHashMap <String, String>
	 */
	public LinkedHashMap<String, String> getLongClickData(Context context,long objectId, JSONObject jsonObject){
		// Insertion order is kept so the rows appear in layout order. Keys are attribute labels,
		// so two attributes with the same label keep only the later value.
		LinkedHashMap<String, String> contactlist= new LinkedHashMap<>();

		RenderHelper renderHelper = null;
		List<String> standardArray = null;

		// Only these four objects have a field list. For any other id standardArray stays null,
		// and the check below adds nothing, so the map comes back empty.
		if (objectId == AppConstants.OBJECT_CONTACTS) {
			standardArray = Arrays.asList(new String[]{"contact_fname_attr", "contact_lname_attr", "assigned_to_attr",
					"last_contacted_attr", "job_title_attr", "cont_categories_attr", "contact_cust_attr",
					"contact_type_attr", "phoneType", "emailType"});
			renderHelper = new ContactsHelper(context);
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			standardArray = Arrays.asList(new String[]{"cust_number_attr", "cust_name_attr", "cust_category_attr",
					"last_contacted_attr", "sales_rep_attr", "cust_status_attr", "territory_attr", "payment_term_attr",
					"phoneType", "emailType"});
			renderHelper = new CustomersHelper(context);
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			standardArray = Arrays.asList(new String[]{"lead_fname_attr", "lead_lname_attr", "assigned_to_attr",
					"last_contacted_attr", "lead_status_attr", "lead_source_attr", "lead_type_attr", "customer_attr",
					"phoneType", "emailType"});
			renderHelper = new LeadsHelper(context);
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			standardArray = Arrays.asList(new String[]{"opportunity_name_attr", "opportunity_cust_attr", "last_contacted_attr",
					"opportunity_contact_attr", "opportunity_type_attr", "close_date_attr", "sales_stage_attr",
					"probability_attr", "amount_attr", "assigned_to_attr"});
			renderHelper = new OpportunitiesHelper(context);
		}

		String webLayout = "";
		if(renderHelper!=null) {
			webLayout = renderHelper.getObjectWebLayout();
		}
		try {

			JsonToView jsonToView = new JsonToView(context);
			List<Section> layoutList = jsonToView.jsonToClass(
					webLayout, "Create");
			if(layoutList != null && layoutList.size()> 0) {
				for(int i = 0; i < layoutList.size(); i++){
					Section appLayout = layoutList.get(i);
					// Only "Standard" sections and "Standard" attributes are read; custom ones are
					// skipped.
					if("Standard".equals(appLayout.getType())){
						List<Attribute> layoutAttributeList = appLayout.getAttributes();
						if(layoutAttributeList != null && layoutAttributeList.size() > 0) {
							for(int j = 0; j < layoutAttributeList.size(); j++){
								Attribute layoutAttribute =  layoutAttributeList.get(j);
								String tagName ="";
								String type ="";

								if ("Standard".equals(layoutAttribute.getType())) {
									List<Attribute.Right> rightData = layoutAttribute.getRightData();

									if(rightData != null && rightData.size() > 0) {
										// Only the first right-side entry supplies the tag name
										// and field type.
										Attribute.Right right = rightData.get(0);
										tagName = right.getTagName();
										type = right.getTagType();
									}

									// An attribute is included when either its attribute id or its
									// tag name is in the list.
									if(standardArray!= null && (standardArray.contains(layoutAttribute.getAttributeId())|| standardArray.contains(tagName))){

										// Some tag names are swapped for the keys that hold the
										// display text, e.g. leadStatus becomes leadStatusMeaning.
										if ("title".equals(tagName)) {
											tagName = "firstName";
										} else if ("leadStatus".equals(tagName)) {
											tagName = "leadStatusMeaning";
										} else if ("leadSource".equals(tagName)) {
											tagName = "leadSourceMeaning";
										}


										// Contact type, categories and territory are read from
										// other keys below, so they are excluded here even when
										// the tag key exists.
										if(jsonObject.has(tagName) && !"contact_type_attr".equals(layoutAttribute.getAttributeId())
												&& !"cont_categories_attr".equals(layoutAttribute.getAttributeId())
												&&  !"territory_attr".equals(layoutAttribute.getAttributeId())){

											if ("title".equals(tagName)) {
												tagName = "firstName";
											} else if ("leadStatus".equals(tagName)) {
												tagName = "leadStatusMeaning";
											} else if ("leadSource".equals(tagName)) {
												tagName = "leadSourceMeaning";
											}

											String value = jsonObject.optString(tagName, "");
											// The scale comes from the record, not from the
											// attribute, so it applies to every number field. An
											// empty or "0" scale means two decimals: "12.5" with
											// scale "3" gives "12.500", and with scale "0" it
											// gives "12.50".
											String scale = jsonObject.optString("scale", "0");

											if("number".equals(type) ||"currency".equals(type)){
												// A blank number becomes "0.00". A non-numeric value
												// throws NumberFormatException, which the handler
												// below does not catch.
												if("".equals(value.trim())){
													value = "0.00";
												}
												if (!"".equals(value)) {
													if (!"".equals(scale) && !"0".equals(scale)) {
														value = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(value));
													} else {
														value = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value));
													}
												}
											}

											if("currency".equals(type)){
												String currencyCode = jsonObject.optString("currencyCode");
												// Without a record currency code, the user's default
												// code is appended, e.g. "12.50 USD".
												if("".equals(currencyCode)){
													currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
												}
												value = value +" "+currencyCode;
											}
											contactlist.put(layoutAttribute.getModifiedLabel(),value);


										}else if("contact_type_attr".equals(layoutAttribute.getAttributeId())){
											contactlist.put(layoutAttribute.getModifiedLabel(), jsonObject.optString("contactTypeName", ""));
										}else if("cont_categories_attr".equals(layoutAttribute.getAttributeId())){
											// Category names are joined by commas and end with a
											// period, so ["A","B"] gives "A,B.". A missing or
											// empty array still adds the label with "".
											JSONArray customerCategoryArray = jsonObject.optJSONArray("categories");
											StringBuffer categoryName =new StringBuffer();
											if(customerCategoryArray!= null && customerCategoryArray.length() > 0){
												for(int catId = 0; catId < customerCategoryArray.length(); catId++){
													// A JSON error here is caught only by the outer
													// handler, which stops every remaining attribute.
													categoryName.append(((JSONObject) customerCategoryArray.get(catId)).optString("categoryName"));
													if (catId == (customerCategoryArray.length() -1)) {
														categoryName.append(".");
													}else {
														categoryName.append(",");
													}
												}
											}
											contactlist.put(layoutAttribute .getModifiedLabel(), String.valueOf(categoryName));

										}else if("territory_attr".equals(layoutAttribute.getAttributeId())){
											JSONArray customerTerritoryArray = jsonObject.optJSONArray("territories");
											StringBuffer territoryName =new StringBuffer();
											if(customerTerritoryArray!= null && customerTerritoryArray.length() > 0){
												for(int terId = 0; terId < customerTerritoryArray.length(); terId++){
													// Territories catch errors per entry, so a bad entry
													// only skips its own name.
													try {
														territoryName.append(((JSONObject) customerTerritoryArray.get(terId)).optString("territoryName"));
														if (terId == (customerTerritoryArray.length() -1)) {
															territoryName.append(".");
														}else {
															territoryName.append(",");
														}
													} catch (JSONException e) {
														Log.d("ListLongClickListener", "onItemLongClick: "+ e.getMessage());
													}
												}
											}
											contactlist.put(layoutAttribute
													.getModifiedLabel(), String.valueOf(territoryName));

										}

										else if("phoneType".equals(tagName)){
											JSONArray phoneNumbersArray =  jsonObject.optJSONArray("phoneNumbers");

											if(phoneNumbersArray != null && phoneNumbersArray.length() > 0){
												JSONObject phnJsonObject = phoneNumbersArray.optJSONObject(0);
												String phoneNumber = phnJsonObject.optString("phoneNumber");
												if(phoneNumber!= null){
													contactlist.put(layoutAttribute.getModifiedLabel(), String.valueOf(phoneNumber));
												}
											}

										}else if("emailType".equals(tagName)){
											JSONArray emailArray = jsonObject.optJSONArray("emailAddresses");
											if(emailArray != null && emailArray.length() > 0){
												JSONObject emailObject = emailArray.optJSONObject(0);
												String emailAddresValue = emailObject.optString("emailAddress");
												if(emailAddresValue != null){
													contactlist.put(layoutAttribute.getModifiedLabel(), String.valueOf(emailAddresValue));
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
		} catch (JSONException e) {
			Log.d("AppCommonUtil", "getLongClickData: "+e.getMessage());
		}


		return contactlist;

	}
	/**
	 * This method is used to set the customer name if it is present in bundle.
	 * @param bundle Contains data to be passed to child view.
	 * @param customerContainerView The container view that contains the
	 *            customerView.
	 */
	public void setCustomerName(Bundle bundle, ViewGroup customerContainerView) {
		// Both bundle keys are required and the id must be non-blank. The customer field is then
		// locked: not clickable, disabled, and the remove icon hidden.
		if (bundle != null && bundle.containsKey("dependentObjectRefId")
				&& bundle.containsKey("dependentObjectRefName")) {
			String customerName = bundle.getString("dependentObjectRefName");
			String customerId = bundle.getString("dependentObjectRefId");
			if (customerContainerView != null && customerId != null && !"".equals(customerId.trim())) {
				TextView tvValueView = (TextView) customerContainerView.findViewById(R.id.tv_value);
				ImageView imageDropView = (ImageView) customerContainerView.findViewById(R.id.iv_remove);
				ViewGroup rlValueContainer = (ViewGroup) customerContainerView.findViewById(R.id.rl_value_container);
				DropDown dropDown = new DropDown();
				rlValueContainer.setClickable(false);
				tvValueView.setEnabled(false);
				tvValueView.setText(customerName);
				dropDown.setId(customerId);
				dropDown.setName(customerName);
				// The DropDown tag carries the id and name for code that later reads the selected
				// customer.
				tvValueView.setTag(dropDown);
				imageDropView.setImageResource(R.drawable.ic_action_next_item);
				imageDropView.setVisibility(View.INVISIBLE);
				imageDropView.setClickable(false);
			}
		}
	}

	/** This method is used to set highlighting for label.
	 *
	 * @param context context of the parent activity/fragment.
	 * @param label The TextView to add highlighting.
	 * @param rowJsonObject The JSONObject that  belongs to each row of list data.
	 * @param objectId The objectId of the object.
	 * @param bundle The argument that has to pass for child activity.
	 * @param renderHelper The renderHelper class of the object.
	 * @param layoutName The layout name of the object.
	 * @param alertDialog The dialog passed on to the click listener.
	 */

	public void setHighlightingForRedirection(Context context,
											  TextView label, JSONObject rowJsonObject,
											  long objectId, Bundle bundle, RenderHelper renderHelper,
											  String layoutName, androidx.appcompat.app.AlertDialog alertDialog) {

		// Any existing drawable is cleared first, so only customer rows end up with the icon.
		if (isListLayoutAvailable(objectId,layoutName)) {
			label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			if (!"".equals(rowJsonObject.optString("value"))
					&& rowJsonObject.optString("type") != null && !"".equals(rowJsonObject.optString("type"))) {
				// Customer rows with a non-empty objectRefId get an icon only, with no click
				// listener.
				if ("customer".equals(rowJsonObject.optString("type"))
						&& rowJsonObject.has("objectRefId")
						&& !"".equals(rowJsonObject.optString("objectRefId"))) {
					label.setCompoundDrawablePadding(5);
					label.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_action_customers, 0, 0, 0);

				} else if ((!"".equals(rowJsonObject.optString("type"))
						&& "phoneNumber".equals(rowJsonObject.optString("type")) && !"FAX"
						.equalsIgnoreCase(rowJsonObject.optString("typeCode")))
						|| (!"".equals(rowJsonObject.optString("type")) && "email"
						.equals(rowJsonObject.optString("type")))
						|| (!"".equals(rowJsonObject.optString("type")) && "link"
						.equals(rowJsonObject.optString("type")))
						|| (!"".equals(rowJsonObject.optString("type")) && "Address"
						.equals(rowJsonObject.optString("type")))) {

					label.setOnClickListener(new ListClickListener(context,
							bundle, renderHelper,null,alertDialog));

					// The row object is stored as the tag for the click listener to read.
					label.setTag(rowJsonObject);


					// Address text is coloured through an HTML font tag. Delivery instructions go
					// on the next line in the default colour. Other types turn the whole label
					// blue.
					if ("Address".equals(rowJsonObject.optString("type"))) {
						String deliveryInstructions = rowJsonObject.optString("deliveryInstructions");
						String address = "<font color='#0000FF'>" + rowJsonObject.optString("value") + "</font>";
						if(deliveryInstructions!= null && !"".equals(deliveryInstructions)){
							label.setText(Html.fromHtml(address+",<br>"+ deliveryInstructions));
						}else{
							label.setText(Html.fromHtml(address));
						}
					}else {
						label.setTextColor(Color.BLUE);
					}
				}
			}
		}
	}

	/**
	 * Keys are object ids as decimal strings and values are drawable ids. The map is filled only
	 * by allAppsIcon.
	 */
	public HashMap<String,Integer> appNameToIcon = new HashMap<>();
	private void allAppsIcon(){
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_CUSTOMERS),R.drawable.customers);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_CONTACTS),R.drawable.contacts);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES),R.drawable.opportunities);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_LEADS),R.drawable.leads);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT),R.drawable.expense_reports);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_INVOICE),R.drawable.invoices);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_CASES),R.drawable.cases);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_ESTIMATES),R.drawable.estimates);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_WORKODERS),R.drawable.work_orders);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_TIMESHEETS),R.drawable.timesheets);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_ORDERS),R.drawable.orders);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_PROJECTS),R.drawable.projects);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_PURCHASE_ORDERS),R.drawable.purchase_orders);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_PROPERTIES),R.drawable.properties);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_SUPPLIER),R.drawable.suppliers);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_RECEIVING),R.drawable.receiving);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_MOVE_TRANSACTION),R.drawable.move_transactions);
		appNameToIcon.put(String.valueOf(AppConstants.OBJECT_SALES_RETURN),R.drawable.sales_returns);
	}
	
	/**
	 * This method will returns only true to the available list layout
	 * @param objectId The objectId of the object.
	 * @param layoutName The layout name of the object.
	 */
	public boolean isListLayoutAvailable(long objectId, String layoutName) {
		// Invoices, estimates, expense reports and purchase orders are excluded for one named
		// layout each. The other listed objects, and any id in extendedAppMap, always qualify.
		return objectId == AppConstants.OBJECT_LEADS
				|| objectId == AppConstants.OBJECT_CONTACTS
				|| objectId == AppConstants.OBJECT_CUSTOMERS
				|| objectId == AppConstants.OBJECT_OPPORTUNITIES
				|| (objectId == AppConstants.OBJECT_INVOICE && !"Payment Reminders".equals(layoutName))
				|| (objectId == AppConstants.OBJECT_WORKODERS)
				|| (objectId == AppConstants.OBJECT_SUPPLIER)
				|| (objectId == AppConstants.OBJECT_ESTIMATES && !"Reminders".equals(layoutName))
				|| (objectId == AppConstants.OBJECT_CASES)
				|| (objectId == AppConstants.OBJECT_EXPENSE_REPORT && !"Expense Log".equals(layoutName))
				|| (objectId == AppConstants.OBJECT_PROJECTS)
				|| (objectId == AppConstants.OBJECT_TIMESHEETS)
				|| (objectId == AppConstants.OBJECT_ORDERS)
				|| (objectId == AppConstants.OBJECT_PURCHASE_ORDERS && !"PO Queue".equals(layoutName))
				|| AppConstants.extendedAppMap.containsKey(objectId);
	}
}
