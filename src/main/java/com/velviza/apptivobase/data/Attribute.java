package com.velviza.apptivobase.data;

import android.view.View;

import com.velviza.apputil.ConditionSetModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model holding the data and settings of a form attribute.
 */
public class Attribute {

    /**
     * Plain holder with no validation. Every field starts at the Java default (null, false or 0)
     * until its setter runs.
     */
    private String labelId;
    private String attributeId;
    private String attributeTag;
    private String modifiedLabel;
    private boolean isVisible;
    private String originalLabel;
    private String type;
    private String validateType;
    private String id;
    private String column;
    /**
     * Several flags are Strings rather than booleans: isEnabled, isMandatory, isMultiFile,
     * isShowLabel, isTableAttribute and isInnerSection. They are tested by content and may be
     * null.
     */
    private String isEnabled;
    private String addressAttributeId;
    /**
     * The model keeps a reference to a View, so that view stays reachable as long as this
     * Attribute is.
     */
    private View attributeView;
    private JSONObject selectedAttribute;
    private String isMandatory;
    private String addressGroupName;
    private boolean isAddressAttribute;
    private boolean isDisabledField;
    /**
     * rightData and addressData stay null until set. Callers must check for null rather than
     * expect an empty list.
     */
    private List<Right> rightData = null;
    private List<Attribute> addressData = null;
    private String attributeNameType;
    private String isTableAttribute;
    private JSONObject attributeData;
    private int imageClass;
    private String defaultData;
    private String isMultiFile;
    private boolean showSalutation = false;
    private JSONObject searchObject = null;
    private String isShowLabel;
    private String textAreaMessage;
    private JSONObject selectedEditPrivilege = null;
    private JSONObject selectedViewPrivilege = null;
    private JSONObject createPrivilege = null;
    private String textCase;
    private JSONObject dataTableColumn = null;
    /**
     * precision, roundingMethod and scale are stored as raw strings. Any parsing is left to the
     * caller.
     */
    private String precision;
    private String roundingMethod;
    private String scale;
    private String formulaType;
    /**
     * Reads 0 when setMaxRange has never been called.
     */
    private int maxRange;
    /**
     * The JSON condition objects and the ConditionSetModel fields below are stored separately.
     * Setting one never updates the other.
     */
    private JSONObject visibleObject;
    private JSONObject mandatoryObject;
    private JSONObject valueObject;
    private JSONObject referenceObject;
    private JSONObject object;
    private ConditionSetModel visibilityModel;
    private ConditionSetModel mandatoryModel;
    private ConditionSetModel valueModel;
    private JSONObject formulaObject;
	private JSONObject advancedFormulaObject;
    private JSONObject associatedObject;
    private String formulaFormat;
    private String sectionId;
    private String sectionType;
    private String isInnerSection;
    private String parentSectionId;
    private boolean isHelpTextEnabled = false;
    private String helpMessage;

    public String getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getAddressGroupName() {
        return addressGroupName;
    }

    /**
     * Setter for group name
     */
    public void setAddressGroupName(String addressGroupName) {
        this.addressGroupName = addressGroupName;
    }

    /**
     * Getter for attributeNameType
     *
     * @return attributeName with type
     */
    public String getAttributeNameType() {
        return attributeNameType;
    }

    /**
     * Setter for attributeNameType
     */
    public void setAttributeNameType(String attributeNameType) {
        this.attributeNameType = attributeNameType;
    }

    /**
     * Getter for id
     *
     * @return attribute tag id
     */
    public String getId() {
        return id;
    }

    /**
     * Setter for id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Getter for column
     *
     * @return attribute column
     */
    public String getColumn() {
        return column;
    }

    /**
     * setter for column
     */
    public void setColumn(String column) {
        this.column = column;
    }

    /**
     * Getter for isEnabled
     *
     * @return attribute enable status.
     */
    public String getIsEnabled() {
        return isEnabled;
    }

