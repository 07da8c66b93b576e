package com.velviza.apptivobase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.constants.URLConstants;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.project.GanttChart;
import com.velviza.project.MileStoneCreate;
import com.velviza.project.MileStoneList;
import com.velviza.project.ProjectBudgetView;
import com.velviza.project.ProjectTeam;
import com.velviza.project.ViewMileStone;
import com.velviza.timesheet.TimeSheetsCreate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The jobs of a project's page, behind the plan check, against the stub server: a project saved
 * through the app's create screen, and from its navigation its milestones and the Gantt chart
 * of them, its team, its budget, its scope, its sub-projects and its Generate.
 */
@RunWith(RobolectricTestRunner.class)
// A phone's screen: the project view sizes its menu popup to the screen height less 500 pixels.
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProjectsTest {

	@Test
	public void milestoneCreatedIsListedAndOnTheGanttChart() throws Exception {
		VelvizaHomePage home = createProject("Office Move");
		Fragment page = AppRun.top(home);
		AppRun.pick(home.findViewById(R.id.sp_navigation), "Milestone");
		assertTrue(AppRun.waitFor(() -> AppRun.shownById(page.getView(), R.id.fab_createaction) != null));
		AppRun.shownById(page.getView(), R.id.fab_createaction).performClick();
		assertTrue("milestone form did not open", AppRun.waitFor(() -> AppRun.top(home) instanceof MileStoneCreate));
		View form = AppRun.top(home).getView();
		// The form starts with the first status and the signed-in user as its assignee.
		((EditText) form.findViewById(R.id.et_mile_stone)).setText("Walls painted");
		// Assigned To's "+" adds an employee (refused at an address taken), who is picked, and
		// whom the employee picker lists from then on.
		form.findViewById(R.id.rl_assigned_container).performClick();
		assertTrue("the employee picker did not open", AppRun.waitFor(() -> AppRun.top(home) instanceof CommonSearchSelect));
		AppRun.tapMenuItem(home, R.id.action_create);
		AlertDialog[] popup = new AlertDialog[1];
		assertTrue("no employee form", AppRun.waitFor(() -> (popup[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& popup[0].findViewById(R.id.et_email_id) != null));
		((EditText) popup[0].findViewById(R.id.et_first_name)).setText("Nadia");
		((EditText) popup[0].findViewById(R.id.et_last_name)).setText("Quarry");
		for (String address : new String[] {"demo@example.com", "nadia.quarry@example.com"}) {
			((EditText) popup[0].findViewById(R.id.et_email_id)).setText(address);
			popup[0].findViewById(R.id.bt_create).performClick();
			if (address.startsWith("demo")) {
				assertTrue("a taken address is not refused", AppRun.waitFor(() -> AppRun.dialogText().contains("Employee already exists")));
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}
		assertTrue("the employee is not picked:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) instanceof MileStoneCreate
				&& AppRun.screenTextOf(form).contains("Nadia Quarry")));
		form.findViewById(R.id.rl_assigned_container).performClick();
		AppRun.shownList(home, "Nadia Quarry");
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof MileStoneCreate));
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("milestone not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) == page
				&& AppRun.screenTextOf(page.getView()).contains("Walls painted")));
		// Its row opens its page, whose menu offers Mark As Complete and no More (its page has no actions).
		AppRun.tapRow(AppRun.shownFragment(page.getChildFragmentManager(), MileStoneList.class).getView()
				.findViewById(R.id.item_of_interest_list), "Walls painted");
		Menu[] menu = new Menu[1];
		assertTrue("the milestone's page did not open", AppRun.waitFor(() -> AppRun.top(home) instanceof ViewMileStone
				&& (menu[0] = shadowOf(home).getOptionsMenu()) != null && menu[0].findItem(R.id.action_approved) != null
				&& menu[0].findItem(R.id.action_approved).isVisible()
				&& "Mark As Complete".equals(String.valueOf(menu[0].findItem(R.id.action_approved).getTitle()))));
		assertFalse("the milestone's page offers More", menu[0].findItem(R.id.action_menu).isVisible());
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) == page));

		AppRun.pick(home.findViewById(R.id.sp_navigation), "Gantt Chart");
		assertTrue("Gantt chart lacks the milestone:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			GanttChart chart = AppRun.shownFragment(page.getChildFragmentManager(), GanttChart.class);
			return chart != null && AppRun.screenTextOf(chart.getView()).contains("Office Move")
					&& AppRun.screenTextOf(chart.getView()).contains("Walls painted");
		}));
	}

	/**
	 * A task made on a project from Tasks' create form (Associated With > Projects > the project),
	 * which takes the firm's holidays, is saved; the project's Gantt chart draws it, and its Remove,
	 * confirmed, deletes it: the chart, drawn again, lacks it.
	 */
	@Test
	public void taskOnTheProjectIsDrawnAndRemovedFromTheGanttChart() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server("dao/v6/projects?a=save", "projectInformation", new JSONObject().put("projectName", "Roof Survey").toString());
		View task = ActivitiesTest.newTask(home, "Check the gutters");
		home.getWindow().getDecorView().findViewWithTag("associatedWithList~container").findViewById(R.id.iv_add).performClick();
		AppRun.click(AppRun.shownList(home, "Projects"), "Projects");
		AppRun.click(AppRun.shownList(home, "Roof Survey"), "Roof Survey");
		assertTrue("the form is not free:\n" + AppRun.screenText(home), AppRun.waitFor(() -> task.isShown()
				&& AppRun.screenText(home).contains("Roof Survey") && !ProgressOverlay.isProgressShowing()));
		ActivitiesTest.pressCreate(home);
		assertTrue("not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !task.isShown()));
		AppRun.click(AppRun.openApp(home, AppConstants.OBJECT_PROJECTS, "Projects").getView().findViewById(R.id.lv_menu), "Show All");
		assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.lv_object_list) != null && home.findViewById(R.id.lv_object_list).isShown()));
		AppRun.tapRow(home.findViewById(R.id.lv_object_list), "Roof Survey");
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(home).contains("Project Name\nRoof Survey\n")));
		Fragment page = AppRun.top(home);
		AppRun.pick(home.findViewById(R.id.sp_navigation), "Gantt Chart");
		View[] row = new View[1];
		assertTrue("Gantt chart lacks the task:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			GanttChart chart = AppRun.shownFragment(page.getChildFragmentManager(), GanttChart.class);
			for (View shown : chart == null ? List.<View>of() : AppRun.views(chart.getView())) {
				row[0] = shown instanceof TextView && "Check the gutters".contentEquals(((TextView) shown).getText()) ? shown : row[0];
			}
			return row[0] != null;
		}));
		row[0].performClick();
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnRemove) != null);
		Dialog[] earlier = {ShadowDialog.getLatestDialog()};
		earlier[0].findViewById(R.id.btnRemove).performClick();
		// Asked twice: to delete it, and to remove its dependencies.
		for (int asked = 0; asked < 2; asked++) {
			assertTrue("not asked:\n" + AppRun.dialogText(), AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != earlier[0]
					&& ShadowDialog.getLatestDialog().isShowing()));
			earlier[0] = ShadowDialog.getLatestDialog();
			((AlertDialog) earlier[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		GanttChart chart = AppRun.shownFragment(page.getChildFragmentManager(), GanttChart.class);
		assertTrue("the task is still drawn:\n" + AppRun.screenTextOf(chart.getView()), AppRun.waitFor(() -> "Task deleted."
				.equals(ShadowToast.getTextOfLatestToast()) && !AppRun.screenTextOf(chart.getView()).contains("Check the gutters")));
	}

	@Test
	public void teamListsTheProjectManager() throws Exception {
		VelvizaHomePage home = createProject("Warehouse Audit");
		Fragment page = AppRun.top(home);
		// The create form's Project Manager (the signed-in user) is on the project's page, and is
		// the project's employee team.
		assertTrue("the page lacks the manager:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("Project Manager\nDemo User\n")));
		AppRun.pick(home.findViewById(R.id.sp_navigation), "Team");
		assertTrue("team lacks the manager:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			ProjectTeam team = AppRun.shownFragment(page.getChildFragmentManager(), ProjectTeam.class);
			return team != null && AppRun.screenTextOf(team.getView()).contains("Demo User");
		}));
		// Opened from the list, its page is drawn from the list's row, which names the manager too.
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.lv_object_list) != null
				&& home.findViewById(R.id.lv_object_list).isShown()));
		AppRun.tapRow(home.findViewById(R.id.lv_object_list), "Warehouse Audit");
		assertTrue("the listed project's page lacks the manager:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.screenText(home)
				.contains("Project Name\nWarehouse Audit\n") && AppRun.screenText(home).contains("Project Manager\nDemo User\n")));
	}

	@Test
	public void budgetShowsTheProjectFee() throws Exception {
		VelvizaHomePage home = createProject("Lab Fit-out", "Project Fee", "5000");
		Fragment page = AppRun.top(home);
		// Picked as a tap on its row picks it, through the spinner's listener (this host reports
		// the pick to it twice).
		AppRun.pick(home.findViewById(R.id.sp_navigation), "Budget");
		assertTrue("budget lacks the fee:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			ProjectBudgetView budget = AppRun.shownFragment(page.getChildFragmentManager(), ProjectBudgetView.class);
			return budget != null && AppRun.screenTextOf(budget.getView()).contains("Project Fee\nUS$5,000");
		}));
	}

	/** A requirement stored for the project is listed in its Scope's Related Requirements. */
	@Test
	public void scopeListsTheProjectsRequirement() throws Exception {
		VelvizaHomePage home = createProject("Dock Rebuild");
		Fragment page = AppRun.top(home);
		String projectId = new JSONObject(AppRun.server(URLConstants.PROJECTS_SEARCH_BY_TEXT, "searchText", "Dock Rebuild"))
				.getJSONArray("data").getJSONObject(0).getString("id");
		AppRun.server("dao/v6/requirements?a=save", "requirementData", new JSONObject().put("requirementNumber", "REQ-DOCK-1")
				.put("summary", "Load-bearing piles").put("projectId", projectId).toString());
		AppRun.pick(home.findViewById(R.id.sp_navigation), "Scope");
		assertTrue("scope lacks the requirement:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			ProjectTeam scope = AppRun.shownFragment(page.getChildFragmentManager(), ProjectTeam.class);
			return scope != null && AppRun.screenTextOf(scope.getView()).contains("REQ-DOCK-1");
		}));
	}

	/** Another project picked in the Sub Project tab's picker, where it shows by name, is listed there by name. */
	@Test
	public void subProjectPickedIsListedByName() throws Exception {
		VelvizaHomePage home = createProject("Harbor Refit");
		AppRun.server("dao/v6/projects?a=save", "projectInformation", new JSONObject().put("projectName", "Dockside Cafe").toString());
		Fragment page = AppRun.top(home);
		AppRun.pick(home.findViewById(R.id.sp_navigation), "Sub Project");
		assertTrue(AppRun.waitFor(() -> AppRun.shownById(page.getView(), R.id.fab_createaction) != null));
		AppRun.shownById(page.getView(), R.id.fab_createaction).performClick();
		assertTrue("the picker did not open", AppRun.waitFor(() -> AppRun.top(home) != page && AppRun.top(home).getView() != null
				&& AppRun.top(home).getView().findViewById(R.id.common_list) != null));
		AppRun.tapRow(AppRun.top(home).getView().findViewById(R.id.common_list), "Dockside Cafe");
		assertTrue("sub-project not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) == page
				&& AppRun.screenTextOf(page.getView()).contains("Dockside Cafe")));
	}

	/** A project renamed on its Edit shows its fields on its page right after Update. */
	@Test
	public void anUpdatedProjectsPageShowsItsFields() throws Exception {
		VelvizaHomePage home = createProject("Depot Relocation");
		Fragment page = AppRun.top(home);
		AppRun.tapMenuItem(home, R.id.action_edit);
		assertTrue("the edit form did not open", AppRun.waitFor(() -> AppRun.top(home) != page
				&& AppRun.fieldOf(AppRun.top(home).getView(), "Project Name") != null));
		Fragment edit = AppRun.top(home);
		((EditText) AppRun.fieldOf(edit.getView(), "Project Name")).setText("Depot Relocation East");
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("the page lacks the project:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) != edit
				&& AppRun.screenText(home).contains("Project Name\nDepot Relocation East\n")));
	}

	/**
	 * A project's Generate makes a timesheet of its task, on which the task's hours are logged,
	 * and then an invoice of its task, billed for those hours.
	 */
	@Test
	public void generateMakesATimesheetAndAnInvoiceOfItsTasks() throws Exception {
		VelvizaHomePage home = createProject("Roof Survey");
		Fragment page = AppRun.top(home);
		String projectId = new JSONObject(AppRun.server(URLConstants.PROJECTS_SEARCH_BY_TEXT, "searchText", "Roof Survey"))
				.getJSONArray("data").getJSONObject(0).getString("id");
		AppRun.server("dao/activities?a=createTask", "taskData", new JSONObject().put("subject", "Inspect gutters")
				.put("associatedObjects", new JSONArray().put(new JSONObject().put("objectId", AppConstants.OBJECT_PROJECTS)
						.put("objectRefId", projectId).put("objectRefName", "Roof Survey"))).toString());
		generate(home, "Timesheets");
		assertTrue("the timesheet lacks the task:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) instanceof TimeSheetsCreate
				&& AppRun.screenText(home).contains("Inspect gutters")));
		View form = AppRun.top(home).getView();
		form.findViewById(R.id.task_container).performClick();
		assertTrue("the task did not open", AppRun.waitFor(() -> home.findViewById(R.id.date_hours_container) != null
				&& home.findViewById(R.id.date_hours_container).isShown()));
		((EditText) home.findViewById(R.id.date_hours_container).findViewWithTag("hours_0")).setText("5");
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue(AppRun.waitFor(form::isShown));
		save(home);
		assertTrue("the timesheet was not saved:\n" + AppRun.screenText(home) + AppRun.dialogText(), AppRun.waitFor(() -> AppRun.server("dao/v6/timesheets?a=getAll")
				.contains("Inspect gutters")));
		for (int i = 0; i < 4 && !AppRun.waitFor(() -> AppRun.top(home) == page, 2000); i++) {
			home.onBackPressed();
		}
		generate(home, "Invoices");
		assertTrue("the task is not offered:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.screenText(home).contains("Inspect gutters (5.0)")));
		AppRun.top(home).getView().findViewById(R.id.bt_ok).performClick();
		View[] number = new View[1];
		assertTrue("the invoice form did not open:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) instanceof InvoiceCreate
				&& (number[0] = AppRun.fieldOf(AppRun.top(home).getView(), "Invoice Number")) != null
				&& AppRun.screenText(home).contains("Inspect gutters")));
		((EditText) number[0]).setText("INV-ROOF-1");
		save(home);
		assertTrue("the invoice was not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			String saved = AppRun.server("dao/v6/invoice?a=getAll", "searchText", "INV-ROOF-1");
			return saved.contains("Inspect gutters") && saved.contains("\"quantity\":\"5.0\"");
		}));
	}

	/** Taps the project page's Generate, picks the app offered, and OK. */
	private static void generate(VelvizaHomePage home, String app) {
		AppRun.tapMenuItem(home, R.id.action_generate);
		assertTrue("no Generate choice", AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing() && ShadowAlertDialog.getLatestAlertDialog().getListView() != null));
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		AppRun.click(choice.getListView(), app);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Presses the form's Create item and takes the first save action it offers. */
	private static void save(VelvizaHomePage home) {
		Fragment form = AppRun.top(home);
		AppRun.tapMenuItem(home, R.id.action_create);
		AppRun.waitFor(() -> AppRun.top(home) != form || ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog offered = ShadowAlertDialog.getLatestAlertDialog();
		if (AppRun.top(home) == form && offered != null && offered.isShowing()) {
			if (offered.getButton(DialogInterface.BUTTON_POSITIVE) != null && offered.getButton(DialogInterface.BUTTON_POSITIVE).isShown()) {
				offered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			} else {
				offered.getListView().performItemClick(null, 0, 0);
			}
		}
	}

	/**
	 * Opens the Projects app's Show All list behind the plan check, creates a project with the
	 * name (and the other labels and values) through its create screen, and returns with the new
	 * project's page shown.
	 */
	private static VelvizaHomePage createProject(String name, String... labelsAndValues) throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment appHome = AppRun.openApp(home, AppConstants.OBJECT_PROJECTS, "Projects");
		ListView menu = appHome.getView().findViewById(R.id.lv_menu);
		AppRun.click(menu, "Show All");
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) != appHome));
		Fragment list = AppRun.top(home);
		list.getView().findViewById(R.id.fab_createaction).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) != list && AppRun.fieldOf(AppRun.top(home).getView(), "Project Name") != null));
		Fragment create = AppRun.top(home);
		((EditText) AppRun.fieldOf(create.getView(), "Project Name")).setText(name);
		for (int i = 0; i < labelsAndValues.length; i += 2) {
			((EditText) AppRun.fieldOf(create.getView(), labelsAndValues[i])).setText(labelsAndValues[i + 1]);
		}
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("project not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) != create
				&& home.findViewById(R.id.sp_navigation) != null && home.findViewById(R.id.sp_navigation).isShown(), 15000));
		// The new project's page shows the saved project once loaded; its navigation is used after that.
		assertTrue("the project's page did not load:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("Project Name\n" + name + "\n")));
		return home;
	}

	/**
	 * A milestone's page, its milestone deleted meanwhile by another client of the firm: its Delete,
	 * confirmed, is answered that nothing was deleted, and the app does not say it deleted it.
	 */
	@Test
	public void aMilestoneNotDeletedIsNotReportedDeleted() throws Exception {
		VelvizaHomePage home = createProject("Yard Fencing");
		Fragment page = AppRun.top(home);
		AppRun.pick(home.findViewById(R.id.sp_navigation), "Milestone");
		assertTrue(AppRun.waitFor(() -> AppRun.shownById(page.getView(), R.id.fab_createaction) != null));
		AppRun.shownById(page.getView(), R.id.fab_createaction).performClick();
		assertTrue("milestone form did not open", AppRun.waitFor(() -> AppRun.top(home) instanceof MileStoneCreate));
		((EditText) AppRun.top(home).getView().findViewById(R.id.et_mile_stone)).setText("Posts set");
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("milestone not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) == page
				&& AppRun.screenTextOf(page.getView()).contains("Posts set")));
		AppRun.tapRow(AppRun.shownFragment(page.getChildFragmentManager(), MileStoneList.class).getView()
				.findViewById(R.id.item_of_interest_list), "Posts set");
		assertTrue("the milestone's page did not open", AppRun.waitFor(() -> AppRun.top(home) instanceof ViewMileStone
				&& !ProgressOverlay.isProgressShowing()));
		Fragment milestone = AppRun.top(home);
		String projectId = new JSONObject(AppRun.server(URLConstants.PROJECTS_SEARCH_BY_TEXT, "searchText", "Yard Fencing"))
				.getJSONArray("data").getJSONObject(0).getString("id");
		String milestoneId = new JSONObject(AppRun.server("dao/v5/projects?a=getById", "projectId", projectId))
				.getJSONObject("responseObject").getJSONArray("children").getJSONObject(0).getString("id");
		AppRun.server("dao/v5/project?a=deleteMilestone", "projectId", projectId, "milestoneId", milestoneId);
		AppRun.tapMenuItem(home, R.id.action_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse("told deleted", AppRun.waitFor(() -> "Milestone deleted".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(AppRun.top(home) == milestone);
	}
}
