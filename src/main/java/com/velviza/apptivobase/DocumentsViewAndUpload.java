/*
 * Lets the user attach documents to one record, identified by objectId and objectRefId from the
 * fragment arguments, from local files, a custom image gallery, Google Drive or Dropbox. Local and
 * gallery picks arrive in onActivityResult, are screened for a file extension and a size under
 * 20,000,000 bytes, and go into uploadFileMap under contiguous index keys. Upload details are then
 * requested per file, and once the highest index answers, documents are created. The entries are
 * then sent to S3 one after another through a hidden WebView, with uploadNextFiles chaining each
 * index to the next until the map is empty. Drive goes through sign-in, an auth-code-for-token
 * exchange, GoogleDocList and onObjectSelect, while Dropbox checks the server's document config
 * before switching screens.
 */
package com.velviza.apptivobase;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.velviza.activities.documents.GoogleDocList;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.FileFromUri;
import com.velviza.apputil.FileUtils;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.charts.customdashboard.IntelligenceChartsFragment;
import com.velviza.common.UploadDetails;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.TouchyWebView;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.S3UploadInterface;
import com.github.mrengineer13.snackbar.SnackBar;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.bradavo.enterprises.multimediapicker.model.Image;

import java.io.File;
import java.io.FileInputStream;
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

