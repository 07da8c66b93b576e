package com.velviza.apptivobase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.apputil.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.IntPredicate;
import java.util.function.Predicate;

/**
 * The supply chain apps' jobs, behind the plan check at the home page, against the stub server:
 * each app's list loads what the server holds, and its create screen saves a record that the
 * list then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SupplyAppsTest {

	/** Opens the app as its menu row does, then its list view, and waits for the list to load. */
	static void openList(VelvizaHomePage home, long objectId, String appName, String view) {
		AppRun.click(AppRun.openApp(home, objectId, appName).getView().findViewById(R.id.lv_menu), view);
		assertTrue("list not loaded", AppRun.waitFor(() -> AppRun.screenText(home).contains(view + " (")));
	}

	/**
	 * Opens the app's list; on its create screen, adds an items line where the form has an items
	 * table, fills each field (label, value; a select field gets the option of that name), presses
	 * Create, goes back from the new record's page and waits for the list to show the record (named
	 * by the first value).
	 */
	static VelvizaHomePage createShowsInList(long objectId, String appName, String view, String... fields) throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		openList(home, objectId, appName, view);
		create(home, fields);
		assertTrue("not saved", AppRun.waitFor(() -> find(home, "Overview") != null));
		home.onBackPressed();
		boolean listed = AppRun.waitFor(() -> AppRun.screenText(home).contains(view + " (")
				&& AppRun.screenText(home).contains(fields[1]));
		assertTrue("list without the new record:\n" + AppRun.screenText(home), listed);
		return home;
	}

	/**
	 * On the open list's create screen, adds an items line where the form has an items table,
	 * fills each field (label, value; a select field gets the option of that name) and presses
	 * Create.
	 */
	private static void create(VelvizaHomePage home, String... fields) {
		AppRun.shownById(home.getWindow().getDecorView(), R.id.fab_createaction).performClick();
		assertTrue("no create screen", AppRun.waitFor(() -> find(home, "Create") != null));
		if (find(home, "Items") != null) {
			((View) find(home, "Items").getParent()).findViewById(R.id.section_edit).performClick();
		}
		for (int i = 0; i < fields.length; i += 2) {
			View field = AppRun.fieldOf(home.getWindow().getDecorView(), fields[i]);
			if (field instanceof EditText) {
				((EditText) field).setText(fields[i + 1]);
			} else {
				field.performClick();
				String option = fields[i + 1];
				AppRun.click(AppRun.shownList(home, option), option);
				AppRun.waitFor(() -> find(home, "Create") != null);
			}
		}
		find(home, "Create").performClick();
	}

	/** The shown view of the screen whose text is the given text, or null. */
	private static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static View find(View root, String text) {
		return find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
	}

	private static View find(View root, Predicate<View> wanted) {
		for (View view : AppRun.views(root)) {
			if (view.isShown() && wanted.test(view)) {
				return view;
			}
		}
		return null;
	}

	@Test
	public void suppliers() throws Exception {
		createShowsInList(AppConstants.OBJECT_SUPPLIER, "Suppliers", "Show All", "Supplier Name", "Acme Metals",
				"Supplier Number", "SUP-1");
	}

	/** The page a new supplier opens on is the saved record: its Edit holds what was saved. */
	@Test
	public void supplierPageIsTheSavedRecord() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		openList(home, AppConstants.OBJECT_SUPPLIER, "Suppliers", "Show All");
		create(home, "Supplier Name", "Borealis Steel", "Supplier Number", "SUP-2");
		assertTrue("not saved", AppRun.waitFor(() -> find(home, "Overview") != null));
		AppRun.tapMenuItem(home, R.id.action_edit);
		assertTrue("Edit without the supplier:\n" + AppRun.screenText(home), AppRun.waitFor(() -> find(home.getWindow().getDecorView(),
				view -> view instanceof EditText && "Borealis Steel".equals(((EditText) view).getText().toString())) != null));
	}

	/** Inventory's create screen (which saves nothing) asks for the item's name when it is left empty. */
	@Test
	public void inventoryCreateAsksForTheItemName() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		openList(home, AppConstants.OBJECT_INVENTORY_MANAGEMENT, "Inventory", "Show All");
		create(home, "Item Code", "HN-1");
		assertTrue("no alert for the empty item name", AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing() && AppRun.screenTextOf(ShadowAlertDialog
				.getLatestAlertDialog().getWindow().getDecorView()).contains("Please enter item name.")));
	}

	/** Inventory items are not made on this app (its create screen saves nothing): the list shows the server's. */
	@Test
	public void inventory() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server("dao/v6/inventory?a=save", "itemName", "Steel Bolt", "itemCode", "SB-1");
		openList(home, AppConstants.OBJECT_INVENTORY_MANAGEMENT, "Inventory", "Show All");
		boolean listed = AppRun.waitFor(() -> AppRun.screenText(home).contains("Steel Bolt"));
		assertTrue("list without the server's item:\n" + AppRun.screenText(home), listed);
	}

	@Test
	public void moveTransactions() throws Exception {
		createShowsInList(AppConstants.OBJECT_MOVE_TRANSACTION, "Move Transactions", "Move Transactions",
				"Transaction Number", "MT-1001", "From Warehouse", "Main Warehouse", "To Warehouse", "Second Warehouse",
				"Item", "Steel Bolt", "Quantity", "5");
	}

	@Test
	public void receiving() throws Exception {
		createShowsInList(AppConstants.OBJECT_RECEIVING, "Receiving", "Material Receipts", "Receipt Number", "RC-2001",
				"Item", "Steel Bolt", "Quantity", "5");
	}

	/** A new return's page offers Edit, Approve and Cancel; approved, it shows so and offers no Edit. */
	@Test
	public void salesReturns() throws Exception {
		VelvizaHomePage home = createShowsInList(AppConstants.OBJECT_SALES_RETURN, "Sales Returns", "Show All",
				"Return Number", "SR-3001", "Item", "Steel Bolt", "Return Quantity", "1");
		AppRun.tapRow(home.findViewById(R.id.lv_object_list), "SR-3001");
		IntPredicate offered = item -> shadowOf(home).getOptionsMenu().findItem(item).isVisible();
		assertTrue("no Edit, Approve and Cancel:\n" + AppRun.screenText(home), AppRun.waitFor(() -> offered.test(R.id.action_edit)
				&& offered.test(R.id.action_approved) && offered.test(R.id.action_rejected)));
		AppRun.tapMenuItem(home, R.id.action_approved);
		assertTrue(AppRun.waitFor(() -> AppRun.dialogText().contains("approve this sales return")));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("not approved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.screenText(home)
				.contains("Status\nApproved\n") && !offered.test(R.id.action_edit)));
	}
}
