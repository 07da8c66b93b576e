package com.velviza.apputil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.DecimalFormat;

/**
 * File helpers for picked files: the path behind a URI and a readable file size.
 */
public class FileUtils {

	/**
	 * The file system path of a file or content URI, or null when the provider gives none. Callers
	 * then copy the content through FileFromUri.
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] projection = {MediaStore.MediaColumns.DATA};
			try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (columnIndex != -1) {
						return cursor.getString(columnIndex);
					}
				}
			} catch (Exception e) {
				MessageLogger.getLoggerInstance().log("FileUtils", "getPath", e.getMessage());
			}
		}
		return null;
	}

	/**
	 * The size in the largest unit that keeps it at least 1, e.g. 1536 gives "1.5 KB" and
	 * 25000000 gives "23.84 MB".
	 */
	public static String convertFileSize(long size) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		int unitIndex = 0;
		double value = size;
		while (value >= 1024 && unitIndex < units.length - 1) {
			value /= 1024;
			unitIndex++;
		}
		return new DecimalFormat("#,##0.##").format(value) + " " + units[unitIndex];
	}
}
