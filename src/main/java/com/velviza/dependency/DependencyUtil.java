/*
 * Evaluates the condition-based dependencies of a generated Android form and applies them to its
 * views: whether a field or a section is shown, whether a field is marked mandatory, and which
 * options a choice field offers. Entry points take criteria lists keyed by target attribute or
 * section id and walk their condition sets, groups and conditions. For each condition they find
 * the driving field's view by the container tag recorded in attributeIdToTagName, read its current
 * value and pass it to ConditionalValidations for the operator check. Visibility and mandatory
 * results are written onto the target views as each condition is decided. Value dependencies
 * instead first collect the allowed values of every valid group and set, then rewrite the target's
 * options and default. Some state is shared across calls: the isFieldRemove flag, the last
 * mandatory label and marker found, the criteria maps kept for cascading re-evaluation, and the
 * record data from setObjectDetail.
 */
package com.velviza.dependency;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ConditionSetModel;
import com.velviza.common.ConditionalValidations;
import com.velviza.common.RenderHelper;
import com.velviza.customviews.RadioToggleGroup;
import com.velviza.customviews.RichEditor;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one form. It keeps the root container and lookup maps it is given and
 * resolves every driving, target and section view through findViewWithTag on that root. Because
 * findViewWithTag returns the first view whose tag matches, a container tag that appears twice
 * under the root always resolves to the first of those views.
 */
public class DependencyUtil {

  private Context context;
  /**
   * Root view searched for every driving container, target container and section view; each lookup
   * walks the hierarchy below it.
   */
  private ViewGroup parentContainer;
  /**
   * Maps an attribute id to a JSON object whose containerTagName is the tag of the field's
   * container view and whose tagType names its widget kind, such as select, check, radio, toggle,
   * multiSelect, formula or referenceField. Any attribute without an entry cannot be located on
   * screen.
   */
  private Map<String, JSONObject> attributeIdToTagName;
  /**
   * Attribute metadata by id. Its type (Custom or Standard), formula type, right data, default
   * data and data table column steer option filtering, defaults and the mandatory flag written by
   * enableMandatoryView.
   */
  private Map<String, Attribute> attrIdToAttribute;
  /**
   * Driving attribute id to the ids whose visibility depends on it; innerVisibility walks this map
   * to re-evaluate those dependents.
   */
  private Map<String, JSONArray> drivingAttrIdToAttrId;
  /**
   * Driving attribute id to the ids whose allowed values depend on it. valueCriteriaData consults
   * it after updating a target, so a change can cascade through several levels of value
   * dependencies.
   */
  private Map<String, JSONArray> drivingAttrIdToValueAttrId;
  private AppCommonUtil commonUtil;
  /**
   * Sticky flag that is set whenever a driving select's remove icon carries the driving
   * container's tag. It survives across calls and is cleared only inside selectValueType and
   * valueCriteriaData, so a value set while evaluating one condition can still affect a later
   * evaluation of another.
   */
  private boolean isFieldRemove = false;
  /**
   * Screen context string. "AdvancedSearch" makes most checks return true or skip without touching
   * views, and "Edit" stops valueCriteriaData from applying the attribute's default data before
   * filtering options.
   */
  private String isFrom;
  private boolean isInitialDependency = false;
  /**
   * Record id from setObjectDetail, used to look up the render helper that supplies tax, discount,
   * warehouse and price levels.
   */
  private long objectId;
  /**
   * Label and mandatory marker of the target last marked mandatory through the empty-select path
   * of setMandatoryVisibilityView. validateCondition reuses them to clear that mark when a later
   * condition fails, so they can refer to a target from an earlier condition.
   */
  private TextView labelField;
  private View viewMandatory;
  /**
   * Action passed to setObjectDetail; "Edit" and "Duplicate" make getIdValidHeaderOrLine read
   * levels from objectData instead of the render helper.
   */
  private String actionType;
  /**
   * Record data from setObjectDetail. It is read for the created-by and updated-by employee ids
   * and for the record's own tax, discount and price levels.
   */
  private JSONObject objectData;
  /**
   * Last LayoutGeneration handed to one of the attrDependent or sectionDependent methods; its maps
   * are read afresh on every such call.
   */
  private LayoutGeneration layoutGeneration;

  /**
   * Stores the given maps by reference, so later changes made to them by the caller are seen here.
   * The from argument becomes isFrom, and a fresh AppCommonUtil is built for level lookups and
   * sorting.
   */
  public DependencyUtil(Context context, ViewGroup parentContainer, Map<String, JSONObject> attributeIdToTagName,
      Map<String, Attribute> attrIdToAttribute, Map<String, JSONArray> drivingAttrIdToAttrId,
      Map<String, JSONArray> drivingAttrIdToValueAttrId, boolean isInitialDependency, String from) {
    this.context = context;
    this.parentContainer = parentContainer;
    this.attrIdToAttribute = attrIdToAttribute;
    this.attributeIdToTagName = attributeIdToTagName;
    this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
    this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
    this.isFrom = from;
    commonUtil = new AppCommonUtil(context);
  }

  /**
   * Leaves every field at its default value; nothing is initialised.
   */
  public DependencyUtil() {

  }

  /**
   * Evaluates the visibility criteria of every section in the map. A null map does nothing.
   */
  public void getVisibilityBySectionId(Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibilityArray) {
    if (sectionIdToVisibilityArray != null) {
      for (Map.Entry<String, List<ConditionSetModel.ConditionSets>> sectionIdEntry : sectionIdToVisibilityArray.entrySet()) {
        List<ConditionSetModel.ConditionSets> sectionCriteriaSets = sectionIdEntry.getValue();
        String sectionId = sectionIdEntry.getKey();
        try {
          // A JSON error is caught per section, so one faulty section does not stop the rest from
          // being evaluated.
          criteriaData(sectionId, sectionCriteriaSets, "sectionVisibility");
        } catch (JSONException e) {
          Log.d("DependencyUtil", "::getVisibilityBySectionId::" + e.getMessage());
        }
      }
    }
  }

  public void setInitialDependency(boolean initialDependency) {
    isInitialDependency = initialDependency;
  }

  /**
   * Called when a driving value changes: re-evaluates the visibility of every field that depends
   * on the given driving attribute, using the layout's current criteria and dependency maps.
   * Nothing happens unless all three maps exist.
   */
  public void attrDependentVisibility(LayoutGeneration layoutGeneration, String drivingSectionOrAttr) {
    this.layoutGeneration = layoutGeneration;
    Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray = layoutGeneration.attrIdToVisibleCriteriaArray;
    Map<String, JSONArray> drivingAttrIdToAttrId = layoutGeneration.drivingAttrIdToAttrId;
    Map<String, List<String>> attributeToAttrList = layoutGeneration.attributeToAttrList;
    if (attrIdToVisibleCriteriaArray != null && drivingAttrIdToAttrId != null && attributeToAttrList != null) {
      // Kept so innerVisibility can later look up dependents' criteria without a layout.
      this.attrIdToVisibleCriteriaArray = attrIdToVisibleCriteriaArray;
      dependencyIteration(drivingAttrIdToAttrId, drivingSectionOrAttr, attrIdToVisibleCriteriaArray, attributeToAttrList,
          "visibility");
    }
  }

  /**
   * Same walk as attrDependentVisibility, but for mandatory marks and driven by the layout's
   * drivingAttrIdToMandatory map. The criteria map is not kept, since no cascade reads it.
   */
  public void attrDependentMandatory(LayoutGeneration layoutGeneration, String drivingSectionOrAttr) {
    this.layoutGeneration = layoutGeneration;
    Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray = layoutGeneration.attrIdToMandatoryCriteriaArray;
    Map<String, JSONArray> drivingAttrIdToAttrId = layoutGeneration.drivingAttrIdToMandatory;
    Map<String, List<String>> attributeToAttrList = layoutGeneration.attributeToAttrList;
    if (attrIdToMandatoryCriteriaArray != null && drivingAttrIdToAttrId != null && attributeToAttrList != null) {
      dependencyIteration(drivingAttrIdToAttrId, drivingSectionOrAttr, attrIdToMandatoryCriteriaArray, attributeToAttrList,
          "mandatory");
    }
  }

  /**
   * Recomputes the allowed values of fields whose options depend on the given driving attribute.
   * Each target goes through valueCriteriaData, which also cascades into fields that depend on
   * that target.
   */
  public void attrDependentValue(LayoutGeneration layoutGeneration, String drivingSectionOrAttrId) {
    this.layoutGeneration = layoutGeneration;
    Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray = layoutGeneration.attrIdToValueCriteriaArray;
    Map<String, JSONArray> drivingAttrIdToValueAttrId = layoutGeneration.drivingAttrIdToValueAttrId;
    Map<String, List<String>> attributeToAttrList = layoutGeneration.attributeToAttrList;
    if (attrIdToValueCriteriaArray != null && drivingAttrIdToValueAttrId != null && attributeToAttrList != null) {
      dependencyIteration(drivingAttrIdToValueAttrId, drivingSectionOrAttrId, attrIdToValueCriteriaArray, attributeToAttrList,
          "value");
    }
  }

