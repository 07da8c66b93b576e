/*
 * Keeps a single shared progress dialog in static fields, together with the Context it was built
 * for. getInstance must run before showProgress, because showProgress does nothing while no
 * instance exists. The dialog is shown only over an Activity that is not finishing. removeProgress
 * dismisses it and clears both fields, so the next getInstance builds a fresh dialog.
 */
package com.velviza.apputil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velviza.apptivobase.R;

public class ProgressOverlay extends Dialog {

	private static ProgressOverlay progress;

	static Context context;

	public ProgressOverlay(Context context) {
		super(context, R.style.ProgressSymbol);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
		getWindow().setAttributes(wmlp);
	}


	public static ProgressOverlay getInstance(Context con) {
		// A new dialog is built when none exists or when a different non-null context is passed; a
		// null context returns the existing instance.
		if (progress == null || con != null && !con.equals(context)) {
			context = con;
			progress = new ProgressOverlay(context);
		}
		return progress;
	}

	public static void showProgress(String title) {
		if (progress != null && !progress.isShowing()) {
			progress.setTitle(title);
			progress.setCancelable(false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;

			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			// Any context other than an Activity leaves the dialog unshown.
			if (ProgressOverlay.context instanceof Activity){
			Activity activity = (Activity) ProgressOverlay.context;
				if (!activity.isFinishing()){
					progress.setContentView(new ProgressBar(context), params);
					// show() can throw when the Activity's window token is no longer valid; the
					// error is logged and the dialog stays hidden.
					try {
						progress.show();
					} catch (Exception ex){
						Log.d("ProgressOverlay.java", "WindowManager$BadTokenException in showProgress method");
					}
				}
			}
		}

	}

	public static boolean isProgressShowing() {
		if (progress != null && progress.isShowing()) {
			return true;
		}
		return false;
	}

	public static void removeProgress() {
		try {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
				// The fields are cleared only when the dialog was showing; otherwise the instance
				// and context are kept for reuse.
				progress = null;
				context = null;
			}
		} catch(Exception e){
			Log.d("ProgressOverlay", "removeProgress: " + e.getMessage());
		}
	}
}
