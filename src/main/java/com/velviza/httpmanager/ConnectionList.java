package com.velviza.httpmanager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The parameters of a request. Its string form is what HTTPHandler sends: each pair as
 * "&name=value", URL-encoded in UTF-8, so it can follow a URL's query part or form a POST body.
 * A null value is sent as an empty one.
 */
public class ConnectionList extends ArrayList<VelvizaNameValuePair> {

	@Override
	public String toString() {
		StringBuilder params = new StringBuilder();
		for (VelvizaNameValuePair pair : this) {
			try {
				params.append('&').append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					params.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return params.toString();
	}
}
