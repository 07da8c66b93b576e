/*
 * Stand-in for the Balloon library's Balloon (com.skydoves:balloon is not served): a tooltip
 * shown in a PopupWindow, a rounded box with the text and an arrow pointing at the anchor.
 */
package com.skydoves.balloon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Built by {@link Builder}; shown under its anchor by {@link #showAlignBottom(View)}, and closed
 * by a touch outside it.
 */
public class Balloon {

	private final Builder builder;
	private final PopupWindow popupWindow;
	private final LinearLayout content;
	private final ArrowView arrowView;

	private Balloon(Builder builder) {
		this.builder = builder;
		Context context = builder.context;
		arrowView = new ArrowView(context, builder.backgroundColor);
		TextView textView = new TextView(context);
		textView.setText(builder.text);
		textView.setTextColor(builder.textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
		int padding = dp(context, builder.padding);
		textView.setPadding(padding, padding, padding, padding);
		int margin = dp(context, builder.marginHorizontal);
		textView.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels - 2 * margin);
		GradientDrawable background = new GradientDrawable();
		background.setColor(builder.backgroundColor);
		background.setCornerRadius(dp(context, builder.cornerRadius));
		textView.setBackground(background);

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(arrowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, builder.arrowSize)));
		content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		popupWindow = new PopupWindow(content, size(builder.width), size(builder.height), false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Shows the balloon below the anchor, centred on it, with the arrow at the arrow position of
	 * the anchor's width.
	 */
	public void showAlignBottom(View anchor) {
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = content.getMeasuredWidth();
		int xOff = (anchor.getWidth() - width) / 2;
		arrowView.arrowX = anchor.getWidth() * builder.arrowPosition - xOff;
		popupWindow.showAsDropDown(anchor, xOff, 0);
		if (builder.balloonAnimation == BalloonAnimation.ELASTIC) {
			Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.ABSOLUTE, arrowView.arrowX, Animation.RELATIVE_TO_SELF, 0f);
			animation.setDuration(400);
			animation.setInterpolator(new OvershootInterpolator());
			content.startAnimation(animation);
		}
	}

	public void setOnBalloonDismissListener(final OnBalloonDismissListener onBalloonDismissListener) {
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onBalloonDismissListener.onBalloonDismiss();
			}
		});
	}

	/**
	 * Integer.MIN_VALUE asks for the size of the content.
	 */
	private static int size(int value) {
		return value == Integer.MIN_VALUE ? ViewGroup.LayoutParams.WRAP_CONTENT : value;
	}

	private static int dp(Context context, float value) {
		return Math.round(value * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The arrow over the box: a triangle of the background colour with its tip at arrowX.
	 */
	private static class ArrowView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		float arrowX;

		ArrowView(Context context, int color) {
			super(context);
			paint.setColor(color);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float height = getHeight();
			path.reset();
			path.moveTo(arrowX - height, height);
			path.lineTo(arrowX, 0);
			path.lineTo(arrowX + height, height);
			path.close();
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * Sizes are in dp, the text size in sp.
	 */
	public static class Builder {

		private final Context context;
		private int width = Integer.MIN_VALUE;
		private int height = Integer.MIN_VALUE;
		private CharSequence text = "";
		/**
		 * Left at 0, fully transparent, until a colour resource is set, unlike Balloon, whose
		 * default text colour is white.
		 */
		private int textColor;
		private float textSize = 12f;
		private int arrowSize = 12;
		private float arrowPosition = 0.5f;
		private int padding;
		private int marginHorizontal;
		private float cornerRadius = 5f;
		/**
		 * Left at 0, fully transparent, until a colour resource is set, unlike Balloon, whose
		 * default background is black.
		 */
		private int backgroundColor;
		/**
		 * Null until set, so the balloon appears with no animation, unlike Balloon, which fades in
		 * by default.
		 */
		private BalloonAnimation balloonAnimation;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setHeight(int height) {
			this.height = height;
			return this;
		}

		public Builder setText(CharSequence text) {
			this.text = text;
			return this;
		}

		public Builder setTextColorResource(int colorResource) {
			textColor = ContextCompat.getColor(context, colorResource);
			return this;
		}

		public Builder setTextSize(float textSize) {
			this.textSize = textSize;
			return this;
		}

		/**
		 * Only the anchor rule exists here: the arrow position is a ratio of the anchor's width.
		 */
		public Builder setArrowPositionRules(ArrowPositionRules arrowPositionRules) {
			// The rule is ignored here, unlike Balloon, which keeps it and can also measure the
			// arrow position along the balloon instead of the anchor.
			return this;
		}

		public Builder setArrowSize(int arrowSize) {
			this.arrowSize = arrowSize;
			return this;
		}

		public Builder setArrowPosition(float arrowPosition) {
			this.arrowPosition = arrowPosition;
			return this;
		}

		public Builder setPadding(int padding) {
			this.padding = padding;
			return this;
		}

		public Builder setMarginHorizontal(int marginHorizontal) {
			this.marginHorizontal = marginHorizontal;
			return this;
		}

		public Builder setCornerRadius(float cornerRadius) {
			this.cornerRadius = cornerRadius;
			return this;
		}

		public Builder setBackgroundColorResource(int colorResource) {
			backgroundColor = ContextCompat.getColor(context, colorResource);
			return this;
		}

		public Builder setBalloonAnimation(BalloonAnimation balloonAnimation) {
			this.balloonAnimation = balloonAnimation;
			return this;
		}

		public Balloon build() {
			return new Balloon(this);
		}
	}
}
