/*
 * Reads inventory items from the server for list screens and text search. getListObjects merges
 * caller fields into fixed default filters, adds paging and a creationDate descending sort, sends
 * a GET and stores a non-null 200 response for the given objectId keyed by itemId.
 * getObjectListBySearchText posts the query with its own paging fields and returns the response
 * after AppUtil.checkForSettingUpdate without storing it. Both requests take the session key from
 * VelvizaGlobalConfigData.
 */
package com.velviza.apiservicelayer;

import android.content.Context;
import android.os.Bundle;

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
 * <code>InventoryAPIService</code> class used to call the REST API for getting the inventory list and search results.
 */
public class InventoryAPIService extends APIService{

	/**
	 * Default list parameters for the Inventory list api call.
	 * @return the Query string parameters.
	 */
	private ConnectionList getDefaultListParams() {
		// Defaults send selectedValue All, selectedType Letter and tab show-all, with warehouse,
		// zone and locator as empty strings rather than null; paging and sort are appended by
		// getListObjects.
		ConnectionList defaultListParams = new ConnectionList();
		String sessionKey = VelvizaGlobalConfigData.getSessionKey();
		defaultListParams.add(new VelvizaNameValuePair("sessionKey",sessionKey));
		defaultListParams.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_INVENTORY_MANAGEMENT)));
		defaultListParams.add(new VelvizaNameValuePair("selectedValue", "All"));
		defaultListParams.add(new VelvizaNameValuePair("selectedType", "Letter"));
		defaultListParams.add(new VelvizaNameValuePair("tab", "show-all"));
		defaultListParams.add(new VelvizaNameValuePair("wareHouseId", ""));
		defaultListParams.add(new VelvizaNameValuePair("zoneId", ""));
		defaultListParams.add(new VelvizaNameValuePair("locatorId", ""));
		return defaultListParams;
	}

	/**
	 * Caller fields are merged only when fieldNames is non-null; objectname is not sent and is
	 * used only when storing rows.
	 */
	@Override
	public Bundle getListObjects(Context context, long objectId,String objectname,int startIndex, List<String> fieldNames, List<String> fieldValues) {
		Bundle inventoryList;
		/* Fill Connection List Parameters */
		ConnectionList inventoryParams = getDefaultListParams();

		if (fieldNames != null) {
			inventoryParams = AppUtil.updateParmsList(inventoryParams,fieldNames, fieldValues);
		}
		// Paging is sent twice, as startIndex and numRecords and as iDisplayStart and
		// iDisplayLength, with the same values; startIndex 25 sends 25 in both start fields and 25
		// in both size fields. The sort fields are appended after the merge.
		inventoryParams.add(new VelvizaNameValuePair("startIndex",String.valueOf(startIndex)));
		inventoryParams.add(new VelvizaNameValuePair("numRecords",String.valueOf(25)));
		inventoryParams.add(new VelvizaNameValuePair("iDisplayStart",String.valueOf(startIndex)));
		inventoryParams.add(new VelvizaNameValuePair("iDisplayLength",String.valueOf(25)));
		inventoryParams.add(new VelvizaNameValuePair("sortDir","desc"));
		inventoryParams.add(new VelvizaNameValuePair("sortColumn","creationDate"));

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(URLConstants.BASE_URL+ "dao/v6/inventory?a=getAll");
		httpRequest.setParam(inventoryParams);
		// This is the only request in the class sent as GET; the search request uses POST.
		httpRequest.setHttpRequestType(HttpRequestType.GET);
		inventoryList = HTTPHandler.execute(httpRequest);

		// Only a non-null 200 response is stored, keyed by itemId under the caller's objectId; the
		// bundle is returned either way.
		if (inventoryList != null && inventoryList.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            String key="data";
            String primarykeyFieldNname= "itemId";

            objectDBHelper.saveObjectData(inventoryList,startIndex,key,objectId,primarykeyFieldNname,objectname,
                    ListHelper.getContentListUri(objectId), ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
		}
		return inventoryList;
	}

	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, long objectId,int startIndex, ConnectionList filterParams) {
		return null;
	}

	@Override
	public Bundle getObjectListBySearchText(Context context, long objectId,int startIndex, String query) {
		/* Fill Filter Parameters */
		ConnectionList filterParams = new ConnectionList();
		String sessionKey = VelvizaGlobalConfigData.getSessionKey();
		filterParams.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		// Search sends both size fields and both start fields with the same values as the list
		// read, and the query as searchText unchanged; the objectId sent is the inventory
		// constant, not the objectId argument.
		filterParams.add(new VelvizaNameValuePair("numRecords",String.valueOf(25)));
		filterParams.add(new VelvizaNameValuePair("iDisplayLength",String.valueOf(25)));
		filterParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_INVENTORY_MANAGEMENT.toString()));
		filterParams.add(new VelvizaNameValuePair("searchText", query));
		filterParams.add(new VelvizaNameValuePair("startIndex",String.valueOf(startIndex)));
		filterParams.add(new VelvizaNameValuePair("iDisplayStart",String.valueOf(startIndex)));
		/* Fill API URL */
		String inventorySearchListUrl = URLConstants.BASE_URL+ "dao/v6/inventory?a=getAllBySearchText";

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(inventorySearchListUrl);
		httpRequest.setParam(filterParams);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle inventoryFilterlist = HTTPHandler.execute(httpRequest);
		inventoryFilterlist = AppUtil.checkForSettingUpdate(inventoryFilterlist,httpRequest);

		return inventoryFilterlist;
	}

	@Override
	public void createObject(Context context, ConnectionList params,OnHttpResponse mResponse, String action) {
		
	}

	@Override
	public void updateObject(Context context, ConnectionList inventoryParams,OnHttpResponse onHttpResponse, String action) {
		
	}
	
	
	@Override
	public void updateFollowUpStatus(Context context,
			ConnectionList ListOfFollowUpInfo, OnHttpResponse fHttpResponse) {

	}

	
	@Override
	public void deleteObject(Context context,
			ConnectionList objectTrashParams,OnHttpResponse onHttpResponse, String data) {

	}

   
	@Override
	public void deleteObjectsForever(Context context,
			ConnectionList deleteForeverParms,
			String foreverObjectstrash,
			OnHttpResponse onHttpResponse) {
	}

	
	@Override
	public void restoreEnableObjects(Context context,
			ConnectionList restoreEnableParams,
			String selectedRestoredObjectIds, 
			String action,OnHttpResponse onHttpResponse) {
	}

	@Override
	public void sideMenuActionOne(Context context,
			ConnectionList historyParams, OnHttpResponse onHttpResponse) {

	}

	@Override
	public void sideMenuActionThree(Context context,
			ConnectionList historyParams, OnHttpResponse onHttpResponse) {
	
	}

	@Override
	public void sideMenuActionTwo(Context context,
			ConnectionList historyParams, OnHttpResponse onHttpResponse) {
		
	}

}
