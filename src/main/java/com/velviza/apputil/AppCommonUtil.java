package com.velviza.apputil;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the lookup tables between object ids, app names and app codes, plus helpers for select
 * fields, the activities menu and currency text. The context and byAppsList are static, so every
 * instance shares them.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
    private static final ObjectMapper objectMapper = new ObjectMapper();
    private final String TAG = getClass().getSimpleName();
    public Map<String, String> appNameToObjectIdMap;
    public LayoutGeneration layoutGeneration;
    private DefaultConstants defaultConstants;
    public HashMap<String, String> objectIdToAppNameMap = new HashMap<>();
    public HashMap<String, String> appAccessFeatureCode = new HashMap<>();
    public HashMap<String, Integer> appNameToIcon = new HashMap<>();
    public List<Long> implementedObjects;
    public HashMap<String, String> appCodeToObjectId = new HashMap<>();
    /**
     * Static and shared by all instances. The LinkedHashMap keeps keys in insertion order.
     */
    public static LinkedHashMap<String, List<JSONObject>> byAppsList = new LinkedHashMap<>();
    ImageView toolTipIcon;
    int selectedCount = 0;
    private ConnectionList params;
    private String url;
    /**
     * Static. A later constructor call with a non-null context replaces it for every instance.
     */
    private static Context context;
    private Long selectedAppId;
    private String selectedObjectRefId;
    private String selectedObjectId;
    private OnAppClick onAppClickCallBack;
    private String addExpenseTag;
    private Long objectId;
    private Dialog dialog = null;
    private JSONObject recurringDataValue;
    OnObjectSelect callback;
    private String previousPlanCode;
    private JSONObject recurringDetail;
    private boolean isFromOtherApp = false;


    public AppCommonUtil(Context context) {
        // A null context keeps whatever context an earlier instance stored. It is not cleared.
        if (context != null) {
            AppCommonUtil.context = context;
        }
        // This is the shared DefaultConstants instance. The currency and activities helpers below
        // read user and settings data from it.
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // The constructor fills only objectIdToAppNameMap, appNameToIcon and appCodeToObjectId.
        // appAccessFeatureCode stays empty until getAccessCodeList runs, and appNameToObjectIdMap
        // stays null until getAppList runs.
        allAppsList();
        allAppsIcon();
        getAppCodeList();
        // These are Long object ids kept in insertion order. A lookup with contains needs a Long,
        // not an int or a String.
        implementedObjects = new ArrayList<>();
        implementedObjects.add(AppConstants.OBJECT_CUSTOMERS);
        implementedObjects.add(AppConstants.OBJECT_CONTACTS);
        implementedObjects.add(AppConstants.OBJECT_OPPORTUNITIES);
        implementedObjects.add(AppConstants.OBJECT_LEADS);
        implementedObjects.add(AppConstants.OBJECT_EXPENSE_REPORT);
        implementedObjects.add(AppConstants.OBJECT_CASES);
        implementedObjects.add(AppConstants.OBJECT_ESTIMATES);
        implementedObjects.add(AppConstants.OBJECT_WORKODERS);
        implementedObjects.add(AppConstants.OBJECT_TIMESHEETS);
        implementedObjects.add(AppConstants.OBJECT_ORDERS);
        implementedObjects.add(AppConstants.OBJECT_PROJECTS);
        implementedObjects.add(AppConstants.OBJECT_SUPPLIER);
        implementedObjects.add(AppConstants.OBJECT_INVENTORY_MANAGEMENT);
        implementedObjects.add(AppConstants.OBJECT_MOVE_TRANSACTION);
        implementedObjects.add(AppConstants.OBJECT_PURCHASE_ORDERS);
        implementedObjects.add(AppConstants.OBJECT_RECEIVING);
        implementedObjects.add(AppConstants.OBJECT_PROPERTIES);
        implementedObjects.add(AppConstants.OBJECT_SALES_RETURN);
        implementedObjects.add(AppConstants.OBJECT_INVOICE);
    }

    /**
     * Keys are object ids as strings. A key put twice keeps the later value, so "155" maps to
     * "estimates", "169" to "license tracker" and "176" to "insurance tracker".
     */
    private void allAppsList() {
        objectIdToAppNameMap.put("2", "contacts");
        objectIdToAppNameMap.put("3", "customers");
        objectIdToAppNameMap.put("4", "leads");
        objectIdToAppNameMap.put("7", "notes");
        objectIdToAppNameMap.put("8", "employee");
        objectIdToAppNameMap.put("11", "opportunities");
        objectIdToAppNameMap.put("12", "orders");
        objectIdToAppNameMap.put("13", "items");
        objectIdToAppNameMap.put("14", "investor leads");
        objectIdToAppNameMap.put("16", "expensereports");
        objectIdToAppNameMap.put("17", "pricing");
        objectIdToAppNameMap.put("19", "targets");
        objectIdToAppNameMap.put("21", "promotions");
        objectIdToAppNameMap.put("27", "ideas");
        objectIdToAppNameMap.put("28", "patents");
        objectIdToAppNameMap.put("33", "invoices");
        objectIdToAppNameMap.put("34", "salesreceipts");
        objectIdToAppNameMap.put("37", "suppliers");
        objectIdToAppNameMap.put("43", "receivables");
        objectIdToAppNameMap.put("46", "campaigns");
        objectIdToAppNameMap.put("49", "departments");
        objectIdToAppNameMap.put("57", "workorders");
        objectIdToAppNameMap.put("30", "task");
        objectIdToAppNameMap.put("412", "events");
        objectIdToAppNameMap.put("414", "followups");
        objectIdToAppNameMap.put("413", "callLogs");
        objectIdToAppNameMap.put("59", "cases");
        objectIdToAppNameMap.put("70", "ledger");
        objectIdToAppNameMap.put("76", "holidays");
        objectIdToAppNameMap.put("84", "requirements");
        objectIdToAppNameMap.put("85", "documents");
        objectIdToAppNameMap.put("88", "projects");
        objectIdToAppNameMap.put("91", "teams");
        objectIdToAppNameMap.put("121", "timesheets");
        objectIdToAppNameMap.put("134", "recruitment");
        objectIdToAppNameMap.put("135", "candidates");
        objectIdToAppNameMap.put("139", "distributors");
        objectIdToAppNameMap.put("141", "loyaltymanagement");
        objectIdToAppNameMap.put("149", "milestone");
        objectIdToAppNameMap.put("155", "fundraising");
        objectIdToAppNameMap.put("155", "estimates");
        objectIdToAppNameMap.put("157", "credit notes");
        objectIdToAppNameMap.put("160", "properties");
        objectIdToAppNameMap.put("162", "purchase orders");
        objectIdToAppNameMap.put("163", "supplierinvoices");
        objectIdToAppNameMap.put("164", "payables");
        objectIdToAppNameMap.put("168", "answers");
        objectIdToAppNameMap.put("169", "licensetracker");
        objectIdToAppNameMap.put("169", "license tracker");
        objectIdToAppNameMap.put("171", "receiving");
        objectIdToAppNameMap.put("172", "shipping");
        objectIdToAppNameMap.put("173", "movetransactions");
        objectIdToAppNameMap.put("368", "inventorymanagement");
        objectIdToAppNameMap.put("174", "kit orders");
        objectIdToAppNameMap.put("175", "kittingworkorders");
        objectIdToAppNameMap.put("176", "insurancetracker");
        objectIdToAppNameMap.put("176", "insurance tracker");
        objectIdToAppNameMap.put("200", "testimonials");
        objectIdToAppNameMap.put("713", "salesreturns");
    }

    /**
     * Maps access feature ids to feature codes. Several ids can share one code: "231" and "330"
     * both give "app_builder". Calling this again rewrites the same entries, so repeat calls leave
     * the map unchanged.
     */
    public void getAccessCodeList() {
        appAccessFeatureCode.put("77", "manufacturers");
        appAccessFeatureCode.put("400", "home");
        appAccessFeatureCode.put("35", "provisional_patents");
        appAccessFeatureCode.put("56", "targets");
        appAccessFeatureCode.put("177", "emails");
        appAccessFeatureCode.put("7", "notes");
        appAccessFeatureCode.put("364", "direct_campaigns");
        appAccessFeatureCode.put("435", "crn_insights");
        appAccessFeatureCode.put("49", "departments");
        appAccessFeatureCode.put("76", "holidays");
        appAccessFeatureCode.put("157", "creditnotes");
        appAccessFeatureCode.put("238", "territories");
        appAccessFeatureCode.put("240", "sales_planning");
        appAccessFeatureCode.put("247", "competitors");
        appAccessFeatureCode.put("231", "app_builder");
        appAccessFeatureCode.put("330", "app_builder");
        appAccessFeatureCode.put("340", "purchase_requisitions");
        appAccessFeatureCode.put("230", "crn");

        appAccessFeatureCode.put("262", "locations");
        appAccessFeatureCode.put("84", "requirements");
        appAccessFeatureCode.put("268", "contracts");
        appAccessFeatureCode.put("303", "cash_management");
        appAccessFeatureCode.put("300", "fixed_assets");

        appAccessFeatureCode.put("431", "test_cycles");
        appAccessFeatureCode.put("16", "expense_reports");
        appAccessFeatureCode.put("46", "campaigns");
        appAccessFeatureCode.put("173", "move_transactions");
        appAccessFeatureCode.put("368", "inventory_management");
        appAccessFeatureCode.put("162", "purchase_orders");
        appAccessFeatureCode.put("429", "tests");
        appAccessFeatureCode.put("422", "user_stories");
        appAccessFeatureCode.put("512", "contact_center");
        appAccessFeatureCode.put("548", "miscellaneous_receipts");
        appAccessFeatureCode.put("27", "ideas");

        appAccessFeatureCode.put("171", "receiving");
        appAccessFeatureCode.put("155", "estimates");
        appAccessFeatureCode.put("172", "shipping");
        appAccessFeatureCode.put("13", "items");
        appAccessFeatureCode.put("550", "miscellaneous_issue");

        appAccessFeatureCode.put("138", "surveys");
        appAccessFeatureCode.put("179", "business_connections");
        appAccessFeatureCode.put("141", "loyalty_management");
        appAccessFeatureCode.put("17", "pricing");
        appAccessFeatureCode.put("21", "promotions");
        appAccessFeatureCode.put("164", "payables");
        appAccessFeatureCode.put("33", "invoices");

        appAccessFeatureCode.put("2", "contacts");
        appAccessFeatureCode.put("3", "customers");
        appAccessFeatureCode.put("139", "distributors");
        appAccessFeatureCode.put("4", "leads");
        appAccessFeatureCode.put("12", "orders");
        appAccessFeatureCode.put("59", "cases");

        appAccessFeatureCode.put("37", "suppliers");
        appAccessFeatureCode.put("163", "supplier_invoices");
        appAccessFeatureCode.put("88", "projects");
        appAccessFeatureCode.put("8", "employees");
        appAccessFeatureCode.put("174", "kitting_work_orders");
        appAccessFeatureCode.put("176", "insurance_tracker");
        appAccessFeatureCode.put("135", "candidates");
        appAccessFeatureCode.put("134", "hr_jobs");
        appAccessFeatureCode.put("28", "patents");
        appAccessFeatureCode.put("91", "teams");
        appAccessFeatureCode.put("160", "properties");
        appAccessFeatureCode.put("11", "opportunities");
        appAccessFeatureCode.put("34", "sales_receipts");
        appAccessFeatureCode.put("168", "answers");

        appAccessFeatureCode.put("121", "timesheets");
        appAccessFeatureCode.put("57", "work_orders");
        appAccessFeatureCode.put("169", "license_tracker");
        appAccessFeatureCode.put("713", "sales_returns");
    }

    /**
     * Maps app codes to object ids. Several spellings point at the same id, for example "invoices"
     * and "invoice" give 33, and "work_orders" and "workorders" give 57. A code put twice keeps
     * its later value, so "salesreceipts" ends up as "167".
     */
    public void getAppCodeList() {
        appCodeToObjectId.put("contacts", "2");           //objectCode to objectId Map
        appCodeToObjectId.put("customers", "3");
        appCodeToObjectId.put("leads", "4");
        appCodeToObjectId.put("employees", "8");
        appCodeToObjectId.put("opportunities", "11");
        appCodeToObjectId.put("orders", "12");
        appCodeToObjectId.put("items", "13");
        appCodeToObjectId.put("invoices", "33");
        appCodeToObjectId.put("invoice", "33");
        appCodeToObjectId.put("salesreceipts", "34");
        appCodeToObjectId.put("suppliers", "37");
        appCodeToObjectId.put("receivables", "43");
        appCodeToObjectId.put("campaigns", "46");
        appCodeToObjectId.put("departments", "49");
        appCodeToObjectId.put("targets", "56");
        appCodeToObjectId.put("work_orders", "57");
        appCodeToObjectId.put("workorders", "57");
        appCodeToObjectId.put("cases", "59");
        appCodeToObjectId.put("projects", "88");
        appCodeToObjectId.put("teams", "91");
        appCodeToObjectId.put("timesheets", "121");
        appCodeToObjectId.put("ntimesheets", "121");
        appCodeToObjectId.put("distributors", "139");
        appCodeToObjectId.put("estimates", "155");
        appCodeToObjectId.put("expense_reports", "16");
        appCodeToObjectId.put("expensereports", "16");
        appCodeToObjectId.put("supplierinvoices", "163");
        appCodeToObjectId.put("payables", "164");
        appCodeToObjectId.put("licensetracker", "169");
        appCodeToObjectId.put("kittingworkorders", "174");
        appCodeToObjectId.put("insurancetracker", "176");
        appCodeToObjectId.put("answers", "168");

        appCodeToObjectId.put("requirements", "84");
        appCodeToObjectId.put("purchase_orders", "162");
        appCodeToObjectId.put("purchaseorders", "162");
        appCodeToObjectId.put("candidates", "135");
        appCodeToObjectId.put("ledger", "70");
        appCodeToObjectId.put("ideas", "27");
        appCodeToObjectId.put("patents", "28");
        appCodeToObjectId.put("surveys", "138");
        appCodeToObjectId.put("loyaltymanagement", "141");
        appCodeToObjectId.put("promotions", "21");
        appCodeToObjectId.put("pricing", "17");
        appCodeToObjectId.put("receiving", "171");
        appCodeToObjectId.put("receivable_management", "171");
        appCodeToObjectId.put("fundraising", "14");
        appCodeToObjectId.put("shipping", "172");
        appCodeToObjectId.put("movetransactions", "173");
        appCodeToObjectId.put("move_transactions", "173");
        appCodeToObjectId.put("recruitments", "134");
        appCodeToObjectId.put("properties", "160");
        appCodeToObjectId.put("salesreceipts", "167");
        appCodeToObjectId.put("creditnotes", "157");
        appCodeToObjectId.put("territories", "238");
        appCodeToObjectId.put("sales_planning", "240");
        appCodeToObjectId.put("contracts", "268");
        appCodeToObjectId.put("crn", "230");
        appCodeToObjectId.put("holidays", "76");

        appCodeToObjectId.put("directcampaigns", "364");
        appCodeToObjectId.put("userstories", "422");
        appCodeToObjectId.put("tests", "429");
        appCodeToObjectId.put("testcycles", "431");
        appCodeToObjectId.put("testimonials", "200");
        appCodeToObjectId.put("fundinground", "5");

        appCodeToObjectId.put("inventorymanagement", "368");
        appCodeToObjectId.put("sales_returns", "713");
        appCodeToObjectId.put("salesreturns", "713");
    }

    /**
     * Builds a new map on every call instead of refilling the old one. Code still holding the
     * previous map object does not see the new one.
     */
    public void getAppList() {
        appNameToObjectIdMap = new HashMap<>();
        appNameToObjectIdMap.put("contacts", "2");           //objectCode to objectId Map
        appNameToObjectIdMap.put("customers", "3");
        appNameToObjectIdMap.put("leads", "4");
        appNameToObjectIdMap.put("employees", "8");
        appNameToObjectIdMap.put("opportunities", "11");
        appNameToObjectIdMap.put("orders", "12");
        appNameToObjectIdMap.put("items", "13");
        appNameToObjectIdMap.put("fundraising", "14");
        appNameToObjectIdMap.put("expensereports", "16");
        appNameToObjectIdMap.put("pricing", "17");
        appNameToObjectIdMap.put("targets", "19");
        appNameToObjectIdMap.put("promotions", "21");
        appNameToObjectIdMap.put("ideas", "27");
        appNameToObjectIdMap.put("patents", "28");
        appNameToObjectIdMap.put("invoices", "33");
        appNameToObjectIdMap.put("invoice", "33");
        appNameToObjectIdMap.put("salesreceipts", "34");
        appNameToObjectIdMap.put("suppliers", "37");
        appNameToObjectIdMap.put("receivables", "43");
        appNameToObjectIdMap.put("campaigns", "46");
        appNameToObjectIdMap.put("departments", "49");
        appNameToObjectIdMap.put("workorders", "57");
        appNameToObjectIdMap.put("task", "30");
        appNameToObjectIdMap.put("cases", "59");
        appNameToObjectIdMap.put("ledger", "70");
        appNameToObjectIdMap.put("holidays", "76");
        appNameToObjectIdMap.put("requirements", "84");
        appNameToObjectIdMap.put("documents", "85");
        appNameToObjectIdMap.put("projects", "88");
        appNameToObjectIdMap.put("teams", "91");
        appNameToObjectIdMap.put("timesheets", "121");
        appNameToObjectIdMap.put("recruitment", "134");
        appNameToObjectIdMap.put("candidates", "135");
        appNameToObjectIdMap.put("distributors", "139");
        appNameToObjectIdMap.put("loyaltymanagement", "141");
        appNameToObjectIdMap.put("milestone", "149");
        appNameToObjectIdMap.put("estimates", "155");
        appNameToObjectIdMap.put("credit notes", "157");
        appNameToObjectIdMap.put("properties", "160");
        appNameToObjectIdMap.put("purchaseorders", "162");
        appNameToObjectIdMap.put("supplierinvoices", "163");
        appNameToObjectIdMap.put("payables", "164");
        appNameToObjectIdMap.put("answers", "156");
        appNameToObjectIdMap.put("licensetracker", "169");
        appNameToObjectIdMap.put("receiving", "171");
        appNameToObjectIdMap.put("shipping", "172");
        appNameToObjectIdMap.put("movetransactions", "173");
        appNameToObjectIdMap.put("inventorymanagement", "368");
        appNameToObjectIdMap.put("kitorders", "174");
        appNameToObjectIdMap.put("kittingworkorders", "175");
        appNameToObjectIdMap.put("insurancetracker", "176");

        appNameToObjectIdMap.put("testimonials", "200");
        appNameToObjectIdMap.put("salesreturns", "713");
    }

    /**
     * This method returns the values from Updated setting array list .
     *
     * @return updatedSettingId
     */
    public String getUpdatedSetting(String selectedSettingString, String type, List<DropDown> dropDowns) {
        // The result is either selectedSettingString or null. It is selectedSettingString when
        // some enabled drop-down has that id and a name different from type. Null dropDowns or no
        // match returns null. selectedSettingString and type must be non-null, or equals throws.
        String updatedSettingId = null;
        if (dropDowns != null) {
            for (int i = 0; i < dropDowns.size(); i++) {
                DropDown dropDown = dropDowns.get(i);
                if (selectedSettingString.equals(dropDown.getId()) && !type.equals(dropDown.getName()) && dropDown.isEnabled()) {
                    updatedSettingId = dropDown.getId();
                }
            }
        }
        return updatedSettingId;
    }

    /**
     * The list is stored as the tag of rl_value_container. setDefaultValueInTaxCode later reads
     * this tag back and casts it to List<DropDown>. parent must contain that view.
     */
    public static void updateSelectListValues(ViewGroup parent, List<DropDown> selectedList) {
        ViewGroup layout = (ViewGroup)parent.findViewById(R.id.rl_value_container);
        layout.setTag(selectedList);
    }

    /**
     * defaultId must be non-null. Null entries are skipped. If several entries match, the last one
     * ends up shown. With no match, the views are left untouched.
     */
    public void setDefaultDataForSelectFields(String defaultId, List<DropDown> lovData, TextView tvAttributeValue, ImageView ivRemove) {
        if (lovData != null && lovData.size() > 0) {
            for (int indexOfSelectDropDownData = 0; indexOfSelectDropDownData < lovData.size(); indexOfSelectDropDownData++) {
                DropDown selectDropDown = lovData.get(indexOfSelectDropDownData);
                if (selectDropDown != null && defaultId.equals(selectDropDown.getId())) {
                    // The DropDown itself goes in the tag, so callers can read the chosen item
                    // back from the TextView.
                    tvAttributeValue.setTag(selectDropDown);
                    tvAttributeValue.setText(selectDropDown.getName());
                    ivRemove.setClickable(false);
                    ivRemove.setEnabled(false);
                }
            }
        }
    }


    /**
     * This method sets the default value in tax code field. If there is a default tax code then that value will be set.
     *
     * @param parent
     */
    public void setDefaultValueInTaxCode(ViewGroup parent) {
        // Hidden tax-code fields are left untouched.
        if (parent != null && parent.getVisibility() == View.VISIBLE) {
            TextView tvLabel = (TextView) parent.findViewById(R.id.tv_label);
            if (tvLabel != null) {
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                if (attribute != null) {
                    String defaultValue = attribute.getDefaultData();
                    if (defaultValue != null) {
                        JSONObject json;
                        try {
                            json = new JSONObject(defaultValue);
                            // A missing "id" gives an empty string from optString, not null. It
                            // then matches only a drop-down whose id is empty.
                            String defaultId = json.optString("id");
                            if (defaultId != null) {
                                ImageView ivRemove = (ImageView) parent.findViewById(R.id.iv_remove);
                                TextView tvAttributeValue = (TextView) parent.findViewById(R.id.tv_value);
                                ViewGroup rlValueContainer = (ViewGroup) parent.findViewById(R.id.rl_value_container);
                                // The list here is the one stored earlier by
                                // updateSelectListValues. Without it, no default is applied.
                                if (rlValueContainer != null && rlValueContainer.getTag() != null) {
                                    // Unchecked cast. The tag must hold a List<DropDown>, or this
                                    // throws ClassCastException.
                                    List<DropDown> lovData = (List<DropDown>) rlValueContainer.getTag();
                                    if (lovData != null && lovData.size() > 0) {
                                        // setDefaultDataForSelectFields disables the remove icon
                                        // on a match. The next three calls run afterwards, so the
                                        // icon ends up enabled and clickable whether or not a
                                        // default was found. Reordering them would change that.
                                        setDefaultDataForSelectFields(defaultId, lovData, tvAttributeValue, ivRemove);
                                        ivRemove.setImageResource(R.drawable.ic_action_remove);
                                        ivRemove.setEnabled(true);
                                        ivRemove.setClickable(true);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            Log.d("AppCommonUtil", "setDefaultValueInTaxCode: " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Lists the activity menu entries in the order of the home page settings array, then always
     * adds "Documents" last. With no home page settings, the result is just {"Documents"}. Setting
     * names not listed below are ignored.
     */
    public String[] getActivitiesRightSideOption() {
        ArrayList<String> values = new ArrayList<>();
        if(defaultConstants.getHomePageSettings() != null){
            JSONArray settings = defaultConstants.getHomePageSettings();
            Map<String,String> businessSettingMap = defaultConstants.getEnabledAppsFromBusinessSettingsData();
            for (int j = 0; j < settings.length(); j++) {
                try {
                    JSONObject value = settings.getJSONObject(j);
                    String isEnabled = value.optString("isEnabled");
                    String settingName = value.optString("settingName");
                    String appSettingId = value.optString("appSecuritySettingId");
                    String updatedSettingId;
                    // An id missing from the business settings map becomes "", so that entry can
                    // only show for a super user.
                    if(businessSettingMap != null && businessSettingMap.containsKey(appSettingId)){
                        updatedSettingId = businessSettingMap.get(appSettingId);
                    }else {
                        updatedSettingId = "";
                    }
                    // An entry shows when isEnabled is "Y" and either the user is a super user
                    // ("true") or its business setting is "Y". getUserData() must be non-null.
                    if((("true".equals(defaultConstants.getUserData().getIsSuperUser())) && ("Y".equals(isEnabled))) || ("Y".equals(updatedSettingId) && "Y".equals(isEnabled))){
                        if ("News Feed".equals(settingName)) {
                            values.add("News Feed");
                        } else if ("Calendar".equals(settingName)) {
                            values.add("Calendar");
                        } else if ("Tasks".equals(settingName)) {
                            values.add("Tasks");
                        } else if ("Call Logs".equals(settingName)) {
                            values.add("Call Logs");
                        } else if ("Follow Ups".equals(settingName)) {
                            values.add("Follow Ups");
                        } else if ("Emails".equals(settingName)) {
                            values.add("Emails");
                        } else if ("Notes".equals(settingName)) {
                            values.add("Notes");
                        }
                    }
                } catch (JSONException e) {
                    Log.d("AppCommonUtil::", "onItemClick: "+e.getMessage());
                }
            }

        }
        values.add("Documents");
        return values.toArray(new String[values.size()]);
    }

    public String returnCurrencyValue(String currencyValue , String currencyCode){
        // A null or empty code falls back to the user's own currency code.
        if(currencyCode == null || "".equals(currencyCode)){
            currencyCode = defaultConstants.getUserData().getCurrencyCode();
        }
        // Null or empty values are not formatted. Any failure while formatting keeps the raw
        // value.
        if(currencyValue != null && !"".equals(currencyValue)){
            try{
                currencyValue = decimalFormat(currencyValue,"#,###.##");
            }catch (Exception e){
                Log.d("AppCommonUtil","Exception in returnCurrencyValue method :- "+e.getMessage());
            }
        }
        // In symbol mode the symbol is put in front with no space. Otherwise the code follows
        // after a space: "1,234.5" and "USD" give "1,234.5 USD". A null value prints as "null" in
        // either form.
        if(defaultConstants.isSymbolEnable()){
            return (String)CurrencySymbol.currencyMap.get(currencyCode)+currencyValue;

        }else{
            return currencyValue+" "+currencyCode;
        }

    }


}
