/*
 * Checks how HTTPHandlerAsync delivers answers from the stub server back to the screen that asked.
 * Each request carries the sign-in screen as its context and a Caller that records both HTTP
 * answers and dialog answers as "name:response" and alert tags. The tests cover an expired
 * session, which shows a dialog and then restarts sign-in; the server's general error, which sends
 * a "refresh" alert answer to the caller or passes a null body on for the getAllApps name; and a
 * redirect, which answers only the logOff name.
 */
package com.velviza.httpmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velviza.apptivobase.AppRun;
import com.velviza.apptivobase.SignIn;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.constants.URLConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * How answers are routed to the screen that asked, against the stub server: session expiry, the
 * server's general error, and a redirect.
 */
@RunWith(RobolectricTestRunner.class)
public class HTTPHandlerAsyncTest {

	private Activity screen;
	/**
	 * Filled by Caller on whichever thread delivers the answer, and read after AppRun.waitFor.
	 */
	private final List<String> answers = new ArrayList<>();
	private final List<String> alertAnswers = new ArrayList<>();

	/** The asking screen's side: it hears answers and, like many screens, dialog answers. */
	private class Caller implements OnHttpResponse, OnAlertResponse {
		@Override
		public void onHttpResponse(String response, String name) {
			answers.add(name + ":" + response);
		}

		@Override
		public void onAlertResponse(int which, String tag, View view) {
			alertAnswers.add(tag);
		}
	}

	@Before
	public void setUp() throws Exception {
		AppRun.startServer();
		screen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SignIn.class));
	}

	/**
	 * A null session key sends no parameters at all, and the progress dialog is turned off so that
	 * the only dialog shown is the one under test.
	 */
	private HttpRequest request(String path, String name, String sessionKey) {
		ConnectionList params = new ConnectionList();
		if (sessionKey != null) {
			params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		}
		HttpRequest request = new HttpRequest();
		request.setContext(screen);
		request.setUrl(URLConstants.BASE_URL + path);
		request.setParam(params);
		request.setCallBack(new Caller());
		request.setCallBackReferenceName(name);
		request.setShowProgress(false);
		return request;
	}

	/**
	 * Waits up to 8000 ms for a showing dialog, because the answer arrives asynchronously.
	 */
	private static String dialogMessage() {
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 8000);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void expiredSessionAsksToSignInAgain() {
		HttpRequest request = request("dao/v6/contacts?a=getAll", "getAll", "no such session");
		request.setIsBlocking(true);
		// A blocking execute returns null for this answer.
		assertNull(new HTTPHandlerAsync().execute(request));
		assertEquals("Velviza session expired. Login to continue", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing OK on the expiry dialog starts SignIn again.
		assertEquals(SignIn.class.getName(), AppRun.nextStarted().getComponent().getClassName());
		// The expiry is handled entirely by the handler; the caller hears nothing.
		assertTrue(answers.isEmpty());
	}

	@Test
	public void generalErrorLetsTheScreenRefreshOrHandsOnNoBody() {
		new HTTPHandlerAsync().execute(request("dao/v6/nosuchapp?a=getConfigData", "getConfigData", null));
		assertEquals("Something went wrong, Please try again.", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK on the general-error dialog is reported to the caller as the alert tag "refresh".
		assertEquals("[refresh]", alertAnswers.toString());
		new HTTPHandlerAsync().execute(request("dao/v6/nosuchapp?a=getConfigData", "getAllApps", null));
		AppRun.waitFor(() -> !answers.isEmpty(), 8000);
		// The same failure under the name getAllApps shows no dialog and passes on a null body.
		assertEquals("[getAllApps:null]", answers.toString());
	}

	@Test
	public void redirectEndsTheSessionOnlyForLogOff() {
		new HTTPHandlerAsync().execute(request("logout", "logOff", "no such session"));
		AppRun.waitFor(() -> !answers.isEmpty(), 8000);
		// The stub answers logout with a redirect; under the name logOff this reaches the caller
		// as LOGOUT.
		assertEquals("[logOff:LOGOUT]", answers.toString());
		new HTTPHandlerAsync().execute(request("logout", "getAll", "no such session"));
		assertEquals("Unable to connect. Try again after enabling the network connection. ", dialogMessage());
		// Under any other name, the redirect shows the network message and adds no answer.
		assertEquals(1, answers.size());
	}
}
