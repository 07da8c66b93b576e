package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.constants.URLConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.customers.CustomerCreate;
import com.velviza.leads.LeadCreate;
import com.velviza.opportunities.OpportunityCreate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The CRM sales apps (contacts, customers, leads, opportunities), behind the plan check, against
 * the stub server: each app's create screen saves a record, and its Show All list, loaded from
 * the server, then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesAppsTest {

	/**
	 * The contact, saved with a first name, is found from the list's search box by its first and
	 * last names together, as the app names it, and another contact of that first name is not.
	 */
	@Test
	public void contactsCreateSavesARecordTheListShows() throws Exception {
		VelvizaHomePage home = createAndList(AppConstants.OBJECT_CONTACTS, "Contacts", "Lindqvist", "firstName", "Ysolde",
				"contactTypeName~container", "+Reseller North", "contactStatusName~container", "+Dormant North");
		AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Ysolde").put("lastName", "Brackwater").toString());
		AppRun.searchShows(home, "Ysolde Lindqvist", "Lindqvist", "Brackwater");
	}

	@Test
	public void customersCreateSavesARecordTheListShows() throws Exception {
		createAndList(AppConstants.OBJECT_CUSTOMERS, "Customers", "Harbor Supplies",
				"customerCategory~container", "+Distributor North", "statusName~container", "+Prospect North");
	}

	/**
	 * The lead's Status, Rank and Source each add an option by their "+"; the lead is saved with
	 * the status added, and its Edit, where Status stays enabled and lists the lead statuses,
	 * saves another.
	 */
	@Test
	public void leadsCreateSavesARecordTheListShows() throws Exception {
		VelvizaHomePage home = createAndList(AppConstants.OBJECT_LEADS, "Leads", "Okafor", "leadStatus~container", "+Nurturing North",
				"leadRank~container", "+Scorching North", "leadSource~container", "+Trade Fair North");
		assertEquals("Nurturing North", new JSONObject(AppRun.server("dao/v6/leads?a=getAll", "searchText", "Okafor"))
				.getJSONArray("data").getJSONObject(0).getString("leadStatusMeaning"));
		editChoice(home, "Okafor", "leadStatus~container", "Qualified");
	}

	/**
	 * The opportunity's Sales Stage choice lists the sales stages; it is saved with the one picked,
	 * its Assigned To's list of the firm's employees offers the signed-in user (the firm's only one,
	 * whom the field starts with), and its Edit, where Sales Stage stays enabled, saves another with
	 * that stage's probability; a search by the stage it left finds it no more.
	 */
	@Test
	public void opportunitiesCreateSavesARecordTheListShows() throws Exception {
		VelvizaHomePage home = createAndList(AppConstants.OBJECT_OPPORTUNITIES, "Opportunities", "Annual Service Plan",
				"salesStageName~container", "Proposal", "assignedToObjectRefName~container", "Employee > Demo User",
				"opportunityTypeName~container", "+Channel Deal North");
		JSONObject saved = new JSONObject(AppRun.server("dao/v6/opportunities?a=getAll", "searchText", "Annual Service Plan"))
				.getJSONArray("data").getJSONObject(0);
		assertEquals("Proposal", saved.getString("salesStageName"));
		editChoice(home, "Annual Service Plan", "salesStageName~container", "Closed Won");
		assertEquals(100, new JSONObject(AppRun.server("dao/v6/opportunities?a=getAll", "searchText", "Annual Service Plan"))
				.getJSONArray("data").getJSONObject(0).getDouble("probability"), 0);
		assertFalse("found by the stage it left",
				AppRun.server("dao/v6/opportunities?a=getAll", "searchText", "Proposal").contains("Annual Service Plan"));
	}

	/** A customer's Edit saves its new name (its own number is no clash), which its page then shows. */
	@Test
	public void customersEditSavesTheNewName() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		create(home, AppConstants.OBJECT_CUSTOMERS, "Customers", "Kestrel Optics");
		AppRun.tapMenuItem(home, R.id.action_edit);
		View[] name = new View[1];
		assertTrue("the edit form did not open:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.top(home) instanceof CustomerCreate
				&& (name[0] = AppRun.fieldOf(AppRun.top(home).getView(), "Customer Name")) != null));
		((EditText) name[0]).setText("Kestrel Optics Ltd");
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("not saved:\n" + AppRun.screenText(home) + AppRun.dialogText(), AppRun.waitFor(() ->
				AppRun.top(home) instanceof AppFragment && AppRun.screenText(home).contains("Customer Name\nKestrel Optics Ltd\n")));
	}

	/**
	 * A contact's Delete moves it to the bin (the "Deleted Contacts" view), from where one
	 * contact is restored and another deleted forever.
	 */
	@Test
	public void deletedContactsAreRestoredOrDeletedForever() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String[][] cases = {{"Vestergaard", "restored"}, {"Winther", "deleted"}};
		for (String[] contact : cases) {
			Fragment appHome = create(home, AppConstants.OBJECT_CONTACTS, "Contacts", contact[0]);
			AppRun.tapMenuItem(home, R.id.action_delete);
			confirm();
			assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("moved to trash")));
			backTo(home, appHome);
			open(home, appHome, "Deleted Contacts", contact[0]);
			ListView list = home.findViewById(R.id.lv_object_list);
			list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
			assertTrue(AppRun.waitFor(() -> !list.isShown() && AppRun.screenText(home).contains(contact[0])));
			AppRun.tapMenuItem(home, "restored".equals(contact[1]) ? R.id.action_restore : R.id.action_delete_forever);
			if ("deleted".equals(contact[1])) {
				confirm();
			}
			assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(contact[1])));
			// The store lists a restored contact again, and holds a deleted one nowhere.
			assertEquals("restored".equals(contact[1]) ? 1 : 0,
					new JSONObject(AppRun.server("dao/v6/contacts?a=getAll", "searchText", contact[0])).getInt("countOfRecords"));
			assertEquals(0, new JSONObject(AppRun.server("dao/v6/contacts?a=getAll", "searchText", contact[0], "isFrom", "DELETED"))
					.getInt("countOfRecords"));
			backTo(home, appHome);
		}
	}

	/** With the duplicate rules on, saving a second "Jonas Wendt" lists the first as its duplicate. */
	@Test
	public void secondJonasWendtShowsItsDuplicate() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment appHome = create(home, AppConstants.OBJECT_CONTACTS, "Contacts", "Wendt", "firstName", "Jonas");
		backTo(home, appHome);
		fillAndSave(home, appHome, AppConstants.OBJECT_CONTACTS, "Wendt", "firstName", "Jonas");
		assertTrue(AppRun.screenText(home), AppRun.waitFor(() -> AppRun.screenText(home).contains("1 duplicate records found.")));
	}

	/**
	 * A lead converts through the app to a customer, a contact and an opportunity; then it is
	 * Converted and names all three, its Edit's Update keeps it Converted, and its customer's 360°
	 * View lists the contact and the opportunity that the conversion filled the customer into.
	 */
	@Test
	public void leadConvertsToCustomerContactAndOpportunity() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		create(home, AppConstants.OBJECT_LEADS, "Leads", "Solberg", "firstName", "Ingrid");
		AppRun.tapMenuItem(home, R.id.action_convert);
		Class<?>[] forms = {CustomerCreate.class, ContactCreate.class, OpportunityCreate.class};
		for (Class<?> form : forms) {
			// Each target's form opens filled from the lead; Convert saves it.
			assertTrue(AppRun.waitFor(() -> form.isInstance(home.getSupportFragmentManager().findFragmentByTag("Conversion"))
					&& home.getSupportFragmentManager().findFragmentByTag("Conversion").isVisible()
					&& AppRun.screenText(home).contains("Solberg")));
			if (form == OpportunityCreate.class) {
				((EditText) home.getWindow().getDecorView().findViewWithTag("opportunityName")).setText("Solberg Renewal");
			}
			AppRun.tapMenuItem(home, R.id.action_create);
			assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(" created.")
					&& !form.isInstance(home.getSupportFragmentManager().findFragmentByTag("Conversion"))));
		}

		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment && AppRun.screenText(home).contains("Converted")));
		JSONObject lead = new JSONObject(AppRun.server("dao/v6/leads?a=getAll", "searchText", "Solberg")).getJSONArray("data")
				.getJSONObject(0);
		assertEquals("Converted", lead.getString("leadStatusMeaning"));
		assertEquals(3, lead.getJSONArray("toObjectIds").length());
		// Its Edit holds Converted: its Update, with another first name, keeps it Converted.
		AppRun.tapMenuItem(home, R.id.action_edit);
		View[] first = new View[1];
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof LeadCreate && (first[0] = AppRun.fieldOf(AppRun.top(home)
				.getView(), "First Name")) != null && "Ingrid".equals(((EditText) first[0]).getText().toString())));
		((EditText) first[0]).setText("Ines");
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("not updated:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment
				&& AppRun.screenText(home).contains("First Name\nInes\n") && AppRun.screenText(home).contains("Status\nConverted\n")));
		// The customer from its app's list, then its 360° View (Contacts first), then Opportunities.
		Fragment customers = AppRun.openApp(home, AppConstants.OBJECT_CUSTOMERS, "Customers");
		// Show All (whatever rows it shows first), scrolled down to the customer's row.
		open(home, customers, "Show All", "");
		ListView list = home.findViewById(R.id.lv_object_list);
		AppRun.tapRow(list, "Solberg");
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment && !list.isShown()));
		assertTrue("Contacts does not list the contact:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			AppRun.pick(home.findViewById(R.id.sp_navigation), "360° View");
			ListView related = home.findViewById(R.id.list_view);
			return related != null && related.isShown() && AppRun.screenTextOf(related).contains("Ingrid");
		}));
		AppRun.pick(home.findViewById(R.id.sp_apps), "Opportunities");
		assertTrue("Opportunities does not list the opportunity:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			ListView related = home.findViewById(R.id.list_view);
			return related.isShown() && AppRun.screenTextOf(related).contains("Solberg Renewal");
		}));
	}

	/**
	 * A contact's Convert offers a customer and a lead: each one's form opens filled from the
	 * contact (the customer named by its last name, the lead by its names) and its Create saves
	 * it; then the contact names both.
	 */
	@Test
	public void contactConvertsToCustomerAndLead() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		create(home, AppConstants.OBJECT_CONTACTS, "Contacts", "Thorsrud", "firstName", "Sara");
		Fragment page = AppRun.top(home);
		String[][] targets = {{"Customers", "customerName", "Thorsrud"}, {"Leads", "firstName", "Sara"}};
		for (int i = 0; i < targets.length; i++) {
			String[] target = targets[i];
			AppRun.tapMenuItem(home, R.id.action_convert);
			assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
					&& ShadowDialog.getLatestDialog().isShowing()));
			AppRun.click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), target[0]);
			confirm();
			View[] field = new View[1];
			assertTrue(target[0] + " form not filled:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) != page
					&& (field[0] = AppRun.top(home).getView().findViewWithTag(target[1])) instanceof EditText && field[0].isShown()
					&& target[2].equals(((EditText) field[0]).getText().toString())));
			AppRun.tapMenuItem(home, R.id.action_create);
			// Created, it opens; back goes to the contact.
			assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(" created.")
					&& AppRun.top(home) instanceof AppFragment && AppRun.top(home) != page));
			backTo(home, page);
		}
		JSONObject contact = new JSONObject(AppRun.server("dao/v6/contacts?a=getAll", "searchText", "Thorsrud"))
				.getJSONArray("data").getJSONObject(0);
		assertEquals(2, contact.getJSONArray("toObjectIds").length());
	}

	/**
	 * A lead's and an opportunity's Items of Interest tab: its Add lists the firm's inventory items,
	 * the one picked is added with its quantity and listed on the tab, and its delete removes it.
	 */
	@Test
	public void itemsOfInterestAreAddedAndRemoved() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server("dao/v6/inventory?a=save", "itemName", "Harbor Winch", "itemCode", "HW-1", "itemPrice", "250");
		Object[][] records = {{AppConstants.OBJECT_LEADS, "Leads", "Marchetti"},
				{AppConstants.OBJECT_OPPORTUNITIES, "Opportunities", "Marchetti Winches"}};
		for (Object[] record : records) {
			create(home, (Long) record[0], (String) record[1], (String) record[2]);
			View page = home.getWindow().getDecorView();
			assertTrue("the tab stays loading:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.pick(home.findViewById(R.id.sp_navigation),
					"Items of Interest") && AppRun.shownById(page, R.id.no_items_found) != null && !ProgressOverlay.isProgressShowing()));
			AppRun.shownById(page, R.id.fab_createaction).performClick();
			ListView[] items = new ListView[1];
			assertTrue("no item to add:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
					(items[0] = (ListView) AppRun.shownById(page, R.id.item_of_interest_list)) != null && AppRun.rowWith(items[0], "Harbor Winch") >= 0));
			AppRun.tapRow(items[0], "Harbor Winch");
			assertTrue(AppRun.waitFor(() -> AppRun.shownById(page, R.id.etitem_quanitity_value) != null));
			((EditText) AppRun.shownById(page, R.id.etitem_quanitity_value)).setText("2");
			AppRun.tapMenuItem(home, R.id.action_create);
			// Back on the tab, its list (with its total) shows the item.
			assertTrue("not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> (items[0] = (ListView) AppRun.shownById(page,
					R.id.item_of_interest_list)) != null && AppRun.screenTextOf(items[0]).contains("Harbor Winch\nItem # HW-1")
					&& AppRun.screenTextOf(items[0]).contains("Total: 500.00")));
			// The row, tapped, shows the item's details and its delete.
			View row = items[0].getChildAt(AppRun.rowWith(items[0], "Harbor Winch"));
			row.performClick();
			AppRun.shownById(row, R.id.item_delete).performClick();
			confirm();
			assertTrue("not removed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.screenTextOf(page).contains("No items found.")
					&& !items[0].isShown()));
		}
		assertEquals("[]", AppRun.server("dao/lead?a=getProductLeadAssociations", "leadId",
				new JSONObject(AppRun.server("dao/v6/leads?a=getAll", "searchText", "Marchetti")).getJSONArray("data").getJSONObject(0).getString("id")));
	}

	/**
	 * A lead's 360° View adds to its Contacts a contact picked by Add and one made by Create, and to
	 * its Opportunities one picked by Add, and lists each; that opportunity's 360° View adds to its
	 * Contacts a contact picked by Add, and lists it.
	 */
	@Test
	public void threeSixtyViewAddsContactsAndOpportunities() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server(URLConstants.CONTACT_CREATE, "contactData", new JSONObject().put("lastName", "Quarshie").toString());
		AppRun.server("dao/v6/opportunities?a=save", "opportunityData", new JSONObject().put("opportunityName", "Quarshie Pumps").toString());
		create(home, AppConstants.OBJECT_LEADS, "Leads", "Abernathy");
		addIn360(home, "Contacts", "Quarshie");
		// Create opens a contact's form; the contact saved there is added too.
		shown(home, R.id.bt_create).performClick();
		View[] last = new View[1];
		assertTrue("no contact's form:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				(last[0] = AppRun.fieldOf(home.getWindow().getDecorView(), "Last Name")) != null));
		((EditText) last[0]).setText("Ruthven");
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> shown(home, R.id.list_view) != null
				&& AppRun.screenTextOf(shown(home, R.id.list_view)).contains("Ruthven")));
		addIn360(home, "Opportunities", "Quarshie Pumps");
		// The opportunity's page, from the list, and its 360° View's Contacts.
		AppRun.tapRow((ListView) shown(home, R.id.list_view), "Quarshie Pumps");
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment && AppRun.screenText(home).contains("Opportunity Name")));
		addIn360(home, "Contacts", "Quarshie");
	}

	/** The shown view of the id on the home page, or null. */
	private static View shown(VelvizaHomePage home, int id) {
		return AppRun.shownById(home.getWindow().getDecorView(), id);
	}

	/**
	 * On the shown record page, opens its 360° View's app and its Add, picks the record's row
	 * there, and waits until the app's list shows it.
	 */
	private static void addIn360(VelvizaHomePage home, String app, String name) {
		assertTrue("no " + app + ":\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.pick(home.findViewById(R.id.sp_navigation),
				"360° View") && AppRun.pick((Spinner) shown(home, R.id.sp_apps), app) && shown(home, R.id.bt_add) != null
				&& !ProgressOverlay.isProgressShowing()));
		shown(home, R.id.bt_add).performClick();
		// Among the records other tests made, a person finds it by the picker's search box.
		assertTrue("no picker:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.rowsOf(home.getWindow().getDecorView()) != null));
		AppRun.searchShows(home, name, name, "Abernathy");
		AppRun.tapRow(AppRun.rowsOf(home.getWindow().getDecorView()), name);
		assertTrue(name + " is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> shown(home, R.id.list_view) != null
				&& AppRun.screenTextOf(shown(home, R.id.list_view)).contains(name)));
	}

	/**
	 * Opens the home page behind the plan check, creates a record of the app (with the fields as
	 * fillAndSave takes them), then opens the app's Show All list and waits until it shows the
	 * saved name; an option added by a choice's "+" is saved on it and offered from then on
	 * (AppRun.assertAdded); returns the home page.
	 */
	private static VelvizaHomePage createAndList(long objectId, String appName, String name, String... fields) throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment appHome = create(home, objectId, appName, name, fields);
		home.onBackPressed();
		open(home, appHome, "Show All", name);
		AppRun.assertAdded(appName.toLowerCase(), name, fields);
		return home;
	}

	/**
	 * Opens the listed record of the name, its page's Edit, and in its choice (container tag)
	 * picks the option; back on the form (which has its record's choices by then), the choice is
	 * still enabled. Update saves it, and the record's page shows it.
	 */
	private static void editChoice(VelvizaHomePage home, String name, String choice, String option) {
		AppRun.tapRow(home.findViewById(R.id.lv_object_list), name);
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment && AppRun.screenText(home).contains(name)));
		AppRun.tapMenuItem(home, R.id.action_edit);
		View[] field = new View[1];
		assertTrue("the edit form did not open", AppRun.waitFor(() -> (field[0] = home.getWindow().getDecorView()
				.findViewWithTag(choice)) != null && field[0].isShown()));
		field[0].findViewById(R.id.rl_value_container).performClick();
		AppRun.click(AppRun.shownList(home, option), option);
		assertTrue(AppRun.waitFor(field[0]::isShown));
		assertTrue(choice + " is greyed out", field[0].findViewById(R.id.rl_value_container).isEnabled());
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("not updated:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment
				&& !field[0].isShown() && AppRun.screenText(home).contains(option)));
	}

	/**
	 * Opens the app as its menu row does, fills the create screen's mandatory field (the name,
	 * for contacts and leads the last name), saves as the screen's Create item does and waits
	 * for the saved record's page; returns the app's home.
	 */
	private static Fragment create(VelvizaHomePage home, long objectId, String appName, String name, String... fields) {
		Fragment appHome = AppRun.openApp(home, objectId, appName);
		EditText field = fillAndSave(home, appHome, objectId, name, fields);
		assertTrue(appName + " record was not saved:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> !field.isShown() && AppRun.screenText(home).contains(name)));
		return appHome;
	}

	/**
	 * On the app's create screen (its home's create button), types the name into the mandatory
	 * field and each value into the field of its tag (tag, value pairs; a choice's container tag:
	 * the option of that name, once the choice lists it, one added by its "+" (a name after "+"),
	 * or a picker's rows joined by " > "), and
	 * presses Create; returns the mandatory field.
	 */
	private static EditText fillAndSave(VelvizaHomePage home, Fragment appHome, long objectId, String name, String... fields) {
		appHome.getView().findViewById(R.id.fab_createaction).performClick();
		String mandatoryTag = objectId == AppConstants.OBJECT_CUSTOMERS ? "customerName"
				: objectId == AppConstants.OBJECT_OPPORTUNITIES ? "opportunityName" : "lastName";
		EditText[] field = new EditText[1];
		assertTrue("create screen did not open", AppRun.waitFor(() -> (field[0] = home.getWindow().getDecorView()
				.findViewWithTag(mandatoryTag)) != null && field[0].isShown()));
		field[0].setText(name);
		for (int i = 0; i < fields.length; i += 2) {
			View input = home.getWindow().getDecorView().findViewWithTag(fields[i]);
			if (input instanceof EditText) {
				((EditText) input).setText(fields[i + 1]);
			} else {
				input.findViewById(R.id.rl_value_container).performClick();
				for (String step : fields[i + 1].split(" > ")) {
					if (step.startsWith("+")) {
						AppRun.addOption(home, step.substring(1));
					} else {
						AppRun.click(AppRun.shownList(home, step), step);
					}
				}
				assertTrue(AppRun.waitFor(field[0]::isShown));
			}
		}
		AppRun.tapMenuItem(home, R.id.action_create);
		return field[0];
	}

	/** Opens the view of the app's home menu and waits for its list to hold the name, in a row scrolled to or not. */
	private static void open(VelvizaHomePage home, Fragment appHome, String view, String name) {
		assertTrue(AppRun.waitFor(() -> appHome.isVisible()));
		ListView menu = appHome.getView().findViewById(R.id.lv_menu);
		int[] waits = {0};
		AppRun.click(menu, view);
		assertTrue(view + " does not show " + name + ":\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			ListView list = home.findViewById(R.id.lv_object_list);
			// Tapped again, as a person does, when the app's home still shows its views.
			if (++waits[0] % 100 == 0 && appHome.isVisible() && (list == null || !list.isShown())) {
				AppRun.click(menu, view);
			}
			return list != null && list.isShown() && AppRun.rowWith(list, name) >= 0;
		}));
	}

	/** Goes back, as the back key does, until the app's home shows. */
	private static void backTo(VelvizaHomePage home, Fragment appHome) {
		for (int i = 0; i < 4 && !AppRun.waitFor(() -> appHome.isVisible(), 2000); i++) {
			home.onBackPressed();
		}
	}

	/** Answers the app's latest question with its positive button. */
	private static void confirm() {
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
