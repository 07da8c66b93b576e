/*
 * Builds and submits the create, edit, duplicate, conversion and advanced-search forms for expense
 * reports and for single expenses; the `tagName` launch argument picks which one ("New_Expense" or
 * "New_Expense_Report"). `initObjectCreate` installs an `ExpenseReportHelper` and reads the launch
 * arguments before the base class builds the page. `setDefaultData` and
 * `setDuplicateOrConvertData` then fill the page from settings or from the index object, and
 * `handleSearchSelectClickEvent` wires pickers whose results come back through `onObjectSelect`.
 * Amount edits run a chain of calls: `resetAmountQuantityFields`, then
 * `expenseAmountCalculations`, then `actualAmountCalculations`, then `expenseCalculations`.
 * `objectCreate` and `objectEdit` post to `apiService`, and `onHttpResponse` finishes the flow
 * according to the response tag.
 */
package com.velviza.expensereport;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.AppFragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is found by a view tag of the form "<attribute>~container", with a "~<rowTag>"
 * suffix for a field inside an expense line row, so renaming an attribute means changing these tag
 * strings as well.
 */
public class ExpenseReportCreate extends ObjectCreate {

    /**
     * Created in `initObjectCreate` and also handed to the base class through `setRenderHelper`.
     * It supplies the enabled status, category and department lists, the auto-generate,
     * multi-currency and approval flags, and the contact type lists. `actualAmountCalculations`
     * replaces it with a fresh instance on every call.
     */
    private ExpenseReportHelper renderHelper;
    /**
     * Mode selector taken from the launch arguments. `objectCreate` may rewrite it to
     * "createandSubmit" or "New_Expense_Report", or append "_createExpenseReport", and the value
     * is then passed to `apiService` as the request tag. The "Submit" and "AutoApprove" response
     * branches later test this field for "createExpenseReport".
     */
    private String tagName;
    /**
     * "fromExpenseReport" makes `setDuplicateOrConvertData` preselect `expenseData` in the expense
     * lines. "createExpenseReport" does the same in `setDefaultData` and also marks the create
     * request for the follow-up flow.
     */
    private String addExpense;
    /**
     * JSON text of an expense passed in the launch arguments; only its "id" is read here, and the
     * whole string goes to `searchAndSelectExpense`.
     */
    private String expenseData;
    /**
     * Id of the report created by the last create-and-submit response; the later submit,
     * auto-approve and overview calls use it.
     */
    private String objectRefId;
    /**
     * Static, so it is shared by every instance of this class. `setDefaultData` replaces it with
     * an empty list, and the create response branch clears it.
     */
    public static List<String> itemId = new ArrayList<>();


