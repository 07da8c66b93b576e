/*
 * Sends changes to dynamic app objects (create, update, delete, permanent delete, restore,
 * follow-up status) through AppCommonUtil.executeHttpCall, which reports back through the
 * OnHttpResponse listener. It also fetches paged object lists by calling HTTPHandler.execute and
 * returning its Bundle directly. getListObjects chooses the list source from the filter labels: a
 * reportId goes to getViews, a viewCode goes to getCustomViews, and anything else uses the plain
 * getAll call, which a labelId can narrow. Those three paths save an HTTP 200 response into the
 * shared OBJECT_CUSTOM local tables. Search-text and advanced-search results are returned without
 * being saved.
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
 * Dynamic App APIService,
 * Contains request calls that used to update data in remote server for dynamic app objects.
 */

public class DynamicAppAPIService extends APIService {

    @Override
    public void deleteObject(Context context, ConnectionList params, OnHttpResponse listener, String appName) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // The server action is picked by the a= query value; appName is not used in this request.
        appCommonUtil.executeHttpCall(context, "dao/v6/customapp?a=delete", params, listener, "post", "deleteObject", false);
    }
    @Override
    public void deleteObjectsForever(Context context, ConnectionList params,String deleteIdList, OnHttpResponse listener) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // The pair is appended to the caller's own params list, so reusing that ConnectionList for
        // a later call would resend selectedCustomAppIds.
        params.add(new VelvizaNameValuePair("selectedCustomAppIds", deleteIdList));
        appCommonUtil.executeHttpCall(context, "dao/v6/customapp?a=deleteForever", params, listener, "post", "deleteObjectForever", false);
    }
    @Override
    public void updateFollowUpStatus(Context context, ConnectionList params, OnHttpResponse listener) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // This posts to the same a=update action as updateObject but uses the shorter
        // executeHttpCall overload and a different tag string.
        appCommonUtil.executeHttpCall(context, "dao/v6/customapp?a=update", params, listener, "post", "updateFollowUpStatus", false);
    }
    @Override
    public void sideMenuActionOne(Context context, ConnectionList params, OnHttpResponse listener) {}

    @Override
    public void createObject(Context context, ConnectionList params, OnHttpResponse listener, String appName) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // This uses the executeHttpCall overload with an extra trailing true, which updateObject
        // also uses but the delete and restore calls do not.
        appCommonUtil.executeHttpCall(context, "dao/v6/customapp?a=save", params, listener, "POST", "ObjectCreate", false, true);
    }
    @Override
    public void updateObject(Context context, ConnectionList params, OnHttpResponse listener, String appName) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        appCommonUtil.executeHttpCall(context, "dao/v6/customapp?a=update", params, listener, "POST", "ObjectUpdate", false, true);
    }
    @Override
    public void restoreEnableObjects(Context context, ConnectionList params, String selectedIds, String objectName, OnHttpResponse listener) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // As with deleteObjectsForever, these pairs are added to the caller's list rather than a
        // copy.
        params.add(new VelvizaNameValuePair("customAppIds", selectedIds));
        // The constant-first equals keeps a null objectName from throwing. "enable" selects the
        // ARCHIVED tab, and every other value, including null, selects TRASH; objectName is then
        // also passed as the call's tag.
        if ("enable".equals(objectName)) {
            params.add(new VelvizaNameValuePair("currentTab", "ARCHIVED"));
        } else {
            params.add(new VelvizaNameValuePair("currentTab", "TRASH"));
        }
        appCommonUtil.executeHttpCall(context, "dao/v6/customapp?a=restore", params, listener, "post", objectName, false);
    }
    @Override
    public void sideMenuActionTwo(Context context, ConnectionList params, OnHttpResponse listener) {}

    @Override
    public void sideMenuActionThree(Context context, ConnectionList params, OnHttpResponse listener) {}
    
    /**
     * Returns default list params.
     * @return - default params.
     */
    private ConnectionList getDefaultListParams(){
        // A new list is built on each call, so the pairs getListObjects adds never carry over into
        // a later request. The session key is read at call time.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("sortColumn",
                "creationDate"));
        params.add(new VelvizaNameValuePair("objectStatus", "0"));
        return params;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle getListObjects(Context context, long appId, String appName,
                                 int startIndex, List<String> filterLabel, List<String> filterValue) {
        // The defaults are built before the branch check, but the reportId and viewCode branches
        // build their own params and ignore these, so objectStatus "0" applies only to the getAll
        // path.
        ConnectionList params = getDefaultListParams();
        if (filterLabel != null) {
            // The checks run in order, so reportId wins over viewCode and viewCode wins over
            // labelId. For example, labels ["viewCode", "reportId"] go to getViews. filterValue
            // must line up index-for-index with filterLabel, because indexOf returns the first
            // match and that index is read from filterValue; a shorter or null filterValue throws
            // here.
            if (filterLabel.contains("reportId")) {
                return getViews(context, appId, startIndex,
                        filterValue.get(filterLabel.indexOf("reportId")),
                        appName, filterLabel, filterValue);
            } else if (filterLabel.contains("viewCode")) {
                return getCustomViews(context, appId, startIndex,
                        filterValue.get(filterLabel.indexOf("viewCode")),
                        appName);
            } else if (filterLabel.contains("labelId")) {
                // Of all the labels, only labelId changes the getAll request; any other label is
                // ignored.
                int labelidindex = filterLabel.indexOf("labelId");
                params.add(new VelvizaNameValuePair("labelId", filterValue.get(labelidindex)));
            }
        }
        params.add(new VelvizaNameValuePair("objectId", String
                .valueOf(appId)));
        params.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));
        // Page size is fixed at 25 and startIndex is sent under two names. For example, the second
        // page sends startIndex=25 and iDisplayStart=25 with numRecords=25 and iDisplayLength=25.
        params.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("iDisplayLength",String.valueOf(25)));
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/customapp?a=getAll");
        request.setParam(params);
        request.setHttpRequestType(HttpRequestType.POST);
        // The request runs in the caller's thread and its Bundle is returned as is, with no
        // listener involved.
        Bundle response = HTTPHandler.execute(request);
        // The null check must come before getInt. A non-200 response is returned unsaved, so
        // callers still have to read response_code themselves.
        if (response != null && response.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper dbHelper = new ObjectDBHelper(context);
            // This save uses the same arguments as getCustomViews and getViews, so all three list
            // sources write into one OBJECT_CUSTOM list table and content URIs.
            dbHelper.saveObjectData(response, startIndex, "data", appId, "id", appName, ListHelper.getContentListUri(AppConstants.OBJECT_CUSTOM), ListHelper.getContentDetailUri(AppConstants.OBJECT_CUSTOM), ListHelper.getListTableName(AppConstants.OBJECT_CUSTOM));
        }
        return response;
    }

    /**
     * Returns Custom View object Data.
     * @param context - Activity Context.
     * @param appId - App ID.
     * @param startIndex - Pagination start Index
     * @param viewCode - View Code.
     * @param appName - Object Name.
     * @return - View data.
     */
    private Bundle getCustomViews(Context context, long appId, int startIndex, String viewCode, String appName) {
        // Unlike getListObjects, this builds params from scratch, so no objectStatus filter is
        // sent, and it adds sortDir desc with creationDate.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", String
                .valueOf(appId)));
        params.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        params.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("viewCode", viewCode));
        params.add(new VelvizaNameValuePair("sortDir", "desc"));
        params.add(new VelvizaNameValuePair("sortColumn", "creationDate"));

        HttpRequest request = new HttpRequest();
        request.setContext(context);
        // This is the only list call that targets the v5 appsettings path rather than v6
        // customapp.
        request.setUrl(URLConstants.BASE_URL + "dao/v5/appsettings?a=getAllByCustomView");
        request.setParam(params);
        request.setHttpRequestType(HttpRequestType.POST);
        Bundle response = HTTPHandler.execute(request);
        //Check For any setting Updates.
        response = AppUtil.checkForSettingUpdate(response, request);
        if (response != null && response.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper dbHelper = new ObjectDBHelper(context);
            dbHelper.saveObjectData(response, startIndex, "data", appId, "id", appName, ListHelper.getContentListUri(AppConstants.OBJECT_CUSTOM), ListHelper.getContentDetailUri(AppConstants.OBJECT_CUSTOM), ListHelper.getListTableName(AppConstants.OBJECT_CUSTOM));
        }
        return response;
    }

    /**
     * Returns Views Object Data.
     * @param context - Activity Context.
     * @param appId - App ID.
     * @param startIndex - Pagination start Index
     * @param reportId - Report Id.
     * @param appName - Object Name.
     * @param filterLabel - Filter Labels.
     * @param filterValue - Filter Values.
     * @return - Views Data.
     */
    private Bundle getViews(Context context, long appId, int startIndex, String reportId, String appName,
                            List<String> filterLabel, List<String> filterValue) {

        // Only reportId, paging and objectId go to the server here. There is no sort column, sort
        // direction or objectStatus pair.
        ConnectionList params2 = new ConnectionList();
        params2.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params2.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params2.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        params2.add(new VelvizaNameValuePair("reportId", reportId));
        params2.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        params2.add(new VelvizaNameValuePair("iDisplayLength",String.valueOf(25)));
        params2.add(new VelvizaNameValuePair("objectId", String.valueOf(appId)));

        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/customapp?a=getAllBySearchId");
        request.setParam(params2);
        request.setHttpRequestType(HttpRequestType.POST);

        Bundle returnData = HTTPHandler.execute(request);
        // The save rule is the same as in the other list paths: only a non-null Bundle with
        // response_code 200 is stored, starting at startIndex.
        if (returnData != null && returnData.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper dbHelper = new ObjectDBHelper(context);
            dbHelper.saveObjectData(returnData, startIndex, "data", appId, "id", appName, ListHelper.getContentListUri(AppConstants.OBJECT_CUSTOM),
                    ListHelper.getContentDetailUri(AppConstants.OBJECT_CUSTOM),ListHelper.getListTableName(AppConstants.OBJECT_CUSTOM));
        }

        return returnData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle getObjectListBySearchText(Context activityContext, long objectId, int startIndex, String searchText) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        // objectId + "" yields the same decimal text as String.valueOf used elsewhere.
        params.add(new VelvizaNameValuePair("objectId", objectId+""));
        // searchText is sent as given, and there is no sortColumn here, only sortDir desc.
        params.add(new VelvizaNameValuePair("searchText", searchText));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("sortDir", "desc"));
        HttpRequest request = new HttpRequest();
        request.setContext(activityContext);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/customapp?a=getAllBySearchText");
        request.setParam(params);
        request.setHttpRequestType(HttpRequestType.POST);
        Bundle returnData = HTTPHandler.execute(request);
        //Check For any setting Updates.
        returnData = AppUtil.checkForSettingUpdate(returnData, request);
        return returnData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle getObjectListByAdvancedSearch(Context activityContext, long objectId, int startIndex, ConnectionList filterParams) {
        ConnectionList params = new ConnectionList();
        if (filterParams != null) {
            // The caller's filter pairs go first and the fixed pairs are appended after them. A
            // pair in filterParams with the same name, such as startIndex, is not replaced, so
            // both are sent. No sessionKey is added here, so it is present only if filterParams
            // carries it.
            params.addAll(filterParams);
        }

        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("objectId", objectId + ""));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        // The sort column type, field type and iSortCol_0 are sent empty, while both sortDir and
        // sSortDir_0 are set to desc.
        params.add(new VelvizaNameValuePair("sortColumnType", ""));
        params.add(new VelvizaNameValuePair("sortFieldType", ""));
        params.add(new VelvizaNameValuePair("iSortCol_0", ""));
        params.add(new VelvizaNameValuePair("sortDir", "desc"));
        params.add(new VelvizaNameValuePair("sSortDir_0", "desc"));
        HttpRequest request = new HttpRequest();
        request.setContext(activityContext);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/customapp?a=getAllByAdvancedSearch");
        request.setParam(params);
        request.setHttpRequestType(HttpRequestType.POST);
        // The raw result is returned with no setting-update check and no local save.
        return HTTPHandler.execute(request);
    }
}
