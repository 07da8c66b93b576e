package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.code.yadview.DayView;
import com.google.code.yadview.DayViewResources;
import com.google.code.yadview.Event;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.constants.URLConstants;
import com.velviza.customviews.FloatingActionsMenu;
import com.velviza.token.ContactsCompletionView;
import com.velviza.token.Email;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The agenda and email jobs, from the home page's activities menu behind the plan check, against
 * the stub server: My Agenda's list shows a task and a follow-up (on the contact picked as its
 * App) created from its own create button, and only the kinds it draws, which its title counts;
 * its calendar's day view holds a task created from a tap on an hour there, and a tap on it opens
 * the task; a mail composed to an address made a token and sent is refused as the server refuses
 * mail on the unpaid plan, and the sent list stays without it; a draft reopens with its token, and
 * its send passes to the same refusal; a mail received opens from the Inbox on its page, which
 * offers no Edit, and its Delete takes it out of the Inbox; the list's searches, by a word of a
 * mail's subject and by the advanced form's Subject and Status, find that mail and not another.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaAndEmailTest {

	/**
	 * Opens My Agenda from the menu; creates a task with that subject (or, with a contact, a
	 * follow-up with that description, which the form refuses with no App, then saves with the
	 * contact picked as its App) through the agenda's create button and saves it as the create
	 * screen's save action does; returns My Agenda, shown again, once it lists it.
	 */
	private static Fragment agendaWith(VelvizaHomePage home, String subject, String... contact) {
		Fragment agenda = AppRun.openActivity(home, "My Agenda", "MY_AGENDA");
		FloatingActionsMenu fabMenu = agenda.getView().findViewById(R.id.fab_menuaction);
		String field = contact.length > 0 ? "Description" : "Subject";
		// The menu's own toggle button opens it; then its follow-up or task entry.
		fabMenu.getChildAt(fabMenu.getChildCount() - 1).performClick();
		agenda.getView().findViewById(contact.length > 0 ? R.id.fab_create_followups : R.id.fab_create_task).performClick();
		AppRun.waitFor(() -> AppRun.fieldOf(home.getWindow().getDecorView(), field) != null, 10000);
		EditText input = (EditText) AppRun.fieldOf(home.getWindow().getDecorView(), field);
		assertNotNull("no " + field + " field in\n" + AppRun.screenText(home), input);
		input.setText(subject);
		if (contact.length > 0) {
			ActivitiesTest.pressCreate(home);
			assertTrue("not refused:\n" + AppRun.dialogText(), AppRun.dialogText().contains("Please select app.") && input.isShown());
			ShadowDialog.getLatestDialog().dismiss();
			ActivitiesTest.pickApp(home, contact[0]);
		}
		ActivitiesTest.pressCreate(home);
		AppRun.waitFor(() -> !input.isShown());
		home.onBackPressed();
		ListView rows = agenda.getView().findViewById(R.id.lv_activities);
		assertTrue(AppRun.screenTextOf(agenda.getView()), AppRun.waitFor(() -> agenda.isVisible()
				&& AppRun.rowWith(rows, subject) >= 0));
		return agenda;
	}

	/** The text of each row of the list, as drawn when scrolled to. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			String row = AppRun.rowText(list, i);
			if (row != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Opens Emails from the menu, composes a mail to the address (made a token) with the subject
	 * from the list's create button and sends it; returns the email list opened again.
	 */
	private static Fragment sendMail(VelvizaHomePage home, String to, String subject) {
		Fragment emails = AppRun.openActivity(home, "Emails", "EmailList");
		emails.getView().findViewById(R.id.fab_createaction).performClick();
		View compose = composeLoaded(home);
		typeTo(compose, to);
		((EditText) compose.findViewById(R.id.et_subject)).setText(subject);
		send(home, compose);
		return AppRun.openActivity(home, "Emails", "EmailList");
	}

	/**
	 * Types the address in the compose screen's To field and moves on to Subject, as a person
	 * does: the address becomes a token.
	 */
	private static void typeTo(View compose, String address) {
		EditText to = compose.findViewById(R.id.et_to).findViewById(R.id.searchView);
		to.requestFocus();
		to.setText(address);
		compose.findViewById(R.id.et_subject).requestFocus();
	}

	/**
	 * Sends the mail of the compose screen, its message typed when the screen asks for it; waits
	 * for the server's refusal of mail on the unpaid plan, or another dialog (the fields' check).
	 */
	static void send(VelvizaHomePage home, View compose) {
		Dialog earlier = ShadowDialog.getLatestDialog();
		Object asked = shadowOf((WebView) compose.findViewById(R.id.wv_message)).getLastEvaluatedJavascriptCallback();
		AppRun.tapMenuItem(home, R.id.action_send);
		if (AppRun.waitFor(() -> shadowOf((WebView) compose.findViewById(R.id.wv_message)).getLastEvaluatedJavascriptCallback() != asked
				|| ShadowDialog.getLatestDialog() != earlier, 10000) && ShadowDialog.getLatestDialog() == earlier) {
			typedMessage(compose, "Hello");
		}
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != earlier && ShadowDialog.getLatestDialog().isShowing()
				&& AppRun.dialogText().contains("You cannot email in these plans."), 10000);
	}

	/**
	 * Waits for the compose screen; its message editor is a web page, whose end of loading the
	 * host's WebView reports as the host does. Returns the screen's view once it has loaded.
	 */
	static View composeLoaded(VelvizaHomePage home) {
		FragmentManager fragments = home.getSupportFragmentManager();
		AppRun.waitFor(() -> fragments.findFragmentByTag("ComposeMail") != null
				&& fragments.findFragmentByTag("ComposeMail").getView() != null, 5000);
		View compose = fragments.findFragmentByTag("ComposeMail").getView();
		// Once the sender addresses are loaded.
		AppRun.waitFor(() -> ((Spinner) compose.findViewById(R.id.sp_from)).getAdapter() != null);
		WebView editor = compose.findViewById(R.id.wv_message);
		shadowOf(editor).getWebViewClient().onPageFinished(editor, "file:///android_asset/tinyRTE.html");
		// A person acts once the form has loaded (its progress gone).
		AppRun.waitFor(() -> !ProgressOverlay.isProgressShowing());
		return compose;
	}

	/**
	 * The host's WebView answers the screen's script call for the message with what was typed in
	 * the editor page.
	 */
	private static void typedMessage(View compose, String message) {
		shadowOf((WebView) compose.findViewById(R.id.wv_message)).getLastEvaluatedJavascriptCallback()
				.onReceiveValue("\"" + message + "\"");
	}

	/**
	 * My Agenda lists a task made from its create button, and a follow-up (refused with no App,
	 * then saved with a contact, which its row shows), and the kinds it draws only (follow-ups,
	 * tasks, events): a call log of the firm has no row, not a blank one, and its title counts the
	 * firm's follow-ups, tasks and events.
	 */
	@Test
	public void agendaShowsTask() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server("dao/activities?a=createCallLog&ac=common", "callLogData",
				new JSONObject().put("subject", "Called the depot").toString());
		AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Yara").put("lastName", "Holt").toString());
		agendaWith(home, "Bring Yara the samples", "Yara Holt");
		Fragment agenda = agendaWith(home, "Ring the warehouse");
		List<String> rows = rows(agenda.getView().findViewById(R.id.lv_activities));
		assertTrue("not on its contact: " + rows, rows.stream().anyMatch(row -> row.contains("Yara Holt\n")
				&& row.contains("Bring Yara the samples")));
		assertFalse("a blank row in " + rows, rows.contains(""));
		int kinds = 0;
		for (String kind : new String[] {"Follow Up", "Task", "Appointment"}) {
			kinds += new JSONObject(AppRun.server("dao/activities?a=getAllActivities&ac=common", "activityType", kind))
					.getInt("countOfRecords");
		}
		String title = "My Agenda (" + kinds + ")";
		assertTrue(title + " wanted, not " + home.getSupportActionBar().getTitle(),
				AppRun.waitFor(() -> title.equals(String.valueOf(home.getSupportActionBar().getTitle())), 5000));
	}

	@Test
	public void calendarShowsTask() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment agenda = AppRun.openActivity(home, "My Agenda", "MY_AGENDA");
		// The action bar's "view as calendar" item, shown as the agenda offers two views, tapped there.
		assertTrue("the action bar offers no Show As", AppRun.waitFor(() -> home.findViewById(R.id.action_show_as) != null
				&& home.findViewById(R.id.action_show_as).isShown(), 10000));
		home.findViewById(R.id.action_show_as).performClick();
		View calendar = agenda.getView().findViewById(R.id.ll_calendar_container);
		assertTrue("the calendar is not shown", AppRun.waitFor(() -> calendar.isShown() && AppRun.dayViewOf(calendar) != null));
		// Drawing the window lays out the day view, so it has its hours where a finger taps.
		AppRun.screenshot(home, "target/agenda-calendar.png");
		// Once the day's activities are shown (the other tests' tasks and follow-ups: a tap on one
		// opens it), a tap on a free hour, dragged up to the top, asks what to create there: a
		// task.
		dayLoaded(calendar);
		assertFalse("the agenda's list is shown above the calendar", agenda.getView().findViewById(R.id.ll_list_container).isShown());
		DayView day = AppRun.dayViewOf(calendar);
		assertNotNull("no day view in the calendar", day);
		float x = new DayViewResources(home).getHoursWidth() + 10;
		int hour = freeHour(day);
		tap(day, x, dragTo(day, hour));
		assertTrue("no create choice:\n" + AppRun.screenText(home), AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 10000));
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		AppRun.click(choice.getListView(), "Task");
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> AppRun.fieldOf(home.getWindow().getDecorView(), "Subject") != null, 10000);
		EditText input = (EditText) AppRun.fieldOf(home.getWindow().getDecorView(), "Subject");
		assertNotNull("no Subject field in\n" + AppRun.screenText(home), input);
		input.setText("Check the stock");
		ActivitiesTest.pressCreate(home);
		assertTrue("the task form stayed open", AppRun.waitFor(() -> !input.isShown()));
		home.onBackPressed();
		// The agenda shown again reloads its list and its calendar, and each answer empties the
		// day view and fills it again: a person taps once the page has come back, both holding it.
		ListView rows = agenda.getView().findViewById(R.id.lv_activities);
		assertTrue("the agenda's list and calendar do not hold the task", AppRun.waitFor(() -> AppRun.rowWith(rows, "Check the stock") >= 0
				&& AppRun.dayViewOf(calendar) != null && AppRun.holds(AppRun.dayViewOf(calendar), "Check the stock")));
		// The same spot now holds the task: a tap opens it.
		AppRun.screenshot(home, "target/agenda-calendar.png");
		tap(AppRun.dayViewOf(calendar), x, dragTo(AppRun.dayViewOf(calendar), hour));
		AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("activitiyViewPage") != null);
		// The agenda opens the tapped activity's page under this tag.
		assertNotNull("the tap opened no page", home.getSupportFragmentManager().findFragmentByTag("activitiyViewPage"));
	}

	/**
	 * Opens the activity from the menu, its view of that name and the view's calendar (the action
	 * bar's "view as calendar" item); returns the calendar's day view, laid out as drawn.
	 */
	private static DayView activityCalendar(VelvizaHomePage home, String menuItem, String tag, String view) throws Exception {
		AppRun.click(AppRun.openActivity(home, menuItem, tag).getView().findViewById(R.id.lv_menu), view);
		AppRun.tapMenuItem(home, R.id.action_show_as);
		AppRun.waitFor(() -> AppRun.dayViewOf(home.getWindow().getDecorView()) != null);
		AppRun.screenshot(home, "target/" + menuItem.replace(' ', '-') + "-calendar.png");
		DayView day = AppRun.dayViewOf(home.getWindow().getDecorView());
		assertNotNull("no day view in the calendar of " + menuItem, day);
		return day;
	}

	/**
	 * The Tasks app's calendar: its day view holds a task created from a tap on an hour there (in
	 * the form its calendar reads), and a tap on it opens the task.
	 */
	@Test
	public void tasksCalendarShowsTask() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		activityCalendar(home, "Tasks", "ObjectHome_30", "My Tasks");
		// Once the day's tasks are shown (the other tests'), a tap on a free hour.
		dayLoaded(home.getWindow().getDecorView());
		DayView day = AppRun.dayViewOf(home.getWindow().getDecorView());
		float x = new DayViewResources(home).getHoursWidth() + 10;
		int hour = freeHour(day);
		tap(day, x, dragTo(day, hour));
		AppRun.waitFor(() -> AppRun.fieldOf(home.getWindow().getDecorView(), "Subject") != null, 10000);
		EditText input = (EditText) AppRun.fieldOf(home.getWindow().getDecorView(), "Subject");
		assertNotNull("no Subject field in\n" + AppRun.screenText(home), input);
		input.setText("Count the pallets");
		ActivitiesTest.pressCreate(home);
		AppRun.waitFor(() -> !input.isShown());
		home.onBackPressed();
		AppRun.waitFor(() -> AppRun.dayViewOf(home.getWindow().getDecorView()) != null
				&& AppRun.holds(AppRun.dayViewOf(home.getWindow().getDecorView()), "Count the pallets"));
		AppRun.screenshot(home, "target/Tasks-calendar.png");
		assertFalse(AppRun.screenText(home).contains("Count the pallets"));
		tap(AppRun.dayViewOf(home.getWindow().getDecorView()), x, dragTo(AppRun.dayViewOf(home.getWindow().getDecorView()), hour));
		assertTrue("the tap opened no task:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("Count the pallets"), 5000));
	}

	/**
	 * The Calendar's day view of today holds an all-day event of today, and not one of yesterday
	 * (the loaded range holds both).
	 */
	@Test
	public void eventsCalendarShowsTheDaysEventsOnly() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		LocalDate today = LocalDate.now();
		for (LocalDate day : new LocalDate[] {today, today.minusDays(1)}) {
			String date = day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
			AppRun.server("dao/activities?a=createEvent", "eventData", new JSONObject().put("subject", "Stall fair " + date)
					.put("startDate", date).put("startTimeHour", "09").put("startTimeMinute", "00").put("startTimeMeridian", "0")
					.put("endDate", date).put("endTimeHour", "10").put("endTimeMinute", "00").put("endTimeMeridian", "0")
					.put("allDayEvent", "Y").toString());
		}
		activityCalendar(home, "Calendar", "ObjectHome_412", "My Events");
		View shown = home.getWindow().getDecorView();
		assertTrue("today's event is not in the day view", AppRun.waitFor(() -> AppRun.dayViewOf(shown) != null
				&& AppRun.holds(AppRun.dayViewOf(shown), "Stall fair " + today.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")))));
		assertFalse("yesterday's event is in today's day view", AppRun.holds(AppRun.dayViewOf(shown),
				"Stall fair " + today.minusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))));
	}

	/**
	 * The Follow Ups calendar: a follow-up saved for today with its App (a contact) is in the day
	 * view at the start of its day, titled by its contact; a tap there opens its page.
	 */
	@Test
	public void followUpsCalendarShowsFollowUpOnItsDay() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Ines").put("lastName", "Roy").toString());
		AppRun.openActivity(home, "My Follow Ups", "ObjectHome_8").getView().findViewById(R.id.fab_createaction).performClick();
		AppRun.waitFor(() -> AppRun.fieldOf(home.getWindow().getDecorView(), "Description") != null, 10000);
		((EditText) AppRun.fieldOf(home.getWindow().getDecorView(), "Description")).setText("Ask Ines about the stand");
		ActivitiesTest.pickApp(home, "Ines Roy");
		((TextView) home.getWindow().getDecorView().findViewWithTag("followupDate~container").findViewById(R.id.tv_value))
				.setText(LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
		View description = AppRun.fieldOf(home.getWindow().getDecorView(), "Description");
		AppRun.tapMenuItem(home, R.id.action_create);
		AppRun.waitFor(() -> !description.isShown());
		home.onBackPressed();
		AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("ObjectHome_8") != null
				&& home.getSupportFragmentManager().findFragmentByTag("ObjectHome_8").isVisible());
		DayView day = activityCalendar(home, "My Follow Ups", "ObjectHome_8", "My Follow Ups");
		// Its entry (found by the saved follow-up's id), in its column beside the day's other
		// follow-ups, titled by its contact and description.
		JSONArray today = new JSONObject(AppRun.server("dao/activities?a=getAllFollowUps&ac=common", "followUpsType", "todaysFollowup"))
				.getJSONArray("data");
		long saved = 0;
		for (int i = 0; i < today.length(); i++) {
			if ("Ask Ines about the stand".equals(today.getJSONObject(i).optString("description"))) {
				saved = today.getJSONObject(i).getLong("activityId");
			}
		}
		long id = saved;
		Event[] entry = new Event[1];
		assertTrue("the day view has no entry " + id, AppRun.waitFor(() -> (entry[0] = ReflectionHelpers.<List<Event>>getField(day,
				"events").stream().filter(event -> event.getId() == id).findFirst().orElse(null)) != null));
		assertEquals("Ines Roy - Ask Ines about the stand", String.valueOf(entry[0].getTitle()));
		assertFalse(AppRun.screenText(home).contains("Ask Ines about the stand"));
		AppRun.dragToTop(day);
		DayViewResources sizes = new DayViewResources(home);
		float columnWidth = (day.getWidth() - sizes.getHoursWidth()) / (float) ReflectionHelpers.<Integer>getField(entry[0], "columns");
		tap(day, sizes.getHoursWidth() + (ReflectionHelpers.<Integer>getField(entry[0], "column") + 0.5f) * columnWidth,
				sizes.getHourHeight() * 0.2f);
		// The saved follow-up's page, not another's nor the create form of a tap on an hour.
		assertTrue("the tap opened not the follow-up:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.screenText(home)
				.contains("Follow Up Date") && AppRun.webText(home.getWindow().getDecorView()).contains("Ask Ines about the stand"), 5000));
	}

	/**
	 * Waits until the day view under the view shows the activities it loads (for a while only:
	 * a day without any shows none).
	 */
	private static void dayLoaded(View view) {
		AppRun.waitFor(() -> AppRun.dayViewOf(view) != null && AppRun.holds(AppRun.dayViewOf(view), ""), 10000);
	}

	/**
	 * The last hour of the day shown in the day view that none of its timed events takes (each
	 * counted at least an hour long, as the view draws a short one longer). The last: a task made
	 * on a tap runs to the form's default end (within the hour after now), so one made on an early
	 * hour takes the day up to then.
	 */
	private static int freeHour(DayView day) {
		int shown = ReflectionHelpers.getField(day, "firstJulianDay");
		for (int hour = 23; hour >= 0; hour--) {
			boolean free = true;
			for (Event event : ReflectionHelpers.<List<Event>>getField(day, "events")) {
				int start = event.getStartDay() < shown ? 0 : event.getStartTime();
				int end = event.getEndDay() > shown ? 24 * 60 : Math.max(event.getEndTime(), start + 60);
				free &= event.getStartDay() > shown || event.getEndDay() < shown || start >= (hour + 1) * 60 || end <= hour * 60;
			}
			if (free) {
				return hour;
			}
		}
		throw new AssertionError("no free hour in the day view");
	}

	/**
	 * A finger's slow drag up the day view, from its first hour, that brings the hour to the top
	 * (the last hours stop at the bottom); returns where a quarter past the hour then stands,
	 * below the whole-day events' row.
	 */
	private static float dragTo(DayView day, int hour) {
		AppRun.dragToTop(day);
		DayViewResources sizes = ReflectionHelpers.getField(day, "resources");
		long now = SystemClock.uptimeMillis();
		float x = day.getWidth() / 2f;
		float from = day.getHeight() - 10;
		float distance = hour * sizes.getHourHeight();
		// The first hour is at the top already: no drag, which would be a tap.
		if (hour > 0) {
			day.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
			for (int step = 1; step <= 20; step++) {
				day.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 500, MotionEvent.ACTION_MOVE, x,
						from - step * distance / 20, 0));
			}
			day.dispatchTouchEvent(MotionEvent.obtain(now, now + 10500, MotionEvent.ACTION_UP, x, from - distance, 0));
		}
		int top = ReflectionHelpers.<List<Event>>getField(day, "allDayEvents").size() * sizes.getAllDayEventHeight();
		return top + (hour + 0.25f) * sizes.getHourHeight() - ReflectionHelpers.<Integer>getField(day, "viewStartY");
	}

	/** A finger's tap on the view at that point. */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The Sent tab's list of the email list, shown. */
	private static ListView sentList(Fragment emails) {
		return tabList(emails, 2, "Sent");
	}

	/**
	 * The list of the email list's tab at that place, of that folder, once it has loaded (the tab
	 * shown again if the email list, loading, turns to another).
	 */
	private static ListView tabList(Fragment emails, int place, String folder) {
		ViewPager pager = emails.getView().findViewById(R.id.vp_activities);
		ListView[] list = new ListView[1];
		assertTrue(folder + " did not load", AppRun.waitFor(() -> {
			if (pager.getCurrentItem() != place) {
				pager.setCurrentItem(place);
			}
			for (Fragment tab : emails.getChildFragmentManager().getFragments()) {
				if (folder.equals(tab.getArguments().getString("type")) && tab.getView() != null
						&& tab.getView().findViewById(R.id.rl_progressContainer).getVisibility() == View.GONE) {
					list[0] = tab.getView().findViewById(R.id.lv_object_list);
				}
			}
			return list[0] != null;
		}));
		return list[0];
	}

	/** The subject each mail row of the list shows. */
	private static String subjects(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView subject = list.getAdapter().getView(i, null, list).findViewById(R.id.subject);
			if (subject != null) {
				text.append(subject.getText()).append('\n');
			}
		}
		return text.toString();
	}

	@Test
	public void sendingMailIsRefusedOnTheUnpaidPlan() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		ListView sent = sentList(sendMail(home, "buyer@example.com", "Quote for May"));
		assertTrue(AppRun.dialogText(), AppRun.dialogText().contains("You cannot email in these plans."));
		assertFalse(subjects(sent).contains("Quote for May"));
	}

	/**
	 * A mail composed (its address made a token) and left with Back, saved as a draft as the app
	 * offers; its row in the Drafts tab opens the compose screen again with the draft's recipient
	 * as a token, subject and message; its send passes the fields' check to the plan's refusal.
	 */
	@Test
	public void draftReopens() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.openActivity(home, "Emails", "EmailList").getView().findViewById(R.id.fab_createaction).performClick();
		View compose = composeLoaded(home);
		typeTo(compose, "buyer@example.com");
		((EditText) compose.findViewById(R.id.et_subject)).setText("Draft for June");
		WebView editor = compose.findViewById(R.id.wv_message);
		Object asked = shadowOf(editor).getLastEvaluatedJavascriptCallback();
		home.onBackPressed();
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> shadowOf(editor).getLastEvaluatedJavascriptCallback() != asked);
		typedMessage(compose, "See you in June");
		AppRun.waitFor(() -> (home.getString(R.string.emailsaved) + ".").equals(ShadowToast.getTextOfLatestToast()));
		// Its row, as other drafts of the firm may be listed above it.
		AppRun.tapRow(tabList(AppRun.openActivity(home, "Emails", "EmailList"), 1, "Draft"), "Draft for June");
		View reopened = composeLoaded(home);
		AppRun.waitFor(() -> AppRun.screenTextOf(reopened).contains("Draft for June") && String.valueOf(shadowOf(
				(WebView) reopened.findViewById(R.id.wv_message)).getLastEvaluatedJavascript()).contains("See+you+in+June"));
		compose = reopened;
		String shown = AppRun.screenTextOf(compose);
		assertTrue(shown, shown.contains("Draft for June"));
		// The recipient is a token: its view, drawn in the field, shows the address.
		List<Email> to = ((ContactsCompletionView) compose.findViewById(R.id.et_to).findViewById(R.id.searchView)).getObjects();
		assertTrue(String.valueOf(to), to.size() == 1 && "buyer@example.com".equals(to.get(0).getEmail()));
		String message = shadowOf((WebView) compose.findViewById(R.id.wv_message)).getLastEvaluatedJavascript();
		assertTrue(message, message.contains("See+you+in+June"));
		send(home, compose);
		assertTrue(AppRun.dialogText(), AppRun.dialogText().contains("You cannot email in these plans."));
	}

	/**
	 * A mail that reaches the firm (the mail gateway's call to the server), of a contact, is in the
	 * Inbox; its row opens its page, whose menu offers no Edit; a note added from its More leaves
	 * the page, reloaded, open; and Delete there takes it out of the Inbox.
	 */
	@Test
	public void receivedMailIsDeletedFromItsPage() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String contact = new JSONObject(AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Ines").put("lastName", "Vidal").toString())).getString("id");
		AppRun.receiveMail("Crates for July", "Can you ship on Monday?", RecordPageTest.association(contact, "Ines Vidal"));
		Fragment emails = AppRun.openActivity(home, "Emails", "EmailList");
		AppRun.tapRow(tabList(emails, 0, "Received"), "Crates for July");
		assertTrue("the mail's page did not open:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !emails.isVisible()
				&& AppRun.screenText(home).contains("Can you ship on Monday?")));
		assertFalse("Edit on a mail's page", shadowOf(home).getOptionsMenu().findItem(R.id.action_edit).isVisible());
		ActivitiesTest.addNote(home, "Ines wants Monday");
		// Its reload comes back in moments: the page stays, and the list stays under it.
		assertFalse("the mail's page closed:\n" + AppRun.screenText(home), AppRun.waitFor(emails::isVisible, 5000));
		AppRun.tapMenuItem(home, R.id.action_delete);
		AppRun.waitFor(() -> emails.isVisible());
		ListView inbox = tabList(emails, 0, "Received");
		assertTrue("the mail is still in the Inbox", AppRun.waitFor(() -> AppRun.rowWith(inbox, "Crates for July") < 0));
	}

	/**
	 * Compose from a contact's Emails tab opens, its progress gone, with the contact's address in
	 * To; the contacts' template Welcome picked fills the subject and message with the contact's
	 * names. Emails > + opens with its progress gone, offering the firm's mail template, which
	 * picked fills the subject, and part of the contact's address typed in To suggests it.
	 */
	@Test
	public void mailFormFillsTheContactsAddressAndTemplate() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server(URLConstants.CONTACT_CREATE, "contactData", new JSONObject().put("firstName", "Ingrid").put("lastName", "Aasvik")
				.put("emailAddresses", new JSONArray().put(new JSONObject().put("emailAddress", "ingrid.aasvik@example.com"))).toString());
		RecordPageTest.openContact(home, "Aasvik");
		View[] create = new View[1];
		assertTrue("no Emails tab", AppRun.waitFor(() -> AppRun.pick(home.findViewById(R.id.sp_navigation), "Emails")
				&& (create[0] = AppRun.shownById(home.getWindow().getDecorView(), R.id.fab_createaction)) != null));
		create[0].performClick();
		View compose = composeLoaded(home);
		ContactsCompletionView to = compose.findViewById(R.id.et_to).findViewById(R.id.searchView);
		assertTrue("To: " + to.getObjects(), AppRun.waitFor(() -> !ProgressOverlay.isProgressShowing() && to.getObjects().size() == 1
				&& "ingrid.aasvik@example.com".equals(to.getObjects().get(0).getEmail())));
		assertTrue(AppRun.pick(compose.findViewById(R.id.sp_template), "Welcome"));
		assertTrue(AppRun.screenTextOf(compose), AppRun.waitFor(() -> AppRun.screenTextOf(compose).contains("Welcome, Ingrid")
				&& String.valueOf(shadowOf((WebView) compose.findViewById(R.id.wv_message)).getLastEvaluatedJavascript())
						.contains("Dear+Ingrid+Aasvik%2C+welcome+aboard.")));

		AppRun.openActivity(home, "Emails", "EmailList").getView().findViewById(R.id.fab_createaction).performClick();
		View mail = composeLoaded(home);
		assertTrue("the progress stays", AppRun.waitFor(() -> !ProgressOverlay.isProgressShowing()));
		assertTrue(AppRun.pick(mail.findViewById(R.id.sp_template), "Meeting Request"));
		assertTrue(AppRun.screenTextOf(mail), AppRun.waitFor(() -> AppRun.screenTextOf(mail).contains("Meeting request")));
		EditText typed = mail.findViewById(R.id.et_to).findViewById(R.id.searchView);
		typed.requestFocus();
		typed.setText("aasvik");
		assertTrue("not suggested", AppRun.waitFor(() -> typed instanceof AutoCompleteTextView
				&& ((AutoCompleteTextView) typed).getAdapter() != null && ((AutoCompleteTextView) typed).getAdapter().getCount() == 1
				&& String.valueOf(((AutoCompleteTextView) typed).getAdapter().getItem(0)).contains("ingrid.aasvik@example.com")));
	}

	/**
	 * The list's search by a word of a received mail's subject lists that mail and not a draft of
	 * another subject; its advanced search, whose Subject and Message show their names, by a word
	 * of both subjects, Status Draft and From and To today lists the draft, made now, and not the
	 * received mail.
	 */
	@Test
	public void searchesFindTheirMails() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.receiveMail("Ferry to Drammen", "Which day suits you?", null);
		AppRun.server("dao/emails?a=send&ac=common", "emailData", new JSONObject().put("subject", "Ferry to Bergen")
				.put("status", "Draft").put("toAddress", new JSONArray().put(new JSONObject().put("emailAddress", "buyer@example.com")))
				.put("message", "Two tickets").toString());
		AppRun.openActivity(home, "Emails", "EmailList");
		MenuItem search = ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu().findItem(R.id.action_search);
		assertTrue(search.isVisible() && (search.isActionViewExpanded() || search.expandActionView()));
		// The box, focused, asks for the keyboard 200 ms later, while the list is there: a person types after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		((SearchView) search.getActionView()).setQuery("Drammen", true);
		searchShows(home, "Ferry to Drammen", "Ferry to Bergen");

		AppRun.openActivity(home, "Emails", "EmailList");
		AppRun.tapMenuItem(home, R.id.action_advanced_search);
		View form = home.getWindow().getDecorView();
		assertTrue("no Subject field in\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.fieldOf(form, "Subject") != null, 10000));
		assertNotNull("no Message field", AppRun.fieldOf(form, "Message"));
		// The form, its fields named by their hints (drawn with -Dtest.extra=-Drobolectric.graphicsMode=NATIVE).
		AppRun.screenshot(home, "target/emails-advanced-search.png");
		((EditText) AppRun.fieldOf(form, "Subject")).setText("Ferry");
		assertTrue(AppRun.pick((Spinner) AppRun.shownById(form, R.id.sp_status), "Draft"));
		// From and To today, as the pickers count it: in a zone (the device's) whose today is not
		// Los Angeles', in which the server tells a mail's time.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(LocalDate.now(ZoneId.of("Pacific/Kiritimati"))
				.equals(LocalDate.now(ZoneId.of("America/Los_Angeles"))) ? "Etc/GMT+12" : "Pacific/Kiritimati"));
		try {
			for (int id : new int[] {R.id.tv_startDate, R.id.tv_endDate}) {
				AppRun.pickDate((TextView) AppRun.shownById(form, id), Calendar.getInstance());
			}
			AppRun.tapMenuItem(home, R.id.action_advanced_search);
			searchShows(home, "Ferry to Bergen", "Ferry to Drammen");
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Asserts that the search results come to list the mail, and not show the other. */
	private static void searchShows(VelvizaHomePage home, String mail, String other) {
		assertTrue("not found by its search:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.screenText(home).contains("Search Results")
				&& AppRun.rowsOf(home.getWindow().getDecorView()) != null
				&& AppRun.rowWith(AppRun.rowsOf(home.getWindow().getDecorView()), mail) >= 0));
		assertFalse(AppRun.screenText(home), AppRun.screenText(home).contains(other));
	}
}
