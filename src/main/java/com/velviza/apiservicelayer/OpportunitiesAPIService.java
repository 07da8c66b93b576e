/*
 * Builds opportunity requests, posts them to the server and returns or stores the replies.
 * getListObjects is the entry point for listing. It picks a dashboard request, a saved-report
 * request (getViews), a custom-view request (getCustomViews) or the default list request from the
 * parallel keys and values lists. Those listing paths run HTTPHandler.execute, pass the reply
 * through AppUtil.checkForSettingUpdate and, on HTTP 200, save its "data" rows keyed by
 * opportunityId into the tables tied to listId. The text and advanced searches return the reply
 * without saving it. The delete, restore, update, create, follow-up and side-menu actions pass a
 * caller-supplied parameter list to AppCommonUtil.executeHttpCall with a callback and a tag
 * string.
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
 * Holds no fields, so calls share no state beyond the session key read from
 * VelvizaGlobalConfigData each time a request is built.
 */
class OpportunitiesAPIService extends APIService {

    /**
     *
     * This method is used to return the default parmas for object listing
     * 
     * @return - Connectionlist object
     */
    private ConnectionList getDefaultListParams(String objectTitle) {
        // Every list page asks for 25 records. The filter keys are sent with null values, status
        // is fixed to "0" and the four unresponded flags to "false", unless later steps in
        // getListObjects add other entries.
        ConnectionList parmList = new ConnectionList();
        parmList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        parmList.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        parmList.add(new VelvizaNameValuePair("typeId", null));
        parmList.add(new VelvizaNameValuePair("salesStageId", null));
        parmList.add(new VelvizaNameValuePair("marketId", null));
        parmList.add(new VelvizaNameValuePair("territoryId", null));
        parmList.add(new VelvizaNameValuePair("teamId", null));
        parmList.add(new VelvizaNameValuePair("labelId", null));
        parmList.add(new VelvizaNameValuePair("status", "0"));
        parmList.add(new VelvizaNameValuePair("byqueue", null));
        parmList.add(new VelvizaNameValuePair("isMyFollowups", null));
        parmList.add(new VelvizaNameValuePair("isMyEmployeesFollowups", null));
        parmList.add(new VelvizaNameValuePair("isMyFollowUpTeam", null));
        parmList.add(new VelvizaNameValuePair("employeeId", null));
        parmList.add(new VelvizaNameValuePair("filterData", ""));
        parmList.add(new VelvizaNameValuePair("isUnrespondedOpportunities",
                "false"));
        parmList.add(new VelvizaNameValuePair("isUnrespondedMyOpportunities",
                "false"));
        parmList.add(new VelvizaNameValuePair(
                "isUnrespondedEmployeeOpportunities", "false"));
        parmList.add(new VelvizaNameValuePair("isUnrespondedTeamOpportunities",
                "false"));

        // Sort settings come from the inherited updateSortColumn, given opportunityName.sortable
        // ascending as the column and order together with the object title.
        updateSortColumn(AppConstants.OBJECT_OPPORTUNITIES, parmList, "opportunityName.sortable", "asc", objectTitle);

        return parmList;
    }

    /**
     * Returns nothing; it appends sortColumnType and sortFieldType from the parallel lists when
     * present. indexOf picks the first match, so with a duplicate key only the first value is
     * sent. values must have an entry at every index keys has, or get throws
     * IndexOutOfBoundsException.
     */
    private void getKeysForSorting(List<String> keys, List<String> values, ConnectionList parmsList){
        if (keys.contains("sortColumnType")) {
            int index = keys.indexOf("sortColumnType");
            parmsList.add(new VelvizaNameValuePair("sortColumnType", values.get(index)));
        }

        if (keys.contains("sortFieldType")) {
            int index = keys.indexOf("sortFieldType");
            parmsList.add(new VelvizaNameValuePair("sortFieldType", values.get(index)));
        }
    }

