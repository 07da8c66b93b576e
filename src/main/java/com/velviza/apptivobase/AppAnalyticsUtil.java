package com.velviza.apptivobase;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.velviza.apiservicelayer.APIServiceFactory;
import com.velviza.apiservicelayer.VelvizaAPIServiceFactory;
import com.velviza.constants.URLConstants;
import com.velviza.dbhelper.DBHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Application subclass holding process-wide statics: the DB helper, the API service factory, the
 * app context, the activity-visible flag and the analytics tracker.
 */
public class AppAnalyticsUtil extends Application {


    public static DBHelper dbHelper;
    private static APIServiceFactory serviceFactory;
    private static Context context;
    private static boolean activityVisible;
    private static boolean isLowestVersion;
    public static final int GENERAL_TRACKER = 0;
    private static GoogleAnalytics mGoogleAnalytics;
    private static Tracker mTracker;
    // The following line should be changed to include the correct property id.
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    /**
     * onCreate is called before the first screen is shown to the user. Among
     * other uses, it is used to initialize all the global application state.
     * Libraries are initialized in the Application overrides of the onCreate()
     * method, and may create instances of singleton objects.
     * 	 */
    @Override
    public void onCreate() {
        super.onCreate();
        URLConstants.BASE_URL = getString(R.string.base_url);
        String os_version = Build.VERSION.RELEASE;
        // Android 4.0 through 4.3, matched by API level so every point release in that range counts.
        // For any other API level, isLowestVersion stays false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
            isLowestVersion = true;
        }
        serviceFactory = new VelvizaAPIServiceFactory();
        // context must be assigned before the next line, which reads it through getContext().
        context = getApplicationContext();
        // SQLCipher native libraries must be loaded before DBHelper opens an encrypted database.
        SQLiteDatabase.loadLibs(getContext());
        // Initialising the DBHelper with the application context.
        dbHelper = DBHelper.getInstance(context);
        initializeGoogleAnalytics();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed in attachBaseContext, which runs before onCreate, so classes in
        // secondary dex files resolve before any app code uses them.
        super.attachBaseContext(base); MultiDex.install(this);
    }

    public static APIServiceFactory getAPIServiceFactory() {
        return serviceFactory;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Callers flip this static flag from their lifecycle methods; it is only as current as those
     * calls.
     */
    public static void activityResumed() {
        activityVisible = true;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-initialises analytics only when no tracker exists.
        if (mTracker == null) {
            initializeGoogleAnalytics();
        }
    }

    public void initializeGoogleAnalytics() {
        mGoogleAnalytics = GoogleAnalytics.getInstance(this);
        mTracker = mGoogleAnalytics.newTracker(PROPERTY_ID);
        // Debug builds run in dry-run mode, so hits are built but not sent.
        mGoogleAnalytics.setDryRun(BuildConfig.DEBUG);
        GoogleAnalytics.getInstance(this).getLogger()
                .setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.VERBOSE);
    }

    public static void setAnalytics(String screearName) {
        Log.d("AppAnalytics", "setAnalytics: "+ screearName);
        // This does nothing until initializeGoogleAnalytics has created the tracker.
        if (mTracker != null) {
            mTracker.setScreenName(screearName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Queued hits are dispatched right away instead of waiting for the periodic dispatch.
            mGoogleAnalytics.dispatchLocalHits();
        }
    }

    public static boolean isLowestVersion() {

        return isLowestVersion;
    }
}
