/*
 * Mutable holder of display data for one entry: a label with its value, a second value or a JSON
 * array, action and URL keys, section and custom JSON, association ids, colors, flags, and nested
 * contact entries. Every field has a plain getter and setter with no checks, so nulls and defaults
 * pass through unchanged.
 */
package com.velviza.apputil;

import android.graphics.Color;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectViewData {
    /**
     * column and tableView are free-form strings; tableView is read back through getTableview.
     */
    private String column, tableView;
    private String labelName;
    private String value;
    private String value1;
    private String actionType;
    private String helpMessage;
    private JSONArray valueArray;
    private String valueKey, appendUrl;
    private JSONObject sectionObject;
    private JSONObject customObject;
    /**
     * Both ids are long values that stay 0 until they are set.
     */
    private long associationObjectRefId, associationObjectId;
    private boolean isHelpTextEnabled, isWebView;
    /**
     * valueColor defaults to an ARGB color value, while color defaults to a resource id, so the
     * two ints are used differently: only color needs resolving through resources.
     */
    private int valueColor = Color.BLACK;
    private int color = android.R.color.white;
    private boolean hasClick, isSMSEnabled, isFollowUpCompleted, isSectionHeader, isSectionEditable;
    /**
     * Lets one entry carry sub-entries of the same type. It stays null until set, and the setter
     * stores the given list itself.
     */
    private List<ObjectViewData> contactObjects;
    private String deliveryInstructions;

    public boolean isSectionHeader() {
        return isSectionHeader;
    }

    public void setSectionHeader(boolean sectionHeader) {
        isSectionHeader = sectionHeader;
    }

    public boolean isSectionEditable() {
        return isSectionEditable;
    }

    public void setSectionEditable(boolean sectionEditable) {
        isSectionEditable = sectionEditable;
    }

    public boolean isWebView() {
        return isWebView;
    }

    public void setWebView(boolean webView) {
        isWebView = webView;
    }

    public boolean isFollowUpCompleted() {
        return isFollowUpCompleted;
    }

    public void setFollowUpCompleted(boolean followUpCompleted) {
        isFollowUpCompleted = followUpCompleted;
    }

    public boolean isSMSEnabled() {
        return isSMSEnabled;
    }

    public void setSMSEnabled(boolean SMSEnabled) {
        isSMSEnabled = SMSEnabled;
    }

    /**
     * Getter for hasClick; the "isHas" spelling is what callers use.
     */
    public boolean isHasClick() {
        return hasClick;
    }

    public void setHasClick(boolean hasClick) {
        this.hasClick = hasClick;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public JSONArray getValueArray() {
        return valueArray;
    }

    /**
     * Stores the given array reference; later changes to that array show up through getValueArray.
     */
    public void setValueArray(JSONArray valueArray) {
        this.valueArray = valueArray;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Stores the given object reference, so edits made elsewhere stay visible here.
     */
    public void setCustomObject(JSONObject customObject) {
        this.customObject = customObject;
    }

    public JSONObject getCustomObject() {
        return customObject;
    }

    public JSONObject getSectionObject() {
        return sectionObject;
    }

    /**
     * Same reference semantics as customObject: the section JSON is kept as passed.
     */
    public void setSectionObject(JSONObject sectionObject) {
        this.sectionObject = sectionObject;
    }

    public long getAssociationObjectRefId() {
        return associationObjectRefId;
    }

    public void setAssociationObjectRefId(long associationObjectRefId) {
        this.associationObjectRefId = associationObjectRefId;
    }

    public int getValueColor() {
        return valueColor;
    }

    /**
     * Expects a color value such as Color.BLACK, not a resource id.
     */
    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }

    public int getColor() {
        return color;
    }

    /**
     * Expects a color resource id, matching its default.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public List<ObjectViewData> getContactObjects() {
        return contactObjects;
    }

    public void setContactObjects(List<ObjectViewData> contactObjects) {
        this.contactObjects = contactObjects;
    }

    public String getAppendUrl() {
        return appendUrl;
    }

    public void setAppendUrl(String appendUrl) {
        this.appendUrl = appendUrl;
    }

    public long getAssociationObjectId() {
        return associationObjectId;
    }

    public void setAssociationObjectId(long associationObjectId) {
        this.associationObjectId = associationObjectId;
    }

    public String getDeliveryInstructions() {
        return deliveryInstructions;
    }

    public void setDeliveryInstructions(String deliveryInstructions) {
        this.deliveryInstructions = deliveryInstructions;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    /**
     * Returns the value stored by setTableView.
     */
    public String getTableview() {
        return tableView;
    }

    public void setTableView(String tableView) {
        this.tableView = tableView;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

	public boolean isHelpTextEnabled() {
		return isHelpTextEnabled;
	}

	/**
	 * Backs isHelpTextEnabled, which tells whether helpMessage is meant to be shown.
	 */
	public void setHelpTextEnabled(boolean HelpTextEnabled) {
		isHelpTextEnabled = HelpTextEnabled;
	}

	public String getHelpMessage() {
		return helpMessage;
	}

	public void setHelpMessage(String helpMessage) {
		this.helpMessage = helpMessage;
	}


}
