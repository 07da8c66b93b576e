/*
 * Exposes the app's SQLCipher tables to content resolvers: a URI's path is matched to an integer
 * code, the code is turned into a table name, and query, insert, update and delete run against
 * that table on one writable database opened in onCreate. The static matcher and getTableName must
 * agree code for code, since the matcher yields only the number and the switch alone maps it back
 * to a table. Queries on object list tables that carry a sort order are rewritten as a join with
 * the matching detail table, filtered by a list identifier. Writes notify observers of the URI so
 * cursors registered in query can refresh.
 */
package com.velviza.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.DBHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class ListProvider extends ContentProvider {

	/**
	 * Maps paths under ListHelper.AUTHORITIES to codes 1 to 51; any other URI gives
	 * UriMatcher.NO_MATCH (-1), which getTableName turns into null.
	 */
	private static final UriMatcher sUriMatcher;

	/**
	 * Opened once in onCreate and reused by every query and write.
	 */
	private SQLiteDatabase db;
	
	static {
		// Paths are matched exactly, with no wildcard segments, so a URI with anything appended to
		// a registered path maps to no table.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS), 1);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS), 2);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS), 3);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS), 4);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_LEADS), 5);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS), 6);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES), 7);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES), 8);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_EMAIL), 9);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL), 10);
		// Codes 11 to 19 register fixed path names that getTableName returns unchanged as table
		// names.
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				"calllog_list", 11);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				"event_list", 12);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				"task_list", 13);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				"followups_list", 14);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				"notes_list", 15);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				"document_list", 16);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				"myagenda_list", 17);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				"territory_list", 18);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				"object_sort_column", 19);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_CASES), 20);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_CASES), 21);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT), 22);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT), 23);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_INVOICE), 24);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE), 25);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES), 26);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES), 27);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_WORKODERS), 28);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_WORKODERS), 29);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_TIMESHEETS), 30);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_TIMESHEETS), 31);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_ORDERS), 32);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_ORDERS), 33);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_PROJECTS), 34);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_PROJECTS), 35);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_SUPPLIER), 36);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_SUPPLIER), 37);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_CUSTOM), 38);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOM), 39);
		
		// Each object adds two consecutive codes, list then detail; a new object needs a matching
		// pair of cases in getTableName.
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_INVENTORY_MANAGEMENT), 40);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_INVENTORY_MANAGEMENT), 41);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_PURCHASE_ORDERS), 42);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_PURCHASE_ORDERS), 43);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_MOVE_TRANSACTION), 44);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_MOVE_TRANSACTION), 45);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_RECEIVING), 46);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_RECEIVING), 47);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_PROPERTIES), 48);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_PROPERTIES), 49);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_SALES_RETURN), 50);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_SALES_RETURN), 51);
		
	}

	@Override
	public boolean onCreate() {
		// SQLCipher's native libraries must be loaded before any database is opened, so this call
		// has to stay ahead of getWritableDatabase.
		SQLiteDatabase.loadLibs(this.getContext());
		DBHelper dbHelper = DBHelper.getInstance(getContext());
		try {
			// The retry below uses the same passphrase, so both opens must be kept in step if it
			// changes.
			db = dbHelper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
		}catch (SQLiteException sqle) {
			// The database could not be opened; drop it and create a fresh one
			if(getContext() != null) {
				// Deletes the database named "velviza" so that the second open can create it
				// again. All locally stored rows are lost. A second SQLiteException is not caught
				// and leaves onCreate.
				getContext().deleteDatabase("velviza");
			}
			db = dbHelper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
		}
		// Returns false only when no exception was thrown yet the helper handed back null.
		return (db == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// An unmatched URI gives a null table, and the method then returns null without querying.
		String table = getTableName(uri);
		Cursor cursor = null;
		if(table != null) {
			// Object list tables (except email) are joined with their detail table
			if (sortOrder != null && table.contains("list_objects_") && !(uri.toString().equals(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL).toString()))) {
				// String.replace swaps every "list" in the name, so a name such as list_objects_x
				// becomes detail_objects_x; a name holding "list" twice is changed in both places.
				String detailTable = table.replace("list", "detail");
				// In this branch selectionArgs must hold at least one element; the caller's
				// projection and selection are ignored and only the first argument is used, as the
				// list identifier.
				if (selectionArgs[0] != null && selectionArgs[0].contains("'")) {
					// Doubling each single quote keeps the value inside the quoted SQL literal
					// built below, e.g. O'Neil becomes O''Neil; the change is written back into
					// the caller's array.
					selectionArgs[0] = selectionArgs[0].replaceAll("'", "''");
				}
				String condition = table + ".list_identifier = '"+ selectionArgs[0] + "'";
				// Null columns select every column of both tables; rows are paired where list and
				// detail share the same _id, so both _id columns appear in the result.
				cursor = db.query(table
						+ " JOIN " + detailTable
						+ " ON " + detailTable + "._id = " + table + "._id",
						null, condition, null, null, null, sortOrder);

			} else {
				// Other tables, and list queries without a sort order, pass the caller's arguments
				// through unchanged.
				cursor = db.query(table, projection, selection, selectionArgs,
						null, null, sortOrder);
			}
		}
		if(cursor != null && getContext() != null) {
			// Registers the cursor for the same URI that the write methods notify, so observers of
			// this table see later changes.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Stays 0 when the URI matches no table, which sends control to the exception at the end.
		long rowID = 0;
	    Uri future_uri = null;
		String table = getTableName(uri);
	    // Inserts a new row into the database. This method returns the row ID
	    // of the newly inserted row, or -1 if an error occurred
	    if(table != null) {
	    	// Returns -1 on failure rather than throwing, which also leads to the exception below.
	    	rowID = db.insert(table, null,values);
	    }
	    // If the insert succeeded, the row ID exists.
	    if (rowID > 0 && getContext() != null) {
	        // Creates a URI with the row ID pattern and the new row ID appended to it.
	        future_uri = ContentUris.withAppendedId(uri, rowID);
	        // Notifies apps registered to observe this data change.
	        getContext().getContentResolver().notifyChange(future_uri, null);
	        // The returned URI carries the row id as an extra path segment, so passing it back to
	        // this provider matches no pattern in sUriMatcher.
	        return future_uri;
	    }

	    // Reached for an unmatched URI, a failed insert, or a missing context even after a row was
	    // written.
	    throw new SQLException("Failed to add a record into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = getTableName(uri);
		int count = 0;
		if(table != null) {
			// A null selection deletes every row of the table.
			count = db.delete(table, selection, selectionArgs);
		}
		Context context = getContext();
		if(context != null) {
			// Observers are told of a change even when nothing was deleted or the URI matched no
			// table.
			context.getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String table = getTableName(uri);
		int count = 0;
		if(table != null) {
			// A null selection updates every row; count is the number of rows changed.
			count = db.update(table, values, selection, selectionArgs);
		}
		if(getContext() != null) {
			// As in delete, the notice is sent whatever the count is.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	/**
	 * Turns a URI into its table name through the code from sUriMatcher; list codes are odd and
	 * detail codes even up to 10, then the pairing follows each object's list code from 20 on.
	 */
	private String getTableName(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case 1:
			return ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS);
		case 2:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS);
		case 3:
			return ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS);
		case 4:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS);
		case 5:
			return ListHelper.getListTableName(AppConstants.OBJECT_LEADS);
	    case 6:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS);
	    case 7:
			return ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES);
	    case 8:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES);
	    case 9:
			return ListHelper.getListTableName(AppConstants.OBJECT_EMAIL);
	    case 10:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL);
	    case 11:
			return "calllog_list";
	    case 12:
			return "event_list";
	    case 13:
			return "task_list";
	    case 14:
			return "followups_list";	
		case 15:
			return "notes_list";
		case 16:
			return "document_list";
		case 17:
			return "myagenda_list";
		case 18:
			return "territory_list";
		case 19:
			return "object_sort_column";
		case 20:
			return ListHelper.getListTableName(AppConstants.OBJECT_CASES);
		case 21:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_CASES);
		case 22:
			return ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT);
		case 23:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT);
		case 24:
			return ListHelper.getListTableName(AppConstants.OBJECT_INVOICE);
		case 25:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE);
		case 26:
			return ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES);
		case 27:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES);
		case 28:
			return ListHelper.getListTableName(AppConstants.OBJECT_WORKODERS);
		case 29:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_WORKODERS);
	    case 30:
			return ListHelper.getListTableName(AppConstants.OBJECT_TIMESHEETS);
	    case 31:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_TIMESHEETS);
	    case 32:
			return ListHelper.getListTableName(AppConstants.OBJECT_ORDERS);
	    case 33:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_ORDERS);
	    case 34:
			return ListHelper.getListTableName(AppConstants.OBJECT_PROJECTS);
	    case 35:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_PROJECTS);
	    case 36:
			return ListHelper.getListTableName(AppConstants.OBJECT_SUPPLIER);
	    case 37:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_SUPPLIER);
	    case 38:
			return ListHelper.getListTableName(AppConstants.OBJECT_CUSTOM);
	    case 39:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOM);
	    case 40:
			return ListHelper.getListTableName(AppConstants.OBJECT_INVENTORY_MANAGEMENT);
	    case 41:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_INVENTORY_MANAGEMENT);
	    case 42:
			return ListHelper.getListTableName(AppConstants.OBJECT_PURCHASE_ORDERS);
	    case 43:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_PURCHASE_ORDERS);
	    case 44:
			return ListHelper.getListTableName(AppConstants.OBJECT_MOVE_TRANSACTION);
	    case 45:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_MOVE_TRANSACTION);   	
	    case 46:
			return ListHelper.getListTableName(AppConstants.OBJECT_RECEIVING);
	    case 47:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_RECEIVING);
	    case 48:
			return ListHelper.getListTableName(AppConstants.OBJECT_PROPERTIES);
	    case 49:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_PROPERTIES);
	    case 50:
			return ListHelper.getListTableName(AppConstants.OBJECT_SALES_RETURN);
	    case 51:
			return ListHelper.getDetailTableName(AppConstants.OBJECT_SALES_RETURN);
		// A null here makes query return null, insert throw, and delete and update return 0.
		default:
			return null;
		}
	}
}
