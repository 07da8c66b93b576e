package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.NumberToWordConverter;
import com.velviza.customviews.RichEditor;
import com.velviza.dependency.FuncAttrDependency;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
        OnAlertResponse, OnObjectReference {


    protected Context context;

    boolean isAddNewRow;

    protected Map<String, List<String>> tagNameToFormulaList;
    protected Map<String, List<String>> tagNameToAdvancedFormulaList;

    protected List<String> drivingFormulaAttributes;

    protected Map<String, JSONObject> tagNameToFormulaObject;
    protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;
    public FuncAttrDependency functionalDependency;
    public List<Section> sections;
    public RichEditor currentRTE;


    protected Map<String, String> wordCase;
    public Map<String, Attribute> tagNameToAttribute;
    public Map<String, Attribute> attrIdToAttribute;
    public Map<String, JSONObject> attributeIdToTagName;
    protected Map<String, List<String>> currencyMapDependency;
    protected AppCommonUtil commonUtil;


    public long objectId;

    private static ViewGroup optionPageContainer;



    boolean isEditPrivilge;


    /**
     * To set currency code from currency attribute dependent attribute  for  table sections.
     *
     * @param appView   - rootview needed to find the dependent currency container
     * @param tagName   - tag name and table section id
     * @param rowId     - row Id
     * @param container - container holding the currency views of the field
     */
    private void setCurrencyCodeForTableSectionFields(ViewGroup appView, String tagName, String rowId, ViewGroup container) {
        try {
            // Only applies while a new table row is being added, and only when some currency
            // attribute has dependents registered.
            if (isAddNewRow && currencyMapDependency != null && currencyMapDependency.size() > 0) {
                boolean isDependentFound = false;
                for (Map.Entry<String, List<String>> currencyMap : currencyMapDependency.entrySet()) {
                    if (attributeIdToTagName != null && attributeIdToTagName.size() > 0) {
                        // To get respective reference JSONObject
                        JSONObject refJsonObject = attributeIdToTagName.get(currencyMap.getKey());

                        if (refJsonObject != null) {
                            // To get dependent attribute container view and dependent currency from it.
                            String dependentCurrencyCode = commonUtil.getCurrencyCodeFromCurrencyAttribute(refJsonObject.optString("containerTagName"), appView);
                            // Falls back to the user's own currency when the driving currency
                            // field is empty.
                            if (dependentCurrencyCode == null || "".equals(dependentCurrencyCode.trim())) {
                                dependentCurrencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
                            }

                            List<String> attrTagNameList = currencyMap.getValue();
                            for (String containerId : attrTagNameList) {
                                // The tag must match the container tags set by the field builders:
                                // "tag~container" for top-level fields, or "tag~container~rowId"
                                // inside a table row.
                                String newContainerId = tagName + "~container";
                                if (rowId != null) {
                                    newContainerId = tagName + "~container~" + rowId;
                                }
                                if (newContainerId.equals(containerId)) {
                                    TextView tvCurrency = (TextView) container.findViewById(R.id.tv_currency);
                                    Spinner spinnerCurrency = (Spinner) container.findViewById(R.id.sp_currency);
                                    // A visible spinner takes precedence over the read-only
                                    // currency label. The spinner tag is set to the selected code
                                    // so later readers get the code without querying the adapter.
                                    if (spinnerCurrency != null && spinnerCurrency.getVisibility() == View.VISIBLE) {
                                        int spinnerSize = spinnerCurrency.getCount();
                                        for (int spinnerIndex = 0; spinnerIndex < spinnerSize; spinnerIndex++) {
                                            if (dependentCurrencyCode.equals(spinnerCurrency.getItemAtPosition(spinnerIndex))) {
                                                spinnerCurrency.setSelection(spinnerIndex);
                                                spinnerCurrency.setTag(spinnerCurrency.getItemAtPosition(spinnerIndex));
                                                break;
                                            }

                                        }

                                    } else if (tvCurrency != null && tvCurrency.getVisibility() == View.VISIBLE) {
                                        tvCurrency.setText(dependentCurrencyCode);
                                    }
                                    // The match counts as handled even if no spinner item equals
                                    // the code. In that case the spinner keeps its current
                                    // selection.
                                    isDependentFound = true;
                                    break;
                                }
                            }
                            // Stops at the first currency attribute that lists this container, so
                            // later map entries are never applied to it.
                            if (isDependentFound) {
                                break;
                            }
                        }
                    }

                }
            }
        } catch (Exception exception) {
            Log.d("LayoutGeneration", exception.getMessage());
        }
    }

    private boolean isStandardAmountField(String tagName){
        // True for annualRevenue on opportunities or leads, for potentialAmount on any object, and
        // for amount on opportunities only.
        return (("annualRevenue".equals(tagName) && (objectId ==  AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_LEADS)) || "potentialAmount".equals(tagName)) || (objectId == AppConstants.OBJECT_OPPORTUNITIES && "amount".equals(tagName));
    }

    /**
     * To calculate the currency conversion based on the base and selected currency conversion rate.
     * @param tagValue that need to be calculated.
     * @param oldCurrencyCode old currency code
     * @param newCurrencyCode new currency code
     * @param dependentAttr attribute of the field
     * @return value calculated based on the corresponding rate.
     */
    public String currencyConversion(Double tagValue,String oldCurrencyCode,String newCurrencyCode,Attribute dependentAttr){
        // get the object instance of currency rate.
        JSONObject baseToSelectedObject = null, selectedToBaseObject = null;
        String currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
        String currencyDetail = DefaultConstants.getDefaultConstantsInstance().getAppCommonContent();

        if (currencyDetail != null && !"".equals(currencyDetail)) {
            try {
                JSONObject commonContentObject = new JSONObject(currencyDetail);
                selectedToBaseObject = commonContentObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseToSelectedObject = commonContentObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");

            } catch (JSONException jsonException) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : " + jsonException.getLocalizedMessage());
            }
        }

        // convert if base and selected is present.
        if (selectedToBaseObject != null && baseToSelectedObject != null) {
            // if old currency is a base currency and new is selected currency.
            if (oldCurrencyCode.equals(currencyCode) && !newCurrencyCode.equals(currencyCode)) {
                // Rates go through the base currency: base to selected multiplies by
                // baseCurrencyToSelectedCurrencyMap[new]. For example, 100 with a rate of 0.9
                // becomes 90. When neither code is the base, the value is first taken to base and
                // then to the new code. A code missing from a map makes optDouble return NaN,
                // which the formatting step below turns into 0.
                tagValue = tagValue * baseToSelectedObject.optDouble(newCurrencyCode);
            }

            // if old currency is selected currency and new is base currency.
            else if (!oldCurrencyCode.equals(currencyCode) && newCurrencyCode.equals(currencyCode)) {
                tagValue = tagValue * selectedToBaseObject.optDouble(oldCurrencyCode);
            }

            // if old and new currency is drop down(USD,EUR,etc) currency.
            else if (!oldCurrencyCode.equals(currencyCode) && !newCurrencyCode.equals(currencyCode)) {
                tagValue = tagValue * selectedToBaseObject.optDouble(oldCurrencyCode);
                tagValue = tagValue * baseToSelectedObject.optDouble(newCurrencyCode);
            }
        }
        // NaN is replaced with 0 before formatting, so a missing rate yields "0.00" rather than
        // "NaN". The value is expanded out of exponent notation so Double.parseDouble below never
        // sees a form like "1.0E7".
        String tagValueAsString = AppCommonUtil.convertExponentialToBigDecimalString(tagValue.isNaN()?0:tagValue);
        String currencyPrecision = dependentAttr.getScale();
        if(currencyPrecision == null || "".equals(currencyPrecision)){
            currencyPrecision = "2";
        }
        // Locale.ENGLISH keeps "." as the decimal mark whatever the device locale. With the
        // default scale "2", 12.345 formats as "12.35", because Formatter rounds half up.
        return String.format(Locale.ENGLISH,"%."+currencyPrecision+"f",Double.parseDouble(tagValueAsString));
    }

    private  boolean isFormulaDependency(String tagName){
        // Returns false only for taxAmount, discount and discountAmount, so those tags are
        // excluded from formula dependency handling.
        return !"taxAmount".equals(tagName) && !"discount".equals(tagName) && !"discountAmount".equals(tagName);
    }

    /**
     * To convert text to words.
     *
     * @param text         - text that need to be converted.
     * @param enteredTagId - tag name of the text.
     * @return - converted text.
     */
    public String convertToWord(String text, String enteredTagId, String tagType, String fieldCurrencyCode) throws JSONException {
        String sentenceCase = null, number;
        NumberToWordConverter numberToWordConverter = new NumberToWordConverter();
        String firmCurrencyList = DefaultConstants.getDefaultConstantsInstance().getFirmCurrencies();
        String currencyPrefix = "";
        String currencySuffix = "";

        // Building the prefix and suffix words of the selected currency code.
        if (firmCurrencyList != null && fieldCurrencyCode != null && !"".equals(fieldCurrencyCode)) {
            JSONObject firmCurrencyObject = new JSONObject(firmCurrencyList);
            JSONObject fieldLevelCurrencyPredefinedList = firmCurrencyObject.optJSONObject(fieldCurrencyCode);
            if (fieldLevelCurrencyPredefinedList != null) {
                // The prefix is lowercased and then each space-separated word is capitalised. For
                // example, "US DOLLAR" becomes "Us Dollar ", with a trailing space before the
                // number words.
                String prefix = fieldLevelCurrencyPredefinedList.optString("prefix").toLowerCase();
                if (!"".equals(prefix)) {
                    String[] prefixArray = prefix.split(" ");
                    for (int prefixIndex = 0; prefixIndex < prefixArray.length; prefixIndex++) {
                        String prefixStr = prefixArray[prefixIndex];
                        if (prefixStr != null && prefixStr.length() > 0) {
                            char c = Character.toUpperCase(prefixStr.charAt(0));
                            StringBuilder sb = new StringBuilder(prefixStr);
                            sb.setCharAt(0, c);
                            currencyPrefix = currencyPrefix + sb.toString() + " ";
                        }
                    }
                }
                // Suffix words get the same first-letter capitalisation as the prefix.
                String suffix = fieldLevelCurrencyPredefinedList.optString("suffix").toLowerCase();
                if (!"".equals(suffix)) {
                    String[] suffixArray = suffix.split(" ");
                    for (int suffixIndex = 0; suffixIndex < suffixArray.length; suffixIndex++) {
                        String prefixStr = suffixArray[suffixIndex];
                        if (prefixStr != null && prefixStr.length() > 0) {
                            char c = Character.toUpperCase(prefixStr.charAt(0));
                            StringBuilder sb = new StringBuilder(prefixStr);
                            sb.setCharAt(0, c);
                            currencySuffix = " " + currencySuffix + sb.toString();
                        }
                    }
                }
            }

        }

        if (wordCase.containsKey(enteredTagId)) {
            sentenceCase = this.wordCase.get(enteredTagId);
        }
        // Empty text and a lone "." both produce "" without touching the converter.
        if (!text.equals("") && !".".equals(text)) {
            String value = "";
            if ("currency".equals(tagType) || "formula".equals(tagType) || "number".equals(tagType) || "referenceField".equals(tagType)) {
                if (text.equals("")) {
                    text = "0";
                }
                // Text is split on the first "." into whole and fraction parts. For "12.05" the
                // whole part is "12" and the fraction digits "05" become BigInteger 5. A lone "-"
                // or a blank whole part, as in "-.5" or ".5", counts as 0.
                String[] temp = text.split("\\.");
                number = temp[0];
                if (number.equals("-")) {
                    number = "0";
                }
                if (number.trim().isEmpty()) {
                    number = "0";
                }
                // Whole values drop the fraction, so "12" gives fraction 0. Formula values always
                // drop it, even for "12.75".
                if ((Double.parseDouble(text) % 1 == 0) || "formula".equals(tagType)) {
                    text = "0";
                } else {
                    text = temp[1];
                }
            } else {
                text = null;
                number = null;
            }
            BigInteger wholeNumber = new BigInteger(number);
            BigInteger decimalNumber = new BigInteger(text);

            String unit = null;
            if (fieldCurrencyCode != null && !"".equals(fieldCurrencyCode)) {
                // INR uses the INR converter and " Paise". Every other code uses the USD
                // converter, with " Cent" only when the fraction reads "One" and " Cents"
                // otherwise.
                if (fieldCurrencyCode.equals("INR")) {
                    unit = " Paise";
                    number = numberToWordConverter.convertINR(wholeNumber);
                    text = numberToWordConverter.convertINR(decimalNumber);
                } else {
                    number = numberToWordConverter.convertUSD(wholeNumber);
                    text = numberToWordConverter.convertUSD(decimalNumber);
                    unit = " Cent";
                    if (!text.equals("One")) {
                        unit = " Cents";
                    }
                }
            }

            // Words are only assembled when wordCase has an entry for this tag. Without one, the
            // method returns "" even for numeric input.
            if (sentenceCase != null) {
                String separator = " And ";
                // A zero whole part with a non-zero fraction drops the whole words and the " And
                // ". For example, "0.50" reads only the fraction and its unit.
                if (wholeNumber.equals(BigInteger.valueOf(0)) && !text.equals("Zero")) {
                    number = "";
                    separator = "";
                }

                // A fraction that converts to "Zero" is dropped together with its unit and
                // separator, so "12" reads as just the whole-number words.
                if (text.equals("Zero")) {
                    text = "";
                    unit = "";
                    separator = "";
                }

                value = currencyPrefix + number + separator + text + unit + currencySuffix;

                if ("SENTENCE CASE".equalsIgnoreCase(sentenceCase)) {
                    value = value.toLowerCase();
                    if (value.length() > 0) {
                        char c = Character.toUpperCase(value.charAt(0));
                        StringBuilder sb = new StringBuilder(value);
                        sb.setCharAt(0, c);
                        value = sb.toString();
                    }
                } else if ("LOWER CASE".equalsIgnoreCase(sentenceCase)) {
                    value = value.toLowerCase();
                } else if ("UPPER CASE".equalsIgnoreCase(sentenceCase)) {
                    value = value.toUpperCase();
                }
            }
            return value;
        } else {
            return "";
        }

    }

    /**
     * To set calculated value to words field
     *
     * @param value             - value that need to be converted as words.
     * @param toWordsTagNames   - tag names whose toWords existing
     * @param isTable           - true for table and false for others.
     * @param rowId             - row id if isTable is true
     * @param currencyCode      - user currency code
     * @param tagType           - type of the tag
     * @param fieldCurrencyCode - currency code of the field
     */
    public void setToWordsField(String value, List<String> toWordsTagNames, boolean isTable, String rowId, String currencyCode, String tagType, String fieldCurrencyCode) {
        for (int index = 0; index < toWordsTagNames.size(); index++) {
            String tagName = toWordsTagNames.get(index);

            LinearLayout attrLayout = null;
            // The container is static and shared across instances. While it is null no field is
            // found, but the words are still computed for each tag.
            if (optionPageContainer != null) {
                if (isTable) {
                    // Table rows are looked up with the row-qualified tag so that the same tag in
                    // another row is not written.
                    attrLayout = (LinearLayout) optionPageContainer.findViewWithTag(tagName + "~container~" + rowId);
                } else {
                    attrLayout = (LinearLayout) optionPageContainer.findViewWithTag(tagName + "~container");
                }
            }

            EditText editText = null;
            if (attrLayout != null) {
                editText = (EditText) attrLayout.findViewById(R.id.et_value);
            }
            String convertedText = null;
            try {
                convertedText = convertToWord(value, tagName, tagType, fieldCurrencyCode);
            } catch (JSONException js) {
                Log.d("convertToWord::", "setToWordsField: " + js.getMessage());
            }
            if (editText != null) {
                // Multi-line mode lets long number words wrap instead of scrolling on one line.
                editText.setSingleLine(false);
                editText.setText(convertedText);
            }
        }
    }

    /**
     * To Set label,view and tag name to select search field.
     *
     * @param attribute  - attribute of respective param
     * @param isFrom     - is from field used to identify the page and getting respective value/
     * @param rowId      - row id for table.
     * @param isRow      - true when the field belongs to a table row.
     * @return - layout for select search.
     */

    private LinearLayout getSectionSelectSearchField(Attribute attribute, String isFrom, String rowId, boolean isRow) {

        LinearLayout selectSearchLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.attribute_tag,
                null, false);
        TextView tvLabel = (TextView) selectSearchLayout.findViewById(R.id.tv_label);
        ImageView ivAdd = (ImageView) selectSearchLayout.findViewById(R.id.iv_add);
        LinearLayout attributeViewLayout = (LinearLayout) selectSearchLayout.findViewById(R.id.ll_value_container);
        View view_mandatory = selectSearchLayout.findViewById(R.id.view_mandatory);
        View separator = selectSearchLayout.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) selectSearchLayout.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) selectSearchLayout.findViewById(R.id.value_layout);

        if (attribute != null) {

            attribute.setAttributeView(attributeViewLayout);
            tvLabel.setText(attribute.getModifiedLabel());
            commonUtil.setToolTipToLabel(selectSearchLayout,attribute.getIsHelpTextEnabled(),attribute.getHelpMessage(),isFrom);
            ivAdd.setEnabled(!attribute.isDisabledField());
            List<Attribute.Right> rightObjectList = attribute.getRightData();
            if (rightObjectList != null && !rightObjectList.isEmpty()) {
                // Only the first right-data entry supplies the tag name and tag type.
                Attribute.Right rightObject = rightObjectList.get(0);

                String tagName = rightObject.getTagName();
                // The label tag is stored under keys so the label can carry both its tag string
                // and the attribute.
                tvLabel.setTag(R.string.label_tag, tagName + "~label");
                tvLabel.setTag(R.string.attribute_tag, attribute);
                view_mandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                attributeViewLayout.setTag(tagName + "~valueContainer");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                ivAdd.setTag(tagName);

                // Row fields get the row id in their container tag so that lookups by tag are
                // unique per row.
                if (isRow && rowId != null) {
                    selectSearchLayout.setTag(tagName + "~container~" + rowId);
                } else {
                    selectSearchLayout.setTag(tagName + "~container");
                }
                try {
                    JSONObject selectSearchObject = new JSONObject();
                    if (isRow && rowId != null) {
                        selectSearchObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        selectSearchObject.put("containerTagName", tagName + "~container");
                    }
                    selectSearchObject.put("tagType", rightObject.getTagType());
                    // The id maps and the attribute list are filled only with edit privilege. Row
                    // fields are keyed "attributeId~rowId" so each row has its own entry.
                    if (isEditPrivilge) {
                        if (isRow && rowId != null) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, selectSearchObject);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), selectSearchObject);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                        }
                    }

                    // This map is keyed by tag name without the row id, so the last row built
                    // overwrites earlier rows' entries.
                    tagNameToAttribute.put(tagName, attribute);


                } catch (JSONException jsonException) {
                    Log.d("LayoutGeneration :: ", "getSectionSelectSearchField :: " + jsonException.getMessage());
                }
            }

            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), selectSearchLayout, isFrom);
            isHasEditPrivilege(selectSearchLayout, attribute, isFrom);


            // Visibility, mandatory and value dependencies are wired only with edit privilege,
            // after the tags above are set so they can be found by tag.
            if (isEditPrivilge) {
                setVisibilityData(attribute, selectSearchLayout, isFrom, attribute.getVisibleObject(), rowId, isRow);
                setMandatoryData(attribute, selectSearchLayout, isFrom, attribute.getMandatoryObject(), rowId, isRow);
                setValueData(attribute, selectSearchLayout, isFrom, attribute.getValueObject(), rowId, isRow);
            }

        }


        return selectSearchLayout;
    }

    /**
     * To get rich text editor field.
     *
     * @param attribute - attribute of respective param.
     * @param isFrom    - is from field used to identify the page and getting respective value
     * @param rowId     - row id for table.
     * @param isRow     - true when the field belongs to a table row.
     * @param container - page container used for dependency and formula calculation.
     * @return - rich text editor layout.
     */

    private LinearLayout getWebViewRTEField(Attribute attribute, String isFrom, String rowId,boolean isRow,ViewGroup container) {
        LinearLayout rTEContainer = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        rTEContainer = (LinearLayout) layoutInflater.inflate(R.layout.create_rteweb_field, null, false);
        TextView tvLabel = (TextView) rTEContainer.findViewById(R.id.tv_label);
        RichEditor valueField = (RichEditor) rTEContainer.findViewById(R.id.et_value);
        RelativeLayout labelLayout = (RelativeLayout) rTEContainer.findViewById(R.id.label_layout);

        if (attribute != null) {
            String textHintLabel = attribute.getModifiedLabel();
            tvLabel.setText(textHintLabel);
            commonUtil.setToolTipToLabel(rTEContainer,attribute.getIsHelpTextEnabled(),attribute.getHelpMessage(),isFrom);
            valueField.setPlaceholder(textHintLabel);

            valueField.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(valueField);
            List<Attribute.Right> rightObjectList = attribute.getRightData();
            if (rightObjectList != null && !rightObjectList.isEmpty()) {
                Attribute.Right rightObject = rightObjectList.get(0);
                String tagName = rightObject.getTagName();
                String textAreaDefaultValue = attribute.getTextAreaMessage();
                tvLabel.setTag(tagName + "~label");
                View isMandatory = rTEContainer.findViewById(R.id.view_mandatory);
                isMandatory.setTag(tagName + "~view");
                View separator = rTEContainer.findViewById(R.id.separator);
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                View valueLayoutTag = rTEContainer.findViewById(R.id.value_layout);
                valueLayoutTag.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);
                try {
                    JSONObject richTextObject = new JSONObject();
                    if (isRow && rowId!= null) {
                        richTextObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        richTextObject.put("containerTagName", tagName + "~container");
                    }
                    richTextObject.put("tagType", rightObject.getTagType());
                    if (isEditPrivilge) {
                        if (isRow && rowId!= null) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, richTextObject);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), richTextObject);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                        }
                    }
                    tagNameToAttribute.put(tagName, attribute);
                } catch (JSONException jsonException) {
                    Log.d("LayoutGeneration", "getRichTextField: " + jsonException.getMessage());
                }
                // Advanced search starts empty. Elsewhere the configured default text is shown
                // when non-empty.
                if (!"AdvancedSearch".equals(isFrom)) {
                    if (!"".equals(textAreaDefaultValue)) {
                        valueField.setText(textAreaDefaultValue);
                    }
                }
                // Since && binds before ||, the sales-return check applies only to "notes". The
                // other note tags hide the editor on every object.
                if ("serviceNote".equals(tagName) || "itemNote".equals(tagName) || "projectNote".equals(tagName) || "milestoneNote".equals(tagName) || "rowNote".equals(tagName) || "notes".equals(tagName) && objectId == AppConstants.OBJECT_SALES_RETURN) {
                    rTEContainer.setVisibility(View.GONE);
                }
                if (isRow && rowId != null) {
                    // Fields whose address attribute id starts with "addMoreAttributeId" get no
                    // container tag, so tag lookups for "~container" never reach them.
                    if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                        rTEContainer.setTag(tagName + "~container~" + rowId);
                    }
                } else {
                    if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                        rTEContainer.setTag(tagName + "~container");
                    }
                }
                valueField.setEditorHeight(120);
                valueField.setEditorFontSize(17);
                valueField.setPadding(5, 5, 5, 5);

                AppUtil.onClickRte(valueField, rTEContainer);

                valueField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // Runs on both gaining and losing focus, re-evaluating this field's
                        // dependencies each time.
                        setIndividualDependency(isFrom, container, attribute, rowId);
                    }
                });
                valueField.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Records the editor last touched. Returning false leaves the touch to the
                        // editor's own handling.
                        currentRTE = valueField;
                        return false;
                    }
                });

                valueField.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
                    @Override
                    public void onTextChange(String text) {
                        // Recalculates on every text change, but only when this tag drives a
                        // formula, is not itself a formula, and the page is not advanced search.
                        // Numeric formulas run before advanced formulas.
                        if (drivingFormulaAttributes.contains(tagName) && !"formula".equals(rightObject.getTagType()) && !"AdvancedSearch".equals(isFrom)) {
                            functionalDependency.calculateNumericValue(context, container, tagNameToFormulaObject, drivingFormulaAttributes, tagNameToFormulaList, tagNameToAttribute, sections, tagName, "layout", rowId, tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList);
                            functionalDependency.calculateAdvancedFormulaValue(context, container, tagNameToAttribute, tagName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList,rowId);
                        }
                    }
                });

            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), rTEContainer, isFrom);

            isHasEditPrivilege(rTEContainer, attribute, isFrom);
            // Dependency wiring is skipped for add-more fields, in line with their missing
            // container tag.
            if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                // As with the select-search field, dependencies are registered only with edit
                // privilege.
                if (isEditPrivilge) {
                    setVisibilityData(attribute, rTEContainer, isFrom, attribute.getVisibleObject(), rowId, isRow);
                    setMandatoryData(attribute, rTEContainer, isFrom, attribute.getMandatoryObject(), rowId, isRow);
                    setValueData(attribute, rTEContainer, isFrom, attribute.getValueObject(), rowId, isRow);

                }
            }

        }

        return rTEContainer;
    }



}
