/*
 * Supplies work-order values to the shared RenderHelper rendering code by overriding its getters.
 * Most getters forward to the WorkOrderConstants singleton captured in the constructor, and each
 * call asks that instance again. The web layout and config-data strings come instead from the
 * static workOrderConfigData on VelvizaGlobalConfigData, which getObjectWebLayout creates on first
 * use. Several overrides return fixed values: null lists, a zero icon, black list colours, and
 * literal keys or labels.
 */
package com.velviza.workorder;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.WorkOrderConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkOrderHelper extends
		RenderHelper {

	/**
	 * Held for the helper's lifetime; every delegating getter below reads through this one
	 * reference.
	 */
	private WorkOrderConstants workOrderConstants;

	public WorkOrderHelper(Context context) {
		super(context);
		// The context passed in goes to RenderHelper, which the config-data methods later read as
		// the inherited context field.
		this.workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
	}



	@Override
	public String getObjectWebLayout() {
		// getVelvizaGlobalConfigDataInstance is called only for its side effects; the returned
		// instance is discarded, and the static field is read directly after it.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		// Creates the holder on first use so the call below never dereferences null.
		if (VelvizaGlobalConfigData.workOrderConfigData == null) {
			VelvizaGlobalConfigData.workOrderConfigData = new WorkOrderConfigData();
		}
		return VelvizaGlobalConfigData.workOrderConfigData
				.getWorkOrderWebLayout(context);
	}

	@Override
	public String getAppName() {
		return workOrderConstants.getAppName();
	}

	@Override
	public String getSingularAppName() {
		return workOrderConstants.getSingularAppName();
	}

	@Override
	public String getPluralAppName() {
		return workOrderConstants.getPluralAppName();
	}

	@Override
	public String getSearchHint() {
		// Built from getAppName, so a name of "Work Orders" yields "search work orders".
		return "search " + getAppName().toLowerCase();
	}

	@Override
	public String getEmptyMessage() {
		// With a plural name of "Work Orders" this gives "No work orders found."
		return "No " + getPluralAppName().toLowerCase() + " found.";
	}

    @Override
    public String getUpdateSuccessMessage() {
        // The singular name is used as is, without lowercasing, so "Work Order" gives "Work Order
        // updated."
        return getSingularAppName()+" updated.";
    }

	@Override
	public List<DropDown> getTeams() {
		// Returns null rather than an empty list, so callers must null-check before iterating.
		return null;
	}


	@Override
	public List<DropDown> getAddressTypes() {
		return workOrderConstants.getAddressTypeEnabled();
	}

	@Override
	public List<DropDown> getTagsList() {
		return workOrderConstants.getTags();
	}

	@Override
	public List<DropDown> getEmailTemplateList() {
		return workOrderConstants.getEmailTemplates();
	}

	@Override
	public String getAssociationType() {
		return "Work orders";
	}

	@Override
	public int getEmptyDataIcon() {
		// Zero stands in for a drawable resource id, and Android treats 0 as no resource.
		return 0;
	}

	/** This function returns the color */
	@Override
	public int getListTopRightColor() {
		// All three list corner colours are fixed to black whatever the record holds.
		return Color.BLACK;
	}

	/** This function returns the color */
	@Override
	public int getListBottomLeftColor() {
		return Color.BLACK;
	}

	/** This function returns the color */
	@Override
	public int getListBottomRightColor() {
		return Color.BLACK;
	}

	@Override
	public boolean getListTopRightItemVisibility() {
		return true;
	}

	@Override
	public String getObjectRefIdKey() {
		// Records are keyed by the plain field name "id".
		return "id";
	}

	@Override
	public List<DropDown> getSortRangeDropDownList() {
		return null;
	}

	@Override
	public String getConfigData() {
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		// Unlike getObjectWebLayout there is no null check here, so workOrderConfigData must
		// already be set when this runs.
		return VelvizaGlobalConfigData.workOrderConfigData
				.getWorkOrderConfigData(context);
	}

	@Override
	public List<String> getCollaborationOptions() {
		return workOrderConstants.getCollaborationOptions();
	}

	@Override
	public Map<String, String> getCollaborationOptionsMap() {
		return workOrderConstants.getCollaborationOptionsMap();
	}

	@Override
	public Bundle getPrivilegeInfo() {
		return workOrderConstants.getPrivilegeInfo();
	}

	@Override
	public String getDefaultHomePage() {
		return workOrderConstants.getDefaultHomePage();
	}

	@Override
	public String getDefaultHomePageMenuId() {
		return workOrderConstants.getDefaultMenuId();
	}

	@Override
	public JSONArray getQuickLinks() {
		return workOrderConstants.getQuickLinks();
	}

	@Override
	public JSONArray getCollaborationArray() {
		return workOrderConstants.getCollaborationArray();
	}

	@Override
	public List<DropDown> get360Objects() {
		return workOrderConstants.get360Objects();
	}

	@Override
	public String getDefault360Object() {
		return workOrderConstants.getDefault360Object();
	}

	@Override
	public Map<String, String> getViewSetting() {
		return workOrderConstants.getViewSettingMap();
	}

	@Override
	public Map<String, String> getMobileViewList() {
		return workOrderConstants.getMobileViews();
	}

	@Override
	public String getIsAutoGenerate() {
		return workOrderConstants.getAutoGenerate();
	}

	@Override
	public long getConfigRevision() {
		return workOrderConstants.getWorkOrderConfigRev();
	}

	@Override
	public long getNumOfConfigUpdatedMobile() {
		// Reads the inherited defaultConstants, not workOrderConstants, so this count lives in the
		// shared constants.
		return defaultConstants.getNumOfWorkOrderConfigUpdated();
	}

	@Override
	public String getIsHashTagEnable() {
		return workOrderConstants.getHashTagEnable();
	}

	@Override
	public String getPriceLevel() {
		return workOrderConstants.getPriceLevel();
	}

	/**
	 * This and the next few non-override methods are extra accessors reachable only through a
	 * WorkOrderHelper reference, not through RenderHelper.
	 */
	public List<DropDown> getSingleRateTaxesList() {
		return workOrderConstants.getSingleRateTaxesList();
	}

	public List<DropDown> getMultiRateTaxesList() {
		return workOrderConstants.getMultiRateTaxesList();
	}

	@Override
	public String getTaxationLevel() {
		return workOrderConstants.getTaxationLevel();
	}

	public String getTaxationType() {
		return workOrderConstants.getTaxationType();
	}

	public JSONObject getIndexObject() {
		return workOrderConstants.getIndexObject();
	}

	public List<DropDown> getStatusesEnabled() {
		return workOrderConstants.getStatusesEnabled();
	}

	/**
	 * Package-private, so only classes in the workorder package can call it.
	 */
	String getDefaultPdfTemplate() {
		return workOrderConstants.getDefaultPdfTemplate();
	}

	public List<DropDown> getPdfTemplatesList() {
		return workOrderConstants.getPdfTemplatesList();
	}

	@Override
	public String getIsMultiCurrency() {
		return workOrderConstants.getIsMultiCurrency();
	}

	/**
	 * Package-private like getDefaultPdfTemplate; the currency list is visible only within this
	 * package.
	 */
	List<DropDown> getCurrencyList() {
		return workOrderConstants.getCurrencyList();
	}


	public String getApproverEnabled() {
		return workOrderConstants.getApproverEnabled();
	}


	public String getApproverType() {
		return workOrderConstants.getApproverType();
	}

	public List<DropDown> getProblemCodesList() {
		return workOrderConstants.getProblemCodesList();
	}

	public List<DropDown> getSeveritiesList() {
		return workOrderConstants.getSeveritiesList();
	}

	public List<DropDown> getUrgenciesList() {
		return workOrderConstants.getUrgenciesList();
	}

	/**
	 * Also package-private, unlike the public problem-code, severity and urgency lists above it.
	 */
	List<DropDown> getResolutionCodesList() {
		return workOrderConstants.getResolutionCodesList();
	}

	@Override
	public List<ListHelper> getListLayout() {
		// Null here, like getTeams and getSortRangeDropDownList, so callers must handle a missing
		// list layout.
		return null;
	}


	@Override
	public String getDiscountLevel() {
		return workOrderConstants.getDiscountLevel();
	}
}
