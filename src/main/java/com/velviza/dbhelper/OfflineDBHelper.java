package com.velviza.dbhelper;

import android.content.ContentValues;

import com.velviza.apptivobase.AppAnalyticsUtil;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Offline response data storing table in DB.
 * 
 */
public class OfflineDBHelper {

	/**
	 * Each row is keyed by a logical name, such as the *_TABLE constants below, together with a
	 * firm id. The response is stored as text.
	 */
	static final String OFFLINE_TABLE = "offlineTable";
	public static final String ID = "id";
	static final String TABLE_NAME = "TableName";
	static final String FIRM_ID = "firm_id";
	public static final String REPSONSE_DATA = "repsonse_data";
	public static final String SUBORDINATE_TABLE = "subordinates";
	public static final String ADDRESS_TABLE = "Address";
	public static final String ACCESS_PLAN_FEATURE_TABLE = "AccessForPlanFeature";
	public static final String PLAN_ALERT_TABLE = "PlanAlert";
	public static final String USER_DATA_TABLE = "UserData";
	public static final String ACTIVITIES_VIEW_TABLE = "ActivitiesView";
	public static final String COMMON_CONTENT_TABLE = "CommonContent";

	/**
	 * This method is used to add the data to table.
	 * 
	 * @param tableName
	 *            Pass the table name .
	 * @param firmId
	 *            Pass the firm id.
	 * @param responseData
	 *            Pass the data to be stored.
	 */
	public void setRepsonseData(String tableName, long firmId,
			String responseData) {
		// This always inserts. An existing row with the same name and firm id is not replaced.
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		ContentValues values = new ContentValues();
		values.put(TABLE_NAME, tableName);
		values.put(FIRM_ID, firmId);
		values.put(REPSONSE_DATA, responseData);
		// Add the record.
		contentDb.insert(OFFLINE_TABLE, null, values);
	}

	/**
	 * This returns the number of rows updated. A result of 0 means no row has that name and firm
	 * id.
	 */
	public int updateRepsonseData(String tableName, long firmId,
			ContentValues values) {
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		// String.valueOf turns a null table name into the text "null", so a null name only matches
		// rows stored under that text.
		return contentDb.update(OFFLINE_TABLE, values, TABLE_NAME + "=? and "
				+ FIRM_ID + "=?",
				new String[] { String.valueOf(tableName), String.valueOf(firmId) });
	}

	/**
	 * This method is to get the data by table name and firm id.
	 * 
	 * @param tableName
	 *            pass the table name.
	 * @param firmId
	 *            pass the firm id.
	 * @param option
	 *            pass the data which you want to retrive.
	 * @return Returns the data based on table name and firm id.
	 */
	public String getRepsonseData(String tableName, long firmId, String option) {
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getReadableDatabase("<db-passphrase>");
		String responseData = null;

		Cursor cursor = null;
		try {
			// There is no catch here, so an unknown column in option or a failed query reaches the
			// caller.
			cursor = contentDb.query(OFFLINE_TABLE,
					new String[] { option }, TABLE_NAME + "=? and " + FIRM_ID + "=?",
					new String[] { String.valueOf(tableName), String.valueOf(firmId) }, null,
					null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				// Only the first matching row is read. No rows or a SQL NULL value both give null.
				if (cursor.getCount() > 0 && !cursor.isNull(0)) {
					responseData = cursor.getString(0);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return responseData;
	}
}
