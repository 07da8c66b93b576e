package com.velviza.contentproviders;

import android.net.Uri;

/**
 * Names of the list tables and their content URIs served by ListProvider. Each object has a list
 * table, holding the rows of each list view, and a detail table, holding the records; a URI's path
 * is its table name.
 */
public class ListHelper {

	/**
	 * The authority ListProvider is registered with in the manifest.
	 */
	public static final String AUTHORITIES = "com.velviza.apptivobase.listprovider";

	public static final Uri CALLLOG_LIST_URI = getContentUri("calllog_list");
	public static final Uri EVENT_LIST_URI = getContentUri("event_list");
	public static final Uri TASK_LIST_URI = getContentUri("task_list");
	public static final Uri FOLLOWUPS_LIST_URI = getContentUri("followups_list");
	public static final Uri NOTES_LIST_URI = getContentUri("notes_list");
	public static final Uri DOCUMENT_LIST_URI = getContentUri("document_list");
	public static final Uri MY_AGENDA_LIST_URI = getContentUri("myagenda_list");
	public static final Uri TERRITORY_LIST_URI = getContentUri("territory_list");

	/**
	 * The list table of an object, e.g. "list_objects_2" for object id 2.
	 */
	public static String getListTableName(long objectId) {
		return "list_objects_" + objectId;
	}

	/**
	 * The detail table of an object, e.g. "detail_objects_2" for object id 2.
	 */
	public static String getDetailTableName(long objectId) {
		return "detail_objects_" + objectId;
	}

	public static Uri getContentListUri(long objectId) {
		return getContentUri(getListTableName(objectId));
	}

	public static Uri getContentDetailUri(long objectId) {
		return getContentUri(getDetailTableName(objectId));
	}

	static Uri getContentUri(String tableName) {
		return Uri.parse("content://" + AUTHORITIES + "/" + tableName);
	}
}
