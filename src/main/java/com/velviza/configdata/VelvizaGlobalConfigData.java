/*
 * Keeps one shared set of per-module configuration holders in static fields and sends the HTTP
 * requests that fetch each module's configuration from the server.
 * getVelvizaGlobalConfigDataInstance creates the singleton and every holder together, while
 * clearInstance and the per-module clear/get pairs null or replace them. Each fetch method builds
 * a ConnectionList with the static sessionKey and sometimes an object id, then passes it to
 * AppCommonUtil.executeHttpCall along with a service path, an HTTP verb and a service name, and
 * returns that call's result. The response goes to the caller's OnHttpResponse, or to this
 * instance when none is given, whose onHttpResponse only removes the progress overlay.
 */
package com.velviza.configdata;

import android.content.Context;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;

import org.json.JSONException;

public class VelvizaGlobalConfigData implements OnHttpResponse {
	DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	/**
	 * The lazily created singleton. Its being null is the only signal
	 * getVelvizaGlobalConfigDataInstance checks before rebuilding the whole set of holders below.
	 */
	public static VelvizaGlobalConfigData velvizaGlobalConfigData = null;
	public static CustomerConfigData customerConfigData = null;
	public static ContactConfigData contactConfigData = null;
	public static LeadConfigData leadConfigData = null;
	public static PropertiesConfigData propertiesConfigData = null;
	public static OpportunityConfigData opportunityConfigData = null;
	public static CasesConfigData casesConfigData = null;
	/**
	 * Holds a HomePageConfigData despite its name. clearCommonConfigDataInstance and
	 * getCommonConfigDataInstance act on this field, not on commonConfigData.
	 */
	public static HomePageConfigData activityConfigData = null;
	/**
	 * Replaced by setCommonConfigDataInstance. Apart from that, only singleton creation and
	 * clearInstance touch it here.
	 */
	public static CommonConfigData commonConfigData = null;
	public static ObjectConfigData objectConfigData = null;
	public static ExpenseConfigData expenseConfigData = null;
	public static InvoiceConfigData invoiceConfigData = null;
	public static EstimateConfigData estimateConfigData = null;
	public static WorkOrderConfigData workOrderConfigData = null;
	public static TimeSheetsConfigData timeSheetsConfigData = null;
	public static OrderConfigData orderConfigData = null;
	public static ProjectConfigData projectConfigData = null;
	public static SupplierConfigData supplierConfigData = null;
	public static InventoryConfigData inventoryConfigData = null;
	public static PurchaseOrderConfigData purchaseOrderConfigData = null;
	public static MoveTransactionConfigData moveTransactionConfigData = null;
	public static SalesReturnsConfigData salesReturnsConfigData = null;
	public static ReceivingConfigData receivingConfigData = null;
	public static TaskConfigData taskConfigData = null;
	public static EventConfigData eventConfigData = null;
	public static CallLogConfigData callLogConfigData = null;
	public static FollowupConfigData followupConfigData = null;
	public static NoteConfigData noteConfigData = null;
	public static EmailConfigData emailConfigData = null;
	public static ExtendedAppConfigData extendedAppConfigData = null;
	public static DynamicAppConfigData dynamicAppConfigData = null;

	/**
	 * Sent as the sessionKey parameter by every request in this class, null included if nothing
	 * has assigned it yet.
	 */
	public static String sessionKey = null;

	/**
	 * Overwritten by most fetch methods with the Context of the latest call. getObjectConfigData
	 * and getActivitiesTagsList leave it unchanged.
	 */
	Context context = null;

