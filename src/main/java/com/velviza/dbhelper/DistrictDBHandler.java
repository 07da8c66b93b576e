package com.velviza.dbhelper;

import android.content.ContentValues;

import com.velviza.apphelper.AppComState;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.data.AppComDistrict;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database handler class for counties list
 * 
 */

public class DistrictDBHandler {

	static final String TABLE_DISTRICT = "appcomdistrict";
	public static final String ID = "id";
	static final String COUNTY_ID = "countyId";
	static final String COUNTY_NAME = "countyName";
	static final String COUNTY_CODE = "countyCode";
	static final String STATE_ID = "stateId";

	/**
	 * This method is used to add the county.
	 * 
	 * @param appComDistrict
	 *            Counties data object.
	 */
	public void addDistrict(AppComDistrict appComDistrict) {
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		ContentValues values = new ContentValues();
		values.put(COUNTY_ID, appComDistrict.getCountyId());
		values.put(COUNTY_NAME, appComDistrict.getCountyName());
		values.put(COUNTY_CODE, appComDistrict.getCountyCode());
		// A linked state object takes precedence. Otherwise the string state id is parsed, and an
		// empty string leaves the id at 0.
		AppComState appComState = appComDistrict.getAppComState();
		long stateIdLong = 0L;
		if (appComState != null) {
			stateIdLong = appComState.getStateId();
		} else {
			// Only the empty string is checked here. A null state id string reaches Long.parseLong
			// and throws NumberFormatException.
			if (!"".equals(appComDistrict.getStateId())) {
				stateIdLong = Long.parseLong(appComDistrict.getStateId());
			}
		}
		// A district with no known state is stored with state id 0, so it is only returned by
		// getDistrictsByStateId(0).
		values.put(STATE_ID, stateIdLong);
		// Add the record.
		contentDb.insert(TABLE_DISTRICT, null, values);
	}

	/**
	 * This method is used to get the counties by the given stateId.
	 * 
	 * @param stateId
	 *            State ID.
	 * @return Returns the list of all the counties associated with the state
	 *         ID.
	 */
	public List<AppComDistrict> getDistrictsByStateId(long stateId) {
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getReadableDatabase("<db-passphrase>");
		List<AppComDistrict> list = null;
		Cursor cursor = null;
		String countiesListOrderBy = COUNTY_NAME + " ASC";
		try {
			// The state id is bound as a string argument, and the rows are ordered by county name.
			cursor = contentDb.query(TABLE_DISTRICT, new String[] { COUNTY_ID,
					COUNTY_NAME, COUNTY_CODE, STATE_ID }, STATE_ID + "=?",
					new String[] { String.valueOf(stateId) }, null, null,
					countiesListOrderBy);

			if (cursor != null) {
				cursor.moveToFirst();
				// Callers get null when no row matches the state id.
				if (cursor.getCount() == 1 && cursor.isNull(1)) {
					// A lone row without a name is the marker stored when the server has no
					// counties for the state; it gives an empty list.
					list = new ArrayList<AppComDistrict>();
				} else if (cursor.getCount() >= 1) {
					list = new ArrayList<AppComDistrict>();
					do {
						AppComDistrict appComDistrict = new AppComDistrict();
						appComDistrict.setCountyId(cursor.getString(0));
						appComDistrict.setCountyName(cursor.getString(1));
						appComDistrict.setCountyCode(cursor.getString(2));
						list.add(appComDistrict);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
