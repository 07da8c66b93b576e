/*
 * Plain holder with no logic: each getter returns what its setter last stored, and a field not yet
 * set reads as null. Employee hands out an instance of it through getAppHrWorkShift. The setters
 * store values as given, so the order of start and end and the strings used as day flags are left
 * to whoever fills the object.
 */
package com.velviza.apphelper;

import java.math.BigDecimal;

/**
 * A work shift: its start and end times in hours of the day, and "Y" for each working week day.
 */
public class EmployeeWorkShift {

	/**
	 * BigDecimal keeps a fractional value such as 9.5 exactly, with no binary floating-point
	 * rounding; nothing here checks the start against the end.
	 */
	private BigDecimal shiftStartTime;
	private BigDecimal shiftEndTime;
	/**
	 * One flag per week day, Sunday through Saturday; each stays null until its own setter runs.
	 */
	private String sunEnabled;
	private String monEnabled;
	private String tueEnabled;
	private String wedEnabled;
	private String thuEnabled;
	private String friEnabled;
	private String satEnabled;

	public BigDecimal getShiftStartTime() {
		return shiftStartTime;
	}

	public void setShiftStartTime(BigDecimal shiftStartTime) {
		this.shiftStartTime = shiftStartTime;
	}

	public BigDecimal getShiftEndTime() {
		return shiftEndTime;
	}

	public void setShiftEndTime(BigDecimal shiftEndTime) {
		this.shiftEndTime = shiftEndTime;
	}

	public String getSunEnabled() {
		return sunEnabled;
	}

	public void setSunEnabled(String sunEnabled) {
		this.sunEnabled = sunEnabled;
	}

	public String getMonEnabled() {
		return monEnabled;
	}

	public void setMonEnabled(String monEnabled) {
		this.monEnabled = monEnabled;
	}

	public String getTueEnabled() {
		return tueEnabled;
	}

	public void setTueEnabled(String tueEnabled) {
		this.tueEnabled = tueEnabled;
	}

	public String getWedEnabled() {
		return wedEnabled;
	}

	public void setWedEnabled(String wedEnabled) {
		this.wedEnabled = wedEnabled;
	}

	public String getThuEnabled() {
		return thuEnabled;
	}

	public void setThuEnabled(String thuEnabled) {
		this.thuEnabled = thuEnabled;
	}

	public String getFriEnabled() {
		return friEnabled;
	}

	public void setFriEnabled(String friEnabled) {
		this.friEnabled = friEnabled;
	}

	public String getSatEnabled() {
		return satEnabled;
	}

	public void setSatEnabled(String satEnabled) {
		this.satEnabled = satEnabled;
	}
}
