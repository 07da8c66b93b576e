/*
 * Shows modal alert dialogs with one to three buttons and reports each button press or back-key
 * release to a caller-supplied OnAlertResponse, passing the button constant, the fromObject tag
 * and the given View. getInstance keeps one shared instance per Context and replaces it when a
 * different Context arrives. The builder creates a dialog only when none is held or the Context
 * changed. Each button handler, the back-key handler and the cancel listener reset the dialog
 * field to null, which lets the next call build again. The dialog is shown only while
 * AppAnalyticsUtil reports the activity visible.
 */
package com.velviza.apputil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.R;

public class AlertDialogUtil {

	/**
	 * Static and shared by getInstance and the builder; both compare the incoming Context against
	 * it to decide whether to start fresh.
	 */
	static Context context;
	private static AlertDialogUtil alertDialog;
	/**
	 * Non-null while a dialog from this instance counts as open; a second call with the same
	 * Context is ignored until this returns to null.
	 */
	private Dialog dialog = null;
	String positiveButtonText;
	String neutralButtonText;
	String negativeButtonText;
	/**
	 * Listeners read this field at click time, so they report the tag from the most recent build
	 * on this shared instance.
	 */
	String fromObject;
	/**
	 * Selects the switch case below: 1 adds only the positive button, 2 adds positive and
	 * negative, and 3 also adds a neutral "Continue" button; any other value adds no buttons.
	 */
	public static final int BUTTON_COUNT_1 = 1;
	public static final int BUTTON_COUNT_2 = 2;
	public static final int BUTTON_COUNT_3 = 3;
	
	/**
	 * Only ALERT_TYPE_YES_NO changes the button labels; every other value, including
	 * ALERT_TYPE_NOW_LATER, keeps "OK"/"Cancel".
	 */
	public static final int ALERT_TYPE_OK_CANCEL = 0;
	public static final int ALERT_TYPE_YES_NO = 1;
	public static final int ALERT_TYPE_NOW_LATER = 3;
	
	/**
	 * The same Context twice returns the same instance; a different one creates a new instance
	 * with an empty dialog field. parentContext must be non-null once an instance exists, because
	 * equals is called on it.
	 */
	public static AlertDialogUtil getInstance(Context parentContext) {
		if (alertDialog == null || !parentContext.equals(context)) {
			context = parentContext;
			alertDialog = new AlertDialogUtil();
		}
		return alertDialog;
	}
	
	/**
	 * Passes a null title, which matters only for the "quickLinks" tag.
	 */
	public void alertDialogBuilder(Context parentContext, String alertMessage,
			int buttonCount, final OnAlertResponse callBack, String fromObject,
			int alertType , final View view) {

		alertDialogBuilder(parentContext, null, alertMessage, buttonCount,
				callBack, fromObject, alertType , view);
	}

