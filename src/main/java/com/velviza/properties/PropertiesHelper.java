/*
 * Supplies the Properties screen's display text, drop-down lists, flags and keys to the shared
 * RenderHelper base. Most getters forward to the PropertiesConstants instance held in a field, so
 * they return whatever was last stored there, including null if nothing has been set. The rest
 * return fixed strings, colours, zero or null. The web layout is the one value read instead from
 * the global configuration data, after its instance getter has been called.
 */
package com.velviza.properties;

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

/**
 * PropertiesHelper is the RenderHelper class for "Properties" home page .
 */

public class PropertiesHelper extends RenderHelper {

    /**
     * Set once when the helper is constructed. A helper keeps this reference, so it never sees a
     * different instance that getPropertiesConstants() might return later.
     */
    private PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();

    /**
     * The context is handed to RenderHelper and is later passed to getPropertiesWebLayout in
     * getObjectWebLayout.
     */
    public PropertiesHelper(Context context) {
        super(context);
    }

    /** Method use to return weblayout for application.*/
    @Override
    public String getObjectWebLayout() {

        // The returned instance is discarded. The call runs only so that it happens before the
        // static propertiesConfigData field is read on the next line.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();

        return VelvizaGlobalConfigData.propertiesConfigData
                .getPropertiesWebLayout(context);

    }

    @Override
    public String getAppName() {
        return propertiesConstants.getAppName();
    }

    @Override
    public String getSingularAppName() {
        return propertiesConstants.getSingularAppName();
    }

    /**
     * PropertiesHelper returns the plural app name.
     */
    @Override
    public String getPluralAppName() {
        return propertiesConstants.getPluralAppName();
    }

    @Override
    public String getSearchHint() {
        // Reads the name from the constants, not through getAppName, so a subclass override of
        // getAppName does not change this hint. An app name of "Properties" gives "search
        // properties". A null name throws on toLowerCase.
        return "search " + propertiesConstants.getAppName().toLowerCase();
    }

    @Override
    public String getEmptyMessage() {
        // Goes through getPluralAppName, so a plural of "Properties" gives "No properties found.".
        return "No " + getPluralAppName().toLowerCase() + " found.";
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return propertiesConstants.getAddressTypeEnabled();
    }

    /**
     * Returns the tags created for the Properties object.
     */
    @Override
    public List<DropDown> getTagsList() {
        return propertiesConstants.getTags();
    }

    /**
     * {@inheritDoc}
     *
     * @return the email template list.
     */
    @Override
    public List<DropDown> getEmailTemplateList() {
        return propertiesConstants.getEmailTemplates();
    }

    @Override
    public List<String> getCollaborationOptions() {

        return propertiesConstants.getCollaborationOptions();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getCollaborationOptionsMap() {

        return propertiesConstants.getCollaborationOptionsMap();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDefaultHomePage() {
        return propertiesConstants.getDefaultHomePage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDefaultHomePageMenuId() {
        return propertiesConstants.getDefaultMenuId();
    }

    /**
     * PropertiesHelper return the "Team" list.
     */
    @Override
    public List<DropDown> getTeams() {

        return propertiesConstants.getTeamList();
    }

    /**
     * PropertiesHelper return the quickLinks.
     */
    @Override
    public JSONArray getQuickLinks() {

        return propertiesConstants.getQuickLinks();
    }

    /**
     * PropertiesHelper return the collaboration list.
     */
    @Override
    public JSONArray getCollaborationArray() {

        return propertiesConstants.getCollaborationArray();
    }

    /**
     * PropertiesHelper return the "list of linked objects" data.
     */
    @Override
    public List<DropDown> get360Objects() {
        return propertiesConstants.get360Objects();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDefault360Object() {

        return propertiesConstants.getDefault360Object();
    }

    @Override
    public List<DropDown> getStatusList() {
        // The base's status list is backed only by the enabled statuses, as getAddressTypes is
        // backed by the enabled address types.
        return propertiesConstants.getStatusesEnabled();
    }

    public List<DropDown> getPaymentTermList() {
        return propertiesConstants.getPaymentTermList();
    }

    public List<DropDown> getPaymentMethodsList() {
        return propertiesConstants.getPaymentMethodsList();
    }

    @Override
    public String getIsHashTagEnable() {
        return propertiesConstants.getHashTagEnable();
    }

    public List<DropDown> getCurrencyList() {
        return propertiesConstants.getCurrencyList();
    }

    @Override
    public String getIsMultiCurrency() {
        return propertiesConstants.getIsMultiCurrency();
    }

    @Override
    public String getIsAutoGenerate() {
        return propertiesConstants.getAutoGenerate();
    }

    @Override
    public String getSearchResultTitle() {

        // The app name and a single space are prefixed to the base title, giving "Properties "
        // plus the inherited text.
        return getAppName() + " " + super.getSearchResultTitle();
    }

    public String getIsApprovalEnabled() {
        return propertiesConstants.getIsApprovalEnabled();
    }

    public List<DropDown> getPdfTemplatesList() {
        return propertiesConstants.getPdfTemplatesList();
    }

    /**
     * This is package-private, like getSubTypesListEnabled and getPropertyTypeList, so only
     * classes in com.velviza.properties can call it.
     */
    String getDefaultPdfTemplate() {
        return propertiesConstants.getDefaultPdfTemplate();
    }

    List<DropDown> getSubTypesListEnabled() {
        return propertiesConstants.getSubTypesListEnabled();
    }

    public List<DropDown> getSiteViewList() {
        return propertiesConstants.getSiteViewList();
    }

    public List<DropDown> getBedList() {
        return propertiesConstants.getBedList();
    }

    public List<DropDown> getTypeEnabled() {
        return propertiesConstants.getTypeEnabled();
    }

    /**
     * Returns the same list as getTypeEnabled, so a change to one list shows in the other.
     */
    List<DropDown> getPropertyTypeList() {

        return propertiesConstants.getTypeEnabled();
    }

    @Override
    public int getEmptyDataIcon() {
        return 0;
    }

    @Override
    public String getConfigData() {
        // These null-returning overrides (config data, list layout, view setting, mobile views,
        // privilege info, sort range) leave callers to deal with a null result.
        return null;
    }

    @Override
    public String getAssociationType() {

        return "properties";
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public Map<String, String> getViewSetting() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUpdateSuccessMessage() {
        return "Property updated.";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getListBottomRightColor() {
        return Color.BLACK;
    }

    @Override
    public Map<String, String> getMobileViewList() {

        return null;
    }

    @Override
    public String getIndexObjectKey() {
        // The index key is singular "property", while getAssociationType uses the plural
        // "properties". The two strings are not interchangeable.
        return "property";
    }

    @Override
    public String getObjectRefIdKey() {
        // The key used for the object's reference id here is "propertyId".
        return "propertyId";
    }

    /**
     * @return null.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    /** Drop down list values for sort element in the save view search result.
     * @return null
     */
    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return null;
    }

}
