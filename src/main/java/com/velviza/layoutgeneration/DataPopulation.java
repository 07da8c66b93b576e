/*
 * Fills an already-rendered form of field views with values from a JSON record. populateData walks
 * each enabled section: table sections go to populateTableSectionAttribute, which renders one row
 * per line item through LayoutGeneration and then fills the rows with populateTableRows. Other
 * sections go through populateSectionAttribute to populateDataToPage, which picks a per-widget
 * filler from the first right's tag type. Each filler finds its container by the tag
 * '<field>~container' or '<field>~container~<rowId>', writes the value, and often stores a
 * selection object as the view's tag. Addresses are filled after the sections by
 * populateAddressAttributes, and actionType, createTagName and sections are set by populateData
 * and read by later fillers. The public static helpers update select, search and image views
 * outside this flow.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.Attribute.Right;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apptivobase.data.States;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FlowLayout;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.OnUpdateState;
import com.velviza.customviews.RichEditor;
import com.velviza.estimate.EstimateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UnknownFormatConversionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is bound to one object type through objectId, which many branches below compare
 * against AppConstants ids to choose per-app behavior such as estimate, opportunity or
 * purchase-order special cases.
 */
public class DataPopulation {
    /**
     * Generator handed on to populateDataToPage by populateSectionAttribute and used there to
     * render missing contact rows; populateData and populateTableSectionAttribute use the
     * generator passed to them as a parameter instead.
     */
    private final LayoutGeneration layoutGeneration;
    /**
     * Section list from the most recent populateData call with non-null sections;
     * populateAddressAttributes passes it to every LayoutGeneration it creates for add-more
     * addresses.
     */
    private List<Section> sections;
    /**
     * Set by populateData and read by the input, input-button and select-search fillers, which
     * pick Edit or conversion behavior from it; it stays null until populateData runs with
     * non-null sections.
     */
    private String actionType;
    private final long objectId;
    /**
     * Reassigned by populateData, populateTableSectionAttribute and populateReferenceField; the
     * disable calls in populateTableRows use whichever instance was assigned last, so one of the
     * first two must have run before it.
     */
    protected AppCommonUtil commonUtil;
    /**
     * Creation tag from populateData that selects special cases such as copying from another
     * invoice or estimate, creating from an order, expense creation, or invoicing from a
     * timesheet.
     */
    private String createTagName;
    /**
     * Callback given to each LayoutGeneration built for add-more addresses.
     */
    private OnUpdateState onUpdateCallBack;
    /**
     * When true, most fillers skip a field whose view already holds text, and table containers
     * that already have rows are not cleared, so values already on screen are kept.
     */
    private boolean isFromProjectTemplate;

    /**
     * Leaves isFromProjectTemplate false, so every filler overwrites existing field content.
     */
    public DataPopulation(OnUpdateState updateCallBack, long objectId, LayoutGeneration layoutGeneration) {
        this.objectId = objectId;
        this.onUpdateCallBack = updateCallBack;
        this.layoutGeneration = layoutGeneration;
    }

    /**
     * Same as the other constructor but also sets project-template mode, which makes fillers keep
     * text already present.
     */
    public DataPopulation(OnUpdateState updateCallBack, long objectId, boolean isFromProjectTemplate, LayoutGeneration layoutGeneration) {
        this.objectId = objectId;
        this.onUpdateCallBack = updateCallBack;
        this.isFromProjectTemplate = isFromProjectTemplate;
        this.layoutGeneration = layoutGeneration;
    }

