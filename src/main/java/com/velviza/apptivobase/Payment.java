/*
 * Collects card and billing-address details for a plan upgrade and posts them to the server, with
 * an optional Stripe confirmation step. On creation the screen asks the server for month and year
 * choices and for the address format. The address replies build the address fields inside
 * addressContent and add a country dropdown once; choosing another country re-requests the format,
 * and the reply rebuilds the fields. The server checks the card number when its field loses focus,
 * and validateFields runs only after that check passes. It walks the address views into a JSON
 * array and posts the upgrade. Every server reply comes back through onHttpResponse, routed by the
 * key string given to executeHttpCall, and alert buttons come back through onAlertResponse, routed
 * by a reference string; if the upgrade reply carries Stripe values, Stripe confirms the payment
 * and sendCallBack reports the result, whose reply shows the final message.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.States;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Validation;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.StripeIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to specify the payment details for the firm, while upgrading the plan.
 */
public class Payment extends AppCompatActivity
        implements OnHttpResponse, OnAlertResponse {

    private EditText cardNumber;
    private EditText securityCode;
    private EditText firstName;
    private EditText lastName;
    private LinearLayout addressContent;
    private Spinner yearSpinner;
    private Spinner monthSpinner;
    private Spinner country;
    private Spinner state;
    /**
     * Replaced for each address line that has a format entry and given only that line's level, so
     * after an address reply it holds a single entry; getAddressContentDetails repeats its
     * per-field checks once per entry.
     */
    private List<String> levels;
    private EditText addressLine1;
    private EditText addressLine2;
    private EditText city;
    private EditText zipcode;
    private EditText district;
    private View stateField;
    /**
     * Character counts of the trimmed Address Line2 and Address Line1 values, recorded while
     * getAddressContentDetails walks the fields and summed in validateFields; each keeps its last
     * recorded value until the next walk reaches that field.
     */
    private int addressLine2Length = 0;
    private int addressLine1Length = 0;
    private Context context;
    /**
     * JSON from the planData intent extra; validateFields and sendCallBack parse it each time and
     * read its selectedPlan and numOfUsers keys.
     */
    String plandata;
    String cardNumberString;
    String securityCodeString;
    String firstNameString;
    String lastNameString;
    String monthString;
    String yearString;
    /**
     * Spinner positions kept across recreation; each reply handler applies a non-zero value once
     * and then resets it to 0, so 0 means both the first item and nothing pending.
     */
    private int monthPos;
    private int yearPos;
    private int countryPos;
    private int statePos;
    /**
     * Country id currently in effect, seeded from the server's default country and replaced on
     * each selection; a change request sends it as the old country.
     */
    String previousCountryCode = null;
    List<States> stateList = null;
    /**
     * Address texts kept across recreation; setAddressContent writes each one into its field once
     * the field exists and then sets it back to null.
     */
    private String addressLine1Val;
    private String addressLine2Val;
    private String cityVal;
    private String stateVal;
    private String zipcodeVal;
    private String districtVal;
    /**
     * Set only when the server's card check returns something other than N, and cleared when it
     * returns N; while it is true the payment button submits directly.
     */
    private boolean isValidCard = false;
    /**
     * Records a button press made while the card field still had focus, so the check that clearing
     * the focus sets off goes on to submit when it succeeds.
     */
    private boolean isMakePayment = false;
    /**
     * Lets only the first country-change reply move focus to the card number.
     */
    private boolean isFocused = false;
    private MessageLogger logger;
    private AppCommonUtil commonUtil = null;

    /**
     * Created in stripeValidation; until then onActivityResult forwards nothing to Stripe.
     */
    Stripe stripe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A resource value of 0 locks landscape and 1 locks portrait; any other value leaves the
        // orientation unset.
        int orientation = getResources().getInteger(R.integer.orientation);
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.payment);

        // initPage sends the first server requests, so the layout must already be set.
        initPage();
    }

    /**
     * This method access the layout objects
     */
    private void initPage() {
        logger = MessageLogger.getLoggerInstance();
        Button makePayment = (Button) findViewById(R.id.make_payment_action);
        firstName = (EditText) findViewById(R.id.first_name);
        lastName = (EditText) findViewById(R.id.last_name);
        TextView subHeading = (TextView) findViewById(R.id.sub_heading);
        TextView billingInformationLabel = (TextView) findViewById(R.id.billing_information_label);
        monthSpinner = (Spinner) findViewById(R.id.month);
        yearSpinner = (Spinner) findViewById(R.id.year);
        cardNumber = (EditText) findViewById(R.id.card_number);
        securityCode = (EditText) findViewById(R.id.security_code);
        addressContent = (LinearLayout) findViewById(R.id.address_content);
        plandata = getIntent().getStringExtra("planData");
        context = Payment.this;
        commonUtil = new AppCommonUtil(context);
        // The toolbar becomes the action bar so its home arrow reaches onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        subHeading.setTypeface(null, Typeface.BOLD);
        billingInformationLabel.setTypeface(null, Typeface.BOLD);

        // Both name fields are capped at 50 characters.
        firstName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        lastName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        AppAnalyticsUtil.setAnalytics("Upgrade Payment");
        // Leaving a non-empty card field sends it for a server check whose reply arrives under
        // getValidCard; an empty field triggers nothing, so the button catches that case instead.
        cardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                String cardNumberVal = cardNumber.getText().toString().trim();
                if (!hasFocus && cardNumberVal.length() != 0) {
                    checkCreditCardValidation(cardNumberVal);
                }
            }
        });

        makePayment.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // Three outcomes: an empty number alerts and refocuses the field; a number the
                    // server accepted submits; otherwise, if the field still has focus, clearing
                    // it fires the focus listener's check, and isMakePayment lets that check's
                    // success submit. If the number is unchecked or rejected and the field has no
                    // focus, the press does nothing.
                    if (("").equals(cardNumber.getText().toString().trim())) {
                        AlertDialogUtil alertDialog = new AlertDialogUtil();
                        alertDialog
                                .alertDialogBuilder(context, "Alert", "Please enter valid card number.", 1,
                                        Payment.this, "ValidCard", 0, cardNumber);
                        cardNumber.requestFocusFromTouch();

                    } else if (isValidCard) {
                        validateFields();
                    } else {
                        if (cardNumber.isFocused()) {
                            isMakePayment = true;
                            cardNumber.clearFocus();
                        }
                    }
                } catch (JSONException jsonExcep) {
                    // validateFields throws JSONException when the plan data cannot be read; the
                    // press then only logs it.
                    logger.log("Payment", "onCreateView :: makePaymentAction : onClick",
                            jsonExcep.getMessage());
                }
            }
        });

        // Both requests are sent here; their replies fill the month and year spinners and build
        // the address fields and country dropdown.
        getYearMonthAddress();
        getAddress();
    }

    /**
     * Posts the card number with the session key; onHttpResponse handles the reply under
     * getValidCard and sets isValidCard from it.
     */
    private void checkCreditCardValidation(String cardNumberString) {
        ConnectionList timeEntryViewList = new ConnectionList();
        String sessionKey = VelvizaGlobalConfigData.getSessionKey();
        timeEntryViewList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        timeEntryViewList.add(new VelvizaNameValuePair("cardNumber", cardNumberString));

        commonUtil.executeHttpCall(context, "dao/invoicepayment?a=checkCreditcardValidation",
                timeEntryViewList, Payment.this, "post", "getValidCard", false);
    }

    /**
     * This method is used to validate the fields and submit the upgrade request.
     *
     * @throws JSONException if the plan data cannot be parsed
     */
    public void validateFields() throws JSONException {
        JSONObject creditCardData;
        // Every input is read at call time, so the values sent are whatever the fields hold now,
        // not what was there when the card was checked.
        Validation validation = new Validation(context);
        cardNumberString = cardNumber.getText().toString().trim();
        securityCodeString = securityCode.getText().toString().trim();
        firstNameString = firstName.getText().toString().trim();
        lastNameString = lastName.getText().toString().trim();
        monthString = monthSpinner.getSelectedItem().toString();
        yearString = yearSpinner.getSelectedItem().toString();
        // The mandatory checks run in this order and stop at the first empty value; the
        // MandatoryCheck reference makes onAlertResponse move focus to the field passed with the
        // alert.
        if (("").equals(cardNumberString)) {
            AlertDialogUtil alertDialog = new AlertDialogUtil();
            alertDialog.alertDialogBuilder(context, "Alert", "Invalid card number.", 1, this,
                    "MandatoryCheck", 0, cardNumber);
        } else if (("").equals(securityCodeString)) {
            AlertDialogUtil alertDialog = new AlertDialogUtil();
            alertDialog
                    .alertDialogBuilder(context, "Alert", "Please enter the CVV.", 1, this,
                            "MandatoryCheck", 0, securityCode);
        } else if (("").equals(firstNameString)) {
            AlertDialogUtil alertDialog = new AlertDialogUtil();
            alertDialog.alertDialogBuilder(context, "Alert", "Please enter the first name.", 1,
                    this, "MandatoryCheck", 0, firstName);
        } else if (("").equals(lastNameString)) {
            AlertDialogUtil alertDialog = new AlertDialogUtil();
            alertDialog.alertDialogBuilder(context, "Alert", "Please enter the last name.", 1, this,
                    "MandatoryCheck", 0, lastName);
        } else {
            // Month and year go out as the spinner texts exactly as the server supplied them.
            creditCardData = new JSONObject();
            creditCardData.put("cardNumber", cardNumberString);
            creditCardData.put("cardCode", securityCodeString);
            creditCardData.put("month", monthString);
            creditCardData.put("year", yearString);
            creditCardData.put("firstName", firstNameString);
            creditCardData.put("lastName", lastNameString);
            // The address array starts with -1 and the selected country id;
            // getAddressContentDetails then appends the state code and field texts in view order,
            // and the country id is appended once more at the end, giving -1, id, the values in
            // layout order, then id.
            JSONArray addressJsonArray = new JSONArray();
            AppComCountry appCountry = (AppComCountry) country.getSelectedItem();
            String selectedCountry = appCountry.getCountryId();
            creditCardData.put("address_country", selectedCountry);
            addressJsonArray.put("-1");
            addressJsonArray.put(selectedCountry);
            addressJsonArray = getAddressContentDetails(addressJsonArray, addressContent, validation);
            // A null array means an alert for a missing state, country or required line has
            // already been shown, so nothing is sent.
            if (addressJsonArray == null) {
                return;
            }
            creditCardData.put("address_country", selectedCountry);
            addressJsonArray.put(selectedCountry);

            // Missing selectedPlan or numOfUsers keys throw JSONException, which both callers of
            // this method catch and log.
            JSONObject planData = new JSONObject(plandata);
            String selectedPlan = planData.getString("selectedPlan");
            int numOfUsers = planData.getInt("numOfUsers");

            // The billing period is fixed to Month here and in sendCallBack.
            String period = "Month";
            // The line lengths were recorded during the walk above, so this check must come after
            // it. For example, 40 + 19 = 59 passes, while 40 + 20 = 60 shows the error and sends
            // nothing, even though each field alone accepts 59 characters.
            int totoalCharsAddr1and2Count = (addressLine1Length + addressLine2Length);
            if(totoalCharsAddr1and2Count < 60) {
                ConnectionList arrayList = new ConnectionList();
                String sessionKey = VelvizaGlobalConfigData.getSessionKey();
                arrayList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
                arrayList.add(new VelvizaNameValuePair("planCode", selectedPlan));
                arrayList.add(new VelvizaNameValuePair("numUsers", Integer.toString(numOfUsers)));
                arrayList.add(new VelvizaNameValuePair("billingPeriod", period));
                arrayList.add(new VelvizaNameValuePair("creditCardData", creditCardData.toString()));
                arrayList.add(new VelvizaNameValuePair("addressData", addressJsonArray.toString()));

                // onHttpResponse handles the reply under upgradeFirm, which either shows the
                // outcome or starts Stripe confirmation.
                commonUtil.executeHttpCall(context, "dao/appsservlet?a=upgradeFirm",
                        arrayList, Payment.this, "post", "upgradeFirm", false, 360000);
            } else {
                AlertDialogUtil alertDialog = new AlertDialogUtil();
                // No listener is passed, so dismissing this alert has no follow-up.
                alertDialog.alertDialogBuilder(context, "Error", "Address Line1 and Address Line2 together cannot exceed 59 characters", 1, null, null, 0, null);
            }

        }
    }

    /**
     * Walks parentLayout depth first, appends the selected state code and each address text to
     * addressJsonArray in view order, and returns null after alerting at the first missing
     * required value. The Country spinner is checked but never appended. Spinner is tested before
     * ViewGroup because a Spinner is itself a ViewGroup and would otherwise be walked as a
     * container; a null result from a nested layout is passed straight up and ends the whole walk.
     */
    private JSONArray getAddressContentDetails(JSONArray addressJsonArray, ViewGroup parentLayout, Validation validation) {
        View currentChild;
        int childCount = parentLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            currentChild = parentLayout.getChildAt(index);
            if (currentChild instanceof Spinner) {
                // Untagged spinners get an empty tag and match neither branch, so they are
                // skipped.
                Object tag = currentChild != null && currentChild.getTag() != null ? currentChild.getTag().toString() : "";
                if ("State".equals(tag)) {
                    States selectedState = (States) ((Spinner) currentChild).getSelectedItem();
                    String stateCode = selectedState.getStateCode();
                    // The Select One placeholder at position 0 counts as no state chosen.
                    if ("Select One".equals(selectedState.getStateName())) {
                        AlertDialogUtil alertDialog = new AlertDialogUtil();
                        alertDialog.alertDialogBuilder(context, "Alert", "Please select state.", 1, this,
                                "MandatoryCheck", 0, currentChild);
                        return null;
                    } else {
                        if (addressJsonArray != null) {
                            addressJsonArray.put(stateCode);
                        } else {
                            return addressJsonArray;
                        }
                    }
                } else if ("Country".equals(tag)) {
                    Spinner countrySpinner = (Spinner) currentChild;
                    // Position 0 is the Please select placeholder, so the user has not picked a
                    // country.
                    if (countrySpinner.getSelectedItemPosition() == 0) {
                        AlertDialogUtil alertDialog = new AlertDialogUtil();
                        alertDialog.alertDialogBuilder(context, "Alert", "Please select country.", 1, this,
                                "MandatoryCheck", 0, currentChild);
                        return null;
                    }
                }
            } else if (currentChild instanceof EditText) {
                EditText addressEditText = (EditText) currentChild;
                String addressValue = addressEditText.getText().toString().trim();
                // The checks inside don't use levelIndex; they repeat once per entry in levels,
                // which an address reply leaves with one entry.
                int levelSize = levels.size();
                for (int levelIndex = 0; levelIndex < levelSize; levelIndex++) {
                    String addressAttributeVal = addressEditText.getTag().toString();
                    // Lengths are recorded before the required check, so a field that fails still
                    // updates its count.
                    if("Address Line2".equals(addressAttributeVal)) {
                        addressLine2Length = addressValue.length();
                    } else if("Address Line1".equals(addressAttributeVal)) {
                        addressLine1Length = addressValue.length();
                    }
                    // Every tagged field except Address Line2 and District must pass
                    // Validation.isValidString; the alert is built from the tag, so tag City
                    // yields Please enter city.
                    if (!"Address Line2".equals(addressAttributeVal) && !"District".equals(addressAttributeVal)
                            && !validation.isValidString(addressValue)) {
                        AlertDialogUtil alertDialog = new AlertDialogUtil();
                        alertDialog.alertDialogBuilder(context, "Alert",
                                "Please enter " + addressAttributeVal.toLowerCase(Locale.getDefault()) + "" +
                                        ".", 1, this,
                                "MandatoryCheck", 0, currentChild);
                        return null;
                    }
                }
                if (addressJsonArray != null) {
                    addressJsonArray.put(addressValue);
                } else {
                    return addressJsonArray;
                }
            } else if (currentChild instanceof ViewGroup) {
                addressJsonArray = getAddressContentDetails(addressJsonArray, (ViewGroup) currentChild, validation);
                if (addressJsonArray == null) {
                    return null;
                }
            }
        }
        return addressJsonArray;
    }

    /**
     * This method is used to get the months and year details from the server
     */
    private void getYearMonthAddress() {
        // The reply, under getYearMonthAddress, fills the month and year spinners.
        ConnectionList arrayList = new ConnectionList();
        String sessionKey = VelvizaGlobalConfigData.getSessionKey();
        arrayList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        commonUtil.executeHttpCall(context, "dao/appsservlet?a=getYearMonthAddress",
                arrayList, Payment.this, "post", "getYearMonthAddress", false);
    }

    /**
     * This method is used to get the Address details from the server.
     */
    private void getAddress() {
        // The reply, under getAddress, builds both the address lines and the country dropdown.
        ConnectionList arrayList = new ConnectionList();
        String sessionKey = VelvizaGlobalConfigData.getSessionKey();
        arrayList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        commonUtil.executeHttpCall(context, "commonservlet?a=getAddress",
                arrayList, Payment.this, "post", "getAddress", false);
    }

    /**
     * This method is used to get the Address details of the selected country.
     */
    private void changeAddressCountry(String newCountryId) {
        // Sends the array built by the country listener as the address parameter; the reply, under
        // changeAddressCountry, rebuilds only the address lines and keeps the country dropdown.
        ConnectionList arrayList = new ConnectionList();
        String sessionKey = VelvizaGlobalConfigData.getSessionKey();
        arrayList.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        arrayList.add(new VelvizaNameValuePair("address", newCountryId));
        commonUtil.executeHttpCall(context, "commonservlet?a=changeAddressCountry",
                arrayList, Payment.this, "post", "changeAddressCountry", false);
    }

    /**
     * This method used to get the json array for change address country.
     */
    private JSONArray getChangeCountryJson(JSONArray addressJsonArray,
                                           ViewGroup viewGroup) {
        // Walks viewGroup depth first and appends each state code and field text to
        // addressJsonArray in place, returning the same array; unlike getAddressContentDetails it
        // requires nothing and appends empty texts too.
        View currentChild;
        int childCount = viewGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            currentChild = viewGroup.getChildAt(index);
            if (currentChild instanceof LinearLayout) {
                // The nested call fills the same array in place, so its return value is not
                // needed.
                getChangeCountryJson(addressJsonArray, (ViewGroup) currentChild);
            } else if (currentChild instanceof Spinner) {
                String tag = (String) currentChild.getTag();
                // index is the position within the layout being walked, yet it is compared with
                // the last position of addressContent; a State spinner at that position is not
                // appended.
                if (index != (addressContent.getChildCount() - 1) && "State".equals(tag)) {
                    Spinner stateSpinner = (Spinner) currentChild;
                    States selectedState = (States) stateSpinner.getSelectedItem();
                    addressJsonArray.put(selectedState.getStateCode());
                }
            } else if (currentChild instanceof EditText) {
                EditText addressEditText = (EditText) currentChild;
                addressJsonArray.put(addressEditText.getText());
            }
        }
        return addressJsonArray;
    }

    /**
     * {@inheritDoc}
     */
    public void onAlertResponse(int buttonId, String referenceId, View view) {
        // ValidCard alerts come from an empty or rejected card number; after a 100 ms delay the
        // card field takes focus and the soft keyboard opens.
        if ("ValidCard".equals(referenceId)) {
            cardNumber.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cardNumber.setFocusable(true);
                    cardNumber.setFocusableInTouchMode(true);
                    cardNumber.requestFocusFromTouch();
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(cardNumber, 0);
                }
            }, 100);
        } else if ("MandatoryCheck".equals(referenceId) && view != null) {
            // MandatoryCheck alerts pass the field that needs input; alerts sent without a view
            // skip refocusing.
            AppCommonUtil.setFocusToField(view);
        } else if ("UpgradeAction".equals(referenceId)) {
            // UpgradeAction follows a success message and leaves this screen through
            // PageNavigation.showSplash.
            PageNavigation.showSplash(context, true, true);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onHttpResponse(String jsonData, String responseStatus) throws JSONException {
        // A null body only removes the progress overlay; otherwise the key picks the branch, a key
        // matching none is ignored, and any JSONException is thrown to the caller.
        if (jsonData != null) {
            if ("getYearMonthAddress".equals(responseStatus)) {
                JSONObject yearMonthObjects = new JSONObject(jsonData);
                JSONArray monthsArray = yearMonthObjects.getJSONArray("months");
                List<String> monthsList = new ArrayList<String>();
                int monthCount = monthsArray.length();
                for (int monthIndex = 0; monthIndex < monthCount; monthIndex++) {
                    String month = monthsArray.getString(monthIndex);
                    monthsList.add(month);
                }
                JSONArray yearsArray = yearMonthObjects.getJSONArray("years");
                List<String> yearsList = new ArrayList<String>();
                int yearCount = yearsArray.length();
                for (int yearIndex = 0; yearIndex < yearCount; yearIndex++) {
                    String year = yearsArray.getString(yearIndex);
                    yearsList.add(year);
                }
                // The lists keep the server's order and text, which validateFields later sends
                // from the selected items.
                AppCommonUtil.FillCustomDropDown monthApdapter = new AppCommonUtil.FillCustomDropDown(context,
                        android.R.layout.simple_spinner_item, monthsList);
                monthSpinner.setAdapter(monthApdapter);
                monthApdapter.notifyDataSetChanged();

                // A position saved before recreation is applied once and then cleared.
                if (monthPos != 0) {
                    monthSpinner.setSelection(monthPos);
                    monthPos = 0;
                }

                AppCommonUtil.FillCustomDropDown yearAdapter = new AppCommonUtil.FillCustomDropDown(context,
                        android.R.layout.simple_spinner_item, yearsList);
                yearSpinner.setAdapter(yearAdapter);
                yearAdapter.notifyDataSetChanged();

                if (yearPos != 0) {
                    yearSpinner.setSelection(yearPos);
                    yearPos = 0;
                }

            } else if ("getAddress".equals(responseStatus) || "changeAddressCountry".equals(responseStatus)) {
                JSONObject addressObjects = new JSONObject(jsonData);
                // getJSONObject throws JSONException when appComAddressFormat is missing, so such
                // a reply ends here before any view changes.
                addressObjects.getJSONObject("appComAddressFormat");
                JSONArray addressLinesList = null;
                if (addressObjects.has("appComAddressLines")) {
                    addressLinesList = addressObjects.getJSONArray("appComAddressLines");
                }
                JSONObject countryObject = addressObjects.getJSONObject("appComAddressFormat");
                if (addressLinesList != null) {

                    // Removes every child except the last, which after getAddress is the country
                    // dropdown; the count check keeps the range from reaching -1 on an empty
                    // container.
                    if (addressContent.getChildCount() != 0) {
                        addressContent.removeViewsInLayout(0, addressContent.getChildCount() - 1);
                    }

                    // Each line is inserted at its own index, so the lines keep the server's order
                    // ahead of the country dropdown.
                    int addressSize = addressLinesList.length();
                    for (int addrlistIndex = 0; addrlistIndex < addressSize; addrlistIndex++) {
                        JSONObject addressList = addressLinesList.getJSONObject(addrlistIndex);
                        JSONObject appcomtdrsFormatLine = null;
                        if (addressList != null && addressList.has("appComAddressFormatLine")) {
                            appcomtdrsFormatLine = addressList.getJSONObject("appComAddressFormatLine");
                        }
                        String addrsVal = "";
                        if (addressList.has("addressLine")) {
                            addrsVal = addressList.getString("addressLine");
                        }
                        if (appcomtdrsFormatLine != null) {
                            String level = "";
                            if (appcomtdrsFormatLine.has("level")) {
                                level = appcomtdrsFormatLine.getString("level");
                            }
                            levels = new ArrayList<String>();
                            levels.add(level);
                            JSONArray provinceStateList = null;
                            if (appcomtdrsFormatLine.has("provinceStateList")) {
                                provinceStateList = appcomtdrsFormatLine
                                        .getJSONArray("provinceStateList");
                            }
                            // A State line becomes a spinner only when the server sends a
                            // non-empty province list; otherwise it, like every other line,
                            // becomes a text field whose tag, label and hint are its level.
                            if ("State".equals(level) && provinceStateList != null && provinceStateList.length() > 0) {
                                View cusotmDropDwnView = LayoutInflater.from(context).inflate(R.layout.create_dropdown, null, false);
                                TextView textView = (TextView) cusotmDropDwnView.findViewById(R.id.tv_label);

                                cusotmDropDwnView.findViewById(R.id.view_mandatory).setVisibility(View.VISIBLE);
                                textView.setText(level);
                                state = (Spinner) cusotmDropDwnView.findViewById(R.id.sp_value);
                                state.setTag(level);
                                // Position 0 is a Select One placeholder with no code, which
                                // getAddressContentDetails rejects at submit.
                                stateList = new ArrayList<States>();
                                States defaultState = new States();
                                defaultState.setStateName("Select One");
                                stateList.add(defaultState);
                                int stateSize = provinceStateList.length();
                                for (int stateIndex = 0; stateIndex < stateSize; stateIndex++) {
                                    JSONObject index = provinceStateList
                                            .getJSONObject(stateIndex);
                                    States states = new States();
                                    states.setStateCode(index.getString("stateCode"));
                                    states.setStateId(index.getString("stateId"));
                                    states.setStateName(index.getString("stateName"));
                                    stateList.add(states);
                                }

                                AppCommonUtil.StatesList stateAdapter = new AppCommonUtil.StatesList(context,
                                        android.R.layout.simple_spinner_item, stateList);
                                state.setAdapter(stateAdapter);
                                // With no saved position, selects the state whose code equals the
                                // line's addressLine value, starting at 1 to skip the placeholder
                                // whose code is never set; no match leaves Select One. A saved
                                // position wins once and is cleared.
                                if (statePos == 0) {
                                    int stateListSize = stateList.size();
                                    for (int stateListIndex = 1; stateListIndex < stateListSize; stateListIndex++) {
                                        States states = stateList.get(stateListIndex);
                                        if (states.getStateCode().equals(addrsVal)) {
                                            state.setSelection(stateListIndex);
                                            break;
                                        }
                                    }
                                } else {
                                    state.setSelection(statePos);
                                    statePos = 0;
                                }
                                addressContent.addView(cusotmDropDwnView, addrlistIndex);
                            } else {
                                View customTextView = LayoutInflater.from(context).inflate(R.layout.create_input, null, false);
                                TextView textView = (TextView) customTextView.findViewById(R.id.tv_label);
                                EditText editText = (EditText) customTextView.findViewById(R.id.et_value);
                                editText.setTag(level);
                                // The field's view id is set to the line's index.
                                editText.setId(addrlistIndex);
                                if (!"Address Line2".equals(level) && !"District".equals(level)) {
                                    customTextView.findViewById(R.id.view_mandatory).setVisibility(View.VISIBLE);
                                }
                                // Length caps by level: Address Line1 and Line2 59, District 300,
                                // City and State 40, Zip Code 20; any other level gets no cap.
                                int length = 0;
                                if ("Address Line2".equals(level) || "Address Line1".equals(level)) {
                                    length = 59;
                                } else if ("District".equals(level)) {
                                    length = 300;
                                } else if ("City".equals(level) || "State".equals(level)) {
                                    length = 40;
                                } else if ("Zip Code".equals(level)) {
                                    length = 20;
                                }
                                if (length > 0) {
                                    InputFilter[] filterArray = new InputFilter[1];
                                    filterArray[0] = new InputFilter.LengthFilter(length);
                                    editText.setFilters(filterArray);
                                }
                                editText.setInputType((InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_NORMAL));
                                editText.setHint(level);
                                textView.setText(level);
                                String addressValue = null;
                                if (addressList.has("addressLineValue")) {
                                    addressValue = addressList.getString("addressLineValue");
                                }
                                // The value -1 marks an empty line, so the field stays blank.
                                if (addressValue != null && !"-1".equals(addressValue)) {
                                    editText.setText(addressValue);
                                }
                                addressContent.addView(customTextView, addrlistIndex);
                            }
                        }
                    }
                    // Fields are looked up by tag only after all lines are added, so saved texts
                    // land in the new views.
                    initAddressContainer();
                    setAddressContent();
                }

                // The country dropdown is built only for getAddress and appended last, which is
                // why a change reply's removal keeps the last child.
                if (countryObject != null && "getAddress".equals(responseStatus)) {

                    JSONArray countryList = null;
                    if (countryObject.has("countryList")) {
                        countryList = countryObject.getJSONArray("countryList");
                    }
                    if (countryList != null) {
                        View customDropDown = LayoutInflater.from(context).inflate(R.layout.create_dropdown, null, false);
                        TextView labelText = (TextView) customDropDown
                                .findViewById(R.id.tv_label);

                        customDropDown.findViewById(R.id.view_mandatory).setVisibility(View.VISIBLE);
                        labelText.setText("Country");
                        country = (Spinner) customDropDown.findViewById(R.id.sp_value);
                        country.setTag("Country");
                        // Position 0 is a Please select placeholder without an id; the matching
                        // loop starts at 1 for that reason.
                        final List<AppComCountry> countryList1 = new ArrayList<AppComCountry>();

                        AppComCountry defaultState = new AppComCountry();
                        defaultState.setCountryName("Please select");
                        countryList1.add(defaultState);
                        // The server's current country id selects the matching entry and seeds
                        // previousCountryCode.
                        JSONObject appopAddrsFormat = countryObject.getJSONObject("appComCountry");
                        String countryId = appopAddrsFormat.getString("countryId");
                        int countryListSize = countryList.length();
                        for (int countryIndex = 0; countryIndex < countryListSize; countryIndex++) {
                            JSONObject index = countryList
                                    .getJSONObject(countryIndex);
                            AppComCountry appCountry = new AppComCountry();
                            appCountry.setCountryCode(index.getString("countryCode"));
                            appCountry.setCountryId(index.getString("countryId"));
                            appCountry.setCountryName(index.getString("countryName"));
                            appCountry.setDateFormat(index.getString("dateFormat"));
                            appCountry.setCurrencyCode(index.getString("currencyCode"));
                            countryList1.add(appCountry);
                        }

                        AppCommonUtil.CountryList countryAdapter = commonUtil
                                .new CountryList(context, android.R.layout.simple_spinner_item,
                                countryList1);

                        country.setAdapter(countryAdapter);

                        countryListSize = countryList1.size();
                        for (int countryIndex = 1; countryIndex < countryListSize; countryIndex++) {
                            AppComCountry appComCountryVal = countryList1.get(countryIndex);
                            if (appComCountryVal.getCountryId().equals(countryId)) {

                                previousCountryCode = appComCountryVal.getCountryId();
                                country.setSelection(countryIndex);
                                break;
                            }
                        }
                        // Choosing a real country sends -1, the old id, the current field values
                        // and the new id, then records the new id so the next change reports it as
                        // the old one; position 0 sends nothing.
                        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                       long id) {
                                if (position != 0) {
                                    AppComCountry appComCountryVal = countryList1
                                            .get(position);
                                    String idVal = appComCountryVal.getCountryId();
                                    JSONArray addressJsonArray = new JSONArray();
                                    addressJsonArray.put("-1");
                                    addressJsonArray.put(previousCountryCode);
                                    addressJsonArray = getChangeCountryJson(addressJsonArray, addressContent);
                                    addressJsonArray.put(idVal);
                                    previousCountryCode = idVal;
                                    changeAddressCountry(addressJsonArray.toString());

                                }

                            }

                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });

                        // A saved country position is applied once and cleared.
                        if (countryPos != 0) {
                            country.setSelection(countryPos);
                            countryPos = 0;
                        }

                        addressContent.addView(customDropDown);

                    }
                }

                // Only change replies reach this: the overlay is removed, and the first such reply
                // moves focus to the card number after 50 ms.
                if (!"getAddress".equals(responseStatus)) {
                    ProgressOverlay.removeProgress();

                    if (!isFocused) {
                        isFocused = true;
                        cardNumber.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cardNumber.setFocusable(true);
                                cardNumber.setFocusableInTouchMode(true);
                                cardNumber.requestFocusFromTouch();
                                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(cardNumber, 0);
                            }
                        }, 50);
                    }
                }

            } else if ("getValidCard".equals(responseStatus)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                String result = jsonObject.getString("result");
                ProgressOverlay.removeProgress();
                // N rejects the card: both flags clear, and the ValidCard alert sends focus back
                // to the card field.
                if ("N".equals(result)) {
                    isValidCard = false;
                    isMakePayment = false;
                    AlertDialogUtil alertDialog = new AlertDialogUtil();
                    alertDialog.alertDialogBuilder(context, "Alert", "Invalid card number.", 1, this,
                            "ValidCard", 0, null);
                } else {

                    // A pending button press submits now; otherwise focus moves on to the CVV
                    // field. isValidCard is set after either path, so later presses submit
                    // directly.
                    if (isMakePayment) {
                        isMakePayment = false;
                        try {
                            validateFields();
                        } catch (JSONException jsonExcep) {
                            logger.log("Payment", "onHttpResponse :: getValidCard",
                                    jsonExcep.getMessage());
                        }
                    } else {
                        securityCode.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                securityCode.setFocusable(true);
                                securityCode.setFocusableInTouchMode(true);
                                securityCode.requestFocusFromTouch();
                                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(securityCode, 0);
                            }
                        }, 100);
                    }
                    isValidCard = true;
                }
            } else if ("upgradeFirm".equals(responseStatus)) {
                // Each key is read only when present, so a missing one stays an empty string.
                JSONObject object = new JSONObject(jsonData);
                String isUpgradeSuccess = "";
                String upgradeStatus = "";
                String planCode = "";
                if (object.has("isUpgradeSuccess")) {
                    isUpgradeSuccess = object.getString("isUpgradeSuccess");
                }
                if (object.has("upgradeStatus")) {
                    upgradeStatus = object.getString("upgradeStatus");
                }
                if (object.has("planCode")) {
                    planCode = object.getString("planCode");
                }
                // An aspk key means Stripe must confirm the payment first; its value and cs go to
                // stripeValidation, and the final message comes from the later upgradeFirm_Stripe
                // reply.
                if (object.has("aspk")) {
                    ProgressOverlay.removeProgress();
                    stripeValidation(object.optString("aspk"),object.optString("cs"), object);
                } else {

                    // Without Stripe, any upgradeStatus other than failed, including a missing
                    // one, counts as success.
                    if (!"failed".equals(upgradeStatus)) {

                        String alertMsg;

                        // Any plan code not listed here, including an empty one, falls through to
                        // the ultimate message.
                        if ("PLAN_10".equals(planCode) || "PLAN_15".equals(planCode) || "PLAN_30".equals(planCode)) {
                            alertMsg = "You have upgraded to the premium plan successfully.";
                        } else if ("PLAN_LT".equals(planCode) || "PLAN_20".equals(planCode)) {
                            alertMsg = "You have upgraded to the lite plan successfully.";
                        } else if ("PLAN_E".equals(planCode)) {
                            alertMsg = "You have upgraded to the enterprise plan successfully.";
                        } else {
                            alertMsg = "You have upgraded to the ultimate plan successfully.";
                        }

                        AlertDialogUtil alertDialog = new AlertDialogUtil();
                        alertDialog
                                .alertDialogBuilder(context, "Confirmation", alertMsg, 1,
                                        Payment.this, "UpgradeAction", 0, null);
                    } else {
                        AlertDialogUtil alertDialog = new AlertDialogUtil();
                        alertDialog.alertDialogBuilder(context, "Alert", "Upgrade failed. Please try again later.", 1, null, null, 0, null);
                    }
                }
            } else if("upgradeFirm_Stripe".equals(responseStatus)){
                JSONObject object = new JSONObject(jsonData);
                String isUpgradeSuccess = "";
                String upgradeStatus = "";
                String planCode = "";
                if (object.has("isUpgradeSuccess")) {
                    isUpgradeSuccess = object.getString("isUpgradeSuccess");
                }
                if (object.has("upgradeStatus")) {
                    upgradeStatus = object.getString("upgradeStatus");
                }
                if (object.has("planCode")) {
                    planCode = object.getString("planCode");
                }

                // Unlike the branch without Stripe, success here needs upgradeStatus present and
                // not failed; anything else shows the authentication failure.
                if (object.has("upgradeStatus") && !"failed".equals(upgradeStatus)) {

                    String alertMsg;

                    if ("PLAN_10".equals(planCode) || "PLAN_15".equals(planCode) || "PLAN_30".equals(planCode)) {
                        alertMsg = "You have upgraded to the premium plan successfully.";
                    } else if ("PLAN_LT".equals(planCode) || "PLAN_20".equals(planCode)) {
                        alertMsg = "You have upgraded to the lite plan successfully.";
                    } else if ("PLAN_E".equals(planCode)) {
                        alertMsg = "You have upgraded to the enterprise plan successfully.";
                    } else {
                        alertMsg = "You have upgraded to the ultimate plan successfully.";
                    }

                    AlertDialogUtil alertDialog = new AlertDialogUtil();
                    alertDialog
                            .alertDialogBuilder(context, "Confirmation", alertMsg, 1,
                                    Payment.this, "UpgradeAction", 0, null);
                } else {
                    AlertDialogUtil alertDialog = new AlertDialogUtil();
                    alertDialog.alertDialogBuilder(context, "Alert", "Authentication failed.", 1, null, null, 0, null);
                }
            }
        } else {
            // A null reply body still clears the progress overlay.
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * This method is used to initialize the address container fields.
     */

    private void initAddressContainer() {
        // Fields are found by tag anywhere in the nested rows; a level absent from this country's
        // format leaves its field null, which setAddressContent and onSaveInstanceState check.
        // stateField is an EditText only when State was built as text; a State spinner is kept by
        // position instead.
        addressLine1 = (EditText) addressContent.findViewWithTag("Address Line1");
        addressLine2 = (EditText) addressContent.findViewWithTag("Address Line2");
        city = (EditText) addressContent.findViewWithTag("City");
        zipcode = (EditText) addressContent.findViewWithTag("Zip Code");
        district = (EditText) addressContent.findViewWithTag("District");
        stateField = addressContent.findViewWithTag("State");
    }

    /**
     * This method is used to set the address container field values.
     */
    private void setAddressContent() {
        // Each saved text is written once and then cleared, so a later rebuild after a country
        // change doesn't write it again.
        if (addressLine1 != null && addressLine1Val != null) {
            addressLine1.setText(addressLine1Val);
            addressLine1Val = null;
        }
        if (addressLine2 != null && addressLine2Val != null) {
            addressLine2.setText(addressLine2Val);
            addressLine2Val = null;
        }
        if (city != null && cityVal != null) {
            city.setText(cityVal);
            cityVal = null;
        }
        if (zipcode != null && zipcodeVal != null) {
            zipcode.setText(zipcodeVal);
            zipcodeVal = null;
        }
        if (district != null && districtVal != null) {
            district.setText(districtVal);
            districtVal = null;
        }

        // A spinner-based State is skipped here; its saved position is applied when the spinner is
        // built.
        if (stateField != null && stateField instanceof EditText && stateVal != null) {
            ((EditText) stateField).setText(stateVal);
            stateVal = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void onSaveInstanceState(Bundle outState) {
        // Copies current positions and texts into the pending fields and the bundle; a null view
        // leaves its previous pending value in place.
        super.onSaveInstanceState(outState);
        if (monthSpinner != null) {
            monthPos = monthSpinner.getSelectedItemPosition();
        }
        if (yearSpinner != null) {
            yearPos = yearSpinner.getSelectedItemPosition();
        }
        if (country != null) {
            countryPos = country.getSelectedItemPosition();
        }
        if (state != null) {
            statePos = state.getSelectedItemPosition();
        }
        if (addressLine1 != null) {
            addressLine1Val = addressLine1.getText().toString();
        }
        if (addressLine2 != null) {
            addressLine2Val = addressLine2.getText().toString();
        }
        if (city != null) {
            cityVal = city.getText().toString();
        }
        if (zipcode != null) {
            zipcodeVal = zipcode.getText().toString();
        }
        if (district != null) {
            districtVal = district.getText().toString();
        }

        if (stateField != null && stateField instanceof EditText) {
            stateVal = ((EditText) stateField).getText().toString();
        }

        // A null text is stored and restored as null, leaving that field untouched on rebuild.
        outState.putString("addressLine1Val", addressLine1Val);
        outState.putString("addressLine2Val", addressLine2Val);
        outState.putString("cityVal", cityVal);
        outState.putString("stateVal", stateVal);
        outState.putString("zipcodeVal", zipcodeVal);
        outState.putString("districtVal", districtVal);
        outState.putInt("monthPos", monthPos);
        outState.putInt("yearPos", yearPos);
        outState.putInt("countryPos", countryPos);
        outState.putInt("statePos", statePos);

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored values stay pending until the server replies requested on recreation rebuild
        // the spinners and fields that consume them.
        monthPos = savedInstanceState.getInt("monthPos");
        yearPos = savedInstanceState.getInt("yearPos");
        countryPos = savedInstanceState.getInt("countryPos");
        statePos = savedInstanceState.getInt("statePos");
        addressLine1Val = savedInstanceState.getString("addressLine1Val");
        addressLine2Val = savedInstanceState.getString("addressLine2Val");
        cityVal = savedInstanceState.getString("cityVal");
        stateVal = savedInstanceState.getString("stateVal");
        zipcodeVal = savedInstanceState.getString("zipcodeVal");
        districtVal = savedInstanceState.getString("districtVal");
    }

    /**
     * {@inheritDoc} Called when the user selects the backward navigation in the
     * action bar. When the user selects the backward navigation app must be
     * navigated back to the parent activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like the back button; the superclass still gets the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the analytics session in step with the screen's visibility.
        AppAnalyticsUtil.activityResumed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppAnalyticsUtil.activityPaused();
    }

    /**
     * The upgrade reply kept by stripeValidation; sendCallBack reads subscriptionId, orderId and
     * ccAuthorizationId from it.
     */
    JSONObject dataObject;
    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            @Nullable Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);


        // Forwards activity results to Stripe once a confirmation has started; Stripe decides from
        // the request code whether the result is its own and reports it to PaymentResultCallback.
        if (stripe != null) {
            stripe.onPaymentResult(
                    requestCode,
                    data,
                    new PaymentResultCallback(this)
            );
        }
    }

    /**
     * Turns Stripe's payment outcome into a sendCallBack call, holding the activity only weakly so
     * a pending result doesn't keep a finished screen in memory; if the screen is gone, the result
     * is dropped.
     */
    private static final class PaymentResultCallback
            implements ApiResultCallback<PaymentIntentResult> {
        @NonNull
        private final WeakReference<Payment> activityRef;


        PaymentResultCallback(
                @NonNull Payment activity
        ) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(
                @NonNull PaymentIntentResult result
        ) {
            final Payment activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Only Succeeded counts as success; every other status reports failure.
            StripeIntent.Status intent = result.getIntent().getStatus();
            if (intent == StripeIntent.Status.Succeeded) {
                activity.sendCallBack("Success");
            } else {
                activity.sendCallBack("failure");
            }
        }

        @Override
        public void onError(
                @NonNull Exception e
        ) {
            final Payment activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Any Stripe error is reported to the server as a failure.
            activity.sendCallBack("failure");
            Log.d("Value", "onError: ");
        }
    }


    /**
     * Keeps the reply for sendCallBack, sets up Stripe with aspk as the publishable key, and
     * confirms the payment intent named by the client secret cs; any screen Stripe opens returns
     * its result through onActivityResult.
     */
    public void stripeValidation(String aspk, String cs, JSONObject data) {
        dataObject = data;
        stripe = new Stripe(context, aspk);
        PaymentConfiguration.init(context, aspk);
        ConfirmPaymentIntentParams confirmPaymentIntentParams = ConfirmPaymentIntentParams.create(cs);
        stripe.confirmPayment(this, confirmPaymentIntentParams);
  }

    /**
     * Reports the Stripe outcome; optString gives an empty string for a missing key. A failure
     * sends only the ids and status, while a success sends plan code, user count, period and
     * ccAuthorizationId with no status parameter. A plandata parse error is printed and the
     * request still goes out without plan fields; the reply is routed as upgradeFirm_Stripe.
     */
    public void sendCallBack(String s) {
        ConnectionList arrayList = new ConnectionList();
        String sessionKey = VelvizaGlobalConfigData.getSessionKey();
        arrayList.add(new VelvizaNameValuePair("sessionKey", sessionKey));

        arrayList.add(new VelvizaNameValuePair("subscriptionId", dataObject.optString("subscriptionId")));
        arrayList.add(new VelvizaNameValuePair("orderId", dataObject.optString("orderId")));
        if ("failure".equals(s)) {
            arrayList.add(new VelvizaNameValuePair("status", s));
        } else {
            try {
                JSONObject planData = new JSONObject(plandata);
                String selectedPlan = planData.getString("selectedPlan");
                int numOfUsers = planData.getInt("numOfUsers");
                String period = "Month";
                arrayList.add(new VelvizaNameValuePair("planCode", selectedPlan));
                arrayList.add(new VelvizaNameValuePair("billingPeriod", period));
                arrayList.add(new VelvizaNameValuePair("numUsers", Integer.toString(numOfUsers)));
                arrayList.add(new VelvizaNameValuePair("ccAuthorizationId", dataObject.optString("ccAuthorizationId")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        commonUtil.executeHttpCall(context, "dao/appsservlet?a=updatePaymentInApp",
                arrayList, Payment.this, "post", "upgradeFirm_Stripe", false, 360000);
    }
}
