/*
 * Stand-in for Google Drive for Android's DriveId (play-services-drive is not served): the id of
 * a Drive file, as the file picker returns it. The picker is not rebuilt, so none is ever made.
 */
package com.google.android.gms.drive;

import android.os.Parcelable;

public abstract class DriveId implements Parcelable {
}
