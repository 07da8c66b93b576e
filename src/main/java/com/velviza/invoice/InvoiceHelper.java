/*
 * Adapts invoice settings to the shared rendering layer by overriding the RenderHelper hooks, plus
 * extra invoice-only lookups for this package. Nearly every method forwards to one
 * InvoiceConstants singleton held in a field, so all callers see the same lists, flags and maps.
 * The two config reads instead go to VelvizaGlobalConfigData and pass the inherited context. Some
 * answers are fixed in code: the association type, the list colours, the null list layout and the
 * 0 icon. The display strings are built from the app names.
 */
package com.velviza.invoice;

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
 * Supplies the invoice app's metadata (names, config data, dropdown lists,
 * list layout settings) from InvoiceConstants to the common render code.
 */

public class InvoiceHelper extends RenderHelper {

    /**
     * Fetched once per helper when it is built; every forwarding method below reads through this
     * shared instance rather than storing its own copies.
     */
    private InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();

    /**
     * The context goes to RenderHelper, and the config reads below use the inherited context
     * field.
     */
    public InvoiceHelper(Context context) {
        super(context);
    }

    @Override
    public String getObjectWebLayout() {
        //Getting invoice web layout data.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // The singleton accessor is called first, with its result discarded, and only then is the
        // static invoiceConfigData field read; keep that order if this is changed.
        return VelvizaGlobalConfigData.invoiceConfigData.getInvoiceWebLayout(context);
    }

    /*--------------- Title details ###############*/

    /**
     * Gets the app name.
     *
     * @return the app name
     */
    @Override
    public String getAppName() {
        return invoiceConstants.getAppName();
    }

    /**
     * Gets the singular app name.
     *
     * @return the singular app name
     */
    @Override
    public String getSingularAppName() {
        return invoiceConstants.getSingularAppName();
    }

    /**
     * Gets the plural app name.
     *
     * @return the plural app name
     */
    @Override
    public String getPluralAppName() {
        return invoiceConstants.getPluralAppName();
    }

    /**
     * Built from getAppName, so if it returns "Invoices" the hint is "search invoices"; a null
     * name would throw NullPointerException at toLowerCase.
     */
    @Override
    public String getSearchHint() {
        return ("search ".concat(getAppName().toLowerCase()));
    }

    /**
     * With a plural name of "Invoices" this yields "No invoices found.", lowercasing only the
     * name.
     */
    @Override
    public String getEmptyMessage() {
        return ("No ".concat((getPluralAppName().toLowerCase())).concat(" found."));
    }

    /**
     * The singular name is not lowercased here, so "Invoice" gives "Invoice updated.".
     */
    @Override
    public String getUpdateSuccessMessage() {
        return getSingularAppName().concat(" updated.");
    }

    /**
     * Returns 0 rather than an icon resource id.
     */
    @Override
    public int getEmptyDataIcon() {
        return 0;
    }

