package com.velviza.apputil;

import java.text.ParseException;

import org.json.JSONException;

/**
 * Receives the response of an HTTP request with the callback reference name the request was sent with.
 */
public interface OnHttpResponse {
    public void onHttpResponse(String response, String callBackReferenceName) throws JSONException, ParseException;
}
