package com.velviza.apptivobase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The CRM sales apps (contacts, customers, leads, opportunities), behind the plan check, against
 * the stub server: each app's create screen saves a record, and its Show All list, loaded from
 * the server, then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesAppsTest {

	@Test
	public void contactsCreateSavesARecordTheListShows() throws Exception {
		createAndList(AppConstants.OBJECT_CONTACTS, "Contacts", "lastName", "Lindqvist");
	}

	@Test
	public void customersCreateSavesARecordTheListShows() throws Exception {
		createAndList(AppConstants.OBJECT_CUSTOMERS, "Customers", "customerName", "Harbor Supplies");
	}

	@Test
	public void leadsCreateSavesARecordTheListShows() throws Exception {
		createAndList(AppConstants.OBJECT_LEADS, "Leads", "lastName", "Okafor");
	}

	@Test
	public void opportunitiesCreateSavesARecordTheListShows() throws Exception {
		createAndList(AppConstants.OBJECT_OPPORTUNITIES, "Opportunities", "opportunityName", "Annual Service Plan");
	}

	/**
	 * Opens the home page behind the plan check and the app as its menu row does, fills
	 * the create screen's mandatory field, saves as the screen's Create item does, then opens the
	 * app's Show All list and waits until it shows the saved name.
	 */
	private static void createAndList(long objectId, String appName, String mandatoryTag, String name) throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		home.switchHomePage(objectId, null, null, objectId, appName);
		Fragment[] appHome = new Fragment[1];
		assertTrue(appName + " home did not open", AppRun.waitFor(() -> (appHome[0] = home.getSupportFragmentManager()
				.findFragmentByTag("ObjectHome_" + objectId)) != null && appHome[0].isVisible()));

		appHome[0].getView().findViewById(R.id.fab_createaction).performClick();
		EditText[] field = new EditText[1];
		assertTrue(appName + " create screen did not open", AppRun.waitFor(() -> (field[0] = home.getWindow().getDecorView()
				.findViewWithTag(mandatoryTag)) != null && field[0].isShown()));
		field[0].setText(name);
		shadowOf(home).clickMenuItem(R.id.action_create);
		assertTrue(appName + " record was not saved:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> !field[0].isShown() && AppRun.screenText(home).contains(name)));

		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> appHome[0].isVisible()));
		ListView menu = appHome[0].getView().findViewById(R.id.lv_menu);
		int showAll = -1;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if ("Show All".equals(((DropDown) menu.getAdapter().getItem(i)).getName())) {
				showAll = i;
			}
		}
		assertTrue(appName + " has no Show All list", showAll >= 0);
		menu.performItemClick(menu.getAdapter().getView(showAll, null, menu), showAll, menu.getAdapter().getItemId(showAll));
		assertTrue(appName + " list does not show " + name + ":\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			ListView list = home.findViewById(R.id.lv_object_list);
			return list != null && list.isShown() && AppRun.screenTextOf(list).contains(name);
		}));
	}
}