	/**
	 * Method is used to get the VelvizaGlobalConfigData instance
	 * 
	 * @return VelvizaGlobalConfigData - instance
	 */
	public static VelvizaGlobalConfigData getVelvizaGlobalConfigDataInstance() {
		// The holders are built only when the singleton itself is null. If a single holder was
		// nulled by its per-module clear method while the singleton still exists, this call does
		// not recreate it; the matching get...Instance method must be called instead.
		if (velvizaGlobalConfigData == null) {
			velvizaGlobalConfigData = new VelvizaGlobalConfigData();
			customerConfigData = new CustomerConfigData();
			contactConfigData = new ContactConfigData();
			leadConfigData = new LeadConfigData();
			opportunityConfigData = new OpportunityConfigData();
			casesConfigData = new CasesConfigData();
			activityConfigData = new HomePageConfigData();
			commonConfigData = new CommonConfigData();
			objectConfigData = new ObjectConfigData();
			expenseConfigData = new ExpenseConfigData();
			propertiesConfigData = new PropertiesConfigData();
			invoiceConfigData = new InvoiceConfigData();
			estimateConfigData = new EstimateConfigData();
			workOrderConfigData = new WorkOrderConfigData();
			timeSheetsConfigData = new TimeSheetsConfigData();
			orderConfigData = new OrderConfigData();
			projectConfigData = new ProjectConfigData();
			supplierConfigData = new SupplierConfigData();
			inventoryConfigData = new InventoryConfigData();
			purchaseOrderConfigData = new PurchaseOrderConfigData();
			moveTransactionConfigData = new MoveTransactionConfigData();
			receivingConfigData = new ReceivingConfigData();
			salesReturnsConfigData = new SalesReturnsConfigData();
			taskConfigData = new TaskConfigData();
			eventConfigData = new EventConfigData();
			callLogConfigData = new CallLogConfigData();
			followupConfigData = new FollowupConfigData();
			noteConfigData = new NoteConfigData();
			emailConfigData = new EmailConfigData();
			extendedAppConfigData = new ExtendedAppConfigData();
			dynamicAppConfigData = new DynamicAppConfigData();
		}
		// Later calls return this same object until clearInstance nulls the field.
		return velvizaGlobalConfigData;
	}

	/**
	 * Nulls the singleton and every holder, so the next getVelvizaGlobalConfigDataInstance call
	 * rebuilds all of them empty. sessionKey is not touched and keeps its current value. Any
	 * reference to an old holder kept elsewhere still points at the old data.
	 */
	public static void clearInstance() {
		velvizaGlobalConfigData = null;
		customerConfigData = null;
		contactConfigData = null;
		leadConfigData = null;
		opportunityConfigData = null;
		casesConfigData = null;
		activityConfigData = null;
		commonConfigData = null;
		objectConfigData = null;
		expenseConfigData = null;
		propertiesConfigData = null;
		invoiceConfigData = null;
		estimateConfigData = null;
		workOrderConfigData = null;
		timeSheetsConfigData = null;
		orderConfigData = null;
		projectConfigData = null;
		supplierConfigData = null;
		inventoryConfigData = null;
		purchaseOrderConfigData = null;
		moveTransactionConfigData = null;
		receivingConfigData = null;
		salesReturnsConfigData = null;
		taskConfigData = null;
		eventConfigData = null;
		callLogConfigData = null;
		followupConfigData = null;
		noteConfigData = null;
		emailConfigData = null;
		extendedAppConfigData = null;
		dynamicAppConfigData = null;
	}

	/**
	 * Nulls activityConfigData, the HomePageConfigData holder. commonConfigData is left as it is.
	 */
	public static void clearCommonConfigDataInstance() {
		activityConfigData = null;
	}
	
	/**
	 * Despite the name, this returns nothing and fills activityConfigData with a fresh
	 * HomePageConfigData, not commonConfigData.
	 */
	public static void getCommonConfigDataInstance() {
		activityConfigData = new HomePageConfigData();
	}
	
	public static void clearCustomerConfigDataInstance() {
		customerConfigData = null;
	}
	
	/**
	 * Like every get...Instance method below, this returns void and always replaces the holder
	 * with a new empty object. It discards whatever the previous holder held, even when that
	 * holder was non-null.
	 */
	public static void getCustomerConfigDataInstance() {
		customerConfigData = new CustomerConfigData();
	}
	
	public static void clearLeadConfigDataInstance() {
		leadConfigData = null;
	}
	
	public static void getLeadConfigDataInstance() {
		leadConfigData = new LeadConfigData();
	}
	
	public static void clearContactConfigDataInstance() {
		contactConfigData = null;
	}
	
	public static void getContactConfigDataInstance() {
		contactConfigData = new ContactConfigData();
	}
	
	public static void clearOpportunityConfigDataInstance() {
		opportunityConfigData = null;
	}
	
	public static void getOpportunityConfigDataInstance() {
		opportunityConfigData = new OpportunityConfigData();
	}
	
	public static void clearCasesConfigDataInstance() {
		casesConfigData = null;
	}

	public static void getCasesConfigDataInstance() {
		casesConfigData = new CasesConfigData();
	}

	/**
	 * Each clear method nulls only its own field. Code that reads the field afterwards without
	 * first calling the matching get...Instance method gets null.
	 */
	public static void clearExpenseConfigDataInstance() {
		expenseConfigData = null;
	}

