package com.velviza.customers;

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
 * The CustomersHelper is a helper class used to fetch the Customers configuration details from the
 * constants data.
 */
public class CustomersHelper extends RenderHelper {

    /* An instance of ContactConstants used to fetch customer configuration details */
    private final CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();

    /**
     * The parameterized constructor.
     *
     * @param context - The context of the caller.
     */
    public CustomersHelper(Context context) {
        super(context);
    }

    /**
     * This method is used to get the customer web layout.
     *
     * @return - Customer web layout.
     */
    @Override
    public String getObjectWebLayout() {
        return VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().customerConfigData
                .getCustomerWebLayout(context);
    }

    /**
     * This method is used to get the customer configuration data.
     *
     * @return - A String object of customer configuration data.
     */
    @Override
    public String getConfigData() {
        return VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().customerConfigData
                .getCustomerConfigData(context);
    }

    @Override
    public String getObjectRefIdKey() {
        return customerConstants.getObjectRefIdKey();
    }

    @Override
    public String getAppName() {
        return customerConstants.getAppName();
    }

    @Override
    public String getSingularAppName() {
        return customerConstants.getSingularAppName();
    }

    @Override
    public String getPluralAppName() {
        return customerConstants.getPluralAppName();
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
        return customerConstants.getNoDataIcon();
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return customerConstants.getSortRangeList();
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return customerConstants.getPrivilegeInfo();
    }

    @Override
    public Map<String, String> getViewSetting() {
        return customerConstants.getViewSettingMap();
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return customerConstants.getMobileViews();
    }

    @Override
    public String getDefaultHomePage() {
        return customerConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return customerConstants.getDefaultMenuId();
    }

    @Override
    public List<DropDown> getTeams() {
        return customerConstants.getTeamList();
    }

    @Override
    public JSONArray getQuickLinks() {
        return customerConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return customerConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return customerConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return customerConstants.getCollaborationOptionsMap();
    }

    @Override
    public List<DropDown> getTagsList() {
        return customerConstants.getCustomerTagsList();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return customerConstants.getEmailTemplates();
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return customerConstants.getAddressTypeEnabled();
    }

    @Override
    public String getAssociationType() {
        return "customers";
    }

    @Override
    public List<DropDown> get360Objects() {
        return customerConstants.get360Objects();
    }

    @Override
    public String getDefault360Object() {
        return customerConstants.getDefault360Object();
    }

    @Override
    public String getIsHashTagEnable() {
        return customerConstants.getIsHashTagEnable();
    }

    @Override
    public long getConfigRevision() {
        return customerConstants.getCustConfigRev();
    }

    @Override
    public long getNumOfConfigUpdatedMobile() {
        return defaultConstants.getNumOfCustConfigUpdated();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return getSingularAppName() + " updated.";
    }

    /**
     * @return - The customer statuses that are enabled.
     */
    @Override
    public List<DropDown> getStatusList() {
        return customerConstants.getStatusesEnabled();
    }

    /**
     * @return - All the customer categories.
     */
    @Override
    public List<DropDown> getCategoriesList() {
        return customerConstants.getCategoriesList();
    }

    /**
     * @return - The customer categories that are enabled.
     */
    @Override
    public List<DropDown> getCategoriesEnabledList() {
        return customerConstants.getCategoriesEnabled();
    }

    /**
     * @return - All the payment terms.
     */
    public List<DropDown> getPaymentTermList() {
        return customerConstants.getPaymentTermList();
    }

    /**
     * @return - The payment terms that are enabled.
     */
    public List<DropDown> getPaymentTermEnabledList() {
        return customerConstants.getPaymentTermEnabled();
    }

    /**
     * @return - All the SLAs.
     */
    public List<DropDown> getSlaList() {
        return customerConstants.getSlasList();
    }

    /**
     * @return - The SLAs that are enabled.
     */
    public List<DropDown> getSlaEnabledList() {
        return customerConstants.getSlasEnabled();
    }

    /**
     * @return - The billing currencies.
     */
    public List<DropDown> getCurrencies() {
        return customerConstants.getCurrencies();
    }

    /**
     * @return - "Y" when the customer number is generated by the server.
     */
    @Override
    public String getIsAutoGenerate() {
        return customerConstants.getAutoGenerate();
    }

    /**
     * @return - "Y" when the customer number is mandatory.
     */
    @Override
    public String getIsNumberMandatory() {
        return customerConstants.getCustomerNumberIsMandatory();
    }

    /**
     * @return - The PDF templates.
     */
    public List<DropDown> getPdfTemplatesList() {
        return customerConstants.getPdfTemplatesList();
    }

    /**
     * @return - The default PDF template id.
     */
    public String getDefaultPdfTemplate() {
        return customerConstants.getDefaultPdfTemplate();
    }
}
