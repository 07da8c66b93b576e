package com.velviza.ganttchartlibrary.model;

/**
 * A milestone on the time line: its title and its date as yyyy-MM-dd.
 */
public class Milestone {

	private final String title;
	private final String date;

	public Milestone(String title, String date) {
		this.title = title;
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}
}
