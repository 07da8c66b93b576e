/*
 * Runs the firm and file manager jobs under Robolectric through the AppRun helpers. It covers a
 * sign-in that picks one of two firms, the drawer's list of the account's firms, and the file
 * manager listing a folder on external storage and handing a picked file back to its caller. Each
 * test reaches its screen from sign-in or from the home page behind the plan check. It waits for
 * text to appear before it asserts.
 */
package com.velviza.apptivobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.filemanager.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The firm jobs (picking one of two firms at sign-in, the drawer's switch business list) and the
 * file manager, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmsAndFileManagerTest {

	@Test
	public void twoFirmSignInPicksAFirm() throws Exception {
		// Index 1 picks the second firm offered at sign-in, and the screen that follows is the
		// splash screen, not the home page.
		Activity next = AppRun.signInWithFirm(1);
		assertEquals(SplashActivity.class, next.getClass());
		// The picked firm is stored as the firm id of the shared DefaultConstants instance.
		assertEquals("7003", DefaultConstants.getDefaultConstantsInstance().getFirmId());
		// The plan check holds for the picked firm too.
		assertEquals(WarningMessage.class, AppRun.follow().getClass());
	}

	@Test
	public void switchBusinessListsTheAccountsFirms() throws Exception {
		// The list is the signed-in account's: the two-firm account's home page.
		Activity home = AppRun.homeBehindPlanCheck(AppRun.signInWithFirm(0));
		((DrawerLayout) home.findViewById(R.id.dl_navigation_view)).openDrawer(GravityCompat.START, false);
		home.findViewById(R.id.iv_switch_business).performClick();
		// South Branch is the last name in the list, so waiting for it waits for the whole list to
		// load.
		AppRun.waitFor(() -> AppRun.screenText(home).contains("South Branch"));
		String screen = AppRun.screenText(home);
		assertTrue(screen, screen.contains("Switch Business"));
		// Each firm shows as its name with its country on the next line, first firm first.
		assertTrue(screen, screen.contains("North Branch\nUnited States\nSouth Branch\nCanada"));
	}

	@Test
	public void fileManagerListsAFolderAndReturnsAFile() throws Exception {
		Activity home = AppRun.homeBehindPlanCheck();
		// The permission is granted before the file manager opens, so it can read external
		// storage.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		File folder = new File(Environment.getExternalStorageDirectory(), "Reports");
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, "May.pdf"))) {
			// Writes 1536 zero bytes, which the list shows as 1536 / 1024 = 1.5 KB.
			out.write(new byte[1536]);
		}
		// The rowId and tagName extras come back unchanged in the result, as the last assertions
		// check.
		FileManager files = (FileManager) AppRun.open(new Intent(home, FileManager.class).putExtra("rowId", "42")
				.putExtra("tagName", "Invoice").putExtra("isFrom", "documents"));
		AppRun.waitFor(() -> AppRun.screenText(files).contains("Reports"));
		AppRun.tapRow(files.findViewById(R.id.file_manager), "Reports");
		AppRun.waitFor(() -> AppRun.screenText(files).contains("May.pdf"));
		assertTrue(AppRun.screenText(files).contains("May.pdf\n1.5 KB"));
		// Each folder's fragment is tagged with the folder's path, so this finds the Reports
		// listing.
		ListView inFolder = (ListView) files.getSupportFragmentManager().findFragmentByTag(folder.getPath()).getView()
				.findViewById(R.id.file_manager);
		// Row 0 is May.pdf, the file written above.
		inFolder.performItemClick(inFolder.getChildAt(0), 0, 0);
		ShadowActivity shadow = shadowOf(files);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(new File(folder, "May.pdf").getPath(), shadow.getResultIntent().getStringExtra("filePath"));
		assertEquals("42", shadow.getResultIntent().getStringExtra("rowId"));
		assertEquals("Invoice", shadow.getResultIntent().getStringExtra("tagName"));
	}
}
