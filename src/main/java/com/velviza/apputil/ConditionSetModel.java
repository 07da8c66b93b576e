/*
 * Holds a nested model of conditions: a ConditionSetModel holds ConditionSets, each holding
 * Groups, each holding Conditions that refer to Attribute, Values, RefAppValues and OptionValues
 * leaves. The classes only store what their constructors or setters receive and return it through
 * getters; nothing is evaluated here. Lists are kept by reference, so a change made to a list
 * after construction is seen through the getters. Conditions, OptionValues and RefAppValues are
 * inner classes, so creating one with new needs an enclosing ConditionSetModel instance.
 */
package com.velviza.apputil;

import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

public class ConditionSetModel {

    private final List<ConditionSets> conditionSets;
    private final boolean isConditional;

    /**
     * Package-private: only code in com.velviza.apputil can build the model.
     */
    ConditionSetModel(List<ConditionSets> conditionSets, boolean isConditional) {
        this.conditionSets = conditionSets;
        this.isConditional = isConditional;
    }

    public List<ConditionSets> getConditionSets() {
        return conditionSets;
    }

    public boolean isConditional() {
        return isConditional;
    }

    /**
     * Static nested, so it can be built without a model instance; criteriaIndex is the only field
     * not declared final, though no shown method changes it after construction.
     */
    public static class ConditionSets {
        private final List<Groups> groups;
        private final boolean joinCondition;
        private int criteriaIndex;

        public ConditionSets(List<Groups> groups, boolean joinCondition, int criteriaIndex) {
            this.groups = groups;
            this.joinCondition = joinCondition;
            this.criteriaIndex = criteriaIndex;
        }

        public List<Groups> getGroups() {
            return groups;
        }

        public boolean joinCondition() {
            return joinCondition;
        }

        public int getCriteriaIndex() {
            return criteriaIndex;
        }
    }

    /**
     * Carries a group's conditions plus two lists of Values and a validity flag fixed at
     * construction; isGroupValid is stored as given, not computed from the conditions.
     */
    public static class Groups {
        private final List<Conditions> conditions;
        private final boolean joinCondition;
        private final int groupIndex;
        private final boolean isGroupCriteriaJoin;
        private final List<Values> selectedDrivingVal;
        private final List<Values> selectedAttrDrivingValues;
        private final boolean isGroupValid;

        public Groups(List<Conditions> conditions, boolean joinCondition, int groupIndex,
                      boolean isGroupCriteriaJoin, List<Values> selectedDrivingVal,
                      List<Values> selectedAttrDrivingValues, boolean isGroupValid) {
            this.conditions = conditions;
            this.joinCondition = joinCondition;
            this.groupIndex = groupIndex;
            this.isGroupCriteriaJoin = isGroupCriteriaJoin;
            this.selectedDrivingVal = selectedDrivingVal;
            this.selectedAttrDrivingValues = selectedAttrDrivingValues;
            this.isGroupValid = isGroupValid;
        }

        public List<Conditions> getConditions() {
            return conditions;
        }

        public boolean joinCondition() {
            return joinCondition;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public boolean isGroupCriteriaJoin() {
            return isGroupCriteriaJoin;
        }

        public List<Values> getSelectedDrivingVal() {
            return selectedDrivingVal;
        }

        public List<Values> getSelectedAttrDrivingValues() {
            return selectedAttrDrivingValues;
        }

        public boolean isGroupValid() {
            return isGroupValid;
        }
    }

    /**
     * Non-static inner class, so outer.new Conditions(...) is needed outside ConditionSetModel's
     * own instance methods. The value slots (value, value2, fromValue, toValue, optionValue,
     * optionValues, refAppValues) sit side by side; which ones are filled depends on the caller,
     * and this class does not check them.
     */
    public class Conditions {
        private final Attribute attribute;
        private final Attribute drivingAttribute;
        private final List<Values> selectedDrivingValues;
        private final List<Values> selectedAttrDrivingValues;

        private final String condition;
        private final String value;
        private final String value2;
        private final String fromValue;
        private final String toValue;
        private final List<RefAppValues> refAppValues;
        private final List<OptionValues> optionValues;
        private final OptionValues optionValue;
        private final String dateFormat;
        /**
         * Held as Object so any shape can be stored; getDefaultValue converts it to Values again
         * on every call.
         */
        private final Object defaultValue;

