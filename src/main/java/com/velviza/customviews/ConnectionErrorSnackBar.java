package com.velviza.customviews;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import com.github.mrengineer13.snackbar.SnackBar;

/**
 * One snack bar per activity for request errors (with a Retry action) and short notices.
 */
public class ConnectionErrorSnackBar {
    private static final Map<Activity, SnackBar> snackBars = new HashMap<Activity, SnackBar>();
    private static boolean callbacksRegistered;

    /**
     * Shows or hides the error snack bar of the activity.
     *
     * @param activity     activity whose content shows the bar
     * @param responseCode HTTP status of the failed request; named in the text when no message is given
     * @param listener     called with the bar's bundle when Retry is tapped
     * @param message      text to show
     * @param isShow       true shows the bar, false only hides any bar that is showing
     */
    public static void showConnectionErrorSnackBar(Activity activity, int responseCode,
                                                   SnackBar.OnMessageClickListener listener, String message, boolean isShow) {
        showConnectionErrorSnackBar(activity, responseCode, listener, message, isShow, new Bundle());
    }

    /**
     * As above; the bundle (e.g. the page to load again) is handed back to the listener on Retry.
     */
    public static void showConnectionErrorSnackBar(Activity activity, int responseCode,
                                                   SnackBar.OnMessageClickListener listener, String message, boolean isShow, Bundle bundle) {
        hide(activity);
        if (isShow) {
            String text = (message == null || "".equals(message.trim())) ? "Request failed (" + responseCode + ")." : message;
            track(activity);
            snackBars.put(activity, new SnackBar.Builder(activity)
                    .withMessage(text)
                    .withActionMessage("Retry")
                    .withOnClickListener(listener)
                    .withBundle(bundle)
                    .withDuration(SnackBar.PERMANENT_SNACK)
                    .show());
        }
    }

    /**
     * Shows a short notice without an action, e.g. that a download has started.
     */
    public static void showDownloadMsgSnackBar(Activity activity, String message, boolean isShow) {
        hide(activity);
        if (isShow) {
            track(activity);
            snackBars.put(activity, new SnackBar.Builder(activity)
                    .withMessage(message)
                    .withDuration(SnackBar.MED_SNACK)
                    .show());
        }
    }

    private static void hide(Activity activity) {
        SnackBar snackBar = snackBars.remove(activity);
        if (snackBar != null) {
            snackBar.clear();
        }
    }

    private static void track(Activity activity) {
        if (callbacksRegistered) {
            return;
        }
        callbacksRegistered = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                snackBars.remove(a);
            }
        });
    }
}
