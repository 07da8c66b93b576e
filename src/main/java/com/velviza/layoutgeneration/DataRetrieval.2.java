package com.velviza.layoutgeneration;

import android.content.Context;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each layout attribute to a field-building routine. The routine is chosen from the
 * attribute's tag type and tag name, the app object id and whether the layout is for advanced
 * search.
 */
public class DataRetrieval implements OnAlertResponse {

    //will decides the assignee type based on that we are showing the select or select search field.
    private CaseConstants caseConstants;
    /**
     * Like caseConstants, these hold a per-app setting that is only compared against "MULTIPLE".
     * That comparison decides between a select-search and a search-select field for assignees and
     * territories.
     */
    private WorkOrderConstants workOrdersConstants;
    private CustomerConstants customerConstants;
    private ContactConstants contactConstants;
    private LeadConstants leadConstants;
    private OpportunityConstants opportunitiesConstants;

    /**
     * Returns whatever the chosen routine returns. It returns true without calling any routine
     * when the attribute has no right data, is hidden, or matches no branch. Branch order matters
     * because several conditions overlap, and the first match wins.
     */
    private boolean retriveAttributeFromPageContainer(Attribute item, Context context,
                                              JSONObject sectionJSONObj, JSONArray attributeValueArray,
                                              JSONArray salutationValueArray, JSONArray countryValueArray,
                                              JSONArray stateValueArray, JSONArray searchJsonArray,
                                              StringBuilder htmlBuilder, JSONArray phoneJSONValuesArray,
                                              JSONArray emailJSONValuesArray, String retrieveSource,
                                              long objectId, JSONObject appInfoJson, boolean isEditable,
                                              JSONArray currenciesJSONArray, JSONObject pageObjectJson,
                                              String paginationDirection, String currentPage, String nextPage, Section section) throws JSONException {

        // Only the first right-data entry supplies the tag type and tag name. A second entry, when
        // present, only supplies the companion tag type that identifies two-part fields.
        List<Attribute.Right> rightDataList = item.getRightData();
        if (rightDataList != null && rightDataList.size() > 0) {
            Attribute.Right attributeRightData = rightDataList.get(0);
            String attributeTagType = attributeRightData.getTagType();
            String attributeTagName = attributeRightData.getTagName();
            boolean isVisible = true;
            // A "referenceField" tag type counts as a reference for the hiding rule below. It also
            // acts as a fallback input field later.
            boolean isReferenceName = "referenceField".equals(attributeTagType);
            boolean isAccount = "account".equals(attributeTagType);
            // Custom reference fields in advanced search and account fields of these apps are not rendered as regular fields.
            if (("reference".equals(attributeTagType) || isReferenceName) && "Custom".equals(item.getType()) && "AdvancedSearch".equals(retrieveSource) && (objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                // A hidden attribute skips all dispatch below except the contact check, so it ends
                // at the final return true.
                isVisible = false;
            } else if (((objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) && (isAccount)) {
                // Account fields of contacts, customers, leads and opportunities are hidden in
                // every source, not only in advanced search.
                isVisible = false;
            }
            // This check runs before isVisible is consulted, so a contact-type attribute is built
            // even when the rules above hid it.
            if ("contact".equals(item.getAttributeNameType())) {
                return retriveContactField(item, context,
                        sectionJSONObj, salutationValueArray, countryValueArray, phoneJSONValuesArray, emailJSONValuesArray,
                        retrieveSource);
            }

            // When this is false, the attribute skips the main dispatch and can only match the
            // fallback branches at the end.
            boolean isExternalView = isFollowUpDetailsAvailable(retrieveSource, objectId, attributeTagName);
            // Audit fields are kept out of the main dispatch. They are only built by the fallback
            // branch below: in advanced search for cases, events, call logs, tasks and extended
            // apps, and in any source for notes.
            boolean isCustomCreatedBy = "createdByName".equals(attributeTagName) ||
                    "lastUpdatedByName".equals(attributeTagName) ||
                    "creationDate".equals(attributeTagName) ||
                    "lastUpdateDate".equals(attributeTagName);
            boolean isExpense = "expenseRate".equals(attributeTagName);
            // The responded flag is excluded only for customers, contacts and leads. For other
            // apps it goes through normal dispatch.
            boolean isFollowUpDiscussion = "isResponded".equals(attributeTagName) && (objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_LEADS);
            if (!isCustomCreatedBy && isExternalView && !isExpense && !isFollowUpDiscussion && isVisible) {
                // Two right-data entries describe a composite field. The pair of tag types picks
                // the widget, and an unmatched pair falls through to return true.
                if (rightDataList.size() > 1) {
                    String attributeTagType1 = rightDataList.get(1).getTagType();
                    if ((("input".equals(attributeTagType) || "link".equals(attributeTagType) ||
                            "reference".equals(attributeTagType)) && "search".equals(attributeTagType1))) {
                        // Contact category and label always use the select-search field, whatever
                        // the source or object.
                        if ("contactCategoryName".equals(attributeTagName) || "label".equals(attributeTagName)) {
                            return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                    searchJsonArray, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, section);
                        } else if ((AppConstants.OBJECT_CASES == objectId || AppConstants.extendedAppMap.containsKey(objectId)) && "assignedObjectRefName".equals(attributeTagName) &&
                                "MULTIPLE".equals(caseConstants.getAssigneeType()) &&
                                !"AdvancedSearch".equals(retrieveSource)) {
                            return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                    searchJsonArray, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, section);
                        } else if (AppConstants.OBJECT_WORKODERS == objectId && "assigneeObjectRefName".equals(attributeTagName) &&
                                "MULTIPLE".equals(workOrdersConstants.getAssigneeType()) &&
                                !"AdvancedSearch".equals(retrieveSource)) {
                            return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                    searchJsonArray, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, section);
                        } else if (objectId == AppConstants.OBJECT_TIMESHEETS && "employeeName".equals(attributeTagName) && !"AdvancedSearch".equals(retrieveSource)) {
                            return retriveSectionInputField(item, context, sectionJSONObj,
                                    attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                        } else if ("territoryName".equals(attributeTagName) || "territories".equals(attributeTagName)) {
                            // Each app's own territory setting applies only to that app. For
                            // example, a customer territory is only affected by the customer
                            // setting. Advanced search always falls back to search-select.
                            if ((("MULTIPLE".equals(customerConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_CUSTOMERS) || ("MULTIPLE".equals(contactConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_CONTACTS || ("MULTIPLE".equals(leadConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_LEADS || ("MULTIPLE".equals(opportunitiesConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_OPPORTUNITIES)))) && !"AdvancedSearch".equals(retrieveSource)) {
                                return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                        searchJsonArray, retrieveSource, isEditable,
                                        currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                        nextPage, section);
                            } else {
                                return retriveSectionSearchSelectField(item, context,
                                        sectionJSONObj, attributeValueArray, htmlBuilder, objectId,
                                        retrieveSource, appInfoJson, isEditable, currenciesJSONArray,
                                        pageObjectJson, paginationDirection, currentPage, nextPage, section);
                            }
                        } else {
                            return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId,
                                    retrieveSource, appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        }
                    } else if ((("number".equals(attributeTagType) || "currency".equals(attributeTagType) || "formula".equals(attributeTagType)) || ("duration".equals(attributeTagType) && "AdvancedSearch".equals(retrieveSource))) && "select".equals(attributeTagType1)) {
                        return retriveSectionCurrencyField(item, context,
                                sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                isEditable, currenciesJSONArray, pageObjectJson, paginationDirection,
                                currentPage, nextPage, section);
                    } else if (("select".equals(attributeTagType) || "salutation".equals(attributeTagType)) && ("input".equals(attributeTagType1) || "number".equals(attributeTagType1))) {
                        // Discount type gets a dedicated advanced-search field only for estimates,
                        // work orders and orders. Everywhere else the generic select-input is
                        // used.
                        if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_ORDERS) && "AdvancedSearch".equals(retrieveSource) && "discountType".equals(attributeTagName)) {
                            return retriveSelectInputAdvancedSearchField(item, sectionJSONObj, retrieveSource, paginationDirection, nextPage, appInfoJson);
                        } else {
                            return retriveSectionSelectInputField(item, context,
                                    sectionJSONObj, htmlBuilder, objectId, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, section);
                        }
                    } else if ("radio".equals(attributeTagType)) {
                        return retriveSectionRadioGroup(item, context,
                                attributeValueArray, retrieveSource, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage,
                                nextPage, sectionJSONObj, section);
                    } else if ("check".equals(attributeTagType)) {
                        return retriveSectionCheckGroup(item, context,
                                attributeValueArray, retrieveSource, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage, nextPage, section);
                    } else if (("input".equals(attributeTagType) || "currency".equals(attributeTagType)) && "button".equals(attributeTagType1)) {
                        return retriveInputButtonField(item, context,
                                sectionJSONObj, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage, nextPage, attributeValueArray, section);
                    } else if ("select".equals(attributeTagType) && "select".equals(attributeTagType1) && "creditCardExpirationMonth".equals(attributeTagName)) {
                        return retriveSectionSelectSelectField(item, context, sectionJSONObj,
                                htmlBuilder, objectId, retrieveSource, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage, nextPage, section);
                    } else if ("select".equals(attributeTagType) && "search".equals(attributeTagType1)) {
                        return retriveSectionSearchSelectField(item, context,
                                sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                appInfoJson, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage, nextPage, section);
                    } else if (isReferenceName) {
                        return retriveSectionInputField(item, context, sectionJSONObj,
                                attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                    }
                } else {
                    // Single-entry fields are matched by tag type alone. Tag name and object id
                    // refine the choice inside each type.
                    if ("radio".equals(attributeTagType)) {
                        return retriveSectionRadioGroup(item, context,
                                attributeValueArray, retrieveSource, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage,
                                nextPage, sectionJSONObj, section);
                    } else if ("check".equals(attributeTagType)) {
                        return retriveSectionCheckGroup(item, context,
                                attributeValueArray, retrieveSource, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage, nextPage, section);
                    } else if ("input".equals(attributeTagType) || "number".equals(attributeTagType) || "link".equals(attributeTagType) || isReferenceName || "textarea".equals(attributeTagType) || "simpleTextarea".equals(attributeTagType) || ("label".equals(attributeTagType) && !"AdvancedSearch".equals(retrieveSource)) || "counter".equals(attributeTagType)) {
                        AppCommonUtil commonUtil = new AppCommonUtil(context);
                        // Reference-named prices show a currency amount, so they use the currency
                        // field rather than an input.
                        if (isReferenceName && ("unitPrice".equals(attributeTagName) || "supplierItemPrice".equals(attributeTagName))) {
                            return retriveSectionCurrencyField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else if (commonUtil.isRTELayout(item, retrieveSource, attributeTagName, attributeTagType) || ("rowNote".equals(attributeTagName) && objectId == AppConstants.OBJECT_PURCHASE_ORDERS)) {
                            return retrieveRichTextField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else if ("invoiceDate".equals(attributeTagName) && "AdvancedSearch".equals(retrieveSource) && objectId == AppConstants.OBJECT_ORDERS) {
                            return retriveSectionDateField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                        } else if ("templateName".equals(attributeTagName) && objectId == AppConstants.OBJECT_PROJECTS || ("uom".equals(attributeTagName) && objectId == AppConstants.OBJECT_ORDERS && "AdvancedSearch".equals(retrieveSource)) || ("employeeName".equals(attributeTagName) && objectId == AppConstants.OBJECT_INVOICE)) {
                            return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                    appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else {
                            return retriveSectionInputField(item, context, sectionJSONObj,
                                    attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                        }
                    } else if ("select".equals(attributeTagType) || "span".equals(attributeTagType) || ("label".equals(attributeTagType) || "toggle".equals(attributeTagType) || "on_off".equals(attributeTagType)) && "AdvancedSearch".equals(retrieveSource) && isToggleRetrieve(attributeTagName)) {
                        // Phone and email names on sales documents, and note template names, leave
                        // the generic search-select path.
                        if ((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS || objectId == AppConstants.OBJECT_SALES_RETURN) && ("phoneNumber".equals(attributeTagName) || "emailAddress".equals(attributeTagName)
                                || "phoneNumbers".equals(attributeTagName) || "emailAddresses".equals(attributeTagName) ||
                                "orderEmail".equals(attributeTagName) || "orderPhone".equals(attributeTagName)) || (objectId == AppConstants.ACTIVITY_NOTE && "templateName".equals(attributeTagName))) {
                            // In advanced search, phone and email values are searched as free
                            // text, so they use an input. Outside it they are spinners. A note
                            // template name is always a spinner because it is not in this name
                            // list.
                            if ("AdvancedSearch".equals(retrieveSource) && ("phoneNumber".equals(attributeTagName) || "emailAddress".equals(attributeTagName) ||
                                    "emailAddresses".equals(attributeTagName) || "phoneNumbers".equals(attributeTagName)
                                    || "orderEmail".equals(attributeTagName) || "orderPhone".equals(attributeTagName))) {
                                return retriveSectionInputField(item, context, sectionJSONObj,
                                        attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                        currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                        nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                            }
                            return retrieveSpinnerField(item, context, sectionJSONObj, htmlBuilder, objectId,
                                    retrieveSource, isEditable, currenciesJSONArray, pageObjectJson,
                                    paginationDirection, currentPage, nextPage, salutationValueArray, countryValueArray);
                        }
                        return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                    appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                    } else if ("date".equals(attributeTagType) || ("dateTime".equals(attributeTagType) && objectId == AppConstants.ACTIVITY_FOLLOWUP)) {
                        // Order matters: cases and extended apps in advanced search take a
                        // date-duration range before the lead and follow-up checks are reached.
                        if ((objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) && "AdvancedSearch".equals(retrieveSource)) {
                            return retrieveSectionDateDurationField(item, attributeValueArray, sectionJSONObj, objectId, section);
                        } else if (objectId == AppConstants.OBJECT_LEADS && "AdvancedSearch".equals(retrieveSource)) {
                            return renderLeadDateAttribute(item, attributeValueArray, sectionJSONObj, objectId, section);
                        } else if ("dateTime".equals(attributeTagType) && objectId == AppConstants.ACTIVITY_FOLLOWUP) {
                            return retriveDateTimeValue(item, context, retrieveSource, nextPage, paginationDirection, sectionJSONObj, section);
                        } else if (("lastContactedDate".equals(attributeTagName)) && !"AdvancedSearch".equals(retrieveSource)) {
                            return retriveSectionInputField(item, context, sectionJSONObj,
                                    attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                        } else {
                            return retriveSectionDateField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                        }
                    } else if ((("dateTime".equals(attributeTagType)) || ("time".equals(attributeTagType))) && "Custom".equals(item.getType()) && !"AdvancedSearch".equals(retrieveSource)) {
                        return retriveCustomDateTimeValue(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                    } else if ("currency".equals(attributeTagType) || "currencyCode".equals(attributeTagType) || ("formula".equals(attributeTagType)) || "numberwithlabel".equals(attributeTagType) || ("duration".equals(attributeTagType) && "AdvancedSearch".equals(retrieveSource))
                            || ("time".equals(attributeTagType) && objectId == AppConstants.OBJECT_PROJECTS && !"hoursEstimated".equals(attributeTagName) && !"hoursLogged".equals(attributeTagName))) {
                        // In advanced search, these totals and quantities of estimates, work
                        // orders, orders and purchase orders are searched as plain inputs rather
                        // than currency fields.
                        if (("subTotal".equals(attributeTagName) || "discountAmount".equals(attributeTagName) || "taxAmount".equals(attributeTagName) || "total".equals(attributeTagName) || "totalAmount".equals(attributeTagName) || "taxTotal".equals(attributeTagName) || "discount".equals(attributeTagName) || "promoCodeAmount".equals(attributeTagName) || "quantity".equals(attributeTagName) || "totalBackorderQuantity".equals(attributeTagName)
                                || "totalOrderQuantity".equals(attributeTagName) || "totalShippedQuantity".equals(attributeTagName)) && (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) && "AdvancedSearch".equals(retrieveSource)) {
                            return retriveSectionInputField(item, context, sectionJSONObj,
                                    attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                        } else if ("formula".equals(attributeTagType) && "AdvancedSearch".equals(retrieveSource) && "Custom".equals(item.getType())) {
                            return retriveSectionInputField(item, context, sectionJSONObj,
                                    attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                        }
                        return retriveSectionCurrencyField(item, context,
                                sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                isEditable, currenciesJSONArray, pageObjectJson, paginationDirection,
                                currentPage, nextPage, section);
                    } else if ("select_search".equals(attributeTagType) || "multiObjectList".equals(attributeTagType)) {
                        // This follows the same per-app territory rule as the two-part branch
                        // above.
                        if ("territoryName".equals(attributeTagName) || "territories".equals(attributeTagName)) {
                            if ((("MULTIPLE".equals(customerConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_CUSTOMERS) || ("MULTIPLE".equals(contactConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_CONTACTS || ("MULTIPLE".equals(leadConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_LEADS || ("MULTIPLE".equals(opportunitiesConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_OPPORTUNITIES))))
                                    && !"AdvancedSearch".equals(retrieveSource)) {
                                return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                        searchJsonArray, retrieveSource, isEditable,
                                        currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                        nextPage, section);
                            }
                            return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                    appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else if (("assignedObjectRefName".equals(attributeTagName) || "assignees".equals(attributeTagName)) && (AppConstants.OBJECT_CASES == objectId || AppConstants.extendedAppMap.containsKey(objectId))) {
                            if ("MULTIPLE".equals(caseConstants.getAssigneeType()) && !"AdvancedSearch".equals(retrieveSource)) {
                                return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                        searchJsonArray, retrieveSource, isEditable,
                                        currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                        nextPage, section);
                            }
                            return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                    appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else if (("assigneeObjectRefName".equals(attributeTagName) || "assignees".equals(attributeTagName)) && objectId == AppConstants.OBJECT_WORKODERS) {
                            if ("MULTIPLE".equals(workOrdersConstants.getAssigneeType()) && !"AdvancedSearch".equals(retrieveSource)) {
                                return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                        searchJsonArray, retrieveSource, isEditable,
                                        currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                        nextPage, section);
                            }
                            return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                    appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else if ("assignedToList".equals(attributeTagName)
                                && (objectId != AppConstants.ACTIVITY_FOLLOWUP)
                                && "AdvancedSearch".equals(retrieveSource)) {
                            return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                    appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else {
                            return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                    searchJsonArray, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, section);
                        }
                    } else if ("on_off".equals(attributeTagType) || "toggle".equals(attributeTagType)) {
                        if (!"AdvancedSearch".equals(retrieveSource) || objectId == AppConstants.OBJECT_PROPERTIES) {
                            return retriveSectionSwitchField(item, context, sectionJSONObj, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                        }
                    } else if ("upload".equals(attributeTagType) || "fileUpload".equals(attributeTagType)) {
                        return retriveSectionUploadField(item, context, sectionJSONObj, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, attributeValueArray, section);
                    } else if ("email".equals(attributeTagType) || "phone".equals(attributeTagType)) {
                        return retriveCustomPhoneAndEmail(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, salutationValueArray, countryValueArray, phoneJSONValuesArray, emailJSONValuesArray, section);
                    } else if ("duration".equals(attributeTagType)) {
                        return retriveDurationValue(item, context, retrieveSource, nextPage, paginationDirection, section);
                    } else if ("textLink".equals(attributeTagType) && !"AdvancedSearch".equals(retrieveSource)) {
                        return retriveReminderView(item, context, retrieveSource, nextPage, paginationDirection, section);
                    } else if ("select_dropdown".equals(attributeTagType)) {
                        return retriveSelectDropdownValue(item, context, retrieveSource, nextPage, paginationDirection, section);
                    } else if ("time".equals(attributeTagType) && objectId == AppConstants.OBJECT_WORKODERS && !"AdvancedSearch".equals(retrieveSource)) {
                        return retriveSectionTimeField(item, context, sectionJSONObj, retrieveSource, paginationDirection, nextPage, section);
                    } else if ("label".equals(attributeTagType) && "employeeNumber".equals(attributeTagName) && objectId == AppConstants.OBJECT_TIMESHEETS && "AdvancedSearch".equals(retrieveSource)) {
                        return retriveSectionInputField(item, context, sectionJSONObj,
                                attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                    } else if ("multiSelect".equals(attributeTagType)) {
                        return retriveSectionMultiSelectField(item, context, retrieveSource, paginationDirection, nextPage, attributeValueArray, currenciesJSONArray, isEditable, section);
                    }
                }
            } else if (((isCustomCreatedBy && "AdvancedSearch".equals(retrieveSource) && (objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.ACTIVITY_EVENT || objectId == AppConstants.ACTIVITY_CALLLOG || objectId == AppConstants.ACTIVITY_TASK || AppConstants.extendedAppMap.containsKey(objectId)))|| objectId == AppConstants.ACTIVITY_NOTE)) {
                // Creation and update dates are date-duration ranges for cases and extended apps,
                // and plain dates for the other objects that reach here.
                if ("creationDate".equals(attributeTagName) || "lastUpdateDate".equals(attributeTagName)) {
                    if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                        return retrieveSectionDateDurationField(item, attributeValueArray, sectionJSONObj, objectId, section);
                    } else {
                        return retriveSectionDateField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                    }
                } else if ("input".equals(attributeTagType)) {
                    return retriveSectionSearchSelectField(item, context,
                            sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                            appInfoJson, isEditable, currenciesJSONArray,
                            pageObjectJson, paginationDirection, currentPage, nextPage, section);

                }
            } else if ("textarea".equals(attributeTagType) && "followUpDescription".equals(attributeTagName) && "AdvancedSearch".equals(retrieveSource) && (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                return retriveSectionInputField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
            } else if (("date".equals(attributeTagType) && ("followUpDate".equals(attributeTagName)||"creationDate".equals(attributeTagName)||"lastUpdateDate".equals(attributeTagName)) && "AdvancedSearch".equals(retrieveSource)) && (objectId == AppConstants.OBJECT_LEADS ||objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_PROJECTS || objectId == AppConstants.OBJECT_CONTACTS)) {
                // Follow-up date is a plain date only for leads. For the other listed objects it
                // matches neither inner branch and builds nothing.
                if("followUpDate".equals(attributeTagName) && objectId == AppConstants.OBJECT_LEADS) {
                    return retriveSectionDateField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                }else if("creationDate".equals(attributeTagName) || "lastUpdateDate".equals(attributeTagName)) {
                    // Project audit dates use a plain date. Leads use their own renderer, and the
                    // remaining objects get a date-duration range.
                    if(objectId == AppConstants.OBJECT_PROJECTS) {
                        return retriveSectionDateField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                    } else if (objectId == AppConstants.OBJECT_LEADS && "AdvancedSearch".equals(retrieveSource)) {
                        return renderLeadDateAttribute(item, attributeValueArray, sectionJSONObj, objectId, section);
                    }
                    return retrieveSectionDateDurationField(item, attributeValueArray, sectionJSONObj, objectId, section);
                }
            }
        }
        // Reached when no branch called a retrieval routine, including hidden attributes and
        // attributes without right data.
        return true;
    }

}
