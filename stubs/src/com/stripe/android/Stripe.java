/*
 * Stand-in for the Stripe Android SDK's Stripe class (com.stripe:stripe-android). A billing
 * stand-in that answers unpaid: Stripe's service is not reached from here, so the charge is not
 * made. The payment intent stays waiting for a payment method (RequiresPaymentMethod), and that
 * answer comes back as Stripe's does: through PaymentRelayActivity to the activity's
 * onActivityResult, which hands it to onPaymentResult; the app's own failure path runs. Only a
 * test's own call (a result it delivers with another "status") may give another answer.
 */
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.PaymentRelayActivity;

public class Stripe {

	/** The request code of the confirmation's result. */
	public static final int PAYMENT_REQUEST_CODE = 50000;

	/**
	 * The key is not needed: Stripe's service is not reached from here.
	 */
	public Stripe(Context context, String publishableKey) {
	}

	/**
	 * Confirms the payment intent; the outcome comes back through the activity's
	 * onActivityResult.
	 */
	public void confirmPayment(Activity activity, ConfirmPaymentIntentParams confirmPaymentIntentParams) {
		Intent intent = new Intent(activity, PaymentRelayActivity.class)
				.putExtra(PaymentRelayActivity.EXTRA_STATUS, StripeIntent.Status.RequiresPaymentMethod.name());
		activity.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
	}

	/**
	 * Hands a confirmation's outcome to the callback.
	 *
	 * @return false when the result is not a payment confirmation's
	 */
	public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
		if (requestCode != PAYMENT_REQUEST_CODE || data == null) {
			return false;
		}
		StripeIntent.Status status = StripeIntent.Status.valueOf(data.getStringExtra(PaymentRelayActivity.EXTRA_STATUS));
		callback.onSuccess(new PaymentIntentResult(new PaymentIntent(status)));
		return true;
	}
}
