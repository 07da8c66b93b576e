package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * The service apps (cases, projects, properties, the account's custom app), behind the plan
 * check, against the stub server: each app's Show All list loads what the server holds, and its
 * create screen saves a record that the list then shows; a property's create screen adds an
 * image from the gallery.
 */
@RunWith(RobolectricTestRunner.class)
// A phone's screen: the project view sizes its menu popup to the screen height less 500 pixels.
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServiceAppsTest {

	@Test
	public void casesCreateSavesARecordTheListShows() throws Exception {
		createAndList(AppConstants.OBJECT_CASES, "Cases", "CS-1001 Printer jams", "Case Number", "CS-1001", "Summary", "Printer jams",
				"Status", "+Escalated North", "Type", "+Warranty Claim North", "Priority", "+Urgent North > Three Days");
		// Saved with the SLA that the priority added with it filled in.
		assertEquals("Three Days", new JSONObject(AppRun.server("dao/v6/cases?a=getAll", "searchText", "CS-1001"))
				.getJSONArray("data").getJSONObject(0).getString("slaName"));
	}

	@Test
	public void projectsCreateSavesARecordTheListShows() throws Exception {
		createAndList(AppConstants.OBJECT_PROJECTS, "Projects", "Office Move", "Project Name", "Office Move",
				"Status", "+On Hold North", "Priority", "+Critical North");
	}

	@Test
	public void propertiesCreateSavesARecordTheListShows() throws Exception {
		// The app asks for the number too, as numbering is manual.
		createAndList(AppConstants.OBJECT_PROPERTIES, "Properties", "Harbor View",
				"Property Name", "Harbor View", "Property Number", "PR-1001", "Type", "+Warehouse North");
	}

	/**
	 * A picture added to a new property's Property Images from the gallery is listed there, and
	 * among the images of the saved property's page.
	 */
	@Test
	public void propertiesCreateAddsAnImageFromTheGallery() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment appHome = AppRun.openApp(home, AppConstants.OBJECT_PROPERTIES, "Properties");
		AppRun.click(appHome.getView().findViewById(R.id.lv_menu), "Show All");
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) != appHome));
		AppRun.top(home).getView().findViewById(R.id.fab_createaction).performClick();
		assertTrue("the create screen did not open", AppRun.waitFor(() -> AppRun.fieldOf(home.getWindow().getDecorView(), "Property Name") != null));
		((EditText) AppRun.fieldOf(home.getWindow().getDecorView(), "Property Name")).setText("Quay Loft");
		((EditText) AppRun.fieldOf(home.getWindow().getDecorView(), "Property Number")).setText("PR-2001");
		// Property Images > Add > Gallery; the gallery hands back the picture picked.
		AppRun.shownById(home.getWindow().getDecorView(), R.id.ll_add).performClick();
		assertTrue("no choice of source", AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_document) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_document).performClick();
		File picked = new File(home.getCacheDir(), "quay-loft-deck.png");
		AppRun.picture(picked, 2);
		shadowOf(home).receiveResult(AppRun.startedForResult(home), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue("the image is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.screenText(home).contains("quay-loft-deck.png")));
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("the property's page did not open", AppRun.waitFor(() -> AppRun.top(home) instanceof AppFragment));
		// Its images come last on the page, as its list draws them when scrolled to.
		View page = AppRun.top(home).getView();
		ListView[] rows = new ListView[1];
		assertTrue("the property's page does not show the image:\n" + AppRun.screenTextOf(page), AppRun.waitFor(() ->
				AppRun.screenTextOf(page).contains("Quay Loft") && (rows[0] = AppRun.rowsOf(page)) != null
				&& String.valueOf(AppRun.rowText(rows[0], rows[0].getCount() - 1)).contains("Property Images\nquay-loft-deck.png")));
	}

	/**
	 * An opportunity tied to a property by its form's Property field is on the property's
	 * Opportunity board under its sales stage and in the board's list view, and its Property
	 * Information tab shows the property, whose Remove unties them.
	 */
	@Test
	public void aPropertysOpportunitiesShowOnItsBoard() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.server("dao/v6/properties?a=save", "propertyData",
				new JSONObject().put("propertyName", "Tern Wharf Loft").put("propertyNumber", "PR-QL-1").toString());
		Fragment list = showAll(home, AppConstants.OBJECT_OPPORTUNITIES, "Opportunities");
		list.getView().findViewById(R.id.fab_createaction).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) != list && AppRun.fieldOf(AppRun.top(home).getView(), "Property") != null));
		Fragment create = AppRun.top(home);
		((EditText) create.getView().findViewWithTag("opportunityName")).setText("Loft Lease");
		for (String[] pick : new String[][] {{"Sales Stage", "Prospecting"}, {"Property", "Tern Wharf Loft"}}) {
			AppRun.fieldOf(create.getView(), pick[0]).performClick();
			AppRun.click(AppRun.shownList(home, pick[1]), pick[1]);
			assertTrue(AppRun.waitFor(create.getView()::isShown));
		}
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) != create));

		AppRun.tapRow(showAll(home, AppConstants.OBJECT_PROPERTIES, "Properties").getView().findViewById(R.id.lv_object_list), "Tern Wharf Loft");
		assertTrue("no board:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			AppRun.pick(home.findViewById(R.id.sp_navigation), "Opportunity");
			View board = AppRun.shownById(home.getWindow().getDecorView(), R.id.boardView);
			return board != null && AppRun.screenTextOf(board).contains("Prospecting") && AppRun.screenTextOf(board).contains("Loft Lease");
		}));
		// A drag of its card to the next column, Proposal, moves it to that stage.
		View board = AppRun.shownById(home.getWindow().getDecorView(), R.id.boardView);
		View card = null;
		for (View shown : AppRun.views(board)) {
			card = shown instanceof TextView && "Loft Lease".contentEquals(((TextView) shown).getText()) ? shown : card;
		}
		int[] boardAt = new int[2];
		int[] cardAt = new int[2];
		board.getLocationInWindow(boardAt);
		card.getLocationInWindow(cardAt);
		float y = cardAt[1] - boardAt[1] + card.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cardAt[0] - boardAt[0] + 10, y, 0));
		View held = card;
		assertTrue("the card was not picked up", AppRun.waitFor(() -> !held.isShown(), 3000));
		board.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, board.getWidth() - 40, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, board.getWidth() - 40, y, 0));
		assertTrue("not moved to Proposal", AppRun.waitFor(() -> AppRun.server("dao/v6/opportunities?a=getAll", "searchText", "Loft Lease")
				.contains("\"salesStageName\":\"Proposal\"")));
		AppRun.tapMenuItem(home, R.id.action_show_as);
		assertTrue(AppRun.waitFor(() -> AppRun.shownById(home.getWindow().getDecorView(), R.id.opportunityList) != null
				&& AppRun.screenTextOf(AppRun.shownById(home.getWindow().getDecorView(), R.id.opportunityList)).contains("Loft Lease")));

		// Its row there opens the opportunity.
		((androidx.recyclerview.widget.RecyclerView) AppRun.shownById(home.getWindow().getDecorView(), R.id.opportunityList))
				.getChildAt(0).performClick();
		View[] row = new View[1];
		assertTrue("no property:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			AppRun.pick(home.findViewById(R.id.sp_navigation), "Property Information");
			View properties = AppRun.shownById(home.getWindow().getDecorView(), R.id.opportunityList);
			return properties != null && ((androidx.recyclerview.widget.RecyclerView) properties).getChildCount() > 0
					&& AppRun.screenTextOf(row[0] = ((androidx.recyclerview.widget.RecyclerView) properties).getChildAt(0)).contains("Tern Wharf Loft");
		}));
		// A long press offers Remove (in a popup window over the row); Yes unties them.
		row[0].performLongClick();
		View[] remove = new View[1];
		assertTrue("no Remove", AppRun.waitFor(() -> {
			for (View window : ReflectionHelpers.<List<View>>getField(ReflectionHelpers.callStaticMethod(
					ReflectionHelpers.loadClass(ServiceAppsTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews")) {
				remove[0] = window.findViewById(R.id.tv_remove) != null && window.findViewById(R.id.tv_remove).isShown()
						? window.findViewById(R.id.tv_remove) : remove[0];
			}
			return remove[0] != null;
		}));
		remove[0].performClick();
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("not removed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> "Property association removed.".equals(ShadowToast.getTextOfLatestToast())
				&& AppRun.shownById(home.getWindow().getDecorView(), R.id.no_data) != null));
	}

	/** Opens the app from the home page and its Show All list; returns the list once it shows. */
	private static Fragment showAll(VelvizaHomePage home, long objectId, String appName) {
		Fragment appHome = AppRun.openApp(home, objectId, appName);
		AppRun.click(appHome.getView().findViewById(R.id.lv_menu), "Show All");
		assertTrue(appName + " list did not open", AppRun.waitFor(() -> AppRun.top(home) != appHome
				&& AppRun.top(home).getView() != null && AppRun.top(home).getView().findViewById(R.id.lv_object_list) != null));
		return AppRun.top(home);
	}

	@Test
	public void customAppCreateSavesARecordTheListShows() throws Exception {
		// The account's custom app (extensionApps of the server's common content).
		createAndList(800001L, "Custom App", "Boat Rental", "Name", "Boat Rental");
	}

	/**
	 * Opens the home page behind the plan check, the app as its menu row does, and the app's Show
	 * All list; opens the create screen with the list's create button, types the values into the
	 * fields of the given labels (in a choice, picks the option of that name, or adds it by the
	 * choice's "+" when the name starts with "+": it is then saved and offered), saves as the screen's
	 * Create item does, goes back to the list and waits until the list, loaded again from the
	 * server, shows the record.
	 */
	private static void createAndList(long objectId, String appName, String shown, String... labelsAndValues) throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment appHome = AppRun.openApp(home, objectId, appName);
		ListView menu = appHome.getView().findViewById(R.id.lv_menu);
		AppRun.click(menu, "Show All");
		assertTrue(appName + " list did not open", AppRun.waitFor(() -> AppRun.top(home) != appHome));
		Fragment list = AppRun.top(home);

		list.getView().findViewById(R.id.fab_createaction).performClick();
		assertTrue(appName + " create screen did not open",
				AppRun.waitFor(() -> AppRun.top(home) != list && AppRun.fieldOf(AppRun.top(home).getView(), labelsAndValues[0]) != null));
		Fragment create = AppRun.top(home);
		for (int i = 0; i < labelsAndValues.length; i += 2) {
			View field = AppRun.fieldOf(create.getView(), labelsAndValues[i]);
			if (field instanceof EditText) {
				((EditText) field).setText(labelsAndValues[i + 1]);
			} else {
				field.performClick();
				if (labelsAndValues[i + 1].startsWith("+")) {
					AppRun.addOption(home, labelsAndValues[i + 1].substring(1));
				} else {
					AppRun.click(AppRun.shownList(home, labelsAndValues[i + 1]), labelsAndValues[i + 1]);
				}
				assertTrue(AppRun.waitFor(field::isShown));
			}
		}
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue(appName + " record was not saved:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.top(home) != create));

		home.onBackPressed();
		// The list may keep an earlier row at its top: the new one is found as a person scrolls to it.
		assertTrue(appName + " list does not show " + shown + ":\n" + AppRun.screenText(home), AppRun.waitFor(
				() -> AppRun.top(home) == list && AppRun.rowWith(list.getView().findViewById(R.id.lv_object_list), shown) >= 0));
		AppRun.assertAdded(appName.toLowerCase(), labelsAndValues[1], labelsAndValues);
	}
}
