/*
 * Routes the app's HTTP requests through background tasks and turns their outcomes into callbacks,
 * alert dialogs or a return to the sign-in screen. execute puts each request in a static pending
 * list that every handler instance shares, then either waits on an HttpAsync task for its bundle
 * or starts the task and returns at once. For a non-blocking request, HttpAsync calls
 * checkResponse on HTTP 200, and checkResponse reads the JSON responseCode. Depending on that code
 * it raises a session alert, reloads cached configuration and replays the pending requests,
 * handles a general error, or passes the data to returnHttpResponse. onAlertResponse then acts on
 * the dialog answers: it retries, fails every pending request, or logs the user out.
 */
package com.velviza.httpmanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.velviza.apptivobase.SignIn;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.ConfigDBHandler;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for the dialogs it raises, so the tags 'Timeout', 'Response Error',
 * 'Session Expired' and 'GeneralError' come back to onAlertResponse.
 */
public class HTTPHandlerAsync implements OnAlertResponse {

    /**
     * Holds the request details to repeat the request if error occurs in session.
     */
    private static List<HttpRequest> httpRequestDetails;

    /**
     * Maps HTTP status codes to the messages shown to the user. HttpAsync reads it with an
     * empty-string default, so a code not listed here gives an empty message.
     */
    protected final SparseArray<String> responseCodeList;

    /**
     * Creates the shared pending list only on the first construction, so later instances see the
     * same requests. The message table is built for each instance.
     */
    public HTTPHandlerAsync() {
        if (httpRequestDetails == null) {
            httpRequestDetails = new ArrayList<>();
        }
        responseCodeList = new SparseArray<>();
        responseCodeList.put(500, "Something went wrong on the server. Try again?");
        responseCodeList.put(404, "Unable to find the requested data.");
        responseCodeList.put(403, "Velviza session expired. Login to continue");
        responseCodeList.put(503, "Service is temporarily unavailable. Try again after some time.");
    }

    /**
     * Executes the HTTP request. Blocking requests wait for and return the response data.
     *
     * @param httpRequest The HTTP request contains data of URL, connection type, whether to show progress, etc.
     * @return the response data
     */
    public String execute(final HttpRequest httpRequest) {
        // Adds a request to the pending list only once, so a retried request that is already
        // listed is not added again. HttpRequest does not override equals, so contains compares by
        // identity.
        if (!httpRequestDetails.contains(httpRequest)) {
            httpRequestDetails.add(httpRequest);
        }

        // On the blocking path the task is started and get() waits for its bundle. The JSON body
        // is then read here, not through checkResponse.
        if (httpRequest.isBlocking()) {
            try {
                HttpAsync httpDownloader = new HttpAsync(httpRequest, this);
                Bundle response = httpDownloader.execute().get();
                // Only an HTTP 200 bundle whose data is present and is neither of the two
                // connection-failure markers gets parsed. Every other case falls through to return
                // null.
                if (response != null && (response.getInt("response_code", 0) == HttpURLConnection.HTTP_OK)) {
                    String returnValue = response.getString("data", null);
                    if (returnValue != null && !"Connection Timeout".equals(returnValue) && !"Connection Error".equals(returnValue)) {
                        JSONObject jsonObject = new JSONObject(returnValue);
                        final String responseCode = jsonObject.optString("responseCode");
                        /*If there any update in settings data.*/
                        if (("109".equals(responseCode))) {
                            // Code 109 marks changed settings. The flag is set, and the caller
                            // receives the string 'Settings Updated' instead of the data.
                            DefaultConstants.getDefaultConstantsInstance().setAddsettingsUpdated(true);
                            return "Settings Updated";
                        }
                        /*if there any session expire */
                        else if (("Authentication failed".equals(jsonObject.optString("responseMessage")) && "100".equals(responseCode))
                                || "98".equals(responseCode) ||
                                "99".equals(responseCode)) {
                            // Codes 98 and 99, or code 100 with 'Authentication failed', end the
                            // session. The dialog tag sends the answer to the logout branch of
                            // onAlertResponse, and the caller gets null.
                            new AlertDialogUtil().alertDialogBuilder(httpRequest.getContext(), "Velviza session expired. Login to continue", 1,
                                    this, "Session Expired", 0, null);
                            return null;
                        }
                        // Any other responseCode, including a missing one (optString gives an
                        // empty string), returns the raw body.
                        return returnValue;
                    }

                }
            } catch (JSONException | ExecutionException | InterruptedException e) {
                // Parsing and waiting failures are only logged, so the caller sees null, as it
                // does for any other failed request.
                Log.d("HttpUtil", "execute : " + e.getLocalizedMessage());
            }
        } else {
            // On the non-blocking path this returns null at once. The result reaches the request's
            // callback later, through HttpAsync.onPostExecute.
            HttpAsync httpAsync = new HttpAsync(httpRequest, this);
            httpAsync.execute();
        }
        return null;
    }


