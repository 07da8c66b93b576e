/*
 * Stand-in for the Stripe Android SDK's ApiResultCallback (a billing stand-in; see Stripe).
 */
package com.stripe.android;

public interface ApiResultCallback<ResultType> {

	void onSuccess(ResultType result);

	void onError(Exception e);
}
