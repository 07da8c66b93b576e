/*
 * Holds app-wide constants and shared static registries: display names, query fragments, numeric
 * object ids, bundle ids, database settings and UI values. Static initializer blocks fill the
 * lists in insertion order when the class first loads. objectIdToAppName, extendedAppMap,
 * customAppMap and extendedAppNameMap start empty, and nothing in this class fills them. All the
 * lists and maps are public, mutable and static, so every change is seen app-wide.
 */
package com.velviza.apputil;

import com.velviza.apptivobase.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppConstants {
	
	/**
	 * Ordinals follow declaration order, not the numeric suffix: PLAN_15.ordinal() is 1 and
	 * PLAN_10.ordinal() is 2. Any use of ordinal() or compareTo therefore follows this order.
	 */
	public enum PlanList{
		PLAN_LT,PLAN_15,PLAN_10,PLAN_25,PLAN_E,PLAN_20,PLAN_30,PLAN_50
	}

	public static final String APP_NAME = "Velviza";
	
	public static final String APP_SUPPORT_EMAIL_ID = "support@helpdesk.example";

	public static final String APP_SUPPORT_PHONE_NUMBER = "1-555-010-0199";
	
	public static final String APP_URL = "vendor.example"; 
	
	/**
	 * Separate from NUM_RECORDS below; both are 25, and changing one does not change the other.
	 */
	public static final int NUM_RECORDS_APP = 25;
	
	/**
	 * Each *_TYPE fragment starts with "&", so it fits after an existing query parameter: "?x=1" +
	 * CUSTOMERS_TYPE gives "?x=1&ac=customers".
	 */
	public static final String CUSTOMERS_TYPE = "&ac=customers";

	public static final String INVOICE_TYPE = "&ac=invoices";

	public static final String CONTACTS_TYPE = "&ac=contacts";

	public static final String LEADS_TYPE = "&ac=leads";

	public static final String OPPORTUNITY_TYPE = "&ac=opportunities";

	public static final String ACTIVITIES_TYPE = "&ac=common";

	public static final String PROJECTS_TYPE = "&ac=projects";
	
	public static final String WORK_ORDERS_TYPE = "&ac=work_orders";
	
	public static final String TIME_SHEET_TYPE = "&ac=timesheets";
	
	public static final String ORDERS_TYPE = "&ac=orders";
	
	public static final String ESTIMATES_TYPE = "&ac=estimates";
	
	public static final String CASES_TYPE = "&ac=cases";
	
	/**
	 * Unlike the snake_case codes, this fragment carries "salesReturns", while appCodeList holds
	 * "sales_returns"; the two strings are not equal.
	 */
	public static final String PO_TYPE = "&ac=purchaseorders";
	//sales return app code
	public static final String salesReturn_Type = "&ac=salesReturns";
	
	public static final String SUPPLIERS_TYPE = "&ac=suppliers";

	public static final String EXPENSE_REPORTS_TYPE = "&ac=expense_reports";
	
	public static final int NUM_RECORDS = 25;

	public static final int RESULT_SUCCESS = 200;

	public static final String YES = "Y";

	public static final String NO = "N";
	
	public static final String VIEW_TOOLTIP = "View";
	
	public static final String FORWARD = "Forward";

	public static final String REPLY_ALL = "ReplyAll";

	public static final String REPLY = "Reply";
	
	public static final String DRAWABLE = "drawable";
	public static final String AUTHTOKEN_TYPE = "com.velviza.apptivobase";
	public static final String ACCOUNT_TYPE = "com.velviza.apptivobase";
	public static final String ATTENDEES_AND_ASSOCIATION = "AttendeesAndAssociation";
	
	public static final int HELPDESK_BUNDLEID = 1009;
	public static final int ESTIMATES_BUNDLEID = 1008;
	public static final int TIMESHEETS_BUNDLEID = 1007;
	public static final int CRM = 1006;
	public static final int ORDERS_BUNDLEID = 1011;
	public static final int WORKORDERS_BUNDLEID = 1010;
	public static final int EXPENSE_REPORTS_BUNDLEID = 1015;
	public static final int INVOICE_BUNDLEID = 1000;
	
	/**
	 * 102 fits within the lower 16 bits that Android permission request codes must stay inside.
	 */
	public static final int FILES_ACCESS_PERMISSION_REQUEST = 102;
	
	public static final String SALES_RETURN_ID = "srId";
	public static final String SALES_RETURN_NUMBER = "srNumber";
	public static final String SALES_RETURN_TYPE = "srType";
	
	public static final String DATABASE_KEY = "DATABASE_KEY_PLACEHOLDER";
	
	public static final int DATABASE_VERSION = 22;

	public static final String DATABASE_NAME = "velviza";

	/**
	 * These values match the generic data1–data3 column names of Android's contacts Data table.
	 * MIME_PROFILE follows that table's vnd.android.cursor.item MIME form.
	 */
	public static final String DATA_PID = "data1";

	public static final String DATA_SUMMARY = "data2";

	public static final String DATA_DETAIL = "data3";
	
	/**
	 * The start/end pairs are 11 and 7 apart. They are fixed offsets, so they do not follow any
	 * change to the text they index.
	 */
	public static final int SETTINGS_URL_SPAN_START = 34;
	
	public static final int SETTINGS_URL_SPAN_END = 45;
	
	public static final int ARTICLE_URL_SPAN_START = 143;
	
	public static final int ARTICLE_URL_SPAN_END = 150;
	
	/**
	 * These are boxed Long values. Compare them with equals: == only happens to hold for values
	 * from -128 to 127 that Long.valueOf caches, such as 3, but not for 155 or 713.
	 */
	public static final Long OBJECT_CUSTOMERS = 3l;
	public static final Long OBJECT_CONTACTS = 2l;
	public static final Long OBJECT_OPPORTUNITIES = 11l;
	public static final Long OBJECT_LEADS = 4l;
	public static final Long OBJECT_EXPENSE_REPORT = 16l;
	public static final Long OBJECT_INVOICE = 33l;
	public static final Long OBJECT_ESTIMATES = 155l;
	public static final Long OBJECT_EMPLOYEE = 8l;
	public static final Long OBJECT_CASES = 59l;
	public static final Long OBJECT_ACTIVITIES = 6l;
	public static final Long OBJECT_PROJECTS = 88l;
	public static final Long OBJECT_EMAIL = 177l;
	public static final Long OBJECT_ITEMS = 13l;
	public static final Long OBJECT_ORDERS = 12l;
	public static final Long OBJECT_WORKODERS = 57l;
	public static final Long OBJECT_TIMESHEETS = 121l;
	public static final Long PROJECT_TEMPLATES = 137l;
	public static final Long OBJECT_DELAYED_INVOICE = 336l;
	public static final Long OBJECT_SUPPLIER = 37l;
	public static final Long OBJECT_INVENTORY_MANAGEMENT = 368l;
	public static final Long OBJECT_MOVE_TRANSACTION = 173l;
	public static final Long OBJECT_PURCHASE_ORDERS = 162l;
	public static final Long OBJECT_RECEIVING = 171l;
	public static final Long OBJECT_PROPERTIES = 160l;
	public static final Long OBJECT_DISTRIBUTOR = 139l;
	public static final Long OBJECT_REQUIREMENTS = 84l;
	public static final Long OBJECT_PRICING = 17l;
	public static final Long OBJECT_COMPETITOR = 247l;
	public static final Long OBJECT_CAMPAIGN = 46l;
	public static final Long OBJECT_TEAMS = 91l;
	public static final Long OBJECT_CUSTOM = 0l;
	public static final Long OBJECT_SHIPPING = 172l;
	public static final Long ACTIVITY_TASK = 30l;
	public static final Long ACTIVITY_EVENT = 412l;
	public static final Long ACTIVITY_CALLLOG = 413l;
	public static final Long ACTIVITY_FOLLOWUP = 414l;
	public static final Long ACTIVITY_NOTE = 7l;
	public static final Long ACTIVITY_DOCUMENTS = 85l;
	public static final Long OBJECT_SALES_RETURN = 713l;
	public static final Long OBJECT_CUSTOM_APP = 330l;
	public static final String MIME_PROFILE = "vnd.android.cursor.item/vnd.velviza.profile";
	/**
	 * Read as a SimpleDateFormat pattern, this gives a 12-hour hour and two-digit minutes,
	 * e.g. "9:05 PM".
	 */
	public static final String TIME_FORMAT = "h:mm a";
	/**
	 * Holds an int drawable resource id taken from R, not a URL string.
	 */
	public static final int NO_ICON_IMAGE_URL = R.drawable.noicon;
	/**
	 * Always null, so anything reading it must handle null.
	 */
	public static final String AFL_CODE = null;
	public static final String CATEGORY_APP_NAME = "All";
	public static final String APP_SETTING_NAME = "Velviza Apps";
	/**
	 * Not final, so it can be reassigned at runtime; it starts equal to AUTHTOKEN_TYPE and
	 * ACCOUNT_TYPE.
	 */
	public static String APP_PROVIDER_AUTHORITIES = "com.velviza.apptivobase";
	public static final String ACTIVITY_NAME_TASKS = "Tasks";
	public static final String ACTIVITY_NAME_EVENTS = "Events";
	public static final String ACTIVITY_NAME_CALL_LOGS = "CallLogs";
	public static final String ACTIVITY_NAME_FOLLOW_UPS = "FollowUps";
	public static final String APP_NAME_CUSTOMERS = "Customers";
	public static final String APP_NAME_CONTACTS = "Contacts"; 
	public static final String APP_NAME_OPPORTUNITIES = "Opportunities";
	public static final String APP_NAME_LEADS = "Leads";
	public static final String APP_NAME_EXPENSE_REPORT = "Expense Reports";
	public static final String APP_NAME_CASES = "Cases";
	public static final String APP_NAME_ESTIMATES = "Estimates";
	public static final String APP_NAME_PROPERTIES = "Properties";
	public static final String APP_NAME_WORK_ORDER = "Work orders";
	public static final String APP_NAME_TIME_SHEET = "Timesheets";
	public static final String APP_NAME_ORDERS = "Orders";
	public static final String APP_NAME_PROJECTS = "Projects";
	public static final String APP_NAME_SUPPLIERS = "Suppliers";
	public static final String APP_NAME_INVENTORY_MANAGEMENT = "Inventory Management";
	public static final String APP_NAME_MOVE_TRANSACTION = "Move Transactions";
	public static final String APP_NAME_PURCHASE_ORDERS = "Purchase Orders";
	public static final String APP_NAME_RECEIVING = "Receiving";
	public static final String APP_NAME_SHIPPING = "Shipping";
	public static final String APP_NAME_INVOICES = "Invoices";
	public static final String APP_NAME_SALES_RETURNS = "Sales Returns";
	public static final String APP_NAME_CUSTOMS = "Customs";
	/**
	 * Holds 19 names. The last entry is the literal "Invoice", not APP_NAME_INVOICES ("Invoices"),
	 * so implementedApps.contains(APP_NAME_INVOICES) is false.
	 */
	public static List<String> implementedApps = new ArrayList<>();
	
	/**
	 * Static blocks run in textual order during class initialization, so each list must be
	 * declared above the block that fills it.
	 */
	static
	{
		implementedApps.add(APP_NAME_CUSTOMERS);
		implementedApps.add(APP_NAME_CONTACTS);
		implementedApps.add(APP_NAME_LEADS);
		
		implementedApps.add(APP_NAME_OPPORTUNITIES);
		implementedApps.add(APP_NAME_CASES);
		implementedApps.add(APP_NAME_EXPENSE_REPORT);
		implementedApps.add(APP_NAME_ESTIMATES);
		implementedApps.add(APP_NAME_PROPERTIES);
		
		implementedApps.add(APP_NAME_WORK_ORDER);
		implementedApps.add(APP_NAME_TIME_SHEET);
		
		implementedApps.add(APP_NAME_ORDERS);
		implementedApps.add(APP_NAME_PROJECTS);
		implementedApps.add(APP_NAME_SUPPLIERS);
		implementedApps.add(APP_NAME_INVENTORY_MANAGEMENT);
		implementedApps.add(APP_NAME_MOVE_TRANSACTION);
		implementedApps.add(APP_NAME_PURCHASE_ORDERS);
		implementedApps.add(APP_NAME_RECEIVING);
		implementedApps.add(APP_NAME_SALES_RETURNS);
		implementedApps.add("Invoice");
	}
	
	/**
	 * Holds 20 entries: "Activities" followed by exactly the names in implementedApps, in the same
	 * order. So appList.get(i + 1) equals implementedApps.get(i) for every i from 0 to 18.
	 */
	public static List<String> appList = new ArrayList<String>();
	 
	  static
	  {
	    appList.add("Activities");
	    appList.add("Customers");
	    appList.add("Contacts");
	    appList.add("Leads");
	    appList.add("Opportunities");
	    appList.add("Cases");
	    appList.add("Expense Reports");
	    appList.add("Estimates");
	    appList.add("Properties");
	   
	  
	    appList.add("Work orders");
	    appList.add("Timesheets");
	    appList.add("Orders");
	    appList.add("Projects");
	    appList.add("Suppliers");
	    appList.add("Inventory Management");
	    appList.add("Move Transactions");
	    appList.add("Purchase Orders");
	    appList.add("Receiving");
	    appList.add("Sales Returns");
	    appList.add("Invoice");
	    
	  }
	  
	  /**
	   * Holds 21 codes in an order that differs from appList; for example, "estimates" comes
	   * before "cases". A position here does not line up with a position in the name lists, so
	   * lookups must go by value.
	   */
	  public static List<String> appCodeList = new ArrayList<String>();
		 
	  static
	  {
	    appCodeList.add("customers");
	    appCodeList.add("contacts");
	    appCodeList.add("leads");
	    appCodeList.add("opportunities");
	    appCodeList.add("estimates");
	    appCodeList.add("cases");
	    appCodeList.add("expense_reports");
	    appCodeList.add("properties");
	   
	 
	    appCodeList.add("work_orders");
	    appCodeList.add("ntimesheets");
	    appCodeList.add("timesheets");
	    appCodeList.add("orders");
	    appCodeList.add("projects");
	    appCodeList.add("suppliers");
	    appCodeList.add("inventory_management");
	    appCodeList.add("move_transactions");
	    appCodeList.add("purchase_orders");
	    appCodeList.add("receivable_management");
	    appCodeList.add("property");
	    appCodeList.add("sales_returns");
	    appCodeList.add("invoices");
	    
	  }
	  
	
	
	/**
	 * Keys are Strings while the object ids above are Long, so a lookup needs the string form,
	 * such as "3", not OBJECT_CUSTOMERS. This map is a HashMap with no fixed iteration order; the
	 * two maps below are LinkedHashMaps and keep insertion order.
	 */
	public static  HashMap<String,String> objectIdToAppName = new HashMap<String, String>();
	public static Map<Long,JSONObject> extendedAppMap = new LinkedHashMap<Long,JSONObject>();
	public static Map<Long,JSONObject> customAppMap = new LinkedHashMap<Long,JSONObject>();
	/**
	 * Holds 19 ids. contains compares with Long.equals, so a freshly boxed 713L still matches
	 * OBJECT_SALES_RETURN.
	 */
	public static List<Long> implementedObjects = new ArrayList<>();
	
	static
	{
		implementedObjects.add(OBJECT_CUSTOMERS);
		implementedObjects.add(OBJECT_CONTACTS);
		implementedObjects.add(OBJECT_OPPORTUNITIES);
		implementedObjects.add(OBJECT_LEADS);
		implementedObjects.add(OBJECT_EXPENSE_REPORT);
		implementedObjects.add(OBJECT_CASES);
		implementedObjects.add(OBJECT_ESTIMATES);
		implementedObjects.add(OBJECT_WORKODERS);
		implementedObjects.add(OBJECT_TIMESHEETS);
		implementedObjects.add(OBJECT_ORDERS);
		implementedObjects.add(OBJECT_PROJECTS);
		implementedObjects.add(OBJECT_SUPPLIER);
		implementedObjects.add(OBJECT_PURCHASE_ORDERS);
		implementedObjects.add(OBJECT_RECEIVING);
		implementedObjects.add(OBJECT_PROPERTIES);
		implementedObjects.add(OBJECT_SALES_RETURN);
		implementedObjects.add(OBJECT_INVENTORY_MANAGEMENT);
		implementedObjects.add(OBJECT_MOVE_TRANSACTION);
		implementedObjects.add(OBJECT_INVOICE);
		
	}
	
	/**
	 * 5*60*1000 is 300000 milliseconds, or five minutes. It is computed in int, which holds that
	 * value, and then cast to long.
	 */
	public static final Long TIME_INTERVAL = (long) (5*60*1000);
	
	/**
	 * A LinkedHashMap, so iteration follows insertion order; it starts empty here.
	 */
	public static Map<Long,String> extendedAppNameMap = new LinkedHashMap<Long,String>();
	
	
}
