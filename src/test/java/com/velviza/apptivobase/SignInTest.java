package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velviza.configdata.VelvizaGlobalConfigData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start and sign-in jobs, from the launcher, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() throws Exception {
		AppRun.startServer();
		VelvizaGlobalConfigData.sessionKey = null;
	}

	/** Signs in through the sign-in screen; returns the screen the app opens next. */
	static Activity signIn(String email, String password) throws Exception {
		Activity signIn = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SignIn.class));
		((EditText) signIn.findViewById(R.id.et_email)).setText(email);
		((EditText) signIn.findViewById(R.id.et_password)).setText(password);
		signIn.findViewById(R.id.btn_sign_in).performClick();
		return AppRun.follow();
	}

	@Test
	public void launcherReachesSignIn() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		AppRun.open(launcher);
		Activity next = AppRun.follow();
		assertEquals(SignIn.class, next.getClass());
	}

	@Test
	public void signInReachesThePlanWarning() throws Exception {
		Activity splash = signIn("demo@example.com", "Demo1234");
		assertEquals(SplashActivity.class, splash.getClass());
		// The account's plan is unpaid: the start stops at the upgrade warning.
		Activity next = AppRun.follow();
		assertEquals(WarningMessage.class, next.getClass());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		assertEquals(null, signIn("demo@example.com", "wrong"));
		assertTrue(AppRun.dialogText().contains("Authentication failed"));
	}

	/** Forgot password, from the sign-in screen: the reset is asked for and the app says so. */
	@Test
	public void forgotPasswordSaysTheResetMailIsSent() throws Exception {
		Activity signIn = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SignIn.class));
		((EditText) signIn.findViewById(R.id.et_email)).setText("demo@example.com");
		signIn.findViewById(R.id.tv_forgot_password).performClick();
		Activity forgot = AppRun.follow();
		assertEquals(ForgetPassword.class, forgot.getClass());
		((EditText) forgot.findViewById(R.id.user_email_id)).setText("demo@example.com");
		forgot.findViewById(R.id.send_password).performClick();
		// The app's answer, once the progress overlay has gone.
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& AppRun.dialogText().contains("we have sent an email to reset your password"), 10000));
	}

	@Test
	public void emptyEmailShowsTheAppsMessage() throws Exception {
		assertEquals(null, signIn("", "Demo1234"));
		assertTrue(AppRun.dialogText().contains("Please enter a valid email."));
	}
}
