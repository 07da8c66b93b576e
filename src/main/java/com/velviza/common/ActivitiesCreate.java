/*
 * Builds an activity form (create, edit, reschedule, complete or advanced search) from a web
 * layout JSON, fills it with defaults or with an existing record, and collects it back as JSON.
 * The host must call setRenderHelper before the view is created; onCreateView then runs
 * initActivityCreate to read the arguments, and onViewCreated runs renderView, which lays out the
 * sections first and then fills them. Tag, attendee and association buttons open picker fragments
 * that report back through the callback interfaces. Asynchronous lookups come back through
 * onHttpResponse, where the response tag picks the branch. associateMap and attendeesMap hold the
 * looked-up app records per object id, and their first entries feed the reference app fields.
 */
package com.velviza.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.JsonToView;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagRemoved;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.ActivityLayoutGeneration;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.layoutgeneration.LoadCustomTableAttribute;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the picker, HTTP and association callbacks so that child fragments and AppCommonUtil
 * can report back to this form; several callbacks have empty bodies here, so those events change
 * nothing on this form.
 */
public class ActivitiesCreate extends Fragment implements OnTagSelect, OnObjectSelect,
        OnHttpResponse, OnUpdateState, OnAlertResponse, OnSettingUpdated, OnAppClick, OnTagRemoved, OnUpdateAssociate {
    /**
     * Assigned in renderCreateLayout; its referenceAppField map is scanned by the associate and
     * attendee update methods to find which fields to fill.
     */
    public LayoutGeneration layoutGeneration;
    public ViewGroup pageContainer;

    /**
     * Read only by renderCreateLayout to decide whether to append the notes notification section;
     * it is not assigned in this class, so it holds 0 unless set from outside.
     */
    public long appObjectId;

    protected FragmentManager fragmentManager;

    protected String indexData;
    /**
     * Parsed from the activityObject argument in renderView for Edit and Reschedule;
     * callAppObjectId and the lookup chain in onHttpResponse read its assigneeDetails,
     * associatedObjects or associations arrays.
     */
    protected JSONObject indexObject;
    protected boolean isFromCreate;

    /**
     * Sections parsed from webLayout; the same list is passed to layout generation, DataPopulation
     * and DataRetrieval so all three see the same fields.
     */
    protected List<Section> sections;
    /**
     * Recreated on every renderCreateLayout call and shared with DataPopulation and the Tags
     * fragment, which record tag selections in it.
     */
    protected Map<String, DropDown> removedList;
    public List<DropDown> addedList;
    /**
     * Defaults to "Create" when the argument is missing; the code compares it with "Edit",
     * "Reschedule", "AdvancedSearch" and "CompleteFromList".
     */
    protected String actionType;

    protected Context context;

    protected JsonToView jsonToView;

    protected APIService apiService;

    protected boolean isCreated = false;

    /**
     * Comes from the "objectId" argument with a default of 0; it picks the API service and is
     * compared with the AppConstants activity constants to vary the layout and the search keys.
     */
    protected long objectId;
    protected String objectRefName;
    protected String activityObject;
    protected boolean isFromOtherApp;

    protected String sectionId;
    protected AppCommonUtil commonUtil;

    protected String tagName;

    protected String webLayout;

    /**
     * Must be supplied through setRenderHelper before onCreateView runs, because
     * initActivityCreate reads the web layout from it.
     */
    protected RenderHelper renderHelper;

    protected String callType;

    protected DefaultConstants defaultConstants;

    /**
     * Holds the last non-null view returned while rendering sections, later handed to
     * DataPopulation when the form is filled from a record.
     */
    private View defaultAddressView = null;
    String analyticsScreenName = null;
    private LinearLayout llAssociateContainer, llAttendeesContainer;

    /**
     * Maps an object id string to an array of app records for "Associated With"; entries are
     * appended by lookups and picker results and removed by deleteAssociate, and element 0 is what
     * the matching reference field shows.
     */
    public Map<String,JSONArray>associateMap = new HashMap<>();
    /**
     * Same structure as associateMap, but for "Attendees" entries.
     */
    public Map<String,JSONArray>attendeesMap = new HashMap<>();
    /**
     * Starts empty on each init and is passed to the association picker as "TagsChecked".
     */
    public ArrayList<String> associateIds;
    /**
     * When it equals "App", the association picker is opened with isAppViewPage and this form's
     * objectId.
     */
    String isFrom = null;


    /**
     * Copies the fragment arguments into fields and builds the helper objects; a null bundle
     * leaves every argument field at its Java default, so actionType stays null and the form
     * renders with default data.
     */
    public void initActivityCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {

        if (bundle != null) {

            // Every key has a fallback, so a bundle missing keys still gives a Create form for
            // object id 0.
            objectId = bundle.getLong("objectId", 0);
            actionType = bundle.getString("actionType", "Create");
            analyticsScreenName = bundle.getString("analytics_screenName", null);
            objectRefName = bundle.getString("objectRefName", null);
            indexData = bundle.getString("indexData", null);
            isFromCreate = bundle.getBoolean("isCreate", true);
            tagName = bundle.getString("tagName", null);
            activityObject = bundle.getString("activityObject", null);
            isFrom = bundle.getString("isFrom", null);

        }

        // Context and fragment manager are stored for later listeners and fragment transactions
        // that run after this method returns.
        this.context = context;
        this.fragmentManager = fragmentManager;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        associateIds = new ArrayList<>();
        commonUtil = new AppCommonUtil(context);
        jsonToView = new JsonToView(context);
        // Must come after objectId is read above, because the API service is chosen by that id.
        apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
        // Throws a NullPointerException if setRenderHelper was not called first.
        webLayout = renderHelper.getObjectWebLayout();
    }

    /**
     * Inflates the container layout and runs initialization on every view creation, so arguments
     * are re-read and helpers rebuilt each time the view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.app_create, container, false);

        Bundle bundle = getArguments();

        initActivityCreate(getActivity(), getFragmentManager(), bundle);

        // Without this the fragment's onCreateOptionsMenu is not called and the create/update
        // action never appears.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Runs after onCreateView, so pageContainer can be found in the inflated view before
     * rendering.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        pageContainer = (ViewGroup) view.findViewById(R.id.create_container);

        // Applies the back-navigation argument handling once on first display, since the fragment
        // manager does not call onHiddenChanged for the initial show.
        onHiddenChanged(false);

        // Rendering happens here rather than in onCreateView because it needs the create_container
        // view to exist.
        renderView(pageContainer);

    }

    /**
     * Replaces pageContainer with the given group, builds the fields, then fills them; callers may
     * render into a container other than the inflated one.
     */
    public void renderView(ViewGroup pageContainer) {

        // Clears any progress overlay still on screen before the form is rebuilt.
        ProgressOverlay.removeProgress();

        this.pageContainer = pageContainer;

        // The layout must exist before either fill step, because both locate their fields by tag
        // inside pageContainer.
        renderCreateLayout(actionType);

        // Edit or Reschedule with an activityObject fills the form from that record; any other
        // action, or an edit without a record, gets default data. Example: actionType "Reschedule"
        // with activityObject "{...}" goes to setDuplicateOrConvertData, while "Create" goes to
        // setDefaultData.
        if ("Edit".equals(actionType) || "Reschedule".equals(actionType)) {
            if (activityObject != null) {
                try {
                    indexObject = new JSONObject(activityObject);
                    setDuplicateOrConvertData();
                } catch (JSONException e) {
                    Log.d("ActivitiesCreate", "onViewCreated : " + e.getLocalizedMessage());
                }
            } else {
                setDefaultData();
            }
        } else {
            setDefaultData();
        }
    }

    /**
     * Will construct all the create fields for view
     *
     * @return layout string
     */
    public String renderCreateLayout(String actionType) {

        if (webLayout != null) {
            try {

                sections = jsonToView.jsonToClass(webLayout, actionType);

            } catch (JSONException e) {
                Log.d("ObjectCreate", "renderCreateLayout : " + e.getLocalizedMessage());
            }

            // Uses the field this.actionType, not the parameter. Note activities on cases always
            // get the extra section; on invoices only when the form is not an edit. Example:
            // ACTIVITY_NOTE with OBJECT_INVOICE and "Edit" adds nothing, while "Create" adds it.
            if (objectId == AppConstants.ACTIVITY_NOTE && (appObjectId == AppConstants.OBJECT_CASES || (appObjectId == AppConstants.OBJECT_INVOICE && !"Edit".equals(this.actionType)))) {
                LoadCustomTableAttribute loadCustomTableAttribute = new LoadCustomTableAttribute();
                Section customTableSection = loadCustomTableAttribute.formNotesNotification(appObjectId);
                sections.add(customTableSection);
            }

            // The generator is stored in the field and in commonUtil so that later helper calls
            // use the same instance and its referenceAppField map.
            ActivityLayoutGeneration activityLayoutGeneration = new ActivityLayoutGeneration(context, this, objectId, sections, actionType);
            layoutGeneration = activityLayoutGeneration;
            commonUtil.setLayoutGeneration(activityLayoutGeneration);

            // Clears earlier views so that rendering again does not stack a second copy of every
            // field.
            pageContainer.removeAllViews();
            // Tag selections are reset on each render, so any re-render drops earlier tag picks.
            addedList = new ArrayList<>();
            removedList = new HashMap<>();

            // One shared container is handed to every section render instead of one per section.
            LinearLayout llMainContainer = new LinearLayout(context);

            if (sections != null) {
                int sectionCount = sections != null ? sections.size() : 0;
                for (int cnt = 0; cnt < sectionCount; cnt++) {
                    Section section = sections.get(cnt);

                    boolean isEdit = section.isEditPrivilege();
                    boolean isView = section.isViewPrivilege();
                    boolean isCreate = section.isCreatePrivilege();
                    String sectionEnabled = section.getIsEnabled();

                    // Custom sections of notes are skipped when completing from a list; everything
                    // else passes this check.
                    if (isSectionAllowToRender(actionType, section.getType())) {
                        // A section needs isEnabled "true" and then: Edit renders it regardless of
                        // privileges, AdvancedSearch needs edit or view privilege, and every other
                        // action needs create privilege. Example: a section with create false but
                        // view true shows in AdvancedSearch and Edit but not in Create.
                        if ("true".equals(sectionEnabled)
                                && ((!"Edit".equals(actionType) && !"AdvancedSearch".equals(actionType) && isCreate) || "Edit".equals(actionType) || ("AdvancedSearch".equals(actionType) && (isEdit || isView)))) {
                            View addressView = layoutGeneration.renderCreateLayout(layoutGeneration, section, pageContainer, fragmentManager, defaultConstants.getAddressTypeList(), defaultConstants.getPhoneTypes(), defaultConstants.getEmailTypes(), actionType, false, tagName, llMainContainer);
                            // Only the latest non-null address view is kept, so with several
                            // address sections the last one wins.
                            if (addressView != null) {
                                defaultAddressView = addressView;
                            }
                        }
                    }
                }
            }
        }

        // Returns the layout string unchanged, not anything built here.
        return webLayout;
    }

    /**
     * Will set the default Value to all the create fields
     *
     * @return ViewGroup
     */
    public ViewGroup setDefaultData() {

        // Field containers are found by the "<field>~container" tag that layout generation gives
        // them.
        ViewGroup switchViewGroup = (ViewGroup) pageContainer.findViewWithTag("isBillable~container");

        ViewGroup employeeViewGroup = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");

        ViewGroup followupRuleFee = (ViewGroup) pageContainer.findViewWithTag("isRecurring~container");

        if (switchViewGroup != null) {
            Switch switchButton = (Switch) switchViewGroup.findViewById(R.id.sw_value);
            if (switchButton != null) {
                switchButton.setChecked(true);
            }
        }

        if ("AdvancedSearch".equals(actionType)) {

            if (employeeViewGroup != null) {
                // Requests employees asynchronously only when the employee field exists; the
                // "getAllEmployeeIdsByRole" response fills that field in onHttpResponse.
                commonUtil.getAllEmployeeIdsByRole(this);
            }

            // Requested in advanced search whether or not the created-by and last-updated-by
            // fields exist; the "Employee" response checks for them.
            getEmployee();

            ViewGroup selectListContainer;

            // Follow-up activities keep their app choice in "appName~container", other kinds in
            // "objectName~container".
            if (AppConstants.ACTIVITY_FOLLOWUP.equals(objectId)) {
                selectListContainer = (ViewGroup) pageContainer.findViewWithTag("appName~container");
            } else {
                selectListContainer = (ViewGroup) pageContainer.findViewWithTag("objectName~container");
            }

            // Call logs get no app list, matching advancedSearchJson, which also skips "searchIn"
            // for them.
            if (objectId != AppConstants.ACTIVITY_CALLLOG) {

                List<DropDown> dropDownList = new ArrayList<>();

                // Each app becomes a choice with its key as id; when objectIdToAppName has that
                // key its name replaces the default one. Example: an entry whose key is in
                // objectIdToAppName shows the mapped name but keeps its original id.
                for (Map.Entry<String, String> appEntry : defaultConstants.getAppList().entrySet()) {
                    DropDown appDropDown = new DropDown();
                    String appName = appEntry.getValue();
                    String appId = appEntry.getKey();
                    if (AppConstants.objectIdToAppName.containsKey(appId)) {
                        appName = AppConstants.objectIdToAppName.get(appId);
                    }
                    appDropDown.setId(appId);
                    appDropDown.setName(appName);
                    dropDownList.add(appDropDown);
                }

                // Extended apps are appended after the standard ones; their Long keys are turned
                // into decimal string ids to match the others.
                if (AppConstants.extendedAppNameMap != null && AppConstants.extendedAppNameMap.size() > 0) {
                    Iterator itr = (Iterator) AppConstants.extendedAppNameMap.entrySet().iterator();
                    while (itr.hasNext()) {
                        DropDown dropDown = new DropDown();
                        Map.Entry pair = (Map.Entry) itr.next();
                        String appName = (String) pair.getValue();
                        Long appId = (Long) pair.getKey();
                        dropDown.setId(String.valueOf(appId.longValue()));
                        dropDown.setName(appName);
                        dropDownList.add(dropDown);
                    }
                }

                // The list is built even when no container exists, but only applied when one is
                // found.
                if (selectListContainer != null) {
                    AppCommonUtil.updateSelectListValues(selectListContainer, dropDownList);
                }
            }


            // The recurring field is hidden for search forms only.
            if (followupRuleFee != null) {
                followupRuleFee.setVisibility(View.GONE);
            }

        }

        // Click handlers are attached after defaults are set, for both create and search forms.
        handleSearchSelectClickEvent(pageContainer, analyticsScreenName, true);

        return pageContainer;

    }

    /**
     * Asks for the first page of up to 100 entries with status "Employee" and empty search text;
     * the response arrives in onHttpResponse under the tag "Employee".
     */
    private void getEmployee() {
        final ConnectionList param = new ConnectionList();
        param.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        param.add(new VelvizaNameValuePair("iDisplayLength", "100"));
        param.add(new VelvizaNameValuePair("iDisplayStart", "0"));
        param.add(new VelvizaNameValuePair("searchText", ""));
        param.add(new VelvizaNameValuePair("status", "Employee"));
        commonUtil.executeHttpCall(context, "dao/employee?a=getEmployeesBySearchTextForEmployeesApp", param, this, "get", "Employee", false, true);
    }

    /**
     * Will handle duplication flow
     *
     * @return viewgroup
     */
    public ViewGroup setDuplicateOrConvertData() throws JSONException {

        DataPopulation dataPopulation = new DataPopulation(this, objectId, layoutGeneration);
        // Address attributes come from jsonToView, which is the same parser that produced the
        // sections.
        List<Attribute> addressAttributes = jsonToView.getAddressFields();

        try {

            dataPopulation.populateData(layoutGeneration, pageContainer, sections, indexObject, getActivity(), getFragmentManager(), addressAttributes, addedList, defaultConstants.getPhoneTypes(), defaultConstants.getEmailTypes(), defaultConstants.getAddressTypeList(), removedList, false, actionType, this.defaultAddressView, tagName);

            // Reached only when population succeeds, so a JSONException during population also
            // leaves the tag, attendee and association buttons without listeners.
            handleSearchSelectClickEvent(pageContainer, analyticsScreenName, false);

        } catch (JSONException e) {
            Log.d("ObjectCreate", "SetDuplicateOrConvertData : " + e.getLocalizedMessage());
        }

        return pageContainer;
    }

    /**
     * Null unless an Edit or Reschedule record was parsed in renderView.
     */
    public JSONObject getIndexObject() {

        return indexObject;
    }

    /**
     * Called by the create menu action; it delegates to retrieveData and returns its JSON, which
     * is null on a JSONException.
     */
    public JSONObject activityCreate(String actionType) {
        return retrieveData(actionType);
    }

    /**
     * Adds the search-only filters to the caller's JSON object in place; a null object, or a field
     * whose container is missing, adds nothing.
     */
    public void advancedSearchJson(JSONObject searchParam) {
        ViewGroup showAsContainer, billableContainer, searchInContainer, employeeContainer, createdByContainer, lastUpdatedByContainer;
        showAsContainer = (ViewGroup) pageContainer.findViewWithTag("showName~container");
        billableContainer = (ViewGroup) pageContainer.findViewWithTag("isBillable~container");
        searchInContainer = (ViewGroup) pageContainer.findViewWithTag("objectName~container");
        employeeContainer = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");
        createdByContainer = (ViewGroup) pageContainer.findViewWithTag("createdByName~container");
        lastUpdatedByContainer = (ViewGroup) pageContainer.findViewWithTag("lastUpdatedByName~container");

        if (searchParam != null) {

            try {

                // Selected choices are read from the DropDown stored as the tag of the value text
                // view; an unselected field has no tag and is skipped.
                if (showAsContainer != null) {
                    TextView showAsTextView = (TextView) showAsContainer.findViewById(R.id.tv_value);
                    DropDown dropDown = (DropDown) showAsTextView.getTag();
                    if (dropDown != null) {
                        searchParam.put("showName", dropDown.getId());
                    }
                }

                if (billableContainer != null) {
                    TextView billableTextView = (TextView) billableContainer.findViewById(R.id.tv_value);
                    String billable = billableTextView.getText().toString();

                    // The billable text is matched in either capitalization: "Yes" sends "0", "No"
                    // sends "1", and anything else, including empty text, sends "-1".
                    if ("Yes".equals(billable) || "yes".equals(billable)) {
                        searchParam.put("isBillable", "0");
                    } else if ("No".equals(billable) || "no".equals(billable)) {
                        searchParam.put("isBillable", "1");
                    } else {
                        searchParam.put("isBillable", "-1");
                    }
                }

                if (searchInContainer != null) {
                    // Call logs have no "searchIn" filter, even when the container is present.
                    if (objectId != AppConstants.ACTIVITY_CALLLOG) {
                        TextView searchInTextView = (TextView) searchInContainer.findViewById(R.id.tv_value);
                        DropDown dropDown = (DropDown) searchInTextView.getTag();
                        if (dropDown != null) {
                            searchParam.put("searchIn", dropDown.getId());
                        }

                    }
                }

                if (employeeContainer != null) {

                    TextView employeeTextView = (TextView) employeeContainer.findViewById(R.id.tv_value);

                    if (employeeTextView.getTag() != null) {
                        DropDown employeeDropDown = (DropDown) employeeTextView.getTag();
                        if (employeeDropDown != null) {
                            searchParam.put("emplyeeName", employeeDropDown.getId());
                        }
                    }
                }

                if (createdByContainer != null) {
                    TextView createdByTextView = (TextView) createdByContainer.findViewById(R.id.tv_value);

                    if (createdByTextView.getTag() != null) {
                        DropDown employeeDropDown = (DropDown) createdByTextView.getTag();
                        if (employeeDropDown != null) {
                            // Notes send only the employee id under "employeeId"; other activities
                            // send both id and name under "createdBy" and "createdByName".
                            if (objectId == AppConstants.ACTIVITY_NOTE) {
                                searchParam.put("employeeId", employeeDropDown.getId());
                            } else {
                                searchParam.put("createdBy", employeeDropDown.getId());
                                searchParam.put("createdByName", employeeDropDown.getName());
                            }
                        }
                    }
                }

                if (lastUpdatedByContainer != null) {
                    TextView lastUpdatedByTextView = (TextView) lastUpdatedByContainer.findViewById(R.id.tv_value);

                    if (lastUpdatedByTextView.getTag() != null) {
                        DropDown employeeDropDown = (DropDown) lastUpdatedByTextView.getTag();
                        if (employeeDropDown != null) {
                            // Same split as created-by: notes use "lastUpdatedByEmployeeId",
                            // others send id and name.
                            if (objectId == AppConstants.ACTIVITY_NOTE) {
                                searchParam.put("lastUpdatedByEmployeeId", employeeDropDown.getId());
                            } else {
                                searchParam.put("lastUpdatedBy", employeeDropDown.getId());
                                searchParam.put("lastUpdatedByName", employeeDropDown.getName());
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("ActivitiesCreate::", "advancedSearchJson: " + e.getMessage());
            }
        }

    }

    /**
     * Will retrieve json data from the page and then form the data with layout
     * generation
     *
     * @return Will return indexed json data.
     */
    public JSONObject retrieveData(String actionType) {

        JSONObject createData = null;
        final DataRetrieval retrieveData = new DataRetrieval();

        try {
            retrieveData.setLayout(layoutGeneration);
            createData = retrieveData.getJsonData(pageContainer, sections, context, objectId, actionType, false, tagName, null);
        } catch (JSONException e) {
            Log.d("ObjectCreateLayout", "retrieveData" + e.getLocalizedMessage());
        }
        return createData;
    }

    /**
     * Must be called before the fragment's view is created; see initActivityCreate.
     */
    public void setRenderHelper(RenderHelper renderHelper) {
        this.renderHelper = renderHelper;
    }

    /**
     * Routes each response by its tag: employee lists, the tag list, or one step of the attendee
     * and association lookup chains. Lookup tags carry their position and object ids after the
     * prefix.
     */
    @Override
    public void onHttpResponse(String response, String tag) throws JSONException, ParseException {

        JSONObject employeeJson;

        // The response is a plain JSON array; missing id or name keys become empty strings, and a
        // missing "enabled" counts as "Y".
        if ("getAllEmployeeIdsByRole".equals(tag)) {

            JSONArray empArray = new JSONArray(response);

            List<DropDown> empDropDownList = new ArrayList<>();

            if (empArray.length() != 0) {

                for (int empCnt = 0; empCnt < empArray.length(); empCnt++) {

                    DropDown dropDown;
                    JSONObject empJsonObj = empArray.getJSONObject(empCnt);

                    String empId = empJsonObj.has("employeeId") ? empJsonObj.getString("employeeId") : "";
                    String firstName = empJsonObj.has("firstName") ? empJsonObj.getString("firstName") : "";
                    String lastName = empJsonObj.has("lastName") ? empJsonObj.getString("lastName") : "";
                    String eEnabled = empJsonObj.has("enabled") ? empJsonObj.optString("enabled") : "Y";

                    // Only enabled employees become choices. Example: firstName "Ann" with no
                    // lastName gives "Ann " trimmed to "Ann".
                    if ("Y".equals(eEnabled)) {
                        dropDown = new DropDown();
                        String employeeName = firstName + " " + lastName;
                        employeeName = employeeName.trim();

                        dropDown.setId(empId);
                        dropDown.setName(employeeName);
                        empDropDownList.add(dropDown);
                    }
                }
            }

            ViewGroup employeeContainer = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");
            AppCommonUtil.updateSelectListValues(employeeContainer, empDropDownList);
            ProgressOverlay.removeProgress();
        } else if ("Employee".equals(tag)) {

            // The paged employee response keeps its rows under "aaData"; a missing key gives an
            // empty list.
            employeeJson = new JSONObject(response);

            JSONArray employeesArray = null;
            List<DropDown> empDropDownList = new ArrayList<>();

            if (employeeJson.has("aaData")) {
                employeesArray = employeeJson.getJSONArray("aaData");
            }

            if (employeesArray != null && employeesArray.length() != 0) {

                // Unlike the role list, this list has no "enabled" filter, so every row becomes a
                // choice.
                for (int empCnt = 0; empCnt < employeesArray.length(); empCnt++) {

                    DropDown dropDown;
                    JSONObject empJsonObj = employeesArray.getJSONObject(empCnt);

                    dropDown = new DropDown();
                    String firstName = empJsonObj.optString("firstName");
                    String lastName = empJsonObj.optString("lastName");
                    String employeeName = firstName + " " + lastName;
                    employeeName = employeeName.trim();
                    dropDown.setName(employeeName);
                    dropDown.setId(empJsonObj.optString("employeeId"));
                    empDropDownList.add(dropDown);
                }
            }

            ViewGroup createdByContainer = (ViewGroup) pageContainer.findViewWithTag("createdByName~container");
            ViewGroup lastUpdatedByContainer = (ViewGroup) pageContainer.findViewWithTag("lastUpdatedByName~container");

            // Created-by and last-updated-by share the same choice list.
            if (createdByContainer != null) {
                AppCommonUtil.updateSelectListValues(createdByContainer, empDropDownList);
            }
            if (lastUpdatedByContainer != null) {
                AppCommonUtil.updateSelectListValues(lastUpdatedByContainer, empDropDownList);
            }
            ProgressOverlay.removeProgress();


        } else if ("getTags".equals(tag)) {

            ProgressOverlay.removeProgress();

            // Any of these error strings leaves the cached tag list unchanged and the page
            // unopened, though the overlay is still removed.
            if (!"NetworkError".equals(response) && !"500".equals(response) &&
                    !"404".equals(response) && !"503".equals(response)) {
                // The tag list is cached before the page opens, so the next tag click skips the
                // request.
                commonUtil.setActivitiesTags(response);
                openTagsPage();
            }

        } else if (tag.startsWith("appByObjectForAttendees_")) {

            try {
                String[] strings = tag.split("_");
                int index = Integer.parseInt(strings[1]) + 1;
                String oId = strings[2];

                JSONObject appsJson = new JSONObject(response);
                JSONArray appsJsonArray = null;
                // The looked-up record is appended to the array already kept for this object id,
                // or starts a new one.
                if (attendeesMap != null && attendeesMap.size() > 0 && attendeesMap.containsKey(oId)) {
                    appsJsonArray = attendeesMap.get(oId);
                    appsJsonArray.put(appsJson);
                } else {
                    appsJsonArray = new JSONArray();
                    appsJsonArray.put(appsJson);
                }

                if (attendeesMap != null && appsJsonArray != null) {
                    attendeesMap.put(oId, appsJsonArray);
                }

                // In Edit, lookups run one after another through assigneeDetails: each response
                // requests the next position until index equals the array length. Example: with 3
                // assignees, responses for positions 0, 1 and 2 arrive, and after the third index
                // is 3, so the overlay is removed.
                if (actionType != null && actionType.equals("Edit")) {
                    JSONArray assignJsonArray = null;
                    if (indexObject.has("assigneeDetails")) {
                        assignJsonArray = indexObject.getJSONArray("assigneeDetails");
                    }
                    // A missing assigneeDetails array makes this throw; the catch below removes
                    // the overlay and the chain stops.
                    if (index == assignJsonArray.length()) {
                        ProgressOverlay.removeProgress();
                    } else {
                        JSONObject jsonObject = assignJsonArray.optJSONObject(index);
                        String oIdExtApp = jsonObject.optString("objectId", "0");
                        String oRefIdExtApp = jsonObject.optString("objectRefId", "0");
                        // The next request's tag carries the new position so its response
                        // continues the chain.
                        tag = "appByObjectForAttendees_";
                        getAppObjectId(Long.parseLong(oIdExtApp), Long.parseLong(oRefIdExtApp), this, tag.concat(String.valueOf(index)).concat("_").concat(oIdExtApp).concat("_").concat(oRefIdExtApp));
                    }
                } else {
                    // Outside Edit only one lookup is made, by callAppObjectIdForDefaultData, so
                    // its result goes straight into the field.
                    updateAssociateForDefaultData("Attendees");
                    ProgressOverlay.removeProgress();
                }
            } catch (Exception e) {
                ProgressOverlay.removeProgress();
            }

        } else if (tag.startsWith("appByObjectForAssociatedWith_")) {

            try {
                String[] strings = tag.split("_");
                int index = Integer.parseInt(strings[1]) + 1;
                String oId = strings[2];

                JSONObject appsJson = new JSONObject(response);
                JSONArray associatedObjectsJsonArray = null, appsJsonArray = null;
                if (associateMap != null && associateMap.size() > 0 && associateMap.containsKey(oId)) {
                    appsJsonArray = associateMap.get(oId);
                    appsJsonArray.put(appsJson);
                } else {
                    appsJsonArray = new JSONArray();
                    appsJsonArray.put(appsJson);
                }

                if (associateMap != null && appsJsonArray != null) {
                    associateMap.put(oId, appsJsonArray);
                }

                if (actionType != null && actionType.equals("Edit")) {

                    if (indexObject.has("associatedObjects")) {
                        associatedObjectsJsonArray = indexObject.getJSONArray("associatedObjects");
                    }
                    if (associatedObjectsJsonArray == null) {
                        if (indexObject.has("associations")) {
                            associatedObjectsJsonArray = indexObject.getJSONArray("associations");
                        }
                    }

                    // When neither array exists this throws and the catch below removes the
                    // overlay.
                    if (index == associatedObjectsJsonArray.length()) {
                        ProgressOverlay.removeProgress();
                    } else {
                        JSONObject jsonObject = associatedObjectsJsonArray.optJSONObject(index);
                        String oIdExtApp = jsonObject.optString("objectId", "0");
                        String oRefIdExtApp = jsonObject.optString("objectRefId", "0");
                        tag = "appByObjectForAssociatedWith_";
                        getAppObjectId(Long.parseLong(oIdExtApp), Long.parseLong(oRefIdExtApp), this, tag.concat(String.valueOf(index)).concat("_").concat(oIdExtApp).concat("_").concat(oRefIdExtApp));
                    }
                } else {
                    updateAssociateForDefaultData("Associated With");
                    ProgressOverlay.removeProgress();
                }
            } catch (Exception ex) {
                ProgressOverlay.removeProgress();
            }
        }
    }

    /**
     * Receives the Tags fragment's result and redraws the tag field; the labels container is
     * preferred and the tags container is the fallback.
     */
    public void onTagSelect(List<DropDown> addedList, Map<String, DropDown> removedList, String fragmentTag, boolean isSettingsUpdated) {

        if ("Tags".equals(fragmentTag)) {
            ViewGroup tagViewGroup = (ViewGroup) pageContainer.findViewWithTag("labels~valueContainer");

            if (tagViewGroup == null) {
                tagViewGroup = (ViewGroup) pageContainer.findViewWithTag("tags~valueContainer");
            }
            commonUtil.updateTagsView(tagViewGroup, addedList, removedList);
        }

        if (isSettingsUpdated) {
            // onSettingsUpdated has an empty body in this class, so this message is not shown
            // here.
            onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }

    /**
     * Attaches click listeners to the tag button, the attendees add button and the association add
     * button, each only if its view exists in the given container.
     */
    public void handleSearchSelectClickEvent(ViewGroup pageContainer, String analyticsScreenName, boolean isAdvancedSearch) {

        ImageView tagImageView = (ImageView) pageContainer.findViewWithTag("labels");
        ViewGroup assignedContainer = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
        ViewGroup associatedContainer = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");

        // Forms use either a "labels" or a "tags" field; labels is tried first.
        if (tagImageView == null) {
            tagImageView = (ImageView) pageContainer.findViewWithTag("tags");
        }
        if (tagImageView != null) {
            tagImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View tagsView) {
                    // With no cached tag list the list is requested first, and the "getTags"
                    // response opens the page; with a cached list the page opens only when online,
                    // otherwise a confirmation is shown.
                    if (defaultConstants.getActivitiesTagsList() == null) {
                        commonUtil.getActivitiesTagsList(ActivitiesCreate.this, "getTags");
                    } else {
                        if (commonUtil.isConnectingToInternet()) {
                            AppCommonUtil.hideSoftKeyboard(context, tagsView);
                            openTagsPage();
                        } else {
                            commonUtil.showConfirmation(tagsView);
                        }
                    }
                }
            });
        }

        if (assignedContainer != null) {
            // Stored in a field so the listener below reads the container at click time.
            llAttendeesContainer = assignedContainer.findViewById(R.id.ll_value_container);
            ImageView tpsImageView = (ImageView) assignedContainer.findViewById(R.id.iv_add);
            if (tpsImageView != null) {
                tpsImageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View assignView) {

                        if (commonUtil.isConnectingToInternet()) {

                            AppCommonUtil.hideSoftKeyboard(context, assignView);
                            AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();

                            // This fragment is passed as both listeners, so picker changes return
                            // through updateAssociate and deleteAssignee.
                            attendeesAndAssociation.initAttendeesAndAssociation(llAttendeesContainer, "Attendees", ActivitiesCreate.this, ActivitiesCreate.this, objectId);

                            Bundle associateBundle = new Bundle();

                            associateBundle.putString("Tags", "Attendees");
                            associateBundle.putString("analytics_screenName", analyticsScreenName);
                            attendeesAndAssociation.setArguments(associateBundle);

                            // Current fragments are hidden and the picker is added on the back
                            // stack, so pressing back returns to this form with its field values
                            // intact.
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            commonUtil.hideFragment(fragmentManager, fragmentTransaction);
                            fragmentTransaction.add(R.id.fl_right_container, attendeesAndAssociation, "AttendeesAssociation");
                            fragmentTransaction.addToBackStack("AttendeesAssociation");
                            fragmentTransaction.commit();
                        } else {
                            // The button is made non-clickable while the offline confirmation is
                            // shown.
                            assignView.setClickable(false);
                            commonUtil.showConfirmation(assignView);
                        }
                    }
                });
            }
        }

        // Association picker flow; unlike attendees, the keyboard is hidden before the
        // connectivity check.
        if (associatedContainer != null) {

            llAssociateContainer = associatedContainer.findViewById(R.id.ll_value_container);
            ImageView tpsImageView = (ImageView) associatedContainer.findViewById(R.id.iv_add);
            if (tpsImageView != null) {
                tpsImageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View associateView) {
                        AppCommonUtil.hideSoftKeyboard(context, associateView);

                        if (commonUtil.isConnectingToInternet()) {

                            AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();

                            attendeesAndAssociation.initAttendeesAndAssociation((ViewGroup) llAssociateContainer, "Association", (OnUpdateAssociate) ActivitiesCreate.this);

                            Bundle associateBundle = new Bundle();

                            associateBundle.putString("Tags", "Association");
                            associateBundle.putString("analytics_screenName", analyticsScreenName);
                            // Only notes pass the contact-visibility flag, taken from
                            // ContactConstants.
                            if (objectId == AppConstants.ACTIVITY_NOTE) {
                                associateBundle.putBoolean("isContactShow", ContactConstants.getContactConstantsInstance().getIsNoteCreate());
                            }

                            // Already associated ids are passed so the picker can show them as
                            // checked.
                            associateBundle.putStringArrayList("TagsChecked", associateIds);
                            if (isFrom != null && "App".equals(isFrom)) {
                                associateBundle.putBoolean("isAppViewPage", true);
                                associateBundle.putLong("globalObjectId", objectId);
                            }

                            attendeesAndAssociation.setArguments(associateBundle);

                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            commonUtil.hideFragment(fragmentManager, fragmentTransaction);
                            fragmentTransaction.add(R.id.fl_right_container, attendeesAndAssociation, "AttendeesAssociation");
                            fragmentTransaction.addToBackStack("AttendeesAssociation");
                            fragmentTransaction.commit();
                        } else {
                            associateView.setClickable(false);
                            commonUtil.showConfirmation(associateView);
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts the Edit lookup chain at position 0 for "Associated With" or "Attendees";
     * onHttpResponse requests the remaining positions. Requires indexObject; any failure,
     * including an unknown from value, a missing array or non-numeric ids, is swallowed and no
     * request is sent.
     */
    public void callAppObjectId(String from) {
        try {
            JSONObject associateJsonObject = null;
            String tag = null;
            if (from.equals("Associated With")) {
                JSONArray associatedObjectsJsonArray = null;
                if (indexObject.has("associatedObjects")) {
                    associatedObjectsJsonArray = indexObject.getJSONArray("associatedObjects");
                }
                if (associatedObjectsJsonArray == null) {
                    if (indexObject.has("associations")) {
                        associatedObjectsJsonArray = indexObject.getJSONArray("associations");
                    }
                }
                associateJsonObject = associatedObjectsJsonArray.optJSONObject(0);
                tag = "appByObjectForAssociatedWith_";
            } else if (from.equals("Attendees")) {
                JSONArray assignJsonArray = null;
                if (indexObject.has("assigneeDetails")) {
                    assignJsonArray = indexObject.getJSONArray("assigneeDetails");
                }
                associateJsonObject = assignJsonArray.optJSONObject(0);
                tag = "appByObjectForAttendees_";
            }
            // Missing ids default to "0". Example tag: "appByObjectForAssociatedWith_0_12_42" for
            // objectId 12 and objectRefId 42.
            String oIdExtApp = associateJsonObject.optString("objectId", "0");
            String oRefIdExtApp = associateJsonObject.optString("objectRefId", "0");
            getAppObjectId(Long.parseLong(oIdExtApp), Long.parseLong(oRefIdExtApp), this, tag.concat("0").concat("_").concat(oIdExtApp).concat("_").concat(oRefIdExtApp));
        } catch (Exception e) {

        }
    }

    /**
     * Makes a single lookup at position 0 for a create form; the non-Edit branch of onHttpResponse
     * stores the result and fills the field. An unknown from value or non-numeric id is swallowed.
     */
    public void callAppObjectIdForDefaultData(String from, String oId, String oRefId) {
        try {
            String tag = null;
            if (from.equals("Associated With")) {
                tag = "appByObjectForAssociatedWith_";
            } else if (from.equals("Attendees")) {
                tag = "appByObjectForAttendees_";
            }
            getAppObjectId(Long.parseLong(oId), Long.parseLong(oRefId), this, tag.concat("0").concat("_").concat(oId).concat("_").concat(oRefId));
        } catch (Exception e) {

        }
    }

    /**
     * Opens the Tags fragment on the shared addedList and removedList with the cached tag list;
     * the selection returns through onTagSelect.
     */
    public void openTagsPage() {

        ViewGroup tagViewGroup = (ViewGroup) pageContainer.findViewWithTag("labels~valueContainer");
        if (tagViewGroup == null) {
            tagViewGroup = (ViewGroup) pageContainer.findViewWithTag("tags~valueContainer");
        }

        Tags tags = new Tags();
        tags.initTags(this, AppConstants.OBJECT_ACTIVITIES, "Tags",
                tagViewGroup, addedList, removedList,
                defaultConstants.getActivitiesTagsList());

        Bundle appCreateBundle = new Bundle();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        appCreateBundle.putString("Tags", "Tags");
        appCreateBundle.putString("analytics_screenName", analyticsScreenName);

        // Search forms open the picker with isCreate false; every other action sets isCreate and
        // isFromActivity to true.
        if ("AdvancedSearch".equals(actionType)) {
            appCreateBundle.putBoolean("isCreate", false);
        } else {
            appCreateBundle.putBoolean("isCreate", true);
            appCreateBundle.putBoolean("isFromActivity", true);
        }
        tags.setArguments(appCreateBundle);

        commonUtil.hideFragment(fragmentManager, fragmentTransaction);
        fragmentTransaction.add(R.id.fl_right_container, tags, "Tags");
        fragmentTransaction.addToBackStack("Tags");
        fragmentTransaction.commit();
    }

    /**
     * Will show option menu
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();

        inflater.inflate(R.menu.activities_menu, menu);
        MenuItem createItem = menu.findItem(R.id.action_create);
        // Removing the icon makes the item show its text title.
        createItem.setIcon(0);
        String title;
        switch (actionType != null ? actionType : "Create") {
            case "Edit":
            case "Reschedule": {
                title = this.getResources().getString(R.string.update_string);
                break;
            }
            case "CompleteFromList": {
                title = this.getResources().getString(R.string.complete_string);
                break;
            }
            default: {
                title = this.getResources().getString(R.string.create_string);
                break;
            }
        }

        createItem.setTitle(title);
        createItem.setVisible(true);
    }

    /**
     * Home triggers the activity's back press; the create item collects the form data. Both paths
     * still return the superclass result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (id == R.id.action_create) {
            activityCreate(actionType);
        }
        return super.onOptionsItemSelected(item);
    }

    public void setHasOptionsMenu(boolean hasMenu) {

        super.setHasOptionsMenu(hasMenu);
    }

    /**
     * When the fragment becomes visible after creation and its arguments set "onBackNavigation",
     * the flag is copied into the arguments of the fragment named by "fragmentName", if that
     * fragment is found.
     */
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        if (!hidden) {

            if (isCreated) {

                if (getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation")) {
                    String currentFragment = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
                    Fragment fragment = getFragmentManager().findFragmentByTag(currentFragment);
                    if (fragment != null) {
                        fragment.getArguments().putBoolean("onBackNavigation", true);
                    }
                }
            }
        }
    }

    /**
     * Hides the soft keyboard so it does not stay open over the next screen.
     */
    public void onPause() {
        super.onPause();
        AppCommonUtil.hideSoftKeyboard(context, getView());
    }

    public void onAppClick(List<String> association, long appId) throws JSONException {

    }

    public void onAlertResponse(int whichButton, String tag, View clickedView) {

    }

    /**
     * Requests the app record for an object reference; ids found in extendedAppMap or customAppMap
     * are replaced by fixed ids before sending, and the response goes to onHttp with the given
     * tag.
     */
    public void getAppObjectId(long oId, long oRefId, OnHttpResponse onHttp, String tag) {
        String oIdExt = oId + "";
        if (AppConstants.extendedAppMap.containsKey(oId)) {
            oIdExt = "59";
        } else if (AppConstants.customAppMap.containsKey(oId)) {
            oIdExt = "330";
        }
        ConnectionList param = new ConnectionList();
        param.add(new VelvizaNameValuePair("objectId", oIdExt));
        param.add(new VelvizaNameValuePair("objectRefId", oRefId + ""));
        param.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/search?a=getAppById", param, onHttp, "get", tag, false);
    }

    /**
     * Returns "cases" for extended apps, "custom" for custom apps, and the given name otherwise;
     * setAssociatedObjects uses the result as a drawable name.
     */
    public String getExtendedAppAssociation(long objectId, String association) {
        if (AppConstants.extendedAppMap.containsKey(objectId)) {
            association = "cases";
        } else if (AppConstants.customAppMap.containsKey(objectId)) {
            association = "custom";
        }
        return association;
    }

    /**
     * Returns false only for custom sections of notes in CompleteFromList; every other combination
     * renders.
     */
    private boolean isSectionAllowToRender(String actionType, String sectionType) {
        if (("CompleteFromList".equals(actionType)) && (objectId == AppConstants.ACTIVITY_NOTE) && ("Custom".equals(sectionType))) {
            return false;
        }
        return true;
    }

    @Override
    public void onObjectSelect(String id, String data, String sectionName, String tagName, boolean isAdded, String s, ViewGroup viewGroup) {

    }

    @Override
    public void onUpdateState(View view) {

    }

    /**
     * Handles a picker selection: parses the choice's object data, appends it to associateMap or
     * attendeesMap under its dependent id, then refills each reference app field whose objectId
     * matches that id. Any failure, such as a null source or bad JSON, is swallowed.
     */
    @Override
    public void updateAssociate(DropDown dropDown, String sectionName) {
        if (dropDown != null) {
            try {
                JSONObject associateJsonObject = AppCommonUtil.getJSONObjectThrowJsonProcessingException((dropDown.getObjectData()).toString());
                JSONArray associateJsonArray = null, attendeesJsonArray = null;
                boolean isAssociated = false;
                if (dropDown.getFrom().equals("Associated With")) {
                    if (associateMap.containsKey(dropDown.getDependentId())) {
                        associateJsonArray = associateMap.get(dropDown.getDependentId());
                    }

                    if (associateJsonArray == null) {
                        associateJsonArray = new JSONArray();
                    }
                    associateJsonArray.put(associateJsonObject);
                    associateMap.put(dropDown.getDependentId(), associateJsonArray);
                    // Only "Associated With" sets this, so an attendee pick cannot fill an
                    // associatedWithList field.
                    isAssociated = true;
                } else if (dropDown.getFrom().equals("Attendees")) {
                    if (attendeesMap.containsKey(dropDown.getDependentId())) {
                        attendeesJsonArray = attendeesMap.get(dropDown.getDependentId());
                    }

                    if (attendeesJsonArray == null) {
                        attendeesJsonArray = new JSONArray();
                    }

                    attendeesJsonArray.put(associateJsonObject);
                    attendeesMap.put(dropDown.getDependentId(), attendeesJsonArray);
                }

                // Both maps are re-read after the update, so a field of the other kind with the
                // same id is refreshed too.
                associateJsonArray = associateMap.get(dropDown.getDependentId());
                attendeesJsonArray = attendeesMap.get(dropDown.getDependentId());

                for (Map.Entry map : layoutGeneration.referenceAppField.entrySet()) {
                    JSONObject referenceAppJsonObject = (JSONObject) map.getValue();
                    if (referenceAppJsonObject != null && referenceAppJsonObject.optString("objectId").equals(dropDown.getDependentId())) {
                        String tagName = referenceAppJsonObject.optString("tagName");
                        Map<String, JSONObject> fieldMap = new HashMap<>();
                        fieldMap.put(map.getKey().toString(), referenceAppJsonObject);
                        // Only the first stored record is shown; later additions do not replace
                        // it.
                        if (isAssociated && tagName.equals("associatedWithList") && associateJsonArray != null && associateJsonArray.length() > 0) {
                            commonUtil.setReferenceAppFieldValue(fieldMap, associateJsonArray.get(0).toString(), tagName, pageContainer, null, null, false, actionType, layoutGeneration, objectId);
                        } else if (tagName.equals("assignedToList") && attendeesJsonArray != null && attendeesJsonArray.length() > 0) {
                            commonUtil.setReferenceAppFieldValue(fieldMap, attendeesJsonArray.get(0).toString(), tagName, pageContainer, null, null, false, actionType, layoutGeneration, objectId);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fills reference fields from lookups made for a create form: attendees are read under a fixed
     * id string, associations under this form's objectId, matching the keys onHttpResponse stored.
     * Failures are swallowed.
     */
    public void updateAssociateForDefaultData(String from) {
        try {
            JSONArray associateJsonArray = null, attendeesJsonArray = null;
            boolean isAssociated = false;
            String id = "8";
            if (from.equals("Associated With")) {
                id = String.valueOf(objectId);
                isAssociated = true;
            }

            associateJsonArray = associateMap.get(id);
            attendeesJsonArray = attendeesMap.get(id);

            for (Map.Entry m : layoutGeneration.referenceAppField.entrySet()) {
                JSONObject referenceAppJsonObject = (JSONObject) m.getValue();

                // Only fields whose objectId equals the chosen id string are filled.
                if (referenceAppJsonObject != null && referenceAppJsonObject.optString("objectId").equals(id)) {
                    String tagName = referenceAppJsonObject.optString("tagName");
                    Map<String, JSONObject> fieldMap = new HashMap<>();
                    fieldMap.put(m.getKey().toString(), referenceAppJsonObject);
                    if (isAssociated && tagName.equals("associatedWithList") && associateJsonArray != null && associateJsonArray.length() > 0) {
                        commonUtil.setReferenceAppFieldValue(fieldMap, associateJsonArray.get(0).toString(), tagName, pageContainer, null, null, false, actionType, layoutGeneration, objectId);
                    } else if (tagName.equals("assignedToList") && attendeesJsonArray != null && attendeesJsonArray.length() > 0) {
                        commonUtil.setReferenceAppFieldValue(fieldMap, attendeesJsonArray.get(0).toString(), tagName, pageContainer, null, null, false, actionType, layoutGeneration, objectId);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSettingsUpdated(String message) {

    }

    @Override
    public void deleteAssociate(DropDown dropDown) {

        // Association and attendee removals share the same removal logic.
        removeRefAppData(dropDown);
    }

    /**
     * Removes the first stored record that contains the choice's id anywhere in its JSON, writes
     * both arrays back, and refreshes matching reference fields: the first remaining record is
     * shown, or the field is cleared with "{}" when none remains. Failures are swallowed.
     */
    private void removeRefAppData(DropDown dropDown) {

        if (dropDown != null) {
            try {

                JSONArray associateJsonArray = null, attendeesJsonArray = null;
                associateJsonArray = associateMap.get(dropDown.getDependentId());
                attendeesJsonArray = attendeesMap.get(dropDown.getDependentId());
                boolean isAssociated = false;

                if (dropDown.getFrom().equals("Associated With")) {
                    isAssociated = true;
                    if (associateJsonArray != null) {
                        for (int i = 0; i < associateJsonArray.length(); i++) {
                            JSONObject associateJsonObject = associateJsonArray.getJSONObject(i);
                            boolean isIdFound = isIdFound(dropDown.getId(), associateJsonObject);
                            if (isIdFound) {
                                // The loop stops after the first match, so only one record is
                                // removed even when several contain the id.
                                associateJsonArray.remove(i);
                                break;
                            }
                        }
                    }
                } else if (dropDown.getFrom().equals("Attendees")) {
                    if (attendeesJsonArray != null) {
                        for (int i = 0; i < attendeesJsonArray.length(); i++) {
                            JSONObject attendeesJsonObject = attendeesJsonArray.getJSONObject(i);
                            boolean isIdFound = isIdFound(dropDown.getId(), attendeesJsonObject);
                            if (isIdFound) {
                                attendeesJsonArray.remove(i);
                                break;
                            }
                        }
                    }
                }

                // Both arrays are stored back even when null, which leaves a key mapped to null.
                associateMap.put(dropDown.getDependentId(), associateJsonArray);
                attendeesMap.put(dropDown.getDependentId(), attendeesJsonArray);

                for (Map.Entry m : layoutGeneration.referenceAppField.entrySet()) {
                    JSONObject referenceAppJsonObject = (JSONObject) m.getValue();
                    if (referenceAppJsonObject != null && referenceAppJsonObject.optString("objectId").equals(dropDown.getDependentId())) {
                        Map<String, JSONObject> fieldMap = new HashMap<>();
                        fieldMap.put(m.getKey().toString(), referenceAppJsonObject);
                        // An association with no records left falls through to the attendee array,
                        // and only when that is empty too is the field cleared. Example: records A
                        // and B, removing A makes the field show B.
                        if (isAssociated && associateJsonArray != null && associateJsonArray.length() > 0) {
                            commonUtil.setReferenceAppFieldValue(fieldMap, associateJsonArray.get(0).toString(), referenceAppJsonObject.optString("tagName"), pageContainer, null, null, false, actionType, layoutGeneration, objectId);
                        } else {
                            if (attendeesJsonArray != null && attendeesJsonArray.length() > 0) {
                                commonUtil.setReferenceAppFieldValue(fieldMap, attendeesJsonArray.get(0).toString(), referenceAppJsonObject.optString("tagName"), pageContainer, null, null, false, actionType, layoutGeneration, objectId);
                            } else {
                                // Clearing passes the whole referenceAppField map and the flag
                                // true, unlike the single-field updates above.
                                commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, "{}", referenceAppJsonObject.optString("tagName"), pageContainer, null, null, true, actionType, layoutGeneration, objectId);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Searches depth-first through every value of the object and its nested objects and arrays; a
     * String equal to id, or an Integer whose decimal text equals it, is a match. Example:
     * {"a":{"id":42}} with "42" is true. Other number types do not match, and any exception, such
     * as an array holding non-objects, returns false.
     */
    private boolean isIdFound(String id, JSONObject jsonObject) {

        try {
            Iterator<String> keyIt = jsonObject.keys();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                Object object = jsonObject.get(key);
                if (object instanceof JSONObject) {
                    if (isIdFound(id, (JSONObject) object)) {
                        return true;
                    }
                } else if (object instanceof JSONArray) {
                    JSONArray objectjsonArray = (JSONArray) object;
                    for (int i = 0; i < objectjsonArray.length(); i++) {
                        if (isIdFound(id, objectjsonArray.getJSONObject(i))) {
                            return true;
                        }
                    }
                } else if (object instanceof String) {
                    String value = (String) object;
                    if (value.equals(id)) {
                        return true;
                    }
                } else if (object instanceof Integer) {
                    Integer value = (Integer) object;
                    if (value.toString().equals(id)) {
                        return true;
                    }
                }

            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void deleteAssignee(DropDown dropDown) {
        removeRefAppData(dropDown);
    }

    /**
     * Adds one existing association to the association container as a choice whose id is oRefId
     * and dependent id is oId, with an icon looked up by app name. For "Tasks" and "My Agenda" the
     * id becomes the shown name and the employee icon is used.
     */
    public void setAssociatedObjects(ViewGroup viewGroup, String id, String name, long oId, long oRefId, Resources res) {
        llAssociateContainer = viewGroup.findViewById(R.id.ll_value_container);
        DropDown dropDown = new DropDown();
        dropDown.setDependentId(String.valueOf(oId));

        boolean isTaskOrAgenda = "Tasks".equals(name) || "My Agenda".equals(name);
        dropDown.setName(isTaskOrAgenda ? id : name);
        int iconId = 0;
        if (isTaskOrAgenda) {
            iconId = R.drawable.employee;
        } else {
            String newName = "employee";
            // Apps missing from objectIdToAppNameMap keep the name "employee"; found names are
            // lowercased and passed through replaceOneCharacter with space and underscore.
            if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(oId))) {
                name = commonUtil.objectIdToAppNameMap.get(String.valueOf(oId));
                name = name.toLowerCase(Locale.getDefault());
                newName = commonUtil.replaceOneCharacter(name, " ", "_");
            }
            // Extended and custom apps override the derived name with "cases" or "custom".
            newName = getExtendedAppAssociation(oId, newName);
            // If res or context is null the icon id stays 0.
            if (res != null && context != null) {
                // These names are remapped to the matching drawable names. Example: "workorders"
                // becomes "work_orders"; when no drawable matches, getIdentifier returns 0.
                if ("workorders".equals(newName)) {
                    newName = "work_orders";
                } else if ("timesheet".equals(newName)) {
                    newName = "timesheets";
                } else if ("expense_report".equals(newName) || "expensereports".equals(newName)) {
                    newName = "expense_reports";
                } else if ("salesreturns".equals(newName)) {
                    newName = "sales_returns";
                }
                iconId = res.getIdentifier(newName, "drawable", context.getPackageName());
            }
        }
        dropDown.setId(String.valueOf(oRefId));
        commonUtil.updateAttendeesAndAssociations(context, dropDown, llAssociateContainer, iconId, true, this, "", null, false, false);
    }

    @Override
    public void onRemoveTag(String from, Object tag) {

    }


    @Override
    public void recordNotFound() {
    }

    /**
     * Returns null in this class, so callers must handle a null parameter list.
     */
    public ConnectionList getAdvancedSearchParams() {
        return null;
    }
}
