package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.PageNavigation;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.map.MapsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings, plan and map jobs, against the stub server: the settings screen behind the plan
 * check with a password change the server keeps; an upgrade payment from the plan warning that
 * the unpaid billing stand-in declines; the map of nearby customers and the work orders' Map View
 * with its Search City and Filter and no Create.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPlansMapTest {

	@Test
	public void settingsShowsItsSwitchesAndThePasswordChangeHolds() throws Exception {
		Activity home = AppRun.homeBehindPlanCheck();
		home.findViewById(R.id.iv_setting).performClick();
		Fragment[] settings = new Fragment[1];
		assertTrue(AppRun.waitFor(() -> (settings[0] = ((VelvizaHomePage) home).getSupportFragmentManager()
				.findFragmentByTag("settings")) != null && settings[0].isVisible()));
		String shown = AppRun.screenTextOf(settings[0].getView());
		assertTrue(shown, shown.contains("Task notification") && shown.contains("5 Minute(s)"));
		((Switch) settings[0].getView().findViewById(R.id.task_notification)).performClick();
		assertTrue(home.getSharedPreferences("SETTING_PREFERENCE", Context.MODE_PRIVATE).getBoolean("taskNotification", false));

		while (AppRun.nextStarted() != null) {
			// Screens the home page asked for before are not the job's.
		}
		PageNavigation.showChangePassword(home, "demo@example.com");
		Activity change = AppRun.follow();
		((EditText) change.findViewById(R.id.et_current_password)).setText("Demo1234");
		((EditText) change.findViewById(R.id.et_new_password)).setText("Velvet#2027");
		((EditText) change.findViewById(R.id.et_confirm_new_password)).setText("Velvet#2027");
		change.findViewById(R.id.bt_change_pwd_action).performClick();
		try {
			// On success the app shows sign-in again.
			assertEquals(SignIn.class, AppRun.follow().getClass());
			assertEquals(SplashActivity.class, SignInTest.signIn("demo@example.com", "Velvet#2027").getClass());
		} finally {
			// The account is shared by the other tests of this run: its password goes back.
			AppRun.server("login?a=changePassword", "emailId", "demo@example.com", "existingPassword", "Velvet#2027",
					"newPassword", "Demo1234");
		}
	}

	@Test
	public void aDeclinedPaymentKeepsThePlanUnpaid() throws Exception {
		AppRun.startServer();
		Activity warning = toPlanWarning();
		warning.findViewById(R.id.upgrade_now_action).performClick();
		Activity upgrade = AppRun.follow();
		assertEquals(UpgradeMembership.class, upgrade.getClass());
		upgrade.findViewById(R.id.premium_radio).performClick();
		((EditText) upgrade.findViewById(R.id.number_of_users)).setText("2");
		upgrade.findViewById(R.id.upgrade_now_action).performClick();
		Activity payment = AppRun.follow();
		assertEquals(Payment.class, payment.getClass());
		// The plan chosen is the one to pay for.
		assertEquals("PLAN_30", new JSONObject(payment.getIntent().getStringExtra("planData")).getString("selectedPlan"));
		// The form is ready when the address lines of the firm's country are in and the card field
		// takes the focus.
		EditText card = payment.findViewById(R.id.card_number);
		assertTrue(AppRun.waitFor(() -> card.isFocused()));
		card.setText("4242424242424242");
		((EditText) payment.findViewById(R.id.security_code)).setText("123");
		((EditText) payment.findViewById(R.id.first_name)).setText("Demo");
		((EditText) payment.findViewById(R.id.last_name)).setText("User");
		((EditText) payment.findViewById(R.id.address_content).findViewWithTag("Address Line1")).setText("1 Main St");
		((EditText) payment.findViewById(R.id.address_content).findViewWithTag("City")).setText("Austin");
		((EditText) payment.findViewById(R.id.address_content).findViewWithTag("Zip Code")).setText("73301");
		((Spinner) payment.findViewById(R.id.address_content).findViewWithTag("State")).setSelection(3);
		payment.findViewById(R.id.make_payment_action).performClick();

		// The server asks for the charge to be confirmed through Stripe; its stand-in answers.
		Intent[] relay = new Intent[1];
		assertTrue(AppRun.screenText(payment) + AppRun.dialogText(), AppRun.waitFor(() -> (relay[0] = AppRun.nextStarted()) != null));
		Activity relayed = Robolectric.buildActivity(
				Class.forName(relay[0].getComponent().getClassName()).asSubclass(Activity.class), relay[0]).setup().get();
		shadowOf(payment).receiveResult(relay[0], shadowOf(relayed).getResultCode(), shadowOf(relayed).getResultIntent());
		assertTrue(AppRun.dialogText(), AppRun.waitFor(() -> AppRun.dialogText().contains("Authentication failed.")));

		// The next start still stops at the plan warning.
		assertEquals(WarningMessage.class, toPlanWarning().getClass());
	}

	@Test
	public void theMapsRefuseWithoutPlayServicesAndTheWorkOrdersMapOffersItsMenu() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		// The person allows the location the map asks for.
		shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		ListView menu = AppRun.openApp(home, AppConstants.OBJECT_CUSTOMERS, "Customers").getView().findViewById(R.id.lv_menu);
		int nearby = menu.getAdapter().getCount() - 1;
		assertEquals("Nearby Customers", ((DropDown) menu.getAdapter().getItem(nearby)).getName());
		AppRun.click(menu, "Nearby Customers");
		Fragment[] map = new Fragment[1];
		assertTrue(AppRun.waitFor(() -> (map[0] = home.getSupportFragmentManager()
				.findFragmentByTag("Nearby Customers_Customers")) != null && map[0].isVisible()));
		// Without Google Play services the map view gives no map, only its notice.
		String shown = AppRun.screenTextOf(map[0].getView().findViewById(R.id.mapView));
		assertTrue(shown, shown.contains("won't run without Google Play services"));

		// The work orders' Map View shows the map's menu on its action bar: Search City and Filter,
		// and no Create, which nothing on that screen handles.
		AppRun.click(AppRun.openApp(home, AppConstants.OBJECT_WORKODERS, "Work Orders").getView()
				.<ListView>findViewById(R.id.lv_menu), "Map View");
		Activity maps = AppRun.follow();
		assertEquals(MapsActivity.class, maps.getClass());
		AppRun.tapMenuItem(maps, R.id.action_filter);
		View filter = maps.findViewById(R.id.ll_filter_container);
		assertTrue(AppRun.waitFor(() -> filter.isShown()));
		MenuItem create = shadowOf(maps).getOptionsMenu().findItem(R.id.action_create);
		assertTrue("the Map View offers Create", create == null || !create.isVisible());
		AppRun.tapMenuItem(maps, R.id.action_search);
		MenuItem search = shadowOf(maps).getOptionsMenu().findItem(R.id.action_search);
		assertEquals("Search City", search.getTitle());
		assertTrue(AppRun.waitFor(() -> search.isActionViewExpanded() && !filter.isShown()));
	}

	/** Signs in and follows the start to the plan warning. */
	private static Activity toPlanWarning() throws Exception {
		Activity next = SignInTest.signIn("demo@example.com", "Demo1234");
		while (next != null && !(next instanceof WarningMessage)) {
			next = AppRun.follow();
		}
		assertNotNull("the start did not stop at the plan warning: " + AppRun.dialogText(), next);
		return next;
	}
}
