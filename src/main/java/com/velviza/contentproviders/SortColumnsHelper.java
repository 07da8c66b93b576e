package com.velviza.contentproviders;

import android.net.Uri;

/**
 * The content URI of the sort columns offered for each object's list.
 */
public class SortColumnsHelper {

	public static final Uri SORT_COLUMN_URI = ListHelper.getContentUri("object_sort_column");
}
