package com.velviza.apptivobase.data;

import com.velviza.apphelper.AppComState;

/**
 * A county of a state, as the server lists it and the district table stores it. The state comes
 * either as the state object or as its id; an empty id stands for none.
 */
public class AppComDistrict {

	private String countyId;
	private String countyName;
	private String countyCode;
	private String stateId = "";
	private AppComState appComState;

	public String getCountyId() {
		return countyId;
	}

	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getCountyCode() {
		return countyCode;
	}

	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

	public String getStateId() {
		return stateId;
	}

	public AppComState getAppComState() {
		return appComState;
	}

	public void setAppComState(AppComState appComState) {
		this.appComState = appComState;
	}
}
