/*
 * A screen for adding one catalogue item, with a typed quantity, to a lead or an opportunity,
 * inside the VelvizaHomePage activity. The caller must pass the item through
 * initAddItemOfInterestView, and put objectRefId, associationType, objectRefName and isSearch into
 * the arguments. Pressing Add calls createProductAssociation. For leads it posts one association
 * request. For other types it fetches the opportunity, checks its items with isItemAlreadyExist,
 * then posts through createOpportunityItem and hands the result to commonUtil.updateOpportunity.
 * Every request answers through onHttpResponse, keyed by action name, and a success flags the
 * fragment named by the fragmentName argument for refresh and pops the back stack.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.ItemsInformation;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *     The class is used to load AddItemOfInterestView.
 * </p>
 *
 */
public class AddItemOfInterestView extends Fragment implements OnHttpResponse, OnAlertResponse {

    /**
     * Must be set through initAddItemOfInterestView before onViewCreated, or no item details are
     * shown or sent.
     */
    private ItemsInformation itemsInformation;
    private Context context;
    private AppCommonUtil commonUtil;
    private EditText etQuantity;
    private VelvizaHomePage velvizaHomePage;
    /**
     * Only the value "leads" selects the lead path. Anything else, including null when the
     * argument check is skipped, takes the opportunity path.
     */
    private String associationType;
    private Bundle bundle;
    /**
     * Id of the lead or opportunity being added to. It stays 0 when the argument is missing.
     */
    private long objectRefId;
    private String objectRefName;
    /**
     * When true, one extra back-stack entry is popped after a successful add.
     */
    private boolean isSearch;

    /**
     * Initialize itemsInformation
     *
     * @param itemsInformation Items details
     */
    public void initAddItemOfInterestView(ItemsInformation itemsInformation){
        // Only stores the reference. Call this before the fragment's view is created.
        this.itemsInformation = itemsInformation;
    }

