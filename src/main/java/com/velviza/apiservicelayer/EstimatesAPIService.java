/*
 * Fetches, searches and changes estimates on the server, and caches fetched estimate lists in the
 * local database. Each call builds a ConnectionList of name/value pairs, usually starting with the
 * session key from VelvizaGlobalConfigData and a page size of 25. The list is posted through
 * HTTPHandler, and the response Bundle is passed through AppUtil.checkForSettingUpdate. List
 * fetches with an HTTP 200 response are saved by ObjectDBHelper into the table and URIs that
 * ListHelper picks for objectId. Create, update, delete, restore, approval and side-menu actions
 * hand their parameters to AppCommonUtil.executeHttpCall with an endpoint and a result tag, and
 * results arrive through the OnHttpResponse callback.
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

public class EstimatesAPIService extends APIService {

	/**
	 * Picks one endpoint and parameter set from action and paramNames, sends it, and saves a
	 * successful page. For example, action "Reminders" sends only the session key and objectId.
	 * Any other action asks for 25 records from offset, sending both the startIndex/numRecords and
	 * the iDisplayStart/iDisplayLength names with the same values.
	 */
	@Override
	public Bundle getListObjects(Context context, long objectId, String action, int offset,
			List<String> paramNames, List<String> paramValues) {

		String url = "dao/v6/estimates?a=getAll";
		ConnectionList connectionList = null;

		if ("Reminders".equals(action)) {
			connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));
			// Reminders use a common endpoint in place of the estimates getAll URL.
			url = "commonservlet?a=getReminderListByObjectId";
		} else {

			connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair("numRecords",
					String.valueOf(25)));
			connectionList.add(new VelvizaNameValuePair("startIndex", String
					.valueOf(offset)));
			connectionList.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));

			connectionList.add(new VelvizaNameValuePair("iDisplayLength",
					String.valueOf(25)));
			connectionList.add(new VelvizaNameValuePair("iDisplayStart", String
					.valueOf(offset)));

			// These defaults go on every non-reminder request; some of the branches below can add
			// more pairs after them.
			connectionList.add(new VelvizaNameValuePair("resType", "mobile"));
			connectionList.add(new VelvizaNameValuePair(
					"isUnrespondedEstimates", "false"));

			// Branches are tested in the order written and only the first matching key is used.
			// For example, names holding both "tab" and "reportId" take the tab branch and keep
			// the getAll URL. A null list falls back to the show-all tab.
			if (paramNames != null) {
				if (paramNames.contains("isUnrespondedEstimates")) {
					// The list returned by updateParmsList replaces the current one. The optional
					// keys below are then looked up by position, so paramValues must run parallel
					// to paramNames.
					connectionList = AppUtil.updateParmsList(connectionList,
							paramNames, paramValues);
					if (paramNames.contains("teamId")) {
						int index = paramNames.indexOf("teamId");
						connectionList.add(new VelvizaNameValuePair("teamId",
								paramValues.get(index)));
					}
					if (paramNames.contains("tab")) {
						int index = paramNames.indexOf("tab");
						connectionList.add(new VelvizaNameValuePair(
								"tab", paramValues.get(index)));
					}
					if (paramNames.contains("employeeId")) {
						int index = paramNames.indexOf("employeeId");
						connectionList.add(new VelvizaNameValuePair(
								"employeeId", paramValues.get(index)));
					}
				} else if (paramNames.contains("selectedTab")) {
					connectionList.add(new VelvizaNameValuePair("tab",
							"by-tag"));
					// The label id is read from position 0 whatever the position of "selectedTab",
					// so callers must put it first.
					connectionList.add(new VelvizaNameValuePair("labelId",
							paramValues.get(0)));
				} else if (paramNames.contains("tab")) {
					// Reads the tab from position 0 and the status id from position 1, so at least
					// two values are needed, or get throws.
					connectionList.add(new VelvizaNameValuePair("tab",
							paramValues.get(0)));
					connectionList.add(new VelvizaNameValuePair(
							"statusId", paramValues.get(1)));
					if (paramNames.contains("objectStatus")) {
						int index = paramNames.indexOf("objectStatus");
						connectionList.add(new VelvizaNameValuePair(
								"objectStatus", paramValues.get(index)));
					}
				} else if (paramNames.contains("reportId")) {
					connectionList.add(new VelvizaNameValuePair("reportId",
							paramValues.get(0)));
					// A saved report is fetched by its id from a separate search endpoint.
					url = "dao/v6/estimates?a=getAllBySearchId&ac=estimates&v=1";
				} else if (paramNames.contains("viewCode")) {
					// Returns at once, so the sort update, request and save below are skipped;
					// getCustomViews does its own.
					int viewIndex = paramNames.indexOf("viewCode");
					String viewCode = paramValues.get(viewIndex);
					return getCustomViews(context, objectId, offset, viewCode,
							action, paramNames);
				} else if (paramNames.contains("approval")) {
					int index = paramNames.indexOf("approval");
					connectionList.add(new VelvizaNameValuePair("tab", paramValues
							.get(index)));
				} else {
					connectionList.add(new VelvizaNameValuePair(
							"tab", "show-all"));
				}
			} else {
				connectionList.add(new VelvizaNameValuePair("tab",
						"show-all"));
			}
		}

		// Applied to both reminder and estimate requests, with "lastUpdateDate" as the default
		// column and no direction.
		updateSortColumn(AppConstants.OBJECT_ESTIMATES, connectionList,
				"lastUpdateDate", null, action);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL + url);
		httpRequest.setParam(connectionList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle responseBundle = AppUtil.checkForSettingUpdate(HTTPHandler
				.execute(httpRequest), httpRequest);

		// Names the response field that saveObjectData uses as each row's reference: "objectrefid"
		// for reminders, "id" otherwise.
		String objRefID = "id";
		if ("Reminders".equals(action)) {
			objRefID = "objectrefid";
		}
		// Only a non-null Bundle whose response_code is 200 is written; any other response is
		// returned unsaved, and may be null.
		if (responseBundle != null
				&& responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			// Write Data to Database.
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			// The offset is passed on with the page so the helper knows where the page starts in
			// the list.
			objectDBHelper.saveObjectData(responseBundle, offset,
					"data", objectId, objRefID, action,
					ListHelper.getContentListUri(objectId), ListHelper
							.getContentDetailUri(objectId), ListHelper
							.getListTableName(objectId));
		}

		return responseBundle;
	}

	/**
	 * This method used to get the custom views.
	 * 
	 * @param context
	 *            - Interface to global information about an application
	 *            environment.
	 * @param objectId
	 *            - Object id.
	 * @param startId
	 *            - Start index to get records form the list.
	 * @param viewCode
	 *            - Custom views code.
	 * @param objectType
	 *            - List type used for sorting and saving the data.
	 * @param paramNames
	 *            - Names of the requested list parameters.
	 */
	private Bundle getCustomViews(Context context, long objectId, int startId,
			String viewCode, String objectType, List<String> paramNames) {
		// The server objectId is always OBJECT_ESTIMATES; the objectId argument is used only to
		// choose the local table and URIs when saving.
		ConnectionList connectionLists = new ConnectionList();
		connectionLists.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connectionLists.add(new VelvizaNameValuePair("objectId", String
				.valueOf(AppConstants.OBJECT_ESTIMATES)));
		connectionLists.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startId)));
		connectionLists.add(new VelvizaNameValuePair("iDisplayStart", String
				.valueOf(startId)));
		connectionLists.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(25)));
		connectionLists.add(new VelvizaNameValuePair("iDisplayLength", String
				.valueOf(25)));
		connectionLists.add(new VelvizaNameValuePair("viewCode", viewCode));
		// Sorts by creationDate descending only when the caller gave neither a sort direction nor
		// a column. paramNames is non-null here, because getListObjects reaches this branch only
		// after its null check.
		if (!paramNames.contains("sortDir")
				&& !paramNames.contains("sortColumn")) {
			updateSortColumn(AppConstants.OBJECT_ESTIMATES, connectionLists,
					"creationDate", "desc",
					objectType);
		}
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		// Custom views come from the app-settings endpoint, not the estimates endpoint.
		httpRequest.setUrl(URLConstants.BASE_URL
				+ "dao/v5/appsettings?a=getAllByCustomView");
		httpRequest.setParam(connectionLists);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle estimatesBundle = AppUtil.checkForSettingUpdate(HTTPHandler
				.execute(httpRequest), httpRequest);

		// Saved the same way as getListObjects, always with "id" as the row reference.
		if (estimatesBundle != null
				&& estimatesBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			// Write Data to Database.
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(estimatesBundle, startId,
					"data", objectId, "id",
					objectType, ListHelper.getContentListUri(objectId),
					ListHelper.getContentDetailUri(objectId), ListHelper
							.getListTableName(objectId));
		}
		return estimatesBundle;
	}

	/**
	 * Sends a fixed page of 25 from startId, sorted by creationDate descending. Unlike the list
	 * fetch, the result is returned without being saved to the database.
	 */
	@Override
	public Bundle getObjectListBySearchText(Context context, long objectId,
			int startId, String searchText) {
		Bundle estimateBundle = null;
		ConnectionList connectionList = new ConnectionList();

		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("iDisplayLength", String
				.valueOf(25)));
		connectionList.add(new VelvizaNameValuePair("iDisplayStart", String
				.valueOf(startId)));
		connectionList.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(25)));
		connectionList.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_ESTIMATES.toString()));
		connectionList
				.add(new VelvizaNameValuePair("searchText", searchText));
		connectionList.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startId)));
		connectionList.add(new VelvizaNameValuePair("sortColumn",
				"creationDate"));
		connectionList.add(new VelvizaNameValuePair("sortDir", "desc"));
		connectionList.add(new VelvizaNameValuePair("resType", "mobile"));

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest
				.setUrl(URLConstants.BASE_URL
						+ "dao/v6/estimates?a=getAllBySearchText&ac=estimates&v=1");
		httpRequest.setParam(connectionList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle responseJsonString = HTTPHandler.execute(httpRequest);

		// Replaces the null start value; a null from execute passes straight through to the
		// caller.
		estimateBundle = AppUtil.checkForSettingUpdate(responseJsonString,
				httpRequest);

		return estimateBundle;
	}

	/**
	 * This method used to construct the default parameters for advanced search
	 * 
	 * @return Advanced search parameters.
	 */
	private ConnectionList getAdvancedSearchDefaultParams() {
		// Gives the fixed part of every advanced search; getObjectListByAdvancedSearch adds the
		// caller's filters and the paging after it.
		ConnectionList connectionList = new ConnectionList();

		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("resType", "mobile"));
		connectionList.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_ESTIMATES.toString()));
		connectionList.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(25)));
		// Ascending order is the default here, unlike the descending order of the text search.
		connectionList
				.add(new VelvizaNameValuePair("sortDir", "asc"));
		return connectionList;
	}

	@Override
	public Bundle getObjectListByAdvancedSearch(Context context,
			long objectId, int startId, ConnectionList searchParams) {
		Bundle estimateBundle = null;

		ConnectionList connectionList = getAdvancedSearchDefaultParams();

		// With null searchParams only the defaults and the paging are sent. addAll appends, so any
		// pair the caller repeats appears twice in the request.
		if (searchParams != null) {
			connectionList.addAll(searchParams);
		}

		// Paging is added last, after the caller's filters, and uses the same 25-record page as
		// the other list calls.
		connectionList.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startId)));
		connectionList.add(new VelvizaNameValuePair("iDisplayLength", String
				.valueOf(25)));
		connectionList.add(new VelvizaNameValuePair("iDisplayStart", String
				.valueOf(startId)));
		connectionList.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(25)));

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest
				.setUrl(URLConstants.BASE_URL
						+ "dao/v6/estimates?a=getAllByAdvancedSearch&ac=estimates&v=1");
		httpRequest.setParam(connectionList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle responseJsonString = HTTPHandler.execute(httpRequest);

		estimateBundle = AppUtil.checkForSettingUpdate(responseJsonString,
				httpRequest);

		return estimateBundle;
	}

	/**
	 * The three creation actions share the save endpoint and the "NewEstimate" tag.
	 * "emailEstimate" posts to the same endpoint under its own tag. Any other action makes no
	 * call, so onHttpResponse is never called.
	 */
	@Override
	public void createObject(Context context,
			ConnectionList connectionLists, OnHttpResponse onHttpResponse,
			String action) {

		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		if ("New_Estimate".equals(action)
				|| "Fixed_Estimate".equals(action)
				|| "From_Another_Estimate".equals(action)) {
			appCommonUtil.executeHttpCall(context,
					"dao/v6/estimates?a=save", connectionLists,
					onHttpResponse, "POST", "NewEstimate", false, true);
		} else if ("emailEstimate".equals(action)) {
			appCommonUtil.executeHttpCall(context,
					"dao/v6/estimates?a=save", connectionLists,
					onHttpResponse, "POST", "emailEstimate", false, true);
		}
	}

	@Override
	public void updateObject(Context context,
			ConnectionList connectionLists, OnHttpResponse onHttpResponse,
			String action) {
		// Every update goes to the update endpoint under the "ObjectUpdate" tag, whatever action
		// is passed.
		new AppCommonUtil(context).executeHttpCall(context,
				"dao/v6/estimates?a=update", connectionLists,
				onHttpResponse, "POST", "ObjectUpdate", false, true);
	}

	@Override
	public void updateFollowUpStatus(Context context,
			ConnectionList followUpParams, OnHttpResponse onHttpResponse) {
		// For example, five pairs whose fifth is isResubmit=Y give "reSubmit". A fifth pair with
		// another name, or four or fewer pairs, keep "Submit". A null value also gives "reSubmit",
		// because "N" does not equal null.
		String action="Submit";

		// A fifth "isResubmit" parameter other than "N" marks a resubmission.
		if(followUpParams.size()>4 && !"N".equals("isResubmit".equals(followUpParams.get(4).getName())?followUpParams.get(4).getValue():"N")) {
			action="reSubmit";
		}

		// The chosen action goes to the callback as the result tag, and both cases use the same
		// approval endpoint.
		new AppCommonUtil(context).executeHttpCall(context,
				"dao/v6/approvalflows?a=submitForApproval", followUpParams,
				onHttpResponse, "POST", action, false, true);		
	}

	@Override
	public void deleteObject(Context context,
			ConnectionList connectionLists, OnHttpResponse onHttpResponse,
			String action) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		// Uses the shorter executeHttpCall form, without the last boolean that most other calls
		// pass, and a lowercase "post" method.
		appCommonUtil.executeHttpCall(context,
				"dao/v6/estimates?a=deleteEstimate", connectionLists,
				onHttpResponse, "post", "deleteObject", false);
	}

	@Override
	public void deleteObjectsForever(Context context,
			ConnectionList deleteForeverParams, String selectedIds,
			OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		// Appends to the caller's list, so reusing that list for a second call would send these
		// pairs twice.
		deleteForeverParams.add(new VelvizaNameValuePair("selectEstimateIds",
				selectedIds));
		deleteForeverParams.add(new VelvizaNameValuePair("deleteForeverType",
		"SELECTED"));
		// Like deleteObject, this uses the shorter call form with a lowercase method string.
		appCommonUtil.executeHttpCall(context,
				"dao/v6/estimates?a=deleteForever", deleteForeverParams,
				onHttpResponse, "post", "deleteObjectForever", false);
	}

	@Override
	public void restoreEnableObjects(Context context,
			ConnectionList restoreEnableParams, String selectedIds,
			String toastMessage, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		// Also appends to the caller's list. The toast message is passed as the result tag that
		// reaches the callback.
		restoreEnableParams.add(new VelvizaNameValuePair("estimateIds",
				selectedIds));
		restoreEnableParams.add(new VelvizaNameValuePair("restoreType",
		"SELECTED"));
		restoreEnableParams.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_ESTIMATES.toString()));
		appCommonUtil.executeHttpCall(context,
				"dao/v6/estimates?a=restore", restoreEnableParams,
				onHttpResponse, "post", toastMessage, false);
	}

	@Override
	public void sideMenuActionOne(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse) {
		// Posts the given params and reports under "sendEstimateEmail"; nothing is cached locally.
		new AppCommonUtil(context).executeHttpCall(context,
				"dao/v6/estimates?a=getSendEstimateDetails", params,
				onHttpResponse, "POST", "sendEstimateEmail",
				false, true);
	}

	@Override
	public void sideMenuActionTwo(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse) {
		// Voiding is sent as a GET, with the params handed to executeHttpCall as given.
		new AppCommonUtil(context).executeHttpCall(context,
				"dao/v6/estimates?a=voidEstimate", params, onHttpResponse,
				"GET", "void", false, true);
	}

	@Override
	public void sideMenuActionThree(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse) {
		// Archiving is also sent as a GET, with "archive" as the result tag.
		new AppCommonUtil(context).executeHttpCall(context,
				"dao/v6/estimates?a=archiveEstimates", params,
				onHttpResponse, "GET", "archive", false, true);
	}

	/**
	 * Posts the approval to the approval-flow endpoint, and the callback receives the "Approve"
	 * tag.
	 */
	public void approve(Context context, ConnectionList approveParams, OnHttpResponse onHttpResponse) {
		new AppCommonUtil(context).executeHttpCall(context,
				"dao/v6/approvalflows?a=approve", approveParams, onHttpResponse, "POST", "Approve", false, true);
	}
	
	/**
	 * Mirrors approve, using the reject endpoint and the "Reject" tag.
	 */
	public void reject(Context context, ConnectionList rejectParams, OnHttpResponse onHttpResponse) {
		new AppCommonUtil(context).executeHttpCall(context,
				"dao/v6/approvalflows?a=reject", rejectParams, onHttpResponse, "POST", "Reject", false, true);
	}
}
