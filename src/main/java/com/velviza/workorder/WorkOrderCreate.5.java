package com.velviza.workorder;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is responsible for creating a new WorkOrder.
 */
public class WorkOrderCreate extends FinancialAppCreate {

    private WorkOrderHelper renderHelper;

    private String approverRefName;

    private String approverObjectRefId;

    private String approverObjectId;

    /**
     * The service addresses shown in the service location spinner.
     */

    private List<DropDown> serviceAddressesList = new ArrayList<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpResponse(final String responseString, final String header) throws JSONException, ParseException {
        super.onHttpResponse(responseString, header);
        // Blank responses and the literal "Settings Updated" skip every branch below, including
        // the progress removal at the end of this block.
        if(responseString != null && !"".equals(responseString.trim()) && !("Settings Updated").equals(responseString)) {
            if ("CreateWorkOrder".equals(header)) {
                JSONObject jsonObject = new JSONObject(responseString);
                String status = jsonObject.optString("status");
                // Both statuses get the same alert, which always reports a duplicate number.
                if ("FAILURE".equals(status) || "Number already exists".equals(status)) {
                    new AlertDialogUtil().alertDialogBuilder(context, "Error", renderHelper.getSingularAppName() + " number already exists.",
                            1, this, "createFail", 0, null);
                } else {
                    // The created record may come wrapped in "data" or as the top-level object. If
                    // "data" is present but is not an object, dataObject is null and no toast or
                    // navigation follows.
                    JSONObject dataObject;
                    if (jsonObject.has("data")) {
                        dataObject = jsonObject.optJSONObject("data");
                    } else {
                        dataObject = jsonObject;
                    }
                    // This is set before the null check, so the create counts as done even when no
                    // record object comes back.
                    isCreated = true;
                    String fragmentName = getArguments().getString("fragmentName", null);
                    AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_WORKODERS);
                    if (dataObject != null) {

                        if (("WorkOrderConvert").equals(actionType)) {
                            String estConversion = context.getResources().getString(R.string.estimate_string);
                            String estimateString = AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) != null ? AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) : estConversion;
                            Toast.makeText(context, estimateString + " " + getString(R.string.converted_string) + " to " + renderHelper.getSingularAppName() + ".", Toast.LENGTH_LONG).show();
                        } else if(("CaseConvert").equals(actionType)) {
                            String caseConversion = context.getResources().getString(R.string._case);
                            String caseString = AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_CASES)) != null ? AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_CASES)) : caseConversion;
                            Toast.makeText(context, caseString + " " + getString(R.string.converted_string) + " " + getString(R.string.to) + " " + renderHelper.getSingularAppName() + ".",
                                    Toast.LENGTH_LONG).show();
                        }

                        else {
                            // The fragment's getString throws IllegalStateException when the
                            // fragment is detached. The retry goes through the activity only while
                            // the fragment is still added; otherwise no toast is shown.
                            try {
                                Toast.makeText(context, renderHelper.getSingularAppName() +
                                        " " + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                            }
                            catch(IllegalStateException e) {
                                if(isAdded() && getActivity() != null) {
                                    Toast.makeText(getActivity(), renderHelper.getSingularAppName() +
                                            " " + getActivity().getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        // The new record is opened only when a caller tag was passed and the
                        // screen was not opened from a 360 view. From a 360 view the screen pops
                        // back to the caller instead.
                        if (fragmentName != null && !"".equals(fragmentName) && !isFromThreeSixty) {
                            Fragment targetFragment = getFragmentManager().findFragmentByTag(fragmentName);
                            List<String> object = new ArrayList<>();
                            // These flags go on the caller's arguments before navigating away, so
                            // that the caller reloads when it comes back into view.
                            if (targetFragment != null && targetFragment.getArguments() != null) {
                                targetFragment.getArguments().putBoolean("isRefresh", true);
                                if (("WorkOrderConvert").equals(actionType) || ("CaseConvert").equals(actionType)) {
                                    targetFragment.getArguments().putBoolean("refresh_page", true);
                                }
                                targetFragment.getArguments().putBoolean("isCreate", true);
                            }
                            object.add(dataObject.toString());
                            onAppClick(object, AppConstants.OBJECT_WORKODERS);
                        } else if (isFromThreeSixty) {
                            getFragmentManager().popBackStackImmediate();
                            ProgressOverlay.removeProgress();
                        }
                        // This check runs apart from the branch above, so a custom conversion also
                        // marks its caller for refresh when opened from a 360 view.
                        if (("CustomConversion").equals(actionType) && fragmentName != null && !"".equals(fragmentName)) {
                            Fragment targetFragment = getFragmentManager().findFragmentByTag(fragmentName);
                            if (targetFragment != null) {
                                targetFragment.getArguments().putBoolean("isRefresh", true);
                                targetFragment.getArguments().putBoolean("refresh_page", true);
                            }
                        }
                    }
                }
            } else if ("getCustomerById".equals(header)) {
                JSONObject jsonObject = new JSONObject(responseString);
                // The list is reset to its "Select One" entry first. Without this, addresses from
                // earlier customer responses would pile up in the spinner.
                setDefaultAddress();
                updateAddressDetails(jsonObject);

            } else if ("getCustomerByIdConvert".equals(header)) {
                JSONObject jsonObject = new JSONObject(responseString);
                setDefaultAddress();
                updateAddressDetails(jsonObject);
                // On conversion, the customer field also receives the customer's id and price list
                // id.
                ViewGroup customerContainer = pageContainer.findViewWithTag("customerName~container");
                DataPopulation.updateSearchSelectValue(customerContainer,
                        jsonObject.optString("customerName"), jsonObject.optString("customerId"), jsonObject.optString("priceListId"));
                ViewGroup approverObjectRefName = pageContainer.findViewWithTag("approverObjectRefName~container");
                if (approverObjectRefName != null) {
                    setApproverName(approverObjectRefName, jsonObject, "customer");
                }
                // The customer's price list is copied only for custom conversions whose source has
                // no price list id and whose price level is HEADER_LEVEL.
                if (actionType != null && (("CustomConversion").equals(actionType) || isCustomConversion)&& (indexObject == null || ("").equals(indexObject.optString("priceListId").trim()))) {
                    String priceLevel = commonUtil.getPriceLevel(indexObject, context,objectId);
                    ViewGroup container = pageContainer.findViewWithTag("priceListName~container");
                    if (container != null) {
                        if (("HEADER_LEVEL").equals(priceLevel)) {
                            String priceListName = jsonObject.optString("priceListName");
                            String priceListId = jsonObject.optString("priceListId");
                            // The field is left as it is unless both the price list id and its
                            // name are non-blank.
                            if (priceListId != null && !"".equals(priceListId.trim()) && priceListName != null && !"".equals(priceListName.trim())) {
                                DataPopulation.updateSearchSelectValue(container, priceListName, priceListId, null);
                            }
                        }
                    }
                }

            } else if ("getContactById".equals(header)) {
                JSONObject jsonObject = new JSONObject(responseString);
                ViewGroup approverObjectRefName = pageContainer.findViewWithTag("approverObjectRefName~container");
                if (approverObjectRefName != null) {
                    setApproverName(approverObjectRefName, jsonObject, "contact");
                }

            } else if ("getWorkOrderById".equals(header)) {
                JSONObject jsonObject = new JSONObject(responseString);
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // The customer of the edited work order is fetched next, and its response is
                // handled under "getEditCustomerById".
                if (dataObject.has("customerId")) {
                    getCustomerById(dataObject.optString("customerId"), "getEditCustomerById");
                }
            } else if ("getEditCustomerById".equals(header)) {
                JSONObject jsonObject = new JSONObject(responseString);
                updateAddressDetails(jsonObject);
                // This runs after the adapter is rebuilt, so it replaces the default selection
                // with the saved service address.
                populateSpinnerFields(getIndexObject());
                ViewGroup customerContainer = pageContainer.findViewWithTag("customerName~container");
                DataPopulation.updateSearchSelectValue(customerContainer,
                        jsonObject.optString("customerName"), jsonObject.optString("customerId"), jsonObject.optString("priceListId"));

            }else if ("ApprovarDetails".equals(header)) {
                ViewGroup approverObjectRefName = pageContainer.findViewWithTag("approverObjectRefName~container");
                JSONObject jsonObject = new JSONObject(responseString);
                if (approverObjectRefName != null) {
                    EditText et_value = approverObjectRefName.findViewById(R.id.et_value);
                    if (et_value != null) {
                        // Nothing on the approver field changes while no DefaultConstants instance
                        // exists.
                        if (DefaultConstants.getDefaultConstantsInstance() != null) {

                               approverRefName = jsonObject.optString("name");
                                approverObjectRefId = jsonObject.optString("id");
                                approverObjectId = "8";

                            et_value.setText(approverRefName );

                            // The tag has the form "refId||objectId". When the response has no id,
                            // the text is still overwritten, but the earlier tag is kept.
                            if (approverObjectRefId != null && approverObjectId != null
                                    && !("").equals(approverObjectRefId) && !("").equals(approverObjectId)) {

                                et_value.setTag(approverObjectRefId + "||" + approverObjectId);
                            }

                        }
                    }

                }
            }
            else if ("customerPriceList".equals(header)) {
                JSONObject jsonObject = new JSONObject(responseString);
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // Prices are applied to the item rows first, so the subtotal is computed from the
                // new prices.
                commonUtil.populateItemPrice(dataObject, sections, objectId, actionType, pageContainer, "itemList");
                subTotalCalculation(sections);
            } else if ("customerByCustomerId".equals(header)) {
                ViewGroup priceContainer = pageContainer.findViewWithTag("priceListName~container");
                JSONObject jsonObject = new JSONObject(responseString);
                String priceListId = jsonObject.optString("priceListId");
                DataPopulation.updateSearchSelectValue(priceContainer, jsonObject.optString("priceListName"), priceListId, null);
            }
            // The overlay is removed after every handled header and after headers that match no
            // branch.
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Selects the service location address of the edited work order in the spinner.
     *
     * @param jsonObject The JSONObject representing the edited work order.
     */
    public void populateSpinnerFields(JSONObject jsonObject) {
        // A null or empty work order leaves the spinner unchanged.
        if (jsonObject != null && jsonObject.length() != 0) {
            Spinner billAddressSpinner = pageContainer.findViewWithTag("service Location Address");
            if (billAddressSpinner != null) {
                JSONObject billAddressObject = jsonObject.optJSONObject("serviceLocationAddress");
                // Matching is by formatted text, not by address id. The same formatting must be
                // used here as when the list was filled.
                StringBuilder addressBuffer = setAddressFields(billAddressObject);
                // If no entry matches, the first entry stays selected.
                billAddressSpinner.setSelection(0);
                for (int i = 0; i < billAddressSpinner.getAdapter().getCount(); i++) {
                    DropDown dropDown = (DropDown) billAddressSpinner.getItemAtPosition(i);
                    if (addressBuffer.toString().equals(dropDown.getName())) {
                        billAddressSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Populates the spinner with address data.
     *
     * @param jsonObject The JSONObject containing the addresses data.
     */
    public void updateAddressDetails(JSONObject jsonObject) {
        // Addresses are appended to serviceAddressesList. Callers that want a fresh list call
        // setDefaultAddress first.
        if (jsonObject != null) {
            JSONArray addressArray = jsonObject.optJSONArray("addresses");
            JSONObject addressObject;
            if (addressArray != null && addressArray.length() > 0) {
                for (int i = 0; i < addressArray.length(); i++) {
                    addressObject = addressArray.optJSONObject(i);
                    if (addressObject != null) {
                        String addressId = addressObject.optString("addressId");
                        StringBuilder addressBuffer = setAddressFields(addressObject);
                        DropDown drDown = new DropDown();
                        drDown.setId(addressId);
                        drDown.setName(addressBuffer.toString());
                        drDown.setJsonObject(addressObject);
                        serviceAddressesList.add(drDown);
                    }
                }
            }
            Spinner serviceAddressSpinner = pageContainer.findViewWithTag("service Location Address");
            if (serviceAddressSpinner != null) {
                serviceAddressSpinner.setAdapter(new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, serviceAddressesList));
                // More than one entry means at least one address follows the first entry, so the
                // first of those addresses is preselected.
                if (serviceAddressesList != null && serviceAddressesList.size() > 1) {
                    serviceAddressSpinner.setSelection(1);
                } else if (serviceAddressesList != null) {
                    serviceAddressSpinner.setSelection(0);
                }
            }

        }
    }

    /**
     * Sets the default address when populating the spinner.
     */
    public void setDefaultAddress() {
        // The "Select One" entry has no id and always sits at index 0 after this call.
        serviceAddressesList.clear();
        DropDown drDown = new DropDown();
        drDown.setName("Select One");
        serviceAddressesList.add(drDown);
    }

    /**
     * Builds a comma-separated address text from the address fields.
     *
     * @param addressObject The JSONObject that has the address data.
     */
    private StringBuilder setAddressFields(JSONObject addressObject) {
        // Empty fields are skipped, and commas go only between non-empty parts. For example,
        // addressLine1 "12 Main St", city "Springfield" and zipCode "12345" give "12 Main
        // St,Springfield,12345", with no spaces. An absent or null address gives an empty builder.
        StringBuilder addressBuffer = new StringBuilder();
        if (addressObject != null) {
            String addressLine1Obj = addressObject.optString("addressLine1");
            String addressLine2Obj = addressObject.optString("addressLine2");
            String city = addressObject.optString("city");
            String county = addressObject.optString("county");
            String state = addressObject.optString("state");
            String countryName = addressObject.optString("countryName");
            String postalCode = addressObject.optString("zipCode");

            // optString returns "" for a missing key, so absent fields drop out of the text.
            if (!"".equals(addressLine1Obj)) {
                addressBuffer.append(addressLine1Obj);
            }
            if (!"".equals(addressLine2Obj)) {
                if (addressBuffer.length() != 0) {
                    addressBuffer.append(",");
                }
                addressBuffer.append(addressLine2Obj);
            }
            if (!"".equals(city)) {
                if (addressBuffer.length() != 0) {
                    addressBuffer.append(",");
                }
                addressBuffer.append(city);
            }
            if (!"".equals(county)) {
                if (addressBuffer.length() != 0) {
                    addressBuffer.append(",");
                }
                addressBuffer.append(county);
            }
            if (!"".equals(state)) {
                if (addressBuffer.length() != 0) {
                    addressBuffer.append(",");
                }
                addressBuffer.append(state);
            }
            if (!"".equals(countryName)) {
                if (addressBuffer.length() != 0) {
                    addressBuffer.append(",");
                }
                addressBuffer.append(countryName);
            }
            if (!"".equals(postalCode)) {
                if (addressBuffer.length() != 0) {
                    addressBuffer.append(",");
                }
                addressBuffer.append(postalCode);
            }
        }
        return addressBuffer;
    }

    /**
     * Make a call to fetch the Customer Details for the given customer id.
     *
     * @param customerId The Customer Id.
     * @param actionName The header the response is delivered with.
     */
    public void getCustomerById(String customerId, final String actionName) {
        final ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("customerId", customerId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/customers?a=getById", connectionList, this, "get",
                actionName, false);
    }

    /**
     * Requests a contact by id. The response arrives under the "getContactById" header and is used
     * to fill the approver field.
     */
    public void getContactById(String contactId) {
        final ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("contactId", contactId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/contacts?a=getById", connectionList, this, "get",
                "getContactById", false);
    }

    /**
     * Requests approver details for an employee id. The header string must match the
     * "ApprovarDetails" check in onHttpResponse exactly, spelling included.
     */
    public void getApprovarById(String employeeId) {
        final ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("employeeId", employeeId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/workorders?a=getApproverDetails",
                connectionList, this, "get", "ApprovarDetails", false);
    }

}
