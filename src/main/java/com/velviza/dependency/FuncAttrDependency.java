package com.velviza.dependency;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.fathzer.soft.javaluator.DoubleEvaluator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mariuszgromada.math.mxparser.Expression;

/**
 * FuncAttrDependency Public Methods
 * <ul>
 *     <li>{@link #calculateDynamicDate(Context mContext, ViewGroup pageContainer, Map tagNameToDynamicDate, List drivingDynamicDateAttr, Map tagNameToDate, Map tagNameToAttr, List sections, String dependencyFormulaParentTag, String dateCalMode, String rowId)}</li>
 *     <li>{@link #calculateNumericValue(Context mContext , ViewGroup pageContainer , Map tagNameToFormula , List drivingFormulaAttributes, Map tagNameToFormulaAttributes, Map tagNameToAttr , List sections , String dependencyFormulaParentTag , String calcMode, String rowId, Map tagNameToAdvancedFormulaObject , Map tagNameToAdvancedFormulaList)}</li>
 *     <li>{@link #calculateAdvancedFormulaValue(Context mContext , ViewGroup pageContainer , Map tagNameToAttribute, String dependencyFormulaParentTag , String calcMode, Map tagNameToAdvancedFormulaObject, Map tagNameToAdvancedFormulaList, String rowId)}</li>
 *     <li>{@link #currencyConversion(Double fromCurrencyVal, String fromCurrencyCode, String toCurrencyCode, Attribute attribute)}</li>
 *     <li>{@link #calculateNumericValueAtDataPopulation(Context, ViewGroup, Map, List, Map, Map, List, String, String, String, Map, Map)}</li>
 *     <li>{@link #calculateAdvancedFormulaValueAtDataPopulation(Context, ViewGroup, Map, String, String, Map, Map, String)}</li>
 *     <li>{@link #populateFunctionDateField(Context, ViewGroup, Map, Map, Map, List, String, String, String)}</li>
 * </ul>
 */
public class FuncAttrDependency implements OnHttpResponse, OnAlertResponse {
    /**
     * Replaced by every calculation entry point; used later for the period API call and for the
     * alert dialog shown when that call reports a failure.
     */
    private Context context;
    /**
     * Root view searched with findViewWithTag. Overwritten by each entry point and by
     * evaluateAdvancedFormulaFromJavaScript, so onHttpResponse looks up its date field in
     * whichever container was stored most recently.
     */
    private ViewGroup pageContainer;
    /**
     * Date formula objects keyed by the date field's tag; setDefaultDateValue reads them in every
     * mode except 'functionalDate' (and in that mode too when tagNameToDateObject is still null).
     */
    protected Map<String, JSONObject> tagNameToDynamicDate;
    /**
     * Stored by the date entry points and handed back unchanged when setDateValue restarts
     * calculateDynamicDate for a chained date recalculation.
     */
    protected List<String> drivingDynamicDateAttr;
    /**
     * Maps a trigger field's tag to the tags of the date fields whose formulas use it;
     * calculateDynamicDate walks the list for the trigger it is given.
     */
    protected Map<String, List<String>> tagNameToDynamicDateList;
    /**
     * Filled only by populateFunctionDateField; setDateValue passes it back when a
     * 'functionalDate' write chains into the next round of dependent date fields.
     */
    protected Map<String, List<String>> tagNameToDateList;
    /**
     * Also filled only by populateFunctionDateField. While it is null, setDefaultDateValue ignores
     * the 'functionalDate' mode for its formula lookup and reads tagNameToDynamicDate instead.
     */
    protected Map<String, JSONObject> tagNameToDateObject;
    /**
     * Numeric and string formula objects keyed by the field that owns the formula; each object
     * carries refinedFormula, formulaAttributes, formulaType and optionally valueType,
     * constantsList and stringAttributes.
     */
    private Map<String, JSONObject> tagNameToFormulaObject;
    /**
     * Tag-to-Attribute lookup shared by every calculation; all entry points overwrite it, so a
     * chained call always uses the latest map.
     */
    private Map<String, Attribute> tagNameToAttribute;
    /**
     * Layout sections used to find a table's row container by section id.
     * calculateAdvancedFormulaValue does not receive sections, so its table lookups use whatever
     * an earlier call stored here.
     */
    private List<Section> sections;
    /**
     * Maps a trigger tag to the fields whose advanced (JavaScript) formula depends on it.
     */
    private Map<String, List<String>> tagNameToAdvancedFormulaList;
    /**
     * Advanced formula objects keyed by the owning field: functionBody, dependsOnFields,
     * formulaType and optionally valueType.
     */
    private Map<String, JSONObject> tagNameToAdvancedFormulaObject;
    /**
     * Row of a table currently being recalculated, or null. setNumericValue passes it to
     * setIndividualDependency and to the recursive recalculation it starts.
     */
    private String rowId;
    /**
     * Row id for date calculations, kept separate from rowId so numeric writes do not disturb it;
     * setDateValue uses it for dependency updates and chained date recalculation.
     */
    private String dateRowId;
    /**
     * Stored only so it can be handed back into calculateNumericValue when a write chains into
     * another recalculation.
     */
    private List<String> drivingFormulaAttributes;
    /**
     * Pass counter per tag for numeric formula chains. A 'layout' call replaces it with an empty
     * map; 'recursive' calls add to it, and calculateNumericValue stops computing dependents of a
     * tag once that tag has been entered five times.
     */
    private Map<String, Integer> temporaryAttributeCount;
    /**
     * Maps a trigger tag to the fields whose numeric or string formula uses it;
     * calculateNumericValue iterates the list for its trigger.
     */
    private Map<String, List<String>> tagNameToFormulaList;
    /**
     * Built once from the constructor's context and used for HTML stripping, currency checks,
     * JavaScript evaluation and API calls.
     */
    private final AppCommonUtil commonUtil;
    /**
     * May be null; each use is guarded, and when present it is told about every written value
     * through setIndividualDependency so other field-level rules react to it.
     */
    private final LayoutGeneration layoutGeneration;
    /**
     * Cleared at the start of populateFunctionDateField; set once a failing period response has
     * shown its alert, which suppresses further alerts and skips further period requests until the
     * next populateFunctionDateField call clears it.
     */
    private boolean isLedgerEnable;
    /**
     * Pass counter per tag for advanced formula chains, handled like temporaryAttributeCount:
     * reset in 'layout' mode and checked against five in calculateAdvancedFormulaValue.
     */
    private Map<String, Integer> tempAdavanAttributeCount;

    /**
     * Only the context, helper and layout generator are set here; all formula maps stay null until
     * one of the calculation entry points supplies them, so those must be called before any
     * internal method.
     */
    public FuncAttrDependency(Context context, LayoutGeneration layoutGeneration) {
        this.context = context;
        commonUtil = new AppCommonUtil(context);
        this.layoutGeneration = layoutGeneration;
    }

