package com.velviza.apptivobase;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.velviza.activities.email.ComposeMail;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse, OnHttpResponse, OnDialogClosed,
        ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.OnConnectionFailedListener,
        BottomSheetFilter.BottomSheetListener, S3UploadInterface {

    public int rightPaneId;
    private View drawerLayout;
    private DrawerLayout dlNavigationView;
    private ActionBarDrawerToggle mDrawerToggle;
    private Bundle dataBundle = null;
    private Context context;
    private AppCommonUtil commonUtil;
    String isFromTag = "";

    private void showEmailDialogForOpportunities(Bundle dataBundle) {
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

                        // Item 0 is checked when the dialog opens, so pressing OK without a choice
                        // gives "Email Customer/Contact" and the CUSTOMER value.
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
                        composeMailFragment = getSupportFragmentManager().findFragmentByTag("Send Email");

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                                .beginTransaction();

                        // A new compose fragment is added only when the lookup finds none.
                        if (composeMailFragment == null) {
                            int backStackCount = getSupportFragmentManager()
                                    .getBackStackEntryCount();
                            backStackCount = backStackCount - 1;
                            // The top back-stack entry's name is used as a fragment tag to find
                            // the fragment to hide; nothing is hidden when dataBundle is null.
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

                            // When dataBundle is null the fragment gets no arguments and no
                            // opportunity flags.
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
        if (dlNavigationView.isDrawerOpen(drawerLayout)) {
            dlNavigationView.closeDrawers();
        } else {
            // With more than one back-stack entry a visible ComposeMail asks for confirmation
            // instead of being popped. Otherwise the task moves to the background rather than
            // finishing the activity.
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
            // Orientation is reset on every back press that does not just close the drawer.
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
        // While the drawer indicator is shown, every item goes to the toggle and its result is
        // returned, so the superclass never sees the item.
        if (mDrawerToggle.isDrawerIndicatorEnabled()) {
            return mDrawerToggle.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore so the drawer indicator matches whether the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Passes objectId 0 and an empty order type.
     */
    public void downloadFile(String pdfName, Context context) throws JSONException {
        downloadFile(pdfName, context, 0, "");
    }

    /**
     * Known object types download the given URL under a fixed file name; otherwise
     * the string is a JSON object carrying the file "name" and its "url".
     */
    public void downloadFile(String pdfName, Context context, long objectId, String orderType) throws JSONException {
        String fileName;
        String downloadUrl = pdfName;
        if (AppConstants.OBJECT_INVOICE.longValue() == objectId) {
            fileName = "Invoice.pdf";
        } else if (AppConstants.OBJECT_ESTIMATES.longValue() == objectId) {
            fileName = "Estimates.pdf";
        } else if (AppConstants.OBJECT_WORKODERS.longValue() == objectId) {
            fileName = "WorkOrders.pdf";
        } else if (AppConstants.OBJECT_ORDERS.longValue() == objectId) {
            if (!"".equals(orderType)) {
                // With orderType "Sales" this gives "order-_Sales_orders.pdf".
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
            // A string that is not a JSON object, or lacks "name" or "url", throws JSONException
            // out of this method before anything is queued.
            JSONObject jsonObject = new JSONObject(pdfName);
            fileName = jsonObject.getString("name");
            downloadUrl = jsonObject.getString("url");
        }
        // The JSON branch takes its name from the server, so it is cut to its last path segment
        // before it names the file in Downloads.
        fileName = lastPathSegment(fileName);
        boolean canDownload = false;
        // The storage permission is checked only below API 33; from 33 on the download always goes
        // ahead.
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
        // The extension is the text after the last dot, so "report.final.pdf" gives "pdf".
        int extensionIdx = fileName.lastIndexOf(".");
        String extension = extensionIdx != -1 ? fileName.substring(extensionIdx + 1) : "";
        boolean isKitKat = false;
        if (!extension.equals("")) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null && !mimeType.equals("")) {
                DownloadManager.Request request2;

                // Network types 3 is NETWORK_MOBILE (1) | NETWORK_WIFI (2). Notification
                // visibility 1 keeps the notification shown during and after the download.
                request2 = new DownloadManager.Request(uri).setAllowedNetworkTypes(3).setMimeType(mimeType).setAllowedOverRoaming(false).setTitle(fileName).setNotificationVisibility(1).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                request = request2;
                isKitKat = true;
            }
        }
        // Used when the name has no extension or MimeTypeMap does not know it; the request then
        // carries no MIME type.
        if (!isKitKat) {
            request = new DownloadManager.Request(uri).setAllowedNetworkTypes(3).setAllowedOverRoaming(false).setTitle(fileName).setNotificationVisibility(1).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        }
        // A state of 2 is COMPONENT_ENABLED_STATE_DISABLED. The check comes before enqueue, so
        // nothing is queued while the system download app is disabled.
        if (context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads") == 2) {
            showToast("Please enable download manager option from your mobile settings.");
            return;
        }
        showToast(context.getResources().getString(R.string.starting_download));
        downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The request is already enqueued here, so the download runs even when no receiver gets
        // registered. Below API 34 the receiver goes on the activity; from 34 it is registered
        // only if INTERNET and ACCESS_NETWORK_STATE are granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(broadcast, intentFilter);
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            showToast("Required permissions not granted.");
        } else {
            try {
                LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, intentFilter);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps only the text after the last '/' or '\\', so "a/b\\c.pdf" becomes "c.pdf"; a name with
     * no separator is kept whole, since max(-1, -1) + 1 = 0. A bare "." or ".." becomes "_" or
     * "__" so it cannot name a directory.
     */
    private static String lastPathSegment(String name) {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (".".equals(base) || "..".equals(base)) {
            base = base.replace('.', '_');
        }
        return base;
    }

    private void openDownloadedFile(Bundle bundle) {
        ConnectionErrorSnackBar.showDownloadMsgSnackBar((Activity)
                context, "1 item will be downloaded. See notification for details", true);
    }

    public void showToast(String message) {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(context, message, 1).show();
    }

    private void uploadDocument(File file, Context context, String url) {
        FileInputStream docInputStream = null;
        // The buffer is sized from file.length() before reading. If opening or reading fails, the
        // error is only logged and the buffer is still encoded and sent.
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
        // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks.
        String encodedDoc = Base64.encodeToString(byteArray, 0);
        AppCommonUtil commonUtil1 = new AppCommonUtil(context);
        ConnectionList connectList = new ConnectionList();
        connectList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectList.add(new VelvizaNameValuePair("docName", file.getName()));
        connectList.add(new VelvizaNameValuePair("docTitle", file.getName()));
        // The type is the text after the last dot, so "scan.jpeg" gives "jpeg"; a name with no dot
        // is sent whole.
        connectList.add(new VelvizaNameValuePair("docType", (file.getName()).substring((file.getName()).lastIndexOf(".") + 1)));
        connectList.add(new VelvizaNameValuePair("docSize", "" + file.length()));
        connectList.add(new VelvizaNameValuePair("encodedDocStr", encodedDoc));
        // Only here is dataBundle read, so it must be non-null; a missing objectId or objectRefId
        // is sent as 0.
        if ("Capture Image".equals(isFromTag)) {
            connectList.add(new VelvizaNameValuePair("objectId", String.valueOf(dataBundle.containsKey("objectId") ? dataBundle.getLong("objectId") : 0)));
            connectList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(dataBundle.containsKey("objectRefId") ? dataBundle.getLong("objectRefId") : 0)));
        } else {
            connectList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_EMAIL.toString()));
        }
        commonUtil1.executeHttpCall(context, "dao/document?a=uploadDoc&ac=common", connectList, this, "post", url, false, 0);
    }
}
