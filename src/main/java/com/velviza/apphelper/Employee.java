package com.velviza.apphelper;

/**
 * An employee of the firm, read from the home page config data, with the work shift assigned.
 */
public class Employee {

	private EmployeeWorkShift appHrWorkShift;

	public EmployeeWorkShift getAppHrWorkShift() {
		return appHrWorkShift;
	}
}
