package com.velviza.dbhelper;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.velviza.apptivobase.AppAnalyticsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's database opens through DBHelper on the SQLCipher stand-in: the schema is made and a
 * row written through the app's ConfigDBHandler reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void databaseOpensThroughTheSqlcipherStandIn() {
		// AppAnalyticsUtil.onCreate loaded the libraries and made the helper.
		net.sqlcipher.database.SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase("passphrase");
		Cursor tables = db.query("sqlite_master", new String[] { "tbl_name" }, "tbl_name = ?",
				new String[] { "appconfigdata" }, null, null, null);
		assertEquals(1, tables.getCount());
		tables.close();

		ConfigDBHandler configDBHandler = new ConfigDBHandler();
		configDBHandler.setConfigData(7, 3, "{\"a\":1}");
		assertEquals("{\"a\":1}", configDBHandler.getDataByObjectId(7, ConfigDBHandler.CONFIG_DATA));
	}
}
