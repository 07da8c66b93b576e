package com.velviza.cases;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The CasesHelper is a helper class used to fetch the Cases configuration details from the
 * constants data. Cases and the apps extended from cases are told apart by objectId.
 */
public class CasesHelper extends RenderHelper {

    /* The object id of the cases app (or of an app extended from it) */
    private final long objectId;

    /* An instance of CaseConstants of this object id */
    private final CaseConstants caseConstants;

    /**
     * The parameterized constructor.
     *
     * @param context - The context of the caller.
     * @param objectId - The object id of the cases app.
     */
    public CasesHelper(Context context, long objectId) {
        super(context);
        this.objectId = objectId;
        caseConstants = CaseConstants.getInstance(objectId);
    }

    /**
     * This method is used to get the cases web layout.
     *
     * @return - Cases web layout.
     */
    @Override
    public String getObjectWebLayout() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        if (objectId == AppConstants.OBJECT_CASES) {
            return VelvizaGlobalConfigData.casesConfigData.getWebLayout(context);
        }
        return VelvizaGlobalConfigData.extendedAppConfigData.getWebLayout(context, objectId);
    }

    /**
     * This method is used to get the cases configuration data.
     *
     * @return - A String object of cases configuration data.
     */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        if (objectId == AppConstants.OBJECT_CASES) {
            return VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
        }
        return VelvizaGlobalConfigData.extendedAppConfigData.getConfigData(context, objectId);
    }

    @Override
    public String getObjectRefIdKey() {
        return caseConstants.getObjectRefIdKey();
    }

    @Override
    public String getAppName() {
        return caseConstants.getAppName();
    }

    @Override
    public String getSingularAppName() {
        return caseConstants.getSingularAppName();
    }

    @Override
    public String getPluralAppName() {
        return caseConstants.getPluralAppName();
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
        return caseConstants.getNoDataIcon();
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return caseConstants.getSortRangeList();
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return caseConstants.getPrivilegeInfo();
    }

    @Override
    public Map<String, String> getViewSetting() {
        return caseConstants.getViewSettingMap();
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return caseConstants.getMobileViews();
    }

    @Override
    public String getDefaultHomePage() {
        return caseConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return caseConstants.getDefaultMenuId();
    }

    @Override
    public List<DropDown> getTeams() {
        return caseConstants.getTeamList();
    }

    @Override
    public JSONArray getQuickLinks() {
        return caseConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return caseConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return caseConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return caseConstants.getCollaborationOptionsMap();
    }

    @Override
    public List<DropDown> getTagsList() {
        return caseConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return caseConstants.getEmailTemplates();
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return caseConstants.getAddressTypeEnabled();
    }

    @Override
    public String getAssociationType() {
        return "cases";
    }

    @Override
    public List<DropDown> get360Objects() {
        return caseConstants.get360Objects();
    }

    @Override
    public String getDefault360Object() {
        return caseConstants.getDefault360Object();
    }

    @Override
    public String getIsHashTagEnable() {
        return caseConstants.getHashTagEnable();
    }

    @Override
    public String getIsMultiCurrency() {
        return caseConstants.getIsMultiCurrency();
    }

    @Override
    public List<String> getCurrenciesEnabledList() {
        return caseConstants.getCurrencies();
    }

    @Override
    public List<DropDown> getStatusList() {
        return caseConstants.getStatusesEnabled();
    }

    @Override
    public long getConfigRevision() {
        return caseConstants.getContConfigRev();
    }

    @Override
    public long getNumOfConfigUpdatedMobile() {
        return defaultConstants.getNumOfCaseConfigUpdated();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return getSingularAppName() + " updated.";
    }

    /**
     * @return - All the case statuses.
     */
    public List<DropDown> getCaseStatuses() {
        return caseConstants.getStatusesList();
    }

    /**
     * @return - The case statuses that are enabled.
     */
    public List<DropDown> getCaseStatusesEnabled() {
        return caseConstants.getStatusesEnabled();
    }

    /**
     * @return - All the case types.
     */
    public List<DropDown> getCaseTypes() {
        return caseConstants.getTypesList();
    }

    /**
     * @return - The case types that are enabled.
     */
    public List<DropDown> getCaseTypesEnabled() {
        return caseConstants.getTypeEnabled();
    }

    /**
     * @return - All the case priorities.
     */
    public List<DropDown> getCasePriorities() {
        return caseConstants.getPrioritiesList();
    }

    /**
     * @return - The case priorities that are enabled.
     */
    public List<DropDown> getCasePrioritiesEnabled() {
        return caseConstants.getPrioritiesEnabled();
    }

    /**
     * @return - All the SLAs.
     */
    public List<DropDown> getCaseSlaList() {
        return caseConstants.getSlaList();
    }

    /**
     * @return - The SLAs that are enabled.
     */
    public List<DropDown> getCasesSlaEnabledList() {
        return caseConstants.getSlaListEnabled();
    }

    /**
     * @return - The case sources.
     */
    public List<DropDown> getCaseSourceList() {
        return caseConstants.getCaseSourceList();
    }

    /**
     * @return - The contract statuses.
     */
    public List<DropDown> getContractStatuesList() {
        return caseConstants.getContractStatuesList();
    }

    /**
     * @return - The contract types.
     */
    public List<DropDown> getContractTypeList() {
        return caseConstants.getContractTypeList();
    }

    /**
     * @return - The PDF templates.
     */
    public List<DropDown> getPdfTemplatesList() {
        return caseConstants.getPdfTemplatesList();
    }

    /**
     * @return - The default PDF template id.
     */
    public String getDefaultPdfTemplate() {
        return caseConstants.getDefaultPdfTemplate();
    }

    /**
     * @return - "Y" when the current user is the default assignee of a new case.
     */
    public String isDefaultAssignee() {
        return caseConstants.isDefaultAssignee();
    }

    /**
     * @return - True when the case number is generated by the server.
     */
    public boolean isCaseNumberAutoGenerate() {
        return caseConstants.isAutoGenerate();
    }
}
