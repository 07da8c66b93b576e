/*
 * Stand-in for the Stripe Android SDK's ConfirmPaymentIntentParams (a billing stand-in; see
 * Stripe).
 */
package com.stripe.android.model;

/**
 * What to confirm: the payment intent named by its client secret.
 */
public final class ConfirmPaymentIntentParams {

	private final String clientSecret;

	private ConfirmPaymentIntentParams(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public static ConfirmPaymentIntentParams create(String clientSecret) {
		return new ConfirmPaymentIntentParams(clientSecret);
	}
}