    /**
     * Setter for isEnabled
     */
    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Getter for isMandatory
     *
     * @return isMandatory mandatory field or not.
     */
    public String getIsMandatory() {
        return isMandatory;
    }

    /**
     * Setter for isMandatory
     */
    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    /**
     * Getter for tag type
     *
     * @return the type of tag.
     */
    public String getType() {
        return type;
    }

    /**
     * Setter for tag type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Getter for validateType
     *
     * @return - field validate Type
     */
    public String getValidateType() {
        return validateType;
    }

    /**
     * Setter for validateType
     */
    public void setValidateType(String validateType) {
        this.validateType = validateType;
    }

    /**
     * Getter for label ID
     *
     * @return - label ID
     */
    public String getLabelId() {
        return labelId;
    }

    /**
     * Setter for label ID
     */
    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    /**
     * Getter for modified Label
     *
     * @return - modified Label
     */
    public String getModifiedLabel() {
        return modifiedLabel;
    }

    /**
     * Setter for modified label
     */
    public void setModifiedLabel(String modifiedLabel) {
        this.modifiedLabel = modifiedLabel;
    }

    /**
     * Getter for original Label
     *
     * @return - original Label
     */
    public String getOriginalLabel() {
        return originalLabel;
    }

    /**
     * Setter for original label
     */
    public void setOriginalLabel(String originalLabel) {
        this.originalLabel = originalLabel;
    }

    /**
     * Getter for address attribute ID
     *
     * @return - address attribute ID
     */
    public String getAddressAttributeId() {
        return addressAttributeId;
    }

    /**
     * Setter for address attribute ID
     */
    public void setAddressAttributeId(String addressAttributeId) {
        this.addressAttributeId = addressAttributeId;
    }

    /**
     * Getter for textAreaMessage
     *
     * @return textAreaMessage
     */
    public String getTextAreaMessage() {
        return textAreaMessage;
    }

    /**
     * Setter for textAreaMessage
     */
    public void setTextAreaMessage(String textareaMessage) {
        this.textAreaMessage = textareaMessage;
    }

    /**
     * Getter for is address attribute.
     *
     * @return isAddressAttribute
     */
    public boolean isAddressAttribute() {
        return isAddressAttribute;
    }

    /**
     * Setter for is address attribute.
     */
    public void setAddressAttribute(boolean isAddressAttribute) {
        this.isAddressAttribute = isAddressAttribute;
    }

    /**
     * Getter for is disabled field
     *
     * @return - isDisabledField
     */
    public boolean isDisabledField() {
        return isDisabledField;
    }

    /**
     * Setter for is disabled field
     */
    public void setDisabledField(boolean isDisabledField) {
        this.isDisabledField = isDisabledField;
    }

    /**
     * Getter for address data
     *
     * @return - address data
     */
    public List<Attribute> getAddressData() {
        // Getters in this class return the stored list or JSON object itself, not a copy. Edits
        // made through the result change this Attribute.
        return addressData;
    }

    /**
     * Setter for address data
     */
    public void setAddressData(List<Attribute> addressData) {
        // The list is stored as given, so later changes by the caller show up here.
        this.addressData = addressData;
    }

    /**
     * Getter for right data
     *
     * @return - right data
     */
    public List<Right> getRightData() {
        return rightData;
    }

    /**
     * Setter for Right data
     */
    public void setRightData(List<Right> rightData) {
        this.rightData = rightData;
    }

    /**
     * Getter for image class
     *
     * @return - image class
     */
    public int getImageClass() {
        return imageClass;
    }

    /**
     * Setter for image class
     */
    public void setImageClass(int imageClass) {
        this.imageClass = imageClass;
    }

    /**
     * Getter for attribute view
     *
     * @return - attribute view
     */
    public View getAttributeView() {
        return attributeView;
    }

    /**
     * Setter for attribute view
     */
    public void setAttributeView(View attributeView) {
        this.attributeView = attributeView;
    }

    /**
     * Getter for default data
     *
     * @return - default data
     */
    public String getDefaultData() {
        return defaultData;
    }

