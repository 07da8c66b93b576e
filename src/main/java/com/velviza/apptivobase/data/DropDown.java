/*
 * A plain mutable holder: each setter stores what it is given and each getter returns that same
 * reference, so a JSON array or list read from an option and then changed also changes the option.
 * Nothing is validated; strings and JSON fields start null and the two flags false. AppUtil builds
 * options from configuration JSON (getTagList, getEmailTemplateList) and looks them up by name
 * (isObjectExists).
 */
package com.velviza.apptivobase.data;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One option of a drop-down, tag or selection list: its id and name, with the type code, type,
 * dependent id and whatever record data the list keeps for it.
 */
public class DropDown {

	private String id;
	/**
	 * AppUtil.isObjectExists compares this after trimming, ignoring case, and skips options whose
	 * name is null, so an option with a null name never counts as a match.
	 */
	private String name;
	/**
	 * Email templates keep their "isEnabled" flag here; it is read with optString, so a template
	 * without that key gets "Y".
	 */
	private String typeCode;
	private String type;
	/**
	 * Email templates keep "isDefault" here; a template without that key gets "N".
	 */
	private String dependentId;
	private String subject;
	private String from;
	private boolean enabled;
	private boolean checked;
	/**
	 * Stored as Object, so whoever reads it must know what type was put here in order to cast it.
	 */
	private Object objectData;
	private JSONObject jsonObject;
	private JSONArray objectArray;
	private JSONArray attribute;
	private String customMessage;
	/**
	 * Kept as text, not a number; arithmetic needs it parsed first, and AppUtil.parseDouble throws
	 * NumberFormatException on "" or non-numeric text.
	 */
	private String conversionRate;
	private String objectId;
	private JSONArray expenseCategoryItems;
	private JSONArray expenseAttendeeArray;
	private List<DropDown> dependentList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDependentId() {
		return dependentId;
	}

	public void setDependentId(String dependentId) {
		this.dependentId = dependentId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Object getObjectData() {
		return objectData;
	}

	public void setObjectData(Object objectData) {
		this.objectData = objectData;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONArray getObjectArray() {
		return objectArray;
	}

	public void setObjectArray(JSONArray objectArray) {
		this.objectArray = objectArray;
	}

	public JSONArray getAttribute() {
		return attribute;
	}

	public void setAttribute(JSONArray attribute) {
		this.attribute = attribute;
	}

	public String getCustomMessage() {
		return customMessage;
	}

	public void setCustomMessage(String customMessage) {
		this.customMessage = customMessage;
	}

	public String getConversionRate() {
		return conversionRate;
	}

	public void setConversionRate(String conversionRate) {
		this.conversionRate = conversionRate;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public JSONArray getExpenseCategoryItems() {
		return expenseCategoryItems;
	}

	public void setExpenseCategoryItems(JSONArray expenseCategoryItems) {
		this.expenseCategoryItems = expenseCategoryItems;
	}

	public JSONArray getExpenseAttendeeArray() {
		return expenseAttendeeArray;
	}

	public void setExpenseAttendeeArray(JSONArray expenseAttendeeArray) {
		this.expenseAttendeeArray = expenseAttendeeArray;
	}

	/**
	 * The enabled options that depend on this one, such as a property type's subtypes.
	 */
	public void setDependentList(List<DropDown> dependentList) {
		this.dependentList = dependentList;
	}
}
