/*
 * Checks the field validator used by the sign-in and record forms: the email, phone, password and
 * plain-string checks, and the alert that a failed check shows over a screen. The pure checks run
 * on a validator built without a screen. The alert checks open the sign-in screen through AppRun
 * so that the dialog has a window to show over.
 */
package com.velviza.apputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velviza.apptivobase.AppRun;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The field rules of the sign-in and record forms: email, phone, password.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

	/** The form these rules guard first; dialogs show over a screen of the app. */
	private static Activity signInScreen() throws Exception {
		// Starts SignIn through the app's test launcher and returns the running screen, which the
		// alert tests need as the dialog's owner.
		return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SignIn.class));
	}

	@Test
	public void emailNeedsNameAtDomainWithSuffix() {
		// A validator with no screen is enough here, because each check below passes a null field.
		Validation validation = new Validation(null);
		assertTrue(validation.isValidEmail("first.last@mail.example.co", null, ""));
		assertFalse(validation.isValidEmail("", null, ""));
		// Has a name and a domain but no dot suffix after it, so it fails.
		assertFalse(validation.isValidEmail("first@example", null, ""));
	}

	@Test
	public void badEmailOnAFieldAlertsAndOkFocusesTheField() throws Exception {
		Activity screen = signInScreen();
		EditText email = screen.findViewById(R.id.et_email);
		// Moves focus away from the email field first, so the final assertion can only pass if
		// pressing OK moved focus back.
		screen.findViewById(R.id.et_password).requestFocus();
		// Fails on a missing domain and passes the message that the alert is expected to show.
		assertFalse(new Validation(screen).isValidEmail("first@", email, "Please enter a valid email."));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please enter a valid email.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper by the click, which includes the focus change.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(email.isFocused());
	}

	@Test
	public void phoneIsDigitsWithAnOptionalLeadingPlus() {
		Validation validation = new Validation(null);
		assertTrue(validation.isValidPhoneNumber("+2348012345"));
		assertTrue(validation.isValidPhoneNumber("08012345"));
		// A hyphen between the digits is enough to fail the check.
		assertFalse(validation.isValidPhoneNumber("0801-2345"));
	}

	@Test
	public void passwordMustNotBeEmpty() throws Exception {
		Activity screen = signInScreen();
		Validation validation = new Validation(screen);
		// A null string counts as invalid.
		assertFalse(validation.isValidString(null));
		assertTrue(validation.isValidPassword("Demo1234", null));
		// Uses a fresh field on the screen so that the failed password check raises its alert.
		assertFalse(validation.isValidPassword("", new EditText(screen)));
		assertEquals("Please enter a valid password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
