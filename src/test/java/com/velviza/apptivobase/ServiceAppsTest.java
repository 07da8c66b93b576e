package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The service apps (cases, projects, properties, the account's custom app), behind the plan
 * check, against the stub server: each app's Show All list loads what the server holds, and its
 * create screen saves a record that the list then shows.
 */
@RunWith(RobolectricTestRunner.class)
// A phone's screen: the project view sizes its menu popup to the screen height less 500 pixels.
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServiceAppsTest {

	@Test
	public void casesCreateSavesARecordTheListShows() throws Exception {
		createAndList(AppConstants.OBJECT_CASES, "Cases", "CS-1001 Printer jams", "Case Number", "CS-1001", "Summary", "Printer jams",
				"Status", "+Escalated North", "Type", "+Warranty Claim North", "Priority", "+Urgent North > Three Days");
		// Saved with the SLA that the priority added with it filled in.
		assertEquals("Three Days", new JSONObject(AppRun.server("dao/v6/cases?a=getAll", "searchText", "CS-1001"))
				.getJSONArray("data").getJSONObject(0).getString("slaName"));
	}

	@Test
	public void projectsCreateSavesARecordTheListShows() throws Exception {
		createAndList(AppConstants.OBJECT_PROJECTS, "Projects", "Office Move", "Project Name", "Office Move",
				"Status", "+On Hold North", "Priority", "+Critical North");
	}

	@Test
	public void propertiesCreateSavesARecordTheListShows() throws Exception {
		// The app asks for the number too, as numbering is manual.
		createAndList(AppConstants.OBJECT_PROPERTIES, "Properties", "Harbor View",
				"Property Name", "Harbor View", "Property Number", "PR-1001", "Type", "+Warehouse North");
	}

	@Test
	public void customAppCreateSavesARecordTheListShows() throws Exception {
		// The account's custom app (extensionApps of the server's common content).
		createAndList(800001L, "Custom App", "Boat Rental", "Name", "Boat Rental");
	}

	/**
	 * Opens the home page behind the plan check, the app as its menu row does, and the app's Show
	 * All list; opens the create screen with the list's create button, types the values into the
	 * fields of the given labels (in a choice, picks the option of that name, or adds it by the
	 * choice's "+" when the name starts with "+": it is then saved and offered), saves as the screen's
	 * Create item does, goes back to the list and waits until the list, loaded again from the
	 * server, shows the record.
	 */
	private static void createAndList(long objectId, String appName, String shown, String... labelsAndValues) throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment appHome = AppRun.openApp(home, objectId, appName);
		ListView menu = appHome.getView().findViewById(R.id.lv_menu);
		AppRun.click(menu, "Show All");
		assertTrue(appName + " list did not open", AppRun.waitFor(() -> AppRun.top(home) != appHome));
		Fragment list = AppRun.top(home);

		list.getView().findViewById(R.id.fab_createaction).performClick();
		assertTrue(appName + " create screen did not open",
				AppRun.waitFor(() -> AppRun.top(home) != list && AppRun.fieldOf(AppRun.top(home).getView(), labelsAndValues[0]) != null));
		Fragment create = AppRun.top(home);
		for (int i = 0; i < labelsAndValues.length; i += 2) {
			View field = AppRun.fieldOf(create.getView(), labelsAndValues[i]);
			if (field instanceof EditText) {
				((EditText) field).setText(labelsAndValues[i + 1]);
			} else {
				field.performClick();
				if (labelsAndValues[i + 1].startsWith("+")) {
					AppRun.addOption(home, labelsAndValues[i + 1].substring(1));
				} else {
					AppRun.click(AppRun.shownList(home, labelsAndValues[i + 1]), labelsAndValues[i + 1]);
				}
				assertTrue(AppRun.waitFor(field::isShown));
			}
		}
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue(appName + " record was not saved:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.top(home) != create));

		home.onBackPressed();
		// The list may keep an earlier row at its top: the new one is found as a person scrolls to it.
		assertTrue(appName + " list does not show " + shown + ":\n" + AppRun.screenText(home), AppRun.waitFor(
				() -> AppRun.top(home) == list && AppRun.rowWith(list.getView().findViewById(R.id.lv_object_list), shown) >= 0));
		AppRun.assertAdded(appName.toLowerCase(), labelsAndValues[1], labelsAndValues);
	}
}
