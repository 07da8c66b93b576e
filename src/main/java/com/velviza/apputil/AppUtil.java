package com.velviza.apputil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.activities.callLog.CallLogCreate;
import com.velviza.activities.event.EventCreate;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.activities.task.TaskCreate;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.cases.CaseConstants;
import com.velviza.cases.CaseCreate;
import com.velviza.cases.CasesHelper;
import com.velviza.common.ListHelper;
import com.velviza.common.ObjectCreate;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.contacts.ContactsHelper;
import com.velviza.customapp.DynamicAppConstants;
import com.velviza.customapp.DynamicAppCreate;
import com.velviza.customapp.DynamicAppHelper;
import com.velviza.customviews.FloatingActionsMenu;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerCreate;
import com.velviza.customers.CustomersHelper;
import com.velviza.dbhelper.DBHelper;
import com.velviza.dbhelper.OfflineDBHelper;
import com.velviza.estimate.EstimateConstants;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.interfaces.APIResponseHandler;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.inventory.InventoryConstants;
import com.velviza.inventory.InventoryCreate;
import com.velviza.inventory.InventoryHelper;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.leads.LeadConstants;
import com.velviza.leads.LeadCreate;
import com.velviza.leads.LeadsHelper;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.movetransaction.MoveTransactionCreate;
import com.velviza.movetransaction.MoveTransactionHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.opportunities.OpportunityCreate;
import com.velviza.orders.OrderConstants;
import com.velviza.orders.OrderCreate;
import com.velviza.orders.OrdersHelper;
import com.velviza.project.ProjectConstants;
import com.velviza.project.ProjectCreate;
import com.velviza.project.ProjectHelper;
import com.velviza.properties.PropertiesConstants;
import com.velviza.properties.PropertiesCreate;
import com.velviza.properties.PropertiesHelper;
import com.velviza.purchaseorders.PurchaseOrderCreate;
import com.velviza.purchaseorders.PurchaseOrdersConstants;
import com.velviza.purchaseorders.PurchaseOrdersHelper;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.receiving.ReceivingCreate;
import com.velviza.receiving.ReceivingHelper;
import com.velviza.salesreturns.SalesReturnCreate;
import com.velviza.salesreturns.SalesReturnsConstants;
import com.velviza.salesreturns.SalesReturnsHelper;
import com.velviza.services.ListService;
import com.velviza.suppliers.SupplierConstants;
import com.velviza.suppliers.SupplierCreate;
import com.velviza.suppliers.SupplierHelper;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.timesheet.TimeSheetsCreate;
import com.velviza.timesheet.TimeSheetsHelper;
import com.velviza.workorder.WorkOrderConstants;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers of the object screens: number and date parsing, privilege checks against the
 * signed-in user's stored privileges, the per-object helpers, constants and create screens, the
 * settings-updated replay of synchronous requests, and the stored session.
 */
public class AppUtil {

	/**
	 * Used by the instance members; the static ones take the context as a parameter.
	 */
	private final Context context;

	public AppUtil(Context context) {
		this.context = context;
	}

	/**
	 * Parses a number written with a dot as the decimal separator. Empty or non-numeric text
	 * throws NumberFormatException, so callers map "" and "." to "0" first.
	 */
	public static double parseDouble(String value) {
		return Double.parseDouble(value);
	}

	/**
	 * Same as parseDouble, for float values.
	 */
	public static float parseFloat(String value) {
		return Float.parseFloat(value);
	}

	/**
	 * Parses a whole number; text that is not one throws NumberFormatException.
	 */
	public static int parseInteger(String value) {
		return Integer.parseInt(value);
	}

	/**
	 * True when the signed-in user holds the privilege code. Access is granted by default: only a
	 * non-empty code that is missing from a loaded privilege list denies it.
	 */
	public static boolean checkPrivilege(String privilegeCode) {
		List<String> privileges = DefaultConstants.getDefaultConstantsInstance().getUserData()
				.getUserPrivilegeList();
		return privilegeCode == null || "".equals(privilegeCode) || privileges == null
				|| privileges.contains(privilegeCode);
	}

	/**
	 * True when the user holds the privilege code, as stored at sign-in. A super user holds every
	 * privilege, and an empty code needs none.
	 */
	public static boolean checkUserPrivilege(String privilegeCode) {
		DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		List<String> privileges = defaultConstants.getUserData().getLocalUserPrivilegeList();
		if (privileges == null) {
			privileges = defaultConstants.getUserData().getUserPrivilegeList();
		}
		return privilegeCode == null || "".equals(privilegeCode)
				|| "true".equals(defaultConstants.getUserData().getIsSuperUser())
				|| (privileges != null && privileges.contains(privilegeCode));
	}

	/**
	 * Checks an action of an object (e.g. "CREATE", "SEND", "PRINT_PDF") against the object's
	 * privilege settings: the action must be enabled and its privilege code held by the user. An
	 * object or action without settings is allowed. detailObject is the record the action is for:
	 * when the setting's criteria are enabled ("isCriteriaEnabled" "Y"), the record must also meet
	 * them, judged as a record page judges the conditions on its fields
	 * (AppCommonUtil.valueCriteriaData). Criteria that cannot be read are not met.
	 */
	public static boolean checkPrivilege(long objectId, String actionCode, JSONObject detailObject) {
		JSONObject setting = getPrivilegeSetting(objectId, actionCode);
		if (setting == null) {
			return true;
		}
		boolean allowed = !"N".equals(setting.optString("isEnabled", "Y"))
				&& checkUserPrivilege(setting.optString("privilegeCode"));
		if (allowed && detailObject != null && "Y".equals(setting.optString("isCriteriaEnabled"))) {
			AppCommonUtil commonUtil = new AppCommonUtil(null);
			try {
				ConditionSetModel criteria = new Gson().fromJson(
						commonUtil.formConditionSet(new JSONObject(setting.toString())).toString(), ConditionSetModel.class);
				if (criteria != null && criteria.getConditionSets() != null) {
					allowed = commonUtil.valueCriteriaData(criteria.getConditionSets(), actionCode, "", null, null,
							detailObject.toString(), null, null, objectId);
				}
			} catch (JSONException | JsonParseException e) {
				Log.d("AppUtil", "checkPrivilege : " + e.getMessage());
				allowed = false;
			}
		}
		return allowed;
	}

