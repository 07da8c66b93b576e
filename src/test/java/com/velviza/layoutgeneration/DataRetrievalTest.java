/*
 * Checks that saving a generated create form with an empty mandatory field shows that field's
 * alert and keeps the form open. It opens the Contacts app from the home screen, taps create,
 * waits for the last-name field, then saves without filling it in.
 */
package com.velviza.layoutgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.velviza.apptivobase.AppRun;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apputil.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The mandatory-field check of a generated create form on save, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRetrievalTest {

	@Test
	public void saveWithAnEmptyMandatoryFieldAsksForIt() throws Exception {
		// AppRun brings up the home screen past the plan check.
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts").getView().findViewById(R.id.fab_createaction).performClick();
		// A one-element array lets the lambda hand the found field back to the test.
		EditText[] lastName = new EditText[1];
		// The create form is built asynchronously, so the test waits until the lastName field
		// exists and is shown.
		assertTrue(AppRun.waitFor(() -> (lastName[0] = home.getWindow().getDecorView()
				.findViewWithTag("lastName")) != null && lastName[0].isShown()));

		// The create action on the menu is the form's save.
		AppRun.tapMenuItem(home, R.id.action_create);
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		assertEquals("Please enter last name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The form stays on screen after the alert.
		assertTrue(lastName[0].isShown());
	}
}
