/*
 * A plain mutable holder for one home-page tile: setters store and getters return the values
 * unchanged, with no checks. The two ids start at 0, the strings null and the flags false until
 * set.
 */
package com.velviza.apptivobase.data;

/**
 * An app tile of the home page: its name, app code and ids, icon or image URL, and whether it is
 * the selected one.
 */
public class NavigationItem {

	private String name;
	private String appCode;
	private long appId;
	private long objectId;
	private String objectName;
	/**
	 * An int icon reference, 0 until set; url holds an image location as text instead, and both
	 * can be set independently.
	 */
	private int listIcon;
	private String url;
	/**
	 * The selected-tile flag; nothing here clears it on other tiles, so keeping only one tile
	 * checked is up to the caller.
	 */
	private boolean checked;
	private boolean customApp;
	private boolean extendedApp;
	private String extendedAppId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public int getListIcon() {
		return listIcon;
	}

	public void setListIcon(int listIcon) {
		this.listIcon = listIcon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCustomApp(boolean customApp) {
		this.customApp = customApp;
	}

	public void setExtendedApp(boolean extendedApp) {
		this.extendedApp = extendedApp;
	}

	public void setExtendedAppId(String extendedAppId) {
		this.extendedAppId = extendedAppId;
	}
}