    /**
     * keys and values are parallel: the value for keys.get(i) is values.get(i).
     */
    @Override
    public Bundle getListObjects(Context context, long listId, String objectTitle,
            int startIndex, List<String> keys, List<String> values) {

        ConnectionList parmsList;
        String listURL;
        // The default parameters are built before the branch, so the dashboard path builds them
        // and then discards them on the next lines.
        parmsList = getDefaultListParams(objectTitle);
        // objectTitle must not be null, since equalsIgnoreCase is called on it.
        if (objectTitle.equalsIgnoreCase("Custom Dashboard")) {
            listURL = "dao/v6/charts?a=getReportDatabyColumns";
            // On the dashboard path the request carries only what prepareParams keeps from keys
            // and values, with no session key or startIndex unless the caller put them in keys.
            // keys must not be null here, because prepareParams calls keys.size().
            parmsList = new ConnectionList();
            parmsList.addAll(prepareParams(keys, values));
        } else {

            // With null keys, routing, merging and extra sort keys are all skipped and the default
            // parameters plus startIndex are sent.
            if (keys != null) {
                // A reportId wins over a viewCode when both are present. Both branches return at
                // once, so the defaults built above are not sent.
                if (keys.contains("reportId")) {
                    int index = keys.indexOf("reportId");
                    return getViews(context, listId, startIndex, values.get(index), keys, values, objectTitle);
                }

                if (keys.contains("viewCode")) {
                    int index = keys.indexOf("viewCode");
                    return getCustomViews(context, listId, startIndex, values.get(index), objectTitle, keys, values);
                }
                // Chart entries are added on top of the defaults. For example, keys [isFrom,
                // typeId] with values [chart, 5] add only typeId=5, because prepareParams drops
                // the isFrom pair.
                if (keys.contains("isFrom") &&
                        "chart".equals(values.get(keys.indexOf("isFrom")))){
                    parmsList.addAll(prepareParams(keys, values));
                }

                // The list returned by updateParmsList replaces parmsList, so the sort keys and
                // startIndex below go onto that returned list.
                parmsList = AppUtil.updateParmsList(parmsList, keys, values);
                getKeysForSorting(keys, values, parmsList);
            }
            listURL = "dao/v6/opportunities?a=getAll&ac=opportunities&v=1";


            // startIndex is added last, after all merging, so it goes out on every non-dashboard
            // list request.
            parmsList.add(new VelvizaNameValuePair("startIndex", String
                    .valueOf(startIndex)));
        }

        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + listURL);
        request.setParam(parmsList);
        request.setHttpRequestType(HttpRequestType.POST);

        Bundle responseBody = HTTPHandler.execute(request);
        // The checked reply replaces the raw one, and only the checked reply is tested and saved
        // below.
        responseBody = AppUtil.checkForSettingUpdate(responseBody, request);

