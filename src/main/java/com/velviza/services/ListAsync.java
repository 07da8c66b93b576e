/*
 * Downloads one page of a list from the server on a background thread, stores the parsed records
 * in a local content-provider table through ObjectDBHelper, and hands the response bundle to the
 * ListService callback. The bundle carries listIdentifierId so the callback can tell which list
 * finished, plus countOfRecords for non-calendar lists. CalendarView responses clear the list's
 * stored rows on the first page before inserting. Other list types take their total from a key
 * that depends on the type.
 */
package com.velviza.services;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.velviza.apputil.AppUtil;
import com.velviza.dbhelper.ObjectDBHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.HttpURLConnection;

class ListAsync extends AsyncTask<Void, Void, Bundle> {
    private final Context context;
    private final ListService serviceCallBack;
    private final Uri listUri;
    private final Uri detailUri;
    private final String tableName;
    private final String url;
    private final ConnectionList params;
    /**
     * Zero marks the first page; the value is also passed on with each insert.
     */
    private final int startIndex;
    private final String actType, listIdentifier;
    private final long objectId;

    ListAsync(Context context, ListService serviceCallBack, Uri listUri,
                     Uri detailUri, String tableName, String url, ConnectionList params,
                     int startIndex, String listIdentifier, long objectId, String actType) {
        this.context = context;
        this.serviceCallBack = serviceCallBack;
        this.listUri = listUri;
        this.detailUri = detailUri;
        this.tableName = tableName;
        this.url = url;
        this.params = params;
        this.startIndex = startIndex;
        this.listIdentifier = listIdentifier;
        this.objectId = objectId;
        this.actType = actType;
    }

    @Override
    protected Bundle doInBackground(Void... voids) {
        HttpRequest uploadRequest = new HttpRequest();
        uploadRequest.setUrl(url);
        uploadRequest.setParam(params);
        uploadRequest.setContext(context);
        Bundle result = null;
        result = HTTPHandler.execute(uploadRequest);
        // Added before the status check, so even failed requests tell the callback which list they
        // belong to.
        result.putString("listIdentifierId", listIdentifier);
        if (result.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            String response = null;
            if (result.containsKey("data")) {
                response = result
                        .getString("data");
            }
            try {
                JSONArray rootJsonArray = null;
                if ("CalendarView".equals(actType)) {
                    if (response != null) {
                        Object json = new JSONTokener(
                                response).nextValue();

                        if (json instanceof JSONObject) {
                            JSONObject rootJsonObject = new JSONObject(
                                    response);
                            String data = rootJsonObject
                                    .optString("data");
                            rootJsonArray = new JSONArray(data);
                        } else if (json instanceof JSONArray) {
                            rootJsonArray = new JSONArray(response);
                        }
                        // Only the first page clears the list's old rows, so later calendar pages
                        // add to what page 0 stored.
                        if (startIndex == 0) {
                            context.getContentResolver().delete(
                                    listUri,
                                    "list_identifier=?",
                                    new String[]{listIdentifier});
                        }
                        // A total of 0 is passed because calendar responses carry no record count.
                        insertObjectsData(rootJsonArray, 0);
                    }
                } else {
                    JSONObject rootJsonObject = new JSONObject(response);
                    int countOfRecords = 0;
                    // Each list type reports its total under a different key: Document uses
                    // iTotalRecords, Email uses emailCount, and the rest use countOfRecords. A
                    // missing key reads as 0.
                    if ("Followups".equals(actType)) {
                        result.putString("listIdentifierId", listIdentifier);
                        countOfRecords = rootJsonObject.optInt("countOfRecords");
                    } else if ("Document".equals(actType)) {
                        countOfRecords = rootJsonObject
                                .optInt("iTotalRecords");
                    } else if ("Email".equals(actType)) {
                        countOfRecords = rootJsonObject
                                .optInt("emailCount");
                    } else {
                        countOfRecords = rootJsonObject.optInt("countOfRecords");
                    }
                    result.putInt(
                                    "countOfRecords", countOfRecords);
                    // A body holding responseMessage or responseCode is not stored, though the
                    // count is still returned to the callback.
                    if (!rootJsonObject.has("responseMessage")
                            && !rootJsonObject.has("responseCode")) {
                        rootJsonArray = AppUtil.getObjectArray(
                                objectId, rootJsonObject, actType);
                        insertObjectsData(rootJsonArray, countOfRecords);
                    }
                }
            } catch (JSONException e) {
                // A malformed body is logged, and the bundle, which already holds the response
                // code, still reaches the callback.
                Log.d("ListAsync", e.getMessage());
            }

        }
        return result;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // The callback is optional. onPostExecute runs on the main thread, so the callback may
        // touch UI state.
        if(serviceCallBack != null) {
            serviceCallBack.onAPICompleted(result);
        }
    }

    /**
     * Does nothing for a null array. Records are inserted or updated first, and only then is
     * deleteRecordsByCount given the server's total for this list.
     */
    private void insertObjectsData(final JSONArray methodResult, int totalCount) {
        if (methodResult != null) {
            ObjectDBHelper activityDBHelper = new ObjectDBHelper(context);
            String columnId = AppUtil.getObjectRefIdKey(objectId, actType);
            activityDBHelper.insertOrUpdateObjectData(methodResult, startIndex, objectId, columnId,
                    listIdentifier, listUri, detailUri, actType);
            activityDBHelper.deleteRecordsByCount(totalCount, tableName, listIdentifier, listUri);
        }
    }

}
