/*
 * Supplies the order module's answers to the RenderHelper contract. Most methods forward to the
 * OrderConstants instance captured when the helper is created. The web layout and config JSON come
 * from the global config's orderConfigData. A few methods return fixed values: black list colours,
 * a visible top-right item, or null. The search hint, empty message and update message are built
 * from the stored app names. The update message also uses a string resource from the inherited
 * context.
 */
package com.velviza.orders;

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
import org.json.JSONObject;

public class OrdersHelper extends RenderHelper {
    /**
     * Captured once when the helper is created. After OrderConstants.clearInstance this helper
     * keeps reading the old instance, so a new helper is needed to see fresh data.
     */
    private OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();

    public OrdersHelper(Context context) {
        super(context);
    }

    @Override
    public List<DropDown> getTeams() {
        return null;
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }
    @Override
    public String getObjectWebLayout () {
        // Loads the order web layout from the global config through the inherited context, rather
        // than from OrderConstants.
        return VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().orderConfigData.getOrderWebLayout(context);
    }

    @Override
    public String getAppName() {
        return orderConstants.getAppName();
    }

    @Override
    public String getSingularAppName() {
        return orderConstants.getSingularAppName();
    }

    @Override
    public String getPluralAppName() {
        return orderConstants.getPluralAppName();
    }
    @Override
    public int getListTopRightColor() {
        // The top-right, bottom-left and bottom-right list colours are all Color.BLACK, and the
        // top-right item is always visible.
        return Color.BLACK;
    }

    @Override
    public boolean getListTopRightItemVisibility() {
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
    public String getSearchHint() {
        // Built from a literal rather than a resource. With the default app name "Orders" it gives
        // "search orders".
        return "search " + orderConstants.getAppName().toLowerCase();
    }

    @Override
    public String getEmptyMessage() {
        // Lowercases the plural name: the default "Orders" gives "No orders found."; a null plural
        // name throws NullPointerException.
        return "No " + orderConstants.getPluralAppName().toLowerCase() + " found.";
    }

    @Override
    public int getEmptyDataIcon() {
        // Forwards OrderConstants.getNoDataIcon, which is 0, so no icon is supplied.
        return orderConstants.getNoDataIcon();
    }

    @Override
    public List<DropDown> getAddressTypes() {
        // Only the enabled address types are exposed, not the full address type list.
        return orderConstants.getAddressTypeEnabled();
    }

    public List<DropDown> getTagsList() {
        return orderConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return orderConstants.getEmailTemplates();
    }

    @Override
    public String getConfigData() {
        // The raw config data also comes from the global config's orderConfigData, using the same
        // inherited context as getObjectWebLayout.
        return VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().orderConfigData.getOrderConfigData(context);
    }

    @Override
    public String getAssociationType() {
        return null;
    }

    @Override
    public List<String> getCollaborationOptions () { return orderConstants.getCollaborationOptions();};

    @Override
    public Map<String, String> getCollaborationOptionsMap() { return orderConstants.getCollaborationOptionsMap();}

    @Override
    public String getObjectRefIdKey () { return orderConstants.getObjectRefIdKey();}

    @Override
    public Bundle getPrivilegeInfo() { return orderConstants.getPrivilegeInfo();}
    public String getDefaultHomePage() { return orderConstants.getDefaultHomePage();}


    @Override
    public String getDefaultHomePageMenuId() { return orderConstants.getDefaultMenuId();}
    public JSONArray getQuickLinks() { return orderConstants.getQuickLinks();}
    public JSONArray getCollaborationArray() { return orderConstants.getCollaborationArray();
    }
    /**
     * Works only because OrdersHelper shares a package with OrderConstants, whose get360Object is
     * package-private.
     */
    public List<DropDown> get360Objects() { return orderConstants.get360Object();
    }

    @Override
    public String getDefault360Object() { return orderConstants.getDefault360Object();
    }

    @Override
    public Map<String, String> getViewSetting() {
        return orderConstants.getViewSettingMap();
    }

    @Override
    public Map<String, String> getMobileViewList() { return orderConstants.getMobileViews();
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() { return orderConstants.getSortRangeList();
    }

    /**
     * Exposes just the enabled statuses; the full status list has no forwarder here.
     */
    public List<DropDown> getStatusesEnabled() { return orderConstants.getStatusesEnabled();
    }

    public List<DropDown> getPaymentTermList() { return orderConstants.getPaymentTermList();}

    /**
     * Reads the same field as OrderConstants.getPdfTemplatesList, through its package-private
     * twin.
     */
    public List<DropDown> getPdfTemplateList() { return orderConstants.getPdfTemplateList();}

    public String getDefaultPdfTemplate() { return orderConstants.getDefaultPdfTemplate();
    }

    public List<DropDown> getCurrencyList() { return orderConstants.getCurrencyList();}

    public List<DropDown> getShippingMethodList() { return orderConstants.getShippingMethodList();
    }

    @Override
    public String getIsMultiCurrency() { return orderConstants.getIsMultiCurrency();}


    @Override
    public String getIsAutoGenerate() {
        return orderConstants.getAutoGenerate();
    }

    @Override
    public String getIsHashTagEnable() {
        return orderConstants.getIsHashTagEnable();
    }

    public List<DropDown> getCreditCardList() { return orderConstants.getCreditCardList();
    }

    public List<DropDown> getPaymentMethodList() { return orderConstants.getPaymentMethodList();
    }
    /**
     * Both tax lists start as empty lists in OrderConstants, so these return empty rather than
     * null until a setter replaces them.
     */
    public List<DropDown> getSingleRateTaxesList() { return orderConstants.getSingleRateTaxesList();}
    public List<DropDown> getMultiRateTaxesList() { return orderConstants.getMultiRateTaxesList();
    }

    @Override
    public String getTaxationLevel() { return orderConstants.getTaxationLevel();
    }

    public String getTaxationType() { return orderConstants.getTaxationType();
    }

    public List<String> getYearsList() { return orderConstants.getYearsList();
    }

    public List<String> getMonthsList() { return orderConstants.getMonthsList();
    }

    public JSONObject getIndexObject() { return orderConstants.getIndexObject();
    }

    public String getIsItemPricingEnabled() { return orderConstants.getIsItemPricingEnabled();
    }

    @Override
    public String getUpdateSuccessMessage() {
        // Joins the singular app name, a space, the R.string.updated text and a period; with the
        // default name it begins "order ".
        return getSingularAppName() + " " + context.getResources().getString(R.string.updated) +
                ".";
    }

    @Override
    public String getPriceLevel() { return orderConstants.getPriceLevel();
    }

    @Override
    public String getWarehouseLevel() {
        return orderConstants.getWarehouseLevel();
    }

    @Override
    public String getDiscountLevel() {
        return orderConstants.getDiscountLevel();
    }

    public String getIsSupplierCostEditable() { return orderConstants.getIsSupplierCostEditable();
    }
}
