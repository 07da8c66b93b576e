/*
 * Stores and reads rows of the activitysecuritysettings table in the SQLCipher-encrypted database,
 * reached through the shared helper held by AppAnalyticsUtil. Inserts take caller-built
 * ContentValues as they are. Reads return the names of the settings whose is_enabled column holds
 * "Y".
 */
package com.velviza.dbhelper;

import android.content.ContentValues;

import com.velviza.apptivobase.AppAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class SecuritySettings {

	private static final String TABLE_SECURITY_SETTINGS = "activitysecuritysettings";
	private static final String SECURITY_SETTING_ID = "app_security_setting_id";
	public static final String ID = "id";
	private static final String SETTING_NAME = "setting_name";
	private static final String IS_ENABLED = "is_enabled";
	private static final String DB_PASSPHRASE = "YOUR_DB_PASSPHRASE";

	/**
	 * Inserts one row with whatever columns the caller put in contentValues. No column check or
	 * conflict handling is done here, so duplicates or bad rows are governed only by the table's
	 * schema.
	 */
	public void setSecuritySettings(ContentValues contentValues) {
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getWritableDatabase(DB_PASSPHRASE);
		
		database.insert(TABLE_SECURITY_SETTINGS, null, contentValues);
	}

	/**
	 * Returns null rather than an empty list when no row has is_enabled equal to "Y", so callers
	 * must check for null. Names come in whatever order the query yields, because no sort order is
	 * given.
	 */
	public List<String> getEnableViewSecuritySetting() {
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getReadableDatabase(DB_PASSPHRASE);
		
		Cursor cursor = null;
		List<String> securitySettingList = null;
		String securitySetting = null;
		try {
			cursor = database.query(TABLE_SECURITY_SETTINGS,
					new String[] { SETTING_NAME }, IS_ENABLED + "=" + "? ", new String[] { "Y" },
					null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					securitySettingList = new ArrayList<String>();
					// The do-while reads the row that moveToFirst already selected before it
					// advances, so the first row is not skipped.
					do {
						securitySetting = cursor
								.getString(cursor
										.getColumnIndex(SETTING_NAME));
						securitySettingList.add(securitySetting);
					} while (cursor.moveToNext());
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return securitySettingList;
	}
}
