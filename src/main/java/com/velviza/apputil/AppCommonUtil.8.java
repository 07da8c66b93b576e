package com.velviza.apputil;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.dbhelper.UserDataDBHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <h1>CommonUtil </h1> CommonUtil provides common helpers: fetching records
 * such as customers, contacts, leads, opportunities and cases by id, fetching
 * data for object conversion, building the list of employees under the logged
 * in user, string replacement and saving the logged in user data.
 * 
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick{

	/**
	 * This is static, so one context is shared by every instance and passed to every request.
	 */
	private static Context context;
    private Long selectedAppId;
	private OnAppClick onAppClickCallBack;
    private DefaultConstants defaultConstants;


	/**
	 * getCustomerById
	 * @param customerId - The customer Id
	 * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
	public void getCustomerById(String customerId, OnAppClick onAppClickCallBack) {
		// The field holds only the latest callback. Starting another lookup on the same instance
		// before the first answers replaces it.
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("customerId", customerId));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		// This instance is the listener, and the last string names the request. The lookups differ
		// in HTTP method: contacts and leads use "post", the rest "get".
		executeHttpCall(context, "dao/v6/customers?a=getById&ac=customers", conlist, this, "get",
				"getCustomerById", false);
	}

	/**
	 * getContactByContactId
	 * @param contactId - The contact Id
	 * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
	public void getContactByContactId(String contactId, OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("contactId", contactId));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/contacts?a=getById&ac=contacts", conlist, this, "post",
				"getContactByContactId", false);
	}

	/**
	 * getLeadByLeadId
	 * @param leadId - The lead Id
	 * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
	public void getLeadByLeadId(String leadId, OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("leadId", leadId));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/leads?a=getById&ac=leads", conlist, this, "post",
				"getLeadByLeadId", false);
	}

	/**
	 * getOpportunityById
	 * @param opportunityId - The opportunity Id
	 * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
	public void getOpportunityById(String opportunityId, OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("opportunityId", opportunityId));
		conlist.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/opportunities?a=getById&ac=opportunities", conlist, this, "get",
				"getOpportunityById", false);
	}

	/**
	 * getCasesById
	 * @param caseId - The cases Id
	 * @param onAppClickCallBack - Instance of onAppClickCallBack
	 * @param objectId - The object Id of the cases app
     */
	public void getCasesById(String caseId, OnAppClick onAppClickCallBack, long objectId) {
		this.onAppClickCallBack = onAppClickCallBack;
        // Only the cases lookup records the app id. The other lookups leave it as it was.
        this.selectedAppId = objectId;
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("caseId", caseId));
		conlist.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        String caseUrl;
        // Only the cases object itself gets the ac and v query parameters. Any other object id
        // uses the plain getById URL, with the id still sent as a parameter.
        if(objectId == AppConstants.OBJECT_CASES){
            caseUrl = "dao/v6/cases?a=getById" + "&ac=cases&v=1";

        } else {
            caseUrl = "dao/v6/cases?a=getById";
        }
		executeHttpCall(context, caseUrl, conlist, this, "get",
				"getCasesById", false);
	}

	/**
	 * getExpenseReportById
	 * @param reportId - The expense report id
	 * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
	public void getExpenseReportById(String reportId, OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("expenseReportId", reportId));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/expensereports?a=getById", conlist, this, "get",
				"getExpenseReportById", false);
	}

	/**
	 * getInvoiceById
	 * @param invoiceoId - The invoice Id
	 * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
	public void getInvoiceById(String invoiceoId, OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("customerDependencyData", "true"));
		conlist.add(new VelvizaNameValuePair("id", invoiceoId));
		conlist.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_INVOICE.toString()));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/invoice?a=getById", conlist, this, "get",
				"getInvoiceById", false);
	}

	/**
	 * getEstimatesById
	 * @param estimateId - The estimateId
	 * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
	public void getEstimatesById(String estimateId, OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("estimateId", estimateId));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/estimates?a=getById", conlist, this, "get",
				"getEstimatesById", false);
	}

	/**
	 * getWorkOrderById
	 * @param workOrderId - The workOrderId
	 * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
	public void getWorkOrderById(String workOrderId, OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("workOrderId", workOrderId));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/workorders?a=getById", conlist, this, "get",
				"getWorkOrderById", false);
	}


	public void getTimeSheetsById(String workTimesheetId, OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("timesheetId", workTimesheetId));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/timesheets?a=getById", conlist, this, "get",
				"getTimeSheetsById", false);
	}
	/**
	 * getOrderById
	 * The Orders V6 using this method To get the Orders Information By order id
	 * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getOrderById(String orderId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("orderId", orderId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/orders?a=getById", conlist, this, "get",
                "getOrderById", false);
    }
    /**
	 * getPurchaseOrderById
	 * The Purchase Orders V6 using this method To get the Purchase Orders Information By purchase order id
	 * @param purchaseOrderId - The purchase order id
	 * @param onAppClickCallBack - Instance of onAppClickCallBack
	 */
   public void getPurchaseOrderById(String purchaseOrderId, OnAppClick onAppClickCallBack) {
       this.onAppClickCallBack = onAppClickCallBack;
       ConnectionList conlist = new ConnectionList();
       conlist.add(new VelvizaNameValuePair("purchaseOrderId", purchaseOrderId));
       conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
       executeHttpCall(context, "dao/v6/purchaseorders?a=getById", conlist, this, "get",
               "getPurchaseOrderById", false);
   }
    /**
     * getMoveTransactionById
     * Gets the move transaction information by move transaction id
     * @param moveTransactionId - The move transaction id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getMoveTransactionById(String moveTransactionId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("transactionId", moveTransactionId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/movetransactions?a=getById", conlist, this, "get",
                "getMoveTransactionById", false);
    }
    /**
     * getInventoryManagementById
     * The Inventory Management V6 using this method To get the Inventory Management Information By itemId id
     * @param itemId - The itemId
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getInventoryManagementById(String itemId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("itemId", itemId));
        conlist.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_INVENTORY_MANAGEMENT.toString()));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/inventory?a=getById", conlist, this, "get",
                "getInventoryManagementById", false);
    }
    /**
     * getReceivingById
     * The Receiving Management V6 using this method To get the Receiving  Management Information By transactionId id
     * @param transactionId - The transactionId id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getReceivingById(String transactionId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("transactionId", transactionId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/iteminventory?a=getById", conlist, this, "get",
                "getReceivingById", false);
    }
    
    public void getSupplierById(String supplierId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("supplierId", supplierId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/suppliers?a=getById", conlist, this, "get",
                "getSupplierById", false);
    }

	/**
	 * Method used for getting Hierarchy onWards employee list based on the parent
	 * @param subOrdinatesHelper - Instance of SubOrdinatesHelper
     * @param cursor - Readable cursor is used which contains subordinates list
     * @return List of DropDown
     */
	public List<DropDown> getEmployeeList(final SubOrdinatesHelper subOrdinatesHelper, final Cursor cursor) {
		// The result is flattened depth-first: each employee is followed by all of their
		// subordinates. For example, A with subordinates B (who has C) and D gives A, B, C, D. A
		// null or empty cursor gives an empty list.
		List<DropDown> list = new ArrayList<>();
		if (null != cursor && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					DropDown subordinates = new DropDown();
					String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
					String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
					int employeeId = cursor.getInt(cursor.getColumnIndex("employee_id"));
					subordinates.setId(String.valueOf(employeeId));
					String employeeName = "";
					// The name is set only when both parts are present. Otherwise the item keeps
					// whatever name DropDown starts with.
					if (null != firstName && null != lastName) {
						employeeName = firstName + " " + lastName;
						// Trimming drops the joining space when a part is empty. For example,
						// "Ann" and "" give "Ann".
						subordinates.setName(employeeName.trim());

					}
					list.add(subordinates);
					Cursor subordinatesByParentId = subOrdinatesHelper
							.getSubOrdinatesByParentId(employeeId);
					if (null != subordinatesByParentId
							&& subordinatesByParentId.getCount() > 0) {
						List<DropDown> employeeList = getEmployeeList(
								subOrdinatesHelper, subordinatesByParentId);
						for (int i = 0; i < employeeList.size(); i++) {
							list.add(employeeList.get(i));
						}
					}

				} while (cursor.moveToNext());
			}

		}
		return list;
	}

	/**
	 * Method used to get the hierarchy onwards sub ordinate list based on the parent employee.
	 * @param subOrdinatesHelper - Instance of SubOrdinatesHelper
	 * @param cursor - Readable cursor is used which contains subordinates list
	 * @param currentEmployeeName - The current employee name
	 * @return  List of HierarchyItem
     * @throws JSONException
     */
	public List<HierarchyItem> getSubOrdinatesList(
			final SubOrdinatesHelper subOrdinatesHelper, final Cursor cursor,
			String currentEmployeeName) throws JSONException {
		// The cursor must not be null and must already be on its first row, because the loop reads
		// before it moves. Unlike getEmployeeList, children are nested under their parent item
		// instead of being flattened.
		List<HierarchyItem> list = new ArrayList<>();

		do {
			String firstName = cursor.getString(cursor
					.getColumnIndex("first_name"));
			String lastName = cursor.getString(cursor
					.getColumnIndex("last_name"));
			int employeeId = cursor.getInt(cursor
					.getColumnIndex("employee_id"));
			HierarchyItem subordinates = new HierarchyItem();
			subordinates.setId(String.valueOf(employeeId));
			subordinates.setName((firstName + " " + lastName).trim());
			// Every item at every depth gets the same group name, because the recursive call
			// passes currentEmployeeName unchanged.
			subordinates.setGroupName(currentEmployeeName);
			Cursor subordinatesByParentId = subOrdinatesHelper
					.getSubOrdinatesByParentId(employeeId);
			if (subordinatesByParentId != null
					&& subordinatesByParentId.getCount() > 0) {
				// The child cursor is passed on as the helper returned it, so it needs the same
				// positioning as the top-level cursor.
				subordinates.setHierarchItems(getSubOrdinatesList(
						subOrdinatesHelper, subordinatesByParentId,
						currentEmployeeName));
			}
			list.add(subordinates);
		} while (cursor.moveToNext());

		return list;

	}


	/**
	 * This method to used to replaceAllCharacterContains
	 * 
	 * @param replaceToString
	 *            The input string to be replace
	 * @param replaceString
	 *            The regular expression to be searched in replaceToString
	 * @param replaceWithText
	 *            The string to substitute.
	 * @return The resultant string
	 */
	public static String replaceAllCharacters(String replaceToString,
			String replaceString, String replaceWithText) {

		// The search string is a regular expression and the replacement may use group references,
		// so ".", "$" and "\" are special. For example, ("a.b", ".", "-") returns "---", because
		// "." matches every character.
		String m = replaceToString.replaceAll(replaceString, replaceWithText);

		return m;
	}

	/**
	 * This method used for replace every literal occurrence of a string
	 * @param replaceToString - The input string to be replace
	 * @param replaceString - The string to be searched in replaceToString
	 * @param replaceWithText - The string to substitute.
	 * @return String - The resultant string
     */
	public String replaceOneCharacter(String replaceToString,
			String replaceString, String replaceWithText) {

		// The search is literal and every occurrence is replaced, not just one. For example,
		// ("a.b", ".", "-") returns "a-b".
		String m = replaceToString.replace(replaceString, replaceWithText);

		return m;

	}

	/**
	 * This method used for replace first occurrence of charter
	 * @param replaceToString - The input string to be replace
	 * @param replaceString - The regular expression to be searched in replaceToString
	 * @param replaceWithText - The string to substitute.
	 * @return String - The resultant string
     */
	public String replaceFirstCharacters(String replaceToString,
			String replaceString, String replaceWithText) {

		// Only the first match is replaced, and the search string is a regular expression, as in
		// replaceAllCharacters.
		String m = replaceToString.replaceFirst(replaceString, replaceWithText);

		return m;

	}

	/**
	 * This method replace all the  characters except alphabets and number.
	 * @param removeString  - The input string
	 * @return The resultant string
     */
	public String replaceItemizedTagName(String removeString){

		// Each run of characters other than ASCII letters and digits becomes a single underscore.
		// For example, "Unit Price ($)" becomes "Unit_Price_". Accented letters are replaced too.
		String m = removeString.replaceAll("[^a-zA-Z0-9]+","_");

		return m;

	}

	/**
	 * getCustomerJSONForConversion
	 * @param fromObjectId - The from object Id
	 * @param fromObjectRefId - The from object ref Id
	 * @param onHttpResponse - The instance of onHttpResponse
     */
	public void getCustomerJSONForConversion (long fromObjectId,long fromObjectRefId , OnHttpResponse onHttpResponse){
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		conlist.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
		conlist.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
		// Unlike the getById lookups, the response goes to the caller's listener, and
		// onAppClickCallBack is not touched.
		executeHttpCall(context, "dao/customers?a=getCustomerJSONForConversion&ac=customers", conlist,
				onHttpResponse, "post",
				"getCustomerJSONForConversion", false ,true);
	}

	/**
	 * getLeadsJSONForConversion
	 * @param fromObjectId - The from object Id
	 * @param fromObjectRefId - The from object ref Id
	 * @param onHttpResponse - The instance of onHttpResponse
	 */
	public void getLeadsJSONForConversion (long fromObjectId,long fromObjectRefId , OnHttpResponse onHttpResponse){
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		conlist.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
		conlist.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
		executeHttpCall(context, "dao/leads?a=getLeadsJsonForConversion&ac=leads", conlist,onHttpResponse, "post",
				"getLeadsJSONForConversion", false ,true);
	}

	/**
	 * getContactJSONForConversion
	 * @param fromObjectId - The from object Id
	 * @param fromObjectRefId - The from object ref Id
	 * @param onHttpResponse - The instance of onHttpResponse
	 */
	public void getContactJSONForConversion (long fromObjectId,long fromObjectRefId , OnHttpResponse onHttpResponse){
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		conlist.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
		conlist.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
		executeHttpCall(context, "dao/contact?a=getContactJSONForConversion&ac=contacts", conlist,onHttpResponse, "post",
				"getContactJSONForConversion", false,true );
	}

	/**
	 * getOpportunityJSONForConversion
	 * @param fromObjectId - The from object Id
	 * @param fromObjectRefId - The from object ref Id
	 * @param onHttpResponse - The instance of onHttpResponse
	 */
	public void getOpportunityJSONForConversion (long fromObjectId,long fromObjectRefId , OnHttpResponse onHttpResponse){
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		conlist.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
		conlist.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
		executeHttpCall(context, "dao/opportunities?a=getOpportunityJSONForConversion&ac=opportunities", conlist,onHttpResponse, "post",
				"getOpportunityJSONForConversion", false,true );
	}


	/**
	 * Method used to get the data of an Opportunity for conversion
	 * @param opportunityId - The opportunity Id of the Opportunity to convert
	 * @param onHttpResponse - The instance of onHttpResponse
	 * @param convertType - The type to convert to; "Order" uses the orders endpoint
     */
	public void getOpportunityDataForConversion (long opportunityId , OnHttpResponse onHttpResponse, String convertType){
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("opportunityId", String.valueOf(opportunityId)));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		// The match is exact and case-sensitive. Null or any other value takes the else branch.
		// The request name carries the type, for example "getOpportunityConvert_Invoice".
		if("Order".equals(convertType)){
			executeHttpCall(context, "dao/v6/orders?a=getRequiredOpportunityData",
					conlist, onHttpResponse, "post", "getOpportunityConvert_" + convertType, false ,true );
		} else {
			// This parameter is added only on the non-Order path, after the shared id and session
			// key.
			conlist.add(new VelvizaNameValuePair("isFromInvoiceV6", "true"));
			executeHttpCall(context, "dao/v6/opportunities?a=getById&ac=opportunities",
					conlist, onHttpResponse, "post", "getOpportunityConvert_" + convertType, false ,true );
		}
	}

	/**
	 * Method used to get the data of an Estimate for conversion
	 * @param estimateId - This id of the estimate to convert
	 * @param onHttpResponse - The instance of onHttpResponse
	 * @param convertType - The type to convert to; "Order" uses the orders endpoint
     */
	public void getEstimateDataForConversion(long estimateId, OnHttpResponse onHttpResponse, String convertType) {
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("estimateId", String.valueOf(estimateId)));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		// The match is exact and case-sensitive, as in the opportunity conversion. Every other
		// value, null included, reads the estimate by id.
		if("Order".equals(convertType)) {
			executeHttpCall(context, "dao/v6/orders?a=getRequiredEstimateData",
					conlist, onHttpResponse, "post", "getEstimateConvert_" + convertType, false , true);
		} else {
			executeHttpCall(context, "dao/v6/estimates?a=getById",
					conlist, onHttpResponse, "post", "getEstimateConvert_" + convertType, false , true);
		}
	}

	/**
	 * Method used to get the data of a WorkOrder for conversion
	 * @param workOrderId - This id of the workOrder to convert
	 * @param onHttpResponse - The instance of onHttpResponse
     */
	public void getWorkOrdersDataForConversion(long workOrderId, OnHttpResponse onHttpResponse) {
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("workOrderId", String.valueOf(workOrderId)));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

		executeHttpCall(context, "dao/v6/workorders?a=getById",
				conlist, onHttpResponse, "post", "getWorkOrderConvert", false , true);
	}

	/**
	 * Method used to get the data of an Order for conversion
	 * @param orderId - This id of the order to convert
	 * @param onHttpResponse - The instance of onHttpResponse
     */
	public void getOrdersDataForConversion(long orderId, OnHttpResponse onHttpResponse) {
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("orderId", String.valueOf(orderId)));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

		executeHttpCall(context, "dao/v6/orders?a=getById",
				conlist, onHttpResponse, "post", "getOrderConvert", false , true);
	}

	/**
	 * Gets the work order details of a case, used to convert the case to a WorkOrder.
	 * @param caseId - This id of the case to convert
	 * @param onHttpResponse - The instance of onHttpResponse
     */
	public void getCaseToWorkOrderData(long caseId, OnHttpResponse onHttpResponse) {
		ConnectionList conlist = new ConnectionList();
		conlist.add(new VelvizaNameValuePair("caseId", String.valueOf(caseId)));
		conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

		executeHttpCall(context, "dao/cases?a=getWorkOrderDetailsFromCase",
				conlist, onHttpResponse, "post", "getWorkOrderDetailsFromCase", false , true);
	}

	/**
	 * Method used to get the enabled calendar and list view types from the config data
	 * @param configData - The JSONObject
	 * @return Returns list of string
     * @throws JSONException
     */
	private List<String> getConfigList(JSONObject configData) throws JSONException {
		// Only view types whose isEnabled is exactly "Y" and whose name is CALENDAR_VIEW or
		// LIST_VIEW are kept, in array order.
		List<String> viewTypeList =  new ArrayList<>();
		String viewData = configData.optString("viewsData");
		// A missing viewsData key gives an empty string, and parsing that throws JSONException to
		// the caller. A missing objectViewType array gives an empty list.
		JSONObject json = new JSONObject(viewData);
		JSONArray viewTypesArray = json.optJSONArray("objectViewType");
		if(viewTypesArray != null) {
			for(int i = 0; i < viewTypesArray.length(); i++) {
				JSONObject viewObject = viewTypesArray.optJSONObject(i);
				String viewTypeEnable = viewObject.optString("isEnabled");
				String viewTypeName = viewObject.optString("typeName");
				if("Y".equals(viewTypeEnable)){
					if("CALENDAR_VIEW".equals(viewTypeName) || "LIST_VIEW".equals(viewTypeName) ){
						viewTypeList.add(viewTypeName);
					}
				}
			}
		}
		return viewTypeList;
	}

	/**
	 * Save the login user data into DB
	 * @param userDatas - Json object has all the data
     */
	public void saveUserData(JSONObject userDatas) {
        String userPrivilegeMap = null;
        String userRoles = null;


        // optJSONObject returns null when the key is missing or is not an object. The column then
        // stores null rather than JSON text.
        JSONObject userPrivilegeMapObject = userDatas.optJSONObject("userPrivilegeMap");
        if(userPrivilegeMapObject != null) {
            userPrivilegeMap = userDatas.optJSONObject("userPrivilegeMap")
                    .toString();
        }
        // The roles are stored as the JSON text of the array, or null when roleNames is missing or
        // not an array.
        JSONArray userRolesArray = userDatas.optJSONArray("roleNames");
        if(userRolesArray != null) {
            userRoles = userDatas.optJSONArray("roleNames") .toString();
        }
        // A failure here is only logged. The database row and the constants below are still
        // written.
        try {
            setUserData(userPrivilegeMap, userRoles);

        } catch (JSONException e) {
            Log.d("AppcommonUtil", "SetUserData : "+ e.getMessage());
        }
        ContentValues loginValue = new ContentValues();
        // The flag is stored inverted: checkRoles true is written as 0, and false or a missing key
        // is written as 1.
        loginValue.put("check_roles", !userDatas.optBoolean("checkRoles") ? 1 : 0);
        loginValue.put("country_code", userDatas.optString("countryCode"));
        loginValue.put("currency_code", userDatas.optString("currencyCode"));
        loginValue.put("date_pattern", userDatas.optString("datePattern"));
        loginValue.put("email_id", userDatas.optString("emailId"));
        // Missing keys are stored as empty strings, so an absent employeeId gives "".
        loginValue.put("employee_id", userDatas.optString("employeeId"));
        loginValue.put("first_name", userDatas.optString("firstName"));
        loginValue.put("last_name", userDatas.optString("lastName"));
        loginValue.put("full_name", userDatas.optString("fullName"));
        loginValue.put("is_super_user", userDatas.optString("isSuperUser"));
        loginValue.put("timezone_short_code", userDatas.optString("timezoneShortCode"));
        loginValue.put("user_privilege_map", userPrivilegeMap);
        loginValue.put("user_roles", userRoles);
        UserDataDBHelper userDataDBHelper = new UserDataDBHelper();
        // The reset is called before the new row is written, so the values built above come after
        // it.
        userDataDBHelper.resetUserDataTable();
        userDataDBHelper.setUserData(loginValue);
        // The singleton is fetched once and kept in the field for later calls.
        if(null == defaultConstants) {
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        }
        List<String> userPrivilegeList = new ArrayList<>();
        if(null != userPrivilegeMap){
            try {

                JSONObject jsonObject = new JSONObject(userPrivilegeMap);

                // names() returns null for an empty object. The privilege list then stays empty,
                // and so it does if parsing fails.
                JSONArray jsonArray = jsonObject.names();
                if(null != jsonArray && jsonArray.length() > 0){
                    for (int i = 0 ; i < jsonArray.length(); i++){
                        // Only the privilege keys are kept. Their values stay only in the stored
                        // JSON text.
                        userPrivilegeList.add(jsonArray.getString(i));
                    }
                }

            } catch (JSONException je){
                Log.d("AppCommonUtil", "::saveUserData::"+je.getMessage());
            }
        }
        // These are set even when the privilege parse failed. Missing keys give empty strings.
        defaultConstants.setAppFolderId(userDatas.optString("firmFolderId"));
        defaultConstants.setUserFolderId(userDatas.optString("userFolderId"));
        defaultConstants.getUserData().setLocalUserPrivilegeList(userPrivilegeList);
        defaultConstants.getUserData().setPlanCode(userDatas.optString("planCode"));
        defaultConstants.getUserData().setIsMultiFirmEnabledUser(userDatas.optString("isMultiFirmEnabledUser"));
    }

}
