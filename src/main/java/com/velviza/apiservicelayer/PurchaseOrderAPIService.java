/*
 * Fetches, creates and updates purchase orders on the server, and stores fetched list pages in the
 * local database. getListObjects is the main list entry point. It redirects to getViews when the
 * column filters carry a report id, or to getCustomViews when they carry a view code. Otherwise it
 * sends a GET built from getDefaultListParams. Those three list paths save an HTTP 200 response
 * into the content list table for contentId, while the search-text and advanced-search paths only
 * return the response. Create, update, follow-up and side-menu actions go through
 * AppCommonUtil.executeHttpCall with a callback and return nothing.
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
 *
 * PurchaseOrderAPIService is to handle the PurchaseOrder Object
 * related all actions.
 *
 */
public class PurchaseOrderAPIService extends APIService {

  @Override
  public Bundle getListObjects(Context context, long contentId, String searchText, int startIndex, List<String> columnName, List<String> columnValue) {
    // The caller's column filters are applied to the defaults through AppUtil.updateParmsList.
    // That list is dropped if a report or custom view branch returns early, because those branches
    // build their own parameters.
    ConnectionList connList = getDefaultListParams();
    String url = "dao/v6/purchaseorders?a=getAll";
    String uniqueNameId = "id";
    if (columnName != null) {
      connList = AppUtil.updateParmsList(connList, columnName, columnValue);
      // reportId is checked before viewCode, and each value is read from columnValue at the same
      // index as its name, so the two lists must stay parallel. The reportId branch also needs a
      // selectedTab name: without it indexOf returns -1 and get(-1) throws
      // IndexOutOfBoundsException.
      if (columnName.contains("reportId")) {
        int reportPos = columnName.indexOf("reportId");
        int viewTabPos = columnName.indexOf("selectedTab");
        return getViews(context, contentId, startIndex, columnValue.get(reportPos), searchText,
            columnValue.get(viewTabPos));
      } else if (columnName.contains("viewCode")) {
        int viewCodePos = columnName.indexOf("viewCode");
        return getCustomViews(context, contentId, startIndex, columnValue.get(viewCodePos), searchText);
      }
    }
    // The page size is fixed at 25, and the same offset and size are sent under both naming
    // styles, startIndex/numRecords and iDisplayStart/iDisplayLength. For example, startIndex 50
    // sends 50 for both offsets and 25 for both sizes.
    connList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
    connList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
    connList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
    connList.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
    connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    connList.add(new VelvizaNameValuePair("sortDir", "desc"));
    connList.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
    // List.contains compares with equals, so only a filter value exactly equal to
    // purchaserequisitions switches the request to the requisitions endpoint. In that case saved
    // rows are keyed by requisitionNumber instead of id.
    if (columnValue.contains("purchaserequisitions")) {
      url = "dao/v6/purchaserequisitions?a=getAll";
      uniqueNameId = "requisitionNumber";
    }
    HttpRequest getList = new HttpRequest();
    getList.setContext(context);
    getList.setUrl(URLConstants.BASE_URL + url);
    getList.setParam(connList);
    getList.setHttpRequestType(HttpRequestType.GET);
    Bundle appivoResponse = HTTPHandler.execute(getList);
    // Only an HTTP 200 response is written locally. The same Bundle, or null, is returned in every
    // case, so callers must check response_code themselves.
    if (appivoResponse != null && appivoResponse.getInt("response_code") == HttpURLConnection.HTTP_OK) {
      ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
      // Rows are read from the response's data key, keyed by uniqueNameId, and written to the URIs
      // and table that ListHelper resolves for contentId. startIndex and searchText are passed
      // along with them.
      objectDBHelper.saveObjectData(appivoResponse, startIndex, "data", contentId, uniqueNameId, searchText,
          ListHelper.getContentListUri(contentId), ListHelper.getContentDetailUri(contentId),
          ListHelper.getListTableName(contentId));
    }
    return appivoResponse;
  }

