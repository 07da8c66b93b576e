package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;
import com.velviza.common.ObjectList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The jobs of the financial apps (estimates, invoices, orders, purchase orders), against the stub
 * server: each app's list loads what the server holds, and its create screen saves a record that
 * the list then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancialAppsTest {

	private static final Pattern SHOW_ALL_COUNT = Pattern.compile("Show All \\((\\d+)\\)");

	private VelvizaHomePage home;

	/** Signs in and opens the home page behind the plan check. */
	@Before
	public void setUp() throws Exception {
		home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
	}

	/**
	 * An estimate is listed once saved; opened from its list, its Edit shows its number and its line.
	 * Submitted from its page, it is offered Approve, which approves it.
	 */
	@Test
	public void estimates() throws Exception {
		createAndList(AppConstants.OBJECT_ESTIMATES, "Estimates", "Estimate Number", "EST-1001", "service_line_section");
		AppRun.tapRow(shown().getView().findViewById(R.id.lv_object_list), "EST-1001");
		assertTrue("the estimate did not open",
				AppRun.waitFor(() -> shown() instanceof AppFragment && shownText().contains("Design work")));
		AppRun.tapMenuItem(home, R.id.action_edit);
		assertTrue("the edit form did not open:\n" + shownText(), AppRun.waitFor(() -> shown() instanceof ObjectCreate
				&& AppRun.fieldOf(shown().getView(), "Estimate Number") != null && shownText().contains("Name\nDesign work\n")));
		// Back on its page and submitted, it is offered Approve (the user is its approver), which approves it.
		home.onBackPressed();
		AppRun.tapMenuItem(home, R.id.action_submit);
		AppRun.tapMenuItem(home, R.id.action_approved);
		assertTrue(AppRun.waitFor(() -> "Estimate Approved.".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void invoices() throws Exception {
		createAndList(AppConstants.OBJECT_INVOICE, "Invoices", "Invoice Number", "INV-1001", "service_line_section");
	}

	/**
	 * An order is listed once saved; opened from its list, its Edit shows its line's item, and its
	 * line of 2 x 45.50 (its item's price) totalling 91.00. Its line edited to 3 and saved, its
	 * list's search box finds it by its new total, 136.50, and the 91.00 the edit took away finds it
	 * no more.
	 */
	@Test
	public void orders() throws Exception {
		createAndList(AppConstants.OBJECT_ORDERS, "Orders", "Order Number", "ORD-1001", "order_line_section");
		AppRun.tapRow(shown().getView().findViewById(R.id.lv_object_list), "ORD-1001");
		assertTrue("the order did not open", AppRun.waitFor(() -> shown() instanceof AppFragment && shownText().contains("Design work")));
		AppRun.tapMenuItem(home, R.id.action_edit);
		assertTrue("the edit form did not open:\n" + shownText(), AppRun.waitFor(() -> shown() instanceof ObjectCreate
				&& AppRun.fieldOf(shown().getView(), "Order Number") != null && shownText().contains("Name\nDesign work\n")));
		assertTrue(shownText(), shownText().contains("Rate\n45.50\nAmount\n91.00\n") && shownText().contains("Total\n91.00"));
		fill(shown().getView().findViewWithTag("order_line_section~section"), "Quantity", "3");
		assertTrue(shownText(), AppRun.waitFor(() -> shownText().contains("Total\n136.50"), 5000));
		save();
		assertTrue("the order did not save:\n" + shownText(), AppRun.waitFor(() -> !(shown() instanceof ObjectCreate)));
		// Back on its list, the list's search box finds it by its new total.
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> shown() instanceof ObjectList));
		AppRun.searchShows(home, "136.50", "ORD-1001", "Show All");
		assertFalse("found by the total it left", AppRun.server("dao/v6/orders?a=getAll", "searchText", "91.00").contains("ORD-1001"));
	}

	@Test
	public void purchaseOrders() throws Exception {
		createAndList(AppConstants.OBJECT_PURCHASE_ORDERS, "Purchase Orders", "Purchase Order Number", "PO-1001",
				"item_line_section");
	}

	/**
	 * An estimate with an items line of 3 x 120 and a services line of 2 x 45.50: the form
	 * computes the line amounts and a total of 451.00, and saves.
	 */
	@Test
	public void estimateTotals() throws Exception {
		openShowAll(AppConstants.OBJECT_ESTIMATES, "Estimates").getView().findViewById(R.id.fab_createaction).performClick();
		assertTrue(AppRun.waitFor(() -> shown() instanceof ObjectCreate));
		View form = shown().getView();
		fill(form, "Estimate Number", "EST-451");
		String[][] lines = {{"item_line_section", "Bolts", "3", "120"}, {"service_line_section", "Fitting", "2", "45.50"}};
		for (String[] line : lines) {
			View section = form.findViewWithTag(line[0] + "~section");
			section.findViewById(R.id.section_edit).performClick();
			fill(section, "Name", line[1]);
			fill(section, "Quantity", line[2]);
			fill(section, "Rate", line[3]);
		}
		assertTrue(shownText(), AppRun.waitFor(() -> shownText().contains("451.00"), 5000));
		save();
		assertTrue(shownText(), AppRun.waitFor(() -> !(shown() instanceof ObjectCreate) && shownText().contains("EST-451")));
	}

	/** A saved invoice voided from its page's action menu is void, and its page offers Void no more. */
	@Test
	public void aVoidedInvoiceIsVoid() throws Exception {
		create(openShowAll(AppConstants.OBJECT_INVOICE, "Invoices"), AppConstants.OBJECT_INVOICE, "Invoice Number", "INV-VOID-1", null,
				"service_line_section", "Survey", "1", "80");
		assertTrue("no Void:\n" + shownText(), AppRun.waitFor(() -> AppRun.rippleAction(home, R.id.ib_void).isShown()));
		AppRun.rippleAction(home, R.id.ib_void).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> "Invoice void.".equals(ShadowToast.getTextOfLatestToast())));
		// Shown afresh, the invoice's page offers Print, and Void no more.
		assertTrue("Void is still offered:\n" + shownText(), AppRun.waitFor(() -> {
			View offered = AppRun.rippleAction(home, R.id.ib_void);
			return home.findViewById(R.id.outer_ripple_container).findViewById(R.id.ib_print_pdf).isShown() && !offered.isShown();
		}));
	}

	/** An estimate opened from Show All and archived from its page's action menu is listed there no more. */
	@Test
	public void anArchivedEstimateLeavesShowAll() throws Exception {
		Fragment list = openShowAll(AppConstants.OBJECT_ESTIMATES, "Estimates");
		int before = count(shownText());
		create(list, AppConstants.OBJECT_ESTIMATES, "Estimate Number", "EST-ARCH-1", null, "service_line_section", "Survey", "1", "80");
		home.onBackPressed();
		ListView rows = list.getView().findViewById(R.id.lv_object_list);
		AppRun.tapRow(rows, "EST-ARCH-1");
		assertTrue("no Archive:\n" + shownText(), AppRun.waitFor(() -> shown() instanceof AppFragment
				&& AppRun.rippleAction(home, R.id.ib_archive).isShown()));
		AppRun.rippleAction(home, R.id.ib_archive).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> "Estimate archived.".equals(ShadowToast.getTextOfLatestToast())));
		// The app goes back to the list, which loads afresh: as many estimates as before this one was saved.
		assertTrue("still listed:\n" + shownText(), AppRun.waitFor(() -> shown() == list && SHOW_ALL_COUNT.matcher(shownText()).find()
				&& count(shownText()) == before && !AppRun.screenTextOf(rows).contains("EST-ARCH-1")));
	}

	/**
	 * An invoice saved through its create screen (with the list's default payment term), opened
	 * from its list and edited from its page's menu: the form shows its term, and its new number,
	 * saved, is shown on its page and in its list.
	 */
	@Test
	public void anInvoiceIsEdited() throws Exception {
		Fragment list = openShowAll(AppConstants.OBJECT_INVOICE, "Invoices");
		create(list, AppConstants.OBJECT_INVOICE, "Invoice Number", "INV-EDIT-1", null, "service_line_section", "Survey", "1", "80");
		home.onBackPressed();
		ListView rows = list.getView().findViewById(R.id.lv_object_list);
		// The newest rows come first; a person scrolls up to them.
		assertTrue(AppRun.waitFor(() -> {
			rows.setSelection(0);
			return shown() == list && AppRun.screenTextOf(rows).contains("INV-EDIT-1");
		}));
		AppRun.tapRow(rows, "INV-EDIT-1");
		assertTrue("the invoice did not open", AppRun.waitFor(() -> shown() instanceof AppFragment && shownText().contains("Net 30")));
		AppRun.tapMenuItem(home, R.id.action_edit);
		assertTrue("the edit form did not open:\n" + shownText(), AppRun.waitFor(() -> shown() instanceof ObjectCreate
				&& AppRun.fieldOf(shown().getView(), "Invoice Number") != null && shownText().contains("Payment Term\nNet 30\n")));
		((TextView) AppRun.fieldOf(shown().getView(), "Invoice Number")).setText("INV-EDIT-2");
		save();
		assertTrue("not saved:\n" + shownText(), AppRun.waitFor(() -> shown() instanceof AppFragment
				&& shownText().contains("INV-EDIT-2") && shownText().contains("Net 30")));
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> shown() == list && AppRun.screenTextOf(rows).contains("INV-EDIT-2")
				&& !AppRun.screenTextOf(rows).contains("INV-EDIT-1")));
	}

	/**
	 * A new order's page offers Book Order: booked, its status is updated and its page offers
	 * Book no more; its Pick Release makes it Pick Released; its Cancel Order, confirmed, cancels
	 * it, and its page offers neither.
	 */
	@Test
	public void anOrderIsBookedThenCancelled() throws Exception {
		create(openShowAll(AppConstants.OBJECT_ORDERS, "Orders"), AppConstants.OBJECT_ORDERS, "Order Number", "ORD-BOOK-1", null,
				"order_line_section", "Crates", "4", "25");
		assertTrue("no Book Order:\n" + shownText(), AppRun.waitFor(() -> AppRun.rippleAction(home, R.id.ib_print_pdf).isShown()));
		AppRun.rippleAction(home, R.id.ib_print_pdf).performClick();
		assertTrue(AppRun.waitFor(() -> "Order status updated.".equals(ShadowToast.getTextOfLatestToast())));
		// Shown afresh (a second later), the booked order's page offers Cancel Order, and Book no more.
		View[] cancel = new View[1];
		assertTrue("Book is still offered:\n" + shownText(), AppRun.waitFor(() -> {
			View offered = AppRun.rippleAction(home, R.id.ib_print_pdf);
			cancel[0] = home.findViewById(R.id.outer_ripple_container).findViewById(R.id.ib_record_payment);
			return cancel[0].isShown() && !offered.isShown();
		}));
		AppRun.rippleAction(home, R.id.ib_archive).performClick();
		assertTrue(AppRun.waitFor(() -> "Order pick released.".equals(ShadowToast.getTextOfLatestToast())));
		// Shown afresh (a second later), its page holds the pick-released order.
		assertTrue(AppRun.waitFor(() -> String.valueOf(shown().getArguments().get("indexData"))
				.contains("\"orderStatus\":\"Pick Released\"")));
		AppRun.rippleAction(home, R.id.ib_record_payment).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Cancelled, its page offers neither.
		assertTrue("Cancel is still offered:\n" + shownText(),
				AppRun.waitFor(() -> !AppRun.rippleAction(home, R.id.ib_record_payment).isShown()));
	}

	/** A new order's Review, confirmed, puts it Under Review. */
	@Test
	public void anOrderIsReviewed() throws Exception {
		AppRun.server("dao/v6/orders?a=save", "orderData", new JSONObject().put("orderNumber", "ORD-REVIEW-1").toString());
		AppRun.tapRow(openShowAll(AppConstants.OBJECT_ORDERS, "Orders").getView().findViewById(R.id.lv_object_list), "ORD-REVIEW-1");
		assertTrue(AppRun.waitFor(() -> shown() instanceof AppFragment && shownText().contains("Order Number\nORD-REVIEW-1\n")));
		AppRun.rippleAction(home, R.id.ib_void).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> "Order status updated.".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(AppRun.waitFor(() -> "Under Review".equals(orderStatus("ORD-REVIEW-1"))));
	}

	/**
	 * Invoices made through their form on Net 30 (the form's term), one dated 45 days ago, one today:
	 * Payment Reminders list the past due one, not the other; a tap opens its mail, whose send (to an
	 * address typed) the unpaid plan refuses, and it is still due a reminder. Estimates made through
	 * their form: the one marked as responded from its page is not in Reminders, the other is, and a
	 * tap opens its mail.
	 */
	@Test
	public void remindersOpenTheirMail() throws Exception {
		Calendar dated = Calendar.getInstance();
		dated.add(Calendar.DAY_OF_YEAR, -45);
		Fragment invoices = openShowAll(AppConstants.OBJECT_INVOICE, "Invoices");
		create(invoices, AppConstants.OBJECT_INVOICE, "Invoice Number", "INV-REM-1", dated, "service_line_section", "Survey", "1", "80");
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> shown() == invoices));
		create(invoices, AppConstants.OBJECT_INVOICE, "Invoice Number", "INV-REM-2", null, "service_line_section", "Survey", "1", "80");
		Fragment estimates = openShowAll(AppConstants.OBJECT_ESTIMATES, "Estimates");
		create(estimates, AppConstants.OBJECT_ESTIMATES, "Estimate Number", "EST-REM-1", null, "service_line_section", "Survey", "1", "80");
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> shown() == estimates));
		create(estimates, AppConstants.OBJECT_ESTIMATES, "Estimate Number", "EST-REM-2", null, "service_line_section", "Survey", "1", "80");
		AppRun.tapMenuItem(home, R.id.action_respond);
		assertTrue(AppRun.waitFor(() -> "Estimate marked as responded.".equals(ShadowToast.getTextOfLatestToast())));
		// Shown afresh, its page holds the responded estimate.
		assertTrue(AppRun.waitFor(() -> String.valueOf(shown().getArguments().get("indexData")).contains("\"isNotResponded\":\"N\"")));

		View compose = reminderMail(AppConstants.OBJECT_INVOICE, "Invoices", "Payment Reminders", "INV-REM-1", "INV-REM-2");
		// Its address typed in To (the address becomes a token as the focus moves on), it is sent.
		EditText to = compose.findViewById(R.id.et_to).findViewById(R.id.searchView);
		to.requestFocus();
		to.setText("billing@quayside.example");
		compose.findViewById(R.id.et_subject).requestFocus();
		AgendaAndEmailTest.send(home, compose);
		assertTrue(AppRun.dialogText(), AppRun.dialogText().contains("You cannot email in these plans."));
		ShadowDialog.getLatestDialog().dismiss();
		home.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue("no longer due:\n" + shownText(), AppRun.waitFor(() -> shown() instanceof ObjectList && shownText().contains("INV-REM-1")));
		reminderMail(AppConstants.OBJECT_ESTIMATES, "Estimates", "Reminders", "EST-REM-1", "EST-REM-2");
	}

	/**
	 * Opens the app's reminders view from its menu row; once it lists the record, not the other,
	 * taps it, goes on without an address and returns its mail's form, loaded, whose subject names it.
	 */
	private View reminderMail(long objectId, String appName, String view, String record, String other) {
		AppRun.click(AppRun.openApp(home, objectId, appName).getView().findViewById(R.id.lv_menu), view);
		ListView[] rows = new ListView[1];
		assertTrue("not listed:\n" + shownText(), AppRun.waitFor(() -> shown() instanceof ObjectList
				&& (rows[0] = shown().getView().findViewById(R.id.lv_object_list)) != null && AppRun.rowWith(rows[0], record) >= 0));
		assertEquals(shownText(), -1, AppRun.rowWith(rows[0], other));
		AppRun.tapRow(rows[0], record);
		// Its form holds no address: the app asks whether to go on, and a person does.
		assertTrue(AppRun.waitFor(() -> AppRun.dialogText().contains("do not have any email address on record")));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View compose = AgendaAndEmailTest.composeLoaded(home);
		TextView subject = compose.findViewById(R.id.et_subject);
		assertTrue(String.valueOf(subject.getText()), AppRun.waitFor(() -> subject.getText().toString().contains(record)));
		return compose;
	}

	/**
	 * Opens the app's "Show All" list from the app's menu row, creates a record with the given
	 * number and one line through the list's create button, saves it as the app does, comes back
	 * to the list and checks that it shows the record, one more than before.
	 */
	private void createAndList(long objectId, String appName, String numberLabel, String number, String lineSection) {
		Fragment list = openShowAll(objectId, appName);
		int before = count(shownText());
		assertFalse(shownText().contains(number));
		create(list, objectId, numberLabel, number, null, lineSection, "Design work", "2", "45.50");
		// The app has opened the saved record; it loads its view (the view's progress goes); back
		// goes to the list, which loads it from the server.
		assertTrue(appName + " view did not load", AppRun.waitFor(() -> {
			View page = home.getWindow().getDecorView().findViewById(R.id.viewpage_data);
			return page != null && page.isShown() && !((View) page.getParent()).findViewById(R.id.progress).isShown();
		}));
		home.onBackPressed();
		// The list may keep an earlier row at its top: the new one is found as a person scrolls to it.
		assertTrue(AppRun.waitFor(() -> shown() == list && AppRun.rowWith(list.getView().findViewById(R.id.lv_object_list), number) >= 0));
		assertEquals(before + 1, count(shownText()));
	}

	/**
	 * Creates a record through the create button of the app's "Show All" list (for an invoice, a new
	 * one) with the given number, an invoice's date if given, and one line (name, quantity, rate; an order's line picks a new
	 * item of that name at that price), saves it as the app does and waits until the app shows its page.
	 */
	private void create(Fragment list, long objectId, String numberLabel, String number, Calendar date, String lineSection,
			String... line) {
		list.getView().findViewById(R.id.fab_createaction).performClick();
		if (objectId == AppConstants.OBJECT_INVOICE) {
			// The app asks for the kind of invoice: a new one.
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		}
		assertTrue(AppRun.waitFor(() -> shown() instanceof ObjectCreate));
		View form = shown().getView();
		fill(form, numberLabel, number);
		if (date != null) {
			AppRun.pickDate(form.findViewWithTag("invoiceDate~container").findViewById(R.id.tv_value), date);
		}
		View lines = form.findViewWithTag(lineSection + "~section");
		lines.findViewById(R.id.section_edit).performClick();
		if (objectId == AppConstants.OBJECT_ORDERS) {
			// An order's line picks its item: a new one of that name and price (the rate), made
			// with the item picker's Create, which picks it.
			View name = null;
			for (View field : AppRun.views(lines)) {
				name = String.valueOf(field.getTag()).startsWith("itemName~container") ? field : name;
			}
			name.findViewById(R.id.rl_value_container).performClick();
			assertTrue(AppRun.waitFor(() -> !form.isShown() && shadowOf(home).getOptionsMenu().findItem(R.id.action_create).isVisible()));
			AppRun.tapMenuItem(home, R.id.action_create);
			assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.et_item_price) != null
					&& home.findViewById(R.id.et_item_price).isShown()));
			((TextView) home.findViewById(R.id.et_item_name)).setText(line[0]);
			((TextView) home.findViewById(R.id.et_item_price)).setText(line[2]);
			AppRun.tapMenuItem(home, R.id.action_create);
			assertTrue(AppRun.waitFor(() -> form.isShown() && AppRun.screenTextOf(lines).contains(line[0])));
		} else {
			fill(lines, "Name", line[0]);
		}
		fill(lines, "Quantity", line[1]);
		fill(lines, "Rate", line[2]);
		save();
		assertTrue(AppRun.waitFor(() -> shown() instanceof AppFragment && shownText().contains(number)));
	}

	/** The status of the stored order of the number. */
	private static String orderStatus(String number) {
		try {
			return new JSONObject(AppRun.server("dao/v6/orders?a=getAll", "searchText", number)).getJSONArray("data")
					.getJSONObject(0).getString("orderStatus");
		} catch (JSONException e) {
			return e.getMessage();
		}
	}

	/** Opens the app's "Show All" list from the app's menu row, as a click on it does. */
	private Fragment openShowAll(long objectId, String appName) {
		AppRun.click(AppRun.openApp(home, objectId, appName).getView().findViewById(R.id.lv_menu), "Show All");
		assertTrue(AppRun.waitFor(() -> shown() instanceof ObjectList && SHOW_ALL_COUNT.matcher(shownText()).find()));
		return shown();
	}

	/** Presses Create; where the app asks how to save (e.g. "Create", "Save For Later"), the first option. */
	private void save() {
		Dialog earlier = ShadowDialog.getLatestDialog();
		home.findViewById(R.id.action_create).performClick();
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != earlier && ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing() || !(shown() instanceof ObjectCreate));
		Dialog choice = ShadowDialog.getLatestDialog();
		if (choice != earlier && choice instanceof AlertDialog && choice.isShowing()) {
			((AlertDialog) choice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}

	/** The fragment on top of the home page. */
	private Fragment shown() {
		return AppRun.top(home);
	}

	private String shownText() {
		return AppRun.screenText(home);
	}

	private static int count(String listText) {
		Matcher matcher = SHOW_ALL_COUNT.matcher(listText);
		assertTrue(matcher.find());
		return Integer.parseInt(matcher.group(1));
	}

	/** Types the value into the form field shown under the label. */
	private static void fill(View form, String label, String value) {
		((TextView) AppRun.fieldOf(form, label)).setText(value);
	}

	/**
	 * Two orders made on their form, then Shared Views' view of another user ("Order Number with
	 * e"), which the app asks for newest first: the second one shows first.
	 */
	@Test
	public void aSharedViewListsItsOrdersNewestFirst() throws Exception {
		Fragment orders = openShowAll(AppConstants.OBJECT_ORDERS, "Orders");
		create(orders, AppConstants.OBJECT_ORDERS, "Order Number", "ORD-SHARED-1", null, "order_line_section", "Pallet wrap", "1", "12");
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> shown() == orders));
		create(orders, AppConstants.OBJECT_ORDERS, "Order Number", "ORD-SHARED-2", null, "order_line_section", "Pallet jack", "1", "240");
		AppRun.click(AppRun.openApp(home, AppConstants.OBJECT_ORDERS, "Orders").getView().findViewById(R.id.lv_menu), "Shared Views");
		AppRun.click(AppRun.shownList(home, "Order Number with e"), "Order Number with e");
		ListView[] rows = new ListView[1];
		assertTrue("not listed:\n" + shownText(), AppRun.waitFor(() -> shown() instanceof ObjectList && shown() != orders
				&& (rows[0] = shown().getView().findViewById(R.id.lv_object_list)) != null
				&& AppRun.rowWith(rows[0], "ORD-SHARED-1") >= 0 && AppRun.rowWith(rows[0], "ORD-SHARED-2") >= 0));
		assertTrue(shownText(), AppRun.rowWith(rows[0], "ORD-SHARED-2") < AppRun.rowWith(rows[0], "ORD-SHARED-1"));
	}
}