    /**
     * A fixed literal, not read from InvoiceConstants, so it stays the same whatever the config
     * holds.
     */
    @Override
    public String getAssociationType() {
        return "invoices";
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return invoiceConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {
        return invoiceConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return invoiceConstants.getEmailTemplates();
    }

    /**
     * Uses the same pattern as getObjectWebLayout: the accessor call comes before the static field
     * read, and the result depends on the inherited context.
     */
    @Override
    public String getConfigData() {
        //Getting Invoice config data.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);
    }

    /**
     * All three list text colours are fixed to Color.BLACK, not taken from config.
     */
    @Override
    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomRightColor() {
        return Color.BLACK;
    }

    /**
     * Returns null, not an empty list, so callers must null-check before iterating.
     */
    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public int getListTopRightColor() {
        return Color.BLACK;
    }

    /**
     * Always true, so the top-right list item is shown for every invoice row.
     */
    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    @Override
    public List<String> getCollaborationOptions() {
        return invoiceConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return invoiceConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getObjectRefIdKey() {
        return invoiceConstants.getObjectRefIdKey();
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return invoiceConstants.getPrivilegeInfo();
    }

    @Override
    public String getDefaultHomePage() {
        return invoiceConstants.getDefaultHomePage();
    }

    /**
     * Forwards to getDefaultMenuId, whose name differs from this override's.
     */
    @Override
    public String getDefaultHomePageMenuId() {
        return invoiceConstants.getDefaultMenuId();
    }

    @Override
    public List<DropDown> getTeams() {
        return invoiceConstants.getTeamList();
    }

    @Override
    public JSONArray getQuickLinks() {
        return invoiceConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        //Get the CollaborationArray From InvoiceConstants.
        return invoiceConstants.getCollaborationArray();
    }

    /**
     * Enable flags here and below come back as Strings, not booleans, exactly as InvoiceConstants
     * gives them.
     */
    @Override
    public String getIsHashTagEnable() {
        return invoiceConstants.getHashTagEnable();
    }

    @Override
    public List<DropDown> get360Objects() {
        return invoiceConstants.get360Objects();
    }

    @Override
    public String getDefault360Object() {
        return invoiceConstants.getDefault360Object();
    }

    @Override
    public Map<String, String> getViewSetting() {
        return invoiceConstants.getViewSettingMap();
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return invoiceConstants.getMobileViews();
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return invoiceConstants.getSortRangeList();
    }

    @Override
    public String getIsAutoGenerate() {
        return invoiceConstants.getAutoGenerate();
    }

    @Override
    public String getIsMultiCurrency() {
        return invoiceConstants.getIsMultiCurrency();
    }

    public List<DropDown> getRecurringInvoicesListEnabled() {
        return invoiceConstants.getRecurringInvoicesListEnabled();
    }

    List<DropDown> getCurrencyList() {
        return invoiceConstants.getCurrencyList();
    }

    /**
     * Forwards to getInvoicePaymentTermList; the local name is kept as spelled because callers use
     * it.
     */
    public List<DropDown> getPaymentTearmList() {
        return invoiceConstants.getInvoicePaymentTermList();
    }

    public List<DropDown> getPdfTemplatesList() {
        return invoiceConstants.getPdfTemplatesList();
    }

    public List<DropDown> getSingleRateTaxesList() {
        return invoiceConstants.getSingleRateTaxesList();
    }

    public List<DropDown> getMultiRateTaxesList() {
        return invoiceConstants.getMultiRateTaxesList();
    }

    List<DropDown> getDelayTermList() {
        return invoiceConstants.getDelayTermList();
    }

    public List<DropDown> getRecurringBillingListEnabled() {
        return invoiceConstants.getRecurringBillingListEnabled();
    }


    public List<DropDown> getInvoiceQueueListEnabled() {
        return invoiceConstants.getInvoiceQueueListEnabled();
    }

    /**
     * Unlike the sibling getTaxationType just below, this one overrides a RenderHelper hook.
     */
    @Override
    public String getTaxationLevel() {
        return invoiceConstants.getTaxationLevel();
    }

    public String getTaxationType() {
        return invoiceConstants.getTaxationType();
    }

    public String getIsExistingBalanceEnable() {
        return invoiceConstants.getIsExistingBalanceEnable();
    }

    /**
     * Package-private and forwards to getIsOverPaymentsEnabled, whose name differs from this
     * method's.
     */
    String getIsOverPaymentEnable() {
        return invoiceConstants.getIsOverPaymentsEnabled();
    }

    public String getIsPaymentSummaryEnable() {
        return invoiceConstants.getIsPaymentSummaryEnable();
    }

    public String getIsDelayTermEnable() {
        return invoiceConstants.getIsDelayTermEnable();
    }

    /**
     * Returns a JSONObject straight from InvoiceConstants with no copy made here.
     */
    public JSONObject getIndexObject() {
        return invoiceConstants.getIndexObject();
    }

    List<DropDown> getPaymentMethodList() {
        return invoiceConstants.getInvoicePaymentMethodList();
    }

    public String getIsItemPricingEnabled() {
        return invoiceConstants.getIsItemPricingEnabled();
    }

    public String getIsRecurringBillingEnabled() {
        return invoiceConstants.getIsRecurringBillingEnabled();
    }

    public String getIsRecurringInvoicesEnabled() {
        return invoiceConstants.getIsRecurringInvoicesEnabled();
    }

    List<DropDown> getRecurringChargeList() {
        return invoiceConstants.getRecurringChargeList();
    }

    String getDefaultPdfTemplate() {
        return invoiceConstants.getDefaultPdfTemplate();
    }

    @Override
    public List<DropDown> getStatusList() {
        return invoiceConstants.getStatusesEnabled();
    }

    @Override
    public String getPriceLevel() {
        //Gets the price level from InvoiceConstants.
        return invoiceConstants.getPriceLevel();
    }

    @Override
    public String getDiscountLevel() {
        //Gets the discount level from InvoiceConstants.
        return invoiceConstants.getDiscountLevel();
    }

    /**
     * Has no get prefix, unlike the other accessors; it still forwards the customer notes text
     * from InvoiceConstants.
     */
    String notesToCustomer() {
        return invoiceConstants.getNotesToCustomer();
    }

    public String getIsApprovalEnabled() {
        //Returns the approval setting from InvoiceConstants.
        return invoiceConstants.getIsApprovalEnabled();
    }

    /**
     * The config revision, returned as a long, comes from InvoiceConstants.
     */
    @Override
    public long getConfigRevision() {
        return invoiceConstants.getInvoiceConfigRev();
    }

    /**
     * Reads defaultConstants, a field not declared in this class, rather than invoiceConstants, so
     * the update count and the revision above come from different sources.
     */
    @Override
    public long getNumOfConfigUpdatedMobile() {
        return defaultConstants.getNumOfInvoiceConfigUpdated();
    }
}
