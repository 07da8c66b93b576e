/*
 * Supplies purchase-order settings, labels and lists to the shared RenderHelper rendering code.
 * Most methods pass straight through to the PurchaseOrdersConstants singleton that the helper
 * takes when it is built, so they return whatever that object holds at call time. The web layout
 * comes from the global config data instead. Some methods return fixed strings, colours, zero or
 * null. Several getters (payment terms and methods, currencies, tax lists, taxation type, PDF
 * templates, approval flag, index object) carry no @Override and add purchase-order data beyond
 * the overridden set.
 */
package com.velviza.purchaseorders;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseOrdersHelper extends RenderHelper {
	/**
	 * Set once per helper from the singleton accessor. Values are read at each call, so setters
	 * later applied to that same instance show up here, but a replaced singleton does not.
	 */
	PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();

	public PurchaseOrdersHelper(Context context) {
		super(context);
	}

	@Override
	public String getObjectWebLayout() {
		// The return value is discarded. The next line reads the static purchaseOrderConfigData
		// field directly and throws a NullPointerException if that field is still null.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		return VelvizaGlobalConfigData.purchaseOrderConfigData.getPurchaseWebLayout(context);
	}

	@Override
	public String getAppName() {
		return purchaseOrdersConstants.getAppName();
	}

	@Override
	public String getSingularAppName() {
		return purchaseOrdersConstants.getSingularAppName();
	}

	@Override
	public String getPluralAppName() {
		return purchaseOrdersConstants.getPluralAppName();
	}

	@Override
	public String getSearchHint() {
		// Throws a NullPointerException if the app name is null. For an app name of "Purchase
		// Orders" the hint is "search purchase orders". toLowerCase uses the default locale.
		return "search " + purchaseOrdersConstants.getAppName().toLowerCase();
	}


	@Override
	public List<DropDown> getAddressTypes() {
		return purchaseOrdersConstants.getAddressTypeEnabled();
	}

	@Override
	public List<DropDown> getTagsList() {
		return purchaseOrdersConstants.getTags();
	}

	@Override
	public List<DropDown> getEmailTemplateList() {
		return purchaseOrdersConstants.getEmailTemplates();
	}

	@Override
	public String getConfigData() {
		// Returns null here, while ReceivingHelper loads its config data from the global config.
		// Callers of RenderHelper must therefore accept a null config.
		return null;
	}

	@Override
	public List<String> getCollaborationOptions() {
		return purchaseOrdersConstants.getCollaborationOptions();
	}

	@Override
	public Map<String, String> getCollaborationOptionsMap() {
		return purchaseOrdersConstants.getCollaborationOptionsMap();
	}

	@Override
	public Bundle getPrivilegeInfo() {
		return purchaseOrdersConstants.getPrivilegeInfo();
	}

	@Override
	public String getUpdateSuccessMessage() {
		return "Purchase order updated.";
	}

	@Override
	public String getDefaultHomePage() {
		return purchaseOrdersConstants.getDefaultHomePage();
	}

	@Override
	public String getDefaultHomePageMenuId() {
		return purchaseOrdersConstants.getDefaultMenuId();
	}

	@Override
	public List<DropDown> getTeams() {
		return purchaseOrdersConstants.getTeamList();
	}

	@Override
	public JSONArray getQuickLinks() {
		return purchaseOrdersConstants.getQuickLinks();
	}

	@Override
	public JSONArray getCollaborationArray() {
		return purchaseOrdersConstants.getCollaborationArray();
	}

	@Override
	public List<DropDown> get360Objects() {
		return purchaseOrdersConstants.get360Objects();
	}

	@Override
	public String getDefault360Object() {
		return purchaseOrdersConstants.getDefault360Object();
	}

	@Override
	public Map<String, String> getViewSetting() {
		return purchaseOrdersConstants.getViewSettingMap();
	}

	@Override
	public int getEmptyDataIcon() {
		// Zero is not a valid Android resource id, so no empty-state drawable is supplied.
		return 0;
	}

	@Override
	public String getEmptyMessage() {
		return "No Purchase Orders found.";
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
		// No list layout is given, so callers must handle a null list.
		return null;
	}

	@Override
	public boolean getListTopRightItemVisibility() {
		return true;
	}

	@Override
	public Map<String, String> getMobileViewList() {
		return purchaseOrdersConstants.getMobileViews();
	}

	@Override
	public String getObjectRefIdKey() {
		// The key is the literal "purchaseOrderId" and must match the field name the rest of the
		// code uses for the purchase order's id.
		return "purchaseOrderId";
	}

	@Override
	public List<DropDown> getStatusList() {
		return purchaseOrdersConstants.getStatusesEnabled();
	}

	@Override
	public List<DropDown> getSortRangeDropDownList() {
		return null;
	}

	public List<DropDown> getPaymentTermList() {
		return purchaseOrdersConstants.getPaymentTermList();
	}
	public List<DropDown> getPaymentMethodsList() { return purchaseOrdersConstants.getPaymentMethodsList();}

	@Override
	public String getIsHashTagEnable() {
		return purchaseOrdersConstants.getHashTagEnable();
	}

	public List<DropDown> getCurrencyList() {
		return purchaseOrdersConstants.getCurrencyList();
	}

	@Override
	public String getIsMultiCurrency() {
		return purchaseOrdersConstants.getIsMultiCurrency();
	}

	@Override
	public String getIsAutoGenerate() {
		return purchaseOrdersConstants.getAutoGenerate();
	}

	@Override
	public String getSearchResultTitle() {
		// Uses this.getAppName(), so a subclass override of getAppName changes the title too. For
		// "Purchase Orders" and a parent title of "Results" the title is "Purchase Orders
		// Results".
		return this.getAppName() + " " + super.getSearchResultTitle();
	}

	public List<DropDown> getSingleRateTaxesList() {
		return purchaseOrdersConstants.getSingleRateTaxesList();
	}

	public String getIsApprovalEnabled() {
		return purchaseOrdersConstants.getIsApprovalEnabled();
	}

	public List<DropDown> getMultiRateTaxesList() { return purchaseOrdersConstants.getMultiRateTaxesList(); }

	public String getTaxationType() { return purchaseOrdersConstants.getTaxationType(); }

	@Override
	public String getTaxationLevel() { return purchaseOrdersConstants.getTaxationLevel(); }

	public List<DropDown> getPdfTemplatesList() { return purchaseOrdersConstants.getPdfTemplatesList(); }

	/**
	 * Package-private, so only code in com.velviza.purchaseorders can call it.
	 */
	String getDefaultPdfTemplate() { return purchaseOrdersConstants.getDefaultPdfTemplate(); }

	public JSONObject getIndexObject(){
		return purchaseOrdersConstants.getIndexObject();
	}

	@Override
	public String getAssociationType() {
		// The association type is the lowercase plural "purchase orders", with a space.
		return "purchase orders";
	}

}