        // A null reply or any code other than 200 skips the save, and the reply is still returned
        // to the caller.
        if (responseBody != null
                && responseBody.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            // Save Server Data to DB
            ObjectDBHelper objDBHelper = new ObjectDBHelper(context);
            // startIndex, listId and the list's content URIs and table name go to saveObjectData
            // together, so one list id selects every target used for storing the page.
            objDBHelper.saveObjectData(responseBody, startIndex,
                    "data", listId, "opportunityId",
                    objectTitle, ListHelper.getContentListUri(listId),
                    ListHelper.getContentDetailUri(listId),
                    ListHelper.getListTableName(listId));
        }
        return responseBody;
    }

    /**
     * Lists the opportunities of a saved report identified by value. It sends its own fresh
     * parameter list rather than the defaults from getListObjects.
     */
    private Bundle getViews(Context context, long listId, int startIndex,
            String value, List<String> keys, List<String> values, String objectTitle) {
        String listURL = "dao/v6/opportunities?a=getAllBySearchId&ac=opportunities&v=1";
        ConnectionList parmList = new ConnectionList();
        parmList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        parmList.add(new VelvizaNameValuePair("objectId", String
                .valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
        parmList.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));
        parmList.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        parmList.add(new VelvizaNameValuePair("reportId",
                value));
        parmList.add(new VelvizaNameValuePair("isDefaultSort", "false"));
        parmList.add(new VelvizaNameValuePair("filterData",
                ""));

        // From getListObjects, keys always holds reportId here, so the default sort is used only
        // when neither sortDir nor sortColumn is present. If only one of them is present, the else
        // branch sends just that one: keys [reportId, sortDir] with values [12, desc] add
        // sortDir=desc and no sortColumn.
        if (keys.contains("reportId")
                && (!keys.contains("sortDir")
                && !keys.contains("sortColumn"))) {
            String column = "opportunityName.sortable";
            String order = "asc";
            updateSortColumn(AppConstants.OBJECT_OPPORTUNITIES, parmList, column, order, objectTitle);
        } else {
            // The sort type keys are added before sortColumn and sortDir, in the same order as in
            // getListObjects.
            getKeysForSorting(keys, values, parmList);

            if (keys.contains("sortColumn")) {
                int index = keys.indexOf("sortColumn");
                parmList.add(new VelvizaNameValuePair(
                        "sortColumn", values.get(index)));
            }

            if (keys.contains("sortDir")) {
                int index = keys.indexOf("sortDir");
                parmList.add(new VelvizaNameValuePair(
                        "sortDir", values.get(index)));
            }
        }
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + listURL);
        request.setParam(parmList);
        request.setHttpRequestType(HttpRequestType.POST);

        Bundle responseBody = HTTPHandler.execute(request);
        responseBody = AppUtil.checkForSettingUpdate(responseBody, request);

        if (responseBody != null
                && responseBody.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            // Save Server Data to DB
            ObjectDBHelper objDBHelper = new ObjectDBHelper(context);
            // The saved-report page is stored exactly as in getListObjects, under the same listId
            // tables.
            objDBHelper.saveObjectData(responseBody, startIndex,
                    "data", listId, "opportunityId",
                    objectTitle, ListHelper.getContentListUri(listId),
                    ListHelper.getContentDetailUri(listId),
                    ListHelper.getListTableName(listId));
        }
        return responseBody;
    }

    /**
     * Lists the opportunities of a custom view identified by viewCode, through a different
     * endpoint from the saved-report path.
     */
    private Bundle getCustomViews(Context context, long listId,
            int startIndex, String value, String objectTitle, List<String> keys, List<String> values) {
        String listURL = "dao/v5/appsettings?a=getAllByCustomView";

        ConnectionList parmList = new ConnectionList();
        parmList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        parmList.add(new VelvizaNameValuePair("objectId", String
                .valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
        parmList.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));
        parmList.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        parmList.add(new VelvizaNameValuePair("viewCode",
                value));
        // From here on connectionList is the list that is extended and sent. Caller keys are
        // merged before sorting, so the sort entries land on the merged list.
        ConnectionList connectionList = AppUtil.updateParmsList(parmList, keys,
                values);

        // With neither sortDir nor sortColumn in keys, the list is sorted by creationDate
        // descending, unlike the name-ascending default of the other list paths.
        if (!keys.contains("sortDir")
                && !keys.contains("sortColumn")) {
            String column = "creationDate";
            String order = "desc";
            updateSortColumn(AppConstants.OBJECT_OPPORTUNITIES, connectionList, column, order, objectTitle);
        } else {
            // If only one of sortColumn and sortDir is present, only that one is added, as in
            // getViews.
            getKeysForSorting(keys, values, connectionList);
            if (keys.contains("sortColumn")) {
                int index = keys.indexOf("sortColumn");
                connectionList.add(new VelvizaNameValuePair(
                        "sortColumn", values.get(index)));
            }

            if (keys.contains("sortDir")) {
                int index = keys.indexOf("sortDir");
                connectionList.add(new VelvizaNameValuePair(
                        "sortDir", values.get(index)));
            }
        }

        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + listURL);
        request.setParam(connectionList);
        request.setHttpRequestType(HttpRequestType.POST);

        Bundle responseBody = HTTPHandler.execute(request);
        responseBody = AppUtil.checkForSettingUpdate(responseBody, request);

        if (responseBody != null
                && responseBody.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            // Save Server Data to DB
            ObjectDBHelper objDBHelper = new ObjectDBHelper(context);
            objDBHelper.saveObjectData(responseBody, startIndex,
                    "data", listId, "opportunityId",
                    objectTitle, ListHelper.getContentListUri(listId),
                    ListHelper.getContentDetailUri(listId),
                    ListHelper.getListTableName(listId));
        }
        return responseBody;
    }

    /**
     * Returns search hits ranked by the server's _score, highest first, 25 per page from
     * startIndex.
     */
    @Override
    public Bundle getObjectListBySearchText(Context context, long listId,
            int startIndex, String searchString) {
        String listURL = "dao/v6/opportunities?a=getAllBySearchText&ac=opportunities&v=1";
        ConnectionList parmsList;

        parmsList = new ConnectionList();

        parmsList.add(new VelvizaNameValuePair("objectId",
                AppConstants.OBJECT_OPPORTUNITIES.toString()));
        parmsList.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));
        parmsList.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        parmsList.add(new VelvizaNameValuePair("sortColumn", "_score"));
        parmsList.add(new VelvizaNameValuePair("sortDir", "desc"));
        parmsList.add(new VelvizaNameValuePair("searchText", searchString));
        parmsList.add(new VelvizaNameValuePair("filterData", ""));
        parmsList.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + listURL);
        request.setParam(parmsList);
        request.setHttpRequestType(HttpRequestType.POST);

        Bundle responseBody = HTTPHandler.execute(request);
        // The reply is returned without being saved to the database, unlike the listing paths.
        responseBody = AppUtil.checkForSettingUpdate(responseBody, request);

        return responseBody;
    }

    /**
     * Base parameters for advanced search: session key, object id, page size 25 and opportunity
     * name ascending.
     */
    private ConnectionList getAdvancedSearchDefaultParams() {
        ConnectionList parmsList;

        parmsList = new ConnectionList();

        parmsList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        parmsList.add(new VelvizaNameValuePair("objectId",
                AppConstants.OBJECT_OPPORTUNITIES.toString()));
        parmsList.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        parmsList.add(new VelvizaNameValuePair("sortColumn",
                "opportunityName.sortable"));
        parmsList.add(new VelvizaNameValuePair("sortDir", "asc"));

        return parmsList;
    }

    @Override
    public Bundle getObjectListByAdvancedSearch(Context context, long listId,
            int startIndex, ConnectionList searchParmsList) {
        String listURL = "dao/v6/opportunities?a=getAllByAdvancedSearch&ac=opportunities&v=1";
        ConnectionList defaultParmsList;
        defaultParmsList = getAdvancedSearchDefaultParams();

        // A null searchParmsList sends only the defaults and startIndex. Search entries are
        // appended after the defaults, so a search list that also carries sortColumn or sortDir
        // sends two entries for that key.
        if (searchParmsList != null) {
            defaultParmsList.addAll(searchParmsList);
        }

        // startIndex is added after the search entries, so it is present even when the caller's
        // list omits it.
        defaultParmsList.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));

        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + listURL);
        request.setParam(defaultParmsList);
        request.setHttpRequestType(HttpRequestType.POST);

        Bundle responseBody = HTTPHandler.execute(request);
        responseBody = AppUtil.checkForSettingUpdate(responseBody, request);

        return responseBody;
    }

    @Override
    public void deleteObject(Context context, ConnectionList connectionParms,
            OnHttpResponse onHttpResponse, String objectTitle) {
        String serviceURI = "dao/v6/opportunities?a=delete&ac=opportunities";
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // The caller's parameters go out unchanged, tagged "deleteObject" for the callback.
        appCommonUtil.executeHttpCall(context, serviceURI, connectionParms,
                onHttpResponse, "post",
                "deleteObject", false);
    }

    @Override
    public void deleteObjectsForever(Context context, ConnectionList connectionParmsList, String idValues,
                                     OnHttpResponse onHttpResponse){
        String serviceURI = "dao/v6/opportunities?a=deleteForever&ac=opportunities";
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // This adds to the caller's own list, so reusing that list for another call sends
        // selectedOpportunityIds again.
        connectionParmsList.add(new VelvizaNameValuePair("selectedOpportunityIds", idValues));
        appCommonUtil.executeHttpCall(context, serviceURI, connectionParmsList,
                onHttpResponse, "post",
                "deleteObjectForever", false);

    }

    @Override
    public void restoreEnableObjects(Context context, ConnectionList connectionParmsList, String idValues, String action,
            OnHttpResponse onHttpResponse) {
        String serviceURI = "dao/v6/opportunities?a=restore&ac=opportunities";
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // The ids and restore type are appended to the caller's list, which is changed in place.
        connectionParmsList.add(new VelvizaNameValuePair("opportunityIds", idValues));
        connectionParmsList.add(new VelvizaNameValuePair("restoreType", action));
        // Only the exact action "enable" selects the ARCHIVED tab. Any other action, null
        // included, selects TRASH. The action is also passed as the callback tag.
        if ("enable".equals(action)) {
            connectionParmsList.add(new VelvizaNameValuePair("currentTab", "ARCHIVED"));
        } else {
            connectionParmsList.add(new VelvizaNameValuePair("currentTab", "TRASH"));
        }
        appCommonUtil.executeHttpCall(context, serviceURI, connectionParmsList,
                onHttpResponse, "post", action, false);
    }

    @Override
    public void updateObject(Context context, ConnectionList connectionParmsList,
            OnHttpResponse onHttpResponse, String objectTitle) {
        String serviceURI = "dao/v6/opportunities?a=update&ac=opportunities";
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // Unlike delete, this uses the executeHttpCall overload with one extra true argument and
        // the "ObjectUpdate" tag.
        appCommonUtil.executeHttpCall(context, serviceURI, connectionParmsList,
                onHttpResponse, "POST", "ObjectUpdate",
                false, true);
    }

    @Override
    public void updateFollowUpStatus(Context context, ConnectionList connectionParmsList, OnHttpResponse onHttpResponse) {
        String serviceURI = "dao/v6/opportunities?a=updateFollowUpStatus&ac=opportunities";
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // The caller's parameters are posted unchanged to the follow-up status action, tagged
        // "updateFollowUpStatus".
        appCommonUtil.executeHttpCall(context, serviceURI, connectionParmsList,
                onHttpResponse, "post", "updateFollowUpStatus",
                false);
    }

    @Override
    public void createObject(Context context, ConnectionList connectionParmsList,
            OnHttpResponse onHttpResponse, String objectTitle) {
        String serviceURI = "dao/v6/opportunities?a=save&ac=opportunities";
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // Same call shape as updateObject, differing only in the save action and the
        // "ObjectCreate" tag.
        appCommonUtil.executeHttpCall(context, serviceURI, connectionParmsList,
                onHttpResponse, "POST", "ObjectCreate",
                false, true);
    }

    /**
     * Does nothing for opportunities, and so does sideMenuActionThree below.
     */
    @Override
    public void sideMenuActionTwo(Context context, ConnectionList connectionList, OnHttpResponse onHttpResponse) {
    }

    @Override
    public void sideMenuActionThree(Context context, ConnectionList connectionList, OnHttpResponse onHttpResponse) {
    }

    @Override
    public void sideMenuActionOne(Context context, ConnectionList connectionList, OnHttpResponse onHttpResponse) {
        // Posts the caller's list to the responded-type setting, tagged "responded" for the
        // callback.
        String serviceURI = "dao/v5/appsettings?a=setRespondedType";
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        appCommonUtil.executeHttpCall(context, serviceURI, connectionList, onHttpResponse,
                "post", "responded", false);
    }

    /**
     * Copies pairs from the parallel lists, dropping the isFrom key, the salesStageId key and any
     * pair whose value is "chart". For example, keys [isFrom, teamId, labelId] with values [chart,
     * 3, chart] keep only teamId=3. values must be at least as long as keys.
     */
    private ConnectionList prepareParams(List<String> keys, List<String> values) {
        ConnectionList connectionList = new ConnectionList();
        for (int index = 0; index < keys.size(); index++) {
            if (!"isFrom".equals(keys.get(index))
                    && !"chart".equals(values.get(index)) && !"salesStageId".equals(keys.get(index))) {
                connectionList.add(new VelvizaNameValuePair(keys.get(index),
                        values.get(index)));
            }
        }
        return connectionList;
    }

}
