/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. The real library is
 * native-only and cannot load on the JVM, so every call is handed on to the platform's
 * android.database.sqlite.SQLiteDatabase. The passphrase given when the database is opened is
 * taken and NOT used: the database file is not encrypted.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

/**
 * An open database, got from {@link SQLiteOpenHelper#getWritableDatabase(String)} or
 * {@link SQLiteOpenHelper#getReadableDatabase(String)}.
 */
public class SQLiteDatabase {

	private final android.database.sqlite.SQLiteDatabase database;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * SQLCipher loads its native libraries here. The platform database needs none, so there is
	 * nothing to load.
	 */
	public static void loadLibs(Context context) {
	}

	public SQLiteStatement compileStatement(String sql) {
		return new SQLiteStatement(database.compileStatement(sql));
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return database.insert(table, nullColumnHack, values);
	}

	public long replace(String table, String nullColumnHack, ContentValues initialValues) {
		return database.replace(table, nullColumnHack, initialValues);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return database.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return database.delete(table, whereClause, whereArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return new RowCursor(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return new RowCursor(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
	}

	public void close() {
		database.close();
	}

	/**
	 * The platform cursor under SQLCipher's cursor type.
	 */
	private static class RowCursor extends CursorWrapper implements Cursor {

		RowCursor(android.database.Cursor cursor) {
			super(cursor);
		}
	}
}