  /**
   * To get getViews.
   *
   * @param context
   *         - Activity context.
   * @param contentId
   *         - list id.
   * @param startIndex
   *         - startIndex for listRecords.
   */
  private Bundle getViews(Context context, long contentId, int startIndex, String reportId, String searchText,
      String viewTab) {
    // A fresh list is used instead of getDefaultListParams, so only the session, paging, report
    // id, selected tab and resType go to getAllBySearchId as a POST.
    ConnectionList connList = new ConnectionList();
    connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    connList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
    connList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
    connList.add(new VelvizaNameValuePair("reportId", reportId));
    connList.add(new VelvizaNameValuePair("selectedTab", viewTab));
    connList.add(new VelvizaNameValuePair("resType", "mobile"));
    HttpRequest getViewsRequest = new HttpRequest();
    getViewsRequest.setContext(context);
    getViewsRequest.setUrl(URLConstants.BASE_URL + "dao/v6/purchaseorders?a=getAllBySearchId");
    getViewsRequest.setParam(connList);
    getViewsRequest.setHttpRequestType(HttpRequestType.POST);
    Bundle appivoResponse = HTTPHandler.execute(getViewsRequest);
    // checkForSettingUpdate runs before the status check, and its returned Bundle, not the raw
    // response, is the one saved and returned.
    Bundle sessionUpdatedResponse = AppUtil.checkForSettingUpdate(appivoResponse, getViewsRequest);
    if (sessionUpdatedResponse != null &&
        sessionUpdatedResponse.getInt("response_code") == HttpURLConnection.HTTP_OK) {
      ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
      objectDBHelper.saveObjectData(sessionUpdatedResponse, startIndex, "data", contentId, "id",
          searchText, ListHelper.getContentListUri(contentId), ListHelper.getContentDetailUri(contentId),
          ListHelper.getListTableName(contentId));
    }
    return sessionUpdatedResponse;
  }

