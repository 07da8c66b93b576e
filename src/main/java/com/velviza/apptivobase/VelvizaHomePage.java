/*
 * Runs the signed-in home screen. It turns the cached app-settings JSON into drawer grids, opens a
 * default landing page, and swaps list, home and create fragments into the right pane: on phones
 * through the back stack, on tablets by replacing the fragment named by currentFragmentTag. Server
 * replies come back through onHttpResponse, which branches on the tag string sent with each
 * request; fields such as appFragment, appView and selectedObject are set before a request so the
 * reply can finish the navigation. Picked or captured files move through uploadFileMap from bucket
 * lookup to document creation to one-at-a-time S3 upload. setDefaultAppCode must run before the
 * menu builders, which read the app maps it fills.
 */
package com.velviza.apptivobase;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.squareup.sdk.pos.ChargeRequest;
import com.velviza.activities.callLog.CallLogConstants;
import com.velviza.activities.callLog.CallLogCreate;
import com.velviza.activities.documents.DocumentHomeList;
import com.velviza.activities.email.ComposeMail;
import com.velviza.activities.email.EmailList;
import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.event.EventConstants;
import com.velviza.activities.event.EventCreate;
import com.velviza.activities.event.Events;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.followups.FollowupConstants;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.followups.ReminderReceiver;
import com.velviza.activities.notes.NoteConstants;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.activities.task.TaskConstants;
import com.velviza.activities.task.TaskCreate;
import com.velviza.activities.task.Tasks;
import com.velviza.apptivobase.adapters.GridViewListAdapter;
import com.velviza.apptivobase.data.ActivityPopupItems;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apptivobase.data.NavigationItem;
import com.velviza.apptivobase.data.NonScrollableGridView;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.FileFromUri;
import com.velviza.apputil.FileUtils;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CaseConstants;
import com.velviza.cases.CasesHelper;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.charts.ChartTabList;
import com.velviza.charts.customdashboard.IntelligenceChartsFragment;
import com.velviza.charts.twelvemonthcharts.TwelveMothsChart;
import com.velviza.common.ActivityHierarchyList;
import com.velviza.common.ActivityPopupAdapter;
import com.velviza.common.ForceUpdate;
import com.velviza.common.HierarchyList;
import com.velviza.common.ListOptionTabList;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.common.SavedInstanceFragment;
import com.velviza.common.VelvizaUrlInfo;
import com.velviza.common.InAppUpdates;
import com.velviza.common.UploadDetails;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customers.NearByCustomers;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.TouchyWebView;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.inventory.InventoryConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.invoice.SquarePOSPay;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.map.MapsActivity;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.myworkqueue.MyWorkQueue;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.orders.OrderCreate;
import com.velviza.project.ProjectConstants;
import com.velviza.project.ProjectHelper;
import com.velviza.properties.PropertiesConstants;
import com.velviza.properties.PropertiesCreate;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;
import com.bradavo.enterprises.multimediapicker.model.Image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint ("NewApi")
@SuppressWarnings("deprecation")
public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse, OnHttpResponse
		, OnDialogClosed, ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.OnConnectionFailedListener, BottomSheetFilter.BottomSheetListener, S3UploadInterface {
	public static final String TAG = "VelvizaHomePage";
	// Request code for the camera intent started by captureImageIntentForAnyCameraApps. The
	// matching result branch does not read the returned intent; it uploads the file at
	// mCurrentPhotoPath, because the camera was told to write to that file through EXTRA_OUTPUT.
	private static final int REQUEST_CODE_CAPTURE = 12;
	private static int REQUEST_CAMERA = 0;
	// Request code for the system content picker opened by openNativeFilePicker. Its result branch
	// handles both multi-select clip data and a single data URI, applying the extension and
	// 20000000-byte size rules to each file.
	private static final int REQUEST_CODE_FILE_CHOOSER = 10;
	// Drive reconnection code. The result goes to whichever document upload fragment is tagged
	// "Documents_new" or, failing that, "Document_Add", and that fragment reconnects with the
	// result code.
	private static final int REQUEST_CODE_RESOLUTION = 4;
	// Drive file picker code, routed like REQUEST_CODE_RESOLUTION but to getMetaDataByDriveId,
	// which receives both the result code and the returned intent.
	private static final int REQUEST_GOOGLE_FILE_PICKER = 5;
	// Location-settings code. The result is forwarded to the fragment tagged "Nearby
	// Customers_Customers", the tag the Nearby Customers view gets from switchObjectHome when the
	// app name is Customers.
	private static final int REQUEST_GPS_CHECK_SETTINGS = 25;
	// onActivityResult compares against the literal 8 rather than this constant, and passes the
	// result to documentHomeList only when that field is set.
	static final int DOC_GOOGLE_FILE_PICKER = 8;    //Code For Document
	// Passed to startResolutionForResult in onConnectionFailed; the result that returns under it
	// lets documentHomeList reconnect to Drive.
	static final int DOC_REQUEST_CODE_RESOLUTION = 6;
	// Same value as the literal 1 that onActivityResult checks to pick up quick-action extras.
	private static final int FRAGMENT_REQUEST_CODE = 1;
	// Request code for MapsActivity in switchObjectHome. The map selection itself is recognised in
	// onActivityResult by result code 7 with a non-null intent, not by this request code.
	private static final int MAP_CODE = 7;

	// Request code for the startup permission prompt. onRequestPermissionsResult loads the profile
	// picture once the prompt returns, whether or not every permission was granted.
	private static final int PERMISSION_ALL = 101;
	// Name of the launch counter kept in USER_PREFERENCE. checkRatingStatus and onAlertResponse
	// write the same key as a literal string, so a rename here must be copied to both.
	private static final String RATING_COUNT = "ratingCount";
	// Request code of the flexible in-app update flow. onActivityResult opens the store page on
	// RESULT_OK, ignores RESULT_CANCELED and checks for updates again on any other result code.
	private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 123;
	// Extras from a quick-action result with request code 1. onActivityResult only stores them;
	// onResume opens the named view once and clears isFromQuickAction, so a later resume does not
	// reopen it.
	private Bundle quickActionBundle = null;
	// Name of the option the user picked in an approvals or employee popup; onHttpResponse reads
	// it back as the list title or the selectedObject argument when the reply arrives.
	private String selectedObject;
	/*
	* An instance of the Fragment manager which is used to
	*switch between the fragments. */
	private FragmentManager fragmentManager;
	private Resources activityResources = null;
	private LayoutInflater inflater = null;
	private ListView homePageList;
	private String packageName;
	private boolean isFromQuickAction;
	// The drawer item currently shown as selected. highLightSelected and the settings button
	// uncheck it before choosing another, so those paths leave at most one checked item.
	private NavigationItem checkedItem;
	/*
	 * An instance of DefaultConstants to store the default constants.
	 */
	private DefaultConstants defaultConstants;
	private Context context;
	/*
	 * An instance of AppCommonUtil which holds the most common functions used
	 * are created in the class AppCommonUtil.
	 */
	private AppCommonUtil commonUtil;
	// Transaction and manager saved by switchActivity before an asynchronous request.
	// onHttpResponse later shows the hierarchy list through them, so a newer switchActivity call
	// replaces what an older reply still in flight will use.
	private FragmentTransaction appFragment;
	private FragmentManager appFragmentManager;
	// Drawer item of the default app, remembered by appsMenuList during a URL launch so onCreate
	// can open it afterwards if no page was opened while the menus were built.
	private NavigationItem navigationItem;
	private MessageLogger logger;
	private List<String> detailList;
	private ImageView ivProfileDP;
	// Recreated empty on every activity result; uploadValidFiles sends each entry through the
	// base64 uploadDocument path, one request per file.
	private List<File> validFileList;
	// Record context for uploads, and also the arguments of the last follow-up list. For a
	// "Capture Image" upload it must hold objectId and objectRefId: they tie the new document to a
	// record and choose the overview page shown after the upload.
	private Bundle dataBundle = null;
	// Set once in onCreate from the is_tablet boolean resource. On tablets list pages replace the
	// right pane without back stack entries; on phones they stack over a hidden previous page.
	private boolean isTablet = false;
	// Activities grid items. activitiesMenuList builds the list from home-page settings;
	// appsMenuList later appends Documents when the apps response includes the documents app code.
	private ArrayList<NavigationItem> gridViewActivities;
	private NonScrollableGridView nGVActivities;
	private DrawerLayout dlNavigationView;
	private LinearLayout menuViewContainer;
	private ActionBarDrawerToggle mDrawerToggle;
	// Container id for phone-style stacking; tablet paths add to fl_home_right_container instead
	// and track the fragment by currentFragmentTag.
	public int rightPaneId;
	private String actualObject;
	// Activity type id for employee and team hierarchy lists, set just before getEmployee or
	// getTeam and read when the reply arrives in onHttpResponse.
	private long homePageActivityObjectId;
	// Tag of the fragment currently in the tablet right pane. removeTabRightContainerViews removes
	// that fragment before a new one is added, so every tablet switch must set it to the new tag
	// or the old page stays.
	public String currentFragmentTag;
	private PopupWindow popupWindow;
	// Temporary-file helpers: the first serves pickers and the camera temp file; the second is
	// made only when a captured photo must be copied from photoURI. Both are cleared after the
	// last upload, and the first also on a cancelled capture.
	private FileFromUri fileFromUri;
	private FileFromUri fileFromUriForCaptureImage;
	// Files queued for upload, keyed by decimal index strings "0", "1" and so on in pick order.
	// Each UploadDetails collects its bucket reply and document id before its S3 upload, and
	// uploadNextFiles removes entries as they finish.
	private Map<String, UploadDetails> uploadFileMap;
	// Names rejected for size or for lacking an extension; one alert lists them together after a
	// multi-file or gallery pick.
	private List<String> fileNamesForMoreThan20MB;
	public GoogleApiClient mGoogleApiClient;
	private OnDialogClosed onDialogClosed;
	// Stays true until some drawer section is built. While true, the settings button shows a
	// warning instead of opening settings, and the no-access text is shown under the menus.
	private boolean noAppAccess = true;
	// Firm default home app: an app code, a custom or extended app object id as a string, or one
	// of notes, emails and documents. Empty when the firm gives none or an unknown one.
	private String defaultAppCode = "";
	// WebView that loads a local page and runs the S3 upload script through fileUploadToS3Bucket;
	// it comes from its own inflated layout and is configured once in onCreate.
	private TouchyWebView webViewForFileUpload;
	// Absolute path of the last camera temp file. It is saved in onPause and onSaveInstanceState
	// and read back in onCreate, so a capture result still finds the file if the activity was
	// recreated while the camera was open.
	String mCurrentPhotoPath = "";
	private OnDialogClosed appOnDialogClosed;
	private List<String> invalidFileNames;
	private Context downloadContext;
	private String downloadResponse;
	private long downloadObjectId;
	private String downloadOrderNumber;
	private DocumentHomeList documentHomeList;
	// objectRefId holds the signed-in employee id as a string, "0" when there is none; many
	// branches pass it to Long.parseLong for list arguments.
	private String docFragName, objectRefId;
	private View drawerLayout;
	// Activity type id from the last switchActivity call; the tag, status and priority views read
	// it after a tag list reply.
	private long objectId;
	// Row and upload tag of the form field that receives an uploaded document; both are passed to
	// setAttachedDocumentView.
	String rowId;
	long implementObjectId ;
	// "Capture Image" marks an upload bound to the record in dataBundle; any other value attaches
	// the result to the form field given by rowId and uploadTagName.
	String isFromTag = "";
	// View name and activity label saved for async replies; together they form the fragment tag
	// appView + "_" + appActivityName used for the hierarchy list.
	private String appView, appActivityName;
	// Holds only the most recently built grid adapter. refreshNavigationDrawer refreshes just this
	// one, while notifyAdapter refreshes every grid in the drawer.
	private GridViewListAdapter gridAdapter;
	String uploadTagName;
	// Dim layer added to the window while the renewal popup is shown; null whenever it is not
	// attached.
	FrameLayout overlay;
	private OrderCreate orderCreate;
	private InAppUpdates inAppUpdates;
	private PropertiesCreate propertiesCreate;
	// Renewal notice bar. It starts hidden and is hidden again on every renewalStatus reply before
	// the message decides whether it returns.
	RelativeLayout rlTicker;
	// content URI of the camera temp file, kept for the fallback copy in captureImageFromUri.
	private Uri photoURI;
	private Bundle bundleForOpportunities;
	// Set only between stripeValidation and sendCallBack. While it is non-null, any activity
	// result not matched by an earlier branch of onActivityResult is offered to it.
	Stripe stripe;
	// Object ids, as strings, of extension apps found by setDefaultAppCode, so the default-app
	// checks accept them alongside the built-in app codes.
	List<String> customApps = new ArrayList<>();
	//Media picker
	private ArrayList<Image> images = new ArrayList<Image>();
	// Request code for the custom gallery; its result carries the "selectedImages" extra.
	private int REQUEST_CODE_PICKER = 2000;
	// Set once some path has opened a landing page, so the URL-launch fallback in onCreate does
	// not open a second one.
	private boolean isRedirectedToDefaultApp = false;
	boolean isDocumentAdded = false;
	// Downloads started and not yet reported complete. The receiver is registered when this count
	// leaves zero and unregistered when it returns to zero, in the receiver itself or in
	// onDestroy.
	private int pendingDownloads = 0;

	/**
	 * Receives each finished download, then opens the file when no progress overlay is shown.
	 */
	BroadcastReceiver broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The completion broadcast's extras are passed on; a broadcast without extras only
			// updates the count.
			Bundle extras = intent.getExtras();
			// The receiver stays registered until every pending download has completed; a later
			// download then registers it again. One registered elsewhere (no pending count) hears
			// one broadcast, as before.
			if (pendingDownloads > 0) {
				pendingDownloads--;
			}
			if (pendingDownloads == 0) {
				unregisterReceiver(VelvizaHomePage.this.broadcast);
			}
			if (extras != null) {
				// While a progress overlay is showing, OpenFile waits and retries every 2 seconds;
				// otherwise the download notice is shown at once.
				if (ProgressOverlay.isProgressShowing()) {
					new OpenFile(extras, true).start();
				} else {
					openDownloadedFile(extras);
				}
			}
		}
	};

	// One-shot timer that delays a UI step until no progress overlay is showing. On finish, if the
	// overlay is still up, it starts a fresh copy, so it rechecks every 2000 ms with no upper
	// limit. isDownload true shows the download notice; false shows the rating prompt, whose
	// answer comes back to onAlertResponse under the title "Rate".
	private class OpenFile extends CountDownTimer {
		Bundle bundle;
		boolean isDownload;

		public OpenFile(Bundle bundle, boolean isDownload) {
			// Runs for 2000 ms with a 500 ms tick; the ticks do nothing and only onFinish acts.
			super(2000, 500);
			this.bundle = bundle;
			this.isDownload = isDownload;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if (ProgressOverlay.isProgressShowing()) {
				new OpenFile(bundle, isDownload).start();
			} else {
				if (isDownload) {
					openDownloadedFile(bundle);
				} else {
					String message = "Love the App?\n \nClick OK to leave a review and share your experience.";
					new AlertDialogUtil().alertDialogBuilder(context, message, 2, VelvizaHomePage.this, "Rate", 3, null);
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The camera temp path is recovered two ways: the saved-state bundle first, then the
			// PATH_PREFERENCE copy written in onPause when the bundle has no path or an empty one.
			if (savedInstanceState != null) {
				mCurrentPhotoPath = savedInstanceState.getString("photoPath");
			}
			if (mCurrentPhotoPath == null || mCurrentPhotoPath.equals("")) {
				SharedPreferences settings = getSharedPreferences("PATH_PREFERENCE", Context.MODE_PRIVATE);
				mCurrentPhotoPath = settings.getString("photoPath", "");
			}

		} catch (Exception e) {
			Log.d("RetrivePhotoPath", "onCreate: " + e.getMessage());
		}
		// The orientation comes from a resource integer: 0 locks landscape, 1 locks portrait, and
		// any other value leaves the orientation free.
		final int orientation = getResources().getInteger(R.integer.orientation);
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.velviza_homepage);
		rightPaneId = R.id.fl_right_container;
		// The device class is fixed here; every later choice between tablet and phone layouts
		// reads this flag.
		setIsTablet(getResources().getBoolean(R.bool.is_tablet));
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		context = VelvizaHomePage.this;
		commonUtil = new AppCommonUtil(VelvizaHomePage.this);
		fileFromUri = new FileFromUri(context, false);
		dlNavigationView = (DrawerLayout) findViewById(R.id.dl_navigation_view);
		menuViewContainer = (LinearLayout) findViewById(R.id.llay_menuviewContainer);
		LinearLayout profileViewContainer = (LinearLayout) findViewById(R.id.llay_profileviewContainer);
		drawerLayout = findViewById(R.id.rlay_footer);
		ImageView iv_logout = (ImageView) findViewById(R.id.iv_logout);
		ImageView iv_setting = (ImageView) findViewById(R.id.iv_setting);
		ImageView ivSwitchBusiness = (ImageView) findViewById(R.id.iv_switch_business);
		View viewSwitchBusiness = findViewById(R.id.view_switch_business);
		rlTicker = (RelativeLayout) findViewById(R.id.ticker_layout);
		rlTicker.setVisibility(View.GONE);
		// The upload WebView lives in a separately inflated layout; the S3 upload code drives it
		// by script, and the page it loads is a local asset.
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.webview_js, null, false);
		webViewForFileUpload = (TouchyWebView) linearLayout.findViewById(R.id.wv_js);
		//This code is for Zoom out the WebView
		webViewForFileUpload.setHorizontalScrollBarEnabled(true);
		webViewForFileUpload.setVerticalScrollBarEnabled(true);
		webViewForFileUpload.getSettings().setLoadWithOverviewMode(true);
		webViewForFileUpload.getSettings().setUseWideViewPort(true);
		webViewForFileUpload.getSettings().setSupportZoom(true);
		webViewForFileUpload.getSettings().setBuiltInZoomControls(true);
		AppCommonUtil.JavaScriptInterface jsi = new AppCommonUtil.JavaScriptInterface(context, this);
		// Exposes the JavaScript bridge to the page under the name AndroidFunction; the bridge is
		// built with this activity so the page can report back to it.
		webViewForFileUpload.addJavascriptInterface(jsi, "AndroidFunction");
		try {
			webViewForFileUpload.getSettings().setJavaScriptEnabled(true);
			webViewForFileUpload.setWebChromeClient(new WebChromeClient());
			webViewForFileUpload.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					Log.d("Webview Message", "onPageFinished: ");
				}
			});
		} catch (Exception e) {
			Log.d("DocumentViewAndUplaod", "setWebViewForFileUpload: " + e.getMessage());
		}
		webViewForFileUpload.loadUrl("file:///android_asset/tinyRTE.html");

		View profileView = LayoutInflater.from(this).inflate(R.layout.profile_details_view, profileViewContainer, false);
		ivProfileDP = (ImageView) profileView.findViewById(R.id.iv_profile);
		TextView tvProfileName = (TextView) profileView.findViewById(R.id.tv_profile_name);
		TextView tvProfileDept = (TextView) profileView.findViewById(R.id.tv_profile_email);
		// Trimmed so a missing first or last name leaves no leading or trailing space in the
		// drawer header.
		String profileName = (defaultConstants.getUserData().getFirstName() + " " + defaultConstants.getUserData().getLastName()).trim();
		tvProfileName.setText(profileName);
		tvProfileDept.setText(defaultConstants.getUserData().getEmployeeEmailid());
		profileViewContainer.addView(profileView);

		inflater = LayoutInflater.from(VelvizaHomePage.this);
		activityResources = VelvizaHomePage.this.getResources() != null ? this.getResources() : null;
		packageName = VelvizaHomePage.this.getPackageName();

		// Schedules the periodic API interval with ReminderReceiver as its target.
		AppCommonUtil.setApiInterval(VelvizaHomePage.this, ReminderReceiver.class);
		AppCommonUtil commonUtil = new AppCommonUtil(VelvizaHomePage.this);
		commonUtil.checkSessionConfig(VelvizaHomePage.this);
		// Asks the server for renewal alerts; the reply, tagged renewalStatus, may show a blocking
		// popup or a ticker.
		getRenewalPaymentStatus();

		String isFromValue = "";
		String objectName = "";
		long pageFileObjectId = 0;
		long refObjectId = 0;
		// Reminder notifications launch this activity with isFrom, objectId, objectRefId and
		// objectName extras; missing extras leave the defaults set above.
		final Intent intent = getIntent();
		if (intent != null) {
			isFromValue = intent.getStringExtra("isFrom");
			pageFileObjectId = intent.getLongExtra("objectId", 0);
			refObjectId = intent.getLongExtra("objectRefId", 0);
			objectName = intent.getStringExtra("objectName");
		}

		AppUtil.checkSessionData(context);
		// Order matters: setDefaultAppCode fills the custom and extended app maps and
		// defaultAppCode, which activitiesMenuList (through its grid highlight) and appsMenuList
		// then read.
		setDefaultAppCode();
		activitiesMenuList();
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		// User data is fetched in the background only when no earlier step has fetched it;
		// otherwise the flag is reset so the next creation fetches again.
		if (!defaultConstants.isUserDataCalled()) {
			AppCommonUtil.UserDataAsync dataAsync = commonUtil.new UserDataAsync(VelvizaHomePage.this);
			dataAsync.execute();
		} else {
			defaultConstants.setUserDataCalled(false);
		}
		String userId = "0";
		// Defaults to "0" so later Long.parseLong calls get a number even without an employee id.
		this.objectRefId = userId;
		if (defaultConstants.getUserData() != null && defaultConstants.getUserData().getEmployeeId() != null && !"".equals(defaultConstants.getUserData().getEmployeeId().trim()))
			this.objectRefId = defaultConstants.getUserData().getEmployeeId();
		try {
			// Menus are built only with a live session. Without cached app content the activity
			// finishes and returns to the splash screen.
			if (VelvizaGlobalConfigData.sessionKey != null) {
				VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
				String appCommonContent = defaultConstants.getAppCommonContent();
				if (appCommonContent != null) {
					appsMenuList(appCommonContent);

				} else {
					finish();
					PageNavigation.showSplash(VelvizaHomePage.this, false, false);
				}
			}
		} catch (JSONException e) {
			Log.d("VelvizaHomePage", "onCreate: " + e.getMessage());
		}
		try {
			// Google sign-in client for Drive access; a failure here is logged and the home page
			// still loads.
			createGoogleApiClient();
		}catch(Exception e){
			Log.e("Exception ",e.getMessage());
		}

		// Drawer toggle without accessibility strings; opening the drawer also hides the soft
		// keyboard so it does not cover the menu.
		mDrawerToggle = new ActionBarDrawerToggle(VelvizaHomePage.this,
				dlNavigationView, 0, 0) {
			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				AppCommonUtil.hideSoftKeyboard(context, drawerView);
			}

		};
		dlNavigationView.setDrawerListener(mDrawerToggle);
		// Back stack depth decides whether the toolbar shows the drawer icon or an up arrow.
		getSupportFragmentManager().addOnBackStackChangedListener(new OnBackStackChange());

		// Normal launches open the landing page at once. Reminder launches are handled below: an
		// implemented object the user can access gets the landing page plus its overview;
		// activities, employee and email reminders map objectName to an activities fragment, e.g.
		// "Appointment" to "Calendar" and "Call Log" to "Call Logs"; any other object opens the
		// landing page and shows the no-access warning.
		if (!"ReminderReceiver".equals(isFromValue)) {
			switchLandingPage();
		}
		if (null != isFromValue && "ReminderReceiver".equals(isFromValue)
				&& commonUtil.implementedObjects.contains(pageFileObjectId)
				&& "Y".equals(commonUtil.checkAccessForObject(pageFileObjectId))) {
			switchLandingPage();
			commonUtil.showOverViewPage(pageFileObjectId, refObjectId);
		} else if (null != isFromValue && "ReminderReceiver".equals(isFromValue)
				&& (pageFileObjectId == AppConstants.OBJECT_ACTIVITIES ||
				pageFileObjectId == AppConstants.OBJECT_EMPLOYEE ||
				pageFileObjectId == AppConstants.OBJECT_EMAIL)) {
			String fragmentName = null;
			if (pageFileObjectId == AppConstants.OBJECT_ACTIVITIES && null != objectName) {
				if ("Task".equals(objectName)) {
					fragmentName = "Tasks";
				} else if ("Appointment".equals(objectName)) {
					fragmentName = "Calendar";
				} else if ("Call Log".equals(objectName)) {
					fragmentName = "Call Logs";
				}
			} else if (pageFileObjectId == AppConstants.OBJECT_EMAIL && null != objectName
					&& ("email".equals(objectName) || "Email".equals(objectName))) {
				fragmentName = "Emails";
			}
			// An unmatched objectName, which includes every employee reminder, falls back to the
			// landing page.
			if (fragmentName != null) {
				setIsRedirectedToDefaultApp(true);
				switchActivitiesFragment(fragmentName, null, null, false);
			} else {
				switchLandingPage();
			}
		} else if (null != isFromValue && "ReminderReceiver".equals(isFromValue)
				&& pageFileObjectId != AppConstants.OBJECT_ACTIVITIES && pageFileObjectId != AppConstants.OBJECT_EMPLOYEE
				&& pageFileObjectId != AppConstants.OBJECT_EMAIL) {
			switchLandingPage();
			// Delayed 1000 ms so the alert appears after the landing page transaction.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AlertDialogUtil dialogUtil = new AlertDialogUtil();
					dialogUtil.alertDialogBuilder(context, "Error", context.getResources()
							.getString(R.string.no_app_access_warning), 1, null, null, 0, null);
				}
			}, 1000);
		}
		// URL launches whose app was not opened while the menus were built open the remembered
		// default app here, unless some page was already chosen.
		if (VelvizaUrlInfo.isFromOnNewIntent && !VelvizaUrlInfo.isAppMenuPageLaunched && !getIsRedirectedToDefaultApp()) {
			NavigationItem appObj = getNavigationItemObjForDefaultApp();
			if (null != appObj) {
				switchHomePage(appObj.getObjectId(), appObj.getObjectName(), null, appObj.getAppId(), appObj.getName());
			}

		}

		// Confirmation dialog; a positive answer reaches onAlertResponse under the title logOff,
		// which sends the logout request.
		iv_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
				alertDialogUtil.alertDialogBuilder(context, "Log Off", "Are you sure you want to log off?", 2,
						VelvizaHomePage.this, "logOff", 1, null);
			}
		});


		iv_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without any app access the settings page stays closed and a warning explains
				// why.
				if (noAppAccess) {
					AlertDialogUtil dialogUtil = new AlertDialogUtil();
					dialogUtil.alertDialogBuilder(context, "Warning", "Sorry, You do not have access to this app. Please contact your administrator to enable the app.",
							1, VelvizaHomePage.this, null, 0, null);
				} else {
					dlNavigationView.closeDrawers();
					// Clears the drawer selection so no drawer item looks current while settings
					// are open.
					if (null != checkedItem) {
						checkedItem.setChecked(false);
						notifyAdapter(menuViewContainer);
						checkedItem = null;
					}
					if (homePageList != null) {
						homePageList.setItemChecked(homePageList.getCheckedItemPosition(), false);
					}
					// Empties the back stack first, so settings is the only entry and pressing
					// back from it moves the task to the background.
					getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					Settings settings = new Settings();
					transaction.add(rightPaneId, settings, "settings").addToBackStack("settings");
					transaction.commit();
				}
			}
		});
		ivSwitchBusiness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the business switcher as a normal back-stacked page.
				dlNavigationView.closeDrawers();
				switchFragment(new SwitchBusinessFragment(), "SwitchBusiness");
			}
		});
		String[] PERMISSIONS;
		// Android 13 and newer use the media-specific read permissions plus the notification
		// permission; older versions ask for external storage read and write instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			 PERMISSIONS = new String[]{
					Manifest.permission.INTERNET,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.WAKE_LOCK,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_CONTACTS,
					Manifest.permission.WRITE_CONTACTS,
					Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.READ_MEDIA_AUDIO,
					Manifest.permission.READ_MEDIA_VIDEO,
					Manifest.permission.READ_MEDIA_IMAGES,
					Manifest.permission.POST_NOTIFICATIONS
			};
		} else {
			 PERMISSIONS = new String[]{
					Manifest.permission.INTERNET,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.WAKE_LOCK,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_CONTACTS,
					Manifest.permission.WRITE_CONTACTS,
					Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION
			};
		}

		// The profile picture is loaded now when everything is granted; otherwise
		// onRequestPermissionsResult loads it after the prompt closes.
		if (!AppCommonUtil.hasPermissions(VelvizaHomePage.this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(VelvizaHomePage.this, PERMISSIONS, PERMISSION_ALL);
		} else {
			setProfileImage();
		}
		// Counts this launch toward the rating prompt.
		checkRatingStatus();
		try {
			// In-app update check; errors are logged and do not stop startup.
			inAppUpdates = new InAppUpdates(getApplicationContext(),this) ;
			inAppUpdates.showUpdateDialog();
		}catch (Exception e){
			Log.e("Exception ",e.getMessage());
		}
	}// onCreate

	/**
	 * This listener used to change the components visibility based on the detail fragment is visible or hided.
	 */
	private class OnBackStackChange implements FragmentManager.OnBackStackChangedListener {
		@Override
		public void onBackStackChanged() {
			// With more than one entry the drawer icon gives way to the up arrow, and
			// onOptionsItemSelected then lets super handle the home button instead of the toggle.
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				mDrawerToggle.setDrawerIndicatorEnabled(false);
			} else {
				mDrawerToggle.setDrawerIndicatorEnabled(true);
			}
		}
	}

	protected void showRenewalPopUp() {
		// Posted to the main looper so it can be called from a network reply. The overlay goes in
		// first and the non-focusable popup sits on top at the top edge of the screen; onPause
		// dismisses both.
		try {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					addOverlay();
					LayoutInflater layoutInflater
							= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View popupView = layoutInflater.inflate(R.layout.renewal_payment_overdue_pop_up, null);
					popupWindow = new PopupWindow(
							popupView,
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							false);
					popupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0);

					TextView renewalMsg = (TextView) popupView.findViewById(R.id.alert_renew_message);
					// Super users get a tappable support address in the text that opens an email
					// chooser; other users get the plain renewal_text2 message.
					String isSuperUser = defaultConstants.getUserData().getIsSuperUser();

					if("true".equals(isSuperUser)){
						String message = getResources().getString(R.string.renewal_text1);
						SpannableString spannableString = new SpannableString(message);
						ClickableSpan clickableSpan = new ClickableSpan() {
							@Override
							public void onClick(@NonNull View widget) {
								try{
									Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","support@vendor.example", null));
									startActivity(Intent.createChooser(Email, "Send email..."));
								}catch (Exception e){
									Log.d("onLinkClick",e.toString());
								}
							}
						};
						// The span covers the first occurrence of the support address in the
						// message, from its start index to that index plus the address length.
						int startIndexToBeClickable = message.indexOf("support@vendor.example");
						int endIndexToBeClickable = startIndexToBeClickable + "support@vendor.example".length();
						spannableString.setSpan(clickableSpan, startIndexToBeClickable, endIndexToBeClickable, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						renewalMsg.setText(spannableString);
						renewalMsg.setMovementMethod(LinkMovementMethod.getInstance());
					}else{
						renewalMsg.setText(getResources().getString(R.string.renewal_text2));
					}
				}
			});
		} catch (Exception e) {
			Log.d("showRenewalPopup", e.getMessage());
		}
	}

	protected void showRenewalTicker() {
		// Shows the non-blocking notice bar instead of the popup; the choice of text for super
		// users and others follows the same rule as showRenewalPopUp.
		try{
			rlTicker.setVisibility(View.VISIBLE);
			TextView textTicker = (TextView)findViewById(R.id.ticker_message);

			String isSuperUser = defaultConstants.getUserData().getIsSuperUser();

			if("true".equals(isSuperUser)){
				String message = getResources().getString(R.string.ticker_text1);
				SpannableString spannableString = new SpannableString(message);
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(@NonNull View widget) {
						try{
							Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","support@vendor.example", null));
							startActivity(Intent.createChooser(Email, "Send email..."));
						}catch (Exception e){
							Log.d("onLinkClick",e.toString());
						}
					}
				};
				int startIndexToBeClickable = message.indexOf("support@vendor.example");
				int endIndexToBeClickable = startIndexToBeClickable + "support@vendor.example".length();
				spannableString.setSpan(clickableSpan, startIndexToBeClickable, endIndexToBeClickable, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textTicker.setText(spannableString);
				textTicker.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				textTicker.setText(getResources().getString(R.string.ticker_text2));
			}

		}catch (Exception e){
			Log.d("showRenewalTicker", e.getMessage().toString());
		}

	}

	protected void getRenewalPaymentStatus(){
		// Called from onCreate and on every onResume, so the renewal state is read again each time
		// the screen returns.
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, "dao/activities?a=getNotificationAlerts", connectionList,
				VelvizaHomePage.this, "GET", "renewalStatus", false);
	}

	private void addOverlay() {
		// Adds a full-screen application panel over the activity window, dimmed by 0.1.
		// FLAG_NOT_FOCUSABLE keeps key input with the activity. The view is kept in overlay so
		// removeOverlay can take it off again.
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			overlay = (FrameLayout) inflater.inflate(R.layout.overlay_layout, null);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, //width of the overlay layout
					WindowManager.LayoutParams.MATCH_PARENT, //height of the overlay layout
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					8);

			params.dimAmount = 0.1f;
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			windowManager.addView(overlay, params);
		} catch (Exception e) {
			Log.d("removeOverlay", e.getMessage());
		}
	}
	private void removeOverlay() {
		// Does nothing when no overlay is attached, and clears the field after removal so a second
		// call is a no-op.
		try {
			if (overlay != null) {
				WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
				windowManager.removeView(overlay);
				overlay = null;
			}
		} catch (Exception e) {
			Log.d("removeOverlay", Objects.requireNonNull(e.getMessage()));
		}
	}

	// invoke force update popup if app is in outdated version
	public void forceUpdateDialog(){

		// Reads this package's version name and hands it to ForceUpdate together with that class's
		// own static isAlertVisible flag.
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("NameNotFoundException ", e.getMessage());
		}
		String version = info.versionName;

		new ForceUpdate(version,VelvizaHomePage.this, ForceUpdate.isAlertVisible).execute();


	}

	/*invoke rating popup if this app is opened 10 times, otherwise it increments the count.*/
	private void checkRatingStatus(){
		// A stored value of -1 means the user already went to the store from the prompt, and
		// counting stops. Otherwise each launch adds one; a launch that finds 10 or more starts
		// the prompt timer and stores 0. E.g. 9 becomes 10 without a prompt, and the next launch
		// shows it and resets to 0.
		SharedPreferences userDataPrefs = getSharedPreferences("USER_PREFERENCE", MODE_PRIVATE);
		int ratingStatus = userDataPrefs.getInt("ratingCount", 0);
		if(ratingStatus != -1){
			SharedPreferences.Editor editor = userDataPrefs.edit();
			// After the rating popup is shown the count starts again from zero.
			if(ratingStatus >= 10){
				new OpenFile(null,false).start();
				ratingStatus = 0;
			}else
				ratingStatus += 1;

			editor.putInt("ratingCount", ratingStatus);
			editor.apply();
		}
	}

	public void switchLandingPage(){

		try{
			// Opens the activities page named by getLandingHomePage only when defaultAppCode is
			// neither a known app code nor a custom app, that is when it is empty or one of notes,
			// emails and documents. For URL launches it is skipped once the app menu page has been
			// launched. Any exception, including a JSONException from the settings, is logged and
			// nothing opens.
			String appCode = getLandingHomePage();
			if(appCode != null && defaultAppCode != null && !AppConstants.appCodeList.contains(defaultAppCode) && !customApps.contains(defaultAppCode)){
				if(!VelvizaUrlInfo.isFromOnNewIntent || !VelvizaUrlInfo.isAppMenuPageLaunched){
					setIsRedirectedToDefaultApp(true);
					switchActivitiesFragment(appCode,null ,null ,false);
				}
			}
		}catch(Exception e){
			Log.d("Error",e.getMessage());
		}
	}

	/**
	 * If TRUE implies, home page is already switched and the landing page has not to be switched again.
	 * @param value true once the landing page has been switched to the default app.
	 */
	private void setIsRedirectedToDefaultApp(boolean value){
		isRedirectedToDefaultApp = value;
	}

	/**
	 * Retrieves the isRedirectedToDefaultApp value.
	 * @return isRedirectedToDefaultApp value.
	 */
	private boolean getIsRedirectedToDefaultApp(){
		return isRedirectedToDefaultApp;
	}

	public void refreshNavigationDrawer() {
		// Refreshes only the adapter built last, not every drawer section.
		if(gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	public void setDefaultAppCode(){
		// The four static app maps are replaced on every call, so entries from an earlier session
		// or business do not carry over.
		AppConstants.customAppMap = new LinkedHashMap<>();
		AppConstants.extendedAppMap = new LinkedHashMap<>();
		AppConstants.objectIdToAppName = new HashMap<>();
		AppConstants.extendedAppNameMap = new LinkedHashMap<>();
		String content = defaultConstants.getAppCommonContent();
		if(content != null){
			try {
				JSONObject appCommonObject = new JSONObject(content);
				JSONObject firmObject = appCommonObject.optJSONObject("firm");
				JSONArray extensionApps = appCommonObject.optJSONArray("extensionApps");
				// Each extension app is sorted by its keys: one with both extendsApp and
				// extendsAppId where the id is "59" becomes an extended app, with manage privilege
				// set in CaseConstants; one with both keys and another id is skipped; one lacking
				// either key becomes a custom app. Both kept kinds add their object id to
				// customApps.
				if(extensionApps != null){
					if(extensionApps.length() >= 0){
						for(int i =0 ; i < extensionApps.length(); i ++){
							JSONObject extensionApp = extensionApps.optJSONObject(i);
							if(extensionApp != null){
								long appObjectId = extensionApp.optLong("objectId");
								if(extensionApp.has("extendsApp") && extensionApp.has("extendsAppId")){
									if("59".equals(extensionApp.optString("extendsAppId"))){
										customApps.add(String.valueOf(appObjectId));
										AppConstants.extendedAppMap.put(appObjectId,extensionApp);
										CaseConstants.getInstance(appObjectId).setHasManagePrivilege(true);
									}
								}
								else {
									customApps.add(String.valueOf(appObjectId));
									AppConstants.customAppMap.put(appObjectId, extensionApp);
								}
							}
						}
					}
				}
				// The firm default is accepted when it names a known app code or a custom app id,
				// or when it is notes, emails or documents; anything else leaves defaultAppCode
				// empty. E.g. a firm value "documents" that is not in appCodeList still becomes
				// the default.
				if(firmObject != null){
					String appCode = firmObject.optString("defaultHomeAppCode");
					if(appCode != null && !"".equals(appCode) && (AppConstants.appCodeList.contains(appCode)|| customApps.contains(appCode)) ){
						defaultAppCode = appCode;
					}else{
							if("notes".equals(appCode) || "emails".equals(appCode) || "documents".equals(appCode))
								defaultAppCode = appCode;
					}
				}
			} catch (JSONException e) {
				Log.d("VelvizaHomePage", "setDefaultAppCode: "+e.getMessage());
			}
		}
	}

	/**
	 * Creates the Activities menu with the enabled apps from business settings data.
	 */
	private void activitiesMenuList(){
		if(defaultConstants.getHomePageSettings()!=null) {
			JSONArray appSettingsDataJsonArray = defaultConstants.getHomePageSettings();
			gridViewActivities = new ArrayList<NavigationItem>();
			try {
				String settingsName;
				Map<String,String> enabledAppsFromBusinessSettingsData = defaultConstants.getEnabledAppsFromBusinessSettingsData();
				// Each home-page setting becomes an activities grid item when it is enabled with
				// "Y" and the user is either a super user or has its appSecuritySettingId enabled
				// with "Y" in the business settings.
				for (int i = 0; i < appSettingsDataJsonArray.length(); i++) {
					JSONObject appSettingsDataJsonObject = appSettingsDataJsonArray.getJSONObject(i);
					settingsName = appSettingsDataJsonObject.optString("settingName");
					String isEnabled = appSettingsDataJsonObject.optString("isEnabled");
					String appSecuritySettingId = appSettingsDataJsonObject.optString("appSecuritySettingId");
					String defaultSetting = "";
					if(enabledAppsFromBusinessSettingsData != null && enabledAppsFromBusinessSettingsData.containsKey(appSecuritySettingId)){
						defaultSetting = enabledAppsFromBusinessSettingsData.get(appSecuritySettingId);
					}
					// Follow Ups is shown as My Follow Ups whenever it is visible; the activities
					// switching code matches on that name.
					if("Follow Ups".equals(settingsName)) {
						if (("true".equals(defaultConstants.getUserData().getIsSuperUser()) && "Y".equals(isEnabled)) || ("Y".equals(defaultSetting) && "Y".equals(isEnabled)))
							settingsName = "My Follow Ups";
					}
					if((("true".equals(defaultConstants.getUserData().getIsSuperUser()) && "Y".equals(isEnabled)) || ("Y".equals(defaultSetting) && "Y".equals(isEnabled))) && !"".equals(settingsName)) {
						if(activityResources != null){
							NavigationItem item = new NavigationItem();
							// The icon name derives from the item name, e.g. "My Follow Ups" gives
							// ic_menu_my_follow_ups; getIdentifier returns 0 when no such drawable
							// exists.
							String iconName = settingsName.toLowerCase(Locale.getDefault()).replace(" ", "_");
							item.setListIcon(activityResources.getIdentifier("ic_menu_"+iconName,"drawable",packageName));
							item.setName(settingsName);
							item.setObjectId(AppConstants.OBJECT_ACTIVITIES);
							// Documents is left out here; appsMenuList adds it when the apps
							// response carries the documents app code.
							if(!"Documents".equals(settingsName))
								gridViewActivities.add(item);
						}
					}
				}

				// The section appears only with at least one item, and building it grants app
				// access to the settings button. The default item is marked before the adapter
				// first reads the list.
				if(gridViewActivities.size()>0) {
					noAppAccess = false;
					highlightDefaultActivityInGridMenu();
					View sectionView = inflater.inflate(R.layout.grid_menu_view, null, false);
					menuViewContainer.addView(sectionView);
					nGVActivities = (NonScrollableGridView) sectionView.findViewById(R.id.grid_list);
					TextView sectionHeading = (TextView) sectionView.findViewById(R.id.tv_section_header);
					sectionHeading.setText(getResources().getString(R.string.activities_string));
					gridAdapter = new GridViewListAdapter(this,R.layout.grid_menu_list, gridViewActivities);
					nGVActivities.setAdapter(gridAdapter);
					MenuListClickListener menuListClickListener = new MenuListClickListener(gridViewActivities);
					nGVActivities.setOnItemClickListener(menuListClickListener);
				}
			}catch(JSONException jSONException){
				Log.d("Error",jSONException.getMessage());
			}

		}
	}

	/**
	 * Creates the default menu items if the menu is not created.
	 */
	private void setDefaultMenu(){
		NavigationItem item;
		// Builds a one-item Project section with a fixed app id. When defaultAppCode equals the
		// item's app code or its object id as a string, that item is selected and opened.
		ArrayList<NavigationItem> apps = new ArrayList<>();
		List<JSONObject> velvizaExtendedApps = new ArrayList<>();

		item = new NavigationItem();
		item.setName("Project");
		item.setAppCode("project");
		item.setAppId(124545);
		item.setListIcon(R.drawable.ic_app_launcher);
		item.setObjectId(AppConstants.OBJECT_PROJECTS);
		// This second icon call replaces the launcher icon set above.
		item.setListIcon(R.drawable.ic_menu_projects);
		apps.add(item);

		JSONObject projectJsonObject = new JSONObject();
		try {
			projectJsonObject.put("appName", getResources().getString(R.string.projects));
			projectJsonObject.put("modifiedAppName",getResources().getString(R.string.projects));
			projectJsonObject.put("iconId", R.drawable.ic_action_projects);
			projectJsonObject.put("objectId", AppConstants.OBJECT_PROJECTS);
			velvizaExtendedApps.add(projectJsonObject);
		} catch (JSONException e) {
		}

		if(apps.size()>0) {
			noAppAccess = false;
			View sectionView = inflater.inflate(R.layout.grid_menu_view, null, false);
			menuViewContainer.addView(sectionView);
			NonScrollableGridView nGVApps = (NonScrollableGridView) sectionView.findViewById(R.id.grid_list);
			MenuListClickListener menuListClickListener = new MenuListClickListener(apps);
			nGVApps.setOnItemClickListener(menuListClickListener);
			TextView sectionHeading = (TextView) sectionView.findViewById(R.id.tv_section_header);
			sectionHeading.setText("Project");
			gridAdapter = new GridViewListAdapter(this,R.layout.grid_menu_list, apps);
			nGVApps.setAdapter(gridAdapter);
			if(defaultAppCode != null && !"".equals(defaultAppCode)) {
				for (NavigationItem item1 : apps) {
					String defaultAppName = item1.getAppCode();
					String defaultAppObjectId = String.valueOf(item1.getObjectId());
					if (defaultAppCode.equals(defaultAppName)) {
						highLightSelected(item1);
						switchHomePage(item1.getObjectId(), item1.getObjectName(), null, item1.getAppId(), item1.getName());
					}
					else {
						if (defaultAppCode.equals(defaultAppObjectId)) {
							highLightSelected(item1);
							switchHomePage(item1.getObjectId(), item1.getObjectName(), null, item1.getAppId(), item1.getName());
						}
					}
				}
			}
		}
	}



	/*
	 * Builds the grouped apps grid menu from the apps response and opens the default or first app.
	 */

	private void appsMenuList(String response) throws JSONException {
		JSONObject jsonObj;
		// A malformed top-level response throws JSONException to the caller; optional parts are
		// read with opt methods, so missing categories or lists are skipped.
		jsonObj = new JSONObject(response);
		JSONArray byAppsArray = jsonObj.optJSONArray("apps");

		// byAppsList maps each category name to popup entries (canonical app name, server name,
		// icon, object id), read by switchActivity and the task home page. It is rebuilt from
		// scratch on every call.
		AppCommonUtil.byAppsList = new LinkedHashMap<String, List<JSONObject>>();
		if (byAppsArray != null) {
			// Makes sure that, without a default app, only the first category that yields items
			// opens its first app.
			boolean isFirstActivity = true;
			for (int index = 0; index < byAppsArray.length(); index++) {

				JSONObject byAppsObj = byAppsArray.optJSONObject(index);
				if (byAppsObj != null) {

					JSONObject appCategory = byAppsObj.optJSONObject("appCategory");
					JSONArray appList = byAppsObj.optJSONArray("appList");

					if (null != appCategory && null != appList && appList.length() > 0) {

						String appCategoryName = appCategory.optString("categoryName");
						ArrayList<NavigationItem> listFilterApplication = new ArrayList<NavigationItem>();
						List<JSONObject> appOrderList = new ArrayList<JSONObject>();

						for (int appListIndex = 0; appListIndex < appList.length(); appListIndex++) {

							JSONObject appListObj = appList.optJSONObject(appListIndex);
							String appName = appListObj.optString("appName");
							String appCode = appListObj.optString("appCode");
							long appId = appListObj.optLong("appId");
							String nativeApp= appListObj.optString("isNativeApp", "Y");


							// objectIdToAppName is keyed by the object id for known app codes and
							// by the app id otherwise, and stores the server's display name.
							if (commonUtil.appCodeToObjectId.containsKey(appCode)) {
								AppConstants.objectIdToAppName.put(commonUtil.appCodeToObjectId.get(appCode), appName);
							} else {
								AppConstants.objectIdToAppName.put(String.valueOf(appId), appName);
							}

							// Only apps the client knows are listed: a known app code, an extended
							// or custom app id, or a known app name.
							if (AppConstants.appCodeList.contains(appCode) || AppConstants.extendedAppMap.containsKey(appId) || AppConstants.customAppMap.containsKey(appId) || AppConstants.appList.contains(appName)) {
								NavigationItem navigationItem = new NavigationItem();
								navigationItem.setName(appName);
								navigationItem.setAppCode(appCode);
								navigationItem.setAppId(appId);
								navigationItem.setListIcon(R.drawable.ic_app_launcher);
								List<String> userPlanPrivileges = defaultConstants.getUserData().getUserPrivilegeList();
								if (userPlanPrivileges != null) {
									// Native apps (a missing isNativeApp counts as "Y") need the
									// app in appList, the matching access privilege, and a name or
									// code match. Each match adds a drawer item and a popup entry
									// for the category.
									if ("Y".equals(nativeApp)) {
										// E.g. an app whose code matches customers_code_string,
										// for a user holding CRM_ACCESS_ACCOUNTS, becomes an item
										// with the customers object id; its popup entry keeps the
										// canonical name as appName and the server's name as
										// modifiedAppName, so a renamed app keeps its label.
										if (AppConstants.appList.contains(getResources().getString(R.string.customers_string)) && userPlanPrivileges.contains("CRM_ACCESS_ACCOUNTS") && (appName.equals(getResources().getString(R.string.customers_string)) || appCode.equals(getResources().getString(R.string.customers_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_CUSTOMERS);
											navigationItem.setListIcon(R.drawable.ic_menu_customers);
											listFilterApplication.add(navigationItem);

											JSONObject customer = new JSONObject();
											customer.put("appName", getResources().getString(R.string.customers_string));
											customer.put("modifiedAppName", appName);
											customer.put("iconId", R.drawable.ic_action_customers);
											customer.put("objectId", AppConstants.OBJECT_CUSTOMERS);
											appOrderList.add(customer);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.contacts_string)) && userPlanPrivileges.contains("CRM_ACCESS_CONTACTS") && (appName.equals(getResources().getString(R.string.contacts_string)) || appCode.equals(getResources().getString(R.string.contacts_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_CONTACTS);
											navigationItem.setListIcon(R.drawable.ic_menu_contacts);
											listFilterApplication.add(navigationItem);

											JSONObject contacts = new JSONObject();
											contacts.put("appName", getResources().getString(R.string.contacts_string));
											contacts.put("modifiedAppName", appName);
											contacts.put("iconId", R.drawable.ic_action_contacts);
											contacts.put("objectId", AppConstants.OBJECT_CONTACTS);
											appOrderList.add(contacts);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.leads_string)) && userPlanPrivileges.contains("CRM_ACCESS_LEADS") && (appName.equals(getResources().getString(R.string.leads_string)) || appCode.equals(getResources().getString(R.string.leads_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_LEADS);
											navigationItem.setListIcon(R.drawable.ic_menu_leads);
											listFilterApplication.add(navigationItem);

											JSONObject leads = new JSONObject();
											leads.put("appName", getResources().getString(R.string.leads_string));
											leads.put("modifiedAppName", appName);
											leads.put("iconId", R.drawable.ic_action_leads);
											leads.put("objectId", AppConstants.OBJECT_LEADS);
											appOrderList.add(leads);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.opportunities)) && userPlanPrivileges.contains("CRM_ACCESS_OPPORTUNITIES") && (appName.equals(getResources().getString(R.string.opportunities)) || appCode.equals(getResources().getString(R.string.opportunities_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_OPPORTUNITIES);
											navigationItem.setListIcon(R.drawable.ic_menu_opportunities);
											listFilterApplication.add(navigationItem);

											JSONObject opportunities = new JSONObject();
											opportunities.put("appName", getResources().getString(R.string.opportunities));
											opportunities.put("modifiedAppName", appName);
											opportunities.put("iconId", R.drawable.ic_action_opportunities);
											opportunities.put("objectId", AppConstants.OBJECT_OPPORTUNITIES);
											appOrderList.add(opportunities);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.cases)) && userPlanPrivileges.contains("CSM_ACCESS_CASES") && (appName.equals(getResources().getString(R.string.cases)) || appCode.equals(getResources().getString(R.string.cases_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_CASES);
											navigationItem.setListIcon(R.drawable.ic_menu_cases);
											listFilterApplication.add(navigationItem);

											JSONObject cases = new JSONObject();
											cases.put("appName", getResources().getString(R.string.cases));
											cases.put("modifiedAppName", appName);
											cases.put("iconId", R.drawable.cases);
											cases.put("objectId", AppConstants.OBJECT_CASES);
											appOrderList.add(cases);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.expense_report)) && userPlanPrivileges.contains("ACCESS_EXPENSE_REPORTS") && (appName.equals(getResources().getString(R.string.expense_report)) || appCode.equals(getResources().getString(R.string.expense_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_EXPENSE_REPORT);
											navigationItem.setListIcon(R.drawable.ic_menu_expense);
											listFilterApplication.add(navigationItem);

											JSONObject expense = new JSONObject();
											expense.put("appName", getResources().getString(R.string.expense_report));
											expense.put("modifiedAppName", appName);
											expense.put("iconId", R.drawable.expense_reports);
											expense.put("objectId", AppConstants.OBJECT_EXPENSE_REPORT);
											appOrderList.add(expense);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.properties)) && userPlanPrivileges.contains("ACCESS_PROPERTIES") && (appName.equals(getResources().getString(R.string.properties)) || appCode.equals(getResources().getString(R.string.properties_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_PROPERTIES);
											navigationItem.setListIcon(R.drawable.ic_menu_properties);
											listFilterApplication.add(navigationItem);

											JSONObject properties = new JSONObject();
											properties.put("appName", getResources().getString(R.string.properties));
											properties.put("modifiedAppName", appName);
											properties.put("iconId", R.drawable.properties);
											properties.put("objectId", AppConstants.OBJECT_PROPERTIES);
											appOrderList.add(properties);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.invoice)) && userPlanPrivileges.contains("INVOICE_ACCESS_INVOICES") && (appName.equals(getResources().getString(R.string.invoice)) || appCode.equals(getResources().getString(R.string.invoice_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_INVOICE);
											navigationItem.setListIcon(R.drawable.ic_menu_invoice);
											listFilterApplication.add(navigationItem);

											JSONObject invoices = new JSONObject();
											invoices.put("appName", getResources().getString(R.string.invoice));
											invoices.put("modifiedAppName", appName);
											invoices.put("iconId", R.drawable.invoices);
											invoices.put("objectId", AppConstants.OBJECT_INVOICE);
											appOrderList.add(invoices);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.estimates)) && userPlanPrivileges.contains("FIN_VIEW_ESTIMATES") && (appName.equals(getResources().getString(R.string.estimates)) || appCode.equals(getResources().getString(R.string.estimate_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_ESTIMATES);
											navigationItem.setListIcon(R.drawable.ic_menu_estimate);
											listFilterApplication.add(navigationItem);

											JSONObject estimates = new JSONObject();
											estimates.put("appName", getResources().getString(R.string.estimates));
											estimates.put("modifiedAppName", appName);
											estimates.put("iconId", R.drawable.estimates);
											estimates.put("objectId", AppConstants.OBJECT_ESTIMATES);
											appOrderList.add(estimates);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.work_orders)) && userPlanPrivileges.contains("FIN_VIEW_WORKORDERS") && (appName.equals(getResources().getString(R.string.work_orders)) || appCode.equals(getResources().getString(R.string.work_order_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_WORKODERS);
											navigationItem.setListIcon(R.drawable.ic_menu_work_order);
											listFilterApplication.add(navigationItem);

											JSONObject workOrders = new JSONObject();
											workOrders.put("appName", getResources().getString(R.string.work_orders));
											workOrders.put("modifiedAppName", appName);
											workOrders.put("iconId", R.drawable.work_orders);
											workOrders.put("objectId", AppConstants.OBJECT_WORKODERS);
											appOrderList.add(workOrders);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.time_sheets)) && userPlanPrivileges.contains("PRJ_ACCESS_TIMESHEETS") && (appName.equals(getResources().getString(R.string.time_sheets)) || appCode.equals(getResources().getString(R.string.time_sheet_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_TIMESHEETS);
											navigationItem.setListIcon(R.drawable.ic_menu_timesheets);
											listFilterApplication.add(navigationItem);

											JSONObject timeSheets = new JSONObject();
											timeSheets.put("appName", getResources().getString(R.string.time_sheets));
											timeSheets.put("modifiedAppName", appName);
											timeSheets.put("iconId", R.drawable.timesheets);
											timeSheets.put("objectId", AppConstants.OBJECT_TIMESHEETS);
											appOrderList.add(timeSheets);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.orders)) && userPlanPrivileges.contains("CRM_ACCESS_ORDERS") && (appName.equals(getResources().getString(R.string.orders)) || appCode.equals(getResources().getString(R.string.order_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_ORDERS);
											navigationItem.setListIcon(R.drawable.ic_menu_order);
											listFilterApplication.add(navigationItem);

											JSONObject orders = new JSONObject();
											orders.put("appName", getResources().getString(R.string.orders));
											orders.put("modifiedAppName", appName);
											orders.put("iconId", R.drawable.orders);
											orders.put("objectId", AppConstants.OBJECT_ORDERS);
											appOrderList.add(orders);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.projects)) && userPlanPrivileges.contains("PRJ_ACCESS_PROJECT_MANAGEMENT") && (appName.equals(getResources().getString(R.string.projects)) || appCode.equals(getResources().getString(R.string.project_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_PROJECTS);
											navigationItem.setListIcon(R.drawable.ic_menu_projects);
											listFilterApplication.add(navigationItem);

											JSONObject projects = new JSONObject();
											projects.put("appName", getResources().getString(R.string.projects));
											projects.put("modifiedAppName", appName);
											projects.put("iconId", R.drawable.ic_action_projects);
											projects.put("objectId", AppConstants.OBJECT_PROJECTS);
											appOrderList.add(projects);

										} else if (AppConstants.appList.contains(getResources().getString(R.string.suppliers)) && userPlanPrivileges.contains("PUR_ACCESS_SUPPLIERS") && (appName.equals(getResources().getString(R.string.suppliers)) || appCode.equals(getResources().getString(R.string.supplier_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_SUPPLIER);
											navigationItem.setListIcon(R.drawable.ic_menu_suppliers);
											listFilterApplication.add(navigationItem);

											JSONObject suppliers = new JSONObject();
											suppliers.put("appName", getResources().getString(R.string.suppliers));
											suppliers.put("modifiedAppName", appName);
											suppliers.put("iconId", R.drawable.suppliers);
											suppliers.put("objectId", AppConstants.OBJECT_SUPPLIER);
											appOrderList.add(suppliers);
										}else if (AppConstants.appList.contains(getResources().getString(R.string.inventory_management)) && userPlanPrivileges.contains("SCM_ACCESS_INVENTORY") && appName.equals(getResources().getString(R.string.inventory_management))) {
											navigationItem.setObjectId(AppConstants.OBJECT_INVENTORY_MANAGEMENT);
											navigationItem.setListIcon(R.drawable.ic_menu_inventory_management);
											listFilterApplication.add(navigationItem);

											JSONObject inventoryManagement = new JSONObject();
											inventoryManagement.put("appName", getResources().getString(R.string.inventory_management));
											inventoryManagement.put("modifiedAppName", appName);
											inventoryManagement.put("iconId", R.drawable.inventory_management);
											inventoryManagement.put("objectId", AppConstants.OBJECT_INVENTORY_MANAGEMENT);
											appOrderList.add(inventoryManagement);
										} else if (AppConstants.appList.contains(getResources().getString(R.string.move_transactions)) &&  appName.equals(getResources().getString(R.string.move_transactions))) {
											navigationItem.setObjectId(AppConstants.OBJECT_MOVE_TRANSACTION);
											navigationItem.setListIcon(R.drawable.ic_menu_move_transactions);
											listFilterApplication.add(navigationItem);

											JSONObject moveTransactions = new JSONObject();
											moveTransactions.put("appName", getResources().getString(R.string.move_transactions));
											moveTransactions.put("modifiedAppName", appName);
											moveTransactions.put("iconId", R.drawable.move_transactions);
											moveTransactions.put("objectId", AppConstants.OBJECT_MOVE_TRANSACTION);
											appOrderList.add(moveTransactions);
										} else if (AppConstants.appList.contains(getResources().getString(R.string.purchase_orders)) && userPlanPrivileges.contains("PUR_ACCESS_PURCHASEORDERS") && (appName.equals(getResources().getString(R.string.purchase_orders)) || appCode.equals(getResources().getString(R.string.purchase_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_PURCHASE_ORDERS);
											navigationItem.setListIcon(R.drawable.ic_menu_purchase_order);
											listFilterApplication.add(navigationItem);

											JSONObject purchaseOrders = new JSONObject();
											purchaseOrders.put("appName", getResources().getString(R.string.purchase_orders));
											purchaseOrders.put("modifiedAppName", appName);
											purchaseOrders.put("iconId", R.drawable.purchase_orders);
											purchaseOrders.put("objectId", AppConstants.OBJECT_PURCHASE_ORDERS);
											appOrderList.add(purchaseOrders);
										}else if (AppConstants.appList.contains(getResources().getString(R.string.receiving)) && userPlanPrivileges.contains("SCM_ACCESS_RECEIPTS") && (appName.equals(getResources().getString(R.string.receiving)) || appCode.equals(getResources().getString(R.string.receiving_code_string)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_RECEIVING);
											navigationItem.setListIcon(R.drawable.ic_menu_receiving);
											listFilterApplication.add(navigationItem);

											JSONObject receiving = new JSONObject();
											receiving.put("appName", getResources().getString(R.string.receiving));
											receiving.put("modifiedAppName", appName);
											receiving.put("iconId", R.drawable.receiving);
											receiving.put("objectId", AppConstants.OBJECT_RECEIVING);
											appOrderList.add(receiving);
										}else if (AppConstants.appList.contains(getResources().getString(R.string.sales_return)) && userPlanPrivileges.contains("SCM_ACCESS_SALES_RETURNS") && (appName.equals(getResources().getString(R.string.sales_return)) || appCode.equals(getResources().getString(R.string.sales_return_code)))) {
											navigationItem.setObjectId(AppConstants.OBJECT_SALES_RETURN);
											navigationItem.setListIcon(R.drawable.ic_sales_return);
											listFilterApplication.add(navigationItem);

											JSONObject receiving = new JSONObject();
											receiving.put("appName", getResources().getString(R.string.sales_return));
											receiving.put("modifiedAppName", appName);
											receiving.put("iconId", R.drawable.sales_returns);
											receiving.put("objectId", AppConstants.OBJECT_SALES_RETURN);
											appOrderList.add(receiving);
										}
									} else if (AppConstants.extendedAppMap.containsKey(appId) || AppConstants.customAppMap.containsKey(appId)) {
										JSONObject object = null;
										if (AppConstants.extendedAppMap.containsKey(appId)) {
											object = AppConstants.extendedAppMap.get(appId);
										} else if (AppConstants.customAppMap.containsKey(appId)) {
											object = AppConstants.customAppMap.get(appId);
										}
										if (object != null) {
											String objectId = object.optString("objectId");
											navigationItem.setObjectId(Long.parseLong(objectId));
											String customAppImagePath = appListObj.optString("appIconImagePath");
											int listIcon = "".equals(customAppImagePath) ? R.drawable.ic_app_launcher : 0;
											int logoIcon = R.drawable.ic_app_launcher;
											AppConstants.extendedAppNameMap.put(Long.parseLong(objectId), appName);
											if (object.has("extendsApp") && object.has("extendsAppId")) {
												navigationItem.setExtendedApp(true);
												navigationItem.setExtendedAppId(object.optString("extendsAppId"));
												listIcon = "".equals(customAppImagePath) ? R.drawable.ic_menu_cases : 0;
												logoIcon = R.drawable.cases;
											}
											if (!"".equals(customAppImagePath)) {
												navigationItem.setUrl(customAppImagePath);
											}
											navigationItem.setListIcon(listIcon);
											navigationItem.setCustomApp(true);
											listFilterApplication.add(navigationItem);

											// Popup entries for these apps carry the fixed name
											// customExtendedApp, with the server's name in
											// modifiedAppName.
											JSONObject customApps = new JSONObject();
											customApps.put("appName", "customExtendedApp");
											customApps.put("modifiedAppName", appName);
											customApps.put("iconId", logoIcon);
											customApps.put("objectId", objectId);
											appOrderList.add(customApps);
										}
									}
								}

							} else if ("documents".equals(appCode)) {
								// Documents is listed under the Activities section
								NavigationItem documentsItem = new NavigationItem();
								documentsItem.setListIcon(activityResources.getIdentifier("ic_menu_documents", "drawable", packageName));
								documentsItem.setName("Documents");
								documentsItem.setObjectId(AppConstants.OBJECT_ACTIVITIES);
								// Appended to the grid list built by activitiesMenuList, which
								// runs earlier in onCreate.
								gridViewActivities.add(documentsItem);
								// If activitiesMenuList built no section, an Activities section is
								// inserted at the top of the drawer and its first item selected.
								// With no firm default, the Documents page then opens after the
								// current work, once the back stack is emptied with the inclusive
								// pop flag 1.
								if (nGVActivities == null) {
									View activitiesView = inflater.inflate(R.layout.grid_menu_view, null,
											false);
									menuViewContainer.addView(activitiesView, 0);
									nGVActivities = (NonScrollableGridView) activitiesView.findViewById(R.id.grid_list);
									TextView activitiesHeaderTV = (TextView) activitiesView.findViewById(R.id.tv_section_header);
									activitiesHeaderTV.setText(getResources().getString(R.string.activities_string));
									highLightSelected(gridViewActivities.get(0));
									if (defaultAppCode == null || "".equals(defaultAppCode)) {
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												setIsRedirectedToDefaultApp(true);
												try {
													getSupportFragmentManager().popBackStackImmediate(null, 1);
												} catch (IllegalStateException e) {
													Log.d("VelvizaHomePage class", "IllegalStateException in appsMenuList method");
												}
												switchActivitiesFragment("Documents", null, null, false);
											}
										}, 0L);
									}
								}
								// Rebinds the grid to a fresh adapter over the grown list and
								// marks the default item again.
								if (gridViewActivities.size() > 0) {
									highlightDefaultActivityInGridMenu();
									gridAdapter = new GridViewListAdapter(this, R.layout.grid_menu_list, gridViewActivities);
									nGVActivities.setAdapter(gridAdapter);
									MenuListClickListener activitiesClickListener = new MenuListClickListener(gridViewActivities);
									nGVActivities.setOnItemClickListener(activitiesClickListener);
								}
							}

						}
						// Stored even when no app in the category matched, so byAppsList can hold
						// empty lists.
						AppCommonUtil.byAppsList.put(appCategoryName, appOrderList);
						// A category section is drawn only when it produced at least one item.
						if (listFilterApplication.size() > 0) {
							noAppAccess = false;
							View customisedView = inflater.inflate(R.layout.grid_menu_view, null,
									false);
							menuViewContainer.addView(customisedView);
							final NonScrollableGridView nGVAppView = (NonScrollableGridView) customisedView.findViewById(R.id.grid_list);
							MenuListClickListener appsGridClickListener = new MenuListClickListener(listFilterApplication);
							nGVAppView.setOnItemClickListener(appsGridClickListener);
							TextView appCarNameTV = (TextView) customisedView.findViewById(R.id.tv_section_header);
							appCarNameTV.setText(appCategoryName);
							gridAdapter = new GridViewListAdapter(this, R.layout.grid_menu_list, listFilterApplication);
							nGVAppView.setAdapter(gridAdapter);
							// The condition reduces to: a URL launch, or a non-empty firm default.
							// During a URL launch the item whose code or object id matches the URL
							// opens; otherwise the item whose code or object id equals
							// defaultAppCode opens. Matching stops at the first item opened in
							// this category, but later categories are still checked.
							if((defaultAppCode != null && !"".equals(defaultAppCode) && !VelvizaUrlInfo.isFromOnNewIntent) || VelvizaUrlInfo.isFromOnNewIntent) {
								for (int viewIndex = 0; viewIndex < listFilterApplication.size(); viewIndex++) {
									NavigationItem navigationItem = listFilterApplication.get(viewIndex);
									String appCode = navigationItem.getAppCode();
									String objectId = String.valueOf(navigationItem.getObjectId());
									if(this.defaultAppCode.equals(appCode) || this.defaultAppCode.equals(objectId)) {
										// During URL launches the firm default's item is
										// remembered for onCreate, even when the URL points at
										// another app.
										if(VelvizaUrlInfo.isFromOnNewIntent) {
											setNavigationItemObjForDefaultApp(navigationItem);
										}
									}
									if(getDefaultAppCodeFromUrl(appCode) || (this.defaultAppCode.equals(appCode) && !VelvizaUrlInfo.isFromOnNewIntent)) {
										setIsRedirectedToDefaultApp(true);
										highLightSelected(navigationItem);
										switchHomePage(navigationItem.getObjectId(), navigationItem.getObjectName(),
												null, navigationItem.getAppId(), navigationItem.getName());
										break;
									}else if(getDefaultNavigationAppIdFromUrl(objectId) || (this.defaultAppCode.equals(objectId) && !VelvizaUrlInfo.isFromOnNewIntent)) {
										setIsRedirectedToDefaultApp(true);
										highLightSelected(navigationItem);
										switchHomePage(navigationItem.getObjectId(), navigationItem.getObjectName(),
												null, navigationItem.getAppId(), navigationItem.getName());
										break;
									}
								}
							}else if(getLandingHomePage() == null && isFirstActivity) {
								setIsRedirectedToDefaultApp(true);
								NavigationItem navigationItem = listFilterApplication.get(0);
								highLightSelected(navigationItem);
								switchHomePage(navigationItem.getObjectId(), navigationItem.getObjectName(),
										null, navigationItem.getAppId(), navigationItem.getName());
								isFirstActivity = false;
							}
						}
					}
				}
			}

			if(noAppAccess) {
				TextView noAccessAppTextView = (TextView) findViewById(R.id.tv_noaccess_app);
				noAccessAppTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setNavigationItemObjForDefaultApp(NavigationItem navigationItem){
		this.navigationItem  =  navigationItem;
	}

	private NavigationItem getNavigationItemObjForDefaultApp(){
		return this.navigationItem;
	}


	private boolean getDefaultNavigationAppIdFromUrl(String appCode){
		// True when a URL launch's object id equals this object id string. As a side effect it
		// records that the app menu page was launched, which later stops the landing-page
		// redirect.
		boolean isPageLaunched =false;
		if (VelvizaUrlInfo.isFromOnNewIntent && VelvizaUrlInfo.objectIdFromUrl.equals(appCode)) {
				isPageLaunched = true;
				VelvizaUrlInfo.isAppMenuPageLaunched = true;
		}
		return isPageLaunched;
	}

	private boolean getDefaultAppCodeFromUrl(String appCode){
		// Maps the URL's object id back to the app codes registered for it and checks whether this
		// item's code is one of them; a match also records the app menu page as launched.
		boolean isPageLaunched =false;

		if (VelvizaUrlInfo.isFromOnNewIntent && appCode != null && !"".equals(appCode.trim())) {
			String urlAppCode = VelvizaUrlInfo.objectIdFromUrl;
			if (urlAppCode != null && !"".equals(urlAppCode.trim())) {
				List<String> objectIds =  commonUtil.getAppCodes(commonUtil.appCodeToObjectId, urlAppCode);
				for (String objectId : objectIds) {
					if (objectId != null && appCode.equals(objectId)) {
						isPageLaunched = true;
						VelvizaUrlInfo.isAppMenuPageLaunched = true;
						break;
					}
				}
			}
		}
		return isPageLaunched;
	}

	private void highlightDefaultActivityInGridMenu(){
		// Marks the activities item matching the default: the firm default when it is notes,
		// emails or documents, or the landing-page setting name when there is no firm default; any
		// other firm default marks nothing. Names are compared in lower case, e.g. item
		// "Documents" matches "documents". URL launches skip all of this.
		String defaultApp = null;
		if(!VelvizaUrlInfo.isFromOnNewIntent && !VelvizaUrlInfo.isAppMenuPageLaunched) {
			if (gridViewActivities != null && gridViewActivities.size() > 0) {
				if(this.defaultAppCode != null && !"".equals(this.defaultAppCode.trim())) {
					if ("notes".equals(this.defaultAppCode) || "emails".equals(this.defaultAppCode) || "documents".equals(this.defaultAppCode)) {
						defaultApp = this.defaultAppCode;
					} else {
						defaultApp = null;
					}
				}else {
					try {
						String activityName = getLandingHomePage();
						if (activityName != null && !"".equals(activityName.trim())) {
							defaultApp = activityName.toLowerCase();
						}
					} catch (JSONException e) {
						Log.e("JSONException ", e.getMessage());
					}
				}
				if(defaultApp != null && !"".equals(defaultApp.trim())) {
					for (NavigationItem item : gridViewActivities) {
						if (item != null) {
							String activity = item.getName().toLowerCase();
							if (activity != null && activity.equals(defaultApp)) {
								checkedItem = item;
								item.setChecked(true);
							}
						}
					}
				}
			}
		}
	}

	private String getDefaultAppCode(){
		// Resolves the URL's object id into a default app code. A known id gives itself for
		// extended or custom apps, otherwise its key in appCodeToObjectId. An unknown id reloads
		// the app list, shows a not-installed alert naming the app, and returns null.
		String defaultAppCode = null;
		String appCode = VelvizaUrlInfo.objectIdFromUrl;
		if (VelvizaUrlInfo.isFromOnNewIntent && appCode != null) {
			if (AppConstants.objectIdToAppName.containsKey(appCode)) {
				if (AppConstants.extendedAppMap.containsKey(Long.parseLong(appCode))) {
					defaultAppCode = appCode;//Extended app ID

				} else if (AppConstants.customAppMap.containsKey(Long.parseLong(appCode))) {
					defaultAppCode = appCode;//Custom app ID

				} else {
					defaultAppCode = AppCommonUtil.getKey(commonUtil.appCodeToObjectId, appCode);
				}
			} else {
			commonUtil.getAppList();
			String errMsg = null;
			if (AppConstants.extendedAppMap.containsKey(Long.parseLong(appCode))) {
				JSONObject jsonObject = AppConstants.extendedAppMap.get(Long.parseLong(appCode));
				if (jsonObject != null)
					errMsg = "Looks like you have not installed the ".concat(jsonObject.optString("appName")).concat(" app yet. Please add the app from your Velviza Web App Store.");

			} else if (AppConstants.customAppMap.containsKey(Long.parseLong(appCode))) {
				JSONObject jsonObject = AppConstants.customAppMap.get(Long.parseLong(appCode));
				if (jsonObject != null)
					errMsg = "Looks like you have not installed the ".concat(jsonObject.optString("appName")).concat(" app yet. Please add the app from your Velviza Web App Store.");

			} else {
				errMsg = "Looks like you have not installed the ". concat(AppCommonUtil.getKey(commonUtil.appNameToObjectIdMap, appCode)).concat(" app yet. Please add the app from your Velviza Web App Store.");

			}

			if (errMsg != null) {
				new AlertDialogUtil().alertDialogBuilder(this.context, "Error", errMsg, 1, null, null, 0, null);
			}
		}
		}
		return defaultAppCode;
	}

	@Override
	public void openNativeFilePicker(boolean isMultiple){
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("*/*");
		if(isMultiple){
			i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		startActivityForResult(Intent.createChooser(i, "File Picker"), REQUEST_CODE_FILE_CHOOSER);
	}

	@Override
	public void openCustomGallery(boolean isMultiple){
		commonUtil.openCustomGallery(isMultiple,this,null,images,REQUEST_CODE_PICKER);
	}


	public String getDownloadResponse() {
		return downloadResponse;
	}

	public void setDownloadResponse(String downloadResponse) {
		this.downloadResponse = downloadResponse;
	}

	public Context getDownloadContext() {
		return downloadContext;
	}

	public void setDownloadContext(Context downloadContext) {
		this.downloadContext = downloadContext;
	}

	public long getDownloadObjectId() {
		return downloadObjectId;
	}

	public void setDownloadObjectId(long downloadObjectId) {
		this.downloadObjectId = downloadObjectId;
	}

	public String getDownloadOrderNumber() {
		return downloadOrderNumber;
	}

	public void setDownloadOrderNumber(String downloadOrderNumber) {
		this.downloadOrderNumber = downloadOrderNumber;
	}

	private void highLightSelected(NavigationItem navigationItem) {

		// Keeps one item checked; the whole drawer is refreshed because the old and new items may
		// sit in different grid sections.
		if (checkedItem != null) {
			checkedItem.setChecked(false);
		}
		navigationItem.setChecked(true);
		checkedItem = navigationItem;
		notifyAdapter(menuViewContainer);
	}

	/**
	 * Walks the view tree and refreshes every grid menu adapter found.
	 * @param layoutViewContainer
	 */
	private void notifyAdapter(ViewGroup layoutViewContainer) {
		// Recurses through nested layouts and refreshes every list view whose adapter is a
		// GridViewListAdapter, so every drawer section redraws its check state.
		int childCount = layoutViewContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = layoutViewContainer.getChildAt(i);
			if (v instanceof AbsListView) {
				Adapter adapter = ((AbsListView) v).getAdapter();
				if (adapter != null && adapter instanceof GridViewListAdapter) {
					((GridViewListAdapter) adapter).notifyDataSetChanged();
				}
			} else if (v instanceof ViewGroup)
				notifyAdapter((ViewGroup) v);
		}
	}


	/**
	 * Used to display the Object type Apps home page.
	 *
	 * @param objectId
	 * @param objectName
	 */
   public void switchHomePage(final long objectId, String objectName, List<String> optionsList, long appId,String appName){

	   // Custom and extended apps are checked against service class "330" instead of their own id;
	   // extendsAppId and isExtendedApp are set only for map entries carrying both extension keys.
	   long extendsAppId = 0;
	   boolean isExtendedApp = false;
	   boolean isCustomApp = false;
	   String serviceClass = String.valueOf(objectId);
	   if(AppConstants.extendedAppMap.containsKey(objectId) || AppConstants.customAppMap.containsKey(objectId)) {
		   JSONObject jsonObject = AppConstants.extendedAppMap.get(objectId);
		   if(jsonObject!=null && jsonObject.has("extendsApp") &&  jsonObject.has("extendsAppId")){
			   extendsAppId = jsonObject.optLong("extendsAppId");
			   isExtendedApp = true;
		   }
		   isCustomApp = true;
		   serviceClass = "330";
	   }

	   // The plan check returns isAppAccess and errorMsg; without access an info alert shows the
	   // message and nothing else happens.
	   JSONObject response = commonUtil.checkPlanLevelAppAccess(serviceClass);
	   boolean isAppAccess = response.optBoolean("isAppAccess");
	   String message = response.optString("errorMsg");

	   if(!isAppAccess){
		   new AlertDialogUtil().alertDialogBuilder(this, "Info", message, 1, this, "permissions",0,null);
	   } else {

		   //Clear the whole back stack when an object name is given.
		   if(objectName != null) {
			   this.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		   }

		   // Loop and update the return values to the fragments.
		   while (this.getSupportFragmentManager().getBackStackEntryCount() >= 1) {
			   String fname = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
			   Fragment fragment = getSupportFragmentManager().findFragmentByTag(fname);

			   if (fragment != null && fragment.getArguments() != null) {
				   String frag_name = "";
				   if (fragment.getArguments().containsKey("fragmentName")) {
					   frag_name = fragment.getArguments().getString("fragmentName");
				   }
				   if (frag_name != null && !"".equals(frag_name)) {
					   Fragment f = getSupportFragmentManager().findFragmentByTag(frag_name);
					   if (f != null && f.getArguments() != null) {
						   f.getArguments().putBoolean("onBackNavigation", true);
						   f.getArguments().putBoolean("isRefresh",false);
					   }
				   }
			   }
			   this.getSupportFragmentManager().popBackStackImmediate();
		   }
		   final Fragment objectsHome;
		   // Tablets get the tabbed home, phones the single-pane one.
		   if (isTablet) {
			   objectsHome = new ObjectsHomeTab();
		   } else {
			   objectsHome = new ObjectsHome();
		   }
		   commonUtil.setOrientation(VelvizaHomePage.this);
		   Bundle data = new Bundle();
		   data.putLong("objectId", objectId);
		   data.putStringArrayList("optionsList", (ArrayList<String>) optionsList);
		   data.putString("appName", appName);
		   data.putString("fragmentName","ObjectHome_"+objectId);
		   data.putString("objectName", objectName);
		   data.putLong("appId",appId);
		   data.putLong("extendsAppId",extendsAppId);
		   data.putBoolean("isExtendedApp",isExtendedApp);
		   data.putBoolean("isCustomApp",isCustomApp);
		   objectsHome.setArguments(data);
		   // Posted with zero delay so the transaction runs after the current callback;
		   // switchFragment adds nothing when a fragment tagged ObjectHome_ plus this id already
		   // exists.
		   Handler handler = new Handler();
		   handler.postDelayed(new Runnable() {
			   @Override
			   public void run() {
				   switchFragment(objectsHome, "ObjectHome_"+objectId, true);
			   }
		   }, 0);
	   }
   }

	/**
	 *This function returns the home page name of current user from business settings.
	 * @return
	 */
	private String getLandingHomePage() throws JSONException {
		// Walks the enabled settings, using the same visibility rule as activitiesMenuList. With a
		// notes, emails or documents firm default it stops at the setting whose lowercased name
		// equals it, else ends on the last enabled one. Otherwise "My Agenda" wins when enabled;
		// if the last array entry is enabled the first enabled name is returned; else the last
		// enabled name. E.g. enabled Tasks then Notes, no agenda, gives "Tasks". Null when nothing
		// is enabled.
		String firstSettingName = "My Agenda";
		String settingName = null;
		String isEnabled = "";
		String appSecuritySettingId = "";
		String enabledFlag = "";
		int count = 0;
		JSONArray listOfHomePageSettings = defaultConstants.getHomePageSettings();
		if (listOfHomePageSettings != null) {
			JSONArray jsonArray = defaultConstants.getHomePageSettings();
			Map<String,String> enabledMap = defaultConstants.getEnabledAppsFromBusinessSettingsData();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				isEnabled = object.optString("isEnabled");
				appSecuritySettingId  = object.optString("appSecuritySettingId");
				enabledFlag = "";
			   if(enabledMap != null && enabledMap.containsKey(appSecuritySettingId)){
				   enabledFlag = enabledMap.get(appSecuritySettingId);
			   }

				 if (("true".equals(defaultConstants.getUserData().getIsSuperUser()) &&
					"Y".equals(isEnabled) ) ||
					"Y".equals(enabledFlag) &&
							"Y".equals(isEnabled)) {
					settingName = object.optString("settingName");

					if(count == 0){
						firstSettingName = settingName;
					}
					String settingNameInLowerCase = settingName.toLowerCase();
					if(defaultAppCode != null && !"".equals(defaultAppCode) && ("notes".equals(defaultAppCode) || "emails".equals(defaultAppCode) || "documents".equals(defaultAppCode))){
						if(defaultAppCode.equals(settingNameInLowerCase)){
							break;
						}
					}else {
						if ("My Agenda".equals(settingName)) {
							settingName = "My Agenda";
							break;
						}else if(i == (jsonArray.length()-1)){
						 return firstSettingName;
						}
					}
					 count++;
				}
			}
		}
		return settingName;
	}

	public void setDefaultHomePage(NavigationItem item) throws JSONException {
		// Uses the item's name and object id; the landing-page lookup can throw JSONException.
		String appName = item.getName();
		long appId = item.getObjectId();
		setDefaultHomePage(getSupportFragmentManager(), appName, appId);
	}

	/**
	 * This method will determine and set the default home page of current user from user business settings
	 * @param manager
	 * @param appName
	 * @param appId
	 */
	public void setDefaultHomePage(FragmentManager manager,String appName,long appId) throws JSONException {
		// Closes the drawer, then: the activities name opens the landing activities page;
		// implemented, extended or custom app ids open that app's configured default page;
		// activity codes such as task or notes open their default activity list; anything else
		// does nothing.
		dlNavigationView.closeDrawers();
		if (getResources().getString(R.string.activities_string).equalsIgnoreCase(appName)) {
			String defaultPage = getLandingHomePage();
			if (defaultPage != null) {
				setIsRedirectedToDefaultApp(true);
				switchActivitiesFragment(defaultPage, null, null, false);
			}
		}else if( (commonUtil.implementedObjects.contains(appId)) || AppConstants.extendedAppMap.containsKey(appId) || AppConstants.customAppMap.containsKey(appId)) {
			switchObjectHomePageList(manager, appId);
		} else if("task".equals(appName) || "events".equals(appName) || "notes".equals(appName) || "followups".equals(appName) || "callLogs".equals(appName) || "documents".equals(appName)) {
			switchActivityHomePageList(manager, appId);
		}
	}

	/**
	 * @param objectId
	 * @param objectName
	 */
	public void switchObjectHome(FragmentManager fragmentManager, long objectId, String objectName, Bundle bundle) {
		// Uses objectName as both the mobile view and the actual view name, with no listener,
		// origin or expense data.
		switchObjectHome(fragmentManager, objectId, objectName, objectName, bundle, null,"","");
	}

	/**
	 * Fragment transaction method for switching fragment (header of each object)
	 */
	public void switchObjectHome(FragmentManager fragmentManager,
			long objectId, String mobileView, String actualViewName,
			Bundle bundleArguments, OnDialogClosed closed, String isFrom,
			String expenseData) {
		// extendsAppId defaults to objectId and is replaced by the base app id only for extended
		// apps; every branch below passes these three values on in its arguments.
		boolean isCustomApp = false;
		boolean isExtendedApp = false;
		long extendsAppId = objectId;

		if (AppConstants.extendedAppMap.containsKey(objectId)
				|| AppConstants.customAppMap.containsKey(objectId)) {
			isCustomApp = true;
			JSONObject extendedAppObject = AppConstants.extendedAppMap
					.get(objectId);
			if (extendedAppObject != null
					&& extendedAppObject.has("extendsApp")
					&& extendedAppObject.has("extendsAppId")) {
				isExtendedApp = true;
				extendsAppId = extendedAppObject.optLong("extendsAppId");
			}
		}
		// The work-order map view is a separate activity; its selection returns through
		// onActivityResult.
		if ("Map View".equals(mobileView) && objectId == AppConstants.OBJECT_WORKODERS) {
			Intent mapIntent = new Intent(context,
					MapsActivity.class);
			startActivityForResult(mapIntent, MAP_CODE);
		} else {
			// A fragment already tagged with this view name is just shown again, with the top
			// entry hidden.
			Fragment fragment = fragmentManager
					.findFragmentByTag(mobileView);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (fragment == null) {
				RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
				String objectName = renderHelper.getAppName();
				String viewCode = null;
				String customViewName = null;

				HomeViewsObject homeViewsObject = new AppUtil(context)
						.getHomeViewsInstance(objectId);
				List<DropDown> customViews = null;
				if (homeViewsObject != null) {
					customViews = homeViewsObject.getCustomViews();
				}
				// Looks for a custom view with exactly this name; a match supplies the view code
				// used by the custom view branch below.
				if (customViews != null && customViews.size() > 0) {
					for (int viewCount = 0; viewCount < customViews.size(); viewCount++) {
						if (customViews.get(viewCount).getName()
								.equals(mobileView)) {
							customViewName = customViews.get(viewCount)
									.getName();
							viewCode = customViews.get(viewCount).getId();
							break;
						}
					}
				}
				// Each branch fills default arguments only when the caller gave none. Tablets call
				// the dialog listener, remove the current right-pane fragment and add without a
				// back stack entry; phones hide the top fragment and add with one.
				if ("News Feed".equals(mobileView)) {
					Fragment listFragment = new NewsFeedList();
					if (bundleArguments == null) {
						Bundle arguments = new Bundle();
						arguments.putLong("objectId", objectId);
						arguments.putLong("objectRefId", 0);
						arguments.putString("objectRefName", objectName);
						arguments.putString("isFrom", "appHome");
						arguments.putBoolean("isFromActivitiesList", false);
						arguments.putLong("extendsAppId", extendsAppId);
						arguments.putBoolean("isExtendedApp", isExtendedApp);
						arguments.putBoolean("isCustomApp", isCustomApp);

						bundleArguments = arguments;
					}
					listFragment.setArguments(bundleArguments);
					if (isTablet) {
						if (closed != null) {
							closed.onDialogClosed();
						}
						removeTabRightContainerViews(transaction, fragmentManager);
						transaction.add(R.id.fl_home_right_container,
								listFragment, "NewsFeed_" + objectName);
						currentFragmentTag = ("NewsFeed_" + objectName);
					} else {
						hideLastFragment(transaction);
						transaction
								.add(rightPaneId, listFragment, "NewsFeed_" + objectName)
								.addToBackStack("NewsFeed_" + objectName);
					}

				} else if ("Show All".equals(mobileView)
						|| mobileView.equals("Recent " + objectName)
						|| "My Timesheets".equals(mobileView)
						|| "All Submitted Timesheets".equals(mobileView)
						|| "Recently Created".equals(mobileView)
						|| "My Credit Cards".equals(mobileView)
						|| "Move Transactions".equals(mobileView)
						|| "Material Receipts".equals(mobileView)) {
					// Plain lists. "Recently Created" and "Recent <app>" add a creation-date
					// descending sort, and "Show All" from an expense report adds the unreported
					// tab. The last keys and values puts overwrite the earlier ones with the same
					// lists.
					ObjectList listFragment = new ObjectList();
					List<String> keysList = new ArrayList<String>();
					List<String> valuesList = new ArrayList<String>();
					if (bundleArguments == null) {
						keysList.add("objectId");
						valuesList.add(String.valueOf(objectId));
						Bundle arguments = new Bundle();
						arguments.putLong("objectId", objectId);
						arguments.putString("actionBarTitle", mobileView);
						arguments.putString("listIdentifierId", mobileView);
						arguments.putString("associationType", renderHelper.getAssociationType());
						arguments.putString("mobile_view", mobileView);
						arguments.putString("actualViewName", actualViewName);
						arguments.putLong("extendsAppId", extendsAppId);
						arguments.putBoolean("isExtendedApp", isExtendedApp);
						arguments.putBoolean("isCustomApp", isCustomApp);
						if ("Show All".equals(mobileView)
								&& "fromExpenseReport".equals(isFrom)) {
							keysList.add("selectedTab");
							valuesList.add("add-unreported");
							arguments.putString("addExpense", isFrom);
							arguments.putString("expenseData", expenseData);
							arguments.putString("actionBarTitle",
									"Select Expense Report");
							arguments.putStringArrayList("keys",
									(ArrayList<String>) keysList);
							arguments.putStringArrayList("values",
									(ArrayList<String>) valuesList);
						}
						if ("Recently Created".equals(mobileView)
								|| mobileView.equals("Recent " + objectName)) {
							keysList.add("sortColumn");
							valuesList.add("creationDate");
							keysList.add("sortDir");
							valuesList.add("desc");
							arguments.putStringArrayList("keys",
									(ArrayList<String>) keysList);
							arguments.putStringArrayList("values",
									(ArrayList<String>) valuesList);
						}

						arguments.putStringArrayList("keys",
								(ArrayList<String>) keysList);
						arguments.putStringArrayList("values",
								(ArrayList<String>) valuesList);

						bundleArguments = arguments;
					}
					listFragment.setArguments(bundleArguments);
					if (isTablet) {
						if (closed != null) {
							closed.onDialogClosed();
						}
						removeTabRightContainerViews(transaction, fragmentManager);
						transaction.add(R.id.fl_home_right_container,
								commonUtil.getBaseFragment(listFragment,bundleArguments,mobileView,objectId),objectName + "List");
						currentFragmentTag = (objectName + "List");
					} else {
						hideLastFragment(transaction);
						transaction.add(rightPaneId, commonUtil.getBaseFragment(listFragment,bundleArguments,mobileView,objectId),objectName + "List")
								.addToBackStack(objectName + "List");
					}
				} else if (("Past Due".equals(mobileView)
						|| "Unpaid".equals(mobileView)
						|| "Payment Reminders".equals(mobileView)
						|| "Reminders".equals(mobileView)
						|| "Unpaid Orders".equals(mobileView)
						|| "Paid Orders".equals(mobileView)
						|| "Orders Awaiting Shipment".equals(mobileView)
						|| "Shipped Orders".equals(mobileView)
						|| mobileView.contains("Bounced")
						|| "Overdue".equals(mobileView) || (objectId == AppConstants.OBJECT_ESTIMATES && "Pending Approval"
						.equals(mobileView)))) {
					Fragment listFragment = new ObjectList();
					List<String> keysList = new ArrayList<String>();
					List<String> valuesList = new ArrayList<String>();
					// Any bounced view is renamed to "Bounced " plus the app name, e.g. "Bounced
					// Emails" in an app named Leads becomes "Bounced Leads".
					if (mobileView.contains("Bounced"))
						mobileView = ("Bounced " + objectName);
					if (bundleArguments == null) {
						Bundle arguments = new Bundle();
						arguments.putLong("extendsAppId", extendsAppId);
						arguments.putBoolean("isExtendedApp", isExtendedApp);
						arguments.putBoolean("isCustomApp", isCustomApp);
						arguments.putLong("objectId", objectId);
						arguments.putString("actionBarTitle", mobileView);
						arguments.putString("listIdentifierId", mobileView);
						arguments.putString("mobile_view", mobileView);
						arguments.putString("actualViewName", actualViewName);
						arguments.putString("associationType", renderHelper.getAssociationType());

						// Each status view maps to a tab or selectedTab filter, e.g. "Paid Orders"
						// adds selectedTab PAID-ORDERS, and Pending Approval adds tab by-status
						// with statusId "2".
						if ("Past Due".equals(mobileView)) {
							keysList.add("tab");
							valuesList.add("past-due");
						} else if ("Unpaid".equals(mobileView)) {
							keysList.add("tab");
							valuesList.add("unpaid");
						} else if ("Unpaid Orders".equals(mobileView)) {
							keysList.add("selectedTab");
							valuesList.add("UNPAID-ORDERS");
						} else if ("Paid Orders".equals(mobileView)) {
							keysList.add("selectedTab");
							valuesList.add("PAID-ORDERS");
						} else if ("Orders Awaiting Shipment"
								.equals(mobileView)) {
							keysList.add("selectedTab");
							valuesList.add("ORDERS-AWAITING-SHIPMENT");
						} else if ("Shipped Orders".equals(mobileView)) {
							keysList.add("selectedTab");
							valuesList.add("SHIPPED-ORDERS");
						}
						if ("Pending Approval".equals(mobileView)) {
							keysList.add("tab");
							valuesList.add("by-status");
							keysList.add("statusId");
							valuesList.add("2");
						}

						arguments.putStringArrayList("keys",
								(ArrayList<String>) keysList);
						arguments.putStringArrayList("values",
								(ArrayList<String>) valuesList);
						bundleArguments = arguments;
					}
					listFragment.setArguments(bundleArguments);
					if (isTablet) {
						if (closed != null) {
							closed.onDialogClosed();
						}
						removeTabRightContainerViews(transaction, fragmentManager);
						transaction.add(R.id.fl_home_right_container,
								listFragment, objectName + "List");
						currentFragmentTag = (objectName + "List");
					} else {
						hideLastFragment(transaction);
						transaction
								.add(rightPaneId, listFragment, objectName + "List")
								.addToBackStack(objectName + "List");
					}

				} else if ("Quick Links".equals(mobileView)) {
					// Quick Links shows the app's quick link options in the shared options list.
					CommonOptionsList commonOptions = new CommonOptionsList();
					if (bundleArguments == null) {
						Bundle arguments = new Bundle();
						commonOptions.initCommonOptionsList(renderHelper
								.getQuickLinks());
						arguments.putString("modifiedLabel", "Quick Links");
						arguments.putString("tagName", "Quick Links");
						arguments.putString("isFrom", "List");
						arguments.putLong("objectId", objectId);
						arguments.putLong("extendsAppId", extendsAppId);
						arguments.putBoolean("isExtendedApp", isExtendedApp);
						arguments.putBoolean("isCustomApp", isCustomApp);
						bundleArguments = arguments;
					}
					commonOptions.setArguments(bundleArguments);

					if (isTablet) {
						if (closed != null)
							closed.onDialogClosed();
						removeTabRightContainerViews(transaction, fragmentManager);
						transaction.add(R.id.fl_home_right_container,
								commonOptions, objectName + "List");
						currentFragmentTag = (objectName + "List");
					} else {
						hideLastFragment(transaction);
						transaction
								.add(rightPaneId, commonOptions, objectName + "List")
								.addToBackStack(objectName + "List");
					}
				} else if (("By Status".equals(mobileView)
						|| "Recurring Invoices".equals(mobileView)
						|| "Recurring Billing".equals(mobileView)
						|| "By Priority".equals(mobileView) || "By Type"
						.equals(mobileView)
						|| "My Employees Expense Reports".equals(mobileView)
						|| "By Billing Method".equals(mobileView))
						&& (objectId == AppConstants.OBJECT_INVOICE
						|| objectId == AppConstants.OBJECT_ESTIMATES
						|| objectId == AppConstants.OBJECT_TIMESHEETS
						|| objectId == AppConstants.OBJECT_CASES
						|| objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PROJECTS)
						&& !isTablet) {
					// Option tab lists for these views exist only on phones and for the listed
					// apps. switchFragment commits its own transaction, and the outer one then
					// commits only the hide.
					ListOptionTabList optionsList = new ListOptionTabList();
					Bundle arguments = new Bundle();
					arguments.putString("title", mobileView);
					arguments.putLong("objectId", objectId);
					arguments.putLong("extendsAppId", extendsAppId);
					arguments.putBoolean("isExtendedApp", isExtendedApp);
					arguments.putBoolean("isCustomApp", isCustomApp);
					optionsList.setArguments(arguments);
					hideLastFragment(transaction);
					switchFragment(optionsList, mobileView +  "_" + objectName);
				} else if ("Nearby Customers".equals(mobileView)) {
					// Nearby customers opens as its own back-stacked page, tagged with the view
					// and app name.
					NearByCustomers nearByCustomers = new NearByCustomers();
					hideLastFragment(transaction);
					switchFragment(nearByCustomers, mobileView +  "_" + objectName);
				} else if (viewCode != null && customViewName != null
						&& mobileView.equals(customViewName)) {
					// Custom views filter the list by viewCode, and their listIdentifier is
					// prefixed with "Custom_".
					ObjectList listFragment = new ObjectList();
					List<String> keysList = new ArrayList<String>();
					List<String> valuesList = new ArrayList<String>();
					keysList.add("viewCode");
					valuesList.add(viewCode);

					if (bundleArguments == null) {
						Bundle arguments = new Bundle();
						arguments.putLong("extendsAppId", extendsAppId);
						arguments.putBoolean("isExtendedApp", isExtendedApp);
						arguments.putBoolean("isCustomApp", isCustomApp);
						arguments.putLong("objectId", objectId);
						arguments.putString("actionBarTitle", mobileView);
						arguments.putString("listIdentifierId",
								("Custom_" + mobileView));
						arguments.putString("mobile_view", mobileView);
						arguments.putString("actualViewName", actualViewName);
						arguments.putString("associationType", renderHelper.getAssociationType());
						arguments.putStringArrayList("keys",
								(ArrayList<String>) keysList);
						arguments.putStringArrayList("values",
								(ArrayList<String>) valuesList);
						bundleArguments = arguments;
					}
					listFragment.setArguments(bundleArguments);
					if (isTablet) {
						if (closed != null) {
							closed.onDialogClosed();
						}
						removeTabRightContainerViews(transaction, fragmentManager);
						transaction.add(R.id.fl_home_right_container,commonUtil.getBaseFragment(listFragment,bundleArguments,mobileView,objectId)
								, objectName + "List");
						currentFragmentTag = (objectName + "List");
					} else {
						hideLastFragment(transaction);
						transaction
								.add(rightPaneId, commonUtil.getBaseFragment(listFragment,bundleArguments,mobileView,objectId), objectName + "List")
								.addToBackStack(objectName + "List");
					}
				} else {
					// Any other view is shown as a hierarchy list: a dialog on tablets, a page on
					// phones.
					HierarchyList listFragment = new HierarchyList();
					Bundle arguments = new Bundle();
					arguments.putString("title", mobileView);
					arguments.putLong("objectId", objectId);
					arguments.putString("mobile_view", mobileView);
					arguments.putString("actualViewName", actualViewName);
					arguments.putLong("extendsAppId", extendsAppId);
					arguments.putBoolean("isExtendedApp", isExtendedApp);
					arguments.putBoolean("isCustomApp", isCustomApp);
					listFragment.setArguments(arguments);
					if (isTablet) {
						listFragment.initData(fragmentManager, closed);
						listFragment.show(transaction, mobileView + "_"
								+ objectName);
						// show() commits the transaction itself
						return;
					} else {
						hideLastFragment(transaction);
						switchFragment(listFragment, mobileView + "_"
								+ objectName);
					}
				}
			} else {
				hideLastFragment(transaction);
				transaction.show(fragment);
			}
			// Commit throws IllegalStateException once the state has been saved; it is logged and
			// the switch is dropped.
			try {
				transaction.commit();
			} catch (IllegalStateException e){
				Log.d("VelvizaHomePage", "switchObjectHome: " + e.getMessage());
			}
		}
	}


	/**
	 * Opens the list, dialog or view that belongs to the chosen home menu entry.
	 */
	public void switchActivity(FragmentManager supportFragmentManager, long homeMenuActivityObjectId, String appViewString,
							   OnDialogClosed dialogListener) {
		// These three fields are read later by byTagsOrStatusOrPriorityView and byTagForNotes,
		// which run only after a tag list reply.
		this.fragmentManager = supportFragmentManager;
		onDialogClosed = dialogListener;
		objectId = homeMenuActivityObjectId;
		Fragment currentFragment = supportFragmentManager.findFragmentByTag(appViewString);
		FragmentTransaction ft = supportFragmentManager.beginTransaction();
		String activityName = null;
		// activityName is the app name for this activity id, e.g. task or events; it drives the
		// custom view lookup and the fragment tags below.
		if(commonUtil != null)
			activityName = commonUtil.objectIdToAppNameMap.get(String.valueOf(homeMenuActivityObjectId));
		String viewCode = null;
		String viewName = null;
		List<DropDown> views;
		if("task".equals(activityName) || "events".equals(activityName)) {
			if ("task".equals(activityName)) {
				views = TaskConstants.getTaskConstantsInstance().getCustomViewList();
			} else {
				views = EventConstants.getEventConstantsInstance().getCustomViewList();
			}
			// Custom views are matched when their name contains the requested view; with several
			// matches the last one wins.
			if (views != null && views.size() > 0) {
				for (int i = 0; i < views.size(); i++) {
					if (views.get(i).getName().contains(appViewString)) {
						viewName = views.get(i).getName();
						viewCode = views.get(i).getId();
					}
				}
			}
		}

		//Adding fragment to the page
		if (currentFragment == null) {
			// A category name from byAppsList opens a popup of that category's apps. Picking one
			// stores its names and requests the task-associated objects for it; the reply, tagged
			// taskAssociatedObjects, shows the list through the transaction saved here.
			if (AppCommonUtil.byAppsList.containsKey(appViewString)) {
				appFragmentManager = supportFragmentManager;
				appView = appViewString;
				appOnDialogClosed = dialogListener;
				appActivityName = activityName;
				appFragment = ft;
				final List<JSONObject> byAppsList = AppCommonUtil.byAppsList.get(appViewString);
				final List<String> appTypeId = new ArrayList<>();
				if(byAppsList != null && byAppsList.size()>0){
					final ActivityPopupItems items[] = new ActivityPopupItems[byAppsList.size()];
					for (int i = 0 ; i < byAppsList.size() ; i++)
					{
						JSONObject byAppObject= byAppsList.get(i);
						String appName = byAppObject.optString("appName");
						String modifiedAppName = byAppObject.optString("modifiedAppName");
						String objectId = byAppObject.optString("objectId");
						appTypeId.add(objectId);
						int iconId = byAppObject.optInt("iconId");
						items[i] = new ActivityPopupItems(appName,modifiedAppName,iconId,objectId);
					}
					final ActivityPopupAdapter adapter = new ActivityPopupAdapter(context, items);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							String targetObjectId = items[i].getObjectId();
							selectedObject = items[i].getName();
							actualObject = items[i].getModifiedName();
							ConnectionList connectionList = new ConnectionList();
							connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
							if(appTypeId.contains(targetObjectId)) {
								connectionList.add(new VelvizaNameValuePair("objectId", targetObjectId));
							}
							commonUtil.executeHttpCall(context,
									"dao/activities?a=getAssociatedObjectFromTask&activityType=Task", connectionList, VelvizaHomePage.this, "GET",
									"taskAssociatedObjects", false);
							dialogInterface.dismiss();
						}
					});

					builder.show();
				}
			}else if ("All Tasks".equals(appViewString)) {
				// The three task calendar views differ only in activityScope ("0" for All Tasks,
				// "1" for My Tasks, "5" for Direct Tasks), and All Tasks also sets isFromEmployee
				// false.
				CalendarViewTaskList calendarViewTaskList = new CalendarViewTaskList();
				Bundle data = new Bundle();
				data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				data.putLong("objectRefId", Long.parseLong(objectRefId));
				data.putString("objectRefName", appViewString);
				data.putString("actionBarTitle", appViewString);
				data.putString("isFrom", "home");
				data.putString("calendarIsFrom", "calendar");
				data.putBoolean("isFromEmployee", false);
				data.putString("activityScope","0");
				data.putString("associationType", "Employee");
				calendarViewTaskList.setArguments(data);
				if(isTablet) {
					if(dialogListener!=null)
						dialogListener.onDialogClosed();
					removeTabRightContainerViews(ft, supportFragmentManager);
					ft.add(R.id.fl_home_right_container, calendarViewTaskList, activityName + "List");
					currentFragmentTag = activityName + "List";
				}else{
					hideLastFragment(ft);
					ft.add(rightPaneId, calendarViewTaskList, activityName + "List").addToBackStack(activityName + "List");
				}
			} else if("My Tasks".equals(appViewString)) {
				CalendarViewTaskList calendarViewTaskList = new CalendarViewTaskList();
				Bundle data = new Bundle();
				data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				data.putLong("objectRefId", Long.parseLong(objectRefId));
				data.putString("objectRefName", appViewString);
				data.putString("actionBarTitle", appViewString);
				data.putString("isFrom", "home");
				data.putString("activityScope","1");
				data.putString("calendarIsFrom", "calendar");
				data.putString("associationType", "Employee");
				calendarViewTaskList.setArguments(data);
				if(isTablet) {
					if(dialogListener!=null)
						dialogListener.onDialogClosed();
					removeTabRightContainerViews(ft, supportFragmentManager);
					ft.add(R.id.fl_home_right_container, calendarViewTaskList, activityName + "List");
					currentFragmentTag = activityName + "List";
				}else{
					hideLastFragment(ft);
					ft.add(rightPaneId, calendarViewTaskList, activityName + "List").addToBackStack(activityName + "List");
				}
			} else if("My Events".equals(appViewString)) {
				CalendarViewEventList calendarViewEventList = new CalendarViewEventList();
				Bundle data = new Bundle();
				data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				data.putLong("objectRefId", Long.parseLong(objectRefId));
				data.putString("objectRefName", appViewString);
				data.putString("actionBarTitle", appViewString);
				data.putString("objectRefName","Calendar");
				data.putString("isFrom", "home");
				data.putString("calendarIsFrom", "myCalendar");
				data.putString("activityScope","1");
				data.putString("associationType", "Employee");
				calendarViewEventList.setArguments(data);
				if(isTablet) {
					if(dialogListener!=null)
						dialogListener.onDialogClosed();
					removeTabRightContainerViews(ft, supportFragmentManager);
					ft.add(R.id.fl_home_right_container, calendarViewEventList, activityName + "List");
					currentFragmentTag = activityName + "List";
				}else{
					hideLastFragment(ft);
					ft.add(rightPaneId, calendarViewEventList, activityName + "List").addToBackStack(activityName + "List");
				}
			} else if("My Notes".equals(appViewString) || "Shared Notes".equals(appViewString)) {
				// My Notes and Shared Notes open the same list; only the action bar title differs.
				NotesList notesList = new NotesList();
				Bundle data = new Bundle();
				data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				data.putLong("objectRefId", Long.parseLong(objectRefId));
				data.putString("actionBarTitle", appViewString);
				data.putString("objectRefName","Notes");
				data.putString("isFrom", "home");
				data.putString("associationType", "Employee");
				notesList.setArguments(data);
				if(isTablet) {
					if(dialogListener!=null)
						dialogListener.onDialogClosed();
					removeTabRightContainerViews(ft, supportFragmentManager);
					ft.add(R.id.fl_home_right_container, notesList, activityName + "List");
					currentFragmentTag = activityName + "List";
				}else{
					hideLastFragment(ft);
					ft.add(rightPaneId, notesList, activityName + "List").addToBackStack(activityName + "List");
				}
			} else if(appViewString.equals("My Documents") || appViewString.equals("Shared Folders") || appViewString.equals("App Folders")) {
				// Shared Folders uses folder id "-1" and turns upload off; App Folders uses the
				// app folder id; My Documents uses the user's own folder.
				DocumentHomeList documentHomeList = new DocumentHomeList();
				Bundle data = new Bundle();
				data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				data.putLong("objectRefId", Long.parseLong(objectRefId));
				data.putString("actionBarTitle", appViewString);
				data.putString("actionBarSubTitle","");
				data.putString("objectRefName","Documents");
				String folderId = defaultConstants.getUserFolderId();
				boolean isUpload = true;
				if (appViewString.equals("Shared Folders")) {
					folderId = "-1";
					isUpload = false;
				}else if(appViewString.equals("App Folders")) {
					folderId = defaultConstants.getAppFolderId();
				}
				data.putBoolean("isUpload", isUpload);
				data.putString("folderId", folderId);
				data.putString("isFrom", "home");
				data.putString("associationType", "Employee");
				documentHomeList.setArguments(data);
				if(isTablet) {
					if(dialogListener!=null)
						dialogListener.onDialogClosed();
					removeTabRightContainerViews(ft, supportFragmentManager);
					ft.add(R.id.fl_home_right_container, documentHomeList, activityName + "List");
					currentFragmentTag = activityName + "List";
				}else{
					hideLastFragment(ft);
					ft.add(rightPaneId, documentHomeList, activityName + "List").addToBackStack(activityName + "List");
				}
			} else if("My Employees Notes".equals(appViewString)) {
				// Employee-based views save the state the reply needs, then request the
				// subordinate employees; onHttpResponse under the Employee tag shows the
				// hierarchy.
				appFragmentManager = supportFragmentManager;
				appView = appViewString;
				appOnDialogClosed = dialogListener;
				appActivityName = "Notes";
				homePageActivityObjectId = AppConstants.ACTIVITY_NOTE;
				appFragment = ft;
				selectedObject = appViewString;
				getEmployee();
			} else if("My Employee's Events".equals(appViewString)) {
				appFragmentManager = supportFragmentManager;
				appView = appViewString;
				appOnDialogClosed = dialogListener;
				appActivityName = "events";
				homePageActivityObjectId = AppConstants.ACTIVITY_EVENT;
				appFragment = ft;
				selectedObject = appViewString;
				getEmployee();
			} else if("By Team".equals(appViewString)) {
				// By Team serves events when the current activity id is events and tasks
				// otherwise; the reply comes back tagged ByTeam.
				if(objectId == AppConstants.ACTIVITY_EVENT){
					appActivityName = "events";
					homePageActivityObjectId = AppConstants.ACTIVITY_EVENT;
				}else{
					appActivityName = activityName;
					homePageActivityObjectId = AppConstants.ACTIVITY_TASK;
				}
				appFragmentManager = supportFragmentManager;
				appView = appViewString;
				appOnDialogClosed = dialogListener;
				appFragment = ft;
				selectedObject = appViewString;
				getTeam();
			} else if("My Employee's Tasks".equals(appViewString)) {
				appFragmentManager = supportFragmentManager;
				appView = appViewString;
				appOnDialogClosed = dialogListener;
				appActivityName = activityName;
				homePageActivityObjectId = AppConstants.ACTIVITY_TASK;
				appFragment = ft;
				selectedObject = appViewString;
				getEmployee();
			}else if("My Employee Follow Ups".equals(appViewString)) {
				appFragmentManager = supportFragmentManager;
				appView = appViewString;
				appOnDialogClosed = dialogListener;
				appActivityName = activityName;
				homePageActivityObjectId = AppConstants.ACTIVITY_FOLLOWUP;
				appFragment = ft;
				selectedObject = appViewString;
				getEmployee();
			}  else if("By Completed Tasks".equals(appViewString)) {
				//bycompleted tasks
				ActivityHierarchyList activityHierarchyList = new ActivityHierarchyList();
				// On tablets the hierarchy is a dialog whose show() commits ft, so the method
				// returns before the final commit.
				Bundle data = new Bundle();
				data.putString("title", appViewString);
				data.putLong("objectId", objectId);
				data.putLong("objectRefId", Long.parseLong(objectRefId));
				data.putString("appActivityName", appActivityName);
				activityHierarchyList.setArguments(data);
				if(isTablet) {
					activityHierarchyList.initData(supportFragmentManager,dialogListener);
					activityHierarchyList.show(ft, appViewString + "_" +activityName);
					return;
				}else{
					hideLastFragment(ft);
					switchFragment(activityHierarchyList, appViewString + "_" + activityName);
				}
			} else if("By Tag".equals(appViewString) && objectId == AppConstants.ACTIVITY_NOTE) {
				// Note tags must be fetched first; the reply, tagged getTagForNotes, opens the
				// list through byTagForNotes.
				commonUtil.getActivitiesTagsList(this,"getTagForNotes");
			} else if("By Status".equals(appViewString) || "By Priority".equals(appViewString) || "By Tags".equals(appViewString)){
				// Status and priority open directly; By Tags fetches the tag list first and
				// reopens this view from the reply.
				if(!"By Tags".equals(appViewString)) {
					byTagsOrStatusOrPriorityView(appViewString);
				}else {
					commonUtil.getActivitiesTagsList(this,"getTagsForOtherActivities");
				}
			} else if("Direct Tasks".equals(appViewString)) {
				CalendarViewTaskList calendarViewTaskList = new CalendarViewTaskList();
				Bundle data = new Bundle();
				data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				data.putLong("objectRefId", Long.parseLong(objectRefId));
				data.putString("objectRefName", appViewString);
				data.putString("actionBarTitle", appViewString);
				data.putString("isFrom", "home");
				data.putString("activityScope","5");
				data.putString("calendarIsFrom", "calendar");
				data.putString("associationType", "Employee");
				calendarViewTaskList.setArguments(data);
				if(isTablet) {
					if(dialogListener!=null)
						dialogListener.onDialogClosed();
					removeTabRightContainerViews(ft, supportFragmentManager);
					ft.add(R.id.fl_home_right_container, calendarViewTaskList, activityName + "List");
					currentFragmentTag = activityName + "List";
				}else{
					hideLastFragment(ft);
					ft.add(rightPaneId, calendarViewTaskList, activityName + "List").addToBackStack(activityName + "List");
				}
			} else if("By Apps".equals(appViewString)) {
				appFragmentManager = supportFragmentManager;
				appView = appViewString;
				appOnDialogClosed = dialogListener;
				appActivityName = activityName;
				appFragment = ft;
				//by apps
				final List<JSONObject> byAppsList = AppCommonUtil.byAppsList.get("CRM");
				if(byAppsList != null && byAppsList.size()>0){
					final List<String> appTypeId = new ArrayList<>();
					final ActivityPopupItems items[] = new ActivityPopupItems[byAppsList.size()];
					for (int i = 0 ; i < byAppsList.size() ; i++)
					{
						JSONObject byAppObject= byAppsList.get(i);
						String appsName = byAppObject.optString("appName");
						String modifiedAppName = byAppObject.optString("modifiedAppName");
						String objectId = byAppObject.optString("objectId");
						appTypeId.add(objectId);
						int iconId = byAppObject.optInt("iconId");
						items[i] = new ActivityPopupItems(appsName,modifiedAppName,iconId,objectId);
					}
					final ActivityPopupAdapter adapter = new ActivityPopupAdapter(context, items);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							String objectId = items[i].getObjectId();
							selectedObject = items[i].getName();
							CalendarViewFollowupsList calendarViewFollowupsList = new CalendarViewFollowupsList();
							dataBundle = new Bundle();
							dataBundle.putString("title", appView);
							dataBundle.putLong("objectId", Long.parseLong(objectId));
							dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
							dataBundle.putString("objectRefName", selectedObject);
							dataBundle.putString("actionBarTitle", appViewString);
							dataBundle.putString("actionBarSubTitle", selectedObject);
							dataBundle.putString("isFrom", "home");
							dataBundle.putString("isFromApps","byApps");
							dataBundle.putString("associationType", "Employee");
							calendarViewFollowupsList.setArguments(dataBundle);
							if(isTablet){
								if(appOnDialogClosed!=null)
									appOnDialogClosed.onDialogClosed();
								removeTabRightContainerViews(ft,appFragmentManager);
								ft.add(R.id.fl_home_right_container,calendarViewFollowupsList, appActivityName + "List");
								currentFragmentTag = appActivityName + "List";
							}else{
								hideLastFragment(ft);
								ft.add(rightPaneId, calendarViewFollowupsList, appActivityName + "List").addToBackStack(appActivityName + "List");
							}
							ft.commit();
							dialogInterface.dismiss();
						}
					});

					builder.show();
				}
			} else if("My Follow Ups".equals(appViewString)) {
				CalendarViewFollowupsList calendarViewFollowupsList = new CalendarViewFollowupsList();
				dataBundle = new Bundle();
				dataBundle.putString("title", appViewString);
				dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				dataBundle.putLong("objectRefId",Long.parseLong(objectRefId));
				dataBundle.putString("objectRefName",appViewString);
				dataBundle.putString("actionBarTitle", appViewString);
				dataBundle.putString("isFrom", "home");
				dataBundle.putString("associationType", "Employee");
				calendarViewFollowupsList.setArguments(dataBundle);
				if(isTablet){
					if(dialogListener!=null)
						dialogListener.onDialogClosed();
					removeTabRightContainerViews(ft,supportFragmentManager);
					ft.add(R.id.fl_home_right_container,calendarViewFollowupsList, activityName + "List");
					currentFragmentTag = activityName + "List";
				}else{
					hideLastFragment(ft);
					ft.add(rightPaneId, calendarViewFollowupsList, activityName + "List").addToBackStack(activityName + "List");
				}
			} else if("Recently Completed Followups".equals(appViewString)) {
				CalendarViewFollowupsList calendarViewFollowupsList = new CalendarViewFollowupsList();
				dataBundle = new Bundle();
				dataBundle.putString("title", appViewString);
				dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				dataBundle.putLong("objectRefId",Long.parseLong(objectRefId));
				dataBundle.putString("objectRefName",appViewString);
				dataBundle.putString("actionBarTitle", appViewString);
				dataBundle.putString("isFrom", "home");
				dataBundle.putString("associationType", "Employee");
				calendarViewFollowupsList.setArguments(dataBundle);
				if(isTablet){
					if(dialogListener!=null)
						dialogListener.onDialogClosed();
					removeTabRightContainerViews(ft,supportFragmentManager);
					ft.add(R.id.fl_home_right_container,calendarViewFollowupsList, activityName + "List");
					currentFragmentTag = activityName + "List";
				}else{
					hideLastFragment(ft);
					ft.add(rightPaneId, calendarViewFollowupsList, activityName + "List").addToBackStack(activityName + "List");
				}
			} else if("Show All".equals(appViewString)) {
				// The call log list is tagged with appActivityName rather than activityName as in
				// the other branches.
				CallLogsList callLogsList = new CallLogsList();
				dataBundle = new Bundle();
				dataBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				dataBundle.putLong("objectRefId", Long.parseLong(objectRefId));
				dataBundle.putString("actionBarTitle", appViewString);
				dataBundle.putString("objectRefName","Call Logs");
				dataBundle.putString("isFrom", "home");
				dataBundle.putString("associationType", "Employee");
				callLogsList.setArguments(dataBundle);
				if(isTablet){
					if(dialogListener!=null)
						dialogListener.onDialogClosed();
					removeTabRightContainerViews(ft,supportFragmentManager);
					ft.add(R.id.fl_home_right_container,callLogsList, appActivityName + "List");
					currentFragmentTag = appActivityName + "List";
				}else{
					hideLastFragment(ft);
					ft.add(rightPaneId, callLogsList, appActivityName + "List").addToBackStack(appActivityName + "List");
				}
			} else if("By Type".equals(appViewString)) {
				// bytype
				ActivityHierarchyList activityHierarchyList = new ActivityHierarchyList();
				// Call logs grouped by type; tablets show it as a dialog and return early, like By
				// Completed Tasks.
				Bundle data = new Bundle();
				data.putString("title", appViewString);
				data.putString("actionBarTitle", appViewString);
				data.putLong("objectId",objectId);
				data.putLong("objectRefId", Long.parseLong(objectRefId));
				data.putString("isFrom","callLog");
				data.putString("appActivityName", "Call Logs");
				activityHierarchyList.setArguments(data);
				if(isTablet) {
					activityHierarchyList.initData(supportFragmentManager,dialogListener);
					activityHierarchyList.show(ft, appViewString + "_" +activityName);
					return;
				}else{
					hideLastFragment(ft);
					switchFragment(activityHierarchyList, appViewString + "_" + activityName);
				}
			}else if (viewName != null && viewCode !=null) {
				// Custom task or event views use the custom-view endpoint and show "No <view>
				// found." when empty.
				if(appViewString.equals(viewName)) {
					Fragment fragment = null;
					if ("task".equals(activityName)) {
						fragment = new Tasks();
					} else if ("events".equals(activityName)) {
						fragment = new Events();
					}
					if (fragment != null) {
						Bundle data = new Bundle();
						data.putBoolean("isCustomView",true);
						data.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
						data.putLong("objectRefId", Long.parseLong(objectRefId));
						data.putString("objectRefName", appViewString);
						data.putString("viewCode", viewCode);
						data.putString("isFrom", "home");
						data.putString("url", "dao/v6/activities?a=getAllByCustomView");
						data.putString("actionBarTitle", appViewString);
						data.putString("associationType", "Employee");
						data.putString("noDataMessage","No "+viewName+" found.");
						fragment.setArguments(data);
						if(isTablet){
							if(dialogListener!=null)
								dialogListener.onDialogClosed();
							removeTabRightContainerViews(ft,supportFragmentManager);
							ft.add(R.id.fl_home_right_container,fragment, activityName + "List");
							currentFragmentTag = activityName + "List";
						}else{
							hideLastFragment(ft);
							ft.add(rightPaneId, fragment, activityName + "List").addToBackStack(activityName + "List");
						}
					}
				}
			}
		} else {
			// An existing fragment with this tag is shown again above the hidden top entry.
			hideLastFragment(ft);
			ft.show(currentFragment);
		}

		// The views listed here commit later, after a reply or a popup choice, or not at all, so
		// their transaction is left open; every other path commits now.
		if (!AppCommonUtil.byAppsList.containsKey(appViewString) && !"My Employee's Tasks".equals(appViewString)
				&& !"My Employee's Events".equals(appViewString) && !"By Tag".equals(appViewString)
				&& !"My Employees Notes".equals(appViewString) && !"By Team".equals(appViewString)
				&& !"By Apps".equals(appViewString) && !"My Employee Follow Ups".equals(appViewString)
				&&!"By Tags".equals(appViewString)) {
			ft.commit();
		}

	}
	
	private void byTagsOrStatusOrPriorityView(String title1) {
		FragmentTransaction transaction;
		// Depends on fragmentManager and onDialogClosed set by switchActivity; without both
		// nothing happens. Call logs, tasks and events use the activity hierarchy with their
		// display label; all other ids use the generic hierarchy. The tag joins the title and app
		// name, e.g. "By Status_task".
		if (fragmentManager != null && onDialogClosed != null) {
			transaction = fragmentManager.beginTransaction();

			String objectName = null;
			if (commonUtil != null) {
				objectName = commonUtil.objectIdToAppNameMap.get(String
						.valueOf(objectId));
			}

			// Tablets show the hierarchy as a dialog, phones as a full fragment
			if (objectId == AppConstants.ACTIVITY_CALLLOG) {
				ActivityHierarchyList hierarchyList = new ActivityHierarchyList();
				Bundle hierarchyBundle = new Bundle();
				hierarchyBundle.putString("title",
						title1);
				hierarchyBundle.putLong("objectId",
						objectId);
				hierarchyBundle.putLong("objectRefId",
						Long.parseLong(objectRefId));
				hierarchyBundle.putString("objectRefName",
						title1);
				hierarchyBundle.putString(
						"appActivityName", "Call Logs");
				hierarchyList.setArguments(hierarchyBundle);
				if (isTablet) {
					hierarchyList.initData(fragmentManager, onDialogClosed);
					hierarchyList.show(transaction, title1 + "_"
							+ objectName);
				} else {
					hideLastFragment(transaction);
					switchFragment(hierarchyList, title1 + "_"
							+ objectName);
				}
			} else if (objectId == AppConstants.ACTIVITY_TASK) {
				ActivityHierarchyList hierarchyList = new ActivityHierarchyList();
				Bundle hierarchyBundle = new Bundle();
				hierarchyBundle.putString("title",
						title1);
				hierarchyBundle.putLong("objectId",
						objectId);
				hierarchyBundle.putLong("objectRefId",
						Long.parseLong(objectRefId));
				hierarchyBundle.putString(
						"appActivityName", "Tasks");
				hierarchyList.setArguments(hierarchyBundle);
				if (isTablet) {
					hierarchyList.initData(fragmentManager, onDialogClosed);
					hierarchyList.show(transaction, title1 + "_"
							+ objectName);
				} else {
					hideLastFragment(transaction);
					switchFragment(hierarchyList, title1 + "_"
							+ objectName);
				}
			} else if (objectId == AppConstants.ACTIVITY_EVENT) {
				ActivityHierarchyList hierarchyList = new ActivityHierarchyList();
				Bundle hierarchyBundle = new Bundle();
				hierarchyBundle.putString("title",
						title1);
				hierarchyBundle.putLong("objectId",
						objectId);
				hierarchyBundle.putLong("objectRefId",
						Long.parseLong(objectRefId));
				hierarchyBundle.putString(
						"appActivityName", "Calendar");
				hierarchyList.setArguments(hierarchyBundle);
				if (isTablet) {
					hierarchyList.initData(fragmentManager, onDialogClosed);
					hierarchyList.show(transaction, title1 + "_"
							+ objectName);
				} else {
					hideLastFragment(transaction);
					switchFragment(hierarchyList, title1 + "_"
							+ objectName);
				}
			} else {
				HierarchyList hierarchyList = new HierarchyList();
				Bundle hierarchyBundle = new Bundle();
				hierarchyBundle.putString("title",
						title1);
				hierarchyBundle.putLong("objectId",
						objectId);
				hierarchyBundle.putLong("objectRefId",
						Long.parseLong(objectRefId));
				hierarchyList.setArguments(hierarchyBundle);
				if (isTablet) {
					hierarchyList.initData(fragmentManager, onDialogClosed);					
					hierarchyList.show(transaction, title1 + "_"
							+ objectName);
				} else {
					hideLastFragment(transaction);
					switchFragment(hierarchyList, title1 + "_"
							+ objectName);
				}
			}

		}
	}

	private void getTeam() {
		ConnectionList connectionList = new ConnectionList();
		// Requests the first 50 teams; the reply is tagged ByTeam.
		connectionList.add(new VelvizaNameValuePair(
				"sessionKey", VelvizaGlobalConfigData
						.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("numRecords", "50"));
		connectionList.add(new VelvizaNameValuePair("startIndex", "0"));
		connectionList.add(new VelvizaNameValuePair("sortColumnType", ""));
		commonUtil.executeHttpCall(
				context,
				"dao/v6/teams?a=getAll",
				connectionList, this, "get",
				"ByTeam", false);

	}

	private void getEmployee() {
		ConnectionList connectionList = new ConnectionList();
			// Requests all subordinate employees; the reply is tagged Employee.
			connectionList.add(new VelvizaNameValuePair(
					"sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair("isFromFollowUp", "Y"));
			commonUtil.executeHttpCall(
					context,
					"commonservlet?a=getAllSubordinateEmployees",
					connectionList, this, "get",
					"Employee", false);
	}

	private void switchActivityHomePageList(FragmentManager fragmentManager2,
			long objectId) {
		// Maps an activity id to its default view title, e.g. call logs to "Show All"; an unknown
		// id opens nothing.
		String title = null;
		if (objectId == AppConstants.ACTIVITY_TASK) {
			title = "All Tasks";
		}else if (objectId == AppConstants.ACTIVITY_EVENT) {
			title = "My Events";
		}else if (objectId == AppConstants.ACTIVITY_NOTE) {
			title = "My Notes";
		}else if (objectId == AppConstants.ACTIVITY_FOLLOWUP) {
			title = "My Follow Ups";
		}else if (objectId == AppConstants.ACTIVITY_CALLLOG) {
			title = "Show All";
		}else if (objectId == AppConstants.ACTIVITY_DOCUMENTS) {
			title = "My Documents";
		}
		if(title != null) {
			switchActivity(fragmentManager2, objectId,
					title, this);
		}
	}

	/**
	 * Opens the default home page of the given app: either its news feed / chart / activity page,
	 * or its list page filtered by the configured default menu.
	 */
	public void switchObjectHomePageList(FragmentManager fragmentManager, long objectId) {
		// Reads the app's configured default page and menu id, then either delegates at once (home
		// feed, chart or named view) or builds filter keys and values, a title, a subtitle and a
		// list identifier for an ObjectList.
		RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
		InventoryConstants inventoryConstants = InventoryConstants.getInventoryConstants();
		MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
		ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
		String appName = renderHelper.getAppName();
		String defaultHomePage = renderHelper.getDefaultHomePage();
		String listIdentifier = null;
		String actionBarSubTitle = "All";
		String statusCode;
		String defualtMenuId = renderHelper.getDefaultHomePageMenuId();
		// Opportunities in dashboard view fall back to "Show All" unless a chart page is the default
		defaultHomePage = (objectId == AppConstants.OBJECT_OPPORTUNITIES && "DASHBOARD".equals(OpportunityConstants.getOpportunityConstantsInstance().getDefaultViewType())
				&& !("Sales Funnel".equals(defaultHomePage)
				|| "12 Months Pipeline".equals(defaultHomePage)
				|| "Pipeline By Stage".equals(defaultHomePage)
				|| "Performance".equals(defaultHomePage)
				|| "Loss Analysis".equals(defaultHomePage)
				|| "Win Analysis".equals(defaultHomePage)
				|| "Lead Analysis".equals(defaultHomePage))) ?
				"Show All" : defaultHomePage;
		// The configured page name is kept here before the switch renames defaultHomePage, so
		// mobile_view and actualViewName still carry it.
		String mobileViewName = defaultHomePage;

		List<String> keys = new ArrayList<>();
		List<String> values = new ArrayList<>();
		Log.d("VelvizaHomePage", "DefaultHome : " + defaultHomePage);
		switch (defaultHomePage) {
			// Every app home page opens the news feed.
			case "Invoices Home":
			case "Contacts Home":
			case "Sales Returns Home":
			case "Receiving Home":
			case "Work Orders Home":
			case "Leads Home":
			case "Suppliers Home":
			case "Custom Home":
			case "Orders Home":
			case "Timesheets Home":
			case "Move Transactions Home":
			case "Project Home":
			case "Expense Reports Home":
			case "Purchase Orders Home":
			case "Opportunities Home":
			case "Properties Home":
			case "Customers Home":
			case "Cases Home":
			case "Estimates Home":
				switchObjectHome(fragmentManager, objectId, "News Feed", null);
				return;
			// Pipeline is shown as the All Opportunities view.
			case "Pipeline":
				switchObjectHome(fragmentManager, objectId, "All Opportunities", null);
				return;
			case "Recently Created":
			case "Show All":
			case "Recent Opportunities":
			case "Overdue": {
				String fromViewName = defaultHomePage;
				// Recent Opportunities is renamed to "Recent " plus the app name, e.g. an app
				// named Deals gives "Recent Deals", which is the name switchObjectHome checks.
				if (defaultHomePage.equals("Recent Opportunities")) {
					fromViewName = "Recent " + appName;
				}
				switchObjectHome(fragmentManager, objectId, fromViewName, null);
				return;
			}
			// Chart pages go to switchChartPage.
			case "Sales Funnel":
			case "12 Months Pipeline":
			case "Pipeline By Stage":
			case "Lead Analysis":
			case "Win Analysis":
			case "Loss Analysis":
			case "Performance":
				switchChartPage(fragmentManager,defaultHomePage);
				return;
			case "My Employees Timesheets":
				// PENDING-MY-APPROVAL becomes the readable menu "Pending My Approval" with status
				// code PENDING_MY_APPROVAL; any other menu id is used unchanged as the status
				// code.
				if ("PENDING-MY-APPROVAL".equals(defualtMenuId)) {
					defualtMenuId = "Pending My Approval";
					statusCode = "PENDING_MY_APPROVAL";
				} else {
					statusCode = defualtMenuId;
				}
				actionBarSubTitle = AppCommonUtil.convertStringToCamelCase(defualtMenuId);
				listIdentifier = defaultHomePage+" : "+actionBarSubTitle;
				keys.add("selectedTab");
				values.add(statusCode);
				break;
			case "All Tasks":
				// Opens the task list for the task activity; the method still goes on to build a
				// list bundle with null title, subtitle and identifier.
				if(objectId == AppConstants.ACTIVITY_TASK) {
					switchActivity(fragmentManager, objectId, "All Tasks", this);
				}
				actionBarSubTitle = null;
				listIdentifier = null;
				defaultHomePage = null;
				break;
			case "Unpaid":
				keys.add("tab");
				values.add("unpaid");
				actionBarSubTitle = null;
				listIdentifier = defaultHomePage;
				break;
			case "Past Due":
				keys.add("tab");
				values.add("past-due");
				actionBarSubTitle = null;
				listIdentifier = defaultHomePage;
				break;
			case "Unresponded Contacts":
			case "Unresponded Customers":
			case "Unresponded Leads":
			case "Unresponded Opportunities":
			case "Unresponded Estimates":
			case "Unresponded Cases": {
				// Unresponded views: an empty menu id becomes the user's own queue for the app,
				// and each queue adds its flag set. E.g. leads with an empty id add
				// isUnrespondedLeads and isUnrespondedMyLeads true, the employee and team flags
				// false, and give title "Unresponded Leads", subtitle "My Leads" and identifier
				// "Unresponded Leads : My Leads" for an app named Leads.
				String fromViewName = "Unresponded " + appName;
				if(objectId == AppConstants.OBJECT_CUSTOMERS) {
					if(defualtMenuId == null || "".equals(defualtMenuId)) {
						defualtMenuId = "My Customers";
					}
					if("My Customers".equals(defualtMenuId)) {
						keys.add("isUnrespondedCustomers");
						values.add("true");
						keys.add("isUnrespondedMyCustomers");
						values.add("true");
						keys.add("isUnrespondedEmployeeCustomers");
						values.add("false");
						keys.add("isUnrespondedTeamCustomers");
						values.add("false");
						defualtMenuId = "My "+appName;
					} else if ("My Employees Customers".equals(defualtMenuId)) {
						keys.add("isUnrespondedCustomers");
						values.add("true");
						keys.add("isUnrespondedMyCustomers");
						values.add("false");
						keys.add("isUnrespondedTeamCustomers");
						values.add("false");
						keys.add("isUnrespondedEmployeeCustomers");
						values.add("true");
						keys.add("byqueue");
						values.add("allMyEmployees");
						defualtMenuId = "My Employees "+appName;
					}
				} else if(objectId == AppConstants.OBJECT_LEADS) {
					if(defualtMenuId == null || "".equals(defualtMenuId)) {
						defualtMenuId = "My Leads";
					}
					if("My Leads".equals(defualtMenuId)) {
						keys.add("isUnrespondedLeads");
						values.add("true");
						keys.add("isUnrespondedMyLeads");
						values.add("true");
						keys.add("isUnrespondedEmployeeLeads");
						values.add("false");
						keys.add("isUnrespondedTeamLeads");
						values.add("false");
						defualtMenuId = "My "+appName;
					} else if("My Employees Leads".equals(defualtMenuId)) {
						keys.add("isUnrespondedEmployeeLeads");
						values.add("true");
						keys.add("isUnrespondedLeads");
						values.add("true");
						defualtMenuId = "My Employees "+appName;
					} else if("My Teams Leads".equals(defualtMenuId)) {
						keys.add("isUnrespondedLeads");
						values.add("true");
						keys.add("isUnrespondedTeamLeads");
						values.add("true");
						defualtMenuId = "My Teams "+appName;
					}
				} else if(objectId == AppConstants.OBJECT_OPPORTUNITIES) {
					if(defualtMenuId == null || "".equals(defualtMenuId)) {
						defualtMenuId = "My Opportunities";
					}
					if("My Opportunities".equals(defualtMenuId)) {
						keys.add("isUnrespondedOpportunities");
						values.add("true");
						keys.add("isUnrespondedMyOpportunities");
						values.add("true");
						keys.add("isUnrespondedEmployeeOpportunities");
						values.add("false");
						keys.add("isUnrespondedTeamOpportunities");
						values.add("false");
						defualtMenuId = "My "+appName;
					} else if("My Teams Opportunities".equals(defualtMenuId)) {
						keys.add("isUnrespondedOpportunities");
						values.add("true");
						keys.add("isUnrespondedTeamOpportunities");
						values.add("true");
						defualtMenuId = "My Teams "+appName;
					} else if("My Employees Opportunities".equals(defualtMenuId)) {
						keys.add("isUnrespondedEmployeeOpportunities");
						values.add("true");
						keys.add("isUnrespondedOpportunities");
						values.add("true");
						defualtMenuId = "My Employees "+appName;
					}

				}  else if(objectId == AppConstants.OBJECT_ESTIMATES) {
					if(defualtMenuId == null || "".equals(defualtMenuId)) {
						defualtMenuId = "My Estimates";
					}
					if("My Estimates".equals(defualtMenuId)) {
						keys.add("tab");
						values.add("my-estimates");
						keys.add("isUnrespondedEstimates");
						values.add("true");
						defualtMenuId = "My "+appName;
					} else if("My Teams Estimates".equals(defualtMenuId)) {
						keys.add("isUnrespondedEstimates");
						values.add("true");
						keys.add("tab");
						values.add("my-teams-estimates");
						defualtMenuId = "My Teams "+appName;
					} else if("My Employees Estimates".equals(defualtMenuId)) {
						keys.add("isUnrespondedEstimates");
						values.add("true");
						keys.add("tab");
						values.add("my-employees-estimates");
						defualtMenuId = "My Employees "+appName;
					}

				} else if(objectId == AppConstants.OBJECT_CASES) {
					if(defualtMenuId == null || "".equals(defualtMenuId)) {
						defualtMenuId = "My Cases";
					}
					if("My Cases".equals(defualtMenuId)) {
						keys.add("isUnrespondedCases");
						values.add("true");
						keys.add("isUnrespondedTeamCases");
						values.add("false");
						keys.add("isUnrespondedEmployeeCases");
						values.add("false");
						defualtMenuId = "My "+appName;
					} else if("My Teams Cases".equals(defualtMenuId)) {
						keys.add("isUnrespondedCases");
						values.add("true");
						keys.add("isUnrespondedTeamCases");
						values.add("true");
						keys.add("isUnrespondedEmployeeCases");
						values.add("false");
						defualtMenuId = "My Teams "+appName;
					} else if("My Employees Cases".equals(defualtMenuId)) {
						keys.add("isUnrespondedCases");
						values.add("true");
						keys.add("isUnrespondedTeamCases");
						values.add("false");
						keys.add("isUnrespondedEmployeeCases");
						values.add("true");
						keys.add("byqueue");
						values.add("allMyEmployees");
						defualtMenuId = "My Employees "+appName;
					}
				}else if(objectId == AppConstants.OBJECT_CONTACTS) {
						if (defualtMenuId == null || "".equals(defualtMenuId)) {
							defualtMenuId = "My Contacts";
						}
						if ("My Contacts".equals(defualtMenuId)) {
							keys.add("isUnrespondedContacts");
							values.add("true");
							keys.add("isUnrespondedMyContacts");
							values.add("true");
							defualtMenuId = "My " + appName;
						}
					}
				defaultHomePage = fromViewName;
				actionBarSubTitle = defualtMenuId;
				listIdentifier = defaultHomePage + " : " + defualtMenuId;

				break;
			}
			case "Recurring Invoices": {
				// Recurring invoices: a blank menu id filters by "active" with subtitle Active;
				// otherwise the matching entry's lookup code filters and its name becomes the
				// subtitle.
				List<DropDown> recurringInvoicesList = new InvoiceHelper(context).getRecurringInvoicesListEnabled();
				statusCode = getMenuLookupCode(recurringInvoicesList, defualtMenuId);
				String recurringInvoiceName = getMenuName(recurringInvoicesList, defualtMenuId);
				if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
					statusCode = "active";
					actionBarSubTitle = "Active";
				} else {
					actionBarSubTitle = recurringInvoiceName;
				}
				listIdentifier = defaultHomePage + " : " + recurringInvoiceName;
				keys.add("tab");
				values.add("recurring-invoices");
				keys.add("tabId");
				values.add(statusCode);
				break;
			}
			case "Recurring Billing": {
				List<DropDown> recurringBillingList = new InvoiceHelper(context).getRecurringInvoicesListEnabled();
				statusCode = getMenuLookupCode(recurringBillingList, defualtMenuId);
				String recurringBillingName = getMenuName(recurringBillingList, defualtMenuId);
				if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
					statusCode = "active";
					actionBarSubTitle = "Active";
				} else {
					actionBarSubTitle = recurringBillingName;
				}
				listIdentifier = defaultHomePage + " : " + recurringBillingName;
				keys.add("tab");
				values.add("recurring-billing");
				keys.add("tabId");
				values.add(statusCode);
				break;
			}
			case "PO Queue":
				// The purchase-order queue filters approved requisitions; other apps get only the
				// identifier and subtitle.
				listIdentifier = "PO Queue : "+defualtMenuId;

				if(AppConstants.OBJECT_PURCHASE_ORDERS == objectId){
					keys.add("isForm");
					values.add("purchaserequisitions");
					keys.add("selectedTab");
					values.add("approved-purchase-requisitions");
				}
				actionBarSubTitle = "Approved Purchase Requisitions";
				defaultHomePage = "PO Queue";
				break;
			case "Directory":
				// Directory filters by the letter stored as the menu id; an empty id keeps the
				// subtitle All.
				if (!"".equals(defualtMenuId)) {
					actionBarSubTitle = defualtMenuId;
				}
				listIdentifier = "Directory : "+actionBarSubTitle;
				keys.add("selectedLetter");
				values.add(defualtMenuId);
				defaultHomePage = "Directory";
				break;
			case "By Directory": {
				// Suppliers and inventory use the letter in lower case, and inventory sends it as
				// selectedValue instead of selectedLetter.
				String directoryDefaultHomePage = defaultHomePage != null ? defaultHomePage : "Directory";
				actionBarSubTitle = defualtMenuId != null ? defualtMenuId : actionBarSubTitle;
				String letterValue = (objectId == AppConstants.OBJECT_SUPPLIER || objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) && defualtMenuId != null?
						defualtMenuId.toLowerCase() : defualtMenuId;
				String filterKey = objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT ? "selectedValue" : "selectedLetter";
				keys.add(filterKey);
				values.add(letterValue);
				listIdentifier = directoryDefaultHomePage + " : " + actionBarSubTitle;
				defaultHomePage = directoryDefaultHomePage;
				break;
			}
			case "By Source": {
				// Source and rank views: the subtitle is the matching entry's name and the filter
				// its lookup code; a blank menu id shows All and identifies as "-1".
				List<DropDown> leadSourceList = renderHelper.getLeadSourceList();
				actionBarSubTitle = getMenuName(leadSourceList, defualtMenuId);
				String sourceCodeId = getMenuLookupCode(leadSourceList, defualtMenuId);
				if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
					actionBarSubTitle = "All";
					defualtMenuId = "-1";
				}
				listIdentifier = defaultHomePage+" : "+defualtMenuId;
				keys.add("sourceCode");
				values.add(sourceCodeId);
				break;
			}
			case "By Rank": {
				List<DropDown> leadRankList = renderHelper.getLeadRankList();
				actionBarSubTitle = getMenuName(leadRankList, defualtMenuId);
				String rankCodeId = getMenuLookupCode(leadRankList, defualtMenuId);
				if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
					actionBarSubTitle = "All";
					defualtMenuId = "-1";
				}
				listIdentifier = defaultHomePage+" : "+defualtMenuId;
				keys.add("rankCode");
				values.add(rankCodeId);
				break;
			}
			case "By Market":
				// A blank market id becomes "-1"; opportunities keep the looked-up name as
				// subtitle, other apps show All.
				actionBarSubTitle = getMenuName(renderHelper.getMarketList(), defualtMenuId);
				if(defualtMenuId != null && "".equals(defualtMenuId.trim())) {
					actionBarSubTitle = (objectId == AppConstants.OBJECT_OPPORTUNITIES) ? actionBarSubTitle : "All";
					defualtMenuId = "-1";
				}
				listIdentifier = defaultHomePage+" : "+defualtMenuId;
				keys.add("marketId");
				values.add(defualtMenuId);
				break;
			case "By Priority":
				// Case and extended-app priorities filter by casePriorityId, with a blank id
				// becoming "-2"; projects use the by-priority tab; other apps get null title
				// fields.
				if( objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
					actionBarSubTitle = getMenuName(new CasesHelper(context, objectId).getCasePriorities(), defualtMenuId);
					defualtMenuId = (defualtMenuId != null && "".equals(defualtMenuId.trim())) ?
							"-2" : defualtMenuId;
					listIdentifier = defaultHomePage+" : "+actionBarSubTitle;
					keys.add("casePriorityId");
					values.add(defualtMenuId);

				} else if(objectId == AppConstants.OBJECT_PROJECTS) {
					actionBarSubTitle = getMenuName(new ProjectHelper(context).getPriorities(), defualtMenuId);
					listIdentifier = defaultHomePage+" : "+actionBarSubTitle;
					keys.add("selectedTab");
					keys.add("priorityId");
					values.add("by-priority");
					values.add(defualtMenuId);
				} else {
					actionBarSubTitle = null;
					listIdentifier = null;
					defaultHomePage = null;
				}
				break;
			case "By Tag": {
				// A blank tag id becomes "-1", "all" for projects or "-2" for receiving. The
				// filter key depends on the app: invoices use tab by-tag with tabId, receiving
				// labelId, properties BY_TAG with tagId, others labelId with selectedTab by-tag.
				String tagName = getMenuName(renderHelper.getTagsList(), defualtMenuId);
				if(defualtMenuId != null && "".equals(defualtMenuId.trim())) {
					String allTagId = "-1";
					if(objectId == AppConstants.OBJECT_PROJECTS) {
						allTagId = "all";
					}
					defualtMenuId =  (objectId == AppConstants.OBJECT_RECEIVING) ? "-2" : allTagId;
				} else {
					actionBarSubTitle = tagName;
				}
				listIdentifier = defaultHomePage + " : " + tagName;
				if(AppConstants.OBJECT_INVOICE == objectId) {
					keys.add("tab");
					values.add("by-tag");
					keys.add("tabId");
					values.add(defualtMenuId);
				} else if(AppConstants.OBJECT_RECEIVING == objectId) {
					keys.add("labelId");
					values.add(defualtMenuId);
				} else if(AppConstants.OBJECT_PROPERTIES == objectId) {
					keys.add("selectedTab");
					values.add("BY_TAG");
					keys.add("tagId");
					values.add(defualtMenuId);
				}else {
					keys.add("labelId");
					values.add(defualtMenuId);
					keys.add("selectedTab");
					values.add("by-tag");
				}
				break;
			}
			case "By Type":
				// Contacts with a blank type take the first listed type; cases and extended apps
				// with a blank type use "-2" and All; other apps get an empty subtitle.
				if( objectId == AppConstants.OBJECT_CONTACTS) {
					List<DropDown> contactsTypeList = renderHelper.getContactTypeList();
					if(defualtMenuId != null && "".equals(defualtMenuId.trim())) {
						if(contactsTypeList != null && contactsTypeList.size() >0) {
							defualtMenuId = contactsTypeList.get(0).getId();
						}
					}
					actionBarSubTitle = getMenuName(contactsTypeList, defualtMenuId);
				} else if(objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
					List<DropDown> caseTypesList = new CasesHelper(context, objectId).getCaseTypes();
					actionBarSubTitle = getMenuName(caseTypesList, defualtMenuId);
					if(defualtMenuId != null && "".equals(defualtMenuId.trim())) {
						if(caseTypesList != null && caseTypesList.size() >0) {
							actionBarSubTitle = "All";
							defualtMenuId = "-2";
						}
					}
				} else {
					actionBarSubTitle = "";
				}

				listIdentifier = defaultHomePage+" : "+defualtMenuId;
				keys.add("typeId");
				values.add(defualtMenuId);
				break;
			case "By Category":
				// A blank category becomes "-1" with All; inventory then takes the subtitle from
				// its category hierarchy and uses the by-category tab.
				actionBarSubTitle = getMenuName(renderHelper.getCategoriesList(), defualtMenuId);
				if(defualtMenuId != null && "".equals(defualtMenuId.trim())) {
					actionBarSubTitle = "All";
					defualtMenuId = "-1";
				}
				listIdentifier = defaultHomePage+" : "+defualtMenuId;
				if(objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
					actionBarSubTitle = getHierarchyItemMenuName(inventoryConstants.getInventoryCategory(), defualtMenuId);
					keys.add("tab");
					values.add("by-category");
					keys.add("selectedType");
					values.add("Category");
					keys.add("selectedValue");
					values.add(defualtMenuId);
				} else {
					keys.add("categoryId");
					values.add(defualtMenuId);
				}
				break;
			case "Warehouse Inventory":
				// Warehouse inventory is titled "By Warehouse" and, for inventory, filtered by
				// warehouse id.
				actionBarSubTitle = getHierarchyItemMenuName(inventoryConstants.getWarehouseList(), defualtMenuId);
				listIdentifier = "By Warehouse : " + defualtMenuId;
				if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
					keys.add("tab");
					values.add("warehouse-inventory");
					keys.add("selectedType");
					values.add("Warehouse");
					keys.add("wareHouseId");
					values.add(defualtMenuId);
				}
				defaultHomePage = "By Warehouse";
				break;
			case "By Status": {
				// Status filters differ per app. A blank menu id means All with id "-1" for most
				// apps, "-2" for cases, "ALL_STATUS" for properties, status "all" for invoices and
				// status "0" for purchase orders.
				List<DropDown> tabMenu = renderHelper.getStatusList();
				if(objectId == AppConstants.OBJECT_TIMESHEETS) {
					getMenuId(tabMenu, defualtMenuId);
					actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
					if ("".equals(defualtMenuId.trim())) {
						actionBarSubTitle = "All";
						defualtMenuId = "-1";
					}
					listIdentifier = defaultHomePage+" : "+defualtMenuId;
					keys.add("selectedTab");
					values.add("BY_STATUS");
					keys.add("tab");
					values.add(defualtMenuId);
				} else if(objectId ==  AppConstants.OBJECT_PURCHASE_ORDERS){
					statusCode = getMenuId(tabMenu, defualtMenuId);
					actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
					if("".equals(defualtMenuId.trim()) || "All".equals(defualtMenuId)){
						defualtMenuId = "All";
						actionBarSubTitle = "All";
						statusCode = "0";
					}
					listIdentifier = defaultHomePage+" : "+defualtMenuId+" : "+statusCode;
					keys.add("selectedTab");
					values.add("by-status");
					keys.add("purchaseOrderStatusId");
					values.add(statusCode);
				} else if(objectId == AppConstants.OBJECT_ESTIMATES) {
					statusCode = getMenuId(tabMenu, defualtMenuId);
					if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
						actionBarSubTitle = "All";
						defualtMenuId = "-1";
					} else {
						actionBarSubTitle = defualtMenuId;
					}
					listIdentifier = defaultHomePage+" : "+defualtMenuId;
					keys.add("tab");
					keys.add("statusId");
					values.add("by-status");
					values.add(statusCode);
				} else if(objectId == AppConstants.OBJECT_INVOICE) {
					statusCode = getMenuLookupCode(tabMenu, defualtMenuId);
					String statusName = getMenuName(tabMenu, defualtMenuId);
					if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
						statusCode = "all";
						actionBarSubTitle = "All";
					} else {
						actionBarSubTitle = statusName;
					}
					listIdentifier = defaultHomePage+" : "+statusName;
					keys.add("tab");
					values.add("by-status");
					keys.add("statusId");
					values.add(statusCode);
				}else if(objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
					actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
					if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
						defualtMenuId = "-2";
						actionBarSubTitle = "All";
					}
					listIdentifier = defaultHomePage + " : " + defualtMenuId;
					keys.add("caseStatusId");
					values.add(defualtMenuId);
				} else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
					actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
					listIdentifier = defaultHomePage + " : " + defualtMenuId;
					keys.add("expenseReportStatusId");
					values.add(defualtMenuId);
					keys.add("selectedTab");
					values.add("by-status");
				} else if(objectId == AppConstants.OBJECT_PROJECTS) {
					actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
					if("".equals(defualtMenuId.trim())) {
						defualtMenuId = "-1";
						actionBarSubTitle = "All";
					}
					listIdentifier = defaultHomePage+" : "+defualtMenuId;
					keys.add("tab");
					keys.add("statusId");
					values.add("by-status");
					values.add(defualtMenuId);
				} else if(objectId == AppConstants.OBJECT_CONTACTS) {
					actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
					listIdentifier = defaultHomePage+" : "+defualtMenuId;
					keys.add("statusId");
					values.add(defualtMenuId);
				} else if(objectId == AppConstants.OBJECT_PROPERTIES) {
					actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
					if ("".equals(defualtMenuId.trim()) || "All".equals(defualtMenuId)) {
						defualtMenuId = "ALL_STATUS";
						actionBarSubTitle = "All";
					}
					listIdentifier = defaultHomePage+" : "+defualtMenuId;
					keys.add("selectedTab");
					values.add("BY_STATUS");
					keys.add("statusId");
					values.add(defualtMenuId);
				} else {
					actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
					statusCode = getMenuLookupCode(tabMenu, defualtMenuId);
					if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
						actionBarSubTitle = "All";
						defualtMenuId = "-1";
					}
					listIdentifier = defaultHomePage+" : "+defualtMenuId;
					keys.add("statusCode");
					values.add(statusCode);
				}
				break;
			}
			case "By Bed":
				actionBarSubTitle = getMenuName(PropertiesConstants.getPropertiesConstants().getBedList(), defualtMenuId);

				// Beds follow the same All rule as property statuses.
				if ("".equals(defualtMenuId.trim()) || "All".equals(defualtMenuId)) {
					defualtMenuId = "ALL_STATUS";
					actionBarSubTitle = "All";
				}

				listIdentifier = defaultHomePage+" : "+defualtMenuId;
				keys.add("selectedTab");
				values.add("BY_BED");
				keys.add("bedId");
				values.add(defualtMenuId);
				break;
			case "By Billing Method":
				if(objectId == AppConstants.OBJECT_PROJECTS) {
					actionBarSubTitle = getMenuName(new ProjectHelper(context).getBillingMethod(), defualtMenuId);
					listIdentifier = defaultHomePage+" : "+defualtMenuId;
					keys.add("selectedTab");
					keys.add("billingMethodId");
					values.add("by-billing-method");
					values.add(defualtMenuId);
				} else {
					actionBarSubTitle = null;
					listIdentifier = null;
					defaultHomePage = null;
				}
				break;
			case "By Days":
				// Day menu ids 1 to 4 map to 7, 15, 30 and 90 days; other values pass through.
				// E.g. "2" becomes "15" and identifier "By Days : 15"; only move transactions and
				// receiving add the duration filter.
				defualtMenuId = "1".equals(defualtMenuId) ? "7" :
						("2".equals(defualtMenuId) ? "15" : ("3".equals(defualtMenuId) ? "30" :
								("4".equals(defualtMenuId)?"90":defualtMenuId)));
				actionBarSubTitle = getMenuName(moveTransactionConstants.getDaysList(), defualtMenuId);
				if (objectId == AppConstants.OBJECT_RECEIVING) {
					actionBarSubTitle = defualtMenuId.equals("") ?
							"All" : getMenuName(receivingConstants.getDaysList(), defualtMenuId);
				}
				listIdentifier = "By Days : " + defualtMenuId;
				defaultHomePage = "By Days";
				if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION || objectId == AppConstants.OBJECT_RECEIVING) {
					keys.add("duration");
					values.add(defualtMenuId);
				}
				break;
			case "By Queue":
				// Queue views outside purchase orders: the all-employees menus filter by the first
				// subordinate employee, the My queues use per-app flags, work orders and projects
				// have their own queues, and any other id is treated as a team id.
				if (objectId != AppConstants.OBJECT_PURCHASE_ORDERS) {
					if (getResources().getString(R.string.all_my_employees).equals(defualtMenuId)
							|| "My Employee Contacts".equals(defualtMenuId)
							|| "My Employees Leads".equals(defualtMenuId)
							|| "My Employee Opportunities".equals(defualtMenuId)) {
						// getSubOrdinateObject reads the first subordinate row; its id becomes
						// employeeId and the title becomes "All My Employees".
						DropDown subOrdinateDropDown = getSubOrdinateObject();
						if (subOrdinateDropDown != null) {
							actionBarSubTitle = subOrdinateDropDown.getName();
							listIdentifier = defaultHomePage + " : All My Employees : " + subOrdinateDropDown.getId();
							if (objectId == AppConstants.OBJECT_LEADS) {
								keys.add("isFrom");
								values.add("Queue");
								keys.add("isAllMyEmployees");
								values.add("true");
							} else if (objectId != AppConstants.OBJECT_OPPORTUNITIES
									&& objectId != AppConstants.OBJECT_CASES
									&& !AppConstants.extendedAppMap.containsKey(objectId)) {
								if (objectId == AppConstants.OBJECT_PROJECTS) {
									keys.add("selectedTab");
									values.add("by-queue");
									keys.add("All My Employees");
									values.add("my-employees-projects");
								} else {
									keys.add("allMyEmployees");
									values.add("true");
								}
							} else {
								keys.add("byqueue");
								values.add("allMyEmployees");
							}
							keys.add("employeeId");
							values.add(subOrdinateDropDown.getId());
							defualtMenuId = "All My Employees";
						} else {
							listIdentifier = null;
							actionBarSubTitle = null;
							defualtMenuId = null;
						}
						defaultHomePage = defualtMenuId;
					} else if ((getResources().getString(R.string.my_contacts).equals(defualtMenuId) || "".equals(defualtMenuId))
							&& objectId == AppConstants.OBJECT_CONTACTS) {
						String myContactsTitle = "My " + appName;
						listIdentifier = defaultHomePage + " : " + myContactsTitle;
						keys.add("myContacts");
						values.add("true");
						keys.add("isFrom");
						values.add("Queue");
						actionBarSubTitle = null;
						defaultHomePage = "".equals(myContactsTitle) ? getResources().getString(R.string.my_contacts) : myContactsTitle;
					} else if ((getResources().getString(R.string.my_leads).equals(defualtMenuId) || "".equals(defualtMenuId))
							&& objectId == AppConstants.OBJECT_LEADS) {
						String myLeadsTitle = "My " + appName;
						listIdentifier = defaultHomePage + " : " + myLeadsTitle;
						keys.add("isMyLeads");
						values.add("true");
						keys.add("isFrom");
						values.add("Queue");
						actionBarSubTitle = null;
						defaultHomePage = "".equals(myLeadsTitle) ? getResources().getString(R.string.my_leads) : myLeadsTitle;
					} else if ((getResources().getString(R.string.my_opportunities).equals(defualtMenuId) || "".equals(defualtMenuId))
							&& objectId == AppConstants.OBJECT_OPPORTUNITIES) {
						String myOpportunitiesTitle = "My " + appName;
						listIdentifier = defaultHomePage + " : " + myOpportunitiesTitle;
						keys.add("byqueue");
						values.add("myOpportunity");
						actionBarSubTitle = null;
						defaultHomePage = "".equals(myOpportunitiesTitle) ? getResources().getString(R.string.my_opportunities) : myOpportunitiesTitle;
					} else if ((getResources().getString(R.string.my_cases).equals(defualtMenuId) || "".equals(defualtMenuId)
							|| defualtMenuId.equals("My " + appName))
							&& (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId))) {
						String myCasesTitle = "My " + appName;
						listIdentifier = defaultHomePage + " : " + myCasesTitle;
						keys.add("byqueue");
						values.add("mycases");
						actionBarSubTitle = null;
						defaultHomePage = "".equals(myCasesTitle) ? getResources().getString(R.string.my_cases) : myCasesTitle;
					} else if ("My Work Orders".equals(defualtMenuId) && objectId == AppConstants.OBJECT_WORKODERS) {
						keys.add("tab");
						values.add("by-queue");
						listIdentifier = defaultHomePage+" : "+defualtMenuId;
						keys.add("myworkOrder");
						values.add("MyWorkOrder");
						actionBarSubTitle = null;
						defaultHomePage = defualtMenuId;
					} else if ("Pending My Approval".equals(defualtMenuId) && objectId == AppConstants.OBJECT_WORKODERS) {
						keys.add("tab");
						values.add("by-queue");
						listIdentifier = defaultHomePage+" : "+defualtMenuId;
						keys.add("pendingApproval");
						values.add("PendingApproval");
						actionBarSubTitle = null;
						defaultHomePage = defualtMenuId;
					} else if ("My Projects".equals(defualtMenuId) && objectId == AppConstants.OBJECT_PROJECTS) {
						keys.add("selectedTab");
						values.add("by-queue");
						keys.add("My Projects");
						values.add("my-projects");
						listIdentifier = defaultHomePage+" : "+defualtMenuId;
						actionBarSubTitle = null;
						defaultHomePage = defualtMenuId;
					} else {
						// Remaining ids are team ids; the title becomes the my_teams string and
						// the subtitle the team's name.
						actionBarSubTitle = getMenuName(renderHelper.getTeams(), defualtMenuId);
						listIdentifier = defaultHomePage+" : "+defualtMenuId;
						if (objectId != AppConstants.OBJECT_OPPORTUNITIES) {
							keys.add("isFrom");
							values.add("Queue");
						}
						keys.add("teamId");
						values.add(defualtMenuId);
						defaultHomePage = getResources().getString(R.string.my_teams);
					}
				} else if ("".equals(defualtMenuId) || "My Purchase Orders".equals(defualtMenuId)) {
					listIdentifier = defaultHomePage + " : My Purchase Orders";
					keys.add("isMyPurchaseOrders");
					values.add("true");
					actionBarSubTitle = null;
					defaultHomePage = "My Purchase Orders";
				} else if ("My Teams".equals(defualtMenuId)) {
					DropDown subOrdinateObject = getSubOrdinateObject();
					List<DropDown> teams = renderHelper.getTeams();
					String teamId = getPurchaseOrderTeamId(teams, "id");
					actionBarSubTitle = getPurchaseOrderTeamId(teams, "name");

					if (subOrdinateObject != null) {
						listIdentifier = defaultHomePage + " : " + defualtMenuId;
						keys.add("selectedTab");
						values.add("by-queue");
						keys.add("teamId");
						values.add(teamId);
					} else {
						listIdentifier = null;
						defualtMenuId = null;
					}
					defaultHomePage = defualtMenuId;
				} else if ("All My Employees".equals(defualtMenuId)) {
					DropDown subOrdinateObject = getSubOrdinateObject();
					if (subOrdinateObject != null) {
						actionBarSubTitle = subOrdinateObject.getName();
						listIdentifier = defaultHomePage + " : " + defualtMenuId;
						keys.add("selectedTab");
						values.add("by-queue");
						keys.add("isMyEmployeesPurchaseOrders");
						values.add("true");
						keys.add("employeeId");
						values.add(subOrdinateObject.getId());
					} else {
						listIdentifier = null;
						actionBarSubTitle = null;
					}
					defaultHomePage = "All My Employees";
				} else {
					actionBarSubTitle = null;
					listIdentifier = null;
					defaultHomePage = null;
				}
				break;
			case "By Sales Stage":
				actionBarSubTitle = getMenuName(renderHelper.getSalesStageList(), defualtMenuId);
				defualtMenuId = (defualtMenuId != null && "".equals(defualtMenuId.trim())) ? "-1" : defualtMenuId;
				listIdentifier = defaultHomePage+" : "+defualtMenuId;
				keys.add("salesStageId");
				values.add(defualtMenuId);
				break;
			case "By Territory":
				actionBarSubTitle = getMenuName(renderHelper.getTerritoryList(), defualtMenuId);
				defualtMenuId = (defualtMenuId != null && "".equals(defualtMenuId.trim())) ? "-1" : defualtMenuId;
				listIdentifier = defaultHomePage+" : "+defualtMenuId;
				keys.add("territoryId");
				values.add(defualtMenuId);
				break;
			case "To Follow Up":
				actionBarSubTitle = null;
				// Follow-up views: my-employees follow-ups filter by the first subordinate
				// (timesheets by tab only); my follow-ups, including an empty id, use
				// isMyFollowups; anything else is a team follow-up, either the "My Teams
				// Followups" menu or a specific team id.
				if(getResources().getString(R.string.my_employees_followups).equals(defualtMenuId)) {
					getSubOrdinateObject();
					if(objectId == AppConstants.OBJECT_TIMESHEETS) {
						listIdentifier = defaultHomePage+" : "+defualtMenuId;
						keys.add("selectedTab");
						values.add("MY_EMPLOYEE_FOLLOWUPS");
					} else {
					DropDown subOrdinateDropDown = getSubOrdinateObject();
					actionBarSubTitle = subOrdinateDropDown.getName();
					listIdentifier = defaultHomePage+" : "+defualtMenuId+" : "+subOrdinateDropDown.getId();
					keys.add("isMyEmployeesFollowups");
					values.add("true");
					if(objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CONTACTS) {
						keys.add("isFrom");
						values.add("FollowUp");
					}
					keys.add("employeeId");
					values.add(subOrdinateDropDown.getId());
					if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
						keys.add("selectedTab");
						values.add("my-employees-follow-ups");
					}
				}
					defaultHomePage = defualtMenuId;
				} else if (getResources().getString(R.string.my_followups_string).equals(defualtMenuId) ||
						"My Follow Ups".equals(defualtMenuId) || "".equals(defualtMenuId)) {
					if (objectId == AppConstants.OBJECT_TIMESHEETS) {
						listIdentifier = defaultHomePage + " : " + defualtMenuId;
						keys.add("selectedTab");
						values.add("MY_FOLLOWUPS");
					} else {
						defualtMenuId = "".equals(defualtMenuId) ? getResources().getString(R.string.my_followups_string) : defualtMenuId;
						listIdentifier = defaultHomePage + " : " + defualtMenuId;
						keys.add("isMyFollowups");
						values.add("true");
						if (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CONTACTS) {
							keys.add("isFrom");
							values.add("FollowUp");
						}
						if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
							keys.add("selectedTab");
							values.add("my-follow-ups");
						}
					}
					defaultHomePage = defualtMenuId;
				} else {
					List<DropDown> teams = renderHelper.getTeams();
					actionBarSubTitle = getMenuName(teams, defualtMenuId);

					listIdentifier = defaultHomePage + " : " + defualtMenuId;
					if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
						keys.add("isMyFollowUpTeam");
						values.add("true");
					} else if (objectId != AppConstants.OBJECT_CUSTOMERS) {
						keys.add("isFrom");
						values.add("FollowUp");
					}
					if ("My Teams Followups".equals(defualtMenuId)) {
						if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
							String teamId = getPurchaseOrderTeamId(teams, "id");
							actionBarSubTitle = getPurchaseOrderTeamId(teams, "name");
							keys.add("selectedTab");
							values.add("to-followups-my-team-follow-ups");
							keys.add("isMyFollowups");
							values.add("false");
							keys.add("teamId");
							values.add(teamId);
						}
						else if(objectId == AppConstants.OBJECT_PROPERTIES) {
							keys.add("isFrom");
							values.add("my-teams-followups");
							keys.add("isMyFollowups");
							values.add("false");
						} else if (objectId != AppConstants.OBJECT_CUSTOMERS){
							keys.add("isMyFollowups");
							values.add("true");
						}
					} else {
						keys.add("teamId");
						values.add(defualtMenuId);
					}
					defaultHomePage = getResources().getString(R.string.my_teams_followups);
				}
				break;
			case "My Employees Expense Reports":
				listIdentifier = defaultHomePage + " : " + defualtMenuId;
				keys.add("selectedTab");
				values.add(defualtMenuId);
				actionBarSubTitle = defualtMenuId;
				break;
			case "Expense Log":
				listIdentifier = defaultHomePage + " : " + defualtMenuId;
				// The expense log passes a null sort column value.
				keys.add("iSortCol_0");
				values.add(null);
				actionBarSubTitle = defualtMenuId;
				break;
			default:
				// Any other page name is opened as a view of the same name.
				switchObjectHome(fragmentManager, objectId, defaultHomePage, null);
				return;
		}

		Bundle menuItemDetailsBundle = new Bundle();
		long extendsAppId;
		boolean isExtendedApp,isCustomApp=false;
		// objectId is appended as the last filter pair on every path that reaches this point.
		keys.add("objectId");
		values.add(String.valueOf(objectId));
		// Same extended or custom app rule as switchObjectHome: extendsAppId stays objectId unless
		// the app extends another.
		if(AppConstants.extendedAppMap.containsKey(objectId) || AppConstants.customAppMap.containsKey(objectId)) {
			JSONObject appInfo = AppConstants.extendedAppMap.get(objectId);
			isCustomApp=true;
			if(appInfo != null && appInfo.has("extendsApp") && appInfo.has("extendsAppId")) {
				extendsAppId = appInfo.optLong("extendsAppId");
				isExtendedApp = true;
			} else {
				extendsAppId = objectId;
				isExtendedApp = false;
			}
		} else {
			extendsAppId = objectId;
			isExtendedApp = false;
		}
		menuItemDetailsBundle.putLong("extendsAppId", extendsAppId);
		menuItemDetailsBundle.putBoolean("isExtendedApp", isExtendedApp);
		menuItemDetailsBundle.putBoolean("isCustomApp", isCustomApp);
		menuItemDetailsBundle.putLong("objectId", objectId);
		// The title is the possibly renamed defaultHomePage, while mobile_view and actualViewName
		// keep the configured page name.
		menuItemDetailsBundle.putString("actionBarTitle", defaultHomePage);
		menuItemDetailsBundle.putString("mobile_view", mobileViewName);
		menuItemDetailsBundle.putString("actualViewName",mobileViewName);
		menuItemDetailsBundle.putString("actionBarSubTitle", actionBarSubTitle);
		menuItemDetailsBundle.putString("listIdentifierId", listIdentifier);
		menuItemDetailsBundle.putStringArrayList("keys", (ArrayList<String>) keys);
		menuItemDetailsBundle.putStringArrayList("values", (ArrayList<String>) values);
		switchObjectList(fragmentManager,
				renderHelper.getAppName(), menuItemDetailsBundle);
	}

	/**
	 * This method used to get the menu lookup id.
	 *
	 * @param dropDownList - passed dropdown object.
	 * @param data         - passed data.
	 * @return - menu lookup id.
	 */
	private String getMenuId(List<DropDown> dropDownList, String data) {
		// Returns the id of the first entry whose name or type code equals data; null when the
		// list is empty or nothing matches. data must not be null.
		String menuId = null;
		if (dropDownList != null && dropDownList.size() > 0) {
			for (int i = 0; i < dropDownList.size(); i++) {
				DropDown dropDown = dropDownList.get(i);
				if ((data.equals(dropDown.getName())) || (data.equals(dropDown.getTypeCode()))) {
					menuId = dropDown.getId();
					break;
				}
			}
		}
		return menuId;
	}

	/**
	 * Returns the id or the name of the first entry of the purchase order team list.
	 */
	private String getPurchaseOrderTeamId(List<DropDown> dropDownList, String type) {
		// Reads only the first team: type "id", in any case, returns its id, any other type its
		// name.
		if (dropDownList != null) {
			DropDown dropdown = dropDownList.get(0);
			if ("id".equalsIgnoreCase(type)) {
				return dropdown.getId();
			} else {
				return dropdown.getName();
			}
		} else {
			return null;
		}
	}

	/**
	 * This method used to switch the object list fragments.
	 *
	 * @param fragment     - fragment manager.
	 * @param selectedItem - Selected option.
	 * @param bundle       - bundle object.
	 */
	private void switchObjectList(FragmentManager fragment, String selectedItem, Bundle bundle) {
		// Always uses the tablet pattern: removes the current right-pane fragment and adds the
		// list to fl_home_right_container without a back stack entry, tagged with the app name
		// plus "List".
		Fragment objectListFragment = new ObjectList();
		objectListFragment.setArguments(bundle);
		FragmentTransaction transaction = fragment.beginTransaction();
		removeTabRightContainerViews(transaction, fragment);
		transaction.add(R.id.fl_home_right_container, objectListFragment, selectedItem + "List");
		currentFragmentTag = selectedItem + "List";
		transaction.commit();
	}

	private DropDown getSubOrdinateObject() {
		// Reads the employee id and full name from the parent subordinates cursor and closes it.
		// It always returns a DropDown; with no rows its id and name are null.
		String employeeName = null;
		String employeeID = null;
		SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
		Cursor subOrdinates = subOrdinatesHelper.getParentSubOrdinates();
		if (subOrdinates != null && subOrdinates.getCount() > 0) {
			employeeID = subOrdinates.getString(subOrdinates.getColumnIndex("employee_id"));
			employeeName = subOrdinates.getString(subOrdinates.getColumnIndex("first_name")) + " " + subOrdinates.getString(subOrdinates.getColumnIndex("last_name"));

		}
		if (subOrdinates != null) {
			subOrdinates.close();
		}

		DropDown objectList = new DropDown();
		objectList.setId(employeeID);
		objectList.setName(employeeName);
		return objectList;
	}

	/**
	 * This method used to get menu lookup name.
	 *
	 * @param dropDownList - passed dropdown object.
	 * @param data         - passed data.
	 * @return - menu lookup name.
	 */
	private String getMenuName(List<DropDown> dropDownList, String data) {
		// The first entry whose id, type code or name equals data gives its display name; null
		// otherwise.
		String menuname = null;
		if (dropDownList != null && dropDownList.size() > 0) {
			for (int i = 0; i < dropDownList.size(); i++) {
				DropDown dropDown = dropDownList.get(i);
				if ((data.equals(dropDown.getId())) || (data.equals(dropDown.getTypeCode())) || (data.equals(dropDown.getName()))) {
					menuname = dropDown.getName();
					break;
				}
			}
		}
		return menuname;
	}

	/**
	 * This method used to get the hierarchy menu name.
	 *
	 * @param hierarchyItems - object list of hierarchy item.
	 * @param data           - passed data.
	 * @return - menu name.
	 */
	private String getHierarchyItemMenuName(List<HierarchyItem> hierarchyItems, String data) {
		// Matches by id only and returns the item's name, or null.
		String menuname = null;
		if (hierarchyItems != null && hierarchyItems.size() > 0) {
			for (int i = 0; i < hierarchyItems.size(); i++) {
				HierarchyItem hierarchyItem = hierarchyItems.get(i);
				if (data.equals(hierarchyItem.getId())) {
					menuname = hierarchyItem.getName();
					break;
				}
			}
		}

		return menuname;
	}

	/**
	 * This method used to get the menu lookup code from the menu lookup list.
	 *
	 * @param dropDownList - dropdown object.
	 * @param data         - passed data.
	 * @return - menu lookup code.
	 */
	private String getMenuLookupCode(List<DropDown> dropDownList, String data) {
		// Matches by id or type code and returns the entry's type code; null when nothing matches.
		String menuId = null;
		if (dropDownList != null && dropDownList.size() > 0) {
			for (int i = 0; i < dropDownList.size(); i++) {
				DropDown dropDown = dropDownList.get(i);
				if ((data.equals(dropDown.getId())) || (data.equals(dropDown.getTypeCode()))) {
					menuId = dropDown.getTypeCode();
					break;
				}
			}
		}
		return menuId;
	}


	/**
	 * This method used to set the fragment as a child in a right container.
	 *
	 * @param fragment    - Fragment object.
	 * @param fragmentTag - fragmentTag Object.
	 */
	public void switchFragment(Fragment fragment, String fragmentTag) {
		// Adds with a back stack entry.
		switchFragment(fragment, fragmentTag, true);
	}

	/**
	 * This method used to switch the fragment
	 *
	 * @param fragment        - Fragment object.
	 * @param fragmentTag     - unique tag for each fragment.
	 * @param isAddToBackStck - add to backstack.
	 */
	public void switchFragment(Fragment fragment, String fragmentTag, boolean isAddToBackStck) {
		try {
			// When a fragment with this tag exists nothing is added and the empty transaction is
			// committed. New fragments go into the phone pane over the hidden top entry; on
			// tablets a caller can skip the back stack. commitAllowingStateLoss lets this run
			// after state is saved, though such a change is lost if the activity is recreated.
			Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (null == existingFragment) {
				updateIsActionBarTitleEnabled(true);
				hideLastFragment(transaction);

				if (isTablet && !isAddToBackStck) {
					transaction.add(rightPaneId, fragment, fragmentTag);
				} else {
					transaction.add(rightPaneId, fragment, fragmentTag).addToBackStack(fragmentTag);
				}
			}
			commonUtil.setOrientation(this);

			transaction.commitAllowingStateLoss();
		} catch (Exception exp) {
			Log.d("switchFragment", exp.getMessage());
		}
	}

	/**
	 * This method used to fragment the selected fragment when click on main menu.
	 *
	 * @param selectedItem   - selected options.
	 * @param bundle         - bundle object
	 * @param fragment       - target fragment for update screens.
	 * @param clearBackStack - clear backstack.
	 */
	public void switchActivitiesFragment(String selectedItem, Bundle bundle, Fragment fragment, boolean clearBackStack) {
		// Pops the stack one entry at a time, flagging each referenced parent fragment as a back
		// navigation without refresh, the same way switchHomePage does.
		if (clearBackStack) {
			while (getSupportFragmentManager().getBackStackEntryCount() >= 1) {

				String backstack = getSupportFragmentManager().
						getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
				Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(backstack);
				if (currentFragment != null && currentFragment.getArguments() != null) {
					String fragmentName = null;
					if (currentFragment.getArguments().containsKey("fragmentName")) {
						fragmentName = currentFragment.getArguments().getString("fragmentName");
					}

					if (fragmentName != null && !"".equals(fragmentName)) {
						Fragment previousFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);

						if (previousFragment != null && previousFragment.getArguments() != null) {
							previousFragment.getArguments().putBoolean("onBackNavigation", true);
							previousFragment.getArguments().putBoolean("isRefresh", false);
						}
					}
				}
				getSupportFragmentManager().popBackStackImmediate();
			}
		}
		// An existing fragment with this tag means nothing new is added.
		Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(selectedItem);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		commonUtil.setOrientation(this);
		long emailObjectID = 0;
		if (bundle != null) {
			emailObjectID = bundle.getLong("objectId", 0);
		}

		// Send Email from opportunities first asks which recipients to address.
		if (emailObjectID == AppConstants.OBJECT_OPPORTUNITIES && "Send Email".equals(selectedItem)) {
			showEmailDialogForOpportunities(bundle);
		} else if (null == existingFragment) {
			int count = getSupportFragmentManager().getBackStackEntryCount() - 1;
			// The top fragment is hidden only when the caller passed a bundle; default launches
			// add over it.
			if (count >= 0 && bundle != null) {
				String out = getSupportFragmentManager().getBackStackEntryAt(count).getName();
				Fragment previousFragment = getSupportFragmentManager().findFragmentByTag(out);
				if (previousFragment != null) {
					transaction.hide(previousFragment);
				}
			}

			if ("News Feed".equals(selectedItem)) {
				NewsFeedList newsFeedList = new NewsFeedList();
				if (bundle == null) {
					bundle = new Bundle();
					bundle.putLong("objectId", 0);
					bundle.putLong("objectRefId", 0);
					bundle.putString("objectRefName", selectedItem);
					bundle.putString("isFrom", "home");
				}
				newsFeedList.setArguments(bundle);
				transaction.add(rightPaneId, newsFeedList, selectedItem).addToBackStack(selectedItem);
			} else if ("My Agenda".equals(selectedItem)) {
				MyAgenda myAgenda = new MyAgenda();
				if (bundle == null) {
					bundle = new Bundle();
					bundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
					bundle.putLong("objectRefId", Long.parseLong(objectRefId));
					bundle.putString("objectRefName", selectedItem);
					bundle.putString("isFrom", "home");
				}
				myAgenda.setArguments(bundle);
				transaction.add(rightPaneId, myAgenda, "MY_AGENDA").addToBackStack("MY_AGENDA");
			} else if ("Calendar".equals(selectedItem)) {
				Fragment activityHome;
				if (isTablet) {
					activityHome = new ActivityHomeTab();
				} else {
					activityHome = new ActivityHome();
				}
				// Custom event views are appended to the home page view list when not already
				// present.
				EventConstants eventConstants = EventConstants.getEventConstantsInstance();
				List<String> viewOptions = eventConstants.getHomePageViews();
				List<DropDown> viewLists = eventConstants.getCustomViewList();
				if (viewLists != null && viewLists.size() > 0) {
					for (DropDown dd : viewLists) {
						String optionName = dd.getName();
						if (viewOptions != null && !viewOptions.contains(optionName)) {
							viewOptions.add(dd.getName());
						}
					}
				}
				if (bundle == null) {
					bundle = new Bundle();
					bundle.putLong("objectId", AppConstants.ACTIVITY_EVENT);
					bundle.putLong("objectRefId", Long.parseLong(objectRefId));
					bundle.putStringArrayList("optionsList", (ArrayList<String>) viewOptions);
					bundle.putString("appName", selectedItem);
					bundle.putString("fragmentName", "ObjectHome_" + AppConstants.OBJECT_EMPLOYEE);
					bundle.putString("isFrom", "home");
					bundle.putString("associationType", "Employee");
				}
				activityHome.setArguments(bundle);
				switchFragment(activityHome, "ObjectHome_" + AppConstants.ACTIVITY_EVENT, true);
			} else if ("Tasks".equals(selectedItem)) {
				Fragment activityHome;
				if (isTablet) {
					activityHome = new ActivityHomeTab();
				} else {
					activityHome = new ActivityHome();
				}
				// Task home views get custom views plus each byAppsList category that has apps,
				// offered as approval options. The bundle is always rebuilt here, so a caller's
				// bundle is ignored.
				TaskConstants taskConstants = TaskConstants.getTaskConstantsInstance();
				List<String> viewOptions = taskConstants.getHomePageViews();
				List<DropDown> viewLists = taskConstants.getCustomViewList();
				if (viewLists != null && viewLists.size() > 0) {
					for (DropDown dd : viewLists) {
						String optionName = dd.getName();
						if (viewOptions != null && !viewOptions.contains(optionName)) {
							viewOptions.add(dd.getName());
						}
					}
				}
				LinkedHashMap<String, List<JSONObject>> approvalLists = AppCommonUtil.byAppsList;
				if (approvalLists != null && approvalLists.size() > 0) {
					for (Map.Entry<String, List<JSONObject>> entry : approvalLists.entrySet()) {
						String approvalAppName = entry.getKey();
						List<JSONObject> myApprovals = entry.getValue();
						if (myApprovals != null && myApprovals.size() > 0) {
							if (viewOptions != null && !viewOptions.contains(approvalAppName)) {
								viewOptions.add(approvalAppName);
							}
						}
					}
				}

				bundle = new Bundle();
				bundle.putLong("objectId", AppConstants.ACTIVITY_TASK);
				bundle.putLong("objectRefId", Long.parseLong(objectRefId));
				bundle.putStringArrayList("optionsList", (ArrayList<String>) viewOptions);
				bundle.putString("appName", selectedItem);
				bundle.putString("fragmentName", "ObjectHome_" + AppConstants.OBJECT_EMPLOYEE);
				bundle.putString("objectName", "Task");
				activityHome.setArguments(bundle);
				switchFragment(activityHome, "ObjectHome_" + AppConstants.ACTIVITY_TASK, true);
			} else if ("Call Logs".equals(selectedItem)) {
				Fragment activityHome;
				if (isTablet) {
					activityHome = new ActivityHomeTab();
				} else {
					activityHome = new ActivityHome();
				}
				// The call log and follow-up homes also always build their own bundle.
				CallLogConstants callLogConstants = CallLogConstants.getCallLogConstantsInstance();
				List<String> viewOptions = callLogConstants.getHomePageViews();
				bundle = new Bundle();
				bundle.putLong("objectId", AppConstants.ACTIVITY_CALLLOG);
				bundle.putLong("objectRefId", Long.parseLong(objectRefId));
				bundle.putStringArrayList("optionsList", (ArrayList<String>) viewOptions);
				bundle.putString("appName", selectedItem);
				bundle.putString("fragmentName", "ObjectHome_" + AppConstants.OBJECT_EMPLOYEE);
				bundle.putString("objectName", "Call Logs");
				activityHome.setArguments(bundle);
				switchFragment(activityHome, "ObjectHome_" + AppConstants.ACTIVITY_CALLLOG, true);

			} else if ("My Follow Ups".equals(selectedItem) || "Follow Ups".equals(selectedItem)) {
				Fragment activityHome;
				if (isTablet) {
					activityHome = new ActivityHomeTab();
				} else {
					activityHome = new ActivityHome();
				}
				FollowupConstants followupConstants = FollowupConstants.getFollowUpConstantsInstance();
				List<String> viewOptions = followupConstants.getHomePageViews();
				bundle = new Bundle();
				bundle.putLong("objectId", AppConstants.ACTIVITY_FOLLOWUP);
				bundle.putLong("objectRefId", Long.parseLong(objectRefId));
				bundle.putStringArrayList("optionsList", (ArrayList<String>) viewOptions);
				bundle.putString("appName", "Follow Ups");
				bundle.putString("fragmentName", "ObjectHome_" + AppConstants.OBJECT_EMPLOYEE);
				bundle.putString("objectName", "My Follow Ups");
				activityHome.setArguments(bundle);
				switchFragment(activityHome, "ObjectHome_" + AppConstants.OBJECT_EMPLOYEE, true);

			} else if ("Emails".equals(selectedItem)) {
				EmailList emailList = new EmailList();
				if (bundle == null) {
					bundle = new Bundle();
					bundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
					bundle.putLong("objectRefId", Long.parseLong(objectRefId));
					bundle.putString("objectRefName", selectedItem);
					bundle.putString("isFrom", "home");
					bundle.putString("associationType", "Employee");
				}
				emailList.setArguments(bundle);
				transaction.add(rightPaneId, emailList, "EmailList").addToBackStack("EmailList");
			} else if ("Notes".equals(selectedItem)) {
				Fragment activityHome;
				if (isTablet) {
					activityHome = new ActivityHomeTab();
				} else {
					activityHome = new ActivityHome();
				}
				// Note views are listed only when note configuration data exists; otherwise the
				// home gets an empty options list.
				VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
				String activityAppCode = VelvizaGlobalConfigData.noteConfigData.getNoteConfigData(context);
				List<String> viewOptions = new ArrayList<>();
				if (activityAppCode != null) {
					NoteConstants noteConstants = NoteConstants.getNoteConstantsInstance();
					viewOptions = noteConstants.getHomePageViews();
				}
				if (bundle == null) {
					bundle = new Bundle();
					bundle.putLong("objectId", AppConstants.ACTIVITY_NOTE);
					bundle.putLong("objectRefId", Long.parseLong(objectRefId));
					bundle.putStringArrayList("optionsList", (ArrayList<String>) viewOptions);
					bundle.putString("appName", selectedItem);
					bundle.putString("isFrom", "home");
					bundle.putString("associationType", "Employee");
				}
				activityHome.setArguments(bundle);
				switchFragment(activityHome, "ObjectHome_" + AppConstants.ACTIVITY_NOTE, true);
			} else if ("Documents".equals(selectedItem)) {
				Fragment activityHome;
				if (isTablet) {
					activityHome = new ActivityHomeTab();
				} else {
					activityHome = new ActivityHome();
				}
				// Documents always offers the same three views.
				List<String> viewOptions = new ArrayList<>();
				viewOptions.add("My Documents");
				viewOptions.add("Shared Folders");
				viewOptions.add("App Folders");
				if (bundle == null) {
					bundle = new Bundle();
					bundle.putLong("objectId", AppConstants.ACTIVITY_DOCUMENTS);
					bundle.putLong("objectRefId", Long.parseLong(objectRefId));
					bundle.putStringArrayList("optionsList", (ArrayList<String>) viewOptions);
					bundle.putString("appName", selectedItem);
					bundle.putString("isFrom", "home");
					bundle.putString("associationType", "Employee");
				}
				activityHome.setArguments(bundle);
				switchFragment(activityHome, "ObjectHome_" + AppConstants.ACTIVITY_DOCUMENTS, true);
			} else if ("My Work Queue".equals(selectedItem)) {
				MyWorkQueue myWorkQueue = new MyWorkQueue();
				bundle = new Bundle();
				bundle.putString("objectRefName", selectedItem);
				myWorkQueue.setArguments(bundle);
				transaction.add(rightPaneId, myWorkQueue, "MyWorkQueue").addToBackStack("MyWorkQueue");

			} else if ("ComposeMail".equals(selectedItem) || "Email_Add".equals(selectedItem) || "Send Email".equals(selectedItem)) {
				ComposeMail composeMail = new ComposeMail();
				composeMail.setArguments(bundle);
				transaction.add(rightPaneId, composeMail, "ComposeMail").addToBackStack("ComposeMail");
			} else if ("Follow Up_Add".equals(selectedItem) || "Schedule Follow Up".equals(selectedItem) || "updateFollowUp".equals(selectedItem)) {
				FollowupCreate followupCreate = new FollowupCreate();
				followupCreate.setArguments(bundle);
				if (fragment != null && "updateFollowUp".equals(selectedItem)) {
					followupCreate.setTargetFragment(fragment, 1);
				}
				transaction.add(rightPaneId, followupCreate, "Follow Up_Add").addToBackStack("Follow Up_Add");
			} else if ("Calendar_Add".equals(selectedItem) || "updateEvent".equals(selectedItem) || "Add Event".equals(selectedItem)) {
				EventCreate eventCreate = new EventCreate();
				eventCreate.setArguments(bundle);
				if (fragment != null && "updateEvent".equals(selectedItem)) {
					eventCreate.setTargetFragment(fragment, 1);
				}
				transaction.add(rightPaneId, eventCreate, "Calendar_Add").addToBackStack("Calendar_Add");
			} else if ("Task_Add".equals(selectedItem) || "updateTask".equals(selectedItem) || "Add Task".equals(selectedItem)) {
				TaskCreate taskCreate = new TaskCreate();
				taskCreate.setArguments(bundle);
				if (fragment != null && "updateTask".equals(selectedItem)) {
					taskCreate.setTargetFragment(fragment, 1);
				}
				transaction.add(rightPaneId, taskCreate, "Task_Add").addToBackStack("Task_Add");
			} else if ("Call Log_Add".equals(selectedItem) || "updateCallLog".equals(selectedItem) || "Log Call".equals(selectedItem)) {
				CallLogCreate callLogCreate = new CallLogCreate();
				callLogCreate.setArguments(bundle);
				if (fragment != null && "updateCallLog".equals(selectedItem)) {
					callLogCreate.setTargetFragment(fragment, 1);
				}
				transaction.add(rightPaneId, callLogCreate, "Call Log_Add").addToBackStack("Call Log_Add");
			} else if ("Note_Add".equals(selectedItem) || "updateNote".equals(selectedItem) || "Add Note".equals(selectedItem)) {
				NoteCreate noteCreate = new NoteCreate();
				noteCreate.setArguments(bundle);
				if (fragment != null && "updateNote".equals(selectedItem)) {
					noteCreate.setTargetFragment(fragment, 1);
				}
				transaction.add(rightPaneId, noteCreate, "Note_Add").addToBackStack("Note_Add");
			} else if ("Document_Add".equals(selectedItem) || "Add Document".equals(selectedItem)) {
				DocumentsViewAndUpload documentsViewAndUpload;
				documentsViewAndUpload = new DocumentsViewAndUpload();
				documentsViewAndUpload.setArguments(bundle);
				transaction.add(rightPaneId, documentsViewAndUpload, "Document_Add").addToBackStack("Document_Add");
			} else if ("DropBox".equals(selectedItem)) {
				DropboxList dropboxList = new DropboxList();
				dropboxList.setArguments(bundle);
				transaction.add(rightPaneId, dropboxList, "DropBox").addToBackStack("DropBox");
			}

			// Commits even on branches that went through switchFragment, which committed its own
			// transaction; this one then carries only the hide.
			transaction.commit();
		}

	}

	private void showEmailDialogForOpportunities(Bundle dataBundle) {
		// Single-choice dialog preselecting the first option. OK maps the choice to CUSTOMER,
		// EMPLOYEE or ALL, marks the bundle as an opportunity email with that recipient scope and
		// opens ComposeMail, unless a ComposeMail fragment already exists.
		AlertDialog.Builder emailDialog  = new AlertDialog.Builder(context);
		emailDialog.setTitle("Select");

		String[] emailTitles = {"Email Customer/Contact", "Email Employee/Team", "Email All"};

		emailDialog.setSingleChoiceItems(emailTitles, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		emailDialog.setPositiveButton(getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

						int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						String selectedText = emailTitles[selectedPosition];

						String isFromForToAddress = "CUSTOMER";

						if ("Email Employee/Team".equals(selectedText)) {
							isFromForToAddress = "EMPLOYEE";
						} else if ("Email All".equals(selectedText)) {
							isFromForToAddress = "ALL";
						} else {
							isFromForToAddress = "CUSTOMER";
						}


						Fragment composeMailFragment = null;
						composeMailFragment = getSupportFragmentManager().findFragmentByTag("ComposeMail");

						FragmentTransaction fragmentTransaction = getSupportFragmentManager()
								.beginTransaction();

						if (composeMailFragment == null) {
							int backStackCount = getSupportFragmentManager()
									.getBackStackEntryCount();
							backStackCount = backStackCount - 1;
							if (backStackCount >= 0 && dataBundle != null) {
								String tag = getSupportFragmentManager()
										.getBackStackEntryAt(backStackCount).getName();
								Fragment previousFragment = getSupportFragmentManager()
										.findFragmentByTag(tag);
								if(previousFragment != null) {
									fragmentTransaction.hide(previousFragment);
								}
							}

							composeMailFragment = (Fragment) new ComposeMail();

							if(dataBundle != null) {
								dataBundle.putBoolean("isFromOpportunitySendEmail", true);
								dataBundle.putString("isFromForToAddressOpportunity", isFromForToAddress);
							}

							composeMailFragment.setArguments(dataBundle);
							fragmentTransaction.
									add(rightPaneId, composeMailFragment, "ComposeMail").addToBackStack("ComposeMail");
							fragmentTransaction.commit();
						}
					}

				});

		emailDialog.setNegativeButton(getResources().getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		emailDialog.create();
		emailDialog.show();
	}

	public void updateActionBarDetails(final String title, final String subTitle) {
		// Sets toolbar title and subtitle; a null subtitle clears it.
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setSubtitle(subTitle);
		}
	}

	public void updateIsActionBarTitleEnabled(boolean isVisible) {
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(isVisible);
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer closes first. With more than one back stack entry, a visible ComposeMail
		// asks for confirmation and otherwise the stack pops; with one or none, the task moves to
		// the background instead of finishing.
		if (dlNavigationView.isDrawerOpen(drawerLayout)) {
			dlNavigationView.closeDrawers();
		} else {
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				final Fragment fragment = getSupportFragmentManager().findFragmentByTag("ComposeMail");
				if (fragment != null && fragment.isVisible()) {
					((ComposeMail) fragment).showConfirmation();
				} else {
					AppCommonUtil.fragmentBackStackImmediate(getSupportFragmentManager());
				}
			} else {
				moveTaskToBack(true);
			}
			commonUtil.setOrientation((Activity) this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While the drawer icon shows, the toggle handles the home button; with the up arrow,
		// super handles it.
		if (mDrawerToggle.isDrawerIndicatorEnabled()) {
			return mDrawerToggle.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle icon with the drawer state restored during creation.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	public void downloadFile(String pdfName, Context context) throws JSONException {
		// Object id 0 matches no known type, so pdfName must be JSON with name and url.
		downloadFile(pdfName, context, 0, "");
	}

	/**
	 * Known object types download the given URL under a fixed file name; otherwise
	 * the string is a JSON object carrying the file "name" and its "url".
	 */
	public void downloadFile(String pdfName, Context context, long objectId, String orderType) throws JSONException {
		String fileName;
		// Known object types use a fixed file name, e.g. orders with type "Sales" give
		// order-_Sales_orders.pdf; every other call parses name and url from JSON.
		String downloadUrl = pdfName;
		if (AppConstants.OBJECT_INVOICE.longValue() == objectId) {
			fileName = "Invoice.pdf";
		} else if (AppConstants.OBJECT_ESTIMATES.longValue() == objectId) {
			fileName = "Estimates.pdf";
		} else if (AppConstants.OBJECT_WORKODERS.longValue() == objectId) {
			fileName = "WorkOrders.pdf";
		} else if (AppConstants.OBJECT_ORDERS.longValue() == objectId) {
			if (!"".equals(orderType)) {
				fileName = "order-_" + orderType + "_orders.pdf";
			} else {
				fileName = "Orders.pdf";
			}
		} else if (AppConstants.OBJECT_PURCHASE_ORDERS.longValue() == objectId) {
			fileName = "PurchaseOrders.pdf";
		} else if (AppConstants.OBJECT_CASES.longValue() == objectId) {
			fileName = "Cases.pdf";
		} else if (AppConstants.OBJECT_CONTACTS.longValue() == objectId) {
			fileName = "Contacts.pdf";
		} else if (AppConstants.OBJECT_CUSTOMERS.longValue() == objectId) {
			fileName = "Customers.pdf";
		} else {
			JSONObject jsonObject = new JSONObject(pdfName);
			fileName = jsonObject.getString("name");
			downloadUrl = jsonObject.getString("url");
		}
		// Keeps only the last path segment, so a name like reports/x.pdf is saved as x.pdf in
		// Downloads.
		fileName = lastPathSegment(fileName);
		boolean canDownload = false;
		// From Android 13 the write permission is not checked; older versions need it or an alert
		// ends the download.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			canDownload = true;
		} else {
			canDownload = AppCommonUtil.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE");
		}
		if (!canDownload) {
			new AlertDialogUtil().alertDialogBuilder(this, "Info", "Sorry, you don't have access to perform this action.", 1, (OnAlertResponse) this, "permissions", 0, null);
			return;
		}
		Uri uri = Uri.parse(downloadUrl);
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = null;
		// The MIME type comes from the extension when the platform knows it; otherwise the request
		// has none. Both requests allow mobile and Wi-Fi (3), forbid roaming and keep the
		// notification after completion (1).
		int extensionIdx = fileName.lastIndexOf(".");
		String extension = extensionIdx != -1 ? fileName.substring(extensionIdx + 1) : "";
		boolean isKitKat = false;
		if (!extension.equals("")) {
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if (mimeType != null && !mimeType.equals("")) {
				DownloadManager.Request request2;

				request2 = new DownloadManager.Request(uri).setAllowedNetworkTypes(3).setMimeType(mimeType).setAllowedOverRoaming(false).setTitle(fileName).setNotificationVisibility(1).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

				request = request2;
				isKitKat = true;
			}
		}
		if (!isKitKat) {
			request = new DownloadManager.Request(uri).setAllowedNetworkTypes(3).setAllowedOverRoaming(false).setTitle(fileName).setNotificationVisibility(1).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		}
		// State 2 is the disabled component state: when the system download provider is disabled,
		// the user is told and nothing is queued.
		if (context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads") == 2) {
			showToast("Please enable download manager option from your mobile settings.");
			return;
		}
		showToast(context.getResources().getString(R.string.starting_download));
		downloadManager.enqueue(request);
		// Receiver registration is counted and happens only when no download is pending. Android
		// 14 and newer need the export flag and are checked for network permissions first. E.g.
		// two downloads raise the count to 2 with one registration; the second completion brings
		// it to 0 and unregisters.
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			if (pendingDownloads++ == 0) {
				registerReceiver(broadcast, intentFilter);
			}
		} else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
			showToast("Required permissions not granted.");
		} else {
			try {
				if (pendingDownloads == 0) {
					registerReceiver(broadcast, intentFilter, Context.RECEIVER_EXPORTED);
				}
				pendingDownloads++;
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	private static String lastPathSegment(String name) {
		// Cuts at the last forward or back slash, e.g. a\b/c.pdf gives c.pdf. A bare "." or ".."
		// becomes "_" or "__"; a trailing slash gives an empty name.
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (".".equals(base) || "..".equals(base)) {
			base = base.replace('.', '_');
		}
		return base;
	}

	private void openDownloadedFile(Bundle bundle) {
		// Shows the download notice snackbar on the activity.
		ConnectionErrorSnackBar.showDownloadMsgSnackBar((Activity)
				context, "1 item will be downloaded. See notification for details", true);
	}

	public void showToast(String message) {
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(context, message, 1).show();
	}

	private void uploadDocument(File file, Context context, String url) {
		// Reads the whole file into memory at its full length and sends it base64 encoded in one
		// request. docType is the text after the last dot. A Capture Image upload ties the
		// document to the record in dataBundle; others use the email object id. The url argument
		// is the reply tag, "uploadDoc" or "uploadDoc~removeProgress".
		FileInputStream docInputStream = null;
		byte[] byteArray = new byte[(int) file.length()];
		try {
			docInputStream = new FileInputStream(file);
			docInputStream.read(byteArray);
		} catch (FileNotFoundException e) {
			Log.d("VelvizaHomePage", "uploadDocument FileNotFoundException : " + e.getMessage());
		} catch (IOException e1) {
			Log.d("VelvizaHomePage", "uploadDocument : IOException " + e1.getMessage());
		} finally {
			if (docInputStream != null) {
				try {
					docInputStream.close();
				} catch (IOException e2) {
					Log.d("VelvizaHomePage", "uploadDocument Finally : IOException : " + e2.getMessage());
				}
			}
		}
		String encodedDoc = Base64.encodeToString(byteArray, 0);
		AppCommonUtil commonUtil1 = new AppCommonUtil(context);
		ConnectionList connectList = new ConnectionList();
		connectList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectList.add(new VelvizaNameValuePair("docName", file.getName()));
		connectList.add(new VelvizaNameValuePair("docTitle", file.getName()));
		connectList.add(new VelvizaNameValuePair("docType", (file.getName()).substring((file.getName()).lastIndexOf(".") + 1)));
		connectList.add(new VelvizaNameValuePair("docSize", "" + file.length()));
		connectList.add(new VelvizaNameValuePair("encodedDocStr", encodedDoc));
		if ("Capture Image".equals(isFromTag)) {
			connectList.add(new VelvizaNameValuePair("objectId", String.valueOf(dataBundle.containsKey("objectId") ? dataBundle.getLong("objectId") : 0)));
			connectList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(dataBundle.containsKey("objectRefId") ? dataBundle.getLong("objectRefId") : 0)));
		} else {
			connectList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_EMAIL.toString()));
		}
		commonUtil1.executeHttpCall(context, "dao/document?a=uploadDoc&ac=common", connectList, this, "post", url, false, 0);
	}

	// Receives the Stripe payment confirmation result. It holds the activity weakly, so a late
	// result does not keep a finished activity alive, and drops the result when the activity is
	// gone. Succeeded and RequiresCapture both report "Success" to the order; any other status, or
	// an error, reports "failure".
	private static final class PaymentResultCallback
			implements ApiResultCallback<PaymentIntentResult> {
		@NonNull
		private final WeakReference<VelvizaHomePage> activityRef;

		PaymentResultCallback(@NonNull VelvizaHomePage activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onSuccess(@NonNull PaymentIntentResult result) {
			final VelvizaHomePage activity = activityRef.get();
			if (activity == null) {
				return;
			}

			PaymentIntent paymentIntent = result.getIntent();
			StripeIntent.Status status = paymentIntent.getStatus();
			if (status == StripeIntent.Status.Succeeded) {
				// Payment completed successfully
				//setting call back values
				activity.sendCallBack("Success");

			} else if (status == StripeIntent.Status.RequiresCapture) {
				// Pre-authorization successful
				activity.sendCallBack("Success");
			} else {
				// Payment failed
				//setting call back values
				activity.sendCallBack("failure");
			}

		}

		@Override
		public void onError(@NonNull Exception e) {

			final VelvizaHomePage activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.sendCallBack("failure");
			Log.d("Value", "onError: ");
		}
	}


	/**
	 * Override method for activity result
	 */
	@SuppressLint ("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Every result resets the upload lists and map, so files from an earlier pick that were
		// never sent are dropped.
		validFileList = new LinkedList<>();
		fileNamesForMoreThan20MB = new LinkedList<>();
		invalidFileNames = new LinkedList<>();
		uploadFileMap = new LinkedHashMap<>();

		// Request code 1 with RESULT_OK carries quick-action extras; onResume opens that view.
		if (data != null && requestCode == 1
				&& resultCode == RESULT_OK) {
			quickActionBundle = data.getExtras();
			isFromQuickAction = true;
		} else if (REQUEST_GOOGLE_FILE_PICKER == requestCode) {
			// if requestCode is 5, get the Document Fragment and pass
			// the result to it
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag("Documents_new");
		   if (fragment == null) {
				 fragment = getSupportFragmentManager()
						.findFragmentByTag("Document_Add");
			}

			if (fragment != null) {
				((DocumentsViewAndUpload) fragment).getMetaDataByDriveId(
						resultCode, data);
			}

		} else if (REQUEST_CODE_RESOLUTION == requestCode) {
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag("Documents_new");
			if (fragment == null) {
				fragment = getSupportFragmentManager()
						.findFragmentByTag("Document_Add");
			}

			if (fragment != null) {
				((DocumentsViewAndUpload) fragment)
						.reConnectDrive(resultCode);
			}
		} else if (8 == requestCode) {
			// Drive file pick for the documents list; the result goes to documentHomeList when
			// that field is set.
			getSupportFragmentManager().findFragmentByTag(
					docFragName);
			if (documentHomeList != null) {
				documentHomeList.getMetaDataByDriveId(
						resultCode, data);
			}

		} else if (DOC_REQUEST_CODE_RESOLUTION == requestCode) {
			if (documentHomeList != null) {

				(documentHomeList).reConnectDrive(resultCode);

			}
		} else if (data != null && resultCode == RESULT_OK
				&& REQUEST_CODE_FILE_CHOOSER == requestCode) {

			if (data != null) {
				// For multiple file selection
				if (data.getClipData() != null) {
					// Each picked file is resolved to a local File, copied through fileFromUri
					// when needed. Files without an extension and files of 20000000 bytes or more
					// are set aside; the rest get consecutive keys, so keys stay "0" to "n-1" even
					// when files are rejected.
					boolean invalidFileNamesFlag = false;
					boolean fileNamesForMoreThan20MBFlag = false;
					int i = 0;
					int docCount = 0;
					for (i = 0; i < data.getClipData().getItemCount(); i++) { // Assuming user had picked 1 or more files

						if (data.getClipData().getItemAt(i).getUri() != null) {
							String path;
							File file = null;

							if (data.getClipData().getItemAt(i).getUri() != null &&
									((path = FileUtils.getPath(context, data.getClipData().getItemAt(i).getUri())) != null)) {
								file = new File(path);
							}

							file = commonUtil.getValidFile(context, fileFromUri, data.getClipData().getItemAt(i).getUri(), file);

							if (file != null) {
								int index = file.getName().lastIndexOf(".");
								if(index == -1){
									invalidFileNames.add(file.getName());
									invalidFileNamesFlag = true;
								}
								else if (index != -1 && file.length() < 20000000) {
									uploadFileMap = commonUtil.renderUploadFileMap(file, docCount, uploadFileMap);
									docCount++;
								}else {
									fileNamesForMoreThan20MB.add(file.getName());
									fileNamesForMoreThan20MBFlag = true;
								}
							}
						}
					}
					// Any rejection shows one combined alert after 100 ms instead of uploading.
					// The accepted files stay in uploadFileMap, and onAlertResponse uploads them
					// on a positive answer under the title uploadValidFiles. E.g. picking a.pdf,
					// notes and a 25 MB big.zip keeps a.pdf under "0" and lists the other two.
					if(invalidFileNamesFlag || fileNamesForMoreThan20MBFlag){
						final boolean finalFileNamesForMoreThan20MBFlag = fileNamesForMoreThan20MBFlag;
						final boolean finalInvalidFileNamesFlag = invalidFileNamesFlag;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// code run after 100 ms.
								commonUtil.showAlertMsgForInvalidFiles(finalFileNamesForMoreThan20MBFlag, finalInvalidFileNamesFlag, fileNamesForMoreThan20MB, invalidFileNames, VelvizaHomePage.this);
							}
						}, 100);
					}else{
						// No rejections: bucket upload details are requested for every file;
						// replies come back tagged getUploadDetailsByBucketName-<index>.
						commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
					}
				} else if (data.getData() != null) { // For Single File picker

					String path;
					File file = null;
					if (data.getData() != null
							&& ((path = FileUtils.getPath(context, data.getData())) != null)) {
						file = new File(path);
					}
					// A single pick applies the same checks, but each rejection shows its own
					// alert and stops.
					file = commonUtil.getValidFile(context, fileFromUri, data.getData(), file);
					if (file != null) {
						try {
							if (file.getName().lastIndexOf(".") == -1) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										// code run after 100 ms.
										AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
										alertDialogUtil.alertDialogBuilder(context, "Info", "Please upload valid file format.", 1, null, null, 0, null);
									}
								}, 100);
								return;
							}

							if (file.length() >= 20000000) {
								final String filesize = FileUtils.convertFileSize(file.length());

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										// code run after 100 ms.
										AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
										alertDialogUtil.alertDialogBuilder(context, "Info", "You can only upload files that are less than 20 MB. This file is  "+ filesize +".", 1, null, null, 0, null);
									}
								}, 100);
								return;
							}
						} catch (Exception e) {
							System.out.print("VelvizaHomePage.java ==> File type is getting empty " + e.getMessage());
							AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
							alertDialogUtil.alertDialogBuilder(context, "Info", "Please upload valid file format.", 1, null, null, 0, null);
							return;
						}

						try{
							// A single file always takes key "0".
							uploadFileMap = commonUtil.renderUploadFileMap(file, 0, uploadFileMap);
							commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
						}catch (Exception e){

						}
					}
				}
			}

		} else if (REQUEST_CODE_CAPTURE == requestCode) {
			// The camera wrote into the file at mCurrentPhotoPath; if building the upload from
			// that path fails, the photo is copied from photoURI instead. A cancelled capture
			// clears the temp files.
			if (resultCode == RESULT_OK) {
				try {
					File file = new File(mCurrentPhotoPath);
					uploadFileMap = commonUtil.renderUploadFileMap(file, 0, uploadFileMap);
					commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
				} catch (Exception e) {
					captureImageFromUri();
				}
			}else {
				fileFromUri.clear();
			}
		} else if (data != null && resultCode == 7) {

			// Result code 7 carries a work-order map selection: a non-empty id opens that work
			// order's view page when the user can access work orders; otherwise the work orders
			// home opens.
			Bundle extras = data.getExtras();
			String objectDataId = extras.getString("id");
			String objectName = extras.getString("responseObject");

			boolean isObjectOptionHomePageNeeded = (objectDataId == null || "".equals(objectDataId));

			if (!isObjectOptionHomePageNeeded
					&& commonUtil.implementedObjects
					.contains(AppConstants.OBJECT_WORKODERS)
					&& "Y".equals(commonUtil.checkAccessForObject(AppConstants.OBJECT_WORKODERS))) {

				commonUtil = new AppCommonUtil(this);
				ArrayList<String> objectDataIds = new ArrayList<String>();
				objectDataIds.add(objectName);
				try {
					commonUtil.loadObjectViewPage(AppConstants.OBJECT_WORKODERS,
							objectDataIds, true);
				} catch (JSONException e) {
					Log.d("VelvizaHomepage",
							"onActivityResult: " + e.getMessage());
				}
			} else {
				switchHomePage(AppConstants.OBJECT_WORKODERS, null, null, 0, null);
			}

		} else if (REQUEST_GPS_CHECK_SETTINGS == requestCode) {
			// Forwarded to the nearby customers page that asked for the location settings.
			Fragment accountRegisterFrag = getSupportFragmentManager().findFragmentByTag("Nearby Customers_Customers");
			if (accountRegisterFrag != null) {
				accountRegisterFrag.onActivityResult(requestCode, resultCode,
						data);
			}
		} else if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
			// Gallery results follow the same extension and size rules as multi-file picks, with
			// each file resolved from the image's path or URI.
			images = data.getParcelableArrayListExtra("selectedImages");
			int i = 0;
			int docCount = 0;
			boolean invalidFileNamesFlag = false;
			boolean fileNamesForMoreThan20MBFlag = false;

			if (images != null && images.size() > 0){
				for (int m = 0, l = images.size(); m < l; m++) {
						File file = null;
						String path = images.get(m).getPath();
						if (path != null ) {
							file = new File(path);
						}
						String uri = images.get(m).getUri();
						if (uri != null && !"".equals(uri.trim())) {
							file = commonUtil.getValidFile(context, fileFromUri, Uri.parse(uri), file);
						}
					if (file != null) {
						int index = file.getName().lastIndexOf(".");
						if(index == -1){
							invalidFileNames.add(file.getName());
							invalidFileNamesFlag = true;
						}
						else if (index != -1 && file.length() < 20000000) {
							uploadFileMap = commonUtil.renderUploadFileMap(file, docCount, uploadFileMap);
							docCount++;
						}else {
							fileNamesForMoreThan20MB.add(file.getName());
							fileNamesForMoreThan20MBFlag = true;
						}
					}
				}
			}
			if(invalidFileNamesFlag || fileNamesForMoreThan20MBFlag) {
				final boolean finalFileNamesForMoreThan20MBFlag = fileNamesForMoreThan20MBFlag;
				final boolean finalInvalidFileNamesFlag = invalidFileNamesFlag;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// code run after 100 ms.
						commonUtil.showAlertMsgForInvalidFiles(finalFileNamesForMoreThan20MBFlag, finalInvalidFileNamesFlag, fileNamesForMoreThan20MB, invalidFileNames, VelvizaHomePage.this);
					}
				}, 100);
			}
			else{
				commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
			}
		}else if (requestCode == 161) {
			// Handle the result of a Point of Sale API request.
			try {
				// A missing intent is reported as no result; otherwise the intent is parsed as a
				// Square charge success or error, and exceptions are logged.
				Context mContext = this.context != null ? this.context: getApplicationContext();//this object for showToast in SquarePOSPay class
				SquarePOSPay squarePOSPay = new SquarePOSPay(mContext, InvoiceConstants.getInvoiceConstantsInstance().getSquareApplicationId());

				if (data == null) {
					squarePOSPay.showToast("No Result from Square Point of Sale");
					return;
				}
				if (resultCode == Activity.RESULT_OK) {
					ChargeRequest.Success success = squarePOSPay.getPosClient().parseChargeSuccess(data);
					squarePOSPay.onTransactionSuccess(success, InvoiceConstants.getInvoiceConstantsInstance().getSquareAccessToken());
				} else {
					ChargeRequest.Error error = squarePOSPay.getPosClient().parseChargeError(data);
					squarePOSPay.onTransactionError(error);
				}
			}catch (Exception e){
				Log.d(TAG, "onActivityResult :: SquarePOSPay.SQUARE_CHARGE_REQUEST_CODE :: "+e.getLocalizedMessage());
			}
		}else if (requestCode == FLEXIBLE_APP_UPDATE_REQ_CODE) {
			//resultcode representations
			//-1 = RESULT_OK ,  0 = RESULT_CANCELED
			switch (resultCode) {
				// OK removes the install-state listener and opens the store page when online.
				case Activity.RESULT_OK:
					try {
						if(inAppUpdates != null) {
							inAppUpdates.removeInstallStateUpdateListener();
						}
						if (AppCommonUtil.isConnectingToInternet(context)) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));

						}
					} catch (Exception e) {
						Log.e("Exception ", e.getMessage());
					}
					break;
				case Activity.RESULT_CANCELED:
					break;
				default:
					//it is used for checking pending updates over and over again
					if (inAppUpdates != null) {
						inAppUpdates.checkUpdate();
					}
					break;
			}
		}else if(stripe!=null ) {

			// Any result not matched above is offered to Stripe while a payment is pending.
			stripe.onPaymentResult(requestCode, data,new PaymentResultCallback(VelvizaHomePage.this));
		}
	}


	private void uploadValidFiles(){
		// Sends each valid file through uploadDocument; only the last one gets the tag suffix that
		// removes the progress overlay. E.g. three files give uploadDoc, uploadDoc,
		// uploadDoc~removeProgress.
		if(validFileList != null && validFileList.size() > 0) {
			String stopPogressbar = "uploadDoc";
			for (int i = 0; i < validFileList.size(); i++) {
				File file = validFileList.get(i);
				if(i == validFileList.size() - 1){
					stopPogressbar = "uploadDoc~removeProgress";
				}
				uploadDocument(file, context, stopPogressbar);
			}
		}
	}

	public void updateMenuOnObjectStatus(long objectId, Menu menu, int isActive,
										 boolean customFlag, JSONObject propertiesObject, String approvalConfigured) {

		// Every item is looked up by id, so the menu passed in must contain all of them.
		MenuItem actionEdit = menu.findItem(R.id.action_edit);
		MenuItem actionDelete = menu.findItem(R.id.action_delete);
		MenuItem actionDeleteForever = menu.findItem(R.id.action_delete_forever);
		MenuItem actionRestore = menu.findItem(R.id.action_restore);
		MenuItem actionEnable = menu.findItem(R.id.action_enable);
		MenuItem actionConvert = menu.findItem(R.id.action_convert);

		MenuItem actionSubmit = menu.findItem(R.id.action_submit);
		MenuItem actionResubmit = menu.findItem(R.id.action_resubmit);
		MenuItem actionApprove = menu.findItem(R.id.action_approved);
		MenuItem actionReject = menu.findItem(R.id.action_rejected);
		MenuItem actionCapture = menu.findItem(R.id.action_capture);
		MenuItem actionGenerate = menu.findItem(R.id.action_generate);
		MenuItem actionRespond = menu.findItem(R.id.action_respond);


		DefaultConstants defaultsInstance = DefaultConstants.getDefaultConstantsInstance();

		// isActive picks the base set: 1 shows delete forever and restore where permitted, 2 shows
		// only enable, anything else shows only delete. The per-app rules below override these.
		if (isActive == 1) {
			actionDelete.setVisible(false);
			if (AppUtil.checkPrivilege(objectId, "DELETEFOREVER", propertiesObject)) {
				actionDeleteForever.setVisible(true);
			}
			if (AppUtil.checkPrivilege(objectId, "RESTORE", propertiesObject)) {
				actionRestore.setVisible(true);
			}
			actionEnable.setVisible(false);
		} else if (isActive == 2) {
			actionDelete.setVisible(false);
			actionDeleteForever.setVisible(false);
			actionRestore.setVisible(false);
			actionEnable.setVisible(true);

		} else {
			actionDelete.setVisible(true);
			actionDeleteForever.setVisible(false);
			actionRestore.setVisible(false);
			actionEnable.setVisible(false);

		}

		// Built-in CRM-style objects without customFlag hide delete, delete forever, restore,
		// enable and edit altogether.
		if (!customFlag && (objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_LEADS
				|| objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS
				|| objectId == AppConstants.OBJECT_CASES || (AppConstants.extendedAppMap != null && AppConstants.extendedAppMap
				.containsKey(objectId)))) {
			actionDelete.setVisible(false);
			actionDeleteForever.setVisible(false);
			actionRestore.setVisible(false);
			actionEnable.setVisible(false);
			actionEdit.setVisible(false);
		}


		// Expense reports with a number: the owner may submit while not submitted, and with
		// approval configured may resubmit when rejected; listed approvers may approve or reject
		// submitted ones. Submitted or approved reports cannot be edited or deleted, and
		// non-owners cannot delete active ones.
		if (objectId == AppConstants.OBJECT_EXPENSE_REPORT && !"".equals(propertiesObject.optString("expenseReportNumber"))) {

			String status = propertiesObject.optString("expenseReportStatusCode", null);
			long employeeId = propertiesObject.optLong("employeeId", 0);
			String userEmployeeId = defaultsInstance.getUserData().getEmployeeId();
			JSONArray approverList = propertiesObject.optJSONArray("approverList");
			if (userEmployeeId != null && employeeId == Long.parseLong(userEmployeeId) && (status == null || "NOT_SUBMITTED".equals(status))) {
				actionSubmit.setVisible(true);
			}

			if (approvalConfigured != null && "Y".equals(approvalConfigured)) {
				if (userEmployeeId != null && employeeId == Long.parseLong(userEmployeeId) && (status == null || "REJECTED".equals(status))) {
					actionResubmit.setVisible(true);
				}

				if (approverList != null && approverList.length() > 0) {

					for (int j = 0; j < approverList.length(); j++) {
						String approverId = approverList.optString(j);
						if (userEmployeeId != null && userEmployeeId.equals(approverId) && ("SUBMITTED".equals(status) || "RESUBMITTED".equals(status))) {
							actionApprove.setVisible(true);
							actionReject.setVisible(true);
						}
					}

				}

			}

			if ("SUBMITTED".equals(status) || "RESUBMITTED".equals(status) || "APPROVED".equals(status) ||
					"AUTO_APPROVED".equals(status)) {
				actionEdit.setVisible(false);
				actionDelete.setVisible(false);
			}

			if (userEmployeeId != null && employeeId != Long.parseLong(userEmployeeId) && isActive==0) {
				actionDelete.setVisible(false);
			}

			if(!AppUtil.checkPrivilege(objectId, "SUBMIT", propertiesObject)){
				actionSubmit.setVisible(false);
			}
			if(!AppUtil.checkPrivilege(objectId, "DELETE", propertiesObject))
			{
				actionDelete.setVisible(false);
			}
		}	else if (objectId == AppConstants.OBJECT_INVOICE) {
			// Invoices never show delete, delete forever, enable or restore. With approval
			// configured, statusId "1" or SAVED allows submit and "5" lets the owner resubmit;
			// approvers get approve and reject at "2". Canceled, delayed-invoice, approved and
			// property-transaction invoices cannot be edited.
			actionDelete.setVisible(false);
			actionDeleteForever.setVisible(false);
			actionEnable.setVisible(false);
			actionRestore.setVisible(false);
			long employeeId = propertiesObject.optLong("employeeId", 0);
			String userEmployeeId = defaultsInstance.getUserData().getEmployeeId();
			JSONArray approverList = propertiesObject.optJSONArray("approverList");
			String statusId = propertiesObject.optString("statusId");
			String status = propertiesObject.optString("status");
			if (approvalConfigured != null && "Y".equals(approvalConfigured)) {
				if (statusId.equals("1") || "SAVED".equals(status)) {
					actionSubmit.setVisible(true);
				} else if (statusId.equals("5")) {
					if (userEmployeeId != null && employeeId == Long.parseLong(userEmployeeId)) {
						actionResubmit.setVisible(true);
					}
				}
			}

			if (statusId.equals("2") && approverList != null && approverList.length() > 0) {
				for (int j = 0; j < approverList.length(); j++) {
					String approverId = approverList.optString(j);
					if (userEmployeeId != null && userEmployeeId.equals(approverId)) {
						actionApprove.setVisible(true);
						actionReject.setVisible(true);
					}
				}

			}

			long fromObjectId = propertiesObject.optLong("fromObjectId");
			if("CANCELED".equals(propertiesObject.optString("status")) ||
					AppConstants.OBJECT_DELAYED_INVOICE == fromObjectId || "APPROVED".equalsIgnoreCase(status) ||
			  "AUTO_APPROVED".equals(status)) {

				actionEdit.setVisible(false);
			}


			if (propertiesObject.has("propertyTransactionType") && !"".equals(propertiesObject.optString("propertyTransactionType"))) {
				actionEdit.setVisible(false);
			}
			commonMenuVisibility(objectId, propertiesObject, actionDelete, null, actionConvert);
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			// Estimates follow the invoice approval rules; edit needs the status to be enabled in
			// settings, and accepted or canceled estimates hide convert unless custom conversion
			// is set.
			EstimateConstants instance = EstimateConstants.getEstimateConstantsInstance();
			String conversionType = instance.getConversionType();

			String action = propertiesObject.optString("statusName");
			String statusCode = propertiesObject.optString("statusCode");
			String statusId = propertiesObject.optString("statusId");
			long employeeId = propertiesObject.optLong("employeeId", 0);
			String userEmployeeId = defaultsInstance.getUserData().getEmployeeId();
			JSONArray approverList = propertiesObject.optJSONArray("approverList");
			if (approvalConfigured != null && "Y".equals(approvalConfigured)) {
				if(statusId.equals("1")) {
					actionSubmit.setVisible(true);
				} else if (statusId.equals("5")) {
					if (userEmployeeId != null && employeeId == Long.parseLong(userEmployeeId)) {
						actionResubmit.setVisible(true);
					}
				}
			}

			if (statusId.equals("2") && approverList != null && approverList.length() > 0) {
				for (int j = 0; j < approverList.length(); j++) {
					String approverId = approverList.optString(j);
					if (userEmployeeId != null && userEmployeeId.equals(approverId)) {
						actionApprove.setVisible(true);
						actionReject.setVisible(true);
					}
				}

			}

			if ("Approved".equalsIgnoreCase(action) || "Accepted".equals(action) || "Canceled".equals(action) ||
					("ACCEPTED".equals(statusCode) || "CANCELED".equals(statusCode))) {
				actionDelete.setVisible(false);
			}


			boolean statusEnable = isStatusEnable(action, objectId);

			if (!statusEnable) {
				actionEdit.setVisible(false);
			}

			if ("Accepted".equals(action) || "Canceled".equals(action) ||
					"ACCEPTED".equals(statusCode) || "CANCELED".equals(statusCode)) {
				actionConvert.setVisible(false);
				if ("CustomConversion".equals(conversionType) || "Custom Conversion".equals(conversionType)) {
					actionConvert.setVisible(true);
				}
			}

			commonMenuVisibility(objectId, propertiesObject, actionDelete, actionRespond, actionConvert);

		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			// Work orders: approved ones keep delete only under the employee-manager approver
			// type, completed ones hide it; converted ones hide convert unless custom conversion
			// is set.
			String action = propertiesObject.optString("statusName");
			String convert = propertiesObject.optString("isConverted", "N");
			String approverObjectRefId = propertiesObject.optString("approverObjectRefId");
			String employeeId = defaultsInstance.getUserData().getEmployeeId();
			WorkOrderConstants workOrderConstantsInstance = WorkOrderConstants.getWorkOrderConstantsInstance();
			String conversionType = workOrderConstantsInstance.getConversionType();

			if (("Approved".equals(action) && !"EMPLOYEE_MANAGER".equals(workOrderConstantsInstance.getApproverType())) || "Completed".equals(action)) {
				actionDelete.setVisible(false);
			}

			if ("Y".equals(convert)) {
				actionConvert.setVisible(false);
				if ("CustomConversion".equals(conversionType) || "Custom Conversion".equals(conversionType)) {
					actionConvert.setVisible(true);
				}
			}

			if(!AppUtil.checkPrivilege(objectId, "DELETE", propertiesObject)){
				actionDelete.setVisible(false);
			}

			if(!AppUtil.checkPrivilege(objectId, "CONVERT", propertiesObject)){
				actionConvert.setVisible(false);
			}

			String toObjectId = propertiesObject.optString("toObjectId", "0");

			JSONArray changeOrders = propertiesObject.optJSONArray("changeOrderList");

			// Hide edit when the current status is not among the enabled statuses
			boolean statusEnable = isStatusEnable(action, objectId);

			if (!statusEnable) {
				actionEdit.setVisible(false);
			}

		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			// A locked opportunity cannot be edited or deleted.
			boolean isLocked = "Y".equals(propertiesObject.optString("isLocked"));
			if (isLocked) {
				actionEdit.setVisible(false);
				actionDelete.setVisible(false);

			}
			commonMenuVisibility(objectId, propertiesObject, actionDelete, actionRespond, actionConvert);
		} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {

			// Timesheets: delete only while not submitted; generate appears at statusId "3" with a
			// customer when custom conversion is off, and both still need their privileges.
			actionSubmit.setVisible(false);

			TimeSheetsConstants timeSheetConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
			boolean isCustomConversion = timeSheetConstants.isCustomConversion();

			String statusCode = propertiesObject.optString("statusCode");
			String statusId = propertiesObject.optString("statusId");
			if ("NOT_SUBMITTED".equals(statusCode)) {
				actionDelete.setVisible(true);
			} else {
				actionDelete.setVisible(false);
			}

			if ("3".equals(statusId) && propertiesObject.has("customerId") && !isCustomConversion) {
				actionGenerate.setVisible(true);
			}

			if(!AppUtil.checkPrivilege(objectId, "DELETE", propertiesObject)){
				actionDelete.setVisible(false);
			}
			if(!AppUtil.checkPrivilege(objectId, "GENERATE", propertiesObject)){
				actionGenerate.setVisible(false);
			}
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			// Orders hide the delete-type actions; edit depends on the order status being enabled.
			actionDelete.setVisible(false);
			actionDeleteForever.setVisible(false);
			actionEnable.setVisible(false);
			actionRestore.setVisible(false);

			if (propertiesObject != null) {
				String action = propertiesObject.optString("orderStatus");
				boolean statusEnable = isStatusEnable(action, objectId);

				if (!statusEnable) {
					actionEdit.setVisible(false);
				}
			}
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS ||
				objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CASES ||
				AppConstants.extendedAppMap.containsKey(objectId)) {
			commonMenuVisibility(objectId, propertiesObject, actionDelete, actionRespond, actionConvert);
		}
		else if (objectId == AppConstants.OBJECT_PROJECTS) {

			// Projects: generate follows its privilege unless custom conversion is on, and each
			// delete-type action needs its own privilege.
			ProjectConstants instance = ProjectConstants.getProjectConstantsInstance();
			boolean projectCustomConversion = instance.isCustomConversion();
			actionGenerate.setVisible(AppUtil.checkPrivilege(objectId, "GENERATE", propertiesObject));
			if (projectCustomConversion) {
				actionGenerate.setVisible(false);
			}

			if(!AppUtil.checkPrivilege(objectId, "DELETE", propertiesObject)){
				actionDelete.setVisible(false);
			}
			if(!AppUtil.checkPrivilege(objectId, "DELETEFOREVER", propertiesObject)){
				actionDeleteForever.setVisible(false);
			}
			if(!AppUtil.checkPrivilege(objectId, "RESTORE", propertiesObject)){
				actionRestore.setVisible(false);
			}
			if(!AppUtil.checkPrivilege(objectId, "ENABLE", propertiesObject)){
				actionEnable.setVisible(false);
			}

		} else if (AppConstants.customAppMap.containsKey(objectId)) {
			if(!AppUtil.checkPrivilege(objectId, "DELETE", propertiesObject)){
				actionDelete.setVisible(false);
			}
		}
		else if(AppConstants.OBJECT_MOVE_TRANSACTION.longValue() == objectId ||
				objectId == AppConstants.OBJECT_RECEIVING.longValue()) {
			actionDelete.setVisible(false);
			actionEdit.setVisible(false);
		}
		else if(AppConstants.OBJECT_PURCHASE_ORDERS.longValue() == objectId) {
			commonMenuVisibility(objectId, propertiesObject, null, null, actionConvert);
			actionDelete.setVisible(false);
		}
		else if(AppConstants.OBJECT_SALES_RETURN.longValue() == objectId){
			// Sales returns: only a CREATED return is editable, and it gets approve plus a reject
			// item retitled Cancel.
			actionDelete.setVisible(false);
			String action = propertiesObject.optString("statusCode");
			actionEdit.setVisible(false);
			if("CREATED".equals(action)){
				actionApprove.setVisible(true);
				actionReject.setVisible(true);
				actionReject.setTitle("Cancel");
				actionEdit.setVisible(true);
			}
		}
	}

	private boolean isStatusEnable(String action, long activeObject) {

		// True when the status name matches, ignoring case, an enabled status of work orders,
		// estimates or orders; false for every other object.
		List<DropDown> enableStatuses = null;
		if (activeObject == AppConstants.OBJECT_WORKODERS) {
			enableStatuses = WorkOrderConstants.getWorkOrderConstantsInstance().getStatusesEnabled();
		} else if (activeObject == AppConstants.OBJECT_ESTIMATES) {
			enableStatuses = EstimateConstants.getEstimateConstantsInstance().getStatusesEnabled();
		} else if (activeObject == AppConstants.OBJECT_ORDERS) {
			enableStatuses = OrderConstants.getOrdersConstantsInstance().getStatusesEnabled();
		}
		boolean statusEnable = false;

		if (enableStatuses != null) {
			for (int i = 0; i < enableStatuses.size(); i++) {
				if ((enableStatuses.get(i).getName()).equalsIgnoreCase(action)) {
					statusEnable = true;
				}
			}
		}

		return statusEnable;
	}

	@Override
	public void onHttpResponse(String response, String from) throws JSONException, ParseException,
			IllegalStateException {

		// Null replies are ignored. Each branch serves the request sent with the same tag; a
		// JSONException is thrown to the caller, while an IllegalStateException from a fragment
		// commit is logged and the progress overlay removed.
		if (response != null) {
			try {
				// Log off clears the session and cached user data, then opens sign-in with
				// CLEAR_TOP.
				if ("logOff".equals(from)) {
					defaultConstants.setUserId(null);
					defaultConstants.setFirmId(null);
					commonUtil.clearAllInstance();
					VelvizaGlobalConfigData.sessionKey = null;

					commonUtil.clearUserCache(context);

					Intent intent = new Intent(context, SignIn.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					ProgressOverlay.removeProgress();
				}else if (from.startsWith("uploadDoc")){
					// Only the last file of a base64 batch carries removeProgress; the reply then
					// opens the record overview or updates the form field's document view.
					if(from.endsWith("removeProgress")){
						ProgressOverlay.removeProgress();
					}

					if ("Capture Image".equals(isFromTag)) {
						if(dataBundle != null) {
							showToast(context.getResources().getString(R.string.image) + " " + getString(R.string.uploaded) + " " + getString(R.string.successfully) + ".");
							commonUtil.showOverViewPage(dataBundle.getLong("objectId"), dataBundle.getLong("objectRefId"));
						}
					}else {
						JSONObject responseObject = new JSONObject(response);
						LayoutGeneration.setAttachedDocumentView(context, responseObject, rowId, uploadTagName);
					}

				}else if ("taskAssociatedObjects".equals(from)) {
					// Builds the CRM list of records linked to tasks for the chosen app. typeId
					// comes from the objectId of the last entry, or the task activity id when the
					// reply is empty. The list opens through the transaction and names saved by
					// switchActivity.
					JSONObject jsonObject = new JSONObject(response);

					JSONArray associatedObjects = jsonObject.optJSONArray("data");
					String taskObjectId = null;
					DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
					List<DropDown> crmList = new ArrayList<DropDown>();
					if (associatedObjects != null && associatedObjects.length() > 0) {
						for (int i = 0; i < associatedObjects.length(); i++) {
							JSONObject taskObj = associatedObjects.getJSONObject(i);
							DropDown dropDown = new DropDown();
							String objectName = taskObj.optString("objectRefName");
							String objectId = taskObj.optString("objectRefId");
							taskObjectId = taskObj.optString("objectId");
							dropDown.setId(objectId);
							dropDown.setName(objectName);
							crmList.add(dropDown);
						}
					}

					defaultConstants.setCRMList(crmList);

					ActivityHierarchyList activitiesFragment = new ActivityHierarchyList();
					Bundle args = new Bundle();
					if (taskObjectId != null) {
						args.putLong("typeId", Long.parseLong(taskObjectId));
					} else {
						args.putLong("typeId", AppConstants.ACTIVITY_TASK);
					}
					args.putLong("objectId", AppConstants.ACTIVITY_TASK);
					args.putString("title", actualObject);
					args.putString("selectedObject", selectedObject);
					args.putLong("objectRefId", Long.parseLong(objectRefId));
					args.putString("objectSpecific", "task");
					args.putString("appActivityName", appActivityName);

					activitiesFragment.setArguments(args);
					if (isTablet) {

						activitiesFragment.initData(appFragmentManager, appOnDialogClosed);

						activitiesFragment.show(appFragment, appView + "_" + appActivityName);
					} else {
						hideLastFragment(appFragment);
						switchFragment(activitiesFragment, appView + "_" + appActivityName);
					}
					ProgressOverlay.removeProgress();
				}else if ("Employee".equals(from)) {

					// The raw employee reply is passed as employeeDetails for the hierarchy to
					// parse.
					ActivityHierarchyList employeeHierarchyList =
							new ActivityHierarchyList();
					Bundle employeeHierarchyBundle = new Bundle();
					employeeHierarchyBundle.putString("title",
							selectedObject);
					employeeHierarchyBundle.putLong("objectId",
							homePageActivityObjectId);
					employeeHierarchyBundle.putString("employeeDetails",
							response);
					employeeHierarchyBundle.putString("appActivityName",
							appActivityName);
					employeeHierarchyBundle.putLong("objectRefId",
							Long.parseLong(objectRefId));
					employeeHierarchyList.setArguments(employeeHierarchyBundle);
					if (isTablet) {
						employeeHierarchyList.initData(appFragmentManager,
								appOnDialogClosed);
						employeeHierarchyList.show(appFragment, appView + "_"
								+ appActivityName);
					} else {
						hideLastFragment(appFragment);
						switchFragment(employeeHierarchyList, appView + "_"
								+ appActivityName);
					}
					ProgressOverlay.removeProgress();

				}else if ("ByTeam".equals(from)) {
					ActivityHierarchyList byTeamFragment = new ActivityHierarchyList();
					Bundle byTeamBundle = new Bundle();
					byTeamBundle.putString("title", selectedObject);
					byTeamBundle.putLong("objectId", 	homePageActivityObjectId);
					byTeamBundle.putString("employeeDetails", response);
					byTeamBundle.putString("appActivityName", appActivityName);
					byTeamBundle.putLong("objectRefId", Long.parseLong(objectRefId));
					byTeamFragment.setArguments(byTeamBundle);
					if (isTablet) {
						byTeamFragment.initData(appFragmentManager, appOnDialogClosed);
						byTeamFragment.show(appFragment, appView + "_" + appActivityName);
					} else {
						hideLastFragment(appFragment);
						switchFragment(byTeamFragment, appView + "_" + appActivityName);
					}
					ProgressOverlay.removeProgress();
				}

				else if("getTagForNotes".equals(from)) {
					ProgressOverlay.removeProgress();
					// Network errors and the codes 500, 404 and 503 arrive as reply text and skip
					// the tag view.
					if (!"NetworkError".equals(response) && !"500".equals(response) && !"404".equals(response) && !"503".equals(response)) {
						commonUtil.setActivitiesTags(response);
						byTagForNotes();
					}
				}else if("getTagsForOtherActivities".equals(from)){
					ProgressOverlay.removeProgress();
					if(!"NetworkError".equals(response) && !"500".equals(response) && !"404".equals(response) && !"503".equals(response)) {
						commonUtil.setActivitiesTags(response);
						byTagsOrStatusOrPriorityView("By Tags");
					}
				}
				else if(from!= null && from.startsWith("getUploadDetailsByBucketName")){
					// The tag format is getUploadDetailsByBucketName-<index>, and the reply is
					// stored on that file. When the reply for the highest index arrives, all
					// documents are created in one request, tied to the record for Capture Image
					// uploads. E.g. with three files the "-2" reply triggers creation.
					String[] splitArray = from.split("-");
					if(splitArray != null && splitArray.length == 2){
						String position = splitArray[1];

						UploadDetails uploadDetails = uploadFileMap.get(position);
						if(uploadDetails != null) {
							uploadDetails.setUploadDetailsResponse(response);
							uploadFileMap.put(position, uploadDetails);
						}
						if(Integer.parseInt(position) == uploadFileMap.size()-1) {
							if (dataBundle != null && dataBundle.containsKey("objectId") && dataBundle.containsKey("objectRefId") && "Capture Image".equals(isFromTag)) {
								commonUtil.createMultipleDocument(String.valueOf(dataBundle.getLong("objectId")), String.valueOf(dataBundle.getLong("objectRefId")), uploadFileMap, isFromTag, this);
							} else {
								commonUtil.createMultipleDocument("", "", uploadFileMap, isFromTag, this);
							}
						}
					}
				}else if("createMultipleDocuments".equals(from)){
					// Stores the new document ids, then starts the S3 upload of file "0" after 10
					// ms; uploadNextFiles continues the chain.
					JSONObject jsonObject = new JSONObject(response);
					JSONArray documentList = jsonObject.optJSONArray("DocumentList");
					if(documentList != null && documentList.length() > 0) {
						uploadFileMap = commonUtil.storeDocIdInUpLoadDetails(uploadFileMap, documentList);
					}

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							commonUtil.fileUploadToS3Bucket(VelvizaHomePage.this, webViewForFileUpload, uploadFileMap.get("0"), "0");
						}
					}, 10);
				} else if ("renewalStatus".equals(from)) {
					// The ticker is hidden first; message "block" shows the blocking popup and
					// "showticker" the bar. Replies that are not JSON objects change nothing else.
					ProgressOverlay.removeProgress();
					try {
						rlTicker.setVisibility(View.GONE);
						Object json = new JSONTokener(response).nextValue();
						if (json instanceof JSONObject) {
							JSONObject jsonObject = (JSONObject) json;
							if (jsonObject.optString("message").equals("block")) {
								showRenewalPopUp();
							} else if (jsonObject.optString("message").equals("showticker")) {
								showRenewalTicker();
							}
						}
					} catch (JSONException jsonException) {
						jsonException.printStackTrace();
					}

				}
			} catch(IllegalStateException e) {
				Log.d("VelvizaHomePage", "onHttpResponse: "+e.getMessage());
				ProgressOverlay.removeProgress();
			}
		}
	}

	private void byTagForNotes() {

		// Same preconditions as byTagsOrStatusOrPriorityView. The literal object id 7 serves both
		// to look up the app name for the tag and as the list's object id.
		if (fragmentManager != null && onDialogClosed != null) {
			FragmentTransaction tagFragment = fragmentManager.beginTransaction();
			String streamName = null;
			if(commonUtil != null){
				streamName = commonUtil.objectIdToAppNameMap.get(String.valueOf(7));
			}
			ActivityHierarchyList byTag = new ActivityHierarchyList();
			Bundle args = new Bundle();
			args.putString("title", "By Tag");
			args.putLong("objectId", 7);
			args.putLong("objectRefId", Long.parseLong(objectRefId));
			args.putString("appActivityName", "Notes");
			byTag.setArguments(args);
			if (isTablet) {
				byTag.initData(fragmentManager, onDialogClosed);
				byTag.show(tagFragment, "By Tag" + "_" + streamName);
			} else {
				hideLastFragment(tagFragment);
				switchFragment(byTag, "By Tag" + "_" + streamName);

			}
		}
	}

	@Override
	public void onAlertResponse(int which, String title, View customView) {
		// Rate stores -1 as the launch count after opening the store, which stops further prompts.
		// logOff sends the logout request, tagged logOff. uploadValidFiles uploads the accepted
		// files left after a rejection alert.
		if ("Rate".equals(title) && which == DialogInterface.BUTTON_POSITIVE) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
				SharedPreferences prefs = getSharedPreferences("USER_PREFERENCE",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("ratingCount", -1);
				edit.apply();
			} catch (ActivityNotFoundException e) {
				Log.d("VelvizaHomePage", "onAlertResponse : "
						+ e.getLocalizedMessage());
			}
		} else if ("logOff".equals(title) && which == DialogInterface.BUTTON_POSITIVE) {
			ConnectionList httpConnections = new ConnectionList();
			httpConnections.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			commonUtil.executeHttpCall(context, "logout",
					httpConnections,this,  "post", "logOff",false);
		}else if ("uploadValidFiles".equals(title) && which == DialogInterface.BUTTON_POSITIVE) {
			commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session config is checked on every resume; a pending quick action opens once, and the
		// renewal status is fetched again.
		AppAnalyticsUtil.activityResumed();
		AppCommonUtil appCommonUtil = new AppCommonUtil(this);
		appCommonUtil.checkSessionConfig(this);

		if (isFromQuickAction && quickActionBundle != null) {
			String quickActionView = quickActionBundle.getString("quickActionView");
			updateIsActionBarTitleEnabled(true);
			setIsRedirectedToDefaultApp(true);
			switchActivitiesFragment(quickActionView, quickActionBundle, null, false);
			isFromQuickAction = false;
		}
		getRenewalPaymentStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
		try {
			// commit() writes the photo path synchronously, unlike apply().
			SharedPreferences.Editor editor = getSharedPreferences("PATH_PREFERENCE", MODE_PRIVATE).edit();
			editor.putString("photoPath", mCurrentPhotoPath);
			editor.commit();
		} catch (Exception e){
			Log.d("SavePhotoPath", "onPause: "+e.getMessage());
		}
		// A showing renewal popup and its overlay are removed when the activity pauses.
		if(popupWindow != null){
			if(popupWindow.isShowing()) {
				popupWindow.dismiss();
				removeOverlay();
			}
		}
	}
	
	/* 
	* getter and setter for the device type.
	* @return - returns true for the tablet and false for the mobile. */
	public boolean isTablet() {
		return isTablet;
	}

	/**
	 * Used to set the device type tablet or Mobile.
	 * 
	 * @param isTablet
	 *            set <code>true</code> if the device is tablet else
	 *            <code>false</code>.
	 * 
	 */
	public void setIsTablet(boolean isTablet) {
		this.isTablet = isTablet;
	}


	/**
	 * This method is to set the current fragment or current view of layout.
	 *
	 * @param currentFragmentTag
	 *            The tag of the current fragment.
	 */
	public void setCurrentFragmentTag(String currentFragmentTag) {
		this.currentFragmentTag = currentFragmentTag;
	}

	/**
	 * This method is to retrieve the current view of the layout.
	 *
	 * @return - returns the tag of the current view as a String.
	 */
	public String getCurrentFragmentTag() {
		return currentFragmentTag;
	}

	/**
	 * Removes the fragment with the current fragment tag in the given transaction.
	 *
	 * @param fragmentTransaction
	 *            This is the object of FragmentTransaction of current view.
	 * @param appFragmentManager
	 *            This is an object to get the fragment of the current view.
	 */
	public void removeTabRightContainerViews(
			FragmentTransaction fragmentTransaction,
			FragmentManager appFragmentManager) {
		Fragment fragment = appFragmentManager
				.findFragmentByTag(currentFragmentTag);
		if (fragment != null) {
			fragmentTransaction.remove(fragment);
		}
	}

	/**
	 * This method is to hide the last fragment which is currently opened.
	 *
	 * @param fragmentTransaction
	 *            current fragmentTransaction
	 */
	public void hideLastFragment(FragmentTransaction fragmentTransaction) {

		// Hides the fragment named by the top back stack entry; with an empty stack, or when that
		// tag finds nothing, the transaction is left unchanged.
		int fragmentBackCount = getSupportFragmentManager()
				.getBackStackEntryCount() - 1;
		if (fragmentBackCount >= 0) {
			String fragmentTag = getSupportFragmentManager()
					.getBackStackEntryAt(fragmentBackCount).getName();
			try {
				Fragment currentFragment = getSupportFragmentManager()
						.findFragmentByTag(fragmentTag);
				if (currentFragment != null && fragmentTransaction != null) {
					fragmentTransaction.hide(currentFragment);
				}
			} catch (Exception e) {
				Log.d("VelvizaHomePage", "hideLastFragment : "+e.getLocalizedMessage());
			}
		}
	}

	public void captureMethod(String rowId, String uploadTagName, Bundle dataBundle, String isFromTag) {
		// Records where the photo belongs; a null bundle keeps the previous dataBundle.
		this.rowId = rowId;
		this.uploadTagName = uploadTagName;
		this.isFromTag = isFromTag;
		if(dataBundle != null){
			this.dataBundle = dataBundle;
		}
		captureImageIntentForAnyCameraApps();
	}

	private void captureImageIntentForAnyCameraApps(){
		// The camera writes into a temp file shared through the app's FileProvider authority; if
		// the file cannot be created, no camera opens.
		Intent caameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File file = null;
		try {
			file = createTempImageFile();
		} catch (IOException e) {
			Log.e("IOException ", e.getMessage());
		}
		if (file != null) {// file stays null if it could not be created

			photoURI = FileProvider.getUriForFile(context, "com.velviza.apptivobase.provider", file);
			caameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

			caameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(caameraIntent, REQUEST_CODE_CAPTURE);
		}

	}

	public void FileIntentMethod(String rowId, String uploadTagName, Bundle dataBundle, String isFromTag, boolean isMultipleFilesAdded){
		// Same bookkeeping as captureMethod; the upload options sheet then opens only when the
		// media (Android 13+) or storage read permission is held, otherwise a permissions alert
		// shows.
		this.rowId = rowId;
		this.uploadTagName = uploadTagName;
		this.isFromTag = isFromTag;
		if(dataBundle != null){
			this.dataBundle = dataBundle;
		}

		String[] permissions = {};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions = new String[] { Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES};
		} else {
			permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
		}

		if(!(AppCommonUtil.hasPermissions(context, permissions))){
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Info", "Sorry, you don't have access to perform this action.",
					1, VelvizaHomePage.this, "permissions", 0, null);
		}else {

			openBottomSheetForFileUploadOptions(isMultipleFilesAdded);
		}
	}

	private void openBottomSheetForFileUploadOptions(boolean isMultipleFilesAdded) {
		// The sheet gets this activity as its listener and is shown under the tag
		// fileUploadOptions.
		BottomSheetFilter bottomSheetFilter = new BottomSheetFilter();
		if (!bottomSheetFilter.isAdded() && getFragmentManager() != null ) {

			bottomSheetFilter.initFileUpload(context, VelvizaHomePage.this, "fileUploadOptions", isMultipleFilesAdded);
			bottomSheetFilter.setTargetFragment(null, 0);
			bottomSheetFilter.show(getSupportFragmentManager(), "fileUploadOptions");
		}
	}

	private  void appsMenuListforMobile(String response) throws JSONException {
		// Alternative drawer builder with a header and a single view list. Only apps in
		// appCodeList count; the invoice, estimate, work order and timesheet checks are separate
		// ifs, so the last matching app in a category sets the header and implementObjectId.
		String appCode ;
		String appName;
		JSONObject jsonObject  = new JSONObject(response);
		JSONArray appJSONArray = jsonObject.optJSONArray("apps");

		if(appJSONArray != null ){
			for(int i = 0 ; i < appJSONArray.length(); i ++) {
				JSONObject secondjsonObject = appJSONArray.optJSONObject(i);
				  if (secondjsonObject != null) {

					JSONObject appCategories = secondjsonObject.optJSONObject("appCategory");
					JSONArray appsCategoryList = secondjsonObject.optJSONArray("appList");
					if (appCategories != null && appsCategoryList != null && appsCategoryList.length() > 0 ) {
						String appsCodeName = "";
						int imageResourceId = 0;
						for (int k = 0; k < appsCategoryList.length(); k++ ){
							JSONObject appsListObject = appsCategoryList.optJSONObject(k);
							appName = appsListObject.optString("appName");
							appCode = appsListObject.optString("appCode");
							if(AppConstants.appCodeList.contains(appCode)) {
								NavigationItem data = new NavigationItem();
								data.setName(appName);
								data.setAppId(appsListObject.optLong("appId"));
								data.setListIcon(R.drawable.ic_app_launcher);
								final List<String> userPrivilegeList = defaultConstants.getUserData().getUserPrivilegeList();
								if (userPrivilegeList != null) {
									if(AppConstants.appList.contains(getResources().getString(R.string.customers_string)) &&
										userPrivilegeList.contains("CRM_ACCESS_ACCOUNTS") &&(appName.equals(getResources().getString(R.string.customers_string)) ||
											appCode.equals(getResources().getString(R.string.customers_code_string)))) {
										data.setObjectId(AppConstants.OBJECT_CUSTOMERS);
										data.setListIcon(R.drawable.ic_menu_customers);
									}else if(AppConstants.appList.contains(getResources().getString(R.string.contacts_string)) &&
										   userPrivilegeList.contains("CRM_ACCESS_CONTACTS") && (appName.equals(getResources().getString(R.string.contacts_string)) ||
											appCode.equals(getResources().getString(R.string.contacts_code_string)))) {
										data.setObjectId(AppConstants.OBJECT_CONTACTS);
										data.setListIcon(R.drawable.ic_menu_contacts);
									} else if(AppConstants.appList.contains(getResources().getString(R.string.leads_string)) &&
											userPrivilegeList.contains("CRM_ACCESS_LEADS") && (appName.equals(getResources().getString(R.string.leads_string)) ||
											appCode.equals(getResources().getString(R.string.leads_code_string)))) {
										data.setObjectId(AppConstants.OBJECT_LEADS);
										data.setListIcon(R.drawable.ic_menu_leads);
									} else if(AppConstants.appList.contains(getResources().getString(R.string.opportunities)) &&
										   userPrivilegeList.contains("CRM_ACCESS_OPPORTUNITIES") && (appName.equals(getResources().getString(R.string.opportunities)) ||
											appCode.equals(getResources().getString(R.string.opportunities_code_string)))) {
										data.setObjectId(AppConstants.OBJECT_OPPORTUNITIES);
										data.setListIcon(R.drawable.ic_menu_opportunities);
									} else if(AppConstants.appList.contains(getResources().getString(R.string.cases)) &&
											userPrivilegeList.contains("CSM_ACCESS_CASES") && (appName.equals(getResources().getString(R.string.cases)) ||
											appCode.equals(getResources().getString(R.string.cases_code_string)))) {
										data.setObjectId(AppConstants.OBJECT_CASES);
										data.setListIcon(R.drawable.ic_menu_cases);
									} else if(AppConstants.appList.contains(getResources().getString(R.string.expense_report)) &&
											userPrivilegeList.contains("ACCESS_EXPENSE_REPORTS") && (appName.equals(getResources().getString(R.string.expense_report)) ||
											appCode.equals(getResources().getString(R.string.expense_code_string)))) {
										data.setObjectId(AppConstants.OBJECT_EXPENSE_REPORT);
										data.setListIcon(R.drawable.ic_menu_expense);
									 }

								   if (AppConstants.appList.contains(getResources().getString(R.string.invoice)) &&
										   userPrivilegeList.contains("INVOICE_ACCESS_INVOICES")&& (appName.equals(getResources().getString(R.string.invoice)) ||
											appCode.equals(getResources().getString(R.string.invoice_code_string)))) {
									   data.setObjectId(AppConstants.OBJECT_INVOICE);
									   data.setListIcon(R.drawable.ic_menu_invoice);
									   appsCodeName = getResources().getString(R.string.invoice);
									   implementObjectId =  AppConstants.OBJECT_INVOICE;
									   imageResourceId = R.drawable.ic_menu_invoice;
								   }
								   if (AppConstants.appList.contains(getResources().getString(R.string.estimates)) && userPrivilegeList.contains("FIN_VIEW_ESTIMATES") && (appName.equals(getResources().getString(R.string.estimates)) ||
										   appCode.equals(getResources().getString(R.string.estimate_code_string)))) {
									   data.setObjectId(AppConstants.OBJECT_ESTIMATES);
									   data.setListIcon(R.drawable.ic_menu_estimate);
									   appsCodeName= getResources().getString(R.string.estimates);
									   implementObjectId =  AppConstants.OBJECT_ESTIMATES;
									   imageResourceId = R.drawable.ic_menu_estimate;
								   }
								   if (AppConstants.appList.contains(getResources().getString(R.string.work_orders)) && userPrivilegeList.contains("FIN_VIEW_WORKORDERS")&& (appName.equals(getResources().getString(R.string.work_orders)) ||
										   appCode.equals(getResources().getString(R.string.work_order_code_string)))) {
									   data.setObjectId(AppConstants.OBJECT_WORKODERS);
									   data.setListIcon(R.drawable.ic_menu_work_order);
									   appsCodeName = getResources().getString(R.string.work_orders);
									   implementObjectId =  AppConstants.OBJECT_WORKODERS;
									   imageResourceId = R.drawable.ic_menu_work_order;
								   }
								   if (AppConstants.appList.contains(getResources().getString(R.string.time_sheets)) && userPrivilegeList.contains("PRJ_ACCESS_TIMESHEETS") && (appName.equals(getResources().getString(R.string.time_sheets)) ||
										   appCode.equals(getResources().getString(R.string.time_sheet_code_string)))) {
									   data.setObjectId(AppConstants.OBJECT_TIMESHEETS);
									   data.setListIcon(R.drawable.ic_menu_timesheets);
									   appsCodeName = getResources().getString(R.string.time_sheets);
									   implementObjectId =  AppConstants.OBJECT_TIMESHEETS;
									   imageResourceId = R.drawable.ic_menu_timesheets;
								   }
								}
								}
						}
						// A header and view list are drawn only when one of those apps set both an
						// icon and a name.
						if (imageResourceId != 0  && !"".equals(appsCodeName)) {
							noAppAccess = false;
							int color;
							View headerView = inflater.inflate(R.layout.app_header, null, false);
							TextView headerTitle;
							ImageView imageView;
							headerTitle = headerView.findViewById(R.id.tv_app_name);
							imageView = headerView.findViewById(R.id.app_icon);
							headerTitle.setText(appsCodeName);
							imageView.setImageResource(imageResourceId);
							color = AppCommonUtil.getColor(context, R.color.primary);
							imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
							menuViewContainer.addView(headerView);
							detailList = new ArrayList<>();
							try {
								if(implementObjectId == AppConstants.OBJECT_INVOICE) {
									detailList = getInvoiceList();
								} else if( implementObjectId == AppConstants.OBJECT_ESTIMATES) {
									detailList = getEstimatesList();
								}
								else if( implementObjectId == AppConstants.OBJECT_WORKODERS){
									detailList = getWorkOrderList();
								} else if( implementObjectId == AppConstants.OBJECT_EXPENSE_REPORT){
									detailList = getExpenseReportList();
								} else if (implementObjectId == AppConstants.OBJECT_TIMESHEETS){
									detailList = getTimeSheetList();
								} else if(implementObjectId == AppConstants.OBJECT_PROJECTS ){
									detailList = new ObjectsHome().getProjectList();
								}
							}catch(JSONException jsonException){
								Log.d("VelvizaHomePage", "appsMenuListforMobile: "+jsonException.getMessage());
							}
							homePageList = menuViewContainer.findViewById(R.id.home_page_list);
							homePageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

							if (detailList != null) {
								if (detailList.size() > 0) {
									if (detailList.get(0) instanceof String) {
										ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_item_selected, detailList);
										homePageList.setAdapter(adapter);
										homePageList.setVisibility(View.VISIBLE);
									}
								} else {
									homePageList.setVisibility(View.GONE);
								}
							}

							// The first view is checked; tapping a view clears the back stack and
							// opens it as an object view. The default page opens right away.
							homePageList.setItemChecked(0, true);
							homePageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									homePageList.setItemChecked(position, true);
									String detailItem = detailList.get(position);
									dlNavigationView.closeDrawers();
									getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
									switchObjectHome(getSupportFragmentManager(), implementObjectId, detailItem,detailItem, null, VelvizaHomePage.this, "", "");
								}
							});
							setDefaultHomePageFromList(getSupportFragmentManager(), implementObjectId);
						}
					}
				}
			}
			if (noAppAccess) {
				TextView noAccessText = findViewById(R.id.tv_noaccess_app);
				noAccessText.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setDefaultHomePageFromList(FragmentManager fragmentManager, long implementObjectId){
		// Opens News Feed when the app's default home is its home page or blank, otherwise Show
		// All (My Timesheets for timesheets).
		if(implementObjectId == AppConstants.OBJECT_ESTIMATES){
			EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
			String  defaultHome = estimateConstants.getDefaultHomePage();
		   if("Estimates Home".equalsIgnoreCase(defaultHome) || "".equals(defaultHome)){
				switchObjectHome(fragmentManager, implementObjectId, "News Feed", "News Feed",  null, VelvizaHomePage.this, "", "");
			} else {
			   switchObjectHome(fragmentManager, implementObjectId, "Show All", "Show All",  null, VelvizaHomePage.this, "", "");
		   }
		} else if(implementObjectId == AppConstants.OBJECT_INVOICE){
		   InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
		   String  defaultHome = invoiceConstants.getDefaultHomePage();
		   if("Invoices Home".equalsIgnoreCase(defaultHome) || "".equals(defaultHome)){
			   switchObjectHome(fragmentManager, implementObjectId,"News Feed", "News Feed",null, VelvizaHomePage.this, "", "");
		   } else {
			   switchObjectHome(fragmentManager, implementObjectId,"Show All", "Show All", null, VelvizaHomePage.this, "", "");
		   }
		}
		else if(implementObjectId == AppConstants.OBJECT_WORKODERS){
			WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
			String  defaultHome = workOrderConstants.getDefaultHomePage();
			if("Work orders Home".equalsIgnoreCase(defaultHome) || "".equals(defaultHome)){
				switchObjectHome(fragmentManager, implementObjectId,"News Feed", "News Feed",null, VelvizaHomePage.this, "", "");
			}

			else {
				switchObjectHome(fragmentManager, implementObjectId,"Show All", "Show All",  null, VelvizaHomePage.this, "", "");
			}
		} else if (implementObjectId == AppConstants.OBJECT_TIMESHEETS){
			TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
			String defaultHomePage = timeSheetsConstants.getDefaultHomePage();
			if("TimeSheets Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)){
				switchObjectHome(fragmentManager, implementObjectId,"News Feed", "News Feed",null, VelvizaHomePage.this, "", "");
			}

			else {
				switchObjectHome(fragmentManager, implementObjectId,"My Timesheets", "My Timesheets",  null, VelvizaHomePage.this, "", "");
			}

		} else if(implementObjectId == AppConstants.OBJECT_EXPENSE_REPORT){
			ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
			String defaultHomePage = expenseReportConstants.getDefaultHomePage();
			if("Expense Reports Home".equals(defaultHomePage) || "".equals(defaultHomePage)) {
				switchObjectHome(fragmentManager, implementObjectId,"News Feed", "News Feed",null, VelvizaHomePage.this, "", "");
			} else{
				switchObjectHome(fragmentManager, implementObjectId,"Show All", "Show All",  null, VelvizaHomePage.this, "", "");
			}
		} else if(implementObjectId == AppConstants.OBJECT_PROJECTS){
			ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
			String defaultHomePage = projectConstants.getDefaultHomePage();
		   if("Project Home".equals(defaultHomePage) || "".equals(defaultHomePage)) {
				switchObjectHome(fragmentManager, implementObjectId,"News Feed", "News Feed",null, VelvizaHomePage.this, "", "");
			} else{
				switchObjectHome(fragmentManager, implementObjectId,"Show All", "Show All",null, VelvizaHomePage.this, "", "");
			}

		}
	}

	private List<String> getInvoiceList() throws JSONException {
		// News Feed is listed when the default is the home page or blank, then each enabled view
		// whose code is a home view and whose privilege the user holds; Show All is added when the
		// list is still empty. Without invoice settings the list is empty.
		String invoiceSettings = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().invoiceConfigData.getInvoiceConfigData(context);
		List<String> invoiceHomeList = new ArrayList<>();
		InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
		String  defaultHome = invoiceConstants.getDefaultHomePage();
		if(invoiceSettings != null) {
			if("Invoices Home".equalsIgnoreCase(defaultHome) || "".equals(defaultHome)){
				invoiceHomeList.add("News Feed");
			}
			JSONArray invoiceViewSettingsArray = invoiceConstants.getViewSecuritySettings();
			if (invoiceViewSettingsArray != null) {
				for (int i = 0; i < invoiceViewSettingsArray.length(); i++) {
					JSONObject invoiceViewObject = invoiceViewSettingsArray.getJSONObject(i);
					String isEnabled = invoiceViewObject.optString("isEnabled");
					String name = invoiceViewObject.optString("name");
					String code = invoiceViewObject.optString("code");
					String privilegeCode = invoiceViewObject.optString("privilegeCode");
					if (invoiceConstants.getInvoiceHomeViews().contains(code) && "Y".equals(isEnabled)  && defaultConstants.getUserData().getUserPrivilegeList() != null &&
							defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
						invoiceHomeList.add(name);
					}
				}
				if (invoiceHomeList.size() == 0) {
					invoiceHomeList.add("Show All");
				}
			}
		}
			return invoiceHomeList;
	}

	private List<String> getEstimatesList(){
		// Same rules as getInvoiceList, with Quick Links appended at the end.
		String  estimateSettings = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().estimateConfigData.getEstimateConfigData(context);
		List<String>  estimateHomeList = new ArrayList<>();
		EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
		String  defaultHome = estimateConstants.getDefaultHomePage();
		if(estimateSettings != null) {
			if ("Estimates Home".equalsIgnoreCase(defaultHome) || "".equals(defaultHome)) {
				estimateHomeList.add("News Feed");
			}
			JSONArray estimateViewSettingsArray = estimateConstants.getViewSecuritySettings();
			if (estimateViewSettingsArray != null) {
				for (int i = 0; i <estimateViewSettingsArray.length(); i++) {
					JSONObject estimateViewObject = estimateViewSettingsArray.optJSONObject(i);
					String isEnabled = estimateViewObject.optString("isEnabled");
					String name = estimateViewObject.optString("name");
					String code = estimateViewObject.optString("code");
					String privilegeCode = estimateViewObject.optString("privilegeCode");
					if (estimateConstants.getEstimateHomeViews().contains(code) && "Y".equals(isEnabled)  && defaultConstants.getUserData().getUserPrivilegeList() != null &&
							defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) ) {
						estimateHomeList.add(name);

					}
				}
				if(estimateHomeList.size() == 0){
					estimateHomeList.add("Show All");
				}
				estimateHomeList.add("Quick Links");
			}
		}
		return estimateHomeList;
	}
	private List<String> getWorkOrderList(){
		// Same rules as getEstimatesList, over the work order view settings.
		String  workOrderSettings = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().workOrderConfigData.getWorkOrderConfigData(context);
		List<String>  workOrderHomeList = new ArrayList<>();
		WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
		String  defaultHomePage = workOrderConstants.getDefaultHomePage();
		if(workOrderSettings != null) {
			if ("Work Orders Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)) {
				workOrderHomeList.add("News Feed");
			}
			JSONArray workOrderViewSettingsArray = workOrderConstants.getViewSettingsArray();
			if (workOrderViewSettingsArray != null) {
				for (int i = 0; i <workOrderViewSettingsArray.length(); i++) {
					JSONObject invoiceViewObject = workOrderViewSettingsArray.optJSONObject(i);
					String isEnabled = invoiceViewObject.optString("isEnabled");
					String name = invoiceViewObject.optString("name");
					String code = invoiceViewObject.optString("code");
					String privilegeCode = invoiceViewObject.optString("privilegeCode");
					if (workOrderConstants.getWorkOrderHomeViews().contains(code) && "Y".equals(isEnabled)  && defaultConstants.getUserData().getUserPrivilegeList() != null &&
							defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) ) {
						workOrderHomeList.add(name);
					}
				}
				if(workOrderHomeList.size() == 0){
					workOrderHomeList.add("Show All");
				}
				workOrderHomeList.add("Quick Links");
			}
		}
		return workOrderHomeList;
	}
	private List<String> getTimeSheetList(){
		// Same pattern, with My Timesheets as the empty-list fallback and Quick Links appended.
		String timeSheetSettings = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().timeSheetsConfigData.getTimeSheetConfigData(context);
		List<String> timeSheetHomeList = new ArrayList<>();
		TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
		String defaultHomePage = timeSheetsConstants.getDefaultHomePage();
		if(timeSheetSettings != null){
			if ("Timesheets Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)) {
				timeSheetHomeList.add("News Feed");
			}
			JSONArray timesheetViewSettingsArray = timeSheetsConstants.getViewSettingsArray();
			if(timesheetViewSettingsArray != null){
				for(int i = 0; i< timesheetViewSettingsArray.length(); i++){
					JSONObject timeSheetViewObject = timesheetViewSettingsArray.optJSONObject(i);
					String isEnabled = timeSheetViewObject.optString("isEnabled");
					String name = timeSheetViewObject.optString("name");
					String code = timeSheetViewObject.optString("code");
					String privilegeCode =  timeSheetViewObject.optString("privilegeCode");
					if(timeSheetsConstants.getTimeSheetHomeViews().contains(code) && "Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null &&
							defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) ){
						timeSheetHomeList.add(name);
					}
				}
				if(timeSheetHomeList.size() == 0) {
					timeSheetHomeList.add("My Timesheets");
				}
				timeSheetHomeList.add("Quick Links");
			}
		}
		return timeSheetHomeList;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The profile picture loads whether or not every permission was granted.
		if (requestCode == PERMISSION_ALL) {
			if (AppCommonUtil.hasAllPermissionsGranted(grantResults)) {
				Toast.makeText(context, "Your permissions granted", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "You need to grant some other permissions", Toast.LENGTH_LONG).show();
			}
			setProfileImage();
		}
	}

	public void setProfileImage() {
		// Loads the picture into the drawer header with a default placeholder, then refreshes the
		// drawer grids.
		ImageLoader imageLoader = new ImageLoader(this);
		String profilePictureUrlPath = defaultConstants.getUserData().getEmployeeProfileImageUrl();
		if (profilePictureUrlPath != null) {
			imageLoader.displayImage(profilePictureUrlPath, ivProfileDP, R.drawable.profile);
		}
		notifyAdapter(menuViewContainer);
	}

	public void switchChartPage(FragmentManager fragmentManager, String chartTitle) {
		// 12 Months Pipeline gets its own chart; every other title opens the tabbed chart list,
		// with chartType set for the named charts. Tablets replace the right pane; phones stack
		// the page.
		fragmentManager.findFragmentByTag(chartTitle);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("title", chartTitle);
		bundle.putString("employeeId", "0");

		// Default
		Fragment nextDestinationPage = new ChartTabList();
		if ("12 Months Pipeline".equals(chartTitle)) {
			nextDestinationPage = new TwelveMothsChart();
		}else if("Sales Funnel".equals(chartTitle)){
			bundle.putString("chartType", chartTitle);
		}
		else if("Performance".equals(chartTitle)){
			bundle.putString("chartType", chartTitle);
		}
		else if("Pipeline By Stage".equals(chartTitle)){
			bundle.putString("chartType", chartTitle);
		}
		else if("Loss Analysis".equals(chartTitle) || "Win Analysis".equals(chartTitle) || "Lead Analysis".equals(chartTitle)){
			nextDestinationPage = new ChartTabList();
			String type = "Loss Analysis";
			if("Win Analysis".equals(chartTitle)){
				type = "Win Analysis";
			}else if("Lead Analysis".equals(chartTitle)){
				type = "Lead Analysis";
			}
				bundle.putString("chartType", type);
		}

		nextDestinationPage.setArguments(bundle);
		if (isTablet) {
			removeTabRightContainerViews(fragmentTransaction, fragmentManager);
			fragmentTransaction.add(R.id.fl_home_right_container, nextDestinationPage, "chart_" + chartTitle);
			currentFragmentTag = "chart_" + chartTitle;
		} else {
			hideLastFragment(fragmentTransaction);
			fragmentTransaction.add(rightPaneId, nextDestinationPage, "chart_" + chartTitle).addToBackStack("chart_" + chartTitle);
		}
		fragmentTransaction.commit();
	}

	// Drawer grid click handler over one section's items. It closes the drawer and highlights the
	// item at once, then after 500 ms opens activities with a cleared back stack, or an app home
	// through switchHomePage.
	private class MenuListClickListener implements AdapterView.OnItemClickListener {
		List<NavigationItem> menuList = null;

		private MenuListClickListener(ArrayList<NavigationItem> menuList) {
			this.menuList = menuList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			dlNavigationView.closeDrawers();

			final NavigationItem navigationItem = menuList.get(position);
			highLightSelected(navigationItem);
			try {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if (AppConstants.OBJECT_ACTIVITIES == navigationItem
								.getObjectId()) {
							getSupportFragmentManager()
									.popBackStackImmediate(
											null,
											FragmentManager.POP_BACK_STACK_INCLUSIVE);
							switchActivitiesFragment(navigationItem.getName(), null, null, false);
						} else {
							switchHomePage(navigationItem.getObjectId(),
									navigationItem.getObjectName(), null,
									navigationItem.getAppId(), navigationItem.getName());
						}
					}
				}, 500L);
			} catch (IllegalStateException ise) {
				Log.d("VelvizaHomePage", "MenuListClickListener: " + ise.getMessage());
			}

		}

	}

	private List<String> getExpenseReportList() throws JSONException {
		// Like the other view lists, except the privilege code is not checked; Show All fills an
		// empty list and Quick Links is appended.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		String jsonString = VelvizaGlobalConfigData.expenseConfigData.getExpenseConfigData(context);
		JSONArray viewSecuritySettings;
		List<String> viewList = new ArrayList<>();
		ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
		String defaultPage = expenseReportConstants.getDefaultHomePage();

		if (jsonString != null) {
			ExpenseReportConstants settingsConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();

			if ("Expense Reports Home".equalsIgnoreCase(defaultPage) || "".equals(defaultPage)) {
				viewList.add("News Feed");
			}

			viewSecuritySettings = settingsConstants.getViewSecuritySettings();
			if (viewSecuritySettings != null) {
				for (int i = 0; i < viewSecuritySettings.length(); i++) {
					JSONObject earTaskSettingObject = viewSecuritySettings.getJSONObject(i);
					String isViewEnabled = earTaskSettingObject.optString("isEnabled"); //if Y add isView
					String viewName = earTaskSettingObject.optString("name");
					String viewCode = earTaskSettingObject.optString("code");
					earTaskSettingObject.optString("privilegeCode");
					if ((expenseReportConstants.getExpenseHomeViews()).contains(viewCode) && "Y".equals(isViewEnabled)) {
						viewList.add(viewName);
					}
				}
				if (viewList.size() == 0) {
					viewList.add("Show All");
				}
				viewList.add("Quick Links");
			}
		}
		return viewList;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			if (outState != null) {
				outState.putString("photoPath", mCurrentPhotoPath);
				// The clone is taken after super, so the pushed bundle holds the view and fragment
				// state as well as photoPath. Then outState is emptied, so the saved data lives
				// only in SavedInstanceFragment.
				super.onSaveInstanceState(outState);
				SavedInstanceFragment.getInstance(getSupportFragmentManager()).pushData((Bundle) outState.clone());
				//Clear the saved data
				outState.clear();
			}
		} catch (IllegalStateException ie) {
			Log.d("VelvizaHomePage::", "onSaveInstanceState: " + ie.getMessage());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			// The framework bundle was emptied in onSaveInstanceState, so the real state is popped
			// from SavedInstanceFragment and handed to super instead.
			if (savedInstanceState != null) {
				if (getSupportFragmentManager() != null) {
					Bundle bundle = SavedInstanceFragment.getInstance(getSupportFragmentManager()).popData();
					if (bundle != null) {
						mCurrentPhotoPath = bundle.getString("photoPath");
						super.onRestoreInstanceState(bundle);
					}
				}
			}

		} catch (Exception e) {
			Log.d("VelvizaHomePage::", "onRestoreInstanceState: " + e.getMessage());
		}
	}

	private File createTempImageFile() throws IOException {
		// Records the path before the camera runs, so the result branch can find the file.
		File image = fileFromUri.getTemporaryImageFile();
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	public void createGoogleApiClient() {
		try {
			// Requests email, a server auth code and read-only Drive access. enableAutoManage ties
			// the client to this activity's lifecycle and routes failures to onConnectionFailed.
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", false)
					.requestEmail()
					.requestScopes(new Scope(" https://www.googleapis.com/auth/drive.readonly"))
					.build();

			mGoogleApiClient = new GoogleApiClient.Builder(context)
					.enableAutoManage((VelvizaHomePage) context, this)
					.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
					.build();
		} catch (Exception e) {
			Log.e("Exception ", e.getMessage());
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Errors without a resolution show the Play services error dialog; otherwise the
		// resolution runs and returns under DOC_REQUEST_CODE_RESOLUTION, and a failed send is
		// ignored.
		if (!connectionResult.hasResolution()) {
			// show the localized error dialog.
			GoogleApiAvailability.getInstance().getErrorDialog((Activity) context, connectionResult.getErrorCode(), 0).show();
			return;
		}
		try {
			connectionResult.startResolutionForResult((Activity) context, DOC_REQUEST_CODE_RESOLUTION);
		} catch (IntentSender.SendIntentException e) {
		}
	}

	private String getUploadedFileNameByIndex(String indexKey) {
		// Returns the file name for an index key, or empty when the map is empty.
		if (uploadFileMap != null && uploadFileMap.size() > 0) {
			return uploadFileMap.get(indexKey).getFileName();
		} else {
			return "";
		}
	}

	@Override
	public void uploadNextFiles(final String currentIndex) {
		// Called after each S3 upload finishes, possibly off the UI thread. It reports the
		// finished file, removes its key and after 10 ms uploads the next index. E.g. with keys 0,
		// 1 and 2, finishing "0" leaves two entries and starts "1"; finishing "2" empties the map,
		// removes the overlay and clears temp files.
		runOnUiThread(new Runnable() {
						  @Override
						  public void run() {
							  try {
								  if ("Capture Image".equals(isFromTag)) {
									  if (dataBundle != null) {
										  showToast(context.getResources().getString(R.string.image) + " " + getString(R.string.uploaded) + " " + getString(R.string.successfully) + ".");
										  commonUtil.showOverViewPage(dataBundle.getLong("objectId"), dataBundle.getLong("objectRefId"));
									  }
								  } else
									  LayoutGeneration.setAttachedDocumentView(context, getDocObj(currentIndex), rowId, uploadTagName);
							  } catch (JSONException e) {
								  Log.e("JSONException ", e.getMessage());
							  }

							  uploadFileMap.remove(String.valueOf(Integer.parseInt(currentIndex)));

							  if (uploadFileMap.size() > 0) {
								  Handler handler = new Handler();
								  handler.postDelayed(new Runnable() {
									  @Override
									  public void run() {
										  commonUtil.fileUploadToS3Bucket(VelvizaHomePage.this, webViewForFileUpload, uploadFileMap.get(String.valueOf(Integer.parseInt(currentIndex) + 1)), String.valueOf(Integer.parseInt(currentIndex) + 1));
									  }
								  }, 10);
							  } else {
								  ProgressOverlay.removeProgress();
								  fileFromUri.clear();
								  if (fileFromUriForCaptureImage != null)
									  fileFromUriForCaptureImage.clear();
							  }

						  }
					  }
		);
	}

	private JSONObject getDocObj(String currentIndex) throws JSONException {
		// Builds documentName, documentId and documentKey for the finished file, documentKey being
		// docKey from the stored bucket reply. Missing details give an object with fewer fields or
		// none.
		JSONObject docObj = new JSONObject();
		if (uploadFileMap != null && uploadFileMap.size() > 0) {
			UploadDetails uploadDetails = uploadFileMap.get(currentIndex);
			if (uploadDetails != null) {
				docObj.put("documentName", uploadDetails.getFileName());
				String responseStr = uploadDetails.getUploadDetailsResponse();
				if (responseStr != null) {
					JSONObject returnObject = new JSONObject(responseStr);
					docObj.put("documentId", uploadDetails.getDocumentId());
					docObj.put("documentKey", returnObject.optString("docKey"));
				}
			}
		}
		return docObj;
	}

	public void stripeValidation(String stripePublicKey, String clientSecret, OrderCreate orderCreate) {
		// Keeps the order screen for the callback, initialises Stripe with the public key and
		// confirms the payment intent; the result returns through onActivityResult.
		this.orderCreate = orderCreate;
		stripe = new Stripe(context, Objects.requireNonNull(stripePublicKey));
		PaymentConfiguration.init(context, stripePublicKey);
		ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams.create(clientSecret);
		stripe.confirmPayment(this, confirmParams);
	}

	public void sendCallBack(String status) {
		// Tells the order screen the outcome and drops the Stripe client, so later activity
		// results are not sent to it.
		orderCreate.createOrder(status);
		stripe = null;
	}

	@Override
	public void onDialogClosed() {
	}


	public void commonMenuVisibility(long objectId, JSONObject jsonObject, MenuItem deleteItem,
									 MenuItem respondItem, MenuItem convertItem) {
		// Null menu items are skipped. Delete and convert need their privileges, and a Closed Won
		// opportunity cannot be converted. When the record reports isNotResponded, the respond
		// item reads mark unresponded for "N" and mark responded otherwise, each needing its own
		// privilege.
		if (!AppUtil.checkPrivilege(objectId,
				"DELETE", jsonObject) && deleteItem != null) {
			deleteItem.setVisible(false);
		}
		if (!AppUtil.checkPrivilege(objectId,
				"CONVERT", jsonObject) && convertItem != null) {
			convertItem.setVisible(false);
		}
		if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			if ("Closed Won".equals(jsonObject
					.optString("salesStageName")) && convertItem != null) {
				convertItem.setVisible(false);
			}
		}

		if (jsonObject.has("isNotResponded") && respondItem != null) {
			final String isNotResponded = jsonObject
					.optString("isNotResponded");
			respondItem.setVisible(true);
			if ("N".equals(isNotResponded)) {
				respondItem.setTitle(R.string.mark_as_unresponded);
				if (!AppUtil.checkPrivilege(objectId,
						"MARK_AS_UNRESPONDED", jsonObject)) {
					respondItem.setVisible(false);
				}

			} else {
				respondItem.setTitle(R.string.mark_as_responded);
				respondItem.setIcon(AppCommonUtil.getDrawable(context,
						R.drawable.ic_action_respond));
				if (!AppUtil.checkPrivilege(objectId,
						"MARK_AS_RESPONDED", jsonObject)) {
					respondItem.setVisible(false);
				}
			}
		}

	}

	private void captureImageFromUri() {
		// Fallback for camera results: copies the photo from photoURI through a fresh helper and
		// uploads it under key "0".
		if (context != null) {

			fileFromUriForCaptureImage = new FileFromUri(context, true);
			File sendFile = fileFromUriForCaptureImage.getFile(photoURI, context);
			if (sendFile != null) {
				uploadFileMap = commonUtil.renderUploadFileMap(sendFile, 0, uploadFileMap);
				commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops listening for update install state while the screen is not visible.
		if (inAppUpdates != null) inAppUpdates.removeInstallStateUpdateListener();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the download receiver while downloads are still pending, so it does not
		// outlive the activity.
		if (pendingDownloads > 0) {
			pendingDownloads = 0;
			unregisterReceiver(broadcast);
		}
		super.onDestroy();
	}


	// Chart filter callback; the home page takes no action.
	@Override
	public void onApplyClicked(String currentRuleId, String fromDate, String toDate, IntelligenceChartsFragment.CustomChartData customChartData) {

	}

	@Override
	public void onDialogCancelled() {
	}
}
