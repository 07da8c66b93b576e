package com.velviza.layoutgeneration;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.activities.callLog.CallLogConstants;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.cases.CasesHelper;
import com.velviza.contacts.ContactsHelper;
import com.velviza.customers.CustomersHelper;
import com.velviza.estimate.EstimateHelper;
import com.velviza.leads.LeadsHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.orders.OrderConstants;
import com.velviza.orders.OrdersHelper;
import com.velviza.project.ProjectHelper;
import com.velviza.properties.PropertiesHelper;
import com.velviza.purchaseorders.PurchaseOrdersHelper;
import com.velviza.workorder.WorkOrderConstants;
import com.velviza.workorder.WorkOrderHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds form fields from layout attributes and keeps the state the fields of one form share: the
 * selected references, the words that sub-form formulas use, and the tag names of reference
 * fields. It also receives HTTP replies, object selections, alert answers and object-reference
 * callbacks.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
        OnAlertResponse, OnObjectReference {

    /*
     * object values
     */
    public long objectId;
    /**
     * Tag names of the reference objects that drive other fields. addReferenceAppField adds each
     * name only once, so that path never adds a duplicate.
     */
    public List<String> drivingReferenceTagName;

    /*
     * To hold the caseName using word given in the create form.
     */
    protected Map<String, String> wordCase;
    /*
     * Holds all attribute id and its words which are using in the sub form for
     * validation and calculation process.
     */
    protected Map<String, List<String>> tagNametoWordsList;

    /*
     * Holds all reference's name(customer,contact...) and its selected object
     * details like(customer selected object -> name, id, tagName).
     */
    public Map<String, JSONObject> referenceAppField;

    /*
     * Instances of all Helper class.
     */
    private PropertiesHelper propertiesHelper;
    private EstimateHelper estimateHelper;
    private OrdersHelper ordersHelper = null;
    private WorkOrderHelper workOrderHelper;
    private PurchaseOrdersHelper purchaseOrdersHelper;
    private LeadsHelper leadsHelper;
    private OpportunitiesHelper opportunitiesHelper;
    private CustomersHelper customersHelper;
    private ContactsHelper contactsHelper;
    protected AppCommonUtil commonUtil;
    protected Context context;

    /*
     * Add given Attribute to the reference app field list.
     */
    private void addReferenceAppField(String attributeTag, Attribute attribute,
                                      TextView fieldReferenceNameField) {
        // Everything below is inside one catch-all. Any failure, including a null
        // drivingReferenceTagName or referenceAppField, is only logged, and referenceAppField is
        // not updated for this attribute.
        try {
            JSONObject finalReferenceObject = attribute.getReferenceObject();
            JSONObject associateObject = attribute.getAssociateObject();
            // The link details are copied only when both objects exist. They are written onto the
            // object returned by getReferenceObject, so whoever reads referenceAppField gets
            // referenceTagName, referenceAttributeTag, referenceAttributeId and the whole
            // associated object along with the reference.
            if (associateObject != null && finalReferenceObject != null) {
                try {
                    finalReferenceObject.put("referenceTagName",
                            associateObject.optString("referenceTagName"));
                    finalReferenceObject.put("referenceAttributeTag", associateObject.optString("referenceAttributeTag"));
                    finalReferenceObject.put("referenceAttributeId", associateObject.optString("referenceAttributeId"));

                    finalReferenceObject.put("associatedObject", associateObject);
                    // For an address link, the visible name becomes the configured label of its
                    // address type. addressType defaults to "Billing Address", and the same string
                    // is passed as the fallback label. A link without addressType is therefore
                    // looked up as a billing address.
                    if ("address".equals(associateObject.optString("referenceAttributeTag"))) {
                        String addressAcctualType = commonUtil.getStdAddressTypeLabelNameFromConfig(context, objectId, associateObject
                                .optString("addressType", "Billing Address"), associateObject.optString("addressType", "Billing Address"));
                        fieldReferenceNameField.setText(addressAcctualType);
                    }
                } catch (JSONException jsonException) {
                    Log.d("LayoutGeneration", "getSectionInputField: " + jsonException.getMessage());
                }
            }
            // Only a non-null reference adds its tagName, and a name already in the list is not
            // added again.
            if (finalReferenceObject != null) {
                String referenceTagName = finalReferenceObject
                        .optString("tagName");
                if (!drivingReferenceTagName.contains(referenceTagName)) {
                    drivingReferenceTagName.add(referenceTagName);
                }
            }
            // The put happens even when finalReferenceObject is null.
            referenceAppField.put(attributeTag, finalReferenceObject);
        } catch (Exception exception) {
            Log.d("Exception ", exception.getMessage());
        }
    }

    /*
     * To add given Attribute id and its words to the tagNametoWordsList.
     */
    private void formToWords(JSONObject attributeObject, String word, String caseName) {
        // Words are grouped by attributeId, so every word used for one attribute shares one list.
        // Example: the first call for id "101" with "total" gives ["total"]. A later call with
        // "qty" gives ["total", "qty"], and repeating "total" leaves the list unchanged.
        String id = attributeObject.optString("attributeId");
        List<String> wordsList;
        if (tagNametoWordsList.containsKey(id)) {
            wordsList = tagNametoWordsList.get(id);
            if (wordsList != null) {
                if (wordsList.size() > 0 && !wordsList.contains(word)) {
                    wordsList.add(word);
                }
            }
        } else {
            wordsList = new ArrayList<>();
            wordsList.add(word);
        }
        // For a known id this stores the same list instance again. For a new id it stores the new
        // one-word list.
        tagNametoWordsList.put(id, wordsList);
        // wordCase is keyed by the word alone, so the same word given with another caseName
        // overwrites the earlier one, and the last call wins.
        wordCase.put(word, caseName);
    }

    /*
     * To set the default value for the given attribute.
     */
    private void setDefaultData(String tagName, JSONObject object,
                                TextView name, ImageView selectArrowImage) {
        // Both helpers are created on every call, whatever the tag. Only the case and project
        // branches use them.
        ProjectHelper projectHelper = new ProjectHelper(context);
        CasesHelper casesHelper = new CasesHelper(context, objectId);
        // Each branch reads the id under the key its record stores it in, which differs by tag.
        // For example, leadTypeName reads opportunityTypeId, and many tags read plain id. The
        // branch then passes that id with its option list to setDefaultDataForSelectFields. A tag
        // with no branch leaves name and the arrow image untouched.
        if ("contactTypeName".equals(tagName)) {
            String contactTypeId = object.optString("contactTypeId");
            if (contactTypeId != null) {
                // Each branch dereferences its own helper field, so that helper must be assigned
                // before a form containing this tag is filled. There is no catch in this method,
                // so a NullPointerException reaches the caller.
                commonUtil.setDefaultDataForSelectFields(contactTypeId,
                        contactsHelper.getContactTypeEnabledList(), name, selectArrowImage);
            }
        } else if ("industryName".equals(tagName)) {
            String industryId = object.optString("industryId");
            if (industryId != null) {
                commonUtil.setDefaultDataForSelectFields(industryId,
                        DefaultConstants.getDefaultConstantsInstance()
                                .getIndustriesList(), name, selectArrowImage);
            }
        } else if ("marketName".equals(tagName)) {
            String marketId = object.optString("marketId");
            if (marketId != null) {
                commonUtil.setDefaultDataForSelectFields(marketId,
                        DefaultConstants.getDefaultConstantsInstance()
                                .getMarketsEnabled(), name, selectArrowImage);
            }
        } else if ("customerCategory".equals(tagName)) {
            String customerCategoryId = object.optString("customerCategoryId");
            if (customerCategoryId != null) {
                commonUtil.setDefaultDataForSelectFields(customerCategoryId,
                        customersHelper.getCategoriesEnabledList(), name, selectArrowImage);
            }
        } else if ("employeeRange".equals(tagName)) {
            String employeeRangeId = object.optString("employeeRangeId");
            if (employeeRangeId != null) {
                commonUtil.setDefaultDataForSelectFields(employeeRangeId,
                        DefaultConstants.getDefaultConstantsInstance()
                                .getEmployeeRangeEnabled(), name, selectArrowImage);
            }
        } else if ("paymentTerm".equals(tagName)) {
            // paymentTerm takes its options from customersHelper, while paymentTermName below uses
            // estimateHelper. The two tags are not interchangeable.
            String paymentTermId = object.optString("paymentTermId");
            if (paymentTermId != null) {
                commonUtil.setDefaultDataForSelectFields(paymentTermId,
                        customersHelper.getPaymentTermEnabledList(), name, selectArrowImage);
            }
        } else if ("slaName".equals(tagName)) {
            String slaId = object.optString("slaId");
            if (slaId != null) {
                commonUtil.setDefaultDataForSelectFields(slaId,
                        customersHelper.getSlaList(), name, selectArrowImage);
            }
        } else if ("leadStatusMeaning".equals(tagName)) {
            String leadStatusId = object.optString("id");
            if (leadStatusId != null) {
                commonUtil.setDefaultDataForSelectFields(leadStatusId,
                        leadsHelper.getLeadStatusEnabled(), name, selectArrowImage);
            }
        } else if ("wayToContact".equals(tagName)) {
            String wayToContactId = object.optString("id");
            if (wayToContactId != null) {
                commonUtil.setDefaultDataForSelectFields(wayToContactId,
                        leadsHelper.getBestWayToContact(), name, selectArrowImage);
            }
        } else if ("leadSourceMeaning".equals(tagName)) {
            String leadSourceId = object.optString("id");
            if (leadSourceId != null) {
                commonUtil.setDefaultDataForSelectFields(leadSourceId,
                        leadsHelper.getLeadSourceList(), name, selectArrowImage);
            }
        } else if ("leadRankMeaning".equals(tagName)) {
            String leadRankId = object.optString("id");
            if (leadRankId != null) {
                commonUtil.setDefaultDataForSelectFields(leadRankId,
                        leadsHelper.getLeadRankList(), name, selectArrowImage);
            }
        } else if ("salesStageName".equals(tagName)) {
            String salesstage = object.optString("stageId");
            if (salesstage != null) {
                commonUtil.setDefaultDataForSelectFields(salesstage,
                        opportunitiesHelper.getSalesStageEnabledList(), name, selectArrowImage);
            }
        } else if ("leadTypeName".equals(tagName)) {
            String leadTypeName = object.optString("opportunityTypeId");
            if (leadTypeName != null) {
                commonUtil.setDefaultDataForSelectFields(leadTypeName,
                        leadsHelper.getLeadTypeEnabled(), name, selectArrowImage);
            }
        } else if ("leadSourceTypeName".equals(tagName)) {
            String leadsourceTypeId = object.optString("id");
            if (leadsourceTypeId != null) {
                commonUtil.setDefaultDataForSelectFields(leadsourceTypeId,
                        opportunitiesHelper.getLeadsSourceEnabledList(), name, selectArrowImage);
            }
        } else if ("opportunityTypeName".equals(tagName)) {
            String opportunitytypeId = object.optString("opportunityTypeId");
            if (opportunitytypeId != null) {
                commonUtil.setDefaultDataForSelectFields(opportunitytypeId,
                        opportunitiesHelper.getOpportunityTypeEnabledList(), name, selectArrowImage);
            }
        } else if ("statusName".equals(tagName)) {
            // statusName is shared by several objects, so objectId chooses the option list. For
            // any object not listed here, the field is left as it is.
            String statusId = object.optString("statusId");
            if (statusId != null) {
                if (objectId == AppConstants.OBJECT_CUSTOMERS.longValue()) {
                    commonUtil.setDefaultDataForSelectFields(statusId,
                            customersHelper.getStatusList(), name, selectArrowImage);
                } else if (objectId == AppConstants.OBJECT_WORKODERS.longValue()) {
                    WorkOrderConstants workOrderConstants =
                            WorkOrderConstants.getWorkOrderConstantsInstance();
                    commonUtil.setDefaultDataForSelectFields(statusId,
                            workOrderConstants.getStatuses(), name, selectArrowImage);
                } else if (objectId == AppConstants.ACTIVITY_TASK.longValue()
                        || objectId == AppConstants.ACTIVITY_TASK.longValue()) {
                    commonUtil.setDefaultDataForSelectFields(statusId,
                            DefaultConstants.getDefaultConstantsInstance()
                                    .getStatusList(), name, selectArrowImage);
                }
            }
        } else if ("priorityName".equals(tagName)) {
            String priorityId = object.optString("id");
            if (priorityId != null) {
                commonUtil.setDefaultDataForSelectFields(priorityId,
                        DefaultConstants.getDefaultConstantsInstance()
                                .getPriorityList(), name, selectArrowImage);
            }
        } else if ("categoryName".equals(tagName)) {
            String categoryId = object.optString("id");
            if (categoryId != null) {
                commonUtil.setDefaultDataForSelectFields(categoryId,
                        DefaultConstants.getDefaultConstantsInstance()
                                .getCategoryList(), name, selectArrowImage);
            }
        } else if ("callTypeName".equals(tagName)) {
            String callTypeId = object.optString("typeId");
            if (callTypeId != null) {
                commonUtil.setDefaultDataForSelectFields(callTypeId,
                        CallLogConstants.getCallLogConstantsInstance()
                                .getCallTypeList(), name, selectArrowImage);
            }
        } else if ("caseStatus".equals(tagName)) {
            String caseStatusId = object.optString("statusId");
            if (caseStatusId != null) {
                commonUtil.setDefaultDataForSelectFields(caseStatusId,
                        casesHelper.getCaseStatuses(), name, selectArrowImage);
            }
        } else if ("caseType".equals(tagName)) {
            String caseTypeId = object.optString("typeId");
            if (caseTypeId != null) {
                commonUtil.setDefaultDataForSelectFields(caseTypeId,
                        casesHelper.getCaseTypes(), name, selectArrowImage);
            }
        } else if ("casePriority".equals(tagName)) {
            String casePriorityId = object.optString("id");
            if (casePriorityId != null) {
                commonUtil.setDefaultDataForSelectFields(casePriorityId,
                        casesHelper.getCasePriorities(), name, selectArrowImage);
            }
        } else if ("caseSourceName".equals(tagName)) {
            String caseSourceId = object.optString("caseSourceId");
            if (caseSourceId != null) {
                commonUtil.setDefaultDataForSelectFields(caseSourceId,
                        casesHelper.getCaseSourceList(), name, selectArrowImage);
            }
        } else if ("orderStatus".equals(tagName)) {
            // Case, order, purchase-order and property statuses all read statusId, but each is
            // matched against its own list.
            String orderStatusId = object.optString("statusId");
            if (orderStatusId != null) {
                OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
                commonUtil.setDefaultDataForSelectFields(orderStatusId,
                        orderConstants.getStatusesList(), name, selectArrowImage);
            }
        } else if ("purchaseOrderStatus".equals(tagName)) {
            String purchaseOrderStatusId = object.optString("statusId");
            if (purchaseOrderStatusId != null) {
                commonUtil.setDefaultDataForSelectFields(purchaseOrderStatusId,
                        purchaseOrdersHelper.getStatusList(), name, selectArrowImage);
            }
        } else if ("shippingMethod".equals(tagName)) {
            String shippingMethodId = object.optString("shippingMethodId");
            if (shippingMethodId != null) {
                // This is the only branch that uses ordersHelper, which starts as null.
                commonUtil.setDefaultDataForSelectFields(shippingMethodId,
                        ordersHelper.getShippingMethodList(), name, selectArrowImage);
            }
        } else if ("severityName".equals(tagName)) {
            String severityId = object.optString("severityId");
            if (severityId != null) {
                commonUtil.setDefaultDataForSelectFields(severityId,
                        workOrderHelper.getSeveritiesList(), name, selectArrowImage);
            }
        } else if ("problemCodeName".equals(tagName)) {
            String problemcodeID = object.optString("problemCodeId");
            if (problemcodeID != null) {
                commonUtil.setDefaultDataForSelectFields(problemcodeID,
                        workOrderHelper.getProblemCodesList(), name, selectArrowImage);
            }
        } else if ("urgencyName".equals(tagName)) {
            String urgencyID = object.optString("urgencyId");
            if (urgencyID != null) {
                commonUtil.setDefaultDataForSelectFields(urgencyID,
                        workOrderHelper.getUrgenciesList(), name, selectArrowImage);
            }
        } else if ("paymentTermName".equals(tagName)) {
            String paymentTermName = object.optString("paymentTermId");
            if (paymentTermName != null) {
                commonUtil.setDefaultDataForSelectFields(paymentTermName,
                        estimateHelper.getPaymentTearmList(), name, selectArrowImage);
            }
        } else if ("coverPageName".equals(tagName)) {
            String coverPageName = object.optString("id");
            if (coverPageName != null) {
                commonUtil.setDefaultDataForSelectFields(coverPageName,
                        estimateHelper.getCoverPageNameList(), name, selectArrowImage);
            }
        } else if ("termsAndConditionName".equals(tagName)) {
            String termsAndCondition = object.optString("id");
            if (termsAndCondition != null) {
                commonUtil.setDefaultDataForSelectFields(termsAndCondition,
                        estimateHelper.getTermsAndConditionNameList(), name, selectArrowImage);
            }
        } else if ("statusMeaning".equals(tagName)) {
            // statusMeaning and priorityMeaning read plain id and use project lists. They differ
            // from statusName and priorityName, which use other sources.
            String projectStatus = object.optString("id");
            if (projectStatus != null) {
                commonUtil.setDefaultDataForSelectFields(projectStatus,
                        projectHelper.getStatusList(), name, selectArrowImage);
            }
        } else if ("priorityMeaning".equals(tagName)) {
            String projectPriority = object.optString("id");
            if (projectPriority != null) {
                commonUtil.setDefaultDataForSelectFields(projectPriority,
                        projectHelper.getPriorities(), name, selectArrowImage);
            }
        } else if ("timesheetApprovalPersonType".equals(tagName)) {
            String timesheetapprovalpersontype = object.optString("id");
            if (timesheetapprovalpersontype != null) {
                commonUtil.setDefaultDataForSelectFields(timesheetapprovalpersontype,
                        projectHelper.getApprovalPersonType(), name,
                        selectArrowImage);
            }
        } else if ("propertyBeds".equals(tagName)) {
            String propertyBeds = object.optString("id");
            if (propertyBeds != null) {
                commonUtil.setDefaultDataForSelectFields(propertyBeds,
                        propertiesHelper.getBedList(), name, selectArrowImage);
            }
        } else if ("propertyStatusName".equals(tagName)) {
            String propertyStatus = object.optString("statusId");
            if (propertyStatus != null) {
                commonUtil.setDefaultDataForSelectFields(propertyStatus,
                        propertiesHelper.getStatusList(), name, selectArrowImage);
            }
        } else if ("propertyViewName".equals(tagName)) {
            String propertyView = object.optString("siteViewId");
            if (propertyView != null) {
                commonUtil.setDefaultDataForSelectFields(propertyView,
                        propertiesHelper.getSiteViewList(), name, selectArrowImage);
            }
        }
    }
}