    /**
     * Used to send HTTP response to Main UI thread.
     *
     * @param isRemoveCallBack Send true if the request needs to be removed from {@code httpRequestDetails}.
     * @param httpRequest      the Http Request.
     * @param response         the response data (or) error data.
     */
    protected void returnHttpResponse(boolean isRemoveCallBack, HttpRequest httpRequest, Bundle response) {
        // onAlertResponse passes false here because it walks the pending list and clears it
        // afterwards. Removing entries during that for-each loop would throw
        // ConcurrentModificationException.
        if (isRemoveCallBack && httpRequestDetails.contains(httpRequest)) {
            httpRequestDetails.remove(httpRequest);
        }
        // A null bundle, as sent from onAlertResponse, only removes the request (when asked) and
        // never calls the callback.
        if (response != null) {
            try {
                int responseCode = response.getInt("response_code", 0);
                String returnValue = response.getString("data", null);
                // For server errors 500 and 503 the data is replaced by the code as text. For
                // example, a 503 reaches the callback as "503".
                if ((responseCode == 503) || (responseCode == 500)) {
                    returnValue = String.valueOf(responseCode);
                }
                OnHttpResponse onHttpResponse = httpRequest.getCallBack();
                // The callback receives the request's reference name, so one listener can tell its
                // requests apart.
                onHttpResponse.onHttpResponse(returnValue, httpRequest.getCallBackReferenceName());
            } catch (ParseException | JSONException e) {
                // Parse failures thrown by the callback are logged and go no further.
                Log.d("HttpUtil", "returnHttpResponse : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Method used to check the response error code.
     *
     * @param httpRequest the http request data.
     * @param response    the response data.
     */
    protected void checkResponse(HttpRequest httpRequest, Bundle response) {

        // Resets the settings-updated flag before each check, so the flag is true only when this
        // response or a later one sets it again.
        DefaultConstants.getDefaultConstantsInstance().setAddsettingsUpdated(false);
        try {
            // A body that is not valid JSON goes to the catch block and is delivered unchanged to
            // the callback.
            final JSONObject jsonObject = AppCommonUtil.getJSONObjectThrowJsonProcessingException(response.getString("data"));
            String errorMessage = jsonObject.optString("responseMessage");
            final String responseCode = jsonObject.optString("responseCode");
            // Uses the same session-end rule as the blocking path in execute: codes 98 and 99, or
            // 100 with 'Authentication failed'. Here nothing is delivered to the callback and the
            // request stays in the pending list.
            if (("Authentication failed".equals(errorMessage) && "100".equals(responseCode))
                    || "98".equals(responseCode) ||
                    "99".equals(responseCode)) {
                new AlertDialogUtil().alertDialogBuilder(httpRequest.getContext(), "Velviza session expired. Login to continue", 1,
                        this, "Session Expired", 0, null);
            } else if ("109".equals(responseCode) && ("Settings Updated".equals(errorMessage))) {
                // Code 109 counts as a settings update only when the message is exactly 'Settings
                // Updated'. Otherwise it falls through to normal delivery.
                handleSettingUpdate(httpRequest, response, jsonObject);
            } else if ("90".equals(responseCode)) {
                // Code 90 goes to handleGeneralError, which picks a dialog or a callback from the
                // request name and the message.
                handleGeneralError(httpRequest, response, errorMessage);
            } else {
                // Any other code delivers the data and drops the request from the pending list.
                returnHttpResponse(true, httpRequest, response);
            }
        } catch (JSONException | JsonProcessingException e) {
            // Delivery happens before logging, so the caller still gets the raw data when the body
            // cannot be parsed.
            returnHttpResponse(true, httpRequest, response);
            Log.d("HttpUtil", "checkResponse : " + e.getLocalizedMessage());
        }
    }

    /**
     * Method handles the general error
     */
    private void handleGeneralError(HttpRequest httpRequest, Bundle response, String errorMessage) {
        String httpRequestName = httpRequest.getCallBackReferenceName();
        Context context = httpRequest.getContext();
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        // The request is removed first, so a later timeout retry will not replay it.
        httpRequestDetails.remove(httpRequest);
        // Branch order matters: uploadDoc first, then callers that can take the dialog answer
        // themselves, then the message-based cases. A request matching no branch gets neither
        // dialog nor callback.
        if ("uploadDoc".equals(httpRequestName)) {
            // Upload failures always get this dialog. Its 'GeneralError' answer only removes the
            // progress overlay.
            alertDialogUtil.alertDialogBuilder(context, "Error", "Something went wrong while uploading.",
                    1, this,
                    "GeneralError", 0, null);
        } else if ((httpRequest.getCallBack() instanceof OnAlertResponse) && !("sendEmail".equals(httpRequestName))
                && !("getAllApps".equals(httpRequestName)) && !("getCasesById".equals(httpRequestName))
                && !("getCallLog".equals(httpRequestName))) {
            // The 'refresh' answer goes to the request's own callback, which must also implement
            // OnAlertResponse. The four excluded names fall through to the later branches.
            alertDialogUtil.alertDialogBuilder(context, "Error", "Something went wrong, Please try again.",
                    1, (OnAlertResponse) httpRequest.getCallBack(),
                    "refresh", 0, null);
        } else if ("General Error".equals(errorMessage) && !("getAllApps".equals(httpRequestName))
                && !("getCasesById".equals(httpRequestName)) && !("getCallLog".equals(httpRequestName))) {
            // For example, a 'getUserData' request whose callback is not an OnAlertResponse, with
            // the message 'General Error', ends up here.
            alertDialogUtil.alertDialogBuilder(context, "Error", "Something went wrong on the server. ",
                    1, this,
                    "GeneralError", 0, null);
        } else if ("General Error".equals(errorMessage) && ("getCasesById".equals(httpRequestName))) {
            // A 'getCasesById' request with 'General Error' is told the case is unavailable. With
            // any other message it gets neither a dialog nor a callback.
            alertDialogUtil.alertDialogBuilder(context, "Alert", "This case is not available.",
                    1, this,
                    "GeneralError", 0, null);
        } else if ("getAllApps".equals(httpRequestName) || "getCallLog".equals(httpRequestName)) {
            // getAllApps and getCallLog get no dialog. Their callback receives null data, and the
            // bundle keeps its response code.
            response.putString("data", null);
            returnHttpResponse(true, httpRequest, response);
        }
    }

    /**
     * Method which handle settings updated in server.
     *
     * @param httpRequest the http request data.
     * @param response    The response data of server.
     * @param jsonObject  the response json object of server.
     */
    private void handleSettingUpdate(final HttpRequest httpRequest, final Bundle response, final JSONObject jsonObject) {
        String requestUrl = httpRequest.getUrl();
        // The new configuration revision comes from the numeric responseObject. optLong gives 0
        // when it is absent.
        DefaultConstants.getDefaultConstantsInstance().setConfigDataRevision(jsonObject.optLong("responseObject"));
        if (requestUrl.contains("&ac=")) {
            // Takes the text after the first '&ac=' up to the next '&'. For example,
            // '...&ac=leads&x=1' gives 'leads'.
            String actionName = requestUrl.split("&ac=")[1].split("&")[0];
            // Setting both columns to null clears the stored configuration and label data for the
            // matched object.
            ContentValues contentValues = new ContentValues();
            contentValues.putNull("config_data");
            contentValues.putNull("label_data");
            //Update the configuration in DB.
            String firmId = DefaultConstants.getDefaultConstantsInstance().getFirmId();
            long id = 0;
            // Each known action clears its cached configuration and rebuilds it at once. An
            // unknown action leaves id at 0, so no cache and no database row is touched.
            if ("customers".equals(actionName)) {
                id = AppConstants.OBJECT_CUSTOMERS;
                VelvizaGlobalConfigData.clearCustomerConfigDataInstance();
                VelvizaGlobalConfigData.getCustomerConfigDataInstance();
            } else if ("contacts".equals(actionName)) {
                id = AppConstants.OBJECT_CONTACTS;
                VelvizaGlobalConfigData.clearContactConfigDataInstance();
                VelvizaGlobalConfigData.getContactConfigDataInstance();
            } else if ("leads".equals(actionName)) {
                id = AppConstants.OBJECT_LEADS;
                VelvizaGlobalConfigData.clearLeadConfigDataInstance();
                VelvizaGlobalConfigData.getLeadConfigDataInstance();
            } else if ("opportunities".equals(actionName)) {
                id = AppConstants.OBJECT_OPPORTUNITIES;
                VelvizaGlobalConfigData.clearOpportunityConfigDataInstance();
                VelvizaGlobalConfigData.getOpportunityConfigDataInstance();
            } else if ("cases".equals(actionName)) {
                id = AppConstants.OBJECT_CASES;
                VelvizaGlobalConfigData.clearCasesConfigDataInstance();
                VelvizaGlobalConfigData.getCasesConfigDataInstance();
            } else if ("estimates".equals(actionName)) {
                id = AppConstants.OBJECT_ESTIMATES;
                VelvizaGlobalConfigData.clearEstimateConfigDataInstance();
                VelvizaGlobalConfigData.getEstimateConfigDataInstance();
            } else if ("expense_reports".equals(actionName)) {
                id = AppConstants.OBJECT_EXPENSE_REPORT;
                VelvizaGlobalConfigData.clearExpenseConfigDataInstance();
                VelvizaGlobalConfigData.getExpenseConfigDataInstance();
            } else if ("properties".equals(actionName)) {
                id = AppConstants.OBJECT_PROPERTIES;
                VelvizaGlobalConfigData.clearPropertiesConfigDataInstance();
                VelvizaGlobalConfigData.getPropertiesConfigDataInstance();
            } else if ("work_orders".equals(actionName)) {
                id = AppConstants.OBJECT_WORKODERS;
                VelvizaGlobalConfigData.clearWorkOrderConfigDataInstance();
                VelvizaGlobalConfigData.getWorkOrderConfigDataInstance();
            } else if ("timesheets".equals(actionName)) {
                id = AppConstants.OBJECT_TIMESHEETS;
                VelvizaGlobalConfigData.clearTimeSheetConfigData();
                VelvizaGlobalConfigData.getTimeSheetConfigDataInstance();
            } else if ("invoices".equals(actionName)) {
                id = AppConstants.OBJECT_INVOICE;
                VelvizaGlobalConfigData.clearInvoiceConfigDataInstance();
                VelvizaGlobalConfigData.getInvoiceConfigDataInstance();
            } else if ("projects".equals(actionName)) {
                id = AppConstants.OBJECT_PROJECTS;
                VelvizaGlobalConfigData.clearProjectConfigData();
                VelvizaGlobalConfigData.getProjectConfigDataInstance();
            } else if ("orders".equals(actionName)) {
                id = AppConstants.OBJECT_ORDERS;
                VelvizaGlobalConfigData.clearOrderConfigData();
                VelvizaGlobalConfigData.getOrderConfigDataInstance();
            } else if ("suppliers".equals(actionName)) {
                id = AppConstants.OBJECT_SUPPLIER;
                VelvizaGlobalConfigData.clearSupplierConfigData();
                VelvizaGlobalConfigData.getSupplierConfigDataInstance();
            } else if ("salesReturns".equals(actionName)) {
                id = AppConstants.OBJECT_SALES_RETURN;
                VelvizaGlobalConfigData.clearSalesReturnConfig();
                VelvizaGlobalConfigData.getSalesReturnConfigDataInstance();
            } else if ("common".equals(actionName)) {
                id = AppConstants.OBJECT_ACTIVITIES;
                VelvizaGlobalConfigData.clearCommonConfigDataInstance();
                VelvizaGlobalConfigData.getCommonConfigDataInstance();
            }

            if ((id != 0) && (firmId != null)) {
                // The firm id is held as text and converted to a number for the database key.
                new ConfigDBHandler().updateConfigData(id, Long.parseLong(firmId), contentValues);
            }
        }
        /*No object action in the URL, reload the full configuration data.*/
        else {
            // With no object action, the whole configuration cache is dropped and rebuilt.
            VelvizaGlobalConfigData.clearInstance();
            VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        }
        if (httpRequest.isCreateEdit()) {
            // Create and edit requests are not sent again. Their callback gets 'Settings Updated'
            // with the flag set, and the request leaves the pending list.
            DefaultConstants.getDefaultConstantsInstance().setAddsettingsUpdated(true);
            response.putString("data", "Settings Updated");
            returnHttpResponse(true, httpRequest, response);
        } else {
            // Other requests get the settingsUpdated action type added to the URL. Then every
            // pending request, this one included, is run again.
            httpRequest.setUrl(httpRequest.getUrl() + "&actionType=settingsUpdated");
            retryRequest();
        }
    }

    /**
     * Retry the saved requests.
     */
    private void retryRequest() {
        if (httpRequestDetails != null) {
            // Makes sure the global configuration instance exists before anything is replayed.
            VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
            for (final HttpRequest httpRequest : httpRequestDetails) {
                // execute does not add a listed request twice, so each pending request is sent
                // once per retry.
                execute(httpRequest);
            }
        }
    }

    /**
     * Handles answers to dialogs raised with this handler as listener, telling them apart by tag.
     */
    @Override
    public void onAlertResponse(int result, String tag, View view) {
        // A Yes on the 'Timeout' dialog replays every pending request.
        if ("Timeout".equals(tag) && result == DialogInterface.BUTTON_POSITIVE) {
            retryRequest();
        } else if ("Timeout".equals(tag)
                || ("Response Error".equals(tag) && result == DialogInterface.BUTTON_POSITIVE)
                || ("Session Expired".equals(tag)
                && result == DialogInterface.BUTTON_POSITIVE)) {
            // These cases end all pending requests: any other 'Timeout' answer, Yes on 'Response
            // Error', and Yes on 'Session Expired'. Each request is sent a null bundle, so its
            // callback is not called, and the list is emptied after the loop.
            Context context = null;
            if (httpRequestDetails != null) {
                for (final HttpRequest httpRequest : httpRequestDetails) {
                    // The context of the last request in the list is kept for the navigation to
                    // sign-in.
                    context = httpRequest.getContext();
                    returnHttpResponse(false, httpRequest, null);
                }
                httpRequestDetails.clear();
            }
            if ("Session Expired".equals(tag) && context != null) {
                /*Clear user specific data*/
                AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                // When the session expires, user data is cleared only if a pending request
                // supplied a context.
                appCommonUtil.clearUserCache(context);
                /*Navigate to login screen*/
                Intent intent = new Intent(context, SignIn.class);
                // CLEAR_TOP brings an existing SignIn activity forward and finishes the activities
                // above it in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } else if ("GeneralError".equals(tag)) {
            // Only the overlay is removed; the request that caused the general error was already
            // taken off the pending list.
            ProgressOverlay.removeProgress();
        }
    }
}
