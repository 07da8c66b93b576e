package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.cases.CaseConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRetrieval implements OnAlertResponse {
    private CaseConstants caseConstants;
    private List<Map<String, String>> caseAdvancedSearchDate = new ArrayList<>();
    private Context context;

    /**
     * To retrieve value for the Section Date Duration data in a section  and retrieves the data
     * and add it into jsonObject.
     */
    private boolean retrieveSectionDateDurationField(Attribute attribute, JSONArray customAttributeJSONArray, JSONObject jsonObject, long objectId, Section section) throws JSONException {
        View attributeView = attribute.getAttributeView();
        Map<String, String> datemap = new HashMap<>();
        // With no view there is nothing to read, so the field counts as valid.
        if (attributeView == null) {
            return true;
        }
        List<Attribute.Right> right = attribute.getRightData();
        String tagType = null, tagId = null, tagName = null;
        TextView valueTextView, toValueTextView, durationTextView;
        Spinner dateRangeSpinner, durationSpinner;
        // Only the first right entry is read; with none, tagId, tagName and tagType stay null.
        if (right != null && right.size() > 0) {
            Attribute.Right rightData = right.get(0);
            tagId = rightData.getTagId();
            tagName = rightData.getTagName();
            tagType = rightData.getTagType();
        }

        valueTextView = (TextView) attributeView
                .findViewById(R.id.tv_value);
        toValueTextView = (TextView) attributeView.findViewById(R.id.tv_to_value);
        durationTextView = (TextView) attributeView.findViewById(R.id.hrtv_value);
        dateRangeSpinner = (Spinner) attributeView
                .findViewById(R.id.sp_value);
        durationSpinner = (Spinner) attributeView.findViewById(R.id.duration_spinner_value);
        // Both lookups are keyed by the spinner's displayed text, so each spinner needs a selected
        // item.
        DropDown durationDropDown = caseConstants.getDurationList().get(durationSpinner.getSelectedItem().toString());
        DropDown dateRangeDropDown = caseConstants.getDateRangeList().get(dateRangeSpinner.getSelectedItem().toString());
        String valueText = valueTextView.getText().toString().trim();
        String toValueText = toValueTextView.getText().toString().trim();
        String durationText = durationTextView.getText().toString().trim();
        String operator = null;
        // Renamed before the operator is derived, so "dateResolved" yields the operator
        // "resolved".
        if ("dateResolved".equals(tagName)) {
            tagName = "resolvedDate";
        }
        if (tagName != null) {
            // Removes every "Date", e.g. "dueDate" gives "due". The checks below override this for
            // follow-up, creation and last-update dates.
            operator = tagName.replace("Date", "");
        }
        if ("followUpDate".equals(tagName)) {
            operator = "followup";
        }
        // Opportunities, leads, customers and contacts use the "...On" prefixes; other objects use
        // "createdBy"/"modifiedBy".
        if ("creationDate".equals(tagName)) {
            if (objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS) {
                operator = "creationOn";
            } else {
                operator = "createdBy";
            }
        } else if ("lastUpdateDate".equals(tagName)) {
            if (objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS) {
                operator = "lastUpdateOn";
            } else {
                operator = "modifiedBy";
            }
        }
        if ("Custom".equals(attribute.getType())) {
            // A custom field with all three inputs empty adds nothing to the array.
            if (!"".equals(valueText) || !"".equals(toValueText) || !"".equals(durationText)) {
                JSONObject objectDate = new JSONObject();
                objectDate.put("customAttributeId", tagId);
                objectDate.put("customAttributeType", tagType);
                objectDate.put("customAttributeTagName", tagName);
                objectDate.put("customAttributeName", tagName);
                JSONObject dateObject = new JSONObject();
                JSONObject rangeObject = new JSONObject();
                JSONObject durationObject = new JSONObject();

                rangeObject.put("id", dateRangeDropDown.getId());
                rangeObject.put("name", dateRangeDropDown.getName());
                objectDate.put("rangeType", rangeObject);
                dateObject.put("rangeType", rangeObject);
                objectDate.put("dateRangeTypeId", dateRangeDropDown.getId());
                // Range id "1" sends explicit from/to dates; any other range sends a duration
                // instead.
                if ("1".equals(dateRangeDropDown.getId())) {
                    if (!"".equals(valueText)) {
                        dateObject.put("from", valueText);
                        objectDate.put("customAttributeValue1", valueText);
                    }
                    if (!"".equals(toValueText)) {
                        dateObject.put("to", toValueText);
                        objectDate.put("customAttributeValue2", toValueText);
                    }
                } else {
                    if (!"".equals(durationText)) {
                        dateObject.put("duration", durationText);
                        objectDate.put("dateDuration", durationText);
                    } else {
                        // An empty duration is sent as "0" inside the nested date object only.
                        dateObject.put("dateDuration", "0");
                    }
                    // A duration option without an id falls back to the type id "D".
                    if (durationDropDown.getId() == null) {
                        objectDate.put("dateDurationTypeId", "D");
                    } else {
                        durationObject.put("id", durationDropDown.getId());
                        durationObject.put("name", durationDropDown.getName());
                        dateObject.put("durationType", durationObject);
                        objectDate.put("dateDurationTypeId", durationDropDown.getId());
                        objectDate.put("durationType", durationObject);
                    }
                }
                objectDate.put(tagName, dateObject);
                customAttributeJSONArray.put(objectDate);
            }
        } else {
            // With every input empty, the field only goes through the mandatory check and nothing
            // is added.
            if ("".equals(valueText) && "".equals(toValueText) && "".equals(durationText)) {
                if (isMandatoryAdvancedSearch(attribute.getSearchObject(), "AdvancedSearch", null)) {
                    if (attributeView != null
                            && attributeView.getVisibility() == View.VISIBLE) {
                        // The alert is raised only when both the field and its section container
                        // are visible, so hidden mandatory fields do not block the search.
                        if (section != null && section.getId() != null
                                && isSectionContainerVisible(section.getId())) {
                            AlertDialogUtil mandatoryalertUtil = new AlertDialogUtil();
                            mandatoryalertUtil.alertDialogBuilder(context, null,
                                    "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                                    1, this,
                                    "MandatoryCheck", 0,
                                    dateRangeSpinner);
                            return false;
                        }
                    }
                }
            } else if (objectId != AppConstants.OBJECT_CASES && !AppConstants.extendedAppMap.containsKey(objectId)) {
                // Start/end keys use the operator, but duration and type keys use the tag name.
                // For a lead's "creationDate" this gives "creationOnStartDate" and
                // "creationDateDuration".
                jsonObject.put(operator + "StartDate", valueText);
                jsonObject.put(operator + "EndDate", toValueText);
                if (!"1".equals(dateRangeDropDown.getId())) {
                    jsonObject.put(tagName + "Duration", durationText);
                    if (durationDropDown.getId() == null) {
                        jsonObject.put(tagName + durationDropDown.getType() + "TypeId", "D");
                    } else {
                        jsonObject.put(tagName + durationDropDown.getType() + "TypeId", durationDropDown.getId());
                    }
                }
                jsonObject.put(tagName + dateRangeDropDown.getType() + "TypeId", dateRangeDropDown.getId());
            } else {
                // Cases and extended apps store the untrimmed text, always include the duration,
                // and store "" instead of "D" when the duration option has no id.
                datemap.put(operator + "StartDate", valueTextView
                        .getText().toString());
                datemap.put(operator + "EndDate", toValueTextView.getText()
                        .toString());
                datemap.put(tagName + "Duration", durationTextView.getText()
                        .toString());
                if (durationDropDown.getId() == null) {
                    datemap.put(tagName + durationDropDown.getType() + "TypeId", "");
                } else {
                    datemap.put(tagName + durationDropDown.getType() + "TypeId", durationDropDown.getId());
                }
                datemap.put(tagName + dateRangeDropDown.getType() + "TypeId", dateRangeDropDown.getId());
                // Each call appends a new map, so the list grows with every date field read until
                // it is cleared elsewhere.
                caseAdvancedSearchDate.add(datemap);
            }
        }

        return true;
    }
}
