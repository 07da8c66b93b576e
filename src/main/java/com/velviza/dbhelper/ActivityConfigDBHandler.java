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
public class ActivityConfigDBHandler {

	static final String TABLE_ACTIVITY_CONFIG = "activityconfigdata";
	public static final String ID = "id";
	public static final String OBJECT_ID = "object_id";
	static final String FIRM_ID = "firm_id";
	public static final String CONFIG_DATA = "config_data";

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
		// This always inserts a new row. It does not check for an existing row with the same
		// object id and firm id, so repeated calls can store several rows for one pair.
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		ContentValues values = new ContentValues();
		values.put(OBJECT_ID, objectId);
		values.put(FIRM_ID, firmId);
		values.put(CONFIG_DATA, responseData);
		// Add the record.
		contentDb.insert(TABLE_ACTIVITY_CONFIG, null, values);
	}
	
	/**
	 * Update the specific data of table based on the condition.
	 * 
	 * @param objectId
	 *            Pass the object id.
	 * @param firmId
	 *            Pass the firm id
	 * @param values
	 *            Pass the data which you want to update.
	 * @return Returns the number of rows affected.
	 */
	public int updateConfigData(long objectId, long firmId, ContentValues values) {
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		// Both ids are bound as string arguments. The return value is the number of rows changed,
		// and 0 means no row matched that object id and firm id.
		return contentDb.update(TABLE_ACTIVITY_CONFIG, values, OBJECT_ID
				+ "=? and " + FIRM_ID + "=?",
				new String[] { String.valueOf(objectId), String.valueOf(firmId) });
	}

	/**
	 * This method is to get the data by object id and firm id.
	 * 
	 * @param objectId
	 * @param firmId
	 * @param option
	 * @return Returns the value of the given column, or null if not found.
	 */

	public String getDataByObjectIdFirmId(long objectId, long firmId,
			String option) {
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getReadableDatabase("<db-passphrase>");
		String responseData = null;

		Cursor cursor = null;
		try {
			// The option argument names the single column to read, so column 0 of the cursor is
			// that column. When several rows match, only the first is read.
			cursor = contentDb.query(TABLE_ACTIVITY_CONFIG,
					new String[] { option }, OBJECT_ID + "=? and " + FIRM_ID + "=?",
					new String[] { String.valueOf(objectId), String.valueOf(firmId) }, null,
					null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				// An empty result and a SQL NULL both give null. Any exception, such as an unknown
				// column name in option, is logged and also gives null.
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
