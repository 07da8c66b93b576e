/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException (the real library is
 * native-only and cannot load on the JVM).
 */
package net.sqlcipher.database;

import android.database.SQLException;

/**
 * Thrown when the database cannot be opened. The platform's own exception is kept as the cause.
 */
public class SQLiteException extends SQLException {

	public SQLiteException(String error, Throwable cause) {
		super(error, cause);
	}
}
