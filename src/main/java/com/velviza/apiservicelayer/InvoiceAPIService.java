/*
 * Builds invoice requests to the server and stores successful list results on the device. List,
 * report-view, custom-view and search fetches call HTTPHandler.execute and return its Bundle to
 * the caller. List and view results answered with HTTP 200 are saved through ObjectDBHelper;
 * search results are not. Create, update, approval and side-menu actions each give
 * AppCommonUtil.executeHttpCall a fixed endpoint and a callback reference name, so results reach
 * the caller through OnHttpResponse. Square payment recording builds its own HTTPHandlerAsync
 * request and sends it only when a connection is available.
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
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;

public class InvoiceAPIService extends APIService {

	/**
	 * Returns the base parameters: session key, page size 25 and fromTable "No". The sort column
	 * is set only when clistName is non-null. getViews and the search fetch pass null, so they get
	 * no default sort here.
	 */
	private ConnectionList getDefaultListParams(String clistName) {
		ConnectionList cList = new ConnectionList();

		VelvizaNameValuePair sessionKey = new VelvizaNameValuePair(
				"sessionKey",
				VelvizaGlobalConfigData.getSessionKey());
		cList.add(sessionKey);

		VelvizaNameValuePair numRecords = new VelvizaNameValuePair(
				"numRecords", String.valueOf(25));
		cList.add(numRecords);

		VelvizaNameValuePair fromTable = new VelvizaNameValuePair("fromTable",
				"No");
		cList.add(fromTable);

		if (clistName != null) {
			updateSortColumn(AppConstants.OBJECT_INVOICE, cList,
					"lastUpdateDate", "desc", clistName);
		}
		return cList;
	}

	/**
	 * Routes one list fetch to one of four endpoints. "Payment Reminders" goes to the reminder
	 * endpoint with only the session key and objectId. A reportId key goes to getViews and a
	 * viewCode key goes to getCustomViews. Anything else goes to the invoice getAll endpoint with
	 * every caller parameter merged in. paramsValues must line up index for index with paramsKeys.
	 */
	@Override
	public Bundle getListObjects(Context context, long objectId,
			String clistName, int startIndex, List<String> paramsKeys,
			List<String> paramsValues) {

		ConnectionList cList = null;
		Bundle returnValue = null;

		String allObject = "dao/v6/invoice?a=getAll";

		if ("Payment Reminders".equals(clistName)) {
			allObject = "commonservlet?a=getReminderListByObjectId";
			cList = new ConnectionList();
			VelvizaNameValuePair sessionKey = new VelvizaNameValuePair(
					"sessionKey",
					VelvizaGlobalConfigData.getSessionKey());
			cList.add(sessionKey);

			VelvizaNameValuePair objectID = new VelvizaNameValuePair(
					"objectId",
					String.valueOf(objectId));
			cList.add(objectID);

		} else {
			cList = getDefaultListParams(clistName);
			VelvizaNameValuePair startIdx = new VelvizaNameValuePair(
					"startIndex", String.valueOf(startIndex));
			cList.add(startIdx);

			VelvizaNameValuePair tab = new VelvizaNameValuePair("tab",
					"show-all");
			cList.add(tab);

			VelvizaNameValuePair tabId = new VelvizaNameValuePair("tabId",
					"");
			cList.add(tabId);

			// reportId is tested before viewCode, so reportId wins when both are present. Both
			// branches return early, and the startIndex and tab pairs built above are then
			// discarded.
			if (paramsKeys != null) {
				if (paramsKeys.contains("reportId")) {
					String reportId = paramsValues.get(paramsKeys
							.indexOf("reportId"));
					returnValue = getViews(context, objectId, startIndex,
							reportId, clistName, paramsKeys);
					return returnValue;
				} else if (paramsKeys.contains("viewCode")) {
					String reportId = paramsValues.get(paramsKeys
							.indexOf("viewCode"));
					returnValue = getCustomViews(context, objectId, startIndex,
							reportId, clistName);
					return returnValue;
				}
				// Invoice should pass all object params except above code checks
				cList = AppUtil.updateParmsList(cList, paramsKeys, paramsValues);
			}

		}

		// The response Bundle is returned straight from execute, unlike the callback-based actions
		// further down.
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL + allObject);
		httpRequest.setParam(cList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		returnValue = HTTPHandler.execute(httpRequest);

		// Names the field saveObjectData uses to identify each saved row. Reminder rows are keyed
		// by objectrefid rather than id.
		String idCol = "id";
		// Reminder responses skip checkForSettingUpdate, while every other list response goes
		// through it.
		if ("Payment Reminders".equals(clistName)) {
			idCol = "objectrefid";
		} else {
			returnValue = AppUtil.checkForSettingUpdate(returnValue,
					httpRequest);
		}

		// Only an HTTP 200 response is stored. A null Bundle is returned unchanged. Bundle.getInt
		// gives 0 for a missing key, so a response without a code is not saved.
		if ((returnValue != null) && (returnValue.getInt("response_code") == HttpURLConnection.HTTP_OK)) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(returnValue, startIndex, "data",
					objectId, idCol, clistName,
					ListHelper.getContentListUri(objectId),
					ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
		}
		return returnValue;
	}

	/**
	 * reportId here carries the viewCode value. The request always sends OBJECT_INVOICE as
	 * objectId, while the caller's objectId only chooses where results are saved.
	 */
	private Bundle getCustomViews(Context context, long objectId,
			int startIndex, String reportId, String clistName) {
		Bundle returnValue = null;
		ConnectionList cList = new ConnectionList();
		VelvizaNameValuePair sessionKey = new VelvizaNameValuePair(
				"sessionKey",
				VelvizaGlobalConfigData.getSessionKey());
		cList.add(sessionKey);

		VelvizaNameValuePair objectID = new VelvizaNameValuePair(
				"objectId",
				String.valueOf(AppConstants.OBJECT_INVOICE));
		cList.add(objectID);

		VelvizaNameValuePair startIdx = new VelvizaNameValuePair(
				"startIndex", String.valueOf(startIndex));
		cList.add(startIdx);

		// The start index and page size are each sent twice, under startIndex/numRecords and under
		// iDisplayStart/iDisplayLength. With startIndex 50 both index pairs carry "50" and both
		// size pairs carry "25".
		VelvizaNameValuePair dispStartIdx = new VelvizaNameValuePair(
				"iDisplayStart", String.valueOf(startIndex));
		cList.add(dispStartIdx);

		VelvizaNameValuePair numRecords = new VelvizaNameValuePair(
				"numRecords", String.valueOf(25));
		cList.add(numRecords);

		VelvizaNameValuePair dispRecords = new VelvizaNameValuePair(
				"iDisplayLength", String.valueOf(25));
		cList.add(dispRecords);

		VelvizaNameValuePair viewCode = new VelvizaNameValuePair(
				"viewCode", reportId);
		cList.add(viewCode);
		// The sort column is passed as null with direction desc, unlike the lastUpdateDate default
		// used by the other list fetches.
		updateSortColumn(AppConstants.OBJECT_INVOICE, cList, null, "desc", clistName);

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL
				+ "dao/v5/appsettings?a=getAllByCustomView");
		httpRequest.setParam(cList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		returnValue = HTTPHandler.execute(httpRequest);
		returnValue = AppUtil.checkForSettingUpdate(returnValue, httpRequest);

		if ((returnValue != null) && (returnValue.getInt("response_code") == HttpURLConnection.HTTP_OK)) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(returnValue, startIndex, "data",
					objectId, "id", clistName,
					ListHelper.getContentListUri(objectId),
					ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
		}
		return returnValue;
	}

	/**
	 * Sends a saved report's id to the getAllBySearchId endpoint, using the default parameters
	 * without a sort. paramsKeys is only read to decide whether a default sort is added.
	 */
	private Bundle getViews(Context context, long objectId, int startIndex,
			String reportId, String clistName,List<String> paramsKeys) {
		Bundle returnValue = null;
		ConnectionList cList = getDefaultListParams(null);

		VelvizaNameValuePair reportIdParam = new VelvizaNameValuePair("reportId",
				reportId);
		cList.add(reportIdParam);

		// The default sort is added only when the caller gave neither sortDir nor sortColumn. For
		// example, keys [reportId] get lastUpdateDate desc, while keys [reportId, sortDir] get no
		// sort pair. getListObjects calls this method only when reportId is present, so the first
		// test always holds for that caller.
		if(paramsKeys.contains("reportId")&& (!paramsKeys.contains("sortDir")&&(!paramsKeys.contains("sortColumn")))) {
			updateSortColumn(AppConstants.OBJECT_INVOICE, cList, "lastUpdateDate", "desc", clistName);
		}

		String object = "dao/v6/invoice?a=getAllBySearchId&ac=invoices&v=1";

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL + object);
		httpRequest.setParam(cList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		returnValue = HTTPHandler.execute(httpRequest);
		returnValue = AppUtil.checkForSettingUpdate(returnValue, httpRequest);

		if ((returnValue != null) && (returnValue.getInt("response_code") == HttpURLConnection.HTTP_OK)) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(returnValue, startIndex, "data",
					objectId, "id", clistName,
					ListHelper.getContentListUri(objectId),
					ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
		}
		return returnValue;
	}

	/**
	 * Left empty: no request is sent and onHttpResponse is never called.
	 */
	@Override
	public void deleteObject(Context context, ConnectionList cList,
			OnHttpResponse onHttpResponse, String isArchived) {
	}

	@Override
	public void deleteObjectsForever(Context context, ConnectionList cList,
			String comments, OnHttpResponse onHttpResponse) {
	}

	/**
	 * Searches invoices by free text with the default page size and no sort. The result still
	 * passes through checkForSettingUpdate but, unlike list fetches, is not saved locally.
	 */
	@Override
	public Bundle getObjectListBySearchText(Context context, long objectId,
											int startIndex, String searchText) {
		Bundle returnValue = null;
		ConnectionList cList = getDefaultListParams(null);
		String object = "dao/v6/invoice?a=getAllBySearchText&ac=invoices&v=1";
		VelvizaNameValuePair startIdx = new VelvizaNameValuePair(
				"startIndex", String.valueOf(startIndex));
		cList.add(startIdx);
		VelvizaNameValuePair searchTextName = new VelvizaNameValuePair("searchText", searchText);
		cList.add(searchTextName);

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL + object);
		httpRequest.setParam(cList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		returnValue = HTTPHandler.execute(httpRequest);
		returnValue = AppUtil.checkForSettingUpdate(returnValue, httpRequest);
		return returnValue;
	}

	@Override
	public void createObject(Context context, ConnectionList cList, OnHttpResponse onHttpResponse, String callBackReferenceName) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String referenceName = "";

		// A new invoice and a copy from another invoice share the "NewInvoice" reference.
		// "emailInvoice" hits the same save endpoint under its own reference, so the callback can
		// tell them apart. Any other reference name sends nothing.
		if ("Create_Invoice".equals(callBackReferenceName)
				|| "From_Another_Invoice".equals(callBackReferenceName)) {
			referenceName = "NewInvoice";
			appCommonUtil.executeHttpCall(context,
					"dao/v6/invoice?a=save", cList, onHttpResponse, "POST",
					referenceName, false, true);
		} else if ("emailInvoice".equals(callBackReferenceName)) {
			referenceName = "emailInvoice";
			appCommonUtil.executeHttpCall(context,
					"dao/v6/invoice?a=save", cList, onHttpResponse, "POST",
					referenceName, false, true);
		}
	}

	@Override
	public void updateObject(Context context, ConnectionList cList, OnHttpResponse onHttpResponse, String referenceName) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context,
				"dao/v6/invoice?a=update", cList, onHttpResponse, "POST",
				"ObjectUpdate", false, true);
	}

	@Override
	public void updateFollowUpStatus(Context context, ConnectionList cList, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String referenceName = "Submit";
		// A fifth "isResubmit" parameter other than "N" marks a resubmission
		if (cList.size() > 4
				&& !"N".equals("isResubmit".equals(cList.get(4).getName()) ? cList.get(4)
				.getValue() : "N")) {
			// For example, a fifth pair ("isResubmit", "Y") gives reSubmit. A fifth pair with
			// another name makes the ternary yield "N" and keeps Submit, and so does a list of
			// four pairs or fewer.
			referenceName = "reSubmit";
		}
		appCommonUtil.executeHttpCall(context,
				"dao/v6/approvalflows?a=submitForApproval", cList, onHttpResponse, "POST",
				referenceName, false, true);
	}

	@Override
	public void sideMenuActionOne(Context context, ConnectionList cList, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context,
				"dao/v6/invoice?a=getSendInvoiceDetails", cList, onHttpResponse,
				"POST", "sendInvoiceEmail", false, true);
	}

	@Override
	public void sideMenuActionTwo(Context context, ConnectionList cList, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context,
				"dao/v6/invoice?a=voidInvoice", cList, onHttpResponse,
				"GET", "void", false, true);
	}

	@Override
	public void sideMenuActionThree(Context context, ConnectionList cList, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context,
				"dao/v6/invoice?a=archiveInvoices", cList, onHttpResponse, "GET",
				"archive", false, true);
	}

	/**
	 * Always returns null, so callers must handle a null Bundle for invoice advanced search.
	 */
	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, long objectId,
												int requestedPage, ConnectionList cList) {
		return null;
	}

	@Override
	public void restoreEnableObjects(Context context, ConnectionList cList,
									 String isRestore, String isBulk, OnHttpResponse onHttpResponse) {
	}

	/**
	 * Sends the whole payment array as one JSON string under "paymentDatas". squareArray must not
	 * be null, since toString is called on it. When there is no connection, nothing is sent and
	 * this method never calls onHttpResponse. Otherwise the request runs asynchronously with a
	 * progress indicator, and callBackReferenceName is attached to it.
	 */
	public void recordSquarePayments(Context context, JSONArray squareArray,	OnHttpResponse onHttpResponse, String callBackReferenceName) {
		ConnectionList cList = new ConnectionList();

		VelvizaNameValuePair squarePayments = new VelvizaNameValuePair(
				"paymentDatas", squareArray.toString());
		cList.add(squarePayments);

		VelvizaNameValuePair session = new VelvizaNameValuePair(
				"sessionKey",
				VelvizaGlobalConfigData.getSessionKey());
		cList.add(session);

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL
				+ "dao/v6/invoice?a=recordPayment");
		httpRequest.setParam(cList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		httpRequest.setCallBack(onHttpResponse);
		httpRequest.setShowProgress(true);
		httpRequest.setCallBackReferenceName(callBackReferenceName);

		if (AppCommonUtil.isConnectingToInternet(context)) {
			HTTPHandlerAsync handler = new HTTPHandlerAsync();
			handler.execute(httpRequest);
		}

	}

	/**
	 * Approves through the approval-flow endpoint, reported to the callback as "Approve".
	 */
	public void approve(Context context, ConnectionList cList,
						OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String referenceName = "Approve";
		appCommonUtil.executeHttpCall(context, "dao/v6/approvalflows?a=approve", cList,
				onHttpResponse, "POST", referenceName, false, true);

	}

	/**
	 * Rejects through the same approval-flow endpoint family, reported to the callback as
	 * "Reject".
	 */
	public void reject(Context context, ConnectionList cList,
					   OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String referenceName = "Reject";
		appCommonUtil.executeHttpCall(context, "dao/v6/approvalflows?a=reject", cList, onHttpResponse,
				"POST", referenceName, false, true);

	}
}