    /**
     * Setter for default data
     */
    public void setDefaultData(String defaultData) {
        this.defaultData = defaultData;
    }

    /**
     * Getter for is multi file
     *
     * @return - is multi file
     */
    public String getIsMultiFile() {
        return isMultiFile;
    }

    /**
     * Setter for is multi file
     */
    public void setIsMultiFile(String isMultiFile) {
        this.isMultiFile = isMultiFile;
    }

    /**
     * Getter for search object
     *
     * @return - search object
     */
    public JSONObject getSearchObject() {
        return searchObject;
    }

    /**
     * Setter for search object
     */
    public void setSearchObject(JSONObject searchObject) {
        this.searchObject = searchObject;
    }

    /**
     * Getter for is show label
     *
     * @return - is show label
     */
    public String getIsShowLabel() {
        return isShowLabel;
    }

    /**
     * Setter for is show label
     */
    public void setIsShowLabel(String isShowLabel) {
        this.isShowLabel = isShowLabel;
    }

    /**
     * Getter for selected edit privilege
     *
     * @return - selected edit privilege
     */
    public JSONObject getSelectedEditPrivilege() {
        return selectedEditPrivilege;
    }

    /**
     * Setter for selected edit privilege
     */
    public void setSelectedEditPrivilege(JSONObject selectedEditPrivilege) {
        this.selectedEditPrivilege = selectedEditPrivilege;
    }

    /**
     * Getter for selected view privilege
     *
     * @return - selected view privilege
     */
    public JSONObject getSelectedViewPrivilege() {
        return selectedViewPrivilege;
    }

    /**
     * Setter for selected view privilege
     */
    public void setSelectedViewPrivilege(JSONObject selectedViewPrivilege) {
        this.selectedViewPrivilege = selectedViewPrivilege;
    }

    /**
     * Getter for create privilege
     *
     * @return - create privilege
     */
    public JSONObject getCreatePrivilege() {
        return createPrivilege;
    }

    /**
     * Setter for create privilege
     */
    public void setCreatePrivilege(JSONObject createPrivilege) {
        this.createPrivilege = createPrivilege;
    }

    /**
     * Getter for data table column
     *
     * @return - data table column
     */
    public JSONObject getDataTableColumn() {
        return dataTableColumn;
    }

    /***
     * setter for data table column
     */
    public void setDataTableColumn(JSONObject dataTableColumn) {
        this.dataTableColumn = dataTableColumn;
    }

    /**
     * Getter for precision
     *
     * @return - precision value
     */
    public String getPrecision() {
        return precision;
    }

    /**
     * Setter for precision
     */
    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getRoundingMethod() {
        return roundingMethod;
    }

    public void setRoundingMethod(String roundingMethod) {
        this.roundingMethod = roundingMethod;
    }

    /**
     * Setter for attribute visibility
     */
    public void setIsVisible(boolean isVisible) {
        // isVisible is a real boolean and reads false until this is called with true.
        this.isVisible = isVisible;
    }

    /**
     * Getter for attribute visibility
     *
     * @return - visibility value
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Getter for attribute visibleObject
     *
     * @return - visibleObject value
     */
    public JSONObject getVisibleObject() {
        return visibleObject;
    }

    /**
     * Setter for attribute visibleObject
     */
    public void setVisibleObject(JSONObject visibleObject) {
        this.visibleObject = visibleObject;
    }

    /**
     * Getter for mandatoryObject
     *
     * @return - mandatoryObject value
     */
    public JSONObject getMandatoryObject() {
        return mandatoryObject;
    }

    /**
     * Setter for mandatoryObject value
     */
    public void setMandatoryObject(JSONObject mandatoryObject) {
        this.mandatoryObject = mandatoryObject;
    }


    /**
     * Getter for attribute valueObject
     *
     * @return - valueObject value
     */
    public JSONObject getValueObject() {
        return valueObject;
    }

    /**
     * Setter for valueObject value
     */
    public void setValueObject(JSONObject valueObject) {
        this.valueObject = valueObject;
    }

