/*
 * Stand-in for the Stripe Android SDK's PaymentRelayActivity (a billing stand-in; see Stripe):
 * passes the confirmation's outcome back to the activity that asked for it. It needs an
 * <activity> entry in the app's manifest, as Stripe's does.
 */
package com.stripe.android.view;

import android.app.Activity;
import android.os.Bundle;

public class PaymentRelayActivity extends Activity {

	/** The name of the payment intent's status, e.g. "RequiresPaymentMethod". */
	public static final String EXTRA_STATUS = "status";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
