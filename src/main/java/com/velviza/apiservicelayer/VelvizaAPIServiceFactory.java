/*
 * Chooses the APIService subclass that serves an object type id, and returns a new instance on
 * each call. The isMyWorkQueue flag is tested first and overrides the id entirely. After that, ids
 * are tested in a fixed order and the first match wins. An id in extendedAppMap therefore goes to
 * CasesAPIServiceFactory, and customAppMap is checked only after the constants listed before it.
 * An id that matches nothing leaves the result null.
 */
package com.velviza.apiservicelayer;

import com.velviza.apputil.AppConstants;

public class VelvizaAPIServiceFactory implements APIServiceFactory {

	@Override
	public APIService getAPIService(long objID, boolean isMyWorkQueue) {
		APIService apiService = null;
		if(isMyWorkQueue) {
			apiService = new MyWorkQueueAPIService();
		} else  if(AppConstants.OBJECT_CUSTOMERS == objID) {
			apiService = new CustomersAPIService();
		} else if(AppConstants.OBJECT_CONTACTS == objID) {
			apiService = new ContactsAPIService();
		} else if(AppConstants.OBJECT_LEADS == objID) {
			apiService = new LeadsAPIService();
		} else if(AppConstants.OBJECT_OPPORTUNITIES == objID) {
			apiService = new OpportunitiesAPIService();
		} else if(AppConstants.OBJECT_CASES == objID || AppConstants.extendedAppMap.containsKey(objID)) {
			apiService = new CasesAPIServiceFactory();
		} else if(AppConstants.OBJECT_EXPENSE_REPORT == objID) {
			apiService = new ExpenseReportsAPISevice();
		} else if(AppConstants.OBJECT_INVOICE == objID) {
			apiService = new InvoiceAPIService();
		} else if(AppConstants.OBJECT_ESTIMATES == objID) {
			apiService = new EstimatesAPIService();
		} else if(AppConstants.OBJECT_WORKODERS == objID) {
			apiService = new WorkOrderAPIService();
		} else if(AppConstants.OBJECT_TIMESHEETS == objID) {
			apiService = new TimeSheetsAPIService();
		} else if(AppConstants.OBJECT_ORDERS == objID) {
			apiService = new OrdersAPIService();
		} else if(AppConstants.OBJECT_PROJECTS == objID) {
			apiService = new ProjectsAPIService();
		} else if(AppConstants.OBJECT_SUPPLIER == objID) {
			apiService = new SupplierAPIService();
		} else if(AppConstants.OBJECT_INVENTORY_MANAGEMENT == objID) {
			apiService = new InventoryAPIService();
		} else if(AppConstants.customAppMap.containsKey(objID)) {
			apiService = new DynamicAppAPIService();
		} else if(AppConstants.OBJECT_PURCHASE_ORDERS == objID) {
			apiService = new PurchaseOrderAPIService();
		} else if(AppConstants.OBJECT_MOVE_TRANSACTION == objID) {
			apiService = new MoveTransactionAPIService();
		} else if(AppConstants.OBJECT_RECEIVING == objID) {
			apiService = new ReceivingAPIService();
		}	else if(AppConstants.OBJECT_PROPERTIES == objID) {
			apiService = new PropertiesAPIService();
		}
		else if (AppConstants.OBJECT_SALES_RETURN==objID){
			apiService = new SalesReturnsAPIServicee();
		}
		// Returns null for an unmatched id, so callers must check before using the result.
		return apiService;
	}

}
