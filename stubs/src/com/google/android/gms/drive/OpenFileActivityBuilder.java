/*
 * Stand-in for Google Drive for Android's OpenFileActivityBuilder (play-services-drive is not
 * served): makes the intent of Drive's file picker in Google Play services.
 */
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public class OpenFileActivityBuilder {

	private String[] mimeTypes;

	OpenFileActivityBuilder() {
	}

	/**
	 * Only files of these types can be picked.
	 */
	public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
		this.mimeTypes = mimeTypes;
		return this;
	}

	/**
	 * The client must be connected to the Drive service.
	 */
	public IntentSender build(GoogleApiClient apiClient) {
		if (!apiClient.isConnected()) {
			throw new IllegalStateException("Client must be connected");
		}
		Intent intent = new Intent("com.google.android.gms.drive.action.PICK_FILE")
				.setPackage("com.google.android.gms")
				.putExtra("mimeTypes", mimeTypes);
		return PendingIntent.getActivity(apiClient.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE).getIntentSender();
	}
}