  /**
   * The JSON array stored under the given id in drivingVisibleSectionAttr lists section ids. Each
   * listed section's criteria are re-evaluated as section visibility.
   */
  public void sectionDependentVisibility(LayoutGeneration layoutGeneration, String sectionId) {
    this.layoutGeneration = layoutGeneration;
    Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray = layoutGeneration.sectionIdToVisibleCriteriaArray;
    Map<String, JSONArray> drivingVisibleSectionAttr = layoutGeneration.drivingVisibleSectionAttr;
    Map<String, List<String>> attributeToAttrList = layoutGeneration.attributeToAttrList;
    if (sectionIdToVisibleCriteriaArray != null && drivingVisibleSectionAttr != null && attributeToAttrList != null) {
      // No entry for the id means nothing depends on it, and nothing is re-evaluated.
      JSONArray drivingJsonArray = drivingVisibleSectionAttr.get(sectionId);
      if (drivingJsonArray != null) {
        for (int a = 0; a < drivingJsonArray.length(); a++) {
          String drivingAttrIds = drivingJsonArray.optString(a);
          if (drivingAttrIds != null) {
            try {
              // A listed id with no criteria gives null, which criteriaData ignores. A JSON error
              // is printed and the next id is tried.
              criteriaData(drivingAttrIds, sectionIdToVisibleCriteriaArray.get(drivingAttrIds), "sectionVisibility");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
  }

  /**
   * Two-step lookup. The driving id yields a JSON array of keys, each key yields a list of
   * attribute ids from attributeIdsMap, and each of those ids that has an entry in
   * criteriaArrayMap is evaluated according to type. For example, driving A mapped to ["B"] with B
   * mapped to [B, C] evaluates B and C when both have criteria.
   */
  private void dependencyIteration(Map<String, JSONArray> drivingAttrIdsMap, String drivingSectionOrAttr,
      Map<String, List<ConditionSetModel.ConditionSets>> criteriaArrayMap, Map<String, List<String>> attributeIdsMap, String type) {
    // A driving id absent from the map has no dependents, so nothing is evaluated.
    JSONArray attributeIdsJSONArray = drivingAttrIdsMap.get(drivingSectionOrAttr);
    if (attributeIdsJSONArray != null) {
      for (int i = 0; i < attributeIdsJSONArray.length(); i++) {
        String attributeIds = attributeIdsJSONArray.optString(i);
        List<String> attrIdsArrayList;
        if (attributeIds != null) {
          // Keys missing from attributeIdsMap, or mapped to an empty list, are skipped.
          attrIdsArrayList = attributeIdsMap.get(attributeIds);
          if (attrIdsArrayList != null && attrIdsArrayList.size() > 0) {
            for (String attrIds : attrIdsArrayList) {
              // Ids without criteria are skipped. An unrecognised type string evaluates nothing,
              // and a JSON error skips only the current id.
              if (criteriaArrayMap.containsKey(attrIds)) {
                try {
                  switch (type) {
                    case "visibility":
                      callVisibleDependency(attrIds, criteriaArrayMap.get(attrIds));
                      break;
                    case "mandatory":
                      criteriaData(attrIds, criteriaArrayMap.get(attrIds), "mandatory");
                      break;
                    case "value":
                      valueCriteriaData(attrIds, criteriaArrayMap.get(attrIds));
                      break;
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            }
          }
        }
      }
    }
  }

  //Validation for Initial Visibility Condition
  public void getVisibilityCriteriaByAttId(Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray) {
    // Initial pass. It keeps the map for innerVisibility, then applies every target's visibility
    // criteria in map order. A null map changes nothing and leaves the kept map as it was.
    if (attrIdToVisibleCriteriaArray != null) {
      this.attrIdToVisibleCriteriaArray = attrIdToVisibleCriteriaArray;
      for (Map.Entry<String, List<ConditionSetModel.ConditionSets>> criteriaSet : attrIdToVisibleCriteriaArray.entrySet()) {
        List<ConditionSetModel.ConditionSets> criteriaSetsList = criteriaSet.getValue();
        String attributeId = criteriaSet.getKey();
        callVisibleDependency(attributeId, criteriaSetsList);
      }
    }
  }

  private Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray;

  /**
   * Applies one target's visibility criteria; a JSON error is logged and the views keep whatever
   * state evaluation had reached.
   */
  public void callVisibleDependency(String attId, List<ConditionSetModel.ConditionSets> criteriaSet) {
    try {
      criteriaData(attId, criteriaSet, "visibility");
      JSONObject tagObject = attributeIdToTagName.get(attId);
      if (tagObject != null) {
        String containerTagName = tagObject.optString("containerTagName");
        String tagType = tagObject.optString("tagType");
        ViewGroup itemGroup = (ViewGroup) parentContainer.findViewWithTag(containerTagName);
      }
    } catch (JSONException e) {
      Log.d("DependencyUtil", "::getCriteriaByAttId::" + e.getMessage());
    }
  }

  /**
   * Initial pass applying every target's mandatory criteria in map order; a JSON error is logged
   * per target and the loop goes on.
   */
  public void getMandatoryCriteriaByAttId(Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray) {
    if (attrIdToMandatoryCriteriaArray != null) {
      for (Map.Entry<String, List<ConditionSetModel.ConditionSets>> criteriaSet : attrIdToMandatoryCriteriaArray.entrySet()) {
        List<ConditionSetModel.ConditionSets> criteriaSetsList = criteriaSet.getValue();
        String attributeId = criteriaSet.getKey();
        try {
          criteriaData(attributeId, criteriaSetsList, "mandatory");
        } catch (JSONException e) {
          Log.d("DependencyUtil", "::getMandatoryCriteriaByAttId::" + e.getMessage());
        }
      }
    }
  }

  private Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray;

  /**
   * Initial pass for value dependencies. It keeps the map so innerValueDependencies can cascade,
   * then rebuilds each target's allowed options in map order, logging JSON errors per target.
   */
  public void getValueCriteriaByAttId(Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray) {
    if (attrIdToValueCriteriaArray != null) {
      this.attrIdToValueCriteriaArray = attrIdToValueCriteriaArray;
      for (Map.Entry<String, List<ConditionSetModel.ConditionSets>> criteriaSet : attrIdToValueCriteriaArray.entrySet()) {
        List<ConditionSetModel.ConditionSets> criteriaSetsList = criteriaSet.getValue();
        String attributeId = criteriaSet.getKey();
        try {
          valueCriteriaData(attributeId, criteriaSetsList);
        } catch (JSONException e) {
          Log.d("DependencyUtil", "::getValueCriteriaByAttId::" + e.getMessage());
        }
      }
    }
  }

  /**
   * Runs a target's condition sets in order with short-circuit joining. A set whose join flag is
   * true is evaluated only while the running result is true, and a set whose flag is false only
   * while it is false, so true acts as AND and false as OR. Skipped sets keep the running result.
   * Example: flags [false, true, false] with results [false, -, true] give false, skipped, true. A
   * first set flagged true is never evaluated, because the running result starts false. The result
   * is not returned; its effect comes from the view updates made while the conditions are
   * evaluated.
   */
  private void criteriaData(String attrId, List<ConditionSetModel.ConditionSets> criteriaSet, String type) throws JSONException {
    if (criteriaSet != null) {
      boolean overallValidGroup = false;
      for (ConditionSetModel.ConditionSets conditionSets : criteriaSet) {
        // The join flag is read per set; a null criteria list skips everything.
        boolean setJoinCondition = conditionSets.joinCondition();
        if ((setJoinCondition && overallValidGroup) || (!setJoinCondition && !overallValidGroup)) {
          // The running result of earlier sets is passed down, so a matching condition can change
          // a view only when the set's join allows it.
          overallValidGroup = validateGroups(attrId, conditionSets, overallValidGroup, setJoinCondition, type);
        }
      }
    }
  }

  /**
   * Same short-circuit rule as criteriaData, applied to the groups of one set, with the running
   * group result starting at false. Returns the last group result, or false when the set has no
   * groups.
   */
  private boolean validateGroups(String attrId, ConditionSetModel.ConditionSets conditionSets, boolean prevExpressionGroup,
      boolean setJoinCondition, String type) {
    List<ConditionSetModel.Groups> groupsList = conditionSets.getGroups();
    boolean currentGroup = false;
    if (groupsList != null) {
      for (ConditionSetModel.Groups groups : groupsList) {
        boolean groupJoinCondition = groups.joinCondition();
        // As with sets, a first group flagged true is skipped, because the running group result
        // starts false.
        if ((groupJoinCondition && currentGroup) || (!groupJoinCondition && !currentGroup)) {
          // Section visibility takes its own condition path, because its target is a section view
          // tagged by section id rather than a field container.
          if ("sectionVisibility".equals(type)) {
            currentGroup = validateSectionCondition(attrId, groups, prevExpressionGroup, setJoinCondition, currentGroup, groupJoinCondition,
                type);
          } else {
            currentGroup = validateCondition(attrId, groups, prevExpressionGroup, setJoinCondition, currentGroup, groupJoinCondition,
                type);
          }
        }
      }
    }
    return currentGroup;
  }

  /**
   * Target container found by the empty-select path of setMandatoryVisibilityView. It is cleared
   * before each condition, so a failed condition hides only a group found for that same condition.
   */
  private ViewGroup conditionViewGroup;

  /**
   * Evaluates the conditions of one group in order, treating them as all required: the first
   * condition that comes out false unmarks or hides and returns false at once. The incoming
   * prevExpressionSet is the running group result and is replaced by each condition's result. A
   * condition whose driving attribute has no tag entry returns true at once, leaving the later
   * conditions in the group unchecked.
   */
  private boolean validateCondition(String attrId, ConditionSetModel.Groups groups, boolean prevExpressionGroup,
      boolean setJoinCondition, boolean prevExpressionSet, boolean joinCondition, String type) {
    if (groups != null) {
      List<ConditionSetModel.Conditions> conditionsList = groups.getConditions();
      if (conditionsList != null && conditionsList.size() > 0) {
        for (int i = 0; i < conditionsList.size(); i++) {
          ConditionSetModel.Conditions conditions = conditionsList.get(i);
          if (conditions != null) {
            // The driving id comes from the condition's driving attribute, or from its attribute
            // when no driving attribute is given; an id left empty finds no tag entry.
            String drivingAttrId = "";
            ConditionSetModel.Attribute drivingAttrObject = conditions.getDrivingAttribute();
            if (drivingAttrObject != null) {
              if (drivingAttrObject.getId() != null) {
                drivingAttrId = drivingAttrObject.getId();
              }
            } else {
              //Without a driving attribute, the driving attribute id is taken from the condition's attribute
              ConditionSetModel.Attribute sectionAttrIdObject = conditions.getAttribute();
              // A condition without a driving attribute must carry an attribute here, since it is
              // read without a null check.
              if (sectionAttrIdObject.getAttributeId() != null) {
                drivingAttrId = sectionAttrIdObject.getAttributeId();
              }
            }

            // The target's Attribute may be null; it is passed on and is only touched where each
            // later method checks it or needs it.
            JSONObject tagObject = attributeIdToTagName.get(drivingAttrId);
            Attribute attribute = attrIdToAttribute.get(attrId);
            // A driving field with no tag entry cannot be read from the screen, so the group is
            // treated as satisfied.
            if (tagObject == null) {
              //No tag details for the driving attribute
              return true;
            } else {
              String containerTagName = tagObject.optString("containerTagName");
              String tagType = tagObject.optString("tagType");

              // Formula fields are compared as the type their formula produces: a numeric formula
              // as number, a date formula as date and a string formula as textarea. Any other
              // formula type keeps formula as its tag type.
              if ("formula".equals(tagType)) {
                Attribute formulaAttribute = attrIdToAttribute.get(drivingAttrId);
                if (formulaAttribute != null) {
                  String formulaType = formulaAttribute.getFormulaType();
                  if (formulaType != null && !"".equals(formulaType)) {
                    switch (formulaType) {
                      case "numeric_formula":
                        tagType = "number";
                        break;
                      case "date_formula":
                        tagType = "date";
                        break;
                      case "string_formula":
                        tagType = "textarea";
                        break;
                    }
                  }
                }
              }

              // Created-by and updated-by fields are compared as references; getSelectedValueId
              // then takes their ids from objectData instead of the view's tag.
              if ("createdByName~container".equals(containerTagName) || "lastUpdatedByName~container".equals(containerTagName)) {
                tagType = "reference";
              }

              String attributeType = null;
              String tagType1 = null;
              // The target's own container tag and widget type. Without a tag entry both stay
              // null, and validateDependencies then returns the running result unchanged.
              JSONObject tagObject1 = attributeIdToTagName.get(attrId);
              if (tagObject1 != null) {
                attributeType = (tagObject1.optString("containerTagName"));
                tagType1 = tagObject1.optString("tagType");
              }
              List<ConditionSetModel.Values> valuesList = null;
              // Only value dependencies also hand the driving values on as reset values.
              if ("value".equals(type)) {
                valuesList = conditions.getSelectedDrivingValues();
              }

              conditionViewGroup = null;
              // Argument order matters: the target's container and type go in as itemGroupTag and
              // tagType, and the driving field's type and container as tagTypeData and
              // containerTagName.
              prevExpressionSet = validateDependencies(prevExpressionSet, conditions.getSelectedDrivingValues(), attributeType,
                  tagType1, attribute, tagType, containerTagName, type, prevExpressionGroup, setJoinCondition,
                  joinCondition, valuesList, true, conditions);

              // Set Mandatory/Visible Logic Start
              if (!prevExpressionSet) {
                // A mandatory failure can only clear a mark kept from an earlier empty-select
                // match. If none was kept, nothing is unmarked here, and the view updates made
                // during evaluation stand.
                if ("mandatory".equalsIgnoreCase(type)) {
                  if (labelField != null && viewMandatory != null) {
                    enableMandatoryView(attributeType, labelField, viewMandatory, getColor(context, R.color.lable_color_gray), View.GONE,
                        attribute, "false");
                  }
                } else {
                  // Visibility failure hides only a container found for this condition by the
                  // empty-select path; other targets were already hidden or left by
                  // validateMandatoryView.
                  if (conditionViewGroup != null) {
                    conditionViewGroup.setVisibility(View.GONE);
                  }
                }
                // conditionViewGroup is cleared before each condition, so only a group stored for
                // this target is hidden.
                return prevExpressionSet;
              }
              // Set Mandatory/Visible Logic End
            }
          }
        }
      }
    }
    // Reached when every condition passed or none could be evaluated, so the last result, or the
    // incoming one, is returned.
    return prevExpressionSet;
  }
  
  /**
   * Dispatches one condition by kind. Visibility, mandatory and section visibility go to the
   * reference-field path when the driving field is a referenceField, and to the general path
   * otherwise. Value dependencies go to the select, check or radio value handler, chosen by the
   * driving widget type. If any of the four tag strings is null, or the type or driving type
   * matches no case, the incoming expressionSet is returned unchanged.
   */
  private boolean validateDependencies(boolean expressionSet, List<ConditionSetModel.Values> criteriaValues, String itemGroupTag, String tagType,
      Attribute attribute, String tagTypeData, String containerTagName, String type, boolean prevExpressionGroup, boolean setJoinCondition,
      boolean joinCondition, List<ConditionSetModel.Values> resetValues, boolean isMandatory, ConditionSetModel.Conditions conditions) {

    if (tagTypeData != null && containerTagName != null && itemGroupTag != null && tagType != null) {
      boolean tempExpressionSet = expressionSet;
      switch (type) {
        case "visibility":
        case "mandatory":
        case "sectionVisibility":
          // The referenceField check ignores case, while every other branch here matches the exact
          // string.
          if ("referenceField".equalsIgnoreCase(tagTypeData)) {
            tempExpressionSet = referenceMandatoryVisibilityType(criteriaValues, containerTagName, itemGroupTag, tagType, prevExpressionGroup,
                setJoinCondition, tempExpressionSet, joinCondition, attribute, conditions, type);
          } else {
            tempExpressionSet = setMandatoryVisibilityView(criteriaValues, containerTagName, itemGroupTag, tagType, prevExpressionGroup,
                setJoinCondition, tempExpressionSet, joinCondition, attribute, tagTypeData, conditions, type);
          }
          break;
        case "value":
          // Only select, check and radio driving fields can drive a value dependency here; any
          // other driving type returns the running result.
          switch (tagTypeData) {
            case "select":
              tempExpressionSet = selectValueType(criteriaValues, containerTagName, itemGroupTag, tagType, prevExpressionGroup, setJoinCondition,
                  tempExpressionSet, joinCondition, resetValues, attribute);
              break;
            case "check":
              tempExpressionSet = toggleValueType(criteriaValues, containerTagName, itemGroupTag, tagType, prevExpressionGroup,
                  setJoinCondition, tempExpressionSet, joinCondition, resetValues, attribute);
              break;
            case "radio":
              tempExpressionSet = radioValueType(criteriaValues, containerTagName, itemGroupTag, tagType, prevExpressionGroup,
                  setJoinCondition, tempExpressionSet, joinCondition, resetValues, attribute);
              break;
          }
          break;
      }
      expressionSet = tempExpressionSet;
    }
    return expressionSet;
  }

  /**
   * General path for one condition. It reads the driving field's current value from its widget,
   * asks ConditionalValidations whether that value meets the operator for each criteria value, and
   * lets validateMandatoryView apply the outcome to the target. Criteria values are alternatives:
   * the first one that yields true returns true at once. Otherwise the method returns the result
   * of the last value tried, or expressionSet when nothing could be evaluated.
   */
  private boolean setMandatoryVisibilityView(List<ConditionSetModel.Values> criteriaValues, String containerTagName, String itemGroupTag,
      String tagType, boolean prevExpressionGroup, boolean setJoinCondition, boolean expressionSet, boolean joinCondition,
      Attribute attribute, String tagTypeData, ConditionSetModel.Conditions conditions, String type) {
    // Header and line checks apply only when the target's label carries an Attribute under
    // attribute_tag; otherwise the target is treated as valid at every level.
    ViewGroup itemGroup1 = (ViewGroup) parentContainer.findViewWithTag(itemGroupTag);
    boolean idValidHeaderOrLine = true;
    if (itemGroup1 != null) {
      TextView labelView = (TextView) itemGroup1.findViewById(R.id.tv_label);
      if (labelView != null && (Attribute) labelView.getTag(R.string.attribute_tag) != null) {
        idValidHeaderOrLine = getIdValidHeaderOrLine(itemGroupTag, attribute);
      }
    }

    // A select condition with an empty value list is decided from the target container directly,
    // before the operator checks below run.
    if ("select".equals(tagTypeData) && criteriaValues != null && criteriaValues.size() == 0) {
      conditionViewGroup = (ViewGroup) parentContainer.findViewWithTag(itemGroupTag);
      if (conditionViewGroup != null) {
        if ("mandatory".equalsIgnoreCase(type)) {
          // Kept in fields so that a later failing condition in validateCondition can clear this
          // mark.
          labelField = (TextView) conditionViewGroup.findViewById(R.id.tv_label);
          viewMandatory = conditionViewGroup.findViewById(R.id.view_mandatory);
          enableMandatoryView(itemGroupTag, labelField, viewMandatory, Color.RED, View.VISIBLE, attribute, "true");
        } else {
          TextView tvValue = (TextView) conditionViewGroup.findViewById(R.id.tv_value);
          ImageView ivValue = (ImageView) conditionViewGroup.findViewById(R.id.iv_remove);

          String viewTag = null;
          if (ivValue != null) {
            Object viewObjTag = ivValue.getTag();
            if (viewObjTag instanceof String) {
              viewTag = (String) viewObjTag;
            }
          }
          // If the remove icon's tag names the driving container, isFieldRemove is set, and the
          // target is shown whatever value it holds.
          if (viewTag != null) {
            if (viewTag.equals(containerTagName)) {
              isFieldRemove = true;
            }
          }

          if (!isFieldRemove) {
            if (tvValue != null) {
              // Without the removed flag, the target is shown only while its own value view has no
              // tag or shows empty text; a filled value, or a missing value view, hides it.
              if (tvValue.getTag() == null || "".equals(tvValue.getText().toString())) {
                conditionViewGroup.setVisibility(View.VISIBLE);
              } else {
                conditionViewGroup.setVisibility(View.GONE);
              }
            } else {
              conditionViewGroup.setVisibility(View.GONE);
            }
          } else {
            // Once isFieldRemove is true it stays true across calls, so this branch keeps showing
            // the target until a value handler clears the flag.
            conditionViewGroup.setVisibility(View.VISIBLE);
          }
        }
      }
    }

    //Phone and Email CreatePage Start
    String fieldTagType = tagTypeData;
    // Phone and email containers are compared with their own operator type rather than the tag
    // type recorded for them.
    if ("phone~container".equals(containerTagName)) {
      fieldTagType = "phone";
    } else if ("email~container".equals(containerTagName)) {
      fieldTagType = "email";
    }
    //Phone and Email CreatePage End

    //Empty Or Not Empty Condition Start - OrderPriceList = Empty Or OrderPriceList != Empty
    if (criteriaValues == null) {
      // A null value list becomes one placeholder with a null id, so the loop runs once with id ""
      // and empty or not-empty operators can still be checked against the field's content.
      criteriaValues = new ArrayList<>();
      ConditionSetModel.Values values = new ConditionSetModel.Values(null, null);
      criteriaValues.add(values);
    }
    //Empty Or Not Empty Condition End  - OrderPriceList = Empty Or OrderPriceList != Empty

    if (criteriaValues != null && criteriaValues.size() > 0) {
      // Starts from the incoming result, so an empty value list returns it unchanged.
      boolean isExpressionSet = expressionSet;
      for (ConditionSetModel.Values values : criteriaValues) {

        if (values != null) {
          String id = "";
          if (values.getId() != null) {
            id = values.getId();
          }

          String condition = "";
          if(conditions != null) {
            if(conditions.getCondition() != null) {
              condition = conditions.getCondition();
            }
          }

          // Both containers are looked up again for every criteria value; if either is missing,
          // this value is skipped without changing the result.
          ViewGroup itemGroup = (ViewGroup) parentContainer.findViewWithTag(containerTagName);
          ViewGroup itemGroup1t = (ViewGroup) parentContainer.findViewWithTag(itemGroupTag);

          if (itemGroup != null && itemGroup1t != null) {
            TextView tvValue = (TextView) itemGroup.findViewById(R.id.tv_value);
            View etValue = itemGroup.findViewById(R.id.et_value);

            ImageView ivValue = (ImageView) itemGroup.findViewById(R.id.iv_remove);

            TextView labelText = (TextView) itemGroup1t.findViewById(R.id.tv_label);
            View mandatoryView = itemGroup1t.findViewById(R.id.view_mandatory);

            String viewTag = null;
            if (ivValue != null) {
              Object viewObjTag = ivValue.getTag();
              if (viewObjTag instanceof String) {
                viewTag = (String) viewObjTag;
              }
            }
            // The same remove-icon check as above, now against the driving container's icon; the
            // flag is only ever set here, never cleared.
            if (viewTag != null) {
              if (viewTag.equals(containerTagName)) {
                isFieldRemove = true;
              }
            }

            // The text starts as the tv_value text; an et_value widget, if present, replaces it
            // with its own content, read from a rich editor or a plain edit field.
            Object tag = null;
            String editValue = "";
            if (tvValue != null) {
              tag = tvValue.getTag();
              editValue = tvValue.getText().toString();
            }

            if (etValue != null) {
              if (etValue instanceof RichEditor) {
                RichEditor simpleRTEdittext = (RichEditor) etValue;
                editValue = simpleRTEdittext.getText();
              } else if (etValue instanceof EditText) {
                editValue = ((EditText) etValue).getText().toString();
              }
            }

            // For select and reference fields this is the selected option id; for all other types
            // it is null.
            String drivingAttrValueId = getSelectedValueId(containerTagName, fieldTagType, tag);

            // Select and reference compare the option id, with the displayed or entered text as a
            // second input.
            if ("select".equals(fieldTagType) || "reference".equals(fieldTagType)) {
              isExpressionSet = validateMandatoryView(attribute, isFrom,
                  ConditionalValidations.validateConditionBasedOnOperator(fieldTagType, condition, id, drivingAttrValueId, conditions, editValue,
                      itemGroup, context, null, false), joinCondition, expressionSet, prevExpressionGroup,
                  setJoinCondition, mandatoryView, labelText, itemGroupTag, type, itemGroup1t, true, idValidHeaderOrLine);
              // The first matching criteria value wins and ends the method.
              if (isExpressionSet) {
                return isExpressionSet;
              }
            } else if ("date".equals(fieldTagType) || "input".equals(fieldTagType) || "number".equals(fieldTagType) || "link".equals(fieldTagType)
                || "textarea".equals(fieldTagType) || "counter".equals(fieldTagType) || "phone".equals(fieldTagType) || "email".equals(
                fieldTagType) || "currency".equals(fieldTagType) || "simpleTextarea".equals(fieldTagType) || "label".equals(fieldTagType)) {
              // Text-like types compare the entered or displayed text; no option id is passed.
              isExpressionSet = validateMandatoryView(attribute, isFrom,
                  ConditionalValidations.validateConditionBasedOnOperator(fieldTagType, condition, id, "", conditions, editValue, itemGroup,
                      context, null, false), joinCondition, expressionSet, prevExpressionGroup, setJoinCondition, mandatoryView,
                  labelText, itemGroupTag, type, itemGroup1t, true, idValidHeaderOrLine);
              if (isExpressionSet) {
                return isExpressionSet;
              }
            } else if ("check".equalsIgnoreCase(fieldTagType)) {
              // Collects the checked boxes as [{"attributeId": id}, ...] for the operator check.
              LinearLayout checkboxContainer = (LinearLayout) itemGroup.findViewById(R.id.ll_value_container);
              if (checkboxContainer != null) {
                JSONArray attributeValuesArray = new JSONArray();
                for (int j = 0; j < checkboxContainer.getChildCount(); j++) {
                  JSONObject jsonObject = new JSONObject();
                  CheckBox checkBox = (CheckBox) checkboxContainer.getChildAt(j);
                  if(checkBox.getTag() != null && checkBox.getTag() instanceof String) {
                    // drivingAttrValueId ends up holding the tag of the last box scanned, checked
                    // or not.
                    drivingAttrValueId = (String) checkBox.getTag();
                  }
                  if (checkBox.isChecked()) {
                    try {
                      jsonObject.put("attributeId", drivingAttrValueId);
                      attributeValuesArray.put(jsonObject);
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                  }
                }
                // The operator sees both the list of checked ids and the id of the last box, with
                // no text.
                isExpressionSet = validateMandatoryView(attribute, isFrom,
                    ConditionalValidations.validateConditionBasedOnOperator(fieldTagType, condition, id, drivingAttrValueId, conditions, "", itemGroup,
                        context, attributeValuesArray, false), joinCondition, expressionSet, prevExpressionGroup, setJoinCondition,
                    mandatoryView, labelText, itemGroupTag, type, itemGroup1t, true, idValidHeaderOrLine);
                if (isExpressionSet) {
                  return isExpressionSet;
                }
              }
            } else if ("toggle".equals(fieldTagType) || "on_off".equals(fieldTagType)) {
              // Toggle and on/off fields are read from the sw_value switch inside the value
              // container.
              LinearLayout linearLayout = (LinearLayout) itemGroup.findViewById(R.id.ll_value_container);
              if (linearLayout != null) {
                // In advanced search the switch is not read at all, and the result stays as it
                // was.
                if (!"AdvancedSearch".equals(isFrom)) {
                  Switch toggleView = (Switch) linearLayout.findViewById(R.id.sw_value);
                  if (toggleView != null) {
                    // The switch state is turned into Y or N and passed both as the value id and
                    // as the text.
                    String switchValue = toggleView.isChecked()?"Y":"N";
                    isExpressionSet = validateMandatoryView(attribute, isFrom,
                        ConditionalValidations.validateConditionBasedOnOperator(fieldTagType, condition, id, switchValue, conditions, switchValue,
                            itemGroup, context, null, false), joinCondition, expressionSet, prevExpressionGroup, setJoinCondition,
                        mandatoryView, labelText, itemGroupTag, type, itemGroup1t, true, idValidHeaderOrLine);
                    if (isExpressionSet) {
                      return isExpressionSet;
                    }
                  }
                }
              }
            } else if ("radio".equals(fieldTagType)) {
              // Each radio or switch child is tried in turn with its option id, the part of its
              // tag before "||", so a tag "5||High" gives "5". A child without a tag keeps the
              // previous id, starting from the one getSelectedValueId returned.
              RadioToggleGroup radioToggleGroup = (RadioToggleGroup) itemGroup.findViewById(R.id.rg_value_container);
              String currentValue = drivingAttrValueId;
              if (radioToggleGroup != null) {
                for (int j = 0; j < radioToggleGroup.getChildCount(); j++) {
                  boolean isJoinConChecked;
                  if (radioToggleGroup.getChildAt(j) instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) radioToggleGroup.getChildAt(j);
                    if (radioButton.getTag() != null) {
                      currentValue = radioButton.getTag().toString();
                      if (currentValue.contains("||")) {
                        String[] valueArray = currentValue.split("\\|\\|");
                        currentValue = valueArray[0];
                      }
                    }
                    // A child counts as chosen when it is checked. For "Is Empty", and for "<>" on
                    // radio buttons, every child counts, so the operator result alone decides.
                    isJoinConChecked = radioButton.isChecked();
                    if("Is Empty".equals(condition) || "<>".equals(condition)) {
                      isJoinConChecked = true;
                    }
                    isExpressionSet = validateMandatoryView(attribute, isFrom,
                        ConditionalValidations.validateConditionBasedOnOperator(fieldTagType, condition, id, currentValue, conditions, "",
                            itemGroup, context, null, false), joinCondition, expressionSet, prevExpressionGroup, setJoinCondition,
                        mandatoryView, labelText, itemGroupTag, type, itemGroup1t, isJoinConChecked, idValidHeaderOrLine);
                    //Stop checking the remaining options once the condition matches
                    if (isExpressionSet) {
                      // Only the child loop ends here; the criteria value loop continues, so a
                      // later criteria value can replace this result.
                      break;
                    }
                  } else if (radioToggleGroup.getChildAt(j) instanceof Switch) {
                    Switch switchButton = (Switch) radioToggleGroup.getChildAt(j);
                    if (switchButton.getTag() != null) {
                      currentValue = switchButton.getTag().toString();
                      if (currentValue.contains("||")) {
                        String[] valueArray = currentValue.split("\\|\\|");
                        currentValue = valueArray[0];
                      }
                    }
                    // Switch children are forced to count as chosen only for "Is Empty", not for
                    // "<>".
                    isJoinConChecked = switchButton.isChecked();
                    if("Is Empty".equals(condition) ) {
                      isJoinConChecked = true;
                    }
                    isExpressionSet = validateMandatoryView(attribute, isFrom,
                        ConditionalValidations.validateConditionBasedOnOperator(fieldTagType, condition, id, currentValue, conditions, "",
                            itemGroup, context, null, false), joinCondition, expressionSet, prevExpressionGroup, setJoinCondition,
                        mandatoryView, labelText, itemGroupTag, type, itemGroup1t, isJoinConChecked, idValidHeaderOrLine);
                    //Stop checking the remaining options once the condition matches
                    if (isExpressionSet) {
                      break;
                    }
                  }
                }
              }
            } else if ("multiSelect".equalsIgnoreCase(fieldTagType)) {
              // The option list lives in the tag of tv_multi_value. Checked options are collected
              // as for check boxes, and drivingAttrValueId ends as the id of the last option in
              // the list.
              TextView textView = (TextView) itemGroup.findViewById(R.id.tv_multi_value);
              if (textView != null && textView.getTag() != null) {
                List<DropDown> dropDowns = (List<DropDown>) textView.getTag();
                JSONArray attributeValuesArray = new JSONArray();
                for (int e = 0; e < dropDowns.size(); e++) {
                  JSONObject jsonObject = new JSONObject();
                  DropDown dropDown = dropDowns.get(e);
                  drivingAttrValueId = dropDown.getId();
                  if(dropDown.isChecked()) {
                    try {
                      jsonObject.put("attributeId", drivingAttrValueId);
                      attributeValuesArray.put(jsonObject);
                    } catch (JSONException e1) {
                      e1.printStackTrace();
                    }
                  }
                }
                // As with check boxes, the operator receives the checked ids and no text.
                isExpressionSet = validateMandatoryView(attribute, isFrom,
                    ConditionalValidations.validateConditionBasedOnOperator(fieldTagType, condition, id, drivingAttrValueId, conditions, "",
                        itemGroup, context, attributeValuesArray , false), joinCondition, expressionSet, prevExpressionGroup, setJoinCondition,
                    mandatoryView, labelText, itemGroupTag, type, itemGroup1t, true, idValidHeaderOrLine);
                if (isExpressionSet) {
                  return isExpressionSet;
                }
              }
            }
          }
        }
      }
      // Reached when no criteria value matched; holds the result of the last value evaluated.
      return isExpressionSet;
    }
    return expressionSet;
  }

  /**
   * Decides whether a pricing-related target is usable at the form's current tax, discount,
   * warehouse or price level. The level comes from the render helper for the object. For Edit and
   * Duplicate with record data, it comes from the record itself through AppCommonUtil and
   * getLevelToCode instead. Returns true when no render helper is found or when no rule excludes
   * the container.
   */
  private boolean getIdValidHeaderOrLine(String containerTagName, Attribute attribute) {
    commonUtil = new AppCommonUtil(context);
    RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
    boolean isIdValidHeaderOrLine = true;
    if(renderHelper != null) {
      //Tax~container
      if("taxCode~container".equals(containerTagName) || containerTagName.contains("itemTax~container~") || containerTagName.contains("serviceTax~container~")) {
        // Tax containers: a header-level form excludes table attributes, a line-level form
        // excludes non-table attributes, and NO_TAX excludes both. For example, level LINE_LEVEL
        // with getIsTableAttribute() of "false" returns false. The attribute must not be null in
        // this branch.
        String levelCode = renderHelper.getTaxationLevel();
        if ("Edit".equals(this.actionType) || "Duplicate".equals(this.actionType)) {
          if(this.objectData != null) {
            String taxLevel = commonUtil.taxCodeLevel(objectData, objectId);
            levelCode = getLevelToCode(taxLevel);
          }
        }
        if(("HEADER_LEVEL".equals(levelCode) && "true".equals(attribute.getIsTableAttribute())) || ("LINE_LEVEL".equals(levelCode) && !"true".equals(attribute.getIsTableAttribute())) || ("NO_TAX".equals(levelCode))) {
          isIdValidHeaderOrLine = false;
        }
      } else if("discount~container".equals(containerTagName) ||containerTagName.contains("itemDiscount~container~") || containerTagName.contains("serviceDiscount~container")) {
        // Discount containers follow the same rule as tax, with NO_DISCOUNT excluding both kinds.
        String levelCode = renderHelper.getDiscountLevel();
        if ("Edit".equals(this.actionType) || "Duplicate".equals(this.actionType)) {
          if(this.objectData != null) {
            String discountLevel = commonUtil.getDiscountLevel(objectData, context, objectId);
            levelCode = getLevelToCode(discountLevel);
          }
        }
        if(("HEADER_LEVEL".equals(levelCode) && "true".equals(attribute.getIsTableAttribute())) || ("LINE_LEVEL".equals(levelCode) && !"true".equals(attribute.getIsTableAttribute())) || ("NO_DISCOUNT".equals(levelCode))) {
          isIdValidHeaderOrLine = false;
        }
      } else if("warehouseName~container".equals(containerTagName) || "itemWarehouseName~container".equals(containerTagName)) {
        // For warehouse containers, Edit and Duplicate read the record's level through
        // getPriceLevel.
        String levelCode = renderHelper.getWarehouseLevel();
        if ("Edit".equals(this.actionType) || "Duplicate".equals(this.actionType)) {
          if(this.objectData != null) {
            String level = commonUtil.getPriceLevel(objectData, context, objectId);
            levelCode = getLevelToCode(level);
          }
        }
        // The header warehouse field is excluded at line level, and the item warehouse field at
        // header level.
        if(("warehouseName~container".equals(containerTagName) && "LINE_LEVEL".equals(levelCode)) || ("itemWarehouseName~container".equals(containerTagName) && "HEADER_LEVEL".equals(levelCode)) ) {
          isIdValidHeaderOrLine = false;
        }
      } else {
        // Every other container is checked against the price level; a container that matches no
        // rule below stays valid.
        String levelCode = renderHelper.getPriceLevel();
        if ("Edit".equals(this.actionType) || "Duplicate".equals(this.actionType)) {
          if(this.objectData != null) {
            String level = commonUtil.getPriceLevel(objectData, context, objectId);
            levelCode = getLevelToCode(level);
          }
        }
        // Order and item price lists are excluded at header level or when there is no pricing.
        if(("orderPriceListName~container".equals(containerTagName) || "itemPriceListName~container".equals(containerTagName))
            && ("HEADER_LEVEL".equals(levelCode) || "NO_PRICING".equals(levelCode)) ) {
          isIdValidHeaderOrLine = false;
        } else if("priceListName~container".equals(containerTagName) && ("LINE_LEVEL".equals(levelCode) || "NO_PRICING".equals(levelCode))) {
          // The header price list is excluded at line level or when there is no pricing.
          isIdValidHeaderOrLine = false;
        }
      }
    }
    return isIdValidHeaderOrLine;
  }

  /**
   * Maps the record's level names HeaderLevel, LineLevel and NoTax to the render helper's codes.
   * Any other value, including null, is returned unchanged, so a level already in code form still
   * matches.
   */
  private String getLevelToCode(String levelCode) {
    String level=levelCode;
    if("HeaderLevel".equals(levelCode)){
      level = "HEADER_LEVEL";
    } else if("LineLevel".equals(levelCode)){
      level = "LINE_LEVEL";
    } else if("NoTax".equals(levelCode)) {
      level = "NO_TAX";
    }
    return level;
  }

  /**
   * Applies one operator result to the target and returns the value used as the running group
   * result. Example with both join flags false: a valid condition on a chosen option shows or
   * marks the target and returns true, while a failed condition hides or unmarks it and returns
   * false. In advanced search it returns true and changes nothing.
   */
  private boolean validateMandatoryView(Attribute attribute, String isFrom, boolean isConditionValid,
      boolean joinCondition, boolean expressionSet, boolean prevExpressionGroup, boolean setJoinCondition,
      View mandatoryView, TextView labelText, String itemGroupTag, String type, ViewGroup itemGroup1,
      boolean isJoinConChecked, boolean isIdValidHeaderOrLine) {
      if ("AdvancedSearch".equals(isFrom)) {
        return true;
      } else if (isJoinConChecked && isConditionValid && (!joinCondition || expressionSet) && isIdValidHeaderOrLine) {
        // Reached only if the option counts as chosen, the operator matched, the group join allows
        // it (an OR group, or an AND group after a true one) and the target is valid at this
        // level. The view changes only if the set join also allows it, but true is returned either
        // way.
        if (!setJoinCondition || prevExpressionGroup) {
          if ("mandatory".equalsIgnoreCase(type)) {
            enableMandatoryView(itemGroupTag, labelText, mandatoryView, Color.RED, View.VISIBLE, attribute, "true");
          } else {
            itemGroup1.setVisibility(View.VISIBLE);
          }
        }
        return true;
      } else if (isConditionValid && (!joinCondition || expressionSet)) {
        // Here the operator matched, but the option is not chosen or the level excludes the
        // target, so the target is hidden or unmarked.
        if ("mandatory".equalsIgnoreCase(type)) {
          enableMandatoryView(itemGroupTag, labelText, mandatoryView, getColor(context, R.color.lable_color_gray), View.GONE, attribute,
              "false");
        } else {
          itemGroup1.setVisibility(View.GONE);
        }
        return false;
      } else if (!isConditionValid) {
        // The operator failed, so the target is hidden or unmarked regardless of the join flags.
        if ("mandatory".equalsIgnoreCase(type)) {
          enableMandatoryView(itemGroupTag, labelText, mandatoryView, getColor(context, R.color.lable_color_gray), View.GONE, attribute,
              "false");
        } else {
          itemGroup1.setVisibility(View.GONE);
        }
        return false;
      }
    // Remaining case: the operator matched, but an AND group follows a false group. Nothing
    // changes, and true is returned.
    return true;
  }

  /**
   * Extracts the selected option id from the tag of a select or reference value view. For any
   * other field type the result is null.
   */
  private String getSelectedValueId(String containerTagName, String fieldTagType, Object tag) {
    String drivingAttrValueId = null;
    // A DropDown tag gives its id, or its type code for the lead rank, status, source,
    // way-to-contact and service type containers.
    if ("select".equals(fieldTagType) || "reference".equals(fieldTagType)) {
      if (tag instanceof DropDown) {
        DropDown dropDown = (DropDown) tag;
        drivingAttrValueId = dropDown.getId();
        if ("leadRankMeaning~container".equals(containerTagName) || "leadStatusMeaning~container".equals(containerTagName)
            || "leadSourceMeaning~container".equals(containerTagName) || "wayToContact~container".equals(containerTagName)
            || "srType~container".equals(containerTagName)) {
          drivingAttrValueId = dropDown.getTypeCode();
        }
      }

      // A string tag gives the part before "||", so "12||Open" gives "12"; an empty string leaves
      // null.
      if (tag instanceof String) {
        String dropDown = (String) tag;
        if (dropDown.length() > 0) {
          String[] values = dropDown.split("\\|\\|");
          drivingAttrValueId = values[0];
        }
      }

      // Created-by and updated-by read employee ids from objectData, so setObjectDetail must have
      // supplied it first.
      if ("createdByName~container".equals(containerTagName)) {
        drivingAttrValueId = objectData.optString("employeeId");
      }
      if ("lastUpdatedByName~container".equals(containerTagName)) {
        drivingAttrValueId = objectData.optString("lastUpdatedByEmployeeId");
      }

    }
    return drivingAttrValueId;
  }

  /**
   * Visibility helper for a select driving field. Its result is the incoming expressionSet,
   * unchanged.
   */
  private boolean selectVisibilityType(List<ConditionSetModel.Values> criteriaValues, String containerTagName, String itemGroupTag,
      String tagType, boolean prevExpressionGroup, boolean setJoinCondition, boolean expressionSet, boolean joinCondition, Attribute attribute) {
    ViewGroup drivingItemGroup = (ViewGroup) parentContainer.findViewWithTag(containerTagName);
    ViewGroup itemGroup = (ViewGroup) parentContainer.findViewWithTag(itemGroupTag);

    TextView tvValue = null;
    ImageView ivValue = null;

    if (drivingItemGroup != null) {
      tvValue = (TextView) drivingItemGroup.findViewById(R.id.tv_value);
      ivValue = (ImageView) drivingItemGroup.findViewById(R.id.iv_remove);
    }

    // A null criteria list changes nothing.
    if (criteriaValues != null) {

      // With an empty criteria list the target is shown or hidden from the driving field's own
      // value view, by the same rule as the empty-select path in setMandatoryVisibilityView.
      if (criteriaValues.size() == 0) {
        if (itemGroup != null) {

          String viewTag = null;
          if (ivValue != null) {
            Object viewObjTag = ivValue.getTag();
            if (viewObjTag instanceof String) {
              viewTag = (String) viewObjTag;
            }
          }
          if (viewTag != null) {
            if (viewTag.equals(containerTagName)) {
              isFieldRemove = true;
            }
          }

          // Shown while the driving select is empty or was removed; hidden once it holds a value,
          // or when it has no value view.
          if (!isFieldRemove) {
            if (tvValue != null) {
              if (tvValue.getTag() == null || "".equals(tvValue.getText().toString())) {
                itemGroup.setVisibility(View.VISIBLE);
              } else {
                itemGroup.setVisibility(View.GONE);

              }
            } else {
              itemGroup.setVisibility(View.GONE);
            }
          } else {
            itemGroup.setVisibility(View.VISIBLE);
          }
        }
      }

      // Each criteria value re-checks the remove icon; only isFieldRemove can change here, never a
      // view or the result.
      for (int i = 0; i < criteriaValues.size(); i++) {
        ConditionSetModel.Values values = criteriaValues.get(i);

        if (values != null) {
          String id = "";
          if (values.getId() != null) {
            id = values.getId();
          }

          String viewTag = null;
          if (ivValue != null) {
            Object viewObjTag = ivValue.getTag();
            if (viewObjTag instanceof String) {
              viewTag = (String) viewObjTag;
            }
          }
          if (viewTag != null) {
            if (viewTag.equals(containerTagName)) {
              isFieldRemove = true;
            }
          }

          Object tag = null;
          if (tvValue != null) {
            tag = tvValue.getTag();
          }

          if (drivingItemGroup != null) {
            String titleText = "";
            if (tag instanceof DropDown) {
              DropDown dropDown = (DropDown) tag;
              titleText = dropDown.getId();
              if ("leadRankMeaning~container".equals(containerTagName) || "leadStatusMeaning~container".equals(containerTagName)
                  || "leadSourceMeaning~container".equals(containerTagName) || "wayToContact~container".equals(containerTagName)
                  || "srType~container".equals(containerTagName)) {
                titleText = dropDown.getTypeCode();
              }
            }

            if (tag instanceof String) {
              String dropDown = (String) tag;
              if (dropDown.length() > 0) {
                String[] values1 = dropDown.split("\\|\\|");
                titleText = values1[0];
              }
            }
          }
        }
      }
    }
    return expressionSet;
  }

  /**
   * Visibility helper for a radio driving field. For each criteria value it scans the radio
   * buttons and switches, showing the target when the matching option is checked and the join
   * flags allow it. Returns true at the first match. Otherwise the result becomes false once any
   * option reaches a hide step, or stays expressionSet if none does.
   */
  private boolean radioVisibilityType(List<ConditionSetModel.Values> criteriaValues, String containerTagName, String itemGroupTag,
      String tagType, boolean prevExpressionGroup, boolean setJoinCondition, boolean expressionSet, boolean joinCondition, Attribute attribute) {

    boolean isJoinConChecked = expressionSet;
    // A null criteria list returns expressionSet unchanged.
    if (criteriaValues != null) {
      for (int i = 0; i < criteriaValues.size(); i++) {
        ConditionSetModel.Values values = criteriaValues.get(i);

        if (values != null) {
          String drivingAttrValueId = "";
          if (values.getId() != null) {
            drivingAttrValueId = values.getId();
          }

          ViewGroup drivingItemGroup = (ViewGroup) parentContainer.findViewWithTag(containerTagName);
          ViewGroup itemGroup = (ViewGroup) parentContainer.findViewWithTag(itemGroupTag);
          if (drivingItemGroup != null && itemGroup != null) {
            // The driving container must hold an rg_value_container, as its children are counted
            // without a null check.
            RadioToggleGroup radioToggleGroup = (RadioToggleGroup) drivingItemGroup.findViewById(R.id.rg_value_container);
            for (int j = 0; j < radioToggleGroup.getChildCount(); j++) {
              String currentValue = null;
              if (radioToggleGroup.getChildAt(j) instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) radioToggleGroup.getChildAt(j);
                if (radioButton.getTag() != null) {
                  currentValue = radioButton.getTag().toString();
                  if (currentValue.contains("||")) {
                    String[] valueArray = currentValue.split("\\|\\|");
                    currentValue = valueArray[0];
                  }
                }
                // An option without a tag, or advanced search, hides the target.
                if (currentValue == null || "AdvancedSearch".equals(isFrom)) {
                  itemGroup.setVisibility(View.GONE);
                } else {
                  // Checked and matching with the group join open: shown only if the set join also
                  // allows it, but the match is recorded either way.
                  if (radioButton.isChecked() && drivingAttrValueId.equals(currentValue) && (!joinCondition || expressionSet)) {
                    if (prevExpressionGroup && setJoinCondition) {
                      itemGroup.setVisibility(View.VISIBLE);
                    } else if (!setJoinCondition) {
                      itemGroup.setVisibility(View.VISIBLE);
                    }
                    isJoinConChecked = true;
                    break;
                  }
                  // Options with another id, or an AND group after a false group, leave the target
                  // as it is and skip the reset below.
                  if (!drivingAttrValueId.equals(currentValue) || (joinCondition && !expressionSet)) {
                    continue;
                  }
                  itemGroup.setVisibility(View.GONE);
                }
              } else if (radioToggleGroup.getChildAt(j) instanceof Switch) {
                Switch switchButton = (Switch) radioToggleGroup.getChildAt(j);
                if (switchButton.getTag() != null) {
                  currentValue = switchButton.getTag().toString();
                  if (currentValue.contains("||")) {
                    String[] valueArray = currentValue.split("\\|\\|");
                    currentValue = valueArray[0];
                  }
                }
                if (currentValue == null || "AdvancedSearch".equals(isFrom)) {
                  itemGroup.setVisibility(View.GONE);
                } else {
                  if (switchButton.isChecked() && drivingAttrValueId.equals(currentValue) && (!joinCondition || expressionSet)) {
                    if (prevExpressionGroup && setJoinCondition) {
                      itemGroup.setVisibility(View.VISIBLE);
                    } else if (!setJoinCondition) {
                      itemGroup.setVisibility(View.VISIBLE);
                    }
                    isJoinConChecked = true;
                    break;
                  }
                  if (!drivingAttrValueId.equals(currentValue) || (joinCondition && !expressionSet)) {
                    continue;
                  }
                  itemGroup.setVisibility(View.GONE);
                }
              } else {
                continue;
              }
              // Only options that reached a hide step get here; skipped options leave the result
              // as it was.
              isJoinConChecked = false;
            }
            //Stop at the first matching value
            if (isJoinConChecked) {
              return isJoinConChecked;
            }
          }
        }
      }
    }
    return isJoinConChecked;
  }

  /**
   * Same scan as radioVisibilityType, but over the check boxes in ll_value_container, matching
   * each box's string tag against the criteria id. Every child of that container must be a
   * CheckBox.
   */
  private boolean toggleVisibilityType(List<ConditionSetModel.Values> criteriaValues, String containerTagName, String itemGroupTag, String tagType,
      boolean prevExpressionGroup, boolean setJoinCondition, boolean expressionSet, boolean joinCondition, Attribute attribute) {
    boolean isJoinConChecked = expressionSet;
    if (criteriaValues != null) {
      for (int i = 0; i < criteriaValues.size(); i++) {
        ConditionSetModel.Values values = criteriaValues.get(i);

        if (values != null) {
          String drivingAttrValueId = "";
          if (values.getId() != null) {
            drivingAttrValueId = values.getId();
          }

          ViewGroup drivingItemGroup = (ViewGroup) parentContainer.findViewWithTag(containerTagName);
          ViewGroup itemGroup = (ViewGroup) parentContainer.findViewWithTag(itemGroupTag);

          if (drivingItemGroup != null && itemGroup != null) {
            LinearLayout checkboxContainer = (LinearLayout) drivingItemGroup.findViewById(R.id.ll_value_container);
            for (int j = 0; j < checkboxContainer.getChildCount(); j++) {
              CheckBox checkBox = (CheckBox) checkboxContainer.getChildAt(j);
              String viewTagO = null;
              if (checkBox.getTag() != null) {
                if (checkBox.getTag() instanceof String) {
                  viewTagO = (String) checkBox.getTag();
                }
              }
              // A box without a string tag, or advanced search, hides the target.
              if (viewTagO != null && !"AdvancedSearch".equals(isFrom)) {
                if (checkBox.isChecked() && drivingAttrValueId.equals(viewTagO) && (!joinCondition || expressionSet)) {
                  if (prevExpressionGroup && setJoinCondition) {
                    itemGroup.setVisibility(View.VISIBLE);
                  } else if (!setJoinCondition) {
                    itemGroup.setVisibility(View.VISIBLE);
                  }
                  isJoinConChecked = true;
                  break;
                }
                if (!drivingAttrValueId.equals(viewTagO) || (joinCondition && !expressionSet)) {
                  continue;
                }
                // Matching but unchecked box with the group join open hides the target.
                itemGroup.setVisibility(View.GONE);
              } else {
                itemGroup.setVisibility(View.GONE);
              }
              isJoinConChecked = false;
            }

            //Stop at the first matching value
            if (isJoinConChecked) {
              return isJoinConChecked;
            }
          }
        }
      }
    }
    return isJoinConChecked;
  }

  /**
   * Visibility helper for an on/off driving field: the switch state, as Y or N, is compared with
   * each criteria id.
   */
  private boolean switchVisibilityType(List<ConditionSetModel.Values> criteriaValues, String containerTagName, String itemGroupTag, String tagType,
      boolean prevExpressionGroup, boolean setJoinCondition, boolean expressionSet, boolean joinCondition, Attribute attribute) {
    if (criteriaValues != null && criteriaValues.size() > 0) {
      boolean isJoinConChecked = expressionSet;
      for (int i = 0; i < criteriaValues.size(); i++) {
        ConditionSetModel.Values values = criteriaValues.get(i);

        if (values != null) {
          String drivingAttrValueId = "";
          if (values.getId() != null) {
            drivingAttrValueId = values.getId();
          }

          ViewGroup drivingItemGroup = (ViewGroup) parentContainer.findViewWithTag(containerTagName);
          ViewGroup itemGroup = (ViewGroup) parentContainer.findViewWithTag(itemGroupTag);

          if (drivingItemGroup != null && itemGroup != null) {
            LinearLayout linearLayout = (LinearLayout) drivingItemGroup.findViewById(R.id.ll_value_container);
            if (linearLayout != null && !"AdvancedSearch".equals(isFrom)) {
              Switch toggleView = (Switch) linearLayout.findViewById(R.id.sw_value);
              if (toggleView != null) {
                // The switch is read fresh for each criteria value; with no switch found, the
                // value leaves the result alone.
                String switchValue = toggleView.isChecked()?"Y":"N";

                // A match with the group join open shows the target (if the set join allows) and
                // returns true.
                boolean isChecked = drivingAttrValueId.equals(switchValue);
                if (isChecked && (!joinCondition || expressionSet)) {
                  if (prevExpressionGroup && setJoinCondition) {
                    itemGroup.setVisibility(View.VISIBLE);
                  } else if (!setJoinCondition) {
                    itemGroup.setVisibility(View.VISIBLE);
                  }
                  return true;
                }
                // A mismatch with the group join open hides the target if it is visible and
                // records false; with the join closed, nothing changes.
                if (!joinCondition || expressionSet) {
                  if (itemGroup.getVisibility() == View.VISIBLE) {
                    itemGroup.setVisibility(View.GONE);
                  }
                  isJoinConChecked = false;
                }
              }
            }
          }
        }
      }
      // With no match, the result is false if any value was compared with the join open, otherwise
      // the incoming expressionSet.
      expressionSet = isJoinConChecked;
    }
    return expressionSet;
  }

  /**
   * Visibility helper for a multi-select driving field. It scans the DropDown list kept in the tag
   * of tv_multi_value with the same show, skip and hide rules as radioVisibilityType.
   */
  private boolean multiSelectVisibilityType(List<ConditionSetModel.Values> criteriaValues, String containerTagName, String itemGroupTag,
      String tagType, boolean prevExpressionGroup, boolean setJoinCondition, boolean expressionSet, boolean joinCondition, Attribute attribute) {

    boolean isJoinConChecked = expressionSet;
    if (criteriaValues != null && criteriaValues.size() > 0) {
      for (int i = 0; i < criteriaValues.size(); i++) {
        ConditionSetModel.Values values = criteriaValues.get(i);

        if (values != null) {
          String drivingAttrValueId = "";
          if (values.getId() != null) {
            drivingAttrValueId = values.getId();
          }

          ViewGroup drivingItemGroup = (ViewGroup) parentContainer.findViewWithTag(containerTagName);
          ViewGroup itemGroup = (ViewGroup) parentContainer.findViewWithTag(itemGroupTag);

          if (drivingItemGroup != null && itemGroup != null) {
            // The driving options are read from the tag of tv_multi_value; an absent text view or
            // tag takes the else branch.
            TextView textView = (TextView) drivingItemGroup.findViewById(R.id.tv_multi_value);
            if (textView != null && textView.getTag() != null) {
              List<DropDown> dropDowns = (List<DropDown>) textView.getTag();
              for (int e = 0; e < dropDowns.size(); e++) {
                DropDown dropDown = dropDowns.get(e);
                String dropDownId = dropDown.getId();
                if (dropDownId != null && !"AdvancedSearch".equals(isFrom)) {
                  if (dropDown.isChecked() && drivingAttrValueId.equals(dropDownId) && (!joinCondition || expressionSet)) {
                    if (prevExpressionGroup && setJoinCondition) {
                      itemGroup.setVisibility(View.VISIBLE);
                    } else if (!setJoinCondition) {
                      itemGroup.setVisibility(View.VISIBLE);
                    }
                    isJoinConChecked = true;
                    break;
                  }
                  if (!drivingAttrValueId.equals(dropDownId) || (joinCondition && !expressionSet)) {
                    continue;
                  }
                  itemGroup.setVisibility(View.GONE);
                } else {
                  itemGroup.setVisibility(View.GONE);
                }
                isJoinConChecked = false;
              }
            } else {
              // Without a text view or option list, both branches hide the target, and the result
              // becomes false.
              if (!"AdvancedSearch".equals(isFrom) && (joinCondition || setJoinCondition || (joinCondition && !prevExpressionGroup))) {
                itemGroup.setVisibility(View.GONE);
              } else {
                itemGroup.setVisibility(View.GONE);
              }
              isJoinConChecked = false;
            }

            //Stop at the first matching value
            if (isJoinConChecked) {
              return isJoinConChecked;
            }
          }
        }
      }
    }
    return isJoinConChecked;
  }

  /**
   * Marks or unmarks a target as mandatory. attributeType must not be null, since it is searched
   * for the phone and email container tags.
   */
  private void enableMandatoryView(String attributeType, TextView labelText, View mandatoryView, int color, int visible, Attribute attribute,
      String isMandatory) {
    // Phone and email containers show the state through their label colour; all others through the
    // marker view's visibility.
    if (attributeType.contains("phone~container") || attributeType.contains("email~container")) {
      if (labelText != null) {
        labelText.setTextColor(color);
      }
    } else {
      if (mandatoryView != null) {
        mandatoryView.setVisibility(visible);
      }
    }
    // The attribute's mandatory flag is written as the string "true" or "false" whichever view was
    // changed.
    if (attribute != null) {
      attribute.setIsMandatory(isMandatory);
    }
  }

  /**
   * Resolves a colour resource through the context's resources.
   */
  public static int getColor(Context context, int newColor) {
    return context.getResources().getColor(newColor);
  }

  /**
   * Visibility and mandatory path used when the driving field is a referenceField. Its et_value
   * tag, when it is a JSONObject, holds the referenced record's value, which
   * validateDependencyByJSON checks against the operator. The first passing criteria value shows
   * or marks the target and returns true; each failing one hides or unmarks it.
   */
  private boolean referenceMandatoryVisibilityType(List<ConditionSetModel.Values> criteriaValues, String containerTagName, String itemGroupTag,
      String tagType, boolean prevExpressionGroup, boolean setJoinCondition, boolean expressionSet, boolean joinCondition, Attribute attribute,
      ConditionSetModel.Conditions conditions, String type) {
    ViewGroup itemGroup = (ViewGroup) parentContainer.findViewWithTag(containerTagName);
    ViewGroup itemGroup1 = (ViewGroup) parentContainer.findViewWithTag(itemGroupTag);
    if (itemGroup != null && itemGroup1 != null) {
      // The reference field is read as a plain EditText; only its tag is used here, never its
      // text.
      EditText simpleRTEdittext = (EditText) itemGroup.findViewById(R.id.et_value);
      TextView labelText = (TextView) itemGroup1.findViewById(R.id.tv_label);
      View mandatoryView = itemGroup1.findViewById(R.id.view_mandatory);

      // Without both containers the incoming result is returned and nothing changes.
      if (criteriaValues != null) {
        // An empty criteria list decides by whether a reference is set: a set reference hides or
        // unmarks the target, and no reference shows or marks it. The incoming result is then
        // returned unchanged.
        if (criteriaValues.size() == 0) {
          if (simpleRTEdittext != null && simpleRTEdittext.getTag() != null && simpleRTEdittext.getTag() instanceof JSONObject) {
            if ("mandatory".equals(type)) {
              enableMandatoryView(itemGroupTag, labelText, mandatoryView, getColor(context, R.color.lable_color_gray), View.GONE, attribute,
                  "false");
            } else {
              itemGroup1.setVisibility(View.GONE);
            }
          } else {
            if ("mandatory".equals(type)) {
              enableMandatoryView(itemGroupTag, labelText, mandatoryView, Color.RED, View.VISIBLE, attribute, "true");
            } else {
              itemGroup1.setVisibility(View.VISIBLE);
            }
          }
        }
      }

      Object tag = null;
      if (simpleRTEdittext != null) {
        tag = simpleRTEdittext.getTag();
      }

      // A null list becomes one placeholder value, so empty or not-empty operators still run once.
      if (criteriaValues == null) {
        criteriaValues = new ArrayList<>();
        ConditionSetModel.Values values = new ConditionSetModel.Values(null, null);
        criteriaValues.add(values);
      }

      if (criteriaValues != null && criteriaValues.size() > 0) {
        boolean isExpressionSet = expressionSet;
        for (ConditionSetModel.Values values : criteriaValues) {

          if (values != null) {
            String id = "";
            if (values.getId() != null) {
              id = values.getId();
            }
            boolean isJoinConChecked = false;
            if (tag != null && tag instanceof JSONObject) {
              JSONObject tagObject = (JSONObject) tag;
              String tagTypeData = tagObject.optString("inputType");
              isJoinConChecked = validateDependencyByJSON(tagObject, tagTypeData, conditions, id, itemGroup, false);
            } else if(conditions != null) {
              // Without a stored JSON value, the condition attribute's own tag type is checked
              // against an empty JSON object, so every field read from it is empty.
              ConditionSetModel.Attribute conditionsAttribute=conditions.getAttribute();
              if (conditionsAttribute != null && conditionsAttribute.getAttributeTag() != null) {
                isJoinConChecked = validateDependencyByJSON(new JSONObject(), conditionsAttribute.getAttributeTag(), conditions, id, itemGroup, false);
              }
            }
            // Same gating as validateMandatoryView: the group join decides the result, and the set
            // join only decides whether the view changes.
            if (isJoinConChecked && (!joinCondition || expressionSet)) {
              if (!setJoinCondition || prevExpressionGroup) {
                if ("mandatory".equals(type)) {
                  enableMandatoryView(itemGroupTag, labelText, mandatoryView, Color.RED, View.VISIBLE, attribute, "true");
                } else {
                  itemGroup1.setVisibility(View.VISIBLE);
                }
              }
              return true;
            } else {
              // Unlike the general path, any failure here hides or unmarks the target, even when
              // only the group join blocked an operator match.
              if ("mandatory".equals(type)) {
                enableMandatoryView(itemGroupTag, labelText, mandatoryView, getColor(context, R.color.lable_color_gray), View.GONE, attribute,
                    "false");
              } else {
                itemGroup1.setVisibility(View.GONE);
              }
              // A failure does not stop the loop, so a later criteria value can still match and
              // return true.
              isExpressionSet = false;
            }
          }
        }
        return isExpressionSet;
      }
    }
    return expressionSet;
  }

  /**
   * Picks which fields of a reference's JSON value feed the operator check, according to the input
   * type. An unknown type returns false.
   */
  public boolean validateDependencyByJSON(JSONObject tagObject, String tagTypeData, ConditionSetModel.Conditions conditions,
      String id1, ViewGroup tempItemGroup, boolean isJoinConChecked) {
    String condition = "";
    if(conditions != null) {
      if(conditions.getCondition() != null) {
        condition = conditions.getCondition();
      }
    }
    boolean isValid = false;
    // tagTypeData must not be null, because switching on a null string throws.
    switch (tagTypeData) {
      case "date":
      case "number":
      case "input":
      case "textarea":
      case "currency":
      case "link":
      case "counter":
      case "label":
      case "simpleTextarea":
        String objectFields = tagObject.optString("value");
        isValid = ConditionalValidations.validateConditionBasedOnOperator(tagTypeData, condition, id1, "", conditions, objectFields,
            tempItemGroup, context, null, isJoinConChecked);
        break;
      case "email":
      case "phone":
        String input = tagObject.optString("value");
        String objectFields1 = input;
        // Email and phone prefer customAttributeValue1 when the key is present, and fall back to
        // value.
        if (tagObject.has("customAttributeValue1")) {
          objectFields1 = tagObject.optString("customAttributeValue1");
        }
        isValid = ConditionalValidations.validateConditionBasedOnOperator(tagTypeData, condition, id1, "", conditions, objectFields1,
            tempItemGroup, context, null, isJoinConChecked);
        break;
      case "select":
      case "radio":
      case "reference":
        String objectFields2 = tagObject.optString("value");
        // Select, radio and reference pass customAttributeValueId as the option id, with value as
        // the text.
        String idAttrValue = tagObject.optString("customAttributeValueId");
        isValid = ConditionalValidations.validateConditionBasedOnOperator(tagTypeData, condition, id1, idAttrValue, conditions, objectFields2,
            tempItemGroup, context, null, isJoinConChecked);
        break;
      case "check":
      case "multiSelect":
        // Check and multiSelect pass the attributeValues array, or null when it is missing, along
        // with value.
        JSONArray jsonArray = tagObject.optJSONArray("attributeValues");
        String objectFields3 = tagObject.optString("value");
        isValid = ConditionalValidations.validateConditionBasedOnOperator(tagTypeData, condition, id1, "", conditions, objectFields3,
            tempItemGroup, context, jsonArray, isJoinConChecked);
        break;
      case "toggle":
      case "on_off":
        String objectFields5 = tagObject.optString("value");
        isValid = ConditionalValidations.validateConditionBasedOnOperator(tagTypeData, condition, id1, "", conditions, objectFields5,
            tempItemGroup, context, null, isJoinConChecked);
        break;
    }
    return isValid;
  }

  /**
   * Value-dependency helper for a select driving field. For each criteria id it compares the
   * driving selection, a DropDown id or the tag text before "||". On a match with the joins open
   * it stores the allowed values on the target's value container. A mismatch clears a select
   * target. Returns true at the first match.
   */
  private boolean selectValueType(List<ConditionSetModel.Values> criteriaSelectedValues, String containerTagName, String itemGroupTag,
      String tagType, boolean prevExpressionGroup, boolean setJoinCondition, boolean expressionSet, boolean joinCondition,
      List<ConditionSetModel.Values> drivingValues, Attribute attribute) {

    boolean isJoinConChecked = expressionSet;
    if (criteriaSelectedValues != null && criteriaSelectedValues.size() > 0) {
      for (int i = 0; i < criteriaSelectedValues.size(); i++) {
        ConditionSetModel.Values values = criteriaSelectedValues.get(i);

        if (values != null) {
          String drivingAttrValueId = "";
          if (values.getId() != null) {
            drivingAttrValueId = values.getId();
          }

          // Both containers are looked up per criteria value; if either is missing, the value is
          // skipped and the result left alone.
          ViewGroup drivingItemGroup = (ViewGroup) parentContainer.findViewWithTag(containerTagName);
          ViewGroup itemGroup = (ViewGroup) parentContainer.findViewWithTag(itemGroupTag);

          if (drivingItemGroup != null && itemGroup != null) {
            TextView tvValue = (TextView) drivingItemGroup.findViewById(R.id.tv_value);
            ImageView ivValue = (ImageView) drivingItemGroup.findViewById(R.id.iv_remove);

            String viewTag = null;
            if (ivValue != null) {
              Object viewObjTag = ivValue.getTag();
              if (viewObjTag instanceof String) {
                viewTag = (String) viewObjTag;
              }
            }
            if (viewTag != null) {
              if (viewTag.equals(containerTagName)) {
                isFieldRemove = true;
              }
            }

            // The target's value container depends on its widget type; only a select target also
            // gets a value view and remove icon, so only select targets are ever cleared.
            ViewGroup valuesContainer = null;
            TextView tvValueView = null;
            ImageView ivRemoveView = null;
            if ("radio".equals(tagType)) {
              valuesContainer = (ViewGroup) itemGroup.findViewById(R.id.rg_value_container);
            } else if ("check".equals(tagType)) {
              valuesContainer = (ViewGroup) itemGroup.findViewById(R.id.ll_value_container);
            } else if ("select".equals(tagType)) {
              valuesContainer = (ViewGroup) itemGroup.findViewById(R.id.rl_value_container);
              tvValueView = (TextView) itemGroup.findViewById(R.id.tv_value);
              ivRemoveView = (ImageView) itemGroup.findViewById(R.id.iv_remove);
            }

            // The driving container must have a tv_value view, as its tag is read without a null
            // check.
            Object tag = tvValue.getTag();
            String titleText = null;
            if (tag != null) {
              if (tag instanceof DropDown) {
                DropDown dropDown = (DropDown) tag;
                titleText = dropDown.getId();
              } else if (tag instanceof String) {
                String dropDown = (String) tag;
                if (dropDown.length() > 0) {
                  String[] values1 = dropDown.split("\\|\\|");
                  titleText = values1[0];
                }
              }
            }

            //If id is not empty, we allow
            if (titleText != null && !"AdvancedSearch".equals(isFrom)) {
              // If the driving select was just cleared by its remove icon, the target select is
              // cleared and the removed flag is reset instead of values being applied.
              if (drivingAttrValueId.equals(titleText) && isFieldRemove) {
                //The same select value was removed, so the current value is reset.
                isFieldRemove = false;
                if (valuesContainer != null && tvValueView != null && ivRemoveView != null) {
                  if ("select".equals(tagType)) {
                    valuesContainer.setTag(null);
                    tvValueView.setText("");
                    tvValueView.setTag(null);
                    ivRemoveView.setImageResource(R.drawable.ic_action_next_item);
                  }
                }
              } else {
                //Default select values are based on the driving attribute value
                if (drivingAttrValueId.equals(titleText) && (!joinCondition || expressionSet)) {
                  // The allowed list is written only when the set join allows (an OR set, or an
                  // AND set after a true one) and the target has a value container; true is
                  // returned even if nothing was written.
                  if (prevExpressionGroup && setJoinCondition && valuesContainer != null) {
                    if ("Custom".equals(attribute.getType())) {
                      JSONArray selectedDefaultValue = new JSONArray();
                      if(drivingValues != null && drivingValues.size() > 0) {
                        for (int a = 0; a < drivingValues.size(); a++) {
                          ConditionSetModel.Values currentValue=drivingValues.get(a);
                          if(currentValue != null) {
                            String name = "";
                            if (currentValue.getName() != null) {
                              name = currentValue.getName();
                            }
                            String id = "";
                            if (currentValue.getId() != null) {
                              id = currentValue.getId();
                            }
                            // Example: id "7" and name "Red" give "7||Red", so the tag becomes
                            // ["7||Red"].
                            selectedDefaultValue.put(id + "||" + name);
                          }
                        }
                      }
                      // Custom attributes keep allowed values as a JSON array string on the value
                      // container.
                      valuesContainer.setTag(selectedDefaultValue.toString());
                    } else if ("Standard".equals(attribute.getType())) {
                      if (drivingValues != null) {
                        // Standard attributes keep allowed values as a DropDown list; with no
                        // driving values, the tag is cleared.
                        valuesContainer.setTag(getSelectedDrivingValues(drivingValues));
                      } else {
                        valuesContainer.setTag(null);
                      }
                    }
                  } else if (!setJoinCondition && valuesContainer != null) {
                    if ("Custom".equals(attribute.getType())) {
                      JSONArray selectedDefaultValue = new JSONArray();
                      if(drivingValues != null && drivingValues.size() > 0) {
                        for (int a = 0; a < drivingValues.size(); a++) {
                          ConditionSetModel.Values currentValue=drivingValues.get(a);
                          if(currentValue != null) {
                            String name = "";
                            if (currentValue.getName() != null) {
                              name = currentValue.getName();
                            }
                            String id = "";
                            if (currentValue.getId() != null) {
                              id = currentValue.getId();
                            }
                            selectedDefaultValue.put(id + "||" + name);
                          }
                        }
                      }
                      valuesContainer.setTag(selectedDefaultValue.toString());
                    } else if ("Standard".equals(attribute.getType())) {
                      if (drivingValues != null) {
                        valuesContainer.setTag(getSelectedDrivingValues(drivingValues));
                      } else {
                        valuesContainer.setTag(null);
                      }
                    }
                  }
                  return true;
                }
                // Matching id, but the group join was closed: the target is left untouched, and
                // the next value is tried.
                if (drivingAttrValueId.equals(titleText)) {
                  continue;
                }
                // Different selection: a select target loses its value and its allowed list, and
                // its icon returns to the open state.
                if (tvValueView != null && ivRemoveView != null && "select".equals(tagType)) {
                  valuesContainer.setTag(null);
                  tvValueView.setText("");
                  tvValueView.setTag(null);
                  ivRemoveView.setImageResource(R.drawable.ic_action_next_item);
                }
              }
            } else {
              // No driving selection. With joinCondition false, the last clause is always true, so
              // the target is kept whenever both join flags are false, and in advanced search.
              // Otherwise a select target is cleared.
              if ("AdvancedSearch".equals(isFrom) || (!joinCondition && !setJoinCondition && (!joinCondition || prevExpressionGroup))) {
                continue;
              }
              if (tvValueView != null && ivRemoveView != null && "select".equals(tagType)) {
                valuesContainer.setTag(null);
                tvValueView.setText("");
                tvValueView.setTag(null);
                ivRemoveView.setImageResource(R.drawable.ic_action_next_item);
              }
            }
            // Reached only when this value did not match, so the result is reset before the next
            // value.
            isJoinConChecked = false;
          }
        }
      }
    }

    return isJoinConChecked;
  }

  /**
   * Value-dependency helper for a radio driving field. Every child of its radio group is treated
   * as a RadioButton, and its whole tag is compared with the criteria id. A checked match with the
   * joins open writes the allowed values to a select target and returns true. An unchecked match
   * clears a select target's text and icon and records false.
   */
  private boolean radioValueType(List<ConditionSetModel.Values> criteriaValues, String containerTagName, String itemGroupTag, String tagType,
      boolean prevExpressionGroup, boolean setJoinCondition, boolean expressionSet, boolean joinCondition,
      List<ConditionSetModel.Values> drivingValues, Attribute attribute) {
    boolean isJoinConChecked = expressionSet;
    if (criteriaValues != null) {
      for (int i = 0; i < criteriaValues.size(); i++) {
        ConditionSetModel.Values values = criteriaValues.get(i);

        if (values != null) {
          String drivingSelectedValueId = "";
          if (values.getId() != null) {
            drivingSelectedValueId = values.getId();
          }

          ViewGroup drivingItemGroup = (ViewGroup) parentContainer.findViewWithTag(containerTagName);
          ViewGroup itemGroup = (ViewGroup) parentContainer.findViewWithTag(itemGroupTag);
          if (drivingItemGroup != null && itemGroup != null) {
            // The driving container must hold an rg_value_container, as its children are read
            // without a null check.
            RadioToggleGroup radioToggleGroup = (RadioToggleGroup) drivingItemGroup.findViewById(R.id.rg_value_container);
            ViewGroup valuesContainer = null;

            if ("radio".equals(tagType)) {
              valuesContainer = (ViewGroup) itemGroup.findViewById(R.id.rg_value_container);
            } else if ("check".equals(tagType)) {
              valuesContainer = (ViewGroup) itemGroup.findViewById(R.id.ll_value_container);
            } else if ("select".equals(tagType)) {
              valuesContainer = (ViewGroup) itemGroup.findViewById(R.id.rl_value_container);
            }

            TextView tvValueView = (TextView) itemGroup.findViewById(R.id.tv_value);
            ImageView ivRemoveView = (ImageView) itemGroup.findViewById(R.id.iv_remove);
            for (int j = 0; j < radioToggleGroup.getChildCount(); j++) {
              // The tag is compared whole here, unlike the visibility paths, which cut it at "||".
              RadioButton radioButton = (RadioButton) radioToggleGroup.getChildAt(j);
              String currentValue = null;
              if (radioButton.getTag() != null) {
                currentValue = radioButton.getTag().toString();
              }

              // Options without a tag, and advanced search, leave everything unchanged.
              if (currentValue != null && !"AdvancedSearch".equals(isFrom)) {
                // Writes happen only for select targets; the Custom and Standard formats match
                // selectValueType.
                if (radioButton.isChecked() && drivingSelectedValueId.equals(currentValue) && (!joinCondition || expressionSet)) {
                  if (prevExpressionGroup && setJoinCondition && valuesContainer != null) {
                    if ("select".equals(tagType)) {
                      if ("Custom".equals(attribute.getType())) {
                        JSONArray selectedDefaultValue = new JSONArray();
                        if(drivingValues != null && drivingValues.size() > 0) {
                          for (int a = 0; a < drivingValues.size(); a++) {
                            ConditionSetModel.Values currentValueO=drivingValues.get(a);
                            if(currentValueO != null) {
                              String name = "";
                              if (currentValueO.getName() != null) {
                                name = currentValueO.getName();
                              }
                              String id = "";
                              if (currentValueO.getId() != null) {
                                id = currentValueO.getId();
                              }
                              selectedDefaultValue.put(id + "||" + name);
                            }
                          }
                        }
                        valuesContainer.setTag(selectedDefaultValue.toString());
                      } else if ("Standard".equals(attribute.getType())) {
                        if (drivingValues != null) {
                          valuesContainer.setTag(getSelectedDrivingValues(drivingValues));
                        } else {
                          valuesContainer.setTag(null);
                        }
                      }
                    }
                  } else if (!setJoinCondition && valuesContainer != null && "select".equals(tagType)) {
                    if ("Custom".equals(attribute.getType())) {
                      JSONArray selectedDefaultValue = new JSONArray();
                      if(drivingValues != null && drivingValues.size() > 0) {
                        for (int a = 0; a < drivingValues.size(); a++) {
                          ConditionSetModel.Values currentValueO=drivingValues.get(a);
                          if(currentValueO != null) {
                            String name = "";
                            if (currentValueO.getName() != null) {
                              name = currentValueO.getName();
                            }
                            String id = "";
                            if (currentValueO.getId() != null) {
                              id = currentValueO.getId();
                            }
                            selectedDefaultValue.put(id + "||" + name);
                          }
                        }
                      }
                      valuesContainer.setTag(selectedDefaultValue.toString());
                    } else if ("Standard".equals(attribute.getType())) {
                      if (drivingValues != null) {
                        valuesContainer.setTag(getSelectedDrivingValues(drivingValues));
                      } else {
                        valuesContainer.setTag(null);
                      }
                    }
                  }
                  isJoinConChecked = true;
                  break;
                }
                // Only the text and icon are cleared here; the value view's own tag is left as it
                // is.
                if (drivingSelectedValueId.equals(currentValue) && (!joinCondition || expressionSet) && valuesContainer != null) {
                  if ("select".equals(tagType)) {
                    valuesContainer.setTag(null);
                    tvValueView.setText("");
                    ivRemoveView.setImageResource(R.drawable.ic_action_next_item);
                  }
                  // An unchecked match records false; other options leave the result alone.
                  isJoinConChecked = false;
                }
              }
            }

            //Stop at the first matching value
            if (isJoinConChecked) {
              return isJoinConChecked;
            }
          }
        }
      }
    }
    return isJoinConChecked;
  }

  /**
   * Value-dependency helper for a check box driving field. A checked box whose string tag equals
   * the criteria id, with the joins open, writes the allowed values to the target's value
   * container whatever the target type, and returns true. An unchecked match clears only a select
   * target. Both the driving box container and the target's value container must exist, or the
   * value is skipped.
   */
  private boolean toggleValueType(List<ConditionSetModel.Values> criteriaValues, String containerTagName, String itemGroupTag, String tagType,
      boolean prevExpressionGroup, boolean setJoinCondition, boolean expressionSet, boolean joinCondition,
      List<ConditionSetModel.Values> drivingValues, Attribute attribute) {
    boolean isJoinConChecked = expressionSet;
    if (criteriaValues != null && criteriaValues.size() > 0) {
      for (int i = 0; i < criteriaValues.size(); i++) {
        ConditionSetModel.Values values = criteriaValues.get(i);

        if (values != null) {
          String drivingSelectedValueId = "";
          if (values.getId() != null) {
            drivingSelectedValueId = values.getId();
          }

          ViewGroup drivingItemGroup = (ViewGroup) parentContainer.findViewWithTag(containerTagName);
          ViewGroup itemGroup = (ViewGroup) parentContainer.findViewWithTag(itemGroupTag);
          if (drivingItemGroup != null && itemGroup != null) {
            LinearLayout checkboxContainer = (LinearLayout) drivingItemGroup.findViewById(R.id.ll_value_container);
            ViewGroup valuesContainer = null;

            if ("radio".equals(tagType)) {
              valuesContainer = (ViewGroup) itemGroup.findViewById(R.id.rg_value_container);
            } else if ("check".equals(tagType)) {
              valuesContainer = (ViewGroup) itemGroup.findViewById(R.id.ll_value_container);
            } else if ("select".equals(tagType)) {
              valuesContainer = (ViewGroup) itemGroup.findViewById(R.id.rl_value_container);
            }

            TextView tvValueView = (TextView) itemGroup.findViewById(R.id.tv_value);
            ImageView ivRemoveView = (ImageView) itemGroup.findViewById(R.id.iv_remove);
            // A target of any other type has no value container, so nothing is written and the
            // value is skipped.
            if (valuesContainer != null && checkboxContainer != null) {
              for (int j = 0; j < checkboxContainer.getChildCount(); j++) {
                CheckBox checkBox = (CheckBox) checkboxContainer.getChildAt(j);
                String currentValue = null;
                if (checkBox.getTag() != null) {
                  if (checkBox.getTag() instanceof String) {
                    currentValue = (String) checkBox.getTag();
                  }
                }

                if (currentValue != null && !"AdvancedSearch".equals(isFrom)) {
                  //Default select values are based on the driving attribute value
                  if (checkBox.isChecked() && drivingSelectedValueId.equals(currentValue) && (!joinCondition || expressionSet)) {
                    // The Custom and Standard formats written here are the same as in
                    // selectValueType.
                    if (prevExpressionGroup && setJoinCondition) {
                      if ("Custom".equals(attribute.getType())) {
                        JSONArray selectedDefaultValue = new JSONArray();
                        if(drivingValues != null && drivingValues.size() > 0) {
                          for (int a = 0; a < drivingValues.size(); a++) {
                            ConditionSetModel.Values currentValueO=drivingValues.get(a);
                            if(currentValueO != null) {
                              String name = "";
                              if (currentValueO.getName() != null) {
                                name = currentValueO.getName();
                              }
                              String id = "";
                              if (currentValueO.getId() != null) {
                                id = currentValueO.getId();
                              }
                              selectedDefaultValue.put(id + "||" + name);
                            }
                          }
                        }
                        valuesContainer.setTag(selectedDefaultValue.toString());
                      } else if ("Standard".equals(attribute.getType())) {
                        if (drivingValues != null) {
                          valuesContainer.setTag(getSelectedDrivingValues(drivingValues));
                        } else {
                          valuesContainer.setTag(null);
                        }
                      }
                    } else if (!setJoinCondition) {
                      if ("Custom".equals(attribute.getType())) {
                        JSONArray selectedDefaultValue = new JSONArray();
                        if(drivingValues != null && drivingValues.size() > 0) {
                          for (int a = 0; a < drivingValues.size(); a++) {
                            ConditionSetModel.Values currentValueO=drivingValues.get(a);
                            if(currentValueO != null) {
                              String name = "";
                              if (currentValueO.getName() != null) {
                                name = currentValueO.getName();
                              }
                              String id = "";
                              if (currentValueO.getId() != null) {
                                id = currentValueO.getId();
                              }
                              selectedDefaultValue.put(id + "||" + name);
                            }
                          }
                        }
                        valuesContainer.setTag(selectedDefaultValue.toString());
                      } else if ("Standard".equals(attribute.getType())) {
                        if (drivingValues != null) {
                          valuesContainer.setTag(getSelectedDrivingValues(drivingValues));
                        } else {
                          valuesContainer.setTag(null);
                        }
                      }
                    }
                    isJoinConChecked = true;
                    break;
                  }
                  // An unchecked matching box clears a select target's text and icon and records
                  // false.
                  if (drivingSelectedValueId.equals(currentValue) && (!joinCondition || expressionSet)) {
                    if ("select".equals(tagType)) {
                      valuesContainer.setTag(null);
                      tvValueView.setText("");
                      ivRemoveView.setImageResource(R.drawable.ic_action_next_item);
                    }
                    isJoinConChecked = false;
                  }
                }
              }

              //Stop at the first matching value
              if (isJoinConChecked) {
                return isJoinConChecked;
              }
            }
          }
        }
      }
    }
    return isJoinConChecked;
  }

  /**
   * Turns criteria values into DropDown options with id and name, using "" for a missing id or
   * name and skipping null entries. Standard attributes use this list as their allowed options.
   */
  private List<DropDown> getSelectedDrivingValues(List<ConditionSetModel.Values> drivingValues) {
    List<DropDown> dropDownList=new ArrayList<>();
    if(drivingValues != null && drivingValues.size() > 0) {
      for (int a = 0; a < drivingValues.size(); a++) {
        ConditionSetModel.Values currentValueO=drivingValues.get(a);
        if(currentValueO != null) {
          DropDown dropDown = new DropDown();
          // Ids default to "" rather than null, so later equals calls on them are safe.
          dropDown.setId(currentValueO.getId() != null ? currentValueO.getId() : "");
          String name = "";
          if (currentValueO.getName() != null) {
            name = currentValueO.getName();
          }
          dropDown.setName(name);
          dropDownList.add(dropDown);
        }
      }
    }
    return dropDownList;
  }

  /**
   * Rebuilds the allowed options of one target field from its value criteria. It first checks each
   * condition against the driving field's current state and records a validity flag per condition.
   * validateSetCondition then combines those flags through the group and set joins into one list
   * of allowed values and a default. The list is de-duplicated by id and applied to the target
   * according to its widget type and attribute kind. Finally, fields whose values depend on this
   * target are rebuilt in turn.
   */
  private void valueCriteriaData(String attrId, List<ConditionSetModel.ConditionSets> criteriaSet) throws JSONException {
    if (criteriaSet != null) {
      Attribute attribute = attrIdToAttribute.get(attrId);
      List<ConditionSetModel.ConditionSets> conditionSets=new ArrayList<>();
      List<ConditionSetModel.Values> conditionSetValues=new ArrayList<>();
      // itemGroup and itemGroup1 keep the lookups of the last condition processed, and the option
      // update below uses them.
      ViewGroup itemGroup = null;
      ViewGroup itemGroup1 = null;
      String tagType = null;
      // Sets are walked in list order; each one's groups are rebuilt as a fresh list.
      for (int i = 0; i < criteriaSet.size(); i++) {
        List<ConditionSetModel.Groups> groupList=new ArrayList<>();
        ConditionSetModel.ConditionSets sets = criteriaSet.get(i);
        if(sets != null) {
          boolean setJoinCondition = sets.joinCondition();
          List<ConditionSetModel.Groups> groupsList = sets.getGroups();
          if(groupsList != null) {
            for (int j = 0; j < groupsList.size(); j++) {
              ConditionSetModel.Groups groups = groupsList.get(j);
              if(groups != null) {
                boolean groupJoinCondition = groups.joinCondition();
                List<ConditionSetModel.Conditions> conditionsList = groups.getConditions();
                if(conditionsList != null && conditionsList.size() > 0) {
                  for (int k = 0; k < conditionsList.size(); k++) {
                    ConditionSetModel.Conditions conditions = conditionsList.get(k);
                    if(conditions != null) {
                      // The driving values decide validity; the attribute values are the options
                      // the target may offer when this condition holds.
                      List<ConditionSetModel.Values> selectedDrivingValues= conditions.getSelectedDrivingValues();
                      List<ConditionSetModel.Values> selectedAttrDrivingValues = conditions.getSelectedAttrDrivingValues();
                      ConditionSetModel.Attribute currentDrivingAttribute = null;
                      String drivingAttrId = "";
                      currentDrivingAttribute = conditions.getDrivingAttribute();
                      // The driving id comes from the driving attribute, or from the condition's
                      // attribute when no driving attribute is given.
                      if (currentDrivingAttribute != null) {
                        drivingAttrId = currentDrivingAttribute.getId();
                      } else {
                        ConditionSetModel.Attribute currentAttribute= conditions.getAttribute();
                        if(currentAttribute != null) {
                          drivingAttrId = currentAttribute.getAttributeId(); //Attribute Id
                        }
                      }

                      JSONObject drivingTagObj = attributeIdToTagName.get(drivingAttrId);
                      String drivingItemGroupTag = null;
                      String drivingTagType = null;
                      boolean conSetValid;
                      // The driving field's container and widget type, both read from its tag
                      // entry.
                      if (drivingTagObj != null) {
                        drivingItemGroupTag = drivingTagObj.optString("containerTagName");
                        drivingTagType = drivingTagObj.optString("tagType");
                        conSetValid = false;
                      } else {
                        // A driving attribute without a tag entry counts as satisfied; one with an
                        // entry starts unsatisfied until a selected value matches.
                        conSetValid = true;
                      }
                      JSONObject tagObject1 = attributeIdToTagName.get(attrId);
                      String attributeType = null;
                      String tagType1 = null;
                      if (tagObject1 != null) {
                        attributeType = (tagObject1.optString("containerTagName"));
                        tagType1 = tagObject1.optString("tagType");
                        tagType = tagObject1.optString("tagType");
                      }

                      //Values Items
                      itemGroup = (ViewGroup) parentContainer.findViewWithTag(attributeType);
                      // The inner container holding the target's options depends on its widget
                      // type; other types leave itemGroup1 as it was, possibly null, which skips
                      // the option update.
                      if (itemGroup != null) {
                        if ("radio".equals(tagType1)) {
                          itemGroup1 = (ViewGroup) itemGroup.findViewById(R.id.rg_value_container);
                        } else if ("check".equals(tagType1)) {
                          itemGroup1 = (ViewGroup) itemGroup.findViewById(R.id.ll_value_container);
                        } else if ("select".equals(tagType1)) {
                          itemGroup1 = (ViewGroup) itemGroup.findViewById(R.id.rl_value_container);
                        } else if ("multiSelect".equals(tagType1)) {
                          itemGroup1 = (ViewGroup) itemGroup.findViewById(R.id.value_layout);
                        }
                      }

                      // Each selected driving value is tried until one matches the driving field's
                      // state; conSetValid keeps the result of the last try.
                      if(selectedDrivingValues != null && selectedDrivingValues.size() > 0) {
                        for (int a = 0; a < selectedDrivingValues.size(); a++) {
                          ConditionSetModel.Values currentValueO=selectedDrivingValues.get(a);
                          if(currentValueO != null) {
                            String currentSelectedValue = "";
                            if (currentValueO.getId() != null) {
                              currentSelectedValue = currentValueO.getId();
                            }
                            // A missing driving container leaves the current result for this
                            // value.
                            ViewGroup drivingItemGroup = (ViewGroup) parentContainer.findViewWithTag(drivingItemGroupTag);
                            if (drivingItemGroup != null) {
                              // Select: the current option id is taken as in getSelectedValueId
                              // for DropDown and string tags.
                              if ("select".equals(drivingTagType)) {
                                TextView tvValue = (TextView) drivingItemGroup.findViewById(R.id.tv_value);
                                ImageView ivValue = (ImageView) drivingItemGroup.findViewById(R.id.iv_remove);

                                Object tag = null;
                                if (tvValue != null) {
                                  tag = tvValue.getTag();
                                }

                                String titleText = null;
                                if (tag != null) {
                                  if (tag instanceof DropDown) {
                                    DropDown dropDown = (DropDown) tag;
                                    titleText = dropDown.getId();
                                    if ("leadRankMeaning~container".equals(drivingItemGroupTag) || "leadStatusMeaning~container".equals(
                                        drivingItemGroupTag) || "leadSourceMeaning~container".equals(drivingItemGroupTag) || "wayToContact~container".equals(
                                        drivingItemGroupTag) || "srType~container".equals(drivingItemGroupTag)) {
                                      titleText = dropDown.getTypeCode();
                                    }
                                  } else if (tag instanceof String) {
                                    String dropDown = (String) tag;
                                    if (dropDown.length() > 0) {
                                      String[] values1 = dropDown.split("\\|\\|");
                                      titleText = values1[0];
                                    }
                                  }
                                }

                                // The remove icon sets isFieldRemove when it carries the driving
                                // container's tag.
                                String viewTag = null;
                                if (ivValue != null) {
                                  Object viewObjTag = ivValue.getTag();
                                  if (viewObjTag instanceof String) {
                                    viewTag = (String) viewObjTag;
                                  }
                                }
                                if (viewTag != null) {
                                  if (viewTag.equals(drivingItemGroupTag)) {
                                    isFieldRemove = true;
                                  }
                                }

                                //If id is not empty, we allow
                                if (titleText != null) {
                                  // A match right after the driving select was removed counts as
                                  // unsatisfied and resets the flag; a plain match satisfies and
                                  // stops. A mismatch after removal only resets the flag, keeping
                                  // the earlier result, and a plain mismatch is unsatisfied.
                                  // Advanced search leaves the result unchanged.
                                  if (!"AdvancedSearch".equals(isFrom)) {
                                    if (currentSelectedValue.equals(titleText) && isFieldRemove) {
                                      conSetValid = false;
                                      isFieldRemove = false;
                                    } else if (currentSelectedValue.equals(titleText)) {
                                      conSetValid = true;
                                      break;
                                    } else if (isFieldRemove && !currentSelectedValue.equals(titleText)) {
                                      isFieldRemove = false;
                                    } else {
                                      conSetValid = false;
                                    }
                                  }
                                }
                              } else if ("toggle".equals(drivingTagType) || "on_off".equals(drivingTagType)) {
                                // On/off driving fields satisfy the condition when the Y or N
                                // state equals the selected value id; advanced search leaves the
                                // result.
                                Switch toggleView = (Switch) drivingItemGroup.findViewById(R.id.sw_value);
                                if (toggleView != null) {
                                  String switchValue = toggleView.isChecked() ? "Y" : "N";
                                  if (!"AdvancedSearch".equals(isFrom)) {
                                    conSetValid = currentSelectedValue.equals(switchValue);
                                  }
                                }
                              } else if ("multiSelect".equals(drivingTagType)) {
                                TextView textView = (TextView) drivingItemGroup.findViewById(R.id.tv_multi_value);
                                if (textView != null) {
                                  if (textView.getTag() != null) {
                                    List<DropDown> dropDowns = (List<DropDown>) textView.getTag();
                                    // A checked option with the id satisfies and stops; an
                                    // unchecked option with the id makes it unsatisfied; other
                                    // options leave the result.
                                    for (int e = 0; e < dropDowns.size(); e++) {
                                      DropDown dropDown = dropDowns.get(e);
                                      String drivingAttrValueId = dropDown.getId();
                                      if (drivingAttrValueId != null && !"AdvancedSearch".equals(isFrom)) {
                                        if (dropDown.isChecked() && currentSelectedValue.equals(drivingAttrValueId)) {
                                          conSetValid = true;
                                          break;
                                        } else if (currentSelectedValue.equals(drivingAttrValueId)) {
                                          conSetValid = false;
                                        }
                                      }
                                    }
                                  }
                                }
                              } else if ("check".equals(drivingTagType)) {
                                LinearLayout checkboxContainer = (LinearLayout) drivingItemGroup.findViewById(R.id.ll_value_container);
                                if (checkboxContainer != null) {
                                  String currentValue = null;
                                  // currentValue is kept from the previous box when a box has no
                                  // string tag, so an untagged box is judged by the previous tag.
                                  for (int b = 0; b < checkboxContainer.getChildCount(); b++) {
                                    CheckBox checkBox = (CheckBox) checkboxContainer.getChildAt(b);
                                    if (checkBox.getTag() != null) {
                                      if (checkBox.getTag() instanceof String) {
                                        currentValue = (String) checkBox.getTag();
                                      }
                                    }
                                    if (currentValue != null && !"AdvancedSearch".equals(isFrom)) {
                                      if (checkBox.isChecked() && currentSelectedValue.equals(currentValue)) {
                                        conSetValid = true;
                                        break;
                                      } else if (currentSelectedValue.equals(currentValue)) {
                                        conSetValid = false;
                                      }
                                    }
                                  }
                                }
                              } else if ("radio".equals(drivingTagType)) {
                                // Radio and switch options compare the part of their tag before
                                // "||", with the same satisfy, unsatisfy and skip rules as check
                                // boxes.
                                RadioToggleGroup radioGroup = (RadioToggleGroup) drivingItemGroup.findViewById(R.id.rg_value_container);
                                if (radioGroup != null) {
                                  String currentValue = null;
                                  for (int b = 0; b < radioGroup.getChildCount(); b++) {
                                    if (radioGroup.getChildAt(b) instanceof RadioButton) {
                                      RadioButton radioButton = (RadioButton) radioGroup.getChildAt(b);
                                      if (radioButton.getTag() != null) {
                                        currentValue = radioButton.getTag().toString();
                                        // For example, a tag "5||High" is compared as "5".
                                        if (currentValue.contains("||")) {
                                          String[] valueArray = currentValue.split("\\|\\|");
                                          currentValue = valueArray[0];
                                        }
                                      }
                                      if (currentValue == null || "AdvancedSearch".equals(isFrom)) {
                                        continue;
                                      }
                                      if (radioButton.isChecked() && currentSelectedValue.equals(currentValue)) {
                                        conSetValid = true;
                                        break;
                                      } else if (currentSelectedValue.equals(currentValue)) {
                                        conSetValid = false;
                                      }
                                    } else if (radioGroup.getChildAt(b) instanceof Switch) {
                                      Switch switchButton = (Switch) radioGroup.getChildAt(b);
                                      if (switchButton.getTag() != null) {
                                        currentValue = switchButton.getTag().toString();
                                        if (currentValue.contains("||")) {
                                          String[] valueArray = currentValue.split("\\|\\|");
                                          currentValue = valueArray[0];
                                        }
                                      }
                                      if (currentValue == null || "AdvancedSearch".equals(isFrom)) {
                                        continue;
                                      }
                                      if (switchButton.isChecked() && currentSelectedValue.equals(currentValue)) {
                                        conSetValid = true;
                                        break;
                                      } else if (currentSelectedValue.equals(currentValue)) {
                                        conSetValid = false;
                                      }
                                    }
                                  }
                                }
                              } else if ("referenceField".equals(drivingTagType)) {
                                EditText simpleRTEdittext = (EditText) drivingItemGroup.findViewById(R.id.et_value);
                                // Reference fields are judged from their stored JSON value: the
                                // option id for select and radio, any attributeValues entry for
                                // multiSelect and check, and the value string for toggle and
                                // on_off. These only ever set the result to true, never back to
                                // false.
                                if (simpleRTEdittext != null && simpleRTEdittext.getTag() != null && simpleRTEdittext.getTag() instanceof JSONObject) {
                                  JSONObject tagObject = (JSONObject) simpleRTEdittext.getTag();
                                  if (tagObject != null) {
                                    String attributeValueId = tagObject.optString("inputType");
                                    if ("select".equals(attributeValueId) || "radio".equals(attributeValueId)) {
                                      if (tagObject.optString("customAttributeValueId").equals(currentSelectedValue)) {
                                        conSetValid = true;
                                      }
                                    } else if ("multiSelect".equals(attributeValueId) || "check".equals(attributeValueId)) {
                                      JSONArray attributeValuesArray = tagObject.optJSONArray("attributeValues");
                                      if (attributeValuesArray != null && attributeValuesArray.length() > 0) {
                                        for (int c = 0; c < attributeValuesArray.length(); c++) {
                                          JSONObject jsonObject = attributeValuesArray.optJSONObject(c);
                                          if (jsonObject != null) {
                                            String attrValuesId = jsonObject.optString("attributeId");
                                            if (attrValuesId.equals(currentSelectedValue)) {
                                              conSetValid = true;
                                              break;
                                            }
                                          }
                                        }
                                      }
                                    } else if ("toggle".equals(attributeValueId) || "on_off".equals(attributeValueId)) {
                                      String attributeValue = tagObject.optString("value");
                                      if (currentSelectedValue.equals(attributeValue)) {
                                        conSetValid = true;
                                      }
                                    }
                                  }
                                }
                              }
                              // Once satisfied, the remaining selected driving values are not
                              // tried.
                              if (conSetValid) {
                                break;
                              }
                            }
                          }
                        }
                      }
                      // One record is added per condition, carrying the group's index j, its join
                      // flag, the condition's value lists and conSetValid; validateGroupsCondition
                      // later combines them.
                      groupList.add(
                          new ConditionSetModel.Groups(conditionsList, false, j,
                              groupJoinCondition, selectedDrivingValues, selectedAttrDrivingValues, conSetValid));
                    }
                  }
                }
              }
            }
            // Every non-null set adds a record with index i, even when none of its groups produced
            // a record.
            conditionSets.add(new ConditionSetModel.ConditionSets(groupList, setJoinCondition , i));
          }
        }
      }

      // Combines the per-condition results; null only when no set records were built.
      ConditionSetModel.Attribute conditionSetAttribute = validateSetCondition(conditionSets);
      if(conditionSetAttribute != null) {
        List<ConditionSetModel.Values> selectedAttrIdArray = conditionSetAttribute.getSelectedAttrIdArray();
        // De-duplicates allowed values by id while keeping first-seen order, so ids 3, 1, 3 give
        // 3, 1.
        Map<String, ConditionSetModel.Values> attrIdMap = new LinkedHashMap<>();
        if(selectedAttrIdArray != null) {
          for (int i = 0; i < selectedAttrIdArray.size(); i++) {
            ConditionSetModel.Values currentValue=selectedAttrIdArray.get(i);
            if(currentValue != null) {
              String id = "";
              if (currentValue.getId() != null) {
                id = currentValue.getId();
              }

              String name = "";
              if (currentValue.getName() != null) {
                name = currentValue.getName();
              }

              // A value with a null id is keyed as "", so at most one such value is kept.
              if(!attrIdMap.containsKey(id)) {
                attrIdMap.put(id,currentValue);
              }
            }
          }
        }

        Map<String, ConditionSetModel.Values> unsortAttrIdMap = new LinkedHashMap<>(attrIdMap);
        for (Map.Entry<String, ConditionSetModel.Values> entry : unsortAttrIdMap.entrySet()) {
          conditionSetValues.add(entry.getValue());
        }
      }

      // Options are rewritten only when the target's option container was found.
      if(itemGroup1 != null) {
        // Custom attributes turn the allowed values into "id||name" strings and filter the
        // existing widgets by them.
        if ("Custom".equals(attribute.getType())) {
          JSONArray selectedDefaultValue = new JSONArray();
          if(conditionSetValues.size() > 0) {
            for (int a = 0; a < conditionSetValues.size(); a++) {
              ConditionSetModel.Values currentValue=conditionSetValues.get(a);
              if(currentValue != null) {
                String name = "";
                if (currentValue.getName() != null) {
                  name = currentValue.getName();
                }
                String id = "";
                if (currentValue.getId() != null) {
                  id = currentValue.getId();
                }
                selectedDefaultValue.put(id + "||" + name);
              }
            }
          }

          // Check box targets: defaults first, then every box is shown or hidden by the allowed
          // ids.
          if("check".equals(tagType)) {
            ViewGroup checkboxGroup = (ViewGroup) itemGroup.findViewById(R.id.ll_value_container);
            // isFrom is read here without a null check, so it must be set. Outside edit and
            // advanced search, the attribute's default data is applied first, so the filtering
            // below already sees those defaults.
            if (!isFrom.equals("Edit")) {
              if(isFrom != null && !"AdvancedSearch".equals(isFrom)) {
                String objectsFields = getDefaultDataFromAttribute(attrId);
                setDefaultData(attrId, objectsFields, parentContainer);
              }
            }
            if (checkboxGroup != null) {
              // A box stays visible only if its tag equals the id part of an allowed value; the
              // others are unchecked and hidden, so a hidden box cannot remain selected.
              for (int r = 0; r < checkboxGroup.getChildCount(); r++) {
                CheckBox checkBox = (CheckBox) checkboxGroup.getChildAt(r);
                boolean isSelectedAll = false;
                if (checkBox != null && checkBox.getTag() != null) {
                  for (int j = 0; j < selectedDefaultValue.length(); j++) {
                    String selectValue = selectedDefaultValue.optString(j);
                    if (selectValue != null) {
                      // An allowed value "7||Red" matches a box tagged "7".
                      if (selectValue.split("\\|\\|")[0].equals(checkBox.getTag())) {
                        isSelectedAll = true;
                      }
                    }
                  }
                }
                if(isSelectedAll) {
                  checkBox.setVisibility(View.VISIBLE);
                } else {
                  checkBox.setChecked(false);
                  checkBox.setVisibility(View.GONE);
                }
              }
            }
            // A second pass shows each box whose tag equals an allowed id.
            for (int j = 0; j < selectedDefaultValue.length(); j++) {
              String selectValue = selectedDefaultValue.optString(j);
              String id1 = "";
              if (selectValue != null) {
                id1 = selectValue.split("\\|\\|")[0];
              }

              for (int r = 0; r < checkboxGroup.getChildCount(); r++) {
                CheckBox checkBox = (CheckBox) checkboxGroup.getChildAt(r);
                if (checkBox != null) {
                  if (id1.equals(checkBox.getTag())) {
                    checkBox.setVisibility(View.VISIBLE);
                  }
                }
              }
            }
          } else if("radio".equals(tagType)){
            // Radio buttons and switches are matched through the attribute's right data. An
            // allowed id must equal a right entry's tag id, and the child's tag must equal that
            // entry's "tagId||tagName". Children that fail are unchecked and hidden.
            ViewGroup radioGroup = (ViewGroup) itemGroup.findViewById(R.id.rg_value_container);
            if (radioGroup != null) {
              for (int r = 0; r < radioGroup.getChildCount(); r++) {
                if (radioGroup.getChildAt(r) instanceof RadioButton) {
                  RadioButton radioButton = (RadioButton) radioGroup.getChildAt(r);
                  boolean isSelectedAll = false;
                  if (radioButton != null && radioButton.getTag() != null) {
                    for (int j = 0; j < selectedDefaultValue.length(); j++) {
                      String selectValue = selectedDefaultValue.optString(j);
                      if (selectValue != null) {
                        String[] split = selectValue.split("\\|\\|");
                        String name = split[0];
                        if (attribute != null) {
                          // getRightData must not be null, as it is iterated without a check.
                          List<Attribute.Right> rightData = attribute.getRightData();
                          for (int l = 0; l < rightData.size(); l++) {
                            Attribute.Right currentRightData=rightData.get(l);
                            if (currentRightData != null && name != null) {
                              if (name.equals(currentRightData.getTagId())) {
                                String tagId = currentRightData.getTagId();
                                String tagName = currentRightData.getTagName();
                                if (radioButton != null && radioButton.getTag().equals(tagId + "||" + tagName)) {
                                  isSelectedAll = true;
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                  if(isSelectedAll) {
                    radioButton.setVisibility(View.VISIBLE);
                  } else {
                    radioButton.setChecked(false);
                    radioButton.setVisibility(View.GONE);
                  }
                } else if(radioGroup.getChildAt(r) instanceof Switch) {
                  Switch switchButton = (Switch) radioGroup.getChildAt(r);
                  boolean isSelectedAll = false;
                  if (switchButton != null && switchButton.getTag() != null) {
                    for (int j = 0; j < selectedDefaultValue.length(); j++) {
                      String selectValue = selectedDefaultValue.optString(j);
                      if (selectValue != null) {
                        String[] split = selectValue.split("\\|\\|");
                        String name = split[0];
                        if (attribute != null) {
                          List<Attribute.Right> rightData = attribute.getRightData();
                          for (int l = 0; l < rightData.size(); l++) {
                            Attribute.Right currentRightData=rightData.get(l);
                            if (currentRightData != null && name != null) {
                              if (name.equals(currentRightData.getTagId())) {
                                String tagId = currentRightData.getTagId();
                                String tagName = currentRightData.getTagName();
                                if (switchButton != null && switchButton.getTag().equals(tagId + "||" + tagName)) {
                                  isSelectedAll = true;
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                  if(isSelectedAll) {
                    switchButton.setVisibility(View.VISIBLE);
                  } else {
                    switchButton.setChecked(false);
                    switchButton.setVisibility(View.GONE);
                  }
                }
              }
            }

            for (int j = 0; j < selectedDefaultValue.length(); j++) {
              String selectValue = selectedDefaultValue.optString(j);
              String tagId = "";
              if (selectValue != null) {
                // A limit of -1 keeps a trailing empty name, so "7||" splits to ["7", ""] and
                // index 1 exists.
                String[] split = selectValue.split("\\|\\|", -1);
                tagId = split[0];
                String tagName = split[1];
              }

              for (int r = 0; r < radioGroup.getChildCount(); r++) {
                if (radioGroup.getChildAt(r) instanceof RadioButton) {
                  RadioButton radioButton = (RadioButton) radioGroup.getChildAt(r);
                  if (radioButton != null) {
                    // Every child here must carry a string tag or none, since the tag is cast to
                    // String.
                    String isSelectedAll = (String) radioButton.getTag();
                    if (attribute != null) {
                      List<Attribute.Right> rightData = attribute.getRightData();
                      for (int l = 0; l < rightData.size(); l++) {
                        Attribute.Right currentRightData=rightData.get(l);
                        if (currentRightData != null && tagId != null) {
                          if (tagId.equals(currentRightData.getTagId())) {
                            String tagId1 = currentRightData.getTagId();
                            String tagName1 = currentRightData.getTagName();
                            if (isSelectedAll != null && isSelectedAll.equals(tagId1 + "||" + tagName1)) {
                              radioButton.setVisibility(View.VISIBLE);
                            }
                          }
                        }
                      }
                    }
                  }
                } else if(radioGroup.getChildAt(r) instanceof Switch) {
                  Switch switchButton = (Switch) radioGroup.getChildAt(r);
                  if (switchButton != null) {
                    String isSelectedAll = (String) switchButton.getTag();
                    if (attribute != null) {
                      List<Attribute.Right> rightData = attribute.getRightData();
                      for (int l = 0; l < rightData.size(); l++) {
                        Attribute.Right currentRightData=rightData.get(l);
                        if (currentRightData != null && tagId != null) {
                          if (tagId.equals(currentRightData.getTagId())) {
                            String tagId1 = currentRightData.getTagId();
                            String tagName1 = currentRightData.getTagName();
                            if (isSelectedAll != null && isSelectedAll.equals(tagId1 + "||" + tagName1)) {
                              switchButton.setVisibility(View.VISIBLE);
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          } else if(tagType != null && "select".equals(tagType)) {
            // Select targets keep the current selection only if its string tag's id is among the
            // allowed ids; otherwise it is cleared.
            ViewGroup itemGroup2 = (ViewGroup) itemGroup.findViewById(R.id.rl_value_container);
            TextView tvValue = (TextView) itemGroup.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView) itemGroup.findViewById(R.id.iv_remove);
            if(itemGroup2 != null && tvValue != null && ivRemove != null) {
              if (!isFrom.equals("Edit")) {
                if(isFrom != null && !"AdvancedSearch".equals(isFrom)) {
                  String objectsFields = getDefaultDataFromAttribute(attrId);
                  setDefaultData(attrId, objectsFields, parentContainer);
                }
              }
              // Stays false when the current tag is a DropDown rather than a string, so such a
              // selection is always cleared.
              boolean isSelectedAll= false;
              for (int j = 0; j < selectedDefaultValue.length(); j++) {
                String selectValue = selectedDefaultValue.optString(j);
                if (selectValue != null) {
                  String[] split = selectValue.split("\\|\\|");
                  String name = split[0];
                  if(tvValue != null && tvValue.getTag() != null) {
                    Object tagO = tvValue.getTag();
                    if(tagO != null && tagO instanceof String) {
                      String tValue = (String) tagO;
                      if(tValue != null) {
                        String tValue1 = tValue.split("\\|\\|")[0];
                        if (name.equals(tValue1)) {
                          isSelectedAll = true;
                        }
                      }
                    }
                  }
                }
              }
              // Clearing happens before the default below is applied, so the default can fill the
              // emptied select.
              if(!isSelectedAll) {
                tvValue.setTag(null);
                tvValue.setText("");
                ivRemove.setImageResource(R.drawable.ic_action_next_item);
              }
            }
            // The allowed list is stored on the value container as a JSON array string.
            itemGroup2.setTag(selectedDefaultValue.toString());
            try {
              // The default from the chosen set is serialised to JSON with Gson and applied;
              // setDefaultData fills the select only while it is empty, and any failure is logged
              // and leaves the field as it is.
              String objectsFields = getDefaultDataString(conditionSetAttribute.getDefaultValue());
              setDefaultData(attrId, objectsFields, parentContainer);
            } catch (Exception e) {
              Log.e("Exception ", e.getMessage());
            }
          } else if(tagType != null && "multiSelect".equals(tagType)) {
            // Multi-select targets get a fresh option list of the allowed values, in allowed
            // order.
            ViewGroup itemGroup2 = (ViewGroup) itemGroup.findViewById(R.id.value_layout);
            TextView tvValue = (TextView) itemGroup2.findViewById(R.id.tv_multi_value);
            if(itemGroup2 != null && tvValue != null) {
              List<DropDown> dropDowns = new ArrayList<>();
              if (!isFrom.equals("Edit")) {
                if(isFrom != null && !"AdvancedSearch".equals(isFrom)) {
                  String objectsFields = getDefaultDataFromAttribute(attrId);
                  setDefaultData(attrId, objectsFields, parentContainer);
                }
              }
              // The existing option list, if any, supplies DropDown objects whose checked state
              // should survive.
              List<DropDown> dropDownList=null;
              if(tvValue.getTag() != null) {
                dropDownList = (List<DropDown>) tvValue.getTag();
              }
              String selectedValues = "";
              boolean isMultiSelectFound = false;
              int checkCount = 0;

              for (int j = 0; j < selectedDefaultValue.length(); j++) {
                String selectValue = selectedDefaultValue.optString(j);
                if (selectValue != null) {
                  String id1 = selectValue.split("\\|\\|")[0];
                  String name11 = selectValue.split("\\|\\|", -1)[1];
                  boolean isExistsValue=false;
                  if(dropDownList != null && dropDownList.size() > 0) {
                    for (int e = 0; e < dropDownList.size(); e++) {
                      if (id1.equals(dropDownList.get(e).getId())) {
                        DropDown dropDown=dropDownList.get(e);
                        dropDowns.add(dropDown);
                        if(dropDown.isChecked()) {
                          // Checked names are joined with commas, so A then B gives "A,B"; the
                          // counter adds a comma before every name after the first.
                          if (checkCount++ > 0) {
                            selectedValues = String.format("%s,", selectedValues);
                          }
                          selectedValues = selectedValues+dropDown.getName(); //Name
                        }
                        isExistsValue = true;
                        break;
                      }
                    }
                  }
                  // Ids not found in the old list are added as new unchecked, enabled options.
                  if(!isExistsValue) {
                    DropDown dropDown = new DropDown();
                    dropDown.setId(id1);
                    dropDown.setName(name11);
                    dropDown.setChecked(false);
                    dropDown.setEnabled(true);
                    dropDowns.add(dropDown);
                  }
                  isMultiSelectFound=true;
                }
              }

              // No allowed values clears the option list and the text.
              if(!isMultiSelectFound) {
                tvValue.setTag(null);
                tvValue.setText("");
              } else {
                // The attribute must not be null here, as its data table column is read without a
                // check.
                JSONObject dataTableColumn = attribute.getDataTableColumn();
                String sort = null;
                if (dataTableColumn != null) {
                  sort = dataTableColumn.optString("sort");
                }
                // Options are sorted by the data table column's sort setting; an empty sorted
                // result falls back to the unsorted list.
                List<DropDown> sortFunction = commonUtil.sortValues(dropDowns, sort);
                if (sortFunction.size() > 0) {
                  tvValue.setTag(sortFunction);
                } else {
                  tvValue.setTag(dropDowns);
                }
                tvValue.setText(selectedValues);
              }
            }
          }
        } else {
          // Standard attributes keep allowed values as a DropDown list, and a current DropDown
          // selection whose id is not allowed is cleared.
          if("Standard".equals(attribute.getType())) {
            List<DropDown> selectedDrivingValues = getSelectedDrivingValues(conditionSetValues);
            ViewGroup itemGroup2 = (ViewGroup) itemGroup.findViewById(R.id.rl_value_container);
            TextView tvValue = (TextView) itemGroup.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView) itemGroup.findViewById(R.id.iv_remove);
            TextView tvLabel = (TextView) itemGroup.findViewById(R.id.tv_label);
            if (itemGroup2 != null && tvValue != null && ivRemove != null) {
              boolean isSelectedAll= false;
              if(selectedDrivingValues != null && selectedDrivingValues.size() > 0) {
                for (int j = 0; j < selectedDrivingValues.size(); j++) {
                  DropDown dropDown = selectedDrivingValues.get(j);
                  if(dropDown != null) {
                    String selectValue = dropDown.getId();
                    if (tvValue != null && tvValue.getTag() != null) {
                      Object tagO = tvValue.getTag();
                      if (tagO != null && tagO instanceof DropDown) {
                        DropDown tValue = (DropDown) tagO;
                        if (tValue != null) {
                          if (selectValue.equals(tValue.getId())) {
                            isSelectedAll = true;
                          }
                        }
                      }
                    }
                  }
                }
              }
              // Also cleared when the current tag is not a DropDown.
              if(!isSelectedAll) {
                tvValue.setTag(null);
                tvValue.setText("");
                ivRemove.setImageResource(R.drawable.ic_action_next_item);
              }
            }
            // The label must exist here. It is tagged true under dependency_tag, and the allowed
            // list is stored on the value container.
            tvLabel.setTag(R.string.dependency_tag, true);
            if (itemGroup2 != null) {
              itemGroup2.setTag(selectedDrivingValues);
            }
          }
        }
      }

      // If this target also drives other value dependencies, they are rebuilt now, so one change
      // ripples down the chain.
      if (attribute != null){
        JSONArray jsonArray = drivingAttrIdToValueAttrId.get(attribute.getAttributeId());
        if(jsonArray != null && jsonArray.length() > 0) {
          innerValueDependencies(attribute);
        }
      }
    }
  }

  /**
   * Serialises the chosen default value with Gson; null in gives null, and a serialisation error
   * is logged and also gives null.
   */
  private String getDefaultDataString(ConditionSetModel.Values defaultValue) {
    String objectsFields = null;
    if(defaultValue != null) {
      try {
        Gson gson = new Gson();
        objectsFields = gson.toJson(defaultValue);
      } catch (Exception e) {
        Log.e("Exception ",e.getMessage());
      }
    }
    return objectsFields;
  }

  /**
   * Returns the attribute's stored default data, or null when the id or the attribute is unknown.
   */
  private String getDefaultDataFromAttribute(String attributeId) {
    String objectsFields = null;
    if(attributeId != null) {
      try {
        Attribute attribute = attrIdToAttribute.get(attributeId);
        if(attribute != null) {
          objectsFields = attribute.getDefaultData();
        }
      } catch (Exception e) {
        Log.e("Exception ",e.getMessage());
      }
    }
    return objectsFields;
  }

  /**
   * Combines the sets into one allowed-value list and default. A set with values at index 0 is
   * held back unless it is the only set. A later set that passes the join starts from the held
   * values, appends its own and takes its default. An OR set with no values falls back to the held
   * values alone. Example: A {1,2} then OR B {3} gives {1,2,3} with B's default; OR B empty gives
   * {1,2} with A's default; AND B empty gives an empty list.
   */
  private ConditionSetModel.Attribute validateSetCondition(List<ConditionSetModel.ConditionSets> conditionSets) {
    boolean invalidateSetData = false;
    List<ConditionSetModel.Values> selectedAttrValuesArray = new ArrayList<>();
    List<ConditionSetModel.Values> selectedAttrSetValues = new ArrayList<>();
    ConditionSetModel.Attribute finalAttribute = null;
    ConditionSetModel.Values finalDefaultValue = null;
    if(conditionSets != null && conditionSets.size() > 0) {
      ConditionSetModel.Values currentDefaultValue = null;
      boolean prevValidGroup = false;
      for (int i = 0; i < conditionSets.size(); i++) {
        ConditionSetModel.ConditionSets currentSetObject = conditionSets.get(i);
        if(currentSetObject != null) {
          List<ConditionSetModel.Groups> selectedSetGroups = currentSetObject.getGroups();
          // The index is compared as text, so the first set is recognised by its recorded index 0,
          // not by its position.
          String criteriaIndex = String.valueOf(currentSetObject.getCriteriaIndex());
          boolean currentSetJoinCondition = currentSetObject.joinCondition();
          ConditionSetModel.Attribute validGroupData = validateGroupsCondition(selectedSetGroups);
          List<ConditionSetModel.Values> selectedSetGroupsArray = validGroupData.getSelectedAttrIdArray();
          if (selectedSetGroupsArray != null) {
            if (selectedSetGroupsArray.size() > 0) {
              // The first set's values and default are always remembered, so later sets can start
              // from them.
              if ("0".equals(criteriaIndex)) {
                currentDefaultValue = validGroupData.getDefaultValue();
                selectedAttrSetValues.addAll(selectedSetGroupsArray);
                //With a single set, its values are used directly
                if (conditionSets.size() == 1) {
                  // With a single set, its values become the result at once, as a copy.
                  selectedAttrValuesArray = getInitialSetIndex(selectedAttrSetValues);
                  finalDefaultValue = currentDefaultValue;
                  prevValidGroup = true;
                  invalidateSetData = false;
                } else {
                  // With more sets, the first set's values wait until a later set decides how to
                  // join them.
                  invalidateSetData = true;
                  prevValidGroup = true;
                }
              } else if (!currentSetJoinCondition || prevValidGroup) {
                // A pending first set is taken into the result once, before this set's values are
                // appended.
                if(invalidateSetData) {
                  selectedAttrValuesArray = getInitialSetIndex(selectedAttrSetValues);
                  invalidateSetData = false;
                }

                // The default always follows the last set that joined.
                finalDefaultValue = validGroupData.getDefaultValue();
                selectedAttrValuesArray.addAll(selectedSetGroupsArray);
                prevValidGroup = true;
              }
            } else {
              // An OR set without values still releases the pending first set with its default; an
              // AND set without values releases nothing.
              if (invalidateSetData && !currentSetJoinCondition) { //Fall back to the values of the first set
                selectedAttrValuesArray = getInitialSetIndex(selectedAttrSetValues);
                finalDefaultValue = currentDefaultValue;
                invalidateSetData = false;
              }
              // A set without values marks the running result false, so a following AND set cannot
              // join.
              prevValidGroup = false;
            }
          }
        }
      }
      // The last set's validity flag is stored alongside the list and the default.
      finalAttribute = new ConditionSetModel.Attribute("","","","","");
      finalAttribute.setSelectedAttrIdArray(selectedAttrValuesArray, finalDefaultValue, prevValidGroup);
    }
    return finalAttribute;
  }

  /**
   * Conditions JSONArray represents Groups in UI
   */
  private ConditionSetModel.Attribute validateGroupsCondition(List<ConditionSetModel.Groups> selectedGroups) {
    // Combines the per-condition group records of one set in the same way validateSetCondition
    // combines sets. Records with group index 0 all collect their values and their first
    // condition's default. Later records join by their flag, and an invalid AND record discards
    // everything gathered so far. Returns an attribute holding the resulting values and default.
    boolean invalidateGroupConditions = false;
    List<ConditionSetModel.Values> selectedCurrentSetValues = new ArrayList<>();
    List<ConditionSetModel.Values> selectedCurrentSetJSONArray = new ArrayList<>();
    ConditionSetModel.Values selectedCurrentSetDefaultValue = null;
    if(selectedGroups != null && selectedGroups.size() > 0) {
      ConditionSetModel.Values currentDefaultSetValue = null;
      boolean preValidGroupCondition = false;
      for (int j = 0; j < selectedGroups.size(); j++) {
        ConditionSetModel.Groups currentSetObject = selectedGroups.get(j);
        if(currentSetObject != null) {
          // Index 0 is recognised as text, and every condition of the first group produces its own
          // record with that index.
          String currentExpressionIndex = String.valueOf(currentSetObject.getGroupIndex());
          boolean isCurrentGroupCondition = currentSetObject.isGroupCriteriaJoin();
          boolean isCurrentGroupValid = currentSetObject.isGroupValid();
          List<ConditionSetModel.Values> selectedAttrIdArray = currentSetObject.getSelectedAttrDrivingValues();
          List<ConditionSetModel.Conditions> selectedGroupConditions = currentSetObject.getConditions();
          if (selectedAttrIdArray != null) {
            if (isCurrentGroupValid) {
              // Every valid record of group 0 adds its values. A record with an empty value list
              // adds nothing and leaves the group pending flag unset.
              if ("0".equals(currentExpressionIndex)) {
                for (int i = 0; i < selectedAttrIdArray.size(); i++) {
                  ConditionSetModel.Values currentValue=selectedAttrIdArray.get(i);
                  if (selectedGroupConditions != null && selectedGroupConditions.size() > 0) {
                    currentDefaultSetValue = selectedGroupConditions.get(0).getDefaultValue();
                  }
                  selectedCurrentSetValues.add(currentValue);
                  preValidGroupCondition = true;
                  invalidateGroupConditions = true;
                }
                //With a single group, its values are used directly
                if (selectedGroups.size() == 1 && invalidateGroupConditions) {
                  // With exactly one record, its values become the result at once.
                  selectedCurrentSetJSONArray = getInitialGroupIndex(selectedCurrentSetValues);
                  selectedCurrentSetDefaultValue = currentDefaultSetValue;
                  invalidateGroupConditions = false;
                }
              } else if (!isCurrentGroupCondition || preValidGroupCondition) {
                // getInitialGroupIndex returns the same list it is given, so from here on the
                // result and the group 0 list are one object, and appending to the result also
                // extends it.
                if(invalidateGroupConditions) {
                  selectedCurrentSetJSONArray = getInitialGroupIndex(selectedCurrentSetValues);
                  selectedCurrentSetDefaultValue = currentDefaultSetValue;
                  invalidateGroupConditions = false;
                }
                if(selectedGroupConditions != null && selectedGroupConditions.size() > 0) {
                  // The default switches to this group's first condition default.
                  selectedCurrentSetDefaultValue = selectedGroupConditions.get(0).getDefaultValue();
                }
                selectedCurrentSetJSONArray.addAll(selectedAttrIdArray);
                preValidGroupCondition = true;
              }
            } else {
              // An invalid OR record falls back to the group 0 values; an invalid AND record
              // empties the result and the default.
              if (invalidateGroupConditions && !isCurrentGroupCondition) {
                selectedCurrentSetJSONArray = getInitialGroupIndex(selectedCurrentSetValues);
                selectedCurrentSetDefaultValue = currentDefaultSetValue;
                invalidateGroupConditions = false;
              } else if (isCurrentGroupCondition) {  //Invalidate the previously collected values
                // A fresh list, so the earlier values are dropped from the result only.
                selectedCurrentSetJSONArray = new ArrayList<ConditionSetModel.Values>();
                selectedCurrentSetDefaultValue = null;
              }
              preValidGroupCondition = false;
            }
          }
        }
      }
    }
    // The validity flag passed here is always false; validateSetCondition relies only on the list
    // and default.
    ConditionSetModel.Attribute finalAttribute = new ConditionSetModel.Attribute("","","","","");
    finalAttribute.setSelectedAttrIdArray(selectedCurrentSetJSONArray, selectedCurrentSetDefaultValue, false);
    return finalAttribute;
  }

  /**
   * Returns the list it was given, not a copy; null gives null.
   */
  private List<ConditionSetModel.Values> getInitialGroupIndex(List<ConditionSetModel.Values> selectedCurrentSetValues) {
    JSONArray jsonArray=new JSONArray();
    if(selectedCurrentSetValues != null) {
      for (int i = 0; i < selectedCurrentSetValues.size(); i++) {
        ConditionSetModel.Values values=selectedCurrentSetValues.get(i);
        jsonArray.put(values);
      }
    }
    return selectedCurrentSetValues;
  }

  /**
   * Returns a new list with the same values, so later appends leave the held set values untouched;
   * null gives an empty list.
   */
  private List<ConditionSetModel.Values> getInitialSetIndex(List<ConditionSetModel.Values> selectedAttrValuesArray) {
    List<ConditionSetModel.Values> valuesList=new ArrayList<>();
    if(selectedAttrValuesArray != null ) {
      valuesList.addAll(selectedAttrValuesArray);
    }
    return valuesList;
  }

  //All Inner Dependency Attribute data Execution.
  private void innerVisibility(Attribute attribute) {
    // Re-evaluates the visibility of every field that depends on the given attribute, using the
    // kept visibility criteria, and clears the value of any dependent that ends up hidden.
    // attrIdToVisibleCriteriaArray must have been set first by attrDependentVisibility or
    // getVisibilityCriteriaByAttId.
    if(attribute != null) {
      JSONArray attributeIdsJSONArray = drivingAttrIdToAttrId.get(attribute.getAttributeId());
      if(attributeIdsJSONArray != null) {
        for (int i = 0; i < attributeIdsJSONArray.length(); i++) {
          String attributeId = attributeIdsJSONArray.optString(i);
          List<ConditionSetModel.ConditionSets> criteriaSet = attrIdToVisibleCriteriaArray.get(attributeId);
          try {
            criteriaData(attributeId, criteriaSet, "visibility");
            JSONObject tagObject = attributeIdToTagName.get(attributeId);
            if (tagObject != null) {
              // Defaults of "" keep the lookups below from running with null tags.
              String containerTagName = tagObject.optString("containerTagName", "");
              String tagType = tagObject.optString("tagType", "");
              ViewGroup itemGroup = (ViewGroup) parentContainer.findViewWithTag(containerTagName);
              if (itemGroup != null) {
                // Only hidden dependents are reset; visible ones keep their values.
                if (itemGroup.getVisibility() == View.GONE) {
                  resetViewGroup(tagType, containerTagName, itemGroup);
                }
              }
            }
          } catch (JSONException e) {
            Log.d("DependencyUtil::","innerVisibility: "+e.getMessage());
          }
        }
      }
    }
  }

  /**
   * Rebuilds the allowed values of each field listed under the attribute in
   * drivingAttrIdToValueAttrId that has value criteria. It calls valueCriteriaData, which comes
   * back here for that field's own dependents.
   */
  private void innerValueDependencies(Attribute attribute) {
    if(attribute != null) {
      JSONArray attributeIdsJSONArray = drivingAttrIdToValueAttrId.get(attribute.getAttributeId());
      if(attributeIdsJSONArray != null) {
        for (int i = 0; i < attributeIdsJSONArray.length(); i++) {
          String attributeId = attributeIdsJSONArray.optString(i);
          try {
            // Without the kept value criteria map, no dependent is rebuilt.
            if (attrIdToValueCriteriaArray != null) {
              List<ConditionSetModel.ConditionSets> criteriaSet = attrIdToValueCriteriaArray.get(attributeId);
              if (criteriaSet != null && criteriaSet.size() > 0) {
                valueCriteriaData(attributeId, criteriaSet);
              }
            }
          } catch (JSONException e) {
            Log.d("DependencyUtil", "::innerValueDependencies::" + e.getMessage());
          }
        }
      }
    }
  }

  /**
   * Clears a field's value according to its widget type; select fields in state, country and
   * address type containers are left alone.
   */
  private void resetViewGroup(String tagType, String containerTagName, ViewGroup itemGroup) {
    TextView tvValue = null;
    ImageView ivValue = null;
    View etValue = null;
    Switch swValue = null;
    LinearLayout llValueContainer = null;
    TextView tvMultiValue = null;
    RadioToggleGroup rgValueContainer = null;

    // tv_value is looked up for every type, so number containers can reuse it below.
    tvValue = (TextView) itemGroup.findViewById(R.id.tv_value);
    if ("select".equals(tagType)) {
      ivValue = (ImageView) itemGroup.findViewById(R.id.iv_remove);
    } else if ("input".equals(tagType) || "textarea".equals(tagType)) {
      etValue = itemGroup.findViewById(R.id.et_value);
    } else if ("toggle".equals(tagType) || "on_off".equals(tagType)) {
      swValue = (Switch) itemGroup.findViewById(R.id.sw_value);
    } else if ("check".equals(tagType)) {
      llValueContainer = (LinearLayout) itemGroup.findViewById(R.id.ll_value_container);
    } else if ("radio".equals(tagType)) {
      rgValueContainer = (RadioToggleGroup) itemGroup.findViewById(R.id.rg_value_container);
    } else if ("multiSelect".equals(tagType)) {
      tvMultiValue = (TextView) itemGroup.findViewById(R.id.tv_multi_value);
    }

    //we should reset the value here
    if ("orderNumber~container".equals(containerTagName) || "invoiceNumber~container".equals(containerTagName) || (
        "shipNumber~container".equals(containerTagName))) {
      // Order, invoice and ship number containers clear their tv_value through the text branch,
      // which runs only for input and textarea types.
      etValue = tvValue;
    }

    if ("select".equals(tagType) && (tvValue != null && ivValue != null)) {
      // State, country and address type selects keep their value.
      if (!containerTagName.startsWith("state~") && !containerTagName.startsWith("country~") && !containerTagName.startsWith("addressType~")) {
        tvValue.setText("");
        tvValue.setTag(null);
        ivValue.setImageResource(R.drawable.ic_action_next_item);
      }
    } else if (("input".equals(tagType) || "textarea".equals(tagType)) && etValue != null) {
      // EditText is a TextView subclass, so the more specific checks must come first; a plain
      // TextView also loses its tag.
      if (etValue instanceof RichEditor) {
        RichEditor simpleRTEdittext = (RichEditor) etValue;
        simpleRTEdittext.setText("");
      } else if (etValue instanceof EditText) {
        EditText simpleRTEdittext = (EditText) etValue;
        simpleRTEdittext.setText("");
      } else if (etValue instanceof TextView) {
        TextView simpleRTEdittext = (TextView) etValue;
        simpleRTEdittext.setText("");
        simpleRTEdittext.setTag(null);
      }

    } else if (("toggle".equals(tagType) || "on_off".equals(tagType)) && swValue != null) {
      // On/off fields are reset to unchecked.
      swValue.setChecked(false);
    } else if ("check".equals(tagType) && llValueContainer != null) {
      for (int a = 0; a < llValueContainer.getChildCount(); a++) {
        CheckBox checkBox = (CheckBox) llValueContainer.getChildAt(a);
        if(checkBox != null) {
          checkBox.setChecked(false);
        }
      }
    } else if ("radio".equals(tagType) && rgValueContainer != null) {
      for (int j = 0; j < rgValueContainer.getChildCount(); j++) {
        if (rgValueContainer.getChildAt(j) instanceof RadioButton) {
          RadioButton radioButton = (RadioButton) rgValueContainer.getChildAt(j);
          if (radioButton != null) {
            radioButton.setChecked(false);
          }
        } else if (rgValueContainer.getChildAt(j) instanceof Switch) {
          Switch switchButton = (Switch) rgValueContainer.getChildAt(j);
          if(switchButton != null) {
            switchButton.setChecked(false);
          }
        }
      }
      // Resets the group's own checked id, so no option stays recorded as chosen.
      rgValueContainer.setmCheckedId(-1);
    } else if ("multiSelect".equals(tagType) && (tvMultiValue != null && tvMultiValue.getTag() != null)) {
      // Only the checked flags of the options change; the displayed text is left as it is.
      List<DropDown> dropDowns = (List<DropDown>) tvMultiValue.getTag();
      for (int i = 0; i < dropDowns.size(); i++) {
        DropDown dropDown=dropDowns.get(i);
        dropDown.setChecked(false);
      }
    }
  }

  //Below Criteria Data for Section Visibility validation
  private boolean validateSectionCondition(String attrId, ConditionSetModel.Groups groups, boolean prevExpressionGroup,
      boolean setJoinCondition, boolean currentGroup, boolean joinCondition, String type) {
    // Section counterpart of validateCondition: the target is the section view tagged
    // "<id>~section", and the conditions in the group are all required. A driving attribute
    // without a tag entry shows the section and returns true at once.
    if (groups != null) {
      List<ConditionSetModel.Conditions> conditionsList = groups.getConditions();
      if (conditionsList != null && conditionsList.size() > 0) {
        for (ConditionSetModel.Conditions conditions : conditionsList) {
          if (conditions != null) {
            String drivingAttrId = "";
            ConditionSetModel.Attribute drivingAttrObject = conditions.getDrivingAttribute();
            if (drivingAttrObject != null) {
              drivingAttrId = drivingAttrObject.getId();
            } else {
              //Without a driving attribute, the driving attribute id is taken from the condition's attribute
              ConditionSetModel.Attribute sectionAttrIdObject = conditions.getAttribute();
              if (sectionAttrIdObject != null) {
                drivingAttrId = sectionAttrIdObject.getAttributeId();
              }
            }

            List<ConditionSetModel.Values> selectedDrivingValues = conditions.getSelectedDrivingValues();
            JSONObject tagObject = attributeIdToTagName.get(drivingAttrId);
            Attribute attribute = attrIdToAttribute.get(attrId);
            // Section views are tagged with the section id followed by "~section", so id 12 gives
            // "12~section".
            String attributeType = attrId + "~section";
            // Unlike field conditions, a missing driving tag also shows the section before
            // returning.
            if (tagObject == null) {
              if ("sectionVisibility".equals(type)) {
                ViewGroup sectionView = (ViewGroup) parentContainer.findViewWithTag(attributeType);
                if (sectionView != null) {
                  sectionView.setVisibility(View.VISIBLE);
                }
              }
              //No tag details for the driving attribute
              return true;
            } else {
              String containerTagName = tagObject.optString("containerTagName", "");
              String tagType = tagObject.optString("tagType", "");

              if ("formula".equals(tagType)) {
                Attribute formulaAttribute = attrIdToAttribute.get(drivingAttrId);
                if (formulaAttribute != null) {
                  String formulaType = formulaAttribute.getFormulaType();
                  if (formulaType != null && !"".equals(formulaType)) {
                    switch (formulaType) {
                      case "numeric_formula":
                        tagType = "number";
                        break;
                      case "date_formula":
                        tagType = "date";
                        break;
                      case "string_formula":
                        tagType = "textarea";
                        break;
                    }
                  }
                }
              }

              if ("createdByName~container".equals(containerTagName) || "lastUpdatedByName~container".equals(containerTagName)) {
                tagType = "reference";
              }

              conditionViewGroup = null;
              // An empty string is passed as the target type, so the null guard in
              // validateDependencies lets the check run.
              currentGroup = validateDependencies(currentGroup, selectedDrivingValues, attributeType, "", attribute, tagType, containerTagName,
                  type, prevExpressionGroup, setJoinCondition, joinCondition, null, false, conditions);

              // Set Mandatory/Visible Logic Start
              if (!currentGroup) {
                // Section checks arrive with type sectionVisibility, so only a container found
                // through the empty-select path is hidden here.
                if ("mandatory".equalsIgnoreCase(type)) {
                  if (labelField != null && viewMandatory != null) {
                    enableMandatoryView(attributeType, labelField, viewMandatory, getColor(context, R.color.lable_color_gray), View.GONE, attribute,
                        "false");
                  }
                } else {
                  if (conditionViewGroup != null) {
                    conditionViewGroup.setVisibility(View.GONE);
                  }
                }
                return currentGroup;
              }
              // Set Mandatory/Visible Logic End
            }
          }
        }
      }
    }
    return currentGroup;
  }

  /**
   * Fills an empty field with its default. Fields that already hold a value are not overwritten,
   * except check and multi-select fields, which check their defaults on top of any existing
   * choices. Nothing happens without an attribute, a tag entry or the field's container.
   */
  public void setDefaultData(String attrId, String objectsFields, ViewGroup parentContainerCopy) throws JSONException {
    if(attrId != null) {
      if(parentContainerCopy != null) {
        Attribute attribute = attrIdToAttribute.get(attrId);
        if(attribute != null) {
          JSONObject tagObject = attributeIdToTagName.get(attrId);
          if (tagObject != null) {
            String containerTagName = tagObject.optString("containerTagName", "");
            String tagType = tagObject.optString("tagType", "");
            ViewGroup itemGroup = (ViewGroup) parentContainerCopy.findViewWithTag(containerTagName);
            if (itemGroup != null) {
              // Text fields: a rich editor gets the attribute's text area message, and a plain
              // edit field gets objectsFields.
              if ("input".equals(tagType) || "textarea".equals(tagType)) {
                View editText = itemGroup.findViewById(R.id.et_value);
                if (editText != null) {
                  if (editText instanceof RichEditor) {
                    RichEditor simpleRTEdittext = (RichEditor) editText;
                    // Each is filled only when its current text is exactly empty.
                    if ("".equals(simpleRTEdittext.getText())) {
                      String textAreaMessage = attribute.getTextAreaMessage();
                      simpleRTEdittext.setText(textAreaMessage);
                    }
                  } else if (editText instanceof EditText) {
                    EditText simpleRTEdittext = (EditText) editText;
                    // A null objectsFields leaves the field empty.
                    if("".equals(simpleRTEdittext.getText().toString())) {
                      simpleRTEdittext.setText(objectsFields);
                    }
                  }
                }
              } else if ("select".equals(tagType)) {
                if (objectsFields != null) {
                  if ("Custom".equals(attribute.getType())) {
                    TextView tvValue = (TextView) itemGroup.findViewById(R.id.tv_value);
                    ImageView ivRemove = (ImageView) itemGroup.findViewById(R.id.iv_remove);
                    // The select is filled only if it has no tag or no text, and never in state,
                    // country or address type containers.
                    if(tvValue != null && ((tvValue.getTag() == null || "".equals(tvValue.getText().toString())) && ivRemove != null && (!containerTagName.startsWith("state~") && (!containerTagName.startsWith("country~")) && (!containerTagName.startsWith("addressType~"))))) {
                      JSONObject defaultValue= new JSONObject(objectsFields);
                      String id = defaultValue.optString("id", "");
                      int intId = defaultValue.optInt("id");
                      // optInt yields 0 for a non-numeric id, so only an id of -1, as text or
                      // number, is rejected.
                      if (!"-1".equals(id) && (-1 != intId)) {
                        String name="";
                        // An id such as "7||Red" shows "Red" and keeps the whole string as the
                        // tag; a plain id uses the name field.
                        if(id.contains("||")) {
                          name = id.split("\\|\\|")[1];
                        } else {
                          name = defaultValue.optString("name", "");
                        }
                        tvValue.setText(name);
                        tvValue.setTag(id);
                        ivRemove.setImageResource(R.drawable.ic_action_remove);
                        ivRemove.setClickable(true);
                      }
                    }
                  }
                }
              } else if ("multiSelect".equals(tagType)) {
                // getAttributeData must not be null here; the defaults come from its defaultValues
                // array, not from objectsFields.
                JSONArray attributesValuesArray = attribute.getAttributeData().optJSONArray("defaultValues");
                if (attributesValuesArray != null && attributesValuesArray.length() > 0) {
                  TextView tvMultiValue = (TextView) itemGroup.findViewById(R.id.tv_multi_value);
                  if (tvMultiValue != null) {
                    String selectedValues = "";
                    List<DropDown> dropDownList = (List<DropDown>) tvMultiValue.getTag();
                    int checkCount = 0;
                    if(dropDownList != null && dropDownList.size() > 0 && attributesValuesArray.length() > 0) {
                      for (int a = 0; a < dropDownList.size(); a++) {
                        DropDown dropDown=dropDownList.get(a);
                        for (int j = 0; j < attributesValuesArray.length(); j++) {
                          JSONObject jsonObject = attributesValuesArray.optJSONObject(j);
                          String id = jsonObject.optString("id");
                          String name = jsonObject.optString("name");
                          if(id.equals(dropDown.getId())) {
                            // Names are joined with commas in option order; the displayed text is
                            // replaced by the default names only.
                            if (checkCount++ > 0) {
                              selectedValues = String.format("%s,", selectedValues);
                            }
                            selectedValues = selectedValues + name;
                            dropDown.setChecked(true);
                          }
                        }
                      }
                    }
                    tvMultiValue.setText(selectedValues);
                  }
                }
              } else if ("check".equals(tagType)) {
                // Check fields also take their defaults from defaultValues.
                JSONArray attributesValuesArray = attribute.getAttributeData().optJSONArray("defaultValues");
                if (attributesValuesArray != null && attributesValuesArray.length() > 0) {
                  LinearLayout checkboxGroup = (LinearLayout) itemGroup.findViewById(R.id.ll_value_container);
                  for (int j = 0; j < attributesValuesArray.length(); j++) {
                    JSONObject jsonObject = attributesValuesArray.optJSONObject(j);
                    String id = jsonObject.optString("id");
                    // Each default id finds its check box by tag and checks it; ids without a box
                    // are ignored. The box container must exist.
                    CheckBox checkBox = (CheckBox) checkboxGroup.findViewWithTag(id);
                    if(checkBox != null) {
                      checkBox.setChecked(true);
                    }
                  }
                }
              } else if ("radio".equals(tagType)) {
                if (objectsFields != null) {
                  RadioToggleGroup radioGroup = (RadioToggleGroup) itemGroup.findViewById(R.id.rg_value_container);
                  final TextView tvLabel = (TextView) itemGroup.findViewById(R.id.tv_label);
                  // The label must carry a Boolean under check_tag; when it is true, the default
                  // is not applied.
                  boolean travelObjectValue = (Boolean) tvLabel.getTag(R.string.check_tag);
                  try {
                    JSONObject defaultValue = new JSONObject(objectsFields);
                    String id = defaultValue.optString("id", "");
                    // An id of -1 means no default.
                    if (!"-1".equals(id) ) {
                      // The first child whose tag equals the id, or starts with the id followed by
                      // "||", is chosen.
                      if(!travelObjectValue) {
                        for (int r = 0; r < radioGroup.getChildCount(); r++) {
                          final View child = radioGroup.getChildAt(r);
                          Object tagObject1=child.getTag();
                          String tagValue = (String) tagObject1;
                          // The first child whose tag equals the id, or starts with the id
                          // followed by "||", is checked.
                          if (tagValue != null && (tagValue.equals(id) || tagValue.startsWith(id + "||"))) {
                            // new Handler() binds to the calling thread's looper, so this must run
                            // on a thread that has one. The child is checked 1000 ms later, and
                            // the loop stops at the first match.
                            new Handler().postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                if (child instanceof RadioButton) {
                                  RadioButton radioButton = (RadioButton) child;
                                  radioButton.setChecked(true);
                                } else if(child instanceof Switch) {
                                  Switch radioButton = (Switch) child;
                                  radioButton.setChecked(true);
                                }
                              }
                            }, 1000);
                            break;
                          }
                        }
                      }
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Supplies the record id used to look up the render helper, the record data and the action. Call
   * it before evaluation when created-by, updated-by, or header and line level rules are involved.
   */
  public void setObjectDetail(long objectId,
                               JSONObject dataObject,
                               String action) {
    this.objectId = objectId;
    this.objectData = dataObject;
    this.actionType = action;
  }
}
