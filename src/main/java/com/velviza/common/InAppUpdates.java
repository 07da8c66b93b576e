/*
 * Wraps the Play Core in-app update API for flexible updates. showUpdateDialog creates the update
 * manager and registers an install listener that unregisters itself once the update is INSTALLED.
 * It then calls checkUpdate, which starts the flexible update flow on the given activity when an
 * update is available and allowed. Exceptions are caught and ignored throughout, so any failure
 * simply does nothing. checkUpdate relies on showUpdateDialog having created the manager first.
 */
package com.velviza.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdates {

    private AppUpdateManager appUpdateManager;
    /**
     * The update flow result comes back to the activity's onActivityResult under this request
     * code.
     */
    private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 123;
    private final Context applicationContext;
    private InstallStateUpdatedListener installStateUpdatedListener;
    private final Activity activity;

    public  InAppUpdates(Context applicationContext, Activity context){

        this.applicationContext = applicationContext;
        this.activity = context;
    }

    public void showUpdateDialog(){
        try {
            appUpdateManager = AppUpdateManagerFactory.create(applicationContext);

            // Create a listener to track request state updates.
            installStateUpdatedListener = state -> {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    removeInstallStateUpdateListener();
                }
            };

            // Register the listener.
            appUpdateManager.registerListener(installStateUpdatedListener);
            checkUpdate();
        }catch (Exception e){

        }
    }


    /**
     * Needs appUpdateManager from showUpdateDialog; if it is null, the exception is caught and
     * nothing happens.
     */
    public void checkUpdate(){
        try {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                // The flow starts only when an update is available and the flexible type is
                // allowed.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    startUpdateFlow(appUpdateInfo);
                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                }
            });
        }catch (Exception e){}
    }

    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    activity,
                    FLEXIBLE_APP_UPDATE_REQ_CODE);
        }catch (Exception e){}

    }

    public void removeInstallStateUpdateListener() {
        try {
            // The null check lets this be called before showUpdateDialog has run.
            if (appUpdateManager != null) {
                appUpdateManager.unregisterListener(installStateUpdatedListener);
            }
        }catch (Exception e){}
    }
}
