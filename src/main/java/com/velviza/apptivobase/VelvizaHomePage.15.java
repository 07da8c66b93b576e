package com.velviza.apptivobase;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.NavigationItem;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FileFromUri;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.charts.ChartTabList;
import com.velviza.charts.customdashboard.IntelligenceChartsFragment;
import com.velviza.charts.twelvemonthcharts.TwelveMothsChart;
import com.velviza.common.InAppUpdates;
import com.velviza.common.SavedInstanceFragment;
import com.velviza.common.UploadDetails;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.TouchyWebView;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.orders.OrderCreate;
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
import com.stripe.android.model.StripeIntent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class VelvizaHomePage extends AppCompatActivity implements
        OnAlertResponse, OnHttpResponse, OnDialogClosed, ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.OnConnectionFailedListener, BottomSheetFilter.BottomSheetListener, S3UploadInterface {

    public String currentFragmentTag;
    public int rightPaneId;
    String rowId;
    String uploadTagName;
    public GoogleApiClient mGoogleApiClient;
    String isFromTag = "";
    Stripe stripe;

    private NavigationItem navigationItem;
    private ActionBarDrawerToggle mDrawerToggle;
    private boolean isTablet = false;
    private Context context;
    private LinearLayout menuViewContainer;
    private DefaultConstants defaultConstants;
    private Bundle dataBundle = null;
    private OnDialogClosed onDialogClosed;
    private DrawerLayout dlNavigationView;
    private Uri photoURI;
    private Map<String, UploadDetails> uploadFileMap;
    private InAppUpdates inAppUpdates;
    private FileFromUri fileFromUri;
    private FileFromUri fileFromUriForCaptureImage;
    private TouchyWebView webViewForFileUpload;
    private AppCommonUtil commonUtil;
    private OrderCreate orderCreate;
    String mCurrentPhotoPath = "";
    private ImageView ivProfileDP;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (AppCommonUtil.hasAllPermissionsGranted(grantResults)) {
                Toast.makeText(context, "Your permissions granted", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "You need to grant some other permissions", Toast.LENGTH_LONG).show();
            }
            // The profile image is refreshed whether or not the permissions were granted.
            setProfileImage();
        }
    }

    public void setProfileImage() {
        ImageLoader imageLoader = new ImageLoader(this);
        String profilePictureUrlPath = defaultConstants.getUserData().getEmployeeProfileImageUrl();
        // A null URL keeps the current image, but the menu adapter is still notified.
        if (profilePictureUrlPath != null) {
            imageLoader.displayImage(profilePictureUrlPath, ivProfileDP, R.drawable.profile);
        }
        notifyAdapter(menuViewContainer);
    }

    public void switchChartPage(FragmentManager fragmentManager, String chartTitle) {
        fragmentManager.findFragmentByTag(chartTitle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("title", chartTitle);
        bundle.putString("employeeId", "0");

        // Default
        Fragment nextDestinationPage = new ChartTabList();
        // ChartTabList is the default. An unknown title gets no chartType. 12 Months Pipeline is
        // the only title with its own fragment, and it gets no chartType.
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
        // Tablet: the right container's views are removed and the chart is added without a back
        // stack entry. Phone: the previous fragment is hidden and the chart goes on the back stack
        // so Back returns to it. The tag is "chart_" + title in both cases.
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
                // The page switch is posted 500 ms after closeDrawers() and runs on this thread's
                // looper. The catch covers only the posting, not the later run().
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (AppConstants.OBJECT_ACTIVITIES == navigationItem
                                .getObjectId()) {
                            // The activities page starts from an empty back stack. Passing null
                            // with INCLUSIVE pops every entry.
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
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String jsonString = VelvizaGlobalConfigData.expenseConfigData.getExpenseConfigData(context);
        JSONArray viewSecuritySettings;
        List<String> viewList = new ArrayList<>();
        ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
        String defaultPage = expenseReportConstants.getDefaultHomePage();

        if (jsonString != null) {
            ExpenseReportConstants settingsConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();

            // News Feed comes first when the default page is Expense Reports Home
            // (case-insensitive) or empty.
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
                    // A view is listed only when its code is one of the home views and isEnabled
                    // is exactly "Y".
                    if ((expenseReportConstants.getExpenseHomeViews()).contains(viewCode) && "Y".equals(isViewEnabled)) {
                        viewList.add(viewName);
                    }
                }
                // If no view qualifies, "Show All" is used. "Quick Links" is always last, but only
                // when view settings exist. A null config string yields an empty list.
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
                // The clone is taken before super, so the pushed bundle holds only what outState
                // has at this point, including photoPath. After super, outState is emptied, so the
                // saved data lives only in SavedInstanceFragment.
                SavedInstanceFragment.getInstance(getSupportFragmentManager()).pushData((Bundle) outState.clone());
                super.onSaveInstanceState(outState);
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
            if (savedInstanceState != null) {
                if (getSupportFragmentManager() != null) {
                    // Restoration ignores the framework bundle's contents and uses the popped one.
                    // A null pop leaves mCurrentPhotoPath and super's state untouched.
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
        File image = fileFromUri.getTemporaryImageFile();
        // Kept in a field so it is written by onSaveInstanceState and survives recreation while
        // the camera is open.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public void createGoogleApiClient() {
        try {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", false)
                    .requestEmail()
                    .requestScopes(new Scope(" https://www.googleapis.com/auth/drive.readonly"))
                    .build();

            // enableAutoManage needs a FragmentActivity, so context must be this activity. Any
            // other context throws, and the exception is logged here.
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
        // Without a resolution, an error dialog is shown. With one, the result comes back to
        // onActivityResult under request code 6.
        if (!connectionResult.hasResolution()) {
            // show the localized error dialog.
            GoogleApiAvailability.getInstance().getErrorDialog((Activity) context, connectionResult.getErrorCode(), 0).show();
            return;
        }
        try {
            connectionResult.startResolutionForResult((Activity) context, 6);
        } catch (IntentSender.SendIntentException e) {
        }
    }

    private String getUploadedFileNameByIndex(String indexKey) {
        // Returns "" when there is no map or it is empty.
        if (uploadFileMap != null && uploadFileMap.size() > 0) {
            return uploadFileMap.get(indexKey).getFileName();
        } else {
            return "";
        }
    }

    @Override
    public void uploadNextFiles(final String currentIndex) {
        // The toast, the attachment view and the progress overlay all touch the UI, so the whole
        // step runs on the main thread.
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

                              // Drop the finished entry before checking the size, so the last
                              // upload ends the chain. The key is rebuilt through parseInt, so
                              // keys must be plain decimal indexes: "0", "1", "2" and so on.
                              uploadFileMap.remove(String.valueOf(Integer.parseInt(currentIndex)));

                              if (uploadFileMap.size() > 0) {
                                  Handler handler = new Handler();
                                  handler.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          // Files upload one at a time in index order. Each
                                          // completion schedules the next key, currentIndex + 1
                                          // (for example "0" then "1"), 10 ms later on the UI
                                          // thread. This relies on the keys being consecutive.
                                          commonUtil.fileUploadToS3Bucket(VelvizaHomePage.this, webViewForFileUpload, uploadFileMap.get(String.valueOf(Integer.parseInt(currentIndex) + 1)), String.valueOf(Integer.parseInt(currentIndex) + 1));
                                      }
                                  }, 10);
                              } else {
                                  // When no entries remain, the overlay is removed and both
                                  // helpers' temporary files are cleared. The capture helper
                                  // exists only after an image capture.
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
        JSONObject docObj = new JSONObject();
        // Returns an empty object when the map or the entry is missing. documentId and documentKey
        // are added only when a response string is present.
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
        this.orderCreate = orderCreate;
        // A null key throws NullPointerException here, before any Stripe call. orderCreate is kept
        // so sendCallBack can report the result.
        stripe = new Stripe(context, Objects.requireNonNull(stripePublicKey));
        PaymentConfiguration.init(context, stripePublicKey);
        ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams.create(clientSecret);
        stripe.confirmPayment(this, confirmParams);
    }

    private static final class PaymentResultCallback
            implements ApiResultCallback<PaymentIntentResult> {
        /**
         * A weak reference keeps a pending payment from holding the activity. If the activity is
         * gone, the result is dropped and no order callback runs.
         */
        private final WeakReference<VelvizaHomePage> activityRef;

        PaymentResultCallback(VelvizaHomePage activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(PaymentIntentResult result) {
            final VelvizaHomePage activity = activityRef.get();
            if (activity == null) {
                return;
            }
            final StripeIntent.Status status = result.getIntent().getStatus();
            // RequiresCapture means the payment was authorised but not yet captured, and it is
            // treated as success. Every other status reports "failure".
            if (status == StripeIntent.Status.Succeeded || status == StripeIntent.Status.RequiresCapture) {
                // Payment completed successfully
                activity.sendCallBack("Success");
            } else {
                // Payment failed
                activity.sendCallBack("failure");
            }
        }

        @Override
        public void onError(Exception e) {
            final VelvizaHomePage activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.sendCallBack("failure");
            Log.d("Value", "onError: ");
        }
    }

    public void sendCallBack(String status) {
        orderCreate.createOrder(status);
        // Cleared after each result. stripeValidation builds a new instance for every payment.
        stripe = null;
    }

    @Override
    public void onDialogClosed() {
    }


    public void commonMenuVisibility(long objectId, JSONObject jsonObject, MenuItem deleteItem,
                                     MenuItem respondItem, MenuItem convertItem) {
        // This method only hides delete and convert; it never shows them again. Menu items passed
        // as null are skipped.
        if (!AppUtil.checkPrivilege(objectId,
                "DELETE", jsonObject) && deleteItem != null) {
            deleteItem.setVisible(false);
        }
        if (!AppUtil.checkPrivilege(objectId,
                "CONVERT", jsonObject) && convertItem != null) {
            convertItem.setVisible(false);
        }
        // A Closed Won opportunity is never offered Convert, whatever its privileges.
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
            // "N" is treated as already responded, so the item offers un-responding. Any other
            // value, including an empty one, offers responding and sets the respond icon. In both
            // cases the item stays visible only with the matching privilege.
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
        if (context != null) {

            // Each capture creates a new helper, replacing any earlier one, which is cleared once
            // the uploads finish.
            fileFromUriForCaptureImage = new FileFromUri(context, true);
            File sendFile = fileFromUriForCaptureImage.getFile(photoURI, context);
            if (sendFile != null) {
                // A captured image is always entered at index 0, which starts the one-by-one
                // upload chain.
                uploadFileMap = commonUtil.renderUploadFileMap(sendFile, 0, uploadFileMap);
                commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The in-app update listener is removed on every stop.
        if (inAppUpdates != null) inAppUpdates.removeInstallStateUpdateListener();
    }


    @Override
    public void onApplyClicked(String currentRuleId, String fromDate, String toDate, IntelligenceChartsFragment.CustomChartData customChartData) {

    }

    @Override
    public void onDialogCancelled() {
    }

    private class OnBackStackChange implements FragmentManager.OnBackStackChangedListener {

        @Override
        public void onBackStackChanged() {
            // The drawer icon shows with zero or one back stack entries. With more, the toggle
            // shows Up instead.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            } else {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
        }
    }

    private class OpenFile extends CountDownTimer {
        Bundle bundle;
        boolean isDownload;

        public OpenFile(Bundle bundle, boolean isDownload) {
            // Runs for 2000 ms. Ticks every 500 ms are ignored.
            super(2000L, 500L);
            this.bundle = bundle;
            this.isDownload = isDownload;
        }

        @Override
        public void onFinish() {
            // While the progress overlay is showing, a fresh 2 s timer is started, so the action
            // waits in 2 s steps. After that it opens the download, or shows the rating dialog
            // when isDownload is false.
            if (ProgressOverlay.isProgressShowing()) {
                new OpenFile(bundle, isDownload).start();
            } else if (isDownload) {
                openDownloadedFile(bundle);
            } else {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context,
                        "Love the App?\n \nClick OK to leave a review and share your experience.", 2,
                        VelvizaHomePage.this, "Rate", 3, null);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
