package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.code.yadview.DayView;
import com.google.code.yadview.DayViewResources;
import com.velviza.apputil.AppConstants;
import com.velviza.constants.URLConstants;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.workorder.DispatchCalender;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The jobs of the work orders, timesheets and expense reports apps, behind the plan check on the
 * home page, against the stub server: the app's list loads what the server holds, and its create
 * screen saves a record that the list then shows; a timesheet's tasks show their hours, a work
 * order added to the dispatch calendar is on it, and My Work Queue lists the user's apps.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationsAppsTest {

	@Test
	public void workOrders() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_WORKODERS, "Work Orders", "Show All");
		int held = count(home, "Show All");
		AppRun.server("dao/v6/inventory?a=save", "itemName", "Pump Seal", "itemCode", "PS-1");
		View form = create(home);
		fill(form, "Work Order Number", "WO-7");
		// Its Item Serviced picks a stored item through Select Item.
		form.findViewWithTag("itemServiceName~container").findViewById(R.id.rl_value_container).performClick();
		AppRun.click(AppRun.shownList(home, "Pump Seal"), "Pump Seal");
		assertTrue(AppRun.waitFor(() -> form.isShown() && AppRun.screenTextOf(form).contains("Pump Seal")));
		save(home);
		// The app opens the new work order; back on the list, the list is loaded again.
		home.onBackPressed();
		assertShows(home, "Show All (" + (held + 1) + ")", "WO-7");
	}

	@Test
	public void timesheets() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_TIMESHEETS, "Timesheets", "My Timesheets");
		int held = count(home, "My Timesheets");
		createTimesheet(home, "Site visit", "8");
		home.onBackPressed();
		// The server names a new timesheet with the next number; it is listed last, where a person
		// scrolls down to (again while the list loads its rows).
		assertShows(home, "My Timesheets (" + (held + 1) + ")\n");
		assertTrue("the list lacks timesheet " + (held + 1) + ":\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			ListView rows = home.findViewById(R.id.lv_object_list);
			rows.scrollListBy(rows.getHeight());
			return AppRun.screenText(home).contains("\n" + (held + 1) + "\n");
		}));
	}

	@Test
	public void timesheetTasksShowTheirHours() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_TIMESHEETS, "Timesheets", "My Timesheets");
		count(home, "My Timesheets");
		createTimesheet(home, "Site visit", "7.5");
		// The new timesheet's page, scrolled to its end: its Tasks & Hours row opens the tasks with
		// their hours.
		assertTrue("no tasks row:\n" + AppRun.screenText(home), atPageEnd(home,
				() -> AppRun.shownById(home.getWindow().getDecorView(), R.id.bt_view_task) != null));
		AppRun.shownById(home.getWindow().getDecorView(), R.id.bt_view_task).performClick();
		assertShows(home, "Site visit", "7.50");
	}

	/**
	 * A timesheet's Update, after its task's row on the Edit form is tapped and its 4 hours are
	 * changed to 6, shows its new total on its page at once; still Not Submitted, it offers Submit.
	 */
	@Test
	public void anUpdatedTimesheetsPageShowsItsNewTotal() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_TIMESHEETS, "Timesheets", "My Timesheets");
		count(home, "My Timesheets");
		createTimesheet(home, "Site visit", "4");
		assertTrue("no total:\n" + AppRun.screenText(home), atPageEnd(home, () -> AppRun.screenText(home).contains("Total\n4.00 Hours\n")));
		AppRun.tapMenuItem(home, R.id.action_edit);
		assertTrue("the edit form did not open:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.screenText(home)
				.contains("Edit Timesheet") && AppRun.screenText(home).contains("Site visit\n4.00\n")));
		View form = AppRun.top(home).getView();
		form.findViewById(R.id.task_container).performClick();
		assertTrue("the task did not open:\n" + AppRun.screenText(home), AppRun.waitFor(() -> home.findViewById(R.id.et_taskname) != null
				&& home.findViewById(R.id.et_taskname).isShown() && AppRun.screenText(home).contains("Edit Task")));
		saveHours(home, form, "6");
		save(home);
		assertTrue("the page shows no new total:\n" + AppRun.screenText(home), atPageEnd(home,
				() -> AppRun.screenText(home).contains("Total\n6.00 Hours\n")));
		assertTrue("no Submit:\n" + AppRun.screenText(home),
				AppRun.screenTextOf((View) AppRun.rippleAction(home, R.id.ib_send).getParent()).contains("Submit"));
	}

	/**
	 * A new timesheet has its approver (the user, who manages the firm's sheets), whom its form
	 * fills in, on its page, which offers Submit; submitted, it goes to its approver, whose page
	 * then offers Approve, which approves it.
	 */
	@Test
	public void aSubmittedTimesheetIsApproved() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_TIMESHEETS, "Timesheets", "My Timesheets");
		count(home, "My Timesheets");
		createTimesheet(home, "Survey walk", "6");
		assertTrue(AppRun.waitFor(() -> AppRun.shownById(home.getWindow().getDecorView(), R.id.viewpage_data) != null));
		assertShows(home, "Approver\nDemo User\n");
		submitAndApprove(home, R.id.ib_send, () -> "Timesheet submitted.".equals(ShadowToast.getTextOfLatestToast()),
				R.id.ib_archive, () -> "Timesheet approved.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * An approved timesheet of a customer's offers Generate, which makes the customer's invoice of
	 * the timesheet's hours, its employee's.
	 */
	@Test
	public void anApprovedTimesheetGeneratesItsInvoice() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_TIMESHEETS, "Timesheets", "My Timesheets");
		AppRun.server("dao/v6/customers?a=save", "customerData", new JSONObject().put("customerName", "Gable Foods")
				.put("addresses", new JSONArray()).toString());
		count(home, "My Timesheets");
		View form = create(home);
		form.findViewWithTag("customerName~container").findViewById(R.id.rl_value_container).performClick();
		AppRun.click(AppRun.shownList(home, "Gable Foods"), "Gable Foods");
		assertTrue(AppRun.waitFor(form::isShown));
		addTask(home, form, "Harbor audit", "6");
		save(home);
		assertTrue(AppRun.waitFor(() -> AppRun.shownById(home.getWindow().getDecorView(), R.id.viewpage_data) != null));
		submitAndApprove(home, R.id.ib_send, () -> "Timesheet submitted.".equals(ShadowToast.getTextOfLatestToast()),
				R.id.ib_archive, () -> "Timesheet approved.".equals(ShadowToast.getTextOfLatestToast()));
		AppRun.tapMenuItem(home, R.id.action_generate);
		assertTrue(AppRun.waitFor(() -> offered() && AppRun.dialogText().contains("Generate Invoice")));
		choose();
		View[] number = new View[1];
		assertTrue("the invoice form lacks the hours:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) instanceof InvoiceCreate
				&& (number[0] = AppRun.fieldOf(AppRun.top(home).getView(), "Invoice Number")) != null
				&& AppRun.screenText(home).contains("Gable Foods") && AppRun.screenText(home).contains("Demo User")
				&& AppRun.screenText(home).contains("6.00")));
		((EditText) number[0]).setText("INV-GABLE-1");
		// A rate typed on the hours' line: the line's amount counts in the totals.
		View invoice = AppRun.top(home).getView();
		((EditText) AppRun.fieldOf(invoice.findViewWithTag("timesheet_line_section~section"), "Rate")).setText("50");
		assertTrue("the totals lack the hours:\n" + AppRun.screenText(home), AppRun.waitFor(() -> "300.00".equals(
				((EditText) AppRun.fieldOf(invoice, "Sub Total")).getText().toString())
				&& "300.00".equals(((EditText) AppRun.fieldOf(invoice, "Total")).getText().toString())));
		save(home);
		assertTrue("the invoice was not saved", AppRun.waitFor(() -> {
			String saved = AppRun.server("dao/v6/invoice?a=getAll", "searchText", "INV-GABLE-1");
			return saved.contains("Gable Foods") && saved.contains("\"timesheets\":[{") && saved.contains("\"quantity\":\"6.00\"")
					&& saved.contains("\"total\":\"300.00\"");
		}));
	}

	@Test
	public void dispatchCalendarShowsAWorkOrderAddedToIt() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_WORKODERS, "Work Orders", "Show All");
		count(home, "Show All");
		fill(create(home), "Work Order Number", "9001");
		save(home);
		home.onBackPressed();
		home.onBackPressed();
		// The app's Dispatch Calendar, by employee, once its views are shown again.
		assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.lv_menu) != null && home.findViewById(R.id.lv_menu).isShown()));
		ListView views = home.findViewById(R.id.lv_menu);
		AppRun.click(views, "Dispatch Calendar");
		ListView[] calendars = new ListView[1];
		assertTrue(AppRun.waitFor(() -> (calendars[0] = AppRun.top(home).getView().findViewById(R.id.lv_menu)) != null
				&& calendars[0].isShown() && AppRun.screenTextOf(calendars[0]).contains("By Employee")));
		AppRun.click(calendars[0], "By Employee");
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof DispatchCalender));
		Fragment calendar = AppRun.top(home);
		AppRun.tapMenuItem(home, R.id.action_create);
		// The work order picked in Select Work Order, then its service date and times.
		assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.common_list) != null));
		AppRun.tapRow(home.findViewById(R.id.common_list), "9001- ");
		assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.tv_service_date) != null
				&& home.findViewById(R.id.tv_service_date).isShown()));
		((TextView) home.findViewById(R.id.tv_service_date)).setText(new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date()));
		((TextView) home.findViewById(R.id.tv_service_start_time)).setText("09:00 AM");
		((TextView) home.findViewById(R.id.tv_service_end_time)).setText("10:00 AM");
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) == calendar));
		AppRun.waitFor(() -> AppRun.dayViewOf(calendar.getView()) != null && AppRun.holds(AppRun.dayViewOf(calendar.getView()), "9001"));
		// The day view holds the work order at nine: a tap there (hours dragged to the top) opens
		// it. Drawing the window lays out the day view, so it has its hours where a finger taps.
		AppRun.screenshot(home, "target/dispatch-calendar.png");
		DayView day = AppRun.dayViewOf(calendar.getView());
		DayViewResources sizes = new DayViewResources(home);
		AppRun.dragToTop(day);
		long now = SystemClock.uptimeMillis();
		float y = sizes.getHourHeight() * 9.5f;
		day.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sizes.getHoursWidth() + 10, y, 0));
		day.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, sizes.getHoursWidth() + 10, y, 0));
		assertTrue("the work order did not open:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) != calendar
				&& AppRun.screenText(home).contains("9001")));
	}

	@Test
	public void myWorkQueueListsTheUsersApps() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.openDrawerEntry(home, "My Work Queue");
		// A tab for each of the user's apps that the queue lists.
		assertTrue("no work queue tabs:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			Fragment queue = home.getSupportFragmentManager().findFragmentByTag("MyWorkQueue");
			String tabs = queue == null || queue.getView() == null ? "" : AppRun.screenTextOf(queue.getView().findViewById(R.id.stl_tabs));
			return tabs.contains("Customers") && tabs.contains("Cases") && tabs.contains("Projects");
		}));
	}

	/** An estimate saved is listed, with its count, on the work queue's Estimates tab. */
	@Test
	public void myWorkQueueListsTheEstimates() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server(URLConstants.ESTIMATE_CREATE, "estimateData", new JSONObject().put("estimateNumber", "EST-WQ-1")
				.put("customerName", "Queue Works").toString());
		AppRun.openDrawerEntry(home, "My Work Queue");
		ViewPager[] pager = new ViewPager[1];
		assertTrue("no work queue tabs:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			Fragment queue = home.getSupportFragmentManager().findFragmentByTag("MyWorkQueue");
			return queue != null && queue.getView() != null
					&& (pager[0] = queue.getView().findViewById(R.id.viewpager)).getAdapter() != null;
		}));
		for (int i = 0; i < pager[0].getAdapter().getCount(); i++) {
			if ("Estimates".contentEquals(pager[0].getAdapter().getPageTitle(i))) {
				pager[0].setCurrentItem(i);
			}
		}
		// Its list holds the estimate among the firm's others, a row a person scrolls to.
		assertTrue("the estimate is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.views(pager[0]).stream()
				.anyMatch(list -> list instanceof ListView && AppRun.rowWith((ListView) list, "EST-WQ-1") >= 0)));
	}

	/**
	 * A new expense report, given a new number on its Edit, shows it on its page right after Update,
	 * keeps its Not Submitted status, and is listed.
	 */
	@Test
	public void expenseReports() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_EXPENSE_REPORT, "Expense Reports", "Show All");
		int held = count(home, "Show All");
		View form = create(home);
		fill(form, "Report Number", "ER-7");
		save(home);
		assertShows(home, "Report Number\nER-7\n");
		AppRun.tapMenuItem(home, R.id.action_edit);
		assertShows(home, "Edit Expense Report");
		fill(AppRun.top(home).getView(), "Report Number", "ER-8");
		save(home);
		assertShows(home, "Report Number\nER-8\n");
		assertEquals("Not Submitted", new JSONObject(AppRun.server("dao/v6/expensereports?a=getAll", "searchText", "ER-8"))
				.getJSONArray("data").getJSONObject(0).getString("expenseReportStatusName"));
		home.onBackPressed();
		assertShows(home, "Show All (" + (held + 1) + ")", "ER-8");
	}

	/**
	 * Expense Reports > New Expense: the form offers the expense's fields; Create opens the new
	 * expense's page, whose Edit updates it and whose Delete deletes it.
	 */
	@Test
	public void aNewExpenseIsSavedEditedAndDeleted() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_EXPENSE_REPORT, "Expense Reports", "Show All");
		count(home, "Show All");
		AppRun.top(home).getView().findViewById(R.id.fab_createaction).performClick();
		assertTrue(AppRun.waitFor(OperationsAppsTest::offered));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertShows(home, "New Expense", "Merchant");
		View form = AppRun.top(home).getView();
		fill(form, "Merchant", "Pier Diner");
		fill(form, "Amount", "23.40");
		AppRun.pickDate((TextView) form.findViewWithTag("expenseDate"), java.util.Calendar.getInstance());
		form.findViewWithTag("expenseCategoryName~container").findViewById(R.id.rl_value_container).performClick();
		AppRun.click(AppRun.shownList(home, "Meals"), "Meals");
		assertTrue(AppRun.waitFor(form::isShown));
		save(home);
		assertShows(home, "Merchant\nPier Diner\n", "Category\nMeals\n");
		assertEquals("Expense created.", ShadowToast.getTextOfLatestToast());

		AppRun.tapMenuItem(home, R.id.action_edit);
		assertShows(home, "Edit Expense");
		fill(AppRun.top(home).getView(), "Merchant", "Pier Grill");
		save(home);
		assertShows(home, "Merchant\nPier Grill\n");
		AppRun.tapMenuItem(home, R.id.action_delete);
		assertTrue(AppRun.waitFor(OperationsAppsTest::offered));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> "Expense deleted.".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(AppRun.server("dao/v6/expensereports?a=getAllExpense").contains("Pier"));
	}

	/**
	 * My Credit Cards lists the user's card; its Sync Transactions brings the card's transactions
	 * (from the bank's feed) into the Expense Log as unreported expenses, each row showing its
	 * merchant and amount; one opens from the log and is deleted there, and a new report's Select
	 * Expense picks the others, which the log then no longer lists, the report totalling them; the
	 * card's Remove takes it off the list.
	 */
	@Test
	public void aCardsTransactionsComeIntoTheExpenseLogAndAReport() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_EXPENSE_REPORT, "Expense Reports", "My Credit Cards");
		assertShows(home, "My Credit Cards (1)", "Corporate Card");
		cardAction(home, 0);
		assertTrue(AppRun.waitFor(() -> "Transactions imported.".equals(ShadowToast.getTextOfLatestToast())));
		home.onBackPressed();
		AppRun.click(AppRun.shownList(home, "Expense Log"), "Expense Log");
		AppRun.click(AppRun.shownList(home, "Unreported"), "Unreported");
		assertShows(home, "Expense Log (3)");
		AppRun.tapRow(AppRun.top(home).getView().findViewById(R.id.lv_object_list), "Quay Cafe\n18.20\n");
		assertShows(home, "Merchant\nQuay Cafe\n");
		AppRun.tapMenuItem(home, R.id.action_delete);
		assertTrue(AppRun.waitFor(OperationsAppsTest::offered));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> "Expense deleted.".equals(ShadowToast.getTextOfLatestToast())));

		home.onBackPressed();
		home.onBackPressed();
		AppRun.click(AppRun.shownList(home, "Show All"), "Show All");
		count(home, "Show All");
		View form = create(home);
		fill(form, "Report Number", "ER-CARD-1");
		for (String expense : new String[] {"Harbor Taxi", "Dock Parking"}) {
			form.findViewWithTag("expense_detail_section~section").findViewById(R.id.section_search).performClick();
			AppRun.click(AppRun.shownList(home, expense), expense);
			assertTrue(AppRun.waitFor(() -> form.isShown() && AppRun.screenTextOf(form).contains(expense)));
		}
		// The report's total is its expenses' sum, on the form, its page and as saved.
		assertTrue("no total:\n" + AppRun.screenTextOf(form), AppRun.waitFor(() -> AppRun.screenTextOf(form).contains("Total Expenses\n69.85\n")));
		save(home);
		assertShows(home, "Report Number\nER-CARD-1\n");
		ListView page = (ListView) AppRun.shownById(home.getWindow().getDecorView(), R.id.viewpage_data);
		assertTrue("the page lacks the total:\n" + AppRun.screenTextOf(page), AppRun.waitFor(() -> AppRun.rowWith(page, "Harbor Taxi") >= 0
				&& AppRun.rowWith(page, "Dock Parking") >= 0 && AppRun.rowWith(page, "Total Expenses\nUS$69.85\n") >= 0));
		assertFalse("a reported expense is still unreported", AppRun.server("dao/v6/expensereports?a=getAllExpense").contains("Harbor Taxi"));
		assertTrue(AppRun.server("dao/v6/expensereports?a=getAll", "searchText", "ER-CARD-1").contains("\"totalExpenses\":\"69.85\""));

		home.onBackPressed();
		home.onBackPressed();
		AppRun.click(AppRun.shownList(home, "My Credit Cards"), "My Credit Cards");
		assertShows(home, "Corporate Card");
		cardAction(home, 1);
		assertTrue(AppRun.waitFor(OperationsAppsTest::offered) && AppRun.dialogText().contains("delete your account"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> "Account deleted.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, new JSONObject(AppRun.server("dao/v6/expensereports?a=getAllMyAccounts")).getInt("countOfRecords"));
	}

	/** Taps the first card of My Credit Cards and picks its action (0: Sync Transactions, 1: Remove), OK. */
	private static void cardAction(VelvizaHomePage home, int action) {
		ListView cards = AppRun.top(home).getView().findViewById(R.id.lv_object_list);
		cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, cards.getItemIdAtPosition(0));
		assertTrue(AppRun.waitFor(OperationsAppsTest::offered));
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		options.getListView().setItemChecked(action, true);
		options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * A new expense report's page offers Submit, and no Resubmit; submitted for approval to its
	 * approver (the user), its page offers Approve, which approves it.
	 */
	@Test
	public void aSubmittedExpenseReportIsApproved() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_EXPENSE_REPORT, "Expense Reports", "Show All");
		count(home, "Show All");
		fill(create(home), "Report Number", "ER-APPROVE-1");
		save(home);
		// Not yet submitted, it is offered no Resubmit.
		assertTrue("no Submit:\n" + AppRun.screenText(home), AppRun.waitFor(() -> shadowOf(home).getOptionsMenu() != null
				&& shadowOf(home).getOptionsMenu().findItem(R.id.action_submit) != null
				&& shadowOf(home).getOptionsMenu().findItem(R.id.action_submit).isVisible()));
		assertFalse("a new report is offered Resubmit", shadowOf(home).getOptionsMenu().findItem(R.id.action_resubmit).isVisible());
		submitAndApprove(home, R.id.action_submit, () -> !shadowOf(home).getOptionsMenu().findItem(R.id.action_submit).isVisible(),
				R.id.action_approved, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(" Approved."));
		assertTrue("Approve is still offered",
				AppRun.waitFor(() -> !shadowOf(home).getOptionsMenu().findItem(R.id.action_approved).isVisible()));
	}

	/**
	 * On the new record's page, as its approver (the user): taps Submit, waits until the app has
	 * submitted the record, then taps Approve and waits until the app has approved it. Each is
	 * tapped once the page offers it: the menu's item (action_submit, action_approved), or else the
	 * action menu's button of that id under its label.
	 */
	private static void submitAndApprove(VelvizaHomePage home, int submit, BooleanSupplier submitted, int approve,
			BooleanSupplier approved) {
		for (int action : new int[] {submit, approve}) {
			String label = action == submit ? "Submit" : "Approve";
			boolean menu = action == R.id.action_submit || action == R.id.action_approved;
			if (menu) {
				AppRun.tapMenuItem(home, action);
			} else {
				assertTrue("no " + label + ":\n" + AppRun.screenText(home), AppRun.waitFor(() ->
						AppRun.screenTextOf((View) AppRun.rippleAction(home, action).getParent()).contains(label)));
				AppRun.rippleAction(home, action).performClick();
			}
			assertTrue(label + " not done:\n" + AppRun.screenText(home), AppRun.waitFor(action == submit ? submitted : approved));
		}
	}

	/**
	 * Signs in, opens the home page behind the plan check, opens the app as its menu row does and
	 * the list of the app's view.
	 */
	private static VelvizaHomePage openList(long objectId, String appName, String viewName) throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.click(AppRun.openApp(home, objectId, appName).getView().findViewById(R.id.lv_menu), viewName);
		return home;
	}

	/** Creates a timesheet with one task and its first day's hours, as its create screen does. */
	private static void createTimesheet(VelvizaHomePage home, String task, String hours) {
		View form = create(home);
		// The form fills its approver as its request comes back, as a person sees before saving.
		AppRun.waitFor(() -> AppRun.screenText(home).contains("Approver\nDemo User\n"));
		// A timesheet needs a task with hours.
		addTask(home, form, task, hours);
		save(home);
	}

	/** Adds a task with its first day's hours through the add button of the form's Tasks & Hours section. */
	private static void addTask(VelvizaHomePage home, View form, String task, String hours) {
		form.findViewWithTag("timesheets_task_hours~section").findViewById(R.id.section_edit).performClick();
		AppRun.waitFor(() -> home.findViewById(R.id.et_taskname) != null && home.findViewById(R.id.et_taskname).isShown());
		((EditText) home.findViewById(R.id.et_taskname)).setText(task);
		saveHours(home, form, hours);
	}

	/** Types the first day's hours on the task screen shown and saves the task, back on the form. */
	private static void saveHours(VelvizaHomePage home, View form, String hours) {
		((EditText) home.findViewById(R.id.date_hours_container).findViewWithTag("hours_0")).setText(hours);
		AppRun.tapMenuItem(home, R.id.action_create);
		AppRun.waitFor(() -> form.isShown());
	}

	/** Waits until the condition holds, scrolling the record's page to its end (again while the page loads its rows). */
	private static boolean atPageEnd(VelvizaHomePage home, BooleanSupplier condition) {
		return AppRun.waitFor(() -> {
			ListView rows = (ListView) AppRun.shownById(home.getWindow().getDecorView(), R.id.viewpage_data);
			if (rows != null && rows.getLastVisiblePosition() < rows.getCount() - 1) {
				rows.setSelection(rows.getCount() - 1);
			}
			return rows != null && condition.getAsBoolean();
		});
	}

	/** Waits until the list shows its title with the number of records the server answered. */
	private static int count(VelvizaHomePage home, String viewName) {
		Pattern title = Pattern.compile(Pattern.quote(viewName) + " \\((\\d+)\\)");
		assertTrue("No list " + viewName, AppRun.waitFor(() -> title.matcher(AppRun.screenText(home)).find()));
		Matcher matcher = title.matcher(AppRun.screenText(home));
		matcher.find();
		return Integer.parseInt(matcher.group(1));
	}

	/** Presses the list's create button, picks the first kind offered, and returns the form shown. */
	private static View create(VelvizaHomePage home) {
		AppRun.top(home).getView().findViewById(R.id.fab_createaction).performClick();
		AppRun.waitFor(() -> offered() || home.findViewById(R.id.action_create) != null || AppRun.top(home).getTag().endsWith("~create"));
		choose();
		AppRun.waitFor(() -> home.findViewById(R.id.action_create) != null || AppRun.top(home).getTag().endsWith("~create"));
		return AppRun.top(home).getView();
	}

	/** Presses the form's Create item, confirms the first save action offered, and lets the save run. */
	private static void save(VelvizaHomePage home) {
		Fragment form = AppRun.top(home);
		AppRun.tapMenuItem(home, R.id.action_create);
		AppRun.waitFor(() -> offered() || AppRun.top(home) != form);
		choose();
		// The saved record's page in place of the form.
		AppRun.waitFor(() -> AppRun.top(home) != form);
	}

	/** Whether the app shows a choice (a dialog). */
	private static boolean offered() {
		return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
	}

	/** In a choice the app shows (a list, or a single choice with OK), takes the first option. */
	private static void choose() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			if (ok != null && ok.isShown()) {
				ok.performClick();
			} else {
				dialog.getListView().performItemClick(null, 0, 0);
			}
		}
	}

	/** Types the value into the form's field with the hint (the field's label). */
	private static void fill(View view, String hint, String value) {
		((EditText) AppRun.fieldOf(view, hint)).setText(value);
	}

	private static void assertShows(VelvizaHomePage home, String... texts) {
		boolean shown = AppRun.waitFor(() -> {
			String screen = AppRun.screenText(home);
			for (String text : texts) {
				if (!screen.contains(text)) {
					return false;
				}
			}
			return true;
		}, 15000);
		assertTrue("Screen lacks " + String.join(", ", texts) + ":\n" + AppRun.screenText(home), shown);
	}
}
