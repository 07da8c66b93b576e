package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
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
import com.velviza.apputil.OnAlertResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Validates generated form fields and gathers their values into JSON. Mandatory-field alerts call
 * back into onAlertResponse to focus the offending field.
 */
public class DataRetrieval implements OnAlertResponse {

    /**
     * Container searched by tag for section containers and the timesheet layout. It must be set
     * before any validation that has right data.
     */
    private ViewGroup pageContainer;

    /**
     * A value of "copyRow" turns off the mandatory-field checks.
     */
    private String rowType;

    private boolean retriveDurationValue(Attribute attribute, Context context, String screen, String childAttrId,
                                         String prefixSuffix, Section sectionObject){
        boolean isValid = true;
        View commonAttributeView;
        // Inside a table row outside advanced search, the view is looked up by row id and
        // attribute id, for example "r2_attr7". Otherwise the attribute's own view is used.
        if("table".equals(prefixSuffix) && (childAttrId != null && !"".equals(childAttrId)) && !"AdvancedSearch".equals(screen)){
            commonAttributeView = LayoutGeneration.attributeToView.get(childAttrId+ "_" + attribute.getAttributeId());
        }else {
            commonAttributeView = attribute.getAttributeView();
        }
        List<Attribute.Right> right = attribute.getRightData();
        View sectionContainer = null;
        if (right != null && right.size() > 0) {
            Attribute.Right rightobj = right.get(0);
            final String tagName = rightobj.getTagName();

            if (childAttrId != null && ! "".equals(childAttrId)) {
                // Row containers are tagged "<tagName>~container~<rowId>", and page-level ones
                // "<tagName>~container".
                sectionContainer = pageContainer.findViewWithTag(tagName + "~container~" + childAttrId);
                getIsMandatoryForRow(sectionContainer, attribute);

            } else {
                sectionContainer = pageContainer.findViewWithTag(tagName + "~container" );
            }
        }
        String attrId = attribute.getAttributeId();
        if (commonAttributeView != null && commonAttributeView instanceof ViewGroup) {
            final EditText attrEditText = (EditText) commonAttributeView.findViewById(R.id.et_value);

            // Mandatory fails only when the field is blank after trimming and its container,
            // section and view are all visible. The check is skipped for copied rows, advanced
            // search and the actual-duration attribute.
            if ("true".equals(attribute.getIsMandatory()) && sectionContainer != null && sectionContainer.getVisibility() == View.VISIBLE && sectionObject != null && sectionObject.getId() != null && isSectionContainerVisible(sectionObject.getId())
                    && "".equals(attrEditText.getText().toString().trim()) && !"copyRow".equals(rowType)
                   && !"AdvancedSearch".equals(screen) && commonAttributeView.getVisibility() == View.VISIBLE && !"task_actual_duration_attr".equals(attrId)) {

                // The "MandatoryCheck" request code routes the dismissal to onAlertResponse, which
                // puts focus on this field.
                new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                        1, this, "MandatoryCheck", 0, attrEditText);
                isValid = false;
            }

        }
        return isValid;
    }

    private boolean retriveSelectDropdownValue(Attribute attribute, Context context, String screen, String childAttrId,
                                               String prefixSuffix, Section sectionObject){
        boolean isValid = true;
        View commonAttributeView;
        if("table".equals(prefixSuffix) && (childAttrId != null && !"".equals(childAttrId)) && !"AdvancedSearch".equals(screen)){
            commonAttributeView = LayoutGeneration.attributeToView.get(childAttrId+ "_" + attribute.getAttributeId());
        }else {
            commonAttributeView = attribute.getAttributeView();
        }
        if (commonAttributeView != null && commonAttributeView instanceof TextView) {
            TextView selectTextView = (TextView) commonAttributeView;

            // A null tag on the select view means no option was chosen. This check does not apply
            // on the Edit, Add and AdvancedSearch screens.
            if (selectTextView.getVisibility() == View.VISIBLE && sectionObject != null && sectionObject.getId() != null && isSectionContainerVisible(sectionObject.getId())
                    && selectTextView.getTag() == null
                    && !"Edit".equals(screen) && !"Add".equals(screen) && !"AdvancedSearch".equals(screen)) {
                // No callback is passed here, so focus does not move after this alert.
                new AlertDialogUtil().alertDialogBuilder(context, "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, null, null,
                        0, null);
                isValid = false;
            }else if (isMandatoryAdvancedSearch(attribute.getSearchObject(),screen, selectTextView.getText().toString()) && selectTextView.getVisibility() == View.VISIBLE && sectionObject != null && sectionObject.getId() != null && isSectionContainerVisible(sectionObject.getId())) {
                new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search",
                        1, this, "MandatoryCheck", 0, selectTextView);
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Unlike the sibling methods, here value carries the "table" marker and prefixOrSuffix carries
     * the row id used in the view key and container tag.
     */
    private boolean retriveDateTimeValue(Attribute attribute,Context context,String screen, String prefixOrSuffix,
                                         String value, JSONObject reminderDateObject,Section sectionObject) {
        boolean isValidTime = true;
        String followUpDate = reminderDateObject.optString("followupDate");
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        View commonAttributeView;
        if("table".equals(value) && (prefixOrSuffix != null && !"".equals(prefixOrSuffix)) && !"AdvancedSearch".equals(screen)){
            commonAttributeView = LayoutGeneration.attributeToView.get(prefixOrSuffix+ "_" + attribute.getAttributeId());
        }else {
            commonAttributeView = attribute.getAttributeView();
        }
        List<Attribute.Right> right = attribute.getRightData();
        View sectionContainer = null;
        if (right != null && right.size() > 0) {
            Attribute.Right rightObject = right.get(0);
            final String tagName = rightObject.getTagName();
            rightObject.getTagId();
            rightObject.getTagType();
            if (prefixOrSuffix != null && ! "".equals(prefixOrSuffix)) {
                sectionContainer = pageContainer.findViewWithTag(tagName + "~container~" + prefixOrSuffix);
                getIsMandatoryForRow(sectionContainer, attribute);

            } else {
                sectionContainer = pageContainer.findViewWithTag(tagName + "~container" );
            }
        }
        if (commonAttributeView != null && commonAttributeView instanceof TextView) {
            final TextView attrTextView = (TextView) commonAttributeView;
            // Any non-blank text returns true before the mandatory check below. That check only
            // runs when the field is blank or the view is not a TextView.
            if (!"".equals(attrTextView.getText().toString().trim())) {
                String enteredDateTime = attrTextView.getText().toString();
                // optString yields "" when followupDate is absent, so the reminder comparison is
                // skipped. reminderDateObject itself must be non-null.
                if (!"".equals(followUpDate) && !"".equals(enteredDateTime)) {
                    DefaultConstants defaultConstantsInstance = DefaultConstants.getDefaultConstantsInstance();
                    // The date comparison uses the user's date format and is skipped on the
                    // Reschedule screen and for hidden fields or sections.
                    boolean isTimeValidate = (attrTextView.getVisibility() == View.VISIBLE && sectionObject != null && sectionObject.getId() != null && isSectionContainerVisible(sectionObject.getId()) && !appCommonUtil.isEndDateValidation(defaultConstantsInstance.getUserData().getDateFormat(), enteredDateTime,
                            followUpDate, "followUp") && !"Reschedule".equals(screen));
                    if (isTimeValidate) {
                        new AlertDialogUtil().alertDialogBuilder(context, "Follow Up date should not be less than Reminder date.",
                                1, null, null, 0, null);
                        isValidTime = false;
                        return false;
                    }
                    return isValidTime;
                }
                return isValidTime;
            }
        }
        if ("true".equals(attribute.getIsMandatory()) && sectionContainer != null && sectionContainer.getVisibility() == View.VISIBLE && sectionObject != null && sectionObject.getId() != null && isSectionContainerVisible(sectionObject.getId()) && !"copyRow".equals(rowType)
                && !"AdvancedSearch".equals(screen)) {
            new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                    1, this, "MandatoryCheck", 0, commonAttributeView);
            isValidTime = false;
            return isValidTime;
        }

        return isValidTime;
    }

    private boolean retriveCustomDateTimeValue(Attribute attribute, Context context, JSONObject totalTimeObject,
                                               JSONArray customAttrArray,  StringBuilder tableAttributeValue,
                                               String screen, boolean currencyType,
                                               JSONArray tableAttrArray, JSONObject tableObject,
                                               String tagName,String attrValue,String parentTag,long recordId, Section sectionObject) throws JSONException {
        boolean isValidTime = true;
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        View commonAttributeView;
        if("table".equals(tagName) && (parentTag != null && !"".equals(parentTag)) && !"AdvancedSearch".equals(screen)){
            commonAttributeView = LayoutGeneration.attributeToView.get(parentTag+ "_" + attribute.getAttributeId());
        }else {
            commonAttributeView = attribute.getAttributeView();
        }
        DefaultConstants defaultConstantsInstance = DefaultConstants.getDefaultConstantsInstance();

        List<Attribute.Right> right = attribute.getRightData();
        String dateAlteredTagId = null;
        String dateAlteredTagName = null;
        String timeAlteredTagName = null;
        String dateAlteredTagType = null;
        View sectionContainer = null;
        TextView alertDateEditText = null;
        if (right != null && right.size() > 0) {
            Attribute.Right rightObject = right.get(0);
            dateAlteredTagName = rightObject.getTagName();
            dateAlteredTagId = rightObject.getTagId();
            dateAlteredTagType = rightObject.getTagType();
            if (parentTag != null && ! "".equals(parentTag)) {
                sectionContainer = pageContainer.findViewWithTag(dateAlteredTagName + "~container~" + parentTag);
                getIsMandatoryForRow(sectionContainer, attribute);

            } else {
                sectionContainer = pageContainer.findViewWithTag(dateAlteredTagName + "~container" );
            }
        }
        if (sectionContainer != null) {
            alertDateEditText = (TextView) sectionContainer.findViewById(R.id.tv_date);
            TextView timecontainer = (TextView) sectionContainer.findViewById(R.id.tv_time);
            // The custom value is collected only when the time field is non-blank and the
            // attribute type is Custom. A date without a time falls through to the mandatory
            // check.
            if (timecontainer != null && !"".equals(timecontainer.getText().toString().trim())) {
                if ("Custom".equals(attribute.getType())) {
                    alertDateEditText = (TextView) sectionContainer.findViewById(R.id.tv_date);
                    TextView timeEditText = (TextView) sectionContainer.findViewById(R.id.tv_time);
                    // Time-only attributes read the time field; every other type reads the date
                    // field.
                    TextView attrEditText = "time".equals(dateAlteredTagType) ? timeEditText : alertDateEditText;

                    String dateString = alertDateEditText.getText().toString().trim();
                    String timeString = timeEditText.getText().toString().trim();
                    String valueString = attrEditText.getText().toString().trim();
                    JSONObject customAttrObj = getCustomAttributeObject(dateAlteredTagId, dateAlteredTagName,
                            null, valueString, dateAlteredTagType, currencyType, null, null,null);

                    if ("dateTime".equals(dateAlteredTagType)) {
                        String date = dateString + " " + timeString;
                        // The pattern is the user's date format plus a 12-hour clock with an AM/PM
                        // marker. Locale.ENGLISH keeps the AM/PM marker parsing the same on any
                        // device locale. Parsing uses the device's default time zone, and the
                        // output is rendered in UTC with a literal Z. For example, 02:30 PM
                        // entered on a device at UTC+5:30 comes out as 09:00:00.000Z.
                        SimpleDateFormat sdf= new SimpleDateFormat(defaultConstantsInstance.getUserData().getDateFormat() + " hh:mm a", Locale.ENGLISH);
                        SimpleDateFormat dateOutFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",Locale.ENGLISH);
                        String dateFormate;
                        try
                        {
                            Date dateVal = sdf.parse(date);
                            dateOutFormat.setTimeZone( TimeZone.getTimeZone("UTC"));
                            dateFormate = dateOutFormat.format(dateVal);
                        }
                        catch (ParseException e)
                        {
                            Log.d("DataRetrieval", "retriveSectionTimeField: " + e.getMessage());
                            // When parsing fails, an empty string is still written under the tag
                            // names, so the attribute is sent with a blank value rather than
                            // dropped.
                            dateFormate = "";
                        }

                        JSONObject customObject = right.get(0).getRightObject();
                        if (customObject != null && customObject.has("timeTagName")) {
                            timeAlteredTagName = customObject.optString("timeTagName");
                            customAttrObj.put(timeAlteredTagName, dateFormate);
                            customAttrObj.put("customAttributeTimeTagName", timeAlteredTagName);
                        }

                        // This replaces the {"from": value} object that getCustomAttributeObject
                        // stored under the same key. The final entry is the UTC string, or "" when
                        // parsing failed.
                        customAttrObj.put(dateAlteredTagName, dateFormate);
                        customAttrObj.put("customAttributeValue1", dateString);
                        customAttrObj.put("customAttributeValue2", timeString);
                    } else if ("time".equals(dateAlteredTagType)) {
                        customAttrObj.put(dateAlteredTagName, timeString);
                        // The time is stored both as entered text and as seconds under
                        // numberValue.
                        customAttrObj.put("numberValue", AppCommonUtil.convertToSeconds(timeString));
                    }
                    // Table rows collect into tableAttrArray, and everything else into
                    // customAttrArray.
                    if (!"".equals(tagName) && "table".equals(tagName)) {
                        tableAttrArray.put(customAttrObj);
                    } else {
                        customAttrArray.put(customAttrObj);
                    }
                }
            } else if ("true".equals(attribute.getIsMandatory()) && sectionContainer != null && sectionContainer.getVisibility() == View.VISIBLE && sectionObject != null && sectionObject.getId() != null && isSectionContainerVisible(sectionObject.getId()) && !"copyRow".equals(rowType)
                    && !"AdvancedSearch".equals(screen)) {
                new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                        1, this, "MandatoryCheck", 0, alertDateEditText);
                isValidTime = false;
                return isValidTime;
            }
        }
        return isValidTime;
    }

    /**
     * Returns the amount unchanged, or null when the part before the last dot is longer than 17
     * characters. "" and "." become "0.00". For example, "123.45" has its dot at index 3 and
     * passes. Eighteen digits with no dot get a dot appended at index 18 and give null. amount
     * must be non-null.
     */
    public String checkAmount(String amount) {
        if (amount.equals("") || amount.equals(".")) {
            amount = "0.00";
        }
        int amountIndexOfDot;
        if (amount.contains(".")) {
            amountIndexOfDot = amount.lastIndexOf(".");
        } else {
            String dotString = amount.concat(".");
            amountIndexOfDot = dotString.lastIndexOf(".");
        }
        if (amountIndexOfDot >17) {
            return null;
        }
        return amount;
    }

    /**
     * Builds one custom attribute entry. With a null tagType the value goes in
     * customAttributeValue. Otherwise it goes in customAttributeValue1, with tagType in
     * customAttributeValue2. A non-empty value in customAttributeValue1 overwrites the currency
     * code set just below. attributeValues is always present, as an empty array by default.
     */
    private JSONObject getCustomAttributeObject(String dateAlteredTagId, String dateAlteredTagName, String customAttributeValueId,
                                                String attributeValue, String dateAlteredTagType, boolean currencyType,
                                                JSONArray selectValue, String tagType, String radioValueName) throws JSONException {
        JSONObject customAttObject = new JSONObject();

        if (currencyType && "currency".equals(dateAlteredTagType)) {
            customAttObject.put("customAttributeValue1", DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
        }
        if (customAttributeValueId != null) {
            customAttObject.put("customAttributeValueId", customAttributeValueId);
        }
        if(selectValue != null){
            customAttObject.put("attributeValues", selectValue);
        }else{
            JSONArray selectArray = new JSONArray();
            customAttObject.put("attributeValues", selectArray);
        }
        customAttObject.put("customAttributeId", dateAlteredTagId);

        if("radio".equals(dateAlteredTagType)){
            customAttObject.put("customAttributeName", radioValueName);

        }else{
            customAttObject.put("customAttributeName", dateAlteredTagName);
        }
        if(tagType != null){
            if (!"".equals(attributeValue)){
                customAttObject.put("customAttributeValue1", attributeValue);
            }
            if(!"".equals(tagType)){
                customAttObject.put("customAttributeValue2", tagType);
            }
        }else{
            customAttObject.put("customAttributeValue", attributeValue);
        }

        JSONObject customAttributeRight = new JSONObject();
        if(!"".equals(attributeValue)){
            customAttributeRight.put("from", attributeValue);
        }
        // When tagType is null, this puts a null value. org.json does not keep a null mapping, so
        // only "from" can remain.
        if(!"".equals(tagType)){
            customAttributeRight.put("to", tagType);
        }

        customAttObject.put("customAttributeType", dateAlteredTagType);
        customAttObject.put("customAttributeTagName", dateAlteredTagName);
        // The from/to object is attached under the tag name only when at least one bound was set.
        if (!"{}".equals(customAttributeRight.toString()) && customAttributeRight.length() != 0) {
            customAttObject.put(dateAlteredTagName, customAttributeRight);
        }

        return customAttObject;
    }

    /**
     * Appends to the caller's array and returns that same array.
     */
    private JSONArray addCustomObjectAttrValue(JSONArray multiSelectAttributeValue, String id, String categoryValue) throws JSONException {
        JSONObject selectObject = new JSONObject();
        selectObject.put("attributeId", id);
        selectObject.put("attributeValue", categoryValue);
        multiSelectAttributeValue.put(selectObject);

        return multiSelectAttributeValue;
    }

    @Override
    public void onAlertResponse(int responseCode, String requestCode, View view) {
        // Only "MandatoryCheck" alerts move focus. The timesheet alert uses "mandatory" and does
        // not.
        if ("MandatoryCheck".equals(requestCode)) {
            AppCommonUtil.setFocusToField(view);
        }
    }
    /**
     * Returns true when the field is invalid. That is the case only on AdvancedSearch, when the
     * field is mandatory and enabled but its value is null, empty or the "Select One" placeholder.
     */
    private boolean isMandatoryAdvancedSearch(JSONObject searchObject, String screen, String value) {
        boolean isMandatoryAdvanceSearchInvalid = false;
        if (searchObject != null && "AdvancedSearch".equals(screen)) {
            JSONObject advancedObject = searchObject.optJSONObject("advanced");
            boolean isFieldMandatory = advancedObject.optBoolean("isMandatory", false);
            boolean isEnabled = advancedObject.optBoolean("isEnabled", false);
            if (isFieldMandatory && isEnabled && (value == null || "".equals(value)||"Select One".equals(value))){
                isMandatoryAdvanceSearchInvalid = true;
            }
        }
        return isMandatoryAdvanceSearchInvalid;
    }

    /**
     * Fixed list of field names handled as toggles.
     */
    private boolean isToggleRetrieve(String name) {
        return "employeeName".equals(name) || "departmentName".equals(name) || "approverObjectRefName".equals(name) || "isExpenseBillable".equals(name)
                || "slaName".equals(name) || "syncToGoogle".equals(name) || "isUnsubscribed".equals(name) || "isBillable".equals(name)
                || "allDayEvent".equals(name) || "isBounced".equals(name) || "isExistingCustomer".equals(name) || "isAffiliate".equals(name);
    }

    /**
     * Fills objectData with the timesheet task lists and total hours. It returns false only when
     * there are no task rows. With no page container or timesheet layout it returns true without
     * writing anything.
     */
    private boolean retrieveTimeSheetRow(Context context, JSONObject objectData, String screen) {
        if (pageContainer != null) {
            ViewGroup timeSheetLayout = (ViewGroup) pageContainer.findViewWithTag("task_hour_view");
            if (timeSheetLayout != null) {
                try {
                    LinearLayout taskContainerLayout = (LinearLayout) timeSheetLayout.findViewById(R.id.ll_task_container);
                    EditText totalTextView = (EditText) timeSheetLayout.findViewById(R.id.et_total);
                    int taskContaierCount = 0;
                    if (taskContainerLayout != null && taskContainerLayout.getChildCount() > 0) {
                        taskContaierCount = taskContainerLayout.getChildCount();
                    }else{
                        new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter atleast one task.",
                                1, this, "mandatory", 0, null);
                        return false;
                    }
                    JSONArray taskListArray = new JSONArray();
                    JSONArray taskWorkLogsArray = new JSONArray();
                    JSONArray taskHoursListArray = new JSONArray();
                    JSONArray taskIdListArray = new JSONArray();
                    // The task, hours and work-log arrays stay parallel, so index i refers to the
                    // same task in each. Rows whose task_container has no tag are skipped in all
                    // of them.
                    for (int i = 0; i < taskContaierCount; i++) {
                        LinearLayout taskLayout = (LinearLayout) taskContainerLayout.getChildAt(i);
                        LinearLayout thumbView = (LinearLayout) taskLayout.findViewById(R.id.task_container);
                        if (thumbView != null && thumbView.getTag() != null) {
                            JSONObject thumbViewObject = new JSONObject((String)thumbView.getTag());
                            JSONObject taskHourObject = thumbViewObject.optJSONObject("hoursObject");
                            JSONObject taskObject = thumbViewObject.optJSONObject("taskObject");
                            String taskHoursList = taskHourObject.optString("taskHoursList");
                            JSONArray taskWorkLogsList = taskHourObject.optJSONArray("taskWorkLogList");
                            if ("Edit".equals(screen)) {
                                String taskId = taskObject.optString("taskId");
                                if (taskId != null) {
                                    taskIdListArray.put(taskId);
                                } else {
                                    taskIdListArray.put("");
                                }
                            }
                            taskListArray.put(taskObject);
                            taskHoursListArray.put(taskHoursList);
                            taskWorkLogsArray.put(taskWorkLogsList);
                        }
                    }
                    String totalhrs = totalTextView.getText().toString();
                    // This is the same blank or lone-dot normalisation as checkAmount, without the
                    // length limit.
                    if ("".equals(totalhrs) || ".".equals(totalhrs)) {
                        totalhrs = "0.00";
                    }
                    objectData.put("taskList", taskListArray);
                    objectData.put("taskWorkLogList", taskWorkLogsArray);
                    objectData.put("taskHoursList", taskHoursListArray);
                    objectData.put("totalHours", totalhrs);
                    // The total field's tag must be a JSONObject holding "periods".
                    JSONObject periodObject = (JSONObject) totalTextView.getTag();
                    objectData.put("periods", periodObject.optJSONArray("periods"));
                    if ("Edit".equals(screen)) {
                        objectData.put("taskIdsList", taskIdListArray);
                    }
                } catch (JSONException e) {
                    Log.d("DateRetrieval", "retrieveTimeSheetRow: " + e.getMessage());
                }
            }
        }
        return true;
    }
}
