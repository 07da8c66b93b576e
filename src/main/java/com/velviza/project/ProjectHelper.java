/*
 * Answers the RenderHelper contract for the project module, mostly by forwarding each call to the
 * shared ProjectConstants instance. It also builds a few display strings from the stored names.
 * The layout and configuration JSON strings come from the static projectConfigData of
 * VelvizaGlobalConfigData, read with this helper's context. A few answers are fixed values, namely
 * the list colors, the association type and the reference key, and no stored setting changes them.
 */
package com.velviza.project;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ProjectHelper extends RenderHelper {

	/**
	 * Taken once at construction. If ProjectConstants.clearInstance runs later, this helper keeps
	 * reading the old instance rather than the new one.
	 */
	private final ProjectConstants projectConstants = ProjectConstants
			.getProjectConstantsInstance();
	public ProjectHelper(Context mContext) {
		super(mContext);
	}

	/**
	 * The instance getter is called, and its result ignored, before the static projectConfigData
	 * field is read.
	 */
	@Override
	public String getObjectWebLayout() {
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		return VelvizaGlobalConfigData.projectConfigData
				.getProjectWebLayout(context);
	}

	@Override
	public String getAppName() {
		return projectConstants.getAppName();
	}

	@Override
	public String getSingularAppName() {
		return projectConstants.getSingularAppName();
	}

	@Override
	public String getPluralAppName() {
		return projectConstants.getPluralAppName();
	}

	/**
	 * With the default name "Projects" this yields "search projects"; a null app name throws a
	 * NullPointerException.
	 */
	@Override
	public String getSearchHint() {
		return "search " + projectConstants.getAppName().toLowerCase();
	}

	/**
	 * With the default name this is "Projects", a space, and then the parent's title.
	 */
	@Override
	public String getSearchResultTitle() {
		return getAppName() + " " + super.getSearchResultTitle();
	}

	/**
	 * With the defaults this yields "No projects found."
	 */
	@Override
	public String getEmptyMessage() {
		return "No "
				+ projectConstants.getPluralAppName().toLowerCase()
				+ " found.";
	}

	/**
	 * ProjectConstants.getNoDataIcon returns 0, so this returns 0 as well.
	 */
	@Override
	public int getEmptyDataIcon() {
		return projectConstants.getNoDataIcon();
	}

	@Override
	public List<DropDown> getAddressTypes() {
		return projectConstants.getAddressTypeEnabled();
	}

	@Override
	public List<DropDown> getTagsList() {
		return projectConstants.getTags();
	}

	@Override
	public List<DropDown> getEmailTemplateList() {
		return projectConstants.getEmailTemplates();
	}

	@Override
	public String getConfigData() {
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		return VelvizaGlobalConfigData.projectConfigData
				.getProjectConfigData(context);
	}

	@Override
	public List<String> getCollaborationOptions() {

		return projectConstants.getCollaborationOptions();
	}

	public Map<String, String> getCollaborationOptionsMap() {
		return projectConstants.getCollaborationOptionsMap();
	}

	@Override
	public Bundle getPrivilegeInfo() {
		return projectConstants.getPrivilegeInfo();
	}

	@Override
	public String getDefaultHomePage() {

		return projectConstants.getDefaultHomePage();
	}

	@Override
	public String getDefaultHomePageMenuId() {
		return projectConstants.getDefaultMenuId();
	}

	/**
	 * Joins the singular name, two spaces, the "updated" string resource and a period.
	 */
	@Override
	public String getUpdateSuccessMessage() {
		return getSingularAppName() + "  "
				+ context.getResources().getString(R.string.updated) + ".";
	}

	/**
	 * A fixed string that does not follow setAppName, so renaming the app leaves it unchanged.
	 */
	@Override
	public String getAssociationType() {
		return "projects";
	}

	@Override
	public int getListBottomLeftColor() {

		return Color.BLACK;
	}

	@Override
	public int getListBottomRightColor() {

		return Color.BLACK;
	}

	@Override
	public List<ListHelper> getListLayout() {
		return null;
	}

	@Override
	public int getListTopRightColor() {
		return Color.BLACK;
	}

	@Override
	public boolean getListTopRightItemVisibility() {
		return true;
	}

	@Override
	public List<DropDown> getTeams() {
		return projectConstants.getTeamList();
	}

	@Override
	public JSONArray getQuickLinks() {

		return projectConstants.getQuickLinks();
	}

	@Override
	public JSONArray getCollaborationArray() {
		return projectConstants.getCollaborationArray();
	}

	@Override
	public List<DropDown> getStatusList() {
		return projectConstants.getStatusesEnabled();
	}

	/**
	 * Reads the package-private get360Object of ProjectConstants.
	 */
	@Override
	public List<DropDown> get360Objects() {
		return projectConstants.get360Object();
	}

	@Override
	public String getDefault360Object() {

		return projectConstants.getDefault360Object();
	}

	@Override
	public Map<String, String> getViewSetting() {
		return projectConstants.getViewSettingMap();
	}

	/**
	 * This getter and those below it make package-private ProjectConstants values reachable from
	 * outside the package; the two contract-list getters stay package-private themselves.
	 */
	public String getProjectTracking() {
		return projectConstants.getProjectTrackingEnabled();
	}

	public List<DropDown> getBillingMethod() {
		return projectConstants.getProjectBillingMethod();
	}

	public List<DropDown> getPriorities() {
		return projectConstants.getPrioritiesEnabled();
	}

	public List<DropDown> getApprovalPersonType() {
		return projectConstants.getApprovalPersonType();
	}

	List<DropDown> getContractTypeList() {
		return projectConstants.getContractTypeList();
	}

	List<DropDown> getContractStatuesList() {
		return projectConstants.getContractStatuesList();
	}

	public String getScopeEnabled() {
		return projectConstants.getScopeEnabled();
	}

	public String getMileStoneEnabled() {
		return projectConstants.getMileStoneEnabled();
	}

	public String getSubProjectEnabled() {
		return projectConstants.getSubProjectEnabled();
	}

	public String getIsBudgetTracking() {
		return projectConstants.getIsBudgetTracking();
	}

	@Override
	public String getIsHashTagEnable() {
		return projectConstants.getIsHashTagEnable();
	}

	@Override
	public Map<String, String> getMobileViewList() {
		return projectConstants.getMobileViews();
	}

	/**
	 * A fixed "id", rather than the null that ProjectConstants.getObjectRefIdKey returns.
	 */
	@Override
	public String getObjectRefIdKey() {
		return "id";
	}

	@Override
	public List<DropDown> getSortRangeDropDownList() {
		return projectConstants.getSortRangeList();
	}

	@Override
	public String getIsAutoGenerate() {
		return projectConstants.getAutoGenerate();
	}
}
