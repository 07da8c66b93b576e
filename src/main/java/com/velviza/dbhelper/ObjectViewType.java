package com.velviza.dbhelper;

import android.content.ContentValues;

import com.velviza.apptivobase.AppAnalyticsUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database handler class for ViewType list
 * 
 */

class ObjectViewType {

	static final String TABLE_OBJECT_VIEW_TYPE = "objectviewtype";
	public static final String ID = "id";
	static final String TYPE_NAME = "type_name";
	static final String IS_ENABLED = "is_enabled";
	static final String SECURITY_SETTING_ID = "app_security_setting_id";

	/**
	 * This method is used to Add the view type data.
	 * 
	 * @param contentValues
	 * @return void
	 */
	public void setObjectViewType(ContentValues contentValues) {
		// This inserts contentValues as given, with column keys such as TYPE_NAME, IS_ENABLED and
		// SECURITY_SETTING_ID. There is no duplicate check, so each call adds a row.
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		// Add the record.
		contentDb.insert(TABLE_OBJECT_VIEW_TYPE, null, contentValues);
	}

}
