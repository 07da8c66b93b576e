package com.velviza.estimate;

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

/**
 * The EstimateHelper is a helper class used to fetch the Estimate configuration details
 * from the constants data.
 *
 */
public class EstimateHelper extends RenderHelper {

    /* An instance of EstimateConstants used to fetch estimate configuration details */
    private final EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();

    /**
     * The parameterized constructor.
     *
     * @param context -
     *            The context of the caller.
     */
    public EstimateHelper(Context context) {
        // The context passed here is what getObjectWebLayout and getConfigData later pass to the
        // estimate config data, so it must be usable for as long as this helper is.
        super(context);
    }

    /**
     * This method is used to get the estimate web layout.
     *
     * @return - Estimate web layout.
     */
    @Override
    public String getObjectWebLayout() {
        // The global config instance is looked up on every call rather than kept in a field, so
        // the estimate web layout always comes from whatever instance is current at call time.
        VelvizaGlobalConfigData applicationConfigurationData = VelvizaGlobalConfigData
                .getVelvizaGlobalConfigDataInstance();
        // Most getters here read from the EstimateConstants instance taken when the helper is
        // built; the web layout and config data come from the global config instead.
        return applicationConfigurationData.estimateConfigData.getEstimateWebLayout(context);
    }

    /**
     * This method is used to get the App name.
     *
     * @return - The App name.
     */
    @Override
    public String getAppName() {
        return estimateConstants.getAppName();
    }

    /**
     * This method is used to get the Singular App name.
     *
     * @return - The Singular App name.
     */
    @Override
    public String getSingularAppName() {
        return estimateConstants.getSingularAppName();
    }

    /**
     * This method is used to get the Plural App name.
     *
     * @return - The Plural App name.
     */
    @Override
    public String getPluralAppName() {
        return estimateConstants.getPluralAppName();
    }

    /**
     * This method is used to get the search hint for Estimates.
     *
     * @return - A search hint for Estimates.
     */
    @Override
    public String getSearchHint() {
        // Built from the app name on every call, so getAppName must not return null. For example,
        // an app name of "Estimates" gives "search estimates". Lower-casing uses the default
        // locale.
        return "search " + getAppName().toLowerCase();
    }

    /**
     * This method is used to get the empty message to be displayed when no results are found.
     *
     * @return - An empty message to be displayed.
     */
    @Override
    public String getEmptyMessage() {
        // Uses the plural name. For example, a plural name of "Estimates" gives "No estimates
        // found."
        return "No " + getPluralAppName().toLowerCase() + " found.";
    }

    /**
     * This method is used to get the address types.
     *
     * @return - A List of DropDown with the address types enabled.
     */
    @Override
    public List<DropDown> getAddressTypes() {
        return estimateConstants.getAddressTypeEnabled();
    }

    /**
     * Tags are served from the estimate constants, not from the shared defaults.
     */
    @Override
    public List<DropDown> getTagsList() {
        return estimateConstants.getTags();
    }

    /**
     * Email templates are served from the estimate constants.
     */
    @Override
    public List<DropDown> getEmailTemplateList() {
        return estimateConstants.getEmailTemplates();
    }

    /**
     * This method is used to get the estimate configuration data.
     *
     * @return - A String object of estimate configuration data.
     */
    @Override
    public String getConfigData() {
        // Like getObjectWebLayout, this reads the global config instance on each call and needs
        // the inherited context.
        VelvizaGlobalConfigData applicationConfigurationData = VelvizaGlobalConfigData
                .getVelvizaGlobalConfigDataInstance();
        return applicationConfigurationData.estimateConfigData.getEstimateConfigData(context);
    }

    /**
     * This method is used to get the Collaboration Options.
     *
     * @return - A List of collaboration options.
     */
    @Override
    public List<String> getCollaborationOptions() {
        return estimateConstants.getCollaborationOptions();
    }

