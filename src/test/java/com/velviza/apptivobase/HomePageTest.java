package com.velviza.apptivobase;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home page job, against the stub server: behind the plan warning, the home page's menu lists
 * the account's apps.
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
}
