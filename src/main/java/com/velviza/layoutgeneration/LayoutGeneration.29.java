package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.customviews.RichEditor;
import com.velviza.dependency.FuncAttrDependency;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse, OnObjectReference {
    protected Context context;
    protected AppCommonUtil commonUtil;
    public FuncAttrDependency functionalDependency;

    public Map<String, Attribute> tagNameToAttribute;
    protected Map<String, JSONObject> tagNameToFormulaObject;
    protected Map<String, List<String>> tagNameToFormulaList;
    protected List<String> drivingFormulaAttributes;

    protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;
    protected Map<String, List<String>> tagNameToAdvancedFormulaList;

    public Map<String, Attribute> attrIdToAttribute;
    public List<Section> sections;
    /**
     * This field is static, so every LayoutGeneration instance shares one option page container.
     */
    private static ViewGroup optionPageContainer;
    private int itemLineIndex = 0;
    public List<String> tableAttributeIds;

    public EditText currentValueField;
    public RichEditor currentRTE;

    public int getItemLineIndex()
    {
        return itemLineIndex;
    }

    public void setItemLineIndex(int itemLineIndex) {
        this.itemLineIndex = itemLineIndex;
    }

    public void setTableAttributeIds(List<String> tableAttrIds) {
        this.tableAttributeIds = tableAttrIds;
    }

    /**
     * Focus is cleared only on a field that currently holds it, and either field may be null.
     */
    public void clearCurrentFieldFocus() {
        if (currentValueField != null && currentValueField.hasFocus()) {
            currentValueField.clearFocus();
        }
        if (currentRTE != null && currentRTE.hasFocus()) {
            currentRTE.clearFocus();
        }
    }


    /**
     * Gathers the selected employee id from every timesheet row in the section. Rows without a
     * String tag, without a value view, or whose value tag is not a DropDown are skipped. A null
     * section or a missing container gives an empty list.
     */
    private List<String> getTimeSheetList(Section section) {
        String employeeId = null;
        List<String> employeeIds = new ArrayList<String>();
        ViewGroup sectionContainer = null;
        ViewGroup itemFieldContainer = null;
        TextView valueTextView = null;
        DropDown dropDown;
        if (section != null) {
            sectionContainer = (ViewGroup) section.getSectionContainer();
            if (sectionContainer != null) {
                int itemCount = sectionContainer.getChildCount();
                for (int j = 0; j < itemCount; j++) {
                    View itemLayout = sectionContainer.getChildAt(j);
                    if (itemLayout != null && itemLayout instanceof LinearLayout) {
                        String timeSheetEntryId = (String) itemLayout.getTag();
                        if (timeSheetEntryId != null) {
                            // Employee name containers are tagged
                            // "employeeName~container~<entryId>". They are found through the
                            // static optionPageContainer, not through the section itself.
                            itemFieldContainer = (ViewGroup) optionPageContainer.findViewWithTag("employeeName" + "~container~" + timeSheetEntryId);
                            if (itemFieldContainer != null) {
                                valueTextView = (TextView) itemFieldContainer.findViewById(R.id.tv_value);
                                if (valueTextView != null && valueTextView.getTag() instanceof DropDown) {
                                    dropDown = (DropDown) valueTextView.getTag();
                                    if (dropDown != null) {
                                        employeeId = dropDown.getId();
                                        employeeIds.add(employeeId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return employeeIds;
    }

    /**
     * Inflates an item image field for one item line. The container is tagged
     * "<tagName>~container~<itemLineLevelAttrId>", matching the "~container~" lookups used
     * elsewhere.
     */
    private LinearLayout getItemImageField(Attribute attribute, String itemLineLevelAttrId, ViewGroup itemLayoutParent, String listItemLabel) {
        Attribute.Right rightAttr;
        LinearLayout itemImgFieldContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_img, null, false);
        TextView itemImgLabel = (TextView) itemImgFieldContainer.findViewById(R.id.tv_item_img);
        commonUtil.setToolTipToLabel(itemImgFieldContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), listItemLabel);
        List<Attribute.Right> rightData = attribute.getRightData();
        // Only the first right entry is used. The label is set only for the "itemImage" tag.
        if (rightData != null && rightData.get(0) != null) {
            rightAttr = rightData.get(0);
            String tagName;
            if (rightAttr.getTagName() != null) {
                tagName = rightAttr.getTagName();
                if ("itemImage".equals(tagName)) {
                    itemImgLabel.setText(attribute.getModifiedLabel());
                }
                itemImgFieldContainer.setTag(rightData.get(0).getTagName() + "~" + "container" + "~" + itemLineLevelAttrId);
                // Keyed by tag name alone, so a later line with the same tag replaces the earlier
                // attribute.
                tagNameToAttribute.put(rightData.get(0).getTagName(), attribute);
            }
        }
        return itemImgFieldContainer;
    }

    /**
     * Recalculates every formula-type field in attrIdToAttribute against layoutContainer. It
     * depends on the formula maps and tagNameToAttribute having been filled beforehand.
     */
    public void calculateFormulaForFunctionFields(String layoutType, ViewGroup layoutContainer) {
        List<String> updatedFuncList = new LinkedList<>();
        // Advanced search layouts never run formula calculation.
        if (!"AdvancedSearch".equals(layoutType)) {
            if (attrIdToAttribute != null && attrIdToAttribute.size() > 0) {
                for (Map.Entry<String, Attribute> attrMap : attrIdToAttribute.entrySet()) {
                    if (attrMap != null) {
                        // Each attribute gets its own try block, so an exception from one field is
                        // logged and the loop continues with the rest.
                        try {
                            Attribute attribute = attrMap.getValue();
                            if (attribute != null) {
                                List<Attribute.Right> rightData = attribute.getRightData();
                                if (rightData != null && rightData.size() > 0) {
                                    Attribute.Right rightAttr = rightData.get(0);
                                    if (rightAttr != null) {
                                        boolean isAlreadyCalculated = false;
                                        String tagName = rightAttr.getTagName();
                                        String tagType = rightAttr.getTagType();

                                        if (tagType != null && "formula".equals(tagType)) {
                                            String attrId = attrMap.getKey();

                                            if (attrId != null) {

                                                JSONObject tagNameToFormulaObj;
                                                String lineNumber = null;

                                                // The attribute id is split on "~" and its second
                                                // segment is the line number, so "amount~2" yields
                                                // "2". An id without "~" leaves lineNumber null.
                                                String[] split = attrId.split("~");
                                                if (split != null && split.length >= 2) {
                                                    lineNumber = split[1];
                                                }


                                                // Plain formulas are looked up first. The advanced
                                                // map is consulted, and isAdvanced set, only when
                                                // the tag has no plain formula.
                                                tagNameToFormulaObj = tagNameToFormulaObject.get(tagName);
                                                boolean isAdvanced = false;
                                                if (tagNameToFormulaObj == null) {
                                                    tagNameToFormulaObj = tagNameToAdvancedFormulaObject.get(tagName);
                                                    isAdvanced = true;
                                                }

                                                if (tagNameToFormulaObj != null) {
                                                    JSONArray formulaArray = null;

                                                    // Advanced formulas list their inputs as objects
                                                    // carrying "tagName", while plain formulas list bare
                                                    // tag-name strings.
                                                    if (isAdvanced) {
                                                        formulaArray = tagNameToFormulaObj.optJSONArray("dependsOnFields");
                                                    } else {
                                                        formulaArray = tagNameToFormulaObj.optJSONArray("formulaAttributes");
                                                    }

                                                    if (formulaArray != null && formulaArray.length() > 0) {
                                                        String formulaTagName = null;
                                                        // The scan stops at the first input that is itself a
                                                        // formula field. If tagName is not yet in
                                                        // updatedFuncList, that input's tag is recorded and
                                                        // this field is marked as already calculated.
                                                        for (int j = 0; j < formulaArray.length(); j++) {
                                                            if (isAdvanced) {
                                                                JSONObject advanceobj = formulaArray.optJSONObject(j);
                                                                formulaTagName = advanceobj.optString("tagName");
                                                            } else {
                                                                formulaTagName = formulaArray.optString(j);
                                                            }

                                                            Attribute formulaAttr = tagNameToAttribute.get(formulaTagName);
                                                            if (formulaAttr != null) {
                                                                rightData = formulaAttr.getRightData();
                                                                if (rightData != null && rightData.size() > 0) {
                                                                    rightAttr = rightData.get(0);
                                                                    if (rightAttr != null && "formula".equals(rightAttr.getTagType())) {
                                                                        if (!updatedFuncList.contains(tagName)) {
                                                                            isAlreadyCalculated = true;
                                                                            updatedFuncList.add(formulaTagName);
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // Both the numeric and the advanced calculation run
                                                // for the same field, and both are skipped once the
                                                // field was marked as already calculated above.
                                                if (tagName != null && functionalDependency != null && layoutContainer != null && !isAlreadyCalculated) {
                                                    functionalDependency.calculateNumericValueAtDataPopulation(context, layoutContainer,
                                                            tagNameToFormulaObject, drivingFormulaAttributes,
                                                            tagNameToFormulaList, tagNameToAttribute, sections, tagName, "layout", lineNumber,
                                                            tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList
                                                    );
                                                    functionalDependency.calculateAdvancedFormulaValueAtDataPopulation(context, layoutContainer, tagNameToAttribute, tagName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList,lineNumber);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("calculateFormula", e.getMessage());
                        }
                    }
                }

            }
        }
    }

    /**
     * Alert responses are ignored by this class.
     */
    @Override
    public void onAlertResponse(int optionName, String result, View itemLabel) {

    }
}