    /**
     * This method is used to get the collaboration option as a map.
     *
     * @return - A Map containing the Collaboration options.
     */
    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return estimateConstants.getCollaborationOptionsMap();
    }

    /**
     * This method is used to get the search result title.
     *
     * @return - A search result title.
     */
    @Override
    public String getSearchResultTitle() {
        // Prefixes the app name to the parent's title. For example, "Estimates" plus a parent
        // title "Results" gives "Estimates Results".
        return getAppName() + " " + super.getSearchResultTitle();
    }

    /**
     * This method is used to get the privilege info from the Constants data.
     *
     * @return - A Bundle Object containing the Privilege Information.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return estimateConstants.getPrivilegeInfo();
    }

    /**
     * This method is used to get the default home page.
     *
     * @return - The default home page.
     */
    @Override
    public String getDefaultHomePage() {
        return estimateConstants.getDefaultHomePage();
    }

    /**
     * This method is used to get the default home page menu id.
     *
     * @return - The default home page menu id.
     */
    @Override
    public String getDefaultHomePageMenuId() {
        return estimateConstants.getDefaultMenuId();
    }

    /**
     * This method is used to get the list of teams.
     *
     * @return - A list of teams.
     */
    @Override
    public List<DropDown> getTeams() {
        return estimateConstants.getTeamList();
    }

    /**
     * This method is used to get the list of quick links to be displayed.
     *
     * @return - A JSON Array containing quick links.
     */
    @Override
    public JSONArray getQuickLinks() {
        return estimateConstants.getQuickLinks();
    }

    /**
     * This method is used to get the collaboration arrays.
     *
     * @return - A JSON Array of collaboration options.
     */
    @Override
    public JSONArray getCollaborationArray() {
        return estimateConstants.getCollaborationArray();
    }

    /**
     * This method is used to get the list of 360-objects that can be displayed.
     *
     * @return - A List of DropDown containing list of 360 objects.
     */
    @Override
    public List<DropDown> get360Objects() {
        return estimateConstants.get360Objects();
    }

    /**
     * This method is used to get the default 360-object.
     *
     * @return - The default 360-object to be displayed for Estimate.
     */
    @Override
    public String getDefault360Object() {
        return estimateConstants.getDefault360Object();
    }

    /**
     * This method is used to get the view setting as a map.
     *
     * @return - A Map of view settings.
     */
    @Override
    public Map<String, String> getViewSetting() {
        return estimateConstants.getViewSettingMap();
    }

    /**
     * This method is used to get the mobile view list.
     *
     * @return - A Map containing the mobile view details.
     */
    @Override
    public Map<String, String> getMobileViewList() {
        return estimateConstants.getMobileViews();
    }

    /**
     * This method is used to get the sort range options.
     *
     * @return - A List of DropDown containing the sort option details.
     */
    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return estimateConstants.getSortRangeList();
    }

    /**
     * This method is used to get the config revision.
     *
     * @return - A long value containing the config revision.
     */
    @Override
    public long getConfigRevision() {
        // Revision of the estimate configuration held in the estimate constants; compare it with
        // getNumOfConfigUpdatedMobile, which reads the shared defaults.
        return estimateConstants.getEstimateConfigRev();
    }

    /**
     * This method is used to get the updated config file details.
     *
     * @return - A long value containing the number of updated configuration details.
     */
    @Override
    public long getNumOfConfigUpdatedMobile() {
        // This counter comes from the inherited defaultConstants, not from estimateConstants, so
        // it is shared data keyed to estimates.
        return defaultConstants.getNumOfEstimateConfigUpdated();
    }

    /**
     * This method is used to get whether the hashtag is enabled or not.
     *
     * @return - True when the hashtag is enabled else false.
     */
    @Override
    public String getIsHashTagEnable() {
        // Returns the flag as a String, not a boolean; callers must compare the text themselves.
        return estimateConstants.getHashTagEnable();
    }

    /**
     * This method is used to get the taxation level.
     *
     * @return - The taxation level.
     */
    @Override
    public String getTaxationLevel() {
        return estimateConstants.getTaxationLevel();
    }

    /**
     * This method is used to get the taxation type.
     *
     * @return - The taxation type.
     */
    public String getTaxationType() {
        // Not an override, so it is reachable only through an EstimateHelper reference.
        return estimateConstants.getTaxationType();
    }

    /**
     * This method is used to get the list of PDF templates.
     *
     * @return - A List of DropDown which contains the pdf template details.
     */
    public List<DropDown> getPdfTemplatesList() {
        return estimateConstants.getPdfTemplatesList();
    }

    /**
     * This method is used to get the default pdf template.
     *
     * @return - The default pdf template to be displayed for the Estimate.
     */
    String getDefaultPdfTemplate() {
        // Package-private, so only callers in com.velviza.estimate can use it.
        return estimateConstants.getDefaultPdfTemplate();
    }

    /**
     * This method is used to get the list of payment terms.
     *
     * @return - A List of DropDown which contains the list of payment terms.
     */
    public List<DropDown> getPaymentTearmList() {
        return estimateConstants.getEstimatePaymentTermList();
    }

    /**
     * This method is used to get the terms and condition names.
     *
     * @return - A List of DropDown which contains the list of term and condition names.
     */
    public List<DropDown> getTermsAndConditionNameList() {
        return estimateConstants.getTermsAndConditionNameList();
    }

    /**
     * This method is used to get the estimate cover page name list.
     *
     * @return - A List of DropDown which contains the list of estimate cover page name.
     */
    public List<DropDown> getCoverPageNameList() {
        return estimateConstants.getEstimateCoverPageNameList();
    }

    /**
     * This method is used to get the notes to customer.
     *
     * @return - A String object which contains the notes to customer.
     */
    String notesToCustomer() {
        return estimateConstants.getNotesToCustomer();
    }

    /**
     * This method is used to get the list of single rate taxes.
     *
     * @return - A List of DropDown containing the single rate tax details.
     */
    public List<DropDown> getSingleRateTaxesList() {
        return estimateConstants.getSingleRateTaxesList();
    }

    /**
     * This method is used to get the list of multi rate taxes.
     *
     * @return - A List of DropDown containing the list of multi rate tax details.
     */
    public List<DropDown> getMultiRateTaxesList() {
        return estimateConstants.getMultiRateTaxesList();
    }

    /**
     * This method is used to get whether the multi-currency is set or not.
     *
     * @return - True when the multi-currency is enabled else false.
     */
    @Override
    public String getIsMultiCurrency() {
        // Like the hashtag flag, multi-currency is reported as a String.
        return estimateConstants.getIsMultiCurrency();
    }

    /**
     * This method is used to get the list of currency names.
     *
     * @return - A List of DropDown containing the list of currency names that are enabled.
     */
    List<DropDown> getCurrencyList() {
        // Package-private, like getDefaultPdfTemplate and notesToCustomer.
        return estimateConstants.getCurrencyList();
    }

    /**
     * This method is used to get whether the supplier item prices need to be displayed or not in
     * the estimate line.
     *
     * @return - A String containing the value for showing items prices.
     */
    public String showSupplierItemPrice() {
        return estimateConstants.getShowSupplierItemPrice();
    }

    /**
     * This method is used to get whether the autogenerate option is enabled or not.
     *
     * @return - A String containing the autogenerate value enabled or not.
     */
    @Override
    public String getIsAutoGenerate() {
        return estimateConstants.getAutoGenerate();
    }

    /**
     * This method is used to get the index details.
     *
     * @return - A JSONObject containing the index details.
     */
    public JSONObject getIndexObject() {
        return estimateConstants.getIndexObject();
    }

    /**
     * This method is used to get the update success message.
     *
     * @return - The object update success message.
     */
    @Override
    public String getUpdateSuccessMessage() {
        // Uses the singular name. For example, "Estimate" gives "Estimate updated."
        return getSingularAppName() + " updated.";
    }

    /**
     * This method is used to get whether the item pricing is enabled or not.
     *
     * @return - A String containing the item pricing enabled or not.
     */
    public String getIsItemPricingEnabled() {
        return estimateConstants.getIsItemPricingEnabled();
    }

    /**
     * This method is used to get the statuses that are enabled.
     *
     * @return - A List of DropDown containing the statuses that are enabled.
     */
    @Override
    public List<DropDown> getStatusList() {
        return estimateConstants.getStatusesEnabled();
    }

    /**
     * This method is used to get the price level.
     *
     * @return - A String containing the price level.
     */
    @Override
    public String getPriceLevel() {
        return estimateConstants.getPriceLevel();
    }

    /**
     * This method is used to get the discount level.
     *
     * @return - A String object containing the discount level.
     */
    @Override
    public String getDiscountLevel() {
        return estimateConstants.getDiscountLevel();
    }

    /**
     * This method is used to get whether the approval process can be used for the Estimates or not.
     *
     * @return - A String containing the approval process is enabled or not.
     */
    public String getIsApprovalEnabled() {
        return estimateConstants.getIsApprovalEnabled();
    }

    /**
     * This method is used to get the supplier cost item editable flag.
     *
     * @return - A String containing the supplier cost item is editable or not.
     */
    public String getIsSupplierCostEditable() {
        return estimateConstants.getIsSupplierCostEditable();
    }

    @Override
    public int getEmptyDataIcon() {
        // 0 is never a valid Android resource id, so no drawable is referenced for the empty
        // state.
        return 0;
    }

    @Override
    public List<ListHelper> getListLayout() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public String getAssociationType() {
        // The association type is the fixed lower-case plural "estimates", independent of the
        // configurable app name.
        return "estimates";
    }

    @Override
    public int getListTopRightColor() {
        return Color.BLACK;
    }

    @Override
    public boolean getListTopRightItemVisibility() {
        // The top-right list item is always visible for estimates.
        return true;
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
    public String getObjectRefIdKey() {
       // Object references for estimates are read from the "id" key.
       return "id";
    }
}
