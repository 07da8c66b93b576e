package com.velviza.leads;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The LeadsHelper is a helper class used to fetch the Leads configuration details from the
 * constants data.
 */
public class LeadsHelper extends RenderHelper {

    /* An instance of ContactConstants used to fetch lead configuration details */
    private final LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();

    /**
     * The parameterized constructor.
     *
     * @param context - The context of the caller.
     */
    public LeadsHelper(Context context) {
        super(context);
    }

    /**
     * This method is used to get the lead web layout.
     *
     * @return - Lead web layout.
     */
    @Override
    public String getObjectWebLayout() {
        return VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().leadConfigData
                .getLeadWebLayout(context);
    }

    /**
     * This method is used to get the lead configuration data.
     *
     * @return - A String object of lead configuration data.
     */
    @Override
    public String getConfigData() {
        return VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().leadConfigData
                .getLeadsConfigData(context);
    }

    @Override
    public String getObjectRefIdKey() {
        return leadConstants.getObjectRefIdKey();
    }

    @Override
    public String getAppName() {
        return leadConstants.getAppName();
    }

    @Override
    public String getSingularAppName() {
        return leadConstants.getSingularAppName();
    }

    @Override
    public String getPluralAppName() {
        return leadConstants.getPluralAppName();
    }

    @Override
    public String getSearchHint() {
        return "search " + getAppName().toLowerCase();
    }

    @Override
    public String getEmptyMessage() {
        return "No " + getPluralAppName().toLowerCase() + " found.";
    }

    @Override
    public String getSearchResultTitle() {
        return getAppName() + " " + super.getSearchResultTitle();
    }

    @Override
    public int getEmptyDataIcon() {
        return leadConstants.getNoDataIcon();
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return leadConstants.getSortRangeList();
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return leadConstants.getPrivilegeInfo();
    }

    @Override
    public Map<String, String> getViewSetting() {
        return leadConstants.getViewSettingMap();
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return leadConstants.getMobileViews();
    }

    @Override
    public String getDefaultHomePage() {
        return leadConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return leadConstants.getDefaultMenuId();
    }

    @Override
    public List<DropDown> getTeams() {
        return leadConstants.getTeamList();
    }

    @Override
    public JSONArray getQuickLinks() {
        return leadConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return leadConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return leadConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return leadConstants.getCollaborationOptionsMap();
    }

    @Override
    public List<DropDown> getTagsList() {
        return leadConstants.getLeadsTagsList();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return leadConstants.getEmailTemplates();
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return leadConstants.getAddressTypeEnabled();
    }

    @Override
    public String getAssociationType() {
        return "leads";
    }

    @Override
    public List<DropDown> get360Objects() {
        return leadConstants.get360Objects();
    }

    @Override
    public String getDefault360Object() {
        return leadConstants.getDefault360Object();
    }

    @Override
    public String getIsHashTagEnable() {
        return leadConstants.getIsHashTagEnable();
    }

    @Override
    public long getConfigRevision() {
        return leadConstants.getLeadConfigRev();
    }

    @Override
    public long getNumOfConfigUpdatedMobile() {
        return defaultConstants.getNumOfLeadConfigUpdated();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return getSingularAppName() + " updated.";
    }

    /**
     * @return - The lead statuses that are enabled.
     */
    @Override
    public List<DropDown> getStatusList() {
        return leadConstants.getStatusesEnabled();
    }

    /**
     * @return - All the lead statuses.
     */
    public List<DropDown> getLeadStatusList() {
        return leadConstants.getLeadStatusList();
    }

    /**
     * @return - The lead statuses that are enabled.
     */
    public List<DropDown> getLeadStatusEnabled() {
        return leadConstants.getStatusesEnabled();
    }

    /**
     * @return - The enabled lead statuses a new lead starts from, for the automatic
     *           qualification cycle.
     */
    public List<DropDown> getDefaultStatusEnabled() {
        return leadConstants.getDefaultStatusEnabled();
    }

    /**
     * @return - The qualification cycle type, "Automatic" or manual.
     */
    public String getQualificationCycleType() {
        return leadConstants.getQualificationCycleType();
    }

    /**
     * @return - All the lead sources.
     */
    @Override
    public List<DropDown> getLeadSourceList() {
        return leadConstants.getLeadSourceList();
    }

    /**
     * @return - The lead sources that are enabled.
     */
    public List<DropDown> getLeadSourcesEnabled() {
        return leadConstants.getLeadSourcesEnabled();
    }

    /**
     * @return - All the lead ranks.
     */
    @Override
    public List<DropDown> getLeadRankList() {
        return leadConstants.getLeadRankList();
    }

    /**
     * @return - The lead ranks that are enabled.
     */
    public List<DropDown> getLeadRanksEnabled() {
        return leadConstants.getLeadRanksEnabled();
    }

    /**
     * @return - All the lead types.
     */
    public List<DropDown> getLeadTypeList() {
        return leadConstants.getLeadTypeList();
    }

    /**
     * @return - The lead types that are enabled.
     */
    public List<DropDown> getLeadTypeEnabled() {
        return leadConstants.getLeadType();
    }

    /**
     * @return - The ways to contact a lead.
     */
    public List<DropDown> getBestWayToContact() {
        return leadConstants.getBestWayToContact();
    }

    /**
     * @return - The salutations.
     */
    @Override
    public List<DropDown> getSalutaionList() {
        return leadConstants.getSalutations();
    }

    /**
     * @return - "Y" when leads may use more than one currency.
     */
    @Override
    public String getIsMultiCurrency() {
        return leadConstants.getIsMultiCurrency();
    }

    /**
     * @return - The currency codes that are enabled.
     */
    @Override
    public List<String> getCurrenciesEnabledList() {
        return leadConstants.getCurrencies();
    }
}
