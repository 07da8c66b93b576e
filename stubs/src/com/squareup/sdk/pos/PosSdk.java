/*
 * Stand-in for Square's Point of Sale SDK PosSdk (com.squareup.sdk.pos is not served). A billing
 * stand-in: see PosClient.
 */
package com.squareup.sdk.pos;

import android.content.Context;

public final class PosSdk {

	private PosSdk() {
	}

	public static PosClient createClient(Context context, String clientId) {
		return new PosClient(context, clientId);
	}
}
