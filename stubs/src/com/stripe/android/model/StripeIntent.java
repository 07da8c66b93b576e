/*
 * Stand-in for the Stripe Android SDK's StripeIntent (a billing stand-in; see Stripe).
 */
package com.stripe.android.model;

public interface StripeIntent {

	Status getStatus();

	/**
	 * Where a payment intent stands.
	 */
	enum Status {
		/** No payment method has paid it: nothing was charged. */
		RequiresPaymentMethod,
		/** Authorised, waiting to be captured. */
		RequiresCapture,
		/** Paid. */
		Succeeded
	}
}
