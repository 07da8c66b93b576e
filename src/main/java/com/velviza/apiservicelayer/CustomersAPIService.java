/*
 * Customer records are exchanged with the server here: each call builds a list of name/value pairs
 * and POSTs it to a customer or app-settings endpoint under the base URL. List loads run
 * synchronously. getListObjects may hand off to the saved-report or custom-view variants. Each
 * result passes through AppUtil.checkForSettingUpdate, and on HTTP 200 its "data" rows are written
 * locally through ObjectDBHelper, keyed by "customerId" and the view id's content URIs. Text and
 * advanced searches return the checked bundle without saving it. Create, update, delete, restore
 * and side-menu actions pass their parameters to AppCommonUtil.executeHttpCall, with a callback
 * and a tag naming the action.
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
import com.velviza.customers.CustomerConstants;
import com.velviza.dbhelper.ObjectDBHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * keys and values are parallel lists: a key's value is read at the index of that key's first
 * occurrence. The three list-loading paths each ask for 25 records starting at startIndex.
 */
public class CustomersAPIService extends APIService {

    /**
     * Builds the baseline filters for the plain customer list. The letter is "All"; the market,
     * category, territory, team, label and employee ids are null; follow-up and unresponded flags
     * are "false"; status is "0". The territory type comes from the CustomerConstants singleton.
     */
    private ConnectionList getDefaultListParams(String objectName) {
        ConnectionList listParamNameValue = new ConnectionList();
        CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
        listParamNameValue.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        listParamNameValue.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CUSTOMERS)));
        listParamNameValue.add(new VelvizaNameValuePair("selectedLetter", "All"));
        listParamNameValue.add(new VelvizaNameValuePair("marketId", null));
        listParamNameValue.add(new VelvizaNameValuePair("categoryId", null));
        listParamNameValue.add(new VelvizaNameValuePair("territoryId", null));
        listParamNameValue.add(new VelvizaNameValuePair("teamId", null));
        listParamNameValue.add(new VelvizaNameValuePair("labelId", null));
        listParamNameValue.add(new VelvizaNameValuePair("isMyFollowups", "false"));
        listParamNameValue.add(new VelvizaNameValuePair("isMyEmployeesFollowups", "false"));
        listParamNameValue.add(new VelvizaNameValuePair("status", "0"));
        listParamNameValue.add(new VelvizaNameValuePair("employeeId", null));
        listParamNameValue.add(new VelvizaNameValuePair("filterData", ""));
        listParamNameValue.add(new VelvizaNameValuePair("territoryType", customerConstants.getTerritoryType()));
        // The base class's updateSortColumn gets customerName.sortable ascending as the default,
        // plus objectName. Any sort entries it adds land between territoryType and the unresponded
        // flags in send order.
        updateSortColumn(AppConstants.OBJECT_CUSTOMERS, listParamNameValue, "customerName.sortable", "asc", objectName);
        listParamNameValue.add(new VelvizaNameValuePair("isUnrespondedCustomers", "false"));
        listParamNameValue.add(new VelvizaNameValuePair("isUnrespondedEmployeeCustomers", "false"));
        listParamNameValue.add(new VelvizaNameValuePair("isUnrespondedMyCustomers", "false"));
        listParamNameValue.add(new VelvizaNameValuePair("isUnrespondedTeamCustomers", "false"));
        return listParamNameValue;
    }

    /**
     * Each key is checked on its own, so either, both or neither of the sort-type entries is
     * appended to the list passed in.
     */
    private void getKeysForSorting(List<String> keys, List<String> values, ConnectionList listParamNameValue) {
        if (keys.contains("sortColumnType")) {
            int index = keys.indexOf("sortColumnType");
            listParamNameValue.add(new VelvizaNameValuePair("sortColumnType", values.get(index)));
        }
        if (keys.contains("sortFieldType")) {
            int index = keys.indexOf("sortFieldType");
            listParamNameValue.add(new VelvizaNameValuePair("sortFieldType", values.get(index)));
        }
    }

    /**
     * A reportId key takes priority over viewCode. Either one returns early through a different
     * endpoint, and the default filters built above are dropped. Otherwise statusId, then every
     * caller key via updateParmsList, then the sort types are layered onto the defaults. Null keys
     * send only the defaults.
     */
    @Override
    public Bundle getListObjects(Context context, long viewId, String tableName, int startIndex, List<String> keys, List<String> values){
        ConnectionList listParamNameValue = getDefaultListParams(tableName);
        if (keys != null) {
            if (keys.contains("reportId")) {
                int index = keys.indexOf("reportId");
                String reportId = values.get(index);
                return getViews(context, viewId, startIndex, reportId, tableName, keys, values);
            } else if (keys.contains("viewCode")) {
                int index = keys.indexOf("viewCode");
                String reportId = values.get(index);
                return getCustomViews(context, viewId, startIndex, reportId, tableName, keys, values);
            }

            // statusId is appended before updateParmsList runs on the list.
            if (keys.contains("statusId")) {
                listParamNameValue.add(new VelvizaNameValuePair("statusId", values.get(keys.indexOf("statusId"))));
            }

            // The returned list is used from here on, so later additions go to whatever
            // updateParmsList hands back.
            listParamNameValue = AppUtil.updateParmsList(listParamNameValue, keys, values);
            getKeysForSorting(keys, values, listParamNameValue);
        }
        // Paging is sent as strings. For example, startIndex 50 is sent as "50", with numRecords
        // "25".
        listParamNameValue.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        listParamNameValue.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));

        String isBouncedCustomer = "N";

        // The match is a case-sensitive substring test. "BouncedCustomers" gives "Y", "customers"
        // gives "N". tableName must be non-null, since contains is called on it.
        if (tableName.contains("Bounced")) {
            isBouncedCustomer = "Y";
        }

        listParamNameValue.add(new VelvizaNameValuePair("isBouncedCustomer", isBouncedCustomer));
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/customers?a=getAll&ac=customers&v=1");
        request.setParam(listParamNameValue);
        request.setHttpRequestType(HttpRequestType.POST);

        // HTTPHandler.execute runs the request on the calling thread. Its result and the request
        // go to checkForSettingUpdate, whose bundle may be null.
        Bundle bundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);

        // A null bundle yields null. A non-200 bundle is still returned, unsaved, so the caller
        // can read response_code.
        if (bundle != null) {
            int responseCode = bundle.getInt("response_code");
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // startIndex is passed with the rows, so the saved page is tied to its offset. The
                // list URI, detail URI and list table are all resolved from viewId.
                ObjectDBHelper objDBHelper = new ObjectDBHelper(context);
                objDBHelper.saveObjectData(bundle, startIndex, "data", viewId,
                        "customerId", tableName, ListHelper.getContentListUri(viewId),
                        ListHelper.getContentDetailUri(viewId), ListHelper.getListTableName(viewId));
            }
            return bundle;
        }

        return null;

    }

    /**
     * Loads a saved report's customers. It starts from a fresh list without the default filters,
     * and sends isDefaultSort "false".
     */
    private Bundle getViews(Context context, long viewId, int startIndex, String reportId, String tableName, List<String> keys, List<String> values) {
        ConnectionList listParamNameValue = new ConnectionList();
        listParamNameValue.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        listParamNameValue.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        listParamNameValue.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        listParamNameValue.add(new VelvizaNameValuePair("reportId", reportId));
        listParamNameValue.add(new VelvizaNameValuePair("isDefaultSort", "false"));

        // From getListObjects, reportId is always present, so this branch hinges on sortDir and
        // sortColumn both being absent. In that case, customerNumber.sortable ascending is passed
        // to updateSortColumn.
        if (keys.contains("reportId") && !keys.contains("sortDir") && !keys.contains("sortColumn")) {

            updateSortColumn(AppConstants.OBJECT_CUSTOMERS, listParamNameValue, "customerNumber.sortable", "asc", tableName);
        } else {
            // Example: keys [reportId, sortColumn] with values ["7", "name"] sends sortColumn
            // "name" and no sortDir. The sort types are copied only if present.
            getKeysForSorting(keys, values, listParamNameValue);
            if (keys.contains("sortColumn")) {
                int index = keys.indexOf("sortColumn");
                listParamNameValue.add(new VelvizaNameValuePair("sortColumn", values.get(index)));
            }
            if (keys.contains("sortDir")) {
                int index = keys.indexOf("sortDir");
                listParamNameValue.add(new VelvizaNameValuePair("sortDir", values.get(index)));
            }
        }

        HttpRequest request = new HttpRequest();
        request.setContext(context);
        // Same customers endpoint family as the plain list, but with the getAllBySearchId action
        // and reportId as the selector.
        request.setUrl(URLConstants.BASE_URL + "dao/v6/customers?a=getAllBySearchId&ac=customers&v=1");
        request.setParam(listParamNameValue);
        request.setHttpRequestType(HttpRequestType.POST);

        Bundle bundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);

        if (bundle != null) {
            int responseCode = bundle.getInt("response_code");
            if (responseCode == HttpURLConnection.HTTP_OK) {
                ObjectDBHelper objDBHelper = new ObjectDBHelper(context);
                objDBHelper.saveObjectData(bundle, startIndex, "data", viewId,
                        "customerId", tableName, ListHelper.getContentListUri(viewId),
                        ListHelper.getContentDetailUri(viewId), ListHelper.getListTableName(viewId));
            }
            return bundle;
        }

        return null;
    }

    /**
     * Loads a custom view's customers. viewCode receives the value the caller stored under
     * "viewCode". Unlike getViews, it adds objectId and merges every caller key through
     * updateParmsList before sorting.
     */
    private Bundle getCustomViews(Context context, long viewId, int startIndex, String viewCode, String tableName, List<String> keys, List<String> values) {
        ConnectionList listParamNameValue = new ConnectionList();
        listParamNameValue.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        listParamNameValue.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CUSTOMERS)));
        listParamNameValue.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        listParamNameValue.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        listParamNameValue.add(new VelvizaNameValuePair("viewCode", viewCode));

        listParamNameValue = AppUtil.updateParmsList(listParamNameValue, keys, values);
        // With neither sortDir nor sortColumn given, the sort types are not copied. The default
        // passed to updateSortColumn is creationDate descending.
        if (keys.contains("sortDir") || keys.contains("sortColumn")) {
            getKeysForSorting(keys, values, listParamNameValue);
            if (keys.contains("sortColumn")) {
                int index = keys.indexOf("sortColumn");
                listParamNameValue.add(new VelvizaNameValuePair("sortColumn", values.get(index)));
            }
            if (keys.contains("sortDir")) {
                int index = keys.indexOf("sortDir");
                listParamNameValue.add(new VelvizaNameValuePair("sortDir", values.get(index)));
            }
        } else {
            updateSortColumn(AppConstants.OBJECT_CUSTOMERS, listParamNameValue, "creationDate", "desc", tableName);
        }

        HttpRequest request = new HttpRequest();
        request.setContext(context);
        // Custom views go to the v5 appsettings endpoint rather than the customers endpoint.
        request.setUrl(URLConstants.BASE_URL + "dao/v5/appsettings?a=getAllByCustomView");
        request.setParam(listParamNameValue);
        request.setHttpRequestType(HttpRequestType.POST);
        Bundle bundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);

        // Same save rule as the other list loads: only a 200 response is stored, and any non-null
        // bundle is returned.
        if (bundle != null) {
            int responseCode = bundle.getInt("response_code");
            if (responseCode == HttpURLConnection.HTTP_OK) {
                ObjectDBHelper objDBHelper = new ObjectDBHelper(context);
                objDBHelper.saveObjectData(bundle, startIndex, "data", viewId,
                        "customerId", tableName, ListHelper.getContentListUri(viewId),
                        ListHelper.getContentDetailUri(viewId), ListHelper.getListTableName(viewId));
            }
            return bundle;
        }

        return null;
    }

    /**
     * Sends only the search text and session key. viewId and startIndex are accepted but not sent,
     * and the checked result is returned without a local save.
     */
    @Override
    public Bundle getObjectListBySearchText(Context context, long viewId, int startIndex, String searchText) {
        ConnectionList listParamNameValue = new ConnectionList();
        listParamNameValue.add(new VelvizaNameValuePair("searchText", searchText));
        listParamNameValue.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/customers?a=getAllBySearchText&ac=customers&v=1");
        request.setParam(listParamNameValue);
        request.setHttpRequestType(HttpRequestType.POST);
        return AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);
    }

    /**
     * Fixed part of every advanced search: session, customers object id, page size 25 and
     * ascending direction.
     */
    private ConnectionList getAdvancedSearchDefaultParams() {
        ConnectionList listParamNameValue = new ConnectionList();
        listParamNameValue.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        listParamNameValue.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CUSTOMERS.toString()));
        listParamNameValue.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        listParamNameValue.add(new VelvizaNameValuePair("sortDir", "asc"));
        return listParamNameValue;
    }

    /**
     * Caller criteria follow the defaults in send order, and null searchParams sends the defaults
     * alone. startIndex is always appended last.
     */
    @Override
    public Bundle getObjectListByAdvancedSearch(Context context, long viewId, int startIndex, ConnectionList searchParams) {
        ConnectionList listParamNameValue = getAdvancedSearchDefaultParams();
        if (searchParams != null) {
            listParamNameValue.addAll(searchParams);
        }

        listParamNameValue.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/customers?a=getAllByAdvancedSearch&ac=customers&v=1");
        request.setParam(listParamNameValue);
        request.setHttpRequestType(HttpRequestType.POST);
        return AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);
    }

    /**
     * The request is handed to AppCommonUtil with the callback. "ObjectCreate" is the tag passed
     * along with it.
     */
    @Override
    public void createObject(Context context, ConnectionList listParamNameValue, OnHttpResponse onHttpResponse, String objectType) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        appCommonUtil.executeHttpCall(context, "dao/v6/customers?a=save&ac=customers", listParamNameValue, onHttpResponse, "POST", "ObjectCreate", false, true);
    }

    /**
     * Uses the older dao/customer path with the configurationCustomerDetails action. The caller's
     * parameters are sent unchanged, tagged "CheckCustomer".
     */
    public void checkCustomerConfiguration(Context context, ConnectionList listParamNameValue, OnHttpResponse onHttpResponse) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        appCommonUtil.executeHttpCall(context, "dao/customer?a=configurationCustomerDetails&ac=customers", listParamNameValue, onHttpResponse, "POST", "CheckCustomer", false, true);
    }

    /**
     * Same call shape as createObject, using the update action and the "ObjectUpdate" tag.
     */
    @Override
    public void updateObject(Context context, ConnectionList listParamNameValue, OnHttpResponse onHttpResponse, String objectType) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        appCommonUtil.executeHttpCall(context, "dao/v6/customers?a=update&ac=customers", listParamNameValue, onHttpResponse, "POST", "ObjectUpdate", false, true);
    }

    /**
     * Appends selectedObjectId to the caller's own list before sending, so that list keeps the
     * extra entry afterwards. This call uses the seven-argument executeHttpCall form.
     */
    @Override
    public void updateFollowUpStatus(Context context, ConnectionList listParamNameValue, OnHttpResponse onHttpResponse) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        listParamNameValue.add(new VelvizaNameValuePair("selectedObjectId", AppConstants.OBJECT_CUSTOMERS.toString()));
        appCommonUtil.executeHttpCall(context, "dao/v6/customers?a=updateFollowUpStatus&ac=customers", listParamNameValue, onHttpResponse, "post", "updateFollowUpStatus", false);
    }

    /**
     * The caller's parameters are sent as-is to the delete action, tagged "deleteObject".
     */
    @Override
    public void deleteObject(Context context, ConnectionList listParamNameValue, OnHttpResponse onHttpResponse, String objectType) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        appCommonUtil.executeHttpCall(context, "dao/v6/customers?a=delete&ac=customers", listParamNameValue, onHttpResponse, "post", "deleteObject", false);
    }

    /**
     * Permanent removal, as opposed to deleteObject. The response is tagged "deleteObjectForever".
     */
    @Override
    public void deleteObjectsForever(Context context, ConnectionList listParamNameValue, String selectedCustomers, OnHttpResponse onHttpResponse) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // Appends to the caller's list. selectedCustomers is sent under the same name.
        listParamNameValue.add(new VelvizaNameValuePair("selectedCustomers", selectedCustomers));
        appCommonUtil.executeHttpCall(context, "dao/v6/customers?a=deleteForever&ac=customers", listParamNameValue, onHttpResponse, "post", "deleteObjectForever", false);
    }

    /**
     * Sends the selected ids as customerIds. action "enable" gives currentTab "ARCHIVED"; any
     * other value, including null, gives "TRASH". action is also the response tag, so the callback
     * can tell the two apart.
     */
    @Override
    public void restoreEnableObjects(Context context, ConnectionList listParamNameValue, String selectedCustomers, String action, OnHttpResponse onHttpResponse) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        listParamNameValue.add(new VelvizaNameValuePair("customerIds", selectedCustomers));
        if ("enable".equals(action)) {
            listParamNameValue.add(new VelvizaNameValuePair("currentTab", "ARCHIVED"));
        } else {
            listParamNameValue.add(new VelvizaNameValuePair("currentTab", "TRASH"));
        }
        appCommonUtil.executeHttpCall(context, "dao/v6/customers?a=restore&ac=customers", listParamNameValue, onHttpResponse, "post", action, false);
    }

    /**
     * Posts the caller's parameters to the appsettings setRespondedType action, tagged
     * "responded".
     */
    @Override
    public void sideMenuActionOne(Context context, ConnectionList listParamNameValue, OnHttpResponse onHttpResponse) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        appCommonUtil.executeHttpCall(context, "dao/v5/appsettings?a=setRespondedType", listParamNameValue, onHttpResponse, "post", "responded", false);
    }

    /**
     * No request is made here, and onHttpResponse is not called.
     */
    @Override
    public void sideMenuActionTwo(Context context, ConnectionList listParamNameValue, OnHttpResponse onHttpResponse) {

    }

    /**
     * Like sideMenuActionTwo, this sends nothing and leaves the callback uncalled.
     */
    @Override
    public void sideMenuActionThree(Context context, ConnectionList listParamNameValue, OnHttpResponse onHttpResponse) {

    }
}
