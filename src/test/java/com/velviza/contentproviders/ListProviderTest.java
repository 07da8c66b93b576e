/*
 * Checks the list content provider through the app's ContentResolver. store() writes a list row
 * and a detail record with the same object id and _id. listed() then queries one object's list by
 * name and collects the joined records' object_data in sort order. A URI that names no known table
 * is refused on both query and insert.
 */
package com.velviza.contentproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.velviza.apputil.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stored lists: each object's list rows joined with its records, and unknown tables refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ListProviderTest {

	/**
	 * The resolver reaches the provider that is registered in the test application.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * The list row and the record share _id, which is what the join matches on, and the sort value
	 * is the id itself.
	 */
	private void store(long objectId, String listName, long id, String data) {
		ContentValues row = new ContentValues();
		row.put("list_identifier", listName);
		row.put("object_id", objectId);
		row.put("_id", id);
		row.put("sort_field_value", id);
		resolver.insert(ListHelper.getContentListUri(objectId), row);
		ContentValues record = new ContentValues();
		record.put("object_id", objectId);
		record.put("_id", id);
		record.put("object_data", data);
		resolver.insert(ListHelper.getContentDetailUri(objectId), record);
	}

	/**
	 * The list name is the only selection argument; rows come back ordered by sort_field_value and
	 * joined with ';'.
	 */
	private String listed(long objectId, String listName) {
		try (Cursor cursor = resolver.query(ListHelper.getContentListUri(objectId), null, null,
				new String[] {listName}, "sort_field_value")) {
			StringBuilder data = new StringBuilder();
			while (cursor.moveToNext()) {
				data.append(cursor.getString(cursor.getColumnIndex("object_data"))).append(';');
			}
			return data.toString();
		}
	}

	@Test
	public void eachObjectsListShowsItsOwnRecords() {
		store(AppConstants.OBJECT_CONTACTS, "All Contacts", 2, "Bea");
		// Bea is stored before Al, so the expected "Al;Bea;" proves the ordering by sort value.
		store(AppConstants.OBJECT_CONTACTS, "All Contacts", 1, "Al");
		store(AppConstants.OBJECT_INVOICE, "All Invoices", 1, "INV-1");
		// The apostrophe in the list name is passed as a selection argument, not spliced into the
		// SQL.
		store(AppConstants.OBJECT_SALES_RETURN, "Owner's Returns", 1, "SR-1");
		assertEquals("Al;Bea;", listed(AppConstants.OBJECT_CONTACTS, "All Contacts"));
		assertEquals("INV-1;", listed(AppConstants.OBJECT_INVOICE, "All Invoices"));
		assertEquals("SR-1;", listed(AppConstants.OBJECT_SALES_RETURN, "Owner's Returns"));
	}

	@Test
	public void unknownTablesAreRefused() {
		Uri unknown = Uri.parse("content://" + ListHelper.AUTHORITIES + "/no_such_list");
		// A query on an unknown table returns null.
		assertNull(resolver.query(unknown, null, null, null, null));
		boolean refused = false;
		try {
			// An insert on an unknown table throws SQLException.
			resolver.insert(unknown, new ContentValues());
		} catch (SQLException e) {
			refused = true;
		}
		assertTrue(refused);
	}
}
