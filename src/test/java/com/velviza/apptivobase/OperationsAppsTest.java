package com.velviza.apptivobase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The jobs of the work orders, timesheets and expense reports apps, behind the plan check on the
 * home page, against the stub server: the app's list loads what the server holds, and its create
 * screen saves a record that the list then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationsAppsTest {

	@Test
	public void workOrders() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_WORKODERS, "Work Orders", "Show All");
		int held = count(home, "Show All");
		View form = create(home);
		fill(form, "Work Order Number", "WO-7");
		save(home);
		// The app opens the new work order; back on the list, the list is loaded again.
		home.onBackPressed();
		assertShows(home, "Show All (" + (held + 1) + ")", "WO-7");
	}

	@Test
	public void timesheets() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_TIMESHEETS, "Timesheets", "My Timesheets");
		int held = count(home, "My Timesheets");
		View form = create(home);
		// A timesheet needs a task with hours: the add button of its Tasks & Hours section.
		form.findViewWithTag("timesheets_task_hours~section").findViewById(R.id.section_edit).performClick();
		AppRun.waitFor(() -> home.findViewById(R.id.et_taskname) != null && home.findViewById(R.id.et_taskname).isShown());
		((EditText) home.findViewById(R.id.et_taskname)).setText("Site visit");
		((EditText) home.findViewById(R.id.date_hours_container).findViewWithTag("hours_0")).setText("8");
		shadowOf(home).clickMenuItem(R.id.action_create);
		AppRun.waitFor(() -> form.isShown());
		save(home);
		home.onBackPressed();
		// The server names a new timesheet with the next number.
		assertShows(home, "My Timesheets (" + (held + 1) + ")\n" + (held + 1) + "\n");
	}

	@Test
	public void expenseReports() throws Exception {
		VelvizaHomePage home = openList(AppConstants.OBJECT_EXPENSE_REPORT, "Expense Reports", "Show All");
		int held = count(home, "Show All");
		View form = create(home);
		fill(form, "Report Number", "ER-7");
		save(home);
		home.onBackPressed();
		assertShows(home, "Show All (" + (held + 1) + ")", "ER-7");
	}

	/**
	 * Signs in, opens the home page behind the plan check, opens the app as its menu row does and
	 * the list of the app's view.
	 */
	private static VelvizaHomePage openList(long objectId, String appName, String viewName) throws Exception {
		AppRun.startServer();
		for (Activity next = SignInTest.signIn("demo@example.com", "Demo1234"); next != null; next = AppRun.follow()) {
			// Follows the start up to the plan warning, which holds.
		}
		VelvizaHomePage home = (VelvizaHomePage) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), VelvizaHomePage.class));
		home.switchHomePage(objectId, null, null, objectId, appName);
		AppRun.waitFor(() -> home.findViewById(R.id.lv_menu) != null && home.findViewById(R.id.lv_menu).isShown());
		ListView views = home.findViewById(R.id.lv_menu);
		for (int i = 0; i < views.getCount(); i++) {
			if (viewName.equals(((DropDown) views.getItemAtPosition(i)).getName())) {
				views.performItemClick(views.getChildAt(i), i, views.getItemIdAtPosition(i));
			}
		}
		return home;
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
		shownFragment(home).getView().findViewById(R.id.fab_createaction).performClick();
		AppRun.waitFor(() -> false, 1000);
		choose();
		AppRun.waitFor(() -> home.findViewById(R.id.action_create) != null || shownFragment(home).getTag().endsWith("~create"));
		return shownFragment(home).getView();
	}

	/** Presses the form's Create item, confirms the first save action offered, and lets the save run. */
	private static void save(VelvizaHomePage home) {
		shadowOf(home).clickMenuItem(R.id.action_create);
		AppRun.waitFor(() -> false, 1000);
		choose();
		AppRun.waitFor(() -> false, 3000);
	}

	/** In a choice the app shows (a list, or a single choice with OK), takes the first option. */
	private static void choose() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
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
		if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
			((EditText) view).setText(value);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			fill(((ViewGroup) view).getChildAt(i), hint, value);
		}
	}

	private static Fragment shownFragment(VelvizaHomePage home) {
		Fragment shown = null;
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible() && fragment.getView() != null) {
				shown = fragment;
			}
		}
		return shown;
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
