package com.velviza.apptivobase;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens whose layouts once hid or broke them, behind the plan check, reached through the
 * app's own menus: each draws its fields, pages and rows (they take space on the screen).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutJobsTest {

	@Test
	public void contactCreateFormDrawsEveryField() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment appHome = openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts");
		appHome.getView().findViewById(R.id.fab_createaction).performClick();
		EditText[] field = new EditText[1];
		assertTrue("the create screen did not open", AppRun.waitFor(() -> (field[0] = home.getWindow().getDecorView()
				.findViewWithTag("lastName")) != null && field[0].isShown()));
		AppRun.screenshot(home, "target/contact-create.png");
		dump(home.getWindow().getDecorView(), "");
		for (String tag : new String[] {"firstName", "lastName"}) {
			assertTrue(tag + " is not drawn:\n" + AppRun.screenText(home), drawn(home.getWindow().getDecorView().findViewWithTag(tag)));
		}
	}

	/** Opens the app from the home page as its menu row does, and returns its home screen. */
	private static Fragment openApp(VelvizaHomePage home, long objectId, String appName) {
		home.switchHomePage(objectId, null, null, objectId, appName);
		Fragment[] appHome = new Fragment[1];
		assertTrue(appName + " home did not open", AppRun.waitFor(() -> (appHome[0] = home.getSupportFragmentManager()
				.findFragmentByTag("ObjectHome_" + objectId)) != null && appHome[0].isVisible()));
		return appHome[0];
	}

	static void dump(View v, String ind) {
		String t = v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText().toString() : "";
		System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " " + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + " " + t + " " + v.getTag());
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}

	/** Whether the view is shown and it and each of its parents take space on the screen. */
	private static boolean drawn(View view) {
		if (view == null || !view.isShown()) {
			return false;
		}
		for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
			if (((View) parent).getHeight() == 0) {
				return false;
			}
		}
		return view.getHeight() > 0 && view.getWidth() > 0;
	}
}
