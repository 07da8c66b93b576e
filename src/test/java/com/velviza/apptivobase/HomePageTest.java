package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home page job, against the stub server: behind the plan warning, the home page's menu lists
 * the account's apps, and an app's Quick Links open the firm's links.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Test
	public void homePageListsTheApps() throws Exception {
		Activity home = AppRun.homeBehindPlanCheck();
		((DrawerLayout) home.findViewById(R.id.dl_navigation_view)).openDrawer(GravityCompat.START, false);
		AppRun.waitFor(() -> AppRun.screenTextOf(home.findViewById(R.id.llay_menuviewContainer)).contains("Contacts"));
		String menu = AppRun.screenTextOf(home.findViewById(R.id.llay_menuviewContainer));
		for (String app : new String[] {"Contacts", "Customers", "Cases", "Invoices"}) {
			assertTrue(app + " is not in the menu:\n" + menu, menu.contains(app));
		}
	}

	/**
	 * An app's Quick Links lists the firm's links, and each opens as its kind says: a Popup its
	 * content, an app's (com.*) the offer to install it, which opens its store page, a web link
	 * the browser at its address.
	 */
	@Test
	public void quickLinks() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment contacts = AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts");
		AppRun.click(contacts.getView().findViewById(R.id.lv_menu), "Quick Links");
		ListView[] shown = new ListView[1];
		assertTrue("no links:\n" + AppRun.screenText(home), AppRun.waitFor(() -> (shown[0] = AppRun.rowsOf(home.getWindow().getDecorView())) != null
				&& AppRun.rowWith(shown[0], "Holiday Hours") >= 0));
		ListView links = shown[0];
		AppRun.tapRow(links, "Holiday Hours");
		assertTrue(AppRun.dialogText(), AppRun.waitFor(() -> AppRun.dialogText().contains("The office is closed on public holidays.")));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> links.isEnabled(), 3000));
		// The activities started before (the home page's own).
		while (AppRun.nextStarted() != null) {
			continue;
		}
		AppRun.tapRow(links, "Field Maps");
		assertTrue(AppRun.dialogText(), AppRun.waitFor(() -> AppRun.dialogText().contains("App is not installed.")));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] store = new Intent[1];
		assertTrue("no store page", AppRun.waitFor(() -> (store[0] = AppRun.nextStarted()) != null));
		assertEquals("market://details?id=com.velviza.fieldmaps", String.valueOf(store[0].getData()));
		assertTrue(AppRun.waitFor(() -> links.isEnabled(), 3000));
		AppRun.tapRow(links, "Support Portal");
		Intent[] browser = new Intent[1];
		assertTrue("no browser", AppRun.waitFor(() -> (browser[0] = AppRun.nextStarted()) != null));
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
		assertEquals("https://support.example.com/", String.valueOf(browser[0].getData()));
	}
}
