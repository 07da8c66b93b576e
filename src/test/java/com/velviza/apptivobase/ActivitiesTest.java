package com.velviza.apptivobase;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.customviews.RichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
	 * record through the list's create button with the mandatory field filled and saves it as the
	 * create screen's save action does; then opens the activity again and its view, and returns
	 * what that list shows.
	 */
	static String createAndList(String menuItem, String menuTag, String view, String field, String text) throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment menu = openMenu(home, menuItem, menuTag);
		menu.getView().findViewById(R.id.fab_createaction).performClick();
		AppRun.waitFor(() -> fieldOf(home.getWindow().getDecorView(), field) != null, 10000);
		View input = fieldOf(home.getWindow().getDecorView(), field);
		assertNotNull("no field " + field + " in\n" + AppRun.screenText(home), input);
		if (input instanceof RichEditor) {
			((RichEditor) input).setText(text);
		} else {
			((EditText) input).setText(text);
		}
		pressCreate(home);
		AppRun.waitFor(() -> false, 3000);
		// Back from the new record's page, as a person leaves it.
		home.onBackPressed();
		AppRun.waitFor(() -> false, 2000);
		menu = openMenu(home, menuItem, menuTag);
		ListView views = (ListView) menu.getView().findViewById(R.id.lv_menu);
		int row = -1;
		for (int i = 0; i < views.getCount(); i++) {
			if (view.equals(views.getItemAtPosition(i))) {
				row = i;
			}
		}
		assertTrue(view + " not among the views", row >= 0);
		views.performItemClick(views.getAdapter().getView(row, null, views), row, row);
		AppRun.waitFor(() -> false, 5000);
		return AppRun.screenText(home);
	}

	/**
	 * Presses the form's Create. In the last hour of a day the form's default start (the next
	 * hour) falls on the next day after its default due date (today), and the app refuses; then,
	 * as a person would, the due date is set to the start date and Create pressed again.
	 */
	static void pressCreate(VelvizaHomePage home) {
		shadowOf(home).clickMenuItem(R.id.action_create);
		AppRun.waitFor(() -> false, 1000);
		Dialog refusal = ShadowDialog.getLatestDialog();
		if (refusal != null && refusal.isShowing() && AppRun.screenTextOf(refusal.getWindow().getDecorView())
				.contains("Due date should not be less than start date.")) {
			refusal.dismiss();
			List<TextView> texts = new ArrayList<>();
			textsOf(home.getWindow().getDecorView(), texts);
			textAfter(texts, "Due Date").setText(textAfter(texts, "Start Date").getText());
			shadowOf(home).clickMenuItem(R.id.action_create);
		}
	}

	private static void textsOf(View view, List<TextView> texts) {
		if (view instanceof TextView && view.isShown()) {
			texts.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				textsOf(((ViewGroup) view).getChildAt(i), texts);
			}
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

	/** Opens the activity as its menu row's click does; returns the fragment it shows. */
	private static Fragment openMenu(VelvizaHomePage home, String menuItem, String menuTag) {
		FragmentManager fragments = home.getSupportFragmentManager();
		fragments.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		home.switchActivitiesFragment(menuItem, null, null, false);
		AppRun.waitFor(() -> fragments.findFragmentByTag(menuTag) != null
				&& fragments.findFragmentByTag(menuTag).getView() != null, 5000);
		assertNotNull(menuItem + " did not open", fragments.findFragmentByTag(menuTag));
		return fragments.findFragmentByTag(menuTag);
	}

	/**
	 * The value view (a text field or the rich text editor) of the form's field with that label,
	 * or null.
	 */
	private static View fieldOf(View view, String label) {
		if (view instanceof ViewGroup && view.isShown()) {
			TextView name = view.findViewById(R.id.tv_label);
			View value = view.findViewById(R.id.et_value);
			if (name != null && value != null && label.equals(name.getText().toString())
					&& (value instanceof EditText || value instanceof RichEditor)) {
				return value;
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

	@Test
	public void tasks() throws Exception {
		String shown = createAndList("Tasks", "ObjectHome_30", "My Tasks", "Subject", "Call the supplier");
		assertTrue(shown, shown.contains("Call the supplier"));
	}

	@Test
	public void events() throws Exception {
		String shown = createAndList("Calendar", "ObjectHome_412", "My Events", "Subject", "Meet the buyer");
		assertTrue(shown, shown.contains("Meet the buyer"));
	}

	@Test
	public void callLogs() throws Exception {
		String shown = createAndList("Call Logs", "ObjectHome_413", "Show All", "Subject", "Spoke with the buyer");
		assertTrue(shown, shown.contains("Spoke with the buyer"));
	}

	@Test
	public void followUps() throws Exception {
		String shown = createAndList("My Follow Ups", "ObjectHome_8", "My Follow Ups", "Description", "Send the quote");
		assertTrue(shown, shown.contains("Send the quote"));
	}

	@Test
	public void notes() throws Exception {
		String shown = createAndList("Notes", "ObjectHome_7", "My Notes", "Note", "Buyer prefers mornings");
		assertTrue(shown, shown.contains("Buyer prefers mornings"));
	}
}
