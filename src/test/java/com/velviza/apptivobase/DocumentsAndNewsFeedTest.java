package com.velviza.apptivobase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradavo.enterprises.multimediapicker.model.Image;
import com.velviza.activities.documents.DocumentHomeList;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.constants.URLConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The news feed and documents jobs, as the home page opens them behind the plan check, against
 * the stub server: the feed lists a post made from it and keeps a like on it, its filter of
 * people, apps and days lists the posts it picks, and it keeps a comment posted on the post and a
 * like on that; an app's feed links the record a post names, pages on and finds posts by a word
 * of them; an activity of a record is posted as a link to it; the documents home, opened from
 * the drawer, lists a folder made in the user's folder, renamed and deleted there; a file
 * uploaded from a record's Documents tab is listed there and downloaded from it; the documents
 * home's App Folders lists a record's file, which its row's actions download, rename and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsAndNewsFeedTest {

	@Test
	public void newsFeedListsPostsAndKeepsACommentAndItsLike() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment feed = AppRun.openActivity(home, "News Feed", "News Feed");
		assertTrue("the filter shows before it is asked for", !feed.getView().findViewById(R.id.ll_filter_container).isShown());
		((EditText) feed.getView().findViewById(R.id.et_post)).setText("Stock count on Friday");
		feed.getView().findViewById(R.id.iv_post_action).performClick();
		ListView posts = feed.getView().findViewById(R.id.newsfeed_wall);
		// It is listed with the poster's name, the signed-in user's, above it.
		assertTrue("post not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> posts.getCount() > 0
				&& LayoutJobsTest.drawn(posts.getChildAt(0))
				&& AppRun.screenTextOf(posts.getChildAt(0)).contains("Demo User\nStock count on Friday")));
		// A like on the post is counted on the post.
		posts.getChildAt(0).findViewById(R.id.like_count).performClick();
		assertTrue("like not counted:\n" + AppRun.screenTextOf(posts), AppRun.waitFor(() ->
				AppRun.screenTextOf(posts.getChildAt(0)).contains("Stock count on Friday")
				&& "1".equals(((TextView) posts.getChildAt(0).findViewById(R.id.like_count)).getText().toString())));
		// The filter offers the firm's apps and people: it lists no Customers' post of a day to come, and the user's of today.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		filter(home, feed, "Customers", "People", day);
		assertTrue("the filter lists posts of another day:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenTextOf(feed.getView()).contains("No messages found.") && !posts.isShown()));
		day.add(Calendar.DAY_OF_MONTH, -1);
		filter(home, feed, "All Apps", "Demo User", day);
		assertTrue("the filter lists no post of today:\n" + AppRun.screenText(home), AppRun.waitFor(() -> posts.isShown()
				&& posts.getChildCount() > 0 && AppRun.screenTextOf(posts.getChildAt(0)).contains("Stock count on Friday")));

		openComments(home, posts);
		((EditText) home.findViewById(R.id.et_comment_post)).setText("I will be there");
		home.findViewById(R.id.iv_comment_post_action).performClick();
		assertTrue(AppRun.waitFor(() -> ((EditText) home.findViewById(R.id.et_comment_post)).getText().length() == 0));
		// The comment is kept: back on the feed, the post's comments, loaded again, list it.
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> posts.isShown()));
		openComments(home, posts);
		assertTrue("comment not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			ListView comments = home.findViewById(R.id.wall_comments_list_view);
			return comments != null && AppRun.screenTextOf(comments).contains("Demo User")
					&& AppRun.screenTextOf(comments).contains("I will be there");
		}));
		// A like on the comment is counted.
		ListView comments = home.findViewById(R.id.wall_comments_list_view);
		TextView likes = comments.getChildAt(0).findViewById(R.id.like_count);
		likes.performClick();
		assertTrue("like not counted:\n" + AppRun.screenTextOf(comments), AppRun.waitFor(() ->
				"1".equals(((TextView) comments.getChildAt(0).findViewById(R.id.like_count)).getText().toString())));
	}

	/**
	 * A post made on a customer is listed in the Customers' News Feed with the customer's name as
	 * its link, which opens, past the server's access check, the customer's page. The Contacts'
	 * News Feed lists a contact's posts page by page as it is scrolled down, and its search box
	 * finds the posts by a word of them, page by page, and not the contact's other posts; the home
	 * feed's filter of the Contacts' posts lists them page by page too, and, scrolled to their
	 * end, another filter lists its own posts.
	 */
	@Test
	public void newsFeedOpensTheCustomerAPostNamesAndFindsAContactsPost() throws Exception {
		// Scrolled by a finger, as a person does: the window is in touch mode, where a list keeps no selected row.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String customerId = new JSONObject(AppRun.server(URLConstants.CUSTOMER_CREATE, "customerData",
				new JSONObject().put("customerName", "Harbour Lights Ltd").toString())).getString("id");
		// As the customer's page posts on its feed.
		AppRun.server("dao/newsfeed?a=createWallMessage", "message", "Harbour Lights renewed", "objectId", "3", "objectRefId", customerId);
		AppRun.click(AppRun.openApp(home, AppConstants.OBJECT_CUSTOMERS, "Customers").getView().findViewById(R.id.lv_menu), "News Feed");
		Fragment[] feed = new Fragment[1];
		assertTrue("the Customers' feed did not open", AppRun.waitFor(() -> (feed[0] = home.getSupportFragmentManager()
				.findFragmentByTag("NewsFeed_Customers")) != null && feed[0].isVisible()));
		ListView posts = feed[0].getView().findViewById(R.id.newsfeed_wall);
		assertTrue("the post or its link is not shown:\n" + AppRun.screenText(home), AppRun.waitFor(() -> posts.getChildCount() > 0
				&& AppRun.screenTextOf(posts.getChildAt(0)).contains("Harbour Lights renewed")
				&& AppRun.screenTextOf(posts.getChildAt(0).findViewById(R.id.customer_reference_name)).equals("Harbour Lights Ltd\n")));
		posts.getChildAt(0).findViewById(R.id.customer_reference_name).performClick();
		assertTrue("the customer did not open:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) != feed[0]
				&& AppRun.screenTextOf(AppRun.top(home).getView()).contains("Harbour Lights Ltd")));

		// A contact's posts, more than the feed's page of 25, the refund's the oldest; 27 name her Quayside flat.
		String contactId = new JSONObject(AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Bettany").put("lastName", "Quayle").toString())).getString("id");
		AppRun.server("dao/newsfeed?a=createWallMessage", "message", "Bettany asked for a Quayside refund", "objectId", "2", "objectRefId", contactId);
		for (int i = 1; i <= 26; i++) {
			AppRun.server("dao/newsfeed?a=createWallMessage", "message", "Bettany renewed her Quayside lease " + i, "objectId", "2", "objectRefId", contactId);
		}
		AppRun.server("dao/newsfeed?a=createWallMessage", "message", "Bettany moved to Harbour Road", "objectId", "2", "objectRefId", contactId);
		AppRun.click(AppRun.openApp(home, AppConstants.OBJECT_CONTACTS, "Contacts").getView().findViewById(R.id.lv_menu), "News Feed");
		assertTrue("the Contacts' feed did not open", AppRun.waitFor(() -> (feed[0] = home.getSupportFragmentManager()
				.findFragmentByTag("NewsFeed_Contacts")) != null && feed[0].isVisible()));
		ListView contactPosts = feed[0].getView().findViewById(R.id.newsfeed_wall);
		assertTrue("the oldest post is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			contactPosts.scrollListBy(contactPosts.getHeight());
			return AppRun.screenTextOf(contactPosts).contains("Bettany asked for a Quayside refund");
		}));
		// A search for the word of 27 lists them page by page too, down to the refund, and not the other.
		AppRun.searchShows(home, "Quayside", "Bettany renewed her Quayside lease 26", "Bettany moved to Harbour Road");
		ListView found = home.getSupportFragmentManager().findFragmentByTag("NewsFeedSearch").getView().findViewById(R.id.newsfeed_wall);
		assertTrue("the search's next page is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			found.scrollListBy(found.getHeight());
			return AppRun.screenTextOf(found).contains("Bettany asked for a Quayside refund");
		}));
		// The home feed's filter of the Contacts' posts lists them from the top (not the customer's newer one), page by page too.
		AppRun.server("dao/newsfeed?a=createWallMessage", "message", "Harbour Lights paid in full", "objectId", "3", "objectRefId", customerId);
		Fragment all = AppRun.openActivity(home, "News Feed", "News Feed");
		ListView allPosts = all.getView().findViewById(R.id.newsfeed_wall);
		assertTrue(AppRun.waitFor(() -> allPosts.getCount() > 0 && AppRun.rowText(allPosts, 0).contains("Harbour Lights paid in full")));
		filter(home, all, "Contacts", "Demo User", Calendar.getInstance());
		assertTrue("the filter lists another app's post:\n" + AppRun.screenTextOf(allPosts),
				AppRun.waitFor(() -> allPosts.getCount() > 0 && AppRun.rowText(allPosts, 0).contains("Bettany moved to Harbour Road")));
		assertTrue("the filter's next page is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			allPosts.scrollListBy(allPosts.getHeight());
			return !overlayShown(home) && AppRun.screenTextOf(allPosts).contains("Bettany asked for a Quayside refund");
		}));
		// Scrolled to their end, another filter lists its own posts, the customer's, from the top.
		filter(home, all, "Customers", "Demo User", Calendar.getInstance());
		assertTrue("the next filter lists not its own posts:\n" + AppRun.screenText(home), AppRun.waitFor(() -> allPosts.isShown()
				&& AppRun.rowWith(allPosts, "Harbour Lights paid in full") == 0 && AppRun.rowWith(allPosts, "Harbour Lights renewed") > 0
				&& AppRun.rowWith(allPosts, "Bettany") < 0));
	}

	/**
	 * A task, a follow-up (made on its form, named by its text) and a mail associated with a
	 * contact are posted to the feed (opened straight from the new follow-up's page), the task and
	 * mail named as links; the mail's opens it, with
	 * no progress overlay left over it or, after Back, over the feed; the task's opens it.
	 */
	@Test
	public void newsFeedLinksTheActivitiesOfAContact() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String contactId = new JSONObject(AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Wilhelmina").put("lastName", "Castell").toString())).getString("id");
		// As the contact's Tasks tab saves one, and as a mail about her reaches the firm.
		AppRun.server("dao/activities?a=createTask", "taskData", new JSONObject().put("subject", "Measure the Castell loft")
				.put("associatedObjects", RecordPageTest.association(contactId, "Wilhelmina Castell")).toString());
		AppRun.receiveMail("Loft plans for Castell", "Attached", RecordPageTest.association(contactId, "Wilhelmina Castell"));
		Fragment followUps = AppRun.openActivity(home, "My Follow Ups", "ObjectHome_8");
		followUps.getView().findViewById(R.id.fab_createaction).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.fieldOf(home.getWindow().getDecorView(), "Description") != null));
		EditText description = (EditText) AppRun.fieldOf(home.getWindow().getDecorView(), "Description");
		description.setText("Send Wilhelmina the loft quote");
		// Its App, found among the firm's contacts by the picker's search box, as a person finds it among many.
		View app = AppRun.fieldOf(home.getWindow().getDecorView(), "App");
		AppRun.tap(app, app.findViewById(R.id.iv_remove));
		AppRun.click(AppRun.shownList(home, "Contacts"), "Contacts");
		assertTrue(AppRun.waitFor(() -> AppRun.rowsOf(home.getWindow().getDecorView()) != null));
		AppRun.searchShows(home, "Castell", "Wilhelmina Castell", "Bettany");
		AppRun.tapRow(AppRun.rowsOf(home.getWindow().getDecorView()), "Wilhelmina Castell");
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(home).contains("App\nWilhelmina Castell\n")));
		ActivitiesTest.pressCreate(home);
		assertTrue("not saved:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !description.isShown() && !overlayShown(home)));
		// Straight from the new follow-up's page, whose form a clearing of the back stack shows again.
		Fragment feed = AppRun.openActivity(home, "News Feed", "News Feed");
		ListView posts = feed.getView().findViewById(R.id.newsfeed_wall);
		assertTrue("the follow-up's post is not named by its text:\n" + AppRun.screenTextOf(posts), AppRun.waitFor(() ->
				AppRun.rowWith(posts, "Follow Up for Wilhelmina Castell: Send Wilhelmina the loft quote") >= 0));
		link(posts, "Mail for Wilhelmina Castell: Loft plans for Castell", "Loft plans for Castell").onClick(posts);
		assertTrue("the mail did not open, or the overlay covers it:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				!feed.isVisible() && AppRun.screenText(home).contains("Loft plans for Castell") && !overlayShown(home)));
		home.onBackPressed();
		assertTrue("the overlay covers the feed", AppRun.waitFor(() -> feed.isVisible() && !overlayShown(home)));
		link(feed.getView().findViewById(R.id.newsfeed_wall), "Task for Wilhelmina Castell: Measure the Castell loft",
				"Measure the Castell loft").onClick(posts);
		assertTrue("the task did not open:\n" + AppRun.screenText(home), AppRun.waitFor(() -> !feed.isVisible()
				&& AppRun.screenText(home).contains("Subject\nMeasure the Castell loft\n")));
	}

	/**
	 * A folder made in My Documents is listed; renamed from its long-press actions, it is listed by
	 * its new name; deleted, it is listed no more.
	 */
	@Test
	public void myDocumentsCreatesRenamesAndDeletesAFolder() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		// The drawer's Documents, listed for the app whose code is "documents".
		AppRun.openDrawerEntry(home, "Documents");
		String tag = "ObjectHome_" + AppConstants.ACTIVITY_DOCUMENTS;
		assertTrue("Documents did not open", AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null));
		Fragment menu = home.getSupportFragmentManager().findFragmentByTag(tag);
		AppRun.click(menu.getView().findViewById(R.id.lv_menu), "My Documents");
		assertTrue("My Documents did not open",
				AppRun.waitFor(() -> AppRun.shownFragment(home.getSupportFragmentManager(), DocumentHomeList.class) != null));
		AppRun.tapMenuItem(home, R.id.action_create);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("Quotes 2026");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View page = AppRun.shownFragment(home.getSupportFragmentManager(), DocumentHomeList.class).getView();
		ListView documents = page.findViewById(R.id.lv_documents);
		assertTrue("folder not listed:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenTextOf(documents).contains("Quotes 2026")));

		folderAction(home, documents, "Quotes 2026", "Rename");
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Contracts 2027");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("folder not renamed:\n" + AppRun.screenTextOf(documents), AppRun.waitFor(() ->
				AppRun.screenTextOf(documents).contains("Contracts 2027") && !AppRun.screenTextOf(documents).contains("Quotes 2026")));

		folderAction(home, documents, "Contracts 2027", "Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("folder still listed:\n" + AppRun.screenTextOf(page), AppRun.waitFor(() ->
				!AppRun.screenTextOf(page).contains("Contracts 2027")));
	}

	/**
	 * A file uploaded to a record (as its Documents tab uploads one) is listed in the documents
	 * home's App Folders, the firm's folder; its row's actions download (its completion heard),
	 * rename and delete it.
	 */
	@Test
	public void appFoldersListAFileAndDownloadRenameAndDeleteIt() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		String contactId = new JSONObject(AppRun.server(URLConstants.CONTACT_CREATE, "contactData",
				new JSONObject().put("firstName", "Ottilie").put("lastName", "Brandt").toString())).getString("id");
		String key = new JSONObject(AppRun.server("dao/document?a=getUploadDetailsByBucketName", "bucketName", "DMS",
				"fileName", "lease-ottilie.pdf")).getString("docKey");
		AppRun.server("dao/document?a=createMultipleDocuments", "objectId", "2", "objectRefId", contactId, "docArray", new JSONArray()
				.put(new JSONObject().put("documentName", "lease-ottilie.pdf").put("documentSize", "23").put("documentExtension", ".pdf")
				.put("documentKey", key)).toString());
		AppRun.click(AppRun.openActivity(home, "Documents", "ObjectHome_" + AppConstants.ACTIVITY_DOCUMENTS).getView()
				.findViewById(R.id.lv_menu), "App Folders");
		assertTrue("App Folders did not open",
				AppRun.waitFor(() -> AppRun.shownFragment(home.getSupportFragmentManager(), DocumentHomeList.class) != null));
		ListView files = AppRun.shownFragment(home.getSupportFragmentManager(), DocumentHomeList.class).getView().findViewById(R.id.lv_documents);
		assertTrue("file not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.screenTextOf(files).contains("lease-ottilie.pdf")));
		installDownloads(home);
		// The network permissions, which a device grants at install.
		shadowOf(home.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		folderAction(home, files, "lease-ottilie.pdf", "Download");
		ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
		assertTrue("not downloaded", AppRun.waitFor(() -> downloads.getRequestCount() == 1
				&& String.valueOf(shadowOf(downloads.getRequest(0)).getUri()).endsWith(key)));
		// The system's broadcast of the finished download brings the page's notice.
		home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
		assertTrue("the completion was not heard:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("See notification for details")));
		folderAction(home, files, "lease-ottilie.pdf", "Rename");
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("lease-ottilie-2027.pdf");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("file not renamed:\n" + AppRun.screenTextOf(files), AppRun.waitFor(() -> AppRun.screenTextOf(files)
				.contains("lease-ottilie-2027.pdf") && !AppRun.screenTextOf(files).contains("lease-ottilie.pdf")));
		folderAction(home, files, "lease-ottilie-2027.pdf", "Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("file still listed:\n" + AppRun.screenTextOf(files), AppRun.waitFor(() ->
				!AppRun.screenTextOf(files).contains("lease-ottilie-2027.pdf")));
	}

	@Test
	public void documentsListsAnUploadedFileAndDownloadsIt() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		Fragment page = documentsUpload(home, "Sent the price list");
		// Dropbox, not set up for the firm, says so.
		AppRun.shownFragment(home.getSupportFragmentManager(), DocumentsViewAndUpload.class).getView()
				.findViewById(R.id.dropbox_container).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("enable dropbox integration")));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		pickImages(home);
		// The picker's result, as the host delivers it: the picked file, a PDF (its bytes are no text).
		File file = new File(home.getCacheDir(), "catalogue-spring.pdf");
		byte[] pdf = "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n1 0 obj\n".getBytes(StandardCharsets.ISO_8859_1);
		Files.write(file.toPath(), pdf);
		ArrayList<Image> picked = new ArrayList<>();
		picked.add(new Image(file.getPath(), null));
		AppRun.shownFragment(home.getSupportFragmentManager(), DocumentsViewAndUpload.class).onActivityResult(2000, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("selectedImages", picked));
		assertTrue("file not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				AppRun.shownFragment(home.getSupportFragmentManager(), DocumentsViewAndUpload.class) == null
				&& AppRun.screenText(home).contains("catalogue-spring.pdf")));
		// Its Download hands the file's address on the server to the system's downloads.
		installDownloads(home);
		ListView documents = AppRun.shownFragment(page.getChildFragmentManager(), DocumentsList.class).getView()
				.findViewById(R.id.lv_activities);
		documents.performItemClick(documents.getChildAt(0), 0, documents.getItemIdAtPosition(0));
		AppRun.click(ShadowAlertDialog.getLatestAlertDialog().getListView(), "Download");
		ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
		assertTrue("nothing downloaded", AppRun.waitFor(() -> downloads.getRequestCount() == 1));
		String address = String.valueOf(shadowOf(downloads.getRequest(0)).getUri());
		// The system fetches the file from there: the uploaded content, byte for byte.
		try (InputStream in = new URL(address).openStream()) {
			assertArrayEquals(pdf, in.readAllBytes());
		}
		// A key nobody uploaded is not there.
		HttpURLConnection missing = (HttpURLConnection) new URL(address.replace("catalogue-spring.pdf", "nobody.pdf")).openConnection();
		assertEquals(404, missing.getResponseCode());

	}

	/**
	 * An image picked as a file, which no provider names, is copied under the file's own name, and
	 * the record's Documents tab lists it once uploaded.
	 */
	@Test
	public void documentsListsAnImagePickedAsAFile() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		documentsUpload(home, "Sent the floor plan");
		pickImages(home);
		// The picker opens the system's, which hands back the address of a file.
		Intent picker = AppRun.startedForResult(home);
		Activity gallery = AppRun.open(picker);
		File file = new File(home.getCacheDir(), "floor-plan-east.png");
		AppRun.picture(file, 2);
		shadowOf(gallery).receiveResult(AppRun.startedForResult(gallery), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		shadowOf(home).receiveResult(picker, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		assertTrue("file not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				AppRun.shownFragment(home.getSupportFragmentManager(), DocumentsViewAndUpload.class) == null
				&& AppRun.screenText(home).contains("floor-plan-east.png")));
	}

	/** Saves a new call log of the subject and opens its Documents tab's upload screen; returns the call log's page. */
	private static Fragment documentsUpload(VelvizaHomePage home, String subject) {
		// A new call log's page, as the call logs' create screen opens it after saving.
		Fragment menu = AppRun.openActivity(home, "Call Logs", "ObjectHome_" + AppConstants.ACTIVITY_CALLLOG);
		menu.getView().findViewById(R.id.fab_createaction).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.fieldOf(home.getWindow().getDecorView(), "Subject") != null, 10000));
		((EditText) AppRun.fieldOf(home.getWindow().getDecorView(), "Subject")).setText(subject);
		AppRun.tapMenuItem(home, R.id.action_create);
		assertTrue("the call log's page did not open",
				AppRun.waitFor(() -> AppRun.shownFragment(home.getSupportFragmentManager(), ActivitiesFragment.class) != null));
		// Its Documents tab, picked in the page's navigation (again if the page, loading, sets it back).
		Fragment page = AppRun.shownFragment(home.getSupportFragmentManager(), ActivitiesFragment.class);
		assertTrue("no Documents tab", AppRun.waitFor(() -> {
			AppRun.pick(home.findViewById(R.id.sp_navigation), "Documents");
			return AppRun.shownFragment(page.getChildFragmentManager(), DocumentsList.class) != null;
		}));
		AppRun.shownFragment(page.getChildFragmentManager(), DocumentsList.class).getView().findViewById(R.id.fab_createaction)
				.performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.shownFragment(home.getSupportFragmentManager(), DocumentsViewAndUpload.class) != null));
		return page;
	}

	/** Upload offers images and files; Images opens the picker. */
	private static void pickImages(VelvizaHomePage home) {
		View upload = AppRun.shownFragment(home.getSupportFragmentManager(), DocumentsViewAndUpload.class).getView()
				.findViewById(R.id.upload_layout);
		assertTrue("the Upload tile is not drawn", AppRun.waitFor(() -> LayoutJobsTest.drawn(upload)));
		shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
				Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		upload.performClick();
		Fragment[] options = new Fragment[1];
		assertTrue(AppRun.waitFor(() -> (options[0] = AppRun.shownFragment(home.getSupportFragmentManager(), DocumentsViewAndUpload.class)
				.getFragmentManager().findFragmentByTag("fileUploadOptions")) != null && options[0].getView() != null));
		assertTrue(LayoutJobsTest.drawn(options[0].getView().findViewById(R.id.ll_image_upload))
				&& LayoutJobsTest.drawn(options[0].getView().findViewById(R.id.ll_file_upload)));
		options[0].getView().findViewById(R.id.ll_image_upload).performClick();
	}

	/** Installs the device's download manager app, which the test's host lacks. */
	private static void installDownloads(Activity home) {
		PackageInfo downloadsApp = new PackageInfo();
		downloadsApp.packageName = "com.android.providers.downloads";
		downloadsApp.applicationInfo = new ApplicationInfo();
		downloadsApp.applicationInfo.packageName = downloadsApp.packageName;
		shadowOf(home.getPackageManager()).installPackage(downloadsApp);
	}

	/** Runs the action of the folder's or file's row from the actions its long press offers. */
	private static void folderAction(VelvizaHomePage home, ListView documents, String folder, String action) {
		for (int i = 0; i < documents.getChildCount(); i++) {
			if (AppRun.screenTextOf(documents.getChildAt(i)).contains(folder)) {
				documents.getOnItemLongClickListener().onItemLongClick(documents, documents.getChildAt(i), i, i);
			}
		}
		Fragment[] actions = new Fragment[1];
		assertTrue(action + " not offered", AppRun.waitFor(() -> (actions[0] = home.getSupportFragmentManager()
				.findFragmentByTag("DocumentActions")) != null && actions[0].getView() != null));
		AppRun.tapRow(actions[0].getView().findViewById(R.id.lv_bottom_sheet), action);
	}

	/** Applies the feed's filter of the app, person and day (From and To) as a person picks them. */
	private static void filter(VelvizaHomePage home, Fragment feed, String app, String person, Calendar day) {
		assertTrue("the overlay covers the feed", AppRun.waitFor(() -> !overlayShown(home)));
		AppRun.tapMenuItem(home, R.id.action_filter);
		assertTrue("the filter did not open", AppRun.waitFor(() -> feed.getView().findViewById(R.id.ll_filter_container).isShown()));
		assertTrue(app + " or " + person + " not offered:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				AppRun.pick(feed.getView().findViewById(R.id.sp_apps), app) && AppRun.pick(feed.getView().findViewById(R.id.sp_employees), person)));
		AppRun.pickDate(feed.getView().findViewById(R.id.tv_value_from), day);
		AppRun.pickDate(feed.getView().findViewById(R.id.tv_value_to), day);
		feed.getView().findViewById(R.id.bt_apply).performClick();
	}

	/** The link of the post that reads so (its text, once listed) where it shows the name. */
	private static ClickableSpan link(ListView posts, String post, String name) {
		TextView[] text = new TextView[1];
		assertTrue("no post reads " + post + ":\n" + AppRun.screenTextOf(posts), AppRun.waitFor(() -> {
			int row = AppRun.rowWith(posts, post);
			return row >= 0 && (text[0] = posts.getAdapter().getView(row, null, posts).findViewById(R.id.post_reference_name)) != null;
		}));
		Spanned shown = (Spanned) text[0].getText();
		int start = shown.toString().indexOf(name);
		ClickableSpan[] links = shown.getSpans(start, start + name.length(), ClickableSpan.class);
		assertTrue(name + " is no link in " + shown, links.length == 1 && shown.getSpanStart(links[0]) == start);
		return links[0];
	}

	/** Whether the app's progress overlay is shown over the page. */
	private static boolean overlayShown(Activity home) {
		return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressOverlay && dialog.isShowing()
				&& ((ContextWrapper) dialog.getContext()).getBaseContext() == home);
	}

	/** Opens the first post's comments as a tap on its comment count does. */
	private static void openComments(VelvizaHomePage home, ListView posts) {
		View row = posts.getAdapter().getView(0, null, posts);
		row.findViewById(R.id.comments_count).performClick();
		assertTrue("comments did not open", AppRun.waitFor(() -> {
			Fragment comments = home.getSupportFragmentManager().findFragmentByTag("newsFeedComments");
			return comments != null && comments.isVisible();
		}));
	}
}
