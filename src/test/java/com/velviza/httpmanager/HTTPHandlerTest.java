/*
 * Checks what the synchronous HTTPHandler.execute returns in its Bundle, using the stub server. A
 * 200 answer carries response_code and the body under data; any other status carries only the
 * code. Failures put a message under error_status, with NetworkError as the data when the host
 * cannot be reached.
 */
package com.velviza.httpmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.velviza.apptivobase.AppRun;
import com.velviza.constants.URLConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What a request's answer becomes, against the stub server: the body of a 200, the status alone
 * otherwise, and the messages of the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class HTTPHandlerTest {

	@Before
	public void setUp() {
		AppRun.startServer();
	}

	/**
	 * Every request carries an unknown session key, so the answers are those the server gives to
	 * an unknown session.
	 */
	private static Bundle send(String url, HttpRequestType type) {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", "no such session"));
		HttpRequest request = new HttpRequest();
		request.setUrl(url);
		request.setParam(params);
		request.setHttpRequestType(type);
		return HTTPHandler.execute(request);
	}

	@Test
	public void okStatusCarriesTheBodyWithTheParamsSentByPostOrGet() throws Exception {
		Bundle post = send(URLConstants.BASE_URL + "dao/v6/contacts?a=getAll", HttpRequestType.POST);
		assertEquals(200, post.getInt("response_code"));
		// The stub answers an unknown session with responseCode 99 in a 200 body.
		assertEquals("99", new JSONObject(post.getString("data")).getString("responseCode"));
		// The GET form sends the same parameters and receives the same answer.
		Bundle get = send(URLConstants.BASE_URL + "dao/v6/contacts?a=getAll", HttpRequestType.GET);
		assertEquals("99", new JSONObject(get.getString("data")).getString("responseCode"));
	}

	@Test
	public void otherStatusCarriesOnlyTheStatus() {
		Bundle bundle = send(URLConstants.BASE_URL + "logout", HttpRequestType.POST);
		assertEquals(302, bundle.getInt("response_code"));
		// A 302 has no data key at all.
		assertFalse(bundle.containsKey("data"));
	}

	@Test
	public void failuresBecomeMessages() {
		// Nothing listens on port 1, so the connection fails.
		Bundle unreachable = send("https://localhost:1/dao/v6/contacts?a=getAll", HttpRequestType.POST);
		assertEquals("Unable to connect. Try again after enabling the network connection. ", unreachable.getString("error_status"));
		assertEquals("NetworkError", unreachable.getString("data"));
		// A URL with no scheme gives the server-error message and no data.
		Bundle malformed = send("nullcommonservlet?a=getUserData", HttpRequestType.POST);
		assertEquals("Something went wrong on the server. Try again?", malformed.getString("error_status"));
		assertNull(malformed.getString("data"));
	}
}
