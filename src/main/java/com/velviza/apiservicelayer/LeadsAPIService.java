/*
 * Sends the lead web-service requests for list pages, saved report views, custom views, text
 * search, advanced search and record changes. The list calls (getListObjects and the getViews and
 * getCustomViews paths it can branch into) build a ConnectionList of name-value pairs and POST it
 * through HTTPHandler. They pass the result through AppUtil.checkForSettingUpdate and, on HTTP
 * 200, store the "data" records keyed by "leadId" in the list tables that ListHelper resolves from
 * listId. The search calls return the response without storing it, and every list and search
 * request carries the session key from VelvizaGlobalConfigData with a fixed page size of 25. The
 * create, update, follow-up, delete, delete-forever, restore and first side-menu methods return
 * nothing and hand their parameters to AppCommonUtil.executeHttpCall, which reports back through
 * the caller's OnHttpResponse.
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

/*
 * This Class LeadsAPIService implements the abstract class APIService.
 *
 * Override methods run the Leads WS requests and returns the HTTP response.
 */

class LeadsAPIService extends APIService {
    /**
     * Builds the base parameter set for the plain lead list: session key, 25 records per page,
     * letter "All", the filter keys with null values, and every "isMy..." and "isUnresponded..."
     * flag set to "false". Sorting is left to the inherited updateSortColumn, called with the lead
     * object constant, creationDate, desc and detailName. getListObjects then merges caller
     * values, the page offset and the bounced flag on top of this set.
     */
    private ConnectionList getDefaultListParams(String detailName) {
        ConnectionList defaultParams = new ConnectionList();
        defaultParams.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        defaultParams.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        defaultParams.add(new VelvizaNameValuePair("selectedLetter", "All"));
        // These filter keys are always present in the plain list request; any value the caller
        // supplies for them is applied afterwards by AppUtil.updateParmsList in getListObjects.
        defaultParams.add(new VelvizaNameValuePair("statusCode", null));
        defaultParams.add(new VelvizaNameValuePair("rankCode", null));
        defaultParams.add(new VelvizaNameValuePair("marketId", null));
        defaultParams.add(new VelvizaNameValuePair("territoryId", null));
        defaultParams.add(new VelvizaNameValuePair("sourceCode", null));
        defaultParams.add(new VelvizaNameValuePair("teamId", null));
        defaultParams.add(new VelvizaNameValuePair("labelId", null));
        defaultParams.add(new VelvizaNameValuePair("isFrom", null));
        defaultParams.add(new VelvizaNameValuePair("isMyLeads", "false"));
        defaultParams.add(new VelvizaNameValuePair("isAllMyEmployees", "false"));
        defaultParams.add(new VelvizaNameValuePair("employeeId", null));
        defaultParams.add(new VelvizaNameValuePair("isMyFollowups", "false"));
        defaultParams.add(new VelvizaNameValuePair("isMyEmployeesFollowups",
                "false"));
        // filterData is sent as an empty string rather than null, unlike the filter keys above.
        defaultParams.add(new VelvizaNameValuePair("filterData", ""));
        defaultParams.add(new VelvizaNameValuePair("isUnrespondedLeads",
                "false"));
        defaultParams.add(new VelvizaNameValuePair("isUnrespondedMyLeads",
                "false"));
        defaultParams.add(new VelvizaNameValuePair(
                "isUnrespondedEmployeeLeads", "false"));
        defaultParams.add(new VelvizaNameValuePair("isUnrespondedTeamLeads",
                "false"));
        updateSortColumn(AppConstants.OBJECT_LEADS, defaultParams,
                "creationDate", "desc",
                detailName);
        return defaultParams;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.velviza.apiservicelayer.APIService#getListObjects(android.content
     * .Context, long, java.lang.String, int, java.util.List, java.util.List) .
     */
    @Override
    public Bundle getListObjects(Context context, long listId, String detailName,
                                 int startIndex, List<String> params, List<String> paramsValues) {

        // calling the default params for all Object
        ConnectionList connectionParams = getDefaultListParams(detailName);

        // With null params, only the defaults plus startIndex and isBouncedLead are sent.
        // Otherwise params and paramsValues are read as parallel lists, where the value for
        // params[i] is paramsValues[i].
        if (params != null) {
            // if view is available then it is used for view filter
            if (params.contains("reportId")) {
                // reportId is tested before viewCode, so a request carrying both goes to the saved
                // report path. Both view paths return at once and discard connectionParams,
                // because each builds its own parameter set. Example: params
                // ["viewCode","sortDir"] with values ["V1","asc"] reaches getCustomViews with
                // viewCode "V1". A paramsValues list shorter than the matched index throws
                // IndexOutOfBoundsException.
                return (getViews(
                        context,
                        listId,
                        startIndex,
                        paramsValues.get(params
                                .indexOf("reportId")), detailName, params,
                        paramsValues));
            } else if (params.contains("viewCode")) {
                return (getCustomViews(
                        context,
                        listId,
                        startIndex,
                        paramsValues.get(params
                                .indexOf("viewCode")), detailName, params,
                        paramsValues));
            }
            // Merging happens only on the plain list path, after both view keys have been ruled
            // out, so reportId and viewCode never reach this call.
            connectionParams = AppUtil.updateParmsList(connectionParams, params,
                    paramsValues);
            // This adds only sortColumnType and sortFieldType. Any sortColumn or sortDir the
            // caller passed comes in through the merge on the line above.
            getKeysForSorting(params, paramsValues, connectionParams);
        }

        // pagination offset value
        connectionParams.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));

        // bounced leads are requested only for the bounced lead list
        if (detailName.contains("Bounced")) {
            // The test is a case-sensitive substring match, so "Bounced Leads" sends Y and
            // "bounced" sends N. A null detailName throws NullPointerException here.
            connectionParams.add(new VelvizaNameValuePair("isBouncedLead", "Y"));
        } else {
            connectionParams.add(new VelvizaNameValuePair("isBouncedLead", "N"));
        }

        // The plain list goes to the getAll action as a POST. The setting check wraps the raw
        // HTTPHandler result before the status is inspected.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL
                + "dao/v6/leads?a=getAll&ac=leads&v=1");
        httpRequest.setParam(connectionParams);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        // Set the updated setting if any.
        Bundle httpResponse = AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);

        // store the fetched records in the local list tables
        if (httpResponse != null
                && httpResponse
                .getInt("response_code") == HttpURLConnection.HTTP_OK) {
            // Only a non-null response with response_code 200 is stored. The records are read from
            // the "data" key and identified by "leadId", and storage goes to the content URIs and
            // table name that ListHelper derives from listId, together with startIndex and
            // detailName.
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(httpResponse, startIndex,
                    "data", listId,
                    "leadId", detailName,
                    ListHelper.getContentListUri(listId),
                    ListHelper.getContentDetailUri(listId),
                    ListHelper.getListTableName(listId));
        }
        // The response is returned even when it is null or not 200, so callers must check
        // response_code themselves before using it.
        return httpResponse;
    }

    /**
     * This method for getting the parameter values for sorting
     *
     * @param params
     * @param paramsValues
     * @param connectionParams
     */
    private void getKeysForSorting(List<String> params,
                                   List<String> paramsValues,
                                   ConnectionList connectionParams) {
        // Each sort key is copied only when present. indexOf picks the first occurrence, so if a
        // key is repeated, its first value wins. Example: params ["sortFieldType"] with values
        // ["date"] adds one pair, sortFieldType=date.
        if (params.contains("sortColumnType")) {
            int pos = params.indexOf("sortColumnType");
            String value = paramsValues.get(pos);
            connectionParams.add(new VelvizaNameValuePair(
                    "sortColumnType", value));
        }
        if (params.contains("sortFieldType")) {
            int pos = params.indexOf("sortFieldType");
            String value = paramsValues.get(pos);
            connectionParams.add(new VelvizaNameValuePair(
                    "sortFieldType", value));
        }

    }

    /**
     * Builds a fresh parameter set for a saved report instead of starting from
     * getDefaultListParams, so none of the lead filter flags are sent. It always adds
     * isDefaultSort "false" and isBulkAction "false", posts to getAllBySearchId, and stores a 200
     * response the same way the plain list does.
     */
    private Bundle getViews(Context context, long listId, int startIndex,
                            String reportId, String detailName, List<String> params,
                            List<String> paramsValues) {
        ConnectionList connectionParams = new ConnectionList();
        connectionParams.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionParams.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));
        connectionParams.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        connectionParams.add(new VelvizaNameValuePair("reportId", reportId));
        connectionParams.add(new VelvizaNameValuePair("isDefaultSort", "false"));
        connectionParams.add(new VelvizaNameValuePair("filterData", ""));
        connectionParams.add(new VelvizaNameValuePair("isBulkAction", "false"));

        // When reached from getListObjects, reportId is always in params, so the branch depends
        // only on the sort keys. Example: params ["reportId"] uses the updateSortColumn defaults,
        // while params ["reportId","sortDir"] copies sortDir and adds no sortColumn.
        if (params.contains("reportId")
                && !params.contains("sortDir")
                && !params.contains("sortColumn")) {
            updateSortColumn(AppConstants.OBJECT_LEADS, connectionParams,
                    "creationDate", "desc",
                    detailName);

        } else {
            // On the caller-sort path, the order is sort types first, then sortColumn, then
            // sortDir. Each key is added only if present.
            getKeysForSorting(params, paramsValues, connectionParams);
            if (params.contains("sortColumn")) {
                int pos = params.indexOf("sortColumn");
                String value = paramsValues.get(pos);
                connectionParams.add(new VelvizaNameValuePair(
                        "sortColumn", value));
            }
            if (params.contains("sortDir")) {
                int pos = params.indexOf("sortDir");
                String value = paramsValues.get(pos);
                connectionParams.add(new VelvizaNameValuePair(
                        "sortDir", value));
            }
        }

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest
                .setUrl(URLConstants.BASE_URL
                        + "dao/v6/leads?a=getAllBySearchId&ac=leads&v=1");
        httpRequest.setParam(connectionParams);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        // Set the updated setting if any.
        Bundle httpResponse = AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);

        if (httpResponse != null
                && httpResponse
                .getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(httpResponse, startIndex,
                    "data", listId,
                    "leadId", detailName,
                    ListHelper.getContentListUri(listId),
                    ListHelper.getContentDetailUri(listId),
                    ListHelper.getListTableName(listId));
        }
        return httpResponse;
    }

    /**
     * Builds the custom view request. Unlike getViews, it merges every caller key through
     * AppUtil.updateParmsList after adding the session key, startIndex, objectId, page size and
     * viewCode. The result is stored on HTTP 200 under the same "leadId" rules.
     */
    private Bundle getCustomViews(Context context, long listId, int startIndex,
                                  String viewCode, String detailName, List<String> params,
                                  List<String> paramsValues) {
        ConnectionList connectionParams = new ConnectionList();

        connectionParams.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionParams.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));
        connectionParams.add(new VelvizaNameValuePair("objectId", String
                .valueOf(AppConstants.OBJECT_LEADS)));
        connectionParams.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        connectionParams.add(new VelvizaNameValuePair("viewCode", viewCode));
        connectionParams = AppUtil.updateParmsList(connectionParams, params,
                paramsValues);

        // Either sort key alone is enough to use the caller's sort. Only when neither is given
        // does updateSortColumn apply creationDate desc. Example: params ["viewCode","sortColumn"]
        // copies sortColumn and sends no sortDir from the caller.
        if (params.contains("sortDir")
                || params.contains("sortColumn")) {

            getKeysForSorting(params, paramsValues, connectionParams);
            if (params.contains("sortColumn")) {
                int pos = params.indexOf("sortColumn");
                String value = paramsValues.get(pos);
                connectionParams.add(new VelvizaNameValuePair(
                        "sortColumn", value));
            }
            if (params.contains("sortDir")) {
                int pos = params.indexOf("sortDir");
                String value = paramsValues.get(pos);
                connectionParams.add(new VelvizaNameValuePair(
                        "sortDir", value));
            }
        } else {
            updateSortColumn(AppConstants.OBJECT_LEADS, connectionParams,
                    "creationDate", "desc",
                    detailName);
        }

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);

        // Unlike getListObjects and getViews, this call targets the v5 appsettings action rather
        // than a leads endpoint, and it carries the lead object constant as objectId.
        httpRequest.setUrl(URLConstants.BASE_URL
                + "dao/v5/appsettings?a=getAllByCustomView");
        httpRequest.setParam(connectionParams);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        // Set the updated setting if any.
        Bundle httpResponse = AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);

        if (httpResponse != null
                && httpResponse
                .getInt("response_code") == HttpURLConnection.HTTP_OK) {
            // Storage matches the other list paths: "data" records keyed by "leadId" are written
            // into the tables for listId.
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(httpResponse, startIndex,
                    "data", listId,
                    "leadId", detailName,
                    ListHelper.getContentListUri(listId),
                    ListHelper.getContentDetailUri(listId),
                    ListHelper.getListTableName(listId));
        }
        return httpResponse;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.velviza.apiservicelayer.APIService#getObjectListBySearchText(android
     * .content.Context, long, int, java.lang.String)
     */
    @Override
    public Bundle getObjectListBySearchText(Context context, long listId,
                                            int startIndex, String searchText) {
        // Text search ranks by "_score" ascending with an empty filterData. The response is
        // returned without being written to the local list tables, so search results do not
        // replace stored list pages.
        ConnectionList connectionParams = new ConnectionList();

        connectionParams.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));
        connectionParams.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        connectionParams.add(new VelvizaNameValuePair("sortColumn",
                "_score"));
        connectionParams.add(new VelvizaNameValuePair("sortDir",
                "asc"));
        connectionParams
                .add(new VelvizaNameValuePair("searchText", searchText));
        connectionParams.add(new VelvizaNameValuePair("filterData", ""));
        connectionParams.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);

        // Search goes to getAllBySearchText as a POST, and the response still passes through the
        // setting check.
        httpRequest.setUrl(URLConstants.BASE_URL
                + "dao/v6/leads?a=getAllBySearchText&ac=leads&v=1");
        httpRequest.setParam(connectionParams);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        // Set the updated setting if any.
        return AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);
    }

    /**
     * Holds the defaults for advanced search: session key, the lead object id, 25 records per
     * page, and creationDate desc. startIndex is not included here, because
     * getObjectListByAdvancedSearch appends it last.
     */
    private ConnectionList getAdvancedSearchDefaultParams() {
        ConnectionList connectionParams = new ConnectionList();

        connectionParams.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionParams.add(new VelvizaNameValuePair("objectId",
                AppConstants.OBJECT_LEADS.toString()));
        connectionParams.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        connectionParams.add(new VelvizaNameValuePair("sortColumn",
                "creationDate"));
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
                                                int startIndex, ConnectionList searchParams) {

        // Caller search pairs are appended after the defaults with addAll rather than merged into
        // them. A null searchParams sends the defaults alone.
        ConnectionList connectionParams = getAdvancedSearchDefaultParams();
        if (searchParams != null) {
            connectionParams.addAll(searchParams);
        }
        // startIndex is added after the caller's pairs, so it is always present even when
        // searchParams is null or empty.
        connectionParams.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        String url = URLConstants.BASE_URL
                + "dao/v6/leads?a=getAllByAdvancedSearch&ac=leads&v=1";
        httpRequest.setUrl(url);
        httpRequest.setParam(connectionParams);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        // Set the updated setting if any.
        return AppUtil.checkForSettingUpdate(HTTPHandler.execute(httpRequest), httpRequest);
    }

    /*
     * (non-Javadoc)
     * @see com.velviza.apiservicelayer.APIService#createObject(android.content
     * .Context, com.velviza.httpmanager.ConnectionList,
     * com.velviza.apputil.OnHttpResponse, java.lang.String)
     */
    @Override
    public void createObject(Context actContext, ConnectionList connectionParams,
                             OnHttpResponse onHttpResponse, String buttonAction) {
        // Creation is handed to AppCommonUtil.executeHttpCall with the lead save action and the
        // "ObjectCreate" label, and the outcome is delivered through onHttpResponse. This call and
        // updateObject use the overload with a trailing true, while the other write methods below
        // use the shorter one.
        AppCommonUtil appUtil = new AppCommonUtil(actContext);
        appUtil.executeHttpCall(actContext,
                "dao/v6/leads?a=save&ac=leads", connectionParams, onHttpResponse,
                "POST", "ObjectCreate", false, true);
    }

    /*
     * (non-Javadoc)
     * @see com.velviza.apiservicelayer.APIService#updateObject(android.content
     * .Context, com.velviza.httpmanager.ConnectionList,
     * com.velviza.apputil.OnHttpResponse, java.lang.String)
     */
    @Override
    public void updateObject(Context actContext, ConnectionList connectionParams,
                             OnHttpResponse onHttpResponse, String buttonAction) {
        // Update follows the same pattern as createObject, but with the update action and the
        // "ObjectUpdate" label.
        AppCommonUtil appUtil = new AppCommonUtil(actContext);
        appUtil.executeHttpCall(actContext,
                "dao/v6/leads?a=update&ac=leads", connectionParams, onHttpResponse,
                "POST", "ObjectUpdate", false, true);
    }

    @Override
    public void updateFollowUpStatus(Context actContext,
                                     ConnectionList connectionParams, OnHttpResponse onHttpResponse) {
        // Sends the caller's parameters unchanged to updateFollowUpStatus, using the same name as
        // its label.
        AppCommonUtil appUtil = new AppCommonUtil(actContext);
        appUtil.executeHttpCall(actContext,
                "dao/v6/leads?a=updateFollowUpStatus&ac=leads", connectionParams,
                onHttpResponse, "post", "updateFollowUpStatus", false);

    }

    /*
     * (non-Javadoc)
     * @see com.velviza.apiservicelayer.APIService#deleteObject(android.content
     * .Context, com.velviza.httpmanager.ConnectionList,
     * com.velviza.apputil.OnHttpResponse, java.lang.String)
     */
    @Override
    public void deleteObject(Context actContext, ConnectionList connectionParams,
                             OnHttpResponse onHttpResponse, String buttonAction) {
        // Delete forwards the caller's connectionParams unchanged to the delete action, labelled
        // "deleteObject".
        AppCommonUtil appUtil = new AppCommonUtil(actContext);
        appUtil.executeHttpCall(actContext,
                "dao/v6/leads?a=delete&ac=leads", connectionParams, onHttpResponse,
                "post", "deleteObject", false);
    }

    /*
     * (non-Javadoc)
     * @see com.velviza.apiservicelayer.APIService#deleteObjectsForever
     * (android.content.Context, com.velviza.httpmanager.ConnectionList,
     * java.lang.String, com.velviza.apputil.OnHttpResponse)
     */
    @Override
    public void deleteObjectsForever(Context ctx,
                                     ConnectionList connectionParams, String selectedItemsInString,
                                     OnHttpResponse onHttpResponse) {
        // The selected lead ids are added directly into the caller's connectionParams, so reusing
        // that list for a second call sends selectedLeads again. A null connectionParams throws
        // NullPointerException.
        AppCommonUtil appUtil = new AppCommonUtil(ctx);
        connectionParams.add(new VelvizaNameValuePair("selectedLeads",
                selectedItemsInString));
        appUtil.executeHttpCall(ctx,
                "dao/v6/leads?a=deleteForever&ac=leads", connectionParams,
                onHttpResponse, "post", "deleteObjectForever", false);
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see com.velviza.apiservicelayer.APIService#restoreEnableObjects(android
	 * .content.Context, com.velviza.httpmanager.ConnectionList,
	 * java.lang.String, java.lang.String,
	 * com.velviza.apputil.OnHttpResponse)
	 */
    @Override
    public void restoreEnableObjects(Context ctx,
                                     ConnectionList connectionParams,
                                     String selectedItemsInString, String action,
                                     OnHttpResponse onHttpResponse) {
        // The selected ids go into the caller's list under "leadIds", and the action string is
        // also used as the call's label.
        AppCommonUtil appUtil = new AppCommonUtil(ctx);
        connectionParams.add(new VelvizaNameValuePair("leadIds",
                selectedItemsInString));
        // Only the exact string "enable" selects the ARCHIVED tab. Any other action, including
        // null (which "enable".equals handles without an exception), selects TRASH.
        if ("enable".equals(action)) {
            connectionParams.add(new VelvizaNameValuePair("currentTab",
                    "ARCHIVED"));
        } else {
            connectionParams.add(new VelvizaNameValuePair("currentTab",
                    "TRASH"));
        }
        appUtil.executeHttpCall(ctx,
                "dao/v6/leads?a=restore&ac=leads", connectionParams,
                onHttpResponse, "post", action, false);
    }

    /*
     * (non-Javadoc)
     * @see com.velviza.apiservicelayer.APIService#sideMenuActionOne(android.
     * content.Context, com.velviza.httpmanager.ConnectionList,
     * com.velviza.apputil.OnHttpResponse)
     */
    @Override
    public void sideMenuActionOne(Context actContext,
                                  ConnectionList connectionParams, OnHttpResponse onHttpResponse) {
        // Side-menu action one posts the caller's parameters to the v5 appsettings
        // setRespondedType action, labelled "responded". Action two and action three have empty
        // bodies and send nothing.
        AppCommonUtil appUtil = new AppCommonUtil(actContext);
        appUtil.executeHttpCall(actContext,
                "dao/v5/appsettings?a=setRespondedType", connectionParams,
                onHttpResponse, "post", "responded", false);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.velviza.apiservicelayer.APIService#sideMenuActionThree(android.content
     * .Context, com.velviza.httpmanager.ConnectionList,
     * com.velviza.apputil.OnHttpResponse)
     */
    @Override
    public void sideMenuActionThree(Context actContext,
                                    ConnectionList connectionParams, OnHttpResponse onHttpResponse) {
    }

    /*
     * (non-Javadoc)
     * @see
     * com.velviza.apiservicelayer.APIService#sideMenuActionTwo(android.content
     * .Context, com.velviza.httpmanager.ConnectionList,
     * com.velviza.apputil.OnHttpResponse)
     */
    @Override
    public void sideMenuActionTwo(Context actContext,
                                  ConnectionList connectionParams, OnHttpResponse onHttpResponse) {
    }

}
