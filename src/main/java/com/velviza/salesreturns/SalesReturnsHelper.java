/*
 * Supplies sales-return answers to the shared RenderHelper base. It takes the web layout and
 * config text from VelvizaGlobalConfigData, reads names, lists, tax settings and links from the
 * SalesReturnsConstants singleton, and returns fixed values for everything else. The singleton is
 * fetched once in the constructor, so each forwarded getter reflects whatever the setters last
 * stored on that instance.
 */
package com.velviza.salesreturns;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesReturnsHelper extends RenderHelper{

    /**
     * Caches the singleton held when this helper was built; a later
     * SalesReturnsConstants.clearInstance does not replace this reference.
     */
    private SalesReturnsConstants salesReturnsConstants;

    public SalesReturnsHelper(Context context) {
        super(context);
        salesReturnsConstants = SalesReturnsConstants.getSalesReturnConstance();
    }

    @Override
    public String getObjectWebLayout() {
        // The returned instance is discarded; the layout is then read through the static
        // salesReturnsConfigData field, using this helper's context.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.salesReturnsConfigData.getSalesReturnsWebLayout(context);
    }

    public String getAppName() {
        return salesReturnsConstants.getAppName();
    }

    public String getSingularAppName() {
        return salesReturnsConstants.getSingularAppName();
    }

    public String getPluralAppName() {
        return salesReturnsConstants.getPluralAppName();
    }

    /**
     * "srId" here differs from the "id" that SalesReturnsConstants.getObjectRefIdKey returns.
     */
    public String getObjectRefIdKey() {
        return "srId";
    }

    public List<DropDown> getTagsList() {
        return salesReturnsConstants.getTags();
    }

    public List<String> getCollaborationOptions() {
        return salesReturnsConstants.getCollaborationOptions();
    }

    public Map<String, String> getCollaborationOptionsMap() {
        return salesReturnsConstants.getCollaborationOptionsMap();
    }

    /**
     * Always an empty string, matching SalesReturnsConstants.getSearchTextHint.
     */
    public String getSearchHint() {
        return "";
    }

    public String getUpdateSuccessMessage() {
        // Joins the singular name, two spaces, the updated resource string, a space and a full
        // stop. With the default name this gives "Sales Returns  " followed by that string and
        // then " .".
        return salesReturnsConstants.getSingularAppName() +"  "+context.getResources().getString(R.string.updated)+" .";
    }

    public String getDefaultHomePage() {
        return salesReturnsConstants.getDefaultHomePage();
    }

    public String getDefaultHomePageMenuId() {
        return salesReturnsConstants.getDefaultMenuId();
    }

    public JSONArray getQuickLinks() {
        return salesReturnsConstants.getQuickLinks();
    }

    public JSONArray getCollaborationArray() {
        return salesReturnsConstants.getCollaborationArray();
    }

    public String getIsAutoGenerate() {
        return salesReturnsConstants.getAutoGenerate();
    }

    public List<DropDown> getStatusList() {
        // Goes through getStatusesEnabled, so it returns salesStatusList rather than the
        // statusEnabled list.
        return salesReturnsConstants.getStatusesEnabled();
    }

    public List<DropDown> getSalesReturnType() {
        return salesReturnsConstants.getSalesReturnType();
    }

    /**
     * Always returns null; unlike the constants class, team lists are not forwarded here.
     */
    public List<DropDown> getTeams() {
        return null;
    }

    public String getAssociationType() {
        return null;
    }

    public String getTaxationLevel() {
        return salesReturnsConstants.getTaxationLevel();
    }

    public String getTaxationType() {
        return salesReturnsConstants.getTaxationType();
    }

    public List<DropDown> getSingleRateTaxesList() {
        return salesReturnsConstants.getSingleRateTaxesList();
    }

    public List<DropDown> getMultiRateTaxesList() {
        return salesReturnsConstants.getMultiRateTaxesList();
    }

    public JSONObject getIndexObject() {
        return salesReturnsConstants.getIndexObject();
    }

    @Override
    public List<DropDown> get360Objects() {
        // The 360-object, view-setting and list-layout getters below all return null.
        return null;
    }

    @Override
    public String getDefault360Object() {
        return null;
    }

    @Override
    public Map<String, String> getViewSetting() {
        return null;
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public int getListBottomLeftColor() {
        // All three list colour getters return the same opaque black.
        return android.graphics.Color.BLACK;
    }

    @Override
    public int getListBottomRightColor() {
        return android.graphics.Color.BLACK;
    }

    @Override
    public int getListTopRightColor() {
        return android.graphics.Color.BLACK;
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return null;
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return null;
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    @Override
    public boolean getListTopRightItemVisibility() {
        // Always true, so the top-right list item is shown.
        return true;
    }

    @Override
    public String getEmptyMessage() {
        // A fixed English literal rather than a string resource, so it is not localised.
        return "No sales returns found.";
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return null;
    }

    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Follows the same pattern as getObjectWebLayout: the instance call's result is unused,
        // and the config text comes from the static field.
        return VelvizaGlobalConfigData.salesReturnsConfigData.getSalesReturnsConfigData(context);
    }

    public List<DropDown> getEmailTemplateList() {
        // Returns null, even though SalesReturnsConstants keeps an emailTemplates list.
        return null;
    }

    @Override
    public int getEmptyDataIcon() {
        // Returns 0, meaning no empty-state icon resource is supplied.
        return 0;
    }
}
