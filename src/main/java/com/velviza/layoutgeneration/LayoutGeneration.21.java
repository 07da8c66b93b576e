package com.velviza.layoutgeneration;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentManager;
import com.velviza.apphelper.AppComState;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.AppComDistrict;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.Section;
import com.velviza.apptivobase.data.States;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.TimePicker;
import com.velviza.dependency.FuncAttrDependency;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This class is used to generate the UI for each fields.
 * </p>
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse, OnObjectReference {

    protected Context context;
    /**
     * Provides the function dependency for the corresponding object. Used to calculate the formula value and advanced formula field value.
     */
    public FuncAttrDependency functionalDependency;

    /* Tag names of the fields that drive formula calculations. */
    protected List<String> drivingFormulaAttributes;

    /* Holds the formula in which field is used and key is field tag name. */
    protected Map<String, List<String>> tagNameToFormulaList;

    /* Holds the formula object and key is field tag name. */
    protected Map<String, JSONObject> tagNameToFormulaObject;

    /* Holds the advanced formula in which field is used and key is field tag name. */
    protected Map<String, List<String>> tagNameToAdvancedFormulaList;

    /* Holds the advanced formula object and key is field tag name. */
    protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;

    /* Holds field tag name as key and corresponding Attribute as value. */
    public Map<String, Attribute> tagNameToAttribute;

    /* Holds attribute Id as key and corresponding Attribute as value. */
    public Map<String, Attribute> attrIdToAttribute;
    public List<Section> sections;
    protected AppCommonUtil commonUtil;
    /**
     * Checked against the opportunity and lead object ids when deciding whether to remove the
     * progress overlay.
     */
    public long objectId;
    /**
     * Compared with "Edit" to decide whether the progress overlay is removed. The time-field
     * builder takes its own parameter with the same name, which hides this field inside that
     * method.
     */
    private String optionIsFrom;
    /**
     * Optional listener. When it is null, a rebuilt state or district view is not reported to
     * anyone.
     */
    private OnUpdateState onUpdateStateCallBack;

    /**
     * This method is used to prepare and displays the state field value.
     *
     * @param id              - fieldId
     * @param attrStates      - contains the list of AppComStates.
     * @param mainFuncSection - contains the main screen functionalSection.
     */
    private void updateStateField(String id, List<AppComState> attrStates, final ViewGroup mainFuncSection) throws JSONException {
        // The id must contain "~~" or this throws; the part after the first "~~" is the field id,
        // so "a~~b" gives "b", which is then used in every tag lookup below.
        final String fieldId = id.split("~~")[1];
        // && binds tighter than ||, so the progress overlay is kept only when editing an
        // opportunity or a lead; every other object or mode removes it here.
        boolean hideProgress = objectId != AppConstants.OBJECT_OPPORTUNITIES.longValue()
                && objectId != AppConstants.OBJECT_LEADS.longValue() || !"Edit".equals(optionIsFrom);
        LinearLayout stateLayoutContainer = mainFuncSection.findViewWithTag(fieldId);
        Attribute stateAttr = this.attrIdToAttribute.get("address_state_attr~~" + fieldId);
        if (stateLayoutContainer != null) {
            LinearLayout stateContainer = stateLayoutContainer.findViewWithTag("state~" + fieldId + "~container");
            if (stateContainer != null) {
                // The value view is rebuilt only when this inner container exists; otherwise the
                // row is left as it is.
                LinearLayout countryContainer = stateContainer.findViewById(R.id.ll_container);
                if (countryContainer != null) {
                    LinearLayout stateValue = stateContainer.findViewById(R.id.state_value);
                    // The current value view is either a text field or a spinner. Whichever one is
                    // found gets replaced.
                    View stateView = stateValue.findViewById(R.id.et_value);
                    if (stateView == null) {
                        stateView = stateValue.findViewById(R.id.sp_value);
                    }
                    // The old view's tag and enabled flag are read before that view is removed, so
                    // the replacement keeps the current value and the read-only state.
                    Object stateTag = null;
                    boolean stateEnabled = true;
                    if (stateView != null) {
                        stateTag = stateView.getTag();
                        stateEnabled = stateView.isEnabled();
                    }
                    String tagValue = null;
                    // A spinner leaves a States object as its tag, and a text field leaves a
                    // trimmed string, so both are reduced to one comparable string here.
                    if (stateTag != null && stateTag instanceof States) {
                        tagValue = ((States) stateTag).getStateCode();
                    } else if (stateTag != null) {
                        tagValue = stateTag.toString();
                    }
                    // A non-empty state list gives a spinner. A null or empty list falls back to a
                    // free-text field.
                    if (attrStates != null && attrStates.size() > 0) {
                        List<States> stateList = new ArrayList<>();
                        States state = new States();
                        // The placeholder always sits at index 0 with id "-1"; the selection
                        // listener relies on that position.
                        state.setStateName("Select One");
                        state.setStateId("-1");
                        state.setStateCode("Select One");
                        stateList.add(state);
                        for (int index = 0; index < attrStates.size(); index++) {
                            AppComState attrState = attrStates.get(index);
                            state = new States();
                            state.setStateCode(attrState.getStateCode());
                            state.setStateId("" + attrState.getStateId());
                            state.setStateName(attrState.getStateName());
                            stateList.add(state);
                        }
                        final Spinner spinner = new AppCompatSpinner(context);
                        spinner.setId(R.id.sp_value);
                        spinner.setAdapter(new AppCommonUtil.StatesList(context, android.R.layout.simple_spinner_item, stateList));
                        final LinearLayout.LayoutParams spinnerLayout = new LinearLayout.LayoutParams(ViewGroup
                                .LayoutParams.MATCH_PARENT, (int) commonUtil.convertDpValueToPx(context, 40));
                        spinnerLayout.bottomMargin = (int) commonUtil.convertDpValueToPx(context, 4);
                        spinner.setLayoutParams(spinnerLayout);
                        if (stateView != null) {
                            if (stateView.getTag() != null) {
                                // A null tag is not copied, so the spinner keeps no tag until a
                                // real item is chosen.
                                spinner.setTag(stateView.getTag());
                            }
                            stateValue.removeView(stateView);
                        }
                        // Passing the child count as the index appends the new view after anything
                        // already in the value row.
                        stateValue.addView(spinner, stateValue.getChildCount());
                        // This runs after the new view is added, so disabling the whole value row
                        // also disables the replacement.
                        if (!stateEnabled) {
                            commonUtil.disableSectionFields(stateValue);
                        }
                        // Both the code and the name are compared, so a stored value in either
                        // form finds its entry. If several entries match, the last one wins. A
                        // null tag matches nothing and leaves the placeholder selected.
                        int spinnerCount = spinner.getCount();
                        for (int stateIndex = 0; stateIndex < spinnerCount; stateIndex++) {
                            States appState = (States) spinner.getItemAtPosition(stateIndex);
                            String code = appState.getStateCode();
                            String name = appState.getStateName();
                            if (code.equals(tagValue) || name.equals(tagValue)) {
                                spinner.setSelection(stateIndex);
                            }
                        }
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id1) {
                                // Position 0 is the "Select One" placeholder. Choosing it keeps
                                // the previous tag and does not reload districts.
                                if (spinner.getSelectedItemPosition() != 0) {
                                    States selectedState = (States) spinner.getSelectedItem();
                                    spinner.setTag(selectedState);
                                    // Choosing a state reloads the districts for the same address
                                    // field, using the state id rather than its code.
                                    getDistricts(context, selectedState.getStateId(), fieldId, mainFuncSection, null);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // The holder of the callback gets the newly created view, because the
                        // previous view has been removed from the layout.
                        if (onUpdateStateCallBack != null) {
                            onUpdateStateCallBack.onUpdateState(spinner);
                        }
                        if (hideProgress) {
                            ProgressOverlay.removeProgress();
                        }
                    } else {
                        final EditText stateEditText = new AppCompatEditText(context);
                        TextView stateTextView = stateContainer.findViewById(R.id.tv_label);
                        stateEditText.setId(R.id.et_value);
                        stateEditText.setSingleLine(true);
                        stateEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        stateEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        if (!("").equals(stateTextView.getText())) {
                            stateEditText.setHint(stateTextView.getText());
                        } else {
                            stateEditText.setHint("State");
                        }
                        // Typed text is restored only when the old view held a plain string. A
                        // States tag left by the spinner, or the "Select One" placeholder, is not
                        // shown as text, though the tag itself is still copied below.
                        if (!"Select One".equals(tagValue) && !(stateTag instanceof States)) {
                            stateEditText.setText(tagValue);
                            stateEditText.setSelection(stateEditText.getText().length());
                        }
                        if (stateView != null) {
                            stateEditText.setTag(stateView.getTag());
                            stateValue.removeView(stateView);
                        }
                        stateEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The tag mirrors the trimmed text, so whoever reads the value
                                // from the tag sees what was typed.
                                stateEditText.setTag(stateEditText.getText().toString().trim());
                            }
                        });
                        stateValue.addView(stateEditText, stateValue.getChildCount());
                        if (!stateEnabled) {
                            commonUtil.disableSectionFields(stateValue);
                        }
                        if (onUpdateStateCallBack != null) {
                            onUpdateStateCallBack.onUpdateState(stateEditText);
                        }
                        if (hideProgress) {
                            ProgressOverlay.removeProgress();
                        }
                    }
                }
            }
        }
        // This also runs when no matching container was found, so the overlay is removed even
        // though nothing was rebuilt.
        if (hideProgress) {
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * This method is used to prepare the district field for the selected country.
     *
     * @param fieldId    - id of the address section.
     * @param curSection - contains the current section value.
     * @param countryId  - selected Country Code.
     */
    private void updateDistrictDependency(String fieldId, ViewGroup curSection, String countryId) {
        LinearLayout stateLayoutContainer = curSection.findViewWithTag(fieldId);
        if (stateLayoutContainer != null) {
            LinearLayout districtContainer;
            // A district row may be tagged "county" or "district"; the county tag is tried first.
            districtContainer = stateLayoutContainer.findViewWithTag("county~" + fieldId + "~container");
            if (districtContainer == null) {
                districtContainer = stateLayoutContainer.findViewWithTag("district~" + fieldId + "~container");
            }
            if (districtContainer != null) {
                LinearLayout countryContainer = districtContainer.findViewById(R.id.ll_container);
                if (countryContainer != null) {
                    LinearLayout districtVal = districtContainer.findViewById(R.id.state_value);
                    View districtView = districtVal.findViewById(R.id.et_value);
                    if (districtView == null) {
                        districtView = districtVal.findViewById(R.id.sp_value);
                    }
                    boolean stateEnabled = true;
                    if (districtView != null) {
                        stateEnabled = districtView.isEnabled();
                    }
                    // The row is shown first and hidden again only in the text branch for
                    // countries other than "IN".
                    districtContainer.setVisibility(View.VISIBLE);
                    // For "VN" the spinner starts with only the placeholder entry; no district
                    // entries are added here.
                    if ("VN".equals(countryId)) {
                        List<States> stateList = new ArrayList<>();
                        States state = new States();
                        state.setStateName("Select One");
                        state.setStateId("-1");
                        state.setStateCode("Select One");
                        stateList.add(state);
                        final Spinner spinner = new AppCompatSpinner(context);
                        spinner.setId(R.id.sp_value);
                        spinner.setAdapter(new AppCommonUtil.StatesList(context, android.R.layout.simple_spinner_item, stateList));
                        final LinearLayout.LayoutParams spinnerLayout = new LinearLayout.LayoutParams(ViewGroup
                                .LayoutParams.MATCH_PARENT, (int) commonUtil.convertDpValueToPx(context, 40));
                        spinnerLayout.bottomMargin = (int) commonUtil.convertDpValueToPx(context, 4);
                        spinner.setLayoutParams(spinnerLayout);
                        if (districtView != null) {
                            if (districtView.getTag() != null) {
                                spinner.setTag(districtView.getTag());
                            }
                            districtVal.removeView(districtView);
                        }
                        districtVal.addView(spinner, districtVal.getChildCount());
                        if (!stateEnabled) {
                            commonUtil.disableSectionFields(districtVal);
                        }
                    } else {
                        final EditText stateEditText = new AppCompatEditText(context);
                        TextView stateTextView = districtContainer.findViewById(R.id.tv_label);
                        stateEditText.setId(R.id.et_value);
                        stateEditText.setSingleLine(true);
                        stateEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        stateEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        if (!("").equals(stateTextView.getText())) {
                            stateEditText.setHint(stateTextView.getText());
                        } else {
                            stateEditText.setHint("District");
                        }
                        if (districtView != null) {
                            stateEditText.setTag(districtView.getTag());
                            districtVal.removeView(districtView);
                        }
                        districtVal.addView(stateEditText, districtVal.getChildCount());
                        if (!stateEnabled) {
                            commonUtil.disableSectionFields(districtVal);
                        }
                        // A district text field stays visible only for "IN". Every other country
                        // except "VN" hides the row.
                        if (!"IN".equals(countryId)) {
                            districtContainer.setVisibility(View.GONE);
                        } else {
                            Object stateTag = null;
                            if (districtView != null) {
                                stateTag = districtView.getTag();
                            }
                            String tagValue = null;
                            if (stateTag != null && stateTag instanceof States) {
                                tagValue = ((States) stateTag).getStateCode();
                            } else if (stateTag != null) {
                                tagValue = stateTag.toString();
                            }
                            // A null tag leaves the field empty because TextView treats null text
                            // as empty. The placeholder value is never copied in.
                            if (!"Select One".equals(tagValue)) {
                                stateEditText.setText(tagValue);
                                stateEditText.setSelection(stateEditText.getText().length());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method is used to prepare and displays the district field value.
     *
     * @param id              - fieldId
     * @param attrDistricts   - contains the list of AppComDistricts.
     * @param mainFuncSection - contains the main screen functionalSection.
     */
    private void updateDistrictField(String id, List<AppComDistrict> attrDistricts, final ViewGroup mainFuncSection)
            throws JSONException {
        // Same id format as for the state field: the id must contain "~~", and the text after it
        // becomes the field id used in the tag lookups.
        final String fieldId = id.split("~~")[1];
        // Same rule as for the state field: the overlay stays up only while editing an opportunity
        // or a lead.
        boolean hideProgress = objectId != AppConstants.OBJECT_OPPORTUNITIES.longValue()
                && objectId != AppConstants.OBJECT_LEADS.longValue() || !"Edit".equals(optionIsFrom);
        LinearLayout countryLayoutContainer = mainFuncSection.findViewWithTag(fieldId);
        Attribute countyAttr = this.attrIdToAttribute.get("address_district_attr~~" + fieldId);
        if (countryLayoutContainer != null) {
            LinearLayout districtContainer;
            // The row may be tagged "county" or "district"; county is tried first.
            districtContainer = countryLayoutContainer.findViewWithTag("county~" + fieldId + "~container");
            if (districtContainer == null) {
                districtContainer = countryLayoutContainer.findViewWithTag("district~" + fieldId + "~container");
            }
            if (districtContainer != null) {
                LinearLayout countryContainer = districtContainer.findViewById(R.id.ll_container);
                if (countryContainer != null) {
                    LinearLayout countryValue = districtContainer.findViewById(R.id.state_value);
                    View stateView = countryValue.findViewById(R.id.et_value);
                    if (stateView == null) {
                        stateView = countryValue.findViewById(R.id.sp_value);
                    }
                    String tagValue = null;
                    Object stateTag = null;
                    boolean stateEnabled = true;
                    if (stateView != null) {
                        stateTag = stateView.getTag();
                        stateEnabled = stateView.isEnabled();
                    }
                    // The tag is a States object when it came from a spinner and a string when it
                    // came from a text field; both are turned into one comparable string.
                    if (stateTag != null && stateTag instanceof States) {
                        tagValue = ((States) stateTag).getStateCode();
                    } else if (stateTag != null) {
                        tagValue = stateTag.toString();
                    }
                    // A non-empty district list gives a spinner; a null or empty list gives a
                    // free-text field.
                    if (attrDistricts != null && attrDistricts.size() > 0) {
                        List<States> stateList = new ArrayList<>();
                        States state = new States();
                        state.setStateName("Select One");
                        state.setStateId("-1");
                        state.setStateCode("Select One");
                        stateList.add(state);
                        for (int index = 0; index < attrDistricts.size(); index++) {
                            AppComDistrict attrDistrict = attrDistricts.get(index);
                            state = new States();
                            state.setStateCode(attrDistrict.getCountyCode());
                            state.setStateId("" + attrDistrict.getCountyId());
                            state.setStateName(attrDistrict.getCountyName());
                            stateList.add(state);
                        }
                        final Spinner spinner = new AppCompatSpinner(context);
                        spinner.setId(R.id.sp_value);
                        spinner.setAdapter(new AppCommonUtil.StatesList(context, android.R.layout.simple_spinner_item, stateList));
                        final LinearLayout.LayoutParams spinnerLayout = new LinearLayout.LayoutParams(ViewGroup
                                .LayoutParams.MATCH_PARENT, (int) commonUtil.convertDpValueToPx(context, 40));
                        spinnerLayout.bottomMargin = (int) commonUtil.convertDpValueToPx(context, 4);
                        spinner.setLayoutParams(spinnerLayout);
                        if (stateView != null) {
                            if (stateView.getTag() != null) {
                                spinner.setTag(stateView.getTag());
                            }
                            countryValue.removeView(stateView);
                        }
                        countryValue.addView(spinner, countryValue.getChildCount());
                        // Disabling happens after the new spinner is added so that it inherits the
                        // read-only state of the view it replaced.
                        if (!stateEnabled) {
                            commonUtil.disableSectionFields(countryValue);
                        }
                        int spinnerCount = spinner.getCount();
                        // The null check lets the tag value call equals, so entries whose code or
                        // name is null cannot break the match. With no tag the placeholder stays
                        // selected.
                        if (tagValue != null) {
                            for (int stateIndex = 0; stateIndex < spinnerCount; stateIndex++) {
                                States appState = (States) spinner.getItemAtPosition(stateIndex);
                                String code = appState.getStateCode();
                                String name = appState.getStateName();
                                if (tagValue.equals(code) || tagValue.equals(name)) {
                                    spinner.setSelection(stateIndex);
                                }
                            }
                        }
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id1) {
                                // Position 0 is the placeholder and leaves the existing tag
                                // untouched. Unlike the state spinner, a choice here triggers no
                                // further loading.
                                if (spinner.getSelectedItemPosition() != 0) {
                                    States selectedState = (States) spinner.getSelectedItem();
                                    spinner.setTag(selectedState);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        if (onUpdateStateCallBack != null) {
                            onUpdateStateCallBack.onUpdateState(spinner);
                        }
                        if (hideProgress) {
                            ProgressOverlay.removeProgress();
                        }
                    } else {
                        final EditText stateEditText = new AppCompatEditText(context);
                        TextView stateTextView = districtContainer.findViewById(R.id.tv_label);
                        stateEditText.setId(R.id.et_value);
                        stateEditText.setSingleLine(true);
                        stateEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        stateEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        if (!("").equals(stateTextView.getText())) {
                            stateEditText.setHint(stateTextView.getText());
                        } else {
                            stateEditText.setHint("District");
                        }
                        // Only a plain-string tag is restored as visible text; a States tag or the
                        // placeholder leaves the field empty while the tag is still carried over.
                        if (!"Select One".equals(tagValue) && !(stateTag instanceof States)) {
                            stateEditText.setText(tagValue);
                            stateEditText.setSelection(stateEditText.getText().length());
                        }
                        if (stateView != null) {
                            stateEditText.setTag(stateView.getTag());
                            countryValue.removeView(stateView);
                        }
                        stateEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Keeps the tag equal to the trimmed text; the tag is what carries
                                // the district value.
                                stateEditText.setTag(stateEditText.getText().toString().trim());
                            }
                        });
                        countryValue.addView(stateEditText, countryValue.getChildCount());
                        if (!stateEnabled) {
                            commonUtil.disableSectionFields(countryValue);
                        }
                        if (onUpdateStateCallBack != null) {
                            onUpdateStateCallBack.onUpdateState(stateEditText);
                        }
                        if (hideProgress) {
                            ProgressOverlay.removeProgress();
                        }
                    }
                }
            }
        }
        // Also runs when no container matched, so the overlay does not stay up after a no-op.
        if (hideProgress) {
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * This method is used to generate the Time field UI.
     *
     * @param mainContainer      - Holds the reference of Layout which hold all the sections of Layout.
     * @param attribute          - Holds reference of Attribute object.
     * @param fragmentMan        - Used to get the reference of fragmentManager.
     * @param optionIsFrom       - Used to check from which Layout UI is used to display.
     * @param sectionTag         - row tag appended to the container tag.
     * @param isPreferenceOption - whether the row tag is appended to the container tag.
     * @return - the generated time field view.
     */
    protected LinearLayout getSectionTimefields(final ViewGroup mainContainer, final Attribute attribute, final FragmentManager fragmentMan, final String optionIsFrom, final String sectionTag, boolean isPreferenceOption) {
        // Inflating with no parent means the root layout params from the XML take effect only once
        // the container is added to a parent.
        LinearLayout timeFieldsContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_time, null, false);
        final TextView labelTextView = timeFieldsContainer.findViewById(R.id.tv_label);
        final TextView value = timeFieldsContainer.findViewById(R.id.tv_value);
        final View mandatoryInd = timeFieldsContainer.findViewById(R.id.view_mandatory);
        View separatorView = timeFieldsContainer.findViewById(R.id.separator);
        LinearLayout labelLayout = timeFieldsContainer.findViewById(R.id.label_layout);
        LinearLayout valueLayout = timeFieldsContainer.findViewById(R.id.value_layout);
        if (attribute != null) {
            labelTextView.setText(attribute.getModifiedLabel());
            //Show help information for field
            commonUtil.setToolTipToLabel(timeFieldsContainer, attribute.getIsHelpTextEnabled(), attribute
                    .getHelpMessage(), optionIsFrom);
            value.setHint(context.getResources().getString(R.string.time_format));
            value.setEnabled(!attribute.isDisabledField());
            // The attribute keeps a reference to this view so its value can be read or set later.
            attribute.setAttributeView(value);
            List<Attribute.Right> attributeRightData = attribute.getRightData();
            if (attributeRightData != null && attributeRightData.size() > 0) {
                // Only the first right-data entry is used; its tag name becomes the field id for
                // every tag set below.
                final Attribute.Right attributeRight = attributeRightData.get(0);
                final String fieldId = attributeRight.getTagName();
                // The time-format hint set a few lines down replaces this one, so the field ends
                // up showing the time format.
                value.setHint(attributeRight.getPlaceHolder());
                // Child tags are the field id plus a fixed suffix, so for the id "abc" the label
                // is "abc~label" and the value layout is "abc~value~layout".
                labelTextView.setTag(fieldId + "~label");
                mandatoryInd.setTag(fieldId + "~view");
                separatorView.setTag(fieldId + "~separator~view");
                labelLayout.setTag(fieldId + "~label~layout");
                valueLayout.setTag(fieldId + "~value~layout");
                value.setHint(context.getResources().getString(R.string.time_format));
                value.setTag(fieldId);
                // In preference mode the section tag is appended to the container tag, so the same
                // field in different rows gets distinct tags.
                if (isPreferenceOption && sectionTag != null) {
                    timeFieldsContainer.setTag(fieldId + "~container~" + sectionTag);
                } else {
                    timeFieldsContainer.setTag(fieldId + "~container");
                }
                if (isPreferenceOption && sectionTag != null) {
                    timeFieldsContainer.setTag(fieldId + "~container~" + sectionTag);
                } else {
                    timeFieldsContainer.setTag(fieldId + "~container");
                }
                value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is disabled before the picker opens, so taps within the 100 ms
                        // before it is re-enabled do nothing.
                        value.setEnabled(false);
                        TimePicker picker = new TimePicker(value);
                        picker.show(fragmentMan, "timePicker");
                        // Re-enable shortly after to block repeated taps
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                value.setEnabled(true);
                            }
                        }, 100);
                    }
                });
                value.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A recalculation runs only after redirection has finished, only for a
                        // field that drives a formula, never for a formula field itself, and never
                        // in advanced search. The driving list must be set before any text change
                        // arrives.
                        if (isRedirectionCompleted() && drivingFormulaAttributes.contains(fieldId) && !("formula".equals(attributeRight.getTagType())) && !"AdvancedSearch".equals(optionIsFrom)) {
                            // The section tag is passed so that the calculation can find the
                            // matching row in preference layouts.
                            functionalDependency.calculateNumericValue(context, mainContainer, tagNameToFormulaObject, drivingFormulaAttributes, tagNameToFormulaList, tagNameToAttribute, sections, fieldId, "layout", sectionTag, tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList);
                        }
                    }
                });
            }
            //Set the label visibility
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, optionIsFrom);
            //set the mandatory status for search object
            advancedSearchMandatory(attribute.getSearchObject(), timeFieldsContainer, optionIsFrom);
            //Disable the non privilege to edit field.
            isHasEditPrivilege(timeFieldsContainer, attribute, optionIsFrom);
        }
        // When the attribute is null, the inflated layout is returned with no label, tags or
        // listeners.
        return timeFieldsContainer;
    }
}
