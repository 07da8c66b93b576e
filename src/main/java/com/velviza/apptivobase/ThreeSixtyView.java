/*
 * Shows, for one host record, a paged list of related records from an app picked in a spinner,
 * with link and create buttons. onCreateView reads the host ids and record JSON from the
 * arguments, builds the privilege-filtered app list and wires all listeners. A spinner selection
 * resets paging, checks plan access, sets button visibility and reaches getAppList either directly
 * or after a server link-access check answered in onHttpResponse. getAppList picks an endpoint for
 * each host/app pair; onHttpResponse replaces or appends rows, and ScrollListener asks for further
 * 25-row pages through the shared startIndex, countOfRecords, isCalled and viewMore fields. Search
 * selections return through onObjectSelect and addObject, whose replies reload the list.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.MobileViews;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customapp.DynamicAppConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HTTP callback for every request it sends, telling replies apart by the request tag
 * string, and as the selection callback for the search screen opened by the Add button.
 */
public class ThreeSixtyView extends Fragment implements OnHttpResponse,OnObjectSelect{

    Context context;
    VelvizaHomePage velvizaHomePage;
/**
 * Apps offered in the spinner, built by setDefaultAndObjects. It stays null when context was
 * missing and is empty when nothing passes the privilege filter; in both cases the spinner is
 * hidden.
 */
List<DropDown> app360Objects;
    View view;
    AppCommonUtil commonUtil = null;
    AppUtil appUtil = null;
    /**
     * Host record parsed from indexData in onCreateView. It stays null when indexData is empty or
     * not valid JSON, and it is read only for the opportunity lock flag; getAppList and addObject
     * parse their own copies.
     */
    JSONObject detailObject;
    /**
     * JSON text of the host record from the arguments, defaulting to an empty string; several
     * methods re-parse it to read customer, contact, project and lock fields.
     */
    String indexData;
    /**
     * objectId identifies the host app and objectRefId the host record; both default to 0 when the
     * arguments lack them.
     */
    long  objectId = 0,objectRefId = 0;
    /**
     * appObjectId is the selected app's id kept as a string and parsed with Long.parseLong
     * wherever a number is needed, so it must hold digits. default360ObjectId is the id the
     * spinner starts on.
     */
    String objectRefName,appObjectName,appObjectId,isFrom,default360ObjectId;
    /**
     * objectHelper describes the host app and appObjectHelper the currently selected app; the
     * latter is rebuilt on each selection and in onHiddenChanged.
     */
    RenderHelper objectHelper;
    RenderHelper appObjectHelper;
    Spinner spApps;
    TextView tvApps, tvNoViews;
    ListView listView;
    ListAdapter listAdapter;
    Button btAdd, btCreate;
    /**
     * listData is the very list the adapter wraps, so appending to it and notifying the adapter
     * extends the visible list. listHelper is the slot list the adapter refills for each row it
     * draws.
     */
    List<JSONObject> listData, listHelper;
    /**
     * startIndex is the offset of the last requested page and countOfRecords the server's total
     * for the selected app; ScrollListener compares them to decide whether another page exists.
     */
    int startIndex = 0, countOfRecords;
    /**
     * Maps an app id in string form to the privilege name checked for it. It is filled in
     * onCreateView before setDefaultAndObjects reads it, and it also supplies the actionString
     * sent by getAppAccess.
     */
    HashMap<String,String> objectIdToAppAccess = new HashMap<>();
    LinearLayout llButtonContainer;
    LinearLayout appContainer;
    /**
     * Blocks ScrollListener: true while a further page is loading or once the adapter holds
     * countOfRecords rows, false while more rows remain.
     */
    boolean isCalled = false;
    /**
     * Attribute array of the selected dropdown entry, sent as the attributes parameter whenever it
     * is non-null.
     */
    private JSONArray attribute;
    /**
     * When true, the next getAppList reply is appended to listData instead of replacing it;
     * ScrollListener sets it and every fresh load clears it.
     */
    boolean viewMore = false;