    /**
     * Getter for attribute referenceObject
     *
     * @return - referenceObject value
     */
    public JSONObject getReferenceObject() {
        return referenceObject;
    }

    /**
     * Setter for referenceObject value
     */
    public void setReferenceObject(JSONObject referenceObject) {
        this.referenceObject = referenceObject;
    }

    /**
     * Getter for attribute associateObject
     *
     * @return - associateObject value
     */
    public JSONObject getAssociateObject() {
        // The getter is named getAssociateObject while the setter is setAssociatedObject. Both use
        // the associatedObject field.
        return associatedObject;
    }

    /**
     * Setter for attribute associatedObject
     */
    public void setAssociatedObject(JSONObject associatedObject) {
        this.associatedObject = associatedObject;
    }

    /**
     * Getter for attribute object
     *
     * @return - object value
     */
    public JSONObject getObject() {
        return object;
    }

    /**
     * Setter for attribute object
     */
    public void setObject(JSONObject object) {
        this.object = object;
    }

    /**
     * Getter for is Table Attribute
     *
     * @return - is Table Attribute
     */
    public String getIsTableAttribute() {
        return isTableAttribute;
    }

    /**
     * Setter for is Table Attribute
     */
    public void setIsTableAttribute(String isTableAttribute) {
        this.isTableAttribute = isTableAttribute;
    }

    /**
     * Getter for attribute Data
     *
     * @return - attribute Data
     */
    public JSONObject getAttributeData() {
        return attributeData;
    }

    /**
     * Setter for attribute Data
     */
    public void setAttributeData(JSONObject attributeData) {
        this.attributeData = attributeData;
    }

    /**
     * Getter for attribute formulaObject
     *
     * @return - formulaObject value
     */
    public JSONObject getFormulaObject() {
        return formulaObject;
    }

    /**
     * Setter for formulaObject
     */
    public void setFormulaObject(JSONObject formulaObject) {
        this.formulaObject = formulaObject;
    }

    /**
     * Getter for attribute advancedFormulaObject
     *
     * @return - advancedFormulaObject value
     */
    public JSONObject getAdvancedFormulaObject() {
        return advancedFormulaObject;
    }

    /**
     * Setter for advanced formulaObject
     */
    public void setAdvancedFormulaObject(JSONObject advancedFormulaObject) {
        this.advancedFormulaObject = advancedFormulaObject;
    }
    
    /**
     * Getter for attribute FormulaType.
     *
     * @return - FormulaType value
     */
    public String getFormulaType() {
        return formulaType;
    }

    /**
     * Setter for formulaType.
     */
    public void setFormulaType(String formulaType) {
        this.formulaType = formulaType;
    }

    /**
     * Getter for attribute Formula format.
     *
     * @return - FormulaFormat value
     */
    public String getFormulaFormat() {
        return formulaFormat;
    }

    /**
     * Setter for formulaFormat.
     */
    public void setFormulaFormat(String formulaFormat) {
        this.formulaFormat = formulaFormat;
    }

    /**
     * Getter for sectionId
     */
    public String getSectionId() {
        return sectionId;
    }

    /**
     * Setter for sectionId
     */
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * Getter for sectionType
     */
    public String getSectionType() {
        return sectionType;
    }

    /**
     * Setter for  sectionType
     */
    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    /**
     * Getter for isInnerSection
     */
    public String getIsInnerSection() {
        return isInnerSection;
    }

    /**
     * Setter for isInnerSection
     */
    public void setIsInnerSection(String isIncludeSectionType) {
        // The parameter name differs, but the value is stored as isInnerSection.
        this.isInnerSection = isIncludeSectionType;
    }

    /**
     * Getter for  parentSectionId
     */
    public String getParentSectionId() {
        return parentSectionId;
    }

    /**
     * Setter for  parentSectionId
     */
    public void setParentSectionId(String parentSectionId) {
        this.parentSectionId = parentSectionId;
    }