    /**
     * When create view of Fragment call this method
     *
     * @param inflater layout information
     * @param container layout information
     * @param savedInstanceState bundle Information
     * @return will return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.itemview_notadded, container, false);
        // Null when the fragment was created without arguments, which leaves every
        // argument-derived field at its default.
        bundle = getArguments();
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        // The hosting activity must be an VelvizaHomePage, or this cast throws ClassCastException.
        velvizaHomePage = (VelvizaHomePage)context;
        return view;
    }

    /**
     * When Parents Activity is created
     *
     * @param savedInstanceState bundle Information
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the Add action does not
        // appear.
        setHasOptionsMenu(true);

    }

    /**
     * This method will be invoked after the fragment view is created
     *
     * @param view layout information
     * @param bundle Bundle information
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        DefaultConstants defaultConstants = DefaultConstants
                .getDefaultConstantsInstance();
        TextView tvItemNo = (TextView) view.findViewById(R.id.tvitem_no_value);
        TextView tvItemName = (TextView) view.findViewById(R.id.tvitem_name_value);
        TextView tvItemPrice = (TextView) view.findViewById(R.id.tvitem_price_value);
        etQuantity = (EditText) view.findViewById(R.id.etitem_quanitity_value);
        // Both the arguments and the item are needed. Otherwise the labels keep their layout text
        // and objectRefId stays 0.
        if(this.bundle != null && itemsInformation != null){
            objectRefId = this.bundle.containsKey("objectRefId") ? this.bundle
                    .getLong("objectRefId") : 0;
            associationType = this.bundle.containsKey("associationType") ? this.bundle.getString("associationType") : "";
            objectRefName = this.bundle.containsKey("objectRefName") ? this.bundle.getString("objectRefName") : "";
            isSearch = this.bundle.getBoolean("isSearch", false);

            tvItemNo.setText(itemsInformation.getItemCode());
            tvItemName.setText(itemsInformation.getItemName());
            // The price is shown with two decimals and an English locale, followed by the user's
            // currency code. For example, a price of 12.5 becomes "12.50" plus a space and the
            // code.
            tvItemPrice.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(BigDecimal.valueOf(itemsInformation.getItemPrice()).toPlainString())) + " " + defaultConstants.getUserData().getCurrencyCode());

        }
        AppCommonUtil.setFocusToField(etQuantity);
        // onHiddenChanged only fires on later show or hide changes, so it is called here to set
        // the action bar title on first display.
        onHiddenChanged(false);
    }

    /**
     * will add the Add (Create) button in action bar
     *
     * @param menu Option menu information
     * @param inflater MenuInflater information
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_create, menu);
        MenuItem actionCreate = menu.findItem(R.id.action_create);
        actionCreate.setTitle(getResources().getString(R.string.add));
        actionCreate
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Clearing the icon makes the action show as the text "Add" only.
        actionCreate.setIcon(0);
    }

    /**
     * When clicking an action bar icon
     *
     * @param item MenuItem Information
     * @return will return true/false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_create:
                // The trimmed text is checked here. createProductAssociation later receives the
                // same trimmed text again.
                String quantity = etQuantity.getText().toString().trim();

                // An empty entry or one that parses to zero shows a warning and sends no request.
                if ("".equals(quantity) || AppUtil.parseDouble(quantity) == 0) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Warning", "Please enter valid quantity to select the item.", 1, null, null, 0, null);
                } else {
                    createProductAssociation(itemsInformation.getItemId(), etQuantity.getText().toString().trim());
                }
            default:
                break;
        }
        // Both handled cases still return the superclass result, not true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The Function is stick up all the data into ConnectionsList and send it as HttpCall
     *
     * @param itemId item Id
     * @param quantity Quantity
     */
    private void createProductAssociation(String itemId, String quantity) {
        String actionName;
        String endPoint;
        JSONArray jsonArray = new JSONArray();
        ConnectionList connectionList = new ConnectionList();
        // The lead path creates the association in one request, so there is no duplicate check
        // before sending.
        if("leads".equals(associationType)) {
            connectionList.add(new VelvizaNameValuePair("leadId", String
                    .valueOf(objectRefId)));
            actionName = "createProductAssociation";
            endPoint = "dao/lead?a=createProductLeadAssociation";
            // For item id "17" and quantity "3", this builds selectedItems as {"id":["17"]} and
            // quantity as {"id":[parsed 3]}.
            jsonArray.put(itemId);
            JSONObject selectedItems = new JSONObject();
            JSONObject quantityItems = new JSONObject();
            try {
                 selectedItems.put("id",jsonArray);
                 // A new array is needed because selectedItems keeps a reference to the first one.
                 // Reusing it would put the quantity into the id list.
                 jsonArray = new JSONArray();
                 jsonArray.put(AppUtil.parseDouble(quantity));
                 quantityItems.put("id", jsonArray);
            } catch (JSONException e) {
                // The exception is only logged, and the possibly incomplete objects are still sent
                // below.
                MessageLogger.getLoggerInstance().log("AddItemOfInterest", "createProductAssociation", e.getMessage());
            }

            connectionList.add(new VelvizaNameValuePair("selectedItems", selectedItems.toString()));
            connectionList.add(new VelvizaNameValuePair("quantity", quantityItems.toString()));
        }else{
            // This path creates nothing yet. It reads the opportunity so its existing items can be
            // checked in the getOpportunityProduct response.
            endPoint = "dao/v6/opportunities?a=getById&ac=opportunities";
            actionName = "getOpportunityProduct";
            connectionList.add(new VelvizaNameValuePair("opportunityId", String
                    .valueOf(objectRefId)));
        }
        // The session key is added last on both paths.
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The response comes back to onHttpResponse with actionName, which selects the branch that
        // handles it.
        commonUtil.executeHttpCall(context, endPoint, connectionList,
                this, "post", actionName, false);
    }

