package com.velviza.common;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ConditionSetModel;
import com.velviza.apputil.DataUtil;
import com.velviza.apputil.JsonUtils;
import com.velviza.apputil.ObjectViewData;
import com.velviza.apputil.ObjectViewItemData;
import com.velviza.cases.CaseConstants;
import com.velviza.configdata.ExpenseConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.dbhelper.CountryDBHandler;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.layoutgeneration.LoadCustomTableAttribute;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.workorder.WorkOrderConstants;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will render the data from the webLayout JSON data. It will add on
 * to the view data list based on the section and attribute. This asyncTask
 * class will render the data in background.
 */
public class LoadIndexObject extends
        AsyncTask<Void, Void, List<ObjectViewItemData>> implements AutoCloseable {

    /**
     * Reset to false at the start of getObjectViewDataList and set by setAddressFieldDetails on
     * its first matching address. This way the extra addresses whose ids start with
     * "addMoreAttributeId_" are appended once per build rather than once for each address
     * attribute that matches.
     */
    private boolean isDuplicateAddress;
    /**
     * Gson readers for condition-set JSON, one per parsing site: jsonReader1 for section rules and
     * jsonReader2 for attribute rules in getObjectViewDataList, jsonReader3 in checkInnerVisibilty
     * and jsonReader4 in setInnerVisibleData. Each is reassigned on every parse and closed in the
     * finally block that follows it; close() closes whatever each field last held.
     */
    JsonReader jsonReader1;
    JsonReader jsonReader2;
    JsonReader jsonReader3;
    JsonReader jsonReader4;
    /**
     * Shared by all formatter calls, including those for nested sections and for rows appended
     * outside any section; its value is tested only inside sectionLoadView.
     */
    private int sectionFieldsCount;
    /**
     * True for every objectId other than contacts, customers, leads and opportunities. In
     * setStandardFieldDetails it lets attributes tagged "textarea" render as HTML with line
     * breaks.
     */
    private boolean isCustomApp = false;
    /**
     * Table section id to its number of rows (line items or custom table rows), written by
     * setTableDetailObjects during rendering. The visibility code uses it to expand a table
     * attribute id into the per-row keys attrId_0 up to attrId_(n-1); for example 3 lines give the
     * suffixes _0, _1 and _2.
     */
    private final Map<String, Integer> sectionIdLength = new HashMap<>();
    /**
     * Row object for each table cell, keyed by attribute id plus "_" plus the rowIndex it was
     * rendered in, so a rule can remove the cell of one row without touching the same attribute in
     * other rows.
     */
    private final Map<String, ObjectViewItemData> tableObjectViewItemData = new HashMap<>();
    /**
     * Index of the table row being rendered. setTableDetailObjects sets it before each row and
     * setTableAttributeObjects reads it to build the "_row" keys; nested sections rendered inside
     * a row see the same value.
     */
    int rowIndex = 0;
    /**
     * Ids of sections whose "sectionType" is "table", gathered in the second loop of
     * getObjectViewDataList; the per-row visibility handling of table attributes runs only for
     * section ids found here.
     */
    private final List<String> tableSectionList = new ArrayList<>();
    /**
     * Set once the contact profile-image row has been added, so that row goes in at most once.
     */
    private boolean profileViewEnabled = false;
    private final String TAG = this.getClass().getSimpleName();
    private Context context;
    /**
     * Kept so it can be passed on to the ViewAdapter in onPostExecute; the constructors also read
     * their settings from it.
     */
    private final Bundle bundle;
    private final ProgressBar progress;
    private final ListView listContainer;
    private ViewActivityObject viewActivityObject;
    /**
     * Shared settings singleton; supplies the user's currency code, date format and country code
     * and the configured list of address types.
     */
    protected DefaultConstants defaultConstants;
    /**
     * Attribute id to the value shown for it, recorded as each field is rendered and handed to
     * valueCriteriaData so that rules on other fields can compare against it. Multi-select fields
     * store the array's JSON text; table cells are stored under the plain attribute id, so the
     * last rendered row's value remains.
     */
    private final Map<String, String> attrIdToVisibleValue;
    /**
     * Attribute id to the custom-attribute JSON behind the shown value, also read by
     * valueCriteriaData. Table cells use the key attrId_row, plain fields the bare attribute id.
     */
    private final Map<String, JSONObject> attrIdToVisibleObject;
    /**
     * Section id or attribute id to the row object added for it, used to remove that row when a
     * flag or rule hides it. For a table attribute each row overwrites the entry, so it holds the
     * last row's cell; the cells of every row are in tableObjectViewItemData.
     */
    private final Map<String, ObjectViewItemData> attrIdToObjectViewItemData;
    /**
     * Reverse dependency index: an attribute id named in some rule's condition maps to the
     * JSONArray of attribute ids whose "visible" rule names it. setInnerVisibleData fills it
     * during rendering; checkInnerVisibilty follows it to re-check dependants once their driver
     * has been hidden.
     */
    private final Map<String, JSONArray> drivingAttrIdToAttrId;
    /**
     * Attribute id to its layout JSON, stored once the field's row is added; valueCriteriaData and
     * checkInnerVisibilty read rules and flags from it.
     */
    private final Map<String, JSONObject> attrIdToAttrObject;
    /**
     * Visibility decision per attribute id and per table cell key (attrId_row), filled in the
     * second loop of getObjectViewDataList and applied again by checkVisibility.
     */
    private final Map<String, Boolean> visibleAttribute;
    /**
     * Visibility decision per section id; checkVisibility treats every attribute of a section
     * marked false as hidden.
     */
    private final Map<String, Boolean> visibleSection;
    /**
     * Attribute id (and table cell key) to the id of the section that holds it, so attribute
     * checks can look up their section's visibility and its table row count.
     */
    private final Map<String, String> attributeSection;
    /**
     * Only read here, as a gate: the final checkVisibility passes in getObjectViewDataList run
     * only when this map holds entries. It is public, and this instance is passed into
     * valueCriteriaData.
     */
    public final Map<String, List<String>> visibleDrivingAttribute;
    /**
     * Layout JSON string from the "layoutData" key; its "sections" array drives rendering. When it
     * is null or empty, doInBackground returns an empty list.
     */
    private String webLayout;
    /**
     * objectId selects which object's rules and formats apply. appObjectId is set only by the
     * extended-app constructor and names the parent app; for example a note viewed inside cases
     * has objectId ACTIVITY_NOTE and appObjectId OBJECT_CASES.
     */
    private long objectId, appObjectId;
    protected long objectRefId;
    /**
     * Record data JSON string from "indexData". It is parsed once in doInBackground and is also
     * passed unparsed to valueCriteriaData and to the ViewAdapter.
     */
    private String indexData;
    /**
     * From "isSyncEnabledFirm". When true, the sync attribute rows are appended and "IsDefault"
     * attributes show the record's sync flag as Yes or No.
     */
    private boolean isContactSyncEnabled;
    /**
     * Caller marker from "isFrom". The value "projectBudget" switches section limiting and
     * dependency checks into project-budget mode; any other value uses the view mode.
     */
    protected String isFrom;
    /**
     * Case settings for this objectId, consulted for the assignee type when deciding whether
     * assignees show as a list.
     */
    private final CaseConstants caseConstants;
    private final AppCommonUtil commonUtil;
    /**
     * Set only by the standard-app constructor and passed to the ViewAdapter; with the
     * extended-app constructor it stays null.
     */
    private ViewObject viewObject;
    /**
     * Profile image URL, read only by the standard-app constructor and used for the contact
     * profile-image row; with the other constructor it stays null.
     */
    private String imageUrl;

    /**
     * Creates the loader for an extended app object view.
     *
     * @param context            Current object Activity.
     * @param bundle             Intent bundle of the current object view Activity.
     * @param progress           Progress bar while calling background process for
     *                           view data list.
     * @param listContainer      List that shows the view data.
     * @param viewActivityObject - extended apps object View
     */
    public LoadIndexObject(Context context, Bundle bundle,
            ProgressBar progress, ListView listContainer,
                           ViewActivityObject viewActivityObject) {
        super();
        this.context = context;
        this.bundle = bundle;
        this.progress = progress;
        this.listContainer = listContainer;
        this.viewActivityObject = viewActivityObject;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        attrIdToVisibleValue = new HashMap<>();
        attrIdToVisibleObject = new HashMap<>();
        attrIdToObjectViewItemData = new HashMap<>();
        drivingAttrIdToAttrId = new HashMap<>();
        attrIdToAttrObject = new HashMap<>();
        visibleAttribute = new HashMap<>();
        visibleSection = new HashMap<>();
        attributeSection = new HashMap<>();
        visibleDrivingAttribute = new HashMap<>();
        // A missing key leaves its field at the default (0, null or ""). A null bundle leaves
        // webLayout and indexData null, which makes doInBackground return an empty list.
        if (bundle != null) {
            this.webLayout = bundle.containsKey("layoutData") ? bundle.getString("layoutData") : null;
            // Here the view type comes from "activityObjectId" and the parent app from "objectId";
            // the standard-app constructor reads "objectId" into objectId instead.
            this.objectId = bundle.containsKey("activityObjectId") ? bundle.getLong("activityObjectId") : 0L;
            this.appObjectId = bundle.containsKey("objectId") ? bundle.getLong("objectId") : 0L;
            this.objectRefId = bundle.containsKey("objectRefId") ? bundle.getLong("objectRefId") : 0L;
            this.indexData = bundle.containsKey("indexData") ? bundle.getString("indexData") : null;
            // Defaults to false when the key is absent.
            this.isContactSyncEnabled = bundle.getBoolean("isSyncEnabledFirm", false);
            this.isFrom = bundle.containsKey("isFrom") ? bundle.getString("isFrom") : "";
        }
        // Created after the bundle is read, so it uses the bundle's objectId, or 0 when there is
        // no bundle.
        caseConstants = CaseConstants.getInstance(this.objectId);

        commonUtil = new AppCommonUtil(context);
        // For example OBJECT_ESTIMATES sets isCustomApp to true, while OBJECT_LEADS leaves it
        // false.
        if (this.objectId != AppConstants.OBJECT_CONTACTS
                && this.objectId != AppConstants.OBJECT_CUSTOMERS
                && this.objectId != AppConstants.OBJECT_LEADS
                && this.objectId != AppConstants.OBJECT_OPPORTUNITIES) {
            isCustomApp = true;
        }
    }

    /**
     * Creates the loader for a standard app object view.
     *
     * @param context       Current object Activity.
     * @param bundle        Intent bundle of the current object view Activity.
     * @param progress      Progress bar while calling background process for
     *                      view data list.
     * @param listContainer List that shows the view data.
     * @param viewObject    - standard apps object View
     */
    public LoadIndexObject(Context context, Bundle bundle,
            ProgressBar progress, ListView listContainer, ViewObject viewObject) {
        super();
        this.context = context;
        this.bundle = bundle;
        this.progress = progress;
        this.listContainer = listContainer;
        this.viewObject = viewObject;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        attrIdToVisibleValue = new HashMap<>();
        attrIdToVisibleObject = new HashMap<>();
        attrIdToObjectViewItemData = new HashMap<>();
        drivingAttrIdToAttrId = new HashMap<>();
        attrIdToAttrObject = new HashMap<>();
        visibleAttribute = new HashMap<>();
        visibleSection = new HashMap<>();
        attributeSection = new HashMap<>();
        visibleDrivingAttribute = new HashMap<>();
        // Same key handling as the extended-app constructor, except that "objectId" fills objectId
        // directly and neither appObjectId nor objectRefId is read, so both stay 0.
        if (bundle != null) {
            this.webLayout = bundle.containsKey("layoutData") ? bundle.getString("layoutData") : null;
            this.objectId = bundle.containsKey("objectId") ? bundle.getLong("objectId") : 0L;
            this.indexData = bundle.containsKey("indexData") ? bundle.getString("indexData") : null;
            this.isContactSyncEnabled = bundle.getBoolean("isSyncEnabledFirm", false);
            // Defaults to the empty string when the key is absent.
            this.imageUrl = bundle.getString("imageUrl", "");
            this.isFrom = bundle.containsKey("isFrom") ? bundle.getString("isFrom") : "";
        }
        // Built from the objectId read above, which is 0 without a bundle.
        caseConstants = CaseConstants.getInstance(this.objectId);

        commonUtil = new AppCommonUtil(context);
        if (this.objectId != AppConstants.OBJECT_CONTACTS
                && this.objectId != AppConstants.OBJECT_CUSTOMERS
                && this.objectId != AppConstants.OBJECT_LEADS
                && this.objectId != AppConstants.OBJECT_OPPORTUNITIES) {
            isCustomApp = true;
        }
    }

    /**
     * Runs off the UI thread. The row list is built only when both the layout and the record
     * strings are non-empty; otherwise an empty list is returned. A JSON or IO failure is logged
     * and the rows added so far are still returned, because getObjectViewDataList fills the list
     * passed to it in place.
     */
    @Override
    protected List<ObjectViewItemData> doInBackground(Void... arg0) {
        List<ObjectViewItemData> lstObjectViewItemData = new ArrayList<>();
        if (webLayout != null && !"".equals(webLayout)) {
            if (indexData != null && !"".equals(indexData)) {
                try {
                    JSONObject indexDataJSON = AppCommonUtil
                            .getJSONObjectThrowJsonException(indexData);
                    // Contact records get a profile-image row first. It is flagged as a header and
                    // carries imageUrl as its append URL with the "profileImage" action.
                    if (objectId == AppConstants.OBJECT_CONTACTS
                            && !profileViewEnabled) {
                        ObjectViewItemData viewItem = new ObjectViewItemData();
                        ObjectViewData objViewData = new ObjectViewData();
                        objViewData.setAppendUrl(imageUrl);
                        objViewData.setActionType("profileImage");
                        setHelpTextDataToAttribute(indexDataJSON, objViewData);
                        viewItem.setViewItemCol1(objViewData);
                        objViewData.setSectionHeader(true);
                        lstObjectViewItemData.add(viewItem);
                        profileViewEnabled = true;
                    }

                    // Parses the layout with JsonUtils, takes its "sections" node and re-parses
                    // that text as an org.json array, the form the rest of the class walks. An
                    // unreadable layout throws IOException and ends the build here.
                    String sections = JsonUtils.getJsonNode(String.valueOf(
                            JsonUtils.getJsonNode(this.webLayout).get("sections"))).toString();
                    JSONArray jsonArray = AppCommonUtil.getJSONArrayThrowsJsonProcessingException(sections);
                    lstObjectViewItemData = getObjectViewDataList(lstObjectViewItemData, jsonArray, indexDataJSON,
                            this.objectId);

                    // To add the aggregation record for timesheet view page.
                    if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                        // These two rows follow the "Tasks & Hours" header that
                        // getObjectViewDataList appends last, so the order is that header, then
                        // the "Expand" row holding timesheetId, then the total row.
                        ObjectViewItemData viewItem = new ObjectViewItemData();
                        ObjectViewData objViewData = new ObjectViewData();
                        objViewData.setValue(indexDataJSON
                                .optString("timesheetId"));
                        objViewData.setActionType("Expand");
                        setHelpTextDataToAttribute(indexDataJSON, objViewData);
                        viewItem.setViewItemCol1(objViewData);
                        lstObjectViewItemData.add(viewItem);

                        viewItem = new ObjectViewItemData();
                        objViewData = new ObjectViewData();
                        // totalHours is formatted to two decimals in the English locale; for
                        // example 7.5 becomes "7.50 Hours".
                        double timeSheetTotalHours = indexDataJSON
                                .optDouble("totalHours");

                        objViewData.setValue(String.format(Locale.ENGLISH, "%.2f",
                                timeSheetTotalHours) + " Hours");
                        objViewData.setLabelName("Total");
                        setHelpTextDataToAttribute(indexDataJSON, objViewData);
                        viewItem.setViewItemCol1(objViewData);
                        lstObjectViewItemData.add(viewItem);
                    }
                } catch (JSONException | IOException e) {
                    // Errors only reach the log; the return below still delivers any rows that
                    // were already built.
                    Log.d("LoadIndexObject", e.getMessage());
                }
            }
        }
        return lstObjectViewItemData;
    }

    /**
     * Runs on the UI thread after doInBackground: swaps the progress bar for the list and attaches
     * a ViewAdapter built from the rows, the bundle, the view object, the raw record JSON and
     * objectId.
     */
    @Override
    protected void onPostExecute(List<ObjectViewItemData> result) {
        super.onPostExecute(result);
        progress.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        if (result != null) {
            ViewAdapter objectViewAdapter = new ViewAdapter(context, bundle,
                    result, viewObject, indexData, objectId);
            listContainer.setAdapter(objectViewAdapter);
        }
    }

    /**
     * To form the viewer list based on the object Id.
     *
     * @param lstObjectViewItemData List of view data formed so far.
     * @param sectionArray          Entire section data.
     * @param indexDataJSON         Field attribute data to be shown in the viewer.
     * @param objId                 Object id.
     * @return list of view data to be shown on the viewer Activity.
     */
    private List<ObjectViewItemData> getObjectViewDataList(
            List<ObjectViewItemData> lstObjectViewItemData,
            JSONArray sectionArray, JSONObject indexDataJSON, long objId) throws JSONException {
        // Every section is rendered first. A second loop over the same sections then applies flags
        // and rules using the maps the first loop filled, fixed extra rows are appended, and
        // checkVisibility runs last. The address flag is reset here so the extra-address rows can
        // be added once in this build.
        isDuplicateAddress = false;
        if (sectionArray != null) {
            // A note viewed inside cases gets an extra notes section appended to the layout array
            // itself, so it is rendered and rule-checked like the layout's own sections;
            // sectionCount is read after this append.
            if (objId == AppConstants.ACTIVITY_NOTE && appObjectId == AppConstants.OBJECT_CASES) {
                sectionArray.put(new LoadCustomTableAttribute().formNotesObject(appObjectId));
            }
            int sectionCount = sectionArray.length();
            for (int count = 0; count < sectionCount; count++) {
                JSONObject section = sectionArray.optJSONObject(count);
                String sectionId = section.optString("id");
                String sectionType = section.optString("type");
                // AppUtil.getLimitedSectionByObjectId decides whether the section applies in the
                // current mode, which is "projectBudget" when isFrom says so and "View" otherwise.
                // Sections it rejects are not rendered, and the second loop's lookups for them
                // find no rows to remove.
                boolean hasSection = AppUtil.getLimitedSectionByObjectId(context,
                        objId, sectionId, "projectBudget".equals(isFrom) ? isFrom : "View", sectionType, indexDataJSON, "", "");
                if (hasSection)
                    sectionLoadView(section, lstObjectViewItemData,
                            indexDataJSON, objId, "", false);
            }
            // Second pass over every section, rendered or not: decides section and attribute
            // visibility and removes hidden rows. It needs the first pass to be complete, because
            // rules compare against the values of fields in any section.
            for (int count = 0; count < sectionCount; count++) {
                JSONObject section = sectionArray.optJSONObject(count);
                JSONArray sectionAttribute = section
                        .optJSONArray("attributes");
                String sectionId = section.optString("id");
                // Sections without an "isVisible" key count as visible.
                boolean isSectionVisible = section.optBoolean("isVisible", true);
                if ("table".equals(section.optString("sectionType"))) {
                    tableSectionList.add(sectionId);
                }
                // Stays true unless a conditional rule is evaluated and fails, so sections without
                // a rule, or whose rule JSON fails to parse, stay shown.
                boolean isConditionSaticSection = true;
                if (isSectionVisible) {
                    JSONObject sectionVisibleObj = section.optJSONObject("visible");
                    if (sectionVisibleObj != null) {
                        // formConditionSet turns the layout's "visible" object into the
                        // condition-set shape that Gson parses leniently. A parse error is logged
                        // and leaves the model null, which skips the rule.
                        JSONObject sectionConditionData = commonUtil.formConditionSet(sectionVisibleObj);
                        Gson gson = new Gson();
                        jsonReader1 = new JsonReader(new StringReader(sectionConditionData.toString()));
                        jsonReader1.setLenient(true);
                        ConditionSetModel conditionSetModel = null;
                        try {
                            conditionSetModel = gson.fromJson(jsonReader1,
                                    ConditionSetModel.class);
                        } catch (JsonParseException e) {
                            Log.e("Exception", e.toString());
                        } finally {
                            try {
                                jsonReader1.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only rule sets flagged as conditional are evaluated. valueCriteriaData
                        // gets the section id with an empty row index, the value and object maps
                        // from the first pass, and the raw record JSON.
                        if (conditionSetModel != null && conditionSetModel.isConditional()) {
                            List<ConditionSetModel.ConditionSets> conditionSets = conditionSetModel.getConditionSets();
                            if (conditionSets != null) {
                                try {
                                    isConditionSaticSection = commonUtil.valueCriteriaData(conditionSets, sectionId, "", attrIdToVisibleValue, attrIdToAttrObject,
                                            indexData, attrIdToVisibleObject, this, objId);
                                } catch (JSONException e) {
                                    Log.d("LoadIndexObject", "::getObjectViewDataList::::" + e.getMessage());
                                }
                            }
                        }
                    }
                }
                // Every section starts as visible and is switched to false when its flag or rule
                // hides it. sectionLoadView stored the header row under the section id, so it can
                // be removed here. When the rule failed, the attribute loop below also removes the
                // section's fields, because it checks isConditionSaticSection.
                visibleSection.put(sectionId, true);
                if (!isConditionSaticSection || !isSectionVisible) {
                    ObjectViewItemData sectionView = attrIdToObjectViewItemData.get(sectionId);
                    if (sectionView != null) {
                        lstObjectViewItemData.remove(sectionView);
                    }
                    visibleSection.put(sectionId, false);
                }
                // Walks the section's attributes to decide each one's visibility; these are the
                // same layout objects that were rendered in the first pass.
                int sectionArrayLength = sectionAttribute.length();
                for (int attrCount = 0; attrCount < sectionArrayLength; attrCount++) {
                    JSONObject attribute = sectionAttribute
                            .optJSONObject(attrCount);
                    String attrId = attribute.optString("attributeId");
                    boolean isVisible = attribute.optBoolean("isVisible", true);

                    // Drag-and-drop placeholders are ignored entirely: no map entries and no
                    // removal.
                    if (!attrId.contains("custom_drag_drop_placeholder_id")) {
                        // For projects, a hidden attribute can be made visible again when
                        // setDefaultVisibility accepts its tagName, matching the project default
                        // applied while rendering.
                        if (!isVisible && objId == AppConstants.OBJECT_PROJECTS) {
                            isVisible = AppCommonUtil.setDefaultVisibility(attribute.optString("tagName"), AppConstants.OBJECT_PROJECTS);
                        }
                        boolean isConditionImplemented = true;
                        // Attribute rules are evaluated only when the section is shown by its rule
                        // and the attribute itself is visible. Otherwise isConditionImplemented
                        // stays true and the flags alone decide.
                        if (isConditionSaticSection && isVisible) {
                            JSONObject conditionStaticObj = attribute.optJSONObject("visible");
                            if (conditionStaticObj != null) {
                                JSONObject conditionData = commonUtil.formConditionSet(conditionStaticObj);
                                Gson gson = new Gson();
                                jsonReader2 = new JsonReader(new StringReader(conditionData.toString()));
                                jsonReader2.setLenient(true);
                                ConditionSetModel conditionSetModel = null;
                                try {
                                    conditionSetModel = gson.fromJson(jsonReader2,
                                            ConditionSetModel.class);
                                } catch (JsonParseException e) {
                                    Log.e("Exception", e.toString());
                                } finally {
                                    try {
                                        jsonReader2.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (conditionSetModel != null && conditionSetModel.isConditional()) {
                                    List<ConditionSetModel.ConditionSets> conditionSets = conditionSetModel.getConditionSets();
                                    if (conditionSets != null) {
                                        try {
                                            if (attribute.optBoolean("isTableAttribute")) {
                                                if (tableSectionList != null && tableSectionList.contains(sectionId)
                                                        && sectionIdLength.containsKey(sectionId)) {
                                                    int sectionLineCount = sectionIdLength.get(sectionId);
                                                    for (int i = 0; i < sectionLineCount; i++) {
                                                        String attributeId = attrId + "_" + i;
                                                        isConditionImplemented = commonUtil.valueCriteriaData(conditionSets, attributeId, String.valueOf(i), attrIdToVisibleValue,
                                                                attrIdToAttrObject, indexData, attrIdToVisibleObject, this, objId);
                                                        if (!isConditionImplemented || !isVisible) {
                                                            ObjectViewItemData tableFieldVisibleObject = tableObjectViewItemData.get(attributeId);
                                                            if (tableFieldVisibleObject != null) {
                                                                lstObjectViewItemData.remove(tableFieldVisibleObject);
                                                                visibleAttribute.put(attributeId, false);
                                                            }
                                                        } else {
                                                            visibleAttribute.put(attributeId, true);
                                                        }
                                                        attributeSection.put(attributeId, sectionId);
                                                    }
                                                }
                                            } else {
                                                // Plain attribute: one evaluation against the values
                                                // rendered in the first pass.
                                                isConditionImplemented = commonUtil.valueCriteriaData(conditionSets, attrId, "", attrIdToVisibleValue, attrIdToAttrObject,
                                                        indexData, attrIdToVisibleObject, this, objId);
                                            }
                                        } catch (JSONException e) {
                                            Log.d("LoadIndexObject", "::getObjectViewDataList::" + e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                        // Section ownership and a visible flag are recorded for every attribute;
                        // the flag is overwritten with false below when the attribute is hidden.
                        attributeSection.put(attrId, sectionId);
                        visibleAttribute.put(attrId, true);
                        // Hidden plain attribute: its row is removed, then checkInnerVisibilty
                        // re-checks the attributes whose rules depend on it, because their
                        // conditions may now fail. The false flag is recorded even when no row was
                        // rendered.
                        if (!isConditionImplemented || !isVisible || !isConditionSaticSection) {
                            if (!attribute.optBoolean("isTableAttribute")) {
                                ObjectViewItemData visibleObject = attrIdToObjectViewItemData.get(attrId);
                                if (visibleObject != null) {
                                    lstObjectViewItemData.remove(visibleObject);
                                    checkInnerVisibilty(attrId, lstObjectViewItemData);
                                }
                                visibleAttribute.put(attrId, false);
                            } else {
                                // Hidden table attribute: cells are removed here only when the
                                // whole section failed its rule, and then in every row. Failures
                                // of single rows were handled above.
                                List<String> list = tableSectionList;
                                if (list != null && list.contains(sectionId) && !isConditionSaticSection) {
                                    if (sectionIdLength.containsKey(sectionId)) {
                                        int sectionLineCount = sectionIdLength.get(sectionId);
                                        for (int i = 0; i < sectionLineCount; i++) {
                                            String attributeId = attrId + "_" + i;
                                            ObjectViewItemData tableFieldVisibleObject = tableObjectViewItemData.get(attributeId);
                                            if (tableFieldVisibleObject != null) {
                                                lstObjectViewItemData.remove(tableFieldVisibleObject);
                                            }
                                        }
                                    }
                                    visibleAttribute.put(attrId, false);
                                }
                            }
                        }
                    }
                }
            }

            // Sync attribute rows are appended after every layout section and take no part in the
            // rule checks above.
            if (isContactSyncEnabled) {
                addSyncEnabledFields(lstObjectViewItemData, indexDataJSON);
            }

            // Estimates with a non-empty "approvalHistory" get an "Estimate History" header
            // followed by one table block per history entry. The blocks are built from the fixed
            // attribute array of formAttributeArray, with lineType "approvalHistory" and section
            // type "Standard", so the entries are read from the record's "approvalHistory" array.
            JSONArray approvalHistory = indexDataJSON
                    .optJSONArray("approvalHistory");
            if ((objId == AppConstants.OBJECT_ESTIMATES)
                    && approvalHistory != null
                    && approvalHistory.length() != 0) {
                ObjectViewItemData viewItem = new ObjectViewItemData();
                ObjectViewData objViewData = new ObjectViewData();
                objViewData.setSectionHeader(true);
                objViewData.setLabelName(Html.fromHtml("Estimate History")
                        .toString());
                setHelpTextDataToAttribute(indexDataJSON, objViewData);
                viewItem.setViewItemCol1(objViewData);
                lstObjectViewItemData.add(viewItem);
                /*
                 * Bind Approval History attribute values and section JSON array
                 * object structure to form approval action attributes
                 */
                LoadCustomTableAttribute tableAttribute = new LoadCustomTableAttribute();
                JSONArray attribute = tableAttribute.formAttributeArray();
                setTableDetailObjects(lstObjectViewItemData, attribute, "",
                        indexDataJSON, "approvalHistory", "Standard", new JSONObject());
            }

            // Opportunities whose salesStageId is a loss stage according to checkLossReasonStage
            // get a "Lost Deal Details" header and the loss-reason fields from
            // formLossReasonAttributeArray, formatted as ordinary attributes of the record.
            if (objId == AppConstants.OBJECT_OPPORTUNITIES) {
                boolean isValue = false;
                if (indexDataJSON.has("salesStageId")) {
                    String salesStageId = indexDataJSON
                            .optString("salesStageId");
                    isValue = commonUtil.checkLossReasonStage(salesStageId);
                }
                if (isValue) {
                    ObjectViewItemData viewItem = new ObjectViewItemData();
                    ObjectViewData objViewData = new ObjectViewData();
                    objViewData.setSectionHeader(true);
                    objViewData.setLabelName(Html
                            .fromHtml("Lost Deal Details").toString());
                    setHelpTextDataToAttribute(indexDataJSON, objViewData);
                    viewItem.setViewItemCol1(objViewData);
                    lstObjectViewItemData.add(viewItem);
                    LoadCustomTableAttribute tableAttribute = new LoadCustomTableAttribute();
                    JSONArray attribute = tableAttribute
                            .formLossReasonAttributeArray();
                    setAttributeObjects(lstObjectViewItemData, attribute, "", indexDataJSON, objId, "",
                            false, "Standard", "");
                }
            }

            // Timesheets end the layout part with a "Tasks & Hours" header; doInBackground then
            // appends the expand and total rows after it.
            if (objId == AppConstants.OBJECT_TIMESHEETS) {
                ObjectViewItemData viewItem = new ObjectViewItemData();
                ObjectViewData objViewData = new ObjectViewData();
                objViewData.setSectionHeader(true);
                objViewData.setLabelName(Html
                        .fromHtml("Tasks & Hours").toString());
                setHelpTextDataToAttribute(indexDataJSON, objViewData);
                viewItem.setViewItemCol1(objViewData);
                lstObjectViewItemData.add(viewItem);
            }
        }
        // The final pass runs only when visibleDrivingAttribute holds entries. Sections go first
        // so that the attribute pass, which reads visibleSection for each attribute's section,
        // sees their final state.
        if (visibleDrivingAttribute.size() > 0) {
            if (visibleSection.size() > 0) {
                checkVisibility(lstObjectViewItemData, visibleSection, "section", visibleAttribute);
            }
            if (visibleAttribute.size() > 0) {
                checkVisibility(lstObjectViewItemData, visibleAttribute, "attribute", visibleAttribute);
            }
        }
        return lstObjectViewItemData;
    }

    /**
     * Removes the rows of every id marked hidden in the given map. For the "attribute" type an
     * attribute also counts as hidden when its section is marked hidden. When the row is found and
     * its section is a table section with a known row count, the cells attrId_0 to attrId_(n-1)
     * are removed too, and section ids are marked hidden again.
     */
    private void checkVisibility(List<ObjectViewItemData> visibleObjectList, Map<String, Boolean> visibleSectionOrAttribute, String type, Map<String, Boolean> visibleAttribute) {
        for (String sectionOrAttributeId : visibleSectionOrAttribute.keySet()) {
            boolean isVisible = visibleSectionOrAttribute.get(sectionOrAttributeId);
            if ("attribute".equals(type)) {
                String sectionId = attributeSection.get(sectionOrAttributeId);
                // An attribute inside a hidden section is treated as hidden even when its own flag
                // says visible.
                if (!visibleSection.get(sectionId) && isVisible) {
                    isVisible = false;
                }
            }
            if (!isVisible) {
                ObjectViewItemData objectViewDataList = attrIdToObjectViewItemData.get(sectionOrAttributeId);
                if (objectViewDataList != null) {
                    visibleObjectList.remove(objectViewDataList);
                    String sectionId = attributeSection.get(sectionOrAttributeId);
                    // Table attributes also have per-row cells; attrIdToObjectViewItemData holds
                    // just one of them, so the others are looked up by their row keys.
                    if (tableSectionList.contains(sectionId) && sectionIdLength.containsKey(sectionId)) {
                        int sectionLineCount = sectionIdLength.get(sectionId);
                        for (int i = 0; i < sectionLineCount; i++) {
                            String attrId = sectionOrAttributeId + "_" + i;
                            ObjectViewItemData tableFieldVisibleObject = tableObjectViewItemData.get(attrId);
                            if (tableFieldVisibleObject != null) {
                                visibleObjectList.remove(tableFieldVisibleObject);
                            }
                        }
                    }
                    if ("section".equals(type)) {
                        visibleSection.put(sectionOrAttributeId, false);
                    }
                }
            }
        }
    }

    /**
     * Adds one section: a header row, then its fields through the setter that fits the section,
     * then removes the header if no field was counted. It is called for top-level sections and,
     * through innerSectionView and itemizedSectionView, for nested ones.
     */
    private void sectionLoadView(JSONObject section,
            List<ObjectViewItemData> lstObjectViewItemData,
            JSONObject indexDataJSON, long objId, String sectionRefType, boolean isTableAttribute) throws JSONException {
        if (section != null) {
            String id = section.optString("id");
            JSONArray sectionAttribute = section
                    .optJSONArray("attributes");
            boolean viewPrivilage = true;
            boolean editPrivilage = true;
            // Privileges are checked only when "isPrivilegeEnabled" is the string "true";
            // otherwise both stay true. Either privilege is enough to show the section.
            String isPrivilegesEnabled = section.optString("isPrivilegeEnabled");
            if (!"".equals(isPrivilegesEnabled) && (!"false".equals(isPrivilegesEnabled))
                    && ("true".equals(isPrivilegesEnabled))) {

                String editPrivilegeName = section
                        .optString("editPrivilegeCode");
                editPrivilage = AppUtil.checkPrivilege(editPrivilegeName);

                String viewPrivilageName = section
                        .optString("viewPrivilegeCode");
                viewPrivilage = AppUtil.checkPrivilege(viewPrivilageName);

            }

            // The section must also have "isEnabled" true (a missing key counts as false) and at
            // least one attribute.
            if ((viewPrivilage || editPrivilage)
                    && section.optBoolean("isEnabled")
                    && sectionAttribute != null && sectionAttribute.length() > 0) {
                boolean isFieldsNotAvailable = false;
                ObjectViewItemData viewItem = new ObjectViewItemData();
                ObjectViewData objViewData = new ObjectViewData();
                objViewData.setSectionHeader(true);
                /*
                 * Set the entire section data to update the section details on
                 * lock and unlock the section
                 */
                if (editPrivilage) {
                    objViewData.setSectionObject(section);
                }
                // The title shows unless "isTitleEnabled" is present and not "true"; HTML in the
                // label is reduced to plain text.
                if ("true".equals(section.optString("isTitleEnabled", "true")))
                    objViewData.setLabelName(Html.fromHtml(
                            section.optString("label")).toString());
                viewItem.setViewItemCol1(objViewData);
                lstObjectViewItemData.add(viewItem);
                // Registered under the section id so the visibility pass can find and remove this
                // header.
                attrIdToObjectViewItemData.put(id, viewItem);
                // Contacts that the user may not edit at their security level get a non-editable
                // header.
                if (objId == AppConstants.OBJECT_CONTACTS
                        && !new AppCommonUtil(context).editSecurityLevel(
                        indexDataJSON, objId)) {
                    objViewData.setSectionEditable(false);
                }
                // Field setters increment this counter, and it is reset after each header so an
                // empty section can be detected below. Nested sections rendered from here save it
                // and add their own count back to it when they finish.
                int parentFieldsCount = sectionFieldsCount;
                sectionFieldsCount = 0;

                // sectionType chooses between table and plain rendering, lineType names the record
                // array that holds the lines, and the section's "type" is passed on as the
                // attribute type.
                String sectionType = section.optString("sectionType");
                String lineType = section.optString("lineType");
                String sectionAttrType = section.optString("type");

                // Expense reports take a special path only for top-level sections, in three record
                // states: status "NEW" reads lines from the record, status "SUCCESS" reads them
                // from its nested "expense" object, and an empty "expenseReportNumber" reads the
                // record. In these states only the expense-lines table section renders fields, so
                // any other top-level section adds nothing, leaves the counter at zero and loses
                // its header below.
                if (!"innerSection".equals(sectionRefType) && !"itemizedSection".equals(sectionRefType) && indexDataJSON.optString("status").equals("NEW") && objId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    if ("table".equals(sectionType) && "expense_detail_section".equals(id) && "expenseLines".equals(lineType)) {
                        // The record itself is rendered as a single row in "expense" mode with no
                        // tax, price or discount levels. It is followed by the itemized section
                        // that DataUtil builds from it and then by this section's nested sections.
                        isFieldsNotAvailable = setTableAttributeObjects(lstObjectViewItemData, sectionAttribute, id, indexDataJSON, "expense", sectionType, null, true, sectionAttrType);
                        DataUtil dataUtil = new DataUtil(context);
                        JSONObject itemizedSectionData = dataUtil.itemizedSectionView(context, indexDataJSON);
                        itemizedSectionView(lstObjectViewItemData, indexDataJSON, itemizedSectionData);
                        innerSectionView(lstObjectViewItemData, indexDataJSON, section, true, null);
                    }
                } else if (!"innerSection".equals(sectionRefType) &&
                        !"itemizedSection".equals(sectionRefType) && indexDataJSON.optString("status").equals("SUCCESS") && objId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    // getJSONObject throws when "expense" is missing, and that exception ends the
                    // build in doInBackground's catch.
                    JSONObject expenseReport = indexDataJSON.getJSONObject("expense");
                    if ("table".equals(sectionType) && "expense_detail_section".equals(id) && "expenseLines".equals(lineType)) {
                        isFieldsNotAvailable = setTableAttributeObjects(lstObjectViewItemData, sectionAttribute, id, expenseReport, "expense", sectionType, null, true, sectionAttrType);
                        DataUtil dataUtil = new DataUtil(context);
                        JSONObject itemizedSectionData = dataUtil.itemizedSectionView(context, expenseReport);
                        itemizedSectionView(lstObjectViewItemData, expenseReport, itemizedSectionData);
                        innerSectionView(lstObjectViewItemData, expenseReport, section, true, null);
                    }
                } else if (!"innerSection".equals(sectionRefType) && !"itemizedSection".equals(sectionRefType) &&
                        (("".equals(indexDataJSON.optString("expenseReportNumber"))) && objId == AppConstants.OBJECT_EXPENSE_REPORT)) {
                    if ("table".equals(sectionType) && "expense_detail_section".equals(id) && "expenseLines".equals(lineType)) {
                        isFieldsNotAvailable = setTableAttributeObjects(lstObjectViewItemData, sectionAttribute, id, indexDataJSON, "expense", sectionType, null, true, sectionAttrType);
                        DataUtil dataUtil = new DataUtil(context);
                        JSONObject itemizedSectionData = dataUtil.itemizedSectionView(context, indexDataJSON);
                        itemizedSectionView(lstObjectViewItemData, indexDataJSON, itemizedSectionData);
                        innerSectionView(lstObjectViewItemData, indexDataJSON, section, true, null);
                    }
                } else {
                    // All other sections: table sections render per line or per custom row, plain
                    // sections field by field.
                    if ("table".equals(sectionType)) {
                        isFieldsNotAvailable = setTableDetailObjects(lstObjectViewItemData, sectionAttribute, id, indexDataJSON, lineType, sectionAttrType, section);
                    } else {
                        isFieldsNotAvailable = setAttributeObjects(lstObjectViewItemData, sectionAttribute, id, indexDataJSON, objId, sectionRefType, isTableAttribute, sectionType, sectionAttrType);
                    }
                }
                // A true result from the field setters marks the header editable when the user has
                // edit privilege. A false result leaves the earlier setting alone, including the
                // contact restriction above.
                if (isFieldsNotAvailable && editPrivilage) {
                    objViewData.setSectionEditable(isFieldsNotAvailable);
                }
                // Removes this section's header when no field setter counted anything since the
                // reset above.
                if (sectionFieldsCount == 0) {
                    /* Remove the empty sections */
                    lstObjectViewItemData
                            .remove(viewItem);
                }
                // For example, a parent at 2 before a nested section that counts 3 resumes at 5,
                // so the parent keeps its header.
                sectionFieldsCount += parentFieldsCount;
            }

        }
    }

    /**
     * Copies help settings from a JSON object onto a row. A non-empty "helpText" turns help on
     * with that text, an explicit "isHelpTextEnabled" then overrides the flag either way, and
     * while help is on "helpMessage" replaces the text. For example
     * {"helpText":"A","isHelpTextEnabled":false} stores message "A" with help off. Fields pass
     * their layout attribute; synthetic rows pass the record JSON. Any exception is only logged.
     */
    private void setHelpTextDataToAttribute(JSONObject jsonObject, ObjectViewData viewData) {

        try {
            if (jsonObject != null) {
                if (jsonObject.has("helpText") && !"".equals(jsonObject.optString("helpText", ""))) {
                    viewData.setHelpTextEnabled(true);
                    viewData.setHelpMessage(jsonObject.optString("helpText"));
                }
                if (jsonObject.has("isHelpTextEnabled")) {
                    viewData.setHelpTextEnabled(jsonObject.optBoolean("isHelpTextEnabled"));
                }
                if (viewData.isHelpTextEnabled() && jsonObject.has("helpMessage")) {
                    if (jsonObject.optString("helpMessage") != null) {
                        viewData.setHelpMessage(jsonObject.optString("helpMessage"));
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "setHelpTextDataToAttribute :: " + e.getMessage());
        }
    }

    /**
     * Renders a generated itemized section as a nested section in table mode. JSON errors are
     * logged so the caller can go on with the rest of the layout.
     */
    private void itemizedSectionView(List<ObjectViewItemData> lstObjectViewItemData, JSONObject indexDataJSON, JSONObject itemizedSectionDataJSON) {
        try {
            sectionLoadView(itemizedSectionDataJSON, lstObjectViewItemData, indexDataJSON, objectId, "itemizedSection", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders each entry of a section's "sections" array as a nested section. On estimates the
     * supplier information section shows only when the estimate setting returns "Y" or
     * supplierSectionEnabled accepts the parent record passed as orderLineData. BOM and
     * serial-control sections are not rendered here; BOM lines get a row of their own in
     * setTableDetailObjects.
     */
    private void innerSectionView(List<ObjectViewItemData> lstObjectViewItemData, JSONObject indexDataJSON, JSONObject innerSectionDataJSON, boolean isTableAttribute, JSONObject orderLineData) {
        if (innerSectionDataJSON != null) {
            JSONArray sectionArray = innerSectionDataJSON.optJSONArray("sections");
            if (sectionArray != null && sectionArray.length() > 0) {
                for (int count = 0; count < sectionArray.length(); count++) {
                    JSONObject innerSection = sectionArray.optJSONObject(count);
                    try {
                        String sectionId = innerSection.optString("id");
                        if (objectId == AppConstants.OBJECT_ESTIMATES && "supplier_information_section".equals(sectionId)) {
                            EstimateHelper estimateHelper = new EstimateHelper(context);
                            String showSupplierInfo = estimateHelper.showSupplierItemPrice();
                            if ("Y".equals(showSupplierInfo) || commonUtil.supplierSectionEnabled(orderLineData)) {
                                sectionLoadView(innerSection, lstObjectViewItemData, indexDataJSON, objectId, "innerSection", isTableAttribute);
                            }
                        } else if (!"bom_item_line_section".equals(sectionId) && !"serial_control".equals(sectionId)) {
                            sectionLoadView(innerSection, lstObjectViewItemData, indexDataJSON, objectId, "innerSection", isTableAttribute);
                        }
                    } catch (JSONException e) {
                        // A failing nested section is logged and skipped, and the loop goes on
                        // with the next one.
                        Log.d("LoadIndexObject", "::innerSectionView::" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Objects on which attributes tagged "account" are hidden, on the record and in table rows
     * alike: contacts, customers, leads, opportunities and four activity types.
     */
    private boolean allowedObjects(long objId) {
        return objId == AppConstants.OBJECT_CONTACTS
                || objId == AppConstants.OBJECT_CUSTOMERS
                || objId == AppConstants.OBJECT_LEADS
                || objId == AppConstants.OBJECT_OPPORTUNITIES
                || objId == AppConstants.ACTIVITY_TASK
                || objId == AppConstants.ACTIVITY_EVENT
                || objId == AppConstants.ACTIVITY_CALLLOG
                || objId == AppConstants.ACTIVITY_FOLLOWUP;
    }

    /**
     * This method will set the attribute to the list based on the Object
     * pageType.
     *
     * @param lstObjectViewItemData List to hold the ObjectViewData for each section.
     * @param sectionAttribute      JSON Array of all Attributes in the section.
     * @param id                    section id
     * @param indexDataJSON         JSON data of the particular Object record.
     * @param objId                 - Object id.
     * @param sectionRefType        type of the referring section (inner or itemized).
     * @param isTableAttribute      whether the section belongs to a table.
     * @param sectionType           section type.
     * @param attrType              section attribute type.
     * @return whether any field was added.
     */
    private boolean setAttributeObjects(
            List<ObjectViewItemData> lstObjectViewItemData,
            JSONArray sectionAttribute, String id, JSONObject indexDataJSON,
            long objId, String sectionRefType, boolean isTableAttribute, String sectionType, String attrType) {
        // For each attribute this derives a set of show and hide flags from its tags, the record
        // and object settings. If all pass, it builds one ObjectViewData with the formatter that
        // fits the attribute's kind and adds it as a row. The result becomes true once any
        // formatter in this section returns true and stays true.
        int attributeCount = sectionAttribute.length();
        ObjectViewItemData viewItem = null;
        boolean isFieldsNotAvailable = false;
        for (int count = 0; count < attributeCount; count++) {
            JSONObject attribute = sectionAttribute.optJSONObject(count);
            String attrId = attribute.optString("attributeId");
            String attributeLabel = attribute.optString("attributeNameType");
            boolean isEnabled = attribute.optBoolean("isEnabled");
            boolean isVisibilityEnabled = attribute.optBoolean("isVisible", true);
            String type = attribute.optString("type");
            String column = attribute.optString("column");

            /* Get the attribute privilege status */
            String isPrivilegeEnabled = attribute.optString("isPrivilegeEnabled");
            JSONObject viewObject = attribute.optJSONObject("selectedViewPrivilege");
            JSONObject editObject = attribute.optJSONObject("selectedEditPrivilege");

            // Tag data comes from the first entry of the "right" array. Without it, attrTag and
            // attrTagName stay null and none of the tag-based rules below apply.
            JSONArray tagEntity = attribute.optJSONArray("right");
            String attrTagName = null;
            String attrTag = null;
            if (tagEntity != null && tagEntity.length() > 0) {
                JSONObject objTagObj = tagEntity.optJSONObject(0);
                attrTag = objTagObj.optString("tag");
                attrTagName = objTagObj.optString("tagName");
            }
            // These tags are shown even when the layout disables them. Rules further down can
            // still switch them off, and later assignments win, so statusName on timesheets ends
            // up disabled.
            if ("discountType".equals(attrTagName)
                    || "taxCode".equals(attrTagName)
                    || "serviceTax".equals(attrTagName)
                    || "itemTax".equals(attrTagName)
                    || "taxCodeName".equals(attrTagName)
                    || "warehouseName".equals(attrTagName)
                    || "priceListName".equals(attrTagName)
                    || ("statusName".equals(attrTagName) && objId == AppConstants.OBJECT_TIMESHEETS)) {
                isEnabled = true;

            }
            // Header tax code: shown for "HeaderLevel" or an unknown level, hidden for
            // "LineLevel", and for "NoTax" shown only if setNoTaxValue allows it for this section
            // type.
            boolean enableTaxCode = true;
            if ("taxCode".equals(attrTagName) || "taxCodeName".equals(attrTagName)) {
                String taxCodeType = commonUtil.taxCodeLevel(indexDataJSON, objId);
                if ("HeaderLevel".equals(taxCodeType)) {
                    enableTaxCode = true;
                } else if ("LineLevel".equals(taxCodeType)) {
                    enableTaxCode = false;
                } else if ("NoTax".equals(taxCodeType)) {
                    enableTaxCode = commonUtil.setNoTaxValue(taxCodeType, sectionType, objId);
                } else {
                    enableTaxCode = true;
                }
            }
            // The header price list is hidden when pricing is set per line or when there is no
            // pricing.
            boolean enableItemPriceList = true;
            if (objId == AppConstants.OBJECT_INVOICE || objId == AppConstants.OBJECT_ORDERS || objId == AppConstants.OBJECT_ESTIMATES || objId == AppConstants.OBJECT_WORKODERS) {
                String priceLevel = commonUtil.getPriceLevel(indexDataJSON, context, objId);
                if (("LINE_LEVEL".equals(priceLevel) || "NO_PRICING".equals(priceLevel)) && "priceListName".equals(attrTagName)) {
                    enableItemPriceList = false;
                }
            }

            // On orders the header warehouse is hidden when the warehouse is set per line.
            boolean enableItemWarehouse = true;
            if ("warehouseName".equals(attrTagName) && objId == AppConstants.OBJECT_ORDERS
                    && "LINE_LEVEL".equals(OrderConstants.getOrdersConstantsInstance().getWarehouseLevel())) {
                enableItemWarehouse = false;
            }

            // Fixed-type estimates hide both taxCode and priceListName; both are hidden through
            // enableTaxCode here.
            if (("taxCode".equals(attrTagName) || "priceListName".equals(attrTagName)) && "FIXED".equals(indexDataJSON.optString("estimateType")) && objId == AppConstants.OBJECT_ESTIMATES) {
                enableTaxCode = false;
            }

            // The header discount type shows only when discounting is at header level.
            boolean enableDiscount = true;
            if ("discountType".equals(attrTagName) && (objId == AppConstants.OBJECT_INVOICE || objId == AppConstants.OBJECT_ESTIMATES || objId == AppConstants.OBJECT_WORKODERS || objId == AppConstants.OBJECT_ORDERS)) {
                String discountType = commonUtil.getDiscountLevel(indexDataJSON, context, objId);
                enableDiscount = "HEADER_LEVEL".equals(discountType);
            }
            // && binds tighter than ||, so this covers discountAmount on invoices, estimates and
            // work orders, or discount on orders; these are hidden only when discounting is
            // "NO_DISCOUNT".
            if ("discountAmount".equals(attrTagName) && (objId == AppConstants.OBJECT_INVOICE || objId == AppConstants.OBJECT_ESTIMATES || objId == AppConstants.OBJECT_WORKODERS)
                    || "discount".equals(attrTagName) && objId == AppConstants.OBJECT_ORDERS) {
                String discountType = commonUtil.getDiscountLevel(indexDataJSON, context, objId);
                enableDiscount = !"NO_DISCOUNT".equals(discountType);
            }

            // taxAmount visibility follows setTaxAmountVisibility for the tax level, and
            // fixed-type estimates hide it outright.
            boolean enableTaxamount = true;
            if ("taxAmount".equals(attrTagName)) {
                String taxCodeType = commonUtil.taxCodeLevel(indexDataJSON, objId);
                enableTaxamount = commonUtil.setTaxAmountVisibility(taxCodeType, objId);
            }
            if ("taxAmount".equals(attrTagName) && "FIXED".equals(indexDataJSON.optString("estimateType")) && objId == AppConstants.OBJECT_ESTIMATES) {
                enableTaxamount = false;
            }

            /* dynamically set enabled or disabled flags for the attributes
            when tagname is emailSequence, without enabling and disabling from the form */
            if ("emailSequence".equals(attrTagName) && (objId == AppConstants.OBJECT_LEADS || objId == AppConstants.OBJECT_CUSTOMERS || objId == AppConstants.OBJECT_OPPORTUNITIES)) {
                isEnabled = false;
            }

            if (("totalHoursStr".equals(attrTagName) || "statusName".equals(attrTagName)) && (objId == AppConstants.OBJECT_TIMESHEETS)) {
                isEnabled = false;
            }

            if ("estimateTemplateName".equals(attrTagName) && (objId == AppConstants.OBJECT_ESTIMATES)) {
                isEnabled = false;
            }

            // These sync-status tags and the sync flag tag are never shown as ordinary fields
            // here.
            if ("quickbooksSyncStatus".equals(attrTagName) || "quickbooksSyncNotes".equals(attrTagName) ||
                    "quickbooksSyncDirection".equals(attrTagName) || "quickbooksLastSynced".equals(attrTagName) ||
                    "syncToGoogle".equals((attrTagName))) {
                isEnabled = false;
            }

            // On invoices the payment term is hidden when the record has payment schedule lines.
            if ("paymentTermName".equals(attrTagName) && objId == AppConstants.OBJECT_INVOICE) {
                isEnabled = !(indexDataJSON.has("paymentScheduleLines")
                        && indexDataJSON.optJSONArray("paymentScheduleLines").length() > 0);
            }

            // AppUtil.loadDependencyFields decides whether the tag applies to this record; in
            // project-budget mode that mode takes the place of the section type as the context.
            boolean isDependencyAttribute;
            if ("projectBudget".equals(isFrom)) {
                isDependencyAttribute = AppUtil.loadDependencyFields(context, objId, attrTagName, "projectBudget", indexDataJSON);
            } else {
                isDependencyAttribute = AppUtil.loadDependencyFields(context, objId, attrTagName, sectionType, indexDataJSON);
            }

            // viewFieldPrivilege hides the field only when both the view and edit privilege
            // objects exist and both checks fail.
            boolean attPrivilage = true;
            if ("true".equals(isPrivilegeEnabled)) {
                attPrivilage = viewFieldPrivilege(viewObject, editObject);
            }

            // False hides "account"-tagged attributes on the objects listed by allowedObjects.
            boolean isExpenseAccountEnabled = !("account".equals(attrTag)
                    && allowedObjects(objId));
            boolean isDynamicFieldEnabled = true;
            // Timesheets show projectName only when isFromProject returns "singleProject"; call
            // logs never show the three name tags below.
            if ("projectName".equals(attrTagName) && objId == AppConstants.OBJECT_TIMESHEETS) {
                isDynamicFieldEnabled = "singleProject".equals(commonUtil.isFromProject(indexDataJSON));
            }
            if (("showName".equals(attrTagName) || "emplyeeName".equals(attrTagName) || "objectName".equals(attrTagName))
                    && objId == AppConstants.ACTIVITY_CALLLOG) {
                isDynamicFieldEnabled = false;
            }

            // The affiliate logo shows only for records marked as affiliate ("Y").
            boolean isDynamicAffiliate = true;
            if ("affiliateLogoId".equals(attrTagName)) {
                isDynamicAffiliate = "Y".equals(indexDataJSON.optString("isAffiliate"));
            }

            // Every flag must pass; placeholders, spacers and isResponded on customers, contacts
            // and leads are excluded as well.
            if (enableDiscount && enableItemPriceList && enableItemWarehouse && isDynamicAffiliate && !"placeholder".equals(attrTag) && !"spacer".equals(attrTag) && isDependencyAttribute && enableTaxCode && enableTaxamount && isVisibilityEnabled
                    && !("isResponded".equals(attrTagName) && (objId == AppConstants.OBJECT_CUSTOMERS
                    || objId == AppConstants.OBJECT_CONTACTS || objId == AppConstants.OBJECT_LEADS))
                    && isExpenseAccountEnabled
                    && attPrivilage && isDynamicFieldEnabled) {
                // A fresh row object is needed when none is pending or the pending one is full.
                // One is pending when the previous attribute passed this gate but added no row.
                // Every added row is cleared right after it is added, so each field ends up alone
                // in column 1.
                if (viewItem == null
                        || (viewItem.getViewItemCol2() != null)
                        || ("one".equals(column) && isEnabled)) {
                    viewItem = new ObjectViewItemData();
                }
                // The label is used only when "showLabel" is the string "true", which is the
                // default; otherwise the field is shown with an empty label.
                JSONObject labelName = attribute.optJSONObject("label");
                String isShowLabel = attribute.optString("showLabel", "true");
                String modifiedLabelName = "";
                if (labelName != null && "true".equals(isShowLabel)) {
                    modifiedLabelName = labelName.optString("modifiedLabel");
                }

                // Address attributes add their own rows. On invoices, estimates and work orders
                // the billing, shipping and service-location groups read the record's dedicated
                // address objects; every other address reads the "addresses" array. Group names
                // must match exactly, including the lower-case "service Location Address".
                if (attribute.has("addressList")) {
                    String addressGroupName = attribute.optString("addressGroupName");
                    boolean isCollapsableGroups = (AppConstants.OBJECT_INVOICE == objId ||
                            AppConstants.OBJECT_ESTIMATES == objId || AppConstants.OBJECT_WORKODERS == objId)
                            && ("Billing Address".equals(addressGroupName) || "Shipping Address".equals(addressGroupName) || "service Location Address".equals(addressGroupName));
                    if (isCollapsableGroups) {
                        if (setAddressFieldsByObject(lstObjectViewItemData, attribute, indexDataJSON)) {
                            isFieldsNotAvailable = true;
                        }
                    } else {
                        if (setAddressFieldDetails(lstObjectViewItemData, attribute, indexDataJSON, id)) {
                            isFieldsNotAvailable = true;
                        }
                    }

                } else {
                    // Disabled attributes are skipped, except project attributes that
                    // setDefaultVisibility marks as shown by default.
                    if ((isEnabled || (objId == AppConstants.OBJECT_PROJECTS && AppCommonUtil.setDefaultVisibility(attrTagName, AppConstants.OBJECT_PROJECTS)))) {
                        ObjectViewData objViewData;
                        // Contact attributes produce one composite field that lists phone numbers
                        // or email addresses.
                        if ("contact".equals(attributeLabel)) {
                            objViewData = new ObjectViewData();
                            objViewData.setColumn(column);
                            if (setContactDetails(objViewData, attrId, indexDataJSON, attribute))
                                isFieldsNotAvailable = true;
                        } else if ("IsDefault".equals(attributeLabel) && (isContactSyncEnabled)
                                && !("purchaseOrderNumber".equals(attrTagName)
                                || "salesRepName".equals(attrTagName)
                                || "assigneeObjectRefName".equals(attrTagName)
                                || "caseNumber".equals(attrTagName)
                                || "propertyForRentOrSale".equals(attrTagName))) {
                            objViewData = new ObjectViewData();
                            objViewData.setColumn(column);
                            setSyncToGoogleDetails(objViewData, modifiedLabelName, indexDataJSON);
                            isFieldsNotAvailable = true;
                        } else if ("Custom".equals(type)) {
                            objViewData = new ObjectViewData();
                            objViewData.setColumn(column);
                            boolean itemizedSynSectionAvailable = false;
                            if ("itemizedSection".equals(sectionRefType)) {
                                if (!isTableAttribute) {
                                    objViewData.setColor(Color.LTGRAY);
                                }
                                JSONArray itemizedExpenseLines = indexDataJSON.optJSONArray("itemizedExpenseLines");
                                if (itemizedExpenseLines != null && itemizedExpenseLines.length() > 0) {
                                    for (int itemizedCount = 0; itemizedCount < itemizedExpenseLines.length(); itemizedCount++) {
                                        JSONObject itemizedField = itemizedExpenseLines.optJSONObject(itemizedCount);
                                        String customAttrName = itemizedField.optString("itemName");
                                        if (customAttrName.equals(attrTagName)) {
                                            itemizedSynSectionAvailable = setCustomFieldDetails(objViewData, attribute, modifiedLabelName, tagEntity, itemizedField, attrType);
                                        }
                                    }
                                }
                            } else {
                                if (!isTableAttribute && objId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                    objViewData.setColor(Color.LTGRAY);
                                }
                                itemizedSynSectionAvailable = setCustomFieldDetails(objViewData, attribute, modifiedLabelName, tagEntity, indexDataJSON, attrType);
                            }
                            if (itemizedSynSectionAvailable)
                                isFieldsNotAvailable = true;
                        } else if ("IsDefault".equals(attributeLabel)
                                && !("purchaseOrderNumber".equals(attrTagName)
                                || "salesRepName".equals(attrTagName)
                                || "assigneeObjectRefName".equals(attrTagName)
                                || "caseNumber".equals(attrTagName)
                                || "propertyForRentOrSale".equals(attrTagName))) {
                            if (!"".equals(attributeLabel)) {
                                continue;
                            }
                            objViewData = null;
                            JSONArray itemizedExpenseLines = indexDataJSON.optJSONArray("itemizedExpenseLines");
                            if (itemizedExpenseLines != null && itemizedExpenseLines.length() > 0) {
                                for (int itemizedCount = 0; itemizedCount < itemizedExpenseLines.length(); itemizedCount++) {
                                    JSONObject itemizedField = itemizedExpenseLines.optJSONObject(itemizedCount);
                                    String customAttrName = itemizedField.optString("itemName");
                                    if (customAttrName.equals(attrTagName)) {
                                        objViewData = new ObjectViewData();
                                        objViewData.setColumn(column);
                                        if (setCustomFieldDetails(objViewData, attribute, modifiedLabelName, tagEntity, itemizedField, attrType))
                                            isFieldsNotAvailable = true;
                                    }
                                }
                            }
                        } else {
                            // Everything else is a standard field, formatted by
                            // setStandardFieldDetails.
                            objViewData = new ObjectViewData();
                            objViewData.setColumn(column);
                            if (setStandardFieldDetails(objViewData, attribute, tagEntity, indexDataJSON, modifiedLabelName, objId))
                                isFieldsNotAvailable = true;
                        }

                        // Records the shown value for rule evaluation; multi-select stores the
                        // array's JSON text, or null when there is no array.
                        if (objViewData != null) {
                            if ("multiSelect".equals(attrTag)) {
                                if (objViewData.getValueArray() != null) {
                                    attrIdToVisibleValue.put(attrId, String.valueOf(objViewData.getValueArray()));
                                } else {
                                    attrIdToVisibleValue.put(attrId, null);
                                }
                            } else {
                                attrIdToVisibleValue.put(attrId, objViewData.getValue());
                            }
                            attrIdToVisibleObject.put(attrId, objViewData.getCustomObject());
                        }
                        // Registers this attribute as a dependant of each attribute its rule
                        // names, even when no row was built, so checkInnerVisibilty can find it
                        // later.
                        setInnerVisibleData(attrId, attribute);
                        if (viewItem.getViewItemCol1() == null) {
                            if (objViewData != null) {
                                setHelpTextDataToAttribute(attribute, objViewData);
                                viewItem.setViewItemCol1(objViewData);
                            }
                        }
                        // The row is added only when column 1 was filled. It is then registered
                        // for removal and rule lookups, and the pending row is cleared.
                        if (viewItem != null && viewItem.getViewItemCol1() != null) {
                            lstObjectViewItemData.add(viewItem);
                            attrIdToObjectViewItemData.put(attrId, viewItem);
                            attrIdToAttrObject.put(attrId, attribute);
                            viewItem = null;
                        }
                    }
                }
            }
        }
        return isFieldsNotAvailable;
    }

    /**
     * This method will set the line data to the list for Table Attribute.
     *
     * @param lstObjectViewItemData List to hold the ObjectViewData for each section.
     * @param sectionAttribute      JSON Array of all Attributes in the section.
     * @param id                    section id
     * @param indexDataJSON         JSON data of the particular Object record.
     * @param lineType              type of the table lineType.
     * @param sectionType           section attribute type.
     * @param section               section JSON object.
     * @return whether any field was added.
     */
    private boolean setTableDetailObjects(
            List<ObjectViewItemData> lstObjectViewItemData,
            JSONArray sectionAttribute, String id, JSONObject indexDataJSON,
            String lineType, String sectionType, JSONObject section) {
        // Rows receive the table section's "sectionType" for dependency and no-tax checks. The
        // sectionType parameter here is the section's "type", which chooses the data source below
        // and is passed on as the custom-attribute type.
        String sectionAttrType = section.optString("sectionType");
        boolean isFieldsNotAvailable = false;
        // Builds a level string "tax~~price~~discount" once per section. Invoices, orders,
        // estimates and work orders get all three parts, purchase orders only tax and price, and
        // other objects just the tax level; for example "HeaderLevel~~LINE_LEVEL~~HEADER_LEVEL".
        // setTableAttributeObjects splits it again for each attribute.
        String taxCodeType = commonUtil.taxCodeLevel(indexDataJSON, objectId);
        if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            taxCodeType = taxCodeType + "~~" + commonUtil.getPriceLevel(indexDataJSON, context, objectId);

        }
        if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_ORDERS) {
            taxCodeType = taxCodeType + "~~" + commonUtil.getDiscountLevel(indexDataJSON, context, objectId);
        }

        // "Standard" tables read their rows from the record array named by lineType; other tables
        // read a matching custom "table" attribute below. The returned flag is the last row's
        // result, and false when there are no rows.
        if (lineType != null
                && "Standard".equals(sectionType)) {
            JSONArray sectionLines = indexDataJSON.optJSONArray(lineType);
            if (sectionLines != null) {
                // Row count kept for the visibility pass, which expands table attribute ids per
                // row.
                sectionIdLength.put(id, sectionLines.length());
                // From row 1 on, isNextRow is true, which lets setTableAttributeObjects mark the
                // first cell it adds in each following row with "tableEnd".
                boolean isNextRow = false;
                for (int count = 0; count < sectionLines.length(); count++) {
                    try {
                        rowIndex = count;
                        // Set before the row is rendered, so its cells are keyed attrId_count;
                        // nested sections rendered for this line see the same index.
                        JSONObject lineObject = sectionLines.getJSONObject(count);
                        String parentLineId = lineObject.optString("parentLineId");
                        if (count != 0) {
                            isNextRow = true;
                        }
                        // Non-expense lines all render with the level string. Expense lines render
                        // only when they have no "parentLineId", in "expenseReport" mode and with
                        // no levels.
                        if (!"expenseLines".equals(lineType)) {
                            isFieldsNotAvailable = setTableAttributeObjects(
                                    lstObjectViewItemData, sectionAttribute, id,
                                    lineObject, "expenseReport", sectionAttrType, taxCodeType, isNextRow, sectionType);
                        } else if ("".equals(parentLineId)) {
                            isFieldsNotAvailable = setTableAttributeObjects(
                                    lstObjectViewItemData, sectionAttribute, id,
                                    lineObject, "expenseReport", sectionAttrType, null, isNextRow, sectionType);
                            JSONArray itemizedExpenseLines = lineObject.optJSONArray("itemizedExpenseLines");
                            if (itemizedExpenseLines != null && itemizedExpenseLines.length() > 0) {
                                String categoryId = lineObject.optString("expenseCategoryId");
                                JSONObject categoryDetails = ExpenseConfigData.categoryIdToExpenseCategoryItems.get(categoryId);
                                if (categoryDetails != null) {
                                    JSONArray itemizedData = categoryDetails.optJSONArray("expenseCategoryItems");
                                    CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context);
                                    // Itemized sublines of an expense line render as a nested
                                    // itemized section, built from the expense category's
                                    // configured items. This happens only when the line's category
                                    // is known to ExpenseConfigData.
                                    JSONObject itemizedSection = categorizedExpenses.itemizedCategoriesToSectionData(categoryId, itemizedData);
                                    try {
                                        sectionLoadView(itemizedSection, lstObjectViewItemData, lineObject, objectId, "itemizedSection", false);
                                    } catch (JSONException e) {
                                        Log.d("LoadIndexObject", "::setTableDetailObjects::" + e.getMessage());
                                    }
                                }
                            }
                        }
                        // Lines without a "parentLineId" also render the section's nested
                        // sections, with the line as data and the whole record passed for the
                        // supplier check.
                        if ("".equals(parentLineId)) {
                            innerSectionView(lstObjectViewItemData, lineObject, section, false, indexDataJSON);
                        }
                        // Bill-of-materials lines: when the section has a "bom_item_line_section"
                        // child and the line has non-empty "selectedItems", one "BOM" row is added
                        // with the item name and the selected items. The search stops at the first
                        // such child either way.
                        if (section != null) {
                            JSONArray sectionArray = section.optJSONArray("sections");
                            if (sectionArray != null && sectionArray.length() > 0) {
                                for (int sectionCount = 0; sectionCount < sectionArray.length(); sectionCount++) {
                                    JSONObject sections = sectionArray.optJSONObject(sectionCount);
                                    try {
                                        if ("bom_item_line_section".equals(sections.optString("id"))) {
                                            if (lineObject.has("selectedItems") && lineObject.optJSONArray("selectedItems").length() > 0) {
                                                ObjectViewItemData viewItem = new ObjectViewItemData();
                                                ObjectViewData objViewData = new ObjectViewData();
                                                objViewData.setSectionObject(sections);
                                                objViewData.setValueArray(lineObject.optJSONArray("selectedItems"));
                                                objViewData.setValue(lineObject.optString("itemName"));
                                                objViewData.setActionType("BOM");
                                                setHelpTextDataToAttribute(sections, objViewData);
                                                viewItem.setViewItemCol1(objViewData);
                                                lstObjectViewItemData.add(viewItem);
                                            }
                                            break;
                                        }
                                    } catch (Exception e) {
                                        Log.d("LoadIndexObject", "::innerSectionView::" + e.getMessage());
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A row whose JSON fails is logged and skipped; the other rows still
                        // render.
                        Log.d("LoadIndexObject", "::setTableDetailObjects::" + e.getMessage());
                    }

                }
            }
        } else if (indexDataJSON.has("customAttributes")) {
            JSONArray customAttributesArray = indexDataJSON.optJSONArray("customAttributes");
            if (customAttributesArray != null) {
                int customAttrCount = customAttributesArray.length();
                boolean isNextRow = false;
                for (int index = 0; index < customAttrCount; index++) {
                    JSONObject customAttrObjectData = customAttributesArray
                            .optJSONObject(index);
                    String customAttributeType = customAttrObjectData
                            .optString("customAttributeType");
                    String customAttrId = customAttrObjectData
                            .optString("customAttributeId");
                    if ("table".equals(customAttributeType) && id.equals(customAttrId)) {
                        JSONArray tableRowsArray = customAttrObjectData
                                .optJSONArray("rows");
                        // Row count for the visibility pass, as for standard lines.
                        sectionIdLength.put(id, tableRowsArray.length());
                        for (int colIndex = 0; colIndex < tableRowsArray.length(); colIndex++) {
                            JSONObject tableRowObject = tableRowsArray
                                    .optJSONObject(colIndex);
                            rowIndex = colIndex;
                            if (colIndex != 0) {
                                isNextRow = true;
                            }
                            isFieldsNotAvailable = setTableAttributeObjects(
                                    lstObjectViewItemData, sectionAttribute, id,
                                    tableRowObject, "expenseReport", sectionAttrType, taxCodeType, isNextRow, sectionType);
                            innerSectionView(lstObjectViewItemData, tableRowObject, section, false, indexDataJSON);
                        }
                    }
                }
            }
        }
        return isFieldsNotAvailable;
    }

    /**
     * This method will set the row data to the list for Attribute in Table
     * Section.
     *
     * @param lstObjectViewItemData List to hold the ObjectViewData for each section.
     * @param sectionAttribute      JSON Array of all Attributes in the section.
     * @param id                    section id
     * @param rowData               JSON object of the table row.
     * @param expenseReport         "expense" or "expenseReport"
     * @param sectionAttrType       section type of the table section.
     * @param taxCodeType           tax, price and discount levels joined by "~~".
     * @param isNextRow             whether the row is not the first row.
     * @param sectionType           section attribute type.
     * @return whether any field was added.
     */
    private boolean setTableAttributeObjects(
            List<ObjectViewItemData> lstObjectViewItemData,
            JSONArray sectionAttribute, String id, JSONObject rowData,
            String expenseReport, String sectionAttrType, String taxCodeType, boolean isNextRow, String sectionType) {
        // Renders one table row with the same flag-then-format scheme as setAttributeObjects, but
        // with line-level tax, price, discount and warehouse rules, note hiding, and cells keyed
        // per row. The expenseReport argument chooses white "expense" styling or light gray table
        // styling.
        boolean isFieldsNotAvailable = false;
        int sectionArrayLength = sectionAttribute.length();
        ObjectViewItemData viewItem = null;
        // Only the first cell added in a row can get the "tableEnd" marker; this flag turns off
        // once that happens.
        boolean isAddTableView = true;
        for (int attrCount = 0; attrCount < sectionArrayLength; attrCount++) {
            // Reset for each attribute, because the sales-return override below changes it.
            String taxCodeLevel = taxCodeType;
            JSONObject attributeObject = sectionAttribute.optJSONObject(attrCount);
            String attrId = attributeObject.optString("attributeId");
            String attributeLabel = attributeObject.optString("attributeNameType");
            boolean isEnabled = attributeObject.optBoolean("isEnabled");
            boolean isVisibilityEnabled = attributeObject.optBoolean("isVisible", true);
            String type = attributeObject.optString("type");
            String column = attributeObject.optString("column");
            String isPrivilegeEnabled = attributeObject
                    .optString("isPrivilegeEnabled");

            JSONArray tagEntity = attributeObject.optJSONArray("right");
            String attrTagName = null;
            String attrTag = null;
            if (tagEntity != null && tagEntity.length() > 0) {
                JSONObject objTagObj = tagEntity.optJSONObject(0);
                attrTag = objTagObj.optString("tag");
                attrTagName = objTagObj.optString("tagName");
            }

            // These line tags show even when the layout disables them; the level rules below can
            // still hide them.
            if ("taxCode".equals(attrTagName) || "serviceTax".equals(attrTagName)
                    || "itemTax".equals(attrTagName) || "taxCodeName".equals(attrTagName) || "itemPriceListName".equals(attrTagName)
                    || "orderPriceListName".equals(attrTagName) || "itemWarehouseName".equals(attrTagName) || "discountType".equals(attrTagName)) {
                isEnabled = true;
            }

            // HSN codes are not shown in invoice rows.
            if ("hsnCode".equals(attrTagName) && objectId == AppConstants.OBJECT_INVOICE) {
                isEnabled = false;
            }
            boolean enableTaxCode = true;
            boolean enableDiscount = true;
            boolean enableItemPriceList = true;
            boolean enableItemWarehouse = true;
            String itemPriceListLevel = null;
            String discountLevel = null;
            if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                // Splits the level string built by setTableDetailObjects. For example
                // "NoTax~~HEADER_LEVEL~~LINE_LEVEL" gives tax "NoTax", price "HEADER_LEVEL" and
                // discount "LINE_LEVEL"; with only two parts the discount level stays null.
                itemPriceListLevel = taxCodeType.split("~~")[1];
                taxCodeLevel = taxCodeType.split("~~")[0];
                if ((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_ORDERS) && taxCodeType.split("~~").length > 2) {
                    discountLevel = taxCodeType.split("~~")[2];
                }
            }

            // Sales-return rows always treat taxCode as line level, so it stays shown.
            if ("taxCode".equals(attrTagName) && (AppConstants.OBJECT_SALES_RETURN == objectId)) {
                taxCodeLevel = "LineLevel";
            }
            // Line tax code: hidden when tax is at header level, decided by setNoTaxValue for
            // "NoTax", and shown otherwise.
            if (null != taxCodeLevel && ("taxCode".equals(attrTagName) || "taxCodeName".equals(attrTagName))) {
                if ("HeaderLevel".equals(taxCodeLevel)) {
                    enableTaxCode = false;
                } else if (!"LineLevel".equals(taxCodeLevel) && "NoTax".equals(taxCodeLevel)) {
                    enableTaxCode = commonUtil.setNoTaxValue(taxCodeLevel, sectionAttrType, objectId);
                }
            }
            // The line discount type shows only when discounting is at line level; a missing
            // discount part hides it.
            if ("discountType".equals(attrTagName) && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_ORDERS)) {
                enableDiscount = "LINE_LEVEL".equals(discountLevel);
            }
            // Line price lists are hidden when pricing is at header level or there is no pricing.
            if (itemPriceListLevel != null && ("itemPriceListName".equals(attrTagName) || "orderPriceListName".equals(attrTagName))
                    && ("HEADER_LEVEL".equals(itemPriceListLevel) || "NO_PRICING".equals(itemPriceListLevel))
                    && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ORDERS
                    || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
                enableItemPriceList = false;
            }
            // Order lines hide the warehouse when the warehouse is set at header level.
            if ("itemWarehouseName".equals(attrTagName) && objectId == AppConstants.OBJECT_ORDERS
                    && "HEADER_LEVEL".equals(OrderConstants.getOrdersConstantsInstance().getWarehouseLevel())) {
                enableItemWarehouse = false;
            }

            // Dependency check against the row's own data, using the table section type.
            boolean isDependencyAttribute = AppUtil.loadDependencyFields(context, objectId, attrTagName, sectionAttrType, rowData);

            boolean isExpenseAccountEnabled = !("account".equals(attrTag)
                    && allowedObjects(objectId));

            // In "expense" mode the expense note is hidden for reports that are new or have no
            // number yet.
            boolean isExpenseNoteEnabled = !("expenseNote".equals(attrTagName)
                    && (rowData.optString("status").equals("NEW") || "".equals(rowData.optString("expenseReportNumber")))
                    && "expense".equals(expenseReport) && isExpenseAccountEnabled);

            // hideEmptyNote returns false for note fields with nothing to show.
            boolean isDynamicHide = hideEmptyNote(rowData, attrTagName, expenseReport, type, attrId);

            boolean attPrivilage = true;
            if ("true".equals(isPrivilegeEnabled)) {
                attPrivilage = viewFieldPrivilege(attributeObject.optJSONObject("selectedViewPrivilege"),
                        attributeObject.optJSONObject("selectedEditPrivilege"));
            }

            // Besides the flags, rate, actual amount and conversion rate never show in rows, and
            // neither do placeholders, spacers or isResponded on customers, contacts and leads.
            if (enableDiscount && isVisibilityEnabled && enableTaxCode && enableItemPriceList && enableItemWarehouse && isDynamicHide && isExpenseNoteEnabled
                    && !"placeholder".equals(attrTag) && !"spacer".equals(attrTag) && !("expenseRate".equals(attrTagName)) && !("expenseActualAmount".equals(attrTagName)) && !("expenseConversionRate".equals(attrTagName))
                    && isDependencyAttribute
                    && (!("isResponded".equals(attrTagName)) || !(objectId == AppConstants.OBJECT_CUSTOMERS
                    || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_LEADS))
                    && attPrivilage
                    && isExpenseAccountEnabled) {
                if (viewItem == null || (viewItem.getViewItemCol2() != null) || ("one".equals(column) && isEnabled)) {
                    viewItem = new ObjectViewItemData();
                }
                // Unlike plain fields, table cells always take the modified label; "showLabel" is
                // not consulted.
                JSONObject labelName = attributeObject.optJSONObject("label");
                String modifiedLabelName = "";
                if (labelName != null) {
                    modifiedLabelName = labelName.optString("modifiedLabel");
                }

                if (attributeObject.has("addressList")) {
                    if (setAddressFieldDetails(lstObjectViewItemData, attributeObject, rowData, id)) {
                        isFieldsNotAvailable = true;
                    }
                } else if (isEnabled) {
                    ObjectViewData objViewData;
                    if ("contact".equals(attributeLabel)) {
                        objViewData = new ObjectViewData();
                        objViewData.setColumn(column);
                        if (setContactDetails(objViewData, attrId, rowData, attributeObject)) {
                            isFieldsNotAvailable = true;
                        }
                    } else if ("IsDefault".equals(attributeLabel) && (isContactSyncEnabled)) {
                        objViewData = new ObjectViewData();
                        objViewData.setColumn(column);
                        setSyncToGoogleDetails(objViewData, modifiedLabelName, rowData);
                        isFieldsNotAvailable = true;
                    } else if ("Custom".equals(type)) {
                        objViewData = new ObjectViewData();
                        objViewData.setColumn(column);
                        if (setCustomFieldDetails(objViewData, attributeObject, modifiedLabelName, tagEntity, rowData, sectionType)) {
                            isFieldsNotAvailable = true;
                        }
                    } else if ("IsDefault".equals(attributeLabel)) {
                        continue;
                    } else {
                        objViewData = new ObjectViewData();
                        objViewData.setColumn(column);
                        if (setStandardFieldDetails(objViewData, attributeObject, tagEntity, rowData, modifiedLabelName, objectId)) {
                            isFieldsNotAvailable = true;
                        }
                    }
                    // In "expense" mode cells are painted white. expenseQuantity is dropped when
                    // the line's category is known and is not quantity-tracked; the formatter has
                    // already counted it, so this drop does not leave the section empty.
                    if (!"".equals(expenseReport) && "expense".equals(expenseReport)) {
                        objViewData.setColor(Color.WHITE);
                        if ("expenseQuantity".equals(attrTagName)) {
                            String categoryId = rowData.optString("expenseCategoryId");
                            if (!("".equals(categoryId)) && categoryId != null) {
                                JSONObject categoryDetails = ExpenseConfigData.categoryIdToExpenseCategoryItems.get(categoryId);
                                if (categoryDetails != null
                                        && !"Quantity Tracked Expense".equals(categoryDetails.optString("trackingMode"))) {
                                    objViewData = null;
                                }
                            }
                        }

                    } else {
                        // Cells of other tables are painted light gray.
                        objViewData.setColor(Color.LTGRAY);
                    }
                    // From the second row on, the first cell added in each row is marked
                    // "tableEnd" unless in expense mode; isAddTableView then stops later cells of
                    // the same row from getting it.
                    if (isNextRow && isAddTableView && objViewData != null && !"expense".equals(expenseReport)) {
                        // view end refers last field of table section
                        objViewData.setTableView("tableEnd");
                        isAddTableView = false;
                    }
                    // Values are stored under the plain attribute id, where the last row wins,
                    // while custom objects are stored per row.
                    if (objViewData != null) {
                        attrIdToVisibleValue.put(attrId, objViewData.getValue());
                        attrIdToVisibleObject.put(attrId + "_" + rowIndex, objViewData.getCustomObject());
                    }

                    if (viewItem.getViewItemCol1() == null && objViewData != null) {
                        setHelpTextDataToAttribute(attributeObject, objViewData);
                        viewItem.setViewItemCol1(objViewData);
                    }
                    // Adds the cell and registers it under the plain id, which each row
                    // overwrites, and under attrId_row for removal of single rows.
                    if (viewItem != null && viewItem.getViewItemCol1() != null) {
                        lstObjectViewItemData.add(viewItem);
                        attrIdToObjectViewItemData.put(attrId, viewItem);
                        tableObjectViewItemData.put(attrId + "_" + rowIndex, viewItem);
                        attrIdToAttrObject.put(attrId, attributeObject);
                        viewItem = null;
                    }
                }

            }
        }
        // On expense reports, each rendered row, or the record rendered as one row, is followed by
        // an attendees row.
        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            isFieldsNotAvailable = setStaticViewObject(objectId, rowData,
                    lstObjectViewItemData, isFieldsNotAvailable);
        }
        return isFieldsNotAvailable;
    }

    /**
     * This method will add the sync Details to the viewer list.
     *
     * @param lstObjectViewItemData List of Section and Attributes.
     * @param indexDataJSON         specific record.
     */
    private void addSyncEnabledFields(List<ObjectViewItemData> lstObjectViewItemData,
            JSONObject indexDataJSON) {
        // Appends a header and the record's "contactAttributes" as label and value pairs, two per
        // row: a new row is started when the current one has both columns filled. Rows are added
        // to the list before they are filled.
        JSONArray googleAttrs = indexDataJSON
                .optJSONArray("contactAttributes");
        if (googleAttrs != null && googleAttrs.length() > 0) {
            ObjectViewItemData viewItem = new ObjectViewItemData();
            ObjectViewData objViewData = new ObjectViewData();
            objViewData.setSectionHeader(true);
            ObjectViewItemData objViewItemData = null;
            objViewData.setSectionObject(null);
            objViewData.setLabelName("Google Attributes");
            // The header and each attribute raise the shared counter; no empty-section check
            // follows here, so the header stays whenever there is at least one attribute.
            sectionFieldsCount++;
            setHelpTextDataToAttribute(indexDataJSON, objViewData);
            viewItem.setViewItemCol1(objViewData);
            lstObjectViewItemData.add(viewItem);
            for (int count = 0; count < googleAttrs.length(); count++) {
                if (objViewItemData == null
                        || (objViewItemData.getViewItemCol2() != null)) {
                    objViewItemData = new ObjectViewItemData();
                    lstObjectViewItemData.add(objViewItemData);
                }
                JSONObject object = googleAttrs.optJSONObject(count);
                String textType = object
                        .optString("attributeTypeName");
                String attributeValue = object
                        .optString("attributeValue");
                String attributeTypeName;
                if (textType != null) {
                    if (textType.contains("http://")) {
                        String[] type = textType.split("#");
                        if (type.length > 1) {
                            String attrType = type[1];
                            attributeTypeName = attrType.substring(0, 1)
                                    .toUpperCase(Locale.getDefault())
                                    + attrType.substring(1).toLowerCase(Locale.getDefault());
                        } else if (textType.length() > 1) {
                            attributeTypeName = textType.substring(0, 1)
                                    .toUpperCase(Locale.getDefault())
                                    + textType.substring(1).toLowerCase(Locale.getDefault());
                        } else {
                            attributeTypeName = textType.toUpperCase(Locale.getDefault());
                        }
                    } else if (textType.length() > 1) {
                        attributeTypeName = textType.substring(0, 1)
                                .toUpperCase(Locale.getDefault())
                                + textType.substring(1).toLowerCase(Locale.getDefault());
                    } else {
                        attributeTypeName = textType.toUpperCase(Locale.getDefault());
                    }
                } else {
                    String attributeLabelName = object
                            .optString("attributeLabel");
                    if (attributeLabelName.length() > 1) {
                        attributeTypeName = attributeLabelName
                                .substring(0, 1).toUpperCase(Locale.getDefault())
                                + attributeLabelName
                                .substring(1).toLowerCase(Locale.getDefault());
                    } else {
                        attributeTypeName = attributeLabelName.toUpperCase(Locale.getDefault());
                    }
                }
                objViewData = new ObjectViewData();
                objViewData.setLabelName(attributeTypeName);
                objViewData.setValue(attributeValue);
                sectionFieldsCount++;
                if (objViewItemData.getViewItemCol1() == null) {
                    setHelpTextDataToAttribute(object, objViewData);
                    objViewItemData.setViewItemCol1(objViewData);
                } else {
                    objViewItemData.setViewItemCol2(objViewData);
                }
            }
        }
    }

    /**
     * This method will set the standard field value to the view data.
     *
     * @param objViewData       view data to fill.
     * @param objectAttr        Object of each attribute details.
     * @param attributeRight    attribute meta data for each attributes.
     * @param indexDataJSON     record data.
     * @param modifiedLabelName label for each attribute.
     * @param pageType          object id.
     * @return viewEnabled boolean value.
     */
    protected boolean setStandardFieldDetails(ObjectViewData objViewData, JSONObject objectAttr,
                                              JSONArray attributeRight, JSONObject indexDataJSON,
                                              String modifiedLabelName, long pageType) {
        // Formats one standard field. objectAttr may be null (setStaticViewObject passes null),
        // which leaves tagName and scale empty. Array fields set a value array and key instead of
        // a string; all other fields read a string, run it through three successive rule chains
        // keyed by tagName and store it trimmed. Returns true unless the tag is one of six audit
        // or follow-up tags; every call counts one field.
        String tagName;
        String attrId;
        String scale;
        if (objectAttr != null) {
            tagName = objectAttr.optString("tagName");
            attrId = objectAttr.optString("attributeId");
            // Scale defaults to "0", which the amount formatters treat as two decimals; any other
            // value is the decimal count, so "3" turns "12.5" into "12.500".
            scale = objectAttr.optString("scale", "0");
        } else {
            tagName = "";
            attrId = "";
            scale = "";
        }
        // A title attribute is rendered as firstName, whose branch below prefixes the salutation.
        if ("title".equals(tagName)) {
            tagName = "firstName";
        }
        String tag;
        String appendUrl;
        // The first "right" entry supplies the tag kind, the link href, and the tag name when the
        // attribute has none.
        if (attributeRight != null && attributeRight.length() > 0) {
            JSONObject object = attributeRight.optJSONObject(0);
            tag = object.optString("tag");
            appendUrl = object.optString("href");
            if ("".equals(tagName)) {
                tagName = object.optString("tagName");
            }
        } else {
            tag = "";
            appendUrl = null;
        }
        objViewData.setLabelName(modifiedLabelName);
        boolean viewEnabled = false;

        // Labels and categories render as lists keyed by their name fields, when the arrays are
        // non-empty.
        if (("tags".equals(tagName) || "labels".equals(tagName)) && indexDataJSON.has("labels")) {
            JSONArray labelsArray = indexDataJSON
                    .optJSONArray("labels");
            if (labelsArray != null && labelsArray.length() > 0) {
                objViewData.setValueArray(labelsArray);
                objViewData.setValueKey("labelName");
                objViewData.setActionType("Array");
            }
        } else if ("contactCategoryName".equals(tagName) || "categories".equals(tagName)) {
            if (indexDataJSON.has("categories")) {
                JSONArray categoriesArray = indexDataJSON
                        .optJSONArray("categories");
                if (categoriesArray != null && categoriesArray.length() > 0) {
                    objViewData.setValueArray(categoriesArray);
                    objViewData.setValueKey("categoryName");
                    objViewData.setActionType("Array");
                }
            }
        } else if (("assignedObjectRefName".equals(tagName) || "assignees".equals(tagName))
                && indexDataJSON.has("assignees")
                && (pageType == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(pageType))
                && "MULTIPLE".equals(caseConstants.getAssigneeType())) {
            // Multiple assignees on cases or extended apps show as a list; an empty list falls
            // back to the plain tag value.
            JSONArray assigneeArray = indexDataJSON
                    .optJSONArray("assignees");
            if (assigneeArray != null && assigneeArray.length() > 0) {
                objViewData.setValueArray(assigneeArray);
                objViewData.setValueKey("objectRefName");
                objViewData.setActionType("Array");
            } else {
                objViewData.setValue(indexDataJSON.optString(tagName));
            }
        } else if (("assigneeObjectRefName".equals(tagName) || "assignees".equals(tagName))
                && indexDataJSON.has("assignees")
                && pageType == AppConstants.OBJECT_WORKODERS
                && "MULTIPLE".equals(WorkOrderConstants.getWorkOrderConstantsInstance()
                        .getAssigneeType())) {
            // Work orders apply the same rule using their own assignee-type setting.
            JSONArray assigneeArray = indexDataJSON
                    .optJSONArray("assignees");
            if (assigneeArray != null && assigneeArray.length() > 0) {
                objViewData.setValueArray(assigneeArray);
                objViewData.setValueKey("objectRefName");
                objViewData.setActionType("Array");
            } else {
                objViewData.setValue(indexDataJSON.optString(tagName));
            }
        } else if (("territoryName".equals(tagName) || "territories".equals(tagName))
                && (pageType == AppConstants.OBJECT_CUSTOMERS
                || pageType == AppConstants.OBJECT_LEADS
                || pageType == AppConstants.OBJECT_CONTACTS
                || pageType == AppConstants.OBJECT_OPPORTUNITIES)) {
            // Territory tags on customers, leads, contacts and opportunities: when the object's
            // territory type is "SINGLE" only the first territory is shown, otherwise all of them.
            JSONArray territoryArray = indexDataJSON
                    .optJSONArray("territories");
            String territoryType = null;
            if (pageType == AppConstants.OBJECT_CUSTOMERS) {
                territoryType = CustomerConstants.getCustomerConstantsInstance()
                        .getTerritoryType();
            } else if (pageType == AppConstants.OBJECT_CONTACTS) {
                territoryType = ContactConstants.getContactConstantsInstance()
                        .getTerritoryType();
            } else if (pageType == AppConstants.OBJECT_OPPORTUNITIES) {
                territoryType = OpportunityConstants
                        .getOpportunityConstantsInstance().getTerritoryType();
            } else if (pageType == AppConstants.OBJECT_LEADS) {
                territoryType = LeadConstants.getLeadConstantsInstance().getTerritoryType();
            }
            if (territoryArray != null && territoryArray.length() > 0) {
                if (territoryType != null && territoryType.equals("SINGLE")) {
                    JSONObject singleTerritory = territoryArray.optJSONObject(0);
                    JSONArray singleTerritoryArray = new JSONArray();
                    singleTerritoryArray.put(singleTerritory);
                    objViewData.setValueArray(singleTerritoryArray);
                } else {
                    objViewData.setValueArray(territoryArray);
                }
                objViewData.setActionType("Array");
                objViewData.setValueKey("territoryName");
            }
        } else if ("itemImage".equals(tagName)) {
            // Item images pass the stored value with the "ItemImage" action.
            objViewData.setValue(indexDataJSON.has(tagName) ? indexDataJSON.optString("itemImage") : "");
            objViewData.setActionType("ItemImage");
        } else {
            String value;
            // First chain: picks or rewrites the raw value when the record has the tag. A tag
            // missing from the record starts as "", but later chains can still build a value from
            // other keys.
            if (indexDataJSON.has(tagName)) {
                // The shipped-quantity attribute on orders reads "shippedQuantity". Escaped "&lt;"
                // is turned back into "<".
                value = (pageType == AppConstants.OBJECT_ORDERS && "order_shipped_quantity_attr".equals(attrId)
                        ? indexDataJSON.optString("shippedQuantity") : indexDataJSON.optString(tagName))
                        .replaceAll("&lt;", "<");
                // Lead status, source and rank show their "...Meaning" text rather than the codes.
                if ("leadStatusMeaning".equals(tagName) || "leadStatus".equals(tagName)) {
                    value = indexDataJSON.optString("leadStatusMeaning");
                } else if ("purchaseOrderStatus".equals(tagName)) {
                    value = indexDataJSON.optString("purchaseOrderStatus");
                } else if ("leadSourceMeaning".equals(tagName) || "leadSource".equals(tagName)) {
                    value = indexDataJSON.optString("leadSourceMeaning");
                } else if ("leadRankMeaning".equals(tagName) || "leadRank".equals(tagName)) {
                    value = indexDataJSON.optString("leadRankMeaning");
                } else if ("wayToContact".equals(tagName) || "easyWayToContact".equals(tagName)) {
                    value = indexDataJSON.optString("wayToContact");
                } else if ("title".equals(tagName)) {
                    value = indexDataJSON.optString("firstName").trim();
                } else if ("hobbies".equals(tagName) || "foods".equals(tagName) || "problemDescription".equals(tagName)
                        || "notes".equals(tagName) || "noteText".equals(tagName) || "reasonForReturn".equals(tagName)) {
                    objViewData.setWebView(true);
                    value = value.replaceAll("(\r\n|\n)", "<br />");
                } else if (("status".equals(tagName) || "statusName".equals(tagName))
                        && (pageType == AppConstants.OBJECT_ESTIMATES || pageType == AppConstants.OBJECT_INVOICE)) {
                    // Estimates map statusCode ACCEPTED to "Converted" and CANCELED to "Void".
                    // Invoices map the paid-like statuses to "PAID", CANCELED to "VOID" and
                    // PARTIALLY_PAID to "PARTIALLY PAID". The result is then camel-cased.
                    if (pageType == AppConstants.OBJECT_ESTIMATES) {
                        String statusCode = indexDataJSON.optString("statusCode");
                        if ("ACCEPTED".equals(statusCode))
                            value = "Converted";
                        else if ("CANCELED".equals(statusCode))
                            value = "Void";
                    } else if (pageType == AppConstants.OBJECT_INVOICE) {
                        if ("PAYMENT_RECEIVED".equals(value) || "CHARGED".equals(value) || value.equals("PAYMENT_AUTHORIZED") || "PAYMENT_PENDING".equals(value)) {
                            value = "PAID";
                        } else if ("CANCELED".equals(value)) {
                            value = "VOID";
                        } else if ("PARTIALLY_PAID".equals(value)) {
                            value = "PARTIALLY PAID";
                        }
                    }
                    value = AppCommonUtil.convertStringToCamelCase(value);
                } else if ("unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName)) {
                    // Unit prices default to zero here; they are formatted again by the amount
                    // chain further down, which rereads the record value and adds the currency.
                    if ("".equals(value.trim()))
                        value = "0.00";
                    if (!"".equals(value)) {
                        if (!"".equals(scale) && !"0".equals(scale))
                            value = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(value));
                        else
                            value = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value));
                    }
                } else if ("taxCode".equals(tagName) || "taxCodeName".equals(tagName)) {
                    // Tax code text: orders use "taxCodeName", a "formattedTaxCode" takes
                    // precedence for every object, and HTML is stripped.
                    String taxCode = indexDataJSON.optString("taxCode");
                    if (pageType == AppConstants.OBJECT_ORDERS) {
                        taxCode = indexDataJSON.optString("taxCodeName");
                    }
                    if (indexDataJSON.has("formattedTaxCode"))
                        taxCode = indexDataJSON.optString("formattedTaxCode");
                    value = (taxCode != null && !"".equals(taxCode)) ? Html.fromHtml(taxCode).toString() : taxCode;
                } else if ("serviceStartTime".equals(tagName)) {
                    // Builds a 12-hour time from separate hour, minute and meridian keys, each
                    // padded to two digits; meridian "1" means PM, "0" means AM, and hour 0
                    // becomes 12. For example hour "9", minute "5", meridian "1" gives "09:05 PM",
                    // and hour "0", minute "30", meridian "0" gives "12:30 AM". When a piece is
                    // missing the stored value stays, and a full date-time string is cut down to
                    // "hh:mm a".
                    String startServiceHour = null;
                    String startServiceMin = null;
                    String startMeridian = null;
                    try {
                        startServiceHour = indexDataJSON.has("startServiceHour") ? indexDataJSON.getString("startServiceHour") : "";
                        startServiceMin = indexDataJSON.has("startServiceMinute") ? indexDataJSON.getString("startServiceMinute") : "";
                        startMeridian = indexDataJSON.has("startServiceMeridian") ? indexDataJSON.getString("startServiceMeridian") : "";
                    } catch (JSONException e) {
                        Log.d("LoadIndexObject", "setStandardFieldDetails: " + e.getMessage());
                    }
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
                    formatter.applyPattern("00");
                    if (!"".equals(startServiceHour))
                        startServiceHour = formatter.format(Double.parseDouble(startServiceHour));
                    if (!"".equals(startServiceMin))
                        startServiceMin = formatter.format(Double.parseDouble(startServiceMin));
                    if ("1".equals(startMeridian))
                        startMeridian = "PM";
                    else if ("0".equals(startMeridian))
                        startMeridian = "AM";
                    if ("PM".equals(startMeridian) && !"".equals(startServiceHour)
                            && Integer.parseInt(startServiceHour) == 0) {
                        startServiceHour = String.valueOf(Integer.parseInt(startServiceHour) + 12);
                    }
                    if ("AM".equals(startMeridian) && !"".equals(startServiceHour)
                            && Integer.parseInt(startServiceHour) == 0) {
                        startServiceHour = String.valueOf(12 - Integer.parseInt(startServiceHour));
                    }
                    if (startServiceHour != null && !"".equals(startServiceHour) &&
                            startServiceMin != null && !"".equals(startServiceMin) &&
                            startMeridian != null && !"".equals(startMeridian))
                        value = startServiceHour + ":" + startServiceMin + " " + startMeridian;
                    if (AppUtil.isValidDate(value, "MMM dd, yyyy hh:mm:ss a")) {
                        SimpleDateFormat parser = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
                        SimpleDateFormat formatterNew = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        try {
                            value = formatterNew.format(parser.parse(value));
                        } catch (ParseException e) {
                            Log.d("loadIndexObject", "setStandardFieldDetails: " + e.getMessage());
                        }
                    }
                    if (value != null && !"".equals(value)) {
                        objViewData.setValue(value);
                    }
                    viewEnabled = true;
                } else if ("serviceEndTime".equals(tagName)) {
                    // Same construction for the end time, using the end-time keys.
                    String endServiceHour = null;
                    String endServiceMin = null;
                    String endMeridian = null;
                    try {
                        endServiceHour = indexDataJSON.has("endServiceHour") ? indexDataJSON.getString("endServiceHour") : "";
                        endServiceMin = indexDataJSON.has("endServiceMinute") ? indexDataJSON.getString("endServiceMinute") : "";
                        endMeridian = indexDataJSON.has("endServiceMeridian") ? indexDataJSON.getString("endServiceMeridian") : "";
                    } catch (JSONException e) {
                        Log.d("LoadIndexObject", "setStandardFieldDetails: " + e.getMessage());
                    }
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
                    formatter.applyPattern("00");
                    if (!"".equals(endServiceHour))
                        endServiceHour = formatter.format(Double.parseDouble(endServiceHour));
                    if (!"".equals(endServiceMin))
                        endServiceMin = formatter.format(Double.parseDouble(endServiceMin));
                    if ("1".equals(endMeridian))
                        endMeridian = "PM";
                    else if ("0".equals(endMeridian))
                        endMeridian = "AM";
                    if ("PM".equals(endMeridian) && !"".equals(endServiceHour)
                            && Integer.parseInt(endServiceHour) == 0) {
                        endServiceHour = String.valueOf(Integer.parseInt(endServiceHour) + 12);
                    }
                    if ("AM".equals(endMeridian) && !"".equals(endServiceHour)
                            && Integer.parseInt(endServiceHour) == 0) {
                        endServiceHour = String.valueOf(12 - Integer.parseInt(endServiceHour));
                    }
                    if (endServiceHour != null && !"".equals(endServiceHour) &&
                            endServiceMin != null && !"".equals(endServiceMin) &&
                            endMeridian != null && !"".equals(endMeridian))
                        value = endServiceHour + ":" + endServiceMin + " " + endMeridian;
                    if (AppUtil.isValidDate(value, "MMM dd, yyyy hh:mm:ss a")) {
                        SimpleDateFormat parser = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
                        SimpleDateFormat formatterNew = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        try {
                            value = formatterNew.format(parser.parse(value));
                        } catch (ParseException e) {
                            Log.d("loadIndexObject", "setStandardFieldDetails: " + e.getMessage());
                        }
                    }
                    if (value != null && !"".equals(value)) {
                        objViewData.setValue(value);
                    }
                    viewEnabled = true;
                } else if ("statusName".equals(tagName) && (pageType == AppConstants.OBJECT_ESTIMATES)) {
                    String statusCode = indexDataJSON.optString("statusCode");
                    String statusName = indexDataJSON.optString("statusName");
                    if ("ACCEPTED".equals(statusCode) &&
                            ("Converted".equals(statusName) || "Accepted".equals(statusName)))
                        value = "Converted";
                    objViewData.setValue(value);
                }
            } else {
                value = "";
            }

            // Second chain. Customer-link tags, and customerName outside customers, become
            // clickable associations to the customer whose id key
            // AppUtil.getAssociatedCustomerIdKey names. Contact-link tags do the same for
            // contacts, and every other tag gets tag-specific formatting.
            if (!"opportunityCustomer".equals(tagName) && !"caseCustomer".equals(tagName) && !"accountName".equals(tagName)
                    && !"ownerName".equals(tagName)
                    && (!"customerName".equals(tagName) || pageType == AppConstants.OBJECT_CUSTOMERS)) {
                if (!"opportunityContact".equals(tagName) && !"caseContact".equals(tagName)) {
                    if ("contactName".equals(tagName) && pageType == AppConstants.OBJECT_PROJECTS) {
                        // Project contacts show the timesheet approver's name when the approver is
                        // a contact.
                        if (AppConstants.OBJECT_CONTACTS == indexDataJSON.optLong("timesheetApprovalObjectId")) {
                            value = indexDataJSON.optString("timesheetApprovalObjectRefName");
                        }
                    } else if ("isExistingCustomer".equals(tagName) || "isAffiliate".equals(tagName)
                            || ("syncToGoogle".equals(tagName) && isContactSyncEnabled)) {
                        // Yes only for "Y"; anything else, including an empty value, shows No.
                        value = "Y".equals(value) ? "Yes" : "No";
                    } else if ("annualRevenue".equals(tagName) || "tipAmount".equals(tagName)) {
                        // Revenue and tip: empty becomes zero, the value is formatted to the
                        // scale, then shown in the currency from "<tag>CurrencyCode" or else
                        // "currencyCode". For example "1500" with scale "0" becomes "1500.00"
                        // before currency formatting.
                        if ("".equals(value.trim()))
                            value = "0.00";
                        if (!"".equals(value)) {
                            if (!"".equals(scale) && !"0".equals(scale))
                                value = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(value));
                            else
                                value = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value));
                        }
                        String currencyCode = indexDataJSON.optString(tagName + "CurrencyCode");
                        if ("".equals(currencyCode))
                            currencyCode = indexDataJSON.optString("currencyCode");
                        value = commonUtil.returnCurrencyValue(value, currencyCode);
                    } else if ("potentialAmount".equals(tagName) || "amount".equals(tagName) || "askingPrice".equals(tagName)
                            || "serviceCharge".equals(tagName) || "propertiesRatePerPeriod".equals(tagName)
                            || "propertiesDepositAmount".equals(tagName) || "propertiesRentAmount".equals(tagName)) {
                        // Only potentialAmount and amount default to zero; the other listed
                        // amounts stay empty when missing. The currency falls back from the tag's
                        // own code to the record's code and then to the user's.
                        if (("potentialAmount".equals(tagName) || "amount".equals(tagName))
                                && "".equals(value.trim()))
                            value = "0.00";
                        if (!"".equals(value)) {
                            String amountScale;
                            if (!"".equals(scale) && !"0".equals(scale))
                                amountScale = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(value));
                            else
                                amountScale = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value));
                            String currencyCode = indexDataJSON.optString(tagName + "CurrencyCode");
                            if ("".equals(currencyCode))
                                currencyCode = indexDataJSON.optString("currencyCode");
                            if ("".equals(currencyCode))
                                currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
                            value = commonUtil.returnCurrencyValue(amountScale, currencyCode);
                        }
                    } else if ("probability".equals(tagName)) {
                        if ("".equals(value.trim()))
                            value = "0.00";
                        if (!"".equals(value)) {
                            if (!"".equals(scale) && !"0".equals(scale))
                                value = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(value));
                            else
                                value = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value));
                        }
                    } else if ("followUpDate".equals(tagName)) {
                        // Empty follow-up dates show "N/A"; others are converted to the user's
                        // date format. The row gets the "Followup" action and is marked completed
                        // unless the flag is exactly "N", so a missing flag counts as completed.
                        if ("".equals(value.trim()))
                            value = "N/A";
                        else if (value.length() != 0 && AppUtil.isValidDate(
                                value.trim(), "yyyy-MM-dd H:m:s")) {
                            String dateFormat = defaultConstants.getUserData()
                                    .getDateFormat();
                            if (dateFormat != null)
                                value = AppUtil.getDateFormat(value.trim(),
                                        "yyyy-MM-dd H:m:s", dateFormat);
                        }
                        String status = indexDataJSON
                                .optString("isFollowupCompleted");
                        objViewData.setActionType("Followup");
                        objViewData.setFollowUpCompleted(!"N".equals(status));
                    } else if ("firstName".equals(tagName)) {
                        // Prefixes the record's "title" unless showSalutation is false. The trim
                        // removes the separator when there is no title, so a name N with title
                        // "Dr" shows "Dr N", and with no title just "N".
                        String salutation = indexDataJSON
                                .optString("title") + " ";
                        value = ((objectAttr != null && !objectAttr.optBoolean("showSalutation", true)
                                ? "" : salutation) + value).trim();
                    } else if (("resolutionSummary".equals(tagName) || "description".equals(tagName)
                            || ("textarea".equals(tag) && isCustomApp))
                            && !"".equals(value.trim())) {
                        // Long text renders as HTML with <br /> line breaks when non-empty,
                        // including any textarea-tagged field in custom apps.
                        objViewData.setWebView(true);
                        value = value.replaceAll("(\r\n|\n)", "<br />");
                    } else if ("link".equals(tag) && !"supplierName".equals(tagName) && !"caseItem".equals(tagName) && !"caseProject".equals(tagName) && !"customerName".equals(tagName) && !"orderContactName".equals(tagName)
                            && !"billingContactName".equals(tagName) && !"shippingContactName".equals(tagName) || ("input".equals(tag) && "caseEmail".equals(tagName))) {
                        // Link-tagged fields other than the listed name tags become blue clickable
                        // links that use the href from the tag data; a caseEmail input gets the
                        // Email action instead.
                        objViewData.setValueColor(Color.BLUE);
                        objViewData.setHasClick(true);
                        if ("caseEmail".equals(tagName))
                            objViewData.setActionType("Email");
                        else {
                            objViewData.setActionType("link");
                            objViewData.setAppendUrl(appendUrl);
                        }
                    } else if ("expenseAmount".equals(tagName)) {
                        // When the record's currency is the user's, plain currency formatting
                        // applies, with empty as 0. Otherwise both amounts are shown; for example
                        // amount "50" in EUR with actual amount "54.20" for a USD user gives "50
                        // EUR (54.20 USD)". An empty amount shows zero in the record currency.
                        String objectCurrencyCode = indexDataJSON.optString("currencyCode");
                        if (objectCurrencyCode.equals(defaultConstants.getUserData().getCurrencyCode())) {
                            value = indexDataJSON.optString(tagName).trim();
                            value = "".equals(value) ? "0" : value;
                            value = commonUtil.returnCurrencyValue(value, objectCurrencyCode);
                        } else {
                            String amount = indexDataJSON.optString(tagName).trim() + " " + objectCurrencyCode;
                            String convertedCurrency = indexDataJSON.optString("expenseActualAmount").trim() + " " + defaultConstants.getUserData().getCurrencyCode();
                            if (!"".equals(indexDataJSON.optString(tagName).trim()) && !"".equals(objectCurrencyCode)) {
                                value = amount + " (" + convertedCurrency + ")";
                            } else {
                                value = commonUtil.returnCurrencyValue("0", objectCurrencyCode);
                            }
                        }
                    } else if ("expenseReceipts".equals(tagName)) {
                        // Receipts list their document names; without receipts the value is empty.
                        JSONArray expenseReceiptsArray = indexDataJSON.optJSONArray("expenseReceipts");
                        if (expenseReceiptsArray != null && expenseReceiptsArray.length() > 0) {
                            objViewData.setValueArray(expenseReceiptsArray);
                            objViewData.setValueKey("documentName");
                            objViewData.setActionType("Array");
                        } else {
                            value = "";
                        }
                    } else if ("affiliateLogoId".equals(tagName)) {
                        // Shows the logo's name and keeps its id as the value key for the
                        // "singleDocument" action.
                        value = indexDataJSON.optString("affiliateLogoName");
                        objViewData.setActionType("singleDocument");
                        objViewData.setValueKey(indexDataJSON.optString("affiliateLogoId"));
                    } else if ("reminders".equals(tagName)) {
                        JSONArray reminderArray = indexDataJSON.optJSONArray("reminders");
                        if (reminderArray != null && reminderArray.length() > 0) {
                            objViewData.setValueArray(reminderArray);
                            objViewData.setValueKey("reminders");
                            objViewData.setActionType("Array");
                        } else {
                            value = "";
                        }
                    } else if ("isExpenseBillable".equals(tagName)) {
                        objViewData.setActionType("billable");
                    } else if (("serviceNote".equals(tagName) || "itemNote".equals(tagName)) && "textarea".equals(tag)) {
                        // Service and item notes in textarea form show the record's "notes" as
                        // HTML.
                        String notes = indexDataJSON.optString("notes");
                        objViewData.setWebView(true);
                        value = notes.replaceAll("(\r\n|\n)", "<br />");
                    } else if ("timesheetNote".equals(tagName) || "projectNote".equals(tagName)) {
                        // Timesheet and project notes show "notes" with newlines dropped and HTML
                        // stripped.
                        value = indexDataJSON.optString("notes");
                        if (value != null && !"".equals(value))
                            value = Html.fromHtml(value.replaceAll("(\r\n|\n)", "")).toString();
                    } else if ("rowNote".equals(tagName) && pageType == AppConstants.OBJECT_PURCHASE_ORDERS) {
                        objViewData.setWebView(true);
                        value = value.replaceAll("(\r\n|\n)", "<br />");
                    } else if ("expenseDate".equals(tagName)
                            || "approvedOn".equals(tagName)
                            || "approvedDate".equals(tagName)
                            || "estimateDate".equals(tagName)
                            || "expirationDate".equals(tagName)
                            || "responseDate".equals(tagName)
                            || "reportedDate".equals(tagName)
                            || "serviceDate".equals(tagName)
                            || "lastUpdateDate".equals(tagName)
                            || "creationDate".equals(tagName)
                            || "startDate".equals(tagName)
                            || "endDate".equals(tagName)
                            || "closeDate".equals(tagName)
                            || "dueDate".equals(tagName)
                            || "transactionDate".equals(tagName)) {
                        // approvedOn and approvedDate are parsed as "yyyy-MM-dd h:m:s", the other
                        // dates as "yyyy-MM-dd H:m:s". Creation and last-update dates become "MMM
                        // dd, yyyy h:m:s a" and the others take the user's date format. Values
                        // that do not parse stay as stored, and a due date already in "MMM dd,
                        // yyyy hh:mm:ss a" form is also converted to the user format.
                        value = indexDataJSON.optString(tagName);
                        String dateFormatFromDB = "yyyy-MM-dd h:m:s";
                        if ("reportedDate".equals(tagName)
                                || "serviceDate".equals(tagName)
                                || "lastUpdateDate".equals(tagName)
                                || "creationDate".equals(tagName)
                                || "estimateDate".equals(tagName)
                                || "expirationDate".equals(tagName)
                                || "expenseDate".equals(tagName)
                                || "startDate".equals(tagName)
                                || "endDate".equals(tagName)
                                || "responseDate".equals(tagName)
                                || "closeDate".equals(tagName)
                                || "dueDate".equals(tagName)
                                || "transactionDate".equals(tagName)) {
                            dateFormatFromDB = "yyyy-MM-dd H:m:s";
                        }
                        if (value.length() != 0) {
                            String dateFormat = defaultConstants.getUserData().getDateFormat();
                            if (AppUtil.isValidDate(value.trim(), dateFormatFromDB)) {
                                if (dateFormat != null && !("lastUpdateDate".equals(tagName)
                                        || "creationDate".equals(tagName))) {
                                    value = AppUtil.getDateFormat(value.trim(),
                                            dateFormatFromDB, dateFormat);
                                }
                                if ("lastUpdateDate".equals(tagName)
                                        || "creationDate".equals(tagName)) {
                                    value = AppUtil.getDateFormat(value.trim(),
                                            dateFormatFromDB, "MMM dd, yyyy h:m:s a");
                                }
                            }
                            if ("dueDate".equals(tagName) && AppUtil.isValidDate(value.trim(), "MMM dd, yyyy hh:mm:ss a")) {
                                value = AppUtil.getDateFormat(value.trim(),
                                        "MMM dd, yyyy hh:mm:ss a", dateFormat);
                            }
                        }
                    } else if ("reimbursableAmount".equals(tagName)
                            || "supplementaryAmount".equals(tagName)
                            || "summaryAdvancesApplied".equals(tagName) || "totalExpenses".equals(tagName) || "advancesApplied".equals(tagName)
                            || "expenseActualAmount".equals(tagName)) {
                        // Expense totals: empty is zero, the value is formatted to the scale and
                        // shown in the user's currency.
                        if ("".equals(value.trim()))
                            value = "0.00";
                        if (!"".equals(value)) {
                            if (!"".equals(scale) && !"0".equals(scale))
                                value = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(value));
                            else
                                value = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value));
                        }
                        value = commonUtil.returnCurrencyValue(value, defaultConstants.getUserData().getCurrencyCode());
                    } else if ("numberOfPeriods".equals(tagName) && indexDataJSON.has("propertyPeriodType")) {
                        // Period count followed by the period type.
                        value = value + " " + indexDataJSON.optString("propertyPeriodType");
                    }
                } else {
                    objViewData.setAssociationObjectRefId(indexDataJSON.optLong(AppUtil.getAssociatedContactIdKey(pageType)));
                    objViewData.setAssociationObjectId(AppConstants.OBJECT_CONTACTS);
                    objViewData.setHasClick(true);
                    objViewData.setActionType("Association");
                    objViewData.setValueColor(Color.BLUE);
                }
            } else {
                objViewData.setAssociationObjectRefId(indexDataJSON.optLong(AppUtil.getAssociatedCustomerIdKey(pageType)));
                objViewData.setAssociationObjectId(AppConstants.OBJECT_CUSTOMERS);
                objViewData.setHasClick(true);
                objViewData.setActionType("Association");
                objViewData.setValueColor(Color.BLUE);
            }

            // Third chain, applied to every string field whatever the second chain did. Project
            // fees get a zero default, the scale and the user's currency.
            if ("projectTotalFee".equals(tagName) || "projectFee".equals(tagName)
                    || "amountInvoiced".equals(tagName) || "amountRemaining".equals(tagName)
                    || "estimatedCost".equals(tagName)) {
                if ("".equals(value.trim()))
                    value = "0.00";
                if (!"".equals(value)) {
                    if (!"".equals(scale) && !"0".equals(scale))
                        value = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(value));
                    else
                        value = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value));
                }
                value = commonUtil.returnCurrencyValue(value, defaultConstants.getUserData().getCurrencyCode());
            } else if (("hoursLogged".equals(tagName) || "hoursEstimated".equals(tagName))
                    && pageType == AppConstants.OBJECT_PROJECTS) {
                // Project hours are stored in minutes; for example "135" shows "2 hours 15
                // minutes", and "" or "." shows "0 hours 0 minutes".
                if ("".equals(value) || ".".equals(value))
                    value = "0";
                if (!"".equals(value) && !(".".equals(value))) {
                    long inputInMinutes = (long) AppUtil.parseDouble(value);
                    value = inputInMinutes / 60L + " hours " + inputInMinutes % 60L + " minutes";
                }
            } else if ("estimatedEffort".equals(tagName) && pageType == AppConstants.OBJECT_PROJECTS) {
                // Estimated effort appends " Hours", with "" or "." shown as "0 Hours".
                if ("".equals(value) || ".".equals(value))
                    value = "0";
                if (!"".equals(value) && !(".".equals(value))) {
                    value = value + " Hours";
                }
            } else if ("expenseQuantity".equals(tagName)) {
                // The quantity shows only for quantity-tracked categories; unknown categories keep
                // the earlier value, and lines without a category show "N/A".
                String categoryId = indexDataJSON.optString("expenseCategoryId");
                if (!("".equals(categoryId)) && categoryId != null) {
                    JSONObject categoryDetails = ExpenseConfigData.categoryIdToExpenseCategoryItems.get(categoryId);
                    if (categoryDetails != null) {
                        if ("Quantity Tracked Expense".equals(categoryDetails.optString("trackingMode")))
                            value = indexDataJSON.optString(tagName);
                        else
                            value = "N/A";
                    }
                } else {
                    value = "N/A";
                }
            } else if ("discountType".equals(tagName)) {
                // Discount shows as type then value with two decimals, and a missing type shows
                // "%"; for example value "10" with no type gives "% 10.00".
                String discountValue = indexDataJSON.optString("discountValue");
                discountValue = !"".equals(discountValue)
                        ? String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(discountValue)) : "0.00";
                String discountType = indexDataJSON.optString("discountType");
                if (discountType == null || "".equals(discountType))
                    discountType = "%";
                value = discountType + " " + discountValue;
            } else if ("period".equals(tagName) && pageType == AppConstants.OBJECT_TIMESHEETS) {
                // Timesheet period "from - to", each part converted to the user's date format when
                // it parses; a period without " - " shows only its start.
                String[] dates = indexDataJSON.optString("period").split(" - ");
                String fromDate = dates[0];
                String toDate = dates.length > 1 ? dates[1] : "";
                if (fromDate.length() != 0
                        && AppUtil.isValidDate(fromDate.trim(), "yyyy-MM-dd H:m:s")) {
                    String dateFormat = defaultConstants.getUserData().getDateFormat();
                    if (dateFormat != null)
                        fromDate = AppUtil.getDateFormat(fromDate.trim(), "yyyy-MM-dd H:m:s", dateFormat);
                }
                if (toDate.length() != 0
                        && AppUtil.isValidDate(toDate.trim(), "yyyy-MM-dd H:m:s")) {
                    String dateFormat = defaultConstants.getUserData().getDateFormat();
                    if (dateFormat != null)
                        toDate = AppUtil.getDateFormat(toDate.trim(), "yyyy-MM-dd H:m:s", dateFormat);
                }
                value = "".equals(toDate) ? fromDate : fromDate + " - " + toDate;
            } else if ("serviceAmount".equals(tagName) || "itemAmount".equals(tagName)
                    || "projectAmount".equals(tagName) || "milestoneAmount".equals(tagName)
                    || "timesheetAmount".equals(tagName) || "payment".equals(tagName)
                    || "propertyAmount".equals(tagName) || "unitPrice".equals(tagName)
                    || "supplierItemPrice".equals(tagName) || "paymentScheduleAmount".equals(tagName)
                    || "paymentSchedulePaidAmount".equals(tagName)) {
                // Payments, unit and supplier prices and payment schedule amounts read their own
                // key, the other line amounts read "amount". Empty becomes zero, then the scale
                // and the record currency apply; this replaces the unit-price text built in the
                // first chain.
                String transactionAmt;
                if ("payment".equals(tagName) || "unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName)
                        || "paymentScheduleAmount".equals(tagName) || "paymentSchedulePaidAmount".equals(tagName))
                    transactionAmt = indexDataJSON.optString(tagName);
                else
                    transactionAmt = indexDataJSON.optString("amount");
                String currencyCode = indexDataJSON.optString("currencyCode");
                if ("".equals(transactionAmt.trim()))
                    transactionAmt = "0.00";
                if (!"".equals(transactionAmt)) {
                    if (!"".equals(scale) && !"0".equals(scale))
                        transactionAmt = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(transactionAmt));
                    else
                        transactionAmt = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(transactionAmt));
                }
                value = transactionAmt;
                if (!"".equals(value))
                    value = commonUtil.returnCurrencyValue(value, currencyCode);
            } else if ((pageType == AppConstants.OBJECT_INVOICE
                    || pageType == AppConstants.OBJECT_ESTIMATES
                    || pageType == AppConstants.OBJECT_PURCHASE_ORDERS)
                    && ("emailAddress".equals(tagName) || "emailAddresses".equals(tagName))) {
                // On invoices, estimates and purchase orders, email and phone fields are built as
                // contact lists by setContactDetails.
                viewEnabled = setContactDetails(objViewData, objectAttr.optString("attributeId"), indexDataJSON, objectAttr);
            } else if ((pageType == AppConstants.OBJECT_INVOICE
                    || pageType == AppConstants.OBJECT_ESTIMATES
                    || pageType == AppConstants.OBJECT_PURCHASE_ORDERS)
                    && ("phoneNumber".equals(tagName) || "phoneNumbers".equals(tagName))) {
                viewEnabled = setContactDetails(objViewData, objectAttr.optString("attributeId"), indexDataJSON, objectAttr);
            } else if (commonUtil.isCurrencyFieldForViewPage(tagName, pageType)) {
                // Other currency fields named by isCurrencyFieldForViewPage: zero default, the
                // scale and the record currency.
                String currencyCode = indexDataJSON.optString("currencyCode");
                if ("".equals(value.trim()))
                    value = "0.00";
                if (!"".equals(value)) {
                    if (!"".equals(scale) && !"0".equals(scale))
                        value = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(value));
                    else
                        value = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value));
                }
                if (!"".equals(value))
                    value = commonUtil.returnCurrencyValue(value, currencyCode);
            } else if ("quantity".equals(tagName) || "subTotal".equals(tagName) || "discountAmount".equals(tagName)
                    || "taxAmount".equals(tagName) || "shippingAndHandling".equals(tagName)
                    || "total".equals(tagName) || "supplierItemTotal".equals(tagName)) {
                // Totals and quantities get a zero default and scale formatting, except quantities
                // on receiving and move transactions, which stay as stored. All but quantity also
                // get a currency, the record's or else the user's; for example quantity "2" with
                // scale "0" shows "2.00".
                if ("".equals(value.trim()))
                    value = "0.00";
                if (!("quantity".equals(tagName) && (pageType == AppConstants.OBJECT_RECEIVING || pageType == AppConstants.OBJECT_MOVE_TRANSACTION))
                        && !"".equals(value)) {
                    if (!"".equals(scale) && !("0".equals(scale)))
                        value = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(value));
                    else
                        value = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value));
                }
                if (!"quantity".equals(tagName)) {
                    String currencyCode = indexDataJSON.optString("currencyCode");
                    if (!"".equals(currencyCode)) {
                        value = commonUtil.returnCurrencyValue(value, currencyCode);
                    } else {
                        value = commonUtil.returnCurrencyValue(value, defaultConstants.getUserData().getCurrencyCode());
                    }
                }
            } else if ("recurringPeriod".equals(tagName)) {
                // Recurring period shown as units, a space, then the period.
                value = indexDataJSON.optString("recurringPeriodUnits") + " " + indexDataJSON.optString("recurringPeriod");
            } else if (("cost".equals(tagName) || "supplierPrice".equals(tagName) || "supplierAmount".equals(tagName))
                    && (pageType == AppConstants.OBJECT_ESTIMATES || pageType == AppConstants.OBJECT_ORDERS)) {
                // Supplier amount is price times quantity, with "" or "." read as 0, when the tag
                // is supplierAmount or the label is "Supplier Amount"; for example price "2.5" and
                // quantity "4" give 10.0, shown as "10.00" in the record currency. cost and
                // supplierPrice just format the stored supplier price.
                String supplierPrice = indexDataJSON.optString("supplierPrice");
                String quantity = indexDataJSON.optString("quantity");
                String supplierValue = "0.00";
                if ("Supplier Amount".equals(modifiedLabelName) || "supplierAmount".equals(tagName)) {
                    // default value '0' is used when the value is empty or '.'
                    quantity = ("".equals(quantity) || ".".equals(quantity)) ? "0" : quantity;
                    supplierPrice = String.valueOf(Double.parseDouble(("".equals(supplierPrice) || ".".equals(supplierPrice)) ? "0" : supplierPrice) * Double.parseDouble(quantity));
                }
                if (!"".equals(supplierPrice.trim())) {
                    supplierValue = supplierPrice;
                }
                if (!"".equals(supplierValue)) {
                    if (!"".equals(scale) && !("0".equals(scale)))
                        supplierValue = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(supplierValue));
                    else
                        supplierValue = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(supplierValue));
                }
                String currencyCode = indexDataJSON.optString("currencyCode");
                value = commonUtil.returnCurrencyValue(supplierValue, currencyCode);
            } else if ("isUnsubscribed".equals(tagName) || "isBounced".equals(tagName)) {
                // Yes only for "Y".
                value = "Y".equals(indexDataJSON.optString(tagName)) ? "Yes" : "No";
            } else if ("lastContactedDate".equals(tagName)) {
                // Shows "Not Contacted" when the key is absent.
                value = indexDataJSON.optString("lastContactedDate", "Not Contacted");
            } else if (("salesCycleName".equals(tagName) || "qualificationCycleName".equals(tagName))
                    && commonUtil.isViewPageEnabled(context, pageType, tagName)) {
                // Cycle names show only when isViewPageEnabled allows them; otherwise the earlier
                // value stays.
                value = indexDataJSON.optString(tagName);
            } else if ("sameAsBilling".equals(tagName)) {
                // Yes for "true" in any letter case.
                value = "true".equalsIgnoreCase(indexDataJSON.optString(tagName)) ? "Yes" : "No";
            } else if ((("orderPhone".equals(tagName) || "orderEmail".equals(tagName)) && pageType == AppConstants.OBJECT_ORDERS)
                    || "phoneNumber".equals(tagName) || "emailAddress".equals(tagName)) {
                // Phone and email become clickable Phone or Email actions; orderPhone and
                // orderEmail do so only on orders.
                value = indexDataJSON.optString(tagName);
                objViewData.setValue(value);
                objViewData.setValueColor(Color.BLUE);
                objViewData.setHasClick(true);
                if ("orderPhone".equals(tagName) || "phoneNumber".equals(tagName))
                    objViewData.setActionType("Phone");
                else if ("orderEmail".equals(tagName) || "emailAddress".equals(tagName))
                    objViewData.setActionType("Email");
            } else if ("timesheetApprovalObjectRefName".equals(tagName)) {
                // Approval person type codes map to readable text; an unknown code shows as is,
                // and an empty one leaves the earlier value.
                String approvalPersonType = indexDataJSON.optString("timesheetApprovalPersonType");
                if (approvalPersonType != null && !"".equals(approvalPersonType)) {
                    if ("PROJECT_MANAGER".equals(approvalPersonType)) {
                        value = "Project Manager";
                    } else if ("CUSTOMER_MANAGER".equals(approvalPersonType)) {
                        value = "Customer Manager";
                    } else if ("EMPLOYEE_MANAGER".equals(approvalPersonType)) {
                        value = "Employee's Manager";
                    } else if ("NO_APPROVAL".equals(approvalPersonType)) {
                        value = "No Approval";
                    } else {
                        value = approvalPersonType;
                    }
                }
            } else if ("propertyArea".equals(tagName) || "propertyLandArea".equals(tagName)) {
                // Area shown with its unit from the attribute's "displayType", with empty as 0;
                // for example "120" becomes "120" followed by a space and the unit.
                if ("".equals(value.trim())) {
                    value = "0";
                }
                if (objectAttr != null) {
                    String unitSymbol = objectAttr.optString("displayType");
                    if (!"".equals(unitSymbol)) {
                        value = value + " " + unitSymbol;
                    }
                }
            } else if ("totalShippedQuantity".equals(tagName) && pageType == AppConstants.OBJECT_ORDERS) {
                // Shipped totals on orders always show 0.
                value = "0";
            }

            // Attendee rows, as built by setStaticViewObject: the names from every line's
            // "attendees" joined with ", ", or "N/A" when there are none.
            if ("Attendees".equals(modifiedLabelName)
                    && pageType == AppConstants.OBJECT_EXPENSE_REPORT) {
                StringBuilder attendees = new StringBuilder();
                JSONArray attendeeLines = indexDataJSON
                        .optJSONArray("attendeeLines");
                if (attendeeLines != null && attendeeLines.length() > 0) {
                    for (int tableRows = 0; tableRows < attendeeLines.length(); tableRows++) {
                        JSONObject attendeeObj = attendeeLines
                                .optJSONObject(tableRows);
                        if (attendeeObj != null) {
                            JSONArray attendeesArray = attendeeObj
                                    .optJSONArray("attendees");
                            if (attendeesArray != null && attendeesArray.length() > 0) {
                                for (int attendeeArrObj = 0; attendeeArrObj < attendeesArray
                                        .length(); attendeeArrObj++) {
                                    String empName = attendeesArray
                                            .optJSONObject(attendeeArrObj).optString("objectRefName");
                                    if (attendees.length() > 0) {
                                        attendees.append(", ");
                                    }
                                    attendees.append(empName);
                                }
                            }
                        }

                    }
                    value = attendees.toString();
                }
                if (attendees.length() == 0) {
                    value = "N/A";
                }
            }
            // Final value, trimmed; it also overwrites any value set directly in the chains above.
            objViewData.setValue(value.trim());
        }
        // The six listed audit and follow-up tags return false; every other tag returns true.
        if (!"createdByName".equals(tagName)
                && !"lastUpdatedByName".equals(tagName)
                && !"creationDate".equals(tagName)
                && !"lastUpdateDate".equals(tagName)
                && !"followUpDate".equals(tagName)
                && !"followUpDescription".equals(tagName)) {
            viewEnabled = true;
        }

        // Counted even when the value is empty, so an enabled standard field keeps its section
        // header.
        sectionFieldsCount++;

        return viewEnabled;
    }

    // method to get the address field details
    private boolean setAddressFieldDetails(List<ObjectViewItemData> lstObjectViewItemData, JSONObject attribute, JSONObject indexDataJSON, String sectionId) {

        // Uses the first entry of the attribute's "addressList". The row is shown only when that
        // entry is enabled, at least one address type is configured and viewFieldPrivilege allows
        // it; the result says whether a row was added.
        JSONObject addressObject = attribute.optJSONArray("addressList").optJSONObject(0);

        boolean isAttributeEnabled = addressObject.optBoolean("isEnabled");
        String addressAttrId = addressObject.optString("addressAttributeId");
        JSONArray addresses = indexDataJSON.optJSONArray("addresses");

        // To check for the field privileges.
        JSONObject selectedViewPrivilege = addressObject.optJSONObject("selectedViewPrivilege");
        JSONObject selectedEditPrivilege = addressObject.optJSONObject("selectedEditPrivilege");
        boolean isAddressEnabled = viewFieldPrivilege(selectedViewPrivilege, selectedEditPrivilege);

        // get first listType.
        String type = null;
        List<DropDown> listData = defaultConstants.getAddressTypeList();
        if (listData != null && listData.size() > 0)
            type = listData.get(0).getName();

        boolean isFieldsNotAvailable;

        // The row goes into the list first and is filled afterwards. By default it shows the first
        // address type as label and, when the country lookup finds a name, the user's country as
        // an Address action.
        if (isAttributeEnabled && type != null && isAddressEnabled) {
            ObjectViewItemData viewItem = new ObjectViewItemData();

            lstObjectViewItemData.add(viewItem);
            ObjectViewData objViewData = new ObjectViewData();

            objViewData.setLabelName(type);
            String countryCode = defaultConstants.getUserData().getCountryCode();
            String title = new CountryDBHandler().getCountryByCode(countryCode);
            if (title != null) {
                objViewData.setActionType("Address");
                objViewData.setHasClick(true);
                objViewData.setValue(title);
            }
            if ("address_section_attr_id".equals(addressAttrId)) {
                objViewData.setLabelName(type);
                String value = defaultConstants.getUserData().getCountryCode();
                String countryTitle = new CountryDBHandler().getCountryByCode(value);
                if (countryTitle != null) {
                    objViewData.setActionType("Address");
                    objViewData.setHasClick(true);
                    objViewData.setValue(countryTitle);
                }

            }
            sectionFieldsCount++;
            setHelpTextDataToAttribute(attribute, objViewData);
            viewItem.setViewItemCol1(objViewData);

            // A record address with the same addressAttributeId replaces the default label and
            // value with the formatted address.
            if (addresses != null && addresses.length() > 0) {
                int length = addresses.length();
                for (int count = 0; count < length; count++) {
                    JSONObject addressAttr = addresses.optJSONObject(count);
                    String attr_id = addressAttr.optString("addressAttributeId");
                    if (attr_id.equals(addressAttrId)) {
                        String addressType = addressAttr.optString("addressType");
                        addressType = addressType != null && !"".equals(addressType) ? addressType : "Address";
                        String address = commonUtil.populateAddressSection(addressAttr, objViewData);
                        // The label is the configured standard label for this attribute id and the
                        // address's type; an empty type is read as "Address".
                        objViewData.setLabelName(commonUtil.getStdAddressTypeLabelNameFromConfig(context, objectId, attr_id, addressType));
                        objViewData.setValue(address);
                        objViewData.setActionType("Address");
                        objViewData.setHasClick(true);
                        // On the first match in this build, each record address whose id starts
                        // with "addMoreAttributeId_" gets a row of its own, labelled by its type,
                        // so those extra addresses appear once.
                        if (!isDuplicateAddress) {
                            isDuplicateAddress = true;
                            int newLength = addresses.length();
                            for (int addressCount = 0; addressCount < newLength; addressCount++) {
                                JSONObject newAddressAttr = addresses.optJSONObject(addressCount);
                                String newAttrId = newAddressAttr.optString("addressAttributeId");
                                String newAddressType = newAddressAttr.optString("addressType");
                                newAddressType = newAddressType != null && !"".equals(newAddressType) ? newAddressType : "Address";
                                if (newAttrId.startsWith("addMoreAttributeId_")) {
                                    ObjectViewItemData moreViewItem = new ObjectViewItemData();
                                    objViewData = new ObjectViewData();

                                    setHelpTextDataToAttribute(attribute, objViewData);
                                    moreViewItem.setViewItemCol1(objViewData);

                                    objViewData.setLabelName(commonUtil.getStdAddressTypeLabelNameFromConfig(context, objectId, attr_id, newAddressType));
                                    objViewData.setValue(commonUtil.populateAddressSection(newAddressAttr, objViewData));
                                    objViewData.setHasClick(true);
                                    objViewData.setActionType("Address");

                                    sectionFieldsCount++;
                                    lstObjectViewItemData.add(moreViewItem);
                                }
                            }

                        }
                    }
                }
            }
            // True whenever the row was added, even if only the default value was set.
            isFieldsNotAvailable = true;
        } else {
            isFieldsNotAvailable = false;
        }
        return isFieldsNotAvailable;
    }

    /**
     * Method for view The value of Address fields fetched from Address section in JSON response.
     */
    private boolean setAddressFieldsByObject(List<ObjectViewItemData> lstObjectViewItemData, JSONObject attribute, JSONObject indexDataJSON) {

        // For the billing, shipping and service-location groups: one row filled from the record's
        // "billingAddress", "shippingAddress" or "serviceLocationAddress" object. Unlike
        // setAddressFieldDetails there is no privilege check; an enabled entry and at least one
        // configured address type are enough.
        JSONArray addresseslist = attribute.optJSONArray("addressList");
        boolean viewEnabled = false;
        JSONObject addressObject = addresseslist.optJSONObject(0);
        boolean isAttributeEnabled = addressObject.optBoolean("isEnabled");
        String addressAttrId = addressObject.optString("addressAttributeId");
        String addressGroupName = attribute.optString("addressGroupName");
        // get first listType.
        List<DropDown> listData = defaultConstants.getAddressTypeList();
        String type = null;

        if (listData != null && listData.size() > 0) {
            type = listData.get(0).getName();
        }

        if (isAttributeEnabled && type != null) {
            ObjectViewItemData viewItem = new ObjectViewItemData();

            lstObjectViewItemData.add(viewItem);
            ObjectViewData objViewData = new ObjectViewData();
            objViewData.setLabelName(addressGroupName);
            // Billing and shipping rows start with the configured label for the group; other
            // groups keep the group name until an address is found.
            if ("shipping_address_attr_id".equals(addressAttrId) || "billing_address_attr_id".equals(addressAttrId)) {
                objViewData.setLabelName(commonUtil.getStdAddressTypeLabelNameFromConfig(context, objectId, addressAttrId, addressGroupName));
            }
            sectionFieldsCount++;

            setHelpTextDataToAttribute(attribute, objViewData);
            viewItem.setViewItemCol1(objViewData);
            JSONObject address = null;
            if ("shipping_address_attr_id".equals(addressAttrId)) {
                address = indexDataJSON.optJSONObject("shippingAddress");
            } else if ("billing_address_attr_id".equals(addressAttrId)) {
                address = indexDataJSON.optJSONObject("billingAddress");
            } else if ("service_location_attr_id".equals(addressAttrId)) {
                address = indexDataJSON.optJSONObject("serviceLocationAddress");
            }
            if (address != null) {
                String addressType = address.optString("addressType");
                String addressValue = commonUtil.populateAddressSection(address, objViewData);
                // Service locations always use the label "Service Location"; the others use the
                // configured label for the address's own type.
                String labelName = "service_location_attr_id".equals(addressAttrId) ? "Service Location" : commonUtil.getStdAddressTypeLabelNameFromConfig(context, objectId, addressAttrId, addressType);
                objViewData.setLabelName(labelName);
                objViewData.setValue(addressValue);
                objViewData.setActionType("Address");
                objViewData.setHasClick(true);
            }
            viewEnabled = true;
        }
        return viewEnabled;
    }


    /**
     * Formats one custom attribute. When the data has "customAttributes" or "columns", the value
     * comes from the matching entry there and the result is true, or false when the chosen array
     * is absent. Otherwise phone, email, address-reference and plain fields read the data directly
     * and return true. Each successful path counts one field.
     */
    private boolean setCustomFieldDetails(ObjectViewData objViewData, JSONObject attribute,
                                          String modifiedLabelName, JSONArray tagEntity,
                                          JSONObject indexDataJSON, String attrType) {
        String attrId = attribute.optString("attributeId");
        String attrTag = "";
        String tagId = "";
        String tagName = "";
        boolean addressFlag = false;
        String attrKey = "";
        String labelName = modifiedLabelName;
        String formulaTypeId = "";
        String currencyId = "";

        if (tagEntity != null && tagEntity.length() > 0) {
            JSONObject objTagObj = tagEntity.optJSONObject(0);
            tagId = objTagObj.optString("tagId");
            tagName = objTagObj.optString("tagName");
            attrTag = objTagObj.optString("tag");
        }
        // A reference to an address takes its label from the address-type configuration, "Billing
        // Address" by default, and is resolved from "addresses" below instead of the custom
        // arrays.
        if ("referenceField".equals(attrTag)) {
            JSONObject associatedField = attribute.optJSONObject("associatedField");
            if (associatedField != null) {
                String associatedAttrTag = associatedField.optString("referenceAttributeTag");
                attrKey = associatedField.optString("referenceTagName");
                if ("address".equals(associatedAttrTag)) {
                    labelName = commonUtil.getStdAddressTypeLabelNameFromConfig(context, objectId,
                            associatedField.optString("addressType", "Billing Address"),
                            associatedField.optString("addressType", "Billing Address"));
                    addressFlag = true;
                }
            }
        }

        // Formula attributes remember their formula type id and the currency format code for the
        // formula branch below.
        if (attribute.optJSONObject("formula") != null) {
            JSONObject formulaType = attribute.optJSONObject("formulaType");
            if (formulaType != null)
                formulaTypeId = formulaType.optString("id");
            JSONObject format = attribute.optJSONObject("format");
            if (format != null) {
                currencyId = format.optString("code");
            }
        }

        boolean isTableAttribute = attribute.optBoolean("isTableAttribute");
        boolean taggedAttr = true;
        // Phone and email tags go through the custom arrays only for table attributes; otherwise
        // they read the record's phone and email lists.
        if ("phone".equals(attrTag) || "email".equals(attrTag)) {
            taggedAttr = isTableAttribute;
        }
        if ((indexDataJSON.has("customAttributes") || indexDataJSON
                .has("columns")) && taggedAttr && !addressFlag) {
            JSONArray customAttributesArray;
            // Custom-type sections read "columns", everything else "customAttributes". When the
            // section type is not "Custom" and the data holds only "columns", the lookup gives
            // null and the method returns false.
            if ("Custom".equals(attrType) && indexDataJSON.has("columns")) {
                customAttributesArray = indexDataJSON.optJSONArray("columns");
            } else {
                customAttributesArray = indexDataJSON.optJSONArray("customAttributes");
            }
            if (customAttributesArray != null) {
                objViewData.setLabelName(labelName);
                int jsonArrayLength = customAttributesArray.length();
                for (int index = 0; index < jsonArrayLength; index++) {
                    JSONObject customAttrObjectData = customAttributesArray
                            .optJSONObject(index);
                    String customAttrType = customAttrObjectData
                            .optString("customAttributeType");
                    String customAttrId = customAttrObjectData
                            .optString("customAttributeId");
                    String customAttrName = customAttrObjectData
                            .optString("customAttributeName");
                    String customAttrValue = customAttrObjectData
                            .optString("customAttributeValue");
                    boolean isTagMatched = tagId.equals(customAttrId) || tagName.equals(customAttrId);
                    // Entries are matched by attribute id, tag id or tag name against the entry's
                    // id or name. Several branches below do not break, so a later matching entry
                    // can overwrite an earlier value.
                    if ((attrId.equals(customAttrId) || tagId.equals(customAttrId)
                            || tagName.equals(customAttrId) || tagName
                            .equals(customAttrName))
                            && ("check".equals(customAttrType) || customAttrId
                            .contains("check"))) {
                        StringBuilder attrTagValue = new StringBuilder();
                        // Stored checkbox values look like "id|~|~|~|label" pairs separated by
                        // commas, and the label after the separator is kept. For example labels
                        // Red and Blue give "Red, Blue" once the last comma is cut. Without a
                        // stored value the labels come from "attributeValues".
                        if (customAttrValue != null && !"".equals(customAttrValue)) {
                            String[] checkboxValues = customAttrValue.trim().split(",");
                            for (String checkboxValue : checkboxValues) {
                                if (checkboxValue.indexOf("|~|~|~|") != -1) {
                                    String[] split = checkboxValue.split("\\|\\~\\|\\~\\|\\~\\|");
                                    if (split.length > 1) {
                                        attrTagValue.append(split[1]);
                                        attrTagValue.append(", ");
                                    }
                                }
                            }
                        } else {
                            JSONArray args = customAttrObjectData.optJSONArray("attributeValues");
                            if (args != null) {
                                int valuesLength = args.length();
                                for (int values = 0; values < valuesLength; values++) {
                                    String option = args.optJSONObject(values).optString("attributeValue");
                                    if (!"".equals(option)) {
                                        attrTagValue.append(option);
                                        attrTagValue.append(", ");
                                    }
                                }
                            }
                        }

                        // The value and custom object are set only when some label was collected;
                        // the loop then stops.
                        if (attrTagValue.indexOf(",") != -1) {
                            attrTagValue.replace(attrTagValue
                                            .lastIndexOf(","), attrTagValue
                                            .lastIndexOf(",") + 1,
                                    "");
                            objViewData.setValue(attrTagValue.toString());
                            objViewData.setCustomObject(customAttrObjectData);
                        }
                        break;
                    } else if (isTagMatched
                            && ("phone".equals(customAttrType) || "email".equals(customAttrType))) {
                        // Phone and email entries show the last of their "attributeValues", or the
                        // stored value when there are none, as a blue clickable Phone or Email
                        // action.
                        JSONArray customPhonesArray = customAttrObjectData
                                .optJSONArray("attributeValues");
                        String number = customAttrValue;
                        if (customPhonesArray != null
                                && customPhonesArray.length() > 0) {
                            for (int count = 0; count < customPhonesArray
                                    .length(); count++) {
                                number = customPhonesArray.optJSONObject(count)
                                        .optString("attributeValue");
                            }
                        }

                        objViewData.setValue(number);
                        objViewData.setCustomObject(customAttrObjectData);
                        objViewData.setValueColor(Color.BLUE);
                        objViewData.setHasClick(true);

                        if ("phone".equals(attrTag)) {
                            objViewData.setActionType("Phone");
                        } else if ("email".equals(attrTag)) {
                            objViewData.setActionType("Email");
                        }
                    } else if (isTagMatched && "currency".equals(customAttrType)) {
                        // Currency: "" or "." counts as zero, and a scale of "0" or empty means
                        // two decimals, otherwise the scale's count. The entry's currency code
                        // falls back to the user's.
                        String amountScale = attribute.optString("scale", "0");
                        if (amountScale == null || "".equals(amountScale))
                            amountScale = "0";
                        if ("".equals(customAttrValue) || ".".equals(customAttrValue))
                            customAttrValue = "0.00";
                        if (!"".equals(customAttrValue)) {
                            if (!"0".equals(amountScale))
                                customAttrValue = String.format(Locale.ENGLISH, "%." + amountScale + "f", AppUtil.parseDouble(customAttrValue));
                            else
                                customAttrValue = String.format(Locale.ENGLISH, "%.2f", AppUtil.parseDouble(customAttrValue));
                        }
                        String currencyIsoCode = customAttrObjectData
                                .optString("currencyCode");
                        if ("".equals(currencyIsoCode))
                            currencyIsoCode = defaultConstants.getUserData().getCurrencyCode();
                        objViewData.setValue(commonUtil.returnCurrencyValue(customAttrValue, currencyIsoCode));
                        objViewData.setCustomObject(customAttrObjectData);
                        break;
                    } else if (isTagMatched && "fileUpload".equals(customAttrType)) {
                        // File uploads: each value whose attributeId has the form
                        // "documentId||documentKey" becomes a document entry named by its value;
                        // when there are none, the raw value shows.
                        JSONArray fileUploadArray = new JSONArray();
                        JSONArray customAttributeData = customAttrObjectData.optJSONArray("attributeValues");
                        if (customAttributeData != null && customAttributeData.length() > 0) {
                            for (int argsCount = 0; argsCount < customAttributeData
                                    .length(); argsCount++) {
                                JSONObject args = customAttributeData
                                        .optJSONObject(argsCount);
                                String attributeId = args.optString("attributeId");
                                String attributeValue = args.optString("attributeValue");
                                if (attributeId.contains("||") && attributeId.split("\\|\\|") != null && attributeId.split("\\|\\|").length >= 2) {
                                    String documentId = attributeId.split("\\|\\|")[0];
                                    String documentKey = attributeId.split("\\|\\|")[1];
                                    JSONObject fileUploadObject = new JSONObject();
                                    try {
                                        fileUploadObject.put("documentId", documentId);
                                        fileUploadObject.put("documentKey", documentKey);
                                        fileUploadObject.put("documentName", attributeValue);
                                        fileUploadArray.put(fileUploadObject);
                                    } catch (JSONException e) {
                                        Log.d("FileUpload", "setCustomFieldDetails: " + e.getMessage());
                                    }
                                }

                            }
                        }
                        if (fileUploadArray.length() > 0) {
                            objViewData.setValueArray(fileUploadArray);
                            objViewData.setValueKey("documentName");
                            objViewData.setActionType("Array");
                        } else {
                            objViewData.setValue(customAttrValue);
                        }
                        objViewData.setCustomObject(customAttrObjectData);
                    } else if (isTagMatched && "multiSelect".equals(customAttrType)) {
                        // Multi-select shows the list of values, when there are any.
                        JSONArray customMultiselectArray = customAttrObjectData.optJSONArray("attributeValues");
                        if (customMultiselectArray != null && customMultiselectArray.length() > 0) {
                            objViewData.setValueArray(customMultiselectArray);
                            objViewData.setCustomObject(customAttrObjectData);
                            objViewData.setValueKey("attributeValue");
                            objViewData.setActionType("Array");
                        }
                    } else if (isTagMatched && "dateTime".equals(customAttrType)) {
                        // Date-time joins the two stored parts with a space.
                        objViewData.setValue(customAttrObjectData.optString("customAttributeValue1") + " "
                                + customAttrObjectData.optString("customAttributeValue2"));
                    } else if (isTagMatched && "referenceField".equals(customAttrType)) {
                        // Reference fields follow the referenced field's type: currency always
                        // with two decimals, links clickable, dates converted from "yyyy-MM-dd
                        // H:m:s" to the user format, value lists as arrays, and other values as
                        // plain text with HTML removed.
                        JSONArray attrValues = customAttrObjectData.optJSONArray("attributeValues");
                        String customFieldType = customAttrObjectData.optString("fieldType");
                        if ("currency".equals(customFieldType)) {
                            String currencyValue = customAttrObjectData.optString("customAttributeValue");
                            if ("".equals(currencyValue))
                                currencyValue = "0.00";
                            if (!"".equals(currencyValue))
                                currencyValue = String.format(Locale.ENGLISH, "%.2f", AppUtil.parseDouble(currencyValue));
                            String currencyIsoCode = customAttrObjectData
                                    .optString("currencyCode", "");
                            if ("".equals(currencyIsoCode))
                                currencyIsoCode = defaultConstants.getUserData().getCurrencyCode();
                            objViewData.setValue(commonUtil.returnCurrencyValue(currencyValue, currencyIsoCode));
                            objViewData.setCustomObject(customAttrObjectData);
                        } else if (!"phoneEmail".equals(customFieldType) && !"phone".equals(customFieldType) && !"email".equals(customFieldType)) {
                            if ("link".equals(customFieldType) && customAttrValue != null && !"".equals(customAttrValue.trim())) {
                                objViewData.setValueColor(Color.BLUE);
                                objViewData.setActionType("link");
                                objViewData.setHasClick(true);
                                objViewData.setValue(customAttrValue);
                                objViewData.setCustomObject(customAttrObjectData);
                            } else if ("dateTime".equals(customFieldType)) {
                                objViewData.setValue(customAttrObjectData.optString("customAttributeValue1") + " "
                                        + customAttrObjectData.optString("customAttributeValue2"));
                                objViewData.setCustomObject(customAttrObjectData);
                            } else if ("date".equals(customFieldType)) {
                                String dateValue = customAttrObjectData.optString("customAttributeValue");
                                if (!"".equals(dateValue) && AppUtil.isValidDate(dateValue, "yyyy-MM-dd H:m:s")) {
                                    dateValue = AppUtil.getDateFormat(dateValue, "yyyy-MM-dd H:m:s",
                                            DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                                }
                                objViewData.setValue(dateValue);
                                objViewData.setCustomObject(customAttrObjectData);
                            } else if (attrValues != null && attrValues.length() > 0) {
                                objViewData.setValueArray(attrValues);
                                objViewData.setCustomObject(customAttrObjectData);
                                objViewData.setValueKey("attributeValue");
                                objViewData.setActionType("Array");
                            } else {
                                // An empty value falls back to "customAttributeValue1", and so
                                // does a salutation field when showSalutation is off.
                                if ("".equals(customAttrValue)) {
                                    customAttrValue = customAttrObjectData.optString("customAttributeValue1");
                                }
                                if ("salutation".equals(customAttrObjectData.optString("fieldType")) && attribute != null
                                        && !attribute.optBoolean("showSalutation")) {
                                    customAttrValue = customAttrObjectData.optString("customAttributeValue1");
                                }
                                objViewData.setValue(commonUtil.removeHtmlContent(customAttrValue, customAttrType));
                                objViewData.setCustomObject(customAttrObjectData);
                            }
                        } else {
                            // Phone or email references: the value is "customAttributeValue1" or
                            // the first listed value, and the type is "customAttributeValue2". FAX
                            // gets a non-clickable "referenceFax" action; others get a phone or
                            // email action chosen by the referenced tag name.
                            String emailOrPhoneValue = customAttrObjectData.optString("customAttributeValue1");
                            String referenceType = customAttrObjectData.optString("customAttributeValue2");
                            if (emailOrPhoneValue.trim().isEmpty() && attrValues != null && attrValues.length() > 0) {
                                emailOrPhoneValue = attrValues.optJSONObject(0).optString("attributeValue");
                            }
                            if (!"".equals(emailOrPhoneValue)) {
                                if ("FAX".equalsIgnoreCase(referenceType)) {
                                    objViewData.setActionType("referenceFax");
                                } else if ("phoneNumber".equals(attrKey) || "phoneNumbers".equals(attrKey) || "phoneType".equals(attrKey)) {
                                    objViewData.setActionType("referencePhone");
                                } else if ("emailAddress".equals(attrKey) || "emailAddresses".equals(attrKey) || "emailType".equals(attrKey)) {
                                    objViewData.setActionType("referenceEmail");
                                }
                                objViewData.setValue(emailOrPhoneValue);
                                objViewData.setCustomObject(customAttrObjectData);
                                objViewData.setValue1(referenceType);
                                if (!"FAX".equalsIgnoreCase(referenceType))
                                    objViewData.setHasClick(true);
                            }
                        }
                    } else if (tagId.equals(customAttrId) || tagName.equals(customAttrId) || tagName.equals(customAttrName)
                            || attrId.equals(customAttrId)) {
                        // Any other match: textarea renders as HTML with <br /> breaks, currency
                        // formulas other than date formulas get currency formatting, string
                        // formulas are HTML-stripped, and other tags go through removeHtmlContent.
                        if ("textarea".equals(attrTag)) {
                            objViewData.setWebView(true);
                            customAttrValue = customAttrValue.replaceAll("(\r\n|\n)", "<br />");
                        } else if ("formula".equals(attrTag)) {
                            if (formulaTypeId != null && "CURRENCY".equals(currencyId) && !"date_formula".equals(formulaTypeId)) {
                                String currencyCode = customAttrObjectData
                                        .optString("currencyCode", "");
                                if ("".equals(currencyCode))
                                    currencyCode = defaultConstants.getUserData().getCurrencyCode();
                                customAttrValue = commonUtil.returnCurrencyValue(customAttrValue, currencyCode);
                            } else if (formulaTypeId != null && "string_formula".equals(formulaTypeId)) {
                                customAttrValue = String.valueOf(Html.fromHtml(customAttrValue));
                            }
                        } else {
                            customAttrValue = commonUtil.removeHtmlContent(customAttrValue, attrTag);
                        }
                        objViewData.setValue(customAttrValue);
                        objViewData.setCustomObject(customAttrObjectData);
                        break;
                    }
                }
                String value = objViewData.getValue();
                // A link-tagged field with a value becomes a blue clickable link, whichever branch
                // set the value.
                if ("link".equals(attrTag)
                        && value != null
                        && !"".equals(value.trim())) {
                    objViewData.setValueColor(Color.BLUE);
                    objViewData.setActionType("link");
                    objViewData.setHasClick(true);
                }
                sectionFieldsCount++;
                return true;
            }
            return false;
        }

        // Non-table phone and email: the value comes from the record's list entry whose "id", or
        // "attributeId" when that is empty, equals the attribute id; with no match an empty
        // clickable value is shown.
        if ("phone".equals(attrTag) || "email".equals(attrTag)) {
            String value = "";
            objViewData.setLabelName(labelName);
            JSONArray args = null;
            if ("emailAddress".equals(tagName)) {
                args = indexDataJSON.optJSONArray("emailAddresses");
            } else if ("phoneNumber".equals(tagName)) {
                args = indexDataJSON.optJSONArray("phoneNumbers");
            }
            if (args != null && args.length() > 0) {
                for (int index = 0; index < args.length(); index++) {
                    JSONObject attrObject = args
                            .optJSONObject(index);
                    String id = attrObject
                            .optString("id");
                    if ("".equals(id))
                        id = attrObject.optString("attributeId", "");
                    if (attrId.equals(id)) {
                        if ("emailAddress".equals(tagName)) {
                            value = attrObject
                                    .optString("emailAddress");
                        } else if ("phoneNumber".equals(tagName)) {
                            value = attrObject
                                    .optString("phoneNumber");
                        }
                    }
                }
            }
            objViewData.setValue(value);
            objViewData.setValueColor(Color.BLUE);
            objViewData.setHasClick(true);
            if ("phone".equals(attrTag)) {
                objViewData.setActionType("Phone");
            } else if ("email".equals(attrTag)) {
                objViewData.setActionType("Email");
            }
            sectionFieldsCount++;
        } else if (addressFlag) {
            // Address references: the record address with the attribute's own id, formatted and
            // stripped of HTML.
            String value = "";
            objViewData.setLabelName(labelName);
            JSONArray args = indexDataJSON.optJSONArray("addresses");
            if (args != null && args.length() > 0) {
                for (int index = 0; index < args.length(); index++) {
                    JSONObject attrObject = args
                            .optJSONObject(index);
                    if (attrObject != null && attrObject.optString("addressAttributeId").equals(attrId)) {
                        value = Html.fromHtml(commonUtil.populateAddressSection(attrObject, objViewData)).toString();
                        break;
                    }
                }
            }
            objViewData.setValue(value);
            objViewData.setActionType("Address");
            objViewData.setHasClick(true);
            sectionFieldsCount++;
        } else {
            // Other fields read the tag name from the data. A currency tag with no "amount" shows
            // "0.00" plus the record currency, or nothing when the record has no currency.
            String amount = indexDataJSON.optString("amount");
            String currencyCode = indexDataJSON.optString("currencyCode");
            objViewData.setLabelName(labelName);
            if ("".equals(amount) && "currency".equals(attrTag))
                amount = "".equals(currencyCode.trim()) ? "" : "0.00 " + currencyCode;
            else
                amount = indexDataJSON.optString(tagName);
            objViewData.setValue(amount);
            sectionFieldsCount++;
        }
        return true;
    }

    /**
     * This method will set the Google sync details to the viewer list.
     *
     * @param objViewData   to hold each row data.
     * @param tagName       formatted label name.
     * @param indexDataJSON record data.
     */
    private void setSyncToGoogleDetails(ObjectViewData objViewData, String tagName, JSONObject indexDataJSON) {

        // Shows the record's sync flag as Yes only for "Y", under the given label, and counts one
        // field.
        objViewData.setLabelName(tagName);
        String value = indexDataJSON.optString("syncToGoogle");
        value = "Y".equals(value) ? "Yes" : "No";
        objViewData.setValue(value);
        sectionFieldsCount++;
    }

    // To retrieve contact related primary number and email
    private boolean setContactDetails(ObjectViewData objViewData, String attrId, JSONObject indexDataJSON, JSONObject attributeObj) {
        // Builds a composite contact field for the known phone attribute ids, labelled "Phone"
        // (estimates use the modified label), with one sub-row per number. Numbers are skipped
        // when empty, when their id starts with "phone_" or "referenceField_" followed by
        // objectId, or when the id belongs to a custom attribute. Other attribute ids return false
        // without changes.
        if ("cust_phone_attr".equals(attrId) || "contact_phone_attr".equals(attrId)
                || "lead_phone_attr".equals(attrId) || attrId.startsWith("phone_number_attr")) {
            objViewData.setActionType("Contact");
            JSONObject labelNameObject = attributeObj.optJSONObject("label");
            String labelName = "Phone";
            if (labelNameObject != null && objectId == AppConstants.OBJECT_ESTIMATES) {
                labelName = labelNameObject.optString("modifiedLabel");
            }
            objViewData.setLabelName(labelName);

            // The composite counts one field and each listed number counts one more.
            sectionFieldsCount++;
            JSONArray phoneArray = indexDataJSON.optJSONArray("phoneNumbers");
            if (phoneArray != null) {
                int length = phoneArray.length();
                List<ObjectViewData> dataList = new ArrayList<>();
                for (int phoneCount = 0; phoneCount < length; phoneCount++) {
                    JSONObject phoneObject = phoneArray.optJSONObject(phoneCount);
                    String phoneNumber = phoneObject.optString("phoneNumber");
                    String isSmsEnabled = phoneObject.optString("isSmsEnabled");
                    String id = phoneObject.optString("id");
                    if ("".equals(id))
                        id = phoneObject.optString("attributeId", "");
                    String phoneTypeCode = phoneObject.optString("phoneTypeCode");
                    boolean smsEnabled;
                    // SMS comes from "isSmsEnabled" when present ("Y" only), otherwise from the
                    // phone type code.
                    if (!"".equals(isSmsEnabled))
                        smsEnabled = "Y".equals(isSmsEnabled);
                    else
                        smsEnabled = AppCommonUtil.isSMSEnable(phoneTypeCode);
                    if (!"".equals(phoneNumber.trim())
                            && !id.startsWith("phone_" + objectId)
                            && !id.startsWith("referenceField_" + objectId)
                            && !isCustomAttribute(id, indexDataJSON)) {
                        ObjectViewData phoneViewData = new ObjectViewData();
                        phoneViewData.setValue(phoneNumber);
                        // Fax numbers are listed but not clickable.
                        if (!"FAX".equalsIgnoreCase(phoneTypeCode)) {
                            phoneViewData.setHasClick(true);
                            phoneViewData.setActionType("Phone");
                            phoneViewData.setSMSEnabled(smsEnabled);
                            phoneViewData.setValueColor(Color.BLUE);
                        }
                        phoneViewData.setLabelName(phoneObject.optString("phoneType"));
                        sectionFieldsCount++;
                        dataList.add(phoneViewData);
                    }
                }
                objViewData.setContactObjects(dataList);
            }
        } else if ("email_attr".equals(attrId) || "email_attr_id".equals(attrId)) {
            // Email attributes follow the same pattern, and each listed address is clickable.
            objViewData.setActionType("Contact");
            JSONObject labelNameObject = attributeObj.optJSONObject("label");
            String labelName = "Email";
            if (labelNameObject != null && objectId == AppConstants.OBJECT_ESTIMATES) {
                labelName = labelNameObject.optString("modifiedLabel");
            }
            objViewData.setLabelName(labelName);
            sectionFieldsCount++;
            JSONArray emailArray = indexDataJSON.optJSONArray("emailAddresses");
            if (emailArray != null) {
                int length = emailArray.length();
                List<ObjectViewData> dataList = new ArrayList<>();
                for (int emailCount = 0; emailCount < length; emailCount++) {
                    JSONObject emailObject = emailArray.optJSONObject(emailCount);
                    String email = emailObject.optString("emailAddress");
                    String id = emailObject.optString("id");
                    if ("".equals(id))
                        id = emailObject.optString("attributeId", "");
                    if (!"".equals(email.trim())
                            && !id.startsWith("email_" + objectId)
                            && !id.startsWith("referenceField_" + objectId)
                            && !isCustomAttribute(id, indexDataJSON)) {
                        ObjectViewData emailViewData = new ObjectViewData();
                        emailViewData.setValue(email);
                        emailViewData.setActionType("Email");
                        emailViewData.setHasClick(true);
                        emailViewData.setValueColor(Color.BLUE);
                        emailViewData.setLabelName(emailObject.optString("emailType"));
                        sectionFieldsCount++;
                        dataList.add(emailViewData);
                    }
                }
                objViewData.setContactObjects(dataList);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * True when the contact entry's id is also the id of an entry in the record's
     * "customAttributes", so the caller leaves it out of the contact list. A record without that
     * array raises an exception that is logged, and the result is false.
     */
    private boolean isCustomAttribute(String contactAttrId, JSONObject indexDataJSON) {
        if (indexDataJSON != null) {
            try {
                JSONArray customAttributesArray = indexDataJSON.optJSONArray("customAttributes");
                for (int i = 0; i < customAttributesArray.length(); i++) {
                    if (contactAttrId.equals(customAttributesArray.optJSONObject(i).optString("customAttributeId"))) {
                        return true;
                    }
                }
            } catch (Exception exp) {
                Log.e("Exception ", exp.getMessage());
            }
        }
        return false;
    }

    /**
     * This method will set the Static fields of the respective object to the list.
     *
     * @param objId                 - Object id.
     * @param indexDataJSON         record data.
     * @param lstObjectViewItemData to add the each row view data.
     * @param isFieldsNotAvailable  flag to set the privilege of the view data.
     * @return boolean value.
     */
    private boolean setStaticViewObject(long objId, JSONObject indexDataJSON, List<ObjectViewItemData> lstObjectViewItemData,
            boolean isFieldsNotAvailable) {
        // Expense rows that carry both a category id and name get an extra single-column
        // "Attendees" row, painted light gray. setStandardFieldDetails is called with no
        // attribute, so its attendee branch fills the value; it returns true here because the
        // empty tag name is not one of its excluded tags, so the result is true.
        if (objId == AppConstants.OBJECT_EXPENSE_REPORT && indexDataJSON.has("expenseCategoryId")
                && indexDataJSON.has("expenseCategoryName")) {
            ObjectViewItemData columnView = new ObjectViewItemData();
            ObjectViewData objViewData = new ObjectViewData();
            objViewData.setColumn("one");
            if (setStandardFieldDetails(objViewData, null, null, indexDataJSON, "Attendees", objId)) {
                isFieldsNotAvailable = true;
            }
            objViewData.setColor(Color.LTGRAY);

            if (columnView.getViewItemCol1() == null) {
                setHelpTextDataToAttribute(indexDataJSON, objViewData);
                columnView.setViewItemCol1(objViewData);
            } else if (columnView.getViewItemCol2() == null) {
                columnView.setViewItemCol2(objViewData);
            }
            lstObjectViewItemData.add(columnView);
        }
        return isFieldsNotAvailable;
    }

    /**
     * Returns false to hide a note cell that has nothing to show, true otherwise. Order and
     * move-transaction item notes need a non-empty "itemNote", and the other note tags need
     * non-empty "notes". expenseNote shows when it is set or outside "expenseReport" mode, and
     * purchase-order row notes and sales-return notes need their own value.
     */
    private boolean hideEmptyNote(JSONObject indexDataJSON, String attrTagName,
                                  String expenseReport, String type, String id) {
        boolean isDynamicHide = true;
        if ((objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_MOVE_TRANSACTION)
                && "itemNote".equals(attrTagName)) {
            isDynamicHide = !"".equals(indexDataJSON.optString("itemNote"))
                    || indexDataJSON.optString("itemNote") == null;
        } else if ("serviceNote".equals(attrTagName)
                || "itemNote".equals(attrTagName)
                || "timesheetNote".equals(attrTagName)
                || "workorderNote".equals(attrTagName)
                || "projectNote".equals(attrTagName)
                || "propertyNote".equals(attrTagName)
                || "milestoneNote".equals(attrTagName)) {
            // && binds tighter than ||, so receiving rows fall back to "itemNote" when "notes" is
            // empty.
            isDynamicHide = !"".equals(indexDataJSON.optString("notes"))
                    || indexDataJSON.optString("notes") == null
                    || objectId == AppConstants.OBJECT_RECEIVING
                    && (!"".equals(indexDataJSON.optString("itemNote"))
                    || indexDataJSON.optString("itemNote") == null);
        } else if ("expenseNote".equals(attrTagName)) {
            isDynamicHide = !"".equals(indexDataJSON.optString(attrTagName))
                    || indexDataJSON.optString(attrTagName) == null
                    || !"expenseReport".equals(expenseReport);
        } else if ("rowNote".equals(attrTagName) && objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            isDynamicHide = !"".equals(indexDataJSON.optString("rowNote"))
                    || indexDataJSON.optString("rowNote") == null;
        } else if ("notes".equals(attrTagName) && objectId == AppConstants.OBJECT_SALES_RETURN) {
            isDynamicHide = !"".equals(indexDataJSON.optString("notes"))
                    || indexDataJSON.optString("notes") == null;
        } else if ("Custom".equals(type) && id != null && id.startsWith("row_note")) {
            // Custom row notes are hidden unless the row holds a value for them.
            isDynamicHide = false;
            if (indexDataJSON.has("columns")) {
                JSONArray customAttributesArray = indexDataJSON.optJSONArray("columns");
                if (customAttributesArray != null && customAttributesArray.length() > 0) {
                    for (int index = 0; index < customAttributesArray.length(); index++) {
                        JSONObject customAttrObjectData = customAttributesArray.optJSONObject(index);
                        if (id.equals(customAttrObjectData.optString("customAttributeId", ""))) {
                            String value = customAttrObjectData.optString("customAttributeValue");
                            isDynamicHide = value != null && !"".equals(value);
                            break;
                        }
                    }
                }
            }
        }
        return isDynamicHide;
    }

    /**
     * This method is to check the field privilege for viewing.
     *
     * @param selectedViewPrivilege selected view privilege
     * @param selectedEditPrivilege selected edit privilege.
     * @return boolean value.
     */
    private boolean viewFieldPrivilege(JSONObject selectedViewPrivilege,
            JSONObject selectedEditPrivilege) {
        // Hides only when both privilege objects exist and the user has neither named privilege.
        // For example, view allowed and edit denied still shows the field, and a missing object
        // always shows it.
        boolean attPrivilage = true;
        if (selectedEditPrivilege != null && selectedViewPrivilege != null) {

            String editAttrPrivilegeName = selectedEditPrivilege
                    .optString("name");

            String viewAttrPrivilegeName = selectedViewPrivilege
                    .optString("name");

            if (!AppUtil.checkPrivilege(editAttrPrivilegeName) && !AppUtil.checkPrivilege(viewAttrPrivilegeName))
                attPrivilage = false;
        }
        return attPrivilage;
    }

    /**
     * Folds group results in list order. The group with index 0 sets the result and is returned
     * directly when it is the only group. A later group replaces the result only when its join
     * flag is true and the result so far is true, or the flag is false and the result is false, so
     * true acts as AND and false as OR: [true, then join true with false] gives false, and [false,
     * then join false with true] gives true.
     */
    private boolean validateGroupsCondition(List<ConditionSetModel.Groups> groups) {
        boolean isGroupValid = false;
        if (groups != null && groups.size() > 0) {
            for (int groupCount = 0; groupCount < groups.size(); groupCount++) {
                ConditionSetModel.Groups group = groups.get(groupCount);
                if (group != null) {
                    String groupIndex = String.valueOf(group.getGroupIndex());
                    boolean groupLogicalJoin = group.isGroupCriteriaJoin();
                    boolean isValid = group.isGroupValid();
                    if ("0".equals(groupIndex)) {
                        if (groups.size() == 1) {
                            return isValid;
                        }
                        isGroupValid = isValid;
                    } else if (groupLogicalJoin && isGroupValid || !groupLogicalJoin && !isGroupValid) {
                        isGroupValid = isValid;
                    }
                }
            }
        }
        return isGroupValid;
    }

    /**
     * Cascades a hidden field to the fields whose rules depend on it. For each dependant recorded
     * in drivingAttrIdToAttrId (held in drivingAttributeId), a conditional rule is evaluated again
     * and the row is removed if it fails. Table dependants are checked per row key, and only their
     * failing cells are removed.
     */
    private void checkInnerVisibilty(String drivingAttrId, List<ObjectViewItemData> visibleObjectList) {

        if (drivingAttrId != null && visibleObjectList != null) {
            JSONArray innerVisibityAttrIds = drivingAttrIdToAttrId.get(drivingAttrId);
            if (innerVisibityAttrIds != null && innerVisibityAttrIds.length() > 0) {
                for (int bindObject = 0; bindObject < innerVisibityAttrIds.length(); bindObject++) {
                    String drivingAttributeId = innerVisibityAttrIds.optString(bindObject);
                    JSONObject drivingAttrObject = this.attrIdToAttrObject.get(drivingAttributeId);
                    if (drivingAttrObject != null) {
                        JSONObject visibleObj = drivingAttrObject.optJSONObject("visible");
                        if (visibleObj != null && visibleObj.optBoolean("isConditional", false)) {
                            JSONObject finalData = commonUtil.formConditionSet(visibleObj);
                            Gson gson = new Gson();
                            ConditionSetModel cs = null;
                            jsonReader3 = new JsonReader(new StringReader(finalData.toString()));
                            jsonReader3.setLenient(true);
                            try {
                                cs = gson.fromJson(jsonReader3, ConditionSetModel.class);
                            } catch (JsonParseException e) {
                                Log.e("Exception", e.toString());
                            } finally {
                                try {
                                    jsonReader3.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (cs != null) {
                                List<ConditionSetModel.ConditionSets> conditionSets = cs.getConditionSets();
                                if (conditionSets != null) {
                                    try {
                                        // Plain dependants recurse to their own dependants only
                                        // when a row was actually removed.
                                        if (!drivingAttrObject.optBoolean("isTableAttribute")) {
                                            boolean isVisible = commonUtil.valueCriteriaData(conditionSets, drivingAttributeId, "", attrIdToVisibleValue,
                                                    attrIdToAttrObject, indexData, attrIdToVisibleObject, this, objectId);
                                            if (!isVisible) {
                                                ObjectViewItemData visibleObject = this.attrIdToObjectViewItemData.get(drivingAttributeId);
                                                if (visibleObject != null) {
                                                    visibleObjectList.remove(visibleObject);
                                                    checkInnerVisibilty(drivingAttributeId, visibleObjectList);
                                                }
                                            }
                                        } else {
                                            String sectionId = attributeSection.get(drivingAttributeId);
                                            if (tableSectionList.contains(sectionId) && sectionIdLength.containsKey(sectionId)) {
                                                int sectionLineCount = sectionIdLength.get(sectionId);
                                                for (int i = 0; i < sectionLineCount; i++) {
                                                    String attributeId = drivingAttributeId + "_" + i;
                                                    boolean isVisible = commonUtil.valueCriteriaData(conditionSets, attributeId, String.valueOf(i), attrIdToVisibleValue,
                                                            attrIdToAttrObject, indexData, attrIdToVisibleObject, this, objectId);
                                                    if (!isVisible) {
                                                        ObjectViewItemData tableFieldVisibleObject = tableObjectViewItemData.get(attributeId);
                                                        if (tableFieldVisibleObject != null) {
                                                            visibleObjectList.remove(tableFieldVisibleObject);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        Log.d("LoadIndexObject", "::getObjectViewDataList::" + e.getMessage());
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
     * Indexes a visible attribute's conditional rule. For every condition it takes the driving
     * attribute id, or the condition attribute's id when there is no driving attribute, and
     * appends this attribute id to that driver's list. A driver named twice gets the id twice.
     */
    private void setInnerVisibleData(String attrId, JSONObject attributeObj) {

        if (attrId != null && attributeObj != null) {
            JSONObject visibleObj = attributeObj.optJSONObject("visible");
            boolean isVisible = attributeObj.optBoolean("isVisible", true);
            if (visibleObj != null) {
                JSONObject finalData = commonUtil.formConditionSet(visibleObj);
                Gson gson = new Gson();
                ConditionSetModel cs = null;
                jsonReader4 = new JsonReader(new StringReader(finalData.toString()));
                jsonReader4.setLenient(true);
                try {
                    cs = gson.fromJson(jsonReader4, ConditionSetModel.class);
                } catch (JsonParseException e) {
                    Log.e("Exception", e.toString());
                } finally {
                    try {
                        jsonReader4.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (isVisible && cs != null) {
                    boolean isConditional = cs.isConditional();
                    List<ConditionSetModel.ConditionSets> conditionSetsList = cs.getConditionSets();
                    if (isConditional && (conditionSetsList != null && conditionSetsList.size() > 0)) {
                        for (int setCount = 0; setCount < conditionSetsList.size(); setCount++) {
                            ConditionSetModel.ConditionSets conditionSets = conditionSetsList.get(setCount);
                            if (conditionSets != null) {
                                List<ConditionSetModel.Groups> groupsList = conditionSets.getGroups();
                                if (groupsList != null) {
                                    for (int groupCount = 0; groupCount < groupsList.size(); groupCount++) {
                                        ConditionSetModel.Groups groups = groupsList.get(groupCount);
                                        if (groups != null) {
                                            List<ConditionSetModel.Conditions> conditionList = groups.getConditions();
                                            if (conditionList != null) {
                                                for (int conditionCount = 0; conditionCount < conditionList.size(); conditionCount++) {
                                                    ConditionSetModel.Conditions condition = conditionList.get(conditionCount);
                                                    if (condition != null) {
                                                        ConditionSetModel.Attribute drivingAttribute = condition.getDrivingAttribute();
                                                        String drivingAttrId = "";
                                                        if (drivingAttribute != null) {
                                                            drivingAttrId = drivingAttribute.getId();
                                                        } else {
                                                            ConditionSetModel.Attribute attribute = condition.getAttribute();
                                                            if (attribute != null) {
                                                                drivingAttrId = attribute.getAttributeId();
                                                            }
                                                        }
                                                        JSONArray innerVisibleAttrIds = new JSONArray();
                                                        // Removing and putting back the same array amounts
                                                        // to an append; a new array is started for a
                                                        // driver's first dependant.
                                                        if (drivingAttrIdToAttrId.containsKey(drivingAttrId)) {
                                                            innerVisibleAttrIds = drivingAttrIdToAttrId.get(drivingAttrId);
                                                            drivingAttrIdToAttrId.remove(drivingAttrId);
                                                        }
                                                        innerVisibleAttrIds.put(attrId);
                                                        drivingAttrIdToAttrId.put(drivingAttrId, innerVisibleAttrIds);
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

    /**
     * Closes whichever condition readers were created; each was already closed right after its
     * parse.
     */
    @Override
    public void close() throws Exception {
        if (jsonReader1 != null) {
            jsonReader1.close();
        }
        if (jsonReader2 != null) {
            jsonReader2.close();
        }
        if (jsonReader3 != null) {
            jsonReader3.close();
        }
        if (jsonReader4 != null) {
            jsonReader4.close();
        }
    }
}
