/*
 * Stand-in for Google Drive for Android's DriveResource (play-services-drive is not served).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;

/**
 * A file or folder in Drive.
 */
public interface DriveResource {

	/**
	 * The answer to a metadata request: its status and, on success, the metadata.
	 */
	interface MetadataResult extends Result {
		Object getMetadata();
	}
}
