package com.velviza.apphelper;

import com.velviza.apptivobase.data.AppComCountry;

/**
 * A state of a country, as the server lists it and the states table stores it. The country comes
 * either as the country object or as its id; an empty id stands for none.
 */
public class AppComState {

	private long stateId;
	private String stateName;
	private String stateCode;
	private String countryId = "";
	private AppComCountry appComCountry;

	public long getStateId() {
		return stateId;
	}

	public void setStateId(long stateId) {
		this.stateId = stateId;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getCountryId() {
		return countryId;
	}

	public AppComCountry getAppComCountry() {
		return appComCountry;
	}

	public void setAppComCountry(AppComCountry appComCountry) {
		this.appComCountry = appComCountry;
	}
}
