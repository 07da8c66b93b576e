package com.velviza.opportunities;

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
 * The OpportunitiesHelper is a helper class used to fetch the Opportunities configuration details from the
 * constants data.
 */
public class OpportunitiesHelper extends RenderHelper {

    /* An instance of ContactConstants used to fetch opportunity configuration details */
    private final OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();

    /**
     * The parameterized constructor.
     *
     * @param context - The context of the caller.
     */
    public OpportunitiesHelper(Context context) {
        super(context);
    }

    /**
     * This method is used to get the opportunity web layout.
     *
     * @return - Opportunity web layout.
     */
    @Override
    public String getObjectWebLayout() {
        return VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().opportunityConfigData
                .getOpportunityWebLayout(context);
    }

    /**
     * This method is used to get the opportunity configuration data.
     *
     * @return - A String object of opportunity configuration data.
     */
    @Override
    public String getConfigData() {
        return VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().opportunityConfigData
                .getOpportunityConfigData(context);
    }

    @Override
    public String getObjectRefIdKey() {
        return opportunityConstants.getObjectRefIdKey();
    }

    @Override
    public String getAppName() {
        return opportunityConstants.getAppName();
    }

    @Override
    public String getSingularAppName() {
        return opportunityConstants.getSingularAppName();
    }

    @Override
    public String getPluralAppName() {
        return opportunityConstants.getPluralAppName();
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
        return opportunityConstants.getNoDataIcon();
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return opportunityConstants.getSortRangeList();
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return opportunityConstants.getPrivilegeInfo();
    }

    @Override
    public Map<String, String> getViewSetting() {
        return opportunityConstants.getViewSettingMap();
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return opportunityConstants.getMobileViews();
    }

    @Override
    public String getDefaultHomePage() {
        return opportunityConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return opportunityConstants.getDefaultMenuId();
    }

    @Override
    public List<DropDown> getTeams() {
        return opportunityConstants.getTeamList();
    }

    @Override
    public JSONArray getQuickLinks() {
        return opportunityConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return opportunityConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return opportunityConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return opportunityConstants.getCollaborationOptionsMap();
    }

    @Override
    public List<DropDown> getTagsList() {
        return opportunityConstants.getOpportunitiesTagsList();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return opportunityConstants.getEmailTemplates();
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return opportunityConstants.getAddressTypeEnabled();
    }

    @Override
    public String getAssociationType() {
        return "opportunities";
    }

    @Override
    public List<DropDown> get360Objects() {
        return opportunityConstants.get360Objects();
    }

    @Override
    public String getDefault360Object() {
        return opportunityConstants.getDefault360Object();
    }

    @Override
    public String getIsHashTagEnable() {
        return opportunityConstants.getIsHashTagEnable();
    }

    @Override
    public long getConfigRevision() {
        return opportunityConstants.getOppConfigRev();
    }

    @Override
    public long getNumOfConfigUpdatedMobile() {
        return defaultConstants.getNumOfOppConfigUpdated();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return getSingularAppName() + " updated.";
    }

    /**
     * @return - All the sales stages.
     */
    @Override
    public List<DropDown> getSalesStageList() {
        return opportunityConstants.getSalesStagesList();
    }

    /**
     * @return - The sales stages that are enabled.
     */
    public List<DropDown> getSalesStageEnabledList() {
        return opportunityConstants.getSalesStagesEnabled();
    }

    /**
     * @return - The enabled sales stages a new opportunity starts from, for the automatic sales
     *           cycle.
     */
    public List<DropDown> getDefaultSalesStageEnabledList() {
        return opportunityConstants.getDefaultSalesStagesEnabled();
    }

    /**
     * @return - The sales stages by id.
     */
    public Map<String, DropDown> getSalesStagesMap() {
        return opportunityConstants.getSalesStagesMap();
    }

    /**
     * @return - The sales cycle type, "Automatic" or manual.
     */
    public String getSalesCycleType() {
        return opportunityConstants.getSalesCycleType();
    }

    /**
     * @return - All the opportunity types.
     */
    public List<DropDown> getOpportunityTypeList() {
        return opportunityConstants.getOpportunityTypeList();
    }

    /**
     * @return - The opportunity types that are enabled.
     */
    public List<DropDown> getOpportunityTypeEnabledList() {
        return opportunityConstants.getOpportunityTypeEnabled();
    }

    /**
     * @return - All the lead sources.
     */
    @Override
    public List<DropDown> getLeadSourceList() {
        return opportunityConstants.getLeadSourcesList();
    }

    /**
     * @return - The lead sources that are enabled.
     */
    public List<DropDown> getLeadsSourceEnabledList() {
        return opportunityConstants.getLeadSourcesEnabled();
    }

    /**
     * @return - The loss reasons.
     */
    public List<DropDown> getLossReasonList() {
        return opportunityConstants.getLossReasonList();
    }

    /**
     * @return - "CALCULATED" when the amount is calculated from the items.
     */
    public String getAmountCalculationType() {
        return opportunityConstants.getAmountCalculationType();
    }

    /**
     * @return - "Y" when a probability change asks for a note.
     */
    public String getProbabilityUpdateNote() {
        return opportunityConstants.getProbabilityUpdateNote();
    }

    /**
     * @return - "Y" when opportunities may use more than one currency.
     */
    @Override
    public String getIsMultiCurrency() {
        return opportunityConstants.getIsMultiCurrency();
    }

    /**
     * @return - The currency codes that are enabled.
     */
    @Override
    public List<String> getCurrenciesEnabledList() {
        return opportunityConstants.getCurrencies();
    }
}
