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

/**
 * This Class implements the methods of APIService to get the Move transaction
 * records and it's related operations.
 */
public class MoveTransactionAPIService extends APIService {

	/*
	 * (non-Javadoc)
	 * @see
	 * com.velviza.apiservicelayer.APIService#getListObjects(android.content
	 * .Context, long, java.lang.String, int, java.util.List, java.util.List) .
	 */
	@Override
	public Bundle getListObjects(Context context, long listId,
			String detailName, int startIndex, List<String> params,
			List<String> paramsValues) {

		// The status and label defaults are merged with caller params before reportId is checked.
		// On the report path, getViews builds its own list, so the merged list is not sent.
		ConnectionList urlParams = getDefaultListParams();
		if (params != null) {
			urlParams = AppUtil.updateParmsList(urlParams, params, paramsValues);
			if (params.contains("reportId")) {
				return (getViews(context, listId, startIndex,
						paramsValues.get(params.indexOf("reportId")),
						detailName,params,paramsValues));
			}
		}
		// Paging is sent under two names, startIndex/numRecords and iDisplayStart/iDisplayLength,
		// and both pairs carry the same numbers. For example, the third page sends 50 and 25 in
		// each pair.
		urlParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		urlParams.add(new VelvizaNameValuePair("numRecords",
				String.valueOf(25)));
		urlParams.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
		urlParams.add(new VelvizaNameValuePair("iDisplayLength",
				String.valueOf(25)));
		// The session key, objectId and fixed sort are appended after the caller values, so they
		// follow any merged keys in the list.
		urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		urlParams.add(new VelvizaNameValuePair("objectId",
				String.valueOf(AppConstants.OBJECT_MOVE_TRANSACTION)));
		// The list is always sorted by creationDate descending on this path.
		urlParams.add(new VelvizaNameValuePair("sortDir",
				"desc"));
		// Default Sort filed name
		String defaultSortFiled = "creationDate";
		urlParams.add(new VelvizaNameValuePair("sortColumn", defaultSortFiled));

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL
				+ "dao/v6/movetransactions?a=getAll");
		httpRequest.setParam(urlParams);
		// This list call is a GET, while every other request in this class is a POST. Its response
		// is also not passed through checkForSettingUpdate.
		httpRequest.setHttpRequestType(HttpRequestType.GET);
		Bundle httpResponse = HTTPHandler.execute(httpRequest);

		if (httpResponse != null
				&& httpResponse
						.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			// Rows are cached only on a 200 response, keyed by "inventoryTransactionId".
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(httpResponse, startIndex,
					"data", listId,
					"inventoryTransactionId",
					detailName,
					ListHelper.getContentListUri(listId),
					ListHelper.getContentDetailUri(listId),
					ListHelper.getListTableName(listId));
		}

