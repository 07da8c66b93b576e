package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.constants.URLConstants;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities jobs (tasks, events, follow-ups, call logs, notes), from the home page's
 * activities menu behind the plan check, against the stub server: each list loads what the
 * server holds, and each create screen saves a record that the list then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	/**
	 * Opens the home page behind the plan check and the activity from its menu row; creates a
	 * record through the list's create button with the mandatory field filled (and a follow-up's
	 * App, the contact given) and saves it as the create screen's save action does; then opens the
	 * activity again and its view, and returns what that list shows.
	 */
	static String createAndList(String menuItem, String menuTag, String view, String field, String text) throws Exception {
		return createAndList((VelvizaHomePage) AppRun.homeBehindPlanCheck(), menuItem, menuTag, view, field, text);
	}

	/** As createAndList, on the given home page. */
	static String createAndList(VelvizaHomePage home, String menuItem, String menuTag, String view, String field,
			String text, String... contact) throws Exception {
		Fragment menu = AppRun.openActivity(home, menuItem, menuTag);
		menu.getView().findViewById(R.id.fab_createaction).performClick();
		View input = fill(home, field, text);
		if (contact.length > 0) {
			pickApp(home, contact[0]);
		}
		pressCreate(home);
		assertTrue("not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !input.isShown()));
		// Back from the new record's page, as a person leaves it.
		home.onBackPressed();
		AppRun.waitFor(menu::isVisible);
		return list(home, menuItem, menuTag, view, text);
	}

	/**
	 * Creates a record as createAndList does, then edits it from the list as edit does; returns
	 * the home page once the form has closed.
	 */
	private static VelvizaHomePage createAndEdit(String menuItem, String menuTag, String view, String field, String text,
			String newText, String... page) throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		createAndList(home, menuItem, menuTag, view, field, text);
		edit(home, field, text, newText, page);
		return home;
	}

	/**
	 * Taps the record's row in the shown list that holds it (My Tasks shows its tabs' lists at once,
	 * and a task made after 11:30 PM is due tomorrow, under Upcoming Tasks) and, once the record's
	 * page shows the text (and each of the page's lines given), the page's Edit; sets the field to
	 * the new text and saves as the edit screen's save action does; returns once the form has closed.
	 */
	private static void edit(VelvizaHomePage home, String field, String text, String newText, String... page) {
		assertTrue(text + " is not listed:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.rowsOf(home.getWindow().getDecorView(), text) != null));
		AppRun.tapRow(AppRun.rowsOf(home.getWindow().getDecorView(), text), text);
		// Edit, once the record's page shows the record.
		assertTrue("the record page did not open:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			if (!AppRun.screenText(home).contains("Overview\n")) {
				return false;
			}
			String shown = pageText(home);
			for (String line : page) {
				if (!shown.contains(line)) {
					return false;
				}
			}
			return shown.contains(text + "\n");
		}));
		AppRun.tapMenuItem(home, R.id.action_edit);
		View input = fill(home, field, newText);
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("the form stayed open:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !input.isShown()));
	}

	/** As AppRun.searchShows, by the text filled in the field of the list's advanced search. */
	private static void advancedSearchShows(VelvizaHomePage home, String field, String text, String record, String other) {
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		fill(home, field, text);
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		AppRun.resultsShow(home, record, other);
	}

	/**
	 * Picks the follow-up form's App as a person does: a tap on the field's arrow, Contacts, then the
	 * contact; back on the form, which shows the contact.
	 */
	static void pickApp(VelvizaHomePage home, String contact) {
		View box = AppRun.fieldOf(home.getWindow().getDecorView(), "App");
		AppRun.tap(box, box.findViewById(R.id.iv_remove));
		AppRun.click(AppRun.shownList(home, "Contacts"), "Contacts");
		AppRun.click(AppRun.shownList(home, contact), contact);
		assertTrue("not picked:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("App\n" + contact + "\n")));
	}

	/** Waits for the form's field with that label and types the text into it; returns the field. */
	private static View fill(VelvizaHomePage home, String field, String text) {
		AppRun.waitFor(() -> AppRun.fieldOf(home.getWindow().getDecorView(), field) != null, 10000);
		View input = AppRun.fieldOf(home.getWindow().getDecorView(), field);
		assertNotNull("no field " + field + " in\n" + AppRun.screenText(home), input);
		if (input instanceof RichEditor) {
			((RichEditor) input).setText(text);
		} else {
			((EditText) input).setText(text);
		}
		return input;
	}

	/**
	 * Opens the activity from the menu and its view; returns what the screen shows once it shows the
	 * text, its tab pages (My Tasks', My Events', My Follow Ups') showing no create button of their own.
	 */
	private static String list(VelvizaHomePage home, String menuItem, String menuTag, String view, String text) {
		Fragment menu = AppRun.openActivity(home, menuItem, menuTag);
		AppRun.click(menu.getView().findViewById(R.id.lv_menu), view);
		AppRun.waitFor(() -> AppRun.rowsOf(home.getWindow().getDecorView()) != null && AppRun.screenText(home).contains(text));
		// Its create button is the list's own: its tab pages show none.
		for (View pager : AppRun.views(home.getWindow().getDecorView())) {
			assertFalse("a tab page shows a create button of its own", pager.getId() == R.id.vp_activities
					&& AppRun.shownById(pager, R.id.fab_createaction) != null);
		}
		return AppRun.screenText(home);
	}

	/**
	 * Presses the form's Create. In the last hour of a day the form's default start (the next
	 * hour) falls on the next day after its default due date (today), and the app refuses; then,
	 * as a person would, the due date is set to the start date and Create pressed again.
	 */
	static void pressCreate(VelvizaHomePage home) {
		Dialog earlier = ShadowDialog.getLatestDialog();
		AppRun.tapMenuItem(home, R.id.action_create);
		// Until the form has closed or the app asks or refuses in a dialog.
		AppRun.waitFor(() -> home.findViewById(R.id.action_create) == null || ShadowDialog.getLatestDialog() != earlier
				&& ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog refusal = ShadowDialog.getLatestDialog();
		if (refusal != null && refusal.isShowing() && AppRun.screenTextOf(refusal.getWindow().getDecorView())
				.contains("Due date should not be less than start date.")) {
			refusal.dismiss();
			List<TextView> texts = new ArrayList<>();
			for (View view : AppRun.views(home.getWindow().getDecorView())) {
				if (view instanceof TextView && view.isShown()) {
					texts.add((TextView) view);
				}
			}
			textAfter(texts, "Due Date").setText(textAfter(texts, "Start Date").getText());
			AppRun.tapMenuItem(home, R.id.action_create);
		}
	}

	private static TextView textAfter(List<TextView> texts, String label) {
		for (int i = 0; i < texts.size() - 1; i++) {
			if (label.equals(texts.get(i).getText().toString())) {
				return texts.get(i + 1);
			}
		}
		throw new AssertionError("no " + label + " on the form");
	}

	/** Opens the Tasks' create screen from its menu row and types the subject; returns its field. */
	static View newTask(VelvizaHomePage home, String subject) {
		AppRun.openActivity(home, "Tasks", "ObjectHome_30").getView().findViewById(R.id.fab_createaction).performClick();
		return fill(home, "Subject", subject);
	}

	/**
	 * A task created; its page (on a screen tall enough to show its fields) shows its subject and
	 * priority; then edited from its row (the edit form reads its start's date and time), and found
	 * by the list's searches (the advanced one by Created By too, its Show
	 * "An Employee's Tasks" showing the Employees row).
	 */
	@Test
	@Config(qualifiers = "h1600dp")
	public void tasks() throws Exception {
		VelvizaHomePage home = createAndEdit("Tasks", "ObjectHome_30", "My Tasks", "Subject", "Call the supplier",
				"Call the supplier again", "Subject\nCall the supplier\n", "Priority\nHigh\n");
		AppRun.server("dao/activities?a=createTask", "taskData", new JSONObject().put("subject", "Pay Lyon for the crates").toString());
		String shown = list(home, "Tasks", "ObjectHome_30", "My Tasks", "Call the supplier again");
		assertTrue(shown, shown.contains("Call the supplier again"));
		// Searched by a word of it, the list shows the task and not another.
		AppRun.searchShows(home, "supplier", "Call the supplier again", "Pay Lyon");
		list(home, "Tasks", "ObjectHome_30", "My Tasks", "Call the supplier again");
		// The advanced search by the other's subject, and by its maker (the signed-in user) as Created By.
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		fill(home, "Subject", "Lyon");
		// Show "An Employee's Tasks" shows the Employees row, where the employee is picked.
		pickIn(home, "showName", "An Employee's Tasks");
		assertNotNull(AppRun.screenText(home), AppRun.fieldOf(home.getWindow().getDecorView(), "Employees"));
		View by = home.getWindow().getDecorView().findViewWithTag("createdByName~container");
		View value = by.findViewById(R.id.rl_value_container);
		assertTrue(AppRun.waitFor(() -> value.getTag() instanceof List && !((List<?>) value.getTag()).isEmpty()));
		value.performClick();
		AppRun.click(AppRun.shownList(home, "Demo User"), "Demo User");
		assertTrue(AppRun.waitFor(by::isShown));
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		AppRun.resultsShow(home, "Pay Lyon for the crates", "Call the supplier");
	}

	/**
	 * The Tasks' search results, scrolled to their end, load their next page; a new search there
	 * then lists what it finds alone, not below the rows of the search before.
	 */
	@Test
	public void tasksSearchedAgainAfterTheirNextPage() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		for (int i = 1; i <= 30; i++) {
			AppRun.server("dao/activities?a=createTask", "taskData", new JSONObject().put("subject", "Label crate " + i).toString());
		}
		AppRun.server("dao/activities?a=createTask", "taskData", new JSONObject().put("subject", "Pay Lyon for the crates").toString());
		list(home, "Tasks", "ObjectHome_30", "My Tasks", "Overdue Tasks");
		AppRun.searchShows(home, "label", "Label crate", "Pay Lyon");
		ListView results = AppRun.rowsOf(home.getWindow().getDecorView(), "Label crate");
		assertTrue("not 25 rows first:\n" + AppRun.screenText(home), AppRun.waitFor(() -> results.getCount() == 25));
		results.setSelection(results.getCount() - 1);
		assertTrue("the next page did not load:\n" + AppRun.screenText(home), AppRun.waitFor(() -> results.getCount() == 30));
		AppRun.searchShows(home, "Lyon", "Pay Lyon for the crates", "Label crate");
	}

	/**
	 * A task for the day after tomorrow with the form's reminder (10 minutes before its start), with
	 * task notifications on in Settings: the home page's polling alarm fetches the reminder report and
	 * schedules the reminder, which, when it fires, shows the task's notification. Not tomorrow: after
	 * 11:30 PM the form's start time is midnight, whose reminder from 11:50 PM on is past (none is set).
	 */
	@Test
	public void taskReminderIsScheduledAndShown() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		notificationsOn(home, R.id.task_notification);
		View input = newTask(home, "Ring the bank");
		View form = home.getWindow().getDecorView();
		((TextView) form.findViewWithTag("startDate~container").findViewById(R.id.tv_date))
				.setText(LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
		form.findViewWithTag("reminders~container").findViewById(R.id.ll_value_container).performClick();
		pressCreate(home);
		AppRun.waitFor(() -> !input.isShown());
		reminderShows(home, "Tasks", "Ring the bank");
	}

	/**
	 * An event for the day after tomorrow (as the task above) with the form's reminder, with event
	 * notifications on in Settings: the home page's polling alarm fetches the reminder report and
	 * schedules the event's reminder, which, when it fires, shows the event's notification.
	 */
	@Test
	public void eventReminderIsScheduledAndShown() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		notificationsOn(home, R.id.event_notification);
		AppRun.openActivity(home, "Calendar", "ObjectHome_412").getView().findViewById(R.id.fab_createaction).performClick();
		View input = fill(home, "Subject", "Lunch with Ines");
		View form = home.getWindow().getDecorView();
		DateTimeFormatter dates = DateTimeFormatter.ofPattern("MM/dd/yyyy");
		((TextView) form.findViewWithTag("startDate~container").findViewById(R.id.tv_date))
				.setText(LocalDate.now().plusDays(2).format(dates));
		((TextView) form.findViewWithTag("endDate~container").findViewById(R.id.tv_date))
				.setText(LocalDate.now().plusDays(3).format(dates));
		form.findViewWithTag("reminders~container").findViewById(R.id.ll_value_container).performClick();
		AppRun.tapMenuItem(home, R.id.action_create);
		AppRun.waitFor(() -> !input.isShown());
		reminderShows(home, "Events", "Lunch with Ines");
	}

	/** Turns on, in Settings, the notifications of the switch with that id. */
	private static void notificationsOn(VelvizaHomePage home, int id) {
		home.findViewById(R.id.iv_setting).performClick();
		FragmentManager fragments = home.getSupportFragmentManager();
		AppRun.waitFor(() -> fragments.findFragmentByTag("settings") != null && fragments.findFragmentByTag("settings").isVisible());
		fragments.findFragmentByTag("settings").getView().findViewById(id).performClick();
	}

	/**
	 * Fires the home page's polling alarm, then the reminder it schedules for the activities of
	 * the kind (the reminder's isFrom): the one notification shown is the activity's.
	 */
	private static void reminderShows(VelvizaHomePage home, String kind, String subject) throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		alarms.getNextScheduledAlarm().operation.send();
		PendingIntent[] reminder = new PendingIntent[1];
		assertTrue("no reminder scheduled for " + subject, AppRun.waitFor(() -> {
			for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
				if (kind.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("isFrom"))) {
					reminder[0] = alarm.operation;
				}
			}
			return reminder[0] != null;
		}, 10000));
		reminder[0].send();
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		AppRun.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(subject, shadowOf(shown.get(0)).getContentText());
	}

	/** A task saved with the form's reminder: its page's Remind Me row shows the reminder. */
	@Test
	public void taskPageShowsItsReminder() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		newTask(home, "Order 40 crates");
		home.getWindow().getDecorView().findViewWithTag("reminders~container").findViewById(R.id.ll_value_container).performClick();
		pressCreate(home);
		// The new task's page, as the create screen opens it after saving, once it has loaded the task
		// (its Overview may show before its rows do).
		AppRun.waitFor(() -> AppRun.screenText(home).contains("Overview") && pageText(home).contains("Subject\nOrder 40 crates\n"), 10000);
		String shown = pageText(home);
		assertTrue("no reminder on the task's page:\n" + shown, shown.contains("Pop-up 10 Minutes"));
	}

	/**
	 * A task marked complete from its page: its create form's menu offers Create alone; its page's
	 * menu offers Complete and none of a record's bin, list, expense report, duplicate or
	 * conversion items; the page shows it completed, and the server lists it among the completed
	 * tasks.
	 */
	@Test
	public void taskMarkedCompleteFromItsPage() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		newTask(home, "Pack the spring order");
		Menu menu = ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu();
		// The create form's menu offers its Create alone.
		AppRun.waitFor(() -> menu.findItem(R.id.action_create) != null && menu.findItem(R.id.action_create).isVisible());
		for (int i = 0; i < menu.size(); i++) {
			assertEquals(menu.getItem(i).getTitle() + " is offered on the form", menu.getItem(i).getItemId() == R.id.action_create,
					menu.getItem(i).isVisible());
		}
		pressCreate(home);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(home).contains("Overview")
				&& AppRun.screenText(home).contains("Status\nNot Started\n")
				&& menu.findItem(R.id.action_complete) != null && menu.findItem(R.id.action_complete).isVisible(), 10000));
		for (int other : new int[] {R.id.action_delete_forever, R.id.action_restore, R.id.action_enable, R.id.action_create,
				R.id.action_search, R.id.action_advanced_search, R.id.action_filter, R.id.action_create_expense_report,
				R.id.action_from_expense_report, R.id.action_duplicate, R.id.action_convert}) {
			assertFalse(menu.findItem(other).getTitle() + " is offered", menu.findItem(other).isVisible());
		}
		AppRun.tapMenuItem(home, R.id.action_complete);
		assertTrue("not completed on its page:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("Status\nCompleted\n"), 10000));
		String completed = AppRun.server("dao/activities?a=getCompletedActivities&ac=common", "isActType", "Task");
		assertTrue(completed, completed.contains("Pack the spring order"));
	}

	/**
	 * A task's and an event's page: Delete, confirmed, moves the record to the bin ("moved to
	 * trash") and closes the page, leaving no progress overlay, and its list shows it no more; so
	 * does a note's page, which offers Delete, and the note is gone from the firm's notes.
	 */
	@Test
	public void taskEventAndNoteDeletedFromTheirPages() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server("dao/activities?a=createTask", "taskData", new JSONObject().put("subject", "Recount the shelf stock").toString());
		AppRun.server("dao/activities?a=createEvent", "eventData", new JSONObject().put("subject", "Shelf stock review").toString());
		AppRun.server("dao/note?a=createNote", "noteDetails", new JSONObject().put("noteText", "Shelf stock runs short").toString());
		deletedFromItsPage(home, "Tasks", "ObjectHome_30", "My Tasks", "Recount the shelf stock", "moved to trash");
		deletedFromItsPage(home, "Calendar", "ObjectHome_412", "My Events", "Shelf stock review", "moved to trash");
		deletedFromItsPage(home, "Notes", "ObjectHome_7", "My Notes", "Shelf stock runs short", "deleted");
		assertFalse(AppRun.server("dao/note?a=getNotes").contains("Shelf stock runs short"));
	}

	/**
	 * Opens the record's page from the activity's view and deletes it there, confirmed: the toast
	 * ends with the text given, and the page closes to its list, which lists it no more.
	 */
	private static void deletedFromItsPage(VelvizaHomePage home, String menuItem, String menuTag, String view, String text,
			String toast) {
		list(home, menuItem, menuTag, view, text);
		AppRun.tapRow(AppRun.rowsOf(home.getWindow().getDecorView()), text);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(home).contains("Overview\n")));
		Dialog earlier = ShadowDialog.getLatestDialog();
		AppRun.tapMenuItem(home, R.id.action_delete);
		assertTrue("not asked:\n" + AppRun.screenText(home), AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != earlier
				&& ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("no \"" + toast + "\": " + ShadowToast.getTextOfLatestToast(),
				AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(toast)));
		assertTrue("still listed, or under the progress overlay:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				!ProgressOverlay.isProgressShowing() && !AppRun.screenText(home).contains("Overview\n")
				&& AppRun.screenText(home).contains(view) && !AppRun.screenText(home).contains(text)));
	}

	/**
	 * A note added from an event's and a call log's page (More > Add Note), each of a contact: once
	 * the note is saved, the page, reloaded, stays open and shows the record as it is now (another
	 * client changed its subject meanwhile).
	 */
	@Test
	public void eventAndCallLogPagesStayOpenAfterAddNote() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String contact = new JSONObject(AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Tove").put("lastName", "Dahl").toString())).getString("id");
		JSONArray tove = RecordPageTest.association(contact, "Tove Dahl");
		String[][] kinds = {{"createEvent", "eventData", "updateEvent", "Calendar", "ObjectHome_412", "My Events", "Fit shelves with Tove"},
				{"createCallLog", "callLogData", "updateCallLog", "Call Logs", "ObjectHome_413", "Show All", "Called Tove on shelves"}};
		for (String[] kind : kinds) {
			String id = new JSONObject(AppRun.server("dao/activities?a=" + kind[0], kind[1], new JSONObject().put("subject", kind[6])
					.put("associatedObjects", tove).toString())).getString("activityId");
			list(home, kind[3], kind[4], kind[5], kind[6]);
			AppRun.tapRow(AppRun.rowsOf(home.getWindow().getDecorView()), kind[6]);
			assertTrue(AppRun.waitFor(() -> pageText(home).contains(kind[6] + "\n")));
			AppRun.server("dao/activities?a=" + kind[2], "activityId", id, "idxData",
					new JSONObject().put("subject", kind[6] + " again").toString());
			addNote(home, "Tove brings the screws");
			assertTrue("the page did not stay:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
				String page = pageText(home);
				return page.contains("Overview\n") && page.contains(kind[6] + " again\n");
			}));
		}
	}

	/** Adds a note from the record page's More (its Add Note) and saves it; returns once the note's form has closed. */
	static void addNote(VelvizaHomePage home, String note) {
		MenuItem[] addNote = new MenuItem[1];
		assertTrue("no Add Note on the page:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			Menu more = ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu().findItem(R.id.action_menu).getSubMenu();
			for (int i = 0; more != null && i < more.size(); i++) {
				addNote[0] = "Add Note".contentEquals(more.getItem(i).getTitle()) ? more.getItem(i) : addNote[0];
			}
			return addNote[0] != null;
		}));
		AppRun.tapMenuItem(home, addNote[0].getItemId());
		View input = fill(home, "Note", note);
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !input.isShown()));
	}

	/**
	 * Tasks > CRM > Contacts lists the contacts that the firm's tasks are associated with, and not
	 * one with none; one picked, its tasks are listed, and not another contact's.
	 */
	@Test
	public void tasksByAppListTheirRecordsAndTasks() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		for (String[] contact : new String[][] {{"Sigrid", "Aune", "Measure the Aune loft"}, {"Kari", "Moe", "Paint the Moe porch"},
				{"Berit", "Lunde", null}}) {
			String id = new JSONObject(AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
					new JSONObject().put("firstName", contact[0]).put("lastName", contact[1]).toString())).getString("id");
			if (contact[2] != null) {
				AppRun.server("dao/activities?a=createTask", "taskData", new JSONObject().put("subject", contact[2])
						.put("associatedObjects", RecordPageTest.association(id, contact[0] + " " + contact[1])).toString());
			}
		}
		Fragment tasks = AppRun.openActivity(home, "Tasks", "ObjectHome_30");
		Dialog earlier = ShadowDialog.getLatestDialog();
		AppRun.click(tasks.getView().findViewById(R.id.lv_menu), "CRM");
		// Its apps, in a dialog: Contacts.
		ListView[] apps = new ListView[1];
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != earlier && ShadowDialog.getLatestDialog().isShowing()
				&& (apps[0] = AppRun.rowsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView())) != null));
		AppRun.tapRow(apps[0], "Contacts");
		ListView records = AppRun.shownList(home, "Sigrid Aune");
		assertTrue(AppRun.screenTextOf(records), AppRun.screenTextOf(records).contains("Kari Moe")
				&& !AppRun.screenTextOf(records).contains("Berit Lunde"));
		AppRun.click(records, "Sigrid Aune");
		assertTrue("her task is not listed:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("Measure the Aune loft")));
		assertFalse(AppRun.screenText(home), AppRun.screenText(home).contains("Paint the Moe porch"));
	}

	/**
	 * A timer started from a task's Work Log: the log runs (pause button), pauses (resume
	 * button), runs again and, stopped, shows its time worked with no timer buttons.
	 */
	@Test
	public void taskWorkLogTimerPausesResumesAndStops() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		newTask(home, "Stack the pallets");
		pressCreate(home);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(home).contains("Overview"), 10000));
		AppRun.tapMenuItem(home, R.id.action_worklog);
		FragmentManager fragments = home.getSupportFragmentManager();
		assertTrue("the work log did not open", AppRun.waitFor(() -> fragments.findFragmentByTag("workLogList") != null
				&& fragments.findFragmentByTag("workLogList").isVisible()));
		View page = fragments.findFragmentByTag("workLogList").getView();
		page.findViewWithTag("timer").performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.et_description)).setText("Stacking in bay 4");
		popup.findViewById(R.id.bt_create).performClick();
		ListView rows = page.findViewById(R.id.item_of_interest_list);
		for (String next : new String[] {"pause_", "resume_", "pause_"}) {
			assertTrue("no " + next + " button:\n" + AppRun.screenTextOf(rows), AppRun.waitFor(() -> rows.getChildCount() > 0
					&& AppRun.screenTextOf(rows).contains("Stacking in bay 4")
					&& String.valueOf(rows.getChildAt(0).findViewById(R.id.iv_pause).getTag()).startsWith(next)));
			rows.getChildAt(0).findViewById(R.id.iv_pause).performClick();
		}
		assertTrue(AppRun.waitFor(() -> String.valueOf(rows.getChildAt(0).findViewById(R.id.iv_pause).getTag()).startsWith("resume_")));
		rows.getChildAt(0).findViewById(R.id.iv_stop).performClick();
		assertTrue("not stopped:\n" + AppRun.screenTextOf(rows), AppRun.waitFor(() -> rows.getChildCount() > 0
				&& !rows.getChildAt(0).findViewById(R.id.iv_stop).isShown()
				&& AppRun.screenTextOf(rows).contains("0 hours, 0 minutes")));
	}

	/**
	 * A call log associated with a contact through its form's Associated With picker, which lists
	 * a contact saved with only its last name by that name: the contacts' search for "Petra Vogel"
	 * lists her and not another contact, and the call log saved at the time set on its form (PM) is
	 * associated with her; so is a task, whose page shows her.
	 */
	@Test
	public void callLogAssociatedWithAContactPicked() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String petra = new JSONObject(AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Petra").put("lastName", "Vogel").toString())).getString("id");
		AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Ravi").put("lastName", "Menon").toString());
		AppRun.server(URLConstants.CONTACT_CREATE, "contactData", new JSONObject().put("lastName", "Halvorsen").toString());
		Fragment logs = AppRun.openActivity(home, "Call Logs", "ObjectHome_413");
		logs.getView().findViewById(R.id.fab_createaction).performClick();
		View input = fill(home, "Subject", "Spoke with Petra");
		// Its Start Time tapped, the time picker opens; 20:30 is picked in it.
		home.getWindow().getDecorView().findViewWithTag("startTimeHour~container").findViewById(R.id.tv_value).performClick();
		boolean opened = AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		assertTrue("no time picker:\n" + AppRun.dialogText() + AppRun.screenText(home), opened);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(20, 30);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		home.getWindow().getDecorView().findViewWithTag("associatedWithList~container").findViewById(R.id.iv_add).performClick();
		AppRun.click(AppRun.shownList(home, "Contacts"), "Contacts");
		AppRun.shownList(home, "Halvorsen");
		AppRun.searchShows(home, "Petra Vogel", "Petra Vogel", "Ravi Menon");
		AppRun.click(AppRun.shownList(home, "Petra Vogel"), "Petra Vogel");
		// Back on the form, as the pick closes the picker.
		assertTrue(AppRun.waitFor(input::isShown));
		pressCreate(home);
		assertTrue("not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !input.isShown()));
		String saved = AppRun.server("dao/activities?a=getAllActivities", "activityType", "Call Log");
		assertTrue(saved, saved.contains("\"objectId\":\"2\",\"objectRefId\":\"" + petra + "\",\"objectRefName\":\"Petra Vogel\""));
		assertTrue(saved, saved.matches("(?s).*\"startDate\":\"[0-9/]+ 08:30 PM\".*"));
		// Back from the call log's page to its list, as a person leaves it.
		home.onBackPressed();
		AppRun.waitFor(logs::isVisible);
		// A task's form, which builds its associations in its own code, takes her too; its page shows her.
		View task = newTask(home, "Send Petra the terms");
		home.getWindow().getDecorView().findViewWithTag("associatedWithList~container").findViewById(R.id.iv_add).performClick();
		AppRun.click(AppRun.shownList(home, "Contacts"), "Contacts");
		AppRun.click(AppRun.shownList(home, "Petra Vogel"), "Petra Vogel");
		assertTrue(AppRun.waitFor(task::isShown));
		pressCreate(home);
		assertTrue("not on the task's page:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !task.isShown()
				&& AppRun.screenText(home).contains("Overview") && pageText(home).contains("Petra Vogel"), 10000));
	}

	@Test
	public void events() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server("dao/activities?a=createEvent", "eventData", new JSONObject().put("subject", "Meet Lyon at the hall").toString());
		String shown = createAndList(home, "Calendar", "ObjectHome_412", "My Events", "Subject", "Meet the buyer");
		assertTrue(shown, shown.contains("Meet the buyer"));
		// Searched by a word of it, the list shows the event and not another.
		AppRun.searchShows(home, "buyer", "Meet the buyer", "Meet Lyon");
		// So does the advanced search by the other's subject, back on the list.
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> !AppRun.screenText(home).contains("Search Results")
				&& AppRun.screenText(home).contains("Meet Lyon")));
		advancedSearchShows(home, "Subject", "Lyon", "Meet Lyon at the hall", "Meet the buyer");
	}

	@Test
	public void callLogs() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String contact = new JSONObject(AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Mathis").put("lastName", "Lyon").toString())).getString("id");
		AppRun.server("dao/activities?a=createCallLog", "callLogData",
				new JSONObject().put("subject", "Called Lyon about the hall").put("duration", "90").put("durationTypeCode", "1")
						.put("associatedObjects", new JSONArray().put(new JSONObject().put("objectId", "2").put("objectRefId", contact)))
						.toString());
		String shown = createAndList(home, "Call Logs", "ObjectHome_413", "Show All", "Subject", "Spoke with the buyer");
		assertTrue(shown, shown.contains("Spoke with the buyer"));
		// The list's search box, its advanced search not open.
		MenuItem search = ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu().findItem(R.id.action_search);
		assertTrue("no search on the list", search.isVisible() && search.expandActionView() && search.getActionView().isShown());
		// Its date in the user's date format, not the stored stamp.
		assertTrue(shown, shown.contains(LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))));
		// Searched by a word of it, the list shows the call log and not another; so does the
		// advanced search by the other's subject.
		AppRun.searchShows(home, "buyer", "Spoke with the buyer", "Called Lyon");
		list(home, "Call Logs", "ObjectHome_413", "Show All", "Called Lyon about the hall");
		advancedSearchShows(home, "Subject", "Lyon", "Called Lyon about the hall", "Spoke with the buyer");
		// By Call Type: the one made on the form is Incoming, the form's default; the other has none.
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		pickIn(home, "callTypeName", "Incoming");
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		AppRun.resultsShow(home, "Spoke with the buyer", "Called Lyon");
		// By Duration, in hours: the other's 90 minutes are within 1 to 2, the form's call of none is not.
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		View duration = home.getWindow().getDecorView().findViewWithTag("duration~container");
		((EditText) AppRun.fieldOf(duration, "From")).setText("1");
		((EditText) AppRun.fieldOf(duration, "To")).setText("2");
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		AppRun.resultsShow(home, "Called Lyon about the hall", "Spoke with the buyer");
		// By Search In, which shows All Apps once the firm's apps have come: Contacts, the app of the
		// other's contact; the form's call is of none.
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(home).contains("Search In\nAll Apps")));
		pickIn(home, "objectName", "Contacts");
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		AppRun.resultsShow(home, "Called Lyon about the hall", "Spoke with the buyer");
		// Its list By Type, Incoming, the same, and not the other, which has no type.
		AppRun.click(AppRun.openActivity(home, "Call Logs", "ObjectHome_413").getView().findViewById(R.id.lv_menu), "By Type");
		AppRun.click(AppRun.shownList(home, "Incoming"), "Incoming");
		assertTrue("not listed by its type", AppRun.waitFor(() -> AppRun.rowsOf(home.getWindow().getDecorView()) != null
				&& AppRun.screenText(home).contains("Spoke with the buyer")));
		assertFalse(AppRun.screenText(home), AppRun.screenText(home).contains("Called Lyon"));
	}

	/**
	 * Straight from the page of a record just made on its form (a contact, a task, an event, a call
	 * log, a note), whose form the drawer's clearing of the back stack shows again, the drawer's
	 * next entry (Tasks, Calendar, Call Logs, Notes, News Feed) opens its page, which stays.
	 */
	@Test
	public void drawerOpensStraightFromNewRecordsPages() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment page = AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts");
		String[][] steps = {{"Last Name", "Sandoval", "Tasks", "ObjectHome_30"},
				{"Subject", "Ship the Sandoval crates", "Calendar", "ObjectHome_412"},
				{"Subject", "Meet Sandoval at the dock", "Call Logs", "ObjectHome_413"},
				{"Subject", "Called Sandoval", "Notes", "ObjectHome_7"}, {"Note", "Sandoval pays on delivery", "News Feed", "News Feed"}};
		for (String[] step : steps) {
			page.getView().findViewById(R.id.fab_createaction).performClick();
			View input = fill(home, step[0], step[1]);
			pressCreate(home);
			assertTrue("not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !input.isShown()
					&& AppRun.screenText(home).contains("Overview")));
			Fragment opened = page = AppRun.openActivity(home, step[2], step[3]);
			assertTrue(step[2] + " did not stay:\n" + AppRun.screenText(home), AppRun.waitFor(opened::isVisible));
		}
	}

	/** Picks the choice of the shown form's select field with the tag (TAG~container), back on the form. */
	private static void pickIn(VelvizaHomePage home, String tag, String choice) {
		View field = home.getWindow().getDecorView().findViewWithTag(tag + "~container");
		field.findViewById(R.id.rl_value_container).performClick();
		AppRun.click(AppRun.shownList(home, choice), choice);
		assertTrue(AppRun.waitFor(field::isShown));
	}

	/**
	 * A follow-up created with its App (a contact) is listed; the list's create (its floating menu's
	 * follow-up entry) opens a follow-up's form, which refuses one with no App, whose App field's
	 * value opens the app picker as its arrow does, and whose Assigned To
	 * add button lists the firm's employees; it is found by the list's searches (the advanced one by
	 * Description and by Assigned To).
	 */
	@Test
	public void followUps() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Nadia").put("lastName", "Ferro").toString());
		AppRun.server("dao/activities?a=createFollowUpActivity", "followUpData",
				new JSONObject().put("description", "Ask Lyon").put("associatedObjects", new JSONArray()).toString());
		String shown = createAndList(home, "My Follow Ups", "ObjectHome_8", "My Follow Ups", "Description", "Send the quote",
				"Nadia Ferro");
		assertTrue(shown, shown.contains("Send the quote"));
		View create = AppRun.shownById(home.getWindow().getDecorView(), R.id.fab_create_menuaction);
		assertNotNull("no create menu on the list:\n" + AppRun.screenText(home), create);
		// Its own toggle button opens it; then its follow-up entry.
		((ViewGroup) create).getChildAt(((ViewGroup) create).getChildCount() - 1).performClick();
		create.findViewById(R.id.fab_create_followups).performClick();
		View input = fill(home, "Description", "Call Nadia back");
		pressCreate(home);
		assertTrue("not refused:\n" + AppRun.dialogText(), AppRun.dialogText().contains("Please select app.") && input.isShown());
		ShadowDialog.getLatestDialog().dismiss();
		// A tap on the App field's value opens its app picker too.
		View app = AppRun.fieldOf(home.getWindow().getDecorView(), "App");
		AppRun.tap(app, app.findViewById(R.id.tv_value));
		AppRun.shownList(home, "Contacts");
		home.onBackPressed();
		assertTrue(AppRun.waitFor(input::isShown));
		View[] assigned = new View[1];
		assertTrue(AppRun.waitFor(() -> (assigned[0] = home.getWindow().getDecorView()
				.findViewWithTag("assignedToList~container")) != null));
		assigned[0].findViewById(R.id.iv_add).performClick();
		AppRun.shownList(home, "Demo User");
		list(home, "My Follow Ups", "ObjectHome_8", "My Follow Ups", "Send the quote");
		// Searched by a word of it, the list shows the follow-up and not another.
		AppRun.searchShows(home, "quote", "Send the quote", "Ask Lyon");
		// So does the advanced search by the other's description, back on the list.
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> !AppRun.screenText(home).contains("Search Results")
				&& AppRun.screenText(home).contains("Send the quote")));
		advancedSearchShows(home, "Description", "Lyon", "Ask Lyon", "Send the quote");
		// By Assigned To, the signed-in user, whom the form assigns it to: not the other, assigned to no one.
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		fill(home, "Description", "");
		home.getWindow().getDecorView().findViewWithTag("assignedToList~container").findViewById(R.id.rl_value_container).performClick();
		AppRun.click(AppRun.shownList(home, "Demo User"), "Demo User");
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(home).contains("Assigned To\nDemo User")));
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		AppRun.resultsShow(home, "Send the quote", "Ask Lyon");
	}

	/**
	 * A note added on a contact's page (its More menu's Add Note), whose Template (her app's Welcome)
	 * fills it with her name, as the Notes home's form fills one from a template of mails of no app;
	 * then edited from My Notes: the note's page shows the new text, not the old one, and so does
	 * My Notes; the note stays on the contact it was written for, whose Notes tab lists it and not a
	 * note of no record. The note's page offers no More, nor does a follow-up's about her opened from
	 * My Follow Ups.
	 */
	@Test
	public void notes() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String contact = new JSONObject(AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Mira").put("lastName", "Quill").toString())).getString("id");
		AppRun.server("dao/note?a=createNote", "noteDetails", new JSONObject().put("noteText", "Note of no record").toString());
		AppRun.click(AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts").getView().findViewById(R.id.lv_menu), "Show All");
		ListView[] rows = new ListView[1];
		assertTrue(AppRun.waitFor(() -> (rows[0] = home.findViewById(R.id.lv_object_list)) != null && rows[0].isShown()));
		AppRun.tapRow(rows[0], "Quill");
		// The contact's page, once its menu offers Add Note.
		MenuItem[] addNote = new MenuItem[1];
		assertTrue("no Add Note on the contact's page:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			Menu more = ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu().findItem(R.id.action_menu).getSubMenu();
			for (int i = 0; more != null && i < more.size(); i++) {
				addNote[0] = "Add Note".contentEquals(more.getItem(i).getTitle()) ? more.getItem(i) : addNote[0];
			}
			return addNote[0] != null && AppRun.top(home) instanceof AppFragment;
		}));
		AppRun.tapMenuItem(home, addNote[0].getItemId());
		// Its Template, the contact's Welcome, fills the note with her name.
		pickTemplate(home, "Welcome", "Dear Mira Quill, welcome aboard.");
		View input = fill(home, "Note", "Buyer prefers mornings");
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !input.isShown()));
		// Back from the note's page to the contact's, as a person leaves it.
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment && AppRun.top(home).isVisible()));
		// Its Notes tab lists its note, and not one of no record.
		AppRun.pick(home.findViewById(R.id.sp_navigation), "Notes");
		assertTrue("not listed:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("Buyer prefers mornings")));
		assertFalse(AppRun.screenText(home), AppRun.screenText(home).contains("Note of no record"));
		// A note of no record, from the Notes home, offers the firm's templates of mails of no app.
		AppRun.openActivity(home, "Notes", "ObjectHome_7").getView().findViewById(R.id.fab_createaction).performClick();
		pickTemplate(home, "Meeting Request", "Could we meet next week?");
		list(home, "Notes", "ObjectHome_7", "My Notes", "Buyer prefers mornings");
		edit(home, "Note", "Buyer prefers mornings", "Buyer prefers afternoons");
		assertTrue("not the new text on the note's page:\n" + pageText(home), AppRun.waitFor(() -> {
			String page = pageText(home);
			return page.contains("Buyer prefers afternoons") && !page.contains("Buyer prefers mornings");
		}, 10000));
		// The page offers Print, and no More (a note has no quick actions to fill it).
		assertTrue(AppRun.waitFor(() -> RecordPageTest.shownMenu(home).contains("\nPrint\n")));
		assertFalse(RecordPageTest.shownMenu(home), RecordPageTest.shownMenu(home).contains("\nMore\n"));
		String shown = list(home, "Notes", "ObjectHome_7", "My Notes", "Buyer prefers afternoons");
		assertTrue(shown, shown.contains("Buyer prefers afternoons") && !shown.contains("Buyer prefers mornings"));
		// Searched by a word of it, My Notes shows the note, dated as My Notes dates it, and not another;
		// so does the advanced search by the other's text.
		AppRun.searchShows(home, "afternoons", "Buyer prefers afternoons", "Note of no record");
		String date = LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
		assertTrue(AppRun.screenText(home), AppRun.screenText(home).contains(date));
		list(home, "Notes", "ObjectHome_7", "My Notes", "Buyer prefers afternoons");
		advancedSearchShows(home, "Note", "no record", "Note of no record", "Buyer prefers afternoons");
		// The note, as the server keeps it: still on the contact.
		JSONArray notes = new JSONObject(AppRun.server("dao/note?a=getNotes")).getJSONArray("data");
		JSONObject note = null;
		for (int i = 0; i < notes.length(); i++) {
			note = notes.getJSONObject(i).optString("noteText").contains("Buyer prefers afternoons") ? notes.getJSONObject(i) : note;
		}
		assertNotNull(notes.toString(), note);
		assertEquals(note.toString(), AppConstants.OBJECT_CONTACTS.longValue(), note.optLong("objectId"));
		assertEquals(note.toString(), contact, note.optString("objectRefId"));
		// Nor does the page of a follow-up about her, opened from My Follow Ups, offer More.
		AppRun.server("dao/activities?a=createFollowUpActivity", "followUpData", new JSONObject().put("description",
				"Ask Quill about mornings").put("associatedObjects", RecordPageTest.association(contact, "Mira Quill")).toString());
		list(home, "My Follow Ups", "ObjectHome_8", "My Follow Ups", "Ask Quill about mornings");
		AppRun.tapRow(AppRun.rowsOf(home.getWindow().getDecorView()), "Ask Quill about mornings");
		assertTrue("the follow-up's page did not open:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> RecordPageTest.shownMenu(home).contains("\nFollow Up Notes\n")));
		assertFalse(RecordPageTest.shownMenu(home), RecordPageTest.shownMenu(home).contains("\nMore\n"));
	}

	/** Picks the shown note form's template as a person does (a tap on it, then its name); fails unless the note then reads the text. */
	private static void pickTemplate(VelvizaHomePage home, String template, String text) {
		Spinner[] templates = new Spinner[1];
		assertTrue("no template " + template + ":\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			templates[0] = home.getWindow().getDecorView().findViewWithTag("templateName");
			for (int i = 0; templates[0] != null && templates[0].isShown() && i < templates[0].getCount(); i++) {
				if (template.equals(((DropDown) templates[0].getItemAtPosition(i)).getName())) {
					// Once the shown form's loads of its templates have all come in, as a person picks from a
					// loaded form: a load that comes in between a pick and the spinner's call on it sets the
					// pick back to "Select Template", which empties the note and takes that item away.
					return ReflectionHelpers.<List<HttpRequest>>getStaticField(HTTPHandlerAsync.class, "httpRequestDetails")
							.stream().noneMatch(request -> "getTemplate".equals(request.getCallBackReferenceName())
									&& request.getCallBack() instanceof Fragment && ((Fragment) request.getCallBack()).isVisible());
				}
			}
			return false;
		}));
		// The pick is taken as a device takes it, once the spinner is laid out and only when it changes
		// (Robolectric's default calls the form's listener at once on every pick, and the listener's own
		// pick of the template again, after it drops "Select Template", would call it without end).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			AppRun.tap(templates[0], templates[0]);
			RichEditor note = (RichEditor) AppRun.fieldOf(home.getWindow().getDecorView(), "Note");
			assertTrue("the note reads " + note.getText(), AppRun.waitFor(() -> AppRun.pick(templates[0], template)
					&& text.equals(note.getText())));
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	/**
	 * Creates and edits a record on the home page as createAndList and edit do; returns what its
	 * page shows once it shows the new text.
	 */
	private static String editOnPage(VelvizaHomePage home, String menuItem, String menuTag, String view, String field,
			String text, String newText) throws Exception {
		createAndList(home, menuItem, menuTag, view, field, text);
		edit(home, field, text, newText);
		AppRun.waitFor(() -> (AppRun.screenText(home) + AppRun.webText(home.getWindow().getDecorView())).contains(newText));
		return pageText(home);
	}

	/**
	 * What the screen shows, with every row of its lists scrolled into view (as a person scrolls
	 * a page down) and the text its web views show (a page shows a description or note so).
	 */
	static String pageText(VelvizaHomePage home) {
		StringBuilder text = new StringBuilder(AppRun.screenText(home));
		for (View view : AppRun.views(home.getWindow().getDecorView())) {
			if (view instanceof ListView && view.isShown()) {
				ListView list = (ListView) view;
				for (int row = 0; row < list.getCount(); row++) {
					list.setSelection(row);
					// Until the list has laid the row out.
					int shown = row;
					AppRun.waitFor(() -> list.getFirstVisiblePosition() <= shown && shown <= list.getLastVisiblePosition(), 1000);
					text.append(AppRun.screenTextOf(list)).append(AppRun.webText(list));
				}
			} else if (view instanceof WebView && view.isShown() && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
				text.append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append('\n');
			}
		}
		return text.toString();
	}

	/**
	 * A call log edited from its page: the form closes and the page shows the new subject; the
	 * list, newest first, still shows it above a call log made before it.
	 */
	@Test
	public void callLogEditShowsOnItsPage() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server("dao/activities?a=createCallLog", "callLogData", new JSONObject().put("subject", "Left Ines a message").toString());
		String shown = editOnPage(home, "Call Logs", "ObjectHome_413", "Show All", "Subject", "Call Mr Okafor",
				"Called Mr Okafor back");
		assertTrue(shown, shown.contains("Called Mr Okafor back"));
		list(home, "Call Logs", "ObjectHome_413", "Show All", "Called Mr Okafor back");
		int[] rows = new int[2];
		assertTrue("not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			ListView list = AppRun.rowsOf(home.getWindow().getDecorView());
			return list != null && (rows[0] = AppRun.rowWith(list, "Called Mr Okafor back")) >= 0
					&& (rows[1] = AppRun.rowWith(list, "Left Ines a message")) >= 0;
		}));
		assertTrue("the edited call log is listed below an older one:\n" + AppRun.screenText(home), rows[0] < rows[1]);
	}

	/**
	 * A call log about three contacts, two of them taken off on its edit form: the save sends
	 * both removals, not every other one.
	 */
	@Test
	public void callLogEditSendsEachContactTakenOff() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		JSONArray contacts = new JSONArray();
		for (String lastName : new String[] {"Pohjola", "Rask", "Salo"}) {
			String id = new JSONObject(AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
					new JSONObject().put("firstName", "Sanna").put("lastName", lastName).toString())).getString("id");
			contacts.put(new JSONObject().put("objectId", "2").put("objectRefId", id).put("objectRefName", "Sanna " + lastName)
					.put("objectName", "Contacts"));
		}
		AppRun.server("dao/activities?a=createCallLog", "callLogData",
				new JSONObject().put("subject", "Called the three Sannas").put("associatedObjects", contacts).toString());
		list(home, "Call Logs", "ObjectHome_413", "Show All", "Called the three Sannas");
		AppRun.tapRow(AppRun.rowsOf(home.getWindow().getDecorView(), "Called the three Sannas"), "Called the three Sannas");
		assertTrue("the record page did not open:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("Overview\n")));
		AppRun.tapMenuItem(home, R.id.action_edit);
		View[] associated = new View[1];
		assertTrue("no contacts on the form:\n" + AppRun.screenText(home), AppRun.waitFor(() -> (associated[0] = home.getWindow()
				.getDecorView().findViewWithTag("associatedWithList~container")) != null
				&& AppRun.screenTextOf(associated[0]).contains("Sanna Salo")));
		for (String name : new String[] {"Sanna Pohjola", "Sanna Rask"}) {
			for (View view : AppRun.views(associated[0])) {
				if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
					((View) view.getParent()).findViewById(R.id.remove).performClick();
					break;
				}
			}
		}
		assertFalse(AppRun.screenTextOf(associated[0]), AppRun.screenTextOf(associated[0]).contains("Sanna Rask"));
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("the form stayed open:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !associated[0].isShown()));
		JSONArray logs = new JSONObject(AppRun.server("dao/activities?a=getAllActivities", "activityType", "Call Log"))
				.getJSONArray("data");
		String removed = "";
		for (int i = 0; i < logs.length(); i++) {
			if ("Called the three Sannas".equals(logs.getJSONObject(i).optString("subject"))) {
				removed = String.valueOf(logs.getJSONObject(i).optJSONArray("removeAssociatedObjects"));
			}
		}
		assertTrue(removed, removed.contains("Sanna Pohjola") && removed.contains("Sanna Rask"));
	}

	/**
	 * A follow-up's page shows its description, and after an edit from the page the new one; its
	 * Follow Up Notes opens a note on its App's contact, and saves it on the contact; then marked
	 * complete from its page.
	 */
	@Test
	public void followUpPageShowsItsDescription() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String contact = new JSONObject(AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Odile").put("lastName", "Brun").toString())).getString("id");
		createAndList(home, "My Follow Ups", "ObjectHome_8", "My Follow Ups", "Description", "Ring the depot at noon",
				"Odile Brun");
		edit(home, "Description", "Ring the depot at noon", "Ring the depot at two");
		// The form closed, back to the follow-up's page.
		assertTrue("not the new description on the page:\n" + pageText(home), AppRun.waitFor(() -> {
			String page = pageText(home);
			return page.contains("Ring the depot at two") && page.contains("Overview") && page.contains("Follow Up Date");
		}, 10000));
		AppRun.tapMenuItem(home, R.id.action_follow_up_notes);
		View note = fill(home, "Note", "Odile takes the late slot");
		assertTrue("not on the contact:\n" + AppRun.screenText(home), AppRun.screenText(home).contains("Odile Brun"));
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !note.isShown()
				&& AppRun.screenText(home).contains("Follow Up Date")));
		String notes = AppRun.server("dao/note?a=getNotes");
		assertTrue(notes, notes.contains("\"noteText\":\"Odile takes the late slot\",\"objectId\":2,\"objectRefId\":" + contact + ","));
		// Done, as a person marks it: it leaves today's list (which other tests read).
		AppRun.tapMenuItem(home, R.id.action_complete);
		assertTrue("not completed", AppRun.waitFor(() -> !AppRun.server("dao/activities?a=getAllFollowUps&ac=common",
				"followUpsType", "todaysFollowup").contains("Ring the depot at two"), 10000));
	}
}