    /**
     * Entry point: fills every enabled and allowed section from currentObject, adds estimate
     * approval history or an opportunity loss-reason section when they apply, fills addresses, and
     * finally disables sections the user may not edit in Edit mode. Sections must already be
     * rendered, because fillers look views up by tag and through each section's stored container.
     */
    public void populateData(LayoutGeneration layoutGeneration, ViewGroup sectionsContainer, List<Section> sections,
                             JSONObject currentObject, Context context, FragmentManager childFragmentManager,
                             List<Attribute> addressAttributes, List<DropDown> currencyCodeList, List<DropDown> phoneTypeListData,
                             List<DropDown> emailTypeListData, List<DropDown> addressListData, Map<String, DropDown> leadSourceMap,
                             boolean isEditPrivilege, String actionType, View customerSection, String createTagName) throws JSONException {
        // With null sections both section passes are skipped but addresses are still filled below;
        // actionType, createTagName and commonUtil then keep their earlier values.
        if (sections != null) {
            this.sections = sections;
            this.actionType = actionType;
            this.createTagName = createTagName;
            commonUtil = new AppCommonUtil(context);
            // Record-level custom attribute values; non-table fillers match custom attributes
            // against this array, while table rows use their own per-line arrays.
            JSONArray customAttributeObjects = currentObject.optJSONArray("customAttributes");
            for (Section section : sections) {
                // A section is filled only when its isEnabled is the string 'true',
                // AppUtil.getLimitedSectionByObjectId allows it for this object, action and
                // record, and commonUtil.isAllowFollowUpEdit agrees; the checks short-circuit in
                // that order.
                if ("true".equals(section.getIsEnabled()) && (AppUtil.getLimitedSectionByObjectId(context, objectId, section.getId(),
                        actionType, section.getType(), currentObject, createTagName, "") && commonUtil.isAllowFollowUpEdit(actionType, objectId, section.getType()))) {
                    // Table sections render and fill one row per line; during expense creation,
                    // and for the timesheet task-hours section, the plain path below is used
                    // instead.
                    if ("table".equals(section.getSectionType()) && !"New_Expense".equals(createTagName)
                            && !"timesheets_task_hours".equals(section.getId())) {
                        populateTableSectionAttribute(layoutGeneration, context, sectionsContainer, section, currentObject, customAttributeObjects,
                                currencyCodeList, phoneTypeListData, emailTypeListData, leadSourceMap, childFragmentManager, addressListData,
                                isEditPrivilege, actionType, true);
                    } else {
                        // The timesheet task-hours section's own attributes are filled by neither
                        // branch.
                        if (!"timesheets_task_hours".equals(section.getId())) {
                            populateSectionAttribute(context, sectionsContainer, section.getAttributes(), currentObject, customAttributeObjects,
                                    currencyCodeList, phoneTypeListData, emailTypeListData, leadSourceMap, "");
                        }
                        // For expense creation each enabled inner section is filled from the same
                        // record, and in Edit mode an inner section without edit privilege is
                        // disabled right after, so its values are written before the fields lock.
                        if (createTagName != null && "New_Expense".equals(createTagName)) {
                            List<Section> innerSections = section.getInnerSections();
                            if (innerSections != null && innerSections.size() > 0) {
                                for (Section innerSection : innerSections) {
                                    // Inner-section containers are found by the inner section id
                                    // used directly as a view tag.
                                    ViewGroup innerSectionContainer = sectionsContainer.findViewWithTag(innerSection.getId());
                                    if ("true".equals(innerSection.getIsEnabled())) {
                                        populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(), currentObject, customAttributeObjects,
                                                currencyCodeList, phoneTypeListData, emailTypeListData, leadSourceMap, "");
                                        if ("Edit".equals(actionType) && !innerSection.isEditPrivilege() && innerSectionContainer != null) {
                                            commonUtil.disableSectionFields(innerSectionContainer);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The package-information line section is made read-only regardless of
                    // privilege, and for its table variant the add-line icon is hidden; any
                    // exception here is only logged, so population continues with the next
                    // section.
                    try {
                        if ("package_information_line_section".equals(section.getId())) {
                            commonUtil.disableSectionFields((ViewGroup) section.getSectionContainer());
                            if ("table".equals(section.getSectionType())) {
                                // Table section headers are tagged '<sectionId>~section' and
                                // contain the section_edit icon used to add rows.
                                ViewGroup sectionView = sectionsContainer.findViewWithTag(section.getId() + "~section");
                                if (sectionView != null) {
                                    ImageView addLineImageView = sectionView.findViewById(R.id.section_edit);
                                    if (addLineImageView != null) {
                                        addLineImageView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Exception ", e.getMessage());
                    }
                }
            }
            // Approval history is read from the record; only estimates use it.
            JSONArray approvalHistory = currentObject.optJSONArray("approvalHistory");
            // Estimates with a non-empty approval history get an extra table section built in
            // code; it is skipped when createTagName is From_Another_Estimate.
            if (objectId == AppConstants.OBJECT_ESTIMATES) {
                if (approvalHistory != null && approvalHistory.length() > 0 && !"From_Another_Estimate".equals(createTagName)) {
                    // The section is rendered first, then its container is looked up by the
                    // 'approvalHistory~section' tag and stored on the section, because
                    // populateTableSectionAttribute reads the container from the section and does
                    // nothing when it is null.
                    Section approvalHistorySection = new LoadCustomTableAttribute().formSection();
                    layoutGeneration.renderCreateLayout(layoutGeneration, approvalHistorySection, sectionsContainer, childFragmentManager, addressListData,
                            phoneTypeListData, emailTypeListData, "Edit", false, createTagName, null);
                    View customTableViewGroup = sectionsContainer.findViewWithTag("approvalHistory~section");
                    LinearLayout approvalHistorySectionContainer = customTableViewGroup.findViewById(R.id.sectionContainer);
                    approvalHistorySection.setSectionContainer(approvalHistorySectionContainer);
                    populateTableSectionAttribute(layoutGeneration, context, sectionsContainer, approvalHistorySection, currentObject, customAttributeObjects,
                            currencyCodeList, phoneTypeListData, emailTypeListData, leadSourceMap, childFragmentManager, addressListData,
                            isEditPrivilege, actionType, true);
                }
            }
            // For an opportunity being edited whose salesStageId is a loss stage according to
            // checkLossReasonStage, a loss-reason section is rendered and filled; without a
            // salesStageId nothing is added.
            if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                if ("Edit".equals(actionType)) {
                    boolean isStageLoss = false;
                    if (currentObject.has("salesStageId")) {
                        isStageLoss = commonUtil.checkLossReasonStage(currentObject.optString("salesStageId"));
                    }
                    if (isStageLoss) {
                        Section lossReasonSection = new LoadCustomTableAttribute().formLossReasonSection();
                        layoutGeneration.renderCreateLayout(layoutGeneration, lossReasonSection, sectionsContainer, childFragmentManager, addressListData,
                                phoneTypeListData, emailTypeListData, "Edit", false, createTagName, null);
                        // The rendered section is found by its 'loss_reason~section' tag and
                        // filled through its inner sectionContainer as a plain, non-table section.
                        View lossReasonSectionView = sectionsContainer.findViewWithTag("loss_reason~section");
                        View lossReasonSectionContainer = lossReasonSectionView.findViewById(R.id.sectionContainer);
                        populateSectionAttribute(context, (ViewGroup) lossReasonSectionContainer, lossReasonSection.getAttributes(), currentObject, customAttributeObjects,
                                currencyCodeList, phoneTypeListData, emailTypeListData, leadSourceMap, "");
                    }
                }
            }
        }
        // Addresses are filled after all sections so the address views they target already exist;
        // this runs even when sections is null.
        populateAddressAttributes(context, sectionsContainer, currentObject, childFragmentManager, addressAttributes, addressListData,
                isEditPrivilege, actionType, customerSection);
        // Second pass for Edit mode, run after every fill so values are written before fields are
        // disabled: enabled sections without edit privilege are disabled, and for tables the
        // add-line icon is hidden.
        if (sections != null) {
            for (int i = 0; i < sections.size(); i++) {
                Section section = sections.get(i);
                boolean isEditSectionPrivilege = section.isEditPrivilege();
                if ("Edit".equals(actionType) && "true".equals(section.getIsEnabled()) && !isEditSectionPrivilege) {
                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                    if (sectionContainer != null) {
                        commonUtil.disableSectionFields(sectionContainer);
                    }
                    // The header lookup uses the same '<sectionId>~section' tag as the
                    // package-information case above.
                    if ("table".equals(section.getSectionType())) {
                        ViewGroup sectionView = sectionsContainer.findViewWithTag(section.getId() + "~section");
                        if (sectionView != null) {
                            ImageView addLineImageView = sectionView.findViewById(R.id.section_edit);
                            if (addLineImageView != null) {
                                addLineImageView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills each non-address attribute of a section into the given container; address attributes
     * are left to populateAddressAttributes. An empty rowId means a single form, a non-empty one
     * selects views tagged for that table row.
     */
    public void populateSectionAttribute(Context context, ViewGroup sectionsContainer, List<Attribute> attributes,
                                         JSONObject currentObject, JSONArray customAttributeObjects,
                                         List<DropDown> currencyCodeList, List<DropDown> phoneTypeListData,
                                         List<DropDown> emailTypeListData, Map<String, DropDown> leadSourceMap,
                                         String rowId) throws JSONException {
        for (Attribute attribute : attributes) {
            if (!attribute.isAddressAttribute()) {
                populateDataToPage(context, sectionsContainer, attribute, currentObject, customAttributeObjects, currencyCodeList,
                        phoneTypeListData, emailTypeListData, leadSourceMap, rowId, layoutGeneration);
            }
        }
    }

    /**
     * Rebuilds a table section's rows and optionally fills them. Standard sections take rows from
     * the record array named by the section's line type; custom sections take them from the
     * matching table entry in customAttributeObjects. Rows are rendered through LayoutGeneration
     * before populateTableRows fills them by position, so the render order here must match the
     * line order there.
     */
    public void populateTableSectionAttribute(LayoutGeneration layoutGeneration, Context context, ViewGroup sectionsContainer, Section section,
                                              JSONObject currentObject, JSONArray customAttributeObjects,
                                              List<DropDown> currencyCodeList, List<DropDown> phoneTypeListData,
                                              List<DropDown> emailTypeListData, Map<String, DropDown> leadSourceMap,
                                              FragmentManager childFragmentManager, List<DropDown> addressListData,
                                              boolean isEditPrivilege, String actionType, boolean isPopulateData) throws JSONException {
        // A fresh common utility is made on every call, replacing the shared one that later
        // disable calls use.
        commonUtil = new AppCommonUtil(context);
        String sectionId = section.getId();
        LinearLayout tableSectionContainer = (LinearLayout) section.getSectionContainer();
        if (layoutGeneration != null && tableSectionContainer != null) {
            // Example: outside template mode the flag is true and old rows are removed; in
            // template mode it is true only when the container is empty, so existing rows are not
            // removed before rendering.
            boolean flag = !isFromProjectTemplate || tableSectionContainer.getChildCount() <= 0;
            if (flag) {
                tableSectionContainer.removeAllViews();
            }
            String sectionType = section.getType();
            // Standard sections keep their rows in a record array; any other section type is
            // treated as a custom table.
            if ("Standard".equals(sectionType)) {
                String lineType = section.getLineType();
                // The line type is also the record key of the row array, e.g. a line type of
                // expenseLines reads currentObject's expenseLines array; a missing array renders
                // and fills nothing.
                JSONArray lineObjects = currentObject.optJSONArray(lineType);
                if (lineObjects != null) {
                    // An empty row array still gets one blank row, rendered with the caller's
                    // action type and flagged 'emptyRow'; populateTableRows then has no line to
                    // fill it from.
                    if (lineObjects.length() == 0) {
                        layoutGeneration.renderCreateTableAttribute(layoutGeneration, context, sectionsContainer, section.getId(), section.getAttributes(),
                                tableSectionContainer, childFragmentManager, addressListData, phoneTypeListData, emailTypeListData,
                                actionType, isEditPrivilege, section, sectionsContainer.findViewWithTag(sectionId + "~section"), false, "emptyRow");
                    } else if ("expenseLines".equals(lineType)) {
                        for (int i = 0; i < lineObjects.length(); i++) {
                            JSONObject lineItem = lineObjects.optJSONObject(i);
                            String parentLineId = lineItem.optString("parentLineId");
                            if ("".equals(parentLineId) && parentLineId != null) {
                                layoutGeneration.renderCreateTableAttribute(layoutGeneration, context, sectionsContainer, section.getId(), section.getAttributes(),
                                        tableSectionContainer, childFragmentManager, addressListData, phoneTypeListData, emailTypeListData,
                                        "Edit", isEditPrivilege, section, sectionsContainer.findViewWithTag(sectionId + "~section"), true, "");
                            }
                        }
                    } else {
                        for (int i = 0; i < lineObjects.length(); i++) {
                            // Conversion, creation, duplication and invoice-from-timesheet or
                            // from-project flows render rows with the caller's action type; every
                            // other action renders them as Edit.
                            if ("InvoiceConvert".equals(actionType) || "EstimateConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType) ||
                                    "WorkOrderConvert".equals(actionType) || "InvoiceConvertWorkOrder".equals(actionType) || "CaseConvert".equals(actionType) ||
                                    "OrderConvertOpp".equals(actionType) || "OrderConvert".equals(actionType) || "Create".equals(actionType) ||
                                    "timeheetToInvoice".equals(actionType) || (createTagName != null && "InvoiceFromTimesheet".equals(createTagName))
                                    || "Duplicate".equals(actionType) || "InvoiceFromProject".equals(actionType) || "CustomConversion".equals(actionType)) {
                                layoutGeneration.renderCreateTableAttribute(layoutGeneration, context, sectionsContainer,
                                        section.getId(), section.getAttributes(), tableSectionContainer, childFragmentManager,
                                        addressListData, phoneTypeListData, emailTypeListData,
                                        actionType, isEditPrivilege, section, sectionsContainer.findViewWithTag(sectionId + "~section"), true, "");
                            } else {
                                layoutGeneration.renderCreateTableAttribute(layoutGeneration, context, sectionsContainer,
                                        section.getId(), section.getAttributes(), tableSectionContainer, childFragmentManager,
                                        addressListData, phoneTypeListData, emailTypeListData,
                                        "Edit", isEditPrivilege, section, sectionsContainer.findViewWithTag(sectionId + "~section"), true, "");
                            }
                        }
                    }
                    // Filling is optional so a caller can render rows without filling them; both
                    // calls in populateData pass true.
                    if (isPopulateData) {
                        populateTableRows(context, sectionsContainer, section, currentObject, customAttributeObjects, currencyCodeList,
                                phoneTypeListData, emailTypeListData, leadSourceMap, childFragmentManager, addressListData,
                                isEditPrivilege, actionType);
                    }
                }
            } else {
                // Custom table sections keep their rows in the customAttributes entry whose
                // customAttributeType is 'table' and whose customAttributeId equals the section
                // id; one row is rendered per element of its rows array, then all rows are filled.
                if (currentObject.has("customAttributes") && customAttributeObjects != null) {
                    for (int i = 0; i < customAttributeObjects.length(); i++) {
                        JSONObject customAttributeObject = customAttributeObjects.optJSONObject(i);
                        if (customAttributeObject != null) {
                            String customAttributeType = customAttributeObject.optString("customAttributeType");
                            String customAttributeId = customAttributeObject.optString("customAttributeId");
                            if ("table".equals(customAttributeType) && sectionId.equals(customAttributeId)) {
                                JSONArray rows = customAttributeObject.optJSONArray("rows");
                                if (rows != null) {
                                    for (int j = 0; j < rows.length(); j++) {
                                        layoutGeneration.renderCreateTableAttribute(layoutGeneration, context, sectionsContainer,
                                                section.getId(), section.getAttributes(), tableSectionContainer, childFragmentManager, addressListData,
                                                phoneTypeListData, emailTypeListData, "Edit",
                                                isEditPrivilege, section, sectionsContainer.findViewWithTag(sectionId + "~section"), true, "");
                                    }
                                    // populateTableRows scans customAttributeObjects again, finds
                                    // the same entry and fills rows by index, so it runs after
                                    // every row of this entry has been rendered.
                                    populateTableRows(context, sectionsContainer, section, currentObject, customAttributeObjects, currencyCodeList,
                                            phoneTypeListData, emailTypeListData, leadSourceMap, childFragmentManager, addressListData,
                                            isEditPrivilege, actionType);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The common utility is handed the generator even when the container or generator was
        // missing and nothing was rendered.
        commonUtil.setLayoutGeneration(layoutGeneration);
    }

    /**
     * Fills table rows that are already rendered, pairing the n-th rendered row with the n-th
     * line, or with the n-th parentless line for expenses. A row's String tag becomes the rowId
     * appended to field tags, and each row's inner sections are found across the whole
     * sectionsContainer by '<innerId>~<rowId>'.
     */
    public void populateTableRows(Context context, ViewGroup sectionsContainer, Section section,
                                  JSONObject currentObject, JSONArray customAttributeObjects,
                                  List<DropDown> currencyCodeList, List<DropDown> phoneTypeListData, List<DropDown> emailTypeListData,
                                  Map<String, DropDown> leadSourceMap, FragmentManager childFragmentManager,
                                  List<DropDown> addressListData, boolean isEditPrivilege, String actionType) throws JSONException {

        String sectionId = section.getId();
        LinearLayout tableSectionContainer = (LinearLayout) section.getSectionContainer();
        String sectionType = section.getType();
        if ("Standard".equals(sectionType)) {
            String lineType = section.getLineType();
            JSONArray lineObjects = currentObject.optJSONArray(lineType);
            if (lineObjects != null) {
                // Counts rendered rows consumed so far, which differs from the line index when
                // expense child lines are skipped.
                int rowIndex = 0;
                for (int i = 0; i < lineObjects.length(); i++) {
                    // Inner sections are searched from the outer container rather than from the
                    // row view.
                    ViewGroup viewGroup = sectionsContainer;
                    // Row views are matched to line items by position: the next child of the
                    // table container is taken as the row for each line that has a rendered row.
                    // Rows must therefore have been rendered in the same order as the line array.
                    ViewGroup lineSectionContainer = (ViewGroup) tableSectionContainer.getChildAt(rowIndex);
                    String rowId = null;
                    JSONObject lineItem = lineObjects.getJSONObject(i);
                    // Per-line custom attribute values, used in place of the record-level array
                    // when filling custom fields inside this row.
                    JSONArray lineCustomFields = lineItem.optJSONArray("customAttributes");
                    // For expense lines only parentless lines consume a row, mirroring the render
                    // loop; example: lines [parent, child, parent] fill rows 0 and 1, and rowIndex
                    // ends at 2.
                    if ("expenseLines".equals(lineType)) {
                        String parentLineId = lineItem.optString("parentLineId");
                        if ("".equals(parentLineId)) {
                            // A missing or non-String tag leaves rowId null, and fillers then look
                            // for plain '<field>~container' tags inside the row.
                            if (lineSectionContainer.getTag() != null && lineSectionContainer.getTag() instanceof String) {
                                rowId = (String) lineSectionContainer.getTag();
                            }
                            populateSectionAttribute(context, lineSectionContainer, section.getAttributes(),
                                    lineItem, lineCustomFields, currencyCodeList, phoneTypeListData, emailTypeListData, leadSourceMap, rowId);
                            rowIndex++;
                        }
                    } else {
                        if (lineSectionContainer.getTag() != null && lineSectionContainer.getTag() instanceof String) {
                            rowId = (String) lineSectionContainer.getTag();
                        }
                        populateSectionAttribute(context, lineSectionContainer, section.getAttributes(),
                                lineItem, lineCustomFields, currencyCodeList, phoneTypeListData, emailTypeListData, leadSourceMap, rowId);
                        rowIndex++;
                    }

                    // Inner sections are filled from the same line item for every line, using the
                    // rowId found above.
                    List<Section> innerSections = section.getInnerSections();
                    if (innerSections != null && innerSections.size() > 0) {
                        for (int j = 0; j < innerSections.size(); j++) {
                            Section innerSection = innerSections.get(j);
                            String isEnabledInnerSection = innerSection.getIsEnabled();
                            if ("true".equals(isEnabledInnerSection)) {
                                ViewGroup innerSectionContainer = viewGroup
                                        .findViewWithTag(innerSection.getId() + "~" + rowId);
                                // On estimates the supplier-information inner section is filled
                                // only when EstimateHelper.showSupplierItemPrice returns 'Y';
                                // otherwise its fields keep their rendered state.
                                if (objectId == AppConstants.OBJECT_ESTIMATES && "supplier_information_section".equals(innerSection.getId())) {
                                    if ("Y".equals(new EstimateHelper(context).showSupplierItemPrice())) {
                                        populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(),
                                                lineItem, lineCustomFields, currencyCodeList, phoneTypeListData, emailTypeListData, leadSourceMap, rowId);
                                    }
                                } else {
                                    populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(),
                                            lineItem, lineCustomFields, currencyCodeList, phoneTypeListData, emailTypeListData, leadSourceMap, rowId);
                                }
                                // In Edit mode an inner section without edit privilege is disabled
                                // after filling; a null container is not passed to the disable
                                // call.
                                if ("Edit".equals(actionType) && !innerSection.isEditPrivilege() && innerSectionContainer != null) {
                                    commonUtil.disableSectionFields(innerSectionContainer);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Custom table branch: rows come from the matching table entry, and each row's
            // 'columns' array serves as that row's custom field list.
            if (currentObject.has("customAttributes") && customAttributeObjects != null) {
                for (int i = 0, attributeLength = customAttributeObjects.length(); i < attributeLength; i++) {
                    JSONObject customAttributeObject = customAttributeObjects.optJSONObject(i);
                    String customAttributeType = customAttributeObject.optString("customAttributeType");
                    String customAttributeId = customAttributeObject.optString("customAttributeId");
                    if ("table".equals(customAttributeType) && sectionId.equals(customAttributeId)) {
                        JSONArray rows = customAttributeObject.optJSONArray("rows");
                        for (int j = 0; j < rows.length(); j++) {
                            JSONObject lineItem = rows.optJSONObject(j);
                            JSONArray lineCustomFields = lineItem.optJSONArray("columns");
                            List<Attribute> sectionAttributeList = section.getAttributes();
                            // Rows are paired with rendered children by index j, so
                            // populateTableSectionAttribute must have rendered them in the same
                            // order as the rows array.
                            ViewGroup lineSectionContainer = (ViewGroup) tableSectionContainer.getChildAt(j);
                            for (int k = 0; k < sectionAttributeList.size(); k++) {
                                Attribute attribute = sectionAttributeList.get(k);
                                // populateDataToPage is called directly for every attribute,
                                // address attributes included, with null currency, phone, email
                                // and lead-source data, and the row's tag cast to String as rowId.
                                populateDataToPage(context, lineSectionContainer, attribute, lineItem, lineCustomFields, null,
                                        null, null, null, (String) lineSectionContainer.getTag(), layoutGeneration);
                            }
                            List<Section> innerSections = section.getInnerSections();
                            if (innerSections != null && innerSections.size() > 0) {
                                for (int k = 0; k < innerSections.size(); k++) {
                                    Section innerSection = innerSections.get(k);
                                    String isEnabledInnerSection = innerSection.getIsEnabled();
                                    boolean isEditInnerSectionPrivilege = innerSection.isEditPrivilege();
                                    // Inner-section views are tagged '<innerId>~<rowTag>' and
                                    // searched across the whole sections container.
                                    ViewGroup innerSectionContainer = sectionsContainer
                                            .findViewWithTag(innerSection.getId() + "~" + lineSectionContainer.getTag());
                                    JSONArray lineCustomFields1 = lineItem.optJSONArray("columns");
                                    if ("true".equals(isEnabledInnerSection)) {
                                        // Inner-section fields get the phone and email type lists
                                        // but no currency list or lead-source map.
                                        populateSectionAttribute(context, innerSectionContainer, innerSection.getAttributes(),
                                                lineItem, lineCustomFields1, null, phoneTypeListData, emailTypeListData, null,
                                                (String) lineSectionContainer.getTag());
                                        if ("Edit".equals(actionType) && !isEditInnerSectionPrivilege && innerSectionContainer != null) {
                                            commonUtil.disableSectionFields(innerSectionContainer);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Routes one custom attribute value to the filler for its type, using the field's
     * customAttributeName as the view tag name. For most types hasValue is true, so the filler
     * uses the value passed here instead of reading the record. Unknown types and a null view fill
     * nothing.
     */
    private void populateCustomAttributes(Context context, ViewGroup view, Attribute attribute, JSONObject customField,
                                          String attributeType, String rowId, JSONObject currentObject) {

        // Single value, selected option id and the array of picked values; each filler takes the
        // one its widget needs.
        String value = customField.optString("customAttributeValue");
        String valueId = customField.optString("customAttributeValueId");
        JSONArray attributeValues = customField.optJSONArray("attributeValues");

        if (view != null) {
            if ("check".equals(attributeType)) {
                String customAttributeName = customField.optString("customAttributeName");
                populateSectionCheckBoxField(view, customAttributeName, attributeValues, rowId);
            } else if ("radio".equals(attributeType)) {
                String customAttributeName = customField.optString("customAttributeName");
                populateSectionRadioGroupField(view, customAttributeName, valueId, attribute, rowId, null);
            } else if ("currency".equals(attributeType)) {
                String customAttributeName = customField.optString("customAttributeName");
                populateSectionCurrencyField(attribute, view, customAttributeName, customField, true, value, rowId);
            } else if ("textarea".equals(attributeType) || "input".equals(attributeType) || "link".equals(attributeType)
                    || "number".equals(attributeType) || "simpleTextarea".equals(attributeType) || "counter".equals(attributeType)) {
                if ("textarea".equals(attributeType)) {
                    String customAttributeName = customField.optString("customAttributeName");
                    populateDescriptionField(attribute, view, customAttributeName, null, true, value, attributeType, rowId);
                } else {
                    String customAttributeName = customField.optString("customAttributeName");
                    populateSectionInputField(attribute, view, customAttributeName, null, true, value, attributeType, rowId);
                }
            } else if ("date".equals(attributeType)) {
                String customAttributeName = customField.optString("customAttributeName");
                populateSectionDateField(view, customAttributeName, null, true, value, rowId);
            } else if ("select".equals(attributeType)) {
                String customAttributeName = customField.optString("customAttributeName");
                populateSectionCustomSelectField(view, customAttributeName, value, valueId, rowId);
            } else if ("fileUpload".equals(attributeType)) {
                String customAttributeName = customField.optString("customAttributeName");
                populateUploadField(context, attribute, view, customAttributeName, customField, false, null, attributeType, rowId);
            } else if ("email".equals(attributeType) || "phone".equals(attributeType)) {
                String customAttributeName = customField.optString("customAttributeName");
                populatePhoneEmailField(view, attribute, customAttributeName, attributeType, rowId, currentObject, attributeValues);
            } else if ("referenceField".equals(attributeType)) {
                String customAttributeName = customField.optString("customAttributeName");
                populateReferenceField(view, customField, rowId, customAttributeName, context, attribute, currentObject, false);
            } else if ("reference".equals(attributeType)) {
                String customAttributeName = customField.optString("customAttributeName");
                populateCustomReferenceField(view, customAttributeName, value, customField, rowId);
            } else if ("multiSelect".equals(attributeType)) {
                String customAttributeName = customField.optString("customAttributeName");
                populateCustomMultiSelectField(view, customAttributeName, value, customField, rowId);
            } else if ("dateTime".equals(attributeType) || "time".equals(attributeType)) {
                String customAttributeName = customField.optString("customAttributeName");
                populateDateTimeField(view, customAttributeName, customField, true, value, rowId);
            }
        }
    }

    /**
     * Fills address views from the record's addresses array, matching each address to a view by
     * its addressAttributeId: add-more addresses get a newly rendered view, the others are found
     * by tag. In contact and lead conversion, if no address could be placed with content, one
     * address is written to a fallback view.
     */
    private void populateAddressAttributes(Context context, ViewGroup sectionsContainer, JSONObject currentObject,
                                           FragmentManager childFragmentManager, List<Attribute> addressAttributes,
                                           List<DropDown> addressListData, boolean isEditPrivilege,
                                           String actionType, View customerSection) throws JSONException {
        JSONArray addresses = currentObject.optJSONArray("addresses");

        // Nothing happens for a missing or empty addresses array.
        if (addresses != null && addresses.length() > 0) {
            View viewGroup;
            // Collects addresses that found no view, or, in conversion flows, were placed with
            // both address lines empty.
            JSONArray remainingAddresses = new JSONArray();
            String addressSectionTag = "address_section~container";
            // The fallback view is the address section container when it exists, otherwise the
            // customer section passed by the caller.
            View addressContainerInSectionContainer = sectionsContainer.findViewWithTag(addressSectionTag);
            if (addressContainerInSectionContainer != null) {
                viewGroup = addressContainerInSectionContainer;
            } else {
                viewGroup = customerSection;
            }
            for (int i = 0, length = addresses.length(); i < length; i++) {
                ViewGroup addressItemView = null;
                JSONObject address = addresses.optJSONObject(i);
                String addressAttributeId = address.optString("addressAttributeId");
                if (addressAttributeId != null) {
                    // Ids starting with addMoreAttributeId get a new address view rendered through
                    // a fresh LayoutGeneration built from this instance's callback, object id,
                    // sections and the passed action type, carrying the addressId; without an
                    // address section container no view is made and the address counts as
                    // remaining.
                    if (addressAttributeId.startsWith("addMoreAttributeId")) {
                        if (addressContainerInSectionContainer != null) {
                            LayoutGeneration addAddressLayoutGeneration = new LayoutGeneration(context, onUpdateCallBack, objectId, sections, actionType);
                            String addressId = address.optString("addressId");
                            addressItemView = addAddressLayoutGeneration.renderAddNewAddress(addAddressLayoutGeneration, context,
                                    addressAttributeId, (ViewGroup) addressContainerInSectionContainer, addressAttributes, childFragmentManager,
                                    sectionsContainer, addressListData, addressId, null, isEditPrivilege);

                        }
                    } else {
                        // Other addresses are placed in the view tagged with their attribute id,
                        // and only when that view is a ViewGroup.
                        View addressView = sectionsContainer.findViewWithTag(addressAttributeId);
                        if (addressView instanceof ViewGroup) {
                            addressItemView = (ViewGroup) addressView;
                        }
                    }
                    if (addressItemView != null) {
                        // In conversion flows an address is still written but is also counted as
                        // remaining when both address lines are empty.
                        if ("ContactConvert".equals(actionType) || "LeadConvert".equals(actionType)) {
                            populateAddressFields(addressItemView, address);
                            String addressLine1 = address.optString("addressLine1");
                            String addressLine2 = address.optString("addressLine2");
                            if ("".equals(addressLine1) && "".equals(addressLine2)) {
                                remainingAddresses.put(address);
                            }
                        } else {
                            populateAddressFields(addressItemView, address);
                        }

                    } else {
                        // An address with no view is counted as remaining.
                        remainingAddresses.put(address);
                    }
                }
            }

            if ("ContactConvert".equals(actionType) || "LeadConvert".equals(actionType)) {
                // The fallback runs only when every address is remaining; example: two addresses,
                // the first without a view and the second placed with both lines empty in a
                // conversion, give 2 equal to 2, so one address is written to the fallback view.
                if (viewGroup != null && remainingAddresses.length() == addresses.length()) {
                    // Take the first address that has a line filled in, otherwise the last one
                    JSONObject addressObject = null;
                    for (int i = 0, length = remainingAddresses.length(); i < length; i++) {
                        addressObject = remainingAddresses.optJSONObject(i);
                        String addressLine1 = addressObject.optString("addressLine1");
                        String addressLine2 = addressObject.optString("addressLine2");
                        if (!"".equals(addressLine1) || !"".equals(addressLine2)) {
                            break;
                        }
                    }
                    // Inside the address section the fields live under the child tagged
                    // 'address_section_attr_id'; the comparison calls toString on the fallback
                    // view's tag, so that tag must be set.
                    if (addressObject != null) {
                        if (addressSectionTag.equals(viewGroup.getTag().toString())) {
                            View customAttributeId = viewGroup.findViewWithTag("address_section_attr_id");
                            populateAddressFields(customAttributeId, addressObject);
                        } else {
                            populateAddressFields(viewGroup, addressObject);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the tag is followUpDate or followUpDescription and the app is none
     * of cases, an extended app, expense reports or timesheets. Example: followUpDate on
     * timesheets gives true, followUpDate on any other app gives false, and a tag such as 'name'
     * gives true everywhere.
     */
    private boolean isFollowUpDetailsAvailable(long appId, String tag) {
        boolean flag = true;
        if ((appId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(appId) || appId == AppConstants.OBJECT_EXPENSE_REPORT
                || appId == AppConstants.OBJECT_TIMESHEETS) && ("followUpDate".equals(tag)
                || "followUpDescription".equals(tag)) || !("followUpDate".equals(tag)
                || "followUpDescription".equals(tag))) {
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Fills one attribute into its container, choosing a filler from the attribute type (Standard
     * or Custom) and the tag type of the first right, sometimes also the second. Attributes
     * without rights are ignored, contact attributes are filled through their own view, and
     * several tags are skipped by the rules below.
     */
    public void populateDataToPage(Context context, ViewGroup lineContainer, Attribute lineAttribute, JSONObject lineItem,
                                   JSONArray customFields, List<DropDown> currencyCodeList, List<DropDown> phoneTypeListData,
                                   List<DropDown> emailTypeListData, Map<String, DropDown> leadSourceMap, String rowId,
                                   LayoutGeneration generation) throws JSONException {

        List<Attribute.Right> rights = lineAttribute.getRightData();
        if (rights != null && rights.size() > 0) {
            // Only the first right's type and tag drive most decisions; further rights matter only
            // in the compound case.
            Right firstRightVal = rights.get(0);
            String firstRightFieldType = firstRightVal.getTagType();
            String firstRightFieldTag = firstRightVal.getTagName();
            // False only when the first right is an account or formula field on contacts,
            // customers, leads or opportunities; such attributes then reach no filler here.
            boolean canRestrictAddress = !("account".equals(firstRightFieldType) || "formula".equals(firstRightFieldType))
                    || objectId != AppConstants.OBJECT_CONTACTS && objectId != AppConstants.OBJECT_CUSTOMERS &&
                    objectId != AppConstants.OBJECT_LEADS && objectId != AppConstants.OBJECT_OPPORTUNITIES;
            // Contact attributes fill phone or email rows through the attribute's own view and do
            // not depend on lineContainer.
            if ("contact".equals(lineAttribute.getAttributeNameType())) {
                populateSectionContactField(context, lineAttribute, lineItem, phoneTypeListData, emailTypeListData, generation, lineContainer);
            } else {
                // Follow-up tags pass only on the apps allowed by isFollowUpDetailsAvailable.
                boolean isFollowUpDataAvailable = isFollowUpDetailsAvailable(objectId, firstRightFieldTag);
                // Skipped here: audit tags (created or updated by and their dates), follow-up tags
                // on other apps, isResponded on customers, contacts and leads, and the restricted
                // account or formula case; audit tags are handled by the else branch below.
                if (!("createdByName".equals(firstRightFieldTag) || "lastUpdatedByName".equals(firstRightFieldTag)
                        || "creationDate".equals(firstRightFieldTag) || "lastUpdateDate".equals(firstRightFieldTag))
                        && isFollowUpDataAvailable && !("isResponded".equals(firstRightFieldTag)
                        && (objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS
                        || objectId == AppConstants.OBJECT_LEADS)) && canRestrictAddress) {
                    String attributeType = lineAttribute.getType();
                    // A null container fills nothing for Standard and Custom attributes.
                    if (lineContainer != null) {
                        if ("Standard".equals(attributeType)) {
                            // Two or more rights describe a compound widget, and the second
                            // right's tag type chooses which; when none of the three patterns
                            // matches, nothing is filled.
                            if (1 < rights.size()) {
                                String secondRightFieldType = rights.get(1).getTagType();

                                // A number paired with a select, or the opportunity amount, is a
                                // currency-style field with a code chooser.
                                if (("number".equals(firstRightFieldType) && "select".equals(secondRightFieldType))
                                        || ("amount".equals(firstRightFieldTag) && objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                                    populateSectionCurrencyField(lineAttribute, lineContainer, firstRightFieldTag, lineItem,
                                            false, null, rowId);
                                } else if (("input".equals(firstRightFieldType) || "currency".equals(firstRightFieldType))
                                        && "button".equals(secondRightFieldType)) {
                                    populateInputButtonField(lineContainer, firstRightFieldTag, lineItem,
                                            false, null, rowId);
                                } else if ("radio".equals(firstRightFieldType)) {
                                    populateSectionRadioGroupField(lineContainer, firstRightFieldTag, "", lineAttribute, rowId, lineItem);
                                }
                            } else if ("input".equals(firstRightFieldType) || "number".equals(firstRightFieldType)
                                    || "link".equals(firstRightFieldType) || "label".equals(firstRightFieldType) ||
                                    "referenceField".equals(firstRightFieldType)) {
                                if ("referenceField".equals(firstRightFieldType) && "unitPrice".equals(firstRightFieldTag)) {
                                    populateSectionCurrencyField(lineAttribute, lineContainer, firstRightFieldTag, lineItem,
                                            false, null, rowId);
                                } else {
                                    populateSectionInputField(lineAttribute, lineContainer, firstRightFieldTag, lineItem,
                                            false, null, firstRightFieldType, rowId);
                                }
                            } else if ("date".equals(firstRightFieldType)) {
                                // lastContactedDate is shown in an input field, where
                                // populateSectionInputField reformats it; other dates go to the
                                // date filler.
                                if ("lastContactedDate".equals(firstRightFieldTag)) {
                                    populateSectionInputField(lineAttribute, lineContainer, firstRightFieldTag, lineItem,
                                            false, null, firstRightFieldType, rowId);
                                } else {
                                    populateSectionDateField(lineContainer, firstRightFieldTag, lineItem, false, null, rowId);
                                }
                            } else if ("currency".equals(firstRightFieldType) || "currencyCode".equals(firstRightFieldType)
                                    || "numberwithlabel".equals(firstRightFieldType) || "formula".equals(firstRightFieldType) ||
                                    ("time".equals(firstRightFieldType) && objectId == AppConstants.OBJECT_PROJECTS)) {
                                populateSectionCurrencyField(lineAttribute, lineContainer, firstRightFieldTag, lineItem,
                                        false, null, rowId);
                            } else if ("select_search".equals(firstRightFieldType)) {
                                populateSectionSelectSearchField(context, lineAttribute, lineItem, currencyCodeList, leadSourceMap);
                            } else if ("textarea".equals(firstRightFieldType) || "simpleTextarea".equals(firstRightFieldType)) {
                                // Rich-text editors are used for the tags isRTELAyout accepts and
                                // for purchase-order row notes; other text areas are plain input
                                // fields, where HTML and line breaks are stripped.
                                if (isRTELAyout(lineAttribute, firstRightFieldTag, firstRightFieldType) ||
                                        ("rowNote".equals(firstRightFieldTag) && objectId == AppConstants.OBJECT_PURCHASE_ORDERS)) {
                                    populateDescriptionField(lineAttribute, lineContainer, firstRightFieldTag, lineItem,
                                            false, null, firstRightFieldType, rowId);
                                } else {
                                    populateSectionInputField(lineAttribute, lineContainer, firstRightFieldTag, lineItem,
                                            false, null, firstRightFieldType, rowId);
                                }
                            } else if ("on_off".equals(firstRightFieldType) || "toggle".equals(firstRightFieldType)) {
                                // Switches are set from a yes or true style value stored under the
                                // tag.
                                populateSectionSwitchField(lineContainer, firstRightFieldTag, lineAttribute, lineItem, rowId);
                            } else if ("upload".equals(firstRightFieldType)) {
                                // Standard uploads read their attachment array from the record
                                // under the tag name.
                                populateUploadField(context, lineAttribute, lineContainer, firstRightFieldTag, lineItem,
                                        false, null, firstRightFieldType, rowId);
                            }
                        } else if ("Custom".equals(attributeType)) {
                            boolean isCustomAddressField = false;
                            if ("referenceField".equals(firstRightFieldType)) {
                                JSONObject associateObject = lineAttribute.getAssociateObject();
                                if (associateObject != null &&
                                        "address".equals(associateObject.optString("referenceAttributeTag"))) {
                                    isCustomAddressField = true;
                                }
                            }
                            if (isCustomAddressField) {
                                // lineItem is passed as the record holding addresses; the field
                                // object argument is null here and is replaced by an empty object
                                // inside populateReferenceField.
                                populateReferenceField(lineContainer, null, rowId, firstRightFieldTag, context, lineAttribute,
                                        lineItem, true);
                            } else {
                                populateCustomAttributeByAttributeId(context, firstRightFieldTag, firstRightFieldType, customFields,
                                        lineContainer, lineAttribute, rowId, lineItem);
                            }
                        }
                    }

                } else {
                    // Audit fields are filled only in Edit mode, as plain input fields; other
                    // skipped attributes get nothing.
                    if (("createdByName".equals(firstRightFieldTag) || "lastUpdatedByName".equals(firstRightFieldTag)
                            || "creationDate".equals(firstRightFieldTag) || "lastUpdateDate".equals(firstRightFieldTag))
                            && "Edit".equals(actionType)) {
                        populateSectionInputField(lineAttribute, lineContainer, firstRightFieldTag, lineItem,
                                false, null, firstRightFieldType, rowId);
                    }
                }
            }
        }
    }

    /**
     * True only for the textarea type, never simpleTextarea, when the tag is one of the listed
     * note-like tags, or the attribute is Custom and its tag isn't deliveryInstructions.
     */
    private boolean isRTELAyout(Attribute lineAttribute, String firstRightFieldTag, String firstRightFieldType) {
        return ("description".equals(firstRightFieldTag) || "hobbies".equals(firstRightFieldTag)
                || "foods".equals(firstRightFieldTag) || "problemDescription".equals(firstRightFieldTag) ||
                "notes".equals(firstRightFieldTag) || "reasonForReturn".equals(firstRightFieldTag) ||
                "noteText".equals(firstRightFieldTag) || ("Custom".equals(lineAttribute.getType()) && !"deliveryInstructions".equals(firstRightFieldTag)) ||
                "serviceNote".equals(firstRightFieldTag) || "itemNote".equals(firstRightFieldTag)
                || "resolutionSummary".equals(firstRightFieldTag) || "giftText".equals(firstRightFieldTag))
                && ("textarea".equals(firstRightFieldType));
    }

    /**
     * Writes text into the RichEditor of a description-style field. With hasValue the passed data
     * is used, otherwise the value is read from the line item; only non-empty values are written,
     * so an empty value leaves existing content.
     */
    private void populateDescriptionField(Attribute attribute, View lineContainer, String tag, JSONObject lineItem, boolean hasValue,
                                          String data, String attributeType, String rowId) {

        View lineDataContainer;
        // Row views carry the row id as a third tag part, e.g. 'notes~container~r1', while
        // single-form views use 'notes~container'.
        if (rowId != null && !"".equals(rowId)) {
            lineDataContainer = lineContainer.findViewWithTag(tag + "~container~" + rowId);
        } else {
            lineDataContainer = lineContainer.findViewWithTag(tag + "~container");
        }
        if (lineDataContainer != null) {
            RichEditor et = lineDataContainer.findViewById(R.id.et_value);
            // In template mode an editor that already has content is left untouched.
            boolean flag = !isFromProjectTemplate || et == null || "".equals(et.getText());
            if (flag) {
                String value = data;

                if (!hasValue && lineItem != null) {
                    // Service and item notes are stored under 'notes'; a non-empty note makes the
                    // container visible.
                    if ("serviceNote".equals(tag) || "itemNote".equals(tag)) {
                        value = lineItem.optString("notes");
                        if (value != null && !"".equals(value)) {
                            lineDataContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        value = lineItem.optString(tag);
                        // Purchase-order row notes likewise make their container visible when
                        // non-empty.
                        if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS && "rowNote".equals(tag) && value != null && !"".equals(value)) {
                            lineDataContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Only the two text-area types are written; other types reaching here leave the
                // editor unchanged.
                if ("textarea".equals(attributeType) || "simpleTextarea".equals(attributeType)) {
                    if (value != null && et != null && !"".equals(value)) {
                        et.setText(value);
                    }
                }
            }

        }

    }

    /**
     * Finds the custom field entries for an attribute and fills them. Radios match by attribute
     * id; reference fields match radio entries by id, and other entries by id (scan continues) or
     * by name (scan stops); all other types match customAttributeName against the field tag and
     * stop at the first hit. Example: a select tagged 'region' fills from the first entry named
     * 'region'.
     */
    private void populateCustomAttributeByAttributeId(Context context, String fieldTag, String attributeType,
                                                      JSONArray customFields, ViewGroup customFieldView, Attribute attribute, String rowId,
                                                      JSONObject currentObject) {
        if (customFields != null && customFields.length() > 0) {
            for (int i = 0, customFieldsLength = customFields.length(); i < customFieldsLength; i++) {
                JSONObject customField = customFields.optJSONObject(i);
                // Every entry must be a non-null object, and the attribute id must be non-null for
                // the comparisons below.
                String fieldName = customField.optString("customAttributeName");
                String fieldId = customField.optString("customAttributeId");
                String attributeId = attribute.getAttributeId();
                if ("radio".equals(attributeType) && attributeId.equals(fieldId)) {
                    populateCustomAttributes(context, customFieldView, attribute, customField, attributeType, rowId, currentObject);
                } else if ("referenceField".equals(attributeType)) {
                    String customFieldAttributeType = customField.optString("fieldType");
                    // The entry's own fieldType decides how a reference field matches, not the
                    // attribute type passed in.
                    if ("radio".equals(customFieldAttributeType) && attributeId.equals(fieldId)) {
                        populateCustomAttributes(context, customFieldView, attribute, customField, attributeType, rowId, currentObject);
                    } else if (!"radio".equals(customFieldAttributeType)) {
                        if (attributeId.equals(fieldId)) {
                            populateCustomAttributes(context, customFieldView, attribute, customField, attributeType, rowId, currentObject);
                        } else if (fieldName.equals(fieldTag)) {
                            populateCustomAttributes(context, customFieldView, attribute, customField, attributeType, rowId, currentObject);
                            break;
                        }
                    }
                } else if (fieldName.equals(fieldTag)) {
                    populateCustomAttributes(context, customFieldView, attribute, customField, attributeType, rowId, currentObject);
                    break;
                }
            }
        }
    }

    /**
     * Writes one address object into the views under viewGroup. Each part's container is tagged
     * '<part>~<addressAttributeId>~container', so the address's own attribute id selects which
     * address block is filled; parts without a view are skipped.
     */
    private void populateAddressFields(View viewGroup, JSONObject addressObject) {
        String addressAttributeId = addressObject.optString("addressAttributeId");

        if (addressAttributeId != null) {
            View addressTypeLine = viewGroup.findViewWithTag("addressType~" + addressAttributeId + "~container");
            if (addressTypeLine != null) {
                Spinner addressTypeSpinner = addressTypeLine.findViewById(R.id.sp_value);
                String addressTypeCode = addressObject.optString("addressTypeCode");
                if (addressTypeSpinner != null && addressTypeCode != null) {
                    // The spinner's tag keeps the whole address as a JSON string, and the item
                    // whose type code equals addressTypeCode is selected; no match leaves the
                    // selection unchanged.
                    addressTypeSpinner.setTag(addressObject.toString());
                    for (int x = 0; x < addressTypeSpinner.getCount(); x++) {
                        DropDown dropDown = (DropDown) addressTypeSpinner.getItemAtPosition(x);
                        if (dropDown != null && addressTypeCode.equals(dropDown.getTypeCode())) {
                            addressTypeSpinner.setSelection(x);
                            break;
                        }
                    }
                }
            }
            // Address lines, city and zip code are written as plain text into their EditText.
            View address1Line = viewGroup.findViewWithTag("addressLine1~" + addressAttributeId + "~container");
            if (address1Line != null) {
                EditText address1EditText = address1Line.findViewById(R.id.et_value);
                String address1 = addressObject.optString("addressLine1");
                if (address1EditText != null && address1 != null) {
                    address1EditText.setText(address1);
                }
            }
            View address2Line = viewGroup.findViewWithTag("addressLine2~" + addressAttributeId + "~container");
            if (address2Line != null) {
                EditText address2EditText = address2Line.findViewById(R.id.et_value);
                String address2 = addressObject.optString("addressLine2");
                if (address2EditText != null && address2 != null) {
                    address2EditText.setText(address2);
                }
            }
            View cityLine = viewGroup.findViewWithTag("city~" + addressAttributeId + "~container");
            if (cityLine != null) {
                EditText cityEditText = cityLine.findViewById(R.id.et_value);
                String city = addressObject.optString("city");
                if (cityEditText != null && city != null) {
                    cityEditText.setText(city);
                }
            }
            // The county part may be rendered under a 'county' or a 'district' tag; county is
            // tried first.
            View districtLine = viewGroup.findViewWithTag("county~" + addressAttributeId + "~container");
            if (districtLine == null) {
                districtLine = viewGroup.findViewWithTag("district~" + addressAttributeId + "~container");
            }
            if (districtLine != null) {
                View districtEditText = districtLine.findViewById(R.id.et_value);
                String county = addressObject.optString("county");
                String countyCode = addressObject.optString("countyCode");
                // The county view may be a text field or a spinner, and the value is stored as its
                // tag rather than its text: a spinner gets a States object whose code falls back
                // to the name, e.g. county 'North' with no countyCode gives code and name 'North';
                // a text field gets the plain name.
                if (districtEditText == null) {
                    districtEditText = districtLine.findViewById(R.id.sp_value);
                }
                if (districtEditText instanceof Spinner) {
                    States state = new States();
                    state.setStateCode("".equals(countyCode) ? county : countyCode);
                    state.setStateName(county);
                    districtEditText.setTag(state);
                } else {
                    districtEditText.setTag(county);
                }
            }
            View stateLine = viewGroup.findViewWithTag("state~" + addressAttributeId + "~container");
            if (stateLine != null) {
                // The state view may also be a text field or a spinner; a States object is stored
                // only when a state code exists, otherwise the plain state name.
                View stateEditText = stateLine.findViewById(R.id.et_value);
                String state = addressObject.optString("state");
                String stateCode = addressObject.optString("stateCode");
                if (stateEditText == null) {
                    stateEditText = stateLine.findViewById(R.id.sp_value);
                }
                if (stateCode != null && !"".equals(stateCode) && state != null) {
                    States stateData = new States();
                    stateData.setStateCode(stateCode);
                    stateData.setStateName(state);
                    stateEditText.setTag(stateData);
                } else {
                    stateEditText.setTag(state);
                }
            }
            View zipCodeLine = viewGroup.findViewWithTag("zipCode~" + addressAttributeId + "~container");
            if (zipCodeLine != null) {
                EditText zipCodeEditText = zipCodeLine.findViewById(R.id.et_value);
                String zipCode = addressObject.optString("zipCode");
                if (zipCodeEditText != null && zipCode != null) {
                    zipCodeEditText.setText(zipCode);
                }
            }
            View deliveryInstructionsLine = viewGroup.findViewWithTag("deliveryInstructions~" + addressAttributeId + "~container");
            if (deliveryInstructionsLine != null) {
                EditText deliveryInstructionsEditText = deliveryInstructionsLine.findViewById(R.id.et_value);
                String deliveryInstructions = addressObject.optString("deliveryInstructions");
                if (deliveryInstructionsEditText != null && deliveryInstructions != null) {
                    deliveryInstructionsEditText.setText(deliveryInstructions);
                }
            }
            // The country spinner item whose countryId matches is selected; no match leaves the
            // current selection.
            View countryLine = viewGroup.findViewWithTag("country~" + addressAttributeId + "~container");
            if (countryLine != null) {
                Spinner countrySpinner = countryLine.findViewById(R.id.sp_value);
                String countryId = addressObject.optString("countryId");
                if (countrySpinner != null && countryId != null) {
                    for (int x = 0; x < countrySpinner.getCount(); x++) {
                        AppComCountry country = (AppComCountry) countrySpinner.getItemAtPosition(x);
                        if (country != null && countryId.equals(country.getCountryId())) {
                            countrySpinner.setSelection(x);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills phone or email rows of a contact attribute from the record. A first right tagged
     * phoneType reads phoneNumbers, anything else reads emailAddresses. Rows missing from the
     * attribute view are rendered on demand in Edit mode before their spinner, text and remove
     * icon are set.
     */
    private void populateSectionContactField(Context context, Attribute attribute, JSONObject lineItem, List<DropDown> phoneTypeListData,
                                             List<DropDown> emailTypeListData, LayoutGeneration layoutGeneration,
                                             ViewGroup lineContainer) {
        View contactSectionContainer = attribute.getAttributeView();
        if (contactSectionContainer != null) {
            String fieldValue = attribute.getRightData().get(0).getTagName();
            JSONArray contactArray;
            boolean isPhone;
            if ("phoneType".equals(fieldValue)) {
                contactArray = lineItem.optJSONArray("phoneNumbers");
                isPhone = true;
            } else {
                contactArray = lineItem.optJSONArray("emailAddresses");
                isPhone = false;
            }
            if (contactArray != null && contactArray.length() > 0) {
                for (int j = 0; j < contactArray.length(); j++) {
                    JSONObject communication = contactArray.optJSONObject(j);
                    String contactAttributeId = communication.optString("id");
                    String rowAttributeId = communication.optString("attributeId", "");
                    // The id checked is attributeId when present, else id; entries whose checked
                    // id starts with email_, phone_ or referenceField_ are skipped here. Example:
                    // id 'phone_2' with no attributeId is skipped, while an entry with attributeId
                    // 'mobile' is filled whatever its id.
                    boolean isNotAddMoreFields = contactAttributeId != null && (("".equals(rowAttributeId) && (!contactAttributeId.startsWith("email_")
                            && !contactAttributeId.startsWith("phone_") && !contactAttributeId.startsWith("referenceField_")))
                            || (!"".equals(rowAttributeId) && (!rowAttributeId.startsWith("email_") && !rowAttributeId.startsWith("phone_") &&
                            !rowAttributeId.startsWith("referenceField_"))));
                    if (isNotAddMoreFields) {
                        // Existing rows are found by the communication's id used as a view tag.
                        View contactDataContainer = contactSectionContainer.findViewWithTag(contactAttributeId);
                        String communicationId = communication.optString("communicationId");
                        // A new row gets the communication id as its id and uses the phone or
                        // email type list for its spinner.
                        if (contactDataContainer == null && layoutGeneration != null) {
                            if (isPhone) {
                                contactDataContainer = layoutGeneration.renderContactView(attribute, context, contactAttributeId, "Phone", (LinearLayout) contactSectionContainer, 0, phoneTypeListData, "Edit", lineContainer);
                            } else {
                                contactDataContainer = layoutGeneration.renderContactView(attribute, context, contactAttributeId, "Email", (LinearLayout) contactSectionContainer, 0, emailTypeListData, "Edit", lineContainer);
                            }
                        }
                        Spinner contactTypeSpinner = contactDataContainer.findViewById(R.id.sp_value);
                        EditText contactValueEditText = contactDataContainer.findViewById(R.id.et_value);
                        ImageView emailContactDeleteEmail = contactDataContainer.findViewById(R.id.iv_remove);
                        // The remove icon carries the communication id, tying the row to the
                        // stored entry.
                        emailContactDeleteEmail.setTag(communicationId);
                        String contactTypeId;
                        if (isPhone) {
                            contactTypeId = communication.optString("phoneTypeCode");
                            String contactPhone = communication.optString("phoneNumber");
                            if (contactPhone != null) {
                                contactValueEditText.setText(contactPhone);
                            }
                        } else {
                            contactTypeId = communication.optString("emailTypeCode");
                            String contactEmail = communication.optString("emailAddress");
                            if (contactEmail != null) {
                                contactValueEditText.setText(contactEmail);
                            }
                        }
                        // The type spinner is set to the item whose type code matches; an
                        // unmatched code leaves the spinner unchanged.
                        if (contactTypeId != null) {
                            for (int x = 0; x < contactTypeSpinner.getCount(); x++) {
                                DropDown contactType = (DropDown) contactTypeSpinner.getItemAtPosition(x);
                                if (contactTypeId.equals(contactType.getTypeCode())) {
                                    contactTypeSpinner.setSelection(x);
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Shows a search-select value and stores its selection. A non-blank value creates a DropDown
     * with valueId as both id and type code and relatedId as dependent id, and turns on the remove
     * icon; a blank or null value stores a null tag, and the remove icon is not reset.
     */
    public static void updateSearchSelectValue(ViewGroup referenceContainer, String value, String valueId, String relatedId) {
        if (referenceContainer != null) {
            TextView selectValueView = referenceContainer.findViewById(R.id.tv_value);
            ImageView deleteSelectedView = referenceContainer.findViewById(R.id.iv_remove);
            if (selectValueView != null) {
                selectValueView.setText(value);
                DropDown selectedSearchValue = null;
                if (value != null && !"".equals(value.trim())) {
                    deleteSelectedView.setClickable(true);
                    deleteSelectedView.setImageResource(R.drawable.ic_action_remove);
                    selectedSearchValue = new DropDown();
                    selectedSearchValue.setId(valueId);
                    selectedSearchValue.setDependentId(relatedId);
                    selectedSearchValue.setTypeCode(valueId);
                    selectedSearchValue.setName(value);
                }
                selectValueView.setTag(selectedSearchValue);
            }
        }
    }

    /**
     * Same as the four-argument form, also attaching objectData to the selection when it is given.
     */
    public static void updateSearchSelectValue(ViewGroup referenceContainer, String value,
                                               String valueId, String relatedId, String objectData) {
        if (referenceContainer != null) {
            TextView selectValueView = referenceContainer.findViewById(R.id.tv_value);
            ImageView deleteSelectedView = referenceContainer.findViewById(R.id.iv_remove);
            if (selectValueView != null) {
                selectValueView.setText(value);
                DropDown selectedSearchValue = null;
                if (value != null && !"".equals(value.trim())) {
                    deleteSelectedView.setClickable(true);
                    deleteSelectedView.setImageResource(R.drawable.ic_action_remove);
                    selectedSearchValue = new DropDown();
                    selectedSearchValue.setId(valueId);
                    selectedSearchValue.setDependentId(relatedId);
                    selectedSearchValue.setTypeCode(valueId);
                    selectedSearchValue.setName(value);
                    if (objectData != null) {
                        selectedSearchValue.setObjectData(objectData);
                    }
                }
                selectValueView.setTag(selectedSearchValue);
            }
        }
    }

    /**
     * Stores the image reference as the view's tag and loads it through ImageLoader with the
     * upload placeholder as default; a null or empty value leaves the view unchanged.
     */
    public static void updateItemImageValue(ViewGroup referenceContainer, String value, Context context) {
        if (referenceContainer != null) {
            ImageView selectItemView = referenceContainer.findViewById(R.id.iv_item);
            if (selectItemView != null && value != null && !value.isEmpty()) {
                selectItemView.setTag(value);
                ImageLoader imageLoader = new ImageLoader(context);
                imageLoader.displayImage(value, selectItemView, R.drawable.ic_upload_itemimage);
            }
        }
    }

    /**
     * Resets the item image to the placeholder and stores value as its tag, which may be null.
     */
    public static void updateDefaultItemImageValue(ViewGroup referenceContainer, String value) {
        if (referenceContainer != null) {
            ImageView selectItemView = referenceContainer.findViewById(R.id.iv_item);
            if (selectItemView != null) {
                selectItemView.setTag(value);
                selectItemView.setImageResource(R.drawable.ic_upload_itemimage);
            }
        }
    }

    /**
     * Like updateSearchSelectValue but with typeCode as the dependent id and the given JSON object
     * attached to the selection. The container and value must be non-null, since neither is
     * checked before use.
     */
    public static void updateSearchSelectValues(ViewGroup referenceViewGroup, String value, String valueId,
                                                String typeCode, JSONObject currentObject) {
        TextView selectValueView = referenceViewGroup.findViewById(R.id.tv_value);
        ImageView deleteSelectedView = referenceViewGroup.findViewById(R.id.iv_remove);
        if (selectValueView != null) {
            selectValueView.setText(value);
            DropDown selectedSearchValue = null;
            if (!"".equals(value.trim())) {
                deleteSelectedView.setClickable(true);
                deleteSelectedView.setImageResource(R.drawable.ic_action_remove);
                selectedSearchValue = new DropDown();
                selectedSearchValue.setId(valueId);
                selectedSearchValue.setDependentId(typeCode);
                selectedSearchValue.setName(value);
                selectedSearchValue.setJsonObject(currentObject);
            }
            selectValueView.setTag(selectedSearchValue);
        }
    }

    /**
     * Same as the five-argument form, also attaching objectData when it is given.
     */
    public static void updateSearchSelectValues(ViewGroup referenceViewGroup, String value, String valueId, String typeCode, JSONObject currentObject, String objectData) {
        TextView selectValueView = referenceViewGroup.findViewById(R.id.tv_value);
        ImageView deleteSelectedView = referenceViewGroup.findViewById(R.id.iv_remove);
        if (selectValueView != null) {
            selectValueView.setText(value);
            DropDown selectedSearchValue = null;
            if (!"".equals(value.trim())) {
                deleteSelectedView.setClickable(true);
                deleteSelectedView.setImageResource(R.drawable.ic_action_remove);
                selectedSearchValue = new DropDown();
                selectedSearchValue.setId(valueId);
                selectedSearchValue.setDependentId(typeCode);
                selectedSearchValue.setName(value);
                selectedSearchValue.setJsonObject(currentObject);
                if (objectData != null) {
                    selectedSearchValue.setObjectData(objectData);
                }
            }
            selectValueView.setTag(selectedSearchValue);
        }
    }

    /**
     * Shows a tax value and selects the matching option from the DropDown list stored on the value
     * container's tag. The text is set whether or not a match exists; every option whose id equals
     * valueId is stored in turn, so with duplicates the last one stays.
     */
    public static void updateSearchSelectTaxValue(ViewGroup referenceViewGroup, String value, String valueId, JSONObject currentLineObject, String productId) {
        ViewGroup selectValueContainer = referenceViewGroup.findViewById(R.id.rl_value_container);
        TextView selectValueView = referenceViewGroup.findViewById(R.id.tv_value);
        ImageView deleteSelectedView = referenceViewGroup.findViewById(R.id.iv_remove);
        selectValueView.setText(value);
        Object object = selectValueContainer.getTag();
        if (object != null) {
            if (object instanceof List) {
                List list = (List) object;
                if (list.size() > 0) {
                    if (list.get(0) instanceof DropDown) {
                        for (int i = 0; i < list.size(); i++) {
                            DropDown dropDown = (DropDown) list.get(i);
                            String dropDownId = dropDown.getId();
                            if (valueId != null && dropDownId.equals(valueId)) {
                                deleteSelectedView.setClickable(true);
                                deleteSelectedView.setImageResource(R.drawable.ic_action_remove);
                                selectValueView.setTag(dropDown);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads options into a select and picks the one whose id or type code equals selectedValue,
     * which must be non-null. Disabled options are dropped unless selected, and the kept list is
     * stored on the value container's tag. Example: options A (enabled) and B (disabled) with
     * selectedValue B keep both and select B; selectedValue C keeps only A.
     */
    public static void populateSelectField(View referenceViewGroup, List<DropDown> dropDownList, String selectedValue, boolean isRemoveSelection) {
        ViewGroup selectValueContainer = referenceViewGroup.findViewById(R.id.rl_value_container);
        TextView selectValueView = referenceViewGroup.findViewById(R.id.tv_value);
        ImageView deleteSelectedView = referenceViewGroup.findViewById(R.id.iv_remove);
        List<DropDown> updatedList = new ArrayList<>();
        DropDown selectedObject = null;
        if (dropDownList != null) {
            for (DropDown dropDown : dropDownList) {
                if (dropDown.isEnabled() || selectedValue.equals(dropDown.getId()) || selectedValue.equals(dropDown.getTypeCode())) {
                    updatedList.add(dropDown);
                    if (selectedValue.equals(dropDown.getId()) || selectedValue.equals(dropDown.getTypeCode())) {
                        selectedObject = dropDown;
                    }
                }
            }
            selectValueContainer.setTag(updatedList);
        }
        // A matched option is shown, and the remove icon is turned on only when removal is allowed
        // and the icon is enabled.
        if (selectedObject != null) {
            selectValueView.setTag(selectedObject);
            selectValueView.setText(selectedObject.getName());
            if (deleteSelectedView.isEnabled()) {
                if (isRemoveSelection) {
                    deleteSelectedView.setImageResource(R.drawable.ic_action_remove);
                    deleteSelectedView.setClickable(true);
                }
            }
        } else if (!isRemoveSelection && updatedList.size() > 0) {
            DropDown dropDown = updatedList.get(0);
            selectValueView.setTag(dropDown);
            selectValueView.setText(dropDown.getName());
            if (deleteSelectedView.isEnabled()) {
                deleteSelectedView.setImageResource(R.drawable.ic_action_remove);
                deleteSelectedView.setClickable(true);
            }
        }
        // Whenever removal is not allowed and options exist, the remove icon ends unclickable and
        // disabled, overriding the settings made above.
        if (!isRemoveSelection && updatedList.size() > 0) {
            deleteSelectedView.setClickable(false);
            deleteSelectedView.setEnabled(false);
        }
    }

    /**
     * Same as populateSelectField but keeps every option, enabled or not, in the stored list.
     */
    public static void populateSelectFieldForAllStatus(View referenceViewGroup, List<DropDown> dropDownList, String selectedValue, boolean isRemoveSelection) {
        ViewGroup selectValueContainer = referenceViewGroup.findViewById(R.id.rl_value_container);
        TextView selectValueView = referenceViewGroup.findViewById(R.id.tv_value);
        ImageView deleteSelectedView = referenceViewGroup.findViewById(R.id.iv_remove);
        List<DropDown> updatedList = new ArrayList<>();
        DropDown selectedObject = null;
        if (dropDownList != null) {
            for (DropDown dropDown : dropDownList) {
                updatedList.add(dropDown);
                if (selectedValue.equals(dropDown.getId()) || selectedValue.equals(dropDown.getTypeCode())) {
                    selectedObject = dropDown;
                }
            }
            selectValueContainer.setTag(updatedList);
        }
        if (selectedObject != null) {
            selectValueView.setTag(selectedObject);
            selectValueView.setText(selectedObject.getName());
            if (deleteSelectedView.isEnabled()) {
                if (isRemoveSelection) {
                    deleteSelectedView.setImageResource(R.drawable.ic_action_remove);
                    deleteSelectedView.setClickable(true);
                }
            }
        } else if (!isRemoveSelection && updatedList.size() > 0) {
            DropDown dropDown = updatedList.get(0);
            selectValueView.setTag(dropDown);
            selectValueView.setText(dropDown.getName());
            if (deleteSelectedView.isEnabled()) {
                deleteSelectedView.setImageResource(R.drawable.ic_action_remove);
                deleteSelectedView.setClickable(true);
            }
        }
        if (!isRemoveSelection && updatedList.size() > 0) {
            deleteSelectedView.setClickable(false);
            deleteSelectedView.setEnabled(false);
        }
    }

    /**
     * Checks the boxes named by the attribute values: each value's trimmed attributeId is the tag
     * of a CheckBox in the value container. Boxes are only ever checked here, never cleared, and
     * unknown ids are ignored.
     */
    private void populateSectionCheckBoxField(ViewGroup lineContainer, String field, JSONArray attributeValueList, String rowId) {
        View checkBoxLineContainer;
        if (rowId != null && !"".equals(rowId)) {
            checkBoxLineContainer = lineContainer.findViewWithTag(field + "~container~" + rowId);
        } else {
            checkBoxLineContainer = lineContainer.findViewWithTag(field + "~container");
        }
        if (checkBoxLineContainer != null) {
            LinearLayout checkBoxContainer = checkBoxLineContainer.findViewById(R.id.ll_value_container);
            if (attributeValueList != null) {
                for (int i = 0; i < attributeValueList.length(); i++) {
                    JSONObject attributeValueObject = attributeValueList.optJSONObject(i);
                    String valueId = attributeValueObject.optString("attributeId").trim();
                    View checkBoxView = checkBoxContainer.findViewWithTag(valueId);
                    if (checkBoxView != null) {
                        CheckBox checkBox = (CheckBox) checkBoxView;
                        checkBox.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Selects the radio option for valueId. The group container is found by the first right's tag;
     * the option itself is tagged '<valueId>||<field>' and may be a RadioButton or a Switch.
     * Nothing is selected when the attribute has no rights or no option matches.
     */
    private void populateSectionRadioGroupField(ViewGroup lineContainer, String field, String valueId, Attribute attribute,
                                                String rowId, JSONObject lineItem) {
        List<Attribute.Right> rights = attribute.getRightData();
        String dependentTag = null;
        View radioGroupContainer = null;
        if (rights != null && rights.size() > 0) {
            Right firstRight = rights.get(0);
            dependentTag = firstRight.getTagName();
        }
        if (dependentTag != null) {
            if (rowId != null && !"".equals(rowId)) {
                radioGroupContainer = lineContainer.findViewWithTag(dependentTag + "~container~" + rowId);
            } else {
                radioGroupContainer = lineContainer.findViewWithTag(dependentTag + "~container");
            }
        }
        // For propertyForRentOrSale the id comes from the line item; if that is empty, the id is
        // taken from the right whose option text equals the stored text, so lineItem must be
        // non-null here.
        if ("propertyForRentOrSale".equals(dependentTag)) {
            valueId = lineItem.optString("propertyForRentOrSaleId");
            if ("".equals(valueId)) {
                String rentValue = lineItem.optString("propertyForRentOrSale");
                for (int i = 0; i < rights.size(); i++) {
                    Right rightObject = rights.get(i);
                    JSONArray rightOptions = null;
                    try {
                        // Each right's options string is parsed as a JSON array; a parse failure
                        // is logged and that right is compared using empty text.
                        rightOptions = new JSONArray(rightObject.getOptions());
                    } catch (JSONException e) {
                        Log.d("LayoutGeneration", "getSectionRadioGroup : " + e.getLocalizedMessage());
                    }
                    String rentText = "";
                    if (rightOptions != null) {
                        // rentText ends as the trimmed last entry of the array, and that is what
                        // is compared with the stored text.
                        for (int j = 0, rightOptionsLength = rightOptions.length(); j < rightOptionsLength; j++) {
                            rentText = rightOptions.optString(j).trim();
                        }
                    }
                    if (rentValue.equals(rentText)) {
                        valueId = rightObject.getTagId();
                        break;
                    }
                }
            }
        }
        if (radioGroupContainer != null) {
            LinearLayout radioGroupContainerView = radioGroupContainer.findViewById(R.id.rg_value_container);
            View radioButtonView = radioGroupContainerView.findViewWithTag(valueId + "||" + field);
            if (radioButtonView != null && radioButtonView instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) radioButtonView;
                radioButton.setChecked(true);
            } else if (radioButtonView instanceof Switch) {
                Switch radioButton = (Switch) radioButtonView;
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Fills a numeric field with a currency or unit label. The number comes from data when
     * hasValue is set, else from the line item; the code comes from '<field>CurrencyCode', falling
     * back to 'currencyCode'. A visible label shows the code, or the attribute's displayType for
     * area fields; otherwise a currency spinner, if present, is set. The number is then formatted
     * to the attribute's scale, defaulting to 2 places.
     */
    private void populateSectionCurrencyField(Attribute attribute, View lineContainer, String field, JSONObject lineItem,
                                              boolean hasValue, String data, String rowId) {
        View currencyFieldContainer;
        if (rowId != null && !"".equals(rowId)) {
            currencyFieldContainer = lineContainer.findViewWithTag(field + "~container~" + rowId);
        } else {
            currencyFieldContainer = lineContainer.findViewWithTag(field + "~container");
        }
        if (currencyFieldContainer != null) {
            TextView currencyText = currencyFieldContainer.findViewById(R.id.tv_currency);
            Spinner currencySpinner = currencyFieldContainer.findViewById(R.id.sp_currency);
            EditText et = currencyFieldContainer.findViewById(R.id.et_value);
            // In template mode a field that already shows a number is skipped entirely.
            boolean isChecked = !isFromProjectTemplate || et == null || "".equals(et.getText().toString());
            if (isChecked) {
                String value = data;
                if (!hasValue) {
                    value = lineItem.optString(field);
                }
                // Project and milestone amounts are read from 'amount' whether or not hasValue is
                // set.
                if ("projectAmount".equals(field) || "milestoneAmount".equals(field)) {
                    value = lineItem.optString("amount");
                }
                String currencyCodeVal = lineItem.optString(field + "CurrencyCode");
                if ("".equals(currencyCodeVal)) {
                    currencyCodeVal = lineItem.optString("currencyCode");
                }
                // numberOfPeriods shows the property period type in place of a currency.
                if ("numberOfPeriods".equals(field)) {
                    currencyCodeVal = lineItem.optString("propertyPeriodType");
                }
                if (currencyText != null && currencyText.getVisibility() == View.VISIBLE && currencyCodeVal != null
                        && !"".equals(currencyCodeVal)) {
                    if ("potentialAmount".equals(field) || "amount".equals(field)) {
                        currencyText.setText(currencyCodeVal);
                    } else if ("propertyArea".equals(field) || "propertyLandArea".equals(field)) {
                        JSONObject attributeData = attribute.getAttributeData();
                        if (attributeData != null) {
                            currencyText.setText(attributeData.optString("displayType"));
                        }
                    } else {
                        // Reached only when the code is non-empty but blank after trimming, e.g. a
                        // single space, in which case the user's default currency is shown.
                        if (currencyCodeVal != null && !"".equals(currencyCodeVal.trim())) {
                            currencyText.setText(currencyCodeVal);
                        } else {
                            currencyText.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
                        }
                    }
                } else {
                    // Without a visible label, or with an empty code, the spinner is used instead;
                    // an empty code matches no item.
                    if (currencyCodeVal != null && currencySpinner != null) {
                        for (int i = 0; i < currencySpinner.getCount(); i++) {
                            Object currencyObject = currencySpinner.getItemAtPosition(i);
                            // Spinner items are plain Strings; the matched code is also kept as
                            // the spinner's tag.
                            if (currencyObject instanceof String && currencyCodeVal.equals(currencyObject.toString())) {
                                currencySpinner.setTag(currencyCodeVal);
                                currencySpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }
                String scaleVal = attribute.getScale();
                if (scaleVal == null || "".equals(scaleVal)) {
                    scaleVal = "2";
                }
                if (value != null) {
                    // Example: scale '3' and value '12.5' give '12.500'; an empty value or '.'
                    // becomes '0.00' first, which scale 2 shows as '0.00'.
                    if ("".equals(value) || ".".equals(value)) {
                        value = "0.00";
                    }
                    try {
                        value = String.format(Locale.ENGLISH, "%." + scaleVal + "f", AppUtil.parseDouble(value));
                    } catch (UnknownFormatConversionException e) {
                        value = String.format(Locale.ENGLISH, "%.0f", AppUtil.parseDouble(value));
                    }
                }
                if (et != null) {
                    et.setText(value);
                }
            }
        }
    }

    /**
     * Fills apply/remove fields, looking the container up without a row id. A promotion code is
     * shown, locked and given a Remove button only in Edit, or in Create from an order; its tag
     * holds the promo amount, defaulting to '0'. Applied credits show the record's currency code
     * and are locked only when their value is above zero.
     */
    private void populateInputButtonField(View lineContainer, String field, JSONObject lineItem, boolean hasValue, String data, String rowId) {
        View inputButtonFieldContainer;
        inputButtonFieldContainer = lineContainer.findViewWithTag(field + "~container");
        if (inputButtonFieldContainer != null) {
            EditText textField = inputButtonFieldContainer.findViewById(R.id.et_value);
            Button buttonField = inputButtonFieldContainer.findViewById(R.id.apply_action);
            TextView currencyText = inputButtonFieldContainer.findViewById(R.id.tv_currency);
            String fieldValue = lineItem.optString(field);
            String currencyDisplayType = lineItem.optString("currencyCode");
            if ("promotionCode".equals(field)) {
                String amount = "0";
                if (lineItem.has("promoCodeAmount")) {
                    amount = lineItem.optString("promoCodeAmount");
                }
                if (fieldValue == null || "".equals(fieldValue)) {
                    return;
                }
                // With no action type set yet the promotion code stays empty; populateData is what
                // sets actionType.
                if (actionType == null) {
                    return;
                }
                if ("Edit".equals(actionType) || ("Create".equals(actionType) && createTagName != null && "FromOrder".equals(createTagName))) {
                    textField.setText(fieldValue);
                    textField.setTag(amount);
                    textField.setEnabled(false);
                    buttonField.setText("Remove");
                }
            } else if ("creditsApplied".equals(field)) {
                currencyText.setText(currencyDisplayType);
                // Example: creditsApplied '0' or '-5' stops after the currency label; '10' is
                // shown and locked.
                if ("".equals(fieldValue) || AppUtil.parseDouble(fieldValue) <= 0.0) {
                    return;
                }
                textField.setText(fieldValue);
                textField.setEnabled(false);
                buttonField.setText("Remove");
            }
        }
    }

    /**
     * Fills the chips of a tags or labels field from the record's labels array. The chip container
     * keeps its last child and drops the others before refilling; in template mode this happens
     * only when no chips are present.
     */
    private void populateSectionSelectSearchField(Context context, Attribute attribute, JSONObject currentObject, List<DropDown> currencyCodeList,
                                                  Map<String, DropDown> leadSourceMap) {
        if (attribute != null) {
            View selectSearchFieldView = attribute.getAttributeView();
            if (selectSearchFieldView != null) {
                LinearLayout tagContainer = selectSearchFieldView.findViewById(R.id.ll_value_container);
                boolean isChecked = !isFromProjectTemplate || tagContainer.getChildCount() <= 1;
                if (isChecked) {
                    tagContainer.removeViews(0, tagContainer.getChildCount() - 1);
                    List<Right> rights = attribute.getRightData();
                    if (rights != null && rights.size() > 0) {
                        Right firstRight = rights.get(0);
                        String firstFieldTag = firstRight.getTagName();
                        if ("tags".equals(firstFieldTag) || "labels".equals(firstFieldTag)) {
                            AppCommonUtil commonUtil = new AppCommonUtil(context);
                            JSONArray tagsArray = currentObject.optJSONArray("labels");
                            // When converting an order to an opportunity the labels come from the
                            // nested opportunity object, if it exists.
                            if ("OrderConvertOpp".equals(actionType)) {
                                JSONObject objectConversionObject = currentObject.optJSONObject("opportunity");
                                if (objectConversionObject != null) {
                                    tagsArray = objectConversionObject.optJSONArray("labels");
                                }
                            }

                            JSONArray updatedTagsArray = new JSONArray();

                            // In these conversion flows and order-based creation, labels with a
                            // non-empty objectId are dropped and the rest are shown; a missing or
                            // empty array is passed through unchanged.
                            if ("InvoiceConvert".equals(actionType) || "EstimateConvert".equals(actionType) || "InvoiceConvertWorkOrder".equals(actionType)
                                    || "OrderConvert".equals(actionType) || "CustomConversion".equals(actionType)
                                    || (createTagName != null && "FromOrder".equals(createTagName))) {
                                if (tagsArray != null && tagsArray.length() > 0) {
                                    for (int i = 0; i < tagsArray.length(); i++) {
                                        JSONObject tagData = tagsArray.optJSONObject(i);
                                        if (tagData != null) {
                                            // This local objectId shadows the object-type field
                                            // and holds the label's own value.
                                            String objectId = tagData.optString("objectId");
                                            if ("".equals(objectId)) {
                                                updatedTagsArray.put(tagData);
                                            }
                                        }
                                    }
                                    commonUtil.populateTagsData(updatedTagsArray, tagContainer, currencyCodeList, leadSourceMap);
                                } else {
                                    commonUtil.populateTagsData(tagsArray, tagContainer, currencyCodeList, leadSourceMap);
                                }
                            } else {
                                commonUtil.populateTagsData(tagsArray, tagContainer, currencyCodeList, leadSourceMap);
                            }

                            String editPrivilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(),
                                    attribute.getSelectedViewPrivilege());

                            // View-only privilege makes the chips read-only once at least one chip
                            // exists beyond the kept last child.
                            if ((tagContainer.getChildCount() - 1) > 0 && "viewOnly".equals(editPrivilege)) {
                                commonUtil.setViewOnlyTags(tagContainer);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills a custom select with its display text. The selection tag '<valueId>||<value>' is set
     * only when both are non-blank, and a non-blank value also turns on the remove icon; value and
     * valueId must be non-null.
     */
    private void populateSectionCustomSelectField(View lineContainer, String field, String value, String valueId, String rowId) {
        View selectFieldContainer;
        if (rowId != null && !"".equals(rowId)) {
            selectFieldContainer = lineContainer.findViewWithTag(field + "~container~" + rowId);
        } else {
            selectFieldContainer = lineContainer.findViewWithTag(field + "~container");
        }
        if (selectFieldContainer != null) {
            TextView selectText = selectFieldContainer.findViewById(R.id.tv_value);
            boolean isChecked = !isFromProjectTemplate || selectText == null || "".equals(selectText.getText().toString());
            if (isChecked) {
                if (selectText != null) {
                    ImageView deleteSelectedView = selectFieldContainer.findViewById(R.id.iv_remove);
                    selectText.setText(value);
                    if (!valueId.trim().isEmpty() && !value.trim().isEmpty()) {
                        selectText.setTag(valueId + "||" + value);
                    }
                    if (!"".equals(value.trim()) && deleteSelectedView != null) {
                        deleteSelectedView.setClickable(true);
                        deleteSelectedView.setImageResource(R.drawable.ic_action_remove);
                    }
                }
            }
        }
    }

    /**
     * Fills a date field's text. Stored dates in 'yyyy-MM-dd H:m:s' or 'MMM dd, yyyy hh:mm:ss a'
     * form are converted to the user's date format; other text is shown as it is, and blank text
     * leaves the field unchanged.
     */
    private void populateSectionDateField(View lineContainer, String field, JSONObject lineItem, boolean hasValue, String data, String rowId) {
        View dateLineContainer;
        if (rowId != null && !"".equals(rowId)) {
            dateLineContainer = lineContainer.findViewWithTag(field + "~container~" + rowId);
        } else {
            dateLineContainer = lineContainer.findViewWithTag(field + "~container");
        }
        if (dateLineContainer != null) {
            TextView textField = dateLineContainer.findViewById(R.id.tv_value);
            boolean isChecked = !isFromProjectTemplate || textField == null || "".equals(textField.getText().toString());
            if (isChecked) {
                String value = data;
                if (!hasValue) {
                    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                    value = lineItem.optString(field);
                    if (AppUtil.isValidDate(value, "yyyy-MM-dd H:m:s")) {
                        value = AppUtil.getDateFormat(value, "yyyy-MM-dd H:m:s", defaultConstants.getUserData().getDateFormat());
                    } else if (AppUtil.isValidDate(value, "MMM dd, yyyy hh:mm:ss a")) {
                        value = AppUtil.getDateFormat(value, "MMM dd, yyyy hh:mm:ss a", defaultConstants.getUserData().getDateFormat());
                    }
                }
                if (textField != null && value != null && !"".equals(value.trim())) {
                    textField.setText(value);
                }
            }
        }
    }

    /**
     * Fills custom date-time and time fields from the custom field object: a dateTime type writes
     * customAttributeValue1 to the date view and customAttributeValue2 to the time view, any other
     * type writes customAttributeValue to the time view. Template mode checks only the time view's
     * text.
     */
    private void populateDateTimeField(View lineContainer, String field, JSONObject lineItem, boolean hasValue, String data, String rowId) {
        View dateTimeLineContainer;
        if (rowId != null && !"".equals(rowId)) {
            dateTimeLineContainer = lineContainer.findViewWithTag(field + "~container~" + rowId);
        } else {
            dateTimeLineContainer = lineContainer.findViewWithTag(field + "~container");
        }
        if (dateTimeLineContainer != null) {
            TextView dateText = dateTimeLineContainer.findViewById(R.id.tv_date);
            TextView timeText = dateTimeLineContainer.findViewById(R.id.tv_time);
            boolean isChecked = !isFromProjectTemplate || timeText == null || "".equals(timeText.getText().toString());
            if (isChecked) {
                String customAttributeType = lineItem.optString("customAttributeType");
                if ("dateTime".equals(customAttributeType)) {
                    dateText.setText(lineItem.optString("customAttributeValue1"));
                    timeText.setText(lineItem.optString("customAttributeValue2"));
                } else {
                    timeText.setText(lineItem.optString("customAttributeValue"));
                }
            }
        }
    }

    /**
     * Fills a custom phone or email field. Inside a row the view comes from
     * LayoutGeneration.attributeToView under '<rowId>_<attributeId>' and the entries from the
     * passed attributeValues; otherwise it is the attribute's own view and the entries come from
     * the record's emailAddresses or phoneNumbers.
     */
    private void populatePhoneEmailField(ViewGroup lineContainer, Attribute attribute, String fieldName,
                                         String attributeType, String rowId, JSONObject currentObject,
                                         JSONArray attributeValues) {
        View attributeView;
        if (rowId != null && !"".equals(rowId)) {
            attributeView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            attributeView = attribute.getAttributeView();
        }
        String id = attribute.getAttributeId();
        JSONArray commnications = null;
        if (attributeView != null) {
            EditText phoneEmailText = attributeView.findViewById(R.id.et_value);
            if ("emailAddress".equals(fieldName)) {
                commnications = currentObject.optJSONArray("emailAddresses");
            } else if ("phoneNumber".equals(fieldName)) {
                commnications = currentObject.optJSONArray("phoneNumbers");
            }
            if (rowId == null || "".equals(rowId)) {
                attributeValues = commnications;
            }
            if (attributeValues != null && attributeValues.length() > 0) {
                String value = "";
                for (int i = 0; i < attributeValues.length(); i++) {
                    JSONObject communicationObject = attributeValues.optJSONObject(i);
                    String contactAttributeId = communicationObject.optString("id");
                    // An entry belongs to this field when its id equals the attribute id; its
                    // address or number is shown, falling back to attributeValue, and the whole
                    // entry is kept as the text's tag. With several matches the last one stays.
                    if (id.equals(contactAttributeId)) {
                        if ("emailAddress".equals(fieldName)) {
                            value = communicationObject.optString("emailAddress");
                        } else if ("phoneNumber".equals(fieldName)) {
                            value = communicationObject.optString("phoneNumber");
                        }
                        if ("".equals(value)) {
                            value = communicationObject.optString("attributeValue");
                        }
                        phoneEmailText.setTag(communicationObject);
                        phoneEmailText.setText(value);
                    }
                }
            }
        }
    }

    /**
     * Fills a plain text field, applying per-field conversions before writing. The value comes
     * from data when hasValue is set, else from the line item. Most values are written only when
     * non-blank, but probability and number fields are always written, with blank treated as zero.
     */
    private void populateSectionInputField(Attribute attribute, View lineContainer, String field, JSONObject lineItem,
                                           boolean hasValue, String data, String attributeType, String rowId) {
        View inputFieldContainer;
        if (rowId != null && !"".equals(rowId)) {
            inputFieldContainer = lineContainer.findViewWithTag(field + "~container~" + rowId);
        } else {
            inputFieldContainer = lineContainer.findViewWithTag(field + "~container");
        }
        if (inputFieldContainer != null) {
            EditText textField = inputFieldContainer.findViewById(R.id.et_value);
            String value;
            if (!hasValue) {
                if (field != null && "paymentScheduleStatus".equals(field)) {
                    // Payment schedules copied from another invoice start as Pending instead of
                    // keeping the stored status.
                    if (createTagName != null && "From_Another_Invoice".equals(createTagName)) {
                        value = "Pending";
                    } else {
                        value = lineItem.optString(field);
                    }
                } else {
                    value = lineItem.optString(field);
                }
            } else {
                value = data;
            }
            boolean isChecked = !isFromProjectTemplate || textField == null || "".equals(textField.getText().toString());
            if (isChecked) {
                if (textField != null) {
                    String attributeId = attribute.getAttributeId();
                    // Service notes, item notes and row-note attributes show HTML-stripped text
                    // without line breaks and make their container visible when non-empty; the
                    // attribute id must be non-null.
                    if ("serviceNote".equals(field) || "itemNote".equals(field) || attributeId.startsWith("row_note_")) {
                        if ("serviceNote".equals(field) || "itemNote".equals(field)) {
                            value = lineItem.optString("notes");
                        }
                        if (value != null && !"".equals(value)) {
                            value = value.replaceAll("(\r\n|\n)", "");
                            value = Html.fromHtml(value).toString();
                            inputFieldContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    // An empty unit price falls back to the line's 'price' value.
                    if ("unitPrice".equals(field) && (value == null || "".equals(value))) {
                        value = lineItem.optString("price");
                    }
                    if (value != null && !"".equals(value)) {
                        // Estimate statuses are shown camel-cased, and estimate response dates in
                        // 'yyyy-MM-dd h:m:s' form are converted to the user's format when one is
                        // set.
                        if ("status".equals(field) && objectId == AppConstants.OBJECT_ESTIMATES) {
                            value = AppCommonUtil.convertStringToCamelCase(value);
                        } else if (value.length() != 0) {
                            if ("responseDate".equals(field) && objectId == AppConstants.OBJECT_ESTIMATES &&
                                    AppUtil.isValidDate(value.trim(), "yyyy-MM-dd h:m:s")) {
                                DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                                String dateFormat = defaultConstants.getUserData().getDateFormat();
                                if (dateFormat != null) {
                                    value = AppUtil.getDateFormat(value, "yyyy-MM-dd h:m:s", dateFormat);
                                }
                            }

                        }
                    }
                    // Project and milestone names carry their reference ids as the text's tag.
                    if ("itemProjectName".equals(field)) {
                        textField.setTag(lineItem.optString("projectId"));
                    } else if ("milestoneName".equals(field)) {
                        textField.setTag(lineItem.optString("objectRefId"));
                    }

                    // Example: '25 %' keeps the part before the first space, '25', and is shown as
                    // '25.00'; blank or '.' becomes '0.00'.
                    if ("probability".equals(field)) {
                        value = value == null || "".equals(value) ? "0.00" : value;
                        if (!"".equals(value) && value.contains(" ")) {
                            value = value.split(" ")[0];
                        }
                        if (value == null || "".equals(value) || ".".equals(value)) {
                            value = "0.00";
                        }
                        value = String.format(Locale.ENGLISH, "%.2f", AppUtil.parseDouble(value));
                        textField.setText(value);
                    } else if ("description".equals(field) || "textarea".equals(attributeType) || "simpleTextarea".equals(attributeType)) {
                        value = value.replaceAll("(\r\n|\n)", "");
                        value = Html.fromHtml(value).toString();
                        textField.setText(value);
                    } else if (("number".equals(attributeType) || "formula".equals(attributeType) ||
                            ("unitPrice".equals(field) && "referenceField".equals(attributeType))) &&
                                    !"creditCardNumber".equals(field) && !"cvvNumber".equals(field)) {
                        // Number, formula and reference unit-price fields, but not card or CVV
                        // numbers, are formatted to the attribute scale, defaulting to 0 places
                        // here rather than 2; example: scale '' and '7.6' give '8', scale '2' and
                        // '' give '0.00'.
                        String scaleVal = attribute.getScale();
                        if (scaleVal == null || "".equals(scaleVal)) {
                            scaleVal = "0";
                        }
                        if (value != null) {
                            if ("".equals(value)) {
                                value = "0.00";
                            } else if (".".equals(value)) {
                                value = "0.00";
                            }
                            try {
                                value = String.format(Locale.ENGLISH, "%." + scaleVal + "f", AppUtil.parseDouble(value));
                            } catch (UnknownFormatConversionException e) {
                                value = String.format(Locale.ENGLISH, "%.0f", AppUtil.parseDouble(value));
                            }
                            textField.setText(value);
                        }
                    } else if ("lastContactedDate".equals(field)) {
                        // Last-contacted dates in 'yyyy-MM-dd h:m:s' form are converted to the
                        // user's date format; other non-empty text is shown as it is.
                        if (value != null && !"".equals(value)) {
                            if (AppUtil.isValidDate(value, "yyyy-MM-dd h:m:s")) {
                                DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                                value = AppUtil.getDateFormat(value, "yyyy-MM-dd h:m:s", defaultConstants.getUserData().getDateFormat());
                            }
                            textField.setText(value);
                        }
                    } else if (value != null && !"".equals(value.trim())) {
                        // Counter fields are written only in Edit mode, keeping their rendered
                        // content otherwise.
                        if (attributeType != null && "counter".equals(attributeType)) {
                            if (actionType != null && "Edit".equals(actionType)) {
                                textField.setText(value);
                            }
                        } else {
                            textField.setText(value);
                        }
                    }
                }

            }
        }
    }

    /**
     * Sets a switch from stored text: 'Y', 'Yes' or 'true' in any case turns it on, anything else,
     * including a missing value, turns it off. There is no template-mode check, so existing state
     * is overwritten.
     */
    private void populateSectionSwitchField(View lineContainer, String field, Attribute attribute, JSONObject currentObject, String rowId) {
        if (attribute != null) {
            View switchField;
            if (rowId != null && !"".equals(rowId)) {
                switchField = lineContainer.findViewWithTag(field + "~container~" + rowId);
            } else {
                switchField = lineContainer.findViewWithTag(field + "~container");
            }
            if (switchField != null) {
                Switch switchView = switchField.findViewById(R.id.sw_value);
                String value = currentObject.optString(field);
                if ("Y".equalsIgnoreCase(value) || "Yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)) {
                    switchView.setChecked(true);
                } else {
                    switchView.setChecked(false);
                }
            }
        }
    }

    /**
     * Fills a custom reference with its display text and selection tag. A non-blank value builds a
     * DropDown with the item's objectRefId as id and its objectId as dependent id and turns on the
     * remove icon; a blank value stores a null tag. value must be non-null.
     */
    private void populateCustomReferenceField(View lineContainer, String field, String value, JSONObject lineItem, String rowId) {
        View customReferenceFieldContainer;
        if (rowId != null && !"".equals(rowId)) {
            customReferenceFieldContainer = lineContainer.findViewWithTag(field + "~container~" + rowId);
        } else {
            customReferenceFieldContainer = lineContainer.findViewWithTag(field + "~container");
        }
        if (customReferenceFieldContainer != null) {
            TextView referenceFieldText = customReferenceFieldContainer.findViewById(R.id.tv_value);
            boolean isChecked = !isFromProjectTemplate || referenceFieldText == null || "".equals(referenceFieldText.getText().toString());
            if (isChecked) {
                ImageView deleteSelectedView = customReferenceFieldContainer.findViewById(R.id.iv_remove);
                if (referenceFieldText != null) {
                    referenceFieldText.setText(value);
                }
                DropDown selectedReferenceObject = null;
                if (!"".equals(value.trim())) {
                    deleteSelectedView.setClickable(true);
                    deleteSelectedView.setImageResource(R.drawable.ic_action_remove);
                    selectedReferenceObject = new DropDown();
                    String valueRefId = lineItem.optString("objectRefId");
                    String objectId = lineItem.optString("objectId");
                    selectedReferenceObject.setId(valueRefId);
                    selectedReferenceObject.setName(value);
                    selectedReferenceObject.setDependentId(objectId);
                }
                if (referenceFieldText != null) {
                    referenceFieldText.setTag(selectedReferenceObject);
                }
            }

        }
    }

    /**
     * Marks the options of a multi-select and builds its text. The option list is read from the
     * text view's tag; each option whose id appears as an attributeId in attributeValues is
     * checked and that entry's attributeValue is appended to value, comma separated. Example:
     * options 1, 2, 3 with entries {3, Gamma} and {1, Alpha} and value '' give 'Alpha,Gamma', in
     * option order.
     */
    private void populateCustomMultiSelectField(View lineContainer, String field, String value, JSONObject lineItem, String rowId) {
        View customMultiSelectFieldContainer;
        if (rowId != null && !"".equals(rowId)) {
            customMultiSelectFieldContainer = lineContainer.findViewWithTag(field + "~container~" + rowId);
        } else {
            customMultiSelectFieldContainer = lineContainer.findViewWithTag(field + "~container");
        }
        if (customMultiSelectFieldContainer != null) {
            TextView multiSelectText = customMultiSelectFieldContainer.findViewById(R.id.tv_multi_value);
            if (multiSelectText != null) {
                List<DropDown> multiSelectDropDowns = (List<DropDown>) multiSelectText.getTag();
                if (multiSelectDropDowns != null && multiSelectDropDowns.size() > 0) {
                    if (lineItem != null) {
                        JSONArray attributeValuesArray = lineItem.optJSONArray("attributeValues");
                        if (attributeValuesArray != null && attributeValuesArray.length() > 0) {
                            int n = 0;
                            for (int i = 0; i < multiSelectDropDowns.size(); i++) {
                                DropDown multiSelectObject = multiSelectDropDowns.get(i);
                                for (int j = 0; j < attributeValuesArray.length(); j++) {
                                    JSONObject multiSelectValueObject = attributeValuesArray.optJSONObject(j);
                                    String multiSelectValueId = multiSelectValueObject.optString("attributeId");
                                    String multiSelectValueName = multiSelectValueObject.optString("attributeValue");
                                    if (multiSelectValueId.equals(multiSelectObject.getId())) {
                                        n++;
                                        if (n > 1) {
                                            value = value + ",";
                                        }
                                        value = value + multiSelectValueName;
                                        multiSelectObject.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                }
                // The text is set even when nothing matched, and options that don't match are not
                // unchecked.
                multiSelectText.setText(value);
            }

        }
    }

    /**
     * Shows attachment rows in an upload field. fileUpload custom fields build attachments from
     * their attributeValues; other fields read a JSON array named by the field. A non-empty list
     * replaces all rows; for affiliateLogoId with no list a single row is built from the logo name
     * and id.
     */
    private void populateUploadField(final Context context, final Attribute attribute, View lineContainer, String field, JSONObject lineItem,
                                     boolean hasValue, String data, String attributeType, String rowId) {
        View uploadFieldContainer;
        if (rowId != null && !"".equals(rowId)) {
            uploadFieldContainer = lineContainer.findViewWithTag(field + "~container~" + rowId);
        } else {
            uploadFieldContainer = lineContainer.findViewWithTag(field + "~container");
        }
        JSONArray fileAttachmentsArray;
        if ("fileUpload".equals(attributeType)) {
            fileAttachmentsArray = new JSONArray();
            JSONArray attributeValues = lineItem.optJSONArray("attributeValues");
            if (attributeValues != null && attributeValues.length() > 0) {
                for (int i = 0; i < attributeValues.length(); i++) {
                    JSONObject attachmentObject = attributeValues.optJSONObject(i);
                    String attachmentAttributeId = attachmentObject.optString("attributeId");
                    String attributeValue = attachmentObject.optString("attributeValue");
                    String documentId = "";
                    String documentKey = "";
                    // An attributeId such as 'd1||k1' splits into documentId 'd1' and documentKey
                    // 'k1'; without '||' both stay empty and only the name is kept.
                    if (attachmentAttributeId != null && attachmentAttributeId.contains("||")) {
                        if (attachmentAttributeId.split("\\|\\|") != null && attachmentAttributeId.split("\\|\\|").length >= 2) {
                            documentId = attachmentAttributeId.split("\\|\\|")[0];
                            documentKey = attachmentAttributeId.split("\\|\\|")[1];
                        }
                    }
                    JSONObject attachmentData = new JSONObject();
                    try {
                        attachmentData.put("documentId", documentId);
                        attachmentData.put("documentKey", documentKey);
                        attachmentData.put("documentName", attributeValue);
                        fileAttachmentsArray.put(attachmentData);
                    } catch (JSONException e) {
                        Log.d("FileUpload", "populateUploadField: " + e.getMessage());
                    }
                }
            }
        } else {
            fileAttachmentsArray = lineItem.optJSONArray(field);
        }
        if (fileAttachmentsArray != null && fileAttachmentsArray.length() > 0) {
            if (uploadFieldContainer != null) {
                final ViewGroup llAttachmentContent;
                llAttachmentContent = uploadFieldContainer.findViewById(R.id.ll_upload_container);
                // Existing rows are removed so the list is rebuilt from the data alone.
                llAttachmentContent.removeAllViews();
                for (int i = 0; i < fileAttachmentsArray.length(); i++) {
                    JSONObject fileAttachmentObject = fileAttachmentsArray.optJSONObject(i);
                    if (fileAttachmentObject != null) {
                        final View itemView = LayoutInflater.from(context).inflate(
                                R.layout.attendees_and_association, llAttachmentContent, false);
                        TextView attachmentName = itemView.findViewById(androidx.media.R.id.text);
                        ImageView removeAttachment = itemView.findViewById(R.id.remove);
                        ImageView attachmentIcon = itemView.findViewById(R.id.app_icon);
                        attachmentIcon.setVisibility(View.GONE);
                        String titleName = fileAttachmentObject.optString("documentName");
                        // Each row's name view keeps the attachment object as its tag.
                        attachmentName.setTag(fileAttachmentObject);
                        attachmentName.setText(titleName);
                        attachmentName.setTextColor(Color.BLACK);
                        // Removal is refused with an error dialog when the attribute's privilege
                        // resolves to viewOnly; otherwise the row is removed from the container.
                        removeAttachment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppCommonUtil commonUtil = new AppCommonUtil(context);
                                String privilegeValue = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(),
                                        attribute.getSelectedViewPrivilege());
                                if ("viewOnly".equals(privilegeValue)) {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning),
                                            1, null, null, 0, null);
                                } else {
                                    llAttachmentContent.removeView(itemView);
                                }

                            }
                        });
                        llAttachmentContent.addView(itemView);
                    }
                }
            }
        } else if ("affiliateLogoId".equals(field)) {
            // The affiliate logo is shown as one row built from affiliateLogoName and
            // affiliateLogoId, added only when both are non-empty and inserted before the
            // container's last child.
            View uploadFieldContainer1 = uploadFieldContainer;
            final ViewGroup llAttachmentContent = uploadFieldContainer1.findViewById(R.id.ll_upload_container);
            final View itemView = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, llAttachmentContent, false);
            TextView attachmentName = itemView.findViewById(androidx.media.R.id.text);
            ImageView removeAttachment = itemView.findViewById(R.id.remove);
            ImageView attachmentIcon = itemView.findViewById(R.id.app_icon);
            attachmentIcon.setVisibility(View.GONE);
            try {
                JSONObject attachmentObject = new JSONObject();
                String titleName = lineItem.optString("affiliateLogoName");
                String affiliateLogoId = lineItem.optString("affiliateLogoId");
                if (titleName != null && !"".equals(titleName) && affiliateLogoId != null && !"".equals(affiliateLogoId)) {
                    attachmentObject.put("documentName", titleName);
                    attachmentObject.put("documentId", affiliateLogoId);
                    attachmentName.setTag(attachmentObject);
                    attachmentName.setText(titleName);
                    attachmentName.setTextColor(Color.BLACK);
                    removeAttachment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppCommonUtil commonUtil = new AppCommonUtil(context);
                            String privilegeValue = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(),
                                    attribute.getSelectedViewPrivilege());
                            if ("viewOnly".equals(privilegeValue)) {
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning),
                                        1, null, null, 0, null);
                            } else {
                                llAttachmentContent.removeView(itemView);
                            }
                        }
                    });
                    llAttachmentContent.addView(itemView, llAttachmentContent.getChildCount() - 1);
                }
            } catch (JSONException e) {
                Log.d("DataPopulation", "populateUploadField: " + e.getMessage());
            }
        }
    }

    /**
     * Fills a custom reference field, adding keys to the custom field object itself and storing it
     * as the text field's tag. lineItem is that object, replaced by an empty one for address
     * references; customFieldObject is the whole record, searched for communications and
     * addresses. The field's inputType picks the display: currency, value chips, phone or email,
     * salutation, radio, date-time, date, address summary or plain text.
     */
    private void populateReferenceField(ViewGroup lineContainer, JSONObject lineItem, String rowId, String field,
                                        Context context, Attribute attribute, JSONObject customFieldObject,
                                        boolean isCustomAddressField) {
        JSONObject customField = lineItem;
        if (isCustomAddressField) {
            customField = new JSONObject();
        }
        if (attribute != null) {
            String attributeId = attribute.getAttributeId();
            String customFieldId = customField.optString("customAttributeId");
            // When the field's customAttributeId equals the attribute id, the view tag name is
            // taken from the first right instead of the passed name.
            if (customFieldId.equals(attributeId)) {
                List<Right> rights = attribute.getRightData();
                if (rights != null && rights.size() > 0) {
                    Right firstRight = rights.get(0);
                    field = firstRight.getTagName();
                }
            }
        }
        View referenceFieldContainer;
        if (rowId != null && !"".equals(rowId)) {
            referenceFieldContainer = lineContainer.findViewWithTag(field + "~container~" + rowId);
        } else {
            referenceFieldContainer = lineContainer.findViewWithTag(field + "~container");
        }
        commonUtil = new AppCommonUtil(context);
        if (referenceFieldContainer != null) {
            if (customField != null) {
                try {
                    EditText textField = referenceFieldContainer.findViewById(R.id.et_value);
                    boolean isChecked = !isFromProjectTemplate || textField == null || "".equals(textField.getText().toString());
                    if (isChecked) {
                        if (textField != null) {
                            FlowLayout flowLayout = referenceFieldContainer.findViewById(R.id.flay_labels_container);
                            JSONArray attributeValues = customField.optJSONArray("attributeValues");
                            String inputType = customField.optString("fieldType");
                            // The text is made non-typable unless the attribute is an editable
                            // currency-type reference field.
                            if (commonUtil != null && !commonUtil.isEditableCurrencyTypeReferenceAppField(attribute)) {
                                textField.setKeyListener(null);
                            }
                            // value and inputType are added so the stored tag carries them.
                            customField.put("value", customField.optString("customAttributeValue"));
                            customField.put("inputType", inputType);
                            if ("currency".equals(inputType) || (commonUtil != null && commonUtil.isEditableCurrencyTypeReferenceAppField(attribute))) {
                                customField.put("value", customField.optString("customAttributeValue"));
                                customField.put("currencyCode", customField.optString("currencyCode"));
                                String value = customField.optString("customAttributeValue");
                                // Example: currency type with '12.5' and code 'USD' shows '12.50
                                // USD' in the non-editable form; an empty value becomes '0.00' and
                                // an empty code the user's default currency.
                                if ("currency".equals(inputType)) {
                                    value = "".equals(value) ? "0.00" : value;
                                    value = String.format(Locale.ENGLISH, "%.2f", AppUtil.parseDouble(value));
                                }
                                String currencyType = customField.optString("currencyCode");
                                DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                                currencyType = "".equals(currencyType) ? defaultConstants.getUserData().getCurrencyCode() : currencyType;
                                // The editable variant is relabelled as a currency field with the
                                // associate object's referenceAttributeId, which must exist, shows
                                // only the number, and puts the code on a visible label or selects
                                // it in a visible spinner.
                                if (commonUtil != null && commonUtil.isEditableCurrencyTypeReferenceAppField(attribute)) {
                                    customField.put("inputType", "currency");
                                    customField.put("fieldType", "currency");
                                    JSONObject associateObject = attribute.getAssociateObject();
                                    customField.put("attributeId", associateObject.optString("referenceAttributeId"));
                                    Spinner currencySpinner = referenceFieldContainer.findViewById(R.id.sp_currency);
                                    TextView currencyText = referenceFieldContainer.findViewById(R.id.tv_currency);
                                    if (currencyText != null && currencyText.getVisibility() == View.VISIBLE) {
                                        if (currencyType != null && !"".equals(currencyType.trim())) {
                                            currencyText.setText(currencyType);
                                        } else {
                                            currencyText.setText(defaultConstants.getUserData().getCurrencyCode());
                                        }
                                    } else if (currencyType != null && currencySpinner != null && currencySpinner.getVisibility() == View.VISIBLE) {
                                        for (int i = 0; i < currencySpinner.getCount(); i++) {
                                            Object currencyObject = currencySpinner.getItemAtPosition(i);
                                            if (currencyObject instanceof String && currencyType.equals(currencyObject.toString())) {
                                                currencySpinner.setTag(currencyType);
                                                currencySpinner.setSelection(i);
                                                break;
                                            }
                                        }
                                    }
                                    textField.setText(value);
                                } else {
                                    textField.setText(value + " " + currencyType);
                                }
                            } else {
                                // Non-radio multi-value fields show their values as chips in the
                                // flow layout and hide the text field, storing the placeholder
                                // text and the marker 'attributeValue_attributeId' as value.
                                if (attributeValues != null && attributeValues.length() > 0 &&
                                        !("radio".equals(inputType))) {
                                    flowLayout.setVisibility(View.VISIBLE);
                                    textField.setVisibility(View.GONE);
                                    textField.setText(R.string.defalut_select_search);
                                    if (commonUtil != null && !commonUtil.isEditableCurrencyTypeReferenceAppField(attribute)) {
                                        textField.setKeyListener(null);
                                    }
                                    customField.put("value", "attributeValue_attributeId");
                                    try {
                                        AppUtil.setFloatingObjectData(context, flowLayout, attributeValues, "attributeValue");
                                    } catch (JSONException e) {
                                        Log.d("DataPopulation", "populateReferenceField: " + e.getMessage());
                                    }
                                    textField.setText(R.string.defalut_select_search);
                                } else {
                                    // Phone and email references show 'value2: value1' for
                                    // phoneEmail or just value1 otherwise, and copy
                                    // communicationId and the phone or email type from the
                                    // record's matching communication entry.
                                    if ("phoneEmail".equals(inputType) || "email".equals(inputType) || "phone".equals(inputType)) {
                                        if ("phoneEmail".equals(inputType)) {
                                            textField.setText(customField.optString("customAttributeValue2") + ": " + customField.optString("customAttributeValue1"));
                                        } else {
                                            textField.setText(customField.optString("customAttributeValue1"));
                                        }
                                        customField.put("type", "phoneEmail");
                                        if (attribute != null) {
                                            JSONObject referenceObject = attribute.getReferenceObject();
                                            if (referenceObject != null) {
                                                String defaultTypeTagName = referenceObject.optString("referenceTagName");
                                                JSONArray communications = null;
                                                if ("phoneNumber".equals(defaultTypeTagName) || "phoneType".equals(defaultTypeTagName)) {
                                                    communications = customFieldObject.optJSONArray("phoneNumbers");
                                                } else if ("emailAddress".equals(defaultTypeTagName) || "emailType".equals(defaultTypeTagName)) {
                                                    communications = customFieldObject.optJSONArray("emailAddresses");
                                                }
                                                String customAttributeId = customField.optString("customAttributeId");
                                                if (communications != null) {
                                                    for (int i = 0; i < communications.length(); i++) {
                                                        JSONObject communicationObject = communications.optJSONObject(i);
                                                        if (communicationObject != null) {
                                                            String contactAttributeId = communicationObject.optString("attributeId");
                                                            if ("".equals(contactAttributeId)) {
                                                                contactAttributeId = communicationObject.optString("id");
                                                            }
                                                            // A communication belongs to this field when its
                                                            // attributeId, or id if that is empty, starts with
                                                            // referenceField_ and equals the field's
                                                            // customAttributeId; the record must be non-null to
                                                            // reach here.
                                                            if (contactAttributeId.startsWith("referenceField_") && contactAttributeId.equals(customAttributeId)) {
                                                                String communicationId = communicationObject.optString("communicationId");
                                                                if (communicationId != null && !"".equals(communicationId)) {
                                                                    customField.put("communicationId", communicationId);
                                                                }
                                                                if ("phoneNumber".equals(defaultTypeTagName) || "phoneType".equals(defaultTypeTagName)) {
                                                                    customField.put("phoneType", communicationObject.optString("phoneType"));
                                                                    customField.put("phoneTypeCode", communicationObject.optString("phoneTypeCode"));
                                                                } else {
                                                                    customField.put("emailType", communicationObject.optString("emailType"));
                                                                    customField.put("emailTypeCode", communicationObject.optString("emailTypeCode"));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else if ("salutation".equals(inputType)) {
                                        customField.put("inputType", inputType);
                                        customField.put("type", "title");
                                        // Salutation references show the full value when the
                                        // attribute shows salutations, otherwise
                                        // customAttributeValue1.
                                        if (attribute != null && attribute.isShowSalutation()) {
                                            textField.setText(customField.optString("customAttributeValue"));
                                        } else {
                                            textField.setText(customField.optString("customAttributeValue1"));
                                        }
                                    } else if ("radio".equals(inputType)) {
                                        customField.put("customAttributeValue", customField.optString("customAttributeValue"));
                                        customField.put("customAttributeValueId", customField.optString("customAttributeValueId"));
                                        textField.setText(customField.optString("customAttributeValue"));
                                    } else if ("dateTime".equals(inputType)) {
                                        // Date-time references show 'value1: value2' as one text.
                                        textField.setText(customField.optString("customAttributeValue1") + ": " + customField.optString("customAttributeValue2"));
                                    } else if ("date".equals(inputType)) {
                                        String value = customField.optString("customAttributeValue");
                                        // Dates in 'yyyy-MM-dd H:m:s' form are converted to the
                                        // user's date format; other text is shown as it is.
                                        if (!"".equals(value) && AppUtil.isValidDate(value, "yyyy-MM-dd H:m:s")) {
                                            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                                            value = AppUtil.getDateFormat(value, "yyyy-MM-dd H:m:s", defaultConstants.getUserData().getDateFormat());
                                        }
                                        textField.setText(value);
                                    } else {
                                        String value = "";
                                        // Address references: the record's address whose
                                        // addressAttributeId equals the attribute id is summarized
                                        // by populateAddressValue, the last match winning, and the
                                        // tag gets type 'address', the referenced attribute and
                                        // object ids, and the address object itself.
                                        if (isCustomAddressField) {
                                            JSONArray addresses = null;
                                            JSONObject addressObject = null;
                                            if (attribute != null) {
                                                String attributeId = attribute.getAttributeId();
                                                if (customFieldObject != null && (addresses = customFieldObject.optJSONArray("addresses")) != null) {
                                                    for (int i = 0; i < addresses.length(); i++) {
                                                        JSONObject address = addresses.optJSONObject(i);
                                                        if (address != null) {
                                                            String addressAttributeId = address.optString("addressAttributeId");
                                                            if (addressAttributeId.equals(attributeId)) {
                                                                value = commonUtil.populateAddressValue(address);
                                                                addressObject = address;
                                                            }
                                                        }
                                                    }
                                                }
                                                textField.setText(value);
                                                customField.put("inputType", "referenceField");
                                                customField.put("type", "address");
                                                JSONObject referenceObject = attribute.getReferenceObject();
                                                JSONObject associateObject = attribute.getAssociateObject();
                                                if (referenceObject != null && associateObject != null) {
                                                    customField.put("attributeId", associateObject.optString("referenceAttributeId"));
                                                    customField.put("objectId", referenceObject.optString("objectId"));
                                                }
                                                if (addressObject != null) {
                                                    customField.put("addressObject", addressObject);
                                                }
                                            }
                                        } else {
                                            // Other references show their value after
                                            // removeHtmlContent strips markup.
                                            value = customField.optString("customAttributeValue");
                                            value = commonUtil.removeHtmlContent(value, "referenceField");
                                            textField.setText(value);
                                        }
                                    }
                                }
                            }
                            // The stored tag is the custom field object with every key added
                            // above.
                            textField.setTag(customField);
                        }

                    }
                } catch (JSONException e) {
                    Log.d("DataPopulation", "populateReferenceField: " + e.getMessage());
                }
            }

        }
    }
}
