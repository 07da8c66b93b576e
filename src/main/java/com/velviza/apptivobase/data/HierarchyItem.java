/*
 * A plain mutable holder: setters store and getters return the given values unchanged, with no
 * checks. Child entries in hierarchItems make a tree of HierarchyItem nodes that is as deep as
 * callers build it.
 */
package com.velviza.apptivobase.data;

import java.util.List;

/**
 * One entry of a hierarchy menu (views, warehouses, zones, locators, categories, subordinates),
 * with the group it is listed under and its child entries.
 */
public class HierarchyItem {

	private String id;
	private String name;
	private String groupName;
	private String parentId;
	/**
	 * The warehouse and zone ids and names are stored next to the entry's own id and name, each
	 * set on its own; nothing here keeps zoneId consistent with warehouseId.
	 */
	private String warehouseId;
	private String warehouseName;
	private String zoneId;
	private String zoneName;
	/**
	 * Held by reference and null until set, so code that walks the tree must treat null as no
	 * children.
	 */
	private List<HierarchyItem> hierarchItems;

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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(String warehouseId) {
		this.warehouseId = warehouseId;
	}

	public String getWarehouseName() {
		return warehouseName;
	}

	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public List<HierarchyItem> getHierarchItems() {
		return hierarchItems;
	}

	public void setHierarchItems(List<HierarchyItem> hierarchItems) {
		this.hierarchItems = hierarchItems;
	}
}
