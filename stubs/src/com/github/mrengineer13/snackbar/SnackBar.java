/*
 * Stand-in for the SnackBar library of mrengineer13 (com.github.mrengineer13:snackbar). The served
 * 1.2.0 calls its listener with the token only; the app's listeners take the token and a Bundle,
 * as another version of the library did. A bar at the bottom of the activity's content with the
 * message and an action button.
 */
package com.github.mrengineer13.snackbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Built and shown by {@link Builder}; hides itself after its duration, when its action is tapped,
 * or on {@link #clear()}.
 */
public class SnackBar {

	public static final short MED_SNACK = 3500;
	/** Stays until cleared or tapped. */
	public static final short PERMANENT_SNACK = 0;

	private final LinearLayout bar;

	private SnackBar(final Builder builder) {
		Activity activity = builder.activity;
		bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(0x32, 0x32, 0x32));
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		bar.setPadding(padding, padding, padding, padding);
		TextView messageView = new TextView(activity);
		messageView.setText(builder.message);
		messageView.setTextColor(Color.WHITE);
		bar.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (builder.actionMessage != null) {
			Button actionButton = new Button(activity);
			actionButton.setText(builder.actionMessage);
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clear();
					if (builder.listener != null) {
						builder.listener.onMessageClick(null, builder.bundle);
					}
				}
			});
			bar.addView(actionButton);
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		if (builder.duration > 0) {
			bar.postDelayed(new Runnable() {
				@Override
				public void run() {
					clear();
				}
			}, builder.duration);
		}
	}

	/**
	 * Takes the bar off the screen.
	 */
	public void clear() {
		ViewGroup parent = (ViewGroup) bar.getParent();
		if (parent != null) {
			parent.removeView(bar);
		}
	}

	/**
	 * Called when the action of a bar is tapped.
	 */
	public interface OnMessageClickListener {
		/**
		 * @param token  the bar's token; none is given here, so null
		 * @param bundle the bar's bundle, or null
		 */
		void onMessageClick(Parcelable token, Bundle bundle);
	}

	/**
	 * Collects the bar's text, action and listener; {@link #show()} puts it on the activity.
	 */
	public static class Builder {

		private final Activity activity;
		private String message;
		private String actionMessage;
		private OnMessageClickListener listener;
		private Bundle bundle;
		private short duration = MED_SNACK;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder withMessage(String message) {
			this.message = message;
			return this;
		}

		/** Text of the action button; without it the bar has no button. */
		public Builder withActionMessage(String actionMessage) {
			this.actionMessage = actionMessage;
			return this;
		}

		public Builder withOnClickListener(OnMessageClickListener listener) {
			this.listener = listener;
			return this;
		}

		/** Handed back to the listener as its second argument. */
		public Builder withBundle(Bundle bundle) {
			this.bundle = bundle;
			return this;
		}

		/** Milliseconds the bar shows, or {@link #PERMANENT_SNACK}. */
		public Builder withDuration(Short duration) {
			this.duration = duration;
			return this;
		}

		public SnackBar show() {
			return new SnackBar(this);
		}
	}
}
