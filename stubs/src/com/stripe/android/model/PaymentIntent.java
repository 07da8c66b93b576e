/*
 * Stand-in for the Stripe Android SDK's PaymentIntent (a billing stand-in; see Stripe).
 */
package com.stripe.android.model;

/**
 * A payment the server asked for, and where it stands.
 */
public final class PaymentIntent implements StripeIntent {

	private final Status status;

	public PaymentIntent(Status status) {
		this.status = status;
	}

	@Override
	public Status getStatus() {
		return status;
	}
}
