/*
 * Runs one HttpRequest on a background thread through AsyncTask and hands the resulting bundle
 * back to the HTTPHandlerAsync that created it. The constructor shows a progress overlay when the
 * request asks for one, and doInBackground delegates to HTTPHandler.execute. onPostExecute runs on
 * the main thread and sorts the outcome by response code: 200 goes to checkResponse, a redirect on
 * 'logOff' becomes 'LOGOUT', and any other code becomes a callback, a dialog, or both. The dialog
 * tags feed the handler's onAlertResponse.
 */
package com.velviza.httpmanager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.velviza.apptivobase.SplashActivity;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.ProgressOverlay;

import java.net.HttpURLConnection;

class HttpAsync extends AsyncTask<Void, Void, Bundle> {

    private final HttpRequest httpRequest;
    private final HTTPHandlerAsync HTTPHandlerAsync;

    HttpAsync(HttpRequest httpRequest, HTTPHandlerAsync HTTPHandlerAsync) {
        this.httpRequest = httpRequest;
        this.HTTPHandlerAsync = HTTPHandlerAsync;
        // The overlay is set up when the task is built, on the calling thread, before it is
        // executed.
        if (httpRequest.isShowProgress()) {
            ProgressOverlay.getInstance(httpRequest.getContext());
            ProgressOverlay.showProgress("");
        }
    }

    @Override
    protected Bundle doInBackground(Void... params) {
        // The returned bundle is read for response_code, data and error_status.
        return HTTPHandler.execute(httpRequest);
    }

    @Override
    protected void onPostExecute(Bundle response) {
        int responseCode = response.getInt("response_code", 0);
        Log.d("HttpAsync",":onPostExecute::responseCode:"+responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            HTTPHandlerAsync.checkResponse(httpRequest, response);
        } else if (((responseCode == 302) || (responseCode == 301)) && "logOff".equals(httpRequest.getCallBackReferenceName())) {
            response.putString("data", "LOGOUT");
            HTTPHandlerAsync.returnHttpResponse(true, httpRequest, response);
        } else {
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            String errorMessage = response.getString("error_status");
            String requestName = httpRequest.getCallBackReferenceName();
            /*If Connection TimeOut Exception occurs. */
            if (errorMessage != null && errorMessage.isEmpty()) {
                /*Return the response for the user data, activity view, feature access and plan alert requests and for the splash screen.*/
                if ("getUserData".equals(requestName) || "getActivityViews".equals(requestName) || "getAccessForFeature".equals(requestName)
                        || "getPlanAlert".equals(requestName) || (httpRequest.getContext() instanceof SplashActivity)) {
                    // These requests get the raw bundle, and the timeout dialog below is still
                    // shown for them as well.
                    HTTPHandlerAsync.returnHttpResponse(true, httpRequest, response);
                }
                /*Return with Yes/No button. Callback interface is the request's own callback.*/
                if ((httpRequest.getCallBack() instanceof OnAlertResponse) && ("CreateFirm".equals(requestName))) {
                    // Only 'CreateFirm', with a callback that is an OnAlertResponse, answers its
                    // own retry dialog, tagged with the request name.
                    alertDialogUtil.alertDialogBuilder(httpRequest.getContext(), "Its taking too long while connecting to Velviza. Try again?", 2,
                            (OnAlertResponse) httpRequest.getCallBack(), requestName, 1, null);
                }
                /*Return with Yes/No button. Default Callback interface is HTTPHandlerAsync*/
                else {
                    alertDialogUtil.alertDialogBuilder(httpRequest.getContext(), "Its taking too long while connecting to Velviza. Try again?", 2,
                            HTTPHandlerAsync, "Timeout", 1, null);
                }
            }
            /*If Response Exception occurs.*/
            else {
                String errorMessageForResponseCode = HTTPHandlerAsync.responseCodeList.get(responseCode, "");
                // For example, a 500 on 'getUserData' goes back to the callback as "500" with no
                // dialog. A 403 always raises the session dialog.
                if (responseCode != 403 && (("getUserData".equals(requestName) ||
                        "getActivityViews".equals(requestName) || "getAccessForFeature".equals(requestName) || "getPlanAlert".equals(requestName))
                        || (httpRequest.getContext() instanceof SplashActivity))) {
                    HTTPHandlerAsync.returnHttpResponse(true, httpRequest, response);
                } else if (responseCode == 403) {
                    alertDialogUtil.alertDialogBuilder(httpRequest.getContext(), errorMessageForResponseCode, 1, HTTPHandlerAsync,
                            "Session Expired", 0, null);
                }else if(responseCode == 504 && "uploadDoc".equals(requestName)){
                    alertDialogUtil.alertDialogBuilder(httpRequest.getContext(), "Something went wrong on the server. ",
                            1, HTTPHandlerAsync,"GeneralError", 0, null);
                } else if (responseCode == 503) {
                    // The 503 dialog has a null tag, so onAlertResponse takes no action on its
                    // answer.
                    alertDialogUtil.alertDialogBuilder(httpRequest.getContext(), errorMessageForResponseCode, 1, HTTPHandlerAsync, null, 0, null);

                }else {
                    // Any other code, such as 404, or 504 outside uploads, shows this dialog. Its
                    // Yes answer fails every pending request through 'Response Error'.
                    alertDialogUtil.alertDialogBuilder(httpRequest.getContext(), "Unable to connect. Try again after enabling the network connection. ", 2,
                            HTTPHandlerAsync, "Response Error", 1, null);
                }
            }
        }

    }

}
