/*
 * Bundles what one HTTP request needs: an Android context, a response callback, a source tag, the
 * request type, the URL, a parameter list and a blocking flag. Callers fill it through setters,
 * and it performs no request itself.
 */
package com.velviza.apptivobase.data;

import android.content.Context;

import com.velviza.apputil.OnHttpResponse;
import com.velviza.httpmanager.ConnectionList;

/**
 * Holds the context, parameters and response callback of an HTTP request.
 */

public class HTTPData {

    private OnHttpResponse onResponseReturned;
    private String fromObj, requestType, requestUrl;
    private Context context;
    /**
     * Null until setParamList runs, so getParamList returns null for a request built without it.
     */
    private ConnectionList paramList = null;
    /**
     * Starts false, Java's default, until setBlocking(true) is called.
     */
    private boolean isBlocking;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public OnHttpResponse getOnResponseReturned() {
        return onResponseReturned;
    }

    public void setOnResponseReturned(OnHttpResponse onResponseReturned) {
        this.onResponseReturned = onResponseReturned;
    }

    public String getFromObj() {
        return fromObj;
    }

    public void setFromObj(String fromObj) {
        this.fromObj = fromObj;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public ConnectionList getParamList() {
        return paramList;
    }

    public void setParamList(ConnectionList paramList) {
        this.paramList = paramList;
    }

    public boolean isBlocking() {
        return isBlocking;
    }

    public void setBlocking(boolean blocking) {
        isBlocking = blocking;
    }
}
