/*
 * Supplies the suppliers module's names, messages, dropdown lists, settings and configuration
 * strings to the shared RenderHelper base. Almost every getter forwards to a SupplierConstants
 * instance fetched once in the constructor, so the values track whatever that shared object holds
 * when each getter is called. The configuration and web-layout strings are read from the static
 * supplierConfigData field of VelvizaGlobalConfigData, each after a call to
 * getVelvizaGlobalConfigDataInstance. The remaining overrides return fixed values: no empty-data
 * icon, no list layout, no sort ranges, a black top-right list colour and the supplier association
 * keys.
 */
package com.velviza.suppliers;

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

/**
 * The <code>SupplierHelper</code> class extends <code>RenderHelper</code> to supply the
 * suppliers app's names, messages, configuration data and dropdown lists.
 */
public class SupplierHelper extends RenderHelper {

    /**
     * Every delegating getter reads through this reference, so nothing is cached here beyond the
     * object itself.
     */
    private SupplierConstants supplierConstants;

    public SupplierHelper(Context context) {
        super(context);
        // Fetched once per helper, so later getters never look the constants up again.
        supplierConstants = SupplierConstants.getSupplierConstants();
    }

    @Override
    public int getEmptyDataIcon() {
        // Returns 0 rather than a drawable resource id.
        return 0;
    }

    @Override
    public String getObjectWebLayout() {
        // The returned instance is discarded; the call is made only for its effect before the
        // static supplierConfigData field is read, using the context inherited from RenderHelper.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.supplierConfigData.getSupplierWebLayout(context);
    }

    @Override
    public String getAppName() {
        return supplierConstants.getAppName();
    }

    @Override
    public String getSingularAppName() {
        return supplierConstants.getSingularAppName();
    }

    @Override
    public String getPluralAppName() {
        return supplierConstants.getPluralAppName();
    }

    @Override
    public String getSearchHint() {
        // Lower-cases the app name with the default locale, so an app name of "Suppliers" gives
        // "search suppliers"; a null app name throws NullPointerException.
        return "search " + supplierConstants.getAppName().toLowerCase();
    }

    @Override
    public String getEmptyMessage() {
        // Same lower-casing as the search hint, so "Suppliers" gives "No suppliers found."
        return "No " + supplierConstants.getAppName().toLowerCase() + " found.";
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return supplierConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {
        return supplierConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return supplierConstants.getEmailTemplates();
    }

    @Override
    public List<ListHelper> getListLayout() {
        // Returns null rather than an empty list, so callers must handle null.
        return null;
    }

    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Same pattern as getObjectWebLayout: the instance call comes first, then the static
        // supplier config is read with the inherited context.
        return VelvizaGlobalConfigData.supplierConfigData.getSupplierConfigData(context);
    }

    @Override
    public List<String> getCollaborationOptions() {
        return supplierConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return supplierConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getUpdateSuccessMessage() {
        // Joins the singular name, two spaces, the localized updated string, a space and a period.
        return supplierConstants.getSingularAppName() + "  " + context.getResources().getString(R.string.updated) + " .";
    }

    @Override
    public String getSearchResultTitle() {
        // Prefixes the app name and a space to whatever title the base class builds.
        return getAppName() + " " + super.getSearchResultTitle();
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return supplierConstants.getPrivilegeInfo();
    }

    @Override
    public String getDefaultHomePage() {
        return supplierConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return supplierConstants.getDefaultMenuId();
    }

    @Override
    public List<DropDown> getTeams() {
        return supplierConstants.getTeamList();
    }

    @Override
    public JSONArray getQuickLinks() {
        return supplierConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return supplierConstants.getCollaborationArray();
    }

    @Override
    public List<DropDown> get360Objects() {
        return supplierConstants.get360Object();
    }

    @Override
    public String getDefault360Object() {
        return supplierConstants.getDefault360Object();
    }

    @Override
    public Map<String, String> getViewSetting() {
        return supplierConstants.getViewSettingMap();
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return supplierConstants.getMobileViews();
    }

    @Override
    public String getIsMultiCurrency() {
        return supplierConstants.getIsMultiCurrency();
    }

    @Override
    public String getIsAutoGenerate() {
        return supplierConstants.getAutoGenerate();
    }

    @Override
    public List<DropDown> getCategoriesList() {
        return supplierConstants.getCategoriesList();
    }

    @Override
    public List<DropDown> getCategoriesEnabledList() {
        return supplierConstants.getCategoriesEnabled();
    }

    /**
     * Not an override, so callers need a SupplierHelper reference rather than a RenderHelper to
     * reach this list and the payment, preference and currency lists below.
     */
    public List<DropDown> getPreferenceList() {
        return supplierConstants.getPreferenceList();
    }

    public List<DropDown> getPaymentTermList() {
        return supplierConstants.getPaymentTermList();
    }

    public List<DropDown> getPaymentTermEnabled() {
        return supplierConstants.getPaymentTermEnabled();
    }

    public List<DropDown> getPaymentMethodsList() {
        return supplierConstants.getPaymentMethodsList();
    }

    @Override
    public String getIsHashTagEnable() {
        return supplierConstants.getHashTagEnable();
    }

    public List<DropDown> getCurrencyList() {
        return supplierConstants.getCurrencyList();
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        // Null, not an empty list, for sort ranges.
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
    public String getAssociationType() {
        // Fixed key naming the supplier object in associations, paired with the id key below.
        return "suppliers";
    }

    @Override
    public String getObjectRefIdKey() {
        return "supplierId";
    }
}
