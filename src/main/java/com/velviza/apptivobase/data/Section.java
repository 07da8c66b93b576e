/*
 * Describes one section of a layout. It holds an id, type strings, a label, a colour, privilege
 * flags, actions, an attribute list and nested sections. Visibility data is kept twice: as raw
 * JSON and as a ConditionSetModel. An Android View can be attached as the section's container.
 * Every accessor stores or returns the reference as is. Lists, JSON values and the view are
 * therefore shared with callers, not copied.
 */
package com.velviza.apptivobase.data;

import android.view.View;

import com.velviza.apputil.ConditionSetModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Section {

	private String id = null;
	private String sectionType = null;
	private List<Attribute> attributes ;
	private JSONObject visibleObject;
	private View sectionContainer = null;
	private boolean editPrivilege;
	private boolean viewPrivilege;
	private boolean createPrivilege;
	private String label;
	/**
	 * Stays -1 until setColor is called, and getColor returns it unchanged. A caller therefore
	 * sees -1 when no colour was set.
	 */
	private int color = -1;
	private String isEnabled;
	private String type;
	private String lineType;

	private JSONArray actions;
	// Sub sections nested within this section.
	private List<Section> innerSectionsList = null;
	private String titleEnable;
	private ConditionSetModel visibilityModel;

	/**
	 * Starts false and changes only through setIsVisible. This class never derives it from
	 * visibleObject or visibilityModel.
	 */
	private boolean isVisible;


	/**
	 * attributes is left null, so getAttributes returns null until setAttributes supplies a list.
	 */
	public Section() {
		attributes = null;
	}
	
	public String getIsEnabled() {
		return isEnabled;
	}
	public void setIsEnabled(String isEnabled) {
		this.isEnabled = isEnabled;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public List<Attribute> getAttributes() {
		return attributes;
	}
	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}
	public View getSectionContainer() {
		return sectionContainer;
	}
	public void setSectionContainer(View sectionContainer) {
		this.sectionContainer = sectionContainer;
	}

	public boolean isEditPrivilege() {
		return editPrivilege;
	}
	public void setEditPrivilege(boolean editPrivilege) {
		this.editPrivilege = editPrivilege;
	}

	public boolean isViewPrivilege() {
		return viewPrivilege;
	}
	public void setViewPrivilege(boolean viewPrivilege) {
		this.viewPrivilege = viewPrivilege;
	}
	public boolean isCreatePrivilege() {
		return createPrivilege;
	}
	public void setCreatePrivilege(boolean createPrivilege) {
		this.createPrivilege = createPrivilege;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public String getSectionType() {
		return sectionType;
	}
	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLineType() {
		return lineType;
	}
	public void setLineType(String lineType) {
		this.lineType = lineType;
	}

	public JSONArray getActions() {
		return actions;
	}

	public void setActions(JSONArray actions) {
		this.actions = actions;
	}

	/**
	 * Returns the stored list itself, or null if none was set. Adding to that list changes this
	 * section's children.
	 */
	public List<Section> getInnerSections() {
		return innerSectionsList;
	}

	public void setInnerSections(List<Section> innerSectionsList) {
		this.innerSectionsList = innerSectionsList;
	}

	public void setTitleEnable(String titleEnable) {
		this.titleEnable = titleEnable;
	}
	/**
	 * Returns the raw string, not a boolean, even though the name starts with "is". It is null
	 * until setTitleEnable is called.
	 */
	public String isTitleEnable() {
		return this.titleEnable;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setIsVisible(boolean visible) {
		isVisible = visible;
	}

	public JSONObject getVisibleObject() {
		return visibleObject;
	}

	public void setVisibleObject(JSONObject visibleObject) {
		this.visibleObject = visibleObject;
	}

	public void setVisibilityModel(ConditionSetModel visibilityModel) {
		this.visibilityModel = visibilityModel;
	}

	public ConditionSetModel getVisibilityModel() {
		return visibilityModel;
	}
}
