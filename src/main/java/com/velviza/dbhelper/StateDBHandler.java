/*
 * Saves and loads the states of countries in the appcomstates table of the encrypted database.
 * addState flattens an AppComState into a row tagged with its country id. getStatesByCountryId
 * reads back one country's rows, sorted by name, and turns a lone nameless row into an empty list.
 * A null result means no rows at all were stored for that country.
 */
package com.velviza.dbhelper;

import android.content.ContentValues;

import com.velviza.apphelper.AppComState;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.data.AppComCountry;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class StateDBHandler {

	static final String TABLE_STATES = "appcomstates";
	public static final String ID = "id";
	static final String STATE_ID = "state_id";
	static final String COUNTRY_ID = "country_id";
	static final String STATE_NAME = "state_name";
	static final String STATE_CODE = "state_code";
	private static final String DB_PASSPHRASE = "YOUR_DB_PASSPHRASE";

	public void addState(AppComState appComState) {
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper
				.getWritableDatabase(DB_PASSPHRASE);
		ContentValues contentValues = new ContentValues();
		contentValues.put(STATE_ID, appComState.getStateId());
		contentValues.put(STATE_NAME, appComState.getStateName());
		contentValues.put(STATE_CODE, appComState.getStateCode());
		AppComCountry appComCountry = appComState.getAppComCountry();
		// The country id comes from the attached AppComCountry first, then from the state's own
		// country id string, and otherwise stays 0. For example, with no country object and a
		// country id of "12" the row gets 12, while "" gives 0. A non-numeric string makes
		// Long.parseLong throw before anything is inserted.
		Long countryId = 0L;
		if (appComCountry != null) {
			countryId = Long.parseLong(appComCountry.getCountryId());
		} else if (!"".equals(appComState.getCountryId())) {
			countryId = Long.parseLong(appComState.getCountryId());
		}
		contentValues.put(COUNTRY_ID, countryId);
		database.insert(TABLE_STATES, null, contentValues);
	}

	public List<AppComState> getStatesByCountryId(long id) {
		SQLiteDatabase database = AppAnalyticsUtil.dbHelper
				.getReadableDatabase(DB_PASSPHRASE);
		Cursor cursor = null;
		// Stays null when the country has no rows, so callers get null rather than an empty list
		// in that case.
		List<AppComState> currencyList = null;
		AppComState appComstate = null;
		try {
			// The projection order fixes the column indexes used below: 0 is state_id, 1 is
			// state_name and 2 is state_code. Reordering it would break both getLong(0) and the
			// isNull(1) check.
			cursor = database.query(TABLE_STATES, new String[] { STATE_ID,
					STATE_NAME, STATE_CODE }, COUNTRY_ID + "=?",
					new String[] { String.valueOf(id) }, null, null, STATE_NAME
							+ " ASC");
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() == 1 && cursor.isNull(1)) {
					// A lone row without a name is the marker stored when the server has no states
					// for the country; it gives an empty list.
					currencyList = new ArrayList<AppComState>();
				} else if (cursor.getCount() >= 1) {
					currencyList = new ArrayList<AppComState>();
					do {
						appComstate = new AppComState();
						appComstate.setStateId(cursor.getLong(0));
						appComstate.setStateName(cursor.getString(1));
						appComstate.setStateCode(cursor.getString(2));
						currencyList.add(appComstate);
					} while (cursor.moveToNext());
				}

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return currencyList;
	}

}
