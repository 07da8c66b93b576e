/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDoneException (the real library is
 * native-only and cannot load on the JVM).
 */
package net.sqlcipher.database;

/**
 * Thrown by {@link SQLiteStatement#simpleQueryForString()} when the query returns no row.
 */
public class SQLiteDoneException extends SQLiteException {

	public SQLiteDoneException(String error, Throwable cause) {
		super(error, cause);
	}
}