public class DocumentsViewAndUpload extends Fragment
        implements OnHttpResponse, OnAlertResponse, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnObjectSelect, BottomSheetFilter.BottomSheetListener,
        SnackBar.OnMessageClickListener, S3UploadInterface {

    /**
     * Filled from the account picker's result and used by getDriveInstance as the account bound to
     * the new Drive client; stays empty until that picker returns an account.
     */
    String accountName = "";
    /**
     * Request codes that onActivityResult compares to decide which flow a result belongs to;
     * FILE_CHOOSER serves both file pickers, and REQUEST_CODE_RESOLUTION and
     * REQUEST_GOOGLE_FILE_PICKER are started on the host activity rather than on this fragment.
     */
    static final int REQUEST_ACCOUNT_PICKER = 2;
    static final int REQUEST_AUTHORIZATION = 3;
    static final int REQUEST_CODE_RESOLUTION = 4;
    static final int REQUEST_GOOGLE_FILE_PICKER = 5;
    private static final int FILE_CHOOSER = 1;
    /**
     * Request code for the Google sign-in intent started in revokeAccess; its result carries the
     * server auth code that getAccessToken exchanges.
     */
    private static final int GOOGLE_REQUEST_CODE = 9001;

    AppCommonUtil commonUtil;
    Context context;
    /**
     * The Drive button is made unclickable when tapped and re-enabled on each exit of the sign-in
     * and Drive flows, so each path that ends the flow must call setClickable(true).
     */
    View googleDriveContainer;
    View dropBoxContainer;
    /**
     * Taken from the arguments, 0 when absent; sent as the objectId of uploads and Drive saves
     * except when associationType is "Emails".
     */
    long objectId;
    VelvizaHomePage velvizaHomePage;
    MessageLogger logger;
    /**
     * Holds the last gallery selection; it is replaced from the "selectedImages" extra and handed
     * back to openCustomGallery on the next open.
     */
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Gallery request code, kept distinct from the small request codes above so onActivityResult
     * can tell gallery results apart.
     */
    private int REQUEST_CODE_PICKER = 2000;

    /**
     * Borrowed from the host activity after onCreateView, and replaced by getDriveInstance when an
     * account is picked; may remain null if the activity could not create one.
     */
    private GoogleApiClient mGoogleApiClient;
    private String analyticsScreenName;
    long objectRefId;
    private String objectRefName;
    private String actionType;
    private String associationType;
    ActionBar actionBar;
    /**
     * Rebuilt as an empty LinkedHashMap on every onActivityResult call. Entries are looked up by
     * index strings ("0", "1", ...), its size identifies the last upload-details response, and
     * entries are removed as each S3 upload finishes.
     */
    private Map<String, UploadDetails> uploadFileMap;
    /**
     * Inflated without a parent and not added to this fragment's view; it only hosts the local
     * page and JavaScript bridge that fileUploadToS3Bucket works through.
     */
    private TouchyWebView webViewForFileUpload;
    private DefaultConstants defaultConstants;
    /**
     * Names of files rejected in the current batch, one list for oversize files and one for names
     * without an extension; both are reset at the start of each onActivityResult.
     */
    private List<String> fileNamesForMoreThan20MB, invalidFileNames;
    /**
     * Built with the flag false and cleared only after the final S3 upload of a batch, in
     * uploadNextFiles.
     */
    private FileFromUri fileFromUri;
    /**
     * Returns at once on a failed metadata result; on success it only reads the metadata object.
     */
    private final ResultCallback<DriveResource.MetadataResult> metadataCallback = new ResultCallback<DriveResource.MetadataResult>() {
        @Override
        public void onResult(DriveResource.MetadataResult result) {
            if (!result.getStatus().isSuccess()) {
                return;
            }
            result.getMetadata();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Field setup must precede the onHiddenChanged call below, which uses actionBar and
        // getArguments; getArguments must be non-null here.
        View view = inflater.inflate(R.layout.documents_view_upload, container, false);
        logger = MessageLogger.getLoggerInstance();
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        velvizaHomePage = (VelvizaHomePage) getActivity();
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        fileFromUri = new FileFromUri(context, false);
        ViewGroup uploadLayout = (ViewGroup) view.findViewById(R.id.upload_layout);
        dropBoxContainer = view.findViewById(R.id.dropbox_container);
        googleDriveContainer = view.findViewById(R.id.google_drive_container);
        // Inflated with a null root, so the WebView exists only as a detached view used for script
        // calls, not as visible content.
        LinearLayout parentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.webview_js, null, false);
        webViewForFileUpload = (TouchyWebView) parentLayout.findViewById(R.id.wv_js);
        webViewForFileUpload.setHorizontalScrollBarEnabled(true);
        webViewForFileUpload.setVerticalScrollBarEnabled(true);
        webViewForFileUpload.getSettings().setLoadWithOverviewMode(true);
        webViewForFileUpload.getSettings().setUseWideViewPort(true);
        //For Zoom enable the below two lines of code
        webViewForFileUpload.getSettings().setSupportZoom(true);
        webViewForFileUpload.getSettings().setBuiltInZoomControls(true);
        AppCommonUtil.JavaScriptInterface javaScriptInterface = new AppCommonUtil.JavaScriptInterface(context, this);
        // The bridge is registered as "AndroidFunction" before the page loads, so scripts in the
        // loaded asset can call back into AppCommonUtil.JavaScriptInterface, which holds this
        // fragment.
        webViewForFileUpload.addJavascriptInterface(javaScriptInterface, "AndroidFunction");
        // Any exception while enabling JavaScript or setting the clients is only logged; the asset
        // is still loaded afterwards.
        try {
            webViewForFileUpload.getSettings().setJavaScriptEnabled(true);
            webViewForFileUpload.setWebChromeClient(new WebChromeClient());
            webViewForFileUpload.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d("Webview Message", "onPageFinished: ");
                }
            });
        }catch (Exception e){
            Log.d("DocumentViewAndUplaod", "setWebViewForFileUpload: "+e.getMessage());
        }
        webViewForFileUpload.loadUrl("file:///android_asset/tinyRTE.html");

        // Missing keys fall back to 0, null, "" or false, except actionType, which has no default
        // and can be null; the null case lands in the non-"Add" branch below.
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
        objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
        actionType = getArguments().getString("actionType");
        associationType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : "";
        boolean isFromQucikAction = getArguments().containsKey("isFromQucikAction") ? getArguments().getBoolean("isFromQucikAction"): false;
        // Invoked directly so the action-bar title, subtitle and pending refresh check also run on
        // first creation, not only when the fragment is shown again.
        onHiddenChanged(false);
        // Starts from the app name mapped to objectId, then the chain below may replace it with an
        // email, event or association-based name.
        if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
        }
        /**
         * This if condition used to set Analytics for Emails details page.
         **/
        if (objectId == AppConstants.OBJECT_EMAIL) {
            analyticsScreenName = getResources().getString(R.string.homepage)+": Emails: Details";
        }
        /**
         * This else if condition used to set Analytics for events details page.
         **/
        else if ("Calendar".equals(associationType) || "Task".equals(associationType) || "Call Logs".equals(associationType)) {
            analyticsScreenName = getResources().getString(R.string.homepage)+": "+associationType+": Details";
        }
        else {
            analyticsScreenName = associationType;
        }
        if ("Add".equals(actionType)) {
            if(objectId == AppConstants.OBJECT_EMAIL){
                analyticsScreenName = "Emails";
            }
            else if("Follow Ups".equalsIgnoreCase(associationType)){
                analyticsScreenName = getResources().getString(R.string.followUp);
            }
            else if("Tasks".equalsIgnoreCase(associationType)){
                analyticsScreenName = getResources().getString(R.string.task);
            }
            else if("Call logs".equalsIgnoreCase(associationType)){
                analyticsScreenName = getResources().getString(R.string.calllog);
            }
            else if("Notes".equalsIgnoreCase(associationType)){
                analyticsScreenName = getResources().getString(R.string.note);
            }
            else {
                analyticsScreenName = associationType;
            }
            // The "Add" analytics name is built from associationType; for example "Tasks" gives
            // "Tasks: Menu: <documents label>: Add".
            analyticsScreenName = associationType+": Menu: "+getResources().getString(R.string.documents_string)+": Add";
            AppAnalyticsUtil.setAnalytics(analyticsScreenName);
        } else {
            // Any actionType other than "View" is reported as "Add"; quick-action entries add ":
            // Menu" to the name, e.g. "Calendar" viewed gives "<home>: Calendar: Details:
            // <documents label>: View".
            String actionName = "Add";
            if("View".equals(actionType)){
                actionName = "View";
            }
            if(isFromQucikAction){
                analyticsScreenName = analyticsScreenName+": Menu: "+getResources().getString(R.string.documents_string)+": "+actionName;
            }
            else {
                analyticsScreenName = analyticsScreenName+": "+getResources().getString(R.string.documents_string)+": "+actionName;
            }
            AppAnalyticsUtil.setAnalytics(analyticsScreenName);
        }

        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permissions are chosen by SDK level: Android 13 (TIRAMISU) and later use the
                // three granular media permissions, earlier versions use READ_EXTERNAL_STORAGE.
                String[] permissions;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[] {
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                    };
                } else {
                    permissions = new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                }

                // All listed permissions must already be granted; nothing requests them here, and
                // a denial only shows an info dialog whose "permissions" callback has no branch in
                // onAlertResponse.
                if (AppCommonUtil.hasPermissions(context, permissions)) {
                    if (commonUtil.isConnectingToInternet()) {
                        openBottomSheetForFileUploadOptions(true);
                    } else {
                        // Offline, the tapped view is made unclickable before showConfirmation
                        // receives it.
                        view.setClickable(false);
                        commonUtil.showConfirmation(view);
                    }
                }else{
                    new AlertDialogUtil().alertDialogBuilder(context, "Info", "Sorry, you don't have access to perform this action.",
                            1, DocumentsViewAndUpload.this, "permissions", 0, null);
                }
            }

        });
        /**
         * This Handler is used to get googleApiClient now,because after we create client now, so that client is not null
         * when we press Google Drives action at first.
         */
        new Handler().postDelayed(new Runnable() {
            // Runs after the current message is handled, so the host activity's client is read
            // once onCreateView has returned. If creation throws, the exception is only logged and
            // mGoogleApiClient may stay null, in which case revokeAccess just re-enables the Drive
            // button.
            @Override
            public void run() {
                mGoogleApiClient = velvizaHomePage.mGoogleApiClient;
                if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                    try {
                        velvizaHomePage.createGoogleApiClient();
                        mGoogleApiClient = velvizaHomePage.mGoogleApiClient;
                    }catch (Exception e) {
                        Log.e("Exception ",e.getMessage());
                    }
                }
            }
        },0);

        googleDriveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before anything else; the online path relies on revokeAccess or the
                // sign-in result to enable it again.
                googleDriveContainer.setClickable(false);
                if (commonUtil.isConnectingToInternet()) {
                    revokeAccess();
                }else{
                    commonUtil.showConfirmation(view);
                }
            }
        });

        dropBoxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commonUtil.isConnectingToInternet()) {
                    // The server's document config decides whether the Dropbox screen opens; the
                    // answer arrives in onHttpResponse under "DropBoxAcess".
                    AppAnalyticsUtil.setAnalytics(analyticsScreenName+": Dropbox");
                    ConnectionList connectionList = new ConnectionList();
                    connectionList.add(new VelvizaNameValuePair("sessionKey",
                            VelvizaGlobalConfigData.getSessionKey()));
                    commonUtil.executeHttpCall(context,
                            "dao/document?a=getDocumentConfig",
                            connectionList, DocumentsViewAndUpload.this, "post", "DropBoxAcess", false);
                }else{
                    view.setClickable(false);
                    commonUtil.showConfirmation(view);
                }
            }
        });
        return view;
    }

    /**
     * Shows the upload-option sheet with this fragment as its target and listener; the sheet
     * reaches back through openNativeFilePicker or openCustomGallery. The flag is forwarded to
     * initFileUpload, and nothing is shown while getFragmentManager() is null.
     */
    private void openBottomSheetForFileUploadOptions(boolean isEncryptionMessage) {
        BottomSheetFilter bottomSheetFragment = new BottomSheetFilter();
        if (!bottomSheetFragment.isAdded()) {
            if (getFragmentManager() != null) {
                bottomSheetFragment.initFileUpload(context, this, "fileUploadOptions", isEncryptionMessage);
                bottomSheetFragment.setTargetFragment(this, 0);
                bottomSheetFragment.show(getFragmentManager(), "fileUploadOptions");
            }
        }
    }

    /**
     * Unless the client is connected, only the Drive button is re-enabled. Signing out first
     * clears the remembered account, so the sign-in intent asks for an account again.
     */
    private void revokeAccess() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // The sign-out status is not inspected; the sign-in intent is started in either case.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                        // Started from the fragment, so the result returns to this fragment's
                        // onActivityResult under GOOGLE_REQUEST_CODE.
                        startActivityForResult(signInIntent, GOOGLE_REQUEST_CODE);
                }
            });
        } else {
            googleDriveContainer.setClickable(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already added by the activity or other fragments, so while this
        // screen is shown only the home (Up) button acts.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Up goes back, and the superclass result is still returned for every item.
                getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Reads the whole file into one byte array, Base64-encodes it and posts it with its name, type
     * and size. The size is cast to int, so the file must fit in an int. The callBackName chosen
     * by the caller is what onHttpResponse matches with startsWith("uploadDoc") and
     * endsWith("removeProgress").
     */
    private void uploadDocument(File fileFromUri, String callBackName) throws IOException {
        int size = (int) fileFromUri.length();
        byte[] bytes = new byte[size];
        FileInputStream in = new FileInputStream(fileFromUri);
        in.read(bytes);
        in.close();
        String encodedDocumentStr = Base64.encodeToString(bytes, Base64.DEFAULT);
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("docName",
                fileFromUri.getName()));
        connectionList.add(new VelvizaNameValuePair("docTitle",
                fileFromUri.getName()));
        // Text after the last dot, e.g. "report.final.pdf" gives "pdf"; a name with no dot gives
        // lastIndexOf -1, so substring(0) returns the whole name.
        String fileExtention = fileFromUri.getName().substring(fileFromUri.getName().lastIndexOf(".") + 1);

        connectionList.add(new VelvizaNameValuePair("docType",
                fileExtention));
        connectionList.add(new VelvizaNameValuePair("docSize",
                fileFromUri.length() + ""));
        connectionList.add((new VelvizaNameValuePair("encodedDocStr",
                encodedDocumentStr)));
        // For "Emails" a fixed objectId string is sent in place of the fragment's objectId.
        if ("Emails".equals(associationType)) {
            connectionList.add((new VelvizaNameValuePair("objectId",
                    "177")));
        }
        else{
            connectionList.add((new VelvizaNameValuePair("objectId",
                    String.valueOf(objectId))));
        }
        connectionList.add((new VelvizaNameValuePair("objectRefId",
                String.valueOf(objectRefId))));
        commonUtil.executeHttpCall(context, "dao/document?a=uploadDoc",
                connectionList, DocumentsViewAndUpload.this, "post", callBackName, false, 0);
    }

    /**
     * Resolves a path only for "content" and "file" URIs; content URIs are queried for the "_data"
     * column, and any other scheme returns null.
     */
    public static String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // "_data" column; an empty cursor returns null below, and the cursor is closed in
                // every case.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Handles every picker and sign-in result by request code. Note that the rejection lists and
     * uploadFileMap are reset before the request code is checked, so any result, even an unrelated
     * one, discards the previous batch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file;
        boolean hasFilesWithMoreThan20MB = false;
        boolean hasInvalidFiles = false;
        int index = 0;
        fileNamesForMoreThan20MB = new LinkedList<>();
        invalidFileNames = new LinkedList<>();
        uploadFileMap = new LinkedHashMap<>();

        if (requestCode == FILE_CHOOSER) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    /** multiple files chosen **/
                    if (data.getClipData() != null) {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            Uri uri = data.getClipData().getItemAt(i).getUri();
                            if (uri != null) {
                                if ((data.getClipData().getItemAt(i).getUri()) != null) {
                                    String path;
                                    // A file path is resolved when possible, otherwise null;
                                    // getValidFile gets both the URI and that file and decides
                                    // what to return, with null meaning the item is skipped.
                                    if (data.getClipData().getItemAt(i).getUri() != null
                                            && (path = FileUtils.getPath(context, data.getClipData().getItemAt(i).getUri()))
                                            != null) {
                                        file = new File(path);
                                    } else {
                                        file = null;
                                    }
                                    File finalFile = commonUtil.getValidFile(context, fileFromUri,
                                            data.getClipData().getItemAt(i).getUri(), file);
                                    if (finalFile != null) {
                                        // Each file lands in exactly one bucket: no dot means
                                        // invalid, under 20,000,000 bytes is accepted, anything
                                        // else is too large. For example "notes" is invalid, a 5
                                        // MB "a.pdf" is accepted, and a 25,000,000-byte "b.mp4" is
                                        // too large.
                                        int readUploadFileName = finalFile.getName().lastIndexOf(".");
                                        if (readUploadFileName == -1) {
                                            invalidFileNames.add(finalFile.getName());
                                            hasInvalidFiles = true;
                                        }
                                        else if (readUploadFileName != -1 && (finalFile.length() < 20000000L)) {
                                            uploadFileMap = commonUtil.renderUploadFileMap(finalFile, index, uploadFileMap);
                                            // index grows only for accepted files, so map keys
                                            // stay contiguous from 0; the last-index check in
                                            // onHttpResponse and the +1 chaining in
                                            // uploadNextFiles both rely on this.
                                            ++index;
                                        }
                                        else {
                                            fileNamesForMoreThan20MB.add(finalFile.getName());
                                            hasFilesWithMoreThan20MB = true;
                                        }
                                    }
                                }
                            }
                        }

                        // With any rejection nothing uploads yet; the alert lists the rejected
                        // names, and a positive answer reaching onAlertResponse as
                        // "uploadValidFiles" uploads the accepted entries. The alert is posted 100
                        // ms later through a Handler.
                        if (hasInvalidFiles || hasFilesWithMoreThan20MB) {
                            boolean finalHasFilesWithMoreThan20MB = hasFilesWithMoreThan20MB;
                            boolean finalHasInvalidFiles = hasInvalidFiles;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    commonUtil.showAlertMsgForInvalidFiles(finalHasFilesWithMoreThan20MB,
                                            finalHasInvalidFiles, fileNamesForMoreThan20MB, invalidFileNames,
                                            DocumentsViewAndUpload.this);
                                }
                            }, 100);
                        }
                        else {
                            commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap,
                                    DocumentsViewAndUpload.this);
                        }
                    }
                    else if (data.getData() != null) {
                        /** using native file manager choose file.. **/
                        String path;
                        // Single pick: the same path and getValidFile resolution as above, but
                        // rejections show their own dialog instead of the combined alert.
                        if (data.getData() != null && (path = FileUtils.getPath(context, data.getData())) != null) {
                            file = new File(path);
                        } else {
                            file = null;
                        }
                        File finalFile = commonUtil.getValidFile(context, fileFromUri, data.getData(), file);
                        // An unresolvable file ends handling silently, with no dialog and no
                        // upload.
                        if(finalFile == null){
                            return;
                        }
                        String fileName = finalFile.getName();
                        int readUploadFileName = fileName.lastIndexOf(".");
                        if (readUploadFileName == -1) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialogUtil().alertDialogBuilder(context, "Info",
                                            "Please upload valid file format.", 1, null, null, 0, null);
                                }
                            }, 100);
                        }
                        else if (finalFile.length() < 20000000L) {
                            try {
                                // A single accepted file always gets key "0", which is where the
                                // S3 upload chain starts.
                                uploadFileMap = commonUtil.renderUploadFileMap(finalFile, 0, uploadFileMap);
                                commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, DocumentsViewAndUpload.this);
                            } catch (Exception e) { }

                        }
                        else {
                            // The readable size is computed before posting, e.g. a 25,000,000-byte
                            // file is reported in the message text after the 100 ms delay.
                            String size = FileUtils.convertFileSize(finalFile.length());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialogUtil().alertDialogBuilder(context, "Info",
                                            "You can only upload files that are less than 20 MB. This file is  " + size + ".", 1,
                                            null, null, 0, null);
                                }
                            }, 100);

                        }
                    }
                }
            }
            else {
                // Cancelling the file chooser re-enables the Drive button, even though the chooser
                // was not opened from it.
                googleDriveContainer.setClickable(true);
            }
        }
        else if (requestCode == REQUEST_ACCOUNT_PICKER) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                accountName = data.getStringExtra(
                        AccountManager.KEY_ACCOUNT_NAME);

                if (accountName != null) {
                    // A non-null account builds and connects a new Drive client; every other
                    // outcome only re-enables the Drive button.
                    getDriveInstance();
                } else {
                    googleDriveContainer.setClickable(true);
                }
            } else {
                googleDriveContainer.setClickable(true);

            }
        }
        else if (requestCode == GOOGLE_REQUEST_CODE) {
            // Re-enabled first, so the button is usable whatever the sign-in outcome; only an
            // account with a server auth code continues to getAccessToken.
            googleDriveContainer.setClickable(true);
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                GoogleSignInAccount acct = result.getSignInAccount();
                if (acct != null) {
                    String authCode = acct.getServerAuthCode();
                    if (authCode != null) {
                        getAccessToken(authCode);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_PICKER && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The gallery returns its selection under "selectedImages"; images is replaced,
                // and may become null when the extra is absent.
                images = data.getParcelableArrayListExtra("selectedImages");
                if (images != null && images.size() > 0) {
                    int imageSize = images.size();
                    for (int i = 0; i < imageSize; i++) {
                        String path = images.get(i).getPath();
                        if (path != null) {
                            file = new File(path);
                        } else {
                            file = null;
                        }
                        String uriValue = images.get(i).getUri();

                        // When the image has a non-blank URI, getValidFile decides the final file
                        // from that URI and the path-based file; otherwise the path-based file is
                        // used as is, and null entries are skipped.
                        if (uriValue != null && !("".equals(uriValue.trim()))) {
                            file = commonUtil.getValidFile(context, fileFromUri, Uri.parse(uriValue), file);
                        }
                        if(file == null){
                            continue;
                        }
                        // Same three-way screening and contiguous indexing as the multi-file
                        // branch above.
                        int readUploadFileName = file.getName().lastIndexOf(".");
                        if (readUploadFileName == -1) {
                            invalidFileNames.add(file.getName());
                            hasInvalidFiles = true;
                        } else if (readUploadFileName != -1 && (file.length() < 20000000L)) {
                            uploadFileMap = commonUtil.renderUploadFileMap(file, index, uploadFileMap);
                            ++index;
                        } else {
                            fileNamesForMoreThan20MB.add(file.getName());
                            hasFilesWithMoreThan20MB = true;
                        }
                    }
                }

                // Rejections defer the upload to the alert, as above; with none, every accepted
                // image goes straight to the upload-details requests.
                if (hasInvalidFiles || hasFilesWithMoreThan20MB) {
                    boolean finalHasFilesWithMoreThan20MB = hasFilesWithMoreThan20MB;
                    boolean finalHasInvalidFiles = hasInvalidFiles;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commonUtil.showAlertMsgForInvalidFiles(finalHasFilesWithMoreThan20MB,
                                    finalHasInvalidFiles, fileNamesForMoreThan20MB, invalidFileNames,
                                    DocumentsViewAndUpload.this);
                        }
                    }, 100);
                } else {
                    commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, DocumentsViewAndUpload.this);
                }
            }
        }
    }

    /**
     * Posts an authorization_code grant to the token URL from resources, with an empty
     * redirect_uri. The request goes through HTTPHandlerAsync directly, and the JSON reply returns
     * to onHttpResponse under "getAccessToken". Nothing is sent when getResources() is null.
     */
    public void getAccessToken(String authCode) {
        if (getResources() != null) {
            String getAccessToken = getResources().getString(R.string.url_string_oauth2_token);

            ConnectionList connectionList = new ConnectionList();
            connectionList.add(
                    new VelvizaNameValuePair("code", authCode));
            connectionList.add(
                    new VelvizaNameValuePair("client_id", "YOUR_GOOGLE_CLIENT_ID"));
            connectionList.add(
                    new VelvizaNameValuePair("client_secret", "YOUR_GOOGLE_CLIENT_SECRET"));
            connectionList.add(
                    new VelvizaNameValuePair("redirect_uri", ""));
            connectionList.add(
                    new VelvizaNameValuePair("grant_type", "authorization_code"));

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setContext(context);
            httpRequest.setUrl(getAccessToken);
            httpRequest.setParam(connectionList);
            httpRequest.setHttpRequestType(HttpRequestType.POST);
            httpRequest.setCallBack(this);
            httpRequest.setCallBackReferenceName("getAccessToken");
            new HTTPHandlerAsync().execute(httpRequest);
        }
    }
    /**
     * Re-enables the Drive button, then reads the picked Drive id from "response_drive_id" only on
     * RESULT_OK.
     */
    public void getMetaDataByDriveId(int resultCode, Intent data) {
        googleDriveContainer.setClickable(true);
        if (resultCode == Activity.RESULT_OK) {
            DriveId droidDriveId = data.getParcelableExtra("response_drive_id");
        }
    }
    /**
     * Reconnect Google Drive
     */
    public void reConnectDrive(int resultCode) {
        // Reconnects the existing client; precondition: mGoogleApiClient must be non-null when
        // resultCode is RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            mGoogleApiClient.connect();
        } else {
            googleDriveContainer.setClickable(true);
        }
    }
    /**
     * Create a Google drive instances.
     * */
    private void getDriveInstance() {
        // A new client replaces any borrowed one, bound to accountName with the Drive file and
        // app-folder scopes. This fragment receives its callbacks, where onConnected does nothing
        // and failures go to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE).addScope(Drive.SCOPE_APPFOLDER)
                .addConnectionCallbacks(this).setAccountName(accountName)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends only the session key; it is reached from onAlertResponse when the "DeleteDocument"
     * dialog is confirmed.
     */
    private void deleteDocumentById() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context,
                "dao/document?a=deletedmDocument",
                connectionList, this, "post", "deleteDocumentById", false);

    }

    /**
     * Dispatches each reply by the callback name given when the request was made. Replies are
     * dropped when null or when this fragment is not visible.
     */
    @Override
    public void onHttpResponse(String responseGot, String httpCallHandler)
            throws JSONException, ParseException {
        if (responseGot != null && isVisible()) {
            if (httpCallHandler.startsWith("uploadDoc")) {
                // Only upload callbacks whose name also ends with "removeProgress" complete the
                // screen: they remove the overlay, toast and mark the caller for refresh.
                if (httpCallHandler.endsWith("removeProgress")) {
                        ProgressOverlay.removeProgress();
                    this.velvizaHomePage
                            .showToast(context.getResources().getString(R.string.document_toast) + " "
                                    + getString(R.string.uploaded) + " " + getString(R.string.successfully) + ".");
                    // The fragment whose tag was passed in as fragmentName gets isRefresh set in
                    // its own arguments; no fragment is looked up when the name is absent or
                    // empty.
                    String fregmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
                    if (fregmentName != null && !"".equals(fregmentName)) {
                        Fragment fragment = getFragmentManager().findFragmentByTag(fregmentName);
                        if (fragment != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                        }
                    }
                    // The back stack is popped only while the activity is visible, since
                    // popBackStackImmediate throws IllegalStateException after state has been
                    // saved.
                    if (AppAnalyticsUtil.isActivityVisible()) {
                        getFragmentManager().popBackStackImmediate();
                    }
                }
            } else if ("DropBoxAcess".equals(httpCallHandler)) {
                // getString throws JSONException when either key is missing, and it propagates out
                // of this method before the overlay is removed. Both flags must be "Y" to open
                // Dropbox; enabled "Y" with authenticated "N" asks to check authentication, and
                // any other mix (e.g. enabled "N") asks to enable the integration.
                JSONObject responseJsonObj = new JSONObject(responseGot);
                String dropBoxAuthenticated = responseJsonObj.getString("dropBoxAuthenticated");
                String dropBoxIntegrationStatus = responseJsonObj.getString("dropBoxIntegrationEnabled");
                if ("Y".equals(dropBoxAuthenticated) && "Y".equals(dropBoxIntegrationStatus)) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("objectId", objectId);
                    bundle.putLong("objectRefId", objectRefId);
                    bundle.putString("objectRefName", objectRefName);
                    bundle.putString("actionType", "New");
                    // Passes this fragment's tag so the Dropbox screen can name this fragment as
                    // the one to refresh.
                    bundle.putString("fragmentName",getTag());
                    velvizaHomePage.switchActivitiesFragment("DropBox", bundle, null, false);
                } else if ("Y".equals(dropBoxIntegrationStatus) && "N".equals(dropBoxAuthenticated)){
                    String msg = "We could not connect to your Dropbox Account. Please Check Authentication Status in Documents App Configurations.";
                    new AlertDialogUtil().alertDialogBuilder(context, "Alert", msg, 1,
                            null, null, 0, null);
                }else{
                    String msg = "Please enable dropbox integration in Documents App Configurations.";
                    new AlertDialogUtil().alertDialogBuilder(context, "Alert", msg, 1,
                            null, null, 0, null);
                }
                ProgressOverlay.removeProgress();
            }else if ("GoogleUpload".equals(httpCallHandler)) {
                JSONObject jsonObject = new JSONObject(responseGot);
                // The caller is flagged for refresh whatever the reply holds; the toast appears
                // only when the reply contains "alreadyAddedDocCount".
                String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
                if (fragmentName != null && !"".equals(fragmentName)) {
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (fragment != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                    }
                }
                if (jsonObject.has("alreadyAddedDocCount")) {
                    this.velvizaHomePage.showToast(context.getResources().getString(R.string.document_toast)
                            + " added " + getString(R.string.successfully) + ".");
                }
                try {
                    // A pop attempted after the state is saved throws IllegalStateException, which
                    // is only logged; the overlay is removed either way.
                    getFragmentManager().popBackStackImmediate();
                } catch (IllegalStateException ex) {
                    Log.d("DocumentsViewAndUpload", "onHttpResponse: "+ex.getMessage());
                }
                ProgressOverlay.removeProgress();
            } else if ("getAccessToken".equals(httpCallHandler)) {
                JSONObject jsonObject = new JSONObject(responseGot);
                // The access token is handed to GoogleDocList; initCallBack(this) makes the chosen
                // file return through onObjectSelect. The refresh target is the parent fragment's
                // tag when there is a parent, else this fragment's own tag.
                String accessToken = jsonObject.getString("access_token");
                ProgressOverlay.removeProgress();
                GoogleDocList googleDocList = new GoogleDocList();
                googleDocList.initCallBack(this);
                Bundle bundle = new Bundle();
                bundle.putString("access_token", accessToken);
                String documentTag = getTag();
                String fragmentName = getParentFragment() != null ? getParentFragment().getTag() : documentTag;
                bundle.putString("fragmentName", fragmentName);
                googleDocList.setArguments(bundle);
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                if (velvizaHomePage != null) {
                    velvizaHomePage.switchFragment(googleDocList, "google_doc");
                }
            }
            else if (httpCallHandler != null && httpCallHandler.startsWith("getUploadDetailsByBucketName")){
                String splitData []= httpCallHandler.split("-");
                if (splitData.length == 2) {
                    String index =  splitData[1];
                    UploadDetails uploadDetails = uploadFileMap.get(index);
                    if(uploadDetails != null) {
                        uploadDetails.setUploadDetailsResponse(responseGot);
                        uploadFileMap.put(index, uploadDetails);
                    }
                    if(Integer.parseInt(index) == uploadFileMap.size()-1){
                        commonUtil.createMultipleDocument(String.valueOf(objectId), String.valueOf(objectRefId),
                                uploadFileMap, null, this);
                    }
                }
            }
            else if ("createMultipleDocuments".equals(httpCallHandler)){
                // Starts the S3 chain with entry "0" after 10 ms; later entries are started by
                // uploadNextFiles as each upload finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commonUtil.fileUploadToS3Bucket(DocumentsViewAndUpload.this, webViewForFileUpload, uploadFileMap.get("0"), "0");
                    }
                },10);
            }
        }
    }

    /**
     * Final step of a batch upload, called from uploadNextFiles: removes the overlay, toasts,
     * flags the caller for refresh and pops back when the activity is visible.
     */
    private void refreshDocumentListPage() {
        ProgressOverlay.removeProgress();
        this.velvizaHomePage
                .showToast(context.getResources().getString(R.string.document_toast) + " "
                        + getString(R.string.uploaded) + " " + getString(R.string.successfully) + ".");
        String fregmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
        if (fregmentName != null && !"".equals(fregmentName)) {
            Fragment fragment = getFragmentManager().findFragmentByTag(fregmentName);
            if (fragment != null) {
                fragment.getArguments().putBoolean("isRefresh", true);
            }
        }
        if (AppAnalyticsUtil.isActivityVisible()) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Wraps one picked Drive file into a "docs" array and posts it with the record ids, folder "0"
     * and isFromDocTab "true"; the reply returns as "GoogleUpload".
     */
    private void saveGoogleFiles(JSONObject jsonObject) throws JSONException {
        JSONObject docsObject = new JSONObject();
        JSONArray docsArray = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("id", jsonObject.optString("id"));
        obj.put("serviceId", "doc");
        String mimeType = jsonObject.optString("mimeType");
        String name = jsonObject.optString("title");
        String type;
        // The type is the extension of the title, e.g. "Budget.xlsx" gives "xlsx". A title with no
        // dot makes lastIndexOf return -1, so substring(0) keeps the whole mimeType string as the
        // type, and mimeType is also sent.
        if (name.lastIndexOf(".") != -1) {
            type = name.substring(name.lastIndexOf(".") + 1);
        }
        else {
            type = jsonObject.optString("mimeType").substring(name
                    .lastIndexOf(".") + 1);
            obj.put("mimeType", jsonObject.optString("mimeType"));
        }
        obj.put("name", name);
        obj.put("type", type);
        obj.put("iconUrl", jsonObject.optString("iconLink"));
        obj.put("description", jsonObject.optString("description"));
        obj.put("url", jsonObject.optString("alternateLink"));
        obj.put("embedUrl", jsonObject.optString("embedLink"));
        obj.put("driveSuccess", "false");
        obj.put("driveError", "ERROR");
        docsArray.put(obj);
        docsObject.put("docs", docsArray);

        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        // "Emails" uses the email object constant and an empty objectRefName; every other
        // association sends this fragment's objectId and objectRefName.
        if ("Emails".equals(associationType)) {
            connectionList.add((new VelvizaNameValuePair("objectId",
                    AppConstants.OBJECT_EMAIL.toString())));
            connectionList.add((new VelvizaNameValuePair("objectRefName",
                    "")));
        }
        else{
            connectionList.add((new VelvizaNameValuePair("objectId",
                    String.valueOf(objectId))));
            connectionList.add((new VelvizaNameValuePair("objectRefName",
                    objectRefName)));
        }
        connectionList.add((new VelvizaNameValuePair("objectRefId",
                String.valueOf(objectRefId))));
        connectionList.add((new VelvizaNameValuePair("folderId", "0")));
        connectionList.add((new VelvizaNameValuePair("isFromDocTab", "true")));
        connectionList.add((new VelvizaNameValuePair("docs", docsObject.toString())));
        commonUtil.executeHttpCall(context, "dao/document?a=saveGoogleDocuments",
                connectionList, this, "post", "GoogleUpload",false);
    }

    /**
     * When a vendor pick action resolves to an activity, its chooser lists the generic GET_CONTENT
     * picker as an extra choice; otherwise only the generic picker is offered. Either way the
     * result comes back under FILE_CHOOSER, and a missing handler only shows a toast.
     */
    void showFilePicker() {
        // Create intent to Open file chooser
        Intent nativeFilePicker = new Intent(Intent.ACTION_GET_CONTENT);
        nativeFilePicker.setType("*/*");
        nativeFilePicker.addCategory(Intent.CATEGORY_OPENABLE);

        Intent samsungFilePicker = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        samsungFilePicker.putExtra("CONTENT_TYPE", "*/*");
        samsungFilePicker.addCategory(Intent.CATEGORY_DEFAULT);

        Intent intent;
        if (context.getPackageManager().resolveActivity(samsungFilePicker, 0) != null) {
            intent = Intent.createChooser(samsungFilePicker, "Open file");
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ nativeFilePicker });
        }
        else {
            intent = Intent.createChooser(nativeFilePicker, "Open file");
        }
        try {
            /** Start file chooser  **/
            startActivityForResult(intent, FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAlertResponse(int whichPressedCode, String callbackName, View clickedView) {
        // Only a positive answer acts; "DeleteDocument" deletes and "uploadValidFiles" uploads the
        // accepted files still in uploadFileMap, skipping the rejected ones.
        if ("DeleteDocument".equals(callbackName)) {
            if (whichPressedCode == DialogInterface.BUTTON_POSITIVE) {
                deleteDocumentById();
            }
        }
        else if ("uploadValidFiles".equals(callbackName)){
            if (whichPressedCode == DialogInterface.BUTTON_POSITIVE) {
                commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, DocumentsViewAndUpload.this);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without a resolution the Drive button is re-enabled and the Play services error dialog
        // is shown with request code 0. With one, resolution starts on the host activity, so its
        // result reaches the activity, not this fragment; context must be an Activity.
        if (!connectionResult.hasResolution()) {
            // show the localized error dialog.
            googleDriveContainer.setClickable(true);
            GoogleApiAvailability.getInstance().getErrorDialog((Activity) context, connectionResult.getErrorCode(), 0).show();
            return;
        }
        try {
            connectionResult.startResolutionForResult((Activity) context, REQUEST_CODE_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
            logger.log("DocumentsViewAndUpload", "onConnectionFailed", e.getMessage());
        }
    }

    private void redirectView() {
        // Builds the Drive open-file picker limited to the listed MIME types against
        // mGoogleApiClient, and starts it from the host activity under REQUEST_GOOGLE_FILE_PICKER;
        // a send failure is only logged.
        IntentSender intentSender = Drive.DriveApi.newOpenFileActivityBuilder()
                .setMimeType(new String[]{ "application/vnd.google-apps.document", "application/vnd.google-apps.audio",
                        "application/vnd.google-apps.drawing", "application/vnd.google-apps.file",
                        "application/vnd.google-apps.folder", "application/vnd.google-apps.form",
                        "application/vnd.google-apps.fusiontable", "application/vnd.google-apps.photo",
                        "application/vnd.google-apps.presentation", "application/vnd.google-apps.script",
                        "application/vnd.google-apps.sites", "application/vnd.google-apps.spreadsheet",
                        "application/vnd.google-apps.unknown", "application/vnd.google-apps.video", "text/xml",
                        "text/plain", "application/pdf", "application/x-httpd-php", "image/jpeg", "image/png",
                        "image/gif", "image/bmp", "text/plain", "application/msword", "text/js", "audio/mpeg",
                        "application/zip", "application/rar", "application/tar", "application/arj", "application/cab",
                        "application/war", "text/html", "application/x-shockwave-flash", "application/octet-stream",
                        "application/vnd.ms-excel", "application/vnd.google-apps.folder",
                        "application/vnd.oasis.opendocument.spreadsheet",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
                        "application/vnd.openxmlformats-officedocument.presentationml.template",
                        "application/vnd.openxmlformats-officedocument.presentationml.slideshow",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "application/vnd.openxmlformats-officedocument.presentationml.slide",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.template",
                        "application/vnd.ms-excel.addin.macroEnabled.12",
                        "application/vnd.ms-excel.sheet.binary.macroEnabled.12" })
                .build(mGoogleApiClient);
        try {
            ((Activity) context).startIntentSenderForResult(
                    intentSender, REQUEST_GOOGLE_FILE_PICKER, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            logger.log("DocumentsViewAndUpload", "onConnected",e.getMessage());
        }
    }
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // actionBar must already be set, which onCreateView ensures before calling this method
        // directly.
        actionBar.setTitle(objectRefName);
        actionBar.setSubtitle(getActivity().getResources()
                .getString(R.string.add_documents));
        // When this fragment's own arguments carry isRefresh, the caller named by fragmentName is
        // flagged the same way and this fragment leaves the back stack at once.
        boolean isRefresh = getArguments().containsKey("isRefresh") ? getArguments().getBoolean("isRefresh") : false;
        if (isRefresh) {
            String fregmentName = getArguments().containsKey("fragmentName") ?
                    getArguments().getString("fragmentName") : null;
            if (fregmentName != null && !"".equals(fregmentName)) {
                Fragment fragment = getFragmentManager().findFragmentByTag(fregmentName);
                if (fragment != null) {
                    fragment.getArguments().putBoolean("isRefresh", true);
                }
            }
            AppCommonUtil.fragmentBackStackImmediate(getFragmentManager());
        }
    }

    @Override
    public void onObjectSelect(String objectName, String refId, String refName, String appMapping, boolean isDefault, String jsonData, ViewGroup viewFor) {
        try {
            saveGoogleFiles(new JSONObject(jsonData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle args) {

    }

    @Override
    public void openCustomGallery(boolean singleSelection) {
        // Results come back under REQUEST_CODE_PICKER with the selection in the "selectedImages"
        // extra.
        commonUtil.openCustomGallery(singleSelection, null, this, images,REQUEST_CODE_PICKER);
    }

    @Override
    public void onApplyClicked(String selectedFilter, String viewBy, String chartTypeValue, IntelligenceChartsFragment.CustomChartData customChartDataValues) {

    }

    @Override
    public void openNativeFilePicker(boolean isEncryptionMessage) {
        // Multiple selection is allowed only when the flag is true; multi-picks then arrive
        // through the ClipData branch of onActivityResult.
        Intent intentPickFile = new Intent(Intent.ACTION_GET_CONTENT);
        intentPickFile.setType("*/*");
        if (isEncryptionMessage) {
            intentPickFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(Intent.createChooser(intentPickFile, "File Picker"), FILE_CHOOSER);
    }

    @Override
    public void uploadNextFiles(String fileCount) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For keys "0","1","2": after "0" finishes it is removed, two remain, so "1"
                    // starts 10 ms later; after "2" the map is empty, so the list page is
                    // refreshed and fileFromUri cleared. A non-numeric fileCount throws
                    // NumberFormatException.
                    uploadFileMap.remove(String.valueOf(Integer.parseInt(fileCount)));
                    if(uploadFileMap.size() > 0){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                commonUtil.fileUploadToS3Bucket(DocumentsViewAndUpload.this, webViewForFileUpload,
                                        uploadFileMap.get(String.valueOf(Integer.parseInt(fileCount)+1)),
                                        String.valueOf(Integer.parseInt(fileCount)+1));
                            }
                        },10);
                    }
                    else{
                        refreshDocumentListPage();
                        fileFromUri.clear();
                    }
                }
            });

        }
    }
}
