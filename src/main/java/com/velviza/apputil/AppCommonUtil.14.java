package com.velviza.apputil;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimate.EstimateConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.workorder.WorkOrderConstants;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class act as common class for the application. The common functions useful for multiple
 * applications will be placed here.
 */

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
	/**
	 * Shared by every instance. updateOpportunity and populateItemPrice read it.
	 */
	private static Context context;

	/**
	 * Sums totalAmount over every line. A line without that field adds 0.
	 */
	private double getAmountValue(JSONArray jsonArray) {
		double totalAmount = 0;
		for (int index = 0; index < jsonArray.length(); index++) {
			JSONObject arrayObject = jsonArray.optJSONObject(index);
			totalAmount = totalAmount + arrayObject.optDouble("totalAmount", 0.0);
		}

		return totalAmount;
	}

	/**
	 * This function used to update the opportunity.
	 * 
	 * @param opportunityId  Id of the opportunity.
	 * @param itemWithTaxObject  opportunity  data as JsonObject.
	 * @param onHttpResponse  interface for http response.
	 * @param source  caller of the update, used in the response tag.
	 */
	public void updateOpportunity(String opportunityId, JSONObject itemWithTaxObject,
			OnHttpResponse onHttpResponse, String source) {
		try {
			ConnectionList connectionList = new ConnectionList();
			JSONArray itemWithTaxDetails = itemWithTaxObject.optJSONArray("items");
			OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);
			// The amount is replaced by the sum of the line totals only when the amount
			// calculation type is CALCULATED. Otherwise the caller's amount is sent unchanged.
			if ("CALCULATED".equals(opportunitiesHelper.getAmountCalculationType())) {
				itemWithTaxObject.put("amount", Double.toString(getAmountValue(itemWithTaxDetails)));
			}
			// Dates are rewritten in place on the caller's object before it is serialised, so the
			// object no longer holds the values it came with.
			String dateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
			String closeDate = itemWithTaxObject.optString("closeDate");
			// The close date is converted with the user's date format. The creation, last update
			// and last contacted dates use the fixed "MMM dd, yyyy hh:mm:ss a" pattern instead.
			String closeDateEpoc = getDateFormat(closeDate, "yyyy-MM-dd HH:mm:ss", dateFormat);
			itemWithTaxObject.put("closeDate", closeDateEpoc);
			String followUpDate = itemWithTaxObject.optString("followUpDate");
			// Follow-up and last contacted dates are converted only when present. The close,
			// creation and last update dates are always converted.
			if (followUpDate != null && !"".equals(followUpDate)) {
				String followUpEpoc = getDateFormat(followUpDate, "yyyy-MM-dd HH:mm:ss", dateFormat);
				itemWithTaxObject.put("followUpDate", followUpEpoc);
			}
			String lastContactedDate = itemWithTaxObject.optString("lastContactedDate");
			if (lastContactedDate != null && !"".equals(lastContactedDate)) {
				String lastContactedEpoc = getDateFormat(lastContactedDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
				itemWithTaxObject.put("lastContactedDate", lastContactedEpoc);
			}
			String creationDate = itemWithTaxObject.optString("creationDate");
			String creationDateEpoc = getDateFormat(creationDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
			itemWithTaxObject.put("creationDate", creationDateEpoc);
			String lastUpdateDate = itemWithTaxObject.optString("lastUpdateDate");
			String lastUpdateDateEpoc = getDateFormat(lastUpdateDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
			itemWithTaxObject.put("lastUpdateDate", lastUpdateDateEpoc);
			connectionList.add(new VelvizaNameValuePair("opportunityId", opportunityId));
			connectionList.add(new VelvizaNameValuePair("opportunityData", itemWithTaxObject.toString()));
			connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			// Only "amount" is named as the changed attribute. Custom attribute and territory
			// updates are switched off.
			JSONArray attrName = new JSONArray();
			attrName.put("amount");
			connectionList.add(new VelvizaNameValuePair("attributeName", attrName.toString()));
			connectionList.add(new VelvizaNameValuePair("isCustomAttributesUpdate", "false"));
			connectionList.add(new VelvizaNameValuePair("isCustomerTerritoryUpdate", "false"));
			// Calls from "updateItem" get their own response tag, so the shared callback can tell
			// them apart from other updates.
			if ("updateItem".equals(source)) {
				executeHttpCall(context, "dao/v6/opportunities?a=update", connectionList, onHttpResponse, "post", "updateOpportunity_" + source, false);
			} else {
				executeHttpCall(context, "dao/v6/opportunities?a=update", connectionList, onHttpResponse, "post", "updateOpportunity", false);
			}
		} catch (JSONException je) {
			Log.d("AppCommonUtil", "updateOpportunity: " + je.getMessage());
		}
	}

	/**
	 * This method used to return the show list dropdown entries for the given activity type.
	 * 
	 * @param applicationId The application for creating the dropdown list.
	 * @return List of dropdown shows list.
	 */
	public List<DropDown> getShowList(long applicationId) {
		List<DropDown> showList = new ArrayList<DropDown>();
		List<String> listName = new ArrayList<String>();
		if (applicationId == AppConstants.ACTIVITY_EVENT) {
			listName.add("My Events");
			listName.add("All Events");
			listName.add("My Team Events");
			listName.add("An Employee's Events");
			for (int i = 0; i < listName.size(); i++) {
				DropDown dropDownList = new DropDown();
				dropDownList.setName(listName.get(i));
				// The id equals the display label, so a selection compares as its label text. The
				// advanced search employee field depends on the label "An Employee's Events".
				dropDownList.setId(listName.get(i));
				dropDownList.setEnabled(true);
				showList.add(dropDownList);
			}
		} else if (applicationId == AppConstants.ACTIVITY_TASK) {
			listName.add("My Tasks");
			listName.add("All Tasks");
			listName.add("My Team Tasks");
			listName.add("An Employee's Tasks");
			for (int i = 0; i < listName.size(); i++) {
				DropDown dropDownList = new DropDown();
				dropDownList.setName(listName.get(i));
				dropDownList.setId(listName.get(i));
				dropDownList.setEnabled(true);
				showList.add(dropDownList);
			}
		} else if (applicationId == AppConstants.ACTIVITY_CALLLOG) {
			listName.add("My Call Logs");
			listName.add("All Call Logs");
			listName.add("My Team Call Logs");
			listName.add("An Employee's Call Logs");
			for (int i = 0; i < listName.size(); i++) {
				DropDown dropDownList = new DropDown();
				dropDownList.setName(listName.get(i));
				dropDownList.setId(listName.get(i));
				dropDownList.setEnabled(true);
				showList.add(dropDownList);
			}
		}
		// Any other application id gives an empty list.
		return showList;
	}

	/**
	 * Fixed definition of the Show, Employees and App search fields. The Employees field is
	 * displayed only while Show holds "An Employee's Events". A parse failure gives an empty
	 * array.
	 */
	static JSONArray getAdvancedSearchAttribute() {
		JSONArray advAttributes = new JSONArray();
		try {
			advAttributes = new JSONArray(
					"[\n" +
							"        {\n" +
							"          \"attributeId\": \"adv_show_attr\",\n" +
							"          \"type\": \"Standard\",\n" +
							"          \"column\": \"two\",\n" +
							"          \"isMandatory\": false,\n" +
							"          \"isEnabled\": true,\n" +
							"          \"isDefaultDashboardColumn\": false,\n" +
							"          \"isFilterSearchExists\": false,\n" +
							"          \"filterName\": \"undefined\",\n" +
							"          \"sortColumn\": \"\",\n" +
							"          \"validateType\": \"\",\n" +
							"          \"isBooleanTag\": false,\n" +
							"          \"inAdvanceSearch\": true,\n" +
							"          \"canBulkUpdate\": false,\n" +
							"          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
							"          \"tagName\": \"showName\",\n" +
							"          \"label\": {\n" +
							"            \"originalLabel\": \"Show\",\n" +
							"            \"modifiedLabel\": \"Show\",\n" +
							"            \"labelId\": \"adv_show_lbl\",\n" +
							"            \"isMandatory\": true,\n" +
							"            \"labelCls\": \"\"\n" +
							"          },\n" +
							"          \"right\": [\n" +
							"            {\n" +
							"              \"placeHolder\": \"\",\n" +
							"              \"value\": \"\",\n" +
							"              \"tag\": \"select\",\n" +
							"              \"tagId\": \"adv_show_select\",\n" +
							"              \"tagName\": \"showName\",\n" +
							"              \"hasDefaultValue\": false,\n" +
							"              \"tagClass\": \"\",\n" +
							"              \"createTagClass\": \"\",\n" +
							"              \"viewTagClass\": \"\",\n" +
							"              \"mobileTagClass\": \"\",\n" +
							"              \"href\": \"\",\n" +
							"              \"maxLength\": \"\",\n" +
							"              \"options\": []\n" +
							"            }\n" +
							"          ]\n" +
							"          },\n" +
							"            {\n" +
							"              \"attributeId\": \"adv_show_employee_attr\",\n" +
							"              \"type\": \"Standard\",\n" +
							"              \"column\": \"two\",\n" +
							"              \"isMandatory\": false,\n" +
							"              \"isEnabled\": true,\n" +
							"              \"isDefaultDashboardColumn\": false,\n" +
							"              \"isFilterSearchExists\": false,\n" +
							"              \"filterName\": \"undefined\",\n" +
							"              \"sortColumn\": \"\",\n" +
							"              \"validateType\": \"\",\n" +
							"              \"isBooleanTag\": false,\n" +
							"              \"inAdvanceSearch\": true,\n" +
							"              \"canBulkUpdate\": false,\n" +
							"              \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
							"              \"tagName\": \"emplyeeName\",\n" +
							"              \"label\": {\n" +
							"                \"originalLabel\": \"Employees\",\n" +
							"                \"modifiedLabel\": \"Employees\",\n" +
							"                \"labelId\": \"adv_show_employee_lbl\",\n" +
							"                \"isMandatory\": true,\n" +
							"                \"labelCls\": \"\"\n" +
							"              },\n" +
							"\t\t\t\t\t\"fieldDisplayDependencies\":\n" +
							"\t\t\t\t\t[{\n" +
							"\t\t\t\t\t\t\"dependentAttributeId\": \"adv_show_attr\",\n" +
							"\t\t\t\t\t\t\"dependentAttributeTagName\": \"showName\",\n" +
							"\t\t\t\t\t\t\"displayFieldWhen\": \"An Employee's Events\"\n" +
							"\t\t\t\t\t}],\n" +
							"              \"right\": [\n" +
							"                {\n" +
							"                  \"placeHolder\": \"\",\n" +
							"                  \"value\": \"\",\n" +
							"                  \"tag\": \"select\",\n" +
							"                  \"tagId\": \"adv_show_employee_select\",\n" +
							"                  \"tagName\": \"emplyeeName\",\n" +
							"                  \"hasDefaultValue\": false,\n" +
							"                  \"tagClass\": \"\",\n" +
							"                  \"createTagClass\": \"\",\n" +
							"                  \"viewTagClass\": \"\",\n" +
							"                  \"mobileTagClass\": \"\",\n" +
							"                  \"href\": \"\",\n" +
							"                  \"maxLength\": \"\",\n" +
							"                  \"options\": []\n" +
							"                }\n" +
							"              ]\n" +
							"            },\n" +
							"        {\n" +
							"          \"attributeId\": \"adv_search_in_attr\",\n" +
							"          \"type\": \"Standard\",\n" +
							"          \"column\": \"two\",\n" +
							"          \"isMandatory\": false,\n" +
							"          \"isEnabled\": true,\n" +
							"          \"isDefaultDashboardColumn\": false,\n" +
							"          \"isFilterSearchExists\": false,\n" +
							"          \"filterName\": \"undefined\",\n" +
							"          \"sortColumn\": \"\",\n" +
							"          \"validateType\": \"\",\n" +
							"          \"isBooleanTag\": false,\n" +
							"          \"inAdvanceSearch\": true,\n" +
							"          \"canBulkUpdate\": false,\n" +
							"          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
							"          \"tagName\": \"objectName\",\n" +
							"          \"label\": {\n" +
							"            \"originalLabel\": \"App\",\n" +
							"            \"modifiedLabel\": \"App\",\n" +
							"            \"labelId\": \"adv_search_in_lbl\",\n" +
							"            \"isMandatory\": true,\n" +
							"            \"labelCls\": \"\"\n" +
							"          },\n" +
							"          \"right\": [\n" +
							"            {\n" +
							"              \"placeHolder\": \"Title\",\n" +
							"              \"value\": \"\",\n" +
							"              \"tag\": \"select\",\n" +
							"              \"tagId\": \"app_select\",\n" +
							"              \"tagName\": \"objectName\",\n" +
							"              \"hasDefaultValue\": false,\n" +
							"              \"tagClass\": \"\",\n" +
							"              \"createTagClass\": \"\",\n" +
							"              \"viewTagClass\": \"\",\n" +
							"              \"mobileTagClass\": \"\",\n" +
							"              \"href\": \"\",\n" +
							"              \"maxLength\": \"\",\n" +
							"              \"options\": []\n" +
							"            }\n" +
							"          ]\n" +
							"        }\n" +
							"        ]");
		} catch (JSONException je) {
			Log.d("AppcomonUtil", "getAdvancedSearchAttribute: " + je.getMessage());
		}
		return advAttributes;
	}

	/**
	 * Turns underscores into spaces and title-cases each word, so "ORDER_STATUS" gives "Order
	 * Status". If the first word is empty, as for "" or "_x", the result is "".
	 */
	public static String convertStringToCamelCase(String input) {
		String[] words = input.replace("_", " ").split(" ");
		StringBuilder builder = new StringBuilder();
		if (words[0].length() > 0) {
			builder.append(Character.toUpperCase(words[0].charAt(0)));
			builder.append(words[0].subSequence(1, words[0].length()).toString().toLowerCase());
			for (int i = 1; i < words.length; i++) {
				builder.append(" ");
				builder.append(Character.toUpperCase(words[i].charAt(0)));
				builder.append(words[i].subSequence(1, words[i].length()).toString().toLowerCase());
			}
		}
		return builder.toString();
	}

	/**
	 * Tax, discount, subtotal and price list names are visible for every app. The status, hours,
	 * template and period names count only for timesheets, and the project fee and effort names
	 * only for projects.
	 */
	public static boolean setDefaultVisibility(String attributeName, long appId) {
		return "discountType".equals(attributeName) || "taxCode".equals(attributeName)
				|| "serviceTax".equals(attributeName) || "itemTax".equals(attributeName)
				|| "projectTax".equals(attributeName) || "milestoneTax".equals(attributeName)
				|| "taxAmount".equals(attributeName) || "serviceDiscount".equals(attributeName)
				|| "itemDiscount".equals(attributeName) || "projectDiscount".equals(attributeName)
				|| "milestoneDiscount".equals(attributeName) || "subTotal".equals(attributeName)
				|| "taxCodeName".equals(attributeName) || "discountAmount".equals(attributeName)
				|| "priceListName".equals(attributeName) || "orderPriceListName".equals(attributeName)
				|| "itemPriceListName".equals(attributeName)
				|| (("statusName".equals(attributeName) || "totalHoursStr".equals(attributeName)
				|| "templateName".equals(attributeName) || "period".equals(attributeName))
                    && (appId == AppConstants.OBJECT_TIMESHEETS))
				|| (("projectManagerDynamicName".equals(attributeName)
                || "billingMethodName".equals(attributeName)
				|| "projectTotalFee".equals(attributeName) || "amountRemaining".equals(attributeName)
				|| "amountInvoiced".equals(attributeName) || "hoursEstimated".equals(attributeName)
				|| "hoursLogged".equals(attributeName) || "projectFee".equals(attributeName)
				|| "estimatedEffort".equals(attributeName) || "estimatedCost".equals(attributeName)
				|| "contactName".equals(attributeName))
                    && appId == AppConstants.OBJECT_PROJECTS);
	}

	public static boolean hasPermissions(Context context, String... permissions) {
		// Before API 23 permissions are granted at install time, so true is returned. A null
		// context or permission list, and an empty list, also give true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * An empty result array counts as all granted.
	 */
	public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns "first last" when either name is set, otherwise the first email address, otherwise
	 * the first phone number. Later entries are never read, and missing or unparsable data gives
	 * "".
	 */
	String getLeadRefName(String leadData) {
		String leadName = "";
		if (leadData != null && !"".equals(leadData)) {
			try {
				JSONObject jsonObject = new JSONObject(leadData);
				String firstName = jsonObject.optString("firstName");
				String lastName = jsonObject.optString("lastName");
				JSONArray emailAddresses = jsonObject.optJSONArray("emailAddresses");
				String emailId = "";
				String primaryPhone = "";
				if (emailAddresses != null && emailAddresses.length() > 0) {
					JSONObject primaryEmailObject = emailAddresses.optJSONObject(0);
					if (primaryEmailObject != null) {
						emailId = primaryEmailObject.optString("emailAddress");
					}
				}
				JSONArray phoneNumbers = jsonObject.optJSONArray("phoneNumbers");
				if (phoneNumbers != null && phoneNumbers.length() > 0) {
					primaryPhone = phoneNumbers.optJSONObject(0).optString("phoneNumber");
				}
				String firstAndLastName = firstName + " " + lastName;
				// Missing names come back from optString as "", so the joined value is at least "
				// "; trimming catches that case while the untrimmed value is returned.
				if (!"".equals(firstAndLastName.trim())) {
					leadName = firstAndLastName;
				} else if (!"".equals(emailId)) {
					leadName = emailId;
				} else if (!"".equals(primaryPhone)) {
					leadName = primaryPhone;
				}

			} catch (JSONException je) {
				Log.d("AppcommonUtil", "getLeadRefName: " + je.getMessage());
			}
		}
		return leadName;
	}

	/**
	 * Only work orders, estimates and invoices have template lists; other objects give false. True
	 * means the selected id matches a template whose type code is "v4", case ignored.
	 */
	public boolean checkV4Template(long objectId, String selectedPDFTempId) {
		List<DropDown> pdfTemplateList = null;
		if (objectId == AppConstants.OBJECT_WORKODERS) {
			pdfTemplateList = WorkOrderConstants.getWorkOrderConstantsInstance().getPdfTemplatesList();
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			pdfTemplateList = EstimateConstants.getEstimateConstantsInstance().getAllPdfTemplateList();
		} else if (objectId == AppConstants.OBJECT_INVOICE) {
			pdfTemplateList = InvoiceConstants.getInvoiceConstantsInstance().getPdfTemplatesList();
		}
		if (pdfTemplateList != null) {
			for (DropDown pdfTemplate : pdfTemplateList) {
				if (selectedPDFTempId.equals(pdfTemplate.getId())) {
					if ("v4".equalsIgnoreCase(pdfTemplate.getTypeCode())) {
						return true;
					}
				}
			}
		}
		return false;
	}


	public static Drawable getDrawable(Context context, int resId) {
		// Before API 23 the Resources method without a theme is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ContextCompat.getDrawable(context, resId);
		} else {
			return context.getResources().getDrawable(resId);
		}
	}

	public static int getColor(Context context, int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ContextCompat.getColor(context, resId);
		} else {
			return context.getResources().getColor(resId);
		}
	}

	public static int getColor(String colorString) {
		// Null, empty and the literal text "null" all count as no colour and give transparent.
		if (colorString != null && !"".equals(colorString) && !"null".equalsIgnoreCase(colorString)) {
			if (colorString.contains("(") && colorString.contains(")")) {
				// Takes the text between the first '(' and the first ')', so "rgb(12, 34, 56)"
				// gives "12, 34, 56". The function name before the bracket is ignored.
				String rgbString = colorString.substring(colorString.indexOf('(') + 1, colorString.indexOf(')'));
				String[] rgbValues = rgbString.split(",");
				return rgbValueToColorCode(rgbValues);
			} else if (colorString.startsWith("#")) {
				if(colorString.length() == 4){
					// A three-digit shorthand is lengthened by repeating its three digits, not by
					// doubling each one, so "#f0a" becomes "#f0af0a".
					colorString = colorString.concat(colorString.substring(1, 4));
				}
				// Only #RRGGBB and #AARRGGBB reach Color.parseColor; any other length falls
				// through to transparent.
				if (colorString.length() == 7 || colorString.length() == 9) {
					return Color.parseColor(colorString);
				}
			}
		}
		return Color.TRANSPARENT;
	}

	public static int rgbValueToColorCode(String[] rgbValues) {
		// Exactly three parts are required, so a four-part "rgba(...)" value gives transparent.
		// Each part must be an integer once trimmed, or parseInt throws.
		if (rgbValues != null && rgbValues.length == 3) {
			return Color.rgb(Integer.parseInt(rgbValues[0].trim()), Integer.parseInt(rgbValues[1].trim()), Integer.parseInt(rgbValues[2].trim()));
		}
		return Color.TRANSPARENT;
	}

	public static String getColorByBgColor(int bgColor) {
		// Picks black text when the channel sum is above 500, otherwise white. White (765) gets
		// black; (200, 200, 100) sums to exactly 500 and gets white.
		return (Color.red(bgColor) + Color.green(bgColor) + Color.blue(bgColor)) > 500
				? "#000000" : "#ffffff";
	}

	public static void setTextAppearance(Context context, TextView textView, int style){
		// The single-argument setTextAppearance exists only from API 23.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			textView.setTextAppearance(style);
		} else {
			textView.setTextAppearance(context, style);
		}
	}

	/**
	 * Refreshes the price list, unit price and configurable item selection in each table row from
	 * the line items under lineType. Only sections whose line type equals lineType, and which
	 * AppUtil allows for this page, are touched.
	 */
	public void populateItemPrice(final JSONObject jsonObjectData, List<Section> sectionList,
								  long objectId, String pageType, ViewGroup rightViewContainer,String lineType) {
		if (jsonObjectData != null) {
			JSONArray lineArray = jsonObjectData.optJSONArray(lineType);
			if (lineArray != null && lineArray.length() > 0 && sectionList != null) {
				int sectionListCount=sectionList.size();
				for (int j = 0; j < sectionListCount; j++) {
					Section section = sectionList.get(j);
					String sectionId = section.getId();
					if (AppUtil.getLimitedSectionByObjectId(context, objectId, sectionId, pageType, section.getType(), null, "", "")) {
						ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
						if ("table".equals(section.getSectionType())) {
							String lineItemName = section.getLineType();
							if (lineItemName != null && lineType.equals(lineItemName) && sectionContainer != null) {
								int childCount = sectionContainer.getChildCount();
								JSONArray jsonArray = jsonObjectData.optJSONArray(lineItemName);
								// On the Create page child 0 of the section is the header row, so
								// view row k maps to item k-1. On other pages rows and items line
								// up one to one.
								int startIndex = "Create".equals(pageType) ? 1 : 0;
								// 0 index value belongs to header view
								for (int k = startIndex; k < childCount; k++) {
									try {
										ViewGroup tableLineView = (ViewGroup) sectionContainer.getChildAt(k);
										JSONObject currentItemObject = jsonArray.getJSONObject("Create".equals(pageType) ? k - 1 : k);
										if (tableLineView != null && tableLineView instanceof LinearLayout) {
											Object tag = tableLineView.getTag();
											if (tag != null && tag instanceof String) {
												// The row's String tag links it to its fields, which
												// are found by tags of the form
												// "<field>~container~<rowTag>".
												ViewGroup unitPriceContainer = (ViewGroup) rightViewContainer.findViewWithTag("unitPrice~container~"+tag);
												if(objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_ESTIMATES
														|| objectId == AppConstants.OBJECT_WORKODERS) {
													ViewGroup priceListContainer = (ViewGroup) rightViewContainer.findViewWithTag("orderPriceListName~container~"+tag);
													// Estimates and work orders keep the price list in
													// itemPriceListName. Orders use orderPriceListName.
													if(objectId ==AppConstants.OBJECT_ESTIMATES ||objectId ==AppConstants.OBJECT_WORKODERS) {
														priceListContainer = (ViewGroup) rightViewContainer.findViewWithTag("itemPriceListName~container~" + tag);
													}
													JSONArray priceListArray = currentItemObject.optJSONArray("priceListItems");
													String currentItemId = currentItemObject.optString("itemId");
													if (priceListContainer != null) {
														if(priceListArray != null && priceListArray.length() > 0 &&
																priceListContainer.getVisibility() == View.VISIBLE) {
															for (int index = 0; index < priceListArray.length(); index++) {
																JSONObject priceListObject = priceListArray.optJSONObject(index);
																// Only entries for the current item's id are
																// applied. If several match, the last one written
																// stays.
																if(priceListObject.optString("itemId").equals(currentItemId)) {
																	String priceListId = priceListObject.optString("priceListId");
																	DataPopulation.updateSearchSelectValue(priceListContainer, priceListObject.optString("priceListName"), priceListId, null);
																}
															}
														}else {
															TextView tv_value = (TextView) priceListContainer.findViewById(R.id.tv_value);
															ImageView iv_remove = (ImageView) priceListContainer.findViewById(R.id.iv_remove);
															tv_value.setText("");
															tv_value.setTag(null);
															iv_remove.setImageResource(R.drawable.ic_action_next_item);
														}
													}
												}
												if (unitPriceContainer != null) {
													EditText et_value = (EditText) unitPriceContainer.findViewById(R.id.et_value);
													String unitPrice = currentItemObject.optString("unitPrice");
													// An empty value or a lone "." is shown as "0.0" so
													// the field always holds a number.
													if("".equals(unitPrice) || ".".equals(unitPrice)){
														unitPrice = "0.0";
													}
													et_value.setText(unitPrice);
												}
												if(rightViewContainer != null) {
													TextView tv_bom = (TextView) rightViewContainer.findViewWithTag("tv_bom~" + tag);
													if (tv_bom != null && tv_bom.getTag(R.string.configurable_item_dropdown) != null) {
														DropDown dropDown = (DropDown) tv_bom.getTag(R.string.configurable_item_dropdown);
														if(dropDown != null){
															JSONArray selectedItemArray = currentItemObject.optJSONArray("selectedItems");
															// The configurable item's selection is replaced only
															// by a non-empty array. Otherwise the selection
															// already on the dropdown is kept.
															if(selectedItemArray != null && selectedItemArray.length() > 0) {
																dropDown.setObjectArray(selectedItemArray);
																tv_bom.setTag(R.string.configurable_item_dropdown, dropDown);
															}
														}
													}
												}
											}
										}
									} catch (Exception e) {
										Log.d("AppCommonUtil", "populateItemPrice: " + e.getMessage());
										// Any failure, such as more rows than items or a row that
										// is not a ViewGroup, stops the rest of this section's
										// rows. Later sections are still processed.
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
}
