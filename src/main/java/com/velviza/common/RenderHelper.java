/*
 * Abstract base that each object type extends to supply what shared list and view screens need:
 * layout and config strings, app names, privilege bundles, dropdown lists and collaboration
 * settings. Abstract methods must be implemented. The concrete ones are defaults a subclass may
 * override: null, a fixed colour, string or flag, a string resource, or values read from the
 * shared DefaultConstants singleton.
 */
package com.velviza.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public abstract class RenderHelper {

    /**
     * A single process-wide instance is used, so the list defaults below are the same for every
     * helper that does not override them.
     */
    protected final DefaultConstants defaultConstants = DefaultConstants
            .getDefaultConstantsInstance();

    /**
     * Used only for resource lookups; the colour and string defaults need it to be non-null.
     */
    protected Context context;

    public RenderHelper(Context context) {
        this.context = context;
    }

    public abstract String getObjectWebLayout();

    public abstract String getObjectRefIdKey();

    public abstract String getConfigData();

    public abstract String getPluralAppName();

    public abstract String getSingularAppName();

    public abstract List<ListHelper> getListLayout();

    public abstract List<DropDown> getSortRangeDropDownList();

    public abstract Bundle getPrivilegeInfo();

    public abstract Map<String, String> getViewSetting();

    public abstract String getSearchHint();

    public abstract String getEmptyMessage();

    public abstract String getDefaultHomePageMenuId();

    public abstract int getEmptyDataIcon();

    public abstract String getAppName();

    public abstract List<DropDown> getTeams();

    public abstract JSONArray getQuickLinks();

    public abstract String getDefaultHomePage();

    /**
     * By default the top-right list item is black and hidden (see getListTopRightItemVisibility).
     */
    public int getListTopRightColor() {
        return Color.BLACK;
    }

    public boolean getListTopRightItemVisibility() {
        return false;
    }

    /**
     * Key under which index data is looked up; "data" unless a subclass changes it.
     */
    public String getIndexObjectKey() {
        return "data";
    }

    public int getListBottomLeftColor() {
        return context.getResources().getColor(R.color.blue);
    }

    public int getListBottomRightColor() {
        return context.getResources().getColor(R.color.blue);
    }

    /**
     * -1 is the default when a subclass supplies no revision. getNumOfConfigUpdatedMobile instead
     * reads the singleton's revision.
     */
    public long getConfigRevision() {
        return -1;
    }

    public abstract JSONArray getCollaborationArray();

    public abstract List<String> getCollaborationOptions();

    /**
     * Null is the default for this and the other optional settings and lists that follow, until a
     * subclass supplies a value.
     */
    public String getSectionRemovedMessage() {
        return null;
    }

    public String getTaxationLevel() {
        return null;
    }

    public String getDiscountLevel() {
        return null;
    }

    public String getWarehouseLevel() {
        return null;
    }

    public String getPriceLevel() {
        return null;
    }

    public List<DropDown> getStatusList() {
        return null;
    }

    public abstract List<DropDown> getTagsList();

    public abstract Map<String, String> getCollaborationOptionsMap();

    public String getSearchResultTitle() {
        return context.getResources().getString(R.string.search_results);
    }

    public String getIsNumberMandatory() {
        return null;
    }

    public String getIsAutoGenerate() {
        return null;
    }

    public String getIsHashTagEnable() {
        return null;
    }

    public String getIsMultiCurrency() {
        return null;
    }

    public List<DropDown> getSalutaionList() {
        return null;
    }

    public List<DropDown> getContactTypeList() {
        return null;
    }

    public List<DropDown> getLeadSourceList() {
        return null;
    }

    public List<DropDown> getLeadRankList() {
        return null;
    }

    public List<DropDown> getSalesStageList() {
        return null;
    }

    /**
     * Generic success text; subclasses can override it with object-specific wording.
     */
    public String getUpdateSuccessMessage() {
        return "Object updated successfully.";
    }

    public List<DropDown> getCategoriesList() {
        return null;
    }

    public List<DropDown> getCategoriesEnabledList() {
        return null;
    }

    public List<String> getCurrenciesList() {
        return null;
    }

    public List<String> getCurrenciesEnabledList() {
        return null;
    }

    public abstract String getAssociationType();

    public abstract List<DropDown> get360Objects();
    
    public abstract List<DropDown> getEmailTemplateList();
    
    public abstract List<DropDown> getAddressTypes();
    
    /**
     * These four list getters delegate to the shared singleton, so each helper returns whatever
     * the singleton currently holds.
     */
    public List<DropDown> getMarketList() {
        return defaultConstants.getMarketList();
    }

    public List<DropDown> getTerritoryList() {
        return defaultConstants.getTerritoryList();
    }

    public List<DropDown> getPhoneTypes() {
        return defaultConstants.getPhoneTypes();
    }

    public List<DropDown> getEmailTypes() {
        return defaultConstants.getEmailTypes();
    }

    public abstract String getDefault360Object();

    /**
     * Both setting messages default to the same settings string resource.
     */
    public String getTerritorySettingMessage() {
        return context.getResources().getString(R.string.settings_string);
    }

    public String getSupplerSettingMessage() {
        return context.getResources().getString(R.string.settings_string);
    }

    /**
     * Returns the singleton's stored config revision, not this helper's getConfigRevision value.
     */
    public long getNumOfConfigUpdatedMobile() {
        return defaultConstants.getConfigDataRevision();
    }

    public abstract Map<String, String> getMobileViewList();
}
