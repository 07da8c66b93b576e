package com.velviza.apptivobase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectSortDialog;
import com.velviza.constants.URLConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Objects;

/**
 * The list views of the apps' home menus (beyond Show All), from the home page behind the plan
 * check, against the stub server: each view kind that the list code handles, chosen once from
 * its menu row, lists the records of its filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {

	/**
	 * Two contacts, then: My Views' own saved view ("Last Name with a"), Shared Views' view of
	 * another user ("Last Name with e") and the custom view ("Last Name with o") each list the
	 * contacts of their filter only.
	 */
	@Test
	public void savedSharedAndCustomViews() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment contacts = AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts");
		create(home, contacts, "lastName", "Okafor");
		create(home, contacts, "lastName", "Berg");
		String mine = list(home, contacts, "My Views", "Last Name with a", "Okafor");
		assertTrue(mine, mine.contains("Okafor") && !mine.contains("Berg"));
		String shared = list(home, contacts, "Shared Views", "Last Name with e", "Berg");
		assertTrue(shared, shared.contains("Berg") && !shared.contains("Okafor"));
		String custom = list(home, contacts, "Last Name with o", null, "Okafor");
		assertTrue(custom, custom.contains("Okafor") && !custom.contains("Berg"));
	}

	/**
	 * Two customers, one of the category Retail: By Category's Retail lists that one only.
	 */
	@Test
	public void byCategoryView() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment customers = AppRun.openApp(home, AppConstants.OBJECT_CUSTOMERS, "Customers");
		create(home, customers, "customerName", "Harbor Outfitters", "customerCategory", "Retail");
		create(home, customers, "customerName", "Delta Freight");
		String retail = list(home, customers, "By Category", "Retail", "Harbor Outfitters");
		assertTrue(retail, retail.contains("Harbor Outfitters") && !retail.contains("Delta Freight"));
	}

	/** Two opportunities, then Recent Opportunities lists the newer one first. */
	@Test
	public void recentlyCreatedView() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment opportunities = AppRun.openApp(home, AppConstants.OBJECT_OPPORTUNITIES, "Opportunities");
		create(home, opportunities, "opportunityName", "Autumn Rig Plan");
		create(home, opportunities, "opportunityName", "Spring Fleet Order");
		String recent = list(home, opportunities, "Recent Opportunities", null, "Autumn Rig Plan");
		assertTrue(recent, recent.indexOf("Spring Fleet Order") >= 0
				&& recent.indexOf("Spring Fleet Order") < recent.indexOf("Autumn Rig Plan"));
	}

	/**
	 * Two contacts, then the sort dialog (its tabs Sort By and Range) and its Last Name,
	 * Descending: the list shows the later name first (the default sorts by last name ascending).
	 */
	@Test
	public void sortByAColumn() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment contacts = AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts");
		create(home, contacts, "lastName", "Zzsortalpha");
		create(home, contacts, "lastName", "Zzsortbeta");
		list(home, contacts, "Show All", null, "Zzsort");
		String dialog = sort(home, "Zzsortbeta", "Zzsortalpha", R.id.sp_sort_column, "Last Name", R.id.sp_sort_order, "Descending");
		assertTrue(dialog, dialog.startsWith("Sort By\nRange\n"));
		// Back to the default order (the app keeps the choice for the list's next showing).
		sort(home, null, null, R.id.sp_sort_column, "Default", R.id.sp_sort_order, "Default");
	}

	/**
	 * Two invoices, the first changed last (the list's default order is the last changed first),
	 * then the sort dialog's range Created: Newest First: the second one shows first.
	 */
	@Test
	public void sortByARange() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String first = new JSONObject(AppRun.server(URLConstants.INVOICE_CREATE, "invoiceData", new JSONObject()
				.put("invoiceNumber", "INV-SORT-1").put("customerName", "Sort Works").put("total", "10.00").toString())).getString("id");
		AppRun.server(URLConstants.INVOICE_CREATE, "invoiceData", new JSONObject().put("invoiceNumber", "INV-SORT-2")
				.put("customerName", "Sort Works").put("total", "20.00").toString());
		AppRun.server(URLConstants.INVOICE_UPDATE + "&invoiceId=" + first, "invoiceData",
				new JSONObject().put("notes", "Changed").toString());
		Fragment invoices = AppRun.openApp(home, AppConstants.OBJECT_INVOICE, "Invoices");
		list(home, invoices, "Show All", null, "INV-SORT");
		assertTrue(AppRun.waitFor(() -> shownFirst(home, "INV-SORT-1", "INV-SORT-2")));
		sort(home, "INV-SORT-2", "INV-SORT-1", R.id.sp_sort_ranges, "Created: Newest First");
		// Back to no range (the app keeps the choice for the list's next showing), once the list has come back in it.
		sort(home, "INV-SORT-1", "INV-SORT-2", R.id.sp_sort_ranges, "Please Choose");
	}

	/** Whether the record list's first rows (scrolled up to, as a person does) show the record first above then. */
	private static boolean shownFirst(VelvizaHomePage home, String first, String then) {
		ListView rows = home.findViewById(R.id.lv_object_list);
		rows.setSelection(0);
		String shown = rows.getFirstVisiblePosition() == 0 ? AppRun.screenTextOf(rows) : "";
		return shown.contains(first) && shown.indexOf(first) < shown.indexOf(then);
	}

	/**
	 * Opens the shown list's sort dialog from its menu, picks in it each spinner's entry (the
	 * spinner's id, then the entry) and applies them; when given the records first and then, waits
	 * until the list shows first above then. Returns what the dialog showed when it opened.
	 */
	private static String sort(VelvizaHomePage home, String first, String then, Object... choices) {
		AppRun.tapMenuItem(home, R.id.action_sort);
		Fragment[] sorts = new Fragment[1];
		assertTrue("the sort dialog did not open", AppRun.waitFor(() -> (sorts[0] = AppRun.shownFragment(home.getSupportFragmentManager(),
				ObjectSortDialog.class)) != null));
		View dialog = sorts[0].getView();
		String shown = AppRun.screenTextOf(dialog);
		for (int i = 0; i < choices.length; i += 2) {
			assertTrue("no " + choices[i + 1] + " to sort by",
					AppRun.pick(dialog.findViewById((Integer) choices[i]), (String) choices[i + 1]));
		}
		dialog.findViewById(R.id.bt_apply).performClick();
		assertTrue(first == null || AppRun.waitFor(() -> shownFirst(home, first, then)));
		return shown;
	}

	/**
	 * Creates a record from the app home's create button with its mandatory field filled and,
	 * when given, the option of a select field chosen from the list its value opens; the form's
	 * menu offers no Filter or Sort (nothing on a form does either).
	 */
	private static void create(VelvizaHomePage home, Fragment app, String mandatoryTag, String name, String... select) {
		app.getView().findViewById(R.id.fab_createaction).performClick();
		EditText[] field = new EditText[1];
		assertTrue(AppRun.waitFor(() -> (field[0] = home.getWindow().getDecorView().findViewWithTag(mandatoryTag)) != null
				&& field[0].isShown()));
		field[0].setText(name);
		if (select.length > 0) {
			((View) home.getWindow().getDecorView().findViewWithTag(select[0] + "~container"))
					.findViewById(R.id.rl_value_container).performClick();
			Fragment[] options = new Fragment[1];
			assertTrue(AppRun.waitFor(() -> (options[0] = home.getSupportFragmentManager().findFragmentByTag("CommonOptions")) != null
					&& options[0].isVisible() && AppRun.rowsOf(options[0].getView()) != null));
			AppRun.tapRow(AppRun.rowsOf(options[0].getView()), select[1]);
			AppRun.waitFor(() -> !options[0].isVisible() && AppRun.screenText(home).contains(select[1]));
		}
		Menu[] menu = new Menu[1];
		assertTrue(AppRun.waitFor(() -> (menu[0] = shadowOf(home).getOptionsMenu()) != null
				&& menu[0].findItem(R.id.action_create).isVisible() && !menu[0].findItem(R.id.action_search).isVisible()));
		assertFalse("the form offers Filter or Sort",
				menu[0].findItem(R.id.action_filter).isVisible() || menu[0].findItem(R.id.action_sort).isVisible());
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue(AppRun.waitFor(() -> !field[0].isShown() && AppRun.screenText(home).contains(name)));
		home.onBackPressed();
		assertTrue(AppRun.waitFor(app::isVisible));
	}

	/**
	 * Taps the view's row in the app home's menu and, when given, the row of the view's own list
	 * (a saved view, a territory, a category); returns what the record list's rows show once it
	 * lists the record given.
	 */
	private static String list(VelvizaHomePage home, Fragment app, String view, String row, String shows) {
		// Back to the app home, as a person goes back from an earlier list.
		while (!app.isVisible() && home.getSupportFragmentManager().popBackStackImmediate()) {
			AppRun.waitFor(app::isVisible, 200);
		}
		AppRun.click(app.getView().findViewById(R.id.lv_menu), view);
		if (row != null) {
			AppRun.click(AppRun.shownList(home, row), row);
		}
		// The rows as drawn when scrolled to, as a person does (the list keeps the row it showed on top
		// when fresher rows come above it).
		ListView[] list = new ListView[1];
		assertTrue(view + " does not list " + shows, AppRun.waitFor(() -> (list[0] = home.findViewById(R.id.lv_object_list)) != null
				&& list[0].isShown() && AppRun.rowWith(list[0], shows) >= 0));
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list[0].getCount(); i++) {
			rows.append(Objects.toString(AppRun.rowText(list[0], i), ""));
		}
		return rows.toString();
	}
}
