/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (the real library is native-only and cannot load
 * on the JVM). It is the platform cursor under SQLCipher's name; nothing here is encrypted.
 */
package net.sqlcipher;

/**
 * A cursor over the rows of a query made through {@link net.sqlcipher.database.SQLiteDatabase}.
 */
public interface Cursor extends android.database.Cursor {
}
