/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper. The real library is
 * native-only and cannot load on the JVM, so the database is opened with the platform's
 * android.database.sqlite.SQLiteOpenHelper. The passphrase is taken and NOT used: the database
 * file is not encrypted.
 */
package net.sqlcipher.database;

import android.content.Context;

/**
 * Opens the database file, creating it or upgrading its schema through {@link #onCreate} and
 * {@link #onUpgrade} as the platform helper does.
 */
public abstract class SQLiteOpenHelper {

	private final android.database.sqlite.SQLiteOpenHelper helper;

	/**
	 * @param factory SQLCipher's cursor factory; none is used, the callers pass null.
	 */
	public SQLiteOpenHelper(Context context, String name, Object factory, int version) {
		helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * @param password taken and not used; the file is not encrypted.
	 */
	public SQLiteDatabase getWritableDatabase(String password) {
		try {
			return new SQLiteDatabase(helper.getWritableDatabase());
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e.getMessage(), e);
		}
	}

	/**
	 * @param password taken and not used; the file is not encrypted.
	 */
	public SQLiteDatabase getReadableDatabase(String password) {
		try {
			return new SQLiteDatabase(helper.getReadableDatabase());
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e.getMessage(), e);
		}
	}
}
