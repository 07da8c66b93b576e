/*
 * Checks that Google Play services is usable and caches a messaging registration id in the private
 * "GCM" preferences, tied to the app's version code. storeRegistrationId writes the id together
 * with the current version code. getRegistrationId returns the id only while that stored version
 * still matches, so after an app update the cached id reads as empty.
 */
package com.velviza.apptivobase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class CheckGooglePlayService {

	public static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * Stored beside the id so that an app update can be detected.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";

	/**
	 * Request code given to the resolution dialog; its result comes back to the activity that was
	 * passed in.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public boolean isPlayServices(Context context, Activity activity) {
		boolean returnStatus = false;

		int status = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context));

		// Returns true only on SUCCESS. A user-recoverable error shows a dialog and a
		// non-recoverable one finishes the activity, and both return false.
		if (ConnectionResult.SUCCESS != status) {
			if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
				Dialog dialog;
				dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, PLAY_SERVICES_RESOLUTION_REQUEST);
				dialog.show();
			} else {
				activity.finish();
			}

		} else {
			returnStatus = true;
		}
		return returnStatus;
	}

	public String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}

		// The MIN_VALUE default forces a mismatch when no version was ever stored.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	private SharedPreferences getGCMPreferences(Context context) {

		return context.getSharedPreferences("GCM", Context.MODE_PRIVATE);
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Rethrows as unchecked, so callers need no exception handling.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}

}
