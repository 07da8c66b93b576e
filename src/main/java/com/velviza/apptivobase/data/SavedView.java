package com.velviza.apptivobase.data;

/**
 * A saved search view of an object, as the config data lists it.
 */
public class SavedView {

	private String searchName;

	public String getSearchName() {
		return searchName;
	}
}