    /**
     * Builds the view, reads the arguments, fills the app spinner and installs the listeners. The
     * first list load is not started here directly but through the spinner's selection callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(
                R.layout.three_sixty_view, container, false);

        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        // The host activity must be a VelvizaHomePage; any other activity makes this cast throw
        // ClassCastException.
        velvizaHomePage = (VelvizaHomePage) getActivity();
        appUtil = new AppUtil(context);
        listHelper = new ArrayList<>();
        spApps = (Spinner) view.findViewById(R.id.sp_apps);
        tvApps = (TextView) view.findViewById(R.id.tv_apps);
        tvNoViews = (TextView) view.findViewById(R.id.tv_no_view_found);
        listView = (ListView) view.findViewById(R.id.list_view);
        btAdd = (Button) view.findViewById(R.id.bt_add);
        btCreate = (Button) view.findViewById(R.id.bt_create);
        llButtonContainer = (LinearLayout) view.findViewById(R.id.ll_button_container);
        appContainer = (LinearLayout) view.findViewById(R.id.app_container);
		// Spinner position to preselect; it stays 0, the first app, when default360ObjectId
		// matches no entry.
		int default360Index = 0;

        // getArguments() must be non-null here; each missing key falls back to 0, null or an empty
        // string rather than failing.
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong(
                "objectId") : 0;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong(
                "objectRefId") : 0;
        objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString(
                "objectRefName") : null;
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;
        indexData = getArguments().containsKey("indexData") ? getArguments().getString("indexData") : "";
        // Must run before setDefaultAndObjects, which reads the host's 360 app list and default
        // app from this helper.
        objectHelper = AppUtil.getRenderHelperInstance(objectId, context, null);

        // Keys are string ids because appObjectId and the dropdown ids are strings. The map must
        // be complete before setDefaultAndObjects runs its privilege check.
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_CONTACTS),"CRM_ACCESS_CONTACTS");
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES),"CRM_ACCESS_OPPORTUNITIES");
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_LEADS),"CRM_MANAGE_LEADS");
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_INVOICE),"INVOICE_ACCESS_INVOICES");
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_CASES),"CSM_VIEW_CASES");
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_WORKODERS),"FIN_VIEW_WORKORDERS");
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_CUSTOMERS),"CRM_VIEW_ACCOUNTS");
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_ESTIMATES),"FIN_VIEW_ESTIMATES");
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_TIMESHEETS),"PRJ_VIEW_TIMESHEETS");
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_ORDERS),"CRM_VIEW_ORDERS");
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_PROJECTS),"PRJ_ACCESS_PROJECT_MANAGEMENT");
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_PURCHASE_ORDERS),"PUR_ACCESS_PURCHASEORDERS");
        objectIdToAppAccess.put(String.valueOf(AppConstants.OBJECT_SUPPLIER),"PUR_ACCESS_SUPPLIERS");

        // Runs after context and commonUtil are set; with a null context it leaves app360Objects
        // null and the spinner branch below is skipped.
        setDefaultAndObjects();

        // A parse failure is only logged and leaves detailObject null, which the opportunity
        // branch of the spinner listener treats as an unlocked record.
        if(indexData != null && !"".equals(indexData)){
            try {
                detailObject = new JSONObject(indexData);

            } catch (JSONException e) {
                Log.d("ThreeSixtyView","onCreateView: "+e.getMessage());
            }
        }

        // Initial button state by host: these hosts hide the whole button bar, while customer and
        // invoice hosts keep the bar but lose Add. When access is granted, the spinner listener
        // then resets visibility for opportunity, invoice, order, expense report, lead, project
        // and customer hosts according to the selected app.
        if(objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId) || objectId == AppConstants.OBJECT_OPPORTUNITIES
                || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_PROJECTS || objectId == AppConstants.OBJECT_SUPPLIER
                || objectId == AppConstants.OBJECT_PROPERTIES || objectId == AppConstants.OBJECT_TIMESHEETS || objectId == AppConstants.OBJECT_ESTIMATES
                || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS|| objectId == AppConstants.OBJECT_RECEIVING
                || AppConstants.customAppMap.containsKey(objectId)){

            llButtonContainer.setVisibility(View.GONE);

        }else if(objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_INVOICE){
            btAdd.setVisibility(View.GONE);
        }

        String analyticsName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration";

        AppAnalyticsUtil.setAnalytics(analyticsName+ ": 360\u00b0 View");


        tvApps.setText(R.string.app);

        // A null or empty app list skips all spinner setup and goes to the else branch, which
        // shows the no-apps message instead.
        if(spApps != null && app360Objects != null && app360Objects.size() > 0 ){
            // The adapter gets the same list object, so spinner positions match app360Objects
            // indices.
            FillDropDownData fillDropDownData = new FillDropDownData(context,
                    android.R.layout.simple_spinner_item,
                    app360Objects);
            spApps.setAdapter(fillDropDownData);

			// Linear search for the default app's position; the loop stops at the first matching
			// id.
			for(int i = 0; i< spApps.getCount(); i++ ) {
				DropDown app360Object = (DropDown) spApps.getItemAtPosition(i);
				if(app360Object != null && default360ObjectId.equals(app360Object.getId())){
					default360Index = i;
					break;
				}
			}
            // Android reports the spinner's current selection to its listener after layout, so
            // this position also decides which app the first load uses.
            spApps.setSelection(default360Index);

            spApps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The selected item is read instead of the position argument; it is null only
                    // with an empty adapter, and then nothing happens.
                    DropDown tempObject = (DropDown) spApps.getSelectedItem();

                    if(tempObject != null){

                        // A new app starts from page 0 and its reply replaces the old rows;
                        // without this reset the previous app's offset and append mode would carry
                        // over.
                        startIndex = 0;
                        countOfRecords = 0;
                        viewMore = false;

                        // These three values drive every later request and row rendering for this
                        // app until another selection or onHiddenChanged changes appObjectId.
                        appObjectId = tempObject.getId();
                        appObjectName = tempObject.getName();
                        attribute = tempObject.getAttribute();
                        // Custom and extended apps are checked for plan access under the shared
                        // OBJECT_CUSTOM_APP id, other apps under their own id; a selected contacts
                        // app, for example, is checked as itself.
                        String appToPlanAccess = ((AppConstants.customAppMap.containsKey(Long.parseLong(appObjectId)) || AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId))) ? String.valueOf(AppConstants.OBJECT_CUSTOM_APP) : appObjectId);
                        JSONObject planAccess = commonUtil.checkPlanLevelAppAccess(appToPlanAccess);
                        // optBoolean yields false when isAppAccess is absent, so a reply without
                        // the flag counts as no access.
                        boolean isAccess = planAccess.optBoolean("isAppAccess");
                        String accessErrorMsg = planAccess.optString("errorMsg");

                        // Without access nothing is requested: the list and buttons are hidden and
                        // the returned error text is shown.
                        if(!isAccess){
                            llButtonContainer.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            tvNoViews.setVisibility(View.VISIBLE);
                            tvNoViews.setText(accessErrorMsg);
                        }else {


                            // A custom app whose collaboration settings are not loaded yet
                            // triggers a config fetch before its render helper is built.
                            if(AppConstants.customAppMap.containsKey(Long.parseLong(appObjectId)) && DynamicAppConstants.getInstance(Long.parseLong(appObjectId)).getCollaborationArray() == null){

                                VelvizaGlobalConfigData.dynamicAppConfigData.getConfigData(context, Long.parseLong(appObjectId));

                            }
                            // Built for the selected app; it supplies the empty-list message and
                            // the reference key used by onHttpResponse and the adapter.
                            appObjectHelper = AppUtil.getRenderHelperInstance(Long.parseLong(appObjectId), context, null);

                            // Button visibility for the selected app under each host; the branches
                            // below only show or hide the bar and its two buttons.
                            if(objectId == AppConstants.OBJECT_OPPORTUNITIES){

                                // A locked opportunity, isLocked equal to Y in any letter case,
                                // hides the bar whatever app is selected.
                                if(detailObject != null && "Y".equalsIgnoreCase(detailObject.optString("isLocked"))){

                                    llButtonContainer.setVisibility(View.GONE);

                                }else{
                                    // Under an opportunity, contacts allow both linking and
                                    // creating, cases only creating, and other apps neither.
                                    if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CONTACTS))){
                                        llButtonContainer.setVisibility(View.VISIBLE);
                                        btCreate.setVisibility(View.VISIBLE);
                                        btAdd.setVisibility(View.VISIBLE);

                                    }else if (appObjectId.equals(String.valueOf(AppConstants.OBJECT_CASES))){

                                        llButtonContainer.setVisibility(View.VISIBLE);
                                        btAdd.setVisibility(View.GONE);

                                    }else {

                                        llButtonContainer.setVisibility(View.GONE);
                                    }
                                }

                            }else if(objectId == AppConstants.OBJECT_INVOICE){

                                // Under an invoice, contacts allow linking; cases, estimates,
                                // orders, opportunities, projects and work orders allow creating
                                // only; anything else hides the bar. btCreate is not touched in
                                // this branch.
                                if(appObjectId.equals(AppConstants.OBJECT_CONTACTS.toString())){

                                    llButtonContainer.setVisibility(View.VISIBLE);
                                    btAdd.setVisibility(View.VISIBLE);

                                }else if (appObjectId.equals(AppConstants.OBJECT_CASES.toString()) || appObjectId.equals(AppConstants.OBJECT_ESTIMATES.toString())
                                        || appObjectId.equals(AppConstants.OBJECT_ORDERS.toString()) || appObjectId.equals(AppConstants.OBJECT_OPPORTUNITIES.toString())
                                        || appObjectId.equals(AppConstants.OBJECT_PROJECTS.toString()) || appObjectId.equals(AppConstants.OBJECT_WORKODERS.toString())){


                                    llButtonContainer.setVisibility(View.VISIBLE);
                                    btAdd.setVisibility(View.GONE);

                                }else {

                                    llButtonContainer.setVisibility(View.GONE);
                                }

                            }else if(objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_EXPENSE_REPORT){

                                // Order and expense report hosts hide the bar for every app that
                                // passes the access check.
                                llButtonContainer.setVisibility(View.GONE);

                            }else if(objectId == AppConstants.OBJECT_LEADS){

                                // Under a lead, contacts and opportunities show the bar with both
                                // buttons left as they were; other apps hide it.
                                if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CONTACTS)) || appObjectId.equals(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES))){

                                    llButtonContainer.setVisibility(View.VISIBLE);

                                }else {

                                    llButtonContainer.setVisibility(View.GONE);
                                }

                            }else if(objectId == AppConstants.OBJECT_PROJECTS){

                                // Under a project, only cases show the bar, and then with Add
                                // hidden.
                                if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CASES))){
                                    llButtonContainer.setVisibility(View.VISIBLE);
                                    btAdd.setVisibility(View.GONE);
                                }else {

                                    llButtonContainer.setVisibility(View.GONE);
                                }

                            }else if(objectId == AppConstants.OBJECT_CUSTOMERS){

                                // Under a customer, the listed standard apps and any extended app
                                // show the bar. Add was hidden for customer hosts in onCreateView
                                // and nothing here shows it again.
                                if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CASES)) || appObjectId.equals(String.valueOf(AppConstants.OBJECT_CONTACTS)) || appObjectId.equals(String.valueOf(AppConstants.OBJECT_ESTIMATES))
                                        || appObjectId.equals(String.valueOf(AppConstants.OBJECT_INVOICE)) || appObjectId.equals(String.valueOf(AppConstants.OBJECT_LEADS)) || appObjectId.equals(String.valueOf(AppConstants.OBJECT_ORDERS))
                                        || appObjectId.equals(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)) || appObjectId.equals(String.valueOf(AppConstants.OBJECT_PROJECTS))
                                        || appObjectId.equals(String.valueOf(AppConstants.OBJECT_WORKODERS)) || AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId))){

                                    llButtonContainer.setVisibility(View.VISIBLE);

                                }else {

                                    llButtonContainer.setVisibility(View.GONE);
                                }
                            }

                            // Applied after the host branches, so a custom selected app hides the
                            // bar whatever the host is.
                            if(AppConstants.customAppMap.containsKey(Long.parseLong(appObjectId))){

                                llButtonContainer.setVisibility(View.GONE);

                            }


                            // Standard apps need the server's link-access check first; its reply
                            // under tag getAccessToAppLinkAction starts getAppList in
                            // onHttpResponse. Extended apps skip the check. The second condition
                            // is the negation of the first, so exactly one of the two calls runs.
                            if (!AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId))) {

                                getAppAccess();

                            }else if(AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId))){

                                // Extended apps load the list directly with the current paging
                                // reset.
                                getAppList();
                            }
                        }

                    }

                }

                // A cleared selection does nothing, so the last list stays on screen.
                @Override
                public void onNothingSelected(AdapterView<?> parent) {


                }
            });

        }else {
            // With no apps to show, the app picker and list are hidden and only the message
            // remains.
            appContainer.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            tvNoViews.setVisibility(View.VISIBLE);
            tvNoViews.setText(R.string.no_apps_found);
        }

        // Pages in further rows as the user reaches the end of the list; see ScrollListener.
        listView.setOnScrollListener(new ScrollListener());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row tag is the record id set in ListAdapter.getView; an empty tag means no
                // id was found, and the click is ignored.
                String objectRefIdFromList = (String) view.getTag();

                if(objectRefIdFromList != null && !"".equals(objectRefIdFromList)){
                    // Removed so that onHiddenChanged, which reloads whenever this key exists,
                    // does not reload when the user returns from the record page.
                    getArguments().remove("dependentId");
                    // Both ids are parsed as longs, so the tag must be numeric.
                    commonUtil.showOverViewPage(Long.parseLong(appObjectId), Long.parseLong(objectRefIdFromList));

                }

            }
        });

        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared for the same reason as in the row click, before the search screen
                // replaces this fragment.
                getArguments().remove("dependentId");

                // Add only acts for lead, invoice and opportunity hosts; for any other host the
                // click does nothing.
                if(objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_OPPORTUNITIES){

                    String objectType = null;
                    // The objectType string tells the search screen what to list and is what
                    // onObjectSelect later switches on: contacts map to Select Contact and every
                    // other app to Select Opportunities.
                    if(appObjectId.equals(AppConstants.OBJECT_CONTACTS.toString())){
                        objectType = "Select Contact";

                        // For an opportunity with a customer the type also carries that customer;
                        // customer id 42 named Alpha gives Opportunity Customer Contact_42_Alpha,
                        // and onObjectSelect maps any type with that prefix back to Select
                        // Contact.
                        if(objectId == AppConstants.OBJECT_OPPORTUNITIES && indexData != null && !"".equals(indexData)){
                            try {
                                JSONObject indexJsonDataObject = new JSONObject(indexData);
                                // optString returns empty text for a missing key, so an
                                // opportunity without a customer keeps the plain Select Contact
                                // type.
                                String customerId = indexJsonDataObject.optString("opportunityCustomerId");
                                String customerName = indexJsonDataObject.optString("opportunityCustomer");
                                if(customerId != null && !"".equals(customerId)){
                                    objectType = "Opportunity Customer Contact_" + customerId + "_" + customerName;
                                }
                            } catch (JSONException e) {
                                Log.d("ThreeSixtyView","onClick: "+e.getMessage());
                            }
                        }
                    }else {
                        objectType = "Select Opportunities";
                    }

                    CommonSearchSelect commonSearchSelect = new CommonSearchSelect();

                    // Passes this fragment as the OnObjectSelect receiver, so the user's pick
                    // arrives in onObjectSelect.
                    commonSearchSelect.initCommonSearchSelect(ThreeSixtyView.this, objectType, false);

                    Bundle bundle = new Bundle();
                    // Marks the search screen as opened from this view.
                    bundle.putBoolean("isFromThreeSixty", true);
                    // context is the same host activity, so this cast matches the one made in
                    // onCreateView.
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

                    commonSearchSelect.setArguments(bundle);

                    // The fragment tag is the host record id plus a suffix; objectRefId 42 gives
                    // 42_CommonSearchSelect.
                    velvizaHomePage.switchFragment(commonSearchSelect, String.valueOf(objectRefId) + "_CommonSearchSelect");

                }
            }
        });

        btCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects prefill values for the selected app's create screen; objectName picks a
                // specific create form and stays null when no branch sets it.
                Bundle bundle = new Bundle();
                String objectName = null;

                // Customer hosts choose the form by selected app: invoices, estimates, timesheets
                // and projects each have a named form, other apps use the default.
                if(objectId == AppConstants.OBJECT_CUSTOMERS){

                    if(Long.parseLong(appObjectId) == AppConstants.OBJECT_INVOICE){

                        objectName = "Create_Invoice";

                    }else if(Long.parseLong(appObjectId) == AppConstants.OBJECT_ESTIMATES) {

                        objectName = "New_Estimate";

                    }else if(Long.parseLong(appObjectId) == AppConstants.OBJECT_TIMESHEETS) {

                        objectName = "New_Timesheet";

                    }else if(Long.parseLong(appObjectId) == AppConstants.OBJECT_PROJECTS) {

                        objectName = "New_Project";
                    }
                }


                // indexData must hold valid JSON here; an empty or malformed value throws, the
                // exception is only logged, and the create screen still opens without the host's
                // customer and contact fields.
                if(objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_LEADS){
                    try {
                        JSONObject indexJsonDataObject = new JSONObject(indexData);

                        // An opportunity passes its customer as the dependent record and, when
                        // present, its contact.
                        if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                            bundle.putString("dependentObjectRefId", indexJsonDataObject.optString("opportunityCustomerId"));
                            bundle.putString("dependentObjectRefName", indexJsonDataObject.optString("opportunityCustomer"));

                            String contactId = indexJsonDataObject.optString("opportunityContactId");
                            String contactName = indexJsonDataObject.optString("opportunityContact");

                            // optString returns an empty string for a missing key, so the contact
                            // is passed only when the host record names one.
                            if(!"".equals(contactId)) {

                                bundle.putString("contactId", contactId);
                                bundle.putString("contactName",contactName);

                            }

                        }else if (objectId == AppConstants.OBJECT_INVOICE){

                            // An invoice passes its customer and, when present, its contact, read
                            // from the customerId, customerName, contactId and contactName keys
                            // instead of the opportunity keys.
                            bundle.putString("dependentObjectRefId", indexJsonDataObject.optString("customerId"));
                            bundle.putString("dependentObjectRefName", indexJsonDataObject.optString("customerName"));

                            String contactId = indexJsonDataObject.optString("contactId");
                            String contactName = indexJsonDataObject.optString("contactName");

                            if(!"".equals(contactId)) {
                                bundle.putString("contactId", contactId);
                                bundle.putString("contactName",contactName);
                            }

                            // Under an invoice host, estimates and projects get named create
                            // forms; the customer branch above does not apply to invoice hosts, so
                            // nothing is overwritten.
                            if(Long.parseLong(appObjectId) == AppConstants.OBJECT_ESTIMATES){
                                objectName = "New_Estimate";
                            }else if(Long.parseLong(appObjectId) == AppConstants.OBJECT_PROJECTS){
                                objectName = "New_Project";
                            }
                        }
                        // The host record id is passed under invoiceId for all three hosts in this
                        // branch, opportunity and lead included.
                        bundle.putString("invoiceId", String.valueOf(objectRefId));

                    } catch (JSONException e) {
                        Log.d("ThreeSistyView::", "onClick: " + e.getMessage());
                    }
                }else if (objectId == AppConstants.OBJECT_PROJECTS){
                    // Project hosts pass themselves as projectId and projectName instead of as a
                    // dependent record.
                    bundle.putString("projectId", String.valueOf(objectRefId));
                    bundle.putString("projectName", String.valueOf(objectRefName));
                }else {

                    // Every remaining host passes its own record as the dependent record.
                    bundle.putString("dependentObjectRefId", String.valueOf(objectRefId));
                    bundle.putString("dependentObjectRefName", objectRefName);
                }
                // fromObjectId and dependentId in the bundle carry the host app id, while this
                // fragment's own arguments receive the selected app id below.
                bundle.putString("fromObjectId", String.valueOf(objectId));
                bundle.putString("dependentId",String.valueOf(objectId));
                bundle.putBoolean("isFromThreeSixty",true);
                // Makes onHiddenChanged reload the selected app's list when this fragment is shown
                // again after the create screen.
                getArguments().putString("dependentId",appObjectId);

                // The selected app id must be numeric; this fragment's tag is passed along with
                // the form name and bundle.
                AppUtil.switchObjectCreate(Long.parseLong(appObjectId), context, getTag(), objectName, bundle);

            }
        });

        return view;
    }

    /**
     * Only registers this fragment for options menu callbacks; no menu items are defined in this
     * class.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }


    /**
     * Reloads the list when another screen has left a dependentId in the arguments, and on showing
     * when isRefresh and refresh_page are both set.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Bundle argument = getArguments();
        // This check ignores the hidden flag, so it runs on both hiding and showing; the key is
        // not removed here, so each later change reloads again until a row click or Add removes
        // it.
        if(argument != null && argument.containsKey("dependentId") ) {
            startIndex = 0;
            viewMore = false;
            // The selected app becomes the id stored by the create flow, so the list and helper
            // match the app just created in; Long.parseLong below requires it to be numeric.
            appObjectId = getArguments().getString("dependentId");
            appObjectHelper = AppUtil.getRenderHelperInstance(Long.parseLong(appObjectId), context, null);
            // The load is posted with a 10 ms delay on a Handler of the calling thread, so
            // getAppList runs after this callback has returned.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getAppList();
                }
            }, 10);
        }

        // Refresh needs isRefresh and refresh_page both true; refresh_page is reset before loading
        // so one set flag yields one reload, while isRefresh stays set.
        if(!hidden && argument != null && argument.getBoolean("isRefresh",false)){

            boolean refreshPage = false;
            if(argument.containsKey("refresh_page")){
                refreshPage = argument.getBoolean("refresh_page");
            }

            if(refreshPage){
                getArguments().putBoolean("refresh_page",false);
                getAppList();
            }
        }
    }


    /**
     * Builds app360Objects from the host's 360 app list. Entries with an empty id or an id seen
     * earlier are skipped; implemented apps get a display name and are kept only for users with
     * the matching right; extended and custom apps are kept without a check; all others are
     * dropped.
     */
    private void setDefaultAndObjects() {

        if(context != null) {
            app360Objects = new ArrayList<DropDown>();
            // Read here and later matched against the spinner entries in onCreateView.
            default360ObjectId = objectHelper.getDefault360Object();

            if (objectHelper.get360Objects() != null && objectHelper.get360Objects().size() > 0) {
                DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                List<String> appToObjectList = new ArrayList<>();
                for (int i = 0; i < objectHelper.get360Objects().size(); i++) {
                    DropDown tempObject = objectHelper.get360Objects().get(i);
                    String objectId = tempObject.getId();
                    // appToObjectList records ids already taken, so a second entry with the same
                    // id is skipped even if its name differs.
                    if (objectId != null && !objectId.isEmpty() && !appToObjectList.contains(objectId)) {
                        appToObjectList.add(objectId);
                        // Long.parseLong throws NumberFormatException on a non-numeric id, which
                        // aborts onCreateView.
                        if (commonUtil.implementedObjects.contains(Long.parseLong(objectId))) {
                            // A name from objectIdToAppName wins; otherwise a known singular name
                            // becomes a plural label only when both name and id match, so Invoice
                            // with the invoice id becomes Invoices while Invoice with another id
                            // stays as is.
                            String appKey = AppConstants.objectIdToAppName.get(objectId);
                            if (appKey != null && !"".equals(appKey)) {
                                tempObject.setName(appKey);
                            }else if (("Service Work Order".equals(tempObject.getName()) || "Work Order".equals(tempObject.getName())) && String.valueOf(AppConstants.OBJECT_WORKODERS).equals(tempObject.getId())) {
                                tempObject.setName("Work Orders");
                            } else if ("Invoice".equals(tempObject.getName()) && String.valueOf(AppConstants.OBJECT_INVOICE).equals(tempObject.getId())) {
                                tempObject.setName("Invoices");
                            } else if ("Estimate".equals(tempObject.getName()) && String.valueOf(AppConstants.OBJECT_ESTIMATES).equals(tempObject.getId())) {
                                tempObject.setName("Estimates");
                            } else if (("Time Sheet".equals(tempObject.getName()) || "TimeSheet".equals(tempObject.getName())) && String.valueOf(AppConstants.OBJECT_TIMESHEETS).equals(tempObject.getId())) {
                                tempObject.setName("Time Sheets");
                            } else if ("Customer".equals(tempObject.getName()) && String.valueOf(AppConstants.OBJECT_CUSTOMERS).equals(tempObject.getId())) {
                                tempObject.setName("Customers");
                            } else if ("Contact".equals(tempObject.getName()) && String.valueOf(AppConstants.OBJECT_CONTACTS).equals(tempObject.getId())) {
                                tempObject.setName("Contacts");
                            } else if ("Lead".equals(tempObject.getName()) && String.valueOf(AppConstants.OBJECT_LEADS).equals(tempObject.getId())) {
                                tempObject.setName("Leads");
                            } else if ("Case".equals(tempObject.getName()) && String.valueOf(AppConstants.OBJECT_CASES).equals(tempObject.getId())) {
                                tempObject.setName("Cases");
                            } else if ("Order".equals(tempObject.getName()) && String.valueOf(AppConstants.OBJECT_ORDERS).equals(tempObject.getId())) {
                                tempObject.setName("Orders");
                            } else if ("Purchase Orders".equals(tempObject.getName()) && String.valueOf(AppConstants.OBJECT_PURCHASE_ORDERS).equals(tempObject.getId())) {
                                tempObject.setName("Purchase Orders");
                            }

                            // accessId is null for implemented apps missing from
                            // objectIdToAppAccess, so such apps pass only for super users.
                            String accessId = objectIdToAppAccess.get(objectId);
                            // isSuperUser ends true when the user's flag is the string true or the
                            // privilege list contains accessId. A non-super user holding
                            // CRM_MANAGE_LEADS keeps the leads entry but loses contacts unless
                            // CRM_ACCESS_CONTACTS is also held; a null privilege list passes
                            // nobody but super users.
                            boolean isSuperUser = (!"true".equals(defaultConstants.getUserData().getIsSuperUser()) && (defaultConstants.getUserData().getUserPrivilegeList() == null || !defaultConstants.getUserData().getUserPrivilegeList().contains(accessId))) ? false : true;

                            // Same test as isSuperUser itself.
                            if ("true".equals(isSuperUser ? "true" : "false")) {
                                app360Objects.add(tempObject);
                            }
                        } else if (AppConstants.extendedAppMap.containsKey(Long.parseLong(objectId)) || AppConstants.customAppMap.containsKey(Long.parseLong(objectId))) {
                            // Apps outside implementedObjects survive only as extended or custom
                            // apps, and those keep their given names.
                            app360Objects.add(tempObject);
                        }
                    }
                }

            }
        }
    }


