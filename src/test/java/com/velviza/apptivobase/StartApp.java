package com.velviza.apptivobase;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not one of the tests: its name keeps it out of the test run). Starts the stub server
 * and the manifest's launcher activity under Robolectric, follows the screens the app opens, and
 * shows the last one: its text on the output and a PNG under target/.
 * mvn test -Dtest=StartApp            the launcher, which goes to sign-in
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRun.startServer();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = AppRun.open(launcher);
		for (Activity next = AppRun.follow(); next != null; next = AppRun.follow()) {
			screen = next;
		}
		String png = "target/start-" + screen.getClass().getSimpleName() + ".png";
		AppRun.screenshot(screen, png);
		System.out.println("=== Screen: " + screen.getClass().getName() + " (" + png + ")");
		System.out.println(AppRun.screenText(screen));
	}
}
