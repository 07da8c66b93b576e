package com.velviza.apptivobase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.code.yadview.DayView;
import com.google.code.yadview.Event;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.NavigationItem;
import com.velviza.apputil.CommonOptionAddNew;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as the host would under Robolectric, against the stub server: starts the server,
 * follows the activities the app starts, waits for its background requests, reads and draws
 * what a screen shows.
 */
public final class AppRun {

	private static boolean serverStarted;

	private AppRun() {
	}

	/**
	 * Starts the stub server once per JVM on the port of the base_url setting; a server already
	 * listening on the port is used. First lets an earlier test's requests end, and drops what they
	 * would hand to that test's screens, which are gone.
	 */
	public static synchronized void startServer() {
		for (String task : new String[] {"android.os.AsyncTask", "androidx.loader.content.ModernAsyncTask"}) {
			try {
				Class<?> type = Class.forName(task);
				ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(type, "THREAD_POOL_EXECUTOR");
				// The app's requests run one after another: each next one is handed to a pool thread that counts as
				// active only once it wakes (late on a busy machine), so the serial executor's active one is awaited too.
				for (long end = System.currentTimeMillis() + 30000; (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
						|| type == AsyncTask.class && ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null)
						&& System.currentTimeMillis() < end; ) {
					Thread.sleep(20);
				}
				ReflectionHelpers.<Handler>callStaticMethod(type, type == AsyncTask.class ? "getMainHandler" : "getHandler")
						.removeCallbacksAndMessages(null);
			} catch (ClassNotFoundException | InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		if (!serverStarted) {
			try {
				StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
			} catch (IllegalStateException e) {
				// A server started by an earlier sandbox of this JVM holds the port.
				if (!(e.getCause() instanceof BindException)) {
					throw e;
				}
			}
			serverStarted = true;
		}
	}

	/** Signs in with the stub's two-firm account and picks the firm of the given row; the screen the app shows next. */
	public static Activity signInWithFirm(int row) throws Exception {
		startServer();
		Activity select = SignInTest.signIn("multi@example.com", "Multi1234");
		// Each row shows its firm's name.
		if (!(select instanceof SelectFirm) || !waitFor(() -> screenText(select).contains("North Branch\nSouth Branch"))) {
			throw new IllegalStateException("the firm list did not show: " + screenText(select));
		}
		ListView firms = select.findViewById(R.id.select_firm_listview);
		firms.performItemClick(firms.getChildAt(row), row, row);
		return follow();
	}

	/** Signs in with the stub's demo account and begins behind the plan check, as homeBehindPlanCheck(Activity) does. */
	public static Activity homeBehindPlanCheck() throws Exception {
		startServer();
		return homeBehindPlanCheck(SignInTest.signIn("demo@example.com", "Demo1234"));
	}

	/**
	 * Begins behind the plan check with the account signed in: the screen given is the one the
	 * app showed after its sign-in (for the two-firm account, after the firm was picked). The
	 * app's plan check holds (the plan is unpaid, so the app shows WarningMessage); the run then
	 * begins behind it: the test asks the server for the start answer itself, sets in it the plan
	 * access that a paid plan carries (access to the feature, no plan alert due), and hands it to
	 * SplashActivity's own handling of that answer, which loads what it loads after a passed check
	 * (configs, territories...) and opens the home page.
	 */
	public static Activity homeBehindPlanCheck(Activity next) throws Exception {
		while (next != null && !(next instanceof WarningMessage)) {
			next = follow();
		}
		if (next == null) {
			throw new IllegalStateException("the plan check did not show its warning");
		}
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("isAdmin", "true"));
		params.add(new VelvizaNameValuePair("featureName", "MOBILE"));
		HttpRequest request = new HttpRequest();
		request.setUrl(URLConstants.BASE_URL + "commonservlet?a=getInitCommonContent");
		request.setParam(params);
		request.setHttpRequestType(HttpRequestType.GET);
		JSONObject answer = new JSONObject(HTTPHandler.execute(request).getString("data"));
		answer.put("hasAccessForPlanFeature", "Y");
		answer.put("planAlert", new JSONObject().put("showPlanAlert", "NO"));
		answer.getJSONObject("commonContent").getJSONObject("firm").put("isPlanPurchased", "Y");
		SplashActivity splash = (SplashActivity) open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
				.putExtra("isFromUpgrade", false).putExtra("isFromLogin", true));
		// The splash's own start (posted by onCreate) would ask the server again, which answers
		// unpaid: the test's answer is handed to it in its place.
		for (Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); message != null;
				message = ReflectionHelpers.getField(message, "next")) {
			if (message.getCallback() != null && message.getCallback().getClass().getEnclosingClass() == SplashActivity.class) {
				message.getTarget().removeCallbacks(message.getCallback());
				break;
			}
		}
		splash.onHttpResponse(answer.toString(), "getCommonContent");
		Activity home = follow();
		if (!(home instanceof VelvizaHomePage)) {
			throw new IllegalStateException("the splash did not open the home page: " + home);
		}
		// Its landing page, the firm's default app, shows the app's menu; what the home page asks
		// for after that (the renewal status, the app's config afresh) changes nothing it shows.
		View[] menu = new View[1];
		if (!waitFor(() -> top((VelvizaHomePage) home) != null && top((VelvizaHomePage) home).getView() != null
				&& (menu[0] = top((VelvizaHomePage) home).getView().findViewById(R.id.lv_menu)) instanceof ListView
				&& ((ListView) menu[0]).getCount() > 0)) {
			throw new IllegalStateException("the home page shows no landing page:\n" + screenText(home));
		}
		return home;
	}

	/** Lets the main looper and the app's background requests run until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition) {
		return waitFor(condition, 30000);
	}

	/** As waitFor, for at most the given time. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// The app's clock goes on with the real one, so its delayed posts run too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** The fragment the home page shows on top. */
	public static Fragment top(VelvizaHomePage home) {
		Fragment top = null;
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				top = fragment;
			}
		}
		return top;
	}

	/** The shown fragment of that class among the fragments, or null. */
	public static <T extends Fragment> T shownFragment(FragmentManager fragments, Class<T> type) {
		for (Fragment fragment : fragments.getFragments()) {
			if (type.isInstance(fragment) && fragment.isVisible()) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	/** Opens the app from the home page as its menu row does, and returns its home screen. */
	public static Fragment openApp(VelvizaHomePage home, long objectId, String appName) {
		home.switchHomePage(objectId, null, null, objectId, appName);
		Fragment[] appHome = new Fragment[1];
		if (!waitFor(() -> (appHome[0] = home.getSupportFragmentManager().findFragmentByTag("ObjectHome_" + objectId)) != null
				&& appHome[0].isVisible())) {
			throw new AssertionError(appName + " home did not open");
		}
		return appHome[0];
	}

	/** Opens the activity (Tasks, Emails, My Agenda...) of the home menu as its row does; returns the fragment with the tag. */
	public static Fragment openActivity(VelvizaHomePage home, String menuItem, String tag) {
		FragmentManager fragments = home.getSupportFragmentManager();
		fragments.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		home.switchActivitiesFragment(menuItem, null, null, false);
		if (!waitFor(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null)) {
			throw new AssertionError(menuItem + " did not open");
		}
		return fragments.findFragmentByTag(tag);
	}

	/**
	 * Picks the item of the spinner (a page's tabs, a filter; a choice by its name, another item by
	 * the text the spinner draws for it) as a tap on it does, unless it is already picked; called
	 * again while a test waits, it picks the item again after a refresh of the page has set the
	 * spinner back, as a person would. Returns whether the spinner holds the item.
	 */
	public static boolean pick(Spinner spinner, String item) {
		for (int i = 0; spinner != null && i < spinner.getCount(); i++) {
			Object shown = spinner.getItemAtPosition(i);
			View drawn = shown instanceof DropDown || shown instanceof String ? null : spinner.getAdapter().getView(i, null, spinner);
			if (item.equals(shown instanceof DropDown ? ((DropDown) shown).getName()
					: drawn instanceof TextView ? ((TextView) drawn).getText().toString() : String.valueOf(shown))) {
				if (spinner.getSelectedItemPosition() != i) {
					spinner.setSelection(i);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the option to a form's choice from its shown picker, as a person does with its "+": the
	 * picker's create item, the option's name (and a description, which some add forms ask for),
	 * once the add form has loaded its list, the item of that list named after " > " if any (a
	 * case priority's SLA), then its Create; fails unless the form comes back showing the option.
	 */
	public static void addOption(VelvizaHomePage home, String option) {
		String name = option.split(" > ")[0];
		if (!waitFor(() -> top(home) instanceof CommonOptionsList)) {
			throw new AssertionError("no picker:\n" + screenText(home));
		}
		tapMenuItem(home, R.id.action_create);
		Fragment[] add = new Fragment[1];
		if (!waitFor(() -> (add[0] = top(home)) instanceof CommonOptionAddNew && add[0].getView().findViewById(R.id.sp_price).isEnabled())) {
			throw new AssertionError("the add form did not open:\n" + screenText(home));
		}
		((EditText) add[0].getView().findViewById(R.id.et_name)).setText(name);
		((EditText) add[0].getView().findViewById(R.id.description)).setText("Added from its form");
		if (option.contains(" > ") && !pick(add[0].getView().findViewById(R.id.sp_price), option.split(" > ")[1])) {
			throw new AssertionError("the add form does not list " + option);
		}
		tapMenuItem(home, R.id.action_create);
		if (!waitFor(() -> !add[0].isAdded() && !(top(home) instanceof CommonOptionsList) && screenText(home).contains(name))) {
			throw new AssertionError(name + " was not added:\n" + screenText(home) + dialogText());
		}
	}

	/**
	 * Fails unless each option added by a "+" (a value that starts with "+", as addOption takes it) is held by the app's
	 * record found by its name and listed in the app's config, which the app's pickers are filled
	 * from.
	 */
	public static void assertAdded(String app, String record, String... values) {
		for (String value : values) {
			String name = value.substring(1).split(" > ")[0];
			if (value.startsWith("+") && !(server("dao/v6/" + app + "?a=getAll", "searchText", record).contains(name)
					&& server("dao/v6/" + app + "?a=getConfigData").contains(name))) {
				throw new AssertionError(name + " is not saved on " + record + " or offered by the " + app + " config");
			}
		}
	}

	/** Picks the day in the date field's picker as a person does: a tap on the field, the day, OK. */
	public static void pickDate(TextView field, Calendar day) {
		Dialog earlier = ShadowDialog.getLatestDialog();
		field.performClick();
		if (!waitFor(() -> ShadowDialog.getLatestDialog() != earlier && ShadowDialog.getLatestDialog() instanceof DatePickerDialog
				&& ShadowDialog.getLatestDialog().isShowing())) {
			throw new AssertionError("no date picker");
		}
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		if (!waitFor(() -> field.getText().length() > 0)) {
			throw new AssertionError("the field shows no date");
		}
	}

	/** Opens the drawer's entry (an app or activity of its grids), as a tap on it does. */
	public static void openDrawerEntry(VelvizaHomePage home, String entry) {
		((DrawerLayout) home.findViewById(R.id.dl_navigation_view)).openDrawer(GravityCompat.START, false);
		GridView[] grid = new GridView[1];
		if (!waitFor(() -> (grid[0] = gridWith(home.findViewById(R.id.llay_menuviewContainer), entry)) != null)) {
			throw new AssertionError("no " + entry + " in the drawer:\n" + screenText(home));
		}
		for (int i = 0; i < grid[0].getCount(); i++) {
			if (entry.equals(((NavigationItem) grid[0].getItemAtPosition(i)).getName())) {
				grid[0].performItemClick(grid[0].getChildAt(i), i, i);
			}
		}
	}

	/** The shown grid under the view that shows the text, or null. */
	private static GridView gridWith(View view, String text) {
		if (view instanceof GridView && screenTextOf(view).contains(text)) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView found = gridWith(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The next activity the app asked to start, or null when it asked for none. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The intent of the next activity the app started for a result (a picker, the camera) from the activity, once it has. */
	public static Intent startedForResult(Activity activity) {
		Intent[] asked = new Intent[1];
		if (!waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
				&& (asked[0] = shadowOf(activity).getNextStartedActivityForResult().intent) != null)) {
			throw new AssertionError("nothing was started for a result:\n" + screenText(activity));
		}
		return asked[0];
	}

	/** Creates, starts and resumes the activity of the intent, as the host would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the app starts an activity, then opens it; null when it starts none in time. */
	public static Activity follow() throws ClassNotFoundException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null, 15000);
		return next[0] == null ? null : open(next[0]);
	}

	/** The text of every shown TextView (and hint of an empty field) on the screen, one a line. */
	public static String screenText(Activity activity) {
		return screenTextOf(activity.getWindow().getDecorView());
	}

	/** The text shown in a view and its children. */
	public static String screenTextOf(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence shown = textView.getText();
			if (shown.length() == 0 && textView instanceof EditText && textView.getHint() != null) {
				shown = "[" + textView.getHint() + "]";
			}
			if (shown.length() > 0) {
				text.append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
		}
	}

	/** The view and every view under it. */
	public static List<View> views(View view) {
		List<View> all = new ArrayList<>();
		all.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.addAll(views(((ViewGroup) view).getChildAt(i)));
		}
		return all;
	}

	/** Clicks the row of the list that shows the text, as a tap on it does. */
	public static void click(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (text.equals(item instanceof DropDown ? ((DropDown) item).getName() : String.valueOf(item))) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError(text + " is not in the list:\n" + screenTextOf(list));
	}

	/** The shown list that has the row (its text, or a choice's name), once it shows. */
	public static ListView shownList(Activity activity, String row) {
		ListView[] found = new ListView[1];
		if (!waitFor(() -> {
			for (View view : views(activity.getWindow().getDecorView())) {
				Adapter adapter = view instanceof ListView && view.isShown() ? ((ListView) view).getAdapter() : null;
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					Object item = adapter.getItem(i);
					if (row.equals(item instanceof DropDown ? ((DropDown) item).getName() : String.valueOf(item))) {
						found[0] = (ListView) view;
						return true;
					}
				}
			}
			return false;
		})) {
			throw new AssertionError(row + " is not shown:\n" + screenText(activity));
		}
		return found[0];
	}

	/** The text of the dialog shown last, or "" when none is. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : screenTextOf(dialog.getWindow().getDecorView());
	}

	/**
	 * Taps the row of the list that shows the text, once the list holds it, as a person does who
	 * scrolls to it (the list may keep an earlier row at its top when fresh rows come).
	 */
	public static void tapRow(ListView list, String text) {
		int[] position = {-1};
		if (!waitFor(() -> (position[0] = rowWith(list, text)) >= 0)) {
			throw new AssertionError(text + " is not listed:\n" + screenTextOf(list));
		}
		list.performItemClick(list.getAdapter().getView(position[0], null, list), position[0],
				list.getItemIdAtPosition(position[0]));
	}

	/** The position of the list's first row that shows the text as drawn when scrolled to, or -1. */
	public static int rowWith(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			String row = rowText(list, i);
			if (row != null && row.contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The texts the list's row shows as drawn when scrolled to, one a line; null for a row without an item. */
	public static String rowText(ListView list, int position) {
		if (list.getAdapter().getItem(position) == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (View shown : views(list.getAdapter().getView(position, null, list))) {
			if (shown instanceof TextView && shown.getVisibility() == View.VISIBLE && ((TextView) shown).length() > 0) {
				text.append(((TextView) shown).getText()).append('\n');
			}
		}
		return text.toString();
	}

	/**
	 * Searches the shown list from its toolbar's search box by the text, as a person types it;
	 * fails unless the results show the record and not the other.
	 */
	public static void searchShows(VelvizaHomePage home, String text, String record, String other) {
		MenuItem search = ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu().findItem(R.id.action_search);
		if (!search.isVisible() || !search.isActionViewExpanded() && !search.expandActionView()) {
			throw new AssertionError("no search on the list:\n" + screenText(home));
		}
		// The box, focused, asks for the keyboard 200 ms later, while the list is there: a person types after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		((SearchView) search.getActionView()).setQuery(text, true);
		resultsShow(home, record, other);
	}

	/** Fails unless the search results come to list the record (in a row, not the search box), and not show the other. */
	public static void resultsShow(VelvizaHomePage home, String record, String other) {
		if (!waitFor(() -> screenText(home).contains("Search Results") && rowsOf(home.getWindow().getDecorView()) != null
				&& rowWith(rowsOf(home.getWindow().getDecorView()), record) >= 0)) {
			throw new AssertionError("not found by its search:\n" + screenText(home));
		}
		if (screenText(home).contains(other)) {
			throw new AssertionError(other + " is found by its search:\n" + screenText(home));
		}
	}

	/**
	 * Taps the item of the activity's options menu (on its toolbar or in its overflow) as a person
	 * does: once the prepared menu shows it, enabled; fails when the menu does not show it.
	 */
	public static void tapMenuItem(Activity activity, int id) {
		Menu[] menu = new Menu[1];
		MenuItem[] item = new MenuItem[1];
		if (!waitFor(() -> (menu[0] = shadowOf(activity).getOptionsMenu()) != null && (item[0] = menu[0].findItem(id)) != null
				&& item[0].isVisible() && item[0].isEnabled())) {
			throw new AssertionError(activity.getResources().getResourceEntryName(id) + " is not shown in the menu:\n"
					+ screenText(activity));
		}
		menu[0].performIdentifierAction(id, 0);
	}

	/**
	 * Opens the record page's action menu afresh, as a person does (a tap closes it when it is
	 * open, another opens it), and returns the action's button.
	 */
	public static View rippleAction(VelvizaHomePage home, int button) {
		View[] items = new View[1];
		waitFor(() -> home.findViewById(R.id.outer_ripple_container) != null);
		items[0] = home.findViewById(R.id.outer_ripple_container).findViewById(R.id.reveal_items);
		if (items[0].isShown()) {
			tapMenuItem(home, R.id.action_ripple_menu);
			waitFor(() -> !items[0].isShown(), 2000);
		}
		if (!waitFor(() -> {
			if (!items[0].isShown()) {
				tapMenuItem(home, R.id.action_ripple_menu);
				waitFor(items[0]::isShown, 1000);
			}
			return items[0].isShown();
		})) {
			throw new AssertionError("no action menu:\n" + screenText(home));
		}
		return items[0].findViewById(button);
	}

	/**
	 * The first shown list with rows under the view (a list of records or choices, not an app's menu of views), or
	 * null; with a text given, the first that has a row showing it.
	 */
	public static ListView rowsOf(View view, String... text) {
		for (View shown : views(view)) {
			if (shown instanceof ListView && shown.isShown() && shown.getId() != R.id.lv_menu && ((ListView) shown).getCount() > 0
					&& (text.length == 0 || rowWith((ListView) shown, text[0]) >= 0)) {
				return (ListView) shown;
			}
		}
		return null;
	}

	/** The shown view with the id under the view, or null. */
	public static View shownById(View view, int id) {
		if (view == null || !view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shownById(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The value view (a text field, the rich text editor, or a select field's box, which a tap opens
	 * the choices of) of the shown form field with that label, or the shown text field that shows
	 * the label as its hint; null when there is none.
	 */
	public static View fieldOf(View view, String label) {
		if (view instanceof EditText && view.isShown() && label.equals(String.valueOf(((EditText) view).getHint()))) {
			return view;
		}
		if (view instanceof ViewGroup && view.isShown()) {
			TextView name = view.findViewById(R.id.tv_label);
			View value = view.findViewById(R.id.et_value);
			View box = view.findViewById(R.id.rl_value_container);
			if (name != null && label.contentEquals(name.getText()) && (value instanceof EditText || value instanceof RichEditor
					|| value == null && box != null && ((View) box.getParent()).getId() == R.id.value_layout)) {
				return value != null ? value : box;
			}
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = fieldOf(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The day view (a calendar's) shown in the view, or null. */
	public static DayView dayViewOf(View view) {
		if (view instanceof DayView && view.isShown()) {
			return (DayView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			DayView found = dayViewOf(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger's tap on the view at the middle of its part (a view under it), as the view takes it. */
	public static void tap(View view, View part) {
		int[] at = new int[2];
		int[] origin = new int[2];
		part.getLocationInWindow(at);
		view.getLocationInWindow(origin);
		float x = at[0] - origin[0] + part.getWidth() / 2f;
		float y = at[1] - origin[1] + part.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger's slow drag down the day view, to its first hour. */
	public static void dragToTop(View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int step = 1; step <= 20; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 500, MotionEvent.ACTION_MOVE, x, 10 + step * 400, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10500, MotionEvent.ACTION_UP, x, 8010, 0));
		waitFor(() -> ReflectionHelpers.<Integer>getField(view, "viewStartY") == 0);
	}

	/** Whether the day view holds an event (timed or whole-day) whose title shows the text. */
	public static boolean holds(DayView day, String text) {
		for (String kind : new String[] {"events", "allDayEvents"}) {
			for (Event event : ReflectionHelpers.<List<Event>>getField(day, kind)) {
				if (String.valueOf(event.getTitle()).contains(text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A mail from buyer@example.com to the demo user that reaches the firm (the mail gateway's
	 * call to the server, which the app never makes), with the subject, message and associations
	 * (none: null).
	 */
	public static void receiveMail(String subject, String message, JSONArray associations) throws Exception {
		server("dao/emails?a=receive&ac=common", "emailData", new JSONObject().put("subject", subject)
				.put("fromList", new JSONArray().put(new JSONObject().put("emailId", "buyer@example.com")))
				.put("fromAddress", new JSONArray().put(new JSONObject().put("emailAddress", "buyer@example.com")))
				.put("toAddress", new JSONArray().put(new JSONObject().put("emailAddress", "demo@example.com")))
				.put("message", message).putOpt("associations", associations).toString());
	}

	/**
	 * What the server answers (its data) to a call of the path with the session and the name and
	 * value pairs, sent as the app sends its calls: as another client of the firm would ask.
	 */
	public static String server(String path, String... namesAndValues) {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.add(new VelvizaNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		HttpRequest request = new HttpRequest();
		request.setUrl(URLConstants.BASE_URL + path);
		request.setParam(params);
		request.setHttpRequestType(HttpRequestType.POST);
		return HTTPHandler.execute(request).getString("data");
	}

	/** What the shown web views (free-text fields' values) under the view were given to show, one a line. */
	public static String webText(View view) {
		if (view instanceof WebView && view.isShown()) {
			return shadowOf((WebView) view).getLastLoadDataWithBaseURL() == null ? ""
					: shadowOf((WebView) view).getLastLoadDataWithBaseURL().data + "\n";
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(webText(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** A small picture of the size (in pixels), as a PNG in the file, as a gallery or camera keeps one; returns its bytes. */
	public static byte[] picture(File file, int size) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Files.readAllBytes(file.toPath());
	}

	/** Draws the window into a PNG file. */
	public static void screenshot(Activity activity, String path) throws IOException {
		View root = activity.getWindow().getDecorView();
		int width = 1080;
		int height = 1920;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
