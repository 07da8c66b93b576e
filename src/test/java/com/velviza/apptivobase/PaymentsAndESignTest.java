package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectList;
import com.velviza.eSign.EsignFragment;
import com.velviza.constants.URLConstants;
import com.velviza.invoice.InvoiceRecordPayment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Invoice payments and eSign, behind the plan check, against the stub server: records are saved
 * with the app's create call, then opened from the app's list and worked through the record
 * page's action menu and tabs as a person does.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsAndESignTest {

	@Test
	public void aRecordedPaymentLowersWhatIsDue() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String id = save(URLConstants.INVOICE_CREATE, "invoiceData", new JSONObject().put("invoiceNumber", "INV-PAY-1")
				.put("customerId", "77").put("customerName", "Harbor Works").put("currencyCode", "USD")
				.put("total", "500.00").put("status", "SENT"));
		openRecord(home, AppConstants.OBJECT_INVOICE, "Invoices", "INV-PAY-1");
		// What is due is what Square pay would charge.
		assertEquals("500.00", byId(id).getString("actualAmountDue"));

		View record = AppRun.rippleAction(home, R.id.ib_record_payment);
		record.performClick();
		Fragment[] payment = new Fragment[1];
		assertTrue("Record Payment did not open", AppRun.waitFor(() -> (payment[0] = AppRun.top(home)) instanceof InvoiceRecordPayment));
		View form = payment[0].getView();
		// The method from the app's list of payment methods, then the part paid.
		form.findViewById(R.id.rl_value_container).performClick();
		AppRun.click(AppRun.shownList(home, "Cash"), "Cash");
		assertTrue(AppRun.waitFor(() -> payment[0].isVisible()));
		((TextView) form.findViewById(R.id.et_value)).setText("200.00");
		AppRun.tapMenuItem(home, R.id.action_create);

		// Until the server has set the status too: it counts the payment in what is due a moment before.
		assertTrue("the payment was not recorded", AppRun.waitFor(() -> "300.00".equals(byId(id).optString("amountDue"))
				&& !"SENT".equals(byId(id).optString("status"))));
		assertEquals("PARTIALLY_PAID", byId(id).getString("status"));
		// The invoice's Payments tab lists it (picked again when the app, showing the invoice afresh,
		// sets its page back to Overview).
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment));
		paymentsTab(home, "Cash");
		assertTrue(AppRun.screenText(home).contains("200.00"));
	}

	/** An amount typed from its decimal point: the lone "." on the way leaves Mark as Paid off. */
	@Test
	public void anAmountTypedFromItsDecimalPointIsTakenAsItGoes() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		save(URLConstants.INVOICE_CREATE, "invoiceData", new JSONObject().put("invoiceNumber", "INV-PAY-4")
				.put("customerId", "82").put("customerName", "Reef Works").put("currencyCode", "USD")
				.put("total", "0.80").put("status", "SENT"));
		openRecord(home, AppConstants.OBJECT_INVOICE, "Invoices", "INV-PAY-4");

		AppRun.rippleAction(home, R.id.ib_record_payment).performClick();
		Fragment[] payment = new Fragment[1];
		assertTrue("Record Payment did not open", AppRun.waitFor(() -> (payment[0] = AppRun.top(home)) instanceof InvoiceRecordPayment));
		TextView amount = payment[0].getView().findViewById(R.id.et_value);
		Switch paid = payment[0].getView().findViewById(R.id.sw_value);
		amount.setText(".");
		assertFalse(paid.isChecked());
		amount.setText(".80");
		assertTrue(paid.isChecked());
	}

	/**
	 * Record Payment by Credit Note shows the customer's credits (what it overpaid on another
	 * invoice), refuses a payment above them and records one within them, which uses them up.
	 */
	@Test
	public void aPaymentByCreditNoteIsCheckedAgainstTheCredits() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String overpaid = save(URLConstants.INVOICE_CREATE, "invoiceData", new JSONObject().put("invoiceNumber", "INV-CN-1")
				.put("customerId", "81").put("customerName", "Cove Works").put("currencyCode", "USD").put("total", "100.00"));
		AppRun.server("dao/v6/invoice?a=recordPayment", "paymentData", new JSONObject().put("invoiceId", overpaid).put("amount", "150.00")
				.put("paymentMethodId", "1").put("paymentMethodName", "Cash").put("markAsPaid", "Y").toString());
		String id = save(URLConstants.INVOICE_CREATE, "invoiceData", new JSONObject().put("invoiceNumber", "INV-CN-2")
				.put("customerId", "81").put("customerName", "Cove Works").put("currencyCode", "USD").put("total", "80.00"));
		openRecord(home, AppConstants.OBJECT_INVOICE, "Invoices", "INV-CN-2");

		AppRun.rippleAction(home, R.id.ib_record_payment).performClick();
		Fragment[] payment = new Fragment[1];
		assertTrue("Record Payment did not open", AppRun.waitFor(() -> (payment[0] = AppRun.top(home)) instanceof InvoiceRecordPayment));
		View form = payment[0].getView();
		form.findViewById(R.id.rl_value_container).performClick();
		AppRun.click(AppRun.shownList(home, "Credit Note"), "Credit Note");
		TextView credits = form.findViewById(R.id.value_credit_note);
		assertTrue("no credit balance:\n" + AppRun.screenText(home), AppRun.waitFor(() -> payment[0].isVisible() && credits.isShown()
				&& "50.00".contentEquals(credits.getText())));
		((TextView) form.findViewById(R.id.et_value)).setText("60.00");
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("a payment above the credits was not refused", AppRun.waitFor(() -> latestDialog().isShowing()
				&& AppRun.dialogText().contains("Insufficient credits")));
		((android.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((TextView) form.findViewById(R.id.et_value)).setText("30.00");
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("the payment was not recorded", AppRun.waitFor(() -> "50.00".equals(byId(id).optString("amountDue"))));
		assertEquals("20.00", AppRun.server("dao/v6/invoice?a=getTotalCreditsForCustomer", "customerId", "81", "currencyCode", "USD"));
	}

	@Test
	public void deletingAPaymentRestoresWhatIsDue() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String id = partlyPaid("INV-PAY-2", "78", "Quay Works", "300.00");
		assertEquals("200.00", byId(id).getString("amountDue"));
		openRecord(home, AppConstants.OBJECT_INVOICE, "Invoices", "INV-PAY-2");

		// A long press on the payment, Delete, yes, and the invoice's status back to Sent.
		ListView payments = paymentsTab(home, "Check");
		payments.getOnItemLongClickListener().onItemLongClick(payments, payments.getChildAt(0), 0, 0);
		((androidx.appcompat.app.AlertDialog) latestDialog()).getListView().performItemClick(null, 1, 1);
		assertTrue(AppRun.waitFor(() -> latestDialog() instanceof android.app.AlertDialog));
		((android.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> latestDialog() instanceof androidx.appcompat.app.AlertDialog));
		androidx.appcompat.app.AlertDialog status = (androidx.appcompat.app.AlertDialog) latestDialog();
		status.getListView().setItemChecked(1, true);
		status.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("the payment was not deleted", AppRun.waitFor(() -> "300.00".equals(byId(id).optString("amountDue"))));
		assertEquals("SENT", byId(id).getString("status"));
	}

	/**
	 * An estimate's Send eSign: its customer has no address on record, so the app asks before it
	 * opens the signers' form; a malformed address is refused there, and the send is refused by
	 * the server on the unpaid plan, so the estimate's eSign History tab lists none.
	 */
	@Test
	public void sendingAnEstimateForESignIsRefusedOnTheUnpaidPlan() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		save(URLConstants.ESTIMATE_CREATE, "estimateData", new JSONObject().put("estimateNumber", "EST-SIGN-1")
				.put("customerId", "79").put("customerName", "Lagoon Works").put("templateId", "1")
				.put("templateName", "Estimate with Signature"));
		openRecord(home, AppConstants.OBJECT_ESTIMATES, "Estimates", "EST-SIGN-1");

		View send = AppRun.rippleAction(home, R.id.ib_record_payment);
		View ripple = home.findViewById(R.id.outer_ripple_container);
		assertEquals("Send eSign", send.getTag());
		assertTrue(AppRun.screenTextOf(ripple).contains("In-Person Sign"));
		send.performClick();
		assertTrue(AppRun.waitFor(() -> latestDialog() instanceof android.app.AlertDialog && latestDialog().isShowing()
				&& AppRun.dialogText().contains("do not have any email address")));
		((android.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Fragment[] form = new Fragment[1];
		assertTrue("the signers' form did not open", AppRun.waitFor(() -> (form[0] = AppRun.top(home)) instanceof EsignFragment
				&& AppRun.screenText(home).contains("Customer Signature")));
		TextView email = form[0].getView().findViewById(R.id.et_email);
		// Its menu offers Send alone, none of the mail form's Discard, Attach and Tags.
		Menu[] menu = new Menu[1];
		assertTrue("the form does not offer Send", AppRun.waitFor(() -> (menu[0] = shadowOf(home).getOptionsMenu()) != null
				&& menu[0].findItem(R.id.action_send) != null && menu[0].findItem(R.id.action_send).isVisible()));
		assertFalse("the form offers Discard, Attach or Tags", menu[0].findItem(R.id.action_discard).isVisible()
				|| menu[0].findItem(R.id.action_attachement).isVisible() || menu[0].findItem(R.id.action_tags).isVisible());

		email.setText("lagoon@");
		AppRun.tapMenuItem(home, R.id.action_send);
		assertTrue(AppRun.waitFor(() -> latestDialog().isShowing() && AppRun.dialogText().contains("Please enter a valid email.")));
		((android.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		email.setText("sign@lagoon.example");
		AppRun.tapMenuItem(home, R.id.action_send);
		assertTrue("the send was not refused", AppRun.waitFor(() -> latestDialog().isShowing()
				&& AppRun.dialogText().contains("please upgrade your plan")));
		((android.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment && AppRun.screenText(home).contains("Lagoon Works")));
		Spinner tabs = home.findViewById(R.id.sp_navigation);
		// Picked again while it waits, should a refresh set the page back to Overview.
		assertTrue("no eSign history shown:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			AppRun.pick(tabs, "eSign History");
			return AppRun.screenText(home).contains("You do not have any eSign history.");
		}));
	}

	@Test
	public void anEditedPaymentKeepsItsNewReference() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String id = partlyPaid("INV-PAY-3", "79", "Pier Works", "400.00");
		openRecord(home, AppConstants.OBJECT_INVOICE, "Invoices", "INV-PAY-3");

		// A long press on the payment, Edit, a new reference, Update.
		ListView payments = paymentsTab(home, "Check");
		payments.getOnItemLongClickListener().onItemLongClick(payments, payments.getChildAt(0), 0, 0);
		((androidx.appcompat.app.AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
		Fragment[] edit = new Fragment[1];
		assertTrue("Edit Record Payment did not open", AppRun.waitFor(() -> (edit[0] = AppRun.top(home)) instanceof InvoiceRecordPayment));
		((TextView) edit[0].getView().findViewById(R.id.et_reference_no)).setText("CHQ-5532");
		AppRun.tapMenuItem(home, R.id.action_edit);
		assertTrue("the new reference was not stored", AppRun.waitFor(() -> AppRun.server("dao/v6/invoice?a=getPaymentListByInvoiceId",
				"invoiceId", id).contains("CHQ-5532")));
	}

	@Test
	public void aPaidInvoiceLeavesPastDue() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String paid = save(URLConstants.INVOICE_CREATE, "invoiceData", new JSONObject().put("invoiceNumber", "INV-DUE-1")
				.put("customerId", "80").put("customerName", "Dock Works").put("currencyCode", "USD").put("total", "100.00")
				.put("dueDate", "01/15/2026").put("status", "SENT"));
		save(URLConstants.INVOICE_CREATE, "invoiceData", new JSONObject().put("invoiceNumber", "INV-DUE-2")
				.put("customerId", "80").put("customerName", "Dock Works").put("currencyCode", "USD").put("total", "100.00")
				.put("dueDate", "01/15/2026").put("status", "SENT"));
		AppRun.server("dao/v6/invoice?a=recordPayment", "paymentData", new JSONObject().put("invoiceId", paid).put("amount", "100.00")
				.put("paymentMethodId", "1").put("paymentMethodName", "Cash").put("markAsPaid", "Y").toString());

		AppRun.openApp(home, AppConstants.OBJECT_INVOICE, "Invoices");
		AppRun.click(AppRun.shownList(home, "Past Due"), "Past Due");
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof ObjectList && AppRun.screenText(home).contains("INV-DUE-2")));
		assertTrue(!AppRun.screenText(home).contains("INV-DUE-1"));
	}

	/** The dialog shown last (of the platform's or the support library's kind). */
	private static Dialog latestDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		return shown.get(shown.size() - 1);
	}

	/**
	 * Shows the record's Payments tab, picked in its navigation (again when the page's refresh has
	 * set it back to Overview); returns its list once it lists the method.
	 */
	private static ListView paymentsTab(VelvizaHomePage home, String method) {
		ListView[] list = new ListView[1];
		assertTrue("the payment is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			AppRun.pick(home.findViewById(R.id.sp_navigation), "Payments");
			return (list[0] = home.findViewById(R.id.item_of_interest_list)) != null && list[0].isShown()
					&& AppRun.screenTextOf(list[0]).contains(method);
		}));
		return list[0];
	}

	/** Saves the record with the app's create call; returns its id. */
	private static String save(String url, String param, JSONObject record) throws Exception {
		return new JSONObject(AppRun.server(url, param, record.toString())).getString("id");
	}

	/**
	 * Saves an invoice in USD with the app's create call and records on it a payment of 100.00 by
	 * check, as the record-payment screen sends it; returns the invoice's id.
	 */
	private static String partlyPaid(String number, String customerId, String customer, String total) throws Exception {
		String id = save(URLConstants.INVOICE_CREATE, "invoiceData", new JSONObject().put("invoiceNumber", number)
				.put("customerId", customerId).put("customerName", customer).put("currencyCode", "USD").put("total", total));
		AppRun.server("dao/v6/invoice?a=recordPayment", "paymentData", new JSONObject().put("invoiceId", id).put("amount", "100.00")
				.put("paymentMethodId", "2").put("paymentMethodName", "Check").put("markAsPaid", "N").toString());
		return id;
	}

	private static JSONObject byId(String id) {
		try {
			return new JSONObject(AppRun.server(URLConstants.INVOICE_BY_ID, "invoiceId", id)).getJSONObject("data");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the app's Show All list from its menu row, then the record's row. */
	private static void openRecord(VelvizaHomePage home, long objectId, String appName, String number) {
		AppRun.openApp(home, objectId, appName);
		AppRun.click(AppRun.shownList(home, "Show All"), "Show All");
		// The list keeps the row it first showed (its stored rows) in view when the fresh rows come;
		// a person scrolls to the record's row.
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof ObjectList));
		AppRun.tapRow(AppRun.top(home).getView().findViewById(R.id.lv_object_list), number);
		assertTrue("the record did not open", AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment));
	}
}
