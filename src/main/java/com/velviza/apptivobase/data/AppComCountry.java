/*
 * Plain holder for one country: five string fields, each null until its setter runs, stored and
 * returned with no checks or conversions.
 */
package com.velviza.apptivobase.data;

/**
 * A country of the address format, as the server lists it and the countries table stores it.
 */
public class AppComCountry {

	/**
	 * The id is a String, the same type as AppComState.countryId, while AppComState's own id is a
	 * long.
	 */
	private String countryId;
	private String countryName;
	private String countryCode;
	/**
	 * Date format and currency code are stored as given; nothing here parses or checks them.
	 */
	private String dateFormat;
	private String currencyCode;

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
}
