package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects values from generated field views into JSON for saving or searching. Every field is
 * checked against its rules along the way. pageContainer is searched by tag for each field's
 * container. A rowType of "copyRow" suppresses the validation alerts.
 */
public class DataRetrieval implements OnAlertResponse {
    private ViewGroup pageContainer;
    private String rowType;

    /**
     * Returns false only after showing an alert, and the caller should stop then. Otherwise it
     * returns true, having written the value into jsonObject, productRowDataJsonObject or one of
     * the custom arrays. The value is also appended to searchValueText.
     */
    private boolean retriveSectionDateField(Attribute attribute, Context context, JSONObject jsonObject,
                                            JSONArray customAttributeArray, StringBuilder searchValueText,
                                            String screenName, boolean isUseSQL, JSONArray productCustomAttributeArray,
                                            JSONObject productRowDataJsonObject, String attributeViewType, String layoutType,
                                            String rowId, long objectId, Section section) throws JSONException {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        View fieldView = null;
        // Table rows keep their own views, keyed by rowId + "_" + attributeId, for example "7_" +
        // id for row 7. Advanced search always uses the attribute's own view.
        if ("table".equals(attributeViewType) && rowId != null && (!"".equals(rowId)) && !"AdvancedSearch".equals(screenName)) {
            fieldView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            fieldView = attribute.getAttributeView();
        }
        // With no view there is nothing to read, and the field counts as passing.
        if (fieldView == null) {
            return true;
        }
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        List<Attribute.Right> rightDataList = attribute.getRightData();
        String tagName = null;
        String tagType = null;
        String tagId = null;
        String valueStr = null;
        String customToValueStr = null;
        View containerView = null;
        // Only the first right-hand entry is used. Without one, tagName stays null and no
        // container is found, so visibility-based mandatory checks cannot fire.
        if (rightDataList != null && rightDataList.size() > 0) {
            Attribute.Right rightData = rightDataList.get(0);
            tagName = rightData.getTagName();
            tagId = rightData.getTagId();
            tagType = rightData.getTagType();
            if (rowId != null && (!"".equals(rowId))) {
                // Row containers are tagged "name~container~rowId". A field whose container is
                // absent or not visible is never reported as missing.
                containerView = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
                getIsMandatoryForRow(containerView, attribute);
            } else {
                containerView = pageContainer.findViewWithTag(tagName + "~container");
            }
        }
        if ("AdvancedSearch".equals(screenName)) {
            // In advanced search, the attribute view wraps two text views: tv_value holds the from
            // value and tv_to_value holds the to value.
            fieldView = fieldView.findViewById(R.id.tv_value);
        }
        // This check depends on recurringChargePeriod already being in jsonObject, so the period
        // field must be retrieved before this one. It casts fieldView to TextView before the
        // instanceof test below.
        if ("recurringChargeStartDate".equals(tagName)) {
            String recurringCharge = jsonObject.optString("recurringChargePeriod");
            if (recurringCharge != null && (!"".equals(recurringCharge)) && "".equals(((TextView) fieldView).getText().toString().trim())
                    && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Warning", "Please enter recurring payment start date.",
                        1, null,
                        null, 0, null);
                return false;
            }
        }
        if (fieldView instanceof TextView) {
            TextView valueTextView = (TextView) fieldView;
            // An empty value outside advanced search falls through to the mandatory check at the
            // end. In advanced search, empty values are still written so the range keys exist.
            if (("".equals(valueTextView.getText().toString().trim())) && !"AdvancedSearch".equals(screenName)) {
            } else {
                if ("AdvancedSearch".equals(screenName)) {
                    View toValueTextViewView = attribute.getAttributeView();
                    TextView toValueTextView = (TextView) toValueTextViewView.findViewById(R.id.tv_to_value);
                    customToValueStr = toValueTextView.getText().toString().trim();
                }
                boolean isDateValidated = true;
                // Custom attributes go into an attribute array rather than onto the record itself.
                // Table rows use the product array.
                if ("Custom".equals(attribute.getType())) {
                    JSONObject singleObject = getCustomAttributeObject(tagId, tagName, null,
                            valueTextView.getText().toString().trim(), tagType, isUseSQL, null, customToValueStr, null);
                    if ("".equals(attributeViewType) || (!"table".equals(attributeViewType))) {
                        customAttributeArray.put(singleObject);
                    } else {
                        productCustomAttributeArray.put(singleObject);
                    }
                } else {
                    valueStr = valueTextView.getText().toString().trim();
                    if ("AdvancedSearch".equals(screenName)) {
                        // This routing also sends table fields to jsonObject whenever layoutType
                        // is not "Standard". The custom-attribute routing above has no such layout
                        // test.
                        if ("".equals(attributeViewType) || (!"table".equals(attributeViewType)) || (!"Standard".equals(layoutType))) {
                            jsonObject.put(tagName + "To", customToValueStr);
                        } else {
                            productRowDataJsonObject.put(tagName + "To", customToValueStr);
                        }
                    }
                    // The end date is compared with the start date already placed in jsonObject.
                    // The start date must be collected first; if it is absent, the check is
                    // skipped and the end date passes.
                    if ("recurringChargeEndDate".equals(tagName) && (!"AdvancedSearch".equals(screenName))) {
                        String recurringCharge = jsonObject.optString("recurringChargeStartDate");
                        if (recurringCharge != null && (!"".equals(recurringCharge))) {
                            isDateValidated = appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), recurringCharge,
                                    valueStr, "invoiceDataRetrieval");
                        }
                        if (!isDateValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Warning", "Recurring payment end date should be greater " +
                                            "than start date.", 1, null,
                                    null, 0, null);
                            return false;
                        }
                    }
                    // A service or response date may not precede the reported date collected
                    // earlier in jsonObject.
                    if (("serviceDate".equals(tagName) || "responseDate".equals(tagName)) && (!"AdvancedSearch".equals(screenName))) {
                        String reportedDate = jsonObject.optString("reportedDate");
                        if (reportedDate != null && (!"".equals(reportedDate)) && valueStr != null && (!"".equals(valueStr))) {
                            isDateValidated = appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), reportedDate,
                                    valueStr, "followUp");
                        }
                        if (!isDateValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Warning", attribute.getModifiedLabel() + " should not be less" +
                                            " than reported date.", 1, null,
                                    null, 0, null);
                            return false;
                        }
                    }
                    // Applies only to orders, with the order date as the lower bound.
                    if (("needByDate".equals(tagName)) && (objectId == AppConstants.OBJECT_ORDERS) && (!"AdvancedSearch".equals(screenName))) {
                        String reportedDate = jsonObject.optString("orderDate");
                        if (reportedDate != null && (!"".equals(reportedDate)) && (!"".equals(valueStr))) {
                            isDateValidated = appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), reportedDate,
                                    valueStr, "followUp");
                        }
                        if (!isDateValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Warning", "Need by date should be greater than ordered date.",
                                    1, null, null,
                                    0, null);
                            return false;
                        }
                    }
                    // Applies only to projects. The message allows the end date to equal the start
                    // date.
                    if (("endDate".equals(tagName)) && (objectId == AppConstants.OBJECT_PROJECTS) && (!"AdvancedSearch".equals(screenName))) {
                        String reportedDate = jsonObject.optString("startDate");
                        if (reportedDate != null && (!"".equals(reportedDate)) && (!"".equals(valueStr))) {
                            isDateValidated = appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), reportedDate,
                                    valueStr, "followUp");
                        }
                        if (!isDateValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Warning", "End date should be greater than or equal to start date.",
                                    1, null, null, 0, null);
                            return false;
                        }
                    }
                    // Here the entered date is passed as the start and today as the end, so the
                    // check fails when the entered date lies after today. Only checkExpiryDate
                    // uses the "timeSheet" option.
                    if (("expenseDate".equals(tagName) || "dateOfIssue".equals(tagName) || "checkExpiryDate".equals(tagName)) && (!"AdvancedSearch".equals(screenName))) {
                        String todayDate = appCommonUtil.getCurrentDate();
                        if (!"".equals(valueStr)) {
                            String dateOption = "followUp";
                            if ("checkExpiryDate".equals(tagName)) {
                                dateOption = "timeSheet";
                            }
                            isDateValidated = appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), valueStr,
                                    todayDate, dateOption);
                        }
                        if (!isDateValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            String msg = "Expense date cannot be greater than current date.";
                            if ("dateOfIssue".equals(tagName)) {
                                msg = "Invalid check issue date.";
                            } else if ("checkExpiryDate".equals(tagName)) {
                                msg = "Check expired.";
                            }
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();

                            alertDialogUtil.alertDialogBuilder(context, "Warning", msg,
                                    1, null,
                                    null, 0, null);
                            return false;
                        }
                    }

                    if (("expirationDate".equals(tagName)) && (!"AdvancedSearch".equals(screenName))) {
                        String reportedDate = jsonObject.optString("estimateDate");
                        if (reportedDate != null && (!"".equals(reportedDate))) {
                            isDateValidated = appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), reportedDate,
                                    valueStr, "followUp");
                        }
                        if (!isDateValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();

                            // Falls back to "Estimate" when no singular name is configured for the
                            // estimates app.
                            String singularEstimateName = AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) != null ? AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) : "Estimate";
                            alertDialogUtil.alertDialogBuilder(context, "Warning", singularEstimateName + " expiry date should be after estimate date.",
                                    1, null, null, 0, null);
                            return false;
                        }
                    }
                    // In advanced search for estimates, the from value goes under tagName +
                    // "From". It pairs with tagName + "To" written above, so a tag "x" yields
                    // "xFrom" and "xTo".
                    if ("".equals(attributeViewType) || (!"table".equals(attributeViewType)) || (!"Standard".equals(layoutType))) {
                        if (("AdvancedSearch".equals(screenName)) && (objectId == AppConstants.OBJECT_ESTIMATES)) {
                            jsonObject.put(tagName + "From", valueStr);
                        } else {
                            jsonObject.put(tagName, valueStr);
                        }
                    } else {
                        productRowDataJsonObject.put(tagName, valueStr);
                    }
                    // Each value is followed by a space, so the collected search text is
                    // space-separated.
                    searchValueText.append(valueTextView.getText().toString().trim());
                    searchValueText.append(" ");

                    // For a follow-up date, the view's tag carries the completion flag, which is
                    // copied beside the date.
                    if (("followUpDate").equals(tagName) && (fieldView.getTag() != null)) {
                        if ("".equals(attributeViewType) || (!"table".equals(attributeViewType)) || (!"Standard".equals(layoutType))) {
                            jsonObject.put("isFollowupCompleted", fieldView.getTag());
                        } else {
                            productRowDataJsonObject.put("isFollowupCompleted", fieldView.getTag());
                        }
                    }
                }

                // In advanced search, the from and to values are both tested, and the alert fires
                // only when the field's container and section are visible. Passing this and
                // "MandatoryCheck" routes the dialog response back to this class with the field
                // view.
                if ((isMandatoryAdvancedSearch(attribute.getSearchObject(), screenName, valueTextView.getText().toString())
                        && (isMandatoryAdvancedSearch(attribute.getSearchObject(), screenName, customToValueStr))
                        && containerView != null) && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                            1, this, "MandatoryCheck",
                            0, fieldView);
                    return false;
                }

                return true;
            }
        }
        // Reached for an empty value or a view that is not a TextView. Copy rows and advanced
        // search never alert here.
        if (("true").equals(attribute.getIsMandatory()) && (containerView) != null
                && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
            if ("copyRow".equals(rowType)) {
                return true;
            } else {
                if ("AdvancedSearch".equals(screenName)) {
                    return true;
                }
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                        1, this, "MandatoryCheck",
                        0, fieldView);
                return false;
            }
        }
        return true;
    }

    /**
     * Collects checked items of a multi-select field. Only Custom attributes produce output, as an
     * entry whose values array lists the checked items.
     */
    private boolean retriveSectionMultiSelectField(Attribute attribute, Context context, String screenName,
                                                   String attributeViewType, String rowId, JSONArray customAttributeArray,
                                                   JSONArray productCustomAttributeArray, boolean isUseSQL, Section section) throws JSONException {
        View fieldView = null;

        if ("table".equals(attributeViewType) && rowId != null && (!"".equals(rowId)) && !"AdvancedSearch".equals(screenName)) {
            fieldView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            fieldView = attribute.getAttributeView();
        }
        if (fieldView == null) {
            return true;
        }
        List<Attribute.Right> rightDataList = attribute.getRightData();
        String tagName = null;
        String tagType = null;
        String tagId = null;
        String options = null;
        View containerView = null;
        if (rightDataList != null && rightDataList.size() > 0) {
            Attribute.Right rightData = rightDataList.get(0);
            tagName = rightData.getTagName();
            tagType = rightData.getTagType();
            tagId = attribute.getAttributeId();
            options = rightData.getOptions();
            if (rowId != null && (!"".equals(rowId))) {
                containerView = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
                getIsMandatoryForRow(containerView, attribute);
            } else {
                containerView = pageContainer.findViewWithTag(tagName + "~container");
            }
        }
        if (fieldView instanceof LinearLayout) {
            TextView valueTextView = (TextView) fieldView.findViewById(R.id.tv_multi_value);
            JSONArray values = new JSONArray();
            if (valueTextView != null) {
                // The text view's tag holds the full item list with its checked state. A missing
                // or empty list gives an empty values array.
                List<DropDown> multiSelectItemsList = (List) valueTextView.getTag();
                if (multiSelectItemsList != null && multiSelectItemsList.size() > 0) {
                    for (int i = 0; i < multiSelectItemsList.size(); i++) {
                        DropDown item = multiSelectItemsList.get(i);
                        if (item.isChecked()) {
                            JSONObject valuesJsonObject = new JSONObject();
                            valuesJsonObject.put("attributeId", item.getId());
                            valuesJsonObject.put("attributeValue", item.getName());
                            if (options != null && (!"".equals(options.trim()))) {
                                try {
                                    JSONArray optionArr = new JSONArray(options);
                                    if (optionArr.length() > 0) {
                                        // The id is taken from the options array at the item's
                                        // position in the full list, not among the checked items
                                        // only. optString gives "" when that index is past the
                                        // end. A parse failure is ignored, and the entry simply
                                        // has no id.
                                        valuesJsonObject.put("id", optionArr.optString(i));
                                    }
                                } catch (Exception e) {
                                }
                            }
                            values.put(valuesJsonObject);
                        }
                    }
                }

                if ("Custom".equals(attribute.getType())) {
                    // The value is left as "" and the checked items go into the values array. The
                    // tag name is also set to "" on the entry.
                    JSONObject multiJsonObject = getCustomAttributeObject(tagId, tagName, null, "", tagType, isUseSQL, values, null, null);
                    multiJsonObject.put(tagName, "");
                    if ("".equals(attributeViewType) || (!"table".equals(attributeViewType))) {
                        customAttributeArray.put(multiJsonObject);
                    } else {
                        // In advanced search, a table-row multi-select with nothing checked is
                        // left out of the product array. Outside tables, an empty entry is still
                        // added.
                        if ("AdvancedSearch".equals(screenName) && values.length() == 0) {

                        } else {
                            productCustomAttributeArray.put(multiJsonObject);
                        }
                    }
                }
                // The mandatory test looks at the text shown in the view, not at the checked
                // items. A Custom entry has already been added to the arrays by the time this
                // returns false.
                if (("true").equals(attribute.getIsMandatory()) && (containerView) != null &&
                        containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())
                        && ("").equals(valueTextView.getText().toString()) && !"copyRow".equals(rowType)
                        && !"AdvancedSearch".equals(screenName)) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                            1, this, "MandatoryCheck",
                            0, valueTextView);
                    return false;
                }
                // The advanced-search mandatory check runs even when the value is present. Its
                // result depends on the attribute's search object.
                if (isMandatoryAdvancedSearch(attribute.getSearchObject(), screenName, valueTextView.getText().toString())
                        && containerView != null && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                            1, this, "MandatoryCheck",
                            0, valueTextView);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validates service start and end times against the service date and each other. Valid values
     * are written into jsonObjectData as "yyyy-MM-dd HH:mm:ss".
     */
    private boolean retriveSectionTimeField(Attribute attribute, Context fragContext, JSONObject jsonObjectData, String screenName,
                                            String attributeViewType, String rowId,
                                            Section section) throws JSONException {
        AppCommonUtil appCommonUtil = new AppCommonUtil(fragContext);
        View fieldView = null;
        if ("table".equals(attributeViewType) && rowId != null && (!"".equals(rowId)) && !"AdvancedSearch".equals(screenName)) {
            fieldView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            fieldView = attribute.getAttributeView();
        }
        if (fieldView == null) {
            return true;
        }
        List<Attribute.Right> rightDataList = attribute.getRightData();
        String tagName = null;
        String valueStr = null;
        View containerView = null;
        if (rightDataList != null && rightDataList.size() > 0) {
            Attribute.Right rightData = rightDataList.get(0);
            tagName = rightData.getTagName();
            if (rowId != null && (!"".equals(rowId))) {
                containerView = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
                getIsMandatoryForRow(containerView, attribute);
            } else {
                containerView = pageContainer.findViewWithTag(tagName + "~container");
            }
        }

        // The start-time container is looked up without a row id, so this lookup only finds a
        // form-level field.
        ViewGroup startTimeView = (ViewGroup) pageContainer.findViewWithTag("serviceStartTime~container");
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        if ("AdvancedSearch".equals(screenName)) {
            fieldView = fieldView.findViewById(R.id.tv_value);
        }
        if (fieldView != null && (fieldView instanceof TextView)) {
            TextView valueTextView = (TextView) fieldView;
            valueStr = valueTextView.getText().toString().trim();
            if ("".equals(valueStr)) {
                // An empty start time is an error once a service date has been entered.
                if ("serviceStartTime".equals(tagName)) {
                    String serviceDate = jsonObjectData.optString("serviceDate");
                    if (serviceDate != null) {
                        if (!"".equals(serviceDate)) {
                            if ("copyRow".equals(rowType)) {
                                return true;
                            } else {
                                if ("AdvancedSearch".equals(screenName)) {
                                    return true;
                                }
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(fragContext, "Alert", "Please enter service start time.",
                                        1, this, "MandatoryCheck",
                                        0, fieldView);
                                return false;
                            }
                        }
                    }
                } else if ("serviceEndTime".equals(tagName)) {
                    View containerSubView = pageContainer.findViewWithTag("serviceStartTime~container");
                    String serviceDate = jsonObjectData.optString("serviceDate");
                    String serviceStartTime = jsonObjectData.optString("serviceStartTime");
                    // With a service date present, a missing start time is reported first, and
                    // only while the start-time container is visible. After that, an empty end
                    // time alerts when its own container and section are visible.
                    if (!"".equals(serviceDate)) {
                        if ("".equals(serviceStartTime) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            if (startTimeView != null && startTimeView.getVisibility() == View.VISIBLE) {
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(fragContext, "Alert", "Please enter service start time and end time.",
                                        1, this, "MandatoryCheck",
                                        0, fieldView);
                                return false;
                            }
                        }
                        if (!"".equals(serviceDate) || (containerSubView != null && containerSubView.getVisibility() == View.VISIBLE && !"".equals(serviceStartTime))) {
                            if ("copyRow".equals(rowType)) {
                                return true;
                            } else {
                                if ("AdvancedSearch".equals(screenName)) {
                                    return true;
                                }
                                if (containerView != null && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(fragContext, "Alert", "Please enter service end time.",
                                            1, this, "MandatoryCheck",
                                            0, fieldView);
                                    return false;
                                }
                            }
                        }
                    }
                }
                // An empty value in any other time field falls back to the plain mandatory rule.
                if (("true").equals(attribute.getIsMandatory()) && (containerView) != null
                        && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                    if ("copyRow".equals(rowType)) {
                        return true;
                    } else {
                        if ("AdvancedSearch".equals(screenName)) {
                            return true;
                        }
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(fragContext, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                1, this, "MandatoryCheck",
                                0, fieldView);
                        return false;
                    }
                }
                return true;
            } else {
                // A non-empty start or end time needs a service date, since the stored value
                // combines the two.
                if ("serviceStartTime".equals(tagName) || "serviceEndTime".equals(tagName)) {
                    String serviceDate = jsonObjectData.optString("serviceDate");
                    if ((serviceDate == null || ("".equals(serviceDate))) && !"copyRow".equals(rowType)
                            && !"AdvancedSearch".equals(screenName)) {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(fragContext, "Alert", "Please enter service date.",
                                1, this, "MandatoryCheck",
                                0, fieldView);
                        return false;
                    }
                    // The service date already stored in the data object is joined to the picked
                    // time. The pair is then parsed with the user's date format plus " hh:mm a".
                    // Re-formatting with "yyyy-MM-dd HH:mm:ss" turns a time of "09:30 PM" into
                    // "21:30:00" after the date part.
                    String networkDate = serviceDate + " " + valueStr;

                    SimpleDateFormat dateFormatType1 = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat() + " hh:mm a", Locale.ENGLISH);
                    SimpleDateFormat dateFormatType2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    String dateOutput = "";
                    Date date;
                    // The value must hold a time and a marker separated by a space, as in "09:30
                    // PM". Without the space, index 1 is out of range and this line throws.
                    String time = valueStr.split(" ")[0];
                    boolean isAM = valueStr.split(" ")[1].equalsIgnoreCase("AM") ? true : false;
                    String[] timeFormat = time.split(":");
                    String hour = "12".equals(timeFormat[0]) ? timeFormat[0] : valueStr.split(":")[0];
                    String minute = timeFormat[1];
                    // If parsing fails, dateOutput stays "". A start time is then stored as "",
                    // and an end time is neither validated nor stored.
                    try {
                        date = dateFormatType1.parse(networkDate);
                        dateOutput = dateFormatType2.format(date);
                    } catch (ParseException e) {
                        Log.d("DataRetrieval", "retriveSectionTimeField: " + e.getMessage());
                    }

                    // The start time overwrites its own entry with the formatted value. End-time
                    // validation reads that entry back, so the start time must be retrieved before
                    // the end time, and the service date before both.
                    if ("serviceStartTime".equals(tagName)) {
                        jsonObjectData.put("serviceStartTime", dateOutput);
                    } else if ("serviceEndTime".equals(tagName)) {
                        String serviceStartTime = jsonObjectData.optString("serviceStartTime");
                        boolean isTimeValidated = true;
                        if (!"".equals(dateOutput)) {
                            if (serviceStartTime != null && (!"".equals(serviceStartTime))) {
                                // The pattern is fixed rather than the user's format because both
                                // values were produced by the "yyyy-MM-dd HH:mm:ss" formatter.
                                isTimeValidated = appCommonUtil.isEndDateValidation("yyyy-MM-dd HH:mm:ss", serviceStartTime, dateOutput, "followUp");
                            }

                            if (!isTimeValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(fragContext, "Warning", "Start time should be less than or equal to end" +
                                                " time.", 1, null,
                                        null, 0, null);
                                return false;
                            } else {
                                jsonObjectData.put("serviceEndTime", dateOutput);
                            }
                        }

                    }
                }
            }
        }
        return true;
    }


}
