package com.velviza.common;

/**
 * A field of an object's list layout, shown in one corner of a list row in its colour. It also
 * carries ListProvider's table names and content URIs, as the classes of this package name them.
 */
public class ListHelper extends com.velviza.contentproviders.ListHelper {

	private int color;

	/**
	 * The colour resource id the field's text is drawn in.
	 */
	public int getColor() {
		return color;
	}
}