    /**
     * This is triggered when the Http call returns its response.
     *
     * @param response it carries the response from Http call
     * @param actionName from which action we make a http call
     * @throws JSONException signals that a problem has been reached
     * 		unexpectedly and the operation cannot continue
     * @throws ParseException Signals that an error has been reached
     * 		unexpectedly while parsing
     */
    @Override
    public void onHttpResponse(String response, String actionName) throws JSONException, ParseException {
        String fragmentName = null;
        boolean isSuccess = true;
        // Null responses, and responses that arrive while the fragment is not visible, are dropped
        // silently.
        if (response != null && isVisible()) {
            if ("createProductAssociation".equals(actionName)) {
                int messageCount = 1;
                JSONObject jsonObject = null;
                String result = "";
                if ("createProductAssociation".equals(actionName)) {
                    jsonObject = new JSONObject(response);
                    result = jsonObject.has("result") ? jsonObject
                            .getString("result") : "";
                    messageCount = jsonObject.has("newlyAddedCount") ? jsonObject.getInt("newlyAddedCount") : 0;
                    // Success needs result "no" and a nonzero newlyAddedCount. For example,
                    // {"result":"no","newlyAddedCount":1} gives the toast "1 Item(s) added
                    // successfully.", while a missing count becomes 0 and leads to the alert.
                    isSuccess = "no".equals(result) && messageCount != 0;

                }
                    if(isSuccess){
                        if(getArguments().containsKey("fragmentName")){
                            fragmentName = getArguments().getString("fragmentName");
                        }
                        if(fragmentName != null && !"".equals(fragmentName)){
                            // The fragment is looked up by the tag passed in the arguments. Its
                            // arguments are flagged so it can reload when shown again.
                            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                            if(fragment != null && fragment.getArguments() != null){
                                fragment.getArguments().putBoolean("isRefresh", true);
                            }
                        }

                        velvizaHomePage.showToast(messageCount+ " Item(s) added successfully.");
                        // Two entries are popped, or three when isSearch is set. The progress
                        // overlay is removed before the pops.
                        if(isSearch){
                            getFragmentManager().popBackStack();
                        }
                        ProgressOverlay.removeProgress();
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                    }else{
                        // Passing this fragment and the view name "ItemOfIntrest" makes
                        // onAlertResponse pop one entry once the dialog is answered.
                        new AlertDialogUtil().alertDialogBuilder(context, "Alert", "1 Item(s) already added.", 1, this, "ItemOfIntrest", 0, null);
                    }
            } else if ("createOpportunityItem".equals(actionName)) {
                JSONObject jsonObject = new JSONObject(response);
                String opportunityId = "";
                // The new record's id is read from "id" first, then from "opportunityId". If
                // neither is present, no update follows.
                opportunityId = jsonObject.has("id") ? jsonObject.getString("id")
                        : "";

                if ("".equals(opportunityId)) {
                    opportunityId = jsonObject.has("opportunityId") ? jsonObject
                            .getString("opportunityId") : "";
                }

                if (!"".equals(opportunityId)) {
                    // The opportunity update is handed to commonUtil with this fragment as
                    // listener and the mode "create".
                    commonUtil.updateOpportunity(opportunityId, jsonObject, this, "create");
                }
            } else if("getOpportunityProduct".equals(actionName)){
                JSONObject resultObject = new JSONObject(response);
                // optJSONArray gives null when "items" is absent, and isItemAlreadyExist treats
                // that as no existing items.
                JSONArray opportunityItemsArrays = resultObject.optJSONArray("items");
                if(isItemAlreadyExist(opportunityItemsArrays)){
                    new AlertDialogUtil().alertDialogBuilder(context, "Alert", "1 Item(s) already added.", 1, this, "ItemOfIntrest", 0, null);
                } else {
                    // A second request is sent only when the item is not on the opportunity yet.
                    createOpportunityItem();
                }
            } else if ("updateOpportunity".equals(actionName)) {
                if(getArguments().containsKey("fragmentName")){
                    fragmentName = getArguments().getString("fragmentName");
                }
                if(fragmentName != null && !"".equals(fragmentName)){
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if(fragment != null && fragment.getArguments() != null){
                        fragment.getArguments().putBoolean("isRefresh", true);
                        // Unlike the lead branch, this branch also sets refresh_page.
                        fragment.getArguments().putBoolean("refresh_page", true);
                    }
                }

                // The count is fixed at 1 here because createOpportunityItem always sends a single
                // item.
                velvizaHomePage.showToast("1 Item(s) added successfully.");
                if(isSearch){
                    getFragmentManager().popBackStack();
                }
                ProgressOverlay.removeProgress();
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
            }
        }

    }

