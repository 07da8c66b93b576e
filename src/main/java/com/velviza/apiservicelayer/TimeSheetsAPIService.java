/*
 * Builds the timesheet requests for this APIService subclass and sends them to the server. List
 * loads in getListObjects, getViews and getCustomViews run through HTTPHandler.execute, pass the
 * result through AppUtil.checkForSettingUpdate, and on HTTP 200 write the page into the local
 * store through ObjectDBHelper. The search methods return the bundle without saving it. Create,
 * update, delete and side-menu actions pass the caller's parameters to
 * AppCommonUtil.executeHttpCall, which reports through the OnHttpResponse callback instead of
 * returning a value. Every parameter list built here starts with the global session key and asks
 * for pages of 25.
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

public class TimeSheetsAPIService extends APIService {

	/**
	 * Base parameters for getListObjects and getViews: session key, page size 25, the timesheet
	 * object id, and ascending order by startDate. A new list is built on each call, so callers
	 * can append to it freely.
	 */
	private ConnectionList getDefaultListParams() {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_TIMESHEETS)));
		params.add(new VelvizaNameValuePair("sortDir", "asc"));
		params.add(new VelvizaNameValuePair("sortColumn", "startDate"));

		return params;
	}

	/**
	 * Has no body, so onHttpResponse is never invoked.
	 */
	@Override
	public void sideMenuActionOne(Context context, ConnectionList param,
			OnHttpResponse onHttpResponse) {

	}

	/**
	 * Timesheets sideMenuActionTwo isApprove param to user approve or reject based on the conditions
     * true is approve and false is for reject
	 */
	@Override
	public void sideMenuActionTwo(Context context, ConnectionList param,
			OnHttpResponse onHttpResponse) {
		// Only the third entry (index 2) is read, so the caller must put isApprove there. If it is
		// named otherwise, or its value is neither "true" nor "false", no request is sent and the
		// callback never fires.
		if ("isApprove".equals(param.get(2).getName())) {
			String approveRejetValue = param
					.get(2).getValue();
			AppCommonUtil commonUtil = new AppCommonUtil(context);
			if ("true".equals(approveRejetValue)) {
				// The whole param list, isApprove included, goes to approveTimesheet as a GET,
				// tagged "timesheetsApprove"; the reject branch differs only in action and tag.
				commonUtil.executeHttpCall(
						context,
						"dao/v6/timesheets?a=approveTimesheet",
						param,
						onHttpResponse,
						"GET",
						"timesheetsApprove",
						false, true);

			} else if ("false".equals(approveRejetValue)) {
				commonUtil.executeHttpCall(
						context,
						"dao/v6/timesheets?a=rejectTimesheet",
						param,
						onHttpResponse,
						"GET",
						"timesheetsReject",
						false, true);
			}
		}

	}

	/**
	 * Forwards the caller's parameters unchanged to the getTimeseheetSubmitData action, spelled
	 * exactly as sent.
	 */
	@Override
	public void sideMenuActionThree(Context context, ConnectionList param,
			OnHttpResponse onHttpResponse) {

		(new AppCommonUtil(context)).executeHttpCall(
				context,
				"dao/v6/timesheets?a=getTimeseheetSubmitData",
				param,
				onHttpResponse,
				"GET",
				"getTimeseheetSubmitData",
				false, true);

	}

	/**
	 * Maps tabListName to a server selectedTab, loads one page from startIndex, and caches it on
	 * success. Exact names are tested before substring matches. View tabs return early through
	 * getViews or getCustomViews. A name that matches nothing and has no viewCode is sent with
	 * only the default parameters and startIndex.
	 */
	@Override
	public Bundle getListObjects(Context context, long listId,
			String tabListName, int startIndex, List<String> targetRecord,
			List<String> targetValue) {
		ConnectionList params = getDefaultListParams();
		/*
		 * The 'My Timesheets' and 'From another timesheet' tabs both load the
		 * user's own timesheets.
		 */
		if ("My Timesheets".equals(tabListName)|| "From another timesheet".equals(tabListName)) {
			params.add(new VelvizaNameValuePair("selectedTab", "MY_TIMESHEETS"));
		} else if ("All Submitted Timesheets".equals(tabListName)) {
			params.add(new VelvizaNameValuePair("selectedTab", "ALL_SUBMITTED_TIMESHEETS"));
		} else if (tabListName.contains("My Views")|| tabListName.contains("Shared Views")) {
			// For view tabs the view id is targetValue.get(0). getViews builds its own request, so
			// the params gathered here are dropped.
			return getViews(context, listId, startIndex, targetValue.get(0), tabListName);
		} else {
			if ("To Follow Up".equals(tabListName)) {
				params.add(new VelvizaNameValuePair("selectedTab", "MY_TIMESHEETS"));
			} else if (tabListName.contains("By Tag")) {
				params.add(new VelvizaNameValuePair("selectedTab",
						"BY_TAG"));
				// For tag tabs the label id is always taken from targetValue index 0.
				params.add(new VelvizaNameValuePair("labelId", targetValue
						.get(0)));
			} else if (tabListName.contains("By Status")) {
				params.add(new VelvizaNameValuePair("selectedTab",
						"BY_STATUS"));
				// statusId comes from targetValue index 1 and is added only when targetRecord
				// contains "tab". Otherwise the BY_STATUS request carries no status filter.
				if (targetRecord != null
						&& targetRecord.contains("tab")) {
					params.add(new VelvizaNameValuePair("statusId", targetValue
							.get(1)));
				}
			} else if (tabListName.contains("My Followups")) {
				params.add(new VelvizaNameValuePair("selectedTab",
						"MY_FOLLOWUPS"));
			} else if (tabListName.contains("My Employees Followups")) {
				params.add(new VelvizaNameValuePair("selectedTab",
						"MY_EMPLOYEE_FOLLOWUPS"));
			} else if (tabListName.contains("My Teams Followups")) {
				// Values are matched by position: the index of "teamId" in targetRecord picks the
				// entry in targetValue. For example, targetRecord [tab, teamId] with targetValue
				// [x, 42] sends teamId=42.
				if (targetRecord.contains("teamId")) {
					int teamIndex = targetRecord.indexOf("teamId");
					params.add(new VelvizaNameValuePair("teamId", targetValue.get(teamIndex)));
				}
				params.add(new VelvizaNameValuePair("selectedTab",
						"MY_TEAM_FOLLOWUPS"));
			} else if (tabListName.contains("Pending My Approval")
					|| tabListName.contains("Approved")
					|| tabListName.contains("Rejected")) {
				// For the approval tabs the selectedTab value is whatever the caller passes in
				// targetValue.get(0), not a fixed constant.
				params.add(new VelvizaNameValuePair("selectedTab", targetValue.get(0)));
			} else if (targetRecord.contains("viewCode")) {
				return getCustomViews(context, listId, startIndex, targetValue.get(
						targetRecord.indexOf("viewCode")), tabListName);
			}
		}
		// Added after the branches so every non-view tab sends the page offset.
		params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(URLConstants.BASE_URL + "dao/v6/timesheets?a=getAll&ac=timesheets&v=1");
		request.setParam(params);
		request.setHttpRequestType(HttpRequestType.POST);

		// The bundle is returned whether or not the call succeeded; only an HTTP 200 result is
		// written locally.
		Bundle timeSheetData = HTTPHandler.execute(request);
		timeSheetData = AppUtil.checkForSettingUpdate(timeSheetData, request);
		if (timeSheetData != null && timeSheetData.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			ObjectDBHelper timeSheetDbHelper = new ObjectDBHelper(context);
			// Stores the page with its startIndex and tab name, passing the key "data" and id name
			// "timesheetId", plus the URIs and table resolved from listId.
			timeSheetDbHelper.saveObjectData(timeSheetData, startIndex, "data", listId,
					"timesheetId", tabListName,
					ListHelper.getContentListUri(listId),
                    ListHelper.getContentDetailUri(listId),
					ListHelper.getListTableName(listId));
		}
		return timeSheetData;
	}

	/**
	 * Posts to the save action and passes the caller's gsonName through as the response tag.
	 */
	@Override
	public void createObject(Context context, ConnectionList connections,
			OnHttpResponse response, String gsonName) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		commonUtil.executeHttpCall(context,
				"dao/v6/timesheets?a=save",
				connections, response, "POST",
				gsonName, false, true);
	}

	/**
	 * Unlike createObject, gsonName is ignored here and the tag is always "ObjectUpdate".
	 */
	@Override
	public void updateObject(Context context, ConnectionList connection,
			OnHttpResponse response, String gsonName) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		commonUtil.executeHttpCall(context,
				"dao/v6/timesheets?a=update",
				connection, response, "POST",
				"ObjectUpdate", false, true);

	}

	/**
	 * Posts to the same update action as updateObject, but tags the call "updateFollowUpStatus"
	 * and uses the seven-argument executeHttpCall form.
	 */
	@Override
	public void updateFollowUpStatus(Context context, ConnectionList connection,
			OnHttpResponse response) {
		AppCommonUtil commonUtil = new AppCommonUtil(
				context);
		commonUtil.executeHttpCall(
				context,
				"dao/v6/timesheets?a=update",
				connection,
				response,
				"post",
				"updateFollowUpStatus", false);

	}

	/**
	 * Sends connections to deleteTimesheet with the fixed tag "deleteObject"; gsonName is not
	 * used.
	 */
	@Override
	public void deleteObject(Context context, ConnectionList connections,
			OnHttpResponse response, String gsonName) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		commonUtil.executeHttpCall(
				context,
				"dao/v6/timesheets?a=deleteTimesheet",
				connections, response, "post",
				"deleteObject", false);
	}

	/**
	 * Has no body, so the response callback is never invoked.
	 */
	@Override
	public void deleteObjectsForever(Context context,
			ConnectionList connections, String requestType,
			OnHttpResponse response) {

	}

	/**
	 * Has no body, so the response callback is never invoked.
	 */
	@Override
	public void restoreEnableObjects(Context context,
			ConnectionList connections, String requestType, String gsonName,
			OnHttpResponse response) {

	}

	/**
	 * Retrieves the timesheets based on the customer, the customer Id will be
     * null to get timesheets with out customer.
	 */

	public Bundle getTimesheetsByCustomer(Context context, String customerId) {
        // Uses the invoice endpoint as a GET and sets numResults rather than numRecords. No offset
        // is sent, and the result is returned without local caching.
        ConnectionList param = new ConnectionList();
        param.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        param.add(new VelvizaNameValuePair("numResults", String.valueOf(25)));
        param.add(new VelvizaNameValuePair("resType", "mobile"));
        if (customerId != null) {
            param.add(new VelvizaNameValuePair("customerId", customerId));
        }

        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/invoice?a=getTimesheetsByCustomer");
        request.setParam(param);
        request.setHttpRequestType(HttpRequestType.GET);

        Bundle catchAllBundle = HTTPHandler.execute(request);
        catchAllBundle = AppUtil.checkForSettingUpdate(catchAllBundle, request);
        return catchAllBundle;
    }

	/**
	 *Get Timesheets based on the search text.
	 */
	@Override
	public Bundle getObjectListBySearchText(Context context, long listId,
			int startIndex, String searchText) {
		// Starts from the default list params and then appends sessionKey, numRecords, sortColumn
		// and sortDir again. Those names therefore appear twice with identical values, next to the
		// iDisplayStart and iDisplayLength paging names.
		ConnectionList params = getDefaultListParams();
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("iDisplayLength",
				String.valueOf(25)));
		params.add(new VelvizaNameValuePair("iDisplayStart",
				String.valueOf(startIndex)));
		params.add(new VelvizaNameValuePair("numRecords",
				String.valueOf(25)));
		params.add(new VelvizaNameValuePair("sSortDir_0",
				"asc"));
		params.add(new VelvizaNameValuePair("searchText",
				searchText));
		params.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startIndex)));
		params.add(new VelvizaNameValuePair("sortColumn",
				"startDate"));
		params.add(new VelvizaNameValuePair("sortDir",
				"asc"));

		HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(URLConstants.BASE_URL
				+ "dao/v6/timesheets?a=getAllBySearchText&ac=timesheets&v=1");
		request.setParam(params);
		request.setHttpRequestType(HttpRequestType.POST);

		// Search results are returned to the caller without being saved through ObjectDBHelper.
		Bundle responseBundle = HTTPHandler.execute(request);
		responseBundle = AppUtil.checkForSettingUpdate(responseBundle, request);
		return responseBundle;
	}

	/**
	 * Carries the same five values as getDefaultListParams, with the object id converted through
	 * toString.
	 */
	private ConnectionList getAdvancedSearchDefaultParams() {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_TIMESHEETS.toString()));
		params.add(new VelvizaNameValuePair("numRecords",
				String.valueOf(25)));
		params.add(new VelvizaNameValuePair("sortDir",
				"asc"));
		params.add(new VelvizaNameValuePair("sortColumn",
				"startDate"));
		return params;
	}

	/**
	 *get Timesheets based on the advanced search values
	 */
	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, long listId,
			int startIndex, ConnectionList connections) {
		// The caller's connections are appended after the defaults. A caller's sortColumn is
		// therefore sent alongside the default, not in place of it. A null list simply adds
		// nothing.
		ConnectionList params = getAdvancedSearchDefaultParams();
		if (connections != null) {
			params.addAll(connections);
		}

		params.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startIndex)));

		HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(URLConstants.BASE_URL
				+ "dao/v6/timesheets?a=getAllByAdvancedSearch&ac=timesheets&v=1");
		request.setParam(params);
		// Unlike the other list and search loads, this request is sent as a GET.
		request.setHttpRequestType(HttpRequestType.GET);

		Bundle responseBundle = HTTPHandler.execute(request);
		responseBundle = AppUtil.checkForSettingUpdate(responseBundle, request);
		return responseBundle;
	}

	/**
	 * Retrieves the custom Timesheets based on the view code.
	 */
	private Bundle getCustomViews(Context context, long listId,
			int startIndex, String viewCode, String layoutName) {
		// Builds its parameters from scratch rather than from the defaults. Custom views are
		// sorted by creationDate descending, and the same offset is sent as both startIndex and
		// iDisplayStart.
		ConnectionList param = new ConnectionList();
		param.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		param.add(new VelvizaNameValuePair("objectId",
				String.valueOf(AppConstants.OBJECT_TIMESHEETS)));
		param.add(new VelvizaNameValuePair("startIndex",
				String.valueOf(startIndex)));
		param.add(new VelvizaNameValuePair(
				"iDisplayStart", String
						.valueOf(startIndex)));
		param.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(25)));
		param.add(new VelvizaNameValuePair("iDisplayLength",
				String.valueOf(25)));
		param.add(new VelvizaNameValuePair("viewCode", viewCode));
		param.add(new VelvizaNameValuePair("sortDir",
				"desc"));
		param.add(new VelvizaNameValuePair("sortColumn",
				"creationDate"));

		HttpRequest request = new HttpRequest();
		request.setContext(context);
		// Custom views are served by the app-settings endpoint, not the timesheets one, with the
		// view code selecting the records.
		request.setUrl(URLConstants.BASE_URL
				+ "dao/v5/appsettings?a=getAllByCustomView");
		request.setParam(param);
		request.setHttpRequestType(HttpRequestType.POST);

		Bundle responseBundle = HTTPHandler.execute(request);
		responseBundle = AppUtil.checkForSettingUpdate(responseBundle, request);
		if (responseBundle != null
				&& responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			final ObjectDBHelper timeSheetDbHelper = new ObjectDBHelper(context);
			// Cached under layoutName, which is the tab name getListObjects passed in, so the page
			// lands with its tab like regular tabs.
			timeSheetDbHelper.saveObjectData(responseBundle, startIndex, "data", listId,
					"timesheetId", layoutName,
					ListHelper.getContentListUri(listId),
                    ListHelper.getContentDetailUri(listId),
					ListHelper.getListTableName(listId));
		}

		return responseBundle;
	}

	/**
	 * Retrieves the Views of the Timesheets values for the given view Id.
	 */
	
	private Bundle getViews(Context context, long listId, int startIndex,
			String viewId, String listName) {
		// Reuses the default list params and sends viewId as reportId, together with the page
		// offset.
		ConnectionList params = getDefaultListParams();
		params.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startIndex)));
		params.add(new VelvizaNameValuePair("reportId", viewId));

		HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(URLConstants.BASE_URL
				+ "dao/v6/timesheets?a=getAllBySearchId&ac=timesheets&v=1");
		request.setParam(params);
		request.setHttpRequestType(HttpRequestType.POST);

		Bundle responseBundle = HTTPHandler.execute(request);
		responseBundle = AppUtil.checkForSettingUpdate(responseBundle, request);
		// As in getListObjects, only an HTTP 200 result is written to the table for listId under
		// listName.
		if (responseBundle != null
				&& responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			final ObjectDBHelper timeSheetDbHelper = new ObjectDBHelper(
					context);
			timeSheetDbHelper.saveObjectData(responseBundle, startIndex, "data",
					listId, "timesheetId", listName,
					ListHelper.getContentListUri(listId),
                    ListHelper.getContentDetailUri(listId),
					ListHelper.getListTableName(listId));
		}
		return responseBundle;
	}
}
