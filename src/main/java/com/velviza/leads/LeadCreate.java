/*
 * Builds and submits the lead form for create, edit, duplicate, contact-convert, custom-conversion
 * and advanced-search modes on top of the shared ObjectCreate form. Form fields are found by
 * "name~container" view tags, and most have a fallback tag because layouts may use either name.
 * They are filled either with settings defaults (setDefaultData) or from an existing record
 * (setDuplicateOrConvertData), and selecting a customer copies its company details into the form.
 * objectCreate and objectEdit store the request in the params field, and leadDuplication may first
 * run a duplicate-lead query before sending it. Every server reply comes back through
 * onHttpResponse, which picks the handler by its method-name string.
 */
package com.velviza.leads;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.common.DuplicationList;
import com.velviza.common.ObjectCreate;
import com.velviza.common.ViewPagerForDuplicationLists;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadCreate extends ObjectCreate {

    /**
     * Created in initObjectCreate and registered with the base class. It supplies every lead
     * option list (statuses, sources, ranks, types, salutations, currencies) and settings such as
     * the qualification cycle type, the multi-currency flag and the singular app name.
     */
    private LeadsHelper renderHelper;
    /**
     * Value container that holds the territory tag views. Tags are always inserted before its last
     * child, which stays in place at the end. It stays null when the layout has neither territory
     * tag name, and onTagSelect checks for that before updating it.
     */
    private ViewGroup territoryContainer;
    /**
     * Set to true by setDuplicateOrConvertData and to its argument by setDefaultData.
     * onObjectSelect fetches a picked customer's details only while this is true.
     */
    private boolean isCreate;
    /**
     * Id of the lead returned by a successful create. The FollowUpCreate response uses it to open
     * that lead's overview page.
     */
    private String leadId;
    /**
     * Territories currently chosen in multiple-territory mode. The same list object is handed to
     * getTagsView and to the Tags picker. renderCreateLayout must create it before
     * setDuplicateOrConvertData adds to it.
     */
    private List<DropDown> addedTerritoryList;
    List<DropDown> leadStatusList;
    /**
     * Lead status container found while filling from a record. The getLeadStatuses response
     * handler does its own lookup instead of reading this field.
     */
    ViewGroup vgLeadStatus;
    /**
     * Request parameters built by objectCreate or objectEdit. They are kept in a field because the
     * actual create or update call may be sent later, when the DuplicateRule response arrives.
     * They are also handed to DuplicationList.init.
     */
    ConnectionList params;

    /**
     * Sends an asynchronous GET for one customer with the session key. The reply arrives in
     * onHttpResponse as "getCustomerByCustomerId", which passes it to updateCustomersFields. It is
     * called when a customer is picked in create mode and when the arguments carry
     * dependentObjectRefId.
     */
    private void getCustomerById(String customerId) {
        ConnectionList parameters = new ConnectionList();
        parameters.add(new VelvizaNameValuePair("customerId", customerId));
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        commonUtil.executeHttpCall(context,
                "dao/v6/customers?a=getById&ac=customers", parameters,
                this, "GET", "getCustomerByCustomerId", false);
    }

    /**
     * Resets the fields that updateCustomersFields copies from a customer back to empty and
     * editable. Each lookup tries the primary tag and then the alternate one, and any container
     * the layout lacks is skipped. Only the given container is searched, while the fill method
     * searches pageContainer.
     */
    private void clearCustomersSectionData(ViewGroup customersContainer) {
        ViewGroup companyNameContainer = (ViewGroup) customersContainer.findViewWithTag("companyName~container");
        ViewGroup annualRevenuContaienr = (ViewGroup) customersContainer.findViewWithTag("annualRevenue~container");
        ViewGroup ownershipContainer = (ViewGroup) customersContainer.findViewWithTag("ownership~container");
        ViewGroup industryContainer = (ViewGroup) customersContainer.findViewWithTag("industry~container");
        if (industryContainer == null) {
            industryContainer = (ViewGroup) customersContainer.findViewWithTag("industryName~container");
        }
        ViewGroup employeeRangeContainer = (ViewGroup) customersContainer.findViewWithTag("employeeRangeId~container");
        if(employeeRangeContainer == null){
            employeeRangeContainer = (ViewGroup) customersContainer.findViewWithTag("employeeRange~container");
        }

        if (companyNameContainer != null) {
            EditText editText = (EditText) companyNameContainer.findViewById(R.id.et_value);
            // Re-enabling is needed because updateCustomersFields disables the ownership field.
            // Company name and revenue are handled the same way so all three behave alike.
            editText.setEnabled(true);
            editText.setText("");
        }
        if (annualRevenuContaienr != null) {
            EditText editText = (EditText) annualRevenuContaienr.findViewById(R.id.et_value);
            editText.setEnabled(true);
            editText.setText("");
        }
        if (ownershipContainer != null) {
            EditText editText = (EditText) ownershipContainer.findViewById(R.id.et_value);
            editText.setEnabled(true);
            editText.setText("");
        }
        // In select fields the chosen DropDown is kept in the TextView tag, so clearing the text
        // alone would leave a stale selection that could still be submitted. The remove icon goes
        // back to the next-item arrow and becomes non-clickable, while the value row becomes
        // clickable again to open the list.
        if (industryContainer != null) {
            TextView tvValue = (TextView) industryContainer.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView) industryContainer.findViewById(R.id.iv_remove);
            RelativeLayout rlValueContainer = (RelativeLayout) industryContainer.findViewById(R.id.rl_value_container);
            tvValue.setEnabled(true);
            tvValue.setText("");
            tvValue.setTag(null);
            rlValueContainer.setClickable(true);
            ivRemove.setClickable(false);
            ivRemove.setImageResource(R.drawable.ic_action_next_item);
        }
        if(employeeRangeContainer != null){
            TextView tvValue = (TextView) employeeRangeContainer.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView) employeeRangeContainer.findViewById(R.id.iv_remove);
            RelativeLayout rlValueContainer = (RelativeLayout) employeeRangeContainer.findViewById(R.id.rl_value_container);
            tvValue.setEnabled(true);
            tvValue.setText("");
            tvValue.setTag(null);
            rlValueContainer.setClickable(true);
            ivRemove.setClickable(false);
            ivRemove.setImageResource(R.drawable.ic_action_next_item);
        }

    }

    /**
     * Copies company details from a customer JSON object into the lead form. The object is either
     * a getById reply or the record being duplicated. It looks up containers in pageContainer, so
     * it only works once the form is attached there.
     */
    private void updateCustomersFields(JSONObject customerDetail) {
        ViewGroup companyNameContainer = (ViewGroup) pageContainer.findViewWithTag("companyName~container");
        ViewGroup annualRevenuContaienr = (ViewGroup) pageContainer.findViewWithTag("annualRevenue~container");
        ViewGroup ownershipContainer = (ViewGroup) pageContainer.findViewWithTag("ownership~container");
        ViewGroup industryContainer = (ViewGroup) pageContainer.findViewWithTag("industry~container");
        ViewGroup employeeRangeContainer = (ViewGroup) pageContainer.findViewWithTag("employeeRangeId~container");

        if (industryContainer == null) {
            industryContainer = (ViewGroup) pageContainer.findViewWithTag("industryName~container");
        }
        if(employeeRangeContainer == null){
            employeeRangeContainer = (ViewGroup) pageContainer.findViewWithTag("employeeRange~container");
        }

        if (companyNameContainer != null) {
            EditText editText = (EditText) companyNameContainer.findViewById(R.id.et_value);
            // optString returns an empty string for a missing key, so the company name is used
            // whenever customerName is absent or empty. For example, {"companyName":"North"} fills
            // "North".
            String customerName = customerDetail.optString("customerName");
            editText.setText("".equals(customerName) ? customerDetail.optString("companyName")
                    : customerName);
        }
        if (annualRevenuContaienr != null) {
            EditText editText = (EditText) annualRevenuContaienr.findViewById(R.id.et_value);
            String annualRevenue = customerDetail.optString("annualRevenue");
            // Formats the revenue to two decimals with the English locale, so the decimal mark is
            // a dot whatever the device locale; "1500" becomes "1500.00". An empty value is left
            // as is. A non-numeric value makes Double.parseDouble throw NumberFormatException,
            // which is not caught here.
            annualRevenue = annualRevenue != null && !"".equals(annualRevenue) ? String.format(Locale.ENGLISH,
                    "%.2f", Double.parseDouble(annualRevenue)) : annualRevenue;
            editText.setText(annualRevenue);
        }
        if (ownershipContainer != null) {
            String ownership = customerDetail.optString("ownership");
            EditText editText = (EditText) ownershipContainer.findViewById(R.id.et_value);
            // Ownership comes only from the customer, so the field is locked.
            // clearCustomersSectionData unlocks it when the customer name is emptied.
            editText.setEnabled(false);
            editText.setText(ownership);
        }
        if (industryContainer != null) {
            // The record may store the industry under industryId or industry. Each option is then
            // matched on either its id or its type code.
            String industryId = customerDetail.optString("industryId");
            if ("".equals(industryId)) {
                industryId = customerDetail.optString("industry");
            }
            TextView tvValue = (TextView) industryContainer.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView) industryContainer.findViewById(R.id.iv_remove);
            RelativeLayout rlValueContainer = (RelativeLayout) industryContainer.findViewById(R.id.rl_value_container);
            List<DropDown> industriesData = DefaultConstants.getDefaultConstantsInstance().getIndustriesList();
            // The text and tag are cleared first so that a customer with no matching option leaves
            // the field empty rather than showing the previous customer's industry.
            tvValue.setText("");
            tvValue.setTag(null);
            List<DropDown> industryListData = null;
            if (industriesData != null) {
                int size = industriesData.size();
                industryListData = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    DropDown dropDown = industriesData.get(i);
                    // The choice list keeps every enabled option plus the customer's current one
                    // even when it is disabled, so a stored disabled value can still be shown. For
                    // example, options A (enabled, id 1) and B (disabled, id 2) with industryId
                    // "2" give the list [A, B] with B shown and the remove icon set.
                    if (dropDown.isEnabled() || industryId.equals(dropDown.getId()) || industryId.equals(dropDown.getTypeCode())) {
                        industryListData.add(dropDown);
                        if ((industryId.equals(dropDown.getId()) || industryId.equals(dropDown.getTypeCode()))) {
                            tvValue.setText(dropDown.getName());
                            tvValue.setTag(dropDown);
                            ivRemove.setImageResource(R.drawable.ic_action_remove);
                        }
                    }
                }
            }
            // The filtered list is kept on the value row's tag as the choices offered when the row
            // is tapped. It is null if the constants hold no industries.
            rlValueContainer.setTag(industryListData);
        }
        if(employeeRangeContainer != null){
            TextView tvValue = (TextView) employeeRangeContainer.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView) employeeRangeContainer.findViewById(R.id.iv_remove);
            RelativeLayout rlValueContainer = (RelativeLayout) employeeRangeContainer.findViewById(R.id.rl_value_container);
            DefaultConstants constantsInstance = DefaultConstants.getDefaultConstantsInstance();
            List<DropDown> employeeRange = constantsInstance.getEmployeeRangeList();
            String employeeRangeId = null;
            // The employee range id may be nested in an appComEmployeeRange object or stored flat
            // on the record. Unlike industry, it is matched on the option id only, not on a type
            // code.
            JSONObject appComEmployeeRange = customerDetail.optJSONObject("appComEmployeeRange");
            if(appComEmployeeRange != null) {
                employeeRangeId = appComEmployeeRange.optString("employeeRangeId");
            } else {
                employeeRangeId = customerDetail.optString("employeeRangeId");
            }
            List<DropDown> employeeListData = null;
            tvValue.setText("");
            tvValue.setTag(null);
            if (employeeRange != null) {
                int size = employeeRange.size();
                employeeListData = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    DropDown dropDown = employeeRange.get(i);
                    if (dropDown.isEnabled() || employeeRangeId.equals(dropDown.getId())) {
                        employeeListData.add(dropDown);
                        if (employeeRangeId.equals(dropDown.getId())) {
                            tvValue.setText(dropDown.getName());
                            tvValue.setTag(dropDown);
                            ivRemove.setImageResource(R.drawable.ic_action_remove);
                        }
                    }
                }
            }
            rlValueContainer.setTag(employeeListData);
        }
    }

    /**
     * Creates a new territory list before the base rendering, so territories from an earlier
     * render of this fragment are not carried over. It must run before setDuplicateOrConvertData,
     * which adds to the list.
     */
    @Override
    public String renderCreateLayout(String renderHttpResp) {
        addedTerritoryList = new ArrayList<>();
        return super.renderCreateLayout(renderHttpResp);
    }

    /**
     * Adds a watcher that acts only after each edit. When the customer name becomes blank, or
     * whitespace only, the company fields copied from the customer are cleared. Every call adds
     * another watcher to the view.
     */
    private void initializeTextWatcherForCustomer(final TextView etCustomername) {
        etCustomername.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Clears the customer section once the customer name is emptied
            public void afterTextChanged(Editable e) {
                if ("".equals(etCustomername.getText().toString().trim())) {
                    clearCustomersSectionData(pageContainer);
                }

            }

        });
    }

    /**
     * The helper is created and registered before the base initialisation so the base setup can
     * use it. The object id is forced to leads in the arguments, which therefore must not be null.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle args) {
        renderHelper = new LeadsHelper(context);
        setRenderHelper(renderHelper);
        args.putLong("objectId", AppConstants.OBJECT_LEADS);
        super.initObjectCreate(context, fragmentManager, args);
    }

    /**
     * Fills the form from an existing record for edit, duplicate and convert. It returns null when
     * the base class has no index object. Otherwise it fills the base fields through super and
     * then the lead-specific ones. Last, it applies the process-rule dependencies using the
     * record.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        JSONObject duplicateDetails = super.getIndexObject();
        // Set before the null check, for every action type that reaches here, so that picking
        // another customer later still fetches its details.
        isCreate = true;
        if (duplicateDetails == null) {
            return null;
        }
        JSONObject indexDatas = null;
        // The raw index data is parsed separately because it is the fallback source of territories
        // when the record has none. If parsing fails the error is logged, indexDatas stays null
        // and that fallback is skipped.
        if (null != indexData) {
            try {
                indexDatas = new JSONObject(indexData);
            } catch (JSONException e) {
                Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
            }
        }
        // In edit mode the allowed statuses for this lead are requested asynchronously. The
        // getLeadStatuses reply then narrows the status options and may disable the field after
        // this method has returned.
        if ("Edit".equals(actionType)) {
            getLeadStatuses(duplicateDetails.optString("leadId"));
        }

        ViewGroup viewData = super.setDuplicateOrConvertData();
        ViewGroup titleContainer = (ViewGroup) viewData.findViewWithTag("title~container");
        ViewGroup leadTypeContainer = (ViewGroup) viewData.findViewWithTag("leadTypeName~container");
        ViewGroup qualificationCycleContainer = (ViewGroup) viewData.findViewWithTag("qualificationCycleName~container");
        ViewGroup assigneeContainer = (ViewGroup) viewData.findViewWithTag("assigneeObjectRefName~container");
        ViewGroup referredByContainer = (ViewGroup) viewData.findViewWithTag("referredByName~container");
        ViewGroup potentialAmountContainer = (ViewGroup) viewData.findViewWithTag("potentialAmount~container");
        ViewGroup accountNameContainer = (ViewGroup) viewData.findViewWithTag("accountName~container");
        ViewGroup campaignNameContainer = (ViewGroup) viewData.findViewWithTag("campaignName~container");
        ViewGroup territoryNameContainer = (ViewGroup) viewData.findViewWithTag("territoryName~container");

        if (territoryNameContainer == null) {
            territoryNameContainer = (ViewGroup) viewData.findViewWithTag("territories~container");
        }

        LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
        // The qualification cycle is shown as its name, with its id stored in the EditText tag.
        if (qualificationCycleContainer != null) {
            String id = duplicateDetails.optString("qualificationCycleId");
            String value = duplicateDetails.optString("qualificationCycleName");
            EditText editText = (EditText) qualificationCycleContainer.findViewById(R.id.et_value);
            editText.setText(value);
            editText.setTag(id);
        }
        ViewGroup wayToContactContainer = (ViewGroup) viewData.findViewWithTag("easyWayToContact~container");
        if (wayToContactContainer == null) {
            wayToContactContainer = (ViewGroup) viewData.findViewWithTag("wayToContact~container");
        }
        vgLeadStatus = (ViewGroup) viewData.findViewWithTag("leadStatus~container");
        if (vgLeadStatus == null) {
            vgLeadStatus = (ViewGroup) viewData.findViewWithTag("leadStatusMeaning~container");
        }
        ViewGroup leadSourceContainer = (ViewGroup) viewData.findViewWithTag("leadSource~container");
        if (leadSourceContainer == null) {
            leadSourceContainer = (ViewGroup) viewData.findViewWithTag("leadSourceMeaning~container");
        }
        ViewGroup leadRankContainer = (ViewGroup) viewData.findViewWithTag("leadRank~container");
        if (leadRankContainer == null) {
            leadRankContainer = (ViewGroup) viewData.findViewWithTag("leadRankMeaning~container");
        }
        ViewGroup industryContainer = (ViewGroup) viewData.findViewWithTag("industry~container");
        if (industryContainer == null) {
            industryContainer = (ViewGroup) viewData.findViewWithTag("industryName~container");
        }
        if (wayToContactContainer != null) {
            String selectedWayToContact = duplicateDetails.optString("easyWayToContact");
            List<DropDown> bestWayToContacts = renderHelper.getBestWayToContact();
            DataPopulation.populateSelectField(wayToContactContainer, bestWayToContacts, selectedWayToContact, false);
        }
        if (vgLeadStatus != null) {
            String selectedLeadStatus = duplicateDetails.optString("leadStatus");
            String updatedValue = duplicateDetails.optString("leadStatusMeaning");

            // When either the status id or its meaning is missing, the enabled statuses are
            // offered and a default is chosen. With an automatic qualification cycle the default
            // comes from the default-status list, otherwise from the enabled list.
            if ("".equals(selectedLeadStatus) || "".equals(updatedValue)) {
                AppCommonUtil.updateSelectListValues(vgLeadStatus, renderHelper.getLeadStatusEnabled());
                if ("Automatic".equals(renderHelper.getQualificationCycleType())) {
                    commonUtil.setDefaultValueToSelectField(vgLeadStatus, renderHelper.getDefaultStatusEnabled());
                } else {
                    commonUtil.setDefaultValueToSelectField(vgLeadStatus, renderHelper.getLeadStatusEnabled());
                }
            } else {
                // The stored id, its display meaning and the full status list go to
                // getUpdatedSetting. A non-null result is selected; otherwise the stored id is
                // selected as is. Source, type, rank and industry below follow the same pattern
                // with their own keys and lists.
                String id = commonUtil.getUpdatedSetting(selectedLeadStatus, updatedValue, renderHelper.getLeadStatusList());
                if (id != null) {
                    DataPopulation.populateSelectField(vgLeadStatus, renderHelper.getLeadStatusList(), id, false);
                } else {
                    DataPopulation.populateSelectField(vgLeadStatus, renderHelper.getLeadStatusList(), selectedLeadStatus, false);
                }
            }
        }
        if (leadSourceContainer != null) {
            String selectedLeadSource = duplicateDetails.optString("leadSource");
            String updatedValue = duplicateDetails.optString("leadSourceMeaning");
            String id = commonUtil.getUpdatedSetting(selectedLeadSource, updatedValue, renderHelper.getLeadSourceList());
            if (id != null) {
                DataPopulation.populateSelectField(leadSourceContainer, renderHelper.getLeadSourceList(), id, false);
            } else {
                DataPopulation.populateSelectField(leadSourceContainer, renderHelper.getLeadSourceList(), selectedLeadSource, false);
            }
        }

        if (leadTypeContainer != null) {
            String selectedLeadType = duplicateDetails.optString("leadTypeId");
            String updatedValue = duplicateDetails.optString("leadTypeName");
            String id = commonUtil.getUpdatedSetting(selectedLeadType, updatedValue, renderHelper.getLeadTypeList());
            if (id != null) {
                DataPopulation.populateSelectField(leadTypeContainer, renderHelper.getLeadTypeList(), id, true);
            } else {
                DataPopulation.populateSelectField(leadTypeContainer, renderHelper.getLeadTypeList(), selectedLeadType, true);
            }
        }
        if (leadRankContainer != null) {
            String selectedLeadRank = duplicateDetails.optString("leadRank");
            String updatedValue = duplicateDetails.optString("leadRankMeaning");
            String id = commonUtil.getUpdatedSetting(selectedLeadRank, updatedValue, renderHelper.getLeadRankList());
            if (id != null) {
                DataPopulation.populateSelectField(leadRankContainer, renderHelper.getLeadRankList(), id, false);
            } else {
                DataPopulation.populateSelectField(leadRankContainer, renderHelper.getLeadRankList(), selectedLeadRank, false);
            }
        }

        if (campaignNameContainer != null) {
            String campaignName = duplicateDetails.optString("campaignName");
            String campaignId = duplicateDetails.optString("campaignId");
            if (campaignName != null) {
                DataPopulation.updateSearchSelectValue(campaignNameContainer, campaignName, campaignId, null);
            }
        }
        // Without MULTIPLE territory mode the field is a single search-select showing one
        // territory. In MULTIPLE mode the value container holds tags, and the add icon opens the
        // picker.
        if (!"MULTIPLE".equals(leadConstants.getTerritoryType())) {
            if (territoryNameContainer != null) {
                JSONArray territories = duplicateDetails.optJSONArray("territories");

                // Fallback chain for territories: first the record's array, then, except in Create
                // and only when the index data parsed, the index data's array, and last a single
                // territoryName and territoryId pair wrapped into a one-element array.
                if (territories == null || territories.length() == 0) {
                    if (indexDatas != null) {
                        if (!"Create".equals(actionType)) {
                            territories = indexDatas.optJSONArray("territories");
                            if (territories == null || territories.length() == 0) {
                                JSONObject territoryObject = new JSONObject();
                                // The null default makes a missing key come back as null, so the
                                // pair is used only when both keys exist.
                                String territoryName = indexDatas.optString("territoryName", null);
                                String territoryId = indexDatas.optString("territoryId", null);
                                if (territoryName != null && territoryId != null) {
                                    try {
                                        territoryObject.put("territoryName", territoryName);
                                        territoryObject.put("territoryId", territoryId);
                                        territories = new JSONArray();
                                        territories.put(territoryObject);
                                    } catch (JSONException e) {
                                        Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }

                if (territories != null && territories.length() > 0) {
                    // Only the first territory is shown, since the single-select field holds one
                    // value.
                    JSONObject territoryObject = territories.optJSONObject(0);
                    String territoryName = territoryObject.optString("territoryName");
                    String territoryId = territoryObject.optString("territoryId");
                    if (territoryName != null) {
                        DataPopulation.updateSearchSelectValue(territoryNameContainer, territoryName, territoryId, null);
                    }
                }
            }
        } else {
            // The value container is also looked up in setMultipleTerritory; keeping it here lets
            // the tag-rebuilding block below find it.
            territoryContainer = (ViewGroup) viewData.findViewWithTag("territoryName~valueContainer");
            if (territoryContainer == null) {
                territoryContainer = (ViewGroup) viewData.findViewWithTag("territories~valueContainer");
            }

            if (territoryNameContainer != null) {

                ImageView ivTerritoryAdd = (ImageView) territoryNameContainer.findViewById(R.id.iv_add);
                if (ivTerritoryAdd != null) {
                    setMultipleTerritory(ivTerritoryAdd, actionType);
                }
            }
        }

        // Fills the customer search-select. When the record has an account id, the company fields
        // are copied from the same record. The watcher is attached so that clearing the name later
        // clears those fields.
        if (accountNameContainer != null) {
            TextView etCustomername = (TextView) accountNameContainer.findViewById(R.id.tv_value);
            String accountName = duplicateDetails.optString("accountName");
            String accountId = duplicateDetails.optString("accountId");
            if (accountName != null) {
                DataPopulation.updateSearchSelectValue(accountNameContainer, accountName, accountId, null);
            }
            if (accountId != null && !"".equals(accountId)) {
                updateCustomersFields(duplicateDetails);
            }
            initializeTextWatcherForCustomer(etCustomername);
        }
        // Reached when territoryContainer was found by the multiple-territory branch or by an
        // earlier setMultipleTerritory call. The same fallback chain as the single-territory case
        // supplies the list.
        if (territoryContainer != null) {
            JSONArray territories = duplicateDetails.optJSONArray("territories");
            if (territories == null || territories.length() == 0) {
                if (indexDatas != null) {
                    if (!"Create".equals(actionType)) {
                        territories = indexDatas.optJSONArray("territories");
                        if (territories == null || territories.length() == 0) {
                            JSONObject territoryObject = new JSONObject();
                            String territoryName = indexDatas.optString("territoryName", null);
                            String territoryId = indexDatas.optString("territoryId", null);
                            if (territoryName != null && territoryId != null) {
                                try {
                                    territoryObject.put("territoryName", territoryName);
                                    territoryObject.put("territoryId", territoryId);
                                    territories = new JSONArray();
                                    territories.put(territoryObject);
                                } catch (JSONException e) {
                                    Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
            if (territories != null) {
                int territoriesSize = territories.length();
                JSONObject territoryObject;
                String territoryId;
                DropDown dropDown;
                // Removes every child except the last, then inserts each tag just before that last
                // child so it stays at the end. For example, with three children two are removed,
                // and two territories end up at indexes 0 and 1 ahead of the kept child.
                territoryContainer.removeViews(0, territoryContainer.getChildCount() - 1);
                for (int i = 0; i < territoriesSize; i++) {
                    territoryObject = territories.optJSONObject(i);
                    territoryId = territoryObject.optString("territoryId");
                    // Each territory becomes a checked DropDown with an empty type code and is
                    // added to addedTerritoryList. The picker opened from the add icon therefore
                    // starts with these as selected.
                    dropDown = new DropDown();
                    dropDown.setName(territoryObject.optString("territoryName"));
                    dropDown.setTypeCode("");
                    dropDown.setId(territoryId);
                    dropDown.setChecked(true);

                    addedTerritoryList.add(dropDown);
                    View view = commonUtil.getTagsView(territoryContainer, dropDown, null,
                            addedTerritoryList, null, "MultiSelectTerritory");
                    territoryContainer.addView(view, territoryContainer.getChildCount() - 1);
                }
                if (territoryNameContainer != null) {
                    ImageView ivTerritoryAdd = (ImageView) territoryNameContainer.findViewById(R.id.iv_add);
                    if (ivTerritoryAdd != null) {
                        // A disabled add icon means the field cannot be changed, so the tags are
                        // switched to view-only.
                        if (!ivTerritoryAdd.isEnabled()) {
                            commonUtil.setViewOnlyTags((LinearLayout) territoryContainer);
                        }
                    }
                }
            }
        }

        if (industryContainer != null) {
            String industryName = duplicateDetails.optString("industryName");
            String industry = duplicateDetails.optString("industry");
            String id = commonUtil.getUpdatedSetting(industry, industryName, DefaultConstants
                    .getDefaultConstantsInstance().getIndustriesList());
            if (id != null) {
                DataPopulation.populateSelectField(industryContainer, DefaultConstants
                        .getDefaultConstantsInstance().getIndustriesList(), id, true);
            } else {
                DataPopulation.populateSelectField(industryContainer, DefaultConstants
                        .getDefaultConstantsInstance().getIndustriesList(), industry, true);
            }
        }

        // When the record names an assignee, the ref name, ref id and object id are shown.
        // Otherwise setAssociateValue fills the field for this object, and the referred-by field
        // follows the same pattern.
        if (assigneeContainer != null) {
            String assigneeObjectRefName = duplicateDetails.optString("assigneeObjectRefName");
            String assigneeObjectRefId = duplicateDetails.optString("assigneeObjectRefId");
            String assigneeObjectId = duplicateDetails.optString("assigneeObjectId");
            if (assigneeObjectRefName != null && !"".equals(assigneeObjectRefName.trim())) {
                DataPopulation.updateSearchSelectValue(assigneeContainer, assigneeObjectRefName, assigneeObjectRefId, assigneeObjectId);
            } else {
                commonUtil.setAssociateValue(assigneeContainer, false, objectId);
            }
        }
        if (referredByContainer != null) {
            String referredByName = duplicateDetails.optString("referredByName");
            String referredById = duplicateDetails.optString("referredById");
            if (referredByName != null && !"".equals(referredByName.trim())) {
                DataPopulation.updateSearchSelectValue(referredByContainer, referredByName, referredById, null);
            } else {
                commonUtil.setAssociateValue(referredByContainer, false, objectId);
            }

        }
        // In edit mode a view-only referred-by value has its remove icon hidden so the association
        // cannot be cleared. The label must carry its Attribute under attribute_tag, since the
        // privilege check reads it without a null check.
        if (referredByContainer != null) {
            // Check for the associate permission.(viewOnly)
            if ("Edit".equals(actionType)) {
                TextView tvReferedLabel = (TextView) referredByContainer.findViewById(R.id.tv_label);
                LinearLayout llValue = (LinearLayout) referredByContainer.findViewById(R.id.value_layout);
                Attribute attributeReferedBy = (Attribute) tvReferedLabel
                        .getTag(R.string.attribute_tag);
                String attributeViewOnly = commonUtil.editFieldPrivilege(attributeReferedBy
                        .getSelectedEditPrivilege(), attributeReferedBy
                        .getSelectedViewPrivilege());

                if (llValue != null && "viewOnly".equals(attributeViewOnly)) {
                    ImageView ivRemove = (ImageView) llValue.findViewById(R.id.iv_remove);
                    if (ivRemove != null) {
                        ivRemove.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The title field combines a salutation spinner with the first-name text field. The
        // attribute's salutation flag decides whether the spinner is shown, and the first name is
        // filled either way.
        if (titleContainer != null) {
            boolean showTitle = true;
            Spinner spTitle = (Spinner) titleContainer.findViewById(R.id.sp_value);
            LinearLayout llSpinner = (LinearLayout) titleContainer.findViewById(R.id.ll_spinner);
            EditText etName = (EditText) titleContainer.findViewById(R.id.et_value);
            TextView tvName = (TextView) titleContainer.findViewById(R.id.tv_label);
            if (tvName != null) {
                Attribute attribute = (Attribute) tvName.getTag(R.string.attribute_tag);
                if (attribute != null) {
                    showTitle = attribute.isShowSalutation();
                }
            }
            String titleName = duplicateDetails.optString("title");
            String firstNameValue = duplicateDetails.optString("firstName");
            if (showTitle) {
                List<DropDown> salutations = new ArrayList<>();

                // An empty "Select" entry is placed first, ahead of the salutations, so position 0
                // means no title.
                AppCommonUtil.getEmptyData(salutations, "Select");
                if (renderHelper.getSalutaionList() != null) {
                    salutations.addAll(renderHelper.getSalutaionList());
                }
                AppCommonUtil.FillDropDownData adapter = new AppCommonUtil.FillDropDownData(context,
                        android.R.layout.simple_spinner_item, salutations);
                spTitle.setAdapter(adapter);

                // Matches by salutation name and selects the first match. With no match the
                // spinner stays on position 0, the empty entry.
                if (titleName != null) {
                    int spinnerCount = spTitle.getCount();
                    for (int i = 0; i < spinnerCount; i++) {
                        if (titleName.equals(((DropDown) spTitle.getItemAtPosition(i)).getName())) {
                            spTitle.setSelection(i);
                            break;
                        }
                    }
                }
            } else {
                if (llSpinner != null) {
                    llSpinner.setVisibility(View.GONE);
                }
            }
            if (firstNameValue != null) {
                etName.setText(firstNameValue);
            }
        }

        if (potentialAmountContainer != null) {
            EditText etPotentialAmount = (EditText) potentialAmountContainer
                    .findViewById(R.id.et_value);
            TextView tvCurrencyCode = (TextView) potentialAmountContainer
                    .findViewById(R.id.tv_currency);
            Spinner spCurrencyCode = (Spinner) potentialAmountContainer
                    .findViewById(R.id.sp_currency);
            View view = potentialAmountContainer.findViewById(R.id.v_divider);
            String potentialAmountValue = duplicateDetails.optString("potentialAmount");

            if (potentialAmountValue != null && !"".equals(potentialAmountValue)) {
                etPotentialAmount.setText(potentialAmountValue);
            }

            // With multiple currencies the spinner lists the enabled currencies. For a custom
            // conversion with no currency on the record, the user's currency code is used. The
            // text view shows the record's code or, if that is empty, the user's default.
            if ("Y".equals(renderHelper.getIsMultiCurrency())) {

                AppCommonUtil.FillCustomDropDown currencyAdapter = new AppCommonUtil.FillCustomDropDown(
                        context, android.R.layout.simple_spinner_item,
                        renderHelper.getCurrenciesEnabledList());
                String currencyCode = duplicateDetails.optString("currencyCode");
                if (isCustomConversion && "".equals(currencyCode)) {
                    currencyCode=DefaultConstants.getDefaultConstantsInstance().getUserData()
                            .getCurrencyCode();
                }
                if (currencyCode != null && !"".equals(currencyCode)) {
                    tvCurrencyCode.setText(currencyCode);
                } else {
                    tvCurrencyCode.setText(DefaultConstants.getDefaultConstantsInstance()
                            .getUserData().getCurrencyCode());
                }
                spCurrencyCode.setAdapter(currencyAdapter);

                int currencyCodeSize = spCurrencyCode.getCount();
                for (int currencyCodeIndex = 0; currencyCodeIndex < currencyCodeSize; currencyCodeIndex++) {

                    if (currencyCode.equals(spCurrencyCode.getItemAtPosition(currencyCodeIndex))) {
                        spCurrencyCode.setSelection(currencyCodeIndex);
                        break;
                    }
                }
            } else {
                // With a single currency only the text view is set, from the record or from the
                // user's default.
                String currencyCode = duplicateDetails.optString("currencyCode");

                if (currencyCode != null && !"".equals(currencyCode)) {
                    tvCurrencyCode.setText(currencyCode);
                } else {
                    tvCurrencyCode.setText(DefaultConstants.getDefaultConstantsInstance()
                            .getUserData().getCurrencyCode());
                }
            }
        }
        // In Edit mode, lock the amount and currency fields when the attribute is view-only
        if (potentialAmountContainer != null && "Edit".equals(actionType)) {
            TextView tvPotentialAmountLabel = (TextView) potentialAmountContainer
                    .findViewById(R.id.tv_label);
            Spinner spCurrencyCode = (Spinner) potentialAmountContainer
                    .findViewById(R.id.sp_currency);
            TextView tvCurrencyCode = (TextView) potentialAmountContainer
                    .findViewById(R.id.tv_currency);
            EditText etPotentialAmount = (EditText) potentialAmountContainer
                    .findViewById(R.id.et_value);

            Attribute attribute = (Attribute) tvPotentialAmountLabel
                    .getTag(R.string.attribute_tag);
            // editFieldPrivilege combines the attribute's edit and view privileges. Only the
            // result "viewOnly" disables the spinner, the currency text and the amount.
            String attributeViewOnly = commonUtil.editFieldPrivilege(attribute
                    .getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
            if ("viewOnly".equals(attributeViewOnly)) {
                spCurrencyCode.setEnabled(false);
                tvCurrencyCode.setEnabled(false);
                etPotentialAmount.setEnabled(false);

            }
        }
        // Reference data from the source object is applied only for custom conversion and contact
        // conversion.
        if (isCustomConversion
                || "ContactConvert".equals(actionType)) {
            setReferenceObjectData();
        }
        //Process Rule
        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
        // Process rules run only when the layout generation is available. DependencyUtil is built
        // from its attribute and criteria maps, and the record is passed as the object detail when
        // objectId is non-zero. The visibility, mandatory, value and section criteria are then
        // applied in that order.
        if (layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context,
                    viewData, layoutGeneration.attributeIdToTagName,
                    layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId,
                    layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);

            // edit and action
            JSONObject editJsonObject = null;
            if (objectId != 0) {
                editJsonObject = duplicateDetails;
                dependencyUtil.setObjectDetail(objectId, editJsonObject, actionType);
            }
            dependencyUtil.setInitialDependency(true);
            dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            // process rule mandatory
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            // initial value criteria
            dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
            // process condition section
            dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
        }
        return viewData;
    }

    /**
     * Requests the statuses this lead may move to, only for a non-empty id. It uses its own local
     * parameter list, so the params field built for create or update is left untouched. The reply
     * is handled as "getLeadStatuses".
     */
    private void getLeadStatuses(String leadId) {
        if(leadId != null && !"".equals(leadId)) {
            final ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("leadId", String.valueOf(leadId)));
            commonUtil.executeHttpCall(context, "dao/v6/leads?a=getLeadStatusesbyLeadId",
                    params, this, "get",
                    "getLeadStatuses", false);
        }
    }


    /**
     * Fills a blank form for create and for the other non-record modes, such as edit before record
     * data or advanced search. Option lists are loaded in every mode; defaults, associations and
     * the customer watcher are set only when creating. Process rules then run, customer data from
     * the arguments is applied, and the territory add button is wired.
     */
    @Override
    public ViewGroup setDefaultData(boolean isCreate) {
        ViewGroup defaultViewData = super.setDefaultData(isCreate);
        ViewGroup leadTypeContainer = (ViewGroup) defaultViewData
                .findViewWithTag("leadTypeName~container");
        ViewGroup potentialAmountContainer = (ViewGroup) defaultViewData
                .findViewWithTag("potentialAmount~container");
        ViewGroup assigneeContainer = (ViewGroup) defaultViewData
                .findViewWithTag("assigneeObjectRefName~container");
        ViewGroup referredByContainer = (ViewGroup) defaultViewData
                .findViewWithTag("referredByName~container");
        ViewGroup territoryNameContainer = (ViewGroup) defaultViewData
                .findViewWithTag("territoryName~container");
        // Stored so that onObjectSelect fetches customer details only for forms opened in create
        // mode.
        this.isCreate = isCreate;

        String title;
        ViewGroup titleContainer = (ViewGroup) defaultViewData.findViewWithTag("title~container");
        ViewGroup wayToContactContainer = (ViewGroup) defaultViewData
                .findViewWithTag("easyWayToContact~container");
        if (wayToContactContainer == null) {
            wayToContactContainer = (ViewGroup) defaultViewData.findViewWithTag("wayToContact~container");
        }
        ViewGroup leadStatusContainer = (ViewGroup) defaultViewData.findViewWithTag("leadStatus~container");
        if (leadStatusContainer == null) {
            leadStatusContainer = (ViewGroup) defaultViewData.findViewWithTag("leadStatusMeaning~container");
        }
        ViewGroup leadSourceContainer = (ViewGroup) defaultViewData.findViewWithTag("leadSource~container");
        if (leadSourceContainer == null) {
            leadSourceContainer = (ViewGroup) defaultViewData.findViewWithTag("leadSourceMeaning~container");
        }
        ViewGroup leadRankContainer = (ViewGroup) defaultViewData.findViewWithTag("leadRank~container");
        if (leadRankContainer == null) {
            leadRankContainer = (ViewGroup) defaultViewData.findViewWithTag("leadRankMeaning~container");
        }
        if (titleContainer != null) {
            boolean showTitle = true;
            Spinner spTitle = (Spinner) titleContainer.findViewById(R.id.sp_value);
            LinearLayout llSpinner = (LinearLayout) titleContainer.findViewById(R.id.ll_spinner);
            TextView tvName = (TextView) titleContainer.findViewById(R.id.tv_label);
            // In advanced search the salutation setting is ignored and the title spinner is always
            // offered.
            if(tvName !=null && !"AdvancedSearch".equals(actionType)) {
                Attribute attribute = (Attribute) tvName.getTag(R.string.attribute_tag);
                if (attribute != null) {
                    showTitle = attribute.isShowSalutation();
                }
            }
            if (spTitle != null) {
                if (showTitle) {
                    List<DropDown> salutations = new ArrayList<>();
                    // "Select One" is the leading empty entry, so position 0 means no salutation.
                    title = "Select One";
                    AppCommonUtil.getEmptyData(salutations, title);
                    if (renderHelper.getSalutaionList() != null) {
                        salutations.addAll(renderHelper.getSalutaionList());
                    }
                    AppCommonUtil.FillDropDownData adapter = new AppCommonUtil.FillDropDownData(context,
                            android.R.layout.simple_spinner_item, salutations);
                    spTitle.setAdapter(adapter);
                } else {
                    if (llSpinner != null) {
                        llSpinner.setVisibility(View.GONE);
                    }
                }
            }
        }
        if (wayToContactContainer != null) {
            AppCommonUtil.updateSelectListValues(wayToContactContainer, renderHelper.getBestWayToContact());
        }

        if (leadStatusContainer != null) {
            AppCommonUtil.updateSelectListValues(leadStatusContainer, renderHelper.getLeadStatusEnabled());
        }
        if (leadSourceContainer != null) {
            AppCommonUtil.updateSelectListValues(leadSourceContainer, renderHelper.getLeadSourcesEnabled());
        }
        if (leadTypeContainer != null) {
            AppCommonUtil.updateSelectListValues(leadTypeContainer, renderHelper.getLeadTypeEnabled());
        }
        if (leadRankContainer != null) {
            AppCommonUtil.updateSelectListValues(leadRankContainer, renderHelper.getLeadRanksEnabled());
        }

        if (isCreate) {
            ViewGroup companyNameContainer = (ViewGroup) defaultViewData
                    .findViewWithTag("accountName~container");

            if (assigneeContainer != null) {
                commonUtil.setAssociateValue(assigneeContainer, false, objectId);
            }
            if (referredByContainer != null) {
                commonUtil.setAssociateValue(referredByContainer, false, objectId);
            }
            if (wayToContactContainer != null) {
                commonUtil
                        .setDefaultValueToSelectField(wayToContactContainer, renderHelper.getBestWayToContact());
            }

            if (leadStatusContainer != null) {
                String qualificationCycleType = renderHelper.getQualificationCycleType();
                // With an automatic qualification cycle the status is chosen from the
                // default-status list and the field is hidden, because the user does not pick it.
                if ("Automatic".equals(qualificationCycleType)) {
                    commonUtil.setDefaultValueToSelectField(leadStatusContainer, renderHelper.getDefaultStatusEnabled());
                    leadStatusContainer.setVisibility(View.GONE);
                } else {
                    commonUtil.setDefaultValueToSelectField(leadStatusContainer, renderHelper.getLeadStatusEnabled());
                }

            }

            if (leadSourceContainer != null) {
                commonUtil.setDefaultValueToSelectField(leadSourceContainer, renderHelper.getLeadSourcesEnabled());
            }
            if (leadRankContainer != null) {
                commonUtil.setDefaultValueToSelectField(leadRankContainer, renderHelper.getLeadRanksEnabled());
            }

            if (companyNameContainer != null) {
                TextView etCustomername = (TextView) companyNameContainer.findViewById(R.id.tv_value);
                initializeTextWatcherForCustomer(etCustomername);
            }
        } else {
            if (potentialAmountContainer != null) {
                TextView tvCurrencyCode = (TextView) potentialAmountContainer
                        .findViewById(R.id.tv_currency);
                Spinner spCurrencyCode = (Spinner) potentialAmountContainer
                        .findViewById(R.id.sp_currency);
                View view = potentialAmountContainer.findViewById(R.id.v_divider);

                List<String> currencyList = new ArrayList<>();
                currencyList.add("Select One");
                if (renderHelper.getCurrenciesEnabledList() != null) {
                    currencyList.addAll(renderHelper.getCurrenciesEnabledList());
                    AppCommonUtil.FillCustomDropDown currencyAdapter = new AppCommonUtil.FillCustomDropDown(
                            context, android.R.layout.simple_spinner_item, currencyList);

                    spCurrencyCode.setAdapter(currencyAdapter);
                }
                tvCurrencyCode.setText(DefaultConstants.getDefaultConstantsInstance().getUserData()
                        .getCurrencyCode());
                spCurrencyCode.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                tvCurrencyCode.setVisibility(View.VISIBLE);
            }
        }
        //Process rule with default values
        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
        if (layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context,
                    defaultViewData, layoutGeneration.attributeIdToTagName,
                    layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId,
                    layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);

            // edit and action
            JSONObject editJsonObject = null;
            // Unlike the record path, which passes the duplicated record, this passes the base
            // class's indexObject as the object detail.
            if (objectId != 0) {
                editJsonObject = indexObject;
                dependencyUtil.setObjectDetail(objectId, editJsonObject, actionType);
            }
            dependencyUtil.setInitialDependency(true);
            dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            // process rule mandatory
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            // initial value criteria
            dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
            // process condition section
            dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
        }
        // Check for the Created from Create form or Customers.
        Bundle bundle = getArguments();
        // setCustomerName fills the customer field from the arguments when the form is opened from
        // a customer. A dependentObjectRefId argument also starts a fetch of that customer so the
        // company fields are filled when the reply arrives.
        ViewGroup companyNameContainer = (ViewGroup) defaultViewData
                .findViewWithTag("accountName~container");
        commonUtil.setCustomerName(bundle, companyNameContainer);

        if (bundle != null && bundle.containsKey("dependentObjectRefId")) {
            String customerId = bundle.getString("dependentObjectRefId");
            getCustomerById(customerId);
        }
        if (isCreate) {
            setReferenceObjectData();
        }

        // The territory add button is wired in every mode here. setMultipleTerritory finds the
        // value container in pageContainer itself.
        if (territoryNameContainer == null) {
            territoryNameContainer = (ViewGroup) defaultViewData.findViewWithTag("territories~container");
        }
        if (territoryNameContainer != null) {
            ImageView ivTerritoryAdd = (ImageView) territoryNameContainer.findViewById(R.id.iv_add);

            if (ivTerritoryAdd != null) {
                setMultipleTerritory(ivTerritoryAdd, actionType);
            }
        }

        return defaultViewData;
    }

    /**
     * After the base handling, territory selections from the picker redraw the tag container with
     * the new list and map. Other tag types are left to the base class.
     */
    @Override
    public void onTagSelect(List<DropDown> dropDowns, Map<String, DropDown> dropDownMap,
                            String tagType, boolean isUpdate) {
        super.onTagSelect(dropDowns, dropDownMap, tagType, isUpdate);
        if ("MultiSelectTerritory".equals(tagType) && territoryContainer != null) {
            commonUtil
                    .updateTagsView(territoryContainer, dropDowns, dropDownMap);
        }
    }

    /**
     * Finds the territory value container in pageContainer and makes the add icon open the
     * multi-select Tags screen for territories. The picker receives the shared addedTerritoryList
     * and a removed-territory map.
     */
    private void setMultipleTerritory(ImageView ivTerritoryAdd, final String actionType) {
        territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territoryName~valueContainer");
        if(territoryContainer == null) {
            territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territories~valueContainer");
        }

        if (ivTerritoryAdd != null) {
            // The removed map is created once per call and captured by the listener, so it carries
            // over between clicks of this icon. A new call starts with an empty map.
            final Map<String, DropDown> removedTerritoryList = new HashMap<>();
            ivTerritoryAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Enabled territories are read at click time, so the current constants are
                    // used rather than those present when the form was built.
                    List<DropDown> territories = DefaultConstants
                            .getDefaultConstantsInstance().getTerritoriesEnabled();

                    Tags checkBoxMultiSelectTags = new Tags();
                    checkBoxMultiSelectTags.initTags(LeadCreate.this, AppConstants.OBJECT_LEADS,
                            "MultiSelectTerritory", territoryContainer,
                            addedTerritoryList, removedTerritoryList, territories);
                    Bundle tagsBundle = new Bundle();
                    FragmentTransaction fragmentTransaction = LeadCreate.this
                            .getFragmentManager().beginTransaction();
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    tagsBundle.putString("Tags", "MultiSelectTerritory");

                    // The analytics screen name joins the customers string resource and the action
                    // type.
                    tagsBundle.putString("analytics_screenName",
                            getResources().getString(R.string.customers_string) + ":"
                                    + actionType);
                    tagsBundle.putBoolean("isCreate",false);
                    checkBoxMultiSelectTags.setArguments(tagsBundle);

                    // Hide the current fragment and show the tags screen
                    commonUtil.hideFragment(getFragmentManager(), fragmentTransaction);

                    // The picker is added to the right-hand container and put on the back stack,
                    // so Back pops it and returns to the hidden form with its inputs intact.
                    fragmentTransaction.add(R.id.fl_right_container, checkBoxMultiSelectTags,
                            "Tags");
                    fragmentTransaction.addToBackStack("Tags");
                    fragmentTransaction.commit();
                }
            });
        }
    }


    /**
     * After the base handling, picking a customer in create mode fetches that customer so its
     * company details can be copied into the form.
     */
    @Override
    public void onObjectSelect(String objectRefId, String objectRefName, String itemType,
                               String objectName, boolean isUpdate, String objectId, ViewGroup pageContainer) {
        super.onObjectSelect(objectRefId, objectRefName, itemType, objectName, isUpdate, objectId,
                pageContainer);
        if ("Select Customer".equals(itemType) && isCreate) {
            getCustomerById(objectRefId);
        }
    }

    /**
     * Builds the create request in the params field and either sends it or runs the duplicate
     * check first. Nothing is sent when retrieveData returns null. The method always returns null,
     * and the outcome arrives in onHttpResponse under "ObjectCreate".
     */
    @Override
    public JSONObject objectCreate(String actionType, boolean isDuplicateCreate) {

        JSONObject dataObject = super.retrieveData(actionType);

        if (dataObject != null) {

            params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                    .getSessionKey()));

            // Create Custom Conversion Post Params.
            if (actionType.equals("CustomConversion")) {
                // The source ids are put into dataObject before it is serialised into leadData
                // below. Moving that serialisation earlier would drop them, and missing arguments
                // default to "0".
                Bundle argumentsBundle = getArguments();
                if (argumentsBundle != null) {
                    String fromObjectID = argumentsBundle.getString("fromObjectId",
                            "0");
                    String fromObjectRefID = argumentsBundle.getString(
                            "fromObjectRefId", "0");
                    try {
                        dataObject.put("fromObjectId", fromObjectID);
                        dataObject.put("fromObjectRefId", fromObjectRefID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            params.add(new VelvizaNameValuePair("leadData", String.valueOf(dataObject)));

            // Custom conversion also sends the conversion code and the source ids as separate
            // parameters, besides the copies inside leadData.
            if (actionType.equals("CustomConversion")) {
                LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                String conversionCode = leadConstants.getConversionCode();
                params.add(new VelvizaNameValuePair("conversionCode", conversionCode));

                Bundle argumentsBundle = getArguments();
                if (argumentsBundle != null) {
                    String fromObjectID = argumentsBundle.getString("fromObjectId",
                            "0");
                    params.add(new VelvizaNameValuePair("fromObjectId", fromObjectID));
                    String fromObjectRefID = argumentsBundle.getString("fromObjectRefId",
                            "0");
                    params.add(new VelvizaNameValuePair("fromObjectRefId", fromObjectRefID));
                }
            }

            if ("Duplicate".equals(actionType)) { // Post parms for Duplicate
                // In Duplicate mode the source lead's id is read from the indexData argument.
                // getArguments() is assumed non-null here, and unparsable index data simply omits
                // duplicateLeadId.
                String indexData = getArguments().getString("indexData", null);
                if (indexData != null) {
                    JSONObject leadObject = null;
                    try {
                        leadObject = new JSONObject(indexData);
                    } catch (JSONException e) {
                        Log.d("LeadCreate", "objectCreate : " + e.getLocalizedMessage());
                    }
                    if (leadObject != null) {
                        String duplicateLeadId = leadObject.optString("leadId");
                        params.add(new VelvizaNameValuePair("duplicateLeadId", duplicateLeadId));
                    }
                }
            } else if ("ContactConvert".equals(actionType)) {
                // Contact conversion sends the source ids as given, and a missing one becomes a
                // null value. duplicateLeadId is always sent empty.
                String fromObjectId = getArguments().getString("fromObjectId", null);
                params.add(new VelvizaNameValuePair("fromObjectId", fromObjectId));
                String fromObjectRefId = getArguments().getString("fromObjectRefId", null);
                params.add(new VelvizaNameValuePair("fromObjectRefId", fromObjectRefId));
                params.add(new VelvizaNameValuePair("duplicateLeadId", ""));
            }

            // Create, contact convert and duplicate, when not started from the 360 view, go
            // through the duplicate check. Custom conversion and 360-view creates are sent
            // straight away.
            if (("Create".equals(actionType) || "ContactConvert".equals(actionType)
                    || "Duplicate".equals(actionType)) && !isFromThreeSixty) { // Create
                leadDuplication(dataObject, actionType, isDuplicateCreate);
            } else {
                apiService.createObject(context, params, this, null);
            }
        }
        return null;
    }

    /**
     * Runs the server duplicate-lead query only when duplication rules are enabled, no check is
     * already pending and the caller has not asked to create despite duplicates. isDuplicateCheck
     * is set before the call, so while it stays true a later call skips the query. Otherwise the
     * params field, which the caller must have built, is sent as an update for Edit and as a
     * create for any other action.
     */
    private void leadDuplication(JSONObject dataObject, String actionType, boolean isDuplicateCreate) {
        if ("true".equals(LeadConstants.getLeadConstantsInstance().getDuplicationRulesEnabled())
                && (!isDuplicateCheck) && !isDuplicateCreate) {
            isDuplicateCheck = true;
            ConnectionList duplicateParams = new ConnectionList();
            duplicateParams.add(new VelvizaNameValuePair("leadData", String.valueOf(dataObject)));
            duplicateParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            duplicateParams.add(new VelvizaNameValuePair("b", "2"));
            commonUtil.executeHttpCall(context, "dao/v6/leads?a=getAllDuplicateLeads",
                    duplicateParams, this, "post", "DuplicateRule", false, true);
        } else {
            if ("Edit".equals(actionType)) {
                apiService.updateObject(context, params, this, null);  //Edit
            } else {
                apiService.createObject(context, params, this, null);
            }
        }
    }

    /**
     * Builds the update request. It takes the base edit data, adds ids and audit fields from the
     * index data and sends flags that tell the server which sub-collections changed. It then goes
     * through leadDuplication, which for Edit either runs the duplicate check or sends the update.
     */
    @Override
    public JSONObject objectEdit(String actionType, boolean isDuplicateCreate) {
        JSONObject dataObject = super.objectEdit(actionType, isDuplicateCreate);
        if (dataObject != null) {

            params = new ConnectionList();
            // The key list is taken at this point, so keys added below, such as removeLabels,
            // firmId and id, are not in attributeNames. marketId and segmentId are added
            // explicitly when their name fields are present.
            JSONArray attributeNames = dataObject.names();
            boolean isRemovedTags = false;
            try {
                // Labels removed in the form come from the base removedList. A non-empty result is
                // sent as removeLabels and sets the isRemoveTag flag.
                JSONArray removeLabels = commonUtil.retrieveRemovedTags(removedList);
                if (removeLabels.length() > 0) {
                    dataObject.put("removeLabels", removeLabels);
                    isRemovedTags = true;
                }
            } catch (NumberFormatException e) {

                Log.d("LeadCreate", "objectEdit : " + e.getLocalizedMessage());
            } catch (JSONException e) {

                Log.d("LeadCreate", "objectEdit : " + e.getLocalizedMessage());
            }

            boolean isLabelUpdate = false;
            // The update flags are true only when the array is present and non-empty. The delete
            // flags below are set by the key's presence alone.
            if (dataObject.has("labels")
                    && dataObject.optJSONArray("labels").length() > 0) {
                isLabelUpdate = true;
            }
            boolean isAddressUpdate = false, isAddressDelete = false;
            if (dataObject.has("addresses")
                    && dataObject.optJSONArray("addresses").length() > 0) {
                isAddressUpdate = true;
            }
            if (dataObject.has("removeAddresses")) {
                isAddressDelete = true;
            }
            boolean isPhoneDelete = false, isPhoneUpdate = false;
            if (dataObject.has("removePhoneNumbers")) {
                isPhoneDelete = true;
            }
            if (dataObject.has("phoneNumbers")
                    && dataObject.optJSONArray("phoneNumbers").length() > 0) {
                isPhoneUpdate = true;
            }
            boolean isEmailDelete = false, isEmailUpdate = false;
            if (dataObject.has("removeEmailAddresses")) {
                isEmailDelete = true;
            }
            if (dataObject.has("emailAddresses")
                    && dataObject.optJSONArray("emailAddresses").length() > 0) {
                isEmailUpdate = true;
            }
            boolean isCustomAttributes = false;
            if (dataObject.has("customAttributes")
                    && dataObject.optJSONArray("customAttributes").length() > 0) {
                isCustomAttributes = true;
            }
            if (dataObject.has("marketName")) {
                attributeNames.put("marketId");
            }
            if (dataObject.has("segmentName")) {
                attributeNames.put("segmentId");
            }
            if (indexData != null && !"".equals(indexData)) {
                String leadId = null;
                JSONObject indexObject = null;
                try {
                    indexObject = new JSONObject(indexData);
                    dataObject.put("firmId", DefaultConstants.getDefaultConstantsInstance()
                            .getFirmId());
                    leadId = indexObject.optString("leadId");
                    dataObject.put("id", leadId);
                    dataObject.put("leadId", leadId);
                    dataObject.put("objectId", AppConstants.OBJECT_LEADS.toString());
                    // A creation date in month-name, 12-hour format is rewritten as year-month-day
                    // with a 24-hour time, so 2:30:15 PM becomes 14:30:15. A value that fails the
                    // format check or the parse is sent unchanged.
                    String creationDate = indexObject.optString("creationDate");
                    if (commonUtil.isValidDateFormat(indexObject.optString("creationDate"),
                            "MMM dd, yyyy hh:mm:ss a")) {
                        DateFormat originalFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
                        try {
                            Date originalDate = originalFormat.parse(creationDate);
                            DateFormat conDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            // Using DateFormat format method we can create a string
                            creationDate = conDateFormat.format(originalDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    dataObject.put("creationDate", creationDate);
                    // When the form supplied no currency, the user's currency code is filled in so
                    // the update always carries one.
                    if (!dataObject.has("currencyCode")) {
                        dataObject.put("currencyCode", DefaultConstants.getDefaultConstantsInstance()
                                .getUserData().getCurrencyCode());
                    }

                    dataObject.put("createdBy", indexObject.optString("createdBy"));
                    dataObject.put("createdByName", indexObject.optString("createdByName"));
                    params.add(new VelvizaNameValuePair("leadId", indexObject.optString("leadId")));

                } catch (JSONException e) {

                    Log.d("LeadCreate", "objectEdit : " + e.getLocalizedMessage());
                }
            }
            // An empty last-contacted date is removed rather than sent as a blank string.
            if (dataObject.has("lastContactedDate")) {
                String lastContactedDate = dataObject.optString("lastContactedDate");
                if ("".equals(lastContactedDate)) {
                    dataObject.remove("lastContactedDate");
                }
            }
            // The boolean flags are sent as the strings "true" or "false".
            params.add(new VelvizaNameValuePair("leadData", dataObject.toString()));
            params.add(new VelvizaNameValuePair("attributeNames", attributeNames.toString()));

            params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_LEADS.toString()));
            params.add(new VelvizaNameValuePair("isPhoneNumberUpdate", String.valueOf(isPhoneUpdate)));

            params.add(new VelvizaNameValuePair("isPhoneNumberDelete", String.valueOf(isPhoneDelete)));

            params.add(new VelvizaNameValuePair("isEmailAddressUpdate", String.valueOf(isEmailUpdate)));

            params.add(new VelvizaNameValuePair("isEmailAddressDelete", String.valueOf(isEmailDelete)));

            params.add(new VelvizaNameValuePair("isAddTag", String.valueOf(isLabelUpdate)));
            params.add(new VelvizaNameValuePair("isRemoveTag", String.valueOf(isRemovedTags)));
            params.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(isAddressUpdate)));
            params.add(new VelvizaNameValuePair("isAddressDelete", String.valueOf(isAddressDelete)));
            params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", String.valueOf(isCustomAttributes)));

            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                    .getSessionKey()));

            leadDuplication(dataObject, actionType, isDuplicateCreate);
        }
        return null;
    }

    /**
     * Turns the advanced-search form into request parameters. Range ends and date bounds are read
     * first and then sent as separate parameters beside the searchData JSON. It returns null when
     * retrieveData gives nothing.
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        JSONObject advancedSearchDetails = retrieveData("AdvancedSearch");

        ConnectionList params = null;
        if (advancedSearchDetails != null) {
            JSONObject searchData = advancedSearchDetails.optJSONObject("data");

            // Get the From Date or To Date Values.
            String estimatedCloseStartDate = searchData
                    .optString("estimatedCloseDate");
            String estimatedCloseEndDate = searchData
                    .optString("estimatedCloseDateTo");
            String annualRevenueFrom = searchData.optString("annualRevenue");
            String annualRevenueTo = searchData.optString("annualRevenueTo");
            String potentialAmountFrom = searchData
                    .optString("potentialAmount");
            String potentialAmountTo = searchData
                    .optString("potentialAmountTo");

            String lastContactedDateFrom = searchData
                    .optString("lastContactedDate");
            String lastContactedDateTo = searchData
                    .optString("lastContactedDateTo");

            String followupStartDate = searchData.optString("followUpDate");
            String followupEndDate = searchData.optString("followUpDateTo");
            // getting the Values of the Both Date Time Dropdown.
            String createdByStartDate = searchData
                    .optString("creationOnStartDate");
            String createdByEndDate = searchData.optString("creationOnEndDate");

            String creationDateRangeTypeId = searchData
                    .optString("creationDateRangeTypeId");
            String creationDateDurationTypeId = searchData
                    .optString("creationDateDurationTypeId");
            String creationDateDuration = searchData
                    .optString("creationDateDuration");

            String modifiedByStartDate = searchData
                    .optString("lastUpdateOnStartDate");
            String modifiedByEndDate = searchData
                    .optString("lastUpdateOnEndDate");

            String lastUpdateDateRangeTypeId = searchData
                    .optString("lastUpdateDateRangeTypeId");
            String lastUpdateDateDurationTypeId = searchData
                    .optString("lastUpdateDateDurationTypeId");
            String lastUpdateDateDuration = searchData
                    .optString("lastUpdateDateDuration");

            JSONObject multiSelectData = advancedSearchDetails.optJSONObject("multiSelectData");
            try {
                // A lower revenue bound of "0.00" counts as no bound and is dropped from
                // searchData. The upper bound is still sent on its own.
                if ("0.00".equals(annualRevenueFrom)) {
                    searchData.remove("annualRevenue");
                }
                // The follow-up, creation and last-update start dates read earlier are placed
                // under their "From" keys, and the plain keys are removed.
                searchData.put("followUpDateFrom", followupStartDate);
                searchData.remove("followUpDate");

                searchData.put("creationDateFrom", createdByStartDate);
                searchData.remove("creationDate");

                searchData.put("lastUpdateDateFrom", modifiedByStartDate);
                searchData.remove("lastUpdateDate");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The last-contacted bounds are taken out of searchData because they are sent as
            // separate parameters below.
            searchData.remove("lastContactedDate");
            searchData.remove("lastContactedDateTo");

            params = new ConnectionList();
            params.add(new VelvizaNameValuePair("searchData", searchData.toString()));
            params.add(new VelvizaNameValuePair("estimatedCloseDateTo",estimatedCloseEndDate));
            params.add(new VelvizaNameValuePair("annualRevenueTo", annualRevenueTo));
            params.add(new VelvizaNameValuePair("potentialAmountFrom", potentialAmountFrom));
            params.add(new VelvizaNameValuePair("potentialAmountTo", potentialAmountTo));

            params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
            params.add(new VelvizaNameValuePair("estimatedCloseStartDate",estimatedCloseStartDate));
            params.add(new VelvizaNameValuePair("estimatedCloseEndDate",estimatedCloseEndDate));
            // Addding Date related param.
            params.add(new VelvizaNameValuePair("lastContactedDateFrom",lastContactedDateFrom));
            params.add(new VelvizaNameValuePair("lastContactedDateTo",lastContactedDateTo));

            // Addding Followup Date related params.
            params.add(new VelvizaNameValuePair("followupStartDate", followupStartDate));
            params.add(new VelvizaNameValuePair("followupEndDate", followupEndDate));

            // Adding the Created Date related Parameter
            params.add(new VelvizaNameValuePair("createdByStartDate",createdByStartDate));
            params.add(new VelvizaNameValuePair("createdByEndDate", createdByEndDate));

            params.add(new VelvizaNameValuePair("creationDateRangeTypeId",creationDateRangeTypeId));
            params.add(new VelvizaNameValuePair("creationDateDurationTypeId",creationDateDurationTypeId));
            params.add(new VelvizaNameValuePair("creationDateDuration",creationDateDuration));

            // Adding the Modified Date Related param.
            params.add(new VelvizaNameValuePair("modifiedByStartDate",modifiedByStartDate));
            params.add(new VelvizaNameValuePair("modifiedByEndDate",modifiedByEndDate));
            params.add(new VelvizaNameValuePair("lastUpdateDateRangeTypeId",lastUpdateDateRangeTypeId));
            params.add(new VelvizaNameValuePair("lastUpdateDateDurationTypeId",lastUpdateDateDurationTypeId));
            params.add(new VelvizaNameValuePair("lastUpdateDateDuration",lastUpdateDateDuration));
            // Saved lead criteria conditions are added only when the lead constants hold
            // advanced-search data.
            LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
            if (leadConstants.getLeadAdvancedSearchData() != null) {
                params.add(new VelvizaNameValuePair("criteriaConditions", leadConstants.getLeadAdvancedSearchData().toString()));
            }
            searchData.remove("potentialAmount");
            searchData.remove("potentialAmountTo");
            searchData.remove("annualRevenueTo");

            searchData.remove("estimatedCloseDate");
            searchData.remove("estimatedCloseEndDate");

        }
        return params;
    }

    /**
     * Each time the form is shown again before a lead has been created, the action bar title is
     * restored. Convert and edit show the record name with "Convert to" or "Edit" and the singular
     * app name; other modes show "Create" and the name. isCreated stops this once a create has
     * succeeded.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        if (!isHidden && !isCreated) {
            VelvizaHomePage activity = (VelvizaHomePage) getActivity();
            if (activity != null) {
                if ("ContactConvert".equals(actionType)) {
                    activity.updateActionBarDetails(objectRefName,
                            "Convert to " + renderHelper.getSingularAppName());
                } else if ("Edit".equals(actionType)) {
                    activity.updateActionBarDetails(objectRefName,
                            "Edit " + renderHelper.getSingularAppName());
                } else {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName(),
                            null);
                }
            }
        }
    }


    /**
     * The base handling runs first. A blank body, "Settings Updated" or a fragment that is no
     * longer visible only removes the progress overlay. Otherwise the handler is picked by
     * methodName: create result, follow-up, customer details, duplicate check or allowed statuses.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onHttpResponse(String httpResp, String methodName) throws JSONException, ParseException {
        super.onHttpResponse(httpResp, methodName);
        if (httpResp == null || "".equals(httpResp.trim()) || "Settings Updated".equals(httpResp) || !isVisible()) {
            ProgressOverlay.removeProgress();
            return;
        }
        if ("ObjectCreate".equals(methodName)) {
            JSONObject leadObject = null;
            FragmentManager fm = getFragmentManager();
            JSONObject errorObj = null;
            String errorCode = "";
            String errorMessage = "";
            // A body without "lead" is read as an error. It is either a JSON object or a quoted,
            // escaped JSON string: "{\"status\":\"failure\"}" loses its outer quotes and every
            // backslash and becomes {"status":"failure"}.
            if (!httpResp.contains("lead")) {
                if (httpResp.startsWith("\"") && httpResp.endsWith("\"")) {
                    String error = httpResp.substring(1, httpResp.length() - 1)
                            .replaceAll("\\\\", "");
                    errorObj = new JSONObject(error);
                    errorCode = errorObj.optString("status");
                    errorMessage = errorObj.optString("message");
                } else if (httpResp.startsWith("{") && httpResp.endsWith("}")) {
                    errorObj = new JSONObject(httpResp);
                    errorCode = errorObj.optString("status");
                    errorMessage = errorObj.optString("message");
                }
            }

            // Only the failure with the entry-criteria message shows an error dialog. Any other
            // body is parsed as a success object; without a lead object the form is left as it is.
            if ("failure".equals(errorCode)
                    && "Entry criteria are not met.".equals(errorMessage)) {
                AlertDialogUtil customDialog = new AlertDialogUtil();
                customDialog
                        .alertDialogBuilder(
                                context,
                                "Error",
                                "You must meet the criteria to create a deal in the lead Status.",
                                1, null, "createFail", 0, null);
            } else {
                JSONObject successObject = new JSONObject(httpResp);
                List<String> leadData = new ArrayList<>();
                leadObject = successObject.optJSONObject("lead");

                if (leadObject != null) {
                    // fragmentName names the fragment that opened this form. Its arguments are
                    // flagged so that it refreshes when shown again.
                    String fragName = getArguments().getString("fragmentName", null);
                    leadId = leadObject.optString("leadId");
                    leadData.add(leadObject.toString());
                    Toast.makeText(getActivity(),
                            renderHelper.getSingularAppName() + " "
                                    + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                    // Marks the create as done so onHiddenChanged no longer resets the action bar
                    // title.
                    isCreated = true;
                    Fragment fragmentNameValue = null;
                    if (fragName != null && !"".equals(fragName)) {
                        fragmentNameValue = getFragmentManager().findFragmentByTag(fragName);
                    }
                    // A duplicate passes the new lead's JSON back as editedIndexData and pops back
                    // to the list. Contact conversion and plain create instead open the new lead
                    // through onAppClick, while a 360-view create only pops back.
                    if ("Duplicate".equals(actionType)) {
                        if (fragmentNameValue != null && fragmentNameValue.getArguments() != null) {
                            fragmentNameValue.getArguments().putBoolean("isRefresh", true);
                            fragmentNameValue.getArguments().putBoolean("isDuplicated", true);
                            fragmentNameValue.getArguments().putStringArrayList("editedIndexData",
                                    (ArrayList<String>) leadData);
                        }
                        ProgressOverlay.removeProgress();
                        fm.popBackStackImmediate();
                    } else if ("ContactConvert".equals(actionType)) {
                        String followupDate = getArguments().getString("followupDate",
                                "N/A");
                        String description = getArguments().getString("followupDescription", null);

                        if (fragmentNameValue != null && fragmentNameValue.getArguments() != null) {
                            fragmentNameValue.getArguments().putBoolean("isRefresh", true);
                            fragmentNameValue.getArguments().putBoolean("refresh_page", true);
                        }

                        onAppClick(leadData, AppConstants.OBJECT_LEADS);
                        ProgressOverlay.removeProgress();
                    } else if (isFromThreeSixty) {
                        fm.popBackStackImmediate();
                        ProgressOverlay.removeProgress();
                    } else {
                        if (fragmentNameValue != null && fragmentNameValue.getArguments() != null) {
                            fragmentNameValue.getArguments().putBoolean("isRefresh", true);
                            fragmentNameValue.getArguments().putBoolean("isCreate", true);
                        }
                        // goto the created lead page and clear the history
                        onAppClick(leadData, AppConstants.OBJECT_LEADS);
                        ProgressOverlay.removeProgress();
                    }
                    // The leads last-fetched date is updated after every successful create. A
                    // custom conversion also flags its source fragment to refresh.
                    AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_LEADS);
                    if ("CustomConversion".equals(actionType)) {
                        if (fragName != null && !"".equals(fragName)) {
                            Fragment frag = getFragmentManager().findFragmentByTag(fragName);
                            if (frag != null) {
                                frag.getArguments().putBoolean("isRefresh", true);
                                frag.getArguments().putBoolean("refresh_page", true);
                            }
                        }
                    }
                }
            }
        } else if ("FollowUpCreate".equals(methodName)) {
            // Opens the overview of the lead whose id the create reply stored.
            commonUtil.showAppOverviewPage(leadId, AppConstants.OBJECT_LEADS, null, null, this, true);
        } else if ("getCustomerByCustomerId".equals(methodName)) {
            JSONObject customerDetail = new JSONObject(httpResp);
            updateCustomersFields(customerDetail);
            ProgressOverlay.removeProgress();
        } else if ("DuplicateRule".equals(methodName)) {
            // The reply maps object ids to groups with countOfRecords and data. Each group with
            // records becomes a DuplicationList tab titled with the app name and its count, shown
            // in the draggable panel. The header uses the running total, so groups of 2 and 3 end
            // with "5 duplicate records found."
            List<Fragment> fragmentList = new LinkedList<>();
            List<String> titleList = new LinkedList<>();
            JSONObject duplicateDetails = new JSONObject(httpResp);

            Iterator<String> keyList = duplicateDetails.keys();
            if (keyList != null && keyList.hasNext()) {
                int duplicateRecordCount = 0;
                while (keyList.hasNext()) {
                    String key = keyList.next();
                    JSONObject multiObject = duplicateDetails.optJSONObject(key);
                    int recordCount = multiObject.optInt("countOfRecords");
                    duplicateRecordCount = duplicateRecordCount + recordCount;
                    JSONArray jsonArray = multiObject.optJSONArray("data");
                    if (recordCount > 0) {
                        Bundle args = new Bundle();
                        args.putString("isDuplication", String.valueOf(jsonArray));
                        args.putString("appObjectId", String.valueOf(key));
                        args.putString("actualObjectId", String.valueOf(objectId));
                        args.putString("actionType", String.valueOf(actionType));
                        // The key must exist in objectIdToAppName, since concat is called on the
                        // looked-up name without a null check.
                        String tabTitle = AppConstants.objectIdToAppName.get(String.valueOf(key)).concat(" (").concat(String.valueOf(recordCount)).concat(")");

                        if (dupplicationFragment != null) {
                            draggablePanel.removeAllViews();
                        }
                        // Clearing the pending flag lets a later submit run the duplicate query
                        // again.
                        isDuplicateCheck = false;

                        dupplicationFragment = new DuplicationList();
                        String duplicationRule = LeadConstants.getLeadConstantsInstance().getDuplicationRule();
                        // Each tab gets the saved params, this fragment as callback and the
                        // configured duplication rule.
                        dupplicationFragment.init(draggablePanel, params, this, duplicationRule);
                        dupplicationFragment.setArguments(args);
                        ViewPagerForDuplicationLists viewPagerForDuplicationLists = new ViewPagerForDuplicationLists();

                        fragmentList.add(dupplicationFragment);
                        titleList.add(tabTitle);
                        viewPagerForDuplicationLists.setDuplicateListFragments(fragmentList, titleList, String.valueOf(duplicateRecordCount).concat(" duplicate records found."));
                        draggablePanel.setTopFragment(viewPagerForDuplicationLists);
                        draggablePanel.setVisibility(View.VISIBLE);
                        initializeFragments();
                        draggablePanel.maximize();
                        ProgressOverlay.removeProgress();
                    }
                }
                // Every group had zero records, so send the request held in params.
                if (duplicateRecordCount == 0) {
                    if ("Edit".equals(actionType)) {
                        apiService.updateObject(context, params, this, null);  //Edit
                    } else {
                        apiService.createObject(context, params, this, null);
                    }
                }
            } else {
                if ("Edit".equals(actionType)) {
                    apiService.updateObject(context, params, this, null);  //Edit
                } else {
                    apiService.createObject(context, params, this, null);
                }
            }
        } else if ("getLeadStatuses".equals(methodName)) {
            JSONObject leadStatusMeaningResponse = new JSONObject(httpResp);
            JSONArray leadStatusIdArray = leadStatusMeaningResponse.optJSONArray("leadStatuses");
            boolean isEditEnable = leadStatusMeaningResponse.optBoolean("canUpdateLeadStatus");
            List<DropDown> leadStatuses = renderHelper.getLeadStatusEnabled();
            List<DropDown> filteredLeadStatuse = new ArrayList<>();
            if (leadStatusIdArray != null && leadStatusIdArray.length() > 0) {
                for (int i = 0; i < leadStatusIdArray.length(); i++) {
                    JSONObject leadStatusObject = leadStatusIdArray.getJSONObject(i);
                    String id = leadStatusObject.optString("id");
                    for (int leadStatusCount = 0; leadStatusCount < leadStatuses.size(); leadStatusCount++) {
                        DropDown dropDown = leadStatuses.get(leadStatusCount);
                        if (dropDown != null && dropDown.getId() != null) {
                            if (id.equals(dropDown.getId())) {
                                filteredLeadStatuse.add(dropDown);
                            }
                        }
                    }
                }
            }
            if (null != pageContainer) {
                // The status container is looked up again in pageContainer, so this reply updates
                // whatever form is attached when it arrives.
                ViewGroup vgLeadStatus = (ViewGroup) pageContainer.findViewWithTag("leadStatus~container");
                if (vgLeadStatus == null) {
                    vgLeadStatus = (ViewGroup) pageContainer.findViewWithTag("leadStatusMeaning~container");
                }
                if (vgLeadStatus != null) {
                    TextView attrView = (TextView) vgLeadStatus.findViewById(R.id.tv_label);
                    // The label must carry a Boolean under dependency_tag; a missing tag fails
                    // when it is unboxed. When the status is driven by dependency rules, its
                    // option list is left as those rules set it.
                    boolean isDependency = (Boolean) attrView.getTag(R.string.dependency_tag);
                    ViewGroup rlValueContainer;
                    TextView tvValue;
                    ImageView ivRemove;
                    if (!isDependency) {
                        AppCommonUtil.updateSelectListValues(vgLeadStatus, filteredLeadStatuse);
                    }
                    rlValueContainer = (ViewGroup) vgLeadStatus.findViewById(R.id.rl_value_container);
                    tvValue = (TextView) vgLeadStatus.findViewById(R.id.tv_value);
                    ivRemove = (ImageView) vgLeadStatus.findViewById(R.id.iv_remove);
                    Attribute attribute = (Attribute) attrView.getTag(R.string.attribute_tag);
                    // The field stays editable unless it is view-only in edit mode. For an
                    // editable field, canUpdateLeadStatus enables or disables the row and text,
                    // and the remove icon is disabled only when updates are not allowed.
                    boolean isEditable = true;
                    if (attribute != null && "Edit".equals(actionType)) {
                        String attributeViewOnly = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                        isEditable = "viewOnly".equals(attributeViewOnly) ? false : true;
                    }
                    if (isEditable) {
                        rlValueContainer.setEnabled(isEditEnable);
                        tvValue.setEnabled(isEditEnable);
                        if (!isEditEnable) {
                            ivRemove.setEnabled(false);
                        }
                    }
                }
            }
            ProgressOverlay.removeProgress();
        }

    }
}