        public Conditions(Attribute attribute, Attribute drivingAttribute,
                          List<Values> selectedDrivingValues, List<Values> selectedAttrDrivingValues, String condition,
                          String value, String value2, String fromValue,
                          String toValue, List<RefAppValues> refAppValues,
                          List<OptionValues> optionValues, OptionValues optionValue,
                          String dateFormat, Object defaultValue) {
            this.attribute = attribute;
            this.drivingAttribute = drivingAttribute;
            this.selectedDrivingValues = selectedDrivingValues;
            this.selectedAttrDrivingValues = selectedAttrDrivingValues;
            this.condition = condition;
            this.value = value;
            this.value2 = value2;
            this.fromValue = fromValue;
            this.toValue = toValue;
            this.optionValues = optionValues;
            this.refAppValues = refAppValues;
            this.optionValue = optionValue;
            this.dateFormat = dateFormat;
            this.defaultValue = defaultValue;
        }

        public Attribute getAttribute() {
            return attribute;
        }

        public Attribute getDrivingAttribute() {
            return drivingAttribute;
        }

        public List<Values> getSelectedDrivingValues() {
            return selectedDrivingValues;
        }

        public List<Values> getSelectedAttrDrivingValues() {
            return selectedAttrDrivingValues;
        }

        public String getCondition() {
            return condition;
        }

        public String getValue() {
            return value;
        }

        public String getValue2() {
            return value2;
        }

        public String getFromValue() {
            return fromValue;
        }

        public String getToValue() {
            return toValue;
        }

        public List<RefAppValues> getRefAppValues() {
            return refAppValues;
        }

        public List<OptionValues> getOptionValues() {
            return optionValues;
        }

        public OptionValues getOptionValue() {
            return optionValue;
        }

        public String getDateFormat() {
            return dateFormat;
        }

        /**
         * Round-trips through Gson: the stored object is written to JSON and read back as Values.
         * A map such as {"name":"High","id":"3"} becomes Values("High","3"), and a stored Values
         * comes back as a new object with the same fields. Keys other than name and id are
         * dropped. It returns null when nothing is stored or Gson throws, and the error is logged.
         */
        public Values getDefaultValue() {
            try {
                if (defaultValue != null) {
                    Gson gson = new Gson();
                    String json = new Gson().toJson(defaultValue);
                    if (json != null && !"".equals(json.trim())) {
                        return gson.fromJson(json, Values.class);
                    }
                }

            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Package-private constructor on an inner class; the option's id, text and checked state are
     * fixed at construction.
     */
    public class OptionValues {
        private final String optionId;
        private final boolean isChecked;
        private final String optionValue;

        OptionValues(String optionId, String optionValue, boolean isChecked) {
            this.optionId = optionId;
            this.optionValue = optionValue;
            this.isChecked = isChecked;
        }

        public String getOptionId() {
            return optionId;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public String getOptionValue() {
            return optionValue;
        }
    }

    /**
     * Stores the same objectId, objectRefId and objectRefName triple that the collaboration code
     * emits; it can be built only inside this package.
     */
    public class RefAppValues {
        private final String objectId;
        private final String objectRefId;
        private final String objectRefName;

        RefAppValues(String objectId, String objectRefId, String objectRefName) {
            this.objectId = objectId;
            this.objectRefId = objectRefId;
            this.objectRefName = objectRefName;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getObjectRefId() {
            return objectRefId;
        }

        public String getObjectRefName() {
            return objectRefName;
        }
    }

    /**
     * Mutable: id and attributeId have setters, while selectedAttrIdArray, defaultValue and
     * isValid are set together through setSelectedAttrIdArray and are null, null and false until
     * that call.
     */
    public static class Attribute {
        private String id;
        private String attributeId;
        private String type;
        private String tagName;
        private String attributeTag;
        private Object defaultValue;
        private List<Values> selectedAttrIdArray;
        private boolean isValid;

        public Attribute(String id, String attributeId, String type, String tagName, String attributeTag) {
            this.id = id;
            this.attributeId = attributeId;
            this.type = type;
            this.tagName = tagName;
            this.attributeTag = attributeTag;
        }

        public void setSelectedAttrIdArray(List<Values> selectedAttrIdArray, Object defaultValue, boolean isValid) {
            this.selectedAttrIdArray = selectedAttrIdArray;
            this.defaultValue = defaultValue;
            this.isValid = isValid;
        }

        public List<Values> getSelectedAttrIdArray() {
            return selectedAttrIdArray;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setAttributeId(String attributeId) {
            this.attributeId = attributeId;
        }

        public String getAttributeId() {
            return attributeId;
        }

        public boolean isValid() {
            return isValid;
        }

        public String getAttributeTag() {
            return attributeTag;
        }

        public String getType() {
            return type;
        }

        public String getTagName() {
            return tagName;
        }

        /**
         * Unlike Conditions.getDefaultValue, this is a plain cast. A stored Values is returned as
         * the same object; any other type throws ClassCastException, which is logged and gives
         * null.
         */
        public Values getDefaultValue() {
            try {
                return (Values) defaultValue;
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Name and id pair used for selections and defaults; both fields are final.
     */
    public static class Values {
        private final String name;
        private final String id;

        public Values(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }


}
