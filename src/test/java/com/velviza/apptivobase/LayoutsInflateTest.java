package com.velviza.apptivobase;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates each of the app's layouts once in the app theme, so a view class that
 * is missing or of the wrong kind, or a reference that does not resolve, fails.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

	@Test
	public void everyLayoutInflates() throws IllegalAccessException {
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		FrameLayout parent = new FrameLayout(context);
		List<String> failures = new ArrayList<>();
		// R.layout also holds the libraries' layouts; only the app's own (src/main/res) are checked.
		for (Field field : R.layout.class.getFields()) {
			if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists()) {
				continue;
			}
			try {
				inflater.inflate(field.getInt(null), parent, false);
			} catch (RuntimeException | LinkageError e) {
				Throwable cause = e;
				while (cause.getCause() != null) {
					cause = cause.getCause();
				}
				failures.add(field.getName() + ": " + e.getMessage() + " <- " + cause);
			}
		}
		for (String failure : failures) {
			System.out.println("LAYOUT FAILS " + failure);
		}
		assertTrue(failures.size() + " layouts fail to inflate:\n" + String.join("\n", failures), failures.isEmpty());
	}
}
