/*
 * Hosts one screen that creates a call log, follow-up, note or event for a record named in the
 * intent extras, and attaches files to that record. onCreate reads the extras, builds an argument
 * bundle and adds the matching form fragment. Fragments call FileIntentMethod or captureMethod,
 * which store rowId, uploadTagName, isFromTag and dataBundle for later callbacks. Files that come
 * back in onActivityResult are checked by extension and size and collected into uploadFileMap,
 * looked up by string index from "0". A chain of HTTP responses then fetches upload details,
 * creates documents, and uploads each file to S3 through a hidden WebView, with uploadNextFiles
 * moving to the next index.
 */
package com.velviza.apptivobase;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.activities.callLog.CallLogCreate;
import com.velviza.activities.event.EventCreate;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.FileFromUri;
import com.velviza.apputil.FileUtils;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.charts.customdashboard.IntelligenceChartsFragment;
import com.velviza.common.SavedInstanceFragment;
import com.velviza.common.UploadDetails;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.TouchyWebView;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.bradavo.enterprises.multimediapicker.model.Image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonActivities extends AppCompatActivity
		implements  OnHttpResponse,OnAlertResponse,BottomSheetFilter.BottomSheetListener, S3UploadInterface {
	private static int REQUEST_CAMERA;
	/**
	 * Set to this activity in onCreate; later calls, such as the cast to Activity in
	 * openDownloadedFile, depend on that.
	 */
	Context context;
	AppCommonUtil commonUtil;
	private DefaultConstants defaultConstants;
	/**
	 * When equal to "Capture Image", uploadDocument and the createMultipleDocuments step take
	 * objectId and objectRefId from dataBundle instead of using defaults.
	 */
	String isFromTag = "";
	/**
	 * Only replaced when FileIntentMethod or captureMethod gets a non-null bundle, so a bundle
	 * from an earlier call stays in effect after a later call that passes null.
	 */
	Bundle dataBundle = null;
	/**
	 * Handed to the custom gallery and then replaced by the "selectedImages" list that the gallery
	 * returns.
	 */
	private ArrayList<Image> images = new ArrayList<>();
	/**
	 * Request code for the custom gallery; onActivityResult matches it to run the gallery branch.
	 */
	private int REQUEST_CODE_PICKER = 2000;
	private static final int REQUEST_CODE_CAPTURE = 12;
	private static final int REQUEST_CODE_FILE_CHOOSER = 10;
	/**
	 * Inflated without a parent and never added to the screen. It only runs the asset page that
	 * fileUploadToS3Bucket drives, and the "AndroidFunction" JavaScript bridge gives that page
	 * access to this activity.
	 */
	private TouchyWebView webViewForFileUpload;
	/**
	 * rowId and uploadTagName tell LayoutGeneration.setAttachedDocumentView where to show each
	 * finished attachment.
	 */
	String rowId;
	String uploadTagName;
	/**
	 * Absolute path of the temporary file the camera app writes to. The capture branch of
	 * onActivityResult reads the photo from here.
	 */
	String mCurrentPhotoPath;
	/**
	 * FileProvider content URI for the same temporary file. captureImageFromUri falls back to it
	 * when reading from mCurrentPhotoPath fails.
	 */
	private Uri photoURI;
	/**
	 * fileFromUri is cleared when a capture is cancelled or when all uploads finish.
	 * fileFromUriForCaptureImage exists only after the capture fallback has run.
	 */
	private FileFromUri fileFromUri,fileFromUriForCaptureImage;
	/**
	 * These collections are replaced with empty ones at the start of every onActivityResult call,
	 * whatever its request code.
	 */
	private List<File> validFileList;
	private List<String> fileNamesForMoreThan20MB;
	private List<String> invalidFileNames;
	/**
	 * One UploadDetails per accepted file. Its upload-details response and document ID are added
	 * by later HTTP steps, and uploadNextFiles removes each entry once its S3 upload completes.
	 */
	private Map<String,UploadDetails> uploadFileMap;
	/**
	 * Set only for contacts, customers and leads; any other objectId leaves it null in the
	 * fragment bundle.
	 */
	private String associationType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity);
		// The resource value 0 forces landscape and 1 forces portrait. Any other value leaves the
		// requested orientation unchanged.
		int orientation = getResources().getInteger(R.integer.orientation);
		if (orientation == 0) { // 0 => landscape, 1 => portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		context = this;
		commonUtil = new AppCommonUtil(context);
		commonUtil.checkSession(context);

		fileFromUri = new FileFromUri(context,false);

		//web view for upload document to S3 bucket
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflating with a null parent keeps the WebView off screen. It runs JavaScript only to
		// perform uploads.
		LinearLayout linearLayout =  (LinearLayout) inflater.inflate(R.layout.webview_js,null,false);
		webViewForFileUpload = linearLayout.findViewById(R.id.wv_js);
		webViewForFileUpload.setHorizontalScrollBarEnabled(true);
		webViewForFileUpload.setVerticalScrollBarEnabled(true);
		webViewForFileUpload.getSettings().setLoadWithOverviewMode(true);
		webViewForFileUpload.getSettings().setUseWideViewPort(true);
		webViewForFileUpload.getSettings().setSupportZoom(true);
		webViewForFileUpload.getSettings().setBuiltInZoomControls(true);
		AppCommonUtil.JavaScriptInterface javaScriptInterface = new AppCommonUtil.JavaScriptInterface(context,this);
		webViewForFileUpload.addJavascriptInterface(javaScriptInterface, "AndroidFunction");
		try
		{
			webViewForFileUpload.getSettings().setJavaScriptEnabled(true);
			webViewForFileUpload.setWebChromeClient(new WebChromeClient());
			webViewForFileUpload.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					Log.d("Webview Message", "onPageFinished: ");
				}

			});
		}
		catch (Exception e)
		{
			Log.d("DocumentViewAndUplaod", "setWebViewForFileUpload: "+e.getMessage());
		}
		// The asset page is loaded once here, so it is ready before the first S3 upload is
		// requested.
		webViewForFileUpload.loadUrl("file:///android_asset/tinyRTE.html");

		Toolbar toolbar = findViewById(R.id.tb_toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		// Extras must be present, and objectId and objectRefId must be numeric strings. A missing
		// bundle or key throws a NullPointerException, and a non-number makes Long.parseLong
		// throw.
		Bundle extras = getIntent().getExtras();
		String createFirst = extras.getString("activities");
		String objectId = extras.getString("objectId");
		String objectRefId = extras.getString("objectRefId");
		String objectRefName = extras.getString("objectRefName");
		String isFrom = extras.getString("isFrom");
		String activityType = extras.getString("activityType");
		String callDuration = extras.getString("callDuration");
		String callTime = extras.getString("callTime");
		String callType = extras.getString("callType");
		if (objectId.equals(AppConstants.OBJECT_CONTACTS.toString())) {
			associationType = "contacts";
		} else if (objectId.equals(AppConstants.OBJECT_CUSTOMERS.toString())) {
			associationType = "customers";
		} else if (objectId.equals(AppConstants.OBJECT_LEADS.toString())) {
			associationType = "leads";
		}

		// The fragments receive both IDs as longs, together with every other extra passed through
		// unchanged.
		Bundle b = new Bundle();
		b.putLong("objectId", Long.parseLong(objectId));
		b.putLong("objectRefId", Long.parseLong(objectRefId));
		b.putString("objectRefName", objectRefName);
		b.putString("associationType", associationType);
		b.putString("isFrom", isFrom);
		b.putString("callDuration", callDuration);
		b.putString("activityType", activityType);
		b.putString("callTime", callTime);
		b.putString("callType", callType);
		// createFirst must have the form "<Type>_<action>". For example, "CallLog_edit" opens
		// CallLogCreate with actionType "edit".
		switchActivityAlert(createFirst, b);
	}
	@Override
	public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		// The first form is itself on the back stack, so a count of 1 means only that form is
		// left. Popping it would leave an empty container, so the activity finishes instead.
		int getCount = getSupportFragmentManager().getBackStackEntryCount();
		if (getCount > 1) {
			getSupportFragmentManager().popBackStackImmediate();
		} else {
			finish();
		}
	}
	/**
	 * Splits the tag on "_". Any prefix other than CallLog, FollowUp or Note falls through to
	 * EventCreate. A tag with no "_" throws at index 1. The full tag serves as both fragment tag
	 * and back-stack name.
	 */
	private void switchActivityAlert(String activityTag, Bundle activityTagUpdateBundle) {
		Fragment activityTagFragment;
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		String[] allActivityValues = (activityTag).split("_");

		if ("CallLog".equals(allActivityValues[0])) {
			activityTagFragment = new CallLogCreate();
		} else if ("FollowUp".equals(allActivityValues[0])) {
			activityTagFragment = new FollowupCreate();
		} else if ("Note".equals(allActivityValues[0])) {
			activityTagFragment = new NoteCreate();
		} else {
			activityTagFragment = new EventCreate();
		}

		activityTagUpdateBundle.putString("actionType", allActivityValues[1]);
		activityTagFragment.setArguments(activityTagUpdateBundle);
		fragmentTransaction.add(R.id.fl_right_container, activityTagFragment, activityTag).addToBackStack(activityTag);
		fragmentTransaction.commit();
	}

	public void updateActionBarDetails(String title, String subTitle) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setSubtitle(subTitle);
		}
	}

	/**
	 * Does nothing if a fragment with this tag already exists. Otherwise it hides the fragment at
	 * the top of the back stack and adds the new one. Both steps are in one back-stack
	 * transaction, so popping it shows the hidden fragment again.
	 */
	public void switchFragment(Fragment fragment, String tag) {
		Fragment mFragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (mFragment == null) {
			int count;
			String FragmentTag;
			count = getSupportFragmentManager().getBackStackEntryCount() - 1;
			FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
			if(count >= 0) {
				// Back-stack names equal fragment tags here, because every add in this class
				// passes the same string to both. That lets the name be used to look up the
				// fragment.
				FragmentTag = getSupportFragmentManager().getBackStackEntryAt(count).getName();
				mFragmentTransaction.hide(getSupportFragmentManager().findFragmentByTag(FragmentTag));
			}
			mFragmentTransaction.add(R.id.fl_right_container, fragment, tag).addToBackStack(tag);
			mFragmentTransaction.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppAnalyticsUtil.activityResumed();
		AppCommonUtil commonUtil = new AppCommonUtil(this);
		commonUtil.checkSession(this);
		// Clears the shared call type and phone number on every resume, so values from a previous
		// call are not reused.
		defaultConstants.setCallType("");
		defaultConstants.setPhoneNumber("");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(broadcast);
		} catch (IllegalArgumentException e) {
			// Not registered, or already unregistered on delivery.
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		validFileList = new LinkedList<>();
		fileNamesForMoreThan20MB = new LinkedList<>();
		invalidFileNames = new LinkedList<>();
		uploadFileMap = new LinkedHashMap<>();

		//If native file picker is selected
		if (data != null && RESULT_OK == resultCode && REQUEST_CODE_FILE_CHOOSER == requestCode) {
			if (data != null) {
				// A multi-select pick returns ClipData and a single pick returns getData().
				// ClipData is checked first.
				if(data.getClipData() != null){
					boolean hasInvalidFiles = false;
					boolean hasFilesWithMoreThan20MB = false;
					int validFileCount = 0;
					for (int index = 0; index < data.getClipData().getItemCount(); index++) {
						if (data.getClipData().getItemAt(index).getUri() != null) {
							File file = null;
							if (data.getClipData().getItemAt(index).getUri() != null) {
								// FileUtils.getPath can return null. The file then stays null and
								// getValidFile is left to resolve the URI alone.
								String path = FileUtils.getPath(context, data.getClipData().getItemAt(index).getUri());
								if (path != null) {
									file = new File(path);
								}
							}

							File validFile = commonUtil.getValidFile(context, fileFromUri, data.getClipData().getItemAt(index).getUri(), file);


							// A name with no "." is rejected as invalid. A name with an extension
							// and under 20,000,000 bytes is accepted. Anything else counts as
							// oversized. validFileCount grows only for accepted files, so picks of
							// good, bad and good receive indexes 0 and 1.
							if(validFile != null) {
								int lastIndex = validFile.getName().lastIndexOf(".");
								if (lastIndex == -1) {
									invalidFileNames.add(validFile.getName());
									hasInvalidFiles = true;
								} else if (lastIndex != -1 && validFile.length() < 20000000) {
									uploadFileMap = commonUtil.renderUploadFileMap(validFile, validFileCount, uploadFileMap);
									validFileCount++;
								} else {
									fileNamesForMoreThan20MB.add(validFile.getName());
									hasFilesWithMoreThan20MB = true;
								}
							}
						}
					}
					// One rejected file is enough to stop the upload and show the rejection alert
					// instead. The alert is posted 100 ms later, after the returning result has
					// been handled.
					if (hasInvalidFiles || hasFilesWithMoreThan20MB) {
						final boolean finalHasFilesWithMoreThan20MB = hasFilesWithMoreThan20MB;
						final boolean finalHasInvalidFiles = hasInvalidFiles;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								commonUtil.showAlertMsgForInvalidFiles(finalHasFilesWithMoreThan20MB, finalHasInvalidFiles, fileNamesForMoreThan20MB,
										invalidFileNames, CommonActivities.this);
							}
						}, 100);
					} else {
						// Every picked file was accepted, so the chain starts: upload details for
						// each index, then document creation, then S3.
						commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap,this);
					}
				}else if(data.getData() != null){
					File file = null;
					//Single file picked
					if (data.getData() != null) {
						String path = FileUtils.getPath(context, data.getData());
						if (path != null) {
							file = new File(path);
						}
					}

					// A single pick follows the same rules, but each rejection shows its own
					// dialog. An oversized file's dialog includes its size as formatted by
					// FileUtils.convertFileSize.
					File validFile = commonUtil.getValidFile(context, fileFromUri, data.getData(), file);

					if(validFile != null) {
						int lastIndex = validFile.getName().lastIndexOf(".");
						if (lastIndex == -1) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
									alertDialogUtil.alertDialogBuilder(context, "Info", "Please upload valid file format.", 1, null, null, 0, null);

								}
							}, 100);
						} else if (validFile.length() < 20000000) {
							// Any exception while building the map or starting the request is
							// swallowed, so the user gets no feedback.
							try {
								uploadFileMap = commonUtil.renderUploadFileMap(validFile, 0, uploadFileMap);
								commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, CommonActivities.this);
							} catch (Exception ex) {

							}
						} else {
							String filesize = FileUtils.convertFileSize(validFile.length());
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
									alertDialogUtil.alertDialogBuilder(context, "Info", "You can only upload files that are less than 20 MB. This file is " +
											" " + filesize + ".", 1, null, null, 0, null);
								}
							}, 100);
						}
					}
				}
			}
		}

		//If camera icon is selected then event will be captured here
		else if(REQUEST_CODE_CAPTURE == requestCode){
			// The photo is read from mCurrentPhotoPath rather than from data, because the camera
			// was told to write to photoURI. If that path fails, the URI is read instead.
			if(resultCode == Activity.RESULT_OK){
				try
				{
					File imgFile = new  File(mCurrentPhotoPath);
					Log.d("afa", "onActivityResult: "+imgFile.length());
					uploadFileMap = commonUtil.renderUploadFileMap(imgFile,0,uploadFileMap);
					commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap,this);
				}
				catch (Exception ex)
				{
					captureImageFromUri();
				}

			}
			else{
				// A cancelled or failed capture clears the temporary files held by fileFromUri.
				fileFromUri.clear();
			}
		}

		//Image gallery
		else if (requestCode == REQUEST_CODE_PICKER && resultCode == Activity.RESULT_OK && data != null) {
			// Gallery branch: applies the same extension and 20,000,000-byte rules as the native
			// picker.
			int validFileCount = 0;
			boolean hasInvalidFiles = false;
			boolean hasFilesWithMoreThan20MB = false;
			images = data.getParcelableArrayListExtra("selectedImages");
			if(images != null && images.size() > 0) {
				for (int i = 0, l = images.size(); i < l; i++) {
					String imgPath = images.get(i).getPath();
					File file = null;
					if(imgPath != null){
						file = new File(imgPath);
					}
					// A non-blank URI takes priority through getValidFile. The raw path is used
					// directly only when there is no URI. An image with neither is skipped.
					String selectedFileUri = images.get(i).getUri();

					if(selectedFileUri != null && !"".equals(selectedFileUri.trim())) {
						file = commonUtil.getValidFile(context, fileFromUri,Uri.parse(selectedFileUri), file);
					}

					if(file != null){
						int lastIndex = file.getName().lastIndexOf(".");
						if (lastIndex == -1) {
							invalidFileNames.add(file.getName());
							hasInvalidFiles = true;
						} else if (lastIndex != -1 && file.length() < 20000000) {
							uploadFileMap = commonUtil.renderUploadFileMap(file, validFileCount, uploadFileMap);
							validFileCount++;
						} else {
							fileNamesForMoreThan20MB.add(file.getName());
							hasFilesWithMoreThan20MB = true;
						}
					}
				}
			}

			// When no images come back, nothing is flagged and the empty map is still passed on to
			// getUploadDetailsByBucketNameForMultipleFiles.
			if (hasInvalidFiles || hasFilesWithMoreThan20MB) {
				final boolean finalHasFilesWithMoreThan20MB = hasFilesWithMoreThan20MB;
				final boolean finalHasInvalidFiles = hasInvalidFiles;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						commonUtil.showAlertMsgForInvalidFiles(finalHasFilesWithMoreThan20MB, finalHasInvalidFiles, fileNamesForMoreThan20MB,
								invalidFileNames, CommonActivities.this);
					}
				}, 100);
			} else {
				commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap,this);
			}
		}
	}

	/**
	 * Stores the context that later upload callbacks use. It then checks read access (media
	 * permissions on API 33 and above, external storage below) before offering the upload options.
	 */
	public void FileIntentMethod(String rowId, String uploadTagName, Bundle bundle, String isFromTag, boolean isMultiSelect)
	{
		this.rowId = rowId;
		this.uploadTagName = uploadTagName;
		this.isFromTag = isFromTag;
		if(bundle != null){
			dataBundle = bundle;
		}

		String[] permissions;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions = new String[]{
					Manifest.permission.READ_MEDIA_AUDIO,
					Manifest.permission.READ_MEDIA_VIDEO,
					Manifest.permission.READ_MEDIA_IMAGES,
			};
		} else {
			permissions = new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE
			};
		}

		// When the check fails, an info alert tagged "permissions" is shown with this activity as
		// listener, and the options sheet is not opened.
		if (!AppCommonUtil.hasPermissions(context, permissions)) {
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Info", "Sorry, you don't have access to perform this action.", 1,
					CommonActivities.this, "permissions", 0, null);
		} else {
			openBottomSheetForFileUploadOptions(isMultiSelect);
		}
	}

	/**
	 * A newly built sheet is never already added, so the guard holds whenever a fragment manager
	 * exists. This activity is passed to the sheet as its listener.
	 */
	private void openBottomSheetForFileUploadOptions(boolean isMultiSelect){
		BottomSheetFilter bottomSheetFilter = new BottomSheetFilter();

		if(!bottomSheetFilter.isAdded() && (getFragmentManager() != null ) ) {
			bottomSheetFilter.initFileUpload(context,CommonActivities.this,"fileUploadOptions",isMultiSelect);
			bottomSheetFilter.setTargetFragment(null, 0);
			bottomSheetFilter.show(getSupportFragmentManager(), "fileUploadOptions");
		}
	}

	@Override
	public void onApplyClicked(String filterOption, String reportName, String reportType, IntelligenceChartsFragment.CustomChartData customChartData) {
	}

	/**
	 * Sends every file in validFileList. Only the last request carries the tag
	 * "uploadDoc~removeProgress". With three files the tags are "uploadDoc", "uploadDoc" and
	 * "uploadDoc~removeProgress", so onHttpResponse removes the overlay only on the last response.
	 */
	private void uploadValidFiles(){
		if(validFileList != null && validFileList.size() > 0){
			String uploadTagForProgressBar = "uploadDoc";
			for(int index = 0;index < validFileList.size();index++){
				File file = validFileList.get(index);
				if(index == (validFileList.size() - 1)){
					uploadTagForProgressBar = "uploadDoc~removeProgress";
				}
				uploadDocument(file,context,uploadTagForProgressBar);
			}
		}
	}

	/**
	 * Reads the whole file into a buffer sized to its length and sends it Base64-encoded in a
	 * POST. Read errors are only logged, so the buffer can remain zero-filled. progressTag comes
	 * back as the url argument of onHttpResponse.
	 */
	private void uploadDocument(File selectedFile,Context context,String progressTag){
		FileInputStream fileInputStreamReader =null;
		byte[] bytes = new byte[(int)selectedFile.length()];
		try
		{
			fileInputStreamReader =new FileInputStream(selectedFile);
			fileInputStreamReader.read(bytes);
		}
		catch(FileNotFoundException fileNotFound)
		{
			Log.d("VelvizaHomePage", "uploadDocument FileNotFoundException : "+fileNotFound.getMessage());
		}
		catch(IOException ioException)
		{
			Log.d("VelvizaHomePage", "uploadDocument : IOException "+ioException.getMessage());
		}

		finally
		{
			if(fileInputStreamReader !=null)
			{
				try
				{
					fileInputStreamReader.close();
				}
				catch (IOException ex)
				{
					Log.d("VelvizaHomePage", "uploadDocument Finally : IOException : "+ex.getMessage());
				}
			}
		}

		String encodedFileData = Base64.encodeToString(bytes, Base64.DEFAULT);
		AppCommonUtil commonUtil = new AppCommonUtil(context);

		ConnectionList connectionList = new ConnectionList();
		VelvizaNameValuePair nameValuePair = new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey());
		connectionList.add(nameValuePair);

		nameValuePair = new VelvizaNameValuePair("docName", selectedFile.getName());
		connectionList.add(nameValuePair);

		nameValuePair = new VelvizaNameValuePair("docTitle", selectedFile.getName());
		connectionList.add(nameValuePair);

		// The type is the text after the last dot, so "report.final.pdf" gives "pdf".
		String fileType = selectedFile.getName().substring(selectedFile.getName().lastIndexOf(".")+1);
		nameValuePair = new VelvizaNameValuePair("docType", fileType);
		connectionList.add(nameValuePair);

		nameValuePair = new VelvizaNameValuePair("docSize", selectedFile.length()+"");
		connectionList.add(nameValuePair);

		nameValuePair = new VelvizaNameValuePair("encodedDocStr",encodedFileData);
		connectionList.add(nameValuePair);

		// In "Capture Image" mode dataBundle must be non-null, and a missing ID is sent as 0. In
		// every other mode the document is tied to OBJECT_EMAIL.
		if ("Capture Image".equals(isFromTag)) {
			nameValuePair = new VelvizaNameValuePair("objectId", String.valueOf(dataBundle.containsKey("objectId") ? dataBundle.getLong("objectId") : 0));
			connectionList.add(nameValuePair);

			nameValuePair = new VelvizaNameValuePair("objectRefId", String.valueOf(dataBundle.containsKey("objectRefId") ? dataBundle.getLong("objectRefId") : 0));
			connectionList.add(nameValuePair);
		} else {
			nameValuePair = new VelvizaNameValuePair("objectId", AppConstants.OBJECT_EMAIL.toString());
			connectionList.add(nameValuePair);
		}

		String requestUrl = "dao/document?a=uploadDoc&ac=common";
		commonUtil.executeHttpCall(context, requestUrl, connectionList, this,"post",progressTag,false,0);
	}

	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onHttpResponse(String response, String url) throws JSONException, ParseException {
		if (response != null) {
			if(url.startsWith("uploadDoc")){
				if(url.endsWith("removeProgress")){
					ProgressOverlay.removeProgress();
				}
				JSONObject jsonObject = new JSONObject(response);
				LayoutGeneration.setAttachedDocumentView(context,jsonObject,rowId,uploadTagName);
			}else if(url != null && url.startsWith("getUploadDetailsByBucketName")){
					// A tag such as "getUploadDetailsByBucketName-2" splits into index "2". That
					// index selects which UploadDetails receives the response.
					String[] result = url.split("-");
					if(result.length == 2){
						String fileIndex = result[1];
						UploadDetails uploadDetails = uploadFileMap.get(fileIndex);
						if(uploadDetails != null){
							uploadDetails.setUploadDetailsResponse(response);
							uploadFileMap.put(fileIndex,uploadDetails);
						}

						int lastIndex = uploadFileMap.size() - 1;

						// Documents are created once, on the response whose index equals size
						// minus 1. For three files that is index "2".
						if(Integer.parseInt(fileIndex) == lastIndex){
							// The record IDs go to createMultipleDocument only in "Capture Image"
							// mode when both are present. Otherwise empty strings are sent.
							if (dataBundle != null && dataBundle.containsKey("objectId") && dataBundle.containsKey("objectRefId") && "Capture Image".equals(isFromTag)) {
								commonUtil.createMultipleDocument(String.valueOf(dataBundle.getLong("objectId")), String.valueOf(dataBundle.getLong("objectRefId")), uploadFileMap, isFromTag, this);
							} else {
								commonUtil.createMultipleDocument("", "", uploadFileMap, isFromTag, this);
							}
						}
					}
			} else if("createMultipleDocuments".equals(url)){
					JSONObject docJSONObj = new JSONObject(response);
					// Document IDs from "DocumentList" are merged into the map before any upload,
					// because getDocObj later reads them. The S3 upload starts with index "0"
					// after 10 ms, and uploadNextFiles takes over from there.
					JSONArray docList = docJSONObj.optJSONArray("DocumentList");
					if(docList != null && docList.length() > 0){
						uploadFileMap = commonUtil.storeDocIdInUpLoadDetails(uploadFileMap,docList);
					}

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							commonUtil.fileUploadToS3Bucket(CommonActivities.this,webViewForFileUpload,uploadFileMap.get("0"),"0");
						}
					}, 10);
			}
		}
	}
	public void downloadFile(String url,Context context) throws JSONException{
		// Passes 0 as the type, so the url argument is always parsed as JSON.
		downloadFile(url,context,0);
	}

	/**
	 * For the invoice type, url is the real address and the file is saved as "Invoice". For any
	 * other type, url is a JSON object whose "name" and "url" fields give the file name and
	 * address, and a malformed value throws JSONException.
	 */
	public void downloadFile(String url,Context context,long objectTypeId) throws JSONException{
		String fileName = "";

		if(AppConstants.OBJECT_INVOICE == objectTypeId) {
			fileName = "Invoice";
		}else{
			JSONObject jsonObject = new JSONObject(url);
			fileName = jsonObject.getString("name");
			url = jsonObject.getString("url");
		}

		String[] permissions;

		// From API 33 no write permission is checked. Below that, WRITE_EXTERNAL_STORAGE must
		// already be granted or only an alert is shown.
		if (Build.VERSION.SDK_INT >= 33) {
			permissions = null;
		} else {
			permissions = new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
		}

		if ( permissions != null && !AppCommonUtil.hasPermissions(this, permissions)) {
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(this, "Info", "Sorry, you don't have access to perform this action.", 1,
					CommonActivities.this, "permissions", 0, null);
		} else {

			Uri uri = Uri.parse(url);

			DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// The download may use Wi-Fi or mobile data but not roaming. It shows a notification
			// on completion and saves to the public Downloads folder under fileName.
			DownloadManager.Request request = new DownloadManager.Request(uri).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
					.setAllowedOverRoaming(false).setTitle(fileName)
					.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
					.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

			// The request is queued only when the system download provider app is not disabled.
			// Otherwise the user is asked to enable it.
			if (context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads") != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				showToast(context.getResources().getString(R.string.starting_download));
				downloadmanager.enqueue(request);

				IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

				// Below API 34 the receiver is registered with this activity. From 34 it is
				// registered as exported, and only when INTERNET and ACCESS_NETWORK_STATE
				// are granted.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
					registerReceiver(broadcast, intentFilter);
				} else {

					if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
						try {
							registerReceiver(broadcast, intentFilter, Context.RECEIVER_EXPORTED);
						} catch (SecurityException e) {
							e.printStackTrace();
						}
					} else {
						showToast("Required permissions not granted.");
					}
				}
			} else {
				showToast("Please enable download manager option from your mobile settings.");
			}
		}
	}

	/**
	 * Unregisters itself first, so each registration handles one completion broadcast. If the
	 * progress overlay is showing, the result is deferred through OpenFile; otherwise it is shown
	 * at once.
	 */
	BroadcastReceiver broadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			unregisterReceiver(broadcast);
			if (extras != null) {
				if (ProgressOverlay.isProgressShowing()) {
					new OpenFile(extras, true).start();
				} else {
					openDownloadedFile(extras);
				}
			}
		}
	};

	/**
	 * Polls the progress overlay. Each timer runs 2000 ms, its 500 ms ticks do nothing, and
	 * onFinish starts a new timer while the overlay is still shown. It acts only when the overlay
	 * is gone and isDownload is true.
	 */
	private class OpenFile extends CountDownTimer {

		Bundle bundle;
		boolean isDownload;

		public OpenFile(Bundle extras, boolean download) {
			super(2000, 500);
			this.bundle = extras;
			this.isDownload = download;
		}

		@Override
		public void onFinish() {
			if (ProgressOverlay.isProgressShowing()) {
				new OpenFile(bundle, isDownload).start();
			} else if (isDownload) {
				openDownloadedFile(bundle);
			}
		}

		@Override
		public void onTick(long leftTime) {
		}
	}


	@Override
	public void onAlertResponse(int response, String tag, View view) {
			// A positive answer on an alert tagged "uploadValidFiles" sends the files held in
			// validFileList.
			if("uploadValidFiles".equals(tag) && response == DialogInterface.BUTTON_POSITIVE){
				uploadValidFiles();
		}else if("uploadValidFiles".equals(tag) && response == DialogInterface.BUTTON_POSITIVE){
			commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap,this);
		}
	}

	@Override
	public void openCustomGallery(boolean isMultiSelect) {
		// Passes REQUEST_CODE_PICKER so the gallery result reaches the gallery branch of
		// onActivityResult.
		commonUtil.openCustomGallery(isMultiSelect,CommonActivities.this,null,images,REQUEST_CODE_PICKER);
	}

	@Override
	public void openNativeFilePicker(boolean isMultiSelect) {
			// Accepts any MIME type. With multi-select, the chosen files come back as ClipData
			// rather than getData().
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			if(isMultiSelect){
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			}
			startActivityForResult(Intent.createChooser(intent, "File Picker"), REQUEST_CODE_FILE_CHOOSER);
	}

	private void openDownloadedFile(Bundle bundle) {
			// The bundle is not read; only a snackbar is shown. The cast holds because context is
			// this activity.
			ConnectionErrorSnackBar.showDownloadMsgSnackBar((Activity) context, "1 item will be downloaded. See notification for details", true);
	}

	private void dispatchTakePictureIntentToNativeCamera(){
	}

	/**
	 * Stores the same upload targets as FileIntentMethod, but launches the camera directly with no
	 * permission check or options sheet.
	 */
	public void captureMethod(String rowId, String uploadDoc, Bundle dataBundle, String isFromTag) {
		this.rowId = rowId;
		uploadTagName = uploadDoc;
		this.isFromTag = isFromTag;
		if (dataBundle != null) {
			this.dataBundle = dataBundle;
		}
		captureImageIntentForAnyCameraApps();
	}

	private void captureImageIntentForAnyCameraApps(){
		Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// Create the File where the photo should go
		File photoFile = null;
		try {
			photoFile = createTempImageFile();
		} catch (IOException ex) {
			Log.e("IOException ",ex.getMessage());
		}
		// Continue only if the File was successfully created
		if (photoFile != null) {
			// The authority must match the FileProvider declared for the app, or getUriForFile
			// throws.
			photoURI = FileProvider.getUriForFile(context,
					"com.velviza.apptivobase.provider",
					photoFile);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// onActivityResult treats a result under REQUEST_CODE_CAPTURE as a capture.
			startActivityForResult(takePictureIntent, REQUEST_CODE_CAPTURE);
		}
	}

	/**
	 * Records the path as a side effect. It must run before the camera launches, so
	 * onActivityResult knows where the photo was written.
	 */
	private File createTempImageFile() throws IOException {
		File tempImageFile = fileFromUri.getTemporaryImageFile();
		mCurrentPhotoPath = tempImageFile.getAbsolutePath();
		return tempImageFile;
	}

	/**
	 * Receives the index of the file whose S3 upload just finished. All work is posted to the UI
	 * thread because it updates views and drives the WebView.
	 */
	@Override
	public void uploadNextFiles(final String index){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The attachment is built before its entry is removed, because getDocObj
						// reads that entry.
						JSONObject jsonObject = getDocObj(index);
						LayoutGeneration.setAttachedDocumentView(context,jsonObject,rowId,uploadTagName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// parseInt then valueOf normalises the index, so "01" becomes key "1".
					uploadFileMap.remove(String.valueOf(Integer.parseInt(index)));
					// Entries remaining means index plus 1 is uploaded next. With keys "0", "1"
					// and "2", finishing "0" starts "1". After "2", the map is empty, so temporary
					// files are cleared and the progress overlay is removed.
					if(uploadFileMap.size() > 0){
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								commonUtil.fileUploadToS3Bucket(CommonActivities.this,webViewForFileUpload,uploadFileMap.get(String.valueOf(Integer.parseInt(index)+1)),String.valueOf(Integer.parseInt(index) + 1));
							}
						}, 10);
					}else{
						fileFromUri.clear();
						if(fileFromUriForCaptureImage != null){
							fileFromUriForCaptureImage.clear();
						}
						ProgressOverlay.removeProgress();
					}
				}
			});
	}

	/**
	 * Returns documentName for a known index. It adds documentId and documentKey (from "docKey")
	 * only once the upload-details response is stored. An unknown index or empty map gives an
	 * empty object.
	 */
	private JSONObject getDocObj(String index) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		if(uploadFileMap != null && uploadFileMap.size() > 0){
			UploadDetails uploadDetails = uploadFileMap.get(index);
			if(uploadDetails != null){
				jsonObject.put("documentName",uploadDetails.getFileName());
				String uploadDetailsResponseStr = uploadDetails.getUploadDetailsResponse();
				if(uploadDetailsResponseStr != null){
					JSONObject uploadDetailsJsonObj = new JSONObject(uploadDetailsResponseStr);
					jsonObject.put("documentId",uploadDetails.getDocumentId());
					jsonObject.put("documentKey",uploadDetailsJsonObj.optString("docKey"));
				}
			}
		}
		return jsonObject;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The whole state bundle is cloned into SavedInstanceFragment after super runs, and
		// outState is cleared afterwards. The bundle the system keeps is therefore empty, and
		// restoring depends on the copy pushed here.
		super.onSaveInstanceState(outState);
		SavedInstanceFragment.getInstance(getSupportFragmentManager())
				.pushData((Bundle)outState.clone());
		outState.clear();

	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The system bundle only signals that state exists. The real state is the copy held by
		// SavedInstanceFragment, and super is skipped when popData returns null.
		if(savedInstanceState != null && getSupportFragmentManager() != null) {
			Bundle tempBundle = SavedInstanceFragment.getInstance(getSupportFragmentManager()).popData();
			if(tempBundle != null) {
				super.onRestoreInstanceState(tempBundle);
			}
		}
	}

	/**
	 * Capture fallback: reads the photo through photoURI with a FileFromUri created with true. It
	 * is kept in a field so uploadNextFiles can clear it after the last upload. The photo is
	 * always queued as index 0.
	 */
	private void captureImageFromUri(){
		File fileFromUri;
		if(context != null) {
			fileFromUriForCaptureImage = new FileFromUri(context,true);
			fileFromUri = fileFromUriForCaptureImage.getFile(photoURI, context);
			if(fileFromUri != null) {
				uploadFileMap = commonUtil.renderUploadFileMap(fileFromUri,0,uploadFileMap);
				commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap,this);
			}
		}
	}
}