    public ExpenseReportCreate(){
    }

    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle arguments) {
        renderHelper = new ExpenseReportHelper(context);
        setRenderHelper(renderHelper);
        arguments.putLong("objectId",AppConstants.OBJECT_EXPENSE_REPORT);
        // Both `expenseData` and `tagName` default to null when the caller did not supply them,
        // and later code tests for that null.
        expenseData = arguments.getString("expenseData",null);
        tagName = arguments.getString("tagName",null);
        //Set when the expense is added from an expense report; used to preselect the expense
        //through searchAndSelectExpense() in the default data setup...
        addExpense = arguments.getString("addExpense",null);
        // Runs last, because the base initialisation may call back into overridden methods that
        // need `renderHelper`, `tagName` and `addExpense`.
        super.initObjectCreate(context, fragmentManager, arguments);
    }

    @Override
    public ViewGroup setDuplicateOrConvertData(){

        JSONObject indexData = getIndexObject();
        // Returns before the base page is built when there is no index object; this is the only
        // path that returns null.
        if (indexData == null){
            return null;
        }
        // The base class builds and fills the generic fields first; the lookups below then adjust
        // the fields whose values need an id and name pair or a settings mapping.
        ViewGroup pageContainer = super.setDuplicateOrConvertData();
        ViewGroup vgProjectName = (ViewGroup) pageContainer.findViewWithTag("projectName~container");
        ViewGroup vgSupplierName = (ViewGroup) pageContainer.findViewWithTag("supplierName~container");
        ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
        ViewGroup vgContactName = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
        ViewGroup vgExpenseReportStatusName = (ViewGroup) pageContainer.findViewWithTag("expenseReportStatusName~container");
        ViewGroup vgAdvancesApplied = (ViewGroup) pageContainer.findViewWithTag("advancesApplied~container");
        TextView tvExpenseReportNumber = (TextView) pageContainer.findViewWithTag("expenseReportNumber");
        TextView tvExpenseNumberLabel = (TextView) pageContainer.findViewWithTag("expenseReportNumber~label");
        ViewGroup expenseReportFollowupDate = (ViewGroup) pageContainer.findViewWithTag("followUpDate~container");



        // `optString` returns "" for a missing key, so a lookup field is filled only when the
        // index holds a non-blank name. The id is passed as read, even if it is empty.
        if (vgProjectName != null){
            String projectId = indexData.optString("projectId");
            String projectName = indexData.optString("projectName");
            if(projectName != null && !"".equals(projectName.trim())){
                DataPopulation.updateSearchSelectValue(vgProjectName, projectName,
                        projectId, null);
            }
        }
        // Same rule as the project field: the supplier name must be non-blank, and the id goes
        // through unchanged.
        if (vgSupplierName != null){
            String supplierId = indexData.optString("supplierId");
            String supplierName = indexData.optString("supplierName");
            if(supplierName != null && !"".equals(supplierName.trim())){
                DataPopulation.updateSearchSelectValue(vgSupplierName, supplierName,
                        supplierId, null);
            }
        }

        // Customer is filled the same way; the contact picker wired later reuses this customer id
        // and name from the index object.
        if (vgCustomerName != null){
            String customerId = indexData.optString("customerId");
            String customerName = indexData.optString("customerName");
            if(customerName != null && !"".equals(customerName.trim())){
                DataPopulation.updateSearchSelectValue(vgCustomerName, customerName,
                        customerId, null);
            }
        }

        // Contact field, filled only when the index carries a non-blank contact name.
        if (vgContactName != null){
            String contactId = indexData.optString("contactId");
            String contactName = indexData.optString("contactName");
            if(contactName != null && !"".equals(contactName.trim())){
                DataPopulation.updateSearchSelectValue(vgContactName, contactName,
                        contactId, null);
            }
        }

        //Follow up data
        if (expenseReportFollowupDate != null){
            // The completion flag is stored as the tag of the value view, not as its text. Because
            // `optString` never yields null, the tag is always set, to "" when the key is absent.
            TextView tvFollowUp = (TextView) expenseReportFollowupDate.findViewById(R.id.tv_value);
            String followUpData = indexData.optString("isFollowupCompleted");
            if (followUpData != null) {
                tvFollowUp.setTag(followUpData);
            }
        }

        //Expense report status
        if (vgExpenseReportStatusName != null){
            String statusId = indexData.optString("expenseReportStatusId");
            String statusName = indexData.optString("expenseReportStatusName");
            // `getUpdatedSetting` maps the stored status id and name against the currently enabled
            // statuses. When it returns null, the raw stored id is used as the selection instead.
            String selectionId = commonUtil.getUpdatedSetting(statusId, statusName, renderHelper.getExpenseReportStatusesEnabled());
            if (selectionId != null){
                DataPopulation.populateSelectField(vgExpenseReportStatusName, renderHelper.getExpenseReportStatusesEnabled(),
                        selectionId, true);
            }
            else{
                DataPopulation.populateSelectField(vgExpenseReportStatusName, renderHelper.getExpenseReportStatusesEnabled(),
                        statusId, true);
            }
        }

        // Each edit of the advances-applied amount recomputes the report totals for every table
        // section whose line type is "expenseLines". Advanced search is skipped because its fields
        // are search criteria, not amounts.
        if(vgAdvancesApplied != null){
            View advancesAppliedValuContainer = vgAdvancesApplied.findViewById(R.id.ll_value_container);
            final EditText etAdvances = (EditText) advancesAppliedValuContainer.findViewById(R.id.et_value);
            etAdvances.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    // `sections` is read when the text changes, not when the watcher is added, so
                    // it uses whatever sections the base class holds at that moment.
                    if(sections != null){
                        int sectionSize = sections.size();
                        for(int index=0; index < sectionSize;index++){
                            Section section= sections.get(index);
                            if(section != null && "table".equals(section.getSectionType())){
                                String sectionLineType = section.getLineType();
                                if(sectionLineType != null && "expenseLines".equals(sectionLineType)) {
                                    if (!"AdvancedSearch".equals(actionType)) {
                                        expenseCalculations(pageContainer, section);
                                    }
                                }
                            }
                        }
                    }
                }

            });
        }

        // Expense lines
        if (sections != null){
            int sectionSize = sections.size();
            for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                Section section = sections.get(sectionIndex);
                if (section != null ) {
                    ViewGroup sectionContainer = (ViewGroup) section
                            .getSectionContainer();

                    // If section is table and is expense line then render
                    if ("table".equals(section.getSectionType()) && tagName != null && !"New_Expense".equals(tagName)){
                        String lineType = section.getLineType();
                        if(lineType != null && "expenseLines".equals(lineType) && sectionContainer != null){
                            // Rows are matched to JSON items by position: child N of the section
                            // container takes element N of the "expenseLines" array.
                            int lineSize = sectionContainer.getChildCount();
                            // If there are more rows than items, `getJSONObject` throws for the
                            // first missing index. For example, 3 rows and 2 items throw at index
                            // 2; the catch below logs it, and the remaining rows and the preselect
                            // step are skipped.
                            JSONArray itemsArray = indexData.optJSONArray(lineType) != null ? indexData.optJSONArray(lineType) : new JSONArray();

                            try {
                                for (int line = 0;line < lineSize ; line++){
                                    ViewGroup itemContainer = (ViewGroup) sectionContainer.getChildAt(line);
                                    JSONObject itemData = itemsArray.getJSONObject(line);
                                    if (itemContainer != null && itemContainer instanceof LinearLayout) {
                                        Object tag = itemContainer.getTag();
                                        // The row tag is the suffix that ties every field of the
                                        // row together, for example
                                        // "expenseCategoryName~container~" plus the tag.
                                        if (tag != null && tag instanceof String) {

                                            ViewGroup vgExpenseCategoryName = (ViewGroup) pageContainer.findViewWithTag("expenseCategoryName~container~" + tag);

                                            if (null != vgExpenseCategoryName) {
                                                String expenseCategoryId = itemData.optString("expenseCategoryId");
                                                String expenseCategoryName = itemData.optString("expenseCategoryName");
                                                // The category is set only when both id and name are
                                                // non-empty. Otherwise it keeps whatever the base
                                                // fill left.
                                                if(expenseCategoryId != null && !"".equals(expenseCategoryId) && expenseCategoryName != null && !"".equals(expenseCategoryName)){
                                                    String selectionId = commonUtil.getUpdatedSetting(expenseCategoryId, expenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled());
                                                    if (selectionId != null) {
                                                        DataPopulation.populateSelectField(vgExpenseCategoryName,
                                                                renderHelper.getExpenseReportCategoriesListEnabled(), selectionId, true);
                                                    } else {
                                                        DataPopulation.populateSelectField(vgExpenseCategoryName,
                                                                renderHelper.getExpenseReportCategoriesListEnabled(), expenseCategoryId, true);
                                                    }

                                                    // Attendee lines are stored on the `DropDown` held
                                                    // as the category view's tag, so they travel with
                                                    // the selected category rather than with a separate
                                                    // field.
                                                    JSONArray attendeeLinesData = itemData.optJSONArray("attendeeLines");
                                                    if(attendeeLinesData != null && attendeeLinesData.length() > 0){
                                                        TextView tvExpenseCategoryName = (TextView) vgExpenseCategoryName.findViewById(R.id.tv_value);
                                                        Object expenseCategoryTag = tvExpenseCategoryName.getTag();
                                                        if(expenseCategoryTag != null && expenseCategoryTag instanceof DropDown){
                                                            ((DropDown)expenseCategoryTag).setExpenseAttendeeArray(attendeeLinesData);
                                                        }

                                                    }
                                                }

                                                // The itemized container is tagged
                                                // "<rowTag>~itemizedConatiner", spelled that way.
                                                // `CategorizedExpenses` then renders the fields for
                                                // the category's tracking mode, passing "" as the
                                                // category id when the index had none.
                                                this.itemizedContainer = (LinearLayout) pageContainer.findViewWithTag(tag + "~itemizedConatiner");
                                                CategorizedExpenses categorizedExpenses = new CategorizedExpenses(this.context, itemContainer,pageContainer,itemizedContainer,
                                                        "table".equals(section.getSectionType()),(String) tag);
                                                categorizedExpenses.renderTrackingModeAttributes(expenseCategoryId,section,false);
                                                JSONArray itemizedArray = itemData.optJSONArray("itemizedExpenseLines");
                                                if(itemizedArray != null && itemizedArray.length() > 0){
                                                    for(int index=0;index < itemizedArray.length();index++){
                                                        JSONObject itemizedData = itemizedArray.optJSONObject(index);
                                                        String itemizedName = itemizedData.optString("itemName");
                                                        String itemizedAmount = itemizedData.optString("amount");
                                                        // Each itemized amount is written into the field
                                                        // tagged "<itemName>~container~<rowTag>". Items with
                                                        // no matching field on the page are skipped
                                                        // silently.
                                                        ViewGroup vgItemizedExpense = (ViewGroup) pageContainer.findViewWithTag(itemizedName + "~container~" + tag);
                                                        if(vgItemizedExpense != null){
                                                            EditText editTextView = (EditText) vgItemizedExpense.findViewById(R.id.et_value);
                                                            editTextView.setText(itemizedAmount);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // The note field is made visible only when the line has a
                                        // non-empty note; otherwise its visibility is left as the
                                        // layout set it.
                                        ViewGroup vgExpenseNote = (ViewGroup) pageContainer.findViewWithTag("expenseNote~container~" + tag);

                                        if (null != vgExpenseNote) {
                                            String expenseNote = itemData.optString("expenseNote");
                                            if(expenseNote != null && !"".equals(expenseNote)){
                                                vgExpenseNote.setVisibility(View.VISIBLE);
                                                EditText editTextView = (EditText) vgExpenseNote.findViewById(R.id.et_value);
                                                editTextView.setText(expenseNote);
                                            }
                                        }
                                    }
                                }

                                //When addExpense is "fromExpenseReport", preselect the passed expense in the expense lines...
                                if(addExpense != null && !"".equals(addExpense) && "fromExpenseReport".equals(addExpense)
                                        && expenseData != null && sections != null){
                                    Section expenseSection = sections.get(sectionIndex);
                                    if(expenseSection != null && lineType != null && "expenseLines".equals(lineType)) {
                                        String expenseId = null;
                                        try {
                                            // If `expenseData` is not valid JSON, `expenseId`
                                            // stays null and `searchAndSelectExpense` is still
                                            // called with it.
                                            expenseId = new JSONObject(expenseData).optString("id");
                                        } catch (JSONException e) {
                                            Log.d("ExpenseReportCreate", "ISDefaultData:" + e.getMessage());
                                        }
                                        layoutGeneration.searchAndSelectExpense(expenseId, expenseData, layoutGeneration, pageContainer, expenseSection, fragmentManager,
                                                (LinearLayout)sectionContainer, renderHelper.getAddressTypes(), renderHelper.getPhoneTypes(), renderHelper.getEmailTypes(),
                                                "Create", false, tagName);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("ExpenseReportCreate",e.getMessage());
                            }
                        }

                    } else if(tagName != null && "New_Expense".equals(tagName) && "expense_detail_section".equals(section.getId()) && "expenseLines".equals(section.getLineType())){
                        ViewGroup vgExpenseCategoryName = (ViewGroup) pageContainer.findViewWithTag("expenseCategoryName~container");

                        if (null != vgExpenseCategoryName) {
                            String expenseCategoryId = indexData.optString("expenseCategoryId");
                            String expenseCategoryName = indexData.optString("expenseCategoryName");
                            if(expenseCategoryId != null && !"".equals(expenseCategoryId) && expenseCategoryName != null && !"".equals(expenseCategoryName)){
                                String selectionId = commonUtil.getUpdatedSetting(expenseCategoryId, expenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled());
                                if (selectionId != null) {
                                    DataPopulation.populateSelectField(vgExpenseCategoryName,
                                            renderHelper.getExpenseReportCategoriesListEnabled(), selectionId, true);
                                } else {
                                    DataPopulation.populateSelectField(vgExpenseCategoryName,
                                            renderHelper.getExpenseReportCategoriesListEnabled(), expenseCategoryId, true);
                                }

                                JSONArray attendeeLinesData = indexData.optJSONArray("attendeeLines");
                                if(attendeeLinesData != null && attendeeLinesData.length() > 0){
                                    TextView tvExpenseCategoryName = (TextView) vgExpenseCategoryName.findViewById(R.id.tv_value);
                                    Object expenseCategoryTag = tvExpenseCategoryName.getTag();
                                    if(expenseCategoryTag != null && expenseCategoryTag instanceof DropDown){
                                        ((DropDown)expenseCategoryTag).setExpenseAttendeeArray(attendeeLinesData);
                                    }

                                }
                            }
                            // The itemized container tag here uses the section id instead of a row
                            // tag, and `CategorizedExpenses` gets a null row tag to match.
                            this.itemizedContainer = (LinearLayout) pageContainer.findViewWithTag(section.getId() + "~itemizedConatiner");
                            CategorizedExpenses categorizedExpenses = new CategorizedExpenses(this.context, sectionContainer,pageContainer,itemizedContainer,
                                    "table".equals(section.getSectionType()),null);
                            categorizedExpenses.renderTrackingModeAttributes(expenseCategoryId,section,false);
                            JSONArray itemizedArray = indexData.optJSONArray("itemizedExpenseLines");
                            if(itemizedArray != null && itemizedArray.length() > 0){
                                for(int index=0;index < itemizedArray.length();index++){
                                    JSONObject itemizedData = itemizedArray.optJSONObject(index);
                                    String itemizedName = itemizedData.optString("itemName");
                                    String itemizedAmount = itemizedData.optString("amount");
                                    // Single expense itemized fields are tagged
                                    // "<itemName>~container" with no row suffix.
                                    ViewGroup vgItemizedExpense = (ViewGroup) pageContainer.findViewWithTag(itemizedName + "~container");
                                    if(vgItemizedExpense != null){
                                        EditText editTextView = (EditText) vgItemizedExpense.findViewById(R.id.et_value);
                                        editTextView.setText(itemizedAmount);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        // Applied after all data is filled, because in auto-generate mode outside Edit it blanks
        // the copied expense number.
        updateExpenseNumberSetting(tvExpenseReportNumber, tvExpenseNumberLabel);

        // A custom conversion also copies the reference object's data into the page; in every
        // other case the dependency flag is turned off.
        if(isCustomConversion){
            setDependency(true);
            setReferenceObjectData();
        } else {
            setDependency(false);
        }
        return pageContainer;
    }


    @Override
    public ViewGroup setDefaultData(boolean isRefresh) {
        // Replaced before the base call so that no ids from an earlier form survive into the new
        // one.
        itemId = new ArrayList<>();
        ViewGroup vgPageContainer = super.setDefaultData(isRefresh);

        ViewGroup vgExpenseReportStatusName = (ViewGroup) vgPageContainer.findViewWithTag("expenseReportStatusName~container");
        ViewGroup vgExpenseCategoryName = (ViewGroup) vgPageContainer.findViewWithTag("expenseCategoryName~container");
        ViewGroup vgAdvancesApplied = (ViewGroup) vgPageContainer.findViewWithTag("advancesApplied~container");
        TextView tvExpenseReportNumber = (TextView) vgPageContainer.findViewWithTag("expenseReportNumber");
        TextView tvExpenseNumberLabel = (TextView) vgPageContainer.findViewWithTag("expenseReportNumber~label");

        if (vgExpenseReportStatusName != null){
            // Limits the status and category dropdowns to the values currently enabled in the
            // helper's settings.
            AppCommonUtil.updateSelectListValues(vgExpenseReportStatusName, renderHelper.getExpenseReportStatusesEnabled());
        }

        if (vgExpenseCategoryName != null){
            AppCommonUtil.updateSelectListValues(vgExpenseCategoryName, renderHelper.getExpenseReportCategoriesListEnabled());
        }

        if(vgAdvancesApplied != null){
            View advancesAppliedValuContainer = vgAdvancesApplied.findViewById(R.id.ll_value_container);
            final EditText etAdvances = (EditText) advancesAppliedValuContainer.findViewById(R.id.et_value);
            // Same recalculation as in `setDuplicateOrConvertData`, but bound to this page
            // container. It is skipped in advanced search.
            etAdvances.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    if(sections != null){
                        int sectionSize = sections.size();
                        for(int index=0; index < sectionSize;index++){
                            Section section= sections.get(index);
                            if(section != null && "table".equals(section.getSectionType())){
                                String sectionLineType = section.getLineType();
                                if(sectionLineType != null && "expenseLines".equals(sectionLineType)) {
                                    if (!"AdvancedSearch".equals(actionType)) {
                                        expenseCalculations(vgPageContainer, section);
                                    }
                                }
                            }
                        }
                    }
                }

            });
        }


        // Only the advanced-search form has its department list narrowed to the enabled
        // departments.
        if("AdvancedSearch".equals(actionType)){
            ViewGroup vgExpenseReportDepartmentName = (ViewGroup) vgPageContainer.findViewWithTag("departmentName~container");
            if (vgExpenseReportDepartmentName != null){
                AppCommonUtil.updateSelectListValues(vgExpenseReportDepartmentName, renderHelper.getDepartmentsEnabledList());
            }
        }

        //When addExpense is "createExpenseReport", preselect the passed expense in the expense lines
        //so that the user does not have to search for it in the list..
        if(addExpense != null && "createExpenseReport".equals(addExpense) && expenseData != null && sections != null){
            int sectionSize = sections.size();
            for(int index=0; index < sectionSize;index++){
                Section section = sections.get(index);
                if (section != null) {
                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                    // If section is table and is expense line then render
                    if ("table".equals(section.getSectionType()) && tagName != null && !"New_Expense".equals(tagName)) {
                        String sectionLineType = section.getLineType();
                        if (sectionLineType != null && "expenseLines".equals(sectionLineType)) {
                            String expenseId = null;
                            try {
                                // A malformed `expenseData` leaves the id null, and the search is
                                // still attempted with the raw data.
                                expenseId = new JSONObject(expenseData).optString("id");
                            } catch (JSONException e) {
                                Log.d("ExpenseReportCreate", "ISDefaultData:" + e.getMessage());
                            }
                            layoutGeneration.searchAndSelectExpense(expenseId, expenseData, layoutGeneration, vgPageContainer, section, fragmentManager,
                                    (LinearLayout) sectionContainer, renderHelper.getAddressTypes(), renderHelper.getPhoneTypes(), renderHelper.getEmailTypes(),
                                    "Create", false, tagName);

                        }
                    }
                }

            }
        }



        // A first render skips these steps; only a refresh reapplies the expense number rules and
        // turns dependency on.
        if(isRefresh){
            updateExpenseNumberSetting(tvExpenseReportNumber, tvExpenseNumberLabel);
            setDependency(true);
        }
        return vgPageContainer;
    }

    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String screenName, boolean isCreate) {
        super.handleSearchSelectClickEvent(pageContainer, screenName,isCreate);
        ViewGroup vgSupplierName = (ViewGroup) pageContainer.findViewWithTag("supplierName~container");
        ViewGroup vgProjectName = (ViewGroup) pageContainer.findViewWithTag("projectName~container");
        ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
        ViewGroup vgContactName = (ViewGroup) pageContainer.findViewWithTag("contactName~container");

        // Approver and employee pickers exist only on the advanced-search form.
        if("AdvancedSearch".equals(actionType)){
            ViewGroup vgApproverName = (ViewGroup) pageContainer.findViewWithTag("approverObjectRefName~container");
            ViewGroup vgEmployeeName = (ViewGroup) pageContainer.findViewWithTag("employeeName~container");

            if (vgApproverName != null){
                ViewGroup vgValue = (ViewGroup) vgApproverName.findViewById(R.id.rl_value_container);
                vgValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Offline clicks show the connectivity confirmation instead of opening the
                        // picker.
                        if (commonUtil.isConnectingToInternet()) {
                            CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                            String searchLabelPrefix = "Select ";
                            String searchFieldLabel = "Employee";
                            // Produces "Select Employee", which `onObjectSelect` maps to the
                            // approver field, not the employee field.
                            String searchTitle = searchLabelPrefix + searchFieldLabel;
                            commonSearchSelect.initCommonSearchSelect(ExpenseReportCreate.this, searchTitle, false);
                            Bundle arguments = new Bundle();
                            VelvizaHomePage velvizaHomePage  = (VelvizaHomePage)ExpenseReportCreate.this.context;
                            AppCommonUtil.hideSoftKeyboard(ExpenseReportCreate.this.context, v);
                            arguments.putString("analytics_screenName", screenName);
                            commonSearchSelect.setArguments(arguments);
                            // The picker fragment tag is the object id followed by
                            // "_CommonSearchSelect".
                            velvizaHomePage.switchFragment(commonSearchSelect, String.valueOf(ExpenseReportCreate.this.objectId)+"_CommonSearchSelect");

                        } else {
                            commonUtil.showConfirmation(v);
                        }
                    }
                });
            }
            if (vgEmployeeName != null){
                ViewGroup vgValue = (ViewGroup) vgEmployeeName.findViewById(R.id.rl_value_container);
                vgValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (commonUtil.isConnectingToInternet()) {
                            CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                            String searchLabelPrefix = "Select ";
                            String searchFieldLabel = "EmployeeName";
                            // Produces "Select EmployeeName", which `onObjectSelect` maps to
                            // "employeeName~container".
                            String searchTitle = searchLabelPrefix + searchFieldLabel;
                            commonSearchSelect.initCommonSearchSelect(ExpenseReportCreate.this, searchTitle, false);
                            Bundle arguments = new Bundle();
                            VelvizaHomePage velvizaHomePage  = (VelvizaHomePage)ExpenseReportCreate.this.context;
                            AppCommonUtil.hideSoftKeyboard(ExpenseReportCreate.this.context, v);
                            arguments.putString("analytics_screenName", screenName);
                            commonSearchSelect.setArguments(arguments);
                            velvizaHomePage.switchFragment(commonSearchSelect, String.valueOf(ExpenseReportCreate.this.objectId)+"_CommonSearchSelect");

                        } else {
                            commonUtil.showConfirmation(v);
                        }
                    }
                });
            }
        }

        // The listeners above read `commonUtil` only when clicked, so creating it here still
        // happens before any of them use it.
        if(commonUtil == null){
            commonUtil = new AppCommonUtil(context);
        }

        //Display the select options page when the Supplier name field is clicked.
        if(vgSupplierName != null) {
            ViewGroup vgValue = (ViewGroup) vgSupplierName.findViewById(R.id.rl_value_container);
            vgValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        String searchLabelPrefix = "Select ";
                        String searchFieldLabel = "supplierName";
                        // Produces "Select supplierName" with a lower-case "s", matching the case
                        // label in `onObjectSelect`.
                        String searchTitle = searchLabelPrefix + searchFieldLabel;
                        commonSearchSelect.initCommonSearchSelect(ExpenseReportCreate.this, searchTitle, false);
                        Bundle arguments = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) ExpenseReportCreate.this.context;
                        AppCommonUtil.hideSoftKeyboard(ExpenseReportCreate.this.context, v);
                        arguments.putString("analytics_screenName", screenName);
                        commonSearchSelect.setArguments(arguments);
                        velvizaHomePage.switchFragment(commonSearchSelect, String.valueOf(ExpenseReportCreate.this.objectId) + "_CommonSearchSelect");

                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }

        //Display the select options page when the Project name field is clicked.
        if(vgProjectName != null) {
            ViewGroup vgValue = (ViewGroup) vgProjectName.findViewById(R.id.rl_value_container);
            vgValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        String searchLabelPrefix = "Select ";
                        String searchFieldLabel = "Project";
                        // "Select Project"; its selection also sets the customer from the
                        // project's account and clears the contact.
                        String searchTitle = searchLabelPrefix + searchFieldLabel;
                        commonSearchSelect.initCommonSearchSelect(ExpenseReportCreate.this, searchTitle, false);
                        Bundle arguments = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) ExpenseReportCreate.this.context;
                        AppCommonUtil.hideSoftKeyboard(ExpenseReportCreate.this.context, v);
                        arguments.putString("analytics_screenName", screenName);
                        commonSearchSelect.setArguments(arguments);
                        velvizaHomePage.switchFragment(commonSearchSelect, String.valueOf(ExpenseReportCreate.this.objectId)+"_CommonSearchSelect");

                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }

        //Display the select options page when the Customer name field is clicked.
        if(vgCustomerName != null) {
            ViewGroup vgValue = (ViewGroup) vgCustomerName.findViewById(R.id.rl_value_container);
            // Final copy for the listener; the contact field is cleared when the customer picker
            // opens, not when a customer is chosen.
            final ViewGroup vgContactNameValue  = vgContactName;
            vgValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        String searchLabelPrefix = "Select ";
                        String searchFieldLabel = "CustomerName";
                        String searchTitle = searchLabelPrefix + searchFieldLabel;
                        // Passing `pageContainer` lets `onObjectSelect` adopt this exact container
                        // for the customer and contact branches.
                        commonSearchSelect.initCommonSearchSelect(ExpenseReportCreate.this, searchTitle, false, pageContainer);
                        Bundle arguments = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) ExpenseReportCreate.this.context;
                        AppCommonUtil.hideSoftKeyboard(ExpenseReportCreate.this.context, v);
                        arguments.putString("analytics_screenName", screenName);
                        commonSearchSelect.setArguments(arguments);
                        velvizaHomePage.switchFragment(commonSearchSelect, String.valueOf(ExpenseReportCreate.this.objectId)+"_CommonSearchSelect");

                        //clearing the contact field value on selecting the customer
                        ViewGroup vgContactValue = (ViewGroup) vgContactNameValue.findViewById(R.id.rl_value_container);
                        TextView tvContactValue = (TextView) vgContactValue.findViewById(R.id.tv_value);
                        ImageView atcSearchSelectIcon = (ImageView) vgContactValue.findViewById(R.id.iv_remove);
                        // Clearing the tag drops the stored contact `DropDown`, and the arrow icon
                        // marks the field as empty.
                        tvContactValue.setTag(null);
                        tvContactValue.setText("");
                        atcSearchSelectIcon.setImageResource(R.drawable.ic_action_next_item);


                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }

        if(vgContactName != null){
            // In Edit, when the page has no customer field, the customer id and name come from the
            // index object instead.
            JSONObject indexData = getIndexObject();
            ViewGroup vgContactValue = (ViewGroup) vgContactName.findViewById(R.id.rl_value_container);
            TextView tvCustomerValueView = null;
            if(vgCustomerName != null){
                tvCustomerValueView = (TextView) vgCustomerName.findViewById(R.id.tv_value);
            }

            DropDown customerDetail = null;
            if(indexData != null){
                String customerName = indexData.optString("customerName");
                String customerId = indexData.optString("customerId");
                // A customer `DropDown` is built only when the index has a non-empty customer id.
                if(customerId != null && !"".equals(customerId)){
                    customerDetail = new DropDown();
                    customerDetail.setId(customerId);
                    customerDetail.setName(customerName);
                }
            }

            final TextView tvCustomerValue = tvCustomerValueView;
            final DropDown contactDetails = customerDetail;
            vgContactValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        Bundle data = new Bundle();
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        VelvizaHomePage velvizaHomePage  = (VelvizaHomePage)ExpenseReportCreate.this.context;
                        AppCommonUtil.hideSoftKeyboard(ExpenseReportCreate.this.context, v);
                        String title = "Contacts";
                        DropDown customerNameDetails = null;
                        // The title encodes the customer so the contact picker can filter by it.
                        // For example, id "42" and name "Main" give "Expense Customer
                        // Contacts_42_Main". Without a customer, or when not creating, the plain
                        // "Contacts" title is used.
                        if(tvCustomerValue != null && !"".equals(tvCustomerValue.getText().toString().trim()) && isCreate ){
                            customerNameDetails = (DropDown) tvCustomerValue.getTag();
                            title = "Expense Customer Contacts_"+customerNameDetails.getId()+"_"+customerNameDetails.getName();

                        } else if(tvCustomerValue == null && "Edit".equals(actionType) && contactDetails != null && isCreate){
                            title = "Expense Customer Contacts_"+contactDetails.getId()+"_"+contactDetails.getName();
                        }
                        commonSearchSelect.initCommonSearchSelect(ExpenseReportCreate.this, title, false, pageContainer);

                        // Dependent-customer arguments are added only when the customer came from
                        // the on-page field, not from the index fallback.
                        if(customerNameDetails != null){
                            data.putString("dependentObjectRefId",customerNameDetails.getId());
                            data.putString("dependentObjectRefName",customerNameDetails.getName());
                        }
                        data.putString("analytics_screenName", screenName);
                        commonSearchSelect.setArguments(data);
                        // This picker is tagged just "CommonSearchSelect", with no object id
                        // prefix.
                        velvizaHomePage.switchFragment(commonSearchSelect, "CommonSearchSelect");

                    }else {
                        // Offline, the contact value is made unclickable before the confirmation
                        // is shown.
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }

    }

    @Override
    public void onObjectSelect(String objectRefId, String accessValue, String selectTitle, String entityName, boolean isSignatureAttachmentCreate, String selectData, ViewGroup pageContainer){
        String lSelectTitle = selectTitle;
        // Any contact picker title, whatever customer is encoded in it, is reduced to "Contacts"
        // for the switch.
        if(selectTitle.contains("Expense Customer Contacts")){
            lSelectTitle = "Contacts";
        }
        ViewGroup vgField = null;
        JSONObject expenseData = null;
        switch(lSelectTitle){
            case "Select EmployeeName" : vgField = (ViewGroup) this.pageContainer.findViewWithTag("employeeName~container"); break;
            case "Select supplierName" : vgField = (ViewGroup) this.pageContainer.findViewWithTag("supplierName~container"); break;
            // For customer and contact results, `this.pageContainer` is replaced by the container
            // passed back from the picker, and later steps use it.
            case "Select CustomerName":  this.pageContainer = pageContainer;
                                         vgField = (ViewGroup) this.pageContainer.findViewWithTag("customerName~container"); break;
            case "Contacts" : this.pageContainer = pageContainer;
                              vgField = (ViewGroup) this.pageContainer.findViewWithTag("contactName~container") ; break;
            case "Select Employee" : vgField = (ViewGroup) this.pageContainer.findViewWithTag("approverObjectRefName~container");break;
            case "Select Project" : vgField = (ViewGroup) this.pageContainer.findViewWithTag("projectName~container");
                                    // The project's "appCrmAccount" object, if any, drives the
                                    // customer field. Outside advanced search, a project with an
                                    // account fills and locks the customer; one without an account
                                    // unlocks and empties it.
                                    if(selectData != null){
                                        try {
                                            expenseData = new JSONObject(selectData);
                                            expenseData = expenseData.optJSONObject("appCrmAccount");
                                            if(! ("AdvancedSearch".equals(actionType))) {
                                                ViewGroup vgCustomerName = (ViewGroup) this.pageContainer.findViewWithTag("customerName~container");
                                                ViewGroup vgContactName = (ViewGroup) this.pageContainer.findViewWithTag("contactName~container");
                                                if(vgCustomerName != null){
                                                    ViewGroup vgCustomerNameValueContainer = (ViewGroup) vgCustomerName.findViewById(R.id.rl_value_container);
                                                    TextView tvCustomerValue = (TextView) vgCustomerNameValueContainer.findViewById(R.id.tv_value);
                                                    ImageView imgRemove = (ImageView) vgCustomerNameValueContainer.findViewById(R.id.iv_remove);
                                                    if(expenseData != null){
                                                        DataPopulation.updateSearchSelectValue(vgCustomerName,
                                                                expenseData.optString("accountName"), expenseData.optString("accountId"), null);
                                                        vgCustomerNameValueContainer.setClickable(false);
                                                        imgRemove.setClickable(false);

                                                    } else{
                                                        vgCustomerNameValueContainer.setClickable(true);
                                                        imgRemove.setClickable(false);
                                                        imgRemove.setImageResource(R.drawable.ic_action_next_item);
                                                        tvCustomerValue.setTag(null);
                                                        tvCustomerValue.setText("");
                                                    }
                                                }
                                                // The contact is cleared on every project selection,
                                                // because it may no longer belong to the customer.
                                                if(vgContactName != null){
                                                    ViewGroup vgContactValueContainer = (ViewGroup) vgContactName.findViewById(R.id.rl_value_container);
                                                    TextView tvContactValue = (TextView) vgContactValueContainer.findViewById(R.id.tv_value);
                                                    ImageView imgRemove = (ImageView) vgContactValueContainer.findViewById(R.id.iv_remove);

                                                    tvContactValue.setText("");
                                                    tvContactValue.setTag(null);
                                                    imgRemove.setImageResource(R.drawable.ic_action_next_item);
                                                }

                                            }
                                        } catch (JSONException e) {
                                            Log.d("ExpenseReportCreate",e.getMessage());
                                        }
                                    }
                                    // Falls through to the common update below, which writes the
                                    // project itself.
                                    break;
        }
        if (vgField != null){
            DataPopulation.updateSearchSelectValue(vgField, accessValue,
                    objectRefId, null);
            // The attribute name is the tag text before the first "~"; for example
            // "projectName~container" gives "projectName". `split` always yields at least one
            // element.
            String attrName = ((String) vgField.getTag()).split("~")[0];
            if (attrName != null) {
                commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, selectData, attrName,
                        this.pageContainer, objectRefId, null, false, actionType, layoutGeneration, objectId);
            }

        }

    }



    /**
     *
     * @param vgExpenseNumber   Expense number field, updated by the auto generate setting.
     * @param tvExpenseNumberLabel  Expense number label, coloured by the mandatory setting.
     */
    private void updateExpenseNumberSetting(TextView vgExpenseNumber, TextView tvExpenseNumberLabel){

        // The label turns red when the expense number is mandatory, except in advanced search
        // where nothing is required; otherwise it is black.
        if(tvExpenseNumberLabel != null && jsonToView.isExpenseNumberMandatory() && !"AdvancedSearch".equals(actionType)){
            tvExpenseNumberLabel.setTextColor(Color.RED);
        } else if(tvExpenseNumberLabel != null){
            tvExpenseNumberLabel.setTextColor(Color.BLACK);
        }

        if(vgExpenseNumber != null){
            // Auto-generate mode shows a hint instead of a value, blanks any value except in Edit,
            // and locks the field except in advanced search, where it stays usable as a search
            // field.
            if("Y".equals(renderHelper.getIsAutoGenerate())){
                vgExpenseNumber.setHint("Auto generated number");
                if(!"Edit".equals(actionType)){
                    vgExpenseNumber.setText("");
                }
                if(!"AdvancedSearch".equals(actionType)){
                    vgExpenseNumber.setEnabled(false);
                    vgExpenseNumber.setFocusable(false);
                }
            }  else if (tvExpenseNumberLabel != null){
                if(!"Edit".equals(actionType)){
                    vgExpenseNumber.setText("");
                }
                String title = tvExpenseNumberLabel.getText().toString();
                vgExpenseNumber.setHint(title);
                vgExpenseNumber.clearFocus();
                vgExpenseNumber.setEnabled(true);
                vgExpenseNumber.setFocusable(true);
                vgExpenseNumber.setFocusableInTouchMode(true);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            String hiddenChangedTitle = "";
            if ("New_Expense".equals(tagName)) {
                String title = getResources().getString(R.string.new_expense);
                hiddenChangedTitle = title;
            } else if ("New_Expense_Report".equals(tagName) || "CustomConversion".equals(actionType)) {
                String title = getResources().getString(R.string.new_expense_report);
                hiddenChangedTitle = title;
            }
            if (velvizaHomePage != null) {
                if ("Edit".equals(actionType)) {
                    if ("New_Expense_Report".equals(tagName)) {
                        velvizaHomePage.updateActionBarDetails(objectRefName, "Edit Expense Report");
                    } else if ("New_Expense".equals(tagName)) {
                        velvizaHomePage.updateActionBarDetails(objectRefName, "Edit Expense");
                    }
                } else {
                    velvizaHomePage.updateActionBarDetails(hiddenChangedTitle, null);
                }
            }
        }
    }

    @Override
    public JSONObject objectCreate(String conversionActionType, boolean dependencyChanged) {
        // Validation comes first; an invalid expense number stops the request and leaves only the
        // alert. The method always returns null, because the result arrives later through
        // `onHttpResponse`.
        if(checkExpenseNumberConfiguration()) {
            try {
                // Create-and-submit is sent as a plain create. The changed `tagName` marks it, so
                // the response takes the submit path.
                if ("createandSubmit".equals(conversionActionType)) {
                    conversionActionType = "Create";
                    tagName = "createandSubmit";
                }
                JSONObject createdData = super.retrieveData(conversionActionType);
                if (createdData != null) {
                    ConnectionList connectionList = new ConnectionList();
                    if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                        // In auto-generate mode the payload carries a placeholder expense number
                        // instead of the blank field.
                        createdData.put("expenseReportNumber", "Auto generated number");
                    }

                    // Conversions always produce a report: the department falls back to the
                    // source's index object, and the employee falls back to the signed-in user
                    // when the form left them blank.
                    if (isCustomConversion) {
                        tagName = "New_Expense_Report";
                        if("".equals(createdData.optString("departmentId")) && !"".equals(indexObject.optString("departmentId"))){
                            createdData.put("departmentId",indexObject.optString("departmentId"));
                        }
                        if ("".equals(createdData.optString("employeeId"))) {
                            createdData.put("employeeName", DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeName());
                            createdData.put("employeeId", DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId());
                        }
                    }

                    connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    // The payload key depends on the mode: "idxExpenseData" for a single expense,
                    // "idxExpenseReport" for a report or create-and-submit. Any other `tagName`
                    // sends neither key.
                    if ("New_Expense".equals(tagName)) {
                        connectionList.add(new VelvizaNameValuePair("idxExpenseData", String.valueOf(createdData)));
                    } else if (tagName != null && (tagName.startsWith("New_Expense_Report") || tagName.startsWith("createandSubmit"))) {
                        //Suffix the tag with addExpense so the create response is handled as "createExpenseReport"....
                        if(addExpense != null && !"".equals(addExpense) && "createExpenseReport".equals(addExpense) && !tagName.endsWith("_"+addExpense)){
                            tagName = tagName+"_"+addExpense;
                        }
                        connectionList.add(new VelvizaNameValuePair("idxExpenseReport", String.valueOf(createdData)));
                    }

                    if (conversionActionType.equals("CustomConversion")) {
                        ExpenseReportConstants expenseReportConstants = ExpenseReportConstants
                                .getExpenseReportConstantsInstance();
                        connectionList.add(new VelvizaNameValuePair("conversionCode", expenseReportConstants.getConversionCode()));

                        Bundle bundle = getArguments();
                        if (null != bundle) {
                            // Missing source ids default to "0". These locals shadow the
                            // `objectId` and `objectRefId` fields.
                            String objectId = bundle.getString("fromObjectId", "0");
                            connectionList.add(new VelvizaNameValuePair("conversionFromObjectId", objectId));
                            String objectRefId = bundle.getString("fromObjectRefId", "0");
                            RenderHelper renderHelper = AppUtil.getRenderHelperInstance(
                                    Long.parseLong(objectId), context, null);
                            if (null != renderHelper) {
                                createdData.put(renderHelper.getObjectRefIdKey(), objectRefId);
                            }
                            createdData.put("objectRefId", objectRefId);
                            createdData.put("fromObjectId", objectId);
                            createdData.put("fromObjectRefId", objectRefId);
                            connectionList.add(new VelvizaNameValuePair("conversionFromObjectRefId", objectRefId));
                        }
                    }
                    // The tag passed here is the current `tagName`, so any rewrite above must
                    // happen before this call.
                    apiService.createObject(context, connectionList, this, tagName);

                }
            } catch (JSONException e) {
                Log.d("ExpenseReportCreate", "objectCreate: " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public JSONObject objectEdit(String editActionType,boolean depChanged) {
        // Validation runs before the base edit, but both always run; the request is sent only when
        // the number is valid and the base returned data.
        boolean valid = checkExpenseNumberConfiguration();
        JSONObject editedData = super.objectEdit(editActionType,depChanged);
        if (editedData != null && valid) {
            // The changed attribute names are captured before "id", "firmId" and the other keys
            // are added, so "attributeName" lists only the fields the base edit reported.
            JSONArray editedAttributes = editedData.names();
            ConnectionList connectionList = new ConnectionList();
            // `indexData` here is the JSON text of the record being edited, and its "id"
            // identifies the record on the server.
            if (indexData != null && !"".equals(indexData)) {
                try {
                    JSONObject index = new JSONObject(indexData);
                    if ("New_Expense_Report".equals(tagName)) {
                        connectionList.add(new VelvizaNameValuePair("expenseReportId", index.optString("id")));
                        editedData.put("employeeId", index.optString("employeeId"));
                    }
                    editedData.put("id", index.optString("id"));
                    editedData.put("firmId", DefaultConstants.getDefaultConstantsInstance().getFirmId());
                    editedData.put("objectStatus", "0");
                } catch (JSONException e) {
                    Log.d("ExpenseReportCreate", "objectEdit : " + e.getLocalizedMessage());
                }

            }

            // A single expense sends the whole edited object. A report also sends the list of
            // changed attribute names.
            if ("New_Expense".equals(tagName)) {
                connectionList.add(new VelvizaNameValuePair("idxExpense", String.valueOf(editedData)));
            } else if ("New_Expense_Report".equals(tagName)) {
                connectionList.add(new VelvizaNameValuePair("idxExpenseReport", editedData.toString()));
                connectionList.add(new VelvizaNameValuePair("attributeName", editedAttributes.toString()));
            }

            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            apiService.updateObject(context, connectionList, this, tagName);
        }
        return null;
    }


    private boolean checkExpenseNumberConfiguration() {
        // Reports invalid only when the number field exists, is blank, and auto-generate is off.
        // The alert names the field by its lower-cased label: a label "Expense Number " gives
        // "Please enter expense number.". A page without the field counts as valid.
        TextView expenseReportNumberValue = (TextView) this.pageContainer.findViewWithTag("expenseReportNumber");
        ViewGroup vgExpenseReportNumber = (ViewGroup) this.pageContainer.findViewWithTag("expenseReportNumber~container");
        boolean valid = true;
        if(vgExpenseReportNumber != null){
            TextView tvexpenseReportNumberLabel = (TextView) vgExpenseReportNumber.findViewById(R.id.tv_label);
            if (expenseReportNumberValue != null && expenseReportNumberValue.getText().toString().trim().isEmpty()
                    && !"Y".equals(renderHelper.getIsAutoGenerate())) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context,"Alert","Please enter "+ tvexpenseReportNumberLabel.getText().toString().toLowerCase(Locale.getDefault()).trim()+".",AlertDialogUtil.BUTTON_COUNT_1,this,"MandatoryCheck",0,expenseReportNumberValue );
                valid = false;
            }

        }
        return valid;
    }


    /**
     * Recalculates the total expenses, the summary of advances applied and the reimbursable or
     * supplementary amount from the actual amounts of the expense lines and the advances applied.
     * @param pageContainer
     * @param section
     */
    public void expenseCalculations(ViewGroup pageContainer, Section section){

        // Running sum of the actual amount of every expense line row in the section.
        double totalAmount = 0 ;

        ViewGroup advancesAppliedContainer = (ViewGroup) pageContainer.findViewWithTag("advancesApplied~container");
        ViewGroup reimbursableAmountContainer = (ViewGroup) pageContainer.findViewWithTag("reimbursableAmount~container");
        ViewGroup supplementaryAmountContainer = (ViewGroup) pageContainer.findViewWithTag("supplementaryAmount~container");
        ViewGroup totalExpenseContainer = (ViewGroup) pageContainer.findViewWithTag("totalExpenses~container");
        ViewGroup summaryAdvancesAppliedContainer = (ViewGroup) pageContainer.findViewWithTag("summaryAdvancesApplied~container");
        EditText advancesApplied = null;
        EditText summaryAdvancesAppliedContainerEdit = null;
        EditText reimbursableAmount = null;
        EditText supplementaryAmount = null;
        EditText totalExpenses = null;

        if(advancesAppliedContainer != null){
            View advancesAppliedValueContainer = advancesAppliedContainer.findViewById(R.id.ll_value_container);
            advancesApplied = (EditText) advancesAppliedValueContainer.findViewById(R.id.et_value);
        }
        if(summaryAdvancesAppliedContainer != null){
            View summaryAdvancesAppliedContainerValueContainer = summaryAdvancesAppliedContainer.findViewById(R.id.ll_value_container);
            summaryAdvancesAppliedContainerEdit = (EditText) summaryAdvancesAppliedContainerValueContainer.findViewById(R.id.et_value);
        }
        if(reimbursableAmountContainer != null){
            View reimbursableAmountContainerValueContainer = reimbursableAmountContainer.findViewById(R.id.ll_value_container);
            reimbursableAmount = (EditText) reimbursableAmountContainerValueContainer.findViewById(R.id.et_value);
        }
        if(supplementaryAmountContainer != null){
            View supplementaryAmountContainerValueContainer = supplementaryAmountContainer.findViewById(R.id.ll_value_container);
            supplementaryAmount = (EditText) supplementaryAmountContainerValueContainer.findViewById(R.id.et_value);
        }

        if(totalExpenseContainer != null){
            View totalExpensesContainerValueContainer = totalExpenseContainer.findViewById(R.id.ll_value_container);
            totalExpenses = (EditText) totalExpensesContainerValueContainer.findViewById(R.id.et_value);
        }

        if(section != null) {
            View sectionView = (ViewGroup) section.getSectionContainer();
            if (sectionView != null) {
                ViewGroup table =  (ViewGroup) sectionView;
                int childCount = table.getChildCount();
                for(int viewIndex=0;viewIndex < childCount;viewIndex++){
                    View tempView;
                    // On Create the scan is shifted by one child, so child 0 is skipped, and the
                    // last index is past the end; `getChildAt` returns null there. For example, 4
                    // children read indexes 1 to 4, and index 4 is ignored.
                    if("Create".equals(actionType))
                    {
                        tempView =    table.getChildAt(viewIndex+1);
                    }else {
                        tempView =    table.getChildAt(viewIndex);
                    }
                    if(tempView != null && tempView instanceof LinearLayout){
                        // Each row's tag must be a `String`; it locates that row's
                        // "expenseActualAmount~container~<tag>" field.
                        String rowId = (String)tempView.getTag();
                        if(rowId != null){
                            ViewGroup actualAmount = (ViewGroup) pageContainer.findViewWithTag("expenseActualAmount~container~"+rowId);
                            if(actualAmount != null){
                                View actualAmountContainer = actualAmount.findViewById(R.id.ll_value_container);
                                EditText actualAmountValue = (EditText) actualAmountContainer.findViewById(R.id.et_value);
                                String actualAmountString  = actualAmountValue.getText().toString();
                                // An empty amount or a lone "." counts as 0 while the user is
                                // still typing.
                                if("".equals(actualAmountString) || ".".equals(actualAmountString)){
                                    actualAmountString = "0.00";
                                }
                                double actualAmountEntered = Double.parseDouble(actualAmountString);
                                totalAmount = totalAmount + actualAmountEntered;

                            }
                        }
                    }
                }

            }
        }

        // Results are written only when all five summary fields are on the page. Example: total
        // 120.50 with advances 200 puts 79.50 in supplementary and the default currency text in
        // reimbursable. Total 150 with advances 100 puts 50.00 in reimbursable.
        if(advancesApplied != null && reimbursableAmount != null && supplementaryAmount != null && totalExpenses != null && summaryAdvancesAppliedContainerEdit != null){
            String advancesAppliedValueString = advancesApplied.getText().toString().trim();
            if("".equals(advancesAppliedValueString) || ".".equals(advancesAppliedValueString)){
                advancesAppliedValueString = "0.00";
            }
            // Amounts are formatted with an English locale so the decimal separator stays "."
            // whatever the device locale is.
            totalExpenses.setText(String.format(Locale.ENGLISH,"%.2f",totalAmount));
            summaryAdvancesAppliedContainerEdit.setText(String.format(Locale.ENGLISH,"%.2f",(Double.parseDouble(advancesAppliedValueString))));
            double advanceAmountEntered = Double.parseDouble(advancesAppliedValueString);
            if(advanceAmountEntered > totalAmount){
                double amount = (advanceAmountEntered - totalAmount);
                supplementaryAmount.setText(String.format(Locale.ENGLISH,"%.2f",amount));
                reimbursableAmount.setText(R.string.default_currency_value);
            } else if(totalAmount > advanceAmountEntered){
                double amount = (totalAmount - advanceAmountEntered);
                reimbursableAmount.setText(String.format(Locale.ENGLISH,"%.2f",amount));
                supplementaryAmount.setText(R.string.default_currency_value);
            }else if(Math.abs(totalAmount) == Math.abs(advanceAmountEntered)) {
                reimbursableAmount.setText(R.string.default_currency_value);
                supplementaryAmount.setText(R.string.default_currency_value);
            }
        }
    }

    /**
     * Copies the currency selected for the expense amount to the currency label of each
     * itemized expense field of the selected expense category.
     * @param context
     * @param pageContainer
     * @param categoryId row tag of the expense line, or "container" for the single expense
     */
    public void resetItemizedCurrencyField(Context context, ViewGroup pageContainer, String categoryId){
        // Only assigned when the amount field exists; the currency spinner is read from inside it.
        View currencyContainer = null;

        if(categoryId != null && pageContainer != null){
            ViewGroup vgMainExpenseAmount = null;
            ViewGroup vgExpenseCategory = null;
            // "container" selects the single expense form's untagged fields; any other value is
            // treated as an expense line row tag.
            if("container".equals(categoryId)){
                vgMainExpenseAmount = (ViewGroup) pageContainer.findViewWithTag("expenseAmount~container");
                vgExpenseCategory = (ViewGroup) pageContainer.findViewWithTag("expenseCategoryName~container");
            } else{
                vgMainExpenseAmount = (ViewGroup) pageContainer.findViewWithTag("expenseAmount~container~"+categoryId);
                vgExpenseCategory = (ViewGroup) pageContainer.findViewWithTag("expenseCategoryName~container~"+categoryId);
            }

            Spinner spinnerView = null;
            if(vgMainExpenseAmount != null){
                currencyContainer  = vgMainExpenseAmount.findViewById(R.id.ll_value_container);
                spinnerView = (Spinner) currencyContainer.findViewById(R.id.sp_currency);
            }
            TextView tvExpenseCategoryName = null;
            if(vgExpenseCategory != null){
                tvExpenseCategoryName = (TextView) vgExpenseCategory.findViewById(R.id.tv_value);
            }
            // Needs both the category value view and the currency spinner; otherwise nothing
            // changes.
            if(tvExpenseCategoryName != null && spinnerView != null){
                String mainAmtCurrencyValue = (String) spinnerView.getSelectedItem();
                Object expenseCategoryTag = tvExpenseCategoryName.getTag();
                if(expenseCategoryTag != null && expenseCategoryTag instanceof DropDown){
                    DropDown expenseCategoryDropDownData = (DropDown) expenseCategoryTag;
                    // Not the same as the `categoryId` parameter: this is the selected category's
                    // id, which is part of each itemized field's tag.
                    String expenseCategoryId = expenseCategoryDropDownData.getId();
                    JSONArray categoryArray = expenseCategoryDropDownData.getExpenseCategoryItems();
                    if(categoryArray != null && categoryArray.length()>0){
                        for(int index=0;index<categoryArray.length();index++){
                            JSONObject categoryItems = categoryArray.optJSONObject(index);
                            if(categoryItems != null){
                                String itemName = categoryItems.optString("name");
                                // Builds the itemized field tag as "itemized_expense", then the
                                // converted item name, then "_value_", then the category id. With
                                // row tag "r1" and category id "7", the lookup below adds
                                // "~container~r1".
                                itemName = "itemized_expense"+(new AppCommonUtil(context).replaceItemizedTagName(itemName))+"_value_"+expenseCategoryId;
                                ViewGroup viewGroup = null;
                                if(!"".equals(categoryId) && !"container".equals(categoryId)){
                                    viewGroup = (ViewGroup)pageContainer.findViewWithTag(itemName+"~container~"+categoryId);
                                } else{
                                    viewGroup = (ViewGroup)pageContainer.findViewWithTag(itemName+"~container");
                                }
                                if(viewGroup != null) {
                                    TextView currencyTextView = (TextView) viewGroup.findViewById(R.id.tv_currency);
                                    // Copies the main amount's selected currency onto the itemized
                                    // field's currency label.
                                    currencyTextView.setText(mainAmtCurrencyValue);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts the entered expense amount into the actual amount by dividing by the conversion
     * rate of its currency, and shows that rate. It then recomputes the report totals. Example:
     * amount 100 at rate 1.25 gives 80.00. When no rate is found the rate is 1.0, so the actual
     * amount equals the amount.
     */
    public void actualAmountCalculations(Context context, ViewGroup pageContainer, String amountTag, Section expenseLineSection){
        ExpenseReportConstants constantsInstance = ExpenseReportConstants.getExpenseReportConstantsInstance();
        // Totals are recomputed whenever the tag and container are present, even if the amount
        // fields are missing and no conversion happens.
        if(amountTag !=null && pageContainer != null){
            ViewGroup vgexpenseAmount = null;
            ViewGroup vgexpenseActualAmount = null;
            ViewGroup vgexpenseConversionRate = null;
            if("container".equals(amountTag)){
                vgexpenseAmount = (ViewGroup) pageContainer.findViewWithTag("expenseAmount~container");
                vgexpenseActualAmount = (ViewGroup) pageContainer.findViewWithTag("expenseActualAmount~container");
                vgexpenseConversionRate = (ViewGroup) pageContainer.findViewWithTag("expenseConversionRate~container");
            } else{
                vgexpenseAmount = (ViewGroup) pageContainer.findViewWithTag("expenseAmount~container~"+amountTag);
                vgexpenseActualAmount = (ViewGroup) pageContainer.findViewWithTag("expenseActualAmount~container~"+amountTag);
                vgexpenseConversionRate = (ViewGroup) pageContainer.findViewWithTag("expenseConversionRate~container~"+amountTag);
            }

            Spinner spinnerView = null;
            TextView tvExpenseCurrency = null;
            EditText expenseAmount = null;
            if(vgexpenseAmount != null){
                View expenseAmountContainer = vgexpenseAmount.findViewById(R.id.ll_value_container);
                expenseAmount = (EditText) expenseAmountContainer.findViewById(R.id.et_value);
                tvExpenseCurrency = (TextView) expenseAmountContainer.findViewById(R.id.tv_currency);
                spinnerView = (Spinner) expenseAmountContainer.findViewById(R.id.sp_currency);

            }
            EditText actualAmount = null;
            if(vgexpenseActualAmount != null){
                View actualAmountContainer = vgexpenseActualAmount.findViewById(R.id.ll_value_container);
                actualAmount = (EditText) actualAmountContainer.findViewById(R.id.et_value);
            }

            EditText conversionRate = null;
            if(vgexpenseConversionRate != null){
                View conversionRateContainer = vgexpenseConversionRate.findViewById(R.id.ll_value_container);
                conversionRate = (EditText) conversionRateContainer.findViewById(R.id.et_value);
            }

            if(expenseAmount != null && actualAmount != null && conversionRate != null){
                // Despite its name, this holds the entered expense amount, not the actual amount.
                String actualAmountStr = expenseAmount.getText().toString().trim();
                //Multi currency: the rate is looked up for the spinner's currency, otherwise for the currency label.
                this.renderHelper = new ExpenseReportHelper(context);
                String defaultCurrencyCode;
                // With multi-currency on, the rate comes from the currency chosen in the spinner;
                // otherwise it comes from the fixed currency label.
                if("Y".equals(renderHelper.getIsMultiCurrency())){
                    //selected currency is displayed in the spinner...
                    defaultCurrencyCode = (String)spinnerView.getSelectedItem();
                    defaultCurrencyCode = getConversionValue(defaultCurrencyCode,constantsInstance.getCurrencyConversionsList());
                } else{
                    //default currency is displayed in the textview...
                    defaultCurrencyCode = tvExpenseCurrency.getText().toString();
                    defaultCurrencyCode = getConversionValue(defaultCurrencyCode,constantsInstance.getCurrencyConversionsList());
                }

                // `getConversionValue` returns "0" when no currency matches, so these zero forms
                // map to 1.0 and the division cannot use zero.
                if("0.00".equals(defaultCurrencyCode) || "0.0".equals(defaultCurrencyCode) || "0".equals(defaultCurrencyCode)){
                    //a zero conversion rate falls back to "1".
                    defaultCurrencyCode = "1.0";
                }
                // The shown rate is rounded to two decimals, but the division below uses the
                // unrounded string. For example, a rate "1.333" shows 1.33 but divides by 1.333.
                conversionRate.setText(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(defaultCurrencyCode)));
                if("".equals(actualAmountStr) || ".".equals(actualAmountStr)){
                    actualAmountStr = "0.00";
                }
                Double expenseAmountValue = AppUtil.parseDouble(actualAmountStr);
                expenseAmountValue = expenseAmountValue / AppUtil.parseDouble(defaultCurrencyCode);
                actualAmount.setText(String.format(Locale.ENGLISH,"%.2f",expenseAmountValue));
            }
            expenseCalculations(pageContainer, expenseLineSection);
        }
    }

    /**
     * Sets the expense amount from the quantity and the category rate when the tracking mode is
     * "quantityTracked", or from the sum of the itemized expenses when it is "itemizedExpense",
     * and then recalculates the actual amount.
     * @param context
     * @param pageContainer
     * @param expenseCategoryTag
     * @param expenseLinesSection
     * @param trackingMode
     * @param itemizedExpenseSection
     */
    public void expenseAmountCalculations(Context context, ViewGroup pageContainer, String expenseCategoryTag,
                                          Section expenseLinesSection,String trackingMode, Section itemizedExpenseSection){
        // Holds the fields of either one expense line row or the single expense form, depending on
        // the tag.
        ViewGroup vgexpenseAmount = null;
        ViewGroup vgexpenseQuantity = null;
        ViewGroup vgexpenseCategoryName = null;
        // A blank, null or "container" tag selects the untagged single expense fields; any other
        // value is a row tag.
        if(!"".equals(expenseCategoryTag) && expenseCategoryTag !=null && !"container".equals(expenseCategoryTag)){
            vgexpenseAmount = (ViewGroup) pageContainer.findViewWithTag("expenseAmount~container~"+expenseCategoryTag);
            vgexpenseQuantity = (ViewGroup) pageContainer.findViewWithTag("expenseQuantity~container~"+expenseCategoryTag);
            vgexpenseCategoryName = (ViewGroup) pageContainer.findViewWithTag("expenseCategoryName~container~"+expenseCategoryTag);
        } else{
            vgexpenseAmount = (ViewGroup) pageContainer.findViewWithTag("expenseAmount~container");
            vgexpenseQuantity = (ViewGroup) pageContainer.findViewWithTag("expenseQuantity~container");
            vgexpenseCategoryName = (ViewGroup) pageContainer.findViewWithTag("expenseCategoryName~container");
        }

        EditText expenseAmount = null;
        EditText expenseQuantity = null;
        String subject = "";
        String dependentId = "";
        View expenseAmountContainer = null;
        if(vgexpenseAmount != null){
            expenseAmountContainer = vgexpenseAmount.findViewById(R.id.ll_value_container);
            expenseAmount = (EditText) expenseAmountContainer.findViewById(R.id.et_value);
        }

        if(vgexpenseQuantity != null){
            // The quantity field's editor sits under `ll_container`, not `ll_value_container` as
            // for the other fields.
            View expenseQuantityContainer = vgexpenseQuantity.findViewById(R.id.ll_container);
            expenseQuantity = (EditText) expenseQuantityContainer.findViewById(R.id.et_value);
        }

        if(vgexpenseCategoryName != null){
            TextView tvExpenseCategoryNameRightContainer = (TextView) vgexpenseCategoryName.findViewById(R.id.tv_value);
            Object tag = tvExpenseCategoryNameRightContainer.getTag();
            if(tag != null && tag instanceof DropDown){
                DropDown expenseCategory = (DropDown)tag;
                // The category's subject serves as the rate per unit for quantity tracking. The
                // dependent id is only checked for null before the calculation.
                subject = expenseCategory.getSubject();
                dependentId = expenseCategory.getDependentId();
            }
        }


        // Amount is quantity times rate; for example, quantity 3 at rate 12.5 gives 37.50. Only an
        // empty value or "." is defaulted to zero.
        if(trackingMode != null && "quantityTracked".equals(trackingMode)){

            if (expenseQuantity != null && expenseAmount != null && subject != null && dependentId != null) {

                String expenseQuantityStr = expenseQuantity.getText().toString();
                if("".equals(expenseQuantityStr) || ".".equals(expenseQuantityStr)){
                    expenseQuantityStr = "0.00";
                }

                String subjectValue = subject;
                if("".equals(subjectValue) || ".".equals(subjectValue)){
                    subjectValue = "0.00";
                }
                double expenseAmountStr = Double.parseDouble(expenseQuantityStr) * Double.parseDouble(subjectValue);
                expenseAmount.setText(String.format(Locale.ENGLISH, "%.2f", (expenseAmountStr)));
            }
        } else if(trackingMode != null && "itemizedExpense".equals(trackingMode)){
            double itemizedAmount = 0.0;
            if(itemizedExpenseSection != null){
                List<Attribute> itemizedAttributeList = itemizedExpenseSection.getAttributes();
                for(int index=0;index < itemizedAttributeList.size();index++){
                    Attribute attribute = itemizedAttributeList.get(index);
                    if(attribute != null){
                        List<Attribute.Right> rightData = attribute.getRightData();
                        if(rightData != null && rightData.size() > 0){
                            View attributeView = null;
                            if(expenseCategoryTag != null && !"".equals(expenseCategoryTag) && !"container".equals(expenseCategoryTag)){
                                attributeView = LayoutGeneration.attributeToView.get(expenseCategoryTag+"_"+attribute.getAttributeId());
                            } else{
                                attributeView = attribute.getAttributeView();
                            }
                            if(attributeView != null){
                                EditText itemizedExpense = (EditText) attributeView.findViewById(R.id.et_value);
                                String itemAmount = itemizedExpense.getText().toString().trim();
                                if("".equals(itemAmount) || ".".equals(itemAmount)){
                                    itemAmount = "0.00";
                                }
                                itemizedAmount = itemizedAmount + Double.parseDouble(itemAmount);
                                if(expenseAmount != null){
                                    // Written after each item is added, so the last write holds
                                    // the full sum; for example, items 10 and 5.5 write 10.00 and
                                    // then 15.50.
                                    expenseAmount.setText(String.format(Locale.ENGLISH,"%.2f",itemizedAmount));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any other tracking mode, including "", leaves the amount as typed; the actual amount and
        // totals are always refreshed.
        actualAmountCalculations(context, pageContainer, expenseCategoryTag, expenseLinesSection);
    }

    /**
     * Resets the expense amount, quantity and currency when the user selects the expense category.
     * @param expRowManager
     * @param editRow
     * @param expenseLineSection
     * @param setCallingFrom
     */
    public void resetAmountQuantityFields(String expRowManager,boolean editRow,Section expenseLineSection, String setCallingFrom){
        ViewGroup vgexpenseQuantity = null;
        ViewGroup vgexpenseAmount = null;
        // Row-specific fields are used only when `editRow` is true and a row tag is given;
        // otherwise the untagged single expense fields are reset.
        if(editRow && expRowManager != null && !"".equals(expRowManager)){
            vgexpenseQuantity = (ViewGroup) pageContainer.findViewWithTag("expenseQuantity~container~"+expRowManager);
            vgexpenseAmount = (ViewGroup) pageContainer.findViewWithTag("expenseAmount~container~"+expRowManager);
        } else{
            vgexpenseQuantity = (ViewGroup) pageContainer.findViewWithTag("expenseQuantity~container");
            vgexpenseAmount = (ViewGroup) pageContainer.findViewWithTag("expenseAmount~container");
        }
        EditText expenseQuantity = null;
        EditText expenseAmount = null;
        Spinner expenseCurrency = null;
        if(vgexpenseQuantity != null && vgexpenseAmount != null){
            expenseQuantity = (EditText) vgexpenseQuantity.findViewById(R.id.et_value);
            expenseAmount = (EditText) vgexpenseAmount.findViewById(R.id.et_value);
            expenseCurrency = (Spinner) vgexpenseAmount.findViewById(R.id.sp_currency);
        }
        if(expenseQuantity != null && expenseAmount != null){
            // Quantity is locked at "0" and the amount is emptied and unlocked for direct entry.
            expenseQuantity.setText("0");
            expenseAmount.setText("");
            expenseQuantity.setEnabled(false);
            expenseAmount.setEnabled(true);
        }

        if(expenseCurrency != null){
            final int count = expenseCurrency.getCount();
            String defaultCurrencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
            // Selects the user's default currency in the spinner; if that code is not in the list,
            // the current selection stays.
            for(int i=0; i < count; i++) {
                if(defaultCurrencyCode.equals(expenseCurrency.getItemAtPosition(i))) {
                    expenseCurrency.setSelection(i);
                    break;
                }
            }
        }

        if(vgexpenseQuantity != null && expenseQuantity != null){
            // The single expense form hides quantity entirely. Other forms blank it with an "N/A"
            // hint, replacing the "0" set above.
            if("New_Expense".equals(setCallingFrom)){
                vgexpenseQuantity.setVisibility(View.GONE);
            } else{
                expenseQuantity.setText("");
                expenseQuantity.setHint("N/A");
            }
        }
        // The empty tracking mode makes this call recompute only the actual amount and the totals.
        expenseAmountCalculations(context, pageContainer,expRowManager,expenseLineSection,"", null);
    }

    /* Returns the conversion rate of the currency.
    * currencyValue: Id or Name of the currencyCode...
    * currencyConversionDropDownList: currency conversion list...
    * */
    public String getConversionValue(String currencyValue, List<DropDown> currencyConversionDropDownList){
        // Returned when nothing matches, and `actualAmountCalculations` treats it as a rate of
        // 1.0.
        String conversionValue = "0";
        if(currencyConversionDropDownList != null){
            for(DropDown currencyDetail : currencyConversionDropDownList){
                String currencyName = currencyDetail.getName();
                String currencyId = currencyDetail.getId();
                String currencyCode = currencyDetail.getTypeCode();
                // A currency matches only when its name equals the value and its id or type code
                // equals it too. The last matching entry wins.
                if(currencyValue.equals(currencyName) && (currencyValue.equals(currencyId) || currencyValue.equals(currencyCode))){
                    conversionValue = currencyDetail.getConversionRate();
                }
            }
        }
        return conversionValue;
    }


    @Override
    public ConnectionList getAdvancedSearchParams(){
        ConnectionList connectionParams = null;
        JSONObject advancedSearchData = retrieveData("AdvancedSearch");
        JSONObject dataObj;
        if (advancedSearchData != null){
            dataObj = advancedSearchData.optJSONObject("data");
            // Date values are read before their keys are removed below; missing keys give "".
            String followUpDate = dataObj.optString("followUpDate");
            String followUpDateTo = dataObj.optString("followUpDateTo");
            String expenseDate = dataObj.optString("expenseDate");
            String expenseDateTo = dataObj.optString("expenseDateTo");
            String approvedDate = dataObj.optString("approvedDate");
            String approvedDateTo = dataObj.optString("approvedDateTo");

            connectionParams = new ConnectionList();

            //removing the currency attributes for advance search API call...
            dataObj.remove("advancesAppliedCurrencyCode");
            dataObj.remove("currencyCode");
            dataObj.remove("expenseAmountCurrencyCode");

            dataObj.remove("followUpDate");
            dataObj.remove("followUpDateTo");
            dataObj.remove("expenseDateTo");
            dataObj.remove("expenseDate");
            dataObj.remove("approvedDate");
            dataObj.remove("approvedDateTo");

            connectionParams.add(new VelvizaNameValuePair("searchData", dataObj.toString()));
            connectionParams.add(new VelvizaNameValuePair("followupStartDate", followUpDate));
            connectionParams.add(new VelvizaNameValuePair("followupEndDate", followUpDateTo));
            connectionParams.add(new VelvizaNameValuePair("expenseDateStartDate", expenseDate));
            connectionParams.add(new VelvizaNameValuePair("expenseDateEndDate", expenseDateTo));
            connectionParams.add(new VelvizaNameValuePair("approvedStartDate", approvedDate));
            connectionParams.add(new VelvizaNameValuePair("approvedEndDate", approvedDateTo));
        }

        return connectionParams;
    }

    @Override
    public void onHttpResponse(String response, String tagName) throws JSONException, ParseException {
        // The base handler runs first. Null, blank and "Settings Updated" responses are ignored,
        // and nothing is done unless the form is visible.
        super.onHttpResponse(response, tagName);
        if (response != null && !"".equals(response.trim()) && !"Settings Updated".equals(response)) {
            if (isVisible()) {
                // Handles a report create response, both plain and create-and-submit, with or
                // without the "_createExpenseReport" suffix.
                if ("ObjectCreate".equals(tagName) || "ObjectCreateAndSubmit".equals(tagName) ||
                        tagName.equals("ObjectCreate_createExpenseReport") || tagName.equals("ObjectCreateAndSubmit_createExpenseReport")) {
                    JSONObject resultJSON = new JSONObject(response);
                    String status = resultJSON.optString("status");
                    // Both "FAILURE" and "Number already exists" show the duplicate number error,
                    // and the form stays open.
                    if("FAILURE".equals(status) || "Number already exists".equals(status)){
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context,"Error","Expense number already exist.",AlertDialogUtil.BUTTON_COUNT_1,this,"createFail",0,null);
                    } else {
                        if (resultJSON.has("data")) {
                            resultJSON = resultJSON.optJSONObject("data");
                        }
                        if (resultJSON != null) {
                            String addedFragmentName = getArguments().getString("fragmentName", null);
                            AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_EXPENSE_REPORT);
                            // Marks the form as created, so `onHiddenChanged` no longer resets the
                            // title.
                            isCreated = true;
                            Fragment addedFragment = null;
                            if (addedFragmentName != null && !"".equals(addedFragmentName)) {
                                addedFragment = getFragmentManager().findFragmentByTag(addedFragmentName);
                            }
                            List<String> dataList = new ArrayList<String>();
                            // The fragment that opened this form is flagged to refresh and to
                            // treat the change as a create.
                            if (addedFragment != null) {
                                if (addedFragment.getArguments() != null) {
                                    addedFragment.getArguments().putBoolean("isRefresh", true);
                                    addedFragment.getArguments().putBoolean("isCreate", true);

                                }
                            }
                            // `onAppClick` receives the created record JSON, followed by
                            // "createExpenseReport" when the request carried that suffix.
                            dataList.add(resultJSON.toString());
                            if (tagName.contains("createExpenseReport")){
                                dataList.add("createExpenseReport");
                            }
                            String expenseCreatedString = context.getResources().getString(R.string.expense_reports) + " " + getString(R.string.created) + ".";
                            // For the two plain create tags, the inner test always holds, so the
                            // toast is shown before leaving the form.
                            if (!"ObjectCreateAndSubmit".equals(tagName) && !tagName.contains("ObjectCreateAndSubmit")) {
                                if ("ObjectCreate".equals(tagName) || tagName.contains("ObjectCreate")) {
                                    Toast.makeText(context, expenseCreatedString, Toast.LENGTH_LONG).show();
                                }
                                onAppClick(dataList, AppConstants.OBJECT_EXPENSE_REPORT);
                                ProgressOverlay.removeProgress();
                            } else {
                                Toast.makeText(context, expenseCreatedString, Toast.LENGTH_LONG).show();
                                String isApprovalEnabled = new ExpenseReportHelper(context).getIsApprovalEnabled();
                                // With approval enabled, the new report is sent through the
                                // approval action. Otherwise it is auto-approved. Both paths store
                                // `objectRefId`, which the "Submit" and "AutoApprove" branches
                                // use.
                                if (isApprovalEnabled != null && "Y".equals(isApprovalEnabled)) {
                                    objectRefId = resultJSON.optString("id");
                                    ConnectionList expenseReportList = new ConnectionList();
                                    expenseReportList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                                    expenseReportList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT)));
                                    expenseReportList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                                    expenseReportList.add(new VelvizaNameValuePair("actionType", "CREATE"));
                                    apiService.sideMenuActionOne(context, expenseReportList, this);
                                } else {
                                    objectRefId = resultJSON.optString("id");
                                    commonUtil.expenseAutoApprove(String.valueOf(objectRefId), "CREATE", this);
                                }
                            }

                            // After a custom conversion, the source fragment is also flagged for a
                            // full page refresh.
                            if ("CustomConversion".equals(actionType) && addedFragmentName != null && !"".equals(addedFragmentName)) {
                                Fragment convertedFromFragment = getFragmentManager()
                                        .findFragmentByTag(addedFragmentName);
                                if (convertedFromFragment != null) {
                                    convertedFromFragment.getArguments().putBoolean("isRefresh", true);
                                    convertedFromFragment.getArguments().putBoolean("refresh_page", true);
                                }
                            }
                        }
                    }
                    // Runs after every create response in this branch, including the duplicate
                    // number error.
                    itemId.clear();

                } else if ("ObjectCreate_New_Expense".equals(tagName)) {
                    JSONObject resultJSON = new JSONObject(response);
                    String status = resultJSON.optString("status");
                    if (status != null && "SUCCESS".equals(status)) {
                        if (resultJSON.has("data")) {
                            resultJSON = resultJSON.optJSONObject("data");
                        }
                        if (resultJSON != null) {
                            String addedFragmentName = getArguments().getString("fragmentName", null);
                            AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_EXPENSE_REPORT);
                            isCreated = true;
                            Toast.makeText(context, context.getResources().getString(R.string.expense) + " " + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                            Fragment addedFragment = null;
                            if (addedFragmentName != null && !"".equals(addedFragmentName)) {
                                addedFragment = getFragmentManager().findFragmentByTag(addedFragmentName);
                            }
                            List<String> dataList = new ArrayList<String>();
                            if (addedFragment != null && addedFragment.getArguments() != null) {
                                addedFragment.getArguments().putBoolean("isRefresh", true);
                                addedFragment.getArguments().putBoolean("isCreate", true);
                            }
                            dataList.add(resultJSON.toString());
                            onAppClick(dataList, AppConstants.OBJECT_EXPENSE_REPORT);
                            ProgressOverlay.removeProgress();
                        }
                    }
                } else if ("Submit".equals(tagName)) {
                    JSONObject resultJSON = new JSONObject(response);
                    String status = resultJSON.optString("status");
                    // On success the expense view and overview are opened, with the
                    // "createExpenseReport" flag when `this.tagName`, not the response tag,
                    // carries it. A "FAILURE" status falls back to auto-approval.
                    if ("SUCCESS".equals(status)) {
                        AppFragment appFragment = new AppFragment();
                        appFragment.loadExpenseViewPage(String.valueOf(objectRefId), context,"createAndSubmit");
                        if(this.tagName.contains("createExpenseReport")) {
                            commonUtil.showOverviewPage(objectRefId, AppConstants.OBJECT_EXPENSE_REPORT.longValue(), this, "createExpenseReport");
                        } else{
                            commonUtil.showOverviewPage(objectRefId, AppConstants.OBJECT_EXPENSE_REPORT.longValue(), this);
                        }
                    } else if ("FAILURE".equals(status)) {
                        commonUtil.expenseAutoApprove(String.valueOf(objectRefId), "CREATE", this);
                    }
                } else if ("AutoApprove".equals(tagName)) {
                    JSONObject autoApproveResultJSON = new JSONObject(response);
                    String status = autoApproveResultJSON.optString("status");
                    // Any status other than "SUCCESS" leaves the form as it is, with no message.
                    if ("SUCCESS".equals(status)) {
                        Toast.makeText(context, "Expense report has been auto approved.", Toast.LENGTH_LONG).show();
                        if(this.tagName.contains("createExpenseReport")) {
                            commonUtil.showOverviewPage(objectRefId, AppConstants.OBJECT_EXPENSE_REPORT.longValue(), this, "createExpenseReport");
                        } else{
                            commonUtil.showOverviewPage(objectRefId, AppConstants.OBJECT_EXPENSE_REPORT.longValue(), this);
                        }
                    }
                }
            }
        }
    }
}
