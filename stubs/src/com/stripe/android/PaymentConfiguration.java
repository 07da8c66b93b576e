/*
 * Stand-in for the Stripe Android SDK's PaymentConfiguration (a billing stand-in; see Stripe).
 */
package com.stripe.android;

import android.content.Context;

/**
 * Holds the publishable key of the account that payments go to.
 */
public final class PaymentConfiguration {

	private static String publishableKey;

	private PaymentConfiguration() {
	}

	public static void init(Context context, String publishableKey) {
		PaymentConfiguration.publishableKey = publishableKey;
	}
}
