/*
 * Builds and sends the work-order requests to the server. The list, search and view loaders build
 * a ConnectionList of name/value pairs holding the session key, a page size of 25 and the start
 * index. They send it synchronously through HTTPHandler, pass the result through
 * AppUtil.checkForSettingUpdate and return the Bundle. getListObjects, getViews and getCustomViews
 * also write a successful page into the local object tables, and getListObjects chooses among its
 * own endpoint and the other two from selectedCriteria. Create, update, delete, restore and the
 * side-menu actions return nothing; they hand a relative action path, parameters, the listener and
 * a method-name tag to AppCommonUtil.executeHttpCall.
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

class WorkOrderAPIService extends APIService {

    /**
     * Shared base for getListObjects and getObjectListBySearchText: the session key, a fixed page
     * size of 25 and the work-order object id. Each call builds a new list, so parameters added by
     * one request never carry into the next.
     */
    private ConnectionList getDefaultListParams() {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_WORKODERS)));
        return params;
    }

    /**
     * Builds one page from the first criterion found, checked in the order reportId, viewCode,
     * tab, selectedTab; null or unmatched criteria ask for the "show-all" tab. reportId and
     * viewCode return early through getViews or getCustomViews, which use their own endpoints and
     * parameters. Only an HTTP 200 page is cached; any other result is returned uncached, so the
     * caller must check "response_code".
     */
    @Override
    public Bundle getListObjects(Context context, long objId, String objName, int startIndex,List<String> selectedCriteria, List<String> selectedValues) {
        ConnectionList listParams = getDefaultListParams();

        if (selectedCriteria != null) {
            if (selectedCriteria.contains("reportId")) {
                // Looks up the value at the criterion's index, so selectedCriteria and
                // selectedValues must be parallel lists in the same order.
                String reportId = selectedValues.get(selectedCriteria.indexOf("reportId"));
                return getViews(context, objId, startIndex,  reportId, objName);
            } else if (selectedCriteria.contains("viewCode")) {
                String viewCode =  selectedValues.get(selectedCriteria.indexOf("viewCode"));
                return getCustomViews(context, objId, startIndex, viewCode, objName);
            } else if (selectedCriteria.contains("tab")) {
                // This branch reads selectedValues by position, not by the index of "tab": element
                // 0 is the tab, element 1 the filter, element 2 the employee id. At least two
                // values (three for "AllMyEmployees") are required, or get throws
                // IndexOutOfBoundsException.
                listParams.add(new VelvizaNameValuePair("tab", selectedValues.get(0)));
                if ("MyWorkOrder".equals(selectedValues.get(1))) {
                    listParams.add(new VelvizaNameValuePair("isMyWorkOrder", "true"));
                } else if ("PendingApproval".equals(selectedValues.get(1))) {
                    listParams.add(new VelvizaNameValuePair("isPendingMyApproval", "true"));
                } else if ("AllMyEmployees".equals(selectedValues.get(1))) {
                    listParams.add(new VelvizaNameValuePair("isAllMyEmployees", "true"));
                    listParams.add(new VelvizaNameValuePair("employeeId", selectedValues.get(2)));
                } else if ("my-teams".equals(selectedValues.get(0))) {
                    listParams.add(new VelvizaNameValuePair("teamId", selectedValues.get(1)));
                } else if (!"-1".equals(selectedValues.get(1))) {
                    listParams.add(new VelvizaNameValuePair("statusId", selectedValues.get(1)));
                }
            } else if (selectedCriteria.contains("selectedTab")) {
                listParams.add(new VelvizaNameValuePair("tab", "by-tag"));
                listParams.add(new VelvizaNameValuePair("labelId",  selectedValues.get(0)));
            } else {
                listParams.add(new VelvizaNameValuePair("tab", "show-all"));
            }
        } else {
            listParams.add(new VelvizaNameValuePair("tab", "show-all"));
        }
        // Added after the branch so every variant built here pages the same way.
        listParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/workorders?a=getAll&v=1");
        request.setParam(listParams);
        request.setHttpRequestType(HttpRequestType.POST);
        // HTTPHandler.execute returns the response directly. That Bundle and its request pass
        // through AppUtil.checkForSettingUpdate, and the result is what gets checked and returned.
        Bundle bundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(request),request);
        // Bundle.getInt yields 0 when "response_code" is absent, so such a Bundle counts as a
        // failure and is not cached.
        if (bundle != null && bundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            // Passes the start index along with the Bundle; the list and detail content URIs and
            // the table name are all looked up from objId.
            objectDBHelper.saveObjectData(bundle, startIndex, "data", objId,
                    "id", objName,
                    ListHelper.getContentListUri(objId), ListHelper.getContentDetailUri(objId), ListHelper.getListTableName(objId));
        }
        return bundle;
    }

    /**
     * Loads one page of a saved report through the getAllBySearchId action with isDefaultSort
     * false. Unlike the default list it sends no objectId. Caching and the return value follow
     * getListObjects.
     */
    private Bundle getViews(Context context, long objId, int startIndex,  String reportId, String objectName) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("reportId", reportId));
        params.add(new VelvizaNameValuePair("isDefaultSort", "false"));
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/workorders?a=getAllBySearchId&ac=work_orders&v=1");
        request.setParam(params);
        request.setHttpRequestType(HttpRequestType.POST);
        Bundle bundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(request),request);
        if (bundle != null && bundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(bundle, startIndex, "data", objId,
                    "id",objectName,
                    ListHelper.getContentListUri(objId), ListHelper.getContentDetailUri(objId), ListHelper.getListTableName(objId));
        }
        return bundle;
    }

    /**
     * Loads one page of a custom view through the v5 appsettings getAllByCustomView action, newest
     * creationDate first. Paging goes out under two names each: startIndex 50 is sent as both
     * startIndex=50 and iDisplayStart=50, and 25 as both numRecords and iDisplayLength.
     */
    private Bundle getCustomViews(Context context, long objId, int startIndex,  String viewCode, String objectName) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_WORKODERS)));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("viewCode", viewCode));
        params.add(new VelvizaNameValuePair("sortDir", "desc"));
        params.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v5/appsettings?a=getAllByCustomView");
        request.setParam(params);
        request.setHttpRequestType(HttpRequestType.POST);
        Bundle bundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);
        if (bundle != null && bundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(bundle, startIndex, "data", objId,
                    "id", objectName,
                    ListHelper.getContentListUri(objId), ListHelper.getContentDetailUri(objId), ListHelper.getListTableName(objId));
        }
        return bundle;
    }

    /**
     * Free-text search using the default list parameters plus startIndex and searchText. Unlike
     * getListObjects, the result is returned without being stored locally.
     */
    @Override
    public Bundle getObjectListBySearchText(Context context, long objId, int startIndex, String text) {
        ConnectionList listParams = getDefaultListParams();
        listParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        listParams.add(new VelvizaNameValuePair("searchText", text));
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/workorders?a=getAllBySearchText&ac=work_orders&v=1");
        request.setParam(listParams);
        request.setHttpRequestType(HttpRequestType.POST);
        return AppUtil.checkForSettingUpdate(HTTPHandler.execute(request),request);
    }

    /**
     * Defaults for advanced search: the session key, the object id, a page size of 25 under both
     * numRecords and iDisplayLength, and ascending sort.
     */
    private ConnectionList getAdvancedSearchDefaultParams() {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_WORKODERS.toString()));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("iDisplayLength",
                String.valueOf(25)));
        params.add(new VelvizaNameValuePair("sortDir", "asc"));
        return params;
    }

    /**
     * Sends the defaults, then the caller's searchParams (skipped when null), then the start index
     * under both paging names. It uses GET rather than POST and returns the response without
     * caching it.
     */
    @Override
    public Bundle getObjectListByAdvancedSearch(Context context, long objId, int startIndex, ConnectionList searchParams) {
        ConnectionList advandedSearchDefaultParams = getAdvancedSearchDefaultParams();
        if(searchParams != null)
            advandedSearchDefaultParams.addAll(searchParams);
        advandedSearchDefaultParams.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        advandedSearchDefaultParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/workorders?a=getAllByAdvancedSearch&ac=work_orders&v=1");
        request.setParam(advandedSearchDefaultParams);
        request.setHttpRequestType(HttpRequestType.GET);
        return AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);
    }

    /**
     * Create, update and delete pass a path relative to the service base, the parameters, the
     * listener and a tag to AppCommonUtil.executeHttpCall; create uses the caller's methodName as
     * its tag.
     */
    @Override
    public void createObject(Context context, ConnectionList params, final OnHttpResponse responseListener, String methodName) {
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        commonUtil.executeHttpCall(context,"dao/v6/workorders?a=save", params, responseListener,"POST", methodName, false, true);
    }

    @Override
    public void updateObject(Context context, ConnectionList params, final OnHttpResponse responseListener, String methodName) {
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        // Passes the fixed tag "ObjectUpdate" instead of the methodName argument, so code matching
        // on the tag must use that string.
        commonUtil.executeHttpCall(context,"dao/v6/workorders?a=update", params, responseListener,"POST", "ObjectUpdate", false, true);
    }

    @Override
    public void deleteObject(Context context, ConnectionList params, final OnHttpResponse responseListener, String methodName) {
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        // Uses the shorter executeHttpCall overload with lowercase "post" and the fixed tag
        // "deleteObject".
        commonUtil.executeHttpCall(context, "dao/v6/workorders?a=delete", params, responseListener, "post", "deleteObject", false);
    }

    @Override
    public void deleteObjectsForever(Context context, ConnectionList listParams, String selectedIds, OnHttpResponse responseListener) {
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        // Adds to the caller's listParams, so the passed list itself is modified; reusing it for
        // another call would carry these entries again.
        listParams.add(new VelvizaNameValuePair("selectWorkOrderIds", selectedIds));
        listParams.add(new VelvizaNameValuePair("deleteForeverType", "SELECTED"));
        commonUtil.executeHttpCall(context, "dao/v6/workorders?a=deleteForever", listParams, responseListener, "post", "deleteObjectForever", false);
    }

    @Override
    public void restoreEnableObjects(Context context, ConnectionList listParams, String selectedIds, String methodName, OnHttpResponse responseListener) {
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        // Like deleteObjectsForever, this adds to the caller's list; the ids go under
        // workOrderIds, objectId is added, and the caller's methodName is the tag.
        listParams.add(new VelvizaNameValuePair("workOrderIds", selectedIds));
        listParams.add(new VelvizaNameValuePair("restoreType", "SELECTED"));
        listParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_WORKODERS.toString()));

        commonUtil.executeHttpCall(context, "dao/v6/workorders?a=restore", listParams, responseListener, "post", methodName, false);
    }

    @Override
    public void updateFollowUpStatus(Context context, ConnectionList params, final OnHttpResponse responseListener) {

    }

    @Override
    public void sideMenuActionOne(Context context, ConnectionList params, final OnHttpResponse responseListener) {
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        StringBuffer push_url = new StringBuffer();
        push_url.append("dao/v6/workorders?a=");
        // The resulting path is "dao/v6/workorders?a=getSendWorkOrderDetails", sent as POST with
        // the tag "sendWorkOrderEmail".
        commonUtil.executeHttpCall(context,push_url.append("getSendWorkOrderDetails").toString(), params,responseListener,"POST","sendWorkOrderEmail", false, true);
    }

    @Override
    public void sideMenuActionTwo(Context context,ConnectionList listParams, final OnHttpResponse responseListener) {
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        StringBuffer updateApprovalURl = new StringBuffer();
        updateApprovalURl.append("dao/v6/workorders?a=approveOrRejectWorkOrder");
        // Approve/reject and submit (below) go out as GET with the caller's listParams as their
        // only parameters.
        commonUtil.executeHttpCall(context, updateApprovalURl.toString(), listParams,
                responseListener, "GET", "WorkOrderApproveReject", false, true);
    }

    @Override
    public void sideMenuActionThree(Context context, ConnectionList listParams, final OnHttpResponse responseListener) {
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        StringBuffer submitForApprovalUrl = new StringBuffer();
        submitForApprovalUrl.append("dao/v6/workorders?a=submitWorkOrder");
        commonUtil.executeHttpCall(context,submitForApprovalUrl.toString(),listParams,responseListener,"GET","WorkOrderSubmit", false, true);
    }
}
