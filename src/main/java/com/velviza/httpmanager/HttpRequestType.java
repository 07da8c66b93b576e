/*
 * Lists the request methods an HttpRequest can carry, with POST as its default.
 */
package com.velviza.httpmanager;

public enum HttpRequestType{
    POST, GET, UPLOAD, SQUARE_POS_PAY_RETRIEVE_ORDER
}