    /**
     * Setter for MaxRangeValue.
     */
    public void setMaxRange(int maxRangeValue) {
        // Stored without any range check, so negative values are kept as given.
        this.maxRange = maxRangeValue;
    }

    /**
     * Getter method to get MaxRangeValue .
     *
     * @return - max range valuee
     */
    public int getMaxRange() {
        return this.maxRange;
    }

    /**
     * Setter for selected value of the Tag Attribute.
     */
    public void setSelectedAttrubute(JSONObject selectedValue) {
        // Spelled setSelectedAttrubute. It pairs with getSelectedAttribute and sets
        // selectedAttribute.
        this.selectedAttribute = selectedValue;
    }

    /**
     * Getter for selected value of the Tag Attribute.
     *
     * @return - Selected Attribute
     */
    public JSONObject getSelectedAttribute() {
        return this.selectedAttribute;
    }

    /**
     * Setter for text case.
     */
    public void setTextCase(String textCase) {
        this.textCase = textCase;
    }

    /**
     * Getter for text case.
     *
     * @return - textCase value
     */
    public String getTextCase() {
        return this.textCase;
    }

    /**
     * Getter for attribute tag.
     *
     * @return - attributeTag value
     */
    public String getAttributeTag() {
        return attributeTag;
    }

    /**
     * Setter for attribute tag.
     */
    public void setAttributeTag(String attributeTag) {
        this.attributeTag = attributeTag;
    }

    /**
     * Setter for visibilityModel.
     */
    public void setVisibilityModel(ConditionSetModel visibilityModel) {
        this.visibilityModel = visibilityModel;
    }

    /**
     * Getter for visibilityModel.
     *
     * @return - visibilityModel
     */
    public ConditionSetModel getVisibilityModel() {
        return visibilityModel;
    }

    /**
     * Setter for mandatoryModel.
     */
    public void setMandatoryModel(ConditionSetModel mandatoryModel) {
        this.mandatoryModel = mandatoryModel;
    }

    /**
     * Getter for mandatoryModel.
     *
     * @return - mandatoryModel
     */
    public ConditionSetModel getMandatoryModel() {
        return mandatoryModel;
    }

    /**
     * Setter for valueModel.
     */
    public void setValueModel(ConditionSetModel valueModel) {
        this.valueModel = valueModel;
    }

    /**
     * Getter for valueModel.
     *
     * @return - valueModel
     */
    public ConditionSetModel getValueModel() {
        return valueModel;
    }

    /***
     * Setter for Is the salutation is enabled or not
     */
    public void setIsSalutationEnabled(boolean isSalutationEnabled) {
        // Stores into showSalutation, which isShowSalutation reads. It stays false until this is
        // called.
        this.showSalutation = isSalutationEnabled;
    }

    /***
     * Getter for Is the salutation is enabled or not
     * @return - is salutation enabled or not
     */
    public boolean isShowSalutation() {
        return showSalutation;
    }

    /***
     * Getter for Is Help text enabled or not
     *
     * @return - is Help text enabled or not
     */
    public boolean getIsHelpTextEnabled() {
        // Uses the get prefix on a boolean, unlike isVisible and isAddressAttribute. It reads
        // false until set.
        return isHelpTextEnabled;
    }

    /***
     * Setter for Is Help text enabled or not
     */
    public void setIsHelpTextEnabled(boolean helpTextEnabled) {
        isHelpTextEnabled = helpTextEnabled;
    }

    /**
     * Getter for Help Message
     *
     * @return - helpMessage
     */
    public String getHelpMessage() {
        return this.helpMessage;
    }

    /**
     * Setter for Help Message
     */
    public void setHelpMessage(String helpMessage) {
        this.helpMessage = helpMessage;
    }

