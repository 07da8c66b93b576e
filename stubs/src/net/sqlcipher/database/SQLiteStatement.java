/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteStatement (the real library is
 * native-only and cannot load on the JVM). It hands every call on to the platform statement.
 */
package net.sqlcipher.database;

/**
 * One compiled SQL statement, made by {@link SQLiteDatabase#compileStatement(String)}.
 */
public class SQLiteStatement {

	private final android.database.sqlite.SQLiteStatement statement;

	SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
		this.statement = statement;
	}

	/**
	 * Runs a statement that returns no rows, such as CREATE, DROP or DELETE.
	 */
	public void execute() {
		statement.execute();
	}

	/**
	 * Returns the first column of the first row; throws SQLiteDoneException when there is no row.
	 */
	public String simpleQueryForString() {
		try {
			return statement.simpleQueryForString();
		} catch (android.database.sqlite.SQLiteDoneException e) {
			throw new SQLiteDoneException(e.getMessage(), e);
		}
	}

	public void close() {
		statement.close();
	}
}
