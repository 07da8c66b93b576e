package com.velviza.apptivobase;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerCreate;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.opportunities.OpportunityCreate;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ConvertOption fragment with Conversion header will list all the convert options available
 * for the lead while converting. when any convert option was selected form this fragment it will
 * switch the convert option based on the option selected. The first enabled option (Customer,
 * Contact or Opportunity) will be displayed in the below container of this fragment.
 */

public class ConvertOption extends Fragment implements OnHttpResponse, OnAlertResponse {

    private View separator;
    private TextView tvCustomer;
    private TextView tvContact;
    private TextView tvOpportunity;
    private TextView tvBack;
    private TextView tvSkipConvert;
    private TextView tvHeaderText;
    private AppCommonUtil commonUtil;
    private Context context;
    private int convertContainerId;
    private String customerData;
    private String contactData;
    private String opportunityData;
    private String dynamicLead;
    private String dynamicCustomer;
    private String dynamicContact;
    private String dynamicOpportunity;
    private String fragmentName;
    /**
     * When true, the next conversion response opens its form. When false, the response is only
     * cached.
     */
    private boolean isSwitchConvertView = true;
    private long objectId;
    private long objectRefId;
    private String objectRefName;
    private String followupDate;
    private String followupDescription;
    /**
     * When false, the customer id and name are taken from the server data, and the convert action
     * is hidden on the customer form.
     */
    private boolean isCustomerEditable = false;
    private String customerId;
    private String contactId;
    private String customerName;
    private String contactName;
    /**
     * Option whose form could not be shown because the state was already saved. It is shown on
     * the next resume.
     */
    private String pendingConvertTag;

    /**
     * Shared instance. Its convert flags decide which options, steps and back/skip targets exist.
     */
    LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();

    /**
     * This method will set layout for the ConvertOption fragment.
     * @param inflater {@link LayoutInflater} will inflate the view into parent container.
     * @param container {@link ViewGroup} will hold the parent container.
     * @param savedInstanceState {@link Bundle} used when resuming the fragment
     *                                         from the previous state.
     * @return {@link View} will display the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.convert_option, container, false);
    }

    /**
     * This method will create option menu for this fragment.
     * @param savedInstanceState {@link Bundle} used when resuming the fragment
     *                                         from the previous state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    /**
     * This will method will set the value for the view model and request the conversion data
     * of the first enabled convert option.
     * @param rootView {@link View} will hold the root view of the fragment.
     * @param savedInstanceState {@link Bundle} used when resuming the fragment
     *                                         from the previous state.
     */
    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Bundle bundle = getArguments();
        context = getActivity();
        View convertContainer = rootView.findViewById(R.id.fl_convert_container);
        // The layout id is swapped for a generated one. Child forms are added through the parent
        // fragment manager, so a shared layout id could match another inflated copy of this
        // layout; the unique id keeps each transaction in this fragment's own container.
        convertContainer.setId(View.generateViewId());
        convertContainerId = convertContainer.getId();
        // Called by hand because onHiddenChanged does not run on the first show. Without it the
        // action bar title would not be set. dynamicLead is still unset at this point, so the
        // fallback in onHiddenChanged applies.
        onHiddenChanged(false);
        if(bundle != null) {
            objectId = bundle.containsKey("objectId") ? bundle.getLong("objectId") : 0;
            objectRefId = bundle.containsKey("objectRefId") ? bundle.getLong("objectRefId") : 0;
            objectRefName = bundle.containsKey("objectRefName") ? bundle.getString("objectRefName") : null;
            followupDate = bundle.containsKey("followupDate") ? bundle.getString("followupDate") : null;
            followupDescription = bundle.containsKey("followupDescription") ? bundle.getString("followupDescription") : null;
            isCustomerEditable = bundle.containsKey("isCustomerEditable") ? bundle.getBoolean("isCustomerEditable") : false;
            // Gives null when the key is absent. A non-editable customer later has this replaced
            // from the server data.
            customerId = bundle.getString("customerId",null);
            fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
        } else {
            objectId = 0;
            objectRefId = 0;
        }
        tvCustomer = rootView.findViewById(R.id.btn_left);
        tvContact = rootView.findViewById(R.id.btn_center);
        tvOpportunity = rootView.findViewById(R.id.btn_right);
        TextView btn_emptyone = rootView.findViewById(R.id.btn_emptyone);
        TextView btn_emptytwo = rootView.findViewById(R.id.btn_emptytwo);
        tvHeaderText = rootView.findViewById(R.id.tv_headertext);
        tvBack = rootView.findViewById(R.id.tv_back);
        tvSkipConvert = rootView.findViewById(R.id.tv_skip);
        separator = rootView.findViewById(R.id.vertical_separator);
        commonUtil = new AppCommonUtil(getActivity());
        // Only the first enabled option is fetched here. isSwitchConvertView starts true, so its
        // response opens that form at once. The other options load when the user moves to them.
        if(leadConstants.isCustomerConvert()) {
            commonUtil.getCustomerJSONForConversion(objectId, objectRefId, this);
        } else if(leadConstants.isContactConvert()) {
            commonUtil.getContactJSONForConversion(objectId, objectRefId, this);
        } else {
            commonUtil.getOpportunityJSONForConversion(objectId, objectRefId, this);
        }

