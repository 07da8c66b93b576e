package com.velviza.layoutgeneration;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.util.List;

/**
 * Builds the edit and search form field for each attribute and adds it to the section being
 * rendered. The implemented interfaces receive HTTP, selection, alert and reference callbacks.
 */
public class LayoutGeneration implements OnHttpResponse,
        OnObjectSelect, OnAlertResponse, OnObjectReference {

    /**
     * Holds the edit privilege of the attribute most recently passed to renderAttributeToPage.
     */
    boolean isEditPrivilge;
    public long objectId;
    protected AppCommonUtil commonUtil;
    protected Context context;
    private LinearLayout optionSectionContainer;

    /**
     * Only the value New_Expense has an effect, and it is checked in renderAttributeToPage.
     */
    private String createTagName = null;

    /**
     * Picks one field builder from the mode, objectId, the attribute's right tag types and its
     * tagName. Branch order decides which builder wins when several could match. Modes seen here
     * are AdvancedSearch, CompleteFromList and Edit; any other mode takes the non-search paths.
     */
    protected void renderAttributeToPage(final LayoutGeneration layoutGeneration,
                                         int sectionCounter, int rowCounter, final Attribute attribute,
                                         ViewGroup rowLayoutContainer, FragmentManager fragmentManager,
                                         ViewGroup sectionContainer, boolean altUIType, boolean isPreview,
                                         List<DropDown> dropDownArrayList,
                                         List<DropDown> secondaryDropDownArrayList, final String mode,
                                         boolean isEmbeddedSection, String sectionTitle, boolean isSummaryField,
                                         Section section) {
	    // The attribute id is lowercased before the match, so any id containing row_note in any
	    // letter case is left out of AdvancedSearch forms. This runs before the rights are read.
	    if("AdvancedSearch".equals(mode) && ((attribute.getAttributeId()).toLowerCase()).contains("row_note")){
		    return;
	    }
        ViewGroup editLayout = null;
        List<Attribute.Right> rightArrayList = attribute.getRightData();

        // A null or empty rights list renders nothing. Only the first right decides the tag type,
        // tag name and max length.
        if (rightArrayList != null && rightArrayList.size() > 0) {
            Attribute.Right right = rightArrayList.get(0);
            String editFieldType = right.getTagType();
            final String tagName = right.getTagName();
            // A value of 0 keeps the field out of the editable layouts
            int applyAccountRef = 1;
            // A value of 0 removes the field from the main editable branch, like applyAccountRef.
            int categoryType = 1;
            // Account fields on contacts, customers, leads, opportunities and custom apps are kept
            // out of the main editable branch. They can still match the audit or follow-up
            // branches further down.
            if ("account".equals(editFieldType) &&
                    (objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS ||
                            objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES ||
                            AppConstants.customAppMap.containsKey(objectId))) {
                applyAccountRef = 0;
            }

            // Custom reference fields get no editable field in AdvancedSearch.
            if (("reference".equals(editFieldType) || "referenceField".equals(editFieldType))
                    && ("Custom".equals(attribute.getType())) && "AdvancedSearch".equals(mode)) {
                applyAccountRef = 0;

            }
            // In CompleteFromList mode for notes, only associatedWithList and noteText stay
            // editable. Every other note field is excluded.
            if ("CompleteFromList".equals(mode) && objectId == AppConstants.ACTIVITY_NOTE &&
                    !"associatedWithList".equals(tagName) && !"noteText".equals(tagName)) {
                categoryType = 0;
            }

            // The three flags below all gate both the contact branch and the main branch. Any one
            // of them being false removes the field from those branches.
            boolean hideEditableField = advancedSearchFieldPrivilegeEnabling(attribute, mode, altUIType);


            boolean createEnable = createFieldPrivilege(attribute.getCreatePrivilege(), mode);

            boolean hideForFollowUpObject = commonUtil.isAllowFollowUpEdit(mode, objectId, attribute.getType());

            // This is stored on the instance before any builder is called. Builders running for
            // this attribute therefore see the value for this attribute, not the previous one.
            isEditPrivilge = isAllowEdit(attribute, mode);
            // The contact check comes first, so a contact-type attribute that passes the three
            // gates gets the contact field even when its tagName would match a later branch.
            if ("contact".equals(attribute.getAttributeNameType()) && hideEditableField && createEnable && hideForFollowUpObject) {
                editLayout = getContactField(attribute, dropDownArrayList,
                        secondaryDropDownArrayList, mode, sectionTitle, isSummaryField, rowLayoutContainer);
            } else if ("itemImage".equals(tagName)) {
                // itemImage skips every gate computed above, so it is rendered even when privilege
                // or follow-up rules would hide other fields.
                editLayout = getItemImageField(attribute, sectionTitle, optionSectionContainer, mode);
            } else if (!"createdByName".equals(tagName)
                    && !"lastUpdatedByName".equals(tagName) && !"creationDate".equals(tagName) && !"lastUpdateDate".equals(tagName)
                    && isFollowUpDetailsAvailable(mode, objectId, tagName)
                    && !("isResponded".equals(tagName) &&
                    (objectId == AppConstants.OBJECT_CUSTOMERS
                            || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_LEADS))
                    && applyAccountRef != 0 && hideEditableField && createEnable && hideForFollowUpObject
                    && categoryType != 0) {
                // This branch is reached only when the field is not one of the four audit fields,
                // follow-up details allow it, it is not isResponded on customers, contacts or
                // leads, and every gate computed above passes. With two or more rights, the second
                // right's tag type acts as a subtype. Type pairs not matched below leave
                // editLayout null.
                if (1 < rightArrayList.size()) {
                    String editFieldSubType = rightArrayList.get(1).getTagType();
                    if ((("input".equals(editFieldType)
                            || "link".equals(editFieldType)
                            || "reference".equals(editFieldType))
                            && "search".equals(editFieldSubType))) {
                        // Categories always get the multi-value search field. Assignee and
                        // territory tags get it only when their configured type is MULTIPLE and
                        // the form is not AdvancedSearch. Otherwise they fall through to the
                        // single search select at the end.
                        if ("contactCategoryName".equals(tagName) || "categories".equals(tagName))
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        else if ("assignedObjectRefName".equals(tagName) && "MULTIPLE".equals(CaseConstants.getInstance(objectId).getAssigneeType()) &&
                                !"AdvancedSearch".equals(mode) && (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId))) {
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else if ("assigneeObjectRefName".equals(tagName) && "MULTIPLE".equals(WorkOrderConstants.getWorkOrderConstantsInstance().getAssigneeType())
                                && !"AdvancedSearch".equals(mode) && objectId == AppConstants.OBJECT_WORKODERS) {
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else if (objectId == AppConstants.OBJECT_TIMESHEETS && "employeeName".equals(tagName) && !"AdvancedSearch".equals(mode)) {
                            editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                        } else if (("territoryName".equals(tagName) || "territories".equals(tagName))
                                && (("MULTIPLE".equals(CustomerConstants.getCustomerConstantsInstance().getTerritoryType())
                                && objectId == AppConstants.OBJECT_CUSTOMERS)
                                || ("MULTIPLE".equals(ContactConstants.getContactConstantsInstance().getTerritoryType())
                                && objectId == AppConstants.OBJECT_CONTACTS)
                                || ("MULTIPLE".equals(LeadConstants.getLeadConstantsInstance().getTerritoryType())
                                && objectId == AppConstants.OBJECT_LEADS)
                                || ("MULTIPLE".equals(OpportunityConstants.getOpportunityConstantsInstance().getTerritoryType())
                                && objectId == AppConstants.OBJECT_OPPORTUNITIES)) && !"AdvancedSearch".equals(mode)) {
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else if ("supplierName".equals(tagName) && (objectId == AppConstants.OBJECT_ORDERS
                                || objectId == AppConstants.OBJECT_ESTIMATES)) {
                            editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager, mode, sectionTitle,
                                    isSummaryField, sectionContainer, section);
                        } else
                            editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);

                    } else if (("number".equals(editFieldType) || "currency".equals(editFieldType))
                            && "select".equals(editFieldSubType)) {
                        // Standard number or currency fields paired with select get the search
                        // variant in AdvancedSearch. Custom ones keep the normal currency field in
                        // every mode.
                        if ("AdvancedSearch".equals(mode) && !"Custom".equals(attribute.getType()))
                            editLayout = getSectionAdvancedSearchCurrencyField(attribute, mode);
                        else
                            editLayout = getSectionCurrencyField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField, section);
                    } else if (("select".equals(editFieldType) || "salutation".equals(editFieldType))
                            && ("input".equals(editFieldSubType) || "number".equals(editFieldSubType))) {
                        if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS
                                || objectId == AppConstants.OBJECT_ORDERS) && "AdvancedSearch".equals(mode)
                                && "discountType".equals(tagName)) {
                            editLayout = getSelectInputAdvancedSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else
                            editLayout = getSectionSelectInputField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);

                    } else if ("radio".equals(editFieldType)) {
                        editLayout = getSectionRadioGroup(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                    } else if ("check".equals(editFieldType)) {
                        editLayout = getSectionCheckGroup(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                    } else if ("select".equals(editFieldType)  && ("".equals(editFieldSubType))) {
                        // Only a select with an empty subtype honours altUIType here. With
                        // altUIType it becomes a spinner; otherwise it uses the select field.
                        if (altUIType) {
                            editLayout = getSectionSpinnerField(attribute, mode, sectionTitle, isSummaryField);
                        } else {
                            editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager,
                                    mode, sectionTitle, isSummaryField, sectionContainer, section);
                        }
                    } else if ((("input".equals(editFieldType) || "currency".equals(editFieldType))
                            && "button".equals(editFieldSubType))) {
                        editLayout = getInputButtonField(attribute, mode, sectionTitle, isSummaryField);

                    } else if ("select".equals(editFieldType) &&
                            "select".equals(editFieldSubType)) {
                        // A select paired with select is rendered only for
                        // creditCardExpirationMonth. Any other tag with this pair renders nothing.
                        if ("creditCardExpirationMonth".equals(tagName)) {
                            editLayout = getSectionSelectSelectField(attribute, mode, sectionTitle, isSummaryField);
                        }
                    } else if ("select".equals(editFieldType)
                            && "search".equals(editFieldSubType)) {
                        editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else if ("referenceField".equals(editFieldType)) {
                        editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    }

                } else if ("radio".equals(editFieldType)) {
                    editLayout = getSectionRadioGroup(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                } else if ("check".equals(editFieldType)) {
                    editLayout = getSectionCheckGroup(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                } else if ("input".equals(editFieldType) || "number".equals(editFieldType) || "link".equals(editFieldType)
                        || "referenceField".equals(editFieldType)
                        || ("label".equals(editFieldType) && !("period".equals(tagName) && objectId == AppConstants.OBJECT_TIMESHEETS))
                        || "simpleTextarea".equals(editFieldType)
                        || ("span".equals(editFieldType) && !"AdvancedSearch".equals(mode))
                        || "email".equals(editFieldType) || "phone".equals(editFieldType) || "counter".equals(editFieldType)) {
                    // Plain input like fields
                    if ("number".equals(editFieldType) && "AdvancedSearch".equals(mode)
                            && !"Custom".equals(attribute.getType()) && !"expenseQuantity".equals(tagName)) {
                        // Standard number fields in AdvancedSearch normally get the search input.
                        // isChangeAdvancedSearch opts a tag back into the ordinary input.
                        // expenseQuantity and custom numbers never take this path.
                        if (isChangeAdvancedSearch(objectId, tagName)) {
                            editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                        } else
                            editLayout = getSectionAdvancedSearchInputField(attribute, mode);
                    } else if ("label".equals(editFieldType) && "AdvancedSearch".equals(mode) && ("employeeName".equals(tagName)
                            || "departmentName".equals(tagName) || "approverObjectRefName".equals(tagName)
                            || "slaName".equals(tagName))) {
                        // This check must stay ahead of the slaName branch below. Here a label tag
                        // in AdvancedSearch becomes a select field whatever the object.
                        editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager,
                                mode, sectionTitle, isSummaryField, sectionContainer, section);
                    } else if ("slaName".equals(tagName)
                            || ("templateName".equals(tagName) && objectId == AppConstants.OBJECT_PROJECTS)
                            || ("uom".equals(tagName) && objectId == AppConstants.OBJECT_ORDERS && "AdvancedSearch".equals(mode))
                            || ("employeeName".equals(tagName) && objectId == AppConstants.OBJECT_INVOICE)) {
                        // slaName becomes a select field in every mode, while the other tags here
                        // are restricted to one object, and uom also to AdvancedSearch.
                        editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager,
                                mode, sectionTitle, isSummaryField, sectionContainer, section);
                    } else if ("referenceField".equals(editFieldType) && ("unitPrice".equals(tagName)
                            || "supplierItemPrice".equals(tagName)
                            || commonUtil.isEditableCurrencyTypeReferenceAppField(attribute))) {
                        editLayout = getSectionCurrencyField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField, section);
                    } else if ("invoiceDate".equals(tagName) && "AdvancedSearch".equals(mode)
                            && objectId == AppConstants.OBJECT_ORDERS) {
                        editLayout = getSectionAdvancedSearchDateField(attribute, fragmentManager, mode);
                    } else if (altUIType && ("state".equals(tagName) || "county".equals(tagName) || "district".equals(tagName))) {
                        editLayout = getSectionSpinnerField(attribute, mode, sectionTitle, isSummaryField);
                    } else if ("rowNote".equals(tagName) && objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                        editLayout = getWebViewRTEField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer);
                    } else
                        editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                } else if ("select".equals(editFieldType) || ("span".equals(editFieldType) && "AdvancedSearch".equals(mode))) {
                    // A select normally gets the select field. altUIType, contact phone or email
                    // tags on invoices, estimates, orders, purchase orders and sales returns, and
                    // the note templateName are excluded. The excluded contact tags get a plain
                    // input in AdvancedSearch; everything else excluded becomes a spinner.
                    if (!altUIType
                            && !((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES
                            || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                            || objectId == AppConstants.OBJECT_SALES_RETURN)
                            && ("phoneNumber".equals(tagName) || "emailAddress".equals(tagName) || "emailAddresses".equals(tagName)
                            || "phoneNumbers".equals(tagName) || "orderEmail".equals(tagName) || "orderPhone".equals(tagName)))
                            && !(objectId == AppConstants.ACTIVITY_NOTE && "templateName".equals(tagName))) {
                        if (("warehouseName".equals(tagName) || "itemWarehouseName".equals(tagName))
                                && (objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_SALES_RETURN)) {
                            editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                        } else
                            editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager,
                                    mode, sectionTitle, isSummaryField, sectionContainer, section);
                    } else if ("AdvancedSearch".equals(mode) && ("phoneNumber".equals(tagName)
                            || "emailAddress".equals(tagName) || "emailAddresses".equals(tagName)
                            || "phoneNumbers".equals(tagName) || "orderEmail".equals(tagName)
                            || "orderPhone".equals(tagName))) {
                        editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else
                        editLayout = getSectionSpinnerField(attribute, mode, sectionTitle, isSummaryField);
                } else if ("date".equals(editFieldType)) {
                    // In AdvancedSearch, dates use the duration field for cases and extended apps
                    // and the lead date field for leads. All other objects get the search date
                    // field.
                    if ("AdvancedSearch".equals(mode)) {
                        if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                            editLayout = getSectionDurationDateField(attribute, fragmentManager, mode);
                        } else if (objectId == AppConstants.OBJECT_LEADS) {
                            editLayout = getSectionLeadDateField(attribute, fragmentManager, mode);
                        } else
                            editLayout = getSectionAdvancedSearchDateField(attribute, fragmentManager, mode);
                    } else {
                        // lastContactedDate is rendered as a text area, not a date picker.
                        if ("lastContactedDate".equals(tagName)) {
                            editLayout = getSectionTextAreaField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                        } else
                            editLayout = getSectionDateField(attribute, fragmentManager, mode, sectionTitle, isSummaryField, rowLayoutContainer, sectionContainer);
                    }
                } else if (("dateTime".equals(editFieldType) || "time".equals(editFieldType))
                        && "Custom".equals(attribute.getType()) && !"AdvancedSearch".equals(mode)) {
                    editLayout = getSectionDateTimeField(rowLayoutContainer, attribute, fragmentManager, mode, sectionTitle, isSummaryField);
                } else if ("currency".equals(editFieldType) || "currencyCode".equals(editFieldType) || "formula".equals(editFieldType)
                        || "numberwithlabel".equals(editFieldType)) {
                    // Outside AdvancedSearch these types always use the currency field. In
                    // AdvancedSearch the expense rate and amount tags get no field at all. The
                    // listed totals on the named objects, and custom formulas, get a plain input
                    // instead of the search currency field.
                    if (!"AdvancedSearch".equals(mode)) {
                        editLayout = getSectionCurrencyField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField, section);
                    } else if ("expenseConversionRate".equals(tagName) || "expenseActualAmount".equals(tagName)
                            || "expenseRate".equals(tagName)) {
                        editLayout = null;
                    } else if (("subTotal".equals(tagName) || "discountAmount".equals(tagName) || "taxAmount".equals(tagName)
                            || "total".equals(tagName) || "taxTotal".equals(tagName) || "totalAmount".equals(tagName)
                            || "discount".equals(tagName) || "payment".equals(tagName) || "promoCodeAmount".equals(tagName)
                            || "quantity".equals(tagName) || "totalBackorderQuantity".equals(tagName)
                            || "totalOrderQuantity".equals(tagName) || "propertiesRatePerPeriod".equals(tagName))
                            && (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS
                            || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                            || objectId == AppConstants.OBJECT_PROPERTIES)) {
                        editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else if ("formula".equals(editFieldType) && "Custom".equals(attribute.getType())) {
                        editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else
                        editLayout = getSectionAdvancedSearchCurrencyField(attribute, mode);
                } else if ("select_search".equals(editFieldType) || "multiObjectList".equals(editFieldType)) {
                    // Territory tags get the multi-value field only for MULTIPLE territory types
                    // outside AdvancedSearch. Otherwise they get the single search select.
                    if ("territoryName".equals(tagName) || "territories".equals(tagName)) {
                        if (!"AdvancedSearch".equals(mode)
                                && ((objectId == AppConstants.OBJECT_CUSTOMERS
                                && "MULTIPLE".equals(CustomerConstants.getCustomerConstantsInstance().getTerritoryType()))
                                || (objectId == AppConstants.OBJECT_LEADS
                                && "MULTIPLE".equals(LeadConstants.getLeadConstantsInstance().getTerritoryType()))
                                || (objectId == AppConstants.OBJECT_CONTACTS
                                && "MULTIPLE".equals(ContactConstants.getContactConstantsInstance().getTerritoryType()))
                                || (objectId == AppConstants.OBJECT_OPPORTUNITIES
                                && "MULTIPLE".equals(OpportunityConstants.getOpportunityConstantsInstance().getTerritoryType())))) {
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else
                            editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else if (("assignedObjectRefName".equals(tagName) || "assignees".equals(tagName))
                            && (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId))) {
                        // Case and extended-app assignees follow the same rule: MULTIPLE outside
                        // AdvancedSearch gets the multi-value field, anything else the single
                        // search select.
                        if ("MULTIPLE".equals(CaseConstants.getInstance(objectId).getAssigneeType()) && !"AdvancedSearch".equals(mode)) {
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else
                            editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else if (("assigneeObjectRefName".equals(tagName) || "assignees".equals(tagName))
                            && objectId == AppConstants.OBJECT_WORKODERS) {
                        if ("MULTIPLE".equals(WorkOrderConstants.getWorkOrderConstantsInstance().getAssigneeType()) && !"AdvancedSearch".equals(mode)) {
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else
                            editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else if ("assignedToList".equals(tagName) && "AdvancedSearch".equals(mode)) {
                        editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else
                        editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                } else if ("textarea".equals(editFieldType) || ("period".equals(tagName) && objectId == AppConstants.OBJECT_TIMESHEETS)) {
                    // isRTELayout decides between a rich text web view and a plain text area. The
                    // timesheet period is routed here whatever its tag type.
                    if (commonUtil.isRTELayout(attribute, mode, tagName, editFieldType)) {
                        editLayout = getWebViewRTEField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer);
                    } else
                        editLayout = getSectionTextAreaField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                } else if (("on_off".equals(editFieldType) &&
                        ("syncToGoogle".equals(tagName) || "isExistingCustomer".equals(tagName)
                                || "isAffiliate".equals(tagName) || "AdvancedSearch".equals(mode)
                                || objectId == AppConstants.OBJECT_PROPERTIES))
                        || "toggle".equals(editFieldType)) {
                    // An on_off field is handled only for the listed tags, in AdvancedSearch, or
                    // on properties. Other on_off fields render nothing. Toggles are always
                    // handled. In AdvancedSearch, except on properties, both become a select field
                    // instead of a switch.
                    if ("AdvancedSearch".equals(mode) && objectId != AppConstants.OBJECT_PROPERTIES) {
                        editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager,
                                mode, sectionTitle, isSummaryField, sectionContainer, section);
                    } else
                        editLayout = getSectionSwitchField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                } else if (("upload".equals(editFieldType) || "fileUpload".equals(editFieldType)) &&
                        !"AdvancedSearch".equals(mode)) {
                    editLayout = getUploadCaptureField(context, rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField, section, tagName);
                } else if ("time".equals(editFieldType) && objectId == AppConstants.OBJECT_WORKODERS && !"AdvancedSearch".equals(mode)) {
                    editLayout = getSectionTimefields(rowLayoutContainer, attribute, fragmentManager, mode, sectionTitle, isSummaryField);
                } else if ("multiSelect".equals(editFieldType)) {
                    editLayout = getSectionMultiSelectFields(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer);
                } else if (("time".equals(editFieldType) || "duration".equals(editFieldType)) && objectId == AppConstants.OBJECT_PROJECTS) {
                       // Project time and duration values are edited through the currency field,
                       // and searched through the search currency field.
                       if("AdvancedSearch".equals(mode)){
                           editLayout = getSectionAdvancedSearchCurrencyField(attribute, mode);
                       }
                       else editLayout = getSectionCurrencyField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField, section);
                } else if ("duration".equals(editFieldType) && objectId == AppConstants.OBJECT_TIMESHEETS
                        && "AdvancedSearch".equals(mode) &&  "totalHoursStr".equals(tagName)) {
                    editLayout = getSectionAdvancedSearchCurrencyField(attribute, mode);
                }
            } else if ((("createdByName".equals(tagName)
                    || "lastUpdatedByName".equals(tagName) || "creationDate".equals(tagName) || "lastUpdateDate".equals(tagName))
                    && "AdvancedSearch".equals(mode) && (AppConstants.OBJECT_CASES == objectId || AppConstants.extendedAppMap.containsKey(objectId)))) {
                // In AdvancedSearch, audit fields on cases and extended apps get duration date
                // fields for the two dates. Creator and updater names get a select field only when
                // their tag type is input.
                if ("creationDate".equals(tagName) || "lastUpdateDate".equals(tagName)) {
                    editLayout = getSectionDurationDateField(attribute, fragmentManager, mode);
                } else if ("input".equals(editFieldType)) {
                    editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager,
                            mode, sectionTitle, isSummaryField, sectionContainer, section);
                } else if ("date".equals(editFieldType)) {
                    editLayout = getSectionDurationDateField(attribute, fragmentManager, mode);
                } else editLayout = null;
            } else if (("textarea".equals(editFieldType) && "followUpDescription".equals(tagName) && "AdvancedSearch".equals(mode))
                    && (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                editLayout = getSectionTextAreaField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
            } else if (("date".equals(editFieldType) && ("followUpDate".equals(tagName) || "creationDate".equals(tagName)
                    || "lastUpdateDate".equals(tagName)) && "AdvancedSearch".equals(mode)) && hideEditableField && (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES
                    || objectId == AppConstants.OBJECT_PROJECTS || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS)) {
                // Follow-up dates get a search date field only on leads. On the other listed
                // objects this branch renders nothing for them. The hideEditableField gate applies
                // here as well.
                if ("followUpDate".equals(tagName) && objectId == AppConstants.OBJECT_LEADS) {
                    editLayout = getSectionAdvancedSearchDateField(attribute, fragmentManager, mode);
                } else if ("creationDate".equals(tagName) || "lastUpdateDate".equals(tagName)) {
                    if (objectId == AppConstants.OBJECT_PROJECTS) {
                        editLayout = getSectionAdvancedSearchDateField(attribute, fragmentManager, mode);
                    } else if (objectId == AppConstants.OBJECT_LEADS) {
                        editLayout = getSectionLeadDateField(attribute, fragmentManager, mode);
                    } else
                        editLayout = getSectionDurationDateField(attribute, fragmentManager, mode);
                } else {
                    editLayout = null;
                }
            } else if ((("createdByName".equals(tagName)
                    || "lastUpdatedByName".equals(tagName) || "creationDate".equals(tagName)
                    || "lastUpdateDate".equals(tagName)) && "Edit".equals(mode))){
				// In Edit mode the four audit fields are shown as text areas instead of being left
				// out.
				editLayout = getSectionTextAreaField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
		    }
            else {
                editLayout = null;
            }
	        // The four expense fields are forced mandatory here, after the builder has run but
	        // before the mandatory check below, so the required marker on the built layout still
	        // appears. Moving this below that check would leave the marker hidden. This changes
	        // the shared attribute object, not just this render.
	        if (("New_Expense".equals(createTagName) && ("expenseName".equals(tagName) || "expenseCategoryName".equals(tagName)
		        || "expenseDate".equals(tagName) || "expenseAmount".equals(tagName))))  {
		        (attribute).setIsMandatory("true");
	        }
            if (editLayout != null) {
                // The required marker is a child view tagged with tagName plus "~view". It is made
                // visible only outside AdvancedSearch, so search forms never show fields as
                // required. A layout without that tag is left as it is.
                if("true".equalsIgnoreCase(attribute.getIsMandatory()) && !"AdvancedSearch".equals(mode)) {
                    if(editLayout.findViewWithTag(tagName + "~view")!=null)
                    editLayout.findViewWithTag(tagName+ "~view").setVisibility(View.VISIBLE);
                }
                // Max length is applied only when the view tagged with tagName is an EditText.
                // Other controls keep their own limits.
                View child = editLayout.findViewWithTag(tagName);
                if(child!=null && child instanceof EditText){
                    setMaxLength(right.getMaxLength(), (EditText) child, mode);
                }
                // The finished layout always goes into sectionContainer, never rowLayoutContainer,
                // even though most builders receive rowLayoutContainer. When no branch matched,
                // editLayout stays null and nothing is added for this attribute.
                sectionContainer.addView(editLayout);
            }
        }
    }
}
