package com.velviza.common;

/**
 * A field of an object's list layout, shown in one corner of a list row in its colour. It also
 * carries ListProvider's table names and content URIs, as the classes of this package name them.
 */
public class ListHelper extends com.velviza.contentproviders.ListHelper {

	private int color;

	private String key;

	private String type;

	/**
	 * The colour resource id the field's text is drawn in.
	 */
	public int getColor() {
		return color;
	}

	/**
	 * The record's field, or custom attribute id, the value is read from.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * The field's type; "currency" values are shown with the user's currency symbol.
	 */
	public String getType() {
		return type;
	}
}
