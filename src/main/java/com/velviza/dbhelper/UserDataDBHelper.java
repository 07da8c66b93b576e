/*
 * Holds the signed-in user's profile in the appuserdata table of the encrypted database. Rows are
 * written from caller-built ContentValues and cleared all at once. The readers fetch one column by
 * name, as a string or as a boolean, or report whether any row exists. None of the reads filter by
 * id, so with more than one row the value comes from whichever row SQLite returns first.
 */
package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import net.sqlcipher.database.SQLiteDoneException;

import com.velviza.apptivobase.AppAnalyticsUtil;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class UserDataDBHelper {

	static final String TABLE_USER_DATA = "appuserdata";
	public static final String ID = "id";
	public static final String EMPLOYEE_ID = "employee_id";
	public static final String EMAIL_ID = "email_id";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String FULL_NAME = "full_name";
	public static final String CURRENCY_CODE = "currency_code";
	public static final String IS_SUPER_USER = "is_super_user";
	public static final String USER_ROLES = "user_roles";
	public static final String USER_PRIVILEGE_MAP = "user_privilege_map";
	public static final String DATE_PATTERN = "date_pattern";
	public static final String CHECK_ROLES = "check_roles";
	public static final String TIMEZONE_SHORT_CODE = "timezone_short_code";
	public static final String COUNTRY_CODE = "country_code";
	private static final String DB_PASSPHRASE = "YOUR_DB_PASSPHRASE";

	public void setUserData(ContentValues contentValues) {
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper
				.getWritableDatabase(DB_PASSPHRASE);
		database.insert(TABLE_USER_DATA, null, contentValues);
	}

	public void resetUserDataTable() {
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper
				.getWritableDatabase(DB_PASSPHRASE);
		database.delete(TABLE_USER_DATA, null, null);
	}

	/**
	 * Compiles SELECT <column> FROM appuserdata and takes the first row's value as text.
	 * columnName is placed into the SQL text rather than bound, so it must be a column of this
	 * table, such as CURRENCY_CODE.
	 */
	public String getValueForField(String columnName) {
		String spnenre = null;
		SQLiteStatement simple = null;
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper
				.getReadableDatabase(DB_PASSPHRASE);
		try {
			simple = database.compileStatement("SELECT " + columnName + " FROM "
					+ TABLE_USER_DATA);
			spnenre = simple.simpleQueryForString();
		} catch (SQLiteDoneException ex) {
			return spnenre;
		} finally {
			if (simple != null)
				simple.close();
		}
		return spnenre;
	}

	/**
	 * Reads the column of the first row as an int. Any nonzero value gives true, so is_super_user
	 * = 1 yields true, while 0 or an empty table yields false.
	 */
	public boolean getBooleanValueForField(String columnName){
		boolean isSuperUser = false;
		int isSuperUserValue = 0;
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper
				.getReadableDatabase(DB_PASSPHRASE);
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_USER_DATA, new String[] { columnName },
					null, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					isSuperUserValue = cursor.getInt(cursor.getColumnIndex(columnName));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if(isSuperUserValue != 0){
			isSuperUser = true;
		}
		return isSuperUser;
	}
	
	/**
	 * Only tests whether the table holds at least one row, as it does after setUserData and before
	 * resetUserDataTable. It does not return any field values.
	 */
	public boolean getUserData() {
		boolean isUserDataExists = false;
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper
				.getReadableDatabase(DB_PASSPHRASE);
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_USER_DATA, null,
					null, null, null, null, null);
			if (cursor != null && 0 < cursor.getCount()) {
				isUserDataExists = true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isUserDataExists;
	}

}
