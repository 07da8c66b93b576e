/*
 * Checks in the background whether the Play Store lists a newer version than currentVersion, and
 * shows an update dialog if so. doInBackground installs the security provider if needed, fetches
 * the store page with Jsoup and reads the seventh element with class "htlgb" as the latest
 * version. An SSL handshake failure marks the store as unavailable. Results pass to onPostExecute
 * through fields, and the returned JSONObject is always empty. onPostExecute compares the versions
 * and shows a non-cancelable dialog only on a non-finishing activity that is not SplashActivity.
 */
package com.velviza.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velviza.apptivobase.SplashActivity;
import com.velviza.apputil.AppCommonUtil;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ForceUpdate extends AsyncTask<String, String, JSONObject> {

    private String latestVersion;
    private  String currentVersion;
    private Context context;
    private boolean isAvailable = true;
    /**
     * Static, so it is shared by every instance; the constructor overwrites it, showing the dialog
     * sets it true, and pressing Update sets it false.
     */
    public static boolean isAlertVisible = false;

    public ForceUpdate(String currentVersion,Context context, boolean isAlertVisible){
        this.currentVersion = currentVersion;
        this.context =context;
        this.isAlertVisible = isAlertVisible;
    }

    @Override
    protected JSONObject doInBackground(String... params) {

        try {
            if(context != null) {
                // Provider install failures are only logged; the page fetch below is still
                // attempted.
                ProviderInstaller.installIfNeeded(this.context);
            }
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Log.d("HTTPHandler", ":HttpPost:" + e.getMessage());
        }
        try {
            Document doc = Jsoup
                    .connect("https://play.google.com/store/apps/details?id=" + context.getPackageName())
                    .get();
            try {
                // Any lookup failure leaves latestVersion null, and onPostExecute then shows
                // nothing.
                latestVersion = doc.getElementsByClass("htlgb").get(6).text();
            }catch (Exception e){
                Log.e("Exception ", e.getMessage());
            }
        }catch (SSLHandshakeException e){
            // Only an SSL handshake failure clears isAvailable; pressing Update then shows
            // showAlert instead of opening the store.
            isAvailable = false;
            Log.e("SSLHandshakeException", e.getMessage());
        }
        catch (IOException e){
            Log.e("IOException", e.getMessage());
        }

        return new JSONObject();
    }

    private void showAlert(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Alert");
        dialog.setMessage("This app is not available in play store");
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        dialog.show();
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {

        // Both version strings must be non-null and non-empty before any comparison is made.
        if(latestVersion != null && currentVersion != null && !"".equals(latestVersion) && !"".equals(currentVersion)){
            int versionOrder;
            try {
                versionOrder = compareVersionNames(currentVersion,latestVersion);
            } catch (NumberFormatException e) {
                // A non-numeric version part is treated as equal, so no dialog appears.
                versionOrder = 0;
            }
            if(versionOrder < 0) {

                // No dialog on SplashActivity or a finishing activity; any other context is cast
                // to Activity.
                if (context instanceof SplashActivity ) {
                } else if(((Activity) context).isFinishing()) {
                } else {
                    showForceUpdateDialog();
                }

            }
        }
        super.onPostExecute(jsonObject);
    }
        /**
         * Returns -1 when the old version is lower, 1 when it is higher and 0 when they are equal.
         * Dot-separated parts are compared as integers from the left, with empty parts counted as
         * 0. For example, "2.3.1" against "2.4" gives -1 at the second part. When the shared parts
         * match, the version with more parts is higher, so "2.4" against "2.4.0" gives -1. A
         * non-numeric part throws NumberFormatException.
         */
        public int compareVersionNames(String oldVersionName, String newVersionName) {
        int res = 0;

        String[] oldNumbers = oldVersionName.split("\\.");
        String[] newNumbers = newVersionName.split("\\.");

        // To avoid IndexOutOfBounds
        int maxIndex = Math.min(oldNumbers.length, newNumbers.length);

            for (int i = 0; i < maxIndex; i ++) {

                int oldVersionPart = 0,newVersionPart=0;
                if (oldNumbers[i] != null && !"".equals(oldNumbers[i])) {
                    oldVersionPart = Integer.parseInt(oldNumbers[i]);
                }
                if (newNumbers[i] != null && !"".equals(newNumbers[i])) {
                    newVersionPart = Integer.parseInt(newNumbers[i]);
                }
                if (oldVersionPart < newVersionPart) {
                    res = -1;
                    break;
                } else if (oldVersionPart > newVersionPart) {
                    res = 1;
                    break;
                }
            }

        // If versions are the same so far, but they have different length...
        if (res == 0 && oldNumbers.length != newNumbers.length) {
            res = (oldNumbers.length > newNumbers.length)?1:-1;
        }

            return res;
        }

    public void showForceUpdateDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("New Version Available");
        // Not cancelable, so back presses and outside touches do not dismiss it; only the buttons
        // do.
        alertDialogBuilder
                .setMessage("A new and improved version of the app is available. Update to get the latest features and enhancements.")
                .setCancelable(false)
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Without a connection, nothing is opened.
                                boolean isConnectedToInternet = AppCommonUtil.isConnectingToInternet(context);
                                isAlertVisible = false;
                                if (isConnectedToInternet) {
                                    if(!isAvailable) {
                                        showAlert();
                                    } else {
                                        try {
                                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=" + context.getPackageName())));
                                            dialog.cancel();
                                        } catch (Exception e) {
                                            try {
                                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                                            } catch (Exception ex) {
                                                Toast.makeText(context, "No app found to open the store", Toast.LENGTH_LONG).show();
                                            }
                                            dialog.cancel();
                                        }
                                    }
                                }
                            }
                        });

        alertDialogBuilder.setNegativeButton("Remind Me Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
            }
        });

        alertDialogBuilder.show();
        // Set after showing the dialog; "Remind Me Later" does not reset it.
        isAlertVisible = true;
    }
}
