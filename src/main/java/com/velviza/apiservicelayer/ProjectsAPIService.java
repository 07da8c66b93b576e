/*
 * Builds POST requests for project records, sends them to the backend and hands back or reports
 * the response. getListObjects turns the list title and the parallel requestKeys/requestValues
 * lists into a selectedTab and filter parameters, or passes to getCustomViews when a viewCode key
 * is present. Both list paths save a successful page through ObjectDBHelper into the list's
 * content table. Search and advanced search return the response without saving it. Create, update,
 * delete and restore return nothing and go through AppCommonUtil.executeHttpCall, which reports to
 * the OnHttpResponse callback; their paths are given without URLConstants.BASE_URL.
 */
package com.velviza.apiservicelayer;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apptivobase.data.DefaultConstants;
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

public class ProjectsAPIService extends APIService {
    /**
     * Base parameters shared by the list requests, with 25 records per page. Sorting defaults to
     * name.sortable ascending, passed with listTitle to the inherited updateSortColumn.
     */
    private ConnectionList getDefaultListParams(String listTitle) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The page size is sent under both numRecords and iDisplayLength, and each list and search
        // builder here sets both to the same 25.
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
        updateSortColumn(AppConstants.OBJECT_PROJECTS, params, "name.sortable", "asc", listTitle);
        return params;
    }

    @Override
    public Bundle getListObjects(Context context, long listId, String listTitle,
                                 int startIndex, List<String> requestKeys, List<String> requestValues) {
        String url = URLConstants.BASE_URL + "dao/v6/projects?a=getAll&ac=projects&v=1";
        ConnectionList params = getDefaultListParams(listTitle);
        String selectedTab = null;
        // Defaults to the signed-in user and is replaced only when an employeeId request key is
        // supplied.
        String employeeId = DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId();
        // requestKeys and requestValues are parallel, so a key's value sits at the same index in
        // requestValues; requestValues must be non-null whenever requestKeys is. Example: keys
        // ["isFrom"] and values ["To Follow Up"] give true, so the follow-up tabs are chosen even
        // when the title lacks that phrase.
        boolean isFromFollowUp = (requestKeys != null && (requestKeys.contains("isFrom")) && requestValues.get(requestKeys.indexOf("isFrom")).equals("To Follow Up"));
        // Only the exact title "Overdue" matches here. Every later branch calls
        // listTitle.contains, so listTitle must be non-null.
        if ("Overdue".equals(listTitle)) {
            selectedTab = "overdue";
        } else if (listTitle.contains("To Follow Up") || isFromFollowUp) {
            if (requestKeys != null) {
                if (requestKeys.contains("employeeId")) {
                    employeeId = requestValues.get(requestKeys.indexOf("employeeId"));
                    selectedTab = "my-employees-follow-ups";
                } else if (requestKeys.contains("teamId")) {
                    String teamId = requestValues.get(requestKeys.indexOf("teamId"));
                    params.add(new VelvizaNameValuePair("teamId", teamId));
                    selectedTab = "my-followup-team";
                } else {
                    selectedTab = "my-follow-ups";
                }
            } else {
                // Without request keys, a follow-up title falls back to showing all projects.
                selectedTab = "show-all";
            }
        } else if (listTitle.contains("By Queue")) {
            if (requestKeys != null) {
                if (requestKeys.contains("employeeId")) {
                    employeeId = requestValues.get(requestKeys.indexOf("employeeId"));
                    selectedTab = "my-employees-projects";
                } else {
                    selectedTab = "my-projects";
                }
            } else {
                selectedTab = "show-all";
            }
        } else {
            selectedTab = "show-all";
        }
        // These filters run after the title logic and can overwrite selectedTab. The statusId,
        // priorityId and billingMethodId branches read fixed positions rather than the key's
        // index: values[0] is the tab and values[1] the id. Example: values ["open", "7"] with a
        // statusId key send selectedTab "open" and statusId "7".
        if (requestKeys != null) {
            if (requestKeys.contains("statusId")) {
                selectedTab = requestValues.get(0);
                params.add(new VelvizaNameValuePair("statusId", requestValues.get(1)));
            } else if (requestKeys.contains("viewCode")) {
                // Returns early. The parameters and employeeId built so far are dropped, because
                // getCustomViews builds its own set and calls a different endpoint.
                return getCustomViews(context, listId, startIndex, requestValues.get(requestKeys.indexOf("viewCode")), listTitle, requestKeys);
            } else if (requestKeys.contains("priorityId")) {
                selectedTab = requestValues.get(0);
                params.add(new VelvizaNameValuePair("priorityId", requestValues.get(1)));
            } else if (requestKeys.contains("billingMethodId")) {
                selectedTab = requestValues.get(0);
                params.add(new VelvizaNameValuePair("billingMethodId", requestValues.get(1)));
            } else if (requestKeys.contains("reportId")) {
                // A reportId changes the tab only for titles containing "My Views" or "Shared
                // Views"; any other title keeps the tab chosen above. The first value is sent as
                // searchData either way.
                if (listTitle.contains("My Views")) {
                    selectedTab = "my-views";
                } else if (listTitle.contains("Shared Views")) {
                    selectedTab = "shared-views";
                }
                params.add(new VelvizaNameValuePair("searchData", requestValues.get(0)));
            } else if (requestKeys.contains("labelId")) {
                String labelId = requestValues.get(requestKeys.indexOf("labelId"));
                params.add(new VelvizaNameValuePair("tagId", labelId));
                selectedTab = "by-tag";
            }
        }
        // These are added after every override so they carry the final employeeId and selectedTab.
        // The start offset is sent under both startIndex and iDisplayStart.
        params.add(new VelvizaNameValuePair("employeeId", employeeId));
        params.add(new VelvizaNameValuePair("selectedTab", selectedTab));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        HttpRequest requests = new HttpRequest();
        requests.setContext(context);
        requests.setUrl(url);
        requests.setParam(params);
        requests.setHttpRequestType(HttpRequestType.POST);
        Bundle responseData = HTTPHandler.execute(requests);
        // The checked Bundle replaces the raw response. The null check below keeps a missing
        // response from being read.
        responseData = AppUtil.checkForSettingUpdate(responseData, requests);
        // Only an HTTP 200 page is written to the local table. Other codes still reach the caller,
        // but nothing is saved.
        if (responseData != null && (responseData.getInt("response_code") == HttpURLConnection.HTTP_OK)) {
            // Rows are read from the response's "data" entry and keyed by "id". startIndex and the
            // listId-derived URIs and table name tell the helper where the page belongs.
            new ObjectDBHelper(context).saveObjectData(responseData, startIndex, "data", listId, "id", listTitle,
                    ListHelper.getContentListUri(listId), ListHelper.getContentDetailUri(listId),
                    ListHelper.getListTableName(listId));
        }
        return responseData;
    }

    /**
     * Fetches a page of a saved custom view from the appsettings endpoint, not the projects
     * endpoint. requestKeys is non-null here because the only caller reaches this through
     * requestKeys.contains.
     */
    private Bundle getCustomViews(Context context, long listId, int startIndex, String viewName, String listTitle, List<String> requestKeys) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("viewCode", viewName));
        // Default sorting, with null column and direction, is requested only when the caller
        // supplied neither sortDir nor sortColumn.
        if (!requestKeys.contains("sortDir") && !requestKeys.contains("sortColumn")) {
            updateSortColumn(AppConstants.OBJECT_PROJECTS, params, null, null, listTitle);
        }
        HttpRequest requests = new HttpRequest();
        String url = URLConstants.BASE_URL + "dao/v5/appsettings?a=getAllByCustomView&ac=projects&v=1";
        requests.setContext(context);
        requests.setUrl(url);
        requests.setParam(params);
        requests.setHttpRequestType(HttpRequestType.POST);
        Bundle responseData = HTTPHandler.execute(requests);
        responseData = AppUtil.checkForSettingUpdate(responseData, requests);
        if (responseData != null && (responseData.getInt("response_code") == HttpURLConnection.HTTP_OK)) {
            new ObjectDBHelper(context).saveObjectData(responseData, startIndex, "data", listId, "id", listTitle,
                    ListHelper.getContentListUri(listId), ListHelper.getContentDetailUri(listId),
                    ListHelper.getListTableName(listId));
        }
        return responseData;
    }

    @Override
    public void sideMenuActionOne(Context context, ConnectionList requestParams, OnHttpResponse onHttpResponse) {

    }

    @Override
    public void sideMenuActionTwo(Context context, ConnectionList requestParams, OnHttpResponse onHttpResponse) {

    }

    @Override
    public void sideMenuActionThree(Context context, ConnectionList requestParams, OnHttpResponse onHttpResponse) {

    }

    /**
     * Free-text search over projects, marked fromPage SEARCH. No sort parameters are sent, and the
     * response is returned without being saved locally.
     */
    @Override
    public Bundle getObjectListBySearchText(Context context, long searchListId, int startIndex, String searchText) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("fromPage", "SEARCH"));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROJECTS.toString()));
        params.add(new VelvizaNameValuePair("searchText", searchText));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        String url = URLConstants.BASE_URL + "dao/v6/projects?a=getAllBySearchText&ac=projects&v=1";
        HttpRequest requests = new HttpRequest();
        requests.setContext(context);
        requests.setUrl(url);
        requests.setParam(params);
        requests.setHttpRequestType(HttpRequestType.POST);
        Bundle responseData = HTTPHandler.execute(requests);
        return AppUtil.checkForSettingUpdate(responseData, requests);
    }

    /**
     * Advanced-search defaults. Sorting is sent as an empty column and direction instead of going
     * through updateSortColumn.
     */
    private ConnectionList getAdvancedSearchDefaultParams() {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROJECTS.toString()));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("sortColumn", ""));
        params.add(new VelvizaNameValuePair("sortDir", ""));
        return params;
    }

    @Override
    public Bundle getObjectListByAdvancedSearch(Context context, long advancedSearchListId,
                                                int startIndex, ConnectionList requestParams) {
        ConnectionList params = getAdvancedSearchDefaultParams();
        if (requestParams != null) {
            // Caller criteria are appended after the defaults and before the paging offsets; a
            // null requestParams sends only the defaults and offsets.
            params.addAll(requestParams);
        }
        String url = URLConstants.BASE_URL + "dao/v6/projects?a=getAllByAdvancedSearch&ac=projects&v=1";
        params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        HttpRequest requests = new HttpRequest();
        requests.setContext(context);
        requests.setUrl(url);
        requests.setParam(params);
        requests.setHttpRequestType(HttpRequestType.POST);
        Bundle responseData = HTTPHandler.execute(requests);
        return AppUtil.checkForSettingUpdate(responseData, requests);
    }

    /**
     * Saves a new project. The request is tagged "NewProject" for the callback and uses the longer
     * executeHttpCall overload with an extra true flag.
     */
    @Override
    public void createObject(Context context, ConnectionList params, OnHttpResponse onHttpResponse, String menuId) {
        AppCommonUtil util = new AppCommonUtil(context);
        String url = "dao/v6/projects?a=save";
        util.executeHttpCall(context, url, params, onHttpResponse, "POST", "NewProject", false, true);
    }

    @Override
    public void updateObject(Context context, ConnectionList params, OnHttpResponse onHttpResponse, String menuId) {
        // Uses the same update path as updateFollowUpStatus, told apart by its "ObjectUpdate" tag
        // and the longer overload.
        AppCommonUtil util = new AppCommonUtil(context);
        String url = "dao/v6/projects?a=update";
        util.executeHttpCall(context, url, params, onHttpResponse, "POST", "ObjectUpdate", false, true);
    }

    @Override
    public void updateFollowUpStatus(Context context, ConnectionList params, OnHttpResponse onHttpResponse) {
        // Sends follow-up changes to the general project update action, tagged
        // "updateFollowUpStatus", using the shorter overload and lowercase "post".
        AppCommonUtil util = new AppCommonUtil(context);
        String url = "dao/v6/projects?a=update";
        util.executeHttpCall(context, url, params, onHttpResponse, "post", "updateFollowUpStatus", false);
    }

    @Override
    public void deleteObject(Context context, ConnectionList params, OnHttpResponse onHttpResponse, String objectId) {
        // params are sent unchanged; the objectId argument is not added to the request.
        AppCommonUtil util = new AppCommonUtil(context);
        String url = "dao/v6/projects?a=delete";
        util.executeHttpCall(context, url, params, onHttpResponse, "post", "deleteObject", false);

    }

    @Override
    public void deleteObjectsForever(Context context, ConnectionList params, String objectIds,
                                     OnHttpResponse onHttpResponse) {
        // Adds to the caller's params list before sending, so the same list passed twice would
        // carry two projectIds entries.
        AppCommonUtil util = new AppCommonUtil(context);
        String url = "dao/v6/projects?a=deleteForever";
        // The ids go out as one string under projectIds, with an empty filterData.
        params.add(new VelvizaNameValuePair("projectIds", objectIds));
        params.add(new VelvizaNameValuePair("filterData", ""));
        util.executeHttpCall(context, url, params, onHttpResponse, "post", "deleteObjectForever", false);
    }

    @Override
    public void restoreEnableObjects(Context context, ConnectionList params, String objectIds,
                                     String apiAction, OnHttpResponse onHttpResponse) {
        // Like deleteObjectsForever, this adds to the caller's params. The ids go under
        // projectIdsJson, and the caller's apiAction becomes the callback tag.
        AppCommonUtil util = new AppCommonUtil(context);
        String url = "dao/v6/projects?a=restore";
        params.add(new VelvizaNameValuePair("projectIdsJson", objectIds));
        params.add(new VelvizaNameValuePair("filterData", ""));
        util.executeHttpCall(context, url, params, onHttpResponse, "post", apiAction, false);
    }
}
