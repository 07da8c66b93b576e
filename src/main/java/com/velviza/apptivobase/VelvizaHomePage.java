package com.velviza.apptivobase;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.activities.documents.DocumentHomeList;
import com.velviza.activities.followups.ReminderReceiver;
import com.velviza.apptivobase.adapters.GridViewListAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.NavigationItem;
import com.velviza.apptivobase.data.NonScrollableGridView;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FileFromUri;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.VelvizaUrlInfo;
import com.velviza.common.InAppUpdates;
import com.velviza.common.UploadDetails;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.TouchyWebView;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.orders.OrderCreate;
import com.velviza.properties.PropertiesCreate;
import com.google.android.gms.common.api.GoogleApiClient;
import com.stripe.android.Stripe;
import com.bradavo.enterprises.multimediapicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse, OnHttpResponse
		, OnDialogClosed, ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.OnConnectionFailedListener, BottomSheetFilter.BottomSheetListener, S3UploadInterface {
	public static final String TAG = "VelvizaHomePage";
	/**
	 * Request codes must stay distinct so that results can be told apart. The values 0, 1, 4 to 8,
	 * 10, 12, 25, 101, 123 and 2000 do not collide.
	 */
	private static final int REQUEST_CODE_CAPTURE = 12;
	private static int REQUEST_CAMERA = 0;
	private static final int REQUEST_CODE_FILE_CHOOSER = 10;
	private static final int REQUEST_CODE_RESOLUTION = 4;
	private static final int REQUEST_GOOGLE_FILE_PICKER = 5;
	private static final int REQUEST_GPS_CHECK_SETTINGS = 25;
	static final int DOC_GOOGLE_FILE_PICKER = 8;    //Code For Document
	static final int DOC_REQUEST_CODE_RESOLUTION = 6;
	private static final int FRAGMENT_REQUEST_CODE = 1;
	private static final int MAP_CODE = 7;

	private static final int PERMISSION_ALL = 101;
	private static final String RATING_COUNT = "ratingCount";
	private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 123;
	private Bundle quickActionBundle = null;
	private String selectedObject;
	private FragmentManager fragmentManager;
	private Resources activityResources = null;
	private LayoutInflater inflater = null;
	private ListView homePageList;
	private String packageName;
	private boolean isFromQuickAction;
	private NavigationItem checkedItem;
	private DefaultConstants defaultConstants;
	private Context context;
	private AppCommonUtil commonUtil;
	private FragmentTransaction appFragment;
	private FragmentManager appFragmentManager;
	private NavigationItem navigationItem;
	private MessageLogger logger;
	private List<String> detailList;
	private ImageView ivProfileDP;
	private List<File> validFileList;
	private Bundle dataBundle = null;
	private boolean isTablet = false;
	private ArrayList<NavigationItem> gridViewActivities;
	private NonScrollableGridView nGVActivities;
	private DrawerLayout dlNavigationView;
	private LinearLayout menuViewContainer;
	private ActionBarDrawerToggle mDrawerToggle;
	public int rightPaneId;
	private String actualObject;
	private long homePageActivityObjectId;
	public String currentFragmentTag;
	private PopupWindow popupWindow;
	private FileFromUri fileFromUri;
	private FileFromUri fileFromUriForCaptureImage;
	private Map<String, UploadDetails> uploadFileMap;
	private List<String> fileNamesForMoreThan20MB;
	public GoogleApiClient mGoogleApiClient;
	private OnDialogClosed onDialogClosed;
	private boolean noAppAccess = true;
	private String defaultAppCode = "";
	private TouchyWebView webViewForFileUpload;
	String mCurrentPhotoPath = "";
	private OnDialogClosed appOnDialogClosed;
	private List<String> invalidFileNames;
	private Context downloadContext;
	private String downloadResponse;
	private long downloadObjectId;
	private String downloadOrderNumber;
	private DocumentHomeList documentHomeList;
	private String docFragName, objectRefId;
	private View drawerLayout;
	private long objectId;
	String rowId;
	long implementObjectId;
	String isFromTag = "";
	private String appView, appActivityName;
	private GridViewListAdapter gridAdapter;
	String uploadTagName;
	FrameLayout overlay;
	private OrderCreate orderCreate;
	private InAppUpdates inAppUpdates;
	private PropertiesCreate propertiesCreate;
	RelativeLayout rlTicker;
	private Uri photoURI;
	private Bundle bundleForOpportunities;
	Stripe stripe;
	List<String> customApps = new ArrayList<>();
	private ArrayList<Image> images = new ArrayList<>();
	private int REQUEST_CODE_PICKER = 2000;
	private boolean isRedirectedToDefaultApp = false;
	boolean isDocumentAdded = false;

	/**
	 * Receives the finished download once, then opens the file when no progress overlay is shown.
	 */
	BroadcastReceiver broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			// The receiver handles one broadcast and then unregisters itself, so each later
			// download has to register it again before its completion is heard.
			unregisterReceiver(VelvizaHomePage.this.broadcast);
			if (extras != null) {
				// While a progress overlay is visible, opening the file waits on an OpenFile timer
				// instead of opening it at once.
				if (ProgressOverlay.isProgressShowing()) {
					new OpenFile(extras, true).start();
				} else {
					openDownloadedFile(extras);
				}
			}
		}
	};

	/**
	 * Countdown that keeps retrying until ProgressOverlay is gone. The same class serves both the
	 * downloaded-file open and the rating prompt.
	 */
	private class OpenFile extends CountDownTimer {
		Bundle bundle;
		boolean isDownload;

		public OpenFile(Bundle bundle, boolean isDownload) {
			// Runs for 2000 ms in total. The 500 ms tick does nothing, because onTick is empty.
			super(2000, 500);
			this.bundle = bundle;
			this.isDownload = isDownload;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		/**
		 * Each finish re-arms a fresh two-second timer for as long as the overlay stays visible.
		 * The bundle is then either opened as a download or, when isDownload is false, used to
		 * show the rating prompt.
		 */
		@Override
		public void onFinish() {
			if (ProgressOverlay.isProgressShowing()) {
				new OpenFile(bundle, isDownload).start();
			} else {
				if (isDownload) {
					openDownloadedFile(bundle);
				} else {
					String message = "Love the App?\n \nClick OK to leave a review and share your experience.";
					// The "Rate" tag routes the user's answer back through this activity's
					// OnAlertResponse.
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
			// The camera photo path is restored from saved state first. If it is null or empty,
			// the value kept in PATH_PREFERENCE is used instead, so a capture started before the
			// activity was recreated can still find its file.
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
		// The orientation resource locks the screen: 0 means landscape, 1 means portrait, and any
		// other value leaves orientation unlocked.
		final int versionCode = getResources().getInteger(R.integer.orientation);
		if (versionCode == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (versionCode == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.velviza_homepage);
		rightPaneId = R.id.fl_right_container;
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
		// Exposes this activity to the page's scripts under the name "AndroidFunction". The page
		// itself is the tinyRTE.html asset loaded below.
		webViewForFileUpload.addJavascriptInterface(jsi, "AndroidFunction");
		// A failure while enabling JavaScript or setting the clients is only logged, and the asset
		// page is still loaded.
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
		// Trimming removes the separator space when one name part is empty. For example, "" + " "
		// + "Lee" becomes "Lee".
		String profileName = (defaultConstants.getUserData().getFirstName() + " " + defaultConstants.getUserData().getLastName()).trim();
		tvProfileName.setText(profileName);
		tvProfileDept.setText(defaultConstants.getUserData().getEmployeeEmailid());
		profileViewContainer.addView(profileView);

		inflater = LayoutInflater.from(VelvizaHomePage.this);
		activityResources = VelvizaHomePage.this.getResources() != null ? this.getResources() : null;
		packageName = VelvizaHomePage.this.getPackageName();

		AppCommonUtil.setApiInterval(VelvizaHomePage.this, ReminderReceiver.class);
		AppCommonUtil commonUtil = new AppCommonUtil(VelvizaHomePage.this);
		commonUtil.checkSessionConfig(VelvizaHomePage.this);
		getRenewalPaymentStatus();

		String isFromValue = "";
		String objectName = "";
		long pageFileObjectId = 0;
		long refObjectId = 0;
		final Intent intent = getIntent();
		// Missing extras leave isFromValue and objectName null and both ids 0.
		if (intent != null) {
			isFromValue = intent.getStringExtra("isFrom");
			pageFileObjectId = intent.getLongExtra("objectId", 0);
			refObjectId = intent.getLongExtra("objectRefId", 0);
			objectName = intent.getStringExtra("objectName");
		}

		AppUtil.checkSessionData(context);
		setDefaultAppCode();
		activitiesMenuList();
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		// User data is fetched asynchronously unless it was already fetched. In that case the flag
		// is cleared, so the next creation fetches it again.
		if (!defaultConstants.isUserDataCalled()) {
			AppCommonUtil.UserDataAsync dataAsync = commonUtil.new UserDataAsync(VelvizaHomePage.this);
			dataAsync.execute();
		} else {
			defaultConstants.setUserDataCalled(false);
		}
		// The reference id defaults to "0". It takes the employee id only when that id is present
		// and not blank.
		String userId = "0";
		this.objectRefId = userId;
		if (defaultConstants.getUserData() != null && defaultConstants.getUserData().getEmployeeId() != null && !"".equals(defaultConstants.getUserData().getEmployeeId().trim()))
			this.objectRefId = defaultConstants.getUserData().getEmployeeId();
		try {
			// Menus are built only when a session key exists. If the common content is missing,
			// this activity closes and the splash screen is shown.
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
			// A failure while building the Google API client is logged, and start-up continues.
			createGoogleApiClient();
		}catch(Exception e){
			Log.e("Exception ",e.getMessage());
		}

		mDrawerToggle = new ActionBarDrawerToggle(VelvizaHomePage.this,
				dlNavigationView, 0, 0) {
			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Opening the drawer hides any soft keyboard that is still showing.
				AppCommonUtil.hideSoftKeyboard(context, drawerView);
			}

		};
		dlNavigationView.setDrawerListener(mDrawerToggle);
		getSupportFragmentManager().addOnBackStackChangedListener(new OnBackStackChange());

		// Launches that do not come from a reminder always get the landing page. Reminder launches
		// are routed by the branches below.
		if (!"ReminderReceiver".equals(isFromValue)) {
			switchLandingPage();
		}
		// A reminder for an implemented object the user can access opens the landing page first
		// and then that record's overview.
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
			if (fragmentName != null) {
				// Marks the reminder as already routed, so the default-app switch further down is
				// skipped for this launch.
				setIsRedirectedToDefaultApp(true);
				switchActivitiesFragment(fragmentName, null, null, false);
			} else {
				switchLandingPage();
			}
		} else if (null != isFromValue && "ReminderReceiver".equals(isFromValue)
				&& pageFileObjectId != AppConstants.OBJECT_ACTIVITIES && pageFileObjectId != AppConstants.OBJECT_EMPLOYEE
				&& pageFileObjectId != AppConstants.OBJECT_EMAIL) {
			switchLandingPage();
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
		// Opens the default app only for a launch that came through a new intent. It is skipped
		// when the app menu page was already launched or when a reminder redirected to a fragment.
		if (VelvizaUrlInfo.isFromOnNewIntent && !VelvizaUrlInfo.isAppMenuPageLaunched && !getIsRedirectedToDefaultApp()) {
			NavigationItem appObj = getNavigationItemObjForDefaultApp();
			if (null != appObj) {
				switchHomePage(appObj.getObjectId(), appObj.getObjectName(), null, appObj.getAppId(), appObj.getName());
			}

		}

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
				// noAppAccess starts as true, so Settings stays blocked until it is cleared.
				if (noAppAccess) {
					AlertDialogUtil dialogUtil = new AlertDialogUtil();
					dialogUtil.alertDialogBuilder(context, "Warning", "Sorry, You do not have access to this app. Please contact your administrator to enable the app.",
							1, VelvizaHomePage.this, null, 0, null);
				} else {
					dlNavigationView.closeDrawers();
					if (null != checkedItem) {
						checkedItem.setChecked(false);
						notifyAdapter(menuViewContainer);
						checkedItem = null;
					}
					if (homePageList != null) {
						homePageList.setItemChecked(homePageList.getCheckedItemPosition(), false);
					}
					// The whole back stack is popped before Settings is added, so Settings becomes
					// the only entry and the back-stack listener restores the drawer indicator.
					getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					Settings settings = new Settings();
					transaction.add(rightPaneId, settings, "settings").addToBackStack("settings");
					transaction.commit();
				}
			}
		});
		String[] PERMISSIONS;
		// On API 33 and later, granular media permissions and POST_NOTIFICATIONS replace the
		// external-storage pair.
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

		// The profile image is loaded here only when every permission is already granted.
		// Otherwise the answer arrives under PERMISSION_ALL.
		if (!AppCommonUtil.hasPermissions(VelvizaHomePage.this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(VelvizaHomePage.this, PERMISSIONS, PERMISSION_ALL);
		} else {
			setProfileImage();
		}
		checkRatingStatus();
		// A failed update check is logged and does not stop the activity from starting.
		try {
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
			// With more than one entry on the back stack, the drawer icon is hidden; with zero or
			// one entry it is shown.
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				mDrawerToggle.setDrawerIndicatorEnabled(false);
			} else {
				mDrawerToggle.setDrawerIndicatorEnabled(true);
			}
		}
	}
}