		return httpResponse;
	}

	/**
	 * This method for getting the move transaction list of objects based on the
	 * search Id
	 * 
	 * @param context
	 *            - Activity instance
	 * @param listId
	 *            - id of the selected List
	 * @param startIndex
	 *            - paging attribute which accept recordset details
	 * @param reportId
	 * @param detailName
	 * @param params 
	 * @param paramsValues 
	 * @return httpResponse, return back Http response
	 */
	private Bundle getViews(Context context, long listId, int startIndex,
			String reportId,String detailName, List<String> params,List<String> paramsValues) {
		// The report request sends resType "mobile" and no sort keys. params and paramsValues are
		// not read here.
		ConnectionList urlParams = new ConnectionList();
		urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		urlParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		urlParams.add(new VelvizaNameValuePair("numRecords",
				String.valueOf(25)));
		urlParams.add(new VelvizaNameValuePair("reportId", reportId));
		urlParams.add(new VelvizaNameValuePair("resType", "mobile"));

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL
				+ "dao/v6/movetransactions?a=getAllBySearchId");
		httpRequest.setParam(urlParams);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle httpResponse = AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest),
				httpRequest);
		if (httpResponse != null
				&& httpResponse
						.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(httpResponse, startIndex,
					"data", listId,
					"inventoryTransactionId",
					detailName,
					ListHelper.getContentListUri(listId),
					ListHelper.getContentDetailUri(listId),
					ListHelper.getListTableName(listId));

		}

		return httpResponse;
	}

	/**
	 * Defaults for the plain list: objectStatus "0", with labelId and duration sent as empty
	 * strings rather than left out.
	 */
	private ConnectionList getDefaultListParams() {

		ConnectionList urlParams = new ConnectionList();
		urlParams.add(new VelvizaNameValuePair("objectStatus", "0"));
		urlParams.add(new VelvizaNameValuePair("labelId", ""));
		urlParams.add(new VelvizaNameValuePair("duration", ""));
		return urlParams;
	}
	/**
	 * This method for getting the move transaction list of object by search
	 * text
	 * 
	 * @param context
	 *            - Activity instance
	 * @param listId
	 *            - id of the selected List
	 * @param startIndex
	 *            - paging attribute which accept recordset details
	 * @param searchText
	 *            - search query.
	 * @return httpResponse, return back Http response
	 */
	@Override
	public Bundle getObjectListBySearchText(Context context, long listId, int startIndex,
			String searchText) {

		// Text search uses the same doubled paging keys and a fixed creationDate descending sort.
		// Results are returned without being cached.
		ConnectionList connectionParams = new ConnectionList();
		connectionParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionParams.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(25)));
		connectionParams.add(new VelvizaNameValuePair("iDisplayLength",
				String.valueOf(25)));
		connectionParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_MOVE_TRANSACTION.toString()));
		connectionParams.add(new VelvizaNameValuePair("searchText", searchText));
		connectionParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		connectionParams.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
		connectionParams.add(new VelvizaNameValuePair("sortDir",
				"desc"));

		// Default Sort filed name
		String defaultSortFiled = "creationDate";
		connectionParams.add(new VelvizaNameValuePair("sortColumn", defaultSortFiled));

		String url = URLConstants.BASE_URL
				+ "dao/v6/movetransactions?a=getAllBySearchText";

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(connectionParams);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		// Set the updated setting if any.
		return AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);
	}

	/**
	 * Advanced search defaults set sortDir but not sortColumn, so any column comes from the
	 * caller's criteria.
	 */
	private ConnectionList getAdvancedSearchDefaultParams() {
		ConnectionList connectionParams = new ConnectionList();
		connectionParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_MOVE_TRANSACTION.toString()));
		connectionParams.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		connectionParams.add(new VelvizaNameValuePair("iDisplayLength",
				String.valueOf(25)));
		connectionParams.add(new VelvizaNameValuePair("sortDir",
				"desc"));
		return connectionParams;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velviza.apiservicelayer.APIService#getObjectListByAdvancedSearch
	 * (android.content.Context, long, int,
	 * com.velviza.httpmanager.ConnectionList)
	 */
	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, long listId,
			int startIndex, ConnectionList params) {
		// Caller criteria are appended after the defaults without de-duplication. A null params
		// sends the defaults alone.
		ConnectionList connectionParams = getAdvancedSearchDefaultParams();
		if (params != null) {
			connectionParams.addAll(params);
		}
		// The offset is added last under both paging names, keeping it in step with iDisplayLength
		// above.
		connectionParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		connectionParams.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		String url = URLConstants.BASE_URL
				+ "dao/v6/movetransactions?a=getAllByAdvancedSearch";
		httpRequest.setUrl(url);
		httpRequest.setParam(connectionParams);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		// Set the updated setting if any.
		return AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);
	}

	/**
	 * This method is for creating the move transaction record.
	 * 
	 * @param context
	 *            - Activity instance.
	 * @param connectionParams
	 *            - Object FormField attribute values.
	 * @param onHttpResponse
	 *            - Handler instance.
	 * 
	 * @param str
	 */
	@Override
	public void createObject(Context context,
			ConnectionList connectionParams, OnHttpResponse onHttpResponse, String str) {
		// Posts the form fields to save. The trailing true matches the lead create call, and str
		// is not forwarded.
		AppCommonUtil appUtil = new AppCommonUtil(context);
		appUtil.executeHttpCall(context, "dao/v6/movetransactions?a=save",
				connectionParams, onHttpResponse, "POST",
				"ObjectCreate", false, true);

	}

	/**
	 * This and the other empty overrides below return at once. No request is made and
	 * onHttpResponse is never called, so a caller waiting on the callback receives nothing.
	 */
	@Override
	public void updateObject(Context context, ConnectionList connectionParams,
			OnHttpResponse onHttpResponse,String str) {
		//Methods not required for move transactions
	}

	@Override
	public void deleteObject(Context context, ConnectionList connectionParams,
			OnHttpResponse onHttpResponse,String str) {
		//Methods not required for move transactions
	}

	@Override
	public void deleteObjectsForever(Context ctx,
			ConnectionList connectionParams, String selectedItemsInString,
			OnHttpResponse onHttpResponse) {
		//Methods not required for move transactions
	}

	@Override
	public void restoreEnableObjects(Context ctx,
			ConnectionList connectionParams, String str, String action,
			OnHttpResponse onHttpResponse) {
		//Methods not required for move transactions
	}

	/*
	 * (non-Jsdoc)
	 * @see
	 * com.velviza.apiservicelayer.APIService#sideMenuActionOne(android.content
	 * .Context, com.velviza.httpmanager.ConnectionList,
	 * com.velviza.apputil.OnHttpResponse)
	 */
	@Override
	public void sideMenuActionOne(Context actContext,
			ConnectionList connectionParams, OnHttpResponse onHttpResponse) {
		//Methods not required for move transactions.
	}

	/*
	 * (non-Jsdoc)
	 * @see com.velviza.apiservicelayer.APIService#sideMenuActionTwo(android.
	 * content.Context, com.velviza.httpmanager.ConnectionList,
	 * com.velviza.apputil.OnHttpResponse)
	 */
	@Override
	public void sideMenuActionTwo(Context actContext,
			ConnectionList connectionParams, OnHttpResponse onHttpResponse) {
		// Methods not required for move transactions.
	}

	/*
	 * (non-Jsdoc)
	 * @see com.velviza.apiservicelayer.APIService#sideMenuActionThree(android.
	 * content.Context, com.velviza.httpmanager.ConnectionList,
	 * com.velviza.apputil.OnHttpResponse)
	 */
	@Override
	public void sideMenuActionThree(Context actContext,
			ConnectionList connectionParams, OnHttpResponse onHttpResponse) {
		// Methods not required for move transactions.
	}

	@Override
	public void updateFollowUpStatus(Context actContext,
			ConnectionList connectionParams, OnHttpResponse onHttpResponse) {
		// Methods not required for move transactions.

	}
}
