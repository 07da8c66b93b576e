/*
 * Stand-in for Google Drive for Android's DriveApi (play-services-drive is not served).
 */
package com.google.android.gms.drive;

public class DriveApi {

	DriveApi() {
	}

	public OpenFileActivityBuilder newOpenFileActivityBuilder() {
		return new OpenFileActivityBuilder();
	}
}