	public void alertDialogBuilder(Context parentContext, String title,
			String alertMessage, int buttonCount,
			final OnAlertResponse callBack, String fromObject, int alertType , final View view) {
		ProgressOverlay.removeProgress();
		// A null Context does nothing. A call with the same Context while a dialog is held is also
		// dropped, and its callback never fires.
		if (parentContext != null
				&& (dialog == null || parentContext.equals(context) == false)) {
			context = parentContext;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// "CancelEmail" is the only tag that leaves the dialog cancelable; cancelling then
			// runs the cancel listener, not the callback.
			if (!("CancelEmail".equals(fromObject))) {
				builder.setCancelable(false);
			}
			builder.setMessage(alertMessage);
			if("quickLinks".equals(fromObject)){
				builder.setTitle(title);	
			}
			if("allowContact".equals(fromObject)){
				
				View promptsView = LayoutInflater.from(context).inflate(
						R.layout.allow_access_contact, null);

				TextView dialog_text = (TextView) promptsView
						.findViewById(R.id.dialog_text);
				dialog_text.setText(Html
						.fromHtml("Allow <b>Velviza</b> to access your Contacts?"));
				builder.setView(promptsView);
			}else{
				builder.setMessage(alertMessage);	
			}
			this.fromObject = fromObject;
			String positiveButtonText = "OK";
			String negativeButtonText = "Cancel";
			// For example, YES_NO with "allowContact" gives Allow/Deny, YES_NO with any other tag
			// gives Yes/No, and every other type gives OK/Cancel.
			if(alertType == ALERT_TYPE_YES_NO){
				if("allowContact".equals(fromObject)){
					positiveButtonText = "Allow";
					negativeButtonText = "Deny";
				}
				else{
					positiveButtonText = "Yes";
					negativeButtonText = "No";
				}
			
			}

			switch (buttonCount) {
			case BUTTON_COUNT_1:


				// Each click handler dismisses the dialog and clears the field before calling
				// back, so the callback can open a new alert through this instance.
				builder.setPositiveButton(positiveButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int which) {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								if (callBack != null)
									callBack.onAlertResponse(
											DialogInterface.BUTTON_POSITIVE,
											AlertDialogUtil.this.fromObject , view);
							}
						});

				break;

			case BUTTON_COUNT_2:
				builder.setPositiveButton(positiveButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int which) {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								if (callBack != null)
									callBack.onAlertResponse(
											DialogInterface.BUTTON_POSITIVE,
											AlertDialogUtil.this.fromObject , view);
							}
						});

				builder.setNegativeButton(negativeButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int which) {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								if (callBack != null)
									callBack.onAlertResponse(
											DialogInterface.BUTTON_NEGATIVE,
											AlertDialogUtil.this.fromObject , view);
							}
						});

				break;

			case BUTTON_COUNT_3:
				builder.setPositiveButton(positiveButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int which) {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								if (callBack != null)
									callBack.onAlertResponse(
											DialogInterface.BUTTON_POSITIVE,
											AlertDialogUtil.this.fromObject , view);
							}
						});

				builder.setNegativeButton(negativeButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int which) {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								if (callBack != null)
									callBack.onAlertResponse(
											DialogInterface.BUTTON_NEGATIVE,
											AlertDialogUtil.this.fromObject , view);
							}
						});

				builder.setNeutralButton("Continue",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int which) {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								if (callBack != null)
									callBack.onAlertResponse(
											DialogInterface.BUTTON_NEUTRAL,
											AlertDialogUtil.this.fromObject , view);
							}
						});

				break;
			default:
				break;
			}

			dialog = builder.create();
			if (!("CancelEmail".equals(fromObject))) {
				dialog.setCanceledOnTouchOutside(false);
			}
			// Clears the field only when it still points at the dialog being cancelled, so a newer
			// dialog held in the field is kept.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface cancelled) {
					if (dialog == cancelled) {
						dialog = null;
					}
				}
			});

			// Acts on the key release only. A one-button dialog reports POSITIVE and every other
			// count reports NEGATIVE. Returning false leaves the default back handling in place.
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getAction() == KeyEvent.ACTION_UP)) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						if (callBack != null) {
							if (buttonCount == BUTTON_COUNT_1) {
								callBack.onAlertResponse(
										DialogInterface.BUTTON_POSITIVE,
										AlertDialogUtil.this.fromObject , view);
							} else {
								callBack.onAlertResponse(
										DialogInterface.BUTTON_NEGATIVE,
										AlertDialogUtil.this.fromObject , view);
							}
						}

					}
					return false;
				}
			});
			ProgressOverlay.removeProgress();
			// If the activity is not visible, or show throws, the field is reset so that the next
			// call can build a new dialog.
			if (AppAnalyticsUtil.isActivityVisible()) {
				try {
					dialog.show();
				} catch (Exception e) {
					Log.d("AlertDialogUtil:",
							"alertDialogBuilder: " + e.getMessage());
					dialog = null;
				}
			} else {
				dialog = null;
			}
			
		}
	}

}
