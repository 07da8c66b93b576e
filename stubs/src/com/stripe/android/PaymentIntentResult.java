/*
 * Stand-in for the Stripe Android SDK's PaymentIntentResult (a billing stand-in; see Stripe).
 */
package com.stripe.android;

import com.stripe.android.model.PaymentIntent;

/**
 * The outcome of confirming a payment: the payment intent as it now stands.
 */
public final class PaymentIntentResult {

	private final PaymentIntent intent;

	PaymentIntentResult(PaymentIntent intent) {
		this.intent = intent;
	}

	public PaymentIntent getIntent() {
		return intent;
	}
}
