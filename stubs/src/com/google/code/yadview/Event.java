/*
 * Stand-in for yadview's Event (com.google.code.yadview, a day-view calendar that is not served):
 * one calendar entry as the day view lays it out and draws it.
 */
package com.google.code.yadview;

/**
 * Days are Julian day numbers; start and end times are minutes after midnight of the start and
 * end day.
 */
public class Event {

	private long id;
	private CharSequence title;
	private boolean allDay;
	private String organizer;
	private int selfAttendeeStatus;
	private int startDay;
	private int endDay;
	private int startTime;
	private int endTime;
	private long startMillis;
	private long endMillis;
	private int color;
	private int textColor;
	/** The column the day view put the event in, and the number of columns beside it. */
	int column;
	int columns = 1;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}

	public String getOrganizer() {
		return organizer;
	}

	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	public int getSelfAttendeeStatus() {
		return selfAttendeeStatus;
	}

	public void setSelfAttendeeStatus(int selfAttendeeStatus) {
		this.selfAttendeeStatus = selfAttendeeStatus;
	}

	public int getStartDay() {
		return startDay;
	}

	public void setStartDay(int startDay) {
		this.startDay = startDay;
	}

	public int getEndDay() {
		return endDay;
	}

	public void setEndDay(int endDay) {
		this.endDay = endDay;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public long getStartMillis() {
		return startMillis;
	}

	public void setStartMillis(long startMillis) {
		this.startMillis = startMillis;
	}

	public long getEndMillis() {
		return endMillis;
	}

	public void setEndMillis(long endMillis) {
		this.endMillis = endMillis;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