    /**
     * The Function checked their is item already added or not
     * @param jsonItemArray Items array List
     * @return will return true/false
     * @throws JSONException signals that a problem has been reached
     * 			unexpectedly and the operation cannot continue
     */

    public boolean isItemAlreadyExist(JSONArray jsonItemArray) throws JSONException {
            // A null or empty array returns false without looping.
            if(jsonItemArray != null && jsonItemArray.length() != 0){
                for(int i = 0; i < jsonItemArray.length(); i++){
                    JSONObject jsonObject = jsonItemArray.getJSONObject(i);
                    // Items match on itemId as a string. optString gives "" when an entry lacks
                    // itemId, so such entries never match.
                    if(itemsInformation.getItemId().equals(jsonObject.optString("itemId"))){
                        return true;
                    }
                }
            }
        return false;
    }

    /**
     * The Function is used to add the items into Opportunity
     */
    public void createOpportunityItem(){
        ConnectionList connectionList = new ConnectionList();
        JSONArray jsonItemsArrays = new JSONArray();
        String itemId = itemsInformation.getItemId();
        String itemQuantity = etQuantity.getText().toString().trim();
        connectionList.add(new VelvizaNameValuePair("opportunityId", String
                .valueOf(objectRefId)));
        JSONObject jsonItemsObj = new JSONObject();
        Double totalAmount = 0.0;
        Double mulValue = 0.0;
        try {
            Double itemPrice = itemsInformation.getItemPrice();
            // An empty quantity or a lone "." becomes "0" before parsing.
            if("".equals(itemQuantity) || ".".equals(itemQuantity)){
                itemQuantity = "0";
            }
            mulValue = Double.parseDouble(itemQuantity);
            // For example, a price of 12.5 and a quantity of "3" give totalAmount 37.5. The
            // quantity is stored as the string "3", while price and total are numbers.
            totalAmount = itemPrice *  mulValue;
            jsonItemsObj.put("itemId", itemId);
            jsonItemsObj.put("itemName", itemsInformation.getItemName());
            jsonItemsObj.put("price", itemPrice);
            jsonItemsObj.put("quantity", itemQuantity);
            jsonItemsObj.put("totalAmount", totalAmount);
            jsonItemsArrays.put(jsonItemsObj);
            // The request sends a JSON array holding this one item object, under
            // idxOpportunityItem.
            connectionList.add(new VelvizaNameValuePair("idxOpportunityItem", jsonItemsArrays.toString()));
        } catch (JSONException e) {
            // The exception is only logged, and the request is still posted below, possibly
            // without idxOpportunityItem.
            Log.d("AddItemOfInterest", "createProductAssociation: "
                    + e.getMessage());
        }
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The action name "createOpportunityItem" sends the reply to the branch that reads the new
        // opportunity id.
        commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=addItemToOpportunity", connectionList, this, "post", "createOpportunityItem", false);
    }

    /**
     * override the parent method to update the action bar detail
     *
     * @param hidden boolean value for returning whether the current page is hidden or not
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Passes objectRefName and the add_item string so the action bar shows the lead or
            // opportunity being edited.
            velvizaHomePage.updateActionBarDetails(objectRefName, getResources().getString(R.string.add_item));
        }
    }

    /**
     * hide keyboard in current screen whenever the fragment is leaving.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard that setFocusToField may have opened, so it does not stay up on
        // the next screen.
        AppCommonUtil.hideSoftKeyboard(context, getView());
    }

    /**
     * When performing an action in alert
     *
     *
     * @param whichButton the button pressed (DialogInterface.BUTTON_*)
     * @param viewName name of the view
     * @param view view
     */
    @Override
    public void onAlertResponse(int whichButton, String viewName, View view) {
        // Acts only on alerts raised by this fragment with that view name, and pops one entry
        // whichever button was pressed.
        if("ItemOfIntrest".equals(viewName)){
            getFragmentManager().popBackStack();
        }
    }
}