	public static void clearPropertiesConfigDataInstance() {
		propertiesConfigData = null;
	}

	public static void getExpenseConfigDataInstance() {
		expenseConfigData = new ExpenseConfigData();
	}

	public static void getPropertiesConfigDataInstance() {
		propertiesConfigData = new PropertiesConfigData();
	}

	public static void getInvoiceConfigDataInstance() {
		invoiceConfigData = new InvoiceConfigData();
	}
	
	public static void clearInvoiceConfigDataInstance() {
		invoiceConfigData = null;
	}
	
	public static void getEstimateConfigDataInstance() {
		estimateConfigData = new EstimateConfigData();
	}
	
	public static void clearEstimateConfigDataInstance() {
		estimateConfigData = null;
	}
	
	public static void clearWorkOrderConfigDataInstance() {
		workOrderConfigData = null;
	}

	public static void getWorkOrderConfigDataInstance() {
		workOrderConfigData = new WorkOrderConfigData();
	}

	/**
	 * From here on, several clear methods drop the Instance suffix, as in clearTimeSheetConfigData
	 * and clearOrderConfigData. Each one still just nulls its one field.
	 */
	public static void clearTimeSheetConfigData() {
		timeSheetsConfigData = null;
	}

	public static void getTimeSheetConfigDataInstance() {
		timeSheetsConfigData = new TimeSheetsConfigData();
	}

	public static void clearOrderConfigData() {
		orderConfigData = null;
	}
	
	public static void getOrderConfigDataInstance() {
		orderConfigData = new OrderConfigData();
	}
	
	public static void clearProjectConfigData() {
		projectConfigData = null;
	}
	
	public static void getProjectConfigDataInstance() {
		projectConfigData = new ProjectConfigData();
	}
	
	public static void clearSupplierConfigData() {
		supplierConfigData = null;
	}
	public static void getSupplierConfigDataInstance() {
		supplierConfigData = new SupplierConfigData();
	}
	
	public static void clearInventoryConfigData() {
		inventoryConfigData = null;
	}
	public static void getInventoryConfigDataInstance() {
		inventoryConfigData = new InventoryConfigData();
	}
	
	/**
	 * Acts on purchaseOrderConfigData even though the name says only Purchase.
	 */
	public static void clearPurchaseConfigData() {
		purchaseOrderConfigData = null;
	}
	public static void getPurchaseConfigDataInstance() {
		purchaseOrderConfigData = new PurchaseOrderConfigData();
	}
	
	public static void clearMoveTransactionConfigData() {
		moveTransactionConfigData = null;
	}
	public static void getMoveTransactionConfigDataInstance() {
		moveTransactionConfigData = new MoveTransactionConfigData();
	}
	
	/**
	 * Acts on salesReturnsConfigData. The getter below rebuilds the same field.
	 */
	public static void clearSalesReturnConfig() {
		salesReturnsConfigData = null;
	}

	public static void getSalesReturnConfigDataInstance() {
		salesReturnsConfigData = new SalesReturnsConfigData();
	}

	public static void clearReceivingConfigData() {
		receivingConfigData = null;
	}

	public static void getReceivingConfigDataInstance() {
		receivingConfigData = new ReceivingConfigData();
	}

	public static void getTaskConfigDataInstance() {
		taskConfigData = new TaskConfigData();
	}

	public static void clearTaskConfigDataInstance() {
		taskConfigData = null;
	}
	public static void getEventConfigDataInstance() {
		eventConfigData = new EventConfigData();
	}
	public static void clearEventConfigDataInstance() {
		eventConfigData = null;
	}
	
	public static void getCallLogConfigDataInstance() {
		callLogConfigData = new CallLogConfigData();
	}
	
	public static void clearCallLogConfigDataInstance() {
		callLogConfigData = null;
	}
	
	/**
	 * Acts on followupConfigData. Note the capital U in the method names versus the lowercase u in
	 * the field.
	 */
	public static void getFollowUpConfigDataInstance() {
		followupConfigData = new FollowupConfigData();
	}
	
	public static void clearFollowUpConfigDataInstance() {
		followupConfigData = null;
	}
	
	/**
	 * Within this class, commonConfigData and objectConfigData have no per-module clear method.
	 * They are replaced only here, in setObjectConfigDataInstance, or by clearInstance followed by
	 * getVelvizaGlobalConfigDataInstance.
	 */
	public static void setCommonConfigDataInstance() {
		commonConfigData = new CommonConfigData();
	}

