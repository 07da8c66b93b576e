package com.velviza.layoutgeneration;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.ConditionSetModel;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.orders.OrderCreate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration
        implements  OnHttpResponse, OnObjectSelect, OnAlertResponse, OnObjectReference {

    /**
     * Static, so every instance shares the same container.
     */
    private static ViewGroup optionPageContainer;
    public List<Section> sections;
    protected Context context;
    public long objectId;
    protected AppCommonUtil commonUtil;


    protected Map<String, JSONObject> tagNameToFormulaObject;
    //Advanced formula object holding the advanced formula values
    protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;
    // Hold the driving field which triggers the formula fields(except Date formula - See drivingDateAttributes)
    protected List<String> drivingFormulaAttributes;
    //<formulaAttribute, <formula fields (formula tag name)>> - for updating the formula fields while editing the driving attr which is in list
    protected Map<String, List<String>> tagNameToFormulaList;
    // <drivingForumlaFields,<advancedFormulaFields (advanced tagName)>>
    protected Map<String, List<String>> tagNameToAdvancedFormulaList;
    //<tagName, Date object>
    protected Map<String, JSONObject> tagNameToDateObject;
    //<dateAttr, <tagName of the date formula fields list>>
    protected Map<String, List<String>> tagNameToDateList;
    //Hold the date driving fields which triggers the date formula fields
    protected List<String> drivingDateAttributes;
    //<tagName, Dynamic Date object>
    public Map<String, JSONObject> tagNameToDynamicDate;
    //<dynAttr, <tagName of the dynamic date formula fields list>>
    public Map<String, List<String>> tagNameToDynamicDateList;
    //Hold the date driving fields which triggers the dynamic date formula fields
    public List<String> drivingDynamicDateAttr;
    /**
     * Maps a currency code source id to the container tags of fields whose currency follows it.
     */
    protected Map<String, List<String>> currencyMapDependency;
    public Map<String, JSONObject> referenceAppField;
    private String optionIsFrom;
    /**
     * Section id mapped to the condition sets that decide its visibility.
     */
    public Map<String,List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray;
    private OrderCreate orderCreate = null;

    /**
     * Builds one work log per task, taking its duration from the same position in the
     * comma-separated hours. The raw hours string is kept as taskHoursList. hours must not be
     * null.
     */
    private JSONObject formHoursObject(List<String> tasks, String hours) {
        // Split the hours based on ','
        String[] hoursArray = hours.split(",");
        JSONObject durationObj = new JSONObject();
        JSONArray durationObjArray = new JSONArray();
        try {
            for (int i = 0; i < tasks.size(); i++) {
                JSONObject workLogObj = new JSONObject();
                String duration = "0.00";
                try{
                    // When there are fewer comma-separated hours than tasks, the lookup throws
                    // inside this inner try and is only logged, so that task keeps 0.00. Blank
                    // entries also keep 0.00. For example, "2.5,,1" over three tasks gives 2.5,
                    // 0.00 and 1.
                    if(hoursArray.length >= i && !"".equals(hoursArray[i])){
                        duration = hoursArray[i];
                    }
                }catch(Exception e){
                    Log.d("LayoutGeneration", "formHoursObject: "+e.getMessage());
                }
                workLogObj.put("durations", duration);
                workLogObj.put("workLogId", "0");
                workLogObj.put("description", "");
                durationObjArray.put(workLogObj);
            }
            durationObj.put("taskHoursList", hours);
            durationObj.put("taskWorkLogList", durationObjArray);
        } catch (JSONException e) {
            Log.d("LoadTasksHoursView", "retrieveDateAndHours: " + e.getMessage());
        }
        return durationObj;
    }
    /*
     * Populate Project Details like Project, Approver, and Customer
     */
    public void populateProjectDetails(final String optionObject) {
        JSONObject optionObjectJSON;

        try {
            optionObjectJSON = new JSONObject(optionObject);
            String objectId =  optionObjectJSON.optString("id");
            String objectName =  optionObjectJSON.optString("name");
            String timesheetApprovalObjectId =  optionObjectJSON.optString("timesheetApprovalObjectId");
            String timesheetApprovalObjectRefId =  optionObjectJSON.optString("timesheetApprovalObjectRefId");
            String timesheetApprovalObjectRefName =  optionObjectJSON.optString("timesheetApprovalObjectRefName");
            String customerName = optionObjectJSON.optString("customerName");
            String customerId = optionObjectJSON.optString("customerId");
            ViewGroup mainContainer = ObjectCreate.pageContainer.findViewWithTag("task_hour_view");
            //Reset the Hours
            if (mainContainer != null) {
                LinearLayout taskContainer = mainContainer.findViewById(R.id.ll_task_container);
                if (taskContainer != null) {
                    taskContainer.removeAllViews();
                }
                EditText tvTotalHours = mainContainer.findViewById(R.id.et_total);
                if (tvTotalHours != null) {
                    tvTotalHours.setText(R.string.default_currency_value);
                }
            }
            //Populate Project Name
            ViewGroup projectContainer = ObjectCreate.pageContainer.findViewWithTag("projectName~container");
            if (projectContainer != null) {
                DataPopulation.updateSearchSelectValue(projectContainer, objectName, objectId, null);
                //Once we populate the value in manage hours project field, the value cannot be changed. It should be set as readonly
                ImageView ivRemove = projectContainer.findViewById(R.id.iv_remove);
                // projectContainer must contain iv_remove, because it is used without a null
                // check.
                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                ivRemove.setClickable(false);
            }
            //Populate Project Approver
            ViewGroup projectApproverContainer = ObjectCreate.pageContainer.findViewWithTag("approverName~container");
            if (projectApproverContainer != null) {
                EditText etApprover =  projectApproverContainer.findViewById(R.id.et_value);
                if (etApprover != null) {
                    etApprover.setText(timesheetApprovalObjectRefName);
                    // The approver tag "refId||objectId" is set only when both ids are non-empty.
                    // Otherwise any earlier tag is kept.
                    if (timesheetApprovalObjectRefId != null && !"".equals(timesheetApprovalObjectRefId) && timesheetApprovalObjectId != null && !"".equals(timesheetApprovalObjectId)) {
                        etApprover.setTag(timesheetApprovalObjectRefId + "||" + timesheetApprovalObjectId);
                    }
                    etApprover.setTextColor(Color.BLACK);
                }
            }
            //populate Customer
            ViewGroup projectCustomerContainer = ObjectCreate.pageContainer.findViewWithTag("customerName~container");
            if (projectCustomerContainer != null) {
                if (customerId != null && customerName != null && !"".equals(customerId) && !"".equals(customerName)) {
                    DataPopulation.updateSearchSelectValue(projectCustomerContainer, customerName, customerId, null);
                    // Opened from a project's timesheet, the customer comes from the project and
                    // is locked: the remove icon is hidden and the field is disabled.
                    if ("TimeSheetFromProject".equals(optionIsFrom)) {
                        ViewGroup valueContainer = projectCustomerContainer.findViewById(R.id.rl_value_container);
                        TextView etValue = valueContainer.findViewById(R.id.tv_value);
                        ImageView ivRemove = valueContainer.findViewById(R.id.iv_remove);
                        ivRemove.setVisibility(View.GONE);
                        valueContainer.setEnabled(false);
                        etValue.setEnabled(false);
                        ivRemove.setEnabled(false);
                    }
                }
            }

            // Start and end dates are sent as null when their fields are absent.
            String startDate ;
            LinearLayout startDateLayout = ObjectCreate.pageContainer.findViewWithTag("startDate~container");
            if (startDateLayout != null) {
                TextView startDateText = startDateLayout.findViewById(R.id.tv_value);
                if (startDateText != null) {
                    startDate = startDateText.getText().toString().trim();
                } else {
                    startDate = null;
                }
            } else {
                startDate = null;
            }
            String endDate ;
            LinearLayout endDateLayout = ObjectCreate.pageContainer.findViewWithTag("endDate~container");
            if (endDateLayout != null) {
                TextView endDateText = endDateLayout.findViewById(R.id.tv_value);
                if (endDateText != null) {
                    endDate = endDateText.getText().toString().trim();
                } else {
                    endDate = null;
                }
            } else {
                endDate = null;
            }
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            connectionList.add(new VelvizaNameValuePair("endDate", endDate));
            connectionList.add(new VelvizaNameValuePair("startDate", startDate));
            connectionList.add(new VelvizaNameValuePair("projectId", objectId));
            // The task list is requested for the chosen project within the shown date range.
            // Results return to this object under the key "getTasksByProject".
            commonUtil.executeHttpCall(context, "dao/v6/timesheets?a=getAllProjectTasksByStartDateEndDate"
                    , connectionList, this, "post", "getTasksByProject", false, true);

        } catch (JSONException e) {
            Log.d("LoadTasksHoursView", "populateProjectDetails: " + e.getMessage());
        }
    }
    /*
     * Set the Visibility and validate visibility criteria if option page is open on editmode
     */
    private void setSectionVisibilityData(Section section, View sectionItem, String isFrom, JSONObject attrData, boolean isEditMode)  {
        // In edit mode a visible, conditional section starts hidden. Its condition sets are
        // recorded per section id so the criteria can show it later. Advanced search skips this
        // step and keeps every section shown.
        if(section.isVisible() && attrData != null && isEditMode) {
            if (attrData.optBoolean("isConditional", false) && !"AdvancedSearch".equals(isFrom)) {
                sectionItem.setVisibility(View.GONE);
                ConditionSetModel section_visibilityModel = section.getVisibilityModel();
                if(section_visibilityModel != null) {
                    sectionIdToVisibleCriteriaArray.put(section.getId(), section_visibilityModel.getConditionSets());
                    setCriteriaMapData(section_visibilityModel.getConditionSets(), "Section_visibility", section.getId());
                }
            }
        }else if(!section.isVisible()){
            // Sections flagged invisible are hidden everywhere except in advanced search.
            if(!"AdvancedSearch".equals(isFrom)) {
                sectionItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set the result of object reference value and reset the value of dependant attributes.
     * @param appFieldValue - Selected reference object value
     * @param displayValue - Selected reference object name
     * @param objectReferenceType - Type of the object reference
     * @param trackInputHistory - Depends on dependant network call
     * @param tagName - Driving field tag name of recursive
     * @param optionArray - Optional options.
     * @param selectedContainer - selected container
     */
    @Override
    public void OnObjectReference(String appFieldValue, String displayValue,
                                  String objectReferenceType, String objectReferenceValue,
                                  boolean trackInputHistory, String tagName,
                                  final String optionArray, ViewGroup selectedContainer) {
        ViewGroup referenceContainer = null;
        // objectReferenceType must not be null, since a switch on a null String throws
        // NullPointerException. Only "Reference Object" resolves a container; any other type
        // leaves referenceContainer null and nothing is updated.
        switch (objectReferenceType) {
            case "Reference Object":
                referenceContainer = selectedContainer.findViewWithTag(tagName);
                break;
        }

        if (referenceContainer != null) {
            String optionId = null;
            try {
                if (optionArray != null) {
                    JSONObject optionJSON = new JSONObject(optionArray);
                    // If optionArray is not valid JSON, the error is logged and optionId stays
                    // null.
                    optionId = optionJSON.optString("objectId");
                }
            } catch (JSONException e) {
                Log.d("LayoutGeneration", "OnObjectReference: "+e.getMessage());
            }
            DataPopulation.updateSearchSelectValue(referenceContainer, displayValue, appFieldValue, optionId);
            // Update the reference app field value and reset the dependency fields
            String taggedNmae = (String) referenceContainer.getTag();
            // The first '~' part is the field tag name. Table-row tags carry the row index as the
            // third part, for example "name~container~2".
            String tagN[] = taggedNmae.split("~");
            String ndex = null;
            if(taggedNmae.contains("velviza_table_attribute_row")){
                ndex = tagN[2];
            }
            commonUtil.setReferenceAppFieldValue(referenceAppField, optionArray, tagN[0], selectedContainer, appFieldValue, ndex, false, optionIsFrom, this, objectId);
        }
    }

    private void formCurrencyCodeSource(Attribute attribute, String tagName, String index, boolean isTableSection){
        // Table rows need the row index in the tag so each row's field is tracked separately. For
        // example, tag "amount" with index "2" gives "amount~container~2".
        String containerTag = isTableSection? tagName + "~container~" + index : tagName + "~container";
        JSONObject attrData = attribute.getAttributeData();
        List<String> attrTagNames;
        if(attrData != null){
            JSONObject currencyCodeSource = attrData.optJSONObject("currencyCodeSource");
            if(currencyCodeSource != null){
                String currencyCodeSourceId = currencyCodeSource.optString("id");
                if(!"".equals(currencyCodeSourceId)) {
                    if (currencyMapDependency.containsKey(currencyCodeSourceId)) {
                        attrTagNames = currencyMapDependency.get(currencyCodeSourceId);
                        // An existing but empty list is left as is and not extended.
                        if (attrTagNames != null && attrTagNames.size() > 0) {
                            if(!attrTagNames.contains(containerTag)) {
                                attrTagNames.add(containerTag);
                            }
                        }
                    } else {
                        attrTagNames = new ArrayList<>();
                        attrTagNames.add(containerTag);
                    }
                    // Maps each currency code source id to the container tags that depend on it.
                    // The same container tag is never listed twice.
                    currencyMapDependency.put(currencyCodeSourceId, attrTagNames);
                }
            }
        }
    }

    /**
     * When setUserTodayValue is true, the Days and Hours terms of the refined formula are
     * converted to day amounts before it is stored.
     */
    private void formDateDynamicObj(Attribute attribute, String tagName, TextView valueField,boolean setUserTodayValue){
        JSONObject dynamicObj = attribute.getFormulaObject();
        try {
            JSONObject dynamicJson = new JSONObject();
            if(dynamicObj != null) {
                List<String> dateFormula;
                String parsedDateFormula = dynamicObj.optString("parsedFormula").trim();
                if(!"".equals(parsedDateFormula)){
                    JSONObject attrData;
                    if ((attrData = attribute.getAttributeData()) != null) {
                        attrData.optBoolean("isDateArithmetic", false);
                    }
                    dateFormula  = getDynamicAttributeList(parsedDateFormula, tagName);
                    String refinedFormula = getRefinedFormula(parsedDateFormula, ":");
                    JSONArray durationValues = new JSONArray();
                    JSONArray durationOperator = new JSONArray();
                    if(setUserTodayValue) {
                        // Splits the colon-free formula into terms on '+' or '-'. Each Days(n)
                        // term is replaced by the integer n, and each Hours(n) term by n/24 days.
                        // For example, "start+Hours(36)" becomes "start+1.5". Unparsable amounts
                        // become 0 or "0".
                        String[] splitDurationOperator = refinedFormula.split("\\+|\\-");
                        for (int i = 0; i < splitDurationOperator.length; i++) {
                            String dateDays = splitDurationOperator [i];
                            String oper = splitDurationOperator[i];
                            if (dateDays.contains("Days(")) {
                                String amount = oper.replace("Days(", "").replace(")", "");
                                if(!"".equals(amount)){
                                    int value = 0;
                                    try{
                                        value = Integer.parseInt(amount);
                                    }catch(NumberFormatException ignored){
                                    }
                                    amount = String.valueOf(value);
                                }
                                // String.replace swaps every occurrence of the term text, not only
                                // this term's position.
                                refinedFormula = refinedFormula.replace(dateDays, amount);
                            } else if (dateDays.contains("Hours(")) {
                                String amount = oper.replace("Hours(", "").replace(")", "");
                                if(!"".equals(amount)){
                                    String value = "0";
                                    try{
                                        // Convert hours to days
                                        value = String.valueOf(Double.parseDouble(amount) / 24);
                                    }catch(NumberFormatException ignored){
                                    }
                                    amount = value;
                                }
                                refinedFormula = refinedFormula.replace(dateDays, amount);
                            }
                        }
                    }
                    JSONArray constants = dynamicObj.optJSONArray("constants");
                    dynamicJson.put("constantsList",constants);
                    JSONArray symbols = dynamicObj.optJSONArray("symbols");
                    dynamicJson.put("symbolsList",symbols);
                    // The dynamic object is stored only when the formula names at least one
                    // attribute. A formula built only on Today is evaluated once here and written
                    // straight into the field.
                    if (dateFormula.size() > 0) {
                        dynamicJson.put("formulaAttributes", new JSONArray(dateFormula));
                        dynamicJson.put("refinedFormula", refinedFormula);
                        tagNameToDynamicDate.put(tagName, dynamicJson);
                    } else if (parsedDateFormula.contains("Today")) {
                        String currentDateString = AppCommonUtil.getUserFirmCurrentDate(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                        int constant = 0;
                        // Only the first constant and first symbol are applied. Constants [3] with
                        // symbols ["-"] give today minus 3 days. A missing symbol counts as '+'.
                        if(constants != null && constants.length() > 0) {
                            //Only first index value need to add to current date
                            constant = constants.optInt(0);
                        }
                        if (symbols != null && symbols.length() > 0) {
                            if ("-".equals(symbols.optString(0,"+"))) {
                                constant = constant * -1;
                            }
                        }
                        SimpleDateFormat userDBSdf = new SimpleDateFormat(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), Locale.ENGLISH);
                        // Throws ParseException when the current date string does not match the
                        // user's date format. That is caught below, and the field is left
                        // unchanged.
                        currentDateString = AppCommonUtil.getAddDateString(constant, userDBSdf.parse(currentDateString), DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                        valueField.setText(currentDateString);
                    }
                }
            }
        } catch (JSONException ignored) {
        }catch (ParseException e){
            e.printStackTrace();
        }
    }

    /**
     * Records plain formulas by type and advanced formulas by tag name, and registers which
     * driving fields trigger recalculation of this field.
     */
    private void formFunctionalObjects(Attribute attribute, String tagName, String formulaType) {
        JSONObject formulaObject = attribute.getFormulaObject();
        try {
            JSONObject formulaJson = new JSONObject();
            if(formulaObject != null) {
                List<String> formulaList;
                String parsedFormula = formulaObject.optString("parsedFormula").trim();
                if(!"".equals(parsedFormula)){
                    if("date_formula".equals(formulaType)){
                        JSONObject attributeData = attribute.getAttributeData();
                        boolean isDateArithmetic = false;
                        if (attributeData != null) {
                            isDateArithmetic = attributeData.optBoolean("isDateArithmetic", false);
                        }
                        formulaList  = getFormulaAttributeList(parsedFormula, tagName, formulaType);
                        JSONArray  formulaAttr = new JSONArray(formulaList);
                        formulaJson.put("isDateArithmetic", isDateArithmetic);
                        formulaJson.put("formulaAttributes", formulaAttr);
                        // Splits on ':' to separate the leading part from the attribute. For
                        // example, "(X:start)" gives formulaYear "X" and refinedFormula "start".
                        // An empty leading part makes formulaYear "FinancialQuarter".
                        String arr[] = parsedFormula.split(":");
                        formulaJson.put("formulaType", formulaType);
                        formulaJson.put("formulaYear", arr[0].replace("(",""));
                        if("".equals(arr[0])){
                            formulaJson.put("formulaYear", "FinancialQuarter");
                            formulaJson.put("refinedFormula", arr[1]);
                        }
                        if(arr.length > 1 && arr[1].contains(")")){
                            formulaJson.put("refinedFormula", arr[1].replace(")",""));
                        }
                        // Date arithmetic overrides the refinedFormula set above with the whole
                        // formula minus its colons.
                        if(isDateArithmetic){
                            String refinedFormula = getRefinedFormula(parsedFormula, ":");
                            formulaJson.put("refinedFormula", refinedFormula);
                        }
                        tagNameToDateObject.put(tagName, formulaJson);
                    }else {
                        JSONObject attrData;
                        if((attrData = attribute.getAttributeData()) != null){
                            JSONObject dataTypeObj = attrData.optJSONObject("valueType");
                            if(dataTypeObj != null){
                                formulaJson.put("valueType", dataTypeObj);
                            }
                        }
                        // Numeric, time and string formulas keep the whole formula with colons
                        // removed as refinedFormula.
                        String refinedFormula = getRefinedFormula(parsedFormula, ":");
                        formulaList  = getFormulaAttributeList(parsedFormula, tagName, formulaType);
                        JSONArray  formulaAttr = new JSONArray(formulaList);
                        formulaJson.put("refinedFormula", refinedFormula);
                        if("string_formula".equals(formulaType)) {
                            // Each '+'-separated piece of a string formula becomes one entry of
                            // stringAttributes.
                            String[] splittedString = refinedFormula.split("\\+");
                            List<String> attrList = new ArrayList<>();
                            if (splittedString.length > 0) {
                                Collections.addAll(attrList, splittedString);
                                formulaJson.put("stringAttributes", new JSONArray(attrList));
                            }
                            JSONArray constants = formulaObject.optJSONArray("constants");
                            formulaJson.put("constantsList",constants);
                        }
                        formulaJson.put("formulaAttributes", formulaAttr);
                        formulaJson.put("formulaType", formulaType);
                        tagNameToFormulaObject.put(tagName, formulaJson);
                    }
                }
            }
            // The advanced formula is registered only when no plain formula was stored for this
            // tag above. A plain formula therefore takes precedence, and this check must stay
            // after that block.
            JSONObject advancedFormulaObject = attribute.getAdvancedFormulaObject();
            if(advancedFormulaObject != null && advancedFormulaObject.optString("functionBody") != null &&
                    !advancedFormulaObject.optString("functionBody").trim().equals("") && !tagNameToFormulaObject.containsKey(tagName)){
                JSONObject attrData;
                if((attrData = attribute.getAttributeData()) != null){
                    JSONObject dataTypeObj = attrData.optJSONObject("valueType");
                    if(dataTypeObj != null){
                        advancedFormulaObject.put("valueType", dataTypeObj);
                    }
                }
                // valueType and formulaType are written into the advanced formula object itself
                // before it is stored.
                advancedFormulaObject.put("formulaType", formulaType);
                tagNameToAdvancedFormulaObject.put(tagName, advancedFormulaObject);
                JSONArray dependentPlainFormulaFields = null;
                if(advancedFormulaObject.has("dependsOnFields")) {
                    dependentPlainFormulaFields = advancedFormulaObject.getJSONArray("dependsOnFields");
                }
                if(dependentPlainFormulaFields != null && dependentPlainFormulaFields.length() > 0){
                    JSONObject depObj;
                    // Each field listed in dependsOnFields becomes a driving attribute, shared
                    // with plain formulas, and is mapped to this advanced field so editing it can
                    // recompute the field. A tag is added to a dependent's list only once.
                    for(int i=0; i< dependentPlainFormulaFields.length(); i++){
                        depObj = dependentPlainFormulaFields.optJSONObject(i);
                        if(depObj != null){
                            String dependentTagName = depObj.optString("tagName");
                            if(!drivingFormulaAttributes.contains(dependentTagName)){
                                drivingFormulaAttributes.add(dependentTagName);
                            }
                            List<String> attrTagNames;
                            if(tagNameToAdvancedFormulaList.containsKey(dependentTagName)){
                                attrTagNames = tagNameToAdvancedFormulaList.get(dependentTagName);
                                if(attrTagNames != null && attrTagNames.size() > 0){
                                    if(!attrTagNames.contains(tagName)){
                                        attrTagNames.add(tagName);
                                    }
                                }
                            }else{
                                attrTagNames = new ArrayList<>();
                                attrTagNames.add(tagName);
                            }
                            tagNameToAdvancedFormulaList.put(dependentTagName, attrTagNames);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("layoutGeneration", "formFunctionalObjects: "+e.getMessage());
        }
    }

    /**
     * Joins the pieces left after splitting on split1, which removes every occurrence of it. With
     * ":", "(:a+:b)" becomes "(a+b)". split1 is used as a regular expression.
     */
    private String getRefinedFormula(String parsedFormula, String split1){
        String[] formulaSplit = parsedFormula.split(split1);
        StringBuilder finalFormula = new StringBuilder();
        for(int i = 0; i < formulaSplit.length; i++) {
            String formula = formulaSplit[i];
            finalFormula.append(formula);
        }
        return finalFormula.toString();
    }

    private List<String> getDynamicAttributeList(String formulaString, String tagName){
        Pattern pattern = Pattern.compile(":\\w+|:\"[^\"]+\"/g");
        Matcher matcher = pattern.matcher(formulaString);
        List<String> formulaAttrList = new ArrayList<>();
        List<String> attrTagNames;
        while (matcher.find()) {
            // Each match starts with ':', and substring(1) drops it, so ":startDate" becomes
            // "startDate".
            String formulaPlainString = (matcher.group()).substring(1);
            if(!formulaAttrList.contains(formulaPlainString)) {
                formulaAttrList.add(formulaPlainString);
                if(!drivingDynamicDateAttr.contains(formulaPlainString)){
                    drivingDynamicDateAttr.add(formulaPlainString);
                }
                if(tagNameToDynamicDateList.containsKey(formulaPlainString)){
                    attrTagNames = tagNameToDynamicDateList.get(formulaPlainString);
                    if(attrTagNames != null && attrTagNames.size() > 0){
                        attrTagNames.add(tagName);
                    }
                }else{
                    attrTagNames = new ArrayList<>();
                    attrTagNames.add(tagName);
                }
                tagNameToDynamicDateList.put(formulaPlainString, attrTagNames);
            }
        }
        return formulaAttrList;
    }

    /**
     * Records, per driving attribute, the formula fields to recompute, separately for date and
     * non-date formulas.
     */
    private List<String> getFormulaAttributeList(String formulaString, String tagName, String formulaType){
        Pattern pattern = Pattern.compile(":\\w+|:\"[^\"]+\"/g");
        Matcher matcher = pattern.matcher(formulaString);
        List<String> formulaAttrList = new ArrayList<>();
        List<String> attrTagNames;
        while (matcher.find()) {
            String formulaPlainString = (matcher.group()).substring(1);
            // The contains check means a repeated attribute registers its dependency only once.
            // For string formulas the entry comes from the append below, so the first match still
            // registers and later repeats do not.
            if(!formulaAttrList.contains(formulaPlainString)) {
                if (!"date_formula".equals(formulaType)) {
                    //When the formula is numeric, we need to consider only the formula attributes list. but not date atributes
                    if ("numeric_formula".equals(formulaType) || "time_formula".equals(formulaType)) {
                        formulaAttrList.add(formulaPlainString);
                    }
                    if (!drivingFormulaAttributes.contains(formulaPlainString)) {
                        drivingFormulaAttributes.add(formulaPlainString);
                    }
                    if(tagNameToFormulaList.containsKey(formulaPlainString)){
                        attrTagNames = tagNameToFormulaList.get(formulaPlainString);
                        if(attrTagNames != null && attrTagNames.size() > 0){
                            if(!attrTagNames.contains(tagName)) {
                                attrTagNames.add(tagName);
                            }
                        }
                    }else{
                        attrTagNames = new ArrayList<>();
                        attrTagNames.add(tagName);
                    }
                    tagNameToFormulaList.put(formulaPlainString, attrTagNames);
                } else if ("date_formula".equals(formulaType)) {
                    formulaAttrList.add(formulaPlainString);
                    if(!drivingDateAttributes.contains(formulaPlainString)){
                        drivingDateAttributes.add(formulaPlainString);
                    }
                    if(tagNameToDateList.containsKey(formulaPlainString)){
                        attrTagNames = tagNameToDateList.get(formulaPlainString);
                        if(attrTagNames != null && attrTagNames.size() > 0){
                            attrTagNames.add(tagName);
                        }
                    }else{
                        attrTagNames = new ArrayList<>();
                        attrTagNames.add(tagName);
                    }
                    tagNameToDateList.put(formulaPlainString, attrTagNames);
                }
            }
            // String formulas append the attribute on every match, including repeats, so
            // ":a+:b+:a" gives [a, b, a]. Numeric and time formulas give [a, b]. Other non-date
            // types register their driving fields but return an empty list.
            if("string_formula".equals(formulaType)){
                formulaAttrList.add(formulaPlainString);
            }
        }
        return formulaAttrList;
    }
    /**
     * Returns true when itemId is already selected in any line section row other than
     * selectedContainerTag.
     */
    private boolean isItemPresent(String itemId, String selectedContainerTag){
        List<Section> sections = this.sections;
        if(sections != null) {
            // orderCreate must be set before this runs, since it is dereferenced here without a
            // null check.
            List<Section> lineSectionList = orderCreate.getLineSection(sections);
            if(lineSectionList != null && lineSectionList.size() > 0){
                Section lineSectionObj;
                for(int sectionCount = 0; sectionCount < lineSectionList.size(); sectionCount++){
                    lineSectionObj = lineSectionList.get(sectionCount);
                    if(lineSectionObj != null){
                        ViewGroup mainContainer = (ViewGroup) lineSectionObj.getSectionContainer();
                        if(mainContainer != null){
                            int childCount = mainContainer.getChildCount();
                            for(int childCountOfContainer = 0; childCountOfContainer  < childCount; childCountOfContainer++){
                                View subChild = mainContainer.getChildAt(childCountOfContainer);
                                if (subChild != null && subChild instanceof LinearLayout) {
                                    String subChildTag = (String)subChild.getTag();
                                    if(subChildTag != null){
                                        // Each line row is a LinearLayout whose tag is the row
                                        // key. Its item field is found under "itemName~container~"
                                        // plus that key.
                                        ViewGroup itemContainer = optionPageContainer.findViewWithTag("itemName~container~"+subChildTag);
                                        // The row being edited is skipped, so an item only counts
                                        // as present when it is chosen in another line row.
                                        if(itemContainer != null && !selectedContainerTag.equals(subChildTag)){
                                            TextView itemText = itemContainer.findViewById(R.id.tv_value);
                                            if(itemText != null){
                                                // The selected item is kept as a DropDown in the
                                                // value view's tag, and its id is compared with
                                                // itemId.
                                                if ((itemText.getTag()) instanceof DropDown) {
                                                    DropDown dropDown = (DropDown) (itemText.getTag());
                                                    if (dropDown != null) {
                                                        if (itemId.equals(dropDown.getId())) {
                                                            return true;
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
        return false;
    }
}