    /**
     * Asks the server whether the user may link records of the selected app; the reply, under tag
     * getAccessToAppLinkAction, starts getAppList only when the body is exactly true.
     */
    private void getAppAccess() {

        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        // Opportunity hosts check customers with CRM_MANAGE_ACCOUNTS instead of the mapped
        // privilege; for an app missing from objectIdToAppAccess the actionString value is null.
        if(objectId == AppConstants.OBJECT_OPPORTUNITIES && appObjectId.equals(String.valueOf(AppConstants.OBJECT_CUSTOMERS))){
            connectionList.add(new VelvizaNameValuePair("actionString","CRM_MANAGE_ACCOUNTS"));
        }else {
            connectionList.add(new VelvizaNameValuePair("actionString", objectIdToAppAccess.get(appObjectId)));
        }
        connectionList.add(new VelvizaNameValuePair("appId", appObjectId));

        commonUtil.executeHttpCall(context, "dao/customer?a=getAccessToAppLinkAction", connectionList, this, "get", "getAccessToAppLinkAction",false);
    }


    /**
     * Uses the same reply tag as getAppAccess, so a true answer from this endpoint also starts
     * getAppList.
     */
    private void getExtendedAppAccess(String appId) {

        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("appId", appId));

        commonUtil.executeHttpCall(context, "dao/v5/appsettings?a=hasAccessToExtentedApp", connectionList, this, "get", "getAccessToAppLinkAction",false);
    }

    /**
     * Builds and sends the request for one page of the selected app's records tied to the host
     * record, answered under tag getAppList. Entries are added as host pair, sort, paging, host
     * reference and session key, and several branches later drop leading entries with remove(0),
     * so the order of these adds matters.
     */
    private void getAppList() {

        ConnectionList connectionList = new ConnectionList();

        // Supplier, property and timesheet hosts name the host pair fromObjectId and
        // fromObjectRefId, others objectId and objectRefId; either way these two entries sit at
        // positions 0 and 1.
        if(objectId == AppConstants.OBJECT_SUPPLIER || objectId == AppConstants.OBJECT_PROPERTIES || objectId == AppConstants.OBJECT_TIMESHEETS){

            connectionList.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(objectId)));
            connectionList.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(objectRefId)));

        }else {
            connectionList.add(new VelvizaNameValuePair("objectId",String.valueOf(objectId)));
            connectionList.add(new VelvizaNameValuePair("objectRefId",String.valueOf(objectRefId)));
        }

        // Entries 2 and 3 are the sort direction and entry 4 onward the paging values, which is
        // what the four removals in the customer invoice branch depend on.
        connectionList.add(new VelvizaNameValuePair("sortDir","asc"));
        connectionList.add(new VelvizaNameValuePair("sSortDir_0","asc"));
        connectionList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        // The page size is sent in both the numRecords and iDisplayLength forms, with
        // iDisplayStart mirroring startIndex.
        connectionList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        connectionList.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        connectionList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));

        // The host record id is also sent under the host helper's own key name, except for case,
        // extended, supplier and property hosts.
        if(!(objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId) || objectId == AppConstants.OBJECT_SUPPLIER || objectId == AppConstants.OBJECT_PROPERTIES)){

            connectionList.add(new VelvizaNameValuePair(objectHelper.getObjectRefIdKey(), String.valueOf(objectRefId)));

        }
        // The session key comes after the host pair, sort and paging entries, so the remove(0)
        // calls below never reach it; after the four removals for customer invoices, startIndex
        // becomes the first entry.
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        // An empty url falls back to the generic 360 records request
        String hitUrl = "";
        // Filled only when a case or extended host has projects selected, and read after the try
        // block.
        String opportunityProjectId = "";
        if (appObjectId != null) {

            try {
                // Local copy that shadows the field; an empty indexData yields an empty object, so
                // the optString reads below return empty strings, while malformed text throws and
                // skips endpoint selection.
                JSONObject detailObject = new JSONObject();
                if(indexData != null && !"".equals(indexData)){
                    detailObject = new JSONObject(indexData);
                }

                // Endpoint choice by host and selected app; a pair with no branch leaves hitUrl
                // empty and is served by the fallback after this chain.
                if(objectId == AppConstants.OBJECT_CONTACTS){

                    if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES))){

                        hitUrl = "dao/v5/contacts?a=getContactOpportunities";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_LEADS))){

                        hitUrl = "dao/v5/contacts?a=getContactLeads";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CUSTOMERS))){

                        hitUrl = "dao/v5/contacts?a=getContactCustomers";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_ESTIMATES))){

                        hitUrl = "dao/v5/contacts?a=getEstimatesDetails";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_INVOICE))){

                        hitUrl = "dao/v6/invoice?a=getAllInvoicesByObjectIdAndObjectRefId";

                        // Custom-app hosts send the fixed id 330 as fromObjectId instead of their
                        // own id; the same substitution recurs in the other invoice branches and
                        // in the shared parameters below.
                        String accessObjectId = String.valueOf(objectId);

						if (AppConstants.customAppMap.containsKey(objectId)) {

							accessObjectId = "330";
						}

						connectionList.add(new VelvizaNameValuePair("fromObjectId", accessObjectId));
                        connectionList.add(new VelvizaNameValuePair("objectType", "Invoice"));
                        connectionList.add(new VelvizaNameValuePair("b", "1"));

                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_WORKODERS))){

                        hitUrl = "dao/v5/contacts?a=getWorkOrdersDetails";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CASES))){

                        hitUrl = "commonservlet?a=getAllCasesByObjectIdAndObjectRefId";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_ORDERS))){

                        hitUrl = "dao/v5/contacts?a=displayOrderDetails";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_PROJECTS))){

                        hitUrl = "dao/v5/contacts?a=getProjectDetails";
                    }else if (AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId))) {

                        // Extended apps reached from a contact name themselves in selectedAppId
                        // and use the generic app endpoint.
                        connectionList.add(new VelvizaNameValuePair("selectedAppId", appObjectId));
                        hitUrl = "appgencommon?a=getAllCasesByObjectIdAndObjectRefId";

                    }

                }else if(objectId == AppConstants.OBJECT_CUSTOMERS){

                    if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES))){

                        hitUrl = "dao/v6/customers?a=getCustomerOpportunities";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_LEADS))){

                        hitUrl = "dao/v6/customers?a=getCustomerLeads";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CONTACTS))){

                        hitUrl = "dao/v6/customers?a=getCustomerContacts";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_ESTIMATES))){

                        // Estimates by customer drop the two leading entries, objectId and
                        // objectRefId, leaving the host reference sent under the helper's key.
                        hitUrl = "dao/v6/estimates?a=getAllEstimatesByCustomer";
                        connectionList.remove(0);
                        connectionList.remove(0);

                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_INVOICE))){

                        // With entries 0 to 3 being objectId, objectRefId, sortDir and sSortDir_0,
                        // four remove(0) calls take exactly those, and the descending sort added
                        // next replaces the ascending one.
                        hitUrl = "dao/v6/invoice?a=getAllInvoicesByCustomerDate";
                        connectionList.remove(0);
                        connectionList.remove(0);
                        connectionList.remove(0);
                        connectionList.remove(0);
                        connectionList.add(new VelvizaNameValuePair("sSortDir_0", "desc"));
                        connectionList.add(new VelvizaNameValuePair("isFromReports", "N"));
                        connectionList.add(new VelvizaNameValuePair("fromTable", "Y"));

                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_WORKODERS))){

                        hitUrl = "dao/v5/customers?a=getWorkOrdersDetails";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CASES))){

                        hitUrl = "commonservlet?a=getAllCasesByObjectIdAndObjectRefId";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_TIMESHEETS))){

                        // Timesheets by customer name the selected app and the customer
                        // explicitly.
                        connectionList.add(new VelvizaNameValuePair("associatedObjectId", appObjectId));
                        connectionList.add(new VelvizaNameValuePair("customerId", String.valueOf(objectRefId)));

                        hitUrl = "dao/v6/customers?a=getAllProjectsOrTimesheetsByCustomer";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_ORDERS))){

                        hitUrl = "dao/v5/customers?a=getCustomerOrders";

                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_PROJECTS))){

                        connectionList.add(new VelvizaNameValuePair("customerId", String.valueOf(objectRefId)));

                        hitUrl = "dao/v5/customers?a=getProjectDetails";
                    }else if (AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId))) {

                        connectionList.add(new VelvizaNameValuePair("selectedAppId", appObjectId));
                        hitUrl = "appgencommon?a=getAllCasesByObjectIdAndObjectRefId";

                    }

                }else if(objectId == AppConstants.OBJECT_OPPORTUNITIES){

                    // The b flag is sent for every app under an opportunity host.
                    connectionList.add(new VelvizaNameValuePair("b", "1"));

                    if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CONTACTS))){

                        hitUrl = "dao/v6/opportunities?a=getContactsByOpportunityId";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CUSTOMERS))){

                        hitUrl = "dao/v6/opportunities?a=getOpportunityCustomer";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_LEADS))){

                        hitUrl = "dao/v6/opportunities?a=getLeadByOpportunityId";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CASES))){

                        hitUrl = "dao/v6/opportunities?a=displayCasesDetails";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_INVOICE))){

                        hitUrl = "dao/v6/invoice?a=getAllInvoicesByObjectIdAndObjectRefId";

                        String accessObjectId = String.valueOf(objectId);



                        if (AppConstants.customAppMap.containsKey(objectId)) {

							accessObjectId = "330";
                        }

                        connectionList.add(new VelvizaNameValuePair("fromObjectId", accessObjectId));
						connectionList.add(new VelvizaNameValuePair("objectType","Invoice"));

                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_ESTIMATES))){

                        hitUrl = "dao/v6/opportunities?a=displayEstimateDetails";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_ORDERS))){

                        hitUrl = "dao/opportunity?a=displayOrderDetails";

                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_PROJECTS))){

                        hitUrl = "dao/v6/opportunities?a=getProjectOpportunities";
                    }else if (AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId))) {

                        connectionList.add(new VelvizaNameValuePair("selectedAppId", appObjectId));
                        // Extended apps under an opportunity also receive the host record as
                        // fromObjectRefId.
                        connectionList.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(objectRefId)));
                        hitUrl = "appgencommon?a=get360Records";

                    }

                }else if(objectId == AppConstants.OBJECT_LEADS){

                    // Lead hosts have endpoints for opportunities and contacts only; extended apps
                    // use get360Records and any other app the fallback.
                    if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES))){

                        hitUrl = "dao/v6/leads?a=getOpportunitiesByLeadId";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CONTACTS))){

                        hitUrl = "dao/v6/leads?a=getContactsByLeadId";
                    }else if (AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId))) {

                        connectionList.add(new VelvizaNameValuePair("selectedAppId", appObjectId));
                        connectionList.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(objectRefId)));
                        hitUrl = "appgencommon?a=get360Records";

                    }

                }else if(objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)){

                    // Case and extended hosts read the case's customer and contact ids from the
                    // host record; each is sent only when non-empty.
                    String customerId = detailObject.optString("caseCustomerId");
                    String contactId = detailObject.optString("caseContactId");

                    if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CONTACTS))){

                        hitUrl = "dao/v6/cases?a=getCasesContact";

                        if(contactId != null && !"".equals(contactId)){
                            connectionList.add(new VelvizaNameValuePair("contactId", contactId));
                        }

                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CUSTOMERS))){

                        hitUrl = "dao/v6/cases?a=getCasesCustomer";

                        if(customerId != null && !"".equals(customerId)){
                            connectionList.add(new VelvizaNameValuePair("customerId", customerId));
                        }
                        // Drops entry 0, objectId, and keeps objectRefId.
                        connectionList.remove(0);

                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_PROJECTS))){

						// Projects only record the case's project id and leave hitUrl empty, so
						// the fallback below supplies the endpoint.
						opportunityProjectId = detailObject.optString("caseProjectId");


                    }else if (AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId)) && !AppConstants.extendedAppMap.containsKey(objectId)) {

                        // An extended app is handled here only under a case host; under an
                        // extended host this branch is skipped and the fallback applies.
                        connectionList.add(new VelvizaNameValuePair("selectedAppId", appObjectId));
                        hitUrl = "appgencommon?a=get360Records";
                    }

                    // fromObjectRefId is added for every app under a case or extended host.
                    connectionList.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(objectRefId)));

                }else if(objectId == AppConstants.OBJECT_INVOICE){

                    // Every invoice-host request sends the invoice's customerId, which is empty
                    // when the record lacks one.
                    String customerId = detailObject.optString("customerId");
                    connectionList.add(new VelvizaNameValuePair("customerId", customerId));

                    if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CONTACTS))){

                        hitUrl = "dao/v6/invoice?a=getContactDetails";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES))){

                        hitUrl = "dao/v6/invoice?a=getOpportunityDetailsForInvoice";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CASES))){

                        hitUrl = "dao/v6/invoice?a=getCaseDetails";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_ESTIMATES))){

                        hitUrl = "dao/v6/invoice?a=getEstimateDetails";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_WORKODERS))){

                        hitUrl = "dao/v6/invoice?a=getWorkOrdersDetails";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_ORDERS))){

                        hitUrl = "dao/v6/invoice?a=getOrderDetails";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_PROJECTS))){

                        hitUrl = "dao/v6/invoice?a=getProjectDetails";
                    }else if (AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId))) {

                        connectionList.add(new VelvizaNameValuePair("selectedAppId", appObjectId));
                        hitUrl = "appgencommon?a=get360Records";
                    }

                    // Standard apps also receive the host id as invoiceId; extended apps do not.
                    if(!AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId))){

                        connectionList.add(new VelvizaNameValuePair("invoiceId", String.valueOf(objectRefId)));

                    }

                    connectionList.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(objectRefId)));

                }else if(objectId == AppConstants.OBJECT_ORDERS){

                    // Order hosts use one endpoint and name the wanted app through viewObjectId;
                    // extended apps and suppliers are redirected to get360Records instead.
                    hitUrl = "dao/v6/orders?a=getOrderThreeSixtyDetails";

                    if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CONTACTS))){

                        connectionList.add(new VelvizaNameValuePair("viewObjectId", String.valueOf(AppConstants.OBJECT_CONTACTS)));
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CUSTOMERS))){

                        connectionList.add(new VelvizaNameValuePair("viewObjectId", String.valueOf(AppConstants.OBJECT_CUSTOMERS)));
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES))){

                        connectionList.add(new VelvizaNameValuePair("viewObjectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_ESTIMATES))){

                        connectionList.add(new VelvizaNameValuePair("viewObjectId", String.valueOf(AppConstants.OBJECT_ESTIMATES)));
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_INVOICE))){

                        connectionList.add(new VelvizaNameValuePair("viewObjectId", String.valueOf(AppConstants.OBJECT_INVOICE)));
                    }else if (AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId)) || appObjectId.equals(String.valueOf(AppConstants.OBJECT_SUPPLIER))) {

                        connectionList.add(new VelvizaNameValuePair("selectedAppId", appObjectId));
                        connectionList.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(objectRefId)));
                        hitUrl = "appgencommon?a=get360Records";
                    }

                }else if(objectId == AppConstants.OBJECT_PROJECTS){

                    // customerId is read here but sent only for the customers app.
                    String customerId = detailObject.optString("customerId");

                    if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CONTACTS))){

                        hitUrl = "dao/v6/projects?a=getProjectContacts";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CUSTOMERS))){

                        connectionList.add(new VelvizaNameValuePair("customerId", customerId));
                        hitUrl = "dao/v6/projects?a=getProjectCustomers";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES))){

                        hitUrl = "dao/v6/projects?a=getProjectOpportunities";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_ESTIMATES))){

                        hitUrl = "dao/v6/projects?a=getProjectEstimates";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_INVOICE))){

                        // Drops objectId; the host record id stays as objectRefId.
                        connectionList.remove(0);

                        String accessObjectId = String.valueOf(objectId);

                        if (AppConstants.customAppMap.containsKey(objectId)) {

                            accessObjectId = "330";
                        }

                        connectionList.add(new VelvizaNameValuePair("fromObjectId", accessObjectId));
                        hitUrl = "dao/v6/invoice?a=getAllInvoicesByObjectIdAndObjectRefId";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_TIMESHEETS))){

                        hitUrl = "dao/v6/projects?a=getProjectTimesheets";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_CASES))){

                        hitUrl = "dao/v6/projects?a=getProjectCases";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT))){

                        hitUrl = "dao/v6/projects?a=getProjectExpenseReports";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT))){

                        hitUrl = "dao/v6/projects?a=getProjectExpenseReports";
                    }else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_REQUIREMENTS))){

                        hitUrl = "dao/v6/projects?a=getProjectRequirements";
                    }else if (AppConstants.extendedAppMap.containsKey(Long.parseLong(appObjectId))) {

                        connectionList.add(new VelvizaNameValuePair("selectedAppId", appObjectId));
                        connectionList.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(objectRefId)));
                        hitUrl = "appgencommon?a=get360Records";
                    }

                }else if(objectId == AppConstants.OBJECT_SUPPLIER){

                    // Supplier hosts have an endpoint only for purchase orders; any other app goes
                    // to the fallback.
                    if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_PURCHASE_ORDERS))){

                        hitUrl = "dao/v6/suppliers?a=getPurchaseOrdersBySupplierId";
                    }

                }else if(objectId == AppConstants.OBJECT_PROPERTIES || objectId == AppConstants.OBJECT_TIMESHEETS){

                    // Property and timesheet hosts send the selected app under three names plus
                    // its attributes, and use get360Records for every app.
                    connectionList.add(new VelvizaNameValuePair("toObjectId", appObjectId));
                    connectionList.add(new VelvizaNameValuePair("appId", appObjectId));
                    connectionList.add(new VelvizaNameValuePair("selectedAppId", appObjectId));
                    if (attribute != null) {
                        connectionList.add(new VelvizaNameValuePair("attributes", attribute.toString()));
                    }
                    hitUrl = "appgencommon?a=get360Records";
                }

				// Generic request: the selected app under three names, its attributes, the host as
				// fromObjectId (extended hosts as the cases id, custom hosts as 330) and the host
				// record as fromObjectRefId.
				if("".equals(hitUrl)){
					hitUrl = "appgencommon?a=get360Records";
					String accessObjectId = String.valueOf(objectId);

					if(AppConstants.extendedAppMap.containsKey(objectId)){
						accessObjectId = String.valueOf(AppConstants.OBJECT_CASES);
					}

					connectionList.add(new VelvizaNameValuePair("toObjectId", appObjectId));
					connectionList.add(new VelvizaNameValuePair("appId", appObjectId));
					connectionList.add(new VelvizaNameValuePair("selectedAppId", appObjectId));
					if (attribute != null) {
						connectionList.add(new VelvizaNameValuePair("attributes", attribute.toString()));
					}

					if (AppConstants.customAppMap.containsKey(objectId)) {

						accessObjectId = "330";
					}

					connectionList.add(new VelvizaNameValuePair("fromObjectId", accessObjectId));
					connectionList.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(objectRefId)));
					// Two remove(0) calls drop the leading host pair, whichever names it was added
					// under.
					connectionList.remove(0);
					connectionList.remove(0);

				}

            } catch (JSONException e) {

                // A JSONException from parsing indexData lands here before any endpoint is chosen,
                // leaving hitUrl empty.
                Log.e("ThreeSixtyView","getAppList :: "+e.getMessage());
            }
        }


        // Shared tail for every chosen endpoint: attributes, the host's fromObjectId mapped as in
        // the fallback, and the selected app as toObjectId, appId and selectedAppId. The
        // custom-app override runs last, so it wins for a host in both maps.
        String accessObjectId = "";

		if(!"".equals(hitUrl)){

			if(attribute != null){
				connectionList.add(new VelvizaNameValuePair("attributes", attribute.toString()));
			}

            if(AppConstants.extendedAppMap.containsKey(Long.valueOf(objectId))){

                accessObjectId = String.valueOf(AppConstants.OBJECT_CASES);
            }else {

                accessObjectId = String.valueOf(objectId);
            }

			if (AppConstants.customAppMap.containsKey(objectId)) {

				accessObjectId = "330";
			}

            connectionList.add(new VelvizaNameValuePair("fromObjectId", accessObjectId));
            connectionList.add(new VelvizaNameValuePair("toObjectId", appObjectId));
            connectionList.add(new VelvizaNameValuePair("appId", appObjectId));
            connectionList.add(new VelvizaNameValuePair("selectedAppId", appObjectId));
            commonUtil.executeHttpCall(context, hitUrl, connectionList, this, "get", "getAppList",false);
		}else if(appObjectId.equals(String.valueOf(AppConstants.OBJECT_PROJECTS)) && (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId))){

			// Reached only while hitUrl is still empty, which after the fallback means the try
			// block threw. A case or extended host with projects selected then calls
			// getProjectPeople when a project id was captured, and otherwise shows the empty
			// message.
			if(opportunityProjectId != null && !"".equals(opportunityProjectId)){

				commonUtil.getProjectPeople(opportunityProjectId,this,"ThreeSixty");

			}else{
				tvNoViews.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				tvNoViews.setText(appObjectHelper.getEmptyMessage());
			}
		}
    }

    /**
     * Dispatches each reply by its request tag; replies with a null body, or arriving while the
     * fragment is not visible, are dropped.
     */
    @Override
    public void onHttpResponse(String string, String jsonRequestTag) throws JSONException {

        if(string != null && isVisible()) {

            if("getAccessToAppLinkAction".equals(jsonRequestTag)){

                // Only the exact body true counts; anything else leaves the list as it was.
                if("true".equals(string)){
                    startIndex = 0;
                    getAppList();
                }

            }else if("getAppList".equals(jsonRequestTag)) {

                // A fresh load starts a new row list; a scroll page appends to the list the
                // adapter already wraps.
                if(!viewMore) {

                    listData = new ArrayList<JSONObject>();
                }

                // Malformed text throws JSONException, which this method declares and passes to
                // its caller.
                JSONObject jsonObject = new JSONObject(string);

                // 0 when the reply has no countOfRecords, which makes isCalled true after the
                // first page and stops paging.
                countOfRecords = jsonObject.optInt("countOfRecords");

                JSONArray jsonArray = null;

                // Invoice hosts with projects selected get rows nested under data.projects; other
                // replies carry the rows directly as data.
                if(objectId == AppConstants.OBJECT_INVOICE && appObjectId.equals(String.valueOf(AppConstants.OBJECT_PROJECTS))){

					JSONObject jObject = jsonObject.optJSONObject("data");

					jsonArray = jObject.optJSONArray("projects");

				}else{

					jsonArray = jsonObject.optJSONArray("data");
				}


                // A reply with no rows shows the selected app's empty message in place of the
                // list.
                if(jsonArray != null && jsonArray.length() > 0){

                    for(int i = 0; i < jsonArray.length(); i++){

                        listData.add(jsonArray.optJSONObject(i));
                    }

                    if(!viewMore) {

                        // The adapter wraps listData itself, so later pages added to that list
                        // only need notifyDataSetChanged.
                        listAdapter = new ListAdapter(context, R.layout.list_item_row, listData, "Show All");
                        listView.setAdapter(listAdapter);

                    }else {

                        listAdapter.notifyDataSetChanged();
                    }

                    tvNoViews.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    // True once every record is loaded, blocking further pages; with
                    // countOfRecords 60 it is false after 25 rows, false after 50 and true after
                    // 60.
                    isCalled = listAdapter.getCount() < countOfRecords ? false : true;

                }else {
                    tvNoViews.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    tvNoViews.setText(appObjectHelper.getEmptyMessage());
                }

            }else if("addOpportunities".equals(jsonRequestTag)){

                JSONObject responseObject = new JSONObject(string);

                // Only a non-zero newlyAddedCount triggers the toast and reload; a reply reporting
                // zero changes nothing on screen.
                int newlyAddedCount = responseObject.optInt("newlyAddedCount",0);

                if(newlyAddedCount != 0) {

                    // The toast and reload run one second later on a Handler of the calling
                    // thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(context, "Selected Opportunities added.", Toast.LENGTH_LONG).show();
                            getAppList();
                        }
                    }, 1000);
                }

            }else if("addContact".equals(jsonRequestTag)){

                // Contact additions reload after one second whatever the reply body holds.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(context, "Selected contact added successfully.", Toast.LENGTH_LONG).show();
                        getAppList();
                    }
                }, 1000);

            }else if ("getProjectById_ThreeSixty".equals(jsonRequestTag)){

                // Single-project reply: responseCode FAILURE shows the empty message; otherwise
                // responseObject becomes a row of listData and a new adapter is set.
                if(!viewMore) {

                    listData = new ArrayList<JSONObject>();
                }

                JSONObject responseObject = new JSONObject(string);

                String responseCode = responseObject.optString("responseCode");

                if(responseCode != null && !"".equals(responseCode) && "FAILURE".equals(responseCode)){

                    tvNoViews.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    tvNoViews.setText(appObjectHelper.getEmptyMessage());

                }else{

                    listData.add(responseObject.optJSONObject("responseObject"));

                    listAdapter = new ListAdapter(context, R.layout.list_item_row, listData, "Show All");
                    listView.setAdapter(listAdapter);

                    tvNoViews.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                }
            }

            // The overlay is removed after any visible reply, whatever its tag.
            ProgressOverlay.removeProgress();
        }

    }

    /**
     * Receives the record picked on the search screen, warns when it is already listed and
     * otherwise links it through addObject. objectTypeName must be non-null, since it is tested
     * with startsWith and switched on.
     */
    @Override
    public void onObjectSelect(String id, String objectName, String objectTypeName, String name, boolean isSearchBy, String objectId, ViewGroup popupWindowLayout) {

        // The customer-contact variant built by the Add button is folded back into Select Contact,
        // so the rest of the method handles it as a plain contact pick.
        if (objectTypeName.startsWith("Opportunity Customer Contact")) {

            objectTypeName = "Select Contact";
        }

        boolean isAdded = false;

        if(id != null && !"".equals(id)){

            String addMsg = null;
            String nodeKey = null;

            // Contacts are matched on contactId and opportunities on id, against the rows already
            // loaded.
            if("Select Contact".equals(objectTypeName) || objectTypeName.startsWith("Opportunity Customer Contact")){
                addMsg = "Selected contact(s) already added.";
                nodeKey = "contactId";
            }else {
                addMsg = "Selected Opportunity already added.";
                nodeKey = "id";
            }

            if(listData != null){

                // The loop does not stop at a match, so repeated rows each show an alert; any
                // match blocks the add.
                for(int i = 0; i < listData.size(); i++) {

                    if (listData.get(i).optString(nodeKey).equals(id)) {

                        new AlertDialogUtil().alertDialogBuilder(context,addMsg,1,null,null,0,null);
                        isAdded = true;
                    }
                }
            }
        }

        // Only the two type names set by the Add button are handled; other names are ignored.
        switch (objectTypeName){

            case "Select Opportunities":

                if(!isAdded) {
                    addObject(id, objectTypeName);
                }

                break;
            case "Select Contact":

                if(!isAdded) {
                    addObject(id, objectTypeName);

                }
                break;
        }

    }

    /**
     * Links one selected record to the host: the id is wrapped in a JSON object, so selectedId 77
     * gives {"id":["77"]}, and sent with the session key to an endpoint chosen by type and host.
     * The reply tag is addOpportunities or addContact, which onHttpResponse answers with a delayed
     * reload.
     */
    public void addObject(String selectedId, String objectTypeName){

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        jsonArray.put(selectedId);

        // Defaults describe the opportunity case; a contact pick replaces both below.
        String actionName = "addOpportunities";
        String hitUrl = "dao/v6/leads?a=addOpportunities";
        try {
            jsonObject.put("id", jsonArray);

            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

            if("Select Opportunities".equals(objectTypeName)){

                actionName = "addOpportunities";
                connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                connectionList.add(new VelvizaNameValuePair("selectedOpportunities", jsonObject.toString()));

            }else if("Select Contact".equals(objectTypeName)){

                actionName = "addContact";
                // Contacts go to a lead, an invoice's customer or an opportunity depending on the
                // host; for any other host the default leads URL is kept with the addContact tag.
                if(objectId == AppConstants.OBJECT_LEADS){

                    hitUrl = "dao/v6/leads?a=addContacts";
                    connectionList.add(new VelvizaNameValuePair("leadId",String.valueOf(objectRefId)));

                }else if(objectId == AppConstants.OBJECT_INVOICE){

                    hitUrl = "dao/v6/customers?a=addContact";
                    // The invoice's customerId comes from the host record; empty indexData sends
                    // no customerId, and malformed indexData throws so that nothing is sent and
                    // only a log line remains.
                    if(indexData != null && !"".equals(indexData)){
                        JSONObject detailObject = new JSONObject(indexData);

                        String customerId = detailObject.optString("customerId");
                        connectionList.add(new VelvizaNameValuePair("customerId", customerId));
                    }

                }else if (objectId == AppConstants.OBJECT_OPPORTUNITIES){

                    hitUrl = "dao/opportunity?a=addContactsToOpportunity";
                    connectionList.add(new VelvizaNameValuePair("opportunityId",String.valueOf(objectRefId)));

                }

                // The same wrapped id JSON is sent as contactIds for every contact host.
                connectionList.add(new VelvizaNameValuePair("contactIds", jsonObject.toString()));
            }

            // actionName becomes the reply tag onHttpResponse switches on.
            commonUtil.executeHttpCall(context, hitUrl, connectionList, this, "get", actionName, false, true);

        } catch (JSONException e) {
            Log.d("ThreeSixtyView","addObject: "+e.getMessage());
        }

    }

    /**
     * Requests the next page when the list is scrolled to its last row, sharing paging state with
     * getAppList and onHttpResponse.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        public ScrollListener() {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // The sum equals the total when the last row is on screen; 25 rows with the first
            // visible at 18 and 7 visible gives 25. isCalled keeps repeated scroll callbacks from
            // sending a second request for the same page.
            if (firstVisibleItem + visibleItemCount == totalItemCount && !isCalled) {

                // The step must match the 25 rows requested in getAppList. For example, with 60
                // records the pages start at 0, 25 and 50, and at 75 no request is made.
                // startIndex advances only when the next page is requested.
                if(AppCommonUtil.isConnectingToInternet(context) && startIndex + 25 < countOfRecords){
                    startIndex += 25;
                    // Set before the request so scroll callbacks during loading do nothing;
                    // onHttpResponse recomputes it when the page has rows.
                    isCalled = true;
                    viewMore = true;
                    getAppList();

                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    /**
     * Class to represents the view and take care of reusing the view in ListView
     */
    class ListAdapter extends ArrayAdapter<JSONObject> {
        Context context;
        int resourceId;
        List<JSONObject> objectList;
        /**
         * Name of the list view setting looked up in the helper's view settings; this fragment
         * passes Show All.
         */
        String mobileView;
        String application = "";

        public ListAdapter(Context context, int resource,
                                      List<JSONObject> data, String mobileView) {
            super(context, resource, data);
            objectList = data;
            resourceId = resource;
            this.context = context;
            this.mobileView = mobileView;

        }

        @Override
        public int getCount() {
            // Counts the wrapped list, which is listData, so appended rows are counted after
            // notifyDataSetChanged.
            return objectList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills one row: picks a mobile view template for the selected app, lets MobileViews or
         * AppUtil turn the record into slot objects in listHelper, tags the row with the record
         * id, then sets texts and colors.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row when given, so values set on it for an earlier record remain
            // unless overwritten below.
            View row = convertView;
            if (row == null) {
                LayoutInflater layoutInflater = LayoutInflater
                        .from(context);

                row = layoutInflater.inflate(resourceId, parent, false);
            }

            TextView itemTopLeft = (TextView) row.findViewById(R.id.item_top_left);
            TextView itemTopRight = (TextView) row.findViewById(R.id.item_top_right);
            TextView itemCenterLeft = (TextView) row.findViewById(R.id.item_center_left);
            TextView itemCenterRight = (TextView) row.findViewById(R.id.item_center_right);
            TextView itemBottomLeft = (TextView) row.findViewById(R.id.item_bottom_left);
            TextView itemBottomRight = (TextView) row.findViewById(R.id.item_bottom_right);

            RenderHelper listObjectHelper = null;
	        int bottomRightColor = 0, bottomLeftColor = 0, topRightColor = 0, bgColor = 0, textColor = 0;

            JSONObject object = objectList.get(position);
            String mobileViewTemplate = "";

            // Helper for the selected app, looked up again for each row.
            listObjectHelper = AppUtil.getRenderHelperInstance(Long.parseLong(appObjectId), context, null);

            // With a list layout for this view setting the template is found in two steps: view
            // name to setting id through getViewSetting, then setting id to template through
            // getMobileViewList. The top-right and bottom slot colors also come from this helper.
            if (commonUtil.isListLayoutAvailable(Long.parseLong(appObjectId), mobileView)) {

                Map<String, String> viewSettingsMap = listObjectHelper.getViewSetting();
                Map<String, String> mobileViewMap =  listObjectHelper.getMobileViewList();

	            if(listObjectHelper != null) {

					topRightColor = listObjectHelper.getListTopRightColor();
		            bottomLeftColor = listObjectHelper.getListBottomLeftColor();
		            bottomRightColor = listObjectHelper.getListBottomRightColor();

	            }

	            String viewSettingId = "";
                if (viewSettingsMap != null && viewSettingsMap.containsKey(mobileView)) {

                    viewSettingId = viewSettingsMap.get(mobileView);
                }

                if (mobileViewMap != null && mobileViewMap.size() > 0 && mobileViewMap.containsKey(viewSettingId)) {

                    mobileViewTemplate = mobileViewMap.get(viewSettingId);
                }
            }else if (AppConstants.customAppMap.containsKey(Long.parseLong(appObjectId))){

                // Custom apps without that layout use the template stored under key 1.
                Map<String, String> mobileViewMap =  listObjectHelper.getMobileViewList();
                if(mobileViewMap != null && mobileViewMap.size()>0){
                    mobileViewTemplate = mobileViewMap.get("1");
                }
            }else {
                mobileViewTemplate="";
            }

            // A non-empty template renders through MobileViews; otherwise AppUtil builds the slots
            // with its default rules. Both results replace listHelper, the one list shared by all
            // rows.
            if ((commonUtil.isListLayoutAvailable(Long.parseLong(appObjectId), mobileView) || AppConstants.customAppMap.containsKey(Long.parseLong(appObjectId))) && mobileViewTemplate != null && !"".equals(mobileViewTemplate)) {

                MobileViews mobileObj = new MobileViews(context);
                listHelper = mobileObj.getMobileListView(mobileViewTemplate, String.valueOf(object), listHelper, Long.parseLong(appObjectId), appObjectHelper.getObjectRefIdKey());

            } else {

                listHelper = appUtil.getListValues(listHelper,
                        String.valueOf(object), String.valueOf(appObjectId), "", appObjectHelper.getObjectRefIdKey(), true);
            }

            // The record id comes from the selected app's reference key; when that is empty,
            // app-specific keys are tried, estimates checking finestimateId and then
            // finEstimateId. The result, possibly empty, becomes the row tag read by the click
            // listener.
            String appObjectfetchRefIdKey = object.optString(appObjectHelper.getObjectRefIdKey());

            if(((appObjectfetchRefIdKey == null || "".equals(appObjectfetchRefIdKey)) && appObjectId.equals(String.valueOf(AppConstants.OBJECT_ESTIMATES)))){

                appObjectfetchRefIdKey = object.optString("finestimateId");

                if (appObjectfetchRefIdKey == null || "".equals(appObjectfetchRefIdKey)) {

                    appObjectfetchRefIdKey = object.optString("finEstimateId");
                }
            }else if(((appObjectfetchRefIdKey == null || "".equals(appObjectfetchRefIdKey)) && appObjectId.equals(String.valueOf(AppConstants.OBJECT_WORKODERS)))){

                appObjectfetchRefIdKey = object.optString("jobId");
            }else if((appObjectfetchRefIdKey == null || "".equals(appObjectfetchRefIdKey)) && appObjectId.equals(String.valueOf(AppConstants.OBJECT_INVOICE))){

                appObjectfetchRefIdKey = object.optString("finInvoiceId");
            }else if(("".equals(appObjectfetchRefIdKey)) && appObjectId.equals(String.valueOf(AppConstants.OBJECT_PROJECTS)) ){

                appObjectfetchRefIdKey = object.optString("projectId");

            }else if(("".equals(appObjectfetchRefIdKey)) && appObjectId.equals(String.valueOf(AppConstants.OBJECT_PURCHASE_ORDERS)) ){

                appObjectfetchRefIdKey = object.optString("id");

            }

            row.setTag(appObjectfetchRefIdKey);

            // listHelper must hold at least eight entries: positions 0 to 5 are the top, center
            // and bottom cells, left then right, 6 the background color and 7 the text color. A
            // null text slot leaves that cell's text unchanged, except center left, which is
            // blanked.
            JSONObject topLeftObject = listHelper.get(0);
            JSONObject topRightObject = listHelper.get(1);
            JSONObject centerLeftObject = listHelper.get(2);
            JSONObject centerRightObject = listHelper.get(3);
            JSONObject bottomLeftObject = listHelper.get(4);
            JSONObject bottomRightObject = listHelper.get(5);

            JSONObject bgColorObject  = listHelper.get(6);
            JSONObject textColorObject  = listHelper.get(7);

            // getInt throws when the key is missing or not numeric; the exception is logged and
            // the color stays 0, the default marker used below.
            try {
                if(bgColorObject != null){

                    bgColor = bgColorObject.getInt("bgColor");
                }

                if(textColorObject != null){

                    textColor = textColorObject.getInt("textColor");
                }

            } catch (Exception e) {
                Log.d("ListAdapter","bindView: "+e.getMessage());
            }



            if(topLeftObject != null) {

                itemTopLeft.setTag(topLeftObject);
                itemTopLeft.setText(topLeftObject.optString("value"));
            }

            if(topRightObject != null) {

                itemTopRight.setTag(topRightObject);
                itemTopRight.setText(topRightObject.optString("value"));
            }

            if(centerLeftObject != null) {

                // The slot object itself is stored as the view's tag.
                itemCenterLeft.setTag(centerLeftObject);

                // Opportunity, contact and lead rows with a center-left value get the customers
                // icon; other rows clear the icon, since a recycled row may still show it.
                if(appObjectId != null && (appObjectId.equals(AppConstants.OBJECT_OPPORTUNITIES.toString()) || appObjectId.equals(AppConstants.OBJECT_CONTACTS.toString()) ||
                        appObjectId.equals(AppConstants.OBJECT_LEADS.toString())) && centerLeftObject.optString("value") != null && !"".equals(centerLeftObject.optString("value"))){
                    itemCenterLeft.setText(centerLeftObject.optString("value"));
                    itemCenterLeft.setCompoundDrawablePadding(5);
                    itemCenterLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_customers,0,0,0);
                }else {
                    itemCenterLeft.setText(centerLeftObject.optString("value"));
                    itemCenterLeft.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }

            }else {
                itemCenterLeft.setText("");
            }

            if(centerRightObject != null) {
                itemCenterRight.setTag(centerRightObject);
                itemCenterRight.setText(centerRightObject.optString("value"));
            }

            if(bottomLeftObject != null) {
                itemBottomLeft.setTag(bottomLeftObject);
                itemBottomLeft.setText(bottomLeftObject.optString("value"));
            }

            if(bottomRightObject != null) {
                itemBottomRight.setTag(bottomRightObject);
                itemBottomRight.setText(bottomRightObject.optString("value"));
            }

            // 0 counts as no background color and gives white.
            if(bgColor == 0){
                row.setBackgroundColor(Color.WHITE);
            }else {
                row.setBackgroundColor(bgColor);
            }
            // Text colors are set only when the host app, objectId rather than the selected app,
            // has no list layout for this view or the template is null; otherwise they are left
            // unchanged.
            if (!commonUtil.isListLayoutAvailable(objectId, mobileView) ||mobileViewTemplate==null) {

                // textColor 0 means the record gave no color: cells use the helper's slot colors
                // where non-zero and black elsewhere; a non-zero textColor goes to all six cells.
                if (textColor == 0) {
                    itemTopLeft.setTextColor(Color.BLACK);
                    itemTopRight.setTextColor(topRightColor);
                    if (topRightColor == 0) {
                        itemTopRight.setTextColor(Color.BLACK);
                    } else {
                        itemTopRight.setTextColor(topRightColor);
                    }

                    itemCenterLeft.setTextColor(Color.BLACK);
                    itemCenterRight.setTextColor(Color.BLACK);

                    if (bottomLeftColor != 0) {
                        itemBottomLeft.setTextColor(bottomLeftColor);
                    } else {
                        itemBottomLeft.setTextColor(Color.BLACK);
                    }
                    if (bottomRightColor != 0) {
                        itemBottomRight.setTextColor(bottomRightColor);
                    } else {
                        itemBottomRight.setTextColor(Color.BLACK);
                    }
                } else {
                    itemTopLeft.setTextColor(textColor);
                    itemTopRight.setTextColor(textColor);
                    itemCenterLeft.setTextColor(textColor);
                    itemCenterRight.setTextColor(textColor);
                    itemBottomLeft.setTextColor(textColor);
                    itemBottomRight.setTextColor(textColor);
                }
            }

            return row;
        }
    }

    /**
     * Spinner adapter that shows each app's name with an icon. Custom apps keep the noicon
     * drawable, extended apps borrow the cases icon, and other ids look up appNameToIcon, keeping
     * noicon when absent. Being static, it holds no reference to the fragment.
     */
    public static class FillDropDownData extends ArrayAdapter<DropDown> {
        Context context;
        int resourceId;
        List<DropDown> data;
        AppCommonUtil commonUtil;

        public FillDropDownData(Context context, int resource,
                                List<DropDown> data) {
            super(context, resource, data);
            this.context = context;
            this.resourceId = resource;
            this.data = data;
            commonUtil = new AppCommonUtil(context);
        }

        @Override
        public int getCount() {
            // Counts the given list, the same app360Objects passed from onCreateView.
            return data.size();
        }

        /**
         * Closed-spinner view of one app entry.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView itemName;
            View row = convertView;
            int drawableId = R.drawable.noicon;

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflates android.R.layout.simple_spinner_item whatever resource the constructor
                // received; that layout's root is a TextView, which the cast below relies on.
                row = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);

            }
            itemName = (TextView)row;

            DropDown tempObject = data.get(position);
            itemName.setText(tempObject.getName());


            if (tempObject.getId() != null && !"".equals(tempObject.getId())) {
                // Long.parseLong requires a numeric id; empty ids skip the icon lookup and keep
                // noicon.
                long appObjectId = Long.parseLong(tempObject.getId());
                if (!AppConstants.customAppMap.containsKey(appObjectId)) {

                    if (AppConstants.extendedAppMap.containsKey(appObjectId)) {

                        // Extended apps are shown with the cases icon.
                        appObjectId = AppConstants.OBJECT_CASES;
                    }
                    if (commonUtil.appNameToIcon.get(String.valueOf(appObjectId)) != null) {
                        drawableId = commonUtil.appNameToIcon.get(String.valueOf(appObjectId));
                    }
                }
            }

            // The icon is set on every call, so a recycled row does not keep the previous app's
            // icon.
            itemName.setCompoundDrawablesWithIntrinsicBounds(drawableId,0,0,0);

            return row;
        }

        /**
         * Same name and icon rules as getView, for the open dropdown list, using
         * simple_spinner_dropdown_item whose root is a CheckedTextView.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            CheckedTextView itemName;
            View row = convertView;
            int drawableId = R.drawable.noicon;

            if(row == null){
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(android.R.layout.simple_spinner_dropdown_item,parent,false);

            }

            itemName = (CheckedTextView) row;

            DropDown tempObject = data.get(position);
            itemName.setText(tempObject.getName());

            if(tempObject.getId() != null && !"".equals(tempObject.getId())){
                long appObjectId = Long.parseLong(tempObject.getId());
                if(!AppConstants.customAppMap.containsKey(appObjectId)){


                    if (AppConstants.extendedAppMap.containsKey(appObjectId)) {

                        appObjectId = AppConstants.OBJECT_CASES;
                    }

                    if(commonUtil.appNameToIcon.get(String.valueOf(appObjectId)) != null){

                        drawableId = commonUtil.appNameToIcon.get(String.valueOf(appObjectId));
                    }

                }
            }

            itemName.setCompoundDrawablesWithIntrinsicBounds(drawableId,0,0,0);

            return row;
        }
    }
}
