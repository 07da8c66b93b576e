/*
 * Builds and sends supplier list, report view, custom view, text search and advanced search
 * requests. It routes create, update, delete, permanent delete and restore through AppCommonUtil.
 * getListObjects picks a path from the first matching filter name. reportId goes to getViews,
 * viewCode goes to getCustomViews, teamId, labelId, categoryId or preferenceLevelId add a single
 * pair, and otherwise all caller pairs are merged. The list and view paths store HTTP 200 "data"
 * rows through ObjectDBHelper, keyed by "supplierId". Text and advanced search results are
 * returned without being stored.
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

/**
 * Extends APIService and provides the getAll, getAllBySearchId, search, create, update, delete and restore calls for suppliers.
 */
public class SupplierAPIService extends APIService{

	/**
	 * paramValue receives the authority string from getListObjects and is passed on to the
	 * inherited updateSortColumn. That call gets "supplierNumber.sortable" as the column and an
	 * empty direction.
	 */
	private ConnectionList getDefaultListParams(String paramValue){
		ConnectionList parameters = new ConnectionList();
		parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		parameters.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_SUPPLIER)));
		// The defaults ask for suppliers under every starting letter ("All") with isMySupplier set
		// to N.
		parameters.add(new VelvizaNameValuePair("selectedLetter", "All"));
		parameters.add(new VelvizaNameValuePair("isMySupplier", "N"));
		updateSortColumn(AppConstants.OBJECT_SUPPLIER, parameters, "supplierNumber.sortable","",paramValue);
		return parameters;
	}
	
	@Override
	public Bundle getListObjects(Context context, long listId, String authority,
			int startIndex, List<String> paramName, List<String> paramVal) {
		Bundle bundle;
		ConnectionList parameters = getDefaultListParams(authority);
		// Only the first matching branch runs, in this order. If a caller passes both teamId and
		// labelId, only teamId is sent. Other caller pairs are merged only in the final else, when
		// none of the named filters is present.
		if(paramName!=null){
			if (paramName.contains("reportId")){
				 // The reportId and viewCode branches return at once and skip the paging and save
				 // below. Each of those helpers adds its own paging and does its own save.
				 return getViews(context, listId, startIndex ,paramVal.get(paramName.indexOf("reportId")),authority, paramName, paramVal);
			} else if(paramName.contains("teamId")){
				int teamIdIndex = paramName.indexOf("teamId");
				parameters.add(new VelvizaNameValuePair("teamId", paramVal.get(teamIdIndex)));
			}else if(paramName.contains("labelId")){
				int labelIdIndex = paramName.indexOf("labelId");
				parameters.add(new VelvizaNameValuePair("labelId", paramVal.get(labelIdIndex)));
			}else if(paramName.contains("categoryId")){
				int catIdIndex = paramName.indexOf("categoryId");
				parameters.add(new VelvizaNameValuePair("categoryId", paramVal.get(catIdIndex)));
			} else if(paramName.contains("preferenceLevelId")){
				int preferenceLevelIdIndex = paramName.indexOf("preferenceLevelId");
				parameters.add(new VelvizaNameValuePair("preferenceLevelId", paramVal.get(preferenceLevelIdIndex)));
			} else if(paramName.contains("viewCode")){
				// Custom views ignore the defaults built above and send their own parameter set.
				return getCustomViews(context, listId, startIndex, paramVal.get(paramName.indexOf("viewCode")),authority);
			} else {
				// The fallback merges every caller pair through AppUtil.updateParmsList into the
				// default list.
				parameters = AppUtil.updateParmsList(parameters, paramName, paramVal);	
			}
		}
		// The offset is sent as both startIndex and iDisplayStart, with a fixed page size of 25.
		// For example, startIndex 25 asks for the second page of 25.
		parameters.add(new VelvizaNameValuePair("startIndex",
				String.valueOf(startIndex)));
		parameters.add(new VelvizaNameValuePair("numRecords",
				String.valueOf(25)));
		parameters.add(new VelvizaNameValuePair("iDisplayStart",
				String.valueOf(startIndex)));
		parameters.add(new VelvizaNameValuePair("iDisplayLength",
				String.valueOf(25)));
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		String URL = URLConstants.BASE_URL
				+ "dao/v6/suppliers?a=getAll&ac=suppliers&v=1";
		httpRequest.setUrl(URL);
		httpRequest.setParam(parameters);
		httpRequest.setHttpRequestType(HttpRequestType.POST);

		// A null result from checkForSettingUpdate skips the save and is returned as is.
		bundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);
		if (bundle != null) {
			int responsecode = bundle.getInt("response_code");
			// Only HTTP 200 rows under "data" are saved, keyed by "supplierId", into the table and
			// URIs that ListHelper gives for listId.
			if (responsecode == HttpURLConnection.HTTP_OK) {
				(new ObjectDBHelper(context)).saveObjectData(bundle,
						startIndex, "data", listId, "supplierId", authority, ListHelper
						.getContentListUri(listId), ListHelper
						.getContentDetailUri(listId), ListHelper
						.getListTableName(listId));
			}
		}
		return bundle;
}
	/**
	 * Fetches a saved report through getAllBySearchId. It starts from a fresh list, so objectId,
	 * selectedLetter and isMySupplier from the defaults are not sent.
	 */
	private Bundle getViews(Context context, long listId, int startindex, String selectedReportId,String authority, List<String> paramName, List<String> paramVal) {
		ConnectionList parameters = new ConnectionList();
		parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		parameters.add(new VelvizaNameValuePair("startIndex", String.valueOf(startindex)));
		parameters.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		parameters.add(new VelvizaNameValuePair("reportId",selectedReportId));
		parameters.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startindex)));
		parameters.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
		// Sort pairs are added here only when the caller sent neither sortDir nor sortColumn. In
		// that case updateSortColumn gets "supplierNumber.sortable" with "asc". When either name
		// is present, this method adds no sort pair.
		if(paramName.contains("reportId") && !paramName.contains("sortDir") && !paramName.contains("sortColumn")){
			updateSortColumn(AppConstants.OBJECT_SUPPLIER, parameters, "supplierNumber.sortable", "asc",authority);
		}
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		String URL = URLConstants.BASE_URL
				+ "dao/v6/suppliers?a=getAllBySearchId&ac=suppliers&v=1";
		httpRequest.setUrl(URL);
		httpRequest.setParam(parameters);
		httpRequest.setHttpRequestType(HttpRequestType.POST);

		Bundle suppliers = AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);
		if (suppliers != null) {
			int responsecode = suppliers.getInt("response_code");
			if (responsecode == HttpURLConnection.HTTP_OK) {
				(new ObjectDBHelper(context)).saveObjectData(suppliers,
						startindex, "data", listId, "supplierId", authority, ListHelper
						.getContentListUri(listId), ListHelper
						.getContentDetailUri(listId), ListHelper
						.getListTableName(listId));
			}
		}
		return suppliers;
	}

	@Override
	public Bundle getObjectListBySearchText(Context context, long listId,
			int startIndex, String searchText) {
		// Text search sends no sort pairs and uses a POST. Its result is returned without a local
		// save.
		ConnectionList parameters = new ConnectionList();
		parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		parameters.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		parameters.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
		parameters.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_SUPPLIER.toString()));
		parameters.add(new VelvizaNameValuePair("searchText", searchText));
		parameters.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		parameters.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));

		String url = URLConstants.BASE_URL + "dao/v6/suppliers?a=getAllBySearchText&ac=suppliers&v=1";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(parameters);
		httpRequest.setHttpRequestType(HttpRequestType.POST);

		return AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);
	}
	/**
	 * Custom views use the v5 appsettings endpoint with ac=suppliers and a fixed sort of
	 * creationDate descending. Matching rows are saved the same way as the main list.
	 */
	private Bundle getCustomViews(Context context, long listId, int startIndex, String viewCode,String authority) {
		ConnectionList parameters = new ConnectionList();
		parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		parameters.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_SUPPLIER)));
		parameters.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		parameters.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
		parameters.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		parameters.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
		parameters.add(new VelvizaNameValuePair("viewCode", viewCode));
		parameters.add(new VelvizaNameValuePair("sortDir", "desc"));
		parameters.add(new VelvizaNameValuePair("sortColumn", "creationDate"));

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		String url = URLConstants.BASE_URL + "dao/v5/appsettings?a=getAllByCustomView&ac=suppliers&v=1";
		httpRequest.setUrl(url);
		httpRequest.setParam(parameters);
		httpRequest.setHttpRequestType(HttpRequestType.POST);

		Bundle bundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);
		if (bundle != null) {
			int responsecode = bundle.getInt("response_code");
			if (responsecode == HttpURLConnection.HTTP_OK) {
				(new ObjectDBHelper(context)).saveObjectData(bundle,
						startIndex, "data", listId, "supplierId", authority, ListHelper
						.getContentListUri(listId), ListHelper
						.getContentDetailUri(listId), ListHelper
						.getListTableName(listId));
			}
		}
		return bundle;
	}

	
	
	@Override
	public void createObject(Context context, ConnectionList paramList,
			OnHttpResponse listner, String objectId) {
		AppCommonUtil util = new AppCommonUtil(context);
		String url="dao/v6/suppliers?a=save";
		// The path has no BASE_URL, and the outcome reaches listner tagged "ObjectCreate".
		util.executeHttpCall(context, url, paramList, listner, "POST", "ObjectCreate",false,true);
		
	}
	
	
	/**
	 * Deletes one or more suppliers.
	 *  @param paramList
	 *  @param listner
	 */
	@Override
	public void deleteObject(Context context, ConnectionList paramList,
			OnHttpResponse listner, String objectId) {
		AppCommonUtil util = new AppCommonUtil(context);
		String url="dao/v6/suppliers?a=delete";
		// Delete uses the executeHttpCall overload without the last boolean and passes the method
		// as lowercase "post". The ids to delete come only from paramList.
		util.executeHttpCall(context, url, paramList, listner, "post", "deleteObject",false);
	}
	@Override
	public void deleteObjectsForever(Context context, ConnectionList paramList,
			String selectedSupplierIds, OnHttpResponse listner) {
		AppCommonUtil util = new AppCommonUtil(context);
		String url="dao/v6/suppliers?a=deleteForever";
		// The selected ids are appended to the caller's own paramList. Reusing that list for
		// another call would carry this pair along.
		paramList.add(new VelvizaNameValuePair("selectedSuppliers", selectedSupplierIds));
		util.executeHttpCall(context, url, paramList, listner, "post", "deleteObjectForever",false);
	}
	
	@Override
	public void updateObject(Context context, ConnectionList paramList,
			OnHttpResponse listner, String actionName) {
		AppCommonUtil util = new AppCommonUtil(context);
		String url="dao/v6/suppliers?a=update";
		util.executeHttpCall(context, url, paramList, listner, "POST", "ObjectUpdate",false,true);
	}

	@Override
	public void sideMenuActionOne(Context baseview, ConnectionList paramList,
			OnHttpResponse googleResponse) {
		
	}

	@Override
	public void sideMenuActionTwo(Context baseview, ConnectionList paramList,
			OnHttpResponse googleResponse) {
		
	}
	@Override
	public void sideMenuActionThree(Context baseview, ConnectionList paramList,
			OnHttpResponse googleResponse) {
		
	}

	@Override
	public void updateFollowUpStatus(Context context, ConnectionList paramsList,
			OnHttpResponse webResponse) {

	}
	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, long listId,
			int startIndex, ConnectionList listParams) {
		// The defaults go in first, then the caller's pairs are appended, then the offset pairs. A
		// null listParams sends only the defaults plus paging.
		ConnectionList advanceSearchParams = getAdvancedSearchDefaultParams();
		if (listParams != null) {
			advanceSearchParams.addAll(listParams);
		}
		advanceSearchParams.add(new VelvizaNameValuePair("startIndex",
				String.valueOf(startIndex)));
		advanceSearchParams.add(new VelvizaNameValuePair("iDisplayStart",
				String.valueOf(startIndex)));

		String advanceSearchServiceUrl = URLConstants.BASE_URL
				+ "dao/v6/suppliers?a=getAllByAdvancedSearch&ac=suppliers&v=1";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(advanceSearchServiceUrl);
		httpRequest.setParam(advanceSearchParams);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		return AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);
	}
	/**
	 * Advanced search sorts by supplierName and sends no sortDir. It pages 25 rows at a time.
	 */
	private ConnectionList getAdvancedSearchDefaultParams() {
		ConnectionList parameters = new ConnectionList();
		parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		parameters.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_SUPPLIER.toString()));
		parameters.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(25)));
		parameters.add(new VelvizaNameValuePair("iDisplayLength", String
				.valueOf(25)));
		parameters.add(new VelvizaNameValuePair("sortColumn", "supplierName"));
		return parameters;
	}

	/**
	 * The third argument is used as the ids to restore and the fourth as the mode. Both are taken
	 * by position, whatever names another override gives these parameters.
	 */
	@Override
	public void restoreEnableObjects(Context context,
			ConnectionList paramList, String restoreObjectIds, String moduleName,
			OnHttpResponse listner) {
		AppCommonUtil util = new AppCommonUtil(context);
		String url="dao/v6/suppliers?a=restore";
		// The ids are appended to the caller's paramList, which changes the list the caller passed
		// in.
		paramList.add(new VelvizaNameValuePair("suppliersIds", restoreObjectIds));
		// "enable" sends currentTab=ARCHIVED. Any other value, including null, sends TRASH. For
		// example, moduleName "restore" restores from TRASH. moduleName is also the tag passed to
		// executeHttpCall for the response.
		if("enable".equals(moduleName)){
			paramList.add(new VelvizaNameValuePair("currentTab", "ARCHIVED"));
		} else {
			paramList.add(new VelvizaNameValuePair("currentTab", "TRASH"));
		}
		util.executeHttpCall(context, url, paramList, listner, "post", moduleName,false);
	}
	
}