        if(leadConstants.getSingularAppName() != null) {
            dynamicLead = leadConstants.getSingularAppName();
        }
        CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
        if(customerConstants.getSingularAppName() != null) {
            dynamicCustomer = customerConstants.getSingularAppName();
        }
        ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
        if(contactConstants.getSingularAppName() != null) {
            dynamicContact = contactConstants.getSingularAppName();
        }
        OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
        if(opportunityConstants.getSingularAppName() != null) {
            dynamicOpportunity = opportunityConstants.getSingularAppName();
        }
        if(leadConstants.isCustomerConvert()) {
            tvCustomer.setVisibility(View.VISIBLE);
            tvCustomer.setText(dynamicCustomer);
        } else {
            tvCustomer.setVisibility(View.GONE);
            btn_emptyone.setVisibility(View.INVISIBLE);
        }
        if(leadConstants.isContactConvert()) {
            tvContact.setVisibility(View.VISIBLE);
            tvContact.setText(dynamicContact);
        } else {
            tvContact.setVisibility(View.GONE);
            btn_emptytwo.setVisibility(View.INVISIBLE);
        }
        if(leadConstants.isOpportunityConvert()) {
            tvOpportunity.setVisibility(View.VISIBLE);
            tvOpportunity.setText(dynamicOpportunity);
        } else {
            tvOpportunity.setVisibility(View.GONE);
            btn_emptytwo.setVisibility(View.INVISIBLE);
        }

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both actions are disabled for 500 ms so a quick double tap cannot send two
                // requests or two fragment transactions.
                tvBack.setClickable(false);
                tvSkipConvert.setClickable(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvBack.setClickable(true);
                        tvSkipConvert.setClickable(true);
                    }
                }, 500);
                // The tag is set by updateSubHeaderActions and names the step to go back to. It is
                // null until a form has been shown, and then the tap does nothing.
                Object object_tag = tvBack.getTag();
                if(object_tag != null) {
                    if("Customer".equals(object_tag.toString())) {
                        if(customerData != null) {
                            switchConvert("Customer");
                        } else {
                            // No cached data yet, so the view is re-armed and the form opens when
                            // the response arrives.
                            isSwitchConvertView = true;
                            commonUtil.getCustomerJSONForConversion(objectId, objectRefId, ConvertOption.this);
                        }
                    } else if("Contact".equals(object_tag.toString())) {
                        if(contactData != null) {
                            switchConvert("Contact");
                        } else {
                            isSwitchConvertView = true;
                            commonUtil.getContactJSONForConversion(objectId, objectRefId, ConvertOption.this);
                        }
                    }
                }
            }
        });
        tvSkipConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvBack.setClickable(false);
                tvSkipConvert.setClickable(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvBack.setClickable(true);
                        tvSkipConvert.setClickable(true);
                    }
                }, 500);
                // The tag names the next enabled step after the current one, as set by
                // updateSubHeaderActions.
                Object tag = tvSkipConvert.getTag();
                if(tag != null) {
                    if("Contact".equals(tag.toString())) {
                        if(contactData != null) {
                            switchConvert("Contact");
                        } else {
                            // Re-armed so the fetched contact data is shown when it arrives.
                            isSwitchConvertView = true;
                            commonUtil.getContactJSONForConversion(objectId, objectRefId, ConvertOption.this);
                        }
                    } else if("Opportunity".equals(tag.toString())){
                        if(opportunityData != null) {
                            switchConvert("Opportunity");
                        } else {
                            isSwitchConvertView = true;
                            commonUtil.getOpportunityJSONForConversion(objectId, objectRefId, ConvertOption.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * This method will set the menu layout to the options item menu.
     * @param menu {@link Menu} will hold all the menu items.
     * @param inflater {@link MenuInflater} will inflate the menu into parent container.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_page_menu, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        MenuItem createMenuItem = menu.findItem(R.id.action_create);
        createMenuItem.setVisible(true);
        MenuItem advanceSearchMenuItem = menu.findItem(R.id.action_advanced_search);
        searchMenuItem.setVisible(false);
        advanceSearchMenuItem.setVisible(false);
        // The convert action is hidden while the customer form is shown and the customer may not
        // be edited.
        Fragment fragment = getFragmentManager().findFragmentByTag("Conversion");
                if(!isCustomerEditable && fragment != null && fragment instanceof CustomerCreate && fragment.isVisible()) {
                    createMenuItem.setVisible(false);
                }
        createMenuItem.setTitle(context.getResources().getString(R.string.convert_string));
        createMenuItem.setIcon(0);
        createMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    /**
     * This method will trigger when item in option menu was selected.
     * @param item {@link MenuItem} will hold all the menu items.
     * @return {@link Boolean} based on the result return true or false.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        } else if(item.getItemId() == R.id.action_create) {
            Fragment fragment = getFragmentManager().findFragmentByTag("Conversion");
            if (fragment != null) {
                // Every fragment tagged "Conversion" is a CustomerCreate, ContactCreate or
                // OpportunityCreate and is cast to ObjectCreate here. For opportunities,
                // allowNotesPopup decides whether creation may go ahead now.
                ObjectCreate createObject = ((ObjectCreate) fragment);
                boolean isNotPopupExist = (createObject.objectId == AppConstants.OBJECT_OPPORTUNITIES) ?
                        createObject.allowNotesPopup("Create", context) : true;
                if (isNotPopupExist) {
                    // "LeadConvert" matches the actionType given to the form in switchConvert.
                    createObject.objectCreate("LeadConvert", false);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method will trigger when fragment was destroyed. this method will automatically
     * remove the conversion fragment loaded inside this fragment.
     */
    @Override
    public void onDestroy() {
        // Child forms are added to the parent fragment manager, not a child manager. They would
        // outlive this fragment unless the one tagged "Conversion" is removed here.
        super.onDestroy();
        Fragment fragment = getFragmentManager().findFragmentByTag("Conversion");
        if(fragment != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * This method will be used to update each fragments subheader actions
     * @param object - object tag value
     */
    private void updateSubHeaderActions(String object) {

        // Handles only "Customer", "Contact" and "Opportunity"; any other value leaves the header
        // unchanged. A null value throws, because switch on a String does.
        switch (object) {

            case "Customer" :

                /** hide back action **/

                tvBack.setVisibility(View.GONE);

                if(leadConstants.isContactConvert()) {

                    /** display skip to action **/

                    tvSkipConvert.setVisibility(View.VISIBLE);

                    // The tag tells the skip handler which step to open. The text shows the app's
                    // singular name.
                    tvSkipConvert.setTag("Contact");
                    tvSkipConvert.setText("Skip to "+dynamicContact);

                } else if(leadConstants.isOpportunityConvert()) {

                    /** display skip to action **/

                    tvSkipConvert.setVisibility(View.VISIBLE);

                    tvSkipConvert.setTag("Opportunity");
                    tvSkipConvert.setText("Skip to "+dynamicOpportunity);

                } else if(!leadConstants.isContactConvert() && !leadConstants.isOpportunityConvert()) {

                    /** hide skip action **/

                    tvSkipConvert.setVisibility(View.GONE);

                }

                // Back is always hidden on the first step, so the separator is never needed here.
                separator.setVisibility(View.GONE);
                break;

            case "Contact" :

                if(leadConstants.isCustomerConvert()) {

                    /** display back action **/

                    tvBack.setVisibility(View.VISIBLE);

                    // Back from contact always leads to customer.
                    tvBack.setTag("Customer");

                } else  {
                    tvBack.setVisibility(View.GONE);
                }

                if(leadConstants.isOpportunityConvert()) {

                    /** display skip action **/

                    tvSkipConvert.setVisibility(View.VISIBLE);

                    tvSkipConvert.setTag("Opportunity");
                    tvSkipConvert.setText("Skip to "+dynamicOpportunity);

                } else if(!leadConstants.isOpportunityConvert()) {

                    /** hide skip action **/

                    tvSkipConvert.setVisibility(View.GONE);

                }

                // The separator only divides back from skip, so it shows just when both are
                // visible.
                if(tvBack.getVisibility() == View.VISIBLE && tvSkipConvert.getVisibility() == View.VISIBLE) {
                    separator.setVisibility(View.VISIBLE);
                } else {
                    separator.setVisibility(View.GONE);
                }
                break;

            case "Opportunity" :

                // Back goes to the nearest earlier enabled step: contact first, then customer.
                if(leadConstants.isContactConvert()) {

                    /** display back action **/

                    tvBack.setVisibility(View.VISIBLE);

                    tvBack.setTag("Contact");

                } else if(!leadConstants.isContactConvert() && leadConstants.isCustomerConvert()) {

                    /** display back action **/

                    tvBack.setVisibility(View.VISIBLE);

                    tvBack.setTag("Customer");

                } else  {

                    /** hide back action **/

                    tvBack.setVisibility(View.GONE);
                }

                /** hide skip action **/

                tvSkipConvert.setVisibility(View.GONE);

                separator.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * <p>
     * This method will set the customer id and name to the convert option object.
     * </p>
     * @param customerName {@link String} will hold the customer name.
     * @param customerId {@link String} will hold the customer id.
     */
    public void setCustomerDetails(String customerName, String customerId) {
        this.customerId = customerId;
        this.customerName = customerName;
    }

    /**
     * <p>
     * This method will set the contact id and name to the convert option object.
     * </p>
     * @param contactName {@link String} will hold the contact name.
     * @param contactId {@link String} will hold the contact id.
     */
    public void setContactDetails(String contactName, String contactId) {
        this.contactId = contactId;
        this.contactName = contactName;
    }

    /**
     * <p>
     *    This method will check whether the Customer is editable or not and make changes to the instance variables.
     * </p>
     * @param isCustomerEditable {@link Boolean} - true or false.
     */
    public void setCustomerIsEditable(boolean isCustomerEditable) {
        this.isCustomerEditable = isCustomerEditable;
    }

    /**
     * This method will set the contact index data in the instance variable.
     * @param contactData {@link String} will be loaded once the contact object details response call
     *                                  will be completed.
     */
    public void updateContactData(String contactData) {
        // Passing null drops the cached contact data and fetches it again. Once it arrives, the
        // contact form opens.
        this.contactData = contactData;
        if(contactData == null) {
            isSwitchConvertView = true;
            commonUtil.getContactJSONForConversion(objectId, objectRefId, this);
        }
    }

    /**
     * This method will set the customer index data in the instance variable.
     * @param customerData {@link String} will be loaded once the customer object details response call
     *                                  will be completed.
     */
    public void updateCustomerData(String customerData) {
        // Passing null drops the cached customer data and fetches it again. Once it arrives, the
        // customer form opens.
        this.customerData = customerData;
        if(customerData == null) {
            isSwitchConvertView = true;
            commonUtil.getCustomerJSONForConversion(objectId, objectRefId, this);
        }
    }

    /**
     * This method will set the opportunity index data in the instance variable.
     * @param opportunityData {@link String} will be loaded once the opportunity object details response call
     *                                  will be completed.
     */
    public void updateOpportunityData(String opportunityData) {
        // Passing null drops the cached opportunity data and fetches it again. Once it arrives,
        // the opportunity form opens.
        this.opportunityData = opportunityData;
        if(opportunityData == null) {
            isSwitchConvertView = true;
            commonUtil.getOpportunityJSONForConversion(objectId, objectRefId, this);
        }
    }

    /**
     * This method will switch the fragment loaded in the convert container based on the option
     * chosen in the conversion page.
     * @param objectTag {@link String} will hold the convert option chosen like customer, contact or
     *                                opportunity, it will change the concerned fragment into convert container.
     */
    public void switchConvert(String objectTag) {
        try {

            // Cleared before the transaction so that later conversion responses only cache their
            // data and do not replace the visible form. Only a tap on back or skip, or a null
            // update, sets the flag again.
            isSwitchConvertView = false;
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();

            // The old form is removed and the new one added in the same transaction. This keeps
            // exactly one fragment tagged "Conversion", which the menu, convert action and
            // onDestroy all look up.
            Fragment fragment = getFragmentManager().findFragmentByTag("Conversion");
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
            }

            switch (objectTag) {

                case "Customer":
                    CustomerCreate customerCreate = new CustomerCreate();
                    bundle.putString("actionType", "LeadConvert");
                    bundle.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_LEADS));
                    bundle.putString("fromObjectRefId", String.valueOf(objectRefId));
                    bundle.putString("objectRefName", objectRefName);
                    bundle.putString("indexData", customerData);
                    bundle.putString("followupDate",followupDate);
                    bundle.putString("followupDescription",followupDescription);
                    bundle.putBoolean("isCustomerEditable", isCustomerEditable);
                    bundle.putString("fragmentName",fragmentName);
                    customerCreate.setArguments(bundle);

                    fragmentTransaction.add(convertContainerId, customerCreate, "Conversion");
                    fragmentTransaction.commit();

                    // The selected option gets a blue arrow with white text, and the others grey
                    // with black text. Each case sets all three so no earlier highlight remains.
                    tvHeaderText.setText("Convert to " + dynamicCustomer);
                    tvCustomer.setBackgroundResource(R.drawable.conversion_arrow_blue);
                    tvContact.setBackgroundResource(R.drawable.conversion_arrow_grey);
                    tvOpportunity.setBackgroundResource(R.drawable.conversion_arrow_grey);
                    tvCustomer.setTextColor(Color.WHITE);
                    tvContact.setTextColor(Color.BLACK);
                    tvOpportunity.setTextColor(Color.BLACK);

                    updateSubHeaderActions(objectTag);

                    break;

                case "Contact":
                    ContactCreate contactCreate = new ContactCreate();
                    bundle.putString("actionType", "LeadConvert");
                    bundle.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_LEADS));
                    bundle.putString("fromObjectRefId", String.valueOf(objectRefId));
                    bundle.putString("objectRefName", objectRefName);
                    // The contact form receives the customer chosen or read in the customer step.
                    // Both values may be null if that step was skipped.
                    bundle.putString("customerId", customerId);
                    bundle.putString("customerName", customerName);
                    bundle.putString("followupDate",followupDate);
                    bundle.putString("followupDescription",followupDescription);
                    bundle.putString("indexData", contactData);
                    bundle.putString("fragmentName",fragmentName);
                    contactCreate.setArguments(bundle);

                    fragmentTransaction.add(convertContainerId, contactCreate, "Conversion");
                    fragmentTransaction.commit();

                    tvHeaderText.setText("Convert to " + dynamicContact);
                    tvCustomer.setBackgroundResource(R.drawable.conversion_arrow_grey);
                    tvContact.setBackgroundResource(R.drawable.conversion_arrow_blue);
                    tvOpportunity.setBackgroundResource(R.drawable.conversion_arrow_grey);
                    tvCustomer.setTextColor(Color.BLACK);
                    tvContact.setTextColor(Color.WHITE);
                    tvOpportunity.setTextColor(Color.BLACK);

                    updateSubHeaderActions(objectTag);

                    break;

                case "Opportunity":
                    OpportunityCreate opportunityCreate = new OpportunityCreate();
                    bundle.putString("actionType", "LeadConvert");
                    bundle.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_LEADS));
                    bundle.putString("fromObjectRefId", String.valueOf(objectRefId));
                    bundle.putString("objectRefName", objectRefName);
                    bundle.putString("indexData", opportunityData);
                    // The opportunity form receives both the customer and contact picked earlier.
                    // Each may be null if its step was skipped.
                    bundle.putString("customerId", customerId);
                    bundle.putString("customerName", customerName);
                    bundle.putString("contactId", contactId);
                    bundle.putString("contactName", contactName);
                    bundle.putString("followupDate",followupDate);
                    bundle.putString("followupDescription",followupDescription);
                    bundle.putString("fragmentName",fragmentName);
                    opportunityCreate.setArguments(bundle);

                    fragmentTransaction.add(convertContainerId, opportunityCreate, "Conversion");
                    fragmentTransaction.commit();

                    tvHeaderText.setText("Convert to " + dynamicOpportunity);
                    tvCustomer.setBackgroundResource(R.drawable.conversion_arrow_grey);
                    tvContact.setBackgroundResource(R.drawable.conversion_arrow_grey);
                    tvOpportunity.setBackgroundResource(R.drawable.conversion_arrow_blue);
                    tvCustomer.setTextColor(Color.BLACK);
                    tvContact.setTextColor(Color.BLACK);
                    tvOpportunity.setTextColor(Color.WHITE);

                    updateSubHeaderActions(objectTag);

                    break;
            }
        } catch (IllegalStateException exception) {
            pendingConvertTag = objectTag;
            Log.d("ConvertOption","Illegal state exception in switch convert method." + exception.getMessage());
        }
    }

    /**
     * This method will parse the response based on the response type and do the necessary actions.
     * If the response type getCustomerJSONForConversion, getContactJSONForConversion, and
     * getOpportunityJSONForConversion then the index data from the response will be assigned to the
     * instance variables as these instance variables will be used throughout the fragment to load
     * the corresponding Fragment container when switching into different Customer, Contact and
     * Opportunity fragments.
     */
    @Override
    public void onHttpResponse(final String response, String requestType) throws JSONException, ParseException {
        // Responses that arrive while this fragment is hidden or gone are ignored, so they never
        // start a transaction on a detached screen. A null or empty response leaves the conversion
        // screen instead.
        if(response != null && !"".equals(response) && isVisible()) {
            // This reply means the request should be repeated. The same conversion request is sent
            // again and its next response is handled normally.
            if("Settings Updated".equals(response)) {
                if("getCustomerJSONForConversion".equals(requestType)) {
                    commonUtil.getCustomerJSONForConversion(objectId, objectRefId, this);
                } else if("getContactJSONForConversion".equals(requestType)) {
                    commonUtil.getContactJSONForConversion(objectId, objectRefId, this);
                } else if("getOpportunityJSONForConversion".equals(requestType)) {
                    commonUtil.getOpportunityJSONForConversion(objectId, objectRefId, this);
                }
            } else if("getCustomerJSONForConversion".equals(requestType)) {
                    customerData = response;
                    // When the customer is not editable, its id and name come from the server
                    // data. They are later passed to the contact and opportunity forms. optString
                    // gives "" when a key is absent, so customerName may become empty.
                    if(!isCustomerEditable) {
                        JSONObject object = new JSONObject(customerData);
                        if(object.has("customerId")) {
                            customerId = object.optString("customerId");
                        }
                        customerName = object.optString("customerName");
                    }
                    // The lead's phone input key is renamed to the customer form's key so the
                    // index data fits CustomerCreate. Contact data gets its own key below;
                    // opportunity data is used unchanged.
                    customerData = AppCommonUtil.replaceAllCharacters(customerData,"lead_phone_input","cust_phone_input");
                    if(isSwitchConvertView) {
                        switchConvert("Customer");
                    }
            } else if("getContactJSONForConversion".equals(requestType)) {
                contactData = response;
                contactData = AppCommonUtil.replaceAllCharacters(contactData,"lead_phone_input","contact_phone_input") ;
                if(isSwitchConvertView) {
                    switchConvert("Contact");
                }
            } else if("getOpportunityJSONForConversion".equals(requestType)) {
                opportunityData = response;
                if(isSwitchConvertView) {
                    switchConvert("Opportunity");
                }
                // Only the opportunity branch clears the progress overlay on success.
                ProgressOverlay.removeProgress();
            }
        } else {
            if(isVisible()) {

                ProgressOverlay.removeProgress();

                // An empty or failed response closes the conversion screen by popping the back
                // stack immediately.
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * This method will set the dynamic app name for the Lead app and load the corresponding
     * option menu in the actionbar based on the visible fragments.
     * @param hidden {@link Boolean} true or false when this fragment will be hidden or displayed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            // Can be null on the first call from onViewCreated. If the app has no singular name,
            // the title reads " Conversion".
            if(dynamicLead == null) {
                dynamicLead = (leadConstants.getSingularAppName() != null) ? leadConstants.getSingularAppName() : "";
            }
            velvizaHomePage.updateActionBarDetails(dynamicLead +" Conversion", "");
        }
    }

    /**
     * This method will hide the keyboard when this fragment is not in focus or in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The view may hold a focused input from the child form. The keyboard is closed so it does
        // not stay over the next screen.
        AppCommonUtil.hideSoftKeyboard(context, getView());
    }

    /**
     * This method will show the conversion form that could not be shown while in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(pendingConvertTag != null) {
            String objectTag = pendingConvertTag;
            pendingConvertTag = null;
            switchConvert(objectTag);
        }
    }

    @Override
    public void onAlertResponse(int whichButton, String tag, View view) {
        if("refresh".equals(tag)) {
            // Runs only when the alert returns "refresh" and the calling fragment named by
            // fragmentName still exists with arguments.
            Fragment outerFragment = null;
            if (fragmentName != null && !"".equals(fragmentName)) {
                outerFragment = getFragmentManager().findFragmentByTag(fragmentName);
            }
            if (outerFragment != null && outerFragment.getArguments() != null) {
                Bundle bundle = outerFragment.getArguments();
                // The flags are written into the calling fragment's own arguments so it reloads
                // when it shows again after the pop.
                bundle.putBoolean("isRefresh",true);
                bundle.putBoolean("refresh_page", true);
                getFragmentManager().popBackStackImmediate();
            }
        }
    }
}
