package com.velviza.layoutgeneration;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.ObjectCreate;
import com.velviza.dependency.FuncAttrDependency;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.orders.OrderCreate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders table sections for create, edit and search screens, one row per call, and receives
 * search-select, alert, HTTP and object-reference callbacks on the same instance.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse, OnObjectReference {

    /**
     * Static, so every instance shares it. The search click stores the page container here and
     * reads it back for invoices.
     */
    private static ViewGroup optionPageContainer;
    private LayoutGeneration optionLayoutGeneration = null;
    private Section optionSection;
    private List<DropDown> optionAddressTypes;
    private List<DropDown> optionEmailTypes;
    private List<DropDown> optionPhoneTypes;
    private String optionIsFrom;
    private boolean optionIsCustomApp;

    private LinearLayout optionSectionContainer;
    private FragmentManager optionFragmentManager;
    private String optionTagName;

    private String tableIsFrom;
    private String createTagName = null;

    private ObjectCreate objectCreate;
    private LinearLayout itemizedContainer;
    private DataPopulation dataPopulation = null;
    private String invoiceRowId = null;
    private InvoiceCreate invoiceCreate = null;
    private OrderCreate orderCreate = null;
    protected AppCommonUtil commonUtil;
    private EstimateHelper estimateHelper;
    public FuncAttrDependency functionalDependency;
    public List<String> numbericFormulaAttr;
    protected Map<String, JSONObject> tagNameToFormulaObject;
    protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;
    protected List<String> drivingFormulaAttributes;
    protected Map<String, List<String>> tagNameToFormulaList;
    protected Map<String, List<String>> tagNameToAdvancedFormulaList;
    public Map<String, Attribute> tagNameToAttribute;
    public List<Section> sections;
    public long objectId;
    public List<String> dateformulaAttribute;
    boolean isAddNewRow;
    public Map<String, JSONObject> tagNameToDynamicDate;
    public Map<String, List<String>> tagNameToDynamicDateList;
    public List<String> drivingDynamicDateAttr;

    /**
     * Builds one table row inside sectionContainer: its fields, its inner sections, its row option
     * bar, and the header add/search icons. Returns the rendered section view, or null when the
     * row fields were not rendered.
     */
    public View renderCreateTableAttribute(LayoutGeneration layoutGeneration, Context context,
                                           final ViewGroup pageContainer, final String sectionId, final List<Attribute> attributes, final LinearLayout sectionContainer, final FragmentManager fragmentManager, final List<DropDown> addressTypes,
                                           final List<DropDown> phoneTypes, final List<DropDown> emailTypes, final String isFrom, final boolean isCustomApp, final Section section, final View sectionHeaderView, boolean isNewObject, final String tagName) {
        // This id tags the row container, its Copy/Delete/Add Note buttons and per-row lookups
        // such as "taxCode~container~" plus the id. The random suffix keeps separate rows from
        // matching each other's tag lookups.
        final String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();
        final LinearLayout tableContainer = new LinearLayout(context);
        tableContainer.setOrientation(LinearLayout.VERTICAL);
        TextView copyRow = null, removeRow = null, addNote = null;
        ImageView addNew = null, search = null;
        TextView side_panel = null;
        View removeRowSeparator, removeNoteSeparator;
        JSONArray actionButtons = section.getActions();
        View sectionView = null;
        // Row fields are rendered for new rows, or when the table was not opened from a create screen
        if (isNewObject || (!"Create".equals(isFrom) && tableIsFrom != null && !"Create".equals(tableIsFrom))) {
            sectionView = renderCreateSectionAttribute(layoutGeneration, context, pageContainer, section.getId(), attributes, tableContainer, fragmentManager, addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp, rowId, section, true);
                itemizedContainer = new LinearLayout(context);
                itemizedContainer.setOrientation(LinearLayout.VERTICAL);
                itemizedContainer.setTag(rowId+"~"+"itemizedConatiner");
                tableContainer.addView(itemizedContainer);
            List<Section> innerSectionList = section.getInnerSections();
            if(innerSectionList != null && innerSectionList.size() > 0) {
                for(int j = 0; j < innerSectionList.size(); j++) {
                    Section innerSection = innerSectionList.get(j);
                    String innerSectionId = innerSection.getId();
                    boolean isEditable = innerSection.isEditPrivilege();
                    boolean isViewPrivilege = innerSection.isViewPrivilege();
                    boolean isCreatePrivilege = innerSection.isCreatePrivilege();
                    // && binds tighter than ||. An enabled inner section shows with create
                    // privilege outside Edit and AdvancedSearch, with edit or view privilege in
                    // AdvancedSearch, and always in Edit, where the checks below then hide or
                    // disable it.
                    if("true".equals(innerSection.getIsEnabled()) &&
                            (!"Edit".equals(isFrom) &&
                                    !"AdvancedSearch".equals(isFrom) &&
                                    isCreatePrivilege ||
                                    ("AdvancedSearch".equals(isFrom) && (isEditable || isViewPrivilege))||
                                    "Edit".equals(isFrom))){

                    // For orders the supplier section is always rendered, because the last || sits
                    // inside the Edit group. For estimates it needs the supplier item price shown
                    // in a create or conversion flow, or, in Edit, that price shown or the
                    // supplier section enabled.
                    if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_ORDERS) && "supplier_information_section".equals(innerSectionId)) {
                        if (("Y".equals(estimateHelper.showSupplierItemPrice()) && ("Create".equals(isFrom) || "EstimateConvert".equals(isFrom) || "CustomConversion".equals(isFrom)))
                                || ("Edit".equals(isFrom) && (("Y".equals(estimateHelper.showSupplierItemPrice()) ||
                                (commonUtil.supplierSectionEnabled(estimateHelper.getIndexObject())))) || objectId == AppConstants.OBJECT_ORDERS)) {
                            renderInnerSection(layoutGeneration, tableContainer, innerSection, pageContainer, fragmentManager, addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp, tagName, rowId);
                            // The section must be rendered before it can be found by its
                            // "~section" tag. In Edit, no edit and no view privilege hides it, and
                            // view without edit disables its fields.
                            if(("Edit".equals(isFrom) && (!isEditable && !isViewPrivilege))){
                                ViewGroup viewGroup = tableContainer.findViewWithTag(innerSectionId + "~section");
                                if(viewGroup != null) {
                                    viewGroup.setVisibility(View.GONE);
                                }
                            } else if("Edit".equals(isFrom) && (!isEditable)) {
                                ViewGroup viewGroup = tableContainer.findViewWithTag(innerSectionId + "~section");
                                if(viewGroup != null) {
                                    commonUtil.disableSectionFields(viewGroup);
                                }
                            }
                        }
                    } else if (!"bom_item_line_section".equals(innerSectionId)) {
                        renderInnerSection(layoutGeneration, tableContainer, innerSection, pageContainer, fragmentManager, addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp, tagName, rowId);
                        if(("Edit".equals(isFrom) && (!isEditable && !isViewPrivilege))){
                            ViewGroup viewGroup = tableContainer.findViewWithTag(innerSectionId + "~section");
                            if(viewGroup != null) {
                                viewGroup.setVisibility(View.GONE);
                            }
                        } else if("Edit".equals(isFrom) && (!isEditable)) {
                            ViewGroup viewGroup = tableContainer.findViewWithTag(innerSectionId + "~section");
                            if(viewGroup != null) {
                                commonUtil.disableSectionFields(viewGroup);
                            }
                        }
                    }
                }
                }
            }
            // On invoice item lines, shipping and handling appears once a row exists. Deleting
            // down to an empty table sets it to 0 and hides it again.
            if("item_line_section".equals(sectionId) && AppConstants.OBJECT_INVOICE == objectId){
                ViewGroup viewGroup = pageContainer.findViewWithTag("shippingAndHandling~container");
                if(viewGroup != null){
                    viewGroup.setVisibility(View.VISIBLE);
                }
            }
            // Stays true when no ADD_NOTE action is listed. When the action exists but has no
            // isEnabled key, optBoolean gives false and the note stays hidden.
            boolean isNoteEnabled = true;
            if("AdvancedSearch".equals(isFrom) && "Custom".equals(section.getType())){
                if(actionButtons != null && actionButtons.length() > 0){
                    for(int i = 0; i < actionButtons.length(); i++){
                        try{
                            JSONObject jsonObject = actionButtons.getJSONObject(i);
                            String index = jsonObject.optString("id");
                            boolean isEnabled = jsonObject.optBoolean("isEnabled");
                            if("ADD_NOTE".equals(index)){
                                isNoteEnabled = isEnabled;
                                break;
                            }
                        } catch (JSONException e){
                            Log.d("layoutGeneration", "setTableActions: " + e.getMessage());
                        }
                    }
                }
                // Only the first child whose tag starts with "row_note_" is shown.
                for(int i = 0 ; i < tableContainer.getChildCount(); i++){
                    View view1 = tableContainer.getChildAt(i);
                    if(view1 instanceof LinearLayout && view1.getTag().toString().startsWith("row_note_") && isNoteEnabled){
                        view1.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
        // The Copy/Delete/Add Note bar is only built for new objects, never in AdvancedSearch or
        // the approval history section.
        if (!"AdvancedSearch".equals(isFrom) && isNewObject && !"approvalHistory".equals(sectionId)) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View optionView = layoutInflater.inflate(R.layout.table_options_view, sectionContainer, false);

            copyRow = (TextView) optionView.findViewById(R.id.tv_copyRow);
            removeRowSeparator = optionView.findViewById(R.id.copy_row_separator);
            copyRow.setText("Copy");
            copyRow.setTag(rowId);
            // Copy and Add Note start hidden and Delete starts visible. setTableActions below
            // decides the final state from the section's action list.
            copyRow.setVisibility(View.GONE);
            removeRowSeparator.setVisibility(View.GONE);
            // The BOM side panel exists only on item lines of invoices, estimates and work orders.
            if ("item_line_section".equals(sectionId) && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
                side_panel = (TextView) optionView.findViewById(R.id.tv_side_panel);
                View removeRowSeparator1 = optionView.findViewById(R.id.remove_row_separator);
                side_panel.setText("BOM");
                side_panel.setVisibility(View.VISIBLE);
                side_panel.setTag("tv_bom~"+rowId);
                if(section != null){
                    List<Section> innerSectionList = section.getInnerSections();
                    if(innerSectionList != null && innerSectionList.size() > 0){
                        for(int i = 0; i < innerSectionList.size() ; i++){
                            Section innerSection = innerSectionList.get(i);
                            if(innerSection != null && "bom_item_line_section".equals(innerSection.getId())){
                                List<Attribute> attributeList = innerSection.getAttributes();
                                if(attributeList != null && attributeList.size() > 0){
                                    // Gathers the data of every Custom "referenceField" attribute
                                    // in the first BOM inner section. The array is attached to the
                                    // button only when it is non-empty.
                                    JSONArray refAppArray = new JSONArray();
                                    for(int j = 0; j < attributeList.size(); j++){
                                        Attribute attribute = attributeList.get(j);
                                        if(attribute != null){
                                            String type = attribute.getType();
                                            String attributeTag = attribute.getAttributeTag();
                                            if("Custom".equals(type)){
                                                if("referenceField".equals(attributeTag)){
                                                    JSONObject valueObj = attribute.getAttributeData();
                                                    if(valueObj != null) {
                                                        refAppArray.put(valueObj);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if(refAppArray.length() > 0){
                                        side_panel.setTag(R.string.ref_app_field_data, refAppArray);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                removeRowSeparator1.setVisibility(View.VISIBLE);
                side_panel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records which row opened the panel before the item lookup starts.
                        invoiceRowId = rowId;
                        try {
                            if (view.getTag(R.string.configurable_item_dropdown) != null) {
                                DropDown dropDown = (DropDown) view.getTag(R.string.configurable_item_dropdown);
                                if (dropDown != null) {
                                    String itemId = dropDown.getId();
                                    JSONObject tagJsonObject = dropDown.getJsonObject();
                                    if (tagJsonObject != null) {
                                        String currencyCode = tagJsonObject.optString("currencyCode");
                                        // optString returns "" for a missing key. An item counts
                                        // as configurable only with both an id and a currency
                                        // code; anything else, including no dropdown tag, shows
                                        // the validation alert.
                                        if (!"".equals(itemId) && !"".equals(currencyCode)) {
                                            getItemById(itemId, dropDown.getObjectArray(), "getItemById-fromSidePanel");
                                        } else {
                                            alertValidationForNonConfigurableItem();
                                        }

                                    } else {
                                        alertValidationForNonConfigurableItem();
                                    }
                                } else {
                                    alertValidationForNonConfigurableItem();
                                }
                            } else {
                                alertValidationForNonConfigurableItem();
                            }
                        } catch (JSONException e) {
                            Log.d("LayoutGeneration", "renderCreateTableAttribute" + e.getLocalizedMessage());
                        }
                    }
                });
            }

            removeRow = (TextView) optionView.findViewById(R.id.tv_removeRow);
            removeRow.setText("Delete");
            removeRow.setTag(rowId);
            removeRow.setVisibility(View.VISIBLE);
            addNote = (TextView) optionView.findViewById(R.id.tv_addNote);
            removeNoteSeparator = optionView.findViewById(R.id.note_row_separator);
            addNote.setText("Add Note");
            addNote.setTag(rowId);
            addNote.setVisibility(View.GONE);
            removeNoteSeparator.setVisibility(View.GONE);
            LinearLayout innerTableContainer = (LinearLayout) optionView.findViewById(R.id.ll_tableContainer);
            innerTableContainer.setTag(sectionId + "~container");
            tableContainer.addView(innerTableContainer);
            setTableActions(objectId, actionButtons, addNote, copyRow, removeRow, isFrom, null, null, removeRowSeparator, removeNoteSeparator, sectionId);
            final TextView tvRemoveRow = removeRow;
            removeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the rowId. Fields are cleared and the item id dropped before the
                    // row view is removed.
                    Object tagObject = tvRemoveRow.getTag();
                    if (tagObject != null && (tagObject instanceof String)) {
                        LinearLayout toRemoveChildLayout = pageContainer.findViewWithTag(tagObject);
                        commonUtil.clearEditTextData(toRemoveChildLayout);
                        deleteItemId(tagObject.toString());
                        sectionContainer.removeView(toRemoveChildLayout);
                    }
                    boolean isEmptyTable = false;
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        // Emptiness is counted differently per mode. In invoice create with the
                        // "Create_Invoice" tag, one remaining child means empty; in other modes
                        // zero children does.
                        if (("Create".equals(isFrom) && "Create_Invoice".equals(tagName) && sectionContainer != null && sectionContainer.getChildCount() == 1) || ((!"Create".equals(isFrom)) && (sectionContainer != null && sectionContainer.getChildCount() == 0))) {
                            isEmptyTable = true;
                        }
                        if (isEmptyTable && "item_line_section".equals(sectionId)) {
                            ViewGroup shippintAndHandlingContainer = pageContainer.findViewWithTag("shippingAndHandling~container");
                            ViewGroup promoCodeContainer = pageContainer.findViewWithTag("promotionCode~container");
                            if (shippintAndHandlingContainer != null) {
                                EditText et_value = (EditText) shippintAndHandlingContainer.findViewById(R.id.et_value);
                                if (et_value != null) {
                                    // Shipping is reset to 0 and hidden. An applied promo code is
                                    // turned back to an editable empty field with tag "0" and an
                                    // "Apply" button.
                                    et_value.setText("0");
                                }
                                shippintAndHandlingContainer.setVisibility(View.GONE);
                            }
                            if (promoCodeContainer != null) {
                                Button applyButton = (Button) promoCodeContainer.findViewById(R.id.apply_action);
                                EditText editText = (EditText) promoCodeContainer.findViewById(R.id.et_value);
                                if ("Remove".equals(applyButton.getText().toString())) {
                                    editText.setEnabled(true);
                                    applyButton.setText("Apply");
                                    editText.setText("");
                                    editText.setTag("0");
                                }
                            }

                        }
                        // Credit fields are recomputed after every deletion, not only when the
                        // table becomes empty.
                        invoiceCreate.resetCreditField(context,pageContainer,sections,isFrom);
                    }

                    boolean isEmptyOrdertable = false;
                    if (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                    }
                    if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        new ExpenseReportCreate().expenseCalculations(pageContainer, section);
                    }
                    if (objectId == AppConstants.OBJECT_ORDERS) {
                        // Same emptiness rule as invoices, without the tag check. Here the
                        // shipping fee is zeroed but stays visible.
                        if (("Create".equals(isFrom) && (sectionContainer != null && sectionContainer.getChildCount() == 1)) || ((!"Create".equals(isFrom)) && (sectionContainer != null && sectionContainer.getChildCount() == 0))) {
                            isEmptyOrdertable = true;
                        }
                        if (isEmptyOrdertable && "order_line_section".equals(sectionId)) {
                            ViewGroup shippintAndHandlingContainer = pageContainer.findViewWithTag("shippingHandlingFee~container");
                            ViewGroup promoCodeContainer = pageContainer.findViewWithTag("promotionCode~container");
                            if (shippintAndHandlingContainer != null) {
                                EditText et_value = (EditText) shippintAndHandlingContainer.findViewById(R.id.et_value);
                                if (et_value != null) {
                                    et_value.setText("0");
                                }
                            }
                            if (promoCodeContainer != null) {
                                Button applyButton = (Button) promoCodeContainer.findViewById(R.id.apply_action);
                                EditText editText = (EditText) promoCodeContainer.findViewById(R.id.et_value);
                                if ("Remove".equals(applyButton.getText().toString())) {
                                    editText.setEnabled(true);
                                    applyButton.setText("Apply");
                                    editText.setText("");
                                    editText.setTag("0");
                                }
                            }
                        }
                        orderCreate.resetAmountFields(context, sections, isFrom);
                    }
                }
            });
            final TextView tvAddNote = addNote;
            addNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tagObject = tvAddNote.getTag();
                    if (tagObject != null && (tagObject instanceof String)) {
                        LinearLayout linearLayout = pageContainer.findViewWithTag(tagObject);
                        if (linearLayout != null) {
                            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                View view = linearLayout.getChildAt(i);
                                Object tag = view.getTag();
                                if (tag != null && (tag instanceof String)) {
                                    String tagString = (String) tag;
                                    // Matching uses contains, so any child tag that includes one
                                    // of these markers is toggled. Each click flips it between
                                    // shown and gone.
                                    if (tagString.contains("expenseNote") || tagString.contains("itemNote") ||
                                            tagString.contains("serviceNote") || tagString.contains("projectNote") ||
                                            tagString.contains("milestoneNote") || tagString.contains("row_note_details") ||
                                            tagString.contains("rowNote") || tagString.contains("timesheetNote") ||
                                            tagString.contains("notes")) {
                                        ViewGroup innerLinearLayout = linearLayout.findViewWithTag(tag);
                                        if (innerLinearLayout.getVisibility() == View.GONE) {
                                            innerLinearLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            innerLinearLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
            final TextView tvCopyRow = copyRow;
            copyRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A blank row is appended first, then the section data is read with the
                        // "copyRow" mode and handed to CopyRow with the source row's tag. A
                        // failure while adding the row is only logged and the copy still proceeds.
                        renderAddNewRow(layoutGeneration, context, pageContainer, fragmentManager, sectionContainer, addressTypes, phoneTypes, emailTypes, null, isFrom, isCustomApp, section, tagName);
                    } catch (JSONException e) {
                        Log.d("LayoutGeneration", e.getMessage());
                    }
                    final Object tagObject = tvCopyRow.getTag();
                    if (tagObject != null && (tagObject instanceof String)) {
                        List<Section> sectionList = new ArrayList<>();
                        sectionList.add(section);
                        DataRetrieval dataRetrieval = new DataRetrieval();
                        JSONObject result = null;
                        try {
                            result = dataRetrieval.getJsonData(pageContainer, sectionList, context, objectId, isFrom, false, createTagName, "copyRow");
                        } catch (JSONException e) {
                            Log.d("LayoutGeneration","renderCreateTableAttribute"+e.getLocalizedMessage());
                        }
                        if (result != null) {
                            CopyRow copyRow = new CopyRow(context, objectId, section, sectionId, result, pageContainer, sectionContainer, tagObject
                                    , itemizedContainer, dataPopulation, layoutGeneration, tableContainer, tagName, phoneTypes, emailTypes, isFrom);
                            copyRow.populateCopyRow();
                            // Currency fields are recalculated after the copied values are filled
                            // in.
                            if(objectCreate != null){
                            	objectCreate.resetCurrencyFieldVal(context, objectId, sectionList, false);
                            }
                        }
                    }
                }
            });
        }
        // The add and search icons start hidden. setTableActions shows them according to the
        // section's actions.
        if (sectionHeaderView != null && (!"AdvancedSearch".equals(isFrom) && !"approvalHistory".equals(sectionId))) {
            addNew = (ImageView) sectionHeaderView.findViewById(R.id.section_edit);
            addNew.setImageResource(R.drawable.ic_action_new);
            addNew.setVisibility(View.GONE);
            search = (ImageView) sectionHeaderView.findViewById(R.id.section_search);
            search.setImageResource(R.drawable.ic_action_search);
            search.setColorFilter(R.color.black_semi_transparent);
            search.setVisibility(View.GONE);
            setTableActions(objectId, actionButtons, null, null, null, isFrom, addNew, search, null, null, sectionId);
            addNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The flag makes the defaulting and formula block below run even in Edit
                        // and AdvancedSearch, and triggers the currency reset. Both lists start
                        // empty, so only entries collected during this render are processed.
                        isAddNewRow = true;
                        dateformulaAttribute = new ArrayList<>();
                        numbericFormulaAttr = new ArrayList<String>();
                        renderAddNewRow(layoutGeneration, context, pageContainer, fragmentManager, sectionContainer, addressTypes, phoneTypes, emailTypes, null, isFrom, isCustomApp, section, tagName);
                        setDependencyFields(isFrom,pageContainer);
                    } catch (JSONException e) {
                        Log.d("LayoutGeneration", e.getMessage());
                    }
                }
            });
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        Bundle args = new Bundle();
                        // The analytics name always says "Expense Reports", whatever the object.
                        String screenName = "Expense Reports : " + isFrom;
                        String dependentId = null;
                        boolean openSelect = true;
                        String selectTitle = "Select Expense";
                        // For invoices the list holds timesheets and needs a selected customer id,
                        // unless the create tag is "InvoiceFromTimesheet". Without one the select
                        // screen is not opened and no message is shown.
                        if (objectId == AppConstants.OBJECT_INVOICE) {
                            ViewGroup viewGroup = optionPageContainer.findViewWithTag("customerName~container");
                            TextView tv_value = (TextView) viewGroup.findViewById(R.id.tv_value);
                            if (tv_value != null && tv_value.getTag() != null) {
                                Object object = tv_value.getTag();
                                if (object != null && (object instanceof DropDown)) {
                                    DropDown dtDropDown = (DropDown) object;
                                    dependentId = dtDropDown.getId();
                                }
                            }
                            if (dependentId != null && !"".equals(dependentId)  || "InvoiceFromTimesheet".equals(createTagName)) {
                                args.putString("dependentObjectRefId", dependentId);
                            } else {
                                openSelect = false;
                            }
                            commonSearchSelect.setObjectList(getTimeSheetList(section));
                            selectTitle = "Select TimeSheet";
                        }
                        commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, selectTitle, false);
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);

                        // Saves this table's render arguments on the instance, replacing those of
                        // any earlier click. sections is reset to hold only this section.
                        optionPageContainer = pageContainer;
                        optionSection = section;
                        optionAddressTypes = addressTypes;
                        optionEmailTypes = emailTypes;
                        optionFragmentManager = fragmentManager;
                        optionIsFrom = isFrom;
                        optionPhoneTypes = phoneTypes;
                        optionTagName = tagName;
                        optionSectionContainer = sectionContainer;
                        optionIsCustomApp = isCustomApp;
                        sections = new ArrayList<>();
                        sections.add(section);
                        optionLayoutGeneration = layoutGeneration;
                        args.putString("analytics_screenName", screenName);
                        commonSearchSelect.setArguments(args);
                        if (openSelect) {
                            velvizaHomePage.switchFragment(commonSearchSelect, objectId + "_CommonSearchSelect");
                        }
                    } else {
                        // When offline, a confirmation is shown instead of the select screen.
                        commonUtil.showConfirmation(v);
                    }
                }
            });

        }
        // The row container is an ancestor of its option buttons, which carry the same tag. A
        // lookup by rowId from pageContainer checks a view before its children, so it reaches this
        // container first.
        tableContainer.setTag(rowId);
        sectionContainer.addView(tableContainer);
        // For "emptyRow" the row is built and then every row in the container is removed, leaving
        // the table empty.
        if("emptyRow".equals(tagName)){
            sectionContainer.removeAllViews();
        } else if(!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom) || isAddNewRow) {
            if(section != null && section.getId() != null && section.getId().equals("service_line_section")){
                // The tax code container is looked up by the row-suffixed tag, so only this row's
                // tax code gets the default.
                ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + rowId);
                commonUtil.setDefaultValueInTaxCode(taxCodeContainer);
            }
            if(this.dateformulaAttribute != null && this.dateformulaAttribute.size() > 0 ) {
                for (int i = 0; i < this.dateformulaAttribute.size(); i++) {
                    String dependencyTagName = this.dateformulaAttribute.get(i);
                    // Each collected date-formula attribute sets its default date within this row
                    // only.
                    functionalDependency.setDefaultDateValue(context,pageContainer,tagNameToDynamicDate, drivingDynamicDateAttr, tagNameToDynamicDateList,tagNameToAttribute,sections,dependencyTagName,"layout",rowId);
                }
            }
            if(this.numbericFormulaAttr != null && this.numbericFormulaAttr.size() > 0 ) {
                for(String dependencyTagName : this.numbericFormulaAttr){
                    // Only attributes that drive a formula are recalculated, numeric formulas
                    // before advanced ones, both scoped to this row.
                    if(this.drivingFormulaAttributes.contains(dependencyTagName)) {
                        functionalDependency.calculateNumericValue(context,pageContainer,tagNameToFormulaObject,drivingFormulaAttributes, tagNameToFormulaList,tagNameToAttribute,sections,dependencyTagName,"layout",rowId,tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList);
                        functionalDependency.calculateAdvancedFormulaValue(context,pageContainer,tagNameToAttribute,dependencyTagName,"layout",tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList,rowId);

                    }
                }
            }
            // Cleared so the next render does not recalculate these attributes again. The date
            // list is not cleared here.
            this.numbericFormulaAttr = null;
        }
        if(!"AdvancedSearch".equals(isFrom) && isAddNewRow){
        	if(objectCreate!=null)
        		objectCreate.resetCurrencyFieldVal(context, objectId, sections, false);
        }
        // Reset so a later call that did not come from the add icon does not inherit the add-new
        // behaviour.
        isAddNewRow = false;
        return sectionView;
    }
}