	/**
	 * The "isCriteriaEnabled" flag of the object's setting for the action, or "" without one.
	 */
	public static String isCriteriaEnabled(long objectId, String actionCode) {
		JSONObject setting = getPrivilegeSetting(objectId, actionCode);
		return setting != null ? setting.optString("isCriteriaEnabled") : "";
	}

	/**
	 * The privilege setting of an action, from the map that AppCommonUtil.setPrivilageSettings
	 * stored in the object's constants; null when there is none.
	 */
	private static JSONObject getPrivilegeSetting(long objectId, String actionCode) {
		Map<String, JSONObject> privilegeMap = null;
		if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			privilegeMap = CustomerConstants.getCustomerConstantsInstance().getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_CONTACTS) {
			privilegeMap = ContactConstants.getContactConstantsInstance().getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			privilegeMap = LeadConstants.getLeadConstantsInstance().getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			privilegeMap = OpportunityConstants.getOpportunityConstantsInstance().getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
			privilegeMap = CaseConstants.getInstance(objectId).getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_INVOICE) {
			privilegeMap = InvoiceConstants.getInvoiceConstantsInstance().getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			privilegeMap = OrderConstants.getOrdersConstantsInstance().getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
			privilegeMap = TimeSheetsConstants.getTimeSheetConstantsInstance().getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_PROJECTS) {
			privilegeMap = ProjectConstants.getProjectConstantsInstance().getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_SUPPLIER) {
			privilegeMap = SupplierConstants.getSupplierConstants().getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			privilegeMap = ExpenseReportConstants.getExpenseReportConstantsInstance().getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			privilegeMap = EstimateConstants.getEstimateConstantsInstance().getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			privilegeMap = WorkOrderConstants.getWorkOrderConstantsInstance().getPrivilegeMap();
		} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
			privilegeMap = PurchaseOrdersConstants.getPurchaseOrdersConstants().getPrivilegeMap();
		} else if (AppConstants.customAppMap.containsKey(objectId)) {
			privilegeMap = DynamicAppConstants.getInstance(objectId).getPrivilegeMap();
		}
		return privilegeMap != null ? privilegeMap.get(actionCode) : null;
	}

	/**
	 * Handles a "Settings Updated" answer (responseCode 109) of a synchronous request: the
	 * object's configuration named by "&ac=" in the URL (or all of it) is dropped and fetched
	 * again, and the request is sent once more. Any other answer is returned as it is.
	 */
	public static Bundle checkForSettingUpdate(Bundle response, HttpRequest httpRequest) {
		if (response == null || response.getString("data") == null) {
			return response;
		}
		try {
			JSONObject jsonObject = new JSONObject(response.getString("data"));
			if ("109".equals(jsonObject.optString("responseCode"))
					&& "Settings Updated".equals(jsonObject.optString("responseMessage"))) {
				DefaultConstants.getDefaultConstantsInstance().setConfigDataRevision(jsonObject.optLong("responseObject"));
				String url = httpRequest.getUrl();
				if (url.contains("&ac=")) {
					reloadConfigData(getObjectIdOfAction(url.split("&ac=")[1].split("&")[0]));
				} else {
					VelvizaGlobalConfigData.clearInstance();
					VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
				}
				httpRequest.setUrl(url + "&actionType=settingsUpdated");
				return HTTPHandler.execute(httpRequest);
			}
		} catch (JSONException e) {
			Log.d("AppUtil", "checkForSettingUpdate : " + e.getMessage());
		}
		return response;
	}

	/**
	 * Drops the configuration of the object and fetches it again.
	 */
	public static void resetConfigData(long objectId, Context context) {
		reloadConfigData(objectId);
	}

	/**
	 * The object id of an "ac=" action name of the URLs; 0 for an unknown name.
	 */
	private static long getObjectIdOfAction(String actionName) {
		String[] actions = {"customers", "contacts", "leads", "opportunities", "cases", "estimates",
				"expense_reports", "properties", "work_orders", "timesheets", "invoices", "projects",
				"orders", "suppliers", "salesReturns", "common"};
		Long[] objectIds = {AppConstants.OBJECT_CUSTOMERS, AppConstants.OBJECT_CONTACTS,
				AppConstants.OBJECT_LEADS, AppConstants.OBJECT_OPPORTUNITIES, AppConstants.OBJECT_CASES,
				AppConstants.OBJECT_ESTIMATES, AppConstants.OBJECT_EXPENSE_REPORT,
				AppConstants.OBJECT_PROPERTIES, AppConstants.OBJECT_WORKODERS,
				AppConstants.OBJECT_TIMESHEETS, AppConstants.OBJECT_INVOICE, AppConstants.OBJECT_PROJECTS,
				AppConstants.OBJECT_ORDERS, AppConstants.OBJECT_SUPPLIER, AppConstants.OBJECT_SALES_RETURN,
				AppConstants.OBJECT_ACTIVITIES};
		int index = Arrays.asList(actions).indexOf(actionName);
		return index >= 0 ? objectIds[index] : 0;
	}

	/**
	 * Clears the object's configuration and requests it again; activities stand for the common
	 * configuration.
	 */
	private static void reloadConfigData(long objectId) {
		if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			VelvizaGlobalConfigData.clearCustomerConfigDataInstance();
			VelvizaGlobalConfigData.getCustomerConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_CONTACTS) {
			VelvizaGlobalConfigData.clearContactConfigDataInstance();
			VelvizaGlobalConfigData.getContactConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			VelvizaGlobalConfigData.clearLeadConfigDataInstance();
			VelvizaGlobalConfigData.getLeadConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			VelvizaGlobalConfigData.clearOpportunityConfigDataInstance();
			VelvizaGlobalConfigData.getOpportunityConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_CASES) {
			VelvizaGlobalConfigData.clearCasesConfigDataInstance();
			VelvizaGlobalConfigData.getCasesConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			VelvizaGlobalConfigData.clearEstimateConfigDataInstance();
			VelvizaGlobalConfigData.getEstimateConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			VelvizaGlobalConfigData.clearExpenseConfigDataInstance();
			VelvizaGlobalConfigData.getExpenseConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_PROPERTIES) {
			VelvizaGlobalConfigData.clearPropertiesConfigDataInstance();
			VelvizaGlobalConfigData.getPropertiesConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			VelvizaGlobalConfigData.clearWorkOrderConfigDataInstance();
			VelvizaGlobalConfigData.getWorkOrderConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
			VelvizaGlobalConfigData.clearTimeSheetConfigData();
			VelvizaGlobalConfigData.getTimeSheetConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_INVOICE) {
			VelvizaGlobalConfigData.clearInvoiceConfigDataInstance();
			VelvizaGlobalConfigData.getInvoiceConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_PROJECTS) {
			VelvizaGlobalConfigData.clearProjectConfigData();
			VelvizaGlobalConfigData.getProjectConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			VelvizaGlobalConfigData.clearOrderConfigData();
			VelvizaGlobalConfigData.getOrderConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_SUPPLIER) {
			VelvizaGlobalConfigData.clearSupplierConfigData();
			VelvizaGlobalConfigData.getSupplierConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
			VelvizaGlobalConfigData.clearSalesReturnConfig();
			VelvizaGlobalConfigData.getSalesReturnConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
			VelvizaGlobalConfigData.clearInventoryConfigData();
			VelvizaGlobalConfigData.getInventoryConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
			VelvizaGlobalConfigData.clearPurchaseConfigData();
			VelvizaGlobalConfigData.getPurchaseConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
			VelvizaGlobalConfigData.clearMoveTransactionConfigData();
			VelvizaGlobalConfigData.getMoveTransactionConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_RECEIVING) {
			VelvizaGlobalConfigData.clearReceivingConfigData();
			VelvizaGlobalConfigData.getReceivingConfigDataInstance();
		} else if (objectId == AppConstants.OBJECT_ACTIVITIES) {
			VelvizaGlobalConfigData.clearCommonConfigDataInstance();
			VelvizaGlobalConfigData.getCommonConfigDataInstance();
		} else {
			VelvizaGlobalConfigData.clearInstance();
			VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		}
	}

	/**
	 * Sends a request and waits for its answer, replaying it after a settings update.
	 */
	public static Bundle makeRequestToServer(Context context, String url, ConnectionList params,
			HttpRequestType requestType) {
		HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(url);
		request.setParam(params);
		request.setHttpRequestType(requestType);
		return checkForSettingUpdate(HTTPHandler.execute(request), request);
	}

	/**
	 * Gives each parameter whose name the caller passed the caller's value. Names the list does
	 * not hold are not added.
	 */
	public static ConnectionList updateParmsList(ConnectionList params, List<String> keys, List<String> values) {
		if (keys != null && values != null) {
			for (int i = 0; i < params.size(); i++) {
				int index = keys.indexOf(params.get(i).getName());
				if (index >= 0 && index < values.size()) {
					params.set(i, new VelvizaNameValuePair(keys.get(index), values.get(index)));
				}
			}
		}
		return params;
	}

	/**
	 * Same as AppCommonUtil.getDateFormat: the date rewritten from inputFormat to outputFormat, or
	 * "" when it does not match inputFormat.
	 */
	public static String getDateFormat(String date, String inputFormat, String outputFormat) {
		return AppCommonUtil.getDateFormat(date, inputFormat, outputFormat);
	}

	/**
	 * True when the whole date text matches the format.
	 */
	public static boolean isValidDate(String date, String format) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
		dateFormat.setLenient(false);
		try {
			dateFormat.parse(date.trim());
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * A server date ("yyyy-MM-dd H:m:s", "yyyy-MM-dd" or "MMM dd, yyyy hh:mm:ss a") in the user's
	 * date format; other text comes back unchanged.
	 */
	public static String getUserDateValue(String date, DefaultConstants defaultConstants) {
		String[] formats = {"yyyy-MM-dd H:m:s", "MMM dd, yyyy hh:mm:ss a", "yyyy-MM-dd"};
		for (String format : formats) {
			if (isValidDate(date, format)) {
				return getDateFormat(date.trim(), format, defaultConstants.getUserData().getDateFormat());
			}
		}
		return date;
	}

	/**
	 * Today in the user's date format.
	 */
	public static String getTodayDate() {
		return new SimpleDateFormat(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(),
				Locale.ENGLISH).format(new Date());
	}

	/**
	 * The time in ISO 8601 form, in UTC, e.g. "2026-12-14T09:30:00.000Z".
	 */
	public static String getTimeInISOFormat(long timeInMillis) {
		SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
		isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return isoFormat.format(new Date(timeInMillis));
	}

	/**
	 * Stamps the stored list rows of the object with the current time as their last query date,
	 * after a record of it was created or changed.
	 */
	public static void updateLastFechedDate(Context context, long objectId) {
		ContentValues values = new ContentValues();
		values.put("last_query_date", getTimeInISOFormat(System.currentTimeMillis()));
		context.getContentResolver().update(ListHelper.getContentListUri(objectId), values,
				"object_id=?", new String[]{String.valueOf(objectId)});
	}

	/**
	 * True when the list already holds an entry of that name (case ignored).
	 */
	public static boolean isObjectExists(List<DropDown> list, String name) {
		if (list != null) {
			for (DropDown dropDown : list) {
				if (dropDown.getName() != null && dropDown.getName().trim().equalsIgnoreCase(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The label of the attribute with that tag name in a web layout (its sections, their
	 * attributes and the attributes' "right" fields); null when there is none.
	 */
	public static String getLabelName(JSONObject webLayout, String tagName) {
		JSONArray sections = webLayout.optJSONArray("sections");
		for (int i = 0; sections != null && i < sections.length(); i++) {
			JSONArray attributes = sections.optJSONObject(i) == null ? null
					: sections.optJSONObject(i).optJSONArray("attributes");
			for (int j = 0; attributes != null && j < attributes.length(); j++) {
				JSONObject attribute = attributes.optJSONObject(j);
				if (attribute == null) {
					continue;
				}
				boolean isMatch = tagName.equals(attribute.optString("tagName"));
				JSONArray rights = attribute.optJSONArray("right");
				for (int k = 0; !isMatch && rights != null && k < rights.length(); k++) {
					isMatch = rights.optJSONObject(k) != null
							&& tagName.equals(rights.optJSONObject(k).optString("tagName"));
				}
				if (isMatch && attribute.optJSONObject("label") != null) {
					return attribute.optJSONObject("label").optString("modifiedLabel");
				}
			}
		}
		return null;
	}

	/**
	 * The tags of a configuration's "labels": id from "labelId", name from "name".
	 */
	public static List<DropDown> getTagList(JSONArray labels) {
		List<DropDown> tags = new ArrayList<DropDown>();
		for (int i = 0; i < labels.length(); i++) {
			JSONObject label = labels.optJSONObject(i);
			if (label != null) {
				DropDown dropDown = new DropDown();
				dropDown.setId(label.optString("labelId"));
				dropDown.setName(label.optString("name"));
				tags.add(dropDown);
			}
		}
		return tags;
	}

	/**
	 * The email templates of a configuration: id and name, typeCode is "isEnabled" and
	 * dependentId is "isDefault" (both "Y"/"N"), as the compose screen and the default pick read
	 * them.
	 */
	public static List<DropDown> getEmailTemplateList(JSONArray templates) {
		List<DropDown> templateList = new ArrayList<DropDown>();
		for (int i = 0; i < templates.length(); i++) {
			JSONObject template = templates.optJSONObject(i);
			if (template != null) {
				DropDown dropDown = new DropDown();
				dropDown.setId(template.optString("id"));
				dropDown.setName(template.optString("name"));
				dropDown.setTypeCode(template.optString("isEnabled", "Y"));
				dropDown.setDependentId(template.optString("isDefault", "N"));
				templateList.add(dropDown);
			}
		}
		return templateList;
	}

	/**
	 * The record's data as stored for a list row: from the detail table of the object, or for
	 * activities and emails from the list table, which keeps it there. Null when it is not stored.
	 */
	public static String getDetailDatafromListAPI(Context context, long objectId, long objectRefId,
			String listIdentifier, int position) {
		String objectData = null;
		Cursor cursor;
		if (objectId == AppConstants.OBJECT_ACTIVITIES || objectId == AppConstants.OBJECT_EMAIL) {
			cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId), null,
					"_id=? AND list_identifier=?", new String[]{String.valueOf(objectRefId), listIdentifier}, null);
		} else {
			cursor = context.getContentResolver().query(ListHelper.getContentDetailUri(objectId), null,
					"object_id=? AND _id=?", new String[]{String.valueOf(objectId), String.valueOf(objectRefId)}, null);
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				objectData = cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
			}
			cursor.close();
		}
		return objectData;
	}

	/**
	 * The key of the record id in the object's data: documentId for documents, emailId for emails,
	 * activityId for other activities, otherwise the object's own key, else "id".
	 */
	public static String getObjectRefIdKey(long objectId, String activityType) {
		if (objectId == AppConstants.OBJECT_EMAIL || "Email".equals(activityType)) {
			return "emailId";
		} else if ("Document".equals(activityType)) {
			return "documentId";
		} else if (objectId == AppConstants.OBJECT_ACTIVITIES) {
			return "activityId";
		}
		HomeViewsObject homeViewsObject = getHomeViews(objectId);
		// Apps whose constants name no key of their own (projects, work orders...) read "id".
		String objectRefIdKey = homeViewsObject != null ? homeViewsObject.getObjectRefIdKey() : null;
		return objectRefIdKey != null ? objectRefIdKey : "id";
	}

	/**
	 * The records of a list answer: "emailsList" for emails, "aaData" for documents, "data" for
	 * everything else.
	 */
	public static JSONArray getObjectArray(long objectId, JSONObject response, String activityType) {
		if (objectId == AppConstants.OBJECT_EMAIL || "Email".equals(activityType)) {
			return response.optJSONArray("emailsList");
		} else if ("Document".equals(activityType)) {
			return response.optJSONArray("aaData");
		}
		return response.optJSONArray("data");
	}

	/**
	 * The key of the customer id that a record of the object refers to: caseCustomerId for cases,
	 * opportunityCustomerId for opportunities, customerId otherwise.
	 */
	public static String getAssociatedCustomerIdKey(long objectId) {
		if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
			return "caseCustomerId";
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			return "opportunityCustomerId";
		}
		return "customerId";
	}

	/**
	 * The key of the contact id that a record of the object refers to: caseContactId for cases,
	 * contactId otherwise.
	 */
	public static String getAssociatedContactIdKey(long objectId) {
		if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
			return "caseContactId";
		}
		return "contactId";
	}

	/**
	 * The helper that supplies layouts, lists and settings of the object; activityType names the
	 * kind of activity, which has no such helper (null then, and for unknown objects).
	 */
	public static RenderHelper getRenderHelperInstance(long objectId, Context context, String activityType) {
		if (objectId == AppConstants.OBJECT_CONTACTS) {
			return new ContactsHelper(context);
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			return new CustomersHelper(context);
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			return new LeadsHelper(context);
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			return new OpportunitiesHelper(context);
		} else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
			return new CasesHelper(context, objectId);
		} else if (objectId == AppConstants.OBJECT_INVOICE) {
			return new InvoiceHelper(context);
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			return new EstimateHelper(context);
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			return new OrdersHelper(context);
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			return new WorkOrderHelper(context);
		} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
			return new TimeSheetsHelper(context);
		} else if (objectId == AppConstants.OBJECT_PROJECTS) {
			return new ProjectHelper(context);
		} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			return new ExpenseReportHelper(context);
		} else if (objectId == AppConstants.OBJECT_SUPPLIER) {
			return new SupplierHelper(context);
		} else if (objectId == AppConstants.OBJECT_PROPERTIES) {
			return new PropertiesHelper(context);
		} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
			return new PurchaseOrdersHelper(context);
		} else if (objectId == AppConstants.OBJECT_RECEIVING) {
			return new ReceivingHelper(context);
		} else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
			return new MoveTransactionHelper(context);
		} else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
			return new SalesReturnsHelper(context);
		} else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
			return new InventoryHelper(context);
		} else if (AppConstants.customAppMap.containsKey(objectId)) {
			return new DynamicAppHelper(context, objectId);
		}
		return null;
	}

	/**
	 * The configuration constants of the object, or null for an unknown one.
	 */
	private static HomeViewsObject getHomeViews(long objectId) {
		if (objectId == AppConstants.OBJECT_CONTACTS) {
			return ContactConstants.getContactConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			return CustomerConstants.getCustomerConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			return LeadConstants.getLeadConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			return OpportunityConstants.getOpportunityConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
			return CaseConstants.getInstance(objectId);
		} else if (objectId == AppConstants.OBJECT_INVOICE) {
			return InvoiceConstants.getInvoiceConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			return EstimateConstants.getEstimateConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			return OrderConstants.getOrdersConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			return WorkOrderConstants.getWorkOrderConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
			return TimeSheetsConstants.getTimeSheetConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_PROJECTS) {
			return ProjectConstants.getProjectConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			return ExpenseReportConstants.getExpenseReportConstantsInstance();
		} else if (objectId == AppConstants.OBJECT_SUPPLIER) {
			return SupplierConstants.getSupplierConstants();
		} else if (objectId == AppConstants.OBJECT_PROPERTIES) {
			return PropertiesConstants.getPropertiesConstants();
		} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
			return PurchaseOrdersConstants.getPurchaseOrdersConstants();
		} else if (objectId == AppConstants.OBJECT_RECEIVING) {
			return ReceivingConstants.getReceivingConstants();
		} else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
			return MoveTransactionConstants.getMoveTransactionConstants();
		} else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
			return SalesReturnsConstants.getSalesReturnConstance();
		} else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
			return InventoryConstants.getInventoryConstants();
		} else if (AppConstants.customAppMap.containsKey(objectId)) {
			return DynamicAppConstants.getInstance(objectId);
		}
		return null;
	}

	/**
	 * The configuration constants of the object (its views, layouts and create screen), bound to
	 * this instance's context.
	 */
	public HomeViewsObject getHomeViewsInstance(long objectId) {
		HomeViewsObject homeViewsObject = getHomeViews(objectId);
		if (homeViewsObject != null) {
			homeViewsObject.setContext(context);
		}
		return homeViewsObject;
	}

	/**
	 * A new create screen of the object.
	 */
	public static Fragment getCreateFragment(long objectId) {
		if (objectId == AppConstants.OBJECT_CONTACTS) {
			return new ContactCreate();
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			return new CustomerCreate();
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			return new LeadCreate();
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			return new OpportunityCreate();
		} else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
			return new CaseCreate();
		} else if (objectId == AppConstants.OBJECT_INVOICE) {
			return new InvoiceCreate();
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			return new EstimateCreate();
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			return new OrderCreate();
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			return new WorkOrderCreate();
		} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
			return new TimeSheetsCreate();
		} else if (objectId == AppConstants.OBJECT_PROJECTS) {
			return new ProjectCreate();
		} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			return new ExpenseReportCreate();
		} else if (objectId == AppConstants.OBJECT_SUPPLIER) {
			return new SupplierCreate();
		} else if (objectId == AppConstants.OBJECT_PROPERTIES) {
			return new PropertiesCreate();
		} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
			return new PurchaseOrderCreate();
		} else if (objectId == AppConstants.OBJECT_RECEIVING) {
			return new ReceivingCreate();
		} else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
			return new MoveTransactionCreate();
		} else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
			return new SalesReturnCreate();
		} else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
			return new InventoryCreate();
		} else if (AppConstants.customAppMap.containsKey(objectId)) {
			return new DynamicAppCreate();
		}
		return null;
	}

	/**
	 * A create screen of the object set up without being shown, so its form can be rendered into
	 * another view (the advanced search).
	 */
	public static Object getRenderInstance(long objectId, Context context, FragmentManager fragmentManager,
			Bundle args) {
		ObjectCreate objectCreate = (ObjectCreate) getCreateFragment(objectId);
		objectCreate.initObjectCreate(context, fragmentManager, args);
		return objectCreate;
	}

	/**
	 * Opens the create screen of the object on the home page. tagName names the screen to refresh
	 * afterwards; bundle, if given, holds further arguments.
	 */
	public static void switchObjectCreate(long objectId, Context context, String tagName, String isFrom,
			Bundle bundle) {
		Fragment fragment = getCreateFragment(objectId);
		Bundle args = bundle != null ? bundle : new Bundle();
		args.putLong("objectId", objectId);
		args.putString("actionType", args.getString("actionType", "Create"));
		args.putString("fragmentName", tagName);
		if (isFrom != null) {
			args.putString("isFrom", isFrom);
		}
		// A new invoice or estimate is saved under the name of its create screen (see
		// InvoiceAPIService and EstimatesAPIService.createObject).
		if (objectId == AppConstants.OBJECT_INVOICE) {
			args.putString("tagName", args.getString("tagName", "Create_Invoice"));
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			args.putString("tagName", args.getString("tagName", "New_Estimate"));
		}
		fragment.setArguments(args);
		String appName = new AppCommonUtil(context).objectIdToAppNameMap.get(String.valueOf(objectId));
		((VelvizaHomePage) context).switchFragment(fragment, appName + "~create");
	}

	/**
	 * Asks whether to create a new invoice or copy another one, and opens that screen.
	 */
	public static void showInvoiceCreateOption(final Context context, final String tagName) {
		String[] options = {"New Invoice", "From Another Invoice"};
		new AlertDialog.Builder(context).setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					switchObjectCreate(AppConstants.OBJECT_INVOICE, context, tagName, null, null);
				} else {
					Bundle args = new Bundle();
					args.putLong("objectId", AppConstants.OBJECT_INVOICE);
					args.putString("tagName", "From_Another_Invoice");
					args.putString("actionBarTitle", "Invoices");
					args.putString("fragmentName", tagName);
					Fragment objectList = new ObjectList();
					objectList.setArguments(args);
					((VelvizaHomePage) context).switchFragment(objectList, "From_Another_Invoice");
				}
			}
		}).show();
	}

	/**
	 * Shows the create button of a list page (R.id.fab_createaction in view), which opens the
	 * object's create screen, first asking which kind where the object has several. An activities
	 * list (My Follow Ups from home) gets the floating create menu (R.id.fab_create_floatingmenu)
	 * instead, whose follow-up entry opens a follow-up's create screen, as My Agenda's menu does.
	 */
	public static void loadFloatingMenu(final Context context, View view, final long objectId,
			final String tagName, final String isFrom) {
		if (objectId == AppConstants.OBJECT_ACTIVITIES) {
			final View menu = view.findViewById(com.velviza.apptivobase.R.id.fab_create_floatingmenu);
			menu.setVisibility(View.VISIBLE);
			View followUp = menu.findViewById(com.velviza.apptivobase.R.id.fab_create_followups);
			followUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((FloatingActionsMenu) menu.findViewById(com.velviza.apptivobase.R.id.fab_create_menuaction)).collapse();
					VelvizaHomePage home = (VelvizaHomePage) context;
					String employeeId = DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId();
					new AppUtil(context).switchActivityCreate(Long.parseLong(employeeId), home,
							home.getSupportFragmentManager().findFragmentByTag(tagName), "Follow Ups");
				}
			});
			return;
		}
		View createButton = view.findViewById(com.velviza.apptivobase.R.id.fab_createaction);
		if (createButton != null) {
			createButton.setVisibility(View.VISIBLE);
			createButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (objectId == AppConstants.OBJECT_INVOICE) {
						showInvoiceCreateOption(context, tagName);
					} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
						showCreateOption(context, objectId, tagName, isFrom,
								new String[] {context.getString(com.velviza.apptivobase.R.string.new_expense_report),
										context.getString(com.velviza.apptivobase.R.string.new_expense)},
								new String[] {"New_Expense_Report", "New_Expense"});
					} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
						showCreateOption(context, objectId, tagName, isFrom,
								new String[] {context.getString(com.velviza.apptivobase.R.string.create_new_time_sheet)},
								new String[] {"New_Timesheet"});
					} else {
						switchObjectCreate(objectId, context, tagName, isFrom, null);
					}
				}
			});
		}
	}

	/**
	 * Asks which kind of record to create (names) and opens the create screen with the tagName of
	 * that kind (createTags), which the create screen reads to pick its form and save action.
	 */
	private static void showCreateOption(final Context context, final long objectId, final String tagName,
			final String isFrom, String[] names, final String[] createTags) {
		new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle args = new Bundle();
				args.putString("tagName", createTags[which]);
				switchObjectCreate(objectId, context, tagName, isFrom, args);
			}
		}).show();
	}

	/**
	 * Whether a section of the object's layout is shown on a page: the project budget page shows
	 * only the budget section, every other page all sections.
	 */
	public static boolean getLimitedSectionByObjectId(Context context, long objectId, String sectionId,
			String pageType, String sectionType, JSONObject indexObject, String tagName, String operation) {
		return !"projectBudget".equals(pageType) || "budget_inf_section".equals(sectionId);
	}

	/**
	 * Whether a field of the record is shown. A field shows unless a dependency of its object hides
	 * it: a project's budget fields depend on its billing method, as on its create and budget
	 * screens (AppCommonUtil.setBudgetSectionAttributes). "Time & Expenses" shows the estimated
	 * cost and effort, "Project Flat Fee" the project fee, "Non-Billable" none; the budget page
	 * (sectionType "projectBudget") adds the total fee, invoiced and remaining amounts, except for
	 * "Non-Billable", and for "Time & Expenses" also the estimated and logged hours. The current
	 * milestones and tasks completed show on neither.
	 */
	public static boolean loadDependencyFields(Context context, long objectId, String tagName,
			String sectionType, JSONObject indexObject) {
		List<String> budgetFields = Arrays.asList("currentMilestones", "tasksCompleted", "projectFee",
				"estimatedCost", "hoursEstimated", "hoursLogged", "estimatedEffort", "projectTotalFee",
				"amountInvoiced", "amountRemaining");
		if (objectId != AppConstants.OBJECT_PROJECTS || !budgetFields.contains(tagName)) {
			return true;
		}
		String billingType = indexObject != null ? indexObject.optString("billingMethodName") : "";
		boolean isBudget = "projectBudget".equals(sectionType);
		boolean isFeeTotal = "projectTotalFee".equals(tagName) || "amountInvoiced".equals(tagName)
				|| "amountRemaining".equals(tagName);
		switch (billingType) {
			case "Time & Expenses":
				return "estimatedCost".equals(tagName) || "estimatedEffort".equals(tagName) || (isBudget
						&& (isFeeTotal || "hoursLogged".equals(tagName) || "hoursEstimated".equals(tagName)));
			case "Project Flat Fee":
				return "projectFee".equals(tagName) || (isBudget && isFeeTotal);
			case "Non-Billable":
				return false;
			default:
				return isBudget && isFeeTotal;
		}
	}

	/**
	 * Adds one label per element (its value under key) to the container, e.g. tags or categories.
	 */
	public static void setFloatingObjectData(Context context, ViewGroup container, JSONArray values,
			String key) throws JSONException {
		container.removeAllViews();
		for (int i = 0; i < values.length(); i++) {
			TextView label = new TextView(context);
			label.setText(values.getJSONObject(i).getString(key));
			label.setPadding(10, 5, 10, 5);
			container.addView(label);
		}
	}

	/**
	 * Adds one line per attendee or associated record (its value under key) to the container.
	 */
	public static void setAttendeeAndAsscoiation(Context context, ViewGroup container, JSONArray values,
			String key, long tagId, String column) throws JSONException {
		setFloatingObjectData(context, container, values, key);
	}

	/**
	 * Writes a list field's value into the text view: a custom attribute's value from
	 * customAttributes, otherwise the record's value; currency values get the user's symbol.
	 */
	public static void setValue(String currencySymbol, TextView textView, JSONArray customAttributes,
			JSONObject data, ListHelper field) {
		String value = data.optString(field.getKey());
		for (int i = 0; customAttributes != null && i < customAttributes.length(); i++) {
			JSONObject attribute = customAttributes.optJSONObject(i);
			if (attribute != null && field.getKey().equals(attribute.optString("customAttributeId"))) {
				value = attribute.optString("customAttributeValue");
			}
		}
		if ("currency".equals(field.getType()) && currencySymbol != null) {
			value = currencySymbol + value;
		}
		textView.setText(value);
	}

	/**
	 * Shows the rich text editor's container (its formatting tools) once the editor is touched.
	 */
	public static void onClickRte(View richEditor, final View container) {
		richEditor.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				container.setVisibility(View.VISIBLE);
				return false;
			}
		});
	}

	/**
	 * Downloads a page of an activity or email list in the background, stores it in the list table
	 * (listUri, rows past the page trimmed by tableName) and reports to handler with
	 * onReceiveResult.
	 */
	public static void startService(Context context, String url, long objectId, List<String> names,
			List<String> values, int startIndex, String listIdentifier, APIResponseHandler handler,
			Uri listUri, Uri detailUri, String tableName, String activityType, boolean isViewMore) {
		ConnectionList params = new ConnectionList();
		for (int i = 0; i < names.size(); i++) {
			params.add(new VelvizaNameValuePair(names.get(i), values.get(i)));
		}
		new ListService(context, handler, isViewMore).start(listUri, detailUri, tableName, url, params,
				startIndex, listIdentifier, objectId, activityType);
	}

	/**
	 * Puts the stored session (session key, firm and user) back in place when the process was
	 * restarted; without one the app returns to sign-in.
	 */
	public static void checkSessionData(Context context) {
		new AppCommonUtil(context).checkSessionConfig(context);
	}

	/**
	 * Stores the signed-in session (session key, firm and user) in USER_PREFERENCE, where
	 * checkSessionData and the services read it.
	 */
	public static void storeSessionData(Activity activity) {
		DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		SharedPreferences.Editor editor = activity.getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE).edit();
		editor.putString("VelvizaSession", VelvizaGlobalConfigData.sessionKey);
		editor.putString("firmId", defaultConstants.getFirmId());
		editor.putString("userId", defaultConstants.getUserId());
		editor.apply();
	}

	/**
	 * Deletes the locally stored records when the firm or user signing in is not the one stored
	 * last.
	 */
	public static void removeRecOnDiffUser(Context context, String firmId, String userId) {
		SharedPreferences preferences = context.getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
		String storedFirmId = preferences.getString("firmId", "");
		String storedUserId = preferences.getString("userId", "");
		if (!"".equals(storedFirmId) && (!storedFirmId.equals(firmId) || !storedUserId.equals(userId))) {
			DBHelper.getInstance(context).deleteAllRecordsFromTables();
		}
	}

	/**
	 * Loads the user data kept offline at sign-in (date format, privileges and so on) when a
	 * screen is opened without it, e.g. from a call.
	 */
	public static boolean hasUserDataSetData(Context context) {
		String firmId = DefaultConstants.getDefaultConstantsInstance().getFirmId();
		if (firmId == null || "".equals(firmId)) {
			return false;
		}
		String userData = new OfflineDBHelper().getRepsonseData(OfflineDBHelper.USER_DATA_TABLE,
				Long.parseLong(firmId), OfflineDBHelper.REPSONSE_DATA);
		if (userData == null || "".equals(userData)) {
			return false;
		}
		try {
			new AppCommonUtil(context).saveUserData(new JSONObject(userData));
			return true;
		} catch (JSONException e) {
			Log.d("AppUtil", "hasUserDataSetData : " + e.getMessage());
			return false;
		}
	}

	/**
	 * A colour text ("#rgb", "#rrggbb" or "rgb(r, g, b)") as a colour; 0 for none.
	 */
	public int getColor(String colorString) {
		return AppCommonUtil.getColor(colorString);
	}

	/**
	 * Shows or hides the action that switches between list and calendar/grid view.
	 */
	public void viewTypeActionItemVisibility(MenuItem item, View actionView, boolean isVisible) {
		item.setVisible(isVisible);
		if (actionView != null) {
			actionView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets the icon and title of the view-switch action to the view it switches to.
	 */
	public void updateViewTypeActionItem(MenuItem item, View actionView, int iconId, String title) {
		item.setIcon(iconId);
		item.setTitle(title);
	}

	/**
	 * The keys of the record's name, e.g. firstName and lastName for contacts.
	 */
	private static ArrayList<String> getObjectRefNameKeys(long objectId) {
		String[] keys;
		if (objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_LEADS) {
			keys = new String[]{"firstName", "lastName"};
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			keys = new String[]{"customerName"};
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			keys = new String[]{"opportunityName"};
		} else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
			keys = new String[]{"caseNumber", "caseSummary"};
		} else if (objectId == AppConstants.OBJECT_INVOICE) {
			keys = new String[]{"invoiceNumber"};
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			keys = new String[]{"estimateNumber"};
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			keys = new String[]{"orderNumber"};
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			keys = new String[]{"workOrderNumber"};
		} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			keys = new String[]{"expenseReportNumber"};
		} else if (objectId == AppConstants.OBJECT_PROJECTS) {
			keys = new String[]{"projectName"};
		} else if (objectId == AppConstants.OBJECT_SUPPLIER) {
			keys = new String[]{"supplierName"};
		} else if (objectId == AppConstants.OBJECT_PROPERTIES) {
			keys = new String[]{"propertyName"};
		} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
			keys = new String[]{"purchaseOrderNumber"};
		} else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
			keys = new String[]{"srNumber"};
		} else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION || objectId == AppConstants.OBJECT_RECEIVING) {
			keys = new String[]{"inventoryTransactionNumber"};
		} else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
			keys = new String[]{"itemName"};
		} else if (objectId == AppConstants.OBJECT_ACTIVITIES) {
			keys = new String[]{"subject"};
		} else {
			keys = new String[]{"name"};
		}
		return new ArrayList<String>(Arrays.asList(keys));
	}

	/**
	 * What the view page needs of the object: objectRefNameKeys, objectRefIdKey,
	 * hasManagePrivilege and the conversions its configuration enables ("is<Target>ConversionEnabled").
	 */
	public Bundle getObjectInfoBundle(long objectId) {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("objectRefNameKeys", getObjectRefNameKeys(objectId));
		bundle.putString("objectRefIdKey", getObjectRefIdKey(objectId, null));
		HomeViewsObject homeViewsObject = getHomeViews(objectId);
		if (homeViewsObject != null) {
			bundle.putBoolean("hasManagePrivilege", homeViewsObject.isHasManagePrivilege());
		}
		if (objectId == AppConstants.OBJECT_CONTACTS) {
			ContactConstants constants = ContactConstants.getContactConstantsInstance();
			bundle.putBoolean("isCustomerConversionEnabled", constants.isCustomerConversion());
			bundle.putBoolean("isLeadConversionEnabled", constants.isLeadConversion());
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			bundle.putBoolean("isContactConversionEnabled", CustomerConstants.getCustomerConstantsInstance().isContactConvert());
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			LeadConstants constants = LeadConstants.getLeadConstantsInstance();
			bundle.putBoolean("isCustomerConversionEnabled", constants.isCustomerConvert());
			bundle.putBoolean("isContactConversionEnabled", constants.isContactConvert());
			bundle.putBoolean("isOpportunityConversionEnabled", constants.isOpportunityConvert());
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			OpportunityConstants constants = OpportunityConstants.getOpportunityConstantsInstance();
			bundle.putBoolean("isInvoiceConversionEnabled", constants.isInvoiceConvert());
			bundle.putBoolean("isEstimateConversionEnabled", constants.isEstimateConvert());
			bundle.putBoolean("isOrderConversionEnabled", constants.isOrderConvert());
			bundle.putBoolean("isProjectConversionEnabled", constants.isProjectConvert());
		} else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
			CaseConstants constants = CaseConstants.getInstance(objectId);
			bundle.putBoolean("isWorkOrderConversionEnabled", constants.isWorkOrderConvert());
			bundle.putBoolean("isProjectConversionEnabled", constants.isProjectConvert());
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			EstimateConstants constants = EstimateConstants.getEstimateConstantsInstance();
			bundle.putBoolean("isInvoiceConversionEnabled", constants.isInvoiceConvert());
			bundle.putBoolean("isWorkOrderConversionEnabled", constants.isWorkOrderConvert());
			bundle.putBoolean("isProjectConversionEnabled", constants.isProjectConvert());
			bundle.putBoolean("isOrderConversionEnabled", constants.isOrderConvert());
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			bundle.putBoolean("isInvoiceConversionEnabled", OrderConstants.getOrdersConstantsInstance().isInvoiceConvert());
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			bundle.putBoolean("isInvoiceConversionEnabled", WorkOrderConstants.getWorkOrderConstantsInstance().isInvoiceConvert());
		} else if (objectId == AppConstants.OBJECT_PROJECTS) {
			ProjectConstants constants = ProjectConstants.getProjectConstantsInstance();
			bundle.putBoolean("isInvoiceConversionEnabled", constants.isInvoiceConvert());
			bundle.putBoolean("isCustomConversionEnabled", constants.isCustomConversion());
		} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
			TimeSheetsConstants constants = TimeSheetsConstants.getTimeSheetConstantsInstance();
			bundle.putBoolean("isInvoiceConversionEnabled", constants.isInvoiceConvert());
			bundle.putBoolean("isCustomConversionEnabled", constants.isCustomConversion());
		}
		return bundle;
	}

	/**
	 * The record's name (its name keys' values joined by spaces) as objectRefName and its id as
	 * objectRefId.
	 */
	public Bundle getObjectRefNameAndId(List<String> nameKeys, JSONObject data, String idKey, long objectId) {
		Bundle bundle = new Bundle();
		bundle.putString("objectRefName", joinValues(nameKeys, data));
		bundle.putLong("objectRefId", data.optLong(idKey));
		return bundle;
	}

	/**
	 * The record's name for the object id given as text.
	 */
	public String getObjectName(String objectId, JSONObject data, boolean isTrimmed) {
		String name = joinValues(getObjectRefNameKeys(Long.parseLong(objectId)), data);
		return isTrimmed ? name.trim() : name;
	}

	private static String joinValues(List<String> keys, JSONObject data) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; keys != null && i < keys.size(); i++) {
			if (i > 0) {
				builder.append(" ");
			}
			builder.append(data.optString(keys.get(i)));
		}
		return builder.toString();
	}

	/**
	 * The id (activityId; a mail's emailId, a document's documentId) and subject (objectRefName)
	 * of the selected activity: from object, or else from the list at position, or else from the
	 * cursor row at position.
	 */
	public Bundle getObjectInfo(String activityType, JSONArray activities, JSONObject object, Cursor cursor,
			int position) {
		try {
			if (object == null && activities != null && position < activities.length()) {
				object = activities.getJSONObject(position);
			}
			if (object == null && cursor != null && cursor.moveToPosition(position)) {
				object = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("object_data")));
			}
		} catch (JSONException e) {
			Log.d("AppUtil", "getObjectInfo : " + e.getMessage());
		}
		Bundle bundle = new Bundle();
		if (object != null) {
			bundle.putLong("activityId", object.optLong("Document".equals(activityType) ? "documentId"
					: "Email".equals(activityType) || "Emails".equals(activityType) ? "emailId" : "activityId"));
			bundle.putString("objectRefName", object.optString("subject"));
		}
		return bundle;
	}

	/**
	 * The names of the collaboration options the object has enabled for the user.
	 */
	public List<String> getCollaborationSettings(long objectId) {
		HomeViewsObject homeViewsObject = getHomeViews(objectId);
		return homeViewsObject != null ? homeViewsObject.getCollaborationOptions() : null;
	}

	/**
	 * The row of a list without a list layout: the record's name, its key date and owner, then the
	 * background and text colours, in the eight slots the list adapters read.
	 */
	public List<JSONObject> getListValues(List<JSONObject> list, String objectData, String objectId,
			String activityType, String objectRefIdKey, boolean isFromThreeSixty) {
		List<JSONObject> values = new ArrayList<JSONObject>();
		try {
			JSONObject data = new JSONObject(objectData);
			// A note has no subject: its text names it; a document is named by its file name. An
			// expense (an Expense Log row) has no number or status: its merchant, amount and date show.
			values.add(new JSONObject().put("value", "Notes".equals(activityType) ? data.optString("noteText").trim()
					: "Document".equals(activityType) ? data.optString("documentName")
					: data.optString("expenseName", getObjectName(objectId, data, true))));
			values.add(new JSONObject().put("value", data.optString("expenseAmount", data.optString("statusName"))));
			values.add(new JSONObject().put("value", data.optString("assignedToName")));
			values.add(null);
			values.add(new JSONObject().put("value", getUserDateValue(data.optString("expenseDate", data.optString("creationDate")),
					DefaultConstants.getDefaultConstantsInstance())));
			values.add(null);
			values.add(new JSONObject().put("bgColor", getColor(data.optString("bgColor"))));
			values.add(new JSONObject().put("textColor", getColor(data.optString("textColor"))));
		} catch (JSONException e) {
			Log.d("AppUtil", "getListValues : " + e.getMessage());
			while (values.size() < 8) {
				values.add(null);
			}
		}
		return values;
	}

	/**
	 * Opens the create screen of an activity app ("Tasks", "Events", "Call Logs", "Follow Ups",
	 * "Notes") for the record; parent is the screen to refresh afterwards.
	 */
	public void switchActivityCreate(long objectRefId, VelvizaHomePage homePage, Fragment parent,
			String activityName) {
		Fragment fragment;
		if ("Tasks".equals(activityName) || "Task".equals(activityName)) {
			fragment = new TaskCreate();
		} else if ("Call Logs".equals(activityName) || "Call Log".equals(activityName)) {
			fragment = new CallLogCreate();
		} else if ("Follow Ups".equals(activityName) || "Follow Up".equals(activityName)) {
			fragment = new FollowupCreate();
		} else if ("Notes".equals(activityName) || "Note".equals(activityName)) {
			fragment = new NoteCreate();
		} else {
			fragment = new EventCreate();
		}
		Bundle args = new Bundle();
		// The home page's own create screens are opened for the signed-in employee (as MyAgenda does).
		args.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
		args.putLong("objectRefId", objectRefId);
		args.putString("objectRefName", activityName);
		args.putString("associationType", "Employee");
		args.putString("isFrom", "home");
		args.putString("actionType", "New");
		if (parent != null) {
			args.putString("fragmentName", parent.getTag());
		}
		fragment.setArguments(args);
		homePage.switchFragment(fragment, activityName + "~create");
	}
}
