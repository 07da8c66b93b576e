/*
 * Opens screens through the app's own menus and checks that their layouts really take space. The
 * screens are the contact and custom app create forms, the emails advanced search, the work order
 * customer picker, and tasks refreshed from settings and then shown as a calendar. Each test
 * starts from the home page behind the plan check and waits through AppRun until the wanted view
 * exists. It then checks the view with drawn, which needs the view and every parent above it to
 * have height. Fields are found by view tag, and a select field's row by its tag plus
 * "~container".
 */
package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectList;
import com.velviza.constants.URLConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens whose layouts once hid or broke them, behind the plan check, reached through the
 * app's own menus: each draws its fields, pages and rows (they take space on the screen), and
 * the choices they offer work.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutJobsTest {

	@Test
	public void contactCreateFormDrawsEveryField() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts").getView().findViewById(R.id.fab_createaction).performClick();
		View form = home.getWindow().getDecorView();
		// The last name field marks that the form opened, so the other fields are checked without
		// waiting.
		assertTrue("the create screen did not open", AppRun.waitFor(() -> drawn(form.findViewWithTag("lastName"))));
		for (String tag : new String[] {"firstName", "jobTitle", "contactTypeName~container", "contactStatusName~container"}) {
			assertTrue(tag + " is not drawn:\n" + AppRun.screenText(home), drawn(form.findViewWithTag(tag)));
		}
	}

	@Test
	public void customAppCreateFormDrawsItsRichTextFields() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.openApp(home, 800001L, "Custom App").getView().findViewById(R.id.fab_createaction).performClick();
		View form = home.getWindow().getDecorView();
		assertTrue("the create screen did not open", AppRun.waitFor(() -> drawn(form.findViewWithTag("name"))));
		// The editor is a web view, whose frame the test host never sets: its row's value container
		// holds it at the editor's height.
		for (String tag : new String[] {"description", "notes"}) {
			// For description this looks up "description~value~layout", the container that gives
			// the editor its height.
			assertTrue(tag + "'s editor takes no space:\n" + AppRun.screenText(home), drawn(form.findViewWithTag(tag + "~value~layout")));
		}
	}

	@Test
	public void emailAdvancedSearchDatesStartUnpicked() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		// The drawer's Emails, which leaves the home page's app (whose menu has its own advanced search).
		AppRun.openDrawerEntry(home, "Emails");
		// The fragment tagged EmailList must be both added and visible, since an added fragment
		// can still sit behind another screen.
		assertTrue("Emails did not open", AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("EmailList") != null
				&& home.getSupportFragmentManager().findFragmentByTag("EmailList").isVisible()));
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		TextView[] from = new TextView[1];
		assertTrue("the advanced search did not open", AppRun.waitFor(() -> (from[0] = (TextView) AppRun.shownById(
				home.getWindow().getDecorView(), R.id.tv_startDate)) != null));
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			// Any ObjectList fragment here means the home page app's own search is open alongside
			// the email search.
			assertTrue("another app's search is shown with the email search: " + fragment, !(fragment instanceof ObjectList));
		}
		// The search sends what the date fields hold: nothing until a date is picked.
		for (TextView date : new TextView[] {from[0], (TextView) AppRun.shownById(home.getWindow().getDecorView(), R.id.tv_endDate)}) {
			// An empty date field means the search sends no date, and a non-empty hint tells the
			// user what to enter.
			assertEquals("", date.getText().toString());
			assertTrue(date.getHint().length() > 0);
		}
	}

	@Test
	public void workOrderCustomerPickerListsTheCustomers() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		// The customer is created through the stub server before the form opens, so the picker's
		// list must include it.
		AppRun.server(URLConstants.CUSTOMER_CREATE, "customerData", new JSONObject().put("customerName", "Quay Traders").toString());
		AppRun.openApp(home, AppConstants.OBJECT_WORKODERS, "Work Orders").getView().findViewById(R.id.fab_createaction).performClick();
		View[] customer = new View[1];
		assertTrue("the create screen did not open", AppRun.waitFor(() -> (customer[0] = home.getWindow().getDecorView()
				.findViewWithTag("customerName~container")) != null && drawn(customer[0])));
		// Tapping the row's value container opens the customer picker.
		customer[0].findViewById(R.id.rl_value_container).performClick();
		ListView[] rows = new ListView[1];
		// Waits until the picker's list has a first row that is drawn, not merely present.
		assertTrue("the picker lists no customer:\n" + AppRun.screenText(home), AppRun.waitFor(() -> (rows[0] = home
				.findViewById(R.id.common_list)) != null && rows[0].getChildCount() > 0 && drawn(rows[0].getChildAt(0))));
		// Below the customers other tests made, as a person scrolls to it.
		assertTrue(AppRun.rowWith(rows[0], "Quay Traders") >= 0);
	}

	@Test
	public void tasksRefreshedFromSettingsShowAsCalendar() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		home.findViewById(R.id.iv_setting).performClick();
		Fragment[] settings = new Fragment[1];
		// Clicking the settings icon shows the fragment tagged settings, and the wait lasts until
		// it is visible.
		assertTrue(AppRun.waitFor(() -> (settings[0] = home.getSupportFragmentManager().findFragmentByTag("settings")) != null
				&& settings[0].isVisible()));
		View page = settings[0].getView();
		String shown = AppRun.screenTextOf(page);
		// Both the Delete Account text and the open source license row must be on the page.
		assertTrue(shown, shown.contains("Delete Account") && drawn(page.findViewById(R.id.ll_open_source_license)));
		TextView choice = page.findViewById(R.id.txtPleaseChoose);
		assertTrue(drawn(choice) && drawn(page.findViewById(R.id.iv_refresh)));
		choice.performClick();
		// The chooser opened by the click is the latest dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppRun.click(dialog.findViewById(R.id.lv_activities), "Tasks");
		dialog.findViewById(R.id.bt_ok).performClick();
		// Pressing OK writes the picked activity into the choice field.
		assertEquals("Tasks", choice.getText().toString());
		page.findViewById(R.id.iv_refresh).performClick();
		// The toast marks the refresh as done, and the wait's result is not asserted.
		AppRun.waitFor(() -> "Tasks configuration updated.".equals(ShadowToast.getTextOfLatestToast()));

		// Tasks opens as the fragment tagged ObjectHome_30, whose menu list holds the task views.
		ListView views = AppRun.openActivity(home, "Tasks", "ObjectHome_30").getView().findViewById(R.id.lv_menu);
		assertTrue("the tasks' views are not listed", AppRun.waitFor(() -> views.getAdapter() != null));
		AppRun.click(views, "My Tasks");
		// The toolbar menu is rebuilt after My Tasks is picked, so the test waits for the item to
		// exist and be visible.
		AppRun.waitFor(() -> ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu().findItem(R.id.action_show_as) != null
				&& ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu().findItem(R.id.action_show_as).isVisible());
		// The view type item, as the action bar shows it ("View as Calendar").
		MenuItem viewAs = ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu()
				.findItem(R.id.action_show_as);
		assertEquals(home.getString(R.string.view_as_calendar), viewAs.getTitle().toString());
		// Selects the item the way the options panel does, bypassing the toolbar's own views.
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, viewAs);
		View[] days = new View[1];
		// The day view must hold at least one child that is drawn.
		assertTrue("the calendar is not drawn:\n" + AppRun.screenText(home), AppRun.waitFor(() -> (days[0] = AppRun.shownById(
				home.getWindow().getDecorView(), R.id.vs_calendar_day_view)) != null && ((ViewGroup) days[0]).getChildCount() > 0
				&& drawn(((ViewGroup) days[0]).getChildAt(0))));
	}

	/** Whether the view is shown and it and each of its parents take space on the screen. */
	static boolean drawn(View view) {
		// A null, hidden or zero-sized view never counts as drawn.
		if (view == null || !view.isShown() || view.getHeight() == 0 || view.getWidth() == 0) {
			return false;
		}
		// Climbs while the parent is a View, and the top of the tree is not a View, so the loop
		// ends there.
		for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
			// A parent of zero height hides the child even when the child has a size of its own.
			if (((View) parent).getHeight() == 0) {
				return false;
			}
		}
		return true;
	}
}
