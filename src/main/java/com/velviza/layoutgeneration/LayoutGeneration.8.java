package com.velviza.layoutgeneration;

import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.customviews.RadioToggleGroup;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds form field views from Attribute definitions. It records views and attributes in the
 * tag-name and attribute-id maps used for lookup and dependency handling.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse, OnObjectReference {
    boolean isEditPrivilge;
    private boolean isRadioTouch;
    private boolean isCheckBoxTouch;
    boolean isAddNewRow;
    protected Context context;
    public Map<String, Attribute> tagNameToAttribute;
    public Map<String, JSONObject> attributeIdToTagName;
    public Map<String, Attribute> attrIdToAttribute;
    protected AppCommonUtil commonUtil;
    public long objectId;

    /**
     * Builds a labelled checkbox group for an attribute, with one checkbox per enabled option. It
     * registers the group in the lookup maps and applies defaults and dependency rules. Returns an
     * empty inflated layout when attribute is null.
     */
    private LinearLayout getSectionCheckGroup(final ViewGroup pLayout,  final Attribute attribute, final String isFrom, final String rowId, final boolean isSubGrid) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout checkGroup = (LinearLayout) layoutInflater.inflate(R.layout.create_checkbox, null, false);
        TextView tvCheckGroup = (TextView) checkGroup.findViewById(R.id.tv_label);
        LinearLayout checkBoxContainer = (LinearLayout) checkGroup.findViewById(R.id.ll_value_container);
        View separatorView = checkGroup.findViewById(R.id.separator);
        View view = checkGroup.findViewById(R.id.view_mandatory);
        LinearLayout labelLayout = (LinearLayout) checkGroup.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) checkGroup.findViewById(R.id.value_layout);

        if (attribute != null) {
            tvCheckGroup.setText(attribute.getModifiedLabel());
            commonUtil.setToolTipToLabel(checkGroup, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
            checkBoxContainer.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(checkBoxContainer);
            List<Attribute.Right> rightsData = attribute.getRightData();
            // The first right supplies the tag name used for the whole group's view tags and map
            // keys.
            if (rightsData != null && rightsData.size() > 0) {
                Attribute.Right right = rightsData.get(0);
                String tagName = right.getTagName();

                // Suffixed tags let other code find each part of the field by tag name.
                tvCheckGroup.setTag(tagName + "~label");
                view.setTag(tagName + "~view");
                separatorView.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");

                checkBoxContainer.setTag(attribute.getAttributeId() + "~value");
                // Sub-grid rows share one tagName, so the row id is appended to keep each row's
                // container tag distinct.
                if (isSubGrid && (rowId != null)) {
                    checkGroup.setTag(tagName + "~container~" + rowId);
                } else {
                    checkGroup.setTag(tagName + "~container");
                }
                try {
                    JSONObject fieldInfo = new JSONObject();
                    if (isSubGrid && (rowId != null)) {
                        fieldInfo.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        fieldInfo.put("containerTagName", tagName + "~container");
                    }
                    fieldInfo.put("tagType", right.getTagType());
                    // Lookup maps are filled only when the user may edit. Keys for sub-grid rows
                    // are "attributeId~rowId", giving each row its own entry.
                    if (isEditPrivilge) {
                        if (isSubGrid && (rowId != null)) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, fieldInfo);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), fieldInfo);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                        }
                    }

                    // The group's tag name is registered whether or not editing is allowed.
                    tagNameToAttribute.put(tagName, attribute);
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionCheckGroup :: " + e.getMessage());
                }
                List<DropDown> dropDownList = new ArrayList<>();
                JSONObject dataTable = attribute.getDataTableColumn();
                String sortOption = null;
                // optString returns "" rather than null for a missing key. sortOption is null only
                // when there is no data table, so sortValues runs whenever a data table exists.
                if (dataTable != null) {
                    sortOption = dataTable.optString("sort");
                }
                for (int i = 0; i < rightsData.size(); i++) {
                    View checkBoxGroup = layoutInflater.inflate(R.layout.create_check_row, null, false);
                    CheckBox checkBox = (CheckBox) checkBoxGroup.findViewById(R.id.cb_value);
                    Attribute.Right data = rightsData.get(i);
                    String optionTagName = data.getTagName();
                    DropDown dropDown = new DropDown();
                    JSONArray optionsJSON = null;
                    try {
                        optionsJSON = new JSONArray(data.getOptions());
                    } catch (JSONException exception) {
                        Log.d("LayoutGeneration", "getSectionCheckGroup : " + exception.getLocalizedMessage());
                    }
                    String name = "";
                    if (optionsJSON != null) {
                        // Each pass overwrites name, so only the last option string is kept. For
                        // example, ["A","B"] yields "B". An empty or unparsable array leaves "".
                        for (int k = 0; k < optionsJSON.length(); k++) {
                            name = optionsJSON.optString(k).trim();
                        }
                    }
                    // Turns markup and entities into plain text, so "&amp;" is shown as "&".
                    name = Html.fromHtml(name).toString();
                    // Custom options are collected so they can be sorted before rendering. All
                    // other types are added right away in rightsData order.
                    if ("Custom".equals(attribute.getType())) {

                        dropDown.setId(data.getTagId());
                        dropDown.setName(name);
                        // Options whose enabled flag is the string "false" are left out. Any other
                        // value, null included, counts as enabled.
                        if (!"false".equals(data.isEnabled())) {
                            dropDownList.add(dropDown);
                        }
                    } else {
                        checkBox.setText(name);
                        checkBox.setTag(data.getTagId());
                        // A disabled option's row is still inflated and gets listeners, but it is
                        // never attached to the container.
                        if (!"false".equals(data.isEnabled())) {
                            checkBoxContainer.addView(checkBoxGroup);
                        }
                    }
                    // Sets a flag so the checked-change listener below reacts only after a real
                    // touch. Defaults applied later with setChecked run before any touch and so do
                    // not fire dependencies. The flag is not cleared here, so once any checkbox
                    // has been touched, later changes fire too.
                    checkBox.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            isCheckBoxTouch = true;
                            return false;
                        }
                    });
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Dependency evaluation runs only when a touch has set the shared
                            // flag, which skips the preselection done from defaultValues.
                            if (isCheckBoxTouch) {
                                setIndividualDependency(isFrom, pLayout, attribute, rowId);
                            }
                        }
                    });
                    // Each option's own tag name is mapped back to the owning attribute, so any
                    // option tag resolves to the group.
                    if (optionTagName != null && !optionTagName.isEmpty()) {
                        tagNameToAttribute.put(optionTagName, attribute);
                    }
                }
                if (dropDownList.size() > 0 && "Custom".equals(attribute.getType())) {
                    if (sortOption != null) {
                        dropDownList = commonUtil.sortValues(dropDownList, sortOption);
                    }
                    for (int index = 0; index < dropDownList.size(); index++) {
                        DropDown dropDown = dropDownList.get(index);
                        View checkBoxGroup = layoutInflater.inflate(R.layout.create_check_row, null, false);
                        CheckBox checkBox = (CheckBox) checkBoxGroup.findViewById(R.id.cb_value);
                        checkBox.setTag(dropDown.getId());
                        checkBox.setText(dropDown.getName());
                        checkBoxContainer.addView(checkBox);
                        checkBox.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                isCheckBoxTouch = true;
                                return false;
                            }
                        });
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isCheckBoxTouch) {
                                    setIndividualDependency(isFrom, pLayout, attribute, rowId);
                                }
                            }
                        });
                    }
                }

                JSONObject defaultData = attribute.getAttributeData();
                if (defaultData != null) {
                    // Default selections apply only when creating, not when editing or building a
                    // search form.
                    if (!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom)) {
                        JSONArray defaultValues = defaultData.optJSONArray("defaultValues");
                        if (defaultValues != null && defaultValues.length() > 0) {
                            for (int i = 0; i < defaultValues.length(); i++) {
                                JSONObject selectedData = defaultValues.optJSONObject(i);
                                // Non-custom checkboxes are tagged with the bare tagId, so the
                                // default's id is compared by exact tag equality here.
                                CheckBox cb = (CheckBox) checkBoxContainer.findViewWithTag(selectedData.optString("id"));
                                if (cb != null) {
                                    cb.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), checkGroup, isFrom);
            isHasEditPrivilege(checkGroup, attribute, isFrom);
            // Visibility, mandatory and value rules are set up only with edit privilege, after the
            // view is fully built and registered.
            if (isEditPrivilge) {
                setVisibilityData(attribute, checkGroup, isFrom, attribute.getVisibleObject(), rowId, isSubGrid);
                setMandatoryData(attribute, checkGroup, isFrom, attribute.getMandatoryObject(), rowId, isSubGrid);
                setValueData(attribute, checkGroup, isFrom, attribute.getValueObject(), rowId, isSubGrid);
            }
        }
        return checkGroup;
    }

    /**
     * Builds a single-choice group for an attribute, shown as radio buttons or as switches
     * depending on displayType. Registration, defaults and dependency rules follow the checkbox
     * group. Returns an empty inflated layout when attribute is null.
     */
    private LinearLayout getSectionRadioGroup(final ViewGroup pLayout, final Attribute attribute, final String isFrom, final String
            rowId, final boolean isSubGrid) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout radioGroup = (LinearLayout) layoutInflater.inflate(R.layout.create_radio, null, false);
        TextView labelView = (TextView) radioGroup.findViewById(R.id.tv_label);
        RadioToggleGroup radioToggleGroup = (RadioToggleGroup) radioGroup.findViewById(R.id.rg_value_container);
        View separatorView = radioGroup.findViewById(R.id.separator);
        View view = radioGroup.findViewById(R.id.view_mandatory);
        LinearLayout labelLayout = (LinearLayout) radioGroup.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) radioGroup.findViewById(R.id.value_layout);
        if (attribute != null) {
            labelView.setText(attribute.getModifiedLabel());
            commonUtil.setToolTipToLabel(radioGroup, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
            radioToggleGroup.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(radioToggleGroup);
            List<Attribute.Right> rightsData = attribute.getRightData();
            JSONObject jsonObject = attribute.getAttributeData();
            JSONObject displayTypeJsonObject;
            // Defaults to radio buttons. In AdvancedSearch the display type is ignored and radio
            // buttons are always used.
            String radioDisplayType = "RADIO";
            if (jsonObject != null && !"AdvancedSearch".equals(isFrom)) {
                displayTypeJsonObject = jsonObject.optJSONObject("displayType");
                if (displayTypeJsonObject != null)
                    radioDisplayType = displayTypeJsonObject.optString("id");
            }
            if (rightsData != null && rightsData.size() > 0) {
                Attribute.Right right = rightsData.get(0);
                String tagName = right.getTagName();
                // Keyed tags are used here because the label holds two values: its tag name and
                // the user-changed flag.
                labelView.setTag(R.string.label_tag, tagName + "~label");
                labelView.setTag(R.string.check_tag, false);
                view.setTag(tagName + "~view");
                separatorView.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                radioToggleGroup.setTag(attribute.getAttributeId() + "~value");
                if (isSubGrid && (rowId != null)) {
                    radioGroup.setTag(tagName + "~container~" + rowId);
                } else {
                    radioGroup.setTag(tagName + "~container");
                }
                // Hidden when the attribute is not visible for this object and context. It is
                // still registered and populated below.
                if (!commonUtil.isAttributeVisible(objectId, tagName, isFrom)) {
                    radioGroup.setVisibility(View.GONE);
                }
                try {
                    JSONObject fieldInfo = new JSONObject();
                    if (isSubGrid && (rowId != null)) {
                        fieldInfo.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        fieldInfo.put("containerTagName", tagName + "~container");
                    }
                    fieldInfo.put("tagType", right.getTagType());
                    if (isEditPrivilge) {
                        if (isSubGrid && (rowId != null)) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, fieldInfo);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), fieldInfo);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                        }
                    }
                    tagNameToAttribute.put(tagName, attribute);
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionRadioGroup :: " + e.getMessage());
                }
                List<DropDown> dropDownList = new ArrayList<>();
                JSONObject dataTable = attribute.getDataTableColumn();
                String sortOption = null;
                if (dataTable != null) {
                    sortOption = dataTable.optString("sort");
                }
                for (int i = 0; i < rightsData.size(); i++) {
                    Attribute.Right data = rightsData.get(i);
                    String optionTagName = data.getTagName();
                    DropDown dropDown = new DropDown();
                    // Unlike the checkbox group, a disabled radio option is skipped before any
                    // view or dropdown entry is made. Its tag name is still registered below.
                    if (!"false".equals(data.isEnabled())) {
                        JSONArray optionsJSON = null;
                        try {
                            optionsJSON = new JSONArray(data.getOptions());
                        } catch (JSONException exception) {
                            Log.d("LayoutGeneration", "getSectionRadioGroup : " + exception.getLocalizedMessage());
                        }

                        String name = "";
                        if (optionsJSON != null) {
                            for (int k = 0; k < optionsJSON.length(); k++) {
                                name = optionsJSON.optString(k).trim();
                            }
                        }
                        name = Html.fromHtml(name).toString();

                        if ("Custom".equals(attribute.getType())) {
                            // The id carries both tagId and tagName joined by "||", the same
                            // format the non-custom path puts in the view tag. The default lookup
                            // below relies on this.
                            dropDown.setId(data.getTagId() + "||" + data.getTagName());
                            dropDown.setName(name);
                            dropDownList.add(dropDown);
                        } else {

                            // "TOGGLE" renders each option as a Switch inside the same
                            // RadioToggleGroup.
                            if ("TOGGLE".equals(radioDisplayType)) {
                                Switch radioSwitch = new Switch(context);
                                radioSwitch.setTag(data.getTagId() + "||" + data.getTagName());
                                radioSwitch.setText(name);
                                radioSwitch.setSwitchPadding(5);
                                radioToggleGroup.addView(radioSwitch);
                                radioSwitch.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        isRadioTouch = true;
                                        return false;
                                    }
                                });
                            } else {
                                final AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
                                radioButton.setTag(data.getTagId() + "||" + data.getTagName());
                                radioButton.setText(name);
                                radioToggleGroup.addView(radioButton);
                                // Marks a user-driven change so the group listener evaluates
                                // dependencies. Programmatic default selection made before any
                                // touch does not.
                                radioButton.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        isRadioTouch = true;
                                        return false;
                                    }
                                });
                            }
                        }
                    }

                    if (optionTagName != null && !optionTagName.isEmpty()) {
                        tagNameToAttribute.put(optionTagName, attribute);
                    }
                    // This is installed on every pass of the loop and each replaces the previous
                    // one. They are identical, so one listener ends up on the group whenever
                    // rightsData is non-empty.
                    radioToggleGroup.setOnCheckedChangeListener(new RadioToggleGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioToggleGroup radioToggleGroup1, int i) {
                            if (isRadioTouch) {
                                // Records on the label that the user has changed this radio group.
                                // It starts false when the tags are set above.
                                labelView.setTag(R.string.check_tag, true);
                                setIndividualDependency(isFrom, pLayout, attribute, rowId);
                            }
                        }
                    });
                }
                // Custom options are sorted and then added, so their order follows sortOption
                // instead of rightsData.
                if (dropDownList.size() > 0 && "Custom".equals(attribute.getType())) {
                    if (sortOption != null) {
                        dropDownList = commonUtil.sortValues(dropDownList, sortOption);
                    }

                    for (int index = 0; index < dropDownList.size(); index++) {
                        DropDown dropDown = dropDownList.get(index);
                        if ("TOGGLE".equals(radioDisplayType)) {
                            Switch radioSwitch = new Switch(context);
                            radioSwitch.setTag(dropDown.getId());
                            radioSwitch.setText(dropDown.getName());
                            radioSwitch.setSwitchPadding(5);
                            radioToggleGroup.addView(radioSwitch);
                            radioSwitch.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    isRadioTouch = true;
                                    return false;
                                }
                            });
                        } else {
                            final AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
                            radioButton.setTag(dropDown.getId());
                            radioButton.setText(dropDown.getName());
                            radioToggleGroup.addView(radioButton);
                            radioButton.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    isRadioTouch = true;
                                    return false;
                                }
                            });
                        }
                    }
                }

                if (attribute.getDefaultData() != null) {
                    // Parsed as (not Edit and not AdvancedSearch) or isAddNewRow. A newly added
                    // row gets defaults even in Edit.
                    if (!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom) || isAddNewRow) {

                        JSONObject buttonSelectedValue;
                        try {
                            buttonSelectedValue = new JSONObject(attribute.getDefaultData());
                            String selectedValue = buttonSelectedValue.optString("id");
                            // An id of "-1" means no default, and no option is preselected.
                            if (selectedValue != null && (!"-1".equals(selectedValue))) {
                                for (int i = 0; i < radioToggleGroup.getChildCount(); i++) {
                                    View view1 = radioToggleGroup.getChildAt(i);
                                    String childTag = (String) view1.getTag();
                                    // Matches by substring against tags of the form
                                    // "tagId||tagName". The first child containing the id is
                                    // checked and the loop stops, so at most one option is
                                    // preselected.
                                    if (childTag != null && (childTag.contains(selectedValue))) {
                                        if (view1 instanceof RadioButton) {
                                            ((RadioButton) view1).setChecked(true);
                                        } else if (view1 instanceof Switch) {
                                            ((Switch) view1).setChecked(true);
                                        }
                                        break;
                                    }

                                }
                            }

                        } catch (JSONException jException) {
                            jException.printStackTrace();
                        }
                    }
                }
            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), radioGroup, isFrom);
            isHasEditPrivilege(radioGroup, attribute, isFrom);
            if (isEditPrivilge) {
                setVisibilityData(attribute, radioGroup, isFrom, attribute.getVisibleObject(), rowId, isSubGrid);
                setMandatoryData(attribute, radioGroup, isFrom, attribute.getMandatoryObject(), rowId, isSubGrid);
                setValueData(attribute, radioGroup, isFrom, attribute.getValueObject(), rowId, isSubGrid);
            }
        }
        return radioGroup;
    }

    /**
     * Builds a From/To range input for advanced search. The currency label and spinner from the
     * shared layout are always hidden.
     */
    private ViewGroup getSectionAdvancedSearchInputField( final Attribute attribute, final String isFrom) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewGroup checkGroup = (ViewGroup) layoutInflater.inflate(R.layout.search_currency, null, false);
        TextView tvCheckGroup = (TextView) checkGroup.findViewById(R.id.tv_label);
        View checkBoxContainer = (View) checkGroup.findViewById(R.id.ll_value_container);
        EditText fromValueET = (EditText) checkGroup.findViewById(R.id.et_value);
        EditText toValueET = (EditText) checkGroup.findViewById(R.id.et_to_value);
        TextView currencyTV = (TextView) checkGroup.findViewById(R.id.tv_currency);
        Spinner currencySpinner = (Spinner) checkGroup.findViewById(R.id.sp_currency);

        String size = null;
        currencyTV.setVisibility(View.GONE);
        currencySpinner.setVisibility(View.GONE);
        tvCheckGroup.setText(attribute.getModifiedLabel());
        commonUtil.setToolTipToLabel(checkGroup, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
        attribute.setAttributeView(checkBoxContainer);
        List<Attribute.Right> rightsData = attribute.getRightData();
        String tagName = null;
        if (rightsData != null && rightsData.size() > 0) {
            Attribute.Right right = rightsData.get(0);
            size = right.getMaxLength();
            tagName = right.getTagName();
            checkGroup.setTag(tagName + "~container");
        }

        // Both ends of the range get the same length limit taken from the first right.
        setMaxLength(size, fromValueET, isFrom);
        setMaxLength(size, toValueET, isFrom);

        // The tags "tagName~FromValue" and "tagName~ToValue" identify the two ends of the range.
        fromValueET.setHint("From");
        fromValueET.setTag(tagName + "~FromValue");
        toValueET.setHint("To");
        toValueET.setTag(tagName + "~ToValue");

        currencyTV.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
        currencySpinner.setVisibility(View.GONE);

        if (!commonUtil.isAttributeVisible(objectId, tagName, isFrom)) {
            checkGroup.setVisibility(View.GONE);
        }
        advancedSearchMandatory(attribute.getSearchObject(), checkGroup, isFrom);

        return checkGroup;
    }

    /**
     * Limits the field to size characters. The markers "MAX_LENGTH", "" and "undefined" mean no
     * limit. Any other value must be a decimal integer, otherwise parseInt throws
     * NumberFormatException. isFrom is not read.
     */
    protected void setMaxLength(String size, EditText textView, String isFrom) {
        if (!("MAX_LENGTH".equals(size)) && !("".equals(size)) && (!("undefined".equals(size)))) {
            int maxLength = Integer.parseInt(size);
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }
}
