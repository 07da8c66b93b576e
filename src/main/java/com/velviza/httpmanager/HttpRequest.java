/*
 * A mutable holder for one request's settings, read by HTTPHandlerAsync and HttpAsync. It carries
 * the URL and method, the parameters, the callback and its reference name, the context used for
 * dialogs, and flags for blocking, progress and create or edit handling.
 */
package com.velviza.httpmanager;

import android.content.Context;

import com.velviza.apputil.OnHttpResponse;

public class HttpRequest {

    /**
     * Receives results through returnHttpResponse. HTTPHandlerAsync also checks whether it
     * implements OnAlertResponse before handing it retry or refresh dialogs.
     */
    private OnHttpResponse callBack;
    /**
     * Passed back with every result, and picks special handling for names such as 'logOff',
     * 'uploadDoc', 'getAllApps' and 'CreateFirm'.
     */
    private String callBackReferenceName;
    private Context context;
    /**
     * When true, HTTPHandlerAsync.execute waits for the result and returns it instead of only
     * calling back.
     */
    private boolean isBlocking;
    private ConnectionList param;
    /**
     * Defaults are POST, progress shown, and a connection timeout of 120000.
     */
    private HttpRequestType httpRequestType = HttpRequestType.POST;
    private String url;
    private boolean showProgress = true;
    private int connectionTimeOut = 120000;
    /**
     * When true, a settings-update response is reported to the callback instead of replaying the
     * request.
     */
    private boolean isCreateEdit;
    private String squarePosPayAccessToken;
    private String serverRealTransactionId;


    public OnHttpResponse getCallBack() {
        return callBack;
    }

    public void setCallBack(OnHttpResponse callBack) {
        this.callBack = callBack;
    }

    public String getCallBackReferenceName() {
        return callBackReferenceName;
    }

    public void setCallBackReferenceName(String referenceName) {
        this.callBackReferenceName = referenceName;
    }

    public boolean isBlocking() {
        return isBlocking;
    }

    public void setIsBlocking(boolean isBlocking) {
        this.isBlocking = isBlocking;
    }

    public ConnectionList getParam() {
        return param;
    }

    public void setParam(ConnectionList param) {
        this.param = param;
    }

    public HttpRequestType getHttpRequestType() {
        return httpRequestType;
    }

    public void setHttpRequestType(HttpRequestType httpRequestType) {
        this.httpRequestType = httpRequestType;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isCreateEdit() { return isCreateEdit;  }

    public void setIsCreateEdit(boolean createEdit) {
        isCreateEdit = createEdit;
    }

    public String getSquarePosPayAccessToken() {
        return squarePosPayAccessToken;
    }

    public void setSquarePosPayAccessToken(final String squarePosPayAccessToken) {
        this.squarePosPayAccessToken = squarePosPayAccessToken;
    }

    public String getServerRealTransactionId() {
        return serverRealTransactionId;
    }

    public void setServerRealTransactionId(final String serverRealTransactionId) {
        this.serverRealTransactionId = serverRealTransactionId;
    }

}
