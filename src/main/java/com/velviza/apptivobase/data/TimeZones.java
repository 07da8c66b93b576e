/*
 * A plain mutable holder for one time zone choice: setters store the given values unchanged.
 */
package com.velviza.apptivobase.data;

/**
 * A time zone offered to the user, with its GMT offset.
 */
public class TimeZones {

	private String timezoneId;
	private String name;
	/**
	 * Kept as text in whatever form the source gives; nothing here parses it into hours or
	 * minutes.
	 */
	private String gmtOffset;
	/**
	 * A String, not a boolean, so any test of it must match its text exactly.
	 */
	private String isDstSupported;
	private String shortCode;
	private String timeZoneCode;

	public String getTimezoneId() {
		return timezoneId;
	}

	public void setTimezoneId(String timezoneId) {
		this.timezoneId = timezoneId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGmtOffset() {
		return gmtOffset;
	}

	public void setGmtOffset(String gmtOffset) {
		this.gmtOffset = gmtOffset;
	}

	public void setIsDstSupported(String isDstSupported) {
		this.isDstSupported = isDstSupported;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public void setTimeZoneCode(String timeZoneCode) {
		this.timeZoneCode = timeZoneCode;
	}
}
