package com.velviza.layoutgeneration;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.ConditionSetModel;
import com.velviza.apputil.ConditionSetModel.ConditionSets;
import com.velviza.apputil.ConditionSetModel.Conditions;
import com.velviza.apputil.ConditionSetModel.Groups;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.timesheet.LoadTasksHoursView;
import com.velviza.timesheet.TimeSheetsHelper;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>LayoutGeneration</h1><br>
 * <p> The class is used for generate the layout for detail and create layout
 * This files give the structure of the Layout</p> .
 *
 *
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse, OnObjectReference {

    private TimeSheetsHelper timeSheetHelper;
    private JSONObject indexObject = null;
    private String createTagName = null, optionIsFrom;
    protected Context context;
    protected AppCommonUtil commonUtil;
    public Map<String, Attribute> attrIdToAttribute;
    public Map<String, List<ConditionSets>> attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray;
    public Map<String, JSONArray> drivingAttrIdToAttrId, drivingAttrIdToMandatory, drivingVisibleSectionAttr, drivingAttrIdToValueAttrId;
    public List<String> tableAttributeIds;

    public void setVisibilityData(Attribute attribute, View mockView, String viewFor, JSONObject dataJsonObject, String rowId, boolean isTableAttribute) {
        if (attribute.isVisible() && dataJsonObject != null) {
            String attributeId = attribute.getAttributeId();
            ConditionSetModel attributeVisibility = attribute.getVisibilityModel();
            if (attributeVisibility != null && attributeVisibility.isConditional() && !"AdvancedSearch".equals(viewFor)) {
                // When the visibility is conditional, the view starts GONE. Nothing in this method
                // makes it visible again.
                mockView.setVisibility(View.GONE);
                List<ConditionSets> conditionSets = attributeVisibility.getConditionSets();
                if (isTableAttribute && rowId != null) {
                    // The row rewrite must run before setCriteriaMapData below, so the driving ids
                    // registered for visibility are the row-suffixed ones.
                    conditionSets = tableAttributeCriteria(conditionSets, rowId);

                    // Address attributes are keyed with their address attribute id as well
                    if ("address_type_attr".equals(attributeId) || "address_line1_attr".equals(attributeId)
                            || "address_line2_attr".equals(attributeId) || "address_city_attr".equals(attributeId)
                            || "address_state_attr".equals(attributeId) || "address_zipcode_attr".equals(attributeId)
                            || "address_country_attr".equals(attributeId) || "delivery_instruction_attr".equals(attributeId)) {
                        // Example key: "address_city_attr~r1~~addr2". The "~~" part keeps address
                        // fields from separate addresses in the same row apart.
                        attrIdToVisibleCriteriaArray.put(attribute.getAttributeId() + "~" + rowId + "~~" + attribute.getAddressAttributeId(), conditionSets);
                    } else {
                        attrIdToVisibleCriteriaArray.put(attribute.getAttributeId() + "~" + rowId, conditionSets);
                    }
                } else {
                    if ("address_type_attr".equals(attributeId) || "address_line1_attr".equals(attributeId)
                            || "address_line2_attr".equals(attributeId) || "address_city_attr".equals(attributeId)
                            || "address_state_attr".equals(attributeId) || "address_zipcode_attr".equals(attributeId)
                            || "address_country_attr".equals(attributeId) || "delivery_instruction_attr".equals(attributeId)) {
                        attrIdToVisibleCriteriaArray.put(attribute.getAttributeId() + "~~" + attribute.getAddressAttributeId(), conditionSets);
                    } else {
                        attrIdToVisibleCriteriaArray.put(attribute.getAttributeId(), conditionSets);
                    }
                }
                setCriteriaMapData(conditionSets, "visibility", attributeId);
            }
        } else {
            // This branch is also reached when the attribute is visible but dataJsonObject is
            // null; in that case nothing changes. An invisible attribute is hidden everywhere
            // except in AdvancedSearch.
            if (!attribute.isVisible() && !"AdvancedSearch".equals(viewFor)) {
                mockView.setVisibility(View.GONE);
            }
        }
    }


    public void setMandatoryData(Attribute attribute, View mockView, String viewFor, JSONObject dataJsonObject, String rowId, boolean isTableAttribute) {
        JSONObject attrData = attribute.getAttributeData();
        String isMandatory = attribute.getIsMandatory();

        // A non-null attribute data object overrides the attribute's own flag, even when it has no
        // "isMandatory" key. An empty string there counts as not mandatory.
        if (attrData != null) {
            isMandatory = attrData.optString("isMandatory");
        }
        if ("true".equalsIgnoreCase(isMandatory)) {
            ConditionSetModel mandatoryModel = attribute.getMandatoryModel();
            if (dataJsonObject != null && mandatoryModel != null && mockView != null && mandatoryModel.isConditional() && !"AdvancedSearch".equals(viewFor)) {
                // This assumes the mock view holds tv_label; otherwise setTextColor throws.
                TextView label = (TextView) mockView.findViewById(R.id.tv_label);
                label.setTextColor(Color.BLACK);

                commonUtil.setToolTipToLabel(mockView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), viewFor);

                label.setTextColor(context.getResources().getColor(R.color.lable_color_gray));
                // The attribute is marked not mandatory here. A later call with no attribute data
                // therefore fails the check above and registers nothing again.
                attribute.setIsMandatory("false");
                List<ConditionSets> conditionSets = mandatoryModel.getConditionSets();

                if (isTableAttribute && rowId != null) {
                    conditionSets = tableAttributeCriteria(conditionSets, rowId);
                    attrIdToMandatoryCriteriaArray.put(attribute.getAttributeId() + "~" + rowId, conditionSets);
                } else {
                    attrIdToMandatoryCriteriaArray.put(attribute.getAttributeId(), conditionSets);
                }
                setCriteriaMapData(conditionSets, "Mandatory", attribute.getAttributeId());
            }
        }
    }


    public void setValueData(Attribute attribute, View mockView, String viewFor, JSONObject dataJsonObject, String rowId, boolean isTableAttribute) {
        if (mockView != null && dataJsonObject != null) {
            String attributeId = "";
            ViewGroup optionLayout = null;
            String tagType = "";
            if (attribute != null) {
                attributeId = attribute.getAttributeId();
                List<Attribute.Right> rightData = attribute.getRightData();
                if (rightData != null && rightData.size() > 0) {
                    tagType = rightData.get(0).getTagType();
                }
            }

            ConditionSetModel valueModel = attribute.getValueModel();

            if (valueModel != null && valueModel.isConditional() && !"AdvancedSearch".equals(viewFor)) {
                // The tag type comes from the first right-side entry only. With no entries it
                // stays "", and no container is looked up.
                if ("select".equals(tagType)) {
                    optionLayout = (ViewGroup) mockView.findViewById(R.id.rl_value_container);
                } else if ("check".equals(tagType)) {
                    optionLayout = (ViewGroup) mockView.findViewById(R.id.ll_value_container);
                } else if ("radio".equals(tagType)) {
                    optionLayout = (ViewGroup) mockView.findViewById(R.id.rg_value_container);
                }

                List<ConditionSets> conditionSets = valueModel.getConditionSets();
                // Table rows are keyed as attribute id plus "~" plus row id, the same as the
                // visibility and mandatory maps.
                if (isTableAttribute && rowId != null) {
                    conditionSets = tableAttributeCriteria(conditionSets, rowId);
                    attrIdToValueCriteriaArray.put(attribute.getAttributeId() + "~" + rowId, conditionSets);
                } else {
                    attrIdToValueCriteriaArray.put(attribute.getAttributeId(), conditionSets);
                }

                setCriteriaMapData(conditionSets, "value", attributeId);
            }
        }
    }

    /**
     * Registers the driving attribute of every condition against the given attribute id for the
     * given criteria type; for "tableCriteria" the driving ids are suffixed with the given row id.
     */
    private List<ConditionSets> setCriteriaMapData(List<ConditionSets> conditionSets, String type, String attributeId) {

        if (conditionSets != null) {
            for (ConditionSets cca : conditionSets) {
                if (cca != null) {
                    List<Groups> groups = cca.getGroups();
                    if (groups != null) {
                        for (Groups groups1 : groups) {
                            if (groups1 != null) {
                                List<Conditions> conditions = groups1.getConditions();
                                if (conditions != null && conditions.size() > 0) {
                                    for (Conditions condition : conditions) {
                                        ConditionSetModel.Attribute drivingAttr = null;
                                        // With no usable attribute on the condition, the id stays
                                        // "" and the attribute is registered under the empty key.
                                        String drivingAttrId = "";
                                        boolean isDrivingAttr = false;
                                        // Only "value" lists are kept free of duplicates. For the
                                        // other types this flag stays false, so the same attribute
                                        // id can be appended more than once under a driving id.
                                        boolean isValueExists = "value".equalsIgnoreCase(type);
                                        if (condition != null) {
                                            // An explicit driving attribute wins. Its id comes
                                            // from getId, falling back to getAttributeId. For a
                                            // plain condition attribute the order is reversed.
                                            // isDrivingAttr records which setter must be used when
                                            // the id is rewritten later.
                                            drivingAttr = condition.getDrivingAttribute();
                                            if (drivingAttr != null) {
                                                drivingAttrId = drivingAttr.getId();
                                                isDrivingAttr = true;
                                                if (drivingAttrId == null) {
                                                    drivingAttrId = drivingAttr.getAttributeId();
                                                }
                                            } else {
                                                drivingAttr = condition.getAttribute();
                                                if (drivingAttr != null) {
                                                    drivingAttrId = drivingAttr.getAttributeId();
                                                    if (drivingAttrId == null) {
                                                        drivingAttrId = drivingAttr.getId();
                                                    }
                                                }
                                            }
                                            // A "~" suffix is kept only when the part before it is
                                            // listed in tableAttributeIds. Otherwise the suffix is
                                            // dropped and written back into the condition, so
                                            // "amount~r1" becomes "amount". If tableAttributeIds
                                            // is null, every suffix is dropped.
                                            if (drivingAttrId != null && drivingAttrId.contains("~")) {
                                                String baseAttrId = drivingAttrId.split("~")[0];

                                                boolean isValidTableAttr = tableAttributeIds != null && tableAttributeIds.contains(baseAttrId) ? true : false;

                                                if (!isValidTableAttr) {
                                                    if (isDrivingAttr && drivingAttr != null) {
                                                        drivingAttr.setId(baseAttrId);
                                                    } else if (drivingAttr != null) {
                                                        drivingAttr.setAttributeId(baseAttrId);
                                                    }
                                                    drivingAttrId = baseAttrId;
                                                }
                                            }
                                            // For the first registration under a driving id this
                                            // is a new array. Later ones append to the stored
                                            // array, and the remove-then-put leaves a single entry
                                            // for the key.
                                            JSONArray drivingAttrArray = new JSONArray();
                                            if ("visibility".equalsIgnoreCase(type)) {
                                                if (drivingAttrIdToAttrId.containsKey(drivingAttrId)) {
                                                    drivingAttrArray = drivingAttrIdToAttrId.get(drivingAttrId);
                                                    drivingAttrIdToAttrId.remove(drivingAttrId);
                                                }
                                                drivingAttrArray.put(attributeId);
                                                drivingAttrIdToAttrId.put(drivingAttrId, drivingAttrArray);
                                            } else if ("Section_visibility".equalsIgnoreCase(type)) {
                                                if (drivingVisibleSectionAttr.containsKey(drivingAttrId)) {
                                                    drivingAttrArray = drivingVisibleSectionAttr.get(drivingAttrId);
                                                    drivingVisibleSectionAttr.remove(drivingAttrId);
                                                }
                                                drivingAttrArray.put(attributeId);
                                                drivingVisibleSectionAttr.put(drivingAttrId, drivingAttrArray);
                                            } else if ("Mandatory".equalsIgnoreCase(type)) {
                                                if (drivingAttrIdToMandatory.containsKey(drivingAttrId)) {
                                                    drivingAttrArray = drivingAttrIdToMandatory.get(drivingAttrId);
                                                    drivingAttrIdToMandatory.remove(drivingAttrId);
                                                }
                                                drivingAttrArray.put(attributeId);
                                                drivingAttrIdToMandatory.put(drivingAttrId, drivingAttrArray);
                                            } else if ("value".equalsIgnoreCase(type)) {
                                                if (drivingAttrIdToValueAttrId.containsKey(drivingAttrId)) {
                                                    drivingAttrArray = drivingAttrIdToValueAttrId.get(drivingAttrId);
                                                    drivingAttrIdToValueAttrId.remove(drivingAttrId);
                                                }
                                                // Any earlier entry equal to attributeId clears the
                                                // flag, so a repeated call adds nothing. The array
                                                // is still put back under the driving id.
                                                for (int daCount = 0; daCount < drivingAttrArray.length(); daCount++) {
                                                    if (drivingAttrArray.optString(daCount).equals(attributeId)) {
                                                        isValueExists = false;
                                                    }
                                                }
                                                if (isValueExists) {
                                                    drivingAttrArray.put(attributeId);
                                                }

                                                drivingAttrIdToValueAttrId.put(drivingAttrId, drivingAttrArray);
                                            } else if ("tableCriteria".equalsIgnoreCase(type)) {
                                                if (drivingAttrId != null) {
                                                    Attribute tableAttribute = attrIdToAttribute.get(drivingAttrId);
                                                    if (tableAttribute == null || "true".equals(tableAttribute.getIsTableAttribute())) {
                                                        if (isDrivingAttr && drivingAttr != null) {
                                                            drivingAttr.setId(drivingAttrId.split("~")[0] + "~" + attributeId);
                                                        } else if (drivingAttr != null) {
                                                            drivingAttr.setAttributeId(drivingAttrId.split("~")[0] + "~" + attributeId);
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
                }
            }
        }
        return conditionSets;
    }

    private List<ConditionSets> tableAttributeCriteria(List<ConditionSets> conditionSets, String rowId) {

        // The row id is passed in the attribute id slot, so "tableCriteria" rewrites each driving
        // id to base plus "~" plus row id. For example, "qty~x" with row "r5" becomes "qty~r5".
        // The returned list is the same one passed in, now changed in place.
        return setCriteriaMapData(conditionSets, "tableCriteria", rowId);
    }

    private View renderTimeSheetTableAttribute(Context context, ViewGroup vgPageContainer, LinearLayout parent, View mockView
            , String rowId, String screenFor) {
        LinearLayout mainView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.time_sheet_total_view, null, false);
        EditText etTotal = (EditText) mainView.findViewById(R.id.et_total);

        final LinearLayout startDateContainer = (LinearLayout) vgPageContainer.findViewWithTag("startDate~container");
        final LinearLayout endDateContainer = (LinearLayout) vgPageContainer.findViewWithTag("endDate~container");
        // The containers are found by tag once, but their text is read only on click, so the dates
        // and customer current at that moment are used.
        final ViewGroup vgCustomer = (ViewGroup) vgPageContainer.findViewWithTag("customerName~container");

        if (mockView != null && !"AdvancedSearch".equals(screenFor)) {
            ImageView sectionEdit = (ImageView) mockView.findViewById(R.id.section_edit);
            sectionEdit.setImageResource(R.drawable.ic_action_new);
            sectionEdit.setVisibility(View.VISIBLE);

            String isMultiProject = "N";
            String canCreate = "N";
            // The add button is hidden only for project-based or copied time sheets that are
            // single-project, linked to a project, and whose allow-create flag is "N".
            if ("from_project".equals(createTagName) || "from_another_timesheet".equals(createTagName)) {
                if ("Create".equals(screenFor)) {
                    if ("from_another_timesheet".equals(createTagName)) {
                        isMultiProject = timeSheetHelper.getIsEditMultiProject();
                    } else {
                        isMultiProject = timeSheetHelper.getIsCreateMultiProject();
                    }

                } else if ("Edit".equals(screenFor)) {
                    isMultiProject = timeSheetHelper.getIsEditMultiProject();
                }
                // For "Create" from another time sheet, the edit multi-project flag is used.
                if ("N".equals(isMultiProject) && !"noProject".equals(commonUtil.isFromProject(indexObject))) {
                    canCreate = timeSheetHelper.getIsAllowCreate();
                    if ("N".equals(canCreate)) {
                        sectionEdit.setVisibility(View.GONE);
                    }
                }
            }

            ImageView sectionSearch = (ImageView) mockView.findViewById(R.id.section_search);
            sectionSearch.setImageResource(R.drawable.ic_action_search);
            sectionSearch.setVisibility(View.GONE);

            sectionEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadTasksHoursView fragment = new LoadTasksHoursView();

                    String startDate = null;
                    String endDate = null;
                    String customerId = "";
                    if (startDateContainer != null) {
                        TextView tvStartDate = (TextView) startDateContainer.findViewById(R.id.tv_value);

                        startDate = tvStartDate != null ? tvStartDate.getText().toString().trim() : null;
                    }
                    if (endDateContainer != null) {
                        TextView tvEndDate = (TextView) endDateContainer.findViewById(R.id.tv_value);
                        endDate = tvEndDate != null ? tvEndDate.getText().toString().trim() : null;
                    }
                    if (vgCustomer != null) {
                        TextView tvCustomer = (TextView) vgCustomer.findViewById(R.id.tv_value);

                        Object object = tvCustomer != null ? tvCustomer.getTag() : null;

                        if (object instanceof DropDown) {
                            customerId = ((DropDown) object).getId();
                        }
                    }

                    String format = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
                    // The period list is stored on the total field before the task-hour fragment
                    // is initialised with mainView.
                    etTotal.setTag(commonUtil.formPeriodsArray(startDate, endDate, format));

                    // Copied rows linked to a project are opened as "from_project"; otherwise the
                    // row id is passed through.
                    if ("from_another_timesheet".equals(rowId)) {
                        if ("noProject".equals(commonUtil.isFromProject(timeSheetHelper.getIndexObject()))) {
                            fragment.initTaskHour(LayoutGeneration.this, mainView, "Add", rowId, vgPageContainer);
                        } else {
                            fragment.initTaskHour(LayoutGeneration.this, mainView, "Add", "from_project", vgPageContainer);
                        }
                    } else {
                        fragment.initTaskHour(LayoutGeneration.this, mainView, "Add", rowId, vgPageContainer);
                    }

                    // Each new row gets a fresh id made from a fixed prefix and a random number.
                    String appendId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();

                    Bundle args = new Bundle();
                    args.putString("startDate", startDate);
                    args.putString("endDate", endDate);
                    args.putString("rowId", appendId);

                    // customerId is added only when the customer label carries a DropDown tag.
                    if(!"".equals(customerId)) {
                        args.putString("customerId", customerId);
                    }

                    // The multi-project flag sent to the fragment follows optionIsFrom, while the
                    // button's visibility above follows screenFor. For a Create copied from
                    // another time sheet linked to no project, the flag is not sent.
                    if ("from_project".equals(createTagName) || "from_another_timesheet".equals(createTagName)) {
                        if ("Create".equals(optionIsFrom)) {
                            if ("from_another_timesheet".equals(createTagName)) {
                                String isMultiProject = timeSheetHelper.getIsEditMultiProject();

                                if (!"noProject".equals(commonUtil.isFromProject(timeSheetHelper.getIndexObject()))) {
                                    args.putString("isMultiProject", isMultiProject);
                                }
                            } else {
                                args.putString("isMultiProject", timeSheetHelper.getIsCreateMultiProject());
                            }
                        } else if ("Edit".equals(optionIsFrom)) {
                            String isMultiProject = timeSheetHelper.getIsEditMultiProject();
                            args.putString("isMultiProject", isMultiProject);
                        }
                    }
                    fragment.setArguments(args);
                    // This context is the method parameter, not the field. It must be an
                    // VelvizaHomePage, or the cast fails.
                    Context ctx = context;
                    AppCommonUtil.hideSoftKeyboard(ctx, v);
                    ((VelvizaHomePage) ctx).switchFragment(fragment, "addNewTaskHour");
                }
            });

            mainView.setTag("task_hour_view");

            parent.addView(mainView);


            // For "emptyRow" the parent is cleared completely, including the view just added and
            // any earlier children.
            if ("emptyRow".equals(rowId)) {
                parent.removeAllViews();
            }

            // Fill the row from the time sheet's index object
            if ("Edit".equals(screenFor) || "from_another_timesheet".equals(rowId)) {
                populateTimeSheetRow(null, mainView, context, "populate", timeSheetHelper.getIndexObject());
            }
        }
        // The caller always receives null. The rendered view is reachable only through parent and
        // its "task_hour_view" tag.
        return null;
    }
}
