package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.constants.URLConstants;
import com.velviza.customviews.RichEditor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A record's Convert, beyond the lead's (SalesAppsTest): an opportunity's, an estimate's, a
 * case's, a work order's and an order's. Each target's form opens filled from the record, its
 * Create saves the new record, and the record then names it. (Named to run after the app tests,
 * which count their lists' records: test classes run alphabetically.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TargetConversionsTest {

	/**
	 * An opportunity made on its form, with a customer and an item added on its Items of Interest
	 * tab, converts to an estimate, an order and an invoice, each with its customer and the item's
	 * line, and to a project; then it names all four.
	 */
	@Test
	public void opportunityConvertsToEstimateOrderInvoiceAndProject() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server(URLConstants.CUSTOMER_CREATE, "customerData", new JSONObject().put("customerName", "Fjord Cranes")
				.put("addresses", new JSONArray()).toString());
		AppRun.server("dao/v6/inventory?a=save", "itemName", "Hoist hire", "itemCode", "HH-1", "itemPrice", "150");
		Fragment page = create(home, AppConstants.OBJECT_OPPORTUNITIES, "Opportunities", "opportunityName", "Fjord Hoist", "Customer", "Fjord Cranes");
		View tab = home.getWindow().getDecorView();
		assertTrue(AppRun.waitFor(() -> AppRun.pick(home.findViewById(R.id.sp_navigation), "Items of Interest")
				&& AppRun.shownById(tab, R.id.no_items_found) != null && !ProgressOverlay.isProgressShowing()));
		AppRun.shownById(tab, R.id.fab_createaction).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.shownById(tab, R.id.item_of_interest_list) != null));
		AppRun.tapRow((ListView) AppRun.shownById(tab, R.id.item_of_interest_list), "Hoist hire");
		assertTrue(AppRun.waitFor(() -> AppRun.shownById(tab, R.id.etitem_quanitity_value) != null));
		((EditText) AppRun.shownById(tab, R.id.etitem_quanitity_value)).setText("2");
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(home).contains("Total: 300.00")));
		String[][] targets = {{"Estimates", "estimateNumber", "EST-FJORD"}, {"Orders", "orderNumber", "ORD-FJORD"},
				{"Invoices", "invoiceNumber", "INV-FJORD"}, {"Projects", "projectName", "Fjord Hoist Project"}};
		for (String[] target : targets) {
			convert(home, page, target[0]);
			assertFilled(home, target[0], "Fjord Cranes", "Projects".equals(target[0]) ? new String[0]
					: new String[] {"Hoist hire\nQuantity\n2\nRate\n150\nAmount\n300.00"});
			save(home, target[1], target[2]);
			backTo(home, page);
		}
		assertEquals("[155, 12, 33, 88]", converted("opportunities", "Fjord Hoist"));
	}

	/**
	 * An estimate made on its form, with a customer, an items line and a services line, converts
	 * to an invoice, a work order (each with its customer and both lines) or an order (its items
	 * line, named as the firm's item of its name), or to a project; then its page offers Convert
	 * no more, and it names what it converted to. The new work order and order convert to
	 * invoices with their lines in turn; the work order then offers Convert no more either.
	 */
	@Test
	public void estimateConvertsToInvoiceWorkOrderOrderAndProject() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server(URLConstants.CUSTOMER_CREATE, "customerData", new JSONObject().put("customerName", "Skerry Works")
				.put("addresses", new JSONArray()).toString());
		AppRun.server("dao/v6/inventory?a=save", "itemName", "Dock survey", "itemCode", "DS-1");
		String item = "Dock survey\nQuantity\n3\nRate\n40\nAmount\n120.00";
		String[] lines = {item, "Diving\nQuantity\n2\nRate\n85\nAmount\n170.00"};
		String[][] targets = {{"Invoices", "invoiceNumber", "INV-SKERRY", "33"}, {"Work Orders", "workOrderNumber", "WO-SKERRY", "57"},
				{"Orders", "orderNumber", "ORD-SKERRY", "12"}, {"Projects", "projectName", "Skerry Project", "88"}};
		for (String[] target : targets) {
			String number = "EST-" + target[2];
			Fragment page = create(home, AppConstants.OBJECT_ESTIMATES, "Estimates", "estimateNumber", number, "Customer", "Skerry Works",
					"item_line_section~section", "Name", "Dock survey", "Quantity", "3", "Rate", "40",
					"service_line_section~section", "Name", "Diving", "Quantity", "2", "Rate", "85");
			convert(home, page, target[0]);
			String[] shown = "Orders".equals(target[0]) ? new String[] {item} : "Projects".equals(target[0]) ? new String[0] : lines;
			assertFilled(home, target[0], "Skerry Works", shown);
			Fragment made = save(home, target[1], target[2]);
			if ("Work Orders".equals(target[0]) || "Orders".equals(target[0])) {
				convert(home, made, "Invoices");
				assertFilled(home, "invoice", "Skerry Works", shown);
				save(home, "invoiceNumber", "INV-" + target[2]);
				assertEquals("[33]", converted(target[1].replace("Number", "s").toLowerCase(), target[2]));
				if ("Work Orders".equals(target[0])) {
					backTo(home, made);
					assertTrue("the work order still offers Convert", AppRun.waitFor(() -> !converts(home)));
				}
			}
			assertEquals("[" + target[3] + "]", converted("estimates", number));
			// Opened again from its list (again, if the list's row was the one it held before it
			// loaded afresh), it offers Convert no more.
			backTo(home, page);
			boolean offered = true;
			for (int i = 0; i < 3 && offered; i++) {
				open(home, AppConstants.OBJECT_ESTIMATES, "Estimates", number);
				offered = !AppRun.waitFor(() -> !converts(home), 10000);
			}
			assertFalse(number + " still offers Convert", offered);
		}
	}

	/**
	 * A case made on its form converts to a work order with its summary as the problem
	 * description, and to a project; then it names both.
	 */
	@Test
	public void caseConvertsToWorkOrderAndProject() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment page = create(home, AppConstants.OBJECT_CASES, "Cases", "caseNumber", "CASE-HOLM", "Summary", "Winch fault");
		convert(home, page, "Work Orders");
		assertTrue("work order form not filled:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.fieldOf(home.getWindow().getDecorView(), "Problem Description") instanceof RichEditor
						&& "Winch fault".equals(((RichEditor) AppRun.fieldOf(home.getWindow().getDecorView(), "Problem Description")).getText())));
		save(home, "workOrderNumber", "WO-HOLM");
		assertTrue(AppRun.server("dao/v6/workorders?a=getAll", "searchText", "WO-HOLM").contains("\"problemDescription\":\"Winch fault\""));
		backTo(home, page);
		convert(home, page, "Projects");
		save(home, "projectName", "Holm Winch Project");
		assertEquals("[57, 88]", converted("cases", "CASE-HOLM"));
	}

	/**
	 * Opens the app's Show All list and its create button, types each value into the form's field
	 * of its label (after a line section's tag, into that section's line, which its edit button
	 * opens; a picker's: its row of that name picked), and saves it with the value of the tag;
	 * returns the saved record's page.
	 */
	private static Fragment create(VelvizaHomePage home, long objectId, String appName, String tag, String value, String... fields) {
		Fragment appHome = AppRun.openApp(home, objectId, appName);
		AppRun.click(appHome.getView().findViewById(R.id.lv_menu), "Show All");
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) != appHome && AppRun.shownById(home.getWindow().getDecorView(), R.id.fab_createaction) != null));
		AppRun.shownById(home.getWindow().getDecorView(), R.id.fab_createaction).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof ObjectCreate && AppRun.top(home).getView().findViewWithTag(tag) != null));
		View form = AppRun.top(home).getView();
		View section = form;
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i].endsWith("~section")) {
				section = form.findViewWithTag(fields[i--]);
				section.findViewById(R.id.section_edit).performClick();
				continue;
			}
			View field = AppRun.fieldOf(section, fields[i]);
			if (field instanceof EditText) {
				((EditText) field).setText(fields[i + 1]);
			} else {
				field.performClick();
				AppRun.click(AppRun.shownList(home, fields[i + 1]), fields[i + 1]);
				assertTrue(AppRun.waitFor(field::isShown));
			}
		}
		return save(home, tag, value);
	}

	/** Waits until the shown form holds the customer and each line (none for a project's). */
	private static void assertFilled(VelvizaHomePage home, String target, String customer, String... lines) {
		assertTrue(target + " form not filled:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			String text = AppRun.screenText(home);
			boolean filled = lines.length == 0 || text.contains("Customer\n" + customer + "\n");
			for (String line : lines) {
				filled &= text.contains(line);
			}
			return filled;
		}));
	}

	/** Opens the app's Show All list and the record of the name from it; returns its page. */
	private static Fragment open(VelvizaHomePage home, long objectId, String appName, String name) {
		Fragment appHome = AppRun.openApp(home, objectId, appName);
		AppRun.click(appHome.getView().findViewById(R.id.lv_menu), "Show All");
		assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.lv_object_list) != null && home.findViewById(R.id.lv_object_list).isShown()));
		AppRun.tapRow(home.findViewById(R.id.lv_object_list), name);
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment && AppRun.screenText(home).contains(name)));
		return AppRun.top(home);
	}

	/** The record page's Convert, the target picked in its dialog, OK; waits until the target's form shows. */
	private static void convert(VelvizaHomePage home, Fragment page, String target) {
		AppRun.tapMenuItem(home, R.id.action_convert);
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog.getListView() != null) {
			AppRun.click(dialog.getListView(), target);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		boolean opened = AppRun.waitFor(() -> AppRun.top(home) instanceof ObjectCreate);
		assertTrue(target + " form did not open:\n" + AppRun.dialogText(), opened);
	}

	/**
	 * Types the value into the form's field of the tag and presses Create (where the app asks how
	 * to save, its first option, once no spinner covers it: the form may still be fetching its
	 * customer's details, whose spinner comes after the question); waits until it is saved and
	 * its page opens; returns the page.
	 */
	private static Fragment save(VelvizaHomePage home, String tag, String value) {
		Fragment form = AppRun.top(home);
		((EditText) form.getView().findViewWithTag(tag)).setText(value);
		List<Dialog> earlier = new ArrayList<>(ShadowDialog.getShownDialogs());
		int toasts = ShadowToast.shownToastCount();
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue(value + " not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			for (Dialog choice : new ArrayList<>(ShadowDialog.getShownDialogs())) {
				if (!earlier.contains(choice) && choice instanceof AlertDialog && choice.isShowing() && !ProgressOverlay.isProgressShowing()) {
					((AlertDialog) choice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				}
			}
			return !form.isVisible() && ShadowToast.shownToastCount() > toasts && AppRun.top(home) instanceof AppFragment;
		}));
		return AppRun.top(home);
	}

	/** Whether the shown page's menu offers Convert. */
	private static boolean converts(VelvizaHomePage home) {
		MenuItem convert = shadowOf(home).getOptionsMenu().findItem(R.id.action_convert);
		return convert != null && convert.isVisible();
	}

	/** Goes back, as the back key does, until the page shows. */
	private static void backTo(VelvizaHomePage home, Fragment page) {
		for (int i = 0; i < 4 && !AppRun.waitFor(page::isVisible, 2000); i++) {
			home.onBackPressed();
		}
	}

	/** The apps (objectIds) of the records that the stored record of the app, of that name or number, names as converted to. */
	private static String converted(String app, String text) throws Exception {
		JSONArray to = new JSONObject(AppRun.server("dao/v6/" + app + "?a=getAll", "searchText", text)).getJSONArray("data")
				.getJSONObject(0).getJSONArray("toObjectIds");
		List<String> apps = new ArrayList<>();
		for (int i = 0; i < to.length(); i++) {
			apps.add(to.getJSONObject(i).getString("objectId"));
		}
		return apps.toString();
	}
}
