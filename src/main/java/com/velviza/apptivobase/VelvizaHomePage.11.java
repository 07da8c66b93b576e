package com.velviza.apptivobase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.velviza.activities.documents.DocumentHomeList;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.FileFromUri;
import com.velviza.apputil.FileUtils;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.InAppUpdates;
import com.velviza.common.UploadDetails;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.invoice.SquarePOSPay;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.sdk.pos.ChargeRequest;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;
import com.bradavo.enterprises.multimediapicker.model.Image;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

@SuppressLint ("NewApi")
public class VelvizaHomePage extends AppCompatActivity implements
		OnAlertResponse, OnHttpResponse, OnDialogClosed,
		ActivityCompat.OnRequestPermissionsResultCallback,
		GoogleApiClient.OnConnectionFailedListener, BottomSheetFilter.BottomSheetListener,
		S3UploadInterface {
	public static final String TAG = VelvizaHomePage.class.getSimpleName();
	private String docFragName;
	private boolean isFromQuickAction;
	private AppCommonUtil commonUtil;

	private Bundle quickActionBundle = null;

	private Map<String, UploadDetails> uploadFileMap;
	private List<File> validFileList;

	private FileFromUri fileFromUri;
	Stripe stripe;
	String mCurrentPhotoPath = "";
	private Context context;
	private InAppUpdates inAppUpdates;

	// Stripe reports payment outcomes here; the activity is held weakly so a pending payment does
	// not keep a finished activity alive.
	private static final class PaymentResultCallback
			implements ApiResultCallback<PaymentIntentResult> {
		@NonNull
		private final WeakReference<VelvizaHomePage> activityRef;

		PaymentResultCallback(@NonNull VelvizaHomePage activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onSuccess(@NonNull PaymentIntentResult result) {
			// If the activity has already been collected, the outcome is dropped and no callback
			// is sent.
			final VelvizaHomePage activity = activityRef.get();
			if (activity == null) {
				return;
			}

			PaymentIntent paymentIntent = result.getIntent();
			StripeIntent.Status status = paymentIntent.getStatus();
			// Both a completed charge and a pre-authorization awaiting capture count as "Success";
			// every other status is reported as "failure".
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

	private int REQUEST_CODE_PICKER = 2000;
	private ArrayList<Image> images = new ArrayList<>();
	private List<String> fileNamesForMoreThan20MB;
	private List<String> invalidFileNames;
	private DocumentHomeList documentHomeList;


	/**
	 * Override method for activity result
	 */
	@SuppressLint ("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// These collections are rebuilt on every result, including unrelated ones, so any earlier
		// pending upload state is discarded first.
		validFileList = new LinkedList<>();
        fileNamesForMoreThan20MB = new LinkedList<>();
        invalidFileNames = new LinkedList<>();
		uploadFileMap = new LinkedHashMap<>();

		// Request code 1 is only taken with data and RESULT_OK; other outcomes for code 1 fall
		// through to later branches.
		if (data != null && requestCode == 1
				&& resultCode == RESULT_OK) {
			quickActionBundle = data.getExtras();
			isFromQuickAction = true;
		} else if (5 == requestCode) {
			// if requestCode is 5, get the Document Fragment and pass
			// the result to it
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag("Documents_new");
           // Two tags are tried in order; when neither fragment exists the result is ignored. A
           // found fragment is cast to DocumentsViewAndUpload.
           if (fragment == null) {
				 fragment = getSupportFragmentManager()
						.findFragmentByTag("Document_Add");
			}

			if (fragment != null) {
				((DocumentsViewAndUpload) fragment).getMetaDataByDriveId(
						resultCode, data);
			}

		} else if (4 == requestCode) {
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
			getSupportFragmentManager().findFragmentByTag(
					docFragName);
			// Drive results for codes 8 and 6 go to documentHomeList and are dropped while it is
			// null.
			if (documentHomeList != null) {
				documentHomeList.getMetaDataByDriveId(
						resultCode, data);
			}

		} else if (6 == requestCode) {
			if (documentHomeList != null) {

				(documentHomeList).reConnectDrive(resultCode);

			}
		} else if (data != null && resultCode == RESULT_OK
				&& 10 == requestCode) {

			if (data != null) {
				// For multiple file selection
				if (data.getClipData() != null) {
					boolean invalidFileNamesFlag = false;
                    boolean fileNamesForMoreThan20MBFlag = false;
					int i = 0;
                    int docCount = 0;
					// Each picked item is checked on its own; rejected items are recorded and the
					// loop goes on.
					for (i = 0; i < data.getClipData().getItemCount(); i++) { // Assuming user had picked 1 or more files

						if (data.getClipData().getItemAt(i).getUri() != null) {
							String path;
							File file = null;

							// FileUtils.getPath may yield null, in which case getValidFile gets
							// the URI with a null file.
							if (data.getClipData().getItemAt(i).getUri() != null &&
                                    ((path = FileUtils.getPath(context, data.getClipData().getItemAt(i).getUri())) != null)) {
								file = new File(path);
							}

							file = commonUtil.getValidFile(context, fileFromUri, data.getClipData().getItemAt(i).getUri(), file);

							if (file != null) {
                                // A name with no dot is treated as an invalid format.
                                int index = file.getName().lastIndexOf(".");
								if(index == -1){
                                    invalidFileNames.add(file.getName());
									invalidFileNamesFlag = true;
								}
								else if (index != -1 && file.length() < 20000000) {
                                    // docCount grows only for accepted files, so map keys stay
                                    // consecutive: picking a.pdf, noext, b.png gives keys 0 and 1.
                                    uploadFileMap = commonUtil.renderUploadFileMap(file, docCount, uploadFileMap);
									docCount++;
								}else {
                                    fileNamesForMoreThan20MB.add(file.getName());
									fileNamesForMoreThan20MBFlag = true;
								}
							}
						}
					}
                    // If any item was rejected, only the alert is shown and none of the accepted
                    // files are uploaded.
                    if(invalidFileNamesFlag || fileNamesForMoreThan20MBFlag){
						final boolean finalFileNamesForMoreThan20MBFlag = fileNamesForMoreThan20MBFlag;
						final boolean finalInvalidFileNamesFlag = invalidFileNamesFlag;
						// The alert is posted 100 ms later rather than shown at once.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// code run after 100 ms.
								commonUtil.showAlertMsgForInvalidFiles(finalFileNamesForMoreThan20MBFlag, finalInvalidFileNamesFlag, fileNamesForMoreThan20MB, invalidFileNames, VelvizaHomePage.this);
							}
						}, 100);
					}else{
						commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
					}
				} else if (data.getData() != null) { // For Single File picker

                    String path;
					File file = null;
					if (data.getData() != null
							&& ((path = FileUtils.getPath(context, data.getData())) != null)) {
						file = new File(path);
					}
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

                            // The limit is 20,000,000 bytes, so a 20,000,000-byte file is refused
                            // while 19,999,999 bytes passes.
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

						// Upload errors for a single file are swallowed with no message.
						try{
							uploadFileMap = commonUtil.renderUploadFileMap(file, 0, uploadFileMap);
							commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
						}catch (Exception e){

                        }
                    }
				}
			}

		} else if (12 == requestCode) {
			// Code 12 returns a camera capture written to mCurrentPhotoPath; if building the
			// upload fails, captureImageFromUri is tried instead.
			if (resultCode == RESULT_OK) {
				try {
					File file = new File(mCurrentPhotoPath);
					uploadFileMap = commonUtil.renderUploadFileMap(file, 0, uploadFileMap);
					commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
				} catch (Exception e) {
					captureImageFromUri();
				}
			}else {
				// A cancelled or failed capture clears fileFromUri.
				fileFromUri.clear();
			}
		} else if (data != null && resultCode == 7) {

			// This branch tests resultCode 7, not a request code, so it catches any request code
			// not matched above.
			Bundle extras = data.getExtras();
			String objectDataId = extras.getString("id");
			String objectName = extras.getString("responseObject");

			// A null or empty id opens the work order home page instead of a view page.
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

		} else if (25 == requestCode) {
			Fragment accountRegisterFrag = getSupportFragmentManager().findFragmentByTag("Nearby Customers_Customers");
			if (accountRegisterFrag != null) {
				accountRegisterFrag.onActivityResult(requestCode, resultCode,
						data);
			}
		} else if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
			images = data.getParcelableArrayListExtra("selectedImages");
			int i = 0;
            int docCount = 0;
            boolean invalidFileNamesFlag = false;
            boolean fileNamesForMoreThan20MBFlag = false;

			// Same acceptance rules as request code 10: a dot in the name and under 20,000,000
			// bytes.
			if (images != null && images.size() > 0){
				for (int m = 0, l = images.size(); m < l; m++) {
						File file = null;
						String path = images.get(m).getPath();
                        if (path != null ) {
                            file = new File(path);
                        }
						String uri = images.get(m).getUri();
						// A non-blank URI replaces the file built from the path.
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
            // Any rejected image blocks the whole batch and only the alert is shown.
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
				// SquarePOSPay needs a context for its toasts, so the application context is used
				// when context is null.
				Context mContext = this.context != null ? this.context: getApplicationContext();//this object for showToast in SquarePOSPay class
				SquarePOSPay squarePOSPay = new SquarePOSPay(mContext, InvoiceConstants.getInvoiceConstantsInstance().getSquareApplicationId());

				// With no data there is nothing to parse, so only a toast is shown.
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
		}else if (requestCode == 123) {
			//resultcode representations
			//-1 = RESULT_OK ,  0 = RESULT_CANCELED
			switch (resultCode) {
				// Request code 123 is the in-app update flow; on OK the install listener is
				// removed and the store listing opens only when online.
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
				// Any result other than OK or cancelled starts another update check.
				default:
					//it is used for checking pending updates over and over again
					if (inAppUpdates != null) {
						inAppUpdates.checkUpdate();
					}
					break;
			}
		}else if(stripe!=null ) {

			// Kept last so Stripe receives every request code not handled above; with stripe null
			// such results are ignored.
			stripe.onPaymentResult(requestCode, data,new PaymentResultCallback(VelvizaHomePage.this));
        }
	}


	// Uploads validFileList in order; an empty or null list does nothing.
	private void uploadValidFiles(){
		if(validFileList != null && validFileList.size() > 0) {
			String stopPogressbar = "uploadDoc";
			for (int i = 0; i < validFileList.size(); i++) {
				File file = validFileList.get(i);
				// Only the last file carries "uploadDoc~removeProgress", so the progress indicator
				// stops once; with three files the first two send "uploadDoc".
				if(i == validFileList.size() - 1){
					stopPogressbar = "uploadDoc~removeProgress";
				}
				uploadDocument(file, context, stopPogressbar);
			}
		}
	}

}
