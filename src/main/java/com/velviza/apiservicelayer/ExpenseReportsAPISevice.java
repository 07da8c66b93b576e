/*
 * Builds parameter lists for the server's expense report endpoints and sends them through
 * HTTPHandler or AppCommonUtil. List reads run in the calling thread and return a Bundle.
 * getListObjects picks one of four endpoints from objectInternalName and fieldNames, handing off
 * to getViews when a reportId field is present. A non-null 200 response from these list reads is
 * written through ObjectDBHelper to the content provider for the caller's objectId. Search reads
 * return the response without storing it, while create, update, delete, restore and approval-flow
 * calls pass their parameters and callback to AppCommonUtil.executeHttpCall and return nothing.
 */
package com.velviza.apiservicelayer;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.dbhelper.ObjectDBHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.net.HttpURLConnection;
import java.util.List;

class ExpenseReportsAPISevice extends APIService {

	/*
	 * Gets the default list parameters for getting the expense report list.
	 */
	private ConnectionList getDefaultListParams() {
		// The list carries no paging fields; getListObjects appends startIndex and numRecords
		// after any caller fields are merged in. Null-valued entries such as teamId and labelId
		// are added as named entries all the same.
		ConnectionList defaultListParams = new ConnectionList();
		String sessionKey = VelvizaGlobalConfigData.getSessionKey();
		defaultListParams.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		defaultListParams.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT)));
		defaultListParams.add(new VelvizaNameValuePair("teamId", null));
		defaultListParams.add(new VelvizaNameValuePair("isMyFollowups", "false"));
		defaultListParams.add(new VelvizaNameValuePair("isMyEmployeesFollowups", "false"));
		defaultListParams.add(new VelvizaNameValuePair("objectStatus", null));
		defaultListParams.add(new VelvizaNameValuePair("employeeId", null));
		defaultListParams.add(new VelvizaNameValuePair("sSortDir_0", "asc"));
		defaultListParams.add(new VelvizaNameValuePair("selectedTab", "show-all"));
		defaultListParams.add(new VelvizaNameValuePair("expenseReportStatusId", null));
		defaultListParams.add(new VelvizaNameValuePair("labelId", null));
		return defaultListParams;
	}

	/**
	 * Gets the expense report list view.
	 * @see com.velviza.apiservicelayer.APIService#getListObjects(android.content.Context, long, java.lang.String, int, java.util.List, java.util.List)
     * */

    @Override
    public Bundle getListObjects(Context context, long objectId, String objectInternalName, int startIndex, List<String> fieldNames, List<String> fieldValues) {
        Bundle expenseReportList;
        String URLSuffix = "dao/v6/expensereports?a=getAll&ac=expense_reports&v=1";

        ConnectionList params;
        // The name My Credit Cards switches to the accounts endpoint with its own three-field list
        // and ignores fieldNames and fieldValues entirely; every other name starts from the
        // default expense report parameters.
        if ("My Credit Cards".equals(objectInternalName)) {
            params = new ConnectionList();
            String sessionKey = VelvizaGlobalConfigData.getSessionKey();
            params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
            params.add(new VelvizaNameValuePair("sortColumn", ""));
            params.add(new VelvizaNameValuePair("sortDir", "asc"));
            URLSuffix = "dao/v6/expensereports?a=getAllMyAccounts";

		
		}
		else {
			params = getDefaultListParams();
			if (fieldNames != null) {
				// A reportId field wins over every other case: the request goes to getViews with
				// the values at the same positions in fieldValues, so the two lists must be
				// parallel. For example names [reportId, selectedTab] with values [7, show-all]
				// call getViews with reportId 7 and selectedTab show-all.
				if (fieldNames.contains("reportId")) {
					int reportIndex = fieldNames.indexOf("reportId");
					int selectedIndex = fieldNames.indexOf("selectedTab");
					return getViews(context, objectId, startIndex,
							fieldValues.get(reportIndex), objectInternalName,
							fieldValues.get(selectedIndex));
				} else if (fieldNames.contains("iSortCol_0")) {
					// An iSortCol_0 field, when there is no reportId, merges the caller fields and
					// also switches to the getAllExpense endpoint.
					params = AppUtil.updateParmsList(params, fieldNames,
							fieldValues);
					URLSuffix = "dao/v6/expensereports?a=getAllExpense&ac=expense_reports&v=1";
				} else {
					// Any other field set is merged into the defaults while the getAll endpoint is
					// kept.
					params = AppUtil.updateParmsList(params, fieldNames,
							fieldValues);
				}
			}
		}

		// Paging is appended last, after any merge, with a fixed page size of 25; startIndex 50
		// sends startIndex=50 and numRecords=25.
		params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL + URLSuffix);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		expenseReportList = HTTPHandler.execute(httpRequest);
		// checkForSettingUpdate gets both the response and the request, and its return value
		// replaces the bundle, so what is stored and returned is its result.
		expenseReportList = AppUtil.checkForSettingUpdate(expenseReportList, httpRequest);
		/*
		 * Saves the expense reports data in the expense reports list content
		 * provider.
		 */
		if (expenseReportList != null && expenseReportList.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            String key="data";
            String primarykeyFieldNname= "id";
            // Credit card account rows are keyed by expenseAccountId; rows of every other list are
            // keyed by id.
            if(objectInternalName!=null && "My Credit Cards".equals(objectInternalName))
                primarykeyFieldNname= "expenseAccountId";

            // Rows under the response's data key are saved with startIndex, and the list URI,
            // detail URI and table name are all looked up from the caller's objectId.
            objectDBHelper.saveObjectData(expenseReportList,startIndex,key,objectId,primarykeyFieldNname,objectInternalName,
                    ListHelper.getContentListUri(objectId), ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));

		}
		// The bundle is returned whether or not it was stored, and is null when
		// checkForSettingUpdate yields null.
		return expenseReportList;
	}

	/**
	 * Gets the Views of the expense report.
	 * @param context
	 * @param objectId
	 * @param startIndex
	 * @param reportId
	 * @param objectInternalName
	 * @param selectedTab
	 * @return
	 */
	private Bundle getViews(Context context, long objectId, int startIndex, String reportId, String objectInternalName, String selectedTab) {
		Bundle expenseReportList;
		// Fill Connection List Parameters
		ConnectionList expenseReportReportDataParams = new ConnectionList();
		// Sends the reportId request to getAllBySearchId with the same 25-record page as the list
		// read.
		expenseReportReportDataParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		expenseReportReportDataParams.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		// updateSortColumn from APIService receives the list before the session key and the
		// remaining fields are added, with expenseReportNumber.sortable and asc as its arguments.
		updateSortColumn(AppConstants.OBJECT_EXPENSE_REPORT,expenseReportReportDataParams, "expenseReportNumber.sortable","asc",objectInternalName);
		String sessionKey = VelvizaGlobalConfigData.getSessionKey();
		expenseReportReportDataParams.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		expenseReportReportDataParams.add(new VelvizaNameValuePair("objectId",String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT)));
		expenseReportReportDataParams.add(new VelvizaNameValuePair("iSortCol_0", null));
		expenseReportReportDataParams.add(new VelvizaNameValuePair("reportId",reportId)); 
		expenseReportReportDataParams.add(new VelvizaNameValuePair("sSortDir_0", "asc"));
		expenseReportReportDataParams.add(new VelvizaNameValuePair("selectedTab",selectedTab));

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL + "dao/v6/expensereports?a=getAllBySearchId&ac=expense_reports&v=1");
		httpRequest.setParam(expenseReportReportDataParams);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		expenseReportList = HTTPHandler.execute(httpRequest);
		expenseReportList = AppUtil.checkForSettingUpdate(expenseReportList,httpRequest);
		// A non-null 200 response is stored as in getListObjects, but always keyed by id and under
		// the caller's objectId, while the request itself names the expense report object id.
		if (expenseReportList != null&& expenseReportList.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            String key="data";
            String primarykeyFieldNname= "id";

            objectDBHelper.saveObjectData(expenseReportList,startIndex,key,objectId,primarykeyFieldNname,objectInternalName,
                    ListHelper.getContentListUri(objectId), ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
		}


		return expenseReportList;
	}

	/**
	 * Gets the expense reports List by searching the search string.
	 */

	@Override
	public Bundle getObjectListBySearchText(Context context, long objectId, int startIndex, String query) {
		Bundle expenseReportList;
		// Fill Connection List Parameters
		ConnectionList filterParams = new ConnectionList();

		// The query is sent as searchText unchanged, with a 25-record page; unlike the list reads,
		// the result is not stored.
		filterParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		filterParams.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		filterParams.add(new VelvizaNameValuePair("searchText", query));
		String sessionKey = VelvizaGlobalConfigData.getSessionKey();
		filterParams.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL + "dao/v6/expensereports?a=getAllBySearchText&ac=expense_reports&v=1");
		httpRequest.setParam(filterParams);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		expenseReportList = HTTPHandler.execute(httpRequest);
		expenseReportList = AppUtil.checkForSettingUpdate(expenseReportList,httpRequest);

		return expenseReportList;
	}

	/**
	 * The advanced Search default parameters.
	 * @return
	 */
	private ConnectionList getAdvancedSearchDefaultParams() {
		// Advanced search sorts descending with a 25-record page; startIndex is left for
		// getObjectListByAdvancedSearch to append.
		ConnectionList defaultListParams = new ConnectionList();
		String sessionKey = VelvizaGlobalConfigData.getSessionKey();
		defaultListParams.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		defaultListParams.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		defaultListParams.add(new VelvizaNameValuePair("sortDir", "desc"));
		defaultListParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_EXPENSE_REPORT.toString()));
		return defaultListParams;
	}

	/**
	 * The objectId argument is not sent; the request names the expense report object id from the
	 * defaults. Caller filters follow the defaults, a null filter list sends the defaults alone,
	 * and startIndex is added last.
	 */
	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, long objectId, int startIndex, ConnectionList filterParams) {
		Bundle expenseReportsList;
		// Fill Connection List Parameters
		ConnectionList advancedSearchParams = getAdvancedSearchDefaultParams();
		if (filterParams != null)
			advancedSearchParams.addAll(filterParams);
		advancedSearchParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL + "dao/v6/expensereports?a=getAllByAdvancedSearch&ac=expense_reports&v=1");
		httpRequest.setParam(advancedSearchParams);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		expenseReportsList = HTTPHandler.execute(httpRequest);
		expenseReportsList = AppUtil.checkForSettingUpdate(expenseReportsList,httpRequest);

		return expenseReportsList;
	}

	/**
	 * Exact matches on action are tested before substring matches, so New_Expense_Report itself is
	 * sent with label ObjectCreate while copy_New_Expense_Report gets
	 * ObjectCreate_createExpenseReport. New_Expense goes to createExpense and every other accepted
	 * action goes to save; an action matching none of the five tests sends nothing.
	 */
	@Override
	public void createObject(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse, String action) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		if ("New_Expense".equals(action)) {
			appCommonUtil.executeHttpCall(context,
					"dao/v6/expensereports?a=createExpense", params,
					onHttpResponse, "POST", "ObjectCreate_New_Expense", false,true);
		} else if ("New_Expense_Report".equals(action)) {
			appCommonUtil.executeHttpCall(context,
					"dao/v6/expensereports?a=save", params, onHttpResponse,
					"POST", "ObjectCreate", false,true);
		} else if ("createandSubmit".equals(action)) {
			appCommonUtil.executeHttpCall(context,
					"dao/v6/expensereports?a=save", params, onHttpResponse,
					"POST", "ObjectCreateAndSubmit", false,true);
		}
		else if (action.contains("New_Expense_Report")) {
			appCommonUtil.executeHttpCall(context,
					"dao/v6/expensereports?a=save", params, onHttpResponse,
					"POST", "ObjectCreate_createExpenseReport", false,true);
		} else if (action.contains("createandSubmit")) {
			appCommonUtil.executeHttpCall(context,
					"dao/v6/expensereports?a=save", params, onHttpResponse,
					"POST", "ObjectCreateAndSubmit_createExpenseReport", false,true);
		}

	}
	
	/**
	 * Update the Expense Report Detail Screen data.
	 */

	@Override
	public void updateObject(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse, String action) {
		// Only the exact actions New_Expense, to updateExpense, and New_Expense_Report, to update,
		// send a request, both labelled ObjectUpdate; any other action does nothing.
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		if ("New_Expense".equals(action)) {
			appCommonUtil.executeHttpCall(context,
					"dao/v6/expensereports?a=updateExpense", params,
					onHttpResponse, "POST", "ObjectUpdate", false,true);
		} else if ("New_Expense_Report".equals(action)) {
			appCommonUtil.executeHttpCall(context,
					"dao/v6/expensereports?a=update", params, onHttpResponse,
					"POST", "ObjectUpdate", false,true);
		}
	}

	/**
	 * Updates the workFlow status of the expense report.
	 */
	@Override
	public void updateFollowUpStatus(Context context,
			ConnectionList params, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		// Uses the same update endpoint as report updates, with label updateFollowUpStatus and the
		// executeHttpCall overload without the last boolean.
		appCommonUtil.executeHttpCall(context,
				"dao/v6/expensereports?a=update",
				params, onHttpResponse, "post", "updateFollowUpStatus", false);

	}

	/**
	 * Delete the object.
	 */
	@Override
	public void deleteObject(Context context,
			ConnectionList objectTrashParams,
			OnHttpResponse onHttpResponse, String deleteId) {

		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		// Exactly expenseId deletes through deleteExpense; any other deleteId deletes through
		// delete, both under the deleteObject label.
		if (deleteId.equals("expenseId")) {
			appCommonUtil.executeHttpCall(context,
					"dao/v6/expensereports?a=deleteExpense", objectTrashParams,
					onHttpResponse, "post", "deleteObject", false);
		} else {
			appCommonUtil.executeHttpCall(context,
					"dao/v6/expensereports?a=delete", objectTrashParams,
					onHttpResponse, "post", "deleteObject", false);
		}
	}

	/**
	 * Deletes the list of object's forever.
	 */
	@Override
	public void deleteObjectsForever(Context context,
			ConnectionList deleteForeverParms,
			String foreverObjectstrash,
			OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		// The ids are appended to the caller's own list as selectedExpenseReports, so that list is
		// changed by this call.
		deleteForeverParms.add(new VelvizaNameValuePair("selectedExpenseReports",
				foreverObjectstrash));
		appCommonUtil.executeHttpCall(context,
				"dao/v6/expensereports?a=deleteForever", deleteForeverParms,
				onHttpResponse, "post", "deleteObjectForever", false);
	}

	/**
	 * Restores or enables the List of Expense Reports.
	 */
	@Override
	public void restoreEnableObjects(Context context,
			ConnectionList restoreEnableParams,
			String selectedRestoredObjectIds, 
			String requestFrom,
			OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		restoreEnableParams.add(new VelvizaNameValuePair("expenseReportIds",
				selectedRestoredObjectIds));
		// enable restores with restoreType ARCHIVED; any other requestFrom, null included,
		// restores with TRASH. requestFrom is also passed as the request label.
		if ("enable".equals(requestFrom)) {
			restoreEnableParams.add(new VelvizaNameValuePair("restoreType",
					"ARCHIVED"));
		} else {
			restoreEnableParams.add(new VelvizaNameValuePair("restoreType",
					"TRASH"));
		}
		appCommonUtil.executeHttpCall(context,
				"dao/v6/expensereports?a=restore", restoreEnableParams,
				onHttpResponse, "post", requestFrom, false);
	}

	/**
	 * When the user submits the Expense Report from detail information screen.
	 */
	@Override
	public void sideMenuActionOne(Context context,
			ConnectionList ListOfDataInfo, OnHttpResponse onHttpResponse) {

		String flowAction = "Submit";
		// The resubmit flag is read by position: only the fifth entry is checked, and only when it
		// is named isResubmit. Any value other than N there, null included, makes the action
		// reSubmit; with four entries, or another name at that position, it stays Submit. For
		// example a fifth entry isResubmit=Y sends reSubmit.
		if (ListOfDataInfo.size() > 4) {
			String isResubmit = "isResubmit".equals(ListOfDataInfo.get(4)
					.getName()) ? ListOfDataInfo.get(4).getValue() : "N";
			if (!"N".equals(isResubmit)) {
				flowAction = "reSubmit";
			}
		}
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);

		appCommonUtil.executeHttpCall(context,
				"dao/v6/approvalflows?a=submitForApproval", ListOfDataInfo,
				onHttpResponse, "POST", flowAction, false,true);
	}

	/**
	 * When the user Approves the Expense Report from detail information screen.
	 */
	@Override
	public void sideMenuActionThree(Context context,
			ConnectionList ListOfDataInfo, OnHttpResponse mResponse) {

		AppCommonUtil appCommonUtil = new AppCommonUtil(context);

		// Approval posts the caller's list unchanged to the approval-flow endpoint rather than an
		// expense report one.
		appCommonUtil.executeHttpCall(context,
				"dao/v6/approvalflows?a=approve", ListOfDataInfo, mResponse,
				"POST", "Approve", false,true);

	}

	/**
	 * When the user Rejects the Expense Report from detail information screen.
	 */
	@Override
	public void sideMenuActionTwo(Context context,
			ConnectionList ListOfDataInfo, OnHttpResponse onHttpResponse) {

		AppCommonUtil appCommonUtil = new AppCommonUtil(context);

		// Rejection follows the same pattern as approval, with the reject endpoint and label
		// Reject.
		appCommonUtil.executeHttpCall(context,
				"dao/v6/approvalflows?a=reject", ListOfDataInfo,
				onHttpResponse, "POST", "Reject", false,true);

	}

}
