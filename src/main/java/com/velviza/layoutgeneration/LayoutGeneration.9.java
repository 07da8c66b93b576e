package com.velviza.layoutgeneration;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.dependency.FuncAttrDependency;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.leads.LeadsHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.orders.OrderCreate;
import com.velviza.purchaseorders.PurchaseOrderCreate;
import com.velviza.salesreturns.SalesReturnCreate;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   Layout Generation is used to create/construct the layout for the objects.
 */
public class LayoutGeneration implements OnHttpResponse,
        OnObjectSelect, OnAlertResponse, OnObjectReference
{
    /* the object id */
    public long                                   objectId;
    protected Context                             context;
    public FuncAttrDependency                     functionalDependency;
    public Map<String, Attribute>                 tagNameToAttribute;
    public Map<String, Attribute>                 attrIdToAttribute;
    public EditText                               currentValueField;
    protected AppCommonUtil                       commonUtil;

    private LeadsHelper                           leadsHelper;
    protected Map<String, JSONObject>             tagNameToFormulaObject;
    protected Map<String, JSONObject>             tagNameToAdvancedFormulaObject;
    public List<String> numbericFormulaAttr;

    protected Map<String, List<String>>           tagNametoWordsList;
    protected List<String>                        drivingFormulaAttributes;
    protected Map<String, List<String>>           tagNameToFormulaList;
    protected Map<String, List<String>>           tagNameToAdvancedFormulaList;

    protected Map<String, JSONObject>             tagNameToDateObject;
    protected List<String>                        drivingDateAttributes;
    protected Map<String, List<String>>           tagNameToDateList;
    public Map<String, JSONObject>                tagNameToDynamicDate;
    public List<String>                           drivingDynamicDateAttr;
    public Map<String, List<String>>              tagNameToDynamicDateList;
    private OpportunitiesHelper                   opportunitiesHelper;
    private boolean                               isNumberTouch           = false;
    boolean                                       isEditPrivilge          = false;
    boolean                                       isAddNewRow=false;
    private String actionType;
    public Map<String, JSONObject>                attributeIdToTagName;
    public Map<String, JSONObject>               referenceAppField;

    public List<Section>                          sections;

    private InvoiceHelper                    invoiceHelper;
    private EstimateHelper                   estimateHelper;
    private EstimateCreate                   estimateCreate = null;
    private InvoiceCreate                    invoiceCreate  = null;
    private OrderCreate                      orderCreate = null;
    private PurchaseOrderCreate              purchaseOrderCreate = null;
    private WorkOrderHelper                  workOrderHelper;
    private WorkOrderCreate                  workOrderCreate=null;
    private SalesReturnCreate                salesReturnCreate=null;

    /**
     * to add the attribute object to the section input field based on the section type.
     * @param attribute the attributes.
     * @param isFrom from where the section input field is created.
     * @param section the object of section.
     * @param rowId the rowid of the section.
     * @param isSectionRows whether the section is multi row or not.
     * @param pageContainer the page container;
     */
    private LinearLayout getSectionInputField(Attribute attribute,
                                              String isFrom,
                                              String rowId,
                                              boolean isSectionRows,
                                              ViewGroup pageContainer, Section section)
    {
        // Inflating with a null parent means the root's layout params are not applied until the
        // caller adds the returned layout to a container.
        LinearLayout sectionLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.create_input, null, false);
        TextView label = (TextView) (sectionLayout.findViewById(R.id.tv_label));
        EditText value = (EditText) (sectionLayout.findViewById(R.id.et_value));
        TextView caseSLALabelValue = (TextView)(sectionLayout.findViewById(R.id.tv_case_sla));
        LinearLayout labelLayout=(LinearLayout)(sectionLayout.findViewById(R.id.label_layout));
        // A new helper is built on every call; it supplies the prefilled department and manager
        // values for expense report label fields below.
        ExpenseReportHelper expenseReportHelper=new ExpenseReportHelper(context);

        // With a null attribute, the inflated layout comes back with no label, tags or listeners.
        if (attribute != null)
        {
            String rightLabel = attribute.getModifiedLabel();
            /**
             * to get the formula attributes.
             */
            JSONObject attributeObject = attribute.getAttributeData();
            String textFormat = attribute.getTextCase();
            boolean isFormulaAttribute = false;
            if (attributeObject != null)
            {
                isFormulaAttribute = attributeObject.optBoolean(
                        "isFormulaAttribute");
            }

            JSONObject formulaArray = attribute.getSelectedAttribute();
            /* To set the Label */
            label.setText(rightLabel);
            commonUtil.setToolTipToLabel(sectionLayout, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
            /* To set the input */
            value.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(value);

            List<Attribute.Right> rightsList = attribute.getRightData();
            // Only the first right is used; an attribute with no rights still gets label
            // visibility and privilege handling below, but no tags or listeners.
            if (rightsList != null && rightsList.size() > 0)
            {
                Attribute.Right right = rightsList.get(0);
                String tagName = right.getTagName();
                String rightType = right.getTagType();

                // Every child view is tagged with the tag name plus a fixed suffix, so other code
                // can find it in the page container by tag, e.g. "city~label" or
                // "city~value~layout".
                label.setTag(R.string.label_tag, tagName + "~label");
                label.setTag(R.string.attribute_tag, attribute);
                sectionLayout.findViewById(R.id.view_mandatory).setTag(tagName + "~view");
                sectionLayout.findViewById(R.id.separator).setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                sectionLayout.findViewById(R.id.value_layout).setTag(tagName + "~value~layout");
                value.setTag(tagName);
                sectionLayout.findViewById(R.id.flay_labels_container).setTag(tagName);

                // This container tag is set again further down with the email, phone and address
                // forms, and that later value is the one kept.
                if (isSectionRows && rowId!=null) {
                    sectionLayout.setTag(tagName + "~container~" + rowId);
                } else {
                    sectionLayout.setTag(tagName + "~container");
                }

                if(!commonUtil.isAttributeVisible(objectId,tagName,isFrom)){
                    sectionLayout.setVisibility(View.GONE);
                }
                if ("description".equals(tagName) && attribute.getTextAreaMessage()!=null && !attribute.getTextAreaMessage().isEmpty())
                {
                    value.setText(attribute.getTextAreaMessage());
                }
                /* Formula input fields are read-only outside the advanced search */
                if (("input").equals(rightType))
                {
                    if (isFormulaAttribute)
                    {
                        if (formulaArray!=null)
                        {
                            if (formulaArray.length() != 0)
                            {
                                if (!"AdvancedSearch".equals(isFrom))
                                {
                                    value.setEnabled(false);
                                }
                                // Words fields are registered only for a formula attribute whose
                                // selected-attribute object is non-empty.
                                formToWords(formulaArray, tagName, textFormat);
                                value.setSingleLine(false);
                            }
                        }
                        else
                        {
                            if (!"AdvancedSearch".equals(isFrom))
                            {
                                value.setEnabled(false);
                            }
                        }
                    }
                }
                /**
                 * To make the dueIn field in projects field is non-mandatory
                 */
                if("dueIn".equals(tagName) && objectId == AppConstants.OBJECT_PROJECTS){
                    attribute.setIsMandatory("false");
                }
                /**
                 * To disable the supplier item number field.
                 */
                if("supplierItemNumber".equals(tagName) && objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
                    value.setEnabled(false);
                }
                // Reference fields stay editable only in advanced search and for
                // supplierItemPrice.
                if (("referenceField".equals(rightType))
                        && !("AdvancedSearch").equals(isFrom) &&
                        !("supplierItemPrice".equals(tagName)))
                {
                    value.setEnabled(false);
                    addReferenceAppField(tagName, attribute,label);
                }
                try
                {
                    JSONObject attributeToTagName = new JSONObject();
                    if (isSectionRows && rowId != null)
                    {
                        // Email and phone containers are keyed by attribute id rather than tag
                        // name, and address parts also carry the address attribute id, so several
                        // addresses in one form get distinct keys. Example:
                        // "city~<addressAttributeId>~container~<rowId>".
                        if ("email".equals(right.getTagType()) || "phone".equals(right.getTagType()))
                        {
                            attributeToTagName.put("containerTagName", attribute.getAttributeId() + "~container~" + rowId);
                        } else if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                            if ("addressLine1".equals(tagName)
                                    || "addressLine2".equals(tagName)
                                    || "city".equals(tagName)
                                    || "county".equals(tagName)
                                    || "district".equals(tagName)
                                    || "state".equals(tagName)
                                    || "zipCode".equals(tagName)
                                    || "deliveryInstructions".equals(tagName)) {
                                attributeToTagName.put("containerTagName", tagName + "~" + attribute.getAddressAttributeId() + "~container~" + rowId);
                            } else {
                                attributeToTagName.put("containerTagName", tagName + "~container~" + rowId);
                            }
                        }
                    } else {
                        if ("email".equals(right.getTagType()) || "phone".equals(right.getTagType()))
                        {
                            attributeToTagName.put("containerTagName", attribute.getAttributeId() + "~container");
                        } else if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                            if ("addressLine1".equals(tagName)
                                    || "addressLine2".equals(tagName)
                                    || "city".equals(tagName)
                                    || "county".equals(tagName)
                                    || "district".equals(tagName)
                                    || "state".equals(tagName)
                                    || "zipCode".equals(tagName)
                                    || "deliveryInstructions".equals(tagName)) {
                                attributeToTagName.put("containerTagName", tagName + "~" + attribute.getAddressAttributeId() + "~container");
                            } else {
                                attributeToTagName.put("containerTagName", tagName + "~container");
                            }
                        }
                    }

                    attributeToTagName.put("tagType", right.getTagType());
                    // The attribute-id maps are filled only with edit privilege. Key forms are
                    // "<attrId>", "<attrId>~<rowId>", "<attrId>~~<addressAttrId>" and
                    // "<attrId>~<rowId>~~<addressAttrId>"; the double tilde separates the address
                    // id from the row id.
                    if (isEditPrivilge)
                    {
                        if (isSectionRows && rowId!=null)
                        {
                            if ("addressLine1".equals(tagName)
                                    || "addressLine2".equals(tagName)
                                    || "city".equals(tagName)
                                    || "county".equals(tagName)
                                    || "state".equals(tagName)
                                    || "county".equals(tagName)
                                    || "district".equals(tagName)
                                    || "zipCode".equals(tagName)
                                    || "deliveryInstructions".equals(tagName))
                            {
                                attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId + "~~" + attribute.getAddressAttributeId(), attributeToTagName);
                                attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId + "~~"+attribute.getAddressAttributeId(), attribute);
                                formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId + "~~"+attribute.getAddressAttributeId());
                            } else {
                                attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, attributeToTagName);
                                attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                                formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                            }
                        } else {
                            if ("addressLine1".equals(tagName) ||
                                    "addressLine2".equals(tagName) ||
                                    "city".equals(tagName) ||
                                    "county".equals(tagName) ||
                                    "district".equals(tagName) ||
                                    "state".equals(tagName) ||
                                    "zipCode".equals(tagName) ||
                                    "deliveryInstructions".equals(tagName)) {
                                attributeIdToTagName.put(attribute.getAttributeId() + "~~" + attribute.getAddressAttributeId(), attributeToTagName);
                                attrIdToAttribute.put(attribute.getAttributeId()+"~~"+attribute.getAddressAttributeId(), attribute);
                                formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId()+"~~"+attribute.getAddressAttributeId());

                            } else {
                                attributeIdToTagName.put(attribute.getAttributeId(), attributeToTagName);
                                attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                                formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                            }
                        }
                    }
                    // Keyed by tag name alone, so in multi-row sections a later row replaces an
                    // earlier row's entry.
                    tagNameToAttribute.put(tagName, attribute);
                }
                catch (JSONException e)
                {
                    Log.d("LayoutGeneration :: ", "getSectionInputField :: "+e.getMessage());
                }
                if ("number".equals(right.getTagType()))
                {
                    // Without TYPE_NUMBER_FLAG_SIGNED the numeric keyboard gives no minus sign.
                    value.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    if ("AdvancedSearch".equals(isFrom))
                    {
                        // setFilters replaces the whole filter array, so the probability and
                        // cvvNumber filters below win over this 15-character limit in advanced
                        // search.
                        InputFilter[] advanceSearchFilterArray = new InputFilter[1];
                        advanceSearchFilterArray[0] = new InputFilter.LengthFilter(15);
                        value.setFilters(advanceSearchFilterArray);

                    }
                    if ("probability".equals(tagName)) {
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(6);
                        value.setFilters(filterArray);
                    } else if ("cvvNumber".equals(tagName)) {
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(4);
                        value.setFilters(filterArray);
                        // The cvv number is masked like a password and limited to 4 characters.
                        value.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
                else if ("link".equals(right.getTagType())|| "website".equals(tagName))
                {
                    value.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                else if ("email".equals(right.getTagType()))
                {
                    value.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }
                /** to set the email input type for the case email field.*/
                if ("caseEmail".equals(tagName)) {
                    value.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }
                // On opportunities with an automatic sales cycle, salesCycleName and probability
                // are hidden on create and similar screens, and only salesCycleName is made
                // read-only on Edit. Otherwise, and always in advanced search, only salesCycleName
                // is hidden.
                if (tagName != null && ("salesCycleName".equals(tagName)||"probability".equals(tagName))
                        && objectId == AppConstants.OBJECT_OPPORTUNITIES)
                {
                    if ("Automatic".equals(opportunitiesHelper.getSalesCycleType())
                            && !"AdvancedSearch".equals(isFrom))
                    {
                        if(!"Edit".equals(isFrom)){
                            sectionLayout.setVisibility(View.GONE);
                        }else if("salesCycleName".equals(tagName)  && "Edit".equals(isFrom)
                                && "Automatic".equals(opportunitiesHelper.getSalesCycleType())){
                            value.setEnabled(false);
                        }
                    }
                    else if("salesCycleName".equals(tagName))
                    {
                        sectionLayout.setVisibility(View.GONE);
                    }
                }
                // Same rule as the sales cycle above, applied to the lead qualification cycle.
                if ("qualificationCycleName".equals(tagName) && objectId == AppConstants.OBJECT_LEADS) {
                    if ("Automatic".equals(leadsHelper.getQualificationCycleType())
                            && !"AdvancedSearch".equals(isFrom))
                    {
                        if(!"Edit".equals(isFrom)){
                            sectionLayout.setVisibility(View.GONE);
                        }else if("qualificationCycleName".equals(tagName) && "Edit".equals(isFrom)
                                && "Automatic".equals(leadsHelper.getQualificationCycleType())){
                            value.setEnabled(false);
                        }
                    }
                    else if("qualificationCycleName".equals(tagName))
                    {
                        sectionLayout.setVisibility(View.GONE);
                    }
                }
                // Approver fields are hidden where no approval exists yet and read-only on Edit;
                // work orders are excluded from this rule.
                if (tagName != null && ("approverObjectRefName".equals(tagName)
                        || "currentApprover".equals(tagName))
                        && objectId != AppConstants.OBJECT_WORKODERS)
                {
                    if("Create".equals(isFrom) || "AdvancedSearch".equals(isFrom)
                            || "CustomConversion".equals(isFrom)){
                        sectionLayout.setVisibility(View.GONE);
                    }else if("Edit".equals(isFrom)){
                        value.setEnabled(false);
                    }
                }
                else if (tagName != null && "bouncedReason".equals(tagName) && "AdvancedSearch".equals(isFrom)) {
                    sectionLayout.setVisibility(View.GONE);
                }

                // Final container tag, which replaces the one set above; the expense and
                // line-level calculations below read the row id from its last "~" segment.
                if (isSectionRows && rowId!=null)
                {
                    if ("email".equals(right.getTagType()) || "phone".equals(right.getTagType()))
                    {
                        sectionLayout.setTag(attribute.getAttributeId() + "~container~" + rowId);
                    } else if ("addressLine1".equals(tagName)
                            || "addressLine2".equals(tagName)
                            || "city".equals(tagName)
                            || "county".equals(tagName)
                            || "district".equals(tagName)
                            || "state".equals(tagName)
                            || "zipCode".equals(tagName)
                            || "deliveryInstructions".equals(tagName)) {
                        sectionLayout.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container~" + rowId);
                    } else {
                        sectionLayout.setTag(tagName + "~container~" + rowId);
                    }
                } else {
                    if ("email".equals(right.getTagType()) || "phone".equals(right.getTagType())) {
                        sectionLayout.setTag(attribute.getAttributeId() + "~container");
                    } else if ("addressLine1".equals(tagName)
                            || "addressLine2".equals(tagName)
                            || "city".equals(tagName)
                            || "county".equals(tagName)
                            || "district".equals(tagName)
                            || "state".equals(tagName)
                            || "zipCode".equals(tagName)
                            || "deliveryInstructions".equals(tagName)) {
                        sectionLayout.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container");
                    } else {
                        sectionLayout.setTag(tagName + "~container");
                    }
                }

                /** To add placeholder even before for the fields.*/
                if (right.getPlaceHolder() != null && !"".equals(right.getPlaceHolder()))
                {
                    value.setHint(right.getPlaceHolder());
                }
                else
                {
                    value.setHint(rightLabel);
                    if (("number").equals(right.getTagType()))
                    {
                        value.setHint("0");
                    }
                }
                /**
                 * Span fields and the case sla name are shown in the label view instead of the input.
                 */
                if (("span").equals(right.getTagType()) || ("label").equals(right.getTagType()) && "slaName".equals(tagName)) {
                    value.setVisibility(View.GONE);
                    // Values written through the attribute's view now go to this TextView, not the
                    // hidden input.
                    attribute.setAttributeView(caseSLALabelValue);
                    caseSLALabelValue.setTag(tagName);
                    caseSLALabelValue.setVisibility(View.VISIBLE);
                }
                /**
                 * Label fields and the expense quantity field are prefilled where needed and disabled.
                 */
                if (("label").equals(right.getTagType())||
                        ("expenseQuantity".equals(tagName) && ("number".equals(right.getTagType())))) {
                    if("employeeName".equals(tagName)&& !"AdvancedSearch".equals(isFrom)){
                        value.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeName());
                    }else if("departmentName".equals(tagName)&& !"AdvancedSearch".equals(isFrom)
                            && objectId==AppConstants.OBJECT_EXPENSE_REPORT){
                        value.setText(expenseReportHelper.getDepartmentName());
                        value.setTag(expenseReportHelper.getDepartmentId());
                    }else if("approverObjectRefName".equals(tagName)&& !"AdvancedSearch".equals(isFrom)
                            && objectId==AppConstants.OBJECT_EXPENSE_REPORT){
                        value.setText(expenseReportHelper.getManagerName());
                    }
                    value.setEnabled(false);
                }
                // Only the first matching branch of this chain applies.
                if (("expenseNote".equals(tagName)||"serviceNote".equals(tagName)||"itemNote".equals(tagName)||
                        "milestoneNote".equals(tagName)||"projectNote".equals(tagName)||
                        attribute.getAttributeId().startsWith("row_note_")||"notes".equals(tagName)||
                        "rowNote".equals(tagName)) && "simpleTextarea".equals(right.getTagType())){
                    sectionLayout.setVisibility(View.GONE);
                    if("AdvancedSearch".equals(isFrom) && attribute.getAttributeId().startsWith("row_note_"))
                    {
                        /** If the attribute starts with row_note_ the attribute Name is set to note. */
                        label.setText(R.string.note);
                        value.setHint(R.string.note);
                    }
                }else if(("expenseQuantity".equals(tagName) && ("number".equals(right.getTagType())))){
                    sectionLayout.setVisibility(View.GONE);
                }else if("daysPastDue".equals(tagName) && !"Edit".equals(isFrom) && !"CustomConversion".equals(isFrom)){
                    sectionLayout.setVisibility(View.GONE);
                }else if("salesRepName".equals(tagName)||"itemCode".equals(tagName)||"daysPastDue".equals(tagName)){
                    value.setEnabled(false);
                }
                else if("shipmentStatus".equals(tagName) && "AdvancedSearch".equals(isFrom) && objectId==AppConstants.OBJECT_ORDERS)
                {
                    sectionLayout.setVisibility(View.GONE);
                }
                if ("externalRefId".equals(tagName) && "Edit".equals(isFrom)){
                    value.setEnabled(false);
                }
                if (objectId == AppConstants.OBJECT_ORDERS && "authorizeCode".equals(tagName)) {
                    sectionLayout.setVisibility(View.GONE);
                }
                if("unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName))
                {
                    // && binds tighter than ||: disabled for invoices or estimates with item
                    // pricing "N", or work orders with multi-currency "N". All three helpers are
                    // dereferenced for any unitPrice or supplierItemPrice field, whatever the
                    // object.
                    if(("N".equals(invoiceHelper.getIsItemPricingEnabled())
                            && AppConstants.OBJECT_INVOICE == objectId) ||
                            ("N".equals(estimateHelper.getIsItemPricingEnabled())
                                    && AppConstants.OBJECT_ESTIMATES == objectId ||
                                    (AppConstants.OBJECT_WORKODERS == objectId &&
                                            "N".equals(workOrderHelper.getIsMultiCurrency()))))
                    {
                        value.setEnabled(false);
                    }
                    value.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    value.setHint("0.00");
                }else if("quantity".equals(tagName)){
                    value.setHint("0.00");
                    value.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                if("employeeName".equals(tagName) && objectId == AppConstants.OBJECT_TIMESHEETS){
                    value.setEnabled(false);
                }
                // In advanced search these totals become blank numeric criteria instead of
                // computed values.
                if (("subTotal".equals(tagName) || "discountAmount".equals(tagName) || "taxAmount".equals(tagName)
                        || "total".equals(tagName) || "totalBackorderQuantity".equals(tagName)
                        || "totalOrderQuantity".equals(tagName) || "propertiesRatePerPeriod".equals(tagName)) &&
                        (objectId==AppConstants.OBJECT_ESTIMATES || objectId==AppConstants.OBJECT_WORKODERS
                                || objectId==AppConstants.OBJECT_ORDERS || objectId==AppConstants.OBJECT_PROPERTIES)
                        && "AdvancedSearch".equals(isFrom)){
                    value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    value.setText("");
                }
                // This check can only disable a field; it never re-enables one disabled above.
                if(!commonUtil.isAttributeEnabled(objectId,tagName,isFrom)){
                    value.setEnabled(false);
                }
                if (attribute.getDefaultData() != null)
                {
                    // Reads as (not Edit and not AdvancedSearch) or isAddNewRow, so defaults also
                    // fill rows added during Edit.
                    if (!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom) || isAddNewRow)
                    {
                        value.setText(attribute.getDefaultData());
                        // Non-custom fields that got a default in a new row are recorded in
                        // numbericFormulaAttr when that list exists.
                        if (isAddNewRow && (!"formula".equals(right.getTagType())||("formula".equals(right.getTagType()) && !"Custom".equals(attribute.getType()))))
                        {
                            if (numbericFormulaAttr != null) {
                                numbericFormulaAttr.add(tagName);
                            }
                        }
                    }
                }
                // Reads as number, or formula, or a unitPrice/supplierItemPrice reference field;
                // each only outside advanced search.
                if (("number".equals(right.getTagType())||"formula".equals(right.getTagType())||
                        ("unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName))&& "referenceField".equals(right.getTagType()))
                        && !"AdvancedSearch".equals(isFrom) )
                {
                    setPlaceHolder(value,attribute);
                }
                // In advanced search only numeric custom formulas are shown; a missing formula
                // type counts as numeric.
                if ("formula".equals(right.getTagType()) && ("Custom").equals(attribute.getType()) &&"AdvancedSearch".equals(isFrom)){
                    String calculationType = attribute.getFormulaType();
                    if (calculationType == null) {
                        calculationType = "numeric_formula";
                    }
                    if(!"numeric_formula".equals(calculationType)) {
                        sectionLayout.setVisibility(View.GONE);
                    }
                }
                if (("referenceField").equals(rightType)
                        && !"AdvancedSearch".equals(isFrom) &&
                        !("supplierItemPrice".equals(tagName)))
                {
                    value.setEnabled(false);
                    JSONObject referenceObject = attribute.getReferenceObject();
                    JSONObject associateObject = attribute.getAssociateObject();
                    if (associateObject!=null && referenceObject!=null)
                    {
                        try
                        {
                            String associateTagName = associateObject
                                    .optString("referenceTagName");
                            String associateAttrTagType = associateObject
                                    .optString("referenceAttributeTag");
                            String associateAttrId = associateObject
                                    .optString("referenceAttributeId");
                            // The associated attribute's reference keys are written into the
                            // reference object before it is stored in referenceAppField.
                            referenceObject.put("referenceTagName", associateTagName);
                            referenceObject.put("referenceAttributeTag", associateAttrTagType);
                            referenceObject.put("referenceAttributeId", associateAttrId);
                            if ("date".equals(associateAttrTagType)) {
                                value.setHint(DefaultConstants.getDefaultConstantsInstance()
                                        .getUserData().getDateFormat()
                                        .toLowerCase(Locale.getDefault()));
                            }
                            else if ("number".equals(associateAttrTagType))
                            {
                                value.setHint("0.00");
                            }
                            else if ("currency".equals(associateAttrTagType))
                            {
                                value.setHint("0.00 "+DefaultConstants
                                        .getDefaultConstantsInstance().getUserData().getCurrencyCode());
                            }
                        }
                        catch (JSONException e)
                        {
                            Log.d("LayoutGeneration",  "getSectionInputField: "+e.getMessage());
                        }
                    }
                    // Stored even when the reference object is null.
                    referenceAppField.put(tagName, referenceObject);
                    value.setSingleLine(false);

                }
                // Counter values are generated, so the field is neither editable nor focusable
                // outside advanced search.
                if ("counter".equals(rightType) && !"AdvancedSearch".equals(isFrom))
                {
                    value.setHint(R.string.auto_generate_string);
                    value.setEnabled(false);
                    value.setFocusable(false);
                }
                // Defaults to "2" only for the label tag; the listeners below read
                // attribute.getScale() again and apply their own defaults.
                String scale = attribute.getScale();
                if (scale == null || "".equals(scale))
                {
                    scale = "2";
                }
                label.setTag(R.string.scale_tag, scale);
                final EditText valueField = value;
                // Returning false lets the touch reach the EditText as usual; only the current
                // field and the touch flag are recorded.
                value.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                            currentValueField = valueField;
                            isNumberTouch=true;
                            return false;
                    }
                });
                /*Listening the value changes of the value field*/
               final String[] oldText = {""};
               final LinearLayout parentLayout=sectionLayout;
               final EditText valueText = value;
               value.addTextChangedListener(new TextWatcher() {
                   // Length before each edit; lets the decimal point be appended only when text
                   // grows, so deleting back to that length does not add it again.
                   private int lastLength = 0;

                   @Override
                   public void onTextChanged(CharSequence s, int start,
                                             int before, int count) {
                       isNumberTouch=true;
                   }

                   @Override
                   public void beforeTextChanged(CharSequence s,
                                                 int start, int count,
                                                 int after) {
                       lastLength=valueText.getText().toString().length();

                   }

                   @Override
                   public void afterTextChanged(Editable s) {
                       String scale = attribute.getScale();
                       String precision = attribute.getPrecision();
                       if(precision == null || "".equals(precision))
                       {
                           // Precision falls back to 20 digits, so the parse below always gets a
                           // non-empty string.
                           precision = "20";
                       }
                       if(!"formula".equals(right.getTagType()) || ("formula".equals(right.getTagType()) && !"Custom".equals(attribute.getType())))
                           if(("number".equals(right.getTagType())||"formula".equals(right.getTagType())||
                                   ("unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName))&& "referenceField".equals(right.getTagType()))
                                   && !"AdvancedSearch".equals(isFrom)){
                               int precisionValue=20, scaleValue=-1, newValue=0;
                               if("probability".equals(tagName))
                               {
                                   scaleValue=2;
                                   precisionValue=8;
                               }
                               if(precision != null && !"".equals(precision)) {
                                   precisionValue = Integer.parseInt(precision);
                               }
                               // A quantity with no scale allows no decimal digits.
                               if(("quantity".equals(tagName)|| "supplierItemQuantity".equals(tagName)) &&
                                       (scale == null || "".equals(scale))) {
                                   scaleValue = 0;
                               }
                               if(scale != null && !"".equals(scale))
                               {
                                   try {
                                       scaleValue = Integer.parseInt(scale);
                                   }catch(Exception e){
                                       scaleValue = 2;
                                   }
                               }

                               if(precisionValue > 0){
                                   setPrecisionValue(precisionValue, valueText);
                               }

                               // appends the decimal point once all the integer digits are entered
                               if(precisionValue > 0 && scaleValue > 0) {
                                   // Integer digits allowed = precision - scale. Example:
                                   // precision 10, scale 2 gives 8, so typing the 8th digit of
                                   // "12345678" makes it "12345678." automatically.
                                   newValue = precisionValue - scaleValue;
                                   Editable editableValue = valueText.getText();
                                   if(editableValue.length() == newValue  && lastLength < editableValue.length())
                                   {
                                       editableValue.append(".");
                                   }
                               }

                               if(precisionValue > 0 && scaleValue > 0 && newValue > 0)
                               {
                                   setScaleValue(valueText, precisionValue, scaleValue, newValue);
                               }else if(scaleValue > 0)
                               {
                                   // Without a usable precision the field gets 20 total digits,
                                   // e.g. scale 2 leaves 18 integer digits.
                                   setScaleValue(valueText, 20, scaleValue, 20-scaleValue);
                               }
                               // a zero scale allows no decimal digits
                               if(scaleValue == 0)
                               {
                                   // With scale 0 all precision digits are integer digits;
                                   // precision 0 or less falls back to 20.
                                   int newPrecisionValue =  precisionValue <= 0 ? 20 : precisionValue;
                                   newValue =   newPrecisionValue - scaleValue;
                                   setScaleValue(valueText, newPrecisionValue, scaleValue, newValue);
                               }
                           }

                       if(!"AdvancedSearch".equals(isFrom)) {
                           // Words fields follow typing only for disabled fields, whose text is
                           // set by code, or in custom conversion; editable fields update them on
                           // focus loss.
                           if (!valueText.isEnabled()||actionType.equals("CustomConversion")) {
                               if (tagNametoWordsList.containsKey(attribute.getAttributeId())) {
                                   setToWordsField(String.valueOf(valueText.getText()),
                                           tagNametoWordsList.get(attribute.getAttributeId()),
                                           isSectionRows, rowId, isFrom,
                                           "number", DefaultConstants.getDefaultConstantsInstance()
                                                   .getUserData().getCurrencyCode());
                               }
                           }
                       }

                       if("number".equals(right.getTagType()))
                               {
                           if (!"AdvancedSearch".equals(isFrom))
                           {
                               try
                               {
                                   // A max range of 0.0 means no limit. Empty or "." input fails
                                   // to parse and is ignored by the catch.
                                   double rangeNumber = attribute.getMaxRange();
                                   if (rangeNumber != 0.0)
                                   {
                                       double currentValue = Double.parseDouble(s.toString());
                                       if (currentValue > rangeNumber)
                                       {
                                           // Reverting calls this watcher again with the old text.
                                           valueText.setText(oldText[0]);
                                           new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                                                   "The value entered cannot exceed the maximum range. (Maximum range set for this field is " + rangeNumber + ")",
                                                   1,
                                                   LayoutGeneration.this,
                                                   null, 0, null);
                                       }
                                   }
                               }catch (Exception e){
                                   Log.d("LayoutGeneration:","afterTextChanged: "+e.getMessage());

                               }
                           }
                               }
                       if("expenseQuantity".equals(tagName) && objectId== AppConstants.OBJECT_EXPENSE_REPORT
                               && ! "AdvancedSearch".equals(isFrom))
                       {
                           // The last "~" segment of the container tag is the row id, e.g.
                           // "quantity~container~r1" gives "r1".
                           String value = (String) parentLayout.getTag();
                           new ExpenseReportCreate().expenseAmountCalculations(context, pageContainer,
                                   value.split("~")[value.split("~").length - 1], section, "quantityTracked", null);
                       } else if (("quantity".equals(tagName) || "unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName)||
                               "supplierItemQuantity".equals(tagName))
                               && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES
                               || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_ORDERS
                               || objectId == AppConstants.OBJECT_PURCHASE_ORDERS)&&
                               !"AdvancedSearch".equals(isFrom)) {
                           String value = (String) parentLayout.getTag();
                           // Each create helper is used only for its own object id; the others
                           // stay null.
                           if (objectId == AppConstants.OBJECT_INVOICE)
                           {
                               invoiceCreate.invoiceLineLevelCalculation(context, pageContainer,
                                       value.split("~")[value.split("~").length - 1],sections);
                           }
                           else if (objectId == AppConstants.OBJECT_ESTIMATES)
                           {
                                estimateCreate.estimateLineLevelCalculation(pageContainer,
                                       value.split("~")[value.split("~").length - 1],sections);

                           }
                           else if (objectId == AppConstants.OBJECT_WORKODERS)
                           {
                               workOrderCreate.workOrderLineLevelCalculation(pageContainer,
                                               value.split("~")[value.split("~").length - 1],
                                               sections);
                           } else if (objectId == AppConstants.OBJECT_ORDERS) {
                               orderCreate.orderLineLevelCalculation(pageContainer,
                                       value.split("~")[value.split("~").length - 1], sections, isFrom);
                           } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                               purchaseOrderCreate.orderLineLevelCalculation(pageContainer,
                                       value.split("~")[value.split("~").length - 1], sections, isFrom);
                           }else if(objectId == AppConstants.OBJECT_SALES_RETURN){
                               salesReturnCreate.lineLevelCalculation(pageContainer,
                                       value.split("~")[value.split("~").length - 1], sections, isFrom);

                           }
                       }

                       if(isRedirectionCompleted())
                       {
                           if (drivingFormulaAttributes.contains(tagName))
                           {
                               // A custom formula field's own changes never start numeric or
                               // advanced formula recalculation.
                               if (!"formula".equals(right.getTagType())||("formula".equals(right.getTagType()) && !"Custom".equals(attribute.getType())))
                               {
                                   if(!"AdvancedSearch".equals(isFrom))
                                   {
                                       functionalDependency.calculateNumericValue(context, pageContainer,
                                               tagNameToFormulaObject,
                                               drivingFormulaAttributes,
                                               tagNameToFormulaList,
                                               tagNameToAttribute, sections, tagName, "layout",rowId,tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList);
                                       functionalDependency.calculateAdvancedFormulaValue(context,pageContainer,tagNameToAttribute,tagName,"layout",
                                               tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList,rowId);
                                   }
                               }

                           }
                       }

                       if(drivingDateAttributes.contains(tagName)&& !"AdvancedSearch".equals(isFrom) && !"formula".equals(right.getTagType())&&
                               (!"number".equals(right.getTagType())))
                       {
                           functionalDependency.populateFunctionDateField(context,
                                   pageContainer,tagNameToDateList,tagNameToDateObject,tagNameToAttribute,sections,tagName,valueText.getText().toString(),rowId);
                       }else if(drivingDateAttributes.contains(tagName)&& !"AdvancedSearch".equals(isFrom) && !"formula".equals(right.getTagType())&&
                               ("number".equals(right.getTagType()))){
                           // An empty or lone "." number is passed as "0", so the date calculation
                           // always receives a numeric string.
                           if(!"".equals(valueText.getText().toString())&&!".".equals(valueText.getText().toString())){
                               functionalDependency.populateFunctionDateField(context,
                                       pageContainer,tagNameToDateList,tagNameToDateObject,tagNameToAttribute,sections,tagName,valueText.getText().toString(),rowId);
                           }else {
                               functionalDependency.populateFunctionDateField(context,
                                       pageContainer,tagNameToDateList,tagNameToDateObject,tagNameToAttribute,sections,tagName,"0",rowId);
                           }
                       }
                       // onTextChanged runs before this and sets the flag, so it is true for any
                       // text change, typed or set by code; it is shared by all fields of this
                       // instance and cleared here.
                       if(drivingDynamicDateAttr.contains(tagName) && !"AdvancedSearch".equals(isFrom) && isNumberTouch){
                           isNumberTouch=false;
                           functionalDependency.calculateDynamicDate(context,pageContainer,tagNameToDynamicDate,drivingDynamicDateAttr,
                                   tagNameToDynamicDateList,tagNameToAttribute,sections,tagName,"layout",rowId);
                       }
                   }
               });

                final EditText currentField=value;
                value.setOnFocusChangeListener(new View.OnFocusChangeListener()
                {
                    // Rounding method and scale are read once, when the listener is created.
                    String roundOff=attribute.getRoundingMethod();
                    String scale = attribute.getScale();

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(!hasFocus)
                        {
                            // Dependencies are applied on every focus loss, before rounding
                            // changes the text.
                            setIndividualDependency(isFrom, pageContainer, attribute,rowId);
                            /*to set the rounding method value according to the data.*/
                            if((("number".equals(right.getTagType()))||(("unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName))
                                    && ("referenceField".equals(right.getTagType())))||
                                    ("formula".equals(right.getTagType()) && !"Custom".equals(attribute.getType())))
                                    && !"AdvancedSearch".equals(isFrom))
                            {
                                // On blur a missing scale means 2 decimals, unlike while typing,
                                // where it means no scale limit unless the field is a quantity.
                                int scaleValue = 2;
                                if (scale != null && !"".equals(scale))
                                {
                                    try {
                                        scaleValue = Integer.parseInt(scale);
                                    } catch (Exception e) {
                                        scaleValue = 2;
                                    }
                                }
                                if (scaleValue > 0)
                                {
                                    setRoundingMethod(currentField, roundOff, scaleValue, right.getTagType());
                                } else {
                                    // With scale 0 a trailing point is dropped, e.g. "12." becomes
                                    // "12".
                                    String textValue = currentField.getText().toString();
                                    if (textValue.endsWith("."))
                                    {
                                        String newText = textValue.substring(0, textValue.length() - 1);
                                        currentField.setText(newText);
                                    }
                                }
                                if("quantity".equals(tagName) && objectId==AppConstants.OBJECT_ORDERS && !
                                        "AdvancedSearch".equals(isFrom)) {
                                    // The value field's tag is the tag name, set above, unless it
                                    // has been replaced with a minimum order quantity; only then
                                    // is the check made. Example: minimum "5", text "3" gives an
                                    // alert and the text becomes "5". Empty or "." counts as 0.
                                    final String minOrderQuantity = (String) currentField.getTag();
                                    if (!minOrderQuantity.equals(tagName)) {
                                        double minQuantityValue = Double.parseDouble(minOrderQuantity);
                                        String quantityText = currentField.getText().toString();
                                        double currentQuantityValue = 0;
                                        if (!"".equals(quantityText) && !".".equals(quantityText)) {
                                            currentQuantityValue = Double.parseDouble(quantityText);
                                        }
                                        if (currentQuantityValue < minQuantityValue) {
                                            new AlertDialogUtil().alertDialogBuilder(context, "Quantity should not be less than minimum order quantity.", 1, null, null, 0, null);
                                            currentField.setText(minOrderQuantity);
                                        }

                                    }
                                }
                                if(!"AdvancedSearch".equals(isFrom) && "number".equals(right.getTagType()))
                                {
                                    if (tagNametoWordsList.containsKey(attribute.getAttributeId())) {
                                        List<String> pricesList = tagNametoWordsList.get(attribute.getAttributeId());
                                        String valueString = String.valueOf(currentField.getText());

                                        setToWordsField(valueString, pricesList,
                                                isSectionRows, rowId, isFrom,
                                                "number", DefaultConstants.getDefaultConstantsInstance()
                                                        .getUserData().getCurrencyCode());
                                    }
                                }
                            }
                            // Saved after rounding and minimum-quantity correction, so a range
                            // violation reverts to the last committed value.
                            oldText[0] =currentField.getText().toString();
                        }
                    }});
                String propertyTagName=tagName;
                if(("propertyYearBuild".equals(propertyTagName)|| "propertyNumberOfUnits".equals(propertyTagName)) &&
                        (objectId== AppConstants.OBJECT_RECEIVING || objectId==AppConstants.OBJECT_MOVE_TRANSACTION
                                || objectId==AppConstants.OBJECT_PROPERTIES) ){
                    // Year built and number of units take whole numbers only.
                    currentField.setHint("0");
                    currentField.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                if("paymentScheduleType".equals(propertyTagName)){

                    currentField.setEnabled(false);
                    // Payment schedule type is fixed to "Percentage" and not editable.
                    currentField.setText("Percentage");
                }
                if("paymentScheduleStatus".equals(propertyTagName)){

                    currentField.setEnabled(false);
                    // Status starts as "Pending" except on existing rows in Edit.
                    if(!"Edit".equals(isFrom) || isAddNewRow) {
                        currentField.setText("Pending");
                    }
                }
            }

            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), sectionLayout, isFrom);
            isHasEditPrivilege(sectionLayout, attribute, isFrom);
            // getAddressAttributeId() must not be null; it is dereferenced for every non-null
            // attribute. Rule-driven visibility, mandatory and value data apply only to other
            // attributes, and only with edit privilege.
            if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId"))
            {
                if (isEditPrivilge) {
                    setVisibilityData(attribute, sectionLayout, isFrom, attribute.getVisibleObject(), rowId, isSectionRows);
                    setMandatoryData(attribute, sectionLayout, isFrom, attribute.getMandatoryObject(), rowId, isSectionRows);
                    setValueData(attribute, sectionLayout, isFrom, attribute.getValueObject(), rowId, isSectionRows);
                }
            }
        }/*If attribute is not the null*/
        return sectionLayout;
    }

}
