package com.velviza.dbhelper;

import android.content.ContentValues;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.data.AppComCountry;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database handler class for Countries list
 * 
 */
public class CountryDBHandler {

	static final String TABLE_COUNTRIES = "appComCountries";
	static final String COUNTRY_ID = "country_id";
	static final String COUNTRY_NAME = "country_name";
	static final String COUNTRY_CODE = "country_code";
	static final String DATE_FORMAT = "date_format";
	static final String CURRENCY_CODE = "currency_code";

	/**
	 * This method is used to add the country.
	 * 
	 * @param country
	 *            Pass the country data object.
	 */
	public void addCountry(AppComCountry country) {
		// This always inserts, even when a row with the same country id or code is already stored.
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getWritableDatabase("<db-passphrase>");
		ContentValues values = new ContentValues();
		// The country id is stored as a number. A null or non-numeric id makes Long.parseLong
		// throw NumberFormatException before anything is inserted.
		values.put(COUNTRY_ID, Long.parseLong(country.getCountryId()));
		values.put(COUNTRY_NAME, country.getCountryName());
		values.put(COUNTRY_CODE, country.getCountryCode());
		values.put(DATE_FORMAT, country.getDateFormat());
		values.put(CURRENCY_CODE, country.getCurrencyCode());
		// Add the record.
		contentDb.insert(TABLE_COUNTRIES, null, values);

	}

	/**
	 * This method is used to get the country name by given country code.
	 * 
	 * @param countryCode
	 *            Pass the country code.
	 * @return Returns the country name.
	 */
	public String getCountryByCode(String countryCode) {
		SQLiteDatabase contentDb = AppAnalyticsUtil.dbHelper
				.getReadableDatabase("<db-passphrase>");
		String countryName = null;

		Cursor cursor = null;
		try {
			// The code must match exactly. Only the first matching row's name is returned, and the
			// result is null when no row matches.
			cursor = contentDb.query(TABLE_COUNTRIES,
					new String[] { COUNTRY_NAME }, COUNTRY_CODE + "=?",
					new String[] { countryCode }, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					countryName = cursor.getString(cursor
							.getColumnIndex(COUNTRY_NAME));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return countryName;
	}

	/**
	 * This method is used to get all the countries.
	 * 
	 * @return Returns all the countries.
	 */
	public List<AppComCountry> getAllCountries() {
		SQLiteDatabase contentdb = AppAnalyticsUtil.dbHelper
				.getReadableDatabase("<db-passphrase>");
		List<AppComCountry> countryList = null;
		Cursor cursor = null;
		// Sorting is done in SQL, so the list comes back alphabetical by country name.
		String countriesListOrderByAsc = COUNTRY_NAME + " ASC";
		try {
			cursor = contentdb.query(TABLE_COUNTRIES, new String[] {
					COUNTRY_ID, COUNTRY_NAME, COUNTRY_CODE, DATE_FORMAT,
					CURRENCY_CODE }, null, null, null, null,
					countriesListOrderByAsc);

			if (cursor != null) {
				cursor.moveToFirst();
				// Callers must check for null, because this method returns null rather than an
				// empty list whenever no list is built.
				if (cursor.getCount() > 0) {
					countryList = new ArrayList<AppComCountry>();
					do {
						AppComCountry country = new AppComCountry();
						// The numeric id is turned back into a string to match how addCountry
						// parsed it. A stored 356 comes back as "356".
						country.setCountryId("" + cursor.getLong(0));
						country.setCountryName(cursor.getString(1));
						country.setCountryCode(cursor.getString(2));
						country.setDateFormat(cursor.getString(3));
						country.setCurrencyCode(cursor.getString(4));
						countryList.add(country);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return countryList;
	}
}