    /* Right-side data of an attribute's form field. */
    public static class Right {
        /**
         * maxLength and numeric are Strings, not numbers, and any conversion is left to the
         * caller.
         */
        String maxLength;
        String tagType;
        String tagName;
        String value;
        String options;
        String isEnabled;
        String isMandatory;
        String modifiedLabel;
        String placeHolder;
        String numeric;
        String tagId;
        boolean isStandardField;
        boolean isAddressField;
        /**
         * optionValueList and rightObject are stored and returned as the same objects, not copies.
         */
        JSONArray optionValueList;
        private JSONObject rightObject;

        public String getMaxLength() {
            return maxLength;
        }

        public void setMaxLength(String maxLength) {
            this.maxLength = maxLength;
        }

        /**
         * Getter for tag type
         *
         * @return - tag type
         */
        public String getTagType() {
            return tagType;
        }

        /**
         * Setter for tag type
         */
        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        /**
         * Getter for tag name
         *
         * @return - tag name
         */
        public String getTagName() {
            return tagName;
        }

        /**
         * Setter for tag name
         */
        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        /**
         * Getter for tag id
         *
         * @return - tag id
         */
        public String getTagId() {
            return tagId;
        }

        /**
         * Setter for tag id
         */
        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        /**
         * Getter for tag value
         *
         * @return tag value
         */
        public String getValue() {
            return value;
        }

        /**
         * Setter for tag value
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Getter for option of the tag
         *
         * @return options
         */
        public String getOptions() {
            return options;
        }

        /**
         * Setter for options
         *
         */
        public void setOptions(String options) {
            this.options = options;
        }

        /**
         * Getter for isMandatory
         *
         * @return isMandatory
         */
        public String getIsMandatory() {
            return isMandatory;
        }

        /**
         * Setter for isMandatory
         *
         */
        public void setIsMandatory(String isMandatory) {
            this.isMandatory = isMandatory;
        }

        /**
         * Getter for is enable
         *
         * @return - is enable or not
         */
        public String isEnabled() {
            // Despite the is prefix, this returns the String flag, which may be null.
            return isEnabled;
        }

        /**
         * Setter for enable value for each right side information.
         */
        public void setIsEnabled(String isTagEnabled) {
            isEnabled = isTagEnabled;
        }

        /**
         * Getter for modifiedLabel
         *
         * @return modifiedLabel
         */
        public String getModifiedLabel() {
            return modifiedLabel;
        }

        /**
         * Setter for modifiedLabel
         *
         */
        public void setModifiedLabel(String modifiedLabel) {
            this.modifiedLabel = modifiedLabel;
        }

        /**
         * Getter for numeric
         *
         * @return numeric
         */
        public String getNumeric() {
            return numeric;
        }

        /**
         * Setter for numeric
         *
         */
        public void setNumeric(String numeric) {
            this.numeric = numeric;
        }

        /**
         * Getter for placeHolder
         *
         * @return placeHolder
         */
        public String getPlaceHolder() {
            return placeHolder;
        }

        /**
         * Setter for placeHolder
         *
         */
        public void setPlaceHolder(String placeHolder) {
            this.placeHolder = placeHolder;
        }

        public boolean isStandardField() {
            return isStandardField;
        }

        public void setStandardField(boolean isStandardField) {
            this.isStandardField = isStandardField;
        }

        /**
         * Getter for IsAddressField
         *
         * @return - IsAddressField
         */
        public boolean isAddressField() {
            return isAddressField;
        }

        /**
         * Setter for IsAddressField
         *
         */
        public void setAddressField(boolean isAddressField) {
            this.isAddressField = isAddressField;
        }

        /**
         * Getter for optionValueList
         *
         * @return - optionValueList
         */
        public JSONArray getOptionValueList() {
            return optionValueList;
        }

        /**
         * Setter for optionValueList
         *
         */
        public void setOptionValueList(JSONArray optionValueList) {
            this.optionValueList = optionValueList;
        }

        /**
         * Getter for rightObject
         *
         * @return - rightObject
         */
        public JSONObject getRightObject() {
            return rightObject;
        }

        /**
         * Setter for rightObject
         *
         */
        public void setRightObject(JSONObject rightObject) {
            this.rightObject = rightObject;
        }

    }
}