    /**
     * Calculate the dates based on formula.
     *
     * @param context Context of the activity.
     * @param pageContainer  The view group container.
     * @param tagNameToDynamicDate tagNameToDate Holds the date formula for the corresponding field
     *                             tag name.
     * @param drivingDynamicDateAttr Holds all the values which will be used to calculate date and
     *                               assigned in the formula of the other fields.
     * @param tagNameToDynamicDateList Holds the list of other fields tag names which are
     *                                        participating in the calculation.
     * @param tagNameToAttr                  Gets the attribute object for the corresponding tag
     *                                       name.
     * @param sections                  The sections of the layout.
     * @param dependencyFormulaParentTag     The tag name of the field which triggers the action.
     * @param dateCalMode               The date calculation mode, e.g. 'functionalDate' or
     *                                  'recursive' .
     * @param dateRowId                 The row id of the table field, if any.
     **/
    public void calculateDynamicDate(Context context, ViewGroup pageContainer, Map<String, JSONObject> tagNameToDynamicDate,
                                     List<String> drivingDynamicDateAttr, Map<String, List<String>> tagNameToDynamicDateList,
                                     Map<String, Attribute> tagNameToAttr,
                                     List<Section> sections, String dependencyFormulaParentTag, String dateCalMode,
                                     String dateRowId) {
        // The arguments are stored so that setDateValue, which later fires for the written field,
        // can restart the chain with the same maps, sections and row id.
        this.context = context;
        this.pageContainer = pageContainer;
        this.tagNameToDynamicDate = tagNameToDynamicDate;
        this.drivingDynamicDateAttr = drivingDynamicDateAttr;
        this.tagNameToDynamicDateList = tagNameToDynamicDateList;
        this.tagNameToAttribute = tagNameToAttr;
        this.sections = sections;
        this.dateRowId = dateRowId;
        // Returns nothing and does nothing when the trigger has no dependent date fields;
        // otherwise each dependent field is recalculated in list order, each one possibly chaining
        // further from inside setDateValue.
        List<String> tagList = tagNameToDynamicDateList.get(dependencyFormulaParentTag);
        if (tagList != null && tagList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                setDefaultDateValue(context, pageContainer, tagNameToDynamicDate, drivingDynamicDateAttr,
                        tagNameToDynamicDateList, tagNameToAttr, sections, tagList.get(i), dateCalMode, dateRowId);
            }
        }
    }

    /**
     * Sets the default date value based on the formula.
     *
     * @param context Context of the activity.
     * @param pageContainer  The view group container.
     * @param tagNameToDynamicDate tagNameToDate Holds the date formula for the corresponding field
     *                             tag name.
     * @param drivingDynamicDateAttr Holds all the values which will be used to calculate date and
     *                               assigned in the formula of the other fields.
     * @param tagNameToDynamicDateList Holds the list of other fields tag names which are
     *                                        participating in the calculation.
     * @param tagNameToAttr                  Gets the attribute object for the corresponding tag
     *                                       name.
     * @param sections                  The sections of the layout.
     * @param dependencyFormulaParentTag     The tag name of the field which triggers the action.
     * @param dateCalMode               The date calculation mode, e.g. 'functionalDate' or
     *                                  'recursive' .
     * @param dateRowId                 The row id of the table field, if any.
     **/
    public String setDefaultDateValue(Context context, ViewGroup pageContainer,
                                      Map<String, JSONObject> tagNameToDynamicDate, List<String> drivingDynamicDateAttr,
                                      Map<String, List<String>> tagNameToDynamicDateList,
                                      Map<String, Attribute> tagNameToAttr, List<Section> sections, String dependencyFormulaParentTag, String dateCalMode,
                                      String dateRowId) {
        // Stores the same state as calculateDynamicDate, because populateFunctionDateField calls
        // this method directly without passing through that entry point.
        this.context = context;
        this.pageContainer = pageContainer;
        this.tagNameToDynamicDate = tagNameToDynamicDate;
        this.drivingDynamicDateAttr = drivingDynamicDateAttr;
        this.tagNameToDynamicDateList = tagNameToDynamicDateList;
        this.tagNameToAttribute = tagNameToAttr;
        this.sections = sections;
        this.dateRowId = dateRowId;
        boolean isTableField = false;
        String attributeTag = null;
        JSONObject tagNameToDateObj = null;
        // The target field's own attribute decides whether it lives in a table section and, later,
        // whether it is a dateTime field that is shifted by hours instead of whole days.
        Attribute attribute = tagNameToAttr.get(dependencyFormulaParentTag);
        if (attribute != null) {
            attributeTag = attribute.getAttributeTag();
            String sectionType = attribute.getSectionType();

            if (sectionType != null && "table".equals(sectionType)) {
                isTableField = true;
            }
        }

        // In 'functionalDate' mode the formula comes from the map populateFunctionDateField
        // stored; any other mode, or a missing map, reads the dynamic-date map passed in.
        if ("functionalDate".equals(dateCalMode) && this.tagNameToDateObject != null) {
            tagNameToDateObj = this.tagNameToDateObject.get(dependencyFormulaParentTag);
        } else {
            tagNameToDateObj = tagNameToDynamicDate.get(dependencyFormulaParentTag);
        }

        if (tagNameToDateObj != null) {
            JSONArray formulaAttributes = tagNameToDateObj.optJSONArray("formulaAttributes");
            // A missing refinedFormula defaults to "0" and a missing formulaType to an empty
            // string, so the later equals calls on formulaType never see null.
            String refinedFormula = tagNameToDateObj.optString("refinedFormula", "0");
            String formulaType = tagNameToDateObj.optString("formulaType", "");

            // A formula with no operands produces no value and the method returns an empty string.
            if (formulaAttributes != null && formulaAttributes.length() != 0) {
                // A table field with no row id cannot be resolved to one container, so every row
                // is computed by getTableRowDateValue and this method returns an empty string.
                if (isTableField && dateRowId == null) {
                    // table field without a row id - calculate the date value for every row
                    if (isTableField) {
                        getTableRowDateValue(dependencyFormulaParentTag, pageContainer, attribute,
                                dateCalMode, tagNameToDateObj, "0");
                    }
                } else {
                    // Today date based
                    String dateAttribute = null;
                    // Operands that are date or dateTime fields are replaced by 0 and remembered
                    // as the base date (the last such operand wins); every other operand is
                    // replaced by its numeric or time text. Example: refinedFormula
                    // "startDate+duration" with duration showing 3 becomes "0+3", evaluating to 3,
                    // so the result is three days after the startDate value.
                    for (int i = 0; i < formulaAttributes.length(); i++) {
                        String formulaAttrTag = formulaAttributes.optString(i);
                        Attribute formulaAttribute = tagNameToAttr.get(formulaAttrTag);
                        if (formulaAttribute != null && formulaAttribute.getAttributeTag() != null && ("date".equals(formulaAttribute.getAttributeTag()) || "dateTime".equals(formulaAttribute.getAttributeTag()))) {
                            refinedFormula = refinedFormula.replace(formulaAttrTag, "0");
                            dateAttribute = formulaAttrTag;
                        } else {
                            String formulaValue = "0";
                            String formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                            // Operands inside a table or inner section are read from the same row
                            // as the target, but only when a row id was given; otherwise the
                            // unsuffixed container is read.
                            if (formulaAttribute != null && (((formulaAttribute.getSectionType() != null && "table".equals(formulaAttribute.getSectionType())) || (formulaAttribute.getIsInnerSection() != null && "Y".equals(formulaAttribute.getIsInnerSection()))) && dateRowId != null)) {
                                formulaDependencyFormulaParentTag = formulaDependencyFormulaParentTag + "~" + dateRowId;
                            }
                            // Time and dateTime formulas read operands from the time view, all
                            // others read them as numbers with "0" as the fallback.
                            if (!formulaType.equals("time_formula") && !formulaType.equals("dateTime_formula")) {
                                formulaValue = getValue(formulaDependencyFormulaParentTag, pageContainer, "numeric_formula", false);
                            } else {
                                formulaValue = getValue(formulaDependencyFormulaParentTag, pageContainer, "time_formula", false);
                            }
                            refinedFormula = refinedFormula.replace(formulaAttrTag, formulaValue);
                        }
                    }

                    String dateVal = null;
                    String timeVal = null;
                    // "Today" is used as the base only when no date operand exists; its token is
                    // replaced by 0 so the rest of the formula evaluates as a day offset from the
                    // user's current date.
                    if (dateAttribute == null && refinedFormula.contains("Today")) {
                        refinedFormula = refinedFormula.replace("Today", "0");
                        dateVal = AppCommonUtil.getUserFirmCurrentDate(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                        timeVal = "";
                    } else if (tagNameToDateObj.optString("formulaType").equals("time_formula") && !refinedFormula.equals("")) {
                        timeVal = getValueFromRefinedFormula(refinedFormula, "time_formula");
                        dateVal = "";
                        if (!timeVal.equals("")) {
                            // The time result goes to the target's own container, suffixed with
                            // the row id for table rows.
                            String dependantTimeFieldTag = dependencyFormulaParentTag + "~container";
                            if (dateRowId != null) {
                                dependantTimeFieldTag = dependantTimeFieldTag + "~" + dateRowId;
                            }
                            setTimeValue(dependantTimeFieldTag, pageContainer, timeVal);
                        }
                    } else {
                        // Base-date case: dateVal and timeVal stay empty, and nothing is written,
                        // when no date operand was found or it has no attribute.
                        dateVal = "";
                        timeVal = "";
                        String valDependencyFormulaParentTag = dateAttribute + "~container";
                        Attribute valueAttribute = tagNameToAttr.get(dateAttribute);
                        if (valueAttribute != null) {

                            String valueAttrTag = valueAttribute.getAttributeTag();

                            if ((valueAttribute != null && ((valueAttribute.getSectionType() != null && "table".equals(valueAttribute.getSectionType())) || (valueAttribute.getIsInnerSection() != null && "Y".equals(valueAttribute.getIsInnerSection())))) && dateRowId != null) {
                                valDependencyFormulaParentTag = valDependencyFormulaParentTag + "~" + dateRowId;
                            }

                            // The base date's text is read as a date; for a dateTime base the time
                            // text is read as well so the later parse keeps the time of day.
                            dateVal = getValue(valDependencyFormulaParentTag, pageContainer, "date_formula", false);

                            if (valueAttrTag != null && "dateTime".equals(valueAttrTag)) {
                                timeVal = getValue(valDependencyFormulaParentTag, pageContainer, "time_formula", false);
                            }
                        }
                    }

                    // The remaining formula is a pure arithmetic expression of day offsets,
                    // evaluated to a double (0 when it cannot be evaluated).
                    double formulaVal = getExpressionResult(refinedFormula);
                    if (dateVal != null && !"".equals(dateVal)) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), Locale.ENGLISH);
                        // Base dates may show either of two fixed formats; both are converted to
                        // the user's date format so the parse below, which uses that format,
                        // succeeds.
                        if (AppUtil.isValidDate(dateVal, "MMM dd, yyyy hh:mm:ss a")) {
                            dateVal = AppUtil.getDateFormat(dateVal, "MMM dd, yyyy hh:mm:ss a", DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                        } else if (AppUtil.isValidDate(dateVal, "yyyy-MM-dd hh:mm:ss")) {
                            dateVal = AppUtil.getDateFormat(dateVal, "yyyy-MM-dd hh:mm:ss", DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                        }

                        // Parser for "date time" strings, used only when the target is a dateTime
                        // field.
                        SimpleDateFormat dateTimeSdf = new SimpleDateFormat(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat() + " hh:mm a", Locale.ENGLISH);
                        try {
                            Date startDate;
                            String dependantDateFieldTag = dependencyFormulaParentTag + "~container";
                            if (dateRowId != null) {
                                dependantDateFieldTag = dependantDateFieldTag + "~" + dateRowId;
                            }

                            String customFormulaDateVal = "";
                            String customFormulaTimeVal = "";
                            // For a dateTime target the offset in days becomes whole hours, with
                            // midnight assumed when the base has no time. Example: formulaVal 1.5
                            // gives Math.round(36.0) = 36 hours, so both the new date and the new
                            // "hh:mm a" time come from the same shifted instant.
                            if ((attributeTag != null && "dateTime".equals(attributeTag))) {
                                startDate = dateTimeSdf.parse(dateVal + " " + (("".equals(timeVal)) ? "12:00 AM" : timeVal));
                                int noOfhours = (int) Math.round(formulaVal * 24);
                                customFormulaDateVal = AppCommonUtil.getAddHourString(noOfhours, startDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                                customFormulaTimeVal = AppCommonUtil.getAddHourString(noOfhours, startDate, "hh:mm a");
                            } else {
                                // For a date target the offset is cast to int, which drops the
                                // fraction toward zero: 2.9 adds 2 days and -1.5 adds -1.
                                startDate = simpleDateFormat.parse(dateVal);
                                customFormulaDateVal = AppCommonUtil.getAddDateString((int) formulaVal, startDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                            }

                            // isLastRow is true because only one field is written here, so
                            // setDateValue may chain into the fields that depend on this one.
                            setDateValue(dependantDateFieldTag, pageContainer, customFormulaDateVal, "date_formula", dependencyFormulaParentTag, attribute, true, dateCalMode);
                            if ((attributeTag != null && "dateTime".equals(attributeTag))) {
                                setTimeValue(dependantDateFieldTag, pageContainer, customFormulaTimeVal);
                            }
                            // The formatted date is returned so callers can use the value that was
                            // written.
                            return customFormulaDateVal;
                        } catch (ParseException e) {
                            // An unparsable date is logged, nothing is written and the method
                            // falls through to return an empty string.
                            Log.e("Exception ", e.getMessage());
                        }
                    }
                }
            }
        }

        return "";
    }

    /**
     * To obtain value from refined formula
     *
     * @param refinedFormula refined formulae
     * @param formulaType    type of formulae
     * @return the difference of the two times as hours and minutes text, or an empty string
     */
    public String getValueFromRefinedFormula(String refinedFormula, String formulaType) {
        // Only "time_formula" is handled; any other type, or any exception while converting,
        // leaves the result empty.
        String result = "";
        try {
            if (formulaType.equals("time_formula")) {
                // The formula is split on every "-", and only the first two pieces are used as
                // start and end time texts; a formula without a hyphen yields an empty result.
                String[] values = refinedFormula.split("-");
                String startTimeVal = "";
                String endTimeVal = "";
                if (values.length > 1) {
                    startTimeVal = values[0].trim();
                    endTimeVal = values[1].trim();
                    if (!startTimeVal.equals("") && !endTimeVal.equals("")) {
                        long startInSec = AppCommonUtil.convertToSeconds(startTimeVal);
                        long endInSec = AppCommonUtil.convertToSeconds(endTimeVal);
                        // Example, if convertToSeconds returns 37800 for the first piece and 32400
                        // for the second: diff 5400 gives hours 1 and min 30, and the text "1 Hour
                        // 30 Minutes".
                        long diff = startInSec - endInSec;

                        long hours = diff / 3600;
                        long min = (diff % 3600) / 60;

                        // The singular form is used for 0, 1 and -1; because Java's division and
                        // remainder keep the sign of diff, both parts are negative when the first
                        // time is earlier.
                        String hourStr = (hours != 1 && hours != -1 && hours != 0) ? "Hours" : "Hour";
                        String minutesStr = (min != 1 && min != -1 && min != 0) ? "Minutes" : "Minute";

                        // Absolute values are printed, so the text reports only the size of the
                        // gap, never its direction.
                        result = (hours < 0 ? -hours : hours) + " " + hourStr + " " + (min < 0 ? -min : min) + " " + minutesStr;

                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Row-by-row version of setDefaultDateValue for a table date field computed without a row id:
     * it finds the table's row container and writes a date into the target's cell in each row.
     */
    private void getTableRowDateValue(String dependencyFormulaParentTag, ViewGroup pageContainer, Attribute attribute, String dateCalMode, JSONObject tagNameToDateObj, String defaultValue) {
        String isInnerSectionAttribute = attribute.getIsInnerSection();
        Double totalNumeric = 0.0;
        String attributeTag = attribute.getAttributeTag();
        String attributeSectionId = attribute.getSectionId();
        boolean isInnerSection = false;
        String parentTableSectionId = "";
        // A field in an inner section belongs to its parent table, so the parent's section id is
        // used to find the row container.
        if ((isInnerSectionAttribute != null && "Y".equals(isInnerSectionAttribute))) {
            isInnerSection = true;
            parentTableSectionId = attribute.getParentSectionId();
        }
        ViewGroup tableMainContainer = null;
        if (this.sections != null && this.sections.size() > 0) {
            for (Section section : this.sections) {
                if (section != null && "table".equals(section.getSectionType())) {
                    String id = isInnerSection ? parentTableSectionId : attributeSectionId;
                    // Matching compares the chosen id with each table section's id; the first
                    // match supplies the container whose children are the rows.
                    if (id.equals(section.getId())) {
                        tableMainContainer = (ViewGroup) section.getSectionContainer();
                        break;
                    }
                }
            }
        }

        if (tableMainContainer != null) {
            int rowSize = tableMainContainer.getChildCount();
            boolean isLastRow = false;
            String formulaValue = "0";
            // Each LinearLayout child is a row whose view tag is its row id; other children are
            // skipped.
            for (int index = 0; index < rowSize; index++) {
                View tableRowContainer = tableMainContainer.getChildAt(index);
                if (tableRowContainer == null || !(tableRowContainer instanceof LinearLayout)) {
                    continue;
                }
                String rowId = (String) tableRowContainer.getTag();
                String fieldDependencyFormulaParentTag = dependencyFormulaParentTag + "~container" + "~" + rowId;


                // isLastRow is true only at the final child index, and it lets setDateValue start
                // the follow-on recalculation once instead of once per row.
                if (index == rowSize - 1) {
                    isLastRow = true;
                }

                if (tagNameToDateObj != null) {

                    JSONArray formulaAttributes = tagNameToDateObj.optJSONArray("formulaAttributes");
                    String refinedFormula = tagNameToDateObj.optString("refinedFormula", "0");
                    if (formulaAttributes != null && formulaAttributes.length() != 0) {
                        // Today date based
                        String dateAttribute = null;
                        for (int i = 0; i < formulaAttributes.length(); i++) {
                            String formulaAttrTag = formulaAttributes.optString(i);
                            if (formulaAttrTag == null || "".equals(formulaAttrTag)) {
                                continue;
                            }
                            Attribute formulaAttribute = this.tagNameToAttribute.get(formulaAttrTag);
                            if (formulaAttribute != null && formulaAttribute.getAttributeTag() != null && ("date".equals(formulaAttribute.getAttributeTag()) || "dateTime".equals(formulaAttribute.getAttributeTag()))) {
                                refinedFormula = refinedFormula.replace(formulaAttrTag, "0");
                                dateAttribute = formulaAttrTag;
                                formulaValue = "0";
                            } else {
                                // Table or inner-section operands are read from the current row;
                                // other operands are read from their single page container, so
                                // every row sees the same value for them.
                                if (formulaAttribute != null && ((formulaAttribute.getSectionType() != null && "table".equals(formulaAttribute.getSectionType())) || (formulaAttribute.getIsInnerSection() != null && "Y".equals(formulaAttribute.getIsInnerSection())))) {
                                    String formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                    if (rowId != null) {
                                        formulaDependencyFormulaParentTag = formulaDependencyFormulaParentTag + "~" + rowId;
                                    }
                                    formulaValue = getValue(formulaDependencyFormulaParentTag, pageContainer, "numeric_formula", false);
                                } else {
                                    formulaValue = getValue(formulaAttrTag + "~container", pageContainer, "numeric_formula", false);
                                }
                                refinedFormula = refinedFormula.replace(formulaAttrTag, formulaValue);
                            }
                        }

                        String dateVal = null;
                        String timeVal = null;
                        // Same base-date choice as setDefaultDateValue: "Today" is used only when
                        // no date operand exists, otherwise the date operand's cell in this row is
                        // read.
                        if (dateAttribute == null && refinedFormula.contains("Today")) {
                            refinedFormula = refinedFormula.replace("Today", "0");
                            dateVal = AppCommonUtil.getUserFirmCurrentDate(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                            timeVal = "";
                        } else {
                            dateVal = "";
                            timeVal = "";
                            String valDependencyFormulaParentTag = dateAttribute + "~container";
                            Attribute valueAttribute = tagNameToAttribute.get(dateAttribute);
                            if (valueAttribute != null) {

                                String valueAttrTag = valueAttribute.getAttributeTag();

                                if (valueAttribute != null && ((valueAttribute.getSectionType() != null && "table".equals(valueAttribute.getSectionType())) || (valueAttribute.getIsInnerSection() != null && "Y".equals(valueAttribute.getIsInnerSection())))) {
                                    if (rowId != null) {
                                        valDependencyFormulaParentTag = valDependencyFormulaParentTag + "~" + rowId;
                                    }
                                }

                                dateVal = getValue(valDependencyFormulaParentTag, pageContainer, "date_formula", false);

                                if (valueAttrTag != null && "dateTime".equals(valueAttrTag)) {
                                    timeVal = getValue(valDependencyFormulaParentTag, pageContainer, "time_formula", false);
                                }
                            }
                        }

                        // The offset is evaluated separately for each row because the row's
                        // operand values were substituted into a fresh copy of refinedFormula.
                        double formulaVal = getExpressionResult(refinedFormula);
                        if (dateVal != null && !"".equals(dateVal)) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), Locale.ENGLISH);
                            if (AppUtil.isValidDate(dateVal, "MMM dd, yyyy hh:mm:ss a")) {
                                dateVal = AppUtil.getDateFormat(dateVal, "MMM dd, yyyy hh:mm:ss a", DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                            } else if (AppUtil.isValidDate(dateVal, "yyyy-MM-dd hh:mm:ss")) {
                                dateVal = AppUtil.getDateFormat(dateVal, "yyyy-MM-dd hh:mm:ss", DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                            }
                            SimpleDateFormat dateTimeSdf = new SimpleDateFormat(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat() + " hh:mm a", Locale.ENGLISH);
                            try {
                                Date startDate;
                                String customFormulaDateVal = "";
                                String customFormulaTimeVal = "";
                                if ((attributeTag != null && "dateTime".equals(attributeTag))) {
                                    // A dateTime base without a time is treated as midnight before
                                    // shifting by rounded hours, as in setDefaultDateValue.
                                    if ("".equals(timeVal)) {
                                        timeVal = "12:00 AM";
                                    }
                                    startDate = dateTimeSdf.parse(dateVal + " " + timeVal);
                                    int noOfhours = (int) Math.round(formulaVal * 24);
                                    customFormulaDateVal = AppCommonUtil.getAddHourString(noOfhours, startDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                                    customFormulaTimeVal = AppCommonUtil.getAddHourString(noOfhours, startDate, "hh:mm a");
                                } else {
                                    startDate = simpleDateFormat.parse(dateVal);
                                    customFormulaDateVal = AppCommonUtil.getAddDateString((int) formulaVal, startDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                                }

                                // Each row's result goes into that row's cell; parse failures are
                                // logged per row, so one bad row does not stop the others.
                                setDateValue(fieldDependencyFormulaParentTag, pageContainer, customFormulaDateVal, "date_formula", dependencyFormulaParentTag, attribute, isLastRow, dateCalMode);
                                if ((attributeTag != null && "dateTime".equals(attributeTag))) {
                                    setTimeValue(fieldDependencyFormulaParentTag, pageContainer, customFormulaTimeVal);
                                }
                            } catch (ParseException e) {
                                Log.e("ParseException", e.getMessage());
                            }
                        }


                    }
                }
            }
        }
    }

    /**
     * Writes a computed date and then continues the date chain. In 'functionalDate' mode the value
     * goes into the EditText; otherwise into tv_value, or tv_date when there is no tv_value. A
     * missing container means nothing is written and nothing chains.
     */
    private void setDateValue(String dependantDateFieldTag, ViewGroup pageContainer, String customDate, String formulaType, String dependencyFormulaParentTag, Attribute attr, boolean isLastRow, String dateCalMode) {
        ViewGroup containerView = pageContainer.findViewWithTag(dependantDateFieldTag);
        if (containerView != null) {
            if ("functionalDate".equals(dateCalMode)) {
                EditText etValue = containerView.findViewById(R.id.et_value);
                if (etValue != null) {
                    etValue.setText(customDate);
                    if (layoutGeneration != null) {
                        // Every write is reported to the layout generator so field-level
                        // dependency rules react to the new date, using dateRowId for table rows.
                        layoutGeneration.setIndividualDependency("Create", pageContainer, attr, dateRowId);
                    }
                }

                // After the last row, fields whose formulas depend on this date are recomputed
                // with the new value as requestDate, which also lets financial-period lookups use
                // it.
                if (isLastRow) {
                    populateFunctionDateField(context, pageContainer, tagNameToDateList, tagNameToDateObject,
                            tagNameToAttribute, sections, dependencyFormulaParentTag, customDate, dateRowId);
                }

            } else {
                TextView tvValue = containerView.findViewById(R.id.tv_value);
                if (tvValue != null) {
                    tvValue.setText(customDate);
                    if (layoutGeneration != null) {
                        layoutGeneration.setIndividualDependency("Create", pageContainer, attr, dateRowId);
                    }
                } else {
                    TextView tvDate = containerView.findViewById(R.id.tv_date);
                    if (tvDate != null) {
                        tvDate.setText(customDate);
                        if (layoutGeneration != null) {
                            layoutGeneration.setIndividualDependency("Create", pageContainer, attr, dateRowId);
                        }
                    }
                }
                // Outside 'functionalDate' mode the chain restarts calculateDynamicDate with this
                // field as trigger in 'recursive' mode, so dates computed from this one are
                // updated next.
                if (isLastRow) {
                    calculateDynamicDate(context, pageContainer, tagNameToDynamicDate, drivingDynamicDateAttr,
                            tagNameToDynamicDateList, tagNameToAttribute, sections, dependencyFormulaParentTag, "recursive", dateRowId);
                }
            }
        }
    }

    /**
     * Tries the EditText first, then tv_value, then tv_time, and writes into the first that
     * exists; a missing container is ignored.
     */
    private void setTimeValue(String dependantTimeFieldTag, ViewGroup pageContainer, String timeVal) {
        ViewGroup containerView = pageContainer.findViewWithTag(dependantTimeFieldTag);
        if (containerView != null) {
            EditText etValue = containerView.findViewById(R.id.et_value);
            if (etValue != null) {
                etValue.setText(timeVal);
            } else {
                TextView tvTime = containerView.findViewById(R.id.tv_value);
                if (tvTime != null) {
                    tvTime.setText(timeVal);
                } else {
                    TextView tvPrevTime = containerView.findViewById(R.id.tv_time);
                    if (tvPrevTime != null) {
                        tvPrevTime.setText(timeVal);
                    }
                }
            }
        }
    }

    /**
     * Calculate numeric value based on formula.
     *
     * @param context Context of the activity.
     * @param pageContainer  The view group container.
     * @param tagNameToFormulaObject tagNameToFormula Holds the numeric formula for the corresponding
     *                               field tag name.
     * @param drivingFormulaAttributes Holds all the values which will be used to calculate date and
     *                               assigned in the formula of the other fields.
     * @param tagNameToFormulaList Holds the list of other fields tag names which are
     *                                        participating in the calculation.
     * @param tagNameToAttribute Gets the attribute object for the corresponding tag
     *                                       name.
     * @param sections                   The sections of the layout.
     * @param dependencyFormulaParentTag The tag name of the field which triggers the action.
     * @param calcMode                   The numeric calculation mode whether it is  from 'layout' or
     *                                   'recursive' .
     * @param tagNameToAdvancedFormulaObject Holds the Advanced formula object for the corresponding
     *                                        field tag name.
     * @param tagNameToAdvancedFormulaList Holds the list of other fields tag names which are
     *                                     participating in the advanced formula calculation.
     * @param rowId Normally null, if present this value's row will be updated.
     **/
    public void calculateNumericValue(Context context, ViewGroup pageContainer, Map<String, JSONObject> tagNameToFormulaObject,
                                      List<String> drivingFormulaAttributes, Map<String, List<String>> tagNameToFormulaList,
                                      Map<String, Attribute> tagNameToAttribute,
                                      List<Section> sections, String dependencyFormulaParentTag, String calcMode, String rowId,
                                      Map<String, JSONObject> tagNameToAdvancedFormulaObject,
                                      Map<String, List<String>> tagNameToAdvancedFormulaList) {
        // Stores every argument so setNumericValue, which fires for each written result, can
        // restart this method with the same maps for the next level of dependents.
        this.context = context;
        this.pageContainer = pageContainer;
        this.tagNameToFormulaObject = tagNameToFormulaObject;
        this.drivingFormulaAttributes = drivingFormulaAttributes;
        this.tagNameToFormulaList = tagNameToFormulaList;
        this.tagNameToAttribute = tagNameToAttribute;
        this.sections = sections;
        this.rowId = rowId;
        this.tagNameToAdvancedFormulaObject = tagNameToAdvancedFormulaObject;
        this.tagNameToAdvancedFormulaList = tagNameToAdvancedFormulaList;
        // Dependents of the trigger, looked up in the list just stored; a trigger with no formula
        // dependents still updates its pass count below.
        List<String> tagList = this.tagNameToFormulaList.get(dependencyFormulaParentTag);

        // Finding the recursive execution on Layout
        if ("layout".equals(calcMode)) {
            // A 'layout' call begins a fresh calculation, so both pass counters start empty;
            // 'recursive' calls keep adding to the counts of the current chain.
            temporaryAttributeCount = new HashMap<>();
            tempAdavanAttributeCount = new HashMap<>();
        }

        // Counts how many times this trigger has started a pass in the current chain. Example: A's
        // formula uses B and B's uses A; each write of A restarts this method for A, and on the
        // fifth entry for A the count is 5 and all its dependents are skipped, ending the loop.
        int recursion = 1;
        if (temporaryAttributeCount.containsKey(dependencyFormulaParentTag)) {
            recursion = temporaryAttributeCount.get(dependencyFormulaParentTag);
            recursion = recursion + 1;
        }

        temporaryAttributeCount.put(dependencyFormulaParentTag, recursion);

        if (tagList != null && tagList.size() > 0) {
            for (String dependencyTag : tagList) {
                boolean isTableField = false;
                Attribute attr = this.tagNameToAttribute.get(dependencyTag);
                if (attr != null) {
                    String sectionType = attr.getSectionType();
                    if (sectionType != null && "table".equals(sectionType)) {
                        isTableField = true;
                    }
                }
                JSONObject tagNameToFormulaObj = this.tagNameToFormulaObject.get(dependencyTag);
                // When the dependent field is a currency formula based on the firm currency,
                // getValue converts every currency operand into the firm currency before
                // substitution.
                boolean isCurrencyFormulaBasedOnFirm = isCurrencyFormulaBasedOnFirmCurrency(attr);
                if (tagNameToFormulaObj != null) {
                    if (recursion >= 5) {
                        // Case : Stack over flow error if two formula fields refer each other inside it and restricting execution upto 5 level
                        // Ex: Formula1 field formula uses Formula2 and vise versa
                        continue;
                    }

                    String refinedFormula = tagNameToFormulaObj.optString("refinedFormula", "0");
                    JSONArray formulaAttributes = tagNameToFormulaObj.optJSONArray("formulaAttributes");
                    String formulaType = tagNameToFormulaObj.optString("formulaType");
                    // Only numeric and string formulas with at least one operand are computed;
                    // other types are left untouched.
                    if (formulaAttributes != null && formulaAttributes.length() != 0) {
                        if ("numeric_formula".equals(formulaType)) {
                            boolean isBreak = false;
                            for (int i = 0; i < formulaAttributes.length(); i++) {
                                String formulaVal = "0";
                                String formulaAttrTag = formulaAttributes.optString(i);
                                if (formulaAttrTag == null || "".equals(formulaAttrTag)) {
                                    continue;
                                }
                                Attribute formulaAttribute = this.tagNameToAttribute.get(formulaAttrTag);
                                String formulaDependencyFormulaParentTag;
                                // An operand in a table or inner section is handled by where the
                                // target lives: a target outside the table gets the column total
                                // over all rows, a table target with a row id gets the same row's
                                // value, and a table target without a row id stops the loop and is
                                // computed row by row instead.
                                if (formulaAttribute != null && ((formulaAttribute.getSectionType() != null && "table".equals(formulaAttribute.getSectionType())) || (formulaAttribute.getIsInnerSection() != null && "Y".equals(formulaAttribute.getIsInnerSection())))) {
                                    if (!isTableField) {
                                        // isSetValues is false, so getTableRowValue only sums the
                                        // operand over the rows and returns the total as text.
                                        // Example: cells 10, 2.5 and empty give "12.5", since an
                                        // empty numeric cell reads as "0".
                                        formulaVal = getTableRowValue(formulaAttrTag, pageContainer, formulaType, formulaAttribute, false, null, formulaVal, null, isCurrencyFormulaBasedOnFirm);
                                        // A column total has no single container, so the tag is
                                        // left empty for the visibility check that follows.
                                        formulaDependencyFormulaParentTag = "";
                                    } else {
                                        formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                        if (rowId != null) {
                                            formulaDependencyFormulaParentTag = formulaDependencyFormulaParentTag + "~" + rowId;
                                            formulaVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, isCurrencyFormulaBasedOnFirm);
                                        } else {
                                            // row id null - Table inner field
                                            isBreak = true;
                                            break;
                                        }
                                    }
                                } else {
                                    formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                    formulaVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, isCurrencyFormulaBasedOnFirm);
                                }

                                JSONObject valueType = tagNameToFormulaObj.optJSONObject("valueType");
                                // With the "Visible Fields" value type, an operand whose container
                                // is GONE counts as 0 so hidden fields do not affect the result.
                                if (valueType != null && "Visible Fields".equals(valueType.optString("name"))) {
                                    Log.d("Functional", "tag: " + formulaDependencyFormulaParentTag);
                                    if (pageContainer.findViewWithTag(formulaDependencyFormulaParentTag) instanceof ViewGroup) {
                                        ViewGroup agViewWrapper = (ViewGroup) pageContainer.findViewWithTag(formulaDependencyFormulaParentTag);
                                        if (agViewWrapper != null && agViewWrapper.getVisibility() == View.GONE) {
                                            formulaVal = "0";
                                        }
                                    }
                                }
                                // Operands are replaced by plain text substitution of the tag name
                                // with the value, so refinedFormula must contain the tags exactly
                                // as listed in formulaAttributes.
                                refinedFormula = refinedFormula.replace(formulaAttrTag, formulaVal);
                            }

                            if (!isBreak) {
                                // Example: "price*qty" with price 2.5 and qty 4 becomes "2.5*4"
                                // and evaluates to 10.0; an expression neither parser can read
                                // gives 0.
                                double formulaVal = getExpressionResult(refinedFormula);
                                String dependantFieldTag = dependencyTag + "~container";
                                if (isTableField) {
                                    if (rowId != null) {
                                        dependantFieldTag = dependantFieldTag + "~" + rowId;
                                    } else {
                                        // A table target without a row id receives the same
                                        // computed value in every row.
                                        getTableRowValue(dependencyTag, pageContainer, formulaType, attr, true, null, String.valueOf(formulaVal), null, isCurrencyFormulaBasedOnFirm);
                                    }
                                }
                                if (!isTableField || rowId != null) {
                                    // A single field is written with isLastRow true, so the write
                                    // chains into this field's own dependents.
                                    setNumericValue(dependantFieldTag, pageContainer, String.valueOf(formulaVal), formulaType, dependencyTag, attr, true, false);
                                }
                            } else {
                                // When a table operand forced the stop, getTableRowValue receives
                                // the formula object and re-evaluates the formula for each row
                                // with that row's values.
                                getTableRowValue(dependencyTag, pageContainer, formulaType, attr, true, tagNameToFormulaObj, "0", null, isCurrencyFormulaBasedOnFirm);
                            }


                        } else if ("string_formula".equals(formulaType)) {
                            Gson gson = new Gson();
                            // Gson converts the operand and constant JSON arrays into string lists
                            // so contains checks can be done against them.
                            Type listType = new TypeToken<List<String>>() {
                            }.getType();
                            List<String> formulaAttrArray = gson.fromJson(formulaAttributes.toString(), listType);
                            JSONArray constantsListJsonArray = tagNameToFormulaObj.optJSONArray("constantsList");
                            List<String> constantsList = new ArrayList<>();
                            if (constantsListJsonArray != null && constantsListJsonArray.length() > 0) {
                                constantsList = gson.fromJson(constantsListJsonArray.toString(), listType);
                            }

                            String stringVal = "";
                            JSONArray stringAttributes = tagNameToFormulaObj.optJSONArray("stringAttributes");
                            // stringAttributes defines the order of concatenation, with each empty
                            // entry adding one space. Example: ["firstName","","lastName"] yields
                            // the salutation (if selected) followed by the first value, a space,
                            // then the last value.
                            if (stringAttributes != null && stringAttributes.length() > 0) {
                                for (int i = 0; i < stringAttributes.length(); i++) {
                                    String formulaField = stringAttributes.optString(i);
                                    String formulaDependencyFormulaParentTag;

                                    if (formulaField == null || "".equals(formulaField)) {
                                        if ("".equals(formulaField)) {
                                            stringVal = stringVal + " ";
                                        }
                                        continue;
                                    }

                                    formulaDependencyFormulaParentTag = formulaField + "~container";
                                    // Some tags are read from containers with other names:
                                    // firstName reads from the title container, and phoneNumbers
                                    // and emailAddresses from the phone and email containers.
                                    if ("firstName".equalsIgnoreCase(formulaField)) {
                                        formulaDependencyFormulaParentTag = "title~container";
                                    } else if ("phoneNumbers~container".equals(formulaDependencyFormulaParentTag)) {
                                        formulaDependencyFormulaParentTag = "phone~container";
                                    } else if ("emailAddresses~container".equals(formulaDependencyFormulaParentTag)) {
                                        formulaDependencyFormulaParentTag = "email~container";
                                    }


                                    // For a table target with a row id, every string operand is
                                    // read from that row.
                                    if (isTableField && rowId != null) {
                                        formulaDependencyFormulaParentTag = formulaDependencyFormulaParentTag + "~" + rowId;
                                    }
                                    Attribute formulaFieldAttribute = this.tagNameToAttribute.get(formulaField);
                                    // Entries listed as operands and not as constants are read
                                    // from the page; constants are appended literally; entries in
                                    // neither list add nothing.
                                    if (formulaAttrArray.contains(formulaField) && (!constantsList.contains(formulaField))) {
                                        String formulaFieldVal = "";
                                        if ("firstName".equalsIgnoreCase(formulaField)) {
                                            // For the firstName entry the selected salutation is
                                            // prepended; nothing is added when the spinner has no
                                            // selected item with an id.
                                            String salutation = getSaluationDetail(formulaDependencyFormulaParentTag, pageContainer);
                                            if (!"".equals(salutation)) {
                                                stringVal = stringVal + salutation;
                                            }
                                        }
                                        formulaFieldVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, isCurrencyFormulaBasedOnFirm);
                                        // A dateTime operand is read twice, date text and then
                                        // time text, joined by a space.
                                        if (formulaFieldAttribute != null && formulaFieldAttribute.getAttributeTag() != null && "dateTime".equals(formulaFieldAttribute.getAttributeTag())) {
                                            formulaFieldVal = formulaFieldVal + " " + getValue(formulaDependencyFormulaParentTag, pageContainer, "time_formula", isCurrencyFormulaBasedOnFirm);
                                        }
                                        // HTML markup is removed according to the operand's
                                        // attribute before the text is appended.
                                        stringVal = stringVal + commonUtil.removeHtmlContentByAttributeObj(formulaFieldVal, formulaFieldAttribute);
                                    } else if (constantsList.contains(formulaField)) {
                                        stringVal = stringVal + commonUtil.removeHtmlContentByAttributeObj(formulaField, formulaFieldAttribute);
                                    }
                                }
                            }
                            String dependantFieldTag = dependencyTag + "~container";
                            if (isTableField && rowId != null) {
                                dependantFieldTag = dependantFieldTag + "~" + rowId;
                            }
                            // A string result skips the numeric formatting inside setNumericValue
                            // and is written as built; the write chains into this field's
                            // dependents.
                            setNumericValue(dependantFieldTag, pageContainer, stringVal, formulaType, dependencyTag, attr, true, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Data-population variant: instead of recomputing the dependents of a trigger, it computes the
     * formula of the named field itself, typically while a record's values are being loaded.
     */
    public void calculateNumericValueAtDataPopulation(Context context, ViewGroup pageContainer, Map<String, JSONObject> tagNameToFormulaObject,
                                                      List<String> drivingFormulaAttributes, Map<String, List<String>> tagNameToFormulaList,
                                                      Map<String, Attribute> tagNameToAttribute,
                                                      List<Section> sections, String dependencyFormulaParentTag, String calcMode, String rowId,
                                                      Map<String, JSONObject> tagNameToAdvancedFormulaObject,
                                                      Map<String, List<String>> tagNameToAdvancedFormulaList) {
        this.context = context;
        this.pageContainer = pageContainer;
        this.tagNameToFormulaObject = tagNameToFormulaObject;
        this.drivingFormulaAttributes = drivingFormulaAttributes;
        this.tagNameToFormulaList = tagNameToFormulaList;
        this.tagNameToAttribute = tagNameToAttribute;
        this.sections = sections;
        this.rowId = rowId;
        this.tagNameToAdvancedFormulaObject = tagNameToAdvancedFormulaObject;
        this.tagNameToAdvancedFormulaList = tagNameToAdvancedFormulaList;

        if ("layout".equals(calcMode)) {
            // A 'layout' call resets both counters as in calculateNumericValue; this method
            // increments counts but never checks the limit, so its counts only affect later
            // chained calls.
            temporaryAttributeCount = new HashMap<>();
            tempAdavanAttributeCount = new HashMap<>();
        }

        boolean isTableField = false;
        Attribute attr = this.tagNameToAttribute.get(dependencyFormulaParentTag);
        if (attr != null) {
            String sectionType = attr.getSectionType();
            if (sectionType != null && "table".equals(sectionType)) {
                isTableField = true;
            }
        }
        // The formula belongs to the named field, and its attribute decides the table handling and
        // the currency conversion.
        JSONObject tagNameToFormulaObj = this.tagNameToFormulaObject.get(dependencyFormulaParentTag);
        boolean isCurrencyFormulaBasedOnFirm = isCurrencyFormulaBasedOnFirmCurrency(attr);
        if (tagNameToFormulaObj != null) {
            String refinedFormula = tagNameToFormulaObj.optString("refinedFormula", "0");
            JSONArray formulaAttributes = tagNameToFormulaObj.optJSONArray("formulaAttributes");
            String formulaType = tagNameToFormulaObj.optString("formulaType");
            if (formulaAttributes != null && formulaAttributes.length() != 0) {
                if ("numeric_formula".equals(formulaType)) {
                    boolean isBreak = false;
                    int recursion = 1;
                    for (int i = 0; i < formulaAttributes.length(); i++) {
                        String formulaVal = "0";
                        String formulaAttrTag = formulaAttributes.optString(i);
                        if (formulaAttrTag == null || "".equals(formulaAttrTag)) {
                            continue;
                        }

                        // Each operand's count is reset to 1 or incremented from the shared map,
                        // so a later chained calculateNumericValue for that tag starts from a
                        // higher count.
                        recursion = 1;
                        if (temporaryAttributeCount.containsKey(formulaAttrTag)) {
                            recursion = temporaryAttributeCount.get(formulaAttrTag);
                            recursion = recursion + 1;
                        }
                        temporaryAttributeCount.put(formulaAttrTag, recursion);

                        Attribute formulaAttribute = this.tagNameToAttribute.get(formulaAttrTag);
                        String formulaDependencyFormulaParentTag;
                        // Same table rules as calculateNumericValue: column total for a non-table
                        // target, the same row for a table target with a row id, and a row-by-row
                        // fallback otherwise.
                        if (formulaAttribute != null && ((formulaAttribute.getSectionType() != null && "table".equals(formulaAttribute.getSectionType())) || (formulaAttribute.getIsInnerSection() != null && "Y".equals(formulaAttribute.getIsInnerSection())))) {
                            if (!isTableField) {
                                formulaVal = getTableRowValue(formulaAttrTag, pageContainer, formulaType, formulaAttribute, false, null, formulaVal, null, isCurrencyFormulaBasedOnFirm);
                                formulaDependencyFormulaParentTag = "";
                            } else {
                                formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                if (rowId != null) {
                                    formulaDependencyFormulaParentTag = formulaDependencyFormulaParentTag + "~" + rowId;
                                    formulaVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, isCurrencyFormulaBasedOnFirm);
                                } else {
                                    // row id null - Table inner field
                                    isBreak = true;
                                    break;
                                }
                            }
                        } else {
                            formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                            formulaVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, isCurrencyFormulaBasedOnFirm);
                        }

                        JSONObject valueType = tagNameToFormulaObj.optJSONObject("valueType");
                        if (valueType != null && "Visible Fields".equals(valueType.optString("name"))) {
                            Log.d("Functional", "tag: " + formulaDependencyFormulaParentTag);
                            if (pageContainer.findViewWithTag(formulaDependencyFormulaParentTag) instanceof ViewGroup) {
                                ViewGroup agViewWrapper = (ViewGroup) pageContainer.findViewWithTag(formulaDependencyFormulaParentTag);
                                if (agViewWrapper != null && agViewWrapper.getVisibility() == View.GONE) {
                                    formulaVal = "0";
                                }
                            }
                        }
                        refinedFormula = refinedFormula.replace(formulaAttrTag, formulaVal);
                    }

                    if (!isBreak) {
                        // The result is written with isLastRow true, so fields that depend on this
                        // one are recomputed through calculateNumericValue and
                        // calculateAdvancedFormulaValue.
                        double formulaVal = getExpressionResult(refinedFormula);
                        String dependantFieldTag = dependencyFormulaParentTag + "~container";
                        if (isTableField) {
                            if (rowId != null) {
                                dependantFieldTag = dependantFieldTag + "~" + rowId;
                            } else {
                                getTableRowValue(dependencyFormulaParentTag, pageContainer, formulaType, attr, true, null, String.valueOf(formulaVal), null, isCurrencyFormulaBasedOnFirm);
                            }
                        }
                        if (!isTableField || rowId != null) {
                            setNumericValue(dependantFieldTag, pageContainer, String.valueOf(formulaVal), formulaType, dependencyFormulaParentTag, attr, true, false);
                        }
                    } else {
                        // Row-by-row fallback: the formula object is re-evaluated for each row of
                        // the target's table.
                        getTableRowValue(dependencyFormulaParentTag, pageContainer, formulaType, attr, true, tagNameToFormulaObj, "0", null, isCurrencyFormulaBasedOnFirm);
                    }

                } else if ("string_formula".equals(formulaType)) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> formulaAttrArray = gson.fromJson(formulaAttributes.toString(), listType);
                    JSONArray constantsListJsonArray = tagNameToFormulaObj.optJSONArray("constantsList");
                    List<String> constantsList = new ArrayList<>();
                    if (constantsListJsonArray != null && constantsListJsonArray.length() > 0) {
                        constantsList = gson.fromJson(constantsListJsonArray.toString(), listType);
                    }

                    String stringVal = "";
                    JSONArray stringAttributes = tagNameToFormulaObj.optJSONArray("stringAttributes");
                    if (stringAttributes != null && stringAttributes.length() > 0) {
                        int recursion = 1;
                        for (int i = 0; i < stringAttributes.length(); i++) {

                            String formulaField = stringAttributes.optString(i);
                            String formulaDependencyFormulaParentTag;

                            if (formulaField == null || "".equals(formulaField)) {
                                if ("".equals(formulaField)) {
                                    stringVal = stringVal + " ";
                                }
                                continue;
                            }

                            // The string operand counts share the same map as the numeric counts
                            // above.
                            if (temporaryAttributeCount.containsKey(formulaField)) {
                                recursion = temporaryAttributeCount.get(formulaField);
                                recursion = recursion + 1;
                            }
                            temporaryAttributeCount.put(formulaField, recursion);

                            formulaDependencyFormulaParentTag = formulaField + "~container";

                            // Same container aliases as calculateNumericValue, so a string formula
                            // reads the same views whether it is computed on change or at data
                            // population.
                            if ("firstName".equalsIgnoreCase(formulaField)) {
                                formulaDependencyFormulaParentTag = "title~container";
                            } else if ("phoneNumbers~container".equals(formulaDependencyFormulaParentTag)) {
                                formulaDependencyFormulaParentTag = "phone~container";
                            } else if ("emailAddresses~container".equals(formulaDependencyFormulaParentTag)) {
                                formulaDependencyFormulaParentTag = "email~container";
                            }


                            if (isTableField && rowId != null) {
                                formulaDependencyFormulaParentTag = formulaDependencyFormulaParentTag + "~" + rowId;
                            }

                            Attribute formulaFLDAttribute = tagNameToAttribute.get(formulaField);
                            if (formulaAttrArray.contains(formulaField) && (!constantsList.contains(formulaField))) {
                                String formulaFieldVal = "";
                                if ("firstName".equalsIgnoreCase(formulaField)) {
                                    String salutation = getSaluationDetail(formulaDependencyFormulaParentTag, pageContainer);
                                    if (!"".equals(salutation)) {
                                        stringVal = stringVal + salutation;
                                    }
                                }

                                formulaFieldVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, isCurrencyFormulaBasedOnFirm);
                                if (formulaFLDAttribute != null && formulaFLDAttribute.getAttributeTag() != null && "dateTime".equals(formulaFLDAttribute.getAttributeTag())) {
                                    formulaFieldVal = formulaFieldVal + " " + getValue(formulaDependencyFormulaParentTag, pageContainer, "time_formula", isCurrencyFormulaBasedOnFirm);
                                }
                                stringVal = stringVal + commonUtil.removeHtmlContentByAttributeObj(formulaFieldVal, formulaFLDAttribute);
                            } else if (constantsList.contains(formulaField)) {
                                stringVal = stringVal + commonUtil.removeHtmlContentByAttributeObj(formulaField, formulaFLDAttribute);
                            }
                        }
                    }
                    String dependantFieldTag = dependencyFormulaParentTag + "~container";
                    if (isTableField && rowId != null) {
                        dependantFieldTag = dependantFieldTag + "~" + rowId;
                    }
                    setNumericValue(dependantFieldTag, pageContainer, stringVal, formulaType, dependencyFormulaParentTag, attr, true, false);
                }
            }
        }
    }

    /**
     * True only when the attribute's formula format is "CURRENCY", its attribute data allows
     * conversion and its currency source id is "firmCurrency". Any exception, such as a null
     * attribute or missing attribute data, yields false.
     */
    private boolean isCurrencyFormulaBasedOnFirmCurrency(Attribute attr) {
        boolean isCurrencyFormula = false;
        try {
            String attributeFormulaFormat = attr.getFormulaFormat();
            JSONObject attributeData = attr.getAttributeData();
            JSONObject currencyCodeSourceObject = attributeData.optJSONObject("currencyCodeSource");
            boolean isAllowConversion = attributeData.optBoolean("isAllowConversion");
            String currencyCodeSourceId = currencyCodeSourceObject.optString("id");
            if (isAllowConversion && "CURRENCY".equals(attributeFormulaFormat) && "firmCurrency".equals(currencyCodeSourceId)) {
                isCurrencyFormula = true;
            }
        } catch (Exception e) {
        }
        return isCurrencyFormula;
    }

    /**
     * Converts an amount between currencies using two rate tables from the app's common content
     * JSON, then formats it to the attribute's scale.
     */
    public String currencyConversion(Double fromCurrencyVal, String fromCurrencyCode, String toCurrencyCode, Attribute attribute) {


        // The firm currency is the base of both rate tables: one maps a currency to its rate into
        // the base, the other the base into that currency.
        String firmCurrencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
        JSONObject selectedCurrencyToBaseCurrencyObj = null;
        JSONObject baseCurrencyToSelectedCurrencyObj = null;
        String appCommonContent = DefaultConstants.getDefaultConstantsInstance().getAppCommonContent();
        if (appCommonContent != null && !"".equals(appCommonContent)) {
            try {
                JSONObject appCommonJSONObject = new JSONObject(appCommonContent);
                selectedCurrencyToBaseCurrencyObj = appCommonJSONObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseCurrencyToSelectedCurrencyObj = appCommonJSONObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");
            } catch (JSONException e) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
            }
        }
        if (selectedCurrencyToBaseCurrencyObj != null && baseCurrencyToSelectedCurrencyObj != null) {
            // Firm to other: multiply by the base-to-selected rate of the target. Example: 100
            // from the firm currency with a target rate of 0.9 gives 90.0.
            if (fromCurrencyCode.equals(firmCurrencyCode) && !toCurrencyCode.equals(firmCurrencyCode)) {
                fromCurrencyVal = fromCurrencyVal * baseCurrencyToSelectedCurrencyObj.optDouble(toCurrencyCode);
            } else if (!fromCurrencyCode.equals(firmCurrencyCode) && toCurrencyCode.equals(firmCurrencyCode)) {
                fromCurrencyVal = fromCurrencyVal * selectedCurrencyToBaseCurrencyObj.optDouble(fromCurrencyCode);
            } else if (!fromCurrencyCode.equals(firmCurrencyCode) && !toCurrencyCode.equals(firmCurrencyCode)) {
                fromCurrencyVal = (fromCurrencyVal * selectedCurrencyToBaseCurrencyObj.optDouble(fromCurrencyCode)) * baseCurrencyToSelectedCurrencyObj.optDouble(toCurrencyCode);
            }
        }

        // optDouble returns NaN for a missing rate, which makes the product NaN; it is replaced by
        // 0 so a missing rate yields "0.00" and not "NaN".
        fromCurrencyVal = fromCurrencyVal.isNaN() ? 0 : fromCurrencyVal;
        String val = AppCommonUtil.convertExponentialToBigDecimalString(fromCurrencyVal);
        // The attribute's scale sets the number of decimals, 2 when empty. Example: 3.14159 with
        // scale 2 is formatted as "3.14"; an attribute whose scale is not a number makes the
        // format call throw.
        String scale = attribute.getScale();
        if (scale == null || "".equals(scale)) {
            scale = "2";
        }
        val = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(val));
        return val;

    }

    /**
     * Calculate advanced formula value based on formula.
     *
     * @param context Context of the activity.
     * @param pageContainer  The view group container.
     * @param tagNameToAttribute Gets the attribute object for the corresponding tag
     *                                       name.
     * @param dependencyFormulaParentTag The tag name of the field which triggers the action.
     * @param calcMode                   The advanced formula calculation mode whether it is  from 'layout' or
     *                                   'recursive'.
     * @param tagNameToAdvancedFormulaObject Holds the Advanced formula object for the corresponding
     *                                        field tag name.
     * @param tagNameToAdvancedFormulaList Holds the list of other fields tag names which are
     *                                     participating in the advanced formula calculation.
     * @param rowId Normally null, if present this value's row will be updated.
     **/
    public void calculateAdvancedFormulaValue(Context context, ViewGroup pageContainer, Map<String, Attribute> tagNameToAttribute,
                                              String dependencyFormulaParentTag, String calcMode,
                                              Map<String, JSONObject> tagNameToAdvancedFormulaObject,
                                              Map<String, List<String>> tagNameToAdvancedFormulaList, String rowId) {
        // Stores its arguments like calculateNumericValue so setNumericValue can chain back here;
        // sections is not a parameter, so the stored list is used.
        this.context = context;
        this.pageContainer = pageContainer;
        this.rowId = rowId;
        this.tagNameToAdvancedFormulaObject = tagNameToAdvancedFormulaObject;
        this.tagNameToAdvancedFormulaList = tagNameToAdvancedFormulaList;
        this.tagNameToAttribute = tagNameToAttribute;
        // Does nothing, and leaves the counters as they were, when no advanced formulas exist at
        // all.
        if (this.tagNameToAdvancedFormulaList != null && this.tagNameToAdvancedFormulaList.size() > 0) {
            List<String> tagList = this.tagNameToAdvancedFormulaList.get(dependencyFormulaParentTag);

            // Finding the recursive execution on Layout
            if ("layout".equals(calcMode)) {
                // A 'layout' call resets both counters so the numeric and advanced chains start a
                // fresh count together.
                tempAdavanAttributeCount = new HashMap<>();
                temporaryAttributeCount = new HashMap<>();
            }

            // Same five-pass limit as calculateNumericValue, counted in the advanced counter for
            // this trigger.
            int recursion = 1;
            if (tempAdavanAttributeCount.containsKey(dependencyFormulaParentTag)) {
                recursion = tempAdavanAttributeCount.get(dependencyFormulaParentTag);
                recursion = recursion + 1;
            }

            tempAdavanAttributeCount.put(dependencyFormulaParentTag, recursion);

            if (tagList != null && tagList.size() > 0) {
                for (String dependencyTag : tagList) {
                    boolean isTableField = false;
                    Attribute attr = this.tagNameToAttribute.get(dependencyTag);
                    if (attr != null) {
                        String sectionType = attr.getSectionType();
                        if (sectionType != null && "table".equals(sectionType)) {
                            isTableField = true;
                        }
                    }

                    if (tagNameToAdvancedFormulaObject != null) {
                        JSONObject tagNameToFormulaObj = this.tagNameToAdvancedFormulaObject.get(dependencyTag);

                        if (tagNameToFormulaObj != null) {
                            if (recursion >= 5) {
                                // Case : Stack over flow error if two formula fields refer each other inside it and restricting execution upto 5 level
                                // Ex: Formula1 field formula uses Formula2 and vise versa
                                continue;
                            }

                            // functionBody is JavaScript text in which each operand's modified
                            // label is replaced by its value before evaluation; a missing body
                            // defaults to "0".
                            String functionBody = tagNameToFormulaObj.optString("functionBody", "0");
                            // dependsOnFields is an array of objects whose "tagName" names each
                            // operand; it is null when absent.
                            JSONArray formulaAttributes = tagNameToFormulaObj.has("dependsOnFields") ? tagNameToFormulaObj.optJSONArray("dependsOnFields") : null;
                            String formulaType = tagNameToFormulaObj.optString("formulaType");
                            // When an operand is a select field in a table, the body is evaluated
                            // once per table row and the row results are summed into one value.
                            // Example: rows evaluating to 2, 0 and 5 write 7.0 into the target.
                            if (isCustomDropDownTableFormula(formulaAttributes, tagNameToAttribute)) {
                                // Formula depends on a custom dropdown inside a table section: the result is summed over all rows
                                try {
                                    Attribute customDropDownAttr = getCustomDropDownAttribute(formulaAttributes, tagNameToAttribute);
                                    double multiSelectDropDownVal = 0;
                                    if (customDropDownAttr != null) {
                                        String isInnerSectionAttribute = customDropDownAttr.getIsInnerSection();
                                        String attributeSectionId = customDropDownAttr.getSectionId();
                                        boolean isInnerSection = false;
                                        String parentTableSectionId = "";
                                        if ((isInnerSectionAttribute != null && "Y".equals(isInnerSectionAttribute))) {
                                            isInnerSection = true;
                                            parentTableSectionId = customDropDownAttr.getParentSectionId();
                                        }

                                        ViewGroup tableMainContainer = null;
                                        if (this.sections != null && this.sections.size() > 0) {
                                            for (Section section : this.sections) {
                                                if (section != null && "table".equals(section.getSectionType())) {
                                                    String id = isInnerSection ? parentTableSectionId : attributeSectionId;
                                                    // The table is the custom dropdown's section, or its
                                                    // parent section when that dropdown sits in an inner
                                                    // section.
                                                    if (id.equals(section.getId())) {
                                                        tableMainContainer = (ViewGroup) section.getSectionContainer();
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (tableMainContainer != null) {
                                            int rowSize = tableMainContainer.getChildCount();
                                            for (int index = 0; index < rowSize; index++) {
                                                // The body is re-read for each row because
                                                // substitution changes it, and each row needs the
                                                // original placeholders.
                                                functionBody = tagNameToFormulaObj.optString("functionBody", "0");
                                                View tableRowContainer = tableMainContainer.getChildAt(index);
                                                if (tableRowContainer == null || !(tableRowContainer instanceof LinearLayout)) {
                                                    continue;
                                                }
                                                String tableRowId = (String) tableRowContainer.getTag();

                                                boolean isBreak = false;
                                                if (formulaAttributes != null && formulaAttributes.length() != 0) {
                                                    if ("numeric_formula".equals(formulaType)) {
                                                        for (int i = 0; i < formulaAttributes.length(); i++) {
                                                            String formulaVal = "0";
                                                            JSONObject fldObj = formulaAttributes.optJSONObject(i);
                                                            String formulaAttrTag = fldObj.optString("tagName");
                                                            if (formulaAttrTag == null || "".equals(formulaAttrTag)) {
                                                                continue;
                                                            }
                                                            Attribute formulaAttribute = this.tagNameToAttribute.get(formulaAttrTag);
                                                            String jsVar = "";
                                                            if (formulaAttribute != null) {
                                                                // The attribute's modified label is the text
                                                                // replaced in the function body; an operand with a
                                                                // null or blank label is read but not substituted.
                                                                jsVar = formulaAttribute.getModifiedLabel();
                                                            }
                                                            String formulaDependencyFormulaParentTag;
                                                            // Table operands are read from the current row's
                                                            // cell; other operands are read from their single
                                                            // container, giving the same value in every row.
                                                            if (formulaAttribute != null && ((formulaAttribute.getSectionType() != null && "table".equals(formulaAttribute.getSectionType())) || (formulaAttribute.getIsInnerSection() != null && "Y".equals(formulaAttribute.getIsInnerSection())))) {
                                                                formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                                                if (tableRowId != null) {
                                                                    formulaDependencyFormulaParentTag = formulaDependencyFormulaParentTag + "~" + tableRowId;
                                                                    formulaVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, false);
                                                                } else {
                                                                    // row id null - Table inner field
                                                                    isBreak = true;
                                                                    break;
                                                                }
                                                            } else {
                                                                formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                                                formulaVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, false);
                                                            }
                                                            JSONObject valueType = tagNameToFormulaObj.optJSONObject("valueType");
                                                            if (valueType != null && "Visible Fields".equals(valueType.optString("name"))) {
                                                                if (pageContainer.findViewWithTag(formulaDependencyFormulaParentTag) instanceof ViewGroup) {
                                                                    ViewGroup agViewWrapper = (ViewGroup) pageContainer.findViewWithTag(formulaDependencyFormulaParentTag);
                                                                    if (agViewWrapper != null && agViewWrapper.getVisibility() == View.GONE) {
                                                                        formulaVal = "0";
                                                                    }
                                                                }
                                                            }
                                                            if (jsVar != null && !"".equals(jsVar.trim())) {
                                                                if (formulaVal != null) {
                                                                    // Values of non-numeric attributes are turned into
                                                                    // quoted JavaScript string literals so they evaluate
                                                                    // as strings.
                                                                    formulaVal = getTagValue(formulaVal, formulaAttribute);
                                                                }
                                                                // Line breaks are removed after each substitution,
                                                                // so the body is passed on as a single line.
                                                                functionBody = functionBody.replace(jsVar, formulaVal).replace("\n", "");
                                                            }
                                                        }

                                                        if (!isBreak) {
                                                            Object object = commonUtil.evaluateJavaScriptCode(functionBody);
                                                            if (object != null) {
                                                                // Each row's result is parsed to a double and added;
                                                                // rows whose evaluation returns null add nothing.
                                                                multiSelectDropDownVal += AppUtil.parseDouble(String.valueOf(object));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // The summed total is written to the target through the shared
                                    // write path, which also chains the next recalculation. Any
                                    // exception in this branch is logged and nothing is written.
                                    evaluateAdvancedFormulaFromJavaScript(String.valueOf(multiSelectDropDownVal), functionBody,
                                            dependencyTag, isTableField, formulaType, attr, false, null, true,
                                            pageContainer, rowId);

                                } catch (Exception ex) {
                                    Log.d("Exception", "Exception in formula based on table section custom dropdown field");
                                }
                            } else if (formulaAttributes != null && formulaAttributes.length() != 0) {
                                // Non-table path: only numeric advanced formulas with operands are
                                // computed, using the same table rules as numeric formulas.
                                if ("numeric_formula".equals(formulaType)) {
                                    boolean isBreak = false;
                                    for (int i = 0; i < formulaAttributes.length(); i++) {
                                        String formulaVal = "0";
                                        JSONObject fldObj = formulaAttributes.optJSONObject(i);
                                        String formulaAttrTag = fldObj.optString("tagName");
                                        if (formulaAttrTag == null || "".equals(formulaAttrTag)) {
                                            continue;
                                        }
                                        Attribute formulaAttribute = this.tagNameToAttribute.get(formulaAttrTag);
                                        String jsVar = "";
                                        if (formulaAttribute != null) {
                                            jsVar = formulaAttribute.getModifiedLabel();
                                        }
                                        String formulaDependencyFormulaParentTag;
                                        if (formulaAttribute != null && ((formulaAttribute.getSectionType() != null && "table".equals(formulaAttribute.getSectionType())) || (formulaAttribute.getIsInnerSection() != null && "Y".equals(formulaAttribute.getIsInnerSection())))) {
                                            if (!isTableField) {
                                                // A table operand with a target outside the table
                                                // contributes its column total, passed through
                                                // getTagValue like any other value.
                                                formulaVal = getTableRowValue(formulaAttrTag, pageContainer, formulaType, formulaAttribute, false, null, formulaVal, null, false);
                                                formulaDependencyFormulaParentTag = "";
                                            } else {
                                                formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                                if (rowId != null) {
                                                    formulaDependencyFormulaParentTag = formulaDependencyFormulaParentTag + "~" + rowId;
                                                    formulaVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, false);
                                                } else {
                                                    // row id null - Table inner field
                                                    isBreak = true;
                                                    break;
                                                }
                                            }
                                        } else {
                                            formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                            formulaVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, false);
                                        }
                                        JSONObject valueType = tagNameToFormulaObj.optJSONObject("valueType");
                                        if (valueType != null && "Visible Fields".equals(valueType.optString("name"))) {
                                            if (pageContainer.findViewWithTag(formulaDependencyFormulaParentTag) instanceof ViewGroup) {
                                                ViewGroup agViewWrapper = (ViewGroup) pageContainer.findViewWithTag(formulaDependencyFormulaParentTag);
                                                if (agViewWrapper != null && agViewWrapper.getVisibility() == View.GONE) {
                                                    formulaVal = "0";
                                                }
                                            }
                                        }

                                        if (jsVar != null && !"".equals(jsVar.trim())) {
                                            if (formulaVal != null) {
                                                formulaVal = getTagValue(formulaVal, formulaAttribute);
                                            }
                                            functionBody = functionBody.replace(jsVar, formulaVal).replace("\n", "");
                                        }
                                    }

                                    if (!isBreak) {
                                        // The evaluated result is written only when it is not
                                        // null; its text form is cleaned and written by
                                        // evaluateAdvancedFormulaFromJavaScript.
                                        Object object = commonUtil.evaluateJavaScriptCode(functionBody);
                                        if (object != null) {
                                            evaluateAdvancedFormulaFromJavaScript(object.toString(), functionBody, dependencyTag, isTableField, formulaType, attr, false, null, true, pageContainer, rowId);
                                        }
                                    } else {
                                        // Row-by-row fallback for advanced formulas:
                                        // getTableRowValue first writes 0 into each row, then
                                        // evaluates the body (passed as its valueType argument)
                                        // with that row's values and writes the result.
                                        getTableRowValue(dependencyTag, pageContainer, formulaType, attr, true, null, "0", tagNameToFormulaObj, false);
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
     * Returns the first operand that is a table attribute with the "select" tag, using the same
     * test as isCustomDropDownTableFormula, so it is non-null whenever that check returned true.
     */
    private Attribute getCustomDropDownAttribute(JSONArray dependantAttributes, Map<String, Attribute> tagNameToAttribute) {
        if (dependantAttributes != null && dependantAttributes.length() > 0) {
            for (int i = 0; i < dependantAttributes.length(); i++) {
                JSONObject fldObj = dependantAttributes.optJSONObject(i);
                String formulaAttrTag = fldObj.optString("tagName");
                Attribute formulaAttribute = tagNameToAttribute.get(formulaAttrTag);
                if (formulaAttribute != null && "true".equals(formulaAttribute.getIsTableAttribute()) && "select".equals(formulaAttribute.getAttributeTag())) {
                    return formulaAttribute;
                }
            }
        }
        return null;
    }

    /**
     * True when any operand in dependsOnFields is a table attribute with the "select" tag; the
     * scan stops at the first such operand.
     */
    private boolean isCustomDropDownTableFormula(JSONArray dependantAttributes, Map<String, Attribute> tagNameToAttribute) {
        boolean isCustomDropDown = false;
        // Dependant fields
        if (dependantAttributes != null && dependantAttributes.length() > 0) {
            for (int j = 0; j < dependantAttributes.length(); j++) {
                JSONObject fldObj = dependantAttributes.optJSONObject(j);
                String formulaAttrTag = fldObj.optString("tagName");
                Attribute formulaAttribute = tagNameToAttribute.get(formulaAttrTag);
                if (formulaAttribute != null && "true".equals(formulaAttribute.getIsTableAttribute())) {
                    if ("select".equals(formulaAttribute.getAttributeTag())) {
                        isCustomDropDown = true;
                        break;
                    }
                }
            }
        }
        return isCustomDropDown;
    }

    interface AdvFormula {
        Object advFormulaResult();
    }

    /**
     * Values of attributes tagged number, currency or formula are substituted raw; any other tag
     * gets a quoted literal. Example: a text value abc becomes "abc" with the quotes, so a body
     * such as label == "abc" compares strings. A null attribute or blank tag leaves the value
     * unchanged.
     */
    private String getTagValue(String formulaVal, Attribute jsVarAttributeObj) {
        try {
            if (jsVarAttributeObj != null) {
                String val = jsVarAttributeObj.getAttributeTag();
                if (val != null && !"".equals(val.trim())) {
                    if (!"number".equals(val)) {
                        if (!"currency".equals(val)) {
                            if (!"formula".equals(val)) {
                                if (formulaVal != null) {
                                    formulaVal = toJavaScriptStringLiteral(formulaVal);
                                }

                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return formulaVal;
    }

    /**
     * JSONObject.quote wraps the value in double quotes and escapes quotes, backslashes and
     * control characters; U+2028 and U+2029 are also escaped because older JavaScript string
     * literals treat them as line terminators.
     */
    private static String toJavaScriptStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    /**
     * Data-population variant of the advanced formula: computes the named field's own JavaScript
     * formula once, with no pass limit check, while sharing the same counters and write path.
     */
    public void calculateAdvancedFormulaValueAtDataPopulation(Context context, ViewGroup pageContainer, Map<String, Attribute> tagNameToAttribute, String dependencyFormulaParentTag, String calcMode, Map<String, JSONObject> tagNameToAdvancedFormulaObject, Map<String, List<String>> tagNameToAdvancedFormulaList, String rowId) {
        this.context = context;
        this.pageContainer = pageContainer;
        this.rowId = rowId;
        this.tagNameToAdvancedFormulaObject = tagNameToAdvancedFormulaObject;
        this.tagNameToAdvancedFormulaList = tagNameToAdvancedFormulaList;
        this.tagNameToAttribute = tagNameToAttribute;
        if (this.tagNameToAdvancedFormulaList != null && this.tagNameToAdvancedFormulaList.size() > 0) {
            // Both counters are reset only when advanced formulas exist, since the whole body is
            // skipped otherwise.
            if ("layout".equals(calcMode)) {
                tempAdavanAttributeCount = new HashMap<>();
                temporaryAttributeCount = new HashMap<>();
            }
            boolean isTableField = false;
            Attribute attr = this.tagNameToAttribute.get(dependencyFormulaParentTag);
            if (attr != null) {
                String sectionType = attr.getSectionType();
                if (sectionType != null && "table".equals(sectionType)) {
                    isTableField = true;
                }
            }

            if (tagNameToAdvancedFormulaObject != null) {
                JSONObject tagNameToFormulaObj = this.tagNameToAdvancedFormulaObject.get(dependencyFormulaParentTag);

                if (tagNameToFormulaObj != null) {
                    String functionBody = tagNameToFormulaObj.optString("functionBody", "0");
                    JSONArray formulaAttributes = tagNameToFormulaObj.has("dependsOnFields") ? tagNameToFormulaObj.optJSONArray("dependsOnFields") : null;
                    String formulaType = tagNameToFormulaObj.optString("formulaType");
                    // Same per-row evaluation and summing as in calculateAdvancedFormulaValue when
                    // an operand is a table dropdown.
                    if (isCustomDropDownTableFormula(formulaAttributes, tagNameToAttribute)) {
                        // Formula depends on a custom dropdown inside a table section: the result is summed over all rows
                        try {
                            Attribute customDropDownAttr = getCustomDropDownAttribute(formulaAttributes, tagNameToAttribute);
                            double multiSelectDropDownVal = 0;
                            if (customDropDownAttr != null) {
                                String isInnerSectionAttribute = customDropDownAttr.getIsInnerSection();
                                String attributeSectionId = customDropDownAttr.getSectionId();
                                boolean isInnerSection = false;
                                String parentTableSectionId = "";
                                if ((isInnerSectionAttribute != null && "Y".equals(isInnerSectionAttribute))) {
                                    isInnerSection = true;
                                    parentTableSectionId = customDropDownAttr.getParentSectionId();
                                }
                                ViewGroup tableMainContainer = null;
                                if (this.sections != null && this.sections.size() > 0) {
                                    for (Section section : this.sections) {
                                        if (section != null && "table".equals(section.getSectionType())) {
                                            String id = isInnerSection ? parentTableSectionId : attributeSectionId;
                                            if (id.equals(section.getId())) {
                                                tableMainContainer = (ViewGroup) section.getSectionContainer();
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (tableMainContainer != null) {
                                    int length = tableMainContainer.getChildCount();
                                    for (int index = 0; index < length; index++) {
                                        // The body is re-read for each row because substitution
                                        // changes it.
                                        functionBody = tagNameToFormulaObj.optString("functionBody", "0");
                                        View tableRowContainer = tableMainContainer.getChildAt(index);
                                        if (tableRowContainer == null || !(tableRowContainer instanceof LinearLayout)) {
                                            continue;
                                        }
                                        String tableRowId = (String) tableRowContainer.getTag();
                                        boolean isBreak = false;
                                        if (formulaAttributes != null && formulaAttributes.length() != 0) {
                                            if ("numeric_formula".equals(formulaType)) {
                                                for (int i = 0; i < formulaAttributes.length(); i++) {
                                                    String formulaVal = "0";
                                                    JSONObject fldObj = formulaAttributes.optJSONObject(i);
                                                    String formulaAttrTag = fldObj.optString("tagName");
                                                    if (formulaAttrTag == null || "".equals(formulaAttrTag)) {
                                                        continue;
                                                    }
                                                    Attribute formulaAttribute = this.tagNameToAttribute.get(formulaAttrTag);
                                                    String jsVar = "";
                                                    if (formulaAttribute != null) {
                                                        jsVar = formulaAttribute.getModifiedLabel();
                                                    }
                                                    String formulaDependencyFormulaParentTag;
                                                    if (formulaAttribute != null && ((formulaAttribute.getSectionType() != null && "table".equals(formulaAttribute.getSectionType())) || (formulaAttribute.getIsInnerSection() != null && "Y".equals(formulaAttribute.getIsInnerSection())))) {
                                                        formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                                        if (tableRowId != null) {
                                                            formulaDependencyFormulaParentTag = formulaDependencyFormulaParentTag + "~" + tableRowId;
                                                            formulaVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, false);
                                                        } else {
                                                            // row id null - Table inner field
                                                            isBreak = true;
                                                            break;
                                                        }
                                                    } else {
                                                        formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                                        formulaVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, false);
                                                    }

                                                    JSONObject valueType = tagNameToFormulaObj.optJSONObject("valueType");
                                                    if (valueType != null && "Visible Fields".equals(valueType.optString("name"))) {
                                                        if (pageContainer.findViewWithTag(formulaDependencyFormulaParentTag) instanceof ViewGroup) {
                                                            ViewGroup agViewWrapper = (ViewGroup) pageContainer.findViewWithTag(formulaDependencyFormulaParentTag);
                                                            if (agViewWrapper != null && agViewWrapper.getVisibility() == View.GONE) {
                                                                formulaVal = "0";
                                                            }
                                                        }
                                                    }

                                                    if (jsVar != null && !"".equals(jsVar.trim())) {
                                                        if (formulaVal != null) {
                                                            formulaVal = getTagValue(formulaVal, formulaAttribute);
                                                        }
                                                        functionBody = functionBody.replace(jsVar, formulaVal).replace("\n", "");
                                                    }
                                                }

                                                if (!isBreak) {
                                                    Object object = commonUtil.evaluateJavaScriptCode(functionBody);
                                                    if (object != null) {
                                                        multiSelectDropDownVal += AppUtil.parseDouble(String.valueOf(object));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The row total is written to the named field; an exception anywhere
                            // in the branch is only logged.
                            evaluateAdvancedFormulaFromJavaScript(String.valueOf(multiSelectDropDownVal), functionBody,
                                    dependencyFormulaParentTag, isTableField, formulaType, attr, false, null, true,
                                    pageContainer, rowId);

                        } catch (Exception ex) {
                            Log.d("Exception", "Exception in formula based on table section custom dropdown field");
                        }
                    } else if (formulaAttributes != null && formulaAttributes.length() != 0) {
                        if ("numeric_formula".equals(formulaType)) {
                            boolean isBreak = false;
                            int recursion = 1;
                            for (int i = 0; i < formulaAttributes.length(); i++) {

                                String formulaVal = "0";
                                JSONObject fldObj = formulaAttributes.optJSONObject(i);
                                String formulaAttrTag = fldObj.optString("tagName");
                                if (formulaAttrTag == null || "".equals(formulaAttrTag)) {
                                    continue;
                                }

                                // Each operand's advanced count is reset to 1 or incremented,
                                // which affects later chained calls for those tags but is not
                                // checked here.
                                recursion = 1;
                                if (tempAdavanAttributeCount.containsKey(formulaAttrTag)) {
                                    recursion = tempAdavanAttributeCount.get(formulaAttrTag);
                                    recursion = recursion + 1;
                                }
                                tempAdavanAttributeCount.put(formulaAttrTag, recursion);

                                Attribute formulaAttribute = this.tagNameToAttribute.get(formulaAttrTag);
                                String jsVar = "";
                                if (formulaAttribute != null) {
                                    jsVar = formulaAttribute.getModifiedLabel();
                                }
                                String formulaDependencyFormulaParentTag;
                                // Same split as the change-driven path: column total for a
                                // non-table target, the row's own value for a table target with a
                                // row id, otherwise row-by-row fallback.
                                if (formulaAttribute != null && ((formulaAttribute.getSectionType() != null && "table".equals(formulaAttribute.getSectionType())) || (formulaAttribute.getIsInnerSection() != null && "Y".equals(formulaAttribute.getIsInnerSection())))) {
                                    if (!isTableField) {
                                        formulaVal = getTableRowValue(formulaAttrTag, pageContainer, formulaType, formulaAttribute, false, null, formulaVal, null, false);
                                        formulaDependencyFormulaParentTag = "";
                                    } else {
                                        formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                        if (rowId != null) {
                                            formulaDependencyFormulaParentTag = formulaDependencyFormulaParentTag + "~" + rowId;
                                            formulaVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, false);
                                        } else {
                                            // row id null - Table inner field
                                            isBreak = true;
                                            break;
                                        }
                                    }
                                } else {
                                    formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                    formulaVal = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, false);
                                }

                                JSONObject valueType = tagNameToFormulaObj.optJSONObject("valueType");
                                if (valueType != null && "Visible Fields".equals(valueType.optString("name"))) {
                                    if (pageContainer.findViewWithTag(formulaDependencyFormulaParentTag) instanceof ViewGroup) {
                                        ViewGroup agViewWrapper = (ViewGroup) pageContainer.findViewWithTag(formulaDependencyFormulaParentTag);
                                        if (agViewWrapper != null && agViewWrapper.getVisibility() == View.GONE) {
                                            formulaVal = "0";
                                        }
                                    }
                                }

                                if (jsVar != null && !"".equals(jsVar.trim())) {
                                    if (formulaVal != null) {
                                        formulaVal = getTagValue(formulaVal, formulaAttribute);
                                    }
                                    functionBody = functionBody.replace(jsVar, formulaVal).replace("\n", "");
                                }
                            }


                            if (!isBreak) {
                                Object object = commonUtil.evaluateJavaScriptCode(functionBody);
                                if (object != null) {
                                    evaluateAdvancedFormulaFromJavaScript(object.toString(), functionBody, dependencyFormulaParentTag, isTableField, formulaType, attr, false, null, true, pageContainer, rowId);
                                }
                            } else {
                                // Row-by-row fallback with the advanced formula object passed as
                                // valueType, so each row is zeroed and then computed from its own
                                // values.
                                getTableRowValue(dependencyFormulaParentTag, pageContainer, formulaType, attr, true, null, "0", tagNameToFormulaObj, false);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Evaluates an arithmetic expression with mXParser first; when that gives NaN the same text is
     * handed to Javaluator. Example: "2*(3+4)" gives 14.0. If Javaluator also fails by throwing,
     * the exception is logged and 0.0 is returned.
     */
    private double getExpressionResult(String refinedFormula) {
        Double formulaVal = 0.0;
        String exp = "";
        try {
            exp = refinedFormula;
            // Falls back to Javaluator when mXParser cannot evaluate the expression
            Expression mxParser = new Expression(exp);
            formulaVal = mxParser.calculate();
            if (formulaVal.isNaN()) {
                DoubleEvaluator evaluator = new DoubleEvaluator();
                formulaVal = evaluator.evaluate(exp);
            }
        } catch (Exception e) {
            Log.d("FunctionalDependency", "calculateNumericValue: " + e.getMessage());
            formulaVal = 0.0;
        }
        return formulaVal;
    }

    /**
     * Works in two modes. With isSetValues false it sums the field's column over all table rows
     * and returns the total as text. With isSetValues true it writes into each row, either the
     * given value or a per-row evaluation of tagNameToFormulaObj, then optionally a per-row
     * advanced body from valueType; in that mode the returned total stays "0.0".
     */
    private String getTableRowValue(String dependantFieldTag, ViewGroup pageContainer,
                                    String formulaType, Attribute attribute, boolean isSetValues,
                                    JSONObject tagNameToFormulaObj, String formulaVal, JSONObject valueType, boolean isCurrencyFormula) {
        String isInnerSectionAttribute = attribute.getIsInnerSection();
        Double totalNumeric = 0.0;
        String attributeSectionId = attribute.getSectionId();
        boolean isInnerSection = false;
        String parentTableSectionId = "";
        // Inner-section fields are looked up through the parent table's section id, as in
        // getTableRowDateValue.
        if ((isInnerSectionAttribute != null && "Y".equals(isInnerSectionAttribute))) {
            isInnerSection = true;
            parentTableSectionId = attribute.getParentSectionId();
        }
        ViewGroup tableMainContainer = null;
        if (this.sections != null && this.sections.size() > 0) {
            for (Section section : this.sections) {
                if (section != null && "table".equals(section.getSectionType())) {
                    String id = isInnerSection ? parentTableSectionId : attributeSectionId;
                    if (id.equals(section.getId())) {
                        tableMainContainer = (ViewGroup) section.getSectionContainer();
                        break;
                    }
                }
            }
        }

        if (tableMainContainer != null) {
            int rowSize = tableMainContainer.getChildCount();
            boolean isLastRow = false;
            // Rows are the LinearLayout children of the table container, each tagged with its row
            // id; other children are skipped.
            for (int index = 0; index < rowSize; index++) {
                View tableRowContainer = tableMainContainer.getChildAt(index);
                if (tableRowContainer == null || !(tableRowContainer instanceof LinearLayout)) {
                    continue;
                }
                String rowId = (String) tableRowContainer.getTag();
                String fieldDependencyFormulaParentTag = dependantFieldTag + "~container" + "~" + rowId;

                if (!isSetValues) {
                    // Summing mode: each row's cell is read with the same currency handling as the
                    // caller and parsed by AppUtil.parseDouble.
                    formulaVal = getValue(fieldDependencyFormulaParentTag, pageContainer, formulaType, isCurrencyFormula);
                    totalNumeric = totalNumeric + AppUtil.parseDouble(formulaVal);
                } else {
                    // The final row is marked so setNumericValue starts the chained recalculation
                    // only once, after all rows are written.
                    if (index == rowSize - 1) {
                        isLastRow = true;
                    }
                    if (tagNameToFormulaObj != null) {
                        JSONArray formulaAttributes = tagNameToFormulaObj.optJSONArray("formulaAttributes");
                        String refinedFormula = tagNameToFormulaObj.optString("refinedFormula", "0");
                        // Per-row evaluation: table operands are read from the current row and
                        // other operands from their single container, then the expression result
                        // replaces the value passed in.
                        if (formulaAttributes != null && formulaAttributes.length() != 0) {
                            for (int i = 0; i < formulaAttributes.length(); i++) {
                                String formula = "0";
                                String formulaAttrTag = formulaAttributes.optString(i);
                                if (formulaAttrTag == null || "".equals(formulaAttrTag)) {
                                    continue;
                                }
                                Attribute formulaAttribute = this.tagNameToAttribute.get(formulaAttrTag);
                                if (formulaAttribute != null && ((formulaAttribute.getSectionType() != null && "table".equals(formulaAttribute.getSectionType())) || (formulaAttribute.getIsInnerSection() != null && "Y".equals(formulaAttribute.getIsInnerSection())))) {
                                    String formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                    if (rowId != null) {
                                        formulaDependencyFormulaParentTag = formulaDependencyFormulaParentTag + "~" + rowId;
                                    }
                                    formula = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, isCurrencyFormula);
                                } else {
                                    formula = getValue(formulaAttrTag + "~container", pageContainer, formulaType, isCurrencyFormula);
                                }
                                refinedFormula = refinedFormula.replace(formulaAttrTag, formula);
                            }
                            formulaVal = String.valueOf(getExpressionResult(refinedFormula));
                        }
                    }

                    // Each row's value goes into that row's cell, formatted by the attribute's
                    // scale and rounding.
                    setNumericValue(fieldDependencyFormulaParentTag, pageContainer, formulaVal, formulaType, dependantFieldTag, attribute, isLastRow, false);
                    // Trigger advanced formula for columns also
                    if (valueType != null) {
                        // The advanced body is read fresh for each row, because the variable is
                        // declared inside the row loop, and then substituted with that row's
                        // values.
                        String functionBody = valueType.optString("functionBody", "0");
                        JSONArray formulaAttributes = valueType.has("dependsOnFields") ? valueType.optJSONArray("dependsOnFields") : null;
                        if (formulaAttributes != null && formulaAttributes.length() != 0) {
                            for (int i = 0; i < formulaAttributes.length(); i++) {
                                String formula = "0";
                                JSONObject fldObj = formulaAttributes.optJSONObject(i);
                                String formulaAttrTag = fldObj.optString("tagName");
                                if (formulaAttrTag == null || "".equals(formulaAttrTag)) {
                                    continue;
                                }
                                Attribute formulaAttribute = this.tagNameToAttribute.get(formulaAttrTag);
                                String jsVar = "";
                                if (formulaAttribute != null) {
                                    jsVar = formulaAttribute.getModifiedLabel();
                                }
                                if (formulaAttribute != null && ((formulaAttribute.getSectionType() != null && "table".equals(formulaAttribute.getSectionType())) || (formulaAttribute.getIsInnerSection() != null && "Y".equals(formulaAttribute.getIsInnerSection())))) {
                                    String formulaDependencyFormulaParentTag = formulaAttrTag + "~container";
                                    if (rowId != null) {
                                        formulaDependencyFormulaParentTag = formulaDependencyFormulaParentTag + "~" + rowId;
                                    }
                                    formula = getValue(formulaDependencyFormulaParentTag, pageContainer, formulaType, isCurrencyFormula);
                                } else {
                                    formula = getValue(formulaAttrTag + "~container", pageContainer, formulaType, isCurrencyFormula);
                                }
                                if (jsVar != null && !"".equals(jsVar.trim())) {
                                    if (formula != null) {
                                        formula = getTagValue(formula, formulaAttribute);
                                    }
                                    functionBody = functionBody.replace(jsVar, formula).replace("\n", "");
                                }
                            }
                        }
                        Object object = commonUtil.evaluateJavaScriptCode(functionBody);
                        if (object != null) {
                            // isTableRow is true, so the JavaScript result is written straight
                            // into this row's cell and the chain follows only after the last row.
                            evaluateAdvancedFormulaFromJavaScript(object.toString(), functionBody, dependantFieldTag, false, formulaType, attribute, true, fieldDependencyFormulaParentTag, isLastRow, pageContainer, this.rowId);
                        }
                    }
                }
            }
        }

        return String.valueOf(totalNumeric);

    }

    /**
     * A positive scale uses a pattern such as "#.00", whose optional integer digit drops a leading
     * zero: 0.5 with scale 2 gives ".50", which callers turn into "0.50". The ENGLISH instance
     * keeps "." as the decimal separator and the pattern has no grouping.
     */
    private String formatNumber(int mScale, double fromCurrencyVal) {
        if (mScale != 0) {
            int diffPrecision = mScale;
            final StringBuilder pattern = new StringBuilder(2 + diffPrecision).append("#.");
            for (int i = 0; i < diffPrecision; i++) {
                pattern.append("0");
            }
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            decimalFormat.applyPattern(pattern.toString());
            return decimalFormat.format(fromCurrencyVal);
        }

        // Scale 0 is printed with "%.0f", so a whole number is produced with no decimal point.
        return String.format(Locale.ENGLISH, "%." + mScale + "f", fromCurrencyVal);
    }

    /**
     * Applies the attribute's rounding code at the given scale: "1" rounds half up, "2" takes the
     * ceiling, "3" the floor, "0" only reformats, and an empty code reformats unless the field
     * type is "number". Example: 2.341 at scale 2 with code "2" becomes ceil 3.0 and then "3.00".
     * Any other code, or null, returns the text unchanged.
     */
    private String getRoundingMethod(String roundedValue, String roundingMthod, int mScale, String fieldType) {
        // An empty or lone "." value is treated as 0 so parsing below has a number to work with.
        if ("".equals(roundedValue) || ".".equals(roundedValue)) {
            roundedValue = "0";
        }
        if ("".equals(roundingMthod) && !"number".equals(fieldType)) {
            roundedValue = formatNumber(mScale, AppUtil.parseDouble(roundedValue));
            if (roundedValue.startsWith(".")) {
                roundedValue = "0" + roundedValue;
            }
        }
        if ("2".equals(roundingMthod)) {
            roundedValue = formatNumber(mScale, Math.ceil(AppUtil.parseDouble(roundedValue)));
            if (roundedValue.startsWith(".")) {
                roundedValue = "0" + roundedValue;
            }
        } else if ("3".equals(roundingMthod)) {
            roundedValue = formatNumber(mScale, Math.floor(AppUtil.parseDouble(roundedValue)));
            if (roundedValue.startsWith(".")) {
                roundedValue = "0" + roundedValue;
            }
        } else if ("1".equals(roundingMthod)) {
            roundedValue = formatNumber(mScale, Math.round(AppUtil.parseDouble(roundedValue)));
            if (roundedValue.startsWith(".")) {
                roundedValue = "0" + roundedValue;
            }
        } else if ("0".equals(roundingMthod)) {
            roundedValue = formatNumber(mScale, AppUtil.parseDouble(roundedValue));
            if (roundedValue.startsWith(".")) {
                roundedValue = "0" + roundedValue;
            }

        }
        return roundedValue;
    }

    /**
     * Returns the name of the selected salutation in the container's spinner, but only when the
     * selected item is a DropDown with a non-null id; any other case gives an empty string.
     */
    private String getSaluationDetail(String dependantFieldTag, ViewGroup pageContainer) {
        ViewGroup containerView = pageContainer.findViewWithTag(dependantFieldTag);
        if (containerView != null) {
            Spinner spinner = containerView.findViewById(R.id.sp_value);
            if (spinner != null) {
                Object obj = spinner.getSelectedItem();
                if (obj instanceof DropDown) {
                    DropDown dropDown = (DropDown) obj;
                    if (dropDown.getId() != null) {
                        return dropDown.getName();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Reads a field's current value from its container. Numeric formulas default to "0" and others
     * to "" when the container or its value view is missing. The value comes from the et_value
     * view if present, otherwise from a text view, and may then be converted into the firm
     * currency.
     */
    private String getValue(String dependantFieldTag, ViewGroup pageContainer, String formulaType, boolean isCurrencyFormula) {
        String fieldValue;
        if ("numeric_formula".equals(formulaType)) {
            fieldValue = "0";
        } else {
            fieldValue = "";
        }
        ViewGroup containerView = pageContainer.findViewWithTag(dependantFieldTag);
        if (containerView != null) {

            Attribute attr = null;
            // The field's Attribute is stored as a tag on its label view; it stays null when the
            // label or tag is missing.
            TextView tvLabel = containerView.findViewById(R.id.tv_label);
            if (tvLabel != null && tvLabel.getTag(R.string.attribute_tag) != null) {
                attr = (Attribute) tvLabel.getTag(R.string.attribute_tag);
            }

            View agView = containerView.findViewById(R.id.et_value);
            if (agView != null) {
                if (agView instanceof EditText) {
                    EditText etValue = (EditText) agView;
                    fieldValue = etValue.getText().toString().trim();

                    if (commonUtil != null) {
                        boolean isEditable = commonUtil.isEditableCurrencyTypeReferenceAppField(attr);
                        if (isEditable) {
                            fieldValue = etValue.getText().toString().trim();
                        } else {
                            // For fields that are not editable currency reference fields, a
                            // numeric read prefers the "value" stored in the EditText's JSONObject
                            // tag over the text shown.
                            if (etValue.getTag() instanceof JSONObject) {
                                if ("numeric_formula".equals(formulaType)) {
                                    JSONObject jsonObject = (JSONObject) etValue.getTag();
                                    fieldValue = jsonObject.optString("value");
                                }
                            }
                        }
                    } else {
                        if (etValue.getTag() instanceof JSONObject) {
                            if ("numeric_formula".equals(formulaType)) {
                                JSONObject jsonObject = (JSONObject) etValue.getTag();
                                fieldValue = jsonObject.optString("value");
                            }
                        }
                    }

                } else if (agView instanceof RichEditor) {
                    RichEditor richEditor = (RichEditor) agView;
                    fieldValue = richEditor.getText().trim();
                }
                // An empty or lone "." input counts as "0" in numeric formulas so the expression
                // still parses.
                if ("numeric_formula".equals(formulaType)) {
                    if ("".equals(fieldValue) || ".".equals(fieldValue)) {
                        fieldValue = "0";
                    }
                }
            } else {
                TextView tvValue = containerView.findViewById(R.id.tv_value);
                // Without a tv_value view, time fields are read from tv_time and all others from
                // tv_date.
                if (tvValue == null) {
                    if (attr != null && attr.getAttributeTag() != null && "time".equals(attr.getAttributeTag())) {
                        tvValue = containerView.findViewById(R.id.tv_time);
                    } else {
                        tvValue = containerView.findViewById(R.id.tv_date);
                    }
                }
                if (tvValue != null) {
                    fieldValue = tvValue.getText().toString().trim();
                }
                // String and date reads have HTML markup removed; time reads take the tv_time text
                // instead of the value found above.
                if ("string_formula".equals(formulaType) || "date_formula".equals(formulaType)) {
                    fieldValue = commonUtil.removeHtmlContent(fieldValue, dependantFieldTag);
                } else if ("time_formula".equals(formulaType)) {
                    TextView timeTextView = containerView.findViewById(R.id.tv_time);
                    if (timeTextView != null) {
                        fieldValue = timeTextView.getText().toString().trim();
                    }
                }
            }
            if (isCurrencyFormula) {
                try {
                    String currencyFieldVal = null;

                    TextView tvCurrency = containerView.findViewById(R.id.tv_currency);
                    Spinner spCurrency = containerView.findViewById(R.id.sp_currency);
                    // The currency code is taken from the visible spinner when multiple currencies
                    // are enabled, otherwise from the visible currency label; with neither, no
                    // conversion happens.
                    if (spCurrency != null && spCurrency.getVisibility() == View.VISIBLE) {
                        //Multicurrency enabled
                        currencyFieldVal = (String) spCurrency.getSelectedItem();
                    } else if (tvCurrency != null && tvCurrency.getVisibility() == View.VISIBLE) {
                        currencyFieldVal = tvCurrency.getText().toString();
                    }


                    if (currencyFieldVal != null && !"".equals(currencyFieldVal.trim())) {
                        // Example: "100" shown with a non-firm currency whose selected-to-base
                        // rate is 1.1 is converted to "110.00" at scale 2. A value that is not a
                        // number makes Double.valueOf throw; the exception is logged and the
                        // unconverted value is returned.
                        double fromCurrencyVal = Double.valueOf(fieldValue);

                        String toCurrencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
                        fieldValue = currencyConversion(fromCurrencyVal, currencyFieldVal, toCurrencyCode, attr);
                    }

                } catch (Exception e) {
                    Log.d("FuncAttrDependency :", "getValue");
                }
            }
        }
        return fieldValue;
    }

    /**
     * Writes a computed value into the field's EditText and reports it to the layout generator. A
     * missing container means nothing is written and no chain follows.
     */
    private void setNumericValue(String dependantFieldTag, ViewGroup pageContainer, String formulaVal, String formulaType, String dependencyFormulaParentTag, Attribute attr, boolean isLastRow, boolean isAdvanceFormula) {
        ViewGroup containerView = pageContainer.findViewWithTag(dependantFieldTag);
        if (containerView != null) {
            EditText agView = containerView.findViewById(R.id.et_value);
            if ("numeric_formula".equals(formulaType)) {
                // Only numeric results that parse as doubles are formatted; other text is written
                // as is.
                if (isAbleToParseToDouble(formulaVal)) {
                    if (formulaVal == null || "".equals(formulaVal.trim()) || ".".equals(formulaVal.trim())) {
                        formulaVal = "0.00";
                    }
                    // The value is expanded from exponential notation, printed to the attribute's
                    // scale (2 when empty) and then passed through the rounding method. Example:
                    // "1234.5678", scale 2, rounding "3": "%.2f" gives "1234.57", then the floor
                    // gives 1234.0 and "1234.00".
                    formulaVal = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(formulaVal));
                    int mScale = 2;
                    String scale = attr.getScale();
                    if (scale != null && !"".equals(scale)) {
                        mScale = Integer.parseInt(scale);
                    }
                    formulaVal = String.format(Locale.ENGLISH, "%." + mScale + "f", AppUtil.parseDouble(formulaVal));
                    String roundingMethod = attr.getRoundingMethod();
                    formulaVal = getRoundingMethod(formulaVal, roundingMethod, mScale, "function");
                }
            }

            agView.setText(formulaVal);
            if (layoutGeneration != null) {
                // The field-level dependency rules run for every written value, using the stored
                // row id.
                layoutGeneration.setIndividualDependency("Create", pageContainer, attr, rowId);
            }
            if (isLastRow) {
                // After any write both chains continue with 'recursive', so each keeps the counts
                // started by the last 'layout' call, and a loop running through both chains still
                // reaches the pass limit.
                if (isAdvanceFormula) {
                    // The written field becomes the trigger for both the numeric and the advanced
                    // chains, so every formula that uses it is recomputed next, level by level.
                    calculateNumericValue(context, pageContainer, tagNameToFormulaObject, drivingFormulaAttributes,
                            tagNameToFormulaList, tagNameToAttribute, sections, dependencyFormulaParentTag, "recursive", rowId,
                            tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList);
                    calculateAdvancedFormulaValue(context, pageContainer, tagNameToAttribute, dependencyFormulaParentTag,
                            "recursive", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, rowId);
                } else {
                    calculateNumericValue(context, pageContainer, tagNameToFormulaObject, drivingFormulaAttributes,
                            tagNameToFormulaList, tagNameToAttribute, sections, dependencyFormulaParentTag, "recursive", rowId,
                            tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList);
                    calculateAdvancedFormulaValue(context, pageContainer, tagNameToAttribute, dependencyFormulaParentTag,
                            "recursive", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, rowId);
                }
            }
        }
    }

    /**
     * Blank or "." text counts as parseable so setNumericValue can replace it with "0.00"; text
     * such as "1,200" fails Double.parseDouble and is written unformatted.
     */
    private boolean isAbleToParseToDouble(String formulaVal) {
        if (formulaVal != null && !"".equals(formulaVal.trim()) && !".".equals(formulaVal.trim())) {
            try {
                Double.parseDouble(formulaVal);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Final step of every advanced formula: cleans the JavaScript result and writes it either into
     * one given table cell or into the target field, chaining further recalculation through
     * setNumericValue.
     */
    private void evaluateAdvancedFormulaFromJavaScript(String formulaVal, String functionBody, String dependencyFormulaParentTag, boolean isTableField, String formulaType, Attribute attr, boolean isTableRow, String dependantFieldTag, boolean isLastRow, ViewGroup pageContainer, String rowId) {
        this.rowId = rowId;
        this.pageContainer = pageContainer;
        if (formulaVal != null) {
            // Double quotes around a string result are turned into spaces and trimmed away.
            // Example: "42" with quotes becomes 42. A result of "null" is written as "0".
            formulaVal = formulaVal.replace('\"', ' ').trim();
            if (formulaVal.equals("null")) {
                formulaVal = "0";
            }
            // For a table row the caller has already built the row's container tag, so the value
            // goes straight there.
            if (isTableRow) {
                setNumericValue(dependantFieldTag, pageContainer, formulaVal, formulaType, dependencyFormulaParentTag, attr, isLastRow, true);
            } else {
                String dependantFieldTag1 = dependencyFormulaParentTag + "~container";
                if (isTableField) {
                    if (rowId != null) {
                        dependantFieldTag1 = dependantFieldTag1 + "~" + rowId;
                    } else {
                        // A table target without a row id gets the same result written into every
                        // row.
                        getTableRowValue(dependencyFormulaParentTag, pageContainer, formulaType, attr, true, null, formulaVal, null, false);
                    }
                }
                if (!isTableField || rowId != null) {
                    setNumericValue(dependantFieldTag1, pageContainer, formulaVal, formulaType, dependencyFormulaParentTag, attr, isLastRow, true);
                }
            }
        }
    }

    /**
     * Populates the values for the function date fields.
     *
     * @param context Context of the activity.
     * @param pageContainer  The view group container.
     * @param tagNameToDateList Holds the list of other fields tag names which are
     *                                        participating in the calculation
     * @param tagNameToDateObject Holds the Date formula object for the corresponding field tag name
     * @param tagNameToAttribute                  Gets the attribute object for the corresponding tag
     *                                       name.
     * @param sections                  The sections of the layout.
     * @param dependencyFormulaParentTag The tag name of the field which triggers the action.
     * @param requestDate                   The date which needs to be compared.
     * @param dependantRowId                  The row id of the table field.
     **/
    public void populateFunctionDateField(Context context, ViewGroup pageContainer, Map<String, List<String>> tagNameToDateList,
                                          Map<String, JSONObject> tagNameToDateObject, Map<String, Attribute> tagNameToAttribute,
                                          List<Section> sections,
                                          String dependencyFormulaParentTag, String requestDate, String dependantRowId) {

        // Clears the failure flag so a new round may show the period alert again, and stores the
        // date maps that setDefaultDateValue and setDateValue need for 'functionalDate' chaining.
        this.isLedgerEnable = false;
        this.context = context;
        this.pageContainer = pageContainer;
        this.tagNameToDateList = tagNameToDateList;
        this.tagNameToDateObject = tagNameToDateObject;
        this.tagNameToAttribute = tagNameToAttribute;
        this.sections = sections;
        List<String> tagList = this.tagNameToDateList.get(dependencyFormulaParentTag);

        if (tagList != null) {
            // Nothing happens without a request date, because both the day difference and the
            // period lookup need one.
            if (requestDate != null && !"".equals(requestDate)) {
                String defaultDateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
                SimpleDateFormat spf = new SimpleDateFormat(defaultDateFormat, Locale.ENGLISH);
                for (int i = 0; i < tagList.size(); i++) {
                    String dateFieldTag = tagList.get(i);
                    JSONObject dateFieldFormulaObject = this.tagNameToDateObject.get(dateFieldTag);
                    if (dateFieldFormulaObject != null) {
                        String formulaType = dateFieldFormulaObject.optString("formulaType");
                        boolean isDateArithmeticFormula = dateFieldFormulaObject.optBoolean("isDateArithmetic", false);
                        // Date arithmetic formulas compute the number of days between two date
                        // operands; other formulas look up a financial period for the request
                        // date.
                        if (isDateArithmeticFormula) {
                            JSONArray formulaAttributes = dateFieldFormulaObject.optJSONArray("formulaAttributes");
                            List<String> valueArray = new ArrayList<>();
                            if (formulaAttributes != null && formulaAttributes.length() != 0) {
                                for (int j = 0; j < formulaAttributes.length(); j++) {
                                    String fldtagName = formulaAttributes.optString(j);
                                    if (fldtagName == null || "".equals(fldtagName)) {
                                        continue;
                                    }
                                    String dependantFldTag = fldtagName + "~container";
                                    if (dependantRowId != null) {
                                        dependantFldTag = dependantFldTag + "~" + dependantRowId;
                                    }
                                    // Operands are read from the same row as the trigger when
                                    // dependantRowId is set.
                                    String fieldValue = getValue(dependantFldTag, pageContainer, formulaType, false);
                                    if (fieldValue != null && !"".equals(fieldValue)) {

                                        // These three system dates are shown in a fixed long
                                        // format and are converted to the user's format first; any
                                        // operand not valid in the user's format is left out.
                                        if ("lastContactedDate".equals(fldtagName) || "creationDate".equals(fldtagName) || "lastUpdateDate".equals(fldtagName)) {
                                            String customDate = "MMM dd, yyyy hh:mm:ss a";
                                            if (AppUtil.isValidDate(fieldValue, customDate)) {
                                                fieldValue = AppUtil.getDateFormat(fieldValue, customDate, defaultDateFormat);
                                            }
                                        }

                                        if (AppUtil.isValidDate(fieldValue, defaultDateFormat)) {
                                            valueArray.add(fieldValue);
                                        }

                                    }
                                }

                                // Only exactly two valid dates are compared. Example: Jan 1 and
                                // Jan 11 differ by 864,000,000 ms, which divided by 86,400,000
                                // gives 10; the order of the operands does not matter because of
                                // Math.abs. A parse failure leaves the difference at 0.
                                if (valueArray.size() == 2) {
                                    String dt1 = valueArray.get(0);
                                    String dt2 = valueArray.get(1);
                                    long diff = 0;
                                    try {

                                        Date d1 = spf.parse(dt1);
                                        Date d2 = spf.parse(dt2);

                                        diff = Math.abs(d2.getTime() - d1.getTime());

                                        diff = diff / (24 * 60 * 60 * 1000);

                                    } catch (ParseException e) {
                                        Log.d("Functional", "populateFunctionDateField: " + e.getMessage());
                                    }
                                    String dateFieldDependantTag = dateFieldTag + "~container";
                                    if (dependantRowId != null) {
                                        dateFieldDependantTag = dateFieldDependantTag + "~" + dependantRowId;
                                    }
                                    // The difference is written with a null trigger and isLastRow
                                    // false, so this write starts no further recalculation.
                                    setNumericValue(dateFieldDependantTag, pageContainer, String.valueOf(diff), formulaType, null, null, false, false);

                                } else if (formulaAttributes.length() < 2) {
                                    setDefaultDateValue(context, pageContainer, tagNameToDynamicDate,
                                            drivingDynamicDateAttr, tagNameToDynamicDateList, tagNameToAttribute,
                                            sections, dateFieldTag, "functionalDate", dependantRowId);
                                }
                            }
                        } else {
                            String date = dateFieldFormulaObject.optString("refinedFormula");
                            String financialPeriod = dateFieldFormulaObject.optString("formulaYear");
                            // For a period field the refinedFormula names its source date field;
                            // the lookup runs only when that field is the current trigger and the
                            // formula type is "date_formula", with formulaYear choosing the
                            // period.
                            if (Objects.equals(dependencyFormulaParentTag, date) && "date_formula".equals(formulaType)) {
                                this.pageContainer = pageContainer;
                                if (!isLedgerEnable) {
                                    getLedgerAPI(requestDate, dateFieldTag, financialPeriod);
                                }

                            }

                        }


                    }
                }


            }

        }
    }

    /**
     * Sends the request date and session key to the matching period endpoint without a progress
     * indicator. The request tag carries a prefix and the date field's tag joined by "~", which
     * onHttpResponse splits to find where to write. An unknown period sends nothing.
     */
    private void getLedgerAPI(String requestDate, String dateFieldTag, String financialPeriod) {
        String getFinancialUrl = "";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("requestDate", requestDate));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        if ("FinancialYear".equals(financialPeriod)) {
            getFinancialUrl = "commonservlet?a=getFinancialYear";
            commonUtil.callApiWithoutProgress(context, getFinancialUrl, params, HttpRequestType.GET, "getFinancialYear" + "~" + dateFieldTag, this);
        } else if ("FinancialMonth".equals(financialPeriod)) {
            getFinancialUrl = "commonservlet?a=getFinancialMonth";
            commonUtil.callApiWithoutProgress(context, getFinancialUrl, params, HttpRequestType.GET, "getFinancialMonth" + "~" + dateFieldTag, this);
        } else if ("FinancialQuarter".equals(financialPeriod)) {
            getFinancialUrl = "commonservlet?a=getFinancialQuarter";
            // The quarter request uses the "getQuarterYear" prefix, which is what onHttpResponse
            // matches for quarters.
            commonUtil.callApiWithoutProgress(context, getFinancialUrl, params, HttpRequestType.GET, "getQuarterYear" + "~" + dateFieldTag, this);
        }


    }

    /**
     * Handles the financial period responses of the Ledger API calls.
     *
     * @param response the response body
     * @param tag      the request tag, holding the request type and the date field tag
     */
    @Override
    public void onHttpResponse(String response, String tag) throws JSONException, ParseException {
        // Only the three period prefixes are handled. The date field's tag is the second "~" piece
        // and is looked up without a row suffix, so the result goes to the field's page-level
        // container.
        if (tag.startsWith("getFinancialMonth") || tag.startsWith("getFinancialYear") || tag.startsWith("getQuarterYear")) {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            String[] splitTags = tag.split("~");
            ViewGroup containerView = pageContainer.findViewWithTag(splitTags[1] + "~container");
            if (containerView != null) {
                TextView tvLabel = containerView.findViewById(R.id.tv_label);
                EditText dateField = containerView.findViewById(R.id.et_value);
                // On success the returned data is written into the field, the dependency rules run
                // for it, and the view tag "true" marks the value as filled by a successful
                // lookup.
                if ("success".equals(status)) {
                    String data = jsonObject.optString("data");
                    dateField.setText(data);
                    Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                    if (layoutGeneration != null) {
                        layoutGeneration.setIndividualDependency("Create", pageContainer, attribute, null);
                    }
                    dateField.setTag("true");


                } else {
                    // Ledger app disabled or invalid calendar

                    if (!isLedgerEnable) {
                        dateField.setTag("false");
                        isLedgerEnable = true;
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context, "Alert", "The selected date should be within the specified calendar period in the Ledger App, which can be generated under Ledger App 'Calendar' settings.", 1, this, null, 0, null);
                    }
                }
            }


        }
    }

    /**
     * The failure alert reports its button here, and no button needs any follow-up action.
     */
    @Override
    public void onAlertResponse(int whichButton, String tag, View view) {
    }
}
