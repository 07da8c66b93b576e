/*
 * Stand-in for Square's Point of Sale SDK PosClient (com.squareup.sdk.pos is not served). A
 * billing stand-in that answers unpaid: the Point of Sale app is not rebuilt, so it counts as not
 * installed and no charge is ever started; the app's own not-installed path runs. Only a test's
 * own call to setPointOfSaleInstalled may give another answer. Charge results are read from the
 * result intent the way Square's app returns them.
 */
package com.squareup.sdk.pos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts charges in Square's Point of Sale app and reads their results.
 */
public class PosClient {

	static final String EXTRA_PREFIX = "com.squareup.pos.";
	private static boolean pointOfSaleInstalled;
	private final Context context;
	private final String clientId;

	PosClient(Context context, String clientId) {
		this.context = context;
		this.clientId = clientId;
	}

	/**
	 * For tests only: says whether the Point of Sale app counts as installed.
	 */
	public static void setPointOfSaleInstalled(boolean installed) {
		pointOfSaleInstalled = installed;
	}

	public boolean isPointOfSaleInstalled() {
		return pointOfSaleInstalled;
	}

	/**
	 * Opens the Point of Sale app's page in the store app.
	 */
	public void openPointOfSalePlayStoreListing() {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.squareup"))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * The intent that asks the Point of Sale app for the charge; its result comes back to
	 * onActivityResult.
	 */
	public Intent createChargeIntent(ChargeRequest chargeRequest) {
		return new Intent(EXTRA_PREFIX + "action.CHARGE")
				.setPackage("com.squareup")
				.putExtra(EXTRA_PREFIX + "CLIENT_ID", clientId)
				.putExtra(EXTRA_PREFIX + "TOTAL_AMOUNT", chargeRequest.totalAmount)
				.putExtra(EXTRA_PREFIX + "CURRENCY_CODE", chargeRequest.currencyCode.name())
				.putExtra(EXTRA_PREFIX + "NOTE", chargeRequest.note)
				.putExtra(EXTRA_PREFIX + "AUTO_RETURN_TIMEOUT_MS", chargeRequest.autoReturnMillis)
				.putExtra(EXTRA_PREFIX + "REQUEST_METADATA", chargeRequest.requestMetadata)
				.putExtra(EXTRA_PREFIX + "TENDER_TYPES", chargeRequest.tenderTypes.toString());
	}

	public ChargeRequest.Success parseChargeSuccess(Intent data) {
		return new ChargeRequest.Success(data.getStringExtra(EXTRA_PREFIX + "CLIENT_TRANSACTION_ID"),
				data.getStringExtra(EXTRA_PREFIX + "SERVER_TRANSACTION_ID"),
				data.getStringExtra(EXTRA_PREFIX + "REQUEST_METADATA"));
	}

	public ChargeRequest.Error parseChargeError(Intent data) {
		String code = data.getStringExtra(EXTRA_PREFIX + "ERROR_CODE");
		return new ChargeRequest.Error(code == null ? null : ChargeRequest.ErrorCode.valueOf(code),
				data.getStringExtra(EXTRA_PREFIX + "ERROR_DESCRIPTION"),
				data.getStringExtra(EXTRA_PREFIX + "REQUEST_METADATA"));
	}
}
