package com.velviza.dbhelper;

import android.content.ContentValues;
import android.util.Log;

import com.velviza.apptivobase.AppAnalyticsUtil;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Configuration data storing table in DB.
 * 
 */
public class ConfigDBHandler {

	static final String TABLE_CONFIG = "appconfigdata";
	public static final String ID = "id";
	public static final String OBJECT_ID = "object_id";
	static final String FIRM_ID = "firm_id";
	public static final String CONFIG_DATA = "config_data";
	public static final String LABEL_DATA = "label_data";

	/**
	 * This method is used to add the data to table.
	 * 
	 * @param objectId
	 *            Pass the object id.
	 * @param firmId
	 *            Pass the firm id.
	 * @param responseData
	 *            Pass the data to be stored.
	 */
	public void setConfigData(long objectId, long firmId, String responseData) {
		// This always inserts. Existing rows with the same object id and firm id are left in
		// place, so one pair can end up with several rows.
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		ContentValues values = new ContentValues();
		values.put(OBJECT_ID, objectId);
		values.put(FIRM_ID, firmId);
		values.put(CONFIG_DATA, responseData);
		// Add the record.
		contentDb.insert(TABLE_CONFIG, null, values);
	}

	/**
	 * This updates every row that matches both ids and returns how many changed. A result of 0
	 * means nothing matched.
	 */
	public int updateConfigData(long objectId, long firmId, ContentValues values) {
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		return contentDb.update(TABLE_CONFIG, values, OBJECT_ID
				+ "=? and " + FIRM_ID + "=?",
				new String[] { String.valueOf(objectId), String.valueOf(firmId) });
	}

	/**
	 * This method is to get the data by object id.
	 * 
	 * @param objectId
	 * @param option
	 * @return Returns the value of the given column, or null if not found.
	 */
	public String getDataByObjectId(long objectId, String option) {
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getReadableDatabase("<db-passphrase>");
		String responseData = null;

		Cursor cursor = null;
		// This method has no catch, unlike getDataByObjectIdFirmId, so a failed query, for example
		// on an unknown column in option, reaches the caller.
		try {
			// The filter uses the object id alone, so rows from any firm match and the first row
			// returned is used.
			cursor = contentDb.query(TABLE_CONFIG,
					new String[] { option }, OBJECT_ID + "=?",
					new String[] { String.valueOf(objectId)}, null,
					null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					responseData = cursor.getString(cursor
							.getColumnIndex(option));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return responseData;
	}

	/**
	 * This method is to get the data by object and firm id.
	 * 
	 * @param objectId
	 * @param firmId
	 * @param option
	 * @return Returns the value of the given column, or null if not found.
	 */

	public String getDataByObjectIdFirmId(long objectId, long firmId,
			String option) {
		String responseData = null;

		Cursor cursor = null;
		try {
			// The database is opened inside the try, so a failure to open it is also logged and
			// turned into a null result.
			SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
					.getReadableDatabase("<db-passphrase>");
			cursor = contentDb.query(TABLE_CONFIG,
					new String[] { option }, OBJECT_ID + "=? and " + FIRM_ID + "=?",
					new String[] { String.valueOf(objectId), String.valueOf(firmId) }, null,
					null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				// Only the first matching row is read. No rows or a SQL NULL value both give null.
				if (cursor.getCount() > 0 && !cursor.isNull(0)) {
					responseData = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			Log.d("Tag", "getDataByObjectIdFirmId: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return responseData;
	}
}
