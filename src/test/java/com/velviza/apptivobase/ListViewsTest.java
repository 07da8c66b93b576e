package com.velviza.apptivobase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ListOptionTabList;
import com.velviza.common.ObjectSortDialog;
import com.velviza.constants.URLConstants;

import org.json.JSONArray;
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
	 * The views that go by a field: two cases, one Open and High, then By Status's Open tab and By
	 * Priority's High tab (tabs of their own) list that one only; two leads, one Hot, then By
	 * Rank's Hot lists that one only; two contacts made on the contact form, Imelda Vasquez-Thorne
	 * of the type Partner and Vera Islington, then By Type's Partner lists the first only, and By
	 * Directory's V and I each the one whose last name (which the rows show) starts with it only;
	 * By Market's Healthcare lists no customer, as none holds a market;
	 * Warehouse Inventory's Main Warehouse opens its list.
	 */
	@Test
	public void viewsByAField() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		save(URLConstants.CASES_CREATE, "caseData", new JSONObject().put("caseNumber", "CV-OPEN").put("caseStatus", "Open")
				.put("caseStatusId", "2").put("casePriority", "High").put("casePriorityId", "1"));
		save(URLConstants.CASES_CREATE, "caseData", new JSONObject().put("caseNumber", "CV-NEW").put("caseStatus", "New")
				.put("caseStatusId", "1").put("casePriority", "Low").put("casePriorityId", "3"));
		save(URLConstants.LEADS_CREATE, "leadData", new JSONObject().put("lastName", "Hotrank").put("leadRank", "HOT"));
		save(URLConstants.LEADS_CREATE, "leadData", new JSONObject().put("lastName", "Coldrank").put("leadRank", "COLD"));
		Fragment cases = AppRun.openApp(home, AppConstants.OBJECT_CASES, "Cases");
		String open = tab(home, cases, "By Status", "Open", "CV-OPEN");
		assertFalse(open, open.contains("CV-NEW"));
		String high = tab(home, cases, "By Priority", "High", "CV-OPEN");
		assertFalse(high, high.contains("CV-NEW"));
		Fragment leads = AppRun.openApp(home, AppConstants.OBJECT_LEADS, "Leads");
		String hot = list(home, leads, "By Rank", "Hot", "Hotrank");
		assertFalse(hot, hot.contains("Coldrank"));
		Fragment contacts = AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts");
		create(home, contacts, "lastName", "Vasquez-Thorne", "firstName", "Imelda", "contactTypeName", "Partner");
		create(home, contacts, "lastName", "Islington", "firstName", "Vera");
		String partner = list(home, contacts, "By Type", "Partner", "Vasquez-Thorne");
		assertFalse(partner, partner.contains("Islington"));
		String v = list(home, contacts, "By Directory", "V", "Vasquez-Thorne");
		assertFalse(v, v.contains("Islington"));
		String i = list(home, contacts, "By Directory", "I", "Islington");
		assertFalse(i, i.contains("Vasquez-Thorne"));
		Fragment customers = AppRun.openApp(home, AppConstants.OBJECT_CUSTOMERS, "Customers");
		AppRun.click(customers.getView().findViewById(R.id.lv_menu), "By Market");
		AppRun.click(AppRun.shownList(home, "Healthcare"), "Healthcare");
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(home).contains("No customers found.")));
		// A warehouse of Warehouse Inventory opens its list.
		Fragment inventory = AppRun.openApp(home, AppConstants.OBJECT_INVENTORY_MANAGEMENT, "Inventory");
		AppRun.click(inventory.getView().findViewById(R.id.lv_menu), "Warehouse Inventory");
		ListView[] warehouses = new ListView[1];
		assertTrue(AppRun.waitFor(() -> AppRun.views(home.getWindow().getDecorView()).stream().anyMatch(view -> view instanceof ListView
				&& view.isShown() && AppRun.rowWith(warehouses[0] = (ListView) view, "Main Warehouse") >= 0)));
		AppRun.tapRow(warehouses[0], "Main Warehouse");
		assertTrue("no warehouse list", AppRun.waitFor(() -> AppRun.screenText(home).contains("By Warehouse (")));
	}

	/**
	 * The views that go by a record's state: an invoice paid and one not, then Unpaid lists the
	 * second only; an estimate submitted for approval and one not, then Pending Approval lists the
	 * first only; a project that ended yesterday and one that ends tomorrow, then Overdue lists the
	 * first only; a contact with a follow-up and one without, then To Follow Up's My Followups
	 * lists the first only; an opportunity assigned to the user and one to another, then By
	 * Queue's My Opportunities lists the first only; and Unresponded Leads' My Leads lists none, as
	 * no lead holds a mail unanswered.
	 */
	@Test
	public void viewsByState() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		save(URLConstants.INVOICE_CREATE, "invoiceData", new JSONObject().put("invoiceNumber", "INV-VIEW-PAID").put("status", "PAID"));
		save(URLConstants.INVOICE_CREATE, "invoiceData", new JSONObject().put("invoiceNumber", "INV-VIEW-DUE"));
		String submitted = save(URLConstants.ESTIMATE_CREATE, "estimateData", new JSONObject().put("estimateNumber", "EST-VIEW-SUB"));
		save(URLConstants.ESTIMATE_CREATE, "estimateData", new JSONObject().put("estimateNumber", "EST-VIEW-DRAFT"));
		AppRun.server(URLConstants.SUBMITFORAPPROVAL, "objectId", "155", "objectRefId", submitted);
		java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy");
		save(URLConstants.PROJECT_CREATE, "projectInformation", new JSONObject().put("projectName", "Late Bridge")
				.put("endDate", java.time.LocalDate.now().minusDays(1).format(day)));
		save(URLConstants.PROJECT_CREATE, "projectInformation", new JSONObject().put("projectName", "Timely Tower")
				.put("endDate", java.time.LocalDate.now().plusDays(1).format(day)));
		String followed = save(URLConstants.CONTACT_CREATE, "contactData", new JSONObject().put("lastName", "Followedup"));
		save(URLConstants.CONTACT_CREATE, "contactData", new JSONObject().put("lastName", "Unfollowed"));
		AppRun.server(URLConstants.FOLLOWUP_CREATE, "followUpData", new JSONObject().put("description", "Call back")
				.put("associatedObjects", new JSONArray().put(new JSONObject().put("objectId", "2").put("objectRefId", followed))).toString());
		save(URLConstants.OPPORTUNITIES_CREATE, "opportunityData", new JSONObject().put("opportunityName", "Aaa Queue Mine")
				.put("assignedToObjectRefId", "6001"));
		save(URLConstants.OPPORTUNITIES_CREATE, "opportunityData", new JSONObject().put("opportunityName", "Aaa Queue Theirs")
				.put("assignedToObjectRefId", "6002"));
		String unpaid = list(home, AppRun.openApp(home, AppConstants.OBJECT_INVOICE, "Invoices"), "Unpaid", null, "INV-VIEW-DUE");
		assertFalse(unpaid, unpaid.contains("INV-VIEW-PAID"));
		String pending = list(home, AppRun.openApp(home, AppConstants.OBJECT_ESTIMATES, "Estimates"), "Pending Approval", null, "EST-VIEW-SUB");
		assertFalse(pending, pending.contains("EST-VIEW-DRAFT"));
		String overdue = list(home, AppRun.openApp(home, AppConstants.OBJECT_PROJECTS, "Projects"), "Overdue", null, "Late Bridge");
		assertFalse(overdue, overdue.contains("Timely Tower"));
		String followUps = list(home, AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts"), "To Follow Up", "My Followups",
				"Followedup");
		assertFalse(followUps, followUps.contains("Unfollowed"));
		String mine = list(home, AppRun.openApp(home, AppConstants.OBJECT_OPPORTUNITIES, "Opportunities"), "By Queue",
				"My Opportunities", "Aaa Queue Mine");
		assertFalse(mine, mine.contains("Aaa Queue Theirs"));
		Fragment leads = AppRun.openApp(home, AppConstants.OBJECT_LEADS, "Leads");
		AppRun.click(leads.getView().findViewById(R.id.lv_menu), "Unresponded Leads");
		AppRun.click(AppRun.shownList(home, "My Leads"), "My Leads");
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(home).contains("No leads found.")));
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

	/** Saves the record as its create screen sends it; returns its id. */
	private static String save(String path, String dataParam, JSONObject record) throws Exception {
		return new JSONObject(AppRun.server(path, dataParam, record.toString())).getString("id");
	}

	/**
	 * Taps the view's row in the app home's menu, then its tab (a view of tabs, each its own list);
	 * returns what the tab's list shows once it lists the record given.
	 */
	private static String tab(VelvizaHomePage home, Fragment app, String view, String name, String shows) {
		while (!app.isVisible() && home.getSupportFragmentManager().popBackStackImmediate()) {
			AppRun.waitFor(app::isVisible, 200);
		}
		AppRun.click(app.getView().findViewById(R.id.lv_menu), view);
		ListOptionTabList[] tabs = new ListOptionTabList[1];
		assertTrue(view + " did not open", AppRun.waitFor(() -> (tabs[0] = AppRun.shownFragment(home.getSupportFragmentManager(),
				ListOptionTabList.class)) != null && tabs[0].getView() != null));
		ViewPager pager = tabs[0].getView().findViewById(R.id.vp_activities);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			if (name.contentEquals(pager.getAdapter().getPageTitle(i))) {
				int place = i;
				Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
				ListView[] list = new ListView[1];
				// Shown again if the screen, loading, turns back to its first tab.
				assertTrue(name + " does not list " + shows, AppRun.waitFor(() -> {
					if (pager.getCurrentItem() != place) {
						pager.setCurrentItem(place);
					}
					return page.getView() != null && (list[0] = page.getView().findViewById(R.id.lv_object_list)) != null
							&& AppRun.rowWith(list[0], shows) >= 0;
				}));
				StringBuilder rows = new StringBuilder();
				for (int row = 0; row < list[0].getCount(); row++) {
					rows.append(Objects.toString(AppRun.rowText(list[0], row), ""));
				}
				return rows.toString();
			}
		}
		throw new AssertionError(name + " is not a tab of " + view);
	}

	/**
	 * Creates a record from the app home's create button with its mandatory field filled and,
	 * when given (a tag, then the value), other text fields typed and the option of a select
	 * field chosen from the list its value opens; the form's menu offers no Filter or Sort
	 * (nothing on a form does either).
	 */
	private static void create(VelvizaHomePage home, Fragment app, String mandatoryTag, String name, String... fields) {
		app.getView().findViewById(R.id.fab_createaction).performClick();
		EditText[] field = new EditText[1];
		assertTrue(AppRun.waitFor(() -> (field[0] = home.getWindow().getDecorView().findViewWithTag(mandatoryTag)) != null
				&& field[0].isShown()));
		field[0].setText(name);
		for (int i = 0; i < fields.length; i += 2) {
			String value = fields[i + 1];
			View select = home.getWindow().getDecorView().findViewWithTag(fields[i] + "~container")
					.findViewById(R.id.rl_value_container);
			if (select == null) {
				((EditText) home.getWindow().getDecorView().findViewWithTag(fields[i])).setText(value);
				continue;
			}
			select.performClick();
			Fragment[] options = new Fragment[1];
			assertTrue(AppRun.waitFor(() -> (options[0] = home.getSupportFragmentManager().findFragmentByTag("CommonOptions")) != null
					&& options[0].isVisible() && AppRun.rowsOf(options[0].getView()) != null));
			AppRun.tapRow(AppRun.rowsOf(options[0].getView()), value);
			AppRun.waitFor(() -> !options[0].isVisible() && AppRun.screenText(home).contains(value));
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
	 * (a saved view, a territory, a category) or its letter (By Directory's); returns what the
	 * record list's rows show once it lists the record given.
	 */
	private static String list(VelvizaHomePage home, Fragment app, String view, String row, String shows) {
		// Back to the app home, as a person goes back from an earlier list.
		while (!app.isVisible() && home.getSupportFragmentManager().popBackStackImmediate()) {
			AppRun.waitFor(app::isVisible, 200);
		}
		AppRun.click(app.getView().findViewById(R.id.lv_menu), view);
		View[] letter = new View[1];
		if (row != null && row.length() == 1) {
			assertTrue("no letter " + row, AppRun.waitFor(() -> (letter[0] = AppRun.views(home.getWindow().getDecorView()).stream()
					.filter(shown -> shown instanceof TextView && shown.isShown() && row.contentEquals(((TextView) shown).getText()))
					.findFirst().orElse(null)) != null));
			letter[0].performClick();
		} else if (row != null) {
			AppRun.click(AppRun.shownList(home, row), row);
		}
		// The rows as drawn when scrolled to, as a person does (the list keeps the row it showed on top
		// when fresher rows come above it).
		ListView[] list = new ListView[1];
		assertTrue(view + " does not list " + shows, AppRun.waitFor(() ->
				(list[0] = (ListView) AppRun.shownById(home.getWindow().getDecorView(), R.id.lv_object_list)) != null
				&& AppRun.rowWith(list[0], shows) >= 0));
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list[0].getCount(); i++) {
			rows.append(Objects.toString(AppRun.rowText(list[0], i), ""));
		}
		return rows.toString();
	}
}
