/*
 * Groups string constants naming attribute types such as input, select, date, reference and tags.
 * The class holds only these public static final values, with no methods or other state, so each
 * value can serve directly in equals checks or switch cases.
 */
package com.velviza.common;

public class AttributesType {

	/**
	 * The values are case-sensitive text, so a match needs the exact spelling, e.g. "multiSelect"
	 * but not "multiselect".
	 */
	public static final String ATTRIBUTE_COUNTER = "counter";
	public static final String ATTRIBUTE_INPUT = "input";
	public static final String ATTRIBUTE_SIMPLE_TEXT = "simpleTextarea";
	public static final String ATTRIBUTE_TEXT_AREA = "textarea";
	public static final String ATTRIBUTE_EMAIL = "email";
	public static final String ATTRIBUTE_PHONE = "phone";
	public static final String ATTRIBUTE_RADIO = "radio";
	public static final String ATTRIBUTE_SELECT = "select";
	/**
	 * Some values use underscores ("on_off", "select_search") while most are camelCase, so each
	 * must be matched exactly as written.
	 */
	public static final String ATTRIBUTE_ON_OFF = "on_off";
	public static final String ATTRIBUTE_NUMBER = "number";
	public static final String ATTRIBUTE_CURRENCY = "currency";
	public static final String ATTRIBUTE_DATE = "date";
	public static final String ATTRIBUTE_LINK = "link";
	public static final String ATTRIBUTE_MULTI_SELECT = "multiSelect";
	public static final String ATTRIBUTE_CHECK = "check";
	public static final String ATTRIBUTE_FORMULA = "formula";
	public static final String ATTRIBUTE_REFERENCE = "reference";
	public static final String ATTRIBUTE_TOGGLE = "toggle";
	public static final String ATTRIBUTE_LABEL = "label";
	public static final String ATTRIBUTE_REFERENCE_FILED = "referenceField";
	public static final String ATTRIBUTE_SELECT_SEARCH = "select_search";
	public static final String ATTRIBUTE_TAGS = "tags";
	public static final String ATTRIBUTE_TERRITORIES = "territories";
    public static final String ATTRIBUTE_TERRITORY_NAME = "territoryName";
    public static final String ATTRIBUTE_MULTI_OBJECT = "multiObjectList";

}
