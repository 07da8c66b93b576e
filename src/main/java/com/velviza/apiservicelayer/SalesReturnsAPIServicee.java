/*
 * Builds the HTTP requests for sales return lists and text search and sends them through
 * HTTPHandler. It passes create, update and the two status changes to AppCommonUtil.
 * getListObjects starts from getDefaultListParams, merges the caller's filters, adds paging of 25
 * rows and sends a GET. On HTTP 200 it stores the returned "data" rows through ObjectDBHelper,
 * keyed by "srId", before returning the Bundle. Text search results are returned to the caller
 * without being stored locally.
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

public class SalesReturnsAPIServicee extends APIService{

	@Override
	public Bundle getListObjects(Context context, long listId, String authority, int startIndex, List<String> paramName, List<String> paramVal) {
		Bundle bundle;
		// The defaults already hold sessionKey, objectId, sortColumn and sortDir, and every later
		// add appends to this same list.
		ConnectionList params = getDefaultListParams();
		// paramName and paramVal are read as parallel lists: each value is taken from paramVal at
		// the index where its name sits in paramName. A null paramName skips all filter handling.
		if(paramName!=null){
			params = AppUtil.updateParmsList(params, paramName, paramVal);
			// selectedTab decides which filter is sent. "by-tag" sends tab=by-tag plus labelId,
			// and any other value sends statusCode plus selectedTab=by-status. If the needed
			// labelId or statusCode name is absent, indexOf returns -1 and paramVal.get(-1) throws
			// IndexOutOfBoundsException.
			if(paramName.contains("selectedTab")){
				String seelctedTabName = paramVal.get(paramName.indexOf("selectedTab"));
				if(seelctedTabName.equals("by-tag")){
					int labelIndex = paramName.indexOf("labelId");
					params.add(new VelvizaNameValuePair("tab", "by-tag"));
					params.add(new VelvizaNameValuePair("labelId", paramVal.get(labelIndex)));
				}else{
					int statusCodeIndex = paramName.indexOf("statusCode");
					params.add(new VelvizaNameValuePair("statusCode", paramVal.get(statusCodeIndex)));
					params.add(new VelvizaNameValuePair("selectedTab", "by-status"));
				}
			}
		}
		// The offset goes out twice, as startIndex and iDisplayStart, and the page size goes out
		// twice, as numRecords and iDisplayLength, both fixed at 25. For example, the third page
		// is requested with startIndex 50 and 25 records.
		params.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startIndex)));
		params.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(25)));
		params.add(new VelvizaNameValuePair("iDisplayStart", String
				.valueOf(startIndex)));
		params.add(new VelvizaNameValuePair("iDisplayLength", String
				.valueOf(25)));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("sortDir", "desc"));
		params.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		String URL = URLConstants.BASE_URL + "dao/v6/salesreturns?a=getAll&ac=salesReturns&v=1";
		httpRequest.setUrl(URL);
		httpRequest.setParam(params);
		// This list call is a GET, while text search in this class is a POST.
		httpRequest.setHttpRequestType(HttpRequestType.GET);

		// checkForSettingUpdate receives both the raw HTTPHandler result and the request. If it
		// yields null, nothing is stored and null is returned.
		bundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);
		if (bundle != null) {
			int responsecode = bundle.getInt("response_code");
			// Only a 200 response is written to the local store. The rows under "data" are saved,
			// keyed by "srId", into the table and content URIs that ListHelper maps from listId,
			// with startIndex giving their position.
			if (responsecode == HttpURLConnection.HTTP_OK) {
				(new ObjectDBHelper(context)).saveObjectData(bundle,
						startIndex, "data", listId, "srId", authority, ListHelper
						.getContentListUri(listId), ListHelper
						.getContentDetailUri(listId), ListHelper
						.getListTableName(listId));
			}
		}
		return bundle;
	}

	@Override
	public Bundle getObjectListBySearchText(Context context, long listId,
			int startIndex, String searchText) {
		// Text search builds its own list instead of using getDefaultListParams. It sends
		// sortDir=asc with no sortColumn.
		ConnectionList parameters = new ConnectionList();
		parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		parameters.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
		parameters.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
		parameters.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		parameters.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_SALES_RETURN.toString()));
		parameters.add(new VelvizaNameValuePair("searchText", searchText));
		parameters.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		parameters.add(new VelvizaNameValuePair("sortDir", "asc"));

		String url = URLConstants.BASE_URL + "dao/v6/salesreturns?a=getAllBySearchText&ac=salesReturns&v=1";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(parameters);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		// The result goes back without an ObjectDBHelper save, so search rows are not written to
		// the list table.
		return AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);
	}

	@Override
	public void createObject(Context context, ConnectionList paramList,
			OnHttpResponse listner, String objectId) {
		AppCommonUtil util = new AppCommonUtil(context);
		String url="dao/v6/salesreturns?a=save";
		// This passes a path without BASE_URL, unlike the list calls, and the outcome is delivered
		// to listner under the tag "ObjectCreate".
		util.executeHttpCall(context, url, paramList, listner, "POST", "ObjectCreate",false,true);

	}

	@Override
	public void deleteObject(Context context, ConnectionList paramList,
			OnHttpResponse listner, String objectId) {

	}

	@Override
	public void updateObject(Context context, ConnectionList paramList,
			OnHttpResponse listner, String actionName) {
		AppCommonUtil util = new AppCommonUtil(context);
		String url="dao/v6/salesreturns?a=update";
		util.executeHttpCall(context, url, paramList, listner, "POST", "ObjectUpdate",false,true);
	}

	private ConnectionList getDefaultListParams(){
		ConnectionList parameters = new ConnectionList();
		parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		parameters.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_SALES_RETURN)));
		parameters.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
		parameters.add(new VelvizaNameValuePair("sortDir", "desc"));
		return parameters;
	}

	@Override
	public void sideMenuActionOne(Context context, ConnectionList paramList,
			OnHttpResponse listner) {
		AppCommonUtil util = new AppCommonUtil(context);
		String url="dao/v6/salesreturns?a=updateSalesReturnStatus";
		// Both side menu actions post to the same updateSalesReturnStatus path. Only the tag
		// differs ("SalesApprove" here, "SalesCancel" below), so the request body carries only
		// what the caller put in paramList.
		util.executeHttpCall(context, url, paramList, listner, "POST", "SalesApprove",false,true);
	}

	@Override
	public void sideMenuActionTwo(Context context, ConnectionList paramList,
			OnHttpResponse listner) {
		AppCommonUtil util = new AppCommonUtil(context);
		String url="dao/v6/salesreturns?a=updateSalesReturnStatus";
		util.executeHttpCall(context, url, paramList, listner, "POST", "SalesCancel",false,true);	
	}
	@Override
	public void sideMenuActionThree(Context context, ConnectionList paramList,
			OnHttpResponse listner) {
	}

	@Override
	public void updateFollowUpStatus(Context context, ConnectionList paramList,
			OnHttpResponse listener) {
	}

	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, long listId,
			int startIndex, ConnectionList paramList) {
		// Returns null, so callers of advanced search on this service must handle a null Bundle.
		return null;
	}

	@Override
	public void restoreEnableObjects(Context context,
			ConnectionList paramList, String moduleName,
			String restoreObjectIds, OnHttpResponse listner) {
	}

	@Override
	public void deleteObjectsForever(Context context,
			ConnectionList paramList, String objectId, OnHttpResponse listner) {
	}

}
