/*
 * Fetches inventory transactions from the iteminventory endpoints and creates receiving
 * transactions. getListObjects and getObjectListBySearchText both start from getDefaultListParams,
 * add paging with a page size of 25, and send a POST. Only getListObjects saves an HTTP 200
 * response into the local list table for contentId, with rows keyed by inventoryTransactionId.
 * createObject goes through AppCommonUtil.executeHttpCall. The other action overrides make no
 * request, and advanced search returns null.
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
 * ReceivingAPIService is to handle the receiving Object
 * related all actions.
 *
 */
public class ReceivingAPIService extends APIService {

  @Override
  public Bundle getListObjects(Context context, long contentId, String searchText, int startIndex, List<String> columnName,
      List<String> columnValue) {
    // Only duration and labelId are taken from the column filters. Each is found by its index in
    // columnName and read from columnValue at that same index; other names are ignored.
    ConnectionList connList = getDefaultListParams();
    if (columnName != null) {
      if (columnName.contains("duration")) {
        int reportPos = columnName.indexOf("duration");
        connList.add(new VelvizaNameValuePair("duration", columnValue.get(reportPos)));
      }
      if (columnName.contains("labelId")) {
        int reportPos = columnName.indexOf("labelId");
        connList.add(new VelvizaNameValuePair("labelId", columnValue.get(reportPos)));
      }
    }
    // Offset and page size are sent under both naming styles, so for example startIndex 25 sends
    // 25 as both startIndex and iDisplayStart.
    connList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
    connList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
    connList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
    connList.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
    String url = "dao/v6/iteminventory?a=getAll";
    String uniqueNameId = "inventoryTransactionId";
    HttpRequest getList = new HttpRequest();
    getList.setContext(context);
    getList.setUrl(URLConstants.BASE_URL + url);
    getList.setParam(connList);
    getList.setHttpRequestType(HttpRequestType.POST);
    Bundle appivoResponse = HTTPHandler.execute(getList);
    // A 200 response is saved with rows from the data key. The Bundle, or null, is returned in
    // every case and is never passed through checkForSettingUpdate.
    if (appivoResponse != null && appivoResponse.getInt("response_code") == HttpURLConnection.HTTP_OK) {
      ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
      objectDBHelper.saveObjectData(appivoResponse, startIndex, "data", contentId, uniqueNameId, searchText,
          ListHelper.getContentListUri(contentId), ListHelper.getContentDetailUri(contentId),
          ListHelper.getListTableName(contentId));
    }
    return appivoResponse;
  }

  /**
   * To get Default list params.
   *
   * @return default list params.
   */
  private ConnectionList getDefaultListParams() {
    // A new list is built per call because both callers append paging and filter pairs to it.
    // Sorting is by creationDate, descending.
    ConnectionList paramsList = new ConnectionList();
    paramsList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    paramsList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_RECEIVING)));
    paramsList.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
    paramsList.add(new VelvizaNameValuePair("sortDir", "desc"));
    return paramsList;
  }

  @Override
  public void createObject(Context context, ConnectionList params, OnHttpResponse httpResponse, String taskId) {
    AppCommonUtil appCommonUtil = new AppCommonUtil(context);
    // Posts to the v5 inventory createReceivingTransaction action with the ObjectCreate tag;
    // taskId is not forwarded.
    appCommonUtil.executeHttpCall(context, "dao/v5/inventory?a=createReceivingTransaction", params, httpResponse, "POST",
        "ObjectCreate", false, true);
  }

  /**
   * This and the following void overrides make no request and never call httpResponse.
   */
  @Override
  public void updateObject(Context context, ConnectionList params, OnHttpResponse httpResponse, String taskId) {

  }

  @Override
  public void deleteObject(Context context, ConnectionList params, OnHttpResponse httpResponse, String taskId) {

  }

  @Override
  public void updateFollowUpStatus(Context context, ConnectionList params, OnHttpResponse httpResponse) {

  }

  @Override
  public void sideMenuActionOne(Context context, ConnectionList params, OnHttpResponse httpResponse) {

  }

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
  public Bundle getObjectListByAdvancedSearch(Context context, long contentId, int startIndex,
      ConnectionList selectedFieldsParams) {
    // Always null, so callers must handle a missing Bundle.
    return null;
  }

  @Override
  public Bundle getObjectListBySearchText(Context context, long contentId, int startIndex, String searchText) {
    // Reusing the defaults gives this search the same session, object id and sort as the list
    // request. Its result is passed through checkForSettingUpdate and is not saved locally;
    // contentId is not used.
    ConnectionList connectionList = getDefaultListParams();
    connectionList.add(new VelvizaNameValuePair("numRecords",
        String.valueOf(25)));
    connectionList.add(new VelvizaNameValuePair("iDisplayLength",
        String.valueOf(25)));
    connectionList.add(new VelvizaNameValuePair("searchText", searchText));
    connectionList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
    connectionList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
    String url = URLConstants.BASE_URL + "dao/v6/iteminventory?a=getAllBySearchText";
    HttpRequest relatedListSearchRequest = new HttpRequest();
    relatedListSearchRequest.setContext(context);
    relatedListSearchRequest.setUrl(url);
    relatedListSearchRequest.setParam(connectionList);
    relatedListSearchRequest.setHttpRequestType(HttpRequestType.POST);
    Bundle appivoResponse = HTTPHandler.execute(relatedListSearchRequest);
    return AppUtil.checkForSettingUpdate(appivoResponse, relatedListSearchRequest);
  }
}
