/*
 * Keeps the subordinates table, whose rows link each employee to a parent employee id and so form
 * a tree. Inserts and a full delete write to it. The readers return cursors sorted
 * case-insensitively by first name joined to last name, for all rows, for the root rows or for the
 * children of one parent. A separate check tells whether an employee id is present. Returned
 * cursors are open, positioned at their first row and owned by the caller, who must close them.
 */
package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.velviza.apptivobase.AppAnalyticsUtil;

import net.sqlcipher.database.SQLiteDatabase;

public class SubOrdinatesHelper {
	static final String TABLE_SUB_ORDINATES = "subordinates";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String EMPLOYEE_ID = "employee_id";
	public static final String PARENT_EMPLOYEE_ID = "parent_employee_id";
	private static final String DB_PASSPHRASE = "YOUR_DB_PASSPHRASE";
	
	public void insertSubOrdinates(ContentValues contentValues) {
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getWritableDatabase(DB_PASSPHRASE);
		database.insert(TABLE_SUB_ORDINATES, null, contentValues);
	}
	
	public void deleteAllSubOrdinatesDetails() {
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getWritableDatabase(DB_PASSPHRASE);
		database.delete(TABLE_SUB_ORDINATES, null, null);
	}
	
	public Cursor getSubOrdinates() {
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getReadableDatabase(DB_PASSPHRASE);
		Cursor cursor = null;
		// The sort key joins the two names without a space, so "Ann" and "Lee" sort as "annlee",
		// ignoring case. In SQLite, || yields NULL if either name is NULL, and such rows sort
		// first.
		String sortOrder = FIRST_NAME +" || "+LAST_NAME +" COLLATE NOCASE";
		cursor = database.query(TABLE_SUB_ORDINATES, null, null, null, null, null, sortOrder);

		// An empty result is closed here and returned as null, so callers get either a cursor on
		// its first row or null.
		if (cursor != null && 0 < cursor.getCount()) {
			cursor.moveToFirst();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;
		}
		return cursor;
	}
	
	/**
	 * Returns true when at least one row has the given employee id. The cursor is closed before
	 * returning, so nothing is left open for the caller.
	 */
	public boolean getSubOrdinatesByEmployeeId(String employeeId) {
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getReadableDatabase(DB_PASSPHRASE);
		Cursor cursor = null;
		boolean isAssignedToHimSelf = false;
		cursor = database.query(TABLE_SUB_ORDINATES, null,
				EMPLOYEE_ID + "=?", new String[] { employeeId }, null, null, null);
		if (cursor != null && 0 < cursor.getCount()) {
			isAssignedToHimSelf = true;
			cursor.moveToFirst();
		}
		if (cursor != null) {
			cursor.close();
		}
		return isAssignedToHimSelf;
	}
	public Cursor getParentSubOrdinates() {
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getReadableDatabase(DB_PASSPHRASE);
		
		Cursor cursor = null;
		String sortOrder = FIRST_NAME +" || "+LAST_NAME +" COLLATE NOCASE";
		// Root rows have a parent id that is NULL or empty, and the bound "" matches the empty
		// case. Unlike getSubOrdinates, an empty result still comes back as an open cursor, so the
		// caller must check its count and close it.
		cursor = database.query(TABLE_SUB_ORDINATES, null, PARENT_EMPLOYEE_ID+" IS NULL OR "+PARENT_EMPLOYEE_ID+"=?", new String[]{""},null, null,
				sortOrder);
		if (cursor != null) {
			cursor.moveToFirst();
		} else {
			cursor = null;
		}
		return cursor;
	}
	/**
	 * Returns the direct children of one parent, with parentId bound as text. An empty result is
	 * still returned open, as in getParentSubOrdinates.
	 */
	public Cursor getSubOrdinatesByParentId(int parentId) {
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper.getReadableDatabase(DB_PASSPHRASE);
		
		Cursor cursor = null;
		String sortOrder = FIRST_NAME +" || "+LAST_NAME +" COLLATE NOCASE";
		cursor = database.query(TABLE_SUB_ORDINATES, null, PARENT_EMPLOYEE_ID+"=?", new String[]{String.valueOf(parentId)},null, null,
				sortOrder);
		if (cursor != null) {
			cursor.moveToFirst();
		} else {
			cursor = null;
		}
		return cursor;
	}
}
