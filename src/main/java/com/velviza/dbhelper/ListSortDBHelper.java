package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.velviza.apptivobase.AppAnalyticsUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This class is used to inserts or retrieves the list sort value data from DB.
 */
public class ListSortDBHelper {
	static final String TABLE_OBJECT_SORT = "object_sort";
	public static final String ID = "_id";
	public static final String OBJECT_ID = "object_id";
	public static final String SORT_COLUMN = "sort_column";
	public static final String SORT_TYPE = "sort_type";
	public static final String SORT_RANGE_ID = "sort_range_id";
	public static final String SORT_COLUMN_NAME = "sort_column_name";
	public static final String SORT_COLUMN_TYPE = "sort_column_type";
	public static final String SORT_ORDER = "sort_order";
	public static final String LIST_IDENTIFIER = "list_identifier";
	public static final String SORT_FIELD_TYPE = "sort_field_type";

	/**
	 * This method is used to update or insert the sort data in DB for a
	 * particular column for the current list object.
	 * 
	 * @param values
	 *            Contains data that need to insert or update into DB.
	 * @param objectId
	 * @param listIdentifier
	 * @return void
	 */
	public void insertUpdateSortField(ContentValues values, long objectId,
			String listIdentifier) {
		// This is an upsert. It updates first and inserts only when no row matched, so repeated
		// calls for the same object id and list identifier do not add rows.
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		int updatedRows = contentDb.update(TABLE_OBJECT_SORT, values, OBJECT_ID
				+ "=? AND " + LIST_IDENTIFIER + "=?", new String[] {
				String.valueOf(objectId), listIdentifier });

		if (updatedRows == 0) {
			// The insert uses values alone, so values must itself carry OBJECT_ID and
			// LIST_IDENTIFIER for a later update or select to find the row.
			contentDb.insert(TABLE_OBJECT_SORT, null, values);
		}
	}

	/**
	 * Get all sort columns Cursor for a particular Object.
	 * 
	 * @param objectId
	 * @return Cursor
	 */
	public Cursor selectSortColumByObjectId(long objectId) {
		// Passing null as the projection returns every column. The cursor is returned open, so the
		// caller owns it and must close it.
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		Cursor sortCursor = db.query(TABLE_OBJECT_SORT, null, OBJECT_ID + "=?",
				new String[] { String.valueOf(objectId) }, null, null, null);

		return sortCursor;

	}

	/**
	 * Get all sort columns Cursor for a particular Object and view.
	 * 
	 * @param objectId
	 * @param listIdentifier
	 * @return Cursor
	 */
	public Cursor selectSortCursorByObjIdView(long objectId,
			String listIdentifier) {
		// This returns an open cursor over the rows matching both the object id and the list
		// identifier. The caller must close it.
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		Cursor sortCursor = db.query(TABLE_OBJECT_SORT, null, OBJECT_ID
				+ "=? AND " + LIST_IDENTIFIER + "=?", new String[] {
				String.valueOf(objectId), listIdentifier }, null, null, null);

		return sortCursor;
	}

	/**
	 * Delete all sort columns of a particular Object.
	 * 
	 * @param objectId
	 * @return void
	 */
	public void deleteSortColumnByObjectId(long objectId) {
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		// This deletes the sort rows of every list identifier belonging to the object.
		contentDb.delete(TABLE_OBJECT_SORT, OBJECT_ID + "=?",
				new String[] { String.valueOf(objectId) });
	}
}
