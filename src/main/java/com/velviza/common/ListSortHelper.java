package com.velviza.common;

import android.content.Context;
import android.database.Cursor;

import com.velviza.contentproviders.SortColumnsHelper;

/**
 * Keeps the sort columns offered for an object's list. Each object's helper writes its own
 * columns after this class has cleared the old ones.
 */
public class ListSortHelper {

	protected Context context;

	public ListSortHelper(Context context) {
		this.context = context;
	}

	/**
	 * Removes the object's stored sort columns, so the subclass's rows replace them.
	 *
	 * @param data           the object's config data
	 * @param objectConfigId the object id the columns are stored under
	 */
	public void updateSortColumns(String data, long objectConfigId) {
		context.getContentResolver().delete(SortColumnsHelper.SORT_COLUMN_URI, "_id = ?",
				new String[]{String.valueOf(objectConfigId)});
	}

	/**
	 * The object's sort columns in the order they were written, with the columns _id,
	 * sort_column_name and sort_column.
	 */
	public Cursor getSortColumns(long objectId) {
		return context.getContentResolver().query(SortColumnsHelper.SORT_COLUMN_URI, null, "_id = ?",
				new String[]{String.valueOf(objectId)}, null);
	}
}
