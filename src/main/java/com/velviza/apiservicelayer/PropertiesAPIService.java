/*
 * Fetches and changes property records through the server's properties endpoints. List reads build
 * a parameter list with the session key, a 25-record page and a start offset, run it through
 * HTTPHandler.execute and return the response Bundle. getListObjects, getViews and getCustomViews
 * also save an HTTP 200 result into the local tables for the given menu ID through ObjectDBHelper.
 * Writes (save, update, delete, deleteForever, restore) pass a relative path and the caller's
 * parameters to AppCommonUtil.executeHttpCall, and the result is delivered to the OnHttpResponse
 * callback rather than returned. The session key is read from VelvizaGlobalConfigData on each
 * call.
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
 * Property implementation of APIService: each override fixes the properties endpoint, the objectId
 * and any extra parameters, and the shared helpers do the transport.
 */
public class PropertiesAPIService extends APIService {

	/**
	 * Get all the Property (Objects) details based on all actions done on the client side.
	 *
	 * @param context       Application context.
	 * @param menuId        Menu ID
	 * @param callerName    Calling entity name to identify sender.
	 * @param startIncrease Start index of the records to retrieve.
	 * @param paramNames    List of inner fields
	 * @param paramValues   List of values or IDs for inner fields.
	 * @return Bundle which contains the list of properties (objects) data from the service.
	 */
	@Override
	public Bundle getListObjects(Context context, long menuId, String callerName, int startIncrease,List<String> paramNames, List<String> paramValues) {
		// Starts from the default filter set of false flags and empty filters, so a call with null
		// paramNames sends an unfiltered getAll request.
		ConnectionList paramList = getDefaultListParams();
		Bundle responseBundle;
		if (paramNames != null) {
			// The caller's names and values are merged into the default list before routing. The
			// two branches below build their own lists, so this merged list only reaches the plain
			// getAll request.
			paramList = AppUtil.updateParmsList(paramList, paramNames, paramValues);
            // A reportId wins over a viewCode if both are present. Its value is taken from
            // paramValues at the index of the name in paramNames, so the two lists must line up by
            // position. With duplicate names the first one is used.
            if (paramNames.contains("reportId")) {
                return getViews(context, menuId, startIncrease, paramValues.get(paramNames.indexOf("reportId")), paramNames, paramValues, callerName);
            } else if (paramNames.contains("viewCode")) {
                responseBundle = getCustomViews(context, menuId, startIncrease, paramValues.get(paramNames.indexOf("viewCode")), callerName);
                return responseBundle;
            }
		}
		// The offset and page size are each sent under two names. For example, startIncrease 50
		// sends startIndex=50, iDisplayStart=50, numRecords=25 and iDisplayLength=25, which asks
		// for the page of 25 that starts at offset 50.
		paramList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIncrease)));
		paramList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		paramList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIncrease)));
		paramList.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
		paramList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		// Results come newest first by creation date.
		paramList.add(new VelvizaNameValuePair("sortDir", "desc"));
        paramList.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/properties?a=getAll");
        request.setParam(paramList);
        // This list request is a GET, while the search, advanced-search, report and custom-view
        // requests are POSTs.
        request.setHttpRequestType(HttpRequestType.GET);
        Bundle bundle = HTTPHandler.execute(request);
        // Only a non-null response with code 200 is written to the local store. Other responses
        // are returned unchanged, and this path does not go through AppUtil.checkForSettingUpdate.
        if (bundle != null && bundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            // The rows are read from the "data" key and identified by "propertyId". They are saved
            // at offset startIncrease into the content URIs and table that ListHelper derives from
            // the menu ID.
            objectDBHelper.saveObjectData(bundle, startIncrease, "data", menuId, "propertyId", callerName, ListHelper.getContentListUri(Long.valueOf(menuId)), ListHelper.getContentDetailUri(Long.valueOf(menuId)), ListHelper.getListTableName(Long.valueOf(menuId)));
        }
        return bundle;
	}

    @Override
    public Bundle getObjectListBySearchText(Context mContext, long menuId, int startIndex, String searchText) {
        ConnectionList paramList = new ConnectionList();
        paramList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        paramList.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        paramList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        paramList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        paramList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROPERTIES.toString()));
        paramList.add(new VelvizaNameValuePair("sSortDir_0", "desc"));
        paramList.add(new VelvizaNameValuePair("searchText", searchText));
        // The sort column and its type are sent as a single space, while the direction is given
        // both as sSortDir_0 and as sortDir.
        paramList.add(new VelvizaNameValuePair("sortColumn", " "));
        paramList.add(new VelvizaNameValuePair("sortColumnType", " "));
        paramList.add(new VelvizaNameValuePair("sortDir", "desc"));
        paramList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        String url = URLConstants.BASE_URL + "dao/v6/properties?a=getAllBySearchText";
        HttpRequest request = new HttpRequest();
        request.setContext(mContext);
        request.setUrl(url);
        request.setParam(paramList);
        request.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(request);
        // The Bundle returned by checkForSettingUpdate replaces the raw response, so the caller
        // receives whatever that helper hands back.
        responseBundle = AppUtil.checkForSettingUpdate(responseBundle, request);
        return responseBundle;
    }

    /**
     * Base list for advanced search: the session key, the properties objectId, a 25-record page
     * and a descending sort, with no filter flags.
     */
    private ConnectionList getAdvancedSearchDefaultParams() {
        ConnectionList paramList = new ConnectionList();
        paramList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        paramList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROPERTIES.toString()));
        paramList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        paramList.add(new VelvizaNameValuePair("sortDir", "desc"));
        return paramList;
    }

	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, long menuId, int startIncrease, ConnectionList searchValues) {
        ConnectionList paramList = getAdvancedSearchDefaultParams();
        if (searchValues != null) {
            // The caller's search pairs are added after the defaults, and the paging pairs after
            // those. numRecords therefore appears twice in the list, both times with 25. A null
            // searchValues sends only the defaults and paging.
            paramList.addAll(searchValues);
        }
        paramList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIncrease)));
        paramList.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        paramList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIncrease)));
        paramList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		// This call is not saved locally. Like the search-text call, it only returns the checked
		// response.
		String urlName = URLConstants.BASE_URL+"dao/v6/properties?a=getAllByAdvancedSearch";
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(urlName);
        request.setParam(paramList);
        request.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(request);
		responseBundle = AppUtil.checkForSettingUpdate(responseBundle, request);
        return responseBundle;
	}

	@Override
	public void createObject(Context context,ConnectionList connectionList,OnHttpResponse onHttpResponse, String callerName) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);

		String urlName = "dao/v6/properties?a=save";
		appCommonUtil.executeHttpCall(context, urlName, connectionList, onHttpResponse, "POST", "ObjectCreate", false, true);
	}

	@Override
	public void updateObject(Context context,ConnectionList connectionList,OnHttpResponse onHttpResponse, String callerName) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);

		String urlName = "dao/v6/properties?a=update";
		// The update uses the same eight-argument form as create, differing only in the action
		// "update" and the tag "ObjectUpdate".
		appCommonUtil.executeHttpCall(context, urlName, connectionList, onHttpResponse, "POST", "ObjectUpdate", false, true);
	}

	@Override
	public void updateFollowUpStatus(Context context,ConnectionList connectionList,OnHttpResponse onHttpResponse) {
	    AppCommonUtil appCommonUtil = new AppCommonUtil(context);

		String urlName = "dao/v6/properties?a=update";
		appCommonUtil.executeHttpCall(context, urlName, connectionList, onHttpResponse, "post", "updateFollowUpStatus", false);
	}

	@Override
	public void deleteObject(Context context,ConnectionList connectionList,OnHttpResponse onHttpResponse, String callerName) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);

		String urlName = "dao/v6/properties?a=delete";
		// The delete call uses the seven-argument form with the tag "deleteObject".
		appCommonUtil.executeHttpCall(context, urlName, connectionList, onHttpResponse, "post", "deleteObject", false);

	}

	@Override
	public void deleteObjectsForever(Context context,ConnectionList connectionList, String ids,OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		connectionList.add(new VelvizaNameValuePair("propertiesIds", ids));
		connectionList.add(new VelvizaNameValuePair("deleteType", "Selected"));
		String urlName = "dao/v6/properties?a=deleteForever";
		appCommonUtil.executeHttpCall(context, urlName, connectionList, onHttpResponse, "post", "deleteObjectForever", false);

	}

	@Override
	public void restoreEnableObjects(Context context,ConnectionList connectionList,String ids,String restoreAction,OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);

		connectionList.add(new VelvizaNameValuePair("propertiesIds", ids));
		connectionList.add(new VelvizaNameValuePair("restoreType", "Selected"));
		String urlName = "dao/v6/properties?a=restore";
		appCommonUtil.executeHttpCall(context, urlName, connectionList, onHttpResponse, "post", restoreAction, false);
	}

	/**
	 * Properties define no side-menu actions. This override and the next two do nothing and never
	 * invoke the callback.
	 */
	@Override
	public void sideMenuActionOne(Context context,ConnectionList connectionList,OnHttpResponse onHttpResponse) {
	}

	@Override
	public void sideMenuActionTwo(Context context,ConnectionList connectionList,OnHttpResponse onHttpResponse) {
	}

	@Override
	public void sideMenuActionThree(Context context,ConnectionList connectionList,OnHttpResponse onHttpResponse) {
	}

	/**
	 * Every call returns a new list. The flags are "false", the filters teamId through tagId are
	 * empty, and resType is "mobile".
	 */
	private ConnectionList getDefaultListParams() {
		ConnectionList paramList = new ConnectionList();
		paramList.add(new VelvizaNameValuePair("isMyEmployeesFollowups", "false"));
		paramList.add(new VelvizaNameValuePair("isMyFollowups", "false"));
		paramList.add(new VelvizaNameValuePair("allMyEmployees", "false"));
        paramList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROPERTIES)));
        paramList.add(new VelvizaNameValuePair("teamId", ""));
        paramList.add(new VelvizaNameValuePair("selectedTab", ""));
        paramList.add(new VelvizaNameValuePair("bedId", ""));
        paramList.add(new VelvizaNameValuePair("labelId", ""));
        paramList.add(new VelvizaNameValuePair("employeeId", ""));
        paramList.add(new VelvizaNameValuePair("resType", "mobile"));
        paramList.add(new VelvizaNameValuePair("typeId", ""));
        paramList.add(new VelvizaNameValuePair("statusId", ""));
        paramList.add(new VelvizaNameValuePair("isFrom", ""));
        paramList.add(new VelvizaNameValuePair("tagId", ""));
        return paramList;
	}

    /**
     * Report list via getAllBySearchId. It sends only startIndex and numRecords for paging, with
     * no sort. Its lists come from the reportId in getListObjects.
     */
    private Bundle getViews(Context mContext, long menuId, int startIndex, String reportId, List<String> paramNames, List<String> paramValues, String callerName) {
        ConnectionList paramList;
        Bundle responseBundle;
        String urlName = URLConstants.BASE_URL + "dao/v6/properties?a=getAllBySearchId";
        paramList = new ConnectionList();
        paramList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        paramList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        paramList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        paramList.add(new VelvizaNameValuePair("reportId", reportId));
        paramList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROPERTIES)));
        paramList.add(new VelvizaNameValuePair("resType", "mobile"));
        HttpRequest request = new HttpRequest();
        request.setContext(mContext);
        request.setUrl(urlName);
        request.setParam(paramList);
        request.setHttpRequestType(HttpRequestType.POST);
        responseBundle = HTTPHandler.execute(request);
        // The response is checked for setting updates before the 200 test, so the Bundle that is
        // saved is the one returned by checkForSettingUpdate.
        responseBundle  = AppUtil.checkForSettingUpdate(responseBundle, request);
        if (responseBundle != null && responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(mContext);
            // Saved the same way as getAll: "data" rows keyed by "propertyId" into the menu's
            // tables.
            objectDBHelper.saveObjectData(responseBundle, startIndex, "data", menuId, "propertyId", callerName, ListHelper.getContentListUri(Long.valueOf(menuId)), ListHelper.getContentDetailUri(Long.valueOf(menuId)), ListHelper.getListTableName(Long.valueOf(menuId)));
        }
        return responseBundle;
    }

    /**
     * Custom views are fetched from the v5 appsettings endpoint rather than the properties one,
     * with the view code and the properties objectId selecting the list.
     */
    private Bundle getCustomViews(Context mContext, long menuId, int startIndex, String viewCode, String callerName) {
        String urlName;
        Bundle responseBundle;
        ConnectionList paramList;
        paramList = new ConnectionList();
        urlName = URLConstants.BASE_URL + "dao/v5/appsettings?a=getAllByCustomView";
        paramList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        paramList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROPERTIES)));
        paramList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        paramList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        paramList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        paramList.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        paramList.add(new VelvizaNameValuePair("viewCode", viewCode));
        paramList.add(new VelvizaNameValuePair("sortDir", "desc"));
        // Paging and sorting match getListObjects: 25 records from startIndex, newest creationDate
        // first.
        paramList.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
        HttpRequest request = new HttpRequest();
        request.setContext(mContext);
        request.setUrl(urlName);
        request.setParam(paramList);
        request.setHttpRequestType(HttpRequestType.POST);
        responseBundle = HTTPHandler.execute(request);
        responseBundle  = AppUtil.checkForSettingUpdate(responseBundle, request);
        if (responseBundle != null && responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(mContext);
            // Unlike getAll and getViews, these rows are saved with "id" as the identifier field
            // instead of "propertyId".
            objectDBHelper.saveObjectData(responseBundle, startIndex, "data", menuId, "id", callerName, ListHelper.getContentListUri(Long.valueOf(menuId)), ListHelper.getContentDetailUri(Long.valueOf(menuId)), ListHelper.getListTableName(Long.valueOf(menuId)));
        }
        return responseBundle;
    }
}
