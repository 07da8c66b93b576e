package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.callstate.CallRecordPage;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.sms.SMSPopup;
import com.velviza.sms.SMSService;
import com.velviza.constants.URLConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Random;

import stubserver.Accounts;
import stubserver.StubServer;

/**
 * Sign-up, business registration and account deletion; calls and SMS from a contact's number,
 * delivered as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndCallsTest {

	private static final String PASSWORD = "Velvet#2027";

	@Before
	public void setUp() {
		AppRun.startServer();
		VelvizaGlobalConfigData.sessionKey = null;
	}

	/** The text of the last alert, or "" when none is shown. */
	private static String alertText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? "" : AppRun.screenTextOf(dialog.getWindow().getDecorView());
	}

	private static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Signs up from the sign-in screen with a new address (a wrong code first), sets the password
	 * and returns the business registration screen that follows.
	 */
	private static Activity signUp(String email) throws Exception {
		Activity signIn = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SignIn.class));
		signIn.findViewById(R.id.tv_sign_up).performClick();
		Activity register = AppRun.follow();
		((EditText) register.findViewById(R.id.first_name_string)).setText("Nova");
		((EditText) register.findViewById(R.id.last_name_string)).setText("Reyes");
		((EditText) register.findViewById(R.id.email_string)).setText(email);
		((CheckBox) register.findViewById(R.id.cb_terms_and_conditions)).setChecked(true);
		register.findViewById(R.id.signup_action).performClick();
		View codeStep = register.findViewById(R.id.ll_two_factor);
		assertTrue(AppRun.waitFor(codeStep::isShown));
		assertEquals(View.GONE, register.findViewById(R.id.ll_sign_up_container).getVisibility());
		EditText code = register.findViewById(R.id.otp_view);
		String mailed = Accounts.mailedCode(email);
		code.setText("000000".equals(mailed) ? "111111" : "000000");
		register.findViewById(R.id.txt_continue).performClick();
		assertTrue(AppRun.waitFor(() -> alertText().contains("The verification code you entered is incorrect.")));
		pressOk();
		assertTrue(codeStep.isShown());
		code.setText(mailed);
		AppRun.waitFor(() -> register.findViewById(R.id.txt_continue).isEnabled(), 2000);
		register.findViewById(R.id.txt_continue).performClick();
		assertTrue(AppRun.waitFor(() -> register.findViewById(R.id.ll_set_up_your_password).isShown()));
		assertFalse(codeStep.isShown());
		((EditText) register.findViewById(R.id.password_string)).setText(PASSWORD);
		((EditText) register.findViewById(R.id.confirm_password_string)).setText(PASSWORD);
		register.findViewById(R.id.btn_continue).performClick();
		Activity business = AppRun.follow();
		assertEquals(BusinessRegistration.class, business.getClass());
		return business;
	}

	@Test
	public void aNewUserRegistersSetsAPasswordAndSignsIn() throws Exception {
		String email = "nova" + System.nanoTime() + "@example.com";
		Activity business = signUp(email);
		((EditText) business.findViewById(R.id.business_name_string)).setText("Nova Studio");
		assertTrue("no Canada", AppRun.waitFor(() -> AppRun.pick(business.findViewById(R.id.location_spinner), "Canada")));
		// Only the chosen country's time zones are offered; the chosen one reads with its offset once, as the
		// registration's list writes it.
		Spinner zones = business.findViewById(R.id.select_time_zone_spinner);
		assertTrue("no Pacific Time", AppRun.waitFor(() -> AppRun.pick(zones, "(GMT  -8.00) Pacific Time")));
		assertEquals(3, zones.getAdapter().getCount());
		business.findViewById(R.id.done_action).performClick();
		// Registering the business signs the new user in; the new firm's plan is unpaid.
		assertEquals(SplashActivity.class, AppRun.follow().getClass());
		assertEquals(WarningMessage.class, AppRun.follow().getClass());

		// The signed-in firm is the new business, in that country and time zone.
		JSONObject firm = new JSONObject(AppRun.server("commonservlet?a=getInitCommonContent"))
				.getJSONObject("commonContent").getJSONObject("firm");
		assertEquals("Nova Studio", firm.getString("firmName"));
		assertEquals("Canada", firm.getString("countryName"));
		assertTrue(firm.getString("timezoneName").contains("Pacific"));

		// The new password signs in from the sign-in screen too.
		VelvizaGlobalConfigData.sessionKey = null;
		assertEquals(SplashActivity.class, SignInTest.signIn(email, PASSWORD).getClass());
		assertEquals(WarningMessage.class, AppRun.follow().getClass());
	}

	@Test
	public void aDeletedAccountCanNoLongerSignIn() throws Exception {
		// The account is deleted on a server of this test's own, so the shared one keeps it.
		StubServer own = StubServer.start(0);
		try {
			URLConstants.BASE_URL = "https://localhost:" + own.getPort() + "/";
			Activity home = AppRun.homeBehindPlanCheck();
			home.findViewById(R.id.iv_setting).performClick();
			Fragment[] settings = new Fragment[1];
			assertTrue(AppRun.waitFor(() -> (settings[0] = ((VelvizaHomePage) home).getSupportFragmentManager()
					.findFragmentByTag("settings")) != null && settings[0].isVisible()));
			while (AppRun.nextStarted() != null) {
				// Screens the home page asked for before are not the job's.
			}
			settings[0].getView().findViewById(R.id.txtView_deleteAccount).performClick();
			Activity delete = AppRun.follow();
			assertEquals(DeleteUserAccount.class, delete.getClass());
			((CheckBox) delete.findViewById(R.id.checkBox_reason1)).setChecked(true);
			((CheckBox) delete.findViewById(R.id.checkBox_confirm)).setChecked(true);
			Toolbar toolbar = delete.findViewById(R.id.tb_toolbar);
			for (int i = 0; i < toolbar.getChildCount(); i++) {
				if (toolbar.getChildAt(i) instanceof Button) {
					toolbar.getChildAt(i).performClick();
				}
			}
			assertTrue(alertText().contains("Are you sure"));
			pressOk();
			assertTrue(AppRun.waitFor(() -> alertText().contains("Your account deleted successfully.")));
			pressOk();
			assertEquals(SignIn.class, AppRun.follow().getClass());

			assertEquals(null, SignInTest.signIn("demo@example.com", "Demo1234"));
			assertTrue(alertText().contains("Authentication failed"));
		} finally {
			own.stop();
		}
	}

	/**
	 * Turns the call log setting on, creates a contact with the phone number through the
	 * Contacts app's create screen, and returns the home page.
	 */
	private static VelvizaHomePage contactWithNumber(String lastName, String number) throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		home.findViewById(R.id.iv_setting).performClick();
		Fragment[] settings = new Fragment[1];
		assertTrue(AppRun.waitFor(() -> (settings[0] = home.getSupportFragmentManager()
				.findFragmentByTag("settings")) != null && settings[0].isVisible()));
		((CompoundButton) settings[0].getView().findViewById(R.id.call_log)).setChecked(true);
		AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts").getView().findViewById(R.id.fab_createaction).performClick();
		View root = home.getWindow().getDecorView();
		assertTrue(AppRun.waitFor(() -> root.findViewWithTag("phoneNumber") != null && root.findViewWithTag("phoneNumber").isShown()));
		((EditText) root.findViewWithTag("lastName")).setText(lastName);
		((EditText) root.findViewWithTag("phoneNumber")).setText(number);
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue(AppRun.waitFor(() -> root.findViewWithTag("phoneNumber") == null || !root.findViewWithTag("phoneNumber").isShown()));
		while (AppRun.nextStarted() != null) {
			// Screens the home page asked for before are not the job's.
		}
		return home;
	}

	/** The phone rings from the number, is answered, and hangs up after the seconds. */
	private static void call(String number, int seconds) {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, number);
		// The call's length is the clock's time between off-hook and idle: nothing on screen marks it.
		AppRun.waitFor(() -> false, seconds * 1000L + 100);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, number);
	}

	private static void phoneState(String state, String number) {
		phoneState(state, number, number);
	}

	/** As above, but the phone's listeners are told the number heard (null: none, as an app without call log access is). */
	private static void phoneState(String state, String number, String heard) {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.EXTRA_STATE_IDLE.equals(state) ? TelephonyManager.CALL_STATE_IDLE
				: TelephonyManager.EXTRA_STATE_RINGING.equals(state) ? TelephonyManager.CALL_STATE_RINGING
				: TelephonyManager.CALL_STATE_OFFHOOK, heard);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The system hands the broadcast to the receiver on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCallFromAContactsNumberIsLogged() throws Exception {
		String number = "555" + (1000000 + new Random().nextInt(8999999));
		contactWithNumber("Quill", number);
		// A number no contact holds opens nothing.
		call("+19998887777", 2);
		assertFalse(AppRun.waitFor(() -> AppRun.nextStarted() != null, 4000));

		call("+1" + number, 2);
		Activity page = AppRun.follow();
		assertEquals(CallRecordPage.class, page.getClass());
		// It asks what to create for the contact; a call log is the first choice.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity form = AppRun.follow();
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(form).contains("Associated With")));
		String shown = AppRun.screenText(form);
		assertTrue(shown, shown.contains("Incoming\nDuration\n2\nSeconds") && shown.contains("Associated With\n Quill"));
		String subject = "Call " + number;
		((EditText) form.getWindow().getDecorView().findViewWithTag("subject")).setText(subject);
		AppRun.tapMenuItem(form, R.id.action_create);

		JSONObject[] log = new JSONObject[1];
		assertTrue(AppRun.waitFor(() -> (log[0] = find(AppRun.server("dao/activities?a=getAllActivities", "activityType", "Call Log"),
				"subject", subject)) != null));
		assertEquals("2", log[0].getString("duration"));
		assertEquals("INCOMING", log[0].getString("callTypeName"));
		assertEquals(" Quill", log[0].getJSONArray("associatedObjects").getJSONObject(0).getString("objectRefName"));
		assertTrue(log[0].has("startTimeHour"));
	}

	@Test
	public void aCallAfterAContactsCallIsNotTakenForIt() throws Exception {
		String number = "555" + (1000000 + new Random().nextInt(8999999));
		contactWithNumber("Vale", number);
		call("+1" + number, 2);
		assertEquals(CallRecordPage.class, AppRun.follow().getClass());
		// The next call, from a number no contact holds, reaches the app by its broadcasts alone.
		String stranger = "+19998887777";
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, stranger, null);
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, stranger, null);
		AppRun.waitFor(() -> false, 2100);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, stranger, null);
		assertFalse("the call was taken for the contact's", AppRun.waitFor(() -> AppRun.nextStarted() != null, 4000));
	}

	@Test
	public void theFirstCallAfterStartOpensOneRecordPage() throws Exception {
		String number = "555" + (1000000 + new Random().nextInt(8999999));
		contactWithNumber("Rowan", number);
		// The app starts afresh for the call: it holds no contacts config yet and asks for it.
		VelvizaGlobalConfigData.clearContactConfigDataInstance();
		call("+1" + number, 2);
		assertEquals(CallRecordPage.class, AppRun.follow().getClass());
		assertFalse("the call's record page opened twice", AppRun.waitFor(() -> AppRun.nextStarted() != null, 4000));
	}

	@Test
	public void anSmsFromAContactsNumberIsLinkedToItsFeed() throws Exception {
		String number = "555" + (1000000 + new Random().nextInt(8999999));
		VelvizaHomePage home = contactWithNumber("Marsh", number);
		// The app's SMS service is started for each message received, with its sender and text.
		Intent received = new Intent(RuntimeEnvironment.getApplication(), SMSService.class);
		received.putExtra("mobileNumber", number);
		received.putExtra("receivedMessage", "Running late, 10 minutes");
		Robolectric.buildService(SMSService.class, received).create().startCommand(0, 1);
		Activity popup = AppRun.follow();
		assertEquals(SMSPopup.class, popup.getClass());
		popup.findViewById(R.id.positive_action).performClick();
		Activity link = AppRun.follow();
		assertTrue(AppRun.screenText(link).contains("Running late, 10 minutes"));
		link.findViewById(R.id.positive_action).performClick();
		assertTrue(AppRun.waitFor(link::isFinishing));

		// The Contacts' News Feed lists it: its row shows the contact as its sender, the signed-in user as its recipient.
		AppRun.click(AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts").getView().findViewById(R.id.lv_menu), "News Feed");
		Fragment[] feed = new Fragment[1];
		assertTrue("the Contacts' feed did not open", AppRun.waitFor(() -> (feed[0] = home.getSupportFragmentManager()
				.findFragmentByTag("NewsFeed_Contacts")) != null && feed[0].isVisible()));
		ListView posts = feed[0].getView().findViewById(R.id.newsfeed_wall);
		int[] row = {-1};
		assertTrue("the SMS is not listed:\n" + AppRun.screenTextOf(posts),
				AppRun.waitFor(() -> (row[0] = AppRun.rowWith(posts, "Running late, 10 minutes")) >= 0));
		View drawn = posts.getAdapter().getView(row[0], null, posts);
		assertEquals("Marsh to Demo User", ((TextView) drawn.findViewById(R.id.sms_from)).getText().toString().trim() + " to "
				+ ((TextView) drawn.findViewById(R.id.sms_to)).getText());
	}

	@Test
	public void anSmsIsOfferedForLinkingWhenAnotherArrivesBeforeItsSearchEnds() throws Exception {
		String number = "555" + (1000000 + new Random().nextInt(8999999));
		contactWithNumber("Fenn", number);
		// A second message, from a number no contact has, arrives while the first one's sender is still looked up.
		Intent first = new Intent(RuntimeEnvironment.getApplication(), SMSService.class);
		first.putExtra("mobileNumber", number);
		first.putExtra("receivedMessage", "Gate code is 4412");
		Intent second = new Intent(RuntimeEnvironment.getApplication(), SMSService.class);
		second.putExtra("mobileNumber", "+19998887777");
		second.putExtra("receivedMessage", "Who is this?");
		Robolectric.buildService(SMSService.class, first).create().startCommand(0, 1).withIntent(second).startCommand(0, 2);
		Activity popup = AppRun.follow();
		assertEquals(SMSPopup.class, popup == null ? null : popup.getClass());
		popup.findViewById(R.id.positive_action).performClick();
		assertTrue(AppRun.screenText(AppRun.follow()).contains("Gate code is 4412"));
	}

	/** The first object of the list (or of its "data"; or of the server's answer text) whose key holds the value; else null. */
	private static JSONObject find(Object list, String key, String value) {
		if (list instanceof String) {
			try {
				list = new JSONTokener((String) list).nextValue();
			} catch (JSONException e) {
				throw new AssertionError(e);
			}
		}
		JSONArray items = list instanceof JSONArray ? (JSONArray) list : ((JSONObject) list).optJSONArray("data");
		for (int i = 0; items != null && i < items.length(); i++) {
			if (value.equals(items.optJSONObject(i).optString(key))) {
				return items.optJSONObject(i);
			}
		}
		return null;
	}
}