	/**
	 * Within this class, noteConfigData, emailConfigData, extendedAppConfigData and
	 * dynamicAppConfigData have no per-module reset at all. Only the full clear-and-rebuild path
	 * renews them.
	 */
	public static void setObjectConfigDataInstance() {
		objectConfigData = new ObjectConfigData();
	}
	/**
	 * Returns the static field as it is, with no check, so callers get null if nothing has
	 * assigned it.
	 */
	public static String getSessionKey() {
		return sessionKey;
	}

	/**
	 * Fetches activity configuration with a GET to activitiesservlet, sending only sessionKey. A
	 * null callBack is replaced by this instance before the call, so the response then only clears
	 * the progress overlay. The result of executeHttpCall is returned unchanged.
	 */
	public String getActivityConfigData(Context context, OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		if (callBack == null) {
			callBack = this;
		}
		return appCommonUtil.executeHttpCall(context,
				"dao/activitiesservlet?a=getAllConfigData", connectionList,
				callBack, "get", "getActivityConfigData",showProgress);
	}

	/**
	 * The caller supplies methodName, which is passed on as the service name, so one callback can
	 * tell apart responses for different activity kinds. The objectId parameter is added only when
	 * objectId equals one of the four activity constants, and its value always equals
	 * String.valueOf(objectId). For example, ACTIVITY_EVENT sends objectId and then sessionKey by
	 * POST to appsettings, while any other value sends sessionKey alone.
	 */
	public String getAllActivity(Context context, OnHttpResponse callBack, boolean showProgress, long objectId, String methodName) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		if (objectId == AppConstants.ACTIVITY_TASK) {
			connectionList.add(new VelvizaNameValuePair("objectId", String
					.valueOf(AppConstants.ACTIVITY_TASK)));
		} else if (objectId == AppConstants.ACTIVITY_EVENT) {
			connectionList.add(new VelvizaNameValuePair("objectId", String
					.valueOf(AppConstants.ACTIVITY_EVENT)));
		} else if (objectId == AppConstants.ACTIVITY_CALLLOG) {
			connectionList.add(new VelvizaNameValuePair("objectId", String
					.valueOf(AppConstants.ACTIVITY_CALLLOG)));
		} else if (objectId == AppConstants.ACTIVITY_FOLLOWUP){
			connectionList.add(new VelvizaNameValuePair("objectId", String
					.valueOf(AppConstants.ACTIVITY_FOLLOWUP)));
		}
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/appsettings?a=getConfigData", connectionList,
				callBack==null?this:callBack,
				"post", methodName, showProgress);
	}

	/**
	 * Note configuration request sent by POST. It always sends ACTIVITY_NOTE as objectId, so no
	 * caller value is involved.
	 */
	public String getAllNoteConfigData(Context context, OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.ACTIVITY_NOTE)));
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		return appCommonUtil.executeHttpCall(context, "dao/note?a=getConfigData", connectionList,
				callBack == null ? this : callBack,
				"post", "getAllNoteConfigData", showProgress);
	}

	/**
	 * Email configuration request sent by POST with three parameters. The email object id goes
	 * under objectId and OBJECT_ACTIVITIES under tagObjectId, which ties the request to the
	 * activities object.
	 */
	public String getEmailConfigData(Context context, OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMAIL)));
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		connectionList.add(new VelvizaNameValuePair("tagObjectId", String.valueOf(AppConstants.OBJECT_ACTIVITIES)));
		return appCommonUtil.executeHttpCall(context, "dao/emails?a=getConfigData", connectionList,
				callBack == null ? this : callBack,
				"post", "getEmailConfigData", showProgress);
	}

	/**
	 * Customer configuration request sent by POST. OBJECT_CUSTOMERS is converted with toString()
	 * rather than String.valueOf, so that constant is a reference type and must be non-null at
	 * call time.
	 */
	public String getAllCustomerConfigData(Context context, OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CUSTOMERS
				.toString()));
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/customers?a=getConfigData&ac=customers",
				connectionList, callBack == null ? this : callBack,
				"post", "getAllCustomerConfigData", showProgress);
	}

	/**
	 * Contact configuration request sent by POST with sessionKey as the only parameter. The
	 * contact scope comes from the ac query value in the path.
	 */
	public String getAllContactConfigData(Context context, OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/contacts?a=getConfigData&ac=contacts",
				connectionList, callBack == null ? this : callBack,
				"post", "getAllContactConfigData", showProgress);
	}

	/**
	 * Lead configuration request sent by POST. It follows the same steps as the other fetch
	 * methods, but swaps in this as the callback before building AppCommonUtil instead of inline.
	 */
	public String getLeadConfigData(Context context, OnHttpResponse callBack,
			boolean showProgress) {
		this.context = context;
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		if (callBack == null) {
			callBack = this;
		}
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/leads?a=getConfigData&ac=leads", connectionList,
				callBack, "post", "getLeadConfigData", showProgress);
	}
	
	/**
	 * Opportunity configuration request. Unlike the customer, contact and lead calls, this one
	 * uses GET even though it also goes through a v6 getConfigData path.
	 */
	public String getAllOpportunityConfigData(Context context, OnHttpResponse callBack,
			boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/opportunities?a=getConfigData&ac=opportunities",
				connectionList, callBack == null ? this : callBack,
				"get", "getAllOpportunityConfigData", showProgress);
	}

	/**
	 * Case configuration request sent by POST. objectId comes from the caller and is sent as its
	 * decimal string with no check, so 0 or a negative value goes out as is.
	 */
	public String getAllCasesConfigData(Context context, OnHttpResponse callBack, boolean showProgress, long objectId) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		return appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=getConfigData",
				connectionList,
				callBack == null ? this : callBack, "post", "getAllCasesConfigData", showProgress);
	}

	/**
	 * Expense report configuration request sent by GET with sessionKey only.
	 */
	public String getAllExpensesConfigData(Context context,
			OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));

		return appCommonUtil.executeHttpCall(context,
				"dao/v6/expensereports?a=getConfigData",
				connectionList, callBack == null ? this : callBack, "get",
				"getAllExpensesConfigData", showProgress);
	}

	/**
	 * Invoice configuration request sent by GET with sessionKey only, under the service name
	 * getAllInvoiceConfigData.
	 */
	public String getAllInvoiceConfigData(Context context,
			OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/invoice?a=getConfigData", connectionList,
				callBack == null ? this : callBack,
				"get", "getAllInvoiceConfigData", showProgress);
	}
	
	/**
	 * Estimate configuration request sent by GET. The service name passed is
	 * getAllEstimateConfigData, in the singular, not the method's own plural name; any callback
	 * that checks service names must use that exact string.
	 */
	public String getAllEstimatesConfigData(Context context, OnHttpResponse callBack,
			boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/estimates?a=getConfigData", connectionList,
				callBack == null ? this : callBack,
				"get", "getAllEstimateConfigData", showProgress);
	}

	/**
	 * Work order configuration request sent by GET with sessionKey only, named
	 * getAllWorkOrderConfigData.
	 */
	public String getAllWorkOrderConfig(Context context,
	      OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
      connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
      return appCommonUtil.executeHttpCall(
            context,
            "dao/v6/workorders?a=getConfigData",
            connectionList,
            callBack == null ? this : callBack, "get", "getAllWorkOrderConfigData",
				showProgress);
	}

	/**
	 * Timesheet configuration request sent by GET with sessionKey only, named
	 * getAllTimeSheetsConfigData.
	 */
	public String getAllTimeSheetsConfig(Context context,
			OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/timesheets?a=getConfigData", connectionList,
				callBack == null ? this : callBack,
				"get", "getAllTimeSheetsConfigData", showProgress);
	}

	/**
	 * Order configuration request sent by GET with sessionKey only, named getAllOrdersConfigData.
	 */
	public String getAllOrdersConfig(Context context,
			OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/orders?a=getConfigData", connectionList,
				callBack == null ? this : callBack,
				"get", "getAllOrdersConfigData", showProgress);
	}

	/**
	 * Project configuration request sent by GET. OBJECT_PROJECTS is sent under the key projectId
	 * rather than objectId, and the service name passed is an empty string.
	 */
	public String getAllProjectsConfig(Context context,
			OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		connectionList.add(new VelvizaNameValuePair("projectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/projects?a=getConfigData", connectionList,
				callBack == null ? this : callBack,
				"get", "", showProgress);
	}

	/**
	 * Supplier configuration request sent by GET with sessionKey only, named
	 * getAllSupplierConfigData.
	 */
	public String getAllSupplierConfig(Context context,
			OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/suppliers?a=getConfigData", connectionList,
				callBack == null ? this : callBack,
				"get", "getAllSupplierConfigData", showProgress);
	}

	/**
	 * Inventory configuration request sent by GET. OBJECT_INVENTORY_MANAGEMENT is sent as objectId
	 * through toString(), so that constant must be non-null.
	 */
	public String getAllInventoryConfig(Context context,
			OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		connectionList.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_INVENTORY_MANAGEMENT.toString()));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/inventory?a=getConfigData", connectionList,
				callBack == null ? this : callBack,
				"get", "getAllInventoryConfigData", showProgress);
	}

	/**
	 * Purchase order configuration request sent by GET, with OBJECT_PURCHASE_ORDERS as objectId
	 * after sessionKey.
	 */
	public String getAllPurchaseConfig(Context context,
			OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		connectionList.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_PURCHASE_ORDERS.toString()));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/purchaseorders?a=getConfigData",
				connectionList, callBack == null ? this : callBack, "get",
				"getAllPurchaseConfigData", showProgress);
	}
	
	/**
	 * Move transaction configuration request sent by GET, with OBJECT_MOVE_TRANSACTION as
	 * objectId, named getAllMoveTransactionConfigData.
	 */
	public String getAllMoveTransactionConfig(Context context,
			OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		connectionList.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_MOVE_TRANSACTION.toString()));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/movetransactions?a=getConfigData",
				connectionList, callBack == null ? this : callBack, "get",
				"getAllMoveTransactionConfigData", showProgress);
	}

	/**
	 * Package-private, unlike the other fetch methods, so only code in com.velviza.configdata can
	 * call it. It sends OBJECT_RECEIVING as objectId by GET to the v5 inventory getConfiguration
	 * path rather than a v6 getConfigData path.
	 */
	String getAllReceivingConfig(Context context,
			OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		connectionList.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_RECEIVING.toString()));
		return appCommonUtil.executeHttpCall(context,
				"dao/v5/inventory?a=getConfiguration",
				connectionList, callBack == null ? this : callBack, "get",
				"getAllMoveTransactionConfigData", showProgress);
	}

	/**
	 * Sales return configuration request sent by GET, with OBJECT_SALES_RETURN as objectId, named
	 * getAllSalesReturnConfigData.
	 */
	public String getAllSalesReturnsConfig(Context context,
			OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		connectionList.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_SALES_RETURN.toString()));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/salesreturns?a=getConfigData",
				connectionList, callBack == null ? this : callBack, "get",
				"getAllSalesReturnConfigData", showProgress);
	}

	/**
	 * Takes no callback, so the response always goes to this instance's onHttpResponse, which only
	 * removes the progress overlay and keeps nothing. It reads sessionKey through getSessionKey
	 * and sends objectId by POST to customapp. It does not update the context field.
	 */
	public String getObjectConfigData(Context context, long objectId, long extendedId, boolean showProgress) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		return appCommonUtil.executeHttpCall(context, "dao/v6/customapp?a=getConfigData", connectionList, this, "post", "getConfigData", showProgress);
	}

	/**
	 * Requests the tag list for activities by GET. The service name is built by appending the
	 * OBJECT_ACTIVITIES string to getTags_, so a callback shared across objects can tell from the
	 * suffix which object's tags arrived.
	 */
	public String getActivitiesTagsList(Context context, boolean showProgress, OnHttpResponse callBack) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES.toString()));
		return appCommonUtil.executeHttpCall(context, "commonservlet?a=getAllTaglist", connectionList,
				callBack == null?this:callBack, "get",
				"getTags_"+AppConstants.OBJECT_ACTIVITIES.toString(), showProgress);
	}

	/**
	 * Used whenever a fetch method was given a null callback. It ignores serviceId and
	 * responseText and only calls ProgressOverlay.removeProgress, so such responses change no
	 * holder. It calls removeProgress even when the request was made with showProgress false.
	 */
	@Override
	public void onHttpResponse(String serviceId, String responseText) throws JSONException, ParseException {
		ProgressOverlay.removeProgress();

	}

	/**
	 * Property configuration request sent by GET, with OBJECT_PROPERTIES as objectId through
	 * toString(), named getAllPropertiesConfigData. Like the other fetch methods, it records the
	 * context and falls back to this instance when callBack is null.
	 */
	public String getAllPropertiesConfig(Context context, OnHttpResponse callBack, boolean showProgress) {
		this.context = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROPERTIES.toString()));
		return appCommonUtil.executeHttpCall(context,
				"dao/v6/properties?a=getConfigData", connectionList,
				callBack == null ? this : callBack,
				"get", "getAllPropertiesConfigData", showProgress);
	}
}
