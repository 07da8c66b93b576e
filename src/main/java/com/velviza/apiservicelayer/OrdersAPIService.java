/*
 * Fetches and updates order records over HTTP and returns the server replies as Bundles.
 * getListObjects reads the parallel valueKeys/selectedTab lists to choose one of three request
 * shapes: a saved report (getViews), a custom view (getCustomViews), or the plain order list
 * filtered by status, tag or nothing. Each of these three writes a reply with response_code 200
 * into the list's local table through ObjectDBHelper, keyed by orderId. Text, invoice and advanced
 * searches return the reply without storing it. Create, update and the side-menu actions run
 * through AppCommonUtil and report back via an OnHttpResponse callback instead of a return value.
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
 * Each list and search request built here sends the session key from VelvizaGlobalConfigData and
 * asks for pages of 25 records. The invoice call names these parameters iDisplayLength and
 * iDisplayStart.
 */
public class OrdersAPIService extends APIService {

    /**
     * valueKeys and selectedTab are read as parallel lists, so the value for valueKeys[i] is
     * selectedTab[i]. A reportId key takes precedence over viewCode, and both take precedence over
     * the tab filters. If valueKeys is non-null, selectedTab must be non-null too. Example: keys
     * [reportId, selectedTab] with values [42, MINE] calls getViews with reportId 42 and
     * selectedTab MINE.
     */
    @Override
    public Bundle getListObjects(Context context, long listId, String orderBy,
            int startIndex, List<String> valueKeys, List<String> selectedTab) {
        // Starts from the session key, page size, resType and the sort parameters that
        // updateSortColumn derives from orderBy with lastUpdateDate/desc. The report and
        // custom-view branches below drop this list and build their own.
        ConnectionList nameValuePair = getDefaultListParams(orderBy);
        nameValuePair.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));
        if (valueKeys != null) {
            if (valueKeys.contains("reportId")) {
                int reportIdIndex = valueKeys.indexOf("reportId");
                // valueKeys must also contain selectedTab whenever it contains reportId. Otherwise
                // indexOf returns -1 and selectedTab.get(-1) throws IndexOutOfBoundsException.
                int tabValueIndex = valueKeys.indexOf("selectedTab");
                return getViews(context, listId, startIndex,
                        selectedTab.get(reportIdIndex), orderBy, selectedTab.get(tabValueIndex),valueKeys, selectedTab);
            }
            if (valueKeys.contains("viewCode")) {
                int viewCodeIndex = valueKeys.indexOf("viewCode");
                return getCustomViews(context, listId, startIndex,
                        selectedTab.get(viewCodeIndex), orderBy, valueKeys, selectedTab);
            }
            // Only reached when neither reportId nor viewCode is present, and selectedTab must
            // then be non-empty. A status filter needs three entries in order, e.g. [BY-STATUS, 5,
            // Open] sends statusId 5 and statusName Open. The marker is matched in upper case at
            // index 0.
            if ("BY-STATUS".equals(selectedTab.get(0))) {
                nameValuePair.add(new VelvizaNameValuePair("selectedTab", selectedTab.get(0)));
                nameValuePair.add(new VelvizaNameValuePair("statusId", selectedTab.get(1)));
                nameValuePair.add(new VelvizaNameValuePair("statusName", selectedTab.get(2)));
            } else if (selectedTab.size() >= 2
                    && "by-tag".equals(selectedTab.get(1))) {
                // A tag filter has the shape [labelId, by-tag], with the marker in lower case at
                // index 1; the server receives BY-TAG. The size check above keeps get(1) in range
                // for single-entry lists.
                nameValuePair.add(new VelvizaNameValuePair("selectedTab", "BY-TAG"));
                nameValuePair.add(new VelvizaNameValuePair("labelId", selectedTab.get(0)));
            } else {
                nameValuePair.add(new VelvizaNameValuePair("selectedTab", "SHOW-ALL"));
                // Any other key/value pairs are merged in by AppUtil.updateParmsList. Its return
                // value replaces the list, so the reassignment is needed.
                nameValuePair = AppUtil.updateParmsList(nameValuePair, valueKeys, selectedTab);
            }
        }else{
            // With no valueKeys, selectedTab is never read, so it may be null on this path.
            nameValuePair.add(new VelvizaNameValuePair("selectedTab", "SHOW-ALL"));
        }
        HttpRequest httpRequestBean = new HttpRequest();
        httpRequestBean.setContext(context);
        String url = URLConstants.BASE_URL + "dao/v6/orders?a=getAll&ac=orders&v=1";
        httpRequestBean.setUrl(url);
        httpRequestBean.setParam(nameValuePair);
        httpRequestBean.setHttpRequestType(HttpRequestType.POST);
        // The raw reply from HTTPHandler.execute goes through AppUtil.checkForSettingUpdate
        // together with the request before it is inspected.
        Bundle bundle = AppUtil.checkForSettingUpdate(
                HTTPHandler.execute(httpRequestBean), httpRequestBean);
        // Only an HTTP 200 reply is stored. It is saved from its data entry, rows are identified
        // by orderId, and startIndex and orderBy are passed along. The content URIs and table name
        // all come from ListHelper for this listId.
        if (bundle != null && bundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper
                    .saveObjectData(
                            bundle,
                            startIndex,
                            "data",
                            listId,
                            "orderId",
                            orderBy,
                            ListHelper
                                    .getContentListUri(Long.valueOf(listId)),
                            ListHelper
                                    .getContentDetailUri(Long.valueOf(listId)),
                            ListHelper.getListTableName(Long.valueOf(listId)));
        }

        // Returned whether or not it was stored, so callers see non-200 codes, and null when the
        // helpers give none.
        return bundle;
    }

    /**
     * Requests a custom view from the appsettings endpoint rather than the orders endpoint. Unlike
     * the plain list it sends objectId and has no resType. The reply is stored into the same
     * listId table, so both sources share one local list.
     */
    private Bundle getCustomViews(Context context, long listId, int startIndex, String viewCode,
            String orderBy, List<String> valueKeys, List<String> selectedTab) {
        ConnectionList nameValuePair = new ConnectionList();
        nameValuePair
                .add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                        .getSessionKey()));
        nameValuePair
                .add(new VelvizaNameValuePair("objectId", String
                        .valueOf(AppConstants.OBJECT_ORDERS)));
        nameValuePair
                .add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        nameValuePair
                .add(new VelvizaNameValuePair("numRecords", String
                        .valueOf(25)));
        nameValuePair
                .add(new VelvizaNameValuePair("viewCode",
                        viewCode));

        // Order matters: the general key/value merge runs first, then the two sort-type keys, then
        // updateSortColumn. updateSortColumn here gets creationDate/desc, where the plain list
        // passes lastUpdateDate.
        nameValuePair = AppUtil.updateParmsList(nameValuePair, valueKeys, selectedTab);
        getKeysForSorting(valueKeys, selectedTab, nameValuePair);
        updateSortColumn(AppConstants.OBJECT_ORDERS, nameValuePair, "creationDate", "desc", orderBy);
        HttpRequest httpRequestBean = new HttpRequest();
        httpRequestBean.setContext(context);
        String url = URLConstants.BASE_URL + "dao/v5/appsettings?a=getAllByCustomView&ac=orders&v=1";
        httpRequestBean.setUrl(url);
        httpRequestBean.setParam(nameValuePair);
        httpRequestBean.setHttpRequestType(HttpRequestType.POST);
        Bundle bundle = AppUtil.checkForSettingUpdate(
                HTTPHandler.execute(httpRequestBean), httpRequestBean);
        if (bundle != null && bundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper
                    .saveObjectData(
                            bundle,
                            startIndex,
                            "data",
                            listId,
                            "orderId",
                            orderBy,
                            ListHelper
                                    .getContentListUri(Long.valueOf(listId)),
                            ListHelper
                                    .getContentDetailUri(Long.valueOf(listId)),
                            ListHelper.getListTableName(Long.valueOf(listId)));
        }

        return bundle;
    }

    /**
     * Copies only sortColumnType and sortFieldType, each taken from selectedTab at the index of
     * its key in valueKeys. A missing key adds nothing. selectedTab must be at least as long as
     * the index found, or get throws.
     */
    private void getKeysForSorting(List<String> valueKeys, List<String> selectedTab,
            ConnectionList nameValuePair) {
        if(valueKeys.contains("sortColumnType")){
            int valueKey = valueKeys.indexOf("sortColumnType");
            nameValuePair.add(new VelvizaNameValuePair("sortColumnType", selectedTab.get(valueKey)));
        }
        if(valueKeys.contains("sortFieldType")){
            int valueKey = valueKeys.indexOf("sortFieldType");
            nameValuePair.add(new VelvizaNameValuePair("sortFieldType", selectedTab.get(valueKey)));
        }
    }

    /**
     * Here selectedTab is the single tab value already looked up by getListObjects, while values
     * is the whole parallel list. Replies are stored under listId in the same way as the plain
     * list.
     */
    private Bundle getViews(Context context, long listId, int startIndex,
            String reportId, String orderBy, String selectedTab,List<String> valueKeys, List<String> values) {
        ConnectionList nameValuePair = new ConnectionList();
        nameValuePair
                .add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                        .getSessionKey()));
        nameValuePair
                .add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        nameValuePair
                .add(new VelvizaNameValuePair("numRecords", String
                        .valueOf(25)));
        nameValuePair
                .add(new VelvizaNameValuePair("reportId",
                        reportId));
        nameValuePair.add(new VelvizaNameValuePair("selectedTab", selectedTab));
        nameValuePair
                .add(new VelvizaNameValuePair("resType", "mobile"));
        // Always true when called from getListObjects, since that branch is only taken when
        // valueKeys contains reportId.
        if (valueKeys.contains("reportId")) {
            // The lastUpdateDate desc default is applied only when the caller supplied neither
            // sortDir nor sortColumn. Otherwise the caller's sort keys are sent.
            if(!valueKeys.contains("sortDir") && !valueKeys.contains("sortColumn")){
                updateSortColumn(AppConstants.OBJECT_ORDERS, nameValuePair, "lastUpdateDate", "desc", orderBy);
            } else {
                // Once either sort key is present, only the keys actually supplied are sent and no
                // default fills the other. Example: keys [reportId, selectedTab, sortColumn] with
                // values [7, ALL, amount] send sortColumn=amount and no sortDir.
                getKeysForSorting(valueKeys, values, nameValuePair);
                if (valueKeys.contains("sortColumn")) {
                    nameValuePair.add(new VelvizaNameValuePair("sortColumn", values.get(valueKeys.indexOf("sortColumn"))));
                }
                if (valueKeys.contains("sortDir")) {
                    nameValuePair.add(new VelvizaNameValuePair("sortDir", values.get(valueKeys.indexOf("sortDir"))));
                }
            }
        }
        HttpRequest httpRequestBean = new HttpRequest();
        httpRequestBean.setContext(context);
        String url = URLConstants.BASE_URL + "dao/v6/orders?a=getAllBySearchId&ac=orders&v=1";
        httpRequestBean.setUrl(url);
        httpRequestBean.setParam(nameValuePair);
        httpRequestBean.setHttpRequestType(HttpRequestType.POST);
        Bundle bundle = AppUtil.checkForSettingUpdate(
                HTTPHandler.execute(httpRequestBean), httpRequestBean);
        // Same storing rule as the plain list: only a 200 reply is written, keyed by orderId.
        if (bundle != null && bundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper
                    .saveObjectData(
                            bundle,
                            startIndex,
                            "data",
                            listId,
                            "orderId",
                            orderBy,
                            ListHelper
                                    .getContentListUri(Long.valueOf(listId)),
                            ListHelper
                                    .getContentDetailUri(Long.valueOf(listId)),
                            ListHelper.getListTableName(Long.valueOf(listId)));
        }
        return bundle;
    }

    /**
     * Sends the search as a GET with a fixed ascending sortDir. The reply is returned without
     * being written to the local list table, unlike the three list fetches.
     */
    @Override
    public Bundle getObjectListBySearchText(Context context, long listId, int startIndex,
            String searchText) {
        HttpRequest httpRequestBean = new HttpRequest();
        ConnectionList nameValuePair = new ConnectionList();
        nameValuePair
                .add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                        .getSessionKey()));
        nameValuePair
                .add(new VelvizaNameValuePair("numRecords", String
                        .valueOf(25)));
        nameValuePair
                .add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        nameValuePair
                .add(new VelvizaNameValuePair("searchText", searchText));
        nameValuePair
                .add(new VelvizaNameValuePair("sortColumn", ""));
        nameValuePair
                .add(new VelvizaNameValuePair("sortDir", "asc"));
        nameValuePair
                .add(new VelvizaNameValuePair("resType", "mobile"));
        httpRequestBean.setContext(context);
        String url = URLConstants.BASE_URL + "dao/v6/orders?a=getAllBySearchText&ac=orders&v=1";
        httpRequestBean.setUrl(url);
        httpRequestBean.setParam(nameValuePair);
        httpRequestBean.setHttpRequestType(HttpRequestType.GET);
        return AppUtil.checkForSettingUpdate(
                HTTPHandler.execute(httpRequestBean), httpRequestBean);
    }
    
    /**
     * Uses the invoice endpoint with its own paging names, iDisplayLength and iDisplayStart, in
     * place of numRecords and startIndex. The page size is still 25, the call is a GET, and the
     * reply is not stored.
     */
    public Bundle getObjectListInvoice(Context context, int startIndex, String searchText){
        HttpRequest httpRequestBean = new HttpRequest();
        ConnectionList nameValuePair = new ConnectionList();
        nameValuePair.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        nameValuePair.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        nameValuePair.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        nameValuePair.add(new VelvizaNameValuePair("searchText", searchText));
        nameValuePair.add(new VelvizaNameValuePair("resType", "mobile"));
         httpRequestBean.setContext(context);
         String url = URLConstants.BASE_URL + "dao/v6/invoice?a=getAllOrdersBySearchText";
         httpRequestBean.setUrl(url);
         httpRequestBean.setParam(nameValuePair);
         httpRequestBean.setHttpRequestType(HttpRequestType.GET);
         return AppUtil.checkForSettingUpdate(
                 HTTPHandler.execute(httpRequestBean), httpRequestBean);
    }

    /**
     * Appends the common parameters directly to the caller's searchMap, so the caller's list holds
     * them afterwards. Passing the same list again for the next page adds a second set of these
     * entries.
     */
    @Override
    public Bundle getObjectListByAdvancedSearch(Context context, long listId, int startIndex,
            ConnectionList searchMap) {
        searchMap.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        searchMap.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ORDERS.toString()));
        searchMap.add(new VelvizaNameValuePair("numRecords", String
                .valueOf(25)));
        searchMap.add(new VelvizaNameValuePair("sortDir", "asc"));
        searchMap.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        searchMap.add(new VelvizaNameValuePair("resType", "mobile"));
        HttpRequest httpRequestBean = new HttpRequest();
        httpRequestBean.setContext(context);
        String url = URLConstants.BASE_URL + "dao/v6/orders?a=getAllByAdvancedSearch&ac=orders&v=1";
        httpRequestBean.setUrl(url);
        httpRequestBean.setParam(searchMap);
        httpRequestBean.setHttpRequestType(HttpRequestType.POST);
        // The reply is returned as is and is not stored locally.
        Bundle bundle = AppUtil.checkForSettingUpdate(
                HTTPHandler.execute(httpRequestBean), httpRequestBean);
        return bundle;
    }

    @Override
    public void createObject(Context context, ConnectionList nameValuePair, OnHttpResponse httpResponse,
            String objectId) {
        // The URL is relative with no BASE_URL prefix, unlike the list calls.
        // AppCommonUtil.executeHttpCall receives it and delivers the result to httpResponse, with
        // objectId passed as the sixth argument.
        String url = "dao/v6/orders?a=save";
        new AppCommonUtil(context).executeHttpCall(context, url, nameValuePair, httpResponse, "POST", objectId, false, true);
    }

    @Override
    public void updateObject(Context context, ConnectionList nameValuePair, OnHttpResponse httpResponse,
            String objectId) {
        String url = "dao/v6/orders?a=update";
        // The literal ObjectUpdate is passed in the position where createObject passes objectId,
        // so this objectId parameter does not reach the call.
        new AppCommonUtil(context).executeHttpCall(context, url, nameValuePair, httpResponse, "POST", "ObjectUpdate", false, true);
    }

    @Override
    public void updateFollowUpStatus(Context context, ConnectionList nameValuePair,
            OnHttpResponse httpResponse) {
    }

    @Override
    public void deleteObject(Context context, ConnectionList requestList, OnHttpResponse callback,
            String objectId) {
    }

    @Override
    public void deleteObjectsForever(Context context, ConnectionList requestList, String objectIds,
            OnHttpResponse httpResponse) {
    }

    @Override
    public void restoreEnableObjects(Context context, ConnectionList requestList, String objectIds,
            String objectId, OnHttpResponse httpResponse) {
    }

    @Override
    public void sideMenuActionOne(Context context, ConnectionList requestList,
            OnHttpResponse httpResponse) {
        // The request list arrives with the action marker as its first entry, followed by the
        // parameters to post. Example: [actionType=CancelOrder, orderId=9] posts orderId=9 to
        // cancelOrder.
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        String actionType = "";
        // The first entry carries the action type and is not sent with the request
        if (requestList != null && requestList.size() > 0) {
            VelvizaNameValuePair nameValuePair = requestList.get(0);
            if (nameValuePair != null
                    && "actionType".equals(nameValuePair.getName())) {
                actionType = nameValuePair.getValue();
            }
            // Index 0 is removed even when its name is not actionType. The first entry is
            // therefore dropped from the caller's list whenever the list is non-empty, and
            // actionType stays empty in that case.
            requestList.remove(0);
        }
        // Each recognised action posts to its own orders endpoint and passes the action name as
        // the sixth argument of executeHttpCall. An empty or unrecognised action type matches no
        // branch, so no request is made and httpResponse is never called.
        if ("Review".equals(actionType)) {
            appCommonUtil.executeHttpCall(context, "dao/v6/orders?a=updateOrderStatus", requestList, httpResponse,
                    "POST", actionType, false, true);
        } else if("CancelOrder".equals(actionType)){
            appCommonUtil.executeHttpCall(context, "dao/v6/orders?a=cancelOrder", requestList, httpResponse,
                    "POST", actionType, false, true);
        } else if("PickRelease".equals(actionType)){
            appCommonUtil.executeHttpCall(context, "dao/v6/orders?a=updatePickRelease", requestList, httpResponse,
                    "POST", actionType, false, true);
        }
        else if("bookOrder".equals(actionType)){
            appCommonUtil.executeHttpCall(context, "dao/v6/orders?a=bookOrder", requestList, httpResponse,
                    "POST", actionType, false, true);
        }
    }

    @Override
    public void sideMenuActionTwo(Context context, ConnectionList requestList,
            OnHttpResponse httpResponse) {
    }

    @Override
    public void sideMenuActionThree(Context context, ConnectionList requestList,
            OnHttpResponse httpResponse) {
    }
    /**
     * Builds the shared starting parameters for the plain order list. getListObjects adds
     * startIndex and the tab filter to it afterwards.
     */
    private ConnectionList getDefaultListParams(
            String orderBy) {
        ConnectionList nameValuePair = new ConnectionList();
        nameValuePair.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        nameValuePair.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        nameValuePair.add(new VelvizaNameValuePair("resType", "mobile"));
        updateSortColumn(AppConstants.OBJECT_ORDERS, nameValuePair, "lastUpdateDate", "desc", orderBy);
        return nameValuePair;
    }
}
