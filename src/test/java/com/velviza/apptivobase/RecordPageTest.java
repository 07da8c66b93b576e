package com.velviza.apptivobase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.ObjectViewData;
import com.velviza.constants.URLConstants;
import com.velviza.customviews.RichEditor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Record pages, behind the plan check, against the stub server: a record saved through its
 * create screen and opened again from its list shows its fields with their values (on a screen
 * tall enough to show them all).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RecordPageTest {

	/**
	 * A contact's page shows its fields, its menu offers a contact's actions, its tabs are those
	 * the contacts' config enables, and its Call Logs tab lists the contact's call logs only; a call
	 * log saved there opens on a page whose menu offers its Edit and no other activity's items.
	 */
	@Test
	public void contact() throws Exception {
		String page = createAndOpen(AppConstants.OBJECT_CONTACTS, "Contacts", "Show All", "Last Name", "Lindqvist");
		assertTrue(page, page.contains("First Name\nLast Name\nLindqvist\nPhone\nEmail\nJob Title\n") && page.contains("Status\nActive\n"));
		Activity home = resumedHome();
		String shown = shownMenu(home);
		assertTrue(shown, shown.contains("\nEdit\n"));
		// The items the app turns on only for expense reports, invoices, estimates, timesheets,
		// projects, sales returns and activities.
		for (String other : new String[] {"Submit", "Resubmit", "Reject", "Approve", "Respond", "Generate", "Follow Up Notes",
				"Work Log", "Print", "Mark as Unread", "Complete"}) {
			assertFalse(other + " is offered:\n" + shown, shown.contains("\n" + other + "\n"));
		}
		// Its tabs, as the contacts' config enables them.
		Spinner tabs = home.findViewById(R.id.sp_navigation);
		StringBuilder offered = new StringBuilder("\n");
		for (int i = 0; i < tabs.getCount(); i++) {
			offered.append(tabs.getItemAtPosition(i)).append('\n');
		}
		// The page names the Follow Ups tab My Follow Ups.
		for (String tab : new String[] {"Overview", "Call Logs", "Notes", "Tasks", "My Follow Ups", "Calendar", "News Feed", "Documents",
				"Emails"}) {
			assertTrue(tab + " is not offered:" + offered, offered.toString().contains("\n" + tab + "\n"));
		}
		AppRun.screenshot(home, "target/contact-page.png");
		// Its Call Logs tab lists a call logged from there, and not one of no record.
		AppRun.server("dao/activities?a=createCallLog", "callLogData", new JSONObject().put("subject", "Called nobody").toString());
		View[] create = new View[1];
		assertTrue("no Call Logs tab", AppRun.waitFor(() -> {
			AppRun.pick(home.findViewById(R.id.sp_navigation), "Call Logs");
			return (create[0] = AppRun.shownById(home.getWindow().getDecorView(), R.id.fab_createaction)) != null;
		}));
		create[0].performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.fieldOf(home.getWindow().getDecorView(), "Subject") != null));
		View subject = AppRun.fieldOf(home.getWindow().getDecorView(), "Subject");
		((EditText) subject).setText("Called Lindqvist");
		ActivitiesTest.pressCreate((VelvizaHomePage) home);
		assertTrue("not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !subject.isShown()));
		// Its page, opened from the tab, offers its Edit and none of the items the app turns on
		// only for tasks, events, follow-ups and notes (More, which this page does not fill).
		assertTrue("the call log's page did not open:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				AppRun.screenText(home).contains("Called Lindqvist") && shownMenu(home).contains("\nEdit\n")));
		for (String other : new String[] {"Complete", "Work Log", "Follow Up Notes", "Print", "Mark as Unread", "More"}) {
			assertFalse(other + " is offered on the call log's page:\n" + shownMenu(home), shownMenu(home).contains("\n" + other + "\n"));
		}
		home.onBackPressed();
		assertTrue("not listed:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("Call Logs\nCalled Lindqvist\n")));
		assertFalse(AppRun.screenText(home), AppRun.screenText(home).contains("Called nobody"));
	}

	/**
	 * A contact's Emails tab opens and lists the mail that reached the firm associated with the
	 * contact, not one associated with another contact; its advanced search by an employee's mails
	 * lists it.
	 */
	@Test
	public void contactEmails() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.receiveMail("Crates for Ferreira", "About the crates", association(contact("Ferreira"), "Ferreira"));
		AppRun.receiveMail("Crates for Brandt", "About the crates", association(contact("Brandt"), "Brandt"));
		openContact(home, "Ferreira");
		assertTrue("not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.pick(home.findViewById(R.id.sp_navigation),
				"Emails") && AppRun.screenText(home).contains("Crates for Ferreira")));
		assertFalse(AppRun.screenText(home), AppRun.screenText(home).contains("Crates for Brandt"));
		// Its advanced search by an employee's mails, the signed-in user's, whose mailbox it is in, lists it too.
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		View form = home.getWindow().getDecorView();
		assertTrue(AppRun.waitFor(() -> AppRun.pick((Spinner) AppRun.shownById(form, R.id.sp_advance_show), "An Employee's Emails")));
		assertTrue("no employee to pick", AppRun.waitFor(() -> AppRun.pick((Spinner) AppRun.shownById(form, R.id.sp_advance_employees),
				"Demo User")));
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		assertTrue("not found:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.screenText(home).contains("Search Results")
				&& AppRun.screenText(home).contains("Crates for Ferreira")));
	}

	/**
	 * A contact's Tasks tab lists the contact's task, which opens on a page that offers Complete
	 * and is completed by it; viewed as a calendar, today's day view holds the task, not another
	 * contact's.
	 */
	@Test
	public void contactTasksCalendar() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		task("Count crates with Moreau", contact("Moreau"), "Moreau");
		task("Count crates with Lindgren", contact("Lindgren"), "Lindgren");
		openContact(home, "Moreau");
		assertTrue("no Tasks tab", AppRun.waitFor(() -> AppRun.pick(home.findViewById(R.id.sp_navigation), "Tasks")
				&& AppRun.top(home) instanceof AppFragment && AppRun.screenText(home).contains("Tasks\n")));
		// Its task's page, opened from the tab's list once it has come.
		ListView[] rows = new ListView[1];
		assertTrue("not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				(rows[0] = AppRun.rowsOf(home.getWindow().getDecorView())) != null && AppRun.rowWith(rows[0], "Count crates with Moreau") >= 0));
		AppRun.tapRow(rows[0], "Count crates with Moreau");
		assertTrue("the task's page did not open:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				AppRun.screenText(home).contains("Subject\nCount crates with Moreau\n") && shownMenu(home).contains("\nWork Log\n")));
		assertTrue("no Complete on the task's page:\n" + shownMenu(home), shownMenu(home).contains("\nComplete\n"));
		AppRun.tapMenuItem(home, R.id.action_complete);
		assertTrue("not completed on its page:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("Status\nCompleted\n")));
		String completed = AppRun.server("dao/activities?a=getCompletedActivities&ac=common", "isActType", "Task");
		assertTrue(completed, completed.contains("Count crates with Moreau"));
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment && AppRun.screenText(home).contains("Tasks\n")));
		AppRun.tapMenuItem(home, R.id.action_show_as);
		assertTrue("not in the calendar", AppRun.waitFor(() -> AppRun.dayViewOf(home.getWindow().getDecorView()) != null
				&& AppRun.holds(AppRun.dayViewOf(home.getWindow().getDecorView()), "Count crates with Moreau")));
		AppRun.screenshot(home, "target/contact-tasks-calendar.png");
		assertFalse("another contact's task in the calendar",
				AppRun.holds(AppRun.dayViewOf(home.getWindow().getDecorView()), "Count crates with Lindgren"));
	}

	/**
	 * A customer's 360° View lists, in each of its apps, the customer's own estimates, invoices,
	 * work orders and projects, not another customer's; its work order's 360° View lists the
	 * customer.
	 */
	@Test
	public void threeSixtyViewListsEachAppsOwnRecords() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String[][] apps = {{"Estimates", "estimates", "estimateData", "estimateNumber", "EST-"}, {"Invoices", "invoice", "invoiceData",
				"invoiceNumber", "INV-"}, {"Work Orders", "workorders", "workOrderData", "workOrderNumber", "WO-"},
				{"Projects", "projects", "projectInformation", "projectName", "Dock "}};
		for (String customer : new String[] {"Tamsin Ferries", "Ulric Freight"}) {
			String id = new JSONObject(AppRun.server("dao/v6/customers?a=save", "customerData",
					new JSONObject().put("customerName", customer).toString())).getString("id");
			for (String[] app : apps) {
				AppRun.server("dao/v6/" + app[1] + "?a=save", app[2], new JSONObject().put(app[3], app[4] + customer.split(" ")[0])
						.put("customerId", id).put("customerName", customer).toString());
			}
		}
		AppRun.click(AppRun.openApp(home, AppConstants.OBJECT_CUSTOMERS, "Customers").getView().findViewById(R.id.lv_menu), "Show All");
		assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.lv_object_list) != null && home.findViewById(R.id.lv_object_list).isShown()));
		AppRun.tapRow(home.findViewById(R.id.lv_object_list), "Tamsin Ferries");
		View page = home.getWindow().getDecorView();
		for (String[] app : apps) {
			assertTrue(app[0] + " does not list the customer's:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
					AppRun.pick(home.findViewById(R.id.sp_navigation), "360° View") && AppRun.pick((Spinner) AppRun.shownById(page, R.id.sp_apps), app[0])
					&& AppRun.shownById(page, R.id.list_view) != null && AppRun.screenTextOf(AppRun.shownById(page, R.id.list_view)).contains(app[4] + "Tamsin")));
			assertFalse(app[0] + " lists another's", AppRun.screenTextOf(AppRun.shownById(page, R.id.list_view)).contains(app[4] + "Ulric"));
		}
		AppRun.pick((Spinner) AppRun.shownById(page, R.id.sp_apps), "Work Orders");
		AppRun.tapRow((ListView) AppRun.shownById(page, R.id.list_view), "WO-Tamsin");
		assertTrue("the work order's 360° View does not list its customer:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				AppRun.screenText(home).contains("WO-Tamsin") && AppRun.pick((Spinner) AppRun.shownById(page, R.id.sp_navigation), "360° View")
				&& AppRun.pick((Spinner) AppRun.shownById(page, R.id.sp_apps), "Customers") && AppRun.shownById(page, R.id.list_view) != null
				&& AppRun.screenTextOf(AppRun.shownById(page, R.id.list_view)).contains("Tamsin Ferries")));
	}

	/**
	 * A contact's photo, chosen from the gallery, is stored and shown on the contact's page; one
	 * taken with the camera takes its place.
	 */
	@Test
	public void contactPhoto() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		contact("Okonkwo");
		openContact(home, "Okonkwo");
		// The gallery hands back the picture picked, a small one the test makes.
		File picked = new File(home.getCacheDir(), "okonkwo.png");
		byte[] pickedBytes = AppRun.picture(picked, 2);
		shadowOf(home).receiveResult(photoSource(home, R.id.tv_add_document), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		String shown = shownPhoto(home, "", pickedBytes);
		// The camera writes its picture to the file the app shares with it (EXTRA_OUTPUT: its files' captureImage).
		Intent camera = photoSource(home, R.id.tv_capture_image);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] takenBytes = AppRun.picture(new File(new File(home.getFilesDir(), "captureImage"), output.getLastPathSegment()), 3);
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		shownPhoto(home, shown, takenBytes);
	}

	/** Taps the page's photo and, in the choices it offers, the source (gallery or camera); returns what it started for it. */
	private static Intent photoSource(VelvizaHomePage home, int source) {
		View[] photo = new View[1];
		assertTrue("no photo on the page:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				(photo[0] = AppRun.shownById(home.getWindow().getDecorView(), R.id.iv_replace_img)) != null));
		photo[0].performClick();
		assertTrue("no choice of source", AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(source) != null));
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		return AppRun.startedForResult(home);
	}

	/** The address of the photo the contact's page shows once it is another than the one before; fails unless it is the picture's. */
	private static String shownPhoto(VelvizaHomePage home, String before, byte[] picture) throws Exception {
		String[] address = new String[1];
		assertTrue("the photo is not shown:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			View photo = AppRun.shownById(home.getWindow().getDecorView(), R.id.iv_replace_img);
			address[0] = photo == null ? "" : ((ObjectViewData) photo.getTag()).getAppendUrl();
			return !"".equals(address[0]) && !before.equals(address[0]);
		}));
		try (InputStream in = new URL(address[0]).openStream()) {
			assertArrayEquals(picture, in.readAllBytes());
		}
		return address[0];
	}

	/**
	 * A lead's page offers the tabs its config enables, and More the actions of those tabs; its
	 * Tasks tab lists the lead's own task, not another lead's.
	 */
	@Test
	public void leadTabsAndMore() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String lead = new JSONObject(AppRun.server(URLConstants.LEADS_CREATE, "leadData",
				new JSONObject().put("lastName", "Tabbedlead").toString())).getString("id");
		String other = new JSONObject(AppRun.server(URLConstants.LEADS_CREATE, "leadData",
				new JSONObject().put("lastName", "Otherlead").toString())).getString("id");
		task("Demo for Tabbedlead", lead, "Tabbedlead", AppConstants.OBJECT_LEADS);
		task("Demo for Otherlead", other, "Otherlead", AppConstants.OBJECT_LEADS);
		AppRun.click(AppRun.openApp(home, AppConstants.OBJECT_LEADS, "Leads").getView().findViewById(R.id.lv_menu), "Show All");
		ListView[] rows = new ListView[1];
		assertTrue(AppRun.waitFor(() -> (rows[0] = home.findViewById(R.id.lv_object_list)) != null && rows[0].isShown()));
		AppRun.tapRow(rows[0], "Tabbedlead");
		assertTrue("the lead's page did not open:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment && AppRun.screenText(home).contains("Overview\n")));
		Spinner tabs = home.findViewById(R.id.sp_navigation);
		StringBuilder offered = new StringBuilder("\n");
		for (int i = 0; i < tabs.getCount(); i++) {
			offered.append(tabs.getItemAtPosition(i)).append('\n');
		}
		for (String tab : new String[] {"Call Logs", "Notes", "Tasks", "My Follow Ups", "Calendar", "News Feed", "Documents", "Emails"}) {
			assertTrue(tab + " is not offered:" + offered, offered.toString().contains("\n" + tab + "\n"));
		}
		assertTrue(AppRun.waitFor(() -> shownMenu(home).contains("\nMore\n")));
		Menu more = ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu().findItem(R.id.action_menu).getSubMenu();
		StringBuilder actions = new StringBuilder("\n");
		for (int i = 0; i < more.size(); i++) {
			actions.append(more.getItem(i).getTitle()).append('\n');
		}
		for (String action : new String[] {"Log Call", "Add Note", "Add Task", "Schedule Follow Up", "Add Event", "Add Document"}) {
			assertTrue(action + " is not in More:" + actions, actions.toString().contains("\n" + action + "\n"));
		}
		assertTrue("no Tasks tab", AppRun.waitFor(() -> AppRun.pick(tabs, "Tasks") && AppRun.screenText(home).contains("Tasks\n")));
		assertTrue("not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				(rows[0] = AppRun.rowsOf(home.getWindow().getDecorView())) != null && AppRun.rowWith(rows[0], "Demo for Tabbedlead") >= 0));
		assertFalse(AppRun.screenTextOf(rows[0]), AppRun.rowWith(rows[0], "Demo for Otherlead") >= 0);
	}

	/** A contact of that last name, saved as another client of the firm saves it; returns its id. */
	private static String contact(String lastName) throws Exception {
		return new JSONObject(AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("lastName", lastName).toString())).getString("id");
	}

	/** The contact of that id and name, as a mail or activity names what it is associated with. */
	static JSONArray association(String id, String name) throws Exception {
		return new JSONArray().put(new JSONObject().put("objectId", AppConstants.OBJECT_CONTACTS).put("objectRefId", id)
				.put("objectRefName", name));
	}

	/** A task with the subject for today, 9 to 10 AM, associated with the contact. */
	private static void task(String subject, String id, String name) throws Exception {
		task(subject, id, name, AppConstants.OBJECT_CONTACTS);
	}

	/** A task with the subject for today, 9 to 10 AM, associated with the record of that app. */
	private static void task(String subject, String id, String name, long objectId) throws Exception {
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
		AppRun.server("dao/activities?a=createTask", "taskData", new JSONObject().put("subject", subject)
				.put("startDate", today).put("startTimeHour", "09").put("startTimeMinute", "00").put("startTimeMeridian", "AM")
				.put("endDate", today).put("endTimeHour", "10").put("endTimeMinute", "00").put("endTimeMeridian", "AM")
				.put("associatedObjects", new JSONArray().put(new JSONObject().put("objectId", objectId).put("objectRefId", id)
						.put("objectRefName", name))).toString());
	}

	/** Opens the contact's page from the contacts' Show All list, by its last name. */
	static void openContact(VelvizaHomePage home, String lastName) {
		AppRun.click(AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts").getView().findViewById(R.id.lv_menu), "Show All");
		ListView[] rows = new ListView[1];
		assertTrue(AppRun.waitFor(() -> (rows[0] = home.findViewById(R.id.lv_object_list)) != null && rows[0].isShown()));
		AppRun.tapRow(rows[0], lastName);
		assertTrue("the contact's page did not open:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment && AppRun.screenText(home).contains("Overview\n")));
	}

	/**
	 * An invoice's page shows its fields and its line; its Print downloads a PDF of the invoice,
	 * its number among its lines.
	 */
	@Test
	public void invoice() throws Exception {
		String page = createAndOpen(AppConstants.OBJECT_INVOICE, "Invoices", "Show All", "Invoice Number", "INV-2001");
		assertTrue(page, page.contains("Invoice Number\nINV-2001\n") && page.contains("Name\nDesign work\n"));
		Activity home = resumedHome();
		// The device's download manager app, which the test's host lacks.
		PackageInfo downloadsApp = new PackageInfo();
		downloadsApp.packageName = "com.android.providers.downloads";
		downloadsApp.applicationInfo = new ApplicationInfo();
		downloadsApp.applicationInfo.packageName = downloadsApp.packageName;
		shadowOf(home.getPackageManager()).installPackage(downloadsApp);
		// The page's actions menu, then its Print PDF.
		View print = AppRun.rippleAction((VelvizaHomePage) home, R.id.ib_print_pdf);
		print.performClick();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
		assertTrue("nothing downloaded", AppRun.waitFor(() -> downloads.getRequestCount() == 1));
		String address = String.valueOf(shadowOf(downloads.getRequest(0)).getUri());
		// The system fetches the file from there.
		try (InputStream in = new URL(address).openStream()) {
			String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.contains("(invoiceNumber: INV-2001)") && pdf.endsWith("%%EOF\n"));
		}
	}

	/** The titles of the items the page's menu shows, each on its own line between line breaks. */
	static String shownMenu(Activity home) {
		Menu menu = ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu();
		StringBuilder shown = new StringBuilder("\n");
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				shown.append(menu.getItem(i).getTitle()).append('\n');
			}
		}
		return shown.toString();
	}

	/** The home page, resumed. */
	private static Activity resumedHome() {
		Activity home = null;
		for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
			home = resumed instanceof VelvizaHomePage ? resumed : home;
		}
		return home;
	}

	/**
	 * Opens the app (or activity) from its menu row behind the plan check, creates a record through
	 * the create button with the field of that label filled, saves it, opens the view from the
	 * app's views and the record's row in that list; returns what the record page shows.
	 */
	private static String createAndOpen(long objectId, String menuItem, String view, String label, String value) throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment menu = objectId == AppConstants.ACTIVITY_TASK || objectId == AppConstants.ACTIVITY_NOTE
				? AppRun.openActivity(home, menuItem, "ObjectHome_" + objectId) : AppRun.openApp(home, objectId, menuItem);
		Dialog earlier = ShadowDialog.getLatestDialog();
		menu.getView().findViewById(R.id.fab_createaction).performClick();
		if (ShadowDialog.getLatestDialog() != earlier) {
			// The app asks for the kind of record: a new one.
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		}
		View[] field = new View[1];
		assertTrue("no field " + label, AppRun.waitFor(() -> (field[0] = AppRun.fieldOf(home.getWindow().getDecorView(), label)) != null));
		if (field[0] instanceof RichEditor) {
			((RichEditor) field[0]).setText(value);
		} else {
			((EditText) field[0]).setText(value);
		}
		if (objectId == AppConstants.OBJECT_INVOICE) {
			// An invoice is saved with a line.
			View lines = home.getWindow().getDecorView().findViewWithTag("service_line_section~section");
			lines.findViewById(R.id.section_edit).performClick();
			((EditText) AppRun.fieldOf(lines, "Name")).setText("Design work");
			((EditText) AppRun.fieldOf(lines, "Quantity")).setText("2");
			((EditText) AppRun.fieldOf(lines, "Rate")).setText("50");
		}
		earlier = ShadowDialog.getLatestDialog();
		ActivitiesTest.pressCreate(home);
		if (ShadowDialog.getLatestDialog() != earlier && ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()) {
			// The app asks how to save: the first option.
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		assertTrue("not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !field[0].isShown()));
		// Back from the new record's page, to the app's views.
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> menu.isVisible()));
		AppRun.click(menu.getView().findViewById(R.id.lv_menu), view);
		assertTrue(view + " did not open", AppRun.waitFor(() -> home.findViewById(R.id.lv_object_list) != null
				&& home.findViewById(R.id.lv_object_list).isShown()));
		AppRun.tapRow(home.findViewById(R.id.lv_object_list), value);
		assertTrue("the record page did not open:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("Overview\n")));
		AppRun.waitFor(() -> (AppRun.screenText(home) + AppRun.webText(home.getWindow().getDecorView()))
				.contains(label + "\n" + value + "\n"));
		return AppRun.screenText(home) + AppRun.webText(home.getWindow().getDecorView());
	}
}
