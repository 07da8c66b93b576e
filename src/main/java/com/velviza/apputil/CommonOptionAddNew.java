/*
 * Shows a small create form for adding one new lookup value (customer category, market, segment,
 * industry, employee range, campaign, sales stage, type, lead source, status, rank, priority, case
 * source or property type) to the field that opened it. The "tagName" argument picks which rows
 * are shown in onViewCreated and which branch runs in onCreateClicked, onHttpResponse and
 * updateNewValues. The create menu item validates the input and checks for duplicates in the
 * shared constant lists, then posts a request through AppCommonUtil.executeHttpCall with a
 * response tag. onHttpResponse builds a DropDown from the reply and hands it to updateNewValues,
 * which appends it to the shared lists and the caller's list, writes it into the caller's field
 * and pops the back stack. The caller must call initCommonOptionAddNew (both overloads as needed)
 * and initAdapter before the fragment is shown, because those references are read when a create
 * succeeds.
 */
package com.velviza.apputil;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.cases.CaseConstants;
import com.velviza.cases.CasesHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.properties.PropertiesConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment class is used to display the form to add new object for assign fields on details page.
 */
public class CommonOptionAddNew extends Fragment implements OnHttpResponse,
        OnAlertResponse {

    /***
     * Defines the tag name for fragment.
     */
    private String tagName;
    /***
     * Defines the list of objects shown for the field.
     */
    private Object list;
    /***
     * Defines the text view which shows the name assign to the fields.
     */
    private TextView tvValueField;

    /***
     * Defines the image view to remove the selected value for the fields.
     */
    private ImageView ivRemove;
    /***
     * Defines the adapter for the object list.
     */
    CommonOptionsList.ObjectListAdapter objectListAdapter;

    /**
     * Runs every HTTP request with this fragment as the OnHttpResponse listener and shows the
     * success toasts; created in onViewCreated, so no request can be sent before the view exists.
     */
    private AppCommonUtil commonUtil;
    /***
     * Defines an instance for add new search select objects listener.
     */
    private OnAddNewSearchSelectObjects callBack;

    /**
     * Shows the validation alerts. Most calls pass this fragment as listener with the tag
     * "MandatoryCheck" and a view, which onAlertResponse then focuses.
     */
    private AlertDialogUtil alertDialog;

    /***
     * Defines current session Key.
     */
    private String sessionKey;

    /***
     * it used to log a message on console or in file.
     */

    private MessageLogger logger;
    /***
     * Defines an instance for connection list.
     */
    private ConnectionList params;

    /***
     * Defines an instance for edit text.
     */
    private EditText etDescription, etSegment,etName,
            etFrom, etTo;

    /**
     * Label of the switch row; property sub types relabel it "Enable".
     */
    private TextView tvSwitch;

    /**
     * Notify address for lead sources; it is checked with Validation only when it is not empty,
     * and is sent as typed otherwise.
     */
    private EditText etEmail;

    private ListView lvOption;
    /**
     * Shared singleton that holds the market, segment, industry and employee range lists, the
     * user's date format and the per-module config counters that onHttpResponse increments after
     * each successful create.
     */
    private DefaultConstants defaultConstants;

    /***
     * Defines an context instance.
     */
    private Context context;

    /***
     * Defines an customers constant instance.
     */
    private CustomerConstants customerConstants;

    /***
     * Defines an contacts constant instance.
     */
    private ContactConstants contactConstants;

    /***
     * Defines an opportunity constant instance.
     */
    private OpportunityConstants opportunityConstants;

    /***
     * Defines an lead constant instance.
     */
    private LeadConstants leadConstants;

    /**
     * Defines an properties constant instance.
     */
    private PropertiesConstants propertiesConstants;
    /***
     * Defines an case constant instance.
     */
    private CaseConstants caseConstants;

    /***
     * Defines an project constant instance.
     */
    private ProjectConstants projectConstants;

    /**
     * Rows of the form; onViewCreated makes visible the ones the current tag uses and leaves the
     * rest as the layout defines them.
     */
    private LinearLayout llPriceContainer, llNameContainer, llDescriptionContainer, llSegmentContainer,
            llFromContainer,llToContainer;

    /**
     * Labels that onViewCreated rewrites per tag, e.g. the spinner label becomes "Parent Stage",
     * the SLA string, "Status Category" or "Meaning".
     */
    private TextView tvPriceLabel,tvNameLabel;

    /**
     * One spinner serves several tags: price lists for customer categories, parent stages for
     * sales stages, SLAs for case priorities and fixed categories for lead and case statuses. Its
     * adapter is always built over the price field.
     */
    private Spinner spPrice;

    /**
     * Backing list of spPrice, so an index from getSelectedItemPosition is an index into this
     * list. The lists built by setSpinnerData and the getAllPrice response start with a "Please
     * Select" entry whose id is null; the list built by setStatusValue has no such entry.
     */
    private List<Price> price;

    /**
     * Campaign start and end dates; checkDate and createCampaign read their text with the user's
     * date format pattern.
     */
    private TextView tvStartDate,tvEndDate;

    /**
     * The caller's SLA area; after a case priority is created, updateNewValues fills its value,
     * remove icon and SLA label from the new priority.
     */
    private ViewGroup vgCaseSla;

    private LinearLayout llEmailContainer, llSwitchContainer;

    /**
     * For project statuses it marks the status as completing the project; for property sub types
     * it sets whether the new sub type is enabled.
     */
    private Switch swComplete;

    /**
     * dependentId is the parent id: the market for a segment and the type for a property sub type.
     * actionBarTitle is set per tag in onViewCreated and shown by onHiddenChanged.
     * modifiedLabelName comes from the "actionBarTitle" argument and renames the case source form
     * and toast.
     */
    private String dependentId, actionBarTitle, modifiedLabelName;

    /**
     * Read from the arguments, 0 when absent. It picks the CaseConstants instance, is sent with
     * every case request, and lets "statusName" count as a customer status only for the customers
     * object.
     */
    private long objectId;

    /**
     * This method is used to initialise text view, imageView, listView to add a new search select objects
     *
     * @param tvValueField text view which shows the name assign to the fields.
     * @param ivRemove image view to remove the selected value for the fields.
     * @param list passes a list of objects for initialising.
     * @param vgCaseSla The root View which holds the view.
     * @param lvOption list view for initialising
     */
    public void initCommonOptionAddNew(TextView tvValueField, ImageView ivRemove, Object list, ViewGroup vgCaseSla,
                                       ListView lvOption) {
        // These belong to the caller's screen. updateNewValues writes the new value into
        // tvValueField and ivRemove without a null check, so this overload must be called before
        // any create can succeed.
        this.tvValueField = tvValueField;
        this.ivRemove = ivRemove;
        // Any object may be passed; updateNewValues appends only when it is a List, and the
        // segment branch casts it to List<DropDown> to read a market id from its first item.
        this.list = list;
        this.lvOption = lvOption;
        this.vgCaseSla = vgCaseSla;
    }

    /**
     * This method is used to initialise object list adapter.
     *
     * @param objectListAdapter passes object list adapter for initialising.
     */
    public void initAdapter(CommonOptionsList.ObjectListAdapter objectListAdapter) {
        // Optional; when set, it is notified after the new value is appended to the caller's list.
        this.objectListAdapter = objectListAdapter;
    }



    /**
     * This method is used to initialise callback.
     *
     * @param callBack passes class instance for initialising.
     */
    public void initCommonOptionAddNew(OnAddNewSearchSelectObjects callBack) {
        // Used only when a campaign is saved: the raw response is passed to
        // onCommonDialogResponse, and the call is not null-checked.
        this.callBack = callBack;
    }

    /**
     * Instantiates the fragment.
     *
     *  @param inflater is responsible for constructing a layout in terms of the {@link View} object
     * @param container is the ViewGroup parent to attach to
     * @param savedInstanceState is the saved instance state in case if the fragment uses it
     * @return View view after the root container inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must not be null, since every key below is read from it. Each key is
        // optional and falls back to null, or to 0 for objectId.
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        sessionKey = VelvizaGlobalConfigData.getSessionKey();
        // Only equality checks tolerate a null tag. The segment branches in onViewCreated and
        // onCreateClicked call tagName.contains, so a tag must be supplied.
        tagName = getArguments().containsKey("tagName") ? getArguments().getString("tagName") : null;
        dependentId = getArguments().containsKey("dependentId") ? getArguments().getString("dependentId") : null;
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0L;
        // The "actionBarTitle" argument fills modifiedLabelName; the actionBarTitle field itself
        // is always derived from the tag in onViewCreated.
        modifiedLabelName = getArguments().containsKey("actionBarTitle") ? getArguments().getString("actionBarTitle") : null;
        return inflater.inflate(R.layout.common_data_add, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so that onCreateOptionsMenu runs and the create action appears in the action bar.
        setHasOptionsMenu(true);
    }

    /**
     * This method is called immediately after onCreateView() has returned, and
     * fragment's view hierarchy has been created. It sets up the form fields for the tag name.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater,
     * ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The six containers are kept in fields; the start and end date rows are needed only while
        // choosing the rows below, so they stay local.
        llPriceContainer = (LinearLayout) view.findViewById(R.id.ll_price_container);
        llNameContainer = (LinearLayout) view.findViewById(R.id.ll_name_container);
        llDescriptionContainer = (LinearLayout) view.findViewById(R.id.ll_description_container);
        llSegmentContainer = (LinearLayout) view.findViewById(R.id.ll_segment_container);
        llFromContainer = (LinearLayout) view.findViewById(R.id.ll_from_container);
        llToContainer = (LinearLayout) view.findViewById(R.id.ll_to_container);
        LinearLayout llStartDateContainer =  (LinearLayout) view.findViewById(R.id.ll_start_date_container);
        LinearLayout llEndDateContainer =  (LinearLayout) view.findViewById(R.id.ll_end_date_container);
        llEmailContainer = (LinearLayout)view.findViewById(R.id.ll_email_container);
        llSwitchContainer = (LinearLayout)view.findViewById(R.id.ll_switch_container);

        tvPriceLabel = (TextView)view.findViewById(R.id.tv_price_label);
        tvNameLabel = (TextView)view.findViewById(R.id.tv_name_label);
        // Used only as the prefix of the analytics screen name at the end of this method; an
        // absent key gives an empty prefix.
        String analyticsScreenName = getArguments().containsKey("analytics_screenName")
                ? getArguments().getString("analytics_screenName") : "";
        etName = (EditText) view.findViewById(R.id.et_name);
        etDescription = (EditText) view.findViewById(R.id.description);
        etSegment = (EditText) view.findViewById(R.id.et_segment);
        spPrice = (Spinner)view.findViewById(R.id.sp_price);
        etFrom = (EditText)view.findViewById(R.id.et_from);
        etTo = (EditText)view.findViewById(R.id.et_to);
        tvStartDate = (TextView)view.findViewById(R.id.tv_start_date);
        tvEndDate = (TextView)view.findViewById(R.id.tv_end_date);
        etEmail = (EditText)view.findViewById(R.id.et_email);
        swComplete = (Switch)view.findViewById(R.id.sw_value);
        tvSwitch = (TextView) view.findViewById(R.id.tv_switch_label);


        // The host activity serves as context for the HTTP helper, the spinner adapters and the
        // resource strings read in the priority and case source branches, so it is assigned before
        // those branches run.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        alertDialog = new AlertDialogUtil();
        customerConstants = CustomerConstants.getCustomerConstantsInstance();
        contactConstants = ContactConstants.getContactConstantsInstance();
        leadConstants = LeadConstants.getLeadConstantsInstance();
        opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
        // Case constants are kept per object id, so a case form reads and updates the lists of the
        // object it was opened for.
        caseConstants = CaseConstants.getInstance(objectId);
        projectConstants = ProjectConstants.getProjectConstantsInstance();
        propertiesConstants = PropertiesConstants.getPropertiesConstants();

        // The field is disabled while the picker is being shown and enabled again 100 ms later, so
        // a quick second tap cannot open a second picker over the first one.
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStartDate.setEnabled(false);
                // The picker receives the text view it belongs to; checkDate later reads the text
                // back with the user's date format.
                DatePicker newFragment=new DatePicker(tvStartDate,true,null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tvStartDate.setEnabled(true);
                    }}, 100);
            }
        });
        // Same tap guard as the start date, for the optional end date.
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvEndDate.setEnabled(false);
                DatePicker newFragment=new DatePicker(tvEndDate,true,null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tvEndDate.setEnabled(true);
                    }}, 100);
            }
        });

        /**   Based on the tag name display the field and its values. */
        if ("customerCategory".equals(tagName)) {
            // Customer category: name up to 50 characters, a price list spinner and a description.
            // getAllPriceList disables the spinner until the server's list arrives in the
            // "getAllPrice" response.
            llNameContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            llPriceContainer.setVisibility(View.VISIBLE);
            llDescriptionContainer.setVisibility(View.VISIBLE);
            actionBarTitle = "Create Category";
            getAllPriceList();
        }else if ("marketName".equals(tagName) || "marketId".equals(tagName)
                || (("statusName".equals(tagName) && objectId  == AppConstants.OBJECT_CUSTOMERS) || "contactStatusName".equals(tagName))) {
            llNameContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
            llDescriptionContainer.setVisibility(View.VISIBLE);

            if(("statusName".equals(tagName) && objectId  == AppConstants.OBJECT_CUSTOMERS )|| "contactStatusName".equals(tagName)){
                actionBarTitle = "Create Status";
            }else {
                actionBarTitle = "Create Market";
            }
        } else if ("employeeRange".equals(tagName) || "employeeRangeId".equals(tagName)) {
            // Employee ranges use only the from and to rows; the name row is not shown, and focus
            // goes to etFrom further down.
            llFromContainer.setVisibility(View.VISIBLE);
            llToContainer.setVisibility(View.VISIBLE);
            actionBarTitle = "Create Employee Range";
        } else if ("industryName".equals(tagName) || "industry".equals(tagName)) {
            llNameContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            llDescriptionContainer.setVisibility(View.VISIBLE);
            actionBarTitle = "Create Industry";
        } else if (tagName.contains("segmentName") || tagName.contains("segmentId")) {
            llSegmentContainer.setVisibility(View.VISIBLE);
            etSegment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
            actionBarTitle = "Create Segment";
        } else if ("campaignName".equals(tagName)) {
            llNameContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
            llDescriptionContainer.setVisibility(View.VISIBLE);
            llStartDateContainer.setVisibility(View.VISIBLE);
            llEndDateContainer.setVisibility(View.VISIBLE);
            actionBarTitle = "Create Campaign";
            // The start date defaults to today in the user's format, and the end date stays empty
            // with the format as hint, lowercased: a pattern "MM/dd/yyyy" shows as "mm/dd/yyyy".
            Date datee = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
            String dates = formatter.format(datee);
            tvStartDate.setText(dates);
            tvEndDate.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        } else if ("salesStageName".equals(tagName)) {
            // Sales stage: the spinner becomes "Parent Stage" and is filled from the enabled sales
            // stages, with "Please Select" in front; the description is capped at 1000 characters.
            llNameContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            llPriceContainer.setVisibility(View.VISIBLE);
            llDescriptionContainer.setVisibility(View.VISIBLE);
            etDescription.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
            tvPriceLabel.setText("Parent Stage");
            actionBarTitle = "Create Sales Stage";
            setSpinnerData(opportunityConstants.getSalesStagesEnabled());
        }else if("opportunityTypeName".equals(tagName) || "leadTypeName".equals(tagName) ||
                "caseType".equals(tagName)){
            llNameContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            llDescriptionContainer.setVisibility(View.VISIBLE);
            etDescription.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
            actionBarTitle = "Create Type";
        }else if("leadSourceTypeName".equals(tagName) || "leadSource".equals(tagName) ||
                "leadSourceMeaning".equals(tagName)){
            // Lead sources add an optional notify email row, capped at 256 characters and checked
            // only when filled.
            llNameContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
            llDescriptionContainer.setVisibility(View.VISIBLE);
            llEmailContainer.setVisibility(View.VISIBLE);
            TextView tvEmailLabel = (TextView)view.findViewById(R.id.tv_email_label);
            tvEmailLabel.setText("Notify Email ID");
            etEmail.setHint("Notify Email ID");
            etEmail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
            actionBarTitle = "Create Lead Source";
        }else if("leadStatus".equals(tagName) || "leadStatusMeaning".equals(tagName) ||
                "caseStatus".equals(tagName)){
            // Lead and case statuses both need a category from the spinner. setStatusValue fills
            // it with fixed entries and no placeholder, so "Open" is selected until the user
            // changes it.
            llNameContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
            llDescriptionContainer.setVisibility(View.VISIBLE);
            llPriceContainer.setVisibility(View.VISIBLE);
            String label;
            if("leadStatus".equals(tagName) || "leadStatusMeaning".equals(tagName)){
                actionBarTitle = "Create Lead Status";
                label = "Status Category";
            }else {
                actionBarTitle = "Create Status";
                label = "Meaning";
            }
            TextView tvPriceLabel = (TextView)view.findViewById(R.id.tv_price_label);
            tvPriceLabel.setText(label);
            setStatusValue(tagName);
        }else if("leadRank".equals(tagName) || "leadRankMeaning".equals(tagName)){
            llNameContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
            llDescriptionContainer.setVisibility(View.VISIBLE);
            actionBarTitle = "Create Lead Rank";
        }else if("contactTypeName".equals(tagName)){
            llNameContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            llDescriptionContainer.setVisibility(View.VISIBLE);
            etDescription.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
            actionBarTitle = "Create Contact Type";
        } else if ("casePriority".equals(tagName)) {
            // Case priority: the spinner lists enabled SLAs under the SLA label, the description
            // row is hidden, and the title is built from resource strings.
            llNameContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            llPriceContainer.setVisibility(View.VISIBLE);
            llDescriptionContainer.setVisibility(View.GONE);
            tvPriceLabel.setText(context.getResources().getString(R.string.sla));
            actionBarTitle = context.getResources().getString(R.string.create_string) + " "
                    + context.getResources().getString(R.string.priority_string);
            setSpinnerData(caseConstants.getSlaListEnabled());
        }else if("statusMeaning".equals(tagName)){
            // Project status: the switch row lets the user mark the status as completing the
            // project, which createProjectStatus sends.
            llNameContainer.setVisibility(View.VISIBLE);
            llDescriptionContainer.setVisibility(View.VISIBLE);
            llSwitchContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(220)});
            actionBarTitle = "Create Status";
        }else if("priorityMeaning".equals(tagName)){
            // The description label turns red because onCreateClicked rejects an empty description
            // for this tag.
            llNameContainer.setVisibility(View.VISIBLE);
            llDescriptionContainer.setVisibility(View.VISIBLE);
            TextView tvDescriptionLbl = (TextView)view.findViewById(R.id.tv_description_label);
            tvDescriptionLbl.setTextColor(Color.RED);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
            actionBarTitle = "Create Priority";
        }else if("propertyTypeName".equals(tagName) || "propertySubtypeName".equals(tagName)){

            // Property types show only a name. Sub types also show an "Enable" switch, checked by
            // default, which saveSubType turns into the enabled flags.
            llNameContainer.setVisibility(View.VISIBLE);
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            llDescriptionContainer.setVisibility(View.GONE);
            if("propertyTypeName".equals(tagName)){
                actionBarTitle = "Create Type";
            }else {
                llSwitchContainer.setVisibility(View.VISIBLE);
                tvSwitch.setText("Enable");
                swComplete.setChecked(true);
                actionBarTitle = "Create Sub Type";
            }
        }else if("caseSourceName".equals(tagName)){
            // Case source; a supplied modifiedLabelName replaces both the title and the field
            // label, e.g. "Origin" gives "Create Origin" and "Origin Name".
            llNameContainer.setVisibility(View.VISIBLE);
            tvNameLabel.setText(context.getResources().getString(R.string.case_source));
            etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            actionBarTitle = "Create Case source";
            if(modifiedLabelName != null){
                actionBarTitle = "Create "+modifiedLabelName;
                tvNameLabel.setText(modifiedLabelName+" Name");
            }
        }

        // Initial focus goes to the first field the tag shows: the segment field, the from field
        // for ranges, or the name field for all other tags.
        if (tagName.contains("segmentName") || tagName.contains("segmentId")) {
            AppCommonUtil.setFocusToField(etSegment);
        } else if ("employeeRange".equals(tagName) || "employeeRangeId".equals(tagName)) {
            AppCommonUtil.setFocusToField(etFrom);
        }else {
            AppCommonUtil.setFocusToField(etName);
        }

        // Pushes actionBarTitle to the action bar on the first display, since onHiddenChanged is
        // called by the framework only when the hidden state changes.
        onHiddenChanged(false);

        // The screen name joins the optional argument and the title; with no argument it reads ":
        // Create Market".
        AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + actionBarTitle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the form's title is put back. The cast assumes
        // the host is VelvizaHomePage; a null activity, as after detaching, skips the update.
        if(!hidden){
            VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
            if(homePage != null) {
                homePage.updateActionBarDetails(actionBarTitle, null);
            }
        }
    }

    /**
     * This method will create the custom menu for the screen.
     *
     * @param menu     menu represents items that are placed in an Activity's options menu.
     * @param inflater The object used to inflate any views.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Reuses the home page menu and keeps only the create action. The icon is cleared so that
        // the item's title text is shown, always in the bar.
        inflater.inflate(R.menu.home_page_menu, menu);
        MenuItem actionCreate = menu.findItem(R.id.action_create);
        MenuItem actionSearch = menu.findItem(R.id.action_search);
        MenuItem actionAdvancedSearch = menu.findItem(R.id.action_advanced_search);
        MenuItem actionFilter = menu.findItem(R.id.action_filter);
        actionCreate.setVisible(true);
        actionCreate.setIcon(0);
        actionCreate.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        actionSearch.setVisible(false);
        actionAdvancedSearch.setVisible(false);
        actionFilter.setVisible(false);
    }

    /**
     * This method has to be called when the user selects a menu item.
     *
     * @param item corresponds to unique menu item.
     *
     * @return If true then the menu item has been handled.Otherwise
     * the menu callback is called and then item has been handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home goes back and create runs the validation and save path. The super result is
        // returned either way, so the item is not reported as handled here.
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (itemId == R.id.action_create) {
            onCreateClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null list leaves the spinner without an adapter. Otherwise the list is rebuilt with
     * "Please Select" at index 0, so drop-down item i sits at position i + 1: two SLAs give three
     * entries. The spinner is disabled while the adapter is replaced.
     */
    private void setSpinnerData(List<DropDown> slaList) {
        if(slaList != null) {
            spPrice.setEnabled(false);
            price = new ArrayList<>();
            Price pri = new Price();
            pri.setPriceListName("Please Select");
            price.add(pri);
            for (int i = 0; i < slaList.size(); i++) {
                Price priceValue = new Price();
                DropDown dropDownValue = slaList.get(i);
                priceValue.setPriceListId(dropDownValue.getId());
                priceValue.setPriceListName(dropDownValue.getName());
                price.add(priceValue);
            }

            PriceSpinnerData pricingAdapter = new PriceSpinnerData(context,
                    android.R.layout.simple_spinner_item, price);
            spPrice.setAdapter(pricingAdapter);
            spPrice.setEnabled(true);
        }
    }

    /**
     * Builds the fixed category choices from two parallel lists: index j pairs a display name with
     * the id that is sent. Lead statuses send "OPEN", "CONVERTED" and "CLOSED" for "Open",
     * "Converted" and "Closed Lost"; case statuses send the display names themselves.
     */
    private void setStatusValue(String tagName){
        spPrice.setEnabled(false);
        price = new ArrayList<>();
        List<String> lead = new ArrayList<>();
        List<String> leadList = new ArrayList<>();
        if("leadStatus".equals(tagName) || "leadStatusMeaning".equals(tagName)){
            lead.add("Open");lead.add("Converted");lead.add("Closed Lost");
            leadList.add("OPEN");leadList.add("CONVERTED");leadList.add("CLOSED");
        }else {
            lead.add("Open");lead.add("Closed");
            leadList.add("Open");leadList.add("Closed");
        }
        for (int j = 0; j < lead.size(); j++) {
            String listValue = lead.get(j);
            String leadValue = leadList.get(j);
            Price priceValue = new Price();
            priceValue.setPriceListName(listValue);
            priceValue.setPriceListId(leadValue);
            price.add(priceValue);
        }
        PriceSpinnerData pricingAdapter = new PriceSpinnerData(context,
                android.R.layout.simple_spinner_item, price);
        spPrice.setAdapter(pricingAdapter);
        spPrice.setEnabled(true);
    }

    /**
     * Each branch trims the main field, rejects an empty value with an alert that refocuses a
     * field, rejects a name already present in the matching shared list, and otherwise calls the
     * method that sends the create request. The result arrives later in onHttpResponse under that
     * method's response tag.
     */
    private void onCreateClicked() {
        try {
            /*Handle the create menu value of entered data for the fields.
            and calls the respective method based on what menu clicked.*/
            if ("customerCategory".equals(tagName)) {	//Creating customer category
                // Customer category names are checked against the full category list, not only the
                // enabled ones, before createOrUpdateCustomerCategory reads the spinner.
                String valueName = etName.getText().toString().trim();
                if("".equals(valueName)){
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter category name.",
                            1, this,"MandatoryCheck",0,etName);
                }else if(!AppUtil.isObjectExists(customerConstants.getCategoriesList(), valueName)){
                    createOrUpdateCustomerCategory();
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Customer category already exists, please choose some other.",1,this,"MandatoryCheck",0,etName);
                }
            } else if ("marketName".equals(tagName) || "marketId".equals(tagName)) {		//Creating customer market
                String valueName = etName.getText().toString().trim();
                if(!"".equals(valueName)){
                    if(!AppUtil.isObjectExists(defaultConstants.getMarketList(), valueName)){
                        saveMarket();
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Market name already exists.",1,this,"MandatoryCheck",0, etName);
                    }
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter market name.",1,this,"MandatoryCheck",0, etName);
                }
            } else if ("employeeRange".equals(tagName) || "employeeRangeId".equals(tagName)) {	//Creating customer employee range
                String from = etFrom.getText().toString().trim();
                String to = etTo.getText().toString().trim();
                // removeLeadingZero uses Integer.parseInt, so "" and "." are skipped here. Other
                // text must be a whole number within int range; "1.5", "-" or "3000000000" throw
                // NumberFormatException, which is caught below and shown as an alert. Example: "007"
                // becomes "7".
                if(!"".equals(from) && !".".equals(from)){
                    from = removeLeadingZero(from);
                }
                if(!"".equals(to) && !".".equals(to)){
                    to = removeLeadingZero(to);
                }
                String message = null;
                // Checks run in order: a from value is required; when a to value is given it must
                // not be smaller ("10" to "5" is rejected) or equal ("10" to "10" is rejected). An
                // empty to value is allowed and gives an open range such as "500".
                if("".equals(from)){
                    message = "Please enter From value.";
                    alertDialog.alertDialogBuilder(context, "Alert", message,1,this,"MandatoryCheck",0, etFrom);
                }else if(!"".equals(to) && Double.parseDouble(from) > Double.parseDouble(to)){
                    message = "From value should be less than To value.";
                    alertDialog.alertDialogBuilder(context, "Alert", message,1,this,"MandatoryCheck",0, etFrom);
                }else if(from.equals(to)){
                    message = "From value should be less than To value.";
                    alertDialog.alertDialogBuilder(context, "Alert", message,1,this,"MandatoryCheck",0, etName);
                }else if(!isEmployeeRangeExists(defaultConstants.getEmployeeRangeList(),from,to)){
                    saveEmployeeRange();
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Employee range already exists.",1,this,"MandatoryCheck",0, etName);
                }
            } else if ("industryName".equals(tagName) || "industry".equals(tagName)) {		//Creating customer industry
                String valueName = etName.getText().toString().trim();
                String valueDescription = etDescription.getText().toString().trim();
                if(!"".equals(valueName)){
                    if(!AppUtil.isObjectExists(defaultConstants.getIndustriesList(), valueName)){
                        addOrUpdateIndustry(valueName,valueDescription);
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Industry name already exists.",1,this,"MandatoryCheck",0, etSegment);
                    }
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter industry name.",1,this,"MandatoryCheck",0, etName);
                }
            } else if (tagName.contains("segmentName") || tagName.contains("segmentId")) {		//Creating customer segment
                String value = etSegment.getText().toString().trim();

                // Without a dependentId argument, the market id is taken from the first item of
                // the caller's list. If there is still none, the "AssociationMissMatch" alert is
                // shown, and its response closes the form.
                if(dependentId == null || "".equals(dependentId)){
                    if(list != null && ((List<DropDown>) list).size() > 0){
                        dependentId = ((List<DropDown>) list).get(0).getDependentId();
                    }
                }
                if(!"".equals(value)) {
                    if(dependentId != null && !"".equals(dependentId)) {
                        if (!AppUtil.isObjectExists(defaultConstants.getSegmentList(), value)) {
                            saveSegment();
                        } else {
                            alertDialog.alertDialogBuilder(context, "Alert", "Segment name already exists.", 1, this, "MandatoryCheck", 0, etSegment);
                        }
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Looks like Market association has been modified. Please try again.", 1, this, "AssociationMissMatch", 0,null);
                    }
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter segment name.",1,this,"MandatoryCheck",0, etSegment);
                }
            } else if (tagName.contains("campaignName")) {	//Creating campaign
                String value = etName.getText().toString().trim();
                if(!"".equals(value)) {
                    if(checkDate()) {
                        campaignUniqueCheck(value);
                    }
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter campaign name.",1,this,"MandatoryCheck",0, etName);
                }
            }else if("salesStageName".equals(tagName)){
                String value = etName.getText().toString().trim();
                if(!"".equals(value)){
                    if(!AppUtil.isObjectExists(opportunityConstants.getSalesStagesList(), value)){
                        createSalesStage();
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Sales Stage name already exists.",1,this,"MandatoryCheck",0, etSegment);
                    }
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter sales stage name.",1,this,"MandatoryCheck",0, etName);
                }
            }else if("opportunityTypeName".equals(tagName) || "leadTypeName".equals(tagName)){
                String value = etName.getText().toString().trim();
                if(!"".equals(value)){
                    // Lead types and opportunity types are checked against different lists but are
                    // created by the same method and come back under the same
                    // "createOpportunityType" response tag.
                    if(!AppUtil.isObjectExists("leadTypeName".equals(tagName) ? leadConstants.getLeadTypeList()
                            : opportunityConstants.getOpportunityTypeList(), value)){
                        createOpportunityType();
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Type already exists.",1,this,"MandatoryCheck",0, etSegment);
                    }
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter type name.",1,this,"MandatoryCheck",0, etName);
                }
            }else if("leadSourceTypeName".equals(tagName) || "leadSource".equals(tagName)
                    || "leadSourceMeaning".equals(tagName)){
                String value = etName.getText().toString().trim();
                String emailValue = etEmail.getText().toString().trim();
                // The email is validated only when it is filled in; on failure this method returns
                // without its own alert and nothing is sent.
                if(!"".equals(emailValue)){
                    Validation validation = new Validation(context);
                    boolean validEmail = validation.isValidEmail(emailValue, etEmail, "Please enter a valid email.");
                    if(!validEmail){
                        return;
                    }
                }

                if(!"".equals(value)){
                    if(!AppUtil.isObjectExists(leadConstants.getLeadSourceList(), value)){
                        createLeadSource();
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Lead Source name already exists.",1,this,"MandatoryCheck",0, etSegment);
                    }
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter source name.",1,this,"MandatoryCheck",0, etName);
                }
            }else if("leadStatus".equals(tagName) || "leadStatusMeaning".equals(tagName)){
                String value = etName.getText().toString().trim();
                if(!"".equals(value)){
                    if(!AppUtil.isObjectExists(leadConstants.getLeadStatusList(), value)){
                        createLeadStatus();
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Lead Status name already exists.",1,this,"MandatoryCheck",0, etSegment);
                    }
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter status name.",1,this,"MandatoryCheck",0, etName);
                }
            }else if("leadRank".equals(tagName) || "leadRankMeaning".equals(tagName)){
                String value = etName.getText().toString().trim();
                if(!"".equals(value)){
                    if(!AppUtil.isObjectExists(leadConstants.getLeadRankList(), value)){
                        createLeadRank();
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Lead Rank name already exists.",1,this,"MandatoryCheck",0, etSegment);
                    }
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter rank name.",1,this,"MandatoryCheck",0, etName);
                }
            }else if("contactTypeName".equals(tagName)){
                String value = etName.getText().toString().trim();
                if("".equals(value)){
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter contact type name.",1,this,"MandatoryCheck",0, etName);
                }else if(!AppUtil.isObjectExists(contactConstants.getContactTypeList(), value)){
                    createContactType(value);
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Contact type is already exist, please choose some other.",1,this,"MandatoryCheck",0, etSegment);
                }
            }else if("caseStatus".equals(tagName)){
                String value = etName.getText().toString().trim();
                if("".equals(value)){
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter status name.",1,this,"MandatoryCheck",0, etName);
                }else if(!AppUtil.isObjectExists(caseConstants.getStatusesList(), value)){
                    createCaseStatus();
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Status name already exists.",1,this,"MandatoryCheck",0, etSegment);
                }
            }else if("caseType".equals(tagName)){
                String value = etName.getText().toString().trim();
                if("".equals(value)){
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter type name.",1,this,"MandatoryCheck",0, etName);
                }else if(!AppUtil.isObjectExists(caseConstants.getTypesList(), value)){
                    createCaseType();
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Type name already exists.",1,this,"MandatoryCheck",0, etSegment);
                }
            }else if("casePriority".equals(tagName)){
                String value = etName.getText().toString().trim();
                if("".equals(value)){
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter priority name.",1,this,"MandatoryCheck",0, etName);
                }else if(!AppUtil.isObjectExists(caseConstants.getPrioritiesList(), value)){
                    createCasePriority();
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Priority name already exists.", 1,this,"MandatoryCheck",0, etSegment);
                }
            }else if("caseSourceName".equals(tagName)){
                String value = etName.getText().toString().trim();
                if("".equals(value)){
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter name.",1,this,"MandatoryCheck",0, etName);
                }else if(!AppUtil.isObjectExists(caseConstants.getCaseSourceList(), value)){
                    createCaseSource();
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Name already exists.", 1,this,"MandatoryCheck",0, etName);
                }
            }else if("statusName".equals(tagName)){
                String value = etName.getText().toString().trim();
                if("".equals(value)){
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter name.",1,this,"MandatoryCheck",0, etName);
                }else if(!AppUtil.isObjectExists(customerConstants.getStatusesEnabled(), value)){
                    createCustomerContactStatus();
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Name already exists.", 1,this,"MandatoryCheck",0, etName);
                }
            }else if("statusMeaning".equals(tagName)){
                String value = etName.getText().toString().trim();
                if("".equals(value)){
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter name.",1,this,"MandatoryCheck",0, etName);
                }else if(!AppUtil.isObjectExists(projectConstants.getStatusesEnabled(), value)){
                    createProjectStatus();
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Status name already exists.", 1,this,"MandatoryCheck",0, etName);
                }
            }else if("priorityMeaning".equals(tagName)){
                String value = etName.getText().toString().trim();
                String description = etDescription.getText().toString().trim();
                // Name and description are both required. The description message is shown only
                // when the name is filled and the description is empty; both empty gives the name
                // message. Focus goes to the name field in both cases.
                if("".equals(value) || "".equals(description)){
                    String message = "Please enter name.";
                    if(!"".equals(value) && "".equals(description)){
                        message = "Please enter description.";
                    }
                    alertDialog.alertDialogBuilder(context, "Alert", message,1,this,"MandatoryCheck",0, etName);
                }else if(!AppUtil.isObjectExists(projectConstants.getPrioritiesEnabled(), value)){
                    createProjectPriority();
                }else {

                        alertDialog.alertDialogBuilder(context, "Alert", "Priority name already exists.", 1,this,"MandatoryCheck",0, etName);

                }
            }else if("contactStatusName".equals(tagName)){
                String value = etName.getText().toString().trim();
                if("".equals(value)){
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter name.",1,this,"MandatoryCheck",0, etName);
                }else if(!AppUtil.isObjectExists(contactConstants.getStatusesEnabled(), value)){
                    createCustomerContactStatus();
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Name already exists.", 1,this,"MandatoryCheck",0, etName);
                }
            }else if("propertyTypeName".equals(tagName)){
                String value = etName.getText().toString().trim();
                if(!"".equals(value)){
                    if(!AppUtil.isObjectExists(propertiesConstants.getTypesList(), value)){
                        saveType();
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Type already exists.",1,this,"MandatoryCheck",0, etName);
                    }
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter type name.",1,this,"MandatoryCheck",0, etName);
                }
            }else if("propertySubtypeName".equals(tagName)){
                String value = etName.getText().toString().trim();
                if(!"".equals(value)){
                    if(!AppUtil.isObjectExists(propertiesConstants.getSubTypesList() , value)) {
                        saveSubType();
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Type already exists.",1,this,"MandatoryCheck",0, etName);
                    }
                }else {
                    alertDialog.alertDialogBuilder(context, "Alert", "Please enter type name.",1,this,"MandatoryCheck",0,etName);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            alertDialog.alertDialogBuilder(context, "Alert", "Please enter a valid number.",1,this,"MandatoryCheck",0, etFrom);
        }
    }

    /**
     * An unchecked switch sends "N" and "false" in the two enabled keys; a checked or missing
     * switch sends "Y" and "true". dependentId is sent as the parent typeId.
     */
    private void saveSubType(){

        String value = etName.getText().toString().trim();
        params = new ConnectionList();
        JSONObject subType = new JSONObject();
        String isEnabled = "Y";
        String enabled = "true";
        // The JSON calls are wrapped here because the method declares no exception, unlike most
        // create methods, which let onCreateClicked catch it.
        if(swComplete != null && !swComplete.isChecked()){
            isEnabled = "N";
            enabled ="false";
        }

        try {
            subType.put("name", value);
            subType.put("isSubTypeEnabled", isEnabled);
            subType.put("enable", enabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("subTypeData", subType.toString()));
        params.add(new VelvizaNameValuePair("typeId", dependentId));
        commonUtil.executeHttpCall(context, "dao/v6/properties?a=saveSubType", params, this, "post", "saveSubType", false, true);
    }

    /**
     * Property types are always sent as enabled and carry only a name; the reply is read under
     * "propertyType" in the "saveType" response.
     */
    private void saveType(){
        String value = etName.getText().toString().trim();
        JSONObject type = new JSONObject();

        try {
            type.put("name", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("typeData", type.toString()));
        params.add(new VelvizaNameValuePair("enable", "true"));
        commonUtil.executeHttpCall(context, "dao/v6/properties?a=saveType", params, this, "post", "saveType", false, true);
    }

    /**
     * Both dates are parsed with the user's pattern, and an empty field is skipped. Only an end
     * date before the start date is rejected, so the same day passes; an empty end date also
     * passes.
     */
    private boolean checkDate() {
        try {
            String dateFormatter = defaultConstants.getUserData().getDateFormat();
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormatter);
            Date firstDate = null, secondDate = null;
            if (!"".equals(tvStartDate.getText().toString())) {
                firstDate = sdf.parse(tvStartDate.getText().toString());
            }
            if (!"".equals(tvEndDate.getText().toString())) {
                secondDate = sdf.parse(tvEndDate.getText().toString());
            }


            // The alert has no listener, so no field is refocused after it closes.
            if (firstDate != null && secondDate != null && secondDate.before(firstDate)) {
                alertDialog.alertDialogBuilder(context, "Alert", "End date should be greater than or equal to start date.",1,null,null,0,null);
                return false;
            }
                return true;

        } catch (ParseException e) {
            logger.log("CommonAddDialog","checkDate",e.getMessage());

        }
        return false;
    }

	/*      campaign           */
    private void campaignUniqueCheck(String value) {
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("campaignName", value));
        commonUtil.executeHttpCall(context, "dao/campaign?a=campaignUniqueCheck",
                params, this, "post", "checkCampaign", false, true);
    }

    /**
     * The spinner stays disabled until the "getAllPrice" response fills and enables it. The same
     * call is repeated when that response comes back as "Settings Updated".
     */
    private void getAllPriceList(){
        spPrice.setEnabled(false);
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        commonUtil.executeHttpCall(context, "dao/customer?a=getAllPriceLists",
                params, this, "get", "getAllPrice", false, true);
    }

    /**
     * Each tag's branch appends the new value to the shared lists it belongs to; adding at size()
     * is the same as appending. Some tags update only one list, e.g. customer status, case source
     * and project status. The caller's list, adapter and field follow, and then the back stack is
     * popped.
     */
    private void updateNewValues(DropDown dropDown) {
        if ("marketName".equals(tagName) || "marketId".equals(tagName)) {
            if(defaultConstants != null && defaultConstants.getMarketsEnabled() != null && defaultConstants.getMarketList() != null ) {
                defaultConstants.getMarketsEnabled().add(defaultConstants.getMarketsEnabled().size(), dropDown);
                defaultConstants.getMarketList().add(dropDown);
            }
        } else if ("segmentName".equals(tagName) || "segmentId".equals(tagName)) {
            if(defaultConstants != null && defaultConstants.getSegmentList() != null && defaultConstants.getSegmentListEnabled() != null) {
                defaultConstants.getSegmentListEnabled().add(defaultConstants.getSegmentListEnabled().size(), dropDown);
                defaultConstants.getSegmentList().add(dropDown);
            }
        } else if ("industryName".equals(tagName) || "industry".equals(tagName)) {
            if(defaultConstants != null && defaultConstants.getIndustriesEnabled() != null && defaultConstants.getIndustriesList() != null) {
                defaultConstants.getIndustriesEnabled().add(defaultConstants.getIndustriesEnabled().size(), dropDown);
                defaultConstants.getIndustriesList().add(dropDown);
            }
        } else if ("employeeRange".equals(tagName) || "employeeRangeId".equals(tagName)) {
            if(defaultConstants != null && defaultConstants.getEmployeeRangeEnabled() != null && defaultConstants.getEmployeeRangeList() != null) {
                defaultConstants.getEmployeeRangeEnabled().add(defaultConstants.getEmployeeRangeEnabled().size(), dropDown);
                defaultConstants.getEmployeeRangeList().add(dropDown);
            }
        }else if ("customerCategory".equals(tagName)) {
            if(customerConstants != null && customerConstants.getCategoriesEnabled() != null && customerConstants.getCategoriesList() != null) {
                customerConstants.getCategoriesEnabled().add(customerConstants.getCategoriesEnabled().size(), dropDown);
                customerConstants.getCategoriesList().add(dropDown);
            }
        }else if ("statusName".equals(tagName)) {
            if(customerConstants != null && customerConstants.getStatusesEnabled() != null&& customerConstants.getStatusesEnabled() != null) {
                customerConstants.getStatusesEnabled().add(customerConstants.getStatusesEnabled().size(), dropDown);
            }
        }else if ("contactTypeName".equals(tagName)) {
            if(contactConstants != null && contactConstants.getTypeEnabled() != null&& contactConstants.getContactTypeList() != null) {
                contactConstants.getTypeEnabled().add(contactConstants.getTypeEnabled().size(), dropDown);
                contactConstants.getContactTypeList().add(dropDown);
            }
        }else if ("leadStatus".equals(tagName) || "leadStatusMeaning".equals(tagName)) {
            if(leadConstants != null && leadConstants.getStatusesEnabled() != null && leadConstants.getLeadStatusList() != null) {
                leadConstants.getStatusesEnabled().add(leadConstants.getStatusesEnabled().size(), dropDown);
                leadConstants.getLeadStatusList().add(dropDown);
            }
        }else if ("leadSource".equals(tagName) || "leadSourceMeaning".equals(tagName)) {
            if(leadConstants != null && leadConstants.getLeadSourcesEnabled() != null && leadConstants.getLeadSourceList() != null) {
                leadConstants.getLeadSourcesEnabled().add(leadConstants.getLeadSourcesEnabled().size(), dropDown);
                leadConstants.getLeadSourceList().add(dropDown);
            }
        }else if ("leadRank".equals(tagName) || "leadRankMeaning".equals(tagName)) {
            if(leadConstants != null && leadConstants.getLeadRanksEnabled() != null && leadConstants.getLeadRankList() != null) {
                leadConstants.getLeadRanksEnabled().add(leadConstants.getLeadRanksEnabled().size(), dropDown);
                leadConstants.getLeadRankList().add(dropDown);
            }
        }else if ("leadTypeName".equals(tagName)) {
            if(leadConstants != null && leadConstants.getLeadType() != null && leadConstants.getLeadTypeList() != null) {
                leadConstants.getLeadType().add(leadConstants.getLeadType().size(), dropDown);
                leadConstants.getLeadTypeList().add(dropDown);
            }
        }else if ("salesStageName".equals(tagName)) {
            if(opportunityConstants != null && opportunityConstants.getSalesStagesEnabled() != null && opportunityConstants.getSalesStagesList() != null) {
                opportunityConstants.getSalesStagesEnabled().add(opportunityConstants.getSalesStagesEnabled().size(), dropDown);
                opportunityConstants.getSalesStagesList().add(dropDown);
            }
        }else if ("opportunityTypeName".equals(tagName)) {
            if(opportunityConstants != null && opportunityConstants.getOpportunityTypeEnabled() != null && opportunityConstants.getOpportunityTypeList() != null) {
                opportunityConstants.getOpportunityTypeEnabled().add(opportunityConstants.getOpportunityTypeEnabled().size(), dropDown);
                opportunityConstants.getOpportunityTypeList().add(dropDown);
            }
        }else if ("leadSourceTypeName".equals(tagName)) {
            if(opportunityConstants != null && opportunityConstants.getLeadSourcesEnabled() != null && opportunityConstants.getLeadSourcesList() != null) {
                opportunityConstants.getLeadSourcesEnabled().add(opportunityConstants.getLeadSourcesEnabled().size(), dropDown);
                opportunityConstants.getLeadSourcesList().add(dropDown);
            }
        }else if ("caseStatus".equals(tagName)) {
            if(caseConstants != null && caseConstants.getStatusesEnabled() != null && caseConstants.getStatusesList() != null) {
                caseConstants.getStatusesEnabled().add(caseConstants.getStatusesEnabled().size(), dropDown);
                caseConstants.getStatusesList().add(dropDown);
            }
        }else if ("caseType".equals(tagName)) {
            if(caseConstants != null && caseConstants.getTypeEnabled() != null && caseConstants.getTypesList() != null) {
                caseConstants.getTypeEnabled().add(caseConstants.getTypeEnabled().size(), dropDown);
                caseConstants.getTypesList().add(dropDown);
            }
        }else if ("casePriority".equals(tagName)) {
            if(caseConstants != null && caseConstants.getPrioritiesEnabled() != null && caseConstants.getPrioritiesList() != null) {
                caseConstants.getPrioritiesEnabled().add(caseConstants.getPrioritiesEnabled().size(), dropDown);
                caseConstants.getPrioritiesList().add(dropDown);
                // For a new case priority the caller's SLA row is also refreshed: the SLA edit
                // field is hidden, and the value is set when the priority carries an SLA name and
                // id, or cleared otherwise.
                if(vgCaseSla != null){
                    TextView tvCaseSla = (TextView) vgCaseSla.findViewById(R.id.tv_case_sla);
                    EditText etSlaName = (EditText)vgCaseSla.findViewWithTag("slaName");
                    if(etSlaName != null) {
                        etSlaName.setVisibility(View.GONE);
                    }
                    String slaName = dropDown.getSubject();
                    String slaId = dropDown.getDependentId();
                    TextView tvValue = (TextView)vgCaseSla.findViewById(R.id.tv_value);
                    ImageView ivRemove = (ImageView)vgCaseSla.findViewById(R.id.iv_remove);
                    if(tvValue != null && ivRemove != null){
                        if (slaName == null || "".equals(slaName) || slaId == null || "".equals(slaId)) {
                            tvValue.setText("");
                            tvValue.setTag(null);
                            ivRemove.setImageResource(com.velviza.apptivobase.R.drawable.ic_action_next_item);
                        } else {
                            // The SLA is looked up in the enabled SLA list by both name and id, so
                            // the value on screen refers to an existing entry; with no match the
                            // value row is left as it was.
                            List<DropDown> slaList = new CasesHelper(context, objectId).getCasesSlaEnabledList();
                            for (int i = 0; i < slaList.size(); i++) {
                                if (slaList.get(i).getName().equals(slaName) && slaList.get(i).getId().equals(slaId)) {
                                    DropDown dropDown_ = slaList.get(i);
                                    tvValue.setTag(dropDown_);
                                    tvValue.setText(dropDown_.getName());
                                    ivRemove.setImageResource(com.velviza.apptivobase.R.drawable.ic_action_next_item);
                                    ivRemove.setClickable(true);
                                }
                            }
                        }
                    }
                    if(tvCaseSla != null) {
                        tvCaseSla.setText(dropDown.getSubject());
                        DropDown dropDownSlaData = new DropDown();
                        dropDownSlaData.setName(dropDown.getSubject());
                        dropDownSlaData.setDependentId(dropDown.getDependentId());
                        tvCaseSla.setTag(dropDown);
                        tvCaseSla.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else if ("caseSourceName".equals(tagName)) {
            if(caseConstants != null && caseConstants.getCaseSourceList() != null) {
                caseConstants.getCaseSourceList().add(dropDown);
            }
        }else if ("statusMeaning".equals(tagName)) {
            if(projectConstants != null && projectConstants.getStatusesEnabled() != null) {
                projectConstants.getStatusesEnabled().add(projectConstants.getStatusesEnabled().size(), dropDown);
            }
        }else if ("priorityMeaning".equals(tagName)) {
            if(projectConstants != null && projectConstants.getPrioritiesEnabled() != null) {
                projectConstants.getPrioritiesEnabled().add(projectConstants.getPrioritiesEnabled().size(), dropDown);
            }
        }else if ("contactStatusName".equals(tagName)) {
            if(contactConstants != null && contactConstants.getStatusesEnabled() != null) {
                contactConstants.getStatusesEnabled().add(contactConstants.getStatusesEnabled().size(), dropDown);
            }
        }else if ("propertyTypeName".equals(tagName)) {
            if(propertiesConstants != null && propertiesConstants.getTypesList() != null) {
                propertiesConstants.getTypesList().add(propertiesConstants.getTypesList().size(), dropDown);
                propertiesConstants.getTypeEnabled().add(propertiesConstants.getTypeEnabled().size(), dropDown);
            }
        }else if ("propertySubtypeName".equals(tagName)) {
            if(propertiesConstants != null && propertiesConstants.getSubTypesListEnabled() != null) {
                propertiesConstants.getSubTypesListEnabled().add(propertiesConstants.getSubTypesListEnabled().size(), dropDown);
            }
        }

        // The contains check keeps a value that is already in the caller's list from being added
        // twice; it uses DropDown's equality.
        if (list != null) {
            if (list instanceof List && !((List<DropDown>) list).contains(dropDown)) {
                ((List<DropDown>) list).add(dropDown);
            }
        }
        if (objectListAdapter != null) {
            objectListAdapter.notifyDataSetChanged();
        }
        tvValueField.setTag(dropDown);
        tvValueField.setText(dropDown.getName());
        // The remove icon is set only when the caller's remove button is enabled, so a field that
        // cannot be cleared keeps its icon.
        if (ivRemove.isEnabled()) {
            ivRemove.setImageResource(com.velviza.apptivobase.R.drawable.ic_action_remove);
            ivRemove.setClickable(true);
        }

        // Two back stack entries are popped: this form and the entry below it, so the user returns
        // to the screen that holds the field.
        getFragmentManager().popBackStack();
        getFragmentManager().popBackStack();
    }

    private void createLeadStatus() throws JSONException {
        JSONObject leadStatus = new JSONObject();
        // The category comes from the spinner position; setStatusValue puts no placeholder first,
        // so an id such as "OPEN" is always sent.
        int position = spPrice.getSelectedItemPosition();
        Price priceValue = price.get(position);
        leadStatus.put("meaning", etName.getText().toString().trim());
        leadStatus.put("category", priceValue.getPriceListId());
        leadStatus.put("description", etDescription.getText().toString().trim());
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("leadStatus", leadStatus.toString()));
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        commonUtil.executeHttpCall(context, "dao/v6/leads?a=createLeadStatus",
                params, this, "post", "createLeadStatus", false, true);
    }

    private void createLeadSource() throws JSONException {
        JSONObject leadSource = new JSONObject();
        // The email may be empty; onCreateClicked validates it only when it is given.
        leadSource.put("name", etName.getText().toString().trim());
        leadSource.put("emailId", etEmail.getText().toString().trim());
        leadSource.put("description", etDescription.getText().toString().trim());
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("leadSource", leadSource.toString()));
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        commonUtil.executeHttpCall(context, "dao/v5/appsettings?a=createLeadSource",
                params, this, "post", "createLeadSource", false, true);
    }

    private void createLeadRank() throws JSONException {
        JSONObject leadRank = new JSONObject();
        leadRank.put("meaning", etName.getText().toString().trim());
        leadRank.put("description", etDescription.getText().toString().trim());
        // Lead ranks are sent with a fixed lookup type and are not shown in the dashboard.
        leadRank.put("lookupType", "LEAD_RANK");
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("leadRank", leadRank.toString()));
        params.add(new VelvizaNameValuePair("displayInDashboard", "N"));
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        commonUtil.executeHttpCall(context, "dao/v6/leads?a=createLeadRank",
                params, this, "post", "createLeadRank", false, true);
    }

    private void createOrUpdateCustomerCategory() throws JSONException {
        String value = etName.getText().toString().trim();
        // The spinner position indexes the price list. With "Please Select" at index 0 the id is
        // null, and org.json leaves out a key whose value is null, so no priceListId key is sent.
        int position = spPrice.getSelectedItemPosition();
        Price priceValue = price.get(position);
        JSONObject customerCategory = new JSONObject();
        customerCategory.put("categoryName", value);
        customerCategory.put("priceListId", priceValue.getPriceListId());
        customerCategory.put("priceListName", priceValue.getPriceListName());
        customerCategory.put("description", etDescription.getText().toString().trim());
        customerCategory.put("objectId", AppConstants.OBJECT_CUSTOMERS);
        customerCategory.put("isEnabled", "Y");
        customerCategory.put("isActive", "Y");
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("category", customerCategory.toString()));
        params.add(new VelvizaNameValuePair("type", "Create"));
        commonUtil.executeHttpCall(context, "dao/v6/customers?a=createOrUpdateCustomersCategory",
                params, this, "post", "SaveCategory", false, true);
    }

    /**
     * An empty to field is sent as an empty endNumber, which the "saveEmployeeRange" response
     * turns into a name holding only the start number.
     */
    private void saveEmployeeRange() {
        String from = etFrom.getText().toString().trim();
        String to = etTo.getText().toString().trim();
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("startNumber", from));
        params.add(new VelvizaNameValuePair("endNumber", to));
        commonUtil.executeHttpCall(context, "dao/v5/appsettings?a=saveEmployeeRange",
                params, this, "post", "saveEmployeeRange", false, true);
    }

    /**
     * Market name and description are sent as one JSON value; the reply is read under "market".
     */
    private void saveMarket() throws JSONException {
        String value = etName.getText().toString().trim();
        String description = etDescription.getText().toString().trim();
        JSONObject market = new JSONObject();
        market.put("name", value);
        market.put("description",description);
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("idxMarket", market.toString()));
        commonUtil.executeHttpCall(context, "dao/v5/appsettings?a=saveMarket",
                params, this, "post", "saveMarket", false, true);
    }

    /**
     * The segment carries dependentId as its market id and an empty description; the form has no
     * description row for segments.
     */
    private void saveSegment() throws JSONException {
        String value = etSegment.getText().toString().trim();
        JSONObject market = new JSONObject();
        market.put("name", value);
        market.put("marketId", dependentId);
        market.put("description", "");
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("idxSegment", market.toString()));
        commonUtil.executeHttpCall(context, "dao/v5/appsettings?a=saveSegment",
                params, this, "post", "saveSegment", false, true);
    }

    /**
     * Dates are sent as shown on screen, together with the user's date format pattern that they
     * were written in. The end date is left out when empty, and the custom attributes are sent
     * empty.
     */
    private void createCampaign() throws JSONException {
        JSONObject campaign = new JSONObject();
        campaign.put("dateFormat",defaultConstants.getUserData().getDateFormat());
        campaign.put("name", etName.getText().toString().trim());
        campaign.put("startDate", tvStartDate.getText());
        if(!"".equals(tvEndDate.getText().toString().trim())) {
            campaign.put("endDate", tvEndDate.getText());
        }
        campaign.put("description", etDescription.getText().toString().trim());

        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("customAttributeXml", "<Velviza-Custom-Attributes></Velviza-Custom-Attributes>"));
        params.add(new VelvizaNameValuePair("customAttributeSearchColumn",""));
        params.add(new VelvizaNameValuePair("campaignDetails", campaign.toString()));
        commonUtil.executeHttpCall(context, "dao/campaign?a=createCampaign",
                params, this, "post", "SaveCampaign", false, true);
    }

    private void createSalesStage() throws JSONException{
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("backgroundColor", "#000"));
        params.add(new VelvizaNameValuePair("textColor", "#000"));
        params.add(new VelvizaNameValuePair("salesStage", etName.getText().toString().trim()));
        params.add(new VelvizaNameValuePair("description", etDescription.getText().toString().trim()));

        // getSelectedItem is null when the spinner has no adapter, as when the enabled stage list
        // was null; then no parent stage is sent.
        Price price = (Price)spPrice.getSelectedItem();
        if(price != null) {
            JSONObject parentStage = new JSONObject();
            String stageId = price.getPriceListId();
            String stageName = price.getPriceListName();
            // The "Please Select" entry has a null id and is sent as stageId "0" without a name; a
            // real stage sends its id and name.
            if(!"".equals(stageId) && stageId != null) {
                parentStage.put("stageId", stageId);
                parentStage.put("stageName", stageName);
            }else {
                parentStage.put("stageId", "0");
            }
            params.add(new VelvizaNameValuePair("parentStage", parentStage.toString()));
        }
        commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=createSalesStage",
                params, this, "post", "createConfigSalesStage", false, true);
    }

    /**
     * Used for lead types too; both store the name under "opportunityTypeName".
     */
    private void createOpportunityType() throws JSONException{
        JSONObject oppType = new JSONObject();
        oppType.put("opportunityTypeName",etName.getText().toString().trim());
        oppType.put("description", etDescription.getText().toString().trim());
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("idxOpportunityType", oppType.toString()));
        commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=createOpportunityType",
                params, this, "post", "createOpportunityType", false, true);
    }

    /**
     * Contact types are sent enabled, for the contacts object.
     */
    private void createContactType(String value) throws JSONException{
        JSONObject contactType = new JSONObject();
        contactType.put("contactType",value);
        contactType.put("description", etDescription.getText().toString().trim());
        contactType.put("isEnabled", "Y");

        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("contactTypeData", contactType.toString()));
        params.add(new VelvizaNameValuePair("isFrom", "contacts"));
        params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        commonUtil.executeHttpCall(context, "dao/v6/contacts?a=createContactType",
                params, this, "post", "createContactType", false, true);
    }

    /**
     * Industries are sent as separate form values rather than a JSON object; the reply is read
     * under "industry".
     */
    private void addOrUpdateIndustry(String value, String description) {
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("industryName", value));
        params.add(new VelvizaNameValuePair("industryDescription", description));
        params.add(new VelvizaNameValuePair("isEnabled", "Y"));
        commonUtil.executeHttpCall(context, "dao/v5/appsettings?a=addOrUpdateIndustry",
                params, this, "post", "saveIndustryName", false, true);
    }

    private void createCaseStatus() throws JSONException{
        JSONObject status = new JSONObject();
        // The meaning sent is the spinner's id, "Open" or "Closed", from setStatusValue.
        int position = spPrice.getSelectedItemPosition();
        Price priceValue = price.get(position);
        status.put("statusName",etName.getText().toString().trim());
        status.put("description", etDescription.getText().toString().trim());
        status.put("isEnabled", "Y");
        status.put("isActive", "Y");
        status.put("meaning", priceValue.getPriceListId());

        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("idxCaseStatus", status.toString()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));

        commonUtil.executeHttpCall(context, "dao/v6/cases?a=createCaseStatus",
                params, this, "post", "createCaseStatus", false, true);
    }

    /**
     * Customer and contact statuses build the same JSON; only the service differs, chosen from
     * tagName, and both replies use the "createCustomerContactStatus" tag.
     */
    private void createCustomerContactStatus() throws JSONException{
        JSONObject status = new JSONObject();
        status.put("statusName",etName.getText().toString().trim());
        status.put("description", etDescription.getText().toString().trim());
        status.put("isEnabled", "Y");
        status.put("isActive", "Y");
        String urlServiceName = "dao/v6/customers?a=createStatus";
        if("contactStatusName".equals(tagName)){
            urlServiceName = "dao/v6/contacts?a=createStatus";
        }
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("idxStatus", status.toString()));

        commonUtil.executeHttpCall(context, urlServiceName,
                params, this, "post", "createCustomerContactStatus", false, true);
    }

    private void createProjectStatus(){
        String value = etName.getText().toString().trim();
        String description = etDescription.getText().toString().trim();
        String isEnabled = "N";
        boolean isChecked = swComplete.isChecked();
        JSONObject status = new JSONObject();
        try {
            status.put("statusMeaning",value);
            status.put("name",value);
            if(!"".equals(description)) {
                status.put("description", description);
            }
            // "completedProject" is added only when the switch is checked, while "completeProject"
            // is always sent as "Y" or "N". The description is sent only when it is not empty.
            if(isChecked){
                isEnabled = "Y";
                status.put("completedProject", true);

            }
            status.put("completeProject",isEnabled);

            params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
            params.add(new VelvizaNameValuePair("status", status.toString()));
            params.add(new VelvizaNameValuePair("type", "Create"));

            commonUtil.executeHttpCall(context, "dao/v6/projects?a=createOrUpdateStatus",
                    params, this, "post", "createProjectStatus", false, true);

        } catch (JSONException e) {
            Log.d("CommonOptionAddNew","createProjectStatus: "+e.getMessage());
        }
    }

    private void createProjectPriority(){
        String value = etName.getText().toString().trim();
        String description = etDescription.getText().toString().trim();
        JSONObject status = new JSONObject();
        try {
            // The entered name is sent as both name and meaning.
            status.put("name",value);
            status.put("description",description);
            status.put("meaning",value);

            params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
            params.add(new VelvizaNameValuePair("priority", status.toString()));
            params.add(new VelvizaNameValuePair("type", "Create"));

            commonUtil.executeHttpCall(context, "dao/v6/projects?a=createOrUpdatePriority",
                    params, this, "post", "createProjectPriority", false, true);

        } catch (JSONException e) {
            Log.d("CommonOptionAddNew","createProjectPriority: "+e.getMessage());
        }
    }

    private void createCaseType() throws JSONException{
        JSONObject status = new JSONObject();
        status.put("typeName",etName.getText().toString().trim());
        status.put("description", etDescription.getText().toString().trim());
        status.put("isEnabled", "Y");
        status.put("isActive", "Y");
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("idxCaseType", status.toString()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));

        commonUtil.executeHttpCall(context, "dao/v6/cases?a=createCaseType",
                params, this, "post", "createCaseType", false, true);
    }

    /**
     * SLA keys are added only for a real SLA. The "Please Select" entry has a null id and sends
     * the priority without them.
     */
    private void createCasePriority() throws JSONException{
        JSONObject status = new JSONObject();
        int position = spPrice.getSelectedItemPosition();
        Price priceValue = price.get(position);
        status.put("name",etName.getText().toString().trim());
        status.put("isEnabled", "Y");
        if(priceValue != null) {
            String slaId = priceValue.getPriceListId();
            String slaName = priceValue.getPriceListName();
            if (!"".equals(slaId) && slaId != null) {
                status.put("slaName", slaName);
                status.put("slaId", slaId);
            }
        }
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("idxCasesPriority", status.toString()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));

        commonUtil.executeHttpCall(context, "dao/v6/cases?a=createCasePriority",
                params, this, "post", "createCasePriority", false, true);
    }

    /**
     * Case sources send only a name and the object id; the reply is read under "idxCaseSource".
     */
    private void createCaseSource() throws JSONException {
        JSONObject status = new JSONObject();
        status.put("caseSourceName",etName.getText().toString().trim());
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("caseSourceData", status.toString()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));

        commonUtil.executeHttpCall(context, "dao/v6/cases?a=createOrUpdateCaseSource",
                params, this, "post", "createCaseSource", false, true);

    }

    /**
     * Each existing name is split on "-" and its parts are trimmed: "10 - 50" becomes "10" and
     * "50" and matches from "10", to "50". When to is empty, only a one-part name such as "500"
     * can match, so "500" does not clash with "500 - 900".
     */
    private boolean isEmployeeRangeExists(List<DropDown> employeeRangeList,String value1, String value2) {
        boolean isEmployeeRangeExists = false;
        for(DropDown dropDown : employeeRangeList) {
            String[] empRange = dropDown.getName().split("-");
            if(!"".equals(value2) && empRange.length == 2){
                if(value1.equals(empRange[0].trim()) && value2.equals(empRange[1].trim())){
                    isEmployeeRangeExists = true;
                    break;
                }
            }else if("".equals(value2) && empRange.length == 1) {
                if(value1.equals(empRange[0].trim())){
                    isEmployeeRangeExists = true;
                    break;
                }
            }
        }
        return isEmployeeRangeExists;
    }

    /**
     * Parses the whole reply as a JSON object and returns its member under tag. The result is null
     * when that member is missing or is not an object, and a reply that is not a JSON object
     * throws JSONException.
     */
    private JSONObject getCreatedObjectData(String result, String tag) throws JSONException {
        JSONObject retrieveObject = null;
        JSONObject responseObject = new JSONObject(result);
        if (responseObject != null) {
            retrieveObject = responseObject.optJSONObject(tag);
        }
        return retrieveObject;
    }

    /**
     * This method is used to retrieve data from network, and this method will
     * have to be called when asynchronous operation has been completed.
     *
     * @param result  is a response as String received via the network.
     * @param tagName is a tag name for executing async task at the time of
     *                exception.
     */
    @Override
    public void onHttpResponse(String result, String tagName) throws JSONException {
        // A "Settings Updated" reply while the form is visible repeats the step: the price list is
        // fetched again, or onCreateClicked runs again, which validates again and resends.
        if ("Settings Updated".equals(result) && isVisible()) {
            if ("getAllPrice".equals(tagName)) {
                getAllPriceList();
            } else {
                onCreateClicked();
            }
        } else if (result != null && isVisible()) {
            try {
                JSONObject responseObj;
                // The spinner list is rebuilt from the reply array with "Please Select" in front.
                // Missing keys become empty strings through optString.
                if ("getAllPrice".equals(tagName)) {
                    spPrice.setEnabled(true);
                    price = new ArrayList<>();
                    JSONArray categoryList = new JSONArray(result);
                    Price pri = new Price();
                    pri.setPriceListName("Please Select");
                    price.add(pri);
                    for (int i = 0; i < categoryList.length(); i++) {
                        JSONObject itemObj = categoryList.getJSONObject(i);
                        Price priceValue = new Price();
                        priceValue.setPriceListId(itemObj.optString("priceListId"));
                        priceValue.setPriceListName(itemObj.optString("name"));
                        price.add(priceValue);
                    }
                    PriceSpinnerData pricingAdapter = new PriceSpinnerData(context, android.R.layout.simple_spinner_item, price);
                    spPrice.setAdapter(pricingAdapter);
                    ProgressOverlay.removeProgress();
                    AppCommonUtil.setFocusToField(etName);
                }else if ("saveIndustryName".equals(tagName)) {
                    DropDown dropDown = new DropDown();
                    // A missing "industry" object skips the update and the toast, but the progress
                    // overlay is still removed. A successful industry increments the customer,
                    // contact and lead config counters.
                    responseObj = getCreatedObjectData(result, "industry");
                    if (responseObj != null) {
                        defaultConstants.setNumOfCustConfigUpdated(defaultConstants.getNumOfCustConfigUpdated() + 1);
                        defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
                        defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
                        String industryName = responseObj.optString("industryName");
                        // The enabled flag defaults to "Y" when the reply leaves it out; any other
                        // value makes the DropDown disabled.
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("industryId"));
                        dropDown.setTypeCode(responseObj.optString("industryCode"));
                        dropDown.setName(industryName);
                        dropDown.setEnabled("Y".equals(isEnabled));
                        String message = "Industry "+getString(R.string.created)+".";
                        commonUtil.showToast(message);
                        updateNewValues(dropDown);
                    }
                    ProgressOverlay.removeProgress();
                }else if ("createLeadRank".equals(tagName)) {
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "leadRank");
                    if(responseObj != null) {
                        defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
                        defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
                        String rankName = responseObj.optString("meaning");
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("id"));
                        dropDown.setTypeCode(responseObj.optString("lookupCode"));
                        dropDown.setName(rankName);
                        dropDown.setEnabled("Y".equals(isEnabled));
                        String message = "Lead rank "+getString(R.string.created)+".";
                        commonUtil.showToast(message);
                        updateNewValues(dropDown);
                    }
                    ProgressOverlay.removeProgress();
                }else if ("createLeadStatus".equals(tagName)) {
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "leadStatus");
                    if(responseObj != null) {
                        defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
                        defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
                        String statusName = responseObj.optString("meaning");
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("id"));
                        dropDown.setTypeCode(responseObj.optString("lookupCode"));
                        dropDown.setName(statusName);
                        dropDown.setEnabled("Y".equals(isEnabled));
                        String message = "Lead status "+getString(R.string.created)+".";
                        commonUtil.showToast(message);
                        updateNewValues(dropDown);
                    }
                    ProgressOverlay.removeProgress();
                }else if ("createLeadSource".equals(tagName)) {
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "leadSource");
                    if(responseObj != null) {
                        defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
                        defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
                        // Lead sources increment the lead, contact and opportunity counters.
                        defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated() + 1);
                        String sourceName = responseObj.optString("name");
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("id"));
                        dropDown.setTypeCode(responseObj.optString("code"));
                        dropDown.setName(sourceName);
                        dropDown.setEnabled("Y".equals(isEnabled));
                        String message = "Lead source "+getString(R.string.created)+".";
                        commonUtil.showToast(message);
                        updateNewValues(dropDown);
                    }
                    ProgressOverlay.removeProgress();
                }else if ("createContactType".equals(tagName)) {
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "contactType");
                    if(responseObj != null) {
                        defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
                        String typeName = responseObj.optString("contactType");
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("contactTypeId"));
                        dropDown.setName(typeName);
                        dropDown.setEnabled("Y".equals(isEnabled));
                        updateNewValues(dropDown);
                        String message = "Contact type " + getString(R.string.created) + ".";
                        commonUtil.showToast(message);
                    }
                    ProgressOverlay.removeProgress();
                }else if ("createConfigSalesStage".equals(tagName)) {
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "salesStage");
                    if(responseObj != null) {
                        defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated() + 1);
                        String stageName = responseObj.optString("stageName");
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("stageId"));
                        dropDown.setName(stageName);
                        dropDown.setEnabled("Y".equals(isEnabled));
                        updateNewValues(dropDown);
                        String message = "Sales stage "+getString(R.string.created)+".";
                        commonUtil.showToast(message);
                    }
                    ProgressOverlay.removeProgress();
                }else if ("createOpportunityType".equals(tagName)) {
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "opportunityType");
                    if(responseObj != null) {
                        defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
                        defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated() + 1);
                        String typeName = responseObj.optString("opportunityTypeName");
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("opportunityTypeId"));
                        // The name is stored with "&lt;" turned back into "<", e.g. "A &lt; B"
                        // becomes "A < B".
                        dropDown.setName(AppCommonUtil.replaceAllCharacters(typeName, "&lt;", "<"));
                        dropDown.setEnabled("Y".equals(isEnabled));
                        updateNewValues(dropDown);
                        String message;
                        // this.tagName, not the response tag, tells a lead type from an
                        // opportunity type, since both share one response tag.
                        if("leadTypeName".equals(this.tagName)) {
                            message = "Type " + getString(R.string.created) + ".";
                        }else {
                            message = "Opportunity type " + getString(R.string.created) + ".";
                        }
                        commonUtil.showToast(message);
                    }
                    ProgressOverlay.removeProgress();
                }else if ("checkCampaign".equals(tagName)) {
                    responseObj = new JSONObject(result);
                    String isExist = responseObj.optString("isExist");

                    // Only "N" means the name is free. Any other value, including a missing key
                    // read as "", shows the duplicate alert.
                    if(isExist.equals("N")){
                        createCampaign();
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Campaign name already exist. Please try another.",
                                1, this, "MandatoryCheck", 0,etName);
                    }
                }else if ("SaveCampaign".equals(tagName)) {
                    // Campaigns are not turned into a DropDown: the raw reply goes to the callback
                    // with the form's tag, and only one back stack entry is popped.
                    callBack.onCommonDialogResponse(result, this.tagName, false);
                    String message = "Campaign " + getString(R.string.created) + ".";
                    commonUtil.showToast(message);
                    getFragmentManager().popBackStack();
                    ProgressOverlay.removeProgress();
                }else if ("saveMarket".equals(tagName)) {
                    responseObj = getCreatedObjectData(result, "market");
                    DropDown dropDown = new DropDown();
                    if(responseObj != null) {
                        defaultConstants.setNumOfCustConfigUpdated(defaultConstants.getNumOfCustConfigUpdated() + 1);
                        defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
                        defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
                        defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated() + 1);
                        String marketName = responseObj.optString("name");
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("marketId"));
                        dropDown.setName(marketName);
                        dropDown.setEnabled("Y".equals(isEnabled));
                        updateNewValues(dropDown);
                        String message = "Market " + getString(R.string.created) + ".";
                        commonUtil.showToast(message);
                    }
                    ProgressOverlay.removeProgress();
                }else if ("saveSegment".equals(tagName)) {
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "marketSegment");
                    if(responseObj != null) {
                        defaultConstants.setNumOfCustConfigUpdated(defaultConstants.getNumOfCustConfigUpdated() + 1);
                        defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
                        defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
                        defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated() + 1);

                        String segmentName = responseObj.optString("name");
                        dropDown.setId(responseObj.optString("segmentId"));
                        // The segment keeps its market id from the reply as dependentId; no
                        // enabled flag is read for segments.
                        dropDown.setDependentId(responseObj.optString("marketId"));
                        dropDown.setName(segmentName);
                        updateNewValues(dropDown);

                        String message = "Segment " + getString(R.string.created) + ".";
                        commonUtil.showToast(message);
                    }
                    ProgressOverlay.removeProgress();
                }else if ("saveEmployeeRange".equals(tagName)) {
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "data");
                    if(responseObj != null) {
                        defaultConstants.setNumOfCustConfigUpdated(defaultConstants.getNumOfCustConfigUpdated() + 1);
                        defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
                        String endNumber = responseObj.optString("endNumber");
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("employeeRangeId"));
                        // The name uses the "start - end" form that isEmployeeRangeExists splits:
                        // 10 and 50 give "10 - 50", and an empty end gives "10".
                        if(!"".equals(endNumber)) {
                            dropDown.setName(responseObj.optString("startNumber")+" - "+endNumber);
                        }else{
                            dropDown.setName(responseObj.optString("startNumber"));
                        }
                        dropDown.setEnabled("Y".equals(isEnabled));
                        updateNewValues(dropDown);
                        String message = "Employee range " + getString(R.string.created) + ".";
                        commonUtil.showToast(message);
                    }
                    ProgressOverlay.removeProgress();
                }else if ("SaveCategory".equals(tagName)) {
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "customerCategory");
                    if(responseObj != null) {
                        defaultConstants.setNumOfCustConfigUpdated(defaultConstants.getNumOfCustConfigUpdated() + 1);
                        String categoryName = responseObj.optString("categoryName");
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("customerCategoryId"));
                        dropDown.setName(categoryName);
                        dropDown.setEnabled("Y".equals(isEnabled));
                        updateNewValues(dropDown);

                        String message = "Customer category " + getString(R.string.created) + ".";
                        commonUtil.showToast(message);
                    }
                    ProgressOverlay.removeProgress();
                }else if("createCaseStatus".equals(tagName)){
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "caseStatus");
                    if(responseObj != null) {
                        defaultConstants.setNumOfCaseConfigUpdated(defaultConstants.getNumOfCaseConfigUpdated() + 1);
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("statusId"));
                        dropDown.setName(responseObj.optString("statusName"));
                        dropDown.setTypeCode(responseObj.optString("statusCode"));
                        dropDown.setEnabled("Y".equals(isEnabled));
                        updateNewValues(dropDown);
                    }
                    // For case status, type and priority the toast is shown even when the reply
                    // has no created object.
                    String message = "Status " + getString(R.string.created) + ".";
                    commonUtil.showToast(message);
                    ProgressOverlay.removeProgress();
                }else if("createCustomerContactStatus".equals(tagName)){
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "idxStatus");
                    if(responseObj != null) {
                        if("contactStatusName".equals(this.tagName)) {
                            defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
                        }else {
                            defaultConstants.setNumOfCustConfigUpdated(defaultConstants.getNumOfCustConfigUpdated() + 1);
                        }
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("statusId"));
                        dropDown.setName(responseObj.optString("statusName"));
                        // Customer and contact statuses also keep isActive as type and the
                        // description as subject.
                        dropDown.setType(responseObj.optString("isActive"));
                        dropDown.setSubject(responseObj.optString("description"));
                        dropDown.setEnabled("Y".equals(isEnabled));
                        updateNewValues(dropDown);
                    }
                    String message = "Status " + getString(R.string.created) + ".";
                    commonUtil.showToast(message);
                    ProgressOverlay.removeProgress();
                }else if("createCaseType".equals(tagName)){
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "caseType");
                    if(responseObj != null) {
                        defaultConstants.setNumOfCaseConfigUpdated(defaultConstants.getNumOfCaseConfigUpdated() + 1);
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("typeId"));
                        dropDown.setName(responseObj.optString("typeName"));
                        dropDown.setTypeCode(responseObj.optString("typeCode"));
                        dropDown.setEnabled("Y".equals(isEnabled));
                        updateNewValues(dropDown);
                    }
                    String message = "Type " + getString(R.string.created) + ".";
                    commonUtil.showToast(message);
                    ProgressOverlay.removeProgress();

                }else if("createCasePriority".equals(tagName)){
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "casePriority");
                    if(responseObj != null) {
                        defaultConstants.setNumOfCaseConfigUpdated(defaultConstants.getNumOfCaseConfigUpdated() + 1);
                        String isEnabled = responseObj.optString("isEnabled","Y");
                        dropDown.setId(responseObj.optString("id"));
                        dropDown.setName(responseObj.optString("name"));
                        dropDown.setTypeCode(responseObj.optString("code"));
                        // The SLA id and name are stored as dependentId and subject, which
                        // updateNewValues reads to fill the caller's SLA row.
                        dropDown.setDependentId(responseObj.optString("slaId"));
                        dropDown.setSubject(responseObj.optString("slaName"));
                        dropDown.setEnabled("Y".equals(isEnabled));
                        updateNewValues(dropDown);
                    }
                    String message = "Priority " + getString(R.string.created) + ".";
                    commonUtil.showToast(message);
                    ProgressOverlay.removeProgress();
                }else if("createCaseSource".equals(tagName)){
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "idxCaseSource");
                    if(responseObj != null) {
                        defaultConstants.setNumOfCaseConfigUpdated(defaultConstants.getNumOfCaseConfigUpdated() + 1);
                        // There is no default here, so a reply without "isEnabled" gives a
                        // disabled case source.
                        String isEnabled = responseObj.optString("isEnabled");
                        dropDown.setId(responseObj.optString("caseSourceId"));
                        dropDown.setName(responseObj.optString("caseSourceName"));
                        dropDown.setEnabled("Y".equals(isEnabled));
                        updateNewValues(dropDown);
                    }
                    String message = "Case source " + getString(R.string.created) + ".";
                    if(modifiedLabelName != null){
                        message = modifiedLabelName+" "+getString(R.string.created) + ".";
                    }
                    commonUtil.showToast(message);
                    ProgressOverlay.removeProgress();
                }else if("createProjectStatus".equals(tagName)){
                    DropDown dropDown = new DropDown();
                    responseObj = new JSONObject(result);
                    // A missing responseCode counts as success. Any other code is shown as a
                    // duplicate name, and the created status is read from "responseObject2".
                    String code = responseObj.optString("responseCode","SUCCESS");
                    if("SUCCESS".equalsIgnoreCase(code)) {
                        JSONObject objvl = responseObj.optJSONObject("responseObject2");
                        if(objvl != null) {
                            String isEnabled = objvl.optString("isEnabled");
                            dropDown.setId(objvl.optString("id"));
                            dropDown.setName(objvl.optString("name"));
                            dropDown.setEnabled("Y".equals(isEnabled));
                            updateNewValues(dropDown);
                        }
                        String message = "Status " + getString(R.string.created) + ".";
                        commonUtil.showToast(message);
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Status name already exists.",
                                1,this,"MandatoryCheck",0, etName);
                    }
                    ProgressOverlay.removeProgress();
                }else if("createProjectPriority".equals(tagName)){
                    DropDown dropDown = new DropDown();
                    responseObj = new JSONObject(result);
                    String code = responseObj.optString("responseCode","SUCCESS");
                    if("SUCCESS".equalsIgnoreCase(code)) {
                        JSONObject objvl = responseObj.optJSONObject("responseObject2");
                        if(objvl != null) {
                            String isEnabled = objvl.optString("isEnabled");
                            dropDown.setId(objvl.optString("id"));
                            dropDown.setName(objvl.optString("name"));
                            dropDown.setEnabled("Y".equals(isEnabled));
                            updateNewValues(dropDown);
                        }
                        String message = "Priority " + getString(R.string.created) + ".";
                        commonUtil.showToast(message);
                    }else {
                        alertDialog.alertDialogBuilder(context, "Alert", "Priority name already exists.",
                                1,this,"MandatoryCheck",0, etName);
                    }
                    ProgressOverlay.removeProgress();
                }else if("saveType".equals(tagName)){
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "propertyType");
                    if(responseObj != null) {

                        String typeName = responseObj.optString("name");
                        String isEnabled = responseObj.optString("isTypeEnabled","Y");
                        dropDown.setId(responseObj.optString("typeId"));
                        dropDown.setName(typeName);
                        dropDown.setEnabled("Y".equals(isEnabled));
                        updateNewValues(dropDown);
                        String message = "Property type " + getString(R.string.created) + ".";
                        commonUtil.showToast(message);
                    }
                    ProgressOverlay.removeProgress();
                } else if("saveSubType".equals(tagName)){
                    DropDown dropDown = new DropDown();
                    responseObj = getCreatedObjectData(result, "propertySubType");
                    if(responseObj != null) {

                        String typeName = responseObj.optString("name");
                        String isEnabled = responseObj.optString("isSubTypeEnabled","Y");
                        dropDown.setId(responseObj.optString("subTypeId"));
                        dropDown.setName(typeName);
                        dropDown.setEnabled("Y".equals(isEnabled));
                        dropDown.setDependentId(dependentId);
                        // A disabled sub type is not added to the lists or the caller's field; the
                        // form is closed with the same two pops that updateNewValues makes.
                        if("Y".equals(isEnabled)) {
                            updateNewValues(dropDown);
                        }else {
                            getFragmentManager().popBackStack();
                            getFragmentManager().popBackStack();
                        }
                        String message = "Property sub type " + getString(R.string.created) + ".";
                        commonUtil.showToast(message);
                    }
                    ProgressOverlay.removeProgress();
                }
            } catch (IllegalArgumentException e) {
                logger.log("CommonAddDialog", "onHttpResponse", e.getMessage());
            }
        } else if (result == null) {
            if ("getAllPrice".equals(tagName)) {
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * This method handles the response of the alert dialog based on its tag.
     *
     * @param whichButton used to select option which option is selected.
     * @param tag         tag used to differentiate request.
     * @param view        view to focus for the mandatory check.
     */
    @Override
    public void onAlertResponse(int whichButton, String tag, View view) {
        // "MandatoryCheck" returns focus to the field that failed. "AssociationMissMatch" closes
        // the form because the segment has no market to attach to. whichButton is not used.
        if ("MandatoryCheck".equals(tag)) {
            AppCommonUtil.setFocusToField(view);
        } else if ("AssociationMissMatch".equals(tag)) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * This method will be called when the fragment is no longer resumed. This
     * is generally tied to {@link android.app.Activity#onPause() Activity.onPause} of the containing.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the form loses focus, e.g. when it is popped or a picker covers
        // it.
        AppCommonUtil.hideSoftKeyboard(context, this.getView());
    }

    /**
     * To remove the leading zero figures from the from and to values.
     *
     * @param num value entered in the field
     * @return the value without leading zeros
     */
    public String removeLeadingZero(String num)
    {
        // Integer.parseInt also accepts a sign, so "+5" becomes "5" and "-05" becomes "-5"; "0"
        // stays "0". Spaces inside the text throw, which onCreateClicked shows as an invalid
        // number.
        int myNum = Integer.parseInt(num);
        return Integer.valueOf(myNum).toString();
    }

    /**
     * Generic spinner entry: an id that is sent to the server and a name that is shown. It holds
     * price lists, parent stages, SLAs and status categories; a placeholder entry has only a name.
     */
    public static class Price{
        String priceListId;
        String priceListName;

        public String getPriceListId() {
            return priceListId;
        }

        public void setPriceListId(String priceListId) {
            this.priceListId = priceListId;
        }

        public String getPriceListName() {
            return priceListName;
        }

        public void setPriceListName(String priceListName) {
            this.priceListName = priceListName;
        }
    }

    /**
     * Spinner adapter that shows each Price by name, reading from the list it was given. Positions
     * serve as item ids, so the fragment reads the chosen entry back by position.
     */
    public static class PriceSpinnerData extends ArrayAdapter<Price> {
        Context context;
        int resourceId;
        List<Price> data = null;

        public PriceSpinnerData(Context context, int resourceId, List<Price> data) {
            super(context, resourceId, data);
            this.context = context;
            this.resourceId = resourceId;
            this.data = data;

        }

        @Override
        public int getCount() {
            // The count comes from the list passed in, so entries added to that list count without
            // a new adapter, though the view is refreshed only on notifyDataSetChanged.
            return data.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // The framework's simple_spinner_item layout is inflated whatever resourceId was
                // given; its root is a TextView, so the cast below holds.
                row = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView customer = (TextView) row;
            Price item = data.get(position);
            customer.setText(item.getPriceListName());
            return row;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // The framework's simple_spinner_dropdown_item layout has a CheckedTextView as
                // root, so the cast below holds for rows inflated here.
                row = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent,false);
            }
            CheckedTextView customer = (CheckedTextView) row;
            Price item = data.get(position);
            customer.setText(item.getPriceListName());
            return row;
        }
    }

}