  /**
   * To get Default list params.
   *
   * @return default list params.
   */
  private ConnectionList getDefaultListParams() {
    // A new list is built on each call, so the pairs that getListObjects appends never carry over
    // to the next request. The flags are sent as the string false and the filter ids as empty
    // values.
    ConnectionList paramsList = new ConnectionList();
    paramsList.add(new VelvizaNameValuePair("isMyEmployeesFollowups", "false"));
    paramsList.add(new VelvizaNameValuePair("isMyFollowups", "false"));
    paramsList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PURCHASE_ORDERS)));
    paramsList.add(new VelvizaNameValuePair("isMyPurchaseOrders", "false"));
    paramsList.add(new VelvizaNameValuePair("isMyEmployeesPurchaseOrders", "false"));
    paramsList.add(new VelvizaNameValuePair("teamId", ""));
    paramsList.add(new VelvizaNameValuePair("selectedTab", ""));
    paramsList.add(new VelvizaNameValuePair("purchaseOrderStatusId", ""));
    paramsList.add(new VelvizaNameValuePair("labelId", ""));
    paramsList.add(new VelvizaNameValuePair("employeeId", ""));
    paramsList.add(new VelvizaNameValuePair("resType", "mobile"));
    return paramsList;
  }

  @Override
  public void createObject(Context context, ConnectionList params, OnHttpResponse httpResponse, String taskId) {
    AppCommonUtil appCommonUtil = new AppCommonUtil(context);
    // ObjectCreate is passed to executeHttpCall as the call's tag together with the caller's
    // callback. taskId is not forwarded.
    appCommonUtil.executeHttpCall(context, "dao/v6/purchaseorders?a=save", params, httpResponse, "POST",
        "ObjectCreate", false, true);
  }

  @Override
  public void updateObject(Context context, ConnectionList params, OnHttpResponse httpResponse, String taskId) {
    AppCommonUtil appCommonUtil = new AppCommonUtil(context);
    // Same shape as createObject, but it targets the update action with the ObjectUpdate tag.
    appCommonUtil.executeHttpCall(context, "dao/v6/purchaseorders?a=update", params, httpResponse, "POST",
        "ObjectUpdate",false, true);
  }

  /**
   * Makes no request and never calls httpResponse.
   */
  @Override
  public void deleteObject(Context context, ConnectionList params, OnHttpResponse httpResponse, String taskId) {
  }

  @Override
  public void updateFollowUpStatus(Context context, ConnectionList params, OnHttpResponse httpResponse) {
    AppCommonUtil appCommonUtil = new AppCommonUtil(context);
    // Uses the same update endpoint as updateObject, but with the updateFollowUpStatus tag, the
    // lowercase method string post, and the executeHttpCall overload without the last boolean.
    appCommonUtil.executeHttpCall(context, "dao/v6/purchaseorders?a=update", params, httpResponse,
        "post", "updateFollowUpStatus",false);
  }

  @Override
  public void sideMenuActionOne(Context context, ConnectionList params, OnHttpResponse httpResponse) {
    AppCommonUtil appCommonUtil = new AppCommonUtil(context);
    // The empty default means any params without a leading actionType pair fall through to the
    // send-details request.
    String isNeedParam = "";
    VelvizaNameValuePair localVelvizaNameValuePair;
    // The first param may carry the action type; it is dropped before cancelling an order.
    if ((params != null) && (params.size() > 0) && (localVelvizaNameValuePair = params.get(0)) != null && ("actionType".equals(localVelvizaNameValuePair.getName()))) {
      isNeedParam = localVelvizaNameValuePair.getValue();
    }
    // For CancelOrder the actionType pair is removed from the caller's own list before posting, so
    // params is changed for the caller. The action name itself becomes the call's tag.
    if ("CancelOrder".equals(isNeedParam)) {
      params.remove(0);
      appCommonUtil.executeHttpCall(context,
          "dao/v6/purchaseorders?a=updatePurchaseOrderStatus",
          params, httpResponse, "POST", isNeedParam,false, true);
    } else {
      // Every other case, including null or empty params or any other actionType, posts to
      // getSendPODetails with the sendPurchaseEmail tag. Here a leading actionType pair, if
      // present, stays in the list.
      appCommonUtil.executeHttpCall(context,
          "dao/v6/purchaseorders?a=getSendPODetails",
          params, httpResponse, "POST", "sendPurchaseEmail", false, true);
    }
  }

  /**
   * sideMenuActionTwo, sideMenuActionThree, restoreEnableObjects and deleteObjectsForever all make
   * no request and never call httpResponse.
   */
  @Override
  public void sideMenuActionTwo(Context context, ConnectionList params, OnHttpResponse httpResponse) {
  }

  @Override
  public void sideMenuActionThree(Context context, ConnectionList params, OnHttpResponse httpResponse) {
  }

  @Override
  public void restoreEnableObjects(Context context, ConnectionList params, String objectIds, String objectName,
      OnHttpResponse httpResponse) {
  }

  @Override
  public void deleteObjectsForever(Context context, ConnectionList params, String objectIds,
      OnHttpResponse httpResponse) {
  }

  @Override
  public Bundle getObjectListBySearchText(Context context, long contentId, int startIndex, String searchText) {
    // The list is built from scratch, with sort and paging matching getListObjects. Unlike
    // getListObjects, nothing is written to the local table; contentId is not used.
    ConnectionList connectionList = new ConnectionList();
    connectionList.add(new VelvizaNameValuePair(
        "sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    connectionList.add(new VelvizaNameValuePair("numRecords",
        String.valueOf(25)));
    connectionList.add(new VelvizaNameValuePair("iDisplayLength",
        String.valueOf(25)));
    connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PURCHASE_ORDERS.toString()));
    connectionList.add(new VelvizaNameValuePair("searchText", searchText));
    connectionList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
    connectionList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
    connectionList.add(new VelvizaNameValuePair("sortDir", "desc"));
    connectionList.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
    HttpRequest relatedListSearchRequest = new HttpRequest();
    relatedListSearchRequest.setContext(context);
    relatedListSearchRequest.setUrl(URLConstants.BASE_URL + "dao/v6/purchaseorders?a=getAllBySearchText");
    relatedListSearchRequest.setParam(connectionList);
    relatedListSearchRequest.setHttpRequestType(HttpRequestType.POST);
    Bundle appivoResponse = HTTPHandler.execute(relatedListSearchRequest);
    // The result of checkForSettingUpdate is returned directly, with no status check here.
    return AppUtil.checkForSettingUpdate(appivoResponse, relatedListSearchRequest);
  }

  /**
   * To get getAdvancedSearchDefaultParams.
   * @return advancedSearchDefaultParams ConnectionList.
   */
  private ConnectionList getAdvancedSearchDefaultParams() {
    ConnectionList advancedSearchDefaultParams = new ConnectionList();
    advancedSearchDefaultParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    advancedSearchDefaultParams.add(new VelvizaNameValuePair("resType", "mobile"));
    advancedSearchDefaultParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PURCHASE_ORDERS.toString()));
    advancedSearchDefaultParams.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
    // sortDir is sent empty here, while the other purchase order list requests send desc.
    advancedSearchDefaultParams.add(new VelvizaNameValuePair("sortDir", "" ));
    advancedSearchDefaultParams.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
    return advancedSearchDefaultParams;
  }

  /**
   * To get the getObjectListByAdvancedSearch.
   * @param context - Activity context.
   * @param listId - list id.
   * @param startIndex - startIndex for listRecords.
   */
  @Override
  public Bundle getObjectListByAdvancedSearch(Context context, long listId, int startIndex,
      ConnectionList selectedFieldsParams) {
    ConnectionList connList = getAdvancedSearchDefaultParams();
    if (selectedFieldsParams != null) {
      // Caller-selected fields go after the defaults and before the paging pairs. A null
      // selectedFieldsParams sends only the defaults, paging and follow-up flags.
      connList.addAll(selectedFieldsParams);
    }
    connList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
    connList.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
    connList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
    connList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
    connList.add(new VelvizaNameValuePair("isMyFollowups", "false"));
    connList.add(new VelvizaNameValuePair("isMyEmployeesFollowups", "false"));
    HttpRequest getList = new HttpRequest();
    getList.setContext(context);
    getList.setUrl(URLConstants.BASE_URL + "dao/v6/purchaseorders?a=getAllByAdvancedSearch");
    getList.setParam(connList);
    getList.setHttpRequestType(HttpRequestType.POST);
    // The response passes through checkForSettingUpdate and is returned without being saved
    // locally; listId is not used.
    Bundle appivoResponse = HTTPHandler.execute(getList);
    return AppUtil.checkForSettingUpdate(appivoResponse, getList);
  }

  /**
   * To get getCustomViews.
   *
   * @param context
   *         - Activity context.
   * @param contentId
   *         - list id.
   * @param startIndex
   *         - startIndex for listRecords.
   */
  private Bundle getCustomViews(Context context, long contentId, int startIndex, String viewCode, String searchText) {
    // Custom views are fetched from the v5 appsettings getAllByCustomView endpoint instead of a
    // purchase order one. objectId tells that endpoint which object's records to list.
    ConnectionList connList = new ConnectionList();
    connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    connList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PURCHASE_ORDERS)));
    connList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
    connList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
    connList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
    connList.add(new VelvizaNameValuePair("iDisplayLength",
        String.valueOf(25)));
    connList.add(new VelvizaNameValuePair("viewCode", viewCode));
    connList.add(new VelvizaNameValuePair("sortDir", "desc"));
    connList.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
    HttpRequest getViewsRequest = new HttpRequest();
    getViewsRequest.setContext(context);
    getViewsRequest.setUrl(URLConstants.BASE_URL + "dao/v5/appsettings?a=getAllByCustomView");
    getViewsRequest.setParam(connList);
    getViewsRequest.setHttpRequestType(HttpRequestType.POST);
    Bundle appivoResponse = HTTPHandler.execute(getViewsRequest);
    // As in getViews, the Bundle returned by checkForSettingUpdate is the one checked for 200,
    // saved with rows keyed by id, and returned.
    Bundle sessionUpdatedResponse = AppUtil.checkForSettingUpdate(appivoResponse, getViewsRequest);
    if (sessionUpdatedResponse != null &&
        sessionUpdatedResponse.getInt("response_code") == HttpURLConnection.HTTP_OK) {
      ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
      objectDBHelper.saveObjectData(sessionUpdatedResponse, startIndex, "data", contentId, "id",
          searchText, ListHelper.getContentListUri(contentId), ListHelper.getContentDetailUri(contentId),
          ListHelper.getListTableName(contentId));
    }
    return sessionUpdatedResponse;
  }
}
